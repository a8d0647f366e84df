package com.elveza.live.ui;

import android.view.View;

/**
 * An action of the live title bar: its text, and what a tap on it does (performAction).
 */
public class ClickListener implements View.OnClickListener {
    private final String text;

    public ClickListener(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onClick(View view) {
        performAction(view);
    }

    public void performAction(View view) {
    }
}
