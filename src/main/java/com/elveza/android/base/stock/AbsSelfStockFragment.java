package com.elveza.android.base.stock;

import android.view.View;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.stock.selfstock.manager.SelfStockManager;

public abstract class AbsSelfStockFragment extends AbsFragment implements HttpListener {
    private final String className = getClass().getSimpleName();

    protected boolean visible = true;

    /** Whether this page of the self-stock tabs is the one shown: only then it loads and refreshes. */
    protected boolean isActive = true;

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /** Asks the page's data again; showProgress: with the progress shown. */
    public void sendRequest(boolean showProgress) {
    }

    /** Starts the page's timed refresh. */
    public void startBackgroundThread() {
    }

    /** The title bar's refresh button. */
    public void setRefreshButtonClicked() {
        sendRequest(true);
    }

    /** Sends a request (or group) of the quote servers' HTTP protocol; its answer comes to httpCompleted. */
    protected void addRequest(Request2 request) {
        NetworkManager.send(request, this);
    }

    /** The answer of a request sent by addRequest; runs on the network thread. */
    public void httpCompleted(ResponseHandler response) {
    }

    @Override
    public void completed(ResponseHandler response) {
        httpCompleted(response);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        closeProgress();
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return isActive;
    }

    /**
     * Returns the visibility flag set through {@link #setSelfStockVisible(boolean)}.
     */
    public boolean isFragmentVisible() {
        return this.visible;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        NetworkManager.cancel(this);
        super.onDestroy();
    }

    /** The name of the self stock of this code; the code itself when the stock has no name. */
    protected String getStockNameByCode(String codeWithMarket) {
        return SelfStockManager.getInstance().getStockName(codeWithMarket, false, true);
    }

    public void setSelfStockVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 获取页面是否显示
     * @return 是否显示
     */
    public boolean isStockPageShowing() {
        return visible && !isDetached() && !isHidden() && isResumed() && getUserVisibleHint() && isAdded()
                && getView() != null && getView().getVisibility() == View.VISIBLE;
    }
    /**
     * 子类可以override此方法。
     */
    public void onVisibleChanged(boolean visible) {

    }
}
