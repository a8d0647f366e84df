/*
 * Shows and edits the stored HK-connect trade presets. onActivityCreated fills five text rows from
 * GgtTradeSettings. A tap on a row opens a SettingSelectDialog, and the pick is saved under that
 * row's key and shown in the row. The reset row asks for confirmation, then resets the stored
 * settings and reads them back into the rows. The fragment is the click listener for all six rows.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsBaseFragment;
import com.elveza.android.trade.ui.SettingSelectDialog;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtil2;

/**
 * 港股通交易设置: the stored HK Connect order presets of GgtTradeSettings (price and quantity a
 * buy and a sell start from, the preferred channel). Each row opens a picker; the chosen text is
 * saved at once under that row's key.
 */
public class GGTTradeSettingsFragment extends TradeSettingsBaseFragment implements View.OnClickListener {
    /**
     * The five value rows. showSettings rewrites all of them from the store, and each picker
     * rewrites only its own row after saving.
     */
    private TextView buyPriceView;
    private TextView buyCountView;
    private TextView sellPriceView;
    private TextView sellCountView;
    private TextView channelView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ggt_trade_settings, container, false);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        // The title bar shows only the title and the left control, and the left control finishes
        // the whole activity.
        titleBar.hideRight();
        titleBar.setTitleText("港股通交易设置");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        int[] rows = {R.id.ll_buy_price, R.id.ll_buy_count, R.id.ll_sell_price, R.id.ll_sell_count,
                R.id.ll_ggt_channel, R.id.factory_reset_tv};
        // All six ids share the one onClick below, which tells them apart by view id. An id
        // missing from this layout makes findViewById return null, and the call fails.
        for (int id : rows) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        buyPriceView = (TextView) rootView.findViewById(R.id.tv_buy_price);
        buyCountView = (TextView) rootView.findViewById(R.id.tv_buy_count);
        sellPriceView = (TextView) rootView.findViewById(R.id.tv_sell_price);
        sellCountView = (TextView) rootView.findViewById(R.id.tv_sell_count);
        channelView = (TextView) rootView.findViewById(R.id.tv_ggt_channel);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Values are read here, after super.onActivityCreated, rather than in onCreateView;
        // showSettings reads through the activity field.
        showSettings();
    }

    private void showSettings() {
        buyPriceView.setText(GgtTradeSettings.getBuyPrice(activity));
        buyCountView.setText(GgtTradeSettings.getBuyCount(activity));
        sellPriceView.setText(GgtTradeSettings.getSellPrice(activity));
        sellCountView.setText(GgtTradeSettings.getSellCount(activity));
        channelView.setText(GgtTradeSettings.getYxMrtd(activity));
    }

    @Override
    public void onClick(View v) {
        // A click from any view not listed falls through every branch and does nothing.
        int id = v.getId();
        if (id == R.id.ll_buy_price) {
            showOptionPicker(buyPriceView, GgtTradeSettings.KEY_BUY_PRICE, GgtTradeSettings.SELL_PRICE_LABELS);
        } else if (id == R.id.ll_buy_count) {
            showOptionPicker(buyCountView, GgtTradeSettings.KEY_BUY_COUNT, GgtTradeSettings.POSITION_RATIO_LABELS);
        } else if (id == R.id.ll_sell_price) {
            showOptionPicker(sellPriceView, GgtTradeSettings.KEY_SELL_PRICE, GgtTradeSettings.BUY_PRICE_LABELS);
        } else if (id == R.id.ll_sell_count) {
            showOptionPicker(sellCountView, GgtTradeSettings.KEY_SELL_COUNT, GgtTradeSettings.POSITION_RATIO_OPTIONS);
        } else if (id == R.id.ll_ggt_channel) {
            showOptionPicker(channelView, GgtTradeSettings.KEY_YX_MRTD, GgtTradeSettings.CONNECT_LABELS);
        } else if (id == R.id.factory_reset_tv) {
            // Nothing changes until the confirm button is pressed, and cancel has no listener. On
            // confirm, the store is reset first and then read back, so the rows show the defaults.
            DialogUtil2.createDialog(getActivity(), "温馨提示", "请确认是否恢复默认设置？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GgtTradeSettings.resetSettings(activity);
                    showSettings();
                    dialog.dismiss();
                }
            }, "取消", null).show();
        }
    }

    /** The row's text preselects its item; a pick is saved under key and shown in the row. */
    private void showOptionPicker(final TextView textView, final String key, String[] items) {
        // The preselection stays at the first item when the row's text matches none. The loop
        // doesn't stop at a match, so with repeated labels the last equal one wins: for items a,
        // b, c and row text c, selected is 2.
        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(textView.getText().toString())) {
                selected = i;
            }
        }
        SettingSelectDialog dialog = new SettingSelectDialog(activity, items, selected);
        dialog.setItemListener(new SettingSelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String selectedText) {
                // The pick is stored before the row is updated, so the row shows the text that was
                // just saved under key.
                GgtTradeSettings.saveSetting(activity, key, selectedText);
                textView.setText(selectedText);
            }
        });
        dialog.show();
    }
}
