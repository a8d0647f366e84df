/*
 * Requests and opens the Dk permission through DkApi, and reports outcomes on the default EventBus
 * as EventMessage objects. It uses the same request-id pattern as AccountLoginApi: the
 * RequestHandle's requestId is captured before the call is bound, then posted with code 2001 or
 * 2002 on success, or with -1 and that code on failure. Only getDkPower changes the body, decoding
 * and decrypting it before posting.
 */
package com.elveza.account.api2;

import android.util.Base64;

import com.elveza.account.message.EventMessage;
import com.elveza.account.api.DkApi;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.EncodeUtil;
import com.elveza.config.DkConfig;
import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

public class DkPowerApi implements DkPowerService {

    /**
     * Log tag for both methods; each message also starts with "login:" and the method name.
     */
    private static final String TAG = "DKPowerApi";
    /**
     * volatile lets the double-checked read in getInstance see a fully constructed object once the
     * reference is non-null.
     */
    private static volatile DkPowerApi instance;

    private DkPowerApi() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from both creating one.
     */
    public static DkPowerApi getInstance() {
        if (instance == null) {
            synchronized (DkPowerApi.class) {
                if (instance == null) {
                    instance = new DkPowerApi();
                }
            }
        }
        return instance;
    }

    @Override
    public RequestHandle getDkPower(String name) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(DkApi.getPermission(name, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // content stays null if decoding or decryption throws, but the message is still
                // posted with 2001 rather than -1, so a subscriber sees a null content under 2001
                // when the body could not be read.
                String content = null;
                // 先 Base64 解码，再用 dkPermissionKey 解密，失败时 content 为 null
                try {
                    // The body is Base64-decoded with NO_WRAP, and the bytes are read as UTF-8
                    // text to form the string passed to decrypt.
                    String str = new String(Base64.decode(response.body(), Base64.NO_WRAP), "UTF-8");
                    // The key is read from DkConfig.dkPermissionKey on every call rather than
                    // stored in this class.
                    content = EncodeUtil.Crypto.decrypt(DkConfig.dkPermissionKey.get(), str);
                } catch (Exception e) {

                }
                Logger2.info(TAG, "login:getDkPower content:" + content);
                EventBus.getDefault().post(new EventMessage(
                        requestId, 2001, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:getDkPower network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new EventMessage(
                        requestId, -1, 2001));
            }
        }));
    }

    /**
     * page, as and clientName are forwarded to DkApi.getDkPage, and the body is posted unchanged
     * under 2002.
     */
    @Override
    public RequestHandle openDkPower(boolean page, String as, String clientName) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(DkApi.getDkPage(page, as, clientName, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:openDKPower content:" + content);
                EventBus.getDefault().post(new EventMessage(
                        requestId, 2002, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:openDKPower network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new EventMessage(
                        requestId, -1, 2002));
            }
        }));
    }

}
