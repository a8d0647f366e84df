/*
 * Drives the minute chart on the regular stock page. The constructor builds the controller, the
 * group view and a gesture detector, and copies the last selected price button index into the view
 * data's type. switchStock initializes the group view for the new stock, attaches
 * MinuteFragmentTouchListener, runs the base switch and resizes the overlay. Touch helpers map a
 * raw X to a data index for the crosshair and price bar, and decide whether a tap switches the
 * chart type or hits the more button.
 */
package com.elveza.android.stockdetail.view.controller;

import com.elveza.android.data.PriceFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinView;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.stock.bean.Stock;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class MinuteFragment extends AbsMinuteFragment {

    public MinuteFragment(StockGroupView stockGroupView, Context context) {
        super(stockGroupView, context);
        mContext = context;
        minuteController = new MinuteController(stock);
        minGroupView = new MinGroupView(mContext);
        // 同步MoveLineView与minGroupView中的按钮的分时、五日等点击事件的状态
        minuteController.getViewData().type = getLastPriceButtonIndex();
        detector = new GestureDetector(mContext, new MyGestureDetector());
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

    // Created with the no-argument Handler constructor, so its messages run on the Looper of the
    // thread that built the fragment.
    private Handler refreshTitleBarHandle = new MinuteFragmentRefreshHandler(this);

    @Override
    public void switchStock(Stock stock, boolean isLandScape) {
        // Level-2 views are built only when the stock supports level 2 and the global Level2Switch
        // is enabled.
        boolean hasL2Data = stock.supportLevel2() && Level2Switch.getInstance().isEnabled();

        minGroupView.initView(mContext, hasL2Data, false);

        // The listener is attached after initView on every switch, so the move-line view the group
        // holds after initialization receives it.
        minGroupView.getMoveLineView().setOnTouchListener(new MinuteFragmentTouchListener(this));

        super.switchStock(stock, isLandScape);

        minGroupView.getMinView().resetButtonBitmap();

        // Runs last, so the overlay width reflects the full-screen state and the leftRate left by
        // the base switch.
        restMoveLineViewSize();
    }

    @Override
    protected void setMoveLineData(MotionEvent em1) {
        if (!minuteController.isDataNull()) {
            // The crosshair position and the index are computed against the overlay's current
            // width, which restMoveLineViewSize sets.
            int[] xy = minuteController.getMoveLineY(em1.getRawX(), MinView.mHeight2, minGroupView.getMoveLineView()
                    .width);
            int index = minuteController.getMoveLineIndex(em1.getRawX(), minGroupView.getMoveLineView().width);
            String time = minuteController.getMoveLineTimeByIndex(index);
            String price = minuteController.getMoveLinePriceByIndex(index);
            minGroupView.getMoveLineView().sLineX = xy[0];
            minGroupView.getMoveLineView().hLineY = xy[1];
            minGroupView.getMoveLineView().time = time;
            minGroupView.getMoveLineView().price = price;
            try {
                StockGroupPriceData priceData = (StockGroupPriceData) minuteController.getPriceData().clone();
                priceData.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));
                priceData.setStrNewPrice(price);
                String changeHand = minuteController.getChangeHand(index, 3);
                priceData.setStrChangeRate(changeHand);
                priceData.setAmount(minuteController.getViewData().data[index][3]);
                checkAndSetAmountStr(priceData);
                // When isNeedPaintJinZhi is set, column 4 of the touched row is shown with decLen
                // decimals and colored against yesterday's close.
                if (minuteController.getViewData().isNeedPaintJinZhi) {
                    priceData.setStrJjJinZhi(PriceFormatter.formatByDecLen(
                            minuteController.format45Price(minuteController.getViewData().data[index][4]), minuteController
                                    .getViewData().decLen));
                    // 设置集合竞价金钻的颜色
                    priceData.setJjJinZhiColor(PriceFormatter.getPriceColor(
                            minuteController.format45Price(minuteController.getViewData().data[index][4]),
                            priceData.getYesterdayClosePrice()));
                }
                refreshPriceBar(priceData);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void restMoveLineViewSize() {
        // With screenWidth 1080 and leftRate 0.7 the overlay is 756 pixels wide; in full-screen
        // mode it spans all 1080.
        if (minuteController.getViewData().isFullScreen()) {
            minGroupView.getMoveLineView().width = ScreenSize.screenWidth;
        } else {
            minGroupView.getMoveLineView().width = (int) (ScreenSize.screenWidth * minuteController.getViewData().leftRate);
        }
    }

    @Override
    public void refreshPriceBar2(StockGroupPriceData data) {
        super.refreshPriceBar(data);
    }

    @Override
    protected boolean isSingleTapToSwitchType(MotionEvent event) {
        // True for taps in the right third of the screen outside full-screen mode, e.g. a raw X of
        // 720 or more on a screen 1080 pixels wide.
        return event.getRawX() >= ScreenSize.screenWidth * (2.0f / 3.0f) && !minuteController.getViewData().isFullScreen();
    }

    @Override
    protected boolean isClickMoreBUtton(MotionEvent event) {
        // Uses non-short-circuit &, so every operand is evaluated on each call. The result is true
        // only if the more button is painted, the view-relative point lies inside its rect, type
        // is 1 and noDetailData is false.
        return minuteController.getViewData().paintMoreButton & true
                & minGroupView.getMinView().getMoreButtonRect().contains((int) event.getX(), (int) event.getY())
                & (minuteController.getViewData().type == 1) & !minuteController.getViewData().noDetailData;
    }
}
