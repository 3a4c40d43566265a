package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exceptions thrown by the SDK
 */
public class SRException extends Throwable {
    /**
     * Instances compare equal by code alone, so the constants below can be matched against
     * exceptions parsed from responses.
     */
    private static final long serialVersionUID = 4249617732620776158L;
    /**
     * Application id not set, SDK requires valid application id
     */
    public final static SRException APPID_INVALID = new SRException(-202, "Your application id is invalid. SRSDK requires valid application id.", null, null);
    /**
     * Network/transmission error
     */
    public final static SRException NETWORK_ERROR = new SRException(-212, "Network error. Operation queued.", null, null);
    /**
     * Invalid response (server error)
     */
    public final static SRException INVALID_RESPONSE = new SRException(-222, "Invalid response.", null, null);
    /**
     * SDK configuration is missing
     */
    public final static SRException SRSDK_CONFIGURATION_MISSING = new SRException(-232, "SDK configuration is missing.", null, null);
    /**
     * Callback for SRMatchManager is missing
     */
    public final static SRException MATCHMANAGER_CALLBACK_MISSING = new SRException(-242, "Match manager callback is missing.", null, null);
    /**
     * Google play services is not installed or is outdated
     */
    public final static SRException INVALID_GOOGLE_PLAY_SERVICES = new SRException(-252, "Google Play Services not installed or outdated.", null, null);

    /**
     * Exception code
     */
    protected int mCode;
    /**
     * Exception message
     */
    protected String mMessage;
    protected String mName;
    protected String mQueryName;

    /**
     * Creates a new SRException from JSON object
     * @param possibleException JSONObject that could represent SRException
     */
    public SRException(JSONObject possibleException){
        // The code defaults to -1. Message, query and name are read in that order, so a missing
        // message also leaves query and name null.
        try {
            mCode = possibleException.optInt("code", -1);
            mMessage = possibleException.getString("message");
            mQueryName = possibleException.getString("query");
            mName = possibleException.getString("name");

        } catch (JSONException e){
            Log.e(Constants.SRSDK_LOG, "JSON parsing exception in SRException. Details: "+ e.getMessage());
        }
    }

    /**
     * The predefined constants pass null for name and query.
     */
    public SRException(int code, String message, String name, String queryName){
        mCode = code;
        mMessage = message;
        mName = name;
        mQueryName = queryName;
    }

    /**
     * Returns exception code
     * @return exception code
     */
    public int getCode(){
        return mCode;
    }

    /**
     * Returns exception message
     * @return exception message
     */
    @Override
    public String getMessage(){
        // Returns the stored field. Throwable's own message is never set, because no super
        // constructor gets it.
        return mMessage;
    }

    /**
     * Returns exception name
     * @return exception name
     */
    public String getName(){
        return mName;
    }

    public String getQueryName(){
        return mQueryName;
    }

    @Override
    public boolean equals(Object o) {
        // Two exceptions are equal when they have the same class and code. Message, name and query
        // are ignored.
        return this == o || !(o == null || getClass() != o.getClass()) && this.mCode == ((SRException) o).mCode;
    }

    @Override
    public int hashCode() {
        return mCode;
    }
}
