/*
 * Loads a paged list of posts through a hidden list fragment and renders each row as a plain child
 * view, adding them to two LinearLayouts. initFragment creates that fragment, either the hot
 * variant or the general one, and gives it a DataCompletedListener. The listener forwards result
 * codes to a main-looper handler, which clears, appends, inserts or restyles rows. In the default
 * mode, posts at the head of the list that are topics go into the top container, and their count,
 * topCount, offsets every adapter index mapped into mLLRoot. A footer strip reflects load state
 * through mPrgFlag and, when tapped, retries or loads the next page.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaTimeFormat;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.pullablelist.DataCompletedListener;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.AppContext;

/**
 * 股吧界面下滑频道公用fragment
 */
public class StockHomeListFragment extends com.elveza.android.gubainfo.fragment.base.ParentFragment {

    /**
     * Argument key read in onAttach; only KIND_HOT changes which list fragment initFragment
     * creates.
     */
    public static final String TAG_LIST_KIND = "list_kind";
    private View mRoot;
    // 显示数据的容器
    private LinearLayout mLLRoot;
    /**
     * Holds the pinned rows in the default mode, and every row when mType is 1 to 3, because
     * initSimpleView hides mLLRoot in that case.
     */
    private LinearLayout mLLTopRoot;
    /**
     * Footer strip; its click handler acts on mPrgFlag.
     */
    private LinearLayout mLlPrg;
    private ProgressBar mProgressBar;
    private TextView mTxtPrgTip;
    // fragment相关
    private EastMoneyListFragment mFragment;
    /**
     * Taken from the "list_type" argument: 1 to 3 select the compact title/time rows, below 1 lets
     * a full refresh rebuild pinned rows, and -1 also logs an event on doRefresh.
     */
    private int mType;
    private String mCode;
    private LayoutInflater mInflater;
    // 进度条状态
    private int mPrgFlag = 0;
    /**
     * Caps rendered rows; when the adapter holds more, size is clamped to 1000 and the footer is
     * forced to state 2.
     */
    private int TOTAL_COUNT = 1000;

    /**
     * KIND_ALL and KIND_FRIEND both lead to GubaPostListFragment, since initFragment tests only
     * KIND_HOT.
     */
    public static final int KIND_ALL = 0;
    public static final int KIND_HOT = 1;
    public static final int KIND_FRIEND = 2;

    private int mListKind = KIND_ALL;

    // 完成通知最新数据回来
    private DataCompletedListener listener = new DataCompletedListener() {

        @Override
        public void onMoreDataLoadComplete(int what) {
            // Routes the result code through the main-looper handler so the view changes below run
            // on the UI thread.
            handler.sendEmptyMessage(what);
        }
    };
    /**
     * Result codes: 999 inserts the newest item, 1000 and above refresh the like display for item
     * what-1000, 0 rebuilds from scratch, and other codes append rows and then go to changePrg.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Runs for every message, including ones dropped by the check below once mFragment is
            // null after onDestroyView.
            closePrarentProgress();
            if (mFragment == null
                    || mFragment.getAdapter() == null
                    || mFragment.getAdapter().getListAdapter() == null) {
                return;
            }
            if (what == 999) {
                // 定位阅读事件
                GListAdapter adapter = mFragment.getAdapter().getListAdapter();
                int count = adapter.getCount();
                // Index of the last item in mList, which is the one placed at mInsertPosition.
                int size = mFragment.mList.size() - 1;

                if (count <= mFragment.mInsertPosition || size < 0 || size >= count) {
                    return;
                }

                View view = getSingleView(adapter, size);
                // Pinned rows are not in mLLRoot, so the child index drops topCount; insert
                // position 5 with topCount 2 lands at child 3.
                mLLRoot.addView(view, mFragment.mInsertPosition - topCount);
                mLLRoot.requestLayout();

            } else if (mType >= 1 && mType <= 3) {
                initSimpleView(what);
            } else {
                // For example, code 1003 updates the like view of item 3.
                if (what >= 1000) {
                    //赞赏成功
                    setLikeView(what - 1000);

                } else {

                    if (what == 0) {
                        mLLRoot.removeAllViews();
                    }
                    // Pinned rows are recounted only on a full refresh in the default mode;
                    // otherwise the earlier topCount is kept.
                    if (what == 0 && mType < 1) {
                        // 以下刷新置顶数据
                        // 获取topCount
                        topCount = initTop();
                    }
                    // childCount + topCount is the first adapter index not yet shown; 20 rows
                    // shown with topCount 3 resumes at index 23.
                    int childCount = mLLRoot.getChildCount();
                    // 以下刷新列表数据
                    GListAdapter adapter = mFragment.getAdapter().getListAdapter();
                    int size;
                    if (adapter.getCount() > TOTAL_COUNT) {
                        size = TOTAL_COUNT;
                    } else {
                        size = adapter.getCount();
                    }
                    for (int i = childCount + topCount; i < size; i++) {
                        View view = getSingleView(adapter, i);
                        mLLRoot.addView(view);
                    }
                    mLLRoot.requestLayout();

                    // Hitting the cap is reported as state 2 ("no more") whatever code arrived.
                    if (size == TOTAL_COUNT) {
                        what = 2;
                    }
                    changePrg(what);
                }

            }
        }

        ;
    };
    /**
     * Shared by the handler, getSingleView and setLikeView to convert adapter indexes into mLLRoot
     * child indexes.
     */
    int topCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated once and reused when the view is recreated, so rows built earlier
        // survive.
        if (mRoot == null) {
            mInflater = inflater;
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_stock_home_all,
                    container, false);
            initView();
        }
        // A View can have only one parent, so the cached root is detached before being returned
        // again.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        return mRoot;
    }

    ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments, mType stays 0, mCode null and the kind KIND_ALL.
        Bundle b = getArguments();
        if (b != null) {
            mType = b.getInt("list_type");
            // 获取股票代码
            mCode = b.getString("list_code");
            //获取fragment种类
            mListKind = b.getInt(TAG_LIST_KIND);
        }
    }

    ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list fragment is built here, after the activity exists, because setDataListInstance
        // needs mActivity.
        initFragment();
    }

    ;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragment != null) {
            mFragment.clearData();
            // a list answered after its view is gone is dropped (the handler's first check)
            mFragment = null;
        }
    }

    ;

    private void initView() {
        mLLRoot = (LinearLayout) mRoot.findViewById(R.id.ll_root);
        mLLTopRoot = (LinearLayout) mRoot.findViewById(R.id.ll_top_root);
        initPrg();
    }

    private void initPrg() {
        mLlPrg = (LinearLayout) mRoot.findViewById(R.id.ll_prg);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progressBar);
        mTxtPrgTip = (TextView) mRoot.findViewById(R.id.txt_prg_tip);
        mLlPrg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Error (-1) with items loaded steps mPage back by one before doGetDown; with no
                // items it refreshes everything. State 1 loads the next page, and states 0, 2 and
                // 3 ignore taps.
                switch (mPrgFlag) {
                    case -1:/*进度条状态：出错*/
                        if (mFragment.mList.size() > 0) {
                            mFragment.mPage--;
                            mFragment.doGetDown();
                            changePrgState(0);
                        } else {
                            mFragment.doRefreshAll();
                            changePrgState(0);
                        }
                        break;
                    case 1:/*进度条状态：可以加载*/
                        mFragment.doGetDown();
                        changePrgState(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initFragment() {
        if (mListKind == KIND_HOT) {
            mFragment = new GubaPostHotListFragment();
        } else {
            mFragment = new GubaPostListFragment();
        }
        // Passing the listener is what connects this fragment's handler to the loaded data.
        mFragment.setDataListInstance(mActivity, mType, mCode, listener);
        /*刷新数据*/
        mFragment.doRefreshAll();
    }

    private View getSingleView(GListAdapter adapter, int position) {
        // A fresh view is requested each time, with no convertView and no parent, since rows are
        // kept permanently in the layout.
        View view = adapter.getView(position, null, null);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The first row after the pinned rows (position == topCount) gets a 10dp gap above it;
        // with no pinned rows, no row gets it.
        if (topCount != 0 && position == topCount) {
            lparams.topMargin = DensityUtil.dip2px(10.0F);
        }
        view.setLayoutParams(lparams);

        return view;
    }

    /**
     * Counts divider views in mLLTopRoot so that getChildCount() - mLineCount gives the number of
     * post rows already shown.
     */
    int mLineCount = 0;

    protected void initSimpleView(int what) {
        if (mFragment == null || mFragment.mList == null) {
            return;
        }

        // Compact mode shows everything in the top container and hides the main one.
        mLLRoot.setVisibility(View.GONE);
        mLLTopRoot.setVisibility(View.VISIBLE);
        // 获取数据
        if (what == 0) {
            // A full refresh discards rows and dividers, so the divider count restarts too.
            mLLTopRoot.removeAllViews();
            mLineCount = 0;
        }
        // 以下刷新列表数据
        int childCount = mLLTopRoot.getChildCount() - mLineCount;
        GListAdapter adapter = mFragment.getAdapter().getListAdapter();
        int size;
        if (adapter.getCount() > TOTAL_COUNT) {
            size = TOTAL_COUNT;
        } else {
            size = adapter.getCount();
        }
        // 获取新的数据
        if (childCount > 0 && size > childCount) {
            // 考虑分隔线
            View dividerLine = new View(mActivity);
            dividerLine.setBackgroundResource(R.color.gubainfo_gray_txt_cc);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            // Appending after existing rows needs a divider, because the previous last row got
            // none; 20 rows and 19 dividers, followed by a page up to 40, adds a divider, then
            // rows 20–39 with dividers after all rows except 39.
            mLLTopRoot.addView(dividerLine, linearLayout);
            mLineCount++;
        }

        for (int i = childCount; i < size; i++) {
            View view = getSimpleView(i, size);
            mLLTopRoot.addView(view);
            // No divider after the final row, so a later page adds one before its first row.
            if (i != size - 1) {
                View dividerLine = new View(mActivity);
                dividerLine.setBackgroundResource(R.color.gubainfo_gray_txt_cc);
                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                mLLTopRoot.addView(dividerLine, linearLayout);
                mLineCount++;
            }
        }
        mLLTopRoot.requestLayout();
        // Same cap rule as the default mode: reaching TOTAL_COUNT reports state 2.
        if (size == TOTAL_COUNT) {
            what = 2;
        }
        changePrg(what);
    }

    private View getSimpleView(int i, int size) {

        if (mFragment == null || mFragment.mList == null || mFragment.mList.size() <= i) {
            return null;
        }

        // The index is captured so the click reads mList at tap time rather than holding the
        // PostArticle.
        final int postion = i;

        PostArticle post = mFragment.mList.get(i);
        if (post == null) {
            return null;
        }
        View view = mInflater.inflate(R.layout.ui_gubainfo_item_news_list,
                null);
        TextView txt = (TextView) view.findViewById(R.id.txt_title);
        TextView txtTime = (TextView) view.findViewById(R.id.txt_time);

        txt.setText(post.getPost_title());
        txtTime.setText(GubaTimeFormat.getTime(post.getPost_publish_time()));

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list can shrink or be cleared between rendering and the tap, so the bounds
                // are checked again.
                if (mFragment == null || mFragment.mList == null || mFragment.mList.size() <= postion) {
                    return;
                }
                StartActivityUtils.startGubaContent(mActivity,
                        mFragment.mList.get(postion).getPost_id(), mFragment.mList.get(postion).getPost_type());
            }
        });

        return view;
    }

    /**
     * Walks mList from the start, adding a row for each consecutive topic post and stopping at the
     * first non-topic; returns how many were added.
     */
    private int initTop() {
        // Shadows the field; the handler stores the returned value in the field.
        int topCount = 0;

        if (mFragment == null || mFragment.mList == null || mFragment.mList.size() <= 0) {
            return topCount;
        }

        int size = mFragment.mList.size();

        if (size == 0) {
            return topCount;
        }
        // Pinned rows are rebuilt from scratch on each call.
        mLLTopRoot.removeAllViews();
        // 以下刷新置顶数据
        int tCount = 0;
        View lIcon = null;
        for (int j = 0; j < size; j++) {

            if (mFragment == null || mFragment.mList == null || mFragment.mList.size() <= j) {
                return tCount;
            }

            PostArticle post = mFragment.mList.get(j);
            if (post == null) {
                return tCount;
            }

            if (post.isTopic()) {
                View view = mInflater.inflate(
                        R.layout.ui_gubainfo_item_gubapost_list, null);
                TextView txtTop = (TextView) view.findViewById(R.id.txt_top);
                TextView txt = (TextView) view.findViewById(R.id.txt_title);
                TextView txtTime = (TextView) view.findViewById(R.id.txt_time);

                // A value that fails to parse leaves both defaults at 0, which styles the label
                // blue unless the label text is empty.
                int type = 0;
                int ifTop = 0;
                try {
                    type = Integer.parseInt(post.getPost_type());
                    ifTop = Integer.parseInt(post.getPost_top_status());
                    Integer.parseInt(post.getPost_status());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Top status 2, or status 1 with type 0, gets the orange badge; everything else is
                // blue.
                if (ifTop == 2 || (ifTop == 1 && type == 0)) {
                    txtTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
                } else {
                    txtTop.setBackgroundResource(R.drawable.gubainfo_blue_bg);
                }
                String topTxt = GubaInfoUtil.getArticleType(type, ifTop, 0);

                // With no label for this type and status, a fixed pinned label is shown, always on
                // orange.
                if (StringUtils.isEmpty(topTxt)) {
                    topTxt = getStrResoure(R.string.frg_stock_homelist_set_top);
                    txtTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
                }
                txtTop.setText(topTxt);
                txt.setText(post.getPost_title());
                txtTime.setText(GubaTimeFormat.getTime(post
                        .getPost_publish_time()));


                final int p = j;
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startGubaContent(mActivity,
                                mFragment.mList.get(p).getPost_id(),
                                mFragment.mList.get(p).getPost_type());
                    }
                });
                mLLTopRoot.addView(view);
                tCount++;
                // Adds a divider after each pinned row unless it is the last entry of the whole
                // list.
                if (j < size - 1) {
                    // 考虑分隔线
                    lIcon = new View(mActivity);
                    lIcon.setBackgroundResource(R.color.gubainfo_gray_txt_cc);
                    LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    mLLTopRoot.addView(lIcon, linearLayout);
                }
            } else {
                // The divider after the last pinned row is hidden once the following post turns
                // out not to be a topic.
                if (lIcon != null) {
                    lIcon.setVisibility(View.GONE);
                }
                break;
            }
        }

        // The container is made visible only when at least one pinned row exists; it is not hidden
        // here when the count is 0.
        if (tCount > 0) {
            mLLTopRoot.setVisibility(View.VISIBLE);
        }
        return tCount;
    }

    /**
     * postion is an adapter index; its row in mLLRoot sits topCount earlier, so item 7 with
     * topCount 2 is child 5.
     */
    protected void setLikeView(int postion) {
        View item = mLLRoot.getChildAt(postion - topCount);
        TextView textView = (TextView) item.findViewById(R.id.txt_look_all);
        GubaUtils.setLikeView(mFragment.mList.get(postion).getIsLikedFormat(), textView);
        // 设置一个动画效果
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation);
        textView.startAnimation(animation);
        textView.setText(PostArticleUtils.getLikeCountFormat(mFragment.mList.get(postion)));
    }

    /**
     * Codes 0 and 1 show "load more" when the last response held entries and "no more" when it was
     * empty or null; 2 and 3 pass through, and any other code shows the error state.
     */
    protected void changePrg(int what) {
        switch (what) {
            case 0:
                if (mFragment.mPostList == null
                        || mFragment.mPostList.getRe() == null
                        || mFragment.mPostList.getRe().size() == 0) {
                    changePrgState(2);

                } else {
                    changePrgState(1);
                }
                break;
            case 1:
                if (mFragment.mPostList == null
                        || mFragment.mPostList.getRe() == null
                        || mFragment.mPostList.getRe().size() == 0) {
                    changePrgState(2);

                } else {

                    if (mFragment.mPostList.getRe() == null
                            || mFragment.mPostList.getRe().size() == 0) {
                        changePrgState(2);
                    } else {
                        changePrgState(1);

                    }
                }
                break;
            case 2:
                changePrgState(2);
                break;
            case 3:
                changePrgState(3);
                break;
            default:
                changePrgState(-1);
                break;
        }
    }

    private void changePrgState(int flag) {
        // Stored for the footer click handler, which decides what a tap does.
        mPrgFlag = flag;
        switch (mPrgFlag) {
            case 1:/*可加载更多*/
                mProgressBar.setVisibility(View.GONE);
                mTxtPrgTip
                        .setText(getStrResoure(R.string.frg_stock_home_click_for_upload));
                break;
            case 2:/*没有更多了*/
                mProgressBar.setVisibility(View.GONE);
                mTxtPrgTip
                        .setText(getStrResoure(R.string.frg_stock_home_no_more_data));
                break;
            case -1:/*加载出错*/
                mProgressBar.setVisibility(View.GONE);
                mTxtPrgTip
                        .setText(getStrResoure(R.string.frg_stock_home_data_failed_upload));
                break;
            case 0:/*正在加载*/
                mProgressBar.setVisibility(View.VISIBLE);
                mTxtPrgTip
                        .setText(getStrResoure(R.string.gubainfo_intersted_tv_loading));
                break;
            case 3:/*列表类型错误*/
                mProgressBar.setVisibility(View.GONE);
                if (mFragment != null) {
                    mTxtPrgTip.setText(mFragment.getErrorTxtText());
                } else {
                    mTxtPrgTip.setText(getStrResoure(R.string.ac_follow_to_follow_data_error));
                }
                break;
        }
    }


    private void closePrarentProgress() {
        // Closes the title progress only when the parent is a StockHomeFragment; otherwise nothing
        // happens.
        Fragment frg = getParentFragment();
        if (frg != null && frg instanceof StockHomeFragment) {
            StockHomeFragment fragment = (StockHomeFragment) frg;
            fragment.closeTitleProgress();
        }
    }


    /**
     * 供外部调用
     */
    public void doRefresh() {
        // Only the -1 type logs the pull-refresh event.
        if (mType == -1) {
            EMLogEvent.w(mActivity, "gb.gg.pullrefresh");
        }

        mFragment.doRefreshAll();
        // The footer shows loading until the handler receives a result code.
        changePrgState(0);
    }

    /**
     * 页面阅读
     *
     * @param post
     */
    public void addData2Index(PostArticle post) {
        // Delegates to the list fragment, which needs initFragment to have run first; the view
        // appears when the handler receives code 999.
        mFragment.addData2Index(post);
    }
}
