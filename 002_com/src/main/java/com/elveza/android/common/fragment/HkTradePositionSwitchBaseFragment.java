/*
 * Shows the fund summary of the current account and a row of configurable shortcut tiles. On
 * reload it sends a cash query whose request type and market come from the subclass, and keeps the
 * returned request id. onEvent accepts only the matching successful reply, fills the total-asset
 * and buying-power text, and hands each record to updateFundInfo. initData first looks up the
 * shared views and binds up to three tiles from the first entry group, then lets the subclass set
 * up its own views. Tapping one of four summary rows shows a single tip dialog with text from the
 * subclass.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkCashQueryRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class HkTradePositionSwitchBaseFragment extends HkTradeBaseFragment {

    /**
     * Bottom list refreshed together with the fund data; it is null-checked before use, so
     * reloading works when a subclass never sets it.
     */
    protected HkTradeTabBottomBaseFragment tabBottomFragment;
    /**
     * Id of the latest cash query; onEvent drops replies with any other id, so a late reply to an
     * older query cannot overwrite newer numbers.
     */
    private int fundRequestId;
    /**
     * Last successful fund result; it stays in place when a later query fails.
     */
    private ArrayList<TotalFundInfo> totalFundInfos;

    private TextView zzcText;
    protected TextView zszText;
    protected TextView drckykText;
    protected TextView ccykText;
    private TextView gmlText;
    protected TextView kqgbText;
    protected LinearLayout kqzjLayout;
    protected ScrollView scrollContainer;
    /**
     * At most one tip dialog is kept; showTipDialog dismisses the old one before it builds a new
     * one.
     */
    private AlertDialog tipDialog;

    @Override
    protected void onReloadData() {
        // The fund query is only sent here; its result arrives later through onEvent, while the
        // bottom list refreshes on its own path.
        loadFundInfo();
        if (tabBottomFragment != null) {
            tabBottomFragment.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_position_switch;
    }

    @Override
    protected void initData() {
        initViews();
        // Runs after initViews, so a subclass can already use the protected views looked up there,
        // such as zszText or kqzjLayout.
        initSubViews();

        ((TradeScrollViewV2) scrollContainer).init(rootView.findViewById(R.id.bottom_layout));
    }

    /**
     * Looks up the summary views and attaches the shared clickListener to the four tip rows. The
     * bottom tile row is driven by the first group from getEntryGroups only.
     */
    private void initViews() {
        zzcText = (TextView) rootView.findViewById(R.id.hk_account_zzc);
        zszText = (TextView) rootView.findViewById(R.id.hk_account_zsz);
        gmlText = (TextView) rootView.findViewById(R.id.hk_gml);
        drckykText = (TextView) rootView.findViewById(R.id.hk_account_drckyk);
        ccykText = (TextView) rootView.findViewById(R.id.hk_account_ccyk);
        scrollContainer = (ScrollView) rootView.findViewById(R.id.scroll_container);
        kqgbText = (TextView) rootView.findViewById(R.id.hk_account_kqgb);
        kqzjLayout = (LinearLayout) rootView.findViewById(R.id.kqzj_layout);

        LinearLayout wdzjLayout = (LinearLayout) rootView.findViewById(R.id.total_fund_layout);
        LinearLayout drckykLayout = (LinearLayout) rootView.findViewById(R.id.drckyk_layout);
        LinearLayout gmlLayout = (LinearLayout) rootView.findViewById(R.id.gml_layout);

        wdzjLayout.setOnClickListener(clickListener);
        drckykLayout.setOnClickListener(clickListener);
        gmlLayout.setOnClickListener(clickListener);
        kqzjLayout.setOnClickListener(clickListener);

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
        // The bottom row is hidden when there are no groups or the first group is null or empty;
        // later groups are never read.
        List<List<TradeEntryListItem>> entryGroups = getEntryGroups();
        //底部配置
        if (entryGroups != null && !entryGroups.isEmpty()) {
            List<TradeEntryListItem> tradeEntryListItems = entryGroups.get(0);
            if (tradeEntryListItems == null || tradeEntryListItems.isEmpty()) {
                bottomConfigLayout.setVisibility(View.GONE);
            } else {
                bottomConfigLayout.setVisibility(View.VISIBLE);
                // Each index maps to a fixed tile, icon and log id, and items past the third are
                // ignored. With two items only the first two tiles are bound, and the third keeps
                // its state from the layout.
                for (int i = 0; i < tradeEntryListItems.size(); i++) {
                    if (i == 0) {
                        bindEntry(fdykParentLayout, yzzzText, icon1, tradeEntryListItems.get(0), R.drawable.icon_bank_transfer, R.drawable.icon_bank_transfer, "jy.hs.zjcc.yzzz");
                    } else if (i == 1) {
                        bindEntry(zhfxParentLayout, zhfxText, icon2, tradeEntryListItems.get(1), R.drawable.icon_trade_zhanhufenxi, R.drawable.icon_trade_zhanhufenxi, "jy.hs.zjcc.zhfx");
                    } else if (i == 2) {
                        bindEntry(cfdParentLayout, cfdText, icon3, tradeEntryListItems.get(2), R.drawable.icon_trade_caifudai, R.drawable.icon_trade_caifudai, "jy.hs.zjcc.cfd");
                    }
                }
            }
        } else {
            bottomConfigLayout.setVisibility(View.GONE);
        }
    }

    private void bindEntry(RelativeLayout parentLayout, TextView textView, ImageView icon, final TradeEntryListItem item, int defaultResId, int errorResId, final String logEventId) {
        if (parentLayout != null) {
            // Only the string "0" shows the tile. Any other value, null included, makes it
            // INVISIBLE, so it still takes its space in the row.
            parentLayout.setVisibility("0".equals(item.getmHide()) ? View.VISIBLE : View.INVISIBLE);
            textView.setText(item.getmText());
            // The icon URL is the configured resource base joined with the item's icon path,
            // loaded at 20x20 with the same drawable for placeholder and error.
            ImageLoader2.loadUrlSized(TradeAppConfig.resourceUrl + item.getmIconUrl(), icon, 20, 20, defaultResId, errorResId);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged under the tile's event id before the link opens.
                    EMLogEvent.logClick(v, logEventId);
                    String linkUrl = item.getActualLinkUrl();
                    if (!item.isNativeLinkType()) { //非原生使用openLinkUrl
                        openLinkUrl(linkUrl);
                    } else { //原生使用CustomURL.handle
                        CustomURL.handle(item.getActualLinkUrl());
                    }
                }
            });
        }
    }

    protected abstract void openLinkUrl(String linkUrl);

    /**
     * Builds a cash query for the current fund account with the subclass's request type and market
     * code, and sends it to the trade config URL. Only the request id is kept here; the data comes
     * back through onEvent.
     */
    private void loadFundInfo() {
        String tradeConfigUrl = HkTradeConfigManager.getInstance().getTradeConfigUrl();
        HkTradeRequest request = new HkCashQueryRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), getRequestType());
        request.setMarketCode(getMarketCode());
        fundRequestId = HkTradeServiceImpl.getInstance().queryTotalFundInfo(tradeConfigUrl, request).requestId;
    }

    @Override
    public void onEvent(HkTradeMessage tradeMessage) {
        // Only type-13 messages whose requestId equals fundRequestId and that report success
        // change the screen; anything else leaves the shown values as they were.
        if (tradeMessage.type == 13) {
            if (fundRequestId == tradeMessage.requestId) {
                if (tradeMessage.isSuccess()) {
                    // The reply data is cast straight to an ArrayList of TotalFundInfo.
                    totalFundInfos = (ArrayList<TotalFundInfo>) tradeMessage.data;
                    refreshFundInfo();
                }
            }
        }
    }

    private void refreshFundInfo() {
        if (totalFundInfos != null && totalFundInfos.size() > 0) {
            // Each record overwrites the same two text views, so with several records the last
            // one's total assets and buying power stay on screen, while updateFundInfo is called
            // once per record.
            for (int i = 0; i < totalFundInfos.size(); i++) {
                TotalFundInfo totalFundInfo = totalFundInfos.get(i);
                zzcText.setText(HkTradeHelper.formatDecimal3(formatAmount(totalFundInfo.getZzc())));
                gmlText.setText(HkTradeHelper.formatDecimal3(formatAmount(totalFundInfo.getKygml())));
                updateFundInfo(totalFundInfo);
            }
        }
    }

    /**
     * Turns null, blank or numeric-zero input into "0.00" and returns any other value unchanged.
     * The parse failure is swallowed, so "0.000" gives "0.00", "12.5" stays "12.5" and "abc" stays
     * "abc".
     */
    protected String formatAmount(String amountStr) {
        try {
            if (amountStr == null || amountStr.trim().length() == 0) {
                return "0.00";
            } else if (Float.parseFloat(amountStr) == 0) {
                return "0.00";
            }
        } catch (Exception e) {
        }
        return amountStr;
    }

    /**
     * Colors by sign: above zero uses the buy color, below zero the sell color, and exactly zero
     * important_black. If the string does not parse, the color is left as it was, but the text is
     * still set below. For example, "-3.2" shows in the sell color.
     */
    protected void setColoredAmount(TextView textView, String str) {
        float value;
        try {
            value = Float.parseFloat(str);
            if (value > 0) {
                textView.setTextColor(getResources().getColor(R.color.hk_direction_buy));
            } else if (value < 0) {
                textView.setTextColor(getResources().getColor(R.color.hk_direction_sell));
            } else {
                textView.setTextColor(getResources().getColor(R.color.important_black));
            }
        } catch (Exception e) {
        }

        textView.setText(HkTradeHelper.formatDecimal3(formatAmount(str)));
    }

    /**
     * 可取资金的提示
     */
    protected abstract String getCashTip();

    /**
     * 当日盈亏的提示
     */
    protected abstract String getDailyProfitTip();

    /**
     * 购买力的提示
     */
    protected abstract String getBuyingPowerTip();

    /**
     * 总资产的提示
     */
    protected abstract String getTotalFundTip();

    /**
     * 初始化子View
     */
    protected abstract void initSubViews();

    /**
     * 刷新资金账户信息
     */
    protected abstract void updateFundInfo(TotalFundInfo totalFundInfo);

    /**
     * @return 查询资金时，查询类型
     */
    protected abstract String getRequestType();

    protected abstract List<List<TradeEntryListItem>> getEntryGroups();

    /**
     * 点击总资产、当日盈亏、购买力、可取资金的布局,弹出提示框
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Picks the tip by the clicked view's id; a view with any other id does nothing.
            if (v.getId() == R.id.drckyk_layout) {
                //当日盈亏
                showTipDialog(getDailyProfitTip(), Gravity.LEFT);
            } else if (v.getId() == R.id.gml_layout) {
                // 购买力
                showTipDialog(getBuyingPowerTip(), Gravity.LEFT);
            } else if (v.getId() == R.id.total_fund_layout) {
                //总资产
                showTipDialog(getTotalFundTip(), Gravity.LEFT);
            } else if (v.getId() == R.id.kqzj_layout) {
                // 可取资金
                showTipDialog(getCashTip(), Gravity.LEFT);
            }
        }
    };

    /**
     * 显示靠左对齐的提示对话框
     *
     * @param msg 提示内容
     */
    public void showTipDialog(String msg, int gravity) {
        // Dismissing the previous dialog first stops repeated taps from stacking dialogs.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The dialog is built on the host activity with fixed title and button text; its button
        // only dismisses it.
        tipDialog = DialogUtils.createGravityMessageDialog(getActivity(), "温馨提示", msg, Gravity.LEFT, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
    }
}
