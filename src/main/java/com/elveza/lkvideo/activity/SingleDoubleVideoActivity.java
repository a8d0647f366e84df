/*
 * Runs a single-stream recording session. It configures a pusher that previews the camera, records
 * to a local path and streams over P2P, and it acts on commands from the server that arrive
 * through a MessageManager. Push event 1002 enters the room and creates a segment uploader, 3100
 * reports the room entry to the server, and 1005 queues each finished recording segment for
 * upload. Server commands show tips, rotate the write slot, take and upload a photo, open the
 * signature area, or hang up. After a hang-up, the uploader callback reports the video URL to the
 * server and returns it as the activity result. The lifecycle callbacks, the disconnect handler
 * and push events all share pushEnabled and inBackground.
 */
package com.elveza.lkvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.avemlivesdkandroid.AVEMLivePushConfig;
import com.elveza.avemlivesdkandroid.AVEMLivePusher;
import com.elveza.avemlivesdkandroid.IAVEMLivePushListener;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.DeviceUtil;
import com.elveza.lkvideo.util.RecordConfig;
import com.elveza.lkvideo.util.ToastUtil;
import com.elveza.lkvideo.util.UploadClient;
import com.elveza.lkvideo.widget.OnSignViewListener;
import com.elveza.lkvideo.widget.SignArea;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.net.http.ContinuesVideoUploader;
import com.elribex.kaihu.net.http.UploadListener;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;
import com.elribex.kaihu.util.KaiHuFileUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单路双录视频拍摄页
 */
public class SingleDoubleVideoActivity extends AppCompatActivity implements View.OnClickListener, IAVEMLivePushListener, OnSignViewListener {
    private static final String logTag = "SingleDoubleVideMoActivi";
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SIGN = 1;

    /**
     * Read from the "roomid" intent extra and set to -1 when that extra is absent. It is used for
     * enterRoom and for the enter-room message.
     */
    private long roomId;
    /**
     * Sent to the server with the enter-room and video-uploaded messages, together with
     * videoHeight.
     */
    private int videoWidth = 360;
    private int videoHeight = 640;
    private String roomName;
    private String sessionId;

    private AVEMLivePusher pusher;

    private TextView progressView;
    private TextView tipsView;

    private Handler handler = new Handler();
    private AlertDialog uploadingDialog;
    /**
     * Becomes true once startPusher has been called in onCreate and false after a hang-up command.
     * It decides whether onStart resumes pushing and whether event 3102 closes the page.
     */
    private boolean pushEnabled = false;
    /**
     * Set in onStop and cleared in onStart, so a socket disconnect finishes the page only while it
     * is not visible.
     */
    private boolean inBackground = false;
    private String videoPath;
    /**
     * Created on push event 1002 and stopped in onDestroy. It stays null before that event, so
     * segments finished earlier are dropped by appendVideoSegment.
     */
    private ContinuesVideoUploader videoUploader;
    /**
     * Counts the write-next commands and is used only modulo 4.
     */
    private int segmentIndex;
    private AlertDialog quitDialog;

    private ImageView switchCameraView;

    private AVEMLiveVideoView videoView;
    private SignArea signArea;
    /**
     * Overwritten by commands 104 to 107 and returned as closeType. Image uploads send it with its
     * first and last characters removed, so it must be at least two characters long.
     */
    private String bizType = "12";
    private View loadingView;
    /**
     * Built once in onCreate, so every photo taken in one session overwrites the same file.
     */
    private String photoPath ;
    private enum IMAGE_TYPE{
        snapShot,
        sign
    }

    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onDisconnect() {
            // While the page is in the foreground, a disconnect has no effect here.
            if (inBackground) {
                ToastUtil.showToast("网络连接中断，视频见证失效");
                finish();
            }
        }

        @Override
        public void onReceiveCMD(CMDRespMsg respMsg) {
            handleCmd(respMsg);
        }
    };
    private MessageManager messageManager;

    /**
     * Dispatches on respMsg.data.cmd. A response that is not successful only shows a network error
     * toast.
     */
    private void handleCmd(CMDRespMsg respMsg) {
        if (respMsg.success()) {
            DebugLog.log(logTag, "CMDRespMsg:\n" + JsonUtils.toJson(respMsg));
            switch (respMsg.data.cmd) {
                case 100:
                    // The notice stays visible for 10 seconds.
                    showNotice(respMsg.data.text);
                    break;
                case 103:
                    writeNextSegment();
                    break;

                // Hang-up. Clearing pushEnabled keeps onStart from resuming the pusher and stops
                // event 3102 from closing the page, so the last segments can still upload. The
                // dialog cannot be cancelled and is dismissed in onVideoUploaded or
                // onVideoUploadFailed.
                case 104:
                    // bizType is stored before stopping so that onVideoUploaded returns it as
                    // closeType.
                    bizType = respMsg.data.bizText;
                    DebugLog.log(logTag,"挂断视频，type="+respMsg.data.type);
                    pushEnabled = false;
                    pusher.stopPusher();
                    // The dialog is built on the first hang-up and reused if the command repeats.
                    if (uploadingDialog == null) {
                        uploadingDialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setCancelable(false)
                                .setView(R.layout.dialog_uploading)
                                .create();
                    }
                    uploadingDialog.show();
                    break;

                case 105:
                    // This is set before takePhoto because the picture callback reads bizType when
                    // it builds the upload task.
                    bizType = respMsg.data.bizText;
                    takePhoto(respMsg.data.type);
                    DebugLog.log(logTag,"附带文字消息:"+respMsg.data.bizText);
                    break;

                case 106:
                    showSignAfterCut();
                    // The signature upload in onSignSaved reads this value later, once the user
                    // saves.
                    bizType = respMsg.data.bizText;
                    break;

                case 107:
                    resetSign();
                    bizType = respMsg.data.bizText;
                    break;

                case 108:
                    onRoomClosed();
                    break;

                default:
                    break;
            }
        } else {
            ToastUtil.showNetworkError();
        }
    }

    /**
     * Advances the slot passed to recycleP2pWrite. Starting from zero, the first call uses slot 1
     * and the fourth uses slot 0, then the cycle repeats.
     */
    private void writeNextSegment() {
        segmentIndex++;
        pusher.recycleP2pWrite(segmentIndex % 4);
    }

    private void showNotice(String notice) {
        showTip(notice);
    }

    /**
     * Compresses the captured frame and saves it to photoPath at JPEG quality 100. It uploads the
     * JPEG bytes to the image path in RecordConfig, reads the returned "Result" URL and reports it
     * to the server with the image size and closeType. A toast reports each outcome.
     */
    private void takePhoto(int closeType) {
        ToastUtil.showToast("正在拍摄XXX照片");
        pusher.takePhoto(0, 0, new IAVEMLiveTakePictureListener() {
            @Override
            public void onPictureTaked(Bitmap bm, int nWidth, int nHeight) {
                //压缩图片后保存并上传
                bm = DeviceUtil.compressBitmap(bm);
                // The size is read after compression, so the server receives the dimensions of the
                // uploaded image rather than those of the raw frame.
                final int width = bm.getWidth();
                final int height = bm.getHeight();
                DeviceUtil.saveBitmap(bm, photoPath, Bitmap.CompressFormat.JPEG, 100);
                final int currentType = closeType;
                final byte[] data = ImageLoader2.toJpegBytes(bm);
                String url = RecordConfig.getInstance().getImagePath();
                new UploadImageTask(data ,bizType, new UploadCallback() {
                    @Override
                    public void onStart2() {
                    }

                    @Override
                    public void onResult(boolean success, String result) {
                        if (success) {
                            String imgUrl = "";
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optString yields an empty string when "Result" is missing, and
                                // that empty URL is still reported.
                                imgUrl = jsonObject.optString("Result");
                                DebugLog.log(logTag, "图片上传的结果：" + imgUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("拍摄照片上传服务器失败");
                                return;
                            }

                            if( ! messageManager.sendTakePhotoCompleteMsg(imgUrl, width, height, currentType)){
                                ToastUtil.showToast("拍摄照片上传服务器失败");
                            }else {
                                ToastUtil.showToast("拍摄照片上传服务器成功");
                            }
                        } else {
                            ToastUtil.showToast("拍摄照片上传服务器失败");
                        }
                    }
                }).execute(url);
            }
        });
    }

    /**
     * Shows nothing when roomName is null or empty. Otherwise it formats the name into the tip
     * string and hides the tip after 10 seconds.
     */
    private void showRoomTips() {
        if (!TextUtils.isEmpty(roomName)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(String.format(getResources().getString(R.string.inroom_text_tips), roomName));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                }
            }, (long) 10000);
        }
    }

    private void showTip(String tip) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tip);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsView.setVisibility(View.GONE);
            }
        }, (long) 10000);
    }

    /**
     * Opens the signature area and clears any strokes left from an earlier attempt.
     */
    private void resetSign() {
        showSign();

        //清除之前的签名
        signArea.reSet();
    }

    private void showSignAfterCut() {
        showSign();
    }

    private void showSign() {
        signArea.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels and sets only the bottom margin. The cast requires the button's parent
     * to be a RelativeLayout.
     */
    private void setTurnButtonMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchCameraView.getLayoutParams();
        params.setMargins(0, 0, 0, DeviceUtil.dp2px(margin));
        switchCameraView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // The flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //调整媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_double_video);

        initViews();

        // Registers messageReceiver for server commands. onDestroy unregisters it.
        messageManager = new MessageManager(messageReceiver);
        //创建P2P推流的实例
        pusher = new AVEMLivePusher(getApplicationContext());
        //创建推流配置
        AVEMLivePushConfig mPushConfig = new AVEMLivePushConfig();
        mPushConfig.setVideoResolution(0);
        mPushConfig.setVideoBitrate(500);
        mPushConfig.setPauseMute(false);
        mPushConfig.setHlsSaveFile(1);
        mPushConfig.setVideoEncodeGop(1);
        // Hardware acceleration is enabled only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mPushConfig.setHardwareAcceleration(true);
        }
        videoView.setRenderMode(1);
        // These are reported to the server in the enter-room and video-uploaded messages.
        videoWidth = 360;
        videoHeight = 640;

        pusher.setOpenAccountStage(2);//开户阶段2

        //设置推流配置到推流实例中
        pusher.setConfig(mPushConfig);
        pusher.setPushListener(this);

        // The three extras come from the launching intent. A missing name just suppresses the room
        // tip.
        roomId = getIntent().getLongExtra("roomid", -1);
        roomName = getIntent().getStringExtra("name");
        sessionId = getIntent().getStringExtra("sessionId");

        // Timestamped once per activity instance, so repeated photos share this file.
        photoPath = getFilesDir().getAbsolutePath() + "/kaihu/" +System.currentTimeMillis()+".jpg";
        videoPath = KaiHuFileUtils.getVideoPath(this);

        //启用P2P推流
        pusher.startWithP2p(true);

        videoView.setVisibility(View.VISIBLE);
        pusher.startCameraPreview(videoView);
        pusher.startPusher(videoPath);
        pushEnabled = true;
        // Looked up here rather than in initViews. Progress events (1004) write to it.
        progressView = (TextView) findViewById(R.id.recordProgress);
        showRoomTips();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Must run after setContentView. The signature area is sized to full width and a height of
        // 300 dp.
        videoView = (AVEMLiveVideoView) findViewById(R.id.video_view);
        loadingView = findViewById(R.id.loading);
        tipsView = (TextView) findViewById(R.id.tv_text_tips);
        switchCameraView = (ImageView) findViewById(R.id.iv_turn);
        switchCameraView.setOnClickListener(this);
        signArea = (SignArea) findViewById(R.id.sign_area);
        signArea.setOnSignViewListener(this);
        signArea.setWidthAndHeight(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(300), 12);
    }

    @Override
    protected void onStart() {
        super.onStart();

        pusher.startCameraPreview(videoView);
        if (pushEnabled) {
            pusher.resumePusher();
        }
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        pusher.stopCameraPreview(false);
        if (pusher.isPushing()) {
            pusher.pausePusher();
        }
        inBackground = true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        messageManager.unRegister();
        pusher.leaveRoom();
        pusher.setPushListener(null);
        if (pusher.isPushing()) {
            pusher.stopPusher();
        }
        pusher.destroy();
        if (videoUploader != null) {
            videoUploader.stop();
        }

        handler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 推流的状态回调,在此处理SDK相关事件
     *
     * @param event 状态码，
     * @param param 事件内容
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        switch (event) {
            case -1301:
                ToastUtil.showToast("摄像头打开失败");
                finish();
                break;
            case -1302:
                ToastUtil.showToast("麦克风打开失败");
                finish();
                break;
            case -1307:
                ToastUtil.showToast("网络断开");
                finish();
                break;
            case 1002:
                // The room server is taken from the tag in RecordConfig before entering the room,
                // with the id passed as a string.
                AVEMLivePusher.setRoomServer(RecordConfig.getInstance().getTag());
                pusher.enterRoom(String.valueOf(roomId), true);
                // Any earlier uploader is stopped so that only the newest one delivers upload
                // callbacks.
                if (videoUploader != null) {
                    videoUploader.stop();
                }
                videoUploader = new ContinuesVideoUploader(new UploadListener() {
                    @Override
                    public void onUploadSuccess(String filePath, String callbackResp) {
                        onVideoUploaded(filePath, callbackResp);
                    }

                    @Override
                    public void onUploadFail(String filePath) {
                        onVideoUploadFailed(filePath);
                    }
                });
                break;
            case 3100:
                // 通知服务端已进入房间
                if (!messageManager.sendEnterRoomMsg(roomId, videoWidth, videoHeight)) {
                    ToastUtil.showToast("消息发送失败");
                    finish();
                }
                break;
            case 3101:
                ToastUtil.showToast("视频进房间失败");
                finish();
                break;
            case 3102:
                // Once a hang-up has cleared pushEnabled this event is ignored, so the final
                // uploads can finish on the open page.
                if (pushEnabled){
                    finish();
                }
                break;

            case 1004:
                // 录制进度
                if(param != null) {
                    // The int value is widened to long and formatted by DeviceUtil.formatProgress.
                    long progress = param.getInt("EVT_RECORD_PROGRESS");
                    progressView.setText(DeviceUtil.formatProgress(progress));
                }
                break;

            case 1005:
                // 录制分片完成，加入上传队列
                if(param != null) {
                    // The segment name goes to the uploader queue. Its success or failure comes
                    // back through onVideoUploaded or onVideoUploadFailed.
                    String hlsFileName = param.getString("EVT_RECORD_HLS_FILE_NAME");
                    DebugLog.log(logTag, "上传视频");
                    appendVideoSegment(hlsFileName);
                }
                break;

            default:
                break;
        }
    }
    /**
     * Drops the segment when no uploader exists yet, which is the case before event 1002.
     */
    private void appendVideoSegment(String mp4name) {
        if (videoUploader == null) {
            return;
        }
        videoUploader.append(mp4name);
    }
    @Override
    public void onPushStreamBitmap(Bitmap bitmap, int width, int height) {

    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * 按钮的点击事件：切换摄像头
     */
    @Override
    public void onClick(View v) {
        // Only the camera switch button is handled. Other clicks do nothing.
        int viewId = v.getId();
        if (viewId == R.id.iv_turn){
            pusher.switchCamera();
        }

    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSignReset() {
        signArea.reSet();

    }

    @Override
    public void onSignSaved(final String svaePath) {
        loadingView.setVisibility(View.VISIBLE);
        String url = RecordConfig.getInstance().getImagePath();

        new UploadImageTask(ImageLoader2.toJpegBytes(BitmapFactory.decodeFile(svaePath)) ,bizType, new UploadCallback() {
            @Override
            public void onStart2() {
            }

            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    String imgUrl = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        imgUrl = jsonObject.optString("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onPhotoUploadFailed(svaePath);
                        return;
                    }
                    onSignUploaded(svaePath, imgUrl);
                } else {
                    onPhotoUploadFailed(svaePath);
                }
            }
        }).execute(url);
    }

    /**
     * Reports the uploaded URL with the signature view size. The area is cleared and hidden only
     * when the message is sent, so after a failed send the signature stays available to save
     * again.
     */
    public void onSignUploaded(String path, String pathCallback) {
        loadingView.setVisibility(View.GONE);
        Pair<Integer, Integer> widthAndHeight = signArea.getSignViewWidthAndHeight();
        if(!messageManager.sendSignUploadOKMsg(pathCallback, widthAndHeight.first, widthAndHeight.second)){
            ToastUtil.showToast("消息发送失败");
        }else {
            ToastUtil.showToast("电子签名上传成功!");
            signArea.reSet();
            signArea.setVisibility(View.GONE);
        }
    }

    public void onPhotoUploadFailed(String path) {
        loadingView.setVisibility(View.GONE);
        ToastUtil.showToast(R.string.kaihu_photo_upload_fail);
    }

    /**
     * Deletes the local segment file and dismisses the uploading dialog. It then reports the URL
     * to the server. Only a successful send returns the URL and closeType as RESULT_OK and closes
     * the page; otherwise the page stays open after a toast.
     */
    public void onVideoUploaded(String filePath, String callbackResp) {
        //删除本地视频文件
        final File f = new File(filePath);
        // The result of delete is ignored.
        f.delete();
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            uploadingDialog.dismiss();
        }
        DebugLog.log(logTag, "视频地址：\npath = " + filePath + "\nurl = " + callbackResp);
        if( ! messageManager.sendVideoUploadOKMsg(callbackResp, videoWidth, videoHeight ) ){
            ToastUtil.showToast("消息发送失败");
        }else {
            Intent data = new Intent();
            data.putExtra("videoPath", callbackResp);
            data.putExtra("closeType", bizType);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The local file is deleted even though its upload failed. The quit dialog appears only when
     * the uploading dialog was showing, which means after a hang-up; failures during recording
     * only show a toast.
     */
    public void onVideoUploadFailed(String filePath) {
        final File f = new File(filePath);
        f.delete();
        ToastUtil.showToast("视频上传失败");
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            uploadingDialog.dismiss();
            showQuitDialog();
        }
    }

    /**
     * Built once and not shown twice at the same time. OK finishes the page, and Cancel only
     * dismisses the dialog, leaving the page open.
     */
    private void showQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            return;
        }
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.quit_video_tips)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        quitDialog.show();
    }

    private void onRoomClosed() {
    }

    /**
     * onStart2 runs on the main thread before the upload, and onResult runs after it finishes.
     */
    interface UploadCallback {
        void onStart2();

        void onResult(boolean success, String result);
    }

    /**
     * Uploads bytes on a worker thread and delivers the response on the main thread. An exception
     * yields null, and onUploadResult treats null or an empty response as failure.
     */
    class UploadImageTask extends AsyncTask<String, Integer, String> {
        private byte[] imageBytes;
        private UploadCallback callback;
        private String imageType;

        @Override
        protected String doInBackground(String... uploadUrl) {
            return upload(uploadUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            onUploadResult(result);
        }

        public UploadImageTask(byte[] bmp, String imageType, UploadCallback callback) {
            this.imageBytes = bmp;
            this.callback = callback;
            this.imageType =imageType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onStart2();
            }
        }

        /**
         * Only the first URL argument is used. The extra parameters carry the video path from
         * RecordConfig as hashcode and the trimmed image type as type.
         */
        protected String upload(String... uploadUrl) {
            RecordConfig.getInstance().getTitleTail();
            String tag = RecordConfig.getInstance().getVideoPath();
            String imageType = this.imageType.substring(1, this.imageType.length() - 1);
            HashMap<String, String> extParams = new HashMap<>(3);
            extParams.put("hashcode", tag);
            extParams.put("type", imageType);
            try {
                String photoURL = uploadUrl[0];
                DebugLog.log("SingleDoubleVideoActivity", "UploadImageTask photoURL" + photoURL);
                String response = UploadClient.upload(photoURL,
                        extParams, // 上传参数
                        imageBytes);// 字节流

                DebugLog.log("SingleDoubleVideoActivity", "UploadImageTask result:" + response);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("SingleDoubleVideoActivity", "UploadImage   e:" + e.toString());
            }
            return null;
        }

        /**
         * Success means the response is neither null nor empty. A non-JSON body still counts as
         * success here, and the callers handle the resulting parse error.
         */
        protected void onUploadResult(String result) {
            if (callback != null) {
                callback.onResult(!TextUtils.isEmpty(result), result);
            }
        }
    }
}
