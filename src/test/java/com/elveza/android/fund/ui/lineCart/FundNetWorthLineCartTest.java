/*
 * Gives the net-worth chart an empty trend list and draws it onto a 400 by 300 bitmap canvas. The
 * test passes as long as draw throws nothing.
 */
package com.elveza.android.fund.ui.lineCart;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The fund net-worth chart draws without data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundNetWorthLineCartTest {

    @Test
    public void anEmptyListDrawsWithoutCrashing() {
        FundNetWorthLineCart chart = new FundNetWorthLineCart(RuntimeEnvironment.getApplication());
        chart.setFundDatas(new ArrayList<FundNetWorthTrendBean>());
        // The bitmap-backed canvas gives draw a real surface without attaching the view to a
        // window.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }
}
