/*
 * Lets the user pick a new profile background image from the album or the camera and uploads it
 * straight away. ImageUploader is set up in onCreate in direct-upload mode with this activity as
 * its listener, and it receives the activity and permission results it needs to finish picking.
 * When the upload succeeds, the first file's name is returned to the caller as the "url" extra
 * with RESULT_OK, and the screen goes back. A failure only closes the progress indicator and shows
 * the error message, so the screen stays open and the user can try again.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.util.ImageUploader;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundBarImageUploader.UploadCallback;
import com.elveza.android.fund.util.FundBarImageUploader.UploadImageInfo;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

import retrofit2.Response;

public class FundBarUploadImageActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener, UploadCallback {
    ImageUploader imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_upload_image);

        // The uploader needs the activity's dialog helper so it can show its own progress, which
        // the upload callbacks later close with closeProgress.
        imagePicker = new ImageUploader(this, fundDialogUtil);
        // Direct upload makes picking a photo start the upload at once, with no separate confirm
        // step on this screen.
        imagePicker.enableDirectUpload();
        imagePicker.setUploadListener(this);

        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "更换背景图");

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarUploadImageActivity.this, "grzy.bjt.change.pic");
                imagePicker.openAlbum();
            }
        });
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarUploadImageActivity.this, "grzy.bjt.change.photo");
                imagePicker.requestCamera();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album and camera results must reach the uploader, or the chosen image is never uploaded.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission grants, such as for the camera request, so the uploader can continue
        // the action that asked for them.
        if (imagePicker != null)
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setGoBack() {
        // Records this class name under "back2" so ActivityBackStack can tell where back
        // navigation returns to.
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void onSuccess2(ArrayList<UploadImageInfo> fileNames) {
        closeProgress();
        Intent data = new Intent();
        // Only the first uploaded file is returned; with an empty list, or a null first entry, the
        // caller still gets RESULT_OK but no "url" extra.
        if (fileNames.size() > 0 && fileNames.get(0) != null) {
            data.putExtra("url", fileNames.get(0).getFileName());
        }
        setResult(RESULT_OK, data);
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onFailure(Response call, Throwable t) {
        // The progress indicator is closed first so it is not left showing whether or not there is
        // a message to display.
        closeProgress();
        String msg = t.getMessage();
        // A throwable with a null or empty message closes the progress silently, with no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "grzy.bjt.change.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routing the back key through the title bar handler keeps the return click logged the
            // same way for both exits.
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
