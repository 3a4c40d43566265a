/*
 * Holds the SDK's settings: app key, time zone, language, GCM sender, odds bookmaker, betting API
 * key, service-id override and whether player images are enabled. Every setter returns this, so
 * settings can be chained, as in new SRConfiguration().setAppKey(k).setLanguageCode("de"). The
 * fields are protected, so subclasses can read and write them directly.
 */
package ag.sportradar.android.sdk;

import java.util.Calendar;
import java.util.TimeZone;

public class SRConfiguration {
    protected String appKey;
    /**
     * Defaults to the device's current time zone as reported by Calendar.
     */
    protected TimeZone timezone;
    protected String languageCode;
    protected String gcmSender;
    protected String preMatchOddsBookmaker;
    protected String bettingApiKey;
    protected String overrideServiceId;
    /**
     * False until setPlayerImagesEnabled(true) is called.
     */
    protected boolean playerImagesEnabled;

    /**
     * Only the time zone and language get defaults; the string fields stay null and the flag stays
     * false until they are set.
     */
    public SRConfiguration() {
        timezone = Calendar.getInstance().getTimeZone();
        languageCode = "en";
    }

    public boolean getPlayerImagesEnabled() { return playerImagesEnabled; }

    public SRConfiguration setPlayerImagesEnabled(boolean value) {
        playerImagesEnabled = value;
        return this;
    }

    public String getPreMatchOddsBookmaker() { return preMatchOddsBookmaker; }

    public SRConfiguration setPreMatchOddsBookmaker(String book) {
        preMatchOddsBookmaker = book;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public SRConfiguration setAppKey(String appKey) {
        this.appKey = appKey; return this;
    }

    public TimeZone getTimezone() {
        return timezone;
    }

    public SRConfiguration setTimezone(TimeZone timezone) {
        this.timezone = timezone; return this;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public SRConfiguration setLanguageCode(String languageCode) {
        this.languageCode = languageCode; return this;
    }

    public String getGcmSender() {
        return gcmSender;
    }

    public SRConfiguration setGcmSender(String gcmSender) {
        this.gcmSender = gcmSender; return this;
    }

    public String getBettingApiKey() {
        return bettingApiKey;
    }

    public SRConfiguration setBettingApiKey(String bettingApiKey) {
        this.bettingApiKey = bettingApiKey; return this;
    }

    public String getOverrideServiceId() {
        return overrideServiceId;
    }

    public SRConfiguration setOverrideServiceId(String overrideServiceId) {
        // Stored as given; null is the value when no override has been set.
        this.overrideServiceId = overrideServiceId; return this;
    }
}
