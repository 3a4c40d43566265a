/*
 * Match situations with integer codes, from 0 for invalid up to 3 for dangerous.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstMatchSituation {
	SITUATION_INVALID(0),
	
	SITUATION_ATTACKING(1),
	
	SITUATION_SAFE(2),
	
	SITUATION_DANGEROUS(3);
	
	private int val;
	
	private SRConstMatchSituation(int val) {
		
		this.val = val;
	}
}
