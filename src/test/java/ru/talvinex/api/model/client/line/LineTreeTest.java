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

    static JSONObject outcome(long id, String title, String value) throws JSONException {
        return node("Outcome", id, title).put("Value", value);
    }

    /** An event with a full-time block holding a win group, and a live full-time score */
    static JSONObject event(long id, String winValue) throws JSONException {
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
        JSONObject json = node("Line", 0, null,
                node("SType", 33, "Football",
                        node("Topic", 7, "League", event(5, "1.85"))));
        Line line = new Line(json, true, false);

        Outcome outcome = (Outcome) line.getItemByNid("5001");
        assertNotNull(outcome);
        Group group = (Group) outcome.getParent(Group.class);
        Block block = (Block) outcome.getParent(Block.class);
        Event event = (Event) outcome.getParent(Event.class);
        assertTrue(group.isWin());
        assertTrue(block.isFullTime());
        assertSame(group, block.getSortedChildren().get(0));
        assertEquals("A", event.getTeam1());
        assertEquals(1495305000000L, event.getFinBetDate().getTime());
        assertTrue(event.isLive());
        assertEquals("2", event.getFullTimeScore().getScoreTeam1());
        assertTrue(event.isLiveEnabled());
        assertSame(event.getParent(Topic.class), event.getParent());
        assertEquals(33, event.getParent(Type.class).getId());
    }

    @Test
    public void mergingNewBlocksUpdatesTheOutcomes() throws JSONException {
        Event event = new Event(event(5, "1.85"), true);
        assertFalse(event.isChildUpdated());

        Event update = new Event(event(5, "2.40"), true);
        event.updateChildren(update.getBlocks(), false);

        Outcome outcome = (Outcome) event.getItemByNid("5001");
        assertEquals("2.40", outcome.getValue());
        assertEquals(Outcome.UpdateState.Incremented, outcome.getState());
        assertTrue(event.isChildUpdated());

        // Blocks missing from a full update are dropped.
        event.updateChildren(Collections.singletonList(new Block(node("Block", 99, "Half"), true)), false);
        assertEquals(1, event.getBlocks().size());
        assertEquals("99", event.getBlocks().iterator().next().getNid());
    }
}
