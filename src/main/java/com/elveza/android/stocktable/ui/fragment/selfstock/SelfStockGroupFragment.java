/*
 * Runs the self-selected stock page. It shows a sliding tab bar of built-in and user groups, a
 * strip of two market indexes that expands into a pager of minute charts, and a child
 * SelfStockHQFragment that lists quotes. It also shows a fluctuation ticker and an orientation
 * lock control. Picking a tab writes the static filter
 * com.elveza.stock.selfstock.SelfStockSettings.selfStockMode and may change SelfStockManager's
 * display group, then tells the list and re-checks the index strip. Call order matters: onAttach
 * creates indexManager before initViews hooks listeners onto it, and hqFragment only exists after
 * onActivityCreated. Observers, EventBus and the ten-minute refresh are switched on and off by
 * onResume/onPause and by setActive.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.adapter.SelfStockIndexFPAdapter;
import com.elveza.android.stocktable.controller.IndexBlockController;
import com.elveza.android.stocktable.controller.SelfStockHqController;
import com.elveza.android.stocktable.helper.SelfStockTabs;
import com.elveza.android.stocktable.ui.fragment.decision.api.request.FluctuationRequester;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.DecisionGroup;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.FluctuationDateResult;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.ResultEvent;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.LockView;
import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.SelfStockObserver;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.IndexInfo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.helper.SelfStockIndexHelper;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.helper.SelfStockSettings;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import skin.lib.SkinTheme;

/**
 * Handles clicks for the three info entries, the expand indicator and index editing, and handles
 * raw touches on the full index board so a tap can be told apart from a swipe.
 */
public class SelfStockGroupFragment extends AbsSelfStockFragment implements View.OnClickListener, View.OnTouchListener {
    /**点击区域的允许的移动偏移量*/
    private static final float MOVE_OFFSET_DP = 5;

    private SelfStockSlidingTabView slidingTabView;//头部的横纵滑动控件
    private IndexBlockView indexBlockView;//指数控件
    private View indexContainer;//指数区域容器
    private ImageView indicatrixImage;//指示器
    private SelfStockHQFragment hqFragment;//自选股行情数据列表Fragment
    private RefreshCastReceiver refreshReceiver;//刷新数据的广播接收者

    private ViewPager indexPager;//指数图表切换的ViewPager
    private IndexBlockController indexManager;//指数任务控制类
    private SelfStockIndexFPAdapter indexAdapter;//指数切换的ViewPager的Adapter
    private ArrayList<SelfStockMinuteChartFragment> minuteChartFragments;//指数分时Fragment的集合

    /**
     * Starts as null, so the first non-blank tab selected always counts as a change.
     */
    private String currentGroupId;//当前选中的分组ID
    /**
     * A value of -1 means no press is in progress: MOVE and UP are ignored until ACTION_DOWN
     * stores real coordinates, and UP and CANCEL put both back to -1.
     */
    private int touchDownX = -1;//刚开始按下的x坐标
    private int touchDownY = -1;//刚开始按下的y坐标
    /**
     * Becomes true once the finger drifts past the dp threshold, and then stays true until the
     * next DOWN, UP or CANCEL, so a drag that returns to its start point is still not a tap.
     */
    private boolean touchMoved = false;//是否有移动

    private LockView lockView;//屏幕方向控件
    /**自动隐藏锁定控件的Timer*/
    private CountDownTimer lockTimer = new CountDownTimer(1500, 500) {
        @Override
        public void onTick(long l) {
        }

        // Each start() call begins a 1.5 second countdown with 500 ms ticks. When it ends, the
        // persisted display lock is cleared and the lock control is hidden; the ticks do nothing.
        @Override
        public void onFinish() {
            //设置不锁定
            SelfStockSettings.setSelfStockDisplayLock(false);
            // The timer can end before the views are inflated or after the fragment has started on
            // them, so the view is null-checked.
            if (lockView != null) {
                //隐藏锁定
                lockView.setVisibility(View.GONE);
            }
        }
    };

    /**自选股显示变更的监听*/
    private SelfStockObserver.SelfStockChangeListener refreshCallback = new SelfStockObserver.SelfStockChangeListener() {

        // Acts only when a display group exists and isGetStock() is true, the system rotation lock
        // is off and the change was automatic. Then a saved lock state only shows the lock
        // control, and otherwise the landscape list opens. Any exception is swallowed, so a
        // failure here changes nothing.
        @Override
        public void onStateChanged(boolean autoToggle) {
            try {
                SelfStockGroupPo selfStockDisplayGroup = SelfStockManager.getInstance().getDisplayGroup(false);
                if (selfStockDisplayGroup == null || !selfStockDisplayGroup.isGetStock()) {
                    return;
                }
                if (!SelfStockSettings.isSystemRotationLocked() && autoToggle) {
                    boolean isSelfStockDisplayLock = SelfStockSettings.getSelfStockLockState();
                    if (isSelfStockDisplayLock) {//锁定时只显示锁定控件
                        showLockScreen(isSelfStockDisplayLock);
                    } else {
                        openHorizontalActivity();
                    }
                }
            } catch (Exception e) {

            }
        }
    };


    /**
     * The refresh receiver is registered here and removed only in onDestroy, so broadcasts arrive
     * while the fragment is paused too. indexManager must exist before onCreateView, because
     * initViews attaches listeners to it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerRefreshReceiver();
        this.indexManager = new IndexBlockController(this,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tabs and index views are built before the fluctuation views; both only need the inflated
        // tree, not hqFragment, which is attached later in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_selfstock_group_layout, container, false);
        initViews(view);
        initFluctuation(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child list fragment is restored by the child manager, so it is
        // reused instead of a second copy being added to the same container.
        if (this.getChildFragmentManager().findFragmentById(R.id.selfstocklist_layout) instanceof SelfStockHQFragment) {
            this.hqFragment = (SelfStockHQFragment) this.getChildFragmentManager().findFragmentById(R.id.selfstocklist_layout);
        } else {
            this.hqFragment = new SelfStockHQFragment();
            //添加自选股列表Fragment
            this.getChildFragmentManager().beginTransaction().add(R.id.selfstocklist_layout, this.hqFragment).commitAllowingStateLoss();
        }
        // Runs the add at once rather than later, so the list fragment is attached before onResume
        // asks it for its controller.
        this.getChildFragmentManager().executePendingTransactions();
        // Needs getView(), which is only non-null after onCreateView has returned.
        initNotifyLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive is set through setActive; an inactive page skips every refresh and registration
        // below.
        if (this.isActive) {
            //初始化分组与指数
            refreshGroupTabs("");
            // true forces the index strip and pager to be rebound even when the index codes have
            // not changed.
            refreshIndexBlock(true);
            // hqFragment is assigned in onActivityCreated, which runs before onResume, so it is
            // not null here; its controller can still be null and is checked.
            SelfStockHqController hqController = this.hqFragment.getHqController();
            if (hqController != null) {
                //初始化与刷新相关的变量
                hqController.setIndexController(indexManager);
            }
            MessageManager.attach(this);
            // The observer that drives automatic landscape switching is only registered when the
            // self-stock switch setting is on.
            if (SelfStockSettings.getEnableSelfStockSwitch()){
                //添加自选股的刷新监听
                SelfStockObserver.getInstance().register(refreshCallback);
                if (SelfStockSettings.isSelfStockDisplayLocked()) {
                    //显示锁定屏幕方向
                    showLockScreen(SelfStockSettings.getSelfStockLockState());
                }
            }
            // Besides EventBus, this posts refreshTask, so each resume asks for fluctuation data
            // right away and then every ten minutes.
            registerEventBus();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onAttach; it must run while mActivity is still usable for
        // getApplicationContext().
        unregisterRefreshReceiver();
        super.onDestroy();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // The index controller draws its own views, so it has to be told to re-apply the new skin.
        indexManager.applySkin();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the expanded state here lets initViews reopen the index panel with performClick
        // the next time the view is built.
        SelfStockSettings.setSelfStockOpenDisplayIndex(this.indexContainer.getVisibility() == View.VISIBLE);
        indexManager.pause();
        SelfStockObserver.getInstance().unregister();
        // Also removes pending refreshTask posts, which stops the ten-minute fluctuation polling
        // while paused.
        unregisterEventBus();
    }

    private void initViews(View view) {
        this.slidingTabView = (SelfStockSlidingTabView) view.findViewById(R.id.market_stv);
        // Ignores blank ids and reselection of currentGroupId. Each built-in tab maps to a fixed
        // com.elveza.stock.selfstock.SelfStockSettings.selfStockMode: ALL 1, HZ 2, HK 3, USA 4, JIJIN 5, SP 6, THIRD_BORAD 7.
        // User groups also use 1. For built-in tabs the default group becomes the display group,
        // and needUpdate is false when it already was, so only the mode filter changes.
        this.slidingTabView.setOnSlidingListener(new SelfStockSlidingTabView.OnSlidingListener() {
            @Override
            public void onItemSelected(SelfStockSlidingTabView.TabItemBean data) {
                // Nothing happens for a null tab or a missing display group, and in that case
                // currentGroupId is left unchanged.
                if (data != null) {//选中一个tab
                    //读取自选股显示分组
                    SelfStockGroupPo stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(false);
                    if (stockGroupBean != null) {
                        String beanId = data.code;
                        if (!StringUtil.isBlank(beanId)
                                && !beanId.equals(currentGroupId)) {
                            //选中与当前显示的分组ID不同，说明需要更新
                            boolean needUpdate = true;
                            // Stored before the branches run, so tapping the tab that is already
                            // current is ignored by the check above.
                            currentGroupId = beanId;
                            if (beanId.equals("DEFAULT_GROUP_ALL")) {
                                //全部股票的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    // Moving from a user group to a built-in tab replaces the
                                    // display group, so needUpdate stays true and the list reloads
                                    // its stocks; the mode set below then narrows them by market.
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 1;
                                // selfStockMode is assigned before this call, so anything the list
                                // reads during onGroupChanged already sees the new filter.
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.all");//行情页签“全部”
                            } else if (beanId.equals("DEFAULT_GROUP_HZ")) {
                                //沪深股票的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 2;
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.hushen");//”沪深“
                            } else if (beanId.equals("DEFAULT_GROUP_HK")) {
                                //港股的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 3;
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.ganggu");//港股
                            } else if (beanId.equals("DEFAULT_GROUP_USA")) {
                                //美股的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 4;
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.meigu");//”美股"
                            } else if (beanId.equals("DEFAULT_GROUP_THIRD_BORAD")) {
                                //股转的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 7;
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.guzhuan");//”股转“
                            } else if (beanId.equals("DEFAULT_GROUP_JIJIN")) {
                                //基金的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 5;
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.jijin");//”基金“
                            } else if (beanId.equals("DEFAULT_GROUP_SP")) {
                                //商品的分组
                                if (!stockGroupBean.isDefaultGroup()) {
                                    //当前默认分组不同，获取默认分组重置当前显示的分组
                                    stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(true);
                                    SelfStockManager.getInstance().setDisplayGroup(stockGroupBean.getGroupId());
                                } else {
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 6;
                                hqFragment.onGroupChanged(needUpdate);
                                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.shangpin");//"商品"
                            } else {
                                //用户自定义的分组
                                if (!stockGroupBean.getGroupId().equals(beanId)) {
                                    //当前显示的分组不同，切换到选中的分组
                                    SelfStockManager.getInstance().setDisplayGroup(beanId);
                                } else {
                                    // Selecting the group that is already displayed only resets
                                    // the filter to mode 1, with no reload of the group.
                                    needUpdate = false;
                                }
                                //创建过滤查询，指数等
                                com.elveza.stock.selfstock.SelfStockSettings.selfStockMode = 1;
                                hqFragment.onGroupChanged(needUpdate);
                                // Read again after setDisplayGroup so that the logged name is the
                                // newly selected group's name.
                                stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(false);
                                if (stockGroupBean != null) {
                                    EMLogEvent.w(mActivity.getApplicationContext(),"hq.tab.zidingyi",stockGroupBean.getGroupName());
                                }
                            }
                            // Only new selections reach this log and the index refresh below,
                            // which passes false so that the strip is rebound only if the
                            // configured index codes changed.
                            Logger2.log("SelfStockGroupFragment", "self stock selected stockGroup beanId:" + beanId
                                    + " marketFilterFlag:" + com.elveza.stock.selfstock.SelfStockSettings.selfStockMode);
                            //更新指数
                            refreshIndexBlock(false);
                        }
                    }
                }
            }

            @Override
            public void onManagerClick() {
                //滑动tab的管理点击
                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.zxgl");
                //跳转到过滤设置界面
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.SelfStockFilterSettingActivity");
                mActivity.startActivity(intent);
            }

            @Override
            public void onItemDeselected() {
                // Group creation needs a login: a logged-in user gets an empty create dialog (no
                // original name, empty new name), anyone else gets the login prompt.
                EMLogEvent.w(mActivity.getApplicationContext(), "hq.tab.add");
                if (AccountManager.isLoggedIn()) {//已登录，创建自选股分组对话框
                    createGroup(null, "");
                } else {
                    LoginUtils.openLoginDialog(mActivity,
                            "温馨提示",
                            "“自选分组”需要您账号登录，立即登录？",
                            0);
                }
            }

            @Override
            public void onFlingStart() {
                //滑动分组页签
                EMLogEvent.w(mActivity.getApplicationContext(),"hq.tab.huadong");
            }
        });
        this.indexBlockView = (IndexBlockView) view.findViewById(R.id.index_bv);
        this.indexBlockView.setNotCanOnClick(false);

        view.findViewById(R.id.guba_ll).setOnClickListener(this);
        view.findViewById(R.id.money_ll).setOnClickListener(this);
        view.findViewById(R.id.news_ll).setOnClickListener(this);

        this.indicatrixImage = (ImageView) view.findViewById(R.id.action_indicatrix_iv);
        this.indicatrixImage.setOnClickListener(this);
        // The expandable index panel starts hidden; the saved setting at the end of this method
        // may reopen it.
        this.indexContainer = view.findViewById(R.id.index_rl);
        this.indexContainer.setVisibility(View.GONE);
        // A touch listener is used instead of a click listener so that onTouch can forward every
        // event to the pager and swipes still change pages.
        view.findViewById(R.id.index_full_board).setOnTouchListener(this);
        view.findViewById(R.id.index_edit_tv).setOnClickListener(this);
        this.indexPager = (ViewPager) view.findViewById(R.id.index_vp);

        // Exactly two chart pages, one for each of the two configured indexes; refreshIndexBlock
        // also expects two stocks in the adapter.
        minuteChartFragments = new ArrayList<>(2);
        minuteChartFragments.add(new SelfStockMinuteChartFragment());
        minuteChartFragments.add(new SelfStockMinuteChartFragment());
        indexAdapter = new SelfStockIndexFPAdapter(this.getChildFragmentManager(), minuteChartFragments);
        indexAdapter.setSuffix("-portfolio");
        this.indexPager.setAdapter(indexAdapter);
        this.indexPager.setOnPageChangeListener(pageChangeListener);

        this.lockView = (LockView) view.findViewById(R.id.screen_lv);
        // A manual toggle saves the new lock state, keeps the control visible and restarts the
        // hide timer. When the timer ends it clears the display lock, not this saved lock state.
        this.lockView.setOnBackListener(new LockView.OnLockStateListener() {
            @Override
            public void onLockStateChanged(boolean lock) {
                //保存锁定状态，即当前自选的方向状态
                SelfStockSettings.setSelfStockLockState(lock);
                lockView.setVisibility(View.VISIBLE);
                //开始自动隐藏的Timer
                lockTimer.start();
            }
        });

        // Index taps work as a toggle. Example: with the panel open on page 0, tapping the second
        // index gives index 1, so the pager moves to page 1 and the strip marks position 2.
        // Tapping that same index again closes the panel.
        indexManager.setOnIndexBlockListener(new IndexBlockController.OnIndexBlockListener() {
            @Override
            public void onIndexClick(IndexInfo indexInfo) {
                if (indexInfo != null) {
                    int index = indexAdapter.indexOf(indexInfo.getCode());
                    // indexOf returns -1 for a code that has no chart page, and such taps are
                    // ignored.
                    if (index != -1) {//找到指数数据
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("infoCode", indexInfo.getCode());
                        Tracker.getInstance().track(indexBlockView, "zx.index", map, "click", false);//自选指数
                        //行情页“上证指数/深成指数”
                        EMLogEvent.wT(SelfStockGroupFragment.this.mActivity.getApplicationContext(),
                                index == 0 ? "hq.tab.zs1" : "hq.tab.zs2", indexInfo.getCode());
                        int showIndex = indexPager.getCurrentItem();
                        int containerVisibility = indexContainer.getVisibility();
                        if (showIndex == index
                                && containerVisibility != View.GONE) {
                            //点击的是已选中的索引，关闭展开的指数表格
                            indexContainer.setVisibility(View.GONE);
                            indicatrixImage.setImageResource(R.drawable.delta_down);
                            indexBlockView.setIsDrawSelectedNo(false);
                        } else {
                            if (containerVisibility == View.GONE) {
                                //打开指数表格
                                indexContainer.setVisibility(View.VISIBLE);
                                indicatrixImage.setImageResource(R.drawable.delta_up);
                            }
                            indexPager.setCurrentItem(index);
                            // The strip uses 1-based positions, the same as the +1 in
                            // pageChangeListener and the 1 used by the indicator click.
                            indexBlockView.setSelectedIndex(index + 1, true);
                        }
                    }
                }
            }

            @Override
            public void onMarkSelected(boolean markSelected) {
                SelfStockHqController hqController = hqFragment.getHqController();
                if (hqController != null) {
                    hqController.setMarkSelected(markSelected);
                }
            }
        });
        indexManager.setOnStockListListener(new IndexBlockController.OnStockListListener() {
            @Override
            public void onStockListLoaded(List<StockInfo> datas) {
                SelfStockHqController hqController = hqFragment.getHqController();
                if (hqController != null) {
                    hqController.updateStockList(datas);
                }
            }
        });
        // performClick runs onClick with the panel still GONE, so it expands the panel and selects
        // the first index exactly as a user tap would.
        if (SelfStockSettings.getSelfStockOpenDisplayIndex()) {
            this.indicatrixImage.performClick();
        }
    }

    /**
     * 初始化右侧的通知消息控件
     */
    private void initNotifyLayout() {
        notifyLayout = getView().findViewById(R.id.notify_layout);
        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到消息中心
                Intent intent = new Intent();
                // The message center is reached by class name, and the extra selects its first tab
                // (0).
                intent.setClassName(mActivity, "com.elveza.android.berlin.activity.MyMessageActivity");
                intent.putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 0);
                startActivity(intent);
            }
        });
    }

    private View notifyLayout;


    /**
     * Tab contents are rebuilt with no preferred group on every activation. Deactivation removes
     * the observer but leaves indexManager running; it is paused only in onPause.
     */
    @Override
    public void setActive(boolean active) {
        this.isActive = active;
        if (active) {
            List<SelfStockSlidingTabView.TabItemBean>list = SelfStockTabs.buildGroupTabs("");
            slidingTabView.setContents(list);
            if (SelfStockSettings.getEnableSelfStockSwitch()){
                SelfStockObserver.getInstance().register(refreshCallback);
            }
            if (indexManager != null) {
                indexManager.resume();
            }
        }else {
            SelfStockObserver.getInstance().unregister();
        }
        // hqFragment is dereferenced without a check, so the child list must already be attached
        // whenever setActive is called.
        this.hqFragment.setActive(active);
        if (this.indexPager != null) {
            int index = this.indexPager.getCurrentItem();
            // An out-of-range page returns here, before the EventBus step at the end of the
            // method.
            if (index < 0 || index >= minuteChartFragments.size()) {
                return;
            }

            SelfStockMinuteChartFragment fragment = minuteChartFragments.get(index);
            // A pager page is only added after the pager has instantiated it, and activate or
            // inactivate is only sent to added fragments.
            if (fragment != null && fragment.isAdded()) {
                if (active) {
                    fragment.activate();
                } else {
                    fragment.inactivate();
                }
            }
        }

        if (active) {
            registerEventBus();
        } else {
            unregisterEventBus();
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int viewId = view.getId();
        try {
            if (viewId == R.id.index_full_board) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) motionEvent.getX();
                        touchDownY = (int) motionEvent.getY();
                        touchMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The coordinate check skips MOVE events whose DOWN never reached this
                        // listener.
                        if (!touchMoved && touchDownX >= 0 && touchDownY >= 0) {
                            int currentX = (int)  motionEvent.getX();
                            int currentY = (int) motionEvent.getY();
                            if (Math.abs(touchDownX - currentX) > DensityUtil2.dpToPx(MOVE_OFFSET_DP) ||
                                    Math.abs(touchDownY - currentY) > DensityUtil2.dpToPx(MOVE_OFFSET_DP)) {
                                touchMoved = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!touchMoved && touchDownX >= 0 && touchDownY >= 0
                                && indexAdapter != null
                                && indexAdapter.getStocks() != null
                                && indexPager != null) {
                            //点击未移动，进入分时图
                            int index = indexPager.getCurrentItem();
                            // The bound protects against a pager page that has no matching stock
                            // in the adapter, for example before setIndexes has run.
                            if (index >= 0 && index < indexAdapter.getStocks().size()) {
                                final Stock stock = indexAdapter.getStocks().get(index);
                                //行情页“上证指数分时图/深证指数分时图”
                                EMLogEvent.w(mActivity.getApplicationContext(), index == 0 ? "hq.tab.zs1.pic" : "hq.tab.zs2.pic");
                                Intent i = new Intent();
                                i.setClass(getActivity(), StockActivity.class);
                                Bundle args = new Bundle();
                                // The stock is passed as a Serializable in the extras, together
                                // with two boolean flags read by StockActivity.
                                args.putSerializable("stock", stock);
                                args.putBoolean("fromGuba", true);
                                args.putBoolean("noclearcache", true);
                                i.putExtras(args);
                                startActivity(i);
                            }
                        }
                        touchDownX = -1;
                        touchDownY = -1;
                        touchMoved = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchDownX = -1;
                        touchDownY = -1;
                        touchMoved = false;
                        break;
                }

                // Every action, DOWN included, goes to the pager as an obtained copy, so the pager
                // sees a complete gesture and can page on swipes.
                if (indexPager != null) {
                    //传递事件给指数ViewPager
                    indexPager.dispatchTouchEvent(MotionEvent.obtain(motionEvent));
                }

                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            }
            // Touches on other views are not consumed; this listener is only set on the full
            // board.
            return false;
        } catch (Exception e) {

        }
        // If handling throws, the event is still consumed.
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        try {
            if (id == R.id.guba_ll) {
                //点击"股吧"
                EMLogEvent.w(mActivity.getApplicationContext(),
                        "hq.tab.gb",
                        getEventGroupTag());
                // Each entry opens the same info screen, and the flag picks the section: 2 for
                // guba, 0 for money, 1 for news.
                openSelfStockInfo(2);
                Tracker.getInstance().bindData(view, "infoCode", (Object) getCurrentGroupName());
            } else if (id == R.id.money_ll) {
                //点击"资金"
                EMLogEvent.w(mActivity.getApplicationContext(),
                        "hq.tab.zijin",
                        getEventGroupTag());
                openSelfStockInfo(0);
                Tracker.getInstance().bindData(view, "infoCode", (Object) getCurrentGroupName());
            } else if (id == R.id.news_ll) {
                //点击"资讯"
                //行情页“自选股动态”
                EMLogEvent.w(mActivity.getApplicationContext(),
                        "hq.tab.zixun",
                        getEventGroupTag());
                openSelfStockInfo(1);
                Tracker.getInstance().bindData(view, "infoCode", (Object) getCurrentGroupName());
            } else if (id == R.id.action_indicatrix_iv) {
                // Visibility is read before it is toggled, so GONE below means the panel is being
                // opened now.
                int visibility = indexContainer.getVisibility();
                indexContainer.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
                indicatrixImage.setImageResource(visibility == View.GONE ? R.drawable.delta_up : R.drawable.delta_down);
                // When getDrawSelectedNo() returns 0, the first index is selected with drawing
                // turned on or off; otherwise only the drawing flag changes.
                if (indexBlockView.getDrawSelectedNo() == 0) {
                    indexBlockView.setSelectedIndex(1, visibility == View.GONE);
                } else {
                    indexBlockView.setIsDrawSelectedNo(visibility == View.GONE);
                }
                //行情页“展开/收起按钮”
                EMLogEvent.w(mActivity.getApplicationContext(),
                        visibility == View.GONE?"hq.tab.zs.zk": "hq.tab.zs.sq");
                Tracker.getInstance().bindData(view, "infoCode", (Object) (visibility == View.GONE ? "open" : "close"));
            } else if (id == R.id.index_edit_tv) {
                EMLogEvent.w(mActivity.getApplicationContext(),"hq.tab.zs.edit");
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
                // 3 is the tab index the manager screen receives through selectedIndex; the
                // original comment marks it as the index filter.
                intent.putExtra("selectedIndex", 3);//指数过滤Index
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 跳转其它Activity,自选资金、资讯、股吧
     *
     * @param flag the flag
     */
    public void openSelfStockInfo(int flag) {
        // The flag is passed unchanged as OPEN_INFO_FLAG; this method does not check its value.
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
        intent.putExtra("OPEN_INFO_FLAG", flag);
        startActivity(intent);
    }

    /**
     * 显示屏幕方向的锁定控件
     *
     * @param lockState : 锁定状态
     */
    private void showLockScreen(boolean lockState) {
        // Before onCreateView there is no lock view, and the call does nothing.
        if (lockView != null) {
            lockView.setLockState(lockState);
            this.lockView.setVisibility(View.VISIBLE);
            this.lockTimer.start();
        }
    }

    /**
     * 自选股的横屏展示
     */
    private void openHorizontalActivity() {
        // The display lock is set before launching, and the hide timer clears it again after it
        // runs. The list controller is stopped and the cached message is cleared first, so the
        // landscape screen starts without the portrait list's work.
        if (mActivity != null){
            //进入横屏行情界面
            EMLogEvent.w(mActivity.getApplicationContext(),"zx.lb.zlhp","hp");
            SelfStockSettings.setSelfStockDisplayLock(true);//设置需要锁定当前自选股的横屏展示
            SelfStockHqController hqController = hqFragment.getHqController();
            if (hqController != null){
                hqController.stop();//停止任务
            }
            //清空缓存
            com.elveza.stock.selfstock.SelfStockSettings.cachedMessage = null;
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.stocktable.activity.HorizontalSelfStockActivity");
            startActivity(intent);
        }
    }

    /**
     * 创建自选股分组
     *
     * @param groupName : 原分组名称
     * @param newName   : 需要设置的新分组名称
     */
    private void createGroup(String groupName, String newName) {
        // The callback rebuilds the tabs with the returned groupId whether the user confirmed or
        // cancelled; only the logged event differs.
        CreateAndReNameStockGroupView.show(mActivity,
                groupName, newName, new CreateAndReNameStockGroupView.OnBackListener() {

                    @Override
                    public void onSaveResult(boolean confirm, String groupName, String groupId) {
                        refreshGroupTabs(groupId);
                        //行情页添加分组弹出窗中的确定|取消
                        EMLogEvent.w(mActivity.getApplicationContext(),
                                confirm ? "hq.add.qd" : "hq.add.qx");
                    }
                });
    }

    /**
     * 注册接收刷新数据的广播接收器
     */
    private void registerRefreshReceiver() {
        // A single receiver instance listens for both actions through the application context, and
        // the unregister call uses the same context and instance.
        this.refreshReceiver = new RefreshCastReceiver();
        IntentFilter intentFilter1 = new IntentFilter("RECEIVE_REFRESH");
        IntentFilter intentFilter2 = new IntentFilter("INIT_SUCCESS");
        LocalBroadcastUtil.registerReceiver(this.mActivity.getApplicationContext(), refreshReceiver, intentFilter1);
        LocalBroadcastUtil.registerReceiver(this.mActivity.getApplicationContext(), refreshReceiver, intentFilter2);
    }

    /**
     * 移除接收刷新数据的广播接收器
     */
    private void unregisterRefreshReceiver() {
        // Any failure while unregistering, for example a receiver that was never registered, is
        // swallowed.
        try {
            if (this.refreshReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(this.mActivity.getApplicationContext(), this.refreshReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新分组Tabs
     *
     * @param groupId : 分组组Id
     */
    public void refreshGroupTabs(String groupId) {
        // groupId is passed to SelfStockTabs.buildGroupTabs; the other callers in this class pass
        // an empty string.
        List<SelfStockSlidingTabView.TabItemBean>list = SelfStockTabs.buildGroupTabs(groupId);
        this.slidingTabView.setContents(list);
    }

    /**
     * 刷新index指数
     *
     * @param needUpdate : 是否需要更新
     */
    private void refreshIndexBlock(boolean needUpdate) {
        // With no index configuration nothing is rebound and the strip keeps its current content.
        SelfStockIndexPo indexBean = SelfStockManager.getInstance().getSelfStockIndex();
        if (indexBean == null) {
            return;
        }
        // Without force, a rebind happens only on a mismatch. Example: the adapter holds codes A
        // and B, and the settings now say A and C, so stocks.get(1) differs and needUpdate turns
        // true. An adapter that does not hold exactly two stocks, or any exception during the
        // check, also forces a rebind.
        if (!needUpdate) {
            try {
                List<Stock> stocks = indexAdapter.getStocks();
                if (stocks == null || stocks.size() != 2) {
                    needUpdate = true;
                } else {
                    if (!indexBean.getIndexCode1().equals(stocks.get(0).getStockNum()) ||
                            !indexBean.getIndexCode2().equals(stocks.get(1).getStockNum())) {
                        needUpdate = true;
                    }
                }
            } catch (Exception e) {
                needUpdate = true;
            }
        }
        if (needUpdate) {
            // The strip and the chart pager are both rebound from the same index configuration, so
            // their order stays aligned with the 0/1 pager positions.
            List<IndexInfo> selfIndex = SelfStockIndexHelper.getIndexInfos(indexBean);
            indexManager.bindIndex(indexBlockView, selfIndex);
            indexAdapter.setIndexes(indexBean.getIndexCode1(), indexBean.getIndexName1(), indexBean.getIndexCode2(), indexBean.getIndexName2());
        }
    }


    /**
     * 获取当前系统分组的标记
     *
     * @return all : 当前显示的是默认分组的全部，notall：其他分组
     */
    private String getEventGroupTag() {
        // "all" is only returned in mode 1 while the display group is the default group; every
        // market tab and every user group yields "notall".
        boolean isAll = false;
        //是否是全部，查询当前显示的是否是默认的分组，默认分组所有
        if (1 == com.elveza.stock.selfstock.SelfStockSettings.selfStockMode) {
            SelfStockGroupPo stockGroupBean = SelfStockManager.getInstance().getDisplayGroup(false);
            if (stockGroupBean != null) {
                isAll = stockGroupBean.isDefaultGroup();
            }
        }
        return isAll ? "all" : "notall";
    }

    /**
     * 埋点用的分组名称
     *
     * @return 当前的显示分组名称
     */
    private String getCurrentGroupName() {
        // Modes 2 to 7 map to fixed market labels. Mode 1 uses the display group's name unless
        // that group is the default group or missing, and any other mode keeps the default label.
        String groupName = "全部";
        switch (com.elveza.stock.selfstock.SelfStockSettings.selfStockMode) {
            case 1:
                SelfStockGroupPo selfStockGroup = SelfStockManager.getInstance().getDisplayGroup(false);
                if (selfStockGroup != null && !selfStockGroup.isDefaultGroup()) {
                    groupName = selfStockGroup.getGroupName();
                }
                break;
            case 2:
                groupName = "沪深";
                break;
            case 3:
                groupName = "港股";
                break;
            case 4:
                groupName = "美股";
                break;
            case 6:
                groupName = "商品";
                break;
            case 5:
                groupName = "基金";
                break;
            case 7:
                groupName = "股转";
                break;
        }
        return groupName;
    }

    /**
     * 根据日期获取异动请求ID
     *
     * @param date 日期，格式yyyyMMdd
     */
    private void loadDecisionId(String date) {
        // An empty date sends no request and keeps the previous id, so replies to the last request
        // are still accepted.
        if(!TextUtils.isEmpty(date)){
            decisionId = FluctuationRequester.getInstance().requestFluctuation(date).requestId;
        }
    }

    /**
     * Holds the id of the latest fluctuation request; only ResultEvents with this id are shown, so
     * replies to older requests are dropped.
     */
    private int decisionId = Integer.MIN_VALUE;

    /**
     * EventBus calls this by its onEvent name for every ResultEvent; exceptions are logged rather
     * than thrown back to the bus.
     */
    public void onEvent(ResultEvent event) {
        try {
            if (event != null && event.requestId == decisionId) {
                handleFluctuation(event);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @UiThread
    private void handleFluctuation(ResultEvent result) {
        // A failed result or data of another type leaves the ticker unchanged; only the first
        // decision group in the list is shown.
        if (result.success) {
            Object o = result.data;
            if(o instanceof FluctuationDateResult){
                List<DecisionGroup> list = ((FluctuationDateResult) o).getData().getDecisionGroups();
                if(list != null && list.size() > 0){
                    DecisionGroup fluctuation = list.get(0);
                    if(fluctTimeView != null && fluctContentView != null){
                        fluctTimeView.setText(fluctuation.getTime());
                        fluctContentView.setText(fluctuation.getContent());
                    }
                }else{
                    fluctContentView.setText("暂无异动消息");
                }
            }
        }
    }

    /**
     * Bound to the main looper, so refreshTask and its repeats run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests today's fluctuations (formatted as yyyyMMdd) and reposts itself after 10 × 60,000
     * ms = 600,000 ms, until unregisterEventBus removes it.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            String date = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
            loadDecisionId(date);
            mainHandler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS * 10);
        }
    };

    private void registerEventBus() {
        // The isRegistered guard prevents a second registration when both onResume and
        // setActive(true) run.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainHandler.post(refreshTask);
    }

    private void unregisterEventBus() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // removeCallbacks drops every pending post of refreshTask, which ends the ten-minute loop.
        mainHandler.removeCallbacks(refreshTask);
    }

    private void initFluctuation(View view){
        fluctTimeView = (TextView)view.findViewById(R.id.fluct_time);
        fluctContentView = (TextView)view.findViewById(R.id.fluct_content);
        // Marks the content text view as selected; this is the only change to it besides the texts
        // set from results.
        fluctContentView.setSelected(true);
        view.findViewById(R.id.fluct_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zx.pkyd.dpyd");
                // The fluctuation screen opens on tab 0 through the target_tab extra.
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                intent.putExtra("target_tab", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Both are assigned in initFluctuation, so they are null until the view has been inflated.
     */
    private TextView fluctTimeView, fluctContentView;


    /**
     * 刷新数据广播接收器
     */
     public class RefreshCastReceiver extends BroadcastReceiver {

        /**
         * Does nothing until the list controller reports ready. After that, tabs and the index
         * strip are refreshed even while the page is inactive, but list data is only reloaded
         * while it is active.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (hqFragment != null && hqFragment.getHqController() != null && hqFragment.getHqController().isReady()) {
                refreshGroupTabs("");
                refreshIndexBlock(false);
                if (isActive && hqFragment != null) {
                    hqFragment.refreshData();
                }
            }
        }
    }

    /**
     * 指数图表切换
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Keeps the strip's highlight in step with swipes, using the 1-based position, so page 0
        // marks position 1.
        @Override
        public void onPageSelected(int position) {
            indexBlockView.setSelectedIndex(position + 1, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
