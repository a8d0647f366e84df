/*
 * Builds a horizontal form row in code: a label at its natural width and an edit box that takes
 * the rest of the width. The value getter, the setters and the text watcher all act on the edit
 * box.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the account-opening forms: a label and, beside it, the row's value (the middle text),
 * which the user may edit where the form allows it.
 */
public class ListItemView extends LinearLayout {

    private final TextView leftText;
    private final EditText middleText;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        middleText = new EditText(context);
        // Removes the edit box's underline background, so the value reads as plain row text.
        middleText.setBackground(null);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A width of 0 with weight 1 makes the edit box fill whatever width the label leaves.
        addView(middleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }

    public String getMiddleText() {
        // Never null; an empty box gives "".
        return middleText.getText().toString();
    }

    public void setMiddleHintText(String hint) {
        middleText.setHint(hint);
    }

    /**
     * The watcher hears every change to the value, including those made through setMiddleText.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        middleText.addTextChangedListener(watcher);
    }
}
