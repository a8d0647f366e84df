/*
 * Base screen for the second step of SMS verification: it shows the number from the "mobile"
 * extra, waits for a six-digit code, and starts a 60-second resend countdown as soon as it is
 * created. Each edit to codeEdit runs afterTextChanged, which swaps the next button's listener
 * between this activity and a warning-only listener. A next tap calls startProgress, then the
 * subclass's submit, then the onAfterSubmit hook. A resend tap either opens a picture-code
 * CodeDialog or calls requestVerify directly, depending on the global verify-code setting. The
 * countdown runs on a single-thread executor that onDestroy shuts down.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 短信验证 步骤2 基类
 *
 */
public abstract class FundBaseVerifySmsStep2Activity extends BaseActivity implements TextWatcher, View.OnClickListener, GoBackListener {
    protected EditText codeEdit;
    protected Button nextButton;
    protected Button sendSmsButton;
    private TextView callText;
    /**
     * The exact length the code must reach before the next button accepts taps; five or seven
     * characters both leave it in warning mode.
     */
    private final int codeLength = 6;
    private String mobile;
    /**
     * Created anew on each resend tap when picture codes are enabled; showPicVerifyDialog and
     * dismissVerifyDialog do nothing while it is null.
     */
    protected CodeDialog verifyDialog;

    /**
     * Seconds in one countdown; the loop posts one label per second, from 60 down to 1, and then
     * re-enables the resend button.
     */
    private final int countdownSeconds = 60;
    /**
     * Guards startCountdown, so a call made while a countdown is running returns without queueing
     * a second one.
     */
    private boolean isCounting = false;
    /**
     * A single thread, so countdown runnables never overlap; it is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_verify_sms_step2);
        // mobile stays null when there is no intent or no "mobile" extra, and the number label
        // then shows nothing.
        Intent intent = getIntent();
        if (intent != null) {
            mobile = intent.getStringExtra("mobile");
        }
        initView();
        // Started on entry, so the resend button stays disabled for the first 60 seconds after the
        // screen opens.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Shuts the countdown executor down when the activity is destroyed, so no new countdown
        // can be queued on it.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected void initView() {

        // The title comes from the subclass through getPageTitle, which is why subclasses set
        // their fields before calling super.onCreate.
        TitleBarHelper.setup(this, (GTitleBar)findViewById(R.id.titlebar), 10, getPageTitle());

        TextView mobileText = (TextView) findViewById(R.id.textView_mobile);
        mobileText.setText(mobile);

        codeEdit = (EditText) findViewById(R.id.editText);
        // This activity is the watcher; only afterTextChanged does any work.
        codeEdit.addTextChangedListener(this);

        nextButton = (Button) findViewById(R.id.button);
        nextButton.setText(getButtonText());
        // Starts in warning mode because the field is empty.
        setNextEnabled(false);

        sendSmsButton = (Button) findViewById(R.id.button_send_sms);
        sendSmsButton.setOnClickListener(this);

        callText = (TextView) findViewById(R.id.activity_login_calltext);
        callText.setOnClickListener(this);

        // Taps on the field go to onCodeEditClick, an empty hook that subclasses can override.
        codeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCodeEditClick();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit, so deleting one digit from a full six-digit code puts the
        // button back into warning mode.
        setNextEnabled(s.length() == codeLength);
    }

    /**
     * The button is never actually disabled: when enabled, taps go to onClick and the text is
     * white; otherwise a listener shows a prompt to enter the SMS code and the text uses the muted
     * color.
     */
    private void setNextEnabled(boolean enable) {
        if(enable) {
            nextButton.setTextColor(Color.WHITE);
            nextButton.setOnClickListener(this);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.red_ffa180));
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fundDialogUtil.showWarning("请输入短信验证码");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isRapidClick flags are dropped, for the next, resend and call
        // views alike.
        if(CommonUtils.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.button) {
            // 下一步
            startProgress();
            // startProgress runs first so that the subclass's request callbacks can close it;
            // onAfterSubmit is then called as soon as submit returns.
            submit();
            onAfterSubmit();
        } else if(id == R.id.button_send_sms) {
            // With picture codes enabled, the request waits for the dialog's values; otherwise it
            // goes straight out with both codes null.
            if (FundGlobalConfigManager.getInstance().isEnableVerifyCode(this)) {
                //弹出输入图形验证码框
                verifyDialog = new CodeDialog(this, true, new CodeDialog.CodeCallback() {
                    @Override
                    public void onSubmit(String... code) {
                        // The dialog's first and second values become requestVerify's first and
                        // second arguments, and fewer than two values send nothing.
                        if (code != null) {
                            if (code.length > 1) {
                                String vcode = code[0];
                                String ccode = code[1];
                                startProgress();
                                requestVerify(vcode, ccode);
                            }
                        }
                    }
                });
                verifyDialog.show();
            }else{
                startProgress();
                requestVerify(null, null);
            }
        } else if(id == R.id.activity_login_calltext) {
            callCustomerService();
        }
    }

    private void callCustomerService() {
        CommonUtils.showCallDialog((Context) this, "555-0100", (String) null);
    }

    /**
     * Subclasses call this after a successful resend; it hides the dialog's keyboard before
     * dismissing it, and does nothing if the dialog was never created or is already closed.
     */
    public void dismissVerifyDialog() {
        //关闭弹框
        if(verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.hideKeyboard(verifyDialog);
            verifyDialog.dismiss();
        }
    }

    public void hideKeyboard(){
        // The decor view's window token closes the soft keyboard for whichever view in this window
        // has focus.
        if(this != null && this.getWindow() != null){
            View focusView =this.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Reopens the picture dialog if it is closed, loads a new image and shows message while
     * clearing the input; if no dialog has been created yet, the message is not shown at all.
     */
    public void showPicVerifyDialog(String message) {
        if(verifyDialog != null) {
            if(!verifyDialog.isShowing()){
                verifyDialog.show();
            }
            verifyDialog.refreshCode(null,true,null);
            verifyDialog.showErrorAndClear(message);
        }
    }

    public void onCodeEditClick() {

    }

    public void onAfterSubmit() {

    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The resend button is disabled and recolored before the loop starts, and the background loop
     * posts each label through runOnUiThread because views may only change on the main thread.
     */
    protected void startCountdown() {
        if(isCounting) {
            return;
        }
        isCounting = true;
        sendSmsButton.setEnabled(false);
        sendSmsButton.setTextColor(getResources().getColor(R.color.f_c16));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // With 60 seconds the labels run 60, 59, … 1, one per second, and the button comes
                // back about a minute later.
                int countdown = countdownSeconds;
                while(countdown > 0) {
                    final int seconds = countdown;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendSmsButton.setText(seconds + "秒后重发");
                        }
                    });
                    countdown --;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared before the final UI update is posted, so any startCountdown call from
                // this point starts a fresh countdown.
                isCounting = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendSmsButton.setText("重新发送验证码");
                        sendSmsButton.setTextColor(getResources().getColor(R.color.f_c7));
                        sendSmsButton.setEnabled(true);
                    }
                });
            }
        });
    }

    public abstract String getPageTitle();

    /**
     * Called after startProgress on a next tap, once codeEdit holds exactly six characters.
     */
    public abstract void submit();

    /**
     * Sends the resend request: the first argument is the dialog's first value and the second
     * argument its second, both null when picture codes are off; progress has already been
     * started.
     */
    public abstract void requestVerify(String code, String pCode);

    public abstract String getButtonText();

    /**
     * Returns the same field as getMobile.
     */
    public String getPhoneNumber() {
        return mobile;
    }

    @Override
    public void setGoBack() {
        // Records the concrete subclass's class name under "back2" in ActivityBackStack, because
        // getClass gives the runtime type.
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundBaseVerifySmsStep2Activity.this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
