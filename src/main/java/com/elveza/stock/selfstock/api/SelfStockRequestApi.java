package com.elveza.stock.selfstock.api;

import android.support.annotation.NonNull;

import com.elveza.connect.RequestHandle;

/**
 * 自选、预警功能的请求接口
 */
public interface SelfStockRequestApi {

    /**
     * 存储-获得存储的所有信息
     *
     * @param userCode 用户code
     */
    RequestHandle queryStocksConfig(@NonNull String userCode);

    /**
     * 存储-获得某个市场的所有信息的信息
     * 根据市场code，获取的股票code
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     */
    RequestHandle queryStockConfig(@NonNull String userCode, @NonNull String marketCode);

    /**
     * 存储-获得某个市场的某只股票的信息
     * 根据股票code和市场code，获取的改code所有持有的groupCode
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     * @param stockCode  股票code
     */
    RequestHandle queryStockConfigByCode(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode);

    /**
     * 存储-获得某个市场的某只股票的某一group的信息
     * 判断改股票是否有指定group
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     * @param stockCode  股票code
     * @param groupCode  组code
     */
    RequestHandle queryStockConfigByGroup(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode);

    /**
     * 存储-获得最新Count条配置信息
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     * @param stockCode  股票code
     * @param groupCode  组code
     * @param pageSize   获取最新pageSize条信息
     */
    RequestHandle queryStockConfigPage(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode, String pageSize);

    /**
     * 存储-获得最新Count条配置信息并根据指标排序
     * @param userCode      用户code
     * @param marketCode    市场code
     * @param stockCode     股票code
     * @param groupCode     组code
     * @param pageSize      获取最新pageSize条信息
     */
    RequestHandle updateSelfStocksOnGroupIdExtHold(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode, String pageSize, String indexCode);

    /**
     * 存储-存储某个市场的配置信息
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     */
    RequestHandle saveStockConfig(@NonNull String userCode, @NonNull String marketCode);

    /**
     * 存储-存储某个市场的某只股票的配置信息
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     */
    RequestHandle saveStockConfigByCode(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode);

    /**
     * 存储-存储某个市场的某只股票的某组的配置信息
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     */
    RequestHandle saveStockConfigByGroup(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode);

    /**
     * 存储-分页获得某个市场的某只股票的某组的配置信息
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     * @param stockCode  股票code
     * @param groupCode  组code
     * @param page       分页信息
     */
    RequestHandle saveStockConfigPage(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode, @NonNull String page);

    /**
     * 存储-分页获得某个市场的某只股票的某组的配置信息并根据指标排序
     * @param userCode      用户code
     * @param marketCode    市场code
     * @param stockCode     股票code
     * @param groupCode     组code
     * @param page          分页信息
     * @param indexCode     指标code
     */
    RequestHandle saveStockConfigPageSorted(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode, String page, String indexCode);

    /**
     * 存储-保存或者删除某只股票的配置信息
     * 若已有，则删除；若没有，则保存为则保存。
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     * @param stockCode  股票code
     */
    RequestHandle deleteStockConfig(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode);

    /**
     * 存到-删除制定的一个自选\预警股票
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     * @param stockCode  股票code
     * @param groupCode  组code
     */
    RequestHandle deleteStockConfigByCode(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode);

    /**
     * 存储-删除指定的一个组
     */
    RequestHandle deleteStockConfigByGroup(@NonNull String userCode, @NonNull String marketCode, @NonNull String stockCode, @NonNull String groupCode, String groupName);

    /**
     * 删除-分页删除股票组
     * @param userCode      用户code
     * @param marketCode    市场code
     * @param stockCodes     股票code
     * @param stockCode     股票code
     * @param groupCode     组code
     * @param page          分页信息
     */
    RequestHandle deleteStockConfigPage(@NonNull String userCode, @NonNull String marketCode, String stockCodes, String stockCode, @NonNull String groupCode, @NonNull String page);

    /**
     * 预警-请求返回存储的记录的总条数
     *
     * @param userCode   用户code
     * @param marketCode 市场code
     */
    RequestHandle countStockWarn(@NonNull String userCode, @NonNull String groupCode, @NonNull String marketCode);

    /**
     * 预警-请求返回存储的组的总条数
     *  @param userCode   用户code
     * @param marketCode 市场code
     */
    RequestHandle countStockWarnByGroup(@NonNull String userCode, @NonNull String groupCode, @NonNull String marketCode, @NonNull String page);

    /**
     * 分组-请求返回某组下的信息
     */
    RequestHandle queryStockGroup(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode);

    /**
     * 分组-分页请求返回某组下的信息
     */
    RequestHandle queryStockGroupPage(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode, @NonNull String page);

    /**
     * 分组-创建新组
     */
    RequestHandle requestGroupStocks(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode,String groupName);

    /**
     * 分组-重命名组
     */
    RequestHandle setSelfStockToHold(@NonNull String userCode, @NonNull String marketCode, @NonNull String oldGroupCode, @NonNull String newName);

    /**
     * 分组-删除组
     */
    RequestHandle cancelSelfStockHold(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode,@NonNull String clearItem);

    /**
     * 排列顺序-自选预警排序
     */
    RequestHandle updateStockIndex(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode,String indexCode);

    /**
     * 排列顺序-读取排序
     */
    RequestHandle addSelfStocksOnGroupIds(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode,@NonNull String indexCode);

    /**
     * 自选-同步自选
     */
    RequestHandle addSelfStocksToBottomOnGroupIds(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode, @NonNull String indexCode);

    /**
     * 自选-同步自选
     */
    RequestHandle delSelfStocksOnGroupIds(@NonNull String userCode, @NonNull String marketCode, @NonNull String groupCode, @NonNull String indexCode);
}
