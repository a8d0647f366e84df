/*
 * Shows a trade preference screen with seven rows, each displaying a stored value read through
 * TradeSettings. Tapping a row opens a ListPickerDialog; the chosen string is saved under a fixed
 * key and written straight into that row. Initial values are loaded by posting a message to a
 * main-looper Handler from onActivityCreated, so the views found in onCreateView are filled after
 * that callback returns. A reset row asks for confirmation, clears the settings and posts a second
 * message that writes built-in default labels instead of reading storage again. A help row opens a
 * web page in the H5 host activity.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.ListPickerDialog;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.TradeAppConfig;

public class TradeSettingsFragment extends TradeSettingsBaseFragment implements View.OnClickListener {
    /**
     * Codes for mHandler: load copies stored values into the rows, reset writes the literal
     * default labels.
     */
    private static final int MSG_LOAD_VALUES = 1;
    private static final int MSG_RESET_VALUES = 2;
    private View mRootView;
    private TextView mSellPriceView;
    private TextView mSellCountView;
    private TextView mBuyPriceView;
    private TextView mBuyCountView;
    private TextView mAmountIncView;
    private TextView mStockPriceIncView;
    private TextView mFundPriceIncView;
    private int mSelectedIndex = 0;
    private TextView mFactoryResetView;
    private TradeTitleBar mTitleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view to the container.
        mRootView = inflater.inflate(R.layout.fragment_trade_settings, container, false);
        initTitleBar(mRootView);
        initViews(mRootView);
        return mRootView;
    }

    private void initTitleBar(View v) {
        mTitleBar = v.findViewById(R.id.frame_titlebar_layout);
        mTitleBar.hideRightLayout(); // 隐藏右侧布局
        mTitleBar.updateTitle("沪深交易设置"); // 设置标题
        // The back arrow finishes the whole host activity rather than popping this fragment.
        mTitleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });
    }

    /**
     * Eight rows and the reset text share this fragment as click listener, and onClick dispatches
     * on view id. The seven value TextViews found afterwards hold what each row shows, and their
     * text is also what the picker uses to find its preselected option.
     */
    private void initViews(View v) {
        RelativeLayout ll_entrust_help = v.findViewById(R.id.ll_entrust_Help);
        RelativeLayout ll_buy_price = v.findViewById(R.id.ll_buy_price);
        RelativeLayout ll_buy_count = v.findViewById(R.id.ll_buy_count);
        RelativeLayout ll_sell_price = v.findViewById(R.id.ll_sell_price);
        RelativeLayout ll_sell_count = v.findViewById(R.id.ll_sell_count);
        RelativeLayout ll_amount_inc = v.findViewById(R.id.ll_amount_inc);
        RelativeLayout ll_price_inc_stock = v.findViewById(R.id.ll_price_inc_stock);
        RelativeLayout ll_price_inc_fund = v.findViewById(R.id.ll_price_inc_fund);
        mFactoryResetView = (TextView) v.findViewById(R.id.factory_reset_tv);
        mFactoryResetView.setOnClickListener(this);
        ll_entrust_help.setOnClickListener(this);
        ll_buy_price.setOnClickListener(this);
        ll_buy_count.setOnClickListener(this);
        ll_sell_price.setOnClickListener(this);
        ll_sell_count.setOnClickListener(this);
        ll_amount_inc.setOnClickListener(this);
        ll_price_inc_stock.setOnClickListener(this);
        ll_price_inc_fund.setOnClickListener(this);


        mSellPriceView = (TextView) v.findViewById(R.id.tv_sell_price);
        mSellCountView = (TextView) v.findViewById(R.id.tv_sell_count);
        mBuyPriceView = (TextView) v.findViewById(R.id.tv_buy_price);
        mBuyCountView = (TextView) v.findViewById(R.id.tv_buy_count);

        mAmountIncView = (TextView) v.findViewById(R.id.tv_amount_inc);
        mStockPriceIncView = (TextView) v.findViewById(R.id.tv_price_inc_stock);
        mFundPriceIncView = (TextView) v.findViewById(R.id.tv_price_inc_fund);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mHostActivity was set in onAttach, which runs before this, so the posted load can read
        // settings through it.
        mHandler.sendEmptyMessage(MSG_LOAD_VALUES);
    }

    /**
     * Copies each stored string into its row unchanged; nothing is formatted or checked here.
     */
    private void refreshValues() {
        String buyPrice = TradeSettings.getBuyPrice(mHostActivity);
        String buyCount = TradeSettings.getBuyCount(mHostActivity);

        String sellPrice = TradeSettings.getSellPrice(mHostActivity);
        String sellCount = TradeSettings.getSellCount(mHostActivity);

        String amountInc = TradeSettings.getAmountInc(mHostActivity);
        String stockPriceInc = TradeSettings.getStockPriceInc(mHostActivity);
        String fundPriceInc = TradeSettings.getFundPriceInc(mHostActivity);

        mBuyPriceView.setText(buyPrice);
        mBuyCountView.setText(buyCount);

        mSellPriceView.setText(sellPrice);
        mSellCountView.setText(sellCount);

        mAmountIncView.setText(amountInc);
        mStockPriceIncView.setText(stockPriceInc);
        mFundPriceIncView.setText(fundPriceInc);
    }

    /**
     * If a label here does not appear in the option array a row's picker uses, findIndex falls
     * back to 0 and that picker opens on its first option.
     */
    private void showDefaultValues() {
        mBuyPriceView.setText("卖一价");
        mBuyCountView.setText("空");

        mSellPriceView.setText("买一价");
        mSellCountView.setText("空");

        mAmountIncView.setText("每次100股");
        mStockPriceIncView.setText("每次0.01元");
        mFundPriceIncView.setText("每次0.001元");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_entrust_Help) {
            // The page URL is the configured trade base URL plus the help path; the title comes
            // from a string resource.
            Intent mIntent = Modules.getService(H5ActivityHost.class).createIntent(mHostActivity);
            mIntent.putExtra("url", TradeAppConfig.getInstance().tradeBaseUrl + "/TradeHelp/Index");
            mIntent.putExtra("TRADE_TITLE", mHostActivity.getResources().getString(R.string.trade_entrust_desc_title));
            mIntent.putExtra("isdisplayfuncid", false);
            mHostActivity.startActivity(mIntent);
        } else if (v.getId() == R.id.ll_buy_price) {
            // Each picker branch reads the row's current text, finds its position in an option
            // array to preselect, and passes the key the choice is saved under.
            String text = mBuyPriceView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.sellPriceOptions), mBuyPriceView, "buy_price", TradeSettings.sellPriceOptions);
        } else if (v.getId() == R.id.ll_buy_count) {
            String text = mBuyCountView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.sellCountOptions), mBuyCountView, "buy_count", TradeSettings.sellCountOptions);
        } else if (v.getId() == R.id.ll_sell_price) {
            String text = mSellPriceView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.buyPriceOptions), mSellPriceView, "sell_price", TradeSettings.buyPriceOptions);
        } else if (v.getId() == R.id.ll_sell_count) {
            String text = mSellCountView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.buyCountOptions), mSellCountView, "sell_count", TradeSettings.buyCountOptions);
        } else if (v.getId() == R.id.ll_amount_inc) {
            String text = mAmountIncView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.amountIncOptions), mAmountIncView, "amount_inc", TradeSettings.amountIncOptions);
        } else if (v.getId() == R.id.ll_price_inc_stock) {
            String text = mStockPriceIncView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.priceIncOptions), mStockPriceIncView, "stock_price_inc", TradeSettings.priceIncOptions);
        } else if (v.getId() == R.id.ll_price_inc_fund) {
            String text = mFundPriceIncView.getText().toString();
            showPickerDialog(mHostActivity, findIndex(text, TradeSettings.fundIncOptions), mFundPriceIncView, "fund_price_inc", TradeSettings.fundIncOptions);
        } else if (v.getId() == R.id.factory_reset_tv) {
            // Only the positive button has a listener; the negative button just closes the dialog.
            DialogUtils.createTwoButtonDialog(getActivity(),
                    "温馨提示", "请确认是否恢复默认设置？", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears stored settings first, then posts MSG_RESET_VALUES so the
                            // rows are redrawn with defaults on the main looper.
                            TradeSettings.resetSettings(mHostActivity);
                            mHandler.sendEmptyMessage(MSG_RESET_VALUES);
                            dialog.dismiss();
                        }
                    }, "取消", null).show();
        }
    }

    /**
     * The saved value is the chosen display string itself, so stored values and option labels are
     * the same strings; that is what lets findIndex match them later.
     */
    protected void showPickerDialog(Context context, int selectedIndex, final TextView textView, final String key, final String[] options) {
        mSelectedIndex = selectedIndex;
        ListPickerDialog dlg = new ListPickerDialog(context, options, selectedIndex);
        dlg.setListener(new ListPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String s) {
                TradeSettings.saveSetting(mHostActivity, key, s);
                textView.setText(s);
            }
        });
        dlg.show();
    }

    /**
     * Linear scan that returns the last index whose entry equals source, or 0 when nothing matches
     * or the array is empty. Example: options {"A","B","C"} with source "C" gives 2; source "X"
     * gives 0, so the first option is preselected.
     */
    private int findIndex(String source, String[] target) {
        int index = 0;
        for (int i = 0; i < target.length; i++) {
            if (target[i].equals(source)) index = i;
        }
        return index;
    }

    /**
     * Runs on the main looper whoever posts; messages come from onActivityCreated and the reset
     * dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_VALUES:
                    refreshValues();
                    break;
                case MSG_RESET_VALUES:
                    showDefaultValues();
                    break;
                default:
                    break;
            }
        }
    };
}
