/*
 * Backs a sectioned list of expiring fund holdings, where each AssetsData row shows a name, a
 * share count and an expiration label styled by its expiration type, and rows are grouped by their
 * expire-range string. Section boundaries are found by comparing an item's expire range with its
 * neighbour's. That comparison drives both the inline section title in getView and the header
 * state reported to FundPinnedHeaderListView. The adapter also listens to scrolling: it forwards
 * the first visible index to the pinned header and tracks scroll direction so that rows bound
 * during a forward scroll fade in. setListView must be called before a forward scroll binds a row,
 * because clearing animations walks that ListView's children.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.List;

public class ExpireProductAdapter extends BaseAdapter implements AbsListView.OnScrollListener, FundPinnedHeaderListView.PinnedHeaderAdapter {
    private static final String TAG = "e";
    private Context context;
    private List<AssetsData> items;
    private LayoutInflater inflater;
    /**
     * One Animation instance is shared by every row and is started on each row bound while
     * isScrolling is true.
     */
    private Animation fadeInAnimation;

    /**
     * Written by onScroll and reset by onScrollStateChanged; getView reads it to decide whether to
     * animate.
     */
    private boolean isScrolling;
    /**
     * Position and top offset seen on the previous onScroll call, used to tell forward movement
     * from backward movement.
     */
    private int lastFirstVisible;
    private int lastTop;
    private ListView listView;
    private ItemClickListener itemClickListener;
    private SharedPreferences preferences;
    private ItemSelectListener itemSelectListener;

    public ExpireProductAdapter(Context context, List<AssetsData> items) {
        this.context = context;
        this.items = items;
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
        inflater = LayoutInflater.from(this.context);
        preferences = SharedPrefsHelper.getPreferences(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExpireProductHolder holder = null;
        // Rows are recycled: a new view is inflated and its holder stored as the tag, and a reused
        // view gets its holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f_item_expire_product, null);
            holder = new ExpireProductHolder();
            holder.container = convertView.findViewById(R.id.item);
            holder.expireRangeLayout = convertView.findViewById(R.id.aa);
            holder.catView = (TextView) convertView.findViewById(R.id.cat);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.shareView = (TextView) convertView.findViewById(R.id.share);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.stateView = (TextView) convertView.findViewById(R.id.state);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ExpireProductHolder) convertView.getTag();
        }
        final AssetsData item = (AssetsData) getItem(position);
        // Only the first row of a section shows the range title, and it hides the divider line.
        // Every other row shows the divider instead.
        if (isFirstInSection(position)){
            holder.catView.setText(item.getExpireRange());
            holder.expireRangeLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.expireRangeLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(DisplayFormatUtil.isEmptyValue(item.getFundName()) ? "--" : item.getFundName());
        holder.shareView.setText(DisplayFormatUtil.isEmptyValue(item.getTotalShare()) ? "--" : DisplayFormatUtil.formatNumberWithCommas(item.getTotalShare()) + "份");
        // Expiration type picks the label. Types 0, 1 and 4 show the date in grey with no state, 2
        // shows red "已到期", 3 shows yellow "即将到期" and 5 shows grey "未到期". Any other value leaves
        // the recycled view's text and colours as they were.
        switch (item.getExpirationType()) {
            case 0:
            case 1:
            case 4:
                holder.dateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : item.getExpirationState());
                holder.dateView.setTextColor(context.getResources().getColor(R.color.f_c6));
                holder.stateView.setVisibility(View.GONE);
                break;
            case 2:
                holder.dateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : item.getExpirationState());
                // An empty expiration state falls back to "--" in the neutral grey rather than the
                // red.
                holder.dateView.setTextColor(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? context.getResources().getColor(R.color.f_c6) : context.getResources().getColor(R.color.myassert_color_red));
                holder.stateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : "已到期");
                holder.stateView.setTextColor(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? context.getResources().getColor(R.color.f_c6) : context.getResources().getColor(R.color.myassert_color_red));
                holder.stateView.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.dateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : item.getExpirationState());
                holder.dateView.setTextColor(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? context.getResources().getColor(R.color.f_c6) : context.getResources().getColor(R.color.myassert_color_yellow));
                holder.stateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : "即将到期");
                holder.stateView.setTextColor(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? context.getResources().getColor(R.color.f_c6) : context.getResources().getColor(R.color.myassert_color_yellow));
                holder.stateView.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.dateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : item.getExpirationState());
                holder.dateView.setTextColor(context.getResources().getColor(R.color.f_c6));
                holder.stateView.setTextColor(context.getResources().getColor(R.color.f_c6));
                holder.stateView.setText(DisplayFormatUtil.isEmptyValue(item.getExpirationState()) ? "--" : "未到期");
                holder.stateView.setVisibility(View.VISIBLE);
                break;
        }

        // Clearing the animation on every visible child before restarting the shared animation
        // keeps it running on this row only.
        if (isScrolling == true) {
            clearAnimations();
            convertView.startAnimation(fadeInAnimation);
        }

        // The listener is replaced on each bind so that the captured position matches the row the
        // recycled view now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);

            }
        });

        return convertView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void clearAnimations() {

        int n = listView.getChildCount();
        for (int i = 0; i < n; i++) {
            listView.getChildAt(i).clearAnimation();
        }


    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end, which isLastInSection relies on to treat the final row as not
        // closing a section.
        if (items == null || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScroll
            (
                    AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount
            ) {
        // Lets the pinned header move or swap as the first visible item changes.
        if (view instanceof FundPinnedHeaderListView)
            ((FundPinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);


        View topChild = view.getChildAt(0);
        // With no children, such as an empty list, there is no top to compare, so direction
        // tracking is skipped.
        if (topChild == null) {
            return;
        }
        final int top = topChild.getTop();
        // isScrolling is true only when moving forward: the first visible index grew, or the same
        // top child moved up. Backward or still scrolls clear it.
        if (lastFirstVisible < firstVisibleItem || (lastFirstVisible == firstVisibleItem && lastTop > top))
            isScrolling = true;
        else
            isScrolling = false;

        lastTop = top;
        lastFirstVisible = firstVisibleItem;


    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Going idle stops the fade so rows rebound without scrolling do not animate.
        if (SCROLL_STATE_IDLE == i) {
            isScrolling = false;
        }
    }

    public void setListView(ListView lv) {
        this.listView = lv;
    }


    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public interface ItemSelectListener {
        public void onItemSelect(int position);
    }

    private class ExpireProductHolder {
        View container;
        View expireRangeLayout;
        TextView catView;
        TextView dateView;
        TextView shareView;
        TextView nameView;
        TextView stateView;
        View lineView;

    }

    // 0: header hidden, 1: header visible, 2: header pushed up by the next section
    @Override
    public int getHeaderState(int position) {
        // Worked example with ranges A, A, B: position 0 returns 1, position 1 returns 2 because
        // the next row starts B, and position 2 returns 1 because there is no next row.
        if (getCount() == 0 || position < 0)
            return 0;
        if (isLastInSection(position))
            return 2;

        return 1;
    }

    @Override
    public void configureHeader(View header, int position, int alpha) {
        // An empty range leaves the header showing its previous text.
        String text = ((AssetsData) getItem(position)).getExpireRange();
        Log.e(TAG, "header = " + text);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) header.findViewById(R.id.header)).setText(text);
        }
    }

    /**
     * With ranges A, A, B, positions 0 and 2 are section starts. A missing neighbour or a null
     * range counts as not a start, so no title is shown.
     */
    private boolean isFirstInSection(int position) {
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        AssetsData item = (AssetsData) getItem(position);
        AssetsData preItem = (AssetsData) getItem(position - 1);
        if (item == null || preItem == null) {
            return false;
        }
        String section = item.getExpireRange();
        String preSection = preItem.getExpireRange();

        if (preSection == null || section == null) {
            return false;
        }
        return !section.equals(preSection);
    }

    /**
     * Mirror of isFirstInSection, comparing with the following row. The last row and rows with
     * null ranges return false.
     */
    private boolean isLastInSection(int position) {
        AssetsData item = (AssetsData) getItem(position);
        AssetsData nextItem = (AssetsData) getItem(position + 1);
        if (item == null || nextItem == null) {
            return false;
        }
        String section = item.getExpireRange();
        String nextSection = nextItem.getExpireRange();

        if (section == null || nextSection == null) {
            return false;
        }
        return !section.equals(nextSection);
    }

    public void appendItems(List<AssetsData> moreItems) {
        // Adds to the same list object given to the constructor, then refreshes the list.
        items.addAll(moreItems);
        notifyDataSetChanged();
    }

    private void setIconDrawable(TextView left, int drawableId) {
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is fixed at 40 by
        // 40 pixels.
        Drawable iconDrawable = context.getResources().getDrawable(drawableId);
        iconDrawable.setBounds(0, 0, 40, 40);
        left.setCompoundDrawables(iconDrawable, null, null, null);
    }
}
