/*
 * Connects an H5 account-opening page to native photo capture, gallery picking, ID card scanning,
 * face capture and video sessions, and reports each outcome back by running JavaScript in the
 * page. The JavaScript-facing methods store request values in the shared OpenAccParams singleton.
 * On API 23+ they then ask the hosting BaseActivity for a runtime permission, handing it a Handler
 * that continues the flow when message 0 arrives; on older releases they start the activity
 * directly. Results come back through onActivityResult (request codes 200, 1 and 201), onResume,
 * or the scan listener. Images pass through doImageUpload to FileUploader, whose callbacks run
 * chosePhoto() and then the page function held in callbackName, sending the accumulated idCardInfo
 * along.
 */
package com.elveza.android.kaihu.jsbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bairuitech.activity.VideoPreviewActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.hk.activity.HkKaihuFrameActivity;
import com.elveza.android.hk.bean.LinkFaceData;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.kaihu.util.KaihuLogger;
import com.elveza.android.kaihu.util.KaihuToast;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.util.FileChooserHelper;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.openacc.activity.AnyChatLoginActivity;
import com.elveza.android.openacc.data.OpenAccParams;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.Logger;
import com.elveza.android.util.Logger2;
import com.elveza.linkface.beans.IdCardRecognitionResult;
import com.elveza.linkface.beans.LFIdCardInfo;
import com.elveza.linkface.beans.RecognitionResult;
import com.elveza.linkface.manager.ScanManager;
import com.elveza.linkface.util.LFConstants;
import com.elveza.sdk.http.FileUploader;
import com.elveza.server.kaihu.config.KaihuServerUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kaihu web view presenter
 */
public class KaihuWebPresenter extends BasePresenter implements H5Bridge {

    /**
     * Page function used for upload results; each native open* method resets callbackName to it,
     * and emH5CustomCamera may replace it with the page's own "callback" value.
     */
    private static final String defaultCallback = "getphoto";

    /**
     * Assigned only in the two-way video branch of startAnyChatVideo, so onDestroy must null-check
     * it before touching it.
     */
    private com.bairuitech.a.a anyChatHelper;

    /**
     * Given to the hosting BaseActivity by openLocalCamera. Message 0 raises the inherited
     * isHandleUploadImage flag before opening the camera chooser, so the chosen file is later
     * uploaded through isHandleImageUpload; other message codes are ignored.
     */
    private Handler cameraPermissionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isHandleUploadImage = true;
                    FileChooserHelper.openChooser(mH5WebView.getActivity(), FileChooserHelper.MODE_CAMERA, false);
                    break;
            }
        }

    };

    /**
     * Shared by every request, so a later request replaces the function before an earlier upload
     * reports back.
     */
    private String callbackName = defaultCallback;

    /**
     * Given to the BaseActivity by emH5CustomCamera; message 0 opens the take-photo screen, whose
     * result returns under request code 200.
     */
    private Handler takePhotoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openTakePhotoActivity();
                    break;
            }
        }

    };

    /**
     * Message 0 resumes the video start with the JSON saved in pendingVideoJson by
     * openAnyChatVideo.
     */
    private Handler videoPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startAnyChatVideo(pendingVideoJson);
                    break;
            }
        }
    };
    /**
     * Written only on the API 23+ path, before the permission request; a second call made before
     * the grant replaces the first JSON.
     */
    String pendingVideoJson;

    public KaihuWebPresenter(H5View h5View) {
        super(h5View, H5Bridge.class);
        // Registration is wrapped in a Throwable catch, so the presenter is still built when
        // ScanManager fails, and only the message is logged.
        try {
            ScanManager.getInstance().register();
        } catch (Throwable e) {
            Logger.error("KaihuWebPresenter", e.getMessage());
        }
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled. Code 200 is the take-photo screen, code 201
     * is HkKaihuFrameActivity from openLinkFace, and code 1 reports a video session through
     * OutVideo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.error("KaihuWebPresenter", "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // Passing false makes getUploadUrl pick the upload URL, not the local one.
                    uploadImage(data.getStringExtra("filepath"), false);
                    break;
                case 1: {
                    /*videoPath	视频路径
                    type		视频过程中断网续连接出现的状况*/

                    String videoPath = data.getStringExtra("videoPath");
                    String type = data.getStringExtra("type");
                    StringBuilder sb = new StringBuilder();

                    // Each argument is quoted by jsString, and a null path or type becomes ""
                    // instead of the text null. For example, uid u1, a null path and type 3 give
                    // OutVideo("u1","","3").
                    sb.append("OutVideo(")
                            .append(jsString(OpenAccParams.getInstance().getUid()))
                            .append(",")
                            .append(jsString(videoPath == null ? "" : videoPath))
                            .append(",")
                            .append(jsString(type == null ? "" : type))
                            .append(")");

                    String js = sb.toString();

                    Logger.debug("KaihuWebPresenter", "onActivityResult 双向开户  correct js:" + js);

                    mH5WebView.executeJs(js);
                }
                break;
                case 201: {
                    // For code 201 the page sees '1' on OK and '0' on cancel, with no uid.
                    String js = "OutVideo('1')";
                    Logger.debug("KaihuWebPresenter", "onActivityResult 港股刷脸  cancel  js:" + js);
                    mH5WebView.executeJs(js);
                }
                break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {

                case 1: {
                    // A cancelled session still reports the uid, with an empty path and the fixed
                    // type '12'.
                    String js = "OutVideo(" + jsString(OpenAccParams.getInstance().getUid()) + ",'','12')";
                    Logger.debug("KaihuWebPresenter", "onActivityResult 双向开户  cancel  js:" + js);
                    mH5WebView.executeJs(js);
                }
                break;
                case 201: {
                    String js = "OutVideo('0')";
                    Logger.debug("KaihuWebPresenter", "onActivityResult 港股刷脸  cancel  js:" + js);
                    mH5WebView.executeJs(js);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is reset to 0 before the call is sent, so OutVideo fires once per matching
        // return and not on every later resume.
        if (OpenAccParams.getInstance().getVideoState() == 6) {
            OpenAccParams.getInstance().setVideoState(0);
            String js = "OutVideo(" + jsString(OpenAccParams.getInstance().getUid()) + "," + jsString(OpenAccParams.getInstance().getVideoPath()) + "," + jsString(OpenAccParams.getInstance().getVideoType()) + ")";
            Logger.debug("KaihuWebPresenter", "onResume  js:" + js);
            mH5WebView.executeJs(js);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper's a() runs only when its b() returns true; when no two-way video was started
        // the field is null and this is skipped.
        if (anyChatHelper != null) {
            if (anyChatHelper.b()) {
                Logger.debug("KaihuWebPresenter", "登出Anychat");
                anyChatHelper.a();
            }
        }
        // Pairs with the register call in the constructor.
        ScanManager.getInstance().unregister();
    }

    @Override
    public boolean isHandleImageUpload(boolean isAngelModifyEmpty, String filePath, boolean isPathEmpty) {
        if (isHandleUploadImage) {
            uploadImage(filePath, true);
        }
        return isHandleUploadImage;
    }

    /**
     * The imgType argument is stored as the uid. A mode of 1 scans the front side, and any other
     * value scans the rear. faceUrl becomes the local upload URL used for gallery or camera
     * channel results, while uploadUrl serves scan-channel results.
     */
    @Override
    public void openLocalIDScanner(String imgType, String hasdcode, int mode, String uploadUrl, String faceUrl) {

        Logger.info("KaihuWebPresenter", "openLocalIDScanner " + imgType + " " + hasdcode + " " + mode + " " + uploadUrl + " " + faceUrl);
        OpenAccParams.getInstance().setUid(imgType);
        OpenAccParams.getInstance().setHashcode(hasdcode);
        OpenAccParams.getInstance().setPhotoType(String.valueOf(mode));
        OpenAccParams.getInstance().setUploadUrl(uploadUrl);
        OpenAccParams.getInstance().setLocalUploadUrl(faceUrl);
        callbackName = defaultCallback;
        // 前后置摄像头使用mode的数据
        startLinkFaceRecognition(mode == 1);
    }

    /**
     * Sets only the local upload URL, which matches the isModify=true upload that
     * isHandleImageUpload performs.
     */
    @Override
    public void openLocalCamera(String imgType, String hasdcode, int mode, String uploadUrl) {
        Logger.info("KaihuWebPresenter", "openLocalCamera " + imgType + " " + hasdcode + " " + mode + " " + uploadUrl);
        OpenAccParams.getInstance().setUid(imgType);
        OpenAccParams.getInstance().setHashcode(hasdcode);
        OpenAccParams.getInstance().setPhotoType(String.valueOf(mode));
        OpenAccParams.getInstance().setLocalUploadUrl(uploadUrl);
        callbackName = defaultCallback;
        // On API 23+ the chooser opens only after cameraPermissionHandler receives message 0 from
        // the activity.
        if (Build.VERSION.SDK_INT >= 23) {//android M 需要动态申请权限
            ((BaseActivity) mH5WebView.getActivity()).setCameraHandler(cameraPermissionHandler);
            ((BaseActivity) mH5WebView.getActivity()).requestCameraPermission();
        } else {
            isHandleUploadImage = true;
            FileChooserHelper.openChooser(mH5WebView.getActivity(), FileChooserHelper.MODE_CAMERA, false);
        }
    }

    @Override
    public void openLocalGallery(String imgType, String hasdcode, int mode, String uploadUrl) {
        Logger.info("KaihuWebPresenter", "openLocalGallery " + imgType + " " + hasdcode + " " + mode + " " + uploadUrl);
        OpenAccParams.getInstance().setUid(imgType);
        OpenAccParams.getInstance().setHashcode(hasdcode);
        OpenAccParams.getInstance().setPhotoType(String.valueOf(mode));
        OpenAccParams.getInstance().setLocalUploadUrl(uploadUrl);
        callbackName = defaultCallback;
        // The flag must be set before the gallery opens so that the picked file is routed to
        // uploadImage.
        isHandleUploadImage = true;
        FileChooserHelper.openGallery(mH5WebView.getActivity());
    }


    @Override
    @JavascriptInterface
    public void openAnyChatVideo(final String param_json) {
        // On API 23+ the JSON is held until the permission grant; below that the session starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {//android M 需要动态申请权限
            pendingVideoJson = param_json;
            ((BaseActivity) mH5WebView.getActivity()).setVideoHandler(videoPermissionHandler);
            ((BaseActivity) mH5WebView.getActivity()).requestVideoPermission();
        } else {
            startAnyChatVideo(param_json);
        }
    }

    @Override
    @JavascriptInterface
    public void playVideo(final String videoPath) {
        // Posted to mUIHandler because JavascriptInterface calls arrive on a WebView background
        // thread, while starting an activity belongs on the UI thread.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mH5WebView.getActivity(), VideoPreviewActivity.class);
                intent.putExtra("videoPath", videoPath);
                mH5WebView.getActivity().startActivity(intent);
            }
        });

    }

    @Override
    @JavascriptInterface
    public void emH5CustomCamera(String json) {
        Logger.info("KaihuWebPresenter", "emH5CustomCamera   json" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String imgType = jsonObject.optString("photoType");
            String hasdcode = jsonObject.optString("hashCode");
            String uid = jsonObject.optString("userID");
            String uploadUrl = jsonObject.optString("uploadUrl");//上传url
            // For example, {"callback":"onPic"} makes a successful upload call onPic(type, result,
            // idCardJson).
            callbackName = jsonObject.optString("callback", defaultCallback);
            OpenAccParams.getInstance().setUid(uid);
            OpenAccParams.getInstance().setHashcode(hasdcode);
            OpenAccParams.getInstance().setPhotoType(imgType);
            OpenAccParams.getInstance().setUploadUrl(uploadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //首先检查权限
        if (Build.VERSION.SDK_INT >= 23) {//android M 需要动态申请权限
            ((BaseActivity) mH5WebView.getActivity()).setCameraHandler(takePhotoHandler);
            ((BaseActivity) mH5WebView.getActivity()).requestCameraPermission();
        } else {
            openTakePhotoActivity();
        }
    }

    @Override
    public void openLinkFace(String json) {
        Logger.debug("KaihuWebPresenter", "openLinkFace : json = " + json);

        LinkFaceData data = GsonUtil.fromJson(json, LinkFaceData.class);

        if (data != null) {
            //刷脸上传地址，需要拼接type
            KaihuServerUrls.videoSubmitUrl = data.getSubmitVideoURL() + "?type=" + data.getVideoType();

            KaihuServerUrls.photoSubmitUrl = data.getSubmitPhotoURL() + "?type=" + data.getPhotoType();

            KaihuServerUrls.signatureSubmitUrl = data.getSubmitPhotoURL() + "?type=" + data.getSignatureType();

            KaihuLogger.getInstance().info("hash=" + data.getUid() + " ; randomCode=" + data.getRandomCode());
        } else {
            KaihuServerUrls.videoSubmitUrl = "";
            KaihuServerUrls.photoSubmitUrl = "";
            KaihuServerUrls.signatureSubmitUrl = "";
            KaihuLogger.getInstance().info("");
        }

        Intent intent = new Intent(AppContext.getContext(), HkKaihuFrameActivity.class);
        // Its result is handled under code 201 in onActivityResult.
        mH5WebView.getActivity().startActivityForResult(intent, 201);
    }

    /**
     * 打开拍照界面
     */
    private void openTakePhotoActivity() {
        Intent intent = new Intent();
        // The activity is named by a string, so a rename of that class is not caught at compile
        // time. Its result returns under code 200 with a "filepath" extra.
        intent.setClassName(AppContext.getContext(), "com.elveza.android.kaihu.activity.KaihuTakePhotoActivity");
        mH5WebView.getActivity().startActivityForResult(intent, 200);
    }

    /**
     * Reads connection and session values with optString and optInt defaults. A videotype of -1
     * starts one-way video through AnyChatLoginActivity, 82 starts two-way video through the
     * com.bairuitech.a helpers, and any other value does nothing.
     */
    private void startAnyChatVideo(final String param_json) {
        Logger.info("KaihuWebPresenter", "openAnyChatVideo  param_json received");
        JSONObject json;
        try {
            json = new JSONObject(param_json);
            String mStrName = json.optString("uid", "test");
            String mStrPass = json.optString("password", "123456");
            String mIP = json.optString("ip", "video.example");
            int mPort = json.optInt("port", 8906);
            String mHint = json.optString("text", "");
            int mStartTime = json.optInt("stratTime", 5);
            int mEndTime = json.optInt("endTime", 15);
            String mUsername = json.optString("userName", "");
            String hashcode = json.optString("hashcode", "");
            String photoURL = json.optString("photoURL", "http://account.example");
            int videotype = json.optInt("videotype", -1); // videotype	视频类型
            int queueid = json.optInt("queueid", -1); // queueid	排队ID
            int areaid = json.optInt("areaid", -1); // areaid	坐席内部排队ID
            String appointment = json.optString("appointment", ""); //appointment	邀约ID

            // -1 is the optInt fallback, so a missing or non-numeric videotype also lands here.
            if (videotype == -1) {//单向视频
                // These OpenAccParams values later feed buildUploadParams and getUploadUrl, so the
                // one-way flow uploads with this uid, hashcode and photoURL.
                OpenAccParams.getInstance().setUid(mStrName);
                OpenAccParams.getInstance().setPassword(mStrPass);
                OpenAccParams.getInstance().setHashcode(hashcode);
                OpenAccParams.getInstance().setUploadUrl(photoURL);
                Intent intent = new Intent();
                intent.setClass(AppContext.getContext(), AnyChatLoginActivity.class);
                intent.putExtra("mStrName", mStrName);
                intent.putExtra("mStrPass", mStrPass);
                intent.putExtra("mIP", mIP);
                intent.putExtra("mPort", mPort);
                intent.putExtra("mHint", mHint);
                intent.putExtra("mStartTime", mStartTime);
                intent.putExtra("mEndTime", mEndTime);
                mH5WebView.getActivity().startActivity(intent);
                Logger.info("KaihuWebPresenter", "openAnyChatVideo  单向视频");
            } else if (videotype == 82) {//双向视频
                anyChatHelper = new com.bairuitech.a.a(mH5WebView.getActivity());
                OpenAccParams.getInstance().setUid(mStrName);
                com.bairuitech.a.b logHelper = com.bairuitech.a.b.b(mH5WebView.getActivity());
                logHelper.a(mH5WebView.getActivity());
                logHelper.d(mStrName);
                logHelper.c(areaid);

                logHelper.e(appointment);
                logHelper.g();
                // Of this handler's messages, only 101 changes the loading view shown at the end
                // of this branch.
                logHelper.a(mIP, mPort, mStrName, mStrPass, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 101:
                                mH5WebView.showLoading(8, "");
                                break;

                            default:
                                break;
                        }
                    }
                }, queueid);

                logHelper.b(photoURL);
                logHelper.a(hashcode);

                Logger.info("KaihuWebPresenter", "openAnyChatVideo  双向视频");
                // The spinner is shown after the start calls return.
                mH5WebView.showLoading(ProgressDialog.STYLE_SPINNER, "正在启动，请稍候...");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accumulates results across scans: front scans fill identity fields and rear scans fill
     * authority and validity fields. After both sides are scanned, every callback sends all of
     * them, and values from an earlier scan remain until overwritten.
     */
    private IdCardInfo idCardInfo = new IdCardInfo();

    private void startLinkFaceRecognition(boolean isFront) {
        // The listener ignores a null result and shows a toast for an unsuccessful one. A
        // successful result is cast to IdCardRecognitionResult and routed by its channel.
        ScanManager.getInstance().startIdCardScan(mH5WebView.getActivity(), isFront ?
                LFConstants.RECOG_MODE.FRONT : LFConstants.RECOG_MODE.REAR
                , new ScanManager.ScanResultListener() {
                    @Override
                    public void onResult(RecognitionResult result) {
                        Logger2.error("KAIHU", result + ">>>>>>>1111>>>>>>");
                        if (result != null) {
                            if (result.isSuccess()) {
                                IdCardRecognitionResult scanResult = (IdCardRecognitionResult) result;
                                if (scanResult.getChannel() == LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL || scanResult.getChannel() == LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL) {
                                    String selectedImagePath = result.getImagePath();
                                    Logger.error("KaihuWebPresenter", "onActivityResult image get from local");
                                    // Gallery or camera picks upload with true, meaning the local
                                    // upload URL (faceUrl from openLocalIDScanner).
                                    uploadImage(selectedImagePath, true);
                                } else if (scanResult.getChannel() == LFConstants.RECOG_CHANNEL.SCAN_CHANNEL) {
                                    Logger.error("ScanDebug", "scan json:" + scanResult);
                                    String jpgPath = scanResult.getImagePath();
                                    LFIdCardInfo info = scanResult.getIdCardInfo();
                                    if (info != null) {
                                        fillIdCardInfo(info);
                                    }
                                    // Scan results first merge the recognised fields, then upload
                                    // with false, meaning the upload URL.
                                    uploadImage(jpgPath, false);
                                }
                            } else {
                                KaihuToast.show(AppContext.getContext(), "扫描失败，请手动选择相册或者重试");
                            }
                        }
                    }
                });
    }

    private void uploadImage(String imagePath, boolean isModify) {
        // isModify becomes doImageUpload's isPathEmpty and so selects the URL; the other two flags
        // are passed as false.
        doImageUpload(imagePath, false, false, isModify);
    }

    private void doImageUpload(String filePath, final boolean isAngelModifyEmpty, final boolean isFrontSide, boolean isPathEmpty) {
        Logger2.debug("doImageUpdate...");
        // Despite its name, imgType holds the target URL, which is FileUploader's first argument.
        String imgType = getUploadUrl(isPathEmpty);
        FileUploader uploader = new FileUploader(imgType, buildUploadParams(), filePath, new FileUploader.UploadListener() {

            @Override
            public void onStart() {
                callChosePhotoJs();
            }

            @Override
            public void onResult(boolean isSuccess, String resultInfo) {
                onImageUploaded(isSuccess, resultInfo, isAngelModifyEmpty, isFrontSide);
            }
        });

        // onStart calls chosePhoto() in the page before the result callback reports success or
        // failure.
        uploader.upload();

    }

    /**
     * true selects the local upload URL, written by openLocalCamera, openLocalGallery and
     * openLocalIDScanner; false selects the upload URL, written by openLocalIDScanner,
     * emH5CustomCamera and one-way video.
     */
    private String getUploadUrl(boolean isPathEmpty) {
        return isPathEmpty ? OpenAccParams.getInstance().getLocalUploadUrl() :
                OpenAccParams.getInstance().getUploadUrl();
    }

    /**
     * The values are read from OpenAccParams at upload time, so they reflect whichever request
     * wrote them last.
     */
    private HashMap<String, Object> buildUploadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", OpenAccParams.getInstance().getUid());
        params.put("hashcode", OpenAccParams.getInstance().getHashcode());
        params.put("type", OpenAccParams.getInstance().getPhotoType());
        return params;
    }

    private void callChosePhotoJs() {
        mH5WebView.executeJs("chosePhoto()");

    }

    /**
     * Success needs a successful upload, a non-empty body and a non-zero integer "Status". For
     * example, {"Status":1} sends the raw body to callbackName, while {"Status":0}, a missing
     * Status (getInt throws) or a non-JSON body all reach the failure call, which passes '' in
     * place of the body.
     */
    private void onImageUploaded(boolean isSuccess, String resultInfo, final boolean isAngelModifyEmpty, final boolean isFrontSide) {
        boolean flag = false;
        try {
            if (isSuccess && !TextUtils.isEmpty(resultInfo)) {
                JSONObject json = new JSONObject(resultInfo);
                int status = json.getInt("Status");
                flag = status != 0;
            }
            if (flag) {
                Logger.debug("KaihuWebPresenter", "file onPostExecute rc:" + resultInfo);
                String js = callbackName + "("
                        + jsString(OpenAccParams.getInstance().getPhotoType())
                        + ","
                        + jsString(resultInfo)
                        + ","
                        + jsString(GsonUtil.toJson(idCardInfo))
                        + ")";


                Logger.debug("KaihuWebPresenter", "js:" + js);
                mH5WebView.executeJs(js);
                mH5WebView.showToast("图片上传成功");
                // modifyInfo runs 500 ms after the main callback, with '1' for the front side and
                // '2' for the rear, plus the current idCardInfo JSON.
                if (isAngelModifyEmpty) {
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String modifyInfoJs = "modifyInfo('" + (isFrontSide ? '1' : '2') + "'," + jsString(GsonUtil.toJson(idCardInfo)) + ")";
                            Logger.error("KaihuWebPresenter", "js:" + modifyInfoJs);
                            mH5WebView.executeJs(modifyInfoJs);
                        }
                    }, 500);
                }
                // Returning here skips the failure callback below.
                return;
            }

        } catch (Exception e) {
            Logger.debug("KaihuWebPresenter", "file onPostExecute e:" + e.toString());
            e.printStackTrace();
            Logger2.error("KaihuWebPresenter", e.toString() + ">>");
        }
        // Reached after any exception or a falsy flag.
        Logger.debug("KaihuWebPresenter", "file onPostExecute 上传失败");
        String js = callbackName + "("
                + jsString(OpenAccParams.getInstance().getPhotoType())
                + ",'',"
                + jsString(GsonUtil.toJson(idCardInfo))
                + ")";
        Logger.debug("KaihuWebPresenter", "js:" + js);
        mH5WebView.executeJs(js);
        mH5WebView.showToast("图片上传失败");
    }

    /**
     * String.valueOf then JSONObject.quote produce a double-quoted, escaped literal, so quotes and
     * line breaks inside a value stay inside the generated call. A null value becomes the literal
     * "null", and a'b becomes "a'b".
     */
    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    private void fillIdCardInfo(LFIdCardInfo info) {
        // Only the scanned side's fields are written, and the other side's values stay as they
        // were.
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
