/*
 * Packs the current session fields and the locally recorded event and page logs into one JSON
 * body, then hands it to NSLogFile for local storage. saveLogsToLocal first stores the login type
 * in SessionManager and then reads the session map. Reading that map clears the session, so each
 * started session is written at most once.
 */
package com.elveza.android.analyse;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEventManager {

	public static void saveLogsToLocal(Context ctx, String loginType) {
		SessionManager.setLoginType(loginType);
		try {
			Map<String, String> sessionmap = SessionManager.getSessionMap();

			// An empty map means no session was started since the last read, so nothing is
			// written.
			if (!sessionmap.isEmpty()) {
				JSONObject session = new JSONObject();

				Set<?> sessionset = sessionmap.entrySet();

				for (Iterator<?> iterator = sessionset.iterator(); iterator
						.hasNext();) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
							.next();
					session.put(entry.getKey(), entry.getValue());
				}

				JSONObject body = new JSONObject();

				body.put("session", session);
				body.put("event", NSLogFile.read(ctx));
				body.put("page", NSLogFile.readPageEvent(ctx));

				NSLogFile.logs(ctx, body.toString());
			}

		} catch (JSONException e) {
			// Failures are printed and swallowed, so callers get no sign that nothing was stored.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveEventBody(Context ctx, String loginType) {
		saveLogsToLocal(ctx, loginType);
	}
}
