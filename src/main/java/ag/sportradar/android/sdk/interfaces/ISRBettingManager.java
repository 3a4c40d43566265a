package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.backend.ISRUserLoginCallback;
import ag.sportradar.android.sdk.enums.SRConstBetAcceptableOddsChanges;
import ag.sportradar.android.sdk.enums.SRConstBetTicketStakeType;
import ag.sportradar.android.sdk.enums.SRConstBetType;
import ag.sportradar.android.sdk.models.SRBetMarket;
import ag.sportradar.android.sdk.models.SRBetMarketSelection;
import ag.sportradar.android.sdk.models.SRBetTicket;
import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

/**
 * The interface for the main betting features
 */
public interface ISRBettingManager {

	/**
	 * The method used to login the user in the context of betting
	 * 
	 * @param partnerId
	 *            partner id username to be used to login
	 * @param callback
	 *            callback to which the result is posted
	 */
	void login(String partnerId, ISRUserLoginCallback callback);

	/**
	 * The method for retrieving logged in user's balance
	 * 
	 * Note that this method requires a valid
	 * logged in user
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getBalance(ISRBetBalanceCallback callback);

	/**
	 * The method for retrieving current offer of available bet markets for a
	 * given match
	 * 
	 * Note that this method requires a valid
	 * logged in user
	 * 
	 * @param match
	 *            a match to retrieve the market for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getMarketsForMatch(SRMatch match,
			ISRDataCallback<SRBetMarket> callback);

	/**
	 * The method for retrieving most recent updates for a given match
	 * 
	 * @param match
	 *            a match to retrieve updates for
	 * @param lastUpdate
	 *            timestamp of the last time updates were fetched
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getMarketUpdatesForMatch(SRMatch match, long lastUpdate,
			ISRDataCallback<SRBetMarket> callback);

	/**
	 * The method for placing a new bet ticket for given bet type and given bet
	 * market selections
	 * 
	 * Note that this method requires a valid
	 * logged in user
	 * 
	 * @param betMarketSelections
	 *            selections for which the bet ticket will be placed
	 * @param betType
	 *            type of the bet to place
	 * @param stakeType
	 *            selected way of stake on the ticket
	 * @param stake
	 *            selected stake (value or number of selections depending on the
	 *            selected <type>stakeType</type>)
	 * @param currencyId
	 *            <code>currencyId</code> of the success response
	 * @param acceptOddsChanges
	 *            odds change limits for which the bet ticket will remain
	 *            placeable. See {@link SRConstBetAcceptableOddsChanges}
	 * @param callback
	 *            callback to which the result is posted
	 */
	void placeTicket(List<SRBetMarketSelection> betMarketSelections,
			SRConstBetType betType, SRConstBetTicketStakeType stakeType,
			double stake, String currencyId,
			SRConstBetAcceptableOddsChanges acceptOddsChanges,
			final ISRBetTicketCallback callback);

	/**
	 * The method for calculating a bet ticket for given bet type and given bet
	 * market selections
	 * 
	 * Note that this method requires a valid
	 * logged in user
	 * 
	 * @param betMarketSelections
	 *            selections for which the bet ticket will be calculated
	 * @param betType
	 *            type of the bet to calculate
	 * @param stakeType
	 *            selected way of stake on the ticket
	 * @param stake
	 *            selected stake (value or number of selections depending on the
	 *            selected <type>stakeType</type>)
	 * @param currencyId
	 *            <code>currencyId</code> of the success response
	 * @param acceptOddsChanges
	 *            odds change limits for which the bet ticket will remain
	 *            placeable. See {@link SRConstBetAcceptableOddsChanges}
	 * @param callback
	 *            callback to which the result is posted
	 */
	void calculateTicket(List<SRBetMarketSelection> betMarketSelections,
			SRConstBetType betType, SRConstBetTicketStakeType stakeType,
			double stake, String currencyId,
			SRConstBetAcceptableOddsChanges acceptOddsChanges,
			ISRBetTicketCallback callback);

	/**
	 * The method for displaying currently logged in users list of placed tickets
	 * 
	 * Note that this method requires a valid
	 * logged in user
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getPlacedTickets(ISRDataCallback<SRBetTicket> callback);
}
