/*
 * A list row that inflates a fixed layout into itself and exposes setters that change the text,
 * images, colors and visibility of its parts. The title and icon are first taken from the
 * android:text and android:src attributes, and the red dot, icon and right text start hidden until
 * a setter shows them. Several setters write to the same right-side circle text view, so the last
 * call wins.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ImageLoader;

/**
 * ListView item
 */

public class MoreListItemView extends LinearLayout {
    private TextView titleText;
    private TextView noteText;
    private ImageView iconImage;
    private ImageView adImage;
    private ImageView newTag;
    private ImageView redDot;
    private ImageView arrowView;
    private UISwitch switchButton;
    /**
     * Inflated with attachToRoot true, so inflate returns this view itself and backgrounds set on
     * rootView apply to the whole row.
     */
    private View rootView;
    // 账户管理
    private boolean isAccountManage;

    private TextView rightText;
    private TextViewWithCircle loginName;

    public MoreListItemView(Context context) {
        this(context, null);
    }

    public MoreListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Looks up every child once, applies the attributes, then hides the icon, red dot and right
     * text. The TypedArray is recycled at the end.
     */
    private void initView(Context context, AttributeSet attrs) {
        rootView = LayoutInflater.from(context).inflate(R.layout.more_item,
                this, true);
        iconImage = (ImageView) findViewById(R.id.icon);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        titleText = (TextView) findViewById(R.id.text);
        noteText = (TextView) findViewById(R.id.note);
        redDot = (ImageView) findViewById(R.id.red_dot);
        newTag = (ImageView) findViewById(R.id.new_tag);
        loginName = (TextViewWithCircle) findViewById(R.id.loginName);
        switchButton = (UISwitch) findViewById(R.id.switch_btn);
        arrowView = (ImageView) findViewById(R.id.more_item_arrow);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MoreListItemView);
        CharSequence text = a.getText(R.styleable.MoreListItemView_android_text);
        if (text != null) {
            // An exact match with one fixed title marks this row as the account-management entry.
            if (((String) text).equals("账号管理")) {
                this.isAccountManage = true;
            }
            titleText.setText(text);
        }

        Drawable icon = a.getDrawable(R.styleable.MoreListItemView_android_src);
        if (icon != null) {
            iconImage.setImageDrawable(icon);
            showIcon();
        } else {
            hideIcon();
        }
        // Runs after the attribute check, so the icon ends hidden even when android:src is set;
        // only showIcon or setIconImage reveal it.
        iconImage.setVisibility(View.GONE);
        redDot.setVisibility(View.GONE);
        // This right text view is looked up and hidden here, and no setter shown in this class
        // uses it.
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
        a.recycle();
    }

    /**
     * 描述：红点是否可见
     */
    public void setRedDotVisable(boolean visiable) {
        if (visiable) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the current title equals one fixed text.
     */
    public void setOnlineUpdateText(String version) {
        if (titleText.getText().equals("检测更新")) {
            loginName.setText(version);
            loginName.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(String text) {
        loginName.setText(text);
        loginName.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the arrow's space in the layout, unlike hideArrow, which uses GONE.
     */
    public void setSpecialRightText(String text) {
        loginName.setText(text);
        loginName.setVisibility(View.VISIBLE);
        loginName.setTextColor(0xff2f5895);
        loginName.setTextSize(16);
        arrowView.setVisibility(View.INVISIBLE);
    }

    /**
     * Skipped when the icon has no layout params yet.
     */
    private void setIconSize(int size) {
        ViewGroup.LayoutParams params = iconImage.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            iconImage.setLayoutParams(params);
            iconImage.requestLayout();
        }
    }

    /**
     * Leaves visibility alone, so the icon stays hidden unless showIcon is called.
     */
    public void setIconImageResource(int res) {
        iconImage.setImageDrawable(getResources().getDrawable(res));
    }

    /**
     * Shows the icon and fixes it to a 20dp square before loading the image from the URL.
     */
    public void setIconImage(String url) {
        showIcon();
        setIconSize(DensityUtil2.dpToPx(20.0F));
        ImageLoader.loadImage(url, iconImage);
    }

    /**
     * 设置广告图片
     */
    public void setAdImage(String url) {
        adImage.setVisibility(VISIBLE);
        ImageLoader.loadImage(url, adImage);
    }

    public void setNewImageResource(int res) {
        newTag.setImageResource(res);
    }

    public void setTextViewText(String text) {
        setTitle(text, null, false);
    }

    public void setTitle(String text, String color, boolean isBold) {
        titleText.setText(text);
        // Keeps the text after the first "0x", so "0xFF3366" becomes "#FF3366". Without "0x",
        // indexOf gives −1 and the first character is dropped.
        if (!TextUtils.isEmpty(color)) {
            titleText.setTextColor(Color.parseColor("#"
                    + color.substring(color.indexOf("0x") + 2)));
        }
        // Always written, so passing false clears bold set by an earlier call.
        titleText.getPaint().setFakeBoldText(isBold);
    }

    /**
     * The parameters are swapped before the call: unit first, then size.
     */
    public void setTitleTextSize(int size, int unit) {
        titleText.setTextSize(unit, size);
    }

    /**
     * Also makes the switch visible, so calling it with false still shows the switch.
     */
    public void setSwitchChecked(boolean checked) {
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setStateAndRedraw(checked);
    }

    public void hideArrow() {
        arrowView.setVisibility(View.GONE);
    }

    /**
     * 设置箭头是否显示
     */
    public void setArrowViewVisable(int visable) {
        arrowView.setVisibility(visable);
    }

    public void setUiSwitchsetOnUISwitchDelegate(UISwitch.SwitchDelegate listener) {
        switchButton.setOnUISwitchDelegate(listener);
    }

    public void showIcon() {
        iconImage.setVisibility(View.VISIBLE);
    }

    public void hideIcon() {
        iconImage.setVisibility(View.GONE);
    }

    /**
     * 更新背景
     */
    public void setBackground(int drawableId) {
        // Overloads View.setBackground by parameter type: this takes a resource id, not a
        // Drawable.
        rootView.setBackgroundResource(drawableId);
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int color) {
        // Colors both the title and the note.
        titleText.setTextColor(color);
        noteText.setTextColor(color);
    }

    /**
     * 设置登录账号名称
     */
    public void setLoginName(String loginName) {
        // Unlike setRightText, this leaves the view's visibility unchanged.
        this.loginName.setText(loginName);
    }

    /**
     * 设置tip可见性
     */
    public void setTipVisibility(int visibility) {
        // The view is looked up on every call instead of being cached.
        findViewById(R.id.tip).setVisibility(visibility);
    }

    /**
     * 设置corner mark
     *
     * @param markValue corner mark's value
     */
    public void setCorner(int markValue) {
        loginName.setCornerMark(markValue);
    }
}
