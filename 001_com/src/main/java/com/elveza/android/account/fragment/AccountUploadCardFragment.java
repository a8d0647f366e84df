/*
 * Lets the user pick an ID card image for the front or the back, from the gallery or the camera,
 * and uploads it. A side is marked done only when the server returns a non-empty result. A tap on
 * either layout records the side in frontSide and opens a picker dialog. The gallery returns with
 * request code 1 and the camera with request code 0, and onActivityResult loads the image into
 * pendingBitmap and calls uploadPhoto. The upload's Handler parses the JSON reply and, on status
 * 0, hands the bitmap to showFrontResult or showBackResult, which update that side's flag, image
 * and status view. The next button is enabled only when both sides are marked uploaded, and a tap
 * on it sends an AccountActionEvent with nextStep 5.
 */
package com.elveza.android.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.account.event.AccountActionEvent;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.ui.DepartmentPickerDialog;
import com.elveza.android.kaihu.util.KaihuToast;
import com.elveza.kaihu.R;
import com.elveza.linkface.util.PhotoFileUtil;
import com.elveza.server.kaihu.model.KaihuResponse;

import de.greenrobot.event.c;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传身份证Fragment
 */
public class AccountUploadCardFragment extends KaihuBaseFragment implements View.OnClickListener {

    private View frontLayout; // 正面布局
    private View backLayout; // 反面布局
    private ImageView frontImage; // 正面图片
    private ImageView backImage; // 反面图片
    private ImageView frontStatus; // 正面状态，上传成功/失败
    private ImageView backStatus; // 反面状态
    /**
     * Set only by showFrontResult: it becomes true after a status-0 reply with a non-empty result
     * and false after one with an empty result, and a failed upload leaves it unchanged.
     */
    private boolean frontUploaded; // 正面是否上传成功，是否保存了正面图片
    private boolean backUploaded; // 反面是否上传成功

    /**
     * Holds the picked image until its upload starts, and again while its upload result is shown.
     * It is then shown in the ImageView and the field is cleared.
     */
    private Bitmap pendingBitmap; // 待上传图片
    /**
     * Read by uploadPhoto when the upload starts, so a later tap on the other side cannot change
     * where an upload already running reports its result.
     */
    private boolean frontSide; // 是否上传正面

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_upload_card;
    }

    @Override
    protected void initView() {

        frontLayout = mParentView.findViewById(R.id.layout_account_upload_card_front);
        backLayout = mParentView.findViewById(R.id.layout_account_upload_card_back);
        frontImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_front);
        backImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_back);
        frontStatus = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_front);
        backStatus = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_back);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void complete(KaihuResponse response) {
    }

    @Override
    public void onClick(View v) {

        // The side must be recorded before picking, because the upload reads frontSide when it
        // starts.
        if (v == backLayout) { // 上传反面
            frontSide = false;
            showPickerDialog();

        } else if (v == frontLayout) { // 上传正面
            frontSide = true;
            showPickerDialog();

        } else if (v == mNextButton) { // 下一步
            // Only nextStep 5 and showLoading false are set, and code stays at its default of 0.
            c.a().e(new AccountActionEvent().setShowLoading(false).setNextStep(5));
        }
    }

    /**
     * 选择图片来源{@link DepartmentPickerDialog}
     */
    private void showPickerDialog() {
        // Every choice in the dialog dismisses it. Only the gallery and camera choices start an
        // activity whose result comes back to onActivityResult.
        DepartmentPickerDialog.show(mContext, R.layout.dialog_account_upload_card, true, new DepartmentPickerDialog.ViewBinder() {

            @Override
            public void bind(View dialogLayout, final DepartmentPickerDialog dialog) {

                TextView btnChooseFromGallery = (TextView) dialogLayout.findViewById(R.id.text_account_dialog_gallery); // 我的相册
                TextView btnTakePhoto = (TextView) dialogLayout.findViewById(R.id.text_account_dialog_camera); // 拍照
                TextView btnCancel = (TextView) dialogLayout.findViewById(R.id.text_account_dialog_cancel); // 取消

                btnChooseFromGallery.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // 照片的原始资源地
                        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                        // 图片格式
                        getAlbum.setType("image/*");
                        // onActivityResult treats request code 1 as a gallery result and reads the
                        // image through the returned Uri.
                        AccountUploadCardFragment.this.startActivityForResult(getAlbum, 1);

                        dialog.dismiss();
                    }
                });
                // The camera is started with request code 0 and PhotoFileUtil.photoPath, and
                // onActivityResult then decodes the image from that same path, not from the
                // Intent.
                btnTakePhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // 调用系统相机
                        KaihuToast.startCamera(mContext, AccountUploadCardFragment.this, PhotoFileUtil.photoPath, 0);
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every OK result leads to uploadPhoto, whichever source was used, unless the gallery
        // image cannot be read.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1:

                    // Frees any bitmap still held from an earlier pick before the field is
                    // overwritten.
                    if (pendingBitmap != null) {
                        pendingBitmap.recycle();
                    }
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    try {
                        pendingBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        pendingBitmap = null;
                        // If the gallery image cannot be read, the method returns before
                        // uploadPhoto, so nothing is sent and the side keeps its previous state.
                        return;
                    }
                    break;

                case 0:

                    if (pendingBitmap != null) {
                        pendingBitmap.recycle();
                    }
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
                    // uploadPhoto is called with whatever it returns.
                    pendingBitmap = BitmapFactory.decodeFile(PhotoFileUtil.photoPath);
                    break;

            }
            uploadPhoto();
        }

    }

    /**
     * 上传照片
     */
    private void uploadPhoto() {
        // The bitmap and the side are copied into finals and the field is cleared before the
        // upload. The reply is therefore applied to the image and side chosen at the start, even
        // if the user picks again in the meantime.
        final Bitmap bitmap = pendingBitmap;
        final boolean front = frontSide;
        pendingBitmap = null;
        // The query type is 1 for the front and 2 for the back. The handler acts only on replies
        // whose Bundle type is 30001, the same value passed here.
        KaihuToast.uploadBitmap(bitmap, mBaseUrl + "api/Regist/UploadRecognizedPhoto?type=" + (front ? "1" : "2"),
                30001, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 100:
                                Bundle data = msg.getData();
                                if (data != null) {
                                    int type = data.getInt("type");
                                    if (type == 30001) {

                                        String content = data.getString("content");

                                        // Status starts at -1, so a reply that is not valid JSON
                                        // falls to the failure toast with an empty message.
                                        int status = -1;
                                        JSONObject jsonResult;
                                        String result = "";
                                        String message = "";
                                        try {
                                            jsonResult = new JSONObject(content);
                                            status = jsonResult.optInt("Status");
                                            message = jsonResult.optString("Message");
                                            jsonResult.opt("OtherInfo");
                                            result = jsonResult.optString("Result");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // Example: a reply with Status 0 and a non-empty Result,
                                        // taken while front was true, shows the image in
                                        // frontImage and sets frontUploaded. Status 0 with an
                                        // empty Result clears the front instead.
                                        if(status==0){
                                            KaihuToast.showToast(mContext, "上传成功" );
                                            // pendingBitmap is restored only so that
                                            // showFrontResult or showBackResult can read it, and
                                            // both clear it again at their end.
                                            pendingBitmap = bitmap;
                                            if (front) {

                                                showFrontResult(result);

                                            } else {

                                                showBackResult(result);
                                            }
                                        }else
                                            KaihuToast.showToast(mContext, "上传失败 "+message);

                                    }
                                } else {
                                    // A null Bundle returns early and skips super.handleMessage,
                                    // while every other path reaches it.
                                    return;
                                }
                                break;

                        }
                        super.handleMessage(msg);
                    }
                });
    }

    /**
     * 显示身份证正面结果
     */
    private void showFrontResult(String result) {
        // An empty Result counts as not recognized even after a status-0 upload, so the image is
        // cleared and the side is marked not uploaded, which disables the next button.
        if (!TextUtils.isEmpty(result)) {

            frontImage.setImageBitmap(pendingBitmap);
            frontUploaded = true;
            frontStatus.setSelected(true);
        } else {
            frontImage.setImageBitmap(null);
            frontUploaded = false;
            frontStatus.setSelected(false);
        }
        // Runs after the flag changes, so the button reflects the latest state of both sides.
        updateNextButton();

        pendingBitmap = null;
    }

    /**
     * 显示身份证反面结果
     */
    private void showBackResult(String result) {
        // Follows the same rules as showFrontResult, applied to the back views and backUploaded.
        if (!TextUtils.isEmpty(result)) {
            backImage.setImageBitmap(pendingBitmap);
            backUploaded = true;
            backStatus.setSelected(true);
        } else {
            backImage.setImageBitmap(null);
            backUploaded = false;
            backStatus.setSelected(false);
        }
        updateNextButton();

        pendingBitmap = null;
    }

    /**
     * 修改按钮状态，根据正反面是否上传成功
     */
    private void updateNextButton() {
        // Example: a front marked uploaded with the back still false gives false, so the button
        // stays disabled until the back also succeeds.
        mNextButton.setEnabled(frontUploaded && backUploaded);
    }

}
