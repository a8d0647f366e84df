/*
 * Brings the stored K-line configuration up to the current layout and moves settings out of older
 * storage. migrate() loads the config from KLineConfigHolder and edits that one object in place,
 * so that certain indicator names are in its index list and its index map, and writes it back if
 * anything changed. It then checks the last version code. At or above a threshold it only clears
 * the MA store. Below it, it copies the legacy adjustment type, the legacy indicator index and the
 * MA settings into the same object, deletes each source after copying, and writes the object
 * again. Any exception stops all remaining steps.
 */
package com.elveza.android.kline.config;

import android.content.Context;

import com.elveza.android.ma.MaSettingData;
import com.elveza.android.ma.MaSettingStore;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.AppContext;

/**
 * kline使用的配置的迁移工具类
 */

public class IndexConfigMigrator {
    //复权相关
    private static final String FUQUAN_SHARE_KEY = "fuquan_share_key";

    /**
     * True once the legacy adjustment preference has been written; migrate() uses this to decide
     * whether there is anything to copy.
     */
    private static boolean hasFuquanShareKey() {
        return PrefUtil.contains(FUQUAN_SHARE_KEY);
    }

    /**
     * Deleting the key after copying makes hasFuquanShareKey() false on later runs, so the value
     * is copied only once.
     */
    private static void clearFuquanShareKey() {
        PrefUtil.remove(FUQUAN_SHARE_KEY);
    }

    /**
     * The stored int is converted with FuquanType.toSynonym; when the key is absent, the default
     * is QIAN_FUQUAN's value, so that type is returned.
     */
    private static FuquanType readFuquanType() {
        return FuquanType.toSynonym(PrefUtil.getInt(FUQUAN_SHARE_KEY,
                FuquanType.QIAN_FUQUAN.toValue().shortValue()));
    }

    //指标相关
    private static final String INDEX_SHARE_KEY = "index_share_key";

    private static boolean hasIndexShareKey() {
        return PrefUtil.contains(INDEX_SHARE_KEY);
    }

    private static void clearIndexShareKey() {
        PrefUtil.remove(INDEX_SHARE_KEY);
    }

    private static String readIndexName() {
        // An absent key reads as 0.
        int index = PrefUtil.getInt(INDEX_SHARE_KEY, 0);
        String name = "";
        // Maps the old integer position to an indicator name: for example 1 gives MACD, 4 gives
        // BOLL, 5 EXPMA, 7 BIAS and 13 TRIX. Any value with no case, such as a negative number or
        // 23, leaves name at its initial value.
        switch (index) {
            case 0:
                name = "";
                break;
            case 1:
                name = "MACD";
                break;
            case 2:
                name = "";
                break;
            case 3:
                name = "";
                break;
            case 4:
                name = "BOLL";
                break;
            case 5:
                name = "EXPMA";
                break;
            case 6:
                name = "";
                break;
            case 7:
                name = "BIAS";
                break;
            case 8:
                name = "";
                break;
            case 9:
                name = "";
                break;
            case 10:
                name = "";
                break;
            case 11:
                name = "";
                break;
            case 12:
                name = "";
                break;
            case 13:
                name = "TRIX";
                break;
            case 14:
                name = "";
                break;
            case 15:
                name = "";
                break;
            case 16:
                name = "";
                break;
            case 17:
                name = "";
                break;
            case 18:
                name = "";
                break;
            case 19:
                name = "";
                break;
            case 20:
                name = "";
                break;
            case 21:
                name = "";
                break;
            case 22:
                name = "";
                break;
        }
        return name;
    }

    //MA线相关
    private static boolean hasMaSettings() {
        // Any entry in the private "ma_file" preference file counts as existing MA settings; an
        // empty file means there is nothing to move.
        return !AppContext.get().getSharedPreferences("ma_file", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    /**
     * 迁移
     */
    public static void migrate() {

        try {
            boolean needSave = false;
            // The holder returns the current config. Every step below changes this object, and
            // nothing is written until update() is called.
            KLineConfigData data = KLineConfigHolder.config.get();
            boolean needReset = false;
            // Each block below has the same shape: it removes or adds one indicator name in the
            // ordered index list, then makes the index map agree by removing or creating its
            // IndexData, and sets needReset on any change. The order of the blocks matters,
            // because later inserts find their position with indexOf on names placed earlier.
            if (data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().remove(index);
                needReset = true;
            }
            if (data.getIndexMap().get("") != null) {
                data.getIndexMap().remove("");
                needReset = true;
            }
            if (!data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                // When the neighbour is not in the list, indexOf returns -1 and -1 + 1 puts the
                // new name at position 0. Otherwise the name lands right after the neighbour; a
                // neighbour at 3 gives insertion at 4.
                data.getIndexList().add(index + 1, "");
                needReset = true;
            }
            if (data.getIndexMap().get("") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                data.getIndexMap().put(mData.indexName, mData);
                needReset = true;
            }


            if (!data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().add(index + 1, "");
                needReset = true;
            }
            if (data.getIndexMap().get("") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                // Default periods come from IndexParamTable; a name with no table entry, or with
                // an empty one, yields an empty array.
                indexPara.otherPara = IndexParamTable.getPeriods(mData.indexName);
                // The same IndexPara object is passed for all twelve cycles, from one minute up to
                // a year, rather than a new one per cycle.
                mData.indexPara.put(KlineCycleType.MIN1, indexPara);
                mData.indexPara.put(KlineCycleType.MIN5, indexPara);
                mData.indexPara.put(KlineCycleType.MIN15, indexPara);
                mData.indexPara.put(KlineCycleType.MIN30, indexPara);
                mData.indexPara.put(KlineCycleType.MIN60, indexPara);
                mData.indexPara.put(KlineCycleType.MIN120, indexPara);
                mData.indexPara.put(KlineCycleType.DAY, indexPara);
                mData.indexPara.put(KlineCycleType.WEEK, indexPara);
                mData.indexPara.put(KlineCycleType.MONTH, indexPara);
                mData.indexPara.put(KlineCycleType.SEASON, indexPara);
                mData.indexPara.put(KlineCycleType.HALFYEAR, indexPara);
                mData.indexPara.put(KlineCycleType.YEAR, indexPara);
                data.getIndexMap().put(mData.indexName, mData);


                needReset = true;
            }


            // LON is placed after the entry found by indexOf, or at the front when that entry is
            // absent.
            if (!data.getIndexList().contains("LON")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().add(index + 1, "LON");
                needReset = true;
            }
            if (data.getIndexMap().get("LON") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                indexPara.otherPara = IndexParamTable.getPeriods(mData.indexName);
                mData.indexPara.put(KlineCycleType.MIN1, indexPara);
                mData.indexPara.put(KlineCycleType.MIN5, indexPara);
                mData.indexPara.put(KlineCycleType.MIN15, indexPara);
                mData.indexPara.put(KlineCycleType.MIN30, indexPara);
                mData.indexPara.put(KlineCycleType.MIN60, indexPara);
                mData.indexPara.put(KlineCycleType.MIN120, indexPara);
                mData.indexPara.put(KlineCycleType.DAY, indexPara);
                mData.indexPara.put(KlineCycleType.WEEK, indexPara);
                mData.indexPara.put(KlineCycleType.MONTH, indexPara);
                mData.indexPara.put(KlineCycleType.SEASON, indexPara);
                mData.indexPara.put(KlineCycleType.HALFYEAR, indexPara);
                mData.indexPara.put(KlineCycleType.YEAR, indexPara);
                data.getIndexMap().put(mData.indexName, mData);
                needReset = true;
            }


            if (!data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().add(index + 1, "");
                needReset = true;
            }
            if (data.getIndexMap().get("") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                data.getIndexMap().put(mData.indexName, mData);
                needReset = true;
            }


            if (!data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().add(index + 1, "");
                needReset = true;
            }
            if (data.getIndexMap().get("") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                data.getIndexMap().put(mData.indexName, mData);
                needReset = true;
            }

            if (!data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                // Unlike the other inserts, this one places the name before its neighbour, so the
                // neighbour must already be present. A missing neighbour gives indexOf -1, add(-1,
                // ...) throws IndexOutOfBoundsException, and the catch at the end skips every
                // later step.
                data.getIndexList().add(index, "");
                needReset = true;
            }
            if (data.getIndexMap().get("") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                data.getIndexMap().put(mData.indexName, mData);
                needReset = true;
            }

            if (data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().remove(index);
                needReset = true;
            }
            if (data.getIndexMap().get("") != null) {
                data.getIndexMap().remove("");
                needReset = true;
            }

            if (!data.getIndexList().contains("")) {
                int index = data.getIndexList().indexOf("");
                data.getIndexList().add(index + 1, "");
                needReset = true;
            }
            if (data.getIndexMap().get("") == null) {
                IndexData mData = new IndexData();
                mData.indexName = "";
                data.getIndexMap().put(mData.indexName, mData);
                needReset = true;
            }

            // Converts the old boolean for a second indicator into the count field. When the flag
            // is set, the count becomes 2 and the flag is cleared, so this step runs only once.
            if (data.isShowSecondIndex()) {
                data.setIndexTypeCount(2);
                data.setShowSecondIndex(false);
                needReset = true;
            }

            // Structural changes are written here, before the version check, so they persist even
            // when the legacy branch is skipped or later throws.
            if (needReset) {
                KLineConfigHolder.config.update(data);
            }

            //按上次的版本号决定是否迁移旧配置
            if (KLineConfigHolder.config.getLastVersionCode() >= 6009000) {
                // At or above the version threshold, no legacy values are read; the MA store is
                // only cleared.
                MaSettingStore.clear();
            } else {
                //迁移旧版本的配置
                if (hasFuquanShareKey()) {
                    // The legacy adjustment type overwrites the one already in the config.
                    data.setFuquan(readFuquanType());
                    needSave = true;
                    clearFuquanShareKey();
                }
                if (hasIndexShareKey()) {
                    //主图指标
                    data.setIndexType(1, "", readIndexName());
                    // Each call stores the name that readIndexName() maps from the old integer
                    // into slot 1 under the given key. The old key is read again for each call and
                    // deleted only after the last one.
                    data.setIndexType(1, "", readIndexName());
                    data.setIndexType(1, "", readIndexName());
                    data.setIndexType(1, "others", readIndexName());
                    needSave = true;
                    clearIndexShareKey();
                }

                if (hasMaSettings()) {
                    //如果ma配置存在，将其迁移进KLine

                    IndexData mData = data.getIndexMap().get("");
                    // mData comes from the map just above and depends on the entry added by the
                    // earlier steps; a null there makes the puts below throw, which ends the
                    // migration in the catch.
                    IndexData.IndexPara maIndexPara = new IndexData.IndexPara();
                    // The nine cycles from MIN1 through MONTH get their MA parameters loaded from
                    // the old store and converted with toMaSettingData, each in its own new
                    // IndexPara.
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MIN1));
                    mData.indexPara.put(KlineCycleType.MIN1, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MIN5));
                    mData.indexPara.put(KlineCycleType.MIN5, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MIN15));
                    mData.indexPara.put(KlineCycleType.MIN15, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MIN30));
                    mData.indexPara.put(KlineCycleType.MIN30, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MIN60));
                    mData.indexPara.put(KlineCycleType.MIN60, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MIN120));
                    mData.indexPara.put(KlineCycleType.MIN120, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.DAY));
                    mData.indexPara.put(KlineCycleType.DAY, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.WEEK));
                    mData.indexPara.put(KlineCycleType.WEEK, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = MaSettingStore.toMaSettingData(MaSettingStore.loadSetting(KlineCycleType.MONTH));
                    mData.indexPara.put(KlineCycleType.MONTH, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    // SEASON, HALFYEAR and YEAR are not loaded from the old store; each gets a new
                    // MaSettingData built from MIN1's cycle value.
                    maIndexPara.maPara = new MaSettingData(KlineCycleType.MIN1.toValue().shortValue());
                    mData.indexPara.put(KlineCycleType.SEASON, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = new MaSettingData(KlineCycleType.MIN1.toValue().shortValue());
                    mData.indexPara.put(KlineCycleType.HALFYEAR, maIndexPara);
                    maIndexPara = new IndexData.IndexPara();
                    maIndexPara.maPara = new MaSettingData(KlineCycleType.MIN1.toValue().shortValue());
                    mData.indexPara.put(KlineCycleType.YEAR, maIndexPara);

                    needSave = true;
                    // The old MA store is cleared only after all twelve cycles have been copied.
                    MaSettingStore.clear();
                }

                // needSave tracks only the legacy steps. update() writes the whole object, so the
                // structural changes made above are written again too.
                if (needSave) {
                    KLineConfigHolder.config.update(data);
                }

            }
        } catch (Exception e) {
            // Any failure is only printed and the steps after it are skipped. Changes already made
            // to the object are kept only if an update() above has run.
            e.printStackTrace();

        }


    }


}
