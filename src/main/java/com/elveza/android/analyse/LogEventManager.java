/*
 * Assembles a session report and stores it through NSLogFile.logs. It first records the login type
 * in SessionManager, then reads the session map, adds uid and TradeID, and wraps it with the event
 * and page data read through NSLogFile. Reading the session map resets SessionManager, so each
 * call consumes the current session. Nothing is stored when the map is empty, which happens when
 * no start time was recorded since the last read.
 */
package com.elveza.android.analyse;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEventManager {

    public static void saveLogsToLocal(Context ctx, String logintype, String uid, String tradeid) {
        SessionManager.setLoginType(logintype);//save logintype
        try {
            Map<String,String> sessionmap = SessionManager.getSessionMap();
            Log.e("=====sessionmap=====", sessionmap.size()+">>>>>>>>>>");
            // The map is empty when SessionManager had no start time, and the reset has already
            // happened either way.
            if(!sessionmap.isEmpty()) {
                JSONObject session =  new JSONObject();
                Set sessionset = sessionmap.entrySet();
                for (Iterator iterator = sessionset.iterator(); iterator.hasNext();) {
                    Map.Entry<String,String> entry = (Map.Entry<String, String>) iterator.next();
                    session.put(entry.getKey(), entry.getValue());
                }
                // JSONObject.put with a null value removes the key, so the two-argument
                // saveEventBody leaves out uid and TradeID.
                session.put("uid", uid);
                session.put("TradeID", tradeid);
                JSONObject body = new JSONObject();
                body.put("session", session);
                body.put("event", NSLogFile.read(ctx));
                body.put("page", NSLogFile.readPageEvent(ctx));
                NSLogFile.logs(ctx, body.toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveEventBody(Context ctx, String logintype,String uid, String tradeid) {
        saveLogsToLocal(ctx, logintype, uid, tradeid);
    }

    public static void saveEventBody(Context ctx, String logintype) {
        saveLogsToLocal(ctx, logintype, null, null);
    }

}
