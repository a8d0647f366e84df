/*
 * Binds a list of share-holding accounts to rows that show a name, a tag and available over total
 * shares. A row's look and whether it can be selected depend on three fields: whether it has a
 * sub-account number, its type and its state. A sub-account entry whose state is not 1 is drawn at
 * half opacity by getView and reported as disabled by isEnabled. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

/**
 * 持有份额账户列表adapter
 */
public class ShareAccountAdapter extends BaseAdapter {

    private Context context;

    private List<FundShareAccountInfo> accounts;

    public ShareAccountAdapter(Context context, List<FundShareAccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, while getItem and getView index the list directly.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, which lets some account rows
        // be unselectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions past the end are disabled. A null entry, or one without a sub-account number,
        // stays enabled whatever its state. A sub-account entry is enabled only when its state is
        // 1, so a state of 2 disables it.
        if (accounts != null && position < accounts.size()) {
            FundShareAccountInfo accountInfo = accounts.get(position);
            if (accountInfo != null && !DisplayFormatUtil.isEmptyValue(accountInfo.getSubAccountNo()) && accountInfo.getState() != 1) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Casts the context to Activity to reach its inflater, so the adapter must be built
            // with an Activity.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_hold_account_share, null);
            holder.nameView = (TextView) view.findViewById(R.id.f_zuhe_name);
            holder.tagView = (TextView) view.findViewById(R.id.f_zuhe_tag);
            holder.availableView = (TextView) view.findViewById(R.id.f_zuhe_available_share);
            holder.layoutView = (RelativeLayout) view.findViewById(R.id.f_item_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        FundShareAccountInfo accountInfo = accounts.get(position);
        if (accountInfo != null) {
            // Three layouts follow. Type other than "1" without a sub-account number gives the
            // basic account row. Type other than "1" with a sub-account number shows its name, and
            // a tag only when state is not 1. Type "1" always shows a tag whose text depends on
            // state.
            if (TextUtils.isEmpty(accountInfo.getType()) || !accountInfo.getType().equals("1")) {
                if (DisplayFormatUtil.isEmptyValue(accountInfo.getSubAccountNo())) {
                    holder.nameView.setText("基础账户资产");
                    String canRedeemShareStr = DisplayFormatUtil.formatDoubleString(accountInfo.getSubAccountAvaVol());
                    // An empty formatted figure shows as "--", so an account with neither figure
                    // reads "--/--份".
                    String canRedeemShare = DisplayFormatUtil.isEmptyValue(canRedeemShareStr) ? "--" : canRedeemShareStr;
                    String totalShareStr = DisplayFormatUtil.formatDoubleString(accountInfo.getSubAccountTotalVol());
                    String totalShare = DisplayFormatUtil.isEmptyValue(totalShareStr) ? "--" : totalShareStr;
                    // Only the available figure is wrapped in a font tag with the hex colour
                    // FF4400: with formatted figures X and Y the text reads X/Y份 with X coloured.
                    String str = "<font color=\"#FF4400\">" + canRedeemShare + "</font>/" + totalShare + "份";
                    holder.availableView.setText(Html.fromHtml(str));
                    // Tag visibility and alpha are set in each account branch because the row view
                    // may be recycled from one that showed a tag or was dimmed.
                    holder.tagView.setVisibility(View.GONE);
                    setItemAlpha(holder, 1.0f);
                } else {
                    int state = accountInfo.getState();  //账户状态 1-正常，其他-解散中
                    if (!DisplayFormatUtil.isEmptyValue(accountInfo.getSubAccountName())) {
                        holder.nameView.setText(accountInfo.getSubAccountName());
                    } else {
                        holder.nameView.setText("");
                    }
                    String canRedeemShareStr = DisplayFormatUtil.formatDoubleString(accountInfo.getSubAccountAvaVol());
                    String canRedeemShare = DisplayFormatUtil.isEmptyValue(canRedeemShareStr) ? "--" : canRedeemShareStr;
                    String totalShareStr = DisplayFormatUtil.formatDoubleString(accountInfo.getSubAccountTotalVol());
                    String totalShare = DisplayFormatUtil.isEmptyValue(totalShareStr) ? "--" : totalShareStr;
                    if (state == 1) {
                        String str = "<font color=\"#FF4400\">" + canRedeemShare + "</font>/" + totalShare + "份";
                        holder.availableView.setText(Html.fromHtml(str));
                        holder.tagView.setVisibility(View.GONE);
                        setItemAlpha(holder, 1.0f);
                    } else {
                        // Without the font tag the available figure keeps the default text colour,
                        // alongside the half alpha set below.
                        String str = canRedeemShare + "/" + totalShare + "份";
                        holder.availableView.setText(Html.fromHtml(str));
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText("解散中");
                        DisplayFormatUtil.applyTextColorBackground(context, holder.tagView);
                        setItemAlpha(holder, 0.5f);
                    }
                }
            } else {
                if (!DisplayFormatUtil.isEmptyValue(accountInfo.getSubAccountName())) {
                    holder.nameView.setText(accountInfo.getSubAccountName());
                } else {
                    holder.nameView.setText("");
                }
                String canRedeemShareStr = DisplayFormatUtil.formatDoubleString(accountInfo.getSubAccountAvaVol());
                String canRedeemShare = DisplayFormatUtil.isEmptyValue(canRedeemShareStr) ? "--" : canRedeemShareStr;
                String totalShareStr = DisplayFormatUtil.formatDoubleString(accountInfo.getSubAccountTotalVol());
                String totalShare = DisplayFormatUtil.isEmptyValue(totalShareStr) ? "--" : totalShareStr;
                // For type "1" the tag is visible whatever the state; only its text and the row's
                // alpha change with state.
                holder.tagView.setVisibility(View.VISIBLE);
                int state = accountInfo.getState();  //账户状态 1-正常，其他-解散中
                if (state == 1) {
                    String str = "<font color=\"#FF4400\">" + canRedeemShare + "</font>/" + totalShare + "份";
                    holder.availableView.setText(Html.fromHtml(str));
                    holder.tagView.setText("智慧定投账户");
                    DisplayFormatUtil.applyTextColorBackground(context, holder.tagView);
                    setItemAlpha(holder, 1.0f);
                } else {
                    String str = canRedeemShare + "/" + totalShare + "份";
                    holder.availableView.setText(Html.fromHtml(str));
                    holder.tagView.setText("解散中");
                    DisplayFormatUtil.applyTextColorBackground(context, holder.tagView);
                    setItemAlpha(holder, 0.5f);
                }
            }
        } else {
            // A null entry blanks both texts and hides the tag.
            holder.nameView.setText("");
            holder.availableView.setText("");
            holder.tagView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views so a recycled row needs no further findViewById calls.
     */
    class ViewHolder {
        TextView nameView;
        TextView tagView;
        TextView availableView;
        RelativeLayout layoutView;
    }

    /**
     * 设置样式透明度
     */
    private void setItemAlpha(ViewHolder holder, float value) {
        // Only the name and share texts are faded; the tag view keeps its own opacity, so the 解散中
        // label stays at full strength on a dimmed row.
        holder.nameView.setAlpha(value);
        holder.availableView.setAlpha(value);
    }
}
