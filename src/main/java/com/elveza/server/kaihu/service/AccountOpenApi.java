/*
 * Declares the HTTP endpoints of an account-opening and bank-binding backend as a Retrofit
 * interface, which a Retrofit instance turns into requests. Calling a method only builds a Call.
 * Nothing goes over the network until the caller runs execute or enqueue, and each Call can run
 * only once, so a retry needs clone. Every endpoint except fetchUrl is addressed through a headUrl
 * prefix. Session continuity rests on the Cookie string that callers pass in, since the interface
 * keeps no state. Replies come wrapped in BaseMessage for one value or BaseListMessage for a list,
 * except for the raw String endpoints.
 */
package com.elveza.server.kaihu.service;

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
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AccountOpenApi {

    /**
     * Here encoded is not set, so url is path-encoded. A slash in it becomes %2F, and the whole
     * string stays one segment resolved against the base URL rather than acting as a free URL. The
     * body comes back as a plain String, so the caller does all parsing and status checks. This is
     * the only endpoint without a headUrl prefix.
     */
    @GET("{url}")
    Call<String> fetchUrl(@Path("url") String url);

    @POST("{headUrl}api/Regist/Initialize")
    Call<BaseListMessage<String>> initializeRegist(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @Body String cert);

    /**
     * @param headUrl
     * @param cookies
     * @param body    Param for JSONArray
     * @return
     */
    @POST("{headUrl}api/Regist/FillInOCR")
    Call<BaseMessage<Boolean>> fillInOcr(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @Header("Cookie") String cookies,
                                         @Body Map<String, Object> body);

    /**
     * @param headUrl
     * @param body    params {"CertifyType": "", Mobile: "", VerificationCode: ""}
     * @return
     */
    @POST("{headUrl}api/Regist/VerificationCode")
    Call<BaseMessage<String>> sendVerificationCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @Body Map<String, String> body);

    /**
     * @param headUrl       公共传的参
     * @param requestParams params {"BizType": "", BankCard: ""}
     * @param cookies
     * @return
     */
    @GET("{headUrl}api/Regist/GetTTFundBankCardList")
    Call<BaseMessage<ArrayList<LinkedTreeMap<String, String>>>> getTtFundBankCardList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                                                      @QueryMap Map<String, Object> requestParams, @Header("Cookie") String cookies);

    /**
     * @param headUrl          公共传的参
     * @param requestParams    params {"PVCode": "", BizType: ""}
     * @param requestFormField params {CertifyType: "", Vercode: ""}，手机号需要加密
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/CheckNeedPVCode")
    Call<BaseMessage<Boolean>> checkNeedPvCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                               @QueryMap Map<String, Object> requestParams,
                                               @FieldMap Map<String, String> requestFormField);

    /**
     * 获取userinfo
     *
     * @param headUrl
     * @param cookies
     * @return
     */
    @GET("{headUrl}api/Regist/GetUserInfo")
    Call<BaseMessage<Account>> getUserInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @Header("Cookie") String cookies);

    /**
     * @param headUrl
     * @param cookies
     * @param form    params {"CertifyType",""}
     * @return
     */
    @POST("{headUrl}api/Regist/RegistPassword")
    Call<BaseMessage<Boolean>> registPassword(@Path(value = "headUrl", encoded = true) String headUrl,
                                              @Header("Cookie") String cookies,
                                              @Body Map<String, String> form);

    /**
     * 发送语音验证码
     *
     * @param headUrl 公共传的参
     * @param params  params
     * @return
     */
    @POST("{headUrl}api/Regist/VoiceVerCode")
    Call<BaseMessage<Boolean>> sendVoiceVerCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @Body Map<String, String> params);

    /**
     * 检查是否需要图片验证码， 用于其他地方需要
     *
     * @param headUrl          公共传的参
     * @param requestParams    params {"PVCode": "", BizType: ""}
     * @param requestFormField params {CertifyType: "", Vercode: ""}，手机号需要加密
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/CheckNeedPVCode")
    Call<BaseMessage<Boolean>> checkBzHallNeedPvCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @QueryMap Map<String, String> requestParams,
                                                     @FieldMap Map<String, String> requestFormField);

    /**
     * 获取KHStatus
     *
     * @param headUrl
     * @param cookies
     * @return
     */
    @GET("{headUrl}api/Regist/GetKHStatus")
    Call<BaseListMessage<StatusModel>> getKhStatus(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @Header("Cookie") String cookies);

    /**
     * @param headUrl
     * @param cookies
     * @param body    params {"0":"","Answer":{"ZXC001":"ZXC001001","ZXC003":"ZXC001AC001001","ZXC004":"ZXC004A","ZXC005":"ZXC005A","ZXC006":["ZXC006B","ZXC006AS"],"ZXC011":"ZXC011B","ZXC015":"ZXC015B","ZXC017":["ZXC017B","ZXC017AS"],"ZXC043":["ZXC043A","ZXC043B","ZXC043D"],"ZXC050":["ZXC050A"],"ZXC053":"ZXC053A","ZXC059":"ZXC059B"},"IZXCF":"F","Score":103}
     * @return
     */
    @POST("{headUrl}api/Regist/SetRiskEvaluationNew")
    Call<BaseMessage<String>> setRiskEvaluation(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @Header("Cookie") String cookies,
                                                @Body Map<String, List<String>> body);

    /**
     * @param headUrl
     * @param body    captcha
     * @return
     */
    @POST("{headUrl}api/Regist/CheckVerificationCode")
    Call<BaseMessage<Account>> checkVerificationCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @Body Map<String, Object> body);

    /**
     * 发送基金交易密码操作所需的验证码
     *
     * @param headUrl
     * @param queryParams {BizType: ''}
     * @param body
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/SendFundCodeMsg")
    Call<BaseMessage<Boolean>> sendBzHallFundCodeMsg(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @QueryMap Map<String, Object> queryParams,
                                                     @FieldMap Map<String, String> body);

    /**
     * 获取多业务绑定姓名
     *
     * @param headUrl
     * @return
     */
    @GET("{headUrl}api/Regist/GetBindNames")
    Call<BaseListMessage<String>> getBindNames(@Path(value = "headUrl", encoded = true) String headUrl,
                                               @Header("Cookie") String cookies);

    /**
     * @param headUrl
     * @param cookies
     * @param body    params {ReviewAnswer:[AnswerID]}
     * @return
     */
    @POST("{headUrl}api/Regist/SetReview")
    Call<BaseMessage<Boolean>> setReview(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @Header("Cookie") String cookies,
                                         @Body Map<String, List<String>> body);

    /**
     * 获取职业
     *
     * @param headUrl
     * @return
     */
    @GET("{headUrl}api/Info/GetOccupationList")
    Call<BaseListMessage<Dict>> getOccupationList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                  @QueryMap Map<String, Object> queryMap);

    /**
     * 获取Map信息
     *
     * @return
     */
    @GET("{headUrl}api/Regist/GetAccountInfoReport")
    Call<BaseMessage<AccountInfoReport>> getAccountInfoReport(@Path(value = "headUrl", encoded = true) String headUrl,
                                                              @Header("Cookie") String cookies);

    /**
     * Combines a session Cookie with query parameters on a GET. Each map value is turned into text
     * by the converter's string conversion, which defaults to toString: an Integer 5 is sent as 5,
     * and a nested object is sent as its toString text. The answer is a single String inside
     * BaseMessage rather than a structured Bank object, so the caller maps it to a bank type
     * itself.
     */
    @GET("{headUrl}api/Addin/Get_BankTypeByCode")
    Call<BaseMessage<String>> getBankTypeByCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @Header("Cookie") String cookies,
                                                @QueryMap Map<String, Object> query);

    /**
     * 获取学历
     *
     * @param headUrl
     * @return
     */
    @GET("{headUrl}api/Info/GetEducationList")
    Call<BaseListMessage<Dict>> getEducationList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                 @QueryMap Map<String, Object> queryMap);

    /**
     * Unlike fetchUrl, type is marked encoded as well, so it is inserted as written. A value such
     * as a/b adds a second path segment instead of becoming a%2Fb, and % sequences are not escaped
     * again. No Cookie is sent. The reply is a raw String with no BaseMessage wrapper, so status
     * handling and parsing fall to the caller.
     */
    @GET("{headUrl}api/Addin/ActJSONWithAD/{type}")
    Call<String> getActJsonWithAd(@Path(value = "headUrl", encoded = true) String headUrl,
                                  @Path(value = "type", encoded = true) String type);

    /**
     * Account Center Bind Fields
     *
     * @param headUrl
     * @param cookies
     * @param body    {"BankCardNo":"7","MobileNumber":"7",MailAddress:""}
     * @return
     */
    @POST("{headUrl}api/Regist/BindFields")
    Call<BaseMessage<Map>> bindFields(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @Header("Cookie") String cookies,
                                      @Body Map<String, List<String>> body);

    /**
     * 查看协议
     *
     * @return
     */
    @GET("{headUrl}api/Info/GetProtocolInfo")
    Call<BaseListMessage<ProtocolInfo>> getProtocolInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                                        @QueryMap Map<String, Object> queryMap);

    /**
     * Needs only the session Cookie and returns a single String inside BaseMessage. The caller
     * must check the wrapper before using the value. A null cookie makes Retrofit omit the header,
     * so the server sees a request without a session.
     */
    @GET("{headUrl}api/Regist/GetHKJumpPage")
    Call<BaseMessage<String>> getHkJumpPage(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @Header("Cookie") String cookies);

    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/GainFundCodeByMobile")
    Call<BaseListMessage<GainedAccount>> gainFundCodeByMobile(@Path(value = "headUrl", encoded = true) String headUrl,
                                                              @FieldMap Map<String, String> requestFormField);

    /**
     * regist user info
     * {"InitKey":"<INIT_KEY>","VerificationCode":"","Action":"1301","oCertifyType":"","NewCertifyType":"","Sale":""}
     *
     * @param headUrl
     * @param cookies
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("{headUrl}api/Regist/RegistUserInfo")
    Call<BaseMessage<Boolean>> registUserInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                              @Header("Cookie") String cookies,
                                              @Body Map<String, Object> body);

    /**
     * 基金协议
     *
     * @param headUrl
     * @return
     */
    @GET("{headUrl}api/Info/GetFundProtocolInfo")
    Call<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                                            @QueryMap Map<String, Object> queryMap);

    /**
     * 初始化绑定手机号(获取证件号匹配的手机号..)
     *
     * @param headUrl
     * @param body
     * @return
     */
    @POST("{headUrl}api/BZHall/Initialize")
    Call<BaseListMessage<String>> initializeBzHall(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @Body String body);

    /**
     * 完成开户
     * <p>
     * {"DataKind":"1401","CertifyType":"","UserName":"","UserID":"","BankCard":"","SpareValue":{"CustStatus":"7","CustType":"","ActionIn":"9999","EZM057":"","ActID":"9999109"}}
     *
     * @param headUrl
     * @param body
     * @return
     */
    @POST("{headUrl}api/Regist/CompleteOpenAccount")
    Call<BaseMessage<Boolean>> completeOpenAccount(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @Header("Cookie") String cookies,
                                                   @Body Map<String, String> body);

    /**
     * 查看协议
     * {Type:'F000A'}
     *
     * @return
     */
    @GET("{headUrl}api/Info/GetProtocolNew")
    Call<BaseMessage<ProtocolInfo>> getProtocolNew(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @QueryMap Map<String, Object> queryMap);

    /**
     * 发送ReportId
     *
     * @param headUrl
     * @param cookies
     * @param body    params {"IsSend":true,"Bank":"","InvestorName":"","InvestorType":"","CertifyType":"0","CertifyId":"","BusinessType":"0","AccountType":"0","ClientNo":"","MobilePhone":"","Email":"","ZipCode":"","ContactAddress":"","IsUSInvestor":"0","PartyIdCode":"","IsAccreditedInvestor":"0","IsBackAccountSign":"1","BankCode":"","BankAccount":"","IsDomestic":"0","AccountLink":""}
     * @return
     */
    @POST("{headUrl}api/Regist/SendAccountInfoReport")
    Call<BaseMessage<Boolean>> sendAccountInfoReport(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @Header("Cookie") String cookies,
                                                     @Body Map<String, String> body);

    /**
     * 获取部门列表
     *
     * @param headUrl
     * @return
     */
    @GET("{headUrl}api/Info/GetDepartmentList")
    Call<BaseListMessage<Department>> getDepartmentList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                        @QueryMap Map<String, Object> queryMap);

    /**
     * 绑定到HKUNION ，基金的还是TT
     *
     * @param headUrl
     * @param cookies
     * @param body
     * @return
     */
    @POST("{headUrl}api/Regist/BindBank")
    Call<BaseMessage<Boolean>> bindBank(@Path(value = "headUrl", encoded = true) String headUrl,
                                        @Header("Cookie") String cookies,
                                        @Body Map<String, String> body);

    /**
     * Query-only GET with no Cookie that returns a QAEntity list. The submission endpoint
     * setRiskEvaluation takes a Map from String to List of String. Because of that type, every
     * answer travels as a list, even a single choice, and callers must wrap lone answers before
     * sending.
     */
    @GET("{headUrl}api/Info/GetRiskQAListNew")
    Call<BaseListMessage<QAEntity>> getRiskQaListNew(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @QueryMap Map<String, Object> queryMap);

    /**
     * @param headUrl
     * @param cookies
     * @param body
     * @return
     */
    @POST("{headUrl}api/Regist/ReBindBank")
    Call<BaseMessage<Boolean>> reBindBank(@Path(value = "headUrl", encoded = true) String headUrl,
                                          @Header("Cookie") String cookies,
                                          @Body Map<String, String> body);

    /**
     * Same query-only shape as getRiskQaListNew, but the path is spelled GetRevistQAListNew and
     * must stay exactly as written to match the server route. The matching submission, setReview,
     * also takes a list of strings per key, keyed under ReviewAnswer in its doc example.
     */
    @GET("{headUrl}api/Info/GetRevistQAListNew")
    Call<BaseListMessage<QAEntity>> getRevisitQaListNew(@Path(value = "headUrl", encoded = true) String headUrl,
                                                        @QueryMap Map<String, Object> queryMap);

    /**
     * Form post carrying the Cookie, with fields taken from body. bindBank and reBindBank return
     * Boolean, but this reply holds an Integer, so callers compare a number rather than test a
     * flag. Because it is form-encoded, a null map or null entry fails during request building,
     * not on the server.
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/SuccessBindBank")
    Call<BaseMessage<Integer>> confirmBindBankSuccess(@Path(value = "headUrl", encoded = true) String headUrl,
                                                      @Header("Cookie") String cookies,
                                                      @FieldMap Map<String, String> body);

    /**
     * 获取银行列表
     *
     * @param headUrl
     * @param queryMap param {BizType: 基金开户、新绑基金卡、基金借记卡换卡,TA:余额宝，TA_H:换卡}
     * @return
     */
    @GET("{headUrl}api/Info/GetBankList")
    Call<BaseListMessage<Bank>> getBankList(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> queryMap);

    /**
     * 发送基金交易密码操作所需的验证码
     *
     * @param headUrl
     * @param cookies
     * @param requestParams params {BizType：1.RegistPass 注册交易密码 2.Pass 修改交易密码 3.AdvancedPass 修改高级交易密码 4.LostPass 交易密码挂失}
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/SendFundCodeMsg")
    Call<BaseMessage<Boolean>> sendFundCodeMsg(@Path(value = "headUrl", encoded = true) String headUrl,
                                               @Header("Cookie") String cookies,
                                               @FieldMap Map<String, String> requestParams);

    /**
     * 重新提交认证信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/ResetToAuditCert")
    Call<BaseMessage<Boolean>> resetToAuditCert(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @FieldMap Map<String, String> requestParams);

    /**
     * 保存客户风测结果 （H5风测传）
     *
     * @param headUrl
     * @param cookies
     * @param body
     * @return
     */
    @POST("{headUrl}api/Regist/SaveCustRatingInfo")
    Call<BaseMessage<Boolean>> saveCustRatingInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                                  @Header("Cookie") String cookies,
                                                  @Body Map<String, String> body);

    /**
     * GET without a Cookie whose query parameters come from queryMap. An empty map sends the bare
     * path with no query string. The reply is a list of NoticeInfo that may hold zero entries, so
     * callers should handle an empty list as a normal result.
     */
    @GET("{headUrl}api/Addin/GetNoticeWithVersion")
    Call<BaseListMessage<NoticeInfo>> getNoticeWithVersion(@Path(value = "headUrl", encoded = true) String headUrl,
                                                           @QueryMap Map<String, Object> queryMap);

    /**
     * 校验证件信息 ，HK TT 返回用户信息
     *
     * @param headUrl
     * @param body    captchaProcess result
     * @return
     */
    @POST("{headUrl}api/Regist/CheckDynamicLogin")
    Call<BaseMessage<Account>> checkDynamicLogin(@Path(value = "headUrl", encoded = true) String headUrl,
                                                 @Body Map<String, Object> body);

    /**
     * 发送语音验证码
     *
     * @param headUrl     公共传的参
     * @param paramsQuery params {"CertifyType":"","DataKind":"5105","action":"searchAuthityCodeByMobile","UserName":"","SpareValue":{"BankCard":"","CustStatus":"","CustType":"","EZM057":"","Mobile":"","SaleNo":"","InviterNo":"","RecommendNo":"","activityType":"","RecommendStaffID":"","ActID":"1"},"UserID":""}
     * @return
     */
    @POST("{headUrl}api/BZHall/VoiceVerCode")
    Call<BaseMessage<Boolean>> sendBzHallVoiceVerCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                      @Body Map<String, String> paramsQuery);

    /**
     * @param headUrl
     * @param requestParams BizType：1.RegistPass 注册交易密码 2.Pass 修改交易密码 3.AdvancedPass 修改高级交易密码 4.LostPass 交易密码挂失
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/VerificationCode")
    Call<BaseMessage<String>> sendBzHallVerificationCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                         @FieldMap Map<String, String> requestParams);

    /**
     * 校验绑定手机密匙
     *
     * @param headUrl
     * @param requestParams
     * @return
     */
    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/BindMobileCheckVerificationCode")
    Call<BaseMessage<String>> checkBindMobileVerificationCode(@Path(value = "headUrl", encoded = true) String headUrl,
                                                              @FieldMap Map<String, String> requestParams);

    /**
     * 提交视频认证信息
     *
     * @param headUrl
     * @param body
     * @return
     */
    @POST("{headUrl}api/BZHall/ResetPwdUploadVideo")
    Call<BaseMessage<Boolean>> uploadResetPwdVideo(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @Body Map<String, String> body);
}
