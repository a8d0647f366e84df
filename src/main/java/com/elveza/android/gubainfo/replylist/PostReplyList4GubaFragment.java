/*
 * Shows the reply list under a forum main post. onAttach reads the post id, the numeric type and
 * the comment and forward counts from the arguments, and onViewCreated passes those counts to the
 * base view. Each page load goes through getRequest, which picks the author-only list or the full
 * reply list depending on mIsLookAuthor. invoke lets outside callers flip that flag and set the
 * user id it filters by. Item clicks map to like, unlike, view-conversation and reply actions, and
 * a locally added reply raises the comment count by one.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.service.guba.api.GubaAction;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.route.ActionKeys;

/**
 * 主帖详情下的评论列表
 */
public class PostReplyList4GubaFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> {

    /**
     * Post type parsed from the "type" argument; it stays 0 when that argument is missing or not a
     * number.
     */
    private int mType;
    private String mId,mCommentCount,mForwardCount;
    /**
     * When true, pages come from the author reply list filtered by mUserId instead of the full
     * list; only invoke changes it.
     */
    private boolean mIsLookAuthor;
    private String mUserId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle configs = getArguments();
        if (configs != null) {
            mId = configs.getString("mainpostid");
            String typeString = configs.getString("type");
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for text like
                // "abc", so this catch also covers a missing key and mType keeps its old value.
                mType = Integer.parseInt(typeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mCommentCount = configs.getString("commen_tcount");
            mForwardCount = configs.getString("forward_count");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both counts come straight from the arguments, so they are null when the fragment had no
        // arguments.
        setCountData(mCommentCount, mForwardCount);
    }
    @Override
    protected String getKey(String key) {
        // An int plus a String concatenates, so type 2, key "draft" and id "88" give "2draft88"; a
        // null id appends the text "null".
        return mType+key+mId;
    }

    @Override
    protected AbsPostReplyListViewHolder createPostReplyListView(LayoutInflater inflater, ViewGroup container) {
        return new AbsPostReplyListViewHolder(mActivity, inflater, container) {

            @Override
            protected AbsPostReplyListAdapter createAdapter() {
                return new AbsPostReplyListAdapter() {
                    @Override
                    protected ItemCommentViewHolder createViewHolder(Context context, ViewGroup parent) {
                        return new ItemCommentViewHolder(context, parent);
                    }
                };
            }
        };
    }

    @Override
    protected int getRequest(int pageSize, int pageNumber) {
        // Author mode passes mUserId to requestAuthorReplyList, while the normal list is requested
        // with false and no user id; only the requestId of the chosen call is returned.
        int requestId = mIsLookAuthor ? GubaApiImpl.getInstance().requestAuthorReplyList(mId, mType,
                null, mSort, pageNumber, pageSize, mUserId).requestId : GubaApiImpl.getInstance().requestReplyList(mId, mType, mSort, pageNumber, pageSize,false,null).requestId;
        return requestId;
    }

    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType viewType, View itemView, int position) {
        // Every id read below comes from tags on the clicked item view; handled cases return true,
        // and any other type falls through to the base handler and returns its answer.
        switch (viewType) {
            case LIKE:
                String replyid = (String) itemView.getTag(R.id.guba_comment_list_replyid);
                GubaApiImpl.getInstance().likeReply(replyid, mId, mType);
                break;
            case CANCEL_LIKE:
                replyid = (String) itemView.getTag(R.id.guba_comment_list_replyid);
                GubaApiImpl.getInstance().cancelLikeReply(replyid, mId, mType);
                break;
            case TXT_LOOK_TALK:
                String dialogid = (String) itemView.getTag(R.id.guba_comment_list_reply_dialogid);
                StartActivityUtils.startCommentOfComment(mActivity, dialogid,true);
                break;
            case COMMENT:
                String id = (String) itemView.getTag(R.id.guba_comment_list_replyid);
                DraftsData draftsData = (DraftsData) itemView.getTag(R.id.guba_comment_list_drafdata);
                String reUserName = (String) itemView.getTag(R.id.guba_comment_list_reply_username);
                // The reply dialog receives the post id and type, the target reply id and user
                // name, and any saved draft, all taken from the item's tags.
                Intent intent = StartActivityUtils.getStartReplyDialogIntent(mActivity, mId, mType, id,reUserName,draftsData, true);
                startActivityForResult(intent, 100);
                break;
            default:
                return super.onItemViewClicked(viewType, itemView, position);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <I, O> O invoke(GubaAction<I, O> action, I input) {
        // Handled actions return null; any other action is passed on to the base invoke.
        if (action == ActionKeys.checkBoolean) {
            setLookAuthor(ActionKeys.checkBoolean.castInput(input));
        } else if (action == ActionKeys.stringAction) {
            setUserId(ActionKeys.stringAction.castInput(input));
        } else {
            return super.invoke(action, input);
        }
        return null;
    }

    @Override
    protected void postOnFakeAdd() {
        //评论数量加一
        String incCount = mPostReplyList.incCount();
        // incCount gives the new count as text, which is passed to setCommentCount without
        // formatting.
        setCommentCount(incCount);
    }


    @Override
    protected boolean canAddFakeData() {
        // In author mode a local fake reply is allowed only when mUserId is set and equals the
        // logged-in UID; viewing author "A" while logged in as "B" blocks it. Outside author mode
        // only the base rule decides.
        return !(mIsLookAuthor && (mUserId == null || !mUserId.equals(AccountManager.user.getUID())))
                && super.canAddFakeData();
    }

    private void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * The flag is stored before refresh() so whatever refresh starts already sees the new mode;
     * setUserId does not refresh, so the user id should arrive first.
     */
    private void setLookAuthor(boolean equals) {
        mIsLookAuthor = equals;

        refresh();
    }
}
