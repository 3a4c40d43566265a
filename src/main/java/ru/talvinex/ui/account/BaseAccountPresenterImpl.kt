/*
 * Base for account presenters that adds accountService, fetched from the app component on every
 * access instead of stored in a field.
 */
package ru.talvinex.ui.account

import ru.talvinex.di.DI
import ru.talvinex.network.account.AccountService
import ru.talvinex.ui.base.BasePresenterImpl
import ru.talvinex.ui.base.BaseView

abstract class BaseAccountPresenterImpl<ViewType : BaseView> : BasePresenterImpl<ViewType>() {
    protected val accountService: AccountService
        get() = DI.componentProvider.appComponent.accountService
}
