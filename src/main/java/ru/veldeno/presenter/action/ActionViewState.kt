/*
 * View state for ActionView; since ActionView has no commands, mViewCommands stays empty here and
 * restoreState returns without reapplying anything.
 */
package ru.veldeno.presenter.action

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands

class `ActionView$$State`: MvpViewState<ActionView>(), ActionView {

	private val mViewCommands = ViewCommands<ActionView>()

	override fun restoreState(view: ActionView?, currentState: Set<ViewCommand<ActionView>>?) {
		if (mViewCommands.isEmpty()) {
			return
		}
		mViewCommands.reapply(view, currentState)
	}
}
