/*
 * Builds and sends the question-and-answer requests through the Retrofit interface QaService. Each
 * public method starts from the device and app fields of createBaseParams, adds its own fields,
 * picks a URL, enqueues the call with the caller's callback and returns that call. The four
 * methods that post or count questions and answers add an Authorization header built from the
 * logged-in user's tokens, and each targets a full endpoint URL: a configured one, or the caller's
 * URL for answers. The list methods send an empty header and pass the configured base URL, to
 * which QaService appends a fixed endpoint path. The service instance is created once and kept in
 * a static field.
 */
package com.elveza.service.guba.qa2;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.MyAnswerTotal;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAGetRedDot;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QaApi {
    /**
     * Stays null until the first getService call creates it; every later request reuses that
     * instance.
     */
    private static QaService service;

    /**
     * Posts a question as form fields. The Authorization value is the user's two tokens joined by
     * a comma, so tokens C and U give "C,U". AccountManager.user is dereferenced here, so without
     * a logged-in user this throws NullPointerException. The returned call is already enqueued, so
     * the caller may cancel it but must not enqueue or execute it again, which Retrofit rejects.
     */
    public static Call<String> addQuestion(String questionContent, String relatedStockCode, String atUserStr, int money, String categoryStockCode, String uId, Callback<String> callback) {
        Map params = createBaseParams();
        params.put("QuestContent", questionContent);
        params.put("StockCodeStr", relatedStockCode);
        params.put("UserListStr", atUserStr);
        // The raw Map accepts the int as an Integer next to the String values; it becomes text
        // only when the form is encoded.
        params.put("Money", money);
        params.put("StockCode", categoryStockCode);
        params.put("UserId", uId);
        HashMap<String, Object> header = new HashMap();
        header.put("Authorization", AccountManager.user.getCToken() + "," + AccountManager.user.getUToken());
        Call<String> call = getService().addQuestion(toAbsoluteUrl(QAConfig.addQuestionUrl.get()), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same steps and fields as addQuestion plus AnswererID, posted to addPrivateQuestionUrl.
     */
    public static Call addPrivateQuestion(String questionContent, String relatedStockCode, String atUserStr, int money, String answererId, String categoryStockCode, String uId, Callback<String> callback) {
        Map params = createBaseParams();
        params.put("QuestContent", questionContent);
        params.put("StockCodeStr", relatedStockCode);
        params.put("UserListStr", atUserStr);
        params.put("Money", money);
        params.put("AnswererID", answererId);
        params.put("StockCode", categoryStockCode);
        params.put("UserId", uId);
        HashMap<String, Object> header = new HashMap();
        header.put("Authorization", AccountManager.user.getCToken() + "," + AccountManager.user.getUToken());
        Call<String> call = getService().addPrivateQuestion(toAbsoluteUrl(QAConfig.addPrivateQuestionUrl.get()), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * answerUrl must already be a full URL because this method skips toAbsoluteUrl. forwardType is
     * sent as an integer field.
     */
    public static Call<String> answerQuestion(String answerUrl, String qid, String answerContent, String relatedStockCode, String atUserStr, int forwardType, String UID, Callback<String> callback) {
        Map params = createBaseParams();
        params.put("QId", qid);
        params.put("AnswerContent", answerContent);
        params.put("StockCodeStr", relatedStockCode);
        params.put("UserListStr", atUserStr);
        params.put("ForwardType", forwardType);
        params.put("UserId", UID);
        HashMap<String, Object> header = new HashMap();
        header.put("Authorization", AccountManager.user.getCToken() + "," + AccountManager.user.getUToken());
        // The caller's URL is used as given, without adding a scheme.
        Call<String> call = getService().answerQuestion(answerUrl, header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * userId and afterwardUserId go out as UserId and OtherUserId.
     */
    public static Call<MyAnswerTotal> getMyAnswerTotal(String userId, String afterwardUserId, Callback<MyAnswerTotal> callback) {
        Map params = createBaseParams();
        params.put("UserId", userId);
        params.put("OtherUserId", afterwardUserId);
        HashMap<String, Object> header = new HashMap();
        header.put("Authorization", AccountManager.user.getCToken() + "," + AccountManager.user.getUToken());
        Call<MyAnswerTotal> call = getService().getMyAnswerTotal(toAbsoluteUrl(QAConfig.getMyAnswerTotalUrl.get()), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends only the base fields and no Authorization header.
     */
    @Deprecated
    public static Call<QANativeList> getNativeList(Callback<QANativeList> callback) {
        Map params = createBaseParams();
        HashMap<String, Object> header = new HashMap();
        Call<QANativeList> call = getService().getNativeList(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * pageNo, pageSize and sortType go into the request body as numbers. The header map is empty,
     * so the request carries no Authorization.
     */
    public static Call<QAHotList> getHotList(int pageNo, int pageSize, int sortType, Callback<QAHotList> callback) {
        Map params = createBaseParams();
        params.put("PageNo", pageNo);
        params.put("PageSize", pageSize);
        params.put("SortType", sortType);
        HashMap<String, Object> header = new HashMap();
        Call<QAHotList> call = getService().getHotList(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The UserId comes from the logged-in user rather than from an argument, so
     * AccountManager.user must be set.
     */
    public static Call<QAGetRedDot> getRedDot(Callback<QAGetRedDot> callback) {
        Map params = createBaseParams();
        params.put("UserId", AccountManager.user.getUID());
        HashMap<String, Object> header = new HashMap();
        Call<QAGetRedDot> call = getService().getRedDot(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The nid argument is sent under the UserId key.
     */
    public static Call<QANativeListV2> getNativeListV2(String nid, Callback<QANativeListV2> callback) {
        Map params = createBaseParams();
        params.put("UserId", nid);
        HashMap<String, Object> header = new HashMap();
        Call<QANativeListV2> call = getService().getNativeListV2(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * likeUid is sent under the UserId key, and the response arrives as a DZ bean.
     */
    public static Call<DZ> checkLike(String likeUid, Callback<DZ> callback) {
        Map params = createBaseParams();
        params.put("UserId", likeUid);
        HashMap<String, Object> header = new HashMap();
        Call<DZ> call = getService().checkLike(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * getAllMyQaList, getMyQuestionList and getMyAnswerList send the same five fields. They differ
     * only in endpoint, and getMyQuestionList also differs in response type.
     */
    public static Call<QAHotList> getAllMyQaList(String userId, String otherUserId, int pageNo, int pageSize, int sortType, Callback<QAHotList> callback) {
        Map params = createBaseParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        params.put("PageNo", pageNo);
        params.put("PageSize", pageSize);
        params.put("SortType", sortType);
        HashMap<String, Object> header = new HashMap();
        Call<QAHotList> call = getService().getAllMyQaList(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<MyQuestionList> getMyQuestionList(String userId, String otherUserId, int pageNo, int pageSize, int sortType, Callback<MyQuestionList> callback) {
        Map params = createBaseParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        params.put("PageNo", pageNo);
        params.put("PageSize", pageSize);
        params.put("SortType", sortType);
        HashMap<String, Object> header = new HashMap();
        Call<MyQuestionList> call = getService().getMyQuestionList(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<QAHotList> getMyAnswerList(String userId, String otherUserId, int pageNo, int pageSize, int sortType, Callback<QAHotList> callback) {
        Map params = createBaseParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        params.put("PageNo", pageNo);
        params.put("PageSize", pageSize);
        params.put("SortType", sortType);
        HashMap<String, Object> header = new HashMap();
        Call<QAHotList> call = getService().getMyAnswerList(getBaseUrl(), header, newQueryParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Holds the fields every request carries. OSN is a new random UUID on each call, so no two
     * requests share it. The OS version, app type and app version are turned into strings by
     * concatenation. DeviceId holds the MD5 hash of the device id rather than the raw id.
     */
    private static Map<String, Object> createBaseParams() {
        Map<String, Object> params = new HashMap();
        params.put("AppId", "YOUR_APP_ID");
        params.put("OSN", UUID.randomUUID().toString());
        params.put("OSName", "Android");
        params.put("OSVersion", ScreenUtil.getOsVersion() + "");
        params.put("AppType", ThreadUtil.getAppType() + "");
        params.put("AppVersion", ThreadUtil.getAppVersion() + "");
        params.put("DeviceModel", ScreenUtil.getDeviceModel());
        params.put("DeviceId", Md5Util.getMd5(PhoneInfoHelper.getDeviceId(AppContext.getContext())));
        return params;
    }

    // The given parameters are not used; the query map is always empty.
    private static HashMap<String, Object> newQueryParams(Map params) {
        return new HashMap(1);
    }

    private static String toAbsoluteUrl(String relativeUrl) {
        if (relativeUrl != null && !relativeUrl.startsWith("http")) {
            return "http://" + relativeUrl;
        }
        return relativeUrl;
    }

    /**
     * Base URL for the list endpoints; QaService appends paths such as /QA/GetHotList to it.
     */
    private static String getBaseUrl() {
        return toAbsoluteUrl(QAConfig.qaBaseUrl.get());
    }

    /**
     * Creates the service on first use and returns the cached instance on every later call.
     */
    private static QaService getService() {
        if (service == null) {
            service = ApiFactory.create(QaService.class);
        }
        return service;
    }
}
