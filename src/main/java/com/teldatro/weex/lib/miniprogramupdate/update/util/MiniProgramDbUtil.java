/*
 * Static pass-throughs to the shared MiniProgramDbManager instance for inserting, updating,
 * listing, looking up and clearing mini program records. No method adds logic of its own, so
 * return values, nulls and failures come straight from the manager.
 */
package com.teldatro.weex.lib.miniprogramupdate.update.util;

import com.teldatro.weex.lib.bean.db.MiniProgramEntity;
import com.teldatro.weex.lib.miniprogramupdate.database.MiniProgramDbManager;

import java.util.List;

public class MiniProgramDbUtil {

    public static long insertMiniProgram(MiniProgramEntity entities,int type) {
        return MiniProgramDbManager.getInstance().insertMiniProgramEntity(entities,type);
    }

    public static void updateMiniProgram(MiniProgramEntity entity, int type) {
        MiniProgramDbManager.getInstance().updateMiniProgramEntity(entity, type);
    }

    public static List<MiniProgramEntity> getMiniProgram() {
        return MiniProgramDbManager.getInstance().getAllMiniProgramEnties();
    }

    /**
     * Both appId and type are handed to the manager together as the lookup key.
     */
    public static MiniProgramEntity getMiniProgramById(String appId,int type) {
        return MiniProgramDbManager.getInstance().getMiniProgramEntityByAppId(appId, type);
    }

    public static void clearMiniProgramDb() {
        MiniProgramDbManager.getInstance().clearMiniProgram();
    }

}
