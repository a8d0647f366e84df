/*
 * Inflates one reply row and holds its views; it is a plain holder, not a RecyclerView one. A row
 * is filled by calls in order: setView sets the section head, name, time and like and hides the
 * author mark, so setUserTitle comes after it. setContent hides the quote, so setInnerContent
 * comes after it. initListeners tags and wires the tappable views. The head's count line is
 * rebuilt from two texts that are set one at a time.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

/**
 * One reply of a reply list: the section title over the first hot reply ("热门评论") and the first
 * of all replies ("全部评论", with the counts and the sort), the author (marked when it is the
 * post's author), the time, the text, the quoted reply with "查看对话", and like and reply. A tap
 * goes to the listener as a ViewClickType with the tapped view, which carries the reply's id,
 * dialog id and author name as tags.
 */
public class ItemCommentViewHolder {

    /**
     * LIKE or CANCEL_LIKE is chosen from the like state before the tap.
     */
    public enum ViewClickType {
        LL_SORT, LIKE, CANCEL_LIKE, TXT_LOOK_TALK, COMMENT
    }

    public interface OnItemViewClickListener {
        void onClick(ViewClickType type, View v, int position);
    }

    private final View mRoot;
    private final View mTabLayout;
    private final TextView mTxtTab;
    private final TextView mTxtCount;
    private final View mSortLayout;
    private final TextView mTxtSortName;
    private final ImageView mImgSortArrow;
    private final ImageView mImgHead;
    private final TextView mTxtName;
    private final TextView mTxtAuthor;
    private final TextView mTxtTime;
    private final TextView mTxtLike;
    private final TextView mTxtReply;
    private final TextView mTxtText;
    private final View mSourceLayout;
    private final TextView mTxtSource;
    private final TextView mTxtLookTalk;
    private OnItemViewClickListener mListener;
    /**
     * This and the next field keep both parts of the count line, so either setter can rebuild the
     * whole line.
     */
    private String mCommentText;
    private String mForwardText;

    public ItemCommentViewHolder(Context context, ViewGroup parent) {
        // Inflated against the parent for its layout params, but not attached to it.
        mRoot = LayoutInflater.from(context).inflate(R.layout.guba_item_comment, parent, false);
        mTabLayout = mRoot.findViewById(R.id.item_comment_tab_layout);
        mTxtTab = (TextView) mRoot.findViewById(R.id.txt_tab);
        mTxtCount = (TextView) mRoot.findViewById(R.id.item_comment_count);
        mSortLayout = mRoot.findViewById(R.id.item_comment_sort_layout);
        mTxtSortName = (TextView) mRoot.findViewById(R.id.item_comment_sort_name);
        mImgSortArrow = (ImageView) mRoot.findViewById(R.id.item_comment_sort_arrow);
        mImgHead = (ImageView) mRoot.findViewById(R.id.item_comment_head);
        mTxtName = (TextView) mRoot.findViewById(R.id.item_comment_name);
        mTxtAuthor = (TextView) mRoot.findViewById(R.id.item_comment_author);
        mTxtTime = (TextView) mRoot.findViewById(R.id.item_comment_time);
        mTxtLike = (TextView) mRoot.findViewById(R.id.item_comment_like);
        mTxtReply = (TextView) mRoot.findViewById(R.id.item_comment_reply);
        mTxtText = (TextView) mRoot.findViewById(R.id.item_comment_text);
        mSourceLayout = mRoot.findViewById(R.id.item_comment_source_layout);
        mTxtSource = (TextView) mRoot.findViewById(R.id.item_comment_source_text);
        mTxtLookTalk = (TextView) mRoot.findViewById(R.id.item_comment_look_talk);
        // the sort sits on the row itself, so its arrow and name are found through the row's tag
        mSortLayout.setTag(this);
    }

    public View getRootView() {
        return mRoot;
    }

    public void setOnViewClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }

    public void setNoPadding() {
        mRoot.setPadding(0, 0, 0, 0);
    }

    public void setSortName(String sortName) {
        mTxtSortName.setText(sortName);
    }

    public void setSortArrow(boolean isDown) {
        // true shows the down arrow, false the up arrow.
        mImgSortArrow.setImageResource(isDown ? R.drawable.guba_reply_arrow_down : R.drawable.guba_reply_arrow_up);
    }

    public void setCommentText(String text) {
        mCommentText = text;
        showCounts();
    }

    public void setForwardText(String text) {
        mForwardText = text;
        showCounts();
    }

    /**
     * With comment text "A" and forward text "B" the line reads "A B". With only "B" it reads "B",
     * with no leading space. With neither set, the line is cleared.
     */
    private void showCounts() {
        StringBuilder counts = new StringBuilder();
        if (!TextUtils.isEmpty(mCommentText)) {
            counts.append(mCommentText);
        }
        if (!TextUtils.isEmpty(mForwardText)) {
            counts.append(counts.length() > 0 ? " " : "").append(mForwardText);
        }
        mTxtCount.setText(counts);
    }

    /** The section title shows over the first hot reply and over the first of all replies. */
    public void setView(PostReplyPoint reply, int dividePosition, int position) {
        // dividePosition is the index of the first of all replies, and hot replies come before it.
        // With dividePosition 3, position 0 gets "热门评论" and position 3 gets "全部评论" with counts and
        // sort. With 0 there is no hot section, and position 0 is the first of all.
        boolean firstHot = position == 0 && dividePosition > 0;
        boolean firstAll = position == dividePosition;
        mTabLayout.setVisibility(firstHot || firstAll ? View.VISIBLE : View.GONE);
        mTxtTab.setVisibility(firstHot || firstAll ? View.VISIBLE : View.GONE);
        // For any other row the title is set but hidden.
        mTxtTab.setText(firstHot ? "热门评论" : "全部评论");
        mTxtCount.setVisibility(firstAll ? View.VISIBLE : View.GONE);
        mSortLayout.setVisibility(firstAll ? View.VISIBLE : View.GONE);

        User user = reply.getReply_user();
        mTxtName.setText(user == null ? "" : user.getUser_nickname());
        mTxtTime.setText(reply.getReply_publish_time());
        // Hidden here for every row; setUserTitle, called afterwards, shows it for the post's
        // author.
        mTxtAuthor.setVisibility(View.GONE);
        // With no user the name is blank and no avatar is loaded.
        if (user != null) {
            AvatarLoader.loadAvatar(mImgHead, 16, R.drawable.guba_icon_default_head, user.getUser_id(), 0, 0);
        }
        showLike(reply);
    }

    private void showLike(PostReplyPoint reply) {
        String count = reply.getReplyLikeCountFormat();
        // Liked with count "12" reads "已赞 12"; not liked with an empty count reads "赞".
        mTxtLike.setText((reply.getReplyIsLikedFormat() ? "已赞" : "赞") + (TextUtils.isEmpty(count) ? "" : " " + count));
    }

    public void setUserTitle(boolean isAuthor) {
        mTxtAuthor.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
    }

    public void setContent(PostReplyPoint reply, int contentWidth) {
        // Zero or a negative width means no limit.
        mTxtText.setMaxWidth(contentWidth > 0 ? contentWidth : Integer.MAX_VALUE);
        mTxtText.setText(reply.getReply_text());
        // A plain reply has no quote; call setInnerContent after this to show one.
        mSourceLayout.setVisibility(View.GONE);
    }

    /** The reply this one answers: "@its author: its text". */
    public void setInnerContent(Context context, PostReplyPoint reply, int innerWidth) {
        mSourceLayout.setVisibility(View.VISIBLE);
        mTxtSource.setMaxWidth(innerWidth > 0 ? innerWidth : Integer.MAX_VALUE);
        String name = reply.getSource_reply_user_nickname();
        // Author "A" with text "hi" gives "@A：hi". With no author only the text shows, and a null
        // text gives an empty part.
        mTxtSource.setText((TextUtils.isEmpty(name) ? "" : "@" + name + "：") + (reply.getSource_reply_text() == null ? "" : reply.getSource_reply_text()));
        // "查看对话" shows only when the reply has a dialog id.
        mTxtLookTalk.setVisibility(TextUtils.isEmpty(reply.getReply_dialog_id()) ? View.GONE : View.VISIBLE);
    }

    public void initListeners(Context context, final PostReplyPoint reply, final int position) {
        User user = reply.getReply_user();
        // All four views carry the same three keyed tags, so the listener can read the reply id,
        // dialog id and author name from whichever view was tapped. The sort layout's plain tag,
        // the holder, is separate from these.
        for (View view : new View[]{mTxtLike, mTxtReply, mTxtLookTalk, mSortLayout}) {
            view.setTag(R.id.guba_comment_list_replyid, reply.getReply_id());
            view.setTag(R.id.guba_comment_list_reply_dialogid, reply.getReply_dialog_id());
            view.setTag(R.id.guba_comment_list_reply_username, user == null ? null : user.getUser_nickname());
        }
        mTxtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the like shows at once; the list's page sends it
                boolean liked = reply.getReplyIsLikedFormat();
                int count = 0;
                try {
                    // An empty or non-numeric count counts as 0.
                    count = Integer.parseInt(reply.getReplyLikeCountFormat());
                } catch (NumberFormatException e) {
                    count = 0;
                }
                reply.setReply_is_like(liked ? "false" : "true");
                // Liked with "5" becomes "false" and "4"; not liked with "" becomes "true" and
                // "1". max keeps the count from going below 0.
                reply.setReply_like_count(String.valueOf(Math.max(0, count + (liked ? -1 : 1))));
                showLike(reply);
                // The type sent reflects the state before the tap; position is the one given to
                // initListeners.
                click(liked ? ViewClickType.CANCEL_LIKE : ViewClickType.LIKE, v, position);
            }
        });
        mTxtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ViewClickType.COMMENT, v, position);
            }
        });
        mTxtLookTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ViewClickType.TXT_LOOK_TALK, v, position);
            }
        });
        mSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ViewClickType.LL_SORT, v, position);
            }
        });
    }

    private void click(ViewClickType type, View v, int position) {
        // Without a listener, a like tap still flips the row's shown state and count.
        if (mListener != null) {
            mListener.onClick(type, v, position);
        }
    }
}
