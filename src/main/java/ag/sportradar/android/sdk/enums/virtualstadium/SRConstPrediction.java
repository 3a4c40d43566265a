package ag.sportradar.android.sdk.enums.virtualstadium;

/**
 * The list of available predictions
 */
public enum SRConstPrediction {
	/**
	 * The outcomes a user can set as a prediction for a match.
	 */
	DRAW, HOME, AWAY
}
