/*
 * Defines the coupon tabs presenter contract. The three click handlers have empty default bodies,
 * so an implementation overrides only those it needs.
 */
package ru.talvinex.ui.coupon

import android.content.Intent
import ru.talvinex.ui.base.BasePresenter

interface CouponTabsPresenter : BasePresenter {
    fun onRequestCouponContent(reload: Boolean = false)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestAccountInformation()
    fun onConfirmEmailClick() {}
    fun onLinkCSCClick() {}
    fun onLinkCupisClick() {}
}
