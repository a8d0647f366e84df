/*
 * Shows an account fund summary above a bottom holdings fragment, with up to three configurable
 * entry shortcuts. onRefresh sends a total-fund query and refreshes the bottom fragment.
 * onEventMainThread accepts only the reply whose id matches the stored requestId and then fills in
 * total assets and buying power and hands each fund record to the subclass through onFundInfo.
 * Tapping a summary row shows a hint dialog whose text the subclass supplies; only one such dialog
 * is kept at a time.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.entry.config.item.action.MessageAction;
import com.elveza.android.entry.config.item.action.MessageActionBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.HkCashQueryRequest;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradePositionSwitchBaseFragment extends HkTradeBaseFragment {

    private TextView totalAssetView;//总资产
    protected TextView marketValueView;//证券市值
    private TextView buyingPowerView;//购买力
    protected TextView todayProfitView;//当日盈亏
    protected TextView floatingProfitView;//持仓盈亏
    protected ScrollView scrollView;
    protected TextView availableCashView;//可取现金
    /**
     * Set by subclasses; onRefresh refreshes it only when it is non-null.
     */
    protected HkTradeTabBottomBaseFragment bottomFragment;
    protected LinearLayout availableCashLayout;

    /**
     * Last fund records received, plus the id of the query they must answer; a new requestFundInfo
     * call replaces the id, so replies to older queries are ignored.
     */
    private ArrayList<TotalFundInfo> fundInfos;
    private int requestId;

    /**
     * The currently shown hint dialog, kept so that showMessage can dismiss it before opening
     * another.
     */
    private AlertDialog dialog;

    @Override
    protected void onRefresh() {
        requestFundInfo();
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_position_switch;
    }

    @Override
    protected void initViews() {
        // Views are bound before loadEntries runs. The scroll view must be a TradeScrollViewV2 for
        // the cast that follows.
        bindViews();
        loadEntries();
        ((TradeScrollViewV2) scrollView)
                .init(rootView.findViewById(R.id.bottom_layout));
    }

    private void bindViews() {
        totalAssetView = (TextView) rootView.findViewById(R.id.hk_account_zzc);
        marketValueView = (TextView) rootView.findViewById(R.id.hk_account_zsz);
        buyingPowerView = (TextView) rootView.findViewById(R.id.hk_gml);
        todayProfitView = (TextView) rootView.findViewById(R.id.hk_account_drckyk);
        floatingProfitView = (TextView) rootView.findViewById(R.id.hk_account_ccyk);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_container);
        availableCashView = (TextView) rootView.findViewById(R.id.hk_account_kqgb);
        availableCashLayout = (LinearLayout) rootView.findViewById(R.id.kqzj_layout);
        LinearLayout totalFundLayout = (LinearLayout) rootView.findViewById(R.id.total_fund_layout);
        LinearLayout todayProfitLayout = (LinearLayout) rootView.findViewById(R.id.drckyk_layout);
        LinearLayout buyingPowerLayout = (LinearLayout) rootView.findViewById(R.id.gml_layout);

        totalFundLayout.setOnClickListener(clickListener);
        todayProfitLayout.setOnClickListener(clickListener);
        buyingPowerLayout.setOnClickListener(clickListener);
        availableCashLayout.setOnClickListener(clickListener);

        RelativeLayout fdykParentLayout = (RelativeLayout) rootView.findViewById(R.id.fdyk_parent_ll);
        RelativeLayout zhfxParentLayout = (RelativeLayout) rootView.findViewById(R.id.zhfx_parent_ll);
        RelativeLayout cfdParentLayout = (RelativeLayout) rootView.findViewById(R.id.cfd_parent_ll);
        TextView yzzzText = (TextView) rootView.findViewById(R.id.yzzztext);
        TextView zhfxText = (TextView) rootView.findViewById(R.id.zhfxtext);
        TextView cfdText = (TextView) rootView.findViewById(R.id.cfdtext);
        ImageView icon1 = (ImageView) rootView.findViewById(R.id.icon1);
        ImageView icon2 = (ImageView) rootView.findViewById(R.id.icon2);
        ImageView icon3 = (ImageView) rootView.findViewById(R.id.icon3);
        LinearLayout bottomConfigLayout = (LinearLayout) rootView.findViewById(R.id.bottom_config_layout);
        List<List<TradeEntryListItem>> listData = getEntryItems();

        // Only the first group of entry items is used. A null or empty list, or an empty first
        // group, hides the whole shortcut row.
        if (listData != null && !listData.isEmpty() && listData.get(0) != null && !listData.get(0).isEmpty()) {
            bottomConfigLayout.setVisibility(View.VISIBLE);
            List<TradeEntryListItem> items = listData.get(0);
            // Items map to three fixed slots by index, each with its own icon and log event id;
            // items after the third are ignored.
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    setupEntry(fdykParentLayout, yzzzText, icon1, items.get(0),
                            R.drawable.icon_bank_transfer,
                            R.drawable.icon_bank_transfer,
                            "jy.hs.zjcc.yzzz");
                } else if (i == 1) {
                    setupEntry(zhfxParentLayout, zhfxText, icon2, items.get(1),
                            R.drawable.icon_trade_zhanhufenxi,
                            R.drawable.icon_trade_zhanhufenxi,
                            "jy.hs.zjcc.zhfx");
                } else if (i == 2) {
                    setupEntry(cfdParentLayout, cfdText, icon3, items.get(2),
                            R.drawable.icon_trade_caifudai,
                            R.drawable.icon_trade_caifudai,
                            "jy.hs.zjcc.cfd");
                }
            }
        } else {
            bottomConfigLayout.setVisibility(View.GONE);
        }
    }

    private void setupEntry(RelativeLayout parentLayout, TextView titleText, ImageView iconView,
                            final TradeEntryListItem item, final int placeholderId, final int errorId, final String eventId) {
        if (parentLayout != null) {
            // Only a hide flag of exactly "0" shows the slot. Any other value, including null,
            // makes it INVISIBLE, which still takes up its space in the row.
            parentLayout.setVisibility("0".equals(item.getmHide()) ? View.VISIBLE : View.INVISIBLE);
            titleText.setText(item.getmText());
            // The icon URL is the global trade resource base plus the item's relative path, loaded
            // at 20 by 20 with the same drawable used for both placeholder and error.
            ImageLoader.load(TradeGlobalConfigManager.tradeResourceUrl + item.getmIconUrl(), iconView, 20, 20,
                    placeholderId, errorId);

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged under the slot's event id before the action runs; a null
                    // action makes the click log only.
                    EMLogEvent.w(v, eventId);
                    MessageAction action = createEntryAction(item);
                    if (action != null) {
                        action.execute(activity);
                    }
                }
            });
        }
    }

    /**
     * Subclasses can override this to build a different action for an entry item.
     */
    protected MessageAction createEntryAction(TradeEntryCommonItem item) {
        return new MessageActionBuilder(item)
                .withDefaults()
                .build();
    }

    private void requestFundInfo() {
        // The query carries the current fund id, the subclass's fund type and the trade tag as the
        // market code.
        HkCashQueryRequest request = new HkCashQueryRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), getFundType());
        request.setMarketCode(getTradeTag());
        requestId = HkTradeServiceImpl.getInstance().queryTotalFundInfo(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    public void onEventMainThread(HkTradeMessage event) {
        // Only messages with resultCode 13 whose errorCode equals the stored requestId are
        // handled; failed replies are dropped without touching the views.
        if (event.resultCode == 13 && requestId == event.errorCode) {
            if (event.isSuccess()) {
                fundInfos = (ArrayList<TotalFundInfo>) event.data;
                updateFundInfo();
            }
        }
    }

    private void updateFundInfo() {
        if (fundInfos != null && fundInfos.size() > 0) {
            // Every record overwrites the total asset and buying power views, so the last record's
            // values stay shown, while onFundInfo is called once for each record.
            for (int i = 0; i < fundInfos.size(); i++) {
                TotalFundInfo fundInfo = fundInfos.get(i);
                totalAssetView.setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(fundInfo
                        .getZzc())));
                buyingPowerView
                        .setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(fundInfo
                                .getKygml())));
                onFundInfo(fundInfo);
            }
        }
    }

    protected String normalizeAmount(String amount) {
        try {
            // Null, blank and zero amounts become "0.00", so "0" and "0.000" both become "0.00"
            // while "12.5" is returned unchanged. Text that cannot be parsed is returned as is,
            // because the exception is swallowed.
            if (amount == null || amount.trim().length() == 0) {
                amount = "0.00";
            } else {
                float tmp = Float.parseFloat(amount);
                if (tmp == 0.0f) {
                    amount = "0.00";
                }
            }
        } catch (Exception ex) {

        }
        return amount;
    }

    protected void setAmountText(TextView view, String amount) {
        try {
            // Colors the text by sign: positive uses em_skin_color_20, negative uses
            // em_skin_color_19_1 and zero uses em_skin_color_13. A null or unparsable amount
            // leaves the color unchanged, but its text is still set below.
            float tmp = Float.parseFloat(amount);
            if (tmp > 0.0f) {
                view.setTextColor(SkinManager.getSkin().getColor(
                        R.color.em_skin_color_20));
            } else if (tmp < 0.0f) {
                view.setTextColor(SkinManager.getSkin().getColor(
                        R.color.em_skin_color_19_1));
            } else {
                view.setTextColor(SkinManager.getSkin().getColor(
                        R.color.em_skin_color_13));
            }
        } catch (Exception ex) {

        }
        // A null amount is displayed as the formatted "0.00".
        view.setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(amount)));
    }

    protected abstract void onFundInfo(TotalFundInfo fundInfo);

    protected abstract String getFundType();

    protected abstract List<List<TradeEntryListItem>> getEntryItems();

    protected abstract void loadEntries();

    /**
     * Maps each summary row to the hint text the subclass supplies; clicks on any other view are
     * ignored.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.drckyk_layout) {
                showMessage(getTodayProfitHint(), 3);

            } else if (v.getId() == R.id.gml_layout) {
                showMessage(getBuyingPowerHint(), 3);

            } else if (v.getId() == R.id.total_fund_layout) {
                showMessage(getTotalFundHint(), 3);

            } else if (v.getId() == R.id.kqzj_layout) {
                showMessage(getAvailableCashHint(), 3);

            }
        }

    };

    public void showMessage(String message, int type) {
        // The previous dialog is closed first, so repeated taps never stack dialogs.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The dialog has a single confirm button that dismisses it.
        dialog = DialogUtil2.createDialog(getActivity(), "温馨提示", message,
                3, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    protected abstract String getTotalFundHint();

    protected abstract String getBuyingPowerHint();

    protected abstract String getTodayProfitHint();

    protected abstract String getAvailableCashHint();
}
