/*
 * Odds market types with integer codes, resolved from incoming ids by parse.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstMatchOddType {
	
	MATCH_ODD_TPYE_UNKNOWN(0),
	
	MATCH_ODD_TPYE_TWO_WAY(1),
	
	MATCH_ODD_TPYE_THREE_WAY(2),
	
	MATCH_ODD_TPYE_OVER_UNDER(3),
	
	MATCH_ODD_TPYE_HANDICAP(5),
	
	MATCH_ODD_TPYE_MATCH_WINNER(13),
	
	MATCH_ODD_TPYE_HALF_TIME(21),
	
	MATCH_ODD_TPYE_CORRECT_SCORE(22),

	MATCH_ODD_TPYE_TWO_WAY_INC_OT(24);
	
	private int val;
	
	private SRConstMatchOddType(int val) {
		
		this.val = val;
	}

    public int getVal() {
        return val;
    }
	
	public static SRConstMatchOddType parse(int typeId) {
		
		// These ids are checked before the code scan, so parse(17) gives THREE_WAY though its own
		// code is 2.
		switch (typeId) {
			case 17: 
				return MATCH_ODD_TPYE_THREE_WAY;
				
			case 52:
				return MATCH_ODD_TPYE_CORRECT_SCORE;
		}
		
		for (SRConstMatchOddType oddType : values()) {
			if (oddType.getVal() == typeId) {
				return oddType;
			}
		}
		
		// Ids matching neither an alias nor a code, such as 4, give UNKNOWN.
		return MATCH_ODD_TPYE_UNKNOWN;
	}
}
