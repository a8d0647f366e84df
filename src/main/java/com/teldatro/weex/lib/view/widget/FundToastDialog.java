/*
 * Shows a short toast-style message as an Android Dialog, optionally with a success icon, a
 * loading spinner or a custom image. The nested Builder creates the dialog and copies its settings
 * into the dialog's fields before show(). onCreate later reads those fields once to inflate the
 * layout, choose the icon layout and, without a mask, let touches pass through the window. Each
 * show() restarts a Timer that dismisses the dialog after the duration when it is positive. When
 * built from an activity that implements IFundWxActivity, the dialog registers itself, so that
 * activity can dismiss it through destroy().
 */
package com.teldatro.weex.lib.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.util.DensityUtils;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;
import com.taobao.weex.common.Destroyable;

import java.util.Timer;
import java.util.TimerTask;

public class FundToastDialog extends Dialog implements Destroyable {

    public static final int TYPE_ICON_LOADING = 2;

    public static final int TYPE_ICON_SUCCESS = 1;

    public static final int TYPE_ICON_NONE = 0;

    public static final int TYPE_ICON_CUSTOM = 9;

    /**
     * Any duration of zero or less, including this value and the Builder's default of 0, schedules
     * no timer, so the dialog stays up until dismissed.
     */
    public static final int NO_DURATION = -1;

    public static final int DEFAULT_DURATION = 1500;

    public static final int MAX_CHARACTER_LENGTH = 14;

    private TextView mContentView;

    private TextView mContentViewNoIcon;

    private ImageView mToastIconView;

    private ProgressBar mLoadingIconView;

    private ViewGroup mRootView;

    /**
     * Set only by Builder.build() and read once in initView() during onCreate, so changing it
     * after the first show has no visible effect.
     */
    private int iconType;

    /**
     * For the icon layouts the title is cut by getLimitTitle to one line; the no-icon layout shows
     * it whole on two lines.
     */
    private String title;

    private String iconPath;

    /**
     * 单位：ms
     * */
    private int duration;

    private boolean showMask;

    public FundToastDialog(@NonNull Context context) {
        super(context, R.style.mp_toast_dialog_theme);
        initOwner(context);
    }

    public FundToastDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initOwner(context);
    }

    /**
     * The context is recorded as owner only when it is an Activity; for any other context, back
     * presses are ignored and nothing registers this dialog for destroy().
     */
    private void initOwner(Context context) {
        final Activity owner;
        if (context instanceof Activity) {
            owner = (Activity) context;
        } else {
            owner = null;
        }
        if (owner != null) {
            setOwnerActivity(owner);
            if (owner instanceof IFundWxActivity) {
                ((IFundWxActivity) owner).addDestroyable(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is forwarded to the owner activity instead of cancelling the dialog, so with no
        // owner the back key does nothing here.
        if (getOwnerActivity() != null) {
            getOwnerActivity().onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_layout_toast_dialog);
        findView();
        initView();
        // Without a mask, FLAG_NOT_TOUCHABLE lets touches reach the window underneath, so the
        // toast does not block the page.
        if (!showMask) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void show() {
        // Cancelling and rescheduling before super.show() means a second show() restarts the
        // countdown instead of leaving the old timer to dismiss early.
        dismissDialog();
        super.show();
    }

    private Timer mDismissTimer;

    /**
     * Despite its name, this only cancels any pending timer and, for a positive duration,
     * schedules a new one that dismisses after that many milliseconds.
     */
    private void dismissDialog() {
        if (mDismissTimer != null) {
            mDismissTimer.cancel();
            mDismissTimer = null;
        }
        if (duration > 0) {
            final Timer timer = new Timer();
            mDismissTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dismiss();
                    // Cancelling the Timer after its single task ends its background thread.
                    timer.cancel();
                }
            }, duration);
        }
    }

    private void findView() {
        mRootView = (ViewGroup) findViewById(R.id.rl_toast_dialog);
        mToastIconView = (ImageView) findViewById(R.id.dialog_icon);
        mContentView = (TextView) findViewById(R.id.dialog_toast_content);
        mContentViewNoIcon = (TextView) findViewById(R.id.dialog_toast_content_no_icon);
        mLoadingIconView = (ProgressBar) findViewById(R.id.loading_view);
    }

    /**
     * Every layout disables dismissal by outside touches; an iconType outside the four constants
     * leaves the layout as inflated.
     */
    private void initView() {
        setCanceledOnTouchOutside(false);
        switch (iconType) {
            case TYPE_ICON_SUCCESS:
                setIconView();
                break;
            case TYPE_ICON_LOADING:
                setLoadingView();
                break;
            case TYPE_ICON_NONE:
                setNoneIconView();
                break;
            case TYPE_ICON_CUSTOM:
                setCustomIconView();
                break;
            default:
                break;
        }
    }

    //将背景调整为 125*125
    private void setSquareBackground() {
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // 125 dp is converted to pixels for the current screen density and used for both sides,
        // making the background a square.
        layoutParams.width = layoutParams.height = DensityUtils.dp2px(getContext(), 125.0F);
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * The icon layouts show the title on one line, cut by getLimitTitle.
     */
    private void setSingleLineToast() {
        mContentViewNoIcon.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mContentView.setLines(1);
        mContentView.setText(getLimitTitle(title));
    }

    private void setLoadingView() {
        mToastIconView.setVisibility(View.GONE);
        mLoadingIconView.setVisibility(View.VISIBLE);
        setSquareBackground();
        setSingleLineToast();
    }

    private void setIconView() {
        mToastIconView.setVisibility(View.VISIBLE);
        mLoadingIconView.setVisibility(View.GONE);
        setSquareBackground();
        setSingleLineToast();
    }

    private void setNoneIconView() {
        mToastIconView.setVisibility(View.GONE);
        mLoadingIconView.setVisibility(View.GONE);
        mContentViewNoIcon.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        // Without an icon the second text view is used with two lines and the full, uncut title.
        mContentViewNoIcon.setLines(2);
        mContentViewNoIcon.setText(title);
    }

    private void setCustomIconView() {
        // Starts from the success layout and then replaces its image with the one at iconPath,
        // parsed as a URI.
        setIconView();
        Uri iconUri = Uri.parse(iconPath);
        mToastIconView.setImageURI(iconUri);
    }
    /**
     * 截断长度，直接使用循环计算字节数进行截取
     */
    private String getLimitTitle(final String text) {
        // Null or empty titles are returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Counts width with ASCII characters as 1 and all other characters as 2, against a limit
        // of 14. For example, 8 Chinese characters reach 16 on the 8th character with index 8, so
        // the first 7 characters are kept; 15 ASCII letters reach 15 at index 15, so the first 14
        // are kept.
        int textLength = 0;
        int index = 0;
        do {
            if (text.charAt(index++) < 128) {
                textLength++;
            } else {
                textLength += 2;
            }
        } while (textLength <= MAX_CHARACTER_LENGTH && index < text.length());
        if (textLength > MAX_CHARACTER_LENGTH) {
            // Drops the character that pushed the count over the limit; a text that never
            // overflows is returned whole.
            return text.substring(0, index - 1);
        }
        return text;
    }

    @Override
    public void destroy() {
        dismiss();
    }


    /**
     * Collects settings; every flag defaults to false and duration to 0, meaning no auto-dismiss
     * unless setDuration is given a positive value.
     */
    public static class Builder {

        private Context context;

        private boolean isLoading;

        private boolean isSuccess;

        private boolean isCustomIcon;

        private String title;

        private String iconPath;

        private boolean showMask;

        private int duration;

        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isLoading(boolean isLoading) {
            this.isLoading = isLoading;
            return this;
        }

        public Builder isSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
            return this;
        }

        public Builder isCustomIcon(boolean isCustomIcon) {
            this.isCustomIcon = isCustomIcon;
            return this;
        }

        public Builder setIconPath(String iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public Builder setShowMask(boolean showMask) {
            this.showMask = showMask;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * The mask chooses a separate theme. The icon type follows a fixed precedence: success,
         * then loading, then custom, then none. With both isSuccess and isLoading set, a success
         * icon is shown, and iconPath is copied only for the custom type.
         */
        public FundToastDialog build() {
            FundToastDialog toastDialog;
            if (showMask) {
                toastDialog = new FundToastDialog(context, R.style.mp_toast_dialog_theme_mask);
            } else {
                toastDialog = new FundToastDialog(context);
            }
            toastDialog.showMask = this.showMask;
            toastDialog.title = this.title;
            toastDialog.duration = this.duration;
            if (isSuccess) {
                toastDialog.iconType = TYPE_ICON_SUCCESS;
            } else if (isLoading) {
                toastDialog.iconType = TYPE_ICON_LOADING;
            } else if (isCustomIcon) {
                toastDialog.iconType = TYPE_ICON_CUSTOM;
                toastDialog.iconPath = iconPath;
            } else {
                toastDialog.iconType = TYPE_ICON_NONE;
            }
            if (onDismissListener != null) {
                toastDialog.setOnDismissListener(onDismissListener);
            }
            return toastDialog;
        }

        public void show() {
            // Builds a new dialog on each call, so repeated calls create separate dialogs.
            build().show();
        }
    }

}
