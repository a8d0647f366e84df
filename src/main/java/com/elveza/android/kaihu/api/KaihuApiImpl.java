/*
 * Implements the module's request interface by forwarding every call to the account server's
 * RegistApi client, passing the arguments through unchanged and returning its RequestHandle. The
 * class keeps no state of its own beyond that client, so callers get results only through the
 * returned handle and whatever the client delivers.
 */
package com.elveza.android.kaihu.api;

import com.elveza.android.kaihu.service.KaihuApi;
import com.elveza.connect.RequestHandle;
import com.elveza.server.kaihu.api.RegistApi;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;

import java.util.List;

/**
 * The module's requests, sent through the account server's client (RegistApi).
 */
public class KaihuApiImpl implements KaihuApi {

    /**
     * Fully qualified because the client's class has the same simple name as this one. The
     * instance is fetched once per KaihuApiImpl object, when the field is initialized.
     */
    private final RegistApi registApi = com.elveza.server.kaihu.api.KaihuApiImpl.getInstance();

    @Override
    public RequestHandle uploadIdentityVideo(String baseUrl, String videoUrl) {
        // Forwards to fetchRevisitQaList with the video URL as its second argument. Each method
        // here maps to one RegistApi method whose name differs from its own, so check the target
        // before changing a call.
        return registApi.fetchRevisitQaList(baseUrl, videoUrl);
    }

    @Override
    public RequestHandle requestBranchList(String baseUrl, String version) {
        return registApi.fetchStatusByKey(baseUrl, version);
    }

    @Override
    public RequestHandle requestEducationList(String baseUrl, String version) {
        return registApi.fetchDictByKey(baseUrl, version);
    }

    @Override
    public RequestHandle requestProfessionList(String baseUrl, String version) {
        return registApi.fetchAccountByKey(baseUrl, version);
    }

    @Override
    public RequestHandle requestProtocolList(String baseUrl, String version, boolean show) {
        return registApi.updateAgreementFlag(baseUrl, version, show);
    }

    @Override
    public RequestHandle requestFundProtocolList(String baseUrl, String version) {
        return registApi.fetchBankList(baseUrl, version);
    }

    @Override
    public RequestHandle requestData(String baseUrl, List<String> fieldKeys, int type) {
        // requestData and queryQuickData send the same queryListPage call, so equal arguments
        // produce identical requests.
        return registApi.queryListPage(baseUrl, fieldKeys, type);
    }

    @Override
    public RequestHandle queryQuickData(String baseUrl, List<String> fieldKeys, int type) {
        return registApi.queryListPage(baseUrl, fieldKeys, type);
    }

    @Override
    public RequestHandle submitUserInfo(String baseUrl, IdentInfoModel identInfo, OCRInfoModel ocrInfo) {
        return registApi.submitIdentInfo(baseUrl, identInfo, ocrInfo);
    }

    @Override
    public RequestHandle setPassword(String baseUrl, String tradePassword, String fundPassword) {
        // The passwords are passed on as plain String arguments. This layer checks no format, so
        // callers must validate them first.
        return registApi.submitRegistInfo(baseUrl, tradePassword, fundPassword);
    }

    @Override
    public RequestHandle requestAccountInfo(String baseUrl, boolean show) {
        return registApi.updateStatusFlag(baseUrl, show);
    }

    @Override
    public RequestHandle sendAccountInfo(String baseUrl) {
        return registApi.fetchStatus(baseUrl);
    }

    @Override
    public RequestHandle getSupportBankList(String baseUrl, String version, boolean show) {
        return registApi.setAgreementFlag(baseUrl, version, show);
    }

    @Override
    public RequestHandle getFundBankList(String baseUrl, String userInfo) {
        return registApi.fetchBankListByKey(baseUrl, userInfo);
    }

    @Override
    public RequestHandle queryBankCardInfo(String baseUrl, String cardNo) {
        return registApi.fetchProtocolInfoByKey(baseUrl, cardNo);
    }

    @Override
    public RequestHandle sendThirdDepositorDynamicCode(String baseUrl, String bankCode, String bankName, String account, String password) {
        return registApi.submitCustomerInfo(baseUrl, bankCode, bankName, account, password);
    }

    @Override
    public RequestHandle transferThirdDepositor(String baseUrl, String bankCode, String bankName, String account, String password, String channel) {
        // Sends the same five values as sendThirdDepositorDynamicCode plus the channel, but
        // through submitOcrInfo instead of submitCustomerInfo.
        return registApi.submitOcrInfo(baseUrl, bankCode, bankName, account, password, channel);
    }

    @Override
    public RequestHandle verifyThirdDepositor(String baseUrl) {
        return registApi.fetchBankCardList(baseUrl);
    }
}
