/*
 * Reads the bind-account URL from the "passportconfig" section of AllAppConfig.commonConfig and
 * pushes it into AccountConfig.bindAccount, which getBindAccount then reads back. The parse
 * happens when getInstance creates the instance. The check that skips unchanged JSON applies only
 * to calls with isLoadLocal false.
 */
package com.elveza.home.config;

import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportConfig {

    private String configJson;

    private static PassportConfig instance;

    public synchronized static PassportConfig getInstance() {
        if (instance == null) {
            instance = new PassportConfig();
            instance.loadLocal();
        }
        return instance;
    }

    public PassportConfig() {
        configJson = AllAppConfig.commonConfig.get();
    }

    private void loadLocal() {
        parseCommonConfig(true);
    }

    /**
     * Reads AccountConfig directly and does not reparse the config.
     */
    public String getBindAccount() {
        return AccountConfig.bindAccount.get();
    }    

    protected void parseCommonConfig(boolean isLoadLocal) {
        JSONObject configJsonObj = null;
        try {
            if (isLoadLocal) {
                configJsonObj = new JSONObject(configJson);
            } else {
                String newConfigJson = AllAppConfig.commonConfig.get();
                if (configJson.equals(newConfigJson)) {
                    return;
                }
                configJsonObj = new JSONObject(newConfigJson);
                configJson = newConfigJson;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        if (configJsonObj != null) {
            JSONObject passportConfig = configJsonObj.optJSONObject("passportconfig");
            if (passportConfig != null) {
                // A section without "bindaccounturl" writes AccountConfig's default, so removing
                // the key from the config resets the URL.
                String bindAccountUrl = passportConfig.optString("bindaccounturl",
                        AccountConfig.bindAccount.getDefaultConfig());
                AccountConfig.bindAccount.update(bindAccountUrl);
            }
        }
    }
    
    public void clearInstance() {
    	instance = null;
    }

}
