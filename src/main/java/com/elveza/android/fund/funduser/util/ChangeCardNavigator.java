/*
 * Drives the bank-card change flow. Static launchers build each screen's Intent by copying the
 * carried state out of the current activity's Intent: context id, origin and target card,
 * application serial number, change state, review remarks and file URLs. They then add whatever
 * the step just produced. The public static key strings are the contract shared with the receiving
 * activities. When the carried change state is 2, most launchers also forward the earlier review
 * details. Separate methods upload images, upload the face-recognition photos and submit the final
 * change request, reporting through callbacks.
 */
package com.elveza.android.fund.funduser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardAdvancedResultActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardBankActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardFaceRecognitionInfoActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardIdentityActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardIntroActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardLiveActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardQueueActivity;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.CacheManager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundBarImageUploader;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.MultipartHttpClient;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.util.helper.Logger2;

import com.elveza.android.fund.retrofit.FundApi;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All members are static, so the mutable static fields are shared by every caller in the process.
 */
public class ChangeCardNavigator {
    public static int timeout = 10000;
    public static int port = 8899;

    /**
     * Extra keys written by the launchers below and read back by them and by the change-card
     * activities. They are static but not final, so assigning one changes the key for every writer
     * and reader at once. The two card extras use the literal keys origin_card and target_card
     * instead.
     */
    public static String bussTypeKey = "bussType";
    public static String contextIdKey = "ContextID";
    public static String changeStateKey = "Changestate";
    public static String appsheetSerialnoKey = "AppsheetSerialno";
    public static String videoVerifyFlagKey = "videoVerifyFlag";
    public static String verifyModeTypeKey = "verifyModeType";
    public static String cardIdRemarkKey = "CardidRemark";
    public static String bankRecordRemarkKey = "BankRecordRemark";
    public static String vedioRemarkKey = "VedioRemark";
    public static String faceRecognitionRemarkKey = "FaceRecoginitionRemark";
    public static String cardIdUrlKey = "CardIdUrl";
    public static String bankRecordUrlKey = "BankRecordUrl";
    public static String vedioUrlKey = "VedioUrl";
    public static String sessionIdKey = "SessionId";
    public static String agentSessionIdKey = "AgentSessionId";
    public static String roomIdKey = "roomId";
    public static String agentNameKey = "agentName";
    public static String pushServerKey = "pushServer";
    public static String handlerIdKey = "handlerId";
    public static String typeIsWhiteKey = "TypeIsWhite";
    public static String idNumberKey = "idNumber";
    public static String regoginIdNumberKey = "regoginIDNumber";
    public static String regoginNameKey = "regoginName";
    public static String showResultCompleteKey = "show_result_complete";
    public static String cardLocalPathKey = "CardLocalPath";

    /**
     * Sent as the bussType extra by startChangeCard, so with this value the change-card screen
     * receives 3000. The live-screen launchers take their own requestCode parameter, which shadows
     * this field inside them.
     */
    public static int requestCode = 3000;

    /**
     * Starts the change-card screen from scratch with only the business type, context id and
     * original card. No change state is put, so the receiver falls back to its own default for
     * Changestate.
     */
    public static void startChangeCard(Context context, String contextId, BankInfo origin) {
        FundNavigator.notifyGoBack(context);
        Intent intent = new Intent(context, FundChangeCardActivity.class);
        intent.putExtra(bussTypeKey, requestCode);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra("origin_card", origin);
        context.startActivity(intent);
    }

    /**
     * Entry to the intro screen for the ordinary case: delegates with typeIsWhite set to false.
     */
    public static void startChangeCardIntro(Context context, String contextId, BankInfo origin, String idNumber) {
        startIntroActivity(context, contextId, origin, false, idNumber);
    }

    /**
     * Starts the intro screen with only the context id, original card, whitelist flag and id
     * number. The id number is put even when null, whereas the Extras-based launchers skip a null
     * one.
     */
    public static void startIntroActivity(Context context, String contextId, BankInfo origin, boolean typeIsWhite, String idNumber) {
        FundNavigator.notifyGoBack(context);
        Intent intent = new Intent(context, FundChangeCardIntroActivity.class);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra("origin_card", origin);
        intent.putExtra(typeIsWhiteKey, typeIsWhite);
        intent.putExtra(idNumberKey, idNumber);
        context.startActivity(intent);
    }

    /**
     * 开启“换卡简介”页面
     */
    public static void startIntroFromExtras(Activity activity) {
        // Like every launcher here, notifies FundNavigator with the launching context before
        // building the next Intent.
        FundNavigator.notifyGoBack(activity);
        String contextId = null;
        String appSheetNo = null;
        String idNumber = null;
        // Defaults used when a value is absent: a change state of -1 means no state was carried.
        int changeStateValue = -1;
        BankInfo origin = null;
        BankInfo target = null;
        boolean typeIsWhite = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            changeStateValue = intent.getIntExtra(changeStateKey, -1);
            // Cards travel as Serializable extras and are cast back to BankInfo; a missing extra
            // yields null, and that null is forwarded as is.
            origin = (BankInfo) intent.getSerializableExtra("origin_card");
            target = (BankInfo) intent.getSerializableExtra("target_card");
            contextId = intent.getStringExtra(contextIdKey);
            idNumber = intent.getStringExtra(idNumberKey);
        }

        appSheetNo = intent.getStringExtra(appsheetSerialnoKey);
        // A missing video verify flag is forwarded as 0.
        int videoVerifyFlag = intent.getIntExtra(videoVerifyFlagKey, 0);

        String remark1 = null;
        String remark2 = null;
        String remark3 = null;
        String verifyModeType = null;
        String remark4 = null;
        String cardIdUrl = null, bankRecordUrl = null, vedioUrl = null;

        remark1 = intent.getStringExtra(cardIdRemarkKey);
        remark2 = intent.getStringExtra(bankRecordRemarkKey);
        remark3 = intent.getStringExtra(vedioRemarkKey);
        verifyModeType = intent.getStringExtra(verifyModeTypeKey);
        remark4 = intent.getStringExtra(faceRecognitionRemarkKey);
        cardIdUrl = intent.getStringExtra(cardIdUrlKey);
        bankRecordUrl = intent.getStringExtra(bankRecordUrlKey);
        vedioUrl = intent.getStringExtra(vedioUrlKey);
        typeIsWhite = false;
        if (intent != null) {
            typeIsWhite = intent.getBooleanExtra(typeIsWhiteKey, false);
        }

        // Forwards every carried value to the intro screen, including the target card and review
        // details, whatever the change state. This differs from startChangeCardFromExtras, which
        // only does so for state 2.
        Intent introIntent = new Intent(activity, FundChangeCardIntroActivity.class);
        introIntent.putExtra(contextIdKey, contextId);
        introIntent.putExtra("origin_card", origin);
        introIntent.putExtra("target_card", target);

        introIntent.putExtra(changeStateKey, changeStateValue);
        introIntent.putExtra(appsheetSerialnoKey, appSheetNo);
        introIntent.putExtra(videoVerifyFlagKey, videoVerifyFlag);
        introIntent.putExtra(cardIdRemarkKey, remark1);
        introIntent.putExtra(bankRecordRemarkKey, remark2);
        introIntent.putExtra(vedioRemarkKey, remark3);
        introIntent.putExtra(cardIdUrlKey, cardIdUrl);
        introIntent.putExtra(bankRecordUrlKey, bankRecordUrl);
        introIntent.putExtra(vedioUrlKey, vedioUrl);
        introIntent.putExtra(typeIsWhiteKey, typeIsWhite);
        // verifyModeType is only put when present, so the receiver sees no extra at all rather
        // than a null one. The remark and URL strings are put even when null.
        if (verifyModeType != null) {
            introIntent.putExtra(verifyModeTypeKey, verifyModeType);
        }
        introIntent.putExtra(faceRecognitionRemarkKey, remark4);

        if (idNumber != null) {
            introIntent.putExtra(idNumberKey, idNumber);
        }

        activity.startActivity(introIntent);
    }

    /**
     * 根据当前页面的参数开启FundChangeCardActivity（若换卡状态为2且已有目标卡，则一并带上已有的换卡信息）
     */
    public static void startChangeCardFromExtras(Activity activity) {
        // Chooses between resuming and restarting. Only change state 2 together with a target_card
        // extra carries the earlier application forward.
        FundNavigator.notifyGoBack(activity);
        Intent startIntent;
        String contextId = null;
        String appSheetNo = null;
        String idNumber = null;
        int changeStateValue = -1;
        BankInfo origin = null;
        BankInfo target = null;
        boolean typeIsWhite = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            changeStateValue = intent.getIntExtra(changeStateKey, -1);
            origin = (BankInfo) intent.getSerializableExtra("origin_card");
            contextId = intent.getStringExtra(contextIdKey);
            idNumber = intent.getStringExtra(idNumberKey);
        }

        // The whitelist flag is false when there is no Intent or no flag.
        typeIsWhite = intent != null && intent.getBooleanExtra(typeIsWhiteKey, false);

        // Example: Changestate 2 with target_card present resumes with the serial number, remarks,
        // URLs and verify mode. Changestate 2 without target_card, or any other state such as -1,
        // starts fresh with only the common values put after the branch.
        if (changeStateValue == 2 && intent.hasExtra("target_card")) {
            // 带上已有的换卡信息
            appSheetNo = intent.getStringExtra(appsheetSerialnoKey);
            int videoVerifyFlag = intent.getIntExtra(videoVerifyFlagKey, 0);
            target = (BankInfo) intent.getSerializableExtra("target_card");
            String remark1 = null;
            String remark2 = null;
            String remark3 = null;
            String cardIdUrl = null, bankRecordUrl = null, vedioUrl = null;
            String remark4 = null;
            String verifyModeType = null;
            remark1 = intent.getStringExtra(cardIdRemarkKey);
            remark2 = intent.getStringExtra(bankRecordRemarkKey);
            remark3 = intent.getStringExtra(vedioRemarkKey);
            cardIdUrl = intent.getStringExtra(cardIdUrlKey);
            bankRecordUrl = intent.getStringExtra(bankRecordUrlKey);
            vedioUrl = intent.getStringExtra(vedioUrlKey);
            remark4 = intent.getStringExtra(faceRecognitionRemarkKey);
            verifyModeType = intent.getStringExtra(verifyModeTypeKey);


            startIntent = new Intent(activity, FundChangeCardActivity.class);
            startIntent.putExtra("target_card", target);
            startIntent.putExtra(changeStateKey, changeStateValue);
            startIntent.putExtra(appsheetSerialnoKey, appSheetNo);
            startIntent.putExtra(videoVerifyFlagKey, videoVerifyFlag);

            startIntent.putExtra(cardIdRemarkKey, remark1);
            startIntent.putExtra(bankRecordRemarkKey, remark2);
            startIntent.putExtra(vedioRemarkKey, remark3);
            startIntent.putExtra(cardIdUrlKey, cardIdUrl);
            startIntent.putExtra(bankRecordUrlKey, bankRecordUrl);
            startIntent.putExtra(vedioUrlKey, vedioUrl);
            if (verifyModeType != null) {
                startIntent.putExtra(verifyModeTypeKey, verifyModeType);
            }
            startIntent.putExtra(faceRecognitionRemarkKey, remark4);
        } else {
            // 从头开始
            startIntent = new Intent(activity, FundChangeCardActivity.class);
        }

        // These common values are added in both branches, after the branch-specific ones.
        if (idNumber != null) {
            startIntent.putExtra(idNumberKey, idNumber);
        }

        startIntent.putExtra(contextIdKey, contextId);
        startIntent.putExtra("origin_card", origin);
        startIntent.putExtra(typeIsWhiteKey, typeIsWhite);

        activity.startActivity(startIntent);
    }

    /**
     * 开启'上传身份证'页(FundChangeCardIdentityActivity)
     */
    public static void startIdentityActivity(Activity activity, BankInfo target, String appsheetSerialno) {
        // The target card and application serial number come from the arguments and replace
        // whatever the current Intent carried. Everything else is read from the current Intent.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        String contextId = null;
        int changeState = -1;
        BankInfo origin = null;
        String idNumber = null;
        boolean typeIsWhite = false;

        changeState = intent.getIntExtra(changeStateKey, -1);
        origin = (BankInfo) intent.getSerializableExtra("origin_card");
        contextId = intent.getStringExtra(contextIdKey);
        idNumber = intent.getStringExtra(idNumberKey);

        typeIsWhite = intent != null && intent.getBooleanExtra(typeIsWhiteKey, false);

        Intent startIntent;
        // Unlike startChangeCardFromExtras, state 2 alone is enough here because the caller
        // supplies the target card. The earlier review remarks, URLs and verify mode are then
        // forwarded.
        if (changeState == 2) {
            int videoVerifyFlag = intent.getIntExtra(videoVerifyFlagKey, 0);
            String verifyModeType = intent.getStringExtra(verifyModeTypeKey);
            String cardIdRemark = intent.getStringExtra(cardIdRemarkKey);
            String bankRecordRemark = intent.getStringExtra(bankRecordRemarkKey);
            String vedioRemark = intent.getStringExtra(vedioRemarkKey);
            String faceRecognitionRemark = intent.getStringExtra(faceRecognitionRemarkKey);
            String cardIdUrl = intent.getStringExtra(cardIdUrlKey);
            String bankRecordUrl = intent.getStringExtra(bankRecordUrlKey);
            String vedioUrl = intent.getStringExtra(vedioUrlKey);

            startIntent = new Intent(activity, FundChangeCardIdentityActivity.class);
            startIntent.putExtra(changeStateKey, changeState);
            startIntent.putExtra(videoVerifyFlagKey, videoVerifyFlag);
            startIntent.putExtra(cardIdRemarkKey, cardIdRemark);
            startIntent.putExtra(bankRecordRemarkKey, bankRecordRemark);
            startIntent.putExtra(vedioRemarkKey, vedioRemark);
            startIntent.putExtra(cardIdUrlKey, cardIdUrl);
            startIntent.putExtra(bankRecordUrlKey, bankRecordUrl);
            startIntent.putExtra(vedioUrlKey, vedioUrl);
            if (verifyModeType != null) {
                startIntent.putExtra(verifyModeTypeKey, verifyModeType);
            }
            startIntent.putExtra(faceRecognitionRemarkKey, faceRecognitionRemark);
        } else {
            startIntent = new Intent(activity, FundChangeCardIdentityActivity.class);
        }

        if (idNumber != null) {
            startIntent.putExtra(idNumberKey, idNumber);
        }

        startIntent.putExtra("origin_card", origin);
        startIntent.putExtra("target_card", target);
        startIntent.putExtra(contextIdKey, contextId);
        // The caller's serial number is the only one put, in both branches; no carried serial
        // number is read here.
        startIntent.putExtra(appsheetSerialnoKey, appsheetSerialno);
        startIntent.putExtra(typeIsWhiteKey, typeIsWhite);
        activity.startActivity(startIntent);
    }

    /**
     * 开启'上传银行卡'页面(FundChangeCardBankActivity)
     */
    public static void startBankActivity(Activity activity, String appsheetSerialno, String newIdCardNo, ArrayList<String> cardIdUrl, String cardLocalPath) {
        // Builds the bank-card upload step. Carried cards, context id and serial number come from
        // the current Intent. The uploaded id-card URLs, the two recognition values and the local
        // card image path come from the arguments.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        String appSheetNo = null;
        String contextId = null;
        int changeState = -1;
        BankInfo origin = null;
        BankInfo target = null;
        changeState = intent.getIntExtra(changeStateKey, -1);
        origin = (BankInfo) intent.getSerializableExtra("origin_card");
        target = (BankInfo) intent.getSerializableExtra("target_card");
        appSheetNo = intent.getStringExtra(appsheetSerialnoKey);
        contextId = intent.getStringExtra(contextIdKey);

        // In state 2 only the video flag and the three upload remarks are forwarded. Verify mode,
        // face-recognition remark and earlier URLs are not carried to this screen, and idNumber
        // and the whitelist flag are not carried in either branch.
        if (changeState == 2) {
            int videoVerifyFlag = intent.getIntExtra(videoVerifyFlagKey, 0);
            String cardIdRemark = intent.getStringExtra(cardIdRemarkKey);
            String bankRecordRemark = intent.getStringExtra(bankRecordRemarkKey);
            String vedioRemark = intent.getStringExtra(vedioRemarkKey);

            // The local intent variable is reassigned only after every value has been read from
            // the current Intent, so those reads must stay above this line.
            intent = new Intent(activity, FundChangeCardBankActivity.class);
            intent.putExtra(changeStateKey, changeState);
            intent.putExtra(videoVerifyFlagKey, videoVerifyFlag);
            intent.putExtra(cardIdRemarkKey, cardIdRemark);
            intent.putExtra(bankRecordRemarkKey, bankRecordRemark);
            intent.putExtra(vedioRemarkKey, vedioRemark);
        } else {
            intent = new Intent(activity, FundChangeCardBankActivity.class);
        }

        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra(appsheetSerialnoKey, appSheetNo);
        // The id-card URL list is joined into one comma-separated string, e.g. [a, b] becomes a,b,
        // while null or an empty list becomes an empty string.
        intent.putExtra(cardIdUrlKey, joinUrls(cardIdUrl));

        // The appsheetSerialno argument is stored under regoginIdNumberKey and newIdCardNo under
        // regoginNameKey. startFaceRecognitionInfo later reads both keys back and forwards them.
        intent.putExtra(regoginIdNumberKey, appsheetSerialno);
        intent.putExtra(regoginNameKey, newIdCardNo);

        // Local image path, forwarded unchanged by startFaceRecognitionInfo.
        intent.putExtra(cardLocalPathKey, cardLocalPath);
        activity.startActivity(intent);
    }

    /**
     * 换卡排队页面
     */
    public static void startQueueActivity(Activity activity) {
        // Moves to the queue screen carrying only the cards, context id, serial number and id-card
        // URL string; change state and review details are dropped.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        String contextId = null;
        BankInfo origin = null;
        BankInfo target = null;
        String appsheetSerialno = null;
        String cardIdUrl = null;

        origin = (BankInfo) intent.getSerializableExtra("origin_card");
        target = (BankInfo) intent.getSerializableExtra("target_card");
        contextId = intent.getStringExtra(contextIdKey);
        appsheetSerialno = intent.getStringExtra(appsheetSerialnoKey);
        // The id-card URL extra is already the comma-joined string an earlier launcher stored, so
        // it is passed on as a string without joining again.
        cardIdUrl = intent.getStringExtra(cardIdUrlKey);

        intent = new Intent(activity, FundChangeCardQueueActivity.class);
        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra(appsheetSerialnoKey, appsheetSerialno);
        intent.putExtra(cardIdUrlKey, cardIdUrl);

        activity.startActivity(intent);
    }

    /**
     * 开启人脸识别详细说明页面
     */
    public static void startFaceRecognitionInfo(Activity activity) {
        // Forwards the carried values unchanged, plus the two recognition values and the local
        // card path that startBankActivity stored.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        String appSheetNo = null;
        String contextId = null;
        BankInfo origin = null;
        BankInfo target = null;
        String cardIdUrl = null;
        origin = (BankInfo) intent.getSerializableExtra("origin_card");
        target = (BankInfo) intent.getSerializableExtra("target_card");
        appSheetNo = intent.getStringExtra(appsheetSerialnoKey);
        contextId = intent.getStringExtra(contextIdKey);
        cardIdUrl = intent.getStringExtra(cardIdUrlKey);

        String regoginIdNumber = intent.getStringExtra(regoginIdNumberKey);
        String regoginName = intent.getStringExtra(regoginNameKey);
        String cardLocalPath = intent.getStringExtra(cardLocalPathKey);

        intent = new Intent(activity, FundChangeCardFaceRecognitionInfoActivity.class);
        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra(appsheetSerialnoKey, appSheetNo);
        intent.putExtra(cardIdUrlKey, cardIdUrl);

        intent.putExtra(regoginIdNumberKey, regoginIdNumber);
        intent.putExtra(regoginNameKey, regoginName);
        intent.putExtra(cardLocalPathKey, cardLocalPath);
        activity.startActivity(intent);
    }

    /**
     * 开启人脸识别详细说明页面
     */
    public static void startFaceRecognitionInfoWithImages(Activity activity, ArrayList<String> imageList) {
        // Variant that takes the id-card image URLs as a list and joins them with commas. It does
        // not forward the recognition values or the local card path.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        String appSheetNo = null;
        String contextId = null;
        BankInfo origin = null;
        BankInfo target = null;
        origin = (BankInfo) intent.getSerializableExtra("origin_card");
        target = (BankInfo) intent.getSerializableExtra("target_card");
        appSheetNo = intent.getStringExtra(appsheetSerialnoKey);
        contextId = intent.getStringExtra(contextIdKey);

        intent = new Intent(activity, FundChangeCardFaceRecognitionInfoActivity.class);
        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra(appsheetSerialnoKey, appSheetNo);
        intent.putExtra(cardIdUrlKey, joinUrls(imageList));
        activity.startActivity(intent);
    }

    /**
     * 开启人脸识别详细说明页面
     */
    public static void startFaceRecognitionInfoWithVerify(Activity activity, String idNumber, String name, ArrayList<String> urls, String cardLocalPath) {
        // Variant where the caller supplies the recognition id number, name, URL list and local
        // card path directly, instead of their being read from the current Intent.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        String appSheetNo = null;
        String contextId = null;
        BankInfo origin = null;
        BankInfo target = null;
        origin = (BankInfo) intent.getSerializableExtra("origin_card");
        target = (BankInfo) intent.getSerializableExtra("target_card");
        appSheetNo = intent.getStringExtra(appsheetSerialnoKey);
        contextId = intent.getStringExtra(contextIdKey);

        intent = new Intent(activity, FundChangeCardFaceRecognitionInfoActivity.class);
        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra(appsheetSerialnoKey, appSheetNo);
        intent.putExtra(cardIdUrlKey, joinUrls(urls));

        intent.putExtra(regoginIdNumberKey, idNumber);
        intent.putExtra(regoginNameKey, name);
        intent.putExtra(cardLocalPathKey, cardLocalPath);
        activity.startActivity(intent);
    }

    /**
     * 启动视频直播时的连接页面
     */
    public static void startLiveActivityForResult(Activity activity, int requestCode, long roomId, String agentName,
                                                  String sesionId, String agentId) {
        // Unlike the other launchers, this reuses the current activity's own Intent object.
        // setClassName retargets it, so every extra it already holds travels on, and the extras
        // added here also stay on the current activity's getIntent() result.
        FundNavigator.notifyGoBack(activity);
        Intent intent = activity.getIntent();
        // The target is named by a string rather than a class literal, so this name must be kept
        // in step with the activity's package and class name.
        intent.setClassName(activity, "com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardLiveActivity");

        intent.putExtra(roomIdKey, roomId);
        intent.putExtra(agentNameKey, agentName);
        intent.putExtra(sessionIdKey, sesionId);
        intent.putExtra(agentSessionIdKey, agentId);
        // The result returns to the calling activity's onActivityResult under the given
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动视频直播时的连接页面
     */
    public static void startLiveActivity(Activity activity, int requestCode, String sessionId, String roomId, String pushServer, ArrayList<String> imageList) {
        // Builds a fresh Intent for the live screen from the carried cards, context id, serial
        // number and id-card URL string. The session id, room id and push server come from the
        // arguments.
        FundNavigator.notifyGoBack(activity);
        String contextId = null;
        String appsheetSerialNo;
        BankInfo originCard;
        BankInfo targetCard;
        String cardIdUrl;

        Intent intent = activity.getIntent();

        originCard = (BankInfo) intent.getSerializableExtra("origin_card");
        targetCard =
                (BankInfo) intent.getSerializableExtra("target_card");
        appsheetSerialNo = intent.getStringExtra(appsheetSerialnoKey);
        contextId = intent.getStringExtra(contextIdKey);
        cardIdUrl = intent.getStringExtra(cardIdUrlKey);

        intent = new Intent(activity, FundChangeCardLiveActivity.class);
        intent.putExtra("origin_card", originCard);
        intent.putExtra("target_card", targetCard);
        intent.putExtra(contextIdKey, contextId);
        intent.putExtra(appsheetSerialnoKey, appsheetSerialNo);
        intent.putExtra(cardIdUrlKey, cardIdUrl);

        intent.putExtra(sessionIdKey, sessionId);
        intent.putExtra(roomIdKey, roomId);
        intent.putExtra(pushServerKey, pushServer);
        // The image list is joined with commas and stored under the video URL key.
        intent.putExtra(vedioUrlKey, joinUrls(imageList));

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startAdvancedResultWithFlag with typeIsWhite false. Callers pass every carried value
     * explicitly, so nothing is read from an Intent.
     */
    public static void startAdvancedResult(Context context, String contextId, BankInfo origin,
                                           BankInfo target, String appsheetSerialNo, int changeStateValue, int videoVerifyFlagValue, String cardidRemark,
                                           String bankRecordRemark, String vedioRemark, String cardIdUrl, String bankRecordUrl, String vedioUrl,
                                           String verifyModeType, String faceRecognationRemark, String idNumber) {
        startAdvancedResultWithFlag(context, contextId, origin, target, appsheetSerialNo, changeStateValue, videoVerifyFlagValue, cardidRemark, bankRecordRemark, vedioRemark, cardIdUrl, bankRecordUrl, vedioUrl, false, verifyModeType, faceRecognationRemark, idNumber);

    }

    /**
     * Puts every value unconditionally except verifyModeType, which is skipped when null. idNumber
     * is put even when null, unlike the Extras-based launchers.
     */
    public static void startAdvancedResultWithFlag(Context context, String contextId, BankInfo origin, BankInfo target, String appsheetSerialNo, int changeStateValue, int videoVerifyFlagValue, String cardidRemark, String bankRecordRemark, String vedioRemark, String cardIdUrl, String bankRecordUrl, String vedioUrl, boolean typeIsWhite, String verifyModeType, String faceRecognationRemark, String idNumber) {
        FundNavigator.notifyGoBack(context);
        Intent intent = new Intent(context, FundChangeCardAdvancedResultActivity.class);

        intent.putExtra(contextIdKey, contextId);
        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);

        intent.putExtra(changeStateKey, changeStateValue);
        intent.putExtra(appsheetSerialnoKey, appsheetSerialNo);
        intent.putExtra(videoVerifyFlagKey, videoVerifyFlagValue);

        intent.putExtra(cardIdRemarkKey, cardidRemark);
        intent.putExtra(bankRecordRemarkKey, bankRecordRemark);
        intent.putExtra(vedioRemarkKey, vedioRemark);
        intent.putExtra(cardIdUrlKey, cardIdUrl);
        intent.putExtra(bankRecordUrlKey, bankRecordUrl);
        intent.putExtra(vedioUrlKey, vedioUrl);
        intent.putExtra(typeIsWhiteKey, typeIsWhite);
        if (verifyModeType != null) {
            intent.putExtra(verifyModeTypeKey, verifyModeType);
        }
        intent.putExtra(faceRecognitionRemarkKey, faceRecognationRemark);
        intent.putExtra(idNumberKey, idNumber);

        context.startActivity(intent);
    }

    /**
     * 带着换卡状态和视频审核标志开启换卡结果页
     */
    public static void startAdvancedResultWithStatus(Activity activity, int changeStateValue, int videoVerifyFlagValue, String verifyModeType) {
        // Starts the result screen with only the given state, video flag and verify mode, plus the
        // two cards from the current Intent. Context id, serial number, remarks and URLs are not
        // forwarded.
        FundNavigator.notifyGoBack(activity);
        Intent currentIntent = activity.getIntent();


        BankInfo origin = null, target = null;

        origin = (BankInfo) currentIntent.getSerializableExtra("origin_card");
        target = (BankInfo) currentIntent.getSerializableExtra("target_card");

        Intent intent = new Intent(activity, FundChangeCardAdvancedResultActivity.class);

        intent.putExtra(changeStateKey, changeStateValue);
        intent.putExtra(videoVerifyFlagKey, videoVerifyFlagValue);

        if (verifyModeType != null) {
            intent.putExtra(verifyModeTypeKey, verifyModeType);
        }

        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);

        activity.startActivity(intent);
    }

    /**
     * 带着换卡状态和审核备注开启换卡结果页，并显示完成结果
     */
    public static void startAdvancedResultWithRemark(Activity activity, int changeStateValue
            , String verifyModeType, String faceRecognationRemark, String cardIdRemark) {
        // Result-screen variant that fixes the video flag at 0 and sets show_result_complete to
        // true, alongside the given id-card and face-recognition remarks and the carried cards.
        FundNavigator.notifyGoBack(activity);
        Intent currentIntent = activity.getIntent();

        BankInfo origin = null, target = null;

        origin = (BankInfo) currentIntent.getSerializableExtra("origin_card");
        target = (BankInfo) currentIntent.getSerializableExtra("target_card");

        Intent intent = new Intent(activity, FundChangeCardAdvancedResultActivity.class);

        intent.putExtra(changeStateKey, changeStateValue);
        intent.putExtra(videoVerifyFlagKey, 0);

        if (verifyModeType != null) {
            intent.putExtra(verifyModeTypeKey, verifyModeType);
        }

        intent.putExtra(cardIdRemarkKey, cardIdRemark);
        intent.putExtra(faceRecognitionRemarkKey, faceRecognationRemark);

        intent.putExtra("origin_card", origin);
        intent.putExtra("target_card", target);
        intent.putExtra(showResultCompleteKey, true);

        activity.startActivity(intent);
    }

    /**
     * 分组上传图片，每组最多5张
     */
    public static void uploadImages(final Activity activity, List<String> uploads, final FundCallBack<ArrayList<String>> callback) throws Exception {

        // Number of batches of at most five images, rounded up. Twelve paths give ceil(12 / 5.0) =
        // 3 batches of 5, 5 and 2. An empty list gives 0 batches and goes straight to onSuccess
        // with an empty list.
        int groupCount = (int) Math.ceil(uploads.size() / 5.0);
        // One parameter table, filled once by TradeParamUtil, is sent unchanged with every batch.
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        param.put("ImageType", String.valueOf(1));
        param.put("Ip", CommonUtils.getIpAddress2(activity));

        param = TradeParamUtil.fillTradeParams(activity, param, false);
        final Hashtable<String, String> finalParam = param;
        // count indexes uploads across all batches and is never reset, so each inner loop resumes
        // where the previous batch stopped.
        int count = 0;
        final ArrayList<String> finData = new ArrayList<String>();
        for (int i = 0; i < groupCount; i++) {
            List<byte[]> inputs = new ArrayList<byte[]>();
            List<String> names = new ArrayList<String>();
            // Each batch ends after five images or at the end of the list, whichever comes first.
            for (int j = 0; count < uploads.size() && j < 5; count++, j++) {
                String upload = uploads.get(count);
                try {
                    // Each image is compressed by FundBarImageUploader with the argument 200 and
                    // its bytes held in memory; its upload name swaps .image for .jpg.
                    inputs.add(FundBarImageUploader.compressImage(upload, 200, false).getData());
                    names.add(upload.replace(".image", ".jpg"));
                } catch (Exception ex) {
                    // A failed compression reports a fixed error on the UI thread and abandons the
                    // whole upload. URLs from batches already sent are never delivered.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError(null, new Exception("上传失败，请检查图片是否合法"));
                        }
                    });
                    return;
                }
            }
            // The post returns the response body directly, so batches are sent one after another
            // on the calling thread. Every callback is posted with runOnUiThread, so callbacks run
            // on the UI thread whichever thread calls this.
            String response = MultipartHttpClient.postMultipartFiles(FundApiUrls.uploadImageUrl,
                    finalParam, names, inputs);
            FundLogger.debug(response);
            try {
                final JSONObject data = new JSONObject(response);
                // A successful batch appends the entries of Data.UploadFiles in server order, so
                // finData keeps batch order.
                if (data.optBoolean("Success")) {
                    JSONArray files = data.getJSONObject("Data").getJSONArray(
                            "UploadFiles");
                    for (int j = 0; j < files.length(); j++) {
                        finData.add(files.optString(j));
                    }
                } else {

                    // An unsuccessful reply reports the server's FirstError text and stops; later
                    // batches are not sent.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError(null,
                                    new Exception(data.optString("FirstError")));
                        }
                    });
                    return;
                }
            } catch (Exception ex) {
                Logger2.log("UploadImage Failed:" + ex.getMessage());
                // An unparseable response, or one missing Data or UploadFiles, is logged and
                // reported with a null exception, so onError must accept null.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onError(null, null);
                    }
                });
                return;
            }
        }
        // Reached only after every batch succeeded; onSuccess fires once with all returned entries
        // together.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(finData);
            }
        });
    }

    /**
     * 开始换卡
     *
     * @param cardIdUrl        身份证照url
     * @param bankTransactUrl  银行流水照url
     * @param videoUrl         视频url
     */
    public static void submitChangeCard(final Activity activity, BankInfo origin, BankInfo target, String cardIdUrl, String bankTransactUrl,
                                        String videoUrl, int isVideoAudit, boolean isFaceRecogntion, final FundCallBack<String> callBack) {

        // origin and target must be non-null because their account and card numbers are read
        // directly. ContextID comes from the calling activity's Intent.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put("ContextID", activity.getIntent().getStringExtra(contextIdKey));
        params.put("OriginalBankAccountNo", origin.getAccountNo());
        params.put("OriginalBankCardNo", origin.getBankCardNo());
        params.put("NewBankAccountNo", target.getAccountNo());
        params.put("NewBankCardNo", target.getBankCardNo());
        // Each URL parameter is only sent when non-empty, so the server sees an absent value and
        // an empty one the same way.
        if (!DisplayFormatUtil.isEmpty(cardIdUrl)) {
            params.put("CardIdUrl", cardIdUrl);
        }
        if (!DisplayFormatUtil.isEmpty(bankTransactUrl)) {
            params.put("BankRecordUrl", bankTransactUrl);
        }
        if (!DisplayFormatUtil.isEmpty(videoUrl)) {
            params.put("VideoUrl", videoUrl);
        }
        // The face-recognition flag is sent as the text true or false.
        params.put("IsVideoAudit", String.valueOf(isVideoAudit));
        params.put("IsFaceRecognition", isFaceRecogntion + "");

        params = TradeParamUtil.fillTradeParams(activity, params, false);
        // The form is posted through the Retrofit FundApi service. FundCall routes the outcome to
        // the callback below.
        Call call = FundRetrofit.getService(FundApi.class).postForm(FundApiUrls.changeCardV2Url, params);
        FundCall<String> fundCall = new FundCall<String>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // On success, the shared-preferences entry keyed by this application's serial
                    // number is removed and the changecard cache tag is cleared, both before the
                    // caller is told.
                    if (json.optBoolean("Success")) {
                        String appsheetSerialNo = activity.getIntent().getStringExtra(appsheetSerialnoKey);
                        if (!TextUtils.isEmpty(appsheetSerialNo)) {
                            SharedPrefsHelper.getPreferences(activity).edit().remove(appsheetSerialNo).apply();
                        }
                        CacheManager.getInstance().removeTag("changecard");
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    } else {
                        // A reply without Success becomes an error carrying FirstError, and a JSON
                        // parse failure passes its exception on. Every path checks callBack for
                        // null, so callers may omit it.
                        if (callBack != null) {
                            callBack.onError(null, new Exception(json.optString("FirstError")));
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onError(null, e);
                    }
                }

            }

            @Override
            public void onError(Response response, Throwable e) {
                // Transport errors pass straight through with the raw response.
                if (callBack != null) {
                    callBack.onError(response, e);
                }
            }
        });
        // Asynchronous: returns before the request completes, and the outcome arrives only through
        // the callback.
        fundCall.enqueue();
    }

    /**
     * Appends a comma after each entry, then drops the last one: [a, b, c] builds a,b,c, and the
     * substring returns a,b,c. Null or empty input returns an empty string early, which also keeps
     * substring from receiving -1.
     */
    public static String joinUrls(ArrayList<String> urls) {
        if (urls == null || urls.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        for (String url : urls) {
            builder.append(url);
            builder.append(',');
        }
        return builder.substring(0, builder.length() - 1);
    }


    /**
     * 上传人脸识别图片
     *
     * @param uploads  上传的本地人脸识别照片路径
     * @param callback 接口回调
     */
    public static void uploadFaceRecognition(final Activity activity, final String idNumber,
                                             final String name,
                                             final List<String> uploads,
                                             final FundRxCallBack callback) {
        // Sends the user id, recognition id number and name, filled out by TradeParamUtil, in a
        // single multipart post.
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        param.put("IDNumber", idNumber);
        param.put("UserName", name);

        param = TradeParamUtil.fillTradeParams(activity, param, false);
        List<byte[]> inputs = new ArrayList<byte[]>();
        List<String> names = new ArrayList<String>();
        List<String> paramnames = new ArrayList<String>();
        // Two fixed multipart field names are passed to postMultipart alongside the file names and
        // image bytes.
        paramnames.add("IdCardPhoto");
        paramnames.add("LivingPhoto");

        // All images are compressed before anything is sent; a single failure reports a fixed
        // error on the UI thread and returns without posting.
        for (int i = 0; i < uploads.size(); i++) {
            String upload = uploads.get(i);
            try {
                inputs.add(FundBarImageUploader.compressImage(upload, 200, false).getData());
                names.add(upload.replace(".image", ".jpg"));
            } catch (Exception ex) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onError(null, new Exception("上传失败，请检查图片是否合法"));
                    }
                });
                return;
            }
        }

        // The endpoint is UrlConfig.tradeApiExUrl plus a fixed path. The outcome reaches callback
        // through FundBarImageUploader.postMultipart.
        FundBarImageUploader.postMultipart(activity, UrlConfig.tradeApiExUrl + "upload/home/FaceRecognition", param,
                paramnames, names, inputs, callback);

    }
}
