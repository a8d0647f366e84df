/*
 * Shows a sub-account's fund holdings in a RecyclerView: an optional summary header at position 0,
 * then holdings sorted by total amount descending, then one footer row, or a single empty-state
 * row in place of holdings and footer when the list is empty. Callers push data through
 * setAssetDetail, setSummary, setFilter and setHoldDetails, which refresh the header slot or the
 * holding range. getItemViewType, getItemCount and onBindViewHolder all derive positions from
 * headerCount. Tapping a holding opens the holding detail screen after recording a back-navigation
 * entry. The last-seen transaction per sub-account is kept in shared preferences so the header can
 * be flagged when a different transaction arrives.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountAsset;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountAssetDetail;
import com.elveza.android.fund.fundtrade.bean.FundSummary;
import com.elveza.android.fund.fundtrade.bean.HoldDetail;
import com.elveza.android.fund.fundtrade.util.FundTipsViewBinder;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class FundHoldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; empty and footer rows are inflated but never bound to data.
     */
    public static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = -1;
    public static final int TYPE_FOOTER = -2;
    private Context mContext;
    private String mSubAccountNo;
    /**
     * Holdings in display order; never null because setHoldDetails replaces null with an empty
     * list, and its size decides between the empty row and the item-plus-footer layout.
     */
    private List<HoldDetail> mHoldDetails = new ArrayList<>();
    private LayoutInflater mInflater;
    private FundTipsViewBinder mItemBinder;
    /**
     * Header data; while non-null the adapter reserves position 0 for the header. The constructor
     * seeds it from the sub-account number and manager.
     */
    private FundSubAccountAsset mSummary;
    /**
     * Last filter text, reapplied as the remark of each summary passed to setSummary so a new
     * summary keeps the current filter.
     */
    private String mFilter;
    /**
     * Last-seen transaction values keyed by sub-account number, persisted as one serialized table
     * under the "composite_last_transaction_map" preference key.
     */
    private Hashtable<String, Long> mLastTransactionMap;
    /**
     * Last-seen transaction for this sub-account; 0 until a stored value is loaded, and compared
     * against incoming values in setAssetDetail.
     */
    private long mLastTransaction;
    /**
     * Persists a changed last transaction through saveLastTransaction.
     */
    private OnLastTransactionListener mLastTransactionListener = new OnLastTransactionListener() {
        @Override
        public void onLastTransactionChanged(long lastTransaction) {
            saveLastTransaction(lastTransaction);
        }
    };


    public FundHoldAdapter(Context context, String subAccountNo, String manager) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemBinder = new FundTipsViewBinder(context);
        mSubAccountNo = subAccountNo;
        mSummary = FundSubAccountAsset.create(subAccountNo, manager);
    }

    /**
     * Reads the shared table from preferences, falling back to an empty table when nothing is
     * stored, then copies this sub-account's entry into mLastTransaction if present; without an
     * entry mLastTransaction keeps its current value.
     */
    private void loadLastTransactions() {
        mLastTransactionMap = (Hashtable<String, Long>) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(mContext), "composite_last_transaction_map");
        if (mLastTransactionMap == null) {
            mLastTransactionMap = new Hashtable<String, Long>();
        }
        Long lastTrans = mLastTransactionMap.get(mSubAccountNo);
        if (lastTrans != null) {
            mLastTransaction = lastTrans;
        }
    }

    /**
     * Writes only when the value differs from mLastTransaction, updating the field, this
     * sub-account's table entry and the whole serialized table; it uses mLastTransactionMap, so
     * loadLastTransactions must have run first.
     */
    private void saveLastTransaction(long lastTransaction) {
        if (lastTransaction != mLastTransaction) {
            mLastTransaction = lastTransaction;
            mLastTransactionMap.put(mSubAccountNo, lastTransaction);
            SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(mContext), "composite_last_transaction_map", mLastTransactionMap);
        }
    }

    /**
     * Replaces holdings, then builds the header from the detail; the header is marked selected
     * when the sub-account reports a non-zero latest transaction that differs from the last seen
     * one, e.g. stored 0 and incoming 5 gives selected, while incoming 0 gives not selected.
     */
    public void setAssetDetail(FundSubAccountAssetDetail fundSubAccountAsset) {
        setHoldDetails(fundSubAccountAsset.getAssetDetails());
        FundSubAccountAsset summary = new FundSubAccountAsset(fundSubAccountAsset);
        if (fundSubAccountAsset.getSubAccountInfo() != null) {
            long lastTransaction = fundSubAccountAsset.getSubAccountInfo().getLatestTransaction();
            summary.setSelected(lastTransaction != 0 && lastTransaction != mLastTransaction);
        }
        setSummary(summary);
    }

    /**
     * Ignores null so the header slot is kept; otherwise stores the summary, stamps it with the
     * current filter and refreshes position 0.
     */
    public void setSummary(FundSubAccountAsset summary) {
        if (summary != null) {
            mSummary = summary;
            if (mFilter != null) {
                mSummary.setRemark(mFilter);
            }
            notifyItemChanged(0);
        }
    }

    /**
     * Null filters are ignored; a non-null filter is remembered for later summaries and written
     * into the current header at once.
     */
    public void setFilter(String filter) {
        if (filter != null) {
            mFilter = filter;
            if (mSummary != null) {
                mSummary.setRemark(filter);
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Stores the list by reference and sorts it in place, so the caller's list order changes too;
     * then refreshes the range starting just after the header.
     */
    public void setHoldDetails(final List<HoldDetail> list) {
        mHoldDetails = list == null ? new ArrayList<HoldDetail>() : list;
        Collections.sort(mHoldDetails, new TotalAmountComparator());
        notifyItemRangeChanged(headerCount(), mHoldDetails.size());
    }

    /**
     * Orders holdings by total amount descending, breaking ties by fund code ascending; e.g.
     * amounts 500 and 200 put 500 first, while two holdings of 100 with codes "B" and "A" put "A"
     * first.
     */
    public class TotalAmountComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            // Raw Comparator, so elements are cast to FundSummary; an element of another type
            // would throw ClassCastException.
            FundSummary o11 = (FundSummary) o;
            FundSummary o2 = (FundSummary) o1;
            return compareHoldDetails(o11, o2);
        }

        public int compareHoldDetails(FundSummary o1, FundSummary o2) {
            if (o1.getTotalAmountDouble() < o2.getTotalAmountDouble()) {
                return 1;
            }
            if (o1.getTotalAmountDouble() > o2.getTotalAmountDouble()) {
                return -1;
            }
            return o1.getFundCode().compareTo(o2.getFundCode());
        }
    }

    /**
     * Position indexes mHoldDetails directly; the fund code and name go into a Fund sent with the
     * sub-account number, and a back-navigation entry is pushed and an analytics event logged
     * before the detail activity starts.
     */
    private FundTipsViewBinder.ItemClickListener mHoldClickListener = new FundTipsViewBinder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            HoldDetail holdDetail = mHoldDetails.get(position);
            Fund fund = new Fund();
            String fundCode = holdDetail.getFundCode();
            String fundName = holdDetail.getFundName();
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("fund", fund);
            bundle.putSerializable("sub_account_no", mSubAccountNo);
            intent.putExtras(bundle);
            putBackNavigation();
            EventLogger.logContextEvent(mContext, "jjcp.combo.ccdp", "5", fundCode);
            mContext.startActivity(intent);

        }
    };

    /**
     * Pushes a bundle naming the current context's class under "back2" onto ActivityBackStack.
     */
    private void putBackNavigation() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", mContext.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public interface OnLastTransactionListener {
        void onLastTransactionChanged(long lastTransaction);
    }

    /**
     * Position 0 is the header whenever a summary exists; with no holdings each other position is
     * the empty row; otherwise the last position is the footer. E.g. header plus 3 holdings: 0
     * header, 1-3 items, 4 footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (isEmpty()) {
            return TYPE_EMPTY;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Header rows get a ComboAssetHolder, empty and footer rows a bare PlaceholderViewHolder, and
     * items or any unknown type a HoldViewHolder on the holding layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_HEADER:
                //Inflating header view
                v = mInflater.inflate(R.layout.f_fund_sub_account_asset_header_view, parent, false);
                return new ComboAssetHolder(mContext, v);
            case TYPE_EMPTY:
                v = mInflater.inflate(R.layout.f_fund_sub_account_asset_empty_view, parent, false);
                return new PlaceholderViewHolder(v);
            case TYPE_FOOTER:
                v = mInflater.inflate(R.layout.f_hold_foot_item, parent, false);
                return new PlaceholderViewHolder(v);
            case TYPE_ITEM:    //Inflating normal item views
                v = mInflater.inflate(R.layout.f_hold_list_item, parent, false);
                return new HoldViewHolder(v, TYPE_ITEM);
            default:
                v = mInflater.inflate(R.layout.f_hold_list_item, parent, false);
                return new HoldViewHolder(v, TYPE_ITEM);
        }
    }

    @Override   //Assigns values to the Views we have in the layout
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_HEADER:
                bindHeader((ComboAssetHolder) viewHolder);
                break;
            case TYPE_EMPTY:
                break;
            case TYPE_FOOTER:
                break;
            case TYPE_ITEM:
                // Shifts past the header: with a header, adapter position 1 maps to holding index
                // 0.
                int holdPosition = position - headerCount();
                bindItem((HoldViewHolder) viewHolder, holdPosition);
        }
    }

    /**
     * Header count plus either one empty row or all holdings plus one footer; e.g. header and no
     * holdings gives 2, header and 3 holdings gives 5.
     */
    @Override
    public int getItemCount() {
        int count = headerCount();
        if (isEmpty()) {
            count++;
        } else {
            count = count + mHoldDetails.size() + 1;
        }
        return count;
    }

    private boolean hasHeader() {
        return mSummary != null;
    }

    private int headerCount() {
        return hasHeader() ? 1 : 0;
    }

    private boolean isEmpty() {
        return mHoldDetails.size() == 0;
    }

    private void bindHeader(ComboAssetHolder assetHolder) {
        assetHolder.bind(mSummary);
    }

    /**
     * Binds through the shared FundTipsViewBinder and reinstalls the click listener on it after
     * each bind.
     */
    private void bindItem(HoldViewHolder holder, int position) {
        FundSummary data = mHoldDetails.get(position);
        mItemBinder.bindItem(holder, data, position);
        mItemBinder.setListener(mHoldClickListener);
    }

    /**
     * Divider decoration that zeroes offsets for the empty-state row, which is the last position
     * when there are no holdings; other rows keep the default vertical divider offsets.
     */
    public static class HideLastDividerDecoration extends DividerItemDecoration {
        private FundHoldAdapter mAdapter;

        public HideLastDividerDecoration(Context context, FundHoldAdapter adapter) {
            super(context, DividerItemDecoration.VERTICAL);
            mAdapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (mAdapter.isEmpty() && position == mAdapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }

    /**
     * Holder for the empty and footer rows; it keeps only the inflated view since onBindViewHolder
     * binds nothing for them.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
