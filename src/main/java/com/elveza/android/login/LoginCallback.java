package com.elveza.android.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * What runs once the user has logged in. The login screen gets a Messenger of a Receiver and sends
 * it a message when the login succeeds; the Receiver then calls onLoggedIn on the main thread.
 */
public interface LoginCallback {

    void onLoggedIn();

    class Receiver extends Handler {
        private final LoginCallback callback;

        public Receiver(LoginCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                callback.onLoggedIn();
            }
        }
    }
}
