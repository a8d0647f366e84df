/*
 * Draws a dashed outline over each view in an UploadViewEntity, blue for configured views and red
 * for the rest, plus a text label centred near the top of the screen. The label doubles as a
 * toggle. drawLabel stores its bounds on every draw, and dispatchTouchEvent flips the enabled flag
 * when a touch lands inside them, then notifies the ToggleListener and redraws. Frame coordinates
 * in the entity are treated as dp and converted to pixels when drawn.
 */
package com.elveza.android.lib.tracking.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;
import com.elveza.android.lib.tracking.utils.DeviceInfo;

/**
 * desc : 控件展示视图
 */

public class TrackOverlayView extends View {


    //控件数据实体类
    private UploadViewEntity viewEntity;

    //标签文字的点击区域
    private int hitLeft;
    /**
     * The label bounds in pixels, rewritten on each draw. Before the first draw all four are zero,
     * so the strict comparisons in dispatchTouchEvent cannot match any touch.
     */
    private int hitRight;
    private int hitTop;
    private int hitBottom;

    /**
     * When true, outlines and the first label are drawn; when false, only the other label. It
     * changes through a label touch or setIsShowFloat.
     */
    private boolean enabled = true;


    public TrackOverlayView(Context context) {
        super(context);
    }

    /**
     * 设置数据
     * @param viewEntity
     */
    public void setViewEntity(UploadViewEntity viewEntity){
        this.viewEntity = viewEntity;

        // Requests a redraw so the new outlines appear. The entity is read during onDraw, not when
        // it is set.
        invalidate();
    }

    /**
     * 遍历viewEntity，对界面中所有的控件添加展示外框。
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (enabled){

            if (viewEntity != null && viewEntity.viewTreeList != null){

                for (int i=0;i<viewEntity.viewTreeList.size();i++){
                    //根据控件的位置，画出显示外框
                    drawViewFrame(viewEntity.viewTreeList.get(i),canvas);
                }

            }

            // The label is drawn after the outlines, so it sits on top of any frame overlapping
            // it.
            drawLabel("自配埋点", canvas);
        }else {
            drawLabel("开启埋点", canvas);
        }

        super.onDraw(canvas);
    }


    /**
     * 这里主要通过控件的坐标，画出display外框。
     * @param view
     * @param canvas
     */
    public void drawViewFrame(TrackViewEntity view, Canvas canvas){
        if (canvas != null) {
            Paint inPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            //已配置的控件外框为蓝色，其余为红色
            if (view._isConfiguration){
                inPaint.setColor(Color.BLUE);
            }else {
                inPaint.setColor(Color.RED);
            }

            //添加外框线条
            inPaint.setStrokeWidth(2);
            inPaint.setStyle(Paint.Style.STROKE);

            //让线条变为虚线
            PathEffect mEffect = new DashPathEffect(new float[]{DeviceInfo.dpToPx(2), DeviceInfo.dpToPx(2)}, 1);
            inPaint.setPathEffect(mEffect);

            //画出外框
            if (view.frame.width > 1 && view.frame.height > 1) {

                // Each side is inset by 1 dp. For example, a frame at left 10, top 20, width 100
                // and height 50 is drawn from (11, 21) to (109, 69) in dp before conversion.
                // Frames with a width or height of 1 or less are skipped.
                canvas.drawRect(DeviceInfo.dpToPx(view.frame.left+1), DeviceInfo.dpToPx(view.frame.top+1), DeviceInfo.dpToPx(view.frame.left + view.frame.width-1), DeviceInfo.dpToPx(view.frame.top + view.frame.height-1), inPaint);
            }
        }
    }

    /**
     * 在屏幕顶部居中绘制标签文字，并记录其点击区域
     * @param label
     * @param canvas
     */
    public void drawLabel(String label,Canvas canvas) {
        if (canvas != null) {

            Paint p1 = new Paint();
            p1.setStrokeWidth(DeviceInfo.dpToPx(1));
            p1.setTextSize(DeviceInfo.dpToPx(20));
            p1.setColor(Color.RED);
            p1.setTextAlign(Paint.Align.LEFT);
            Rect rect = new Rect();
            p1.getTextBounds(label, 0, label.length(), rect);

            // The label is centred on DeviceInfo's screen width. For example, on a 1080 px screen
            // with text 200 px wide it spans 440 to 640.
            hitLeft = DeviceInfo.getScreenWidth()/2 - rect.width()/2;
            hitRight = DeviceInfo.getScreenWidth()/2 + rect.width()/2;

            // The top of the hit area is 40 dp and the bottom is 40 dp plus the text height. The
            // text baseline is drawn at that bottom edge.
            hitTop = DeviceInfo.dpToPx(40);
            hitBottom = DeviceInfo.dpToPx(40) + rect.height();
            canvas.drawText(label, DeviceInfo.getScreenWidth()/2 - rect.width()/2, DeviceInfo.dpToPx(40) + rect.height(), p1);

        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //添加手动埋点的开关功能
        if (ev.getX()>hitLeft && ev.getX()<hitRight && ev.getY()>hitTop && ev.getY()<hitBottom ) {
            if (listener != null) {
                enabled = !enabled;
                // The listener receives the state after the flip.
                listener.onToggle(enabled);
                invalidate();
            }
        }

        return super.dispatchTouchEvent(ev);
    }



    public interface ToggleListener {
        /**
         * 切换按钮界面展示以及点击事件触发
         * @param enabled
         */
        public void onToggle(boolean enabled);
    }

    /**
     * Package-private and assigned through set(). While it is null, touches on the label change
     * nothing.
     */
    ToggleListener listener;

    /**
     * 添加手动埋点的开关功能
     * @param listener
     */
    public void set(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否显示浮点按钮
     * @param isShowFloat
     */
    public void setIsShowFloat(boolean isShowFloat){
        // This does not call invalidate, so the change becomes visible only on the next redraw.
        enabled = isShowFloat;
    }

}
