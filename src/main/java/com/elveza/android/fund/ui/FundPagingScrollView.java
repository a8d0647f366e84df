/*
 * Stacks two child ScrollViews vertically and lets a vertical drag move them together, so that the
 * second page slides up under the first. dispatchTouchEvent adds finger travel to moveOffset,
 * clamped between -viewHeight and 0. onLayout places the top child at moveOffset and the bottom
 * child one view height below it. On release, a timer-driven handler steps moveOffset toward 0 or
 * -viewHeight and reports the final page to a PageStateListener. moveToOne, moveToTwo and
 * jumpToTwo start three other handlers that work on the same shared state.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.StatusBarUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 分页ScrollView
 * 
 */
public class FundPagingScrollView extends RelativeLayout {

	private int state; // 当前ScrollView的状态
	/**
	 * scrollHandler moves the pages by this many pixels per message, so closing the last 400 px of
	 * a page takes about 62 messages.
	 */
	public static final float SPEED = 6.5f; // pixel per tick
	public static final int AUTO_UP = 0; // 向上自动滚动到第二页城
	public static final int AUTO_DOWN = 1; // 向下自动滚回到第一页
	public static final int DONE = 2; // 稳定
	private boolean measured = false; // 标记当前view是否被测量
	private int currentPage = 0; // 第一页为0，第二页为1，以此类推
	private float lastTouchY;
	private float moveOffset; // move's offset of ScrollView,when <0, the view
								// moves up,or it moves down.
	private int viewHeight;
	private int viewWidth;
	private int moveCount;
	private int bottomMargin = 80; // dip, bottom view UI layout's bottommargin.

	private HandlerTimer mainTimer;
	private HandlerTimer downTimer;
	private HandlerTimer upTimer;
	private HandlerTimer jumpTimer;
	/**
	 * The tracker is created on ACTION_DOWN and recycled when an ACTION_UP starts a settle; an
	 * ACTION_UP with the pages already at rest keeps it, and the next ACTION_DOWN clears it.
	 */
	private VelocityTracker velocityTracker;

	private View topView;
	private View bottomView;

	private boolean atBottomEdge;
	private boolean atTopEdge;
	private PageStateListener pageListener;
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While moveOffset is 0, the pages move only if the state is DONE, and in that case
			// the else branch stops the timer.
			if (moveOffset != 0 || state == DONE) {
				if (state == AUTO_UP) { // 向上滑动
					moveOffset -= SPEED;
					// Clamping and then setting DONE makes the next message stop mainTimer, and
					// the listener learns that page 1 is showing.
					if (moveOffset <= -viewHeight) {
						moveOffset = -viewHeight;
						state = DONE;
						currentPage = 1;
						if (pageListener != null)
							pageListener.onPageStateChanged(state, currentPage);
					}
				} else if (state == AUTO_DOWN) { // 向下滚动
					moveOffset += SPEED;
					if (moveOffset >= 0) {
						moveOffset = 0;
						state = DONE;
						currentPage = 0;
						if (pageListener != null)
							pageListener.onPageStateChanged(state, currentPage);
					}
				} else {
					mainTimer.stopTimer();
				}
			}
			requestLayout();

		}
	};

	/**
	 * Drives moveToOne: while the state is AUTO_DOWN, each message adds three times SPEED (19.5
	 * px) until moveOffset reaches 0, then page 0 is reported and the next message stops
	 * downTimer.
	 */
	private Handler slideDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (state == AUTO_DOWN) {
				moveOffset += SPEED * 3;
				if (moveOffset >= 0) {
					moveOffset = 0;
					state = DONE;
					currentPage = 0;
					if (pageListener != null)
						pageListener.onPageStateChanged(state, currentPage);
				}
			} else if (state == DONE) {
				downTimer.stopTimer();
			}
			requestLayout();
		}
	};

	/**
	 * Drives moveToTwo, which sets AUTO_DOWN; here that state means still moving, and each message
	 * subtracts 19.5 px until the second page fills the view.
	 */
	private Handler slideUpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (state == AUTO_DOWN) {
				moveOffset -= SPEED * 3;
				if (moveOffset <= -viewHeight) {
					moveOffset = -viewHeight;
					state = DONE;
					currentPage = 1;
					if (pageListener != null)
						pageListener.onPageStateChanged(state, currentPage);
				}
			} else if (state == DONE) {
				upTimer.stopTimer();
			}
			requestLayout();
		}
	};

	/**
	 * Drives jumpToTwo: the first message sets moveOffset straight to -viewHeight, so the check
	 * always passes and page 1 is reported at once; the following message stops jumpTimer.
	 */
	private Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (state == AUTO_DOWN) {
				moveOffset = -viewHeight;
				if (moveOffset <= -viewHeight) {
					moveOffset = -viewHeight;
					state = DONE;
					currentPage = 1;
					if (pageListener != null)
						pageListener.onPageStateChanged(state, currentPage);
				}
			} else if (state == DONE) {
				jumpTimer.stopTimer();
			}
			requestLayout();
		}
	};

	public interface PageStateListener {
		public void onPageStateChanged(int state, int currentPage);
	}

	/**
	 * A value of 2 turns off dragging between pages in dispatchTouchEvent; any other value allows
	 * it.
	 */
	public int newsSign = 1;

	public FundPagingScrollView(Context context) {
		super(context);
		initTimers();
	}

	public void setOnPageListener(PageStateListener pageListener) {
		this.pageListener = pageListener;
	}

	public void moveToOne() {
		state = AUTO_DOWN;
		// The timer fires at once and then every 2 ms until the handler sees DONE.
		downTimer.startTimer(2);
	}

	public void moveToTwo() {
		state = AUTO_DOWN;
		upTimer.startTimer(2);
	}

	public void jumpToTwo() {
		state = AUTO_DOWN;
		jumpTimer.startTimer(2);
	}

	public FundPagingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTimers();
	}

	private void initTimers() {
		mainTimer = new HandlerTimer(scrollHandler);
		downTimer = new HandlerTimer(slideDownHandler);
		upTimer = new HandlerTimer(slideUpHandler);
		jumpTimer = new HandlerTimer(jumpHandler);
	}

	public FundPagingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimers();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels each Timer's background thread; startTimer builds a new Timer if the view is
		// used again.
		mainTimer.release();
		downTimer.release();
		upTimer.release();
		jumpTimer.release();
	}

	public void setNewsSign(int newsSign) {
		this.newsSign = newsSign;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		boolean result = false;
		// Here we handle touch event between first page and second
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else {
				velocityTracker.clear();
			}
			lastTouchY = event.getY();
			velocityTracker.addMovement(event);
			moveCount = 0;

			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP: {
			// The value -1 keeps the next move from dragging; that move only counts moveCount back
			// to 0.
			moveCount = -1;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			velocityTracker.addMovement(event);
			// Dragging needs page 0 showing, or page 1 with its ScrollView at the top, and
			// moveCount at 0; one move that fails this raises moveCount and leaves the rest of the
			// gesture to the children.
			if (currentPage == 0 && moveCount == 0 && newsSign != 2) {
				moveOffset += event.getY() - lastTouchY;
				if (moveOffset > 0) {
					moveOffset = 0;
					currentPage = 0;
				} else if (moveOffset < -viewHeight) {
					moveOffset = -viewHeight;
					currentPage = 1;
				}
				// After more than 8 px of drag, the children receive the event as ACTION_CANCEL,
				// so the ScrollView stops its own scrolling while the pages move.
				if (moveOffset < (0 - 8)) {
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else if (atTopEdge && currentPage == 1 && moveCount == 0 && newsSign != 2) {
				moveOffset += event.getY() - lastTouchY;
				if (moveOffset < -viewHeight) {
					moveOffset = -viewHeight;
					currentPage = 1;
				} else if (moveOffset > 0) {
					moveOffset = 0;
					currentPage = 0;
				}
				if (moveOffset > (8 - viewHeight)) {
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else {
				moveCount++;
			}

			lastTouchY = event.getY();
			requestLayout();
			break;
		}
		case MotionEvent.ACTION_UP: {
			lastTouchY = event.getY();
			velocityTracker.addMovement(event);
			// With units of 700 ms, velocityY is in pixels per 700 ms, and the ±500 bounds below
			// use the same units.
			velocityTracker.computeCurrentVelocity(700);
			float velocityY = velocityTracker.getYVelocity();
			// it doesn't need to move.
			if (moveOffset == 0 || moveOffset == -viewHeight) {
				break;
			}
			// fling to move
			if (velocityY > -500 && velocityY < 500) {
				// A slow release settles to the nearer page: with viewHeight 1000, a moveOffset of
				// -600 is at or past -500 and settles up to page 1, while -300 settles back to
				// page 0.
				if (moveOffset <= -viewHeight / 2) {
					state = AUTO_UP;
				} else if (moveOffset > -viewHeight / 2) {
					state = AUTO_DOWN;
				}
			} else if (velocityY < 0) {
				// A fast fling decides by direction alone: a negative velocity (finger moving up)
				// settles to page 1, a positive one to page 0.
				state = AUTO_UP;
			} else {
				state = AUTO_DOWN;
			}

			mainTimer.startTimer(2);
			try {
				velocityTracker.recycle();
				velocityTracker = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
		// Children always receive the event, possibly rewritten to ACTION_CANCEL, and this view
		// reports it as handled whatever they return.
		super.dispatchTouchEvent(event);
		result = true;
		return result;

	};

	public void setPageTwoHeight(int height) {

		this.pageTwoHeight = height + DeviceUtil.dpToPx(getContext(), 300);

	}

	private int pageTwoHeight;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (StatusBarUtil.needsUpdate(getContext())) {
			StatusBarUtil.update(getContext());
		}
		FundLogger.debug("ffff", "onLayout: mViewHeight:" + viewHeight + " mMoveLen: "
				+ moveOffset + " ");
		topView.layout(0, (int) moveOffset, viewWidth, topView.getMeasuredHeight()
				+ (int) moveOffset);
		// The bottom child starts one view height below the top page's offset and is bottomMargin
		// dp shorter than the view: at a moveOffset of -1000 it spans from 0 to 1000 minus that
		// margin in pixels.
		bottomView.layout(0, viewHeight + (int) moveOffset, viewWidth, viewHeight
				+ (int) moveOffset + viewHeight - DeviceUtil.dpToPx(getContext(), bottomMargin));
	}

	public void setBottomMargin(int margin) {
		bottomMargin = margin;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 首次测量时记录尺寸，取得上下两页并设置触摸监听
		if (!measured) {
			measured = true;
			viewHeight = getMeasuredHeight();
			viewWidth = getMeasuredWidth();

			// At least two children are expected, and both must be ScrollViews because the touch
			// listeners cast them; sizes and children are read only on the first measure, so later
			// resizes keep these values.
			topView = getChildAt(0);
			bottomView = getChildAt(1);
			bottomView.setOnTouchListener(bottomTouchListener);
			topView.setOnTouchListener(topTouchListener);
		}
	}

	class HandlerTimer {

		private TimerTaskSender task;
		private Timer timer;
		private Handler handler;

		public HandlerTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		public void startTimer(long ms) {
			if (task != null) {
				task.cancel();
				task = null;
			}
			task = new TimerTaskSender(handler);
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(task, 0, ms);
		}

		public void release() {
			stopTimer();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		public void stopTimer() {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}

		class TimerTaskSender extends TimerTask {
			private Handler handler;

			public TimerTaskSender(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// Runs on the Timer thread and only posts an empty message, so moveOffset and
				// layout change on the handler's thread.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private OnTouchListener bottomTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returns false so the ScrollView still scrolls; the listener only records whether
			// page 1 is scrolled to its top.
			ScrollView scrollView = (ScrollView) v;
			if (scrollView.getScrollY() == 0 && currentPage == 1) {
				atTopEdge = true;
			} else {
				atTopEdge = false;
			}

			return false;
		}
	};

	private OnTouchListener topTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			ScrollView scrollView = (ScrollView) v;
			if (scrollView.getScrollY() == scrollView.getChildAt(0).getMeasuredHeight()
					- scrollView.getMeasuredHeight() && currentPage == 0) {
				atBottomEdge = true;
			} else {
				atBottomEdge = false;
			}
			return false;
		}
	};

}
