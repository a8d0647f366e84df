/*
 * Aggregates trade volume by side: a total, buy and sell volumes, a list of big trades and a map
 * from price to a count. Only fields are declared here. The list and map start empty and are
 * filled by callers.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeSummary {

    public BuySellFlag side;
    public long totalVolume; //总和
    public long buyVolume; //买盘量
    public long sellVolume; //卖盘量
    public ArrayList<BigTrade> trades = new ArrayList<>(); //大单列表
    public HashMap<Long, Integer> priceCounts = new HashMap<>(); //同价格档次计数器

    public static class BigTrade { //大单数据定义

        public long price; //价格
        public long volume; //量
        public long amount = 0; //成交额
        /**
         * A new BigTrade starts with amount 0, flagged false and bigFlag NO until a caller sets
         * them.
         */
        public boolean flagged = false; //非逐笔标记
        public BigFlag bigFlag = BigFlag.NO; //大单标志
    }
}
