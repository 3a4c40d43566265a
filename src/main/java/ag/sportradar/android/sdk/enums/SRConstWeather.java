/*
 * Weather conditions coded 0 to 5; parse maps an integer code back to its constant.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstWeather {
    WEATHER_UNKNOWN(0),
    WEATHER_GOOD(1),
    WEATHER_MEDIUM(2),
    WEATHER_BAD(3),
    WEATHER_INDOOR(4),
    WEATHER_EXTREME(5);

    private int val;

    SRConstWeather(int val) {
        this.val = val;
    }

    /**
     * Scans values() linearly; any code outside 0 to 5, such as 9 or -1, yields WEATHER_UNKNOWN
     * rather than null.
     */
    public static SRConstWeather parse(int value) {
        for (SRConstWeather weather : SRConstWeather.values()) {
            if (weather.val == value) {
                return weather;
            }
        }

        return WEATHER_UNKNOWN;
    }
}
