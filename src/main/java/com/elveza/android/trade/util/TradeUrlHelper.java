/*
 * Builds the user and device parameters that trade pages need, as a JSON string, a query string, a
 * map or a prefix spliced onto an existing URL, and opens a stock page through an in-app link.
 * Account fields come from the current user held by UserInfo, or by HkTradeAccountManager for the
 * Hong Kong stock account; device values come from DeviceUtil, SystemInfo, ThreadUtil and
 * DeviceIdentifier. Identifiers such as the user id and phone number are DES-encrypted with
 * DesUtils.getAppointKey(), then Base64- and URL-encoded. Most methods catch exceptions and return
 * what they had built or the URL unchanged, so failures show up as partial or empty output.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.system.SystemInfo;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * URL参数拼接公共工具类
 */
public class TradeUrlHelper {

    /**
     * 打开股票详情页面
     * @param context 上下文
     * @param stockCode 股票代码
     * @param stockName 股票名称
     */
    public static void openStockDetail(Context context, String stockCode, String stockName) {
        // The code and name are inserted without URL encoding. setPackage keeps the implicit
        // intent within this app, and any failure, including no matching activity, is only
        // printed.
        try {
            String uriStr = "dfcft://stock?stockcode=" + stockCode + "&stockname=" + stockName;
            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("fromGuba", true);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建用户参数JSON字符串
     * @return 用户参数JSON字符串
     */
    public static String buildUserParams() {
        // The JSON is appended to the builder only after every field is set. If anything throws,
        // the caller gets an empty string rather than a partial object.
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject();
            json.put("userId", UserInfo.getInstance().getUser().getUuid());
            json.put("token",
                    UserInfo.getInstance().getUser().getmToken());
            // The userId key carries getUuid(), while the uuid key carries the DES-encrypted,
            // Base64-encoded getUserId(). A null id gives an empty uuid instead of an exception.
            byte[] userId = UserInfo.getInstance().getUser().getUserId() == null ? null
                    : DesUtils.encrypt(UserInfo.getInstance().getUser()
                    .getUserId().getBytes("UTF-8"), DesUtils
                    .getAppointKey());
            if (userId != null) {
                json.put("uuid", CryptoUtils.Base64Utils.encodeBase64(userId));
            } else {
                json.put("uuid", "");
            }
            json.put("userName", UserInfo.getInstance().getUser().getKhmc());

            json.put("mobilephone", UserInfo.getInstance().getUser().getMobile());
            json.put("yybdm", UserInfo.getInstance().getUser().getYybdm());
            json.put("mobileimei", UserInfo.getInstance().getUser().getHardwareinfo());
            // These are constant flags: IsNative is the number 1, while needRefreshSession and
            // isCurrent are the string "1".
            json.put("needRefreshSession", "1");
            json.put("IsNative", 1);
            json.put("appversion", ThreadUtil.getAppVersion());
            json.put("androidosv", SystemInfo.getOsVersion());
            json.put("mobilemac", DeviceUtil.getMacAddress());
            json.put("isCurrent", "1");
            sb.append(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 构建港股用户参数JSON字符串
     * @return 港股用户参数JSON字符串
     */
    public static String buildHkUserParams() {
        // Hong Kong counterpart of buildUserParams with capitalised keys such as Uuid,
        // AccessToken, Uid and Yybdm. The customer name goes under both userName and UserNm, and
        // the account's ggkrz and mgkrz are added. As there, any exception yields an empty string.
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject();
            json.put("Uuid", HkTradeAccountManager
                    .getInstance().getUser().getUuid());
            json.put("AccessToken",HkTradeAccountManager.getInstance()
                                    .getUser().getmToken());
            byte[] userId = HkTradeAccountManager.getInstance().getUser()
                    .getUserId() == null ? null : DesUtils.encrypt(
                    HkTradeAccountManager.getInstance().getUser()
                            .getUserId().getBytes("UTF-8"),
                    DesUtils.getAppointKey());
            if (userId != null) {
                json.put("Uid",
                        CryptoUtils.Base64Utils.encodeBase64(userId));
            } else {
                json.put("Uid", "");
            }
            json.put("userName", HkTradeAccountManager.getInstance().getUser().getKhmc());
            json.put("UserNm", HkTradeAccountManager.getInstance().getUser().getKhmc());

            json.put("mobilephone", HkTradeAccountManager.getInstance().getUser()
                            .getMobile());
            json.put("Yybdm", HkTradeAccountManager.getInstance().getUser().getYybdm());
            json.put("mobileimei", HkTradeAccountManager.getInstance().getUser()
                            .getHardwareinfo());
            json.put("needRefreshSession", "1");
            json.put("IsNative", 1);
            json.put("ggkrz", HkTradeAccountManager.getInstance().getUser().getGgkrz());
            json.put("mgkrz", HkTradeAccountManager.getInstance().getUser().getMgkrz());
            sb.append(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 为港股URL添加参数，出错时返回原始URL
     * @param url 原始URL
     * @return 添加参数后的URL
     */
    public static String appendHkParams(String url) {
        // Places the Hong Kong session parameters ahead of any existing query. A null token, user
        // id or HS user id throws inside the try, and the empty catch then returns the URL exactly
        // as passed in.
        try {
            StringBuilder sb = new StringBuilder();
            //1.token
            sb.append("token=");
            sb.append(URLEncoder.encode(
                    HkTradeAccountManager.getInstance().getUser().getmToken(),
                    "UTF-8"));

            //2.userid
            byte[] userId = DesUtils.encrypt(
                    HkTradeAccountManager.getInstance().getUser().getUserId()
                            .getBytes("UTF-8"),
                    DesUtils.getAppointKey());

            sb.append("&userid=");
            sb.append(URLEncoder
                    .encode(CryptoUtils.Base64Utils
                            .encodeBase64(userId), "UTF-8"));

            //3.HSUserid
            byte[] HSUserid = DesUtils.encrypt(HkTradeAccountManager.getInstance()
                    .getUser().getHsUserId().getBytes("UTF-8"), DesUtils
                    .getAppointKey());

            sb.append("&HSUserid=");
            sb.append(URLEncoder
                    .encode(CryptoUtils.Base64Utils
                            .encodeBase64(HSUserid), "UTF-8"));

            //4.username
            String username = HkTradeAccountManager.getInstance().getUser().getKhmc();
            // Optional fields are added only when non-empty, so their keys are absent rather than
            // blank.
            if (!TextUtils.isEmpty(username)) {
                sb.append("&username=");
                sb.append(URLEncoder.encode(username, "UTF-8"));
            }

            //5.mobileimei
            String mobileimei = HkTradeAccountManager.getInstance().getUser().getHardwareinfo();
            if (!TextUtils.isEmpty(mobileimei)) {
                sb.append("&mobileimei=");
                sb.append(URLEncoder.encode(mobileimei, "UTF-8"));
            }

            //6.mobilemac
            String mac = DeviceUtil.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                sb.append("&mobilemac=");
                sb.append(URLEncoder.encode(mac, "UTF-8"));
            }

            //7.os version
            sb.append("&osversion=").append(
                    HkTradeAccountManager.getInstance().getUser().getVersioncode());
            // appversion is URL-encoded. osversion, which holds the account's version code, and
            // ggkrz and mgkrz are appended as they are.
            sb.append("&appversion=").append(
                    URLEncoder.encode(ThreadUtil.getAppVersion(), "UTF-8"));
            sb.append("&ggkrz=").append(HkTradeAccountManager.getInstance().getUser().getGgkrz());
            sb.append("&mgkrz=").append(HkTradeAccountManager.getInstance().getUser().getMgkrz());

            // Splices the new parameters in front of the original query, so path?a=1 becomes
            // path?token=...&a=1. The -1 limit keeps an empty tail, so path? becomes
            // path?token=...& without an index error. Only the first two parts are used, so
            // anything after a second ? is dropped.
            if (url.contains("?")) {
                String[] arrayUrl = url.split("\\?", -1);
                url = arrayUrl[0] + "?" + sb.toString() + "&"
                        + arrayUrl[1];
            } else {
                url += "?" + sb.toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 为URL添加设备信息参数，出错时返回原始URL
     * @param url 原始URL
     * @return 添加参数后的URL
     */
    public static String appendYjxxParam(String url) {
        // Adds a single yjxx parameter: the device id, Base64- and URL-encoded, spliced in front
        // of any existing query as in appendHkParams. getBytes() here uses the platform default
        // charset.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("yjxx=").append(URLEncoder.encode(
                            CryptoUtils.Base64Utils.encodeBase64(DeviceIdentifier.getDeviceId(AppContext.getContext()).getBytes()),
                            "UTF-8"));
            if (url.contains("?")) {
                String[] arrayUrl = url.split("\\?", -1);
                url = arrayUrl[0] + "?" + sb.toString() + "&"
                        + arrayUrl[1];
            } else {
                url += "?" + sb.toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 构建用户信息查询字符串
     * @return 用户信息查询字符串
     */
    public static String buildUserQuery() {
        // Builds the main account's query from short keys: _un name, _sd token, _ov and _av
        // versions (not encoded), then the encrypted phone _mp, encrypted user id _ud, _me and _mc
        // when present, and finally _rd. Each pair ends with & except _rd. An exception after the
        // first pair therefore returns a partial string with a trailing &.
        StringBuilder query = new StringBuilder();
        try {
            query.append("_un=" + URLEncoder.encode(UserInfo.getInstance().getUser().getKhmc(), "UTF-8") + "&");
            query.append("_sd=" + URLEncoder.encode(UserInfo.getInstance().getUser().getmToken(), "UTF-8") + "&");
            query.append("_ov=" + SystemInfo.getOsVersion() + "&");
            query.append("_av=" + ThreadUtil.getAppVersion() + "&");

            String mobilePhone = UserInfo.getInstance().getUser().getMobile();
            if (!TextUtils.isEmpty(mobilePhone)) {
                byte[] encryptPhone = DesUtils.encrypt(mobilePhone.getBytes("UTF-8"), DesUtils.getAppointKey());
                query.append("_mp=" + URLEncoder.encode(CryptoUtils.Base64Utils.encodeBase64(encryptPhone), "UTF-8") + "&");
            }

            String userId = UserInfo.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                byte[] encryptUserId = DesUtils.encrypt(userId.getBytes("UTF-8"), DesUtils.getAppointKey());
                query.append("_ud="+ URLEncoder.encode(CryptoUtils.Base64Utils.encodeBase64(encryptUserId), "UTF-8") + "&");
            }

            String mobileimei = UserInfo.getInstance().getUser().getHardwareinfo();
            if (!TextUtils.isEmpty(mobileimei)) {
                query.append("_me=" + URLEncoder.encode(mobileimei, "UTF-8") + "&");
            }

            String mobilemac = DeviceUtil.getMacAddress();
            if (!TextUtils.isEmpty(mobilemac)) {
                query.append("_mc=" + URLEncoder.encode(mobilemac, "UTF-8") + "&");
            }
            // _rd is the URL-encoded uuid with every hyphen removed, so ab-12-cd becomes ab12cd.
            // URLEncoder leaves hyphens as they are, so the replace still finds them after
            // encoding.
            query.append("_rd="+ URLEncoder.encode(UserInfo.getInstance().getUser().getUuid(), "UTF-8").replace("-",""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query.toString();
    }

    /**
     * Map form of buildUserQuery with the same keys, conditions and encoding, so the stored values
     * are already URL-encoded and encoding them again would double-encode. On an exception the map
     * keeps the entries added before the failure.
     */
    public static Map<String, Object> buildUserParamMap() {
        Map<String, Object> queryMap = new HashMap<>();
        try {
            queryMap.put("_un",URLEncoder.encode(UserInfo.getInstance().getUser().getKhmc(), "UTF-8"));
            queryMap.put("_sd",URLEncoder.encode(UserInfo.getInstance().getUser().getmToken(), "UTF-8"));
            queryMap.put("_ov",SystemInfo.getOsVersion());
            queryMap.put("_av",ThreadUtil.getAppVersion());

            String mobilePhone = UserInfo.getInstance().getUser().getMobile();
            if (!TextUtils.isEmpty(mobilePhone)) {
                byte[] encryptPhone = DesUtils.encrypt(mobilePhone.getBytes("UTF-8"), DesUtils.getAppointKey());
                queryMap.put("_mp",URLEncoder.encode(CryptoUtils.Base64Utils.encodeBase64(encryptPhone), "UTF-8"));
            }

            String userId = UserInfo.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                byte[] encryptUserId = DesUtils.encrypt(userId.getBytes("UTF-8"), DesUtils.getAppointKey());
                queryMap.put("_ud",URLEncoder.encode(CryptoUtils.Base64Utils.encodeBase64(encryptUserId), "UTF-8"));
            }

            String mobileimei = UserInfo.getInstance().getUser().getHardwareinfo();
            if (!TextUtils.isEmpty(mobileimei)) {
                queryMap.put("_me",URLEncoder.encode(mobileimei, "UTF-8"));
            }

            String mobilemac = DeviceUtil.getMacAddress();
            if (!TextUtils.isEmpty(mobilemac)) {
                queryMap.put("_mc",URLEncoder.encode(mobilemac, "UTF-8"));
            }
            queryMap.put("_rd",URLEncoder.encode(UserInfo.getInstance().getUser().getUuid(), "UTF-8").replace("-",""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryMap;
    }

    /**
     * 构建签名查询字符串
     * @return 签名查询字符串
     */
    public static String buildSignedQuery() {
        // Produces ?s=..&t=..&n=..&domain=.. for request signing. t is Unix time in seconds and n
        // is a ten-digit nonce. s is the text sign,userId,token, DES-encrypted, Base64-encoded and
        // URL-encoded, where sign is the SHA-256 of the salt, t and n. A null user id or token
        // becomes an empty field.
        String userId = UserInfo.getInstance().getUser().getUserId();
        String token = UserInfo.getInstance().getUser().getmToken();
        String domainUrl = TradeGlobalConfigManager.tradeDefaultHostUrl;
        /**nonce*/
        String nonce = "";
        Random random = new SecureRandom();
        // Each digit is drawn separately, so leading zeros survive and the nonce is always exactly
        // ten characters, for example 0038172946.
        for (int i = 0; i < 10; i++) {
            nonce += random.nextInt(10);
        }
        /**timestamp*/
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        /**s*/
        userId = userId == null ? "" : userId;
        token = token == null ? "" : token;
        // Argument order matters: sha256Hex hashes key + dataStr + pwd, so this digests the salt
        // first, then t, then the nonce.
        String sign = sha256Hex(t,nonce,"SIGN_SALT_PLACEHOLDER");
        String s = String.format("%s,%s,%s",sign,userId,token);
        // getBytes() uses the platform default charset, unlike the explicit UTF-8 calls elsewhere.
        byte[] s_enc = DesUtils.encrypt(s.getBytes(), DesUtils.getAppointKey());
        try {
            String s_base64 = CryptoUtils.Base64Utils.encodeBase64(s_enc);
            s = URLEncoder.encode(s_base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, s becomes empty rather than keeping the unencoded text.
            s = "";
        }
        // domain is the configured default trade host. It is encoded with the single-argument
        // URLEncoder overload, which uses the platform default charset.
        String signed_param = String.format("?s=%s&t=%s&n=%s&domain=%s", s, t, nonce, URLEncoder.encode(domainUrl));
        return signed_param;
    }

    /**
     * SHA-256摘要，输入为 key + dataStr + pwd，出错时返回空串
     * @param dataStr 时间戳
     * @param pwd 随机数
     * @param key 盐
     * @return 大写十六进制摘要字符串
     */
    private static String sha256Hex(String dataStr, String pwd, String key) {
        // Returns uppercase hex zero-padded to twice the byte count, so a 32-byte SHA-256 digest
        // always gives 64 characters. Signum 1 makes BigInteger treat the bytes as unsigned, so no
        // minus sign can appear. Any failure yields the empty string.
        String str = "";
        try{
            MessageDigest md = null;
            try
            {
                md = MessageDigest.getInstance("SHA-256");
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            md.reset();
            byte[] bytes = md.digest((key + dataStr + pwd).getBytes());
            str = String.format("%0" + (bytes.length * 2) + "X", new BigInteger(1, bytes)).replace("-","");
            return str;
        }catch (Exception e){
        }
        return str;
    }

    /**
     * 为URL添加用户信息查询字符串
     * @param url 原始URL
     * @return 添加参数后的URL
     */
    public static String appendUserQuery(String url) {
        // Appends buildUserQuery after any existing parameters, using & if the URL already has a ?
        // and ? otherwise. The result then goes through TradeGlobalConfigManager.resolveTradeUrl.
        // Nothing is caught here, so a null url throws to the caller.
        String query = buildUserQuery();
        if (url.contains("?")) {
            url += "&" + query;
        } else {
            url += "?" + query;
        }
        return TradeGlobalConfigManager.getInstance().resolveTradeUrl(url);
    }
}
