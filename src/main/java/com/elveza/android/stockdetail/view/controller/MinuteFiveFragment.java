/*
 * Drives the five-day minute chart on the regular stock page. The constructor builds a
 * MinuteFiveController, a MinFiveGroupView and a gesture detector, and sends touches on the
 * move-line overlay to MinuteFiveTouchListener. setMoveLineData turns a touch's raw X into a data
 * index, places the crosshair there and refreshes the price bar with that point's values.
 * onCompleted posts to a handler that may refresh the title bar.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinFiveView;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
import com.elveza.android.stockdetail.view.MinFiveView;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupView;

public class MinuteFiveFragment extends AbsMinuteFiveFragment {

    public MinuteFiveFragment(StockGroupView stockGroupView, Context context) {
        super(stockGroupView, context);
        mContext = context;
        minuteController = new MinuteFiveController(stock);
        minGroupView = new MinFiveGroupView(context);
        detector = new GestureDetector(mContext, new MyGestureDetector());
        // This listener only calls handleTouchEvent; it does not pass events to detector.
        minGroupView.getMoveLineView().setOnTouchListener(new MinuteFiveTouchListener(this));

        MoveLineView2 moveLineView = minGroupView.getMoveLineView();
        AbsMinFiveView minView = minGroupView.getMinView();
        moveLineView.paint();
        moveLineView.invalidate();
        // The overlay takes its left margin from the chart view and spans the full screen width,
        // so crosshair positions line up with the plot; color 0 leaves it transparent.
        moveLineView.marginLeft = minView.getMarginLeft();
        moveLineView.width = ScreenSize.screenWidth;
        moveLineView.setBackgroundColor(0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCompleted(ResponseHandler response) {
        super.onCompleted(response);
        // 处理沪港通数据
        refreshTitleBarHandle.sendEmptyMessage(0);
    }

    /**
     * Built with Handler's no-argument constructor, so its messages run on the Looper of the
     * thread that creates the fragment.
     */
    private Handler refreshTitleBarHandle = new MinuteFiveRefreshHandler(this);

    @Override
    protected void setMoveLineData(MotionEvent em1) {
        // Nothing changes when there is no data or when the controller reports no five-minute
        // support.
        if (!minuteController.isDataNull() && minuteController.supportFiveMinute()) {
            int[] xy = minuteController.getMoveLineY(em1.getRawX(), MinFiveView.mHeight2);
            int index = minuteController.getMoveLineIndex(em1.getRawX());
            String time = minuteController.getMoveLineTimeByIndex(index);
            String price = minuteController.getMoveLinePriceByIndex(index);
            minGroupView.getMoveLineView().sLineX = xy[0];
            minGroupView.getMoveLineView().hLineY = xy[1];
            minGroupView.getMoveLineView().time = time;
            minGroupView.getMoveLineView().price = price;
            minGroupView.getMoveLineView().marginLeft = minuteController.getMarginLeftForNewStock();
            try {
                // The touched point's values are set on a clone of the controller's price data.
                // Any exception, such as an index outside data, leaves the price bar as it was.
                StockGroupPriceData priceData = (StockGroupPriceData) minuteController.getPriceData().clone();
                priceData.setNewPrice(minuteController.format45Price((int) minuteController.getViewData().data[index][1]));
                String changeHand = minuteController.getChangeHand(index, 3);
                priceData.setStrChangeRate(changeHand);
                priceData.setAmount(minuteController.getViewData().data[index][3]);
                refreshPriceBar(priceData);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void setGuben(double d) {
        minuteController.getViewData().setGudong(d);
    }

}
