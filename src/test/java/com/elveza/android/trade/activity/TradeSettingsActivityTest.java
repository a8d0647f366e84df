/*
 * Opens TradeSettingsActivity with a SETTING_TYPE in its type_k extra and drives the pickers by
 * clicking a row, then an item in the dialog that row shows. The GGT test stores a buy-price
 * preset first and checks that it appears. It then picks the second channel, resets, and confirms
 * the defaults both on screen and through GgtTradeSettings. The credit test checks the title and
 * the amount step, and the A-share test checks the hosted fragment class and that a picked step is
 * stored where TradeSettings3 reads it.
 */
package com.elveza.android.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade settings screen opened with its "type_k" extra: the HK Connect page shows the stored
 * presets, saves a picked channel and restores the defaults; the credit page shows the A-share
 * presets under its own title.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingsActivityTest {

    /**
     * Sets the theme on the built activity before setup() runs its onCreate, then idles the main
     * looper so any work posted during start-up is done before the activity is returned.
     */
    private static TradeSettingsActivity open(TradeSettingsActivity.SETTING_TYPE type) {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeSettingsActivity.class);
        intent.putExtra("type_k", type);
        org.robolectric.android.controller.ActivityController<TradeSettingsActivity> controller = Robolectric.buildActivity(TradeSettingsActivity.class, intent);
        // the theme the manifest gives the screen: its dialogs are AppCompat dialogs
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TradeSettingsActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Joins the text of every TextView under a view, depth first, with '|' after each child, so a
     * title can be found with contains() wherever it sits inside the title bar; a TextView returns
     * its own text and is not searched further.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    private static String text(TradeSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ggtPageSavesThePickedChannelAndResetsToTheDefaults() {
        // The buy price is stored before the screen opens, so the screen's first label must come
        // from the stored settings, not from its defaults.
        GgtTradeSettings.saveSetting(RuntimeEnvironment.getApplication(), GgtTradeSettings.KEY_BUY_PRICE, GgtTradeSettings.LATEST_PRICE_LABEL);
        TradeSettingsActivity activity = open(TradeSettingsActivity.SETTING_TYPE.GGT);
        assertEquals("最新价", text(activity, R.id.tv_buy_price));
        assertEquals("沪港通", text(activity, R.id.tv_ggt_channel));

        activity.findViewById(R.id.ll_ggt_channel).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.list);
        // Clicks the list's second entry; the same position is passed as both the position and the
        // id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("深港通", text(activity, R.id.tv_ggt_channel));
        // The picked channel is already stored, because getYxMrtd reads it back while the page is
        // still open.
        assertEquals("深港通", GgtTradeSettings.getYxMrtd(activity));

        activity.findViewById(R.id.factory_reset_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the dialog's positive button so the work posted by the reset runs before the
        // labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("沪港通", text(activity, R.id.tv_ggt_channel));
        // The reset replaces the 最新价 preset written at the start with 卖一价, both on screen and in
        // storage.
        assertEquals("卖一价", text(activity, R.id.tv_buy_price));
        assertEquals("卖一价", GgtTradeSettings.getBuyPrice(activity));
    }

    @Test
    public void creditPageShowsTheSharePresetsUnderTheCreditTitle() {
        TradeSettingsActivity activity = open(TradeSettingsActivity.SETTING_TYPE.RZRQ);
        EMTitleBar titleBar = (EMTitleBar) activity.findViewById(R.id.frame_titlebar_layout);
        // The title is searched in all the text under EMTitleBar because it sits somewhere inside
        // the bar's child views.
        assertTrue(allText(titleBar).contains("融资融券交易设置"));
        assertEquals("每次100股", text(activity, R.id.tv_amount_inc));
    }

    @Test
    public void aSharePageSavesThePickedAmountStepThatTheOrderFormsUse() {
        TradeSettingsActivity activity = open(TradeSettingsActivity.SETTING_TYPE.A);
        // The exact class is compared, so a subclass hosted in trade_container would fail this
        // check.
        assertEquals(com.elveza.android.trade.fragment.TradeSettingsFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.trade_container).getClass());
        assertEquals("每次100股", text(activity, R.id.tv_amount_inc));

        activity.findViewById(R.id.ll_amount_inc).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("每次500股", text(activity, R.id.tv_amount_inc));
        // The label 每次500股 and the stored value 500 both come from the list's second entry.
        assertEquals(500, com.elveza.android.trade.util.TradeSettings3.getAmountIncValue(activity));
    }
}
