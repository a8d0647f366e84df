/*
 * Builds a plain FragmentActivity and adds the given page as its content with commitNow. It idles
 * the main looper so the page's views and posted setup exist by the time the constructor returns.
 * Tests register the instance on EventBus to collect what the page posts.
 */
package com.elveza.android.account.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.account.bean.ApiResponse;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Opens an account page in a plain host screen and records the ApiResponse events it posts. */
public class KaihuPageHost {
    final FragmentActivity activity;
    final List<ApiResponse> posted = new ArrayList<>();

    KaihuPageHost(Fragment page) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The de.greenrobot EventBus finds subscriber methods by the onEvent name, so renaming this
     * method silently stops recording.
     */
    public void onEvent(ApiResponse response) {
        posted.add(response);
    }
}
