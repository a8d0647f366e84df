/*
 * Lists a fund's shares per bank card for a ListView, each row showing the bank, the last four
 * card digits, a share figure and a frozen tag when applicable. The share line is either
 * available/total under a fixed label or only the available figure after a custom label, chosen by
 * mUseCustomLabel from a constructor or setUseCustomLabel. Rows with no available shares or a
 * frozen card are dimmed through view alpha.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundShareAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference to the caller's list; getCount reports 0 for null.
     */
    private List<FundShare> mShares;
    private String mLabel;
    private boolean mUseCustomLabel = false;//用于区分是用可用/持仓份额 还是用自定义的标签 如 可赎回份额

    public FundShareAdapter(Context context, List<FundShare> shares, String label) {
        mContext = context;
        mShares = shares;
        mLabel = label;
    }

    public FundShareAdapter(Context context, List<FundShare> shares, String label, boolean useCustomLabel) {
        mContext = context;
        mShares = shares;
        mLabel = label;
        mUseCustomLabel = useCustomLabel;
    }

    public void setUseCustomLabel(boolean useCustomLabel) {
        mUseCustomLabel = useCustomLabel;
    }

    @Override
    public int getCount() {
        return mShares == null ? 0 : mShares.size();
    }

    @Override
    public Object getItem(int position) {
        return mShares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Casts mContext to Activity to get its inflater, so the adapter must be built with an
     * Activity; child views are looked up once and cached in the tag holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.f_item_hold_fund_share, null);
            holder.bankImage = (ImageView) convertView.findViewById(R.id.left_bank_img);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.f_content_layout);
            holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.bankCode = (TextView) convertView.findViewById(R.id.bank_code);
            holder.availableShare = (TextView) convertView.findViewById(R.id.bank_available_share);
            holder.maxSellName = (TextView) convertView.findViewById(R.id.max_sell_name);
            holder.zhName = (TextView) convertView.findViewById(R.id.zh_name);
            holder.tagList = (LinearLayout) convertView.findViewById(R.id.taglist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FundShare share = mShares.get(position);
        if (share != null) {
            holder.bankName.setText(BankList.getBankName(share.getBankCode()));
            if (mUseCustomLabel) {
                holder.maxSellName.setText(mLabel + "：");
            } else {
                holder.maxSellName.setText("可用/持有份额：");
            }
            // Card type 1 shows the zhName line, a fixed icon and size-13 texts with a 13dp
            // divider; other types hide that line and use size 17, a 17dp divider and the bank's
            // own icon.
            if (share.getBankCardType() == 1) {
                holder.zhName.setVisibility(View.VISIBLE);
                holder.zhName.setText(share.getZhName());
                holder.dividerLine.getLayoutParams().height = DisplayFormatUtil.dpToPx(mContext, 13);
                holder.bankName.setTextSize(13);
                holder.bankCode.setTextSize(13);
                holder.bankImage.setImageResource(R.drawable.icon_zhb);
            } else {
                holder.zhName.setVisibility(View.GONE);
                holder.bankName.setTextSize(17);
                holder.bankCode.setTextSize(17);
                holder.dividerLine.getLayoutParams().height = DisplayFormatUtil.dpToPx(mContext, 17);
                holder.bankImage.setImageResource(BankList.getBankIcon(share.getBankCode()));
            }
            // Clears tags from the recycled row before adding the frozen tag, so tags never pile
            // up across reuses.
            holder.tagList.removeAllViews();
            if (share.isFrozen()) {
                DisplayFormatUtil.addTagArrayColor(holder.tagList, new String[]{mContext.getResources().getString(R.string.bankcard_frozen_tag)},
                        "#000000");
                holder.tagList.setVisibility(View.VISIBLE);
            }
            // Shows only the last four characters when the number is longer than four, e.g.
            // "123456789" gives "6789"; shorter or null numbers are shown as given.
            if (share.getBankCardNo() != null && share.getBankCardNo().length() > 4) {
                holder.bankCode.setText(share.getBankCardNo().substring(share.getBankCardNo().length() - 4, share.getBankCardNo().length()));
            } else {
                holder.bankCode.setText(share.getBankCardNo());
            }
            // Dims the content area to half opacity when the parsed available share is zero or
            // negative; blank or missing values keep full opacity.
            if (share.getAvailableShare() != null && share.getAvailableShare().length() > 0) {
                Float availableSharef = Float.valueOf(Float.parseFloat(share.getAvailableShare()));
                if (availableSharef <= 0) {
                    holder.contentLayout.setAlpha(0.5f);
                } else {
                    holder.contentLayout.setAlpha(1.0f);
                }
            } else {
                holder.contentLayout.setAlpha(1.0f);
            }

            // Empty values display as "--"; others are formatted and then given thousands
            // separators.
            String availableShareString;
            if (DisplayFormatUtil.isEmptyValue(share.getAvailableShare())) {
                availableShareString = "--";
            } else {
                availableShareString = DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(share.getAvailableShare()));
            }
            String totalAvailableShareString;
            if (DisplayFormatUtil.isEmptyValue(share.getTotalShare())) {
                totalAvailableShareString = "--";
            } else {
                totalAvailableShareString = DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(share.getTotalShare()));
            }

            // The available figure gets a highlight color, switched to another color for frozen
            // cards.
            String color = "#ff4400";
            if (share.isFrozen()) {
                color = "#999999";
            }
            String sourceHtmlString;
            // Custom-label mode shows only the colored available figure; otherwise it is followed
            // by "/" and the total, rendered through Html.fromHtml.
            if (mUseCustomLabel) {
                sourceHtmlString = "<font color='" + color + "'>" + availableShareString + "</font>";
            } else {
                sourceHtmlString = "<font color='" + color + "'>" + availableShareString + "</font>/" + totalAvailableShareString;
            }
            holder.availableShare.setText(Html.fromHtml(sourceHtmlString));
        }

        // Whole-row alpha for frozen shares applies on top of the content-layout alpha, so a
        // frozen card with no available share draws its content area at 0.25 opacity.
        if (share != null && share.isFrozen()) {
            convertView.setAlpha(0.5f);
        } else {
            convertView.setAlpha(1.0f);
        }
        return convertView;
    }

    /**
     * Caches the row's child views on the convertView tag.
     */
    class ViewHolder {
        RelativeLayout contentLayout;
        ImageView bankImage;
        TextView bankName;
        View dividerLine;
        TextView bankCode;
        TextView availableShare;
        TextView maxSellName;
        TextView zhName;
        LinearLayout tagList;
    }

}
