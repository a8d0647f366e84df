/*
 * Drives the minute chart on the full-screen stock page. The constructor builds the controller and
 * a full-screen MinGroupView, copies the last price button index into type, and attaches
 * MinuteFragmentFullTouchListener once. switchStock fixes leftRate, repaints the chart view and
 * resizes the overlay from screenHeight, which serves as the horizontal extent here.
 * setMoveLineData then maps touches against that width and the chart's left margin.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.stock.bean.Stock;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class MinuteFragmentFull extends AbsMinuteFragment {

    public MinuteFragmentFull(StockGroupViewFull stockGroupView, Context context) {
        super(stockGroupView, context);
        mContext = context;
        minuteController = new MinuteController(stock);
        minGroupView = new MinGroupView(context, true);
        // 同步MoveLineView与minGroupView中的按钮的分时、五日等点击事件的状态
        minuteController.getViewData().type = getLastPriceButtonIndex();
        detector = new GestureDetector(mContext, new MyGestureDetector());
        minGroupView.getMoveLineView().setOnTouchListener(new MinuteFragmentFullTouchListener(this));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void setMoveLineData(MotionEvent em1) {
        if (!minuteController.isDataNull()) {
            // The full-screen mapping receives the chart view's left margin along with the overlay
            // width.
            int[] xy = minuteController.getMoveLineYFull(em1.getRawX(), MinViewFullScreen.mHeight2, minGroupView
                    .getMoveLineView().width, minGroupView.getMinView().getMarginLeft());
            int index = minuteController.getMoveLineIndexFull(em1.getRawX(), minGroupView.getMoveLineView().width,
                    minGroupView.getMinView().getMarginLeft());
            String time = minuteController.getMoveLineTimeByIndex(index);
            String price = minuteController.getMoveLinePriceByIndex(index);
            minGroupView.getMoveLineView().sLineX = xy[0];
            minGroupView.getMoveLineView().hLineY = xy[1];
            minGroupView.getMoveLineView().time = time;
            minGroupView.getMoveLineView().price = price;
            try {
                StockGroupPriceData priceData = (StockGroupPriceData) minuteController.getPriceData().clone();
                // Any exception while building the copy is ignored, and the price bar keeps its
                // previous values.
                priceData.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));
                String changeHand = minuteController.getChangeHand(index, 3);
                priceData.setStrChangeRate(changeHand);
                priceData.setAmount(minuteController.getViewData().data[index][3]);
                refreshPriceBarFull(priceData);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void switchStock(Stock stock, boolean isLandScape) {
        super.switchStock(stock, isLandScape);
        // Set after the base switch, so it replaces any value the base left there, and before
        // restMoveLineViewSize, which reads it.
        minuteController.getViewData().leftRate = 0.77916664f;
        minGroupView.getMinView().resetButtonBitmap();
        minGroupView.getMinView().paint();
        minGroupView.getMinView().invalidate();
        restMoveLineViewSize();
    }

    @Override
    public void refreshPriceBar2(StockGroupPriceData data) {
        super.refreshPriceBarFull2(data);
    }

    @Override
    protected void restMoveLineViewSize() {
        MoveLineView2 moveLineView = minGroupView.getMoveLineView();
        AbsMinView minView = minGroupView.getMinView();
        moveLineView.marginLeft = minView.getMarginLeft();
        moveLineView.height1 = moveLineView.height;

        // When isGangGu is true or the market type is 1, 3 or 4, the overlay spans screenHeight
        // minus the right margin, e.g. 1280 - 10 = 1270. Otherwise it is screenHeight × leftRate
        // minus twice that margin, e.g. 1280 × 0.77916664 - 20 ≈ 977.3, cast to 977.
        if (stock.isGangGu() || stock.getMarketType() == 1 || stock.getMarketType() == 4
                || stock.getMarketType() == 3) {
            moveLineView.width = ScreenSize.screenHeight - minView.getMarginRight();
        } else {
            moveLineView.width = (int) (ScreenSize.screenHeight * minuteController.getViewData().leftRate - minView
                    .getMarginRight() * 2);
        }
    }

    @Override
    protected boolean isSingleTapToSwitchType(MotionEvent event) {
        // A tap switches the chart type only at or to the right of screenHeight × leftRate and
        // only outside full-screen mode, e.g. a raw X of about 997.3 or more when screenHeight is
        // 1280.
        return event.getRawX() >= ScreenSize.screenHeight * minuteController.getViewData().leftRate
                && !minuteController.getViewData().isFullScreen();
    }

    @Override
    protected boolean isClickMoreBUtton(MotionEvent event) {
        // The more button is never reported as clicked in this full-screen chart.
        return false;
    }
}
