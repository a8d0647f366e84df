/*
 * Hosts a portfolio's reply-list child fragment under two header tabs, all comments and manager
 * comments. Arguments read in onAttach supply the portfolio id, user id and real flag, and
 * onActivityCreated builds the child from them and adds it to fragContent. A tab click restyles
 * both tabs through setTabStatus and tells the child whether to show only the author's replies. A
 * local broadcast receiver, registered in onCreateView and unregistered in onDestroyView, forwards
 * refresh and fake-data actions to the child. onEvent keeps the comment counts shown in the tab
 * labels up to date.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.replylist.PostReplyList4PortfolioFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.event.PortfolioUpdateEvent;

import skin.lib.SkinManager;

/**
 * 用于组合详情页的帖子列表，因为此页面又分为所有评论和管理人评论
 * 
 */
public class ForPortfolioContentFragment extends ParentFragment {
	/**
	 * Argument keys read in onAttach.
	 */
	public static final String TAG_UID = "bundle_uid";
	public static final String TAG_COMBIEID = "bundle_combieid";
	public static final String TAG_IS_REAL = "bundle_is_real";
	public static final String TAG_IS_PORTFOLIO_CONTENT = "is_portfolio_content";
	private String mUid;
	private String mCombieId;
	private boolean mIsReal;

	private PostReplyList4PortfolioFragment mReplyFragment;
	private View mRoot;

	private TextView mHeadTxtSort;
	private TextView mHeadTxtManager;

	/**
	 * Both counters are changed only by onEvent and are shown in the tab labels.
	 */
	private int mManagerCount;// 管理人评论的数量
	private int mAllCount;// 全部评论的数量

	/**
	 * Skin colours are read once, when the instance is created.
	 */
	private int textColorSelected = SkinManager
			.getSkinResources().getColor(
					R.color.em_skin_color_12_1);
	private int textColorUnSelected = SkinManager
			.getSkinResources().getColor(
					R.color.em_skin_color_17);
	private int bgColorSelected = SkinManager
			.getSkinResources().getColor(
					R.color.em_skin_color_21_1);
	private int bgColorUnSelected = SkinManager
			.getSkinResources().getColor(
					R.color.em_skin_color_5);

	private int strokeColor = SkinManager
			.getSkinResources().getColor(
					R.color.em_skin_color_10);
	/**
	 * The selected tab is drawn without a stroke; the unselected one gets a 1 px outline in
	 * strokeColor.
	 */
	private int strokeWidthUnSelected = 1;
	private int strokeWidthSelected = 0;
	/**
	 * 3 dp converted to pixels once, for the outer corners of the tab pair.
	 */
	int cornerRadius = DensityUtil2.dpToPx(3);

	public static final String ACTION_ADD_FACK_DATA = "com.action.gubainfo.portfolio.addfackdata";

	/**
	 * The arguments are read here, before onActivityCreated builds the child; without a bundle the
	 * ids stay null and mIsReal stays false.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mCombieId = bundle.getString(TAG_COMBIEID);
			mUid = bundle.getString(TAG_UID);
			mIsReal = bundle.getBoolean(TAG_IS_REAL, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio,
				container, false);
		initView();

		// Registration uses the application context, and onDestroyView undoes it with that same
		// context.
		if (mActivity != null) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.action.virtualtrade.refreshguba");
			iFilter.addAction(ACTION_ADD_FACK_DATA);
			LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(),
					mPortfolioReceiver, iFilter);
		}

		return mRoot;
	}

	BroadcastReceiver mPortfolioReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A refresh also switches the tab styling back to all comments before the child
			// reloads; setLookAuthor is not called here.
			if (intent.getAction().equals("com.action.virtualtrade.refreshguba")) {

				if (mReplyFragment != null) {
					setTxtManagerUnSelected();
					mReplyFragment.refresh();
				}

			} else if (intent.getAction().equals(ACTION_ADD_FACK_DATA)) {
				if (mReplyFragment != null) {
					// The whole intent is passed to the child, which reads its own extras.
					mReplyFragment.addFakeData(intent);
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mActivity!=null){
		LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(),
				mPortfolioReceiver);
		}
	}

	private void initView() {

		mHeadTxtSort = (TextView) mRoot.findViewById(R.id.txt_sort);
		mHeadTxtManager = (TextView) mRoot.findViewById(R.id.txt_manager);

		mHeadTxtSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.w(AppContext.getContext(), "tzzh.zjpl");
				setTxtManagerUnSelected();
				// mReplyFragment is created in onActivityCreated, so these handlers rely on that
				// having run.
				mReplyFragment.setLookAuthor(false);
			}
		});

		mHeadTxtManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.w(AppContext.getContext(), "tzzh.glrpl");
				setTxtManagerSelected();
				mReplyFragment.setLookAuthor(true);
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The child fragment manager ties the reply list's lifecycle to this fragment.
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		mReplyFragment = new PostReplyList4PortfolioFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mainpostid", mCombieId);
		bundle.putString("type", "9");
		bundle.putBoolean("is_real",
				mIsReal);
		bundle.putBoolean("is_portfolio_content", true);

		mReplyFragment.setArguments(bundle);
		mReplyFragment.setUserId(mUid);
		fragmentTransaction.add(R.id.fragContent, mReplyFragment);
		fragmentTransaction.commit();

		// The child was just created, so this always runs, and the all-comments tab starts out
		// styled as selected.
		if (mReplyFragment != null) {
			setTxtManagerUnSelected();
		}
	}

	private void setTxtManagerSelected() {
		setTabStatus(true);
	}

	private void setTxtManagerUnSelected() {
		setTabStatus(false);
	}

	/**
	 * New drawables are built on each call. The corner radii pairs run top-left, top-right,
	 * bottom-right, bottom-left, so the all-comments tab is rounded on its left side and the
	 * manager tab on its right, making them look like one segmented control.
	 */
	private void setTabStatus(boolean isMgrsReply) {

		GradientDrawable drawableTab = new GradientDrawable();
		GradientDrawable drawbleTabMgr = new GradientDrawable();

		drawableTab.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0,
				0, 0, 0, cornerRadius, cornerRadius });
		drawbleTabMgr.setCornerRadii(new float[] { 0, 0, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, 0, 0 });

		if (isMgrsReply) {
			drawableTab.setColor(bgColorUnSelected);
			drawableTab.setStroke(strokeWidthUnSelected, strokeColor);
			mHeadTxtSort.setBackgroundDrawable(drawableTab);
			mHeadTxtSort.setTextColor(textColorUnSelected);

			drawbleTabMgr.setColor(bgColorSelected);
			drawbleTabMgr.setStroke(strokeWidthSelected, strokeColor);
			mHeadTxtManager.setBackgroundDrawable(drawbleTabMgr);
			mHeadTxtManager.setTextColor(textColorSelected);
		} else {
			drawableTab.setColor(bgColorSelected);
			drawableTab.setStroke(strokeWidthSelected, strokeColor);
			mHeadTxtSort.setBackgroundDrawable(drawableTab);
			mHeadTxtSort.setTextColor(textColorSelected);

			drawbleTabMgr.setColor(bgColorUnSelected);
			drawbleTabMgr.setStroke(strokeWidthUnSelected, strokeColor);
			mHeadTxtManager.setBackgroundDrawable(drawbleTabMgr);
			mHeadTxtManager.setTextColor(textColorUnSelected);
		}
	}

	/**
	 * 更新评论数量
	 * 
	 * @param event
	 */
	public void onEvent(PortfolioUpdateEvent event) {

		// Only events whose bundle "id" equals mCombieId are applied. Type 1 sets both counts, and
		// type 4 adds one new comment to a single count.
		switch (event.getType()) {
		case 1:
			Bundle bundle = event.getBundle();

			if (bundle != null) {

				String id = bundle.getString("id");

				if (mCombieId != null && mCombieId.equals(id)) {
					int allCount = bundle.getInt("allCount");

					// The manager count arrives as a string defaulting to "0"; if it fails to
					// parse, the previous mManagerCount is kept.
					String managersCount = bundle.getString("managerCount", "0");

					try {
						mManagerCount = Integer.parseInt(managersCount);
					} catch (Exception e) {

					}

					setHeadTxtManagerText(mManagerCount);
					mAllCount = allCount;
					// The all-comments label is refreshed only for a positive count, while the
					// manager label is always refreshed.
					if (mAllCount > 0)
						setHeadTxtSortText(mAllCount);
				}

			}
			break;
		case 4:
			Bundle b = event.getBundle();
			if (b != null) {
				String id = b.getString("id");
				if (mCombieId != null && mCombieId.equals(id)) {

					// The is_manager flag decides which of the two counters gets the increment.
					boolean isMgr = b.getBoolean("is_manager");
					if (isMgr) {
						mManagerCount++;
						setHeadTxtManagerText(mManagerCount);

					} else {
						mAllCount++;
						setHeadTxtSortText(mAllCount);
					}

				}
			}
			break;

		}

	}

	private void setHeadTxtSortText(int alltags) {
		// The count in parentheses is shown only when the tab is clickable and the count is
		// positive; otherwise the plain label is set.
		if (mHeadTxtSort != null && mHeadTxtSort.isClickable() && alltags > 0) {
			mHeadTxtSort.setText("所有评论 (" + UrlUtil2.formatCount(alltags) + ")");
		} else {
			mHeadTxtSort.setText("所有评论");
		}
	}

	private void setHeadTxtManagerText(int managertags) {
		// Same rule as the all-comments label, applied to the manager tab.
		if (mHeadTxtManager != null && mHeadTxtManager.isClickable() && managertags > 0) {
			mHeadTxtManager.setText("管理人评论 (" + UrlUtil2.formatCount(managertags)
					+ ")");
		} else {
			mHeadTxtManager.setText("管理人评论");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed on to the reply fragment, which handles them.
		if (mReplyFragment != null) {
			mReplyFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
