/*
 * Authenticates with the cToken/uToken pair. The server reply carries JSON that must name the same
 * uid as the current start params; the returned IM token and IM user id are then stored in
 * ImSession and success is reported. When the socket reply times out and a session key exists, the
 * task clears the key, subscribes to the EventBus and asks the IM service to authenticate over
 * HTTP; onEvent then handles that response the same way. Each uid learned is written to AuthCache
 * against its IM user id.
 */
package com.elveza.android.im.socket;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.cache.DiskCache;
import com.elveza.android.im.IMManager;
import com.elveza.android.im.bean.AuthCUTokenData;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.prompt.ImPromptCache;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.im.ImEventBuilder;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResult;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

public class CuTokenAuthTask extends AuthTask {

    private static final String TAG2 = CuTokenAuthTask.class.getSimpleName();

    CuTokenAuthTask(byte[] data, SocketStartParams params, @NonNull HeartbeatCallback listener) {
        super(data, params, listener);
    }

    /**
     * Only events with type 0 are handled, and the task unregisters before casting; other types
     * leave it subscribed. A result of 1 is success. Any other result reports failure through the
     * base timeout path, which skips the HTTP fallback in the override.
     */
    public void onEvent(ImEventBuilder event) {
        if (event.type == 0) {
            EventBus.getDefault().unregister(this);
            IMAuthUserResponse response = (IMAuthUserResponse) event.data;
            if (response.getResult() == 1) {
                Logger.e(TAG2, "em_im auth by http succeed");
                IMAuthUserResult data = response.getData();
                String token = data.getToken();
                String imUserID = data.getImUserID();
                IntegratedUser user = data.getIntegratedUser();
                // A user record, when present, has its prompts cached and its id mapped in
                // AuthCache; the token is used either way.
                if (user != null) {
                    ImPromptCache.cacheUserPrompts(user, DiskCache.getInstance(AppContext.get()));
                    String uid = user.getId();
                    if (!TextUtils.isEmpty(uid)) {
                        AuthCache.putValue(imUserID, uid);
                    }
                }

                onImTokenReady(token, imUserID);

            } else {
                Logger.e(TAG2, "em_im auth by http failed");
                super.onReadTimeout();
            }
        }
    }

    @Override
    protected void onReadTimeout() {
        Logger.e(TAG2, "em_im socket auth timeout");
        String sessionKey = ImSession.getSessionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            Logger.e(TAG2, "em_im auth by http");
            // The key is cleared before the request, so a later timeout with no new key goes
            // straight to the base failure.
            ImSession.setSessionKey(null);
            EventBus.getDefault().register(this);
            SdkClient.getImService().authUser(params.getuToken(), params.getcToken(), params.getUniqueID(),
                    params.getProductType(), params.getDevice(), sessionKey);

        } else {
            super.onReadTimeout();
        }
    }

    @Override
    protected void onAuthResult(int code, String result) {
        if (code == 1) {
            handleCuToken(result);

        } else {
            onCuTokenFailed(code, result);
        }
    }

    @WorkerThread
    private void handleCuToken(String result) {
        if (TextUtils.isEmpty(result)) {
            listener.onAuthFailed("认证CUToken返回json为空");

        } else {
            Logger.e("em_im auth cToken&uToken result received");
            try {
                AuthCUTokenData user = JsonUtils.fromJson(result, AuthCUTokenData.class);
                if (user != null) {
                    String token = user.getToken();
                    String imUserID = user.getImUserID();
                    String uid = user.getUid();
                    // For example, a reply uid of "a" while the start params hold "b" ends with
                    // onAuthError code 3 instead of storing tokens.
                    if (TextUtils.isEmpty(uid) || !uid.equals(IMManager.getStartParams().getUid())) {
                        listener.onAuthError((byte) 3, "请重新登录");
                    } else {
                        AuthCache.putValue(imUserID, uid);
                        onImTokenReady(token, imUserID);
                    }
                } else {
                    listener.onAuthFailed("认证CUToken解析imToken出错");
                }
            } catch (Exception e) {
                // A parse exception gets the same message as a null parse result.
                listener.onAuthFailed("认证CUToken解析imToken出错");
            }
        }
    }

    @WorkerThread
    private void onImTokenReady(String token, String imUserID) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(imUserID)) {
            listener.onAuthFailed("认证CUToken返回imToken为空");
        } else {
            // Tokens are saved before onAuthSucceed, so the listener can already read them from
            // ImSession.
            saveTokens(token, imUserID);
            listener.onAuthSucceed();
        }
    }

    @WorkerThread
    private void saveTokens(String token, String imUserID) {
        ImSession.setToken(token);
        ImSession.setUserId(imUserID);
    }

    @WorkerThread
    private void onCuTokenFailed(int code, String msg) {
        Logger.e(TAG2, "em_im onAuthCUTokenFailed resultCode:" + code);
        // Codes 12, 1001 and 1005 report error 3 with the server message. Every other code except
        // 1 reports error 0, with the code in the text.
        if (code == 12 ||
            code == 1001 ||
            code == 1005) {
            listener.onAuthError((byte) 3, msg);

        } else {
            Logger.e(TAG2, "em_im onHttpAuthResponseFailed disconnect and not retry");
            listener.onAuthError((byte) 0, "http认证用户返回:" + code);
        }
    }
}
