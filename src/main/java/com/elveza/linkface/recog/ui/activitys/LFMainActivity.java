/*
 * Launches recognition and then gets out of the way. On first resume, it checks for three native
 * libraries in the app's files directory. If all are present, it starts the local scan. If not,
 * and the device is on Wi-Fi, it starts RecogEnvManager with its callback and waits; otherwise it
 * goes to the ID card capture branch. Each branch travels as a MSG_SKIP message through
 * dispatchMessage, which queues messages while the activity is stopped and flushes them on the
 * next resume. Permission requests pause the flow and resume it from onRequestPermissionsResult.
 * stopAndFinish releases RecogEnvManager before finishing.
 */
package com.elveza.linkface.recog.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.linkface.R;
import com.elveza.linkface.kernel.idcard.IDCardRecognizer;
import com.elveza.linkface.recog.a.RecogEvent;
import com.elveza.linkface.recog.download.Recognizer;
import com.elveza.linkface.recog.env.RecogEnvManager;
import com.elveza.linkface.recog.env.impls.RecogCallback;
import com.elveza.linkface.recog.util.LFConstants;
import com.elveza.linkface.recog.util.LFUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LFMainActivity extends Activity {

    /**
     * Request codes matched in onRequestPermissionsResult to decide which step to resume.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 101;
    private static final int REQUEST_STORAGE_PERMISSION = 102;

    //需要执行的上下文切换操作
    private static final int MSG_HIDE_LOADING = 1;
    private static final int MSG_SHOW_LOADING = 2;
    private static final int MSG_EXIT = 3;
    private static final int MSG_SKIP = 4;
    private static final int MSG_SHOW_ERROR = 5;


    //sdk文件准备好后需要执行的跳转方向
    private static final int SKIP_TYPE_LOCAL_SCAN = 0x01001;
    private static final int SKIP_TYPE_ONLINE = 0x01002;

    //发送消息时的额外数据key，便于接收消息时处理
    private static final String KEY_SKIP_TYPE = "bundle_skip_type_key";
    private static final String KEY_SHOW_MSG = "bundle_show_msg_key";

    /**
     * Only the first entry of each array is checked or acted on by requestPermissionIfNeeded and
     * onRequestPermissionsResult.
     */
    private static String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
    private static String[] STORAGE_PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private LFConstants.RECOG_TYPE scanType;
    private RelativeLayout loadingLayout;

    private Bundle extraData;
    private Recognizer recognizer;
    //请求相机权限时所在的跳转方向
    private int cameraSkipType = SKIP_TYPE_LOCAL_SCAN;

    /**
     * Makes the library and network decision run only on the first onResume; later resumes only
     * flush queued messages.
     */
    private boolean firstResume = true;
    /**
     * True from onStop until onRestart; while true, dispatchMessage queues messages instead of
     * sending them.
     */
    private boolean stopped = false;
    //等待循环队列，用于界面进入stop状态时延迟执行消息
    private LinkedList<Message> pendingMessages = new LinkedList<Message>();

    /**
     * Created on the thread that builds the activity, so its messages run there.
     */
    private Handler messageHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_LOADING:
                    if(loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_SHOW_LOADING:
                    if(loadingLayout != null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_EXIT:
                    // Sent one second after a scan is launched, so this launcher finishes behind
                    // the scan screen.
                    stopAndFinish();
                    break;
                case MSG_SKIP:
                    int skipType = msg.getData().getInt(KEY_SKIP_TYPE);
                    handleSkip(skipType);
                    break;
                case MSG_SHOW_ERROR:
                    String errMsg = msg.getData().getString(KEY_SHOW_MSG);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LFMainActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage(errMsg);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the error dialog ends the activity through the same
                            // release path as the other exits.
                            stopAndFinish();
                        }
                    });
                    builder.show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_layout_main_scan);
        loadingLayout = (RelativeLayout) findViewById(R.id.load_ll);
        recognizer = new Recognizer();

        //读取业务参数
        readIntentExtras();


        firstResume = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstResume) {
            firstResume = false;
            //首次进行，判断so库及网络情况
            if(!hasNativeLibs(this)) {
                if(NetworkUtil.isNetworkAvailable()) {
                    if(NetworkUtil.getNetType(this) == NetworkUtil.NetType.Wifi) {
                        initCameraSdk();
                    } else {
                        sendSkipMessage(SKIP_TYPE_ONLINE);
                    }
                } else {
                    sendSkipMessage(SKIP_TYPE_ONLINE);
                }
            } else {
                sendSkipMessage(SKIP_TYPE_LOCAL_SCAN);
            }
        } else {
            //处理滞留消息
            flushPendingMessages();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, messages wait in pendingMessages instead of reaching the handler.
        stopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //取消拍照
        if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled result ends the launcher, including backing out of the capture screen.
            stopAndFinish();
            return;
        }
        switch (requestCode) {
            // Both capture codes post the photo and then finish, even if the photo could not be
            // decoded.
            case 4099:
            case 4098:
                //拍照
                submitCapturedPhoto();
                stopAndFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked; a denial or an empty result array ends the activity.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION:
                    // cameraSkipType was stored by handleSkip before the camera check, so a grant
                    // replays the same branch.
                    sendSkipMessage(cameraSkipType);
                    break;
                case REQUEST_STORAGE_PERMISSION:
                    // A storage grant re-enters initCameraSdk, which checks again and then starts
                    // the SDK.
                    initCameraSdk();
                    break;
                default:
                    break;
            }
        } else {
            stopAndFinish();
        }
    }

    /**
     * 接管返回事件，释放sdk资源后结束
     * @param keyCode
     * @param event
     * @return 总是消费按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK triggers release and finish; every other key is swallowed with no action.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            stopAndFinish();
        }
        return true;
    }

    /**
     * 读取业务参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // extraData and scanType come straight from the Intent and are null when the keys are
        // absent.
        extraData = intent.getBundleExtra("bundle_key_ext_data");
        scanType = (LFConstants.RECOG_TYPE) intent.getSerializableExtra("bundle_key_scan_type");

    }

    /**
     * 启动本地扫描识别
     */
    private void startRecognition() {
        //检测运行时权限
        if(!requestPermissionIfNeeded(REQUEST_CAMERA_PERMISSION, CAMERA_PERMISSIONS)) {
            return;
        }
        messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);

        // With a null scanType nothing is launched and no exit is scheduled, so the activity stays
        // open.
        if(scanType != null) {
            switch (scanType){
                case ID_SCAN:
                    recognizer.startIdCardScan(this, extraData);
                    break;
                case BC_SCAN:
                    recognizer.startBankCardScan(this, extraData);
                    break;
                default:
                    break;
            }
            //1s后结束当前界面
            messageHandler.sendEmptyMessageDelayed(MSG_EXIT, 1000);
        }
    }

    /**
     * 启动拍照
     */
    private void startIdRecognition() {
        //检测运行时权限
        if(!requestPermissionIfNeeded(REQUEST_CAMERA_PERMISSION, CAMERA_PERMISSIONS)) {
            return;
        }
        messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);

        // For any other type, the loading view is hidden but nothing is started.
        if(scanType == LFConstants.RECOG_TYPE.ID_SCAN) {
            recognizer.startIdCardCapture(this);
        }
    }

    /**
     * 启动服务并等待启动完成
     */
    private void initCameraSdk() {
        // Storage permission must be granted before the SDK starts; if it is not, the grant
        // callback re-enters this method.
        if(!requestPermissionIfNeeded(REQUEST_STORAGE_PERMISSION, STORAGE_PERMISSIONS)) {
            return;
        }

        messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        //避免因重复设置监听造成循环回调
        RecogEnvManager.getInstance().release();
        // The callback is set after release and before start, so the callbacks from this start
        // reach sdkListener.
        RecogEnvManager.getInstance().setCallback(sdkListener);
        RecogEnvManager.getInstance().start();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 检测so库是否就绪
     * @param context
     * @return 所有so文件都存在时返回true
     */
    private boolean hasNativeLibs(Context context) {
        // Returns false at the first missing file; otherwise the result is isFind as left by the
        // last entry checked.
        List<String> soFiles = new ArrayList<String>();
        soFiles.add("libsdk_card.so");
        soFiles.add("liblf_idcard.so");
        soFiles.add("liblf_bankcard.so");
        boolean isFind = false;
        for(int i = 0; i < soFiles.size(); i++) {
            isFind = false;
            try {
                String mFilePath = context.getFilesDir().getAbsolutePath() + File.separator
                        + soFiles.get(i);
                File mFile = new File(mFilePath);
                if (!mFile.exists()) {
                    return false;
                } else {
                    isFind = true;
                }
            } catch (Exception e) {
            }
        }
        return isFind;
    }

    /**
     * 检测运行时权限，未授予时发起请求
     * @param code
     * @param permission
     * @return 已授予时返回true
     */
    private boolean requestPermissionIfNeeded(int code, String[] permission) {
        // On API 23 and above with the permission missing, it requests it and returns false, so
        // the caller stops and the flow resumes from onRequestPermissionsResult. Below API 23 it
        // always returns true.
        boolean isGranted = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && (checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED)) {
            isGranted = false;
            if(!shouldShowRequestPermissionRationale(permission[0])) {
                requestPermissions(permission, code);
            } else {
                requestPermissions(permission, code);
            }
        }
        return isGranted;
    }

    /**
     * 将拍照得到的图片作为识别事件发送
     */
    private void submitCapturedPhoto() {
        // Reads the photo from the shared capture path; if decoding fails, it shows a toast and
        // posts nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(LFUtils.IMAGE_PATH_PREFIX);
        if(bitmap == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        byte[] data = LFUtils.bitmapToJpegBytes(bitmap, false);
        RecogEvent event = new RecogEvent(null, data,
                LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL,
                LFUtils.IMAGE_PATH_PREFIX,
                LFConstants.RECOG_TYPE.ID_SCAN);
        IDCardRecognizer.Mode mode = (IDCardRecognizer.Mode) extraData
                .getSerializable("com.linkface.idcard.recognizeMode");
        // Only FRONT marks the event cancelled; BACK, any other value and a missing key all give
        // false.
        if(mode == IDCardRecognizer.Mode.FRONT) {
            event.setCancelled(true);
        } else {
            event.setCancelled(false);
        }
        event.setSuccess(true);
        EventBus.getDefault().post(event);
    }

    /**
     * sdk加载资源和环境完成
     */
    private RecogCallback sdkListener = new RecogCallback() {

        @Override
        public void onError(final String errMsg) {
            // Errors are logged and toasted only; the activity stays open and no skip is sent.
            Logger2.e("LFLinkface", errMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LFMainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onResult(final String authMsg) {
            // The dialog is built on the UI thread because the callback may come from another
            // thread; confirming it ends the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LFMainActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage(authMsg);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopAndFinish();
                        }
                    });
                    builder.show();
                }
            });
        }

        @Override
        public void onComplete() {
            // Ready SDK files lead to the local scan branch, through the same stop-aware dispatch
            // as the first-resume decision.
            sendSkipMessage(SKIP_TYPE_LOCAL_SCAN);
        }
    };

    /**
     * 发送启动分向消息
     * @param msgType
     */
    private void sendSkipMessage(int msgType) {
        // obtainMessage takes a message from the handler's pool with the target already set, so
        // the message can be queued now and sent later.
        Message msg = messageHandler.obtainMessage();
        Bundle skipData = new Bundle();
        skipData.putInt(KEY_SKIP_TYPE, msgType);
        msg.what = MSG_SKIP;
        msg.setData(skipData);
        dispatchMessage(msg);
    }

    /**
     * 发送错误提示信息
     * @param errMsg
     */
    private void sendErrorMessage(String errMsg) {
        Message msg = messageHandler.obtainMessage();
        Bundle skipData = new Bundle();
        skipData.putString(KEY_SHOW_MSG, errMsg);
        msg.what = MSG_SHOW_ERROR;
        msg.setData(skipData);
        dispatchMessage(msg);
    }

    /**
     * 为确保不在onstop后抛出错误，保证处于onStop状态时处理队列暂存消息
     * @param msg
     */
    private void dispatchMessage(Message msg) {
        // Queuing while stopped means the skip or dialog runs after the activity becomes visible
        // again, not while it is hidden.
        if(stopped) {
            pendingMessages.add(msg);
        } else {
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 处理消息队列
     */
    private void flushPendingMessages() {
        // Sends queued messages in their original order and empties the queue, skipping null
        // entries.
        Message msg = null;
        if(pendingMessages != null) {
            while(pendingMessages.size() > 0) {
                msg = pendingMessages.get(0);
                if (msg != null) {
                    messageHandler.sendMessage(msg);
                }
                pendingMessages.remove(0);
            }
        }
    }

    /**
     * 流程执行
     * @param skipType
     */
    private void handleSkip(int skipType) {
        //启动sdk相机识别
        cameraSkipType = skipType;
        switch (skipType){
            case SKIP_TYPE_LOCAL_SCAN:
                startRecognition();
                break;
            case SKIP_TYPE_ONLINE:
                startIdRecognition();
                break;
            default:
                break;
        }
    }

    private void stopAndFinish() {
        //释放环境
        RecogEnvManager.getInstance().release();
        finish();
    }
}
