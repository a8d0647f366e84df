package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

/**
 * The guba lists' error panel: a message and a button under it. showNoData shows the given
 * message with the button only when a button text is given; showNetError shows the panel with
 * its button, so the user can load again.
 */
public class ErrorLayout extends LinearLayout {

    private TextView errorText;
    private TextView button;

    public ErrorLayout(Context context) {
        super(context);
        init(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gubainfo_layout_error, this);
        errorText = (TextView) findViewById(R.id.gubainfo_error_text);
        button = (TextView) findViewById(R.id.gubainfo_error_button);
    }

    public void setOnBtnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setTxtErrorText(String text) {
        errorText.setText(text);
    }

    /** Shows the message; the button shows only with a non-empty button text. */
    public void showNoData(String message, String buttonText) {
        setVisibility(VISIBLE);
        errorText.setText(message);
        if (TextUtils.isEmpty(buttonText)) {
            button.setVisibility(GONE);
        } else {
            button.setText(buttonText);
            button.setVisibility(VISIBLE);
        }
    }

    /** Shows the panel with its button, keeping the message last set. */
    public void showNetError() {
        setVisibility(VISIBLE);
        button.setVisibility(VISIBLE);
    }
}
