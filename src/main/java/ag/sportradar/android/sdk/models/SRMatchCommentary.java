package ag.sportradar.android.sdk.models;

import java.util.List;

/**
 * Match commentary information holder (hints and fun facts)
 */
public class SRMatchCommentary extends SRObject {
    private static final long serialVersionUID = 1L;
    /**
     * Parent match
     */
    protected SRMatch match;
    /**
     * List of hints related to match
     */
    protected List<SRMatchPhrase> comments;
    /**
     * List of fun facts related to match
     */
    protected List<SRMatchPhrase> funFacts;

    /**
     * Comments and fun facts stay null until the package-private setters fill them.
     */
    public SRMatchCommentary(SRMatch match){
        super();
        this.match = match;
    }

    /**
     * Returns list of hints related to match
     * @return list of hints related to match
     */
    public List<SRMatchPhrase> getComments(){
        return comments;
    }
    /**
     * Stores the given list itself, so later changes to it show through getComments.
     */
    void setComments(List<SRMatchPhrase> comments) {
        this.comments = comments;
    }

    /**
     * Returns list of fun facts related to match
     * @return list of fun facts related to match
     */
    public List<SRMatchPhrase> getFunFacts() {
        return funFacts;
    }
    void setFunFacts(List<SRMatchPhrase> funFacts) {
        this.funFacts = funFacts;
    }
}
