/*
 * Asks GiftRepository.loadGiftCatalog for the catalog with a listener that records each success
 * flag in told. awaitTold drives the main looper until a report arrives and requires exactly one.
 * The second test points CashApiConfig.baseUrl at a path below the usual host, so the answer holds
 * no catalog. tearDown restores the saved address, so the change does not reach other tests.
 */
package com.elveza.emlive.sdk.gift;

import static org.junit.Assert.assertEquals;

import com.elveza.emlive.sdk.cash.CashApiConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The gift catalog the start subscribes (GiftRepository.init): a catalog request stores the gift
 * service's catalog (stub-server/live/gifts.txt) and tells its caller; an answer without a catalog
 * is told as a failure and stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRepositoryTest {

    private final List<Boolean> told = new ArrayList<Boolean>();
    /**
     * Read when the instance is built, before any test changes it, so tearDown can restore it.
     */
    private final String cashHost = CashApiConfig.baseUrl;

    @After
    public void tearDown() {
        CashApiConfig.baseUrl = cashHost;
    }

    @Test
    public void aCatalogAnswerIsStoredAndTold() throws Exception {
        GiftRepository.loadGiftCatalog(listener());
        awaitTold();
        assertEquals(Boolean.TRUE, told.get(0));
        assertEquals(9, GiftManager.getChannelData().size());
    }

    @Test
    public void anAnswerWithoutCatalogIsToldAsFailure() throws Exception {
        // The same host under an extra path answers without a catalog.
        CashApiConfig.baseUrl = cashHost + "/nothing";
        GiftRepository.loadGiftCatalog(listener());
        awaitTold();
        assertEquals(Boolean.FALSE, told.get(0));
        // Nothing was stored, so the channel data is empty.
        assertEquals(0, GiftManager.getChannelData().size());
    }

    private GiftCatalog.Listener listener() {
        return new GiftCatalog.Listener() {
            @Override
            public void onGiftCatalogLoaded(boolean success) {
                told.add(success);
            }
        };
    }

    /**
     * Up to 250 rounds of running the main looper's tasks and sleeping 20 ms; a second report
     * counts only if it arrives before the size check.
     */
    private void awaitTold() throws InterruptedException {
        for (int i = 0; i < 250 && told.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, told.size());
    }
}
