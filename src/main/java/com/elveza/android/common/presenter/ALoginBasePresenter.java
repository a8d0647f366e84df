package com.elveza.android.common.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.DesKeyRequest;
import com.elveza.android.trade.network.ProtocolMessage;
import com.elveza.android.trade.network.RsaPublicKeyResp;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.network.TradeSocketClient;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The connection side of the A-share login, shared by the login presenters: it finds the trade
 * servers of the account's branch (TradeAppConfig's yybdm mapping, "0000" the fallback, as
 * TradeSessionManager reads it), connects, runs the key handshake (96 the server's public key, 97
 * this client's DES key) and then lets the subclass send its login (submitLogin). After the login
 * answer the subclass keeps the account (saveAccountToCache, updateLoginCache).
 */
public abstract class ALoginBasePresenter implements HttpListener {

    /** How an account came to be logged in. */
    public enum CACHE_KIND {
        TRADITIONAL_LOGIN, QUICK_LOGIN
    }

    protected final String logTag = getClass().getSimpleName();
    /** View callbacks are posted here, whatever thread the answer came on. */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The branch (first four digits of the account) whose servers the login in progress uses. */
    protected String cacheKey;

    protected ALoginBasePresenter() {
        TradeNetManager.getInstance().addListener(this);
    }

    protected abstract void submitLogin();

    protected abstract void loginWithUser(User user);

    /**
     * With a DES key already agreed the login goes out at once; otherwise the branch's servers are
     * connected (on a thread of their own, the connect blocks) and the handshake runs first.
     */
    protected void startLogin(final String yybdm, String key) {
        cacheKey = yybdm;
        if (TradeNetManager.getInstance().getDesKey() != null) {
            submitLogin();
            return;
        }
        final ArrayList<String> servers = serversOf(yybdm);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TradeNetManager.getInstance().sendBatch(servers, new TradeSocketClient.ServerShiftListener() {
                    @Override
                    public void onServerShift(int serverIndex) {
                        if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
                            queryPublicKey();
                        } else {
                            exchangeDesKey();
                        }
                    }
                });
            }
        }, "trade-login-connect").start();
    }

    /** The "tradeserver-N" addresses of the branch's entry, else of the "0000" entry. */
    private ArrayList<String> serversOf(String yybdm) {
        ArrayList<String> servers = new ArrayList<String>();
        ArrayList<String> fallback = new ArrayList<String>();
        for (TradeAppConfig.YybdmServer server : TradeAppConfig.getInstance().yybdmServers) {
            ArrayList<String> target = "0000".equals(server.yybdm) ? fallback
                    : (server.yybdm != null && yybdm != null && server.yybdm.contains(yybdm) ? servers : null);
            if (target == null) {
                continue;
            }
            for (int i = 0; i < server.serverList.size(); i++) {
                HashMap<String, String> map = server.serverList.get(i);
                String address = map.get("tradeserver-" + (i + 1));
                if (address != null) {
                    target.add(address);
                }
            }
        }
        return servers.isEmpty() ? fallback : servers;
    }

    private void queryPublicKey() {
        BinaryWriter writer = new ProtocolMessage((short) 96).createMessage();
        TradeNetManager.getInstance().sendRequest(new TradeRequest(writer, 0, null), false, this);
    }

    /** The request carries the key its builder made, so the loop keeps it when 97 answers. */
    private void exchangeDesKey() {
        DesKeyRequest builder = new DesKeyRequest();
        BinaryWriter writer = builder.buildRequest();
        if (writer == null) {
            return;
        }
        TradeRequest request = new TradeRequest(writer, 0, null);
        request.setKey(builder.getDesKey());
        TradeNetManager.getInstance().sendRequest(request, false, this);
    }

    @Override
    public boolean onRequest(HttpRequest request) {
        return true;
    }

    @Override
    public void onResponse(HttpResponseParser responseParser) {
        if (!(responseParser instanceof TradeResponse) || cacheKey == null) {
            return;
        }
        short msgId = ((TradeResponse) responseParser).getMsgId();
        if (msgId == 96) {
            new RsaPublicKeyResp((TradeResponse) responseParser);
            exchangeDesKey();
        } else if (msgId == 97) {
            submitLogin();
        }
    }

    @Override
    public void onError(Exception e, HttpHandler handler) {
        Logger2.log(logTag, "login connection error " + e);
        resetLoginState();
    }

    /** No login is in progress any more: later handshake answers start none. */
    protected void resetLoginState() {
        cacheKey = null;
    }

    /**
     * Keeps the logged-in account in this session's accounts and makes it the current one.
     */
    protected void saveAccountToCache(String userId, String password, String sessionId, String khmc,
                                      List<StockHolder> holders, String randomCode, String message,
                                      String systemParams1, CACHE_KIND kind, String token, int timeout) {
        User user = new User();
        user.setUserId(userId);
        user.setKey(userId);
        user.setPassword(password);
        user.setSessionId(sessionId);
        user.setKhmc(khmc);
        user.setDisplayName(khmc);
        user.setmHolderList(holders);
        user.setmRandomCode(randomCode);
        user.setmExtraMsgTips(message);
        user.setmToken(token);
        user.setmTimeout(timeout);
        user.setmQuickLogin(kind == CACHE_KIND.QUICK_LOGIN);
        user.setLoginStatus(true);
        user.setLogintime(System.currentTimeMillis());
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc(userId);
        resetLoginState();
    }

    /** The current account, without its password, to the trade preferences with the save time. */
    protected void updateLoginCache() {
        TradeLocalManager.saveTradeUserInfo(AppContext.getContext(), UserInfo.getInstance().getUser());
    }

    /** The session timeout level the login asks for is the one the page chose. */
    protected int resolveBranch(int timeoutLevel) {
        return timeoutLevel;
    }

    /** An account logging in again keeps the timeout it had (the default when it had none). */
    protected int resolveBranch(String userId) {
        User user = UserInfo.getInstance().getCurrentUser(userId);
        return user != null && user.getmTimeout() > 0 ? user.getmTimeout() : TradeLocalManager.NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE;
    }

    public void release() {
        TradeNetManager.getInstance().removeListener(this);
    }
}
