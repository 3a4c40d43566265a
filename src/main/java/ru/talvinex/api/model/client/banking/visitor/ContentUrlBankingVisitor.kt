/*
 * Fills a BankingInfo's info URL from the configured content URLs, picking the field that matches
 * the info's banking type.
 */
package ru.talvinex.api.model.client.banking.visitor

import ru.talvinex.api.model.client.banking.BankingInfo
import ru.talvinex.controller.configaration.data.ContentUrl
import ru.talvinex.di.DI

class ContentUrlBankingVisitor : BankingVisitor {

    val urls: ContentUrl? = DI.componentProvider.appComponent.configuration.contentUrl

    override fun visit(info: BankingInfo) {
        //TODO Need fallback urls?
        val infoUrl = urls ?: return
        // Banking types other than the five listed keep their existing infoUrl.
        when (info.banking) {
            BankingInfo.Banking.BANKINGCARD -> info.infoUrl = infoUrl.bankingCards
            BankingInfo.Banking.QIWI -> info.infoUrl = infoUrl.qiwi
            BankingInfo.Banking.MTS -> info.infoUrl = infoUrl.mts
            BankingInfo.Banking.BEELINE -> info.infoUrl = infoUrl.beeline
            BankingInfo.Banking.MEGAFON -> info.infoUrl = infoUrl.megafon
            else -> return
        }
    }
}
