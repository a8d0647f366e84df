/*
 * Shows a full-screen, transparent popup over an activity, with a screenshot and two actions.
 * Callers chain setImagePath and setScreenshot, then call show, which succeeds only once the
 * activity's decor view is attached to a window. The popup closes on a touch on its root view,
 * after five seconds, or when either action starts an activity with a file URI for the image path.
 */
package com.elveza.android.berlin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.ImageEditorActivity;

import java.io.File;

public class ScreenshotPopup extends PopupWindow {
    private final View contentView;
    private final Activity activity;
    private String imagePath;

    /**
     * Consumes only ACTION_DOWN on the root view and dismisses; other views and later events pass
     * through.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            if (v.getId() == R.id.root) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    handled = true;
                    dismiss();
                }
            }
            return handled;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.action_feedback) {
                openFeedback();
            }
            else if (id == R.id.action_share) {
                openEditor();
            }
        }
    };

    /**
     * Posted by show; it does nothing once the activity is finishing.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                ScreenshotPopup.this.dismiss();
            }
        }
    };

    public ScreenshotPopup(Activity activity) {
        contentView = createContentView(activity);
        this.activity = activity;
        initWindow();
    }

    private View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.app_popup_screenshot_handler, null, false);
        // -1 is MATCH_PARENT in both directions.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        View root = contentView.findViewById(R.id.root);
        root.setOnTouchListener(touchListener);

        View feedback = contentView.findViewById(R.id.action_feedback);
        feedback.setOnClickListener(clickListener);

        View share = contentView.findViewById(R.id.action_share);
        share.setOnClickListener(clickListener);

        return contentView;
    }

    private void initWindow() {
        setContentView(contentView);
        // MATCH_PARENT width and height, focusable so it takes input focus, clipping off so it may
        // extend past the screen bounds, and a transparent background drawable.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Identity check, so callers can tell whether this popup was created for a given activity.
     */
    public boolean belongsTo(Activity activity) {
        return this.activity == activity;
    }

    public ScreenshotPopup setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ScreenshotPopup setScreenshot(Bitmap screenshot) {
        ImageView screenshotView = (ImageView) contentView.findViewById(R.id.screenshot);
        if (screenshotView != null) {
            screenshotView.setImageBitmap(screenshot);
        }
        return this;
    }

    /**
     * Without a window token on the decor view, showAtLocation cannot attach the popup, so false
     * is returned and nothing is shown.
     */
    public boolean show() {
        boolean shown = false;

        Window window = activity.getWindow();
        if (window != null) {
            View parentView = window.getDecorView();
            if (parentView != null && parentView.getWindowToken() != null) {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                // Dismiss automatically after five seconds.
                contentView.removeCallbacks(dismissTask);
                // Removing before posting restarts the timer on a repeat show instead of queueing
                // two.
                contentView.postDelayed(dismissTask, 5000);
                shown = true;
            }
        }

        return shown;
    }

    /**
     * Cancels the pending timer first, then swallows any failure from the platform dismiss, so the
     * timer, the touch and the actions can all call it.
     */
    @Override
    public void dismiss() {
        contentView.removeCallbacks(dismissTask);
        try {
            super.dismiss();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Needs setImagePath first, because new File(null) throws NullPointerException.
     */
    private void openFeedback() {
        dismiss();

        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("com.elveza.android.activity.settingactivity.FeedbackActivity.extra.INITIAL_IMAGE_URI",
                Uri.fromFile(new File(imagePath)));

        activity.startActivity(intent);
    }

    /**
     * Closes the popup, then opens the image editor on the screenshot file with sharing flagged
     * on.
     */
    private void openEditor() {
        dismiss();

        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.setData(Uri.fromFile(new File(imagePath)));
        intent.putExtra("com.elveza.android.berlin.extra.SHARE_ENABLED", true);

        activity.startActivity(intent);
    }
}
