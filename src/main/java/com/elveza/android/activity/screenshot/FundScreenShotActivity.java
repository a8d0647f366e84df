/*
 * Displays a just-taken screenshot as a preview with share and feedback actions, and closes itself
 * after five seconds if nothing is chosen. getIntentData reads the image path and a landscape
 * flag, and must run before initView, which decodes the image and passes both values on. Share and
 * feedback each open FundImageEditActivity with the same path and landscape flag, differing only
 * in SCREEN_TYPE (0 for share, 1 for feedback), and then finish this preview. Tapping the screen
 * root, pressing back or the delayed MSG_FINISH message all just finish the activity.
 */
package com.elveza.android.activity.screenshot;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.share.ShareLifecycle;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundScreenShotActivity extends BaseActivity implements ShareLifecycle, GoBackListener {
    private static final int MSG_FINISH = 1000;

    //路径
    private String screenshotPath;
    private Bitmap screenshotBitmap;
    //编辑
    private TextView shareButton;
    //反馈
    private View feedbackButton;
    /**
     * 1 requests landscape; any other value, including the default 0 when the extra is absent,
     * leaves the orientation alone.
     */
    private int landscape;
    //图片显示
    private ImageView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_screen_shot_images);
        getIntentData();
        initView();
    }

    @Override
    protected void statusBarMode() {
        // On Lollipop and later both system bars are made transparent first; the branches below
        // may then give the status bar a solid colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        int statusbarColor = ImmersiveUtil.getStatusBarMode(this);
        // Only on API 23+ devices whose product name contains "Le", or when ImmersiveUtil reports
        // mode 0 on API 21–22, is the status bar painted; everywhere else it stays transparent.
        if (Build.PRODUCT.contains("Le") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(0x80000000);
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_f5f5f5));
        } else if (statusbarColor == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(0x80000000);
            getWindow().setStatusBarColor(Color.DKGRAY);
        }
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            //获得截屏图片路径
            screenshotPath = intent.getStringExtra("screenshot");
            landscape = intent.getIntExtra("landscape", 0);
            if (landscape == 1) {
                // Orientation is only requested when it is not already landscape; onResume repeats
                // the same check.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //显示截图
        picView = (ImageView) findViewById(R.id.pic);
        // The image is decoded subsampled; if decoding fails, screenshotBitmap ends up null.
        screenshotBitmap = loadBitmap(screenshotPath);
        BitmapDrawable drawable = new BitmapDrawable(screenshotBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            picView.setBackground(drawable);
        } else {
            picView.setBackgroundDrawable(drawable);
        }

        //编辑
        shareButton = (TextView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundScreenShotActivity.this, "jieping.share");
                Intent intent = new Intent(FundScreenShotActivity.this, FundImageEditActivity.class);
                intent.putExtra("screenshot", screenshotPath);
                intent.putExtra("landscape", landscape);
                intent.putExtra("SCREEN_TYPE", 0);
                startActivity(intent);
                // The preview is closed right after launching the editor, so going back from the
                // editor does not return here.
                finish();
            }
        });

        //反馈
        feedbackButton = findViewById(R.id.feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundScreenShotActivity.this, "jieping.feedback");
                Intent intent = new Intent(FundScreenShotActivity.this, FundImageEditActivity.class);
                intent.putExtra("screenshot", screenshotPath);
                intent.putExtra("landscape", landscape);
                intent.putExtra("SCREEN_TYPE", 1);
                startActivity(intent);
                finish();
            }
        });

        //5s之后自动关闭
        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the landscape request from getIntentData each time the activity resumes.
        if (landscape == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this class under "back2" onto ActivityBackStack.
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Unlike FundMosaicActivity, back here calls finish directly rather than going
                // through ActivityBackStack.
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_FINISH:
                finish();
                break;
        }
    }

    private Bitmap loadBitmap(String imageName) {
        Bitmap img = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Subsampling keeps the preview bitmap much smaller than the full screenshot, since each
        // decoded pixel stands for a block of source pixels.
        opts.inSampleSize = 6;
        // decodeFile returns null for a file it cannot decode, and catching Throwable also absorbs
        // errors such as OutOfMemoryError, so the method yields null instead of failing.
        try {
            img = BitmapFactory.decodeFile(imageName, opts);
        } catch (Throwable e) {
        }
        return img;
    }
}
