package com.elveza.android.gubainfo.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.req.ReqCancelCollectArticle;
import com.elveza.android.gubainfo.network.req.ReqCollectArticle;
import com.elveza.android.gubainfo.network.req.ReqReport;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;
import com.elveza.search.ArticleCollectPresenter;

import org.json.JSONObject;

/**
 * Collecting, un-collecting and reporting an article (a news item of the given guba type) through
 * the guba server; each result reaches the view on the main thread: success when the server
 * answered "rc" 1, else its reason ("me") or a network message.
 */
public class GubaArticleCollectPresenter implements ArticleCollectPresenter, HttpListener {

    private static final short COLLECT = 3001;
    private static final short CANCEL = 3002;
    private static final short REPORT = 3003;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ArticleCollectView view;
    private String newsId;
    private String gubaType;

    @Override
    public void init(ArticleCollectView collectView) {
        view = collectView;
        NetManager.getInstance().register(this);
    }

    @Override
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    @Override
    public void setGubaType(String channelType) {
        gubaType = channelType;
    }

    @Override
    public void doCollect() {
        send(ReqCollectArticle.createRequest(newsId, gubaType), COLLECT);
    }

    @Override
    public void cancelCollect() {
        send(ReqCancelCollectArticle.createRequest(newsId, gubaType), CANCEL);
    }

    @Override
    public void doReport() {
        send(ReqReport.createRequest(AccountManager.user.getUID(), newsId, "", "", ""), REPORT);
    }

    @Override
    public void destroy() {
        NetManager.getInstance().unregister(this);
        view = null;
    }

    private void send(RequestFailure request, short type) {
        if (view != null) {
            view.showProgress();
        }
        request.requestType = type;
        NetManager.getInstance().sendRequest(request, false, this);
    }

    @Override
    public void completed(ResponseHandler responses) {
        if (!(responses instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse response = (NetworkResponse) responses;
        boolean ok = false;
        String message = "";
        try {
            JSONObject answer = new JSONObject(response.content);
            ok = "1".equals(answer.optString("rc"));
            message = answer.optString("me");
        } catch (Exception e) {
            message = "数据加载失败";
        }
        deliver(response.requestId, ok, message);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        deliver(COLLECT, false, "网络不给力，请稍后重试");
    }

    @Override
    public boolean acceptResponse(Request2 currentRequest) {
        return view != null;
    }

    private void deliver(final short type, final boolean ok, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                if (type == REPORT) {
                    view.onReportResult(ok, message);
                } else {
                    view.onCollectResult(ok, message);
                }
            }
        });
    }
}
