package com.elveza.android.h5.presenter;

import android.webkit.JavascriptInterface;

import com.elveza.android.h5.model.H5Model;
import com.elveza.android.h5.view.H5ContainerView;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter that H5WebController gives every page: the page's H5Model calls, and the host's
 * url interceptors (asked in the order they were added; the first that takes a url ends the
 * search).
 */
public class CommonWebPresenter extends H5Presenter implements H5Model {

    private OnGetAppInfoListener onGetAppInfoListener;
    private final List<UrlInterceptor> urlInterceptors = new ArrayList<UrlInterceptor>();

    public CommonWebPresenter(H5ContainerView view) {
        super(view, H5Model.class);
    }

    public void setOnGetAppInfoListener(OnGetAppInfoListener listener) {
        this.onGetAppInfoListener = listener;
    }

    public void addUrlInterceptor(UrlInterceptor interceptor) {
        if (interceptor != null) {
            urlInterceptors.add(interceptor);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        for (UrlInterceptor interceptor : urlInterceptors) {
            if (interceptor.interceptUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /** Without a listener the page gets no answer. */
    @JavascriptInterface
    @Override
    public void jsGetAppInfo() {
        OnGetAppInfoListener.AppInfo info = onGetAppInfoListener != null ? onGetAppInfoListener.onGetAppInfo() : null;
        if (info != null) {
            final String json = new Gson().toJson(info);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.loadJavaScript("jsSetAppInfo(" + JSONObject.quote(json) + ")");
                }
            });
        }
    }

    /** The host's app information for the page. */
    public interface OnGetAppInfoListener {

        AppInfo onGetAppInfo();

        class AppInfo {
            public String appname;
            public String appversion;
            public String mobileimei;
            public String mobilemac;
            public String mobile;
            public String ProductType;
            public String uniqueId;
            public String network;
        }
    }

    /** A url the page wants to open: true when the host took it. */
    public interface UrlInterceptor {
        boolean interceptUrl(String url);

        /** The page told which news (and article) it shows; interceptors that don't care ignore it. */
        default void onReceiveNewsInfo(String newsId, String articleId, String infoUrl, String mainText, long uid) {
        }
    }
}
