/*
 * Holds process-wide static state for the running mini program: a root path chosen by environment
 * type, the current appId, the app's MiniProgramEntity list, and one page-config list per
 * environment. switchType sets currentAppId and rootPath. toAbsolutePath, resolveStaticPath,
 * toFileUrl and toRootedStaticPath then build rootPath + currentAppId + path, so both must be set
 * first, or Java string concatenation inserts "null". setPageConfigs fills the list chosen by the
 * EnvTypeUtil checks, and getCurrentConfig, findPageStyle and findFirstPagePath read the list
 * picked by the same checks. None of this state is synchronized.
 */
package com.teldatro.weex.lib.util;

import android.text.TextUtils;

import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.bean.db.FundWXPageConfig;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;
import com.teldatro.weex.lib.bean.db.PagesStyleBean;
import com.teldatro.weex.lib.miniprogramupdate.update.MiniProgramUpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据不同的 type 设置 rootPath，并保存各环境的小程序页面配置
 */
public final class MiniProgramRegistry {

    /**
     * Concatenated directly with currentAppId and a path, with no separator added here.
     */
    private static String rootPath;
    private static final String STATIC_PREFIX = "/static";

    /**
     * firstPageConfigs holds the develop-type list and secondPageConfigs the trial-type list, as
     * chosen in setPageConfigs; every other type uses defaultPageConfigs.
     */
    private static List<FundWXPageConfig> firstPageConfigs = new ArrayList<>();
    private static List<FundWXPageConfig> secondPageConfigs = new ArrayList<>();

    private static List<FundWXPageConfig> defaultPageConfigs = new ArrayList<>();

    /**
     * app的小程序配置数据存储
     */
    private static List<MiniProgramEntity> miniProgramEntities = new ArrayList<>();

    private static String currentAppId;

    /**
     * 小程序环境
     */
    private static int currentType;

    public static void setRootPath(String rootPath) {
        MiniProgramRegistry.rootPath = rootPath;
    }

    public static int getCurrentType() {
        return currentType;
    }

    public static void setCurrentType(int currentType) {
        MiniProgramRegistry.currentType = currentType;
    }

    /**
     * 查找程序集，根据appid找到对应小程序的数据
     *
     * @param appId
     * @return entity
     */
    public static MiniProgramEntity findMiniProgram(String appId) {
        // Linear scan returning the first entity whose appId equals the argument. It calls equals
        // on each entity's appId, so stored entities need non-null appIds; a null argument just
        // matches nothing.
        for (MiniProgramEntity entity : miniProgramEntities) {
            if (entity.getAppId().equals(appId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 根据 type 设置 rootPath，appId 非空时设为当前 appId
     *
     * @param type
     * @param appId
     */
    public static void switchType(int type, String appId) {
        // A null or empty appId keeps the previous currentAppId, but rootPath is replaced on every
        // call.
        if (!TextUtils.isEmpty(appId)) {
            MiniProgramRegistry.setCurrentAppId(appId);
        }
        MiniProgramRegistry.setRootPath(MiniProgramUpdateManager.typeToPath(type));
    }


    public static void setMiniProgramEntities(List<MiniProgramEntity> miniProgramEntities) {
        // A null list is ignored. Otherwise the contents are copied into the registry's own list,
        // so later changes to the argument list are not seen.
        if (miniProgramEntities != null) {
            MiniProgramRegistry.miniProgramEntities.clear();
            MiniProgramRegistry.miniProgramEntities.addAll(miniProgramEntities);
        }
    }

    public static void setCurrentAppId(String currentAppId) {
        MiniProgramRegistry.currentAppId = currentAppId;
    }

    public static String getCurrentAppId() {
        return currentAppId;
    }

    /**
     * 判断是否是静态资源，即以 /static 开头（区分大小写）
     *
     * @param path
     * @return
     */
    public static boolean isStaticPath(String path) {
        // path must be non-null; the check is case-sensitive, so "/Static/a.png" is not static.
        return path.startsWith(STATIC_PREFIX);
    }

    /**
     * 拼接 rootPath、当前 appId 与 path
     *
     * @param path
     * @return
     */
    public static String toAbsolutePath(String path) {
        // For example, with rootPath "/data/mp/", currentAppId "app1" and path "/pages/home?x=1",
        // the result is "/data/mp/app1/pages/home?x=1", with the query string kept as is.
        if (!TextUtils.isEmpty(path) && path.contains("?")) {
            int index = path.indexOf("?");

            StringBuilder builder = new StringBuilder(path);
            builder.insert(index, "");

            return rootPath + currentAppId + builder.toString();
        } else {
            return rootPath + currentAppId + path + "";
        }
    }

    /**
     * 对于外部传入的 path 如果是以静态具体路径则使用当前路径
     *
     * @param path
     * @return
     */
    public static String resolveStaticPath(String path) {
        // Non-static paths such as "/pages/a" are returned unchanged.
        if (path.startsWith(STATIC_PREFIX)) {
            return rootPath + currentAppId + path;
        }
        return path;
    }

    /**
     * 返回 file:// + 具体路径
     *
     * @param path
     * @return
     */
    public static String toFileUrl(String path) {
        return "file://" + resolveStaticPath(path);
    }

    /**
     * 如果是静态资源，需要拼上当前资源路径
     *
     * @param path
     * @return
     */
    public static String toRootedStaticPath(String path) {
        // Yields the same result as resolveStaticPath for every input.
        if (path.startsWith(STATIC_PREFIX)) {
            return rootPath + currentAppId + path;
        }
        return path;
    }

    /**
     * 设置pageConfigList
     *
     */
    public static void setPageConfigs(List<FundWXPageConfig> configs, int type) {
        // Stores the caller's list reference itself, not a copy. A null list is allowed, and
        // getCurrentConfig and findPageStyle then return null.
        if (EnvTypeUtil.isDevelopCode(type)) {
            firstPageConfigs = configs;
        } else if (EnvTypeUtil.isTrialCode(type)) {
            secondPageConfigs = configs;
        } else {
            defaultPageConfigs = configs;
        }

        FundLog.i("@miniUpdate -- type = " + typeLabel(type) + " -- pageConfigList = " + configs);
    }

    /**
     * 拿到当前的配置信息，通过 appId 返回当前config信息
     *
     * @return
     */
    public static FundWXPageConfig getCurrentConfig(int type) {
        List<FundWXPageConfig> configs;
        if (EnvTypeUtil.isDevelopCode(type)) {
            configs = firstPageConfigs;
        } else if (EnvTypeUtil.isTrialCode(type)) {
            configs = secondPageConfigs;
        } else {
            configs = defaultPageConfigs;
        }

        // Returns null when the selected list is null or empty, or when no current appId is set.
        if (configs == null || configs.size() == 0 || TextUtils.isEmpty(currentAppId)) {
            return null;
        }

        for (int i = 0; i < configs.size(); i++) {
            // Returns the first config whose appId equals currentAppId.
            if (configs.get(i).getAppId().equals(currentAppId)) {
                return configs.get(i);
            }
        }
        return null;
    }

    /**
     * 通过传递的 FundWXPageConfig 和 pageName，返回匹配的 PagesStyleBean
     *
     */
    public static PagesStyleBean findPageStyle(FundWXPageConfig config, String pageName, int type) {
        List<FundWXPageConfig> configs;
        if (EnvTypeUtil.isDevelopCode(type)) {
            configs = firstPageConfigs;
        } else if (EnvTypeUtil.isTrialCode(type)) {
            configs = secondPageConfigs;
        } else {
            configs = defaultPageConfigs;
        }

        // The selected list only gates the lookup; the search itself runs over the pages of the
        // config passed in.
        if (configs == null || configs.size() == 0 || config == null) {
            return null;
        }

        // Strips the query so that "pages/home?id=3" becomes "pages/home" before the exact path
        // comparison.
        if (pageName.contains("?")) {
            pageName = pageName.substring(0, pageName.indexOf("?"));
        }



        // Returns the style of the first page whose path matches exactly.
        for (int i = 0; i < config.getPages().size(); i++) {
            if (config.getPages().get(i).getPath().equals(pageName)) {
                return config.getPages().get(i).getStyle();
            }
        }


        return null;
    }

    /**
     * 通过 appId 寻找指定的 app 下面的第一个 page
     *
     * @param appId
     * @return 第一个 page
     */
    public static String findFirstPagePath(String appId, int type) {

        List<FundWXPageConfig> configs;
        if (EnvTypeUtil.isDevelopCode(type)) {
            configs = firstPageConfigs;
        } else if (EnvTypeUtil.isTrialCode(type)) {
            configs = secondPageConfigs;
        } else {
            configs = defaultPageConfigs;
        }

        // The selected list must be non-null here. The first config whose appId matches must hold
        // at least one page, since its first page's path is returned.
        for (FundWXPageConfig config : configs) {
            if (config.getAppId().equals(appId)) {
                return config.getPages().get(0).getPath();
            }
        }
        return null;
    }

    private static String typeLabel(int type) {
        if (type == 1) {
            return "";
        } else if (type == 2) {
            return "";
        } else {
            return "";
        }
    }

}
