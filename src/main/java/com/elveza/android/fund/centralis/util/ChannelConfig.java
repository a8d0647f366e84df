/*
 * Stores two lists of ranking channels, "strategy" and "other", as JSON strings in
 * SharedPreferences through one shared instance. Each getter parses the stored string, or a
 * built-in default list serialized with the same ArrayList<ChannelItem> type when nothing is
 * stored. Each saver serializes a list back under its key. setPreferences must be called before
 * any get or save, since every one of them uses prefs directly.
 */
package com.elveza.android.fund.centralis.util;

import android.content.SharedPreferences;

import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行频道配置
 */
public class ChannelConfig {

    /**
     * Created eagerly at class load, so every caller shares this instance and the preferences it
     * holds.
     */
    private static ChannelConfig INSTANCE = new ChannelConfig();

    private SharedPreferences prefs;

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    public ChannelConfig setPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        return this;
    }

    public List<ChannelItem> getOtherChannels(){
        // Until saveOtherChannels has run, the key is absent and the three default channels are
        // parsed instead; the defaults are never written back here.
        String channelStr = prefs.getString("key_smrank_other", defaultOtherChannels());
        List<ChannelItem> channels = (List<ChannelItem>) JsonUtil.fromJsonWithType(channelStr, new TypeToken<ArrayList<ChannelItem>>(){}.getType());
        return channels;
    }

    public void saveOtherChannels(List<ChannelItem> otherChannels){
        String jsonChannel = JsonUtil.toJsonWithType(otherChannels,new TypeToken<ArrayList<ChannelItem>>(){}.getType());
        prefs.edit()
                .putString("key_smrank_other", jsonChannel)
                .apply();
    }

    public List<ChannelItem> getStrategyChannels(){
        // Falls back to the five default strategy channels when nothing has been saved under this
        // key.
        String channelStr = prefs.getString("key_smrank_strategy", defaultStrategyChannels());
        List<ChannelItem> channels = (List<ChannelItem>) JsonUtil.fromJsonWithType(channelStr, new TypeToken<ArrayList<ChannelItem>>(){}.getType());
        return channels;
    }

    public void saveStrategyChannels(List<ChannelItem> strategyChannels){
        String jsonChannel = JsonUtil.toJsonWithType(strategyChannels,new TypeToken<ArrayList<ChannelItem>>(){}.getType());
        prefs.edit()
                .putString("key_smrank_strategy", jsonChannel)
                .apply();
    }

    public String defaultStrategyChannels(){
        List<ChannelItem> channels = new ArrayList<ChannelItem>();
        // Only this first entry passes 1 as the third argument; all the others pass 0.
        channels.add(new ChannelItem("000","全部",1,"1"));
        channels.add(new ChannelItem("001","股票策略",0,"1"));
        channels.add(new ChannelItem("002","宏观策略",0,"1"));
        channels.add(new ChannelItem("003","复合策略",0,"1"));
        channels.add(new ChannelItem("004","相对价值",0,"1"));
        return JsonUtil.toJsonWithType(channels,new TypeToken<ArrayList<ChannelItem>>(){}.getType());
    }
    public String defaultOtherChannels(){
        List<ChannelItem> channels = new ArrayList<ChannelItem>();
        channels.add(new ChannelItem("005","管理期货",0,"1"));
        channels.add(new ChannelItem("006","事件驱动",0,"1"));
        channels.add(new ChannelItem("007","组合基金",0,"1"));
        return JsonUtil.toJsonWithType(channels,new TypeToken<ArrayList<ChannelItem>>(){}.getType());
    }
}
