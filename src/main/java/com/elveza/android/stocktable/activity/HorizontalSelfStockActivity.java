/*
 * Landscape view of the user's watchlist quotes, with a group-name label that opens a group
 * picker, a lock overlay and a quotes fragment. initViews closes the activity when there is no
 * current group, or when the user is signed out and the current group is not the default one;
 * otherwise it adds the quotes fragment once. A pick in the group picker updates the current group
 * and a static market mode, then asks the fragment to reload. While the activity is resumed, an
 * observer listener reacts to auto-toggle events. If the lock is on, it flashes the lock overlay;
 * if not, it releases the table controller, routes to the watchlist screen and finishes. Each lock
 * change shows the overlay, and a 1.5 second timer hides it.
 */
package com.elveza.android.stocktable.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.controller.SelfStockHqController;
import com.elveza.android.stocktable.helper.SelfStockTabs;
import com.elveza.android.stocktable.ui.fragment.selfstock.HorizontalSelfStockHQFragment;
import com.elveza.android.stocktable.ui.view.LockView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.SelfStockObserver;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.helper.SelfStockSettings;

import java.util.List;

public class HorizontalSelfStockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Code of the last picked group; it starts null, so the first pick with a non-blank code
     * always goes through, and picking the same code again is ignored.
     */
    private String selectedGroupCode;
    private TextView groupNameView;
    private LockView lockView;
    private HorizontalSelfStockHQFragment hqFragment;
    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while this activity is
     * in front.
     */
    private SelfStockObserver.SelfStockChangeListener groupChangeListener = new SelfStockObserver.SelfStockChangeListener() {

        @Override
        public void onStateChanged(boolean autoToggle) {
            try {
                // Only auto-toggle events are handled; when the lock is on, the activity stays and
                // only flashes the overlay.
                if (autoToggle) {
                    boolean lockState = SelfStockSettings.getSelfStockLockState();
                    if (lockState) {
                        applyLockState(lockState);
                    } else {
                        // When the lock is off, the display-lock flag is set, the fragment's table
                        // controller is released if it has one, and a static toast flag in the
                        // other SelfStockSettings class is set before the activity hands off to
                        // the watchlist screen and finishes.
                        SelfStockSettings.setSelfStockDisplayLock(true);
                        SelfStockHqController selfStockHqController = hqFragment.getTableController();
                        if (selfStockHqController != null) {
                            selfStockHqController.release();
                        }
                        com.elveza.stock.selfstock.SelfStockSettings.toastShown = true;
                        CustomURL.handle("dfcft://selfstock");
                        EMLogEvent.w(getApplicationContext(), "zx.lb.zlhp", "sp");
                        finish();
                    }
                }
            } catch (Exception exception) {
            }
        }
    };

    /**
     * Fires onFinish 1500 ms after start; the ticks every 500 ms do nothing.
     */
    private CountDownTimer lockTimer = new CountDownTimer(1500, 500) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing the flag here means onResume brings back the overlay only while the flag is
            // still set.
            SelfStockSettings.setSelfStockDisplayLock(false);
            lockView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_horizontal_self_stock_layout);
        initViews();
    }

    private void initViews() {
        // 初始化顶部区域
        groupNameView = (TextView) findViewById(R.id.group_name_tv);
        groupNameView.setOnClickListener(this);
        //锁屏处理
        lockView = (LockView) findViewById(R.id.screen_lv);
        // Each lock or unlock from the view is logged and stored, then the overlay is shown and
        // the timer is started to hide it again after 1.5 seconds.
        lockView.setOnBackListener(new LockView.OnLockStateListener() {
            @Override
            public void onLockStateChanged(boolean isLock) {
                if (isLock) {
                    EMLogEvent.w(getApplicationContext(), "zx.hp.lock");
                } else {
                    EMLogEvent.w(getApplicationContext(), "zx.hp.unlock");
                }
                SelfStockSettings.setSelfStockLockState(isLock);
                lockView.setVisibility(View.VISIBLE);
                lockTimer.start();
            }
        });

        SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroup(false);
        // For example, a signed-out user whose current group is not the default group gets no
        // landscape view, and the activity closes at once.
        if (groupPo == null || (!AccountManager.isLoggedIn() && (!groupPo.isDefaultGroup()))) {
            finish();
        } else {
            // 自选股行情fragment
            hqFragment = (HorizontalSelfStockHQFragment) getSupportFragmentManager().findFragmentByTag("HorizontalSelfStockHQFragment");
            if (hqFragment == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hqFragment = new HorizontalSelfStockHQFragment();
                transaction.add(R.id.content_layout, hqFragment, "HorizontalSelfStockHQFragment");
                transaction.commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume because the current group may have been changed on another
        // screen.
        groupNameView.setText(SelfStockTabs.getCurrentGroupName());
        SelfStockObserver.getInstance().register(groupChangeListener);
        // Restores the overlay when the display-lock flag is still set, using the stored lock
        // state.
        if (SelfStockSettings.isSelfStockDisplayLocked()) {
            applyLockState(SelfStockSettings.getSelfStockLockState());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops toggle events from reaching this activity while it is not in front.
        SelfStockObserver.getInstance().unregister();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_name_tv) {//切换分组
            EMLogEvent.w(v, "zx.hp.zxlbfz");
            showGroupPicker();
        }
    }

    /**
     * Shared by the toggle listener and onResume: it sets the view's lock state, shows the overlay
     * and starts the hide timer.
     */
    private void applyLockState(boolean isLock) {
        lockView.setLockState(isLock);
        lockView.setVisibility(View.VISIBLE);
        lockTimer.start();
    }

    private void showGroupPicker() {
        final List<Bean> groups = SelfStockTabs.getGroupBeans();
        // The names array is built in the same order as groups, so the picker's index `which` maps
        // straight back to groups.get(which).
        String[] items = new String[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            items[i] = groups.get(i).getName();
        }
        DialogUtil2.showListDialog(HorizontalSelfStockActivity.this, "", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectGroup(groups, which);
            }
        });
    }

    private void selectGroup(List<Bean> groups, int which) {
        // Passed to reloadData; it stays true only when the pick changes the underlying current
        // group.
        boolean reloadDataByGroup = true;
        SelfStockGroupPo defaultGroupPo = SelfStockManager.getInstance().getGroup(false);
        if (defaultGroupPo == null) {
            return;
        }
        Bean groupBean = groups.get(which);
        String groupBeanId = groupBean.getCode();
        String groupName;
        // A blank code or a repeat of the last code returns before any state changes; otherwise
        // the code is remembered before the switch runs.
        if (StringUtil.isBlank(groupBeanId) || groupBeanId.equals(selectedGroupCode)) {
            return;
        } else {
            selectedGroupCode = groupBeanId;
        }
        groupName = groupBean.getName();
        // Each DEFAULT_GROUP_* code moves the current group to the default group if it is not
        // already there, and sets the mode logged as marketFilterFlag: ALL 1, HZ 2, HK 3, USA 4,
        // JIJIN 5, SP 6, THIRD_BORAD 7. For example, with the default group already current,
        // picking DEFAULT_GROUP_HK sets mode 3 and calls reloadData(false).
        switch (groupBeanId) {
            case "DEFAULT_GROUP_ALL":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 1;
                break;
            case "DEFAULT_GROUP_HZ":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 2;
                break;
            case "DEFAULT_GROUP_HK":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 3;
                break;
            case "DEFAULT_GROUP_USA":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 4;
                break;
            case "DEFAULT_GROUP_JIJIN":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 5;
                break;
            case "DEFAULT_GROUP_SP":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 6;
                break;
            case "DEFAULT_GROUP_THIRD_BORAD":
                if (!defaultGroupPo.isDefaultGroup()) {
                    SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                    SelfStockManager.getInstance().setCurrentGroup(defaultGroup.getGroupId());
                } else {
                    reloadDataByGroup = false;
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 7;
                break;
            default:
                // Any other code is taken as a group id: it becomes the current group unless it
                // already is, and the mode is reset to 1.
                if (defaultGroupPo.getGroupId().equals(groupBeanId)) {
                    reloadDataByGroup = false;
                } else {
                    SelfStockManager.getInstance().setCurrentGroup(groupBeanId);
                }
                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 1;
                break;
        }
        Logger2.debug("HorizontalSelfStockActivity", "self stock selected stockGroup beanId:" + groupBeanId + " marketFilterFlag:" + com.elveza.stock.selfstock.SelfStockSettings.selfStockMode);
        // Called only after the current group and mode are updated; the flag tells the fragment
        // whether the group itself changed.
        hqFragment.reloadData(reloadDataByGroup);
        groupNameView.setText(groupName);
    }
}
