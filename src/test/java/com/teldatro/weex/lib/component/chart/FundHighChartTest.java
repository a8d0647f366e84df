package com.teldatro.weex.lib.component.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.teldatro.weex.lib.util.AppContext;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The highchart element hands its options to the chart page only once that page has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FundHighChartTest {

    private FundHighChart chart;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        chart = new FundHighChart(new WXSDKInstance(activity), null, new BasicComponentData("1", "highchart", null));
        chart.createView();
    }

    @Test
    public void optionsWaitForThePageAndTheSameOptionsAreNotSentTwice() {
        String page = shadowOf(chart.mWebView).getLastLoadedUrl();
        assertTrue(page.startsWith("file:///"));

        chart.setChartInfo("{series:[1,2]}");
        assertEquals(page, shadowOf(chart.mWebView).getLastLoadedUrl());

        chart.onPageFinish(page, false, false);
        assertEquals("javascript:setOption({series:[1,2]})", shadowOf(chart.mWebView).getLastLoadedUrl());

        chart.mWebView.loadUrl("about:blank");
        chart.setOptions("{series:[1,2]}");
        assertEquals("about:blank", shadowOf(chart.mWebView).getLastLoadedUrl());
    }

    @Test
    public void methodArgumentsAreQuotedSoTheyCannotBreakOutOfTheCall() {
        chart.execute("resize", "it's <b>");
        assertEquals("javascript:execute('resize', 'it\\u0027s \\u003cb\\u003e')",
                shadowOf(chart.mWebView).getLastLoadedUrl());
    }
}
