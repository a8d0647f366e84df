/*
 * Runs a two-step key handshake with the trade server and loads the server list that feeds it. The
 * constructor registers the instance with TradeNetManager, so onResponse receives the replies. A
 * message-96 reply is parsed by constructing RsaPublicKeyResp and then triggers exchangeDesKey. A
 * message-97 reply is parsed by constructing TradeKeyPackage and then notifies the
 * KeyExchangeListener. loadServerList picks trade, H5 and hybird server lists from TradeAppConfig
 * and hands the trade list to sendBatch on a new thread, whose shift listener runs rsaCallback and
 * then switches the shared TradeAppConfig URLs to the matching entries.
 */
package com.elveza.integration.fragments;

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
import com.elveza.android.trade.network.TradeKeyPackage;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.network.TradeSocketClient;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeKeyManager implements HttpListener {
    protected final String logTag = this.getClass().getSimpleName();
    /**
     * Chooses where the handshake starts after a server shift. If RsaUtils holds no public key
     * (TextUtils.isEmpty treats null and empty alike), message 96 is sent first. Otherwise the
     * stored key is reused and only the DES exchange runs.
     */
    protected TradeSocketClient.ServerShiftListener rsaCallback = new TradeSocketClient.ServerShiftListener() {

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
     * Notified on each message-97 reply. It may stay null, in which case the reply is still parsed
     * but no one is told.
     */
    private KeyExchangeListener keyListener;

    public TradeKeyManager() {
        TradeNetManager.getInstance().addListener(this);
    }

    /**
     * Calls pauseListener, not a removal, on the registration made in the constructor.
     */
    public void unregister() {
        TradeNetManager.getInstance().pauseListener(this);
    }

    @Override
    public void onResponse(HttpResponseParser response) {
        if (response instanceof TradeResponse) {
            TradeResponse tResponse = (TradeResponse) response;
            Logger2.log(logTag, tResponse.getHeader().getmPkgSize() + ">>>>>>>" + tResponse.getHeader().getmMsgId());
            // The header's message id selects the step. Replies with any other id, and responses
            // that are not TradeResponse, are only logged.
            if (tResponse.getHeader().getmMsgId() == 96) {
                // 登录获取RSA公钥结果
                new RsaPublicKeyResp(tResponse);
                // The DES exchange follows the RSA reply at once, so from an empty key the two
                // requests always go out in the order 96 then 97.
                exchangeDesKey(true);
            } else if (tResponse.getHeader().getmMsgId() == 97) {
                // 登录，初始化Des密钥结果
                new TradeKeyPackage(tResponse);
                if (keyListener != null) {
                    keyListener.onComplete();
                }
            }
        }
    }

    @Override
    public void onError(Exception error, HttpHandler httphandler) {
        // Errors are only logged. Nothing is resent and keyListener is not called, so a listener
        // waiting for onComplete gets no signal on failure.
        Logger2.log(logTag, "exception:" + error.getMessage());

    }

    private void initRsaPublicKey() {
        Logger2.log(logTag, "initRsaPublicKey");
        // The message-96 reply comes back through onResponse, because this instance is passed as
        // the listener.
        ProtocolMessage keyRequest = new ProtocolMessage((short) 96);
        BinaryWriter writer = keyRequest.createMessage();
        TradeRequest request = new TradeRequest(writer, 0, null);
        TradeNetManager.getInstance().sendRequest(request, false, this);

    }


    private HttpRequest exchangeDesKey(boolean isFirstInit) {
        Logger2.log(logTag, "exchangeDesKey");
        // 创建交换密钥报文
        DesKeyRequest desKeyReq = new DesKeyRequest();
        BinaryWriter writer = desKeyReq.buildRequest();
        TradeRequest request = new TradeRequest(writer, 0, null);
        // The request carries the DES key from the same DesKeyRequest that built its bytes, so the
        // message and its key stay paired.
        request.setKey(desKeyReq.getDesKey());
        TradeNetManager.getInstance().sendRequest(request, false, this);
        return request;
    }

    /**
     * Each config entry whose yybdm equals "0000" feeds the default lists. Each entry whose yybdm
     * contains account as a substring feeds the account lists, and any account list left empty
     * falls back to its defaults. Example: with entries "0000" (two servers) and "1234,5678" (one
     * server), account "5678" gives a one-item trade list, while account "9999" gives the two
     * defaults.
     */
    protected synchronized void loadServerList(String account) {
        final ArrayList<String> serverList = new ArrayList<String>();
        ArrayList<String> defaultServer = new ArrayList<String>();
        final ArrayList<String> h5ServerList = new ArrayList<String>();
        ArrayList<String> defaultH5Server = new ArrayList<String>();
        final ArrayList<String> hybirdServerList = new ArrayList<String>();
        ArrayList<String> defaultHybirdServer = new ArrayList<String>();
        if (TradeAppConfig.getInstance().yybdmServers != null) {
            for (TradeAppConfig.YybdmServer ser : TradeAppConfig.getInstance().yybdmServers) {
                if ("0000".equals(ser.yybdm)) {
                    // Keys are numbered from 1 by position, so the map at index 0 is read for
                    // "tradeserver-1", "h5server-1" and "hybirdserver-1". A missing key adds null
                    // at that position, which keeps the three lists aligned by index.
                    for (int index = 0; index < ser.serverList.size(); index++) {
                        HashMap<String, String> tser = ser.serverList.get(index);
                        defaultServer.add(tser.get("tradeserver-" + (index + 1)));
                        defaultH5Server.add(ser.serverList.get(index).get("h5server-" + (index + 1)));
                        defaultHybirdServer.add(ser.serverList.get(index).get("hybirdserver-" + (index + 1)));
                    }
                } else if (ser.yybdm.contains(account)) {
                    for (int index = 0; index < ser.serverList.size(); index++) {
                        HashMap<String, String> tser = ser.serverList.get(index);
                        serverList.add(tser.get("tradeserver-" + (index + 1)));
                        h5ServerList.add(ser.serverList.get(index).get("h5server-" + (index + 1)));
                        hybirdServerList.add(ser.serverList.get(index).get("hybirdserver-" + (index + 1)));
                    }
                }
            }
        }
        if (serverList.size() == 0) {
            serverList.addAll(defaultServer);
        }
        if (h5ServerList.size() == 0) {
            h5ServerList.addAll(defaultH5Server);
        }
        if (hybirdServerList.size() == 0) {
            hybirdServerList.addAll(defaultHybirdServer);
        }
        for (int index = 0; index < serverList.size(); index++) {
            Logger2.log(logTag, "serverList.get(" + index + ")=" + serverList.get(index));
        }
        for (int index = 0; index < h5ServerList.size(); index++) {
            Logger2.log(logTag, "h5ServerList.get(" + index + ")=" + h5ServerList.get(index));
        }

        // 子线程中执行加载服务器列表动作
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {

            @Override
            public void run() {
                TradeSocketClient.ServerShiftListener sil = new TradeSocketClient.ServerShiftListener() {
                    @Override
                    public void onServerShift(int serverIndex) {
                        // The handshake for the new server is started before the URLs are
                        // switched.
                        if (rsaCallback != null) {
                            rsaCallback.onServerShift(serverIndex);
                        }

                        // The same serverIndex picks the H5 and hybird URLs, so the lists are
                        // expected to line up with serverList by position. hostUrl and hybirdUrl
                        // are static fields shared by every reader of TradeAppConfig.
                        TradeAppConfig.hostUrl = h5ServerList.get(serverIndex);
                        TradeAppConfig.hybirdUrl = hybirdServerList.get(serverIndex);
                        Logger2.log(logTag, "onServerChanged serverIndex=" + serverIndex + ",TRADE_BASE_URL=" + TradeAppConfig.hostUrl);

                    }
                };
                TradeNetManager.getInstance().sendBatch(serverList, sil);
            }
        });


    }


    public static interface KeyExchangeListener {
        void onComplete();
    }

    public void setKeyListener(KeyExchangeListener listener) {
        this.keyListener = listener;
    }

    @Override
    public boolean onRequest(HttpRequest request) {
        // Returns true for every request, whatever it contains.
        return true;
    }
}
