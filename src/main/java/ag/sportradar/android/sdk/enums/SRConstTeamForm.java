/*
 * A team form result coded as -1 for a loss, 0 for a draw and 1 for a win.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstTeamForm {

    TEAM_FORM_LOSE(-1),
    TEAM_FORM_DRAW(0),
    TEAM_FORM_WIN(1);

    private int val;

    SRConstTeamForm(int val) {
        this.val = val;
    }
}
