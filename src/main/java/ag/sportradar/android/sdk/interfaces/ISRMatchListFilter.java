package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRMatch;

/**
 * 
 * Interface for filtering matches.
 * 
 */
public interface ISRMatchListFilter {

	/**
	 * Method for filtering results matching filtering criteria
	 * 
	 * @param matchToFilter - match that is filtered
	 * 
	 * @return true if match should be put to result list, or false if it should be rejected
	 */
	public boolean filterMatch(SRMatch matchToFilter);

}
