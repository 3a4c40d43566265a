package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstMatchStatValueType;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.enums.SRConstStatistics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the information about one statistic of one match. 
 * For example, the idea of type-value pair can describe that 
 * home competitor had 6 attempts on goal.
 */
public class SRMatchStat extends SRObject {
	
	private static final long serialVersionUID = 1L;
	protected SRConstStatistics type;
	protected String name;
	private SRConstSports sportId;
	
	protected int valueTeam1;
	protected int valueTeam2;
	
	// Extended value
	protected int team1StatFor;
	protected int team2StatFor;
	protected int team1StatTotal;
	protected int team2StatTotal;
	protected int team1StatAgaints;
	protected int team2StatAgaints;
	
	
	/**
	 * Creates and initializes new instance of SRMatchStat.
	 * @param jsonData - json representation of the statistic value. 
	 * @param sportId - sport id of the match.
	 * @param type - type of the statistic.
	 */
	public SRMatchStat(JSONObject jsonData, SRConstSports sportId, SRConstStatistics type) {
		super();
		this.sportId = sportId;
		try {
			this.name = jsonData.getString("name");
			
			this.type=type;
			// An unknown type reads only the name, so both values stay 0.
			if(this.type != SRConstStatistics.STATISTICS_UNKNOWN)
			{
				String stringVal1 = jsonData.getJSONObject("value").getString("home");
				String stringVal2 = jsonData.getJSONObject("value").getString("away");
				
				if (type.getValueType(sportId) != SRConstMatchStatValueType.EXTENDED)
				{
					// An empty string counts as 0. A non-numeric string throws
					// NumberFormatException, which the JSONException catch does not handle, so it
					// reaches the caller.
					this.valueTeam1 = !stringVal1.isEmpty() ? Integer.valueOf(stringVal1) : 0;
					this.valueTeam2 = !stringVal2.isEmpty() ? Integer.valueOf(stringVal2) : 0;
				}
				else
				{
					// Extended values are slash separated, as "for/total" or "for/against/total",
					// for example "3/10" or "3/7/10".
					String[] extendedTeam1Values=stringVal1.split("/");
					String[] extendedTeam2Values=stringVal2.split("/");
					// Both sides need at least two parts. Otherwise every value stays 0 and only
					// an error is logged.
					if(extendedTeam1Values.length > 1 && extendedTeam2Values.length > 1){
						SRMatchStat extStats = parseExtendedValues(extendedTeam1Values, extendedTeam2Values);
						this.team1StatFor = extStats.team1StatFor;
						this.team2StatFor = extStats.team2StatFor;
						this.team1StatTotal = extStats.team1StatTotal;
						this.team2StatTotal = extStats.team2StatTotal;
						this.team1StatAgaints = extStats.team1StatAgaints;
						this.team2StatAgaints = extStats.team2StatAgaints;
						this.valueTeam1 = extStats.valueTeam1;
						this.valueTeam2 = extStats.valueTeam2;
					}
					else
						Log.e(Constants.SRSDK_LOG, "Error parsing SRMatchStat. Stat values are in invalid format.");
				}
			}
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error parsing SRMatchStat. Details: " + e.getMessage());
		}
	}
	
	// Private constructor for bulk initialization
	private SRMatchStat()
	{
		
	}
	
	/**
	 * Parses extended values provided in the form of String array into valid result.
	 * @param extendedTeam1Values - valued for the first team.
	 * @param extendedTeam2Values - values for second team. 
	 * @return processed parser extended SRMatchStat. 
	 */
	private static SRMatchStat parseExtendedValues(String[] extendedTeam1Values, String[] extendedTeam2Values)
	{
		// The layout is picked from the home array's length alone and then applied to both sides.
		// Parts after the third are ignored.
		SRMatchStat result = new SRMatchStat();
		result.team1StatFor = Integer.valueOf(extendedTeam1Values[0]);
		result.team2StatFor = Integer.valueOf(extendedTeam2Values[0]);
		
		// Only "for" is clamped at 0. Total and against are kept as given.
		if(result.team1StatFor<0) result.team1StatFor=0;
		if(result.team2StatFor<0) result.team2StatFor=0;
		
		if(extendedTeam1Values.length == 2)
		{
			result.team1StatTotal = Integer.valueOf(extendedTeam1Values[1]);
			result.team2StatTotal = Integer.valueOf(extendedTeam2Values[1]);

			// In the two-part form "against" is derived, so "3/10" gives for 3, total 10 and
			// against 7.
			result.team1StatAgaints = result.team1StatTotal - result.team1StatFor;
			result.team2StatAgaints = result.team2StatTotal - result.team2StatFor;
		}
		else
		{
			result.team1StatAgaints = Integer.valueOf(extendedTeam1Values[1]);
			result.team2StatAgaints = Integer.valueOf(extendedTeam2Values[1]);
			
			result.team1StatTotal = Integer.valueOf(extendedTeam1Values[2]);
			result.team2StatTotal = Integer.valueOf(extendedTeam2Values[2]);
		}

		// The value is "for" as a rounded percentage of total, so "3/10" gives 30. For "0/0/0" the
		// division yields NaN, which rounds to 0.
		result.valueTeam1 = (int) Math.round( (double) result.team1StatFor / result.team1StatTotal * 100);
		result.valueTeam2 = (int) Math.round( (double) result.team2StatFor / result.team2StatTotal * 100);
		
		return result;
	}

	/**
	 * Returns the type of the statistic.
	 * @return type of the statistic.
	 */
	public SRConstStatistics getType() {
		return type;
	}

	/**
	 * Returns name of the statistic. 
	 * @return name of the statistic.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the value of the statistic assigned to the home team. 
	 * @return the value of the statistic assigned to the home team.
	 */
	public int getValueTeam1() {
		return valueTeam1;
	}
	
	/**
	 * Returns the value of the statistic assigned to the away team. 
	 * @return the value of the statistic assigned to the away team.
	 */
	public int getValueTeam2() {
		return valueTeam2;
	}
	
	/**
	 * Returns "statFor" element from the extended stat structure described in SRConstMatchStatValueType.
	 * @return "statFor" element.
	 */
	public int getTeam1StatFor() {
		return team1StatFor;
	}
	
	/**
	 * Returns "statAgainst" element from the extended stat structure described in SRConstMatchStatValueType. 
	 * @return "statAgainst" element.
	 */
	public int getTeam1StatAgaints() {
		return team1StatAgaints;
	}
	
	/**
	 * Returns "statTotal" element from the extended stat structure described in SRConstMatchStatValueType.
	 * @return "statTotal" element.
	 */
	public int getTeam1StatTotal() {
		return team1StatTotal;
	}
	
	/**
	 * Returns "statFor" element from the extended stat structure described in SRConstMatchStatValueType.
	 * @return "statFor" element.
	 */
	public int getTeam2StatFor() {
		return team2StatFor;
	}
	
	/**
	 * Returns "statAgainst" element from the extended stat structure described in SRConstMatchStatValueType.
	 * @return "statAgainst" element.
	 */
	public int getTeam2StatAgaints() {
		return team2StatAgaints;
	}
	
	/**
	 * Returns "statTotal" element from the extended stat structure described in SRConstMatchStatValueType.
	 * @return "statTotal" element.
	 */
	public int getTeam2StatTotal() {
		return team2StatTotal;
	}
	
	/**
	 * Parses period statistics data.
	 * @param jsonData - data to parse.
	 * @param sportId - id of the queried match sport.
	 * @param periodCount - number of periods done in the match.
	 * @param type - statistic type for which the period data is fetched.
	 * @return parsed period data.
	 */
	public static Map<Integer, SRMatchStat> getPeriodStatistics(JSONObject jsonData, SRConstSports sportId, int periodCount, SRConstStatistics type)
	{
		// LinkedHashMap keeps the periods in insertion order, so keys run 1 to periodCount.
		Map<Integer,SRMatchStat> result = new LinkedHashMap<Integer, SRMatchStat>();
		
		// Any failure, including a NumberFormatException or a NullPointerException, is caught
		// here. The periods added before it are still returned.
		try
		{
			String name = jsonData.getString("name");
			JSONObject valueObject = jsonData.getJSONObject("value");
			
			if(type.getValueType(sportId) != SRConstMatchStatValueType.EXTENDED)
			{
				String[] homeValues = null;
				String[] awayValues = null;
				
				// This is the string form. A missing side becomes "", which splits to a single
				// empty entry and so gives 0 for every period.
				if((valueObject.has("home") && valueObject.get("home") instanceof String) ||
					(valueObject.has("away") && valueObject.get("away") instanceof String))
				{
					String stringVal1 = valueObject.optString("home","");
					String stringVal2 = valueObject.optString("away","");
					
					homeValues = stringVal1.split("/");
					awayValues = stringVal2.split("/");
				}
				else if(valueObject.get("home") instanceof JSONArray)
				{
					JSONArray homeArray = valueObject.getJSONArray("home");
					JSONArray awayArray = valueObject.getJSONArray("away");
					
					List<String> tempList = new ArrayList<String>();
					
					for(int i = 0; i< homeArray.length(); i++)
					{
						tempList.add(homeArray.getString(i));
					}
					
					homeValues = tempList.toArray(new String[]{});
					tempList.clear();
					
					for(int i = 0; i< awayArray.length(); i++)
					{
						tempList.add(awayArray.getString(i));
					}
					
					awayValues = tempList.toArray(new String[]{});
				}
				
				// When neither form matched, for example because "home" is a number, the map is
				// empty.
				if(homeValues == null || awayValues == null)
					return result;
				
				// Exactly periodCount entries are made. Missing or empty entries give 0 and
				// negatives are clamped to 0, so "2/-1" with periodCount 3 gives 2, 0 and 0.
				for(int i = 0; i < periodCount; i++)
				{
					Integer periodHomeValue = i < homeValues.length && !homeValues[i].isEmpty() ? Integer.valueOf(homeValues[i]) : 0;
					Integer periodAwayValue = i < awayValues.length && !awayValues[i].isEmpty() ? Integer.valueOf(awayValues[i]) : 0;
					
					if(periodHomeValue < 0) periodHomeValue = 0;
					if(periodAwayValue < 0) periodAwayValue = 0;
					
					SRMatchStat matchStat = new SRMatchStat();
					matchStat.valueTeam1 = periodHomeValue;
					matchStat.valueTeam2 = periodAwayValue;
					matchStat.name = name;
					matchStat.type = type;
					
					result.put(i+1, matchStat);
				}
			}
			else
			{
				for(int i = 0; i < periodCount; i++)
				{
					String[] extendedHomeValues = null;
					// Each period is read from array index i or from object key i+1. A missing
					// period defaults to "0/0/0". If a side is neither an array nor an object its
					// values stay null, and parseExtendedValues throws into the catch.
					if(valueObject.get("home") instanceof JSONArray)
					{
						JSONArray homeArray = valueObject.getJSONArray("home");
						String homePeriodStats = i < homeArray.length() ? homeArray.getString(i) : "0/0/0";
						extendedHomeValues = homePeriodStats.split("/");
					}
					else if(valueObject.get("home") instanceof JSONObject)
					{
						JSONObject homeJson = valueObject.getJSONObject("home");
						String homePeriodStats = homeJson.has(String.valueOf(i+1)) ? homeJson.getString(String.valueOf(i+1)) : "0/0/0";
						extendedHomeValues = homePeriodStats.split("/");
					}
					
					
					String[] extendedAwayValues = null;
					if(valueObject.get("away") instanceof JSONArray)
					{
						JSONArray awayArray = valueObject.getJSONArray("away");
						String awayPeriodStats = i < awayArray.length() ? awayArray.getString(i) : "0/0/0";
						extendedAwayValues = awayPeriodStats.split("/");
					}
					else if(valueObject.get("away") instanceof JSONObject)
					{
						JSONObject awayJson = valueObject.getJSONObject("away");
						String awayPeriodStats = awayJson.has(String.valueOf(i+1)) ? awayJson.getString(String.valueOf(i+1)) : "0/0/0";
						extendedAwayValues = awayPeriodStats.split("/");
					}
					
					// The "0/0/0" default takes the three-part branch and yields all zeros.
					SRMatchStat extStats = parseExtendedValues(extendedHomeValues, extendedAwayValues);
					extStats.name = name;
					extStats.type = type;
					result.put(i+1, extStats);
				}
			}
			
		}
		catch(Exception e)
		{
			Log.e(Constants.SRSDK_LOG, "Error parsing SRMatchStat. Details: " + e.getMessage());
		}
		
		return result;
	}
}
