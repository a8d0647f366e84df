package com.elveza.android.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stock's push message is kept under its market name and code (both ids of a market pair give
 * one key) until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class EmPMbeanStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EmPMbeanStore.clearBeans(context);
    }

    @Test
    public void keepsABeanUnderItsMarketAndCodeUntilRemoved() {
        EmPMbean bean = new EmPMbean();
        bean.setMarketCode("99");
        bean.setStockCode("000001");
        EmPMbeanStore.saveBean(bean, context);

        assertEquals("000001", EmPMbeanStore.loadBean("SZ000001", context).getStockCode());
        assertEquals("SZ", EmPMbeanStore.getMarketName("0"));
        assertEquals("SH", EmPMbeanStore.getMarketName(null));

        EmPMbeanStore.removeBean("SZ000001", context);
        assertNull(EmPMbeanStore.loadBean("SZ000001", context));
    }
}
