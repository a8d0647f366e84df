/*
 * Runs a two-step gesture enrolment inside the auth host activity. A hint text sits over a
 * LockPatternView, each finished drawing goes to onPatternDrawn, and the first valid drawing is
 * held in firstPattern until a second drawing confirms it. A confirmed pattern is written through
 * FingerprintPrefs. The page then either swaps itself for the fingerprint setting page in
 * content_layout or reports a result code to the host. All options come from the argument Bundle
 * built by newInstance and are read once in onCreate.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthActivityCallback;
import com.elveza.android.tradefp.callback.AuthPageHost;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the gesture pattern: drawn twice, at least four cells, the same both times; then it is saved
 * (with all attempts again). With both methods asked for and fingerprint usable, the fingerprint
 * setting follows; otherwise the page ends with 100 (101 when it came from the fingerprint
 * setting), carrying whether the account still has to be verified. Back ends with 99.
 */
public class GestureSettingFragment extends BackHandledFragment {

    /**
     * Shorter drawings are rejected without touching firstPattern, so a short second drawing
     * leaves the first one in place.
     */
    static final int MIN_CELLS = 4;

    private Activity activity;
    private String flag = "fg_flag_hs";
    private String account;
    private boolean needVerifyAccount;
    private boolean needGoFingerprintSet;
    private boolean jumpFromFingerprintSet;
    /**
     * Null until a first valid drawing is made; it then holds a copy of the cells, not the view's
     * own list.
     */
    private List<LockPatternView.Cell> firstPattern;
    private TextView tipsView;
    private LockPatternView lockPatternView;

    /**
     * Uses the default flag "fg_flag_hs".
     */
    public static GestureSettingFragment newInstance(String account, boolean needVerifyAccount,
                                                     boolean needGoFingerprintSet, boolean jumpFromFingerprintSet) {
        return newInstance("fg_flag_hs", account, needVerifyAccount, needGoFingerprintSet, jumpFromFingerprintSet);
    }

    public static GestureSettingFragment newInstance(String flag, String account, boolean needVerifyAccount,
                                                     boolean needGoFingerprintSet, boolean jumpFromFingerprintSet) {
        // These keys must match the ones onCreate reads; if no arguments are set, every boolean
        // stays false and account stays null.
        Bundle arguments = new Bundle();
        arguments.putString("fg_key_flag", flag);
        arguments.putString("fg_key_account", account);
        arguments.putBoolean("fg_key_is_need_verify_account", needVerifyAccount);
        arguments.putBoolean("fg_is_need_go_fingerprint_set", needGoFingerprintSet);
        arguments.putBoolean("fg_is_jump_from_fingerprint_set", jumpFromFingerprintSet);
        GestureSettingFragment fragment = new GestureSettingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only the exact value "fg_flag_gm" changes the flag; any other value, null included,
            // keeps "fg_flag_hs".
            if ("fg_flag_gm".equals(arguments.getString("fg_key_flag"))) {
                flag = "fg_flag_gm";
            }
            account = arguments.getString("fg_key_account");
            needVerifyAccount = arguments.getBoolean("fg_key_is_need_verify_account");
            needGoFingerprintSet = arguments.getBoolean("fg_is_need_go_fingerprint_set");
            jumpFromFingerprintSet = arguments.getBoolean("fg_is_jump_from_fingerprint_set");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        tipsView = new TextView(activity);
        tipsView.setText(getString(R.string.gesture_setting_draw));
        lockPatternView = new LockPatternView(activity);
        // Converts 300 dp to pixels, so at density 2.0 the grid is 600 x 600 px.
        int size = (int) (300 * getResources().getDisplayMetrics().density);
        root.addView(tipsView);
        root.addView(lockPatternView, new LinearLayout.LayoutParams(size, size));
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AuthPageHost) {
            ((AuthPageHost) activity).setTitleText(getString(R.string.trade_open_gesture_login));
        }
    }

    /** One finished drawing: the first one is kept, the second one must repeat it. */
    void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // The mark is only visual; the grid itself clears its cells and resets the mode to Correct
        // when the next drawing starts.
        if (pattern.size() < MIN_CELLS) {
            tipsView.setText(getString(R.string.gesture_setting_too_short));
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        }
        if (firstPattern == null) {
            // The copy is needed because the listener receives an unmodifiable view of the grid's
            // own list, which clearPattern just below empties; keeping that reference would leave
            // an empty first pattern.
            firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
            tipsView.setText(getString(R.string.gesture_setting_draw_again));
            lockPatternView.clearPattern();
            return;
        }
        // List.equals compares cells pairwise in order, and Cell keeps identity equality, which
        // works because each grid position has one shared Cell. The same cells drawn in another
        // order count as a mismatch.
        if (!firstPattern.equals(pattern)) {
            // A mismatch discards the first drawing, so the user starts again from the first step.
            firstPattern = null;
            tipsView.setText(getString(R.string.gesture_setting_mismatch));
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        }
        FingerprintPrefs.savePattern(activity, pattern);
        // The fingerprint page is offered only when it was asked for, when this page was not
        // opened from it, and when fingerprint is usable on the device.
        if (needGoFingerprintSet && !jumpFromFingerprintSet && FingerprintPrefs.isFingerprintAvailable(activity)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_layout,
                            FingerprintSettingFragment.newInstance(flag, account, needVerifyAccount, false, true))
                    .commit();
            return;
        }
        // Without an AuthActivityCallback host, nothing is reported and the page stays shown. For
        // example, a page opened from the fingerprint setting with needVerifyAccount true sends
        // 101 and true.
        if (activity instanceof AuthActivityCallback) {
            ((AuthActivityCallback) activity).notifyResult(jumpFromFingerprintSet ? 101 : 100, needVerifyAccount);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the host the back key was handled; without a callback host, false
        // leaves back to the host's default handling.
        if (activity instanceof AuthActivityCallback) {
            ((AuthActivityCallback) activity).notifyResult(99, false);
            return true;
        }
        return false;
    }
}
