package com.elveza.android.gubainfo.network.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The investment masters list as the guba server answers it: rc / me, the total "count" and the
 * users in "re".
 */
public class InvestmentMaster implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private int count;
    private ArrayList<User> re;

    /** null when the text is no JSON object; a missing "re" leaves the list null. */
    public static InvestmentMaster parseData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            InvestmentMaster list = new InvestmentMaster();
            list.rc = object.optString("rc");
            list.me = object.optString("me");
            list.count = object.optInt("count");
            JSONArray users = object.optJSONArray("re");
            if (users != null) {
                list.re = new ArrayList<User>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user != null) {
                        list.re.add(User.parseData(user));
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

    public ArrayList<User> getRe() {
        return re;
    }
}
