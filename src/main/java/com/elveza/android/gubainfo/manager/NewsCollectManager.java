/*
 * Implements ArticleCollectPresenter for one article: collecting it, cancelling a collection, or
 * opening a report page. init stores the view and registers on the EventBus, and doCollect and
 * cancelCollect issue requests and remember their ids. onEvent routes each GubaRequest by
 * resultCode, 67 for cancel and 68 for collect, and acts only when status equals the remembered
 * id. setNewsId and setGubaType should come before the request methods, or null is sent. destroy
 * unregisters.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;

import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.config.GubaConfig;
import com.elveza.search.ArticleCollectPresenter;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class NewsCollectManager implements ArticleCollectPresenter {

    private String mNewsId;
    private String mGubaType;

    /**
     * Each holds the id of the latest request of its kind. A newer call replaces the id, so
     * answers to an earlier request are then ignored.
     */
    private int mCollectRequestId;
    private int mCancelCollectRequestId;

    private ArticleCollectView mCollectListener;

    public void onEvent(GubaRequest gubaRequest) {
        if (gubaRequest == null) {
            return;
        }

        int reqType = gubaRequest.resultCode;
        // The cancelled field is passed to the view as the success flag.
        boolean isSuccess = gubaRequest.cancelled;
        String msg = gubaRequest.message;

        switch (reqType) {
            // 取消收藏
            case 67:
                if (mCancelCollectRequestId == gubaRequest.status) {
                    // An errorType of -1 sends the cancel answer to onReportResult instead of
                    // onCancelCollectResult.
                    if (gubaRequest.errorType == -1) {
                        if (mCollectListener != null) {
                            mCollectListener.onReportResult();
                        }
                    } else {
                        if (mCollectListener != null) {
                            mCollectListener.onCancelCollectResult(isSuccess, msg);
                        }
                    }
                }
                break;
            // 收藏
            case 68:
                if (mCollectRequestId == gubaRequest.status) {
                    // An errorType of -1 sends the collect answer to showProgress instead of
                    // onCollectResult.
                    if (gubaRequest.errorType == -1) {
                        if (mCollectListener != null) {
                            mCollectListener.showProgress();
                        }
                    } else {
                        if (mCollectListener != null) {
                            mCollectListener.onCollectResult(isSuccess, msg);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void init(ArticleCollectView collectListener) {
        mCollectListener = collectListener;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    @Override
    public void setGubaType(String gubaType) {
        mGubaType = gubaType;
    }

    @Override
    public void doCollect() {
        EMRequest collectRequest = GubaApiImpl.getInstance().collectArticle(mNewsId, mGubaType);
        mCollectRequestId = collectRequest.requestId;
    }

    @Override
    public void cancelCollect() {
        EMRequest notCollectRequest = GubaApiImpl.getInstance().cancelCollectArticle(mNewsId, mGubaType);
        mCancelCollectRequestId = notCollectRequest.requestId;
    }

    @Override
    public void doReport() {
        StringBuilder reportUrl = new StringBuilder();
        // The URL is the configured report page plus fixed query parts, with the values appended
        // as they are. For example, news id 123 and type 1 give
        // base?report_type=article&uid=123&news_type=1.
        reportUrl.append(GubaConfig.reportH5Url.get()).append("?report_type=article");
        reportUrl.append("&uid=").append(mNewsId).append("&news_type=").append(mGubaType);
        Bundle args = new Bundle();
        args.putString("url", reportUrl.toString());
        // The page opens through the H5 module, which takes the address from the "url" key.
        ModuleFacade.openPage(AppContext.getContext(), ModuleNames.h5Module, args);
    }

    @Override
    public void destroy() {
        // Unregistering a subscriber that was never registered would throw, so the exception is
        // swallowed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }
}
