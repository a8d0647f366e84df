/*
 * Builds one list row per BankDayAccount as a two-line, four-column SimpleTabLayout. The head line
 * holds the formatted date, fsje, zjye and ywmc, and the foot line holds the formatted time, two
 * blanks and qsrq. getView recycles rows through a view holder and styles the columns via
 * applyTabStyle. It then turns the qsrq cell into a bordered tag whose tap opens a dialog showing
 * that qsrq, and only the first row shows its top divider.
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
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.trade.bean.BankDayAccount;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 银证日对账适配器
 */
public class BankDayAccountAdapter extends BaseAdapter {
    /**
     * Caches the row's tab layout and top divider so recycled rows skip the findViewById lookups.
     */
    static class BankDayViewHolder {
        public SimpleTabLayout tabLayout;
        public View divider;
    }

    private List<BankDayAccount> accounts;
    private Context context;

    public BankDayAccountAdapter(List<BankDayAccount> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        BankDayViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BankDayViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_day_account, null, false);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.divider = convertView.findViewById(R.id.top_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankDayViewHolder) convertView.getTag();
        }

        // 负责状态显示，单击事件来显示qsrq
        final BankDayAccount bankDayAccount = accounts.get(i);
        // Amounts are truncated to two decimals before display; the length of the truncated zjye
        // string also decides its text size below.
        String fsje = DecimalCalc.truncate(bankDayAccount.getFsje(), 2);
        String zjye = DecimalCalc.truncate(bankDayAccount.getZjye(), 2);

        String mfsrq = TradeUtil.formatCompactDate(bankDayAccount.getFsrq());
        String mfssj = TradeUtil.padAndFormatTime(bankDayAccount.getFssj());
        String ywmc = bankDayAccount.getYwmc();
        String qsrq = bankDayAccount.getQsrq();
        // Each array fills one line left to right and the same index in both lines is one column,
        // so the qsrq foot sits under ywmc.
        String[] headSet = new String[]{mfsrq, fsje, zjye, ywmc};
        String[] footSet = new String[]{
                mfssj,
                "",
                "",
                qsrq};
        List<SimpleTabLayout.TabItem> tabItems1 = SimpleTabLayout.TabBuilder.build(headSet, footSet);

        // customTextSize is flagged on all columns after applyTabStyle runs, so a subclass
        // override of applyTabStyle cannot clear it.
        applyTabStyle(tabItems1);
        for (int k = 0; k < tabItems1.size(); k++) {
            tabItems1.get(k).customTextSize = true;
        }
        // Long balances get a smaller 11sp head text in column 2: "12345678.90" has 11 characters
        // and is shrunk, while "1234567.89" (10) keeps the default size; a null zjye skips this.
        if (zjye != null && zjye.length() > 10) {
            tabItems1.get(2).headTextSize = DensityUtil.sp2px(11);
        }
        // Indexing columns 2 and 3 relies on the builder returning one item per array entry, four
        // here.
        tabItems1.get(3).footWidth = DensityUtil.dp2px(68);
        tabItems1.get(3).footHeight = DensityUtil.dp2px(18);
        tabItems1.get(3).footTextSize = DensityUtil.sp2px(12);
        tabItems1.get(3).footTextColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
        tabItems1.get(3).footBackgroundRes = R.drawable.shape_rectangle_red_stroke;
        // The listener captures this row's account as a final local, so the tag always opens the
        // dialog for the account the view was last bound to.
        tabItems1.get(3).footClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(bankDayAccount.getQsrq(), v);
            }
        };
        viewHolder.tabLayout.bindTabs(tabItems1);

        // The divider is set in both branches because a recycled view may have been row 0 before.
        if (i == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Protected so subclasses can restyle the columns: the first column gets gravity 3 and every
     * other 5 (Android's Gravity.LEFT and Gravity.RIGHT values), both lines are single-line, and
     * the first column's foot text takes skin color 16.
     */
    protected void applyTabStyle(List<SimpleTabLayout.TabItem> tabItems1) {
        for (int k = 0; k < tabItems1.size(); k++) {
            SimpleTabLayout.TabItem tabItem = tabItems1.get(k);
            if (k == 0) {
                tabItem.gravity = 3;
            } else {
                tabItem.gravity = 5;
            }
            tabItems1.get(k).footSingleLine = true;
            tabItems1.get(k).headSingleLine = true;
        }
        tabItems1.get(0).footTextColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16);
    }

    private void showDetailDialog(String qsrq, View v) {
        // Casts the adapter's context to Activity, so the adapter must be built with an Activity
        // or the tap throws ClassCastException; the only button just dismisses the dialog.
        DialogUtil2.createDialogWithGravity((Activity) context,
                context.getString(R.string.trade_status_detail_title),
                qsrq,
                Gravity.CENTER,
                context.getString(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
