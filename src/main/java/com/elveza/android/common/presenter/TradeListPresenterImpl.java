package com.elveza.android.common.presenter;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.common.view.CreditInfoView;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditAccountQueryReq;
import com.elveza.service.trade.resp.credit.CreditAccountResponse;

/**
 * Asks the trade socket for the current user's credit accounts (1219). The answer is kept on the
 * user (its credit accounts, that they were asked, and whether the server refused) and reported
 * to the view on the main thread: success with accounts, no data without, a business error with
 * the server's message, or a failure when the request did not get through.
 */
public class TradeListPresenterImpl implements TradeListPresenter, HttpListener {
    private CreditInfoView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The first attach registers with the socket. */
    @Override
    public void attachView(CreditInfoView view) {
        if (this.view == null) {
            TradeNetManager.getInstance().addListener(this);
        }
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        TradeNetManager.getInstance().pauseListener(this);
    }

    @Override
    public void queryCreditInfo() {
        if (view != null) {
            view.onQueryStart();
        }
        TradeNetManager.getInstance().sendRequest(new TradeRequest(
                new CreditAccountQueryReq(TradeRule.BZ.RMB.name()).buildPacket(), 0, null, true), false, this);
    }

    @Override
    public boolean onRequest(HttpRequest request) {
        return true;
    }

    @Override
    public void onError(final Exception e, HttpHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                view.onQueryFailed(e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(HttpResponseParser parser) {
        if (!(parser instanceof TradeResponse) || ((TradeResponse) parser).getMsgId() != CreditAccountQueryReq.REQUEST_CODE) {
            return;
        }
        final CreditAccountResponse response = new CreditAccountResponse((TradeResponse) parser);
        post(new Runnable() {
            @Override
            public void run() {
                User user = UserInfo.getInstance().getUser();
                if (user != null) {
                    user.setmHasQueryCreditInfo(true);
                    user.setmQueryCreditInfoBusinessException(!response.isSuccess());
                    if (response.isSuccess()) {
                        user.setCreditList(response.getAccounts());
                    }
                }
                if (!response.isSuccess()) {
                    view.onQueryBusinessError(response.getMessage());
                } else if (response.getAccounts().isEmpty()) {
                    view.onQueryNoData();
                } else {
                    view.onQuerySuccess();
                }
            }
        });
    }

    /** Runs on the main thread while a view is attached. */
    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    r.run();
                }
            }
        });
    }
}
