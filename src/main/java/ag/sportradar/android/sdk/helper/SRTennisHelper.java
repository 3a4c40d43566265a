package ag.sportradar.android.sdk.helper;

/**
 * 
 * The helper class used for handling tennis scoreboards
 * 
 */
public class SRTennisHelper {

	/**
	 * Method for calculating points after a point has been awarded to a player
	 * 
	 * @param winingTeamPoints
	 *            Points of the player who won the previous point
	 * @param loosingTeamPoints
	 *            Points of the player who lost the previous point
	 * @param tieBreakInProgress
	 *            Returns whether the current set score is 6-6
	 * @return updated points for a given player after one point has been played
	 */
	public static int addPoint(int winingTeamPoints, int loosingTeamPoints,
			boolean tieBreakInProgress) {

	    // Scores are encoded as 0, 15, 30, 40, then 50 for advantage and 1000 for game won. Any
	    // other winning score returns 0.
	    int newPoints = 0;
		// base of a tie break
		if (tieBreakInProgress) {
			// In a tie-break points are counted plainly: 3 becomes 4.
			newPoints = winingTeamPoints + 1;
		} else {
			switch (winingTeamPoints) {
			case 0:
				newPoints = 15;
				break;
			case 15:
				newPoints = 30;
				break;
			case 30:
				newPoints = 40;
				break;
			case 40:
				// From 40, the winner takes the game if the opponent is below 40, gains advantage
				// at 40-40, and returns to 40 if the opponent held advantage.
				if (loosingTeamPoints < 40) {
					newPoints = 1000;
				} else if (loosingTeamPoints == 40) {
					newPoints = 50; // advantage
				} else if (loosingTeamPoints == 50) {
					newPoints = 40;
				}
				break;
			case 50:
				newPoints = 1000;
				break;
			}
		}
		return newPoints;
	}
	
	/**
	 * Check if the score points represents advantage
	 */
	public static boolean isGameAdvantage(int points){
		if(points == 50){
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the score points represents game winning
	 */
	public static boolean isGameWin(int points){
		if(points == 1000){
			return true;
		}
		return false;
	}
}
