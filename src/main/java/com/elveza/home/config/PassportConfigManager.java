/*
 * Copies passport URLs and phone-register settings from the "passportconfig" object of
 * AllAppConfig.commonConfig into AccountConfig entries, and its getters read those entries back.
 * getInstance builds the instance and runs the one full parse, which is the only call to refresh
 * in this class. The protected refresh(false) parses again only when the config string differs
 * from the stored copy. The getters do not refresh, so they return whatever the last parse or
 * other writers left in AccountConfig.
 */
package com.elveza.home.config;

import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportConfigManager {

  private static PassportConfigManager instance;
  private String configJson;

  public static synchronized PassportConfigManager getInstance() {
    if (instance == null) {
      instance = new PassportConfigManager();

      instance.init();
    }
    return instance;
  }

  public PassportConfigManager() {
    configJson = AllAppConfig.commonConfig.get();
  }

  private void init() {
    refresh(true);
  }

  /**
   * Reads AccountConfig directly; this getter, like the others, does not trigger a refresh.
   */
  public String getRegisterUrl() {
    return AccountConfig.register.get();
  }

  public String getAppPassportUrl() {
    return AccountConfig.appPassport.get();
  }

  public String getRetrievePasswordUrl() {
    return AccountConfig.retrievePassword.get();
  }

  public String getAddVUrl() {
    return AccountConfig.addV.get();
  }

  public String getBindAccountUrl() {
    return AccountConfig.bindAccount.get();
  }

  public String getVerifyCodeUrl() {
    return AccountConfig.verifyCode.get();
  }

  public String getRegisterType() {
    return AccountConfig.registerType.get();
  }

  protected void refresh(boolean isFirst) {
    JSONObject jsonObject = null;

    try {
      if (isFirst) {
        jsonObject = new JSONObject(configJson);
      } else {
        String newConfig = AllAppConfig.commonConfig.get();
        if (!configJson.equals(newConfig)) {
          jsonObject = new JSONObject(newConfig);
          // The string is stored only after parsing succeeds, so malformed config is tried again
          // on the next call.
          configJson = newConfig;
        } else {
          return;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (jsonObject == null)
      return;

    JSONObject jConfig = jsonObject.optJSONObject("passportconfig");
    if (jConfig != null) {
      // Registration settings change only when a "phoneregister" object is present; otherwise they
      // keep their current values.
      parseRegisterConfig(jConfig.optJSONObject("phoneregister"));

      // A key missing from the JSON yields the entry's default, so each refresh resets absent URLs
      // to their defaults instead of keeping earlier values.
      String passport = jConfig.optString("passporthead",
              AccountConfig.appPassport.getDefaultConfig());
      String retrivePwdUrl = jConfig.optString("findpassurl",
              AccountConfig.retrievePassword.getDefaultConfig());
      String addVUrl = jConfig.optString("addvurl", AccountConfig.addV.getDefaultConfig());
      String bindAccountUrl = jConfig.optString("bindaccounturl",
              AccountConfig.bindAccount.getDefaultConfig());
      String modifyPwdUrl = jConfig.optString("modifypassurl", AccountConfig.modifyPassword.getDefaultConfig());

      AccountConfig.appPassport.update(passport);
      AccountConfig.retrievePassword.update(retrivePwdUrl);
      AccountConfig.addV.update(addVUrl);
      AccountConfig.bindAccount.update(bindAccountUrl);
      AccountConfig.modifyPassword.update(modifyPwdUrl);
    }
  }

  public void clearInstance() {
    // Drops the shared instance, so the next getInstance creates a new one and runs the full parse
    // again.
    instance = null;
  }

  private void parseRegisterConfig(JSONObject object) {
    if (object != null) {
      String registerType = object.optString("registertype",
              AccountConfig.registerType.getDefaultConfig());
      String headUrl = object.optString("registerurl",
              AccountConfig.register.getDefaultConfig());

      AccountConfig.registerType.update(registerType);
      AccountConfig.register.update(headUrl);
    }
  }
}
