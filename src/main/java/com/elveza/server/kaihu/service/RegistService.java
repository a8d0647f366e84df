/*
 * Exposes each server call of the Regist and BZHall flows as a static method that forwards to one
 * lazily created Retrofit interface, AccountOpenApi, and returns the Retrofit Call without sending
 * it. Every method passes the caller's headUrl through. Many also pass the value cached in
 * TradeTipStore, which is read when the Call is built, so that value must be set before these
 * methods are called; an unset value goes out as an empty string. Callers run each Call with
 * execute or enqueue and read the BaseMessage or BaseListMessage wrapper it parses into.
 */
package com.elveza.server.kaihu.service;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.util.TradeTipStore;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class RegistService {

    /**
     * Shared by every method; created on first use and then reused for the life of the process.
     */
    private static AccountOpenApi retrofitClient;

    /**
     * Creates the client through HttpClientFactory's holder instance only while the field is null,
     * so every later call returns the same object.
     */
    private static AccountOpenApi getRetrofitClient() {
        if (retrofitClient == null) {
            retrofitClient = HttpClientFactory.Holder.INSTANCE.create(AccountOpenApi.class);
        }
        return retrofitClient;
    }

    /**
     * Takes a user-agent string ua instead of a body map and passes no TradeTipStore value.
     */
    public static Call<BaseListMessage<String>> initializeRegist(String headUrl, String ua) {
        return getRetrofitClient().initializeRegist(headUrl, ua);
    }

    /**
     * One of the few calls that also takes a map of extra request headers; the body map holds
     * Object values, so mixed value types can be sent.
     */
    public static Call<BaseMessage<Boolean>> checkNeedPvCode(String headUrl, Map<String, Object> jsons, Map<String, String> requestHeaders) {
        return getRetrofitClient().checkNeedPvCode(headUrl, jsons, requestHeaders);
    }

    /**
     * Returns a String payload, while the voice-code variant below returns a Boolean.
     */
    public static Call<BaseMessage<String>> sendVerificationCode(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().sendVerificationCode(headUrl, jsons);
    }

    public static Call<BaseMessage<Boolean>> sendVoiceVerCode(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().sendVoiceVerCode(headUrl, jsons);
    }

    /**
     * Returns an Account, like getUserInfo and checkDynamicLogin, but passes no TradeTipStore
     * value.
     */
    public static Call<BaseMessage<Account>> checkVerificationCode(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().checkVerificationCode(headUrl, jsons);
    }

    public static Call<BaseListMessage<Dict>> getOccupationList(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getOccupationList(headUrl, jsons);
    }

    public static Call<BaseListMessage<Dict>> getEducationList(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getEducationList(headUrl, jsons);
    }

    /**
     * Wherever the TradeTipStore value is passed, it goes second, between headUrl and the body, in
     * every method except getTtFundBankCardList, which passes it last.
     */
    public static Call<BaseMessage<Boolean>> fillInOcr(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().fillInOcr(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    /**
     * getProtocolInfo and getFundProtocolInfo return lists of ProtocolInfo, while getProtocolNew
     * returns a single one.
     */
    public static Call<BaseListMessage<ProtocolInfo>> getProtocolInfo(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getProtocolInfo(headUrl, jsons);
    }

    public static Call<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(String headUrl, Map<String, Object> jsons){
        return getRetrofitClient().getFundProtocolInfo(headUrl, jsons);
    }

    public static Call<BaseMessage<ProtocolInfo>> getProtocolNew(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getProtocolNew(headUrl, jsons);
    }

    public static Call<BaseMessage<Boolean>> registPassword(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().registPassword(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseListMessage<Department>> getDepartmentList(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getDepartmentList(headUrl, jsons);
    }

    public static Call<BaseListMessage<QAEntity>> getRiskQaListNew(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getRiskQaListNew(headUrl, jsons);
    }

    /**
     * The body maps each key to a list of strings, the same shape that setReview and bindFields
     * use.
     */
    public static Call<BaseMessage<String>> setRiskEvaluation(String headUrl, Map<String, List<String>> jsons) {
        return getRetrofitClient().setRiskEvaluation(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseListMessage<QAEntity>> getRevisitQaListNew(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getRevisitQaListNew(headUrl, jsons);
    }

    public static Call<BaseMessage<Boolean>> setReview(String headUrl, Map<String, List<String>> jsons) {
        return getRetrofitClient().setReview(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseMessage<String>> getBankTypeByCode(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getBankTypeByCode(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseListMessage<Bank>> getBankList(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getBankList(headUrl, jsons);
    }

    /**
     * Takes no body, only headUrl and the cached value, as do getKhStatus, getBindNames,
     * getAccountInfoReport and getHkJumpPage.
     */
    public static Call<BaseMessage<Account>> getUserInfo(String headUrl) {
        return getRetrofitClient().getUserInfo(headUrl, TradeTipStore.getCachedValue());
    }

    public static Call<BaseListMessage<StatusModel>> getKhStatus(String headUrl) {
        return getRetrofitClient().getKhStatus(headUrl, TradeTipStore.getCachedValue());
    }

    /**
     * The result is a raw Map, so its key and value types are not checked at compile time and
     * callers must cast what they read.
     */
    public static Call<BaseMessage<Map>> bindFields(String headUrl, Map<String, List<String>> jsons) {
        return getRetrofitClient().bindFields(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseListMessage<String>> getBindNames(String headUrl) {
        return getRetrofitClient().getBindNames(headUrl, TradeTipStore.getCachedValue());
    }

    public static Call<BaseMessage<Boolean>> registUserInfo(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().registUserInfo(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseMessage<Boolean>> completeOpenAccount(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().completeOpenAccount(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseMessage<AccountInfoReport>> getAccountInfoReport(String headUrl) {
        return getRetrofitClient().getAccountInfoReport(headUrl, TradeTipStore.getCachedValue());
    }

    public static Call<BaseMessage<Boolean>> sendAccountInfoReport(String headUrl,Map<String, String> jsons) {
        return getRetrofitClient().sendAccountInfoReport(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseMessage<Boolean>> bindBank(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().bindBank(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseMessage<Boolean>> reBindBank(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().reBindBank(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    /**
     * Returns an Integer rather than the Boolean that the other bank-binding calls return.
     */
    public static Call<BaseMessage<Integer>> confirmBindBankSuccess(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().confirmBindBankSuccess(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    public static Call<BaseMessage<Boolean>> sendFundCodeMsg(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().sendFundCodeMsg(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    /**
     * Returns the response body as a plain String, not a BaseMessage wrapper, so the caller parses
     * it; fetchUrl below does the same for any headUrl.
     */
    public static Call<String> getActJsonWithAd(String headUrl,String ua) {
        return getRetrofitClient().getActJsonWithAd(headUrl, ua);
    }

    public static Call<BaseMessage<String>> getHkJumpPage(String headUrl) {
        return getRetrofitClient().getHkJumpPage(headUrl, TradeTipStore.getCachedValue());
    }

    public static Call<String> fetchUrl(String headUrl) {
        return getRetrofitClient().fetchUrl(headUrl);
    }

    /**
     * Takes a body but, unlike the Regist write calls around it, passes no TradeTipStore value.
     */
    public static Call<BaseMessage<Boolean>> resetToAuditCert(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().resetToAuditCert(headUrl, jsons);
    }

    public static Call<BaseMessage<Boolean>> saveCustRatingInfo(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().saveCustRatingInfo(headUrl, TradeTipStore.getCachedValue(), jsons);
    }

    /**
     * Like the other list reads, takes an Object-valued body and no TradeTipStore value.
     */
    public static Call<BaseListMessage<NoticeInfo>> getNoticeWithVersion(String headUrl, Map<String,Object> jsons) {
        return getRetrofitClient().getNoticeWithVersion(headUrl, jsons);
    }

    public static Call<BaseMessage<Account>> checkDynamicLogin(String headUrl, Map<String,Object> jsons) {
        return getRetrofitClient().checkDynamicLogin(headUrl, jsons);
    }

    /**
     * The BZHall calls from here on pass no TradeTipStore value; the two that need extra headers
     * take them as a separate map.
     */
    public static Call<BaseListMessage<String>> initializeBzHall(String headUrl, String ua) {
        return getRetrofitClient().initializeBzHall(headUrl, ua);
    }

    public static Call<BaseMessage<Boolean>> checkBzHallNeedPvCode(String headUrl, Map<String, String> jsons, Map<String, String> requestHeaders) {
        return getRetrofitClient().checkBzHallNeedPvCode(headUrl, jsons, requestHeaders);
    }

    public static Call<BaseMessage<Boolean>> sendBzHallVoiceVerCode(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().sendBzHallVoiceVerCode(headUrl, jsons);
    }

    public static Call<BaseMessage<String>> sendBzHallVerificationCode(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().sendBzHallVerificationCode(headUrl, jsons);
    }

    public static Call<BaseListMessage<GainedAccount>> gainFundCodeByMobile(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().gainFundCodeByMobile(headUrl, jsons);
    }

    public static Call<BaseMessage<Boolean>> sendBzHallFundCodeMsg(String headUrl, Map<String, Object> jsons,Map<String, String> requestHeaders) {
        return getRetrofitClient().sendBzHallFundCodeMsg(headUrl, jsons, requestHeaders);
    }

    public static Call<BaseMessage<String>> checkBindMobileVerificationCode(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().checkBindMobileVerificationCode(headUrl, jsons);
    }

    public static Call<BaseMessage<Boolean>> uploadResetPwdVideo(String headUrl, Map<String, String> jsons) {
        return getRetrofitClient().uploadResetPwdVideo(headUrl, jsons);
    }

    /**
     * Passes the cached value after the body, unlike every other method, and gets back untyped
     * rows: Gson's LinkedTreeMap holds each JSON object as keys in field order, so each row is
     * read by key.
     */
    public static Call<BaseMessage<ArrayList<LinkedTreeMap<String, String>>>> getTtFundBankCardList(String headUrl, Map<String, Object> jsons) {
        return getRetrofitClient().getTtFundBankCardList(headUrl, jsons, TradeTipStore.getCachedValue());
    }

}
