/*
 * Robolectric calls this empty static method in place of FundbarPostArticleActivity's static
 * initializer, so static fields set there keep their default values in tests.
 */
package com.elveza.android.fund.fundbar.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** As ShadowFundbarArticleActivity: FundbarPostArticleActivity's load of JniTest is skipped. */
@Implements(FundbarPostArticleActivity.class)
public class ShadowFundbarPostArticleActivity extends org.robolectric.shadows.ShadowActivity {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
