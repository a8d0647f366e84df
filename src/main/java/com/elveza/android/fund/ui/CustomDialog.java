/*
 * Builds a dialog with a title, a message or custom view, and up to three buttons from settings
 * gathered in the nested Builder. Builder.create attaches itself to a new CustomDialog, and
 * onCreate later reads it to choose one of three layouts and to configure the views through
 * initViews and initButtons. Builder changes made after onCreate has run no longer reach the
 * views. The public setters and find methods act on the inflated views directly, so they only work
 * once the content view exists. Button listeners receive the dialog and the index 0, 1 or 2 of the
 * first, second or third button.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.log.FundLogger;

/**
 * 可显示多个按钮的对话框
 */
public class CustomDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private ScrollView scrollContainer;
    private FrameLayout contentContainer;
    private View buttonDivider;

    /**
     * 点击按钮后默认自动消失对话框
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();

        }
    };
    private Builder builder;

    /**
     * Protected so instances come from Builder.create, which sets the builder that onCreate
     * dereferences.
     */
    protected CustomDialog(Context context) {
        super(context, R.style.dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arrow layout wins when both withArrow and vertical are set.
        if (builder.withArrow) {
            setContentView(R.layout.f_layout_custom_dialog_with_arrow);
        } else if (builder.vertical) {
            setContentView(R.layout.f_layout_custom_dialog_verticle);
        } else {
            setContentView(R.layout.f_layout_custom_dialog);
        }

        initViews();
    }

    private void initViews() {
        setCancelable(true);

        scrollContainer = (ScrollView) findViewById(R.id.dialog_content_container);
        contentContainer = (FrameLayout) findViewById(R.id.fl_dialog_content_container);
        // Posted so it runs after layout, when the scroll container has a measured height; content
        // taller than 35% of the screen is capped and scrolls. With a 2000 px screen the limit is
        // 700 px, so content measuring 900 px gets height 700 while 600 px is left alone. The
        // container's params must be RelativeLayout params for the cast.
        scrollContainer.post(new Runnable() {

            @Override
            public void run() {
                double screenHeight = DeviceInfoUtil.getScreenHeight(getContext()) / 100d * 35d;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)scrollContainer.getLayoutParams();
                FundLogger.debug("lp.height-->"+lp.height);
                if(scrollContainer.getMeasuredHeight() > screenHeight){
                    lp.height = (int)screenHeight;
                    scrollContainer.setLayoutParams(lp);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        buttonDivider = findViewById(R.id.divider_buttons);

        firstButton = (Button) findViewById(R.id.dialog_btn_one);
        // A color of 0 means unset, so a color int of 0 cannot be applied this way; other values
        // go straight to setTextColor.
        if (builder.firstTextColor != 0) {
            firstButton.setTextColor(builder.firstTextColor);
        }
        secondButton = (Button) findViewById(R.id.dialog_btn_two);
        if (builder.secondTextColor != 0) {
            secondButton.setTextColor(builder.secondTextColor);
        }
        // Sizes of 0 or less keep the layout's text size.
        if (builder.firstTextSize > 0) {
            firstButton.setTextSize(builder.firstTextSize);
        }
        if (builder.secondTextSize > 0) {
            secondButton.setTextSize(builder.secondTextSize);
        }
        // The image is set as the title's top drawable only when showImage is true and a resource
        // id is given.
        if (builder.showImage && builder.imageResource != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, builder.imageResource, 0, 0);
        }
        if (builder.title != null) {
            // The title is trimmed; a null title hides the view, while an empty one keeps it
            // visible and blank.
            titleView.setText(builder.title.trim());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // A custom view takes priority and the message is then ignored; with neither, the whole
        // content container is hidden.
        if (builder.customView != null) {
            contentView.setVisibility(View.GONE);
            contentContainer.addView(builder.customView);
        } else if (builder.message != null) {
            // Rendered as HTML from toString, so styling spans in a CharSequence message are
            // dropped and only HTML markup counts.
            contentView.setText(Html.fromHtml(builder.message.toString()));
            // Without a title, the message gets dip_25 of top padding instead.
            if (builder.title == null) {
                contentView.setPadding(0, this.getContext().getResources().getDimensionPixelSize(R.dimen.dip_25), 0, 0);
            }
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        // thirdButton is looked up only for the vertical layout and stays null otherwise, which is
        // why initButtons touches it only under the same flag.
        if (builder.vertical) {
            thirdButton = (Button) findViewById(R.id.dialog_btn_three);
            if (builder.thirdTextColor != 0) {
                thirdButton.setTextColor(builder.thirdTextColor);
            }
            if (builder.thirdTextSize > 0) {
                thirdButton.setTextSize(builder.thirdTextSize);
            }
        }

        initButtons();

        // arrowOffset defaults to -1, which leaves the arrow where the layout puts it; a set
        // offset becomes a left margin reduced by twice dip_20, e.g. offset 300 with dip_20 at 40
        // px gives 220 px. The arrow's params must be LinearLayout params.
        if (builder.withArrow && builder.arrowOffset >= 0) {
            View arrow = findViewById(R.id.dialog_arrow);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = this.builder.arrowOffset - this.getContext().getResources().getDimensionPixelSize(R.dimen.dip_20) * 2;
            arrow.setLayoutParams(lp);
        }
    }

    private void initButtons() {

        // A button is shown only when it has a text; without its own listener, a click just
        // dismisses.
        if (builder.secondText != null) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(builder.secondText);
            if (builder.secondListener == null) {
                secondButton.setOnClickListener(dismissListener);
            } else {
                secondButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Calling the listener does not dismiss; the listener decides whether to
                        // close.
                        builder.secondListener.onClick(CustomDialog.this, 1);

                    }
                });
            }
        } else {
            secondButton.setVisibility(View.GONE);
        }

        if (builder.positiveText != null) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(builder.positiveText);
            if (builder.positiveListener == null) {
                firstButton.setOnClickListener(dismissListener);
            } else {
                firstButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.positiveListener.onClick(CustomDialog.this, 0);

                    }
                });
            }
        } else {
            firstButton.setVisibility(View.GONE);
        }

        if (builder.secondText == null && builder.positiveText != null) {
            buttonDivider.setVisibility(View.GONE);
            secondButton.setBackgroundResource(R.drawable.f_bg_bottom_corner_beige);
        } else if (builder.secondText != null && builder.positiveText == null) {
            buttonDivider.setVisibility(View.GONE);
            firstButton.setBackgroundResource(R.drawable.f_bg_bottom_corner_beige);
        } else if (builder.secondText != null && builder.positiveText != null) {
            // With both buttons present the divider shows, the second button takes the
            // right-corner background and the first the left-corner one.
            buttonDivider.setVisibility(View.VISIBLE);
            secondButton.setBackgroundResource(R.drawable.f_bg_bottom_right_corner_beige);
            firstButton.setBackgroundResource(R.drawable.f_bg_bottom_left_corner_beige);
        }

        if (builder.vertical) {
            // Visibility changes only when thirdText is set, otherwise the layout's default stays;
            // the click handler is bound either way.
            if (builder.thirdText != null) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(builder.thirdText);
            }
            if (builder.thirdListener == null) {
                thirdButton.setOnClickListener(dismissListener);
            } else {
                thirdButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.thirdListener.onClick(CustomDialog.this, 2);

                    }
                });
            }
        }

    }

    /**
     * Collects settings without touching any view; create hands this same object to the dialog,
     * which reads it when onCreate runs.
     */
    public static class Builder {

        private Context context;
        private int firstTextColor;
        private int secondTextColor;
        private int thirdTextColor;
        private String title;
        private CharSequence message;
        private View customView;
        private String secondText;
        private String positiveText;
        private String thirdText;
        private DialogInterface.OnClickListener secondListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener thirdListener;
        private boolean withArrow;
        /**
         * -1 means no offset was set.
         */
        private int arrowOffset = -1;
        private boolean vertical;

        public Builder(Context context) {
            super();
            this.context = context;
        }

        public Builder setTitleRes(int resId) {
            title = context.getString(resId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageRes(int resId) {
            message = context.getString(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A custom view replaces the message in the content container.
         */
        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        /**
         * This is the first button, reporting index 0 to its listener.
         */
        public Builder setPositiveButton(String title, DialogInterface.OnClickListener listener) {
            positiveText = title;
            positiveListener = listener;
            return this;
        }

        /**
         * The value reaches setTextColor unchanged, so it is a color int rather than a resource
         * id; 0 keeps the layout color.
         */
        public Builder setSecondTextColor(int colorId) {
            this.secondTextColor = colorId;
            return this;
        }

        public Builder setFirstTextColor(int colorId) {
            this.firstTextColor = colorId;
            return this;
        }

        /**
         * Has effect only with setVertical or setShowMiddleButton set to true, since only the
         * vertical layout wires a third button.
         */
        public Builder setThirdButton(String title, DialogInterface.OnClickListener listener) {
            thirdText = title;
            thirdListener = listener;
            return this;
        }

        public Builder setThirdTextColor(int colorId) {
            this.thirdTextColor = colorId;
            return this;
        }

        /**
         * The second button reports index 1 to its listener.
         */
        public Builder setSecondButton(String title, DialogInterface.OnClickListener listener) {
            secondText = title;
            secondListener = listener;
            return this;
        }

        private int firstTextSize;
        private int secondTextSize;
        private boolean showImage;
        private int imageResource;

        /** Text size (sp) of the first button; 0 keeps the layout's size. */
        public Builder setCancelButtonTextSize(int size) {
            this.firstTextSize = size;
            return this;
        }

        /** Text size (sp) of the second button; 0 keeps the layout's size. */
        public Builder setOkButtonTextSize(int size) {
            this.secondTextSize = size;
            return this;
        }

        /** Shows the image of setImageResource above the title. */
        private int thirdTextSize;

        /** Text size (sp) of the third (middle) button; 0 keeps the layout's size. */
        public Builder setMiddleButtonTextSize(int size) {
            this.thirdTextSize = size;
            return this;
        }

        /** The third (middle) button exists only in the vertical layout, so showing it picks that layout. */
        public Builder setShowMiddleButton(boolean show) {
            this.vertical = show;
            return this;
        }

        public Builder setShowImage(boolean showImage) {
            this.showImage = showImage;
            return this;
        }

        public Builder setImageResource(int resId) {
            this.imageResource = resId;
            return this;
        }

        public Builder setWithArrow(boolean withArrow) {
            this.withArrow = withArrow;
            return this;
        }

        public Builder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        /**
         * A negative offset leaves the arrow untouched; the offset also needs setWithArrow(true).
         */
        public Builder setArrowOffset(int offset) {
            arrowOffset = offset;
            return this;
        }

        /**
         * Dialogs share this builder, so later builder changes still reach any dialog whose
         * onCreate has not yet run.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.builder = this;
            return dialog;
        }

        /**
         * Creates and shows a new dialog on each call without returning it, so the caller keeps no
         * handle to dismiss it.
         */
        public void show5() {
            create().show();
        }
    }

    /**
     * Null until onCreate has run.
     */
    public TextView getSecondButton() {
        return secondButton;
    }

    /**
     * An overload taking String, chosen over Dialog.setTitle for String arguments; before onCreate
     * it does nothing, and it neither trims the text nor shows a hidden title again.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets plain text, not HTML as the builder message is, and does nothing before onCreate.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * These setters look the view up on each call and do nothing when it is not there yet, as
     * before onCreate.
     */
    public void setFirstTextColor(int textColor) {
        Button btn = (Button) findViewById(R.id.dialog_btn_one);
        if (btn != null) {
            btn.setTextColor(textColor);
        }
    }

    public void setSecondTextColor(int textColor) {
        Button btn = (Button) findViewById(R.id.dialog_btn_two);
        if (btn != null) {
            btn.setTextColor(textColor);
        }
    }

    public void setSecondBackground(android.graphics.drawable.Drawable drawable) {
        Button btn = (Button) findViewById(R.id.dialog_btn_two);
        if (btn != null) {
            btn.setBackgroundDrawable(drawable);
        }
    }

    public void setFirstBackgroundResource(int drawableId) {
        Button btn = (Button) findViewById(R.id.dialog_btn_one);
        if (btn != null) {
            btn.setBackgroundResource(drawableId);
        }
    }

    public void setFirstBackground(android.graphics.drawable.Drawable drawable) {
        Button btn = (Button) findViewById(R.id.dialog_btn_one);
        if (btn != null) {
            btn.setBackgroundDrawable(drawable);
        }
    }

    public void setContainerBackground(android.graphics.drawable.Drawable drawable) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_custom_dialog);
        if (rl != null) {
            rl.setBackgroundDrawable(drawable);
        }
    }

    public void setLineBackgroundResource(int drawableId) {
        View view = findViewById(R.id.line);
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
    }

    public void setDividerBackgroundResource(int resid) {
        View view = findViewById(R.id.divider_buttons);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    /**
     * Returns the same views the fields hold after onCreate, looked up fresh, and null before the
     * content view is set.
     */
    public TextView findContentView() {
        TextView title = (TextView) findViewById(R.id.dialog_content);
        return title;
    }

    public TextView findTitleView() {
        TextView title = (TextView) findViewById(R.id.dialog_title);
        return title;
    }

    public Button findSecondButton() {
        Button btn = (Button) findViewById(R.id.dialog_btn_two);
        return btn;
    }

    public Button findFirstButton() {
        Button btn = (Button) findViewById(R.id.dialog_btn_one);
        return btn;
    }

    /**
     * Changes the current params object in place without setLayoutParams, so the zero margins
     * apply at the line's next layout pass.
     */
    public void hideLineMargins() {
        View view = findViewById(R.id.line);
        if (view != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        }
    }
}
