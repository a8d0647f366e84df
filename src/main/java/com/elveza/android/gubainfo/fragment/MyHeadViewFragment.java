/*
 * Shows a horizontal banner carousel at the top of a screen; each page has an image and an
 * optional title, and opens a post when tapped. onCreateView inflates the layout, adds a
 * SlidingPlayView to the pager container and runs initData for bannerLists. onActivityCreated then
 * builds pages from bannerLists, and hides the carousel when there are none. Auto-play starts
 * after setup, stops in onCustomPause and onDestroy, and is switched by the scroll callbacks. The
 * HTTP callbacks do nothing except print exceptions thrown by the parent's handling.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.view.sliding.OnItemClickListener;
import com.elveza.android.ui.view.sliding.OnPageScrolledListener;
import com.elveza.android.ui.view.sliding.SlidingPlayView;
import com.elveza.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *         顶部广告占位页面的fragment
 * 
 */
public class MyHeadViewFragment extends ParentFragment {

	private LayoutInflater mInflater; 
	private RelativeLayout.LayoutParams mLayoutParams;
	private LinearLayout mPagerLayout;
	private ScrollView mScrollView;
	SlidingPlayView mSlidingPlayView;
	private View mView;
	/**
	 * Stays null unless initData assigns it; null or empty hides the carousel.
	 */
	private List<BannerList> bannerLists;
	/**
	 * The first onScroll starts playback; later scrolls stop it until onScrollStoped starts it
	 * again.
	 */
	boolean isFirstPlay = true;
	
	public MyHeadViewFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.my_headview_fragment_layout,
				container, false);
		mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		initView();
		initData();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here, after onCreateView, so mInflater and the pager view already exist.
		initSlidingPlayView(bannerLists);
	}

	@Override
	public void onCustomPause() {
		super.onCustomPause();
		if (mSlidingPlayView != null) {
			mSlidingPlayView.stopPlay();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSlidingPlayView != null) {
			mSlidingPlayView.stopPlay();
		}
	}
	
	@Override
	public void httpCompleted(ResponseHandler r) {
	}

	@Override
	public void exception(Exception e, HttpHandler errorResp) {
		try {
			// Exceptions from the parent's handling are printed rather than passed back to the
			// network layer.
			super.exception(e, errorResp);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	private void initView() {
		mPagerLayout=(LinearLayout) mView.findViewById(R.id.hots_viewpager_content);
		mScrollView=(ScrollView) mView.findViewById(R.id.hots_scroll_view);
		mSlidingPlayView = new SlidingPlayView(getBaseActivity());
		mPagerLayout.addView(mSlidingPlayView);
	}

	/**
	 * 公告栏部分
	 */
	private void initSlidingPlayView(List<BannerList> bannerLists) {
		// Clearing first keeps repeated calls from adding duplicate pages.
		mSlidingPlayView.removeAllViews();
		if (bannerLists==null||bannerLists.size()<=0) {
			mSlidingPlayView.setVisibility(View.GONE);
			return;
		}
//		公告栏部分		
		for (int i = 0; i < bannerLists.size(); ++i) {
			final BannerList banner = bannerLists.get(i);
			View ad = mInflater.inflate(R.layout.item_gubainfo_hots_viewpager, null);
			
			TextView headerlines=(TextView) ad.findViewById(R.id.list_item_viewpager_tv);
			ImageView headerImage=(ImageView) ad.findViewById(R.id.list_item_viewpager_img);
			headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// A null entry ends the build: pages already added remain, but sizing, setupPages and
			// playback are not run.
			if (banner==null) {
				return;
			}
			// An empty title hides only the text line; the image is always loaded.
			if (TextUtils.isEmpty(banner.getBannerTitile())) {
				headerlines.setVisibility(View.GONE);
			} else {
				headerImage.setVisibility(View.VISIBLE);
				headerlines.setText(banner.getBannerTitile());
			}
			// The default drawable is shown until the picture loads, or if it does not.
			ImageLoader.displayImage(banner.getBannerPicUrl(), headerImage,
					R.drawable.bulletin_board_defaults);
			mSlidingPlayView.addView(ad);
			ad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StartActivityUtils.startGubaContent(mActivity,banner.getBannerPostId() ,"0");
				}
			});
		}
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.RIGHT);
		DisplayMetrics dm = new DisplayMetrics();
		getBaseActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Full screen width and one third of the height; on a 1080x1920 screen this gives
		// 1080x640.
		mSlidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(
				dm.widthPixels, dm.heightPixels / 3));
		mSlidingPlayView.setParentScrollView(mScrollView);
		// Called only after every page has been added.
		mSlidingPlayView.setupPages();
		mSlidingPlayView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onClick(int which) {

			}
		});
		mSlidingPlayView.setOnPageScrolledListener(new OnPageScrolledListener() {

			public void onScrollToRight() {

			}

			public void onScrollToLeft() {

			}

			@Override
			public void onScrollStoped() {
				mSlidingPlayView.startPlay();
			}

			@Override
			public void onScroll(int arg0) {
				if (isFirstPlay) {
					mSlidingPlayView.startPlay();
					isFirstPlay = false;
				} else {
					mSlidingPlayView.stopPlay();
				}
			}
		});
		
		// startBulletinPlay stops any running cycle before starting again.
		startBulletinPlay();
	}
	
	/**
	 * 开始公告牌轮播
	 */
	private void startBulletinPlay() {
		if (mSlidingPlayView != null) {
			mSlidingPlayView.stopPlay();
			mSlidingPlayView.startPlay();
		}

	}
	
	private void initData() {
	
		// A banner is built only from a list of at least three entries: post id, then title, then
		// picture URL. With fewer entries, bannerLists becomes an empty list.
		List<BannerList> bli = new ArrayList<>();
		BannerList bl= new BannerList();
		ArrayList<String> list = null;
		if (list!=null) {
			if (list.size()>=3) {
				bl.setBannerPostId(list.get(0));
				bl.setBannerTitile(list.get(1));
				bl.setBannerPicUrl(list.get(2));
				bli.add(bl);
			}
			bannerLists=new ArrayList<>();
			bannerLists=bli;
		}
	}

}
