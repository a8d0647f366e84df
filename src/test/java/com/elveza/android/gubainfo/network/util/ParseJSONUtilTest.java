package com.elveza.android.gubainfo.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.gubainfo.network.bean.OrderData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A guba bean's simple fields are read from the JSON keys of their names; keys the reply lacks or
 * sends as null leave the field unset.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseJSONUtilTest {

    @Test
    public void simpleFieldsComeFromTheKeysOfTheirNames() throws Exception {
        OrderData order = OrderData.parseData(new JSONObject(
                "{\"stkCode\":\"600000\",\"zqmc\":\"PF Bank\",\"wtjg\":null,\"unknown\":\"x\"}"));
        assertEquals("600000", order.getStkCode());
        assertEquals("PF Bank", order.getZqmc());
        assertNull(order.getWtjg());
        assertNull(OrderData.parseData(null));
    }
}
