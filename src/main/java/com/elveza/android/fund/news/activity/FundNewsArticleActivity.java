/*
 * Shows one news or fund-account article: the body is rendered in a web view inside a comments
 * fragment, with a bottom bar for comments and sharing and a subscribe button for account
 * articles. onCreate reads the intent extras and builds the views, then starts loadArticle, which
 * either reuses a cached JSON copy (offline and under thirty minutes old) or requests the article.
 * handleArticleJson stores the parsed bean, writes the cache and posts MSG_LOAD_COMPLETE, where
 * obtainMsg sets up the title bar, share helper, related news and subscribe state. Subscribe state
 * lives in the article bean and is mirrored to the button, to the page's JavaScript styles and to
 * a broadcast that open account-article screens receive. Scroll position and font level persist
 * between visits through the cache store and FontSizeUtil.
 */
package com.elveza.android.fund.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBarPostInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.ui.FundBarBottomCommentLikeView;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.newdetail.FundNewsArticleheaderFragment;
import com.elveza.android.fund.news.activity.newdetail.FundNewsCommentsFragment;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.news.bean.FundAuthorInfo;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.bean.NewsLinkItem;
import com.elveza.android.fund.news.ui.FundCFHRecentlyNewsView;
import com.elveza.android.fund.news.ui.FundRelateNewsView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseCFHBean;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundFontBar;
import com.elveza.android.fund.ui.FundSwipeBackLayout;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.WebUrlHandler;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.FundCacheStore;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * setGoBack, toComment and parseLinkToIntent override hooks from BaseActivity or GoBackListener.
 * setGoBack records this class name on ActivityBackStack before another screen is opened, so going
 * back can return here.
 */
public class FundNewsArticleActivity extends BaseActivity implements
		GoBackListener {
	/**
	 * Message codes handled in obtainMsg. Request callbacks post these to mHandler instead of
	 * touching views directly, so the follow-up UI work runs in the handler.
	 */
	private static final int MSG_LOAD_COMPLETE = 1000;
	private final int MSG_SHARE_SETUP = 201; // 加载分享面板图标
	private final int MSG_LOAD_FAILED = 202; // 加载失败
	private final int MSG_NOT_FOUND = 203;// 找不到资讯
	/**
	 * Prefix of the per-article scroll key: newsCode is appended, so article "123" is stored under
	 * "saveposkey123" in the cache store.
	 */
	private final String SAVE_POS_KEY = "saveposkey";

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms. handleArticleJson rejects a cached copy whose save_time is
	 * older than this.
	 */
	public static final Long CACHE_DURATION_MS = 30 * 60 * 1000L;

	private FundCacheStore cacheManager;
	protected FundSwipeBackLayout swipeBackLayout;// 手势滑动返回
	private GTitleBar titleBar;
	private FundNewsCommentsFragment commentsFragment;//fragment
	private FundBarBottomCommentLikeView bottomBar;//fragment里面的评论bar
	public FundRefreshView refreshView;

	private TextView fontSizeTip;

	/**
	 * Null until handleArticleJson parses a successful response and replaced on every later parse,
	 * including refreshes.
	 */
	private FundArticleBean article; // 资讯数据模型
	private String newsCode; // 新闻id
	private String newsType;
	/**
	 * Filled from the user-status response and passed to the comment editor as
	 * intent_message_text.
	 */
	private String messageText = ""; // 实名提示信息

	private boolean needRealName = false;

	// 分享相关
	private com.elveza.android.fund.util.FundShareHelper shareHelper;
	private FontSizeDialog fontSizeDialog; // 字体设置面板

	/**
	 * isCfhArticle rewrites this on every call, so analytics keys follow whichever article was
	 * parsed last.
	 */
	private String pageTag = "news"; // 埋点前缀：news 或 cfh
	private boolean showShare = false; // 默认是否显示分享
	/**
	 * When 1, a not-found response shows a toast and leaves the screen instead of showing the
	 * error panel.
	 */
	private int newsFrom = 0;
	/**
	 * tryShowComment clears this after it schedules the first scroll, so later comment-count
	 * updates don't jump again.
	 */
	private boolean showComment = false; // 是否页面直接跳转评论框

	/**
	 * Passed to the editor once. The icon button sets it to false for a single launch, and
	 * openCommentEditor resets it to true right after use.
	 */
	private boolean inputTextFlag = true;//编辑评论框有input字样
	/**
	 * Running sum of dy from the recycler's scroll listener. restoreScrollPosition seeds it with
	 * the restored value, and the top-bar show/hide thresholds compare against it.
	 */
	private int scrollOffset = 0; // 滚动

	//缓存：
	private String articleCacheKey = "";

	// 分享图片
	private String shareImagePath = "";// 用于分享图标下载

	// 评论草稿
	private String draftContent = "";

	private RelativeLayout cfhTopLayout;
	private TextView cfhTitleView, subscribeButton;

	/**
	 * Article font level, kept between 1 and 4 by changeFontSize; the dialog maps it to bar
	 * positions 0 to 3.
	 */
	private int fontSizeLevel;

	/**
	 * Registered at most once, only for account articles, and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver cfhStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware acceleration is set on the window before any content view is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速
		swipeBackLayout = (FundSwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.f_back_base_layout, null);
		// The swipe-back layout is attached before setContentView, and its back listener is
		// installed at the end of onCreate.
		swipeBackLayout.attachToActivity(this);
		setContentView(R.layout.f_activity_new_article_detial);
		// The cache key is the same URL that requestArticle calls. newsCode is appended at each
		// use, so every article has its own cached copy.
		articleCacheKey = UrlConfig.appNewsUrl+"ArticleDetail";

		if(!parseIntentExtras())return;//解析参数

		cacheManager = FundCacheStore.getInstance(this);

		// initViews ends by starting the load, so fontSizeLevel is assigned only after the request
		// or cache read has been started.
		initViews(); //初始化空间
		//字体大小
		fontSizeLevel = FontSizeUtil.getArticleFontSize();

		// Swipe-back does what onBackPressed does (save the scroll position, then go back) and
		// also pushes a back-stack record first through setGoBack.
		swipeBackLayout.setBackListener(new FundSwipeBackLayout.OnBackListener() {
			@Override
			public void onBack() {
				setGoBack();
				saveScrollPosition();//保存当前位置
				ActivityBackStack.goBack(FundNewsArticleActivity.this);
			}
		});
	}

	/**
	 * 解析参数及埋点
	 */
	private boolean parseIntentExtras(){
		Intent intent = getIntent();
		if (intent != null) {
			// newsCode and type are later sent as the Code and type request parameters; a missing
			// extra leaves them null, and requestArticle then omits them.
			newsCode = intent.getStringExtra("newsCode");
			newsType=intent.getStringExtra("type");
			System.out.println("******code:"+newsCode+"   type:"+newsType);

			showComment = intent.getBooleanExtra("show_comment", false);
			showShare = intent.getBooleanExtra("show_share", false);
			newsFrom = intent.getIntExtra("newsFrom", 0);
			// pageTag still holds its default here, because no article has been parsed yet.
			EventLogger.logContextEvent(this,pageTag + ".link", "8", newsCode);
		}

		return true;
	}

	/**
	 * 初始化空间，fragment及事件监听
	 */
	private void initViews() {
		bindViews();
		bottomBar = (FundBarBottomCommentLikeView) findViewById(R.id.f_bottom_layout);
		fontSizeTip = (TextView) findViewById(R.id.tv_font_tip);// 字体改变时，显示tip

		// The fragment is declared in the activity layout, so after setContentView it can be
		// looked up directly by id.
		commentsFragment = (FundNewsCommentsFragment) getSupportFragmentManager().findFragmentById(
				R.id.f_content_fragment);
		commentsFragment.setCommentCountListener(new FundNewsCommentsFragment.OnCommentCountListener() {
			@Override
			public void updateCommentCount(int count, String desc) {//评论列表回调
				if(bottomBar!=null&&bottomBar.getTvBottomCommentCount()!=null) {
					bottomBar.setVisibility(View.VISIBLE);
					if (count > 0) {
						String tip = String.valueOf(count);
						// Counts above 9999 are shown in units of ten thousand. For 12345, the
						// string "1.2345" is passed to formatScaled with 1 and 4, and the suffix
						// is appended.
						if (count > 9999) {
							tip = DisplayFormatUtil.formatScaled(String.valueOf(count / 10000.0), 1, 4) + "万";
						}
						bottomBar.getTvBottomCommentCount().setVisibility(View.VISIBLE);
						bottomBar.getTvBottomCommentCount().setText(tip);
					} else {
						// INVISIBLE rather than GONE, so the badge keeps its space and the bar
						// layout doesn't shift.
						bottomBar.getTvBottomCommentCount().setVisibility(View.INVISIBLE);
					}
				}
				// Every count update retries the pending jump to comments; tryShowComment acts at
				// most once because it clears showComment.
				tryShowComment();
			}

			@Override
			public void onCommentsReset() {
				if(bottomBar!=null&&bottomBar.getTvBottomCommentCount()!=null)
					bottomBar.getTvBottomCommentCount().setVisibility(View.INVISIBLE);
			}
		});

		// Must run before loadArticle, because showLoading calls refreshView.
		initRefreshView(); //加载面板

		//绑定底部栏按钮事件
		bottomBar.setBottomComment(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle. If the list is scrolled at all (scrollY > 0) it returns to
				// position 0, the article; otherwise it jumps to position 1, the first comment.
				if(commentsFragment==null||commentsFragment.recyclerView==null)return;
				if(commentsFragment.scrollY > 0){
					commentsFragment.scrollToPosition(0);
				}else{
					commentsFragment.scrollToPosition(1);
				}
				EventLogger.logClick(FundNewsArticleActivity.this,pageTag + ".pinglun.chakan");//埋点
			}
		});

		bottomBar.setBottomLike(false, null);

		//分享
		bottomBar.setBottomShare(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick())
					return;
				openShareDialog(v);
				EventLogger.logClick(FundNewsArticleActivity.this,pageTag + ".content.share");//埋点
			}
		});

		bottomBar.setBottomEtAndIvComment(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the draft text opens the editor with its input text shown; the icon
				// listener below opens it with inputTextFlag false.
				if (v.getId() == com.elveza.android.fund.fundbar.R.id.tv_comment_draft) {
					inputTextFlag = true;
					toComment();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == com.elveza.android.fund.fundbar.R.id.iv_comment) {
					inputTextFlag = false;
					toComment();
					EventLogger.logClick(FundNewsArticleActivity.this,pageTag + ".zwpl.bq");//埋点

				}

			}
		});

		// Fires once the article header is ready. The pinch listener needs the web view to exist,
		// and restoring the scroll needs laid-out content, so both wait for this callback.
		commentsFragment.setReadyListener(new FundNewsArticleheaderFragment.ArticleReadyCallback() {
			@Override
			public void onReady() {
				hideLoading();
				setupWebScale();
				restoreScrollPosition();
			}
		});

		//监听滑动
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 300 ms after initViews. If the fragment's recycler is still null at that
				// moment, addScrollListener returns and no scroll listener is added.
				addScrollListener();
			}
		},300);

		// The load starts last, once all listeners and the refresh panel are in place.
		loadArticle();//开始请求数据
	}

	private void restoreScrollPosition() {
		// Skipped when a jump to comments was requested, since tryShowComment handles that scroll
		// instead.
		if(!showComment){
			//优先级：记忆位置>顶部
			int scrollTo = 0;
			if(null!=cacheManager){
				String strScrollTo = cacheManager.get(SAVE_POS_KEY+newsCode);
				try{
					// A missing or non-numeric saved value throws and is ignored, leaving scrollTo
					// at 0 and the page at the top.
					scrollTo = Integer.parseInt(strScrollTo);
				}catch(Exception e){}
			}
			// Saved values are zero or negative top offsets, so any non-zero value means the
			// reader had scrolled down.
			if(0!=scrollTo){
				//做滚动
				scrollOffset = scrollTo;//同步滚动值
				final int scrollToPos = scrollTo;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Scrolling by the negated offset moves down the page. For example, a
						// saved -800 scrolls 800 px down, 600 ms after the header is ready.
						commentsFragment.recyclerView.smoothScrollBy(0, -scrollToPos);
					}
				},600);

			}
		}
	}

	/**
	 * 监听recyclerview滑动，显示顶部菜单
	 */
	private void addScrollListener() {
		// Returns silently when the fragment or its recycler isn't ready.
		if(commentsFragment==null||commentsFragment.recyclerView==null)return;
		commentsFragment.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollOffset+=dy;

				// Hides the top account bar while the offset is above headerTop. The headerTop > 0
				// check keeps it unchanged until the header has been measured.
				if(scrollOffset<commentsFragment.headerTop&&commentsFragment.headerTop>0){
					if(cfhTopLayout.getVisibility() == View.VISIBLE){
						cfhTopLayout.setVisibility(View.INVISIBLE);
					}
				}

				// Shows the bar once the offset passes headerBottom. Between the two bounds the
				// state is left as it is; with headerTop 200 and headerBottom 400, an offset of
				// 300 changes nothing.
				if(scrollOffset>commentsFragment.headerBottom&&commentsFragment.headerBottom>0){
					if(cfhTopLayout.getVisibility() != View.VISIBLE){
						cfhTopLayout.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	/**
	 * 请求网络数据
	 */
	private void loadArticle(){
		// The spinner starts in every branch; hideLoading runs from the fragment's ready callback,
		// and error states replace it.
		showLoading();
		// When online, the cache is never read and the article is always requested.
		if (com.elveza.android.fund.util.CommonUtils.isNetworkAvailable(this)) {
			requestArticle();
		}else{
			// Offline, a stored copy is parsed 100 ms later. If handleArticleJson returns false
			// because the copy is stale, or no copy exists, the request is sent anyway.
			String cache = cacheManager.get(articleCacheKey+newsCode);
			if(null!=cache&&cache.length()>0){
				final String hitCache = cache;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if(!handleArticleJson(hitCache, true)) {
								requestArticle();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A cached string that fails to parse is treated like a failed load.
							mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
						}
					}
				},100);
			}else{
				requestArticle();
			}
		}
	}

	//注册广播接收器,监听文章订阅状态
	private void registerStateReceiver() {
		// Called after every successful parse; the null check keeps a refresh from registering a
		// second receiver.
		if(isCfhArticle() && cfhStateReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.broadcast.cfhstate");
			cfhStateReceiver = new MyBroadcastReceiver();
			registerReceiver(cfhStateReceiver, filter);
		}
	}

	/**
	 * State "1" means subscribed and "0" not subscribed. Every receiver registered for this
	 * action, including this activity's own, receives it.
	 */
	private void sendCfhStateBroadcast(String cfhId,String state){
		Intent intent = new Intent();
		intent.setAction("com.broadcast.cfhstate");
		intent.putExtra("cfhId", cfhId);
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	/**
	 * 绑定空间
	 */
	private void bindViews() {
		cfhTopLayout = (RelativeLayout) findViewById(R.id.f_top_cfh_layout);
		cfhTitleView = (TextView) findViewById(R.id.f_caifuhao_tittle);
		subscribeButton = (TextView) findViewById(R.id.f_subscribe_bt);

		titleBar = (GTitleBar) findViewById(R.id.f_titlebar);
		TitleBarHelper.setup(FundNewsArticleActivity.this, titleBar,
				10, "");

		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Each tap logs a click, then toggles the subscription through toggleSubscribe.
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundNewsArticleActivity.this,
						pageTag + ".content.navdy");
				toggleSubscribe();//关注/取消关注
			}
		});

	}

	/**
	 * 父类Activity返回事件
	 */
	@Override
	public void onBackPressed() {
		// The scroll position is saved before leaving, so the next visit to the same article can
		// restore it.
		saveScrollPosition();
		ActivityBackStack.goBack(this);
		EventLogger.logClick(FundNewsArticleActivity.this, pageTag + ".content.return");
	}

	private void initRefreshView() {
		refreshView = (FundRefreshView) findViewById(R.id.loading_board);
		refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Retry from the error panel always goes to the network and never reads the cache.
				requestArticle();
				showLoading();
			}
		});
	}

	/**
	 * 需要时滚动到评论处
	 */
	public void tryShowComment() {
		// Acts only when comments aren't hidden and a jump was requested by the show_comment
		// extra.
		if (!article.isHideReply() && showComment) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					commentsFragment.scrollToPosition(1);
				}
			}, 300);
			// Cleared right away rather than inside the delayed runnable, so a second count update
			// within the 300 ms can't schedule another scroll.
			showComment = false;
		}
	}

	/**
	 * 按需打开分享
	 */
	private void shareIfRequested() {
		// Called from MSG_SHARE_SETUP, so the share panel opens automatically only after the
		// article and share helper exist.
		if(showShare)
			openShareDialog(null);
	}

	//==============以下分享=========================
	protected void openShareDialog(View view) {
		// buildShareBean reads the article, so sharing does nothing until an article has been
		// parsed.
		if (article == null )return;
		getShareHelper().setTitle(pageTag + ".content");//埋点
		// The copy-share bean is rebuilt on each open, so it picks up a share image path that
		// finished downloading after the helper was created.
		getShareHelper().setCopyShareInfo(buildShareBean());
	}

	/**
	 * Applies the bean's subscribe flag to the page, through its JavaScript style functions, and
	 * to the native button. The state receiver calls this after changing the flag.
	 */
	public void refreshSubscribeStyle() {
		if(article==null||article.getCaifuhaoExtend()==null)return;
		if(article.getCaifuhaoExtend().isSubsribe()){
			if(commentsFragment.getWebView()!=null) {
				commentsFragment.getWebView().loadUrl("javascript:haveCfuDingyuStyle()");
			}
			updateSubscribeButton(true);
		}else{
			if(commentsFragment.getWebView()!=null) {
				commentsFragment.getWebView().loadUrl("javascript:noCfuDingyuStyle()");
			}
			updateSubscribeButton(false);
		}
	}

	/**
	 * 当切换字体大小时会调用，网页style立刻更新
	 * @param level
	 */
	private void setFontSizeLevel(int level){
		// A level equal to the current one does nothing, which avoids reloading the content size.
		if(fontSizeLevel == level)return;

		// The content font is resized through the fragment using the pixel size for the new level.
		commentsFragment.changeContentSize(FontSizeUtil.getFontSizePx(level));
		//若增大字号时恰好到底部，再缓慢滚到最底部
		if(level>fontSizeLevel&&!commentsFragment.getWebView().canScrollVertically(1)){
			// When the font grows while the web view can no longer scroll down, the list is moved
			// to its bottom so the reader stays at the end of the text.
			commentsFragment.scrollToBottom();
		}
		// Stored only after the comparison above, which needs the previous level.
		fontSizeLevel = level;
		if(commentsFragment!=null)
			commentsFragment.refreshItem(fontSizeLevel);
	}

	/**
	 * 右上角按钮：更多菜单及设置
	 */
	private void setupTitleBarRight() {
		// Shown only after a successful load, because the share helper behind the menu needs
		// article data.
		titleBar.getRightButton().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_016_02);

		// The settings listener handles refresh and font size; the night-mode callback is left
		// empty.
		getShareHelper().setListener(new ShareManager.SettingActionListener() {
			@Override
			public void onRefresh2() {
				//刷新网页
				EventLogger.logClick(FundNewsArticleActivity.this,
						"news.cache.refresh");
				// A refresh from the menu bypasses the cache and requests the article again.
				showLoading();
				requestArticle();
			}

			@Override
			public void onWordSizeChanged() {
				// The dialog is created once and reused for later menu taps.
				if (fontSizeDialog == null) {
					fontSizeDialog = new FontSizeDialog(
							FundNewsArticleActivity.this);
				}
				fontSizeDialog.show();
				// Called after show() because the dialog's onCreate, which assigns fontBar, runs
				// during the first show.
				fontSizeDialog.syncFontProgress();
				EventLogger.logClick(FundNewsArticleActivity.this, pageTag
						+ ".content.zt");//埋点
			}

			@Override
			public void onNightModeChanged(boolean flag) {
			}

		});

		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventLogger.logClick(FundNewsArticleActivity.this, pageTag
						+ ".content.more");
				getShareHelper().setTitle(pageTag + ".content.more");//埋点
				getShareHelper().reloadList();
			}
		});
	}

	private com.elveza.android.fund.util.FundShareHelper getShareHelper() {
		// Created lazily on first use. The first call must come after the article is parsed, since
		// the setup reads isCfhArticle and article.isCanShare.
		if (shareHelper == null) {
			shareHelper = new com.elveza.android.fund.util.FundShareHelper(this);
			// Extra share options depend on whether this is an account article and whether the
			// article allows sharing.
			shareHelper.setLoadMoreEnabled(isCfhArticle(),article.isCanShare());
			shareHelper.setShareInfo(buildShareBean());
		}
		return shareHelper;
	}

	public void loadShareImage(){
		// Only the first image of the article is used for the share icon.
		if (article == null ||article.getImages() == null||article.getImages().size() ==0) {
			return;
		}
		String logoUrl=article.getImages().get(0).getSrc();
		if(!DisplayFormatUtil.isEmptyValue(logoUrl)){
			//有缓存直接追加
			String cache=ImageLoader2.getCachedPath(this, logoUrl);
			// A locally cached file is used at once; otherwise the image is downloaded and the
			// path arrives in the callback below.
			if(cache!=null&&cache.length()!=0){
				shareImagePath = cache;
				if (shareHelper != null && shareHelper.getShareInfo() != null) {
					shareHelper.getShareInfo().setSummary(shareImagePath);
				}
			}else {
				(new ImageLoader2()).loadOrDownload(this, "share",
						logoUrl, new ImageLoader2.PathCallback() {
							@Override
							public void onLoaded(Drawable drawable, String model, String tag, String filePath) {
								// The path is kept in shareImagePath even when the helper doesn't
								// exist yet, because buildShareBean reads it when the helper is
								// created. The summary field carries the image path.
								shareImagePath = filePath;
								if (shareHelper != null && shareHelper.getShareInfo() != null) {
									shareHelper.getShareInfo().setSummary(shareImagePath);
								}
							}
						});
			}
		}
	}


	public void toggleSubscribe() {
		// When checkLogin returns false, the REQUEST_CODE_LOGIN branch of onActivityResult calls
		// this again after a successful login.
		if (FundUserManager.getInstance().checkLogin(this, REQUEST_CODE_LOGIN)) {
			Hashtable<String,String> params = new Hashtable<>();
			if(null!=article&&article.getCaifuhaoExtend()!=null&&article.getCaifuhaoExtend().getAuthorInfo()!=null){
				params.put("id", article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
			}
			if(newsType!=null){
				// type "1" is sent whenever newsType is non-null, whatever its value.
				params.put("type","1");
			}
			params.put("PassportID", FundUserManager.getInstance().getUser().getUid());
			params = TradeUrlUtil.fillInfoParamsLegacy(this, params);
			retrofit2.Call call;
			// The flag, page style and button are flipped before the request completes.
			// progressCallback later broadcasts the new state on success or reverses it through
			// toggleSubscribeFromWeb.
			if(article.getCaifuhaoExtend().isSubsribe()){//已关注  点击取消
				call = FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhUnsubscribeUrl(), params);
				article.getCaifuhaoExtend().setSubsribe(false);
				commentsFragment.getWebView().loadUrl("javascript:noCfuDingyuStyle()");
				updateSubscribeButton(false);
			}else{
				commentsFragment.getWebView().loadUrl("javascript:haveCfuDingyuStyle()");
				call = FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhSubscribeUrl(), params);
				article.getCaifuhaoExtend().setSubsribe(true);
				updateSubscribeButton(true);
			}
			// Both the subscribe and unsubscribe requests share the one progressCallback.
			addRequest(call, progressCallback);
		}
	}

	private void toggleSubscribeFromWeb(){
		// Inverts the current flag in the page, the button and the bean, and is used as the
		// rollback for a failed toggle. After an optimistic subscribe (flag true), it applies the
		// unsubscribed style, decrements the page count and sets the flag false.
		boolean isSubscribe = article.getCaifuhaoExtend().isSubsribe();
		if(isSubscribe){
			commentsFragment.getWebView().loadUrl("javascript:noCfuDingyuStyle()");
			commentsFragment.getWebView().loadUrl("javascript:removeSubsribeCount()");
		}else{
			commentsFragment.getWebView().loadUrl("javascript:haveCfuDingyuStyle()");
			commentsFragment.getWebView().loadUrl("javascript:addSubsribeCount()");
		}
		updateSubscribeButton(!isSubscribe);
		article.getCaifuhaoExtend().setSubsribe(!isSubscribe);
	}

	/***
	 * 设置字体大小改变
	 */
	private void setupWebScale() {
		if(commentsFragment==null||commentsFragment.getWebView()==null)return;
		// Pinch gestures on the web view drive the font level: intermediate changes only preview
		// the name in the tip, and the finish event applies the new level.
		commentsFragment.getWebView().setOnScaleListener(
				new FundWebView.ScaleListener() {

					@Override
					public void onScaleChanged(boolean isPositive) {
						// needSet false means only the tip text changes while the pinch is in
						// progress.
						changeFontSize(isPositive, false);
					}

					@Override
					public void onScaleBegin3() {
						fontSizeTip.setVisibility(View.VISIBLE);
						fontSizeTip.setText(FontSizeUtil
								.getFontSizeName(fontSizeLevel));
					}

					@Override
					public void onScaleFinished(boolean isPositive) {
						// Applies the level, then hides the tip.
						changeFontSize(isPositive, true);
						fontSizeTip.setVisibility(View.GONE);
					}

					@Override
					public void onScaleEnd3() {
						fontSizeTip.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * 根据缩放方向调整字体级别，needSet为true时保存并应用
	 * @param isPositive
	 * @param needSet
	 */
	private void changeFontSize(boolean isPositive, boolean needSet) {
		// Moves one step from the stored level, not the last previewed one, so a single pinch
		// changes the level by at most one. From level 2, pinching out previews level 3, and
		// finishing saves and applies 3.
		int newLevel = fontSizeLevel;
		if (isPositive) {
			// At the bounds (4 going up, 1 going down) only a limit message is shown and nothing
			// is applied.
			if (newLevel >= 4) {
				fontSizeTip.setText("已达到最大字体");
				return;
			}
			newLevel++;
			fontSizeTip.setText(FontSizeUtil.getFontSizeName(newLevel));
		} else {
			if (newLevel <= 1) {
				fontSizeTip.setText("已达到最小字体");
				return;
			}
			newLevel--;
			fontSizeTip.setText(FontSizeUtil.getFontSizeName(newLevel));
		}

		// The level is persisted through FontSizeUtil before being applied, so later visits start
		// at it.
		if (needSet) {
			FontSizeUtil.setArticleFontSize(newLevel);
			setFontSizeLevel(newLevel);
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		super.obtainMsg(msg);
		switch (msg.what) {
			// Runs 10 ms after load complete, by which time setupTitleBarRight has created the
			// share helper, so the downloaded image path can be set on it directly.
			case MSG_SHARE_SETUP:
				loadShareImage();
				shareIfRequested();
				break;
			case MSG_LOAD_COMPLETE:
				// Without the fragment's web view the page can't be shown, so this is reported as
				// a failed load.
				if(commentsFragment==null||commentsFragment.getWebView()==null){
					// 页面未就绪，延迟提示加载失败
					mHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 10);
					return;
				}
				//显示订阅按钮
				if (isCfhArticle()) {
					// Uses the media name and falls back to the author name when it is empty; both
					// stay empty when the article has no media name.
					String cfhAuthor = "";
					if(article != null && article.getArt_Media_Name()!=null){
						cfhAuthor = article.getArt_Media_Name();
						if(cfhAuthor ==null || cfhAuthor.equals("")){
							cfhAuthor = article.getAuthorName();
						}
					}
					cfhTitleView.setText(cfhAuthor);
					// The answer isn't applied here: requestSubscribeState broadcasts it, and the
					// receiver updates the bean and the button.
					requestSubscribeState(article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
				}

				// The bottom bar appears only for articles that allow replies.
				if(!article.isHideReply())bottomBar.setVisibility(View.VISIBLE);
				// Deferred through the handler so the share helper created by setupTitleBarRight
				// below exists when the message runs.
				mHandler.sendEmptyMessageDelayed(MSG_SHARE_SETUP, 10);//share image
				setupTitleBarRight();	//设置文章右上角按钮

				addRecentNews();//最近

				if(article.getCaifuhaoExtend()!=null&&article.getCaifuhaoExtend().getAuthorInfo()!=null) {
					// shareHelper is non-null here because setupTitleBarRight just called
					// getShareHelper.
					shareHelper.setTextAndTitle(article.getCaifuhaoExtend().getAuthorInfo().getPortrait(), commentsFragment.getAccountUrl());
					shareHelper.setDataListener(new ShareManager.ShareAdListener() {
						@Override
						public void onAdClick() {
							if(null!=article&&article.getCaifuhaoExtend()!=null&&article.getCaifuhaoExtend().getAuthorInfo()!=null) {
								FundAuthorInfo authorInfo=article.getCaifuhaoExtend().getAuthorInfo();
								// CFH type 2 with an account id opens the account home page in a
								// web activity, type 1 with a related uid opens a profile screen,
								// and any other type does nothing.
								if (authorInfo.getCFHType() == 2&&authorInfo.getAccount_Id()!=null) {
									setGoBack();
									final Intent intent = new Intent();
									intent.setClassName(FundNewsArticleActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
									intent.putExtra("commonurl", buildAuthorUrl());
									startActivity(intent);
								}  else if(authorInfo.getCFHType() == 1&&authorInfo.getRelatedUid()!=null){
									setGoBack();
									final Intent intent = new Intent();
									intent.setClassName(FundNewsArticleActivity.this, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
									intent.putExtra("uid",authorInfo.getRelatedUid());
									startActivity(intent);
								}
							}
						}
					});
				}
				break;
			case MSG_LOAD_FAILED:
				showLoadError();
				break;
			case MSG_NOT_FOUND:
				// Opened with newsFrom 1, a missing article closes the screen after a toast;
				// otherwise the error panel shows the message.
				if (newsFrom == 1){
					Toast.makeText(this,"资讯不存在",Toast.LENGTH_SHORT).show();
					ActivityBackStack.goBack(this);
				}else{
					showNotFound();
				}
				break;
		}
	}

	/**
	 * 财富号主页地址
	 */
	public String buildAuthorUrl() {
		// The account home URL is built from unitUrl with the author's account id appended as
		// accountId.
		String url = UrlConfig.unitUrl + "/FortuneAccount/index.html#goPage=indexView&accountId="
				+ article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id();
		return url;
	}

	private FundBarPostInfo buildShareBean() {
		// The article's share data is stored in a post bean: title in content, digest in pubDate,
		// share link in source, image path in summary, default logo resource id in viewCount, and
		// newsCode in author.
		FundBarPostInfo post = new FundBarPostInfo();
		post.setContent(article.getTittle());//分享标题
		// A null or empty digest becomes "".
		post.setPubDate(article.getDigest() != null&&article.getDigest().length()!=0 ? article.getDigest() : "");//分享内容
		post.setSource(article.getShareUrl() == null || article.getShareUrl().equals("") ?
				"http://www.fundportal.example/" : article.getShareUrl());//分享跳转url
		// May be "" when no share image has been found yet; loadShareImage later updates the
		// summary of the helper's bean.
		post.setSummary(shareImagePath);//图片
		post.setViewCount(R.drawable.f_share_default_logo);
		post.setAuthor(newsCode);

		return post;
	}

	/**
	 * Bottom dialog with a four-step bar. Bar positions 0 to 3 map to article font levels 1 to 4.
	 */
	private class FontSizeDialog extends Dialog {
		private FundFontBar fontBar;
		private ArrayList<String> strList = new ArrayList<>();
		private View nightModeView;

		public FontSizeDialog(Context context) {
			super(context, R.style.dialog_theme);
		}

		/**
		 * Last bar position applied. It is compared against in the listener so the same position
		 * isn't applied twice.
		 */
		private int currLevel = 1;// 0，1，2，3。
		public void syncFontProgress() {
			// Maps the stored level to a bar position, for example level 3 to position 2. Any
			// level outside 1 to 4 falls back to position 1, level 2.
			if (fontSizeLevel == 3) {
				fontBar.setProgress(2);
				currLevel = 2;
			} else if (fontSizeLevel == 4) {
				fontBar.setProgress(3);
				currLevel = 3;
			} else if (fontSizeLevel == 2) {
				fontBar.setProgress(1);
				currLevel = 1;
			} else if (fontSizeLevel == 1) {
				fontBar.setProgress(0);
				currLevel = 0;
			} else {
				fontBar.setProgress(1);
				currLevel = 1;
			}
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.f_dialog_text_size);
			// The dialog is stretched to the screen width and anchored to the bottom edge.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = (int) DeviceInfoUtil.getScreenWidth(getContext());
			params.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(params);
			getWindow().setWindowAnimations(R.style.Animation_Dialog);
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			fontBar = (FundFontBar) findViewById(R.id.myCustomSeekBar);
			nightModeView = findViewById(R.id.night_mode);

			// Labels in bar order, one per position 0 to 3.
			strList.add("小");
			strList.add("标准");
			strList.add("大");
			strList.add("特大");

			fontBar.initData(strList);
			fontBar.setResponseOnTouch(new FundFontBar.OnProgressChangeListener() {

				@Override
				public void onProgressChanged(int curr) {
					// Each new position persists and applies the matching level (position p gives
					// level p + 1), then logs a size-specific click.
					if (currLevel != curr) {

						if (curr == 0) {
							FontSizeUtil
									.setArticleFontSize(1);
							setFontSizeLevel(1);
							EventLogger.logClick(
									FundNewsArticleActivity.this, pageTag
											+ ".zt.s");//埋点

						} else if (curr == 1) {
							FontSizeUtil
									.setArticleFontSize(2);
							setFontSizeLevel(2);
							EventLogger.logClick(
									FundNewsArticleActivity.this, pageTag
											+ ".zt.m");//埋点

						} else if (curr == 2) {
							FontSizeUtil
									.setArticleFontSize(3);
							setFontSizeLevel(3);
							EventLogger.logClick(
									FundNewsArticleActivity.this, pageTag
											+ ".zt.l");//埋点

						} else if (curr == 3) {
							FontSizeUtil
									.setArticleFontSize(4);
							setFontSizeLevel(4);
							EventLogger.logClick(
									FundNewsArticleActivity.this, pageTag
											+ ".zt.xl");//埋点

						}

						currLevel = curr;
					}

				}
			});
			// Empty hook called after setup, for a subclass to override.
			onDialogCreated();
		}

		public void onDialogCreated() {
		}
	}

	//======================== cfh and simlilar fund headliner =====================

	private void addRecentNews() {
		// Any exception while building the extra views is swallowed, so the article stays on
		// screen without them.
		try {
			// Account articles get the author's recent articles, with an empty id when author data
			// is missing; other articles get related news by article code.
			if (isCfhArticle()) { // add recently news
				if (article == null )return;
					final FundCFHRecentlyNewsView recentView = new FundCFHRecentlyNewsView(this);
					String id = "";
					if(article != null && article.getCaifuhaoExtend()!=null && article.getCaifuhaoExtend().getAuthorInfo()!=null&&article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id()!=null){
						id = article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id();
					}
					// Passing newsCode along with the account id lets the view load that author's
					// other articles.
					recentView.getRecentlyData(id, newsCode);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					commentsFragment.getHeaderLayout().addView(recentView, lp);
			} else if (article != null && article.getCode() != null) {
				// Non-account articles show related news only when the article has a code.
				FundRelateNewsView mView = new FundRelateNewsView(this);
				mView.getRelateNews(article.getCode());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				commentsFragment.getHeaderLayout().addView(mView, lp);
			}
			// With replies hidden the bottom bar stays gone, and the header gets a 50 dp bottom
			// margin.
			if(article.isHideReply()){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commentsFragment.getHeaderLayout().getLayoutParams();
				lp.setMargins(0,0,0,DisplayFormatUtil.dpToPx(this, 50));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 更新底部评论数并请求评论列表
	 */
	private void updateReplyCount() {
		try {
			// Returns without action until both the fragment and the article exist.
			if (commentsFragment==null||article == null )return;
			int mTotalCnt = article.getReplyCounts();
			if(bottomBar!=null&&bottomBar.getTvBottomCommentCount()!=null) {
				bottomBar.setVisibility(View.VISIBLE);
				if (mTotalCnt > 0) {
					String tip = String.valueOf(mTotalCnt);
					// Uses the same ten-thousand formatting as the fragment's count callback, here
					// based on the count carried in the article.
					if (mTotalCnt > 9999) {
						tip = DisplayFormatUtil.formatScaled(String.valueOf(mTotalCnt / 10000.0), 1, 4) + "万";
					}
					bottomBar.getTvBottomCommentCount().setVisibility(View.VISIBLE);
					bottomBar.getTvBottomCommentCount().setText(tip);
				} else {
					bottomBar.getTvBottomCommentCount().setVisibility(View.INVISIBLE);
				}
			}
			// The comment list is requested with the article kind, so account articles and news
			// load their comments accordingly.
			commentsFragment.requestComments(isCfhArticle());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 是否是财富号，财富头条
	 */
	public boolean isCfhArticle() {
		// Also sets pageTag as a side effect: "cfh" for article types 12 and 10, "news" for every
		// other type and for a null article.
		if (article == null) {
			pageTag = "news";
			return false;
		}
		if( article.getType() == 12 || article.getType() == 10){
			pageTag = "cfh";
			return true;
		}else{
			pageTag = "news";
			return false;
		}
	}

	private void updateSubscribeButton(boolean isSubscribe){
		// true shows the subscribed text and disabled style; false shows the subscribe prompt and
		// the normal style.
		if(isSubscribe){
			subscribeButton.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c16));
			subscribeButton.setBackgroundResource(com.elveza.android.fund.base.R.drawable.fund_buy_disable_1);
			subscribeButton.setText("已订阅");
		}else{
			subscribeButton.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
			subscribeButton.setBackgroundResource(com.elveza.android.fund.base.R.drawable.fund_buy_unselected_1);
			subscribeButton.setText("+ 订阅");
		}
	}


	//======================== loading views =================================
	private void showLoading() {
		refreshView.startProgress();
	}

	private void hideLoading() {
		refreshView.dismissProgress();
	}

	private void showLoadError() {
		refreshView.dismissProgressByError();
	}

	private void showNotFound() {
		// Shows the error state carrying the not-found message.
		refreshView.dismissProgressByError();
		refreshView.dismissProgressByError("资讯不存在");
	}

	// ===============start request========================

	private void requestArticle() {

		Hashtable<String, String> params = new Hashtable<>();
	 	// Code and type are added only when present.
	 	if(newsCode!=null) {
			params.put("Code", newsCode);
		}
		if(newsType!=null) {
			params.put("type", newsType);
		}

		// Account parameters are filled with the flag from loadPassFlag, and the common info
		// parameters are added on top.
		Hashtable<String, String> mParams = TradeUrlUtil.fillInfoParamsLegacy(this, (FundUserManager.getInstance().loadPassFlag() ? TradeParamUtil.fillAccountParams(AppContextHolder.getAppContext(), params, true) :
				TradeParamUtil.fillAccountParams(AppContextHolder.getAppContext(), params, false)));
		UrlConfig.getCfhAppUrl();
		// The same URL forms the prefix of articleCacheKey, which ties the cache entry to this
		// endpoint.
		retrofit2.Call call = FundRetrofit.getDefaultService().getString(UrlConfig.appNewsUrl+"ArticleDetail",mParams);
		addRequest(call, articleCallback);
	}

	private FundCallBack articleCallback = new FundCallBack() {
		@Override
		public void onSuccess(Object response) {
			try{
				// A parse exception is reported as a failed load, the same as a network error.
				handleArticleJson(response.toString(), false);
			}catch (Exception e){
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		}

		@Override
		public void onError(Response errorResponse, Throwable t) {
			mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
		}
	};

	/**
	 * 解析文章数据
	 * @param rtn
	 * @param fromCache
	 * @throws Exception
     */
	private boolean handleArticleJson(String rtn,boolean fromCache) throws Exception {
		// 缓存超过30分钟则走网络
		JSONObject json = new JSONObject(rtn);
		if (fromCache) {
			// A missing save_time reads as 0, so such a copy always counts as stale. Saved at T
			// and read at T + 31 minutes, the age of 1,860,000 ms exceeds 1,800,000 and the method
			// returns false.
			long nTimeInv = json.optLong("save_time", 0);
			if (System.currentTimeMillis() - nTimeInv > CACHE_DURATION_MS)return false;
		}
		// Success requires both Succeed true and ErrorCode 0. ErrorCode -3 means not found, and
		// anything else is a failed load.
		if (json.optBoolean("Succeed") && json.optInt("ErrorCode") == 0) {
			JSONObject jsonData = json.optJSONObject("Data");
			article = FundArticleBean.parse(jsonData);
			commentsFragment.setArticle(article);
			// 写缓存
			if(!fromCache)json.put("save_time", System.currentTimeMillis());
			// Registration needs the parsed article, because the receiver is only used for account
			// articles.
			registerStateReceiver();//注册监听文章的订阅or取消
			// The cache is rewritten on every successful parse. save_time is added only to network
			// copies, so reading a cached copy doesn't renew its age.
			cacheManager.put(articleCacheKey+newsCode, json.toString());
			// With replies hidden, comments are never requested, and the list's automatic
			// load-more is switched off.
			if(!article.isHideReply())updateReplyCount();
			else commentsFragment.recyclerView.setAutoLoadMoreEnable(false);//隐藏评论，禁止自动加载
			mHandler.sendEmptyMessage(MSG_LOAD_COMPLETE);
		} else if (json.optInt("ErrorCode") == -3) {
			mHandler.sendEmptyMessage(MSG_NOT_FOUND);
		} else {
			mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
		}
		return true;
	}

	@Override
	public void setGoBack() {
		// The record names this activity under "back2" so the back stack can return to it.
		Bundle map = new Bundle();
		map.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(map);
	}

	/**
	 * 调接口：获取当前用户对各个cfh的关注状态
	 * @param cfhId
     */
	private void requestSubscribeState(final String cfhId){
		// Asks for one account's state; the response's Datas object is keyed by account id.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("type", "1");
		params.put("ids", cfhId);
		params.put("PassportId",FundUserManager.getInstance().getUser().getUid());
		Hashtable<String, String> mParams = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(FundNewsArticleActivity.this, params);
		String mUrlPrefix = UrlConfig.getCfhArticleUrl();
		retrofit2.Call call = FundRetrofit.getDefaultService().postForm(mUrlPrefix + "IsSubscribe", mParams);
		addRequest(call, new FundCallBack() {
			@Override
			public void onSuccess(Object response) {
				if (response!=null&&response.toString()!=null) {
					try{
						String rtn = response.toString();
						JSONObject json = new JSONObject(rtn);
						if(json!=null&&json.optBoolean("Succeed")){
							JSONObject data = json.optJSONObject("Datas");
							// The raw text is checked for the id before reading it, so a response
							// without this account sends no broadcast.
							if(data!=null&&data.toString()!=null&& data.toString().contains(cfhId)){
								boolean state = data.optBoolean(cfhId);
								// The result is broadcast rather than applied, so this screen and
								// other open account-article screens update through their
								// receivers.
								sendCfhStateBroadcast(cfhId, state ? "1" : "0");
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(Response errorResponse, Throwable t) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only if it was registered, which happens for account articles only.
		if(cfhStateReceiver!=null)
			unregisterReceiver(cfhStateReceiver);
	}

	/**
	 * Applies state broadcasts to this screen when the account id matches the loaded article's
	 * author; broadcasts for other accounts are ignored.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null)return;
			final String cfhId = intent.getStringExtra("cfhId");
			final String state = intent.getStringExtra("state");
			if(article != null && article.getCaifuhaoExtend()!=null && article.getCaifuhaoExtend().getAuthorInfo()!=null && article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id().equals(cfhId)){
				// "1" sets subscribed and any other value clears it; refreshSubscribeStyle then
				// redraws the page and the button.
				if (state.equals("1")) {
					article.getCaifuhaoExtend().setSubsribe(true);
				} else {
					article.getCaifuhaoExtend().setSubsribe(false);
				}
				refreshSubscribeStyle();
			}
		}
	}

	/**
	 * 退出，记忆当前滚动位置
	 */
	private void saveScrollPosition() {
		// Requires the cache store, the fragment and its recycler; otherwise nothing is saved.
		if(null!=cacheManager&&commentsFragment!=null&&commentsFragment.recyclerView!=null) {
			LinearLayoutManager mLayoutManager = (LinearLayoutManager) commentsFragment.recyclerView.getLayoutManager();
			if (mLayoutManager.getChildCount() > 0) {
				View firstVisibleItemView = mLayoutManager.getChildAt(0);// 第一个可视区域的元素
				if (null != firstVisibleItemView) {
					// While only the web-view item is visible, the saved value is its top offset,
					// zero or negative.
					int nScroll = firstVisibleItemView.getTop();
					int lastVisibleItemPos = mLayoutManager.findLastVisibleItemPosition();
					// Once any later item, such as comments, is visible, the saved value is the
					// web view's bottom position instead. A 3000 px web view in an 1800 px list
					// stores -1200, and restoreScrollPosition later scrolls 1200 px down.
					if(lastVisibleItemPos>0){
						//当前视图滚到webview底部
						nScroll = -(commentsFragment.getWebView().getHeight() - commentsFragment.recyclerView.getHeight());
					}
					cacheManager.put(SAVE_POS_KEY + newsCode, "" + nScroll);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by openCommentEditor. A published comment is added to the
		// list, and the draft is cleared.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {// 发表评论
			 if(commentsFragment!=null) {
				 FundCommentBean cb=(FundCommentBean) data.getSerializableExtra("REPLY_DATA");
				 commentsFragment.addComment(cb);
				 bottomBar.getTvCommentDraft().setText("评论...");
				 draftContent="";
			 }
		} else if(requestCode == 100 && resultCode == 1002){//评论框返回的 草稿·评论
			// A 1002 result returns an unsent draft, which is shown in the bar and passed back to
			// the editor next time.
			draftContent=data.getStringExtra("edit_content");
			if(draftContent!=null&&draftContent.length() > 0){
				String temp = "[草稿]" + draftContent;
				SpannableStringBuilder style = new SpannableStringBuilder(temp);
				// The red span covers characters 0 to 4, exactly the four-character "[草稿]" prefix.
				style.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bottomBar.getTvCommentDraft().setText(style);
			}else{
				bottomBar.getTvCommentDraft().setText("评论...");
			}
		}else if(requestCode==96&&resultCode==-1){
			// Request codes 96 and 1006 return to the fragment's top and bottom button actions
			// after a successful result. After login the subscribe state is queried again, since
			// it may differ for the signed-in user.
			if(commentsFragment!=null)
				commentsFragment.clickTopButton();
			if(isCfhArticle()&&article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id()!=null)
				requestSubscribeState(article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
		}else if(requestCode==1004&&resultCode==-1){
			// 1004 is the login request code used by toComment, so a completed login resumes
			// commenting.
			toComment();
			if(isCfhArticle()&&article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id()!=null)
				requestSubscribeState(article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
		}else if(requestCode==1006&&resultCode==-1){
			if(commentsFragment!=null)
				commentsFragment.clickBottomButton();
			if(isCfhArticle()&&article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id()!=null)
				requestSubscribeState(article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
		}else if(requestCode==REQUEST_CODE_LOGIN&&resultCode==-1){//关注
			// A completed login resumes the subscribe toggle that triggered it.
			toggleSubscribe();
		}
		// The share helper receives every result, whatever the request code, after the branches
		// above.
		if(null!=shareHelper) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static final String PLATFORM_NAME="android";
	/**
	 * Pairs toggleSubscribe's login check with its retry in onActivityResult; it is a mutable
	 * static.
	 */
	public static int REQUEST_CODE_LOGIN=567;
	public static int REQUEST_CODE_AUTH=568;
	public static int REQUEST_CODE_PAY=569;

	/**
	 * 评论
	 */
	@Override
	public void toComment() {
		// A rapid repeat tap is ignored before any login check.
		if (CommonUtils.isRapidClick())return;
		// Continues only when logged in and an article is loaded; otherwise checkLogin is called
		// with 1004, which onActivityResult handles.
		if (FundUserManager.getInstance().checkLogin(this,1004) && article != null ) {
			// Users not yet validated are checked on the server first, and userStatusCallback
			// decides whether the editor opens directly.
			if(!FundUserManager.getInstance().getUser().getValided()){//validedflag 实名认证标志位
				startDialogProgress(0);
				checkUserStatus();
			}else{
				openCommentEditor();
			}
		}
	}

	/**
	 * 跳转评论发表
	 */
	private void openCommentEditor() {
		final Intent intent = new Intent();
		intent.setClassName(this,
				"com.elveza.android.fund.news.activity.FundCommentReplyActivity");
		intent.putExtra("intent_code", newsCode);
		// Passed as the fixed value "0" on every launch.
		intent.putExtra("intent_huifu_id", "0");
		intent.putExtra("intent_iscaifu", isCfhArticle());
		intent.putExtra("intent_message_text", messageText);
		intent.putExtra("edit_content",draftContent);
        intent.putExtra("f_key_input_text", inputTextFlag);
		// The flag is reset after being put into the intent, so only this launch sees a false
		// value.
		inputTextFlag=true;
		// The article's fund links are added as fund_codes before the editor starts.
		parseLinkToIntent(intent);
		setGoBack();
		// Result code 100 is what onActivityResult matches to add a comment or take back a draft.
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.f_fade_in, 0);
	}

	/**
	 * 请求校验用户状态
	 */
	protected void checkUserStatus() {
		// The encoded device token and account parameters identify the user for the status check.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UniqueID", DeviceUtil.buildEncodedToken());
		Hashtable<String, String> mParams = TradeUrlUtil
				.fillCommonParams(this, TradeParamUtil.fillAccountParams(AppContextHolder.getAppContext(), params, true));
		retrofit2.Call call = FundRetrofit.getDefaultService().getString(UrlConfig.getGubaApiUrlPlaceholder() + "CheckUserStatus.ashx", mParams);
		addRequest(call,userStatusCallback);
	}

	/**
	 * 请求结果回调
	 */
	private FundCallBack userStatusCallback = new FundCallBack() {
		@Override
		public void onSuccess(Object response) {
			// A null response returns before closeProgress, so the progress dialog stays open in
			// that case.
			if (response == null) return;
			try {
				String rtn = response.toString();
				Log.v("AAAPP", rtn);
				closeProgress();

				JSONObject jsonWrapper = new JSONObject(rtn);
				// ReturnCode "0" is the only case where the status fields are read; any other code
				// opens the editor directly.
				if (jsonWrapper.optString("ReturnCode").equals("0")) {
					JSONObject jsonData = jsonWrapper.optJSONObject("Data");
					boolean userStatus = jsonData.optBoolean("IsNonRealNameUser");
					// A user who isn't flagged is marked validated, so later toComment calls skip
					// this check.
					if (!userStatus) {
						FundUserManager.getInstance().getUser().setValided(true);
						openCommentEditor();
					} else {
						// The server message is kept for the editor too, since openCommentEditor
						// sends it as intent_message_text.
						messageText = jsonData.optString("Message");
						needRealName = jsonData.optBoolean("IsTime");

						// IsTime true shows a blocking dialog whose confirm button opens
						// verification; false lets the user comment despite the flag.
						if(needRealName){
							AlertDialog alertDialog = new AlertDialog.Builder(
									FundNewsArticleActivity.this).setMessage(
									messageText).setPositiveButton(
									"立即验证",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											openAdPage();
											dialog.cancel();
										}
									}).setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
							Button button = alertDialog
									.getButton(AlertDialog.BUTTON_NEGATIVE);
							button.setTextColor(getResources().getColor(
									R.color.f_c7));
						}else{
							openCommentEditor();
						}
					}
				} else {
					// Unexpected codes, parse errors and network errors below all fall back to
					// opening the editor.
					openCommentEditor();
				}
			} catch (Exception e) {
				openCommentEditor();
			}

		}

		@Override
		public void onError(Response errorResponse, Throwable t) {
			openCommentEditor();
		}
	};

	@Override
	public void parseLinkToIntent(Intent intent) {
		// Nothing is added when the article has no links.
		if (article.getLinks() != null && article.getLinks().size() > 0
				&& intent != null) {
			ArrayList<String> codes = new ArrayList<String>();
			for (int i = 0; i < article.getLinks().size(); i++) {
				NewsLinkItem item = article.getLinks().get(i);
				// Only links of type 1 contribute codes.
				if (item.getType() == 1) {
					String code = item.getCode();
					// A blank code or the literal "null" falls back to the code extracted from the
					// link URL.
					if (code == null || code.trim().equals("")
							|| code.trim().equals("null")) {
						code = WebUrlHandler.getFundCodeFromUrl(item.getLink());
					}
					codes.add(code);

				}
			}
			// The extra is set only when at least one code was found.
			if (codes.size() > 0) {
				intent.putStringArrayListExtra("fund_codes", codes);
			}
		}
	}
	
	/**
	 * Shared callback for subscribe and unsubscribe. It confirms or reverses the optimistic change
	 * made in toggleSubscribe.
	 */
	private progressCallback progressCallback = new progressCallback();
	private class progressCallback extends FundProgressCallBack {

		@Override
		public void onSuccess(Object response) {
			// On success the already-flipped flag is broadcast, so other screens and this one's
			// receiver pick up the new state.
			if (response != null) {
				BaseCFHBean baseBean = JsonUtil.fromJson(response.toString(),
						BaseCFHBean.class);
				if (baseBean != null && baseBean.isSucceed()) {
					if (article != null) {
						if (article.getCaifuhaoExtend() != null
								&& article.getCaifuhaoExtend().getAuthorInfo() != null) {
							FundAuthorInfo authorInfo = article.getCaifuhaoExtend().getAuthorInfo();
							sendCfhStateBroadcast(authorInfo.getAccount_Id(), article.getCaifuhaoExtend()
									.isSubsribe() ? "1" : "0");
						}
					}
				} else {
					// A failed result, an empty response or a network error reverses the
					// optimistic change through toggleSubscribeFromWeb.
					toggleSubscribeFromWeb();
				}
			} else {
				toggleSubscribeFromWeb();
			}
		}

		@Override
		public void onError(Response errorResponse, Throwable t) {
			toggleSubscribeFromWeb();
		}

		@Override
		public void beforeRequest() {
		}
	};

	/**
	 * 广告页跳转到验证账户页面
	 */
	private void openAdPage() {
		// A back-stack record is pushed first, so returning from the verification page comes back
		// to this article.
		setGoBack();
		final Intent intent = new Intent();
		intent.setClassName(this,
				"com.elveza.android.fund.fundmore.activity.FundAdActivity");
		// html5type 5 and bindMobileUrl tell the web activity which page to open.
		intent.putExtra("html5type", 5);
		intent.putExtra("commonurl", "" + FundApiUrls.bindMobileUrl);
		startActivity(intent);
	}
}
