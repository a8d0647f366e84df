/*
 * Sends test requests through BaseRxActivity's RxJava helpers from an about-style screen, and logs
 * the current thread name at each callback stage. Four rows each start one pattern against the
 * same "FundBarInfo" endpoint: a single request, a single request whose response is shortened
 * before onSuccess, two requests zipped into one result, and two requests chained in order. Each
 * request body is a Hashtable with a fixed FundCode, filled by TradeParamUtil before posting.
 * onResume shows the log row and device-id text only in debug mode. The back key returns through
 * ActivityBackStack.
 */
package com.elveza.android.fund.fundmore.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import io.reactivex.Observable;

import java.util.Hashtable;

import retrofit2.Response;

public class FundRxTestActivity extends BaseRxActivity implements View.OnClickListener {
    private TextView versionText;
    private LinearLayout phoneLayout;
    private LinearLayout websiteLayout;
    private LinearLayout weixinLayout;
    private LinearLayout weiboLayout;
    private LinearLayout logLayout;
    private GTitleBar titleBar;
    private TextView identifyText;
    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_acitivity_rxtest);
        // initView is called explicitly and must come after setContentView, because every
        // findViewById in it needs the inflated layout.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so a change to
        // FundConst.isDebugMode made while paused takes effect when the screen returns.
        if (FundConst.isDebugMode) {
            logLayout.setVisibility(View.VISIBLE);
            identifyText.setVisibility(View.VISIBLE);
        } else {
            logLayout.setVisibility(View.GONE);
            identifyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, titleBar, 10, "关于我们");

        logoImage = (ImageView) findViewById(R.id.jjlogo);
        identifyText = (TextView) findViewById(R.id.tv_identify);
        // Shows the device id with a "唯一码:" prefix; this text is hidden unless debug mode is on.
        identifyText.setText("唯一码:" + DeviceIdUtil.getDeviceId(this));
        versionText = (TextView) findViewById(R.id.version);
        phoneLayout = (LinearLayout) findViewById(R.id.phone);
        phoneLayout.setOnClickListener(this);
        websiteLayout = (LinearLayout) findViewById(R.id.website);
        websiteLayout.setOnClickListener(this);
        weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        weixinLayout.setOnClickListener(this);
        weiboLayout = (LinearLayout) findViewById(R.id.weibo);
        weiboLayout.setOnClickListener(this);

        logLayout = (LinearLayout) findViewById(R.id.log);
        // The log row, device-id text and the three containers below share this click listener,
        // but their branches in onClick are empty.
        logLayout.setOnClickListener(this); identifyText.setOnClickListener(this);
        findViewById(R.id.f_settings_like_container).setOnClickListener(this);
        findViewById(R.id.f_settings_invite_container).setOnClickListener(this);
        findViewById(R.id.openSecure).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key press is consumed so nothing else reacts to
        // it.
        if (isFinishing())
            return true;
        // Only the first back press (repeat count 0) is handled; repeats from a held key fall
        // through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityBackStack.goBack(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phone) {
            // Hashtable rejects null keys and values, so every parameter added, here or inside
            // fillTradeParams, must be non-null.
            Hashtable<String, String> ht = new Hashtable<String, String>();
            ht.put("FundCode", "002803");

            TradeParamUtil.fillTradeParams(this, ht, true);

            // The endpoint is the configured base URL with "FundBarInfo" appended, posted as a
            // form built from ht.
            Observable<String> request = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundMcNewUrl() + "FundBarInfo", ht);

            // Simplest pattern: the callback has no onResponse override, so the logs show which
            // thread runs beforeRequest, onAsynResponse and onSuccess.
            addRxRequest(request, new FundRxCallBack<String>() {
                @Override
                public void beforeRequest() {
                    FundLogger.error("SPG","beforeRequest:" + Thread.currentThread().getName());
                }

                @Override
                public void onAsynResponse(String result) {
                    FundLogger.error("SPG","onAsynResponse:" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onAsynResponse result:" + result);
                }

                @Override
                public void onError(Response call, Throwable error) {
                    FundLogger.error("SPG","onError:" + Thread.currentThread().getName());
                }

                @Override
                public void onSuccess(String result) {
                    FundLogger.error("SPG","onSuccess :" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onSuccess result :" + result);
                }
            });
        } else if (id == R.id.website) {
            Hashtable<String, String> ht = new Hashtable<String, String>();
            ht.put("FundCode", "002803");

            TradeParamUtil.fillTradeParams(this, ht, true);

            Observable<String> request = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundMcNewUrl() + "FundBarInfo", ht);

            addRxRequest(request, new FundRxCallBack<String>() {
                @Override
                public void beforeRequest() {
                    FundLogger.error("SPG","beforeRequest:" + Thread.currentThread().getName());
                }

                @Override
                public String onResponse(String response) {
                    FundLogger.error("SPG","onResponse :" + Thread.currentThread().getName());
                   return response.substring(0, Math.min(100, response.length()));
                }

                @Override
                public void onError(Response call, Throwable error) {
                    FundLogger.error("SPG","onError:" + Thread.currentThread().getName());
                }

                @Override
                public void onSuccess(String result) {
                    FundLogger.error("SPG","onSuccess :" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onSuccess result :" + result);
                }
            });
        } else if (id == R.id.weixin) {
            Hashtable<String, String> ht = new Hashtable<String, String>();
            ht.put("FundCode", "002803");

            TradeParamUtil.fillTradeParams(this, ht, true);

            // Built but not sent yet; zipRxRequest below receives both requests together.
            Observable<String> firstRequest = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundMcNewUrl() + "FundBarInfo", ht);


            Hashtable<String, String> ht2 = new Hashtable<String, String>();
            ht2.put("FundCode", "005176");

            TradeParamUtil.fillTradeParams(this, ht2, true);

            Observable<String> secondRequest = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundMcNewUrl() + "FundBarInfo", ht2);

            // Zips the two requests, which carry different FundCode values; on2Response receives
            // both bodies and returns one combined string for onSuccess.
            zipRxRequest(firstRequest, secondRequest, new FundRxCallBack<String>() {
                @Override
                public void beforeRequest() {
                    FundLogger.error("SPG","beforeRequest:" + Thread.currentThread().getName());
                }

                @Override
                public void onAsynResponse(String result) {
                    FundLogger.error("SPG","onAsynResponse:" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onAsynResponse result:" + result);
                }

                @Override
                public String on2Response(String response1, String response2) {
                    FundLogger.error("SPG","on2Response :" + Thread.currentThread().getName());
                    FundLogger.error("SPG","on2Response result:" +response1.substring(0, Math.min(100, response1.length()))+response2.substring(0, Math.min(100, response2.length())));
                    // Joins the first 100 characters of each body. For example, bodies of 250 and
                    // 40 characters give 100 + 40 = 140 characters.
                    return response1.substring(0, Math.min(100, response1.length()))+response2.substring(0, Math.min(100, response2.length()));
                }

                @Override
                public void onError(Response call, Throwable error) {
                    FundLogger.error("SPG","onError:" + Thread.currentThread().getName());
                }

                @Override
                public void onSuccess(String result) {
                    FundLogger.error("SPG","onSuccess :" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onSuccess result :" + result);
                }
            });
        } else if (id == R.id.weibo) {
            Hashtable<String, String> ht = new Hashtable<String, String>();
            ht.put("FundCode", "002803");

            TradeParamUtil.fillTradeParams(this, ht, true);

            Observable<String> request = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundMcNewUrl() + "FundBarInfo", ht);

            // orderRxRequest runs this request first; onResponseOrder receives its body and
            // returns the next request to run after it.
            orderRxRequest(request, new FundRxCallBack<String>() {
                @Override
                public void beforeRequest() {
                    FundLogger.error("SPG","beforeRequest:" + Thread.currentThread().getName());
                }

                @Override
                public void onAsynResponse(String result) {
                    FundLogger.error("SPG","onAsynResponse:" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onAsynResponse result:" + result);
                }

                @Override
                public Observable<String> onResponseOrder(String result) {
                    FundLogger.error("SPG","onResponseOrder:" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onResponseOrder result:" + result);
                    // The second request is built inside the callback, so it is created only after
                    // the first response arrives.
                    Hashtable<String, String> ht2 = new Hashtable<String, String>();
                    ht2.put("FundCode", "005176");

                    TradeParamUtil.fillTradeParams(FundRxTestActivity.this, ht2, true);

                    // Returned instead of subscribed here, so the second request's result reaches
                    // onSuccess through the same callback chain.
                    Observable<String> nextRequest = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundMcNewUrl() + "FundBarInfo", ht2);
                    return nextRequest;
                }

                @Override
                public void onError(Response call, Throwable error) {
                    FundLogger.error("SPG","onError:" + Thread.currentThread().getName());
                }

                @Override
                public void onSuccess(String result) {
                    FundLogger.error("SPG","onSuccess :" + Thread.currentThread().getName());
                    FundLogger.error("SPG","onSuccess result :" + result);
                }
            });
        } else if (id == R.id.log) {
        } else if (id == R.id.tv_identify) {
        } else if (id == R.id.f_settings_like_container) {
        } else if (id == R.id.f_settings_invite_container) {
        } else if (id == R.id.openSecure) {
        }
    }

}
