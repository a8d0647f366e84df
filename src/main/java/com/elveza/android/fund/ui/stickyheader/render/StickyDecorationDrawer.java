/*
 * Draws a header view onto the canvas, shifted by the given margins. When the layout manager clips
 * to padding, drawing is first clipped to the RecyclerView's padded area, with the far edge across
 * the scroll direction pulled in by a value from HeaderRectCalculator.
 */
package com.elveza.android.fund.ui.stickyheader.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.fund.ui.stickyheader.calculation.HeaderRectCalculator;
import com.elveza.android.fund.ui.stickyheader.orientation.OrientationProvider;

/**
 * 便签 头部渲染绘制类
 */
public class StickyDecorationDrawer {

    /**
     * Reused on every clipped draw, so no Rect is allocated per frame.
     */
    private final Rect clipBounds = new Rect();

    private final OrientationProvider orientation;
    private final HeaderRectCalculator rectCalculator;

    /**
     * Takes the calculator as a parameter; the public constructor passes in a new
     * HeaderRectCalculator.
     */
    private StickyDecorationDrawer(OrientationProvider orientationProvider,
                                   HeaderRectCalculator headerRectCalculator) {
        orientation = orientationProvider;
        rectCalculator = headerRectCalculator;
    }

    public StickyDecorationDrawer(OrientationProvider orientationProvider) {
        this(orientationProvider, new HeaderRectCalculator());
    }

    public void drawHeader(RecyclerView parent, Canvas canvas, View header, Rect margins) {
        // save and restore keep the clip and translation from affecting whatever is drawn on the
        // canvas afterwards.
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            computeHeaderBounds(clipBounds, parent, header);
            canvas.clipRect(clipBounds);
        }
        canvas.translate(margins.left, margins.top);
        header.draw(canvas);
        canvas.restore();
    }


    private void computeHeaderBounds(Rect bounds, RecyclerView recyclerView, View header) {
        // initMargins writes into bounds, and the bounds.right or bounds.bottom it leaves is read
        // while the arguments to set are evaluated, before set overwrites them. With a width of
        // 1080, right padding of 16 and a right value of 8, the vertical clip's right edge is
        // 1056.
        rectCalculator.initMargins(bounds, header);

        if (orientation.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
            bounds.set(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight() - bounds.right,
                    recyclerView.getHeight() - recyclerView.getPaddingBottom());
        } else {
            bounds.set(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight(),
                    recyclerView.getHeight() - recyclerView.getPaddingBottom() - bounds.bottom);
        }
    }

}
