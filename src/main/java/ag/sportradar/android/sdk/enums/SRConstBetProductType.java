/*
 * Maps the backend product codes "LO" and "PRM" to the live-odds and pre-match types; any other
 * value, including null, yields BET_PRODUCT_TYPE_UNKNOWN rather than an exception.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstBetProductType {
    BET_PRODUCT_TYPE_UNKNOWN,
    BET_PRODUCT_TYPE_PRE_MATCH,
    BET_PRODUCT_TYPE_LIVE_ODDS;

    public static SRConstBetProductType parse(String string) {

        if ("LO".equals(string)) {

            return SRConstBetProductType.BET_PRODUCT_TYPE_LIVE_ODDS;
        }

        if ("PRM".equals(string)) {

            return SRConstBetProductType.BET_PRODUCT_TYPE_PRE_MATCH;
        }

        return SRConstBetProductType.BET_PRODUCT_TYPE_UNKNOWN;
    }
}
