/*
 * Loads the categories of one sport from config_categories/<serviceId>/<sportId> and builds an
 * SRCategory for each array entry. When the backend manager has a filter, only categories passing
 * it are kept. workCompleted and workFailed both hand the same list to the callback together with
 * mDob and mException.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSport;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRCategoryRequest extends SRJsonRequest {
	private ISRDataCallback<SRCategory> mCallback;
    private List<SRCategory> categoryList;

	private SRSport sport;
    
    public SRCategoryRequest(SRSport sport, ISRDataCallback<SRCategory> callback){
    	this.sport = sport;
    	this.mCallback = callback;
    	// Created here so the callback receives an empty list rather than null when parsing never
    	// runs or fails.
    	this.categoryList = new ArrayList<SRCategory>();
	}

	@Override
	public boolean parseJSON(JSONObject result) {
		if (!super.parseJSON(result)) {
            return false;
        }

		SRBackendManager mgr = (SRBackendManager) SRSDK.getInstance().getBackendManager();

		// A null filter means every category is accepted.
		SRExtConfiguration.Filter filter = mgr.getFilter();

    	try {
    		JSONArray categoriesArray = mDoc.getJSONArray(Constants.jsonData);
    		for(int i= 0; i < categoriesArray.length(); i++){
    			JSONObject categories = categoriesArray.getJSONObject(i);
    			SRCategory c = new SRCategory(categories,sport);

				if(filter != null) {
					// Both the sport id and the category id must pass the filter. The sport test
					// does not depend on the category but is repeated for each one.
					if(filter.testSportId(sport.getSportId().getSportId()) && filter.testCategoryId(c.getCategoryId())) {
						categoryList.add(c);
					}
				} else {
					categoryList.add(c);
				}


    		}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG,"Exception in SRCategoryRequest. Details: " + e.getMessage());
    	}
		
		return true;
	}

	@Override
	public void workCompleted() {
		mCallback.dataReceived(categoryList, mDob, mException);
	}

	@Override
	public void workFailed() {
		mCallback.dataReceived(categoryList,mDob, mException);
	}
	
	@Override
	public String getUrl() {
		String serviceId = SRConfigManager.getInstance().getConfiguration().getServiceId();
		return "config_categories/" + serviceId + "/" + sport.getSportId().getSportId();

	}

	@Override
	public String getMainIdent() {
		return "sport";
	}

	@Override
	public String getSubIdent() {
		return "config_categories";
	}

	@Override
	public int getContentId() {
		// The content id is the sport id, the same value used at the end of the URL.
		return sport.getSportId().getSportId();
	}

	@Override
	public boolean cancelable() {
		return false;
	}

}
