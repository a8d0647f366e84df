/*
 * ListView that offers "load more" through a footer holding a progress bar, a button and an ad
 * image. loadMore passes the request to a LoadMoreListener at most once per IDLE period: it
 * switches loadState to LOADING. Only setAdapter, setBottomEnable and setNoMoreDataView put it
 * back to IDLE, so the host must call one of them after each load finishes. bottomEnabled decides
 * whether the footer is attached at all, through checkBottom and setFooterVisible. Loading starts
 * either from a scroll-state change or from a tap on the footer button.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.fund.news.R;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;

public class FundNewsWebRefreshListView extends ListView implements
		AbsListView.OnScrollListener {



	private boolean bottomEnabled = true;
	private boolean loadingFlag = false;

	private LoadMoreListener loadMoreListener;

	/**
	 * The two values loadState takes; no other value is ever assigned.
	 */
	private static final int STATE_IDLE = 3;
	private static final int STATE_LOADING = 4;
	private RelativeLayout footerLayout;
	private Button footerButton;

	private LayoutInflater inflater;
	private int loadState;

	private Handler handler = new Handler();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A scroll-triggered load needs all four conditions: bottomEnabled, the last row visible
		// (getCount includes the footer), the footer attached, and loadingFlag set.
		if (bottomEnabled && getLastVisiblePosition() == getCount() - 1
				&& getFooterViewsCount() != 0 && loadingFlag) {
			loadMore();
		}

	}

	private Context context;

	private ImageView adImage;
	private RelativeLayout emptyLayout;
	private ProgressBar footerProgress;

	public FundNewsWebRefreshListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FundNewsWebRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public FundNewsWebRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Order matters here: the footer must be inflated before initAdImage looks up the ad image
	 * inside it.
	 */
	private void init() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initEmptyLayout();
		initFooter();
		initAdImage();
		setOnScrollListener(this);
		loadState = STATE_IDLE;
	}

	private void initFooter() {
		footerLayout = (RelativeLayout) inflater.inflate(
				R.layout.f_news_pull_to_refresh_footer, this, false);
		footerProgress = (ProgressBar) footerLayout
				.findViewById(R.id.pull_to_refresh_progress);
		footerProgress.setVisibility(View.VISIBLE);
		footerButton = (Button) footerLayout.findViewById(R.id.button1);
		footerButton.setVisibility(View.GONE);

		// Tapping the footer button swaps it for the progress bar and requests more data. loadMore
		// still ignores the tap unless loadState is IDLE.
		footerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger2.log("mRefreshButton more is clicked!");
				footerButton.setVisibility(View.GONE);
				footerProgress.setVisibility(View.VISIBLE);
				loadMore();

			}
		});

	}

	private void initAdImage() {
		adImage = (ImageView) footerLayout.findViewById(R.id.img_ad);

	}

	private void initEmptyLayout() {
	}
	/**
	 * 设置广告图片的点击监听
	 *
	 * @param l
	 */
	public void setImgAdOnClickListener(OnClickListener l) {
		this.adImage.setOnClickListener(l);
	}

	public void setFooterHeight(int height) {
		ViewGroup.LayoutParams lp = footerLayout.getLayoutParams();
		lp.height = height;
		footerLayout.setLayoutParams(lp);
	}

	/**
	 * Assumes the footer is the list's only footer view: it is added only when none exist and
	 * removed only when exactly one exists.
	 */
	private void setFooterVisible(Boolean visible) {
		if (visible) {
			if (getFooterViewsCount() == 0) {
				this.addFooterView(footerLayout);
			}

		} else {
			if (getFooterViewsCount() == 1) {
				this.removeFooterView(footerLayout);
			}
		}
	}

	/**
	 * A new adapter resets loadState so the next load request is accepted, then brings the footer
	 * back in line with bottomEnabled.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		loadState = STATE_IDLE;

		checkBottom();
	}

	public void setBottomEnable(Boolean enable) {
		bottomEnabled = enable;
		loadState = STATE_IDLE;
		checkBottom();
	}

	/**
	 *
	 * @param isNoMore
	 *            true 表示没有更多数据，按钮不可点击
	 * @param nomoreBtnText
	 *            点击查看更多上的文本
	 */
	public void setNoMoreDataView(boolean isNoMore, String nomoreBtnText) {
		// When there is no more data, the bottom is disabled and an empty label becomes " ";
		// otherwise an empty label becomes a "tap to see more" prompt. Both branches show the
		// button and hide the progress bar; only whether the button is clickable differs.
		bottomEnabled = !isNoMore;
		loadState = STATE_IDLE;
		if (StringUtil.isEmpty(nomoreBtnText)) {
			nomoreBtnText = isNoMore ? " " : "点此查看更多...";
		}
		if (isNoMore){
			footerButton.setVisibility(View.VISIBLE);
			footerButton.setText(nomoreBtnText);
			footerProgress.setVisibility(View.GONE);
			footerButton.setClickable(false);
		} else {
			footerButton.setVisibility(View.VISIBLE);
			footerButton.setText(nomoreBtnText);
			footerProgress.setVisibility(View.GONE);
			footerButton.setClickable(true);
		}

		// The footer is attached here even when bottomEnabled is now false; a later checkBottom
		// detaches it again.
		if (getFooterViewsCount() == 0) {
			footerLayout.setVisibility(VISIBLE);
			this.addFooterView(footerLayout);
		}
		adImage.setVisibility(View.GONE);
	}

	/**
	 * Unless loadingFlag is set, resets the footer to show the button and hide the progress bar.
	 * It then attaches or detaches the footer to match bottomEnabled.
	 */
	public void checkBottom() {
		if (!loadingFlag) {
			if (footerLayout.getVisibility() != VISIBLE) {
				footerLayout.setVisibility(VISIBLE);
			}
			footerButton.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
		}

		setFooterVisible(bottomEnabled);
	}

	public interface LoadMoreListener {
		public void onLoadMore();
	}

	public void setOnGetDownListener(LoadMoreListener loadListener) {
		loadMoreListener = loadListener;
	}

	/**
	 * The synchronized modifier and the IDLE check let each IDLE period start at most one
	 * onLoadMore, even when a scroll and a tap both arrive.
	 */
	private synchronized void loadMore() {
		if (loadMoreListener != null && loadState == STATE_IDLE) {
			loadState = STATE_LOADING;
			loadMoreListener.onLoadMore();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Raw screen Y of the latest event this list intercepted, stored before the default handling
	 * runs; it is public so callers can read it.
	 */
	public int mTouchHeight;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mTouchHeight = (int) ev.getRawY();
		return super.onInterceptTouchEvent(ev);
	}

	public void showImgAd(String url) {
	}

}
