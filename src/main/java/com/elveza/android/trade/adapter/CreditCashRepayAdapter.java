/*
 * Shows repayment contract rows in three layouts chosen by each item's type: 0 and 1 are layouts
 * that carry name, code and dqrq, and 2 is a layout without them. getViewTypeCount and
 * getItemViewType make the ListView recycle views only within a type, so each switch case can cast
 * a recycled view's tag to its own holder. Every layout's repay button reports the bound item to
 * one RepayClickListener. The type 2 row also has a question icon that opens an explanatory
 * dialog.
 */
package com.elveza.android.trade.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.util.DialogUtil2;
import com.elveza.service.trade.bean.credit.CreditCashRepayHy;

import java.util.List;

/**
 * 融资融券现金还款合约列表适配器
 */

public class CreditCashRepayAdapter extends BaseAdapter {
    private List<CreditCashRepayHy> items;
    private Activity activity;

    public CreditCashRepayAdapter(List<CreditCashRepayHy> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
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
    public int getViewTypeCount() {
        // Each item's type is used directly as the view type, so it must be 0, 1 or 2 to stay
        // within this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is final so the click listeners below can capture it; they are rebound on each
        // call, so a recycled row always reports its current item.
        final CreditCashRepayHy item = items.get(position);
        // A type outside 0 to 2 matches no case, and the convertView passed in is returned without
        // being bound.
        switch (getItemViewType(position)) {
            case 0: {
                RzViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rz, null, false);
                    viewHolder = new RzViewHolder();
                    convertView.setTag(viewHolder);

                    viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                    viewHolder.codeTv = (TextView) convertView.findViewById(R.id.code_tv);
                    viewHolder.repayTv = (TextView) convertView.findViewById(R.id.repay_tv);

                    viewHolder.dqrqTv = (TextView) convertView.findViewById(R.id.dqrq_tv);
                    viewHolder.whzeTv = (TextView) convertView.findViewById(R.id.whze_tv);
                    viewHolder.rzjeTv = (TextView) convertView.findViewById(R.id.rzje_tv);
                    viewHolder.whbjTv = (TextView) convertView.findViewById(R.id.whbj_tv);
                    viewHolder.rzslTv = (TextView) convertView.findViewById(R.id.rzsl_tv);
                    viewHolder.whxfTv = (TextView) convertView.findViewById(R.id.whxf_tv);
                } else {
                    viewHolder = (RzViewHolder) convertView.getTag();
                }
                viewHolder.nameTv.setText(item.name);
                viewHolder.codeTv.setText(item.code);
                // Only the date goes through TradeUtil.formatCompactDate; the other values are
                // shown exactly as received, without truncation.
                viewHolder.dqrqTv.setText(TradeUtil.formatCompactDate(item.dqrq));
                viewHolder.whzeTv.setText(item.whze);
                viewHolder.rzjeTv.setText(item.rzje);
                viewHolder.whbjTv.setText(item.whbj);
                viewHolder.rzslTv.setText(item.rzsl);
                viewHolder.whxfTv.setText(item.whxf);
                viewHolder.repayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRepayClick(item);
                        }
                    }
                });
            }
            break;
            case 1: {
                RqViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rq, null, false);
                    viewHolder = new RqViewHolder();
                    convertView.setTag(viewHolder);

                    viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                    viewHolder.codeTv = (TextView) convertView.findViewById(R.id.code_tv);
                    viewHolder.repayTv = (TextView) convertView.findViewById(R.id.repay_tv);
                    // repayTv is made visible only at inflation; recycled views of this type keep
                    // that state because nothing here hides it.
                    viewHolder.repayTv.setVisibility(View.VISIBLE);

                    viewHolder.dqrqTv = (TextView) convertView.findViewById(R.id.dqrq_tv);
                    viewHolder.whxfTv = (TextView) convertView.findViewById(R.id.whxf_tv);
                    viewHolder.rqslTv = (TextView) convertView.findViewById(R.id.rqsl_tv);
                } else {
                    viewHolder = (RqViewHolder) convertView.getTag();
                }
                viewHolder.nameTv.setText(item.name);
                viewHolder.codeTv.setText(item.code);
                viewHolder.dqrqTv.setText(TradeUtil.formatCompactDate(item.dqrq));
                viewHolder.rqslTv.setText(item.rqsl);
                viewHolder.whxfTv.setText(item.whxf);
                viewHolder.repayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRepayClick(item);
                        }
                    }
                });
            }
            break;
            case 2: {
                RzRqViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rzrq, null, false);
                    viewHolder = new RzRqViewHolder();
                    convertView.setTag(viewHolder);

                    // This layout has no name, code or date fields; it shows rzje, whze, rzsl,
                    // whbj, rqsl and whxf.
                    viewHolder.wenhaoIv = (ImageView) convertView.findViewById(R.id.wenhao_iv);
                    viewHolder.repayTv = (TextView) convertView.findViewById(R.id.repay_tv);
                    viewHolder.rzjeTv = (TextView) convertView.findViewById(R.id.rzje_tv);
                    viewHolder.whzeTv = (TextView) convertView.findViewById(R.id.whze_tv);
                    viewHolder.rzslTv = (TextView) convertView.findViewById(R.id.rzsl_tv);
                    viewHolder.whbjTv = (TextView) convertView.findViewById(R.id.whbj_tv);
                    viewHolder.rqslTv = (TextView) convertView.findViewById(R.id.rqsl_tv);
                    viewHolder.whxfTv = (TextView) convertView.findViewById(R.id.whxf_tv);
                } else {
                    viewHolder = (RzRqViewHolder) convertView.getTag();
                }
                viewHolder.rzjeTv.setText(item.rzje);
                viewHolder.whzeTv.setText(item.whze);
                viewHolder.rzslTv.setText(item.rzsl);
                viewHolder.whbjTv.setText(item.whbj);
                viewHolder.rqslTv.setText(item.rqsl);
                viewHolder.whxfTv.setText(item.whxf);
                viewHolder.wenhaoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = activity.getResources().getString(R.string.trade_dailog_title);
                        String value = activity.getResources().getString(R.string.credit_total_hy_tips);
                        // Title and message come from string resources, and the single button's
                        // handler does nothing.
                        DialogUtil2.createDialog(activity, title, value,
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
                });
                viewHolder.repayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRepayClick(item);
                        }
                    }
                });
            }
            break;
        }


        return convertView;
    }

    /**
     * Views of the type 0 layout, looked up once at inflation.
     */
    public class RzViewHolder {
        public TextView nameTv;
        public TextView codeTv;
        public TextView repayTv;

        public TextView dqrqTv;
        public TextView whzeTv;
        public TextView rzjeTv;
        public TextView whbjTv;
        public TextView rzslTv;
        public TextView whxfTv;
    }


    /**
     * Views of the type 1 layout, which carries only rqsl and whxf besides name, code and date.
     */
    public class RqViewHolder {
        public TextView nameTv;
        public TextView codeTv;
        public TextView repayTv;

        public TextView dqrqTv;
        public TextView whxfTv;
        public TextView rqslTv;
    }

    /**
     * Views of the type 2 layout, with the question icon and no name, code or date.
     */
    public class RzRqViewHolder {
        public ImageView wenhaoIv;
        public TextView repayTv;
        public TextView rzjeTv;
        public TextView whzeTv;
        public TextView rzslTv;
        public TextView whbjTv;
        public TextView rqslTv;
        public TextView whxfTv;
    }

    /**
     * Read at click time rather than bind time, so a listener set after rows are drawn still gets
     * taps; while it is null, taps do nothing.
     */
    private RepayClickListener listener;

    public void setListener(RepayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the item bound to the row whose repay button was tapped.
     */
    public interface RepayClickListener {
        void onRepayClick(CreditCashRepayHy item);
    }
}
