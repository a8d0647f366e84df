/*
 * Lists the posts of the user given by the uid argument, building paged request URLs from it and
 * showing a header with the post total and a draft-error notice. The list counts as the user's own
 * when the uid is empty or equals the signed-in uid. In that case, a broadcast of a newly
 * published article prepends it and raises the total, and a draft-error broadcast or stored flag
 * shows the notice. For other users' lists, pull-to-refresh is turned off. After each load, the
 * listener built in the constructor pushes the total to the parent's ReceiverCount and reports
 * success or failure to the refresh parent.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.SharedData;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.LoadMoreListener;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.search.RefreshableView;
import com.elveza.search.RefreshListener;
import skin.lib.SkinManager;

import java.util.ArrayList;

public class UserHomePostListFragment extends PostBaseListFragment implements RefreshableView {
    public static final String BUNDLE_UID = "uid";
    private String mUid;
    private TextView txtPostCount;
    private TextView mHeadTxtDrafError;
    private ViewGroup mHeadView;
    /**
     * -1 means unknown: setTxtPostCountText ignores negative values, so the header stays blank
     * until a real count is set.
     */
    private int postCount = -1;
    private RefreshListener mUserHomeParent;
    /**
     * Records whether onAttach registered the success receiver, so onDetach unregisters only what
     * was registered.
     */
    private boolean mReceiverRegistered;

    public UserHomePostListFragment() {
        // Set in the constructor so the listener is in place before the base class starts any
        // load.
        mListener = new LoadMoreListener() {
            @Override
            public void onMoreDataLoadComplete(int status) {

                // Only a status of 0 with header and data present pushes a count upward.
                if (status == 0 && txtPostCount != null && mPostList != null) {

                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof DsyFragment) {
                        // Fetches the callback UserHomeGubaFragment stores in initView; it is
                        // found only when the parent is a DsyFragment.
                        UserHomeGubaFragment.ReceiverCount receiver = SharedData.with((DsyFragment) parentFragment)
                                .get(UserHomeGubaFragment.$receiverCount);
                        if (receiver != null) {

                            int postCount = 0;
                            try {
                                // The total arrives as a string; a non-numeric value leaves it at
                                // 0.
                                postCount = Integer.parseInt(mPostList.getCount());
                            } catch (NumberFormatException e) {
                            }
                            receiver.onReceiverCount(postCount);
                        }
                    }
                }

                if (mUserHomeParent != null) {
                    // A status of -1 is reported as a failed refresh, and any other status as
                    // success.
                    if (status == -1) {
                        mUserHomeParent.onRefreshCompleted(UserHomePostListFragment.this, false);
                    } else {
                        mUserHomeParent.onRefreshCompleted(UserHomePostListFragment.this, true);
                    }
                }
            }
        };
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isMe()) {
            // The draft-error flag is stored per account under "has_new_draf" followed by the
            // signed-in uid.
            if (PrefUtil.getBoolean("has_new_draf" + AccountManager.user.getUID(), false)) {
                mHeadTxtDrafError.setVisibility(View.VISIBLE);
            } else {
                mHeadTxtDrafError.setVisibility(View.GONE);
            }
            // Registered on resume and unregistered on pause, so the notice only reacts while the
            // list is resumed.
            IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.errormsg");
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), errorReceiver, filter);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (isMe()) {
            LocalBroadcastUtil.unregisterReceiver(AppContext.getContext(), errorReceiver);
        }
    }

    @Override
    public void initListView() {
        super.initListView();

        if (!isMe()) {
            // Other users' post lists cannot be pulled to refresh.
            mPtrLayout.setRefreshEnabled(false);
        }

        // The header is inflated into flListHeadView, then filled from postCount in case
        // setPostCount ran before these views existed.
        View view = inflater.inflate(R.layout.ui_gubainfo_user_post_count, null);
        txtPostCount = (TextView) view.findViewById(R.id.txtPostCount);
        mHeadTxtDrafError = (TextView) view.findViewById(R.id.txtDraftError);
        mHeadView = (ViewGroup) mRoot.findViewById(R.id.flListHeadView);
        mHeadView.addView(view);
        setTxtPostCountText(postCount);
        mHeadTxtDrafError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The draft box opens only when this list is hosted by MyDiscussActivity;
                // elsewhere the tap does nothing.
                if (activity != null && activity instanceof MyDiscussActivity) {
                    Intent intent = new Intent(activity, DraftBoxActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Stores the count so initView can apply it later if the header text is not created yet.
     */
    public void setPostCount(int postCount) {
        this.postCount = postCount;
        setTxtPostCountText(postCount);
    }

    private void showOrHideHeadView() {
        if (mHeadView != null && TextUtils.isEmpty(mUid)
                && TextUtils.isEmpty(AccountManager.user.getUID())) {
            mHeadView.setVisibility(View.GONE);
        } else {
            if (mHeadView != null) {
                mHeadView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setTxtPostCountText(int postCount) {

        if (txtPostCount != null && postCount >= 0) {
            // getColor returns ARGB; masking with 0xFFFFFF drops the alpha, e.g. 0xFFE53935
            // becomes "e53935" for the font tag.
            String text = "共有<font color=\"#"
                    + Integer.toHexString(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1) & 0xFFFFFF)
                    + "\">"
                    + UrlUtil2.formatCountText("" + postCount) + "</font>条主帖";

            txtPostCount.setText(Html.fromHtml(text));
        }

    }

    @Override
    public String getOnRefreshUrl(int page, int size) {
        // Each page request carries the page number, page size and the uid.
        return UrlBaseList.createPageUrl(URLUtil.USER_POST_LIST_URL + "", page, size, mUid);
    }

    @Override
    public String getOnGetDownUrl(int page, int size, String startId) {
        return null;
    }

    @Override
    public int getListType() {
        // Also handed to the adapter built in the success receiver, so both adapter paths share
        // the same list type.
        return 2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString(BUNDLE_UID);
        }

        // Paired with the unregister in onDetach, which checks whether this registration happened.
        if (isMe()) {
            // Registered at attach rather than resume, so an article published while this list is
            // paused still reaches it.
            IntentFilter intentFilter = new IntentFilter("com.eastmonet.android.gubainfo.success");
            LocalBroadcastUtil.registerReceiver(mActivity, receiver, intentFilter);
            mReceiverRegistered = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mReceiverRegistered) {
            LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    protected String getKey(String baseKey) {
        // For the user's own list the signed-in uid is appended, so each account gets a distinct
        // key.
        String key = super.getKey(baseKey);
        if (isMe()) {
            key += AccountManager.user.getUID();
        }
        return key;
    }

    private boolean isMe() {
        // An empty uid is treated as the signed-in user's own list.
        return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.user.getUID());
    }

    @Override
    protected boolean mustLogin() {
        return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.user.getUID());
    }

    @Override
    protected boolean canViewErrorShow() {
        return true;
    }

    @Override
    protected boolean isViewErrorInCenter() {
        return false;
    }

    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the draft-error notice in the header when the error broadcast arrives.
            if (intent.getAction().equals("com.eastmonet.android.gubainfo.errormsg")) {
                mHeadTxtDrafError.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        // Called by the parent fragment's onRefresh when this page is current.
        doRefresh();
    }

    @Override
    public void onSetRefreshParent(RefreshListener refreshListener) {
        this.mUserHomeParent = refreshListener;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The new article is read from the "ARTICLE" extra; nothing changes if it is missing
            // or the list view is not built.
            PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (article != null && mListView != null) {
                if (mPostList != null) {
                    int count = 0;
                    try {
                        // A total of "12" becomes 13; if the stored total is not a number, parsing
                        // fails and it becomes 1.
                        count = Integer.parseInt(mPostList.getCount());
                    } catch (Exception e) {
                    }
                    count += 1;
                    mPostList.setCount("" + count);
                    setPostCount(count);
                }

                // With an adapter present, the article is inserted at the top; otherwise a new
                // one-item adapter is built with this list's type and style.
                if (mList != null && mAdapter != null) {
                    mList.add(0, article);
                    mGInfoDataList.add(0, mDataAdapter.changeDataType(article));
                    mAdapter.notifyDataAdd2First();
                } else {
                    mList = new ArrayList<PostArticle>();
                    mList.add(article);
                    mGInfoDataList.add(mDataAdapter.changeDataType(article));
                    mAdapter = new PostListAdapter(mList, mGInfoDataList);
                    mAdapter.setListType(getListType());
                    mAdapter.setStyleType(getStyleType());
                    mListView.setDataAdapter(mAdapter);
                }

                // The error view is hidden because the list now holds at least one post.
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }
        }
    };
}
