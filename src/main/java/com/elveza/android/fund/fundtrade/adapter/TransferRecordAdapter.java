/*
 * Feeds a transfer-record ListView that is in one of four states: normal shows one row per
 * TradeOrderRecord, while empty, loading and error each collapse the list to a single placeholder
 * row. setRecords and setListState refresh the list immediately. setHasMore, setTagState and
 * setTipsVisible only take effect on the next rebind. The last record row doubles as the list
 * footer, showing the load-more or end marker and a spacer sized from measureExtraHeight and the
 * content height kept by FundHoldDetailActivity. Taps open the help page or a record detail page
 * after pushing the current activity name onto ActivityBackStack, and the error row retries
 * through the fragment's requestRecords.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundTransferRecordFragment;
import com.elveza.android.fund.fundtrade.bean.TradeOrderRecord;
import com.elveza.android.fund.ui.loading.FundLoadFooterView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.List;

public class TransferRecordAdapter extends BaseAdapter {
    /**
     * Values of listState. Any value other than STATE_NORMAL renders as the single placeholder
     * row.
     */
    public static int STATE_EMPTY = 1;
    public static int STATE_LOADING = 2;
    public static int STATE_ERROR = 3;
    public static int STATE_NORMAL = 0;
    private List<TradeOrderRecord> records;
    private Context context;
    /**
     * In getView, true shows the reach-bottom layout with a non-clickable footer. False shows the
     * tappable load-more text.
     */
    private boolean hasMore = true;
    /**
     * A value of 0 shows the tag layout on the first row, in both the record and the placeholder
     * layouts.
     */
    private int tagState;
    private boolean tipsVisible = false;

    private View.OnClickListener loadMoreListener;

    private final int viewTypeRecord = 0;
    private final int viewTypeEmpty = 1;
    private final int viewTypeOther = 2;

    /**
     * Starts as loading so that the first bind, before any records arrive, shows the progress
     * placeholder.
     */
    private int listState = STATE_LOADING;
    private FundTransferRecordFragment transferFragment;
    /**
     * 0 means no measurement has been made yet, and the footer spacer then uses the fixed 30dp.
     */
    private int extraHeight = 0;

    public TransferRecordAdapter(Context context, FundTransferRecordFragment transferFragment) {
        this.context = context;
        this.transferFragment = transferFragment;
    }

    public void setTipsVisible(boolean tipsVisible) {
        this.tipsVisible = tipsVisible;
    }

    public void setTagState(int tagState) {
        this.tagState = tagState;
    }

    public void setLoadMoreListener(View.OnClickListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecords(List<TradeOrderRecord> records) {
        this.records = records;
        // A null or empty list leaves listState unchanged, so the caller must set STATE_EMPTY
        // itself. For example, setRecords with an empty list while loading keeps the single
        // loading row.
        if (this.records != null && this.records.size() > 0) {
            listState = STATE_NORMAL;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types, one per holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on listState, so every row in the list shares one type at any
        // moment.
        if (listState != STATE_NORMAL) {
            return viewTypeEmpty;
        }
        return viewTypeRecord;
    }


    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setListState(int listState) {
        this.listState = listState;
        notifyDataSetChanged();
    }

    public void refreshData() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Normal state counts records. Each other state shows exactly one placeholder row.
        if (listState == STATE_NORMAL) {
            return (records == null) ? 0 : records.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself. getView reads records directly instead of calling this.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RecordViewHolder {
        LinearLayout tagLayout;
        LinearLayout tagRecordsLayout;
        LinearLayout tipsLayout;
        View divider;
        LinearLayout posContainer;
        TextView businessTypeName;
        TextView confirmState;
        TextView transferShares;
        TextView transferDate;
        TextView transferState;
        RelativeLayout loadMoreLayout;
        TextView loadMoreText;
        LinearLayout reachBottomLayout;
        FundLoadFooterView progressView;
        View bottomView;
    }


    class EmptyViewHolder {
        LinearLayout tagLayoutTransfer;
        LinearLayout tagRecordsLayout;
        LinearLayout tipsLayout;
        LinearLayout noDataLayout;
        FundRefreshView progressView;
        View bottomView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        EmptyViewHolder emptyHolder = null;
        View view = null;
        int viewType = getItemViewType(position);
        // The list recycles views per type, so a convertView's tag holds the holder class that
        // matches viewType.
        if (convertView == null) {
            switch (viewType) {
                case viewTypeRecord:
                    holder = new RecordViewHolder();
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_myfund_deatil_transfer_record, null);
                    holder.tagLayout = (LinearLayout) view.findViewById(R.id.tag_layout);
                    holder.tagRecordsLayout = (LinearLayout) view.findViewById(R.id.tag_records_layout);
                    holder.tipsLayout = (LinearLayout) view.findViewById(R.id.tips_layout);
                    holder.divider = view.findViewById(R.id.transfer_record_divider);
                    holder.posContainer = (LinearLayout) view.findViewById(R.id.fund_transfer_pos_container);
                    holder.businessTypeName = (TextView) view.findViewById(R.id.business_type_name);
                    holder.confirmState = (TextView) view.findViewById(R.id.transfer_confirm_state);
                    holder.transferShares = (TextView) view.findViewById(R.id.transfer_shares);
                    holder.transferDate = (TextView) view.findViewById(R.id.detail_transfer_date);
                    holder.transferState = (TextView) view.findViewById(R.id.detail_transfer_state);
                    holder.loadMoreLayout = (RelativeLayout) view.findViewById(R.id.load_more_layout);
                    holder.loadMoreText = (TextView) view.findViewById(R.id.load_more);
                    holder.reachBottomLayout = (LinearLayout) view.findViewById(R.id.ll_record_reach_bottom);
                    holder.progressView = (FundLoadFooterView) view.findViewById(R.id.pull_to_refresh_progress);
                    holder.bottomView = view.findViewById(R.id.bottom_view);
                    view.setTag(holder);
                    break;
                case viewTypeEmpty:
                    emptyHolder = new EmptyViewHolder();
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.f_hold_detail_empty_view, null);
                    emptyHolder.tagLayoutTransfer = (LinearLayout) view.findViewById(R.id.tag_layout_transfer);
                    emptyHolder.tagRecordsLayout = (LinearLayout) view.findViewById(R.id.tag_records_layout);
                    emptyHolder.tipsLayout = (LinearLayout) view.findViewById(R.id.tips_layout);
                    emptyHolder.noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout1);
                    emptyHolder.progressView = (FundRefreshView) view.findViewById(R.id.detail_progress1);
                    emptyHolder.bottomView = view.findViewById(R.id.bottom);
                    view.setTag(emptyHolder);
                    break;
            }
        } else {
            view = convertView;
            switch (viewType) {
                case viewTypeRecord:
                    holder = (RecordViewHolder) view.getTag();
                    break;
                case viewTypeEmpty:
                    emptyHolder = (EmptyViewHolder) view.getTag();
                    break;
            }
        }

        switch (viewType) {
            case viewTypeRecord:
                // Only position 0 carries the tag and records headings, and the divider appears
                // from the second row on.
                if (position == 0 && tagState == 0) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.tagLayout.setVisibility(View.GONE);
                }
                holder.tagRecordsLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (position == 0 && tipsVisible) {
                    holder.tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.tipsLayout.setVisibility(View.GONE);
                }
                // Re-attached on every bind because recycled views keep the listener from their
                // previous row.
                holder.tipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHelpCenter();
                        EventLogger.logClick(context, "dp.gn.jyjltip");
                    }
                });

                // The last record row acts as the footer, so its load-more and spacer parts are
                // shown here and hidden on every other row.
                if (position == records.size() - 1) {
                    holder.loadMoreLayout.setVisibility(View.VISIBLE);
                    if (hasMore) {
                        holder.loadMoreText.setText("");
                        holder.loadMoreText.setVisibility(View.GONE);
                        holder.loadMoreLayout.setClickable(false);
                        holder.reachBottomLayout.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);
                        holder.loadMoreLayout.setOnClickListener(null);
                    } else {
                        holder.loadMoreLayout.setClickable(true);
                        holder.loadMoreText.setText("");
                        holder.loadMoreText.setVisibility(View.VISIBLE);
                        holder.bottomView.setVisibility(View.VISIBLE);
                        holder.reachBottomLayout.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);
                        final RecordViewHolder holder0 = holder;
                        // A tap shows the spinner and calls loadMoreListener. It then removes this
                        // listener so each bind allows one request, until the next rebind attaches
                        // it again.
                        holder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder0.progressView.setVisibility(View.VISIBLE);
                                holder0.loadMoreText.setVisibility(View.GONE);
                                holder0.progressView.startProgress();
                                loadMoreListener.onClick(v);
                                holder0.loadMoreLayout.setOnClickListener(null);
                            }
                        });
                    }
                    holder.loadMoreLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_f5f5f5));
                    holder.bottomView.setVisibility(View.VISIBLE);

                    // Spacer height example: with sContentHeight 1000px and extraHeight 300px, it
                    // becomes 700px plus 30dp plus sSpareHeight. When extraHeight is 0 or at least
                    // sContentHeight, only 30dp is used.
                    if (extraHeight == 0 || FundHoldDetailActivity.sContentHeight - extraHeight <= 0) {
                        holder.bottomView.getLayoutParams().height = DisplayFormatUtil.dpToPx(context, 30.0f);
                    } else {
                        holder.bottomView.getLayoutParams().height = (FundHoldDetailActivity.sContentHeight - extraHeight) + DisplayFormatUtil.dpToPx(context, 30.0f) + FundHoldDetailActivity.sSpareHeight;
                    }

                } else {
                    holder.loadMoreLayout.setVisibility(View.GONE);
                    holder.bottomView.setVisibility(View.GONE);
                }
                // For a null record the text views keep whatever the recycled view last showed.
                final TradeOrderRecord record = records.get(position);
                if (record != null) {
                    // Each getter feeds a fixed view: amount goes to the business-type label,
                    // detail to shares, status to date and unit to state. Empty values show "--".
                    if (DisplayFormatUtil.isEmptyValue(record.getAmount())) {
                        holder.businessTypeName.setText("--");
                    } else {
                        holder.businessTypeName.setText(record.getAmount());
                    }

                    if (record.isVisible()) {
                        holder.confirmState.setVisibility(View.VISIBLE);
                        holder.confirmState.setText("待确认");
                    } else {
                        holder.confirmState.setVisibility(View.INVISIBLE);
                        holder.confirmState.setText("");
                    }

                    if (DisplayFormatUtil.isEmptyValue(record.getDetail())) {
                        holder.transferShares.setText("--");
                    } else {
                        holder.transferShares.setText(record.getDetail());
                    }
                    if (DisplayFormatUtil.isEmptyValue(record.getStatus())) {
                        holder.transferDate.setText("--");
                    } else {
                        holder.transferDate.setText(record.getStatus());
                    }
                    if (DisplayFormatUtil.isEmptyValue(record.getUnit())) {
                        holder.transferState.setText("--");
                    } else {
                        holder.transferState.setText(record.getUnit());
                    }
                    // The tag is read as a colour string. Color.parseColor throws for a string it
                    // cannot parse, and that case falls back to the grey #999999, as does an
                    // absent tag.
                    if (record.getTag() != null && record.getTag().length() > 0) {
                        try {
                            holder.transferState.setTextColor(Color.parseColor(record.getTag()));
                        } catch (Exception e) {
                            holder.transferState.setTextColor(Color.parseColor("#999999"));
                        }
                    } else {
                        holder.transferState.setTextColor(Color.parseColor("#999999"));
                    }


                    // Opens FundAdActivity with html5type 4 and passes fund name and code as "bid"
                    // and "btype". The back stack entry is pushed before the activity starts.
                    holder.posContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 4);
                            Bundle bundle = new Bundle();
                            bundle.putString("bid", record.getFundName());
                            bundle.putString("btype", record.getFundCode());
                            intent.putExtras(bundle);
                            saveBackStack();
                            context.startActivity(intent);
                        }
                    });

                }
                return view;
            case viewTypeEmpty:
                // Placeholder row shown for the empty, loading and error states. It always shows
                // the records heading.
                if (position == 0 && tagState == 0) {
                    emptyHolder.tagLayoutTransfer.setVisibility(View.VISIBLE);
                } else {
                    emptyHolder.tagLayoutTransfer.setVisibility(View.GONE);
                }
                if (position == 0 && tipsVisible) {
                    emptyHolder.tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyHolder.tipsLayout.setVisibility(View.GONE);
                }
                emptyHolder.tipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHelpCenter();
                    }
                });
                emptyHolder.tagRecordsLayout.setVisibility(View.VISIBLE);
                // STATE_NORMAL never reaches this branch because getItemViewType routes it to the
                // record layout.
                if (listState == STATE_EMPTY) {
                    emptyHolder.noDataLayout.setVisibility(View.VISIBLE);
                    emptyHolder.progressView.setVisibility(View.GONE);
                } else if (listState == STATE_LOADING) {
                    emptyHolder.noDataLayout.setVisibility(View.GONE);
                    emptyHolder.progressView.setVisibility(View.VISIBLE);
                    emptyHolder.progressView.startProgress();
                } else if (listState == STATE_ERROR) {
                    emptyHolder.noDataLayout.setVisibility(View.GONE);
                    emptyHolder.progressView.setVisibility(View.VISIBLE);
                    emptyHolder.progressView.setNoPicMode(true);
                    emptyHolder.progressView.dismissProgressByError("加载失败，点击重试");
                    final EmptyViewHolder emptyHolder0 = emptyHolder;
                    // Retry restarts the spinner and asks the fragment to request the records
                    // again, passing false.
                    emptyHolder.progressView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            emptyHolder0.progressView.startProgress();
                            transferFragment.requestRecords(false);
                        }
                    });
                }
                LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) emptyHolder.bottomView.getLayoutParams();
                // The spacer fills the content height after subtracting 80dp, 120dp and the tips
                // height, then adds sSpareHeight. At density 2 with tips shown and sContentHeight
                // 1200px, that is 1200 − 160 − 240 − 120 = 680px plus sSpareHeight.
                bottomLayoutParams.height = FundHoldDetailActivity.sContentHeight - DisplayFormatUtil.dpToPx(context, 80.0f) - DisplayFormatUtil.dpToPx(context, 120.0f) - getTipsHeight() + FundHoldDetailActivity.sSpareHeight;
                emptyHolder.bottomView.setLayoutParams(bottomLayoutParams);
                return view;
            default:
                return null;

        }
    }

    private int getTipsHeight() {
        // Matches the space taken by the tips bar, which is 60dp only while it is visible.
        return tipsVisible ? DisplayFormatUtil.dpToPx(context, 60.0f) : 0;
    }

    private void openHelpCenter() {
        // Pushes the back-stack record first, then opens the help page as html5type 6 with style
        // 17.
        saveBackStack();
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_915.html");
        intent.putExtra("style", 17);
        context.startActivity(intent);
    }

    // Measures how far the items of the list exceed the given height
    public void measureExtraHeight(ListView listView, int actalHeight) {

        // Builds each row through getView with a null convertView, so every row is freshly
        // inflated. It measures each row with unspecified specs and sums the heights.
        ListAdapter mAdapter = listView.getAdapter();
        if (null == mAdapter) {
            return;
        }
        int totalHeight = 0;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = mAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        // Worked example: three rows of 200px over an actual height of 500px, with 40dp equal to
        // 80px, give 600 − 500 + 80 = 180px. The refresh that follows lets the footer spacer use
        // this value.
        extraHeight = totalHeight - actalHeight + DisplayFormatUtil.dpToPx(context, 40.0f);
        notifyDataSetChanged();
    }

    public void saveBackStack() {
        // Records the class name of the context under "back2" so the back stack can return to this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
