/*
 * Pairs each score type with an integer code; parseScoreType scans values() for a match, so
 * unknown ids like 7 fall back to DEFAULT.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstGameScoreType {
	DEFAULT(0), 
	
	ACE(1), 
	
	DOUBLE_FAULT(2);
	
	private int type;
	
	private SRConstGameScoreType(int type) {
		this.type = type;
	}
	
	public int getGameScoreType() {
		return this.type;
	}
	
	public static SRConstGameScoreType parseScoreType(int typeId) {
		for (SRConstGameScoreType scoreType : values()) {
			if (scoreType.type == typeId) {
				
				return scoreType;
			}
		}
		
		return DEFAULT;
	}
}
