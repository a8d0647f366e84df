/*
 * Posts a text or image share through the TX Weibo endpoints, using the token, open id and
 * nickname stored in the tx fields of FundApp's weiboUser. The right button either sends the post
 * or, when the user is unbound, opens TXWeiboOAuthActivity. Text-post replies reach httpCompleted,
 * which pulls out errcode for handleError. handleError either finishes the screen and notifies
 * AdActivity through adHandler, or drops the binding on token errors. Image uploads report through
 * their own Handler instead.
 */
package com.elveza.android.fund.weibo;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.AdActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.https.HttpsUtil;

import java.util.HashMap;

public class ShareTXWeiboActivity extends ShareWeiboActivity {
    public static final int INFO_TAG = 888;
    public static final int HUODONG_TAG = 999;
    public static final int WORLD_CUP_TAG = 866;
    public static int WeiBoFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 33 is passed as given; the Sina share screen uses 32.
        TitleBarHelper.setupTitleBar(this, gTB, 33);
    }

    /**
     * Posted only when handleError gets code 0; it calls the AdActivity hook that matches the
     * static WeiBoFlag.
     */
    Handler adHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (WeiBoFlag == HUODONG_TAG) {
                AdActivity activity = (AdActivity) getActivityByName("AdActivity");
                activity.huoDongSuccess();
            } else if (WeiBoFlag == WORLD_CUP_TAG) {
                AdActivity activity = (AdActivity) getActivityByName("AdActivity");
                activity.worldCupShareSuccess();
            }
        }

        ;
    };

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume, so returning from TXWeiboOAuthActivity shows the newly bound
        // nickname.
        String nickName = "未绑定";
        if (FundApp.getFundAppInstance().weiboUser.isTxBind()) {
            nickName = FundApp.getFundAppInstance().weiboUser.tx_name;
        }
        mTextBind.setText(nickName);
        super.onResume();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    private void sendRequest(String token) {
        String content = token;
        // The text goes in the body, while the token, open id and fixed client IP go in the URI;
        // requestType 1001 ties the reply to httpCompleted.
        String params = WeiboConstant.sendWeiboDataTx(content);

        String uri = WeiboConstant.sendWeiboUriTx(FundApp.getFundAppInstance().weiboUser.tx_token, FundApp
                .getFundAppInstance().weiboUser.tx_openid, "133.1.1.1");
        RequestFailure messageReq = new RequestFailure(uri);
        messageReq.params = params;
        messageReq.requestType = 1001;
        // Created once and then reused; httpCompleted reads its last response code as a fallback.
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(messageReq);
    }

    /**
     * The post text is rebuilt from the edit box, the decoded url and conststr rather than taken
     * from getSendContent. Success finishes the screen without ActivityBackStack and without
     * posting adHandler.
     */
    private void sendWeiboRequest(Bitmap bmp) {
        final HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("oauth_consumer_key", WeiboConstant.TX_CONSUMER_KEY);
        hm.put("access_token", FundApp.getFundAppInstance().weiboUser.tx_token);
        hm.put("openid", FundApp.getFundAppInstance().weiboUser.tx_openid);
        hm.put("clientip", "133.1.1.1");
        hm.put("oauth_version", "2.a");
        hm.put("scope", "all");
        hm.put("format", "json");
        hm.put("content", mEditText.getText().toString().trim() + TextUtils.decode(url) + conststr);
        HttpsUtil.uploadMultipart(this, new Handler() {
            public void handleMessage(android.os.Message msg) {
                String time = "";
                switch (msg.what) {
                    case 0:
                        time = "分享成功";
                        break;
                    default:
                        time = "分享失败";
                        break;
                }
                Toast.makeText(ShareTXWeiboActivity.this, time, Toast.LENGTH_SHORT).show();
                if (msg.what == 0) {
                    ShareTXWeiboActivity.this.finish();
                }
                super.handleMessage(msg);
            }
        }, "https://open.t.qq.com/api/t/add_pic", hm, bmp);

    }

    /**
     * 解析返回 json
     */
    @Override
    protected void httpCompleted(ResponseHandler resp) {
        NetworkResponse req = (NetworkResponse) resp;
        if (req.flags == 1001) {
            // Unlike the Sina screen, the body is parsed whatever the status code is; the status
            // code is used only when no errcode number can be read.
            int resCode = mHttpHandler.getHttpClient().getResponseCode();
            // 解析返回错误代码
            String result = req.content;
            String subStr1 = "errcode";
            // For example, in "errcode":0,"msg":"ok", index1 lands on '0' and errorCode is 0. When
            // errcode is the last field, the number ends at the closing brace instead.
            int start = result.indexOf(subStr1);
            int index1 = start + subStr1.length() + 2;
            String index2 = ",";
            // start is -1 when the key is missing, and index1 can pass the end of a short body.
            // Both cases give an empty rest, so the search below finds nothing instead of
            // throwing.
            String rest = (start < 0 || index1 > result.length()) ? "" : result.substring(index1);
            int index3 = rest.indexOf(index2) >= 0 ? rest.indexOf(index2) : rest.indexOf("}");
            // For example, a body without errcode and a status of 200 lead to handleError(200),
            // which shows the generic failure text ending in 200.
            if (index3 < 0) {
                handleError(resCode);
                return;
            }
            int errorCode;
            try {
                errorCode = Integer.parseInt(rest.substring(0, index3).trim());
            } catch (NumberFormatException e) {
                handleError(resCode);
                return;
            }
            handleError(errorCode);

        }
    }

    /**
     * 每个错误码对应的错误提示信息
     *
     * @param result 错误码
     */
    private void handleError(int result) {
        // 根据返回错误码,处理提示信息
        String temp = "";
        // Code 0 is the only success. The toast is queued, the screen leaves, and adHandler
        // notifies AdActivity; return skips the shared toast below.
        if (result == 0) {
            temp = "发送成功";
            Message msg = new Message();
            msg.obj = temp;
            toastHandler.sendMessage(msg);
            ActivityBackStack.goBack(ShareTXWeiboActivity.this);
            finish();
            adHandler.sendEmptyMessage(0);
            return;
        }
        // 参数:access_token过期或者被废弃
        else if (result == 37) {
            // Dropping the binding makes the next tap open the bind screen.
            temp = "token已过期,请重新绑定";
            FundApp.getFundAppInstance().weiboUser.removeBindTX();
        } else if (result == 38) {
            // After unbinding, onRightButtonClick finds no binding and opens TXWeiboOAuthActivity
            // right away.
            temp = "token被废弃,请重新绑定";
            FundApp.weiboUser.removeBindTX();
            onRightButtonClick();
        } else {
            temp = "哎呀，分享没成功哦，请确保网络正常再重试下。" + result;
        }
        // Every non-zero code ends up in this one toast.
        Message msg = new Message();
        msg.obj = temp;
        toastHandler.sendMessage(msg);
    }

    @Override
    public void onLeftButtonClick() {
        ActivityBackStack.goBack(ShareTXWeiboActivity.this);
    }

    @Override
    public void onRightButtonClick() {
        if (FundApp.getFundAppInstance().weiboUser.isTxBind()) {
            if (getIntent().getBooleanExtra("hasImage", false)) {
                sendWeiboRequest(thumbBmp);
            } else {
                sendRequest(getSendContent());
            }
        } else {
            // 未绑定先绑定
            setGoBack();
            // The extras carry BIND_TX under WeiboConstant.BIND. Nothing is posted here, so after
            // binding the user taps again, and onResume shows the new nickname.
            Intent intent = new Intent(ShareTXWeiboActivity.this, TXWeiboOAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(WeiboConstant.BIND, WeiboConstant.BIND_TX);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Returns the text between the first start and the next toStrnext after it. For example,
     * getParam("a=", "x&a=5&b", "&") gives index1 4 and index2 5, so it returns "5". If toStrnext
     * does not follow, index2 is index1 - 1 and substring throws.
     */
    protected String getParam(String start, String all, String toStrnext) {
        int index1 = all.indexOf(start) + start.length();
        int index2 = index1 + all.substring(index1).indexOf(toStrnext);
        return all.substring(index1, index2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through ActivityBackStack, the same path as the left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(ShareTXWeiboActivity.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
