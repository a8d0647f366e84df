package com.elveza.android.fund.network.resp;

import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app config's order of the other apps: the array "dfcft" of pairs [app tag, order]. A parse
 * error ends the list at the pairs read so far.
 */
public class RespMoreAppOrder {

    public static List<String[]> getMoreAppInfo(NetworkResponse response) {
        List<String[]> result = new ArrayList<String[]>();
        try {
            JSONArray orders = new JSONObject(response.content).getJSONArray("dfcft");
            for (int i = 0; i < orders.length(); i++) {
                JSONArray item = orders.getJSONArray(i);
                result.add(new String[] {item.optString(0), item.optString(1)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
