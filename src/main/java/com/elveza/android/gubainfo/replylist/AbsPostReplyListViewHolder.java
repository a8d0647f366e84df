/*
 * Builds a reply-list screen from one inflated layout: a ListView inside an EMPtrLayout, a
 * floating section header with tab label, comment and forward counts and a sort control, and a
 * bottom tip area. Subclasses supply the adapter through createAdapter, which replyDataSucceed
 * calls only when no adapter exists yet; later calls just update the divide position and notify. A
 * scroll listener compares the first visible row with mDividePosition to switch the floating label
 * between its two texts and to show or hide the sort and count layouts. The bottom tip acts as
 * loading indicator, empty message or retry prompt, depending on whether refreshViewUpdate,
 * changeBottomTip or replyDataNetError ran last.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.util.AppContext;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * The type parameter ties createAdapter's return type to the adapter subclass that concrete
 * holders build, so mAdapter can be used without casts.
 */
public abstract class AbsPostReplyListViewHolder<A extends AbsPostReplyListAdapter> {
    protected EMPtrLayout mPtrLayout;
    protected LinearLayout mReplyLayout;
    private Context mContext;
    protected View mRoot;
    protected ListView mListView;
    /**
     * Records which header state onScroll last applied; it starts true and is flipped only by the
     * scroll listener.
     */
    protected boolean isHotReply = true;
    protected A mAdapter;
    protected ArrayList<PostReplyPoint> mList;
    /**
     * Row index where the second section starts, set by replyDataSucceed; until then it is 0, so
     * any onScroll call takes the firstVisibleItem >= mDividePosition branch.
     */
    protected int mDividePosition;
    protected PostReplyList mPostReplyList;
    protected LinearLayout mLlSortLayout;
    protected RelativeLayout mCountLayout;
    /**
     * Counts are cached here because the adapter may be created after they are set, and init
     * receives these cached values.
     */
    protected String mCommentCount;
    protected String mForwardCount;

    protected RelativeLayout mBottomTip;
    protected TextView mBottomTxtTip;
    protected ProgressBar mProgressBar;
    protected TextView mTxtTab;
    protected TextView mTxtComment;
    protected TextView mTxtFoward;
    protected TextView mTxtSort;
    protected ImageView mImgSortArrow;

    /**
     * Stored only; it reaches the adapter solely when replyDataSucceed creates it, so it must be
     * set before the first data arrives.
     */
    private ItemCommentViewHolder.OnItemViewClickListener mOnItemViewClickListener;

    /**
     * Every view is looked up before initView runs, because initView reads the text views and the
     * list; initView is called from this constructor, so an override runs before subclass field
     * initializers.
     */
    public AbsPostReplyListViewHolder(Context context, LayoutInflater inflater, ViewGroup container) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.guba_fragment_post_reply_list, container, false);

        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh is switched off; loading is driven through the load-more handler, though
        // refreshComplete is still called for refresh results.
        mPtrLayout.setRefreshEnabled(false);
        mListView = (ListView) mRoot.findViewById(R.id.listview);
        mBottomTip = (RelativeLayout) mRoot.findViewById(R.id.ll_bottom_tip);
        mBottomTxtTip = (TextView) mRoot.findViewById(R.id.txt_bottom_tip);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.pb_tip_progress);

        mCountLayout = (RelativeLayout) mRoot.findViewById(R.id.rl_comment);
        mReplyLayout = (LinearLayout) mRoot.findViewById(R.id.reply_title_layout);
        mTxtTab = (TextView) mRoot.findViewById(R.id.txt_reply_tab);
        mTxtComment = (TextView) mRoot.findViewById(R.id.txt_comment);
        mTxtFoward = (TextView) mRoot.findViewById(R.id.txt_foward);
        mTxtSort = (TextView) mRoot.findViewById(R.id.txt_sort_change);
        mImgSortArrow = (ImageView) mRoot.findViewById(R.id.img_sort_change_arrow);
        mLlSortLayout = (LinearLayout) mRoot.findViewById(R.id.llSortLayout);
        // The arrow is tinted once here with the current skin colour; later image changes in
        // onSetSortArrow keep this filter.
        mImgSortArrow.setColorFilter(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
        initView();
    }

    protected void initView() {

        // 设置直接显示
        mTxtComment.setText(mCommentCount);
        mTxtFoward.setText(mForwardCount);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: with mDividePosition 3, first visible row 3 or more selects the second
                // label and shows sort and count; row 2 or less reverts to the first label, but
                // only on a change of state.
                if (firstVisibleItem >= mDividePosition) {
                    // Both branches leave the header in the same state: sort and count shown and
                    // the label set to the second text.
                    if (isHotReply) {
                        isHotReply = false;
                        mLlSortLayout.setVisibility(View.VISIBLE);
                        mCountLayout.setVisibility(View.VISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText("全部评论");
                    } else {
                        isHotReply = false;
                        mLlSortLayout.setVisibility(View.VISIBLE);
                        mCountLayout.setVisibility(View.VISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText("全部评论");
                    }
                } else {
                    // Acting only on the transition keeps repeated scroll events above the divide
                    // from re-applying the same visibility changes.
                    if (!isHotReply) {
                        isHotReply = true;
                        mCountLayout.setVisibility(View.GONE);
                        mLlSortLayout.setVisibility(View.GONE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText("热门评论");
                    }
                }
                // 根据前两个可见项的分组标题调整悬浮标题
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    View firstTabView = firstView.findViewById(R.id.txt_tab);
                    if (firstTabView != null && firstTabView.getVisibility() == View.VISIBLE) {
                        firstTabView.setVisibility(View.INVISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        if (mTxtTab.getText().equals("热门评论")) {
                            mLlSortLayout.setVisibility(View.GONE);
                            mCountLayout.setVisibility(View.GONE);
                        } else {
                            mLlSortLayout.setVisibility(View.VISIBLE);
                            mCountLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The second row's tab may have been hidden while it was the top row, so it is
                // made visible again once it scrolls down into second place.
                View secondView = view.getChildAt(1);
                if (secondView != null) {
                    View tabView = secondView.findViewById(R.id.txt_tab);
                    if (tabView != null && tabView.getVisibility() == View.INVISIBLE) {
                        tabView.setVisibility(View.VISIBLE);
                    }
                    // Height of the floating label, for example top 0 and bottom 40 gives 40,
                    // compared against the second row's top.
                    int paddingPortions = (mTxtTab.getBottom() - mTxtTab.getTop());
                    if (tabView != null && tabView.getVisibility() == View.VISIBLE) {
                        // The label stays visible either way; only when the second row sits below
                        // the label height are sort and count resynced to the label text.
                        if (secondView.getTop() < paddingPortions) {
                             mTxtTab.setVisibility(View.VISIBLE);
                        } else {
                            mTxtTab.setVisibility(View.VISIBLE);
                            if (mTxtTab.getText().equals("热门评论")) {
                                mLlSortLayout.setVisibility(View.GONE);
                                mCountLayout.setVisibility(View.GONE);
                            } else {
                                mLlSortLayout.setVisibility(View.VISIBLE);
                                mCountLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Invoked at most once per holder, from replyDataSucceed when mAdapter is still null.
     */
    protected abstract A createAdapter();

    public void setOnLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        mPtrLayout.setLoadMoreHandler(loadMoreHandler);
    }

    public void setOnSortClickListener(View.OnClickListener onSortClickListener) {
        mLlSortLayout.setOnClickListener(onSortClickListener);
    }

    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        mBottomTxtTip.setOnClickListener(onRetryClickListener);
    }


    public View getRootView() {
        return mRoot;
    }

    /**
     * Hides the list and shows the loading tip; the sort layout is shown only when the label holds
     * the second-section text.
     */
    public void doRefreshViewUpdate() {
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mTxtTab != null && mTxtSort != null && mTxtTab.getText().equals("全部评论") ) {
                mLlSortLayout.setVisibility(View.VISIBLE);
                mTxtTab.setVisibility(View.VISIBLE);
        }

        refreshViewUpdate();
    }

    /**
     * 初始化设置选择位置
     */
    public void setSelectionForSort( boolean showSort) {
        if (showSort) {
            if( mListView != null) {
                mListView.setSelection(mDividePosition);
            }
        }
    }

    public void resetSelection() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Loading state: progress spinner visible, tip text hidden, whole tip area shown.
     */
    public void refreshViewUpdate() {
        mBottomTxtTip.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBottomTip.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between the empty-message tip and the list, based on mList from the last
     * replyDataSucceed.
     */
    public void changeBottomTip() {

        if (mList == null || mList.size() == 0) {
            mBottomTip.setVisibility(View.VISIBLE);
            mBottomTxtTip.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            mListView.setVisibility(View.GONE);
            if (mTxtTab != null && mLlSortLayout != null) {
                mLlSortLayout.setVisibility(View.VISIBLE);
                mTxtTab.setVisibility(View.VISIBLE);
            }
            String text = null;
            if (mPostReplyList != null) {
                // The server-provided message is used when present; a null list object or an empty
                // message falls back to the string resource.
                text = mPostReplyList.getMe();
            }
            if (TextUtils.isEmpty(text)) {

                text = AppContext.getContext().getResources().getString(R.string.frg_content_none_reply_remind);
            }
            mBottomTxtTip.setText(text);
            // Kept disabled in both branches; only the error path in replyDataNetError enables the
            // tip.
            mBottomTip.setEnabled(false);
        } else {
            mBottomTip.setEnabled(false);
            mBottomTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also pushed to an existing adapter; if none exists yet, the cached value is passed on at
     * creation.
     */
    public void setTxtComment(String txt) {
        mTxtComment.setText(txt);
        mCommentCount = txt;
        if (mAdapter != null) {
            mAdapter.setCommentText(txt);
        }
    }

    public void setTxtForward(String txt) {
        mTxtFoward.setText(txt);
        mForwardCount = txt;
        if (mAdapter != null) {
            mAdapter.setForwardText(txt);
        }
    }


    /**
     * Null or empty text is ignored, so the previous sort label stays.
     */
    public void setTxtAllSort(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            mTxtSort.setText(txt);
        }
    }

    /**
     * A null list returns before any state changes, leaving the refresh indicator running; an
     * existing adapter is not handed the new list, only the divide position.
     */
    public void replyDataSucceed(ArrayList<PostReplyPoint> list, int dividePosition, PostReplyList postReplyList, boolean isRefresh) {
        if (list == null) {
            return;
        }
        mList = list;
        mPostReplyList = postReplyList;
        mDividePosition = dividePosition;
        if (mAdapter == null) {
            mAdapter = createAdapter();
            mAdapter.init(mContext, list, dividePosition, postReplyList, mCommentCount, mForwardCount);
            mAdapter.setOnViewClickListener(mOnItemViewClickListener);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDividePosition(dividePosition);
            mAdapter.notifyDataSetChanged();
        }
        if (isRefresh) {
            mPtrLayout.refreshComplete();
        }
        // Load-more stays on while the response carries a non-empty re list; otherwise a non-empty
        // list shows the getMe message as the end marker, and an empty one disables load-more.
        if (postReplyList != null && postReplyList.getRe() != null && postReplyList.getRe().size() != 0) {
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            if (postReplyList != null && list.size() > 0) {
                mPtrLayout.showNoMoreData(postReplyList.getMe());
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }
        }
        changeBottomTip();
    }

    /**
     * A failed refresh stops the refresh indicator; a failed load-more re-enables loading so the
     * user can retry.
     */
    public void replyDataNetError(boolean isRefresh) {
        if (isRefresh) {
            mPtrLayout.refreshComplete();
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }

        // For a load-more failure with rows already shown, the list stays and the error goes to
        // the footer; otherwise the list is hidden and the tip becomes an enabled retry prompt.
        if (!isRefresh && mAdapter != null && !mAdapter.isEmpty()) {
            mBottomTip.setEnabled(false);
            mBottomTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mPtrLayout.showLoadMoreError("评论获取失败，点击重试");
        } else {
            mBottomTxtTip.setText("评论获取失败，点击重试");
            mBottomTxtTip.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mBottomTip.setVisibility(View.VISIBLE);
            mBottomTip.setEnabled(true);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates the empty state after the list has been changed outside replyDataSucceed.
     */
    public void notifyReplyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        changeBottomTip();
    }


    public void setOnViewClickListener(ItemCommentViewHolder.OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    public void onSetSortText(View v, String sort) {
        setTxtAllSort(sort);
        if (mAdapter != null) {
            mAdapter.onSetSortText(v, sort);
        }
    }

    /**
     * up true shows the guba_reply_arrow_down drawable and false the up drawable; the same flag is
     * then forwarded to the adapter with the view.
     */
    public void onSetSortArrow(View v, boolean up) {
        if (up) {
            mImgSortArrow.setImageResource(R.drawable.guba_reply_arrow_down);
        } else {
            mImgSortArrow.setImageResource(R.drawable.guba_reply_arrow_up);
        }
        if (mAdapter != null) {
            mAdapter.onSetSortArrow(v, up);
        }
    }

    /**
     * Clears all padding on the reply title layout; a null layout is skipped.
     */
    public void setNoPadding() {
        if (mReplyLayout != null) {
            mReplyLayout.setPadding(0, 0, 0, 0);
        }
    }
}
