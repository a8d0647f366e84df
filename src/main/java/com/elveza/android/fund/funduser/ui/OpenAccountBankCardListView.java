/*
 * A scrolling view that lists banks for account opening in a ListView sized to fit all rows, plus
 * a tip line and a button that opens a web page. optype should be set before setAdapter and before
 * any row is created, because it picks both the row layout and how the list height is computed.
 * For the support-bank-list type, the height is measured from real rows and the bottom area is
 * restyled; for any other type, the height is a fixed dp per row and the tip text is built from
 * the bank names passed in. Each row's look depends on whether its bank is available.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

/***
 * 开户银行卡列表
 * */
public class OpenAccountBankCardListView extends ScrollView implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    private ListView listView;
    private BankCardAdapter adapter;
    /**
     * setAdapter replaces this reference rather than copying it, and the adapter reads it
     * directly.
     */
    private ArrayList<OpenAccountBankInfo> bankInfos = new ArrayList<OpenAccountBankInfo>();
    /**
     * Stays 0 until setOptype is called; it is compared with CashCache.OPTYPE_SUPPORT_BANK_LIST to
     * pick layouts and sizing.
     */
    private int optype;
    private static String supportTipHtml = "<font color='#666666'>友情提示：</font>示例平台官网（fund.example）目前已支持银行有<font color='#ff0000'>工行、农行、建行、交行、中行、邮储银行、招行、浦发、光大、平安、兴业、民生、中信、上海银行、广发银行</font>等。";
    private TextView hintText;
    private TextView safeButton;
    private LinearLayout bottomTipLayout;
    private ImageView supportTipIcon;

    public static final int HINT_HTIGHT = 70;
    /**
     * Row height in dp that getTotalHeight uses for lists that are not the support list.
     */
    public static final int ITEM_HEIGHT = 60;

    public OpenAccountBankCardListView(Context context) {
        super(context);
        initViews(context);
    }

    public OpenAccountBankCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OpenAccountBankCardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Shared by all three constructors: it inflates the layout into this view, wires the safety
     * button, and attaches an adapter whose list starts empty.
     */
    private void initViews(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_openaccountbankcard, this);

        container = (LinearLayout) findViewById(R.id.llcontainer);
        listView = (ListView) findViewById(R.id.listview_openaccountbankcards);
        bottomTipLayout = (LinearLayout) findViewById(R.id.ll_openaccount_bottom_tip);
        supportTipIcon = (ImageView) findViewById(R.id.iv_support_tip);
        hintText = (TextView) findViewById(R.id.tv_openaccount_bankcardhint);
        safeButton = (TextView) findViewById(R.id.tvShowSafe);
        safeButton.setOnClickListener(this);
        adapter = new BankCardAdapter();
        listView.setAdapter(adapter);

        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Swaps in the new list and refreshes the rows. The ListView sits inside this ScrollView, so
     * its height is set explicitly to cover every row. Example for a non-support list: 5 banks at
     * density 2 give 5 × 120 = 600 px, plus DeviceUtil's conversion of 10 dp. The banks text is
     * used only in the non-support branch.
     */
    public void setAdapter(ArrayList<OpenAccountBankInfo> list, String banks) {
        this.bankInfos = list;
        adapter.notifyDataSetChanged();
        if (optype == CashCache.OPTYPE_SUPPORT_BANK_LIST) {
            measureListHeight();
            applySupportLayout();
        } else {
            setListViewHeight(adapter.getTotalHeight());
            hintText.setText(Html.fromHtml("<font color='#666666'>友情提示：</font>示例平台官网(fund.example)目前已支持银行有<font color='#ff0000'>"
                    + banks + "</font>等。"));
        }

    }

    private void setContainerHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
    }

    private void applySupportLayout() {
        // Sizes are given in dp and converted to px for the current screen. setMargins takes
        // (left, top, right, bottom), so marginV (15 dp) goes to the left and right sides and
        // marginH (25 dp) to the top and bottom.
        int marginV = DisplayFormatUtil.dpToPx(context, 15.0F);
        int marginH = DisplayFormatUtil.dpToPx(context, 25.0F);
        int height = DisplayFormatUtil.dpToPx(context, 86.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) safeButton.getLayoutParams();
        params.setMargins(marginV, marginH, marginV, marginH);
        safeButton.setLayoutParams(params);
        // The tip icon and hint text are hidden, the bottom tip area gets a fixed 86 dp height,
        // and the container's margins are cleared.
        supportTipIcon.setVisibility(GONE);
        hintText.setVisibility(GONE);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomTipLayout.getLayoutParams();
        bottomParams.height = height;
        bottomTipLayout.setLayoutParams(bottomParams);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        containerParams.setMargins(0, 0, 0, 0);
        container.setLayoutParams(containerParams);
    }

    private void setListViewHeight(int totalHeight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = totalHeight + DeviceUtil.dpToPx(context, 10.0F);
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Sums each row's natural height, building a new row for each position without a recycled
     * view; measure(0, 0) passes UNSPECIFIED specs, so each row reports its own size. Unlike
     * setListViewHeight, no extra padding is added.
     */
    private void measureListHeight() {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView
                .getLayoutParams();
        layoutParams.height = totalHeight;
        listView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Records the current activity as the return target, then starts the web page activity by
        // class name; the time query value makes each URL distinct.
        if (view.getId() == R.id.tvShowSafe) {
            putBackTarget();
            Intent it = new Intent();
            it.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            it.putExtra("html5type", 6);
            it.putExtra("title", getResources().getString(R.string.title_showsafe));
            it.putExtra("url", getResources().getString(R.string.url_showsafe) + "?v=" + System.currentTimeMillis());
            it.putExtra("style", 17);
            context.startActivity(it);
        }
    }

    /***
     * 保存返回信息
     */
    private void putBackTarget() {
        // Pushes a bundle that names the current context's class under the key back2.
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Inner adapter over the outer bankInfos and optype, so it reflects a list replaced by
     * setAdapter once notifyDataSetChanged runs.
     */
    class BankCardAdapter extends BaseAdapter {

        public int getTotalHeight() {
            // Fixed-height estimate: the row count times ITEM_HEIGHT converted to px, so 0 banks
            // give 0.
            return bankInfos.size() * dpToPx(ITEM_HEIGHT);
        }

        private int dpToPx(int dp) {
            // Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 1.33
            // gives 79.8, then 80.3, truncated to 80.
            final float scale = context.getResources().getDisplayMetrics().density;
            /* 四舍五入取整 */
            return (int) (((double) dp * scale) + 0.5);
        }

        @Override
        public int getCount() {
            return bankInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return bankInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout follows optype at inflation time. A recycled view reuses its tagged
            // holder, and a view without a tag gets a new one.
            if (convertView == null) {
                if (optype == CashCache.OPTYPE_SUPPORT_BANK_LIST) {
                    convertView = inflater.inflate(R.layout.f_item_support_openaccountbanklist, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_list_fund_openaccountbankcard, null);
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (null == holder) {
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            OpenAccountBankInfo bankInfo = bankInfos.get(position);

            holder.nameText.setText(bankInfo.getBankName());
            // Available banks get a color icon, a dark name, and a description that is shown only
            // when it is non-empty.
            if (bankInfo.isAvalable()) {
                holder.logo.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
                holder.tipText.setText(Html.fromHtml(bankInfo.getDescription()));
                if (DisplayFormatUtil.isEmptyValue(bankInfo.getDescription())) {
                    holder.tipText.setVisibility(GONE);
                } else {
                    holder.tipText.setVisibility(VISIBLE);
                }
                holder.nameText.setTextColor(context.getResources().getColor(R.color.grey_333333));
                // In the support list, the divider is hidden on the last row only; other lists use
                // grouped backgrounds and show the arrow.
                if (optype == CashCache.OPTYPE_SUPPORT_BANK_LIST) {
                    if (position == bankInfos.size() - 1) {
                        holder.divider.setVisibility(GONE);
                    } else {
                        holder.divider.setVisibility(VISIBLE);
                    }
                } else {
                    setItemBackground(position, convertView, R.drawable.bg_listitem_round_corner_sigle,
                            R.drawable.fixed_home_item_up_bg_selector, R.drawable.fixed_home_item_middle_bg_selector,
                            R.drawable.fixed_home_item_down_bg_selector);
                    holder.arrowIcon.setVisibility(VISIBLE);
                }
            } else {
                // Unavailable banks get a grey icon and name, their down message in red, and the
                // pressed-style backgrounds, whatever the optype.
                holder.logo.setImageResource(BankList.getBankIconGrey(bankInfo.getBankCode()));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.grey_999999));
                holder.tipText.setText(Html.fromHtml("<font color='#ff0000'>" + bankInfo.getDownMessage() + "</font>"));
                holder.tipText.setVisibility(VISIBLE);
                setItemBackground(position, convertView, R.drawable.bg_listitem_round_corner_pressed,
                        R.drawable.fixed_home_item_up_bg_pressed, R.drawable.fixed_home_item_middle_bg_pressed,
                        R.drawable.fixed_home_item_down_bg_pressed);
            }
            return convertView;
        }

        private void setItemBackground(int position, View convertView, int singleResId, int upResId, int middleResId, int downResId) {
            // Chooses a single, top, middle or bottom background. One row gets single; two rows
            // get top and bottom with no middle; three or more get top, bottom, and middle for the
            // rest. Example: 4 rows get up, middle, middle, down.
            if (getCount() == 1) {
                convertView.setBackgroundResource(singleResId);
            } else if (getCount() == 2) {
                if (position == 0) {
                    convertView.setBackgroundResource(upResId);
                } else if (position == 1) {
                    convertView.setBackgroundResource(downResId);
                }
            } else {
                if (position == 0) {
                    convertView.setBackgroundResource(upResId);
                } else if (position == getCount() - 1) {
                    convertView.setBackgroundResource(downResId);
                } else {
                    convertView.setBackgroundResource(middleResId);
                }
            }
        }

        private class ViewHolder {
            ImageView logo, arrowIcon;
            TextView tipText, nameText;
            View divider;

            public ViewHolder(View convertView) {
                // Finds views by the ids of the row layout that optype selected. divider is looked
                // up only for the support list and stays null otherwise, and getView touches it
                // only in that case.
                if (optype == CashCache.OPTYPE_SUPPORT_BANK_LIST) {
                    logo = (ImageView) convertView.findViewById(R.id.iv_support_bank_logo);
                    nameText = (TextView) convertView.findViewById(R.id.tv_support_bank_name);
                    tipText = (TextView) convertView.findViewById(R.id.tv_support_bank_tip);
                    arrowIcon = (ImageView) convertView.findViewById(R.id.iv_support_arrow);
                    divider = convertView.findViewById(R.id.support_divider);
                } else {
                    nameText = (TextView) convertView.findViewById(R.id.tv_item_bankcardname);
                    tipText = (TextView) convertView.findViewById(R.id.tv_item_bankcardextrainfo);
                    logo = (ImageView) convertView.findViewById(R.id.iv_bankicon);
                    arrowIcon = (ImageView) convertView.findViewById(R.id.ivBankcardListArrow);
                }
            }

        }
    }

    public void setonItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Forwards the listener to the inner ListView, so positions refer to bankInfos.
        listView.setOnItemClickListener(onItemClickListener);
    }

    public int getOptype() {
        return optype;
    }

    public void setOptype(int optype) {
        // Rows already built are not changed; set this before setAdapter so layouts and sizing
        // match.
        this.optype = optype;
    }
}
