/*
 * Score display strategy that passes both teams' scores through unchanged, with no sport-specific
 * formatting.
 */
package ru.talvinex.utils.score

import ru.talvinex.api.model.client.line.Score
import ru.talvinex.ui.common.view.LSScoreListView

class DefaultScoreDisplayStrategy : LSScoreListView.ScoreDisplayStrategy {
    override fun prepareScore(score: Score): Pair<String?, String?> {
        return Pair(score.scoreTeam1, score.scoreTeam2)
    }
}
