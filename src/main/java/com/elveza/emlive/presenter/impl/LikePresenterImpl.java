package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.LikePresenter;
import com.elveza.emlive.view.contract.LivePlayCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a viewer's likes of a live room on the live host (LikeChannel): one for the first like,
 * then the taps gathered between sends. The light type only colours the hearts shown here.
 */
public class LikePresenterImpl implements LikePresenter {
    static final String LIKE_PATH = "/LVB/api/Channel/LikeChannel";

    private LivePlayCallback view;

    public LikePresenterImpl(LivePlayCallback view) {
        this.view = view;
    }

    @Override
    public void likeBySns(int channelId) {
        like(channelId, 1);
    }

    @Override
    public void likeByIm(int channelId, int lightType, int lightNum) {
        like(channelId, lightNum);
    }

    private void like(int channelId, int count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(channelId));
        params.put("count", String.valueOf(count));
        LiveRequests.get(LIKE_PATH, params, new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                if (view == null) {
                    return;
                }
                if (LiveRequests.ok(reply)) {
                    view.onLikeSucceed();
                } else {
                    view.onLikeFailed();
                }
            }
        });
    }

    @Override
    public void release() {
        view = null;
    }
}
