/*
 * Shows one fund-bar post with its comments, handles new and deleted comments locally, and reports
 * those changes to the calling screen when the user goes back. An embedded detail fragment renders
 * the article and reports comment data, retries, like changes and content readiness through
 * listeners wired in initView. The comment area is a two-tab ViewPager of comment fragments inside
 * a FundNestedScrollView. The pager is rebuilt on each onCommentInfo, and the scroll view is
 * pointed at the selected tab's RecyclerView. Comments and replies from reply screens or EventBus
 * are inserted into both tabs as fake items; finishWithResult returns them, and the deleted ids,
 * with result code 103.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.extra.SelectableItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.adapter.FundBarCommentAdapter2;
import com.elveza.android.fund.fundbar.adapter.FundBarCommentPagerAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarArticleBean;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarFuReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarLikeArticleBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarBottomCommentLikeView;
import com.elveza.android.fund.fundbar.ui.FundBarListMenuView;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundFixedMoreRecyclerView;
import com.elveza.android.fund.ui.FundNestedScrollView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as the title bar's navigation callback, handling the left button. It is also the
 * ArticleListener that gets the loaded article and follow changes from the detail fragment, and
 * the GoBackListener whose setGoBack records this screen before another one is opened.
 */
public class FundBarArticleDetailActivity extends com.elveza.android.fund.base.BaseActivity implements com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback, FundBarNewArticleDetailFragment.ArticleListener, GoBackListener {

    private FundBarBottomCommentLikeView bottomCommentLikeView; // 底部操作 布局
    private FundNestedScrollView nestedScrollView; // 嵌套滚动父布局
    private GTitleBar titleBar; // 标题栏
    /**
     * Read from the launching intent, then passed to the detail fragment, the comment pager, the
     * reply screen and delete requests. It is also the first half of the preference key (articleId
     * followed by the user's uid) that holds the last like state.
     */
    private String articleId; // 文章 id
    private android.support.v4.widget.SwipeRefreshLayout refreshLayout; // 下拉刷新布局
    private FundBarNewArticleDetailFragment detailFragment; // 文章详情 fragment
    private FundBarCommentPagerAdapter commentPagerAdapter; // 评论列表 adapter
    private ViewPager commentViewPager; // 名人观点和全部评论列表 Viewpager
    private android.support.design.widget.TabLayout tabLayout; // 切换 指示器
    /**
     * Set from the type reported by onCommentInfo. It becomes the pager's fund code and the reply
     * screen's f_key_type extra, both as decimal strings.
     */
    private int commentType; // 基金类型 ，用于评论区域 切换
    /**
     * Set by onCommentInfo. It is passed to the pager as its topic id and to the reply screen as
     * f_key_newsid.
     */
    private String newsId; // 文章 新闻id，用于 评论区域 切换
    /**
     * One-shot flag: the content-ready listener clears it before scrolling, so only the first
     * content load jumps to the comments.
     */
    private boolean showCommentList; // 是否 直接打开评论区 （从其余的界面 点击 查看全部进入）

    /**
     * Stays empty until onCommentInfo supplies the user id for the pager's filtered tab.
     * addNewReply compares it with the current user's uid to decide whether a new comment also
     * belongs in tab 1.
     */
    private String filterUserId = ""; // 根据用户id过滤评论

    private boolean commentDraft = true; // 是否 打开评论草稿箱
    /**
     * Updated in onPageSelected. Elsewhere the other tab's index is taken as 1 when this is 0 and
     * as 0 otherwise, so the code works with exactly two pages.
     */
    private int currentPageIndex = 0; // 标记当前页码 0 全部，1 名人
    /**
     * Locally created replies, newest first, handed back in finishWithResult under
     * f_key_fake_list. Entries come from addFakeReplyToList and from the reply-detail result in
     * onActivityResult.
     */
    private ArrayList<FundBarListBean.CommentBean> fakeReplyList = new ArrayList<>(); // 假回复列表
    /**
     * Ids of replies deleted here or in the reply-detail screen, newest first, handed back under
     * f_key_reply_id_list.
     */
    private ArrayList<Long> deletedReplyIds = new ArrayList<>(); // 回复删除列表

    /**
     * The only Message.what value obtainMsg acts on. onCommentInfo sends it 200 ms after
     * installing a new adapter, so page 0's list is looked up after the pager has had time to
     * build it.
     */
    private static final int MSG_SET_CURRENT_VIEW = 100; // 延迟设置当前 recyclerview
    private android.widget.LinearLayout commentContainer; // 评论区域
    private android.widget.RelativeLayout commentSortContainer; // 排序布局
    private android.widget.ImageView arrow; //下拉箭头
    private TextView comment_sort; //排序文字

    /**
     * Author passport id and follow state, both set in onArticleLoaded. The follow click reads
     * isFollow when tapped and asks for the opposite state.
     */
    private String articleAuthorId; // 文章 作者id
    private boolean isFollow; //当前文章作者 是否关注
    /**
     * Non-null only after onArticleLoaded. onFollowChanged uses it to hide the follow button when
     * the post belongs to the current user.
     */
    private FundBarArticleBean article; // 当前文章信息

    /**
     * Sort menu shown under the arrow. It is created in onCreate, and the arrow handler creates it
     * again if it is null.
     */
    private FundBarListMenuView orderMenuView; //排序菜单View；

    private FundCallBack<FundBarBaseBean<List<FundBarLikeArticleBean>>> likeStatusCallback = new FundCallBack<FundBarBaseBean<List<FundBarLikeArticleBean>>>() {
        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarLikeArticleBean>> response) {
            if (null== response.getData() || response.getData().size()<=0 || response.getData().get(0) == null){
                boolean like = false;
                if(null!= detailFragment && null != detailFragment.getLikeImageView()){
                    detailFragment.getLikeImageView().setImageResource(like? R.drawable.f_bar_comment_like_icon:R.drawable.f_bar_comment_unlike_icon);
                }
                if(null != bottomCommentLikeView && null != bottomCommentLikeView.getIvBottomLike()){
                    bottomCommentLikeView.getIvBottomLike().setImageResource(like? R.drawable.f_bar_comment_like_icon:R.drawable.f_bar_comment_unlike_icon);
                }
                return;
            }
            FundBarLikeArticleBean data = response.getData().get(0);
            if(null != detailFragment && null != detailFragment.getLikeImageView())
                detailFragment.getLikeImageView().setImageResource(data.isLiked()?R.drawable.f_bar_comment_like_icon:R.drawable.f_bar_comment_unlike_icon);
            if(null != bottomCommentLikeView && null != bottomCommentLikeView.getIvBottomLike()){
                bottomCommentLikeView.getIvBottomLike().setImageResource(data.isLiked()?R.drawable.f_bar_comment_like_icon:R.drawable.f_bar_comment_unlike_icon);
            }

        }

        @Override
        public void onError(Response response, Throwable t) {
            super.onError(response, t);
        }
    };

    /**
     * getIntentData must run before initView, because initDetailFragment hands articleId to the
     * fragment. The auto-sort preference goes back to true on every open. Registration is guarded
     * because greenrobot EventBus throws when a subscriber registers twice, and onDestroy
     * unregisters to match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_article_detail);

        getIntentData();
        getPreference().edit().putBoolean("f_key_bar_article_detail_auto_sort", true).commit(); // 重置

        orderMenuView = new FundBarListMenuView(this);
        initView();
        if (!EventBus.getDefault().isRegistered(this)) // EventBus 注册
            EventBus.getDefault().register(this);
    }

    /**
     * If there is no intent, articleId stays null, the screen does not jump to comments, and draft
     * mode stays on.
     */
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            articleId = intent.getStringExtra("f_key_bar_article_id");
            showCommentList = intent.getBooleanExtra("f_key_comment_list", false);
            commentDraft = intent.getBooleanExtra("f_key_is_comment_draft", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The right title button opens the detail fragment's share dialog. The click is logged before
     * the rapid-click guard, so a dropped tap is still counted.
     */
    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar_article_detail);
        TitleBarHelper.setup(this, titleBar, 10, "");
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_016_02);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.nav.more");
                if (CommonUtils.isRapidClick())
                    return;
                if(null != detailFragment)
                    detailFragment.showShareDialog();
            }
        });
    }

    /**
     * The fragment is declared in the layout, so it exists once setContentView has run. initView
     * calls this first because almost every later setup step dereferences detailFragment.
     */
    private void initDetailFragment() {
        detailFragment = (FundBarNewArticleDetailFragment)
                getSupportFragmentManager().findFragmentById(R.id.article_detail_content_fragment);
        detailFragment.setArticleId(articleId);
    }

    /**
     * Wires the title bar, detail fragment, sort controls, bottom bar, comment pager and scroll
     * handling. The fragment listeners set here use nestedScrollView and commentViewPager, which
     * are assigned further down in this same method.
     */
    @Override
    protected void initView() {

        initTitleBar();

        initDetailFragment();

        // 评论区域
        commentContainer = (LinearLayout) findViewById(R.id.ll_comment_contaier);

        commentSortContainer = (android.widget.RelativeLayout) findViewById(R.id.rl_comment_sort_container);
        arrow = (android.widget.ImageView) findViewById(R.id.iv_comment_arrow);
        comment_sort = (TextView) findViewById(R.id.tv_comment_sort);

        // The sort label and the arrow open the same menu. A label tap logs the currently shown
        // sort, sets manualSortPending and forwards a click to the arrow. The arrow handler then
        // skips its generic tzxq.rank event, so each tap is logged once.
        View.OnClickListener arrowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("智能排序".equals(comment_sort.getText().toString())) {
                    EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.rank.zneng");
                } else {
                    EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.rank.sjian");
                }
                manualSortPending = true;
                arrow.performClick();
            }
        };
        // 点击 重新排列评论
        comment_sort.setOnClickListener(arrowListener);
        // 点击箭头 弹出 排序列表
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the rapid-click check, so a dropped click does not
                // leave it set for the next direct arrow tap.
                if (!manualSortPending)
                    EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.rank");
                manualSortPending = false;
                if (CommonUtils.isRapidClick())
                    return;
                // The arrow uses a different drawable while the menu is open; the change and
                // dismiss callbacks restore f_qt_010_1.
                arrow.setImageResource(R.drawable.f_qt_010_3);
                if (null == orderMenuView)
                    orderMenuView = new FundBarListMenuView(FundBarArticleDetailActivity.this);
                orderMenuView.show(arrow);
                // The listener is replaced on every opening. A choice updates the label and asks
                // the adapter to resort only the tab at currentPageIndex, using 1 for smart order
                // and 2 for time order. Before onCommentInfo creates the adapter, only the label
                // changes.
                orderMenuView.setOrderTypeChangeListener(new FundBarListMenuView.OrderTypeChangeListener() {
                    @Override
                    public void onOrderTypeChanged(boolean isAuto) {
                        arrow.setImageResource(R.drawable.f_qt_010_1);
                        comment_sort.setText(isAuto ? "智能排序" : "按时间");
                        if (null != commentPagerAdapter) {
                            // 1 智能排序，2 按时间
                            commentPagerAdapter.changeSort(isAuto ? 1 : 2, currentPageIndex);
                        }
                    }

                    @Override
                    public void onDismissed() {
                        arrow.setImageResource(R.drawable.f_qt_010_1);
                    }
                });
            }
        });

        bottomCommentLikeView = (FundBarBottomCommentLikeView) findViewById(R.id.article_detail_comment_like_view);
        // The input box and the comment icon both require login and open the reply screen. The
        // input box passes true so that screen opens its input at once; the icon passes false.
        bottomCommentLikeView.setBottomEtAndIvComment(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_comment_draft) { // 输入框点击
                    EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.plk");
                    FundUserManager.getInstance().runIfLoggedInDefault(bottomCommentLikeView, true, null, new Runnable() {
                        @Override
                        public void run() {
                            openCommentReply(true);
                        }
                    });

                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_comment) { // 评论图标点击
                    EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.plk.bqing");
                    FundUserManager.getInstance().runIfLoggedInDefault(bottomCommentLikeView, true, null, new Runnable() {
                        @Override
                        public void run() {
                            openCommentReply(false);
                        }
                    });
                }
            }
        });
        // Acts only on page 0, in three cases. If the outer view is at its bottom and the list is
        // at its top, the page scrolls back to the top. If the outer view is not at its bottom
        // yet, it scrolls down to show the list. Otherwise the list jumps to its first comment,
        // placed 44 dp below the top. The try block also covers taps before onCommentInfo, when
        // commentPagerAdapter is still null.
        bottomCommentLikeView.setShowBottomItem(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.plk.all");
                try {
                    if (null != commentPagerAdapter.getFragment(0)) {
                        if (!(commentPagerAdapter.getFragment(0) instanceof FundBarArticleCommentFragment))
                            return;
                        FundBarArticleCommentFragment fragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(0);
                        if (null != fragment.getRecyclerView() && null != fragment.getRecyclerView().getLayoutManager()) {
                            // 外层已到底且列表在顶部时回到顶部；外层未到底时滚到底部；否则列表回到第一条评论
                            if (!nestedScrollView.canScrollVertically(1) && !fragment.getRecyclerView().canScrollVertically(-1)) {
                                nestedScrollView.smoothScrollScrollToTop();
                            } else {
                                if (nestedScrollView.canScrollVertically(1)) {
                                    nestedScrollView.smoothScrollScrollToBottom();
                                } else {
                                    if (CommonUtils.isRapidClick())// 防止连点
                                        return;
                                    ((LinearLayoutManager) fragment.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, DisplayFormatUtil.dpToPx(FundBarArticleDetailActivity.this, 44.0F));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached like state, read from the preference keyed by articleId plus uid,
                // only picks the cancel-like or like event name. The actual toggle is the detail
                // fragment's own like button, flagged as a bottom-bar click before it is
                // triggered.
                boolean Lasted_status = SharedPrefsHelper.getPreferences(FundBarArticleDetailActivity.this).getBoolean(articleId + FundUserManager.getInstance().getUser().getUid(), false);
                EventLogger.logClick(FundBarArticleDetailActivity.this, Lasted_status ? "tzxq.plk.qxdz" : "tzxq.plk.dzan");
                if (null != detailFragment.getLikeButton()) {
                    detailFragment.setLikeFromBottom(true);
                    detailFragment.getLikeButton().performClick();
                }
            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick())
                    return;
                EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.plk.zfa");
                // Repost requires login. Each value falls back when the fragment returns null:
                // empty title and image, and articleId when there is no post id. The request code
                // is 1000, which onActivityResult here does not handle.
                FundUserManager.getInstance().runIfLoggedInDefault(bottomCommentLikeView, true, null, new Runnable() {
                    @Override
                    public void run() {
                        String mTitle="";
                        if(null!=detailFragment)
                            if(null!=detailFragment.getZfTitle())
                                mTitle=detailFragment.getZfTitle();
                        String imgUrl="";
                        if(null!=detailFragment)
                            if(null!=detailFragment.getFirstPicUrl())
                                imgUrl=detailFragment.getFirstPicUrl();
                        String id=articleId;
                        if(null!=detailFragment)
                            if(null!=detailFragment.getPostId())
                                id=detailFragment.getPostId();
                        FundNavigator.FundBarNavigator.startPostWithKeywords(FundBarArticleDetailActivity.this,id,null,mTitle,imgUrl,detailFragment.getShareContent(),detailFragment.getPostKeyWords(),"",1000);
                    }
                });

            }
        });
        detailFragment.setCommentInfoListener(new FundBarNewArticleDetailFragment.CommentInfoListener() {
            @Override
            public void onCommentInfo(final long commentTotal, int type, String uID, String newsID) {
                setCommentContainerVisible(true); // 打开评论区域
                commentContainer.setVisibility(View.VISIBLE);
                commentSortContainer.setVisibility(View.VISIBLE);
                commentType = type;
                filterUserId = uID;
                newsId = newsID;
                if (null != commentPagerAdapter && null != commentPagerAdapter.getFragments() && commentPagerAdapter.getFragments().length > 0) {
                    // The previous adapter's comment fragments are removed from the fragment
                    // manager before a new adapter replaces it on the pager.
                    android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (null != transaction) {
                        for (int i = 0; i < commentPagerAdapter.getFragments().length; i++) { // 清除所有 fragment
                            transaction.remove(commentPagerAdapter.getFragments()[i]);
                            transaction.commitNowAllowingStateLoss();
                        }
                    }
                }
                // 重新设置 commentPagerAdapter
                commentPagerAdapter = new FundBarCommentPagerAdapter(getSupportFragmentManager());
                commentPagerAdapter.setPostId(articleId);
                commentPagerAdapter.setSort(1);
                commentPagerAdapter.setFundCode(type + "");
                commentPagerAdapter.setUserId(uID);
                commentPagerAdapter.setTopicId(newsID);
                commentViewPager.setAdapter(commentPagerAdapter);
                // After the delay, obtainMsg points the scroll view at the new page 0 list;
                // onPageSelected does the same later on tab switches.
                mHandler.sendEmptyMessageDelayed(MSG_SET_CURRENT_VIEW, 200);

                // 显示底部评论数量
                if (null != bottomCommentLikeView && null != bottomCommentLikeView.getTvBottomCommentCount()) {
                    bottomCommentLikeView.setVisibility(View.VISIBLE);
                    // Counts up to 9999 are shown as they are. Larger ones are divided by 10000.0,
                    // so 12345 becomes "1.2345" before it goes through
                    // DisplayFormatUtil.formatStringSuffix. A count of 0 or less hides the label
                    // but keeps its space.
                    if (commentTotal > 0) {
                        String count = String.valueOf(commentTotal);
                        if (commentTotal > 9999) { // 评论数大于 9999 ，按万格式化
                            count = String.valueOf(commentTotal / 10000.0);
                            count = DisplayFormatUtil.formatStringSuffix(count,1,"4万");
                        }
                        bottomCommentLikeView.getTvBottomCommentCount().setVisibility(View.VISIBLE);
                        bottomCommentLikeView.getTvBottomCommentCount().setText(count);
                    }else{
                        bottomCommentLikeView.getTvBottomCommentCount().setVisibility(View.INVISIBLE);
                    }
                }

                // The bottom like icon starts from the cached state under articleId plus uid.
                // Later changes arrive through the like-state listener below.
                boolean Lasted_status = getPreference().getBoolean(articleId+FundUserManager.getInstance().getUser().getUid(), false);
                if(null != bottomCommentLikeView && null != bottomCommentLikeView.getIvBottomLike()){
                    bottomCommentLikeView.getIvBottomLike().setImageResource(Lasted_status?R.drawable.f_bar_bottom_like_red_icon:R.drawable.f_bar_bottom_like_icon);
                }

            }
        });
        detailFragment.setRetryListener(new FundBarNewArticleDetailFragment.RetryListener() {
            @Override
            public void onRetry() {
                // A retry collapses the comment area to zero height and hides the bottom bar; the
                // next onCommentInfo shows both again.
                setCommentContainerVisible(false); // 关闭评论区域
                if (null != bottomCommentLikeView)
                    bottomCommentLikeView.setVisibility(View.GONE);
            }
        });
        detailFragment.setLikeStateListener(new FundBarNewArticleDetailFragment.LikeStateListener() {
            @Override
            public void onLikeStateChanged(boolean isLasted) {
                if(null != bottomCommentLikeView && null != bottomCommentLikeView.getIvBottomLike()){
                    bottomCommentLikeView.getIvBottomLike().setImageResource(isLasted?R.drawable.f_bar_bottom_like_red_icon:R.drawable.f_bar_bottom_like_icon);
                }
            }
        });

        refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.article_refresh);
        refreshLayout.setColorSchemeResources(R.color.f_c1);
        // The refresh layout stays disabled, so pull-to-refresh never fires here.
        refreshLayout.setEnabled(false); // 禁止使用下拉刷新

        nestedScrollView = (FundNestedScrollView) findViewById(R.id.nestedScrollView);
        commentViewPager = (ViewPager) findViewById(R.id.comment_viewpager);
        commentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }



            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                Fragment fragment = commentPagerAdapter.getFragment(position);
                if (null != fragment && fragment instanceof FundBarArticleCommentFragment) {
                    nestedScrollView.setCurrentView(((FundBarArticleCommentFragment) fragment).getRecyclerView());
                }

                switch (position) {
                    case 0:
                        EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.label.all");
                        break;
                    case 1:
                        EventLogger.logClick(FundBarArticleDetailActivity.this, "tzxq.label.author");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout = (android.support.design.widget.TabLayout) findViewById(R.id.article_tabLayout);
        tabLayout.setupWithViewPager(commentViewPager);

        detailFragment.setContentReadyListener(new FundBarNewArticleDetailFragment.ContentReadyListener() {
            @Override
            public void onContentReady() {
                // Clearing the flag first makes the jump happen only once. The 300 ms delay gives
                // the content time to lay out before fullScroll(FOCUS_DOWN) moves to the bottom,
                // where the comments are.
                if (showCommentList) { // 如果是点击 查看全部进入 文章详情页，直接滑动到评论列表
                    showCommentList = false;
                    nestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 300);

                }
            }
        });

        final View userInfoLayout = findViewById(R.id.title_user_info_layout);
        nestedScrollView.setOnScrollChangedListener(new FundNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                if (null != detailFragment) {
                    int height = detailFragment.getHeaderHeight();
                    // The author bar in the title shows once the scroll passes the fragment's
                    // header, e.g. header 600 px and y 650 shows it, y 599 hides it.
                    userInfoLayout.setVisibility(y >= height ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Collapses the container by setting height 0 instead of GONE, and restores WRAP_CONTENT to
     * show it. Does nothing while the container has no layout params.
     */
    private void setCommentContainerVisible(boolean visible) {
        if (null != commentContainer && null != commentContainer.getLayoutParams()) {
            android.view.ViewGroup.LayoutParams params = commentContainer.getLayoutParams();
            params.height = visible ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            commentContainer.setLayoutParams(params);
        }
    }

    /**
     * Set by the sort-label click just before it clicks the arrow; read and cleared by the arrow
     * handler.
     */
    private boolean manualSortPending;
    /**
     * True until the first window focus gain, when the pager height is fixed once.
     */
    private boolean heightAdjusted = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (heightAdjusted && hasFocus) {// 首次获得焦点时，按滚动布局高度设置评论列表高度
            heightAdjusted=false;
            try {
                android.view.ViewGroup.LayoutParams layoutParams = commentViewPager.getLayoutParams();
                int height = nestedScrollView.getHeight()-tabLayout.getHeight();
                layoutParams.height = height;
                commentViewPager.requestLayout();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Records this screen in the back stack, then starts the reply screen with request code 1001.
     * onActivityResult handles that code when it comes back with result code 101. The draft extra
     * is always true; isDraft only decides whether the input opens at once.
     */
    private void openCommentReply(boolean isDraft) {
        setGoBack();
        Intent intent = new Intent(this, FundBarCommentReplyActivity.class);
        intent.putExtra("f_key_input_text", isDraft); // 是否自动打开 输入框
        intent.putExtra("f_key_bar_article_id", articleId); // 文章 id
        intent.putExtra("f_key_type", String.valueOf(commentType)); // 基金类型
        intent.putExtra("f_key_newsid", newsId); // 新闻id
        intent.putExtra("f_key_is_comment_draft", true); // 回复草稿
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.f_fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results. 1001 with 101 adds a new top-level comment; 1002 with 101 adds a
        // reply under a comment; 107 with 102 merges what the reply-detail screen created and
        // deleted. A result whose reply text is null or empty is ignored.
        if (requestCode == 1001 && resultCode == 101) { // 评论成功
            if(null!=data){
                FundBarReplyBean result = (FundBarReplyBean) data.getSerializableExtra("f_key_success_result");
                if(null!=result&& null!=result.getReplyText()&&!result.getReplyText().equals("")){
                    addNewReply(result);
                }
            }
        } else if (requestCode == 1002 && resultCode == 101) { // 回复成功
            if(null!=data){
                FundBarReplyBean result = (FundBarReplyBean) data.getSerializableExtra("f_key_success_result");
                if(null!=result&& null!=result.getReplyText()&&!result.getReplyText().equals("")){

                    // The reply goes under the comment at the current tab's page offset. It is put
                    // first among that comment's children with the current user's nickname and
                    // passport id, the child count rises by one, and the reply is recorded in
                    // fakeReplyList. Then the same comment is looked up by id in the other tab and
                    // updated the same way.
                    long commentID = 0;
                    if(null !=commentPagerAdapter.getFragment(currentPageIndex) && commentPagerAdapter.getFragment(currentPageIndex) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(currentPageIndex);
                        if(null!=currentFragment.getRecyclerView() && null != currentFragment.getAdapter2() && null != currentFragment.getAdapter2().getComments() && currentFragment.getPageOffset()<currentFragment.getAdapter2().getComments().size()){
                            FundBarCommentBean parent = currentFragment.getAdapter2().getComments().get(currentFragment.getPageOffset());
                            if(null!=parent){
                                commentID = parent.getId();
                                FundBarCommentBaseBean child = new FundBarCommentBaseBean();
                                child.setTextend(result.getReplyText());
                                child.setReplykeywords(result.getReplyKeyWords());
                                child.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(this));
                                child.setPassportId(FundUserManager.getInstance().getUser().getUid());
                                List<FundBarCommentBaseBean> childList = parent.getChildReplays();
                                if(childList==null)
                                    childList = new ArrayList<>();
                                childList.add(0,child);
                                parent.setChildReplays(childList);
                                parent.setChildReplaysNum(parent.getChildReplaysNum()+1);
                                currentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                                addFakeReplyToList(result);
                            }

                        }
                    }
                    // index names the other tab: 1 when tab 0 is shown, 0 otherwise.
                    int index = 0;
                    if(currentPageIndex == 0){
                        index = 1;
                    }else {
                        index = 0;
                    }
                    if(null !=commentPagerAdapter.getFragment(index) && commentPagerAdapter.getFragment(index) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(index);
                        if(null!=currentFragment.getRecyclerView() && null != currentFragment.getAdapter2() && null != currentFragment.getAdapter2().getComments() && currentFragment.getAdapter2().getComments().size()>0){

                            List<FundBarCommentBean> mList =   currentFragment.getAdapter2().getComments();
                            for (int i =0;i<mList.size();i++){
                                FundBarCommentBean mParent = mList.get(i);
                                if(mParent!=null && mParent.getId()==commentID){
                                    FundBarCommentBaseBean child = new FundBarCommentBaseBean();
                                    child.setTextend(result.getReplyText());
                                    child.setReplykeywords(result.getReplyKeyWords());
                                    child.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(this));
                                    child.setPassportId(FundUserManager.getInstance().getUser().getUid());
                                    List<FundBarCommentBaseBean> childList = mParent.getChildReplays();
                                    if(childList==null)
                                        childList = new ArrayList<>();
                                    childList.add(0,child);
                                    mParent.setChildReplays(childList);
                                    mParent.setChildReplaysNum(mParent.getChildReplaysNum()+1);
                                    currentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                                    // Returning after the first id match leaves the method; this
                                    // branch has nothing else to do.
                                    return;
                                }
                            }
                        }
                    }


                }
            }
        }else  if(requestCode==107&&resultCode==102){// 回复详情 返回
            if(null != data){
                // mFakeList holds replies made in the detail screen and goes into fakeReplyList
                // below. mComment carries the child replies created there.
                ArrayList<FundBarListBean.CommentBean> mFakeList = (ArrayList<FundBarListBean.CommentBean>)data.getSerializableExtra("f_key_child_fake");
                FundBarCommentBean mComment = (FundBarCommentBean)data.getSerializableExtra("f_key_child_fake_comment");

                if(null!=mComment && null != mComment.getChildReplays() ){
                    long commentID = 0;
                    if(null !=commentPagerAdapter.getFragment(currentPageIndex) && commentPagerAdapter.getFragment(currentPageIndex) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(currentPageIndex);
                        if(null!=currentFragment.getRecyclerView() && null != currentFragment.getAdapter2() && null != currentFragment.getAdapter2().getComments() && currentFragment.getPageOffset()<currentFragment.getAdapter2().getComments().size()){
                            FundBarCommentBean mParent = currentFragment.getAdapter2().getComments().get(currentFragment.getPageOffset());
                            if(null!=mParent){
                                commentID = mParent.getId();
                                List<FundBarCommentBaseBean> mCoBeanList = mParent.getChildReplays();
                                if(null ==mCoBeanList){
                                    mCoBeanList = new ArrayList<>();
                                }
                                // The new children go first, and their count is added to the
                                // existing one, e.g. 3 existing plus 2 new gives 5; the other
                                // tab's copy of the same comment is updated the same way.
                                mCoBeanList.addAll(0,mComment.getChildReplays());
                                mParent.setChildReplays(mCoBeanList);

                                mParent.setChildReplaysNum(mComment.getChildReplaysNum()+mParent.getChildReplaysNum());
                                currentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                            }

                        }
                    }
                    int index = 0;
                    if(currentPageIndex == 0){
                        index = 1;
                    }else {
                        index = 0;
                    }

                    if(null !=commentPagerAdapter.getFragment(index) && commentPagerAdapter.getFragment(index) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(index);
                        if(null!=currentFragment.getRecyclerView() && null != currentFragment.getAdapter2() && null != currentFragment.getAdapter2().getComments() && currentFragment.getAdapter2().getComments().size()>0){

                            List<FundBarCommentBean> mList =   currentFragment.getAdapter2().getComments();
                            for (int i =0;i<mList.size();i++){
                                FundBarCommentBean mParent = mList.get(i);
                                if(mParent!=null && mParent.getId()==commentID){
                                    List<FundBarCommentBaseBean> mCoBeanList = mParent.getChildReplays();
                                    if(null ==mCoBeanList){
                                        mCoBeanList = new ArrayList<>();
                                    }
                                    mCoBeanList.addAll(0,mComment.getChildReplays());
                                    mParent.setChildReplays(mCoBeanList);

                                    mParent.setChildReplaysNum(mComment.getChildReplaysNum()+mParent.getChildReplaysNum());
                                    currentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }

                //添加假回复的主评论
                ArrayList postFakeList = (ArrayList)data.getSerializableExtra("f_key_post_fake_list");
                // New top-level comments from the detail screen go first in the other tab only if
                // that tab also holds the comment at the current tab's page offset. They go into
                // the current tab whenever its comment list exists.
                if(null!=postFakeList && postFakeList.size()>0){
                    if(null !=commentPagerAdapter.getFragment(currentPageIndex) && commentPagerAdapter.getFragment(currentPageIndex) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(currentPageIndex);
                        if(null!=currentFragment.getRecyclerView() && null != currentFragment.getAdapter2() && null != currentFragment.getAdapter2().getComments()){

                            if(currentFragment.getPageOffset()<currentFragment.getAdapter2().getComments().size()){
                                FundBarCommentBean mParent = currentFragment.getAdapter2().getComments().get(currentFragment.getPageOffset());
                                if(null!=mParent){
                                    int index = 0;
                                    if(currentPageIndex == 0){
                                        index = 1;
                                    }else {
                                        index = 0;
                                    }

                                    if(null !=commentPagerAdapter.getFragment(index) && commentPagerAdapter.getFragment(index) instanceof FundBarArticleCommentFragment) {
                                        FundBarArticleCommentFragment mCurrentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(index);
                                        if (null != mCurrentFragment.getRecyclerView() && null != mCurrentFragment.getAdapter2() && null != mCurrentFragment.getAdapter2().getComments() && mCurrentFragment.getAdapter2().getComments().size() > 0) {

                                            List<FundBarCommentBean> mList = mCurrentFragment.getAdapter2().getComments();
                                            for (int i = 0; i < mList.size(); i++) {
                                                FundBarCommentBean mchild = mList.get(i);
                                                if (mchild != null &&mchild.getId()==mParent.getId() ) {

                                                    mCurrentFragment.getAdapter2().getComments().addAll(0,postFakeList);
                                                    mCurrentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            currentFragment.getAdapter2().getComments().addAll(0,postFakeList);
                            currentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                // Detail-screen replies are put ahead of earlier entries, so the returned list
                // stays newest first.
                if(null!=fakeReplyList){
                    if(null!=mFakeList&&mFakeList.size()>0)
                        fakeReplyList.addAll(0,mFakeList);

                }

                List<Long> deletedIds =(ArrayList<Long>) data.getSerializableExtra("f_key_all_page_deleted_comment_id");
                // The deleted ids are applied to every pager fragment under the main comment id
                // from f_main_comment_id. The default Long.MIN_VALUE matches no entry unless some
                // comment has that id. The ids are still kept for the result.
                long deletedParentId = data.getLongExtra("f_main_comment_id", Long.MIN_VALUE);
                if (deletedIds != null && deletedIds.size() > 0) {
                    for (FundBarArticleCommentFragment fragment : commentPagerAdapter.getFragments()) {
                        Long[] ids = deletedIds.toArray(new Long[deletedIds.size()]);
                        removeReplyFromFragment(deletedParentId, ids, fragment);
                    }
                    deletedReplyIds.addAll(0, deletedIds);
                }
            }
        }
    }

    /**
     * EventBus 回调：收到发布成功的评论后插入列表
     *
     * @param event 评论结果事件
     */
    public void onEvent(SelectableItem event) {
        // Only selected events are used. Their text holds a FundBarReplyBean as JSON, and replies
        // whose text is null or empty are dropped.
        if (null != event && event.isSelected()) {
            String eventArg = event.getText(); // 获取事件参数
            FundLogger.info("resulr-----",eventArg);
            FundBarReplyBean result = JsonUtil.fromJson(eventArg, FundBarReplyBean.class);
            if(null!=result&& null!=result.getReplyText()&&!result.getReplyText().equals("")){
                addNewReply(result);
            }
        }
    }



    /**
     * Tab 0 always gets the new comment, and it is recorded in fakeReplyList only through that
     * insertion, so it is listed once. Tab 1 gets it only when the current user's uid equals
     * filterUserId. While tab 0 is shown, that happens only if tab 1 has not loaded yet; while tab
     * 1 is shown, it always happens.
     */
    private void addNewReply(FundBarReplyBean reply) {
        if (null != commentPagerAdapter.getFragment(0) && commentPagerAdapter.getFragment(0) instanceof FundBarArticleCommentFragment) {
            FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(0);
            if (null != currentFragment.getRecyclerView() && null != currentFragment.getAdapter2()) {
                insertFakeComment(reply, currentFragment.getRecyclerView(), currentFragment.getAdapter2(), true);
            }
        }

        if (currentPageIndex == 0) {
            if (FundUserManager.getInstance().getUser().getUid().equals(filterUserId) && null != commentPagerAdapter.getFragment(1) && commentPagerAdapter.getFragment(1) instanceof FundBarArticleCommentFragment) {
                FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(1);
                if (!currentFragment.isHasLoaded()) {
                    if (null != currentFragment.getRecyclerView() && null != currentFragment.getAdapter2()) {
                        insertFakeComment(reply, currentFragment.getRecyclerView(), currentFragment.getAdapter2(), false);
                    }
                }
            }
        } else {
            if (FundUserManager.getInstance().getUser().getUid().equals(filterUserId) && null != commentPagerAdapter.getFragment(1) && commentPagerAdapter.getFragment(1) instanceof FundBarArticleCommentFragment) {
                FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(1);
                if (null != currentFragment.getRecyclerView() && null != currentFragment.getAdapter2()) {
                    insertFakeComment(reply, currentFragment.getRecyclerView(), currentFragment.getAdapter2(), false);
                }

            }
        }
    }

    /**
     * 插入假评论
     *
     * @param reply 评论结果
     * @param view recyclerView
     * @param adapter
     * @param addFake 是否 添加到假回复列表
     */
    private void insertFakeComment(FundBarReplyBean reply, FundFixedMoreRecyclerView view, FundBarCommentAdapter2 adapter, boolean addFake) {
        // Builds a local comment marked fake from the reply and the current user, and puts it at
        // the top of the adapter's list. Gender, id and topic id are parsed in one try block. For
        // example, if the reply id is not numeric, the id and topic id stay unset and the gender
        // is reset to 0.
        if (null == reply || null == view || null == view.getAdapter() || null == adapter)
            return;
        FundBarCommentBean fakeData = new FundBarCommentBean();
        fakeData.setPassportId(FundUserManager.getInstance().getUser().getUid());
        try{
            fakeData.setGender(Integer.valueOf(FundUserManager.getInstance().getUser().getSex(this)));
            fakeData.setId(Long.valueOf(reply.getReplyId()));
            fakeData.setTopicId(Integer.valueOf(articleId));
        }catch (Exception e){
            e.printStackTrace();
            fakeData.setGender(0);
        }
        fakeData.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(this));

        fakeData.setTextend(reply.getReplyText());
        fakeData.setLikeCount(reply.getReplyLikeCount());
        fakeData.setTime(reply.getReplyPublishTime());
        fakeData.setReplykeywords(reply.getReplyKeyWords());
        fakeData.setFake(true);
        List<FundBarCommentBean> list = adapter.getComments();
        if (null == list)
            list = new ArrayList<>();
        list.add(0, fakeData);
        // The list now has an entry. This matches removeReplyFromFragment, which turns the header
        // on only when a list becomes empty.
        view.setHeaderEnable(false);
        view.getAdapter().notifyDataSetChanged(); // 更新列表
        if (addFake) { // 如果 应该添加到假回复
            addFakeReplyToList(reply);
        }
    }

    /**
     * Builds a list-page comment from the reply, the current user's passport id and nickname, and
     * the post id, and puts it first in fakeReplyList. Public, and also called from the 1002
     * branch of onActivityResult.
     */
    public void addFakeReplyToList(FundBarReplyBean reply) {
        if (reply != null && fakeReplyList != null) {
            FundBarListBean.CommentBean fakeReply = new FundBarListBean.CommentBean();
            fakeReply.setPassportId(FundUserManager.getInstance().getUser().getUid());
            fakeReply.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(this));
            fakeReply.setTextEnd(reply.getReplyText());
            fakeReply.setId(reply.getReplyId());
            fakeReply.setReplyKeyWords(reply.getReplyKeyWords());
            fakeReply.setTopicId(articleId);
            if (reply.getFuReplys() != null && reply.getFuReplys().size() > 0 && reply.getFuReplys().get(0) != null) {
                FundBarFuReplyBean mBean = reply.getFuReplys().get(0);
                FundBarListBean.HuifuDetailBean detailBean = new FundBarListBean.HuifuDetailBean();
                detailBean.setId(mBean.getId());
                detailBean.setNiCheng(mBean.getNiCheng());
                detailBean.setPassportId(mBean.getPassportId());

            }
            fakeReplyList.add(0, fakeReply);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != bottomCommentLikeView && null != bottomCommentLikeView.getTvCommentDraft()) {
            String draft = getPreference().getString("f_key_bar_pre_comment_draft", "");
            // The saved draft preference is compared with articleId. The bottom bar gets articleId
            // only when the draft belongs to this post, and null otherwise.
            bottomCommentLikeView.setDraftText(getPreference(), draft.equals(articleId) ? articleId : null);
        }
    }


    private void loadFollowStatus(){
        if(articleId==null)
            return;
        Hashtable<String, String> hashtable=new Hashtable<>();
        TradeParamUtil.fillTradeParams(this, hashtable, true);
        hashtable.put("postids", articleId);
        hashtable.put("passportid", FundUserManager.getInstance().getUser().getUid());
        addRequest(FundRetrofit.getService(FundBarApi.class).getLikedArticles(UrlConfig.getFundMcNewUrl()+"FZHBatchGetPostFollows", hashtable), likeStatusCallback);
    }

    /**
     * 删除评论
     *
     * @param parentId 评论id
     * @param authorPassportId  评论作者 passportId
     */
    public void deleteReply(long parentId, String authorPassportId) {
        // Sends a delete request for one comment id (sent as replyid) along with the customer
        // number, passport id and post id. The progress indicator shown here is closed on both
        // success and error. Does nothing while articleId is null.
        if (null == articleId)
            return;
        startProgress();

        Hashtable<String, String> param = new Hashtable<String, String>();
        TradeParamUtil.fillTradeParams(this, param, true);
        param.put("userid", AccountManager.getInstance().getUser().getCustomerNo(this));
        param.put("passportId", FundUserManager.getInstance().getUser().getUid());
        param.put("postid", articleId);
        param.put("replyid", parentId + "");
        param.put("replyAuthorPassportId",authorPassportId);

        addRxRequest(FundRetrofit.getService(FundBarApi.class).publicDeleteReply(UrlConfig.getFundMcNewUrl()+"PublicDeleteReply", param), new FundRxCallBack<FundBarBaseBean<Boolean>>() {

            @Override
            public void beforeRequest() {
                FundLogger.error("CommentaryDelete", "beforeRequest:" +Thread.currentThread().getName());
            }

            @Override
            public void onAsynResponse(FundBarBaseBean<Boolean> response) {
                FundLogger.error("CommentaryDelete", "onAsynResponse:" +Thread.currentThread().getName());
                FundLogger.error("CommentaryDelete", "onAsynResponse result:" +response);
            }
            @Override
            public void onSuccess(FundBarBaseBean<Boolean> response) {
                closeProgress();
                FundLogger.error("PostDel", "onSuccess :" +Thread.currentThread().getName());
                FundLogger.error("PostDel", "onSuccess result :" +response);
                // On success the same id is passed as both parent and child to
                // removeReplyFromFragment in both tabs. Only a top-level comment with that id is
                // found there, and it is either removed or marked deleted. The id is then recorded
                // for the result.
                if(response.isSuccess()&& response.getData()){
                    Toast.makeText(FundBarArticleDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    if(null !=commentPagerAdapter.getFragment(currentPageIndex) && commentPagerAdapter.getFragment(currentPageIndex) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(currentPageIndex);
                        removeReplyFromFragment(parentId, new Long[]{parentId}, currentFragment);
                    }
                    int index = 0;
                    if(currentPageIndex == 0){
                        index = 1;
                    }else {
                        index = 0;
                    }
                    if(null !=commentPagerAdapter.getFragment(index) && commentPagerAdapter.getFragment(index) instanceof FundBarArticleCommentFragment){
                        FundBarArticleCommentFragment currentFragment = (FundBarArticleCommentFragment) commentPagerAdapter.getFragment(index);
                        removeReplyFromFragment(parentId, new Long[]{parentId}, currentFragment);
                    }

                    deletedReplyIds.add(0,parentId);
                }else{
                    // The server's first error is shown; if it is empty, a generic failure text is
                    // shown instead.
                    String errorInfo = response.getFirstError();
                    errorInfo = TextUtils.isEmpty(errorInfo)?"删除失败":errorInfo;
                    Toast.makeText(FundBarArticleDetailActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(Response call, Throwable t) {
                closeProgress();
                super.onError(call, t);
                FundLogger.error("CommentaryDelete", "onError:" +Thread.currentThread().getName());
            }

        });
    }

    /**
     * 根据 主评论 id 从评论列表中 删除（隐藏） 回复
     *
     * @param parentId   主评论id
     * @param childId    回复id 列表
     * @param fragment   评论 recyclerView 对应的 fragment
     */
    private void removeReplyFromFragment(long parentId, Long[] childId, FundBarArticleCommentFragment fragment) {
        // Finds the top-level comment whose id is parentId and applies each id in childId to it.
        // An id equal to the parent's id deletes the parent itself: it is removed when it has no
        // replies and otherwise kept as a placeholder. Any other id is handed to removeSubReply.
        // The adapter is refreshed once for the match. Does nothing when the fragment, its list or
        // the id array is null or empty.
        if (null == fragment || null == fragment.getRecyclerView() || null == fragment.getAdapter2()
                || null == fragment.getAdapter2().getComments() || fragment.getAdapter2().getComments().size() == 0 || null == childId || childId.length == 0)
            return;
        List<FundBarCommentBean> commentAllList = fragment.getAdapter2().getComments();
        for (FundBarCommentBean parent : commentAllList) {
            if (null != parent && parent.getId() == parentId) {// 如果是主评论
                for (Long childcommentId : childId) {
                    if (parent.getId() == childcommentId) {
                        if (parent.getChildReplaysNum() <= 0) { //已删除 主评论没有子评论,直接从评论列表移除
                            commentAllList.remove(parent);
                            // The list header is on only when the list becomes empty, e.g.
                            // deleting the only comment turns it on.
                            if(fragment.getAdapter2().getComments().size()>0){
                                fragment.getRecyclerView().setHeaderEnable(false);
                            }else{
                                fragment.getRecyclerView().setHeaderEnable(true);
                            }
                        } else {//已删除 主评论有子评论，改成描述为“该评论已删除”
                            parent.setDeleted(true);
                            parent.setTextend("该评论已删除");
                        }
                    } else { // 如果是子评论，从 子评论 列表中寻找,匹配子评论进行删除
                        removeSubReply(parent, childcommentId, fragment);
                    }
                }
                fragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                // The break stops the enhanced for loop before its iterator advances past a
                // removal, which would otherwise throw ConcurrentModificationException on a
                // fail-fast list such as ArrayList.
                break;
            }
        }
    }

    /**
     * 移除该子评论；主评论已删除且没有回复时，从评论列表移除主评论
     *
     * @param parent     主评论 Bean
     * @param childId    子评论id
     * @param fragment
     */
    public void removeSubReply(FundBarCommentBean parent, long childId, FundBarArticleCommentFragment fragment) {
        // The child count drops by one even when the reply is not among the loaded children, since
        // loaded children can be fewer than the count. For example, count 3 with 2 loaded,
        // deleting an unloaded id gives count 2 and leaves the list as it is. When the loaded
        // child list is null or empty, it returns before the parent-removal check below. The
        // caller refreshes the adapter.
        if (null == parent)
            return;
        FundBarCommentBean data = parent;
        data.bFakeSubCommentDeleted = true;
        data.setChildReplaysNum(data.getChildReplaysNum() - 1);

        if (data.getChildReplays() == null || data.getChildReplays().isEmpty()) { // 没有子评论
            return;
        }
        FundBarCommentBaseBean deletedChild = null;
        for (FundBarCommentBaseBean reply : data.getChildReplays()) { // 遍历查找到子评论，并移除
            if (null != reply && reply.getId() == childId) {
                deletedChild = reply;
                break;
            }
        }
        if (null != deletedChild) {
            data.getChildReplays().remove(deletedChild);
        }

        if (null != fragment && null != fragment.getAdapter2() && null != fragment.getAdapter2().getComments()) {
            // A parent that was already marked deleted is dropped once its count reaches 0, e.g. a
            // deleted comment with one reply disappears when that reply is deleted.
            if (data.getChildReplaysNum()<= 0&&parent.isDeleted()) { // 删除后 没有回复了，直接从评论列表删除
                fragment.getAdapter2().getComments().remove(parent);
                if(fragment.getAdapter2().getComments().size()>0){
                    fragment.getRecyclerView().setHeaderEnable(false);
                }else{
                    fragment.getRecyclerView().setHeaderEnable(true);
                }
            }

        }
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "tzxq.nav.return");
        finishWithResult(false);
        ActivityBackStack.goBack(this);
    }

    /**
     * Records this class name under back2 before the reply or profile screen opens, so the back
     * stack has an entry pointing here.
     */
    @Override
    public void setGoBack() {
        Bundle extraData = new Bundle();
        extraData.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(extraData);
    }

    /**
     * Empty until onCommentInfo supplies the filter user id.
     */
    public String getFilterUserId() {
        return filterUserId;
    }

    /**
     * Only sets the result; the callers then leave through ActivityBackStack.goBack. Result code
     * 103 carries the deleted flag, fake replies, deleted reply ids and the article id. The null
     * guard means f_key_fake_list is never sent as null.
     */
    public void finishWithResult(boolean isDeleted) {
        if (fakeReplyList == null)
            fakeReplyList = new ArrayList<>();
        Intent data = new Intent();
        data.putExtra("f_key_is_article_deleted", isDeleted);
        data.putExtra("f_key_fake_list", fakeReplyList);
        data.putExtra("f_key_reply_id_list", deletedReplyIds);
        data.putExtra("f_key_bar_article_id", articleId);
        setResult(103, data);
    }

    @Override
    public void obtainMsg(Message message) {
        // Points the scroll view at page 0's RecyclerView once the rebuilt pager has had its 200
        // ms, so nested scrolling drives the first tab's list.
        if (message.what == MSG_SET_CURRENT_VIEW) {
            Fragment mFragment = commentPagerAdapter.getFragment(0);
            if (mFragment != null && mFragment instanceof FundBarArticleCommentFragment) {
                nestedScrollView.setCurrentView(((FundBarArticleCommentFragment) mFragment).getRecyclerView());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) after the result is set, so navigation goes through
        // ActivityBackStack and not through the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public FundBarNewArticleDetailFragment getDetailFragment() {
        return detailFragment;
    }

    /**
     * Returns the same list object that this screen keeps adding to, so callers see later
     * additions.
     */
    public ArrayList<FundBarListBean.CommentBean> getFakeReplyList() {
        return fakeReplyList;
    }

    @Override
    public void onArticleLoaded(FundBarArticleBean bean) {
        if(null == bean || null == bean.getPostUserInfo()){
            return;
        }
        article = bean;
        FundBarArticleBean.PostUserInfo postUserInfo = bean.getPostUserInfo();
        LinearLayout userInfoLayout = (LinearLayout) mFindViewById(R.id.title_user_info_layout);
        FundCircularImage avatar = (FundCircularImage) userInfoLayout.findViewById(R.id.title_avatar);
        TextView nickname = (TextView) userInfoLayout.findViewById(R.id.title_nickname);
        articleAuthorId = postUserInfo.getPassportId();
        isFollow = postUserInfo.isUserIsFollowing();
        CommonUtils.loadNewsImageDefault(avatar, ImageUtils.buildImageUrl(postUserInfo.getPassportId(), 50));
        // Genders 1 and 2 get a border from FundBarUtils; any other value gets the fixed border
        // color used here.
        if (postUserInfo.getGender() == 1
                || postUserInfo.getGender() == 2) {
            FundBarUtils.setAvatarBorderByType(this, avatar, postUserInfo.getGender());
        } else {
            avatar.setBorderOutsideColor(-2);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoBack();
                startActivity(new Intent(FundBarArticleDetailActivity.this, FundBarProfileActivity.class).putExtra("uid", articleAuthorId));
            }
        };
        avatar.setOnClickListener(listener);
        nickname.setOnClickListener(listener);

        ImageView vImage = (ImageView) userInfoLayout.findViewById(R.id.title_v);
        // userV 2 shows the red icon, 1 shows the blue one, and any other value hides it.
        int v = postUserInfo.getUserV();
        if (v == 2) {
            vImage.setVisibility(View.VISIBLE);
            vImage.setImageResource(R.drawable.f_icon_red_v);
        } else if (v == 1) {
            vImage.setVisibility(View.VISIBLE);
            vImage.setImageResource(R.drawable.f_icon_blue_v);
        } else {
            vImage.setVisibility(View.GONE);
        }

        nickname.setText(postUserInfo.getNiCheng());

        // article was stored above before this call, so onFollowChanged can already hide the
        // button on the user's own post.
        onFollowChanged(postUserInfo.isUserIsFollowing());

        final TextView follow = (TextView) userInfoLayout.findViewById(R.id.title_follow);
        follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The event name is picked from isFollow as it is at tap time. The follow request
                // itself needs login and reports back through the detail fragment's follow
                // callback.
                EventLogger.logContextEvent(FundBarArticleDetailActivity.this, isFollow ? "tzxq.btn" + ".qxgz" : "tzxq.btn" + ".jgz", "27", articleAuthorId);
                FundUserManager.getInstance().runIfLoggedInDefault(follow, false, null, new Runnable() {

                    @Override
                    public void run() {
                        FundBarUtils.followUser(FundBarArticleDetailActivity.this, articleAuthorId, !isFollow, detailFragment.getFollowCallback());
                    }
                });
            }
        });
    }

    /**
     * Updates the follow button. It hides the button when the article's author is the current
     * user, and in that case returns before updating isFollow.
     */
    @Override
    public void onFollowChanged(boolean isFollowed) {
        TextView follow = (TextView) mFindViewById(R.id.title_follow);
        if(null != article && article.getPostUserInfo().getPassportId().equals(FundUserManager.getInstance().getUser().getUid())){
            follow.setVisibility(View.GONE);
            return;
        }

        // Only posts by other users get here, so isFollow changes only when the button is shown.
        // The text, color and outline then show the followed or not-followed state.
        isFollow = isFollowed;
        if (isFollowed) {

            follow.setText("已关注");
            follow.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c8));
            follow.setBackgroundResource(R.drawable.f_round_corner_grey_stroke);
        } else {
            follow.setText("+ 关注");
            follow.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
            follow.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
        }
    }
}
