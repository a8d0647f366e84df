/*
 * Provides a chainable builder for a centered loading dialog that shows an optional progress wheel
 * or custom view and up to two text labels. Setters either store values in the outer object or
 * forward them to the one inner ProgressDialog. The dialog reads the stored dim amount, window
 * color and corner radius only in onCreate, which runs on the first show, so those must be set
 * before showing. Label, details label, size and view are kept in the dialog and applied at
 * creation, or at once if the dialog's views already exist. show and dismiss act only when the
 * showing state needs to change.
 */
package com.elveza.emlive.view.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.util.DisplayUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

public class KProgressHUD
{
    /**
     * Created once in the constructor and reused for every show and dismiss cycle of this HUD.
     */
    private KProgressHUD.ProgressDialog mProgressDialog;
    /**
     * Package-private so the inner dialog can read it through its hud reference; it is applied to
     * the window only when the dialog is first created.
     */
    float mDimAmount;
    int mWindowColor;
    private int mAnimateSpeed;
    float mCornerRadius;
    private int mMaxProgress;
    private boolean mIsAutoDismiss;
    private Context mContext;

    public KProgressHUD(Context context)
    {
        this.mContext = context;
        this.mProgressDialog = new KProgressHUD.ProgressDialog(this, context);
        // Defaults: a dim of 0 leaves the screen behind undimmed, and corners use a radius of 10.
        this.mDimAmount = 0.0F;
        this.mWindowColor = context.getResources().getColor(R.color.kprogresshud_default_color);
        this.mAnimateSpeed = 1;
        this.mCornerRadius = 10.0F;
        this.mIsAutoDismiss = true;
    }

    public static KProgressHUD create(Context context)
    {
        return new KProgressHUD(context);
    }

    public static KProgressHUD create(Context context, KProgressHUD.Style style)
    {
        return (new KProgressHUD(context)).setStyle(style);
    }

    public KProgressHUD setStyle(KProgressHUD.Style style)
    {
        // A new wheel is built on each call and handed to setView, which styles it, starts it
        // spinning and replaces any view set earlier.
        if(style == KProgressHUD.Style.PROGRESS_WHEEL)
        {
            ProgressWheel progressWheel = new ProgressWheel(this.mContext);
            this.mProgressDialog.setView(progressWheel);
        }

        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount)
    {
        // Values outside 0 to 1 are dropped without error, so setDimAmount(1.5F) keeps the
        // previous value, which is 0 by default.
        if(dimAmount >= 0.0F && dimAmount <= 1.0F)
        {
            this.mDimAmount = dimAmount;
        }

        return this;
    }

    public KProgressHUD setSize(int width, int height)
    {
        this.mProgressDialog.setSize(width, height);
        return this;
    }

    public KProgressHUD setWindowColor(int color)
    {
        this.mWindowColor = color;
        return this;
    }

    public KProgressHUD setCornerRadius(float radius)
    {
        this.mCornerRadius = radius;
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale)
    {
        this.mAnimateSpeed = scale;
        return this;
    }

    public KProgressHUD setLabel(String label)
    {
        this.mProgressDialog.setLabel(label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel)
    {
        this.mProgressDialog.setDetailsLabel(detailsLabel);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress)
    {
        this.mMaxProgress = maxProgress;
        return this;
    }

    public KProgressHUD setCustomView(View view)
    {
        // Unlike ProgressDialog.setView, which skips null without error, this path rejects a null
        // view with an exception.
        if(view != null)
        {
            this.mProgressDialog.setView(view);
            return this;
        }
        else
        {
            throw new RuntimeException("Custom view must not be null!");
        }
    }

    public KProgressHUD setCancellable(boolean isCancellable)
    {
        this.mProgressDialog.setCancelable(isCancellable);
        return this;
    }

    public KProgressHUD setAutoDismiss(boolean isAutoDismiss)
    {
        this.mIsAutoDismiss = isAutoDismiss;
        return this;
    }

    public KProgressHUD show()
    {
        // Calling show while the dialog is already visible does nothing and still returns this for
        // chaining.
        if(!this.isShowing())
        {
            this.mProgressDialog.show();
        }

        return this;
    }

    public boolean isShowing()
    {
        // Reports false instead of throwing when there is no dialog.
        return this.mProgressDialog != null?this.mProgressDialog.isShowing():false;
    }

    public void dismiss()
    {
        if(this.mProgressDialog != null && this.mProgressDialog.isShowing())
        {
            this.mProgressDialog.dismiss();
        }

    }

    public static enum Style
    {
        PROGRESS_WHEEL;

        private Style()
        {
        }
    }

    /**
     * Holds pending view and label values until onCreate builds the layout, then keeps the live
     * views in sync with later setter calls.
     */
    class ProgressDialog extends Dialog
    {
        private View mView;
        private FrameLayout mCustomViewContainer;
        private TextView mLabelText;
        private TextView mDetailsText;
        private String mLabel;
        private String mDetailsLabel;
        private BackgroundLayout mBackgroundLayout;
        private int mWidth;
        private int mHeight;
        private final KProgressHUD hud;

        public ProgressDialog(KProgressHUD hud, Context context)
        {
            super(context);
            this.hud = hud;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, or the platform
            // rejects the request.
            this.requestWindowFeature(1);
            this.setContentView(R.layout.kprogresshud_hud);
            Window window = this.getWindow();
            // A transparent window background leaves only the rounded BackgroundLayout visible as
            // the HUD's box.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Flag 2 is FLAG_DIM_BEHIND, which is what makes the dimAmount below take effect.
            window.addFlags(2);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = hud.mDimAmount;
            // Gravity 17 centers the dialog window on screen.
            layoutParams.gravity = 17;
            window.setAttributes(layoutParams);
            this.setCanceledOnTouchOutside(false);
            this.initViews();
        }

        private void initViews()
        {
            // Applies the color and radius that were stored on the outer HUD before the first
            // show.
            this.mBackgroundLayout = (BackgroundLayout)this.findViewById(R.id.background);
            this.mBackgroundLayout.setBaseColor(hud.mWindowColor);
            this.mBackgroundLayout.setCornerRadius(hud.mCornerRadius);
            // A width of 0 means no size was set, so the layout keeps the size it has in the XML.
            if(this.mWidth != 0)
            {
                this.updateBackgroundSize();
            }

            this.mCustomViewContainer = (FrameLayout)this.findViewById(R.id.container);
            // If neither a style nor a custom view was set, mView is null and the container stays
            // empty.
            this.addViewToFrame(this.mView);
            this.mLabelText = (TextView)this.findViewById(R.id.label);
            // A null label hides its TextView completely, so it takes up no space.
            if(this.mLabel != null)
            {
                this.mLabelText.setText(this.mLabel);
                this.mLabelText.setVisibility(0);
            }
            else
            {
                this.mLabelText.setVisibility(View.GONE);
            }

            this.mDetailsText = (TextView)this.findViewById(R.id.details_label);
            if(this.mDetailsLabel != null)
            {
                this.mDetailsText.setText(this.mDetailsLabel);
                this.mDetailsText.setVisibility(0);
            }
            else
            {
                this.mDetailsText.setVisibility(View.GONE);
            }

        }

        private void addViewToFrame(View view)
        {
            if(view != null)
            {
               // The view wraps its content and carries a rule to center it within its parent.
               RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

               layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
               view.setLayoutParams(layoutParams);
               this.mCustomViewContainer.addView(view, layoutParams);
            }

        }

        private void updateBackgroundSize()
        {
            ViewGroup.LayoutParams layoutParams = this.mBackgroundLayout.getLayoutParams();
            // The stored width and height go through DisplayUtil.dpToPx before being assigned as
            // the layout size.
            layoutParams.width = DisplayUtil.dpToPx(this.mWidth, this.getContext());
            layoutParams.height = DisplayUtil.dpToPx(this.mHeight, this.getContext());
            this.mBackgroundLayout.setLayoutParams(layoutParams);
        }

        /**
         * Null is ignored. Before creation the view is only stored, and initViews adds it. Once
         * the dialog is created, the container is cleared first so the new view replaces the old
         * one instead of stacking on it.
         */
        public void setView(View view)
        {
            if(view != null)
            {
                this.mView = view;
                // A wheel gets a fixed radius, bar width and bar color, and spin() starts it now,
                // before the dialog is even shown.
                if(this.mView instanceof ProgressWheel)
                {
                    ((ProgressWheel)this.mView).setCircleRadius(DensityUtil.dpToPx(45.0F));
                    ((ProgressWheel)this.mView).setBarWidth(DensityUtil.dpToPx(2.0F));
                    ((ProgressWheel)this.mView).setBarColor(-14834945);
                    ((ProgressWheel)this.mView).spin();
                }

                // The container is null until initViews runs, so before the first show the view is
                // only stored.
                if(this.mCustomViewContainer != null)
                {
                    this.mCustomViewContainer.removeAllViews();
                    this.addViewToFrame(this.mView);
                }
            }

        }

        public void setLabel(String label)
        {
            this.mLabel = label;
            // Before creation only the text is stored; after creation the TextView also updates,
            // so setLabel(null) on a visible HUD hides the label.
            if(this.mLabelText != null)
            {
                if(label != null)
                {
                    this.mLabelText.setText(label);
                    this.mLabelText.setVisibility(0);
                }
                else
                {
                    this.mLabelText.setVisibility(View.GONE);
                }
            }

        }

        public void setDetailsLabel(String detailsLabel)
        {
            this.mDetailsLabel = detailsLabel;
            if(this.mDetailsText != null)
            {
                if(detailsLabel != null)
                {
                    this.mDetailsText.setText(detailsLabel);
                    this.mDetailsText.setVisibility(0);
                }
                else
                {
                    this.mDetailsText.setVisibility(View.GONE);
                }
            }

        }

        public void setSize(int width, int height)
        {
            this.mWidth = width;
            this.mHeight = height;
            // Before creation, or when width is 0, the size is only stored; initViews applies it
            // later if width is nonzero.
            if(this.mBackgroundLayout != null && this.mWidth != 0)
            {
                this.updateBackgroundSize();
            }

        }
    }
}
