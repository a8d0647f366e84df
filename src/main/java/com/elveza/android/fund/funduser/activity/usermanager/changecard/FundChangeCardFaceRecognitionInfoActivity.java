/*
 * Runs the face-recognition step of a fund card change. After the user accepts a usage notice and
 * camera permission is granted, it launches liveness detection and saves the captured face image
 * to a file. It then chains three server calls through callbacks: submit the change application to
 * get AppSheetSerialNo, upload the ID-card and face photos to get ContextID, Result and Message,
 * then report the outcome with UpdateFaceRecognition. A failure at any call hides the loading view
 * and opens a retry dialog that remembers which step (1, 2 or 3) to re-run. Meanwhile a
 * self-reposting runnable shows the bottom tip whenever the network is unavailable.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.facerecognition.LivenessIntentBuilder;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.permission.FundPermissionCamera;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.linkface.liveness.util.LivenessConfigUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * @description 基金换卡 人脸识别页面
 */

public class FundChangeCardFaceRecognitionInfoActivity extends BaseRxActivity implements BaseNavigationCallback, GoBackListener {
    /**
     * Created lazily by whichever dialog method runs first, then reused by all four dialog
     * methods; every button handler closes its dialog through dismissCurrentDialog.
     */
    protected DialogManager dialogManager;

    private Button nextStepButton;
    private TextView tipsView;
    /**
     * Passed straight to postDelayed, so the network check repeats every 5 milliseconds while the
     * activity is resumed.
     */
    private static int networkCheckIntervalMs = 5;  // 网络检测时间

    private FundLoadingView loadingView;
    private View progressBackView;

    /**
     * Its onCameraGranted override, set in initViews, is the only caller of
     * startLivenessDetection, so detection starts only after the permission is granted.
     */
    private FundPermissionCamera cameraPermission; // 相机权限

    /**
     * Set from the upload response's ContextID and sent back in the UpdateFaceRecognition request.
     */
    private String contextId;    // contextId

    /**
     * Taken from the upload response's Result field, false when absent; it selects Status 6 (true)
     * or 5 (false) in the update request and the count passed to showFailureResult afterwards.
     */
    private boolean faceMatched;    // 人脸识别是否通过
    /**
     * Server Message from the upload response; sent as FailureReason and shown on the result page,
     * which falls back to 验证失败 when it is empty.
     */
    private String resultMessage;   // 人脸识别结果信息

    /**
     * Cleared each time a retry dialog opens and set by either button before the dialog is
     * dismissed; the dismiss listener treats false as the user closing the dialog without
     * choosing.
     */
    private boolean retryRequested; // 重试弹出框已被用户处理
    /**
     * Step that failed: 1 submit application, 2 upload photos, 3 update result; kept in a field
     * because the exit confirmation dialog re-runs it when the user cancels leaving.
     */
    private int pendingRetryStep; // 待操作的请求流程

    /**
     * Sent together with targetCardNo in the photo upload call.
     */
    private String sourceCardNo; // 转出卡号
    private String targetCardNo; // 转入卡号
    /**
     * Handed over by the previous screen; the upload step returns early while this or
     * faceImagePath is empty.
     */
    private String idCardImagePath; // 照片存储地址
    /**
     * Set in onActivityResult after the liveness image has been written to a file.
     */
    private String faceImagePath; // 人脸识别照片

    /**
     * Extras are read before the views are built; nothing here starts detection, which waits for
     * the user to tap the next-step button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_face_recognition_info);

        readIntentExtras();
        initViews();
    }

    /**
     * Copies the two card strings and the ID-card image path out of the launching intent; with no
     * intent all three stay null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            sourceCardNo = intent.getStringExtra(ChangeCardNavigator.regoginIdNumberKey);
            targetCardNo = intent.getStringExtra(ChangeCardNavigator.regoginNameKey);
            idCardImagePath = intent.getStringExtra(ChangeCardNavigator.cardLocalPathKey);
        }
    }

    /**
     * @description 初始化视图
     */
    public void initViews() {
        // Wires the only entry into the flow: the next-step button opens the agreement dialog, its
        // agree button requests the camera, and the permission callback starts liveness detection.
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.gt_title), 10, "人脸识别认证");
        // 初始化标签字段
        nextStepButton = (Button) findViewById(R.id.f_btn_nextstep);
        loadingView = (FundLoadingView) findViewById(R.id.f_loading_board);
        tipsView = (TextView) findViewById(R.id.f_bottom_tips);
        progressBackView = findViewById(R.id.f_progress_back);

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出框
                showAgreementDialog();
            }
        });
        // 相机权限
        cameraPermission = new FundPermissionCamera(this) {
            @Override
            protected void onCameraGranted() {
                // 相机权限获取之后，启动人脸识别流程
                startLivenessDetection();
            }
        };
    }

    /**
     * 显示 loading 和背景
     */
    public void showLoading() {
        // Null checks let this run even before the views are found; the dim background is made
        // visible together with the spinner.
        if (loadingView != null) {
            loadingView.setTips("资料提交中...");
            loadingView.startProgress();
        }
        if (progressBackView != null) {
            progressBackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏 loading
     */
    public void hideLoading() {
        // Only the spinner is dismissed, and only while it is still loading, so calling this again
        // after it has stopped does nothing.
        if (loadingView != null && loadingView.isLoading())
            loadingView.dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tipsView != null && networkCheckRunnable != null) {
            tipsView.removeCallbacks(networkCheckRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps at most one check queued even if onResume runs repeatedly; the
        // runnable field is already set here because instance field initializers run at
        // construction, before any lifecycle callback.
        if (tipsView != null && networkCheckRunnable != null) {
            tipsView.removeCallbacks(networkCheckRunnable);
            tipsView.postDelayed(networkCheckRunnable, networkCheckIntervalMs);
        }
    }

    /**
     * Shows the bottom tip while the network is unavailable and hides it otherwise, then reposts
     * itself on tipsView, forming a loop that only onPause breaks.
     */
    private Runnable networkCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetWorkManager.isNetworkAvailable(FundChangeCardFaceRecognitionInfoActivity.this)) {
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
            // Removing before posting again keeps a single pending instance even if onResume has
            // queued another.
            tipsView.removeCallbacks(networkCheckRunnable);
            tipsView.postDelayed(networkCheckRunnable, networkCheckIntervalMs);
        }
    };

    /**
     * 提交人脸识别
     */
    private void submitFaceRecognition() {
        // Entry for step 1 and for a step-1 retry; loading is shown here because requestAppSheet
        // does not show it.
        showLoading();
        requestAppSheet();
    }

    // 换卡申请流水号
    private String appSheetSerialNo = "";
    /**
     * Handles the step 3 response: when Success and Data are both true it opens the result page
     * with count 1 if the face matched and 2 if not; any false flag, parse error or transport
     * error hides loading and offers a step 3 retry.
     */
    private FundRxCallBack<String> faceUpdateCallback = new FundRxCallBack<String>() {
        @Override
        public void onSuccess(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj != null && obj.optBoolean("Success")) {
                    if (obj.optBoolean("Data")) {
                        if (faceMatched) {
                            //换卡审核成功
                            showFailureResult(1, resultMessage);
                        } else {
                            //换卡审核失败
                            showFailureResult(2, resultMessage);
                        }
                    } else {
                        hideLoading();
                        showRetryDialog(3);
                    }
                } else {
                    hideLoading();
                    showRetryDialog(3);
                }
            } catch (Exception e) {
                hideLoading();
                showRetryDialog(3);
            }
        }

        @Override
        public void onError(Response exception, Throwable error) {
            hideLoading();
            showRetryDialog(3);
        }

    };

    /**
     * Step 1 submits the card change using the origin_card and target_card BankInfo extras and the
     * card-id URL extra from the launching intent. The returned AppSheetSerialNo is stored before
     * step 2 starts, because updateFaceRecognition sends it later. Any failure hides loading and
     * offers a step 1 retry.
     */
    private void requestAppSheet() {

        ChangeCardNavigator.submitChangeCard(this, (BankInfo) getIntent().getSerializableExtra("origin_card"),
                (BankInfo) getIntent().getSerializableExtra("target_card"),
                 getIntent().getStringExtra(ChangeCardNavigator.cardIdUrlKey), "", null, 0, true, new FundCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // Both Success and a Data object are required; a Data value that is
                            // not a JSON object counts as a failure too.
                            if (obj != null && obj.optBoolean("Success") && obj.optJSONObject("Data") != null) {
                                JSONObject data = obj.optJSONObject("Data");
                                if (data != null && data.optString("AppSheetSerialNo") != null) {
                                    appSheetSerialNo = data.optString("AppSheetSerialNo");
                                    // 上传身份证和人脸识别照片
                                    uploadFaceImages();

                                } else {
                                    hideLoading();
                                    showRetryDialog(1);
                                }
                            } else {
                                hideLoading();
                                showRetryDialog(1);
                            }
                        } catch (Exception e) {
                            hideLoading();
                            showRetryDialog(1);
                        }
                    }

                    @Override
                    public void onError(Response exception, Throwable error) {
                        hideLoading();
                        showRetryDialog(1);
                    }
                });
    }

    /**
     * 身份证照片和人脸识别信息
     */
    private void uploadFaceImages() {
        ArrayList<String> photoArray = new ArrayList<String>();
        // Both image paths are required; if either is empty the method returns before showing
        // loading or sending anything.
        if (DisplayFormatUtil.isEmptyValue(idCardImagePath) || DisplayFormatUtil.isEmptyValue(faceImagePath)) {
            return;
        }
        showLoading();
        // The ID-card image goes first and the face image second in the list handed to the upload
        // call.
        photoArray.add(idCardImagePath);
        photoArray.add(faceImagePath);

        ChangeCardNavigator.uploadFaceRecognition(this, sourceCardNo, targetCardNo, photoArray, new FundRxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj != null && obj.optBoolean("Success") && obj.optJSONObject("Data") != null) {
                        JSONObject data = obj.optJSONObject("Data");
                        if (data != null) {
                            // These three fields are filled before updateFaceRecognition runs
                            // because it reads them to build its request; a missing Result counts
                            // as not matched.
                            contextId = data.optString("ContextID");
                            faceMatched = data.optBoolean("Result", false);
                            resultMessage = data.optString("Message");
                            updateFaceRecognition();

                        } else {
                            hideLoading();
                            showRetryDialog(2);
                        }
                    } else {
                        hideLoading();
                        showRetryDialog(2);
                    }
                } catch (Exception e) {
                    hideLoading();
                    showRetryDialog(2);
                }
            }

            @Override
            public void onError(Response exception, Throwable error) {
                hideLoading();
                showRetryDialog(2);
            }
        });
    }

    /**
     * 更新人脸识别信息
     */
    private void updateFaceRecognition() {
        // Step 3 shows loading itself because it also runs directly from a retry dialog. Example:
        // Result true gives Status 6, so a matched face is reported as 6 and an unmatched one as
        // 5.
        showLoading();
        String status = faceMatched ? "6" : "5";
        // Hashtable rejects null keys and values, so every value put here has to be non-null or
        // put throws NullPointerException.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("ContextID", contextId);
        params.put("AppSheetSerialNo", appSheetSerialNo);
        params.put("Status", status);
        params.put("FailureReason", resultMessage);
        // The returned table replaces params and is what gets posted, so any fields added there go
        // out with the request.
        params = TradeParamUtil.fillAccountParams(this, params, false);

        String url = FundApiUrls.homeUrl452 + "UpdateFaceRecognition";

        // The response goes to faceUpdateCallback, which is where retries for this step are
        // offered.
        addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, params), faceUpdateCallback);

    }

    /**
     * Opens the result page with the given count and a fixed 2 argument; an empty reason is
     * replaced by 验证失败, so the page always gets some text.
     */
    private void showFailureResult(int count, String reason) {
        ChangeCardNavigator.startAdvancedResultWithRemark(this, count, "2", DisplayFormatUtil.isEmptyValue(reason) ? "验证失败" : reason, "");
    }

    /**
     * 开始活体检测
     */
    private void startLivenessDetection() {

        // Builds the liveness configuration as JSON and turns it into an intent through
        // LivenessIntentBuilder; if building the intent throws, intent stays null and nothing is
        // launched, leaving the user on this page.
        Intent intent = null;

        JSONObject config = null;
        try {
            //获取配置参数
            config = new JSONObject();
            config.put("uuid", "YOUR_LIVENESS_UUID");
            config.put("userid", "YOUR_LIVENESS_USER_ID");
            config.put("plan", "liveface");
            config.put("outType", "video");
            config.put("num", "YOUR_LIVENESS_NUM");
            config.put("action", "8");
            // The action sequence array comes from buildLivenessActions.
            config.put("sequence", buildLivenessActions());
            config.put("outType", "video");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //创建Intent
        LivenessIntentBuilder livenessIntentBuilder = new LivenessIntentBuilder(this);
        try {
            intent = livenessIntentBuilder.buildIntent(config.toString(), 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null) {
            //传输客户姓名参数
            intent.putExtra("bound_key_liveness_customer_name", "姓名");

            //传输首页title参数
            intent.putExtra("bound_key_liveness_title_text", "活体检测");

            //开始人脸识别功能，调用startActivityForResult,对应的请求码为 1
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 生成动作数组
     *
     * @return actions
     */
    private JSONArray buildLivenessActions() {
        // Parses four thresholds and four flags from space-separated strings and pairs them by
        // index with the actions: index 0 for BLINK, 1 for MOUTH, 2 for NOD, 3 for YAW.
        Random rand = new Random();
        rand.nextInt(2);
        try {
            JSONArray actions = new JSONArray();
            float threshold[];
            boolean isOpen[];
            threshold = LivenessConfigUtil.parseFloatArray("0.5 0.5 0.5 0.5");
            isOpen = LivenessConfigUtil.parseBooleanArray("true true true true");
            JSONObject eye = new JSONObject();
            eye.put("action", "BLINK");
            eye.put("threshold", threshold[0]);
            eye.put("lost", isOpen[0]);

            JSONObject mouth = new JSONObject();
            mouth.put("action", "MOUTH");
            mouth.put("threshold", threshold[1]);
            mouth.put("lost", isOpen[1]);

            JSONObject nod = new JSONObject();
            nod.put("action", "NOD");
            nod.put("threshold", threshold[2]);
            nod.put("lost", isOpen[2]);

            JSONObject yaw = new JSONObject();
            yaw.put("action", "YAW");
            yaw.put("threshold", threshold[3]);
            yaw.put("lost", isOpen[3]);
            // The returned array holds BLINK, MOUTH and NOD at positions 0, 1 and 2.
            actions.put(0, eye);
            actions.put(1, mouth);
            actions.put(2, nod);
            return actions;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; the caller then stores null under sequence, which
        // removes that key from the config.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to startActivityForResult in
        // startLivenessDetection.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The captured image is read from a shared holder rather than from the result
                // intent, decoded, and saved as facere.image in the app storage directory.
                byte[] bitmapBytes = com.elveza.linkface.liveness.util.LivenessImageHolder.getInstance().getImageData();
                Bitmap cachedBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                File tempFile = new File(StorageDirs.getStorageDir(this), "facere.image");
                BitmapUtil.saveBitmap(cachedBitmap, tempFile.getPath());
                // The absolute path becomes the face photo used in step 2; submission then starts
                // the chain from step 1.
                faceImagePath = tempFile.getAbsolutePath();
                if (faceImagePath != null) {
                    // 提交人脸识别
                    submitFaceRecognition();
                }
            } else {
                // Any result other than OK only shows a toast; the user can tap the next-step
                // button again to retry detection.
                ToastUtil.show(this, "识别失败");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets the permission helper decide whether the camera was granted and call
        // onCameraGranted.
        if (null != cameraPermission) {
            cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 存储 bitmap 到文件中
     *
     * @param data Bitmap bytes
     * @param file 保存到文件
     */
    private void saveBytesToFile(byte[] data, File file) {
        // Deletes any existing file first so the new bytes start in an empty file; errors are only
        // printed, so the caller cannot tell whether the write succeeded.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setGoBack() {
        // Records this activity's class name under back2 on the shared back stack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        // The title-bar back button goes through the same confirmation as the system back key.
        showBackConfirmDialog();
    }

    @Override
    public void onBackPressed() {
        showBackConfirmDialog();
    }

    /**
     * 返回弹出框
     */
    private void showBackConfirmDialog() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        Dialog commonDialog = dialogManager.showMessageDialog(
"温馨提示",
                (CharSequence) "露个脸就能通过，确定要退出吗？", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogManager.dismissCurrentDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling the superclass method directly skips this class's override,
                        // which would otherwise open the confirmation dialog again.
                        FundChangeCardFaceRecognitionInfoActivity.super.onBackPressed();
                        dialogManager.dismissCurrentDialog();
                    }
                });
        commonDialog.show();
        // Extra styling applies only when the manager returned a CustomDialog; other dialog types
        // are shown unstyled.
        if (commonDialog instanceof CustomDialog) {
            ((CustomDialog) commonDialog).setSecondTextColor(Color.parseColor("#ff4400"));
            ((CustomDialog) commonDialog).hideLineMargins();
        }
    }

    /**
     * 协议展示弹出框
     */
    private void showAgreementDialog() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        Dialog commonDialog = dialogManager.showMessageDialog(
"使用须知",
                (CharSequence) "在使用人脸识别服务时，您同意使用您的人脸信息进行身份识别验证。为了提高验证的准确性，您同意我们可以在必要时将您向我们提供的人脸信息与法律法规允许或政府机关授权的机构所保存的您的人脸信息进行比对校验，并将校验结果作为办理业务的依据。", "取消", "同意",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogManager.dismissCurrentDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreeing is the only path to the camera request, so detection never
                        // starts unless the notice has been accepted.
                        cameraPermission.requestCamera();
                        dialogManager.dismissCurrentDialog();
                    }
                });
        commonDialog.show();
        if (commonDialog instanceof CustomDialog) {
            ((CustomDialog) commonDialog).setSecondTextColor(Color.parseColor("#ff4400"));
            ((CustomDialog) commonDialog).hideLineMargins();
        }
    }

    /**
     * 重试弹出框
     *
     * @param step 失败的请求流程
     */
    private void showRetryDialog(final int step) {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        // Stored so that the exit confirmation dialog, opened from the give-up button, can re-run
        // the same step.
        pendingRetryStep = step;
        retryRequested = false;
        Dialog commonDialog = dialogManager.showMessageDialog(
(String) null,
                (CharSequence) "请求超时，资料提交失败。", "放弃提交", "重新提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before dismissing so the dismiss listener does not also open the
                        // result page.
                        retryRequested = true;
                        dialogManager.dismissCurrentDialog();
                        showExitConfirmDialog();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Step 1 re-runs through submitFaceRecognition so loading is shown again;
                        // steps 2 and 3 show loading themselves.
                        if (step == 1) {
                            submitFaceRecognition();    // 人脸识别流程
                        } else if (step == 2) {
                            uploadFaceImages();     // 上传身份证和人脸识别结果
                        } else if (step == 3) {
                            updateFaceRecognition(); // 更新人脸识别
                        }
                        // Still set before dismissCurrentDialog, which keeps the dismiss listener
                        // from treating a retry as abandoning.
                        retryRequested = true;
                        dialogManager.dismissCurrentDialog();


                    }
                });
        commonDialog.show();
        if (commonDialog instanceof CustomDialog) {
            ((CustomDialog) commonDialog).setSecondTextColor(Color.parseColor("#ff4400"));
            ((CustomDialog) commonDialog).hideLineMargins();
            ((CustomDialog) commonDialog).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // 未点击任何按钮就关闭时，按失败结果处理
                    if (!retryRequested) {
                        // Count 2 is the same value used for an unmatched face in
                        // faceUpdateCallback.
                        showFailureResult(2, resultMessage);
                    }
                }
            });
        }

    }

    /**
     * 退出弹出框
     */
    private void showExitConfirmDialog() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        Dialog commonDialog = dialogManager.showMessageDialog(
"确定退出吗？", (CharSequence) "放弃后将导致换卡审核失败。", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the exit returns to the failed step rather than to the retry
                        // dialog, using the pendingRetryStep saved by showRetryDialog.
                        dialogManager.dismissCurrentDialog();
                        if (pendingRetryStep == 1) {
                            submitFaceRecognition();
                        } else if (pendingRetryStep == 2) {
                            uploadFaceImages();
                        } else if (pendingRetryStep == 3) {
                            updateFaceRecognition();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the exit ends the flow on the result page with count 2.
                        showFailureResult(2, resultMessage);
                        dialogManager.dismissCurrentDialog();
                    }
                });
        commonDialog.show();
        if (commonDialog instanceof CustomDialog) {
            ((CustomDialog) commonDialog).setSecondTextColor(Color.parseColor("#ff4400"));
            ((CustomDialog) commonDialog).hideLineMargins();
        }
    }
}
