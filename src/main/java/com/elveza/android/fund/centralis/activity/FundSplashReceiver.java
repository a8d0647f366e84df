/*
 * Handles a broadcast that carries the login result and fresh config JSON, and applies each part
 * to the app's shared managers. An int extra keyed by this class's name selects the login step.
 * Type 100 either clears the user's stored state or copies the serialized server user into
 * FundUserManager. Independently of that type, a non-empty splash JSON is saved through
 * FundGlobalConfigManager and a non-empty URL JSON through UrlConfig. Any exception is only
 * logged, and it also skips every step after the one that threw.
 */
package com.elveza.android.fund.centralis.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundSplashReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // One catch covers all steps, so if saveGlobalConfig throws, the URL config in the same
        // intent is not loaded.
        try {
            // A missing extra reads as 0, so an intent without it skips the login step and only
            // applies the config strings.
            int type = intent.getIntExtra(FundSplashReceiver.class.getName(), 0);
            if (type == 100) {// code 为100的为登陆数据
                // A missing "loginstatus" defaults to false, so a type-100 intent without it
                // clears the user data as if login failed.
                boolean isJson = intent.getBooleanExtra("loginstatus", false);// 登陆是否成功
                FundLogger.debug("AAA", "receiver isLoginSuccess-->" + isJson);
                if (!isJson) {// 登陆失败情况
                    FundUserManager.getInstance().setPassFlag(false);
                    FundUserManager.getInstance().getUser().delEastInfo(context, true);
                    EmSdkUtil.clearEmUserInfo();
                } else {// 登录成功情况
                    Bundle bundle = intent.getExtras();
                    // Without extras nothing is copied and the current user in FundUserManager
                    // stays as it was.
                    if (bundle != null) {
                        UserEM uemServer = (UserEM) bundle.getSerializable(UserEM.class.getName());
                        FundUserManager.getInstance().copyUser(uemServer);
                    }
                }
            }

            String newJson = intent.getStringExtra("splashJson");// 闪屏页图片数据
            // Both null and "" are skipped, so an empty string never overwrites the saved splash
            // config.
            if (newJson != null && !newJson.equals("")) {
                FundLogger.debug("AAA", "newJson-->" + newJson);
                FundGlobalConfigManager.getInstance().saveGlobalConfig(context, newJson);
            }

            String urlJson = intent.getStringExtra("urlJson");// 地址信息
            if (urlJson != null && !urlJson.equals("")) {
                FundLogger.debug("AAA", "newJson-->" + newJson);
                UrlConfig.getInstance().loadUrlConfig(context, urlJson);
            }
            String urlException = intent.getStringExtra("urlexception");
            if (urlException != null) {
                urlException.equals("");
            }
        } catch (Exception e) {
            FundLogger.debug("AAA", "receiver exception-->" + android.util.Log.getStackTraceString(e));
        }
    }
}
