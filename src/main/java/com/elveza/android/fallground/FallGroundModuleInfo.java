/*
 * Holds one module's config entry: the raw JSON, its md5, zip url and switch flag, plus the
 * install location that FallGroundManager sets. Instances are stored in the cache database and in
 * the manager's memory map. Readiness is worked out on each call from the current remote config
 * and the unpacked index.html.
 */
package com.elveza.android.fallground;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.config.AllAppConfig;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/*
 fall ground 的模块信息
 */
public class FallGroundModuleInfo implements Serializable {
    private String name;
    private JSONObject config;
    private String md5;
    private String url;
    private int switchOn;
    private FallGroundLocation location;

    public FallGroundModuleInfo(String module, String configStr) throws Exception {
        update(module, configStr);
    }

    /**
     * md5, url and switch are required, because getString throws when any is absent. The switch
     * counts as on only when its text is exactly "1"; a numeric 1 also reads as "1". location is
     * left unchanged.
     */
    public void update(String module, String configStr) throws  Exception {
        config = new JSONObject(configStr);
        name = module;
        JSONObject moduleConfig = new JSONObject(configStr);
        String md5 = moduleConfig.getString("md5");
        String url = moduleConfig.getString("url");
        int switchOn = 0;
        String hcybOn = moduleConfig.getString("switch");
        if (hcybOn.equals("1")) {
            switchOn = 1;
        }
        this.md5 = md5;
        this.url = url;
        this.switchOn = switchOn;
    }

    /**
     * 功能描述：本地离线包是否可用<br>
     */
    public boolean isFallGroundReady() {
        // Re-reads the current remote config on each call. A switch of 0 there disables the
        // package, but a missing or broken entry does not.
        FallGroundModuleInfo info = FallGroundManager.loadModuleInfo("isFallGroundReady", name, AllAppConfig.fallgroundConfig.get());
        if (info != null ) {
            if (info.switchOn == 0) {
                return false;
            }
        }
        if (location == null) {
            return false;
        }
        // A package counts as ready when <unzipDir>/<name>/index.html exists in the recorded
        // location.
        String path = location.getUnzipDirPath() + File.separator + name + File.separator + "index.html";
        File file = new File(path);
        return file.exists();
    }

    /**
     * 功能描述：获取本地离线包的路径<br>
     */
    public String getFallGroundPath() {
        if (isFallGroundReady()) {
            return "file://" + location.getUnzipDirPath() + File.separator + name + File.separator + "index.html";
        }
        return null;
    }

    /**
     * @返回该离线包的在线url的query参数列表
     */
    public String getOnlineUrlQueryParams() {
        if (!TextUtils.isEmpty(getOnlineUrl())) {
            Uri uri = Uri.parse(getOnlineUrl());
            return uri.getQuery();
        }
        return null;
    }

    /**
     * @返回该离线包的在线url
     */
    public String getOnlineUrl(){
        String url = null;
        try {
            // optString yields an empty string when onlineurl is missing, so
            // getOnlineUrlQueryParams returns null in that case.
            url = config.optString("onlineurl");
        } catch (Exception e) {
        }
        return url;
    }

    public FallGroundLocation getLocation() {
        return location;
    }

    void  setLocation(FallGroundLocation location) {
        this.location = location;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * @return 返回离线包的json数据
     */
    public JSONObject getConfig() {
        return config;
    }

    public String getName() {
        return name;
    }

    public int getSwitchOn() {
        return switchOn;
    }

    String getZipFileUrl() {
        return url;
    }
}
