/*
 * Backs a ListView of candidate funds for a transfer or change-purchase pick, one row per
 * FundSFTransferQueryItem showing name, yield, purchase fee and whether the fund is already held.
 * getView reuses rows through a tagged ViewHolder and fills them from the item at that position.
 * The action button's label and enabled state depend on which activity hosts the adapter, and row
 * and button taps are forwarded by position to the two listeners set through
 * setOnItemClickListener and setOnPurchaseClickListener.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.query.FundSFTransferQueryItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseFundSelectActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightBuyActivity;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FundSFTransferAdapter extends BaseAdapter {

    /**
     * Receives row taps; must be set before a row is clicked, since onClick calls it directly.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Receives action-button taps; must be set before a button is clicked, since onClick calls it
     * directly.
     */
    private OnPurchaseClickListener mPurchaseClickListener;
    /**
     * Rows in display order; the constructor fills it with a copy of the given items, while
     * setItems swaps in the caller's list itself.
     */
    private List<FundSFTransferQueryItem> mItems = new ArrayList<FundSFTransferQueryItem>();
    private Context mContext = null;
    /**
     * Codes of funds the user already holds; a row whose fund code is in here shows its status
     * view.
     */
    ArrayList<String> mHeldFundCodes;
    @SuppressWarnings("unused")
    private String mSearchKey;
    private ListView mListView;

    private class ViewHolder {
        TextView tvName;
        LinearLayout rootLayout;
        TextView statusView;
        FundAdapterTextView valueView;
        TextView rateView;
        Button purchaseButton;
        TextView placeholderView;
    }

    /**
     * Copies items element by element into the adapter's own list, so later changes to the passed
     * list do not reach the adapter; the held-code list is kept by reference.
     */
    public FundSFTransferAdapter(Context context, List<FundSFTransferQueryItem> items, ListView listView, ArrayList<String> heldFundCodes) {

        for (int i = 0; i < items.size(); i++) {
            mItems.add(items.get(i));
        }
        mContext = context;
        mListView = listView;
        mHeldFundCodes = heldFundCodes;
    }

    @Override
    public int getCount() {

        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FundSFTransferQueryItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the caller's list without notifying; the ListView shows it after the caller
     * requests a refresh.
     */
    public void setItems(List<FundSFTransferQueryItem> items) {

        this.mItems = items;
    }

    /**
     * Inflates f_item_fragment_hot_transfer and caches its views in a tagged ViewHolder only on
     * first use; recycled rows reuse the holder, so row-specific state is reassigned here on each
     * call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.f_item_fragment_hot_transfer, null);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.fund_status);
            viewHolder.valueView = (FundAdapterTextView) convertView.findViewById(R.id.value_1);
            viewHolder.rateView = (TextView) convertView.findViewById(R.id.value_2);
            viewHolder.purchaseButton = (Button) convertView.findViewById(R.id.purchase);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FundSFTransferQueryItem itemData = mItems.get(position);
        if (itemData != null) {
            viewHolder.tvName.setText(itemData.getSHORTNAME());
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            //收益
            if (DisplayFormatUtil.isEmptyValue(itemData.getSYL())) {
                // Empty yield shows "--" in grey.
                viewHolder.valueView.setTextColor(mContext.getResources().getColor(R.color.grey_666666));
                viewHolder.valueView.setMyText("--");
            } else {
                // Positive yield is red, zero or negative green; the text is the formatted value
                // plus "%".
                viewHolder.valueView.setTextColor(mContext.getResources().getColor(
                        DisplayFormatUtil.parseDoubleSafe(itemData.getSYL()) > 0 ? R.color.datecolor_red : R.color.datecolor_green));
                viewHolder.valueView.setMyText(DisplayFormatUtil.formatDoubleString(itemData.getSYL()) + "%");
            }

            // Text size in pixels from sp_10, shared by the fee spans below.
            int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.sp_10);

            //费率
            if (DisplayFormatUtil.isEmptyValue(itemData.getRATE())) {
                // Empty fee shows a plain "--" with no spans.
                viewHolder.rateView.setText("--");
            } else {
                // No discount to show when the fee is "0.00%" or equals the source fee after
                // trimming, so only the current fee is displayed.
                if (itemData.getRATE().equals("0.00%") || itemData.getRATE().trim().equals(itemData.getSOURCERATE().trim())) {
                    // The six-character prefix "购买手续费：" occupies indices 0-5, so the spans split
                    // at 6 between the prefix style and the black fee text.
                    String rate = "购买手续费：" + itemData.getRATE();
                    Spannable spannable = new SpannableString(rate);
                    TextAppearanceSpan textSpanDesposit = new TextAppearanceSpan("sans", Typeface.NORMAL, textSize, ColorStateList.valueOf(-7829368),
                            ColorStateList.valueOf(Color.GRAY));
                    spannable.setSpan(textSpanDesposit, 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    TextAppearanceSpan textSpanActually = new TextAppearanceSpan("sans", Typeface.NORMAL, textSize, ColorStateList.valueOf(Color.BLACK),
                            ColorStateList.valueOf(Color.GRAY));

                    spannable.setSpan(textSpanActually, 6, rate.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    viewHolder.rateView.setText(spannable);

                } else {
                    // Discounted fee: source fee, a space, then the current fee, split at the
                    // first "%"; e.g. source "1.50%" and fee "0.15%" give "购买手续费：1.50% 0.15%" with
                    // that "%" at index 10, so indices 6-10 are struck through, 0-10 take the
                    // prefix style and 11 onward, " 0.15%", is black.
                    String rate = "购买手续费：" + itemData.getSOURCERATE() + " " + itemData.getRATE();
                    Spannable spannable = new SpannableString(rate);
                    // strike through the original rate
                    spannable.setSpan(new StrikethroughSpan(), 6, rate.indexOf("%") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    TextAppearanceSpan textSpanCanUse = new TextAppearanceSpan("sans", Typeface.NORMAL, textSize, ColorStateList.valueOf(-7829368),
                            ColorStateList.valueOf(Color.GRAY));
                    spannable.setSpan(textSpanCanUse, 0, rate.indexOf("%") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    TextAppearanceSpan textSpanActually = new TextAppearanceSpan("sans", Typeface.NORMAL, textSize, ColorStateList.valueOf(Color.BLACK),
                            ColorStateList.valueOf(Color.GRAY));
                    spannable.setSpan(textSpanActually, rate.indexOf("%") + 1, rate.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    viewHolder.rateView.setText(spannable);
                }
            }

            // Held funds reveal the status view; the GONE branch clears it on recycled rows.
            if (isHeldFund(itemData.getFCODE(), mHeldFundCodes)) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusView.setVisibility(View.GONE);
            }

            // A new listener per bind captures this row's position for the item callback.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });

            // Button text and enabling depend on the host activity: the almighty-transfer screen
            // uses the ISTRANSFOR flag, the change-purchase screen uses isBUY; other hosts leave
            // label and enabled state unchanged here.
            if (mContext instanceof FundTransferAlmightBuyActivity) {
                if (itemData.ISTRANSFOR()) {
                    viewHolder.purchaseButton.setEnabled(true);
                } else {
                    viewHolder.purchaseButton.setEnabled(false);
                }
                viewHolder.purchaseButton.setText("转入");
            } else if (mContext instanceof FundChangePurchaseFundSelectActivity) {
                viewHolder.purchaseButton.setText("换购");
                if (itemData.isBUY()) {
                    viewHolder.purchaseButton.setEnabled(true);
                } else {
                    viewHolder.purchaseButton.setEnabled(false);
                }
            }


            // Forwards the button tap with the same captured position.
            viewHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPurchaseClickListener.onPurchaseClick(position);
                }
            });

        }
        return convertView;
    }

    /**
     * False for a null code or a null or empty list; otherwise a linear scan by equals that logs a
     * warning on the first match.
     */
    private boolean isHeldFund(String fundCode, ArrayList<String> heldFundCodes) {
        if (fundCode == null || heldFundCodes == null || heldFundCodes.size() <= 0) {
            return false;
        }
        for (String temp : heldFundCodes) {
            if (fundCode.equals(temp)) {
                FundLogger.warn("FundTransferSelectedFragmetn", "持有基金 " + fundCode + ".=== temp" + temp.toString());
                return true;
            }
        }
        return false;
    }


    /**
     * Callbacks receive the adapter position of the tapped row, the same number getItem and
     * getItemId return.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnPurchaseClickListener {
        public void onPurchaseClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnPurchaseClickListener(OnPurchaseClickListener listener) {
        this.mPurchaseClickListener = listener;
    }
}
