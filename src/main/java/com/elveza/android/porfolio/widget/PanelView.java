/*
 * Drives a portfolio's follow button, wired by setFragment, setPortfolio and
 * setConserveChangeListener. A tap checks the login, then sends a follow or stop-following request
 * by the portfolio's fund account through one of two FollowModel objects. Their Answer callbacks
 * hand the server's answer to onAnswer, which shows an error as a toast or stores the new follow
 * flag, redraws the label and tells the listener.
 */
package com.elveza.android.porfolio.widget;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.Portfolio;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The follow (关注) button of a portfolio's detail. A logged-out user is sent to the login; else a
 * tap follows the portfolio (getModel) or stops following it (getSecondModel), and on the server's
 * yes the button and the ConserveChangeListener learn the new state.
 */
public class PanelView implements View.OnClickListener {

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public PanelView create(View view) {
            return new PanelView(view);
        }
    }

    private final TextView button;
    private Fragment fragment;
    private Portfolio portfolio;
    private ConserveChangeListener listener;
    /**
     * Two separate requests, each with its own pending call, so cancelling one never drops the
     * other.
     */
    private final FollowModel followModel = new FollowModel(true);
    private final FollowModel cancelModel = new FollowModel(false);

    PanelView(View view) {
        button = (TextView) view;
        button.setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public PortfolioModel getModel() {
        return followModel;
    }

    public PortfolioModel getSecondModel() {
        return cancelModel;
    }

    public void setConserveChangeListener(ConserveChangeListener listener) {
        this.listener = listener;
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
        // One's own portfolio has no follow button.
        button.setVisibility(portfolio == null || portfolio.isSelf() ? View.GONE : View.VISIBLE);
        show();
    }

    private boolean isConserved() {
        // Only the flag "1" counts as followed; null or any other value shows the follow label.
        return portfolio != null && "1".equals(portfolio.getIfConserned());
    }

    private void show() {
        button.setText(isConserved() ? "已关注" : "关注");
    }

    @Override
    public void onClick(View v) {
        // Taps before both the portfolio and the fragment are set, or once the fragment has no
        // activity, do nothing.
        if (portfolio == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (!CodeValidator.isLoggedIn()) {
            CodeValidator.startLogin(fragment.getActivity());
            return;
        }
        // The request depends on the current flag: a followed portfolio is unfollowed, any other
        // is followed.
        if (isConserved()) {
            cancelModel.send(portfolio.getZjzh());
        } else {
            followModel.send(portfolio.getZjzh());
        }
    }

    /**
     * Called from the Answer callbacks with the request's kind. On failure the message is toasted;
     * on success the flag becomes "1" or "0" before the label is redrawn, so show reads the new
     * state.
     */
    void onAnswer(boolean follow, boolean ok, String message) {
        if (!ok) {
            if (fragment != null && fragment.getActivity() != null) {
                ToastUtil.showToast(fragment.getActivity(), message);
            }
            return;
        }
        portfolio.setIfConserned(follow ? "1" : "0");
        show();
        if (listener != null) {
            listener.onConserveChanged(portfolio, follow);
        }
    }

    /** The follow (or stop-following) request of the panel. */
    private class FollowModel extends PortfolioModel {

        private final boolean follow;
        private Call call;

        FollowModel(boolean follow) {
            this.follow = follow;
        }

        void send(String zjzh) {
            // A new tap on the same model drops its earlier request first; that call's failure
            // callback is then ignored, since it is cancelled.
            cancel();
            if (follow) {
                call = PfRequests.getFollowDetail(zjzh, new Answer<PfFollow>());
            } else {
                call = PfRequests.requestCancelFollow(zjzh, new Answer<PfCancelFollow>());
            }
        }

        @Override
        public void cancel() {
            if (call != null) {
                call.cancel();
                call = null;
            }
        }

        private class Answer<T> implements Callback<PfDR<T>> {
            @Override
            public void onResponse(Call<PfDR<T>> c, Response<PfDR<T>> response) {
                PfDR<T> body = response.body();
                // No body gives the busy message; a body that is not a success gives the server's
                // own message.
                onAnswer(follow, body != null && body.isSuccess(), body == null ? "服务器现在忙!" : body.getMessage());
            }

            @Override
            public void onFailure(Call<PfDR<T>> c, Throwable t) {
                // Only real network failures are reported, never a call cancelled by cancel.
                if (!c.isCanceled()) {
                    onAnswer(follow, false, "网络不给力，请稍后重试");
                }
            }
        }
    }
}
