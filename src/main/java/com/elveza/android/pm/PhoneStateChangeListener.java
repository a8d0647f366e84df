package com.elveza.android.pm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elveza.android.pm.util.PushHost;

/**
 * Starts the push connection again when the mobile data connection comes up.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

    private final PushHost host;

    public PhoneStateChangeListener(PushHost host) {
        this.host = host;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        if (state == TelephonyManager.DATA_CONNECTED) {
            host.init();
        }
    }
}
