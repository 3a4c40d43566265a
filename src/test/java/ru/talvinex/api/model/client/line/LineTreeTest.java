/*
 * Builds org.json trees of line nodes by hand and checks that Line and Event parse them, link each
 * node to its parents, and apply merges and delta entries. Each node carries a ttl naming its
 * kind, a numeric Id, the same number as its string nid, and its children under nsub. The helpers
 * node, outcome and event compose these, so ids nest by tens: event 5, block 50, group 500,
 * outcomes 5001 and 5002, and score 51. Lookups go by nid through getItemByNid, and parents are
 * found by class through getParent.
 */
package ru.talvinex.api.model.client.line;

import android.app.Application;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineTreeTest {

    /**
     * Title is left out when title is null, and nsub is left out when there are no children, so a
     * leaf node has no nsub key at all rather than an empty array.
     */
    static JSONObject node(String ttl, long id, String title, JSONObject... children) throws JSONException {
        JSONObject obj = new JSONObject().put("ttl", ttl).put("Id", id).put("nid", String.valueOf(id));
        if (title != null) {
            obj.put("Title", title);
        }
        if (children.length > 0) {
            JSONArray nsub = new JSONArray();
            for (JSONObject child : children) {
                nsub.put(child);
            }
            obj.put("nsub", nsub);
        }
        return obj;
    }

    /**
     * An outcome is a leaf whose coefficient goes in Value as a string, for example outcome(5001,
     * "1", "1.85").
     */
    static JSONObject outcome(long id, String title, String value) throws JSONException {
        return node("Outcome", id, title).put("Value", value);
    }

    /** An event with a full-time block holding a win group, and a live full-time score */
    static JSONObject event(long id, String winValue) throws JSONException {
        // Ids derive from the event's id: for id 5 the block is 50, the group 500, its outcomes
        // 5001 (carrying winValue) and 5002, and the score 51. The block and the score share Part
        // FULLTIME, which the full-time checks rely on.
        return node("SEvent", id, "A - B",
                node("Block", id * 10, "Match",
                        node("Group", id * 100, "Win",
                                outcome(id * 1000 + 1, "1", winValue),
                                outcome(id * 1000 + 2, "2", "2.10")).put("Type", "WIN")).put("Part", "FULLTIME"),
                node("Score", id * 10 + 1, null).put("Part", "FULLTIME").put("ScoreTeam1", "2")
                        .put("ScoreTeam2", "1").put("Type", "live"))
                .put("Team1", "A").put("Team2", "B").put("FinBetDate", "2017-05-20T18:30:00");
    }

    @Test
    public void parsesTheWholeTreeDownToOutcomes() throws JSONException {
        // The event is wrapped in Topic 7 under SType 33 under a Line root, which is the nesting
        // the parent lookups walk back through.
        JSONObject json = node("Line", 0, null,
                node("SType", 33, "Football",
                        node("Topic", 7, "League", event(5, "1.85"))));
        Line line = new Line(json, true, false);

        // 5001 is the event's first outcome, found from the root by its string nid.
        Outcome outcome = (Outcome) line.getItemByNid("5001");
        assertNotNull(outcome);
        Group group = (Group) outcome.getParent(Group.class);
        Block block = (Block) outcome.getParent(Block.class);
        Event event = (Event) outcome.getParent(Event.class);
        assertTrue(group.isWin());
        assertTrue(block.isFullTime());
        // With only one group in the block, the first entry of the sorted list is that group.
        assertSame(group, block.getSortedChildren().get(0));
        assertEquals("A", event.getTeam1());
        // FinBetDate's text is parsed into a Date, and the test expects exactly this epoch value
        // in milliseconds.
        assertEquals(1495305000000L, event.getFinBetDate().getTime());
        assertTrue(event.isLive());
        assertEquals("2", event.getFullTimeScore().getScoreTeam1());
        assertTrue(event.isLiveEnabled());
        // The direct parent is the Topic, so the class lookup and the plain parent must agree.
        assertSame(event.getParent(Topic.class), event.getParent());
        assertEquals(33, event.getParent(Type.class).getId());
    }

    @Test
    public void aTotalsTitleKeepsAWholeLineAndOnlyADecimalLosesItsTrailingZero() throws JSONException {
        JSONObject event = event(5, "1.85");
        // Adds two TTL groups to the first block's nsub, each with an AdValue on its outcome.
        // Index 0 of the event's nsub is the block and index 1 is the score.
        event.getJSONArray("nsub").getJSONObject(0).getJSONArray("nsub")
                .put(node("Group", 501, "Total", outcome(5011, "Over", "1.90").put("AdValue", "10")).put("Type", "TTL"))
                .put(node("Group", 502, "Total 2", outcome(5021, "Over", "1.95").put("AdValue", "1.50")).put("Type", "TTL"));
        Line line = new Line(node("Line", 0, null, node("SType", 33, "Football", node("Topic", 7, "League", event))), true, false);

        // A whole AdValue of 10 stays as (10), while 1.50 is shown as (1,5), with the trailing
        // zero dropped and a comma as the separator.
        assertEquals("Total (10)", ((Group) line.getItemByNid("501")).getITLTitle());
        assertEquals("Total 2 (1,5)", ((Group) line.getItemByNid("502")).getITLTitle());
    }

    @Test
    public void mergingNewBlocksUpdatesTheOutcomes() throws JSONException {
        // The two events are parsed independently with the same ids and differ only in outcome
        // 5001's value, 1.85 and then 2.40.
        Event event = new Event(event(5, "1.85"), true);
        assertFalse(event.isChildUpdated());

        Event update = new Event(event(5, "2.40"), true);
        // Merging the update's blocks matches nodes by nid, so outcome 5001 takes the new value
        // and its rise from 1.85 to 2.40 is marked Incremented.
        event.updateChildren(update.getBlocks(), false);

        Outcome outcome = (Outcome) event.getItemByNid("5001");
        assertEquals("2.40", outcome.getValue());
        assertEquals(Outcome.UpdateState.Incremented, outcome.getState());
        assertTrue(event.isChildUpdated());

        // Blocks missing from a full update are dropped.
        event.updateChildren(Collections.singletonList(new Block(node("Block", 99, "Half"), true)), false);
        // Block 50 is gone and 99 is the only block left.
        assertEquals(1, event.getBlocks().size());
        assertEquals("99", event.getBlocks().iterator().next().getNid());
    }

    @Test
    public void aDeltaEntryClosesAndOpensTheOutcomesGroupsBlocksAndScoresUnderItsNode() throws JSONException {
        Event event = new Event(event(5, "1.85"), true);
        Group group = (Group) event.getItemByNid("500");
        // Here nsub is an object holding deleted nids and created nodes, not an array of children.
        // 5002 leaves and 5003 joins, so the count stays at 2 (5001 and 5003).
        group.updateWithJSON(node("Group", 500, null).put("nsub", new JSONObject()
                .put("deleted", new JSONArray().put("5002")).put("created", new JSONArray().put(outcome(5003, "X", "3.10")))));
        assertEquals(2, group.getChildrenCount());
        assertTrue(event.getItemByNid("5002") == null);
        // A created node is linked to the node the delta entry was applied to.
        assertSame(group, event.getItemByNid("5003").getParent());

        Block block = (Block) event.getItemByNid("50");
        // Deleting group 500 and creating 501 leaves 501 as the block's only child, and its
        // outcome 5011 reaches the block through the new group.
        block.updateWithJSON(node("Block", 50, null).put("nsub", new JSONObject().put("deleted", new JSONArray().put("500"))
                .put("created", new JSONArray().put(node("Group", 501, "Total", outcome(5011, "Over", "1.90"))))));
        assertEquals("501", block.getSortedChildren().get(0).getNid());
        assertEquals(1, block.getChildrenCount());
        assertSame(block, event.getItemByNid("5011").getParent(Block.class));
        // The block's own LiveEnabled is taken from its entry, and kept by an entry without it.
        assertTrue(block.isLiveEnabled());
        block.updateWithJSON(node("Block", 50, null).put("LiveEnabled", "false"));
        assertFalse(block.isLiveEnabled());
        block.updateWithJSON(node("Block", 50, null));
        assertFalse(block.isLiveEnabled());

        // An event's deleted nids leave its blocks or its scores; created ones are told apart by ttl.
        event.updateWithJSON(node("SEvent", 5, null).put("nsub", new JSONObject().put("deleted", new JSONArray().put("50").put("51"))
                .put("created", new JSONArray().put(node("Block", 52, "Half")).put(node("Score", 53, null).put("Part", "PERIOD1")))));
        // 50 leaves the blocks and 51 leaves the scores. The created Block entry lands among the
        // blocks and the Score entry with Part PERIOD1 among the scores.
        assertEquals("52", event.getBlocks().iterator().next().getNid());
        assertEquals("53", event.getScores().iterator().next().getNid());
        assertEquals(2, event.getChildren().size());
        // The removed block is unlinked from the event.
        assertTrue(block.getParent() == null);
    }
}
