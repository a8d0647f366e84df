/*
 * Keeps the delete mark in the right compound-drawable slot. updateMark re-decides it on
 * construction, after each text change and on each focus change, and onTouchEvent treats a release
 * over the mark as a clear. The constructor installs its own focus listener, so a focus listener
 * set from outside replaces it and the mark then stops following focus.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elveza.android.account.R;

/**
 * An input with a delete mark at its end while it holds text and has focus; a tap on the mark
 * clears the text.
 */
public class EditTextWithDelete extends EditText {

    private Drawable deleteMark;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        deleteMark = getResources().getDrawable(R.drawable.account_input_delete);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here.
        deleteMark.setBounds(0, 0, deleteMark.getIntrinsicWidth(), deleteMark.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMark();
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                updateMark();
            }
        });
        updateMark();
    }

    private void updateMark() {
        boolean show = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? deleteMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is tested, so a release at any height counts: with width 300, right padding 10
        // and a 40 px mark, x above 250 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - deleteMark.getIntrinsicWidth()) {
            setText("");
            // Returning true consumes the release, so the base class never handles it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
