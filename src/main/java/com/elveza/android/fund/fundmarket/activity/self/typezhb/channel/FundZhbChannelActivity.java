/*
 * Supplies the base channel-management screen with the fund-combination group lists. Both the
 * selected list and the optional list come from ZhbChannelManager, and saveChannels writes the
 * user adapter's current list back through the same manager. The other overrides log one click
 * event for each step of the edit flow and return the fixed labels, hints and result code that the
 * base screen uses.
 */
package com.elveza.android.fund.fundmarket.activity.self.typezhb.channel;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseChannelAcitivty;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.ArrayList;

public class FundZhbChannelActivity extends FundBaseChannelAcitivty {

    @Override
    protected ArrayList<ChannelItem> loadUserItems() {
        return ZhbChannelManager.getInstance(this).buildChannelList();
    }

    @Override
    protected ArrayList<ChannelItem> loadOtherItems() {
        return ZhbChannelManager.getInstance(this).getOptionalChannels();
    }

    @Override
    protected void saveChannels() {
        // Saves the adapter's list as it stands after adds, removals and drags, so the stored
        // order is the order the user last saw.
        ZhbChannelManager.getInstance(this).saveUserChannels(userAdapter.getChannelList());
    }

    @Override
    protected void onBeforeFinish() {
        // 基金组合栏目管理返回事件
        EventLogger.logClick(this, "favor.combo.more.nav.return");
    }

    @Override
    protected void onEnterEdit() {
        // 基金栏目管理编辑开始事件
        EventLogger.logClick(this, "favor.combo.more.nav.manage");
    }

    @Override
    protected void onConfirmEdit() {
        // 基金组合栏目管理完成事件
        EventLogger.logClick(this, "favor.combo.manage.done");
    }

    @Override
    protected void onCancelEdit() {
        // 基金组合栏目管理取消事件埋点
        EventLogger.logClick(this, "favor.combo.manage.cancel");
    }

    /**
     * The channel name is placed inside the event key, so adding a channel named X logs
     * "favor.combo.manage.X.add"; removal follows the same pattern with ".del".
     */
    @Override
    protected void onChannelAdded(String channelName) {
        // 基金组合栏目管理添加按钮点击事件埋点
        EventLogger.logClick(this, "favor.combo.manage." + channelName + ".add");
    }

    @Override
    protected void onChannelRemoved(String channelName) {
        // 基金分组列表-分组管理-已选择分组按钮点击事件
        EventLogger.logClick(this, "favor.combo.manage." + channelName + ".del");
    }

    @Override
    protected int getResultCode() {
        return 98;
    }

    @Override
    protected String getManageLabel() {
        return "分组管理";
    }

    @Override
    protected String getEditHint() {
        return "拖动可以进行排序";
    }

    @Override
    protected String getDoneLabel() {
        return "完成";
    }

    @Override
    protected String getEnterHint() {
        return "拖动可以进行排序";
    }

    @Override
    protected void setupChannelData() {
    }
}
