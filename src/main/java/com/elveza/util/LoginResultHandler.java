/*
 * Finishes a login: saves the returned record, and when the activity was started by an SDK login
 * request, signals the caller through an optional Messenger. It then sets the activity result or
 * opens a page according to BACK_TO_FLAG.
 */
package com.elveza.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.elveza.account.login.LoginDataSaver;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;

import org.json.JSONObject;

public class LoginResultHandler {
    
    public static void handleLoginResult(Activity atv, JSONObject m_record) {
        if (m_record != null) {
            LoginDataSaver.save(m_record);
        }
        
        // Saving happens before this check, so the record is persisted even when no activity is
        // given.
        if(atv == null){
            return;
        }
        Intent intent = atv.getIntent();
        boolean isLoginFromSDK = intent.getBooleanExtra("loginRequestFromSDK", false);
        if (!isLoginFromSDK) {
            return;
        }
        Bundle extras = intent.getExtras();
        int backToFlag = -1;
        String backUrl = null;
        Messenger messenger = null;
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so extras without BACK_TO_FLAG act
            // like flag 0 and do nothing; only null extras keep -1.
            backToFlag = extras.getInt("BACK_TO_FLAG");
            backUrl = extras.getString("EXTRA_URI");
            messenger = extras.getParcelable("EXTRA_MESSAGER");
        }
        if (messenger != null) {
            try {
                // An empty Message serves only as a signal; send failures are printed and do not
                // stop the flag handling.
                Message msg = new Message();
                messenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (backToFlag == -1) {
            return;
        }
        // Flags 0 and 2 do nothing; 3 returns RESULT_OK with NFinish set; any other value returns
        // the back URL when it is non-empty.
        switch (backToFlag) {
        case 1:
            CustomURL.handle("dfcft://selfstock");
            break;
        case 0:
            break;
        case 3:
            Bundle args = new Bundle();
            args.putBoolean("NFinish", true);
            args.putBoolean("", true);
            atv.setResult(Activity.RESULT_OK, new Intent().putExtras(args));
            break;
        case 2: {
            break;
        }
        default:
            if (StringUtil.isNotEmpty(backUrl)) {
                args = new Bundle();
                args.putString("EXTRA_URI", backUrl);
                atv.setResult(Activity.RESULT_OK, new Intent().putExtras(args));
            }
            break;
        }
        return;
    }
}
