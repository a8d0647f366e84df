/*
 * Turns a JSON array of objects into a list of ShareImageInfo, one per element, by copying eight
 * string keys into eight fixed setters. Any parse failure is logged with its message and rethrown,
 * so the caller gets either the full list or an exception, never a partial list.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.ShareImageInfo;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoParser {
	public static final String TAG = "RespMoreAppInfo";

	public static List<ShareImageInfo> parseAppInfos(String json)
			throws Exception {
		ArrayList list = new ArrayList();
		try {
			Logger2.log("RespMoreAppInfo", "内容:" + json);
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// A non-object element fails this cast; a null element passes the cast and then
				// fails at the first getString.
				JSONObject object = (JSONObject) array.opt(i);
				ShareImageInfo info = new ShareImageInfo();
				// getString throws when a key is absent, so every element must carry all eight
				// keys; the pairing is fixed, for example "part" goes to setName and "desc" to
				// setExtra.
				info.setName(object.getString("part"));
				info.setUrl(object.getString("state"));
				info.setPath(object.getString("ctime"));
				info.setText(object.getString("pic"));
				info.setLabel(object.getString("url1"));
				info.setDescription(object.getString("url2"));
				info.setTag(object.getString("app_tg"));
				info.setExtra(object.getString("desc"));
				list.add(info);
			}
		} catch (Exception e) {
			Logger2.error("RespMoreAppInfo", "Parse Error:"
					+ e.getMessage());
			throw e;
		}
		return list;
	}
}
