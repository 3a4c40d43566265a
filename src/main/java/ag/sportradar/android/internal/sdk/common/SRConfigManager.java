package ag.sportradar.android.internal.sdk.common;

import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;

import android.util.Log;

import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Configuration manager, used to configure basic SDK parameters - time zone and language
 */
public class SRConfigManager {
	// singleton, only one instance of this class must exist in SDK
	private static volatile SRConfigManager mInstance;
	private static Object monitor = new Object(); // Lock object used for threads synchronization
	private SRExtConfiguration mSdkConfiguration;
	private String mFeedUrl;
	private ServerTime mServerTime;
	
	/**
	 * Get instance of a SRConfigManager class
	 */
	public static SRConfigManager getInstance() {
		return mInstance;
	}

	/**
	 * Private SRConfigManager constructor
	 */
	private SRConfigManager(SRExtConfiguration configuration) {
		if (configuration == null) {
			throw new RuntimeException("Configuration is missing.");
		}
		mSdkConfiguration = configuration;

		if (mSdkConfiguration.getClientId() == null) {
			Log.e(Constants.SRSDK_LOG, "Missing client key for unknown reason.");
		}
		// url format: <base>/<client id>/<language>/<timezone>/gismo/
		mFeedUrl = String.format(System.getProperty("ls.backend.url", "http://livescore.example") + "/ls/feeds/?/%s/%s/%s/gismo/",
				mSdkConfiguration.getClientId(),
				mSdkConfiguration.getLanguageCode(),
				getSupportedTimezone(mSdkConfiguration.getTimezone()));
	}
	
	public static void setup(SRExtConfiguration configuration) {
		if (mInstance == null) {
			synchronized (monitor) {
				if (mInstance == null) {
					mInstance = new SRConfigManager(configuration);
				}
			}
		}
	}
	
	/**
	 * Base Gismo URL
	 */
	public String getFeedBaseUrl() {
		return mFeedUrl;
	}

	/**
	 * Return correct time zone for given local time zone. Result will be time zone for some
	 * geographical location, which belongs to closes offset relative from the specified one.
	 * If provided timezone has exactly same offset as timezone of some of geolocations, that
	 * timezone id will be returned
	 *
	 * @param timezone not supported timezone
	 * @return closes, supported timezone
	 */
	static String getSupportedTimezone(TimeZone timezone) {
		TreeMap<Integer, String> serverTimezones = new TreeMap<>();

		serverTimezones.put(-3600, "Atlantic:Reykjavik");
		serverTimezones.put(-10800, "America:Sao_Paulo");
		serverTimezones.put(-18000, "America:New_York");
		serverTimezones.put(-21600, "America:Chicago");
		serverTimezones.put(-25200, "America:Edmonton");
		serverTimezones.put(-28800, "America:Los_Angeles");
		serverTimezones.put(-32400, "America:Anchorage");
		serverTimezones.put(-36000, "Pacific:Honolulu");
		serverTimezones.put(0, "Europe:London");
		serverTimezones.put(3600, "Europe:Berlin");
		serverTimezones.put(7200, "Europe:Athens");
		serverTimezones.put(10800, "Europe:Moscow");
		serverTimezones.put(18000, "Asia:Karachi");
		serverTimezones.put(19800, "Asia:Kolkata");
		serverTimezones.put(21600, "Asia:Dhaka");
		serverTimezones.put(25200, "Asia:Bangkok");
		serverTimezones.put(28800, "Asia:Hong_Kong");
		serverTimezones.put(32400, "Asia:Tokyo");
		serverTimezones.put(36000, "Australia:Sydney");
		serverTimezones.put(39600, "Asia:Vladivostok");
		serverTimezones.put(43200, "Pacific:Auckland");

		int secondsOffset = (int) TimeUnit.MILLISECONDS.toSeconds(timezone.getRawOffset());
		Integer floor = serverTimezones.floorKey(secondsOffset);
		Integer ceiling = serverTimezones.ceilingKey(secondsOffset);

		String result;
		if (floor == null) {
			result = serverTimezones.get(ceiling);
		} else {
			if (ceiling == null) {
				result = serverTimezones.get(floor);
			} else {
				int floorDistance = Math.abs(floor - secondsOffset);
				int ceilingDistance = Math.abs(ceiling - secondsOffset);
				if (floorDistance < ceilingDistance) {
					result = serverTimezones.get(floor);
				} else {
					result = serverTimezones.get(ceiling);
				}
			}
		}
		return result;
	}

	/**
	 * Base Crest URL
	 */
	public String getCrestBaseUrl() {
		return System.getProperty("ls.backend.url", "http://livescore.example") + "/ls/crest";
	}

	/**
	 * Base Player Image URL
	 */
	public String getPlayerImageBaseUrl() {
		return System.getProperty("ls.backend.url", "http://livescore.example") + "/ls/players";
	}
	
	public SRExtConfiguration getConfiguration() {
		return mSdkConfiguration;
	}

	public boolean isDebugFeed() {
		return false;
	}
	
	public ServerTime getServerTime() {
		return mServerTime;
	}
	public void setServerTime(long serverTime) {
		if (mServerTime == null) {
			mServerTime = new ServerTime();
		}
		
		if (serverTime > mServerTime.server) {
			// Keep the highest server time received
			mServerTime.server = serverTime;
			mServerTime.localDiff = mServerTime.server - new Date().getTime() / 1000;
			if (mServerTime.localDiff != 0) {
				Log.d(Constants.SRSDK_LOG, "Server/Local time diff is: " + mServerTime.localDiff + " seconds.");
			}
		}
	}
	
	/**
	 * Server Time
	 */
	public class ServerTime  {
		public long server;
		public long localDiff;
	}
}
