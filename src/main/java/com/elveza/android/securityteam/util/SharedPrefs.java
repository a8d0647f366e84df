/*
 * Persists a SecurityState's timeline, creation time, data and Base64-encoded id in the private
 * "Em_spf" preferences file, and reads them back into the SecurityState singleton. getPrefs and
 * getEditor store their last result in static fields as a side effect, yet each call to getEditor
 * opens a new editor.
 */
package com.elveza.android.securityteam.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.securityteam.data.SecurityState;

public class SharedPrefs {
	private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
	
	public static SharedPreferences getPrefs(Context _context) {
        return prefs = _context.getApplicationContext().getSharedPreferences("Em_spf", Context.MODE_PRIVATE);
    }
	
	/**
	 * A null state falls back to the singleton; an empty id encodes to null, and putting a null
	 * string removes the key, so that id reads back as missing.
	 */
	public static void saveData(Context _context, SecurityState securityState) {
		try {
			if (securityState == null) {
				securityState = SecurityState.getInstance();
			}
			long tmp = securityState.getTime();
			String data = securityState.getData();
			String id = CommonUtil.base64Encode(securityState.getId().getBytes());
			
			SharedPreferences.Editor editor = SharedPrefs.getEditor(_context);
			editor.putLong("timeline", securityState.getTimeline());
			editor.putLong("time", tmp);
			editor.putString("data", data);
			editor.putString("id", id);
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();
		} catch (Exception exp) {
			if (DebugLog.stackTraceEnabled)
				exp.printStackTrace();
		}
				
	}
	
	public static SharedPreferences.Editor getEditor(Context context) {
		return prefsEditor = getPrefs(context).edit();
	}
	
	public static SecurityState loadData(Context _context) {
		SecurityState securityState = null;
		try {
			securityState = SecurityState.getInstance();
			prefs = getPrefs(_context);
			securityState.setTimeline(prefs.getLong("timeline", -1));
			securityState.setCreateDataTime(prefs.getLong("time", -1));
			// Absent keys load as -1 for both times, null for data and the "-1" sentinel for id,
			// which marks the id missing and is stored as-is.
			String id = prefs.getString("id", "-1");
			if (id.equals("-1")){
				securityState.setIdMissing(true);
			}
			else {
				// If the stored id is not valid Base64, decoding returns null and the String
				// constructor throws, so the catch returns the singleton with only the times set.
				id = new String(Crypto.base64Decode(id));
			}
			securityState.setId(id);
			securityState.setData(prefs.getString("data", null));
		} catch (Exception exp) {
			if (DebugLog.stackTraceEnabled)
				exp.printStackTrace();			
		}
		return securityState;
	}
}
