/*
 * Loads a paged list of replies for one news item into a PostReplyListAdapter and reports each
 * load to a ListDataListener. doRefresh, doGetDown and doSort build a request from the current
 * sort and page number, tag it as a first or next page, and send it through NetManager, which
 * calls back completed or exception. Responses are applied on the UI thread: a first page replaces
 * the list with the point replies followed by the ordinary replies, and a later page appends. init
 * must run before setNewsId or setGubaType, because both use the adapter. showReplyDialog and
 * onActivityResult share request code 100 so that a reply posted in the dialog is inserted
 * locally.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.elveza.android.constant.GubaArticleReply;
import com.elveza.android.constant.ListDataListener;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.req.ReqMainPostReplyList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.net.NetworkConfig;

import java.util.ArrayList;

public class NewsReplyListManager implements GubaArticleReply, HttpListener {
    /**
     * Page number sent with each request; it starts at 1, doGetDown raises it, and exception
     * lowers it again when a later page fails.
     */
    private int mPageId = 1;
    PostReplyListAdapter mAdapter;
    Activity mActivity;
    ListDataListener mDataResponseListener;
    /**
     * Sort order sent to the server; addFakeData handles only 1 and -1 when it inserts a new
     * reply.
     */
    private int sort = 1;
    private NetManager emNetManager;
    /**
     * Kind of the most recent request; completed drops any response with a different id, so a
     * next-page response that arrives after a refresh was sent is ignored.
     */
    private short mCurrentReqId;

    private final short FIRST_PAGE_REQ = 701;
    private final short NEXT_PAGE_REQ = 702;

    /**
     * Number of point replies at the head of mPostReplyPointList; ordinary replies start at this
     * index. For example, 3 point replies and 20 replies give a list of 23 with divide position 3.
     */
    int mDividePosition;

    ArrayList<PostReplyPoint> mPostReplyPointList = new ArrayList<PostReplyPoint>();
    private String mNewsId;
    private String mNewsType;

    @Override
    public void init(Activity activity, ListDataListener listDataListener) {
        this.mActivity = activity;
        this.mDataResponseListener = listDataListener;
        // mDividePosition still holds its default 0 here unless it was set earlier; handleResponse
        // passes the real value after each first page.
        this.mAdapter = new PostReplyListAdapter(this.mActivity, mPostReplyPointList, mDividePosition, null);
        mAdapter.setOnCommentClickListener(commentClickListener);
        mAdapter.setNewsId(mNewsId);
        mAdapter.setNewsType(mNewsType);
    }

    @Override
    public void doRefresh() {
        mPageId = 1;
        sendListRequest(true);
    }

    @Override
    public void doGetDown() {
        mPageId += 1;
        sendListRequest(false);
    }

    @Override
    public void setNewsId(String ID) {
        this.mNewsId = ID;
        mAdapter.setNewsId(this.mNewsId);
    }

    @Override
    public void setGubaType(String gubatype) {
        this.mNewsType = gubatype;
        mAdapter.setNewsType(this.mNewsType);
    }

    private void sendListRequest(boolean isFirstPage) {
        // Page size is fixed at 20, the same limit that addFakeData checks.
        RequestFailure request = ReqMainPostReplyList.createRequest(mNewsId, mNewsType, sort, 20, mPageId);
        if (isFirstPage) {
            request.requestType = FIRST_PAGE_REQ;
            // Recording the id here lets completed discard responses to an older request.
            mCurrentReqId = FIRST_PAGE_REQ;
        } else {
            request.requestType = NEXT_PAGE_REQ;
            mCurrentReqId = NEXT_PAGE_REQ;
        }
        addRequest(request);
    }

    /**
     * Registers with NetManager on first use, so a request made after destroy registers again.
     * When neither Wi-Fi nor mobile data is available, nothing is sent and exception reports the
     * failure at once.
     */
    public void addRequest(Request2 request) {
        if (emNetManager == null) {
            emNetManager = NetManager.getInstance();
            emNetManager.register(this);
        }
        if (!NetworkConfig.isWifiAvailable && !NetworkConfig.isMobileAvailable) {
            exception(null, null);
        } else {
            emNetManager.sendRequest(request, false, this);
        }
    }


    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void doSort(int sortType) {
        this.sort = sortType;
        // Clearing first keeps the old order off screen while the re-sorted first page loads.
        mPostReplyPointList.clear();
        mAdapter.notifyDataSetChanged();
        doRefresh();
    }

    @Override
    public void destroy() {
        if (emNetManager != null) {
            emNetManager.unregister(this);
            // Nulling the field makes the next addRequest register again.
            emNetManager = null;
        }
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Accepts every response; completed filters by request id.
        return true;
    }

    @Override
    public void completed(ResponseHandler response) {
        if (response == null || !(response instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse coreResp = (NetworkResponse) response;
        if (mCurrentReqId != coreResp.requestId) {
            return;
        }
        switch (coreResp.requestId) {
            case FIRST_PAGE_REQ:
            case NEXT_PAGE_REQ:
                PostReplyList postReplyList = PostReplyList.parseData(coreResp.content);
                handleResponse(postReplyList, coreResp.requestId == FIRST_PAGE_REQ);
                break;
        }
    }

    @Override
    public int getListSize() {
        // Counts ordinary replies only, leaving out the point replies at the head.
        return mPostReplyPointList.size() - mDividePosition;
    }

    private void handleResponse(final PostReplyList postReplyList, final boolean isFirstPageResp) {
        if (mActivity == null)
            return;
        // Posted to the UI thread so that the list and the adapter change on the thread that draws
        // them.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isFirstPageResp) {
                        mPostReplyPointList.clear();
                        if (postReplyList.getPoint_re() != null) {
                            mDividePosition = postReplyList.getPoint_re().size();
                            mPostReplyPointList.addAll(postReplyList.getPoint_re());
                        } else {
                            mDividePosition = 0;
                        }
                        if (postReplyList.getRe() != null) {
                            mPostReplyPointList.addAll(postReplyList.getRe());
                        }
                        mAdapter.setDividePosition(mDividePosition);
                        mAdapter.notifyDataSetChanged();

                        // Passes the ordinary reply count and the server's total; Integer.parseInt
                        // throws on a null or non-numeric count, and the catch reports that as a
                        // failed load.
                        if (mDataResponseListener != null)
                            mDataResponseListener.onFirstPageLoaded(mPostReplyPointList.size() - mDividePosition, Integer.parseInt(postReplyList.getCount()));
                    } else {
                        // A later page with no re list leaves the list unchanged and does not
                        // notify the listener.
                        if (postReplyList.getRe() != null) {
                            mPostReplyPointList.addAll(postReplyList.getRe());
                            mAdapter.setDividePosition(mDividePosition);
                            mAdapter.notifyDataSetChanged();
                            mDataResponseListener.onNextPageLoaded(postReplyList.getRe().size(), Integer.parseInt(postReplyList.getCount()));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the response, including a null postReplyList,
                    // is reported as a failed load of the same page kind.
                    e.printStackTrace();
                    if (mDataResponseListener != null) {
                        mDataResponseListener.onLoadFailed(isFirstPageResp);
                    }
                }
            }
        });
    }

    @Override
    public void exception(Exception ex, HttpHandler error) {
        if (mDataResponseListener != null) {
            // A failure while on page 1 is reported as a first-page failure. Stepping the page
            // back means a retry asks for the same page, and the page never drops below 1.
            mDataResponseListener.onLoadFailed(mPageId == 1);
            if (mPageId > 1)
                mPageId--;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 100 is the request code that showReplyDialog uses.
            case 100:
                if (resultCode == Activity.RESULT_OK)
                    addFakeData(data);
                break;
        }
    }

    /**
     * Inserts the reply that ReplyDialogActivity returns under "REPLY_DATA" without reloading.
     * With sort 1 it goes at mDividePosition, first after the point replies. With sort -1 it is
     * appended only while fewer than 20 ordinary replies are shown: 12 shown adds it, 20 shown
     * does not. Any other sort adds nothing, but onReplyAdded still fires.
     */
    private void addFakeData(Intent data) {
        if (mPostReplyPointList != null && mAdapter != null && data != null) {
            PostReplyPoint mpostInfo = (PostReplyPoint) data.getSerializableExtra("REPLY_DATA");
            if (null != mpostInfo) {
                if (sort == -1) {
                    if ((mPostReplyPointList.size() - mDividePosition) < 20) {
                        mPostReplyPointList.add(mpostInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (sort == 1) {
                    mPostReplyPointList.add(mDividePosition, mpostInfo);
                    mAdapter.notifyDataSetChanged();
                }
                if (mDataResponseListener != null) {
                    mDataResponseListener.onReplyAdded();
                }
            }
        }
    }

    /**
     * Every comment click in the adapter opens the reply dialog; position, content and draft data
     * are not used.
     */
    private PostReplyListAdapter.CommentClickListener commentClickListener = new PostReplyListAdapter.CommentClickListener() {
        @Override
        public void onClick(View v, int position, int action, String bbsContent, String lyid, DraftsData data) {
            showReplyDialog(mActivity, v, action, lyid);
        }
    };

    /**
     * For action 0 or 1 with a view, reads the PostReplyPoint tagged on the view to build the
     * hint: action 1 names the source replier and action 0 names the item's author. A missing tag
     * cancels the dialog. Other actions, or a null view, open it with no hint.
     */
    @Override
    public void showReplyDialog(Context context, View view, int action, String lyid) {
        if (mActivity == null)
            return;

        String contentHint = null;
        if (view != null && (action == 0 || action == 1)) {
            PostReplyPoint item = (PostReplyPoint) view.getTag(R.id.ll_source);
            if (item == null) {
                return;
            }
            if (action == 1) {
                contentHint = "评论" + item.getSourceReplyNameFormat() + "的发言";
            } else {
                contentHint = "评论" + item.getNameFormat() + "的发言";
            }
        }

        // mNewsType must be a numeric string; parseInt throws when it is null or not a number.
        int guba_type_id = Integer.parseInt(mNewsType);
        Intent intent = new Intent(mActivity, ReplyDialogActivity.class);
        intent.putExtra("intent_id", mNewsId);
        intent.putExtra("intent_t_type", guba_type_id);
        intent.putExtra("intent_hid", lyid);
        if (!TextUtils.isEmpty(contentHint)) {
            intent.putExtra("intent_hint_text", contentHint);
        }
        // Request code 100 matches the case that onActivityResult handles.
        mActivity.startActivityForResult(intent, 100);

    }
}
