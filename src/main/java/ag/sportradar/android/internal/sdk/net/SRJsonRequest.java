package ag.sportradar.android.internal.sdk.net;

import ag.sportradar.android.internal.sdk.backend.ISRDataTrafficIdentifier;
import ag.sportradar.android.internal.sdk.backend.ISRUsageIdentifier;
import ag.sportradar.android.internal.sdk.backend.SRFeedUsageTracker;
import ag.sportradar.android.internal.sdk.cache.SRStorageCache;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRJSONRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.models.SRException;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for feed requests: subclasses supply the URL and identifiers, while this class builds the
 * full address, runs it through SRFeedWorker and parses the envelope shared by feed replies.
 * doRequest fetches on AsyncTask's thread pool and doRequestNow on the calling thread; both refuse
 * to fetch until the SDK is validated. parseJSON stores the envelope metadata and any reported
 * error in protected fields.
 */
public abstract class SRJsonRequest implements ISRJSONRequest, ISRUsageIdentifier, ISRDataTrafficIdentifier
{
	protected String mQuery;
	protected JSONObject mDoc;
	protected String mFeed;
	protected int mMaxAge;
	protected long mDob;
	protected SRException mException = null;
	protected String response;

	@Override
	public final void doRequest()
	{
		if (SRSDK.isValidated())
		{
			try
			{
				String url;
				if (providesFullURL())
				{
					url = getUrl();
				} else
				{
					// Plain concatenation: getUrl is treated as relative to the configured feed
					// base unless providesFullURL is overridden to return true.
					url = SRConfigManager.getInstance().getFeedBaseUrl() + getUrl();
				}
				new SRFeedWorker(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
				// Usage is counted once the worker is queued, not after it succeeds, and only when
				// both identifiers are set.
				if (getMainIdent() != null && getSubIdent() != null)
				{
					SRFeedUsageTracker.getInstance().trackUsage(getMainIdent(),
							getSubIdent(), getContentId());
				}
			} catch (Exception e)
			{
				Log.e(Constants.SRSDK_LOG, "Error while trying to make json request. Details: " + this.getClass().getName());
			}
		} else
		{
			// No request is sent; workCompleted runs synchronously with mException already set, so
			// the caller sees the failure.
			mException = SRException.APPID_INVALID;
			Log.e(Constants.SRSDK_LOG, mException.getMessage());
			workCompleted();
		}
	}

	public final void doRequestNow()
	{
		if (SRSDK.isValidated())
		{
			try
			{
				String url;
				if (providesFullURL())
				{
					url = getUrl();
				} else
				{
					url = SRConfigManager.getInstance().getFeedBaseUrl() + getUrl();
				}
				// Synchronous variant: parsing and callbacks finish before this returns, and no
				// feed usage is tracked.
				new SRFeedWorker(this).executeNow(url);
			} catch (Exception e)
			{
				Log.e(Constants.SRSDK_LOG, "Error while trying to make json request. Details: " + this.getClass().getName());
			}
		} else
		{
			mException = SRException.APPID_INVALID;
			Log.e(Constants.SRSDK_LOG, mException.getMessage());
			workCompleted();
		}
	}

	public boolean providesFullURL()
	{
		return false;
	}

	@Override
	public boolean parseJSON(JSONObject baseResponse)
	{
		boolean ret = true;
		try
		{
			if (baseResponse.has(Constants.jsonQueryUrl))
			{
				mQuery = baseResponse.getString(Constants.jsonQueryUrl);
			}
			if (baseResponse.has(Constants.jsonDoc))
			{
				// Only the first doc element is read; a missing feed, max-age or dob key throws
				// JSONException and marks the response invalid.
				mDoc = baseResponse.getJSONArray(Constants.jsonDoc).getJSONObject(0);
				mFeed = mDoc.getString(Constants.jsonFeed);
				mMaxAge = mDoc.getInt(Constants.jsonMaxAge);
				mDob = mDoc.getLong(Constants.jsonDob);

				JSONObject data = mDoc.optJSONObject("data");

				// A data object whose _doc is exception is a feed-side error: it becomes
				// mException and parseJSON returns false.
				if (data != null && data.has("_doc") && data.getString("_doc").equals("exception"))
				{
					mException = new SRException(data);
					Log.e(Constants.SRSDK_LOG, "Exception received from feed (" + String.valueOf(this.getClass()) + "). Error: " + mException.getName() + " - " + mException.getMessage() + "(" + mException.getCode() + ") for query " + mException.getQueryName());
					ret = false;
				}
			}
		} catch (JSONException e)
		{
			Log.e(Constants.SRSDK_LOG, "Exception in SRBaseRequest. Details: " + e.getMessage());
			ret = false;
			mException = SRException.INVALID_RESPONSE;
		}
		return ret;
	}

	/**
	 * Empty by default; the worker calls it when the cache, network or parsing yields no result.
	 */
	@Override
	public void workFailed()
	{
	}

	@Override
	public String getDataTrafficIdent()
	{
		// Traffic is keyed by the sub-identifier, which may be null.
		String ident = getSubIdent();
		if (ident == null)
		{
			Log.w(Constants.SRSDK_LOG, "No data traffic key provided!");
		}
		return ident;
	}

	@Override
	public String getCacheIdent()
	{
		return null;
	}

	@Override
	public int getCacheTTLSeconds()
	{
		//by default requests don't support caching
		return -1;
	}

	@Override
	public boolean livesInCache()
	{
		boolean ret = false;
		// Same condition and file name as the worker's cache lookup, so true means a fetch now
		// would be served from cache.
		if (getCacheIdent() != null && getCacheTTLSeconds() > -1)
		{
			/*Check if this item is available in cache */
			SRStorageCache cache = SRStorageCache.getInstance();
			File cachedFile = cache.getFile(String.format("%s.json", getCacheIdent()), getCacheTTLSeconds());
			if (cachedFile != null)
			{
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		SRJsonRequest that = (SRJsonRequest) o;

		// Equal only for the same concrete class and URL, matching hashCode, so such requests
		// count as duplicates in hashed collections and contains checks.
		if (!getUrl().equals(that.getUrl()))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		return getUrl().hashCode();
	}
}
