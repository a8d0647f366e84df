/*
 * Shows the user's diamond balance, a list of recharge packages and a row of payment channels, and
 * starts an Alipay or WeChat payment when a package is tapped. onCreateView binds the views and
 * builds the presenter and adapter. onActivityCreated then asks the presenter for data, which
 * comes back through showPayInfoList, showPayChannels or onGetPayPageInfoFailed. The item click
 * handler reads the selected channel from each channel layout's tag map and calls payOrder.
 * Results return through onPayResult and onPayFailed. The fields selectedPos and wechatSelected
 * carry the last tapped package between the click, those callbacks and onResume.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.ApiConfig;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ui.ClickTracker;
import com.elveza.android.util.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.user.presenter.impl.PayPresenter;
import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.PayInfoAdapter;
import com.elveza.emlive.view.adapter.PayItemClickListener;
import com.elveza.emlive.view.component.PayChannelLayout;
import com.elveza.emlive.user.view.PayView;
import com.elveza.live.ui.ToastUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class PayFragment extends Fragment implements PayView {
    private TextView coinView;
    private RecyclerView payInfoList;
    PayPresenter presenter;
    PayInfoAdapter adapter;
    ArrayList<PayInfoItem> payInfoItems;
    private LinearLayout channelContainer;
    List<PayChannelLayout> channelLayouts;
    SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView enrichText;
    private View progressLayout;
    /**
     * Keys of the tag map that showPayChannels attaches to each channel layout. Both click
     * handlers read the map back with these keys.
     */
    private final String channelItemKey = "key_paychannelitem";
    private final String payPosKey = "key_paypos";
    /**
     * Compared with getPayChannelNo(). A channel with any other number gets no icon and can never
     * trigger a payment in the item click handler.
     */
    private final String aliPayNo = "AliPay";//支付宝编号
    private final String wechatPayNo = "WechatPay";//微信编号
    /**
     * -1 means no package has been tapped yet. Every refreshItem call checks this first, so an
     * untapped adapter position is never used.
     */
    int selectedPos = -1;//充值数据位置
    /**
     * Set only from the item click handler. onResume uses it so the tapped item is refreshed only
     * when the last attempt went through the WeChat branch.
     */
    boolean wechatSelected = false;//微信选中
    /**
     * Only the exact value "LiveActivity" makes a successful payment finish the host activity. The
     * value stays null when the no-argument constructor is used.
     */
    private String fromPage;

    @Override
    public Activity getPayActivity() {
        // Returns the host activity through Fragment.getActivity, so it is null while the fragment
        // is not attached.
        return super.getActivity();
    }

    /**
     * 页面来源，如果来自LiveActivity，支付成功直接finish activity
     */
    public PayFragment(String pageName) {
        this.fromPage = pageName;
    }

    /**
     * A fragment recreated by the framework goes through this constructor, so fromPage is null
     * then.
     */
    public PayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && selectedPos != -1 && wechatSelected) {
            adapter.refreshItem(selectedPos);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        // This order matters. initData uses coinView, payInfoList and progressLayout from
        // bindViews, and the refresh listener set in initRefresh relies on the presenter that
        // initData creates.
        bindViews(view);
        initRefresh(view);
        initData();
        return view;
    }

    private void bindViews(View view) {
        coinView = (TextView) view.findViewById(R.id.pay_coin);
        enrichText = (TextView) view.findViewById(R.id.enrich_txt_static);
        channelContainer = (LinearLayout) view.findViewById(R.id.ll_paychannels);
        channelLayouts = new ArrayList<>();
        payInfoList = (RecyclerView) view.findViewById(R.id.recycleview_payinfos);
        // The package list stays hidden until showContent runs after the first successful
        // callback.
        payInfoList.setVisibility(View.GONE);
        progressLayout = view.findViewById(R.id.progress_layout);
    }

    /**
     * 创建支付渠道之间的分割线
     */
    private View createDivider() {
        View divider = new View(getActivity());
        // The divider is full width and 0.5 dp high, with a 12 dp left inset so it starts past the
        // channel edge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        params.setMargins(DensityUtil.dpToPx(12f), 0, 0, 0);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        return divider;
    }

    /**
     * 初始化下拉刷新缺省页
     */
    private void initRefresh(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_layout);
        // This layout holds the empty or error state and is only made visible by showError.
        refreshLayout.setVisibility(View.GONE);
        emptyImage = (ImageView) refreshLayout.findViewById(R.id.img_empty);
        emptyText = (TextView) refreshLayout.findViewById(R.id.tv_empty);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // A pull-to-refresh repeats the same query as onActivityCreated. The spinner is
                // stopped again by whichever view callback answers.
                presenter.queryOrder("3");
            }
        });
    }

    /**
     * 显示错误提示语
     *
     * @param resid
     */
    private void showError(int resid) {
        // The content views are hidden so that only the error image and text remain visible.
        channelContainer.setVisibility(View.GONE);
        payInfoList.setVisibility(View.GONE);

        refreshLayout.setVisibility(View.VISIBLE);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyText.setText(resid);
    }

    /**
     * 显示内容界面
     */
    private void showContent() {
        refreshLayout.setVisibility(View.GONE);
        channelContainer.setVisibility(View.VISIBLE);
        payInfoList.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void initData() {
        progressLayout.setVisibility(View.VISIBLE);
        // The cached user's coin count is shown at once. showDiamondNum or onPayResult overwrite
        // it later.
        if (UserManager.getUser2() != null) {
            coinView.setText(String.valueOf(UserManager.getUser2().getCoin()));
        }
        presenter = new PayPresenter(this);
        payInfoItems = new ArrayList<>();
        // The adapter gets the same list instance, so showPayInfoList refills it in place instead
        // of handing over a new list.
        adapter = new PayInfoAdapter(getActivity(), payInfoItems);
        payInfoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        payInfoList.setAdapter(adapter);
        adapter.setOnItemClickListener(new PayItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is recorded before any channel check, so it is kept even when no
                // channel is selected and no order is placed.
                selectedPos = position;
                ClickTracker.track(view);
                PayInfoItem item = payInfoItems.get(position);
                boolean aliSlected = false;
                // This local variable shadows the field of the same name. The field is written
                // only through PayFragment.this in the branches below.
                boolean wechatSelected = false;
                // Each layout's selected state is read through its tag. If two layouts had the
                // same channel number, the later one would decide.
                for (PayChannelLayout layout : channelLayouts) {
                    HashMap<String, Object> datas = (HashMap<String, Object>) layout
                            .getTag();
                    PayChannelItem channelItem = (PayChannelItem) datas
                            .get(channelItemKey);
                    if (channelItem.getPayChannelNo().equals(aliPayNo)) {
                        aliSlected = layout.isSelect();
                    }
                    if (channelItem.getPayChannelNo().equals(wechatPayNo)) {
                        wechatSelected = layout.isSelect();
                    }
                }
                // Alipay is checked first. channelClickListener keeps at most one layout selected,
                // so normally only one of the two flags is true.
                if (aliSlected) {
                    PayFragment.this.wechatSelected = false;
                    //充值选中
                    presenter
                            .payOrder(item.getDiamondNo(), PayPresenter.PAY_TYPE.PAY_ALI);
                    StatisticsManager.getInstance().onEvent("wdzs.zfb");
                } else if (wechatSelected) {
                    PayFragment.this.wechatSelected = true;
                    // If WeChat is not installed, a toast is shown and the tapped item is
                    // refreshed, and no order is sent.
                    if (!WXAPIFactory.createWXAPI(getContext(), null).isWXAppInstalled()) {
                        ToastUtil.show(R.string.wechat_uninstall);
                        adapter.refreshItem(selectedPos);
                    } else {
                        presenter.payOrder(item.getDiamondNo(),
                                PayPresenter.PAY_TYPE.PAY_WECHAT);
                        StatisticsManager.getInstance().onEvent("wdzs.wxzf");
                    }
                } else {
                    // This is reached when no Alipay or WeChat layout is selected, for example
                    // when the channel list offered no Alipay to preselect.
                    ToastUtil.show("请选择支付方式");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter already exists here because onCreateView runs before onActivityCreated.
        presenter.queryOrder("3");
    }

    /**
     * 微信/支付宝处理
     *
     * @param intent
     */
    public void handlePayIntent(Intent intent) {
        // The host passes the payment callback intent to the presenter here, and its outcome comes
        // back through the view callbacks.
        presenter.handleWeChatCallback(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter stop calling back into a destroyed view.
        presenter.detach();
    }

    //******************************* view相关 *******************************//

    @Override
    public void showPayInfoList(List<PayInfoItem> payInfoItemses) {
        progressLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        showContent();
        // A null or empty result leaves the previous packages in place but still switches to the
        // content view.
        if (payInfoItemses != null && payInfoItemses.size() > 0) {
            payInfoItems.clear();
            payInfoItems.addAll(payInfoItemses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPayChannels(List<PayChannelItem> channelItems) {
        refreshLayout.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
        showContent();
        if (channelItems != null && channelItems.size() > 0) {
            // Old channel views and their layouts are removed before rebuilding.
            channelContainer.removeAllViews();
            channelLayouts.clear();
            // The list is shown again because showError may have hidden it before a refresh.
            payInfoList.setVisibility(View.VISIBLE);
            enrichText.setVisibility(View.VISIBLE);
            for (int i = 0; i < channelItems.size(); i++) {
                PayChannelItem item = channelItems.get(i);
                PayChannelLayout layout = new PayChannelLayout(getActivity());
                // Every channel starts deselected and only Alipay is then preselected. Without an
                // Alipay channel, nothing is selected until the user taps one.
                layout.setSelect(false);
                layout.setPayName(item.getPayChannelName());
                if (item.getPayChannelNo().equals(aliPayNo)){
                    layout.setPayIcon(R.drawable.icon_pay_alipay);
                    layout.setSelect(true);//默认支付宝
                } else if (item.getPayChannelNo().equals(wechatPayNo)) {
                    layout.setPayIcon(R.drawable.icon_pay_wechat);
                }
                layout.setOnClickListener(channelClickListener);
                HashMap<String, Object> tags = new HashMap<>();
                // Position i matches the layout's index in channelLayouts because both are filled
                // in the same order. Dividers are added only to the container, so they never shift
                // this index.
                tags.put(payPosKey, i);
                tags.put(channelItemKey, item);
                layout.setTag(tags);
                channelContainer.addView(layout);
                // A divider goes only between neighbours: three channels give two dividers.
                if (i < channelItems.size() - 1) {
                    channelContainer.addView(createDivider());
                }
                channelLayouts.add(layout);
            }
        } else {
            // With no channels at all, the web payment page is opened instead and this activity is
            // closed.
            IntentNavigator.openWebPage(getContext(), ApiConfig.getPayPageUrl());
            getActivity().finish();
        }
    }

    @Override
    public void onGetPayPageInfoFailed() {
        progressLayout.setVisibility(View.GONE);
        // The error view sits inside the refresh layout, so pulling down on it retries the query.
        showError(R.string.network_error);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPayFailed() {
        // Only the adapter row is refreshed here. No message is shown.
        if (selectedPos != -1 && adapter != null) {
            adapter.refreshItem(selectedPos);
        }
    }

    @Override
    public void showDiamondNum(Long coin) {
        coinView.setText(String.valueOf(coin));
        try {
            // If the Long is outside the int range, or no user is cached, the exception is caught
            // and only the label shows the new value.
            UserManager.getUser2().setCoin(Integer.parseInt("" + coin));
            UserManager.updateUser();
        } catch (Exception e) {
        }

    }

    @Override
    public void onPayResult(String payResult, int diamondNum) {
        // The tapped row is refreshed for every result code, before the code is checked.
        if (adapter != null && selectedPos != -1) {
            adapter.refreshItem(selectedPos);
        }
        if (payResult.equals("1")) {
            // Other local receivers learn the new diamond count only while the app is alive. The
            // label and cached user below are updated either way.
            if (AppStateUtil.isAppAlive()) {
                // 广播新的钻石数量
                Intent intent = new Intent("com.elveza.android.paysuccess");
                intent.putExtra("DiamondNum", diamondNum);
                LocalBroadcastUtil.sendBroadcast(AppContext.getContext(), intent);
            }
            coinView.setText(String.valueOf(diamondNum));
            UserManager.getUser2().setCoin(diamondNum);
            UserManager.updateUser();
            ToastUtil.show("支付成功");
            // Opened from the live screen, a success closes the host activity so the user goes
            // back there.
            if (fromPage != null && fromPage.equals("LiveActivity")) {
                getActivity().finish();
            }
        } else if (payResult.equals("2")) {// 支付失败
            ToastUtil.show("支付失败");
        } else if (payResult.equals("3")) {// 支付处理中
            ToastUtil.show("支付处理中");
        } else if (payResult.equals("4")) {// 支付取消
            ToastUtil.show("支付取消");
        }
    }

    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayChannelLayout layout1 = (PayChannelLayout) v;
            HashMap<String, Object> datas = (HashMap<String, Object>) v
                    .getTag();
            int pos = (Integer) datas.get(payPosKey);
            // Tapping an already selected channel does nothing, so there is no way to clear the
            // selection. Tapping position 1 of three selects it and deselects positions 0 and 2.
            if (!layout1.isSelect()) {
                layout1.setSelect(!layout1.isSelect());
                for (int i = 0; i < channelLayouts.size(); i++) {
                    if (i != pos) {
                        channelLayouts.get(i).setSelect(false);
                    }
                }
            }
        }
    };

}
