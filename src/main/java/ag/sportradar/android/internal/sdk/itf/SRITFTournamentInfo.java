/*
 * Holds one ITF tournament entry read from JSON: id, ident, name, optional start and end dates,
 * and an optional prize with currency. All parsing happens in the constructor. The getters return
 * the stored values, with null for anything absent.
 */
package ag.sportradar.android.internal.sdk.itf;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.models.SRObject;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Class that holds data used for retrieving tournament info for tennis ITF tournament
 */
public class SRITFTournamentInfo extends SRObject
{
    /**
     * One formatter is shared by every instance and parses dates written as year-month-day with
     * dashes.
     */
    private static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd");

    private int tournamentId;
    private String tournamentIdent;
    private String name;
    private Date startDate;
    private Date endDate;
    private Integer prize;
    private String prizeCurrency;

    public SRITFTournamentInfo(JSONObject data)
    {
        try
        {
            this.tournamentId = data.getInt("_id");
            this.tournamentIdent = data.getString("itfid");
            this.name = data.getString("itfname");

            // Each date is parsed only when its key exists and is not JSON null; otherwise it
            // stays null.
            if (data.has("itfstartdate") && !data.isNull("itfstartdate"))
            {
                this.startDate = DATE_FORMATER.parse(data.getString("itfstartdate"));
            }
            if (data.has("itfenddate") && !data.isNull("itfenddate"))
            {
                this.endDate = DATE_FORMATER.parse(data.getString("itfenddate"));
            }
            
            // Prize and currency are set only when both the tennisinfo and prize objects are
            // present, so getPrize can return null.
            if (data.has("tennisinfo"))
            {
                JSONObject tennisInfo = data.getJSONObject("tennisinfo");
                if (tennisInfo.has("prize"))
                {
                    JSONObject prizeJson = tennisInfo.getJSONObject("prize");
                    // Whitespace is stripped from the amount before parsing, so "10 000" becomes
                    // 10000.
                    this.prize = Integer.valueOf(prizeJson.getString("amount").replaceAll("\\s+",""));
                    this.prizeCurrency = prizeJson.getString("currency");
                }
            }
        }
        catch (Exception e)
        {
            // This catches Exception, so an unparsable date or prize amount also ends parsing here
            // and leaves the later fields unset.
            Log.e(Constants.SRSDK_LOG, "Error parsing SRITFMatchInfo. Reason: "+ e.getMessage());
        }
    }

    public String getPrizeCurrency()
    {
        return prizeCurrency;
    }

    public Integer getPrize()
    {
        return prize;
    }

    public int getTournamentId()
    {
        return tournamentId;
    }

    public String getName()
    {
        return name;
    }

    public String getTournamentIdent()
    {
        return tournamentIdent;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }
}
