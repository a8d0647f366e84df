/*
 * Hosts a dialog-style screen whose content layout id comes from the intent and whose setup is
 * done by a creator passed through the static pendingCreator. onCreate takes and clears that
 * creator, inflates a container and the content into it, and onResume hands the content view to
 * the creator. Without a creator or a layout id the activity finishes. Touches outside the window
 * are swallowed, and back is ignored unless the normal-theme flag was set.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.R;

public class DialogActivity extends FragmentActivity {
    private DialogUtil2.DialogCreator<Activity> creator;
    /**
     * The caller sets this just before starting the activity, and onCreate reads it once.
     */
    public static DialogUtil2.DialogCreator<Activity> pendingCreator;

    private ViewGroup contentContainer;
    private View contentView;

    private boolean isNormalTheme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();

        this.isNormalTheme = intent.getBooleanExtra("KEY_IS_NORMAL_ACTIVITY_THEME", false);
        if (this.isNormalTheme) {
            // The theme is applied before super.onCreate so the window is created with it.
            this.setTheme(R.style.EM_Theme_DialogActivity);
        }
        super.onCreate(savedInstanceState);

        this.creator = pendingCreator;
        // Cleared so a later launch cannot pick up the same creator.
        pendingCreator = null;

        final int contentLayoutId = intent.getIntExtra("KEY_CONTENT_LAYOUT_ID", -1);
        // Without a layout id, -1 is read; the error is reported and the activity ends before any
        // view is built.
        if (contentLayoutId == -1) {
            DialogUtil2.reportError("无法显示对话框：没有提供布局id！");
            this.finish();
            return;
        }

        this.contentContainer = (ViewGroup) View.inflate(this, R.layout.activity_dialog, null);
        this.contentView = View.inflate(this, contentLayoutId, null);

        this.setContentView(this.contentContainer);
        this.contentContainer.addView(this.contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.creator != null) {
            // Runs on every resume, so the creator may set up the same content view more than
            // once.
            this.creator.setupDialog(this.contentView, this);
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With the dialog theme, back presses are ignored and only the content can close the
        // screen.
        if (this.isNormalTheme) {
            super.onBackPressed();
        }
    }

    /**
     * 拦截窗口以外区域的触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.isTouchOutsideWindow(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutsideWindow(Context context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = this.getWindow().getDecorView();

        // The allowed area is the decor view widened by the slop. Example: with width 600 and slop
        // 16, x 617 counts as outside and is consumed, while x 616 still reaches the window.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
