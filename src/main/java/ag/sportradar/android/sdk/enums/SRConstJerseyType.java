/*
 * Jersey variants a team can wear: home, away, alternate away and goalkeeper.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstJerseyType {
	
	JERSEY_TYPE_HOME,
	
	JERSEY_TYPE_AWAY,

	JERSEY_TYPE_AWAY_ALT,
	
	JERSEY_TYPE_GOALKEEPER
}
