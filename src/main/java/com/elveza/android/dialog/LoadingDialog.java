package com.elveza.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Progress dialog shown while a request runs; setStyle picks the progress style
 * (0 spinner, 1 horizontal bar).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        setProgressStyle(style);
    }

    private boolean spinnerVisible = true;

    /** Shows or hides the spinning progress wheel; kept for each later show. */
    public void setSpinnerVisible(boolean visible) {
        spinnerVisible = visible;
        if (isShowing()) {
            applySpinnerVisible();
        }
    }

    private void applySpinnerVisible() {
        View spinner = findViewById(android.R.id.progress);
        if (spinner != null) {
            spinner.setVisibility(spinnerVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applySpinnerVisible();
    }
}
