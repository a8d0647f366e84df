/*
 * Drives the full-screen five-day minute chart. The constructor builds the controller and a
 * full-screen MinFiveGroupView, sends overlay touches to MinuteFiveFragmentFullTouchListener, and
 * sizes the overlay from screenHeight, which serves as the horizontal extent in this view.
 * setMoveLineData maps a touch to a data index and passes a cloned price record to
 * refreshPriceBarFull. That method fills the display strings and hands the record to
 * refreshPriceBarFull2.
 */
package com.elveza.android.stockdetail.view.controller;

import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;

import android.content.Context;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinFiveView;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
import com.elveza.android.stockdetail.view.MinFiveViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupViewFull;

import java.text.DecimalFormat;

public class MinuteFiveFragmentFull extends AbsMinuteFiveFragment {

    public MinuteFiveFragmentFull(StockGroupViewFull stockGroupView, Context context) {
        super(stockGroupView, context);
        mContext = context;
        minuteController = new MinuteFiveController(stock);
        minGroupView = new MinFiveGroupView(context, true);
        minGroupView.getMoveLineView().setOnTouchListener(new MinuteFiveFragmentFullTouchListener(this));

        MoveLineView2 moveLineView = minGroupView.getMoveLineView();
        AbsMinFiveView minView = minGroupView.getMinView();

        moveLineView.marginLeft = minView.getMarginLeft();
        // height1 is copied from height. The width is screenHeight minus the chart's right margin,
        // e.g. 1280 - 10 = 1270.
        moveLineView.height1 = moveLineView.height;
        moveLineView.width = ScreenSize.screenHeight - minView.getMarginRight();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void setMoveLineData(MotionEvent em1) {
        // Unlike the regular five-day fragment, this checks only for missing data, not for
        // five-minute support.
        if (!minuteController.isDataNull()) {
            int[] xy = minuteController.getMoveLineYFull(em1.getRawX(), MinFiveViewFullScreen.mHeight2);
            int index = minuteController.getMoveLineIndexFull(em1.getRawX());
            String time = minuteController.getMoveLineTimeByIndex(index);
            String price = minuteController.getMoveLinePriceByIndex(index);
            minGroupView.getMoveLineView().sLineX = xy[0];
            minGroupView.getMoveLineView().hLineY = xy[1];
            minGroupView.getMoveLineView().time = time;
            minGroupView.getMoveLineView().price = price;
            minGroupView.getMoveLineView().marginLeft = minuteController.getMarginLeftForNewStock();
            // Any exception while building the copy is ignored, and the price bar is not
            // refreshed.
            try {
                StockGroupPriceData priceData = (StockGroupPriceData) minuteController.getPriceData().clone();
                priceData.setNewPrice(minuteController.format45Price((int) minuteController.getViewData().data[index][1]));
                String changeHand = minuteController.getChangeHand(index, 3);
                priceData.setStrChangeRate(changeHand);
                priceData.setAmount(minuteController.getViewData().data[index][3]);
                refreshPriceBarFull(priceData);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void setGuben(double d) {
        minuteController.getViewData().setGudong(d);
    }

    @Override
    public void refreshPriceBarFull(StockGroupPriceData data) {
        data.setNewPriceColor(PriceFormatter.getPriceColor(data.getNewPrice(), data.getYesterdayClosePrice()));
        data.setAmountColor(-1);

        // 现价
        String newPrice = PriceFormatter.formatPrice((long) data.getNewPrice(), data.getDelLen(), data.getDelLen2(),
                stock.isWaiHui());
        // 涨跌
        String deltaStr = ValueFormatter.formatDecimalPlaces(ValueFormatter.formatTrimmedDifference(data.getNewPrice(),
                data.getYesterdayClosePrice(), data.getDelLen(), stock.isWaiHui()), data.getDelLen2());
        // 涨跌幅
        String rateStr = PriceFormatter.formatRate(data.getNewPrice(), data.getYesterdayClosePrice());

        data.setStrNewPrice(newPrice);
        data.setStrDeltaPrice(deltaStr);
        data.setStrDeltaRate(rateStr);

        // 成交量
        long amountVar = data.getAmount();
        String amountString = String.valueOf(amountVar);
        // 成交
        if (amountVar <= 0) {
            data.setStrAmount("—");
        } else if (amountString.length() > 6) {
            data.setStrAmount((amountVar / 10000) + "万");
        } else if (amountString.length() == 6) {
            data.setStrAmount(new DecimalFormat("#0.0").format((double) amountVar / 10000) + "万");
        } else {
            data.setStrAmount(amountString);
        }

        super.refreshPriceBarFull2(data);
    }

    protected boolean isClickMoreBUtton(MotionEvent event) {
        // The more button is never treated as clicked in the full-screen five-day chart.
        return false;
    }

    @Override
    public void refreshPriceBar2(StockGroupPriceData data) {
        super.refreshPriceBarFull2(data);
    }
}
