/*
 * Tests the filter strings LineFilterUtils builds from a Topic parsed from JSON. node builds a
 * tree node with ttl, Id, nid, Position and its nsub children, and group adds a market Type to a
 * Group node. topic() builds topic 7 with events 5 and 6, and both tests compare exact strings, so
 * the order of the parts matters.
 */
package ru.talvinex.utils;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.talvinex.api.model.client.line.Topic;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineFilterUtilsTest {

    private static JSONObject node(String ttl, long id, JSONObject... children) throws JSONException {
        JSONArray nsub = new JSONArray();
        for (JSONObject child : children) {
            nsub.put(child);
        }
        // nid is the id as a string and Position equals the id, so siblings are ordered as their
        // ids are.
        return new JSONObject().put("ttl", ttl).put("Id", id).put("nid", String.valueOf(id))
                .put("Position", id).put("nsub", nsub);
    }

    private static JSONObject group(long id, String type) throws JSONException {
        return node("Group", id).put("Type", type);
    }

    /**
     * Event 5 starts later and has a half block before its full-time block; event 6 has only a
     * special block.
     */
    private static Topic topic() throws JSONException {
        JSONObject event5 = node("SEvent", 5,
                node("Block", 50).put("Part", "FIRSTHALF"),
                node("Block", 51, group(510, "WIN"), group(511, "TTL"), group(512, "TTL"),
                        group(513, "HAN"), group(514, "DBL"), group(515, "ODD")).put("Part", "FULLTIME"))
                .put("FinBetDate", "2017-05-20T18:30:00");
        JSONObject event6 = node("SEvent", 6,
                node("Block", 60, group(600, "OTH")).put("Part", "SPECIAL"))
                .put("FinBetDate", "2017-05-20T16:00:00");
        return new Topic(node("Topic", 7, event5, event6), true, false);
    }

    @Test
    public void lightFilterAsksTwoLevelsOfEveryEventInDateOrder() throws JSONException {
        // Event 6 (FinBetDate 16:00) comes before event 5 (18:30), each with "_2". A topic with no
        // events gives an empty string.
        assertEquals("filter=6_2&filter=5_2", LineFilterUtils.getLightFilter(topic()));
        assertEquals("", LineFilterUtils.getLightFilter(new Topic(node("Topic", 8), true, false)));
    }

    @Test
    public void fullFilterNamesTheMainMarketsOfEachEvent() throws JSONException {
        // Event 6 gives its OTH group 600, and event 5 gives its own id 5 and then 510 WIN, 511
        // (the first TTL), 513 HAN and 514 DBL. The second TTL (512), ODD (515) and the block ids
        // 50, 51 and 60 do not appear.
        assertEquals("&filter=600&filter=5&filter=510&filter=511&filter=513&filter=514",
                LineFilterUtils.getFullFilter(topic()));
    }
}
