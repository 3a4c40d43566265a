package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstJerseyType;
import ag.sportradar.android.sdk.enums.SRConstPlayerJerseySize;

import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents team's jerseys.
 *
 */
public class SRTeamJerseys extends SRObject {
    /**
     * Serializable version number
     */
    private static final long serialVersionUID = 1L;

    protected SRJerseyColor homeJersey;
    protected SRJerseyColor awayJersey;
    protected SRJerseyColor alternativeAwayJersey;
    protected SRJerseyColor goalkeeperJersey;

    /**
     * Constructor for creating SRTeamJerseys object from a JSON object.
     *
     * @param jsonData JSON data
     */
    public SRTeamJerseys(JSONObject jsonData) {
        // A missing home, away or goalkeeper key throws here and aborts the remaining reads; a
        // missing alternative away key is skipped. Jerseys parsed before a failing key keep their
        // values, and the rest stay null. The error is only logged, so callers must expect null
        // jerseys.
        try {
            homeJersey = new SRJerseyColor(jsonData.getJSONObject("homejersey"));
            awayJersey = new SRJerseyColor(jsonData.getJSONObject("awayjersey"));
            if (jsonData.has("awayjersey2")) {
                alternativeAwayJersey = new SRJerseyColor(jsonData.getJSONObject("awayjersey2"));
            }
            goalkeeperJersey = new SRJerseyColor(jsonData.getJSONObject("gkjersey"));
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRTeamJerseys. Details: " + e.getMessage());
        }
    }

    /***
     * Creates the URL for team's jersey image. This image will have the team colors and player's number
     * specified via method parameters. Use this method if using predefined team jerseys (seen by using the {@link ag.sportradar.android.sdk.models.SRTeamJerseys#getHomeJersey()}/.. methods)
     *
     * @param jerseyType           Type of jersey to use.
     * @param playerNumber         The number of the player to be used on the jersey image.
     * @param playerJerseySizeType Type of image size.
     */
    public String generateJerseyUrlForJerseyType(SRConstJerseyType jerseyType, int playerNumber, SRConstPlayerJerseySize playerJerseySizeType) {
        // Passing null as the override selects the team's own colors for the type. The result is
        // null when the team has none for that type.
        return generateJerseyUrlForJerseyTypeAndColor(jerseyType, playerNumber, playerJerseySizeType, null);
    }

    /**
     * Creates the URL for team's jersey image. This image will have the team colors and player's number
     * specified via method parameters.
     *
     * @param onJerseyType         Type of jersey to use.
     * @param jerseyForPlayerNum   The number of the player to be used on the jersey image.
     * @param playerJerseySizeType Type of image size.
     * @param team2Jersey          Team's jersey colors data object. If team2Jersey is not null, it's values will be used instead of team's predefined colors
     * @return URL of the jersey image, or null if onJerseyType has no jersey colors associated
     */
    public String generateJerseyUrlForJerseyTypeAndColor(SRConstJerseyType onJerseyType,
                                                         int jerseyForPlayerNum,
                                                         SRConstPlayerJerseySize playerJerseySizeType,
                                                         SRJerseyColor team2Jersey) {
        String trackingSizeString;
        // A null size throws NullPointerException from the switch. Any unmatched constant falls
        // back to the medium image with a warning.
        switch (playerJerseySizeType) {
            case JERSEY_SIZE_SMALL:
                trackingSizeString = "smalljerseyback";
                break;
            case JERSEY_SIZE_LARGE:
                trackingSizeString = "largejerseyback";
                break;
            case JERSEY_SIZE_MEDIUM:
                trackingSizeString = "mediumjerseyback";
                break;
            default:
                Log.w(Constants.SRSDK_LOG, "Incorrect player jersey size requested, setting size to default.");
                trackingSizeString = "mediumjerseyback";
        }

        SRJerseyColor jerseyColors = null;
        // A type without a case here leaves jerseyColors null.
        switch (onJerseyType) {
            case JERSEY_TYPE_HOME:
                jerseyColors = homeJersey;
                break;
            case JERSEY_TYPE_AWAY:
                jerseyColors = awayJersey;
                break;
            case JERSEY_TYPE_AWAY_ALT:
                jerseyColors = alternativeAwayJersey;
                break;
            case JERSEY_TYPE_GOALKEEPER:
                jerseyColors = goalkeeperJersey;
                break;
        }

        // Null is returned only when there is neither an override nor team colors. With an
        // override, an unsupported or missing type still yields a URL.
        if (team2Jersey == null && jerseyColors == null) {
            Log.w(Constants.SRSDK_LOG, "not supported jersey requested. returning null.");
            return null;
        }

        // The override replaces the team colors as a whole. Fields it lacks are omitted, not
        // filled from the team's jersey.
        if (team2Jersey != null) {
            jerseyColors = team2Jersey;
        }

        // Each color attribute that is null is left out of the query. Present values are appended
        // exactly as returned, with no encoding.
        String colorBasePrint;
        if (jerseyColors.getBase() == null) {
            colorBasePrint = "";
        } else {
            colorBasePrint = "&b=" + jerseyColors.getBase();
        }

        String colorSleevePrint;
        if (jerseyColors.getSleeve() == null) {
            colorSleevePrint = "";
        } else {
            colorSleevePrint = "&sl=" + jerseyColors.getSleeve();
        }

        String colorNumberPrint;
        if (jerseyColors.getNumber() == null) {
            colorNumberPrint = "";
        } else {
            colorNumberPrint = "&nc=" + jerseyColors.getNumber();
        }

        String colorStripsPrint;
        if (jerseyColors.getStripes() == null) {
            colorStripsPrint = "";
        } else {
            colorStripsPrint = "&st=" + jerseyColors.getStripes();
        }

        String colorHorizontalStripsPrint;
        if (jerseyColors.getHorizontalStripes() == null) {
            colorHorizontalStripsPrint = "";
        } else {
            colorHorizontalStripsPrint = "&hs=" + jerseyColors.getHorizontalStripes();
        }

        String colorQuartersPrint;
        if (jerseyColors.getSplit() == null) {
            colorQuartersPrint = "";
        } else {
            colorQuartersPrint = "&sp=" + jerseyColors.getSplit();
        }

        String playerNumberPrint;
        // Zero and negative numbers omit the sn parameter, so the image has no number.
        if (jerseyForPlayerNum < 1) {
            playerNumberPrint = "";
        } else {
            playerNumberPrint = "&sn=" + jerseyForPlayerNum;
        }

        // Parameters always appear in the order b, sl, nc, st, hs, sp, sn. For example, a small
        // size with only a base color and player 7 ends with
        // "type=smalljerseyback&svg=0&clientid=4&style=plain&b=<base>&sn=7".
        return String.format(Locale.ENGLISH, "http://stats.example/s4/svg2.php?type=%s&svg=0&clientid=4&style=plain%s%s%s%s%s%s%s", trackingSizeString, colorBasePrint, colorSleevePrint, colorNumberPrint, colorStripsPrint, colorHorizontalStripsPrint, colorQuartersPrint, playerNumberPrint);
    }

    /**
     * Gets team's home jersey data object if available in the current context,
     * <code>Null</code> if it's not.
     *
     * @return Team's home jersey data object
     */
    public SRJerseyColor getHomeJersey() {
        return homeJersey;
    }

    /**
     * Gets team's away jersey data object if available in the current context,
     * <code>Null</code> if it's not.
     *
     * @return Team's away jersey data object
     */
    public SRJerseyColor getAwayJersey() {
        return awayJersey;
    }

    /**
     * Get's team's alternative away jersey data object if available in the current context,
     * <code>Null</code> if it's not.
     *
     * @return Alternative away jersey data object
     */
    public SRJerseyColor getAlternativeAwayJersey() {
        return alternativeAwayJersey;
    }

    /**
     * Get's team's goalkeeper jersey data object if available in the current context,
     * <code>Null</code> if it's not.
     *
     * @return Goalkeeper's jersey data object
     */
    public SRJerseyColor getGoalkeeperJersey() {
        return goalkeeperJersey;
    }
}
