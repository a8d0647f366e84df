/*
 * Shows a verify-code input with an image and a get-code button, and shows or hides itself
 * depending on whether the typed account still matches the account held in the LoginVerifyPo it
 * was given. setLoginVerifyPo supplies that state and setAccountEditText hooks the account field.
 * Pressing the button asks the account service for a live or login code, disables the button and
 * runs a 60-second countdown. Replies arrive as AccountEvent on the default EventBus: an image
 * event sets the picture and its context string, and ends the countdown early. The view registers
 * with EventBus when built and unregisters, cancelling the timer, when detached.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.LoginVerifyPo;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

public class VerifyCodeView extends RelativeLayout implements View.OnClickListener {

    private ImageView verifyCodeImageView;
    private EditText verifyCodeEditText;
    Button getBtn;
    /**
     * Account text last seen in the account field or taken from setLoginVerifyPo; onClick and the
     * timer's onFinish test it with isNeedVCode.
     */
    String currentAccountValue;
    private LoginVerifyPo loginVerifyPo;
    /**
     * Context string from the latest image event, kept apart from the LoginVerifyPo api context
     * that getLoginVerifyApiContext returns.
     */
    private String verifyCodeContext;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Registered at construction so events can arrive before attachment; onAttachedToWindow
        // registers again only after a detach has unregistered.
        EventBus.getDefault().register(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_verify_code, this);
        verifyCodeImageView = (ImageView) findViewById(R.id.iv_verify_code);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
        getBtn = (Button) findViewById(R.id.btn_get);
        getBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get) {
            sendGetVCode(currentAccountValue);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void finishTimer() {
        // CountDownTimer.cancel does not call onFinish, so it is called directly to restore the
        // button text and, if the account still qualifies, re-enable the button.
        timer.cancel();
        timer.onFinish();
    }

    public String getVerifyCode() {
        return verifyCodeEditText.getText().toString().trim();
    }

    public EditText getVerifyCodeEditText() {
        return verifyCodeEditText;
    }

    public void sendGetVCode(String account) {
        if (isNeedVCode(account)) {
            // Clears any code typed for the previous image before a new one is requested.
            verifyCodeEditText.setText("");
            if (loginVerifyPo.isLiveFlag()) {
                DirectMessageSender.getAccountService().requestLiveVerifyCode(loginVerifyPo.getApiContext());
            } else {
                DirectMessageSender.getAccountService().requestLoginVerifyCode(loginVerifyPo.getApiContext());
            }
            getBtn.setEnabled(false);
            timer.start();
        }
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // event types that carry a verify-code image
            case 1:
            case 20:
                if (event.success) {
                    // The casts expect a successful event to carry the image bytes in data and the
                    // context string in ext.
                    byte[] responseByte = (byte[]) event.data;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(responseByte, 0, responseByte.length);
                    String apiContext = (String) event.ext;
                    setVerifyCodeBitmap(bitmap, apiContext);
                } else {
                    ToastUtil.showErrorToast();
                }
                // Runs on success and failure alike, so the button becomes usable again as soon as
                // a reply arrives.
                finishTimer();
                break;
            default:
                break;
        }
    }

    /**
     * True only when a LoginVerifyPo is set, its account and api context are non-null and its
     * account equals the given one exactly; e.g. stored "abc" against typed "abcd" gives false.
     */
    public boolean isNeedVCode(String account) {
        boolean result = false;
        if (null != loginVerifyPo && null != account) {
            String accountValue = this.loginVerifyPo.getAccountValue();
            if (null != accountValue && accountValue.equals(account) && null != this.loginVerifyPo.getApiContext()) {
                result = true;
            }
        }
        return result;
    }

    public void setAccountEditText(final EditText accountEditText) {
        if (null != accountEditText) {

            accountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable edit) {
                    // Every edit rechecks the account, so typing away from the stored account
                    // hides the whole view (GONE) and typing it back shows it again.
                    currentAccountValue = edit.toString();
                    if (isNeedVCode(currentAccountValue)) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            });

        }
    }


    /**
     * 60 s in total with 1 s ticks. As a field initializer it runs before the constructor body, so
     * it exists by the time initView and sendGetVCode run.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as 59.
            getBtn.setText(getResources().getString(R.string.wait_send_hint) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            if (isNeedVCode(currentAccountValue)) {
                getBtn.setEnabled(true);
            }
            getBtn.setText(getResources().getString(R.string.get_verify_code));
        }
    };

    private void setVerifyCodeBitmap(Bitmap bitmap, String verifyCodeContext) {
        verifyCodeImageView.setImageBitmap(bitmap);
        this.verifyCodeContext = verifyCodeContext;
    }


    public void setLoginVerifyPo(LoginVerifyPo loginVerifyPo) {
        this.loginVerifyPo = loginVerifyPo;
        // A null argument clears the state but leaves visibility as it was; isNeedVCode then
        // returns false.
        if (null != loginVerifyPo) {
            setVisibility(VISIBLE);
            this.currentAccountValue = loginVerifyPo.getAccountValue();
        }
    }

    public String getLoginVerifyApiContext() {
        if (null == loginVerifyPo) {
            return null;
        }
        return loginVerifyPo.getApiContext();
    }

    public String getVerifyCodeContext() {
        return verifyCodeContext;
    }
}
