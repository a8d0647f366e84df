/*
 * Builds 5028 payloads by hand with PacketWriter, puts each into a PacketResponse under key 5028,
 * and parses it with ResponseParser5028. Each payload is a header followed by two rows. The tests
 * check the header counts, that row values land under the fields the ids name, that step-coded ids
 * resolve to the same fields, and that a response without a 5028 entry parses to null.
 */
package com.elveza.android.network.v2.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.v2.CommonStockDataGrid;
import com.elveza.android.network.v2.CommonStockField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A 5028 reply (list range, indicator ids, counts, then one row per stock) is read into a grid
 * whose values sit under the fields the ids name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParser5028Test {

    /**
     * The row bytes do not depend on ids: each row is a byte, a code string and an int, which fits
     * fields 1 and 3 in that order. Ids {1,3} as plain ids and {1,2} as steps must therefore read
     * the same rows.
     */
    private static byte[] reply(int incremental, int[] ids) {
        PacketWriter w = new PacketWriter(5028);
        w.writeByte(1);             // list range
        w.writeByte(incremental);   // ids sent as steps?
        w.writeByte(ids.length);
        for (int id : ids) {
            w.writeByte(id);
        }
        // The total of 40 differs from the 2 rows sent, so the grid must keep the two counts
        // apart.
        w.writeShort(40);           // total
        w.writeShort(2);            // rows in this reply
        w.writeByte(2);             // scale
        w.writeString("600000");
        w.writeInt(1234);
        w.writeByte(2);
        w.writeString("000001");
        w.writeInt(-56);
        return w.toByteArray();
    }

    private static PacketResponse responseOf(byte[] payload) {
        PacketResponse response = new PacketResponse();
        response.put(5028, payload);
        return response;
    }

    @Test
    public void rowsAreReadUnderTheirFields() {
        // The second argument of getData is the row index, zero-based in payload order.
        CommonStockDataGrid grid = new ResponseParser5028().parse(responseOf(reply(0, new int[]{1, 3})));

        assertEquals(1, grid.getListRange());
        assertEquals(40, grid.getTotalCount());
        assertEquals(2, grid.getReturnedCount());
        assertEquals("600000", grid.getData(CommonStockField.F_1_CODE, 0));
        // The value comes back as the raw int 1234; the scale byte is not applied.
        assertEquals(Integer.valueOf(1234), grid.getData(CommonStockField.F_3_LASTSALE, 0));
        assertEquals("000001", grid.getData(CommonStockField.F_1_CODE, 1));
        assertEquals(Integer.valueOf(-56), grid.getData(CommonStockField.F_3_LASTSALE, 1));
    }

    @Test
    public void incrementalIdsAddUpToTheFieldIds() {
        // steps 1 and 2 name the fields 1 and 3
        CommonStockDataGrid grid = new ResponseParser5028().parse(responseOf(reply(1, new int[]{1, 2})));

        assertEquals("000001", grid.getData(CommonStockField.F_1_CODE, 1));
        // Read as plain ids, {1,2} would put the int under field 2 and leave F_3_LASTSALE empty.
        assertEquals(Integer.valueOf(1234), grid.getData(CommonStockField.F_3_LASTSALE, 0));
    }

    @Test
    public void noReplyGivesNoGrid() {
        // An empty PacketResponse holds no 5028 entry.
        assertNull(new ResponseParser5028().parse(new PacketResponse()));
    }
}
