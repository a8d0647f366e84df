/*
 * A two-state switch view that draws one of two bitmaps and flips its state on a tap or on a drag
 * across its horizontal midpoint. The off bitmap is chosen from the skin theme once, at
 * construction, and the view sizes itself to the on bitmap. A toggle caused by touch notifies the
 * SwitchDelegate and redraws, while setSwitchState and setStateAndRedraw change the state without
 * notifying it.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.base.R;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class UISwitch extends View {

    protected Bitmap onBitmap;// 打开图片

    protected Bitmap offBitmap;// 关闭图片

    private SwitchDelegate switchDelegate;// 滑动回调接口

    private float downX;// 按下位置的坐标

    private boolean moved;// 是否移动过

    /**
     * Field initializers run after the View constructor, so getContext is already available here.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();// 用来判断滑动与否

    private Matrix matrix = new Matrix();// 矩阵对象

    private Paint paint = new Paint();// 画笔

    /**
     * When true, toggle leaves switchOn unchanged but still calls the delegate and redraws.
     */
    private boolean notSwitch;// 能否点击开关

    private boolean switchOn = false;// 开关状态

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public UISwitch(Context context) {
        this(context, null);
    }

    /**
     * 初始化资源文件
     */
    protected void initBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_button_on);
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_button_off_whitetheme);
        } else {
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_button_off);
        }
    }

    /**
     * 测量控件的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childViewWidth = 0;
        int childViewHeight = 0;
        if (onBitmap != null) {
            childViewWidth = onBitmap.getWidth();
            childViewHeight = onBitmap.getHeight();
        }
        // The measure specs are ignored; if the on bitmap failed to decode, the view measures 0x0.
        setMeasuredDimension(childViewWidth, childViewHeight);
    }

    /**
     * 绘制控件，根据开关状态画不同的bitmap
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (switchOn) {
            if (onBitmap != null) {
                // The matrix is never changed here, so it stays the identity and the bitmap is
                // drawn unscaled at the view's origin.
                canvas.drawBitmap(onBitmap, matrix, paint);
            }
        } else {
            if (offBitmap != null) {
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        }
    }

    /**
     * 处理触屏动作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float lastX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                if (Math.abs(lastX - downX) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // 设置为未移动
                moved = false;
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                lastX = event.getX();
                float half = (getWidth()) * 0.5f;
                // A tap is a gesture with no move past touchSlop. Otherwise the drag must cross
                // the midpoint toward the other state. For example, with width 100 an on switch
                // pressed at 80 and released at 30 turns off, while release at 60 leaves it on.
                if (!moved && Math.abs(lastX - downX) < touchSlop) {
                    toggle();
                } else if ((switchOn && (downX > half) && (lastX < half))
                        || (!switchOn && (downX < half) && (lastX > half))) {
                    toggle();
                }
                break;
        }
        // Always consumes the event, so this view keeps getting the MOVE and UP of each gesture it
        // saw begin.
        return true;
    }

    public void setNotSwitch(boolean notSwitch) {
        this.notSwitch = notSwitch;
    }

    private void toggle() {
        if (!notSwitch) {// 如果没有禁止切换才进行状态切换
            this.switchOn = !this.switchOn;
        }
        if (switchDelegate != null) {
            // The delegate gets the current state, which is unchanged when notSwitch blocked the
            // toggle.
            switchDelegate.onUISwitchDelegate(this.switchOn);
        }
        // postInvalidate may be called from any thread and schedules the redraw on the UI thread.
        postInvalidate();
    }

    /**
     * 设置UISwitch的开关状态（不立即刷新界面）
     *
     * @param on 是否处于on的状态
     */
    public void setSwitchState(boolean on) {
        // Neither redraws nor calls the delegate; the new state shows at the next draw.
        this.switchOn = on;
    }

    /**
     * 获得当前开关状态
     *
     * @return 当前开关所处的状态，on—true off—false
     */
    public boolean getSwitchState() {
        return this.switchOn;
    }

    /**
     * 设置UISwitch的开关状态并刷新界面
     *
     * @param on 是否处于on的状态
     */
    public void setStateAndRedraw(boolean on) {
        this.switchOn = on;
        invalidate(); // 调用UI线程刷新
    }

    /**
     * 设置滑动回调
     *
     * @param delegate 回调接口
     */
    public void setOnUISwitchDelegate(SwitchDelegate delegate) {
        this.switchDelegate = delegate;
    }

    public interface SwitchDelegate {
        public void onUISwitchDelegate(boolean isOn);
    }

}
