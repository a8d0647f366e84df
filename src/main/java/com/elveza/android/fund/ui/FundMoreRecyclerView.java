/*
 * Extends RecyclerView with paging: the adapter passed to setAdapter is wrapped in WrapperAdapter,
 * which can add a header row at position 0 and, while auto load-more is on, a footer row after the
 * last item. A scroll listener installed by every constructor calls OnLoadMoreListener once the
 * footer row comes into view while scrolling forward. It then sets loadingMore so the call does
 * not repeat until notifyMoreFinish clears it. The footer views are created by the adapter when
 * that row is created, so the footer methods act on whatever footer exists at the time, while
 * noMoreData and noDataShown let a newly created footer start in the matching state.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.loading.FundLoadFooterView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundMoreRecyclerView extends RecyclerView {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_FOOTER = 2;

	/**
	 * Types returned for ordinary rows when useMoreType is off, chosen by layout manager; the
	 * wrapped adapter's onCreateViewHolder then receives these instead of its own types.
	 */
	public static final int TYPE_LIST = 3;
	public static final int TYPE_STAGGER = 4;

	private boolean hasFooterText;
	private String footerText = "";
	private boolean noMoreData;
	private boolean noDataShown;
	private boolean loadingMore;
	private OnLoadMoreListener loadMoreListener;
	private OnScrollPositionListener scrollListener;
	private OnScrollStateListener scrollStateListener;
	/**
	 * Adapter position of the footer row at the moment load-more fired; notifyMoreFinish notifies
	 * removal of that row.
	 */
	private int loadMorePosition;
	/**
	 * Integer.MIN_VALUE marks that no reload background has been set.
	 */
	private int reloadBackgroundColor = Integer.MIN_VALUE;
	/**
	 * When true, load-more triggers on upward scrolls (dy < 0) instead of downward ones.
	 */
	private boolean reverse = false;
	protected WrapperAdapter wrapperAdapter;
	protected boolean autoLoadMoreEnabled = false;
	private View noDataView;
	private boolean useMoreType;

	public FundMoreRecyclerView(final Context context) {
		super(context);
		initScrollListener();
	}

	public FundMoreRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initScrollListener();
	}

	public FundMoreRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener();
	}

	private void initScrollListener() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (scrollStateListener != null) {
					scrollStateListener.onScrollStateChanged(newState);
				}
			}

			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Fires only when scrolling toward the end and the last visible position is the
				// last adapter row. E.g. 20 wrapped items with auto load on and no header give 21
				// rows; seeing position 20 gives 20 + 1 == 21, so it records 20 and calls
				// onLoadMore.
				if (loadMoreListener != null && autoLoadMoreEnabled) {
					if (!loadingMore && (reverse ? dy < 0 : dy > 0)) {
						int pos = getLastVisiblePosition();
						if (pos + 1 == wrapperAdapter.getItemCount()) {
							setLoadingMore(true);
							loadMorePosition = pos;
							loadMoreListener.onLoadMore();
						}
					}
				}

				if (scrollListener != null) {
					scrollListener.onScrolled(getFirstVisiblePosition(), getLastVisiblePosition());
				}
			}
		});
	}

	public void setScrollStateListener(final OnScrollStateListener listener) {
		this.scrollStateListener = listener;
	}

	public void setNoDataView(final View view) {
		this.noDataView = view;
	}

	/**
	 * 当数据为空 调用这个方法
	 */
	public void noData() {
		if (noDataView != null) {
			updateFooterState(true);
		} else {
			getFooter().setTips("暂无数据");

		}
	}

	/**
	 * <p>
	 * 参数ture 为已加载到底部
	 * </p>
	 * <p>
	 * 为false 为正在加载中
	 * </p>
	 * 
	 * @param isEnd
	 */
	public void noMore(final boolean isEnd) {
		// Records isEnd even when no footer exists yet, so a footer created later shows the
		// matching tip; any no-data view is taken out first.
		updateFooterState(false);
		this.noMoreData = isEnd;

		if (getFooter() == null) {
			return;
		}

		if (isEnd) {
			getFooter().setTips("已经加载到底部");
		} else {
			getFooter().setTips("正在努力加载更多...");
		}
		getFooter().setClickable(false);
	}

	/**
	 * Like noMore(boolean), but at the end with isRead set it blanks the tip and paints both the
	 * progress view and the footer row with defaultBackground; at the end without isRead the tip
	 * is left as it was.
	 */
	public void noMore(final boolean isEnd, final boolean isRead, final int defaultBackground) {
		updateFooterState(false);
		this.noMoreData = isEnd;

		if (getFooter() == null) {
			return;
		}

		if (isEnd) {
			if (isRead) {
				getFooter().setTips("");
				// 设置页脚的背景颜色
				getFooter().setBackgroundColor(defaultBackground);
				getFooterView().setBackgroundColor(defaultBackground);
			}
		} else {
			getFooter().setTips("正在努力加载更多...");
		}
		getFooter().setClickable(false);
	}

	/**
	 * Shows the error tip with a retry click on the footer progress view, if one has been created.
	 */
	public void onError() {
		updateFooterState(false);
		wrapperAdapter.showLoadError();
	}

	/**
	 * Removes noDataView first so it is never added twice. It then either shows that view at full
	 * height and hides the progress view, or restores the 50dp footer height and the progress
	 * view. The cast requires the footer layout's root to be a RelativeLayout.
	 */
	private void updateFooterState(final boolean shown) {
		noDataShown = shown;

		final RelativeLayout viewFooter = (RelativeLayout) getFooterView();
		if (viewFooter != null) {
			final ViewGroup.LayoutParams params = viewFooter.getLayoutParams();

			viewFooter.removeView(noDataView);
			if (noDataShown) {
				viewFooter.addView(noDataView);
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				getFooter().setVisibility(View.GONE);
			} else {
				params.height = DisplayFormatUtil.dpToPx(getContext(), 50);
				getFooter().setVisibility(View.VISIBLE);
			}
			viewFooter.setLayoutParams(params);
		}
	}

	public void setScrollListener(final OnScrollPositionListener listener) {
		this.scrollListener = listener;
	}

	public void setLoadMoreListener(final OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setLoadingMore(final boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public FundLoadFooterView getFooter() {
		return wrapperAdapter.getFooterProgress();
	}

	public View getFooterView() {
		return wrapperAdapter.getFooterView2();
	}

	public void setFinish(final String msg) {
		wrapperAdapter.setFooterText(msg);
	}

	/**
	 * 
	 * @param has
	 *            是否显示文字
	 * @param text
	 */
	public void setMyTextFooter(final boolean has, final String text) {
		hasFooterText = has;
		footerText = text;
	}

	/**
	 * 重新加载的背景色
	 * 
	 * @param color
	 */
	public void setReloadBackground(final int color) {
		reloadBackgroundColor = color;
	}

	/**
	 * Replaces the progress view with the reLoad text rendered from HTML, using the reload
	 * background unless it is still the Integer.MIN_VALUE marker; runs when a footer is created
	 * while setMyTextFooter has enabled text.
	 */
	private void setFooter(final String text) {
		if (getFooter() == null) {
			return;
		}
		getFooter().setVisibility(GONE);

		TextView txtRe = (TextView) getFooterView().findViewById(R.id.reLoad);
		if (reloadBackgroundColor != Integer.MIN_VALUE) {
			txtRe.setBackgroundColor(reloadBackgroundColor);
		}
		txtRe.setVisibility(VISIBLE);
		txtRe.setClickable(false);
		boolean isLogin = FundUserManager.getInstance().loadPassFlag();
		if (isLogin) {
			txtRe.setText(Html.fromHtml(text));
		} else {
			txtRe.setText(Html.fromHtml(text));
		}
	}

	// 内部拿到adapter 再包装一次
	@Override
	public void setAdapter(final Adapter adapter) {
		// A null adapter keeps the current wrapper, and swapAdapter is told to remove and recycle
		// existing views.
		if (adapter != null) {
			wrapperAdapter = new WrapperAdapter(adapter);
		}
		super.swapAdapter(wrapperAdapter, true);
	}

	public void switchLayoutManager(final LayoutManager layoutManager) {
		// Read under the old layout manager before replacing it, so the list reopens at the same
		// item.
		final int itemPostion = getFirstVisiblePosition();
		setLayoutManager(layoutManager);
		getLayoutManager().scrollToPosition(itemPostion);
	}

	// 获取得到第一个View的位置，从这个或许第一个position
	private int getFirstVisiblePosition() {
		int firstVisibleItem = 0;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			firstVisibleItem = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		} else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
			// For staggered grids the first visible item is the smallest of the per-span first
			// positions.
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
			int[] lastPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
			firstVisibleItem = minPosition(lastPositions);
		}
		return firstVisibleItem;
	}

	private int minPosition(final int[] lastPositions) {
		int min = Integer.MAX_VALUE;
		for (final int value : lastPositions) {
			min = Math.min(min, value);
		}
		return min;
	}

	/**
	 * Same scheme as getFirstVisiblePosition but takes the largest per-span position; with any
	 * other kind of layout manager it treats the last item as visible.
	 */
	private int getLastVisiblePosition() {
		int lastVisiblePosition;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			lastVisiblePosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		} else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
			int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
			lastVisiblePosition = maxPosition(lastPositions);
		} else {
			lastVisiblePosition = getLayoutManager().getItemCount() - 1;
		}
		return lastVisiblePosition;
	}

	private int maxPosition(final int[] lastPositions) {
		int max = Integer.MIN_VALUE;
		for (final int value : lastPositions) {
			max = Math.max(max, value);
		}
		return max;
	}

	/**
	 * 必须在 setAdapter 之后调用
	 * 
	 * @param view
	 */
	public void addHeaderView(View view) {
		wrapperAdapter.setHeaderView(view);
	}

	public void setHeaderEnable(boolean enable) {
		wrapperAdapter.setHeaderEnabled(enable);
	}

	public void setAutoLoadMoreEnable(final boolean enable) {
		autoLoadMoreEnabled = enable;
	}

	/**
	 * Clears loadingMore so the next scroll can trigger load-more again, and notifies removal of
	 * the row at loadMorePosition unless it is 0; enable also decides whether the footer row stays
	 * in the count.
	 */
	public void notifyMoreFinish(final boolean enable) {
		setAutoLoadMoreEnable(enable);
		FundLogger.debug("AAAFF", "mLoadMorePosition = " + loadMorePosition);
		if (loadMorePosition != 0)
			getAdapter().notifyItemRemoved(loadMorePosition);
		loadingMore = false;
	}

	public void setReverse(final boolean reverse) {
		this.reverse = reverse;
	}

	public void setUseMoreType(final boolean useMoreType) {//是否启用adapter 的 viewType
		this.useMoreType = useMoreType;
	}

	public void notifyMoreFinish2() {
	}

	// 包装后adapter
	public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public FundLoadFooterView footerProgress;
		public TextView reloadText;
		public View footerView;
		public View headerView;
		protected int itemPosition;
		protected Adapter wrappedAdapter;
		protected boolean headerEnabled;

		public WrapperAdapter(RecyclerView.Adapter wrapped) {
			this.wrappedAdapter = wrapped;
			headerEnabled = false;
		}

		/**
		 * Order matters: position 0 is the header when one is enabled and set, then the last row
		 * is the footer while auto load-more is on, then the wrapped adapter's own type is used if
		 * useMoreType is set. Otherwise the type follows the layout manager; GridLayoutManager
		 * extends LinearLayoutManager, so grids get TYPE_LIST.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0 && headerEnabled && headerView != null) {
				return TYPE_HEADER;
			} else {
				final int lastPosition = getItemCount() - 1;
				if (lastPosition == position && autoLoadMoreEnabled) {
					return TYPE_FOOTER;
				}

				if (useMoreType) {//true 则直接使用adapter的type
					return wrappedAdapter.getItemViewType(position);
				}

				if (getLayoutManager() instanceof LinearLayoutManager) {
					return TYPE_LIST;
				} else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
					return TYPE_STAGGER;
				}
			}
			return TYPE_NORMAL;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_HEADER && headerView != null) {
				View view = headerView;
				return new HeaderViewHolder(view);
			} else if (viewType == TYPE_FOOTER) {
				// A new footer is inflated each time this type is created, replacing the stored
				// footer references. Its tip comes from the current flags: the no-data state, an
				// empty tip for an empty wrapped adapter, or the end or loading tip depending on
				// noMoreData.
				footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pull_to_refresh_footer, parent,
						false);
				footerProgress = (FundLoadFooterView) footerView.findViewById(R.id.pull_to_refresh_progress);
				reloadText = (TextView) footerView.findViewById(R.id.reLoad);

				if (noDataShown) {
					noData();
				} else {
					if (wrappedAdapter.getItemCount() == 0) {
						footerProgress.setTips("");
					} else {
						if (noMoreData) {
							footerProgress.setTips("已经加载到底部");
						} else {
							footerProgress.setTips("正在努力加载更多...");
						}
					}
				}

				if (hasFooterText) {
					setFooter(footerText);
				}

				return new FooterViewHolder(footerView);
			} else {
				// 其他自行处理
				RecyclerView.ViewHolder holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
				return holder;
			}
		}

		/**
		 * Needs a footer to exist, since reloadText is only assigned in onCreateViewHolder.
		 */
		public void setFooterText(String msg) {
			reloadText.setVisibility(View.VISIBLE);
			reloadText.setText(msg);
			reloadText.setClickable(false);
		}

		public void showLoadError() {
			if (footerProgress != null) {
				footerProgress.setTips("加载失败，请点击重试");
				footerProgress.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry only restarts loading when a load-more listener is set, and it
						// turns the click off until the next error sets it again.
						if (loadMoreListener != null) {
							loadMoreListener.onLoadMore();
							footerProgress.setTips("正在努力加载更多...");
							footerProgress.setClickable(false);
						}
					}
				});
			}
		}

		public FundLoadFooterView getFooterProgress() {
			return footerProgress;
		}

		public View getFooterView2() {
			return footerView;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Header and footer rows need no binding; other positions are shifted down one when a
			// header is shown, so the wrapped adapter binds its own index.
			int type = getItemViewType(position);
			if (type == TYPE_FOOTER || type == TYPE_HEADER) {
			} else {
				if (headerView != null && headerEnabled) {
					position = position - 1;
				}
				wrappedAdapter.onBindViewHolder(holder, position);
			}
		}

		@Override
		public int getItemCount() {
			// Wrapped count plus one footer row while auto load-more is on, plus one header row
			// while headerEnabled. E.g. 10 items with both gives 12: header at 0, items at 1 to
			// 10, footer at 11.
			int count = wrappedAdapter.getItemCount();

			if (autoLoadMoreEnabled) {
				count += 1;
			}
			if (headerEnabled) {
				return count + 1;
			} else {
				return count;
			}
		}

		//外部控制是否添加header
		public void setHeaderEnabled(boolean enabled) {
			this.headerEnabled = enabled;
		}

		public void setHeaderView(View view) {
			headerView = view;
		}

		public class HeaderViewHolder extends RecyclerView.ViewHolder {
			public HeaderViewHolder(View itemView) {
				super(itemView);
			}
		}

		public class FooterViewHolder extends RecyclerView.ViewHolder {
			public FooterViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnScrollPositionListener {
		public void onScrolled(int startPosition, int endPosition);
	}

	public interface OnScrollStateListener {
		public void onScrollStateChanged(int newState);
	}

}
