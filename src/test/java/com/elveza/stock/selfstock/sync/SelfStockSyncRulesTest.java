/*
 * Exercises the sync's static helpers on SelfStockCodeFormatter and the response dispatch of
 * SelfStockSyncHandler. The parsers take server replies as JSON text and are expected to return
 * null, -1, false or a message on bad input rather than throw. The merge helpers combine local and
 * server code lists and group lists. dispatchResponse routes a SelfStockEvent to a handler,
 * updates the handler's groupList and calls onSyncFinished with the outcome.
 */
package com.elveza.stock.selfstock.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** The self-stock server sync: reading the server's replies and merging them with the local lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class SelfStockSyncRulesTest {

    /**
     * Records the outcome instead of acting on it. finished stays null until onSyncFinished runs,
     * so the Boolean.FALSE and Boolean.TRUE assertions also prove the callback ran.
     */
    private static class Recorder extends SelfStockSyncHandler {
        Boolean finished;

        @Override
        public void onSyncFinished(boolean isSuccess) {
            finished = isSuccess;
        }
    }

    /**
     * Builds the Vector type that the diff and merge helpers take and return, so assertEquals also
     * compares element order.
     */
    private static Vector<String> vec(String... values) {
        return new Vector<>(Arrays.asList(values));
    }

    @Test
    public void badRepliesAreFailuresNotCrashes() {
        // A null reply, non-JSON text and a reply whose ret is not "0" must each give null rather
        // than an exception.
        assertNull(SelfStockCodeFormatter.parseGroupBeans(null));
        assertNull(SelfStockCodeFormatter.parseGroupBeans("<html>busy</html>"));
        assertNull(SelfStockCodeFormatter.parseGroupBeans("{\"ret\":\"-9999\",\"msg\":\"token\"}"));
        assertNull(SelfStockCodeFormatter.parseStocksExtHold("{\"ret\":\"1\"}"));
        assertNull(SelfStockCodeFormatter.parseStocksOnGroupIds("", "h"));
        // -1 marks failure both for unparsable text and for a ret that is not a number.
        assertEquals(-1, SelfStockCodeFormatter.parseAddStocks("g", "not json"));
        assertEquals(-1, SelfStockCodeFormatter.parseAddStocks("g", "{\"ret\":\"x\"}"));
        // parseMoveStocks hands the server's ret back as an int, so "7" comes back as 7.
        assertEquals(7, SelfStockCodeFormatter.parseMoveStocks("a", "b", "{\"ret\":\"7\"}"));
        // parseDeleteGroup gives false for ret "2" and true for ret "0".
        assertFalse(SelfStockCodeFormatter.parseDeleteGroup("{\"ret\":\"2\"}"));
        assertTrue(SelfStockCodeFormatter.parseDeleteGroup("{\"ret\":\"0\"}"));
        // a failed create or rename carries the server's message, or the default one
        assertEquals("full", SelfStockCodeFormatter.parseCreateGroup("N", "{\"ret\":\"5\",\"msg\":\"full\"}"));
        // A null reply carries no message, so the default create text comes back instead.
        assertEquals("创建失败，请重试", SelfStockCodeFormatter.parseCreateGroup("N", null));
        assertEquals("重命名失败，请重试", SelfStockCodeFormatter.parseChangeGroupName("g", "N", "{\"ret\":\"5\"}"));
        // A successful rename returns Boolean.TRUE rather than a String, so callers tell success
        // from failure by the result's type.
        assertEquals(Boolean.TRUE, SelfStockCodeFormatter.parseChangeGroupName("g", "N", "{\"ret\":\"0\"}"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupsReplyGivesTheUsingAndHoldGroups() {
        // Of the four groups, the one without an id is expected to be dropped, leaving three.
        // result[0] carries the reply's top-level using flag and result[1] the group list.
        Object[] result = SelfStockCodeFormatter.parseGroupBeans("{\"ret\":\"0\",\"data\":{\"using\":true,\"groups\":["
                + "{\"id\":\"g1\",\"name\":\"A\",\"version\":\"3\"},"
                + "{\"id\":\"g2\",\"name\":\"B\",\"version\":\"5\",\"using\":1},"
                + "{\"name\":\"no id\"},"
                + "{\"id\":\"h\",\"name\":\"H\",\"version\":\"1\",\"hold\":1}]}}");
        assertEquals(Boolean.TRUE, result[0]);
        ArrayList<SelfStockGroupPo> groups = (ArrayList<SelfStockGroupPo>) result[1];
        assertEquals(3, groups.size());
        // findUsingGroup picks the group marked "using":1 (g2), not the first one.
        assertEquals("g2", SelfStockCodeFormatter.findUsingGroup(groups).getGroupId());
        // getIndexString gives the id of the group marked hold. Without that group (the first two
        // only), it gives an empty string rather than null.
        assertEquals("h", SelfStockCodeFormatter.getIndexString(groups));
        assertEquals("", SelfStockCodeFormatter.getIndexString(groups.subList(0, 2)));
    }

    @Test
    public void localAdditionsSurviveTheMergeWithTheServerList() {
        // findDiffs keeps, in local order, the local codes the server lacks. mergeDiffs appends
        // them after the server codes: [SZ000001, SH601318] then [SH600000, SZ000002].
        Vector<String> local = vec("SH600000", "SZ000001", "SZ000002");
        Vector<String> server = vec("SZ000001", "SH601318");
        Vector<String> diffs = SelfStockCodeFormatter.findDiffs(local, server);
        assertEquals(vec("SH600000", "SZ000002"), diffs);
        assertEquals(vec("SZ000001", "SH601318", "SH600000", "SZ000002"), SelfStockCodeFormatter.mergeDiffs(diffs, server));
        // A null local list gives null diffs, and merging null diffs returns the server list
        // unchanged.
        assertNull(SelfStockCodeFormatter.findDiffs(null, server));
        assertEquals(server, SelfStockCodeFormatter.mergeDiffs(null, server));
    }

    @Test
    public void onlyChangedGroupsAreFetchedAtMostMax() {
        // Server versions are using 9, same 4 and moved 6. Locally, same is at 4 and moved at 5,
        // so only moved differs. The using group is expected first whatever its version.
        ArrayList<SelfStockGroupPo> server = new ArrayList<>();
        server.add(new SelfStockGroupPo("u", "using", "U", "9", "1"));
        server.add(new SelfStockGroupPo("u", "same", "S", "4", "1"));
        server.add(new SelfStockGroupPo("u", "moved", "M", "6", "1"));
        List<SelfStockGroupPo> local = new ArrayList<>();
        SelfStockGroupPo same = new SelfStockGroupPo("u", "same", "S", "4", "1");
        same.setSelfStockPos(new ArrayList<SelfStockPo>());
        local.add(same);
        SelfStockGroupPo moved = new SelfStockGroupPo("u", "moved", "M", "5", "1");
        moved.setSelfStockPos(new ArrayList<SelfStockPo>());
        local.add(moved);

        List<SelfStockGroupPo> merged = SelfStockCodeFormatter.mergeGroupLists(server, local);
        // The last argument caps the count: with 10, both ids come back comma-joined; with 1, only
        // the using group is returned.
        assertEquals("using,moved", SelfStockCodeFormatter.findGroupIdToSubmit(merged, "using", "", 10));
        assertEquals("using", SelfStockCodeFormatter.findGroupIdToSubmit(merged, "using", "", 1));
        // joinCodes skips empty strings and stops at the cap, so a, "", b, c with cap 2 gives
        // "a,b". An empty list gives null rather than "".
        assertEquals("a,b", SelfStockCodeFormatter.joinCodes(Arrays.asList("a", "", "b", "c"), 2));
        assertNull(SelfStockCodeFormatter.joinCodes(new ArrayList<String>(), 2));
    }

    @Test
    public void theGroupSyncAsksOnlyForGroupsWithoutStocks() {
        // Only a group whose stock list was never set is requested. loaded has an empty but
        // non-null list, and the anonymous group is left out even without stocks.
        List<SelfStockGroupPo> groups = new ArrayList<>();
        SelfStockGroupPo loaded = new SelfStockGroupPo("u", "loaded", "L", "1", "1");
        loaded.setSelfStockPos(new ArrayList<SelfStockPo>());
        groups.add(loaded);
        groups.add(new SelfStockGroupPo("u", "empty", "E", "1", "1"));
        groups.add(new SelfStockGroupPo("u", SelfStockGroupPo.ANONYMOUS_GROUP_ID, "A", "1", "1"));
        assertEquals(Arrays.asList("empty"), SelfStockCodeFormatter.extractStockCodes(groups));
        assertNull(SelfStockCodeFormatter.extractStockCodes(null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void severalGroupsReplyKeepsTheHoldCodesApart() {
        // Group ids map to comma-joined codes, and the second argument names the hold group. Per
        // the assertions, 600000ST becomes SH600000 in g1's list, and h's codes come back
        // separately in result[1] as SZ000001.
        Object[] result = SelfStockCodeFormatter.parseStocksOnGroupIds(
                "{\"ret\":\"0\",\"data\":{\"groups\":{\"g1\":\"600000ST,000001ST\",\"h\":\"000001ST\"}}}", "h");
        Map<String, ArrayList<SelfStockPo>> map = (Map<String, ArrayList<SelfStockPo>>) result[0];
        assertEquals(2, map.get("g1").size());
        assertEquals("SH600000", map.get("g1").get(0).getCodeWithMarket());
        assertEquals(Arrays.asList("SZ000001"), result[1]);

        ArrayList<SelfStockGroupPo> groups = new ArrayList<>();
        groups.add(new SelfStockGroupPo("u", "g1", "A", "1", "1"));
        // applyGroupInfo fills the listed group from the map and marks as hold each stock whose
        // code is in the hold list. So in g1, SH600000 is not hold and SZ000001 is.
        SelfStockCodeFormatter.applyGroupInfo(map, (List) result[1], groups);
        ArrayList<SelfStockPo> stocks = groups.get(0).getSelfStockPos();
        assertFalse(stocks.get(0).isHold());
        assertTrue(stocks.get(1).isHold());
    }

    @Test
    public void aFailedReplyEndsTheSyncAndAnUploadReplyCommitsTheGroup() {
        // An event carrying -1 is expected to end the sync at once with onSyncFinished(false).
        Recorder failed = new Recorder();
        SelfStockSyncHandler.dispatchResponse(new SelfStockEvent(-1, 900, 1), failed);
        assertEquals(Boolean.FALSE, failed.finished);

        // an upload reply before any group list: nothing to update
        Recorder early = new Recorder();
        // groupList is never set on this handler, so the reply can only end the sync as false.
        SelfStockSyncHandler.dispatchResponse(new SelfStockEvent(923, new String[]{"g1", "", "", ""}, "{\"ret\":\"0\"}", 2), early);
        assertEquals(Boolean.FALSE, early.finished);

        Recorder handler = new Recorder();
        // The dispatch reads groupList directly. g1 is marked using and holds SZ000002 locally
        // before the reply arrives.
        handler.groupList = new ArrayList<>();
        SelfStockGroupPo using = new SelfStockGroupPo("u", "g1", "A", "1", "1");
        using.setUsing(true);
        ArrayList<SelfStockPo> old = new ArrayList<>();
        old.add(new SelfStockPo("u", "g1", new StockInfoPo("SZ000002", "C")));
        using.setSelfStockPos(old);
        handler.groupList.add(using);
        // The string array pairs g1 with its uploaded codes and h with the hold codes. The reply's
        // data.v, "8", becomes g1's new version.
        SelfStockSyncHandler.dispatchResponse(new SelfStockEvent(923,
                new String[]{"g1", "600001ST,002999ST,000002ST", "h", "000002ST"}, "{\"ret\":\"0\",\"data\":{\"v\":\"8\"}}", 3), handler);

        assertEquals(Boolean.TRUE, handler.finished);
        assertEquals("8", using.getGroupVersion());
        // the uploaded list is saved in reverse order, the hold codes marked; a code the local
        // stock table lacks (SZ002999) is left out
        ArrayList<SelfStockPo> saved = using.getSelfStockPos();
        // Of three uploaded codes, two are kept: SZ000002 first and hold (it is in h's list), then
        // SH600001, not hold.
        assertEquals(2, saved.size());
        assertEquals("SZ000002", saved.get(0).getCodeWithMarket());
        assertTrue(saved.get(0).isHold());
        assertEquals("SH600001", saved.get(1).getCodeWithMarket());
        assertFalse(saved.get(1).isHold());
    }

    @Test
    public void aGroupInfoReplyWithoutAUsingGroupEndsTheSyncAsAFailure() {
        // g1 is not marked using, so even with a local stock list and a group-info payload, the
        // reply is expected to end the sync with false.
        Recorder handler = new Recorder();
        handler.groupList = new ArrayList<>();
        handler.groupList.add(new SelfStockGroupPo("u", "g1", "A", "1", "1"));
        ArrayList<SelfStockPo> local = new ArrayList<>();
        local.add(new SelfStockPo("u", "g1", new StockInfoPo("SZ000002", "C")));
        handler.setSelfStockList(local);
        // The payload has the shape of parseStocksOnGroupIds' result: an empty group-to-stocks map
        // and an empty hold list.
        SelfStockSyncHandler.dispatchResponse(new SelfStockEvent(917, new String[]{"g1", ""},
                new Object[]{new HashMap<String, ArrayList<SelfStockPo>>(), new ArrayList<String>()}, 4), handler);

        assertEquals(Boolean.FALSE, handler.finished);
    }
}
