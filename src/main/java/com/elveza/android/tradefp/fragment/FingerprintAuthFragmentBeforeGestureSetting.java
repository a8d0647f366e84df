/*
 * Opens a non-cancelable fingerprint prompt as the page appears. A match replaces this page in
 * content_layout with GestureSettingFragment, built from extras of the screen's intent. Errors are
 * ignored, and back closes the prompt and reports 99 if the host implements AuthActivityCallback.
 * The tips text shown under the prompt is the whole view.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthActivityCallback;
import com.elveza.android.tradefp.callback.AuthListenerBase;
import com.elveza.android.tradefp.callback.AuthPageHost;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.view.FingerprintDialog;

/**
 * With fingerprint login on, a new gesture is set only after the fingerprint was checked: a match
 * goes on to the gesture setting (with the screen's own account and options); back ends with 99.
 */
public class FingerprintAuthFragmentBeforeGestureSetting extends BackHandledFragment {

    private Activity activity;
    private FingerprintDialog fingerprintDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set here because onActivityCreated, which runs later, uses it as context and host.
        activity = getActivity();
        TextView tipsView = new TextView(activity);
        tipsView.setText(getString(R.string.open_fingerprint_login));
        return tipsView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AuthPageHost) {
            ((AuthPageHost) activity).setTitleText(getString(R.string.trade_open_gesture_login));
        }
        final FingerprintDialog dialog = new FingerprintDialog(activity, true);
        // Not cancelable, with outside touch off below, so only a match or back leaves this page.
        dialog.setFingerprintCancelable(false);
        dialog.setAuthListener(new AuthListenerBase() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                // Missing boolean extras default to false; the fourth argument to newInstance is
                // always false here.
                Intent intent = activity.getIntent();
                // Uses replace without addToBackStack, so back on the gesture page does not return
                // to this page.
                getFragmentManager().beginTransaction().replace(R.id.content_layout,
                        GestureSettingFragment.newInstance(intent.getStringExtra("fg_key_account"),
                                intent.getBooleanExtra("fg_key_is_need_verify_account", false),
                                intent.getBooleanExtra("fg_key_is_need_both_set", false), false)).commit();
            }

            // A failed attempt leaves the prompt open for another try.
            @Override
            public void onError(int errorCode) {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        fingerprintDialog = dialog;
    }

    @Override
    public boolean onBackPressed() {
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        // The back key counts as consumed only when the host received 99; otherwise false lets the
        // default back handling run.
        if (activity instanceof AuthActivityCallback) {
            ((AuthActivityCallback) activity).notifyResult(99, false);
            return true;
        }
        return false;
    }
}
