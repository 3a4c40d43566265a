/*
 * Holds one match's clock values parsed from a JSON time block (started, running, remaining,
 * played) and turns them into displayed hours, minutes, seconds and injury time for each sport.
 * The constructor picks per-sport period lengths and, for soccer and handball, a table from match
 * status to the periods already completed. merge takes newer server values, updateTime recomputes
 * the display fields from the server-corrected current time, and the two string methods format
 * those fields. Because both merge and updateTime zero the display fields first, the getters and
 * strings only show a real time after updateTime has run.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/// <summary>
/// Object containing match time data in sport specific format.
/// </summary>
public class SRMatchTime extends SRObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Seconds without an event update after which updateTime treats the feed as lost: handball,
	 * basketball and ice hockey clocks are stopped and soccer injury time is not shown.
	 */
	private static final int MAX_NO_UPDATE_SECONDS_BEFORE_WATCH_STOP = 180;
	/**
	 * Seconds without an event update (7200, two hours) after which updateTime computes nothing
	 * and leaves every display field at zero.
	 */
	private static final int MAX_NO_UPDATE_SECONDS_BEFORE_WATCH_FORCE_STOP = 7200;

	protected int mHours = 0;
	protected int mMinutes = 0;
	protected int mSeconds = 0;
	protected int mInjuryTime = 0;
	protected boolean mTimeCountdown = false;
	
	/**
	 * Start time in epoch seconds from the "started" key, -1 when absent; tennis uses it as a
	 * fallback and toCountingString treats any value other than -1 as data being present.
	 */
	protected long mStarted = -1;
	
	// used for Handball, Basketball, Ice Hockey, Futsal, etc.
	protected int mRemaining = -1;
	/**
	 * Both values are seconds, and -1 means the key was absent; handball counts up from played and
	 * is capped at played plus remaining.
	 */
	protected int mPlayed = -1;

	protected boolean mRunning = false;
	
	/**
	 * Server-corrected epoch seconds at which the clock was first seen running; 0 means not
	 * stamped yet, so the next updateTime call stamps the current time.
	 */
	private long mLastRunningStarted = 0;

	private SRMatch mMatch;
	/**
	 * Stays null for sports other than soccer, handball and ice hockey, and getPeriodLength then
	 * returns -1.
	 */
	private TimeHelper mTimeHelper = null;

	public SRMatchTime(SRMatch match, JSONObject rawTimeInfoData) {
		mMatch = match;

		// Each Period gives the full periods and extra periods that come before a status and
		// whether the clock runs in it; soccer (45/15 minutes) and handball (30/5) share the same
		// table, while ice hockey only gets lengths and counts down.
		switch (match.getSportId()) {
		case SPORT_SOCCER:
			mTimeHelper = new TimeHelper(45, 15);
			mTimeCountdown = false;
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF, new Period(0, 0, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_HALFTIME, new Period(1, 0, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF, new Period(1, 0, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_AWAITING_EXTRA_TIME, new Period(2, 0, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_FIRST_EXTRA, new Period(2, 0, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_EXTRA_TIME_HALFTIME, new Period(2, 1, false));
			// For soccer this gives an offset of 2*45 + 1*15 = 105 minutes, so the second extra
			// period starts its display at 105'.
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_SECOND_EXTRA, new Period(2, 1, true));
			// Both penalty statuses stop the clock, so the display freezes at the 2*45 + 2*15 =
			// 120 minute offset in soccer.
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_AWAITING_PENALTIES, new Period(2, 2, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_PENALTIES, new Period(2, 2, false));
			break;
		case SPORT_HANDBALL:
			mTimeHelper = new TimeHelper(30, 5);
			mTimeCountdown = false;
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF, new Period(0, 0, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_HALFTIME, new Period(1, 0, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF, new Period(1, 0, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_AWAITING_EXTRA_TIME, new Period(2, 0, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_FIRST_EXTRA, new Period(2, 0, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_EXTRA_TIME_HALFTIME, new Period(2, 1, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_SECOND_EXTRA, new Period(2, 1, true));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_AWAITING_PENALTIES, new Period(2, 2, false));
			mTimeHelper.periods.put(SRConstMatchStatuses.MATCHSTATUS_PENALTIES, new Period(2, 2, false));
			break;
		case SPORT_ICE_HOCKEY:
			mTimeCountdown = true;
			mTimeHelper = new TimeHelper(20, 17);
			break;
		default:
			break;
		}

		// Without raw data the clock stays not running and started, remaining and played stay -1.
		if (rawTimeInfoData != null) {
			mStarted = rawTimeInfoData.optLong("started", -1);
			mRunning = rawTimeInfoData.optBoolean("running", false);
			mRemaining = rawTimeInfoData.optInt("remaining", -1);
			mPlayed = rawTimeInfoData.optInt("played", -1);
		}
	}
	
	/**
	 * An update whose running, played and remaining values all match changes nothing apart from
	 * the match and the zeroed display, so mLastRunningStarted is kept and the extrapolation in
	 * updateTime goes on from the earlier stamp; mStarted is never merged.
	 */
	public void merge(SRMatchTime matchTime) {
		if (matchTime != null) {
			mMatch = matchTime.mMatch;
            
            // Reset time to 00:00 on every update (it will be recalculated in updateTime when needed)
            mHours = 0;
            mMinutes = 0;
            mSeconds = 0;
            mInjuryTime = 0;

            // check if something changed
            // if something changed -> update values
            // otherwise -> don't change anything as time has not been paused / stopped 
            if (mRunning != matchTime.mRunning
                    || mPlayed != matchTime.mPlayed
                    || mRemaining != matchTime.mRemaining) {
                mRunning = matchTime.mRunning;
                // A new remaining value while running clears the stamp so that the next updateTime
                // counts elapsed seconds from now against the new base; a change to running alone
                // leaves the stamp for updateTime to clear when stopped.
                if (mRemaining != matchTime.mRemaining) {
                        mRemaining = matchTime.mRemaining;
                        if (mRunning) {
                            mLastRunningStarted = 0;
                        }
                }
                mPlayed = matchTime.mPlayed;
            }
        }
	}

	/**
	 * Period and extra-period lengths in minutes, plus the status-to-Period table used by the
	 * soccer branch of updateTime.
	 */
	private static class TimeHelper extends SRObject {
		private static final long serialVersionUID = 1L;
		public int periodLength; // in minutes
		public int extraLength; // in minutes
		public Map<SRConstMatchStatuses, Period> periods;

		public TimeHelper(int periodLength, int extraLength) {
			this.periodLength = periodLength;
			this.extraLength = extraLength;
			periods = new HashMap<SRConstMatchStatuses, SRMatchTime.Period>();
		}
	}

	/**
	 * Describes one match status: how many regular and extra periods are already complete, and
	 * whether the clock runs during it.
	 */
	private static class Period extends SRObject {
		private static final long serialVersionUID = 1L;
		public int previousPeriods;
		public int previousExtras;
		public boolean timeRunning;

		public Period(int previousPeriods, int previousExtras, boolean timeRunning) {
			this.previousPeriods = previousPeriods;
			this.previousExtras = previousExtras;
			this.timeRunning = timeRunning;
		}
	}

	public int getHours() {
		return mHours;
	}
	
	public int getInjuryTime() {
	    return mInjuryTime;
	}

	public int getMinutes() {
		return mMinutes;
	}

	public int getSeconds() {
		return mSeconds;
	}
	
	public boolean isRunning() {
        return mRunning;
    }
	
	public boolean isTimeCountdown() {
        return mTimeCountdown;
    }

	// recalculates the displayed time from the server-corrected current time
	void updateTime(long periodStartTime, long lastEventUpdate) {
	    // The fields are cleared first so that every early return below leaves the display at
	    // zero.
	    mHours = 0;
        mMinutes = 0;
        mSeconds = 0;
	    mInjuryTime = 0;
	    
	    SRConfigManager.ServerTime time = SRConfigManager.getInstance().getServerTime();
	    
		// Stops when there is no match, no period start time, or no server time yet.
		if (mMatch == null || periodStartTime < 1 || time.server < 1) {
			return;
		}

		// Device epoch seconds shifted by localDiff onto the server clock; every elapsed value
		// below is measured against this.
		long realTime = new Date().getTime() / 1000 + time.localDiff;
		
		// A lastEventUpdate of -1 turns off both checks; for example, a last update 7300 s ago
		// forces a stop, while one 200 s ago only counts as connection-less.
		boolean connectionLessForceStop = lastEventUpdate > -1
		        && realTime - lastEventUpdate > MAX_NO_UPDATE_SECONDS_BEFORE_WATCH_FORCE_STOP;
		
		if (!connectionLessForceStop) {
    		boolean connectionLess = lastEventUpdate > -1
    		        && realTime - lastEventUpdate > MAX_NO_UPDATE_SECONDS_BEFORE_WATCH_STOP;
    		
    		// The stamp is set only once per running stretch, so later calls measure a growing
    		// interval from the same moment.
    		if (mRunning && mLastRunningStarted == 0) {
    		    mLastRunningStarted = realTime;
    		} else if (!mRunning) {
    		    mLastRunningStarted = 0;
                // TODO: set injury time paused if running is paused
            }

    		switch (mMatch.getSportId()) {
    		case SPORT_SOCCER:
    		    // Soccer always reports running and works its time out from the period start, not
    		    // from the feed's running flag.
    		    mRunning = true;
    			// time elapsed in seconds since start of the current period
    			int timeSinceStartInS = (int) (realTime - periodStartTime);
    			
    			int preM = timeSinceStartInS / 60;
    			int preS = timeSinceStartInS % 60;
    			
    			int teM = 0;
    			
    			// A status missing from the table leaves period null, so minutes, seconds and
    			// injury time all stay zero.
    			Period period = mTimeHelper.periods.get(mMatch.getStatus().getId());
    			if (period != null) {
                	int m = period.previousPeriods * mTimeHelper.periodLength;
                	m += period.previousExtras * mTimeHelper.extraLength;
                	// Statuses where the clock is stopped show only the offset of the completed
                	// periods, e.g. soccer halftime shows 45:00.
                	if (!period.timeRunning) {
                		preM = 0;
                		preS = 0;
                	} else  {
                		int maxTime = -1;
                		
                		// Regular periods are capped once preM reaches periodLength, extra periods
                		// only once it exceeds extraLength; for example, 47:30 into the second
                		// half gives maxTime 45, teM = 2*60+30 = 150 seconds, and then minutes
                		// 45+45 = 90 and seconds 0.
                		if (period.previousPeriods < 2) {
                			if (preM >= mTimeHelper.periodLength)
                				maxTime = mTimeHelper.periodLength;
                		} else {
                			if (preM > mTimeHelper.extraLength)
                				maxTime = mTimeHelper.extraLength;
                		}
                		
                		if (maxTime != -1) {
                			teM = (preM - maxTime) * 60 + preS;
                			preM = maxTime;
                			preS = 0;
                		}
                	}
                	preM += m;
                    
                    mMinutes = preM;
                    mSeconds = preS;
                    
                    if (!connectionLess) {
                        mInjuryTime = teM;
                    }
                }
                
    			break;
    		case SPORT_HANDBALL:
    		    if (connectionLess) {
                    // TODO: check with Backend than this is ok
                    // when there is no connection we set this to false so match time stops
                    mRunning = false;
    		    }
    		    
    		    // Counts up from played by the seconds since the stamp; for example, played 1200,
    		    // remaining 600 and 30 s elapsed give 1230, which is shown as 20:30.
    		    int currentGameTimeHandball = mPlayed;
                if (mRunning)
                {
                    if ((realTime - mLastRunningStarted) > 0)
                    {
                        currentGameTimeHandball = (int) (currentGameTimeHandball + (realTime - mLastRunningStarted));
                    }
                }
                if (currentGameTimeHandball > mPlayed + mRemaining)
                {
                    currentGameTimeHandball = mPlayed + mRemaining;
                }
                // Splits the total seconds into whole minutes and the leftover seconds.
                mMinutes = (int) Math.floor((double)(currentGameTimeHandball / 60));
                mSeconds = currentGameTimeHandball - (mMinutes * 60);
                
    		    break;
    		case SPORT_BASKETBALL:
    		case SPORT_ICE_HOCKEY:
    			if (connectionLess) {
    				// TODO: check with Backend than this is ok
    				// when there is no connection we set this to false so match time stops
                    mRunning = false;
    			}
    			
    		    // Counts down from remaining by the seconds since the stamp, never below zero; for
    		    // example, remaining 300 with 45 s elapsed gives 255, shown as 04:15.
    		    int currentGameTime = mRemaining;
                if (mRunning)
                {
                    if ((realTime - mLastRunningStarted) > 0)
                    {
                        currentGameTime = (int) (currentGameTime - (realTime - mLastRunningStarted));
                        if (currentGameTime < 0)
                        {
                            currentGameTime = 0;
                        }
                    }
                }
                mMinutes = (int) Math.floor((double)(currentGameTime / 60));
                mSeconds = currentGameTime - (mMinutes * 60);
                
    			break;
    		case SPORT_FUTSAL:
    		    // shows the remaining time as received
    		    mMinutes = (int) Math.floor((double)(mRemaining / 60));
    		    mSeconds = mRemaining - (mMinutes * 60);
    		    break;
    		case SPORT_TENNIS:
    		    mRunning = true;
    		    // Elapsed seconds come from played if it is positive, else from the started time,
    		    // else from the match date; for example, 5400 s becomes hours 1 and minutes 30.
    		    int timeTakenSec = 0;
    		    if (mPlayed > 0)
    		    {
                    timeTakenSec = mPlayed;
    		    }
    		    else if (mStarted != -1) { // If started time is available, use it.
                    timeTakenSec = (int) (realTime - mStarted);
    		    } else {
        		    timeTakenSec = (int) (realTime - mMatch.matchDate.getTime() / 1000); 
    		    }
    		    
    		    mHours = (timeTakenSec / 3600 % 24);
                mMinutes = (timeTakenSec / 60 % 60);
                break;
    		default:
    		    // Other sports show the time since the match date, split into hours (wrapping at
    		    // 24), minutes and seconds.
    		    mRunning = true;
    			// calculate time elapsed since match start
    			Date matchDate = mMatch.getMatchDate();
    			Date currentDate = new Date(realTime * 1000);
    			int differenceMillis = (int) (currentDate.getTime() - matchDate.getTime());
    			
    			mHours = differenceMillis / (1000 * 60 * 60) % 24;
                mMinutes = differenceMillis / (1000 * 60) % 60;
                mSeconds = differenceMillis / 1000 % 60;
    			break;
    		}
		}
	}

	// ensures format in the form "45'"
	public String toFriendlyString() {
		// Soccer and every other non-tennis sport show whole minutes with an apostrophe; tennis
		// shows the hours and minutes as HH:MM.
		switch (mMatch.getSportId()) {
		case SPORT_SOCCER:
			return mMinutes + "'";
		case SPORT_TENNIS:
			return String.format("%02d:%02d", mHours, mMinutes);
		default:
			return mMinutes + "'";
		}
	}

	// ensures format in the form "00:00"
	public String toCountingString() {
		
		// A live match with no started, remaining or played value and a stopped clock shows
		// "--:--"; any other case shows MM:SS, or HH:MM for tennis, e.g. 90 minutes gives "90:00".
		if (mMatch.liveMatch) {
			// update status in live matches only
			boolean zeroTime = false;
			if (mStarted != -1) {
				// time is by default zero for that request
			} else if (mRemaining != -1) {
				// time is by default zero for that request
			} else if (mPlayed != -1) {
				// time is by default zero for that request
			} else {
				if (!mRunning) {
					// displays "--:--" as there is no data
					zeroTime = true;
				}
			}
		    if (zeroTime) {
		        return "--:--";
		    }
		}

		switch (mMatch.getSportId()) {
		case SPORT_TENNIS:
			return String.format("%02d:%02d", mHours, mMinutes);
		default:
			return String.format("%02d:%02d", mMinutes, mSeconds);
		}
	}
	
	int getPeriodLength()
	{
	    // Returns the period length in seconds, e.g. 2700 for soccer and 1200 for ice hockey, or
	    // -1 when the sport has no helper.
	    return mTimeHelper != null ? mTimeHelper.periodLength * 60 : -1;
	}
}
