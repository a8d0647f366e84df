package com.elveza.stock.selfstock.api;

import android.support.annotation.NonNull;

import com.elveza.connect.RequestHandle;

/**
 * 自选预警接口，上传、查询、取消用户对自选预警功能进行设置
 */
public interface SelfStockWarnApi {

    /**
     * 用户所有自选预警设置
     *
     * @param userCode 用户code
     */
    RequestHandle getStocksConfig(@NonNull String userCode);

    /**
     * 获取用户单市场设置
     *
     * @param userCode   用户code
     * @param marketCode 市场标识
     */
    RequestHandle getStockConfig(@NonNull String userCode, @NonNull String marketCode);


    /**
     * 取消自选预警
     *
     * @param userCode   用户code
     * @param marketCode 市场标识
     * @param stockCode  股票code
     */
    RequestHandle cancelStockConfig(@NonNull String userCode, @NonNull String marketCode, String stockCode);


    /**
     * 设置自选预警
     *
     * @param userCode   用户code
     * @param marketCode 市场标识
     * @param isNotice   是否开启预警
     * @param upValue    涨幅预警
     * @param downValue  跌幅预警
     * @param audio      分时动画音效：0 关闭，1 系统铃声，2 简单音效，3 专业音效
     */
    RequestHandle setStockConfig(@NonNull String userCode, @NonNull String marketCode, boolean isNotice, String upValue, String downValue, String audio);


    /**
     * 统计有预警设置的股票数量
     *
     * @param userCode 用户code
     */
    RequestHandle getStockWarnCount(@NonNull String userCode);

}
