/*
 * Base title bar built from an inflated layout with four checked text views (left button, title,
 * right button, second right button) and stubs for a bottom divider and a custom title area.
 * Construction runs in a fixed order: inflate, find views, apply XML attributes, then call the
 * subclass's setupContent, so subclass setup wins over any XML value it touches. Each text and
 * drawable slot follows one rule: it is visible while it has text or a drawable and gone when it
 * has neither. Most setters return this so calls can be chained.
 */
package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.elveza.android.base.R;

/**
 * Subclasses implement setupContent, which runs inside this constructor before their own field
 * initializers. Any field they assign there must have no initializer, or the initializer would
 * overwrite the value once super returns.
 */
public abstract class EMBaseTitleBar extends RelativeLayout{
    private AppCompatCheckedTextView leftCtv;
    private AppCompatCheckedTextView rightCtv;
    private AppCompatCheckedTextView rightSecondaryCtv;
    private AppCompatCheckedTextView titleCtv;
    private ViewStub bottomDividerStub;
    private ViewStub titleStub;

    public EMBaseTitleBar(Context context) {
        this(context, null);
    }

    public EMBaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each step depends on the one before: findViews needs the inflated layout, the attribute
     * setters need the found views, and setupContent comes last so it can override what the
     * attributes set.
     */
    public EMBaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_em_titlebar, this);
        findViews();
        applyAttributes(context, attrs);
        setupContent();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // getIndexCount and getIndex visit only the attributes actually given in XML or a style,
        // so unset ones keep the layout's defaults; the array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EM_TitleBar);
        final int attributeCount = typedArray.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attributeResId = typedArray.getIndex(i);
            applyAttribute(attributeResId, typedArray);
        }
        typedArray.recycle();
    }

    /**
     * Protected so subclasses can look up extra views; an override must still fill these fields,
     * since every base setter uses them.
     */
    protected void findViews() {
        leftCtv = findView(R.id.ctv_em_titlebar_left);
        rightCtv = findView(R.id.ctv_em_titlebar_right);
        rightSecondaryCtv = findView(R.id.ctv_em_titlebar_right_secondary);
        titleCtv = findView(R.id.ctv_em_titlebar_title);
        bottomDividerStub = findView(R.id.vsc_em_titlebar_bottom_divider);
        titleStub = findView(R.id.vsc_em_titlebar_title);
    }

    protected abstract void setupContent();

    /**
     * Handles one attribute index per call and ignores unknown ones. A subclass can override it to
     * handle its own attributes and pass the rest here. Text and drawable attributes go through
     * the public setters, so the visibility rule also applies to XML values.
     */
    protected void applyAttribute(int attributeResId, TypedArray typedArray) {
        if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftText) {
            setLeftText(typedArray.getText(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_titleText) {
            setTitleText(typedArray.getText(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_rightText) {
            setRightText(typedArray.getText(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_rightSecondaryText) {
            setRightSecondaryText(typedArray.getText(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftDrawable) {
            setLeftDrawable(typedArray.getDrawable(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_titleDrawable) {
            setTitleDrawable(typedArray.getDrawable(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_rightDrawable) {
            setRightDrawable(typedArray.getDrawable(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_rightSecondaryDrawable) {
            setRightSecondaryDrawable(typedArray.getDrawable(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftAndRightTextSize) {
            // One pixel size, with 12 sp as fallback, is shared by all three side views;
            // COMPLEX_UNIT_PX makes setTextSize take it as raw pixels.
            int textSize = typedArray.getDimensionPixelSize(attributeResId, spToPx(getContext(), 12));
            leftCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            rightCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            rightSecondaryCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_titleTextSize) {
            titleCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX,typedArray.getDimensionPixelSize(attributeResId, spToPx(getContext(), 16)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftAndRightTextColor) {
            // The same color state list, which can vary with view state, is applied to all three
            // side views.
            leftCtv.setTextColor(typedArray.getColorStateList(attributeResId));
            rightCtv.setTextColor(typedArray.getColorStateList(attributeResId));
            rightSecondaryCtv.setTextColor(typedArray.getColorStateList(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_titleTextColor) {
            titleCtv.setTextColor(typedArray.getColorStateList(attributeResId));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_titleDrawablePadding){
            titleCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 3)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftDrawablePadding){
            leftCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 3)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_rightDrawablePadding){
            // The right drawable padding covers both right views.
            rightCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 3)));
            rightSecondaryCtv.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 3)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftAndRightPadding){
            // Outer edges get the full padding and the gap between the two right buttons gets
            // half. With the 10 dp fallback at density 2.0 (20 px), the left view gets 20/20, the
            // right 10/20 and the secondary right 10/10.
            int padding = typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 10));
            leftCtv.setPadding(padding, 0, padding, 0);
            rightCtv.setPadding(padding / 2, 0, padding, 0);
            rightSecondaryCtv.setPadding(padding / 2, 0, padding / 2, 0);
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_leftMaxWidth) {
            // The right max width is also shared by both right views.
            setLeftMaxWidth(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 85)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_rightMaxWidth) {
            setRightMaxWidth(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 85)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_titleMaxWidth) {
            setTitleMaxWidth(typedArray.getDimensionPixelSize(attributeResId, dpToPx(getContext(), 144)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_isTitleTextBold) {
            // Bold is set on each view's paint; the title falls back to bold and the side views to
            // normal.
            titleCtv.getPaint().setTypeface(getTypeface(typedArray.getBoolean(attributeResId, true)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_isLeftTextBold) {
            leftCtv.getPaint().setTypeface(getTypeface(typedArray.getBoolean(attributeResId, false)));
        } else if (attributeResId == R.styleable.EM_TitleBar_em_titlebar_isRightTextBold) {
            rightCtv.getPaint().setTypeface(getTypeface(typedArray.getBoolean(attributeResId, false)));
            rightSecondaryCtv.getPaint().setTypeface(getTypeface(typedArray.getBoolean(attributeResId, false)));
        }
    }

    /**
     * Maps the flag to the default bold or the default regular typeface; no other style is
     * offered.
     */
    private Typeface getTypeface(boolean isBold) {
        if (isBold) {
            return Typeface.DEFAULT_BOLD;
        }
        return Typeface.DEFAULT;
    }

    public EMBaseTitleBar setLeftMaxWidth(int max){
        leftCtv.setMaxWidth(max);
        return this;
    }

    public EMBaseTitleBar setRightMaxWidth(int max){
        rightCtv.setMaxWidth(max);
        rightSecondaryCtv.setMaxWidth(max);
        return this;
    }

    public EMBaseTitleBar setTitleMaxWidth(int max){
        titleCtv.setMaxWidth(max);
        return this;
    }

    /**
     * Only the primary right view gets this listener; the secondary right view is reached through
     * getRightSecondaryCtv.
     */
    public EMBaseTitleBar setLeftOnClickListener(OnClickListener listener) {
        leftCtv.setOnClickListener(listener);
        return this;
    }

    public EMBaseTitleBar setRightOnClickListener(OnClickListener listener) {
        rightCtv.setOnClickListener(listener);
        return this;
    }

    public EMBaseTitleBar hideLeft() {
        leftCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showLeft() {
        leftCtv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Empty or null text clears the label but keeps the view visible while a left drawable remains
     * (index 0, where the left drawable setters put it); any other text shows it.
     */
    public EMBaseTitleBar setLeftText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            leftCtv.setText("");
            if (leftCtv.getCompoundDrawables()[0] == null) {
                hideLeft();
            }
        } else {
            leftCtv.setText(text);
            showLeft();
        }
        return this;
    }

    /**
     * Loads the resource and sizes it to its intrinsic size through setLeftDrawable.
     */
    public EMBaseTitleBar setLeftDrawableRes(@DrawableRes int resId) {
        setLeftDrawable(getResources().getDrawable(resId));
        return this;
    }

    public EMBaseTitleBar setLeftDrawableResSized(@DrawableRes int resId,int width,int height) {
        setLeftDrawableSized(getResources().getDrawable(resId),width,height);
        return this;
    }

    /**
     * Null removes all compound drawables and hides the view only if it also has no text.
     * Otherwise the drawable gets its intrinsic bounds, which setCompoundDrawables needs, and is
     * placed on the left.
     */
    public EMBaseTitleBar setLeftDrawable(Drawable drawable) {
        if (drawable == null) {
            leftCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(leftCtv.getText())) {
                hideLeft();
            }
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            leftCtv.setCompoundDrawables(drawable, null, null, null);
            showLeft();
        }
        return this;
    }

    /**
     * Same as setLeftDrawable, but width and height are in dp: 60 × 45 at density 2.0 become 120 ×
     * 90 px bounds.
     */
    public EMBaseTitleBar setLeftDrawableSized(Drawable drawable,int width,int height) {
        if (drawable == null) {
            leftCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(leftCtv.getText())) {
                hideLeft();
            }
        } else {
            drawable.setBounds(0, 0, dpToPx(getContext(),width), dpToPx(getContext(),height));
            leftCtv.setCompoundDrawables(drawable, null, null, null);
            showLeft();
        }
        return this;
    }

    public EMBaseTitleBar hideTitle() {
        titleCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showTitle() {
        titleCtv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * The title keeps its drawable at index 2, right of the text, so that slot decides whether
     * empty text hides it.
     */
    public EMBaseTitleBar setTitleText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            titleCtv.setText("");
            if (titleCtv.getCompoundDrawables()[2] == null) {
                hideTitle();
            }
        } else {
            titleCtv.setText(text);
            showTitle();
        }
        return this;
    }

    public EMBaseTitleBar setTitleDrawable(Drawable drawable) {
        if (drawable == null) {
            titleCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(titleCtv.getText())) {
                hideTitle();
            }
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            titleCtv.setCompoundDrawables(null, null, drawable, null);
            showTitle();
        }
        return this;
    }

    public EMBaseTitleBar hideRightSecondary() {
        rightSecondaryCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showRightSecondary() {
        rightSecondaryCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            rightSecondaryCtv.setText("");
            if (rightSecondaryCtv.getCompoundDrawables()[2] == null) {
                hideRightSecondary();
            }
        } else {
            rightSecondaryCtv.setText(text);
            showRightSecondary();
        }
        return this;
    }

    /**
     * Puts the icon right of the text, the slot setRightSecondaryText checks before hiding.
     */
    public EMBaseTitleBar setRightSecondaryDrawable(Drawable drawable) {
        if (drawable == null) {
            rightSecondaryCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(rightSecondaryCtv.getText())) {
                hideRightSecondary();
            }
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            rightSecondaryCtv.setCompoundDrawables(null, null, drawable, null);
            showRightSecondary();
        }
        return this;
    }

    public EMBaseTitleBar hideRight() {
        rightCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showRight() {
        rightCtv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Empty text hides the right view unless a drawable is still in the right slot where
     * setRightDrawable puts it.
     */
    public EMBaseTitleBar setRightText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            rightCtv.setText("");
            if (rightCtv.getCompoundDrawables()[2] == null) {
                hideRight();
            }
        } else {
            rightCtv.setText(text);
            showRight();
        }
        return this;
    }

    public EMBaseTitleBar setRightDrawableRes(@DrawableRes int resId) {
        setRightDrawable(getResources().getDrawable(resId));
        return this;
    }

    public EMBaseTitleBar setRightDrawableResSized(@DrawableRes int resId,int width,int height) {
        setRightDrawableSized(getResources().getDrawable(resId),width,height);
        return this;
    }

    public EMBaseTitleBar setRightDrawable(Drawable drawable) {
        if (drawable == null) {
            rightCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(rightCtv.getText())) {
                hideRight();
            }
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            rightCtv.setCompoundDrawables(null, null, drawable, null);
            showRight();
        }
        return this;
    }

    public EMBaseTitleBar setRightDrawableSized(Drawable drawable,int width,int height) {
        if (drawable == null) {
            rightCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(rightCtv.getText())) {
                hideRight();
            }
        } else {
            drawable.setBounds(0, 0, dpToPx(getContext(),width), dpToPx(getContext(),height));
            rightCtv.setCompoundDrawables(null, null, drawable, null);
            showRight();
        }
        return this;
    }

    /**
     * The getters expose the views for changes no setter covers; setting visibility on them
     * directly bypasses the text-or-drawable rule.
     */
    public AppCompatCheckedTextView getLeftCtv() {
        return leftCtv;
    }

    public AppCompatCheckedTextView getRightCtv() {
        return rightCtv;
    }

    public AppCompatCheckedTextView getRightSecondaryCtv() {
        return rightSecondaryCtv;
    }

    public AppCompatCheckedTextView getTitleCtv() {
        return titleCtv;
    }

    /**
     * Inflates the divider stub on each call; a ViewStub can be inflated only once, so call this
     * at most once per bar.
     */
    public EMBaseTitleBar setBottomDividerColor(int color){
        View v = bottomDividerStub.inflate();
        v.setBackgroundColor(color);
        return this;
    }

    /**
     * Loads the given layout in place of the title stub and returns its root; the same
     * single-inflation limit applies, and EMTitleBarWithSubTitle already uses it during setup.
     */
    public View inflateTitleStub(@LayoutRes int layoutRes) {
        titleStub.setLayoutResource(layoutRes);
        return titleStub.inflate();
    }

    /**
     * The cast is unchecked: a mismatched view type fails with ClassCastException where the result
     * is assigned, and an id that is not found yields null.
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findView(@IdRes int resId) {
        return (VT) findViewById(resId);
    }

    /**
     * Converts with the display density and truncates toward zero: 3 dp at density 2.0 is 6 px,
     * and 0.4 dp at density 1.0 becomes 0.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Like dpToPx but also follows the user's font scale; 12 sp at density 2.0 and font scale 1.0
     * gives 24 px.
     */
    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
