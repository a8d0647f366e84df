package com.elveza.android.base.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.nsm.ServerListReader;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.stock.bean.Stock;

/**
 * Base of the stock page's chart group (the minute, five-day and K-line tabs under one price bar):
 * what the stock page asks of the group, and the push mode the group's packets carry.
 */
public abstract class StockBaseFragment extends StockDetailBase {

    public StockBaseFragment(Context context) {
        super(context);
    }

    /** The server list's switch that turns real-time push off. */
    protected boolean isDisablePushMode() {
        return ServerListReader.isDisablePushMode();
    }

    /** The push mode follows the switch: NORMAL when push is off, else PUSH. */
    protected void setPushMode() {
        mode = isDisablePushMode() ? (byte) EMPushMode.NORMAL.ordinal() : (byte) EMPushMode.PUSH.ordinal();
    }

    /** Leaves push: the next request tells the server to stop pushing. */
    protected void setPushCancel() {
        mode = (byte) EMPushMode.CANCEL.ordinal();
    }

    /** Whether the answer can be for the stock shown (an answer is always taken as it comes). */
    protected boolean checkAndRemoveResp(ResponseHandler response, Stock stock) {
        return response != null && stock != null;
    }

    public abstract View getView();

    public abstract void switchView(int index, boolean animate, boolean press);

    public abstract void swithStock(Stock stock);

    public abstract void clearCurrentViewData();

    public abstract int getCurrentViewIndex();

    public abstract void setStockGroupBtnClickListener(StockGroupBtnClickListener listener);

    public ListView getDetailListView() {
        return null;
    }

    public View getCurrentDetailView() {
        return null;
    }

    public String[] getQuotationBoardViewData() {
        return null;
    }

    public int getQuotationBoardViewHeight() {
        return 0;
    }

    public void exception(Exception e, HttpHandler handler) {
    }

    public void onReciveNetWorkChage() {
    }

    public boolean isLineShow() {
        return false;
    }

    public void handleTouchEvent(MotionEvent event) {
    }

    public float getMinLeftRate() {
        return 0f;
    }

    public View getMinuteVeiw() {
        return null;
    }

    public Bundle getViewData() {
        return null;
    }

    public void setViewData(Bundle bundle) {
    }

    public void showNotify(MarketMessage message) {
    }

    public int getTabIndexLevel2() {
        return 0;
    }
}
