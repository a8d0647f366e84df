/*
 * Extends ScrollView so that a scroll ending within topRange or bottomRange of an edge snaps to
 * that edge, reaching either edge is reported, and horizontal drags are left to children.
 * Over-scroll is turned off through reflection on SDK 9 and up. After each layout, a
 * ContentChecker may set scrollLocked, which pins the position in computeScroll until a touch or
 * scrollBy clears it. scrollCount and idleCount count scroll changes and computeScroll passes, and
 * onDraw resets both once idle passes outnumber scroll changes.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.elveza.android.util.LogFactory;

import java.lang.reflect.Method;

public class FeelEndScrollView extends ScrollView {
  private LogFactory.Logger logger = LogFactory.getLogger("FeelEndScrollView");

  public static interface OnReachEndListener {
    void onReachEnd(int types);
  }

  public static interface ContentChecker {
    boolean isContentFilled();
  }

  public static interface OnScrolledListener {
    void onScrolled(int y);
  }

  private ContentChecker changeListener;
  private OnReachEndListener reachEndListener;
  private boolean scrollLocked;
  private boolean atEdge;
  private int topRange = 0;
  private int bottomRange = 0;
  private OnScrolledListener scrolledListener;

  private int scrollCount = 0;
  private int idleCount = 0;
  private boolean touching = false;
  private float downX;
  private float downY;
  private int touchSlop;

  public FeelEndScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setFocusable(false);
    setSmoothScrollingEnabled(false);
    if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
      try {
        Method m = FeelEndScrollView.class.getMethod("setOverScrollMode", int.class);
        m.invoke(this, 2); // OVER_SCROLL_NEVER = 2
      } catch (Exception e) {
        logger.error(e, e);
        e.printStackTrace();
      }
    }
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setOnReachEndListener(OnReachEndListener listener) {
    reachEndListener = listener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean b = false;
    int action = ev.getAction();
    float x = ev.getX();
    float y = ev.getY();
    // Just after an edge is reached (SDK above 7), the next event goes to super only to keep its
    // state, and the method returns false without intercepting; atEdge is cleared.
    if (atEdge && Integer.parseInt(Build.VERSION.SDK) > 7) {
      atEdge = false;
      super.onInterceptTouchEvent(ev);
    } else {
      switch (action) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        break;
      case MotionEvent.ACTION_MOVE:
        int absX = (int) Math.abs(x - downX);
        int absY = (int) Math.abs(y - downY);
        // A move wider than tall and beyond touch slop is never intercepted, so the child keeps a
        // horizontal drag; for example, dx 30 and dy 10 with slop 16.
        if (absX > absY && absX > touchSlop) {
          return b;
        }
        break;
      }
      b = super.onInterceptTouchEvent(ev);
    }
    return b;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    float x = ev.getX();
    float y = ev.getY();
    boolean b = super.onTouchEvent(ev);
    switch (action) {
    // Down and move both refresh downX and downY, so the interception test measures from the last
    // event handled here; both also release scrollLocked.
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      scrollLocked = false;
      downX = x;
      downY = y;
      touching = true;
      break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      touching = false;
      break;
    }
    return b;
  }

  @Override
  public void fling(int velocityY) {
    super.fling(velocityY);
  }

  public void setTopRange(int range) {
    topRange = range;
  }

  public void setBottomRange(int range) {
    bottomRange = range;
  }
  
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    scrollCount++;
    super.onScrollChanged(l, t, oldl, oldt);
    if (t != oldt) {
      // h is the largest scroll offset and needs a child. Example: with topRange 50, scrolling
      // from 120 to 40 snaps to 0; with h 1000 and bottomRange 50, going from 900 to 960 snaps to
      // 1000.
      int h = getChildAt(0).getHeight() - getHeight();
      if (t > 0 && t <= topRange && oldt > topRange) {
        smoothScrollTo(0, 0);
      } else if (t >= h - bottomRange && t < h && oldt < h - bottomRange) {
        smoothScrollTo(0, h);
      }

      // 0: reached the top, 1: reached the bottom
      if (t == 0) {
        atEdge = true;
        if (reachEndListener != null) {
          reachEndListener.onReachEnd(0);
        }
        // The scrolled listener is told the position only at the two edges, never in between.
        if (scrolledListener != null) {
          scrolledListener.onScrolled(getScrollY());
        }
      } else if (t == h) {
        atEdge = true;
        if (reachEndListener != null) {
          reachEndListener.onReachEnd(1);
        }
        if (scrolledListener != null) {
          scrolledListener.onScrolled(getScrollY());
        }
      } else {
        atEdge = false;
      }
    }
  }

  @Override
  public void scrollBy(int x, int y) {
    scrollLocked = false;
    super.scrollBy(x, y);
  }

  @Override
  public void computeScroll() {
    // While locked, a running scroll is halted by re-applying the current offset instead of
    // advancing; exceptions from super are ignored.
    if (scrollLocked) {
      scrollTo(getScrollX(), getScrollY());
    } else {

      try {
        super.computeScroll();
      } catch (Exception e) {
      }
      if (scrollCount > 0) {
        idleCount++;
      }
    }
  }

  public void setOnChangeListener(ContentChecker listener) {
    changeListener = listener;
  }

  public void setOnScrolledListener(OnScrolledListener listener) {
    scrolledListener = listener;
  }

  public boolean isAtTop() {
    return getScrollY() <= 0;
  }

  public boolean isAtBottom() {
    // An empty view counts as being at the bottom.
    return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getHeight();
  }

  public void resetPosition() {
    scrollTo(0, 0);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (idleCount > scrollCount && scrollCount > 0) {
      idleCount = 0;
      scrollCount = 0;
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (changeListener != null) {
      // OR-ing keeps the lock across later layouts until a touch or scrollBy clears it.
      scrollLocked |= changeListener.isContentFilled();
    }
  }
}
