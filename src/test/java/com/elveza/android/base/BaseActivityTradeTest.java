package com.elveza.android.base;

import static org.junit.Assert.assertFalse;

import com.elveza.android.berlin.activity.FeatureManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen asks the trade module (through the service the program's start registers) whether a
 * trade account is bound, supported or enabled; with nobody logged in to trade, none is.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTradeTest {

    @Test
    public void withoutATradeLoginNoTradeAccountIsBoundSupportedOrEnabled() {
        BaseActivity screen = Robolectric.buildActivity(FeatureManagerActivity.class).setup().get();
        assertFalse(screen.isTradeAccountBound());
        assertFalse(screen.isTradeSupported());
        assertFalse(screen.isTradeEnabled());
        assertFalse(screen.isTradeOpened());
    }
}
