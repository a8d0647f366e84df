/*
 * Keeps a trade session open and fetches account assets over the binary trade socket, reporting
 * them on the main thread through AssetsCallback. refreshServers reads the bound account. When the
 * account changes, it picks servers by the account's first four characters and connects in the
 * background; otherwise it asks for assets right away. Every reply arrives through onResponse on
 * this listener and moves the handshake on. Message 96 triggers the DES key exchange, message 97
 * triggers the asset request, and message 2000 delivers the assets. A server switch restarts the
 * chain at the RSA handshake when no public key is held yet.
 */
package com.elveza.integration.trade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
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
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.integration.trade2.TradeSdkHelper;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.entrust.NewPositionResponse;
import com.elveza.service.trade.req.entrust.StockPositionReq;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeSessionManager implements HttpListener {
    protected final String logTag = getClass().getSimpleName();
    /**
     * Never reassigned in this class, so every asset request carries an empty account id.
     */
    private String accountId = "";

    public interface AssetsCallback {
        void onAssetsLoaded(Assets assets);
    }

    private TradeNetManager networkManager;
    private AssetsCallback assetsCallback;
    /**
     * The currency code sent with each asset request, fixed to the RMB name.
     */
    private String currency = TradeRule.BZ.RMB.name();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so the first refresh with a non-empty bound account never matches and always
     * loads servers.
     */
    private String cachedUserKey = "";

    public TradeSessionManager(AssetsCallback callback) {
        this.assetsCallback = callback;
        networkManager = TradeNetManager.getInstance();
        // Registration with the shared network manager lasts until unregister is called, which
        // pauses this listener.
        networkManager.addListener(this);
    }


    @Override
    public void onResponse(HttpResponseParser response) {
        if (response instanceof TradeResponse) {
            final TradeResponse tradeResponse = (TradeResponse) response;
            // 资产查询应答
            if ((tradeResponse.getHeader().getmMsgId()) == 2000) {
                com.elveza.service.trade.response.TradeResponse res = new NewPositionResponse(tradeResponse);
                if (res instanceof NewPositionResponse) {
                    final Assets assets = ((NewPositionResponse) res).getAssets();
                    Logger2.info("Trade_SDK", "get assert success: aassert object:" + assets + ", mCallback:" + assetsCallback);
                    if (assets != null && assetsCallback != null) {
                        // Posting to the main looper makes the callback run on the main thread,
                        // whichever thread delivered the response.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                assetsCallback.onAssetsLoaded(assets);
                            }
                        });
                    }
                }
            } else if ((tradeResponse.getHeader().getmMsgId()) == 96) {
                // 仅为构造时的副作用而解析，结果不保留
                new RsaPublicKeyResp(tradeResponse);
                // 获取des key
                exchangeDesKey(true);
            } else if (tradeResponse.getHeader().getmMsgId() == 97) {
                // Reached after the key exchange message id, and moves the handshake on to the
                // actual asset query.
                requestAssets();
            }
        }
    }

    @Override
    public boolean onRequest(HttpRequest httpRequest) {
        return true;
    }

    @Override
    public void onError(Exception e, HttpHandler httpHandler) {
        Logger2.info("Trade_SDK", "====================get assert fail============================");
        e.printStackTrace();
    }


    public void refreshServers() {
        // Compared case-insensitively. The same key only re-queries assets, and a new key
        // reselects servers.
        String currKey = cachedUserKey;
        String userKey = TradeSdkHelper.loadBindAccount();
        // With no bound account, nothing is sent and the cached key is left as it is.
        if (TextUtils.isEmpty(userKey))
            return;
        if (!currKey.equalsIgnoreCase(userKey)) {
            cachedUserKey = userKey;
            // Takes the first four characters as the server group code, so "12345678" gives
            // "1234". A key of four characters or fewer gives "".
            currKey = cachedUserKey != null && cachedUserKey.length() > 4 ? cachedUserKey.substring(0, 4) : "";
            loadServers(currKey);
        } else {
            requestAssets();
        }
    }

    /**
     * 请求资产信息
     */
    public void requestAssets() {
        Logger2.info("Trade_SDK", "requestAsserts===>isSocketReadly:"
                + TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey()));
        String session = TradeSdkHelper.loadFreeSession();
        String account = TradeSdkHelper.loadBindAccount();
        boolean isFundLogin = AccountManager.getFundUser().isValidToken();
        Logger2.info("Trade_SDK", "request assert params: session:" + (TextUtils.isEmpty(session) ? "" : "***") + ", account:" + account + ", isFundLogin:" + isFundLogin);
        // All three are required. A missing token, session or account leaves the request unsent
        // with no callback.
        if (isFundLogin && !TextUtils.isEmpty(session) && !TextUtils.isEmpty(account)) {
            // Builds message 2000 with the empty account id, the fixed currency, the free session
            // and the bound account.
            BinaryWriter binaryWriter = new StockPositionReq((short) 2000, accountId, "", 0, currency, session, account).buildPacket();
            TradeRequest request = new TradeRequest(binaryWriter, 0, null);
            sendRequest(request);
        }
    }

    public void unregister() {
        if (networkManager != null) {
            // Pauses rather than removes this listener on the shared manager.
            networkManager.pauseListener(this);
        }
    }


    private void sendRequest(HttpRequest request) {
        // Only TradeRequest instances are sent. Anything else, including null, is dropped without
        // a log.
        if (request != null && request instanceof TradeRequest) {
            networkManager.sendRequest(request, false, this);
            Logger2.info("Trade_SDK", "request assert send success: request type:" + request.getType());
        }
    }


    /**
     * Chooses the next handshake step after each server switch. Without an RSA public key it
     * starts the RSA handshake, and otherwise it goes straight to the DES key exchange.
     */
    protected TradeSocketClient.ServerShiftListener serverChangeListener = new TradeSocketClient.ServerShiftListener() {
        @Override
        public void onServerShift(int serverIndex) {
            if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
                initRsaPublicKey();
            } else {
                exchangeDesKey(true);
            }
        }
    };


    /**
     * Synchronized so concurrent refreshes build their lists one at a time. The socket connect
     * itself runs on a separate thread.
     */
    protected synchronized void loadServers(String yybdm) {
        ArrayList<String> serverList = new ArrayList<String>();
        ArrayList<String> defaultList = new ArrayList<String>();
        ArrayList<String> h5ServerList = new ArrayList<String>();
        ArrayList<String> h5DefaultList = new ArrayList<String>();
        if (TradeAppConfig.getInstance().yybdmServers != null) {
            for (final TradeAppConfig.YybdmServer server : TradeAppConfig.getInstance().yybdmServers) {
                // Group "0000" supplies the fallback lists and is never matched by prefix.
                if ("0000".equals(server.yybdm)) {
                    for (int i = 0; i < server.serverList.size(); i++) {
                        HashMap<String, String> map = server.serverList.get(i);
                        // Entry i is read under the key "tradeserver-" plus i+1, for example
                        // tradeserver-1 for the first map. A missing key adds null.
                        defaultList.add(map.get("tradeserver-" + (i + 1)));
                        h5DefaultList.add(server.serverList.get(i).get("h5server-" + (i + 1)));
                    }
                } else {
                    // Matches by substring, so an empty prefix matches every group that is not
                    // "0000".
                    if (server.yybdm.contains(yybdm)) {
                        for (int i = 0; i < server.serverList.size(); i++) {
                            HashMap<String, String> map = server.serverList.get(i);
                            serverList.add(map.get("tradeserver-" + (i + 1)));
                            h5ServerList.add(server.serverList.get(i).get("h5server-" + (i + 1)));
                        }
                    }
                }
            }
        }
        // Falls back to the "0000" servers when no group matched the prefix, and the H5 list does
        // the same on its own.
        if (serverList.size() == 0)
            serverList.addAll(defaultList);
        if (h5ServerList.size() == 0)
            h5ServerList.addAll(h5DefaultList);

        for (int i = 0; i < serverList.size(); i++) {
            Logger2.info(logTag, "serverList.get(" + i + ")=" + serverList.get(i));
        }
        for (int i = 0; i < h5ServerList.size(); i++) {
            Logger2.info(logTag, "h5ServerList.get(" + i + ")=" + h5ServerList.get(i));
        }
        final ArrayList<String> tradeServers = serverList;
        final ArrayList<String> h5Servers = h5ServerList;
        // Connecting runs on an immediate-priority worker thread, so loadServers returns before
        // any server is reached.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                TradeSocketClient.ServerShiftListener listener = new TradeSocketClient.ServerShiftListener() {
                    @Override
                    public void onServerShift(int serverIndex) {
                        if (serverChangeListener != null) {
                            serverChangeListener.onServerShift(serverIndex);
                        }
                        // Pairs the lists by position. Switching to trade server i sets the H5
                        // base URL to h5Servers entry i, which must exist.
                        TradeAppConfig.hostUrl = h5Servers.get(serverIndex);
                        Logger2.info(logTag,
                                "onServerChanged serverIndex=" + serverIndex + ",TRADE_BASE_URL=" + TradeAppConfig.hostUrl);
                    }
                };
                // The batch connect is handed the whole trade list and reports the chosen index
                // through the listener.
                TradeNetManager.getInstance().sendBatch(tradeServers, listener);
            }
        });
    }

    // rsa握手
    private void initRsaPublicKey() {
        Logger2.info(logTag, "initRsaPublicKey");
        // Message 96 asks for the RSA public key, and its reply in onResponse leads to
        // exchangeDesKey.
        BinaryWriter binaryWriter = new ProtocolMessage((short) 96).createMessage();
        TradeRequest request = new TradeRequest(binaryWriter, 0, null);
        TradeNetManager.getInstance().sendRequest(request, false, this);
    }

    // 内部密钥交互
    private HttpRequest exchangeDesKey(boolean hightPriority) {
        Logger2.info(logTag, "exchangeDesKey");
        DesKeyRequest desKeyReqBuilder = new DesKeyRequest();
        BinaryWriter binaryWriter = desKeyReqBuilder.buildRequest();
        TradeRequest request = new TradeRequest(binaryWriter, 0, null);
        // Attaches the DES key that the builder generated to the outgoing request.
        request.setKey(desKeyReqBuilder.getDesKey());
        TradeNetManager.getInstance().sendRequest(request, false, this);
        return request;
    }
}
