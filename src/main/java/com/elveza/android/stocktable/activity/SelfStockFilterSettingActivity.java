/*
 * Lets the user turn the display of six market categories on or off and manage custom self-stock
 * groups. Each switch writes its value straight through SelfStockSettings, recolors its row and
 * logs an event. On every resume the groups are read from SelfStockManager into the shared groups
 * list and shown in a draggable GroupAdapter list. Tapping a non-default group opens the group
 * dialog, and deleting removes the group at once. A new order is written back only in onPause,
 * through mergeGroups. The group section is hidden when no account is logged in.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.GroupAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.helper.SelfStockSettings;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.util.ArrayList;
import java.util.List;

public class SelfStockFilterSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order of these ids decides each row's index in marketItemViews. initViews matches rows
     * by id rather than by position.
     */
    private int[] marketViewIds = {R.id.hz_market_display_iv,
            R.id.hk_market_display_iv,
            R.id.usa_market_display_iv,
            R.id.thrid_borad_market_display_iv,
            R.id.jijin_market_display_iv,
            R.id.sp_market_display_iv   //商品
    };

    /**
     * Has the same length as marketViewIds and is filled in initViews. setMarketItemColor and the
     * switch delegates index into it.
     */
    private MoreListItemView[] marketItemViews = new MoreListItemView[marketViewIds.length];

    private View groupLayout;
    private TextView createGroupButton;
    private DragListView groupListView;
    private GroupAdapter groupAdapter;

    /**
     * Rebuilt by refreshGroups. It holds only non-default groups, each as a Bean with the group id
     * as its code and the group name as its name.
     */
    private ArrayList<Bean> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_filter_setting);
        initViews();
    }

    private void initViews() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("自选股分组管理").setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every branch takes the same steps: read the stored flag, hide the arrow, set the switch
        // to the flag, color the row, then install a delegate. On each toggle the delegate saves
        // the new value, recolors the row and logs it under that market's own key.
        for (int i = 0; i < marketViewIds.length; i++) {
            marketItemViews[i] = (MoreListItemView) findViewById(marketViewIds[i]);
            if (marketViewIds[i] == R.id.hz_market_display_iv) {
                // Copied to a final local so the anonymous delegate can capture this row's index.
                final int index = i;
                boolean hzMarketOn = SelfStockSettings.getSelfStockHzMarketOpen();
                marketItemViews[i].hideArrow();
                marketItemViews[i].setSwitchChecked(hzMarketOn);
                setMarketItemColor(i, hzMarketOn);
                // The delegate runs on each user toggle. The initial setSwitchChecked call above
                // only shows the stored value, and the row color for it is set here directly.
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean isOpen) {
                        SelfStockSettings.setSelfStockHzMarketOpen(isOpen);
                        setMarketItemColor(index, isOpen);
                        logMarketSwitch("hq.zxgl.hushen", isOpen);
                    }
                });

            } else if (marketViewIds[i] == R.id.hk_market_display_iv) {
                final int index = i;
                boolean hkMarketOn = SelfStockSettings.getSelfStockHkMarketOpen();
                marketItemViews[i].hideArrow();
                marketItemViews[i].setSwitchChecked(hkMarketOn);
                setMarketItemColor(i, hkMarketOn);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean isOpen) {
                        SelfStockSettings.setSelfStockHkMarketOpen(isOpen);
                        setMarketItemColor(index, isOpen);
                        logMarketSwitch("hq.zxgl.ganggu", isOpen);
                    }
                });

            } else if (marketViewIds[i] == R.id.usa_market_display_iv) {
                final int index = i;
                boolean usaMarketOn = SelfStockSettings.getSelfStockUsaMarketOpen();
                marketItemViews[i].hideArrow();
                marketItemViews[i].setSwitchChecked(usaMarketOn);
                setMarketItemColor(i, usaMarketOn);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean isOpen) {
                        SelfStockSettings.setSelfStockUsaMarketOpen(isOpen);
                        setMarketItemColor(index, isOpen);
                        logMarketSwitch("hq.zxgl.meigu", isOpen);
                    }
                });

            } else if (marketViewIds[i] == R.id.sp_market_display_iv) {
                //商品
                final int index = i;
                boolean spMarketOn = SelfStockSettings.getSelfStockSpMarketOpen();
                marketItemViews[i].hideArrow();
                marketItemViews[i].setSwitchChecked(spMarketOn);
                setMarketItemColor(i, spMarketOn);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean isOpen) {
                        SelfStockSettings.setSelfStockSpMarketOpen(isOpen);
                        setMarketItemColor(index, isOpen);
                        logMarketSwitch("hq.zxgl.shangpin", isOpen);
                    }
                });

            } else if (marketViewIds[i] == R.id.thrid_borad_market_display_iv) {
                final int index = i;
                boolean thridMarketOn = SelfStockSettings.getSelfStockThirdBoardMarketOpen();
                marketItemViews[i].hideArrow();
                marketItemViews[i].setSwitchChecked(thridMarketOn);
                setMarketItemColor(i, thridMarketOn);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean isOpen) {
                        SelfStockSettings.setSelfStockThirdBoardMarketOpen(isOpen);
                        setMarketItemColor(index, isOpen);
                        logMarketSwitch("hq.zxgl.guzhuan", isOpen);
                    }
                });

            } else if (marketViewIds[i] == R.id.jijin_market_display_iv) {
                final int index = i;
                boolean jijinMarketOn = SelfStockSettings.getSelfStockJijinMarketOpen();
                marketItemViews[i].hideArrow();
                marketItemViews[i].setSwitchChecked(jijinMarketOn);
                setMarketItemColor(i, jijinMarketOn);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean isOpen) {
                        SelfStockSettings.setSelfStockJijinMarketOpen(isOpen);
                        setMarketItemColor(index, isOpen);
                        logMarketSwitch("hq.zxgl.jijin", isOpen);
                    }
                });
            }
        }


        groupLayout = findViewById(R.id.self_stock_group_ll);
        groupListView = (DragListView) findViewById(R.id.self_stock_group_lv);
        createGroupButton = (TextView) findViewById(R.id.create_self_stock_group_tv);
        createGroupButton.setOnClickListener(this);
        // Edit mode starts off.
        groupAdapter = new GroupAdapter(this, true,true);
        groupAdapter.setEditMode(false);
        // A click looks the group up again by its code. The dialog opens only when the group
        // exists and is not the default group. A deletion is applied to SelfStockManager
        // immediately and the list is reloaded, unlike a reorder, which waits for onPause.
        groupAdapter.setGroupActionListener(new GroupAdapter.GroupActionListener() {
            @Override
            public void onGroupClick(Bean group) {
                String groupId = group.getCode();
                SelfStockGroupPo po = SelfStockManager.getInstance().getGroup(groupId);
                if (po != null && !po.isDefaultGroup()) {
                    showGroupDialog(groupId, group.getName());
                }
            }

            @Override
            public void onGroupDelete(Bean group) {
                String groupCode = group.getCode();
                SelfStockManager.getInstance().deleteGroup(groupCode);
                refreshGroups();
            }
        });

        groupListView.setAdapter(groupAdapter);
        // Gives the drag list the view id the adapter reports for starting a drag in each row.
        groupListView.setTouchDragResourceId(groupAdapter.getDragResourceId());

        // When logged out, only the group section is hidden; the market switches stay usable.
        if (!AccountManager.isLoggedIn()) {
            groupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from SelfStockManager each time the screen comes back to the foreground, so the
        // list matches the stored groups.
        refreshGroups();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when the adapter's changed flag is set. The flag is cleared afterwards, so a
        // later pause with no further change saves nothing.
        if (groupAdapter.changed) {
            // The stored list is compared with the adapter's current order. mergeGroups returns
            // null when the order is the same, and then nothing is saved.
            List<SelfStockGroupPo> oldGroupList = SelfStockManager.getInstance().getGroupList(false, false);
            ArrayList<SelfStockGroupPo> newGroupList = mergeGroups(groupAdapter.getBeans(), oldGroupList);
            if (newGroupList != null) {
                SelfStockManager.getInstance().saveGroupList(newGroupList);
            }
            groupAdapter.changed = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the create button is registered with this listener. It opens the dialog with no
        // group id and an empty name.
        int id = v.getId();
        if (id == R.id.create_self_stock_group_tv) {
            showGroupDialog(null, "");
            EMLogEvent.w(getApplicationContext(), "hq.zxgl.fzadd");
        }
    }

    /**
     * Rebuilds the stored group objects in the adapter's order by matching group ids. At each
     * position, the old entry at the same index is reused if its id matches. Otherwise the whole
     * old list is searched for that id and isChanged is set. Beans that are null or have a null
     * code are skipped, and ids not found in the old list are dropped. Example: old [g1, g2, g3]
     * and new [g2, g1, g3] give [g2, g1, g3] with isChanged true; the same order returns null.
     */
    private ArrayList<SelfStockGroupPo> mergeGroups(ArrayList<Bean> newData, List<SelfStockGroupPo> oldGroupList) {
        ArrayList<SelfStockGroupPo> newGroupList = null;
        if (newData != null && oldGroupList != null) {
            boolean isChanged = false;
            int newSize = newData.size();
            int oldSize = oldGroupList.size();
            newGroupList = new ArrayList<>(newSize);
            for (int index = 0; index < newSize; index++) {
                Bean newGroup = newData.get(index);
                if (newGroup == null) {
                    continue;
                }
                String newId = newGroup.getCode();
                if (newId == null) {
                    continue;
                }

                // The direct index lookup requires the old list to be at least as long as the
                // adapter's list.
                SelfStockGroupPo oei = oldGroupList.get(index);
                if (!newId.equals(oei.getGroupId())) {
                    isChanged = true;
                    for (int j = 0; j < oldSize; j++) {
                        SelfStockGroupPo oej = oldGroupList.get(j);
                        if (newId.equals(oej.getGroupId())) {
                            newGroupList.add(oej);
                            break;
                        }
                    }
                } else {
                    newGroupList.add(oei);
                }
            }

            // A null result tells onPause that nothing moved.
            if (!isChanged) {
                newGroupList = null;
            }
        }
        return newGroupList;
    }

    /**
     * The create button passes a null id and an empty name, while a group click passes the group's
     * id and name. The list is reloaded only when the dialog reports success.
     */
    private void showGroupDialog(String groupId, String groupName) {
        CreateAndReNameStockGroupView.show(this, groupId, groupName, new CreateAndReNameStockGroupView.OnBackListener() {
            @Override
            public void onSaveResult(boolean success, String groupName, String groupId) {
                if (success) {
                    refreshGroups();
                }
            }
        });
    }

    private void refreshGroups() {
        // The same list instance is cleared, refilled and handed to the adapter on every call.
        synchronized (groups) {
            groups.clear();
            List<SelfStockGroupPo> selfStockGroupPoList = SelfStockManager.getInstance().getGroupListWithDefault(false);
            int groupSize = selfStockGroupPoList.size();
            for (int i = 0; i < groupSize; i++) {
                SelfStockGroupPo temp = selfStockGroupPoList.get(i);
                // Null entries and the default group are left out, so the adapter only holds
                // non-default groups.
                if (temp != null && !temp.isDefaultGroup()) {
                    Bean data = new Bean(temp.getGroupId(), temp.getGroupName());
                    groups.add(data);
                }
            }
            groupAdapter.setBeans(groups);
        }
    }

    private void setMarketItemColor(int index, boolean isOpen) {
        // Rows that are switched on use em_skin_color_12, and rows that are switched off use
        // em_skin_color_16_1, both looked up through ColorUtil.
        int color = ColorUtil.getColor(isOpen ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1);
        marketItemViews[index].setTextColor(color);
    }

    private void logMarketSwitch(String key, boolean isOpen) {
        // Each switch logs its own event key with the value "on" or "off".
        EMLogEvent.w(getApplicationContext(), key, isOpen ? "on" : "off");
    }
}
