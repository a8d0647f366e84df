package com.elveza.android.account.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.account.R;
import com.elveza.android.util.StringUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * The active code (SMS code) input of the phone-number login: the phone number and location
 * number it is for, a button that asks the passport to send a code to that phone, and the
 * contexts the passport answers with (needed by the login request).
 */
public class ActiveCodeView extends LinearLayout implements View.OnClickListener {

    private final EditText codeEditText;
    private final Button sendButton;
    private String locationNo = "";
    private String photoNo = "";
    private String activeCodeContext;
    private String loginVerifyApiContext;
    private int pendingRequestId = -1;

    public ActiveCodeView(Context context) {
        this(context, null);
    }

    public ActiveCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        codeEditText = new EditText(context);
        codeEditText.setId(R.id.et_active_code);
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEditText.setHint(R.string.active_code_hint);
        addView(codeEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setId(R.id.btn_send_active_code);
        sendButton.setText(R.string.get_active_code);
        sendButton.setOnClickListener(this);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (StringUtil.isBlank(photoNo)) {
            Toast.makeText(getContext(), R.string.input_phone_no_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        sendButton.setEnabled(false);
        // AccountApi.sendLoginActiveCode takes the mobile with a picture code and its context
        // (none here), not the location number
        pendingRequestId = AccountLoginApi.getInstance().getActiveCode(photoNo, null, null).requestId;
    }

    /** The passport's answer to the code request: its contexts, or its message. */
    public void onEventMainThread(ActionMessage message) {
        if (message == null || message.getArg2() != 1004 || message.getWhat() != pendingRequestId) {
            return;
        }
        sendButton.setEnabled(true);
        JSONObject json = null;
        try {
            json = new JSONObject(String.valueOf(message.getObj2()));
        } catch (Exception e) {
        }
        if (message.isArg1Invalid() || json == null) {
            Toast.makeText(getContext(), R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else if (json.optInt("ReturnCode", -1) != 0) {
            Toast.makeText(getContext(), AccountEventHandler.getString(json, "Message"), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject data = json.optJSONObject("Data");
            activeCodeContext = AccountEventHandler.getString(data, "MobileActiveCodeContext");
            loginVerifyApiContext = AccountEventHandler.getString(data, "ApiContext");
            focusInput();
        }
    }

    public void addInputWatcher(TextWatcher watcher) {
        codeEditText.addTextChangedListener(watcher);
    }

    /** Sets the phone number; a changed number drops the contexts of the old one. */
    public void setPhotoNo(String photoNo, boolean requestCode) {
        String no = photoNo == null ? "" : photoNo.trim();
        if (!no.equals(this.photoNo)) {
            activeCodeContext = null;
            loginVerifyApiContext = null;
        }
        this.photoNo = no;
        if (requestCode) {
            onClick(sendButton);
        }
    }

    public String getPhotoNo() {
        return photoNo;
    }

    /** The phone number with its location number, as the stored accounts keep it. */
    public String getAllPhotoNo() {
        return photoNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo == null ? "" : locationNo;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public String getActiveCode() {
        return codeEditText.getText().toString().trim();
    }

    public void setActiveCode(String code) {
        codeEditText.setText(code);
    }

    /** A code can be used once the passport sent one for this number and it has 4 to 8 digits. */
    public boolean isActiveCodeValid() {
        return StringUtil.isNotBlank(loginVerifyApiContext) && getActiveCode().matches("\\d{4,8}");
    }

    public String getActiveCodeContext() {
        return activeCodeContext;
    }

    public String getLoginVerifyApiContext() {
        return loginVerifyApiContext;
    }

    public void focusInput() {
        codeEditText.requestFocus();
    }
}
