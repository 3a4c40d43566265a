package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.interfaces.ISRPointFlowStructureListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is an abstract handler for sport specific implementation of Point-by-Point functionality.
 * It is responsible for keeping the overall point flow structure.
 */
public abstract class SRPointFlowStructure extends SRObject {

    /**
     * Groups stay in creation order. pointItems is a linked map, so its iteration follows
     * insertion too.
     */
    protected List<SRPointFlowStructureGroup> groups = new LinkedList<SRPointFlowStructureGroup>();
    protected Map<SRPointFlowStructureGroup, List<SRPointFlowStructureItem>> pointItems = new LinkedHashMap<SRPointFlowStructureGroup, List<SRPointFlowStructureItem>>();
    /**
     * Excluded from serialization.
     */
    protected transient List<ISRPointFlowStructureListener> listeners = new LinkedList<ISRPointFlowStructureListener>();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new LinkedList<ISRPointFlowStructureListener>();
    }


    public SRPointFlowStructure(List<SREvent> events) {
        // This calls the subclass update before the subclass's own field initializers have run,
        // and passes no current group.
        update(events, null);
    }

    /**
     * Gets all available groups.
     *
     * @return List of groups
     */
    public List<SRPointFlowStructureGroup> getGroups() {
        return groups;
    }

    /**
     * Gets items for a certain group.
     *
     * @param group The group to get items for
     * @return List of items in the group
     */
    public List<SRPointFlowStructureItem> getItemsForGroup(SRPointFlowStructureGroup group) {
        // Returns null for a group that has no items.
        return pointItems.get(group);
    }

    /**
     * Add a listener to this {@link SRPointFlowStructure}.
     *
     * @param listener The listener to add
     */
    void addPointFlowStructureListener(ISRPointFlowStructureListener listener) {
        // Duplicates are ignored, as judged by equals.
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    /**
     * Remove a listener from this {@link SRPointFlowStructure}.
     *
     * @param listener The listener to remove
     */
    void removePointFlowStructureListener(ISRPointFlowStructureListener listener) {
        this.listeners.remove(listener);
    }


    /**
     * Checks if there's any active group available in this point flow.
     *
     * @return <em>true</em> if there's at least one active group.
     */
    public boolean hasActiveGroup() {
        for (SRPointFlowStructureGroup item : groups)
            if (item.active)
                return true;
        return false;
    }

    /**
     * Updates the structure with the given events, continuing from the last group.
     * Does nothing if there are no groups yet.
     *
     * @param events Events to use for the update
     */
    public void update(List<SREvent> events) {
        // Nothing happens until at least one group exists.
        if (groups == null || groups.size() <= 0)
            return;

        // Continues from the most recently added group.
        update(events, groups.get(groups.size() - 1));
    }

    /**
     * Create all {@link SRPointFlowStructureGroup} and {@link SRPointFlowStructureItem} items
     * based on the available {@link SREvent}.
     *
     * @param events       Events to use for creation
     * @param currentGroup The {@link SRPointFlowStructureGroup} to build point flow for.
     */
    protected abstract void update(List<SREvent> events, SRPointFlowStructureGroup currentGroup);
}
