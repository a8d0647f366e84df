/*
 * Unlocks trade login with a drawn gesture pattern, with fingerprint as an alternative. The
 * pattern listener checks each drawn pattern. A mismatch lowers the persisted fail count, and at
 * zero a fail dialog appears that exits with code 103. A match or a fingerprint scan calls the
 * TradeService login that fits the flag ("fg_flag_gm" uses tryLogin, the other flag uses
 * loginWithCallback) and resets the screen when that call returns true. The service is started on
 * every onResume and logged out in onDestroy. Results reach the host through AuthActivityCallback
 * codes. account, flag, failCount, handler and lockPatternView are inherited from
 * TradeGestureBaseFragment.
 */
package com.elveza.android.tradefp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.listener.TradeCallback;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthActivityCallback;
import com.elveza.android.tradefp.callback.AuthListenerBase;
import com.elveza.android.tradefp.callback.AuthPageHost;
import com.elveza.android.tradefp.fragment.base.TradeGestureBaseFragment;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.tradefp.view.GestureFailDialog;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.util.Logger2;

import java.util.List;

public class GestureAuthFragment extends TradeGestureBaseFragment implements
    View.OnClickListener {

  private TextView tipsView;
  private TextView leftButton;
  private TextView rightButton;
  private GestureFailDialog failDialog;

  private FingerprintDialog fingerprintDialog;
  /**
   * Set when the fingerprint dialog reports onCancel, which this screen treats as an invalidated
   * key; it lets a later error 199 be reported as 115.
   */
  private boolean keyInvalidated;

  /**
   * Stores the launch options under the keys later read back as flag, account and
   * canSwitchAccount.
   */
  public static GestureAuthFragment newInstance(String flag, String account,
      boolean canSwitchAccount) {

    Bundle bundle = new Bundle();
    bundle.putString("fg_key_flag", flag);
    bundle.putString("fg_key_account", account);
    bundle.putBoolean("fg_is_can_switch_account", canSwitchAccount);

    GestureAuthFragment fragment = new GestureAuthFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Consumes the key in two cases. An open fail dialog is closed and the screen exits with 103, or
   * a callback host gets 99. Otherwise the method returns false.
   */
  @Override
  public boolean onBackPressed() {
    boolean result = false;
    if (failDialog != null && failDialog.isShowing()) {
      failDialog.dismiss();
      exitWithCancel();
      result = true;
    } else if (activity instanceof AuthActivityCallback) {
      ((AuthActivityCallback) activity).notifyResult(99, false);
      result = true;
    }
    return result;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Rejects an empty account or a flag other than the two known values, so later branches can
    // treat any flag that is not "fg_flag_gm" as "fg_flag_hs".
    if (TextUtils.isEmpty(account)
        || (!"fg_flag_hs".equals(flag) && !"fg_flag_gm"
        .equals(flag))) {
      throw new IllegalArgumentException(
          " mAccount can not be null and mFlag should be FGInterface.FG_FLAG_HS or FGInterface.FG_FLAG_GM");
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.f_gesture_auth;
  }

  @Override
  public void setupViews() {
    if (getSavedAccount().equals("")) {

    }
    // Starts from loadFailCount rather than from 5, unlike resetAfterSuccess.
    failCount = loadFailCount();
    lockPatternView = (LockPatternView) contentView
        .findViewById(R.id.lpv_lock);
    tipsView = (TextView) contentView.findViewById(R.id.tips);
    tipsView.setTextColor(getResources().getColor(R.color.geture_fail_text));
    tipsView.setText(getString(R.string.please_enter_gesture_mima));

    leftButton = (TextView) contentView.findViewById(R.id.bottom_left_tv);
    rightButton = (TextView) contentView.findViewById(R.id.bottom_right_tv);

    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);

    // Hides the fingerprint button and its divider when fingerprint login is off.
    updateFingerprintButton();

    TextView titleView = (TextView) contentView.findViewById(R.id.top_title_name_tv);
    TextView accountView = (TextView) contentView.findViewById(R.id.top_title_account_tv);
    View switchAccountTv = contentView.findViewById(R.id.swich_account_tv);
    String mFlag = this.flag;
    String mAccount = this.account;

    if ("fg_flag_gm".equals(mFlag)) {
      titleView.setText(getString(R.string.dfcf_security_gm));
    } else {
      titleView.setText(getString(R.string.dfcf_security_hs));
    }
    accountView.setText(mAccount);

    // Without account switching, the link is INVISIBLE rather than GONE, so it still takes its
    // space in the header.
    if (canSwitchAccount) {
      switchAccountTv.setVisibility(View.VISIBLE);
      switchAccountTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onSwitchAccount();
        }
      });

    } else {
      switchAccountTv.setVisibility(View.INVISIBLE);
    }

    lockPatternView.setTactileFeedbackEnabled(false);
    lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
      @Override
      public void onPatternStart() {
        // stop message to clear
        handler.removeMessages(2);
      }

      @Override
      public void onPatternCleared() {

      }

      @Override
      public void onPatternCellAdded(List<LockPatternView.Cell> list) {

      }

      @Override
      public void onPatternDetected(List<LockPatternView.Cell> list) {
        if (isPatternMatched(list)) {
          onPatternVerified();
        } else {
          // Example: with 5 left, a wrong pattern stores 4, marks the pattern wrong, shows 4
          // remaining and schedules message 2 after 800 ms; onPatternStart cancels that message if
          // drawing resumes. With 1 left, a miss stores 0 and opens the fail dialog instead.
          --failCount;
          updateFailCount(failCount);
          if (failCount > 0) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            tipsView.setTextColor(getResources().getColor(
                R.color.geture_fail_text));
            tipsView.setText(getString(R.string.mima_error_remain_times,
                failCount));
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 800L);
          } else { // 失败次数用完了
            failDialog = new GestureFailDialog(activity);
            failDialog.setContent(getString(R.string.gesture_auth_failed_tips));
            failDialog
                .setButtonText(isFingerprintEnabled() ? getString(R.string.sure)
                    : getString(R.string.gesture_auth_failed_btn_text)
                );
            failDialog.setCanceledOnTouchOutside(false);
            failDialog.setOnButtonClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                failDialog.dismiss();
                exitWithCancel();
              }
            });
            failDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                    exitWithCancel();
                  }
                });
            failDialog.show();
          }
        }
      }
    });
    // With fingerprint enabled, the scan dialog opens straight away over the pattern pad.
    if (isFingerprintEnabled()) {
      showFingerprintDialog();
    }
  }

  private void updateFingerprintButton() {
    if (!isFingerprintEnabled()) {
      leftButton.setVisibility(View.GONE);
      contentView.findViewById(R.id.bootom_line).setVisibility(View.GONE);
    }
  }


  /**
   * Obtained when the fragment is constructed; the same service and listener serve onResume, both
   * login paths and onDestroy.
   */
  private TradeService fingerprintService = ModuleFacade.getService(TradeService.class);
  private TradeCallback fingerprintListener = new TradeCallback() {
    @Override
    public void onSuccess() {
    }

    // A failed login callback only closes any open fingerprint dialog, and the screen stays up for
    // another attempt.
    @Override
    public void onFailure() {
      dismissFingerprintDialog();
    }
  };

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Logger2.info("GestureAuthFragment", "onActivityCreated");
    if (activity instanceof AuthPageHost) {
      ((AuthPageHost) activity).setTitleText(getString(R.string.trade_login));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on each resume, so coming back to this screen starts the service call again.
    if ("fg_flag_gm".equals(flag)) {
      fingerprintService.startTradeWithCallback(activity, fingerprintListener);
    } else {
      fingerprintService.launchLoginWithCallback(activity, fingerprintListener);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ends the service session when the fragment is destroyed.
    fingerprintService.logout(activity);
  }

  /**
   * Restores the screen for another attempt. Both the field and the stored count reset to 5 here.
   */
  private void resetAfterSuccess() {
    tipsView.setTextColor(getResources().getColor(
        R.color.geture_fail_text));
    tipsView.setText(getString(R.string.please_enter_gesture_mima));
    // This call can only hide the fingerprint button, never show it again, so a fingerprint
    // disabled during the session stays hidden.
    updateFingerprintButton();
    lockPatternView.clearPattern();
    failCount = 5;
    updateFailCount(failCount);
    dismissFingerprintDialog();
  }

  private void dismissFingerprintDialog() {
    if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
      fingerprintDialog.dismiss();
    }
  }

  /**
   * Stores a count of 5 before trying to log in, while the field is reset only if login returns
   * true. When the login call returns false, the method reports 102 and leaves the next step to
   * the host.
   */
  private void onPatternVerified() {
    tipsView.setText(getString(R.string.verify_success));
    updateFailCount(5);
    if ("fg_flag_gm".equals(flag)) {
      if (fingerprintService.tryLogin(activity, fingerprintListener)) {
        resetAfterSuccess();
        return;
      }
    } else {
      if (fingerprintService.loginWithCallback(activity, fingerprintListener)) {
        resetAfterSuccess();
        return;
      }
    }
    if (activity instanceof AuthActivityCallback) {
      ((AuthActivityCallback) activity).notifyResult(102, false);
    }
  }

  /**
   * clearState from the base class runs before 103 is reported.
   */
  private void exitWithCancel() {
    clearState();
    if (activity instanceof AuthActivityCallback) {
      ((AuthActivityCallback) activity).notifyResult(103, false);
    }

  }

  private void onSwitchAccount() {
    if (activity instanceof AuthActivityCallback) {
      ((AuthActivityCallback) activity).notifyResult(114, false);
    }
  }

  /**
   * The left button opens the scan dialog; if fingerprint was turned off meanwhile, it hides
   * itself and shows a toast instead. The right button reports 110.
   */
  @Override
  public void onClick(View v) {
    if (v == leftButton) {
      if (isFingerprintEnabled()) {
        showFingerprintDialog();
      } else {
        updateFingerprintButton();
        Toast
            .makeText(activity,
                getString(R.string.tips_login_by_fingerprint_closed),
                Toast.LENGTH_LONG).show();
      }
    } else if (v == rightButton) {
      onForgetGesture();
    }
  }

  /**
   * Builds a new scan dialog on each call and keeps it in fingerprintDialog so
   * dismissFingerprintDialog can close it. A scan success uses the same flag-based login as a
   * matched pattern: the dialog is closed and the screen reset when the call returns true,
   * otherwise 104 is reported.
   */
  private void showFingerprintDialog() {
    final FingerprintDialog dialog = new FingerprintDialog(
        activity, true);
    dialog.setFingerprintCancelable(false);
    dialog.setAuthListener(new AuthListenerBase() {

      @Override
      public void onSuccess() {
        if ("fg_flag_gm".equals(flag)) {
          if (fingerprintService.tryLogin(activity, fingerprintListener)) {
            if (dialog != null && dialog.isShowing()) {
              dialog.dismiss();
            }
            resetAfterSuccess();
            return;
          }
        } else {
          if (fingerprintService.loginWithCallback(activity, fingerprintListener)) {
            if (dialog != null && dialog.isShowing()) {
              dialog.dismiss();
            }
            resetAfterSuccess();
            return;
          }
        }
        if (activity instanceof AuthActivityCallback) {
          ((AuthActivityCallback) activity).notifyResult(104, false);
        }
      }

      @Override
      public void onError(int resultCode) {
        // Error 199 is reported as 115 only after onCancel has marked the key invalid; other
        // errors are ignored.
        if (resultCode == 199 && keyInvalidated) {
          if (activity instanceof AuthActivityCallback) {
            ((AuthActivityCallback) activity).notifyResult(115, false);
          }
        }
      }

      @Override
      public void onCancel() {
        // Turns off the stored fingerprint flag and makes the dialog's positive button an OK that
        // closes it and hides the fingerprint button.
        Logger2.info("GestureAuthFragment", "onKeyInvalidated");
        keyInvalidated = true;
        FingerprintPrefs.setTradeFingerprintEnabled(activity, false);
        dialog.setPositiveText(getString(R.string.sure))
            .setPositiveListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                updateFingerprintButton();
              }
            });
      }

    });

    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    fingerprintDialog = dialog;
  }


  private void onForgetGesture() {
    if (activity instanceof AuthActivityCallback) {
      ((AuthActivityCallback) activity).notifyResult(110, false);
    }
  }
}
