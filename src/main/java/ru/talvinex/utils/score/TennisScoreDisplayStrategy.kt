/*
 * Formats a tennis game score, replacing the leader's points with "A" once either side goes past
 * 40.
 */
package ru.talvinex.utils.score

import ru.talvinex.api.model.client.line.Score
import ru.talvinex.ui.common.view.LSScoreListView

class TennisScoreDisplayStrategy : LSScoreListView.ScoreDisplayStrategy {
    override fun prepareScore(score: Score): Pair<String?, String?> {
        var score1 = score.scoreTeam1
        var score2 = score.scoreTeam2
        // A null score counts as 0; a non-numeric string makes toInt throw NumberFormatException.
        val s1 = score.scoreTeam1?.toInt() ?: 0
        val s2 = score.scoreTeam2?.toInt() ?: 0
        // Points above 40 mark the leading side's advantage
        if (s1 > 40 || s2 > 40) {
            // At 50 vs 40, team 1 shows "A" and team 2 keeps "40"; a tie above 40 gives "A" to
            // team 2.
            if (s1 > s2) {
                score1 = "A"
            } else {
                score2 = "A"
            }
        }

        return Pair(score1, score2)
    }
}
