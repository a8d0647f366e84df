package com.elveza.android.fund.network.resp;

import com.elveza.android.fund.network.bean.PackageMoreApps;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app config's list of other apps: a JSON array of objects with the keys part, state, ctime,
 * pic, url1, url2, app_tg and desc. A parse error or a missing key ends the list at the apps read so
 * far.
 */
public class RespMoreAppInfo {

    public static List<PackageMoreApps> getMoreAppInfo(NetworkResponse response) {
        List<PackageMoreApps> result = new ArrayList<PackageMoreApps>();
        try {
            JSONArray array = new JSONArray(response.content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.opt(i);
                PackageMoreApps app = new PackageMoreApps();
                app.setPart(object.getString("part"));
                app.setState(object.getString("state"));
                app.setCtime(object.getString("ctime"));
                app.setPic(object.getString("pic"));
                app.setUrl1(object.getString("url1"));
                app.setUrl2(object.getString("url2"));
                app.setApp_tg(object.getString("app_tg"));
                app.setDesc(object.getString("desc"));
                result.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
