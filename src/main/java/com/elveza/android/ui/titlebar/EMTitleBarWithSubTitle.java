/*
 * Title bar with a main title and a subtitle: its setup inflates a two-view layout into the title
 * stub and hides the base title view. The base class's title methods are overridden to act on the
 * main title, so callers of the base title API drive the main title unchanged. The subtitle has
 * its own setters.
 */
package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.base.R;

public class EMTitleBarWithSubTitle extends EMTitleBar{
    /**
     * Both are assigned in setupContent, which runs inside the base constructor, so they must stay
     * without initializers or that assignment would be undone.
     */
    private AppCompatCheckedTextView mainTitleCtv;
    private AppCompatCheckedTextView subTitleCtv;

    @Override
    public EMBaseTitleBar setTitleDrawable(Drawable drawable){
        return setMainTitleDrawable(drawable);
    }

    @Override
    public EMBaseTitleBar setTitleText(CharSequence text){
        return setMainTitleText(text);
    }

    @Override
    public EMBaseTitleBar setTitleMaxWidth(int max) {
        return setMainTitleMaxWidth(max);
    }

    @Override
    public EMBaseTitleBar hideTitle() {
        return hideMainTitle();
    }

    @Override
    public EMBaseTitleBar showTitle() {
        return showMainTitle();
    }

    public EMTitleBarWithSubTitle(Context context) {
        super(context);
    }

    public EMTitleBarWithSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBarWithSubTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.hideTitle is needed because the override would act on mainTitleCtv, which is still
     * null here. The call hides the base title view. Inflating the stub uses it up, so
     * inflateTitleStub cannot be called again on this bar.
     */
    @Override
    protected void setupContent() {
        super.setupContent();
        super.hideTitle();
        RelativeLayout titleContainer= (RelativeLayout) inflateTitleStub(R.layout.view_em_titlebar_subtitle);
        mainTitleCtv = (AppCompatCheckedTextView) titleContainer.findViewById(R.id.ctv_em_titlebar_maintitle);
        subTitleCtv = (AppCompatCheckedTextView) titleContainer.findViewById(R.id.ctv_em_titlebar_subtitle);
    }

    public EMTitleBarWithSubTitle setMainTitleMaxWidth(int max){
        mainTitleCtv.setMaxWidth(max);
        return this;
    }

    public EMTitleBarWithSubTitle hideMainTitle() {
        mainTitleCtv.setVisibility(GONE);
        return this;
    }

    public EMTitleBarWithSubTitle showMainTitle() {
        mainTitleCtv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Same rule as the base title: empty text hides the main title only if no drawable remains in
     * its right slot.
     */
    public EMTitleBarWithSubTitle setMainTitleText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mainTitleCtv.setText("");
            if (mainTitleCtv.getCompoundDrawables()[2] == null) {
                hideMainTitle();
            }
        } else {
            mainTitleCtv.setText(text);
            showMainTitle();
        }
        return this;
    }

    public EMTitleBarWithSubTitle setMainTitleDrawable(Drawable drawable) {
        if (drawable == null) {
            mainTitleCtv.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(mainTitleCtv.getText())) {
                hideMainTitle();
            }
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mainTitleCtv.setCompoundDrawables(null, null, drawable, null);
            showMainTitle();
        }
        return this;
    }

    public EMTitleBarWithSubTitle hideSubTitle() {
        subTitleCtv.setVisibility(GONE);
        return this;
    }

    public EMTitleBarWithSubTitle showSubTitle() {
        subTitleCtv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * This class has no drawable setter for the subtitle, so empty text hides it unless its right
     * slot already holds a drawable.
     */
    public EMTitleBarWithSubTitle setSubTitleText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            subTitleCtv.setText("");
            if (subTitleCtv.getCompoundDrawables()[2] == null) {
                hideSubTitle();
            }
        } else {
            subTitleCtv.setText(text);
            showSubTitle();
        }
        return this;
    }
}
