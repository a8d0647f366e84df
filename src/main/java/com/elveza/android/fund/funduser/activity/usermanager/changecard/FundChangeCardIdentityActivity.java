/*
 * Collects photos of both sides of an identity card, uploads them and then opens the next
 * change-card step. Tapping either card image records the side in isFrontSide and asks for camera
 * permission. Once permission is granted, recognizeFace scans the card, and a front scan is
 * accepted only if its twice-encrypted number equals the id extra from the intent. showPhoto
 * stores each accepted path and sets that side's flag and tick. When both flags are set, the next
 * button runs uploadPhotos on a background executor, and a successful upload calls submitChange,
 * which opens the face-recognition or the bank screen.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.activity.FundSelectImageActivity;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.permission.FundPermissionCamera;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;
import com.elveza.linkface.recog.util.ImageResultHandler;
import com.elveza.recognize.beans.IdResult;
import com.elveza.recognize.beans.RecognizeResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

public class FundChangeCardIdentityActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener
{
    private static final String FRONT_PHOTO_KEY = "change_card_identity_front";
    private static final String BACK_PHOTO_KEY = "change_card_identity_back";

    private Button nextButton;
    private ImageView frontImage;
    private View frontTick;
    private ImageView backImage;
    private View backTick;

    /**
     * True only while this side shows a path to a file that exists; the next button uploads only
     * when both flags are true.
     */
    private boolean frontPhotoSet;
    private boolean backPhotoSet;

    private PhotoInfo frontPhoto = new PhotoInfo();
    private PhotoInfo backPhoto = new PhotoInfo();

    private Dialog selectDialog;
    private FundRefreshView refreshView;
    private View refreshContainer;
    /**
     * Side that the current capture belongs to; set on image tap and read later by the scan, album
     * and activity-result callbacks, so it must be set before any of them starts.
     */
    private boolean isFrontSide;
    private Runnable uploadTask;
    private ExecutorService executor;
    /**
     * List returned by a successful upload and passed on by submitChange.
     */
    private ArrayList<String> uploadResults;
    private ImageLoader2 imageLoader;
    protected DialogManager dialogBuilder;
    private FundPermissionCamera faceCamera;
    /**
     * Taken from the intent's typeIsWhiteKey extra; it changes the step-two title and chooses
     * which screen submitChange opens.
     */
    private boolean isFaceRecognitionMode = false;
    private TextView step2Title;
    /**
     * Intent value that the twice-encrypted scanned front-side number must equal before the scan
     * is accepted.
     */
    private String originalIdNumber;
    /**
     * Set only after a front-side scan whose number matches; otherwise it is passed on as null.
     */
    private String recognizedPhotoPath;

    public static final String CHANGE_CARD_TAG = "changecard";
    /**
     * idNumber and userName stay null unless a matching front-side scan sets them.
     */
    private String idNumber;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_change_card_identity);

        // A missing intent or extra leaves the activity in the non-face-recognition mode.
        if (getIntent() != null && getIntent().getBooleanExtra(ChangeCardNavigator.typeIsWhiteKey, false))
        {
            isFaceRecognitionMode = true;
        }
        if (getIntent() != null && getIntent().getStringExtra(ChangeCardNavigator.idNumberKey) != null)
        {
            originalIdNumber = getIntent().getStringExtra(ChangeCardNavigator.idNumberKey);
        }
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, "换卡");

        nextButton = (Button) findViewById(R.id.f_change_card_btn_next);
        nextButton.setOnClickListener(this);

        frontImage = (ImageView) findViewById(R.id.f_change_card_identity_front);
        frontTick = findViewById(R.id.f_change_card_identity_front_tick);
        frontImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.f_change_card_identity_back);
        backTick = findViewById(R.id.f_change_card_identity_back_tick);
        backImage.setOnClickListener(this);

        refreshView = (FundRefreshView) findViewById(R.id.f_change_card_upload_refresh);
        refreshContainer = findViewById(R.id.f_change_card_upload_refresh_container);

        // Built once and reused; its scan, album and cancel items all go through this activity's
        // onClick.
        selectDialog = fundDialogUtil.showInflatedDialog(R.layout.f_dialog_select_identity);
        selectDialog.findViewById(R.id.f_change_card_menu_scan).setOnClickListener(this);
        selectDialog.findViewById(R.id.f_change_card_menu_disk).setOnClickListener(this);
        selectDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);

        step2Title = (TextView) findViewById(R.id.f_change_card_step2_title);
        if (isFaceRecognitionMode)
        {
            step2Title.setText("人脸识别");
        }
        // recognizeFace runs only from onCameraGranted, which is reached through the permission
        // result forwarded in onRequestPermissionsResult.
        faceCamera = new FundPermissionCamera(this)
        {
            @Override
            protected void onCameraGranted()
            {
                recognizeFace();
            }
        };
        imageLoader = new ImageLoader2();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs the login check on every resume, including the return from the scanner or album.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The executor exists only after the first upload. shutdown lets an already queued task
        // finish but accepts no new ones.
        if (executor != null)
        {
            executor.shutdown();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // The album picker is given this class as callbackActivity, so a path can also arrive here
        // in the "selected" extra. That path is applied to the side stored in isFrontSide.
        String selectedResult = intent.getStringExtra("selected");
        if (selectedResult != null)
        {
            showPhoto(isFrontSide, selectedResult);
        }
    }

    private void openAlbum()
    {
        // Pushes a back record before leaving, so the back stack can return to this screen.
        setGoBack();
        Intent intent = new Intent(this, FundSelectImageActivity.class);
        // Request code 1 is the one that onActivityResult checks for an album result.
        intent.putExtra("maxSelect", 0);
        intent.putExtra("methodType", 1);
        intent.putExtra("callbackActivity", getClass().getName());
        intent.putExtra("isFront", isFrontSide);
        startActivityForResult(intent, 1);
    }

    private void showPhoto(boolean front, final String photoPath)
    {
        final ImageView photoView = front ? frontImage : backImage;
        // Accepts the path only if it is non-empty and the file exists. Otherwise the side falls
        // back to its placeholder image and its flag is cleared.
        if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists())
        {
            if (front)
            {
                frontPhoto.setPhotoPath(photoPath);
            } else
            {
                backPhoto.setPhotoPath(photoPath);
            }

            //打标
            if (front)
            {
                frontPhotoSet = true;
                frontTick.setVisibility(View.VISIBLE);
                // The enabled look appears only once the other side is also set. For example,
                // setting the front after the back enables it, while the front alone does not.
                if (backPhotoSet)
                {
                    updateNextButton(true);
                }
            } else
            {
                backPhotoSet = true;
                backTick.setVisibility(View.VISIBLE);
                if (frontPhotoSet)
                {
                    updateNextButton(true);
                }
            }
            final int w = photoView.getWidth();
            final int h = photoView.getHeight();
            // Before the first layout the view measures 0 by 0. In that case loading waits for a
            // global layout and then uses the measured width. The listener removes itself first,
            // so it fires only once.
            if (w == 0 || h == 0)
            {
                photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        imageLoader.loadDrawable(FundChangeCardIdentityActivity.this, false, photoPath, photoView.getWidth(), null, photoView);
                    }
                });
            } else
            {
                imageLoader.loadDrawable(FundChangeCardIdentityActivity.this, false, photoPath, w, null, photoView);
            }
        } else
        {
            photoView.setImageResource(front ? R.drawable.img_identity_front : R.drawable.img_identity_back);
            if (front)
            {
                frontPhotoSet = false;
                frontTick.setVisibility(View.GONE);
            } else
            {
                backPhotoSet = false;
                backTick.setVisibility(View.GONE);
            }
            // Any missing side switches the button back to its disabled look.
            updateNextButton(false);
        }
    }

    private void uploadPhotos()
    {
        // The progress indicator is shown on the calling thread before the task is queued on the
        // executor.
        startProgress();
        // A single-thread executor is created on the first upload and reused. The Runnable is built
        // once and reused. It reads both photo paths when it runs, so it always uses the current photos.
        if (executor == null)
        {
            executor = Executors.newSingleThreadExecutor();
        }
        if (uploadTask == null)
        {
            uploadTask = new Runnable()
            {
                @Override
                public void run() {
                    try {
                        // The front path goes at index 0 and the back path at index 1, and this is
                        // the order handed to uploadImages.
                        final List<String> paths = new ArrayList();
                        paths.add(frontPhoto.getPhotoPath());
                        paths.add(backPhoto.getPhotoPath());
                        ChangeCardNavigator.uploadImages(FundChangeCardIdentityActivity.this, paths, new FundCallBack<ArrayList<String>>() {
                            @Override
                            public void onSuccess(ArrayList<String> response) {
                                // The result must be stored before submitChange runs, because
                                // submitChange reads uploadResults.
                                uploadResults = response;
                                submitChange();
                            }

                            @Override
                            public void onError(retrofit2.Response resp, Throwable t) {

                                // A null Throwable gives the default network message.
                                // showErrorMessage also replaces an empty message or the text
                                // "null".
                                String msg = t == null ? "网络不给力，请稍后再试。" : t.getMessage();
                                showErrorMessage(msg);
                            }
                        });
                    } catch (Exception exception) {
                        showNetworkError();
                    } finally {
                        // Runs when run() returns, whether it ended normally or by an exception.
                        closeProgress();
                    }
                }
            };
        }
        executor.execute(uploadTask);
    }

    private void submitChange()
    {
        Intent intent = getIntent();
        int type = intent.getIntExtra(ChangeCardNavigator.changeStateKey, -1);
        int videoVerifyType = intent.getIntExtra(ChangeCardNavigator.videoVerifyFlagKey, 0);
        String cardId = intent.getStringExtra(ChangeCardNavigator.cardIdRemarkKey);
        String bankRecordId = intent.getStringExtra(ChangeCardNavigator.bankRecordRemarkKey);
        // Both targets receive idNumber, userName, the uploaded results and recognizedPhotoPath.
        // The first two and the last are non-null only after a matching front-side scan.
        if (isFaceRecognitionMode)//人脸识别
        {
            ChangeCardNavigator.startFaceRecognitionInfoWithVerify(this, idNumber, userName, uploadResults, recognizedPhotoPath);
        } else
        {
            ChangeCardNavigator.startBankActivity(this, idNumber, userName, uploadResults, recognizedPhotoPath);
        }
    }

    private void updateNextButton(boolean enabled)
    {
        // Changes only the text color, white or a light red. The button stays clickable either
        // way, and onClick checks both flags again.
        nextButton.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources().getColor(R.color.red_ffa180));
    }

    private void showNetworkError()
    {
        showErrorMessage("网络不给力，请稍后再试。");
    }

    private void showErrorMessage(String errorMessage)
    {
        // Empty text or the literal "null" falls back to the default network message.
        if(TextUtils.isEmpty(errorMessage) || errorMessage.equals("null"))
        {
            errorMessage = "网络不给力，请稍后再试。";
        }
        fundDialogUtil.sendWarningMessage(errorMessage);
    }

    @Override
    public void onClick(View v)
    {
        // Taps that come too soon after the previous click are ignored.
        if (CommonUtils.isRapidClick())
        {
            return;
        }
        if (v == nextButton)
        {
            if (frontPhotoSet && backPhotoSet)
            {
                uploadPhotos();
            } else
            {
                fundDialogUtil.showConfirmDialog(
                        (String) null,
                        "请上传身份证正反面照片",
                        (String) null,
                        "知道了",
                        (DialogInterface.OnClickListener) null,
                        (DialogInterface.OnClickListener) null).show();
            }
        } else if (v == frontImage || v == backImage)
        {
            // The side is recorded before the permission request, so recognizeFace and its
            // callback use the right side.
            isFrontSide = v == frontImage;
            faceCamera.requestCamera();
        } else if (v.getId() == R.id.f_change_card_menu_scan)
        {
            selectDialog.dismiss();
            // The menu scan path shows any scanned image without the number match that
            // recognizeFace applies.
            EmSdkUtil.scanIdCard(this, isFrontSide, new EmSdkUtil.RecogResultListener() {
                @Override
                public void onRecogResult(RecognizeResult recognizeResult) {
                    String imgPath = recognizeResult.getImagePath();
                    // The scan is copied to IMAGE_PATH plus "f" or "r" and ".jpg". If the copy
                    // fails or returns no file, the scanner's own path is kept.
                    File file = ImageUtils.copyFile(imgPath, ImageResultHandler.IMAGE_PATH + (isFrontSide ? "f" : "r") + ".jpg", true, true);
                    if (file != null && file.exists()) {
                        imgPath = file.getAbsolutePath();
                    }
                    showPhoto(isFrontSide, imgPath);
                }
            });

        } else if (v.getId() == R.id.f_change_card_menu_disk)
        {
            selectDialog.dismiss();
            openAlbum();
        } else if (v.getId() == R.id.btn_cancel)
        {

            selectDialog.dismiss();
        }
    }

    private void recognizeFace() {
        EmSdkUtil.scanIdCard(this, isFrontSide, new EmSdkUtil.RecogResultListener() {
            @Override
            public void onRecogResult(RecognizeResult recognizeResult) {
                // Results that are not IdResult are ignored and no message is shown.
                if (recognizeResult instanceof IdResult) {
                    if (isFrontSide) {
                        IdResult scanFaceBean = (IdResult) recognizeResult;
                        // The front side needs card info that includes an id number before any
                        // match check.
                        if (scanFaceBean == null || scanFaceBean.getCardInfo() == null || scanFaceBean.getCardInfo().getId_number() == null) {
                            showWarning("请使用扫描功能扫描身份证，以免识别失败");
                        } else {
                            // idNumber and userName are assigned only after the match check passes.
                            String scannedId = scanFaceBean.getCardInfo().getId_number();
                            // A null from encryption fails the equality check, so the mismatch
                            // warning is shown.
                            String idEncode = CryptoUtil.getInstance().encrypt(scannedId);
                            idEncode = CryptoUtil.getInstance().encrypt(idEncode);
                            if (idEncode != null && idEncode.equals(originalIdNumber)) {
                                idNumber = scannedId;
                                userName = scanFaceBean.getCardInfo().getName();
                                String imgPath = recognizeResult.getImagePath();
                                File file = ImageUtils.copyFile(imgPath, ImageResultHandler.IMAGE_PATH + (isFrontSide ? "f" : "r") + ".jpg", true, true);
                                if (file != null && file.exists()) {
                                    imgPath = file.getAbsolutePath();
                                }
                                showPhoto(isFrontSide, imgPath);
                                // Set only for the front side and only after a match; back-side
                                // scans leave it unchanged.
                                recognizedPhotoPath = imgPath;
                            } else {
                                showWarning("请确保照片是本人身份证，且身份证边框完整，照片清晰，无局部过亮情况导致识别失败");
                            }
                        }
                    } else {
                        IdResult scanFaceBean = (IdResult) recognizeResult;
                        // The back side needs only card info, with no number check.
                        if (scanFaceBean == null || scanFaceBean.getCardInfo() == null) {
                            showWarning("请使用扫描功能扫描身份证，以免识别失败");
                        } else {
                            String imgPath = recognizeResult.getImagePath();
                            File file = ImageUtils.copyFile(imgPath, ImageResultHandler.IMAGE_PATH + (isFrontSide ? "f" : "r") + ".jpg", true, true);
                            if (file != null && file.exists()) {
                                imgPath = file.getAbsolutePath();
                            }
                            showPhoto(isFrontSide, imgPath);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Forwarding lets faceCamera decide whether to call onCameraGranted.
        faceCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns early on a null data intent, for example when the picker is closed without a
        // result.
        if (data == null)
        {
            return;
        }
        // Request code 1 comes from openAlbum, and only an OK result updates the photo for
        // isFrontSide.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            //相册
            String selectedResult = data.getStringExtra("selected");
            showPhoto(isFrontSide, selectedResult);
        }
    }

    private void showWarning(String message)
    {
        // Created on first use and reused, so the button callback can dismiss the current dialog
        // through the same manager.
        if (dialogBuilder == null)
        {
            dialogBuilder = new DialogManager(this);
        }
        Dialog dialog = dialogBuilder.showSingleButtonDialog(
                "温馨提示",
                message,
                "知道了",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogBuilder.dismissCurrentDialog();
                    }
                });
        dialog.show();
        // The red second text and the line-margin change apply only when the manager returns a
        // CustomDialog.
        if (dialog instanceof CustomDialog)
        {
            CustomDialog customDialog = (CustomDialog) dialog;
            customDialog.setSecondTextColor(Color.parseColor("#ff4400"));
            customDialog.hideLineMargins();
        }
    }

    private void confirmExit()
    {
        // Only the confirm button leaves the flow, through ActivityBackStack.goBack; cancel just
        // closes the dialog.
        fundDialogUtil.showConfirmDialog(
                (String) null,
                "请确认是否退出换卡流程",
                "取消",
                "确认",
                (DialogInterface.OnClickListener) null,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ActivityBackStack.goBack(FundChangeCardIdentityActivity.this);
                    }
                }).show();
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The "back2" entry holds this class name so ActivityBackStack can return here.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the exit confirmation instead of finishing the
        // activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public void onLeftButtonClick() {
        // The title bar's left button opens the same exit confirmation as the back key.
        confirmExit();
    }

    @Override
    public void toNeedFake() {

    }
}
