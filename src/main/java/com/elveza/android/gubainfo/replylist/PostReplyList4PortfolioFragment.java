/*
 * Shows the comment list of a portfolio and reports its counts through EventBus as
 * PortfolioUpdateEvent objects. onAttach reads the post id, the type and the is_real flag.
 * getRequest loads either the author reply list or the full list, and both pass mUserId; invoke or
 * the public setters switch between them. Item clicks map to like, unlike, conversation and reply
 * actions, with the reply dialog flag derived from mIsReal. This class sets no count label itself,
 * and its counts leave through events 1 and 4.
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
import com.elveza.event.PortfolioUpdateEvent;
import com.elveza.service.guba.api.GubaAction;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.route.ActionKeys;

import de.greenrobot.event.EventBus;

/**
 * 组合发评列表
 */
public class PostReplyList4PortfolioFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> {

    /**
     * Argument key read with getBoolean, which yields false when the key is absent.
     */
    public static final String BUNDLE_IS_REAL = "is_real";
    private int mType;
    private String mId;
    private String mUserId;
    private boolean mIsLookAuthor;
    /**
     * Inverted into the last argument of the reply dialog intent.
     */
    private boolean mIsReal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle configs = getArguments();
        if (configs != null) {
            mId = configs.getString("mainpostid");
            String typeString = configs.getString("type");
            try {
                // A null or non-numeric "type" throws here and leaves mType at 0.
                mType = Integer.parseInt(typeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mIsReal = configs.getBoolean(BUNDLE_IS_REAL);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected String getKey(String key) {
        // Type 3, key "draft" and id "7" give "3draft7"; a null id appends "null".
        return mType + key + mId;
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

                    @Override
                    protected boolean canShowManager() {
                        return true;
                    }
                };
            }
        };
    }

    @Override
    protected int getRequest(int pageSize, int pageNumber) {
        // Both branches pass mUserId, and the full-list call also passes true as its boolean flag.
        int requestId = mIsLookAuthor ? GubaApiImpl.getInstance().requestAuthorReplyList(mId, mType, null, mSort, pageNumber, pageSize, mUserId).requestId : GubaApiImpl.getInstance().requestReplyList(mId, mType, mSort, pageNumber, pageSize, true, mUserId).requestId;
        return requestId;
    }

    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType viewType, View itemView, int position) {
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
                StartActivityUtils.startCommentOfComment(mActivity, dialogid, true);
                break;
            case COMMENT:
                String id = (String) itemView.getTag(R.id.guba_comment_list_replyid);
                DraftsData draftsData = (DraftsData) itemView.getTag(R.id.guba_comment_list_drafdata);
                String reUserName = (String) itemView.getTag(R.id.guba_comment_list_reply_username);
                // !mIsReal means a real portfolio passes false and any other passes true.
                Intent intent = StartActivityUtils.getStartReplyDialogIntent(mActivity, mId, mType, id, reUserName, draftsData, !mIsReal);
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
        // Handled actions return null; anything else goes to the base invoke. The flag setter
        // refreshes at once, so a user id sent afterwards is not seen by that refresh.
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
    protected void postCountEvent(int pageIndex) {
        int count = 0;
        String managerCount = "0";
        if (mPostReplyList != null) {
            try {
                // A non-numeric count skips getManagerCount as well, leaving count 0 and
                // managerCount "0".
                count = Integer.parseInt(mPostReplyList.getCount());

                managerCount = mPostReplyList.getManagerCount();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        // In author mode allCount is left out, so receivers get only managerCount, the page index
        // and the id.
        if (!mIsLookAuthor) {
            bundle.putInt("allCount", count);
        }
        bundle.putString("managerCount", managerCount);
        bundle.putInt("type", pageIndex);
        bundle.putString("id", mId);
        PortfolioUpdateEvent event = new PortfolioUpdateEvent(1);
        event.setData(bundle);
        // Event 1 goes to the default EventBus and reaches any registered subscriber.
        EventBus.getDefault().post(event);
    }

    @Override
    protected void postOnFakeAdd() {
        // Event 4 reports a locally added reply, with is_manager taken from author mode; the local
        // count is not incremented here.
        PortfolioUpdateEvent event = new PortfolioUpdateEvent(4);
        Bundle bundle = new Bundle();
        bundle.putString("id", mId);
        bundle.putBoolean("is_manager", mIsLookAuthor);
        event.setData(bundle);
        EventBus.getDefault().post(event);
    }

    @Override
    protected boolean canAddFakeData() {
        // In author mode a local fake reply needs mUserId to equal the logged-in UID; a null id or
        // a different user blocks it, and otherwise only the base rule applies.
        return !(mIsLookAuthor && (mUserId == null || !mUserId.equals(AccountManager.user.getUID())))
                && super.canAddFakeData();
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Public here, so callers can switch the mode directly; refresh() runs after the flag is
     * stored, while setUserId never refreshes.
     */
    public void setLookAuthor(boolean equals) {
        mIsLookAuthor = equals;

        refresh();
    }
}
