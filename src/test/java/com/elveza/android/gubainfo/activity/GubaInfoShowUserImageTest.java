/*
 * Tests the user picture screen by the uid put in its intent. open sets AppContext, adds the uid
 * extra and applies an AppCompat theme before setup. For an unknown uid the test polls until a
 * toast appears and compares its text. For a known uid it idles a fixed number of rounds, then
 * expects no toast and the photo title in the title bar.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's picture (GubaInfoShowUserImage), started by its intent with the user's id (nothing in
 * the program links to it yet): the guba server's stand-in knows the user, or the screen says it
 * found no information.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaInfoShowUserImageTest {

    private static GubaInfoShowUserImage open(String uid) {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaInfoShowUserImage.class)
                .putExtra(GubaInfoShowUserImage.TAG_UID, uid);
        ActivityController<GubaInfoShowUserImage> controller = Robolectric.buildActivity(GubaInfoShowUserImage.class, intent);
        // The theme goes on the not-yet-created activity, so it is already in place when setup
        // runs onCreate and inflates the layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void anUnknownUserIsReported() throws Exception {
        GubaInfoShowUserImage screen = open("9999");
        // Polls up to 100 idle rounds until any toast has been shown.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            StockHomeActivityTest.idle();
        }
        assertEquals(screen.getString(R.string.ac_alter_personal_none_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKnownUserShowsTheirPicture() throws Exception {
        GubaInfoShowUserImage screen = open("1001");
        // Success gives no signal to wait for, so a fixed 20 rounds are run; a toast that came
        // later than that would go unnoticed.
        for (int i = 0; i < 20; i++) {
            StockHomeActivityTest.idle();
        }
        // Robolectric resets toast state between tests, so null means this screen showed none.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.ac_profile_user_photo),
                ((com.elveza.android.gubainfo.ui.GTitleBar) screen.findViewById(R.id.gtitle_bar)).getTitleName());
    }
}
