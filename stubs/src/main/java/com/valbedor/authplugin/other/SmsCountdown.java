// Stand-in for the bank-card auth plug-in's SmsCountdown (com.valbedor.authplugin.other): the
// get-code button waits 60 s before another code can be asked for.
package com.valbedor.authplugin.other;

import android.os.CountDownTimer;
import android.widget.Button;

public class SmsCountdown {

    private Button button;
    private CharSequence label;

    public void setButton(Button button) {
        this.button = button;
        this.label = button.getText();
    }

    public void start() {
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                button.setText(left / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setText(label);
                button.setEnabled(true);
            }
        }.start();
    }
}
