/*
 * Installs and refreshes zipped offline web packages, one per registered module name, each checked
 * against an md5 from a JSON config. checkAllModules queues a runnable that submits one
 * ModuleCheckTask per module not already in checkingModules, and each task removes its own entry
 * when it ends. A task first re-verifies the install recorded in the cache database, then falls
 * back to the zip bundled in assets, then downloads a newer zip when the remote md5 differs.
 * Downloads alternate between locations A and B, so a new zip is written beside the current
 * install rather than over it. Installed configs go to both the in-memory Hashtable and the cache
 * database, and getModuleInfo reads them back in that order.
 */
package com.elveza.android.fallground;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.HexUtil;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.Logger2;
import com.elveza.config.AllAppConfig;
import com.elveza.library.cache.db.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class FallGroundManager {
    /**
     * Resolved once at class load from the application context, so the context must be available
     * before this class is first touched.
     */
    public final static String baseDir = AppContext.getContext().getFilesDir() + File.separator + "fallground";

    /**
     * Must stay declared above the module constants: static fields initialise in source order, and
     * registerModule would hit a null list otherwise.
     */
    private static final List<String> moduleNames = new ArrayList<String>();
    /**
     * Appends the name and returns it, so each constant below is also a member of moduleNames in
     * declaration order, which is the order checkAllRunnable checks them in.
     */
    private static String registerModule(String moduleName) {
        moduleNames.add(moduleName);
        return moduleName;
    }

    /*
    以下每一个都是fallground的一个模块
     */

    //fallgroud开发调试
    public static final String debugModule = registerModule("debug");
    //发现
    public static final String newtopicModule = registerModule("newtopic");
    //股吧
    public static final String stockbarModule = registerModule("stockbar");
    //交易
    public static final String tradeModule = registerModule("trade");
    //行情
    public static final String stockmarketModule = registerModule("stockmarket");
    //我的
    public static final String mycenterModule = registerModule("mycenter");
    //其他
    public static final String otherModule = registerModule("other");
    public static final String hsf10Module = registerModule("hsf10");
    //港股f10
    public static final String hkf10Module = registerModule("hkf10");
    //美股f10
    public static final String usf10Module = registerModule("usf10");
    public static final String cfhModule = registerModule("cfh");
    //可转债F10
    public static final String kzzf10Module = registerModule("kzzf10");

    // fallground模块的检查更新服务
    private static final ExecutorService executor = new ThreadPoolExecutor(0, 2, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    // 单例
    private static FallGroundManager instance = new FallGroundManager();
    // 模块配置信息的缓存
    private static Hashtable<String, FallGroundModuleInfo> moduleInfoCache = new Hashtable<String, FallGroundModuleInfo>();
    // 模块检查任务
    private static class ModuleCheckTask implements Runnable {
        /**
         * Key into both caches and into checkingModules, which this task must clear when it
         * finishes.
         */
        private final String moduleName;

        public ModuleCheckTask(String moduleName) {
            this.moduleName = moduleName;
        }

        /**
         * Any exception is logged rather than rethrown, and the finally always clears
         * checkingModules, so a failed module is checked again on the next checkAllModules.
         */
        @Override
        public void run() {
            try {
                checkOrUpdate2();
            } catch (Exception e) {
                Logger2.error("FallGroundManager", "[" + moduleName + "]" + " fallground check error in checkOrUpdate()", e);
            } finally {
                FallGroundManager.checkingModules.remove(moduleName);
            }
        }

        /*
        功能描述：fallground模块的检查<br>
         */
        private void checkOrUpdate2() {
            Logger2.info("FallGroundManager", "[" + moduleName + "]" + " start check update...");

            // These three locals record what ended up installed; newmd5 is later compared with the
            // remote md5 and location picks the slot for a download.
            String newmd5 = null;
            FallGroundLocation location = null;
            FallGroundModuleInfo installedModuleInfo = null;

            // -------------------------------------------------------------------------------------------------
            // 这是一个动态配置，其中switch字段不为1，就表示不使用fallground
            FallGroundModuleInfo newModuleInfo = FallGroundManager.loadModuleInfo("read new config", moduleName, AllAppConfig.fallgroundConfig.get());
            // 这是一个写死且不会更新的配置
            FallGroundModuleInfo originalModuleInfo = FallGroundManager.loadModuleInfo("read package config", moduleName, AllAppConfig.fallgroundConfig.getOriginalDefaultConfig());
            // 这是本地缓存中已经存在的配置
            FallGroundModuleInfo currentModuleInfo = FallGroundManager.getModuleInfoFromCache(moduleName);
            // The switch decides only whether a verified config is saved; files are still
            // verified, copied, downloaded and unzipped when it is off.
            boolean isFallGroundSwitchOn = newModuleInfo != null && newModuleInfo.getSwitchOn() == 1;  // 关键字段
            // The branch below re-hashes the cached zip and unpacks it again on each check, so an
            // unpacked tree that was changed or deleted is rebuilt from its zip.
            Logger2.info("FallGroundManager", "[" + moduleName + "]" + " checkOrUpdate: " + "isFallGroundSwitchOn=" + isFallGroundSwitchOn + ", newModuleInfo=" + newModuleInfo + ", originalModuleInfo=" + originalModuleInfo + ", currentModuleInfo=" + currentModuleInfo);

            // -------------------------------------------------------------------------------------------------
            // 如果本地已经存在的配置可用，则确保它被正确安装

            if (currentModuleInfo != null &&
                    verifyModule(currentModuleInfo) &&
                    unzipModule(currentModuleInfo)) {
                // OK, current already exists
                newmd5 = currentModuleInfo.getMd5();
                // Keeping the cached location lets the remote step write a newer zip into the
                // other slot.
                location = currentModuleInfo.getLocation();
                installedModuleInfo = currentModuleInfo;
                if (isFallGroundSwitchOn) {
                    FallGroundManager.saveModuleInfo(currentModuleInfo);
                } else {
                    Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " [1]module will not use fallground, switch is not on!");
                }
            } else {

                // -------------------------------------------------------------------------------------------------
                // 如果取不到本地已经存在的配置，则从package配置文件获取，并确保它被正确安装

                if (originalModuleInfo != null) {      // 该配置是写死且不会更新的

                    // release asset
                    originalModuleInfo.setLocation(FallGroundLocation.LOCATION_A);
                    // The bundled zip always goes to LOCATION_A; if copying, md5 check or unzip
                    // fails, the locals stay null and the remote step treats the module as not
                    // installed.
                    if (releaseAsset(originalModuleInfo)) {
                        // OK, assets is verified
                        newmd5 = originalModuleInfo.getMd5();
                        location = originalModuleInfo.getLocation();
                        installedModuleInfo = originalModuleInfo;
                        if (isFallGroundSwitchOn) {
                            FallGroundManager.saveModuleInfo(originalModuleInfo);
                        } else {
                            Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " [2]module will not use fallground, switch is not on!");
                        }
                    }
                } else
                    Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " local package config is incorrect, skip installing from asset!");
            }

            // -------------------------------------------------------------------------------------------------
            // 如果新的配置可用，则确保它被正确安装

            if (newModuleInfo == null)
                Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " new config is incorrect, skip updating from net!");
            else {
                // Example: installed md5 abc in A and remote md5 def, so the new zip goes to B.
                // With nothing installed, newmd5 is null and any non-null remote md5 triggers an
                // install into A. A null remote md5 falls to the else branch.
                if (newModuleInfo.getMd5() != null && !newModuleInfo.getMd5().equals(newmd5)) {      // 远程和本地md5不同，则说明线上配置改变了，需要重新更新了
                    if (location==null || location== FallGroundLocation.LOCATION_B) {
                        newModuleInfo.setLocation(FallGroundLocation.LOCATION_A);      // 离线包当前在B或未安装，则切换A
                    } else {
                        newModuleInfo.setLocation(FallGroundLocation.LOCATION_B);      // 离线包当前在A，则切换B
                    }
                    // On failure nothing is saved, so the stored config still points at the
                    // previous install.
                    if (installModuleFromNet2(newModuleInfo)) {
                        Logger2.info("FallGroundManager", "[" + moduleName + "]" + " new module verified OK! " + newModuleInfo.getLocation()
                                + ", isFallGroundSwitchOn=" + isFallGroundSwitchOn);
                        // OK, new local is verified
                        if (isFallGroundSwitchOn) {
                            FallGroundManager.saveModuleInfo(newModuleInfo);
                        } else {
                            Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " [3]module will not use fallground, switch is not on!");
                        }
                    } else {
                        Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " new module update failed!");
                    }
                } else {
                    // Same package, but the config JSON text may still differ, for example a
                    // changed onlineurl.
                    Logger2.info("FallGroundManager", "[" + moduleName + "]" + " config is same as local, not updated. " + newModuleInfo.getMd5() + "-" + newmd5);
                    //config内容有变化才更新
                    if (installedModuleInfo != null && newModuleInfo.getConfig() != null && !installedModuleInfo.getConfig().toString().equals(newModuleInfo.getConfig().toString())) {
                        // update re-parses the new JSON and throws if md5, url or switch is
                        // missing; the installed location is kept. This save happens whatever the
                        // switch.
                        try {
                            installedModuleInfo.update(installedModuleInfo.getName(), newModuleInfo.getConfig().toString());
                            FallGroundManager.saveModuleInfo(installedModuleInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        /**
         * The zip is expected at <zipDir of location>/<name>.zip; the result is null if that file
         * cannot be read.
         */
        private String computeZipMd5(FallGroundModuleInfo moduleInfo) {
            String name =  moduleInfo.getName();
            FallGroundLocation location = moduleInfo.getLocation();
            File file = new File(location.getZipDirPath(), name + ".zip");
            return computeFileMd5(file);
        }

        /*
        功能描述：校验zip的md5<br>
        */
        private boolean verifyModule(FallGroundModuleInfo moduleInfo) {
            // The comparison ignores case on both sides; a null digest, from a missing or
            // unreadable zip, always fails.
            String md5 = moduleInfo.getMd5();
            String md5Computed = computeZipMd5(moduleInfo);
            boolean ret = md5Computed != null && md5Computed.toLowerCase().equals(md5 == null ? "" : md5.toLowerCase());
            if (ret)
                Logger2.info("FallGroundManager", "[" + moduleInfo.getName() + "]" + " verifyModule OK! " + moduleInfo.getLocation());
            else
                Logger2.warn("FallGroundManager", "[" + moduleInfo.getName() + "]" + " verifyModule failed! " + moduleInfo.getLocation() + ", md5HaveToBe=" + md5 + ", but zip md5 is " + md5Computed);
            return ret;
        }

        /**
         * 功能描述：拷贝assets里的zip到存储<br>
         */
        private boolean releaseAsset(FallGroundModuleInfo moduleInfo) {
            // Copies the asset <name>.zip into the location's zip directory, then verifies before
            // unzipping; the && stops at the first failure.
            File file = IOUtil.copyAssetToFile(moduleInfo.getName() + ".zip", moduleInfo.getLocation().getZipDirPath());
            if (file != null && file.exists() && file.isFile()) {
                // unzip
                Logger2.info("FallGroundManager", "[" + moduleInfo.getName() + "]" + " release asset OK! try unzip now...");
                return verifyModule(moduleInfo) && unzipModule(moduleInfo);
            } else {
                Logger2.warn("FallGroundManager", "[" + moduleName + "]" + " release asset Failed!");
                return false;
            }
        }

        /**
         * 功能描述：从网络下载<br>
         */
        private boolean installModuleFromNet2(FallGroundModuleInfo newModuleInfo) {
            // The literal text "null" is also rejected, since org.json getString turns a JSON null
            // url into that string.
            if (TextUtils.isEmpty(newModuleInfo.getZipFileUrl()) || "null".equals(newModuleInfo.getZipFileUrl())) {
                Logger2.warn("FallGroundManager", "[" + newModuleInfo.getName() + "]" + " invalid url in installModuleFromNet(): " + newModuleInfo.getZipFileUrl());
                return false;
            }
            // Written into the target slot's zip directory under <name>.zip, replacing any zip
            // already in that slot.
            File file = IOUtil.downloadFile(newModuleInfo.getZipFileUrl(), newModuleInfo.getLocation().getZipDirPath(), newModuleInfo.getName() + ".zip");
            if (file != null && file.exists() && file.isFile()) {
                // unzip
                Logger2.info("FallGroundManager", "[" + newModuleInfo.getName() + "]" + " download OK!  url: " + newModuleInfo.getZipFileUrl());
                return verifyModule(newModuleInfo) && unzipModule(newModuleInfo);
            } else {
                Logger2.warn("FallGroundManager", "[" + newModuleInfo.getName() + "]" + " download Failed! url: " + newModuleInfo.getZipFileUrl());
                return false;
            }
        }

        private boolean unzipModule(FallGroundModuleInfo moduleInfo) {
            // Unpacks into <unzipDir of location>/<name>, the same directory isFallGroundReady
            // looks in for index.html.
            if (unzipFile(moduleInfo.getLocation().getZipDirPath() + File.separator + moduleInfo.getName() + ".zip", moduleInfo.getLocation().getUnzipDirPath() + File.separator + moduleInfo.getName())) {
                Logger2.info("FallGroundManager", "[" + moduleInfo.getName() + "]" + " unzip OK!");
                return true;
            } else {
                Logger2.warn("FallGroundManager", "[" + moduleInfo.getName() + "]" + " unzip Failed!");
                return false;
            }
        }

    }

    /*
    功能描述：从缓存数据库读取fallground模块的配置<br>
    */
    private static FallGroundModuleInfo getModuleInfoFromCache(String module) {
        FallGroundModuleInfo cache = null;
        try {
            // Rows are keyed by "fallgroundconfig" plus the module name, the same pair
            // saveModuleInfo writes. A read error is logged and reported as null, the same as a
            // missing row.
            cache = CacheManager.forKey("fallgroundconfig").withKey2(module).get(FallGroundModuleInfo.class);
        }catch (Exception e){
            Logger2.error("FallGroundManager", "error in getModuleInfoFromCache", e);
        }
        return cache;
    }

    /**
     * Expects a top-level "fallgroundconfig" object whose member named after the module holds the
     * module JSON. If that object is absent, optJSONObject returns null and the resulting
     * exception is caught here. Parse errors from FallGroundModuleInfo (missing md5, url or
     * switch) also yield null.
     */
    static FallGroundModuleInfo loadModuleInfo(String from, String module, String configStr) {
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            String moduleConfig = jsonObject.optJSONObject("fallgroundconfig").optString(module);
            if (TextUtils.isEmpty(moduleConfig)) {
                Logger2.warn("FallGroundManager", "[" + module + "]" + "[" + from + "] config not exists!");
                return null;
            }
            return new FallGroundModuleInfo(module, moduleConfig);
        } catch (Exception e) {
            Logger2.error("FallGroundManager", "[" + module + "]" + " fallground config error", e);
        }
        return null;
    }

    /**
     * Synchronised on the class, like getModuleInfo, so a reader never sees a half-done cache
     * update. Memory is updated before the database.
     */
    private static synchronized void saveModuleInfo(FallGroundModuleInfo moduleInfo) {
        moduleInfoCache.put(moduleInfo.getName(), moduleInfo);
        CacheManager.forKey("fallgroundconfig").withKey2(moduleInfo.getName()).save(moduleInfo);
    }

    /*
    功能描述：获取模块的配置信息<br>
    <p>详细说明：先从缓存读取，如果不成功，则从新配置或默认package配置里面读取</p>
    */
    public static synchronized FallGroundModuleInfo getModuleInfo(String module) {
        // The in-memory map is checked first; only a miss falls through to the database, then the
        // remote config, then the packaged config.
        FallGroundModuleInfo info = moduleInfoCache.get(module);
        // cache存在，直接返回
        {
            if (info == null) {
                info = getModuleInfoFromCache(module);
                // 缓存存在
                if (info != null) {
                    // Infos loaded here carry no install location, so isFallGroundReady reports
                    // false for them. Only infos saved by a check task, which also replace this
                    // memory entry, carry a location.
                    info.setLocation(null);
                } else {
                    // 读取新的配置
                    info = loadModuleInfo("read new config", module, AllAppConfig.fallgroundConfig.get());
                    if (info == null) {
                        // 如果读取失败，则读取package中的配置文件
                        Logger2.warn("FallGroundManager", "[" + module + "]" + " new config not available, try reading package config...");
                        info = loadModuleInfo("read package config", module, AllAppConfig.fallgroundConfig.getOriginalDefaultConfig());
                    }
                }
                if (info == null)
                    Logger2.warn("FallGroundManager", "module [" + module + "] config is not correct!");
                else {
                    // Stored under info.getName(), which equals the requested module, so the next
                    // call hits the map.
                    moduleInfoCache.put(info.getName(), info);
                }
            }
        }

        return info;
    }


    /**
     * Returns true only if every entry was extracted. Any exception, including a rejected entry,
     * aborts the whole extraction and returns false, and files already written stay on disk.
     */
    private static boolean unzipFile(String srcZipFile, String destDir) {
        ZipInputStream in = null;
        boolean result = false;
        try {
            IOUtil.ensureDirectory(destDir);
            in = new ZipInputStream(new FileInputStream(srcZipFile));
            // Canonical form with a trailing separator, so a sibling such as .../mod2 does not
            // pass a prefix test for .../mod.
            String destPath = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry = null;
            while ((entry = in.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end with "/", which is cut off before the directories
                    // are created.
                    String path = entryName.substring(0, entryName.length() - 1);
                    new File(destDir + File.separator + path).mkdirs();
                } else {
                    File file = new File(destDir + File.separator + entryName);
                    // 拒绝解压到目标目录之外的条目
                    if (!file.getCanonicalPath().startsWith(destPath)) {
                        // A name that resolves outside destDir, for example through "../", stops
                        // the extraction.
                        throw new IOException("illegal zip entry: " + entryName);
                    }
                    IOUtil.ensureDirectory(file.getParent());
                    // Does nothing if the file exists; the FileOutputStream below truncates it
                    // anyway.
                    file.createNewFile();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int nread;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // copies exactly one file.
                        while ((nread = in.read(b)) != -1) {
                            out.write(b, 0, nread);
                            out.flush();
                        }
                    } finally {
                        if (out != null) out.close();
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            Logger2.error("FallGroundManager", "error unzip file [" + srcZipFile + "] to [" + destDir + "]", e);
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    private static String computeFileMd5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and hashes it in a single update. Any failure, such as
            // a missing file, is printed and yields null, which verifyModule treats as a mismatch.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            return HexUtil.toHexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 模块检查的任务
    private static Runnable checkAllRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            // 跳过正在检查的模块
            for (String module : moduleNames) {
                if (checkingModules.contains(module))
                    continue;
                // Marked before submitting; the task's finally removes the mark when it ends,
                // whether it succeeds or fails.
                checkingModules.put(module, module);
                Logger2.info("FallGroundManager", "check module: " + module);
                executor.submit(new ModuleCheckTask(module));
            }
        }
    };

    // 正在检查的模块
    private static Hashtable<String, String> checkingModules = new Hashtable<String, String>();

    /**
     * 功能描述：全部fallground模块的检查入口<br>
     */
    public static void checkAllModules() {
        // Returns at once. The executor has a core size of 0 and an unbounded queue, so it keeps
        // at most one worker thread, and the queued module tasks run one after another after this
        // runnable.
        executor.submit(checkAllRunnable);
    }
}
