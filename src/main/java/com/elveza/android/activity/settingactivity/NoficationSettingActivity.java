/*
 * Builds one row with a switch for each SettingItem. Each row is bound to a per-user push flag
 * stored in PushFlag under the item's key. A toggle changes that flag and may log an event. The
 * screen keeps a snapshot of the user's flag value. On each pause it re-reads the flags and
 * restarts push with fresh account info only when the value has changed since the snapshot.
 * AccountManager.user must be non-null, because its UID is read on creation, on every toggle and
 * on every pause.
 */
package com.elveza.android.activity.settingactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.PushManager;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.push.PushHelper;

public class NoficationSettingActivity extends BaseActivity {
    /**
     * Combined flag value for the current user, compared in onPause to decide whether push must be
     * restarted.
     */
    private int pushFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifcation_setting);
        setupSwitches();
        pushFlag = PushFlag.readFlags(AccountManager.user.getUID());
    }

    private void setupSwitches() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("推送设置");
        LinearLayout settingGroup = (LinearLayout) findViewById(R.id.settingGroup);
        // Rows are added in enum declaration order; isShow returns true for every item, so every
        // constant gets a row.
        for (final SettingItem item : SettingItem.values()) {
            if (!item.isShow()) {
                continue;
            }
            // Inflated without a parent and attached to settingGroup once the row is configured.
            View view = View.inflate(this, R.layout.item_notification_setting, null);
            UISwitch switchToggle = (UISwitch) view.findViewById(R.id.ui_switch);
            TextView switchName = (TextView) view.findViewById(R.id.switch_name);
            TextView switchTips = (TextView) view.findViewById(R.id.switch_tips);
            switchName.setText(item.name);
            // An empty brief hides the tips line; ATME has "" and so shows only its name.
            if (!TextUtils.isEmpty(item.brief)) {
                switchTips.setVisibility(View.VISIBLE);
                switchTips.setText(item.brief);
            } else {
                switchTips.setVisibility(View.GONE);
            }
            // When login is required and the user is logged out, the switch starts off; this
            // matches the login check inside switchOn.
            switchToggle.setStateAndRedraw(item.needLogin ? (AccountManager.isLoggedIn() ? item.switchOn() : false) : item.switchOn());
            switchToggle.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    // Each delegate captures its own final item, so a toggle changes only that
                    // row's key.
                    PushFlag.changeFlag(AccountManager.user.getUID(), item.key, on);
                    // Logs only when at least one event name is non-empty; QA has both empty, so
                    // toggling it logs nothing.
                    if (!TextUtils.isEmpty(item.logEventOn) || !TextUtils.isEmpty(item.logEventOff)) {
                        EMLogEvent.w(NoficationSettingActivity.this, on ? item.logEventOn : item.logEventOff);
                    }
                }
            });
            settingGroup.addView(view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Toggling a switch on and then back off leaves the flags equal to the snapshot, so no
        // restart happens.
        int tempPushFlag = PushFlag.readFlags(AccountManager.user.getUID());
        if (pushFlag != tempPushFlag) {
            PushManager.restartPush(false, PushHelper.createPushInfo(AccountManager.user));
            // Refreshing the snapshot stops a later pause with no new changes from restarting push
            // again.
            pushFlag = tempPushFlag;
        }
    }

    /**
     * Each constant holds a flag key, a default, a login requirement, a display name, a brief and
     * the log-event names for on and off.
     */
    enum SettingItem {
        ATME("notification_gubamessage_status", true, true, "@我的", "", "more.tuisong.atme"),
        QA("push_qa", true, true, "问答消息推送", "接收问答消息提醒", "", ""),
        NEWS("notification_all_status", true, false, "重大消息", "接收市场重要资讯", "more.tuisong.zhongda"),
        STOCKS("notification_warning_status", true, true, "自选消息", "接收股价预警、公告和研报提醒", "more.tuisong.yujing"),
        ZUHE("push_combination_on", true, true, "组合操作消息", "接收关注的组合操作提醒", "more.tuisong.tzzh"),
        CIXINGU("push_cixingu_on", true, true, "次新股首次打开涨停推送", "接收自选股里次新股上市后首次打开涨停的提醒", "more.tuisong.cixingu");

        public final String key;
        public final boolean defaultOn;
        public final boolean needLogin;
        public final String name;
        public final String brief;
        public final String logEventOn;
        public final String logEventOff;

        private SettingItem(final String key, boolean defaultOn, boolean needLogin, final String name, String brief, String logEventOn, String logEventOff) {
            this.key = key;
            this.defaultOn = defaultOn;
            this.needLogin = needLogin;
            this.name = name;
            this.brief = brief;
            this.logEventOn = logEventOn;
            this.logEventOff = logEventOff;
        }

        /**
         * Uses one event name for both states; NEWS logs "more.tuisong.zhongda" whether it is
         * turned on or off.
         */
        private SettingItem(final String key, boolean defaultOn, boolean needLogin, final String name, String brief, String logEvent) {
            this(key, defaultOn, needLogin, name, brief, logEvent, logEvent);
        }

        /**
         * An empty key always reads as on; otherwise the stored flag decides, and the result is
         * forced off when login is required and the user is logged out.
         */
        public boolean switchOn() {
            if (TextUtils.isEmpty(key))
                return true;
            return needLogin ? (AccountManager.isLoggedIn() ? PushFlag.isFlagOn(AccountManager.user.getUID(), key) : false) : PushFlag.isFlagOn(AccountManager.user.getUID(), key);
        }

        public boolean isShow() {
            return true;
        }
    }
}
