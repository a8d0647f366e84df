/*
 * Holds one named configuration value of a serializable type in three layers: a default that the
 * subclass sets in define() and that update can replace, an optional test value, and a current
 * value that callers read through get(). Each item registers itself by name in the shared static
 * map during construction, so every name can be constructed only once per process. The default and
 * current layers are stored as JSON strings in two SharedPreferences stores whose names end in the
 * build number. Reads fall back from memory to the stored current value, then to the stored
 * default, then to the define() value.
 */
package com.elveza.config.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.helper.Logger2;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ConfigurableItem<T extends Serializable> {

    private static final String TAG = "ConfigurableItem";

    /**
     * Zero means no default store from an earlier build was found, and getLastVersionCode returns
     * it when nothing qualifies.
     */
    public static final int INVALID_VERSION_CODE = 0;//无效的版本号
    /**
     * Both store names include the build number, so each build writes to its own files and earlier
     * builds' files stay on disk for tryUpgrade to read.
     */
    private static final String SP_DEFAULT = "eastmoney_default_" + AppUtil.getBuildNumber();//缓存后台配置和缓存默认配置
    private static final String SP_CURRENT = "eastmoney_current_" + AppUtil.getBuildNumber();//缓存当前配置，与默认配置和测试配置有别

    /**
     * check() fills this during construction, keyed by item name. The linked map keeps
     * registration order. The synchronized wrapper guards single calls but not iteration.
     */
    public static final Map<String, ConfigurableItem> sItemMap = Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());//配置表


    protected String name;


    protected T defaultConfig;//默认配置，可被update更新并持久化
    protected T testConfig;//测试配置
    /**
     * Assigned only at the end of the constructor, after any upgrade has run.
     */
    private T originalDefaultConfig;//初始默认配置，不含升级步骤产生的改变
    private T currentConfig;//当前配置

    /**
     * Only successful reads from the default store and updateDefaultConfig set this to true, and
     * nothing sets it back to false.
     */
    private volatile boolean isDefaultConfigUpToDateInMemory = false;//获取getDefaultConfig时，只有此字段为false时，才从SP中读取成功更新到内存中的defaultConfig，以提升效率


    protected ConfigChangeListener<T> onConfigChangedListener;//配置更新监听器
    protected ConfigChangeListener<T> onConfigChangedListenerForTest;//通用配置测试组的配置更新监听器

    /**
     * Subclasses set this in define(). The constructor reads it right after check() to decide
     * whether to call tryUpgrade.
     */
    protected boolean needUpgrade = false;//是否需要升级


    //查找上一版本的默认配置文件
    private File getLastSharedPreferences() {
        // Returns the default-store file of the newest earlier build, or null when no such build
        // was found or its file no longer exists.
        final int lastVersionCode = getLastVersionCode();
        if (lastVersionCode != INVALID_VERSION_CODE) {
            final File sharedPrefsDir = new File(AppContext.getContext().getApplicationInfo().dataDir, "shared_prefs");
            File file = new File(sharedPrefsDir, "eastmoney_default_" + lastVersionCode + ".xml");
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    //获取最近一次的buildId,也就是版本号
    public int getLastVersionCode() {

        // Scans the preferences directory and keeps the highest build number found in a
        // default-store file name, ignoring this build. Any exception, such as a suffix that is
        // not a number, is printed, and the best value found so far is returned.
        int lastCode = INVALID_VERSION_CODE;

        try {
            final File sharedPrefsDir = new File(AppContext.getContext().getApplicationInfo().dataDir, "shared_prefs");
            if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory()) {
                final File[] files = sharedPrefsDir.listFiles();
                for (File file : files) {
                    String name = file.getName();
                    if (name.contains("eastmoney_default")) {
                        // For a name ending in _2389.xml, the text between the last underscore and
                        // .xml is 2389.
                        int buildId = Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf(".xml")));//eastmoney_default_2389.xml
                        // Skipping the running build's number stops this build's own store from
                        // being picked as an earlier one.
                        if (buildId > lastCode && buildId != AppUtil.getBuildNumber()) {
                            lastCode = buildId;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastCode;
    }

    /**
     * Validates what define() set and registers the item. A missing name, a null default or a
     * duplicate name throws, which aborts construction.
     */
    private synchronized void check() {
        if (name == null || name.equals("")) {
            throw new RuntimeException("config name not defined!");
        }
        if (null == this.defaultConfig) {
            throw new RuntimeException("defaultConfig not defined!");
        }
        if (sItemMap.containsKey(name)) {
            throw new RuntimeException("config name already exists: '" + name + "'");
        }
        sItemMap.put(name, this);
    }


    /**
     * The order matters: define() must set name, defaultConfig and needUpgrade before check()
     * reads them. Because define() runs inside this constructor, the subclass's own field
     * initializers have not run yet when it is called.
     */
    public ConfigurableItem() {

        define();//定义改配置项

        check();

        //如果需要升级，开始升级
        if (needUpgrade) {
            tryUpgrade();
        }

        // Because this runs after tryUpgrade, an upgrade that called update leaves the upgraded
        // value here rather than the define() value.
        originalDefaultConfig = defaultConfig;

    }

    /**
     * 定义
     */
    protected abstract void define();

    /**
     * 升级
     */
    protected T onUpgrade(int versionCode, String oldConfig) {
        // Parses the old JSON into the type argument that the concrete subclass passes to
        // ConfigurableItem, read from its generic superclass. This requires the subclass to extend
        // ConfigurableItem directly with a concrete type. Subclasses can override this to convert
        // older layouts.
        return (T) JsonUtils.fromJson(oldConfig, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    private void tryUpgrade() {
        try {
            // Skipped once this build has a stored default for the name. An upgrade that stores a
            // default therefore does not repeat on later constructions.
            if (!hasDefaultCache()) {//如果配置未缓存
                File lastSp = getLastSharedPreferences();
                if (lastSp == null) {
                    return;
                } else {
                    String spName = lastSp.getName();
                    // getSharedPreferences takes the store name without the .xml extension.
                    String shortSpName = spName.substring(0, spName.lastIndexOf(".xml"));
                    final SharedPreferences lastSharedPreferences = AppContext.getContext().getSharedPreferences(shortSpName, Context.MODE_PRIVATE);
                    // A missing key and a stored empty object both read as "{}", and both end the
                    // upgrade with nothing changed.
                    String oldConfig = lastSharedPreferences.getString(name, "{}");
                    if ("{}".equals(oldConfig)) {//如果旧配置为空
                        return;
                    } else {
                        // For a file named ..._2389.xml this parses 2389, which is the same number
                        // getLastVersionCode found.
                        int versionCode = Integer.parseInt(spName.substring(spName.lastIndexOf("_") + 1, spName.lastIndexOf(".")));
                        T value = this.onUpgrade(versionCode, oldConfig);//解析升级配置
                        if (value != null) {
                            // update makes the result the new default and writes it to this
                            // build's default store.
                            update(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the item keeps the default from define().
            e.printStackTrace();
            Logger2.e(TAG, "exception tryUpgrade configurableItem:" + e.getMessage());
        }
    }


    /**
     * 获取当前的config，如果currentConfig为空，则先从SP中读取，再若为空，则读取defaultconfig
     */
    public T getCurrentConfig() {

        // Lazy load: the stored current value is tried first, then getDefaultConfig. The result is
        // kept in memory, so later calls skip storage until updateCurrentConfig replaces it.
        if (currentConfig == null) {

            //从SP中读取
            if (hasCurrentCache()) {
                //注意：是子类的泛型，而不是this.的泛型
                currentConfig = recoveryFromCache(((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0], SP_CURRENT);
            }

            //如果当前配置为空
            if (currentConfig == null) {
                currentConfig = getDefaultConfig();//先 默认配置 再 后台配置
            }

        }

        if (currentConfig == null) {//读取完毕后还为空
            throw new RuntimeException("currentConfig is null");
        }

        return currentConfig;

    }


    /**
     * 不需要知道配置是线上的还是本地的还是测试的，只需要知道当前最实际的配置即可
     */
    public synchronized T get() {
        // Synchronized on the item, while getCurrentConfig itself is not. Only calls made through
        // get and update are serialized with each other.
        return getCurrentConfig();//当currentConfig为空时，会先从SP中读取
    }


    /**
     * The current value is resolved first. If updateDefaultConfig then also replaces it, the
     * change listener receives the previous value instead of null.
     */
    public synchronized void update(T value) {
        if (currentConfig == null) {//内存中的currentConfig为空时，先读取当前配置
            get();
        }
        updateDefaultConfig(value);//更新默认配置
    }


    /**
     * 获取默认配置(可能是本地的 也可能是服务端的)
     */
    public T getDefaultConfig() {

        // Once the flag is set, storage is never read again by this instance, and later calls
        // return the in-memory value.
        if (isDefaultConfigUpToDateInMemory) {//如果内存中已经是最新的默认配置，可以省去从SP中读取默认配置
            return defaultConfig;
        } else {//内存中不是最新的默认配置
            //从SP中读取默认配置
            if (hasDefaultCache()) {//如果SP中被缓存过默认配置
                // If the store holds no usable value, the flag stays false and the store is read
                // again on the next call.
                T cachedDefaultConfig = recoveryFromCache(((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0], SP_DEFAULT);
                if (cachedDefaultConfig != null) {
                    defaultConfig = cachedDefaultConfig;
                    isDefaultConfigUpToDateInMemory = true;//标志内存中已经是最新数据了，下次就不读sp了
                }
            }
        }

        return defaultConfig;
    }


    public T getOriginalDefaultConfig() {
        return originalDefaultConfig;
    }

    /**
     * 获取测试配置(通用配置测试组的配置)
     */
    public T getTestConfig() {
        return testConfig;
    }


    private T recoveryFromCache(Type t, String sp) {
        T t1 = null;

        String configJson = AppContext.getContext().getSharedPreferences(sp, Context.MODE_PRIVATE).getString(name, "undefined");

        // The "undefined" fallback marks a missing key. Together with the "{}" check, this makes
        // an empty stored object count as no value, so callers fall through to the next layer.
        if (!configJson.equals("undefined") && !configJson.equals("{}")) {
            t1 = (T) JsonUtils.fromJson(configJson, t);
        }

        return t1;
    }

    private boolean hasCurrentCache() {
        // This only checks that some string is stored. A stored "{}" counts as present here, even
        // though recoveryFromCache treats it as empty.
        return AppContext.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).getString(name, null) != null;
    }


    private boolean hasDefaultCache() {
        // As with the current store, a stored "{}" counts as present, and that is enough to make
        // tryUpgrade skip.
        return AppContext.getContext().getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE).getString(name, null) != null;
    }


    /**
     * 持久化当前配置
     */
    public void persistCurrentConfig() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // disableHtmlEscaping keeps characters such as < and & as they are in the JSON. apply()
        // writes in the background.
        String json = JsonUtils.toJson(currentConfig, null, new GsonBuilder().disableHtmlEscaping());
        editor.putString(name, json).apply();
    }


    /**
     * 判断当前配置是否被持久化
     */
    public boolean isCurrentConfigPersisted() {
        return AppContext.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).getString(name, null) != null;
    }


    /**
     * @Description: 持久化默认配置
     */
    public void persistDefaultConfig() {
        // A null default is not written, so any earlier stored default stays.
        T configuration = defaultConfig;

        if (configuration == null) {
            return;
        }

        SharedPreferences sp = AppContext.getContext().getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String json = JsonUtils.toJson(configuration, null, new GsonBuilder().disableHtmlEscaping());
        editor.putString(name, json).apply();

    }

    /**
     * @Description:清除当前配置
     */
    public void clearCurrentConfig() {
        // Only the stored copy is removed, and the in-memory current value stays. Afterwards, the
        // next updateDefaultConfig also replaces the current value.
        AppContext.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).edit().remove(name).apply();
    }


    public void updateCurrentConfig(T value) {
        // Both persistence and the test listener default to off.
        updateCurrentConfig(value, false);
    }

    public void updateCurrentConfig(T value, boolean persistence) {
        updateCurrentConfig(value, persistence, false);
    }


    /**
     * @Description:更新当前配置，并根据掺入参数确定是否缓存到本地
     */
    public void updateCurrentConfig(T value, boolean persistence, boolean executeTestListener) {
        //更新后改的就是当前配置，变动前的就是原来旧的配置
        T ov = currentConfig;
        // ov is the value before replacement, which is null if nothing has been loaded yet.
        // Listeners run on the caller's thread with the old value and the new one.
        currentConfig = value;

        if (persistence) {//如果需要持久化
            persistCurrentConfig();
        }

        if (onConfigChangedListener != null) {//如果存在当前配置更新侦听器
            onConfigChangedListener.onConfigChanged(ov, currentConfig);//当前配置更新
        }

        // The test listener fires only when the caller asks for it, even if one is set.
        if (onConfigChangedListenerForTest != null && executeTestListener) {//如果存在通用配置测试配置改变侦听器，并且需要通用配置分流
            onConfigChangedListenerForTest.onConfigChanged(ov, currentConfig);//测试配置更新
        }
    }


    /**
     * 更新默认配置
     */
    public void updateDefaultConfig(T value) {
        if (value == null) {//如果新配置为空
            return;
        }
        defaultConfig = value;
        isDefaultConfigUpToDateInMemory = true;

        //如果当前配置未持久化，强制更新一次当前配置
        if (AppContext.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).getString(name, null) == null) {
            // The new default also becomes the current value only when no current value is stored.
            // For example, after persistCurrentConfig, an update changes the default but get()
            // keeps returning the stored current value.
            updateCurrentConfig(value, false);
        }

        // The default is persisted even when the current value was left as it was.
        persistDefaultConfig();//无论如何更新了默认配置，都会持久化
    }


    public void setOnConfigChangedListener(ConfigChangeListener<T> onConfigChangedListener) {
        this.onConfigChangedListener = onConfigChangedListener;
    }

    public String getName() {
        return name;
    }

    /**
     * 不允许调用，应使用get()
     */
    @Override
    public String toString() {
        // Any string conversion of an item throws, including concatenation or logging. Use get()
        // for the value.
        throw new RuntimeException("Don't call toString() for ConfigurableItem" + "you probably want get() instead");
    }
}
