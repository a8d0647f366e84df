/*
 * Shows a list of stock-friend users, each row with a nickname, a description and an avatar, and
 * reports row taps to an EastMoneyStockFriendListener. setList replaces the rows and records a
 * total count, which getView uses to hide the divider on the row at totalCount - 1. The first
 * setList with data also turns on the catalog header for position 0. Child views are found through
 * $, which caches lookups per row view. The second constructor picks a skin style that is applied
 * during binding.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 股友列表adapter
 */
public class EastMoneyStockFriendAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount and getView work before setList. setList clears and refills this
     * same list instead of swapping it, so getList returns a live reference.
     */
    private List<GubaUserDataList> mList = new ArrayList<GubaUserDataList>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int mTotalCount;
    private EastMoneyStockFriendListener mListener;
    /**
     * Becomes true on the first non-empty setList and is never reset, after which position 0
     * always shows the catalog header.
     */
    private boolean isFrist = false;
    private int type;//用于区别交易所的视图风格

    public EastMoneyStockFriendAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public EastMoneyStockFriendAdapter(Context context, int fromType) {
        this.type = fromType;
        this.mContext = context;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list as well as for an empty one.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gubainfo_eastmoney_stock_friend, parent, false);
        }

        final RelativeLayout layout = $(convertView, R.id.list_view_layout);
        final TextView tvName = $(convertView, R.id.stock_friend_title);
        final TextView tcContent = $(convertView, R.id.stock_friend_content);
        final TextView tvCatelog = $(convertView, R.id.stock_friend_catalog);
        final TextView tvMore = $(convertView, R.id.stock_friend_more);
        final View viewLine = $(convertView, R.id.stock_friend_line);
        final ProgressBar progressBar = $(convertView, R.id.stock_friend_progressBar);
        final ImageView imgUserPhoto = $(convertView, R.id.stock_friend_pic);
        //-------------------------------交易所皮肤-------------------------------------
        if (this.type == 12321) {
            layout.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_item_exchange));
            tvName.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
            tcContent.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
            tvCatelog.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
            viewLine.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
        }
        // The progress bar and the more label are hidden on every bind, so a recycled row never
        // keeps them visible.
        progressBar.setVisibility(View.GONE);
        tvMore.setVisibility(View.GONE);
        if (isFrist && position == 0) {
            tvCatelog.setVisibility(View.VISIBLE);
        } else {
            tvCatelog.setVisibility(View.GONE);
        }
        //判断是否分割线
        if (position == getTotalCount() - 1) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }
        final GubaUserDataList data = mList.get(position);
        tvName.setText(data.uNickName);
        tcContent.setText(data.userDescription);
        AvatarLoader.loadAvatarFromUrl(data.picUrl, imgUserPhoto, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
        // The plain tag holds the bound item, while the $ cache uses a keyed tag, so the two do
        // not overwrite each other.
        convertView.setTag(data);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener directly, so setEastMoneyStockFriendListener must be called
                // before any row can be tapped.
                mListener.onItemClickListener(data);
            }
        });
        return convertView;
    }

    /**
     * A null or empty list is ignored, leaving the old rows and total in place. This does not call
     * notifyDataSetChanged, so the caller refreshes the view afterwards.
     */
    public synchronized void setList(List<GubaUserDataList> list, int totalCount) {
        if (list != null && list.size() > 0) {
            this.isFrist = true;
            this.mTotalCount = totalCount;
            if (mList == null) {
                mList = new ArrayList<GubaUserDataList>();
            }
            this.mList.clear();
            this.mList.addAll(list);
        }
    }

    public synchronized List<GubaUserDataList> getList() {
        return mList;
    }

    public synchronized int getTotalCount() {
        return this.mTotalCount;
    }

    public synchronized void setEastMoneyStockFriendListener(EastMoneyStockFriendListener lis) {
        this.mListener = lis;
    }

    /**
     * Keeps a SparseArray of child views in the row's tag under the layout's resource id, so
     * findViewById runs only on the first lookup of each id per row view. The result is cast
     * unchecked to whatever type the caller assigns it to.
     */
    public <T extends View> T $(View baseView, int id) {
        SparseArray<View> cachedViews = (SparseArray<View>) baseView.getTag(R.layout.item_gubainfo_eastmoney_stock_friend);
        if (null == cachedViews) {
            cachedViews = new SparseArray<>();
            baseView.setTag(R.layout.item_gubainfo_eastmoney_stock_friend, cachedViews);
        }
        View targetView = cachedViews.get(id);
        if (null == targetView) {
            targetView = baseView.findViewById(id);
            cachedViews.put(id, targetView);
        }
        return (T) targetView;
    }

    public interface EastMoneyStockFriendListener {
        public void onItemClickListener(GubaUserDataList data);
    }
}
