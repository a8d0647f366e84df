/*
 * Builds a white dialog in code from two stacked full-width TextViews, a content line over a
 * centred button line, filled in through chainable setters before show.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with one button: the content text and a button that runs the given listener (which
 * closes the dialog itself).
 */
public class GestureFailDialog extends Dialog {

    private final TextView contentView;
    private final TextView buttonView;

    public GestureFailDialog(Activity activity) {
        super(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        contentView = new TextView(activity);
        contentView.setPadding(pad, pad, pad, pad);
        contentView.setTextColor(Color.DKGRAY);
        buttonView = new TextView(activity);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setPadding(pad, pad, pad, pad);
        // The button text is drawn in red, with the same 16 dp padding as the content.
        buttonView.setTextColor(Color.rgb(0xE8, 0x30, 0x30));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The text may also be changed after show; the view updates in place.
     */
    public GestureFailDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public GestureFailDialog setButtonText(String text) {
        buttonView.setText(text);
        return this;
    }

    /**
     * The button does nothing beyond this listener. Without one, or if the listener never calls
     * dismiss, the dialog stays open until it is cancelled.
     */
    public GestureFailDialog setOnButtonClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
        return this;
    }
}
