package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The head of a user's home (UserTitleFragment; no screen in the build holds it, so it is put into
 * a DsyActivity as its host, with the uid it is given): it shows the user the guba server's
 * stand-in gives for that uid (users.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTitleFragmentTest {

    @Test
    public void showsTheUserOfTheUid() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<DsyActivity> controller = Robolectric.buildActivity(DsyActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        DsyActivity host = controller.setup().get();
        UserTitleFragment head = new UserTitleFragment();
        Bundle args = new Bundle();
        args.putString("uid", "1002");
        head.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, head).commitNow();
        TextView name = (TextView) host.findViewById(R.id.tv_head_user_nickname);
        for (int wait = 0; wait < 200 && name.getText().length() == 0; wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("短线快手", name.getText().toString());
        assertEquals("简介：只做短线", ((TextView) host.findViewById(R.id.tv_head_user_introduce)).getText().toString());
        assertEquals("3年", ((TextView) host.findViewById(R.id.tv_age)).getText().toString());
        assertEquals(3.0f, ((RatingBar) host.findViewById(R.id.rb_influ_level)).getRating(), 0.01f);
        assertEquals("+关注", ((TextView) host.findViewById(R.id.tv_follow_or_cancel)).getText().toString());
    }
}
