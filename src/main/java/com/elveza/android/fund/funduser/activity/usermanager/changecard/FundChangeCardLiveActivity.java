/*
 * Runs the live video verification step of a bank card change. It asks for microphone and camera
 * permission, starts a camera push through AVEMLivePusher, joins a room named after the request
 * id, then follows commands that arrive through MessageManager. Those commands make it take and
 * upload photos, show and upload a signature, rotate the stream or hang up. Push events drive the
 * room entry and hand recorded segment file names to ContinuesVideoUploader; a successful upload
 * is reported to the server and followed by a result query. releasePusher, showFailed and the
 * inRoom, hungUp, pusherActive and destroyed flags decide what the back key, lifecycle callbacks
 * and failures do. From the failure screen the user can skip to the result page, or re-query the
 * change state and return errorReason to the caller.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.funduser.util.PeriodicRequestScheduler;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundSignArea;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.permission.FundPermissionRecordAudio;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.avemlivesdkandroid.AVEMLivePushConfig;
import com.elveza.avemlivesdkandroid.AVEMLivePusher;
import com.elveza.avemlivesdkandroid.IAVEMLivePushListener;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.net.http.ContinuesVideoUploader;
import com.elribex.kaihu.net.http.UploadListener;
import com.elribex.kaihu.net.http.UploadManager;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;
import com.elribex.kaihu.util.KaiHuFileUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 换卡视频上传页面
 */
public class FundChangeCardLiveActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback,
        IAVEMLivePushListener {

    private TextView rightButton; //切换摄像头按钮
    private AVEMLiveVideoView liveVideoView; // 推流界面
    private View errorContainer;
    private TextView errorText;
    private Button retryButton;
    private View loadingContainer;
    private FundSignArea signArea;

    /**
     * Room id from the intent, -1 when the extra is missing; it becomes the room name on
     * PUSH_EVT_PUSH_BEGIN and is sent in the enter-room message.
     */
    private long requestId;
    /**
     * Shown after 工号 in the agent name line and the greeting text.
     */
    private String serviceNo;
    /**
     * Passed to submitChangeCard in onCreate.
     */
    private String sessionKey;
    /**
     * Target of the text message sent when a video upload fails; when null that message is
     * skipped.
     */
    private String chatTarget;
    /**
     * Built around messageReceiver; it sends the enter-room, photo, signature and video messages,
     * and onDestroy unregisters and nulls it, which is why the video upload callbacks check it for
     * null.
     */
    private MessageManager messageManager;
    /**
     * Counts rotate commands; only its value modulo 4 reaches the pusher.
     */
    private int rotateCount; // 旋转次数

    private FundPermissionRecordAudio recordAudioPermission; //麦克风权限申请

    /**
     * Fixed once in onCreate, so every photo in one session overwrites the same file before
     * upload.
     */
    private String photoPath;

    private final String TAG = "FundChangeCardLiveActivity";

    /**
     * Starts true and is cleared only in releasePusher; while true, releasePusher calls leaveRoom
     * and the back key asks for confirmation.
     */
    private boolean inRoom = true; //是否在通话中
    /**
     * Set by the hang-up command and cleared when the video upload succeeds or fails; while set,
     * back warns that leaving stops the upload.
     */
    private boolean hungUp = false; // 是否挂断了

    /**
     * Both are created in startVideoPush, stay null if it never runs, and are not reset to null by
     * releasePusher.
     */
    private AVEMLivePushConfig pushConfig;
    private AVEMLivePusher livePusher;

    /**
     * A socket disconnect tears down the pusher and closes the screen; every command goes to
     * handleCommand.
     */
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {

        @Override
        public void onDisconnect() {
            FundLogger.debug(TAG, "onDisconnect:");
            // Releasing before finish sets destroyed, so onDestroy skips a second release.
            releasePusher();
            finish();
        }

        @Override
        public void onReceiveCMD(CMDRespMsg cmdRespMsg) {
            FundLogger.debug(TAG, "onReceiveCMD");
            handleCommand(cmdRespMsg);

        }
    };

    /**
     * Stream size sent in the enter-room and video-upload messages; startVideoPush sets the same
     * 360 by 640 that it gives the P2P encoder.
     */
    private int pushWidth = 360, pushHeight = 640;

    /**
     * Returned to the caller by finishWithResult; queryVerifyResult replaces it with the server
     * message when one is given.
     */
    private String errorReason = "视频验证不通过";
    /**
     * False matches the collapsed offset that initView applies to the tip.
     */
    private boolean tipExpanded; //验证提示窗口是否展开

    private View verifyTipContainer;
    private View verifyTipContainerOuter;
    private ImageView verifyTipArrow;

    /**
     * Flow number used for polling and as AppFlowNo in the result query.
     */
    private String appFlowNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.f_activity_change_card_live);
        // Keeps the display on for the length of the video session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestId = getIntent().getLongExtra(ChangeCardNavigator.roomIdKey, -1);
        serviceNo = getIntent().getStringExtra(ChangeCardNavigator.agentNameKey);
        sessionKey = getIntent().getStringExtra(ChangeCardNavigator.sessionIdKey);
        chatTarget = getIntent().getStringExtra(ChangeCardNavigator.agentSessionIdKey);
        appFlowNo = getIntent().getStringExtra(ChangeCardNavigator.appsheetSerialnoKey);

        // The timestamp keeps the names of separate runs apart; within one run the path is reused.
        photoPath = getFilesDir().getAbsolutePath() + "/kaihu/" + System.currentTimeMillis() + ".jpg";
        initView();
        // The receiver's callbacks use views found in initView, so initView runs first.
        messageManager = new MessageManager(this.messageReceiver);

        // Granting starts the push; denial shows the settings guidance and the failure screen
        // without a pusher ever being created.
        recordAudioPermission = new FundPermissionRecordAudio(this) {

            @Override
            protected void onPermissionGranted() {
                startVideoPush();
            }

            @Override
            public void onPermissionsDeny(int requestCode, List<String> denyPermissions) {
                showDeniedDialog("获取视频必要权限失败", "请在手机的“设置-应用-天天基金-权限”选项中开启麦克风和相机权限");
                showFailed("视频验证未完成", R.drawable.ic_video_camera_red);
            }
        };

        // The answer comes back through onRequestPermissionsResult, which forwards it to this
        // helper.
        recordAudioPermission.requestPermission();

        // Submits the change with the origin and target cards; success needs no action here, while
        // an error ends the session on the failure screen.
        ChangeCardNavigator.submitChangeCard(FundChangeCardLiveActivity.this,
                (BankInfo) getIntent().getSerializableExtra("origin_card"),
                (BankInfo) getIntent().getSerializableExtra("target_card"),
                getIntent().getStringExtra(ChangeCardNavigator.cardIdUrlKey), "", sessionKey,
                1, false, new FundCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(Response call, Throwable t) {
                        showFailed("视频认证不通过", R.drawable.ic_video_camera_red);
                    }

                });

        // Polling on the flow number runs until releasePusher or either video upload callback
        // stops it.
        PeriodicRequestScheduler.getInstance().ensurePolling(this, appFlowNo);
    }

    //    初始化视图
    protected void initView() {

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);
        // Keeps the title bar drawn above the full-screen video view.
        titleBar.bringToFront();

        TitleBarHelper.setup(this, titleBar, 22, "换卡");

        // The title bar's right button becomes the camera switch, handled in onClick.
        rightButton = titleBar.getRightButton();
        rightButton.setBackgroundResource(R.drawable.ic_camera_switch);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        errorContainer = findViewById(R.id.f_change_card_video_error_container);

        liveVideoView = (AVEMLiveVideoView) findViewById(R.id.f_change_card_live);
        errorText = (TextView) findViewById(R.id.f_change_card_video_error);

        ((TextView) findViewById(R.id.f_change_card_live_service_name)).setText("工号" + serviceNo);
        ((TextView) findViewById(R.id.f_change_card_live_service_detail)).setText("你好，\n" + "工号" + serviceNo + "，很高兴为您服务");

        findViewById(R.id.f_change_card_btn_next).setOnClickListener(this);
        retryButton = (Button) findViewById(R.id.f_change_card_btn_retry);
        retryButton.setOnClickListener(this);

//        按视频预览的宽高调整底部容器大小
        liveVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // One-shot: removed on the first layout pass, so later size changes do not resize
                // the overlay.
                liveVideoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View bottomOverlayer = findViewById(R.id.f_change_card_live_bottom_container);
                float width = liveVideoView.getWidth();
                float height = liveVideoView.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomOverlayer
                        .getLayoutParams();
                // Height is a quarter of the video height and width is 60 percent of its width; a
                // 1080 by 1920 view gives 648 by 480 pixels.
                params.height = (int) (height / 2 * 0.5);
                params.width = (int) (width - width / 2 * 0.8);
                bottomOverlayer.setLayoutParams(params);
            }
        });

        //视频验证提示
        verifyTipContainer = findViewById(R.id.f_change_card_live_verify_tip_container);
        verifyTipContainerOuter = findViewById(R.id.f_change_card_live_verify_tip_container_outer);

//        收起验证提示外层容器
        verifyTipContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                verifyTipContainerOuter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Shifts the tip up by its own height so it starts hidden; the arrow animation
                // moves it between this offset and 0.
                verifyTipContainerOuter.setTranslationY(-verifyTipContainer.getHeight());
            }
        });

        verifyTipArrow = (ImageView) findViewById(R.id.f_change_card_live_verify_tip_arrow);
        verifyTipArrow.setOnClickListener(this);

        BankInfo bankInfo = (BankInfo) getIntent().getSerializableExtra("origin_card");
        // The text comes from global config, filled with the origin card's bank name and last four
        // digits; an empty result hides the whole tip.
        String verifyTip = FundGlobalConfigManager.getInstance().getVideoVoiceVerify(this, bankInfo.getBankName(),
                bankInfo.getBankCardNoLast4Digitals());

        if (TextUtils.isEmpty(verifyTip)) {
            verifyTipContainerOuter.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.f_change_card_live_verify_tip)).setText(verifyTip);
        }

        loadingContainer = findViewById(R.id.f_change_card_loading_container);

        signArea = (FundSignArea) findViewById(R.id.sign_area);

        // Resign clears the pad; a saved signature shows the loading view and uploads the image,
        // then hands the result to onSignUploadSuccess or onSignUploadFail.
        signArea.setOnSignViewListener(new FundSignArea.SignViewListener() {

            @Override
            public void onResign() {
                signArea.reSet();
            }

            @Override
            public void onSignSaved(String imagePath) {
                showLoading("图片上传中...");

                UploadManager.uploadImage(imagePath, new UploadListener() {

                    @Override
                    public void onUploadSuccess(String path, String resultUrl) {
                        onSignUploadSuccess(path, resultUrl);
                    }

                    @Override
                    public void onUploadFail(String path) {
                        onSignUploadFail(path);
                    }
                });
            }
        });

        // The pad spans the full width, is 300dp high and is anchored to the bottom of its parent.
        signArea.setWidthAndHeight(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(this, 300.0F), RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Does nothing until startVideoPush has created livePusher. Pushing resumes only while
        // pusherActive, which startVideoPush sets and the hang-up command (104) clears, so a
        // session that was hung up is not restarted.
        if (livePusher != null) {
            livePusher.startCameraPreview(liveVideoView);
            if (pusherActive)
                livePusher.resumePusher();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground stops the preview and pauses any push, then shows the failure
        // screen through showFailedRetry, which also runs releasePusher.
        livePusher.stopCameraPreview(false);
        if (livePusher.isPushing()) {
            livePusher.pausePusher();
        }
        showFailedRetry("视频验证不通过", R.drawable.ic_video_camera_red);
    }

    //    处理服务器的消息
    private void handleCommand(CMDRespMsg cmdRespMsg) {
        // A failed command response ends the session with the network failure screen.
        if (cmdRespMsg.success()) {
            switch (cmdRespMsg.data.cmd) {
                case 105: // 拍照
                    FundLogger.debug(TAG, "Shot");
                    // The command's type is passed through unchanged to the photo-complete
                    // message.
                    takePhoto(cmdRespMsg.data.type);
                    break;
                case 106: // 签名
                    FundLogger.debug(TAG, "Sign");
                    onSign();
                    break;
                case 108: // 验证完成
                    onVerified();
                    FundLogger.debug(TAG, "Verified");
                    break;
                case 103: // 旋转
                    FundLogger.debug(TAG, "Rotate");
                    onRotate();
                    break;
                case 107: // 重新签名
                    FundLogger.debug(TAG, "ReSign");
                    onReSign();
                    break;
                case 104: // 挂断
                    // Clearing pusherActive stops onStart from resuming the push, hungUp changes
                    // the back-key warning, and the loading view stays until a video upload
                    // callback hides it.
                    pusherActive = false;
                    hungUp = true;
                    livePusher.leaveRoom();
                    livePusher.stopPusher();
                    showLoading("视频上传中...");
                    FundLogger.debug(TAG, "Hung");
                    break;
                default:
                    break;
            }
        } else {
            FundLogger.debug(TAG, "cmdRespMsg fail");
            showFailed("网络不给力。", R.drawable.ic_wifi_disconnect);
        }
    }

    //    重新签名
    private void onReSign() {
        showSignArea();
        signArea.reSet();
    }

    //    摄像头旋转
    private void onRotate() {
        rotateCount++;
        // Quarter turns from the command count: the fifth rotate gives 5 % 4 = 1, the same as the
        // first.
        livePusher.recycleP2pWrite(rotateCount % 4/* 360 / 90 */);
    }

//    弹出签名框
    private void onSign() {
        showSignArea();
    }

//    显示签名框
    private void showSignArea() {
        signArea.setVisibility(View.VISIBLE);
    }

    private void onVerified() {

    }

    /**
     * 拍摄照片并上传
     *
     * @param type
     *            拍摄类型
     */
    private void takePhoto(final int type) {
        ToastUtil.show(FundChangeCardLiveActivity.this, "正在拍摄照片");
        // The captured frame is saved as JPEG at quality 100 and uploaded, then its URL is sent
        // with the bitmap size; each stage reports to the user by toast.
        livePusher.takePhoto(0, 0, new IAVEMLiveTakePictureListener() {

            @Override
            public void onPictureTaked(Bitmap bmp, int width, int height) {
                // The size is read from the bitmap itself, not from the listener's width and
                // height arguments.
                final int bitmapWidth = bmp.getWidth();
                final int bitmapHeight = bmp.getHeight();

                FundSignArea.saveToFile(bmp, photoPath, Bitmap.CompressFormat.JPEG, 100);
                UploadManager.uploadImage(photoPath, new UploadListener() {

                    @Override
                    public void onUploadSuccess(String path, String resultUrl) {
                        // A false return means the message was not sent, so the user sees a
                        // failure toast even though the image upload succeeded.
                        if (!messageManager.sendTakePhotoCompleteMsg(resultUrl, bitmapWidth, bitmapHeight, type)) {
                            ToastUtil.show(FundChangeCardLiveActivity.this, "拍摄照片上传服务器失败");
                        } else {
                            ToastUtil.show(FundChangeCardLiveActivity.this, "拍摄照片上传服务器成功");
                        }
                    }

                    @Override
                    public void onUploadFail(String path) {
                        ToastUtil.show(FundChangeCardLiveActivity.this, "拍摄照片上传失败");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume, not only on the first one.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    /**
     * Set only when startVideoPush completes and cleared by the hang-up command; onStart resumes
     * the push only while it is set.
     */
    private boolean pusherActive = false; //推流是否在开启状态

    /**
     * Set at the start of releasePusher; onDestroy reads it so the pusher is released once.
     */
    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when a failure, disconnect or exit path has already run releasePusher.
        if (!destroyed)
            releasePusher();
        if (messageManager != null) {
            // After this, socket callbacks no longer arrive, and upload callbacks that come later
            // see the null manager and take their fallback branch.
            messageManager.unRegister();
            messageManager = null;
        }
        if (this.messageReceiver != null) {
            messageReceiver = null;
        }
        // Drops every pending message and callback on the inherited mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (recordAudioPermission != null) {
            recordAudioPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The pad's size is sent with the uploaded URL; the pad is reset and hidden only when the
     * message goes out, otherwise it stays on screen for another try.
     */
    public void onSignUploadSuccess(String path, String resultUrl) {
        hideLoading();
        Pair<Integer, Integer> size = signArea.getSignViewWidthAndHeight();
        if (!messageManager.sendSignUploadOKMsg(resultUrl, size.first, size.second)) {
            ToastUtil.show(FundChangeCardLiveActivity.this, "消息发送失败");
        } else {
            ToastUtil.show(FundChangeCardLiveActivity.this, "电子签名上传成功!");
            signArea.reSet();
            signArea.setVisibility(View.GONE);
        }
    }

    public void onSignUploadFail(String path) {
        hideLoading();
        ToastUtil.show(FundChangeCardLiveActivity.this, "图片上传失败，请重试！");
    }

    // 查询换卡审核结果
    private void queryVerifyResult() {
        // The form carries the flow number and a fixed license key, plus the common parameters
        // added by TradeUrlUtil.
        Hashtable<String, String> map = new Hashtable<>();
        map.put("AppFlowNo", appFlowNo);
        map.put("LicenseKey", "VideoTest");

        Hashtable<String, String> fmap = TradeUrlUtil.fillCommonParams(this, map);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.cardVideoResultUrl, fmap);
        FundCall<String> fundCall = new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                hideLoading();

                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.optString("Result");
                    // Only Result "6" opens the result page; any other value, including a missing
                    // one that optString reads as empty, shows the failure screen.
                    if (result.equals("6")) {
                        openResultPage();
                    } else {
                        String err = json.optString("Message");
                        // An empty Message or the text "null" falls back to the default reason.
                        errorReason = TextUtils.isEmpty(err) || err.equals("null") ? "视频验证不通过" : err;
                        showFailed("视频验证不通过", R.drawable.ic_video_camera_red);
                    }

                } catch (Exception e) {
                    // An unparseable response resets the reason to the default before the failure
                    // screen.
                    errorReason = "视频验证不通过";
                    showFailed("视频验证不通过", R.drawable.ic_video_camera_red);
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                hideLoading();
                showFailed("视频验证不通过", R.drawable.ic_video_camera_red);
            }
        });
        fundCall.enqueue();
    }

    /**
     * 开启推流
     *
     * @return 是否开启成功
     */
    private boolean startVideoPush() {
        // Any exception while building or starting the pusher is shown in a dialog and returns
        // false, leaving pusherActive unchanged.
        try {
            // Undoes what a failure screen hides: the error panel goes away and the camera switch
            // and preview come back.
            errorContainer.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            liveVideoView.setVisibility(View.VISIBLE);

            // 创建推流
            livePusher = new AVEMLivePusher(this);
            pushConfig = new AVEMLivePushConfig();
            pushConfig.setVideoResolution(0);
            // Bitrate 500, keyframe interval 1, audio kept during pause, HLS file saving on, and
            // P2P encoding at 360 by 640 with rate 800.
            pushConfig.setVideoBitrate(500);
            pushConfig.setPauseMute(false);
            pushConfig.setHlsSaveFile(1);
            pushConfig.setVideoEncodeGop(1);
            pushConfig.setP2pEncodeParam(360, 640, 800);

            // 硬编
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                pushConfig.setHardwareAcceleration(true);
            }

            liveVideoView.setRenderMode(1);

            // Keeps the reported size equal to the P2P encode size set above.
            pushWidth = 360;
            pushHeight = 640;
            livePusher.setOpenAccountStage(2);
            livePusher.setConfig(pushConfig);
            livePusher.setPushListener(FundChangeCardLiveActivity.this);
            // Config and listener are set before starting, so the push begin event reaches
            // onPushEvent; the preview then starts, followed by the push into the video path.
            livePusher.startWithP2p(true);

            liveVideoView.setVisibility(View.VISIBLE);
            livePusher.startCameraPreview(liveVideoView);
            livePusher.startPusher(KaiHuFileUtils.getVideoPath(this));
            // Reached only when every start call returned without throwing.
            pusherActive = true;
            return true;
        } catch (Exception e) {
            fundDialogUtil.showMessage("无法开启视频，错误" + e.getMessage());
            return false;
        }
    }

    private void releasePusher() {
        // Set first, so onDestroy skips the release even if a later step here throws.
        destroyed = true;
        // Errors from leaving, stopping and destroying are ignored, so the cleanup in the finally
        // block still runs.
        try {
            if (inRoom) {
                livePusher.leaveRoom();
            }
            livePusher.stopCameraPreview(true);
            if (livePusher.isPushing()) {
                livePusher.stopPusher();
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            livePusher.destroy();
        } catch (Exception e) {
            // ignore
        } finally {
            // With inRoom cleared, later back presses leave without a dialog; polling and segment
            // uploading stop here as well.
            inRoom = false;
            liveVideoView.setVisibility(View.GONE);
            PeriodicRequestScheduler.getInstance().stopPolling();
            if (videoUploader != null)
                videoUploader.stop();
        }
    }

    private void openResultPage() {
        ChangeCardNavigator.startAdvancedResultWithStatus(this, 1, 1, "0");
    }

    /**
     * Releases the pusher and detaches this activity as its listener, then shows the message with
     * the icon above it.
     */
    private void showFailed(String msg, @DrawableRes int resId) {
        fundDialogUtil.dismissCurrentDialog();
        releasePusher();
        if (livePusher != null)
            livePusher.setPushListener(null);
        errorContainer.setVisibility(View.VISIBLE);
        verifyTipContainerOuter.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        errorText.setText(msg);
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables needs explicit bounds; the intrinsic size keeps the icon unscaled.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        errorText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same steps as showFailed; onStop uses it.
     */
    private void showFailedRetry(String msg, @DrawableRes int resId) {
        fundDialogUtil.dismissCurrentDialog();
        releasePusher();
        livePusher.setPushListener(null);
        errorContainer.setVisibility(View.VISIBLE);
        verifyTipContainerOuter.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        errorText.setText(msg);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        errorText.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onPushEvent(int event, Bundle extras) {
        switch (event) {
            case 1002: // PUSH_EVT_PUSH_BEGIN
                FundLogger.debug(TAG, "***PUSH_EVT_PUSH_BEGIN");
                // The room server is the configured host plus /WebRTC and is set before entering
                // the room named by requestId.
                AVEMLivePusher.setRoomServer(UrlConfig.serverHost + "/WebRTC");
                livePusher.enterRoom(String.valueOf(requestId), true);
                // Any previous uploader is stopped before a new one is created, so each push begin
                // starts a fresh upload chain.
                if (this.videoUploader != null)
                    videoUploader.stop();
                videoUploader = new ContinuesVideoUploader(new UploadListener() {

                    @Override
                    public void onUploadSuccess(String path, String resultUrl) {
                        onVideoUploadSuccess(path, resultUrl);
                    }

                    @Override
                    public void onUploadFail(String path) {
                        onVideoUploadFail(path);
                    }
                });
                break;
            case -1302: // PUSH_ERR_OPEN_MIC_FAIL
                FundLogger.debug(TAG, "***PUSH_ERR_OPEN_MIC_FAIL");
                showFailed("麦克风打开失败。", R.drawable.ic_wifi_disconnect);
                break;
            case -1307: // PUSH_ERR_NET_DISCONNECT
                FundLogger.debug(TAG, "***PUSH_ERR_NET_DISCONNECT");
                showFailed("网络连接不稳定，请稍后重试。", R.drawable.ic_wifi_disconnect);
                break;
            case -1301: // PUSH_ERR_OPEN_CAMERA_FAIL
                FundLogger.debug(TAG, "***PUSH_ERR_OPEN_CAMERA_FAIL");
                showFailed("摄像头打开失败。", R.drawable.ic_wifi_disconnect);
                break;
            case 1004: // 录制进度
                if (extras != null) {
                    extras.getInt("EVT_RECORD_PROGRESS");
                }
                break;
            case 1005: // PUSH_EVT_RECORD_HLS_FILE_NAME
                FundLogger.debug(TAG, "***PUSH_EVT_RECORD_HLS_FILE_NAME");
                if (extras != null) {
                    String filename = extras.getString("EVT_RECORD_HLS_FILE_NAME");
                    FundLogger.debug(TAG, "fil name:" + filename);
                    // Segment names are queued on the current uploader; appendVideo drops them
                    // when no push has begun.
                    appendVideo(filename);
                }
                break;
            case 3102: // P2P_CHAT_DISCONNECTED
                FundLogger.debug(TAG, "***P2P_CHAT_DISCONNECTED");
                break;
            case 3101: // P2P_CHAT_ENTERROOMFAILED
                FundLogger.debug(TAG, "***P2P_CHAT_ENTERROOMFAILED");
                showFailed("视频验证未完成", R.drawable.ic_video_camera_red);
                break;
            case 3100: // 进入房间成功
                // The room entry is announced with the stream size; if that send fails the session
                // ends, otherwise polling is ensured again.
                if (!messageManager.sendEnterRoomMsg(requestId, pushWidth, pushHeight)) {
                    showFailed("进房间失败。", R.drawable.ic_wifi_disconnect);
                } else {
                    PeriodicRequestScheduler.getInstance().ensurePolling(this, appFlowNo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on each push begin, fed by appendVideo and stopped by releasePusher.
     */
    private ContinuesVideoUploader videoUploader;

    private void appendVideo(String filename) {
        if (videoUploader == null)
            return;
        FundLogger.debug(TAG, "uploadVideo:" + filename);
        videoUploader.append(filename);
    }

    public void onVideoUploadSuccess(String path, String resultUrl) {
        // The uploaded segment file is deleted, and clearing hungUp means back no longer warns
        // about the upload.
        new File(path).delete();
        hungUp = false;
        hideLoading();
        FundLogger.debug(TAG, "onVideoUploadSuccess:" + path);

        try {
            // The result is queried only when the upload message reached the server. Otherwise the
            // failure screen is shown.
            if (messageManager == null || !messageManager.sendVideoUploadOKMsg(resultUrl, pushWidth, pushHeight)) {
                showFailed("网络连接不稳定，请稍后重试。", R.drawable.ic_wifi_disconnect);
            } else {
                showLoading("正在查询结果...");
                queryVerifyResult();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Polling stops whatever the outcome of the send or the query.
            PeriodicRequestScheduler.getInstance().stopPolling();
        }
    }

    private void showLoading(String tipMsg) {
        if (loadingContainer != null) {
            // The tip TextView id comes from the base module's R class, the progress view id from
            // this module's.
            TextView tipTextView = ((TextView) loadingContainer.findViewById(com.elveza.android.fund.base.R.id.refresh_tip));

            tipTextView.setText(tipMsg);
            loadingContainer.setVisibility(View.VISIBLE);
            ((FundRefreshView) loadingContainer.findViewById(R.id.refresh_view)).startProgress();
        }
    }

    private void hideLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
            ((FundRefreshView) loadingContainer.findViewById(R.id.refresh_view)).dismissProgress();
        }
    }

    public void onVideoUploadFail(String path) {
        // The failure path also deletes the file, tells the agent by text when a chat target
        // exists, then shows the network failure screen.
        new File(path).delete();
        hungUp = false;
        hideLoading();
        try {
            if (messageManager == null || chatTarget == null) {

            } else {
                messageManager.sendTextMsg(chatTarget, "视频上传失败", System.currentTimeMillis());
            }
        } catch (Exception e) {
            // ignore
        }
        showFailed("网络连接不稳定，请稍后重试。", R.drawable.ic_wifi_disconnect);
        PeriodicRequestScheduler.getInstance().stopPolling();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the result screen directly with change state -2, video flag 1 and a remark that
        // verification was not completed, passing both cards through.
        if (id == R.id.f_change_card_btn_next) { // 跳过视频验证，进入结果页
            Intent intent = new Intent(FundChangeCardLiveActivity.this,
                    FundChangeCardAdvancedResultActivity.class);
            intent.putExtra("origin_card", getIntent().getSerializableExtra("origin_card"));
            intent.putExtra("target_card", getIntent().getSerializableExtra("target_card"));
            intent.putExtra(ChangeCardNavigator.changeStateKey, -2);
            intent.putExtra(ChangeCardNavigator.videoVerifyFlagKey, 1);
            intent.putExtra(ChangeCardNavigator.vedioRemarkKey, "视频验证未完成");
            startActivity(intent);
        } else if (id == R.id.f_change_card_btn_retry) { // 重试
            retryQuery();
        } else if (v == rightButton) {// 切换摄像头
            if (livePusher != null)
                livePusher.switchCamera();
        } else if (v == verifyTipArrow) {// 切换视频验证提示状态
            // Animates the tip for 250 ms between hidden (minus its height) and shown (0), and
            // swaps the arrow icon.
            if (tipExpanded) {
                tipExpanded = false;
                verifyTipArrow.setImageResource(R.drawable.f_arrow_down_white);
                ObjectAnimator
                        .ofFloat(verifyTipContainerOuter, "translationY", 0, -verifyTipContainer.getHeight()).setDuration(250)
                        .start();
            } else {
                tipExpanded = true;
                verifyTipArrow.setImageResource(R.drawable.f_arrow_up_white);
                ObjectAnimator
                        .ofFloat(verifyTipContainerOuter, "translationY", -verifyTipContainer.getHeight(), 0).setDuration(250)
                        .start();
            }
        }
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPushStreamBitmap(Bitmap bitmap, int width, int height) {

    }

    @Override
    public void toNeedFake() {

    }

    /**
     * The result code is ChangeCardNavigator.port, and the reason goes under the extra key
     * errorRession.
     */
    private void finishWithResult() {
        releasePusher();
        Intent intent = new Intent();
        intent.putExtra("errorRession", errorReason);
        setResult(ChangeCardNavigator.port, intent);
        finish();
    }

    /**
     * During a video upload the dialog warns that the upload will stop, then releases and goes
     * back; while still in the room, confirming shows the failure screen without leaving; after a
     * release it goes back at once.
     */
    private void confirmExit() {
        if (hungUp) {
            fundDialogUtil.buildDialog((String) null, (CharSequence) "返回后视频上传将终止，可能导致换卡审核失败，请确认是否返回？", "取消", "确认",
                    (DialogInterface.OnClickListener) null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    releasePusher();
                    ActivityBackStack.goBack(FundChangeCardLiveActivity.this);
                }
            }).show();
        } else if (inRoom) {
            fundDialogUtil.buildDialog((String) null, (CharSequence) "返回后视频认证将失败，请确认是否返回？", "取消", "确认",
                    (DialogInterface.OnClickListener) null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showFailed("视频验证未完成", R.drawable.ic_video_camera_red);
                }
            }).show();
        } else {
            ActivityBackStack.goBack(FundChangeCardLiveActivity.this);
        }
    }

    // 重试查询审核
    private void retryQuery() {
        // Without an origin card the retry does nothing.
        final BankInfo bankInfo = (BankInfo) getIntent().getSerializableExtra("origin_card");
        if (bankInfo == null) {
            return;
        }
        // The button stays disabled until the query answers, so repeated taps cannot stack
        // requests.
        retryButton.setClickable(false);
        showLoading("正在查询中...");
        Hashtable<String, String> map = new Hashtable<>();
        map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        map.put("OriginalBankAccountNo", bankInfo.getAccountNo());
        map = TradeParamUtil.fillCommonParams(this, map, false);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.currentBankCodeChangeInfoUrl, TradeUrlUtil.fillParamsMap(this, map));

        this.addRequest(new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(final String response) {
                // Posts to the UI thread because the body touches views and dialogs.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        retryButton.setClickable(true);
                        hideLoading();

                        try {
                            JSONObject mainObj = new JSONObject(response);
                            if (mainObj.optBoolean("Success")) {
                                JSONObject dataMapObj = mainObj.getJSONObject("Data");
                                // ChangeState defaults to -1 when missing, so any value other than
                                // 1 finishes with the stored errorReason.
                                int changeState = dataMapObj.optInt("ChangeState", -1);
                                //                                1 换卡中，重试查询。
                                if (changeState == 1) {
                                    fundDialogUtil.showMessage("视频审核中，请稍后重试");
                                } else {
                                    finishWithResult();
                                }
                            } else { // 查询出错
                                // Shows FirstError if present, else a generic network message.
                                fundDialogUtil.showMessage(mainObj.optString("FirstError", "网络不给力，请稍后再试。"));
                            }
                        } catch (Exception e) { // 解析出错
                            fundDialogUtil.showMessage("网络不给力，请稍后再试。");
                        }

                    }
                });
            }

            @Override
            public void onError(Response call, Throwable t) {
                fundDialogUtil.showMessage("网络不给力，请稍后再试。");
                retryButton.setClickable(true);
                hideLoading();

            }

        }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to confirmExit, the same path as the title bar's
        // left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        confirmExit();
    }
}
