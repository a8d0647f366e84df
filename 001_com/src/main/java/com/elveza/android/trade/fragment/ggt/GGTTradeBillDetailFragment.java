/*
 * Shows the details of one bill, taken from the fragment arguments, as a grid of label and value
 * items. onCreate pulls the GGTBill out of the arguments. onCreateView sets up the title bar and
 * builds a fixed 14-entry label/value table from the bill, and BillDetailAdapter feeds each entry
 * to the GridView as one item view holding a title and a value. Several entries are hard-coded as
 * "--", which formatValue turns into an empty string, so those labels show with a blank value.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;

import java.io.Serializable;

public class GGTTradeBillDetailFragment extends TradeBaseFragment {
    /**
     * Stays null unless the arguments carry a GGTBill under the bill key; in that case
     * buildDetailRows fills no slots and the grid shows 14 items with null text.
     */
    private GGTBill bill = null;
    TradeTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created with an arguments Bundle, because bundle is
        // dereferenced directly. A value of another type under the key is ignored.
        Bundle bundle = getArguments();
        if (bundle.containsKey("trade_bill_data_key")){
            Serializable data = bundle.getSerializable("trade_bill_data_key");
            if (data instanceof GGTBill){
                bill = (GGTBill)data;
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_detail, null);

        titleBar = (TradeTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        // The title joins the current user's display name with a fixed suffix, so UserInfo must
        // hold a user by the time the view is created.
        titleBar.setTitle(UserInfo.getInstance().getUser().getDisplayName() + "-交割单明细");

        // The title bar's left button acts like the system back key on the host activity.
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });
        titleBar.hideRefreshLayout();
        GridView gv = (GridView) view.findViewById(R.id.bill_detail_gv);
        // The grid gets exactly one item per table row, so 14 items whether or not a bill was
        // found.
        String[][] data = buildDetailRows();
        gv.setAdapter(new BillDetailAdapter(this.getContext(), data));
        return view;
    }

    private String[][] buildDetailRows() {
        // The array always has 14 rows of [label, value], with labels in column 0 and formatted
        // values in column 1.
        String[][] data = new String[14][2];
        if (bill != null) {
            data[0][0] = "币种";
            data[0][1] = formatValue("--");
            data[1][0] = "买卖类别";
            data[1][1] = formatValue(bill.mYwsm17);
            data[2][0] = "发生金额";
            data[2][1] = formatValue("--");
            data[3][0] = "成交金额";
            // Amount, price and stamp duty go through TradeUtil.prefixLeadingZero before
            // formatting; trade type, quantity and shareholder account are formatted as received.
            data[3][1] = formatValue(TradeUtil.prefixLeadingZero(bill.mCjje32));
            data[4][0] = "成交数量";
            data[4][1] = formatValue(bill.mCjsl32);
            data[5][0] = "成交价格";
            data[5][1] = formatValue(TradeUtil.prefixLeadingZero(bill.mCjjg32));
            data[6][0] = "印花税";
            data[6][1] = formatValue(TradeUtil.prefixLeadingZero(bill.mYhs32));
            data[7][0] = "过户费";
            data[7][1] = formatValue("--");
            data[8][0] = "佣金";
            data[8][1] = formatValue("--");
            data[9][0] = "交易规费";
            data[9][1] = formatValue("--");
            data[10][0] = "发生日期";
            data[10][1] = formatValue("--");
            data[11][0] = "发生时间";
            data[11][1] = formatValue("--");
            data[12][0] = "流水号";
            data[12][1] = formatValue("--");
            data[13][0] = "股东账号";
            data[13][1] = formatValue(bill.mGddm33);
        }
        return data;
    }

    /**
     * Maps null, empty, "-" and "--" to an empty string and returns anything else unchanged. For
     * example, "--" becomes "" and "12.5" stays "12.5".
     */
    private String formatValue(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        if (data.equalsIgnoreCase("-") || data.equalsIgnoreCase("--")) {
            return "";
        }
        return data;
    }


    /**
     * getItem returns the row's String[] pair itself, and the item id is simply the position.
     */
    class BillDetailAdapter extends BaseAdapter {
        Context context;
        String[][] rows;//二维表格

        public BillDetailAdapter(Context context, String[][] rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            return rows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder2 {
            TextView title;
            TextView value;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled item views carry their ViewHolder2 in the tag, so the two TextViews are
            // looked up only when an item view is first inflated.
            ViewHolder2 holder;
            if (view == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.fragment_bill_detail_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.value = (TextView) view.findViewById(R.id.value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            String[] rowValues = rows[position];
            holder.title.setText(rowValues[0]);// 列 0
            holder.value.setText(rowValues[1]);// 列 1
            return view;
        }
    }
}
