package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstCardType;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class representing soccer card event.
 * 
 *
 */
public class SREventSoccerCard extends SREventSoccer{
	private static final long serialVersionUID = 1L;
	protected SRConstCardType cardType;
	
	public SREventSoccerCard(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			// A missing "card" throws before any assignment, leaving the card type null.
			String card = jsonData.getString("card");
			// Matching is exact and case-sensitive. Any other value maps to the unknown card type.
			if("yellow".equals(card))
				this.cardType = SRConstCardType.CARD_YELLOW;
			else if("red".equals(card))
				this.cardType = SRConstCardType.CARD_RED;
			else if("yellowred".equals(card))
				this.cardType = SRConstCardType.CARD_YELLOWRED;
			else
				this.cardType = SRConstCardType.CARD_UNKNWON;
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventSoccerCard. Details: "+e.getMessage());
		}
	}

	/**
	 * Returns the type of card that has been drawn.
	 * 
	 * @return the type of card that has been drawn.
	 */
	public SRConstCardType getCardType() {
		return cardType;
	}
}
