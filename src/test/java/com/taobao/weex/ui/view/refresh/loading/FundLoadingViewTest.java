package com.taobao.weex.ui.view.refresh.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weex refresh loading view inflates its layout into itself, with the Lottie view it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class FundLoadingViewTest {

    @Test
    public void theLayoutsLottieViewIsItsChild() {
        FundLoadingView view = new FundLoadingView(RuntimeEnvironment.getApplication());

        LottieAnimationView lottie = view.getLottieAnimView();
        assertEquals(1, view.getChildCount());
        assertSame(lottie, view.getChildAt(0));
    }
}
