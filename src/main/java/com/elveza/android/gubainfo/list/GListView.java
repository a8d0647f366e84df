/*
 * A ListView that owns a GDataAdapter, installs the GListAdapter it produces, and pushes onto it
 * the listeners and display settings stored here, both when they are set and each time a new
 * adapter is installed. It also pages. iniList starts a refresh as if the list were pulled down,
 * and reaching the end of the list asks PullToRefreshListener for the next page. A loading flag,
 * cleared by onRefreshComplete, stops the end from asking again while a request is pending. A
 * footer can show an end-of-list text or a retry tap. Touches lifted outside any row, and
 * cancelled touches, are reported to OnClickNoDateAreaListener.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.ui.pullablelist.PullToRefreshListener;

/**
 * 数据处理统一管理
 *
 */
public class GListView extends ListView {

    /**
     * Listeners and settings are kept here so handListAdapter can apply them to each adapter
     * installed later.
     */
    private GListAdapter.OnItemContentClickListener itemContentClickListener;

    private OnItemClickListener itemClickListener;

    private View.OnClickListener imageProfileClickListener;

    private Context mContext;

    private boolean isShowLeftLine = false;// 是否显示评论左边线

    private boolean hideRightUpBotton = false;// 是否隐藏滑块按钮用于 分享和回复

    private int styleType = GListAdapter.STYLE_TYPE_WHITE;//样式类型(黑色/白色)

    private int mListType = 0;//列表样式类型

    /**
     * Told before and after an adapter is installed, and of later data changes whose pageType is
     * below 1000.
     */
    private DataSetCompleted mDataSetCompleted;

    private GDataAdapter mDataAdapter;

    public GListView(Context context) {

        super(context);
        this.mContext = context;
    }

    public GListView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mContext = context;
    }

    /**
     * init gets dateChangedListener. Its two callbacks below install the list adapter and report
     * data changes.
     */
    public void setDataAdapter(GDataAdapter dataAdapter) {
        mDataAdapter = dataAdapter;
        mDataAdapter.init(mContext, dateChangedListener);
    }

    GDataAdapter.DateChangedListener dateChangedListener = new GDataAdapter.DateChangedListener() {

        @Override
        public void onSetAdapter(int pageType) {
            // Nothing happens until the data adapter has a list adapter. Then preSetAdapter,
            // setAdapter, the stored settings and onCompleted(0) run in that order, so the
            // settings reach the adapter before it lays out rows and makes its builder.
            if (mDataAdapter.getListAdapter() != null) {
                if (mDataSetCompleted != null) {
                    mDataSetCompleted.preSetAdapter();
                }

                GListView.this.setAdapter(mDataAdapter.getListAdapter());
                handListAdapter();
                if (mDataSetCompleted != null) {
                    mDataSetCompleted.onCompleted(0);
                }
            }  
        }

        @Override
        public void onNotifyDataChanged(int pageType) {
            // Page types of 1000 or more are not passed on.
            if (mDataSetCompleted != null && pageType < 1000) {
                mDataSetCompleted.onCompleted(pageType);
            }
        }

    };

    /**
     * Replays the stored settings on the current list adapter. Style is pushed only when it is not
     * white, and the right-up button only when hidden, so a new adapter otherwise keeps its own
     * defaults. The left line is set either way.
     */
    private void handListAdapter() {

        if (mDataAdapter.getListAdapter() == null) {
            return;
        }

        if (imageProfileClickListener != null) {
            mDataAdapter.getListAdapter().setOnImageProfileClickListener(imageProfileClickListener);
        }
        if (itemContentClickListener != null) {
        	mDataAdapter.getListAdapter().setOnItemContentClickListener(itemContentClickListener);
        }
        if (itemClickListener != null) {
            mDataAdapter.getListAdapter().setOnItemClickListener(itemClickListener);
        }
        if (isShowLeftLine) {
        	mDataAdapter.getListAdapter().showLeftLine();
        } else {
        	mDataAdapter.getListAdapter().hideLeftLine();
        }
        
        if (hideRightUpBotton) {
        	mDataAdapter.getListAdapter().hideRightUpButton();
        }
        if (styleType != GListAdapter.STYLE_TYPE_WHITE) {
            mDataAdapter.getListAdapter().setStyleType(styleType);
        }
        mDataAdapter.getListAdapter().setListType(mListType);
    }

    public void setOnImageProfileClickListener(View.OnClickListener l) {
        imageProfileClickListener = l;
        // Stored for future adapters and applied to the current one if it exists; the setters
        // below follow the same pattern.
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
            mDataAdapter.getListAdapter().setOnImageProfileClickListener(l);
        }
    }

    public void setOnItemContentClickListener(GListAdapter.OnItemContentClickListener l) {
        itemContentClickListener = l;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
            mDataAdapter.getListAdapter().setOnItemContentClickListener(l);
        }
    }

    /**
     * 显示评论左边线
     */
    public void showReweetedLeftLine() {
        isShowLeftLine = true;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
        	mDataAdapter.getListAdapter().showLeftLine();
        }
    }

    /**
     * 隐藏评论左边线
     */
    public void hideReweetedLeftLine() {
        isShowLeftLine = false;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
        	mDataAdapter.getListAdapter().hideLeftLine();
        }
    }

    /**
     * 隐藏分享和回复按钮
     */
    public void hideRightUpButton() {
        hideRightUpBotton = true;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
        	mDataAdapter.getListAdapter().hideRightUpButton();
        }
    }

    /**
     * Named apart from ListView.setOnItemClickListener and does not call it. The listener goes to
     * the adapter instead.
     */
    public void setOnItemClickListener2(OnItemClickListener l) {
        itemClickListener = l;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
            mDataAdapter.getListAdapter().setOnItemClickListener(itemClickListener);
        }
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
            mDataAdapter.getListAdapter().setStyleType(styleType);
        }
    }

    public void setListType(int listType) {
        this.mListType = listType;
        if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
            mDataAdapter.getListAdapter().setListType(mListType);
        }
    }

    public void setOnDataSetCompletedListener(DataSetCompleted dataSetCompleted) {

        mDataSetCompleted = dataSetCompleted;
    }

    public interface DataSetCompleted {

        void preSetAdapter();

        void onCompleted(int pageType);
    }

    private OnClickNoDateAreaListener onClickNoDateAreaListener;

    public static interface OnClickNoDateAreaListener {
        void onClickNoDateArea();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This only observes. Every event still goes to super, so rows and scrolling work as
        // usual.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP//
            :
                //点击无数据区域
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position == AdapterView.INVALID_POSITION && onClickNoDateAreaListener != null) {
                    onClickNoDateAreaListener.onClickNoDateArea();
                }
                break;
            // A cancelled touch is reported wherever it happened.
            case MotionEvent.ACTION_CANCEL:
                if (onClickNoDateAreaListener != null) {
                    onClickNoDateAreaListener.onClickNoDateArea();
                } 
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnClickNoDateAreaListener(OnClickNoDateAreaListener l) {
        onClickNoDateAreaListener = l;
    }

    private PullToRefreshListener mRefreshListener;

    /** Whether reaching the end asks for the next page. */
    private boolean mBottomEnable = true;

    /** A refresh or a next page is on its way; none is asked for until onRefreshComplete. */
    private boolean mLoading;

    /**
     * True while the end-of-list footer is shown. It stops reaching the end from asking for a
     * page.
     */
    private boolean mNoMoreData;

    private TextView mNoMoreDataView;

    /** Told of the list's scrolling too (setOnScrollListenerOther). */
    private AbsListView.OnScrollListener mOtherScrollListener;

    /**
     * The list's only scroll listener, carrying both paging and the outside listener. Calling
     * ListView.setOnScrollListener directly would replace it, so outside code registers through
     * setOnScrollListenerOther.
     */
    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOtherScrollListener != null) {
                mOtherScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The end counts as reached when the last visible row is the last row. With first 10,
            // 5 visible and 15 in total, 10 + 5 >= 15, so one page is asked for. mLoading then
            // blocks repeats until onRefreshComplete. An empty list never asks.
            if (mRefreshListener != null && mBottomEnable && !mLoading && !mNoMoreData && totalItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                mLoading = true;
                mRefreshListener.onGetDown();
            }
            if (mOtherScrollListener != null) {
                mOtherScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Pulling down (iniList) asks the listener to refresh; reaching the end while the bottom is
     * enabled and more data may come asks it for the next page (onGetDown).
     */
    public void setOnRefreshListener(PullToRefreshListener listener) {
        mRefreshListener = listener;
        // Installs the paging scroll listener; either setter is enough to do so.
        setOnScrollListener(mScrollListener);
    }

    /** A listener told of the list's scrolling besides the paging. */
    public void setOnScrollListenerOther(AbsListView.OnScrollListener listener) {
        mOtherScrollListener = listener;
        setOnScrollListener(mScrollListener);
    }

    /** Whether a refresh (iniList) reaches the listener. */
    private boolean mRefreshValid = true;

    public void setRefreshValid(boolean valid) {
        mRefreshValid = valid;
    }

    /**
     * Starts the list: a refresh as if it were pulled down, which (as after a pull) reaches the
     * listener once the current message is done, so a page can finish setting itself up first.
     */
    public void iniList() {
        // mLoading is set before posting, so scrolling to the end in the meantime asks for no
        // page. If the refresh is not sent it is cleared again; otherwise it stays set until
        // onRefreshComplete. Clearing mNoMoreData lets paging work again after a fresh start.
        mLoading = true;
        mNoMoreData = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListener != null && mRefreshValid) {
                    mRefreshListener.onRefresh();
                } else {
                    mLoading = false;
                }
            }
        });
    }

    public void setBottomEnable(boolean enable) {
        mBottomEnable = enable;
    }

    /** The refresh or the next page asked for has come (or failed). */
    public void onRefreshComplete() {
        mLoading = false;
    }

    /**
     * The time and the flag are not used; this only clears mLoading.
     */
    public void onRefreshComplete(String updateTime, int pageChangeFlag) {
        onRefreshComplete();
    }

    /**
     * Shows (or hides) the end of the list: the text given, else that all is shown; while it is
     * shown the end asks for no next page.
     */
    public void setNoMoreDataView(boolean show, String text) {
        mNoMoreData = show;
        // The footer is made only the first time it has to show, with no data and not selectable.
        // Hiding it before that does nothing.
        if (mNoMoreDataView == null) {
            if (!show) {
                return;
            }
            mNoMoreDataView = new TextView(getContext());
            mNoMoreDataView.setGravity(Gravity.CENTER);
            // Padding is 12 density-independent pixels: at density 2.0 that is 24 pixels.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mNoMoreDataView.setPadding(pad, pad, pad, pad);
            addFooterView(mNoMoreDataView, null, false);
        }
        mNoMoreDataView.setText(text == null || text.length() == 0 ? "已显示全部内容" : text);
        mNoMoreDataView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Removes any retry action left by showRetryBottom, so a plain end text does nothing when
        // tapped.
        mNoMoreDataView.setOnClickListener(null);
    }

    /**
     * A next page failed: the end of the list shows the text, and a tap on it asks the listener
     * for the page again; until then the end asks for no page by itself.
     */
    public void showRetryBottom(String text) {
        // This call sets mNoMoreData, so scrolling does not retry by itself.
        setNoMoreDataView(true, text);
        mNoMoreDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap hides the footer and clears mNoMoreData, then sets mLoading before
                // asking, so the scroll listener does not ask a second time.
                setNoMoreDataView(false, null);
                if (mRefreshListener != null) {
                    mLoading = true;
                    mRefreshListener.onGetDown();
                }
            }
        });
    }
}
