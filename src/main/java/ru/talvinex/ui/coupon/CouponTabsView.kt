/*
 * Contract for the coupon tabs screen: account header, options menu refresh and the content
 * variant to show.
 */
package ru.talvinex.ui.coupon

import ru.talvinex.ui.base.BaseView

interface CouponTabsView : BaseView {
    enum class CouponContentType {
        WithEmail, WithCupis, WithCSC, All
    }

    fun showAccountInfo(logged: Boolean = true, name: String? = null, balance: String? = null)

    fun invalidateOptionsMenu()
    fun showContent(contentType: CouponContentType)
}
