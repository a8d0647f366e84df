/*
 * Binds CPfHold rows in an entrust detail list: a coloured trade direction, entrust state, entrust
 * and deal times, deal price and position. Apart from the direction and the two times, each value
 * is shown exactly as the item returns it.
 */
package com.elveza.android.porfolio.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.service.portfolio.bean.CPfHold;

public class EntrustDetailAdapter extends ItemRecyclerAdapter {
    @Override
    public void onFillItemView(AdapterViewHolder holder, Object item, int position) {
        fillHoldItem(holder, (CPfHold) item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.cpf_item_adjust_day_detail_list;
    }

    public void fillHoldItem(AdapterViewHolder holder,CPfHold item,int pos) {
        TextView tv_trade_direction = (TextView) holder.findViewById(R.id.tv_trade_direction);
        TextView tvEntrustState = (TextView) holder.findViewById(R.id.tv_entrust_state);
        TextView tvEntrustTime = (TextView) holder.findViewById(R.id.tv_entrust_time);
        TextView tvDealPrice = (TextView) holder.findViewById(R.id.tv_deal_price);
        TextView tvDealTime = (TextView) holder.findViewById(R.id.tv_deal_time);
        TextView tvDealHoldPos = (TextView) holder.findViewById(R.id.tv_deal_hold_pos);

        // Only the exact buy and sell strings get their own colour and label; an empty or any
        // other value shows a dash in the flat colour.
        String name=item.getMmbz();
        if (TextUtils.isEmpty(name)) {
            tv_trade_direction.setTextColor(ColorHelper.getFlatColor());
            tv_trade_direction.setText(NumberFormatUtil.DASH);
        } else if (name.equals("买入")) {
            tv_trade_direction.setTextColor(ColorHelper.getBuyColor());
            tv_trade_direction.setText("买入");
        } else if (name.equals("卖出")) {
            tv_trade_direction.setTextColor(ColorHelper.getSellColor());
            tv_trade_direction.setText("卖出");
        } else {
            tv_trade_direction.setTextColor(ColorHelper.getFlatColor());
            tv_trade_direction.setText(NumberFormatUtil.DASH);
        }

        tvEntrustState.setText(item.getWtzt());
        // Both times go through formatTime, so a missing or malformed time shows a dash rather
        // than the raw text.
        tvEntrustTime.setText(formatTime(item.getWtsj()));
        tvDealPrice.setText(item.getCjjg());
        tvDealTime.setText(formatTime(item.getCjsj()));
        tvDealHoldPos.setText(item.getCw());
    }

    // Formats "HHmmss.." (7 or 8 digits) as "HH:mm:ss"
    private static String formatTime(String timeText) {
        // A 7-character value is first left-padded with "0", so "9305000" becomes "09305000" and
        // then "09:30:50". Characters after the sixth are dropped, and a null, empty or
        // other-length value gives a dash.
        if (!TextUtils.isEmpty(timeText) && (timeText.length() == 7 || timeText.length() == 8)) {
            char[] result;
            if (timeText.length() == 7) {
                timeText = "0" + timeText;
            }
            result = new char[8];
            result[0] = timeText.charAt(0);
            result[1] = timeText.charAt(1);
            result[2] = ':';
            result[3] = timeText.charAt(2);
            result[4] = timeText.charAt(3);
            result[5] = ':';
            result[6] = timeText.charAt(4);
            result[7] = timeText.charAt(5);
            return String.valueOf(result);
        }
        return NumberFormatUtil.DASH;
    }
}
