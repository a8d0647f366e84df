/*
 * Base for config holders that each own a private SharedPreferences file and apply a config string
 * through the subclass's initData. init reads the subclass's cached string and applies it with
 * onlyInit false, doing nothing when it is null or empty. saveAndUpdateCurrentConfig applies a
 * freshly fetched string with onlyInit true.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.helper.DebugLog;

/**
 * 配置项基类，
 */
public abstract class BaseConfigManager {
    /**
     * The file name joins the runtime subclass's simple name with the build number, so each
     * subclass and each build gets its own file; a subclass Foo on build 120 uses Foo_120.
     */
    private final String mAppCofigSPName = getClass().getSimpleName() + "_" + AppUtil.getBuildNumber();
    /**
     * Runs during construction, so AppContext must already hold a context when any subclass is
     * first created.
     */
    protected SharedPreferences mCofigSP = AppContext.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);

    /**
     * 从历史环存中读取配置
     */
    protected void init() {
        String lastConfigStr = getLastConfigStr();
        if (!TextUtils.isEmpty(lastConfigStr)) {
            initData(lastConfigStr, false);
        }
    }

    /**
     * @param lastConfigStr
     */
    protected abstract void initData(String lastConfigStr, boolean onlyInit);


    protected abstract String getLastConfigStr();

    public abstract void destroy();

    public static final String KEY_SP_CONFIG_MD5 = "config_md5";
    /** Preferences file of the test addresses that the config screens set. */
    public static final String SP_TEST_NAME = "eastmoney";

    /**
     * 缓存当前配置
     *
     * @param configStr config的JSON字符串
     */
    public void saveAndUpdateCurrentConfig(String configStr) {
        initData(configStr, true);
        DebugLog.info("AppConfigManager",mAppCofigSPName + "---->saveCurrentConfig");
    }

    public SharedPreferences getCofigSP() {
        return mCofigSP;
    }
}
