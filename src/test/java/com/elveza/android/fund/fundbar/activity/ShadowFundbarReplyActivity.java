/*
 * Robolectric runs this empty method instead of FundbarReplyActivity's static initializer, so
 * static fields it would set keep their defaults in tests.
 */
package com.elveza.android.fund.fundbar.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** As ShadowFundbarArticleActivity: FundbarReplyActivity's load of JniTest is skipped. */
@Implements(FundbarReplyActivity.class)
public class ShadowFundbarReplyActivity extends org.robolectric.shadows.ShadowActivity {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
