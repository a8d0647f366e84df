/*
 * Reads the page configuration rows of one type from the mini program database and publishes them
 * to MiniProgramRegistry as FundWXPageConfig objects. updateSdkPageConfig moves the database read
 * and the registry update off the Android main thread when it is called there, and otherwise runs
 * both on the caller's thread. A null or empty result leaves the registry as it was.
 */
package com.teldatro.weex.lib.miniprogramupdate.update.util;

import android.os.Looper;

import com.teldatro.weex.lib.bean.db.FundWXPageConfig;
import com.teldatro.weex.lib.bean.db.MiniPagesEntity;
import com.teldatro.weex.lib.extend.thread.WXThreadFactory;
import com.teldatro.weex.lib.miniprogramupdate.database.MiniProgramDbManager;
import com.teldatro.weex.lib.util.MiniProgramRegistry;

import java.util.ArrayList;
import java.util.List;

public class PageConfigDbUtil {

    public static long insertPagesConfig(MiniPagesEntity entity,int type) {
        return MiniProgramDbManager.getInstance().insertMiniPagesEntity(entity, type);
    }


    public static List<MiniPagesEntity> getPagesConfigFromDb(int type) {
        return MiniProgramDbManager.getInstance().getAllMiniPagesEntities(type);
    }

    public static void updateSdkPageConfig(final int type) {
        // On the main thread, the read and the registry update run on a new thread from
        // WXThreadFactory, so this call returns before the registry changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            WXThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    updateFPPagesConfig(getPagesConfigFromDb(type), type);
                }
            });
        } else {
            updateFPPagesConfig(getPagesConfigFromDb(type), type);
        }
    }

    private static void updateFPPagesConfig(List<MiniPagesEntity> pagesConfigs, int type) {
        // An early return here means setPageConfigs is never called, so the registry keeps
        // whatever it held for this type.
        if (pagesConfigs == null || pagesConfigs.size() == 0) {
            return;
        }

        List<FundWXPageConfig> fpFundWXPageConfigs = new ArrayList<>();
        for (int i =0 ; i < pagesConfigs.size(); i++) {
            MiniPagesEntity miniPagesConfig = pagesConfigs.get(i);
            // Each row maps one to one onto a FundWXPageConfig built from its appId, pages and
            // global style, keeping the list order.
            FundWXPageConfig fundWXPageConfig = new FundWXPageConfig(miniPagesConfig.getAppId(), miniPagesConfig.getPages(), miniPagesConfig.getGlobalStyle());
            fpFundWXPageConfigs.add(fundWXPageConfig);
        }

        MiniProgramRegistry.setPageConfigs(fpFundWXPageConfigs,type);
    }
}
