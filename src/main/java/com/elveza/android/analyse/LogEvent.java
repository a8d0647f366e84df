/*
 * Builds a four-element JSON array for a named event and passes its string form to NSLogFile.log.
 * The elements are the name, the fixed action "click", the current Unix time in seconds as a
 * string, and a trade tag or an empty string.
 */
package com.elveza.android.analyse;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class LogEvent {

    public static void w(Context ctx, String eventName) {

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(eventName);
        jsonArray.put("click");
        // Example: 1700000000123 ms becomes the string "1700000000".
        jsonArray.put(System.currentTimeMillis()/1000+"");
        // Only names starting with "jiaoyi" get the "trade:" element, built from the stored
        // mobile_secret preference, which defaults to an empty string.
        if(eventName.startsWith("jiaoyi")){//for 交易相关的
            SharedPreferences settings = ctx.getSharedPreferences("eastmoney", 0);
            String mobile_secret =  settings.getString("mobile_secret", "");
            jsonArray.put("trade:"+mobile_secret);
        }else{
            jsonArray.put("");
        }

        NSLogFile.log(ctx, jsonArray.toString());

    }

}
