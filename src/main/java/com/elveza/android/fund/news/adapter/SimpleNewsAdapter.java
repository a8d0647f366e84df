/*
 * Feeds a RecyclerView of NewsItem2 rows through one layout, f_item_sub_simple, with bean fields
 * bound to views by getter and not by matching names. The title view shows getUrl, the time view
 * shows getLink and the source view shows getSubtitle. Read state is looked up by getTitle, and
 * the isPhoto flag decides whether a row shows the refresh bar. updateRefreshFlag may set that
 * flag on the item whose getTitle matches a given code, and a tap on the bar reaches the
 * NewsCallback. Neither that method nor the list setters notify RecyclerView, so callers must
 * request a redraw.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.NewsItem2;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.libdebug.DebugWindow;

import java.util.List;

public class SimpleNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsItem2> items;
    private OnItemClickListener clickListener;
    private Context context;
    private FundMoreRecyclerView recyclerView;
    private SharedPreferences preferences;
    private boolean gradualEnabled = true;
    private NewsCallback refreshListener;
    //是否显示更新的
    public boolean refreshShown;

    public void setRefreshListener(NewsCallback listener){
        this.refreshListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class SimpleNewsViewHolder extends RecyclerView.ViewHolder {
        public NewsItem2 bean;

        public final View rootView;

        public final View contentView;

        public final TextView titleView;

        public final TextView timeView;

        public final TextView sourceView;

        public final View refreshView;

        public SimpleNewsViewHolder(View view) {
            super(view);
            rootView = view;
            contentView = view.findViewById(R.id.item);
            titleView = (TextView) view.findViewById(R.id.name);
            timeView = (TextView) view.findViewById(R.id.time);
            sourceView = (TextView) view.findViewById(R.id.source);
            refreshView = view.findViewById(R.id.item_refresh);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public SimpleNewsAdapter(FundMoreRecyclerView recyclerView, Context context,
                             List<NewsItem2> items) {
        super();

        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;

        preferences = SharedPrefsHelper.getPreferences(context);
    }


    /**
     * Only the reference is replaced; no notify is sent.
     */
    public void setItems(List<NewsItem2> items) {
        this.items = items;
    }

    /**
     * Adds in place to the current list, which is the caller's own list object if it was passed
     * in. No notify is sent.
     */
    public void appendItems(List<NewsItem2> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_item_sub_simple, parent, false);
        return new SimpleNewsViewHolder(view);
    }

    public void setGradualEnabled(boolean enabled) {
        gradualEnabled = enabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position) {
        // onCreateViewHolder builds only SimpleNewsViewHolder, so the cast holds for every row.
        // The bean is kept on the holder.
        final SimpleNewsViewHolder viewHolder = (SimpleNewsViewHolder) mholder;
        viewHolder.bean = items.get(position);
        // Read state is keyed by getTitle. Read rows use grey 999999 and unread rows grey 333333.
        if (NewsCacheManager.getInstance(context).isNewsRead(preferences,viewHolder.bean.getTitle())){
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.grey_999999));
        } else{
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.grey_333333));
        }
        // A value longer than 28 characters is cut to its first 26 plus "...", so a 30-character
        // value shows as 29 characters, while one of exactly 28 is shown whole.
        if (items.get(position).getUrl().length()>28)
        viewHolder.titleView.setText(items.get(position).getUrl().substring(0,26)+"...");
        else
            viewHolder.titleView.setText(items.get(position).getUrl());
        viewHolder.timeView.setText(items.get(position).getLink());

        String source = items.get(position).getSubtitle();
        // The source view is hidden when the subtitle is empty.
        if (!DisplayFormatUtil.isEmptyValue(source)) {
            viewHolder.sourceView.setText(source);
            viewHolder.sourceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sourceView.setVisibility(View.GONE);
        }

        // The position is captured at bind time. setClickListener must be called before any tap,
        // because the listener is called without a null check.
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);

            }
        });

        // isPhoto, set by updateRefreshFlag, marks the row that shows the refresh bar. A tap hides
        // the bar and calls onDone, but only when a refresh listener has been set.
        if (items.get(position).isPhoto()){
            viewHolder.refreshView.setVisibility(View.VISIBLE);
            viewHolder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null){
                        viewHolder.refreshView.setVisibility(View.GONE);
                        refreshListener.onDone();
                    }
                }
            });
        } else {
            viewHolder.refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * 标识刷新显示
     *
     * @param isRefresh 如果为true,则表示需要重置标识。
     */
    public void updateRefreshFlag(String code, boolean isRefresh) {
        // An empty code or a null list leaves every flag untouched.
        if (DisplayFormatUtil.isEmptyValue(code) || items == null) {

            return;
        }
        // isRefresh clears refreshShown so the search runs again; otherwise a bar already placed
        // stays.
        if (isRefresh) {
            refreshShown = false;
        }
        if (refreshShown) { // 已经展示过刷新按钮
            return;
        }
        int topNum = 0;
        // Items whose channel contains 置顶, and items whose title differs from the code, are
        // unflagged through setPhoto and skipped, and the 置顶 ones are counted. The first other
        // item whose title matches is flagged, refreshShown is set and the loop stops. With no
        // match every item is unflagged and refreshShown stays false.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getChannel() != null && items.get(i).getChannel().contains("置顶")
                    || !code.equals(items.get(i).getTitle())) {
                if (items.get(i).getChannel() != null && items.get(i).getChannel().contains("置顶")) {
                    topNum++;
                }
                String msg = "getOrderTimeValue:" + items.get(i).getTitle() + " lastUpdateCode:" + code + " i:"
                        + i;
                FundLogger.debug("FundNews", msg);
                DebugWindow.addLog("ys", msg);
                items.get(i).setPhoto(false);
                continue;
            }
            items.get(i).setPhoto(true);
            refreshShown = true;
            String msg = "显示刷新的位置 " + "getCode: " + items.get(i).getTitle()
                    + " lastUpdateCode:" + code + " i:" + i;
            FundLogger.debug("FundNews", msg);
            DebugWindow.addLog("ys", msg);
            break;
        }
        // A match directly after the counted top items loses its flag again while refreshShown
        // stays true. For example, with channels [置顶, other] and the code on item 1, topNum is 1
        // and item 1 is unflagged.
        if (items.size() > topNum && items.get(topNum).isPhoto()){
            items.get(topNum).setPhoto(false);
        }
    }


    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
