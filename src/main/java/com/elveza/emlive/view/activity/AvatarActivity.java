/*
 * Shows the avatar full-width and square, and lets the user replace their own avatar. With no
 * avatarUrl extra, it shows the current user's avatar along with camera and album buttons.
 * onActivityResult handles the camera result (5001) and the album result (5002) by sending the
 * image at the user's avatar path to AvatarCropActivity under request 5003. A successful crop
 * starts an upload and shows a progress label. An AccountEvent of type 23 then closes the page a
 * second later when the upload succeeds, or only hides the progress when it fails.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.common.AvatarUrlUtil;
import com.elveza.android.util.common.FilePathUtil;
import com.elveza.android.util.common.ImagePicker;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.android.util.ScreenUtil;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private ImageView closeButton;
    private Button fromCameraButton;
    private Button fromAlbumButton;

    private View buttonsContainer;

    /**
     * Null means the user's own avatar is shown. A non-null value is another avatar, shown without
     * the change buttons.
     */
    private String avatarUrl = null;

    public AvatarActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            avatarUrl = intent.getStringExtra("avatarUrl");
            setContentView(R.layout.activity_avatar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the upload progress in case the page closes before the upload event arrives.
        hideProgress();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setStatusBarColor() {
        // The null check skips the status bar tint when the buttons view is not found, for example
        // when no layout was set.
        buttonsContainer = findViewById(R.id.buttons);
        if (buttonsContainer != null) {
            StatusBarUtil.setColorForView(this, 0, buttonsContainer);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with es_snack_out and no enter animation. It is
        // called right after finish so that it applies to this exit.
        overridePendingTransition(0, R.anim.es_snack_out);
    }

    @Override
    public void setTitleConfig() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        fromCameraButton = (Button) findViewById(R.id.from_camera);
        fromCameraButton.setOnClickListener(this);
        fromAlbumButton = (Button) findViewById(R.id.from_album);
        fromAlbumButton.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        // The height equals the screen width, so the avatar is a full-width square; a 1080 px wide
        // screen gives 1080 by 1080.
        avatarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth()));
        if (avatarUrl != null) {
            // Viewing another avatar hides both change buttons, while the close button stays.
            avatarView.setImageURI(Uri.parse(AvatarUrlUtil.getAvatarUrl(avatarUrl)));
            fromAlbumButton.setVisibility(View.GONE);
            fromCameraButton.setVisibility(View.GONE);
        } else {
            avatarView.setImageURI(Uri.parse(AvatarUrlUtil.getAvatarUrl(UserManager.getAvatar())));
        }
    }

    /**
     * FilePathUtil turns the Uri into a file path for the cropper, which reads the cropFilePath
     * extra and finishes at once if it is null or empty.
     */
    private void startCrop(Uri source) {
        Intent intent = new Intent(this, AvatarCropActivity.class);
        intent.putExtra("cropFilePath", FilePathUtil.getPath(AppContext.get(), source));

        startActivityForResult(intent, 5003);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar) {
            ImagePicker.showPickDialog(this, UserManager.getAvatarPath());
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.from_camera) {
            ImagePicker.takePhoto(this, UserManager.getAvatarPath());
        } else if (id == R.id.from_album) {
            ImagePicker.pickFromAlbum(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照返回
            case 5001: {
                // The photo is read back from the same avatar path that onClick passed to
                // takePhoto.
                if (resultCode != RESULT_CANCELED) {
                    Uri uri = Uri.fromFile(new File(UserManager.getAvatarPath()));
                    startCrop(uri);
                }
                break;
            }
            // 相册选图返回
            case 5002: {
                if (resultCode != RESULT_CANCELED) {
                    // The picked image is first copied to the avatar path, so the cropper always
                    // receives a local file path rather than the album Uri.
                    Uri uri = data.getData();

                    String path = UserManager.getAvatarPath();
                    ImagePicker.copyFromUri(this, uri, path);

                    Uri pickUri = Uri.fromFile(new File(path));
                    startCrop(pickUri);
                }
                break;
            }
            // 裁剪返回
            case 5003: {
                if (resultCode != RESULT_CANCELED) {
                    // Missing data or a false CROP_RESULT_FLAG means AvatarCropActivity could not
                    // clip or save, so nothing is uploaded.
                    if (data == null || !data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                        ToastUtil.show("截取头像失败");
                        break;
                    }

                    String pathFlag = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                    DirectMessageSender.getInstance().uploadAvatar(pathFlag);

                    // Evicting the cached entry for the crop file's Uri keeps Fresco from showing
                    // the old picture that was saved at the same path.
                    String croppedUri = "file://" + pathFlag;
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(croppedUri));

                    // The progress stays up until onEvent hides it after a failure, or onDestroy
                    // hides it after the page closes.
                    showProgressWithLabel(getString(R.string.tip_uploading), false);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 通过EventBus接收AccountEvent类型的消息。
     * 头像上传成功后延时关闭页面，失败则隐藏进度。
     *
     * @param event AccountEvent类型消息信息。
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // Type 23 carries an UploadAvatarResponse, and only code 0 counts as success.
            case 23: {
                if (event.success) {
                    UploadAvatarResponse user = (UploadAvatarResponse) event.data;
                    if (user.getCode() == 0) {
                        // new Handler() uses the Looper of the thread that delivers this event.
                        // After one second, finish runs and onDestroy then hides the progress.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000L);
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
                break;
            }
            default:
                break;
        }
    }
}
