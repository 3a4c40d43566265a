/*
 * Chooses the score display strategy for an id: 34 gets TennisScoreDisplayStrategy and every other
 * id gets the default pass-through.
 */
package ru.talvinex.utils.score

import ru.talvinex.ui.common.view.LSScoreListView

class ScoreDisplayStrategyFactory {
    companion object {
        /**
         * Builds a new strategy instance on each call.
         */
        fun createStrategy(id: Long): LSScoreListView.ScoreDisplayStrategy {
            return if (id == 34L) {
                TennisScoreDisplayStrategy()
            } else {
                DefaultScoreDisplayStrategy()
            }
        }
    }
}
