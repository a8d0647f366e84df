package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * What the influence stars mean (GubaExplanationActivity; the user head that opens it is not in the
 * build, so it is started by its intent, with no extras as the head sends it).
 */
@RunWith(RobolectricTestRunner.class)
public class GubaExplanationActivityTest {

    @Test
    public void showsTheTitleAndTheExplanation() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<GubaExplanationActivity> controller = Robolectric.buildActivity(GubaExplanationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GubaExplanationActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        GubaExplanationActivity screen = controller.setup().get();
        List<String> texts = PhoneAddressBookActivityNewTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.contains(screen.getString(R.string.gubainfo_user_explanation_title)));
        assertTrue(texts.contains(screen.getString(R.string.gubainfo_user_explanation)));
    }
}
