/*
 * Which team, if either, holds the advantage within a game.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstGameScoreAdvantage {

	ADVANTAGE_NONE,

	ADVANTAGE_TEAM1,

	ADVANTAGE_TEAM2
}
