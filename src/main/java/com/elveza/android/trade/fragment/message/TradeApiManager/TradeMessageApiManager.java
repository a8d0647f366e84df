/*
 * Routes each message-center request to a per-market backend chosen by TradeMessageApiType. Every
 * public static method checks the type, builds a fresh HkMessageApi or AShareMessageApi through
 * createApi, and forwards the caller's Bundle unchanged. No backend instance is cached, so nothing
 * carries over between calls here. A null type turns every call into a no-op, and the two
 * list-returning methods then give null.
 */
package com.elveza.android.trade.fragment.message.TradeApiManager;

import android.os.Bundle;

import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * 消息中心API管理类
 */
public class TradeMessageApiManager {
    /**
     * 消息中心API类型
     */
    public enum TradeMessageApiType {
        API_HK,                                 // 港股
        API_A,                                  // A股
    }

    /**
     * 获取消息接口
     */
    public static List<Message> getMessages(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        // Stays null when type is null, so callers must handle a null list as well as whatever the
        // backend returns.
        List<Message> datas = null;
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            datas = api.getMessages(bundle);
        }
        return datas;
    }

    /**
     * 获取历史消息接口
     */
    public static List<Message> getHistoryMessages(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        List<Message> datas = null;
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            datas = api.getHistoryMessages(bundle);
        }
        return datas;
    }

    /**
     * 查询消息推送配置接口
     */
    public static void queryMessageConfig(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            api.queryMessageConfig(bundle);
        }
    }

    /**
     * 更新消息推送配置接口
     */
    public static void updateMessageStatus(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            api.updateMessageStatus(bundle);
        }
    }

    /**
     * 删除消息接口
     */
    public static void deleteMessages(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            api.deleteMessages(bundle);
        }
    }

    /**
     * 标记消息已读接口
     */
    public static void markMessagesRead(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            api.markMessagesRead(bundle);
        }
    }

    /**
     * 同步消息接口
     */
    public static void syncMessages(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            api.syncMessages(bundle);
        }
    }

    /**
     * Same guard, create and forward steps as the other void methods; the Bundle contents are
     * passed on as they are.
     */
    public static void clearMessages(@android.support.annotation.NonNull TradeMessageApiType type, Bundle bundle) {
        if (isValidType(type)) {
            TradeMessageApi api = createApi(type);
            api.clearMessages(bundle);
        }
    }

    /**
     * Maps each enum constant to a new backend object. With the two constants declared, a non-null
     * type always yields a non-null api, and the null result is reachable only for a null type,
     * which callers filter out first.
     */
    private static TradeMessageApi createApi(@android.support.annotation.NonNull TradeMessageApiType type) {
        TradeMessageApi api = null;
        if (type == TradeMessageApiType.API_HK) {
            api = new HkMessageApi();
        } else if (type == TradeMessageApiType.API_A) {
            api = new AShareMessageApi();
        }
        return api;
    }

    /**
     * The NonNull annotation is not enforced at runtime, so this explicit null check is what keeps
     * createApi's null result from being dereferenced.
     */
    private static boolean isValidType(@android.support.annotation.NonNull TradeMessageApiType type) {
        return type != null;
    }
}
