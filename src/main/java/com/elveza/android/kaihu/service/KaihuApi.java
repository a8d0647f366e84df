package com.elveza.android.kaihu.service;

import com.elveza.connect.RequestHandle;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;

import java.util.List;

/**
 * The account-opening module's service, as KaihuModule registers it (KaihuApiImpl) for other
 * modules to look up. Each request returns at once; its outcome arrives later as a KaihuResult
 * event carrying the request's task id.
 */
public interface KaihuApi {

    /** Uploads the recorded identity video (videoUrl) of the password reset; task 30002. */
    RequestHandle uploadIdentityVideo(String baseUrl, String videoUrl);

    /** The branch offices by province, newer than version; task 10012. */
    RequestHandle requestBranchList(String baseUrl, String version);

    /** The education choices, newer than version; task 10007. */
    RequestHandle requestEducationList(String baseUrl, String version);

    /** The profession choices, newer than version; task 10006. */
    RequestHandle requestProfessionList(String baseUrl, String version);

    /** The account-opening protocols, newer than version; task 12001 (show) or 12002. */
    RequestHandle requestProtocolList(String baseUrl, String version, boolean show);

    /** The fund-account protocols, newer than version; task 10044. */
    RequestHandle requestFundProtocolList(String baseUrl, String version);

    /** The stored values of the given form fields (type 2: identity form, task 11000). */
    RequestHandle requestData(String baseUrl, List<String> fieldKeys, int type);

    /** The stored values of the given form fields (type 4: depository form, task 11002). */
    RequestHandle queryQuickData(String baseUrl, List<String> fieldKeys, int type);

    /** Saves the edited identity information with its recognised card; task 10024. */
    RequestHandle submitUserInfo(String baseUrl, IdentInfoModel identInfo, OCRInfoModel ocrInfo);

    /** Sets the new account's trade and fund passwords; task 10010. */
    RequestHandle setPassword(String baseUrl, String tradePassword, String fundPassword);

    /** The opening's progress steps; task 14001 (show) or 14002. */
    RequestHandle requestAccountInfo(String baseUrl, boolean show);

    /** Sends the new fund account number by message; task 10032. */
    RequestHandle sendAccountInfo(String baseUrl);

    /** The banks of the third-party depository, newer than version; task 13001 (show) or 13002. */
    RequestHandle getSupportBankList(String baseUrl, String version, boolean show);

    /** The fund bank cards of the user; task 30003. */
    RequestHandle getFundBankList(String baseUrl, String userInfo);

    /** The bank that issued a card number; task 10017. */
    RequestHandle queryBankCardInfo(String baseUrl, String cardNo);

    /** Binds the depository bank card again; task 10029. */
    RequestHandle sendThirdDepositorDynamicCode(String baseUrl, String bankCode, String bankName, String account, String password);

    /** Binds the depository bank card; task 10028. */
    RequestHandle transferThirdDepositor(String baseUrl, String bankCode, String bankName, String account, String password, String channel);

    /** Asks whether the depository binding succeeded; task 10031. */
    RequestHandle verifyThirdDepositor(String baseUrl);
}
