/*
 * Presenter base holding a router set through initRouter; getRouter throws NullPointerException
 * before that call or after onDestroy clears it.
 */
package ru.talvinex.ui.base.moxy

import com.arellomobile.mvp.MvpPresenter

abstract class BasePresenter<View : BaseView, Router: BaseRouter> : MvpPresenter<View>() {

    private var router: Router? = null

    fun initRouter(r: Router) {
        router = r
    }

    fun getRouter(): Router {
        return router ?: throw NullPointerException()
    }

    override fun onDestroy() {
        super.onDestroy()
        router = null
    }
}
