/*
 * Fetches one JSON feed for an SRJsonRequest off the main thread, preferring an unexpired cached
 * copy over the network. doInBackground reads the cache or downloads the URL, tracks bytes
 * received, unpacks gzip replies, saves the result to cache and records the server clock from the
 * Date header, then hands the JSONObject to the request's parseJSON. The outcome sits in
 * operationSuccessful, which onPostExecute turns into workCompleted or workFailed on the same
 * callback. executeNow runs both steps on the calling thread.
 */
package ag.sportradar.android.internal.sdk.net;

import ag.sportradar.android.internal.sdk.cache.SRStorageCache;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;

import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class SRFeedWorker extends AsyncTask<String,Void,Void>
{
	private SRJsonRequest mCallback;

	private final static OkHttpClient client = new OkHttpClient();
	private final static ObjectReader reader;

	private boolean operationSuccessful;

	/**
	 * One instance shared by workers on several pool threads; SimpleDateFormat keeps mutable parse
	 * state, hence the lock in parseDate.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

	public Date parseDate(String stringDate) throws ParseException {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.parse(stringDate);
		}
	}

	static
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(new JsonOrgModule());
		// Reader bound to JSONObject so cached files and network bodies both parse into org.json
		// objects.
		reader = mapper.readerFor(JSONObject.class);
	}

	public SRFeedWorker(SRJsonRequest callback)
	{
		super();
		mCallback = callback;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		final String url = params[0];
		// Reset first so any exception below leaves the task marked failed.
		operationSuccessful = false;

		try
		{
			JSONObject jsonObject = null;
			InputStream response = getResponseFromCache();
			if (response != null)
			{
				jsonObject = reader.readValue(response);
				Log.d(Constants.SRSDK_LOG, "Returning response from cache for request: " + url);
			}
			else
			{
				// Since gzip is requested explicitly, the body is unpacked below according to the
				// Content-Encoding reply header.
				final Request.Builder request = new Request.Builder()
						.addHeader("Accept-Encoding", "gzip")
						.url(url);
				final Response response2 = client.newCall(request.build()).execute();
				if(response2.isSuccessful())
				{
					final long dataTransferred = response2.body().contentLength();
					// An unknown length (-1) or an empty body records no traffic.
					if(dataTransferred > 0)
					{
						SRDataUsageTracker.getInstance().trackDataUsage(mCallback.getDataTrafficIdent(), dataTransferred);
					}
					InputStream str;
					// The empty default means a missing header compares as not gzip instead of
					// yielding null.
					if(!response2.header("Content-Encoding", "").equalsIgnoreCase("gzip"))
					{
						//for some reason some calls don't have response gzipped
						str = response2.body().byteStream();
					}
					else
					{
						str = new GZIPInputStream(response2.body().byteStream());
					}
					jsonObject = (JSONObject) reader.readValue(str);
					// Stores the re-serialised object, not the raw bytes, under the same
					// identifier-plus-.json name that getResponseFromCache reads.
					if(mCallback.getCacheTTLSeconds() > -1 && mCallback.getCacheIdent() != null)
					{
						/*Store the response in cache if caching for this item is enabled */
						storeResponseToCache(jsonObject.toString());
					}

					final String responseDate = response2.header("Date");
					try
					{
						final Date serverTime = parseDate(responseDate);
						// getTime is in milliseconds; dividing by 1000 stores whole seconds, e.g.
						// 1,700,000,000,123 becomes 1,700,000,000.
						SRConfigManager.getInstance().setServerTime(serverTime.getTime() / 1000);
					}
					catch (ParseException ex)
					{
						Log.e(Constants.SRSDK_LOG, "server time parsing exception: " + ex.getMessage());
					}

				}
				else
				{
					// A non-2xx status leaves jsonObject null, so the task ends marked failed.
					response2.body().close();
				}
			}

			if (jsonObject != null)
			{
				mCallback.parseJSON(jsonObject);
				// Set whenever parseJSON returns without throwing, so a feed-reported error still
				// reaches workCompleted and is carried in the request's mException.
				operationSuccessful = true;
			}

		} catch (Exception e)
		{
			Log.e(Constants.SRSDK_LOG, "Error while making JSONRequest in feed worker.");
			e.printStackTrace();
		}
		return null;
	}

	private InputStream getResponseFromCache()
	{
		InputStream cachedResult = null;
		try
		{
			// Caching applies only with a TTL of 0 or more and a non-null identifier;
			// SRJsonRequest's defaults turn it off.
			if (mCallback.getCacheTTLSeconds() > -1 && mCallback.getCacheIdent() != null)
			{
				SRStorageCache cache = SRStorageCache.getInstance();
				File cachedFile = cache.getFile(String.format("%s.json",mCallback.getCacheIdent()), mCallback.getCacheTTLSeconds());
				if (cachedFile != null)
				{
										  /*if we got in here it means that file exists in cache and it's not expired yet */
					cachedResult = new FileInputStream(cachedFile);
				}
			}
		} catch (Exception ex)
		{
			//do nothing
		}
		// Any lookup error leaves this null, so the caller falls back to the network.
		return cachedResult;
	}

	private void storeResponseToCache(String response)
	{
		try
		{
			SRStorageCache cache = SRStorageCache.getInstance();
			InputStream stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
			// Errors only log a warning; the parsed response is still delivered.
			cache.storeToFile(String.format("%s.json", mCallback.getCacheIdent()), stream);
		} catch (Exception ex)
		{
			Log.w(Constants.SRSDK_LOG, "Error storing response to cache.");
		}
	}

	public void executeNow(String url)
	{
		// Calls the task hooks directly, so parsing and the completion callback both run on the
		// caller's thread before this returns.
		doInBackground(url);
		onPostExecute(null);
	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		if (operationSuccessful)
		{
			mCallback.workCompleted();
		}
		else
		{
			mCallback.workFailed();
		}
	}
}
