/*
 * How a match statistic value is expressed: number, percentage or extended.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstMatchStatValueType {

	NUMBER,
	
	PERCANTAGE,

	EXTENDED
}
