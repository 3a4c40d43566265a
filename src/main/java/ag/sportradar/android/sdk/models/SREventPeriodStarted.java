package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstSports;

import org.json.JSONObject;

/**
 * Model class representing period started event.
 * 
 *
 */
public class SREventPeriodStarted extends SREvent{
	protected int period;
	protected boolean isBreak;

	public SREventPeriodStarted(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		this.period = jsonData.optInt("period");
		// Period numbers 30 to 39 mark breaks. For example, 32 is a break and 40 is not.
		this.isBreak = period >= 30 && period < 40;
	}
	
	/**
	 * Returns the period number.
	 * 
	 * @return the period number.
	 */
	public int getPeriod() {
		return period;
	}
	
	/**
	 * Returns true if the started period is a halftime
	 * or similar break.
	 * 
	 * @return true if the started period is a halftime
	 * or similar break.
	 */
	public boolean isBreak() {
		return isBreak;
	}

	/**
	 * For soccer and handball, the start of periods 1, 2, 12, 32 and 34 is always ignored.
	 */
	@Override
	protected boolean isIgnored() {
		boolean isIgnoredSport = false;
		if(sportId == SRConstSports.SPORT_SOCCER || sportId == SRConstSports.SPORT_HANDBALL) {
			isIgnoredSport = true;
		}
		// This returns true only for soccer or handball with one of the listed periods. Every
		// other case defers to the superclass.
		return (!isIgnoredSport || !(period == 1 || period == 2 || period == 12 ||
				period == 34 || period == 32)) ? super.isIgnored() : true;
	}
}
