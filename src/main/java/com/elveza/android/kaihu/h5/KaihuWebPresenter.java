/*
 * Answers calls from the account-opening web page by starting native screens for photos, the
 * gallery, ID card scans, the face check, one-way and two-way video and video preview. It reports
 * outcomes back by running JavaScript in the page, such as OutVideo or the current photo callback.
 * The photo and scan calls first store their arguments in LiveSession, which buildUploadParams and
 * pickUploadUrl read when an image is uploaded. On Android 6 and up, the camera, scan and video
 * calls hand a Handler to BaseActivity and ask for permission, and the work runs when message 0
 * arrives. KaihuSDK starts the video server on demand, and onDestroy stops it.
 */
package com.elveza.android.kaihu.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.hk.activity.HkKaihuFrameActivity;
import com.elveza.android.hk.bean.LinkFaceData;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.util.ActivityResultHelper;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.Logger2;
import com.elveza.linkface.recog.beans.IdCardResult;
import com.elveza.linkface.recog.beans.LFIdCardInfo;
import com.elveza.linkface.recog.beans.RecogResult;
import com.elveza.linkface.recog.b.RecogManager;
import com.elveza.linkface.recog.util.LFConstants;
import com.elveza.lkvideo.activity.SingleRecordDoubleQueueActivity;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;
import com.elveza.lkvideo.activity.VideoPreviewActivity;
import com.elveza.lkvideo.util.DeviceUtil;
import com.elveza.lkvideo.util.LiveSession;
import com.elveza.lkvideo.util.RecordConfig;
import com.elveza.server.kaihu.service.ApiPaths;
import com.elveza.sdk.upload.FileUploader;
import com.elribex.kaihu.KaihuSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户h5页面主控制器
 * <p>
 * 打开本地摄像头拍照功能
 * 打开本地图库
 * 打开AnyChat单向视频功能
 * 打开AnyChat双向视频功能
 * 播放视频
 * 和服务器的断开连接功能
 */
public class KaihuWebPresenter extends BasePlugin implements KaihuJsBridge {

    public static final String TAG = "KaihuWebPresenter";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * screen returned.
     */
    public static final int REQUEST_TAKE_PHOTO = 200;

    public static final int REQUEST_LINK_FACE = 201;

    public static final int REQUEST_SINGLE_VIDEO = 202;

    public static final int REQUEST_DOUBLE_VIDEO = 203;

    private final String defaultCallback = "getphoto"; // 默认的js回调函数，方便复用

    /**
     * Holds the video JSON while permission is being asked, for videoHandler to read; each new
     * video request overwrites it.
     */
    String pendingVideoParam;
    /**
     * openLocalIDScanner, openLocalCamera and openLocalGallery reset this to the default, and
     * emH5CustomCamera sets it from its JSON. onUploadResult uses it as the name of the page
     * function to call.
     */
    private String callback = defaultCallback; // 动态修改的js回调函数

    /**
     * Handed to BaseActivity by openLocalCamera. Message 0 marks a pick as in progress and opens
     * the camera through ActivityResultHelper.
     */
    private Handler cameraHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    processing = true;
                    ActivityResultHelper.start(browserView.getActivity(), ActivityResultHelper.CAMERA_ACTION, false);
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * Handed to BaseActivity by emH5CustomCamera; message 0 opens the custom photo screen.
     */
    private Handler takePhotoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    openTakePhotoActivity();
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * Handed to BaseActivity by openAnyChatVideo; message 0 starts the video from the JSON saved
     * in pendingVideoParam.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    startVideoFromJson(pendingVideoParam);
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Collects recognized card fields across scans and goes into every upload callback as JSON.
     * Nothing in this class clears it, so a back-side scan keeps the front fields from an earlier
     * scan.
     */
    private IdCardInfo idCardInfo = new IdCardInfo();

    public KaihuWebPresenter(H5ActivityView view) {
        super(view, KaihuJsBridge.class);

        // Any Throwable from registering, errors included, is only logged, so the presenter is
        // still built without card recognition.
        try {
            RecogManager.getInstance().register();
        } catch (Throwable throwable) {
            DebugLog.error(TAG, throwable.getMessage());
        }


        KaihuSDK.init(null, true);
        DeviceUtil.init(AppContext.getContext());
    }

    /**
     * Turns screen results into page calls. On RESULT_OK, a photo is uploaded and face or video
     * results become OutVideo calls. On RESULT_CANCELED, only the face and two-way video screens
     * report back, so a cancelled one-way video or photo sends nothing to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        DebugLog.error(TAG, "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    String filePath = data.getStringExtra("filepath");
                    // isFront false sends the upload to the URL in LiveSession's userId:
                    // uploadImage(path, false) calls doUpload(path, false, false, false), which
                    // calls pickUploadUrl(false).
                    uploadImage(filePath, false);
                    break;

                case REQUEST_LINK_FACE:
                    String js = "OutVideo('1')";
                    DebugLog.info(TAG, "onActivityResult 港股刷脸  cancel  js:" + js);
                    browserView.loadUrl(js);
                    break;

                case REQUEST_DOUBLE_VIDEO:
                case REQUEST_SINGLE_VIDEO:
                    String url = data.getStringExtra("videoPath");
                    String close = data.getStringExtra("closeType");
                    // Nulls become empty strings because jsString would otherwise pass the text
                    // null. For example, no videoPath and a closeType of 2 give OutVideo(shareUrl,
                    // "", "2").
                    url = null == url ? "" : url;
                    close = null == close ? "" : close;
                    js = "OutVideo(" + jsString(LiveSession.getInstance().getShareUrl()) + "," + jsString(url) + ","
                            + jsString(close) + ")";
                    DebugLog.info(TAG, "onActivityResult 双向开户  correct js:" + js);
                    browserView.loadUrl(js);
                    break;

                default:
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {


            switch (requestCode) {
                case REQUEST_LINK_FACE:
                    String js = "OutVideo('0')";
                    DebugLog.info(TAG, "onActivityResult 港股刷脸  cancel  js:" + js);
                    browserView.loadUrl(js);
                    break;

                case REQUEST_DOUBLE_VIDEO:
                    // A cancelled two-way video passes the share URL, an empty path and the fixed
                    // close type written here.
                    js = "OutVideo(" + jsString(LiveSession.getInstance().getShareUrl()) + ",'','12')";
                    DebugLog.info(TAG, "onActivityResult 双向开户  cancel  js:" + js);
                    browserView.loadUrl(js);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode is reset to 0 before the page is called, so the OutVideo call is made once and
        // not on every later resume.
        if (LiveSession.getInstance().getMode() == 6) {
            LiveSession.getInstance().setMode(0);
            String js = "OutVideo(" + jsString(LiveSession.getInstance().getShareUrl()) + "," + jsString(LiveSession.getInstance().getCover()) + "," + jsString(LiveSession.getInstance().getNickname()) + ")";
            DebugLog.info(TAG, "onResume  js:" + js);
            browserView.loadUrl(js);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recognition is unregistered and the video server is stopped only if it is connected,
        // matching the register call in the constructor and the startServer calls.
        RecogManager.getInstance().unregister();
        if (KaihuSDK.isServerConnected()) {
            KaihuSDK.stopServer();
        }
    }

    @Override
    public boolean onPermissionRequest(boolean granted, String permission, boolean needRequest) {

        // Returns the processing flag as it is, after starting an upload when the flag is set.
        if (processing) {
            uploadImage(permission, true);
        }
        return processing;
    }


    @Override
    public void openLocalIDScanner(final String hashCode, final String android_id,
                                   final int side, final String phone, final String type) {


        DebugLog.debug(TAG,
                "openLocalIDScanner " + hashCode + " " + android_id + " " + side + " " + phone + " " + type);

        // The five arguments go into LiveSession fields that later uploads read. shareUrl is sent
        // as uid, avatar as hashcode and roomTitle as type. token is the upload URL for gallery
        // and camera results, and userId is the one for scan results.
        LiveSession.getInstance().setShareUrl(hashCode);
        LiveSession.getInstance().setAvatar(android_id);
        LiveSession.getInstance().setRoomTitle(String.valueOf(side));
        LiveSession.getInstance().setUserId(phone);
        LiveSession.getInstance().setToken(type);
        callback = defaultCallback;

        // On Android 6 and up, a new handler captures side and runs the scan when BaseActivity
        // delivers message 0; on older versions the scan starts at once. A side of 1 scans the
        // front of the card, and any other value scans the back.
        if (Build.VERSION.SDK_INT >= 23) {
            ((BaseActivity) browserView.getActivity())
                    .setCameraHandler(new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0: {
                                    startIdScan(side == 1);
                                }
                                break;

                                default:
                                    break;
                            }
                        }
                    });

            ((BaseActivity) browserView.getActivity())
                    .requestCameraPermission();
        }


        else {

            startIdScan(side == 1);
        }
    }


    @Override
    public void openLocalCamera(String hashCode, String android_id, int type, String url) {


        DebugLog.debug(TAG, "openLocalCamera " + hashCode + " " + android_id + " " + type
                + " " + url);

        // Unlike the scanner, this sets only token as an upload URL; userId keeps its last value.
        LiveSession.getInstance().setShareUrl(hashCode);
        LiveSession.getInstance().setAvatar(android_id);
        LiveSession.getInstance().setRoomTitle(String.valueOf(type));
        LiveSession.getInstance().setToken(url);
        callback = defaultCallback;

        if (Build.VERSION.SDK_INT >= 23) {

            ((BaseActivity) browserView.getActivity()).setCameraHandler(cameraHandler);
            ((BaseActivity) browserView.getActivity()).requestCameraPermission();

        } else {


            processing = true;
            ActivityResultHelper.start(browserView.getActivity(), ActivityResultHelper.CAMERA_ACTION, false);
        }
    }

    @Override
    public void openLocalGallery(String hashCode, String android_id, int type, String url) {
        DebugLog.debug(TAG, "openLocalGallery " + hashCode + " " + android_id + " " + type
                + " " + url);

        LiveSession.getInstance().setShareUrl(hashCode);
        LiveSession.getInstance().setAvatar(android_id);
        LiveSession.getInstance().setRoomTitle(String.valueOf(type));
        LiveSession.getInstance().setToken(url);
        callback = defaultCallback;
        // The gallery opens without a permission request on every Android version, with processing
        // set first.
        processing = true;

        ActivityResultHelper.start(browserView.getActivity());
    }

    @JavascriptInterface
    @Override
    public void openAnyChatVideo(String param_json) {


        if (Build.VERSION.SDK_INT >= 23) {  // android 6 及以上需要请求权限


            // Saved for videoHandler, which starts the video when message 0 arrives.
            this.pendingVideoParam = param_json;
            ((BaseActivity) browserView.getActivity()).setVideoHandler(videoHandler);
            ((BaseActivity) browserView.getActivity()).requestVideoPermission();
        } else {  // 低版本无需请求权限

            startVideoFromJson(param_json);
        }
    }

    @JavascriptInterface
    @Override
    public void playVideo(final String videoPath) {
        // Posted to the main thread because the WebView calls JavaScript interface methods on a
        // background thread, not on the UI thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(browserView.getActivity(), VideoPreviewActivity.class);
                intent.putExtra("videoPath", videoPath);
                browserView.getActivity().startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void emH5CustomCamera(String jsonStr) {
        DebugLog.debug(TAG, "emH5CustomCamera   json" + jsonStr);

        try {
            JSONObject json = new JSONObject(jsonStr);
            String photoType = json.optString("photoType");
            String buyerId = json.optString("userID");
            String hashCode = json.optString("hashCode");
            String uploadUrl = json.optString("uploadUrl");
            // A missing callback key falls back to the default name.
            this.callback = json.optString("callback", defaultCallback);

            // JSON values go into LiveSession fields: userID becomes uid, hashCode the hashcode,
            // photoType the type and uploadUrl the userId field. Photos from this screen therefore
            // upload to uploadUrl.
            LiveSession.getInstance().setShareUrl(buyerId);
            LiveSession.getInstance().setAvatar(hashCode);
            LiveSession.getInstance().setRoomTitle(photoType);
            LiveSession.getInstance().setUserId(uploadUrl);

        } catch (JSONException e) {
            // On malformed JSON the fields keep their previous values and the camera still opens.
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 23) {  // android 6 及以上需要请求权限

            ((BaseActivity) browserView.getActivity()).setCameraHandler(takePhotoHandler);
            ((BaseActivity) browserView.getActivity()).requestCameraPermission();
        } else {

            openTakePhotoActivity();
        }
    }

    @Override
    public void openLinkFace(String builtJsonStr) {
        DebugLog.info(TAG, "openLinkFace : json = " + builtJsonStr);

        LinkFaceData faceData = JsonUtils.fromJson(builtJsonStr, LinkFaceData.class);
        if (null != faceData) {
            // Each URL gets its type as a query; for example, submitPhotoURL P with photoType 1
            // gives P?type=1. The values are kept in static ApiPaths fields, so they outlive this
            // presenter.
            ApiPaths.sessionSecret = faceData.getSubmitVideoURL() + "?type=" + faceData.getVideoType();
            ApiPaths.sessionToken = faceData.getSubmitPhotoURL() + "?type=" + faceData.getPhotoType();
            ApiPaths.sessionKey = faceData.getSubmitPhotoURL() + "?type=" + faceData.getSignatureType();

            KaihuDataStore.getInstance().setSource("hash=" + faceData.getUid() + " ; randomCode=" + faceData
                    .getRandomCode());
        } else {
            // Without data, all three URLs and the source are emptied, so no values remain from an
            // earlier call.
            ApiPaths.sessionSecret = "";
            ApiPaths.sessionToken = "";
            ApiPaths.sessionKey = "";

            KaihuDataStore.getInstance().setSource("");
        }
        Intent intent = new Intent(AppContext.getContext(), HkKaihuFrameActivity.class);
        browserView.getActivity().startActivityForResult(intent, REQUEST_LINK_FACE);
    }

    private void openTakePhotoActivity() {
        Intent intent = new Intent();
        // The screen is named by a string, so a renamed class fails only at run time.
        intent.setClassName(AppContext.getContext(), "com.elveza.android.kaihu.activity" +
                ".KaihuTakePhotoActivity");

        browserView.getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }


    /**
     * Reads the video settings, using each key's default when the key is missing, and chooses a
     * path by videotype. -1, the default, is one-way and 82 is two-way; any other value does
     * nothing.
     */
    private void startVideoFromJson(String param_json) {


        DebugLog.debug(TAG, "openAnyChatVideo  param_json:" + param_json);

        try {
            JSONObject json = new JSONObject(param_json);
            String uid = json.optString("uid", "test"); // 缺省时都用test去连接
            String password = json.optString("password", "123456");
            String ip = json.optString("ip", "video.example");
            int port = json.optInt("port", 8906);
            String seat = json.optString("text", "");
            int queueId = json.optInt("stratTime", 5);
            int minute = json.optInt("endTime", 15);
            String client_name = json.optString("userName", "");

            String hashcode = json.optString("hashcode", "");
            String userID = json.optString("photoURL", "http://upload.example");

            int videoType = json.optInt("videotype", -1);

            int queueIndex = json.optInt("queueid", -1);

            int areaId = json.optInt("areaid", -1);

            String userId = json.optString("appointment", "");

            String lkAddr = json.optString("lkaddr", "signal.example");

            String lkPort = json.optString("lkport", "");

            String lkFileAddr = json.optString("lkfileaddr", "");

            String lkFilePort = json.optString("lkfileport", "");

            String lkTurnAddr = json.optString("lkturnaddr", "");

            String lkTurnPort = json.optString("lkturnport", "");

            String lkProtocol = json.optString("lkprotocol", "");


            String httpScheme = "http" + lkProtocol;
            String wsScheme = "ws" + lkProtocol;


            if (videoType == -1) { // 单向视频


                LiveSession.getInstance().setShareUrl(uid);
                LiveSession.getInstance().setPassword(password);

                LiveSession.getInstance().setAvatar(hashcode);
                LiveSession.getInstance().setUserId(userID);
                LiveSession.getInstance().setAnchorId(seat);

                StringBuilder builder = new StringBuilder();
                builder.append(wsScheme);
                builder.append("://");
                builder.append(lkAddr);

                if (!TextUtils.isEmpty(lkPort)) {
                    builder.append(":");
                    builder.append(lkPort);
                }

                builder.append("/WS");


                StringBuilder builder1 = new StringBuilder();
                builder1.append(httpScheme);
                builder1.append("://");
                builder1.append(lkAddr);
                if (!TextUtils.isEmpty(lkPort)) {
                    builder1.append(":");
                    builder1.append(lkPort);
                }

                // The server is started only when it is not yet connected; if it is already
                // connected, the video screen opens without a new start.
                if (!KaihuSDK.isServerConnected() && !KaihuSDK.startServer(builder1.toString(), builder.toString())) {
                    KaihuUtils.showTipDialog(AppContext.getContext(), "连接服务器失败");
                } else {
                    Intent intent = new Intent(AppContext.getContext(),
                            SingleRecordSingleLiveActivity.class);


                    browserView.getActivity().startActivityForResult(intent, REQUEST_SINGLE_VIDEO);
                }

                DebugLog.debug(TAG, "openAnyChatVideo  单向视频");

            } else if (videoType == 82) { // 双向视频


                LiveSession.getInstance().setShareUrl(uid);


                // RecordConfig is a shared instance, filled with this call's values before the
                // screen opens.
                RecordConfig config = RecordConfig.getInstance();

                config.setActivity(browserView.getActivity());
                config.setOutputPath(uid);
                config.setHeight(areaId);

                config.setCoverPath(userId);
                config.setImagePath(userID);
                config.setVideoPath(hashcode);

                config.setCover("YOUR_APP_ID");

                StringBuilder builder = new StringBuilder();
                builder.append(lkProtocol);
                builder.append("://");
                builder.append(lkTurnAddr);
                if (!TextUtils.isEmpty(lkTurnPort)) {
                    builder.append(":");
                    builder.append(lkTurnPort);
                }
                builder.append("/WebRTC");

                config.setTag(builder.toString());
                DebugLog.debug(TAG, "openAnyChatVideo  双向视频");


                // The socket URL here always uses plain ws, whatever lkprotocol holds.
                StringBuilder builder2 = new StringBuilder();
                builder2.append("ws://");
                builder2.append(lkAddr);
                if (!TextUtils.isEmpty(lkPort)) {
                    builder2.append(":");
                    builder2.append(lkPort);
                }
                builder2.append("/WS");


                StringBuilder builder3 = new StringBuilder();
                builder3.append(lkProtocol);
                builder3.append("://");
                builder3.append(lkFileAddr);
                if (!TextUtils.isEmpty(lkFilePort)) {
                    builder3.append(":");
                    builder3.append(lkFilePort);
                }


                // A failed start shows a tip and returns before the screen opens; a server that is
                // already connected is reused.
                if (!KaihuSDK.isServerConnected()) {
                    boolean isSuccess = KaihuSDK.startServer(builder3.toString(), builder2.toString());

                    if (!isSuccess) {
                        KaihuUtils.showTipDialog(AppContext.getContext(), "连接服务器失败");
                        return;
                    }
                }


                Intent intent = new Intent(browserView.getActivity(),
                        SingleRecordDoubleQueueActivity.class);
                intent.putExtra("from", 1);


                browserView.getActivity().startActivityForResult(intent, REQUEST_DOUBLE_VIDEO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startIdScan(final boolean isFront) {
        RecogManager.getInstance().startIdCardScan(browserView.getActivity(), isFront ? LFConstants
                .RECOG_MODE.FRONT : LFConstants.RECOG_MODE.REAR, new RecogManager.ResultListener() {

            @Override
            public void onResult(RecogResult result) {

                Logger2.error("KAIHU", result + ">>>>>>>1111>>>>>>");
                // A null result is dropped without any call to the page.
                if (result == null) {
                    return;
                }

                if (result.isSuccess()) {

                    IdCardResult idCardResult = (IdCardResult) result;
                    LFConstants.RECOG_CHANNEL channel = idCardResult.getChannel();

                    // Gallery and camera results upload with true, which sends them to
                    // LiveSession's token URL. Scan results first copy the card fields and then
                    // upload with false, to the userId URL.
                    if (channel == LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL) {
                        String path = result.getMessage();
                        DebugLog.error(TAG, "onActivityResult image get from local");

                        uploadImage(path, true);
                    } else if (channel == LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL) {
                        String path = result.getMessage();
                        DebugLog.error(TAG, "onActivityResult image get from local");

                        uploadImage(path, true);
                    } else if (channel == LFConstants.RECOG_CHANNEL.SCAN_CHANNEL) {
                        DebugLog.error("troy", "scan json:" + idCardResult);
                        String imagePath = idCardResult.getMessage();

                        LFIdCardInfo lfIdCardInfo = idCardResult.getIdCardInfo();


                        if (null != lfIdCardInfo) {
                            //回传识别信息给客户端
                            fillIdCard(lfIdCardInfo);
                        }

                        uploadImage(imagePath, false);


                    }
                } else {

                    // A failed recognition only shows a tip; the page is not called.
                    KaihuUtils.showTipDialog(AppContext.getContext(), "扫描失败，请手动选择相册或者重试");
                }
            }
        });
    }

    private void uploadImage(String path, boolean isFront) {
        // The flag is passed on as doUpload's last argument, the one that picks the URL;
        // needModify and isFront are always false from here.
        doUpload(path, false, false, isFront);
    }

    private void doUpload(String filePath, final boolean needModify, final boolean isFront, final boolean isFront2) {

        Logger2.debug("doImageUpdate...");

        String uploadUrl = pickUploadUrl(isFront2);

        // The listener sends chosePhoto() to the page when the upload starts and hands the server
        // reply to onUploadResult.
        FileUploader imageUploader = new FileUploader(uploadUrl, buildUploadParams(), filePath, new FileUploader
                .UploadListener2() {

            @Override
            public void onStart() {
                onUploadStart();
            }

            @Override
            public void onResult(boolean success, String rc) {
                onUploadResult(success, rc, needModify, isFront);
            }
        });

        imageUploader.upload();
    }

    private String pickUploadUrl(boolean isFront) {
        // true picks token and false picks userId, both as set by the last open call.
        return isFront ? LiveSession.getInstance().getToken() : LiveSession.getInstance().getUserId();
    }

    private HashMap<String, Object> buildUploadParams() {
        HashMap<String, Object> map = new HashMap<>();
        // The form fields come from LiveSession, so they reflect whichever open method ran last.
        map.put("uid", LiveSession.getInstance().getShareUrl());
        map.put("hashcode", LiveSession.getInstance().getAvatar());
        map.put("type", LiveSession.getInstance().getRoomTitle());
        return map;
    }

    private void onUploadStart() {
        String js = "chosePhoto()";
        browserView.loadUrl(js);
    }

    /**
     * Reads Status from the reply. A nonzero value is success and calls callback(type, reply, card
     * JSON) with a success title. A value of 0 or an empty reply calls it with an empty reply and
     * a failure title. A reply that is not JSON or has no Status throws and lands in the catch,
     * which also reports failure. For example, {"Status":1} gives callback("type",
     * "{\"Status\":1}", card).
     */
    private void onUploadResult(boolean success, String rc, boolean needModify, final boolean isFront) {

        if (success == true) {

            try {
                int status = 0;
                if (!TextUtils.isEmpty(rc)) {
                    JSONObject json = new JSONObject(rc);
                    status = json.getInt("Status");
                }


                if (status != 0) {//[成功]

                    DebugLog.info(TAG, "file onPostExecute rc:" + rc);

                    String js = callback + "(" + jsString(LiveSession.getInstance().getRoomTitle()) + "," + jsString(rc) + "," +
                            jsString(JsonUtils.toJson(idCardInfo)) + ")";

                    DebugLog.info(TAG, "js:" + js);
                    browserView.loadUrl(js);
                    browserView.setTitle("图片上传成功");


                    if (needModify) {
                        mainHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                String js = "modifyInfo('" + (isFront ? 1 : 2) + "'," + jsString(JsonUtils.toJson
                                        (idCardInfo)) + ")";
                                DebugLog.error(TAG, "js:" + js);
                                browserView.loadUrl(js);
                            }
                        }, 500);

                    }
                } else {

                    DebugLog.info(TAG, "file onPostExecute 上传失败");

                    String js = callback + "(" + jsString(LiveSession.getInstance().getRoomTitle()) + ",''," + jsString(JsonUtils.toJson
                            (idCardInfo)) + ")";
                    DebugLog.info(TAG, "js:" + js);
                    browserView.loadUrl(js);
                    browserView.setTitle("图片上传失败");
                }
            } catch (Exception e) {
                DebugLog.info(TAG, "file onPostExecute e:" + e.toString());
                e.printStackTrace();

                Logger2.error(TAG, e.toString() + ">>");

                DebugLog.info(TAG, "file onPostExecute 上传失败");

                String js = "getphoto(" + jsString(LiveSession.getInstance().getRoomTitle()) + ",''," + jsString(JsonUtils.toJson
                        (idCardInfo)) + ")";
                DebugLog.info(TAG, "js:" + js);
                browserView.loadUrl(js);
                browserView.setTitle("图片上传失败");
            }
        } else {
            // A failed upload is reported the same way as a Status of 0.
            String js = callback + "(" + jsString(LiveSession.getInstance().getRoomTitle()) + ",''," + jsString(JsonUtils.toJson
                    (idCardInfo)) + ")";
            DebugLog.info(TAG, "js:" + js);
            browserView.loadUrl(js);
            browserView.setTitle("图片上传失败");
        }
    }

    private static String jsString(String value) {
        // String.valueOf turns null into the text null. JSONObject.quote wraps the value in double
        // quotes and escapes quotes and backslashes, so a"b becomes "a\"b" as a JavaScript string
        // literal.
        return JSONObject.quote(String.valueOf(value));
    }

    private void fillIdCard(LFIdCardInfo info) {

        // Only the scanned side's fields are overwritten; the other side's fields keep what an
        // earlier scan set.
        if (info.isFront()) {


            idCardInfo.setName(info.getName());
            idCardInfo.setSex(info.getSex());
            idCardInfo.setPeople(info.getPeople());
            idCardInfo.setBirthday(info.getBirthday());
            idCardInfo.setAddress(info.getAddress());
            idCardInfo.setId_number(info.getId_number());

        } else {

            idCardInfo.setIssue_authority(info.getIssue_authority());
            idCardInfo.setValidstartdate(info.getValidstartdate());
            idCardInfo.setValidenddate(info.getValidenddate());
        }
    }
}
