/*
 * Implements RegistApi as a lazily created singleton that turns each API call into an asynchronous
 * Retrofit request and reports the outcome on the default EventBus instead of returning it. Each
 * method creates a RequestHandle, fills a parameter map, gets a Call from RegistService, enqueues
 * it with a callback tagged with the handle's requestId and a numeric task id, binds the call to
 * the handle and returns the handle at once. When the request completes, one of three callback
 * factories inspects the response and passes it to the post helpers. These build a KaihuResult
 * whose code is 0 for success, -1 for a non-zero server status and -2 for transport failures or a
 * missing message or list body. Subscribers match results to requests by requestId and tell
 * operations apart by task id. The one value kept across requests is the cookie cached in
 * TradeTipStore after a successful task 10005.
 */
package com.elveza.server.kaihu.api;

import android.util.Log;

import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.code.KaihuResult;
import com.elveza.server.kaihu.service.RegistService;
import com.elveza.server.kaihu.util.TradeTipStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state. Every method builds its own handle, map and call, so concurrent
 * calls share only the singleton instance and the EventBus.
 */
public class KaihuApiImpl implements RegistApi {

    /**
     * The field is volatile so that a thread which reads a non-null instance outside the lock in
     * getInstance also sees a fully constructed object.
     */
    private static volatile RegistApi instance;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private KaihuApiImpl() {
    }

    /**
     * Uses double-checked locking. The first null test skips the lock once the singleton exists.
     * The second test, inside the lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static RegistApi getInstance() {
        if (instance == null) {
            synchronized (KaihuApiImpl.class) {
                if (instance == null) {
                    instance = new KaihuApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Passes an empty string as the second argument to initializeRegist and reports the String
     * list as task 10002. fetchQaList has the same shape but calls initializeBzHall.
     */
    @Override
    public RequestHandle getRegistStatus(String url) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseListMessage<String>> call = RegistService.initializeRegist(url, "");
        call.enqueue(createListCallback(requestHandle.requestId, 10002, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Sends the phone number under mobile, with an empty map as the service's third argument. The
     * Boolean result arrives as task 10003.
     */
    @Override
    public RequestHandle sendVerificationCode(String url, String phoneNumber) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        Call<BaseMessage<Boolean>> call = RegistService.checkNeedPvCode(url, params, new HashMap<String, String>());
        call.enqueue(createMessageCallback(requestHandle.requestId, 10003, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Keys are filled by argument position: userName goes under smsRndVcode, idNumber under
     * smsRndKey, the MD5 digest of smsKey under smsRndValue, smsValue under yzmRnd and bankNumber
     * under pvcode. For example, smsKey "abc" is never sent as is, only as
     * TradeTipStore.md5("abc"). The String result is task 10004.
     */
    @Override
    public RequestHandle submitBankInfo(String url, String phoneNumber, String userName, String idNumber,
                                        String smsKey, String smsValue, String bankNumber) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("smsRndVcode", userName);
        params.put("smsRndKey", idNumber);
        params.put("smsRndValue", TradeTipStore.md5(smsKey));
        params.put("yzmRnd", smsValue);
        params.put("pvcode", bankNumber);
        Call<BaseMessage<String>> call = RegistService.sendVerificationCode(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10004, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Fixes Origin to Android and Type to 1. fetchNoticeList sends the same keys with Type 3
     * through a different service call. The result is task 10030.
     */
    @Override
    public RequestHandle bindMobile(String SessionKey, String MobileNumber) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("MobileNumber", MobileNumber);
        params.put("Origin", "Android");
        params.put("Type", "1");
        Call<BaseMessage<Boolean>> call = RegistService.sendVoiceVerCode(SessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10030, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The map is Object-valued so that otherParams can be nested as a map next to the string
     * fields, and outerSource goes out as an empty string. Task 10005 is the one id whose success
     * also caches the Set-Cookie header in createMessageCallback, so changing this id would stop
     * that caching.
     */
    @Override
    public RequestHandle submitAccountInfoExtra(String sessionKey, String mobile, String verificationCode, String source,
                                                String sysInfo, String sysStr, String sourceId, String recommandCode, Map<String, String> otherParams) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verificationCode", verificationCode);
        params.put("source", source);
        params.put("sysInfo", sysInfo);
        params.put("sysStr", sysStr);
        params.put("sourceId", sourceId);
        params.put("outerSource", "");
        params.put("recommandCode", recommandCode);
        params.put("otherParams", otherParams);
        Call<BaseMessage<Account>> call = RegistService.checkVerificationCode(sessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10005, Account.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Sends the second argument under the ver key and expects a list of Dict entries, reported as
     * task 10006. fetchDictByKey differs only in its service call, getEducationList, and its task
     * id, 10007.
     */
    @Override
    public RequestHandle fetchAccountByKey(String kh_typepid, String url) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<Dict>> call = RegistService.getOccupationList(kh_typepid, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10006, Dict.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    @Override
    public RequestHandle fetchDictByKey(String kh_user_info, String url) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<Dict>> call = RegistService.getEducationList(kh_user_info, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10007, Dict.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Keys are filled by position: validAddress becomes Type, userName Name, bankName CertNo,
     * bankNumber IssueOrg, tradePassword Address and bankLWPassword Nation. isChecked is stored as
     * a Boolean under Changed, which is why the map holds Objects. The result is task 10008.
     */
    @Override
    public RequestHandle submitAccountInfo(String url, String validAddress, String userName, String bankName,
                                           String bankNumber, String tradePassword, String bankLWPassword,
                                           String startDate, String endDate, boolean isChecked) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Type", validAddress);
        params.put("Name", userName);
        params.put("CertNo", bankName);
        params.put("IssueOrg", bankNumber);
        params.put("Address", tradePassword);
        params.put("Nation", bankLWPassword);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("Changed", isChecked);
        Call<BaseMessage<Boolean>> call = RegistService.fillInOcr(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10008, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * isAgree does not change the request, only the task id of its result: 12001 when true and
     * 12002 when false. A subscriber can therefore tell which case started the call.
     */
    @Override
    public RequestHandle updateAgreementFlag(String kh_typepid, String url, boolean isAgree) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<ProtocolInfo>> call = RegistService.getProtocolInfo(kh_typepid, params);
        call.enqueue(createListCallback(requestHandle.requestId, isAgree ? 12001 : 12002, ProtocolInfo.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Has the same ver-only request shape as updateAgreementFlag, but goes through
     * getFundProtocolInfo and always reports task 10044.
     */
    @Override
    public RequestHandle fetchBankList(String kh_typepid, String url) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<ProtocolInfo>> call = RegistService.getFundProtocolInfo(kh_typepid, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10044, ProtocolInfo.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Sends the fixed proid string "10028" with identNo under ver and expects a single
     * ProtocolInfo rather than a list, reported as task 10048. The proid value is a request field
     * and is not the task id 10028 that submitOcrInfo reports under.
     */
    @Override
    public RequestHandle fetchGainedAccountList(String kh_typepid, String identNo) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("proid", "10028");
        params.put("ver", identNo);
        Call<BaseMessage<ProtocolInfo>> call = RegistService.getProtocolNew(kh_typepid, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10048, ProtocolInfo.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * tradePassword goes under PwdTrade and sureTradePassword under PwdFund. The two values are
     * sent as given and are not compared here. The result is task 10010.
     */
    @Override
    public RequestHandle submitRegistInfo(String url1, String tradePassword, String sureTradePassword) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        params.put("PwdTrade", tradePassword);
        params.put("PwdFund", sureTradePassword);
        Call<BaseMessage<Boolean>> call = RegistService.registPassword(url1, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10010, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * A ver-only lookup that expects Department entries, reported as task 10012.
     */
    @Override
    public RequestHandle fetchStatusByKey(String kh_region_div, String url) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<Department>> call = RegistService.getDepartmentList(kh_region_div, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10012, Department.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The two QA list requests, this one (task 10013) and fetchProtocolListByKey (task 10015),
     * share the ver-only shape and the QAEntity element type. Only the service call and the task
     * id differ.
     */
    @Override
    public RequestHandle fetchProtocolByKey(String kh_region_code, String url) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<QAEntity>> call = RegistService.getRiskQaListNew(kh_region_code, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10013, QAEntity.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The whole key list is sent as one value under Values, and the String result is task 10014.
     * bindNames and queryListPage send the same Values shape to other endpoints.
     */
    @Override
    public RequestHandle queryListByKeys(String PagesNo, List<String> keys) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, List<String>> params = new HashMap<>();
        params.put("Values", keys);
        Call<BaseMessage<String>> call = RegistService.setRiskEvaluation(PagesNo, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10014, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    @Override
    public RequestHandle fetchProtocolListByKey(String kh_common, String url) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<QAEntity>> call = RegistService.getRevisitQaListNew(kh_common, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10015, QAEntity.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Posts the key list under Values and reports a Boolean as task 10016.
     */
    @Override
    public RequestHandle bindNames(String SessionKey, List<String> keys) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, List<String>> params = new HashMap<>();
        params.put("Values", keys);
        Call<BaseMessage<Boolean>> call = RegistService.setReview(SessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10016, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The code argument is sent under bankCode, and the String result is task 10017.
     */
    @Override
    public RequestHandle fetchProtocolInfoByKey(String url1, String code) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("bankCode", code);
        Call<BaseMessage<String>> call = RegistService.getBankTypeByCode(url1, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10017, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * As in updateAgreementFlag, isAgree only selects the task id: 13001 for true, 13002 for
     * false. The request itself is the same ver-only bank list lookup.
     */
    @Override
    public RequestHandle setAgreementFlag(String kh_user_div_pro, String url, boolean isAgree) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", url);
        Call<BaseListMessage<Bank>> call = RegistService.getBankList(kh_user_div_pro, params);
        call.enqueue(createListCallback(requestHandle.requestId, isAgree ? 13001 : 13002, Bank.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Fills BankCode, BankName, BankCardNo, Pwd and videoType from the five string arguments in
     * that order. submitCustomerInfo sends the same first four keys without videoType to
     * reBindBank. The two report as tasks 10028 and 10029.
     */
    @Override
    public RequestHandle submitOcrInfo(String url, String ocridocr, String address, String source, String ocravalidDates,
                                       String ocravalidDatee) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        params.put("BankCode", ocridocr);
        params.put("BankName", address);
        params.put("BankCardNo", source);
        params.put("Pwd", ocravalidDates);
        params.put("videoType", ocravalidDatee);
        Call<BaseMessage<Boolean>> call = RegistService.bindBank(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10028, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    @Override
    public RequestHandle submitCustomerInfo(String url, String ocridocr, String address, String source, String ocravalidDates) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        params.put("BankCode", ocridocr);
        params.put("BankName", address);
        params.put("BankCardNo", source);
        params.put("Pwd", ocravalidDates);
        Call<BaseMessage<Boolean>> call = RegistService.reBindBank(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10029, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * No fields are added to the map, so the path argument is the only caller input. The Integer
     * result is task 10031.
     */
    @Override
    public RequestHandle fetchBankCardList(String kh_gjz) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        Call<BaseMessage<Integer>> call = RegistService.confirmBindBankSuccess(kh_gjz, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10031, Integer.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * No parameter map is built; only the argument goes to getUserInfo. The Account result is task
     * 10019, separate from the Account returned under task 10005.
     */
    @Override
    public RequestHandle fetchAccount(String kh_pagerule) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseMessage<Account>> call = RegistService.getUserInfo(kh_pagerule);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10019, Account.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * isAgree selects task 14001 or 14002 for the StatusModel list; the request does not depend on
     * it.
     */
    @Override
    public RequestHandle updateStatusFlag(String kh_pagetxt, boolean isAgree) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseListMessage<StatusModel>> call = RegistService.getKhStatus(kh_pagetxt);
        call.enqueue(createListCallback(requestHandle.requestId, isAgree ? 14001 : 14002, StatusModel.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Type codes accepted by queryListPage. Each one selects the task id its result is posted
     * under; for example, TYPE_GROUP (3) reports as 11001 and TYPE_RISK (1) as 11003.
     */
    public static final int TYPE_RISK = 1;
    public static final int TYPE_TROUBLE = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_MSG = 4;
    public static final int TYPE_REMIND = 5;
    public static final int TYPE_FINTYPE = 6;

    /**
     * The result body is read as a raw Map, so subscribers get untyped data under the chosen task
     * id. Results from two different unrecognized types cannot be told apart by task id.
     */
    @Override
    public RequestHandle queryListPage(String ticket, List<String> keys, int type) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, List<String>> params = new HashMap<>();
        params.put("Values", keys);
        // each list type reports under its own task id; unknown types use 0
        int taskId = 0;
        switch (type) {
            case TYPE_RISK:
                taskId = 11003;
                break;
            case TYPE_TROUBLE:
                taskId = 11000;
                break;
            case TYPE_GROUP:
                taskId = 11001;
                break;
            case TYPE_MSG:
                taskId = 11002;
                break;
            case TYPE_REMIND:
                taskId = 11004;
                break;
            case TYPE_FINTYPE:
                taskId = 11005;
                break;
        }
        Call<BaseMessage<Map>> call = RegistService.bindFields(ticket, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, taskId, Map.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Expects a list of Strings from getBindNames, reported as task 10023.
     */
    @Override
    public RequestHandle fetchAccountReport(String apppid) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseListMessage<String>> call = RegistService.getBindNames(apppid);
        call.enqueue(createListCallback(requestHandle.requestId, 10023, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * identInfo and ocrInfo are placed in the map as objects under Ident and OCR, not as JSON
     * strings. The Boolean result is task 10024.
     */
    @Override
    public RequestHandle submitIdentInfo(String url, IdentInfoModel identInfo, OCRInfoModel ocrInfo) {
        RequestHandle requestHandle = new RequestHandle();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
        gson.toJson(identInfo);
        gson.toJson(ocrInfo);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Ident", identInfo);
        params.put("OCR", ocrInfo);
        Call<BaseMessage<Boolean>> call = RegistService.registUserInfo(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10024, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * reportCode goes under VideoUrl and xmlString under VideoType, with Source fixed to Android.
     * fetchRevisitQaList sends the same three keys with VideoType fixed to 1. The result is task
     * 10025.
     */
    @Override
    public RequestHandle verifyCode(String url, String reportCode, String xmlString) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        params.put("VideoUrl", reportCode);
        params.put("VideoType", xmlString);
        params.put("Source", "Android");
        Call<BaseMessage<Boolean>> call = RegistService.completeOpenAccount(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10025, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The map stays empty, and the Boolean result is task 10032.
     */
    @Override
    public RequestHandle fetchStatus(String kh_tel_vfs) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        Call<BaseMessage<Boolean>> call = RegistService.sendFundCodeMsg(kh_tel_vfs, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10032, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Expects a single AccountInfoReport, reported as task 10026.
     */
    @Override
    public RequestHandle fetchProtocol(String appCode) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseMessage<AccountInfoReport>> call = RegistService.getAccountInfoReport(appCode);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10026, AccountInfoReport.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The code argument is sent under the email key, and the Boolean result is task 10027.
     */
    @Override
    public RequestHandle fetchDepartmentByKey(String kh_moneytypelist, String code) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", code);
        Call<BaseMessage<Boolean>> call = RegistService.sendAccountInfoReport(kh_moneytypelist, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10027, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * A null second argument is replaced with an empty string before the call is built. The
     * response is read as raw text through createStringCallback, so it posts as task 10034 with
     * status 0 whatever the body holds.
     */
    @Override
    public RequestHandle fetchQaListByKey(String kh_region_div, String pwd_formal) {
        RequestHandle requestHandle = new RequestHandle();
        if (pwd_formal == null) {
            pwd_formal = "";
        }
        Call<String> call = RegistService.getActJsonWithAd(kh_region_div, pwd_formal);
        call.enqueue(createStringCallback(requestHandle.requestId, 10034));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Expects a single String, reported as task 10035.
     */
    @Override
    public RequestHandle fetchProtocolList(String kh_riskreportlevel) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseMessage<String>> call = RegistService.getHkJumpPage(kh_riskreportlevel);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10035, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * A raw text request like fetchQaListByKey, posted as task 10036. Any body, including null, is
     * reported as success.
     */
    @Override
    public RequestHandle fetchProtocolInfo(String protocolMark) {
        RequestHandle requestHandle = new RequestHandle();
        Call<String> call = RegistService.fetchUrl(protocolMark);
        call.enqueue(createStringCallback(requestHandle.requestId, 10036));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The map stays empty, and the Boolean result is task 10038.
     */
    @Override
    public RequestHandle fetchDepartment(String kh_cashType) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        Call<BaseMessage<Boolean>> call = RegistService.resetToAuditCert(kh_cashType, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10038, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * The level argument goes under RatingLevel, and the Boolean result is task 10039.
     */
    @Override
    public RequestHandle fetchDepartmentList(String kh_moneytypelist, String level) {
        RequestHandle requestHandle = new RequestHandle();
        HashMap<String, String> params = new HashMap<>();
        params.put("RatingLevel", level);
        Call<BaseMessage<Boolean>> call = RegistService.saveCustRatingInfo(kh_moneytypelist, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10039, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Sends type fixed to 1 and platForm fixed to 16, with btnid under version. The NoticeInfo
     * list is task 10040.
     */
    @Override
    public RequestHandle fetchRiskQaList(String kh_risk_report, String btnid) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        params.put("platForm", "16");
        params.put("version", btnid);
        Call<BaseListMessage<NoticeInfo>> call = RegistService.getNoticeWithVersion(kh_risk_report, params);
        call.enqueue(createListCallback(requestHandle.requestId, 10040, NoticeInfo.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * dynamicVerCode is the MD5 digest of merchant, the fixed literal and userName joined in that
     * order; for merchant "h1" and userName "42" the hashed text is "h1", then the literal, then
     * "42". The other keys are filled by position (idNumber to sysInfo, tsLogID to sysStr,
     * bankNumber to sourceId, bankName to recommandCode), and mapParams is nested under
     * otherParams. The Account result is task 10041 and, unlike task 10005, caches no cookie.
     */
    @Override
    public RequestHandle submitAccountInfoMap(String SessionKey, String merchant, String userName, String idNumber, String tsLogID, String bankNumber, String bankName, Map<String, String> mapParams) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("hashcode", merchant);
        params.put("dynamicCode", userName);
        params.put("dynamicVerCode", TradeTipStore.md5(merchant + "DFCFLOGIN" + userName));
        params.put("sysInfo", idNumber);
        params.put("sysStr", tsLogID);
        params.put("sourceId", bankNumber);
        params.put("recommandCode", bankName);
        params.put("otherParams", mapParams);
        Call<BaseMessage<Account>> call = RegistService.checkDynamicLogin(SessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 10041, Account.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    @Override
    public RequestHandle fetchQaList(String kh_phone_pwd) {
        RequestHandle requestHandle = new RequestHandle();
        Call<BaseListMessage<String>> call = RegistService.initializeBzHall(kh_phone_pwd, "");
        call.enqueue(createListCallback(requestHandle.requestId, 22001, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Same shape as sendVerificationCode, with an empty third map, but goes to
     * checkBzHallNeedPvCode and reports task 22004.
     */
    @Override
    public RequestHandle fetchStatusList(String SessionKey, String MobileNumber) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", MobileNumber);
        Call<BaseMessage<Boolean>> call = RegistService.checkBzHallNeedPvCode(SessionKey, params, new HashMap<String, String>());
        call.enqueue(createMessageCallback(requestHandle.requestId, 22004, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Type is fixed to 3 here, against 1 in bindMobile. The result is task 22007.
     */
    @Override
    public RequestHandle fetchNoticeList(String SessionKey, String MobileNumber) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("MobileNumber", MobileNumber);
        params.put("Origin", "Android");
        params.put("Type", "3");
        Call<BaseMessage<Boolean>> call = RegistService.sendBzHallVoiceVerCode(SessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 22007, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Uses the same positional key mapping as submitBankInfo: verificationCode goes under
     * smsRndVcode, source under smsRndKey, the MD5 of sysInfo under smsRndValue, sysStr under
     * yzmRnd and sourceId under pvcode. The String result is task 22002.
     */
    @Override
    public RequestHandle bindFundAccountExtra(String sessionKey, String mobile, String verificationCode, String source, String sysInfo, String sysStr, String sourceId) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsRndVcode", verificationCode);
        params.put("smsRndKey", source);
        params.put("smsRndValue", TradeTipStore.md5(sysInfo));
        params.put("yzmRnd", sysStr);
        params.put("pvcode", sourceId);
        Call<BaseMessage<String>> call = RegistService.sendBzHallVerificationCode(sessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 22002, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Sends the five values under their own names and expects a GainedAccount list, reported as
     * task 22003.
     */
    @Override
    public RequestHandle bindFundAccount(String sessionKey, String mobile, String verificationCode, String source, String sysInfo, String sysStr) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verificationCode", verificationCode);
        params.put("source", source);
        params.put("sysInfo", sysInfo);
        params.put("sysStr", sysStr);
        Call<BaseListMessage<GainedAccount>> call = RegistService.gainFundCodeByMobile(sessionKey, params);
        call.enqueue(createListCallback(requestHandle.requestId, 22003, GainedAccount.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Sends mobile, custName and fundCode, with an empty map as the third service argument. The
     * Boolean result is task 22006.
     */
    @Override
    public RequestHandle submitRiskInfo(String sessionKey, String mobile, String custName, String fundCode) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("custName", custName);
        params.put("fundCode", fundCode);
        Call<BaseMessage<Boolean>> call = RegistService.sendBzHallFundCodeMsg(sessionKey, params, new HashMap<String, String>());
        call.enqueue(createMessageCallback(requestHandle.requestId, 22006, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * outerSource and sourceId are sent as empty strings, and the String result is task 22005.
     */
    @Override
    public RequestHandle submitBankAccount(String sessionKey, String mobile, String verificationCode, String type, String source, String sysInfo, String sysStr) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verificationCode", verificationCode);
        params.put("source", source);
        params.put("type", type);
        params.put("sysInfo", sysInfo);
        params.put("sysStr", sysStr);
        params.put("outerSource", "");
        params.put("sourceId", "");
        Call<BaseMessage<String>> call = RegistService.checkBindMobileVerificationCode(sessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 22005, String.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * videoType goes under VideoUrl, while VideoType is fixed to 1 and Source to Android. The
     * result is task 30002.
     */
    @Override
    public RequestHandle fetchRevisitQaList(String sessionKey, String videoType) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, String> params = new HashMap<>();
        params.put("VideoUrl", videoType);
        params.put("VideoType", "1");
        params.put("Source", "Android");
        Call<BaseMessage<Boolean>> call = RegistService.uploadResetPwdVideo(sessionKey, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 30002, Boolean.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }

    /**
     * Builds the callback for single-object responses; dataType ties T to the call's body type. A
     * body with status 0 posts its result payload as a success with code 0. Any other status posts
     * only the message and otherInfo with code -1. A null body is treated as a network failure
     * with code -2 and status -1.
     */
    private <T> Callback<BaseMessage<T>> createMessageCallback(final int requestId, final int taskId, final Class<T> dataType) {
        return new EMCallback<BaseMessage<T>>() {
            @Override
            public void onSuccess(Call<BaseMessage<T>> call, Response<BaseMessage<T>> response) {
                BaseMessage<T> responseBody = response.body();
                Log.d("KaihuApi", "body:" + response.body());
                // A missing body is reported like a connection failure, so subscribers handle both
                // through the same code -2 path.
                if (responseBody == null) {
                    postNetworkError(requestId, taskId, -1);
                    return;
                }
                // Only status 0 counts as success. For example, status 2 with message "m" goes to
                // postResultWithData, and the body's result is not posted.
                if (responseBody.getStatus() == 0) {
                    if (taskId == 10005) {
                        // keep the cookie handed out by this request
                        String cookie = response.headers().get("Set-Cookie");
                        // A response without a Set-Cookie header leaves the cache untouched here.
                        if (cookie != null) {
                            TradeTipStore.setCachedValue(cookie.trim());
                        }
                    }
                    postResult(requestId, taskId, responseBody.getStatus(),
                            responseBody.getMessage(), responseBody.getResult(), responseBody.getOtherInfo());
                } else {
                    postResultWithData(requestId, taskId, responseBody.getStatus(),
                            responseBody.getMessage(), responseBody.getOtherInfo());
                }
            }

            @Override
            public void onError(Call<BaseMessage<T>> call, Throwable t) {
                // Transport errors default to -1. When the throwable is an
                // EMHttpResponseFailureException, its HTTP error code is used instead; for
                // example, a 500 reply posts a result with status 500 and code -2.
                int statusCode = -1;
                if (t instanceof EMCallback.EMHttpResponseFailureException) {
                    statusCode = ((EMHttpResponseFailureException) t).getErrorResponseCode();
                }
                postNetworkError(requestId, taskId, statusCode);
            }
        };
    }

    /**
     * List counterpart of createMessageCallback with the same status routing. It caches no cookie,
     * and its onError reports status -1 even for HTTP failures.
     */
    private <T> Callback<BaseListMessage<T>> createListCallback(final int requestId, final int taskId, final Class<T> dataType) {
        return new EMCallback<BaseListMessage<T>>() {
            @Override
            public void onSuccess(Call<BaseListMessage<T>> call,
                                  Response<BaseListMessage<T>> response) {
                BaseListMessage<T> responseBody = response.body();
                Log.d("KaihuApi", "body:" + response.body());
                if (responseBody == null) {
                    postNetworkError(requestId, taskId, -1);
                    return;
                }
                if (responseBody.getStatus() == 0) {
                    postResult(requestId, taskId, responseBody.getStatus(),
                            responseBody.getMessage(), responseBody.getResult(), responseBody.getOtherInfo());
                } else {
                    postResultWithData(requestId, taskId, responseBody.getStatus(),
                            responseBody.getMessage(), responseBody.getOtherInfo());
                }
            }

            @Override
            public void onError(Call<BaseListMessage<T>> call, Throwable t) {
                postNetworkError(requestId, taskId, -1);
            }
        };
    }

    /**
     * Raw text callback. The body is not inspected, so any reply, even a null body, posts as a
     * success with status 0, an empty message and an empty otherInfo.
     */
    private Callback<String> createStringCallback(final int requestId, final int taskId) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                Log.d("KaihuApi", "body:" + response.body());
                postResult(requestId, taskId, 0, "", response.body(), "");
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                postNetworkError(requestId, taskId, -1);
            }
        };
    }

    /**
     * Success event: code 0 and markSucceeded, with the payload in data and the server's otherInfo
     * alongside. The code parameter carries the task id, not the result code.
     */
    private void postResult(int requestId, int code, int status, String message, Object result, Object otherInfo) {
        KaihuResult kaihuResult = new KaihuResult();
        kaihuResult.setCode(0);
        EventBus.getDefault().post(kaihuResult.setRequestId(requestId).setTaskId(code).markSucceeded().setStatus(status)
                .setMessage(message).setData(result).setOtherInfo(otherInfo));
    }

    /**
     * Failure event with code -2. The text argument goes into otherInfo, and no data is set. Only
     * postNetworkError calls this method.
     */
    private void postResultText(int requestId, int code, int status, String message, String result) {
        KaihuResult kaihuResult = new KaihuResult();
        kaihuResult.setCode(-2);
        EventBus.getDefault().post(kaihuResult.setRequestId(requestId).setTaskId(code).setStatus(status)
                .setMessage(message).setOtherInfo(result));
    }

    /**
     * Server-reported failure: code -1, with the body's status, message and otherInfo, but no data
     * and no markSucceeded.
     */
    private void postResultWithData(int requestId, int code, int status, String message, Object data) {
        KaihuResult kaihuResult = new KaihuResult();
        kaihuResult.setCode(-1);
        EventBus.getDefault().post(kaihuResult.setRequestId(requestId).setTaskId(code).setStatus(status)
                .setMessage(message).setOtherInfo(data));
    }

    /**
     * Every transport failure carries the same fixed Chinese message saying the network connection
     * failed and an empty otherInfo; only the status differs.
     */
    private void postNetworkError(int requestId, int code, int status) {
        postResultText(requestId, code, status, "网络连接失败", "");
    }

    /**
     * The raw (Call) cast lets the service's call be used as a Call of BaseMessage of ArrayList,
     * so it fits createMessageCallback with ArrayList.class; the element types are unchecked.
     * userInfo is the only field sent, and the result is task 30003.
     */
    @Override
    public RequestHandle fetchBankListByKey(String url, String userInfo) {
        RequestHandle requestHandle = new RequestHandle();
        Map<String, Object> params = new HashMap<>();
        params.put("userInfo", userInfo);
        Call<BaseMessage<ArrayList>> call = (Call) RegistService.getTtFundBankCardList(url, params);
        call.enqueue(createMessageCallback(requestHandle.requestId, 30003, ArrayList.class));
        requestHandle.bindTarget(call);
        return requestHandle;
    }
}
