/*
 * Parses a bet ticket from JSON into its id, currency, display strings, stake and winning amounts,
 * three timestamps, enum-typed bet type, stake type, status and product type, plus its lines and
 * error messages. id, currency, displayBetType, displayStatus, ticketLines and errorList are
 * required: if any is absent, the JSONException is logged and every field read after it keeps its
 * default. The other fields are read only when their key is present, and otherwise stay 0 or null.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstBetProductType;
import ag.sportradar.android.sdk.enums.SRConstBetTicketStakeType;
import ag.sportradar.android.sdk.enums.SRConstBetTicketStatus;
import ag.sportradar.android.sdk.enums.SRConstBetType;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRBetTicket extends SRObject {
    private static final long serialVersionUID = 1L;

    protected String ticketId;
    protected SRBetBookmaker bookmaker;
    protected String currency;
    protected SRConstBetType betType;
    protected String displayBetType;
    protected float ticketStake;
    protected float possibleWinning;
    protected float totalReturn;
    protected Date receivedTime;
    protected Date settledTime;
    protected Date updatedTime;
    protected SRConstBetTicketStakeType stakeType;
    protected SRConstBetTicketStatus status;
    protected String displayStatus;
    protected SRConstBetProductType betProductType;
    protected List<SRBetTicketLine> ticketLines = new ArrayList<>();
    protected List<String> errorList = new ArrayList<>();

    public SRBetTicket(JSONObject ticketRequest) {
        try {
            this.ticketId = ticketRequest.getString("id");
            this.currency = ticketRequest.getString("currency");
            this.displayBetType = ticketRequest.getString("displayBetType");
            this.displayStatus = ticketRequest.getString("displayStatus");
            // The has() check keeps an absent amount at 0. If the key exists but its value is not
            // numeric, optDouble yields NaN, and the cast keeps it as Float.NaN.
            if (ticketRequest.has("ticketStake")) {
                this.ticketStake = (float) ticketRequest.optDouble("ticketStake");
            }
            if (ticketRequest.has("possibleWinning")) {
                this.possibleWinning = (float) ticketRequest.optDouble("possibleWinning");
            }
            if (ticketRequest.has("totalReturn")) {
                this.totalReturn = (float) ticketRequest.optDouble("totalReturn");
            }
            if (ticketRequest.has("receivedTs")) {
                // Timestamps arrive in seconds and are multiplied by 1000 to get the milliseconds
                // Date expects; for example, 1500000000 becomes 1500000000000. The multiplication
                // is done in long, so values of this size do not overflow.
                this.receivedTime = new Date(ticketRequest.getLong("receivedTs") * 1000);
            }
            if (ticketRequest.has("settledTs")) {
                this.settledTime = new Date(ticketRequest.getLong("settledTs") * 1000);
            }
            if (ticketRequest.has("updatedTs")) {
                this.updatedTime = new Date(ticketRequest.getLong("updatedTs") * 1000);
            }
            if (ticketRequest.has("betType")) {
                // betType is read as an integer code and the other three enums as strings, each
                // converted by its enum's parse method.
                this.betType = SRConstBetType.parse(ticketRequest.getInt("betType"));
            }
            if (ticketRequest.has("ticketStakeType")) {
                this.stakeType = SRConstBetTicketStakeType.parse(ticketRequest.getString("ticketStakeType"));
            }
            if (ticketRequest.has("status")) {
                this.status = SRConstBetTicketStatus.parse(ticketRequest.getString("status"));
            }
            if (ticketRequest.has("productType")) {
                this.betProductType = SRConstBetProductType.parse(ticketRequest.getString("productType"));
            }
            // ticketLines is read after all the optional fields, so a missing ticketLines array
            // still leaves the amounts, times and enums set but also skips errorList. Lines keep
            // their array order.
            JSONArray ticketLinesList = ticketRequest.getJSONArray("ticketLines");
            if (ticketLinesList != null) {
                for (int i = 0; i < ticketLinesList.length(); i++) {
                    SRBetTicketLine line = new SRBetTicketLine(ticketLinesList.getJSONObject(i));
                    this.ticketLines.add(line);
                }
            }
            JSONArray errorArray = ticketRequest.getJSONArray("errorList");
            if (errorArray != null) {
                for (int i = 0; i < errorArray.length(); i++) {
                    // Each entry is stored through toString, so a non-string entry such as a
                    // number or an object is kept as its text form.
                    this.errorList.add(errorArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRBetTicket. Details: " + e.getMessage());
        }
    }

    public String getTicketId() {
        return ticketId;
    }

    public SRBetBookmaker getBookmaker() {
        return bookmaker;
    }

    public String getCurrency() {
        return currency;
    }

    public SRConstBetType getBetType() {
        return betType;
    }

    public String getDisplayBetType() {
        return displayBetType;
    }

    public float getTicketStake() {
        return ticketStake;
    }

    public float getPossibleWinning() {
        return possibleWinning;
    }

    public float getTotalReturn() {
        return totalReturn;
    }

    public SRConstBetTicketStakeType getStakeType() {
        return stakeType;
    }

    public SRConstBetTicketStatus getStatus() {
        return status;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public Date getReceivedTime() {
        return receivedTime;
    }

    public Date getSettledTime() {
        return settledTime;
    }

    public Date getUpdatedTime() {
        return updatedTime;
    }

    public SRConstBetProductType getBetProductType() {
        return betProductType;
    }

    /**
     * Returns the internal list itself rather than a copy, as getErrorList does too.
     */
    public List<SRBetTicketLine> getTicketLines() {
        return ticketLines;
    }

    public List<String> getErrorList() {
        return errorList;
    }
}
