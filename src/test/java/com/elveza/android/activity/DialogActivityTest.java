/*
 * Checks DialogActivity in two cases. With a layout id in the KEY_CONTENT_LAYOUT_ID extra, the
 * screen shows that layout, hands it to the creator in the static pendingCreator and then clears
 * that field. With no extra, it finishes during create. The creator is set before setup, so it is
 * already in place when the screen is built.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The dialog screen shows the layout it is given and lets the pending creator fill it; without a
 * layout it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheGivenLayoutAndHandsItToTheCreator() {
        final View[] seen = new View[1];
        // The creator only records the view it receives, so the test can later compare it with the
        // screen's own views.
        DialogActivity.pendingCreator = new DialogUtil2.DialogCreator<Activity>() {
            @Override
            public void setupDialog(View contentView, Activity host) {
                seen[0] = contentView;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("KEY_CONTENT_LAYOUT_ID", com.elveza.android.base.R.layout.activity_news_configure);

        ActivityController<DialogActivity> controller =
                Robolectric.buildActivity(DialogActivity.class, intent).setup();
        DialogActivity activity = controller.get();

        assertFalse(activity.isFinishing());
        assertTrue(seen[0] != null);
        // A view from the given layout has the creator's view as its grandparent, which ties the
        // handed-over view to the inflated layout.
        assertSame(seen[0], activity.findViewById(com.elveza.android.base.R.id.et_list_address).getParent().getParent());
        assertNull("the creator is taken once", DialogActivity.pendingCreator);
    }

    @Test
    public void closesWithoutALayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);

        // Only create runs, so the finish is seen to happen at creation and not at a later stage.
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}
