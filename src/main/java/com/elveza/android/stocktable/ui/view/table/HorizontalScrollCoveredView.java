/*
 * A horizontal scroller that passes its own scroll offset on to an optional linked
 * HorizontalScrollCoverView. Once setConver links the cover, each invalidate also invalidates the
 * cover, and each draw first copies the current scrollX and scrollY to it, so both views show the
 * same horizontal offset.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.elveza.android.util.LogUtil.LogFactory;

import java.lang.reflect.Method;

public class HorizontalScrollCoveredView extends HorizontalScrollView
{

    private HorizontalScrollCoverView coverView;
    private LogFactory.Logger logger = LogFactory.getLogger("HorizontalScrollCoveredView");

    public HorizontalScrollCoveredView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int v = Integer.parseInt(Build.VERSION.SDK);
        if (v >= 9) {
            try {
                // This is the same reflective call gated on API level 9 as in
                // HorizontalScrollCoverView; a failure is only logged.
                Method m = HorizontalScrollCoveredView.class.getMethod("setOverScrollMode", int.class);
                m.invoke(this, 2);
            } catch (Exception e) {
                logger.error(e, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing null unlinks the cover, and invalidate and draw then skip it.
     */
    public void setConver(HorizontalScrollCoverView cover)
    {
        coverView = cover;
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
        if (coverView != null)
        {
            coverView.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (coverView != null)
        {
            // The offset is copied before super.draw, so the cover moves to the offset of the
            // frame being drawn rather than lagging one frame behind.
            coverView.scrollTo(getScrollX(), getScrollY());
        }
        super.draw(canvas);
    }

}
