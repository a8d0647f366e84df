/*
 * Opens MyMessageActivity by class name with tab extra 0, waits for its list to fill with the
 * loaded service messages and checks the first message id. A second test recreates the activity
 * and checks that it then holds exactly one fragment. rows() counts data rows only, leaving out
 * header and footer views.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elveza.android.berlin.R;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The message centre, as the self-stock list's message button opens it by name: the stand-in's service messages. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void showsTheServiceMessages() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.berlin.activity.MyMessageActivity")
                .putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 0);
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // turn so loaded messages reach the adapter; it stops as soon as three rows show.
        for (int i = 0; i < 100 && rows(list) < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, rows(list));
        assertEquals("sm-001", ((ServiceMessageReply.Item) list.getAdapter().getItem(0)).getThirdMsgID());
    }

    @Test
    public void aRecreatedScreenHoldsOneMessageList() {
        // The permissions are granted before the activity is built, so the activity finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class).setup();
        // recreate() destroys the activity and builds a new one from saved state; a restored
        // fragment plus a newly added one would give two, which the assertion rules out.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    private static int rows(ListView list) {
        // A list with no adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
