/*
 * Lets the user drag a list row as a floating image and scrolls the list automatically near its
 * edges. dispatchTouchEvent records every touch. On down, it finds the touched row, sizes the
 * floating view and schedules longPressRunnable, which snapshots the row and shows the image in a
 * separate window. While that window is attached, move events reposition it, update movePosition
 * and post scrollRunnable. Up or cancel hides the window and calls onDragEnd. The adapter itself,
 * unwrapped from any HeaderViewListAdapter, must implement DragListener, because every callback
 * goes through the cast in getDragListener.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.base.R;

public class DragListView extends ListView {

  /**
   * All callbacks reach the adapter. canStartDrag decides whether the image appears,
   * onDragPositionChanged fires once auto-scrolling comes to rest, and onDragEnd fires when a drag
   * with a visible image ends.
   */
  public static interface DragListener {
    void onDragPositionChanged(int pos);

    void onDragEnd();

    boolean canStartDrag(int pos);
  }

  /**
   * Owns the overlay window for the row image; posX is always set to posXLimit, and posY is never
   * allowed above posYLimit.
   */
  private class DragFloatView {
    public int posXLimit;
    public int posYLimit;
    public int posX;
    public int posY;
    public int width; 
    public int height;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    public ImageView visibleView;
    public ImageView dragImage;

    public DragFloatView(Context context) {
      dragImage = new ImageView(context);
      dragImage.setBackgroundResource(R.color.translucent);
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      layoutParams = new WindowManager.LayoutParams();
      layoutParams.format = PixelFormat.TRANSLUCENT;
      layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
      // FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so the list keeps receiving the
      // move and up events that drive the drag.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
          | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      layoutParams.windowAnimations = 0;
    }

    /**
     * Only the vertical limit is clamped to zero; for example, a list top of 20 with 100-pixel
     * rows gives 20 - 50 = -30, which is stored as 0.
     */
    public void setOffset(int x, int y) {
      posXLimit = x;
      posYLimit = y;
      posYLimit = (posYLimit > 0 ? posYLimit : 0);
    }

    public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    /**
     * Centres the image on the finger: y 500 with height 100 gives posY 450, and that is raised to
     * posYLimit if the limit is larger.
     */
    public void updatePosition(float y) {
      posX = posXLimit;
      posY = (int) (y - height * 1f / 2);
      posY = (posY > posYLimit ? posY : posYLimit);
    }

    /**
     * Calling hide first keeps at most one overlay attached; if adding the window throws,
     * visibleView is reset to null, so dispatchTouchEvent treats the drag as not started.
     */
    public void show(Bitmap bitmap) {
      try {
        hide();

        layoutParams.x = posX;
        layoutParams.y = posY;
        layoutParams.alpha = 0.95f;
        layoutParams.width = width;
        layoutParams.height = height;
        visibleView = dragImage;
        setBitmap(bitmap);
        windowManager.addView(visibleView, layoutParams);
      } catch (Exception e) {
        visibleView = null;
      }
    }

    /**
     * Also cancels any pending longPressRunnable on the list's handler, so no second snapshot is
     * taken.
     */
    public void setBitmap(Bitmap bitmap) {
      visibleView.setImageBitmap(bitmap);
      handler.removeCallbacks(longPressRunnable);
    }

    public void hide() {
      if (visibleView != null) {
        windowManager.removeView(visibleView);
        visibleView = null;
      }
    }

    /**
     * Needs visibleView to be attached; dispatchTouchEvent checks that before calling it.
     */
    public void move(float y) {
      updatePosition(y);
      layoutParams.x = posX;
      layoutParams.y = posY;
      windowManager.updateViewLayout(visibleView, layoutParams);
    }

    /**
     * Returns true when nothing is shown or when the view's left or top is negative; otherwise it
     * tests the point against left and top plus the stored width and height.
     */
    public boolean containsPoint(int x, int y) {
      boolean ret = true;
      if (visibleView != null) {
        int left = visibleView.getLeft();
        int top = visibleView.getTop();
        if (left >= 0 && top >= 0) {
          if (x >= left && x <= left + width) {
            if (y < top || y > top + height) {
              ret = false;
            }
          } else {
            ret = false;
          }
        }
      }
      return ret;
    }

    /**
     * True once either axis has moved more than slop from the reference point.
     */
    public boolean isDragged(float currentX, float downX,float currentY, float downY, int slop) {
      boolean ret = false;
      if (Math.abs(currentX - downX) > slop || Math.abs(currentY - downY) > slop) {
        ret = true;
      }
      return ret;
    }
  }

  /**
   * Screen rectangle of the touched row; it is emptied on each down, so longPressRunnable starts
   * nothing unless the row was measured.
   */
  private Rect dragBounds;
  private DragFloatView floatView;
  private Handler handler;

  private int dragResourceId;
  private int dragDelay;

  private int downPosition;
  private int movePosition;
  private int downX;
  private int downY;
  private int itemHeight;
  private int scrollTopBound;
  private int scrollBottomBound;

  private float rawX;
  private float rawY;
  /**
   * These start at the down point but are overwritten on every move, so afterwards they hold the
   * previous event's coordinates.
   */
  private float downRawX;
  private float downRawY;

  private int longPressTimeout;
  private int touchSlop;
  private boolean hideDrag = false;
  private View dragChild = null;
  
  /**
   * Reposts itself every dragDelay ms while getScrollDistance is non-zero, and scrolls the target
   * row by that distance; once the distance reaches zero it stops and reports movePosition once.
   */
  private Runnable scrollRunnable = new Runnable() {
    @Override
    public void run() {
      if (movePosition != INVALID_POSITION) {
        int scrollDistance = getScrollDistance();
        if (scrollDistance != 0) {
          handler.postDelayed(scrollRunnable, dragDelay);
        } else {
          handler.removeCallbacks(scrollRunnable);
          getDragListener().onDragPositionChanged(movePosition);
        }

        if (scrollDistance != 0) {
          View moveChild = getChildAt(movePosition - getFirstVisiblePosition());
          if (moveChild != null) {
            // Places movePosition at its current top plus the distance, so a negative distance
            // moves the row up and scrolls the list forward.
            int i = scrollDistance + moveChild.getTop();
            smoothScrollToPositionFromTop(movePosition, i);
          }
        }
      }
    }
  };

  /**
   * Runs after the long-press delay, or at once for a touch on the drag handle; it only starts a
   * drag if the latest touch is still inside the row's screen bounds.
   */
  private Runnable longPressRunnable = new Runnable() {
    @Override
    public void run() {
      if(dragChild != null && dragBounds.contains((int) rawX, (int) rawY)){
        dragChild.setDrawingCacheEnabled(true);
        // The drawing cache is read into a bitmap before the cache is destroyed, and the overlay
        // is shown only if the listener allows a drag from downPosition.
        Bitmap bitmap = Bitmap.createBitmap(dragChild.getDrawingCache());
        dragChild.destroyDrawingCache();
        if (bitmap != null && getDragListener().canStartDrag(downPosition)) {
          floatView.show(bitmap);
          handler.removeCallbacks(longPressRunnable);
        }
      }
    }
  };

  public DragListView(Context context) {
    this(context, null);
  }

  public DragListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DragListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
    setFocusable(false);
    setFocusableInTouchMode(false);
  }

  private void initialize(Context context) {
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    longPressTimeout = ViewConfiguration.getLongPressTimeout();

    // Interval between auto-scroll steps; a 400 ms long-press timeout gives 50 ms.
    dragDelay = longPressTimeout / 8;

    dragBounds = new Rect();
    floatView = new DragFloatView(context);

    handler = new Handler(Looper.getMainLooper());
  }

  public void setHideDrag(boolean hideDrag) {
    this.hideDrag = hideDrag;
  }
  
  public void setTouchDragResourceId(int resId) {
    if(resId > 0){
      dragResourceId = resId;
    }
  }

  /**
   * The scroll bounds are computed once, 1.5 rows inside the list's screen top and bottom, and
   * reused while both are non-zero. Example: a list at screen y 100, 1000 high, with 80-pixel rows
   * gives bound 120, top 220 and bottom 980. An image at posY 1000 moving down with rows below
   * yields -(80 + 1000 - 980) = -100.
   */
  private int getScrollDistance() {
    int distance = 0;
    int firstPos = getFirstVisiblePosition();
    int lastPos = getLastVisiblePosition();
    if (scrollTopBound == 0 || scrollBottomBound == 0) {
      int bound = (int) ( itemHeight * 1.5F);
      int[] location = new int[2];
      getLocationOnScreen(location);
      int y = location[1];
      int h = getHeight();
      scrollTopBound = y + bound;
      scrollBottomBound = y + h - bound;
    }
    // Scrolls down only if rows remain below and the finger is not moving up, and scrolls up only
    // if rows lie above; otherwise it returns 0.
    if (lastPos + 1 < getCount() && floatView.posY > scrollBottomBound && rawY >= downRawY) {
      distance = -(itemHeight + floatView.posY - scrollBottomBound);
    } else if (firstPos > 0 && floatView.posY < scrollTopBound && rawY <= downRawY) {
      distance = itemHeight + scrollTopBound - floatView.posY;
    }
    return distance;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean ret = false;
    // With hideDrag set, every event goes straight to ListView and no drag state changes.
    if (hideDrag) {
      ret = super.dispatchTouchEvent(ev);
    } else {
      // downX and downY are list-local coordinates refreshed on every event, so pointToPosition
      // also tracks the finger during moves.
      downX = (int) ev.getX();
      downY = (int) ev.getY();
      rawX = ev.getRawX();
      rawY = ev.getRawY();

      boolean callSuper = true;
      switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downRawX = rawX;
        downRawY = rawY;
        dragBounds.set(0, 0, 0, 0);

        // movePosition starts at the touched row, so scrollRunnable has a valid target before the
        // first move.
        movePosition = downPosition = pointToPosition(downX, downY);

        if (downPosition == INVALID_POSITION) {
          break;
        }
        dragChild = null;
        if (downPosition - getFirstVisiblePosition() <= -1) {
          break;
        }
        
        View moveView = getChildAt(downPosition - getFirstVisiblePosition());
        if (moveView == null) {
          break;
        }

        int width = moveView.getWidth();
        itemHeight = moveView.getHeight();
        // Rows with zero size, or with a negative screen location, get no drag bounds and no
        // long-press.
        if (width > 0 && itemHeight > 0) {
          int location[] = new int[2];
          moveView.getLocationOnScreen(location);
          if (location[0] >= 0 && location[1] >= 0) {
            dragBounds.set(location[0], location[1], location[0] + width, location[1] + itemHeight);
            // Aligns the image with the list's left edge and lets it rise at most half a row above
            // the list's top.
            floatView.setOffset(getLeft(), getTop() - itemHeight / 2);
            floatView.setSize(width, itemHeight);
            floatView.updatePosition(rawY);
            // If the handle view is missing, the exception is swallowed and the row falls back to
            // the delayed long-press below.
            if(dragResourceId > 0){
              try {
                View dragView = moveView.findViewById(dragResourceId);
                dragView.getLocationOnScreen(location);
                // touching the drag handle starts the drag without waiting for a long press
                if (location[0] <= downX && downX <= location[0] + dragView.getWidth()) {
                  dragChild = moveView;
                  handler.post(longPressRunnable);
                  break;
                } 
              } catch (Exception e){
              }
            }
            // Touches away from the handle, or with no handle id set, start a drag only after
            // longPressTimeout.
            dragChild = moveView;
            handler.postDelayed(longPressRunnable, longPressTimeout);
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        floatView.updatePosition(rawY);
        boolean isDrag = floatView.isDragged(rawX,  downRawX, rawY, downRawY, touchSlop);
        downRawX = rawX;
        downRawY = rawY;

        // Movement beyond slop since the previous event, or a touch outside the image, cancels a
        // pending long-press.
        if (isDrag || !floatView.containsPoint(downX, downY)) {
          handler.removeCallbacks(longPressRunnable);
        }

        // While dragging, the event is consumed and kept from ListView, so the list neither
        // scrolls nor clicks; removing before posting keeps at most one scrollRunnable queued.
        if (floatView.visibleView != null) {
          floatView.move(rawY);
          movePosition = pointToPosition(downX, downY);
          handler.removeCallbacks(scrollRunnable);
          handler.post(scrollRunnable);
          ret = true;
          callSuper = false;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Both runnables are cancelled on every up or cancel; without an image the event reaches
        // ListView as a normal tap.
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(scrollRunnable);
        if (floatView.visibleView != null) {
          stopDrag();
          ret = true;
          callSuper = false;
        }
        break;
      default:
      }
      if (callSuper) {
        ret = super.dispatchTouchEvent(ev);
      }
    }
    return ret;
  }

  private void stopDrag() {
    floatView.hide();
    getDragListener().onDragEnd();
  }

  /**
   * Throws ClassCastException if the adapter does not implement DragListener, and returns null if
   * there is no adapter.
   */
  public DragListener getDragListener() {
    ListAdapter adapter = getAdapter();
    if (adapter instanceof HeaderViewListAdapter) {
      return (DragListener) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    } else {
      return (DragListener) adapter;
    }
  }
}
