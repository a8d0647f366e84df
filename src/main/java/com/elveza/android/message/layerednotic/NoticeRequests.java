/*
 * Sends the two notice requests that NoticeUtils depends on: fetching the notices of a type, and
 * reporting a click on a notice. Both requests carry the user id that getUserId2 picks according
 * to the static NoticeUtils.marketType. That field has to be set before a send, which
 * NoticeUtils.refresh does. The fetch reply goes to the EventBus, while the click report's reply
 * is dropped.
 */
package com.elveza.android.message.layerednotic;

import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.ThreadUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.connect.EMCallback;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.api2.MessageApi;

import java.util.HashMap;

public class NoticeRequests {
    public static void sendGet(int type) {
        Logger2.log("Notic: ", "send Notic Get ==> type:" + type);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // platForm is always sent as 4, and version is the app version name.
        params.put("type", type);
        params.put("platForm", 4);
        params.put("version", ThreadUtil.getVersionName());
        // The user id may be "" when no account is logged in or the market type matches no branch.
        params.put("userId", getUserId2());

        // The reply comes as TradeEvent 116 whose status is the notice type (see NoticeUtils).
        TradeRequestImpl.getInstance().submitTrade(
                type,
                TradeGlobalConfigManager.getInstance().noticeGetUrl,
                params);
    }

    public static void sendPost(int type, int part, long id, boolean checked) {
        Logger2.log("Notic: ", "send Notic Post ==> type:" + type + ", clickType:" + part + ", euid:" + id + ", isCheckBoxClick:" + checked);

        HashMap<String, Object> map = new HashMap<String, Object>();

        // The click part is sent as text. When the checkbox was ticked ",3" is appended, so part 1
        // becomes "1,3".
        String clickType = String.valueOf(part);
        if (checked) {
            clickType = part + ",3";// clickType,3
        }
        map.put("eid", id);
        map.put("clickType", clickType);
        map.put("userId", getUserId2());
        map.put("type", type);
        map.put("platForm", 4);
        map.put("version", ThreadUtil.getVersionName());

        // A click report: nothing waits for its reply.
        MessageApi.postFormText(
                TradeGlobalConfigManager.getInstance().noticeSaveUrl,
                new HashMap<String, Object>(), map).enqueue(new EMCallback<String>() {
            @Override
            public void onSuccess(retrofit2.Call<String> call, retrofit2.Response<String> response) {
            }

            @Override
            public void onError(retrofit2.Call<String> call, Throwable t) {
            }
        });
    }

    private static String getUserId2() {
        String userId = "";
        try {
            // A and CREDIT read the id from UserInfo, HK reads the hsUserId from
            // HkTradeAccountManager, and any other market type leaves "".
            if (NoticeUtils.marketType == NoticeUtils.MarketType.A || NoticeUtils.marketType == NoticeUtils.MarketType.CREDIT) {
                UserInfo uInfo = UserInfo.getInstance();
                if (uInfo.isUserAvailable() && uInfo != null && uInfo.getUser() != null) {
                    userId = UserInfo.getInstance().getUser().getUserId();
                }
            } else if (NoticeUtils.marketType == NoticeUtils.MarketType.HK) {
                if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                    userId = HkTradeAccountManager.getInstance().getUser().getHsUserId();
                }
            }
        } catch (Exception e) {
            // Any exception while reading the account only prints its stack trace, and the id
            // stays as it was.
            e.printStackTrace();
        }

        return userId == null ? "" : userId;
    }
}
