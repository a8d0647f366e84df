/*
 * A horizontal scroller that never consumes a touch event, so its offset changes only when code
 * calls scrollTo, as HorizontalScrollCoveredView.draw does once the two are linked through
 * setConver.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.elveza.android.util.LogUtil.LogFactory;

import java.lang.reflect.Method;

public class HorizontalScrollCoverView extends HorizontalScrollView
{
    private LogFactory.Logger logger = LogFactory.getLogger("HelpListActivity");

    public HorizontalScrollCoverView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int v = Integer.parseInt(Build.VERSION.SDK);
        if (v >= 9) {
            try {
                // The method is found by reflection and the call is skipped below API level 9, so
                // the constructor never calls setOverScrollMode directly; any failure is only
                // logged and construction goes on.
                Method m = HorizontalScrollCoverView.class.getMethod("setOverScrollMode", int.class);
                m.invoke(this, 2);
            } catch (Exception e) {
                logger.error(e, e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning false leaves every touch unhandled here.
        return false;
    }

}
