/*
 * Shows a strategy detail screen. onCreate reads a type code and a link type from the launching
 * Intent, wires up the title bar, pull-to-refresh and the loading board, then posts the first
 * requestData call. detailCallback takes the response, fills the header texts and images, and adds
 * one FundBigDataStrategyShowView per non-empty strategy group to contentLayout, or falls back to
 * the empty state. A second callback, wxCallback, builds a ShareManager from an ad-detail response
 * and reveals the title bar's right button for sharing, gated by checkLogin. setGoBack records
 * this class on ActivityBackStack before the screen navigates elsewhere.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundBigDataDetailBean;
import com.elveza.android.fund.centralis.ui.FundBigDataStrategyShowView;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkClickableSpan;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 策转跳转用详情页面
 */
public class FundStrategyShowActivity extends BaseActivity
		implements GoBackListener {

	//加载背景图
	private ImageLoader2 imageLoader;
	/**
	 * Detail payload from the latest successful response; each refresh replaces it.
	 */
	private FundBigDataDetailBean.DatasBean detailData;

	/**
	 * Type code from the Intent extra "CLTYPE", sent as the "cltype" request parameter and passed
	 * to each group view; it is null when the extra is absent, and requestData maps null to "".
	 */
	private String clType = "";

	/**
	 * Intent extra "LinkType"; only the exact value "Combo" switches both the request URL and the
	 * group views into combo mode, while null or any other value means non-combo.
	 */
	private String linkType = null;//组合数据详情

	private LinearLayout contentLayout;
	// headView
	private LinearLayout headLayout;
	private TextView titleView;
	private TextView subTitleView;
	private TextView descView;
	private LinearLayout topLayout;

	// 活动内容弹窗相关
	private LinearLayout expanView;
	private ImageView transImageView;
	private ImageView arrowImageView;
	private LinearLayout expanLayout;
	private LinearLayout topSpicLayout;

	// 折叠高度
	int collapsedOffset = 100;
	/**
	 * False means collapsed; each click on expanView flips it, and the value before the flip picks
	 * the arrow rotation and the picture visibility.
	 */
	boolean expanded = false;

	// titlebar 相关
	private GTitleBar titleBar;
	private FundRefreshView loadingBoard;
	private FundSwipeRefreshLayout refreshLayout;
	private FundLisenerScrollView scrollView;
	/**
	 * Null until wxCallback succeeds, which is why onKeyDown and the share button test it before
	 * use.
	 */
	public ShareManager shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_strategy_show);
		// readIntent must run before initViews, because the request posted there reads clType and
		// linkType.
		readIntent();
		initViews();
	}

	private void readIntent() {
		if (getIntent() != null) {
			clType = getIntent().getStringExtra("CLTYPE");
			linkType = getIntent().getStringExtra("LinkType");
			//Combo
		}
	}


	private void initViews() {
		//标题栏
		// title
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		TitleBarHelper.setup(this, titleBar, 77, "");
		loadingBoard = (FundRefreshView) findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board);
		// The share button stays hidden until wxCallback decides sharing is available.
		titleBar.getRightButton().setText("");// 右上角留空，由IMG配置
		titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_016_02);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				EventLogger.logClick(FundStrategyShowActivity.this, "market.label.yxjjlist.return");
			}
		});
		//刷新列表
		refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
		refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
		scrollView = (FundLisenerScrollView) findViewById(R.id.scrollview);
		// Pull-to-refresh reruns requestData; both branches of detailCallback clear the refreshing
		// indicator.
		refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				requestData();
			}
		});

		titleView = (TextView) findViewById(R.id.f_strategy_tittle);
		subTitleView = (TextView) findViewById(R.id.f_strategy_sub_tittle);
		descView = (TextView) findViewById(R.id.f_strategy_des);
		transImageView = (ImageView) mFindViewById(R.id.transView);
		contentLayout = (LinearLayout) findViewById(R.id.f_list_content);
		// Retry from the error board restarts the progress display before requesting again.
		loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadingBoard.startProgress();
				requestData();
			}
		});
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// The first load is queued through post so it runs after onCreate returns, once the view
		// hierarchy is attached.
		refreshLayout.post(new Runnable() {
			public void run() {
				loadingBoard.startProgress();
				requestData();
			}
		});
		//活动内容弹窗管理
		initExpandView();
	}

	private void initExpandView() {
		headLayout = (LinearLayout) findViewById(R.id.headLayout);
		expanLayout = (LinearLayout) findViewById(R.id.expan_layout);
		expanView = (LinearLayout) findViewById(R.id.expanview);
		arrowImageView = (ImageView) findViewById(R.id.rota_iv);
		topSpicLayout = (LinearLayout) findViewById(R.id.f_top_ll_spic);
		//设置不显示
		headLayout.post(new Runnable() {
			public void run() {
				expanView.setVisibility(View.GONE);
			}
		});

		expanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrowImageView.clearAnimation();
				headLayout.clearAnimation();
				// These heights feed only the warning log; for example, collapsedOffset 100 plus
				// 25 gives 125 dp, which is then converted to pixels.
				int nowHeiht = headLayout.getHeight();
				int disHeight = DisplayFormatUtil.dpToPx(FundStrategyShowActivity.this, collapsedOffset + 25);
				Log.w("ExpansionView", " nowHeiht = " + nowHeiht + " ,disHeight = " + (nowHeiht - disHeight));
				// When expanded, the arrow turns from 180 back to 360; when collapsed, it turns
				// from 0 to -180. setFillAfter keeps the final angle, and because both branches
				// set the same drawable, only the animation shows the direction.
				if (expanded) {//旋转180度
					RotateAnimation animation =
							new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
									0.5f);
					animation.setDuration(300);
					animation.setFillAfter(true);
					arrowImageView.startAnimation(animation);
					arrowImageView.setImageResource(R.drawable.f_arrow_down_grey);

				} else {
					RotateAnimation animation =
							new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
									0.5f);
					animation.setDuration(300);
					animation.setFillAfter(true);
					arrowImageView.startAnimation(animation);
					arrowImageView.setImageResource(R.drawable.f_arrow_down_grey);
				}
				// Uses expanded before the flip, so collapsing hides the picture and expanding
				// shows it.
				transImageView.setVisibility(expanded ? View.GONE : View.VISIBLE);
				expanded = !expanded;
			}

		});
	}

	/**
	 * Handles the strategy detail response: on success it renders the header and groups, on a null
	 * payload or a non-zero result code it shows the error board, and on an empty detail or no
	 * renderable group it shows the empty state.
	 */
	private FundProgressCallBack detailCallback = new FundProgressCallBack() {
		@Override
		public void beforeRequest() {
		}

		@Override
		public void onError(Response call, Throwable error) {
			// Network failure stops the swipe indicator, switches the board to its error view and
			// shows a toast.
			refreshLayout.setRefreshing(false);
			loadingBoard.dismissProgressByError();
			Toast.makeText(FundStrategyShowActivity.this, "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(Object json) {
			// The swipe indicator is cleared first, whatever the outcome below.
			refreshLayout.setRefreshing(false);
			if (json != null) {
				FundBigDataDetailBean fundBigDataDetailBean =
						JsonUtil.fromJson(json.toString(), FundBigDataDetailBean.class);
				if (fundBigDataDetailBean != null) {
					// Only a result code of 0 counts as success; any other code falls to the error
					// board.
					if (fundBigDataDetailBean.getResultCode() == 0) {
						scrollView.setVisibility(View.VISIBLE);
						detailData = fundBigDataDetailBean.getDatas();
						if (detailData != null) {
							loadingBoard.dismissProgress();
							setTextOrHide(titleView, detailData.getTitle());
							setTextOrHide(subTitleView, detailData.getSubTitle());
							setTextOrHide(descView, detailData.getDescription());
							// When both url and description are non-empty, the plain description
							// is replaced with HTML that appends a link to url; setTextOrHide has
							// already made the view visible.
							if (!DisplayFormatUtil.isEmptyValue(detailData.getUrl())
									&& !DisplayFormatUtil.isEmptyValue(detailData.getDescription())) {
								String descHtml =
										detailData.getDescription() + "<a href=\"" + detailData.getUrl() + "\">了解更多></a>";
								setHtmlText(descView, descHtml);
							}
							ImageLoader2.setBackgroundImage(topLayout, detailData.getPic());
							titleBar.setTitleName(detailData.getTitle());
							// An empty sPic hides the expand toggle; otherwise the toggle is shown
							// and the picture is loaded into transImageView.
							if (TextUtils.isEmpty(detailData.getSPic())) {
								expanView.setVisibility(View.GONE);
							} else {
								expanView.setVisibility(View.VISIBLE);
								ImageLoader2 loader = new ImageLoader2();
								loader.loadIntoView(FundStrategyShowActivity.this, detailData.getSPic(), transImageView,
										null);
							}

							List<FundBigDataDetailBean.DatasBean.StrategyTotalListBean> dataList =
									detailData.getStrategyTotalList();

							if (dataList != null && dataList.size() > 0) {
								// Clearing first keeps a refresh from stacking duplicate group
								// views.
								contentLayout.removeAllViews();
								for (int i = 0; i < dataList.size(); i++) {
									FundBigDataDetailBean.DatasBean.StrategyTotalListBean
											fundBigDataStrategyTotalListBean = dataList.get(i);
									// Groups that are null or have an empty strategy list are
									// skipped; if every group is skipped, contentLayout ends with
									// no children and the empty state is shown.
									if (null == fundBigDataStrategyTotalListBean
											|| fundBigDataStrategyTotalListBean.getStrategyList() == null
											|| fundBigDataStrategyTotalListBean.getStrategyList().size() <= 0) {
										continue;
									}
									FundBigDataStrategyShowView fundBigDataStrategyShowView =
											new FundBigDataStrategyShowView(FundStrategyShowActivity.this);

									// The test is on the raw list size, not on how many groups
									// survive the skip; a single group is renamed and allowed up
									// to 20 items.
									if (dataList.size() == 1) {
										fundBigDataStrategyTotalListBean.setFTypeName("产品列表");
										fundBigDataStrategyShowView.setMaxShowNum(20);

									}
									fundBigDataStrategyShowView.setBean(detailData);
									fundBigDataStrategyShowView.setTemplate(detailData.getSType());
									fundBigDataStrategyShowView.setCltype(FundStrategyShowActivity.this.clType);
									// Same combo rule as requestData: linkType must equal "Combo".
									boolean isCombo = !DisplayFormatUtil.isEmptyValue(linkType) && linkType.equals(
											"Combo");
									fundBigDataStrategyShowView.setComboDataDetai(isCombo);
									int totalSize = dataList.size();
									// The position is the index in dataList, skipped entries
									// included; if group 0 is skipped, the first added view
									// receives 1.
									int position = i;
									fundBigDataStrategyShowView.setPosition(position);
									fundBigDataStrategyShowView.setDatas(fundBigDataStrategyTotalListBean);
									contentLayout.addView(fundBigDataStrategyShowView);
								}
								if (contentLayout.getChildCount() == 0) {
									showEmpty();
								}
							} else {
								showEmpty();
							}

						} else {
							// A success code with null datas is treated as empty, not as an error.
							showEmpty();
						}

					} else {
						loadingBoard.dismissProgressByError();
					}
				} else {
					loadingBoard.dismissProgressByError();
				}
			} else {
				loadingBoard.dismissProgressByError();
			}
		}
	};

	/**
	 * Sends cltype plus the common app parameters to the detail URL, which the combo flag selects,
	 * and routes the reply to detailCallback.
	 */
	private void requestData() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("cltype", clType == null ? "" : clType);
		addRequest(FundRetrofit.getDefaultService().getString(
				ServerAddressManager.getInstance(this).getBigDataDetailUrl(
						!DisplayFormatUtil.isEmptyValue(linkType) && linkType.equals("Combo")),
				TradeUrlUtil.fillCommonParamsAppVersion(this, params)), detailCallback);
	}

	/**
	 * Also clears the title, since onSuccess may have set it before finding no groups.
	 */
	private void showEmpty() {
		loadingBoard.dismissProgressByEmpty("暂无数据", "");
		titleBar.setTitleName("");
	}

	/**
	 * Parses the HTML, makes its links clickable with no highlight, then rebuilds the text. All
	 * spans are cleared, and each original URLSpan range gets a LinkClickableSpan in a fixed
	 * colour that opens FundAdActivity with the link under the extra "commonurl".
	 */
	private void setHtmlText(TextView textView, String html) {
		Spanned htmlStr = Html.fromHtml(html);
		textView.setText(htmlStr);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
		//点击内容去掉默认样式

		CharSequence html1 = textView.getText();//返回未经过处理的CharSequence
		// Only rebuilds when the displayed text is Spannable; otherwise the default links from
		// Html.fromHtml stay.
		if (html1 instanceof Spannable) {
			int end = html1.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);//获取所有链接
			SpannableStringBuilder style = new SpannableStringBuilder(html1);
			// clearSpans drops every span from the parsed HTML, so other formatting such as bold
			// is lost along with the default link style.
			style.clearSpans();//移除所有自带的样式
			//设置链接点击事件
			for (final URLSpan urlSpan : urls) {
				LinkClickableSpan mSpan = new LinkClickableSpan(this, urlSpan.getURL(), "#369EFC");
				mSpan.setClickListener(new LinkClickableSpan.OnLinkClickListener() {
					@Override public void onLinkClick(String url) {
						// The back record is pushed before starting the activity so the target
						// screen knows where to return.
						setGoBack();
						Intent intent = new Intent();
						intent.setClassName(FundStrategyShowActivity.this,
								"com.elveza.android.fund.fundmore.activity.FundAdActivity");
						intent.putExtra("commonurl", url);
						startActivity(intent);
						EventLogger.logClick(FundStrategyShowActivity.this, "market.label.yxjjlist.more");
					}
				});
				style.setSpan(mSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/**
	 * Handles the ad-detail response that configures sharing; errors are ignored, so the share
	 * button simply stays hidden.
	 */
	private FundProgressCallBack wxCallback = new FundProgressCallBack() {
		@Override
		public void beforeRequest() {
		}

		@Override
		public void onError(Response call, Throwable error) {

		}

		@Override
		public void onSuccess(Object json) {

			if (json != null) {
				try {
					JSONObject jsonResult = new JSONObject(json.toString());
					FundLogger.debug("AAA", json.toString());
					// resultCode is compared as the string "0", so a numeric 0 in the JSON also
					// matches through optString.
					if (jsonResult.optString("resultCode") != null && jsonResult.optString("resultCode").equals("0")) {
						//解析
						shareHelper = new ShareManager(FundStrategyShowActivity.this);// 分享
						shareHelper.showDefaultShare();
						shareHelper.setRefreshListener(new ShareManager.SettingActionListener() {
							@Override
							public void onWordSizeChanged() {
							}

							@Override public void onNightModeChanged(boolean isNightMode) {
							}

							@Override
							public void onRefresh2() {
								loadingBoard.startProgress();
								requestData();
							}
						});
						// getJSONObject, getBoolean and getString throw JSONException when a key
						// is missing; the catch below only prints it, so shareHelper stays created
						// with whatever fields were already set, and the button is not revealed.
						JSONObject jsonData = jsonResult.getJSONObject("datas");
						shareHelper.getShareBean().setHasWx(jsonData.getBoolean("HasWx"));
						shareHelper.getShareBean().setWxTitle(jsonData.getString("WxTitle"));
						shareHelper.getShareBean().setImage(jsonData.getString("WxImage"));
						shareHelper.getShareBean().setWxContent(jsonData.getString("WxContent"));
						shareHelper.getShareBean().setWxUrl(jsonData.getString("WxUrl"));
						shareHelper.getShareBean().setWxBackUrl(jsonData.getString("WxBackUrl"));
						// optBoolean makes a missing NeedLogin default to false, so no login is
						// required.
						shareHelper.getShareBean().setNeedLogin(jsonData.optBoolean("NeedLogin"));
						// HasWx is forced to true after being read from JSON, so the button is
						// revealed whenever parsing reaches this point.
						shareHelper.getShareBean().setHasWx(true);
						if (shareHelper.getShareBean().isHasWx()) {
							titleBar.getRightButton().setVisibility(View.VISIBLE);
							titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The share panel opens only if checkLogin passes; when it
									// fails, checkLogin has already started the login navigation.
									if (shareHelper != null && checkLogin()) {
										shareHelper.show();
									}
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Adds Id only when tipId is non-null, adds app parameters through TradeParamUtil, and routes
	 * the reply to wxCallback.
	 */
	private void requestDetail(String tipId) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (tipId != null) {
			params.put("Id", tipId);
		}

		Hashtable<String, String> sendParams = TradeParamUtil.fillAppParams(this, params);
		addRequest(FundRetrofit.getDefaultService()
				.getString(ServerAddressManager.getInstance(this).getAdDetailUrl(), sendParams), wxCallback);
	}

	/**
	 * 分享前检查登录
	 */

	protected boolean checkLogin() {
		// Blocks only when the user is not logged in and the share bean requires login.
		// isFastClick stops repeated taps from launching the navigation twice, but the method
		// returns false either way.
		if (!AccountManager.getInstance().hasLogined(this) && shareHelper.getShareBean().isNeedLogin()) {
			if (!CommonUtils.isFastClick()) {
				setGoBack();
				// Starts navigation for a result with this class's name and request code 10002,
				// after recording the back target.
				NavigationHelper.startActivityForResultChecked(this, getClass().getName(), null,
						10002);
			}
			return false;
		}
		return true;

	}

	/**
	 * Pushes a bundle whose "back2" entry is this class's name onto ActivityBackStack.
	 */
	@Override public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/**
	 * Returns early on an empty url. The loader may return a drawable at once or deliver it later
	 * through the listener, and either path sets the background and resizes topSpicLayout to
	 * match.
	 */
	public void loadBackground(String url) {
		if (DisplayFormatUtil.isEmptyValue(url)) {
			return;
		}
		Drawable background =
				getImageLoader().loadWithListener(FundStrategyShowActivity.this, url, true, true, new ImageLoader2.ImageLoadListener() {
					@Override public void imageLoaded(Drawable imageDrawable, String imageUrl, String msg) {
						if (imageDrawable != null) {
							topSpicLayout.setBackgroundDrawable(imageDrawable);
							setTopSpicHeight(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
						}
					}
				});
		if (background != null) {
			topSpicLayout.setBackgroundDrawable(background);
			setTopSpicHeight(background.getIntrinsicWidth(), background.getIntrinsicHeight());
		}
	}

	private void setTopLayoutHeight(int imgWidth, int imgHeight) {
		if (imgWidth > 0) {
			// Scales the image height to the screen width; width 0 is skipped to avoid dividing by
			// zero.
			int height = imgHeight * DeviceUtil.getScreenWidth(this) / imgWidth;
			topLayout.getLayoutParams().height = height;
		}
	}

	private void setTopSpicHeight(int imgWidth, int imgHeight) {
		if (imgWidth > 0) {
			// Keeps the image's aspect ratio at full screen width: a 750x300 image on a 1080 px
			// screen gives 300*1080/750 = 432 px. Multiplying before dividing avoids integer
			// truncation of the ratio.
			int height = imgHeight * DeviceUtil.getScreenWidth(this) / imgWidth;
			topSpicLayout.getLayoutParams().height = height;
			// requestLayout is needed because only the existing LayoutParams object is mutated.
			topSpicLayout.requestLayout();

		}
	}

	/**
	 * 返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断正处于分享页面并按下返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && shareHelper != null && shareHelper.isShowing()) {
			// Back first closes an open share panel and consumes the key, so the activity stays
			// open.
			shareHelper.dismiss();
			FundLogger.debug(">>>>>>>>>>>内>>>", "gogogogo");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates the loader lazily on first use and reuses it afterwards.
	 */
	private ImageLoader2 getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader2();
		}
		return imageLoader;
	}

	/**
	 * Visibility is set in both branches, so a refresh can show a view that an earlier empty value
	 * hid.
	 */
	private void setTextOrHide(TextView view, String text) {
		if (DisplayFormatUtil.isEmptyValue(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}

	}
}
