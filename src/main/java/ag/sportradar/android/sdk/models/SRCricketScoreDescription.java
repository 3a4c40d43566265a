/*
 * Immutable-style holder pairing a team with an integer score value, a value type and a
 * description type; all four are set once by the constructor and exposed only through getters.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstCricketScoreDescriptionType;
import ag.sportradar.android.sdk.enums.SRConstCricketScoreValueType;

public class SRCricketScoreDescription {
	private SRTeamBase team;
	private int value;
	private SRConstCricketScoreValueType valueType;
	private SRConstCricketScoreDescriptionType descriptionType;

    /**
     * Package-private, so only code in this package can create descriptions.
     */
    SRCricketScoreDescription(SRTeamBase team, int value, SRConstCricketScoreValueType valueType, SRConstCricketScoreDescriptionType descriptionType) {
		this.team = team;
		this.value = value;
		this.valueType = valueType;
		this.descriptionType = descriptionType;
	}

	public SRTeamBase getTeam() {
		return team;
	}

	public int getValue() {
		return value;
	}

	public SRConstCricketScoreValueType getValueType() {
		return valueType;
	}

	public SRConstCricketScoreDescriptionType getDescriptionType() {
		return descriptionType;
	}
}
