/*
 * Shows a dialog with one text field and a confirm button for entering a verification code. The
 * code is passed to an InputListener, after which the field is cleared and the dialog is
 * dismissed. The window is sized to 80 percent of the display width and 180 dp in height, and
 * touching outside it does not cancel it.
 */
package com.elveza.android.lib.tracking.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.utils.DeviceInfo;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.ToastUtils;

/**
 * desc : 验证弹框
 */

public class VerifyDialog extends Dialog {



    public VerifyDialog(Context context){
        // The look of the dialog comes from the library's own dialog style resource.
        super(context, R.style.emTrackDialogTheme);
        initView(context);
    }

    public void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.emtrack_layout_verification, null);
        setContentView(view);

        final EditText inputNum = (EditText) view.findViewById(R.id.et_inputNum);
        // Focus is requested up front so typing goes to the code field as soon as the dialog
        // shows.
        inputNum.requestFocus();
        Button sureBtn = (Button) view.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String num = inputNum.getText().toString();
                    // Blank input shows a toast and keeps the dialog open. While no listener is
                    // set, the button does nothing.
                    if (!SystemUtils.isBlank(num)){
                        listener.onInput(inputNum.getText().toString());
                        // The field is cleared before dismissing, so showing this same instance
                        // again starts empty.
                        inputNum.setText("");
                        VerifyDialog.this.dismiss();
                    }else {
                        ToastUtils.showToastMessage("验证码不能为空");
                    }
                }
            }
        });


        Window window = getWindow();
        // The attributes object is edited in place and only takes effect when passed back through
        // setAttributes below.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A system-alert (application-overlay on Android 8+) window type can show outside an
        // activity, but it requires the overlay window permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // For example, a 1080 px wide display gives a dialog width of 864 px.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = DeviceInfo.dpToPx(180);

        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
    }

    public interface InputListener {
        /**
         * 在VerifyDialog输入后，将input的值回调
         * @param input
         */
        public void onInput(String input);
    }

    /**
     * Public and read at click time, so it may be assigned directly or through the chainable
     * setter.
     */
    public InputListener listener;

    public VerifyDialog setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }
}
