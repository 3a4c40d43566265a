/*
 * Performs blocking REST calls with JSON bodies and maps successful replies into a caller-chosen
 * type, using one shared HTTP client and one Jackson mapper set up in the static block. GET and
 * DELETE build their requests inline, while the POST and PUT overloads turn their payload into a
 * request body and pass it to submit. The mapping calls return a Response holding the HTTP status,
 * the parsed object and an estimate of bytes moved. Failures are logged and never thrown, so
 * callers must check the status or a null body.
 */
package ag.sportradar.android.internal.sdk.net;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestJsonWorker
{
	private static final int CONNECT_TIMEOUT = 4000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * Shared by every call, so the timeouts set in the static block apply to all requests.
	 */
	private final static OkHttpClient client = new OkHttpClient();
	private final static ObjectMapper mapper;

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	static
	{
		client.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
		client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);

		mapper = new ObjectMapper();
		// The JSON-org module lets readValue produce org.json JSONObject or JSONArray results, the
		// same types the post and put overloads accept as bodies.
		mapper.registerModule(new JsonOrgModule());
	}

	/**
	 * Result holder: on any failure responseJson is null and trafficUsage is -1.
	 */
	public static class Response<T>
	{
		private int responseCode;
		private T responseJson;
		private long trafficUsage;

		public Response(int responseCode, T responseJson, long trafficUsage)
		{
			this.responseCode = responseCode;
			this.responseJson = responseJson;
			this.trafficUsage = trafficUsage;
		}

		public int getResponseCode()
		{
			return responseCode;
		}

		public T getResponseJson()
		{
			return responseJson;
		}

		public long getTrafficUsage()
		{
			return trafficUsage;
		}
	}

	public static <T> Response<T> get (String strUrl, Map<String, String> headers, Class<T> resultClass)
	{

		// Stays 401 when an IOException happens before a status is read, so a network failure
		// returns 401 with a null body.
		int responseCode = 401;
		long transferCount;
		try
		{

			Request.Builder request = new Request.Builder();
			request.url(strUrl);
			if (headers != null)
			{
				for (Map.Entry<String, String> entry : headers.entrySet())
				{
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}
			request.addHeader("Content-Type", "application/json");
			com.squareup.okhttp.Response response = client.newCall(request.build())
					.execute();
			responseCode = response.code();
			if (response.isSuccessful())
			{
				// contentLength is -1 when the server sends no length, for example a chunked
				// reply, and the check below then substitutes an estimate.
				transferCount = response.body().contentLength();
				// Jackson reports malformed JSON as an IOException subclass, so a bad body lands
				// in the catch with the real status, such as 200, a null object and -1 traffic.
				T obj = mapper.readValue(response.body().byteStream(), resultClass);

				// Worked example: a body parsed into the JSONObject {"a":1} has a toString length
				// of 7, so 7 is recorded; this counts characters of the re-serialised form.
				if(transferCount < 1)
				{
					/*The length of the body is unknown so estimate it
					* based on the length of json object (just response data, not headers)
					*/
					transferCount = obj.toString().length();
				}
				return new Response<>(responseCode, obj, transferCount);
			}
			// Only non-2xx replies reach here; the unread body is closed before the fallback
			// result is returned.
			response.body().close();
		} catch (IOException e)
		{
			Log.e(Constants.SRSDK_LOG, "Error while making GET request. Details: " + e.getMessage());
		}
		return new Response<>(responseCode, null, -1);
	}

	public static boolean delete(String strUrl,Map<String, String> headers)
	{
		// True only for a 2xx status; an IOException yields false.
		boolean result = false;
		try
		{
			Request.Builder request = new Request.Builder();
			request.url(strUrl);
			// DELETE with no body; unlike get, no Content-Type header is added.
			request.delete();
			if (headers != null)
			{
				for (Map.Entry<String, String> header: headers.entrySet())
				{
					request.addHeader(header.getKey(), header.getValue());
				}
			}
			com.squareup.okhttp.Response response = client.newCall(request.build()).execute();
			result = response.isSuccessful();
			response.body().close();
		} catch (IOException e)
		{
			Log.e(Constants.SRSDK_LOG, "Error while making DELETE request. Details: " + e.getMessage());
		}
		return result;
	}

	public static <T> Response<T> post (String strUrl, Map<String, String> headers, Class<T> resultClass)
	{
		// An empty byte array with no media type gives a body of length 0, so traffic counts only
		// the response.
		return submit(strUrl, "POST", headers, RequestBody.create(null, new byte[0]), resultClass);
	}

	public static <T> Response<T> post (String strUrl, Map<String, String> headers, JSONObject jsonBody, Class<T> resultClass)
	{
		// The JSON text goes out as UTF-8 per the JSON media type; a null jsonBody throws here,
		// before submit's catch.
		return submit(strUrl, "POST", headers, RequestBody.create(JSON, jsonBody.toString()), resultClass);
	}

	public static <T> Response<T> post (String strUrl, Map<String, String> headers, JSONArray jsonBody, Class<T> resultClass)
	{
		return submit(strUrl, "POST", headers, RequestBody.create(JSON, jsonBody.toString()), resultClass);
	}

	public static <T> Response<T> put (String strUrl, Map<String, String> headers, JSONObject jsonBody, Class<T> resultClass)
	{
		return submit(strUrl, "PUT", headers, RequestBody.create(JSON, jsonBody.toString()), resultClass);
	}

	private static <T> Response<T> submit (String strUrl, String method, Map<String, String> headers, RequestBody requestBody, Class<T> resultClass)
	{
		int responseCode = 401;
		long transferCount;
		try
		{

			Request.Builder request = new Request.Builder();
			request.url(strUrl);
			if (headers != null)
			{
				for (Map.Entry<String, String> entry : headers.entrySet())
				{
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}
			request.method(method, requestBody);
			com.squareup.okhttp.Response response = client.newCall(request.build())
					.execute();
			responseCode = response.code();
			if (response.isSuccessful())
			{
				transferCount = response.body().contentLength();
				T obj = mapper.readValue(response.body().byteStream(), resultClass);
				if(transferCount < 1)
				{
					/*The length of the body is unknown so estimate it
					* based on the length of json object (just response data, not headers)
					*/
					transferCount = obj.toString().length();
				}
				/*Add data amount sent with the request*/
				transferCount = transferCount + ((requestBody != null)?requestBody.contentLength():0);
				// Traffic is the response estimate plus the request body length, e.g. 120 response
				// bytes plus a 30-byte body gives 150.
				return new Response<>(responseCode, obj, transferCount);
			}
			response.body().close();
		} catch (IOException e)
		{
			Log.e(Constants.SRSDK_LOG, "Error while making " + method + " request. Details: " + e.getMessage());
		}
		// Reached after a non-2xx reply or an IOException; traffic -1 marks it as unmeasured.
		return new Response<>(responseCode, null, -1);
	}
}
