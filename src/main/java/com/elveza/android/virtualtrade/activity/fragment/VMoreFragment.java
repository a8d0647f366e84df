/*
 * Shows the account name, initial capital and opening date, and links to trade settings, trade
 * rules, the disclaimer and a logout prompt. loadAccountInfo asks TradeService for the account
 * when both sid and capital account are non-empty. The reply arrives in handleEvent, is parsed
 * with AccountParser and posted through sendMessage to the Handler, which fills the text views and
 * stores groupId. A failed parse or an unavailable network sets needRefresh, and onHiddenChanged
 * retries the load only when the fragment becomes visible with that flag set.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VMainActivity;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.app.VFreeStatementActivity;
import com.elveza.android.virtualtrade.activity.app.VTradeRuleActivity;
import com.elveza.android.virtualtrade.activity.app.VTradeSettingActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;
import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.android.virtualtrade.util.ClickThrottle;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.model.AccountInfo;
import com.elveza.trade.service.TradeService;
import com.elveza.trade.parser.AccountParser;

/**
 * 更多界面
 */
public class VMoreFragment extends VBaseFragment {

    VTabActivity activity3;
    private RelativeLayout tradeSettingsLayout;  //交易设置
    private RelativeLayout tradeRuleLayout;  //交易规则
    private RelativeLayout disclaimerLayout; //免责声明
    RelativeLayout logoutLayout; //安全退出

    TextView accountNameView; //帐户名称
    TextView initialCapitalView;   //初始资金
    TextView openDateView; //开户日期

    /**
     * Set only by a successful account reply; until then the trade settings row ignores clicks.
     */
    String groupId;  //组Id
    private View contentView;

    LayoutInflater layoutInflater;  //用于加载布局
    SharedPreferences preferences2;
    //帐户信息需要重新查询时置为true，界面重新显示时再查询
    boolean needRefresh = false;

    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that created the fragment. Every account-data view update goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.what is the event code that handleEvent passes on, so 10015 here matches the
                // parsed reply case there.
                case 10015:
                    //查询到帐户信息
                    AccountInfo newInfo = (AccountInfo) msg.obj;
                    accountNameView.setText(newInfo.getAccountName());
                    initialCapitalView.setText(newInfo.getInitialCapital());
                    //显示开户时间事先要保存一下
                    String time = newInfo.getOpenDate();
                    // The opening date is shown only when it is exactly eight characters, split
                    // 4-2-2 with dashes, and the raw string is kept as the tag. Any other length
                    // leaves the previous text and tag in place.
                    if (!TextUtils.isEmpty(time) && time.length() == 8) {
                        openDateView.setTag(time);
                        openDateView.setText(time.substring(0, 4) + "-" + time.substring(4, 6)
                                + "-" + time.substring(6, 8));
                    }
                    groupId = newInfo.getGroupId();
                    // A successful reply clears the flag, so showing the fragment again sends no
                    // new request.
                    needRefresh = false;
                    break;
                // Posted when the reply could not be parsed. Setting needRefresh makes the next
                // onHiddenChanged(false) retry.
                case 404:
                    ToastUtil.show(activity3, "查询失败...");
                    needRefresh = true;
                    break;
            }
        }
    };

    public VMoreFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity3 = (VTabActivity) this.getHostActivity();
        // Used only by the logout confirmation, which blanks the stored session values in this
        // private preferences file.
        preferences2 = activity3.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        getTitleText().setText("更多");
        getRightButton().setVisibility(View.INVISIBLE);
        getProgressBar().setVisibility(View.INVISIBLE);
        getRightImageButton().setVisibility(View.INVISIBLE);
        getBackButton().setVisibility(View.VISIBLE);


        //获取到布局
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.virtual_more_layout, null);

        //更多界面的三个设置
        tradeSettingsLayout = (RelativeLayout) contentView.findViewById(R.id.virtual_more_jysz);  //交易设置
        tradeRuleLayout = (RelativeLayout) contentView.findViewById(R.id.virtual_more_jygz);  //交易规则
        disclaimerLayout = (RelativeLayout) contentView.findViewById(R.id.virtual_more_mzsm); //免责声明

        //安全退出
        logoutLayout = (RelativeLayout) contentView.findViewById(R.id.virtual_more_aqtc);  //安全退出

        //更多界面的帐户信息
        accountNameView = (TextView) contentView.findViewById(R.id.virtual_more_zhmc_tv); //帐户名称
        initialCapitalView = (TextView) contentView.findViewById(R.id.virtual_more_cszj_tv);   //初始资金
        openDateView = (TextView) contentView.findViewById(R.id.virtual_more_khrq_tv); //开户日期

        //返回
        getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity3.startPage(100000);
            }
        });

        tradeSettingsLayout.setOnClickListener(new OnClickListener() {  //交易设置
            @Override
            public void onClick(View v) {
                // All three values must be non-empty. groupId depends on an earlier account reply,
                // so an early tap neither navigates nor logs.
                if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getCapAccount())) {
                    EMLogEvent.w(activity3, "simulate.more.shezhi");
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("capAccount", getCapAccount());
                    bundle.putString("sId", getSid());
                    ActivityNavigator.navigate(activity3, VTradeSettingActivity.class, 0, bundle);
                }
            }
        });
        //交易规则
        tradeRuleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(activity3, "simulate.more.rule");
                Bundle bundle = new Bundle();
                ActivityNavigator.navigate(activity3, VTradeRuleActivity.class, 0, bundle);
            }
        });

        //免责声明
        disclaimerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ActivityNavigator.navigate(activity3, VFreeStatementActivity.class, 0, bundle);
            }
        });

        //安全退出
        logoutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is throttled for 1000 ms before the dialog is built.
                ClickThrottle.throttle(logoutLayout, 1000);
                View logoutDialog = layoutInflater.inflate(R.layout.virtual_dialog_msg_title_2_bnt_layout, null);
                // The dialog is shown before its texts and buttons are set up. They are then set
                // on the same inflated view object that was handed to showDialog.
                ToastUtil.showDialog(activity3, logoutLayout, logoutDialog);

                TextView dialogText = (TextView) logoutDialog.findViewById(R.id.virtual_dialog_txt);
                TextView dialogTileText = (TextView) logoutDialog.findViewById(R.id.virtual_dialog_title);
                Button cancelBtn = (Button) logoutDialog.findViewById(R.id.virtual_dialog_cancel_bnt);
                Button confirmBtn = (Button) logoutDialog.findViewById(R.id.virtual_dialog_confirm_bnt);
                dialogText.setText("您是否要退出交易？");
                dialogTileText.setText("提示");

                cancelBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.dismissDialog();
                    }
                });

                confirmBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(activity3, "simulate.more.out");
                        ToastUtil.dismissDialog();
                        // Both values are overwritten with empty strings, each in its own commit,
                        // before navigating to VMainActivity and finishing the tab activity.
                        preferences2.edit().putString("SID", "").commit();
                        preferences2.edit().putString("CAPACCOUNT", "").commit();
                        ActivityNavigator.navigate(activity3, VMainActivity.class,0, null);
                        activity3.finish();
                    }
                });
            }
        });
        getContentLayout().addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //帐户信息
        loadAccountInfo();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onLoadData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible with a pending failure reloads; after a successful load the
        // flag is false, so plain tab switches send no request.
        if (!hidden && needRefresh) {
            loadAccountInfo();
        }
    }

    @Override
    public boolean isEventValid(TradeEvent tradeEvent) {
        return super.isEventValid(tradeEvent);
    }

    @Override
    public boolean acceptEvent(TradeEvent tradeEvent) {
        return super.acceptEvent(tradeEvent);
    }

    @Override
    public void handleEvent(TradeEvent tradeEvent, boolean isValid) {
        // isValid selects the branch. Valid 10001 or 10015 events only trigger a new request,
        // while an invalid 10015 carries the account text in data and is parsed here. All other
        // codes are ignored in both branches.
        if (isValid) {
            //成功的数据
            switch (tradeEvent.code) {
                // A valid 10001 event, or a 10015 replayed after re-login, triggers a fresh account
                // request.
                case 10001:
                case 10015:
                    loadAccountInfo();
                    break;
            }

        } else {
            //失败的数据
            int type = tradeEvent.code;
            String msg = tradeEvent.data;
            AccountInfo currentAccount;
            switch (tradeEvent.code) {
                case 10015:
                    // A null parse result is posted as 404 so the handler shows the failure toast
                    // and sets needRefresh. Otherwise the code 10015 is reused as msg.what.
                    currentAccount = AccountParser.parse(msg);
                    if (currentAccount == null) {
                        sendMessage(404, null);
                    } else {
                        sendMessage(type, currentAccount);
                    }
                    break;
            }
        }

    }


    @Override
    protected void handleException(Exception e, HttpHandler requestError) {
    }

    @Override
    protected void onNetworkUnavailable() {
        // No request is sent now; the flag defers the account load until the fragment is next
        // shown.
        needRefresh = true;
    }

    /**
     * 消息发送(帐户信息)
     */
    private void sendMessage(int type, Object msg) {
        // Queues the result on the handler's looper instead of touching views in the caller's
        // thread.
        Message message = new Message();
        message.what = type;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void loadAccountInfo() {

        // If either sid or capital account is empty, nothing is requested and needRefresh is left
        // unchanged, so no retry is scheduled either.
        if (!TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getCapAccount())) {
            String sid = getSid();
            String capAccount = getCapAccount();
            TradeService.getInstance().requestAccount(capAccount, sid);
        }

    }
}
