/*
 * Shows a list of FundInfoListBean items as rows of a PullableList, each with its title and show
 * time, coloured by whether the item was clicked. Row taps go to a FundItemClickListener supplied
 * by the caller. The adapter puts its own scroll listener on the list and passes every scroll
 * callback back to the list. It uses the scroll direction to decide whether newly bound rows fade
 * in. setListView must run before rows bind during a scroll, because both paths use listView.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.ui.pullableList.PullableList;

import java.util.ArrayList;

public class FundInfoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before any data arrives. setItems may replace this reference
     * with the caller's list, which is then shared rather than copied.
     */
    private ArrayList<FundInfoListBean> items = new ArrayList<FundInfoListBean>();
    private FundItemClickListener itemClickListener;
    private PullableList listView;

    public FundInfoListAdapter(Context context, ArrayList<FundInfoListBean> items) {
        inflater = LayoutInflater.from(context);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
        setItems(items);
    }

    /**
     * A null argument clears the current list instead of storing null, so getCount never sees
     * null. Clearing empties whatever list was passed in earlier. This method does not call
     * notifyDataSetChanged itself.
     */
    public void setItems(ArrayList<FundInfoListBean> items) {
        if (items == null)
            this.items.clear();
        else
            this.items = items;
    }

    public void setListView(PullableList listview) {
        listView = listview;
        // This replaces any scroll listener already on the list. scrollListener forwards each
        // event back to the list's own onScrollStateChanged and onScroll, so the list still
        // receives them.
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFundInfo(position);
    }

    public FundInfoListBean getFundInfo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given. On reuse, the holder cached
        // in the tag avoids repeating the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f_fund_info_home_list_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.listitem_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.listitem_content);
            holder.container = (LinearLayout) convertView.findViewById(R.id.bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FundInfoListBean info = getFundInfo(position);
        String infoTitle = info.getInfoTitle();
        holder.titleView.setText(infoTitle);
        holder.timeView.setText(info.getInfoShowTime());

        // Both branches set colours because a recycled row may still carry the colours of the item
        // it showed before.
        if (info.getClicked()) {
            holder.titleView.setTextColor(Color.GRAY);
            holder.timeView.setTextColor(convertView.getResources().getColor(R.color.blue_clicked));
        } else {
            holder.titleView.setTextColor(Color.BLACK);
            holder.timeView.setTextColor(convertView.getResources().getColor(R.color.blue_unclicked));
        }

        // A new listener is attached on every bind so that the captured info and position match
        // this row. itemClickListener must be set before the first tap.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(info, position);
            }
        });

        // This runs only while scrolling toward later items. All rows share the one
        // fadeInAnimation instance, so running animations on the visible children are cleared
        // before this row starts it.
        if (isScrolling) {
            clearItemAnimations();
            convertView.startAnimation(fadeInAnimation);
        }
        return convertView;
    }

    /**
     * Set in onScroll, cleared when the list goes idle, and read by getView.
     */
    private boolean isScrolling;
    /**
     * The previous first visible position and the previous top pixel of the first child, kept to
     * compare each onScroll call with the one before.
     */
    private int lastFirstVisibleItem;
    private int lastChildTop;

    private Animation fadeInAnimation;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            listView.onScrollStateChanged(view, scrollState);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isScrolling = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            View topChild = view.getChildAt(0);
            // With no children there is nothing to compare, so the saved position and top are left
            // unchanged.
            if (topChild == null)
                return;
            int childTop = topChild.getTop();
            // Moving toward later items counts as scrolling: either the first position is higher,
            // or it is the same row and its top moved up. Example: first item 3 with top -10 after
            // item 3 with top 0 gives true; item 3 with top -5 after item 3 with top -10 gives
            // false.
            if (firstVisibleItem > lastFirstVisibleItem
                    || (firstVisibleItem == lastFirstVisibleItem && lastChildTop > childTop)) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
            lastChildTop = childTop;
            lastFirstVisibleItem = firstVisibleItem;
        }
    };


    private void clearItemAnimations() {
        int visibleCount = listView.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            listView.getChildAt(i).clearAnimation();
        }
    }

    public interface FundItemClickListener {
        void onItemClick(FundInfoListBean bean, int position);
    }

    public void setItemClickListener(FundItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    private class ViewHolder {
        TextView titleView;
        TextView timeView;
        LinearLayout container;
    }
}
