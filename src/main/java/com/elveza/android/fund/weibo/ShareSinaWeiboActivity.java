/*
 * Lets the user post a text or image share to Sina Weibo, and binds the account first through the
 * Weibo SDK's SSO login when the user is not bound yet. The title-bar right button starts
 * everything. A bound user gets either a multipart image upload or a text request through the
 * shared HttpHandler, whose reply comes back in httpCompleted. An unbound user goes through
 * AuthListener and then mListener, which stores the token and screen name on FundApp's weiboUser.
 * After a successful text post, adHandler tells AdActivity about it according to the static
 * WeiBoFlag.
 */
package com.elveza.android.fund.weibo;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.AdActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.https.HttpsUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.HashMap;

public class ShareSinaWeiboActivity extends ShareWeiboActivity {
    private static final String TAG = "ShareSinaWeiboActivity";
    public static final int INFO_TAG = 888;
    public static final int HUODONG_TAG = 999;
    public static final int WORLD_CUP_TAG = 866;
    /**
     * Static, so a value set before this screen opens applies to every instance. adHandler
     * compares it with HUODONG_TAG and WORLD_CUP_TAG; INFO_TAG, 0 or any other value leads to no
     * callback.
     */
    public static int WeiBoFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base class's setup comes first; 32 is passed as given
        // and differs from the 33 used by the TX share screen.
        TitleBarHelper.setupTitleBar(this, gTB, 32);
    }

    /**
     * Posted only from the text-post success path in httpCompleted. It looks up the open
     * AdActivity by name and calls the success hook that matches WeiBoFlag.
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
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    /**
     * The parameter holds the post text, not a token; the stored Sina token is read from weiboUser
     * instead. requestType 1001 is the value httpCompleted checks in req.flags, so any other value
     * would make the reply be ignored.
     */
    private void sendRequest(String token) {
        String content = token;
        String params = WeiboConstant.sendWeiboDataSina(FundApp.getFundAppInstance().weiboUser.sina_token, content);
        String uri = WeiboConstant.sendWeiboUriSina();
        RequestFailure messageReq = new RequestFailure(uri);
        messageReq.params = params;
        messageReq.requestType = 1001;
        // Created once and then reused. httpCompleted reads the last status code from this
        // handler, so it must be the same instance that sent the request.
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(messageReq);
    }

    /**
     * Image posts never reach httpCompleted: the upload helper reports back through the inline
     * Handler, where what 0 means success and any other value means failure.
     */
    private void sendWeiboRequest(Bitmap bmp, String content) {
        final HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("access_token", FundApp.getFundAppInstance().weiboUser.sina_token);
        hm.put("status", content);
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
                Toast.makeText(ShareSinaWeiboActivity.this, time, Toast.LENGTH_LONG).show();
                if (msg.what == 0) {
                    // Only a successful upload leaves the screen, so after a failure the user
                    // stays and can retry; adHandler is not posted on this path.
                    ActivityBackStack.goBack(ShareSinaWeiboActivity.this);
                }
                super.handleMessage(msg);
            }
        }, "https://upload.api.weibo.com/2/statuses/upload.json", hm, bmp);

    }

    /**
     * 解析返回 json
     */
    @Override
    protected void httpCompleted(ResponseHandler resp) {
        NetworkResponse req = (NetworkResponse) resp;
        // Replies with any other flag belong to other requests and are ignored.
        if (req.flags == 1001) {
            int resCode = mHttpHandler.getHttpClient().getResponseCode();
            // Any status other than 200 counts as a failure. Its code is read from the error_code
            // field of the body by plain string search, not by JSON parsing.
            if (resCode != 200) {
                // 解析返回错误代码
                String result = req.content;
                String subStr1 = "error_code";
                // Skips the name plus the closing quote and colon. For example, in
                // ..."error_code":20019,"request"... index1 lands on '2', index3 is the offset of
                // the next comma, and errorCode is 20019. When error_code is the last field, the
                // number ends at the closing brace instead.
                int errorCode;
                // Several inputs raise a RuntimeException: a null body, a missing key, a number
                // followed by neither a comma nor a closing brace (the end index then falls one
                // below the start), or non-numeric text. Each falls back to the generic failure
                // toast without a code.
                try {
                    int keyIndex = result.indexOf(subStr1);
                    if (keyIndex < 0) {
                        throw new NumberFormatException(subStr1);
                    }
                    int index1 = keyIndex + subStr1.length() + 2;
                    String index2 = ",";
                    int index3 = result.substring(index1).indexOf(index2);
                    if (index3 < 0) {
                        index3 = result.substring(index1).indexOf("}");
                    }
                    errorCode = Integer.parseInt(result.substring(index1, index1 + index3).trim());
                } catch (RuntimeException e) {
                    Message msg = new Message();
                    msg.obj = "哎呀，分享没成功哦，请确保网络正常再重试下。";
                    toastHandler.sendMessage(msg);
                    return;
                }
                handleError(errorCode);

            } else {
                // Order of steps: the toast is queued, the screen leaves the back stack and
                // finishes, and then adHandler runs the AdActivity callback, because handler
                // messages are still delivered after finish.
                Message msg = new Message();
                msg.obj = "发送成功";
                toastHandler.sendMessage(msg);
                ActivityBackStack.goBack(ShareSinaWeiboActivity.this);
                finish();
                adHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 每个错误码对应的错误提示信息
     *
     * @param result 错误码
     */
    private void handleError(int result) {
        // 根据返回错误码,处理提示信息
        // 参数:access_token过期或者被废弃
        if (result == 21315 || result == 21327) {
            // Codes 21315 and 21327 mean the token can no longer be used, so the stored binding is
            // dropped. The next right-button tap and the next onResume then treat the user as
            // unbound.
            Message msg = new Message();
            msg.obj = "token已过期,请重新绑定";
            toastHandler.sendMessage(msg);
            FundApp.getFundAppInstance().weiboUser.removeBindSina();
        }
        // 参:重复提交
        else if (result == 20019) {
            // The binding is kept for a repeated submission; only the toast is shown.
            Message msg = new Message();
            msg.obj = "重复提交";
            toastHandler.sendMessage(msg);
        } else {
            // Any other code is appended to the generic text, so code 10014 ends the message with
            // 10014.
            Message msg = new Message();
            msg.obj = "哎呀，分享没成功哦，请确保网络正常再重试下。" + result;
            toastHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLeftButtonClick() {
        ActivityBackStack.goBack(ShareSinaWeiboActivity.this);
    }

    @Override
    public void onRightButtonClick() {

        // The stored binding decides between posting and authorizing. After authorization nothing
        // is posted, so the user must tap again.
        if (FundApp.getFundAppInstance().weiboUser.isSinaBind()) {
            // hasImage comes from the launching intent. When true, the base class's thumbBmp is
            // uploaded with the text; otherwise only the text is sent.
            if (getIntent().getBooleanExtra("hasImage", false)) {
                sendWeiboRequest(thumbBmp, getSendContent());
            } else {
                sendRequest(getSendContent());
            }
        } else {
            // mSsoHandler is kept in a field because onActivityResult must pass the login result
            // back to this same handler, which then calls AuthListener.
            mWeiboAuth = new WeiboAuth(ShareSinaWeiboActivity.this, "YOUR_SINA_APP_KEY",
                    "http://www.fundshare.example/phone", "all");
            mSsoHandler = new SsoHandler(ShareSinaWeiboActivity.this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(ShareSinaWeiboActivity.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {

        // Refreshed on every resume, so the label follows a binding that was made or removed while
        // the screen was away.
        String nickName = "未绑定";
        if (FundApp.getFundAppInstance().weiboUser.isSinaBind()) {
            nickName = FundApp.getFundAppInstance().weiboUser.sina_name;
        }
        mTextBind.setText(nickName);
        super.onResume();
    }

    /**
     * Turns the SSO result into an access token. A valid session starts a user-info lookup whose
     * reply goes to mListener, and only there is the binding saved.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if (mAccessToken.isSessionValid()) {
                mUsersAPI = new UsersAPI(mAccessToken);

                // getUid returns a string; parseLong throws NumberFormatException when it is not a
                // decimal number.
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);

                // Shown as soon as the lookup starts, before mListener has replied.
                Toast.makeText(ShareSinaWeiboActivity.this, "授权成功", Toast.LENGTH_LONG).show();

            } else {
                // When the session is not valid, the bundle may carry a code instead, which is
                // appended to the failure text.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(ShareSinaWeiboActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(ShareSinaWeiboActivity.this, "授权失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(ShareSinaWeiboActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Completes binding: the user JSON is parsed, then the token, 0 and the screen name are stored
     * on weiboUser and the label is updated. An empty response is ignored; an unparsable one is
     * shown as raw text.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    FundApp.getFundAppInstance().weiboUser.bindSinaWeibo(mAccessToken.getToken(), 0, user.screen_name);
                    mTextBind.setText(user.screen_name);
                    Toast.makeText(ShareSinaWeiboActivity.this, "获取User信息成功，用户昵称：" + user.screen_name, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(ShareSinaWeiboActivity.this, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
            // The exception message is expected to hold the server's JSON error body, which
            // ErrorInfo.parse turns into the text shown.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(ShareSinaWeiboActivity.this, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO login returns through this callback, so without authorizeCallBack AuthListener would
        // never run. The null check covers results that arrive before any login was started.
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private SsoHandler mSsoHandler;

    /**
     * Auth 认证对象
     */
    private WeiboAuth mWeiboAuth;
    /**
     * Auth2AccessToken 包含uid，token，过期时间，refreshtoken等信息，用于验证。
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * 用户信息接口
     */
    private UsersAPI mUsersAPI;
}
