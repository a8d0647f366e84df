package com.elveza.android.gubainfo.network.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's blacklist as the guba server answers it: rc / me, the total "count" and the users in
 * "re". Kept in the guba cache, so Serializable.
 */
public class BlackList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private int count;
    private ArrayList<UserInfo> re;

    /** null when the text is no JSON object; a missing "re" leaves the list null. */
    public static BlackList parseData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            BlackList list = new BlackList();
            list.rc = object.optString("rc");
            list.me = object.optString("me");
            list.count = object.optInt("count");
            JSONArray users = object.optJSONArray("re");
            if (users != null) {
                list.re = new ArrayList<UserInfo>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user != null) {
                        list.re.add(UserInfo.parse(user));
                    }
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<UserInfo> getRe() {
        return re;
    }
}
