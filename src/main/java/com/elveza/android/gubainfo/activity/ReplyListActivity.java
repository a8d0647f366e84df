/*
 * Shows the reply list for one post: pull-to-refresh loads page 1, scrolling down loads the next
 * page of PAGECOUNT replies, and a reply written in ReplyDialogActivity is shown locally without a
 * reload. sendReplyList queues the request, httpCompleted parses the response and hands it to
 * mHandlerReplyData, and that handler rebuilds or extends mList and updates the adapter and footer
 * on the main looper. On a refresh the list holds the response's point_re entries first and its re
 * entries after them, and mDividePosition marks where the two blocks meet. mPageChangeFlag and
 * mPageId are shared by the request and result paths and must stay matched.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter.CommentClickListener;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.req.ReqMainPostReplyList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.android.util.LogUtils.Logger3;

import java.util.ArrayList;

public class ReplyListActivity extends HttpListenerActivity {

    public static final String TAG_COMBIEID = "bundle_combieid";
    public static final String TAG_TYPE = "bundle_type";
    public static final String TAG_USERID = "userID";
    private static final String TAG = "ReplyListActivity";

    String            mId;
    int               mType;
    GListView         mListView;
    ErrorLayout       mViewError;


    private int mSort = -1;// 排序方式
    private String mUid;

    PostReplyListAdapter mAdapter;
    ArrayList<PostReplyPoint> mList;
    private GTitleBar mTitleBar;

    /**
     * Read again when the result arrives, so a refresh or load-more started before the previous
     * response lands changes how that response is merged.
     */
    int mPageChangeFlag = 0;// 翻页控制变量，1为上滑（下一页），0为下拉刷新
    private int mPageId = 1;// 页码
    private final int PAGECOUNT = 20;

    /**
     * Count of point_re entries at the head of mList; ordinary replies start at this index. Set
     * only on a refresh, so later pages keep it.
     */
    int mDividePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before the views are built so mId, mType and mUid are ready when
        // iniList starts loading.
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_gubainfo_reply_list);
        initView();
        mListView.iniList();
    }

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_replylist_titlebar));
        mTitleBar.setActivity(this);

        mListView = (GListView) findViewById(R.id.listview);
        // Both gestures reuse sendReplyList and differ only in the page and flag they set first.
        mListView.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onGetDown() {
                getDown();
            }
        });
        mListView.setBottomEnable(false);
        mListView.setAdapter(null);

        mViewError = (ErrorLayout) findViewById(R.id.view_error);
        // The retry button reruns the list's first load, which leads back to refresh().
        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.iniList();
            }
        });
    }

    /**
     * 下拉刷新
     */
    final void refresh() {
        // The error view is hidden up front; the result handler shows it again if the list is
        // still empty.
        mViewError.setVisibility(View.GONE);
        mPageChangeFlag = 0;
        mPageId = 1;
        sendReplyList();
    }

    /**
     * 上滑加载下一页
     */
    final void getDown() {
        mPageChangeFlag = 1;
        // The page number is advanced before the request is sent. Both failure paths step it back,
        // so the next load-more asks for the same page again.
        mPageId++;
        sendReplyList();
    }

    /**
     *  获取  intent传值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mId = intent.getStringExtra(TAG_COMBIEID);// 主题id
            mType = intent.getIntExtra(TAG_TYPE, 0);// t_type
            mUid = intent.getStringExtra(TAG_USERID);

        }
    }

    /**
     * 请求回复列表
     */
    protected void sendReplyList() {
        // Without a user id the five-argument request is used; with one, the six-argument overload
        // is used and its requestType is set to 1042.
        if (TextUtils.isEmpty(mUid)) {
            addRequest(ReqMainPostReplyList.createRequest(mId, mType, mSort, PAGECOUNT, mPageId));

        } else {
            RequestFailure r = ReqMainPostReplyList.createRequest(mId, mType, mSort, PAGECOUNT, mPageId,
                    mUid);
            r.requestType = 1042;
            addRequest(r);
        }

    }

    @Override
    public void httpCompleted(ResponseHandler data) {
        // Responses of any other ResponseHandler type are dropped without reaching the handler.
        if (null == data || !(data instanceof NetworkResponse))
            return;
        NetworkResponse cr = (NetworkResponse) data;
        String content = cr.content;
        Logger3.debug(TAG, "content=" + content);
        short id = cr.requestId;
        PostReplyList list = PostReplyList.parseData(content);
        // Parsing runs here, but all list and view changes run on the main-looper handler,
        // whatever thread calls httpCompleted.
        Message msg=new Message();
        msg.obj=list;
        msg.what=id;
        mHandlerReplyData.sendMessage(msg);

    }

    private Handler mHandlerReplyData = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PostReplyList mainReplyList=(PostReplyList)msg.obj;
            // A null parse counts as failure: a load-more rolls its page back, and an empty list
            // shows the data-error message.
            if (mainReplyList== null) {
                if (mPageChangeFlag == 1) {
                    mPageId--;
                }
                if (isListEmpty()&&mViewError!=null) {
                    mViewError.showNoData(getString(R.string.ac_follow_to_follow_data_error),"");
                }
                return;
            }
            // mList is created on the first successful response, so isListEmpty treats null as
            // empty.
            if (null == mList) {
                mList = new ArrayList<PostReplyPoint>();
            }
            // Example: a refresh returning 3 point_re and 20 re entries gives mList 23 items with
            // mDividePosition 3. A later page of 20 re entries only appends, giving 43 items while
            // the divider stays at 3.
            if (mPageChangeFlag == 0) {// 下拉刷新
                mList.clear();
                if (mainReplyList.getPoint_re() != null) {
                    mDividePosition = mainReplyList.getPoint_re().size();
                    mList.addAll(mainReplyList.getPoint_re());
                }else{
                    mDividePosition=0;
                }
            }
            if (mainReplyList.getRe() != null) {
                mList.addAll(mainReplyList.getRe());
            }

            // The adapter is built once, on the first success, with the current divider, listener,
            // type and id. Later results only update the divider and call notifyDataSetChanged.
            if (null == mAdapter) {
                mAdapter = new PostReplyListAdapter(ReplyListActivity.this, mList,mDividePosition, null);
                mAdapter.setDividePosition(mDividePosition);
                mAdapter.setOnCommentClickListener(commentClickListener);
                mAdapter.setType(mType);
                mAdapter.setId(mId);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setDividePosition(mDividePosition);
                mAdapter.notifyDataSetChanged();
            }

            mListView.onRefreshComplete(null, mPageChangeFlag);
            // The footer is reset first and set again only when this page's re is null or empty,
            // which is taken to mean the last page was reached.
            mListView.setNoMoreDataView(false,null);
            if ((mainReplyList.getRe() == null)|| mainReplyList.getRe().size() == 0) {
                // 数据全部加载完
                if(mList.size() > 0){
                    mListView.setNoMoreDataView(true,mainReplyList.getMe());
                }else{
                    mListView.setNoMoreDataView(true,null);
                }
            }
            // The empty state shows the response's getMe() text, not the generic error string.
            if (isListEmpty() && mViewError != null) {
                // 没有数据，显示空数据提示
                mViewError.showNoData(mainReplyList.getMe(),"");
            }
        }
    };

    @Override
    public void exception(Exception e, HttpHandler error) {
        super.exception(e, error);

        // The recovery is posted to the same main-looper handler, so it runs on the main thread
        // and queues in order with results.
        mHandlerReplyData.post(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete(null, mPageChangeFlag);

                if (mPageChangeFlag == 1) {
                    mPageId--;
                }
                if (isListEmpty()) {
                    if (mViewError != null)
                        mViewError.showNetError();
                }
            }
        });


    }

    final boolean isListEmpty() {
        return mList == null || mList.isEmpty();
    }

    /**
     * Types 0 and 1 build the hint from the PostReplyPoint stored in the view's ll_source tag and
     * stop without opening the dialog if no tag is set. Any other type opens the dialog with an
     * empty hint.
     */
    protected CommentClickListener commentClickListener = new CommentClickListener() {

        @Override
        public void onClick(View view, int type, int position, String bid, String hid, DraftsData draftsData) {
            String hintText="";
            if(type == 0 || type == 1){
                PostReplyPoint item = (PostReplyPoint) view.getTag(R.id.ll_source);
                if (item == null) {
                    return;
                }
                if(type == 0){
                    hintText = getString(R.string.gubainfo_comment_tv_comment) +
                            item.getNameFormat()+
                            getString(R.string.ac_replylist_hint_ending);
                }else if(type == 1){
                    hintText = getString(R.string.gubainfo_comment_tv_comment)+
                            item.getSourceReplyNameFormat()+
                            getString(R.string.ac_replylist_hint_ending);
                }

            }
            Intent intent = new Intent(ReplyListActivity.this, ReplyDialogActivity.class);
            intent.putExtra("intent_id", mId); // id
            intent.putExtra("intent_t_type", mType);
            intent.putExtra("intent_hid", hid);
            intent.putExtra("intent_draftsdata", draftsData);
            intent.putExtra("intent_hint_text", hintText);
            // Request code 100 is the one onActivityResult checks before adding the returned
            // reply.
            startActivityForResult(intent, 100);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                addFackData(data);
            }
        }
    }

    /**
     * Adds the reply returned as REPLY_DATA to mList. With mSort -1 it is appended only while the
     * ordinary block holds fewer than PAGECOUNT items: for example 3 point_re and 15 re gives 18 −
     * 3 = 15 < 20. With mSort 1 it goes in at mDividePosition, first after the point_re block. In
     * any other case it is not shown.
     */
    private void addFackData(Intent data) {
        if (null != mList && null != mAdapter && null != data) {
            PostReplyPoint repDetail = (PostReplyPoint) data.getSerializableExtra("REPLY_DATA");
            if(repDetail != null){
            if (mSort == -1 && mList.size()-mDividePosition < PAGECOUNT) {// 按时间排序且普通回复未满一页
                mList.add(repDetail);
                mAdapter.notifyDataSetChanged();
            }else if (mSort == 1) {//  按热帖排序
                mList.add(mDividePosition,repDetail);
                mAdapter.notifyDataSetChanged();
            }
            }
        }
    }

}
