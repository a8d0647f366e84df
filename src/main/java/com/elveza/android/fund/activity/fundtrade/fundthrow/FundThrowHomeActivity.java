/*
 * Shows a user's investment-plan screen with three navigation pages: plan lists filtered by plan
 * state, a list of cancellable orders, and paged trade application and confirmation records, all
 * drawn in one ExpandableListView by swapping adapters. Every page change runs through a tab click
 * handler that resets the shared views, sets iIndex, installs that page's adapter and sends one
 * HTTP request whose requestType comes back as the response flags. httpCompleted routes each reply
 * by those flags and by the current iIndex, and the matching parser refills the backing lists on
 * the UI thread. The adapters read those lists together with the shared bEmptyList flag,
 * acceptResponse admits only the latest request, and onResume replays the page stored in iIndex
 * through refresh.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundThrowActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentApplyDetail;
import com.elveza.android.fund.bean.fundtrade.InvestmentConfirmDetail;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.bean.fundtrade.RevokeDetail;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightButtonClickable;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.NavigateBarNoAnim.OnNavigateClickListener;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundThrowHomeActivity extends HttpListenerActivity implements RightButtonClickable, OnClickListener, GoBackListener, OnNavigateClickListener
{
	/**
	 * Labels for the three navigation bar buttons, in the order onNavigateClicked handles them:
	 * index 0 opens plan tab 0, index 1 the cancel list, index 2 the trade apply tab.
	 */
	private final String[] TOPMENUTEXT = new String[] { "定投计划", "撤单", "定投查询" };
	
	/**
	 * Last request sent by any send method; acceptResponse compares each reply's request with it,
	 * so a reply to an earlier request, such as one from a page the user has already left, is
	 * rejected.
	 */
	private Request2 mCurrentRequest;
	/** 每页显示条目数 */
	private final int COUNT_OF_PAGE = 20;
	
	/**
	 * Rows of group 1 in MultiGroupPlanAdapter, rebuilt from the ZsbPlanList array on every plan
	 * reply.
	 */
	private ArrayList<InvestmentPlanDetail> mZSBList = new ArrayList<InvestmentPlanDetail>();
	/**
	 * Rows of group 0 in MultiGroupPlanAdapter, rebuilt from the HqbPlanList array on every plan
	 * reply.
	 */
	private ArrayList<InvestmentPlanDetail> mHQBList = new ArrayList<InvestmentPlanDetail>();
	/**
	 * Rows of group 2 in MultiGroupPlanAdapter, and the only list SingleGroupPlanAdapter shows on
	 * the paused and terminated plan tabs; rebuilt from PlanList on every plan reply.
	 */
	private ArrayList<InvestmentPlanDetail> mPlanList = new ArrayList<InvestmentPlanDetail>();
	/**
	 * Cancellable orders shown by RevokeListAdapter; cleared and refilled on each cancel-list
	 * reply.
	 */
	private ArrayList<RevokeDetail> mRevokeList = new ArrayList<RevokeDetail>();
	/**
	 * Apply records accumulated across pages: a reply for page 0 clears the list, later pages
	 * append to it.
	 */
	private ArrayList<InvestmentApplyDetail> mInvestmentApplyList = new ArrayList<InvestmentApplyDetail>();
	/**
	 * Confirm records accumulated across pages in the same way as the apply records: cleared on
	 * page 0, appended to afterwards.
	 */
	private ArrayList<InvestmentConfirmDetail> mInvestmentConfirmList = new ArrayList<InvestmentConfirmDetail>();
	
	/**
	 * mLayout_add is the panel that slides down from the title bar; its parent must be visible
	 * before the slide starts and is set GONE only when the upward slide ends.
	 */
	private LinearLayout mLayout_add, mLayout_addLayoutParent;
	
	private ExpandableListView mExpandableListView;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Built once in showDialog and reused; only its message is rewritten before each showing.
	 */
	private AlertDialog mDialog;
	
	/**
	 * Full-screen cover shown while the add panel is open; tapping it closes the panel.
	 */
	private View mView_cover;
	
	/**
	 * The plan and trade tab rows share button ids from one layout; each row's tag is set to the
	 * button last selected in it.
	 */
	private LinearLayout mLinearLayout_Top_Plan, mLinearLayout_Top_Trade;
	private Button mButton_Top_Plan0, mButton_Top_Plan1, mButton_Top_Plan2, mButton_Top_Trade0, mButton_Top_Trade1;
	private NavigateBarNoAnim mNavigateBar;
	
	/**
	 * Slide animations for the add panel, built in initAnimation; their listeners drive the cover
	 * and panel visibility.
	 */
	private TranslateAnimation animDown, animUp;
	
	/**
	 * Flipped at the start of showAddLayout and hideAddLayout, not when the animation ends; the
	 * back key and the title bar button both read it to decide between opening and closing.
	 */
	private boolean bAddLayoutShowing = false;
	
	/**
	 * All five adapters are created once in initView and swapped into the list by setAdapter; each
	 * reads the activity's lists and bEmptyList directly.
	 */
	private MultiGroupPlanAdapter mMultiGroupAdapter;
	private SingleGroupPlanAdapter mSingleGroupAdapter;
	private RevokeListAdapter mRevokeListAdapter;
	/**
	 * Shared scroll listener that loads the next trade page and positions the pinned group header;
	 * onTopButtonClicked removes it and only plan tab 0 and the trade tabs install it again.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	private InvestmentApplyListAdapter mInvestmentApplyListAdapter;
	private InvestmentConfirmListAdapter mInvestmentConfirmListAdapter;
	
	/**
	 * Pinned copy of the group header kept at the top of the multi-group list; onScroll fills and
	 * shifts it.
	 */
	private TextView mTextView_suspended;
	
	// 指示当前页
	private int iPage = 0;
	/**
	 * Paging footer inflated once; while it is attached the scroll listener treats reaching the
	 * last row as a request for the next page.
	 */
	private RelativeLayout mFooterView;
	private TextView mTextView_retry;
	
	/** 再试一次的布局 */
	private LinearLayout mLinearLayout_retry;
	/**
	 * Cached once fetched; while null, showDialog fetches it first and the reply re-enters
	 * showDialog.
	 */
	private String mNextWorkDay;
	private TextView mTextView_noResultText;
	private View mNoResultLayout;
	/**
	 * Period string from the latest trade reply, used in the empty message and in the adapters'
	 * trailing note; null until the first trade reply.
	 */
	private String mPeriod;
	
	/** 定投计划/普通状态 */
	private final int INDEX_PLAN_NORMAL = 0;
	/** 定投计划/暂停状态 */
	private final int INDEX_PLAN_PAUSE = 1;
	/** 定投计划/终止状态 */
	private final int INDEX_PLAN_TERMINATE = 2;
	
	/** 撤单 */
	private final int INDEX_REVOKE = 3;
	
	/** 交易申请 */
	private final int INDEX_TRADE_APPLY = 4;
	/** 交易确认 */
	private final int INDEX_TRADE_CONFIRM = 5;
	
	/** 当前页标志 */
	private int iIndex = 0;
	
	/** 列表是否为空 */
	private boolean bEmptyList = true;
	
	/**
	 * Chooses which adapter onGetInvestmentPlan notifies; true only after plan tab 0 is selected.
	 */
	private boolean bMultiGroup = true;
	
	/**
	 * Stored as the tag of each recycled row so getChildView can tell whether a handed-back view
	 * has the layout the position needs.
	 */
	final int TYPE_ADD = 1, TYPE_DETAIL = 2, TYPE_FIRST_LINE = 3;
	
	/**
	 * Row whose cancel button was tapped last; the dialog's confirm button and onGetNextWorkDay
	 * both read it.
	 */
	private RevokeDetail mRevokeDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_throw_home);
		initView();
		// Read after initView but before the first onResume, so the first refresh opens the page
		// the caller chose with the toIndex extra; without the extra plan tab 0 opens.
		iIndex = getIntent().getIntExtra("toIndex", 0);
	}
	
	/**
	 * Reloads the current page by simulating a click on the control for iIndex, so the same click
	 * handlers do the reset, adapter swap and request; the setTag calls store the same button
	 * those handlers store.
	 */
	private void refresh()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mLinearLayout_retry.setVisibility(View.GONE);
			}
		});
		switch (iIndex)
		{
		case INDEX_PLAN_NORMAL:// 定投计划/普通状态
			mLinearLayout_Top_Plan.setTag(mButton_Top_Plan0);
			mButton_Top_Plan0.performClick();
			break;
		case INDEX_PLAN_PAUSE:// 定投计划/暂停状态
			mLinearLayout_Top_Plan.setTag(mButton_Top_Plan1);
			mButton_Top_Plan1.performClick();
			break;
		case INDEX_PLAN_TERMINATE:// 定投计划/终止状态
			mLinearLayout_Top_Plan.setTag(mButton_Top_Plan2);
			mButton_Top_Plan2.performClick();
			break;
		case INDEX_REVOKE:// 撤单
			// The cancel page has no tab row of its own, so it is reached through the navigation
			// bar's second button instead.
			mNavigateBar.performClick(1);
			break;
		case INDEX_TRADE_APPLY:// 交易申请
			mLinearLayout_Top_Trade.setTag(mButton_Top_Trade0);
			mButton_Top_Trade0.performClick();
			break;
		case INDEX_TRADE_CONFIRM:// 交易确认
			mLinearLayout_Top_Trade.setTag(mButton_Top_Trade1);
			mButton_Top_Trade1.performClick();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// CheckCurrentTask decides whether this screen may resume; only then is the current page
		// fetched again, so each return to the screen reloads its data.
		boolean canResume = CheckCurrentTask.onResume(this);
		if (canResume)
		{
			refresh();
		}
	}
	
	/**
	 * Shared reset for every tab switch: hides the empty, retry and pinned header views, detaches
	 * the paging footer, and marks the list empty until a reply arrives. The scroll listener is
	 * cleared here, and tab 0 of the plan row and the trade tabs set it again.
	 */
	private void onTopButtonClicked()
	{
		mNoResultLayout.setVisibility(View.GONE);
		mLinearLayout_retry.setVisibility(View.GONE);
		mExpandableListView.setOnScrollListener(null);
		mTextView_suspended.setVisibility(View.GONE);
		if (mExpandableListView.getFooterViewsCount() > 0)
		{
			mExpandableListView.removeFooterView(mFooterView);
		}
		bEmptyList = true;
	}
	
	/**
	 * Wires the title bar, navigation bar, add panel, tab rows, list and scroll listener; the
	 * adapter set here is replaced by the first refresh.
	 */
	@Override
	protected void initView()
	{
		mLayoutInflater = LayoutInflater.from(this);
		GTitleBar titlebar = (GTitleBar) findViewById(R.id.titleBar);
		TitleBarHelper.setup(this, titlebar, 10, "定投");
		TextView titleRightButton = titlebar.getRightButton();
		// The title bar's right button is turned into a full-height plain text button; its taps
		// arrive through onRightButtonClick and toggle the add panel.
		titleRightButton.setBackgroundResource(0);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("+添加定投");
		LayoutParams params = titleRightButton.getLayoutParams();
		params.height = LayoutParams.MATCH_PARENT;
		titleRightButton.setLayoutParams(params);
		
		// Inflated without a parent so the same footer view can be attached to and detached from
		// the list on every trade page.
		mFooterView = (RelativeLayout) mLayoutInflater.inflate(R.layout.pull_to_refresh_footer, null);
		mNoResultLayout = findViewById(R.id.layout_empty);
		mTextView_noResultText = (TextView) findViewById(R.id.textview_noresult);
		mNavigateBar = (NavigateBarNoAnim) findViewById(R.id.navigatebar);
		mNavigateBar.setButtonCount(3);
		mNavigateBar.setButtonText(TOPMENUTEXT);
		mNavigateBar.setOnNavigateClickedListener(this);
		
		mView_cover = findViewById(R.id.view_cover);
		
		mView_cover.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideAddLayout();
			}
		});
		
		mLayout_add = (LinearLayout) findViewById(R.id.layout_add);
		mLayout_addLayoutParent = (LinearLayout) findViewById(R.id.layout_add_parent);
		View view = findViewById(R.id.textView_hqp_throw);
		
		// All three add-panel entries share this activity's onClick, which tells them apart by
		// view id.
		view.setOnClickListener(this);
		findViewById(R.id.textView_zsb_throw).setOnClickListener(this);
		findViewById(R.id.textView_other_throw).setOnClickListener(this);
		
		initAnimation();
		initTopButtonLayout();
		
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandebleListView);
		mMultiGroupAdapter = new MultiGroupPlanAdapter();
		mSingleGroupAdapter = new SingleGroupPlanAdapter();
		mRevokeListAdapter = new RevokeListAdapter();
		mInvestmentApplyListAdapter = new InvestmentApplyListAdapter();
		mInvestmentConfirmListAdapter = new InvestmentConfirmListAdapter();
		
		mExpandableListView.setGroupIndicator(null);
		// Returning true consumes group clicks, so groups never collapse; together with setAdapter
		// expanding every group, each row stays visible.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
		mExpandableListView.setOnChildClickListener(new OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// Chooses the detail screen by page; row 0 of each adapter is a header that
				// reports itself not selectable, so clicks reach here only for data rows, whose
				// item is looked up one index lower.
				Intent intent = null;
				
				switch (iIndex)
				{
				case INDEX_PLAN_NORMAL:// 定投计划/普通状态
					intent = new Intent(FundThrowHomeActivity.this, FundThrowDetailActivity.class).putExtra("Detail", mMultiGroupAdapter.getChild(groupPosition, childPosition));
					break;
				case INDEX_PLAN_PAUSE:// 定投计划/暂停状态
					intent = new Intent(FundThrowHomeActivity.this, FundThrowDetailSuspendActivity.class).putExtra("Detail", mSingleGroupAdapter.getItem(childPosition));
					break;
				case INDEX_PLAN_TERMINATE:// 定投计划/终止状态
					intent = new Intent(FundThrowHomeActivity.this, FundThrowDetailTerminateActivity.class).putExtra("Detail", mSingleGroupAdapter.getItem(childPosition));
					break;
				case INDEX_REVOKE:
					intent = new Intent(FundThrowHomeActivity.this, FundThrowDetailWithdrawalActivity.class).putExtra("Detail", mRevokeListAdapter.getItem(childPosition));
					break;
				case INDEX_TRADE_APPLY:
					intent = new Intent(FundThrowHomeActivity.this, FundThrowQueryDetailApplyActivity.class).putExtra("Detail", mInvestmentApplyListAdapter.getItem(childPosition));
					break;
				case INDEX_TRADE_CONFIRM:
					intent = new Intent(FundThrowHomeActivity.this, FundThrowQueryDetailConfirmActivity.class).putExtra("Detail", mInvestmentConfirmListAdapter.getItem(childPosition));
					break;
				default:
					break;
				}
				// Records this screen on the back stack before leaving so the detail screen can
				// return here.
				setGoBack();
				startActivity(intent);
				return true;
			}
		});
		setAdapter(mMultiGroupAdapter);
		
		mTextView_suspended = (TextView) findViewById(R.id.textview_suspended);
		
		mOnScrollListener = new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Fires when scrolling starts or stops while the last row is visible and the
				// footer is attached; for example with 20 apply rows loaded on page 0, reaching
				// the bottom sends a request for page 1 after incrementing iPage.
				if (mExpandableListView.getLastVisiblePosition() == mExpandableListView.getCount() - 1 && mExpandableListView.getFooterViewsCount() != 0)
				{
					Logger.d("footerView!!!");
					if (iIndex == INDEX_TRADE_APPLY)
					{
						sendGetInvestmentApplyListRequest(++iPage);
					}
					else if (iIndex == INDEX_TRADE_CONFIRM)
					{
						sendGetInvestmentCfmsListRequest(++iPage);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Pinned header logic, active only on plan tab 0 with more than one group, which
				// means the list is not empty. Each group takes its children plus one header row
				// in flat positions; with child counts 3, 1 and 2 the running totals are 4, 6 and
				// 9, so firstVisibleItem 5 stops at group 1 and its title is copied into the
				// pinned view.
				int groupCount = mMultiGroupAdapter.getGroupCount();
				if (groupCount > 1 && iIndex == INDEX_PLAN_NORMAL)
				{
					int itemCount = 0;
					for (int currentGourp = 0; currentGourp < mMultiGroupAdapter.getGroupCount(); currentGourp++)
					{
						itemCount += mMultiGroupAdapter.getChildrenCount(currentGourp) + 1;
						if (firstVisibleItem < itemCount)
						{
							mMultiGroupAdapter.setGroupView(mTextView_suspended, currentGourp);
							break;
						}
					}
					
					mTextView_suspended.setVisibility(View.VISIBLE);
					
					MarginLayoutParams params = (MarginLayoutParams) mTextView_suspended.getLayoutParams();
					// When the top visible row is the last of its group, the next group's header
					// is the second visible view; if its top is 30 and its height 50, the pinned
					// view gets topMargin -20 so the new header appears to push it up.
					if (firstVisibleItem == itemCount - 1)
					{
						View groupView = mExpandableListView.getChildAt(1);
						int top = groupView.getTop();
						int height = groupView.getHeight();
						if (top < height)
						{
							params.topMargin = top - height;
						}
						else
						{
							params.topMargin = 0;
						}
					}
					else
					{
						params.topMargin = 0;
					}
					mTextView_suspended.setLayoutParams(params);
				}
			}
		};
		
		mLinearLayout_retry = (LinearLayout) findViewById(R.id.linearlayout_retry);
		mTextView_retry = (TextView) findViewById(R.id.textview_retry);
		// Retry reloads whichever page iIndex points at.
		mTextView_retry.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refresh();
			}
		});
		
		mExpandableListView.setOnScrollListener(mOnScrollListener);
	}
	
	/**
	 * Every group is expanded after each swap because groups cannot be collapsed by the user and
	 * would otherwise stay closed.
	 */
	private void setAdapter(BaseExpandableListAdapter adapter)
	{
		mExpandableListView.setAdapter(adapter);
		
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			mExpandableListView.expandGroup(i);
		}
	}
	
	private void initAnimation()
	{
		// Slides the panel from one full own height above its position down to it over 200 ms; the
		// cover appears at the start and the panel is marked visible at the end so it stays shown
		// after the animation.
		animDown = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animDown.setDuration(200);
		animDown.setInterpolator(new DecelerateInterpolator());
		animDown.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				mView_cover.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				mLayout_add.setVisibility(View.VISIBLE);
			}
		});
		// Reverse slide over 200 ms; the cover goes at the start, and at the end the panel is made
		// invisible and its parent removed from layout so it stops taking space.
		animUp = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animUp.setDuration(200);
		animUp.setInterpolator(new DecelerateInterpolator());
		animUp.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				mView_cover.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				mLayout_add.setVisibility(View.INVISIBLE);
				mLayout_addLayoutParent.setVisibility(View.GONE);
			}
		});
	}
	
	private void initTopButtonLayout()
	{
		mLinearLayout_Top_Plan = (LinearLayout) findViewById(R.id.linearlayout_top_plan);
		mButton_Top_Plan0 = (Button) mLinearLayout_Top_Plan.findViewById(R.id.button_tab0);
		mButton_Top_Plan1 = (Button) mLinearLayout_Top_Plan.findViewById(R.id.button_tab1);
		mButton_Top_Plan2 = (Button) mLinearLayout_Top_Plan.findViewById(R.id.button_tab2);
		// Shared handler for the three plan tabs: all buttons are reset to white backgrounds and
		// gray text, the shared reset runs, then only the clicked tab is highlighted and loaded.
		OnClickListener planButtonOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mLinearLayout_Top_Plan.setVisibility(View.VISIBLE);
				mLinearLayout_Top_Trade.setVisibility(View.INVISIBLE);
				
				mButton_Top_Plan0.setBackgroundResource(R.drawable.bg_button_left_side_round_white);
				mButton_Top_Plan1.setBackgroundResource(R.drawable.bg_button_square_white);
				mButton_Top_Plan2.setBackgroundResource(R.drawable.bg_button_right_side_round_white);
				
				mButton_Top_Plan0.setTextColor(Color.GRAY);
				mButton_Top_Plan1.setTextColor(Color.GRAY);
				mButton_Top_Plan2.setTextColor(Color.GRAY);
				
				mLinearLayout_Top_Plan.setTag(v);
				
				onTopButtonClicked();
				
				if (v instanceof Button)
				{
					((Button) v).setTextColor(Color.WHITE);
				}
				
				int id = v.getId();
				if (id == R.id.button_tab0)
				{
					mButton_Top_Plan0.setBackgroundResource(R.drawable.bg_button_left_side_round_grey);
					iIndex = INDEX_PLAN_NORMAL;
					mExpandableListView.setOnScrollListener(mOnScrollListener);
					setAdapter(mMultiGroupAdapter);
					sendInvestmentPlanRequest(INDEX_PLAN_NORMAL);
					bMultiGroup = true;
				}
				if (id == R.id.button_tab1)
				{
					mButton_Top_Plan1.setBackgroundResource(R.drawable.bg_button_square_grey);
					iIndex = INDEX_PLAN_PAUSE;
					// The tab constant itself is sent as the PlanState parameter, so
					// INDEX_PLAN_NORMAL, INDEX_PLAN_PAUSE and INDEX_PLAN_TERMINATE double as
					// request values.
					sendInvestmentPlanRequest(INDEX_PLAN_PAUSE);
					setAdapter(mSingleGroupAdapter);
					bMultiGroup = false;
				}
				if (id == R.id.button_tab2)
				{
					mButton_Top_Plan2.setBackgroundResource(R.drawable.bg_button_right_side_round_grey);
					iIndex = INDEX_PLAN_TERMINATE;
					sendInvestmentPlanRequest(INDEX_PLAN_TERMINATE);
					setAdapter(mSingleGroupAdapter);
					bMultiGroup = false;
				}
			}
		};
		mButton_Top_Plan0.setOnClickListener(planButtonOnClickListener);
		mButton_Top_Plan1.setOnClickListener(planButtonOnClickListener);
		mButton_Top_Plan2.setOnClickListener(planButtonOnClickListener);
		
		mLinearLayout_Top_Trade = (LinearLayout) findViewById(R.id.linearlayout_top_trade);
		mButton_Top_Trade0 = (Button) mLinearLayout_Top_Trade.findViewById(R.id.button_tab0);
		// The trade row reuses the three-button layout with its middle button hidden, so the
		// right-hand tab2 button acts as the confirm tab.
		mLinearLayout_Top_Trade.findViewById(R.id.button_tab1).setVisibility(View.GONE);
		mButton_Top_Trade1 = (Button) mLinearLayout_Top_Trade.findViewById(R.id.button_tab2);
		
		mButton_Top_Trade0.setText("交易申请");
		mButton_Top_Trade1.setText("交易确认");
		
		OnClickListener tradeButtonOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mLinearLayout_Top_Plan.setVisibility(View.INVISIBLE);
				mLinearLayout_Top_Trade.setVisibility(View.VISIBLE);
				mButton_Top_Trade0.setBackgroundResource(R.drawable.bg_button_left_side_round_white);
				mButton_Top_Trade1.setBackgroundResource(R.drawable.bg_button_right_side_round_white);
				mButton_Top_Trade0.setTextColor(Color.GRAY);
				mButton_Top_Trade1.setTextColor(Color.GRAY);
				bMultiGroup = false;
				onTopButtonClicked();
				mExpandableListView.setOnScrollListener(mOnScrollListener);
				mLinearLayout_Top_Trade.setTag(v);
				if (v instanceof Button)
				{
					((Button) v).setTextColor(Color.WHITE);
				}
				
				// The adapter is cleared before the footer is added because some platform versions
				// refuse addFooterView once an adapter is set; onTopButtonClicked has already
				// detached any earlier footer, so it is not added twice.
				mExpandableListView.setAdapter((ExpandableListAdapter) null);
				mExpandableListView.addFooterView(mFooterView);
				
				int id = v.getId();
				if (id == R.id.button_tab0)
				{
					mButton_Top_Trade0.setBackgroundResource(R.drawable.bg_button_left_side_round_grey);
					iIndex = INDEX_TRADE_APPLY;
					// Restarting at page 0 makes the reply handler clear the list instead of
					// appending.
					iPage = 0;
					setAdapter(mInvestmentApplyListAdapter);
					sendGetInvestmentApplyListRequest(iPage);
				}
				if (id == R.id.button_tab2)
				{
					mButton_Top_Trade1.setBackgroundResource(R.drawable.bg_button_right_side_round_grey);
					iIndex = INDEX_TRADE_CONFIRM;
					iPage = 0;
					setAdapter(mInvestmentConfirmListAdapter);
					sendGetInvestmentCfmsListRequest(iPage);
				}
			}
		};
		mButton_Top_Trade0.setOnClickListener(tradeButtonOnClickListener);
		mButton_Top_Trade1.setOnClickListener(tradeButtonOnClickListener);
	}
	
	private void showAddLayout()
	{
		// The parent has to be visible before the child's animation starts, otherwise the slide
		// would not be drawn.
		bAddLayoutShowing = true;
		mLayout_addLayoutParent.setVisibility(View.VISIBLE);
		mLayout_add.startAnimation(animDown);
	}
	
	private void hideAddLayout()
	{
		bAddLayoutShowing = false;
		mLayout_add.startAnimation(animUp);
	}
	
	/**
	 * Sends the plan list request for the given state; like the other list requests it becomes
	 * mCurrentRequest and shows progress until the reply handler closes it.
	 */
	private void sendInvestmentPlanRequest(int type)
	{
		RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentPlan);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("CustomerNo", FundApp.mUser.getUID());
		params.put("PlanState", type + "");
		request.params = PostPamams.getParamsNew(this, params);
		// httpCompleted reads this value back as the response flags to pick onGetInvestmentPlan.
		request.requestType = 2210;
		sendRequest(request);
		startProgress();
		mCurrentRequest = request;
	}
	
	/**
	 * Requests the cancellable orders for the user; the reply is routed by flag 2212 and handled
	 * only while iIndex is INDEX_REVOKE.
	 */
	private void sendGetInvestmentCancelListRequest()
	{
		RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentCancelList);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Uid", FundApp.mUser.getUID());
		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 2212;
		sendRequest(request);
		startProgress();
		mCurrentRequest = request;
	}
	
	/**
	 * Requests one page of COUNT_OF_PAGE apply records; page is zero-based and also tells the
	 * reply handler whether to clear or append.
	 */
	private void sendGetInvestmentApplyListRequest(int page)
	{
		RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentApplyList);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("CustomerNo", FundApp.mUser.getUID());
		params.put("CountOfPage", COUNT_OF_PAGE + "");
		params.put("PageIndex", page + "");
		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 2213;
		sendRequest(request);
		startProgress();
		mCurrentRequest = request;
	}
	
	/**
	 * Requests one page of confirm records with the same paging parameters as the apply request.
	 */
	private void sendGetInvestmentCfmsListRequest(int page)
	{
		RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentCfmsList);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("CustomerNo", FundApp.mUser.getUID());
		params.put("CountOfPage", COUNT_OF_PAGE + "");
		params.put("PageIndex", page + "");
		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 2214;
		sendRequest(request);
		startProgress();
		mCurrentRequest = request;
	}
	
	/**
	 * Fetches the date shown in the cancel dialog; it does not start progress itself because
	 * showDialog does, and it replaces mCurrentRequest, so a list reply still pending is rejected
	 * afterwards.
	 */
	private void sendGetNavDateRequest()
	{
		String uid = FundApp.mUser.getUID();
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 15001;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "nextworkday");
		params.put("p0", FundApp.mUser.getID());
		// p1 is the MD5 of the user key, the current fund time and the uid joined with "|", and p2
		// the MD5 of the uid alone.
		params.put("p1", MD5.toMD5(FundApp.mUser.getKey() + "|" + TimeManager.getTimeForFund() + "|" + uid));
		params.put("p2", MD5.toMD5(uid));
		params.put("uid", uid);
		
		request.params = PostPamams.getParams(params);
		sendRequest(request);
		mCurrentRequest = request;
	}
	
	/**
	 * A failed request shows the retry layout on the UI thread and closes the progress indicator;
	 * tapping retry calls refresh.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mLinearLayout_retry.setVisibility(View.VISIBLE);
			}
		});
		super.exception(e, handler);
		closeProgress();
	}
	
	/**
	 * Replies are matched by the requestType carried back as flags; a list reply for a page the
	 * user has left is skipped, and only the next-workday reply is handled regardless of iIndex.
	 */
	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception
	{
		if (resp instanceof NetworkResponse)
		{
			NetworkResponse response = (NetworkResponse) resp;
			Logger.d(response.content);
			switch (response.flags)
			{
			case 2210:
				if (iIndex == INDEX_PLAN_NORMAL || iIndex == INDEX_PLAN_PAUSE || iIndex == INDEX_PLAN_TERMINATE)
				{
					onGetInvestmentPlan(response);
					closeProgress();
				}
				break;
			case 2212:
				if (iIndex == INDEX_REVOKE)
				{
					onGetInvestmentCancelList(response);
					closeProgress();
				}
				break;
			case 2213:
				if (iIndex == INDEX_TRADE_APPLY)
				{
					onGetInvestmentApplyList(response);
					closeProgress();
				}
				break;
			case 2214:
				if (iIndex == INDEX_TRADE_CONFIRM)
				{
					onGetInvestmentCfmsList(response);
					closeProgress();
				}
				break;
			case 15001:
				onGetNextWorkDay(response);
				closeProgress();
				break;
			}
		}
	}
	
	/**
	 * Parses the three plan arrays on the calling thread, so a missing array throws out of here
	 * before any list changes; the lists and adapters are updated only on the UI thread.
	 */
	private void onGetInvestmentPlan(NetworkResponse response) throws Exception
	{
		JSONObject obj = new JSONObject(response.content);
		if (obj.optBoolean("Success"))
		{
			JSONObject Data = obj.getJSONObject("Data");
			final JSONArray HqbPlanList = Data.getJSONArray("HqbPlanList");
			final JSONArray ZsbPlanList = Data.getJSONArray("ZsbPlanList");
			final JSONArray PlanList = Data.getJSONArray("PlanList");
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						InvestmentPlanDetail details;
						mHQBList.clear();
						for (int i = 0; i < HqbPlanList.length(); i++)
						{
							details = new InvestmentPlanDetail(HqbPlanList.getJSONObject(i));
							mHQBList.add(details);
							Logger.d("[HqbPlanList]" + details.toString());
						}
						mZSBList.clear();
						for (int i = 0; i < ZsbPlanList.length(); i++)
						{
							details = new InvestmentPlanDetail(ZsbPlanList.getJSONObject(i));
							mZSBList.add(details);
							Logger.d("[ZsbPlanList]" + details.toString());
						}
						mPlanList.clear();
						for (int i = 0; i < PlanList.length(); i++)
						{
							details = new InvestmentPlanDetail(PlanList.getJSONObject(i));
							mPlanList.add(details);
							Logger.d("[PlanList]" + details.toString());
						}
						
						// Clearing the empty flag is what makes the adapters report groups; until
						// then they show nothing.
						bEmptyList = false;
						if (bMultiGroup)
						{
							mMultiGroupAdapter.notifyDataSetChanged();
						}
						else
						{
							mSingleGroupAdapter.notifyDataSetChanged();
						}
						
						// Only single-group tabs get the empty message; the multi-group page
						// instead shows an add link in each group that has no plans.
						if (!bMultiGroup && mPlanList.size() == 0)
						{
							showEmptyView("没有相应的查询信息");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			// On a failed reply the server's FirstError text is shown in a dialog and the lists
			// keep their previous contents.
			Toaster.showDialog(this, obj.getString("FirstError"));
		}
	}
	
	private void onGetInvestmentCancelList(NetworkResponse response) throws Exception
	{
		JSONObject obj = new JSONObject(response.content);
		if (obj.optBoolean("Success"))
		{
			final JSONArray RevokeList = obj.getJSONObject("Data").getJSONArray("RevokeList");
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mRevokeList.clear();
					// An empty reply shows the message but still clears bEmptyList, so
					// RevokeListAdapter reports one row, its column header.
					if (RevokeList.length() == 0)
					{
						showEmptyView("没有相应的查询信息");
					}
					RevokeDetail details;
					for (int i = 0; i < RevokeList.length(); i++)
					{
						details = new RevokeDetail(RevokeList.optJSONObject(i));
						mRevokeList.add(details);
						Logger.d("[RevokeList]" + details.toString());
					}
					bEmptyList = false;
					mRevokeListAdapter.notifyDataSetChanged();
				}
			});
		}
		else
		{
			Toaster.showDialog(this, obj.getString("FirstError"));
		}
	}
	
	private void showEmptyView(String text)
	{
		mTextView_noResultText.setText(text);
		mNoResultLayout.setVisibility(View.VISIBLE);
	}
	
	private void onGetInvestmentApplyList(NetworkResponse response) throws Exception
	{
		JSONObject obj = new JSONObject(response.content);
		if (obj.optBoolean("Success"))
		{
			final JSONObject Data = obj.getJSONObject("Data");
			final JSONArray InvestmentApplyList = Data.getJSONArray("InvestmentApplyList");
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Page 0 starts a new list; any later page appends, which is how scrolling
					// builds up the records.
					if (iPage == 0)
					{
						mInvestmentApplyList.clear();
					}
					
					mPeriod = Data.optString("Period");
					// An empty first page removes the footer and returns with bEmptyList still
					// true, so the list stays blank behind the empty message.
					if (iPage == 0 && InvestmentApplyList.length() == 0)
					{
						if (mExpandableListView.getFooterViewsCount() > 0)
						{
							mExpandableListView.removeFooterView(mFooterView);
						}
						showEmptyView("近" + mPeriod + "的交易记录为空");
						return;
					}
					
					InvestmentApplyDetail details;
					for (int i = 0; i < InvestmentApplyList.length(); i++)
					{
						details = new InvestmentApplyDetail(InvestmentApplyList.optJSONObject(i));
						mInvestmentApplyList.add(details);
						Logger.d("[InvestmentApplyList]" + details.toString());
					}
					bEmptyList = false;
					// A page shorter than COUNT_OF_PAGE is taken as the last one: with 20 rows on
					// page 0 the footer stays, and if page 1 brings 7 the list holds 27 and the
					// footer is removed, which stops further paging.
					if (InvestmentApplyList.length() < COUNT_OF_PAGE && mExpandableListView.getFooterViewsCount() > 0)
					{
						mExpandableListView.removeFooterView(mFooterView);
					}
					else if (InvestmentApplyList.length() >= COUNT_OF_PAGE && mExpandableListView.getFooterViewsCount() == 0)
					{
						mExpandableListView.addFooterView(mFooterView);
					}
					mInvestmentApplyListAdapter.notifyDataSetChanged();
				}
			});
		}
		else
		{
			Toaster.showDialog(this, obj.getString("FirstError"));
		}
	}
	
	/**
	 * Same flow as the apply reply, reading the CfmSearchList array and filling the confirm
	 * records instead.
	 */
	private void onGetInvestmentCfmsList(NetworkResponse response) throws Exception
	{
		JSONObject obj = new JSONObject(response.content);
		if (obj.optBoolean("Success"))
		{
			final JSONObject Data = obj.getJSONObject("Data");
			final JSONArray CfmSearchList = Data.getJSONArray("CfmSearchList");
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (iPage == 0)
					{
						mInvestmentConfirmList.clear();
					}
					
					mPeriod = Data.optString("Period");
					// An empty first page removes the footer and leaves bEmptyList true, so only
					// the empty message is shown.
					if (iPage == 0 && CfmSearchList.length() == 0)
					{
						if (mExpandableListView.getFooterViewsCount() > 0)
						{
							mExpandableListView.removeFooterView(mFooterView);
						}
						showEmptyView("近" + mPeriod + "的交易记录为空");
						return;
					}
					
					InvestmentConfirmDetail details;
					for (int i = 0; i < CfmSearchList.length(); i++)
					{
						details = new InvestmentConfirmDetail(CfmSearchList.optJSONObject(i));
						mInvestmentConfirmList.add(details);
						Logger.d("[InvestmentConfirmList]" + details.toString());
					}
					bEmptyList = false;
					// A short page removes the footer to end paging; a full page makes sure it is
					// attached.
					if (CfmSearchList.length() < COUNT_OF_PAGE && mExpandableListView.getFooterViewsCount() > 0)
					{
						mExpandableListView.removeFooterView(mFooterView);
					}
					else if (CfmSearchList.length() >= COUNT_OF_PAGE && mExpandableListView.getFooterViewsCount() == 0)
					{
						mExpandableListView.addFooterView(mFooterView);
					}
					mInvestmentConfirmListAdapter.notifyDataSetChanged();
				}
			});
		}
		else
		{
			Toaster.showDialog(this, obj.getString("FirstError"));
		}
	}
	
	/**
	 * Second half of the cancel flow: the fetched date is cached and showDialog is called again,
	 * which now finds mNextWorkDay set and opens the dialog for the row stored in mRevokeDetail.
	 */
	private void onGetNextWorkDay(NetworkResponse response)
	{
		String content = response.content;
		try
		{
			JSONObject obj = new JSONObject(content);
			// When CheckTimeOver reports true for this reply, nothing further is done.
			if (CheckTimeOver.check(this, obj))
			{
				return;
			}
			if (obj.getString("succeed").equals("true"))
			{
				mNextWorkDay = obj.getJSONObject("result").getString("nextTwoWorkday");
				showDialog(mRevokeDetail);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles the add panel from the title bar button, using the flag set at the start of each
	 * animation.
	 */
	@Override
	public void onRightButtonClick()
	{
		if (bAddLayoutShowing)
		{
			hideAddLayout();
		}
		else
		{
			showAddLayout();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet;
		switch (keyCode)
		{
		// Back first closes an open add panel; only when it is closed does the screen leave
		// through ActivityBackStack. The key is always consumed.
		case KeyEvent.KEYCODE_BACK:
			if (bAddLayoutShowing)
			{
				hideAddLayout();
			}
			else
			{
				ActivityBackStack.goBack(this);
			}
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
	
	/**
	 * Add-panel entries close the panel, record this screen on the back stack and open the
	 * matching flow; the same three screens are opened by the add links in empty plan groups.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.textView_hqp_throw)
		{
			hideAddLayout();
			setGoBack();
			startActivity(new Intent(FundThrowHomeActivity.this, FundThrowFundSelectActivity.class));
		}
		else if (id == R.id.textView_zsb_throw)
		{
			hideAddLayout();
			setGoBack();
			startActivity(new Intent(FundThrowHomeActivity.this, FundIndexPalmPurchaseChooseActivity.class).putExtra("from", "fundthrow"));
		}
		else if (id == R.id.textView_other_throw)
		{
			hideAddLayout();
			setGoBack();
			startActivity(new Intent(FundThrowHomeActivity.this, FundThrowActivity.class));
		}
	}
	
	/**
	 * Shows the cancel confirmation; without a cached date it first requests one and returns, and
	 * onGetNextWorkDay calls back here once the date arrives.
	 */
	private void showDialog(final RevokeDetail details)
	{
		// Built once and reused; the confirm button reads mRevokeDetail when pressed, not when the
		// dialog is built.
		if (mDialog == null)
		{
			mDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					setGoBack();
					// The dialog is reused, so use the currently selected item rather than the first one
					startActivity(new Intent(FundThrowHomeActivity.this, FundThrowWithdrawalActivity.class).putExtra("Detail", mRevokeDetail));
				}
			}).setNegativeButton("取消", null).setMessage("该笔交易金额将在(T+2)" + mNextWorkDay + "后划入您的账户，确认是否撤单？").create();
		}
		
		if (mNextWorkDay == null)
		{
			sendGetNavDateRequest();
			startProgress();
		}
		else
		{
			if (!mDialog.isShowing())
			{
				// The message is rebuilt before every showing because the one set at creation may
				// have been built while mNextWorkDay was still null.
				mDialog.setMessage("该笔交易金额将在(T+2)" + mNextWorkDay + "后划入您的账户，确认是否撤单？");
				// Posted to the UI thread because this method is also reached from the reply
				// handler.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mDialog.show();
					}
				});
			}
		}
	}
	
	/**
	 * Formattion splits the fund name and code into two strings; the first goes to the title view
	 * and the second to the content view.
	 */
	private void setFundNameText(TextView title, TextView content, String fundName, String fundCode)
	{
		String[] strings = Formattion.getTitleContent(fundName, fundCode);
		title.setText(strings[0]);
		content.setText(strings[1]);
	}
	
	/**
	 * Pushes a record naming this class onto ActivityBackStack; every path that opens another
	 * screen from here calls it first.
	 */
	@Override
	public void setGoBack()
	{
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
	
	/**
	 * Only a reply to the request stored last in mCurrentRequest is accepted.
	 */
	@Override
	public boolean acceptResponse(Request2 request)
	{
		return request.equals(mCurrentRequest);
	}
	
	/**
	 * Navigation bar selection; pages 0 and 2 are opened by clicking the first button of the plan
	 * or trade tab row, while the cancel page is set up here directly because it has no tab row.
	 */
	@Override
	public void onNavigateClicked(int index)
	{
		switch (index)
		{
		case 0:
			mButton_Top_Plan0.performClick();
			break;
		case 1:
			
			// Both tab rows are removed from layout and bEmptyList is set so the list stays blank
			// until the cancel-list reply arrives.
			onTopButtonClicked();
			mLinearLayout_Top_Plan.setVisibility(View.GONE);
			mLinearLayout_Top_Trade.setVisibility(View.GONE);
			bEmptyList = true;
			iIndex = INDEX_REVOKE;
			sendGetInvestmentCancelListRequest();
			if (mExpandableListView.getFooterViewsCount() > 0)
			{
				mExpandableListView.removeFooterView(mFooterView);
			}
			setAdapter(mRevokeListAdapter);
			
			break;
		case 2:
			mButton_Top_Trade0.performClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Plan tab 0 adapter with three fixed groups, one per plan list; each group starts with a
	 * leading row that is either a column header or, when the group has no plans, an add link.
	 */
	class MultiGroupPlanAdapter extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount()
		{
			// Zero groups while empty so nothing is drawn before the first plan reply; otherwise
			// always three.
			return bEmptyList ? 0 : 3;
		}
		
		@Override
		public String getGroup(int groupPosition)
		{
			String text = "";
			switch (groupPosition)
			{
			case 0:
				text = "活期宝定期充值计划";
				break;
			case 1:
				text = "指数宝定投计划";
				break;
			case 2:
				text = "其他基金产品定投计划";
				break;
			}
			return text;
		}
		
		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}
		
		/**
		 * Group headers are plain TextViews styled by setGroupView, which the pinned header also
		 * uses so both look the same.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = new TextView(FundThrowHomeActivity.this);
			}
			TextView view = (TextView) convertView;
			setGroupView(view, groupPosition);
			return convertView;
		}
		
		public void setGroupView(TextView view, int groupPosition)
		{
			view.setText(getGroup(groupPosition));
			view.setBackgroundColor(getResources().getColor(R.color.fund_titlebar_color));
			view.setTextColor(Color.WHITE);
			view.setTextSize(15f);
			view.setPadding(20, 10, 0, 10);
		}
		
		/**
		 * One extra child for the leading row: 2 plans in mHQBList give 3 children, the header at
		 * 0 and the plans at 1 and 2; an empty list still gives 1 child, its add link.
		 */
		@Override
		public int getChildrenCount(int groupPosition)
		{
			int count = 0;
			if (!bEmptyList)
			{
				switch (groupPosition)
				{
				case 0:
					count = mHQBList.size() + 1;
					break;
				case 1:
					count = mZSBList.size() + 1;
					break;
				case 2:
					count = mPlanList.size() + 1;
					break;
				}
			}
			return count;
		}
		
		/**
		 * Position 0 is the leading row and has no data, so callers get null there and every other
		 * position maps to list index childPosition - 1.
		 */
		@Override
		public InvestmentPlanDetail getChild(int groupPosition, int childPosition)
		{
			InvestmentPlanDetail ret = null;
			if (childPosition == 0)
			{
				ret = null;
			}
			else
			{
				switch (groupPosition)
				{
				case 0:
					ret = mHQBList.get(childPosition - 1);
					break;
				case 1:
					ret = mZSBList.get(childPosition - 1);
					break;
				case 2:
					ret = mPlanList.get(childPosition - 1);
					break;
				}
				Logger.d("getChild() = " + ret);
			}
			return ret;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}
		
		/**
		 * The list may hand back any earlier child view, so each branch checks the view's tag and
		 * inflates a new row when the tag does not match the needed type.
		 */
		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			if (childPosition == 0)
			{
				// The leading row becomes an add link when its group's list is empty, and a column
				// header otherwise.
				if ((groupPosition == 0 && mHQBList.size() == 0) || (groupPosition == 1 && mZSBList.size() == 0) || (groupPosition == 2 && mPlanList.size() == 0))
				{
					if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_ADD)
					{
						convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_add_investment_item, null);
						convertView.setTag(TYPE_ADD);
					}
					final TextView textView_noInvestment = (TextView) convertView.findViewById(R.id.textview_no_investment);
					TextView textView_addInvestmentLink = (TextView) convertView.findViewById(R.id.textview_add_investment_link);
					textView_noInvestment.setText("您还没有此计划，");
					textView_addInvestmentLink.setText(groupPosition == 0 ? "点此立即开始定期充值" : "点此立即开始定投");
					// The link's target depends on the group and matches the three add-panel
					// entries handled in onClick.
					textView_addInvestmentLink.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							setGoBack();
							switch (groupPosition)
							{
							case 0:
								startActivity(new Intent(FundThrowHomeActivity.this, FundThrowFundSelectActivity.class));
								break;
							case 1:
								startActivity(new Intent(FundThrowHomeActivity.this, FundIndexPalmPurchaseChooseActivity.class).putExtra("from", "fundthrow"));
								break;
							case 2:
								startActivity(new Intent(FundThrowHomeActivity.this, FundThrowActivity.class));
								break;
							}
						}
					});
				}
				else
				{
					if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_FIRST_LINE)
					{
						convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_plan_list_item, null);
						convertView.findViewById(R.id.textview_tag3).setVisibility(View.GONE);
						convertView.setTag(TYPE_FIRST_LINE);
						// Header styling is applied only when the row is inflated; a recycled
						// header row keeps it.
						convertView.setBackgroundColor(0xffd4d4d4);
						convertView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp_height_first_item_35));
					}
					TextView textview_tag0 = (TextView) convertView.findViewById(R.id.textview_tag0);
					textview_tag0.setText("名称代码");
					textview_tag0.setGravity(Gravity.CENTER);
					((TextView) convertView.findViewById(R.id.textview_tag1)).setText("定投金额(元)\n周期");
					((TextView) convertView.findViewById(R.id.textview_tag2)).setText("下一次扣款日");
				}
			}
			else
			{
				// Data row: amount with the period type and period on two lines, then the next
				// trade date with its trade count.
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_DETAIL)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_plan_list_item, null);
					convertView.setTag(TYPE_DETAIL);
				}
				InvestmentPlanDetail details = getChild(groupPosition, childPosition);
				setFundNameText((TextView) convertView.findViewById(R.id.textview_tag0), (TextView) convertView.findViewById(R.id.textview_tag3), details.FundName, details.FundCode);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText(details.AmountOrVol + "\n" + details.PeriodTypeName + details.PeriodName);
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText(details.NextTradeDate + "\n" + "第" + details.NextTradeTimes + "次");
			}
			return convertView;
		}
		
		/**
		 * The leading header or add-link row is never clickable, so onChildClick sees only data
		 * rows.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return childPosition == 0 ? false : true;
		}
		
		@Override
		public boolean hasStableIds()
		{
			return false;
		}
		
		/**
		 * Re-expands after each change because the group count can go from 0 to 3 when bEmptyList
		 * clears, and new groups start collapsed.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			for (int i = 0; i < getGroupCount(); i++)
			{
				mExpandableListView.expandGroup(i);
			}
		}
	}
	
	/**
	 * Base for flat lists shown as one invisible group; subclasses supply getCount, getItem and
	 * getView, and child position 0 is their header row.
	 */
	abstract class BaseSingleGroupAdapter extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount()
		{
			// No group while bEmptyList is true, so a subclass's count is never shown before data
			// arrives.
			return bEmptyList ? 0 : 1;
		}
		
		@Override
		public int getChildrenCount(int groupPosition)
		{
			return getCount();
		}
		
		@Override
		public Object getGroup(int groupPosition)
		{
			return null;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return getItem(childPosition);
		}
		
		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}
		
		@Override
		public boolean hasStableIds()
		{
			return false;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// The single group header is a TextView capped at zero height so the list looks flat.
			if (convertView == null)
			{
				convertView = new TextView(FundThrowHomeActivity.this);
				((TextView) convertView).setMaxHeight(0);
			}
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			return getView(childPosition, convertView);
		}
		
		/**
		 * Position 0, the column header, is not clickable; subclasses with a trailing note also
		 * exclude their last row.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return childPosition == 0 ? false : true;
		}
		
		/**
		 * Re-expands the single group, which is new whenever bEmptyList has just cleared.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			for (int i = 0; i < getGroupCount(); i++)
			{
				mExpandableListView.expandGroup(i);
			}
		}
		
		public abstract int getCount();
		
		public abstract Object getItem(int index);
		
		public abstract View getView(int position, View convertView);
	}
	
	/**
	 * Flat plan list for the paused and terminated tabs, backed only by mPlanList with a header
	 * row at position 0.
	 */
	class SingleGroupPlanAdapter extends BaseSingleGroupAdapter
	{
		@Override
		public int getCount()
		{
			// Header plus one row per plan: 4 plans give 5 rows, positions 1 to 4 mapping to list
			// indexes 0 to 3.
			return bEmptyList ? 0 : mPlanList.size() + 1;
		}
		
		@Override
		public InvestmentPlanDetail getItem(int index)
		{
			return index == 0 ? null : mPlanList.get(index - 1);
		}
		
		@Override
		public View getView(final int position, View convertView)
		{
			if (position == 0)
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_FIRST_LINE)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_list_item_with_right_arrow, null);
					convertView.findViewById(R.id.textview_tag3).setVisibility(View.GONE);
					convertView.setTag(TYPE_FIRST_LINE);
					convertView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp_height_first_item_35));
				}
				TextView textview_tag0 = (TextView) convertView.findViewById(R.id.textview_tag0);
				textview_tag0.setText("名称代码");
				textview_tag0.setGravity(Gravity.CENTER);
				convertView.setBackgroundColor(0xffc7c7c7);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText("定投金额(元)\n周期");
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText("下一次扣款日");
				
				// The arrow is hidden on the header but kept in layout so the columns line up with
				// data rows.
				convertView.findViewById(R.id.imageview_arrow).setVisibility(View.INVISIBLE);
			}
			else
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_DETAIL)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_list_item_with_right_arrow, null);
					convertView.setTag(TYPE_DETAIL);
				}
				InvestmentPlanDetail details = getItem(position);
				setFundNameText((TextView) convertView.findViewById(R.id.textview_tag0), (TextView) convertView.findViewById(R.id.textview_tag3), details.FundName, details.FundCode);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText(details.AmountOrVol + "\n" + details.PeriodTypeName + details.PeriodName);
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText(details.NextTradeDate);
			}
			return convertView;
		}
	}
	
	/**
	 * Cancel list with a header at 0, one row per order and a trailing note; each data row's
	 * button opens the cancel dialog for its order.
	 */
	class RevokeListAdapter extends BaseSingleGroupAdapter
	{
		/**
		 * Each row's button carries its RevokeDetail as its tag; the tap stores it in
		 * mRevokeDetail before showDialog, which the confirm button and the deferred date reply
		 * read later.
		 */
		private OnClickListener mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Object tag = v.getTag();
				final RevokeDetail details = (tag != null && tag instanceof RevokeDetail) ? ((RevokeDetail) tag) : null;
				mRevokeDetail = details;
				showDialog(details);
			}
		};
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// The trailing note is not clickable; with no orders the last row is the header
			// itself, which is excluded either way.
			return childPosition == getCount() - 1 ? false : super.isChildSelectable(groupPosition, childPosition);
		}
		
		@Override
		public int getCount()
		{
			final int count = mRevokeList.size();
			// No orders gives 1 row, the header only; 3 orders give 5, the header at 0, orders at
			// 1 to 3 and the note at 4.
			return bEmptyList ? 0 : count == 0 ? 1 : count + 2;
		}
		
		@Override
		public RevokeDetail getItem(int index)
		{
			return index == 0 ? null : mRevokeList.get(index - 1);
		}
		
		@Override
		public View getView(int position, View convertView)
		{
			if (position == 0)
			{
				// The header is styled only when inflated, so a recycled header row keeps its
				// texts and colors.
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_FIRST_LINE)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_cancel_list_item, null);
					convertView.findViewById(R.id.textview_tag3).setVisibility(View.GONE);
					convertView.setTag(TYPE_FIRST_LINE);
					TextView textview_tag0 = (TextView) convertView.findViewById(R.id.textview_tag0);
					textview_tag0.setText("名称代码");
					convertView.setBackgroundColor(0xffd4d4d4);
					textview_tag0.setGravity(Gravity.CENTER);
					((TextView) convertView.findViewById(R.id.textview_tag1)).setText("申请金额\n(元)");
					((TextView) convertView.findViewById(R.id.textview_tag2)).setText("关联银行卡");
					Button button_cancel = (Button) convertView.findViewById(R.id.button_cancel);
					button_cancel.setText("操作");
					button_cancel.setTextColor(Color.BLACK);
					button_cancel.setBackgroundResource(0);
				}
			}
			else if (position == getCount() - 1)
			{
				// The note row is created new each time and is never checked for reuse.
				convertView = new TextView(FundThrowHomeActivity.this);
				TextView text = (TextView) convertView;
				text.setText("非申认购交易在当日15点前可以撤单，15点后交易申请已经发送给基金公司不能撤单");
				text.setTextSize(15);
				text.setPadding(10, 0, 10, 0);
				text.setTextColor(Color.BLACK);
			}
			else
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_DETAIL)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_cancel_list_item, null);
					convertView.setTag(TYPE_DETAIL);
				}
				RevokeDetail details = getItem(position);
				setFundNameText((TextView) convertView.findViewById(R.id.textview_tag0), (TextView) convertView.findViewById(R.id.textview_tag3), details.FundName, details.FundCode);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText(details.AppAmount);
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText(details.BankName + "|" + details.BankCardNo);
				Button button = (Button) convertView.findViewById(R.id.button_cancel);
				button.setTag(details);
				button.setOnClickListener(mOnClickListener);
			}
			return convertView;
		}
	}
	
	/**
	 * Paged apply records with a header at 0, one row per record and a trailing note naming the
	 * period covered.
	 */
	class InvestmentApplyListAdapter extends BaseSingleGroupAdapter
	{
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return childPosition != getCount() - 1 && super.isChildSelectable(groupPosition, childPosition);
		}
		
		@Override
		public int getCount()
		{
			// Header plus records plus note: 20 records give 22 rows; while bEmptyList is true the
			// count is 1, but the group count of 0 keeps it hidden.
			return bEmptyList ? 1 : mInvestmentApplyList.size() + 2;
		}
		
		@Override
		public InvestmentApplyDetail getItem(int position)
		{
			return position == 0 ? null : mInvestmentApplyList.get(position - 1);
		}
		
		@Override
		public View getView(int position, View convertView)
		{
			// The last position is tested first, so it is always the note; its text is set only
			// once mPeriod has arrived.
			if (position == getCount() - 1)
			{
				if (convertView == null || !(convertView instanceof TextView))
				{
					convertView = new TextView(FundThrowHomeActivity.this);
				}
				if (mPeriod != null)
				{
					TextView textview = (TextView) convertView;
					textview.setTextSize(12f);
					textview.setGravity(Gravity.CENTER);
					textview.setPadding(5, 10, 5, 10);
					textview.setTextColor(Color.GRAY);
					textview.setText("默认显示最近" + mPeriod + "数据，更多数据暂请通过网页端查询");
				}
			}
			else if (position == 0)
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_FIRST_LINE)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_list_item_with_right_arrow, null);
					convertView.findViewById(R.id.textview_tag3).setVisibility(View.GONE);
					convertView.setTag(TYPE_FIRST_LINE);
				}
				TextView textview_tag0 = (TextView) convertView.findViewById(R.id.textview_tag0);
				textview_tag0.setText("名称代码");
				textview_tag0.setGravity(Gravity.CENTER);
				convertView.setBackgroundColor(0xffc7c7c7);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText("申请金额(元)");
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText("申请状态");
				
				convertView.findViewById(R.id.imageview_arrow).setVisibility(View.INVISIBLE);
			}
			else
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_DETAIL)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_list_item_with_right_arrow, null);
					convertView.setTag(TYPE_DETAIL);
				}
				InvestmentApplyDetail details = getItem(position);
				setFundNameText((TextView) convertView.findViewById(R.id.textview_tag0), (TextView) convertView.findViewById(R.id.textview_tag3), details.FundName, details.FundCode);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText(details.AppAmount);
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText(details.AppState);
			}
			return convertView;
		}
	}
	
	/**
	 * Paged confirm records laid out like the apply list, with confirmed amount and volume in one
	 * column and net value and confirm date in the other.
	 */
	class InvestmentConfirmListAdapter extends BaseSingleGroupAdapter
	{
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return childPosition != getCount() - 1 && super.isChildSelectable(groupPosition, childPosition);
		}
		
		@Override
		public int getCount()
		{
			// Header plus records plus note, as in the apply adapter; 5 records give 7 rows with
			// the note at 6.
			return bEmptyList ? 1 : mInvestmentConfirmList.size() + 2;
		}
		
		@Override
		public InvestmentConfirmDetail getItem(int position)
		{
			return position == 0 ? null : mInvestmentConfirmList.get(position - 1);
		}
		
		@Override
		public View getView(int position, View convertView)
		{
			// As in the apply adapter, the note is checked before the header and filled only once
			// mPeriod is known.
			if (position == getCount() - 1)
			{
				if (convertView == null || !(convertView instanceof TextView))
				{
					convertView = new TextView(FundThrowHomeActivity.this);
				}
				if (mPeriod != null)
				{
					TextView textview = (TextView) convertView;
					textview.setTextSize(12f);
					textview.setGravity(Gravity.CENTER);
					textview.setPadding(5, 10, 5, 10);
					textview.setTextColor(Color.GRAY);
					textview.setText("默认显示最近" + mPeriod + "数据，更多数据暂请通过网页端查询");
				}
			}
			else if (position == 0)
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_FIRST_LINE)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_list_item_with_right_arrow, null);
					convertView.findViewById(R.id.textview_tag3).setVisibility(View.GONE);
					convertView.setTag(TYPE_FIRST_LINE);
				}
				convertView.setBackgroundColor(0xffc7c7c7);
				TextView textview_tag0 = (TextView) convertView.findViewById(R.id.textview_tag0);
				textview_tag0.setText("名称代码");
				textview_tag0.setGravity(Gravity.CENTER);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText("申请金额(元)\n确认份额(份)");
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText("确认净值\n日期");
				
				convertView.findViewById(R.id.imageview_arrow).setVisibility(View.INVISIBLE);
			}
			else
			{
				if (convertView == null || convertView.getTag() == null || (Integer) convertView.getTag() != TYPE_DETAIL)
				{
					convertView = mLayoutInflater.inflate(R.layout.fundthrow_home_list_item_with_right_arrow, null);
					convertView.setTag(TYPE_DETAIL);
				}
				InvestmentConfirmDetail details = getItem(position);
				setFundNameText((TextView) convertView.findViewById(R.id.textview_tag0), (TextView) convertView.findViewById(R.id.textview_tag3), details.FundName, details.FundCode);
				((TextView) convertView.findViewById(R.id.textview_tag1)).setText(details.CfmAmount + "\n" + details.CfmVol);
				((TextView) convertView.findViewById(R.id.textview_tag2)).setText(details.Nav + "\n" + details.TransactionCfmDate);
			}
			return convertView;
		}
	}
}
