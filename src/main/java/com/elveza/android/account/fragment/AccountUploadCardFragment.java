/*
 * Collects photos of the front and back of an ID card and uploads each one. Tapping a side records
 * which side it is in uploadingFront and opens a dialog to pick from the gallery or the camera.
 * onActivityResult decodes the chosen image into cardBitmap, and uploadCardPhoto sends it
 * asynchronously to a URL whose type is 1 for the front and 2 for the back. The Handler parses the
 * JSON reply, and on Status 0 it passes the bitmap to applyFrontResult or applyBackResult. The
 * next button is enabled only while both sides are marked uploaded, and clicking it posts an
 * ApiResponse with request id 5.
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

import com.elveza.android.account.bean.ApiResponse;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.ui.CommonDialog;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.linkface.recog.util.ImageResultHandler;
import com.elveza.server.kaihu.code.KaihuResult;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUploadCardFragment extends KaihuBaseFragment implements View.OnClickListener {

    private View frontLayout;
    private View backLayout;
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView frontStatusImage;
    private ImageView backStatusImage;

    /**
     * These request codes tell onActivityResult whether to decode the camera file or read the
     * gallery Uri.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;
    // 是否正在处理正面
    private boolean uploadingFront;
    // 正面是否上传成功
    private boolean frontUploaded;
    // 反面是否上传成功
    private boolean backUploaded;

    /**
     * Holds the latest picked photo until its upload starts, and again while its upload result is
     * applied. It is set back to null once an ImageView shows it.
     */
    private Bitmap cardBitmap;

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
        frontStatusImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_front);
        backStatusImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_back);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // mNextButton comes from the base fragment. Its clicks are routed to this same onClick.
        mNextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // uploadingFront is captured when the upload starts, so it decides which side gets that
        // result.
        if (v == backLayout) {
            //点击身份证反面
            uploadingFront = false;
            showPickerDialog();
        } else if (v == frontLayout) {
            uploadingFront = true;
            showPickerDialog();
        } else if (v == mNextButton) {
            //点下一步
            EventBus.getDefault().post(new ApiResponse().setSuccess(false).setRequestId(5));
        }
    }

    /**
     * Each of the dialog's three choices dismisses the dialog. Gallery and camera then wait for
     * onActivityResult.
     */
    private void showPickerDialog() {
        CommonDialog.createAndShow(mContext, R.layout.dialog_account_upload_card, true, new CommonDialog
                .DialogInitializer() {

            @Override
            public void fillView(View dialogView, final CommonDialog dialog) {
                TextView tvGallery = (TextView) dialogView.findViewById(R.id.text_account_dialog_gallery);
                TextView tvCamera = (TextView) dialogView.findViewById(R.id.text_account_dialog_camera);
                TextView tvCancel = (TextView) dialogView.findViewById(R.id.text_account_dialog_cancel);

                tvGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_GALLERY);
                        dialog.dismiss();
                    }
                });

                tvCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera is pointed at ImageResultHandler.IMAGE_PATH, which is the
                        // same path decoded for REQUEST_CAMERA in onActivityResult.
                        KaihuUtils.openCamera(mContext, AccountUploadCardFragment.this, ImageResultHandler
                                .IMAGE_PATH, REQUEST_CAMERA);
                        dialog.dismiss();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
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
        // Any result other than RESULT_OK leaves cardBitmap and both side flags unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // A bitmap still held is recycled before the reference is replaced, which
                    // frees its pixels.
                    if (cardBitmap != null) {
                        cardBitmap.recycle();
                    }
                    // decodeFile returns null when the file is missing or cannot be decoded, and
                    // that null still goes on to uploadCardPhoto.
                    cardBitmap = BitmapFactory.decodeFile(ImageResultHandler.IMAGE_PATH);
                    break;
                case REQUEST_GALLERY:
                    if (cardBitmap != null) {
                        cardBitmap.recycle();
                    }
                    // For a gallery result this reads the Uri from data, so data is expected to be
                    // non-null here.
                    Uri gallery = data.getData();
                    try {
                        cardBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), gallery);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the image cannot be read, the method returns early and skips the
                        // upload, leaving no bitmap held.
                        cardBitmap = null;
                        return;
                    }
                    break;
            }
            uploadCardPhoto();
        }
    }

    private void uploadCardPhoto() {
        // The bitmap and side are copied into finals so that a later tap or pick during the upload
        // cannot change which side this reply applies to. Clearing cardBitmap also keeps the next
        // pick from recycling the bitmap that is still being uploaded.
        final Bitmap bitmap = cardBitmap;
        final boolean front = uploadingFront;
        cardBitmap = null;
        // The 30001 passed here is the same value the handler checks against the type in the reply
        // bundle. The no-argument Handler binds to the calling thread's Looper, so the reply is
        // handled on the thread that started the upload and can update views.
        KaihuUtils.uploadImageAsync(bitmap, mBaseUrl
                + "api/Regist/UploadRecognizedPhoto?type=" + (front ? "1" : "2"), 30001, new Handler
                (){
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what equal to 100 are parsed. All other messages go straight
                // to super.handleMessage.
                if (msg.what == 100) {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }

                    int type = bundle.getInt("type");
                    if (type == 30001) {
                        String result = bundle.getString("content");
                        // These defaults decide the branch when parsing fails. For example, if the
                        // reply is not valid JSON, status stays -1 and the user sees "上传失败 "
                        // followed by an empty message.
                        int status = -1;
                        String message = "";
                        String photoPath = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt returns 0 when Status is absent, so a reply without Status
                            // takes the success branch.
                            status = jsonObject.optInt("Status");
                            message = jsonObject.optString("Message");
                            jsonObject.opt("OtherInfo");
                            // optString returns an empty string when Result is absent, and the
                            // apply methods treat that as no photo.
                            photoPath = jsonObject.optString("Result");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (status) {
                            case 0://正常
                                KaihuUtils.showTipDialog(mContext, "上传成功");
                                // This uses the side flag and photo as they were when the
                                // upload started.
                                cardBitmap = bitmap;
                                // The bitmap is held again in cardBitmap only so the apply method
                                // can show it, and that method clears it afterwards.
                                if (front)
                                    applyFrontResult(photoPath);
                                else
                                    applyBackResult(photoPath);
                                break;
                            default:
                                KaihuUtils.showTipDialog(mContext, "上传失败 " + message);
                                break;
                        }
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * A non-empty path shows the bitmap, marks the front uploaded and selects its status icon. An
     * empty path clears the image and both marks. Either way the next button is re-evaluated.
     */
    private void applyFrontResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            frontImage.setImageBitmap(cardBitmap);
            frontUploaded = true;
            frontStatusImage.setSelected(true);
        } else {
            frontImage.setImageBitmap(null);
            frontUploaded = false;
            frontStatusImage.setSelected(false);
        }
        updateNextButton();
        // The reference is dropped once the view holds the bitmap, so a later pick does not
        // recycle a bitmap that is still on screen.
        cardBitmap = null;
    }

    /**
     * Works the same way as applyFrontResult, but for the back image, the back flag and the back
     * status icon.
     */
    private void applyBackResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            backImage.setImageBitmap(cardBitmap);
            backUploaded = true;
            backStatusImage.setSelected(true);
        } else {
            backImage.setImageBitmap(null);
            backUploaded = false;
            backStatusImage.setSelected(false);
        }
        updateNextButton();
        cardBitmap = null;
    }

    /**
     * For example, if the front is uploaded and the back's reply has an empty Result, the back
     * flag becomes false and the button is disabled again.
     */
    private void updateNextButton() {
        if (frontUploaded && backUploaded) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    /**
     * Upload replies reach this fragment through the Handler in uploadCardPhoto, so this base
     * callback has nothing to do.
     */
    @Override
    protected void complete(KaihuResult result) {

    }
}
