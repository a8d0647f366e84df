/*
 * Builds a P5068 socket request for a given set of stock codes and turns each successful response
 * into a map from code to HQData, which is handed to the caller's callback. The four public
 * methods differ only in whether the job is bound to a Fragment or an Activity and whether
 * turnover is requested. All of them go through buildHQDataRequest, which fills the request map,
 * chooses the field list and attaches the response parser. The built job has looping enabled, a
 * 10-second timeout and the MarketSessionLife.running session life.
 */
package com.elveza.android.stockpick.e;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.service.bean.HQData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情数据获取工具类
 */
public class HQDataFetcher {

    /**
     * 行情数据加载回调
     */
    public interface HQDataCallback {
        /**
         * Receives a new map built from one response and keyed by stock code; it is not invoked
         * when the response is null.
         */
        void onDataLoaded(Map<String, HQData> hqDataMap);
    }

    /**
     * 为Fragment获取行情数据
     * @param fragment 宿主Fragment
     * @param sessionKey 请求名前缀
     * @param codeArray 股票代码数组
     * @param callback 数据回调
     * @return Job实例
     */
    public static Job fetchHQDataForFragment(Fragment fragment, String sessionKey, String[] codeArray, HQDataCallback callback) {
        // Passes includeExtra as false, so turnover is not requested and every HQData in the
        // callback map holds 0 for it.
        return fetchHQDataForFragmentWithExtra(fragment, sessionKey, codeArray, false, callback);
    }

    /**
     * 为Activity获取行情数据
     * @param activity 宿主Activity
     * @param sessionKey 请求名前缀
     * @param codeArray 股票代码数组
     * @param callback 数据回调
     * @return Job实例
     */
    public static Job fetchHQDataForActivity(Activity activity, String sessionKey, String[] codeArray, HQDataCallback callback) {
        // Activity counterpart of the Fragment entry point, also with includeExtra fixed to false.
        return fetchHQDataForActivityWithExtra(activity, sessionKey, codeArray, false, callback);
    }

    /**
     * 为Fragment获取行情数据（可带扩展字段）
     * @param fragment 宿主Fragment
     * @param sessionKey 请求名前缀
     * @param codeArray 股票代码数组
     * @param includeExtra 是否包含扩展字段
     * @param callback 数据回调
     * @return Job实例
     */
    public static Job fetchHQDataForFragmentWithExtra(Fragment fragment, String sessionKey, String[] codeArray, boolean includeExtra, HQDataCallback callback) {
        // The shared builder is bound to the Fragment before build, so the lifecycle owner given
        // to SocketJobBuilder is the only difference from the Activity path.
        return buildHQDataRequest(sessionKey, codeArray, includeExtra, callback)
            .bindFragment(fragment)
            .build();
    }

    /**
     * 为Activity获取行情数据（可带扩展字段）
     * @param activity 宿主Activity
     * @param sessionKey 请求名前缀
     * @param codeArray 股票代码数组
     * @param includeExtra 是否包含扩展字段
     * @param callback 数据回调
     * @return Job实例
     */
    public static Job fetchHQDataForActivityWithExtra(Activity activity, String sessionKey, String[] codeArray, boolean includeExtra, HQDataCallback callback) {
        return buildHQDataRequest(sessionKey, codeArray, includeExtra, callback)
            .bindActivity(activity)
            .build();
    }

    /**
     * 构建行情数据请求
     * @param sessionKey 请求名前缀
     * @param codeArray 股票代码数组
     * @param includeExtra 是否包含扩展字段
     * @param callback 数据回调
     * @return SocketJobBuilder构建器
     */
    private static SocketJobBuilder buildHQDataRequest(String sessionKey, String[] codeArray,
                                                       final boolean includeExtra, final HQDataCallback callback) {
        // Every request parameter is fixed except the count and the codes: type, flag, sort field
        // and start index are zero, and sorting is descending.
        DataMap dataMap = new DataMap();
        dataMap.put(P5068Protocol.REQUEST_TYPE, 0);
        dataMap.put(P5068Protocol.REQUEST_FLAG, 0);
        dataMap.put(P5068Protocol.STOCK_TYPE, StockType.T0_ZI_XUAN);
        dataMap.put(P5068Protocol.SORT_FIELD, (short) 0);
        dataMap.put(P5068Protocol.SORT_TYPE, SortType.DESC);
        dataMap.put(P5068Protocol.START_INDEX, (short) 0);
        // The count equals the number of codes, cast to short, so an array longer than 32767
        // wraps, and a null array throws a NullPointerException here.
        dataMap.put(P5068Protocol.REQUEST_COUNT, (short) codeArray.length);

        // 根据是否需要扩展字段构建字段列表
        Packet2[] fields = includeExtra
            ? new Packet2[]{P5068Protocol.CODE, P5068Protocol.NAME, P5068Protocol.NEW_PRICE, P5068Protocol.RISE_FALL, P5068Protocol.TURNOVER}
            : new Packet2[]{P5068Protocol.CODE, P5068Protocol.NAME, P5068Protocol.NEW_PRICE, P5068Protocol.RISE_FALL};
        // Fields are code, name, newest price and rise/fall, with TURNOVER appended only when
        // includeExtra is true; the parser below reads TURNOVER only under that same flag.
        dataMap.put(P5068Protocol.REQUEST_FIELDS, fields);

        dataMap.put(P5068Protocol.CODES, codeArray);

        // The request name is the session key plus a fixed suffix, so a key of "pick" gives
        // "pick_P5068".
        return SocketJobBuilder.create(new P5068Protocol(), sessionKey + "_P5068")
                .setRequestParam(dataMap)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // If the response is null, the callback returns without notifying the
                        // caller.
                        DataMap responseData = job.getResponse();
                        if (responseData != null) {
                            List<DataMap> items = responseData.get(P5068Protocol.STOCK_LIST);
                            Map<String, HQData> hqDataMap = new HashMap<>();
                            // Each stock item becomes one map entry, and if two items share a
                            // code, HashMap.put lets the later item replace the earlier one.
                            for (DataMap item : items) {
                                String code = item.get(P5068Protocol.CODE);
                                int newPrice = item.get(P5068Protocol.NEW_PRICE).intValue();
                                short riseFall = item.get(P5068Protocol.RISE_FALL).shortValue();
                                // Turnover is read only when it was requested; otherwise 0 is
                                // stored, so HQData always gets three values.
                                int turnover = includeExtra ? item.get(P5068Protocol.TURNOVER).intValue() : 0;
                                HQData hqData = new HQData(newPrice, riseFall, turnover);
                                hqDataMap.put(code, hqData);
                            }
                            // A null callback is tolerated, but the map is still built first.
                            if (callback != null) {
                                callback.onDataLoaded(hqDataMap);
                            }
                        }
                    }
                })
                .enableLooping()
                .setTimeoutMillis(10000L)
                .setSessionLife(MarketSessionLife.running);
    }
}
