package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRPointFlowStructureGroup;

/**
 * Interface representing listener for Point Flow structure changes
 */
public interface ISRPointFlowStructureListener {

    /**
     * Called when new group has been added to the flow
     *
     * @param group new group added
     */
    void groupAdded(SRPointFlowStructureGroup group);

    /**
     * Called when a group has been modified
     *
     * @param group modified group
     */
    void groupModified(SRPointFlowStructureGroup group);
}
