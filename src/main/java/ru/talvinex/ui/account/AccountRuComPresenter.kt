/*
 * Builds the ordered rows of the ru.com account screen and hands them to the view. Each row is a
 * Triplet of title, integer row type and payload: a fragment class, a URL string, a lambda
 * producing a URL, or null. Type-1 rows titled "0" are dividers. Bet, payment and free-bet rows
 * appear only for a logged-in user, rules and license only when a content URL config exists, and
 * calendar, time zone, support and about rows always.
 */
package ru.talvinex.ui.account

import android.text.TextUtils
import javax.inject.Inject
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.configaration.RuComContentUrl
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory
import ru.talvinex.di.DI
import ru.talvinex.fragment.LineCalendarFragment
import ru.talvinex.fragment.SettingsCalendarFragment
import ru.talvinex.fragment.SettingsTimeZoneFragment
import ru.talvinex.helper.LSCalendarHelper
import ru.talvinex.ui.account.freebet.FreebetFragment
import ru.talvinex.utils.Triplet

/**
 * Страница "Аккаунт" локализации ru.com
 */
class AccountRuComPresenter : AccountPresenter() {
    /**
     * Injection runs in the constructor, so conf and mRuComUrlsFactory are set before
     * requestAccountContent reads them; earlier access would throw
     * UninitializedPropertyAccessException.
     */
    init {
        DI.componentProvider.accountComponent.inject(this)
    }

    /**
     * Формирует страницу
     */
    override fun requestAccountContent() {

        val contentUrl: RuComContentUrl? = conf.ruComContentUrl
        // Элементы: заголовок, тип элемента, данные элемента
        val items: ArrayList<Triplet<String, Int, Any?>> = ArrayList<Triplet<String, Int, Any?>>()

        val userAccount = accountManager.userAccount
        // Money rows need confirmStatus exactly 1; a null account or any other status hides them.
        val shouldShow = userAccount?.confirmStatus == 1
        if (isLogged()) {
            // My bet / depo / withdraw
            if (shouldShow) {
                items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.account_my_bet), 0, FRAGMENTS[0]))
                // The payload is a lambda, so the URL is built only when it is invoked, not while
                // the list is made.
                items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.ru_com_extract_bets), 2,  { mRuComUrlsFactory.createExtractBetsUrl() }))
                items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.account_deposit_title), 2, { mRuComUrlsFactory.createDepositUrl() }))
                items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.account_withdrawal_title), 2, { mRuComUrlsFactory.createWithdrawalUrl() }))
            }
            // Free-bets
            if (accountManager.lotteryRepository.isNotEmpty()) {
                items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.title_free_bet), 4, FreebetFragment::class.java))
            }
            // devider
            items.add(Triplet.create<String, Int, Any?>("0", 1, null))
        }

        // rules, license
        val webItemsArray = context.resources.getStringArray(R.array.account_items_web)
        if (contentUrl != null) {
            val urls = arrayOf(contentUrl.rules, contentUrl.license)
            // urls is indexed by the string array's positions, so that array must hold at most two
            // entries, rules then license, or urls[i] throws.
            for (i in webItemsArray.indices) {
                var type = 2
                val contentUrlItem = urls[i]
                // A non-empty URL ending in "pdf" gets type 7 instead of the web type 2, e.g. a
                // rules URL ending in rules.pdf.
                if (!TextUtils.isEmpty(contentUrlItem) && contentUrlItem.endsWith("pdf")) {
                    type = 7
                }
                items.add(Triplet.create<String, Int, Any?>(webItemsArray[i], type, contentUrlItem))
            }
            // федеральный закон
            items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.account_federal_low), 2, contentUrl.federalLaw))
        }
        // разделить
        items.add(Triplet.create<String, Int, Any?>("0", 1, null))

        // календарь
        items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.calendar_title), 6, LineCalendarFragment::class.java))
        items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.calendar_settings), 0, SettingsCalendarFragment::class.java))
        // Временные зоны
        items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.time_zone_settings), 0, SettingsTimeZoneFragment::class.java))
        // Разделить
        items.add(Triplet.create<String, Int, Any?>("0", 1, null))

        // Поддержка
        items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.account_item_support), 3, null))

        // Если возможно позвонить
        val lsApplication = LSApplication.instance
        // The call row (type 8) is added only when the application instance exists and reports
        // telephony.
        if (lsApplication != null && lsApplication.hasTelephony()) {
            items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.account_item_call), 8, null))
        }

        // О нас
        items.add(Triplet.create<String, Int, Any?>(context.getString(R.string.title_about), 2, contentUrl?.about))

        view?.let{
            it.showAccountContent(isLogged(), items, LSCalendarHelper.getInstance().calendarCount)
        }

        // Runs after the view has the items, with the same login state.
        completeLoginIfNeed(isLogged())
    }

    @Inject lateinit var conf: GlobalConfiguration
    @Inject lateinit var mRuComUrlsFactory: RuComAccountUrlsFactory

}
