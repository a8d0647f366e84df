/*
 * Shows the payment channels of one bank card and starts the right opening or re-verification step
 * for each one. The BankInfo comes from the launching intent, and the channel list is fetched
 * again on every resume. The list fills payChannels, which the inner adapter reads directly. Each
 * row's button carries its FundPayChannelInfo as a tag, and onClick routes it to one of four
 * outcomes: a re-verify request, the one-click open flow, the SMS step-1 flow, or a warning.
 * Before any next screen is launched, setGoBack records this class in ActivityBackStack, and both
 * the title-bar back button and the hardware back key leave through ActivityBackStack.goBack.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundPayChannelInfo;
import com.elveza.android.fund.funduser.retrofit.FundUserApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundBankcardPayChannelActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {

    /**
     * Button labels set in getView; REVERIFY_TEXT is also built into the warning text in onClick.
     */
    public static final String YJKT_OPEN_TEXT = "一键开通";
    public static final String IMMEDIATE_OPEN_TEXT = "立即开通";
    public static final String REVERIFY_TEXT = "重新认证";

    private PayChannelAdapter channelAdapter;

    /**
     * Read from the intent in onCreate; while it is null, no query or click action that needs the
     * account number can run.
     */
    private BankInfo bankInfo;
    /**
     * Backing list for PayChannelAdapter. It is replaced only when a successful, non-empty list
     * arrives, so an empty or failed response leaves the previous rows on screen.
     */
    private ArrayList<FundPayChannelInfo> payChannels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bankcard_pay_channel);
        initView();

        // This runs after initView but before the first onResume, so the first query already sees
        // bankInfo.
        Intent intent = getIntent();
        if (intent != null) {
            Serializable bankInfoSerializable = intent.getSerializableExtra(BankInfo.CLASSNAME);
            if (bankInfoSerializable != null)
                bankInfo = (BankInfo) bankInfoSerializable;
        }
    }

    // 再次进入重新查询一遍
    @Override
    protected void onResume() {
        super.onResume();

        // Querying on every resume refreshes the opened or unopened states after the user returns
        // from an open or verify screen.
        if (bankInfo != null) queryPayChannels();
    }

    @Override
    protected void initView() {
        // title bar
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "支付通道");

        // listview
        ListView listView = findViewById(R.id.listview);
        channelAdapter = new PayChannelAdapter();
        listView.setAdapter(channelAdapter);
    }

    @Override
    public void setGoBack() {

        // Stores this class name under "back2" so later flow screens can navigate back to this
        // list; onClick calls it before each startActivity.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    private void queryPayChannels() {
        if (null != bankInfo) {
            // The progress indicator is closed in both onResponse and onError, so it is dismissed
            // whether the request succeeds or fails.
            startProgress();

            String bankAccountNo = bankInfo.getAccountNo();
            String userId = AccountManager.getInstance().getUser().getCustomerNo(this);

            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("BankAccountNo", bankAccountNo);
            params.put("UserId", userId);
            addRequest(FundRetrofit.getService(FundUserApi.class).queryPayChannels(FundApiUrls.payChannelsUrl,
                    TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<BaseTradeBean<FundPayChannelInfo.GetPayChannelsBean>>() {
                @Override
                public void onSuccess(BaseTradeBean<FundPayChannelInfo.GetPayChannelsBean> response) {
                    // All four checks must pass before the list is touched; a null data object or
                    // an empty list keeps the current rows.
                    if (response.isSuccess() && response.getData() != null && response.getData().getListPayChannel() != null
                            && response.getData().getListPayChannel().size() > 0) {
                        payChannels.clear();
                        payChannels.addAll(response.getData().getListPayChannel());
                        channelAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onResponse() {
                    super.onResponse();
                    closeProgress();
                }

                @Override
                public void onError(Response call, Throwable error) {
                    super.onError(call, error);
                    closeProgress();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that come within CommonUtils' rapid-click window.
        if (CommonUtils.isRapidClick())
            return;

        // Only row buttons carry a FundPayChannelInfo tag, which getView sets, so clicks from
        // other views are ignored.
        if (v.getTag() != null && v.getTag() instanceof FundPayChannelInfo) {
            final FundPayChannelInfo info = (FundPayChannelInfo) v.getTag();
            // The position comes from indexOf, so it depends on FundPayChannelInfo equality and is
            // -1 if the object is no longer in the list; it is appended to the click event name.
            final int index = payChannels.indexOf(info);
            EventLogger.logClick(this, "yhkxq.zftd.reapply" + index);
            // Routing: opened and one-click capable goes to reVerifyPayChannel; opened otherwise
            // goes to the SMS step-1 screen; unopened and one-click capable goes to
            // FundYJKTInputMobileActivity; unopened and mobile capable goes to SMS step 1;
            // anything else shows a warning.
            if (info.hasOpen()) {
                // 已开通：重新认证
                if (info.canYJKTOpen()) {
                    reVerifyPayChannel(info);
                } else {
                    setGoBack();

                    // 开通步骤1：获取手机号
                    Intent intent = new Intent(FundBankcardPayChannelActivity.this,
                            FundOpenPayChannelVerifySmsStep1Activity.class);
                    // Inside this branch hasOpen() is true, so "first" is false.
                    intent.putExtra("first", !info.hasOpen());
                    intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                    intent.putExtra("FundPayChannelInfo", info);
                    startActivity(intent);
                }
            } else {
                // 未开通：判断一键开通和手机开通
                if (info.canYJKTOpen()) {
                    // 一键开通
                    setGoBack();

                    // 开通步骤1：获取手机号
                    Intent intent = new Intent(FundBankcardPayChannelActivity.this,
                            FundYJKTInputMobileActivity.class);
                    // Inside this branch hasOpen() is false, so "first" is true; the bank card and
                    // channel travel with it.
                    intent.putExtra("first", !info.hasOpen());
                    intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                    intent.putExtra("FundPayChannelInfo", info);
                    startActivity(intent);
                } else if (info.canMobileOpen()) {
                    // 开通步骤1：获取手机号
                    setGoBack();

                    Intent intent = new Intent(FundBankcardPayChannelActivity.this,
                            FundOpenPayChannelVerifySmsStep1Activity.class);
                    intent.putExtra("first", !info.hasOpen());
                    intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                    intent.putExtra("FundPayChannelInfo", info);
                    startActivity(intent);
                } else {
                    // This is reached only for unopened channels, so the message reads 开通 and
                    // points the user to the website.
                    fundDialogUtil.showWarning("移动端暂不支持该通道的" + (info.hasOpen() ? REVERIFY_TEXT : "开通") + "，请去示例理财官网-我的账户-银行卡管理完成操作");
                }
            }
        }
    }

    /**
     * Sends the one-click open request for an already opened channel, with an empty MobilePhone,
     * and parses the raw response string as JSON itself instead of using a typed bean.
     */
    private void reVerifyPayChannel(FundPayChannelInfo info) {
        startProgress();

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("BankAccountNo", bankInfo.getAccountNo());
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("PayChannelNo", info.getPayChannelNo());
        // Concatenating with an empty string turns the sponsor value into the String the params
        // table needs.
        params.put("Sponsor", info.getSponsor() + "");
        params.put("MobilePhone", "");
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.yjktOpenPayChannelUrl,
                TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<String>() {

            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    // Success needs both the top-level boolean Success and Data.Success equal to
                    // "1". The early return skips the error dialog, and the list refreshes only on
                    // the next resume.
                    if (object.optBoolean("Success", false)) {
                        JSONObject data = object.optJSONObject("Data");
                        if (data != null) {
                            String resultSucess = data.optString("Success");
                            if (resultSucess != null && resultSucess.equals("1")) {
                                ToastUtil.showDefaultToast(FundBankcardPayChannelActivity.this, "您已重新认证支付通道");
                                return;
                            }
                        }
                    }

                    // A failed or partial response shows FirstError if present; a parse failure is
                    // only printed.
                    String firstError = object.optString("FirstError");
                    if (!DisplayFormatUtil.isEmptyValue(firstError))
                        fundDialogUtil.showWarning(firstError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response call, Throwable error) {
                super.onError(call, error);
                closeProgress();
            }

            @Override
            public void onResponse() {
                super.onResponse();
                closeProgress();
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        // Navigation happens before the click is logged.
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "yhkxq.zftd.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same back-stack navigation and logging as the
        // title bar; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Has no data of its own: it indexes the activity's payChannels, so notifyDataSetChanged must
     * follow any change to that list.
     */
    class PayChannelAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PayChannelAdapter() {
            inflater = LayoutInflater.from(FundBankcardPayChannelActivity.this);
        }

        @Override
        public int getCount() {
            return payChannels.size();
        }

        @Override
        public Object getItem(int position) {
            return getChannel(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        public FundPayChannelInfo getChannel(int position) {
            return payChannels.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The click listener is attached only when a row is inflated; recycled rows keep
                // it, and the tag below is rebound on every call so clicks reach the current
                // channel.
                convertView = inflater.inflate(R.layout.f_item_pay_channel, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

                holder.buttonView.setOnClickListener(FundBankcardPayChannelActivity.this);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The button's tag is set to this channel so onClick can identify the row.
            FundPayChannelInfo info = getChannel(position);

            // 按钮
            holder.buttonView.setTag(info);

            // 渠道信息
            // 渠道名称
            holder.channelNameView.setText(info.getName());

            // 限额
            String limit = info.getPayLimitMax();
            // A blank limit becomes "" so the highlight step below is skipped.
            if (DisplayFormatUtil.isEmptyValue(limit))
                limit = "";

            // '#' becomes a line break, and every occurrence of the limit text is wrapped in an
            // orange font tag. For example, "单笔5万#单日10万" with limit "5万" becomes "单笔<font
            // color='#ff4400'>5万</font><br/>单日10万".
            String description = info.getDescription();
            String detail = description == null ? "" : description;
            // 渠道详情 -- 和限额拼接生成超文本
            holder.detailView.setText(Html.fromHtml(limit.isEmpty() ? detail.replace("#", "<br/>")
                    : detail.replace("#", "<br/>").replace(limit, "<font color='#ff4400'>" + limit + "</font>")));

            // 推荐
            holder.recommendView.setVisibility(info.isRecommend() ? View.VISIBLE : View.INVISIBLE);

            // 勾（对号）
            holder.stateView.setText(info.hasOpen() ? "已开通" : "未开通");
            // The check image is kept INVISIBLE, not GONE, when the channel is unopened, so the
            // row layout does not shift.
            holder.imageView.setVisibility(info.hasOpen() ? View.VISIBLE : View.INVISIBLE);

            // 状态
            holder.stateView.setTextColor(getResources().getColor(info.hasOpen() ? R.color.green_7ED321 : R.color.grey_999999));

            // 按钮名称
            if (info.hasOpen()) {
                // Opened channels always show the re-verify label. The active style needs both
                // isEnableReVerify and at least one open mode; otherwise the button is greyed.
                holder.buttonView.setText(REVERIFY_TEXT);
                // 可重新认证
                if (info.isEnableReVerify()) {
                    holder.buttonView.setClickable(true);
                    if (info.canMobileOpen() || info.canYJKTOpen()) {
                        holder.buttonView.setTextColor(getResources().getColor(R.color.f_c1));
                        holder.buttonView.setBackgroundResource(R.drawable.f_fund_buy_1);
                    } else {
                        holder.buttonView.setTextColor(getResources().getColor(R.color.f_c16));
                        holder.buttonView.setBackgroundResource(R.drawable.fund_buy_disable_1);
                    }
                } else {
                    // When re-verification is off, the button is made unclickable and styled as
                    // disabled.
                    holder.buttonView.setClickable(false);
                    holder.buttonView.setTextColor(getResources().getColor(R.color.f_c16));
                    holder.buttonView.setBackgroundResource(R.drawable.fund_buy_disable_1);
                }
            } else {
                // 未开通
                holder.buttonView.setClickable(true);
                // Unopened channels are always clickable with white text, and one-click is checked
                // before mobile, in the same order as onClick.
                holder.buttonView.setTextColor(Color.WHITE);
                if (info.canYJKTOpen()) {
                    holder.buttonView.setText(YJKT_OPEN_TEXT);

                    holder.buttonView.setBackgroundResource(R.drawable.fund_buy);
                } else if (info.canMobileOpen()) {
                    holder.buttonView.setText(info.hasOpen() ? REVERIFY_TEXT : IMMEDIATE_OPEN_TEXT);

                    holder.buttonView.setBackgroundResource(R.drawable.fund_buy);
                } else {
                    holder.buttonView.setText(info.hasOpen() ? REVERIFY_TEXT : IMMEDIATE_OPEN_TEXT);//当判断无这两种方式时给个置灰状态的按钮
                    // Only the background is greyed; the button stays clickable, and onClick shows
                    // the unsupported-channel warning for it.
                    holder.buttonView.setBackgroundResource(R.drawable.fund_buy_disable);
                }
            }

            return convertView;
        }

        class ViewHolder {
            // 通道名称
            TextView channelNameView;
            // 推荐标识
            TextView recommendView;
            // 状态文字（已开通 ｜ 未开通）
            TextView stateView;
            // 操作按钮（立即开通 ｜ 重新认证）
            TextView buttonView;
            // 描述（限额高亮显示）
            TextView detailView;
            // 勾号（已开通显示）
            ImageView imageView;

            /**
             * Looks up each child view once per inflated row, so getView can rebind without
             * further findViewById calls.
             */
            ViewHolder(View convertView) {
                channelNameView = convertView.findViewById(R.id.textview_channelName);
                recommendView = convertView.findViewById(R.id.textview_recommend);
                stateView = convertView.findViewById(R.id.textview_state);
                buttonView = convertView.findViewById(R.id.textview_button);
                detailView = convertView.findViewById(R.id.textview_detail);
                imageView = convertView.findViewById(R.id.imageview);
            }
        }

    }
}
