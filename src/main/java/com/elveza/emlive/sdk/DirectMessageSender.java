package com.elveza.emlive.sdk;

import android.os.Handler;
import android.os.Looper;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.account.AccountConfig2;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the live account's requests: the logout to the live service (ApiEndpoints.snsBaseUrl),
 * whose answer comes back to nobody (the app forgets the session itself); sign-up, sign-in and the
 * verify image to the account service (AccountConfig2.accountUrl), whose answers come back as
 * AccountEvents on the main thread.
 */
public class DirectMessageSender {
    /** The logout path; this app's own. */
    static final String LOGOUT_PATH = "/api/Account/Logout";

    /** The registration path on the account service (AccountConfig2.accountUrl); this app's own. */
    static final String REGISTER_PATH = "/api/EMLivePassport/Register";

    /** The password sign-in path on the account service; this app's own. */
    static final String LOGIN_PATH = "/api/EMLivePassport/Login";

    /** The verify image path on the account service; this app's own. */
    static final String VERIFY_IMAGE_PATH = "/api/EMLivePassport/VerifyImage";

    /** The direct-message actions' path on the live host (ApiEndpoints.liveApiHost); this app's own. */
    static final String DIRECT_MESSAGE_PATH = "/LVB/api/PrivateMessage/";

    /** The avatar upload's path on the pages host (ApiEndpoints.pagesApiHost); this app's own. */
    static final String UPLOAD_AVATAR_PATH = "/LVBPages/api/ApiUpload/UploadImage";

    /** The provinces' and the profile change's paths on the live host (ApiEndpoints.liveApiHost); this app's own. */
    static final String PROVINCES_PATH = "/LVB/api/User/GetProvinces";
    static final String UPDATE_PROFILE_PATH = "/LVB/api/User/UpdateProfile";

    private static final DirectMessageSender instance = new DirectMessageSender();

    public static DirectMessageSender getInstance() {
        return instance;
    }

    /** Ends the session of these tokens on the server; with no host set nothing is sent. */
    public void logout(String ctoken, String utoken) {
        if (ApiEndpoints.snsBaseUrl == null) {
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("ctoken", ctoken == null ? "" : ctoken)
                .add("utoken", utoken == null ? "" : utoken)
                .build();
        Request request = new Request.Builder().url(ApiEndpoints.snsBaseUrl + LOGOUT_PATH).post(body).build();
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * Registers a phone number's account with its password, nickname and gender (1 male, 2
     * female); the answer comes as an AccountEvent of type 8 on the main thread, success with a
     * LoginResponse when the service answered.
     */
    public void register(String phone, String password, String displayName, int gender, String apiContext) {
        FormBody body = new FormBody.Builder()
                .add("phone", phone == null ? "" : phone)
                .add("password", password)
                .add("displayName", displayName)
                .add("gender", String.valueOf(gender))
                .add("apiContext", apiContext == null ? "" : apiContext)
                .build();
        send(8, REGISTER_PATH, body);
    }

    /** Signs in with an account (phone or uid) and its password; the answer comes as type 2. */
    public void login(String account, String password) {
        send(2, LOGIN_PATH, new FormBody.Builder().add("account", account).add("password", password).build());
    }

    /**
     * Signs in with the verify code of the image that the context's token names, as the service
     * asks after failed passwords (code 34); the answer comes as type 2.
     */
    public void login(String account, String password, String verifyCode, String verifyToken, String apiContext) {
        send(2, LOGIN_PATH, new FormBody.Builder().add("account", account).add("password", password)
                .add("verifyCode", verifyCode == null ? "" : verifyCode)
                .add("verifyToken", verifyToken == null ? "" : verifyToken)
                .add("apiContext", apiContext == null ? "" : apiContext).build());
    }

    /** Asks for the verify image of a sign-in's context: type 20, data its bytes, token its token. */
    public void requestVerifyImage(String apiContext) {
        Request request = new Request.Builder().url(AccountConfig2.accountUrl + VERIFY_IMAGE_PATH + "?apiContext="
                + (apiContext == null ? "" : apiContext)).get().build();
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new AccountEvent().setEventId(20).setCode(-1).setMessage("Network Error!"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        post(new AccountEvent().setEventId(20).setCode(-1).setMessage("Network Error!"));
                        return;
                    }
                    String token = response.header("verifyToken");
                    post(new AccountEvent().setEventId(20).success().setCode(1).setData(response.body().bytes()).setToken(token));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Uploads the picture at path as the signed-in user's avatar to the pages host
     * (ApiEndpoints.pagesApiHost), as the multipart part "file"; the answer comes as an
     * AccountEvent of type 23, success with an UploadAvatarResponse when the host answered.
     */
    public void uploadAvatar(String path) {
        okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", "avatar.jpg", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), new java.io.File(path)));
        Account account = AccountManager.getAccount2();
        if (account != null) {
            body.addFormDataPart("ctoken", account.getCtoken()).addFormDataPart("utoken", account.getUtoken());
        }
        Request request = new Request.Builder().url(ApiEndpoints.pagesApiHost + UPLOAD_AVATAR_PATH).post(body.build()).build();
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new AccountEvent().setEventId(23).setCode(-1).setMessage("Network Error!"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    com.elveza.emlive.sdk.account.model.UploadAvatarResponse answer = new Gson().fromJson(response.body().string(),
                            com.elveza.emlive.sdk.account.model.UploadAvatarResponse.class);
                    post(new AccountEvent().setEventId(23).success().setCode(1).setData(answer));
                } catch (com.google.gson.JsonParseException e) {
                    post(new AccountEvent().setEventId(23).setCode(-1).setMessage("Network Error!"));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Loads the user uid's facts from the live host and keeps them as the signed-in user's. */
    public void loadUserInfo(String uid) {
        com.elveza.emlive.sdk.user.api.UserApiClient.fetchUserInfo(uid, null, 0).enqueue(
                new retrofit2.Callback<com.elveza.emlive.sdk.user.model.UserResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<com.elveza.emlive.sdk.user.model.UserResponse> call,
                            retrofit2.Response<com.elveza.emlive.sdk.user.model.UserResponse> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            com.elveza.emlive.sdk.user.UserManager.setUser(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.elveza.emlive.sdk.user.model.UserResponse> call, Throwable t) {
                    }
                });
    }

    private void send(final int type, String path, FormBody body) {
        Request request = new Request.Builder().url(AccountConfig2.accountUrl + path).post(body).build();
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new AccountEvent().setEventId(type).setCode(-1).setMessage("Network Error!"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    LoginResponse answer = new Gson().fromJson(response.body().string(), LoginResponse.class);
                    post(new AccountEvent().setEventId(type).success().setCode(1).setData(answer));
                } catch (com.google.gson.JsonParseException e) {
                    post(new AccountEvent().setEventId(type).setCode(-1).setMessage("Network Error!"));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(final AccountEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Asks for the QQ sign-in page's address: the servers' stand-in offers no third-party sign-in,
     * so the answer (type 24) is a refusal.
     */
    public void requestQqLoginUrl() {
        post(new AccountEvent().setEventId(24).setCode(-1).setMessage("Network Error!"));
    }

    /** Signs in with the key of a QQ sign-in page: refused like every third-party sign-in (type 26). */
    public void loginQq(String key) {
        post(new AccountEvent().setEventId(26).setCode(-1).setMessage("Network Error!"));
    }

    /** Signs in with a social account's token (type 26): refused, no third-party sign-in is offered. */
    public void loginWithThirdParty(int type, String nickname, String source, String avatar, String token) {
        post(new AccountEvent().setEventId(26).setCode(-1).setMessage("Network Error!"));
    }

    /** Greets uid when a conversation with a followed user opens; the answer is not awaited. */
    public void sendGreeting(String uid) {
        callDirectMessage("Greet", new String[] {"receiver_id", uid}, null);
    }

    /**
     * Calls a direct-message action of the live host with the signed-in account's tokens and the
     * name/value pairs given; the callback (none: the answer is dropped) gets the server's reply.
     */
    public void callDirectMessage(String action, String[] pairs, Callback callback) {
        HttpUrl.Builder url = HttpUrl.parse(ApiEndpoints.liveApiHost + DIRECT_MESSAGE_PATH + action).newBuilder();
        Account account = AccountManager.getAccount2();
        if (account != null) {
            url.addQueryParameter("ctoken", account.getCtoken());
            url.addQueryParameter("utoken", account.getUtoken());
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            url.addQueryParameter(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(url.build()).get().build();
        HttpClientFactory.create().newCall(request).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /** The provinces with their cities; the answer comes as an AccountEvent of type 19 with a GetProvinceResponse. */
    public void getProvinces() {
        callProfile(PROVINCES_PATH, new String[0], 19, com.elveza.emlive.sdk.account.model.GetProvinceResponse.class);
    }

    /** Sets the signed-in user's gender (1 male, 2 female); answered as an AccountEvent of type 13. */
    public void updateGender(int gender) {
        callProfile(UPDATE_PROFILE_PATH, new String[]{"gender", String.valueOf(gender)}, 13,
                com.elveza.emlive.sdk.account.model.UpdateProfileResponse.class);
    }

    /** Sets the signed-in user's birthday (yyyy-MM-dd); answered as an AccountEvent of type 14. */
    public void updateBirthday(String birthday) {
        callProfile(UPDATE_PROFILE_PATH, new String[]{"birthday", birthday}, 14,
                com.elveza.emlive.sdk.account.model.UpdateProfileResponse.class);
    }

    /** Sets the signed-in user's province and city codes; answered as an AccountEvent of type 16. */
    public void updateCity(String provinceCode, String cityCode) {
        callProfile(UPDATE_PROFILE_PATH, new String[]{"province", provinceCode, "city", cityCode}, 16,
                com.elveza.emlive.sdk.account.model.UpdateProfileResponse.class);
    }

    /** GET on the live host with the account's tokens; the answer (as type) comes as an AccountEvent of eventType. */
    private void callProfile(String path, String[] pairs, final int eventType, final Class<?> type) {
        HttpUrl.Builder url = HttpUrl.parse(ApiEndpoints.liveApiHost + path).newBuilder();
        Account account = AccountManager.getAccount2();
        if (account != null) {
            url.addQueryParameter("ctoken", account.getCtoken());
            url.addQueryParameter("utoken", account.getUtoken());
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            url.addQueryParameter(pairs[i], pairs[i + 1]);
        }
        HttpClientFactory.create().newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new AccountEvent().setEventId(eventType).setCode(-1).setMessage("Network Error!"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Object answer = new Gson().fromJson(response.body().string(), type);
                    post(new AccountEvent().setEventId(eventType).success().setData(answer));
                } catch (com.google.gson.JsonParseException e) {
                    post(new AccountEvent().setEventId(eventType).setCode(-1).setMessage("Network Error!"));
                } finally {
                    response.close();
                }
            }
        });
    }
}
