/*
 * Shows a trade holdings page with an asset summary, a currency tab strip, shortcut entries, an
 * optional banner, and a child holdings list fragment hosted in R.id.content. Tapping a currency
 * tab or its frame stores the currency, restyles the tabs and tells the child fragment to reload
 * for that currency. The child reports loaded Assets through a listener, which hands them to a
 * main-looper Handler that caches the figures in string fields and redraws the summary. A
 * TradeEvent of type 118 shows or hides the banner, and initViews builds up to three shortcut
 * entries from the first group of the trade config list.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.TradeHoldAdsBean;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public class TradeHoldingSwitchTabFragment extends TradeBaseFragment {
    /**
     * Name of the selected TradeRule.BZ constant, or null until a tab or refreshBlocked sets it;
     * initViews reads it to choose the asset layout, and each tab listener writes it before
     * passing it to holdingFragment.
     */
    private String currency;
    /**
     * Each tab frame gets the same listener as its radio button, so a tap on the frame or on the
     * button switches the tab the same way.
     */
    private FrameLayout tabFrame1, tabFrame2, tabFrame3;
    private FrameLayout assetsContainer;//资产容器
    private TradeTabMyHoldingFragment holdingFragment;//持仓列表Fragment
    private TradeScrollViewV2 scrollContainer;//滚动容器


    private TextView totalAssetText;//总资产
    private TextView marketValueText;//沪深证券市值
    private TextView availableAssetText;//可用资金
    private TextView holdingProfitText;//持仓盈亏
    private TextView freeAssetText;//可取资金
    private TextView referenceFreeAssetText;//参考盈亏
    private RadioButton tabRadio1, tabRadio2, tabRadio3;//tabRadio1:人民币 tabRadio2:美元 tabRadio3:港币
    private LinearLayout adverLayout;
    private TextView adverMessageText;
    private ImageView adverCancelIcon;
    private View rootView;

    private LinearLayout floatProfitLayout;
    private RelativeLayout bankTransferParent;
    private RelativeLayout riskAnalysisParent;
    private RelativeLayout cfdParent;

    private TextView bankTransferText;
    private TextView riskAnalysisText;
    private TextView cfdText;

    private ImageView bankTransferIcon;
    private ImageView riskAnalysisIcon;
    private ImageView cfdIcon;

    private AlertDialog dialog;


    /**
     * Cached asset strings start empty, so refreshAssetViews shows "-" for each figure until
     * updateAssets has stored real values.
     */
    private String holdingProfit = "", dailyProfit = "", totalAsset = "", marketValue = "", availableFunds = "", withdrawableFunds = "";

    private final int initialTab = 1;

    /**
     * Bound to the main looper, so updateAssets and refreshAssetViews touch the views on the UI
     * thread whichever thread the listener is called on.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, the code holdingListener sets, is handled; any other message is
            // ignored.
            switch (msg.what) {
                case 1:
                    updateAssets((Assets) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Passed to holdingFragment in initViewLastChance; it does not update views itself but queues
     * the Assets so the Handler applies them.
     */
    private TradeTabMyHoldingFragment.AssetsListener holdingListener = new TradeTabMyHoldingFragment.AssetsListener() {
        @Override
        public void onAssetsLoaded(Assets assets) {
            // Message.obtain reuses a pooled message; the Assets object travels in obj and what =
            // 1 selects the updateAssets case.
            Message msg = Message.obtain();
            msg.obj = assets;
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned view is what the fragment
        // shows, and initViews must run here because it reads rootView.
        rootView = inflater.inflate(R.layout.fragment_trade_holding_switch_tab, null, false);
        initViews();
        Logger2.log(TAG, "onCreateView mCurrency=" + currency);
        return rootView;
    }

    @Override
    protected void initViewLastChance() {
        // A fragment created without arguments gets a fresh Bundle so the keys below can still be
        // set.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        // The currency argument is always RMB here, whatever currency holds, so the child starts
        // on RMB until a tab listener calls setCurrency.
        args.putString("BUNDLE_KEY_TYPE_CURRENCY", TradeRule.BZ.RMB.name());
        args.putBoolean("BUNDLE_KEY_REQ_STOCK_DETAIAL_NEW", true);
        // The child is placed in R.id.content under the tag "TradeTabMyHoldingFragment", the same
        // container that initViews hands to scrollContainer.init.
        holdingFragment = (TradeTabMyHoldingFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content,
                TradeTabMyHoldingFragment.class, "TradeTabMyHoldingFragment",
                -1, -1, true, args);
        // Without this listener, assets loaded by the child would never reach the summary views.
        holdingFragment.setListener(holdingListener);

    }

    @Override
    protected void refreshBlocked() {
        // An account with only RMB has no use for currency tabs, so the tab group is hidden and
        // the child reloads directly for RMB.
        if (holdingFragment != null && holdingFragment.hasOnlyRmbAccount()) {
            rootView.findViewById(R.id.tabs_rg).setVisibility(View.GONE);
            currency = TradeRule.BZ.RMB.name();
            if (holdingFragment != null) {
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        } else {
            // Otherwise the tabs are shown and a click is simulated on tabRadio1, which runs
            // rmbTabListener, so both branches end on RMB.
            rootView.findViewById(R.id.tabs_rg).setVisibility(View.VISIBLE);
            if (tabRadio1 != null) {
                tabRadio1.performClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("TradeHoldAds:", "------------------------> onResume");
        // 118 is the event type that onEventMainThread treats as a banner response.
        requestHoldAds(1, 118);
    }

    private void requestHoldAds(int alreadyRead, int event) {
    }


    public void onEventMainThread(TradeEvent event) {
        if (event == null) {
            return;
        }

        // For type 118 the event data is cast to TradeHoldAds and its Result holds the banner
        // content.
        if (event.type == 118) {
            TradeHoldAds response = (TradeHoldAds) event.data;
            TradeHoldAdsBean bean = response.Result;

            // A null bean or empty content hides the banner; otherwise the banner is shown with
            // that content as its message.
            if (bean == null || TextUtils.isEmpty(bean.getmCcontent())) {
                setAdverVisible(false);
            } else {
                setAdverVisible(true);
                if (adverMessageText != null) {
                    adverMessageText.setText(bean.getmCcontent());
                }
            }
        }
    }

    /**
     * Every hide goes through here, from an empty response, the cancel icon or a tap on the
     * message, so each of them also issues requestHoldAds(2, 119); showing issues no request.
     */
    private void setAdverVisible(boolean visible) {
        if (visible) {
            if (adverLayout != null) {
                adverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (adverLayout != null) {
                adverLayout.setVisibility(View.GONE);
            }
            requestHoldAds(2, 119);
        }
    }

    /**
     * Routes to the TRADE module with the H5 host fragment's canonical class name as the content
     * fragment, a fixed page url and islogin "0".
     */
    private void openContest() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                Modules.getService(H5ActivityHost.class).getFragment().getClass().getCanonicalName());
        bundle.putString("url", "http://contest.trade.example/transfer.html");
        bundle.putString("islogin", "0");
        // mActivity must be attached when this runs, as it is the context used for routing.
        Modules.route(mActivity, ModuleNames.TRADE, bundle);
    }

    /**
     * Looks up every view from rootView, wires the tab and banner listeners, picks the asset
     * summary layout, and fills the shortcut entries from config.
     */
    private void initViews() {


        tabFrame1 = (FrameLayout) rootView.findViewById(R.id.r1);
        tabFrame2 = (FrameLayout) rootView.findViewById(R.id.r2);
        tabFrame3 = (FrameLayout) rootView.findViewById(R.id.r3);


        tabRadio1 = (RadioButton) rootView.findViewById(R.id.tab_rb1);
        tabRadio2 = (RadioButton) rootView.findViewById(R.id.tab_rb2);
        tabRadio3 = (RadioButton) rootView.findViewById(R.id.tab_rb3);


        // The listeners are fields initialised with the instance, so they already exist when
        // initViews runs from onCreateView.
        tabRadio1.setOnClickListener(rmbTabListener);
        tabRadio2.setOnClickListener(usdTabListener);
        tabRadio3.setOnClickListener(hkdTabListener);


        tabFrame1.setOnClickListener(rmbTabListener);
        tabFrame2.setOnClickListener(usdTabListener);
        tabFrame3.setOnClickListener(hkdTabListener);

        adverLayout = (LinearLayout) rootView.findViewById(R.id.trade_hold_adver_ll);
        adverMessageText = (TextView) rootView.findViewById(R.id.trade_hold_adver_msg_tv);
        adverCancelIcon = (ImageView) rootView.findViewById(R.id.trade_hold_adver_cancel_tv);
        adverCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdverVisible(false);
            }
        });

        // Tapping the banner text opens the page in openContest and then hides the banner, which
        // also issues the 119 request.
        adverMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContest();
                setAdverVisible(false);
            }
        });
        assetsContainer = (FrameLayout) rootView.findViewById(R.id.layout_container_assets);


        // HKD or USD selects the sh_b asset layout; null, empty or RMB selects the default one, so
        // a first creation with currency still null always uses the default layout.
        if (!TextUtils.isEmpty(currency) &&
                (currency.equals(TradeRule.BZ.HKD.name()) ||
                        currency.equals(TradeRule.BZ.USD.name()))
                ) {
            //沪B资产View
            View assetsView = LayoutInflater.from(mActivity).inflate(R.layout.ui_account_assets_view_v3_sh_b, null);
            assetsContainer.addView(assetsView);
        } else {
            // Only one of the two layouts is added, and the asset TextViews looked up below are
            // searched in rootView after it is added.
            View assetsView = LayoutInflater.from(mActivity).inflate(R.layout.ui_account_assets_view_v3, null);
            assetsContainer.addView(assetsView);
        }

        scrollContainer = (TradeScrollViewV2) rootView.findViewById(R.id.scroll_container);
        // The scroll view is given the same R.id.content frame that hosts the holdings list
        // fragment.
        scrollContainer.init((FrameLayout) rootView.findViewById(R.id.content));
        totalAssetText = (TextView) rootView.findViewById(R.id.all_asset);
        marketValueText = (TextView) rootView.findViewById(R.id.value_total_sz);
        holdingProfitText = (TextView) rootView.findViewById(R.id.value_holding_profit);
        referenceFreeAssetText = (TextView) rootView.findViewById(R.id.reference_free_asset);
        availableAssetText = (TextView) rootView.findViewById(R.id.value_available_asset);


        this.bankTransferParent = (RelativeLayout) rootView.findViewById(R.id.fdyk_parent_ll);
        this.riskAnalysisParent = (RelativeLayout) rootView.findViewById(R.id.zhfx_parent_ll);
        this.cfdParent = (RelativeLayout) rootView.findViewById(R.id.cfd_parent_ll);
        this.bankTransferText = (TextView) rootView.findViewById(R.id.yzzztext);
        this.riskAnalysisText = (TextView) rootView.findViewById(R.id.zhfxtext);
        this.cfdText = (TextView) rootView.findViewById(R.id.cfdtext);

        this.bankTransferIcon = (ImageView) rootView.findViewById(R.id.icon1);
        this.riskAnalysisIcon = (ImageView) rootView.findViewById(R.id.icon2);
        this.cfdIcon = (ImageView) rootView.findViewById(R.id.icon3);

        // Only the first group of the configured list is used; if the list or that group is null
        // or empty, the three shortcut slots keep their layout defaults and get no click listener.
        final List<List<TradeEntryListItem>> entrylists = TradeConfigManager.getInstance().getmTradeChicangList();
        if (entrylists != null && !entrylists.isEmpty()) {
            final List<TradeEntryListItem> items = entrylists.get(0);
            if (items != null && !items.isEmpty()) {
                // Items are mapped to slots by index: 0 to the bank transfer slot, 1 to the risk
                // analysis slot, 2 to the cfd slot; any item at index 3 or above is ignored.
                for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        if (bankTransferParent != null) {
                            // Only a hide value of exactly "0" shows the slot; any other value,
                            // null included, makes it INVISIBLE, which keeps its space in the row.
                            bankTransferParent.setVisibility("0".equals(items.get(0).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                            bankTransferText.setText(items.get(0).getmText());
                            // The icon URL is the config resourceUrl plus the item's icon path,
                            // loaded at 20 by 20, with the slot's built-in drawable given for both
                            // of the last two image arguments.
                            ImageLoader2.loadUrlSized(TradeAppConfig.resourceUrl + items.get(0).getmIconUrl(), bankTransferIcon, 20, 20,
                                    R.drawable.icon_bank_transfer, R.drawable.icon_bank_transfer);
                            this.bankTransferParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EMLogEvent.w(v, "jy.hs.zjcc.yzzz");
                                    // items is final so this listener can read it when clicked;
                                    // non-native links are routed to the TRADE module as a
                                    // logged-in web page, and native links go to CustomURL.handle.
                                    final String url = items.get(0).getActualLinkUrl();
                                    Logger2.log(TAG, "yzzz url=" + url);
                                    // For a web link the URL is first passed through resolveUrl,
                                    // and the args add islogin "1" and tradeflag "webh5".
                                    if (!items.get(0).isNativeLinkType()) {
                                        Bundle args = new Bundle();
                                        args.putString("url", TradeAppConfig.getInstance().resolveUrl(url));
                                        args.putString("islogin", "1");
                                        args.putString("tradeflag", "webh5");
                                        // Only the item whose menu name is
                                        // "chicang_grid_accountana" adds the
                                        // is_layer_type_software flag to the routed page.
                                        if ("chicang_grid_accountana".equals(items.get(0).getmMenuName())) {
                                            args.putBoolean("is_layer_type_software", true);
                                        }
                                        Modules.route(mActivity, ModuleNames.TRADE, args);
                                    } else {
                                        CustomURL.handle(items.get(0).getActualLinkUrl());
                                    }

                                }
                            });
                        }
                    } else if (i == 1) {
                        // Same steps as slot 0 but for item 1, with its own log event key and
                        // fallback icon.
                        if (riskAnalysisParent != null) {
                            riskAnalysisParent.setVisibility("0".equals(items.get(1).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                            riskAnalysisText.setText(items.get(1).getmText());
                            ImageLoader2.loadUrlSized(TradeAppConfig.resourceUrl + items.get(1).getmIconUrl(), riskAnalysisIcon, 20, 20,
                                    R.drawable.icon_trade_zhanhufenxi, R.drawable.icon_trade_zhanhufenxi);
                            this.riskAnalysisParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EMLogEvent.w(v, "jy.hs.zjcc.zhfx");
                                    final String url = items.get(1).getActualLinkUrl();
                                    Logger2.log(TAG, "yzzz url=" + url);
                                    if (!items.get(1).isNativeLinkType()) {
                                        Bundle args = new Bundle();
                                        args.putString("url", TradeAppConfig.getInstance().resolveUrl(url));
                                        args.putString("islogin", "1");
                                        args.putString("tradeflag", "webh5");
                                        if ("chicang_grid_accountana".equals(items.get(1).getmMenuName())) {
                                            args.putBoolean("is_layer_type_software", true);
                                        }
                                        Modules.route(mActivity, ModuleNames.TRADE, args);
                                    } else {
                                        CustomURL.handle(items.get(1).getActualLinkUrl());
                                    }
                                }
                            });
                        }
                    } else if (i == 2) {
                        // Same steps as slot 0 but for item 2, with its own log event key and
                        // fallback icon.
                        if (cfdParent != null) {
                            cfdParent.setVisibility("0".equals(items.get(2).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                            cfdText.setText(items.get(2).getmText());
                            ImageLoader2.loadUrlSized(TradeAppConfig.resourceUrl + items.get(2).getmIconUrl(), cfdIcon, 20, 20,
                                    R.drawable.icon_trade_caifudai, R.drawable.icon_trade_caifudai);
                            this.cfdParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EMLogEvent.w(v, "jy.hs.zjcc.cfd");
                                    final String url = items.get(2).getActualLinkUrl();
                                    Logger2.log(TAG, "yzzz url=" + url);
                                    if (!items.get(2).isNativeLinkType()) {
                                        Bundle args = new Bundle();
                                        args.putString("url", TradeAppConfig.getInstance().resolveUrl(url));
                                        args.putString("islogin", "1");
                                        args.putString("tradeflag", "webh5");
                                        if ("chicang_grid_accountana".equals(items.get(2).getmMenuName())) {
                                            args.putBoolean("is_layer_type_software", true);
                                        }
                                        Modules.route(mActivity, ModuleNames.TRADE, args);
                                    } else {
                                        CustomURL.handle(items.get(2).getActualLinkUrl());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        // Tapping the floating profit row opens a fixed three-point note on the daily reference
        // profit.
        floatProfitLayout = (LinearLayout) rootView.findViewById(R.id.fdyk_ll);
        if (floatProfitLayout != null) {
            floatProfitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lines are joined with "<br/>" markup, which the dialog helper receives as
                    // one string.
                    StringBuilder builder = new StringBuilder();
                    builder.append("当日参考盈亏").
                            append("<br/>").
                            append("1、未计入交易费用，仅供盘中参考；").
                            append("<br/>").
                            append("2、交易日9:25~15:00计算，不参与晚间清算；").
                            append("<br/>").
                            append("3、交易日9:25前与非交易日不显示。");

                    // Gravity.LEFT aligns the numbered lines to the left in the message.
                    showDialog(builder.toString(), Gravity.LEFT);
                }
            });
        }

        freeAssetText = (TextView) rootView.findViewById(R.id.value_free_asset);
    }


    /**
     * Shows a message dialog with the shared title and a single button that closes it.
     */
    public void showDialog(String text, int gravity) {
        // Any dialog still showing is dismissed first, so only the latest one is kept in the
        // dialog field.
        if (dialog != null) {
            dialog.dismiss();
        }
        String title = mActivity.getResources().getString(R.string.trade_dailog_title);
        // The button's listener closes the dialog it is given, which is the one being built here.
        dialog = DialogUtils.createGravityMessageDialog(mActivity, title, text, gravity, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies the six figures from Assets into the cached fields and redraws them.
     */
    private void updateAssets(Assets assets) {
        // A null Assets leaves the previous figures in place; the views are still redrawn from
        // them.
        if (assets != null) {
            totalAsset = assets.getZzc();//总资产
            availableFunds = assets.getKyzj();//可用资金
            marketValue = assets.getZxsz();//证券市值
            holdingProfit = assets.getLjyk();
            dailyProfit = assets.getDrckyk();
            withdrawableFunds = assets.getKqzj();
        }
        // Runs for null input too, so the summary always reflects the current cached values.
        refreshAssetViews();
    }

    /**
     * Writes each cached figure to its view, using "-" for an empty one, and colours the two
     * profit figures by sign.
     */
    private void refreshAssetViews() {

        Logger2.log(TAG, "showAssets");
        // Total, market value, available and withdrawable funds are shown as given, without any
        // number formatting.
        if (TextUtils.isEmpty(totalAsset)) {
            totalAssetText.setText("-");
        } else {
            totalAssetText.setText(totalAsset);
        }
        if (TextUtils.isEmpty(marketValue)) {
            marketValueText.setText("-");
        } else {
            marketValueText.setText(marketValue);
        }
        if (TextUtils.isEmpty(availableFunds)) {
            availableAssetText.setText("-");
        } else {
            availableAssetText.setText(availableFunds);
        }

        // Holding profit gets a colour from its sign: "-12.50" parses to -12.5 and gets
        // direction_sell, "0.00" gets important_black, and any positive value gets direction_buy.
        if (!TextUtils.isEmpty(holdingProfit)) {
            try {
                // If the text does not parse, the catch leaves the previous colour but the value
                // is still set below.
                if (Double.valueOf(holdingProfit) > 0) {
                    holdingProfitText.setTextColor(mActivity.getResources().getColor(R.color.direction_buy));
                } else if (Double.valueOf(holdingProfit) == 0) {
                    holdingProfitText.setTextColor(mActivity.getResources().getColor(R.color.important_black));
                } else {
                    holdingProfitText.setTextColor(mActivity.getResources().getColor(R.color.direction_sell));
                }
            } catch (NumberFormatException ex) {

            }
            // Holding profit goes through truncateScale at scale 2, while daily profit below goes
            // through roundHalfUpScale, so the two figures use different helpers.
            holdingProfitText.setText(DecimalUtils.truncateScale(holdingProfit, 2));
        } else {
            holdingProfitText.setText("-");
        }


        // This view is null-checked, unlike the other summary views, so a layout without
        // reference_free_asset is tolerated.
        if (referenceFreeAssetText != null) {
            if (!TextUtils.isEmpty(dailyProfit)) {
                try {
                    if (Double.valueOf(dailyProfit) > 0) {
                        referenceFreeAssetText.setTextColor(mActivity.getResources().getColor(R.color.direction_buy));
                    } else if (Double.valueOf(dailyProfit) == 0) {
                        referenceFreeAssetText.setTextColor(mActivity.getResources().getColor(R.color.important_black));
                    } else {
                        referenceFreeAssetText.setTextColor(mActivity.getResources().getColor(R.color.direction_sell));
                    }
                } catch (NumberFormatException e) {
                }
                // The same sign-to-colour rule as holding profit applies above, including keeping
                // the old colour on a parse failure.
                referenceFreeAssetText.setText(DecimalUtils.roundHalfUpScale(dailyProfit, 2));
            } else {
                referenceFreeAssetText.setText("-");
            }
        }
        // freeAssetText is looked up last in initViews, so it is set before any Assets message can
        // arrive.
        if(TextUtils.isEmpty(withdrawableFunds)){
            freeAssetText.setText("-");
        }else{
            freeAssetText.setText(withdrawableFunds);
        }

    }

    /**
     * Selected state is the "_default" background on the tapped frame and the plain background on
     * the other two frames.
     */
    View.OnClickListener rmbTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getView().findViewById(R.id.r1).setBackgroundResource(R.drawable.shape_radio_button_bg_default);
            getView().findViewById(R.id.r2).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.r3).setBackgroundResource(R.drawable.shape_radio_button_bg);
            setTabIcons(R.drawable.icon_market_sz_b_d, R.drawable.icon_market_sh_b_d, R.drawable.icon_market_sh_sz_a);
            currency = TradeRule.BZ.RMB.name();
            // The bottom layout is shown only on the RMB tab; the USD and HKD listeners hide it.
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            // currency is set first so the child receives the new value before its refresh.
            if (holdingFragment != null) {
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        }
    };

    /**
     * Same steps as the RMB listener with r2 highlighted, USD as currency and the bottom layout
     * hidden.
     */
    View.OnClickListener usdTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getView().findViewById(R.id.r2).setBackgroundResource(R.drawable.shape_radio_button_bg_default);
            getView().findViewById(R.id.r1).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.r3).setBackgroundResource(R.drawable.shape_radio_button_bg);
            setTabIcons(R.drawable.icon_market_sz_b_d, R.drawable.icon_market_sh_b, R.drawable.icon_market_sh_sz_a_d);
            currency = TradeRule.BZ.USD.name();
            // Hidden for USD, as for HKD.
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            if (holdingFragment != null) {
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        }
    };

    /**
     * Same steps with r3 highlighted, HKD as currency and the bottom layout hidden.
     */
    View.OnClickListener hkdTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getView().findViewById(R.id.r3).setBackgroundResource(R.drawable.shape_radio_button_bg_default);
            getView().findViewById(R.id.r2).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.r1).setBackgroundResource(R.drawable.shape_radio_button_bg);
            setTabIcons(R.drawable.icon_market_sz_b, R.drawable.icon_market_sh_b_d, R.drawable.icon_market_sh_sz_a_d);
            currency = TradeRule.BZ.HKD.name();
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            if (holdingFragment != null) {
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        }
    };

    /**
     * Draws the three tab icons; the first argument goes on tabRadio3, the second on tabRadio2 and
     * the third on tabRadio1, so each listener passes the variant without the "_d" suffix only for
     * its own tab.
     */
    private void setTabIcons(int sz, int sh, int hk) {
        Drawable drawable1 = mActivity.getResources().getDrawable(sz);
        // setCompoundDrawables draws with the drawable's current bounds, so each bound is set to
        // its minimum size; without this the icons would have no size.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        Drawable drawable2 = mActivity.getResources().getDrawable(sh);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

        Drawable drawable3 = mActivity.getResources().getDrawable(hk);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());

        // Icons go in the left position only; the other three positions are cleared with null.
        tabRadio3.setCompoundDrawables(drawable1, null, null, null);
        tabRadio2.setCompoundDrawables(drawable2, null, null, null);
        tabRadio1.setCompoundDrawables(drawable3, null, null, null);


    }
}
