/*
 * Collects feedback text, a phone number and an optional picture, then passes them to the
 * presenter. A picked picture comes back through onActivityResult, is decoded, shown and uploaded
 * on a worker thread. The server path is appended to picPaths and uploadDone is set; the handler
 * then gets a message with obj 1 on success or 0 on failure. The commit click refuses to send
 * while a picked picture has not finished uploading. The presenter's outcome returns through
 * onSetupComplete or dismissNotifyDialog as a toast.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveza.ApiConfig;
import com.elveza.android.util.image.BitmapEncoder;
import com.elveza.android.util.BitmapUtil;
import com.elveza.android.network.response.HttpUploader;
import com.elveza.android.util.common.ImagePicker;
import com.elveza.emlive.R;
import com.elveza.emlive.model.UploadFeedbackPicResult;
import com.elveza.emlive.presenter.impl.FeedBackPresenterImpl;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.contract.FeedBackView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.util.Hashtable;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedBackView {

    private ImageView picView;
    EditText contentInput;
    private EditText telInput;
    private MsgView commitButton;
    Handler handler;
    /**
     * Holds each uploaded server path followed by ";". It is written on the upload thread and read
     * on the UI thread, so both sides lock on this builder. For example, paths "a" and "b" give
     * "a;b;".
     */
    StringBuilder picPaths;
    /**
     * Volatile because the upload thread sets it and click handling on the UI thread reads it.
     * Once true, it stays true.
     */
    volatile boolean uploadDone = false;
    private FeedBackPresenterImpl presenter;

    /**
     * While true, a blank text box leaves the commit button enabled.
     */
    private boolean contentReady = false;
    private boolean textReady = false;
    /**
     * Set as soon as a picture is decoded, before its upload ends, so the commit check can tell an
     * empty picture slot from a pending upload.
     */
    private boolean hasPicture = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback);
    }


    @Override
    public void setTitleConfig() {
        setTitleText("意见反馈");
    }

    @Override
    public void initViews() {
        picView = (ImageView) findViewById(R.id.feedback_pic);
        commitButton = (MsgView) findViewById(R.id.feedback_commit);
        contentInput = (EditText) findViewById(R.id.feedback_text);
        telInput = (EditText) findViewById(R.id.feedback_tel);
    }

    @Override
    public void initListeners() {
        presenter = new FeedBackPresenterImpl(this);
        picPaths = new StringBuilder();
        picView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only text count as empty. For example, "  " disables
                // the commit button, but "a" enables it.
                if (!contentInput.getText().toString().trim().isEmpty()) {
                    handleSessionExit();
                    isFromH5();
                } else {
                    disableCommit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_pic:
                ImagePicker.showPickDialog(this, ApiConfig.photoPath);
                break;
            case R.id.feedback_commit:
                // With no picture, the commit goes ahead at once with whatever paths exist,
                // possibly an empty string.
                if (hasPicture && !uploadDone) {
                    ToastUtil.show(R.string.waiting_upload);
                } else {
                    String content = contentInput.getText().toString();
                    String tel = telInput.getText().toString();
                    String paths;
                    // Copying under the same lock as the upload thread's append keeps a
                    // half-written path out of the commit.
                    synchronized (picPaths) {
                        paths = picPaths.toString();
                    }
                    presenter.commitFeedback(content, tel, paths);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5001:
                // Any result other than 0 (RESULT_CANCELED) means the picker put an image at
                // ApiConfig.photoPath.
                if (resultCode != 0)
                    showLogoutDialog(ApiConfig.photoPath);
                break;
            case 5002:
                if (resultCode != 0) {
                    // For this request the image arrives as a Uri in the result data, so it is
                    // first copied to photoPath and then handled like the other case.
                    ImagePicker.copyFromUri(this, data.getData(), ApiConfig.photoPath);
                    showLogoutDialog(ApiConfig.photoPath);
                }
                break;
        }
    }

    private void showLogoutDialog(String path) {
        // Decodes the file with 720 by 720 passed as the size bound, then displays that same
        // bitmap and uploads it.
        Bitmap bitmap = BitmapUtil.decodeBitmap(path, 720, 720);
        picView.setImageBitmap(bitmap);
        hasPicture = true;
        uploadPicture(bitmap);
    }

    final void handleSessionExit() {
        commitButton.setBackgroundColor(getResources().getColor(R.color.haitun_blue));
        commitButton.setEnabled(true);
    }

    final void isSpecialPage() {
        contentReady = true;
    }

    final void isFromH5() {
        textReady = true;
    }

    final void disableCommit() {
        if (!contentReady) {
            commitButton.setEnabled(false);
            commitButton.setBackgroundColor(getResources().getColor(R.color.home_gray_8));
        }
    }

    private void uploadPicture(final Bitmap bitmap) {
        // The handler is created here on the UI thread, before the worker starts, so the worker
        // always has one to post to.
        if (handler == null)
            handler = new FeedbackHandler(this);
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> params = new Hashtable<>();
                try {
                    params.put("uptype", "0");
                    params.put("pi", "123");
                    String resultString = HttpUploader.upload(ApiConfig.getUploadUrl(), params,
                            BitmapEncoder.encode(bitmap));

                    Log.i("content", resultString);
                    UploadFeedbackPicResult result = UploadFeedbackPicResult.parse(resultString);
                    Message msg = new Message();
                    // A missing parse result, a nonzero result code or a missing path all count as
                    // failure (obj 0), and nothing is appended.
                    if (result == null || result.getResult() != 0 || result.getPath() == null) {
                        msg.obj = 0;
                    } else {
                        synchronized (picPaths) {
                            picPaths.append(result.getPath() + ";");
                        }
                        Log.i("content", result.getPath() + " ");
                        msg.obj = 1;
                        // Set only after the path is appended, so a commit that sees uploadDone
                        // also sees the path.
                        uploadDone = true;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = 0;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onSetupComplete() {
        // Called when the presenter reports a successful commit; the screen closes after the
        // toast.
        ToastUtil.show(R.string.feedback_commit_success);
        finish();
    }

    @Override
    public void dismissNotifyDialog() {
        // A failed commit only shows a toast and keeps the screen open, so the user can try again.
        ToastUtil.show(R.string.feedback_commit_fail);
    }
}
