/*
 * Parts of the fund bar home list, all sharing FundbarHomeActivity's articleList. The adapter
 * draws that list and the refresh listener asks for pages of 20. FundbarHomeListUpdater writes a
 * loaded page into the list, either replacing it or appending, then ends the pull indicator. Each
 * row's bar name carries its position as a tag so FundbarHomeClickListener can find the row's
 * bean.
 */
package com.elveza.android.fund.fundbar.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundbarListBean;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;

/** The hot topics: title, bar and counts a row, a read topic greyed; the bar's name opens the bar. */
class FundbarHomeListAdapter extends BaseAdapter {
    private final FundbarHomeActivity activity;

    FundbarHomeListAdapter(FundbarHomeActivity activity) {
        this.activity = activity;
    }

    FundbarListBean getArticle(int position) {
        // Each element must be a FundbarListBean, or the cast throws.
        return (FundbarListBean) activity.articleList.get(position);
    }

    @Override
    public int getCount() {
        return activity.articleList.size();
    }

    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.f_fundbar_home_list_item, parent, false);
        FundbarListBean bean = getArticle(position);
        TextView title = (TextView) row.findViewById(R.id.listitem_title);
        title.setText(bean.getTitle());
        // A read (selected) topic's title is disabled, and that disabled state is how it is
        // greyed.
        title.setEnabled(!bean.isSelected());
        TextView bar = (TextView) row.findViewById(R.id.listitem_bar);
        bar.setText(bean.getTopicBar() + "吧");
        // The tag is set on every bind, so a recycled row carries its current position, not the
        // one it was built for.
        bar.setTag(position);
        bar.setOnClickListener(activity.clickListener);
        ((TextView) row.findViewById(R.id.listitem_info)).setText(bean.getClick() + "/" + bean.getAnswer());
        return row;
    }
}

/** A tap on a row's bar name opens that bar's fund. */
class FundbarHomeClickListener implements View.OnClickListener {
    private final FundbarHomeActivity activity;

    FundbarHomeClickListener(FundbarHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position stored by the adapter's getView.
        int pos = (Integer) v.getTag();
        FundbarListBean bean = activity.articleAdapter.getArticle(pos);
        activity.openFundByCodeAndName(bean.getCode(), bean.getTopicBar() + "吧", pos);
    }
}

class FundbarHomeLeftButtonListener implements View.OnClickListener {
    private final FundbarHomeActivity activity;

    FundbarHomeLeftButtonListener(FundbarHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onLeftButtonClick();
    }
}

/** A pull at the top reloads page 1 in place (pageIndex 0); the bottom appends the next page, if a full page came last. */
class FundbarHomeRefreshListener implements OnRefreshListener {
    private final FundbarHomeActivity activity;

    FundbarHomeRefreshListener(FundbarHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageIndex = 0;
        activity.requestArticleList(1);
    }

    @Override
    public void onLoadMore() {
        // A short (or no) last page means there is no next one: page size/20+1 would ask it again.
        if (activity.articleList.size() == 0 || activity.articleList.size() % 20 != 0) {
            // Ends the pull indicator without sending a request.
            activity.pullList.onRefreshComplete(null, 1);
            return;
        }
        // With 40 rows loaded, pageIndex becomes 3; with 35 rows the check above stops first.
        activity.pageIndex = activity.articleList.size() / 20 + 1;
        activity.requestArticleList(activity.pageIndex);
    }
}

class FundbarHomeListUpdater implements Runnable {
    private final FundbarHomeActivity activity;
    /**
     * Rows are added as they are; each must be a FundbarListBean for the adapter's cast.
     */
    private final java.util.List rows;
    private final boolean replace;

    FundbarHomeListUpdater(FundbarHomeActivity activity, java.util.List rows, boolean replace) {
        this.activity = activity;
        this.rows = rows;
        this.replace = replace;
    }

    @Override
    public void run() {
        // Clearing first keeps a reload of page 1 from leaving the old rows above the new ones.
        if (replace) {
            activity.articleList.clear();
        }
        activity.articleList.addAll(rows);
        activity.articleAdapter.notifyDataSetChanged();
        activity.pullList.onRefreshComplete(null, 1);
    }
}
