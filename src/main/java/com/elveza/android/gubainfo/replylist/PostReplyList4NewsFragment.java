/*
 * Shows the comment list under a news article and reports its counts to the hosting activity.
 * onAttach reads the post id, the type, an optional share count and a padding flag, then forces
 * sort order 1. onViewCreated either shows the passed share count or requests article brief info,
 * and the reply handled in onEvent fills the share label. Page loads always use the full reply
 * list. After counts load or a local reply is added, count bundles tagged with numeric event codes
 * go to the activity only if it implements NewsActivityCallback. Item clicks map to like, unlike,
 * conversation and reply actions.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.news.fragments.NewsActivityCallback;
import com.elveza.android.util.UrlUtil2;
import com.elveza.search.PostReplyListView;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.ArticleBriefInfoRe;
import com.elveza.service.guba.event.GubaRequest;

/**
 * 列表评论页面
 */
public class PostReplyList4NewsFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> implements PostReplyListView {

    /**
     * Argument key for a share count the caller already knows; when it holds text, no brief-info
     * request is made.
     */
    public static final String BUNDLE_SHARE_COUNT = "sharecountfornews";
    /**
     * Argument key for the padding flag; when the key is absent, padding is dropped.
     */
    public static final String BUNDLE_NO_PADDING = "no_padding";
    private int mType;
    private String mId;
    /**
     * Id of the brief-info request, compared with incoming events in onEvent; it stays 0 until
     * sendCountRequest runs.
     */
    private int mCountRequestId;
    private String mShareCount;
    private boolean mIsNoPadding;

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
            mShareCount = configs.getString(BUNDLE_SHARE_COUNT);
            // Defaults to true, so without this key both the list holder and every row drop their
            // padding.
            mIsNoPadding = configs.getBoolean(BUNDLE_NO_PADDING, true);
        }
        // Set after the arguments are read, so every instance of this list uses sort 1 whatever
        // the bundle holds.
        mSort = 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no share count, the label is cleared until the brief-info reply arrives; otherwise
        // the raw argument text is shown, for example "分享 12".
        if (TextUtils.isEmpty(mShareCount)) {
            sendCountRequest();
            setForwardCount("");
        } else {
            setForwardCount("分享 " + mShareCount);
        }
        if (mIsNoPadding) {
            mPostReplyListViewHolder.setNoPadding();
        }
    }


    private void sendCountRequest() {
        mCountRequestId = GubaApiImpl.getInstance().requestArticleBriefInfo(mId, mType).requestId;
    }

    @Override
    protected String getKey(String key) {
        // Same key scheme as the other lists: type 1, key "draft" and id "5" give "1draft5".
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
                        // The padding flag is applied to each row as it is built, as well as to
                        // the list holder.
                        ItemCommentViewHolder viewHolder = new ItemCommentViewHolder(context, parent);
                        if (mIsNoPadding) {
                            viewHolder.setNoPadding();
                        }
                        return viewHolder;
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
        // There is no author mode here; the list is always the full one, with no user filter.
        int requestId = GubaApiImpl.getInstance().requestReplyList(mId, mType, mSort, pageNumber, pageSize, false, null).requestId;
        return requestId;
    }

    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType viewType, View itemView, int position) {
        // The ids come from the clicked item's tags; handled cases return true, and the rest are
        // answered by the base handler.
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
                Intent intent = StartActivityUtils.getStartReplyDialogIntent(mActivity, mId, mType, id, reUserName, draftsData, true);
                startActivityForResult(intent, 100);
                break;
            default:
                return super.onItemViewClicked(viewType, itemView, position);
        }
        return true;
    }

    @Override
    protected void postCountEvent(int pageIndex) {
        // If getCount is not numeric, the exception also skips getManagerCount, leaving count 0
        // and managerCount "0".
        int count = 0;
        String managerCount = "0";
        if (mPostReplyList != null) {
            try {
                count = Integer.parseInt(mPostReplyList.getCount());

                managerCount = mPostReplyList.getManagerCount();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The label is built from the raw count text through formatCountString even when
            // parsing above failed.
            setCommentCount(UrlUtil2.formatCountString(mPostReplyList.getCount()));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("allCount", count);
        bundle.putString("managerCount", managerCount);
        bundle.putInt("type", pageIndex);
        bundle.putString("id", mId);
        // Event 1 carries allCount, managerCount, the page index under "type" and the post id.
        notifyActivity(bundle, 1);
    }

    @Override
    protected void postOnFakeAdd() {
        Bundle bundle = new Bundle();
        bundle.putString("id", mId);
        // Event 4 tells the activity that a reply was added, before the local count is
        // incremented.
        notifyActivity(bundle, 4);
        //评论数量加一
        String incCount = mPostReplyList.incCount();
        // incCount returns the new count as text, which is formatted before display.
        setCommentCount(UrlUtil2.formatCountString(incCount));
    }

    @Override
    public boolean addFakeData(Intent intent) {
        return super.addFakeData(intent);
    }

    @Override
    public void onEvent(GubaRequest response) {
        super.onEvent(response);

        // Only the brief-info request started by sendCountRequest is handled, after the base
        // onEvent has seen the event. The first entry of getRe supplies the forward count, which
        // is shown in the label and sent to the activity as event 6; a null or empty list changes
        // nothing.
        if (mCountRequestId == response.status) {
            if (response.cancelled && response.data instanceof ArticleBriefInfo) {
                ArticleBriefInfo briefInfo = (ArticleBriefInfo) response.data;
                if (briefInfo.getRe() != null && briefInfo.getRe().size() > 0) {
                    ArticleBriefInfoRe articleBriefInfoRe = briefInfo.getRe().get(0);
                    if (articleBriefInfoRe != null) {
                        setForwardCount("分享 " + UrlUtil2.formatCount(articleBriefInfoRe.getPostForwardCount()));

                        Bundle bundle = new Bundle();
                        bundle.putInt("shareCount", articleBriefInfoRe.getPostForwardCount());
                        bundle.putString("id", mId);
                        notifyActivity(bundle, 6);
                    }
                }
            }
        }
    }

    private void notifyActivity(Bundle data, int event) {
        // getActivity is null when the fragment is detached, and instanceof is false for null, so
        // counts are dropped for a missing host or one without NewsActivityCallback.
        Activity activity = getActivity();
        if (activity != null
                && activity instanceof NewsActivityCallback) {
            ((NewsActivityCallback) activity).setCountFromGuBa(data, event);
        }
    }

    @Override
    public Fragment getFragment() {
        // Callers of PostReplyListView get this fragment itself.
        return this;
    }

    @Override
    public void setShareCount(int shareCount) {
        // Unlike the argument path in onViewCreated, this value is formatted with formatCount.
        setForwardCount("分享 " + UrlUtil2.formatCount(shareCount));
    }
}
