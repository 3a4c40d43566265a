package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstTeamForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Head to head data
 */
public class SRHead2Head extends SRObject {
    /**
     * Head-to-head data for two teams. Each team's form list is derived from its previous matches
     * whenever those are set.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Team 1
     */
    private SRTeamBase team1;
    /**
     * Team 2
     */
    private SRTeamBase team2;

    /**
     * Team 1 form
     */
    protected List<SRConstTeamForm> team1Form;
    /**
     * Team 2 form
     */
    protected List<SRConstTeamForm> team2Form;

    /**
     * Team 1 next matches
     */
    protected List<SRMatch> nextMatchesTeam1;
    /**
     * Team 2 next matches
     */
    protected List<SRMatch> nextMatchesTeam2;

    /**
     * Team 1 previous matches
     */
    protected List<SRMatch> previousMatchesTeam1;
    /**
     * Team 2 previous matches
     */
    protected List<SRMatch> previousMatchesTeam2;

    /**
     * Recent matches between team1 and team2
     */
    protected List<SRMatch> recentVersusMatches;

    /**
     * Table comparison
     */
    protected SRMatchTableComparison tableComparison;

    /**
     * The two teams decide whose point of view the form lists take, so they must match the matches
     * passed in later.
     */
    public SRHead2Head(SRTeamBase team1, SRTeamBase team2){
        super();
        this.team1 = team1;
        this.team2 = team2;
    }

    /**
     * Returns team 1 form
     * @return team 1 form
     */
    public List<SRConstTeamForm> getTeam1Form(){
        return team1Form;
    }
    /**
     * Returns team 2 form
     * @return team 2 form
     */
    public List<SRConstTeamForm> getTeam2Form(){
        return team2Form;
    }
    /**
     * Returns next matches for team 1
     * @return next matches for team 1
     */
    public List<SRMatch> getNextMatchesTeam1(){
        return nextMatchesTeam1;
    }
    public void setNextMatchesTeam1(List<SRMatch> matches){
        this.nextMatchesTeam1 = matches;
    }
    /**
     * Returns next matches for team 2
     * @return next matches for team 2
     */
    public List<SRMatch> getNextMatchesTeam2(){
        return nextMatchesTeam2;
    }
    public void setNextMatchesTeam2(List<SRMatch> matches){
        this.nextMatchesTeam2 = matches;
    }
    /**
     * Returns previous matches for team 1
     * @return previous matches for team 1
     */
    public List<SRMatch> getPreviousMatchesTeam1(){
        return previousMatchesTeam1;
    }
    /**
     * Rebuilds team1Form from the given matches. Null clears the form. An existing list is cleared
     * and reused, so a list already returned by getTeam1Form changes too.
     */
    public void setPreviousMatchesTeam1(List<SRMatch> matches){
        this.previousMatchesTeam1 = matches;

        if (this.previousMatchesTeam1 == null) {
            this.team1Form = null;
        } else {
            if (this.team1Form == null) this.team1Form = new ArrayList<>();
            else this.team1Form.clear();

            // Every match needs a non-null team1, since its id is read before the result check.
            for (SRMatch m : matches) {
                // The team counts as home when it is the match's team1, and otherwise as away.
                // Results are stored from team1's side, so an away result is inverted.
                boolean home = m.team1.getTeamId() == team1.getTeamId();
                // Matches without a result are skipped, so the form can be shorter than the match
                // list.
                if (m.result != null) {
                    // Example: a 2-1 result is a win when home and a loss when away. Equal scores
                    // are a draw.
                    SRConstTeamForm res = SRConstTeamForm.TEAM_FORM_DRAW;
                    if (m.result.team1 > m.result.team2) {
                        if (home) res = SRConstTeamForm.TEAM_FORM_WIN;
                        else res = SRConstTeamForm.TEAM_FORM_LOSE;
                    } else if (m.result.team1 < m.result.team2) {
                        if (home) res = SRConstTeamForm.TEAM_FORM_LOSE;
                        else res = SRConstTeamForm.TEAM_FORM_WIN;
                    }
                    this.team1Form.add(res);
                }
            }
        }
    }
    /**
     * Returns previous matches for team 2
     * @return previous matches for team 2
     */
    public List<SRMatch> getPreviousMatchesTeam2(){
        return this.previousMatchesTeam2;
    }
    /**
     * Same rules as setPreviousMatchesTeam1, seen from team2.
     */
    public void setPreviousMatchesTeam2(List<SRMatch> matches){
        this.previousMatchesTeam2 = matches;

        if(this.previousMatchesTeam2 == null) {
            this.team2Form = null;
            return;
        }

        if(this.team2Form == null) this.team2Form = new ArrayList<>();
        else this.team2Form.clear();

        for(SRMatch m : matches) {
            boolean home = m.team1.getTeamId() == team2.getTeamId();
            if(m.result != null) {
                SRConstTeamForm res = SRConstTeamForm.TEAM_FORM_DRAW;
                if(m.result.team1 > m.result.team2) {
                    if(home) res = SRConstTeamForm.TEAM_FORM_WIN;
                    else res = SRConstTeamForm.TEAM_FORM_LOSE;
                }
                else if(m.result.team1 < m.result.team2) {
                    if(home) res = SRConstTeamForm.TEAM_FORM_LOSE;
                    else res = SRConstTeamForm.TEAM_FORM_WIN;
                }
                this.team2Form.add(res);
            }
        }
    }

    /**
     * Returns recent matches between team1 and team2
     * @return recent matches between team1 and team2
     */
    public List<SRMatch> getRecentVersusMatches() {
        return recentVersusMatches;
    }
    public void setRecentVersusMatches(List<SRMatch> recentVersusMatches) {
        this.recentVersusMatches = recentVersusMatches;
    }

    /**
     * Returns table comparison
     * @return table comparison
     */
    public SRMatchTableComparison getTableComparison() {
        return tableComparison;
    }
    public void setTableComparison(SRMatchTableComparison tableComparison) {
        this.tableComparison = tableComparison;
    }
}
