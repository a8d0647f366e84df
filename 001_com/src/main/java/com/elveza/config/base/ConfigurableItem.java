/*
 * Base type for one named configuration value backed by two SharedPreferences stores, one for the
 * default value and one for the current value, both keyed by the item's name and suffixed with the
 * app version code. The constructor runs the subclass's define(), validates the result, registers
 * the item in a shared map, and optionally migrates the default from the previous version's store.
 * Reads go lazily through getCurrentConfig() and getDefaultConfig(), which fall back from the
 * current store to the default store and then to the value from define(). Writes go through
 * update(), updateDefaultConfig() and updateCurrentConfig(), which store JSON via GsonUtil and
 * notify listeners.
 */
package com.elveza.config.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.Logger2;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 可配的变量
 *
 * @param <T> 变量类型
 */
public abstract class ConfigurableItem<T extends Serializable> {

    /**
     * Sentinel returned by getLastVersionCode() when no earlier default store is found; only a
     * larger number can replace it during the scan.
     */
    public static final int INVALID_VERSION_CODE = 0;
    private static final String TAG = "ConfigurableItem";
    /**
     * 默认配置的sp名
     */
    private static final String SP_DEFAULT = "eastmoney_default_" + ThreadUtil.getVersionCode();

    /**
     * 当前配置的sp名
     */
    private static final String SP_CURRENT = "eastmoney_current_" + ThreadUtil.getVersionCode();

    /**
     * 所有配置项
     */
    public static final Map<String, ConfigurableItem> sItemMap = Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());

    /**
     * 当前使用的配置
     */
    private T currentConfig;
    /**
     * 默认配置
     */
    protected T defaultConfig;
    /**
     * 测试配置
     */
    protected T testConfig;
    /**
     * 配置名称
     */
    protected String name;
    /**
     * 原有配置对象: 用于在某些情况下默认配置需要覆盖,但是仍需保留原始值的情况
     */
    private T originalDefaultConfig;
    /**
     * 配置变更时的代理,用于做一些变更需要相关联的操作
     */
    protected ConfigChangeListener<T> onConfigChangedListener;
    /**
     * 配置变更时的代理,用于做一些变更需要相关联的操作,适用于测试环境
     */
    protected ConfigChangeListener<T> onConfigChangedListenerForTest;
    /**
     * 内存中的默认配置是否已经是最新的(已从本地缓存读取或已被更新),
     * 参考{@link #getDefaultConfig()} 和 {@link #updateDefaultConfig(Serializable)}
     */
    private volatile boolean isDefaultConfigUpToDateInMemory = false;
    /**
     * 是否需要升级版本
     */
    protected boolean needUpgrade = false;

    /**
     * Order matters: define() must fill name and defaultConfig before check() validates and
     * registers them, and the upgrade runs before originalDefaultConfig is captured.
     */
    public ConfigurableItem() {
        define();
        check();
        if (needUpgrade) {
            tryUpgrade();
        }
        // Taken after any upgrade, and tryUpgrade() can reach updateDefaultConfig(), so this
        // snapshot holds the migrated value when one was found and the define() value otherwise.
        originalDefaultConfig = defaultConfig;
    }

    /**
     * 必须实现的方法:执行,负责对变量进行配置,配置项包括:name,defaultConfig,testConfig,onConfigChangedListener
     */
    protected abstract void define();

    /**
     * 检查基本的参数配置,防止重复设置
     */
    private void check() {
        // The name doubles as the preference key and the registry key, so it must be non-empty.
        if (name == null || name.equals("")) {
            throw new RuntimeException("config name not defined!");
        }
        if (defaultConfig == null) {
            throw new RuntimeException("defaultConfig not defined!");
        }
        synchronized (sItemMap) {
            // Names must be unique across every item created in the process; a second item with
            // the same name throws in its constructor, which also fails initialization of any
            // class that holds it as a static field.
            if (sItemMap.containsKey(name)) {
                throw new RuntimeException("config name already exists: '" + name + "'");
            } else {
                sItemMap.put(name, this);
            }
        }
    }

    private void tryUpgrade() {
        try {
            // Migration runs only when this version's default store has no entry for the item, so
            // a value already saved under the current version is not overwritten.
            if (!hasDefaultCache()) {
                File lastShared = getLastSharedPreferences();
                if (lastShared != null) {
                    String fileName = lastShared.getName();
                    // Strips the .xml extension to recover the preference store name; a local
                    // variable called name shadows the field here, which is why the key below is
                    // read as this.name.
                    String name = fileName.substring(0, fileName.lastIndexOf(".xml"));
                    SharedPreferences sp = AppContext.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
                    String content = sp.getString(this.name, "{}");
                    // The default of {} doubles as "absent", so an empty JSON object stored in the
                    // old file is skipped as well.
                    if (!"{}".equals(content)) {
                        // Example: a store file ending in _120.xml yields 120, which is passed to
                        // onUpgrade().
                        int lastVersion = Integer.parseInt(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
                        T upgragedContent = onUpgrade(lastVersion, content);
                        if (upgragedContent != null) {
                            // Goes through update(), so the migrated value becomes the new
                            // default, is written to this version's default store, and also
                            // becomes the current value when no current value is cached.
                            update(upgragedContent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during migration, including a file suffix that is not a number, is
            // logged and swallowed, so the constructor still completes with the define() default.
            e.printStackTrace();
            Logger2.error(TAG, "exception tryUpgrade configurableItem:" + e.getMessage());
        }
    }

    private File getLastSharedPreferences() {
        int versionCode = getLastVersionCode();
        if (versionCode != INVALID_VERSION_CODE) {
            File sharedPref = new File(AppContext.getApplication().getApplicationInfo().dataDir, "shared_prefs");
            File fileLast = new File(sharedPref, "eastmoney_default_" + versionCode + ".xml");
            if (fileLast.exists()) {
                return fileLast;
            }
        }
        return null;
    }

    /**
     * 寻找当前版本的上一个版本
     *
     * @return 如果没有, return {@link #INVALID_VERSION_CODE}
     */
    public int getLastVersionCode() {
        // Keeps the highest version code found among default stores other than the current
        // version's. Example: stores for 110, 120 and a current 130 give 120; if only the current
        // store exists, 0 is returned.
        int lastVersion = INVALID_VERSION_CODE;
        try {
            File sharedPref = new File(AppContext.getApplication().getApplicationInfo().dataDir, "shared_prefs");
            if (sharedPref.exists() && sharedPref.isDirectory()) {
                for (File file : sharedPref.listFiles()) {
                    String fileName = file.getName();
                    if (fileName.contains("eastmoney_default")) {
                        // A parse failure here jumps to the catch below with the maximum found so
                        // far, skipping the remaining files.
                        int version = Integer.parseInt(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".xml")));
                        if (version > lastVersion) {
                            if (version != ThreadUtil.getVersionCode()) {
                                lastVersion = version;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastVersion;
    }

    /**
     * 获取当前使用的配置,注意,当该配置更新后,该方法返回的实例引用也会发生变化,
     * <p>
     * {@link #updateCurrentConfig(Serializable, boolean, boolean)}
     */
    public T getCurrentConfig() {
        // 读SP的配置出来
        if (currentConfig == null && hasCurrentCache()) {
            // Reads the first type argument of the concrete class's direct superclass, so an item
            // must be declared as a subclass of a parameterized type such as
            // ConfigurableItem<Boolean>; a raw superclass would make this cast throw.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            currentConfig = recoveryFromCache(type, SP_CURRENT);
        }
        // Falls back when there is no cached current value, or when the cached one was {} or
        // undefined; the default itself may come from the disk cache.
        if (currentConfig == null) {
            currentConfig = getDefaultConfig();
        }
        if (currentConfig == null) {
            throw new RuntimeException("currentConfig is null");
        }
        return currentConfig;
    }

    /**
     * 因是一个读写对象，所以建议对象使用synchronized
     *
     * @return 目前最新的生效配置
     */
    public synchronized T get() {
        // Only this method and update() synchronize on the item; getCurrentConfig() and the update
        // methods called directly do not.
        return getCurrentConfig();
    }

    /**
     * 更新默认配置；如果当前配置还未读取，则先读取缓存
     */
    public synchronized void update(T newConfig) {
        // Loading the current value first means that, when updateDefaultConfig() then replaces it,
        // the listener receives the previous value as oldConfig instead of null.
        if (currentConfig == null) {
            // 这里做读缓存措施
            get();
        }
        updateDefaultConfig(newConfig);
    }

    /**
     * 获得默认配置,尤其需要注意的是:
     * 如果本地默认配置更新了,则内存中的defaultConfig也会更新为最新的(用更新默认配置方法)
     */
    public T getDefaultConfig() {
        // Once true, the in-memory default is returned without touching the disk; the flag is set
        // only by a successful cache read or by updateDefaultConfig().
        if (isDefaultConfigUpToDateInMemory) {
            return defaultConfig;
        }
        // 如果已经有本地缓存,那么应该尝试去读取
        if (hasDefaultCache()) {
            // 读SP的配置出来
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            T tempConfig = recoveryFromCache(type, SP_DEFAULT);
            // A cached {} or undefined returns null and leaves the flag false, so each later call
            // reads the store again.
            if (tempConfig != null) {
                defaultConfig = tempConfig;
                isDefaultConfigUpToDateInMemory = true;
            }
        }
        return defaultConfig;
    }

    /**
     * 获得原始的默认配置,该配置不支持更新,仅用于在某些情况下默认配置需要覆盖,但是仍需保留原始值的情况
     */
    public T getOriginalDefaultConfig() {
        // Fixed once the constructor ends; nothing in this class reassigns it afterwards.
        return originalDefaultConfig;
    }

    /**
     * 获得测试配置
     */
    public T getTestConfig() {
        return testConfig;
    }

    /**
     * 从缓存中恢复出配置,需要判断“undefined”,这表示缓存中没有配置
     */
    private T recoveryFromCache(Type type, String spName) {
        Context context = AppContext.getApplication();
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // undefined is the sentinel for a missing key, and a stored {} is treated the same way, so
        // hasCurrentCache() can report true while this returns null.
        String content = sp.getString(name, "undefined");
        if (!content.equals("undefined") && !content.equals("{}")) {
            return (T) GsonUtil.fromJsonType(content, type);
        } else {
            return null;
        }
    }

    /**
     * 缓存有当前版本的配置
     * <li><b>其实应该是缓存时是否存过，并不代表是否为当前</b></li>
     */
    private boolean hasCurrentCache() {
        Context context = AppContext.getApplication();
        SharedPreferences sp = context.getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        return sp.getString(name, null) != null;
    }

    /**
     * 缓存有默认的配置
     */
    private boolean hasDefaultCache() {
        Context context = AppContext.getApplication();
        SharedPreferences sp = context.getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        return sp.getString(name, null) != null;
    }

    /**
     * 缓存当前的配置到磁盘上
     */
    public void persistCurrentConfig() {
        Context context = AppContext.getApplication();
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).edit();

        // Serialized through GsonUtil with a freshly built Gson builder; apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        String config = GsonUtil.toJsonWithBuilder(currentConfig, null, new com.google.gson.f().d());
        editor.putString(name, config).apply();
    }

    /**
     * 当前配置是否已缓存
     */
    public boolean isCurrentConfigPersisted() {
        Context context = AppContext.getApplication();
        SharedPreferences sp = context.getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        return sp.getString(name, null) != null;
    }

    /**
     * 缓存默认的配置到磁盘上
     */
    public void persistDefaultConfig() {
        // A null default is not written, so the store keeps its previous entry.
        if (defaultConfig != null) {
            Context context = AppContext.getApplication();
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE).edit();

            String config = GsonUtil.toJsonWithBuilder(defaultConfig, null, new com.google.gson.f().d());
            editor.putString(name, config).apply();
        }
    }

    public void clearCurrentConfig() {
        Context context = AppContext.getApplication();
        SharedPreferences sp = context.getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        // Removing the key makes hasCurrentCache() false but leaves the in-memory currentConfig as
        // is, so the effect shows on the next process start or on a later updateDefaultConfig(),
        // which will then overwrite the current value.
        sp.edit().remove(name).apply();
    }

    /**
     * 更新当前的配置，不通知test listener
     */
    public void updateCurrentConfig(T newConfig) {
        updateCurrentConfig(newConfig, false);
    }

    /**
     * 更新当前的配置，不通知test listener
     */
    public void updateCurrentConfig(T newConfig, boolean persist) {
        updateCurrentConfig(newConfig, persist, false);
    }

    /**
     * 更新当前的配置
     *
     * @param newConfig  新配置
     * @param persist    是否写入磁盘
     * @param notifyTest 是否通知test listener
     */
    public void updateCurrentConfig(T newConfig, boolean persist, boolean notifyTest) {
        // Kept for the listeners; it can be null if nothing has read the config yet.
        T oldConfig = currentConfig;
        currentConfig = newConfig;
        // Persisting happens before the listeners run, so a listener that reads the current store
        // sees the new value.
        if (persist) {
            persistCurrentConfig();
        }

        if (onConfigChangedListener != null) {
            onConfigChangedListener.onConfigChanged(oldConfig, currentConfig);
        }
        // The test listener fires only when notifyTest is true, whereas the normal listener fires
        // on every call.
        if (onConfigChangedListenerForTest != null && notifyTest) {
            onConfigChangedListenerForTest.onConfigChanged(oldConfig, currentConfig);
        }
    }

    /**
     * 更新默认值。
     * 如果没有缓存的当前配置，则同时更新内存中的当前配置，最后把默认配置写入磁盘。
     */
    public void updateDefaultConfig(T newConfig) {
        if (newConfig != null) {
            defaultConfig = newConfig;
            isDefaultConfigUpToDateInMemory = true;
            // Reads the store directly rather than the field: the new default also becomes the
            // current value only when no current value was ever persisted. That copy is not
            // persisted, so getCurrentConfig() keeps following the default until a current value
            // is persisted.
            if (AppContext.getApplication().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).getString(name, null) == null) {
                updateCurrentConfig(newConfig, false);
            }
            // Written last so that getDefaultConfig() on the next start reads this value from the
            // default store instead of the define() value.
            persistDefaultConfig();
        }
    }


    /**
     * 设置配置变更的监听器
     *
     * @param onConfigChangedListener 监听器
     */
    public void setOnConfigChangedListener(ConfigChangeListener<T> onConfigChangedListener) {
        this.onConfigChangedListener = onConfigChangedListener;
    }

    public String getName() {
        return name;
    }


    /**
     * The default migration parses the old JSON as the same type; subclasses can override it to
     * convert an older format, and returning null makes tryUpgrade() skip the update.
     */
    protected T onUpgrade(int lastVersion, String originContent) {
        return (T) GsonUtil.fromJsonType(originContent
                , ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    @Override
    public String toString() {
        // Throws on any implicit string conversion, such as concatenating an item into a log
        // message, so callers must use get() for the value.
        throw new RuntimeException("Don't call toString() for ConfigurableItem" + "you probably want get() instead");
    }
}
