package ag.sportradar.android.sdk.interfaces;

import java.util.Map;

/**
 * Interface providing information on the amount of data transferred for a given
 * connection API and various ways of presenting this data
 * 
 */
public interface ISRDataUsageTracker {

	/**
	 * Reset the values to 0
	 */
	public void reset();

	/**
	 * Gets the bytes transferred grouped by transport type
	 * 
	 * @return map of transport type to number of bytes transferred
	 */
	public Map<String, Long> getBytesTransferred();

	/**
	 * Gets the total number of bytes transferred
	 * 
	 * @return the total bytes transferred
	 */
	public Long getTotalBytesTransferred();

	/**
	 * Gets a human readable version of the bytes transferred
	 * 
	 * @return human readable bytes transferred grouped by transport type
	 */
	public Map<String, String> getHumanReadableBytesTransferred();

	/**
	 * Gets a human readable version of the total bytes transferred
	 * 
	 * @return the human readable total bytes transferred
	 */
	public String getHumanReadableTotalBytesTransferred();

}
