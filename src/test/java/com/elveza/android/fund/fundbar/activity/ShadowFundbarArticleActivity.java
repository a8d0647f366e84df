package com.elveza.android.fund.fundbar.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library JniTest that FundbarArticleActivity loads in its static
 * initializer (no build of it can be had): under Robolectric the load is skipped. Registered in
 * robolectric.properties.
 */
@Implements(FundbarArticleActivity.class)
public class ShadowFundbarArticleActivity extends org.robolectric.shadows.ShadowActivity {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
