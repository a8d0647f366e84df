/*
 * Shows a screenshot, read from the "screenshot" intent extra, in a FundMosaicView where the user
 * draws over it, then saves the edited image back to the same path. onCreate must read the intent
 * before initView, because initView hands screenshotPath to the view. The view reports its draw
 * count through a listener, and that count sets the opacity of the ccc and cc views: half opacity
 * at zero, full once anything is drawn. The cancel layout undoes the last step and the confirm
 * text saves and leaves.
 */
package com.elveza.android.activity.screenshot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.image.FundMosaicView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 图片打码
 */
public class FundMosaicActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE = 1000;

    //图片路径
    private String screenshotPath;
    //打码控件
    private FundMosaicView mosaicView;
    //取消和确定
    private LinearLayout cancelButton;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_mosaic);
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        mosaicView = (FundMosaicView) findViewById(R.id.iv_content);
        mosaicView.setSrcPath(screenshotPath);
        cancelButton = (LinearLayout) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.comfirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Both views start dimmed because nothing has been drawn yet; the draw listener below
        // restores them.
        findViewById(R.id.ccc).setAlpha((float) 0.5);
        findViewById(R.id.cc).setAlpha((float) 0.5);
        mosaicView.setDrawLisener(new FundMosaicView.OnDrawListener() {
            @Override
            public void onDrawCountChanged(int size) {
                // size is the view's current draw count, so undoing back to zero dims the views
                // again.
                if (size > 0) {
                    findViewById(R.id.ccc).setAlpha((float) 1);
                    findViewById(R.id.cc).setAlpha((float) 1);
                } else {
                    findViewById(R.id.ccc).setAlpha((float) 0.5);
                    findViewById(R.id.cc).setAlpha((float) 0.5);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through ActivityBackStack instead of the default finish, and returning
                // true stops the superclass from handling the key as well.
                ActivityBackStack.goBack(this);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            //获得截屏图片路径
            screenshotPath = intent.getStringExtra("screenshot");
        }
    }

    @Override
    protected void statusBarMode() {
    }

    @Override
    public void obtainMsg(Message msg) {
        int what = msg.what;
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            mosaicView.undo();
        } else if (view == confirmButton) {
            // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so a caller has to
            // test for 1 itself; a failed save sets no result and still goes back.
            if (mosaicView.save(screenshotPath)) {
                setResult(1, new Intent());
                ActivityBackStack.goBack(this);
            } else {
                ActivityBackStack.goBack(this);
            }
        }
    }

    private void returnToPrevious() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
