package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.pullablelist.LoadMoreListener;

/**
 * Base of the guba's paged lists: the list view under a pull-to-refresh layout, a head slot
 * (flListHeadView) and the error view. doRefresh asks for the first page (getOnRefreshUrl), doGetDown
 * for the next one (getOnGetDownUrl when the subclass pages by the last id, else the next page
 * number); the answer reaches httpCompleted. A list that needs a login asks for none while logged
 * out. A failed request (exceptionHandler) or a refused one (dataErrorHandler) ends the loading and
 * shows the error view over an empty list.
 */
public abstract class ListBaseFragment extends ParentFragment implements HttpListener {

    protected final String TAG = getClass().getSimpleName();
    /** The start of the cache keys of this list (its class name). */
    protected final String KEY_HEAD = getClass().getSimpleName();

    protected static final int PAGE_SIZE = 20;

    protected LayoutInflater inflater;
    protected View mRoot;
    protected GListView mListView;
    protected EMPtrLayout mPtrLayout;
    protected ErrorLayout mViewError;
    /** Told each time a page is shown (0) or a request failed (-1). */
    protected LoadMoreListener mListener;

    /** 0 while the first page is asked for or shown, 1 for a later page. */
    protected int mPageChangeFlag = 0;
    /** The page asked for last, from 1. */
    public int mPage = 1;
    /** The id of the last item shown, for the lists that page by it. */
    protected String mLastGetId;
    /** Counts the refreshes, so a refresh's end can be told from another's. */
    protected int mRefreshId;
    protected RequestFailure mRequest;
    /** The code (requestCode) of the last first-page request; codes count down from -1, so they
     * never meet the ids of the guba's request events. */
    protected int mFirstRequestId;
    private static int sRequestCodes;

    private boolean mGone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mRoot = inflater.inflate(R.layout.ui_gubainfo_post_list, container, false);
        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.ptr_layout);
        mListView = (GListView) mRoot.findViewById(R.id.guba_post_list);
        mViewError = (ErrorLayout) mRoot.findViewById(R.id.view_error);
        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
        initListView();
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGone = false;
        // Answers reach only the listeners the network knows.
        NetManager.getInstance().register(this);
        loadData();
        if (canRefreshAuto()) {
            doRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        mGone = true;
        NetManager.getInstance().unregister(this);
        super.onDestroyView();
    }

    /** Shows what the list kept from its last visit (its cache), before the network answers. */
    protected void loadData() {
    }

    /** Pull down to refresh, pull up for the next page. */
    protected void initListView() {
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });
    }

    /** Asks for the first page again. */
    public void doRefresh() {
        mPageChangeFlag = 0;
        mPage = 1;
        mRefreshId++;
        send();
    }

    /** Asks for the next page. */
    public void doGetDown() {
        mPageChangeFlag = 1;
        mPage++;
        send();
    }

    protected void send() {
        if (mustLogin() && !AccountManager.isLoggedIn()) {
            if (mPtrLayout != null) {
                mPtrLayout.refreshComplete();
            }
            if (mViewError != null && canViewErrorShow()) {
                mViewError.showNoData(mActivity.getString(R.string.gubainfo_login_first), getErrorBtnText());
            }
            return;
        }
        String url = null;
        if (mPageChangeFlag != 0 && mLastGetId != null) {
            url = getOnGetDownUrl(PAGE_SIZE, mPage, mLastGetId);
        }
        if (url == null) {
            url = getOnRefreshUrl(PAGE_SIZE, mPage);
        }
        if (url == null) {
            return;
        }
        String endUrl = ReqPackage.getEndUrl(url);
        RequestFailure request = new RequestFailure(endUrl == null ? url : endUrl);
        request.params = endUrl == null ? "" : url.substring(endUrl.length() + 1);
        request.requestCode = --sRequestCodes;
        if (mPageChangeFlag == 0) {
            mFirstRequestId = request.requestCode;
        }
        mRequest = request;
        // a list set up without a view of its own (setDataListInstance) is known to the network here
        NetManager.getInstance().register(this);
        NetManager.getInstance().sendRequest(request, false, this);
    }

    @Override
    public void completed(ResponseHandler responses) {
        if (mGone) {
            return;
        }
        try {
            httpCompleted(responses);
        } catch (Exception e) {
            e.printStackTrace();
            exceptionHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        if (!mGone) {
            exceptionHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean acceptResponse(Request2 currentRequest) {
        return !mGone;
    }

    /** The answer to the last request (on the network's thread). */
    public abstract void httpCompleted(ResponseHandler response) throws Exception;

    /** The address of page pageFrom (from 1) of pageSize items. */
    public abstract String getOnRefreshUrl(int pageSize, int pageFrom);

    /** The address of the page after the item lastId, or null to page by number. */
    public abstract String getOnGetDownUrl(int pageSize, int pageFrom, String lastId);

    protected abstract boolean isListEmpty();

    /** True when the last answer held items. */
    protected boolean lastRequestHasData() {
        return !isListEmpty();
    }

    /** True when the list shows nothing to a user who is not logged in. */
    protected boolean mustLogin() {
        return false;
    }

    /** True when the list may ask for its first page as soon as it shows. */
    protected boolean canRefreshAuto() {
        return true;
    }

    protected boolean canViewErrorShow() {
        return true;
    }

    protected boolean isViewErrorInCenter() {
        return true;
    }

    protected String getKey(String baseKey) {
        return baseKey;
    }

    public String getErrorTxtText() {
        return mActivity.getString(R.string.gubainfo_list_empty);
    }

    public String getErrorBtnText() {
        return mActivity.getString(R.string.gubainfo_list_retry);
    }

    private void endLoading() {
        if (mPtrLayout == null) {
            return;
        }
        if (mPageChangeFlag == 0) {
            mPtrLayout.refreshComplete();
        } else {
            // The page that failed is asked for again next time.
            mPage--;
            mPtrLayout.loadMoreFail(mActivity.getString(R.string.gubainfo_list_retry));
        }
        if (mListener != null) {
            mListener.onMoreDataLoadComplete(-1);
        }
    }

    /** The request failed or its answer could not be read. */
    protected Handler exceptionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mGone) {
                return;
            }
            endLoading();
            if (isListEmpty() && mViewError != null && canViewErrorShow()) {
                mViewError.showNetError();
            }
        }
    };

    /** The server refused the request (its message is in getErrorTxtText). */
    protected Handler dataErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mGone) {
                return;
            }
            endLoading();
            if (isListEmpty() && mViewError != null && canViewErrorShow()) {
                mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
            }
        }
    };
}
