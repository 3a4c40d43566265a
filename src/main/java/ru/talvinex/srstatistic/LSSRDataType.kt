package ru.talvinex.srstatistic

/**
 * Типы необходимых данных для каждой вкладки
 */
enum class LSSRDataType {
    /**
     * One value per kind of tab data; each maps to exactly one LSSRContentInfo.
     */
    LineupData,
    StatisticData,
    MatchData,
    TournamentData,
    Video,
    Comment
}
