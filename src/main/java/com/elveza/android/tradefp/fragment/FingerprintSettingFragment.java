/*
 * Turns on fingerprint login for a trade account. The button checks the sensor and enrolled
 * fingerprints, then opens a FingerprintDialog. A successful scan stores the enabled flag, and
 * onFingerprintVerified picks one follow-up from the launch arguments: a two-button dialog
 * offering gesture setup, a one-button dialog leading to account verification, or an automatic
 * cancel result 800 ms later. Outcomes reach the host activity as
 * AuthActivityCallback.notifyResult codes, and onBackPressed maps the back key to a code according
 * to which dialog is open.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthActivityCallback;
import com.elveza.android.tradefp.callback.AuthListenerBase;
import com.elveza.android.tradefp.callback.AuthPageHost;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.util.DialogUtil2;

public class FingerprintSettingFragment extends BackHandledFragment {

  protected View contentView;
  protected Activity activity;
  protected Bundle arguments;
  protected String account;
  /**
   * Stays "fg_flag_hs" unless the arguments carry exactly "fg_flag_gm"; any other or missing value
   * keeps this default.
   */
  protected String flag = "fg_flag_hs";

  private Handler handler;
  private FingerprintDialog fingerprintDialog;
  /**
   * Stays true only when the fragment has no arguments; with arguments, a missing key reads back
   * as false.
   */
  private boolean needVerifyAccount = true;
  private AlertDialog successDialog;
  private AlertDialog simpleDialog;
  private boolean jumpFromGestureSet = false;
  private boolean needGoGestureSet = false;
  /**
   * Set once a scan succeeds; shouldGoToGestureSetting requires it to be true.
   */
  private boolean fingerprintEnabled = false;

  /**
   * Packs the launch options under the keys onCreate reads back. needGoGestureSet comes before
   * jumpFromGestureSet in the parameter list, unlike the order of the puts.
   */
  public static FingerprintSettingFragment newInstance(String flag,
      String account, boolean needVerifyAccount, boolean needGoGestureSet,
      boolean jumpFromGestureSet) {
    Bundle arguments = new Bundle();
    arguments.putString("fg_key_flag", flag);
    arguments.putString("fg_key_account", account);
    arguments.putBoolean("fg_key_is_need_verify_account", needVerifyAccount);
    arguments.putBoolean("fg_is_jump_from_gesture_set", jumpFromGestureSet);
    arguments.putBoolean("fg_is_need_go_gesture_set", needGoGestureSet);
    FingerprintSettingFragment fragment = new FingerprintSettingFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Returns true when the key was consumed. If the success dialog is open, it is closed and code
   * 105 is sent. If the simple dialog is open, it is closed and 107 is sent when launched from
   * gesture setup, else 105. With neither open, a host implementing AuthActivityCallback gets 108
   * or 99 and the key is consumed; otherwise false is returned. Every code carries false.
   */
  @Override
  public boolean onBackPressed() {
    boolean result = false;
    if (successDialog != null && successDialog.isShowing()) {
      successDialog.dismiss();
      if (activity instanceof AuthActivityCallback) {
        ((AuthActivityCallback) activity).notifyResult(105, false);
      }
      result = true;
    } else if (simpleDialog != null && simpleDialog.isShowing()) {
      simpleDialog.dismiss();

      if (jumpFromGestureSet) {
        ((AuthActivityCallback) activity).notifyResult(107, false);
      } else {
        ((AuthActivityCallback) activity).notifyResult(105, false);
      }

      result = true;
    } else {
      if (jumpFromGestureSet) {
        if (activity instanceof AuthActivityCallback) {
          ((AuthActivityCallback) activity).notifyResult(108, false);
          return true;
        }
      } else {
        if (activity instanceof AuthActivityCallback) {
          ((AuthActivityCallback) activity).notifyResult(99, false);
          return true;
        }
      }
    }
    return result;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cached once here; every click and dialog callback below reports through this reference.
    activity = getActivity();
    arguments = getArguments();
    if (arguments != null) {
      account = arguments.getString("fg_key_account");
      needVerifyAccount = arguments.getBoolean("fg_key_is_need_verify_account");
      jumpFromGestureSet = arguments.getBoolean("fg_is_jump_from_gesture_set");
      needGoGestureSet = arguments.getBoolean("fg_is_need_go_gesture_set");

      String chooseFlag = arguments.getString("fg_key_flag");
      if ("fg_flag_gm".equals(chooseFlag)) {
        flag = chooseFlag;
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    contentView = inflater.inflate(R.layout.f_fingerprint_login, container, false);
    View openBtn = contentView.findViewById(R.id.btn);
    openBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The sensor is tested before enrollment, so a device without one gets the unsupported
        // toast and never the enrollment hint.
        if (!isFingerprintSupported()) {
          Toast.makeText(activity,
              getString(R.string.tips_not_support_fingerprint), Toast.LENGTH_SHORT)
              .show();
        } else if (!hasFingerprintEnrolled()) {
          Toast
              .makeText(activity,
                  getString(R.string.tips_go_phone_setting_to_add_fingerprint),
                  Toast.LENGTH_SHORT).show();
        } else {
          final FingerprintDialog dialog = new FingerprintDialog(
              activity, true);
          dialog.setAuthListener(new AuthListenerBase() {
            @Override
            public void onSuccess() {
              // The scan can finish after the fragment is detached; skipping then avoids getString
              // and dialog work on a detached fragment.
              if (isAdded()) {
                onFingerprintVerified();
              }
            }

            @Override
            public void onError(int resultCode) {
              if (isAdded()) {
              }
            }
          });

          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
          // Kept so onFingerprintVerified can dismiss it or, when no verification is needed,
          // rewire its positive button.
          fingerprintDialog = dialog;
        }
      }
    });
    return contentView;
  }

  /**
   * Runs after a successful scan while attached. Example: needVerifyAccount true, needGoGestureSet
   * true and the stored flag previously off leads to the gesture offer. The same with
   * needGoGestureSet false leads to the simple dialog. needVerifyAccount false always takes the
   * timed branch.
   */
  private void onFingerprintVerified() {
    fingerprintEnabled = true;
    // Evaluated before the next line writes the stored flag, so the stored-flag check reflects the
    // state from before this scan.
    boolean goGestureSetting = shouldGoToGestureSetting();
    FingerprintPrefs.setTradeFingerprintEnabled(activity, true);

    if (goGestureSetting && needVerifyAccount) {
      if (fingerprintDialog.isShowing()) {
        fingerprintDialog.dismiss();
      }
      //弹出对话框进入手势设置
      successDialog = DialogUtil2.create(activity,
          "",
          getString(R.string.fingerprint_setting_success_notify_open_next_tips),
          -1, getString(R.string.verify_account_psw),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int btnIndex) {
              successDialog.dismiss();
              notifySuccess();
            }
          },
          "",
          null,
          getString(R.string.go_on_open_gesture),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              successDialog.dismiss();
              getFragmentManager()
                  .beginTransaction()
                  .replace(
                      R.id.content_layout,
                      GestureSettingFragment
                          .newInstance(flag, account, needVerifyAccount, false,
                              true)).commit();
            }
          });
      // AlertDialog buttons exist only once the dialog is shown, so the neutral button is
      // recoloured in the show listener, with a null check in case it is absent.
      successDialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          Button btn = successDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
          if (btn != null) {
            btn.setTextColor(getResources().getColor(R.color.dialog_ok_blue));
          }
        }
      });
      successDialog.setCanceledOnTouchOutside(false);
      // Cancelling this dialog reports 105, the same code onBackPressed sends for it.
      successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (activity instanceof AuthActivityCallback) {
            ((AuthActivityCallback) activity).notifyResult(105, false);
          }
        }
      });
      successDialog.show();

    } else if (needVerifyAccount) {
      if (fingerprintDialog.isShowing()) {
        fingerprintDialog.dismiss();
      }
      //设置指纹结束，进行后续,弹出对话框进入账户登录
      simpleDialog = DialogUtil2.create(activity,
          "",
          getString(R.string.fingerprint_setting_success_tips),
          getString(R.string.verify_account_psw),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int btnIndex) {
              simpleDialog.dismiss();
              notifySuccess();
            }
          }
      );
      // Mirrors onBackPressed for this dialog: 107 when opened from gesture setup, else 105.
      simpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (jumpFromGestureSet) {
            ((AuthActivityCallback) activity).notifyResult(107, false);
          } else {
            ((AuthActivityCallback) activity).notifyResult(105, false);
          }
        }
      });
      simpleDialog.setCanceledOnTouchOutside(false);
      simpleDialog.show();
    } else {
      // No verification is needed here, so the scan dialog stays up with an OK button. Both the OK
      // button and cancel drop the pending timer before reporting, so notifyCancelled does not run
      // a second time 800 ms later.
      fingerprintDialog.setPositiveText(getString(R.string.sure));
      fingerprintDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (handler != null) {
                handler.removeCallbacksAndMessages(null);
              }
              notifyCancelled();
            }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              if (handler != null) {
                handler.removeCallbacksAndMessages(null);
              }
              notifyCancelled();
            }
          });
      if (handler == null) {
        handler = new Handler(Looper.getMainLooper());
      }
      // Without user action, the dialog closes itself after 800 ms and reports 105.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
          }
          notifyCancelled();
        }
      }, 800L);
    }
  }

  /**
   * Reports 105 with false; all three exits of the no-verification branch use it.
   */
  private void notifyCancelled() {
    if (activity instanceof AuthActivityCallback) {
      ((AuthActivityCallback) activity).notifyResult(105, false);
    }
  }

  /**
   * Drops the pending 800 ms runnable so it cannot dismiss the dialog or report after the fragment
   * stops.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Reports true, with code 107 when opened from gesture setup, else 105.
   */
  private void notifySuccess() {
    if (activity instanceof AuthActivityCallback) {
      if (jumpFromGestureSet) {
        ((AuthActivityCallback) activity).notifyResult(107, true);
      } else {
        ((AuthActivityCallback) activity).notifyResult(105, true);
      }
    }
  }

  /**
   * True only after a scan succeeded, gesture setup was requested, and the stored
   * trade-fingerprint flag is still off.
   */
  private boolean shouldGoToGestureSetting() {
    return fingerprintEnabled && needGoGestureSet && !FingerprintPrefs.isTradeFingerprintEnabled(activity);
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Hosts implementing AuthPageHost get this screen's title.
    if (activity instanceof AuthPageHost) {
      ((AuthPageHost) activity).setTitleText(getString(R.string.open_fingerprint_login));
    }
  }

  private boolean isFingerprintSupported() {
    return FingerprintPrefs.isHardwareDetected(activity);
  }

  private boolean hasFingerprintEnrolled() {
    return FingerprintPrefs.hasEnrolledFingerprints(activity);
  }

}
