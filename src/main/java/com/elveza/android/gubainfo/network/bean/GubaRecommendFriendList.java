/*
 * Parses a response string into a result code, a message and a list of recommended users. The "re"
 * value is first read as a string and then parsed again as a JSON array, and each of its objects
 * goes through UserInfo.parse. Any parsing failure is caught and leaves datalist null, while rc,
 * me and re keep whatever was read before the failure.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaRecommendFriendList implements Serializable {

    private static final long serialVersionUID = 1L;
    private int rc;
    private String me;
    private String re;
    private List<UserInfo> datalist;

    public static GubaRecommendFriendList parseData(String result) {

        GubaRecommendFriendList gubaRecommendFriendList = new GubaRecommendFriendList();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 for a missing or non-numeric "rc", and optString gives "" for a
            // missing "me" or "re".
            gubaRecommendFriendList.setRc(jsonObject.optInt("rc"));
            gubaRecommendFriendList.setMe(jsonObject.optString("me"));
            gubaRecommendFriendList.setRe(jsonObject.optString("re"));
            List<UserInfo> list = null;
            // Because the string form is re-parsed, a missing "re" (read as "") throws
            // JSONException here, so datalist stays null rather than becoming an empty list.
            JSONArray jsonArray = new JSONArray(gubaRecommendFriendList.getRe());
            if (jsonArray != null) {
                list = new ArrayList<UserInfo>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    // getJSONObject throws if an element is not an object. The whole list is then
                    // dropped, because setDatalist below is never reached.
                    list.add(UserInfo.parse(jsonArray.getJSONObject(j)));
                }
            }
            gubaRecommendFriendList.setDatalist(list);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gubaRecommendFriendList;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<UserInfo> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<UserInfo> datalist) {
        this.datalist = datalist;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

}
