package com.elveza.service.hk.trade.api2;

import com.elveza.connect.RequestHandle;
import com.elveza.service.hk.trade.request.HkTradeRequest;

/**
 * 用于实现港股通交易相关服务
 */
public interface HkTradeService {
    /**
     * 查询港股通公钥
     */
    RequestHandle queryPublicKey(String version, String negotiateId, HkTradeRequest request);

    /**
     * 查询港股通客户号 Customer
     */
    RequestHandle queryCustomer(String version, String brCreateJiaoYiSuo, HkTradeRequest request);

    /**
     * 查询委托 DailyEntrust
     */
    RequestHandle queryDailyEntrust(String version, HkTradeRequest request);

    /**
     * 查询持仓 Position
     */
    RequestHandle queryPosition(String version, HkTradeRequest request);

    /**
     * 查询日成交 DailyDeal
     */
    RequestHandle queryDailyDeal(String version, HkTradeRequest request);

    /**
     * 买卖下单 BuySellEntrust
     */
    RequestHandle queryBuySellEntrust(String version, HkTradeRequest request);

    /**
     * 委托撤销  RevokeResult
     */
    RequestHandle queryRevokeResult(String version, HkTradeRequest request);

    /**
     * 批量撤单  BatchRevokeResult
     */
    RequestHandle queryBatchRevoke(String version, HkTradeRequest request);

    /**
     * 查询股东账号  StockHolderAccount
     */
    RequestHandle queryStockHolderAccount(String version, HkTradeRequest request);

    /**
     * 查询股票信息  StockInfo
     */
    RequestHandle queryStockInfo(String version, HkTradeRequest request);

    /**
     * 查询买卖数量  BuySellCount
     */
    RequestHandle queryBuySellCount(String version, HkTradeRequest request);

    /**
     * 查询可撤委托  RevocableEntrust
     */
    RequestHandle queryRevocableEntrust(String version, HkTradeRequest request);

    /**
     * 查询资金总额  TotalFundInfo
     */
    RequestHandle queryTotalFundInfo(String version, HkTradeRequest request);

    /**
     * 资金查询  FundQueryResult
     */
    RequestHandle queryFundQuery(String version, HkTradeRequest request);

    /**
     * 查询可用资金  UsableMoneyResult
     */
    RequestHandle queryUsableMoney(String version, HkTradeRequest request);

    /**
     * 查询新股认购额度  IpoCount
     */
    RequestHandle queryIpoCount(String version, HkTradeRequest request);

    /**
     * 查询历史委托  DailyEntrust
     */
    RequestHandle queryDailyEntrustHistory(String version, HkTradeRequest request);

    /**
     * 查询历史成交  HistoryDeal
     */
    RequestHandle queryHistoryDeal(String version, HkTradeRequest request);

    /**
     * 查询历史成交结果  DailyDeal
     */
    RequestHandle queryDailyDealHistory(String version, HkTradeRequest request);

    /**
     * 查询委托列表  DailyEntrust
     */
    RequestHandle queryDailyEntrustList(String version, HkTradeRequest request);

    /**
     * 查询范围委托  DailyEntrust
     */
    RequestHandle queryDailyEntrustRange(String version, HkTradeRequest request);

    /**
     * 查询公告  HKNotic
     */
    RequestHandle queryHkNotice(String version, HkTradeRequest request);

    /**
     * 快捷登陆开启  QuickLoginOpenResult
     */
    RequestHandle queryQuickLoginOpen(String version, HkTradeRequest request);

    /**
     * 快捷登陆解锁  QuickLoginUnlockResult
     */
    RequestHandle queryQuickLoginUnlock(String version, HkTradeRequest request);

    /**
     * 更新超时 HkTimeOutUpdateResult
     */
    RequestHandle queryTimeoutUpdate(String version, HkTradeRequest request);

}
