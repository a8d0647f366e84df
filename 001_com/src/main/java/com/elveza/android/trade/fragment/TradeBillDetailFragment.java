/*
 * Shows one settlement bill from a list as a two-column grid of label/value rows and lets the user
 * step to the previous or next bill. The list fragment hands over the whole list and a clicked
 * position through setBillData before the fragment is shown. After that, onResume and the
 * left/right button handler rebuild the rows with buildRows and refresh the arrow buttons with
 * updateButtons, both driven by the shared position index. The title bar back button asks a
 * TradeBillFragment parent to pop this detail off its child back stack, and the check-more text
 * opens a closable dialog.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * @Description 交割单明细界面
 *
 */
public class TradeBillDetailFragment extends TradeBaseFragment implements OnClickListener {

    private TradeBillDetailFragment.BillDetailAdapter adapter;
    /**
     * The list handed over by setBillData, stepped through by the arrow buttons; null until
     * setBillData is called.
     */
    private ArrayList<TradeBill> bills = null;
    /**
     * Index into bills of the bill on screen; -1 means none, and buildRows resets it to -1
     * whenever it leaves the range 0 to size-1.
     */
    private int position = -1;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Arrow icons for enabled and disabled states, loaded and given bounds once in onCreateView,
     * then swapped by updateButtons.
     */
    private Drawable rightDisableIcon;
    private Drawable rightIcon;
    private Drawable leftDisableIcon;
    private Drawable leftIcon;
    private EMTitleBar titleBar;

    /**
     * The incoming position is one higher than the list index, so it is decremented unless it is
     * -1. A position of 3 selects bills.get(2), while 0 becomes -1 and nothing is shown. Must be
     * called before onResume, which reads both fields.
     */
    public void setBillData(ArrayList<TradeBill> bills, int position) {
        this.bills = bills;
        this.position = position;
        // 转换为数据列表中的下标
        if (this.position != -1)
            this.position--;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = (View) inflater.inflate(R.layout.fragment_bill_detail, null);
        initTitleBar(root);
        ((TextView)root.findViewById(R.id.check_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View checkView = (View)inflater.inflate(R.layout.trade_bill_check_detail_dialog_ly, null);
                final Dialog d = new Dialog(getContext(), R.style.PopDialogStyle);

                d.setContentView(checkView);
                TextView close = (TextView) checkView.findViewById(R.id.bill_check_detail_close);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });

                d.show();
            }
        });
        GridView grid = (GridView) root.findViewById(R.id.bill_detail_gv);
        Context context = getContext();
        // Starts with placeholder rows whose cells are all null, so the grid is blank until
        // onResume replaces them with the 16 rows from buildRows.
        adapter = new BillDetailAdapter(context, new String[14][2]);
        grid.setAdapter(adapter);

        leftButton = (TextView) root.findViewById(R.id.left_btn);
        rightButton = (TextView) root.findViewById(R.id.right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        rightDisableIcon = getResources().getDrawable(R.drawable.ic_bill_right_disable);
        rightIcon = getResources().getDrawable(R.drawable.ic_bill_right);
        leftDisableIcon = getResources().getDrawable(R.drawable.ic_bill_left_disable);
        leftIcon = getResources().getDrawable(R.drawable.ic_bill_left);

        // setCompoundDrawables draws each drawable within its own bounds, so without these calls
        // the icons would have zero size and not appear.
        rightDisableIcon.setBounds(0, 0, rightDisableIcon.getMinimumWidth(), rightDisableIcon.getMinimumHeight());
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        leftDisableIcon.setBounds(0, 0, leftDisableIcon.getMinimumWidth(), leftDisableIcon.getMinimumHeight());
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());

        return root;
    }

    private void initTitleBar(View root) {
        titleBar = (EMTitleBar) root.findViewById(R.id.frame_titlebar_layout);
        UserInfo user = UserInfo.getInstance();
        String string = user.getUser().getDisplayName();
        titleBar.setTitleText(string + "-交割单明细");
        titleBar.setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a TradeBillFragment parent is asked to pop the detail; under any other
                // parent the back button does nothing.
                if (getParentFragment() instanceof TradeBillFragment) {
                    TradeBillFragment parent = (TradeBillFragment) getParentFragment();
                    parent.popDetail();
                }
            }
        });

        titleBar.hideRight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this fragment redraws the buttons and the current
        // bill.
        updateButtons();
        adapter.setRows(buildRows());
        adapter.notifyDataSetChanged();
    }

    private String[][] buildRows() {
        // Always 16 label/value rows; on an early return every cell stays null and the grid shows
        // blank rows.
        String[][] rows = new String[16][2];

        // A missing list or an index outside 0 to size-1 is reset to -1, so the next updateButtons
        // disables both arrows.
        if (position <= -1 || bills == null || position >= bills.size()) {
            position = -1;
            return rows;
        }

        TradeBill data = bills.get(position);
        // A null entry keeps position unchanged, so the user can still step past it.
        if (data == null) {
            return rows;
        }

        rows[0][0] = "名称";
        rows[0][1] = normalizeValue(data.mZqmc);
        rows[1][0] = "代码";
        rows[1][1] = normalizeValue(data.mZqdm);
        rows[2][0] = "币种";
        rows[2][1] = normalizeValue(TradeRule.getCurrency(data.mHbdm));
        rows[3][0] = "买卖类别";
        rows[3][1] = normalizeValue(data.mYwsm);
        rows[4][0] = "发生金额";
        // Amounts, prices and fees pass through TradeUtil.prefixLeadingZero and then
        // DecimalCalc.truncate with 3 before being normalized.
        rows[4][1] = normalizeValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(data.mFsje), 3));
        rows[5][0] = "成交金额";
        rows[5][1] = normalizeValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(data.mCjje), 3));
        rows[6][0] = "成交数量";
        rows[6][1] = normalizeValue(data.mCjsl);
        rows[7][0] = "成交价格";
        rows[7][1] = normalizeValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(data.mCjjg), 3));
        rows[8][0] = "印花税";
        rows[8][1] = normalizeValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(data.mYhs), 3));
        rows[9][0] = "过户费";
        rows[9][1] = normalizeValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(data.mGhf), 3));
        rows[10][0] = "佣金";
        rows[10][1] = normalizeValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(data.mJsxf), 3));
        rows[11][0] = "交易规费";
        // This fee row is derived rather than read: calcFeeDiff subtracts mJsxf from mSxf.
        rows[11][1] = normalizeValue(calcFeeDiff(data));
        rows[12][0] = "发生日期";
        // Date and time come from raw fields reformatted by TradeUtil helpers.
        rows[12][1] = normalizeValue(TradeUtil.formatCompactDate(data.mFsrq));
        rows[13][0] = "发生时间";
        rows[13][1] = normalizeValue(TradeUtil.formatTimeHms(data.mFssj));
        rows[14][0] = "流水号";
        rows[14][1] = normalizeValue(data.mHtbh);
        rows[15][0] = "股东账号";
        rows[15][1] = normalizeValue(data.mGddm);

        return rows;
    }

    private void updateButtons() {
        // color17 marks a disabled arrow and color15_1 an enabled one.
        int color15_1 = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        int color17 = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        // Cases in order: nothing shown or a single bill disables both arrows, the first bill
        // disables only left, the last only right, anything between enables both. With 5 bills,
        // position 0 enables right only, 4 enables left only and 2 enables both. Testing position
        // first keeps a null list from being read when position is -1.
        if (position == -1 || position >= bills.size() || bills.size() == 1) {
            leftButton.setTextColor(color17);
            rightButton.setTextColor(color17);
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
            leftButton.setCompoundDrawables(leftDisableIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightDisableIcon, null);
        } else if (position == 0) {

            leftButton.setTextColor(color17);
            rightButton.setTextColor(color15_1);
            leftButton.setEnabled(false);
            rightButton.setEnabled(true);
            leftButton.setCompoundDrawables(leftDisableIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightIcon, null);
        } else if (position == bills.size() - 1) {

            leftButton.setTextColor(color15_1);
            rightButton.setTextColor(color17);
            leftButton.setEnabled(true);
            rightButton.setEnabled(false);
            leftButton.setCompoundDrawables(leftIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightDisableIcon, null);
        } else {

            leftButton.setTextColor(color15_1);
            rightButton.setTextColor(color15_1);
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
            leftButton.setCompoundDrawables(leftIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightIcon, null);
        }
    }

    /**
     * Subtracts with BigDecimal so the decimal text is kept exactly; for example mSxf "5.20" and
     * mJsxf "5.00" give "0.20" before truncation. Any exception while parsing or truncating is
     * swallowed and leaves the empty string, which shows as a blank value.
     */
    private String calcFeeDiff(TradeBill bill) {
        String feeDiff = "";
        try {
            BigDecimal diff = new BigDecimal(TradeUtil.prefixLeadingZero(bill.mSxf)).subtract(new BigDecimal(TradeUtil.prefixLeadingZero(bill.mJsxf)));
            feeDiff = DecimalCalc.truncate(diff.toString(), 3);
        } catch (Exception e) {
            // do nothing
        }
        return feeDiff;
    }

    /**
     * Null, empty, "-" and "--" all become an empty string, so placeholder dashes display as
     * blank.
     */
    private String normalizeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else if (value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--")) {
            return "";
        } else {
            return value;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // Moving first and rebuilding next lets buildRows reset a stray index to -1 before
            // updateButtons reads it.
            position--;
            String[][] rows = buildRows();
            if (rows.length != 0) {
                adapter.setRows(rows);
                adapter.notifyDataSetChanged();
            }
            updateButtons();
        } else if (v.getId() == R.id.right_btn) {
            // Same order as the left button: step, rebuild the rows, then refresh the arrows.
            position++;
            String[][] rows = buildRows();
            if (rows.length != 0) {
                adapter.setRows(rows);
                adapter.notifyDataSetChanged();
            }
            updateButtons();
        }
    }

    /**
     * Feeds the GridView one cell per row, with the title from row[0] and the value from row[1].
     * setRows replaces the whole array, so callers must call notifyDataSetChanged afterwards.
     */
    class BillDetailAdapter extends BaseAdapter {

        private Context context;
        private String[][] rows;

        public BillDetailAdapter(Context c, String[][] rows) {
            context = c;
            this.rows = rows;
        }

        public void setRows(String[][] rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // A null rows array shows as an empty grid.
            return rows == null ? 0 : rows.length;
        }

        @Override
        public Object getItem(int position) {
            return rows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Recycled cells carry their ViewHolder2 in the tag, so findViewById runs only when a
            // new cell is inflated.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_bill_detail_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.valueView = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Guards against a rows array swapped for a shorter one while the grid still asks for
            // an old position.
            if (rows != null && position > -1 && position < rows.length) {
                String[] row = rows[position];

                holder.titleView.setText(row[0]);
                holder.valueView.setText(row[1]);
            }
            return convertView;
        }

        /**
         * Caches the two text views of a cell so a recycled cell can be refilled without lookups.
         */
        class ViewHolder2 {
            TextView titleView;
            TextView valueView;
        }
    }
}
