/*
 * Maps each statistics tab to the fragment class that renders it, its drawable icon and the
 * LSSRDataType of data it needs. Each constant carries all three values, so code holding one
 * constant can create the fragment, show the icon and know which data to request without a
 * separate lookup. values() returns the constants in declaration order, from TranslationContent to
 * CommentContent.
 */
package ru.talvinex.srstatistic

import android.support.annotation.DrawableRes
import ru.talvinex.R
import ru.talvinex.ui.event.srevent.SRBaseFragment
import ru.talvinex.ui.event.srevent.SRCommentFragment
import ru.talvinex.ui.event.srevent.SRStatisticsFragment
import ru.talvinex.ui.event.srevent.SRTeamLineUpFragment
import ru.talvinex.ui.event.srevent.SRTeamTableFragment
import ru.talvinex.ui.event.srevent.SRTranslationFragment
import ru.talvinex.ui.event.srevent.SRVideoFragment

/**
 * Класс компланирует идентификаторы вкладок, иконки, их типы и контентный фрагмент
 */
enum class LSSRContentInfo(val contentClass: Class<out SRBaseFragment?>,
                           @param:DrawableRes val icon: Int,
                           val contentDataType: LSSRDataType) {
    /**
     * Each constant pairs one fragment with one data type, and each of the six LSSRDataType values
     * is used by exactly one constant, here MatchData for the timeline tab.
     */
    TranslationContent(
            contentClass = SRTranslationFragment::class.java,
            icon = R.drawable.ic_tab_timeline,
            contentDataType = LSSRDataType.MatchData),
    StatisticsContent(
            contentClass = SRStatisticsFragment::class.java,
            icon = R.drawable.ic_tab_statistics,
            contentDataType = LSSRDataType.StatisticData),
    TeamLineUpContent(
            contentClass = SRTeamLineUpFragment::class.java,
            icon = R.drawable.ic_tab_lineups,
            contentDataType = LSSRDataType.LineupData),
    TeamTableContent(
            contentClass = SRTeamTableFragment::class.java,
            icon = R.drawable.ic_tab_livetable,
            contentDataType = LSSRDataType.TournamentData),
    VideoContent(
            contentClass = SRVideoFragment::class.java,
            icon = R.drawable.ic_tab_video,
            contentDataType = LSSRDataType.Video),
    CommentContent(
            contentClass = SRCommentFragment::class.java,
            icon = R.drawable.ic_tab_comment,
            contentDataType = LSSRDataType.Comment)
}
