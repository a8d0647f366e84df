/*
 * A FrameLayout that paints a close icon over its children and turns a tap on that icon into a
 * CloseListener callback. The icon starts hidden; setCloseVisible shows it, and setClosePosition
 * picks one of the ClosePosition gravities. The hit square and the drawing square are computed
 * lazily inside draw, whenever a size or position change has marked them stale. Touch handling
 * claims a gesture only when it starts inside the close square, so children keep every other
 * touch. The listener fires when the finger lifts within the square or within touch slop of it.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elveza.android.base.R;
import com.elveza.android.util.DisplayUtil2;

/**
 * 可关闭布局父容器
 */
public class ClosableLayout extends FrameLayout {

    private int touchSlop;

    /**
     * The region is the hit square; the icon is drawn in a square of closeButtonSize placed inside
     * the region after padding.
     */
    private int closeRegionSize = DEFAULT_CLOSE_SIZE;       //关闭按钮点击的区域大小，单位：px
    private int closeButtonSize = DEFAULT_CLOSE_SIZE;       //关闭按钮的尺寸，单位：px
    private int closeButtonPadding = DEFAULT_CLOSE_PADDING; //关闭按钮在关闭区域的内边距，单位：px
    private int closeRes = DEFAULT_CLOSE_RES;               //关闭按钮图标

    private static final int DEFAULT_CLOSE_SIZE = DisplayUtil2.dipToPx(20);
    private static final int DEFAULT_CLOSE_PADDING = DisplayUtil2.dipToPx(2);
    private static final int DEFAULT_CLOSE_RES = R.drawable.closable_layout_closed;

    /**
     * 关闭按钮的位置
     */
    public enum ClosePosition {
        TOP_LEFT(Gravity.TOP | Gravity.LEFT), TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
        CENTER(Gravity.CENTER),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT), BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

        private final int mGravity;

        ClosePosition(int gravity) {
            mGravity = gravity;
        }

        int getGravity() {
            return mGravity;
        }
    }

    //默认关闭按钮位置在右上角
    @NonNull
    private ClosePosition closePosition;
    public interface CloseListener {
        void onClose();
    }

    @Nullable
    private CloseListener closeListener;
    @NonNull
    private Drawable closeDrawable;

    public ClosableLayout(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public ClosableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClosableLayout);
        closeButtonSize = a.getDimensionPixelSize(R.styleable.ClosableLayout_closeButtonSize, DEFAULT_CLOSE_SIZE);
        // Without the attribute, the click region defaults to the button size read just above, not
        // to DEFAULT_CLOSE_SIZE.
        closeRegionSize = a.getDimensionPixelSize(R.styleable.ClosableLayout_closeClickRegion, closeButtonSize);
        closeButtonPadding = a.getDimensionPixelSize(R.styleable.ClosableLayout_closeButtonPadding, DEFAULT_CLOSE_PADDING);
        closeRes = a.getResourceId(R.styleable.ClosableLayout_closeRes, DEFAULT_CLOSE_RES);
        a.recycle();
        // Runs after the attributes are read, because it loads the icon from closeRes.
        initialize(context);
    }

    private void initialize(Context context) {
        closePosition = ClosePosition.TOP_RIGHT;

        //初始化关闭图标
        closeDrawable = context.getResources().getDrawable(closeRes);

        setCloseVisible(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // ViewGroups skip their own draw by default; clearing that lets the draw override, which
        // paints the icon, run even with no background.
        setWillNotDraw(false);
    }

    public void setOnCloseListener(@Nullable CloseListener l) {
        closeListener = l;
    }

    public void setClosePosition(@NonNull ClosePosition pos) {
        closePosition = pos;
        // Marking the bounds stale makes the next draw recompute them for the new position.
        boundsChanged = true;
        invalidate();
    }

    public void setCloseVisible(boolean visible) {
        // Drawable.setVisible returns true only when the visibility actually changes, so repeated
        // calls with the same value do not redraw.
        if (closeDrawable.setVisible(visible, false)) {
            invalidate(closeBounds);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }

    //标记：关闭区域需要重新计算
    private boolean boundsChanged;

    //关闭按钮尺寸的相关矩形
    private final Rect layoutBounds = new Rect();
    private final Rect closeBounds = new Rect();
    private final Rect drawBounds = new Rect();
    private final Rect insetBounds = new Rect();

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        // Example: region 40 px, padding 4 px, button 24 px, TOP_RIGHT, on a 300x100 view:
        // closeBounds is (260,0,300,40), insetBounds (264,4,296,36) and the icon (272,4,296,28).
        if (boundsChanged) {
            boundsChanged = false;

            // 重新计算尺寸
            layoutBounds.set(0, 0, getWidth(), getHeight());
            computeCloseBounds(closePosition, layoutBounds, closeBounds);

            insetBounds.set(closeBounds);
            insetBounds.inset(closeButtonPadding, closeButtonPadding);

            computeDrawBounds(closePosition, insetBounds, drawBounds);

            closeDrawable.setBounds(drawBounds);
        }

        if (closeDrawable.isVisible()) {
            closeDrawable.draw(canvas);
        }
    }

    private void computeCloseBounds(ClosePosition pos, Rect bounds, Rect outBounds) {
        applyGravity(pos, closeRegionSize, bounds, outBounds);
    }

    private void computeDrawBounds(ClosePosition pos, Rect bounds, Rect outBounds) {
        applyGravity(pos, closeButtonSize, bounds, outBounds);
    }

    private void applyGravity(ClosePosition pos, int size, Rect bounds, Rect outBounds) {
        Gravity.apply(pos.getGravity(), size, size, bounds, outBounds);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // Intercepting only a DOWN inside the exact square, with no slop, takes the whole gesture
        // away from the children; any other start leaves it with them.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return false;
        return hitCloseArea((int) ev.getX(), (int) ev.getY(), 0);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Slop widens the square during the gesture, so a finger that drifts slightly off the icon
        // still counts.
        if (!hitCloseArea((int) ev.getX(), (int) ev.getY(), touchSlop)) {
            //未击中关闭按钮处理
            super.onTouchEvent(ev);
            // A touch outside the area gets FrameLayout's default handling and is then reported as
            // not consumed.
            return false;
        }

        switch (ev.getAction()) {
            // Only a lift inside the area closes; a CANCEL (a parent took the gesture) does not.
            case MotionEvent.ACTION_UP:
                //手抬起时,拦截触摸消息
                dispatchClose();
                break;
            default:
                //其他消息拦截不做处理
                break;
        }

        return true;
    }

    /**
     * Right and bottom edges are exclusive, and a hidden icon never registers a hit.
     */
    private boolean hitCloseArea(int x, int y, int slop) {
        return isCloseVisible() &&
                x >= closeBounds.left - slop && y >= closeBounds.top - slop
                && x < closeBounds.right + slop && y < closeBounds.bottom + slop;
    }

    /**
     * This method is private, so the subclass method with the same name does not override it; here
     * only the listener is called.
     */
    private void dispatchClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    void setCloseBounds(Rect closeBounds) {
        // Copies the rectangle's values; the next draw with bounds marked stale overwrites them.
        this.closeBounds.set(closeBounds);
    }

    Rect getCloseBounds(){
        // Returns the live rectangle, so changing it moves the hit area directly.
        return closeBounds;
    }

    void setCloseBoundChanged(boolean changed){
        boundsChanged = changed;
    }

    public boolean isCloseVisible() {
        return closeDrawable.isVisible();
    }

    public void setCloseDrawable(@NonNull Drawable closeDrawable) {
        // The new drawable receives bounds only when draw next recomputes them, and isCloseVisible
        // now reads this drawable's visibility.
        this.closeDrawable = closeDrawable;
    }

    public void setCloseRegionSize(int closeRegionSize) {
        // Like the other size setters, this takes effect only at the next recomputation, after a
        // size or position change.
        this.closeRegionSize = closeRegionSize;
    }

    public void setCloseButtonSize(int closeButtonSize) {
        this.closeButtonSize = closeButtonSize;
    }

    public void setCloseButtonPadding(int closeButtonPadding) {
        this.closeButtonPadding = closeButtonPadding;
    }
}
