package com.elveza.emlive.util;

import android.app.Activity;
import android.content.Intent;

import com.elveza.emlive.model.PageSegue;

/**
 * Sends a page's segue on once the page has done its part (a sign-in asked for by a web page):
 * the segue goes back to the page that opened this one, as its result.
 */
public class PageNavigator {
    private final Activity activity;

    public PageNavigator(Activity activity) {
        this.activity = activity;
    }

    public void navigate(PageSegue segue) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("segue", segue));
    }
}
