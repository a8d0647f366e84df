/*
 * onCreate reads the screenshot path and screen type from the intent before building the view,
 * because the done button's label depends on the type. The mosaic button hands the same path to
 * FundMosaicActivity for a result, and a result of 1 reloads the image from disk. Done either
 * opens the share preview by class name with the path and closes this screen, or goes back through
 * ActivityBackStack.
 */
package com.elveza.android.activity.screenshot;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 截图编辑: shows the screenshot, masks parts of it in FundMosaicActivity, then goes on with it:
 * SCREEN_TYPE 0 to the share preview, 1 (feedback) back to the screen that took it.
 */
public class FundImageEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches; results for any other request are ignored.
     */
    private static final int REQUEST_MOSAIC = 1000;

    private String screenshotPath;
    private int screenType;
    private ImageView picView;
    private TextView mosaicButton;
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_image_edit);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // May be null. Then no image is shown, and the null path is still passed on to the
            // mosaic and share screens.
            screenshotPath = intent.getStringExtra("screenshot");
            // Defaults to 0, the share flow. On done, any value but 0 goes back, though only 1
            // labels the button 反馈.
            screenType = intent.getIntExtra("SCREEN_TYPE", 0);
        }
    }

    @Override
    protected void initView() {
        picView = (ImageView) findViewById(R.id.iv_content);
        mosaicButton = (TextView) findViewById(R.id.tv_mosaic);
        doneButton = (TextView) findViewById(R.id.comfirm);
        doneButton.setText(screenType == 1 ? "反馈" : "分享");
        mosaicButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        showScreenshot();
    }

    private void showScreenshot() {
        if (screenshotPath != null) {
            // Decodes the whole file on each call. decodeFile returns null for a missing or
            // unreadable file, which leaves the view empty.
            picView.setImageBitmap(BitmapFactory.decodeFile(screenshotPath));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mosaicButton) {
            Intent intent = new Intent(this, FundMosaicActivity.class);
            intent.putExtra("screenshot", screenshotPath);
            startActivityForResult(intent, REQUEST_MOSAIC);
        } else if (view == doneButton) {
            if (screenType == 0) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.activity.FundShareImagePreviewActivity");
                intent.putExtra("image", screenshotPath);
                startActivity(intent);
                // Finishing here removes the edit screen, so going back from the preview skips it.
                finish();
            } else {
                ActivityBackStack.goBack(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mosaic screen saves over the same file and answers 1 when it did.
        if (requestCode == REQUEST_MOSAIC && resultCode == 1) {
            showScreenshot();
        }
    }

    /**
     * Overrides the base message handler with a no-op, because this screen handles no messages.
     */
    @Override
    public void obtainMsg(Message msg) {
    }
}
