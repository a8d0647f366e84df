/*
 * Supplies the data and hooks for a channel-management screen derived from
 * FundBaseChannelAcitivty. The selected and unselected ChannelItem lists come from ChannelManager
 * over the app's SQLite helper, while the other overrides provide label text and log analytics
 * clicks. setupChannelData flags channels named in the "newchannel" preference as new in the
 * unselected list, then empties that preference. saveChannels clears the stored channels and
 * writes both adapters' lists back in order, so storage matches the edited screen.
 */
package com.elveza.android.fund.news.activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseChannelAcitivty;
import com.elveza.android.fund.news.bean.ChannelManager;
import com.elveza.android.fund.util.DbManager;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.ArrayList;

/** 
 * 频道管理主页 
 */
public class FundNewsChannelActivity extends FundBaseChannelAcitivty {

    @Override
    protected ArrayList<ChannelItem> loadUserItems() {
        return (ArrayList<ChannelItem>) ChannelManager.getInstance(DbManager.getInstance(FundNewsChannelActivity.this).getSqliteHelper()).loadSelected();
    }

    @Override
    protected ArrayList<ChannelItem> loadOtherItems() {
        return (ArrayList<ChannelItem>) ChannelManager.getInstance(DbManager.getInstance(FundNewsChannelActivity.this).getSqliteHelper()).loadUnselected();
    }

    @Override
    protected void setupChannelData() {
        String str = getPreference().getString("newchannel", "");
        // Only a value containing a comma is split and matched; a single name without a comma
        // marks nothing, though the preference is still emptied below.
        if (str.contains(",")) {
            String[] arr = str.split(",");
            for (int i = 0; i < arr.length; i++) {
                for (int j = 0; j < otherItems.size(); j++) {
                    ChannelItem item = otherItems.get(j);
                    // Names are compared exactly, and every unselected item with a matching name
                    // is marked, including duplicates.
                    if (item.getName().equals(arr[i])) {
                        item.setNew("1");
                        otherItems.set(j, item);
                    }
                }
            }
        }
        // The preference is emptied on every call, so a name can be flagged only in the first
        // setup after it was stored.
        getPreference().edit().putString("newchannel", "").apply();
    }

    @Override
    protected void onBeforeFinish() {
        EventLogger.logClick(this,"news.pd.close");
    }

    @Override
    protected void onChannelAdded(String channelName) {
        EventLogger.logClick(this,"news.pd.label.add");

    }

    @Override
    protected void onChannelRemoved(String channelName) {
        EventLogger.logClick(this,"news.pd.label.del");

    }

    @Override
    protected void onEnterEdit() {
        EventLogger.logClick(this,"news.pd.gl");

    }

    @Override
    protected void onConfirmEdit() {
    }

    @Override
    protected void onCancelEdit() {
    }


    @Override
    protected int getResultCode() {
        return 10;
    }

    @Override
    protected String getManageLabel() {
        return "频道管理";
    }

    @Override
    protected String getEditHint() {
        return "长按拖动可自定义排序";
    }

    @Override
    protected String getDoneLabel() {
        return "完成";
    }

    @Override
    protected String getEnterHint() {
        return "点击进入频道";
    }

    @Override
    protected void saveChannels() {
        // Clearing first removes all stored channels before the selected and then the unselected
        // lists are written.
        ChannelManager.getInstance(DbManager.getInstance(FundNewsChannelActivity.this).getSqliteHelper()).clearChannels();
        ChannelManager.getInstance(DbManager.getInstance(FundNewsChannelActivity.this).getSqliteHelper()).saveSelected(userAdapter.getChannelList());
        ChannelManager.getInstance(DbManager.getInstance(FundNewsChannelActivity.this).getSqliteHelper()).saveUnselected(otherAdapter.getChannelItems());
    }
}
