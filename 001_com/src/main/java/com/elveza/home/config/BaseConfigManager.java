/*
 * Base for config holders that each keep a private SharedPreferences file named after the concrete
 * subclass's simple name. init replays the last stored config string through initData without
 * asking for a save, and does nothing when none is stored. saveAndUpdateCurrentConfig passes a
 * freshly received string through the same hook with saving requested. Subclasses supply the
 * stored string, the parsing and the teardown.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;

public abstract class BaseConfigManager {

    public static final String KEY_SP_CONFIG_MD5 = "config_md5";

    /**
     * Resolved from the runtime class during construction, so two subclasses never share a
     * preferences file.
     */
    private final String mAppCofigSPName = getClass().getSimpleName();

    protected SharedPreferences mCofigSP = AppContext.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);

    protected BaseConfigManager() {}

    protected void init() {
        String configStr = getLastConfigStr();
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        initData(configStr, false);
    }

    public void saveAndUpdateCurrentConfig(String config) {
        initData(config, true);
        LogUtil.info("AppConfigManager", mAppCofigSPName + "---->saveCurrentConfig");
    }

    public SharedPreferences getCofigSP() {
        return mCofigSP;
    }


    public abstract void destroy();

    protected abstract String getLastConfigStr();

    protected abstract void initData(String config, boolean needSave);


}
