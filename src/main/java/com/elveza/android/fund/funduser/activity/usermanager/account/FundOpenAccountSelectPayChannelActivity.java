/*
 * Lists the payment channels of the bank chosen earlier so the user can pick how the bank card is
 * verified. getIntentData reads an OpenAccountBankInfo plus the context ID, real name and phone
 * number from the intent, and takes the channel list from that bank info. initView then shows the
 * bank name and binds the list through PayChannelAdapter, which reads the same payChannels field
 * directly. Tapping an available channel stores it on the bank info and passes the whole object
 * with the other extras to FundOpenAccountRelevanceBankCardActivity; taps on unavailable channels
 * are ignored.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.FundSlidingActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.bean.fundtrade.PayChannelInfos;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundOpenAccountSelectPayChannelActivity extends FundSlidingActivity implements AdapterView.OnItemClickListener, GoBackListener {

    private ListView channelList;
    private TextView bankSelectView;
    private OpenAccountBankInfo bankInfo;
    /**
     * Starts as an empty list and is replaced by the bank info's list when one arrives in the
     * intent.
     */
    private ArrayList<PayChannelInfos> payChannels = new ArrayList<PayChannelInfos>();
    private String contextId;
    private String realName;
    private String phoneNumber;
    private GTitleBar titlebar_bankcard;
    private PayChannelAdapter adapter;
    private LayoutInflater inflater;

    @Override
    protected void getIntentData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            bankInfo = (OpenAccountBankInfo) intent.getSerializableExtra("OpenAccountBankInfo");
            // Without bank info the method returns early, leaving the other string fields null and
            // the list empty.
            if (bankInfo == null) {
                return;
            }
            contextId = intent.getStringExtra("contextID");
            realName = intent.getStringExtra("real_name");
            phoneNumber = intent.getStringExtra("phone_number");

            payChannels = bankInfo.getPayChannelsInfosList();
        }

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_open_account_select_paychannel);
        // The adapter's getView inflates rows with this inflater, so it must be set before the
        // list is shown.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Must run before initView, which reads bankInfo for the bank name and builds the adapter
        // over payChannels.
        getIntentData();
        initView();

    }

    @Override
    protected void initView() {
        titlebar_bankcard = (GTitleBar) findViewById(R.id.titlebar_bankcard);
        TitleBarHelper.setup(this, titlebar_bankcard, 10, "请选择验卡方式");
        bankSelectView = (TextView) findViewById(R.id.bank_select);
        bankSelectView.setText(bankInfo.getBankName());
        channelList = (ListView) findViewById(R.id.channel_list);
        adapter = new PayChannelAdapter(this);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(this);
    }

    @Override
    public void setGoBack() {
        //设置返回监听
        Bundle b = new Bundle();
        b.putString("back2", FundOpenAccountSelectPayChannelActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Using id as an index works because getItemId returns the position itself.
        if (payChannels.get((int) id).isAvalable()) {
            // The choice is stored on the bank info object, which is then put whole into the next
            // intent.
            bankInfo.setSelectedPayChannel(payChannels.get((int) id));
            goToRelevanceBankCard();
        }
    }

    private void goToRelevanceBankCard() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClass(FundOpenAccountSelectPayChannelActivity.this, FundOpenAccountRelevanceBankCardActivity.class);
        intent.putExtra("OpenAccountBankInfo", bankInfo);
        intent.putExtra("fromBank", true).putExtra("contextID", contextId).putExtra("real_name", realName).putExtra("phone_number", phoneNumber);
        setGoBack();
        startActivity(intent);
    }

    /**
     * Reads the outer payChannels field on every call, so the count and rows always follow
     * whatever list that field currently holds.
     */
    class PayChannelAdapter extends BaseAdapter {
        private Context context;

        public PayChannelAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return payChannels.size();
        }

        @Override
        public Object getItem(int position) {
            return payChannels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            PayChannelViewHolder holder;
            // Recycled rows reuse their tagged holder; a recycled view without a tag gets a new
            // holder.
            if (convertView == null) {
                v = inflater.inflate(R.layout.item_list_fund_openaccountbankcard, null);
                holder = new PayChannelViewHolder(v);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (PayChannelViewHolder) v.getTag();
                if (holder == null) {
                    holder = new PayChannelViewHolder(v);
                    v.setTag(holder);
                }
            }
            bindItem(position, holder);

            // Available channels get the normal selector backgrounds; unavailable ones get the
            // pressed-look drawables.
            if (payChannels.get(position).isAvalable()) {
                setItemBackground(position, v,
                        R.drawable.bg_listitem_round_corner_sigle,
                        R.drawable.fixed_home_item_up_bg_selector,
                        R.drawable.fixed_home_item_middle_bg_selector,
                        R.drawable.fixed_home_item_down_bg_selector);
            } else {
                setItemBackground(position, v,
                        R.drawable.bg_listitem_round_corner_pressed,
                        R.drawable.fixed_home_item_up_bg_pressed,
                        R.drawable.fixed_home_item_middle_bg_pressed,
                        R.drawable.fixed_home_item_down_bg_pressed);
            }
            return v;
        }

        /**
         * 根据列表位置设置背景图片资源id
         */
        private void setItemBackground(int position, View v, int bg_sigle, int up, int middle, int down) {
            // One row gets the single rounded background; otherwise the first row is up, the last
            // is down, and the rest are middle. With four rows: 0 up, 1 and 2 middle, 3 down.
            if (getCount() == 1) {
                v.setBackgroundResource(bg_sigle);
            } else if (getCount() == 2) {
                if (position == 0) {
                    v.setBackgroundResource(up);
                } else if (position == 1) {
                    v.setBackgroundResource(down);
                }

            } else {
                if (position == 0) {
                    v.setBackgroundResource(up);
                } else if (position == getCount() - 1) {
                    v.setBackgroundResource(down);
                } else {
                    v.setBackgroundResource(middle);
                }
            }
        }

        private void bindItem(int position, PayChannelViewHolder holder) {
            PayChannelInfos payChannel = payChannels.get(position);
            // Positions start at 0, so the first row reads "方式一" followed by the channel name.
            holder.titleView.setText("方式" + toChineseNumeral(position + 1) + "    " + payChannel.getPayChannelName());
            // An unavailable channel shows a grey title and its down message in red; an available
            // one shows its description, hidden when it is blank.
            if (!payChannel.isAvalable()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.grey_999999));
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(Html.fromHtml("<font color='#ff0000'>" + payChannel.getDownMessage() + "</font>"));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.grey_333333));
                if (payChannel.getDescription().trim().equals("")) {
                    holder.descView.setVisibility(View.GONE);
                } else {
                    holder.descView.setVisibility(View.VISIBLE);
                }
                holder.descView.setText(Html.fromHtml(payChannel.getDescription()));
            }
        }

        /**
         * Takes decimal digits with % 10 and / 10 and adds a Chinese digit for each; a value from
         * 1 to 9 gives one character, e.g. 3 gives 三. An input of 0 returns an empty string
         * because the loop never runs.
         */
        private String toChineseNumeral(int position) {
            String answer = "";
            while (position != 0) {
                int digit = position % 10;
                position /= 10;
                switch (digit) {
                    case 1:
                        answer += "一";
                        break;
                    case 2:
                        answer += "二";
                        break;
                    case 3:
                        answer += "三";
                        break;
                    case 4:
                        answer += "四";
                        break;
                    case 5:
                        answer += "五";
                        break;
                    case 6:
                        answer += "六";
                        break;
                    case 7:
                        answer += "七";
                        break;
                    case 8:
                        answer += "八";
                        break;
                    case 9:
                        answer += "九";
                        break;
                    case 0:
                        answer += "零";
                        break;
                    default:
                        break;

                }

            }
            return answer;


        }

        /**
         * Caches the title and description views of one row so that bindItem does not look them up
         * again.
         */
        private class PayChannelViewHolder {
            TextView titleView;
            TextView descView;

            public PayChannelViewHolder(View v) {
                titleView = (TextView) v.findViewById(R.id.tv_item_bankcardname);
                descView = (TextView) v.findViewById(R.id.tv_item_bankcardextrainfo);
            }

        }
    }

    /**
     * Leaves this screen through ActivityBackStack rather than calling finish directly.
     */
    public void goBack() {
        ActivityBackStack.goBack(this);
    }

}
