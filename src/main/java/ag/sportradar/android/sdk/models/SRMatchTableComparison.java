package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains a slice of the table around specific team.
 */
public class SRMatchTableComparison extends SRObject {


	private static final long serialVersionUID = 1L;
	protected List<SRLiveTableItem> tableSlice;
	protected int numberOfRows;
	
	/**
	 * Creates and initializes new instance to represent match comparison table. 
	 * @param jsonData - data to be parsed.
	 */
	public SRMatchTableComparison(JSONObject jsonData){
		
		try {
			// The list is created before anything else is parsed, so it is never null afterwards.
			// Rows parsed before a failing row are kept.
			this.tableSlice=new ArrayList<SRLiveTableItem>();
			// This is the table's total row count, defaulting to 0, and can differ from the slice
			// size.
			this.numberOfRows=jsonData.optInt("totalrows",0);
			if(jsonData.has("tablerows")){
				JSONArray tableRows=jsonData.getJSONArray("tablerows");
				for(int i=0;i<tableRows.length();i++){
					this.tableSlice.add(new SRLiveTableItem(tableRows.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG,"Error parsing SRMatchTableComparison, details: "+e.getMessage());	
		}	
	
	}
	
	/**
	 * Used for bulk match info data retrieve.
	 * @param tableSlice - slice for initialization.
	 * @param numberOfRows - row count for initialization.
	 */
	SRMatchTableComparison(List<SRLiveTableItem> tableSlice, int numberOfRows){
		// The given list is stored as is, not copied.
		this.tableSlice = tableSlice;
		this.numberOfRows = numberOfRows;
	}

	/**
	 * Gets total number of rows in the table.
	 * @return total number of rows in the table.
	 */
	public int getNumberOfRows() {
		return numberOfRows;
	}

	/**
	 * @return tableSlice - a slice of the table with the compared teams and some surrounding team.
	 */
	public List<SRLiveTableItem> getTableSlice() {
		return tableSlice;
	}
}
