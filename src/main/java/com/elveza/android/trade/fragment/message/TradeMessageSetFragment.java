/*
 * Shows six notification switches, seeds them from the private preferences file "eastmoney", then
 * refreshes them from the server's push configuration. onActivityCreated picks the market type and
 * sends a config query through TradeMessageApiManager. The answer arrives in onEvent as a
 * MessageConfig array, which is stored in a field and applied on the main thread by the handler,
 * redrawing each switch and saving its state. Flipping a switch goes the other way: its delegate
 * sends an item code and a 1 or 0 status, then saves the new state locally. Server item codes do
 * not follow switch order, so both mapping tables must stay in step.
 */
package com.elveza.android.trade.fragment.message;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.message.TradeApiManager.TradeMessageApiManager;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.bean.MessageConfig;

/**
 * Trade消息设置的页面
 */

public class TradeMessageSetFragment extends TradeBaseFragment {

    private Activity activity;
    private TradeTitleBar titleBar;
    private String title;
    /**
     * Sent unchanged as the "ucid" value with every query and update from this page.
     */
    private String ucid = "123";
    private MessageConfig[] messageConfigs;
    /**
     * The index in this array fixes the preference key suffix: switch i uses
     * notification_trade_(i+1)_status. The server item code for each index is 1, 3, 4, 2, 5, 6 in
     * order, as set by the delegates and the handler.
     */
    private int[] switchIds = new int[]{R.id.switch_jytx, R.id.switch_zjbd, R.id.switch_xgts, R.id.switch_xttz, R.id.switch_scts, R.id.switch_other};
    private UISwitch[] switches = new UISwitch[switchIds.length];

    /**
     * Default market. onActivityCreated may replace it from the arguments before the first query,
     * and switch toggles read it at toggle time.
     */
    private TradeMessageApiManager.TradeMessageApiType apiType = TradeMessageApiManager.TradeMessageApiType.API_A;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for preference access in initViews and the delegates; onCreateView runs after
        // onAttach, so the field is set before initViews reads it.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trade_message_set, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View v) {
        titleBar = (TradeTitleBar) v.findViewById(R.id.frame_titlebar_layout);
        if (!TextUtils.isEmpty(title)) {
            titleBar.updateTitle(title);
        } else {
            titleBar.updateTitle("消息中心");
        }
        titleBar.showLeftButton();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // These defaults apply until a stored value exists or the server answers: the first three
        // switches are on and the last three are off.
        SharedPreferences sp = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        for (int i = 0; i < switchIds.length; i++) {
            switches[i] = (UISwitch) v.findViewById(switchIds[i]);
            // Each switch gets its own delegate first, then its stored state. The default branch
            // is unreachable while switchIds has six entries.
            switch (i) {
                case 0:
                    switches[i].setOnUISwitchDelegate(trade1SwitchListener);
                    switches[i].setStateAndRedraw(sp.getBoolean("notification_trade_1_status", true));
                    break;
                case 1:
                    switches[i].setOnUISwitchDelegate(trade2SwitchListener);
                    switches[i].setStateAndRedraw(sp.getBoolean("notification_trade_2_status", true));
                    break;
                case 2:
                    switches[i].setOnUISwitchDelegate(trade3SwitchListener);
                    switches[i].setStateAndRedraw(sp.getBoolean("notification_trade_3_status", true));
                    break;
                case 3:
                    switches[i].setOnUISwitchDelegate(trade4SwitchListener);
                    switches[i].setStateAndRedraw(sp.getBoolean("notification_trade_4_status", false));
                    break;
                case 4:
                    switches[i].setOnUISwitchDelegate(trade5SwitchListener);
                    switches[i].setStateAndRedraw(sp.getBoolean("notification_trade_5_status", false));
                    break;
                case 5:
                    switches[i].setOnUISwitchDelegate(trade6SwitchListener);
                    switches[i].setStateAndRedraw(sp.getBoolean("notification_trade_6_status", false));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // A null stored under mark_type makes apiType null, and the manager then skips every query
        // and update. A non-enum value throws ClassCastException at this cast.
        if (args != null && args.containsKey("mark_type")) {
            apiType = (TradeMessageApiManager.TradeMessageApiType) args.getSerializable("mark_type");
        }
        // Keeps any value from onAttach and falls back to getActivity() only when the field is
        // still null.
        activity = activity == null ? getActivity() : activity;
        requestMessageConfig();
    }

    @Override
    public void onResume() {
        Logger.d("TradeMessageSetFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d("TradeMessageSetFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    /**
     * Returns nothing; the page changes only when onEvent later receives a type 104 event carrying
     * the configs.
     */
    private void requestMessageConfig() {
        Bundle bundle = new Bundle();
        bundle.putString("ucid", ucid);
        TradeMessageApiManager.queryMessageConfig(apiType, bundle);
    }

    /**
     * item is the server code, not the switch index, and status is 1 for on and 0 for off. For
     * example, turning the fourth switch on sends item 2 with status 1.
     */
    private void sendSwitchStatus(int item, int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("item", item);
        bundle.putString("ucid", ucid);
        bundle.putInt("status", status);
        TradeMessageApiManager.updateMessageStatus(apiType, bundle);
    }

    @Override
    public void onEvent(TradeEvent event) {
        // Only type 104 is handled. A 104 event with null data is ignored and keeps any earlier
        // configs.
        switch (event.type) {
            case 104:
                if (event.data != null) {
                    messageConfigs = (MessageConfig[]) event.data;
                    Logger.d("TradeMessageSetFragment", "" + event.message + ">>>>>>" + event.requestId);
                    // Passes no payload: the handler reads messageConfigs when it runs, so if
                    // another event lands first, the newest array is the one applied.
                    sendMessage(2, null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a plain Message and queues it on the main-looper handler, so the work runs on the UI
     * thread whichever thread calls this.
     */
    public void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper so switch redraws happen on the UI thread; only what == 2 does
     * anything.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:
                    if (messageConfigs != null) {
                        SharedPreferences sp = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                        for (int i = 0; i < messageConfigs.length; i++) {
                            // Only the first six configs are read; further entries are ignored
                            // even when they carry a known item code.
                            if (i >= switchIds.length) {
                                break;
                            }
                            // Translates server item codes to switch positions: code 1 goes to
                            // switch 0, 2 to switch 3, 3 to switch 1, 4 to switch 2, and 5 and 6
                            // to switches 4 and 5. Status 1 means on and any other value means
                            // off. For example, item 2 with status 0 turns the fourth switch off
                            // and stores false under notification_trade_4_status. Unknown codes
                            // are skipped.
                            switch (messageConfigs[i].getmCitem()) {
                                case 1:
                                    switches[0].setStateAndRedraw(messageConfigs[i].getmCitemStatus() == 1);
                                    // commit() writes synchronously on the main thread, once for
                                    // each config entry.
                                    sp.edit().putBoolean("notification_trade_1_status", messageConfigs[i].getmCitemStatus() == 1).commit();
                                    break;
                                case 2:
                                    switches[3].setStateAndRedraw(messageConfigs[i].getmCitemStatus() == 1);
                                    sp.edit().putBoolean("notification_trade_4_status", messageConfigs[i].getmCitemStatus() == 1).commit();
                                    break;
                                case 3:
                                    switches[1].setStateAndRedraw(messageConfigs[i].getmCitemStatus() == 1);
                                    sp.edit().putBoolean("notification_trade_2_status", messageConfigs[i].getmCitemStatus() == 1).commit();
                                    break;
                                case 4:
                                    switches[2].setStateAndRedraw(messageConfigs[i].getmCitemStatus() == 1);
                                    sp.edit().putBoolean("notification_trade_3_status", messageConfigs[i].getmCitemStatus() == 1).commit();
                                    break;
                                case 5:
                                    switches[4].setStateAndRedraw(messageConfigs[i].getmCitemStatus() == 1);
                                    sp.edit().putBoolean("notification_trade_5_status", messageConfigs[i].getmCitemStatus() == 1).commit();
                                    break;
                                case 6:
                                    switches[5].setStateAndRedraw(messageConfigs[i].getmCitemStatus() == 1);
                                    sp.edit().putBoolean("notification_trade_6_status", messageConfigs[i].getmCitemStatus() == 1).commit();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sends the change to the server first, then records it locally under the key for this
     * switch's position, so the stored state follows the user's choice even before any server
     * reply.
     */
    UISwitch.SwitchDelegate trade1SwitchListener = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean isOn) {
            sendSwitchStatus(1, isOn ? 1 : 0);
            activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("notification_trade_1_status", isOn).commit();
        }
    };

    /**
     * This is the second switch, but it uses server item code 3; the key still uses the position
     * number 2.
     */
    UISwitch.SwitchDelegate trade2SwitchListener = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean isOn) {
            sendSwitchStatus(3, isOn ? 1 : 0);
            activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("notification_trade_2_status", isOn).commit();
        }
    };

    /**
     * Third switch: server item code 4, key notification_trade_3_status.
     */
    UISwitch.SwitchDelegate trade3SwitchListener = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean isOn) {
            sendSwitchStatus(4, isOn ? 1 : 0);
            activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("notification_trade_3_status", isOn).commit();
        }
    };

    /**
     * Fourth switch: server item code 2, key notification_trade_4_status.
     */
    UISwitch.SwitchDelegate trade4SwitchListener = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean isOn) {
            sendSwitchStatus(2, isOn ? 1 : 0);
            activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("notification_trade_4_status", isOn).commit();
        }
    };

    /**
     * Here and in the sixth delegate, the server code matches the position number.
     */
    UISwitch.SwitchDelegate trade5SwitchListener = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean isOn) {
            sendSwitchStatus(5, isOn ? 1 : 0);
            activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("notification_trade_5_status", isOn).commit();
        }
    };

    /**
     * Last switch: code 6, key notification_trade_6_status, off by default when nothing is stored.
     */
    UISwitch.SwitchDelegate trade6SwitchListener = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean isOn) {
            sendSwitchStatus(6, isOn ? 1 : 0);
            activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("notification_trade_6_status", isOn).commit();
        }
    };

}
