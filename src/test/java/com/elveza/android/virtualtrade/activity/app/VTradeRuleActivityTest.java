/*
 * Builds each simple text screen directly and reads it through two helpers that assume the shared
 * page layout. title reads the title-bar text view, and body reads the first child of the first
 * child of the content group. Back buttons are checked through isFinishing. The start page's click
 * is read from the activity shadow's recorded started intents. The settings page is built with an
 * explicit intent carrying the account extras it displays.
 */
package com.elveza.android.virtualtrade.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.virtualtrade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The simulated trade's text pages (the more tab opens the rules and the free statement; the
 * start page opens the account creation) show their title and text and go back by finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class VTradeRuleActivityTest {

    /**
     * The title bar sits at the same id on every one of these screens.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.virtual_titile_content_tv)).getText().toString();
    }

    /**
     * Assumes the text is nested two levels inside the content group. A page built differently
     * would throw a cast or null error here instead of failing an assertion.
     */
    private static String body(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.virtual_content_rela);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theRulesShowTheirTextAndGoBack() {
        VTradeRuleActivity activity = Robolectric.buildActivity(VTradeRuleActivity.class).setup().get();
        assertEquals("交易规则", title(activity));
        assertEquals(activity.getString(R.string.virtual_trade_rule_text), body(activity));
        // The rules page hides the bottom bar.
        assertEquals(View.GONE, activity.findViewById(R.id.virtual_bottom_rela).getVisibility());

        activity.findViewById(R.id.virtual_titile_back_bnt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCostsShowTheirOwnText() {
        VTradeRuleCostActivity activity = Robolectric.buildActivity(VTradeRuleCostActivity.class).setup().get();
        assertEquals("深沪交易规费", title(activity));
        assertEquals(activity.getString(R.string.virtual_trade_rule_cost_text), body(activity));
    }

    @Test
    public void theFreeStatementSharesTheRulesPage() {
        // The free statement reuses the rules text instead of having a string of its own.
        VFreeStatementActivity activity = Robolectric.buildActivity(VFreeStatementActivity.class).setup().get();
        assertEquals("免费声明", title(activity));
        assertEquals(activity.getString(R.string.virtual_trade_rule_text), body(activity));
        activity.findViewById(R.id.virtual_titile_back_bnt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStartPageOpensTheAccountCreation() {
        VMockTradingIndexActivity activity = Robolectric.buildActivity(VMockTradingIndexActivity.class).setup().get();
        assertEquals("模拟交易", title(activity));
        assertEquals("切换账号", ((TextView) activity.findViewById(R.id.virtual_titile_right_bnt)).getText().toString());

        activity.findViewById(R.id.virtual_mock_trade_index_bnt).performClick();
        // startActivity is recorded at once, so no looper idling is needed before reading the
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VCreateAccountNoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSettingsShowTheAccountTheyWereOpenedFor() {
        // The settings page shows the account and group passed in the extras; sId is passed but
        // not checked.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VTradeSettingActivity.class)
                .putExtra("capAccount", "880001").putExtra("groupId", "g880001").putExtra("sId", "s-7001");
        VTradeSettingActivity activity = Robolectric.buildActivity(VTradeSettingActivity.class, intent).setup().get();
        assertEquals("交易设置", title(activity));
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.virtual_content_rela);
        // On this page the text view is the content group's first child, one level shallower than
        // body() expects, so it is read directly.
        assertEquals("资金账号：880001\n组合：g880001", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
