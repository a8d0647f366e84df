/*
 * Builds looping socket jobs that fetch quotes for a list of stock codes. On each success they
 * turn every result row into an HQData holding the display code, name, flags, formatted price and
 * colour resource, put it in a map keyed by code and pass the map to a listener. One builder uses
 * Protocol5059 and the other uses SortedListProtocol. Both tie the job to the fragment's lifecycle
 * and to a market-session life, which for the sorted-list job is derived from the markets the
 * codes belong to. Both return null for a null or empty list, so callers must check before using
 * the job.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.util;

import android.support.v4.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.HQData;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.Protocol5059;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.stock.util.StockCodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqHQUtil {

    /**
     * Called with a new map on each successful response; its keys are the codes as the server
     * returned them.
     */
    public interface OnPriceChangeResponseListener {
        public void onResponse(Map<String, HQData> mHqData);
    }



    public static Job createLinuxHqRequest(final Fragment fragment, List<String> mCodes, final OnPriceChangeResponseListener listener) {
        // A null or empty code list builds nothing and falls through to return null.
        if (mCodes != null && mCodes.size() > 0) {

            int count = mCodes.size();
            DataMap requestParam = new DataMap();
            // The array and the count come from the same size, so the request covers exactly the
            // listed codes, starting at position 0.
            requestParam.put(Protocol5059.REQ_CODES, mCodes.toArray(new String[count]));
            requestParam.put(Protocol5059.REQ_COUNT, Integer.valueOf(count));
            requestParam.put(Protocol5059.REQ_TYPE, RequestType.T3_SELF_STOCK);
            requestParam.put(Protocol5059.REQ_BLOCK_ID, Integer.valueOf(0));
            requestParam.put(Protocol5059.REQ_START_POSITION, Integer.valueOf(0));
            requestParam.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
            requestParam.put(Protocol5059.REQ_SORT_FIELD, Short.valueOf((short) 0));
            requestParam.put(Protocol5059.REQ_SORT_ORDER, SortType.DESC);
            // Only these fields are requested, and each is read back below, so a field added here
            // also needs a matching read in the success callback.
            Packet2[] requestFields = new Packet2[]{
                    Protocol5059.CODE,
                    Protocol5059.NAME,
                    Protocol5059.DELISTED_FLAG,
                    Protocol5059.SUSPENDED_FLAG,
                    Protocol5059.DECIMAL,
                    Protocol5059.NEW_PRICE,
                    Protocol5059.CLOSE_PRICE};
            requestParam.put(Protocol5059.REQ_FIELDS,requestFields);



            // The job name is the fragment's canonical class name plus a fixed suffix, so each
            // fragment class gets one distinct name for this request.
            String jobName = fragment.getClass().getCanonicalName() + "_" + "Index-P5059";
            return SocketJobBuilder.create(new Protocol5059(), jobName)
                    .setRequestParam(requestParam)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap responseParam = job.getResponse();

                            List<DataMap> list = responseParam.get(Protocol5059.RESP_LIST);

                            Map<String, HQData> map = new HashMap<>();

                            for (DataMap item : list) {
                                String code = getFieldValue(item, Protocol5059.CODE);
                                String name = getFieldValue(item, Protocol5059.NAME);
                                Short bourseFlag = getFieldValue(item, Protocol5059.DELISTED_FLAG);
                                Short suspendedFlag = getFieldValue(item, Protocol5059.SUSPENDED_FLAG);
                                // DECIMAL is unboxed to a primitive here, and the two flags are
                                // compared as numbers below, so every row must carry all three.
                                short decimal = getFieldValue(item, Protocol5059.DECIMAL);
                                Long newValue = getFieldValue(item, Protocol5059.NEW_PRICE);
                                Long closeValue = getFieldValue(item, Protocol5059.CLOSE_PRICE);

                                String displayCode = StockCodeUtil.getDisplayCode(code);
                                // A row counts as delisted only when the flag is exactly 1, while
                                // any non-zero suspended flag counts as suspended.
                                boolean isDelisted = bourseFlag == 1;
                                boolean isSuspended = suspendedFlag != 0;

                                double newPrice = NumberFormatUtil.scaleDouble(newValue, decimal, decimal);
                                double closePrice = NumberFormatUtil.scaleDouble(closeValue, decimal, decimal);

                                // The change stays 0 unless both prices are positive, so a missing
                                // price gives the neutral colour. For example, new 12.34 and close
                                // 12.00 give 0.34 and the up colour, while new 0 gives the equal
                                // colour.
                                double change = 0.0;
                                if (newPrice > 0 && closePrice > 0) {
                                    change = newPrice - closePrice;
                                }
                                String price = getDisplayValue(newPrice, newPrice, decimal, false);
                                int textColor = getTextColor(change);
                                // Although named speed, this holds the formatted close price, and
                                // it fills the same HQData slot that the sorted-list path sets to
                                // "0".
                                String speed = getDisplayValue(closePrice, closePrice, decimal, false);


                                // If a code appears twice in the response, the later row replaces
                                // the earlier entry.
                                map.put(code, new HQData(displayCode, name, isDelisted, isSuspended, speed, price, textColor));
                            }

                            if (listener != null) {
                                listener.onResponse(map);
                            }
                        }
                    })
                    .setRunOnFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            job.getResponse();
                        }
                    })
                    .bindLifecycle(fragment)
                    .bindLifecycle(MarketSessionLife.running)
                    .enableLooping()
                    .build();
        }
        return null;
    }


    /**
     * Sorted-list variant of the same request. The result rows carry no delisted, suspended or
     * close data, and the looping job is bound to a session life computed from the codes rather
     * than a fixed one.
     */
    public static Job createWindowsHqRequest(final Fragment fragment, List<String> mCodes, final OnPriceChangeResponseListener listener) {

        if (mCodes != null && mCodes.size() > 0) {

            int count = mCodes.size();
            DataMap requestParam = new DataMap();
            requestParam.put(SortedListProtocol.protocolFlag, Short.valueOf((short) 0));
            requestParam.put(SortedListProtocol.requestType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T1_ZI_XUAN);
            requestParam.put(SortedListProtocol.sortId, Integer.valueOf((int) 0));
            requestParam.put(SortedListProtocol.startPosition, Integer.valueOf(0));
            requestParam.put(SortedListProtocol.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
            requestParam.put(SortedListProtocol.requestCount, Integer.valueOf(count));
            // The codes are passed as the list itself, not as an array as in the 5059 request.
            requestParam.put(SortedListProtocol.requestData, mCodes);
            Packet2[] requestFields = new Packet2[]{StockDetailFields.CODE,
                    StockDetailFields.NAME,
                    StockDetailFields.NEW_PRICE,
                    StockDetailFields.VOLUME_DECIMAL,
                    StockDetailFields.PRICE_DECIMAL,
                    StockDetailFields.UP_DOWN};
            requestParam.put(SortedListProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(requestFields));

            String jobName = fragment.getClass().getCanonicalName() + "_" + "Index-P5502";

            // The session life is chosen from the markets in the list; see getTimeManagerLife.
            LoopJob.Life time_controller = getTimeManagerLife(mCodes);

            return SocketJobBuilder.create(new SortedListProtocol(), jobName)
                    .setRequestParam(requestParam)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap responseParam = job.getResponse();

                            List<DataMap> list = responseParam.get(SortedListProtocol.tableData);

                            Map<String, HQData> map = new HashMap<>();

                            for (DataMap item : list) {
                                String code = getFieldValue(item, StockDetailFields.CODE);
                                String name = getFieldValue(item, StockDetailFields.NAME);
                                Long newValue = getFieldValue(item, StockDetailFields.NEW_PRICE);
                                short volDecimal = getFieldValue(item, StockDetailFields.VOLUME_DECIMAL);
                                // PRICE_DECIMAL is cast to Short and widened to int so it can be
                                // reassigned for forex below; a row without it throws here.
                                int priceDecimal = ((Short) getFieldValue(item, StockDetailFields.PRICE_DECIMAL)).shortValue();
                                int up_and_down = getFieldValue(item, StockDetailFields.UP_DOWN);

                                String displayCode = StockCodeUtil.getDisplayCode(code);

                                double newPrice = NumberFormatUtil.scaleDouble(newValue, (short) priceDecimal, priceDecimal);
                                // For forex codes the decimal count used for display is recomputed
                                // from the price's magnitude. The scaling above has already used
                                // the server's value, so only the formatting changes.
                                if (StockCodeUtil.isForexMarket(code)) {
                                    priceDecimal = NumberFormatUtil.decimalsForMagnitude(newPrice, priceDecimal);
                                }

                                String price = getDisplayValue(newPrice, newPrice, priceDecimal, false);
                                // The colour follows the sign of the server's UP_DOWN field rather
                                // than a difference computed here.
                                int textColor = getTextColor(up_and_down);

                                // The map key is read straight from the row again. Delisted and
                                // suspended are always false on this path, and the close slot is
                                // the literal "0".
                                map.put(item.get(StockDetailFields.CODE), new HQData(displayCode, name, false, false, "0", price, textColor));
                            }

                            if (listener != null) {
                                listener.onResponse(map);
                            }
                        }
                    })
                    .setRunOnFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            job.getResponse();
                        }
                    })
                    .enableLooping()
                    .bindLifecycle(fragment)
                    .bindLifecycle(time_controller)
                    .build();
        }
        return null;
    }

    /**
     * Maps a sign to a colour resource id: positive gives up red, negative gives down green, and
     * zero gives equal white. NaN fails both comparisons and also gets equal white.
     */
    public static int getTextColor(double value) {
        int textColor = R.color.guba_equal_white;
        if (value > 0) {
            textColor = R.color.guba_up_red;
        } else if (value < 0) {
            textColor = R.color.guba_down_green;
        }
        return textColor;
    }

    /**
     * Returns DASH only when checkValue is at most 0 and displayValue is 0. If checkValue is
     * positive and displayValue is 0, the result is the zero pattern for the decimal count. Any
     * other value is formatted, with "%" appended when isRate is set. For example, (12.34, 12.34,
     * 2, false) formats 12.34, and (0, 0, 2, false) gives DASH. Negative values are still
     * formatted because displayValue is not 0.
     */
    public static String getDisplayValue(double checkValue, double displayValue, int decimalPlaces, boolean isRate) {
        String priceStr;
        if (checkValue > 0 || displayValue != 0) {
            if (displayValue == 0) {
                priceStr = NumberFormatUtil.zeroPattern(decimalPlaces);
            } else {
                priceStr = NumberFormatUtil.formatDecimalPattern(displayValue, decimalPlaces);
            }
            if (isRate) {
                priceStr = priceStr + "%";
            }
        } else {
            priceStr = NumberFormatUtil.DASH;
        }
        return priceStr;
    }


    /**
     * If the map lookup throws, this logs the key and exception and returns null, so callers get
     * null for a field that cannot be read.
     */
    private static   <V> V getFieldValue(DataMap dataMap, DataKey<V> key) {
        V value = null;
        try {
            value = dataMap.get(key);
        } catch (Exception e) {
            Logger2.e("SelfStockHelp", " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

    /**
     * mCodes must be non-null because its size is read directly, and blank codes are skipped. An
     * index or other-market code returns allDay at once. All other codes only set a flag per
     * market, and a list that matches nothing keeps allDay.
     */
    public static LoopJob.Life getTimeManagerLife(List<String> mCodes) {
        LoopJob.Life life = MarketSessionLife.allDay;
        int count = mCodes.size();
        boolean hasDomesticStock = false;
        boolean hasHkStock = false;
        boolean hasUsStock = false;
        for (int i = 0; i < count; i++) {
            String code = mCodes.get(i);
            if (!StringUtil.isBlank(code)) {
                if (StockCodeUtil.isIndexCode(code) || StockCodeUtil.isOtherMarketCode(code)) {
                    //指数 或者商品
                    return MarketSessionLife.allDay;
                } else if (StockCodeUtil.isUsStock(code) || StockCodeUtil.isUsBlock(code)) {
                    //美股
                    hasUsStock = true;
                } else if (StockCodeUtil.isHkCode(code) || StockCodeUtil.isHkBlock(code)) {
                    //港股
                    hasHkStock = true;
                } else if (StockCodeUtil.isShOrSzStock(code) || StockCodeUtil.isBlockCode(code)
                        || StockCodeUtil.isSoOrFo(code) || StockCodeUtil.isFuturesCode(code)) {
                    //大陆股票
                    hasDomesticStock = true;
                }
            }
        }

        // Combinations are checked from the widest down: all three markets or HK plus US give
        // usaAndHk, domestic plus HK gives hk, and domestic plus US gives usaAndHz. After that
        // come the single markets. For example, one isShOrSzStock code plus one US code sets
        // domestic and US and returns usaAndHz.
        if (hasDomesticStock && hasUsStock && hasHkStock) {
            //国内+美股+港股
            life = MarketSessionLife.usaAndHk;
        } else if (hasDomesticStock && hasHkStock) {
            // 国内+港股
            life = MarketSessionLife.hk;
        } else if (hasDomesticStock && hasUsStock) {
            //国内+美股
            life = MarketSessionLife.usaAndHz;
        } else if (hasHkStock && hasUsStock) {
            //港股+美股
            life = MarketSessionLife.usaAndHk;
        } else if (hasDomesticStock) {
            //大陆
            life = MarketSessionLife.commRunning;
        } else if (hasUsStock) {
            //美股
            life = MarketSessionLife.nyse;
        } else if (hasHkStock) {
            //港股
            life = MarketSessionLife.hk;
        }
        return life;
    }


}
