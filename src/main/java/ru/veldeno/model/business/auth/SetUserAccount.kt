/*
 * Side-effect action that stores each received user account on the account manager, replacing the
 * previous one.
 */
package ru.veldeno.model.business.auth

import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.controller.manager.account.AccountManager

import rx.functions.Action1

internal class SetUserAccount(val manager: AccountManager) : Action1<LSUserAccount> {
    override fun call(it: LSUserAccount) {
        manager.userAccount = it
    }
}
