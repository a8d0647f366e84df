/*
 * A ScrollView that reports scroll position, scroll direction, reaching the top or bottom, and the
 * visibility of registered children to optional listeners. Most of this is driven by
 * onScrollChanged. It records currentScrollY and fires direction callbacks while the finger is
 * down. When a scroll crosses into topRange or bottomRange it snaps to that edge, and it then
 * rechecks child visibility. Releasing a touch starts a 100 ms poll that reports idle once the
 * position stops changing. positionLocked is set by resetPosition or by the LayoutListener after
 * layout, and it makes computeScroll hold the current position until the next touch move or
 * scrollBy.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.elveza.android.fund.ui.table.TableView;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class FundScrollView extends ScrollView {
	/** 滚动事件状态(未知) */
	public final static int UNKNOWN = -1;
	/** 滚动事件状态(顶部) */
	public final static int TOP = 1;
	/** 滚动事件状态(底部) */
	public final static int BOTTOM = 2;

	/** 滚动事件触发方向(向下) */
	private static final int DIRECTION_DOWN = 0;
	/** 滚动事件触发方向(向上) */
	private static final int DIRECTION_UP = 1;
	/** 滚动事件触发方向(未知) */
	private static final int DIRECTION_NONE = -1;

	/** 滚动事件触发方向 */
	private int lastDirection = DIRECTION_NONE;

	private TableView tableView;
	/**
	 * Pixel band below the top: a scroll that enters it from further down snaps to 0. With the
	 * value 0 the condition t > 0 && t <= 0 can never hold, so no snapping happens.
	 */
	private int topRange = 0;
	/**
	 * Band above the bottom: with maxY 1000 and bottomRange 50, a scroll landing on 960 from below
	 * 950 snaps to 1000.
	 */
	private int bottomRange = 0;

	/**
	 * Counts onScrollChanged calls that were not swallowed after a layout. idleFrameCount counts
	 * computeScroll passes after that, and onDraw zeroes both once the passes outnumber the
	 * events.
	 */
	private int scrollEventCount = 0;
	private int idleFrameCount = 0;

	/**
	 * Last scrollY seen by onScrollChanged; the settle poll compares it with settledScrollY.
	 */
	private int currentScrollY;
	private int settledScrollY;
	/**
	 * True from touch release until the poll reports idle, so direction callbacks stay quiet
	 * during a fling.
	 */
	private boolean touchReleased;

	/** 到达边缘(底/顶部)的监听 */
	private EdgeListener edgeListener;
	private DirectionListener directionListener;

	/**
	 * Set when a scroll lands exactly on 0 or maxY. The next intercept call on SDK above 7 clears
	 * it and declines that event.
	 */
	private boolean edgeReached;

	/**
	 * Keyed by child view: adding again replaces the listener, and adding null removes the entry.
	 */
	private ConcurrentHashMap<View, ChildVisibilityListener> childVisibilityListeners;

	private ScrollListener scrollListener;
	private LayoutListener layoutListener;

	private Rect hitRect = new Rect();

	private boolean positionLocked;
	/**
	 * Holds onLayout's changed flag. While it is false, the next onScrollChanged is swallowed
	 * (super included) and only sets it back to true.
	 */
	private boolean layoutChanged;

	private boolean autoInterceptTouchEvent;
	/**
	 * Cleared only inside scrollTo(x, y, false). That scroll then skips direction, edge and
	 * visibility handling but still calls onScrolled.
	 */
	private boolean notifyScrollEnabled = true;
	private float lastTouchX;
	private float lastTouchY;

	private int touchSlop;

	private Runnable scrollSettleRunnable;

	/**
	 * 布局完成时的监听，返回true时锁定滚动位置
	 */
	public interface LayoutListener {
		boolean shouldLockPosition();
	}

	/**
	 * 滚动条滚动事件的监听接口
	 */
	public interface ScrollListener {
		void onScrolled(int scrollY);

		void onScrollSettled(int scrollY);
	}

	/**
	 * 判断页面是否到达边缘(底/顶部)的监听
	 */
	public interface EdgeListener {
		void onReachTop();

		void onReachBottom();
	}

	public interface DirectionListener {
		void onScrollDown();

		void onScrollUp();

		void onScrollIdle();
	}

	public interface ChildVisibilityListener {
		void onChildHidden(View view);

		void onChildShown(View view);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public FundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setSmoothScrollingEnabled(false);

		// setOverScrollMode is called by reflection with 2 only on API 9 and later; any failure is
		// just printed.
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				Method method = FundScrollView.class.getMethod("setOverScrollMode", int.class);
				method.invoke(this, 2);// ScrollView.OVER_SCROLL_NEVER
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	/**
	 * 设置到达页面边缘的监听
	 * 
	 * @param listener
	 */
	public void setOnReachEdgeListener(EdgeListener listener) {
		edgeListener = listener;
	}

	/**
	 * 设置方向事件监听
	 * 
	 * @param listener
	 */
	public void setOnDirectionChangedListener(DirectionListener listener) {
		this.directionListener = listener;

		if (scrollSettleRunnable == null) {
			// Created once and reused by later listener changes. Each run compares the position
			// with the previous poll: if it is unchanged, it clears direction and touch state and
			// reports idle; otherwise it stores the new position and polls again in 100 ms.
			scrollSettleRunnable = new Runnable() {
				@Override
				public void run() {
					if (settledScrollY == currentScrollY) {
						lastDirection = DIRECTION_NONE;
						touchReleased = false;

						directionListener.onScrollIdle();
					} else {
						settledScrollY = currentScrollY;
						postDelayed(scrollSettleRunnable, 100);
					}
				}
			};
		}
	}

	public void addOnChildVisibilityChangedListener(View view, ChildVisibilityListener listener) {
		if (childVisibilityListeners == null) {
			childVisibilityListeners = new ConcurrentHashMap<View, ChildVisibilityListener>();
		}

		if (listener == null) {
			childVisibilityListeners.remove(view);
		} else {
			childVisibilityListeners.put(view, listener);
		}
	}

	public void removeOnChildVisibilityChangedListener(View view) {
		if (childVisibilityListeners != null) {
			childVisibilityListeners.remove(view);
		}
	}

	public boolean hasOnChildVisibilityChangedListener(View view) {
		return childVisibilityListeners != null && childVisibilityListeners.containsKey(view);
	}

	public void setOnChangeListener(LayoutListener listener) {
		layoutListener = listener;
	}

	/**
	 * 设置页面滚动监听
	 * 
	 * @param listener
	 */
	public void setOnScrollChangedListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setAutoInterceptTouchEvent(boolean autoInterceptTouchEvent) {
		this.autoInterceptTouchEvent = autoInterceptTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float eventX = event.getX(), eventY = event.getY();

		// After an edge is reached, the following event is still passed to super so it can track
		// the gesture, but the event is not intercepted.
		if (edgeReached && Integer.parseInt(android.os.Build.VERSION.SDK) > 7) {
			edgeReached = false;
			super.onInterceptTouchEvent(event);
			return false;
		} else {
			if (action == MotionEvent.ACTION_DOWN) {
				lastTouchX = eventX;
				lastTouchY = eventY;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// A move of 20 px sideways and 5 px down with a slop of 16 returns false, which
				// leaves horizontal drags to the children.
				final int xDiff = (int) Math.abs(eventX - lastTouchX);
				final int yDiff = (int) Math.abs(eventY - lastTouchY);
				if (xDiff > yDiff && xDiff > touchSlop) {
					return false;
				}
			}

			return super.onInterceptTouchEvent(event);
		}
	}

	public void resetPosition() {
		// The lock makes computeScroll keep re-applying the position instead of continuing any
		// fling, until a touch move or scrollBy clears it.
		positionLocked = true;
		scrollTo(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float eventX = event.getX(), eventY = event.getY();

		// super runs first so the scroll caused by this event has already happened before the
		// touch state below is updated.
		boolean r = super.onTouchEvent(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN resets state and then falls through into the MOVE branch to unlock and
			// record the touch point.
			touchReleased = false;

			lastDirection = DIRECTION_NONE;
		case MotionEvent.ACTION_MOVE:
			positionLocked = false;
			lastTouchX = eventX;
			lastTouchY = eventY;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snapshot for the first poll: if nothing moves within 100 ms, the poll reports idle
			// at once.
			settledScrollY = currentScrollY;

			touchReleased = true;

			// Removing before posting keeps a single poll pending across repeated releases.
			removeCallbacks(scrollSettleRunnable);
			postDelayed(scrollSettleRunnable, 100);

			break;
		default:
			break;
		}

		return r;
	}

	public void setTopRange(int range) {
		topRange = range;
	}

	public void setBottomRange(int range) {
		bottomRange = range;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!layoutChanged) {
			layoutChanged = true;
			return;
		}

		scrollEventCount++;

		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			scrollListener.onScrolled(t);
		}

		if (t != oldt && notifyScrollEnabled) {
			if (touchReleased == false && directionListener != null) {
				// A callback fires only when the direction changes. For example, scrolling
				// 100→120→140 calls onScrollDown once, at 120.
				if (currentScrollY < t && lastDirection != DIRECTION_DOWN) {
					lastDirection = DIRECTION_DOWN;
					directionListener.onScrollDown();
				} else if (t < currentScrollY && lastDirection != DIRECTION_UP) {
					lastDirection = DIRECTION_UP;
					directionListener.onScrollUp();
				}
			}

			currentScrollY = t;

			if (edgeListener != null || scrollListener != null) {
				// Furthest scroll offset: a 2400 px child in an 800 px view gives 1600.
				int maxY = getChildAt(0).getHeight() - getHeight();

				// Snapping needs oldt outside the band, so a scroll that starts inside the band
				// does not snap again.
				if ((t > 0 && t <= topRange) && oldt > topRange) {
					smoothScrollTo(0, 0);
				} else if ((t >= maxY - bottomRange && t < maxY) && oldt < (maxY - bottomRange)) {
					smoothScrollTo(0, maxY);
				}

				// Edge checks need exact equality, so they only fire when the scroll lands on 0 or
				// maxY. onScrollSettled receives getScrollY() at that moment.
				if (t == 0) {
					edgeReached = true;

					if (edgeListener != null) {
						edgeListener.onReachTop();
					}

					if (scrollListener != null) {
						scrollListener.onScrollSettled(getScrollY());
					}
				} else if (t == maxY) {
					edgeReached = true;

					if (edgeListener != null) {
						edgeListener.onReachBottom();
					}

					if (scrollListener != null) {
						scrollListener.onScrollSettled(getScrollY());
					}
				} else {
					edgeReached = false;
				}
			}

			// Visibility is recomputed only when the offset really changed and notification is
			// enabled.
			checkChildVisibility();
		} else
			currentScrollY = t;
	}

	public boolean isChildVisible(View view) {
		getHitRect(hitRect);
		// getLocalVisibleRect overwrites hitRect, so the shared rect is refilled with this view's
		// bounds before each check.
		return view.getLocalVisibleRect(hitRect);
	}

	public void checkChildVisibility() {
		if (childVisibilityListeners != null && childVisibilityListeners.size() > 0) {
			// Each registered child receives onChildShown or onChildHidden on every qualifying
			// scroll, not only when its state changes.
			getHitRect(hitRect);

			for (View view : childVisibilityListeners.keySet()) {
				ChildVisibilityListener listener = childVisibilityListeners.get(view);

				if (view.getLocalVisibleRect(hitRect)) {
					listener.onChildShown(view);
				} else {
					listener.onChildHidden(view);
				}
			}
		}
	}

	/**
	 * 是否标签页已经在顶部
	 * 
	 * @return
	 */
	public boolean isOnTop() {
		return getScrollY() == 0;
	}

	/**
	 * 是否标签页已经到了底部
	 * 
	 * @return
	 */
	public boolean isOnBottom() {
		// Uses the same maxY formula as onScrollChanged, so it needs a first child.
		return getScrollY() == (getChildAt(0).getHeight() - getHeight());
	}

	/**
	 * notifyScrollEnabled is restored right after the synchronous scroll, so only this one call is
	 * muted.
	 */
	public void scrollTo(int x, int y, boolean notifyScroll) {
		notifyScrollEnabled = notifyScroll;
		super.scrollTo(x, y);
		notifyScrollEnabled = true;
	}

	public void scrollBy(int dx, int dy) {
		positionLocked = false;
		super.scrollBy(dx, dy);
	}

	@Override
	public void computeScroll() {
		// Re-applying the current position on each pass stops the base fling from moving the view.
		if (positionLocked) {
			scrollTo(getScrollX(), getScrollY());
		} else {
			try {
				// Exceptions from the base scroll computation are dropped, so drawing continues.
				super.computeScroll();
			} catch (Exception e) {
				// ignored
			}

			// Frames are counted only after at least one scroll event.
			if (scrollEventCount > 0) {
				idleFrameCount++;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (idleFrameCount > scrollEventCount && scrollEventCount > 0) {
			idleFrameCount = 0;
			scrollEventCount = 0;
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The flag is stored before super lays out. If layout itself causes a scroll, that change
		// is then swallowed by onScrollChanged.
		layoutChanged = changed;
		super.onLayout(changed, l, t, r, b);

		if (layoutListener != null)
			positionLocked |= layoutListener.shouldLockPosition();
	}
}
