/*
 * Game situations a point can decide; NONE marks an ordinary point.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstGameOpportunity {

	NONE,

	GAME_POINT,

	SET_POINT,

	BREAK_POINT,

	MATCH_POINT
}
