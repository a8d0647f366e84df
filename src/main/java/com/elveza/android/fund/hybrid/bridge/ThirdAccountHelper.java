/*
 * Connects an H5 page to native login, logout, navigation and device-info actions, and sends
 * results back to JavaScript through the host HybridJsBridge. Most public entry points take a
 * string whose URL-encoded JSON follows the first colon, and many read a callback name from it.
 * Third-party login starts a QQ, Weibo or WeChat SDK flow, and a login request then goes to
 * EmNetManager with this object as listener. completed() hands every NetworkResponse to
 * LoginHelper2, which reports back through the LoginCallback methods. Loading and result dialogs
 * are posted to the host Handler and shown in handleMessage, while intent extras read at
 * construction decide how the page closes after login.
 */
package com.elveza.android.fund.hybrid.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.hybrid.h5.H5ImageUploader;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.hybrid.h5.LoginHelper2;
import com.elveza.android.fund.share.ShareConfig;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.share.WeiboUserInfo;
import com.elveza.android.fund.share.weibo.LoginError;
import com.elveza.android.fund.share.weibo.QQLoginResponse;
import com.elveza.android.fund.share.weibo.WeiboSession;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.selfmanager.FundSyncManager2;
import com.elveza.android.fund.util.token.QqTokenStore;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EmNetManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAccountHelper implements LoginHelper2.LoginCallback, HttpListener {
    private static final String logTag = "FundH5EastAccountHelper";
    /**
     * Login type codes sent to createThirdPartyLogin; loginByThirdAccount compares the incoming
     * type against the same literals "100", "200" and "500".
     */
    public static String wechatLoginType = "500";
    public static String qqLoginType = "100";
    public static String weiboLoginType = "200";

    /**
     * Read from the "unifieyacc" extra. When true, onLoginResult does nothing and onPassportTokens
     * hands the tokens back to the calling activity instead.
     */
    private boolean unifiedAccount;

    /**
     * Read from "isQQLoginPage"; when true, finishOrReturn steps back two screens instead of one.
     * Pages opened by openFundAdActivity and openAdUrl are started with this flag set.
     */
    public boolean qqLoginPage;

    private HybridJsBridge host;

    private boolean fromSelfManage;

    private boolean fromSetting;

    /**
     * Defaults to true when the intent has extras but no such key; if the intent has no extras
     * bundle at all, it keeps the field default false.
     */
    private boolean passportNeedReturn;

    /**
     * When non-empty and passportNeedReturn is false, finishLogin opens this target after leaving
     * the login page.
     */
    private String passportTarget;

    /**
     * Replaced in readIntentExtras by getStringExtra, which gives null when the "CTOKEN" extra is
     * absent, so the "" start value does not survive construction.
     */
    private String cToken="";

    private IUiListener qqListener;
    private Tencent tencent;
    /**
     * Set by loginByThirdAccount and called with "()" appended in onLoginFinished.
     */
    private String callbackName;
    private String logoutCallbackName;
    private IWXAPI wxApi;
    /**
     * Stays empty until a third-party login starts; autoLogin only acts when it holds the WeChat
     * code.
     */
    private String loginType = "";
    //微博
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private WeiboSession weiboSession;
    private Oauth2AccessToken accessToken;

    private LoginHelper2 loginRequests;

    /**
     * Intent extras must be read before LoginHelper2 is built, because unifiedAccount is passed to
     * its constructor.
     */
    public ThirdAccountHelper(HybridJsBridge host) {
        this.host = host;
        EmNetManager.getInstance().unregisterListener(this);
        readIntentExtras();
        loginRequests = new LoginHelper2(getActivity(), this, unifiedAccount);
    }

    /**
     * Only sets result code 868686; the activity is not finished here, so the caller sees the code
     * when the activity closes by other means.
     */
    public void cancelLogin() {
        if (getActivity() != null) {
            getActivity().setResult(868686);
        }
    }

    /**
     * When there is no host, activity or intent, every field keeps its default value.
     */
    private void readIntentExtras() {
        if (getHostIntent() != null) {
            qqLoginPage = getHostIntent().getBooleanExtra("isQQLoginPage", false);
            FundLogger.info("TTT", "isQQLoginPage-->" + qqLoginPage);
            fromSelfManage = getHostIntent().getBooleanExtra("isFromSelfManage", false);
            fromSetting = getHostIntent().getBooleanExtra("isFromSetting", false);
            unifiedAccount = getHostIntent().getBooleanExtra("unifieyacc", false);
            cToken=getHostIntent().getStringExtra("CTOKEN");
            Bundle intentExtras = getHostIntent().getExtras();
            if (intentExtras != null)
            {
                passportNeedReturn = intentExtras.getBoolean("passport_needreturn", true);
                passportTarget = intentExtras.getString("passport_target", null);
            }

        }
    }

    public String getCToken(){
        return cToken;
    }

    /**
     * Weibo SSO completes only if the host activity forwards its onActivityResult here; ssoHandler
     * exists only after startWeiboLogin has run.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (ssoHandler!=null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void unregisterNetListener() {
        EmNetManager.getInstance().registerListener(this);
    }

    /**
     *  微信SDK回调后，使用保存的微信账号信息登录
     */
    public void autoLogin() {
        // The value from getUnionId only decides whether to log in, while the value from
        // getWeixinOpenId is the identity actually sent, together with the stored nickname. The
        // response arrives in completed().
        FundLogger.info(logTag, "currentLoginType:" + loginType);
        // 微信登陆
        if (loginType.equals(wechatLoginType)) {
            String weixinOpenId = WeChatShareHelper.getUnionId(AppContextHolder.getContext());
            String userOpenId = WeChatShareHelper.getWeixinOpenId(AppContextHolder.getContext());
            if (!TextUtils.isEmpty(weixinOpenId)) {
                showLoading("加载中,请稍候");
                String nickName = WeChatShareHelper.getNickname(AppContextHolder.getContext());

                sendNetworkRequest(LoginHelper2.createThirdPartyLogin(wechatLoginType, userOpenId, nickName));
            }
        }
    }

    /**
     * H5调用 获取设备信息的回调
     */
    public void callbackDeviceInfo(final String param) {
        // Everything after the first colon is taken; with no colon, indexOf gives -1 and the whole
        // string is parsed. Example: "x:%7B%22callbackname%22%3A%22cb%22%7D" decodes to
        // {"callbackname":"cb"}.
        String data = param.substring(param.indexOf(":") + 1, param.length());
        try {
            JSONObject jsonObjectParam = new JSONObject(DisplayFormatUtil.urlDecode(data));
            String callbackName = jsonObjectParam.optString("callbackname");

            String userId = DeviceUtil.buildEncodedToken();
            String deviceType = "Android" + android.os.Build.VERSION.RELEASE;
            String shortVer = CommonUtils.getAppVersionName(getActivity());
            String model = android.os.Build.MODEL;
            JSONObject object = new JSONObject();
            object.put("Sys", "android");
            object.put("ProductType", "fund");
            object.put("Version", shortVer);
            object.put("DeviceType", deviceType);
            object.put("DeviceModel", model);
            object.put("UniqueID", userId);
            // The reply is sent synchronously with code 0. If parsing or building fails, the
            // exception is printed and no callback is made.
            JSONObject jsonobject = buildResponse(true, "", object);
            sendCallback(callbackName, jsonobject, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject buildResponse(boolean result, String msg, JSONObject data) {
        // Maps success to code 0 and failure to code 1.
        int code = result ? 0 : 1;
        return buildResponseWithCode(code, msg, data);
    }

    private JSONObject buildResponseWithCode(int code, String msg, JSONObject data) {
        // Builds the {msg, code, data} envelope used for every H5 reply. org.json drops the "data"
        // key when data is null, so failure replies carry only msg and code.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("msg", msg);
            jsonobject.put("code", code);
            jsonobject.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonobject;
    }

    /**
     * The two-argument form always dispatches asynchronously (isSync false).
     */
    private  void sendCallback(String callbackName, JSONObject result) {
        dispatchCallback(callbackName, result, false);
    }

    private  void sendCallback(String callbackName, JSONObject data, boolean isSync) {
        dispatchCallback(callbackName, data, isSync);
    }

    private  void dispatchCallback(String callbackName, JSONObject data, boolean isSync) {
        // Without a host, the callback is silently dropped.
        if (host != null) {
            host.callWithJsonFlag(callbackName, data, isSync);
        }
    }


    /**
     * 设置Title
     *
     * @param param 标题参数，JSON 中的 title1 字段
     */
    public void setPageTitle(String param) {
        String data = param.substring(param.indexOf(":") + 1, param.length());
        try {
            // Decodes with URLDecoder as UTF-8 rather than DisplayFormatUtil.urlDecode. The title
            // changes only when "title1" is present and a title bar exists.
            JSONObject getObjectData = new JSONObject(URLDecoder.decode(data, "UTF-8"));
            String title = "";
            if (getObjectData.has("title1")) {
                title = getObjectData.getString("title1");
                if (host.getTitleBar() != null) {
                    host.getTitleBar().setTitleName(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginByThirdAccount(final String param) {
        String data = param.substring(param.indexOf(":") + 1, param.length());
        try {
            JSONObject jsonObjectParam = new JSONObject(DisplayFormatUtil.urlDecode(data));
            String thirdAccountType = jsonObjectParam.optString("thirdAccountType");
            // Falls back to a key spelled with a trailing space when the normal "thirdAccountType"
            // key is missing or empty.
            if (thirdAccountType.equals("")) {
                thirdAccountType = jsonObjectParam.optString("thirdAccountType ");
            }
            if (thirdAccountType.equals("100")) {
                startQqLogin();
                loginType = qqLoginType;
            } else if (thirdAccountType.equals("200")) {
                startWeiboLogin();
                loginType = weiboLoginType;
            } else if (thirdAccountType.equals("500")) {
                // The WeChat type is recorded only when the app is installed and the auth request
                // was sent, so autoLogin stays inactive otherwise. Unknown types start nothing,
                // but callbackName is still stored.
                if (startWechatLogin()) {
                    loginType = wechatLoginType;
                }
            }
            callbackName = jsonObjectParam.optString("callbackName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 注销确认
     */
    public void confirmLogout(String param) {
        // The callback name is optional; the dialog is shown even without a colon or with bad
        // JSON, and in that case logoutCallbackName keeps any earlier value.
        if (param.contains(":")) {
            String data = param.substring(param.indexOf(":") + 1, param.length());
            try {
                JSONObject jsonObjectParam = new JSONObject(DisplayFormatUtil.urlDecode(data));
                logoutCallbackName = jsonObjectParam.optString("callbackname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        if (getDialogHelper() != null) {
            // The cancel button has a null listener, so only "退出登录" leads to performLogout.
            getDialogHelper().showDialogNotCancelable(getDialogHelper().showMessageDialog("温馨提示",
                    (CharSequence) "退出登录通行证后，您的自选基金无法在PC、手机端同步查看，且无法进行基金吧互动和资讯评论。", "取消", "退出登录",
                    (DialogInterface.OnClickListener) null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performLogout();
                            dialog.dismiss();
                        }
                    }));
        }
    }

    private void performLogout() {
        // H5 is notified first, before the session is cleared and the page is left. The name is
        // sent as stored, without the "()" suffix that onLoginFinished adds.
        if (!DisplayFormatUtil.isEmptyValue(logoutCallbackName)) {
            String callbackname = logoutCallbackName + "()";
            sendCallback(logoutCallbackName, null);
        }
        // A non-empty needUnify value selects AccountManager's logout; otherwise FundUserManager
        // handles it.
        if (!DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(getActivity()))) {
            AccountManager.logoutAccount(getActivity(), true, true);
        } else {
            FundUserManager.getInstance().logout(getActivity(), true);
        }
        ActivityBackStack.goBack(getActivity());
    }

    public void loginByPassport(final String param) {
        // Without a colon nothing happens. The loading dialog is queued before the request, and
        // the reply is handled in completed().
        if (param.contains(":")) {
            String data = param.substring(param.indexOf(":") + 1, param.length());
            showLoading("登录中,请稍候...");
            sendNetworkRequest(LoginHelper2.buildH5LoginStep2Request(data));
        }
    }

    /**
     * 重新打开当前页面，返回后把登录状态回调给H5
     */
    public void openFundAdFromJs(final String param) {
        if (param == null) {
            return;
        }
        // The registered action parses param only when the host runs it, and then replies
        // synchronously with the current login state from buildLoginMessage.
        host.setDialogCallback(new H5WebHelper.ActionCallback() {

            @Override
            public void onAction() {
                String data = param.substring(param.indexOf(":") + 1, param.length());
                try {
                    JSONObject jsonObjectParam = new JSONObject(DisplayFormatUtil.urlDecode(data));
                    String callbackName = jsonObjectParam.optString("callbackname");
                    JSONObject jsonobject = buildLoginMessage(true);
                    dispatchCallback(callbackName, jsonobject, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAd", true);
        // Relaunches this same activity class for request code 10001 with "fromAd" set, then
        // dismisses any loading dialog.
        NavigationHelper.startActivityForResultChecked(getActivity(), getActivity().getClass().getName(), bundle, 10001);
        host.dismissLoading();
    }

    private JSONObject buildLoginMessage(boolean result) {
        JSONObject jsonobject = new JSONObject();
        // Data is filled only when the pass flag is loaded. Data always holds ct, uid and
        // nickname, plus ut when needUnify is non-empty, where ct then comes from AccountManager's
        // user instead of the JJ ctoken.
        if (result && FundUserManager.getInstance().loadPassFlag()) {
            // 已登陆
            UserEM m = FundUserManager.getInstance().user;
            try {
                JSONObject jData = new JSONObject();
                if (m.needUnify(AppContextHolder.getContext()).equals("")) {
                    jData.put("ct", m.getJJctoken(AppContextHolder.getContext()));
                } else {
                    jData.put("ct", AccountManager.getInstance().getUser().getcToken(AppContextHolder.getContext()));
                    jData.put("ut", AccountManager.getInstance().getUser().getuToken(AppContextHolder.getContext()));
                }
                jData.put("uid", m.getUid());
                jData.put("nickname", m.getmEasNickName(AppContextHolder.getContext()));
                jsonobject = buildResponse(true, "", jData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 没有登陆
            jsonobject = buildResponse(false, "", null);
        }
        FundLogger.info(logTag, "getLoginMsg    success:" + result);
        return jsonobject;
    }

    /**
     * H5 打开网页
     *
     * @param param "eastmoney://wireless/h5/nonavweb?url=" + 网址
     */
    public void openNoNavWebPage(final String param) {
        if (param == null) {
            return;
        }
        // replace removes the prefix wherever it occurs; a param without it is passed unchanged as
        // the URL.
        openFundAdActivity(param.replace("eastmoney://wireless/h5/nonavweb?url=", ""));
    }

    private void openFundAdActivity(String commonurl) {
        // The launched page gets "isQQLoginPage" true, so a login finished there steps back two
        // screens, and it inherits fromSetting and cToken.
        if (commonurl != null) {
            host.dismissLoading();
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("commonurl", commonurl);
            intent.putExtra("isQQLoginPage", true);
            intent.putExtra("isFromSetting", fromSetting);
            intent.putExtra("CTOKEN", cToken);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 获取当前登陆状态
     */
    public void getLoginStatus(final String param) {
        if (param.contains(":")) {
            String data = param.substring(param.indexOf(":") + 1, param.length());
            FundLogger.info(logTag, "emH5GetLoginStatus    :" + data);
            String callbackName = "";
            // On a parse failure the callback name stays "" and the reply is still dispatched with
            // that empty name.
            try {
                JSONObject jsonObjectParam = new JSONObject(DisplayFormatUtil.urlDecode(data));
                callbackName = jsonObjectParam.optString("callbackname");
            } catch (Exception e) {
                callbackName = "";
            }
            // Always passes true, so the reply depends only on FundUserManager's pass flag.
            JSONObject jsonobject = buildLoginMessage(true);
            dispatchCallback(callbackName, jsonobject, true);
        }
    }

    public void loginByAccountToken(final String param) {
        if (param.contains(":")) {
            String data = param.substring(param.indexOf(":") + 1, param.length());
            showLoading("登录中,请稍候...");
            Request2 request2 = LoginHelper2.buildUserCredentialRequest(data);
            // resendRequest only delegates to sendNetworkRequest; the response is handled in
            // completed().
            resendRequest(request2);
        }
    }

    public void loginByAccount(final String param) {
        if (param.contains(":")) {
            String data = param.substring(param.indexOf(":") + 1, param.length());
            showLoading("请稍候...");
            Request2 request2 = LoginHelper2.buildUpdatePasswordStep2Request(data);
            resendRequest(request2);
        }
    }

    /**
     * 跳转到开户页面
     */
    public void openOpenAccountPage(String param) {
        EventLogger.logClick(getActivity(), "txz.jjtrade");
        // The click event is logged even when the activity is unavailable. The H5 account-opening
        // page is chosen only when the trade type is on and the trade URL is non-empty; otherwise
        // the SMS verification screen opens.
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            String openUrl = FundGlobalConfigManager.getInstance().getTradeUrl(getActivity());
            Intent intent = new Intent();
            if (FundGlobalConfigManager.getInstance().isTradeType(getActivity()) && !DisplayFormatUtil.isEmptyValue(openUrl)) {
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.FundOpenAccountHtml5Activity");
                intent.putExtra("title", getActivity().getResources().getString(R.string.title_openaccount));
                intent.putExtra("url", openUrl);
                intent.putExtra("style", 17);

            } else {
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1");
            }

            host.dismissLoading();
            getActivity().startActivity(intent);
        }
    }

    /**
     * 打开参数中 url 指定的网页
     */
    public void openAdUrl(final String param) {
        if (param.contains(":")) {
            String data = param.substring(param.indexOf(":") + 1, param.length());
            try {
                JSONObject jsonObjectParam = new JSONObject(DisplayFormatUtil.urlDecode(data));
                String url = jsonObjectParam.optString("url");
                // An empty or missing "url" opens nothing. The extras match openFundAdActivity, so
                // logins there step back two screens.
                if (!DisplayFormatUtil.isEmptyValue(url)) {
                    host.dismissLoading();
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", url);
                    intent.putExtra("isQQLoginPage", true);
                    intent.putExtra("isFromSetting", fromSetting);
                    intent.putExtra("CTOKEN", cToken);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleLoginStatus(final String param) {
        String params = BridgeUtils.extractDecodedArgs(param);
        String message = null;
        if (!DisplayFormatUtil.isEmptyValue(params)) {
            try {
                JSONObject jsonObjectData = new JSONObject(DisplayFormatUtil.urlDecode(params));
                message = jsonObjectData.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The default text is used when args are empty, the JSON fails to parse, or "message" is
        // missing, since optString then gives "".
        if (DisplayFormatUtil.isEmptyValue(message)) {
            message = "登录状态异常，请重新登录。";
        }
        showReloginDialog(message);
    }

    private void showReloginDialog(String message) {
        if (getDialogHelper() != null) {
            getDialogHelper().showDialogNotCancelable(getDialogHelper().showSingleButtonTextDialog("温馨提示", message, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // performLogout already leaves the page; this activity class is then started
                    // again with no extras to show a fresh login.
                    performLogout();
                    dialog.dismiss();
                    NavigationHelper.startActivitySimple(getActivity(), getActivity().getClass().getName(), null);
                }
            }));
        }
    }

    /**
     * 打开指定资讯
     *
     * @param param "eastmoney://page/cfhh5?artcode=" + 文章代码
     */
    public void openNewsArticle(final String param) {
        if (param == null) {
            return;
        }
        // An empty article code, such as the bare prefix alone, opens nothing. notifyGoBack runs
        // before the article activity starts, and the article is opened with type "10".
        final String articleCode = param.replace("eastmoney://page/cfhh5?artcode=", "");
        if (TextUtils.isEmpty(articleCode)) {
            return;
        }
        FundNavigator.notifyGoBack(getActivity());
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
        Bundle bundle = new Bundle();
        bundle.putString("newsCode", articleCode);
        bundle.putString("type", "10");
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * result 为 1 时设置用户标识位为true
     */
    public void markUserValid(final String param) {
        // Rapid repeated calls are ignored. Only result 1 sets the flag; any other value, or a
        // missing key (default 0), leaves it unchanged and never sets it to false.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        String jsonStr = extractJson(param);
        if (jsonStr != null) {
            try {
                JSONObject jsonObjectData = new JSONObject(jsonStr);
                int result = jsonObjectData.optInt("result", 0);
                if (result == 1) {
                    FundUserManager.getInstance().getUser().setValided(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String extractJson(final String param) {
        // Takes text from the first '{' to the end, so anything after the closing brace is kept.
        // Example: "m:{\"result\":1}" gives "{\"result\":1}".
        if (param.contains("{") && param.contains("}")) {
            return DisplayFormatUtil.urlDecode(param.substring(param.indexOf("{"), param.length()));
        }
        return null;
    }

    /**
     * 跳转到资讯的文章详情页面
     *
     * @param param 含 newsid 和 newstype 参数的地址
     */
    public void openNewsDetail(final String param) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // Both values come from the query after the first '?'; a missing key yields "" and that is
        // still passed on.
        String type = extractNewsType(param);
        String newsId = extractNewsId(param);
        FundNavigator.startNewsArticle(getActivity(),newsId,type);
    }

    private String extractNewsId(final String param) {
        String newsId = "";
        if (param.contains("?")) {
            newsId = param.substring(param.indexOf("?") + 1, param.length());
            String[] typeArr = newsId.split("&");
            // The first segment that contains "newsid" anywhere, in its key or its value, wins.
            // For "a?newstype=1&newsid=42" the result is "42". A segment without '=' is returned
            // whole, since indexOf gives -1.
            for (int i = 0; i < typeArr.length; i++) {
                String newsArr = typeArr[i];
                if (newsArr.contains("newsid")) {
                    int startIndex = newsArr.indexOf("=");
                    return newsArr.substring(startIndex + 1, newsArr.length());
                }
            }
        }
        return "";
    }

    private String extractNewsType(final String param) {
        String type = "";
        if (param.contains("?")) {
            type = param.substring(param.indexOf("?") + 1, param.length());
            String[] typeArr = type.split("&");
            // Same matching as extractNewsId, using "newstype"; for "a?newstype=1&newsid=42" this
            // gives "1".
            for (int i = 0; i < typeArr.length; i++) {
                String newsTypeArr = typeArr[i];
                if (newsTypeArr.contains("newstype")) {
                    int startIndex = newsTypeArr.indexOf("=");
                    return newsTypeArr.substring(startIndex + 1, newsTypeArr.length());
                }
            }
        }
        return "";
    }


    private void hideProgress() {
        if (getDialogHelper() != null) {
            getDialogHelper().dismissCurrentDialog();
        }
    }

    private void showLoading(String message) {

        // Posts code 10002 so that handleMessage shows the dialog on the host Handler's thread.
        // Without a Handler nothing is shown.
        Message msg = new Message();
        msg.obj = message;
        msg.what = 10002;
        if (getHandler() != null) {
            getHandler().sendMessage(msg);
        }
    }

    private void sendNetworkRequest(Request2 request) {
        // Every request uses this object as listener, so all responses, login or otherwise, pass
        // through completed().
        EmNetManager.getInstance().sendRequest(request, false, this);
    }

    private void resendRequest(Request2 request) {
        sendNetworkRequest(request);
    }

    private Activity getActivity() {
        return host != null ? host.getHostActivity() : null;
    }

    private Handler getHandler() {
        return host != null ? host.getHandler() : null;
    }

    private DialogManager getDialogHelper() {
        return host != null ? host.getDialogManager() : null;
    }

    private Intent getHostIntent() {
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    private void finishLogin() {
        // The order matters: the dialog is dismissed, the login page is left, and only then is
        // passportTarget started, reusing the host intent.
        hideProgress();

        finishOrReturn();
        if (!DisplayFormatUtil.isEmptyValue(passportTarget) && !passportNeedReturn) {
            FundNavigator.startActivityWithIntent(getActivity(), passportTarget, getHostIntent());
        }

    }

    private void finishOrReturn() {
        // QQ-login pages step back two screens. Other pages finish when "shouldFinish" is set, and
        // otherwise step back one.
        if (qqLoginPage) {
            ActivityBackStack.goBackBy(getActivity(), 2);
        } else {
            if (getActivity().getIntent().getBooleanExtra("shouldFinish", false)) {
                getActivity().finish();
            } else {
                ActivityBackStack.goBack(getActivity());
            }
        }
    }
    public void handleMessage(Message msg) {
        // Codes: 66 is ignored, 668 shows a warning, 10001 shows the password-changed dialog,
        // 10002 shows loading, and 0 and 1 end the login.
        if (msg.what == 66) {
            // 66 不处理
        } else if (msg.what == 668) {
            getDialogHelper().sendWarningMessage((String) msg.obj);
        } else if (msg.what == 10001) {
            getDialogHelper().showDialogNotCancelable(getDialogHelper().showSingleButtonTextDialog(null, "修改密码成功", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming opens the account-management page and finishes the current
                    // activity.
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", FundApiUrls.accountManageUrl);
                    getActivity().startActivity(intent);
                    dialog.dismiss();
                    getActivity().finish();
                }
            }));

        } else if (msg.what == 10002) {
            getDialogHelper().showLoadingDialog((String) msg.obj);
        } else if (msg.what == 0) {
            String msgInfo = (String) msg.obj;
            FundLogger.info("TTT", "错误信息：" + msgInfo);
            // The error text is toasted the same way whatever fromSelfManage is, and the login
            // ends anyway.
            if (fromSelfManage) {
                getDialogHelper().sendToastMessage(msgInfo);
            } else {
                getDialogHelper().sendToastMessage(msgInfo);
            }
            finishLogin();
        } else if (msg.what == 1) {

            FundLogger.info("TTT", "MergeSuccess goBackAfterLogin");

            finishLogin();
        }
    }

    @Override
    public void onAccountInfo(Request2 request) {
        FundLogger.info("TTT", "addLoginRequest isFromSetting" + fromSetting);
        // From settings, funds merge with no Handler and the page closes at once. Otherwise the
        // host Handler is passed, and closing is left to handleMessage's 0 and 1 branches.
        if (fromSetting) {
            FundSyncManager2.getInstance(getActivity()).mergeFundsFromServer(null);
            finishLogin();
        } else {
            showLoading("获取自选基金");
            FundSyncManager2.getInstance(getActivity()).mergeFundsFromServer(getHandler());
        }
    }

    @Override
    public void onError3(String data) {
        // The error text is shown as a loading-dialog message, not a toast.
        showLoading(data);
    }

    @Override
    public void onLoginResult(boolean success, Message msg) {
        // In unified mode the result is ignored here. Success posts 10001. Failure logs the user
        // out and re-tags the same Message as 668, but only when its obj text is non-empty.
        if (unifiedAccount) {
        } else {
            if (success) {
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(10001);
                }
            } else {
                FundUserManager.getInstance().logout(AppContextHolder.getContext(), true);
                if (!DisplayFormatUtil.isEmptyValue((String) msg.obj)) {
                    msg.what = 668;
                    if (getHandler() != null) {
                        getHandler().sendMessage(msg);
                    }
                }
            }
        }

    }

    @Override
    public void onPassportTokens(String outerUid, String ctoken, String utoken,
            String cmpi, String cjosn) {
        // Only in unified mode are the tokens returned to the caller as extras, with result code
        // 10002, and the activity finishes. Otherwise nothing happens.
        if (unifiedAccount) {
            Intent intent = new Intent();
            intent.putExtra("unifieyaccuserid", outerUid);
            intent.putExtra("unifieyaccctoken", ctoken);
            intent.putExtra("unifieyaccutoken", utoken);
            intent.putExtra("unifieyacccmpi", cmpi);
            intent.putExtra("unifieyacccjson", cjosn);
            getActivity().setResult(10002, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onLoginFinished() {
        //执行回调函数
        if (!DisplayFormatUtil.isEmptyValue(callbackName)) {
            String callbackname = callbackName + "()";
            sendCallback(callbackname, null);
        }
    }

    @Override
    public void onSessionRestored() {
        // Requests passport tokens using the ctoken from the launching intent, which may be null.
        sendNetworkRequest(LoginHelper2.buildPassportTokenRequest(cToken));
    }
    @Override
    public void completed(ResponseHandler response_) {
        FundLogger.info("TTT", "httpCompleted---->");
        if (response_ != null && response_ instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) response_;
            // Every response except code 11003 dismisses the dialog here, before LoginHelper2 sees
            // it. The JJ token is set before each handoff.
            if (response.responseCode != 11003) {
                hideProgress();
            }
            loginRequests.setJJToken(cToken);
            loginRequests.onLoginResponse(response);
            // Responses are also passed to the hybrid delegate's uploader, when there is one.
            H5ImageUploader path = host.getHybridDelegate();
            if (path != null) {
                path.onUploadComplete(response);
            }
            // 28569 is handled as a share response. 11006 carries the Weibo user info requested in
            // WeiboLoginListener; its screen name and accessToken's uid feed the Weibo login
            // request.
            if (response.responseCode == 28569) {
                hideProgress();
                try {
                    ShareManager.handleShareResponse(getActivity(), response.content, getDialogHelper());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.responseCode == 11006) {
                hideProgress();
                FundLogger.info("TTT", "weibogetUserinfo:" + response.content);
                String screenName = WeiboUserInfo.parseScreenName(response.content);
                sendNetworkRequest(LoginHelper2.createThirdPartyLogin(weiboLoginType, accessToken.getUid(), screenName));
            }
        }
    }

    @Override
    public boolean acceptResponse(Request2 response_) {
        // Accepts every response unconditionally.
        return true;
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // Network failures only dismiss the dialog; no H5 callback is sent.
        hideProgress();

    }

    private boolean startWechatLogin() {
        // Returns false and shows a toast when WeChat is not installed. On success the auth
        // request is sent, and autoLogin later reads the stored WeChat identity.
        WeChatShareHelper.clearWeixinPrefs(getActivity());
        wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), WeChatShareHelper.appId);
        wxApi.registerApp(WeChatShareHelper.appId);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(AppContextHolder.getContext(), "您没有安装微信", Toast.LENGTH_LONG).show();
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_for_eastmoney";
        wxApi.sendReq(req);
        return true;
    }

    private void startWeiboLogin() {
        loginType = weiboLoginType;
        // The SSO result comes back through handleActivityResult to WeiboLoginListener.
        authInfo = new AuthInfo(AppContextHolder.getContext(), ShareConfig.sinaAppKey, "http://www.fundapp.example/phone", "all");
        WbSdk.install(getActivity(),authInfo);
        ssoHandler = new SsoHandler(getActivity());
        FundLogger.info("TTT","authorize-------->"+ShareConfig.sinaAppKey);
        ssoHandler.authorize(new WeiboLoginListener());
    }

    private void startQqLogin() {
        loginType = qqLoginType;
        // The Tencent instance and listener are reused across calls. Logging out first clears any
        // earlier QQ session before the new authorization.
        if (tencent == null)
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppContextHolder.getContext());
        tencent.logout(AppContextHolder.getContext());
        if (qqListener == null)
            qqListener = new QQLoginListener();
        tencent.login(getActivity(), "all", qqListener);
    }

    /**
     * Login runs in two steps: authorization supplies the token, expiry and open id, then a
     * user-info request supplies the nickname, and both feed the QQ login request. A missing key
     * makes getString throw, and the exception is printed.
     */
    private class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object arg0) {
            try {
                showLoading("加载中,请稍后");
                JSONObject qqItem = (JSONObject) arg0;
                String qqToken = qqItem.getString("access_token");
                String qqExpire = qqItem.getString("expires_in");
                String qqOpenId = qqItem.getString("openid");
                if (!TextUtils.isEmpty(qqToken) && !TextUtils.isEmpty(qqExpire) && !TextUtils.isEmpty(qqOpenId)) {
                    tencent.setAccessToken(qqToken, qqExpire);
                    tencent.setOpenId(qqOpenId);
                    QqTokenStore.saveToken(qqToken);
                    UserInfo mInfo = new UserInfo(AppContextHolder.getContext(), tencent.getQQToken());
                    // Handles the second step, the user-info request. Cancelling does nothing.
                    IUiListener listener_ = new IUiListener() {

                        @Override
                        public void onError(UiError arg0) {
                            if (getDialogHelper() != null) {
                                getDialogHelper().sendToastMessage("QQ用户信息获取异常:" + arg0.errorMessage);
                            }
                        }

                        @Override
                        public void onComplete(final Object arg0) {
                            showLoading("加载中,请稍后");
                            // The request is sent from a new thread rather than from the SDK
                            // callback.
                            new Thread() {
                                @Override
                                public void run() {
                                    JSONObject response = (JSONObject) arg0;
                                    // Without "figureurl" in the user info, no login request is
                                    // sent.
                                    if (response.has("figureurl")) {
                                        try {
                                            String qqNickName = response.getString("nickname");
                                            String qqOpenId = tencent.getOpenId();
                                            sendNetworkRequest(LoginHelper2.createThirdPartyLogin(qqLoginType, qqOpenId, qqNickName));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }.start();

                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                    mInfo.getUserInfo(listener_);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError arg0) {
            if (getDialogHelper() != null) {
                getDialogHelper().sendToastMessage("QQ账号授权失败:" + arg0.errorMessage);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * On a valid session, the Sina credentials are saved with an empty user name and a user-info
     * request is sent; its reply arrives in completed() as code 11006. An invalid session does
     * nothing.
     */
    class WeiboLoginListener implements WbAuthListener{
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            FundLogger.info("TTT","onComplete-------->");
            accessToken = token;
            if (accessToken.isSessionValid()) {
                showLoading("加载中,请稍后");
                weiboSession = new WeiboSession(AppContextHolder.getContext(), ShareConfig.sinaAppKey, accessToken);
                // A non-numeric uid makes Long.parseLong throw here.
                long sinaUid = Long.parseLong(accessToken.getUid());
                ShareConfig.getInstance(AppContextHolder.getContext()).saveSinaCredentials(accessToken.getToken(), 0, "");
                sendNetworkRequest(WeiboUserInfo.buildSinaUserInfoRequest(String.valueOf(sinaUid),accessToken.getToken()));
                Toast.makeText(AppContextHolder.getContext(), "授权成功", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void cancel() {
            hideProgress();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            Toast.makeText(AppContextHolder.getContext(), "Auth exception : " + wbConnectErrorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
            hideProgress();
        }
    }

    /**
     * On a non-empty reply that parses, the user name is saved with the token and the Weibo login
     * request is sent. A reply that does not parse is shown raw in a toast.
     */
    private RequestListener weiboRequestListener = new RequestListener() {

        @Override
        public void onComplete(final String values) {
            if (!TextUtils.isEmpty(values)) {
                FundLogger.info("TTT", "RequestListener--->" + values);
                LogUtil.i(logTag, values);
                QQLoginResponse response = QQLoginResponse.parse(values);
                if (response != null) {
                    ShareConfig.getInstance(AppContextHolder.getContext()).saveSinaCredentials(accessToken.getToken(), 0, response.userName);
                    sendNetworkRequest(LoginHelper2.createThirdPartyLogin(weiboLoginType, accessToken.getUid(), response.userName));
                } else
                    Toast.makeText(AppContextHolder.getContext(), values, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(logTag, e.getMessage());
            // The error is parsed from the exception message, the dialog is dismissed, and the
            // parsed error is shown in a toast.
            LoginError error = LoginError.parse(e.getMessage());
            hideProgress();
            Toast.makeText(AppContextHolder.getContext(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };
}
