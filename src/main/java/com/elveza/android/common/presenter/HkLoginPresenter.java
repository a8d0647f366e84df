/*
 * Logs in to trade accounts and keeps the account list in HkTradeAccountManager in step with the
 * view. A login, manual or silent, first requests a server public key. onEvent receives the key,
 * requestLogin sends the RSA-encrypted password, and the verify reply saves the account and
 * notifies the view. userId, password and timeoutSeconds are set when a login starts and read when
 * its replies arrive, so a second login started before then overwrites them. Switching, removing
 * and logging out accounts go through the same manager. The constructor registers with EventBus,
 * and release unregisters.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.LoginView;
import com.elveza.android.decode.RsaUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkLoginVerifyRequest;
import com.elveza.service.hk.trade.request.PublicKeyRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.crypto.CryptoUtils;
import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class HkLoginPresenter implements LoginPresenter2 {
    /**
     * Values are used as timeoutSeconds. Both lookups clamp any index at or past the end to 3.
     */
    protected static final int[] TIMEOUT_LEVELS = {900, 1800, 3600, 10800, 10800};

    private static final String YES_FLAG = "1";
    private final String tag = HkLoginPresenter.class.getSimpleName();
    protected boolean autoLogin = false;
    protected String userId;
    protected String password;
    private String publicKey;
    private LoginView view;
    private int timeoutSeconds;
    private int customerReqId;
    private int publicKeyReqId;
    private String deviceId;

    public HkLoginPresenter(LoginView v) {
        view = v;
        EventBus.getDefault().register(this);
    }

    @Override
    public void jumpToLogin() {
        view.jumpToLoginPage();
    }

    /**
     * Unlike login(), this takes timeoutSeconds from the level stored for the given account.
     */
    protected void autoLoginSilently(String userId, String password) {
        Logger2.log(tag, "autoLoginSilently " + userId);
        view.loginStart();
        autoLogin = true;//自动登录
        this.userId = userId;
        this.password = password;
        // The timeout comes from the position stored locally for this account, passed through
        // getTimeoutSeconds.
        timeoutSeconds = getTimeoutSeconds(userId);
        //重新获取公钥，随后发起登录
        requestPublicKey();
    }

    @Override
    public void switchUser(User key) {
        if (key == null) {
            return;
        }
        // 已登录则直接切换
        if (HkTradeAccountManager.getInstance().isLogin(key.getKey())) {
            HkTradeAccountManager.getInstance().setCurrentFundId(key.getKey());
            view.notifyAccountStateChanged();
        } else {
            view.jumpToLoginStreamlinePage(key.getKey());
        }
    }

    @Override
    public void removeUser(User item) {
        if (item == null) {
            return;
        }
        // 如果删除的是当前选中用户
        if (item.getKey().equals(HkTradeAccountManager.getInstance().getCurrentFundId())) {
            switchToNextAccount();
        }

        //清理HkMap
        HkTradeAccountManager.getInstance().removeFunc(item.getKey());
    }

    @Override
    public void logout() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        view.notifyAccountStateChanged();
    }

    @Override
    public void refreshAccounts() {
        //登出当前；跳转其他账号
        switchToNextAccount();
    }

    //展示下一个用户
    private void switchToNextAccount() {
        String currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();

        LinkedHashMap<String, HkUser> hkUserMap = HkTradeAccountManager.getInstance().filterMapForViewPager();
        // Keys keep the manager's map order, and that order decides which account comes next.
        String[] keys = new String[hkUserMap.keySet().size()];
        keys = hkUserMap.keySet().toArray(keys);
        // With zero or one account, the current id is cleared and the current account is logged
        // out.
        if (keys == null || keys.length <= 1) {//仅有一个用户
            //登出唯一一个，进入未登录状态，UI的展示是未登录
            HkTradeAccountManager.getInstance().setCurrentFundId(null);
            HkTradeAccountManager.getInstance().loginOutFunc(currentFundId);
            view.notifyAccountStateChanged();
            return;
        }

        int index = -1;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(currentFundId)) {
                index = i;
                break;
            }
        }
        // If the current id is not among the keys, nothing is logged out and the view is not
        // notified.
        if (index == -1) {
            return;
        }

        //获取下一个
        // 资金账户index-1 ,-1 取最后一位
        String next = keys[(index - 1 + keys.length) % keys.length];
        //同步到Acount管理
        HkTradeAccountManager.getInstance().loginOutFunc(currentFundId);
        if (next != currentFundId) {
            HkUser user = hkUserMap.get(next);
            //如果已登录
            if (HkTradeAccountManager.getInstance().isLogin(next)) {
                HkTradeAccountManager.getInstance().setCurrentFundId(next);
                view.notifyAccountStateChanged();
            } else if (HkTradeAccountManager.getInstance().isLoginTimeout(next)) {//如果是过期需要触发登录
                autoLoginSilently(user.getUserId(), user.getPassword());
            } else {
                // Neither logged in nor timed out: no account is left current.
                HkTradeAccountManager.getInstance().setCurrentFundId(null);
                view.notifyAccountStateChanged();
            }
        } else {
            view.notifyAccountStateChanged();
        }

    }

    private void requestPublicKey() {
        PublicKeyRequest request = new PublicKeyRequest(getDeviceId());
        // The id is stored so onEvent can recognise the key reply; requestLogin runs only after
        // that reply.
        publicKeyReqId = HkTradeServiceImpl.getInstance().queryPublicKey(userId, HkTradeConfigManager.getInstance()
                .getTradeConfigUrl(), request).requestId;
    }

    @Override
    public void loginFromCache() {
    }

    @Override
    public void login(String userId, String password, int timeoutLevel) {
        Logger2.log(tag, "login................." + userId);
        autoLogin = false;
        this.userId = userId;
        this.password = password;
        //登录超时时间
        timeoutSeconds = getTimeoutByLevel(timeoutLevel);
        view.loginStart();
        requestPublicKey();
    }

    private String getDeviceId() {
        // Computed once and cached: the Base64 of the EUID bytes is used in the key request, the
        // login request and the saved hardware info.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(AppContext
                    .getContext
                            ()).getBytes()
            );
        }
        return deviceId;
    }

    private void requestLogin() {
        // Any failure here, including a null password or an unusable key, is printed and reported
        // to the view as a login failure; no login request is sent.
        try {
            // The verification code is read from the view at send time and may be empty.
            String vertifyCode = view.getVerCodeText();

            // The password bytes are encrypted with the key from the latest key reply, then
            // Base64-encoded.
            String cipherText = CryptoUtils.Base64Utils.encodeBase64(RsaUtils.encryptByPublicKey(
                            password.getBytes(),
                            publicKey)
            );
            // 发登录请求
            HkLoginVerifyRequest request = new HkLoginVerifyRequest(YES_FLAG, userId, cipherText, "" + timeoutSeconds,
                    getDeviceId(),
                    vertifyCode);

            customerReqId = HkTradeServiceImpl.getInstance().queryCustomer(userId, HkTradeConfigManager.getInstance
                            ().getTradeConfigUrl(),
                    request).requestId;
        } catch (Exception e) {
            e.printStackTrace();
            view.loginFail(e.getMessage());
        }

    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(HkTradeMessage event) {
        Logger2.log(tag, "onEvent event.type=" + event.resultCode + ",event.code=" + event.httpCode + ",event.requestId=" + event
                .errorCode + ",customerReqId=" + customerReqId
                +
                ",publicKeyReqId=" + publicKeyReqId);
        // A reply of either login kind with httpCode 0 whose errorCode matches either stored id is
        // reported as a network exception and handled no further.
        if (((1 == event.resultCode && event.httpCode == 0) || (16 == event.resultCode && event.httpCode == 0))
                && (customerReqId == event.errorCode || publicKeyReqId == event.errorCode)) {
            view.networkException();
            return;
        }
        // 登录验证数据返回
        if (1 == event.resultCode && customerReqId == event.errorCode) {
            if (event.isSuccess()) {
                List<Customer> list = (List<Customer>) event.data;
                if (list != null && list.size() > 0) {
                    // The first Customer, when present, is saved as the current account before the
                    // view is told.
                    saveAccountToCache(list.get(0));
                }
                clearHkMessages();
                HkTradeConfigManager.setNeedShowVerCode(false);
                // 通知主体，登录成功，刷新账户区域
                view.loginSuccess();
                view.notifyAccountStateChanged();
            } else {
                List<Customer> list = (List<Customer>) event.data;
                if (list != null && list.size() > 0) {
                    // 是否需要验证码
                    if (YES_FLAG.equals(list.get(0).getmSfxyyzm())) {
                        HkTradeConfigManager.setNeedShowVerCode(true);
                        view.showVerCode();
                    }
                }
                view.loginFail(event.message);

            }
        }
        // 公钥数据返回
        else if (16 == event.resultCode && publicKeyReqId == event.errorCode) {
            if (event.isSuccess()) {
                List<HkPublicKey> list = (List<HkPublicKey>) event.data;
                if (list != null && list.size() > 0) {
                    publicKey = list.get(0).getKeyContent();
                    // Only a non-null key leads on to requestLogin.
                    if (publicKey != null) {
                        requestLogin();
                    }
                }
            } else {
                view.loginFail(event.message);
            }
        }
    }

    private void saveAccountToCache(Customer customer) {
        // Builds an HkUser with userId as both user id and key, stores the password and timeout,
        // and marks it logged in and not timed out.
        Logger2.log(tag, "initAccountToCache start");
        HkUser user = new HkUser();
        user.setUserId(userId);
        user.setKey(userId);
        user.setKhmc(customer.getmKhmc());
        user.setmSfhqsshq(customer.getmSfhqsshq());
        user.setHsUserId(customer.getmUserId());
        user.setPassword(password);

        user.setYybdm("100");
        user.setMac(DeviceUtil.getMac());
        user.setVersioncode(AppUtil.getVersionCode());
        user.setHardwareinfo(getDeviceId() + "|" + customer.getmClientip());
        user.setDisplayName(customer.getmKhmc());
        user.setType((short) 1);
        user.setUuid(UUID.randomUUID().toString());

        user.setmTimeout(timeoutSeconds);
        user.setmToken(customer.getmSyspm3());
        user.setmQuickLogin(false);
        user.setLoginStatus(true);
        user.setLoginTimeoutStatus(false);
        user.setmQuKey(HkTradeAccountManager.getInstance().getQuKey(userId));
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId(userId);
        // 如果是实时行情，将交易的登录时间记录起来
        if (YES_FLAG.equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) {
            HkTradeLocalManager.saveAccountTime(AppContext.getContext());
        }
        Logger2.log(tag, "initAccountToCache end : " + userId);
    }

    private int getTimeoutSeconds(String fundId) {
        // A stored position of 7 is clamped to 3, giving 10800.
        int timeoutPos = HkTradeLocalManager.getTradeOnlineTimePosition(AppContext.getContext(), fundId);
        if (timeoutPos >= TIMEOUT_LEVELS.length) {
            timeoutPos = 3;
        }
        Logger2.log(tag, "getCurrentFuncIdTimeout userId=" + fundId + "," + TIMEOUT_LEVELS[timeoutPos]);
        return TIMEOUT_LEVELS[timeoutPos];
    }

    protected int getTimeoutByLevel(int timeoutPos) {
        // Level 2 gives 3600; level 5 is past the end and becomes 3, giving 10800.
        if (timeoutPos >= TIMEOUT_LEVELS.length) {
            timeoutPos = 3;
        }
        return TIMEOUT_LEVELS[timeoutPos];
    }

    /**
     * 清除港股消息
     */
    private void clearHkMessages() {
        // Passes null to clearMessages for the HK market content.
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).clearMessages(null);
    }
}
