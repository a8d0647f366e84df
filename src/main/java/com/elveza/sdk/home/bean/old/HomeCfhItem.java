package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtils;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.MessageTypes;
import com.elveza.sdk.home.config.FlowItemParser;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Handles the old flow's wealth-account (CFH) articles, infoType 2401, like its sibling parsers:
 * the rows become items and are posted in one HomeEvent tagged "home_old_flow".
 */
@MessageTypes(ids = 2401)
public class HomeCfhItem implements FlowItemParser {

    String code;
    String title;
    String nickname;
    String portrait;
    String imgUrl;
    int readCount;
    long updateTime;

    @Override
    public void parse(int flag, @NonNull String json) {
        List<HomeCfhItem> items = JsonUtils.fromJson(json, new TypeToken<List<HomeCfhItem>>() {
        });
        EventBus.getDefault()
                .post(new HomeEvent()
                        .setType(flag)
                        .setTag("home_old_flow")
                        .setData(items).build());
    }
}
