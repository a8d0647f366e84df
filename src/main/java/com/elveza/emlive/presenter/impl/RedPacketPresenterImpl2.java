package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.view.contract.ChannelView;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a report on a user of a room to the live host (REPORT_PATH, this app's own path) with
 * the reason chosen; result 1 is onReportSucceed, anything else onReportFailed with the server's
 * message.
 */
public class RedPacketPresenterImpl2 implements ReportUserPresenter {
    static final String REPORT_PATH = "/LVB/api/UserAction/ReportUser";

    private ChannelView view;

    public RedPacketPresenterImpl2(ChannelView view) {
        this.view = view;
    }

    @Override
    public void reportUser(String userId, int reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId == null ? "" : userId);
        params.put("reason", String.valueOf(reason));
        LiveRequests.get(REPORT_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                if (LiveRequests.ok(reply)) {
                    view.onReportSucceed();
                } else {
                    String message = LiveRequests.message(reply);
                    view.onReportFailed(message == null ? "举报失败" : message);
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
