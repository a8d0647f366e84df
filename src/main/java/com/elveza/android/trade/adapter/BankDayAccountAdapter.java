/*
 * Renders BankDayAccount records as four-column SimpleTabLayout rows. The titles are the dashed
 * fsrq date, fsje, zjye and ywmc. The contents are the formatted fssj time, two blanks and qsrq.
 * The fourth content is styled as a small red-bordered box that opens a message dialog showing
 * qsrq. Only the first row shows the top divider.
 */
package com.elveza.android.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.trade.bean.BankDayAccount;

import java.util.List;

public class BankDayAccountAdapter extends BaseAdapter {
    private List<BankDayAccount> accounts;
    private Context context;

    public BankDayAccountAdapter(List<BankDayAccount> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankDayViewHolder h;
        View v;
        if (convertView == null) {
            h = new BankDayViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.list_item_bank_day_account, null, false);

            h.tabLayout = (SimpleTabLayout) v.findViewById(R.id.simple_tab_layout);
            h.topDivider = v.findViewById(R.id.top_divider);
            v.setTag(h);
        } else {
            h = (BankDayViewHolder) convertView.getTag();
            v = convertView;
        }

        final BankDayAccount account = accounts.get(position);

        // Both amounts are cut to two decimals by DecimalUtils.truncateScale; the length of zjye
        // is checked below to pick its font size.
        String fsje = DecimalUtils.truncateScale(account.getFsje(), 2);
        String zjye = DecimalUtils.truncateScale(account.getZjye(), 2);
        // The two arrays pair up by index, first as titles and second as contents, giving items 0
        // to 3 as used below.
        List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabListBuilder.buildTabs(
                new String[]{TradeUtils.formatDateDash(account.getFsrq()), fsje, zjye, account.getYwmc()},
                new String[]{formatTime(account.getFssj()), "", "", account.getQsrq()}
        );
        data.get(0).contentColor = context.getResources().getColor(R.color.color_66);
        for (int i = 0; i < data.size(); i++) {
            data.get(i).hideEmpty = true;
        }

        // A balance longer than 10 characters gets an 11sp title. For example, "1234567.89" (10
        // characters) keeps the default size, while "12345678.90" (11) shrinks.
        if (zjye != null && zjye.length() > 10) {
            data.get(2).titleTextSize = DensityUtil.spToPx(11.0F);
        }
        data.get(3).contentWidth = DensityUtil.dpToPx(68.0F);
        data.get(3).contentHeight = DensityUtil.dpToPx(18.0F);
        data.get(3).contentTextSize = DensityUtil.spToPx(12.0F);
        data.get(3).contentColor = context.getResources().getColor(R.color.trade_bank_red_color);
        data.get(3).contentBackgroundRes = R.drawable.shape_rectangle_red_stroke;
        // account is final, so the listener captures this row's record; the dialog shows its qsrq,
        // the same text as the column content.
        data.get(3).contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(account.getQsrq(), v);
            }
        };

        h.tabLayout.showData(data);

        // The divider is set both ways because recycled views keep their last visibility.
        if (position == 0) {
            h.topDivider.setVisibility(View.VISIBLE);
        } else {
            h.topDivider.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Casts context to Activity, so this adapter must be built with an Activity context for the
     * dialog to open.
     */
    private void showDetailDialog(final String message, View v) {
        DialogUtils.createGravityMessageDialog((Activity) context, context.getString(R.string.trade_status_detail_title), message, Gravity.CENTER, context.getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Inserts colons into a six-character time, so "093015" becomes "09:30:15". Null or any other
     * length is returned unchanged.
     */
    private String formatTime(String s) {
        if (s != null && s.length() == 6) {
            return s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4);
        }
        return s;
    }

    public class BankDayViewHolder {
        public View topDivider;
        public SimpleTabLayout tabLayout;
    }

}
