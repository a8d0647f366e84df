/*
 * Checks a server JSON reply for an expired session (scode "402") or a wrong token. In either case
 * it logs out through LoginActivity.quit, restarts the current activity's class with a cleared
 * stack, and returns true so the caller can stop handling the reply.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTimeOver {
	private static AlertDialog mDialog = null;
	public static boolean check(Context context, JSONObject obj) throws JSONException {
		boolean handled = false;
        // getString throws JSONException when "scode" is missing; trim lets " 402 " match.
        if (obj.getString("scode").trim().equals("402")) {
            handled = true;
            LoginActivity.quit(context, true);
            TradeLauncher.startActivityWithClearStack(context, context.getClass(), null, true);
        }
        return handled;
	}
	
	public static boolean checkToken(Activity context, JSONObject obj) throws JSONException {
        boolean handled = false;
        // optBoolean gives false when the key is absent, so replies without the field are not
        // handled.
        Boolean hasWrongToken = obj.optBoolean("HasWrongToken");
        if(hasWrongToken!=null && hasWrongToken.booleanValue()){
        	handled = true;
        	Logger.d("CTokenTest", "HasWrongToken, return to LoginActivity"); 
            LoginActivity.quit(context, true);
            TradeLauncher.startActivityWithClearStack(context, context.getClass(), null, true);
        }
       
        return handled;
	}

}
