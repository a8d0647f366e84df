/*
 * Logs a trade account in by password or from a cached session, and manages the signed-in accounts
 * kept in UserInfo. login and loginWithUser record the account, password, branch, verification
 * code and login type in fields. They and loginFromCache post loginStart and call startLogin with
 * the first four characters of the user id. submitLogin reads those fields to build and send the
 * login request. A message 2002 reply either saves the result and reports success, or resets state
 * and reports failure, with view calls posted through mainHandler.
 */
package com.elveza.android.common.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elveza.account.AccountManager;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppIdentity;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.trade.prefs.TradeUrlStore;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.login.LoginRequest;
import com.elveza.service.trade.response.MessageResponse;
import com.elveza.service.trade.crypto.CryptoUtils.Base64Utils;

import java.util.LinkedHashMap;

/**
 * 交易账户登录
 */
public class LoginPresenter extends ALoginBasePresenter implements  LoginPresenter2 {
    protected String sessionKey;
    /**
     * Set to 0 wherever it is assigned here and sent as the isMacAuth byte.
     */
    private byte loginType;
    private String userAccountId;
    private String loginPassword;
    /**
     * From resolveBranch; sent as branchType and stored by saveAccountToCache.
     */
    private int branchCode;
    /**
     * "" for loginWithUser, the view's text for login.
     */
    private String verifyCode;
    protected LoginView view;
    /**
     * Set only by a successful reply and read by saveLoginResult.
     */
    private MessageResponse loginResult;


    public LoginPresenter(LoginView mView) {
        view = mView;
    }


    @Override
    public void onResponse(HttpResponseParser responseParser) {
        // The base class handles every response first.
        super.onResponse(responseParser);

        if (responseParser instanceof TradeResponse) {
            final TradeResponse response = (TradeResponse) responseParser;
            Logger2.log(logTag, response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader().getmMsgId());
            if (response.getHeader().getmMsgId() == 2002) {

                final MessageResponse result = new MessageResponse(response);


                Logger2.log(logTag, "MSG_ID_LOGIN_MERGE RtnCode=" + (int) result.getRtnCode() + ",status=" + (int) result.getStatus() + ">>>>>>>");

                // Success needs both isSuccess and an extraA other than "-"; a successful reply
                // with extraA "-" takes the failure path.
                if (result.isSuccess() && !"-".equals(result.getExtraA())) {
                    // Must be assigned before saveLoginResult, which reads it.
                    loginResult = result;
                    saveLoginResult();
                    //保存登录信息到缓存
                    updateLoginCache();
                    TradeLocalManager.clearTradePasswordErrorTime(AppContext.getContext());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loginSuccess();
                            view.notifyAccountStateChanged();
                        }
                    });
                } else {
                    // Status -1 also records a password error time and asks the view to show the
                    // verification code. Every failure resets the login state and passes the reply
                    // message to loginFail.
                    if (result.getStatus() == -1) {

                        TradeLocalManager.saveTradePasswordErrorTime(AppContext.getContext());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                view.showVerCode();
                            }
                        });
                    }
                    resetLoginState();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loginFail(result.getMessage());
                        }
                    });
                }

            }
        }


    }


    // 登录请求
    private HttpRequest sendLoginRequest(boolean send, int clientType, String marketType, String isForcedLogin, String exchangeRate, String mNewTime, String mOldTime, String mValidate, String accountId, String loginPassword, String branchCode, String loginSession, int branchType, String passType, String mVerCode, byte isMacAuth, String mac, String netId, String deviceId, String pushId, String appChannel) {
        // Built with TradeNetManager's DES key; sent only when send is true, but the request is
        // returned either way.
        BinaryWriter mLoginBw = new LoginRequest(clientType, marketType, isForcedLogin, exchangeRate, mNewTime, mOldTime, mValidate, accountId, loginPassword, loginSession, branchType, branchCode, "", passType, mVerCode, isMacAuth, mac, netId, 0).build();
        TradeRequest mLoginRequest = new TradeRequest(mLoginBw, 0, null, true, TradeNetManager.getInstance().getDesKey());
        if (send) {
            TradeNetManager.getInstance().sendRequest(mLoginRequest, false, this);
        }
        return mLoginRequest;
    }

    private String getAppVersion() {
        int value;
        try {
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // Reads an int meta-data entry, giving 0 when the app has no meta-data or the key is
            // missing, and 102 when the package lookup fails.
            value = appInfo.metaData != null ? appInfo.metaData.getInt("com.elveza.android.berlin.productVersion", 0) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            value = 102;
        }
        return String.valueOf(value);
    }


    @Override
    protected void loginWithUser(User user) {
        Logger2.log(logTag, "autoLoginSilently " + user);
        // Ids that are null or shorter than four characters are ignored with no callback; for
        // "12345678" startLogin receives "1234".
        if (user != null && user.getUserId() != null && user.getUserId().length() >= 4) {
            this.userAccountId = user.getUserId();
            loginPassword = user.getPassword();
            branchCode = resolveBranch(userAccountId);
            verifyCode = "";
            loginType = 0;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.loginStart();
                }
            });
            // Makes this user current and adds it to UserInfo before the request goes out.
            UserInfo.getInstance().setKeyFunc(user.getUserId());
            UserInfo.getInstance().addUser(user);
            startLogin(user.getUserId().substring(0, 4), cacheKey);
        }
    }

    @Override
    public void onError(Exception e, HttpHandler handler) {
        // After base handling, every network error reaches the view as networkException on
        // mainHandler.
        super.onError(e, handler);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.networkException();
            }
        });

    }

    @Override
    public void login(String userId, String password, int isForcedLogin) {
        Logger2.log(logTag, "login................." + userId);
        if (userId != null && userId.length() >= 4) {
            this.userAccountId = userId;
            this.loginPassword = password;
            this.branchCode = resolveBranch(isForcedLogin);
            // Unlike loginWithUser, the verification code comes from the view.
            verifyCode = view.getVerCodeText();
            loginType = 0;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.loginStart();
                }
            });
            startLogin(userId.substring(0, 4), cacheKey);
        }
    }


    @Override
    public void loginFromCache() {
        User user = TradeLocalManager.getTradeUserInfo(AppContext.getContext());
        long timeStamp = TradeLocalManager.getStoreTime(AppContext.getContext());
        Logger2.log(logTag, timeStamp + ">>>>fetchLoginFromCache>>>>" + (System.currentTimeMillis() - timeStamp));
        // Reuse needs an id longer than four characters, a stored time and an age below the user's
        // timeout in seconds; with timeout 600 the cache is used only within 600000 ms of storage.
        if (user != null && user.getUserId() != null && user.getUserId().length() > 4 && timeStamp != 0 && System.currentTimeMillis() - timeStamp < user.getmTimeout() * 1000) {
            Logger2.log(logTag, user.getUserId() + ">>>>fetchLoginFromCache>>>>" + user.getmTimeout());
            UserInfo.getInstance().addUser(user);
            UserInfo.getInstance().setKeyFunc(user.getUserId());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.loginStart();
                }
            });
            startLogin(user.getUserId().substring(0, 4), cacheKey);
        }
    }

    private void saveLoginResult() {
        Logger2.log(logTag, "initAccountToCache start");
        // Cached as CACHE_KIND.TRADITIONAL_LOGIN, combining the fields from the last login call
        // with the reply's extras.
        saveAccountToCache(userAccountId, loginPassword, loginResult.getExtraA(), loginResult.getExtra(), loginResult.getHolders(),
                loginResult.getRandomCode(), loginResult.getMessage(), loginResult.getSystemParams1(), CACHE_KIND.TRADITIONAL_LOGIN, "", branchCode);
        Logger2.log(logTag, "initAccountToCache end : " + userAccountId);
    }

    @Override
    public void logout() {
        // Logs every account out and deletes the stored user before notifying the view.
        UserInfo.getInstance().loginOutAllFunc();
        TradeLocalManager.delTradeUserInfo(AppContext.getContext());
        view.notifyAccountStateChanged();
    }

    @Override
    public void refreshAccounts() {
        switchToNextAccount();
    }

    @Override
    public void jumpToLogin() {
        view.jumpToLoginPage();
    }

    @Override
    public void removeUser(User user) {
        if (user == null) {
            return;
        }
        // When the removed user is current, the switch runs first while the user is still in the
        // map, so its position can be found; only then is it removed from UserInfo and storage.
        if (user.getKey().equals(UserInfo.getInstance().getKeyFunc())) {
            switchToNextAccount();
        }
        UserInfo.getInstance().removeFunc(user.getKey());
        TradeLocalManager.deleteTradeFuncNumber(AppContext.getContext(), user.getKey());
    }

    @Override
    public void switchUser(User user) {
        if (user == null) {
            return;
        }
        // Logged-in users and users whose login timed out both log in again with their stored
        // credentials; any other user goes to the streamlined login page with their key.
        if (UserInfo.getInstance().isLogin(user.getKey())) {
            loginWithUser(user);
        } else {
            if (UserInfo.getInstance().isLoginTimeout(user.getKey())) {
                loginWithUser(user);
            } else {
                view.jumpToLoginStreamlinePage(user.getKey());
            }
        }
    }

    /**
     * Moves to the previous account in fiterMapForViewPager order, wrapping around. With keys [a,
     * b, c] and current a, index 0 gives (0 - 1 + 3) % 3 = 2, so c logs in after a is logged out
     * and the stored user info is deleted.
     */
    private void switchToNextAccount() {
        final String preKey = UserInfo.getInstance().getKeyFunc();
        LinkedHashMap<String, User> userMap = UserInfo.getInstance().fiterMapForViewPager();
        String[] temp = new String[userMap.keySet().size()];
        String[] keySet = userMap.keySet().toArray(temp);
        if (keySet != null && keySet.length > 1) {
            int index = -1;
            for (int i = 0; i < keySet.length; i++) {
                String key = keySet[i];
                if (key.equals(preKey)) {
                    index = i;
                    break;
                }
            }
            // If the current key is not among the keys, nothing changes.
            if (index != -1) {
                String newUserKey = keySet[(index - 1 + keySet.length) % keySet.length];
                UserInfo.getInstance().loginOutFunc(preKey);
                TradeLocalManager.delTradeUserInfo(AppContext.getContext());
                if (newUserKey != preKey) {
                    User newUser = userMap.get(newUserKey);
                    loginWithUser(newUser);
                } else {
                    view.notifyAccountStateChanged();
                }
            }
        } else {
            // With one account or none, the current key is cleared, that account is logged out,
            // and the view is told the state changed.
            UserInfo.getInstance().setKeyFunc(null);
            UserInfo.getInstance().loginOutFunc(preKey);
            TradeLocalManager.delTradeUserInfo(AppContext.getContext());
            view.notifyAccountStateChanged();
        }
    }


    @Override
    protected void submitLogin() {

        // Arguments bind to sendLoginRequest by position, not by the names here. The TradeUrlStore
        // secret fills marketType, and the Base64 EUID fills both isForcedLogin and mac. The int
        // branchCode field fills branchType, loginType fills isMacAuth, and the app version fills
        // netId.
        String mTradeUrl = TradeUrlStore.getTradeMobileSecret(AppContext.getContext());
        String mBrokerId = Base64Utils.encodeBase64(EuidUtil.getEuid(AppContext.getContext()).getBytes());
        String appId = AppIdentity.getAppId(AppContext.getContext());

        sendLoginRequest(true,
                100207,
                mTradeUrl,
                mBrokerId,
                "",
                "",
                "",
                "",
                userAccountId,
                loginPassword,//密码
                TradeRule.getBranchCode(userAccountId),//分支机构
                "",
                branchCode,
                "comPwd",
                verifyCode,//验证码
                loginType,
                mBrokerId,
                getAppVersion(),
                AppUtil.isXiaomiDevice() ? "xiaomi" : "android",
                AccountManager.isLoggedIn() ? AccountManager.user.getUID() : appId,//登录的uid
                AppUtil.getVersionName()//客户端版本号
        );

    }



}
