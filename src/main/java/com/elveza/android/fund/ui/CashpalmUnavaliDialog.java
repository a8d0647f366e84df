/*
 * Shows a bottom-anchored, screen-wide dialog with a hint text above a list of fund entries, each
 * row giving a fund name, an amount followed by 元 and a description. The constructor stores its
 * arguments and builds everything at once in initView, so callers only call show, and the bottom
 * button, an outside touch or dismiss close it. The inner adapter reads the same beans list the
 * dialog holds; with more than maxVisibleItems entries, adjustListHeight fixes the list height
 * from measured rows so the rest scrolls.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;

import java.util.ArrayList;

/**
 * 货币基金余额不可转出对话框
 */
public class CashpalmUnavaliDialog implements View.OnClickListener {

    /**
     * Caches the row subviews so a recycled row skips the findViewById lookups; it is kept as the
     * row view's tag.
     */
    class UnavaliViewHolder {
        TextView fundNameView;
        TextView volumeView;
        TextView descView;
        View dividerView;

        public UnavaliViewHolder(View view) {
            fundNameView = (TextView) view.findViewById(R.id.tv_unavali_fund_name);
            volumeView = (TextView) view.findViewById(R.id.tv_unavali_vol);
            descView = (TextView) view.findViewById(R.id.tv_unavali_desc);
            dividerView = view.findViewById(R.id.grey_unavali);
        }
    }

    class UnavaliAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (beans != null)
                return beans.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (beans != null)
                return beans.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnavaliViewHolder viewHolder = null;
            // A row is inflated and tagged only when the ListView offers no recycled view;
            // otherwise the cached holder comes back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.f_item_cashpalm_balance_unavali,
                        null);
                viewHolder = new UnavaliViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UnavaliViewHolder) convertView.getTag();
            }
            // No null check is needed here because getView is only reached when getCount is above
            // zero, which needs a non-null list.
            FundCashpalmBalanceUnavaliBean bean = beans.get(position);
            viewHolder.fundNameView.setText(bean.getFundName());
            viewHolder.volumeView.setText(bean.getVol() + "元");
            viewHolder.descView.setText(bean.getDesc());
            // The divider is hidden only on the last row: with 3 rows, positions 0 and 1 show it
            // and position 2 does not.
            viewHolder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

            return convertView;
        }

    }

    /**
     * Replaced by the constructor argument, which may be null; the adapter and initView both check
     * for null.
     */
    private ArrayList<FundCashpalmBalanceUnavaliBean> beans = new ArrayList<FundCashpalmBalanceUnavaliBean>();
    private ListView unavaliList;
    private Context context;
    private TextView hintView;
    private String hint;
    private TextView bottomButton;
    private Dialog dialog;
    private UnavaliAdapter adapter;
    private final int maxVisibleItems = 5; // 超过该项数时限制列表高度

    /**
     * Everything is built here, so hint and beans must be final before construction.
     */
    public CashpalmUnavaliDialog(Context context, String hint, ArrayList<FundCashpalmBalanceUnavaliBean> beans) {
        this.context = context;
        this.hint = hint;
        this.beans = beans;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(R.layout.f_layout_cashpalm_balance_unavali_hint, null);
        hintView = (TextView) view.findViewById(R.id.tv_unavali_hint);
        unavaliList = (ListView) view.findViewById(R.id.unavali_list);
        bottomButton = (TextView) view.findViewById(R.id.tv_unavali_bottom);

        hintView.setText(hint);
        bottomButton.setOnClickListener(this);

        dialog = new Dialog(context, R.style.Theme_DialogDetail);
        dialog.setContentView(view);

        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The cast requires the context passed in to be an Activity; any other Context throws
        // ClassCastException here.
        attr.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.y = 0;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(attr);
        dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

        adapter = new UnavaliAdapter();
        unavaliList.setAdapter(adapter);
        // Runs after setAdapter because adjustListHeight reads the list's adapter and returns
        // early without one.
        if (beans != null && beans.size() > maxVisibleItems) {
            adjustListHeight();
        }
    }

    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_unavali_bottom) {
            dismiss();
        }
    }

    private void adjustListHeight() {
        ListAdapter adapter = unavaliList.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }
        // measure height of listview
        int totalHeight = 0;
        // Measures the first maxVisibleItems rows, each freshly inflated since convertView is
        // null; the caller only gets here with more entries than that, so every index exists.
        // measure(0, 0) passes UNSPECIFIED specs, giving each row its natural height.
        for (int i = 0; i < maxVisibleItems; i++) {
            View listItem = adapter.getView(i, null, unavaliList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Adds half an average row so part of the sixth row shows: five rows of 100 px sum to 500,
        // the half row adds 50, and a 2 px divider adds 5 × 2, giving 560 px.
        int heightPerItem = (totalHeight / maxVisibleItems) / 2;
        totalHeight = totalHeight + heightPerItem;
        ViewGroup.LayoutParams params = unavaliList.getLayoutParams();
        params.height = totalHeight + (unavaliList.getDividerHeight() * maxVisibleItems);

        unavaliList.setLayoutParams(params);

    }

}
