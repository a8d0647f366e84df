/*
 * One test builds PfShellActivity with a title, a fragment class and one more extra. It checks
 * that an instance of that class is in fl_container and that its arguments hold only the other
 * extra.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shell screen puts the fragment class it is given into its container and hands it every
 * other extra as arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class PfShellActivityTest {

    @Before
    public void setUp() {
        // Sets the app's shared context before the activity is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheGivenFragmentWithTheOtherExtras() {
        // fragment_class goes in as a Class object through the Serializable overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("title_name", "组合")
                .putExtra("fragment_class", Fragment.class)
                .putExtra("pf_id", "123");

        PfShellActivity activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertNotNull(shown);
        assertEquals("123", shown.getArguments().getString("pf_id"));
        // title_name and fragment_class are used by the shell itself and must not appear in the
        // fragment's arguments.
        assertNull(shown.getArguments().get("title_name"));
        assertNull(shown.getArguments().get("fragment_class"));
        assertFalse(activity.isFinishing());
    }
}
