/*
 * Shows the reply list of one post, combining a cached first page with fresh pages requested
 * through GubaApi and delivered back as GubaRequest events. A request is sent from loadData,
 * doRefresh or doGetDown with the current page, sort and look-author settings, and its id is kept
 * so that onEvent only accepts the matching response. Parsed results go through mainCompleted,
 * then completedReply (which rebuilds or extends mList and caches page 1), then handerReplyList
 * (which binds the adapter and decides whether to fetch more). Point replies sit at the front of
 * mList, and mDividePosition marks where they end. A floating tab label follows that boundary
 * while scrolling, and ReplyListEvent messages on the EventBus report refresh start, completion,
 * total count and locally added replies.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter.CommentClickListener;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.event.ReplyListEvent;
import com.elveza.service.guba.api.GubaApi;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * <p>
 * 新建 评论列表fragment  只负者 list的相关
 */
public class PostReplyListFragment extends ParentFragment{
    private PostReplyListAdapter mAdapter;
    private GubaSessionManager sessionManager;

    private View mRoot;
    private GListView mListView;
    private ArrayList<PostReplyPoint> mList;
    private PostReplyList mPostReplyList;
    private RefreshListener mRefreshListener;


    /**
     * Built from the runtime class name, so a subclass gets its own cache key prefix; the post id
     * is appended by getKey.
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_REPLY_LIST = KEY_HEAD + "_replylist";

    public static final String BUNDLE_SORT = "sort";

    //刷新 0, 加载更多 1
    private int mPageChangeFlag = 0;

    //页码
    private int mPageId = 1;
    /**
     * Id of the latest request sent; onEvent drops responses whose id differs, so an older page or
     * sort cannot overwrite a newer one.
     */
    private int mRequestId;
    /**
     * Page size sent with every request; it also sets the short-list threshold in handerReplyList
     * and addFakeData.
     */
    private final int PAGECOUNT = 20;
    String mId;
    String mPostType;

    String hintText;
    /**
     * Number of point replies at the front of mList; 0 means none are shown and the floating tab
     * stays hidden.
     */
    int mDividePosition;

    /**
     * Defaults to -1 when no sort is given; only -1 and 1 keep the point replies from the cache,
     * and addFakeData places new replies only for these two values.
     */
    private int mSort = -1;
    /*只看楼主*/
    private boolean mIsLookAuthor = false;
    private String mUserId;

    /**
     * Holds the freshly parsed response until mainCompleted promotes it to mPostReplyList.
     */
    private PostReplyList mTempPostReplyList;

    /**
     * Tracks which label mTxtTab currently shows, so setText runs only when the label has to
     * change.
     */
    boolean isHotReply = true;
    TextView mTxtTab;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before the view exists, so mId and mSort are ready when
        // loadData builds the cache key and the request. A blank type becomes "0" so the later
        // integer parses succeed.
        Bundle bundle = getArguments();

        if (bundle != null) {
            mId = bundle.getString("mainpostid");
            mPostType = bundle.getString("type");
            if (TextUtils.isEmpty(mPostType)) {
                mPostType = "0";
            }
            mSort = bundle.getInt(BUNDLE_SORT, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation; it is detached from any
        // old parent before being returned again.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.guba_fragment_post_reply_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        // A new session manager is opened each time the view is created and closed in
        // onDestroyView; loadData depends on it being set before onActivityCreated.
        sessionManager = new GubaSessionManager(mActivity);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(sessionManager!=null){
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    private void initView() {
        mListView = (GListView) mRoot.findViewById(R.id.listview);
        // Pull-to-refresh is turned off, but the same listener still receives load-more callbacks
        // through onGetDown.
        mListView.setRefreshValid(false);
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }

            @Override
            public void onGetDown() {
                doGetDown();
            }
        });

        mBottomTip = (RelativeLayout) mRoot.findViewById(R.id.ll_bottom_tip);
        mBottomTxtTip = (TextView) mRoot.findViewById(R.id.txt_bottom_tip);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.pb_tip_progress);
        // The bottom tip acts as a retry button: it disables itself and shows the spinner so a
        // second tap cannot start another request.
        mBottomTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBottomTip.setEnabled(false);
                mBottomTxtTip.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                doRefresh();
            }
        });
        mTxtTab = (TextView)mRoot.findViewById(R.id.txt_reply_tab);

        mListView.setOnScrollListenerOther(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Makes mTxtTab a sticky section header. Its label changes once the first visible
                // row is past the point replies; for example, with mDividePosition 3, row 4 at the
                // top shows the all-comments label. The inline header of the top row is hidden
                // while the floating copy is shown.
                if (mDividePosition <= 0) {
                    mTxtTab.setVisibility(View.GONE);
                }else {
                    if (firstVisibleItem > mDividePosition) {
                        if (isHotReply) {
                            isHotReply = false;
                            mTxtTab.setText("全部评论");
                        }
                    }else {
                        if (!isHotReply) {
                            isHotReply = true;
                            mTxtTab.setText("热门评论");
                        }
                    }

                    View firstView = view.getChildAt(0);
                    if (firstView != null){
                        View v = firstView.findViewById(R.id.txt_tab);
                        if (v != null
                                && v.getVisibility() == View.VISIBLE) {
                            v.setVisibility(View.INVISIBLE);
                            mTxtTab.setVisibility(View.VISIBLE);
                        }
                    }
                    // When the second row carries its own header and its top is closer than the
                    // floating tab's height, the floating tab is hidden so the two headers do not
                    // overlap.
                    View v = view.getChildAt(1);
                    if (v != null) {
                        View v2 = v.findViewById(R.id.txt_tab);
                        if (v2 != null
                                && v2.getVisibility() == View.INVISIBLE) {
                            v2.setVisibility(View.VISIBLE);
                        }
                        int height = mTxtTab.getBottom() - mTxtTab.getTop();
                        if (v2 != null
                                && v2.getVisibility() == View.VISIBLE) {
                            if (v.getTop() < height) {
                                mTxtTab.setVisibility(View.INVISIBLE);
                            }else {
                                mTxtTab.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadData() {
        // A cached page 1 for this post is shown at once if it has replies, and page 1 is then
        // requested again to replace it. Without a cache only the request is sent.
        mPostReplyList = sessionManager.select(getKey(KEY_REPLY_LIST), PostReplyList.class);
        if(mPostReplyList!=null&&mPostReplyList.getRe()!=null){
            if (mList == null) {
                mList = new ArrayList<>();
            } else {
                mList.clear();
            }
            if (mPostReplyList.getPoint_re() != null) {
                // Point replies are restored only for sort -1 or 1; for other sorts the list
                // starts directly with the normal replies.
                if (mSort == -1 || mSort == 1) {
                    mDividePosition = mPostReplyList.getPoint_re().size();
                    mList.addAll(mPostReplyList.getPoint_re());
                }else {
                    mDividePosition = 0;
                }
            }else {
                mDividePosition = 0;
            }

            mList.addAll(mPostReplyList.getRe());
            handerReplyList();
            mPageId = 1;
            mPageChangeFlag = 0;
            sendCommentList();
        }else{
            sendCommentList();
        }
    }

    private String getKey(String key) {
        return key + mId;
    }

    /**
     * 供外部 调用 刷新
     */
    public void refresh() {
        // Closes any pending list indicator first, then shows the spinner in the bottom tip while
        // page 1 reloads. The list view must already exist.
        mListView.onRefreshComplete(null, mPageChangeFlag);
        mBottomTxtTip.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBottomTip.setVisibility(View.VISIBLE);
        doRefresh();
    }

    /**
     * 主动刷新
     */
    final void doRefresh() {
        // Resets to page 1 in replace mode, sends the request, announces the refresh, and hides
        // the list and tab until a response or error shows them again.
        mPageId = 1;
        mPageChangeFlag = 0;
        sendCommentList();
        postOnRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
        if(mListView != null){
            mListView.setVisibility(View.GONE);
        }
        if(mTxtTab != null) {
            mTxtTab.setVisibility(View.GONE);
        }
    }

    /**
     * 主动刷新并加载更多
     */
    final void doGetDown() {
        // Moves to the next page in append mode; netError moves the page back if this request
        // fails.
        mPageId++;
        mPageChangeFlag = 1;
        sendCommentList();
    }

    private void sendReplyList() {
        int postType;
        try {
            // A type that cannot be parsed is sent as 0 instead of stopping the request.
            postType = Integer.parseInt(mPostType);
        } catch (NumberFormatException e) {
            postType = 0;
            e.printStackTrace();
        }
        mRequestId = GubaApi.getInstance().getReplyList(mId, postType, mSort, PAGECOUNT, mPageId).requestId;
    }

    private void sendLookAuthorList() {
        int postType;
        try {
            postType = Integer.parseInt(mPostType);
        } catch (NumberFormatException e) {
            postType = 0;
            e.printStackTrace();
        }
        // Same request as sendReplyList, limited to mUserId, so setUserId must be called before
        // look-author mode is turned on.
        mRequestId = GubaApi.getInstance().getUserReplyList(mId, postType, null, mSort, PAGECOUNT, mPageId, mUserId).requestId;
    }

    private void sendCommentList() {
        if (mIsLookAuthor) {
            sendLookAuthorList();
        } else {
            sendReplyList();
        }
    }

    @Override
    public void onEvent(GubaRequest result) {
        // The event's resultCode selects the handler, its cancelled flag is read as the success
        // flag, and its status is matched against mRequestId. Only codes 27 and 29 are handled
        // here.
        int signal = result.resultCode;
        boolean isSuc = result.cancelled;
        int requestId = result.status;
        switch (signal) {
            case 27:
            case 29:

                if (requestId == mRequestId) {
                    if (isSuc) {
                        String json = (String) result.data;
                        // Parsing, promoting, merging and binding must happen in this order:
                        // completedReply reads mPostReplyList, and handerReplyList reads the
                        // merged mList.
                        mTempPostReplyList = PostReplyList.parseData(json);
                        mainCompleted();
                        completedReply();
                        handerReplyList();
                    } else {
                        netError();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void netError() {
        postRefreshCompleted();

        if (mRefreshListener != null) {
            mRefreshListener.onRefreshCompleted();
        }

        // A failure on page 1 or with nothing shown replaces the list with a tappable retry tip. A
        // later page keeps the list, shows a bottom retry and steps the page back; for example, a
        // failure on page 3 resets mPageId to 2, so the next load-more asks for page 3 again.
        if (mList == null || mList.size() == 0 || mPageId == 1) {
            mBottomTxtTip.setText("评论获取失败，点击重试");
            mBottomTxtTip.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mBottomTip.setVisibility(View.VISIBLE);
            mBottomTip.setEnabled(true);
            mListView.setVisibility(View.GONE);
            if (mTxtTab != null) {
                mTxtTab.setVisibility(View.GONE);
            }
        }else {
            mBottomTip.setEnabled(false);
            mBottomTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.showRetryBottom("评论获取失败，点击重试");
            mPageId--;
            if (mPageId < 1) {
                mPageId = 1;
            }
        }

        mListView.onRefreshComplete(null,mPageChangeFlag);
    }

    @Override
    public void httpCompleted(ResponseHandler httpRunnable) {
    }

    @Override
    public void exception(Exception exception, HttpHandler httpRunnable) {
    }

    /**
     * The listener's completion callback fires only for page 1; the EventBus completion event is
     * posted for every page.
     */
    private synchronized void mainCompleted() {
        mPostReplyList = mTempPostReplyList;
        postRefreshCompleted();

        if (mRefreshListener != null && mPageId == 1) {
            mRefreshListener.onRefreshCompleted();
        }
    }

    private void completedReply() {

        // Replace mode (or no list yet) rebuilds mList. Point replies and the cache write happen
        // only on page 1 with point replies present; otherwise the divide position is 0. Append
        // mode only adds the normal replies.
        if (mList == null || mPageChangeFlag == 0) {
            if (mList == null) {
                mList = new ArrayList<>();
            } else {
                mList.clear();
            }

            if (mPostReplyList.getPoint_re() != null && mPageId == 1) {
                sessionManager.insert(getKey(KEY_REPLY_LIST), mPostReplyList, 7);
                mDividePosition = mPostReplyList.getPoint_re().size();
                mList.addAll(mPostReplyList.getPoint_re());
            } else {
                mDividePosition = 0;
            }

            if (mPostReplyList.getRe() != null) {
                mList.addAll(mPostReplyList.getRe());
            }
        } else {
            if (mPostReplyList.getRe() != null) {
                mList.addAll(mPostReplyList.getRe());
            }
        }
    }

    private void handerReplyList() {
        // The adapter is created and bound only once. A later page 1 sets it again on the list,
        // which rebuilds the rows from the top, while later pages only notify a data change.
        if (mAdapter == null) {
            mAdapter = new PostReplyListAdapter(mActivity, mList,mDividePosition, null);
            mAdapter.setOnCommentClickListener(commentClickListener);
            mAdapter.setId(mId);

            try {
                mAdapter.setType(Integer.parseInt(mPostType));
            } catch (NumberFormatException e) {
                mAdapter.setType(0);
            }
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDividePosition(mDividePosition);
            if(mPageId==1){
                mListView.setAdapter(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }

        postCountEvent();
        mListView.onRefreshComplete(null,mPageChangeFlag);
        mListView.setNoMoreDataView(false,null);
        // A page with no normal replies marks the end of the list, showing the server message if
        // anything is listed and no message if the list is empty.
        if (mPostReplyList == null || mPostReplyList.getRe() == null || mPostReplyList.getRe().size() == 0) {
            if (mPostReplyList != null
                    && mList.size() > 0) {
                mListView.setNoMoreDataView(true, mPostReplyList.getMe());
            } else {
                mListView.setNoMoreDataView(true, null);
            }
        } else {

            //不足一页时继续加载下一页
            if (mList.size() < PAGECOUNT) {
                doGetDown();
            }
        }
        changeBottomTip();
    }

    TextView mBottomTxtTip;
    RelativeLayout mBottomTip;
    ProgressBar mProgressBar;

    private void changeBottomTip(){
        // An empty list shows the server message, or a default string if that message is blank.
        // The tip stays disabled here, so only netError makes it tappable.
        if(mList==null||mList.size()==0){
            mBottomTip.setVisibility(View.VISIBLE);
            mBottomTxtTip.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            if (mTxtTab != null) {
                mTxtTab.setVisibility(View.GONE);
            }

            String info = null;
            if(mPostReplyList!=null){
                info = mPostReplyList.getMe();
            }
            if(TextUtils.isEmpty(info)){
                info = getStrResoure(R.string.frg_content_none_reply_remind);
            }
            mBottomTxtTip.setText(info);
            mBottomTip.setEnabled(false);
        }else{
            mBottomTip.setEnabled(false);
            mBottomTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private CommentClickListener commentClickListener = new CommentClickListener() {

        /**
         * 评论点击事件
         *
         * @param view,item点击事件
         * @param type，0是回复该评论，1是回复被引用的回复
         * @param position,位置
         * @param nickName,名字
         * @param hid,人的id
         */
        @Override
        public void onClick(View view, int type, int position,
                            String nickName, String hid, DraftsData mDraftsData) {
            // The reply comes from the clicked view's tag. Type 0 addresses the reply's author and
            // type 1 the quoted reply's author; any other type keeps the previous hintText.
            PostReplyPoint mData = (PostReplyPoint) view.getTag(R.id.ll_source);
            if (mData != null) {
                if (type == 0) {
                    hintText = getStrResoure(R.string.gubainfo_comment_tv_comment) + mData.getNameFormat() + getStrResoure(R.string.ac_replylist_hint_ending);
                } else if (type == 1) {
                    hintText = getStrResoure(R.string.gubainfo_comment_tv_comment) + mData.getSourceReplyNameFormat() + getStrResoure(R.string.ac_replylist_hint_ending);
                }
                int type_t;
                try {
                    type_t = Integer.parseInt(mPostType);
                } catch (NumberFormatException e) {
                    type_t = 0;
                    e.printStackTrace();
                }
                Intent intent = new Intent(mActivity, ReplyDialogActivity.class);
                intent.putExtra("intent_id", mId);
                intent.putExtra("intent_t_type", type_t);
                intent.putExtra("intent_hid", hid);
                intent.putExtra("intent_draftsdata",
                        mDraftsData);
                intent.putExtra("intent_hint_text", hintText);
                // The result comes back in onActivityResult, which passes any returned reply to
                // addFakeData.
                startActivityForResult(intent, 100);
            }
        };
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked; addFakeData ignores any result without a
        // REPLY_DATA extra.
        addFakeData(data);
    }

    /**
     * 设置用户id
     *
     * @param mUserId
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * 只看楼主
     *
     * @param isLookAuthor
     */
    public void setLookAuthor(boolean isLookAuthor) {
        this.mIsLookAuthor = isLookAuthor;
        refresh();
    }

    /**
     * 改变排列规则
     * @param sort 排序方式
     */
    public void changeSort(int sort){
        this.mSort = sort;
        refresh();
    }

    /**
     * 增添假数据
     *
     * @param data
     * @return
     */
    public boolean addFakeData(Intent data) {
        // Puts a reply the user just posted into the list without reloading. Returns false when
        // there is no list, no adapter or no reply, and true otherwise, even when the sort left
        // the list unchanged.
        if (mList == null || mAdapter == null || data == null)
            return false;
        PostReplyPoint source = (PostReplyPoint) data
                .getSerializableExtra("REPLY_DATA");
        if (source == null) {
            return false;
        } else {

            // For sort -1 the reply is appended only while fewer than a page of normal replies is
            // loaded; for example, 15 rows with 3 point replies gives 12, which is under 20. For
            // sort 1 it is inserted right after the point replies.
            if (mSort == -1 && mList.size() - mDividePosition < PAGECOUNT) {
                mList.add(source);
                mAdapter.notifyDataSetChanged();
                changeBottomTip();
            } else if (mSort == 1) {
                mList.add(mDividePosition,source);
                mAdapter.notifyDataSetChanged();
                changeBottomTip();
            }
            postOnFakeAdd();
        }
        return true;
    }

    /**
     * 发送总数更新事件
     */
    private void postCountEvent(){
        // A count that cannot be parsed is reported as 0, and the event is posted even when no
        // response has been parsed yet.
        int count = 0;
        if(mPostReplyList!=null){
            try {
                count =  Integer.parseInt(mPostReplyList.getCount());
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("allCount",count);
        ReplyListEvent mode = new ReplyListEvent(1);
        mode.setBundle(bundle);
        EventBus.getDefault().post(mode);
    }

    private void postOnRefresh(){
        ReplyListEvent mode = new ReplyListEvent(2);
        EventBus.getDefault().post(mode);
    }
    private void postRefreshCompleted(){
        ReplyListEvent mode = new ReplyListEvent(3);
        EventBus.getDefault().post(mode);
    }

    private void postOnFakeAdd(){
        ReplyListEvent mode = new ReplyListEvent(4);
        EventBus.getDefault().post(mode);
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    /**
     * onRefresh is called when a reload starts. onRefreshCompleted is called after page 1 succeeds
     * and after any failure.
     */
    public interface RefreshListener {
        void onRefreshCompleted();
        void onRefresh();
    }

    static class ReqestToken {
        public final int pageId;
        public final boolean isLookAuthor;
        public final int sort;

        public ReqestToken(boolean isLookAuthor,int sort, int pageId) {
            this.isLookAuthor = isLookAuthor;
            this.sort = sort;
            this.pageId = pageId;
        }
    }

}
