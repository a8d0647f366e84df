/*
 * Shows a post's reply list: it first displays the copy cached by GubaSessionManager, then
 * requests fresh pages through the subclass's getRequest and handles the answers in onEvent.
 * Lifecycle order matters: onCreateView builds the holder and session manager, onViewCreated wires
 * listeners, onActivityCreated loads data, and onDestroyView closes the session. A refresh
 * (mPageChangeFlag 0) replaces the list with pinned replies followed by regular ones, while
 * loading more (flag 1) appends regular replies. Short lists trigger up to five automatic extra
 * pages. Host code drives refresh, counts and posted replies through invoke.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.ui.SortPopWindowForReply;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.event.PortfolioUpdateEvent;
import com.elveza.service.guba.api.GubaAction;
import com.elveza.service.guba.api.GubaCallback;
import com.elveza.service.guba.route.ActionKeys;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class AbsPostReplyListFragment<V extends AbsPostReplyListViewHolder> extends ParentFragment implements GubaCallback {
    /**
     * Uses the runtime subclass name, so each subclass derives its own cache key text.
     */
    private final String KEY_HEAD = this.getClass().getSimpleName();
    private final String KEY_REPLY_LIST = KEY_HEAD + "_replylist";
    /**
     * 最多自动获取数据的次数
     */
    private static final int MAX_AUTO_GET_DOWN_COUNT = 5;
    /**
     * Automatic next-page fetches since the last refresh; doRefresh resets it to 0.
     */
    private int mAutoGetDownCount = 0;
    private int mPageChangeFlag = 0;//是否翻页标记
    private int mPageId = 1;//第一页
    private final int PAGECOUNT = 20;//每页回复个数
    private View mRoot;
    /**
     * 管理回复列表显示的视图holder
     */
    protected V mPostReplyListViewHolder;
    /** 回复列表数据 **/
    protected PostReplyList mPostReplyList;

    /** 帖子回复显示时的排序规则 **/
    protected int mSort = 1;
    private ArrayList<PostReplyPoint> mList = new ArrayList<>();
    /** 加精回复的数量，即mList中前多少条数据属于加精数据 **/
    private int mDividePosition;
    /**
     * Set by the host through invoke with ActionKeys.startPage and told when a refresh starts and
     * when its first page returns.
     */
    private GubaCallback mRefreshListenerCommon;
    /**
     * Id of the newest request; onEvent ignores responses whose status differs, so a stale page's
     * answer is dropped.
     */
    private int mRequestId;
    private GubaSessionManager sessionManager;


    protected abstract V createPostReplyListView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated. It is
        // detached from any previous parent first, since Android refuses to add a view that
        // already has one.
        if (mRoot == null) {
            mPostReplyListViewHolder = createPostReplyListView(inflater, container);
            mRoot = mPostReplyListViewHolder.getRootView();
        }
        ViewGroup p = (ViewGroup) mRoot.getParent();
        if (p != null) {
            p.removeView(mRoot);
        }
        sessionManager = new GubaSessionManager(mActivity);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewHolder();
    }

    /**
     * 调用时机：在onViewCreated中，onActivityCreated之前
     */
    protected void initViewHolder() {
        mPostReplyListViewHolder.setOnLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });
        mPostReplyListViewHolder.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPop(v, true);
            }
        });
        mPostReplyListViewHolder.setOnViewClickListener(new ItemCommentViewHolder.OnItemViewClickListener() {
            @Override
            public void onClick(ItemCommentViewHolder.ViewClickType type, View v, int position) {
                onItemViewClicked(type, v, position);
            }
        });
        mPostReplyListViewHolder.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
    }

    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType type, View v, int position) {
        boolean handle = true;
        switch (type) {
            case LL_SORT:
                handle = true;
                showSortPop(v, false);
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    /**
     * Cached data is shown at once, and a refresh follows either way. If handerReplyList starts an
     * automatic page fetch here, doRefresh then overwrites mRequestId and resets to page 1, so
     * only the page 1 answer is handled.
     */
    private void loadData() {
        mPostReplyList = sessionManager.select(getKey(KEY_REPLY_LIST), PostReplyList.class);
        if (mPostReplyList != null && mPostReplyList.getRe() != null) {
            if (mPostReplyList.getPoint_re() != null) {
                mDividePosition = mPostReplyList.getPoint_re().size();
                mList.addAll(mPostReplyList.getPoint_re());
            } else {
                mDividePosition = 0;
            }
            mList.addAll(mPostReplyList.getRe());
            handerReplyList();

            //有数据的情况下也后面需要刷新数据
            doRefresh();

        } else {
            doRefresh();
        }
    }

    /**
     * The cache key for select and insert comes from this method, which subclasses supply.
     */
    protected String getKey(String replylist) {
        return null;
    }

    public void refresh() {
        mPostReplyListViewHolder.resetSelection();
        doRefresh();
    }

    /**
     * 刷新
     */
    private void doRefresh() {
        // A refresh restarts paging at page 1 and clears the automatic fetch counter before
        // sending the request.
        mAutoGetDownCount = 0;
        mPageId = 1;
        mPageChangeFlag = 0;
        sendCommentList();
        postOnRefresh();
        if (mRefreshListenerCommon != null) {
            mRefreshListenerCommon.invoke(ActionKeys.voidActionB, void.class.cast(null));
        }
        mPostReplyListViewHolder.doRefreshViewUpdate();
    }

    private void doGetDown() {
        // Paging forward is optimistic: netError moves mPageId back on failure, so after page 3
        // fails the next load-more asks for page 3 again.
        mPageId++;
        mPageChangeFlag = 1;
        sendCommentList();
    }

    private void sendCommentList() {
        mRequestId = getRequest(mPageId, PAGECOUNT);
    }

    private void changeSort(int targetSort, boolean showDialog) {
        // Choosing the sort already in effect does nothing; a new sort reloads from page 1.
        if (mSort != targetSort) {
            mPostReplyListViewHolder.setSelectionForSort(showDialog);
            mSort = targetSort;
            doRefresh();

        }
    }

    protected abstract int getRequest(int pageId, int pageCount);

    @Override
    public void onEvent(GubaRequest request) {
        // For the matching request, a true cancelled field is treated as success and resultCode as
        // the data size handed to postCountEvent.
        if (request.status == mRequestId) {
            int dataSize = request.resultCode;
            boolean isSucess = request.cancelled;
            // Runs before the success check, so the host hears the refresh finish whether the
            // request failed or not.
            mainCompleted();
            if (isSucess) {
                String json = (String) request.data;

                mPostReplyList = PostReplyList.parseData(json);

                completedReply(mPostReplyList);

                handerReplyList();

                postCountEvent(dataSize);

            } else {
                netError();
            }

        }
    }

    protected void netError() {
        // Page 1 is never decremented; the holder is told whether the failure came from a refresh
        // or a load-more.
        if (mPageId > 1) {
            mPageId--;
        }
        mPostReplyListViewHolder.replyDataNetError(mPageChangeFlag == 0);
    }

    protected void mainCompleted() {
        if (mRefreshListenerCommon != null && mPageChangeFlag == 0) {
            postRefreshCompleted();
            mRefreshListenerCommon.invoke(ActionKeys.voidActionC, void.class.cast(null));
        }
    }

    protected void completedReply(PostReplyList postReplyList) {
        if (mPageChangeFlag == 0) {
            mList.clear();

            // Only a first page that contains pinned replies is written to the cache (with the
            // value 7), and its pinned count becomes the divider position.
            if (postReplyList.getPoint_re() != null && mPageChangeFlag == 0) {
                sessionManager.insert(getKey(KEY_REPLY_LIST), postReplyList, 7);
                mDividePosition = postReplyList.getPoint_re().size();
                mList.addAll(postReplyList.getPoint_re());
            } else {
                mDividePosition = 0;
            }

            if (postReplyList.getRe() != null) {
                mList.addAll(postReplyList.getRe());
            }
        } else {
            if (postReplyList.getRe() != null) {
                mList.addAll(postReplyList.getRe());
            }
        }
    }

    protected void handerReplyList() {
        mPostReplyListViewHolder.replyDataSucceed(mList, mDividePosition, mPostReplyList, mPageChangeFlag == 0);

        //自动连续拉取5页
        if (mPostReplyList != null && mPostReplyList.getRe() != null &&
                (mPostReplyList.getRe().size() > 0) && mList.size() < PAGECOUNT && mAutoGetDownCount < MAX_AUTO_GET_DOWN_COUNT) {
            mAutoGetDownCount++;
            doGetDown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addFakeData(data);
    }

    public boolean addFakeData(Intent data) {
        boolean isSucess = false;
        if (data != null && canAddFakeData()) {
            PostReplyPoint post = (PostReplyPoint) data.getSerializableExtra("REPLY_DATA");
            if (post != null) {
                // Under oldest first (-1), a newly posted reply is appended only when fewer than
                // 20 regular replies are loaded. Under newest first (1), it goes right after the
                // pinned block, at index 3 when there are 3 pinned replies. For any other sort it
                // is not inserted, though the views are still updated and true returned.
                if (mSort == -1 && (mList.size() - mDividePosition) < PAGECOUNT) {//最早
                    mList.add(post);
                } else if (mSort == 1) {//最新
                    mList.add(mDividePosition, post);
                }
                // With no response data yet, an empty list object is created and a full data pass
                // is run; otherwise a plain data-changed notice is enough.
                if (mPostReplyList == null) {
                    mPostReplyList = new PostReplyList();
                    mPostReplyListViewHolder.replyDataSucceed(mList, mDividePosition, mPostReplyList, mPageChangeFlag == 0);
                } else {
                    mPostReplyListViewHolder.notifyReplyDataSetChanged();
                }
                postOnFakeAdd();
                isSucess = true;
            }
        }
        return isSucess;
    }

    /**
     * 是否允许添加假数据
     */
    protected boolean canAddFakeData() {
        return true;
    }

    public void setCountData(String commentCount, String forwardCount) {
        setCommentCount(commentCount);
        setForwardCount(forwardCount);
    }

    public void setCommentCount(String commentCount) {
        if (mPostReplyListViewHolder != null) {
            mPostReplyListViewHolder.setTxtComment(commentCount);
        }
    }

    public void setForwardCount(String forwardCount) {
        if (mPostReplyListViewHolder != null) {
            mPostReplyListViewHolder.setTxtForward(forwardCount);
        }
    }

    protected void postCountEvent(int dataSize) {
    }

    protected void postOnRefresh() {
        PortfolioUpdateEvent event = new PortfolioUpdateEvent(2);
        EventBus.getDefault().post(event);
    }

    protected void postRefreshCompleted() {
        PortfolioUpdateEvent event = new PortfolioUpdateEvent(3);
        EventBus.getDefault().post(event);
    }

    protected void postOnFakeAdd() {
    }

    /**
     * Dispatches host requests by action key: startPage stores the listener, voidActionA
     * refreshes, pairAction sets the counts, fragmentProvider returns this fragment, and
     * intentCheck returns whether a posted reply was added. Other keys return null.
     */
    @Override
    public <I, O> O invoke(GubaAction<I, O> action, I input) {
        if (action == ActionKeys.startPage) {
            mRefreshListenerCommon = ActionKeys.startPage.castInput(input);
        } else if (action == ActionKeys.checkBoolean) {
            return null;
        } else if (action == ActionKeys.voidActionA) {
            refresh();
        } else if (action == ActionKeys.integerAction) {
            return null;
        } else if (action == ActionKeys.fragmentProvider) {
            return action.castOutput(this);
        } else if (action == ActionKeys.stringAction) {
            return null;
        } else if (action == ActionKeys.pairAction) {
            ActionKeys.StringPair pair = ActionKeys.pairAction.castInput(input);
            setCountData(pair.key, pair.value);
        } else if (action == ActionKeys.intentCheck) {
            return action.castOutput(addFakeData(ActionKeys.intentCheck.castInput(input)));
        }
        return null;
    }

    /**
     * The sort arrow points up while the popup is open and back down when it closes, whichever way
     * it closes.
     */
    private void showSortPop(final View v, final boolean showDialog) {

        final SortPopWindowForReply sortPop = new SortPopWindowForReply(getActivity());
        sortPop.setReplyOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sortPop.dismiss();
                // The row label changes before changeSort, which can trigger a refresh.
                mPostReplyListViewHolder.onSetSortText(v, "最早");
                changeSort(-1, showDialog);//-1表示最早
            }
        });
        sortPop.setPostOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sortPop.dismiss();
                mPostReplyListViewHolder.onSetSortText(v, "最新");
                changeSort(1, showDialog);//1表示最新
            }
        });
        sortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPostReplyListViewHolder.onSetSortArrow(v, true);
            }
        });

        mPostReplyListViewHolder.onSetSortArrow(v, false);
        // The second argument is true unless the current sort is oldest first (-1).
        sortPop.show(v, mSort != -1);
    }
}
