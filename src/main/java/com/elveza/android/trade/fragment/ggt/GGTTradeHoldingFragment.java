/*
 * Shows a summary of account asset figures above an embedded holdings list, plus a row of shortcut
 * entries that comes from configuration. onCreateView inflates the frame, and bindViews wires up
 * the views and shortcuts. initViewLastChance places GGTTradeTabMyHoldingFragment in R.id.content
 * and registers holdingAssetsListener on it. Asset updates from that child go through the listener
 * to messageHandler on the main looper, and onAssetsUpdated copies them into string fields that
 * showAssets renders. refreshBlocked passes refreshes down to the child once it exists.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.ggt.GGTAssets;

import java.util.List;

/**
 * 港股通 持仓
 */
public class GGTTradeHoldingFragment extends TradeBaseFragment {

    private View rootView;
    private TradeScrollViewV2 scrollContainer;
    private RelativeLayout fundRow;
    private RelativeLayout riskRow;
    private RelativeLayout cfdRow;
    private TextView yzzzText;
    private TextView riskText;
    private TextView cfdText;
    private ImageView iconBank;
    private ImageView iconRisk;
    private ImageView iconCfd;
    private AlertDialog dialog;

    private TextView allAssetText;     // 总资产
    private TextView totalValueText;   // 最新市值
    private TextView holdingProfitText;   // 持仓盈亏
    private TextView ggtTotalText; // 港股通市值占比
    private TextView availableAssetText;       // 沪市可用
    private TextView freeAssetText;     // 可取资金

    /**
     * Stays null until initViewLastChance creates it, which is why refreshBlocked checks for null.
     */
    private GGTTradeTabMyHoldingFragment holdingFragment;

    //持仓列表收益
    private String holdingProfit = "";

    // 港股通市值占比
    private String hkMarketValue = "";

    // 总资产
    private String totalAssets = "";

    // 沪市市值
    private String marketValue = "";

    // 沪市可用
    private String availableFunds = "";

    // 港股通可用
    private String hkAvailableFunds = "";

    // 可取资金
    private String availableCash = "";

    /**
     * Message code that marks an asset update posted by holdingAssetsListener. handleMessage
     * ignores messages with any other code.
     */
    private final int initialState = 1;

    /**
     * Bound to the main looper, so onAssetsUpdated and the view changes it makes run on the UI
     * thread, whichever thread calls onAssetsChanged.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == initialState) {
                onAssetsUpdated((GGTAssets) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    private GGTTradeTabMyHoldingFragment.HoldingAssetsListener holdingAssetsListener = new GGTTradeTabMyHoldingFragment.HoldingAssetsListener() {
        @Override
        public void onAssetsChanged(GGTAssets asset) {
            // The assets object travels in obj and is cast back to GGTAssets in handleMessage.
            Message msg = Message.obtain();
            msg.obj = asset;
            msg.what = initialState;
            messageHandler.sendMessage(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ggt_trade_holding_frame, null, false);
        bindViews();
        return rootView;
    }

    @Override
    protected void initViewLastChance() {

        // A missing argument bundle is replaced by an empty one, so showOrCreateFragment always
        // receives a non-null bundle.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        holdingFragment = (GGTTradeTabMyHoldingFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content,
                GGTTradeTabMyHoldingFragment.class, "GGTTradeTabMyHoldingFragment", -1, -1, true, bundle);

        // The listener is set on the instance that showOrCreateFragment returned, so asset updates
        // from that child reach messageHandler.
        holdingFragment.setAssetsListener(holdingAssetsListener);

    }

    /* (non-Javadoc)
     * @see com.elveza.android.trade.fragment.TradeBaseFragment#refreshBlocked()
     */
    @Override
    protected void refreshBlocked() {
        // A refresh request is silently dropped while the child holding fragment has not been
        // created.
        if (holdingFragment != null) {
            holdingFragment.refresh();
        }
    }

    private void bindViews() {
        scrollContainer = (TradeScrollViewV2) rootView.findViewById(R.id.scroll_container);
        scrollContainer.init(rootView.findViewById(R.id.content));
        allAssetText = (TextView) rootView.findViewById(R.id.all_asset);
        totalValueText = (TextView) rootView.findViewById(R.id.value_total_sz);
        holdingProfitText = (TextView) rootView.findViewById(R.id.value_holding_profit);
        ggtTotalText = (TextView) rootView.findViewById(R.id.ggt_total_sz);
        availableAssetText = (TextView) rootView.findViewById(R.id.available_asset);
        freeAssetText = (TextView) rootView.findViewById(R.id.free_asset);
        fundRow = (RelativeLayout) rootView.findViewById(R.id.fdyk_parent_ll);
        riskRow = (RelativeLayout) rootView.findViewById(R.id.zhfx_parent_ll);
        cfdRow = (RelativeLayout) rootView.findViewById(R.id.cfd_parent_ll);

        yzzzText = (TextView) rootView.findViewById(R.id.yzzztext);
        riskText = (TextView) rootView.findViewById(R.id.zhfxtext);
        cfdText = (TextView) rootView.findViewById(R.id.cfdtext);

        iconBank = (ImageView) rootView.findViewById(R.id.icon1);
        iconRisk = (ImageView) rootView.findViewById(R.id.icon2);
        iconCfd = (ImageView) rootView.findViewById(R.id.icon3);
        ((LinearLayout) rootView.findViewById(R.id.ggt_total_sz_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getString(R.string.ggt_zsz_tips), 3);
            }
        });


        // Only the first group of the configured list is used. A null or empty list or first group
        // returns early and leaves the three shortcut rows as the layout defines them.
        List<List<TradeEntryListItem>> mTradeChicangList = TradeConfigManager.getInstance().getmTradeChicangList();
        if (null == mTradeChicangList || mTradeChicangList.isEmpty())
            return;// 没有配置的话，不显示
        final List<TradeEntryListItem> items = mTradeChicangList.get(0);
        if (null == items || items.isEmpty())
            return;

        // Items at positions 0, 1 and 2 are bound to the fund, risk and cfd rows in that order.
        // Further items are ignored, and a shorter list leaves the remaining rows untouched.
        for (int index = 0; index < items.size(); index++) {
            if (0 == index) {
                if (null != fundRow) {
                    // getmHide "0" makes the row visible. Any other value, including null, makes
                    // it INVISIBLE, which hides the row but keeps its space in the layout.
                    fundRow.setVisibility("0".equals(items.get(index).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                    yzzzText.setText(items.get(index).getmText());
                    // The icon URL is TradeAppConfig.resourceUrl followed by the item's icon path,
                    // loaded at 20 by 20, with the local drawable passed for both fallback
                    // arguments.
                    ImageLoader2.loadUrlSized(
                            TradeAppConfig.resourceUrl + items.get(0).getmIconUrl(),
                            iconBank, 20, 20, R.drawable.icon_bank_transfer, R.drawable.icon_bank_transfer);

                    fundRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After logging the click event, a non-native link is resolved through
                            // TradeAppConfig and routed to ModuleNames.TRADE with islogin "1" and
                            // tradeflag "webh5". A native link goes to CustomURL.handle instead.
                            EMLogEvent.w(v, "jy.hs.zjcc.yzzz");
                            // The link is read from the item at click time rather than at bind
                            // time, which is why items is final.
                            final String url = items.get(0).getActualLinkUrl();
                            Logger2.log(TAG, "yzzz url=" + url);
                            if(!items.get(0).isNativeLinkType()){
                                Bundle intent = new Bundle();
                                intent.putString("url", TradeAppConfig.getInstance().resolveUrl(url));
                                intent.putString("islogin", "1");
                                intent.putString("tradeflag", "webh5");
                                Modules.route(mActivity, ModuleNames.TRADE,intent);
                            }else{
                                CustomURL.handle(items.get(0).getActualLinkUrl());
                            }
                        }
                    });
                }
            } else if (1 == index) {
                if (null != riskRow) {
                    riskRow.setVisibility("0".equals(items.get(index).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                    riskText.setText(items.get(index).getmText());
                    ImageLoader2.loadUrlSized(
                            TradeAppConfig.resourceUrl + items.get(1).getmIconUrl(),
                            iconRisk, 20, 20, R.drawable.icon_trade_zhanhufenxi, R.drawable.icon_trade_zhanhufenxi);
                    // Same click flow as the fund row, using item 1 and its own event key.
                    riskRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "jy.hs.zjcc.zhfx");
                            final String url = items.get(1).getActualLinkUrl();
                            Logger2.log(TAG, "yzzz url=" + url);
                            if(!items.get(1).isNativeLinkType()){
                                Bundle intent = new Bundle();
                                intent.putString("url", TradeAppConfig.getInstance().resolveUrl(url));
                                intent.putString("islogin", "1");
                                intent.putString("tradeflag", "webh5");
                                Modules.route(mActivity, ModuleNames.TRADE,intent);
                            }else{
                                CustomURL.handle(items.get(1).getActualLinkUrl());
                            }
                        }
                    });
                }
            } else if (2 == index) {
                if (null != cfdRow) {
                    cfdRow.setVisibility("0".equals(items.get(index).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                    cfdText.setText(items.get(index).getmText());
                    ImageLoader2.loadUrlSized(
                            TradeAppConfig.resourceUrl + items.get(2).getmIconUrl(),
                            iconCfd, 20, 20, R.drawable.icon_trade_caifudai, R.drawable.icon_trade_caifudai);
                    // Same click flow again, using item 2 and its own event key.
                    cfdRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "jy.hs.zjcc.cfd");
                            final String url = items.get(2).getActualLinkUrl();
                            Logger2.log(TAG, "yzzz url=" + url);
                            if(!items.get(2).isNativeLinkType()){
                                Bundle intent = new Bundle();
                                intent.putString("url", TradeAppConfig.getInstance().resolveUrl(url));
                                intent.putString("islogin", "1");
                                intent.putString("tradeflag", "webh5");
                                Modules.route(mActivity, ModuleNames.TRADE,intent);
                            }else{
                                CustomURL.handle(items.get(2).getActualLinkUrl());
                            }
                        }
                    });
                }
            }
        }


    }

    /**
     * A null result changes no field, but showAssets still runs and redraws the previous values.
     */
    private void onAssetsUpdated(GGTAssets result) {
        if (null != result) {
            totalAssets = result.getZzc(); // 总资产
            marketValue = result.getZxsz(); // 沪市市值
            availableFunds = result.getKyzj(); // A股可用
            availableCash = result.getKqzj(); // 可取资金
            hkMarketValue = result.getHkzxsz(); //港股通市值
            hkAvailableFunds = result.getHkkyzj(); // 港股通可用

            try {
                // holdingProfit is DecimalUtils.subtract2 of getHgtljyk and getSgtljyk at scale 2.
                // If that throws, the previous holdingProfit is kept and shown again.
                holdingProfit = DecimalUtils.subtract2(result.getHgtljyk(), result.getSgtljyk(), 2); // 港股通累计盈亏
            } catch (Exception pE) {
            }
        }
        showAssets();
    }

    private void showAssets() {
        Logger2.log(TAG, "showAssets");
       // Each figure shows "-" when its string is null or empty, and otherwise shows the received
       // text as is.
       if (TextUtils.isEmpty(totalAssets)) {
           allAssetText.setText("-");
        } else {
            allAssetText.setText(totalAssets);
        }
        if (TextUtils.isEmpty(marketValue)) {
            totalValueText.setText("-");
        } else {
            totalValueText.setText(marketValue);
        }
        if (TextUtils.isEmpty(availableFunds)) {
            availableAssetText.setText("-");
        } else {
            // Shown only when availableFunds is non-empty, as subtract2 of availableFunds and
            // hkAvailableFunds at scale 2. hkAvailableFunds is not checked here, and any exception
            // from subtract2 leaves "-".
            String valueResult = "-";
            try {
                valueResult = DecimalUtils.subtract2(availableFunds, hkAvailableFunds, 2);
            } catch (Exception pE) {
            }
            availableAssetText.setText(valueResult);
        }
        if (TextUtils.isEmpty(availableCash)) {
            freeAssetText.setText("-");
        } else {
            freeAssetText.setText(availableCash);
        }
        if (TextUtils.isEmpty(hkMarketValue)) {
            ggtTotalText.setText("-");
        } else {
            // Unlike the other figures, hkMarketValue is shown through DecimalUtils.formatPercent
            // with 2 decimals.
            ggtTotalText.setText(DecimalUtils.formatPercent(hkMarketValue, 2));
        }
        if (!TextUtils.isEmpty(holdingProfit)) {
            try {
                // The colour follows the sign. "12.5" parses above 0 and gets direction_buy,
                // "0.00" equals 0 and gets important_black, and "-3" gets direction_sell. A
                // non-numeric value throws NumberFormatException, which is caught, so the colour
                // stays as it was while the text below is still set.
                if (Double.valueOf(holdingProfit) > 0) {
                    holdingProfitText.setTextColor(mActivity.getResources().getColor(R.color.direction_buy));
                } else if (Double.valueOf(holdingProfit) == 0) {
                    holdingProfitText.setTextColor(mActivity.getResources().getColor(R.color.important_black));
                } else {
                    holdingProfitText.setTextColor(mActivity.getResources().getColor(R.color.direction_sell));
                }
            } catch (NumberFormatException nfe) {

            }
            holdingProfitText.setText(DecimalUtils.formatPercent(holdingProfit, 2));
        } else {
            holdingProfitText.setText("-");
        }
    }

    /**
     * 显示dailog
     *
     * @param title
     */
    public void showDialog(String title, int gravity) {
        // Any dialog already held is dismissed first, so at most one dialog from this method stays
        // open, and the field always refers to the latest one.
        if (null != dialog) {
            dialog.dismiss();
        }
        String sure = getActivity().getResources().getString(R.string.trade_dailog_title);
        // The resource string and the caller's text are passed to
        // DialogUtils.createGravityMessageDialog in that order, together with gravity. The single
        // "确定" button only dismisses the dialog.
        dialog = DialogUtils.createGravityMessageDialog(getActivity(), sure, title, gravity, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
