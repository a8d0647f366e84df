/*
 * Parses each answer off the main thread into LikeReply items. On the main thread it adds them,
 * and the GInfoData rows made from them, to two lists and redraws. mPageChangeFlag tells a first
 * page (0), which clears both lists, from a later page, which appends. mLastGetId, the id of the
 * last liked reply, and the last like's time go into the next page's address. After each answer
 * the load-more state is worked out again from the server's count and from whether the page held
 * likes.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.ListPostDataAdapter;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the lists of liked replies (LikeReply, answered as {"rc","me","count","re":[...]}): the
 * first page replaces the list, later pages add to it; more pages are offered while the server
 * counts more likes than the list shows. A tap on a row opens the post the reply answers, on the
 * picture the home of who liked it.
 */
public abstract class LikeReplyBaseListFragment extends ListBaseFragment {

    /**
     * mList and mGInfoDataList are cleared and appended together in the same runnable, so the rows
     * never lag the likes.
     */
    protected final ArrayList<LikeReply> mList = new ArrayList<LikeReply>();
    protected final ArrayList<GInfoData> mGInfoDataList = new ArrayList<GInfoData>();
    private final ListPostDataAdapter mDataAdapter = new ListPostDataAdapter();
    private Rows mAdapter;
    /** The last answer's message, count and whether it held likes (null before any answer). */
    private String mMessage;
    private String mCount;
    private Boolean mLastHadData;

    /** The next page after the reply lastId liked at likeTime; null asks by page number. */
    public abstract String getOnGetDownUrl(int pageSize, int pageFrom, String lastId, String likeTime);

    /** Whose likes the list shows: 1 those the user gave, else those the user got. */
    public abstract int getLikeType();

    @Override
    public String getOnGetDownUrl(int pageSize, int pageFrom, String lastId) {
        // The last shown like's time goes along with lastId so a subclass can ask for the likes
        // after it. It is null while the list is empty.
        String likeTime = mList.isEmpty() ? null : mList.get(mList.size() - 1).getReply_like_time();
        return getOnGetDownUrl(pageSize, pageFrom, lastId, likeTime);
    }

    @Override
    protected void initListView() {
        super.initListView();
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                // A like whose reply is missing opens nothing.
                if (tag instanceof LikeReply && ((LikeReply) tag).getLike_reply() != null) {
                    StartActivityUtils.startGubaContent(mActivity, ((LikeReply) tag).getLike_reply().getSource_post_id(), "0");
                }
            }
        });
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.layout.item_gubainfo_listview);
                if (tag instanceof LikeReply) {
                    StartActivityUtils.startUserHome(mActivity, ((LikeReply) tag).getReply_like_user_id());
                }
            }
        });
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        final JSONObject json;
        try {
            // Content that is not JSON goes to exceptionHandler and ends the handling.
            json = new JSONObject(((NetworkResponse) response).content);
        } catch (Exception e) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }
        // Set before the rc check, so a refusal's "me" reaches getErrorTxtText. A missing "me"
        // sets it to null.
        mMessage = json.optString("me", null);
        if (!"1".equals(json.optString("rc"))) {
            dataErrorHandler.sendEmptyMessage(0);
            return;
        }
        final ArrayList<LikeReply> page = new ArrayList<LikeReply>();
        JSONArray re = json.optJSONArray("re");
        for (int i = 0; re != null && i < re.length(); i++) {
            // Entries that parseData returns null for are skipped rather than failing the whole
            // page.
            LikeReply like = LikeReply.parseData(re.optJSONObject(i));
            if (like != null) {
                page.add(like);
            }
        }
        // The lists are changed on the main thread, where the rows are drawn from them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCount = json.optString("count");
                // An empty page makes lastRequestHasData false, which turns load-more off in show.
                mLastHadData = !page.isEmpty();
                if (mPageChangeFlag == 0) {
                    mList.clear();
                    mGInfoDataList.clear();
                }
                mList.addAll(page);
                mGInfoDataList.addAll(mDataAdapter.changeDataTypeList(page));
                // mLastGetId changes only when the last like has a reply; otherwise the previous
                // id stays.
                if (!mList.isEmpty() && mList.get(mList.size() - 1).getLike_reply() != null) {
                    mLastGetId = mList.get(mList.size() - 1).getLike_reply().getReply_id();
                }
                show();
            }
        });
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private void show() {
        if (mListView == null || getActivity() == null) {
            return;
        }
        // A first page, or the first show, gets a new adapter. A later page only tells the
        // existing adapter that rows were added.
        if (mAdapter == null || mPageChangeFlag == 0) {
            mAdapter = new Rows();
            mListView.setDataAdapter(mAdapter);
        } else {
            mAdapter.changed();
        }
        if (mPageChangeFlag == 0) {
            mPtrLayout.refreshComplete();
        }
        int count = 0;
        try {
            // count is the server's total of likes, and blank or non-numeric text counts as 0.
            // With count "45" and 20 likes shown, more is offered; with 45 shown, it is not.
            count = StringUtil.isNotBlank(mCount) ? Integer.parseInt(mCount.trim()) : 0;
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (lastRequestHasData() && count > mList.size()) {
            if (mPageChangeFlag != 0) {
                // On a later page this ends the pull's loading while load-more stays on.
                mPtrLayout.loadMoreFinish("");
            }
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            mPtrLayout.setLoadMoreEnabled(false);
            mPtrLayout.loadMoreFinish(getString(R.string.gubainfo_list_no_more));
        }
        // The no-data view shows only when canViewErrorShow allows it.
        if (isListEmpty()) {
            if (mViewError != null && canViewErrorShow()) {
                mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
            }
        } else if (mViewError != null) {
            mViewError.setVisibility(View.GONE);
        }
        if (mListener != null) {
            // Status 0 is reported after every answer that is shown.
            mListener.onMoreDataLoadComplete(0);
        }
    }

    /** The rows of the liked replies, drawn by the guba list. */
    private class Rows extends GDataAdapter {
        @Override
        protected GListAdapter createListAdapter(Context context) {
            // Hands the two shared lists to the list adapter that draws the rows.
            return new GListAdapter(context, mGInfoDataList, mList);
        }

        void changed() {
            notifyDataChanged(1);
        }
    }

    @Override
    protected boolean isListEmpty() {
        return mList.isEmpty();
    }

    @Override
    protected boolean lastRequestHasData() {
        return mLastHadData != null && mLastHadData;
    }

    @Override
    public String getErrorTxtText() {
        // Falls back to the base text when the server sent no message.
        return StringUtil.isNotBlank(mMessage) ? mMessage : super.getErrorTxtText();
    }
}
