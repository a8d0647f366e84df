package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One input row of the account-opening forms: a label at the left, the edit box, and an optional
 * icon at the right (e.g. the camera that scans a bank card). The setters return the row, so a
 * form sets it up in one chain.
 */
public class MyEditTextView extends LinearLayout {

    /** Tapping the icon at the right of the row. */
    public interface OnRightIconClickListener {
        void onRightIconClick();
    }

    private final TextView mLeftText;
    private final EditText mEditText;
    private final ImageView mRightIcon;

    public MyEditTextView(Context context) {
        this(context, null);
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftText = new TextView(context);
        mLeftText.setVisibility(GONE);
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        mRightIcon = new ImageView(context);
        mRightIcon.setVisibility(GONE);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The label, in a column widthDp wide. */
    public MyEditTextView setLeftTextView(Context context, int widthDp, String text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(VISIBLE);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                context.getResources().getDisplayMetrics());
        mLeftText.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MyEditTextView setEditTextHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public MyEditTextView setInputTypeAsPhone() {
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        return this;
    }

    /** Hidden digits when password is true, plain text otherwise. */
    public MyEditTextView setInputTypeAsPassword(boolean password) {
        mEditText.setInputType(password ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        return this;
    }

    /** The most characters the box takes. */
    public MyEditTextView setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public MyEditTextView setmLeftTextSize(int sp) {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public MyEditTextView setEditTextSize(int sp) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /** The icon at the right and what tapping it does. */
    public MyEditTextView setRightTextView(int iconRes, String description, final OnRightIconClickListener listener) {
        mRightIcon.setImageResource(iconRes);
        mRightIcon.setContentDescription(description);
        mRightIcon.setVisibility(VISIBLE);
        mRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightIconClick();
                }
            }
        });
        return this;
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setEdittext(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
    }
}
