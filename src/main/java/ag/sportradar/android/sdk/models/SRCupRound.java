package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;
import android.util.SparseArray;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cup round
 */
public class SRCupRound extends SRObject {
	private static final long serialVersionUID = 1L;

	private SRCupRound parentCupRound;

    protected int cupRoundId;

	protected String name;

	protected String shortName;

	protected Date startDate;

	protected Date endDate;

    protected List<SRCupBlock> blocks;

    /**
     * Cup round constructor
     * @param dataJson Data
     * @param serverTime Server time
     * @param parentCupRound Parent cup round
     * @param teams Teams SparseArray
     * @param tournament Tournament object
     */
    public SRCupRound(JSONObject dataJson, long serverTime, SRCupRound parentCupRound, SparseArray<SRTeamBase> teams, SRTournament tournament) {

		// Set before the try, so it survives a parse error.
		this.parentCupRound = parentCupRound;

		try {
			final JSONObject roundJson = dataJson.getJSONObject("round");
			cupRoundId = roundJson.getInt("_id");
			name = roundJson.getString("name");
			shortName = roundJson.getString("shortname");

            Iterator<SRCupBlock> parentCupRoundIterator = null;
            if (parentCupRound != null) {
                parentCupRoundIterator = parentCupRound.getBlocks().iterator();
            }

            // Only blocks with type 1 are kept. Other entries are skipped and take no parent.
            blocks = new LinkedList<SRCupBlock>();
            JSONArray blocks_JSON = dataJson.getJSONArray("blocks");
            for (int i = 0; i < blocks_JSON.length(); i++) {
                JSONObject cupBlockJson = blocks_JSON.getJSONObject(i);

				boolean actualBlock = cupBlockJson.getInt("type") == 1;
				if (actualBlock) {
                    SRCupBlock pcb = null;
                	// A parent block is taken only when an even number of blocks has been added so
                	// far. For blocks 0 to 3, the parents are p0, null, p1, null. Once the parent
                	// round runs out of blocks, the rest get null.
                	if (parentCupRoundIterator != null && parentCupRoundIterator.hasNext() && blocks.size() % 2 == 0) {
                    	pcb = parentCupRoundIterator.next();
                    }
                	SRCupBlock cupBlock = new SRCupBlock(cupBlockJson, serverTime, teams, tournament);
                    cupBlock.setParent(pcb);
                    blocks.add(cupBlock);
					for (SRMatch match : cupBlock.getMatches())
					{
						// Dates span the earliest and latest match in all blocks. With no matches
						// both stay null, which makes SRCupRoster drop the round.
						if(startDate == null || match.getMatchDate().before(startDate))
						{
							this.startDate = match.getMatchDate();
						}
						if(endDate == null || match.getMatchDate().after(endDate))
						{
							this.endDate = match.getMatchDate();
						}
					}
				}
			}

		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SRCupRound. Details: " + e.getMessage());
		}
	}

	/**
	 * Get cup round id
	 * @return cup round id
	 */
	public int getCupRoundId() {
		return cupRoundId;
	}

	/**
	 * Get parent cup round
	 * @return Parent cup round
	 */
	public SRCupRound getParentCupRound() {
		return parentCupRound;
	}

	/**
	 * Get name
	 * @return Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get short name
	 * @return Short name
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * Get start date
	 * @return Start date
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Get end date
	 * @return End date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Get blocks
	 * @return Blocks
	 */
	public List<SRCupBlock> getBlocks() {
		return blocks;
	}
}
