/*
 * Renders a post's reply rows in a list, delegating row creation to a subclass through
 * createViewHolder and filling each ItemCommentViewHolder with reply data, counts and sort label.
 * init must run before the list asks for rows, because getCount and getView read mList and
 * mContext directly. The divider position, sort text and comment/forward counts are shared by
 * every row and are applied again to each row on every getView call. Count changes trigger
 * notifyDataSetChanged, so every visible row rebinds with the new text.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;

public abstract class AbsPostReplyListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PostReplyPoint> mList;
    /**
     * Number of leading entries in mList that are pinned replies, passed to every holder so it can
     * mark where they end.
     */
    private int mDividePosition;
    /**
     * Starts empty, so no sort label is pushed into rows until setSortText or onSetSortText
     * supplies one.
     */
    private String sortText = "";
    private PostReplyList mPostReplyList;
    private ItemCommentViewHolder.OnItemViewClickListener mOnItemViewClickListener;
    private String mCommentCount;
    private String mForwardCount;

    public final void init(Context c, ArrayList<PostReplyPoint> list, int dividerPosition, PostReplyList data, String commentCount, String forwardCount) {
        mContext = c;
        mList = list;
        mDividePosition = dividerPosition;
        mPostReplyList = data;
        mCommentCount = commentCount;
        mForwardCount = forwardCount;
    }

    public void setOnViewClickListener(ItemCommentViewHolder.OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    public void setDividePosition(int position) {
        mDividePosition = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCommentViewHolder vh;
        // Recycling: a new holder is stored as the row view's tag, and a reused view gets its
        // holder back from that tag instead of being rebuilt.
        if (convertView == null) {
            vh = createViewHolder(mContext, parent);
            vh.setOnViewClickListener(mOnItemViewClickListener);
            convertView = vh.getRootView();
            convertView.setTag(vh);
        } else {
            vh = (ItemCommentViewHolder) convertView.getTag();
        }

        // An empty sort text leaves whatever label the recycled holder already shows.
        if (!sortText.isEmpty()) {
            vh.setSortName(sortText);
        }

        vh.setCommentText(mCommentCount);
        vh.setForwardText(mForwardCount);

        PostReplyPoint reply = mList.get(position);
        vh.setView(reply, mDividePosition, position);
        // The author check runs only when a subclass enables it and the post has a non-empty
        // author user id; the row's author title is set when that id equals the reply's user id.
        if (canShowManager()) {
            if (mPostReplyList != null && mPostReplyList.getPostInfo() != null && !TextUtils.isEmpty(mPostReplyList.getPostInfo().getUserId())) {
                String uid = mPostReplyList.getPostInfo().getUserId();
                boolean isAuthor = uid.equals(mList.get(position).getUserId());
                vh.setUserTitle(isAuthor);
            }
        }
        // Falls back to screen width when there is no parent. Otherwise it is the parent's inner
        // width minus 24dp; for example a 1080px parent with no padding at density 3 gives 1080 -
        // 72 = 1008px.
        int contentWidth = DensityUtil2.screenWidth();
        if (parent != null) {
            contentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - DensityUtil2.dpToPx(24.0F);
        }
        vh.setContent(reply, contentWidth);

        // A reply quoting another reply has a non-blank source id other than "0". Its quoted block
        // is laid out 20dp narrower, 1008 - 60 = 948px in the example above.
        if (StringUtil.isNotBlank(reply.getSource_reply_id()) && !"0".equals(reply.getSource_reply_id())) {
            int innerWidth = contentWidth - DensityUtil2.dpToPx(20.0F);
            vh.setInnerContent(mContext, reply, innerWidth);
        }
        vh.initListeners(mContext, reply, position);

        return convertView;
    }

    protected abstract ItemCommentViewHolder createViewHolder(Context mContext, ViewGroup parent);

    protected boolean canShowManager() {
        return false;
    }

    /**
     * Updates the anchor row's label at once and stores the text so rows bound later show it too.
     */
    public void onSetSortText(View anchor, String sortText) {
        ItemCommentViewHolder vh = (ItemCommentViewHolder) anchor.getTag();
        if (vh != null) {
            vh.setSortName(sortText);
        }
        setSortText(sortText);
    }

    public void onSetSortArrow(View anchor, boolean isDown) {
        ItemCommentViewHolder vh = (ItemCommentViewHolder) anchor.getTag();
        if (vh != null) {
            vh.setSortArrow(isDown);
        }
    }

    public void setSortText(String sortText) {
        this.sortText = sortText;
    }

    public void setCommentText(String text) {
        mCommentCount = text;
        notifyDataSetChanged();
    }

    public void setForwardText(String text) {
        mForwardCount = text;
        notifyDataSetChanged();
    }
}
