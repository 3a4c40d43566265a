/*
 * Builds and configures a SlidingMenu in onCreate and exposes it through getSlidingMenu. The menu
 * is not attached then: subclasses call attachSlidingMenu after super.onCreate, because the
 * lateinit field is unset until then.
 */
package ru.talvinex.ui.base

import android.os.Bundle
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import ru.talvinex.R
import ru.talvinex.common.SlidingActivity

abstract class BaseSlidingActivity : BaseActivity(), SlidingActivity {

    private lateinit var mSlidingMenu: SlidingMenu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSlidingMenu = SlidingMenu(this)
        mSlidingMenu.setShadowWidth(6)
        mSlidingMenu.setShadowDrawable(R.drawable.filter_shadow)
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset)
        mSlidingMenu.setFadeDegree(0.35f)
        mSlidingMenu.setMenu(R.layout.layout_filter_type_sport)
        mSlidingMenu.setMode(1)
        mSlidingMenu.setTouchModeAbove(2)
    }

    override fun getSlidingMenu(): SlidingMenu? {
        return mSlidingMenu
    }

    protected fun attachSlidingMenu() {
        mSlidingMenu.attachToActivity(this, 1)
    }

}
