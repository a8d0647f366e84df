/*
 * Shows the home screen of one stock bar: a title bar with post and refresh buttons, a header with
 * the bar's code, name, post count and follow state, and three tabbed child lists. onAttach takes
 * the code and name from the Guba argument, and onCreateView inflates the layout once and reuses
 * it. onActivityCreated sets up the child fragment manager, selects tab 0 and calls loadData.
 * loadData shows any cached GubaInfo for this code before send() asks the server for fresh header
 * info. onEvent accepts only the reply whose status matches mReqId, caches the parsed info and
 * redraws the header, while mListFragment and mListFriendFragment let the refresh button reload
 * whichever tab is visible.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaInfo;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.UrlUtil2;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

public class StockHomeFragment extends ParentFragment {

    /**
     * Default code, used when the arguments carry no Guba; it keys the cache and every request.
     */
    private String mCode = "300059";
    /**
     * Id of the latest header request from send(); onEvent drops replies whose status differs, so
     * an older reply arriving late is ignored.
     */
    private int mReqId;
    private View mRoot;
    private TextView mTxtTopicHead; // 贴吧头像
    private TextView mTxtTopicName; // 贴吧名
    private TextView mTxtTopicCollect; // 收藏
    private TextView mTxtTopicPostCount; // 帖子数
    private String sName; // 贴吧名

    private PostBaseListFragment mListFragment;
    private StockHomeFriendListFragment mListFriendFragment;
    private Guba mGuba;
    private GubaTabBar tabBar;
    private String[] tabThemeNames;
    private GTitleBar mTitleBar;
    Toast mToast;
    private final String KEY_HEAD = getClass().getSimpleName();
    /**
     * Cache key prefix built from the runtime class's simple name; getKey appends mCode so each
     * bar code gets its own cached entry.
     */
    private final String KEY_GUBAINFO = KEY_HEAD + "_gubainfo";
    private GubaInfo mGubaInfo;
    public static final String TAG_LIST_CODE = "list_code";
    public static final String TAG_LIST_TYPE = "list_type";

    public static final String TAG_GUBA = "guba";
    /**
     * Selected tab index: 0 and 1 are post lists, 2 is the friend list; the refresh button
     * branches on it.
     */
    private int mCurrentPosition = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle argu = getArguments();
        if (null != argu) {
            // With no Guba argument, mCode keeps its default and sName stays null, so the title is
            // set to null.
            mGuba = (Guba) argu.getSerializable(TAG_GUBA);
            if (null != mGuba) {
                mCode = mGuba.getStockbar_code();
                sName = mGuba.getStockbar_name();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabThemeNames = getArrayResoure(R.array.frg_stock_home_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only once, so a recreated view reuses the same root and its
        // listeners.
        if (null == mRoot) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_stock_home, container, false);
            initView();
        }
        // A view can have only one parent, so the kept root is detached from its old container
        // before being returned; re-adding it while still attached would throw.
        ViewGroup p = (ViewGroup) mRoot.getParent();
        if (null != p) {
            p.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager must be set up before a tab is selected, because tab changes ask it for
        // fragments; tabThemeNames from onCreate defines the tabs.
        fragmentManager.init(getChildFragmentManager(), tabThemeNames, R.id.frag_content);
        tabBar.setItemClicked(0);
        // Runs after the views exist, since handleData writes into the header text views set up in
        // initHeadTopic.
        loadData();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        closeTitleProgress();
    }

    /**
     * Cache first, then network: a cached GubaInfo is shown at once, the session is closed, and a
     * request is always sent so the header is replaced when the reply arrives in onEvent.
     */
    private void loadData() {
        GubaSessionManager gubaDaoManager = new GubaSessionManager(mActivity);
        mGubaInfo = gubaDaoManager.select(getKey(KEY_GUBAINFO), GubaInfo.class);
        if (null != mGubaInfo) {
            handleData();
        }
        gubaDaoManager.close(gubaDaoManager.getGubaDao());
        send();
    }

    /**
     * For example "StockHomeFragment_gubainfo" plus code "300059" gives
     * "StockHomeFragment_gubainfo300059".
     */
    private String getKey(String key) {
        return key + mCode;
    }

    private void initView() {
        initTitleBar();
        initHeadView();
        initTabBar();
        initScrollView();
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) mRoot.findViewById(R.id.titlebar);
        mTitleBar.setActivity(mActivity);
        mTitleBar.setRightButtonVisibility(View.VISIBLE);
        // The post button opens the post editor with this bar's code only when openAuthDialog()
        // returns false.
        mTitleBar.setCustomRightButton(R.drawable.gubainfo_title_post_selected, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(mActivity, "gb.gg.fatie");
                if (!openAuthDialog()) {
                    Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                    intent.putExtra("intent_guba_code", mCode);
                    startActivity(intent);
                }
            }
        });
        initTopicTitle();
    }

    private void initScrollView() {
        final LKHScrollView scrollView = (LKHScrollView) mRoot.findViewById(R.id.sv);
        // On each layout pass where the scroll view has a positive height, the content container
        // is sized to that height minus 50dp; for example 800px at density 2 gives 800 - 100 =
        // 700px.
        observerViewHeight(scrollView, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int height = msg.what;
                final ViewGroup root = (ViewGroup) mRoot.findViewById(R.id.frag_content);
                scrollView.setContainerHeight(root, height - DensityUtil2.dpToPx(50.0F));
            }
        });
    }

    // Posts the view's height as the message's "what" once layout gives it a positive height.
    public static void observerViewHeight(final View view, final Handler handler) {
        // A null view registers nothing, so the handler is never called.
        if (null != view) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = view.getHeight();
                    if (null != handler) {
                        if (height > 0) {
                            handler.sendEmptyMessage(height);
                        }
                    }
                }
            });
        }
    }

    private void initTopicTitle() {
        mTitleBar.setTitleName(sName);
        mTitleBar.setProgressBarInTitle(false);
        // Refresh starts the title progress, re-requests the header and reloads the visible list.
        // The progress is closed by handleData, handleException or the friend list's state
        // changes.
        mTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.startTitleProgress();
                send();
                // Tab 2 uses the friend list; every other position uses the post list, and a null
                // reference skips the list reload.
                if (mCurrentPosition == 2) {
                    if (mListFriendFragment != null) {
                        mListFriendFragment.doRefresh();
                    }
                } else {
                    if (mListFragment != null) {
                        mListFragment.doRefresh();
                    }
                }
            }
        });
    }

    public void closeTitleProgress() {
        mTitleBar.closeTitleProgress();
    }

    private void initHeadView() {
        mRoot.findViewById(R.id.head_topic).setVisibility(View.VISIBLE);
        initHeadTopic();
    }

    private void initHeadTopic() {
        View headTopic = mRoot.findViewById(R.id.head_topic);
        mTxtTopicHead = (TextView) headTopic.findViewById(R.id.txt_guba_headportrait);
        mTxtTopicName = (TextView) headTopic.findViewById(R.id.tv_guba_titlename);
        mTxtTopicCollect = (TextView) headTopic.findViewById(R.id.tv_guba_collect);
        mTxtTopicPostCount = (TextView) headTopic.findViewById(R.id.txt_tiezi_count);
    }

    /**
     * Cancels the previous toast so rapid calls replace it instead of queueing.
     */
    public void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void initTabBar() {
        tabBar = (GubaTabBar) mRoot.findViewById(R.id.guba_tab_bar);
        tabBar.initTabs(tabThemeNames);
        tabBar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, int position) {
                // Position is stored before switching so the refresh button targets the new tab.
                mCurrentPosition = position;
                // Only tabs 0 and 1 hold PostBaseListFragment instances, so only they re-point
                // mListFragment; tab 2 keeps the instance made by getFragment.
                if (mCurrentPosition == 0 || mCurrentPosition == 1) {
                    mListFragment = (PostBaseListFragment) fragmentManager.getFragmentHasAdd(position);
                }
                fragmentManager.changeFragment(position);
            }
        });
    }

    /**
     * Factory the manager calls to build a tab's fragment; each build overwrites mListFragment or
     * mListFriendFragment. Tabs 0 and 1 get the code under "code", tab 2 under TAG_LIST_CODE with
     * type -1, and any other index yields null.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int index) {
            Fragment f = null;
            switch (index) {
                case 0:
                    Bundle b_0 = new Bundle();
                    b_0.putString("code", mCode);
                    mListFragment = new ThemePostListFragment();
                    mListFragment.setArguments(b_0);
                    f = mListFragment;
                    break;

                case 1:
                    Bundle b_1 = new Bundle();
                    b_1.putString("code", mCode);
                    mListFragment = new ThemePostHotListFragment();
                    mListFragment.setArguments(b_1);
                    f = mListFragment;
                    break;

                case 2:
                    mListFriendFragment = new StockHomeFriendListFragment();
                    Bundle b_2 = new Bundle();
                    b_2.putString(TAG_LIST_CODE, mCode);
                    b_2.putInt(TAG_LIST_TYPE, -1);
                    mListFriendFragment.setArguments(b_2);
                    f = mListFriendFragment;
                    break;
                default:
                    break;
            }
            return f;
        }
    };

    private void send() {
        // Only the request id is kept; the reply comes back through onEvent.
        mReqId = GubaApiImpl.getInstance().getHomeHotPostById(mCode).requestId;
    }

    @Override
    public void onEvent(GubaRequest request) {
        // resultCode selects the kind of reply, and only 44 is handled here; success is read from
        // request.cancelled.
        final int type = request.resultCode;
        boolean success = request.cancelled;
        switch (type) {
            case 44:
                if (mReqId == request.status) {
                    if (success && request.data instanceof String) {
                        // A null parse result skips the cache write, but handleData still runs and
                        // then only closes the title progress.
                        mGubaInfo = GubaInfo.parseData((String) request.data);
                        if (null != mGubaInfo) {
                            GubaSessionManager gubaDaoManager = new GubaSessionManager(mActivity);
                            // Stores the parsed info under this code's key for the next loadData.
                            gubaDaoManager.insert(getKey(KEY_GUBAINFO), mGubaInfo, 7);
                            gubaDaoManager.close(gubaDaoManager.getGubaDao());
                        }
                        handleData();
                    } else {
                        handleException();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleData() {
        // The title progress is closed even when there is no data to show.
        closeTitleProgress();
        if (null != mGubaInfo) {
            // The header's head text shows the bar code itself.
            mTxtTopicHead.setText(mCode);
            mTxtTopicName.setText(mGubaInfo.getStockbar_name());
            mTxtTopicPostCount.setText(UrlUtil2.formatCount(mGubaInfo.getStockbar_post_count()));
            setAdd();
        }
    }

    private void handleException() {
        closeTitleProgress();
    }

    private void setAdd() {
        if (null != mGubaInfo) {
            // The follow flag picks the cancel-follow text and background when already following,
            // otherwise the follow text and background.
            if (mGubaInfo.getStockBarIsFollowingFormat()) {
                mTxtTopicCollect.setText(getStrResoure(R.string.frg_stock_home_follow_cancel));
                mTxtTopicCollect.setBackgroundResource(R.drawable.gubainfo_detail_uncollect_bg);
            } else {
                mTxtTopicCollect.setText(getStrResoure(R.string.frg_stock_home_follow_add));
                mTxtTopicCollect.setBackgroundResource(R.drawable.gubainfo_detail_collect_bg);
            }
        }
    }

}
