/*
 * Opens the head's more menu from a real BaseActivity and reads the AlertDialog it shows through
 * ShadowDialog. host() prepares the app context and an AppCompat theme before setup, and tap()
 * clicks a menu row and returns whichever dialog is newest afterwards, so a follow-up prompt
 * replaces the menu as the latest dialog.
 */
package com.elveza.android.gubainfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "more" menu of another user's home head: report or block; a report needs a login first.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaMMAlterTest {

    private static BaseActivity host() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup because an AppCompat AlertDialog needs an AppCompat theme
        // on its activity.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * The item index serves as view position, position and id of the click; the looper is idled so
     * dialogs posted by the click handler appear.
     */
    private static Dialog tap(int item) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loggedOutAReportAsksToLogInFirst() {
        // The second argument is false here, which puts the block entry at position 1.
        GubaMMAlter.onHeadMoreClicked(host(), false, "1002");
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("举报", menu.getListView().getAdapter().getItem(0));
        assertEquals("加入黑名单", menu.getListView().getAdapter().getItem(1));
        Dialog prompt = tap(0);
        // No one is logged in, so the first entry yields the login prompt instead of a report.
        assertTrue(prompt.isShowing());
        assertEquals("此操作需要您先账号登录，立即登录？",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aBlockedUserCanBeUnblocked() {
        GubaMMAlter.onHeadMoreClicked(host(), true, "1002");
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // With true only entry 1 is checked; it becomes the unblock entry.
        assertEquals("解除屏蔽", menu.getListView().getAdapter().getItem(1));
    }
}
