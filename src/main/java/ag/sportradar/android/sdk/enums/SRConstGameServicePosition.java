/*
 * Side of the court a serve is taken from, or UNKNOWN.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstGameServicePosition {

	UNKNOWN,

	RIGHT,

	LEFT
}
