package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;

import org.json.JSONObject;

/**
 * Base of the guba screens that ask the guba server (the Req* requests of network.req): send puts
 * a request out; its answer reaches onAnswer on the main thread, under the request's type, as the
 * parsed JSON, or onFailure with a message when the network failed or the answer is no JSON.
 */
public abstract class GubaRequestActivity extends BaseActivity implements HttpListener {

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean gone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        gone = true;
        NetManager.getInstance().unregister(this);
        super.onDestroy();
    }

    protected void send(RequestFailure request) {
        NetManager.getInstance().sendRequest(request, false, this);
    }

    @Override
    public void completed(ResponseHandler responses) {
        if (!(responses instanceof NetworkResponse)) {
            return;
        }
        final NetworkResponse response = (NetworkResponse) responses;
        JSONObject json = null;
        try {
            json = new JSONObject(response.content);
        } catch (Exception e) {
            // not JSON: reported as a failure below
        }
        final JSONObject answer = json;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gone) {
                    return;
                }
                if (answer == null) {
                    onFailure(response.requestId, "数据加载失败");
                } else {
                    onAnswer(response.requestId, answer);
                }
            }
        });
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!gone) {
                    onFailure((short) 0, "网络不给力，请稍后重试");
                }
            }
        });
    }

    @Override
    public boolean acceptResponse(Request2 currentRequest) {
        return !gone;
    }

    /** True when the server took the request ("rc" 1); else its reason ("me") is in the answer. */
    protected static boolean isOk(JSONObject answer) {
        return "1".equals(answer.optString("rc"));
    }

    protected abstract void onAnswer(short type, JSONObject answer);

    protected abstract void onFailure(short type, String message);
}
