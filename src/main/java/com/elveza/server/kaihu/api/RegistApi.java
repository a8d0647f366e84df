/*
 * Declares the requests of a registration flow as an interface: every method takes plain strings,
 * lists, maps or model objects and returns a RequestHandle, so callers hold a handle to the
 * request rather than its result. The methods fall into three groups: submit calls that send a
 * customer's data, bind calls keyed by a mobile key and a control key, and fetch calls that read
 * lists and pages. Implementations decide how each handle runs, and nothing in the interface fixes
 * an order of calls.
 */
package com.elveza.server.kaihu.api;

import com.elveza.connect.RequestHandle;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;

import java.util.List;
import java.util.Map;

public interface RegistApi
{
    RequestHandle getRegistStatus(String server);
    /**
     * Takes the identity model and the OCR model in one call, so an implementation gets typed
     * identity fields and OCR fields together; the tt-prefixed values of IdentInfoModel travel
     * inside the first argument.
     */
    RequestHandle submitIdentInfo(String customerID, IdentInfoModel identInfoModel, OCRInfoModel ocrInfoModel);
    RequestHandle sendVerificationCode(String customerID, String phoneNum);
    RequestHandle submitRegistInfo(String customerID, String phoneNum, String bizCode);
    RequestHandle submitRiskInfo(String customerID, String verCode, String answerIDs, String riskType);
    RequestHandle submitCustomerInfo(String customerID, String pwd1, String pwd2, String inCode, String emTradeOpenShareWay);
    RequestHandle submitOcrInfo(String customerID, String bank, String accountName, String collectionCode, String displayBankNumber, String bankOnlyName);
    RequestHandle submitBankInfo(String customerID, String displayBankCard, String bankCardNum, String bankCode, String bankName, String bankOnlyName, String province);
    /**
     * The trailing boolean login appears only on this account submit method; the Extra and Map
     * variants below take a String openAccountLogin or a map of extra values instead.
     */
    RequestHandle submitAccountInfo(String customerID, String bankName, String displayBankCard, String bankCode, String appointNum, String bankOnlyName, String control, String provCode, String cityCode, boolean login);
    RequestHandle submitAccountInfoExtra(String openAccountLogin, String customerID, String bankName, String displayBankCard, String bankCode, String appointNum, String control, String provCode, Map<String, String> map);
    RequestHandle submitAccountInfoMap(String customerID, String bankName, String displayBankCard, String bankCode, String appointNum, String control, String provCode, Map<String, String> map);
    RequestHandle updateAgreementFlag(String customerID, String controlKey, boolean agree);
    RequestHandle queryListByKeys(String customerID, List<String> keys);
    /**
     * Takes the same keys as queryListByKeys plus an int page number; whether pages start at 0 or
     * 1 is set by the implementation.
     */
    RequestHandle queryListPage(String customerID, List<String> keys, int page);
    RequestHandle updateStatusFlag(String customerID, boolean isCancel);
    RequestHandle fetchBankCardList(String customerID);
    RequestHandle bindNames(String customerID, List<String> names);

    /**
     * These three take a mobileKey and a controlKey rather than a customerID, and bindFundAccount
     * carries the password twice, as pwd and confirmPwd.
     */
    RequestHandle bindMobile(String mobileKey, String controlKey);
    RequestHandle verifyCode(String mobileKey, String verCode, String controlKey);
    RequestHandle bindFundAccount(String mobileKey, String verCode, String controlKey, String bizCode, String pwd, String confirmPwd);

    RequestHandle bindFundAccountExtra(String mobileKey, String verCode, String fundCode, String fundPwd, String controlKey, String customerName, String idNumber);
    RequestHandle setAgreementFlag(String customerID, String fundCode, boolean agree);
    RequestHandle fetchAccount(String customerID);

    RequestHandle fetchAccountByKey(String customerID, String controlKey);

    RequestHandle submitBankAccount(String sFixUrl, String customerID, String accountName, String bankCode, String bankCardNo, String provinceCode, String cityCode);

    RequestHandle fetchAccountReport(String customerID);

    RequestHandle fetchDictByKey(String controlKey, String specialString);

    /**
     * Each fetchX(url) below pairs with a ByKey or list variant that takes a second string, and
     * the first parameter's name differs between pairs (url, fundAccount, objectMap, fundCode), so
     * pass values by position as declared.
     */
    RequestHandle fetchStatus(String url);

    RequestHandle fetchStatusByKey(String url, String specialString);

    RequestHandle fetchProtocol(String url);

    RequestHandle fetchProtocolByKey(String fundAccount, String specialString);

    RequestHandle fetchProtocolList(String url);

    RequestHandle fetchProtocolListByKey(String objectMap, String specialString);

    RequestHandle fetchProtocolInfo(String url);

    RequestHandle fetchProtocolInfoByKey(String fundCode, String control);

    RequestHandle fetchDepartment(String url);

    RequestHandle fetchDepartmentByKey(String url, String specialString);

    RequestHandle fetchQaList(String url);

    RequestHandle fetchQaListByKey(String fundCode, String specialString);

    RequestHandle fetchDepartmentList(String url, String specialString);

    RequestHandle fetchRiskQaList(String url, String specialString);

    /**
     * fetchStatusList and fetchGainedAccountList take bankCode first and url second, the reverse
     * of the other fetch methods that take a url.
     */
    RequestHandle fetchStatusList(String bankCode, String url);

    RequestHandle fetchNoticeList(String noticeType, String specialString);

    RequestHandle fetchRevisitQaList(String url, String specialString);

    RequestHandle fetchBankList(String url, String specialString);

    RequestHandle fetchBankListByKey(String proinceCode, String specialString);

    RequestHandle fetchGainedAccountList(String bankCode, String url);
}
