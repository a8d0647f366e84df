/*
 * Shows two paged user leaderboards, weekly and monthly, as two FundMoreRecyclerView pages in a
 * ViewPager, with styled tabs above them and a bottom bar for the current user. Each list has its
 * own endpoint, callback and page counter, and tabIndex decides which list a refresh, load-more or
 * follow result acts on. When logged in, the first page of each response also carries a
 * current-user entry. That entry is stored per tab, shown in the bottom bar and kept in
 * selectedBean for sharing and opening the profile. Follow taps record clickedPosition and send a
 * follow or cancel request; followCallback flips the flag locally in both lists. A config request,
 * sent 500 ms after setup, fills a tip banner at the top.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotUserBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotUserConfigBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.HotUserAdapter;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundNestedScrollView;
import com.elveza.android.fund.ui.FundTopInfoView;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 人气用户榜
 */
public class FundBarHotUserListActivity extends BaseActivity implements BaseNavigationCallback,
		FundMoreRecyclerView.OnLoadMoreListener, FundSwipeRefreshLayout.RefreshListener, GoBackListener {
	/**
	 * Log tag for the callbacks; the onError handlers log under a different literal tag.
	 */
	private static final String TAG = "FundBarHotUserListActivity";
	private GTitleBar titleBar;
	/**
	 * Request code passed to the login redirect; onActivityResult reloads both lists only when a
	 * result with this code comes back and the user is then logged in.
	 */
	public static final int REQUEST_LOGIN = 1;
	private FrameLayout monthTab;
	private FrameLayout weekTab;
	private ImageView weekArrow;
	private ImageView monthArrow;
	private ImageView weekImage;
	private ImageView monthImage;
	private TextView weekTitle;
	private TextView monthTitle;
	private View emptyView;
	private ImageView emptyBottomImage;

	private RelativeLayout bottomLayout;
	private RelativeLayout bottomLayoutLogin;
	private LinearLayout headView;
	private TextView currentRankView;
	private TextView currentMessageView;
	private TextView currentNameView;
	private FundCircularImage headPortrait;

	private ViewPager viewPager;
	/**
	 * Holds the week recycler at index 0 and the month recycler at index 1, in the order
	 * initRecyclerViews adds them. The pager adapter, onPageSelected and scrollView all index into
	 * it by tab position, so that order must match tabIndex.
	 */
	private ArrayList<RecyclerView> pageViews = new ArrayList<>();

	private FundSwipeRefreshLayout refreshLayout;
	private FundMoreRecyclerView weekRecycler;
	private FundMoreRecyclerView monthRecycler;
	private HotUserAdapter weekAdapter;
	private HotUserAdapter monthAdapter;

	/**
	 * Sent as pageSize to both list endpoints; whether more pages exist is decided by comparing
	 * the adapter item count with the server's total count, not by this size.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Index of the next page to request. Refresh resets it to 1, and it advances only after a page
	 * that leaves more items. Example with a total of 25: page 1 gives 10 < 25, so it becomes 2;
	 * page 2 gives 20 < 25, so 3; page 3 gives 25, so it stays and noMore(true) is set.
	 */
	private int weekPage = 1; // 周榜当前页码
	private int monthPage = 1; // 月榜当前页码

	/**
	 * 0 for the week tab, 1 for the month tab; set only in onPageSelected and read by refresh,
	 * load-more, follow results, the bottom bar and the share rank type.
	 */
	private int tabIndex; // 判断选中哪个tab
	/**
	 * Cached login state. It is set at setup by isLoggedIn, overwritten by checkLoginAndRedirect
	 * on login and follow taps, and re-read in onActivityResult. It decides whether user ids go
	 * into list requests, whether current-user entries are stored and shown, and which bottom bar
	 * onResume shows.
	 */
	private boolean loggedIn;

	/**
	 * The bean last passed to showCurrentUser; it stays null until a current-user entry arrives,
	 * and while it is null the share button only toasts and the bottom bar ignores taps.
	 */
	private FundBarHotUserBean.FundBarHotUserItemBean selectedBean; // 用于分享的那个用户对象
	/**
	 * Taken from the first list response that carries a non-null QR url, week or month, and kept
	 * after that; passed to the share screen.
	 */
	private String qrUrl; // 二维码

	/**
	 * Adapter position of the last follow tap, with -1 meaning none yet; followCallback ignores
	 * results while it is -1. The same Integer object is also the lock for the follow paths.
	 */
	private Integer clickedPosition = -1; // 点击的哪个

	private FundNestedScrollView scrollView;

	/**
	 * Set only from the first page of a logged-in week response; onPageSelected shows it again
	 * when the week tab is selected.
	 */
	private FundBarHotUserBean.FundBarHotUserItemBean currentWeekBean; // 从周接口中获取的当前用户信息

	/**
	 * Month counterpart of currentWeekBean, set only from the first page of a logged-in month
	 * response.
	 */
	private FundBarHotUserBean.FundBarHotUserItemBean currentMonthBean; // 从月接口中获取的当前用户信息
	private FundTopInfoView topInfoView;
	private LinearLayout listContainer;

	/**
	 * 关注回调
	 */
	private FundCallBack<FundBarBaseBean<Boolean>> followCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {

		// Closes the progress dialog, then applies the follow result to the list of the tab shown
		// when the response arrives, at clickedPosition. A data value of false, or no recorded
		// position, leaves both lists untouched. A failed result shows its first error in a
		// warning dialog.
		@Override
		public void onSuccess(FundBarBaseBean<Boolean> result) {

			synchronized (clickedPosition) {
				closeProgress();
				if (result.isSuccess()) {

					if (result.getData() && clickedPosition != -1) {
						if (tabIndex == 0) {
							// findViewHolderForAdapterPosition returns null when the row is off
							// screen; the bean is still flipped, and the row picks the new state
							// up when it is bound again.
							HotUserAdapter.HotUserViewHolder holder = (HotUserAdapter.HotUserViewHolder) weekRecycler
									.findViewHolderForAdapterPosition(clickedPosition);
							List<FundBarHotUserBean.FundBarHotUserItemBean> listData = weekAdapter.getUsers();
							if (listData != null && listData.size() > 0) {
								FundBarHotUserBean.FundBarHotUserItemBean bean = (listData.get(clickedPosition));
								boolean isfollowing = bean.isUserIsFollowing();
								// Toggled locally instead of reloading the list, so the list keeps
								// its scroll position; isfollowing still holds the old value for
								// the toast and the mirror below.
								bean.setUserIsFollowing(!isfollowing);
								if (holder != null) {
									updateFollowButton(holder.userItemView.getFocus(), !isfollowing); // 要根据是否取消关注来显示关注状态
								}

								// 提示关注结果
								if (!isfollowing) {
									Toast.makeText(FundBarHotUserListActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(FundBarHotUserListActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
								}

								// 月榜数据更新
								List<FundBarHotUserBean.FundBarHotUserItemBean> list = monthAdapter.getUsers();
								if (list != null && list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										FundBarHotUserBean.FundBarHotUserItemBean userBean = list.get(i);
										if (userBean.getPassportId().equals(bean.getPassportId())) {
											userBean.setUserIsFollowing(!isfollowing);
											monthRecycler.getAdapter().notifyDataSetChanged();
											return;
										}
									}
								}

							}

						} else if (tabIndex == 1) {
							// Mirror of the week branch. The month list is updated at
							// clickedPosition, then the week list is searched by passport id.
							HotUserAdapter.HotUserViewHolder holder = (HotUserAdapter.HotUserViewHolder) monthRecycler
									.findViewHolderForAdapterPosition(clickedPosition);
							List<FundBarHotUserBean.FundBarHotUserItemBean> listData = monthAdapter.getUsers();
							if (listData != null && listData.size() > 0) {
								FundBarHotUserBean.FundBarHotUserItemBean bean = (listData.get(clickedPosition));
								boolean isfollowing = bean.isUserIsFollowing();
								bean.setUserIsFollowing(!isfollowing);
								if (holder != null) {
									updateFollowButton(holder.userItemView.getFocus(), !isfollowing); // 要根据是否取消关注来显示关注状态
								}
								if (!isfollowing) {
									Toast.makeText(FundBarHotUserListActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(FundBarHotUserListActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
								}

								// 周榜数据更新
								List<FundBarHotUserBean.FundBarHotUserItemBean> list = weekAdapter.getUsers();
								if (list != null && list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										FundBarHotUserBean.FundBarHotUserItemBean userBean = list.get(i);
										if (userBean.getPassportId().equals(bean.getPassportId())) {
											userBean.setUserIsFollowing(!isfollowing);
											weekRecycler.getAdapter().notifyDataSetChanged();
											return;
										}
									}
								}

							}
						}
					}

				} else {
					// Server-side refusal: the follow flag and button keep their previous state.
					fundDialogUtil.showWarning(result.getFirstError());
				}
			}
		}

		// Only closes the progress dialog, so the bean flag and button keep their pre-tap state.
		@Override
		public void onError(Response call, Throwable t) {
			super.onError(call, t);
			closeProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_fundbar_hotuser_list);

		// initView is the single setup entry and also starts the first network loads.
		initView();
	}

	@Override
	public void initView() {

		// The title bar comes first so the share button exists before onResume sets its
		// visibility.
		initTitleBar();

		headView = (LinearLayout) findViewById(R.id.headview);
		monthTab = (FrameLayout) findViewById(R.id.fl_month);
		weekTab = (FrameLayout) findViewById(R.id.fl_week);

		monthImage = (ImageView) findViewById(R.id.img_month);
		weekImage = (ImageView) findViewById(R.id.img_week);
		monthTitle = (TextView) findViewById(R.id.title_month);
		weekTitle = (TextView) findViewById(R.id.title_week);

		weekArrow = (ImageView) findViewById(R.id.arrow_week);
		monthArrow = (ImageView) findViewById(R.id.arrow_month);

		// Tab taps only move the pager; tabIndex, styling and the current-user display change in
		// onPageSelected.
		weekTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
				EventLogger.logClick(FundBarHotUserListActivity.this, "bdan.rqyhb.zbang");
			}
		});
		monthTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
				EventLogger.logClick(FundBarHotUserListActivity.this, "bdan.rqyhb.ybang");
			}
		});

		currentNameView = (TextView) findViewById(R.id.current_usrname);
		currentMessageView = (TextView) findViewById(R.id.current_usrmessage);
		headPortrait = (FundCircularImage) findViewById(R.id.head_portrait);
		currentRankView = (TextView) findViewById(R.id.current_rank);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		bottomLayoutLogin = (RelativeLayout) findViewById(R.id.bottom_layout_login);

		// Opens the profile of selectedBean, which is the current-user entry shown in this bar.
		// Rapid repeat taps are dropped, and setGoBack records this screen on the back stack
		// before the profile starts.
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedBean != null) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					if (tabIndex == 0) {
						EventLogger.logContextEvent(FundBarHotUserListActivity.this,
								"bdan.rqyhb.zb.detail",
								"27",
								FundUserManager.getInstance().getUser().getUid());
					} else {
						EventLogger.logContextEvent(FundBarHotUserListActivity.this,
								"bdan.rqyhb.yb.detail",
								"27",
								FundUserManager.getInstance().getUser().getUid());
					}

					setGoBack();
					Intent intent = new Intent(FundBarHotUserListActivity.this,
							FundBarProfileActivity.class);
					intent.putExtra("uid", selectedBean.getPassportId());
					intent.putExtra("unloginFromAssetsToBarProfile", false);
					startActivity(intent);

				}
			}
		});

		// May start the login flow for result with REQUEST_LOGIN; the field takes the check's
		// outcome right away, and onActivityResult re-reads it when login returns.
		bottomLayoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundBarHotUserListActivity.this, "bdan.rqyhb.login");
				loggedIn = checkLoginAndRedirect(FundBarHotUserListActivity.this,
						FundBarHotUserListActivity.class.getName(), REQUEST_LOGIN);
			}
		});

		// 获取viewPager和刷新部件
		refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-to-refresh calls onRefresh, which reloads only the list of the current tab.
		refreshLayout.setColorSchemeResources(R.color.f_c1);
		refreshLayout.setOnRefreshListener(this);

		scrollView = (FundNestedScrollView) findViewById(R.id.scrollView);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 点击一个tab显示一个列表
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Stores the tab and redisplays that tab's stored current-user entry with isOnSuccess
			// false, so the avatar is not reloaded. It then restyles the tabs and points
			// scrollView at the recycler now visible.
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tabIndex = 0;
					if (loggedIn) {
						showCurrentUser(currentWeekBean, false);
					}

					break;
				case 1:
					tabIndex = 1;
					if (loggedIn) {
						showCurrentUser(currentMonthBean, false);
					}

					break;
				}

				updateTabStyle(position);
				scrollView.setCurrentView(pageViews.get(position));
			}
		});
		// Must run before the adapter is set and before pageViews.get(0) below, because it fills
		// pageViews.
		initRecyclerViews();
		viewPager.setAdapter(new HotUserPagerAdapter());
		updateTabStyle(0);

		scrollView.setCurrentView(pageViews.get(0));

		// Posted so it runs after layout, when scrollView has a real height; the pager is then
		// sized to that height so a page fills the scroll area.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.getLayoutParams().height = scrollView.getHeight();
				viewPager.requestLayout();
			}
		});

		// The ViewStub is inflated once here; the empty view and its bottom image stay visible
		// until the first successful week or month response hides them.
		emptyView = ((ViewStub) findViewById(R.id.f_hotuser_empty)).inflate();
		emptyBottomImage = (ImageView) findViewById(R.id.f_hotuser_empty_bottom);

		// Read before the first loads so the requests carry the passport and customer ids when
		// logged in.
		loggedIn = isLoggedIn(this);

		// 数据加载开始
		loadWeekList(true);
		loadMonthList(true);

		topInfoView = (FundTopInfoView) findViewById(R.id.hotuser_top_info_view);
		listContainer = (LinearLayout) findViewById(R.id.ll_list_container);

		// The banner config is requested 500 ms after setup through mHandler, separately from the
		// list loads.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadConfig();
			}
		}, 500);

	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_bar);
		// Shares one title bar setup; the right button becomes the share button, and onResume
		// shows it only when logged in.
		TitleBarHelper.setup(this, titleBar, 77, "人气用户榜");

		titleBar.getSecondRightBtn().setVisibility(View.GONE);
		titleBar.getRightButton().setText("分享");
		titleBar.getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c13));
		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends selectedBean's counts, ids, name, intro, gender and rank, plus qrUrl, to
				// the share screen. Rapid repeat taps are dropped.
				if (selectedBean != null) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					EventLogger.logClick(FundBarHotUserListActivity.this, "bdan.rqyhb.share");
					setGoBack();
					Intent intent = new Intent(FundBarHotUserListActivity.this,
							FundBarShareProfileActivity.class);
					intent.putExtra("fundbar_fansnum", selectedBean.getFansCount());
					intent.putExtra("fundbar_zannum", selectedBean.getLikeCount());
					intent.putExtra("fundbar_commentnum", selectedBean.getPingLunCount());
					intent.putExtra("fundbar_uid", selectedBean.getPassportId());
					intent.putExtra("fundbar_nickname", selectedBean.getNiCheng());
					intent.putExtra("fundbar_sign", selectedBean.getIntroduce());
					intent.putExtra("fundbar_gender", selectedBean.getGender());
					intent.putExtra("fundbar_hotrank", selectedBean.getRank());

					intent.putExtra("fundbar_qrurl", qrUrl);

					// The rank type is the current tab: 0 for week, 1 for month.
					if (tabIndex == 0) {
						intent.putExtra("fundbar_hotranktype", 0);
					} else if (tabIndex == 1) {
						intent.putExtra("fundbar_hotranktype", 1);
					}

					startActivity(intent);

				} else {
					ToastUtil.showToast(FundBarHotUserListActivity.this, "分享失败，无当前用户信息");
				}
			}
		});
	}

	/**
	 * Back is consumed and routed through exitPage, so it is logged and leaves by the back stack
	 * instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLeftButtonClick() {
		exitPage();
	}

	private void exitPage() {
		EventLogger.logClick(this, "bdan.rqyhb.return");
		// Leaves through ActivityBackStack, the same path the title bar's left button uses.
		ActivityBackStack.goBack(this);
	}

	private void initRecyclerViews() {

		// 无数据
		View noView = LayoutInflater.from(this).inflate(R.layout.f_layout_hint_not_found, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		noView.setLayoutParams(lp);

		// 单周
		weekRecycler = new FundMoreRecyclerView(this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		weekRecycler.setLayoutManager(layoutManager);
		weekAdapter = new HotUserAdapter(this);
		weekAdapter.setListener(new HotUserAdapter.OnItemActionListener() {

			@Override
			public void onItemClick(View view, int position) {
				// A row tap only logs the event with that row's passport id; no navigation happens
				// here.
				EventLogger.logContextEvent(FundBarHotUserListActivity.this,
						"bdan.rqyhb.zb.detail",
						"27",
						weekAdapter.getUsers().get(position).getPassportId());

			}

			@Override
			public void onFocusClick(View view, int position) {
				// 判断用户是否登录
				loggedIn = checkLoginAndRedirect(FundBarHotUserListActivity.this,
						FundBarHotUserListActivity.class.getName(), REQUEST_LOGIN);
				if (!loggedIn) { // 当前用户未登录
					return;
				}
				synchronized (clickedPosition) {
					List<FundBarHotUserBean.FundBarHotUserItemBean> listData = weekAdapter.getUsers();
					if (listData != null && listData.size() > 0) {
						FundBarHotUserBean.FundBarHotUserItemBean bean = listData.get(position);
						// Asks for the opposite of the current flag: not following gives
						// requestFollow(true), which calls FollowUser. The flag is read again for
						// the event choice, and it still holds the old value because only
						// followCallback flips it.
						requestFollow(!bean.isUserIsFollowing(), bean.getPassportId());
						if (bean.isUserIsFollowing()) { // 取消关注
							EventLogger.logContextEvent(FundBarHotUserListActivity.this,
									"bdan.rqyhb.zb.qxgz",
									"27",
									weekAdapter.getUsers().get(position).getPassportId());
						} else {
							EventLogger.logContextEvent(FundBarHotUserListActivity.this,
									"bdan.rqyhb.zb.gzhu",
									"27",
									weekAdapter.getUsers().get(position).getPassportId());
						}

						// Recorded after the request is queued; followCallback reads it when the
						// response arrives to find the row.
						clickedPosition = position;

					}
				}

			}
		});
		// The activity is the load-more listener for both recyclers, and onLoadMore picks the list
		// by tabIndex.
		weekRecycler.setAdapter(weekAdapter);
		weekRecycler.setHeaderEnable(false);
		weekRecycler.setNoDataView(noView);
		weekRecycler.setLoadMoreListener(this);
		// Added first so the week list is page 0 in the pager.
		pageViews.add(weekRecycler);

		// 月份
		monthRecycler = new FundMoreRecyclerView(this);
		RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
		monthRecycler.setLayoutManager(layoutManager2);
		monthAdapter = new HotUserAdapter(this);
		monthAdapter.setListener(new HotUserAdapter.OnItemActionListener() {
			@Override
			public void onItemClick(View view, int position) {
				EventLogger.logContextEvent(FundBarHotUserListActivity.this,
						"bdan.rqyhb.yb.detail",
						"27",
						monthAdapter.getUsers().get(position).getPassportId());
			}

			@Override
			public void onFocusClick(View view, int position) {
				// 判断用户是否登录
				loggedIn = checkLoginAndRedirect(FundBarHotUserListActivity.this,
						FundBarHotUserListActivity.class.getName(), REQUEST_LOGIN);
				if (!loggedIn) { // 当前用户未登录
					return;
				}
				synchronized (clickedPosition) {
					List<FundBarHotUserBean.FundBarHotUserItemBean> listData = monthAdapter.getUsers();
					if (listData != null && listData.size() > 0) {
						FundBarHotUserBean.FundBarHotUserItemBean bean = listData.get(position);
						requestFollow(!bean.isUserIsFollowing(), bean.getPassportId());
						if (bean.isUserIsFollowing()) { // 取消关注
							EventLogger.logContextEvent(FundBarHotUserListActivity.this,
									"bdan.rqyhb.yb.qxgz",
									"27",
									monthAdapter.getUsers().get(position).getPassportId());

						} else {
							EventLogger.logContextEvent(FundBarHotUserListActivity.this,
									"bdan.rqyhb.yb.gzhu",
									"27",
									monthAdapter.getUsers().get(position).getPassportId());
						}
						clickedPosition = position;
					}
				}
			}
		});
		monthRecycler.setAdapter(monthAdapter);
		monthRecycler.setHeaderEnable(false);
		monthRecycler.setNoDataView(noView);
		monthRecycler.setLoadMoreListener(this);
		// Added second so the month list is page 1, matching tabIndex 1.
		pageViews.add(monthRecycler);
	}

	// 根据选择的Tab显示不同的样式
	private void updateTabStyle(int position) {
		// Measures the header with unspecified specs before its tab sizes and background change.
		headView.measure(0, 0);
		// The selected tab gets full alpha, the light background, a 65×58 dp image and a 20 dip
		// title. The other tab gets alpha 0.6, a 52×47 dp image and a 14 dip title at alpha 0.4.
		// The header background switches to the week or month image.
		if (position == 0) { // 点击单周
			weekArrow.setVisibility(View.VISIBLE);
			monthArrow.setVisibility(View.GONE);

			weekTab.setAlpha(1.0f);
			weekTab.setBackgroundResource(R.mipmap.icon_bg_light);
			monthTab.setAlpha(0.6f);
			monthTab.setBackgroundResource(0);

			FrameLayout.LayoutParams lpParams = (FrameLayout.LayoutParams) weekImage.getLayoutParams();
			lpParams.width = DisplayFormatUtil.dpToPx(this, 65);
			lpParams.height = DisplayFormatUtil.dpToPx(this, 58);
			weekImage.setLayoutParams(lpParams);

			lpParams = (FrameLayout.LayoutParams) monthImage.getLayoutParams();
			lpParams.width = DisplayFormatUtil.dpToPx(this, 52);
			lpParams.height = DisplayFormatUtil.dpToPx(this, 47);
			monthImage.setLayoutParams(lpParams);

			weekTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			weekTitle.setAlpha(1.0f);

			monthTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			monthTitle.setAlpha(0.4f);

			headView.setBackgroundResource(R.mipmap.bg_hot_user_list_week);
		} else {
			monthArrow.setVisibility(View.VISIBLE);
			weekArrow.setVisibility(View.GONE);
			weekTab.setAlpha(0.6f);
			weekTab.setBackgroundResource(0);

			monthTab.setAlpha(1.0f);
			monthTab.setBackgroundResource(R.mipmap.icon_bg_light);

			FrameLayout.LayoutParams lpParams = (FrameLayout.LayoutParams) weekImage.getLayoutParams();
			lpParams.width = DisplayFormatUtil.dpToPx(this, 52);
			lpParams.height = DisplayFormatUtil.dpToPx(this, 47);
			weekImage.setLayoutParams(lpParams);

			lpParams = (FrameLayout.LayoutParams) monthImage.getLayoutParams();
			lpParams.width = DisplayFormatUtil.dpToPx(this, 65);
			lpParams.height = DisplayFormatUtil.dpToPx(this, 58);
			monthImage.setLayoutParams(lpParams);

			weekTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			weekTitle.setAlpha(0.4f);

			monthTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			monthTitle.setAlpha(1.0f);

			headView.setBackgroundResource(R.mipmap.bg_hot_user_list_month);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, after any onActivityResult, so a login that just
		// finished shows the user bar and the share button instead of the login bar.
		if (loggedIn) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayoutLogin.setVisibility(View.GONE);
			titleBar.getRightButton().setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
			bottomLayoutLogin.setVisibility(View.VISIBLE);
			titleBar.getRightButton().setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// Only the visible list is reloaded from page 1; the other tab keeps its data and page
		// counter.
		if (tabIndex == 0) { // 周刷新
			loadWeekList(true);
		} else { // 月刷新
			loadMonthList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the visible list's next page; its page counter already points there because it
		// advanced after the last page.
		if (tabIndex == 0) { // 周加载更多
			loadWeekList(false);
		} else { // 月加载更多
			loadMonthList(false);
		}
	}

	private void requestFollow(boolean isUserIsFollowing, String followid) {
		startProgress();
		Hashtable<String, String> params = new Hashtable<>();
		// Trade params go in first, then the follow ids; the token-error-stop key is set to "true"
		// on every follow request.
		TradeParamUtil.fillTradeParams(this, params, true);
		fillFollowParams(params, followid);
		params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");

		// The flag here is the wanted state: true builds the FollowUser path, and false inserts
		// "Cancel" to build CancelFollowUser.
		String existUrl = isUserIsFollowing ? "" : "Cancel";
		String requestUrl = UrlConfig.getFundMcNewUrl() + existUrl + "FollowUser";
		addRequest(FundRetrofit.getService(FundBarApi.class).followUser(requestUrl, params), followCallback);
	}

	private void fillFollowParams(Hashtable<String, String> params, String uid) {
		// A null map is ignored; otherwise it adds the account customer number, the target
		// passport id and the current user's passport id.
		if (null != params) {
			params.put("userid", AccountManager.getInstance().getUser().getCustomerNo(this));
			params.put("followuid", uid);
			params.put("passportid", FundUserManager.getInstance().getUser().getUid());
		}
	}

	/**
	 * 更新关注按钮
	 */
	private void updateFollowButton(TextView v, boolean isUserIsFollowing) {
		// Followed shows the followed text and style; not followed shows the follow text and
		// style, both taken from resources.
		if (isUserIsFollowing) {// 已关注
			v.setText("已关注");
			v.setTextColor(ContextCompat.getColor(this, R.color.f_c8));
			v.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.f_bg_fundbar_item_focus));
		} else { // 未关注
			v.setText("关注");
			v.setTextColor(ContextCompat.getColor(this, R.color.f_c1));
			v.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.f_bg_fundbar_item_not_focus));
		}
	}

	/**
	 * 创建PagerAdapter类
	 */
	class HotUserPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Two pages, one per recycler in pageViews.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the recycler stays in pageViews and is added again by
			// instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			// The same recycler instances are reused, and adding a view that still has a parent
			// throws, so it is detached first.
			if (view.getParent() != null) {
				container.removeView(view);
			}
			container.addView(view);
			return view;
		}
	}

	public void loadWeekList(boolean isRefresh) {
		// Refresh restarts at page 1 and shows the spinner; load-more sends the current weekPage,
		// which already names the next page.
		if (isRefresh) {
			weekPage = 1;
			refreshLayout.setRefreshing(true);
		}
		Hashtable<String, String> params = new Hashtable<>();
		// User ids are sent only when logged in; only such responses are used for the current-user
		// entry.
		if (loggedIn) {
			params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
			params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
		}
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("pageIndex", String.valueOf(weekPage));
		// The map returned by fillTradeParams is the one sent with the request.
		Hashtable<String, String> fillParams = TradeParamUtil.fillTradeParams(this, params, true);
		String tradeUrl = UrlConfig.getFundMcNewUrl() + "CommunityBoardUserWeekList";
		addRequest(FundRetrofit.getService(FundBarApi.class).getHotUser(tradeUrl, fillParams), weekCallback);
	}

	public void loadMonthList(boolean isRefresh) {

		// Month counterpart of loadWeekList, using monthPage and the month endpoint.
		if (isRefresh) {
			monthPage = 1;
			refreshLayout.setRefreshing(true);
		}
		Hashtable<String, String> params = new Hashtable<>();
		if (loggedIn) {
			params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
			params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
		}
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("pageIndex", String.valueOf(monthPage));
		Hashtable<String, String> fillParams = TradeParamUtil.fillTradeParams(this, params, true);
		String tradeUrl = UrlConfig.getFundMcNewUrl() + "CommunityBoardUserMonthList";
		addRequest(FundRetrofit.getService(FundBarApi.class).getHotUser(tradeUrl, fillParams), monthCallback);
	}

	/**
	 * 周接口回调
	 */
	FundCallBack<FundBarBaseBean<FundBarHotUserBean>> weekCallback = new FundCallBack<FundBarBaseBean<FundBarHotUserBean>>() {

		// Hides the empty placeholder and stops the spinner on any successful call, then handles
		// the data. A failed result on a later page puts the recycler in its error state, while on
		// page 1 it shows the first error in a dialog.
		@Override
		public void onSuccess(FundBarBaseBean<FundBarHotUserBean> result) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (emptyBottomImage != null) {
				emptyBottomImage.setVisibility(View.GONE);
			}

			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (null == result) {
				FundLogger.warn(TAG, "onSuccess = result is null");
			} else {
				FundLogger.warn(TAG, "onSuccess = " + result.toString());
				if (result.isSuccess()) {
					FundBarHotUserBean bean = result.getData();
					FundLogger.warn(TAG, "FundBarHotUserBean = " + bean);
					if (bean != null) {
						FundBarHotUserBean.FundBarHotUserItemBean currentUserBean = bean.getCurrentUser();
						// weekPage still equals the page just received here, because it advances
						// only inside onWeekListLoaded below, so only page-1 responses replace the
						// stored entry.
						if ((null != currentUserBean) && (weekPage == 1) && loggedIn) {
							FundLogger.warn(TAG, "currentUserBBean = " + currentUserBean);
							currentWeekBean = currentUserBean;

							// Shown only if the week tab is visible; otherwise it waits in
							// currentWeekBean for onPageSelected. With weekPage 1 the avatar is
							// loaded.
							if (tabIndex == 0) {
								if (weekPage > 1) {
									showCurrentUser(currentWeekBean, false);
								} else {
									showCurrentUser(currentWeekBean, true);
								}
							}
						}
						// The first non-null QR url from either list is kept, and later responses
						// do not replace it.
						if (qrUrl == null) {
							qrUrl = bean.getQRUrl();
						}
						List<FundBarHotUserBean.FundBarHotUserItemBean> currentUsers = bean.getBoard();
						int totalCount = result.getTotalCount();
						onWeekListLoaded(currentUsers, totalCount);
					} else {
						FundLogger.warn(TAG, "totalbean = null");
					}
				} else {
					if (weekPage > 1) {
						weekRecycler.onError();
					} else {
						fundDialogUtil.showWarning(result.getFirstError());
					}
				}

			}
		}

		@Override
		public void onError(Response call, Throwable t) {
			// Network failure: the spinner stops, and only later pages mark the recycler's error
			// state; a failed first page leaves the current list as it is.
			FundLogger.warn("FundBarMonthandWeekFragment", "onError = " + t.getMessage());
			super.onError(call, t);
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (weekPage > 1) {
				weekRecycler.onError();
			}
		}
	};

	// 展示自己的信息
	private void showCurrentUser(FundBarHotUserBean.FundBarHotUserItemBean bean, boolean isOnSuccess) {
		// A null bean changes nothing, and selectedBean keeps its previous value.
		if (bean != null) {

			// An empty passport id shows the default portrait. Otherwise a 120-size url is built,
			// but the picture is only loaded when isOnSuccess is true, so tab switches keep the
			// picture already shown.
			if (DisplayFormatUtil.isEmptyValue(bean.getPassportId())) {
				headPortrait.setImageResource(R.drawable.f_qt_048);
			} else {
				String headUrl = ImageUtils.buildImageUrl(bean.getPassportId(), 120);
				if (!headUrl.equals("") && isOnSuccess) {
					ImageUtils.loadPicassoRequest(this, headUrl).error(R.drawable.f_qt_048).into(headPortrait);
				}
			}
			currentNameView.setText(bean.getNiCheng());
			// Shows like, comment and fan counts in one line; a rank of 0 shows the no-rank text,
			// and any other rank is shown through FundBarUtils.formatCount.
			currentMessageView.setText(bean.getLikeCount() + "赞 " + bean.getPingLunCount()
					+ "评 " + bean.getFansCount() + "粉丝");
			if (bean.getRank() != 0) {
				currentRankView.setText("第" + FundBarUtils.formatCount(bean.getRank()) + "名");
			} else {
				currentRankView.setText("暂无排名");
			}
			// Kept so the share button and bottom bar act on the entry now displayed.
			selectedBean = bean;
		}
	}

	/**
	 * 展示周list
	 */
	private void onWeekListLoaded(List<FundBarHotUserBean.FundBarHotUserItemBean> currentUsers, int totalCount) {
		// A non-empty page replaces the list on page 1 and is appended on later pages. hasMore
		// compares the item count with the server total: 10 items with a total of 12 advances the
		// page and re-enables loading. An empty page 1 on an empty adapter shows the no-data view,
		// and an empty later page marks the end.
		if ((currentUsers != null) && (currentUsers.size() > 0)) {
			if (weekPage == 1) {
				weekAdapter.setUsers(currentUsers);
				weekRecycler.getAdapter().notifyDataSetChanged();
			} else {
				weekAdapter.addUsers(currentUsers);
			}
			boolean hasMore = weekAdapter.getItemCount() < totalCount;
			if (hasMore) {
				weekPage++;
				weekRecycler.noMore(false);
				weekRecycler.notifyMoreFinish(true);
			} else {
				if (weekAdapter.getItemCount() == 0) {
					weekRecycler.noData();
				} else {
					weekRecycler.noMore(true);
				}
			}
		} else {
			if (weekPage == 1) {
				if (weekAdapter.getItemCount() == 0) {
					weekRecycler.noData();
				}
			} else {
				weekRecycler.noMore(true);
			}
		}
	}

	/**
	 * 月接口回调
	 */
	FundCallBack<FundBarBaseBean<FundBarHotUserBean>> monthCallback = new FundCallBack<FundBarBaseBean<FundBarHotUserBean>>() {

		// Same flow as the week callback, using monthPage, currentMonthBean and onMonthListLoaded;
		// the current-user entry is shown only when the month tab is visible.
		@Override
		public void onSuccess(FundBarBaseBean<FundBarHotUserBean> result) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (emptyBottomImage != null) {
				emptyBottomImage.setVisibility(View.GONE);
			}

			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (null == result) {
				FundLogger.warn(TAG, "onSuccess = result is null");
			} else {
				FundLogger.warn(TAG, "onSuccess = " + result.toString());
				if (result.isSuccess()) {
					FundBarHotUserBean bean = result.getData();
					FundLogger.warn(TAG, "FundBarHotUserBean = " + bean);
					if (bean != null) {
						FundBarHotUserBean.FundBarHotUserItemBean currentUserBean = bean.getCurrentUser();
						if ((null != currentUserBean) && (monthPage == 1) && loggedIn) {
							FundLogger.warn(TAG, "currentUserBBean = " + currentUserBean);
							currentMonthBean = currentUserBean;

							if (tabIndex == 1) {
								if (monthPage > 1) {
									showCurrentUser(currentMonthBean, false);
								} else {
									showCurrentUser(currentMonthBean, true);
								}
							}
						}
						if (qrUrl == null) {
							qrUrl = bean.getQRUrl();
						}
						List<FundBarHotUserBean.FundBarHotUserItemBean> currentUsers = bean.getBoard();
						int totalCount = result.getTotalCount();
						onMonthListLoaded(currentUsers, totalCount);
					} else {
						FundLogger.warn(TAG, "totalbean = null");
					}
				} else {
					if (monthPage > 1) {
						monthRecycler.onError();
					} else {
						fundDialogUtil.showWarning(result.getFirstError());
					}
				}

			}
		}

		// Stops the spinner, and only later month pages mark the recycler's error state.
		@Override
		public void onError(Response call, Throwable t) {
			FundLogger.warn("FundBarMonthandWeekFragment", "onError = " + t.getMessage());
			super.onError(call, t);
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (monthPage > 1) {
				monthRecycler.onError();
			}
		}
	};

	private void onMonthListLoaded(List<FundBarHotUserBean.FundBarHotUserItemBean> currentUsers, int totalCount) {
		// Month counterpart of onWeekListLoaded, with the same page-1 replace, later append and
		// total-count check on monthPage. When no items remain it enables the header instead of
		// calling noData.
		if ((currentUsers != null) && (currentUsers.size() > 0)) {
			if (monthPage == 1) {
				monthAdapter.setUsers(currentUsers);
				monthRecycler.getAdapter().notifyDataSetChanged();
			} else {
				monthAdapter.addUsers(currentUsers);
			}
			boolean hasMore = monthAdapter.getItemCount() < totalCount;
			if (hasMore) {
				monthPage++;
				monthRecycler.noMore(false);
				monthRecycler.notifyMoreFinish(true);
			} else {
				if (monthAdapter.getItemCount() == 0) {

					monthRecycler.setHeaderEnable(true);
				} else {
					monthRecycler.noMore(true);
				}
			}
		} else {
			if (monthPage == 1) {
				if (monthAdapter.getItemCount() == 0) {
					monthRecycler.noData();
				}
			} else {
				monthRecycler.noMore(true);
			}
		}
	}

	/**
	 * 登录返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login state is re-read for every result; only a REQUEST_LOGIN result with a logged-in
		// user reloads both lists from page 1, so they carry the ids and return current-user
		// entries.
		loggedIn = isLoggedIn(FundBarHotUserListActivity.this);
		if (requestCode == REQUEST_LOGIN) {
			if (loggedIn) {
				loadWeekList(true);
				loadMonthList(true);
			}
		}
	}

	private boolean isLoggedIn(Context mActivity) {
		// Only SUCCESS_BOTH and SUCCESS_BOTH_UNVALID count as logged in; every other state,
		// including any not listed, leaves false.
		boolean loggedIn = false;
		FundConst.AccStateType state = AccountManager.getInstance().getAccStateType(mActivity);
		switch (state) {
		case FAIL_NOTHING:
			break;
		case SUCCESS_BOTH:
			loggedIn = true;
			break;
		case SUCCESS_ONLY_PASS:
			break;
		case FAIL_LOGIN_JJ_NO_PASS:
			break;
		case FAIL_STOP_BASE:
			break;
		case SUCCESS_BOTH_UNVALID:
			loggedIn = true;
			break;
		case FAIL_UNLOGIN_JJ_NO_PASS:
			break;
		}
		return loggedIn;
	}

	private boolean checkLoginAndRedirect(Context mActivity, String fromPage, int request_code) {
		// Returns true for the same two states as isLoggedIn. Two failure states start a
		// navigation for result with request_code, carrying FROM_PAGE as fromPage, or the activity
		// class name when fromPage is null or empty, then call notifyGoBack. One other state shows
		// a toast, and the rest do nothing.
		boolean loggedIn = false;
		FundConst.AccStateType state = AccountManager.getInstance().getAccStateType(mActivity);

		Bundle bundle = new Bundle();
		switch (state) {
		case FAIL_NOTHING:
			if (fromPage != null && fromPage.length() > 0) {
				bundle.putString("FROM_PAGE", fromPage);
			} else {
				bundle.putString("FROM_PAGE", mActivity.getClass().getName());
			}
			// FAIL_NOTHING uses startActivityForResultChecked, while FAIL_UNLOGIN_JJ_NO_PASS below
			// uses startActivityForResultWithIntent with the same arguments.
			NavigationHelper.startActivityForResultChecked(mActivity, mActivity.getClass().getName(), bundle,
					request_code);
			FundNavigator.notifyGoBack(mActivity);
			break;
		case SUCCESS_BOTH:
			loggedIn = true;
			break;
		case SUCCESS_ONLY_PASS:

			break;
		case FAIL_LOGIN_JJ_NO_PASS:
			Toast.makeText(mActivity, "通行证信息获取失败，请稍候重试", Toast.LENGTH_SHORT).show();
			break;
		case FAIL_STOP_BASE:
			break;
		case SUCCESS_BOTH_UNVALID:
			loggedIn = true;
			break;
		case FAIL_UNLOGIN_JJ_NO_PASS:
			if (fromPage != null && fromPage.length() > 0) {
				bundle.putString("FROM_PAGE", fromPage);
			} else {
				bundle.putString("FROM_PAGE", mActivity.getClass().getName());
			}
			NavigationHelper.startActivityForResultWithIntent(mActivity, mActivity.getClass().getName(), bundle,
					request_code);
			FundNavigator.notifyGoBack(mActivity);

			break;
		}
		return loggedIn;
	}

	/**
	 * 获取顶部提示语
	 */
	private void loadConfig() {
		// Sends a fixed page 1 and size 10 with the trade params. The Rx callback logs the thread
		// name at each stage, and only a successful result with data reaches showTopInfo; errors
		// are only logged.
		Hashtable<String, String> params = new Hashtable<>();
		TradeParamUtil.fillTradeParams(this, params, true);
		params.put("pageIndex", "1");
		params.put("pageSize", "10");
		addRxRequest(FundRetrofit.getService(FundBarApi.class).getHotUserConfig(UrlConfig.getFundMcNewUrl()
				+ "CommunityBoardUserConfig", params),
				new FundRxCallBack<FundBarBaseBean<FundBarHotUserConfigBean>>() {

					@Override
					public void beforeRequest() {
						FundLogger.error("CommunityBoardUserConfig", "beforeRequest:"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onAsynResponse(FundBarBaseBean<FundBarHotUserConfigBean> result) {
						FundLogger.error("CommunityBoardUserConfig", "onAsynResponse:"
								+ Thread.currentThread().getName());
						FundLogger.error("CommunityBoardUserConfig", "onAsynResponse result:"
								+ result);
					}

					@Override
					public void onSuccess(final FundBarBaseBean<FundBarHotUserConfigBean> result) {
						FundLogger.error("CommunityBoardUserConfig", "onSuccess :"
								+ Thread.currentThread().getName());
						FundLogger.error("CommunityBoardUserConfig", "onSuccess result :"
								+ result);
						if (result.isSuccess() && result.getData() != null) {
							showTopInfo(result.getData());
						}
					}

					@Override
					public void onError(Response call, Throwable t) {
						super.onError(call, t);
						FundLogger.error("CommunityBoardUserConfig", "onError:"
								+ Thread.currentThread().getName());
					}

				});
	}

	/**
	 * 顶部tips
	 */
	private void showTopInfo(final FundBarHotUserConfigBean config) {
		// A null config leaves the banner untouched.
		if (config == null) {
			return;
		}
		// The banner is placed against the list container and shows a single line, the config
		// title.
		topInfoView.setViewBelow(listContainer);
		ArrayList<String> infos = new ArrayList<>();
		infos.add(config.getTitle());
		topInfoView.showTopTips(infos, true, true);

		topInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is logged before the rapid-click check, so a dropped repeat tap is
				// still logged; the config's app url is then opened through LinkRouter.
				EventLogger.logContextEvent(FundBarHotUserListActivity.this,
						"bdan.rqyhb.info",
						"19",
						JsonUtil.toJson(config.getAppUrl()));
				if (CommonUtils.isRapidClick()) {
					return;
				}
				LinkRouter.open(FundBarHotUserListActivity.this, config.getAppUrl());
			}
		});

		// Closing the tip needs no extra handling, so the listener is empty.
		topInfoView.setCloseTipListner(new FundTopInfoView.OnCloseTipListener() {
			@Override
			public void onClose() {

			}
		});

		topInfoView.setBackgroundColor(getResources().getColor(R.color.f_422c5c));
	}

	// 设置返回
	@Override
	public void setGoBack() {
		// Pushes a record naming this class under back2 onto ActivityBackStack; the profile and
		// share launches call it just before starting their screens.
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
}
