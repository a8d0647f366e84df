/*
 * Checks that scroll components sharing an identifier copy each other's scroll offset, and that
 * components with another identifier keep theirs. Each component comes from the scroller helper,
 * which lays out a 100 by 100 viewport over 1000-pixel content so that offsets have room to move.
 * The tests call onScrollChanged directly and then read the scroll position of the other inner
 * views. After onActivityDestroy, a component is expected to stop pushing its offset to the group.
 */
package com.taobao.weex.scroll;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scrollers of a page that share an identifier scroll together. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FundScrollComponentTest {

    /**
     * Owning instance shared by every component a test builds, so all of them belong to one page.
     */
    private WXSDKInstance page;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle so the instance gets a live context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new WXSDKInstance(activity);
    }

    private FundScrollComponent scroller(String ref, String identifier) {
        FundScrollComponent c = new FundScrollComponent(page, null, new BasicComponentData(ref, "fwscroller", null));
        ViewGroup inner = c.getInnerView();
        View rows = new View(inner.getContext());
        rows.setMinimumHeight(1000);
        inner.addView(rows, new ViewGroup.LayoutParams(100, 1000));
        // Measuring and laying out with exact sizes gives the inner view real bounds without
        // attaching it to a window.
        inner.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        inner.layout(0, 0, 100, 100);
        c.setIdentify(identifier);
        return c;
    }

    @Test
    public void scrollingOneMovesTheOthersWithTheSameIdentifierOnly() {
        FundScrollComponent first = scroller("1", "rows");
        FundScrollComponent second = scroller("2", "rows");
        FundScrollComponent other = scroller("3", "header");

        first.onScrollChanged(0, 60, 0, 0);
        // The same identifier as first: the 60 is copied over.
        assertEquals(60, second.getInnerView().getScrollY());
        // A different identifier, so this view stays at 0.
        assertEquals(0, other.getInnerView().getScrollY());

        first.onActivityDestroy();
        // After destroy, first's new offset of 20 must not reach second, which still shows the
        // earlier 60.
        first.onScrollChanged(0, 20, 0, 60);
        assertEquals(60, second.getInnerView().getScrollY());
    }

    @Test
    public void aLayoutTakesTheOffsetOfItsOwnIdentifierOnly() {
        FundScrollComponent funds = scroller("1", "funds");
        FundScrollComponent header = scroller("2", "header");
        header.getInnerView().getChildAt(0).layout(0, 0, 1000, 1000);

        funds.onScrollChanged(40, 0, 0, 0);
        // Fires the header's global-layout callbacks by hand, the point at which a layout could
        // pick up a group offset.
        header.getInnerView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, header.getInnerView().getScrollX());
    }
}
