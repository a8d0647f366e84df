/*
 * A view that hands all drawing to a QuotationBoardViewDrawer, which the constructor skins with
 * the current theme. The setters pass the button flag and price data to it, and onDraw lets it
 * paint.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.network.bean.StockGroupPriceData;

import skin.lib.SkinManager;

/** The price board of the full-screen chart: a view that the stock board's drawer paints. */
public class QuotationBoardView extends View {

    private final QuotationBoardViewDrawer drawer;

    public QuotationBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawer = new QuotationBoardViewDrawer(context);
        drawer.reSkin(SkinManager.getSkinTheme());
    }

    public void setShowButton(boolean showButton) {
        drawer.setShowButton(showButton);
    }

    public void setData(StockGroupPriceData data) {
        // No invalidate follows, so new data shows on the next draw.
        drawer.setData(data);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawer.paint(canvas);
        super.onDraw(canvas);
    }
}
