/*
 * Holds a static table of related-code groups. Each row is an array of RelatedStockBond entries
 * with a code and a numeric type. The table is loaded from the cache at class init and replaced by
 * update(), which fetches a new one over HTTP using the stored md5 version. Whenever a table is
 * loaded or fetched, updateABHInfo turns rows holding at least two of types 1, 2 and 3 into
 * AhbSwitchItem entries for EmOuterXmlManager, unless the legacy-only test flag is set. The
 * lookups read the static field once into a local and scan rows in order, and the first row that
 * contains the code decides the result.
 */
package com.elveza.stock.manager;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.TestConfig;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.util.xml.outer.ahb.AhbSwitchItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RelatedStockBondManager implements Serializable {

    private static final String TAG = "RelatedStockBondManager";
    /**
     * The table is saved under this key with an expiration of 15552000000 ms, which is 180 days.
     */
    private static final String KEY_CACHE_RELATED_STOCK_BOND = "KEY_CACHE_RELATED_STOCK_BOND";

    private static LogFactory.Logger log4j = LogFactory.getLogger(TAG);

    /**
     * Null when nothing is cached. Every lookup treats a null table as "no relation".
     */
    private static RelatedStockBondConfig.RelatedStockBond[][] stockBondTable = CacheManager.forKey(KEY_CACHE_RELATED_STOCK_BOND).get(RelatedStockBondConfig.RelatedStockBond[][].class);

    static {
        // Pushes the switch info from the cached table before any network update arrives.
        updateABHInfo(stockBondTable);
    }

    public static synchronized RelatedStockBondConfig.RelatedStockBond[][] getStockBondTable() {
        return stockBondTable;
    }

    private static synchronized void updateStockBondTable(RelatedStockBondConfig.RelatedStockBond[][] newTable) {
        stockBondTable = newTable;
    }

    /**
     * 根据新的配置信息，更新AHB的快速股票切换表
     */
    private static void updateABHInfo(RelatedStockBondConfig.RelatedStockBond[][] newTable) {
        if (newTable == null) {
            Logger2.debug(TAG, "RelatedStockBond.updateABHInfo(), stockBondTable=null!");
        } else if (TestConfig.onlyUseLegacyABHInAPK.get()) {
            Logger2.debug(TAG, "RelatedStockBond.updateABHInfo(), not updated! onlyUseLegacyABHInAPK=true! stockBondTable.size=" + newTable.length);
        } else {
            List<AhbSwitchItem> newAHBSwitchInfo = new ArrayList<AhbSwitchItem>(168);
            for (int i = 0; i < newTable.length; i++) {
                RelatedStockBondConfig.RelatedStockBond bond[] = newTable[i];
                int hasABHFlag = 0;
                String A = null;
                String H = null;
                String B = null;
                for (int j = 0; j < bond.length; j++) {
                    RelatedStockBondConfig.RelatedStockBond b = bond[j];
                    if (b != null && b.code != null) {
                        if (b.type == 1) { // A
                            A = b.code;
                            hasABHFlag = hasABHFlag | 1;
                        } else if (b.type == 2) { // H
                            H = b.code;
                            hasABHFlag = hasABHFlag | 2;
                        } else if (b.type == 3) { // B
                            B = b.code;
                            hasABHFlag = hasABHFlag | 4;
                        }
                    }
                }
                // Masks 0, 1, 2 and 4 mean at most one of the three kinds and are skipped. Masks
                // 3, 5, 6 and 7 produce an item.
                if (hasABHFlag == 0 || hasABHFlag == 1 || hasABHFlag == 2 || hasABHFlag == 4) { // 没有ABH中的任何一个、只有A、只有H、只有B
                    // not ABH stocks
                } else { //有两只或者三只
                    AhbSwitchItem item = new AhbSwitchItem(A, H, B);
                    newAHBSwitchInfo.add(item);
                }
            }
            Logger2.debug(TAG, "RelatedStockBond.updateABHInfo(), size=" + newAHBSwitchInfo.size());
            // An empty result is not pushed, so a table without pairs leaves the earlier switch
            // info in place.
            if (newAHBSwitchInfo.size() > 0) {
                EmOuterXmlManager.updateAHBSwitchInfo(newAHBSwitchInfo);
            }
        }
    }

    /**
     * Returns the whole matching row, including the queried code. Arrays.asList gives a fixed-size
     * list that writes through to the table row.
     */
    public static List<RelatedStockBondConfig.RelatedStockBond> findRelatedStockBond(final String code) {
        // Reading the field once means a table swapped by update() during the scan does not mix
        // two tables.
        RelatedStockBondConfig.RelatedStockBond[][] bonds = stockBondTable;
        if (bonds == null) {
            return null;
        }
        RelatedStockBondConfig.RelatedStockBond[] bond = null;

        // The labeled break leaves both loops at the first match, so a code listed in several rows
        // only ever gets its first row. A null code never matches.
        outter:
        for (RelatedStockBondConfig.RelatedStockBond[] relatedStockBonds : bonds) {
            for (RelatedStockBondConfig.RelatedStockBond relatedStockBond : relatedStockBonds) {
                if (relatedStockBond != null && relatedStockBond.code != null && relatedStockBond.code.equals(code)) {
                    bond = relatedStockBonds;
                    break outter;
                }
            }
        }
        if (bond != null) {
            return Arrays.asList(bond);
        } else {
            return null;
        }
    }

    /**
     * 返回相关票，去掉自己
     */
    public static List<RelatedStockBondConfig.RelatedStockBond> findRelatedStockBondExcludeMe(final String code) {
        // Drops null entries, entries with a null code, and every entry equal to code. A row
        // holding only the code yields an empty list, not null.
        List<RelatedStockBondConfig.RelatedStockBond> bond = findRelatedStockBond(code);
        if (bond == null) {
            return null;
        }
        List<RelatedStockBondConfig.RelatedStockBond> retBond = new ArrayList<RelatedStockBondConfig.RelatedStockBond>();
        for (RelatedStockBondConfig.RelatedStockBond b : bond) {
            if (b != null && b.code != null && !b.code.equals(code)) {
                retBond.add(b);
            }
        }
        return retBond;
    }

    /**
     * 判断是否是可转债
     */
    public static boolean isKeZhuanZhai(final String code) {
        RelatedStockBondConfig.RelatedStockBond[][] bonds = stockBondTable;
        if (bonds == null) {
            return false;
        }

        for (RelatedStockBondConfig.RelatedStockBond[] relatedStockBonds : bonds) {
            for (RelatedStockBondConfig.RelatedStockBond relatedStockBond : relatedStockBonds) {
                if (relatedStockBond != null && relatedStockBond.code != null && relatedStockBond.code.equals(code)) {
                    if (relatedStockBond.type == 4) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /***
     * 返回相关票，去掉自己，已排序
     * 排序规则：
     * 按照(A, B, 可转债, H)的顺序排序
     */
    public static List<RelatedStockBondConfig.RelatedStockBond> findRelatedStockBondExcludeMeSorted(final String code) {
        // The list sorted here is the ArrayList built by findRelatedStockBondExcludeMe, so the
        // shared table row keeps its order.
        List<RelatedStockBondConfig.RelatedStockBond> bond = findRelatedStockBondExcludeMe(code);
        if (bond == null) {
            return null;
        }
        // 按照(A, B, 可转债, H)的顺序排序
        Collections.sort(bond, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareBonds((RelatedStockBondConfig.RelatedStockBond) lhs, (RelatedStockBondConfig.RelatedStockBond) rhs);
            }

            public int compareBonds(RelatedStockBondConfig.RelatedStockBond lhs, RelatedStockBondConfig.RelatedStockBond rhs) {
                // Ranks stay between 0 and 4, so the subtraction cannot overflow. Collections.sort
                // is stable, so equal ranks keep their table order.
                return getSortRank(lhs) - getSortRank(rhs);
            }

            private int getSortRank(RelatedStockBondConfig.RelatedStockBond bond) {
                int sortValue = 0;
                // Types 1, 3, 4 and 2 get ranks 1 to 4 in that order, and unknown types keep 0 and
                // sort first. For example, types [2, 4, 1] give ranks [4, 3, 1] and sort to 1, 4,
                // 2.
                switch (bond.type) {
                    case 1:
                        sortValue = 1;
                        break;
                    case 2:
                        sortValue = 4;
                        break;
                    case 3:
                        sortValue = 2;
                        break;
                    case 4:
                        sortValue = 3;
                        break;
                }
                return sortValue;
            }
        });
        return bond;
    }

    /**
     * The lock only covers creating and starting the job, not the network work, so two calls can
     * run two fetches.
     */
    public synchronized static void update() {
        Logger2.debug(TAG, "RelatedStockBond.update()..");
        new Job("RelatedStockBondJob") {
            {
                setTag("RelatedStockBondJob");
            }

            @Override
            protected State execute() {
                try {
                    String md5 = RelatedStockBondConfig.md5Version.get();
                    // The stored md5 version goes with the request as the Version parameter.
                    String url = RelatedStockBondConfig.url.get() + "?Version=" + md5;
                    OkHttpClient client = HttpClientFactory.create();
                    Logger2.debug(TAG, "send request for RelatedStockBond, url=" + url);
                    Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .build();
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    if (response == null) {
                        Logger2.error(TAG, "RelatedStockBond, response=null");
                        return State.failed();
                    } else {
                        String responseJson = response.body().string();
                        Logger2.debug(TAG, "RelatedStockBond, responseCode=" + response.code() + " --> " + responseJson);

                        RelatedStockBondConfig.Response respObj = GsonUtil.fromJson(responseJson, RelatedStockBondConfig.Response.class);
                        // A null parse, a status other than 1 and null data all end in a
                        // successful state with the table unchanged. Only exceptions fail the job.
                        if (respObj == null) {
                            Logger2.error(TAG, "RelatedStockBond, json fail! response=null");
                        } else {
                            if (respObj.status != 1) {
                                Logger2.error(TAG, "RelatedStockBond, fail! response.status=" + respObj.status + ", response.message=" + respObj.message);
                            } else {
                                RelatedStockBondConfig.RelatedStockBond[][] newData = respObj.data;
                                if (newData == null) {
                                    Logger2.error(TAG, "RelatedStockBond, stockBondTable=null，need not update!");
                                } else {
                                    // The cache is saved before the version is stored, so if the
                                    // save throws, the old version is kept and the next update
                                    // asks again. The in-memory table and switch info change last.
                                    CacheManager.forKey(KEY_CACHE_RELATED_STOCK_BOND).withExpirationTime(15552000000L).save(newData);
                                    //保存缓存最新的md5
                                    RelatedStockBondConfig.md5Version.update(respObj.version);

                                    Logger2.debug(TAG, "RelatedStockBond, stockBondTable updated! version:" + respObj.version + ", stockBondTable.size()=" + newData.length);
                                    RelatedStockBondManager.updateStockBondTable(newData);
                                    RelatedStockBondManager.updateABHInfo(newData);
                                }
                            }
                        }
                        return State.successful();
                    }
                } catch (Exception e) {
                    Logger2.logException(TAG, e.getMessage(), e);
                    // The failure is logged and rethrown wrapped, so it propagates out of
                    // execute().
                    throw new RuntimeException(e);
                }
            }
        }.start();
    }
}
