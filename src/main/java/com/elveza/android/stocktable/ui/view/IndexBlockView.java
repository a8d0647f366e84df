/*
 * Draws up to three side-by-side tiles, each described by a DataMap whose DataKey entries give the
 * draw type, texts, colours, sizes, an arrow drawable and an optional dashed outline colour.
 * setData stores the maps and requests a redraw; onDraw then lays out and paints the tile
 * backgrounds, then each tile's content, then an optional selection bar under one tile. The
 * drawing helpers share one Paint and one text rectangle, so each helper resets the paint first,
 * and the arrow depends on the rectangle and text size left by the middle-line helper. Touch
 * handling records which tile was pressed and clears it when the finger leaves the view or the
 * gesture is cancelled.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

/**
 * 用Canvas绘制的指数块
 */
public class IndexBlockView extends View {

    private boolean notCanOnClick; // 是否被可点击
    // 绘制块的类型，有单行或者多行之分
    public enum DrawType {
        /**
         * One centred text filling the whole tile.
         */
        ONE_LINE,
        /**
         * Three stacked rows of equal height; the bottom row is split into a left and a right
         * half.
         */
        THREE_LINE,
    }

    // 1.条件属性
    public static final DataKey<DrawType> DRAW_TYPE = DataKey.create("drawType");
    // 3.属性集合
    // 顶部-第一行文字
    public static final DataKey<String> FIRST_LINE_TEXT = DataKey.create("firstLineText");
    /**
     * The colour keys hold ready colour ints that go straight to setColor, and the size keys hold
     * pixel sizes that go straight to setTextSize.
     */
    public static final DataKey<Integer> FIRST_LINE_TEXT_COLOR = DataKey.create("firstLineTextColor");
    public static final DataKey<Integer> FIRST_LINE_TEXT_SIZE = DataKey.create("firstLineTextSize");
    // 中间-第二行文字
    public static final DataKey<String> SECOND_LINE_TEXT = DataKey.create("secondLineText");
    public static final DataKey<Integer> SECOND_LINE_TEXT_COLOR = DataKey.create("secondLineTextColor");
    public static final DataKey<Integer> SECOND_LINE_TEXT_SIZE = DataKey.create("secondLineTextSize");
    // 底部-第三行文字
    public static final DataKey<String> THIRD_LINE_LEFT_TEXT = DataKey.create("thirdLineLeftText");
    public static final DataKey<Integer> THIRD_LINE_LEFT_TEXT_COLOR = DataKey.create("thirdLineLeftTextColor");
    public static final DataKey<Integer> THIRD_LINE_LEFT_TEXT_SIZE = DataKey.create("thirdLineLeftTextSize");
    public static final DataKey<String> THIRD_LINE_RIGHT_TEXT = DataKey.create("thirdLineRightText");
    public static final DataKey<Integer> THIRD_LINE_RIGHT_TEXT_COLOR = DataKey.create("thirdLineRightTextColor");
    public static final DataKey<Integer> THIRD_LINE_RIGHT_TEXT_SIZE = DataKey.create("thirdLineRightTextSize");
    // 单行块属性
    public static final DataKey<String> ONE_LINE_TEXT = DataKey.create("oneLineText");
    /**
     * Unlike the other colour keys, this holds a colour resource id, which drawOneLine resolves
     * through ColorUtil.getColor.
     */
    public static final DataKey<Integer> ONE_LINE_TEXT_COLOR_ID = DataKey.create("oneLineTextColorId");
    public static final DataKey<Integer> ONE_LINE_TEXT_SIZE = DataKey.create("oneLineTextSize");
    // 箭头属性
    public static final DataKey<Integer> ARROW_DRAWABLE_ID = DataKey.create("arrowDrawableId");
    // 虚线颜色
    public static final DataKey<Integer> DASHED_COLOR = DataKey.create("dashedColor");
    // 是否画选中线
    private boolean drawSelected;
    // 选中第几块DataMap
    private int drawSelectedNo;
    private Paint paint; // 画笔
    /**
     * Always equals dataMaps.length, or 0 when the array is null; tiles are laid out at getWidth()
     * / dataCount.
     */
    private int dataCount; // 传进来的DataMap的个数
    private int padding; // 块的边距
    /**
     * Width and font height of the last middle-row text; drawMiddleText writes them and drawArrow
     * reads them for the same tile.
     */
    private int textWidth; // 文字宽、高
    private int textHeight;
    private boolean arrowShow = false; // 是否显示箭头属性

    // 当前绘制文字的区域
    private Rect textRect;
    // 块宽高
    private Rect blockRect1;
    /**
     * Recomputed by drawBlocks on every draw. Before the first draw they are empty, so indexAt
     * finds no tile.
     */
    private Rect blockRect2;
    private Rect blockRect3;

    // 当前被按下的块(-1表示未被按下)
    private int whichBlockPressed = -1;

    private DataMap[] dataMaps; // 存放多个DataMap数据

    public IndexBlockView(Context context) {
        super(context);
        init(context);
    }

    public IndexBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        blockRect1 = new Rect();
        blockRect2 = new Rect();
        blockRect3 = new Rect();
        textRect = new Rect();
        // Padding comes from a 2dp dimension resource and insets the tiles as laid out in
        // drawBlocks.
        padding = context.getResources().getDimensionPixelSize(R.dimen.Dimen2dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even backgrounds, until setData supplies at least one map.
        if (dataMaps == null || dataCount <= 0) {
            return;
        }

        paint.reset(); // 每画一次之前，都须要重置传进去的画笔
        // 画笔设置
        paint.setAntiAlias(true); // 抗锯齿

        // 画块状框
        drawBlocks(canvas);

        // 画块状框信息
        for (int i = 0; i < dataCount; i++) {
            DataMap dataMap = dataMaps[i];
            // A map without a draw type still gets a background but no content.
            DrawType drawType = dataMap.get(DRAW_TYPE); // 1.条件
            if (drawType == null) {
                continue;
            }

            if (drawType == DrawType.ONE_LINE) {
                // getBlockRect returns null for index 3 and above, and the draw helpers return
                // early on null, so only the first three maps are shown.
                Rect rect = getBlockRect(i);
                drawOneLine(canvas, dataMap, rect);
            } else if (drawType == DrawType.THREE_LINE) {
                Rect rect = getBlockRect(i);
                drawThreeLine(canvas, dataMap, rect);
            }
        }

        // 画选中线
        if (drawSelected && drawSelectedNo > 0) {
            if (drawSelectedNo > dataCount)
                return;
            Rect rect = getBlockRect(drawSelectedNo-1);
            if (rect != null) {
                int left = rect.left;
                int right = rect.right;
                paint.setColor(ColorUtil.getColor(R.color.view_selected_color));
                // A 1.5dp bar flush with the view's bottom edge, spanning the tile's left and
                // right edges; corner radii of 0 make it a plain rectangle.
                canvas.drawRoundRect(new RectF(left, getHeight()-DensityUtil2.dpToPx(1.5f), right, getHeight()), 0, 0, paint);
            }
        }
    }

    /**
     * 获得块的位置
     * @param which
     * @return
     */
    private Rect getBlockRect(int which){
        // Maps tile indexes 0 to 2 to their rectangles; any other index yields null.
        Rect rect = null;
        switch (which) {
            case 0:
                rect = blockRect1;
                break;
            case 1:
                rect = blockRect2;
                break;
            case 2:
                rect = blockRect3;
                break;
        }
        return rect;
    }

    /**
     * 返回x,y坐标对应块的位置
     * @param x
     * @param y
     * @return
     */
    private int indexAt(int x, int y) {
        // Checked in tile order; points in the padding gaps or beyond the last laid-out tile
        // return −1.
        if (blockRect1.contains(x, y)) {
            return 0;
        } else if (blockRect2.contains(x, y)) {
            return 1;
        } else if (blockRect3.contains(x, y)) {
            return 2;
        }
        return -1;
    }

    /**
     * 画DrawType==ONE_LINE的块
     * @param canvas
     * @param dataMap
     * @param rect
     */
    private void drawOneLine(Canvas canvas, DataMap dataMap, Rect rect) {
        if (rect == null) {
            return;
        }
        paint.reset(); // 每画一次之前，都须要重置传进去的画笔
        // 画笔设置
        paint.setAntiAlias(true); // 抗锯齿
        // Falls back to the name colour and a 16dp size when the keys are absent.
        int color = (dataMap.get(ONE_LINE_TEXT_COLOR_ID) == null) ? ColorUtil.getColor(R.color.tableview_name_color) : ColorUtil.getColor(dataMap.get(ONE_LINE_TEXT_COLOR_ID));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER); // 居中对齐
        paint.setTextSize((dataMap.get(ONE_LINE_TEXT_SIZE) == null) ? DensityUtil.dpToPx(16.0F) : dataMap.get(ONE_LINE_TEXT_SIZE));
        String text = NumberFormatUtil.DASH;
        if (dataMap.get(ONE_LINE_TEXT) != null)
            text = dataMap.get(ONE_LINE_TEXT);
        ChartView.drawTextInRoundRect(canvas, rect, text, paint, 0, 0, 0);
    }

    /**
     * 画DrawType==THREE_LINE的块
     * @param canvas
     * @param dataMap
     *  @param rect 块位置
     */
    private void drawThreeLine(Canvas canvas, DataMap dataMap, Rect rect) {
        // The calls below must keep their order: drawMiddleText leaves textRect, textWidth and
        // textHeight for drawArrow, and drawBottomTexts overwrites textRect afterwards.
        if (rect == null) {
            return;
        }
        // 画第一行（顶部）文字
        drawTopText(canvas, rect, dataMap);
        // 画第二行（中部）文字
        drawMiddleText(canvas, rect, dataMap);
        // 画第二行（中部）左边的箭头
        drawArrow(canvas, dataMap);
        // 画第三行（底部）文字
        drawBottomTexts(canvas, rect, dataMap);
    }

    /**
     * 画第三行（底部）文字
     * @param canvas
     * @param rect 块位置
     * @param dataMap
     */
    private void drawBottomTexts(Canvas canvas, Rect rect, DataMap dataMap) {
        paint.reset(); // 每画一次之前，都须要重置传进去的画笔
        // 画笔设置
        paint.setAntiAlias(true); // 抗锯齿
        paint.setTextSize((dataMap.get(THIRD_LINE_LEFT_TEXT_SIZE) == null) ? DensityUtil.dpToPx(12.0F) : dataMap.get(THIRD_LINE_LEFT_TEXT_SIZE));
        int leftColor = (dataMap.get(THIRD_LINE_LEFT_TEXT_COLOR) == null) ? ColorUtil.getColor(R.color.em_skin_color_12) : dataMap.get(THIRD_LINE_LEFT_TEXT_COLOR);
        paint.setColor(leftColor);
        paint.setTextAlign(Paint.Align.CENTER); // 居中对齐
        // The bottom row is the lower third, split at half width. For example, a rect of 0..200 ×
        // 0..90 gives a left half of (0,60,100,90) and a right half of (100,60,200,90). Integer
        // division drops remainders.
        textRect.set(rect.left, rect.height() * 2 / 3 + rect.top, rect.width() / 2 + rect.left, rect.bottom);
        String text = (dataMap.get(THIRD_LINE_LEFT_TEXT) == null) ? NumberFormatUtil.DASH : dataMap.get(THIRD_LINE_LEFT_TEXT);
        ChartView.drawTextInRoundRect(canvas, textRect, text, paint, 0, 0, 0);

        // 画笔设置
        paint.setTextSize((dataMap.get(THIRD_LINE_RIGHT_TEXT_SIZE) == null) ? DensityUtil.dpToPx(12.0F) : dataMap.get(THIRD_LINE_RIGHT_TEXT_SIZE));
        int rightColor = (dataMap.get(THIRD_LINE_RIGHT_TEXT_COLOR) == null) ? ColorUtil.getColor(R.color.em_skin_color_12) : dataMap.get(THIRD_LINE_RIGHT_TEXT_COLOR);
        paint.setColor(rightColor);
        // textRect is reused for the right half; the centre alignment carries over from the left
        // half, while size and colour are set again.
        textRect.set(rect.width() / 2 + rect.left, rect.height() * 2 / 3 + rect.top, rect.right, rect.bottom);
        text = (dataMap.get(THIRD_LINE_RIGHT_TEXT) == null) ? NumberFormatUtil.DASH : dataMap.get(THIRD_LINE_RIGHT_TEXT);
        ChartView.drawTextInRoundRect(canvas, textRect, text, paint, 0, 0, 0);
    }

    /**
     * 画第二行（中部）左边的箭头
     * @param canvas
     * @param dataMap
     */
    private void drawArrow(Canvas canvas, DataMap dataMap) {
        if (arrowShow && dataMap.get(ARROW_DRAWABLE_ID) != null) {
            // 箭头
            int arrowId = dataMap.get(ARROW_DRAWABLE_ID);
            // The arrow sits just left of the centred middle text: its right edge is the text's
            // left edge. For example, centre x 150, text width 60 and height 20 give right 120,
            // left 110, and top and bottom at centre ∓ 5, a 10×10 box.
            int right = textRect.centerX() - textWidth / 2; // 箭头位置
            int left = right - textHeight / 2;
            // Skips the arrow when it would start left of x = 1.
            if (left < 1) {
                return;
            }
            int top = textRect.centerY() - textHeight / 4;
            int bottom = textRect.centerY() + textHeight / 4;
            Drawable arrow = null;
            // An id of 0 means no drawable.
            if (arrowId != 0) {
                arrow = ColorUtil.getDrawable(arrowId);
                if (arrow != null) {
                    arrow.setBounds(left, top, right, bottom);
                    arrow.draw(canvas);
                    arrow.setCallback(null); // 垃圾回收
                }
            }
        }
    }

    /**
     * 画第二行（中部）文字
     * @param canvas
     * @param rect 块位置
     * @param dataMap
     */
    private void drawMiddleText(Canvas canvas, Rect rect, DataMap dataMap) {
        if (rect == null) {
            return;
        }
        paint.reset(); // 每画一次之前，都须要重置传进去的画笔
        // 画笔设置
        paint.setAntiAlias(true); // 抗锯齿
        // 文字颜色
        int textColor = (dataMap.get(SECOND_LINE_TEXT_COLOR) == null) ? ColorUtil.getColor(R.color.em_skin_color_12) : dataMap.get(SECOND_LINE_TEXT_COLOR);
        paint.setColor(textColor);
        // 文字大小
        paint.setTextSize((dataMap.get(SECOND_LINE_TEXT_SIZE) == null) ? DensityUtil.dpToPx(14.0F) : dataMap.get(SECOND_LINE_TEXT_SIZE));
        // 设置文字属性
        paint.setTextAlign(Paint.Align.CENTER); // 居中对齐
        // The middle third of the tile; the measured width and height are kept for drawArrow.
        textRect.set(rect.left, rect.height() / 3 + rect.top, rect.right, rect.height() * 2 / 3 + rect.top);
        String text = (dataMap.get(SECOND_LINE_TEXT) == null) ? NumberFormatUtil.DASH : dataMap.get(SECOND_LINE_TEXT);
        textWidth = (int) paint.measureText(text);
        // Uses ascent and descent rather than the top and bottom extremes, giving the tighter line
        // height.
        textHeight = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        ChartView.drawTextInRoundRect(canvas, textRect, text, paint, 0, 0, 0);
    }

    /**
     * 画第一行（顶部）文字
     * @param canvas
     * @param rect 块位置
     * @param dataMap
     */
    private void drawTopText(Canvas canvas, Rect rect, DataMap dataMap) {
        if (rect == null) {
            return;
        }
        paint.reset(); // 每画一次之前，都须要重置传进去的画笔
        // 画笔设置
        paint.setAntiAlias(true); // 抗锯齿
        // 文字颜色
        int textColor = (dataMap.get(FIRST_LINE_TEXT_COLOR) == null) ? ColorUtil.getColor(R.color.tableview_name_color) : dataMap.get(FIRST_LINE_TEXT_COLOR);
        paint.setColor(textColor);
        // 文字大小
        paint.setTextSize((dataMap.get(FIRST_LINE_TEXT_SIZE) == null) ? DensityUtil.dpToPx(14.0F) : dataMap.get(FIRST_LINE_TEXT_SIZE));
        // 设置文字属性
        paint.setTextAlign(Paint.Align.CENTER); // 居中对齐
        // The top third of the tile; for example, a height of 90 gives rows 0 to 30 from rect.top.
        textRect.set(rect.left, rect.top, rect.right, rect.height() / 3 + rect.top);
        // 文字水平位置
        ChartView.drawTextInRoundRect(canvas, textRect, (dataMap.get(FIRST_LINE_TEXT) == null) ? NumberFormatUtil.DASH : dataMap.get(FIRST_LINE_TEXT), paint, 0, 0, 0);
    }

    /**
     * 画块状边框
     * @param canvas
     */
    private void drawBlocks(Canvas canvas) {
        if (dataCount <= 0) {
            return;
        }
        // 设置属性
        int blockWidth = getWidth() / dataCount; // 宽度（dataCount个，均分框宽度）
        // 画第一个块（设置位置属性）
        blockRect1.set(padding, padding, blockWidth - padding, getHeight() - padding);
        Integer dashedColor = null;
        // The first map's DASHED_COLOR chooses between a dashed outline and a filled background
        // for tile 1; each later tile checks its own map.
        if (dataMaps.length > 0)
            dashedColor = dataMaps[0].get(DASHED_COLOR);
        if (dashedColor != null) {
            // 设置flag等属性，不然虚线不起作用
            paint.setColor(dashedColor);
            paint.setStyle(Paint.Style.STROKE);
            // Dash pattern of 15 px drawn and 13 px gap, starting 12 px into the pattern; the
            // closed path traces the tile's four edges.
            paint.setStrokeWidth(2);
            // 将线和空白填充的长度存放
            float[] value = new float[] {15,13};
            // 设置起始距离（一般设0）
            float phase = 12;
            DashPathEffect effect1 = new DashPathEffect(value, phase);
            Path path = new Path();
            path.moveTo(blockRect1.left, blockRect1.top);
            path.lineTo(blockRect1.right, blockRect1.top);
            path.lineTo(blockRect1.right, blockRect1.bottom);
            path.lineTo(blockRect1.left, blockRect1.bottom);
            path.lineTo(blockRect1.left, blockRect1.top);
            paint.setPathEffect(effect1);
            canvas.drawPath(path, paint);
        } else {
            // The pressed tile gets a highlight fill; the paint is in FILL style here because
            // onDraw has just reset it.
            if (whichBlockPressed == 0) {
                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_11_1));
            } else {
                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
            }
            canvas.drawRect(blockRect1, paint);
        }
        // 若有多个块
        if (dataCount >= 2) {
            // 画第二个块（设置位置属性）
            blockRect2.set(blockWidth, padding, blockWidth * 2 - padding, getHeight() - padding);
            if (dataMaps.length > 1)
                dashedColor = dataMaps[1].get(DASHED_COLOR);
            if (dashedColor != null) {
                // 设置flag等属性，不然虚线不起作用
                paint.setColor(dashedColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                // 将线和空白填充的长度存放
                float[] value = new float[] {15,13};
                // 设置起始距离（一般设0）
                float phase = 12;
                DashPathEffect effect1 = new DashPathEffect(value, phase);
                Path path = new Path();
                path.moveTo(blockRect2.left, blockRect2.top);
                path.lineTo(blockRect2.right, blockRect2.top);
                path.lineTo(blockRect2.right, blockRect2.bottom);
                path.lineTo(blockRect2.left, blockRect2.bottom);
                path.lineTo(blockRect2.left, blockRect2.top);
                paint.setPathEffect(effect1);
                canvas.drawPath(path, paint);
            } else {
                // Style and path effect are restored because an earlier tile may have left the
                // paint in dashed stroke mode.
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                if (whichBlockPressed == 1) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_11_1));
                } else {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
                }
                canvas.drawRect(blockRect2, paint);
            }
        }
        // 若有多个块
        if (dataCount >= 3) {
            // 画第三个块（设置位置属性）
            blockRect3.set(blockWidth * 2, padding, blockWidth * 3 - padding, getHeight() - padding);
            if (dataMaps.length > 2)
                dashedColor = dataMaps[2].get(DASHED_COLOR);
            if (dashedColor != null) {
                // 设置flag等属性，不然虚线不起作用
                paint.setColor(dashedColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                // 将线和空白填充的长度存放
                float[] value = new float[] {15,13};
                // 设置起始距离（一般设0）
                float phase = 12;
                DashPathEffect effect1 = new DashPathEffect(value, phase);
                Path path = new Path();
                path.moveTo(blockRect3.left, blockRect3.top);
                path.lineTo(blockRect3.right, blockRect3.top);
                path.lineTo(blockRect3.right, blockRect3.bottom);
                path.lineTo(blockRect3.left, blockRect3.bottom);
                path.lineTo(blockRect3.left, blockRect3.top);
                paint.setPathEffect(effect1);
                canvas.drawPath(path, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                if (whichBlockPressed == 2) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_11_1));
                } else {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
                }
                canvas.drawRect(blockRect3, paint);
            }
        }
    }

    /**
     * 设置块的数据
     * @param dataMaps
     */
    public void setData(DataMap... dataMaps) {
        // The array reference is stored as passed; null empties the view, because onDraw then
        // returns early.
        this.dataMaps = dataMaps;
        if (this.dataMaps != null) {
            dataCount = this.dataMaps.length;
        } else {
            dataCount = 0;
        }
        invalidate();
    }

    /**
     * 返回块的数据集合
     * @return
     */
    public DataMap[] getMapDatas() {
        return dataMaps;
    }

    /*
    在控件外面设置是否可点击
     */
    public void setNotCanOnClick(boolean canOnClick) {
        this.notCanOnClick = canOnClick;
    }
    public boolean isNotCanOnClick() {
        return notCanOnClick;
    }

    /*
    设置是不是被选中
     */
    public void setSelectedIndex(int which, boolean selected) {
        // which is 1-based, matching the drawSelectedNo − 1 lookup in onDraw.
        drawSelectedNo = which;
        drawSelected = selected;
        invalidate();
    }

    /**
     * Turns the bar on or off while keeping the stored tile number.
     */
    public void setIsDrawSelectedNo(boolean isDraw){
        this.drawSelected = isDraw;
        invalidate();
    }

    public int getDrawSelectedNo(){
        return this.drawSelectedNo;
    }

    /**
     * 设置是否显示第二行左边的箭头
     * @param show
     */
    public void setArrowShow(boolean show) {
        // Takes effect on the next draw; no redraw is requested here.
        arrowShow = show;
    }

    /**
     * 返回第几块被按下，0表示第一个,1表示第二个,2表示第三个
     * @return
     */
    public int getWhichBlockPressedIndex() {
        // Returns −1 when no tile is pressed. ACTION_UP is not handled, so after a tap the index
        // stays set until resetPressed or the next press.
        return whichBlockPressed;
    }

    public void resetPressed() {
        whichBlockPressed = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int)event.getX();
                int y = (int)event.getY();
                // A press in a padding gap stores −1, so no tile is highlighted.
                whichBlockPressed = indexAt(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveIndex = (int)event.getX();
                int moveY = (int)event.getY();
                // Only leaving the whole view clears the press; sliding into another tile keeps
                // the original index.
                if (isOutside(moveIndex, moveY)) {
                    resetPressed();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (whichBlockPressed != -1) {
                    resetPressed();
                }
                break;
            default:
                break;
        }
        // Returns the base View result, which is true only when the view is clickable or
        // long-clickable, so later events of the gesture depend on that.
        return super.onTouchEvent(event);
    }

    /**
     * 返回x, y坐标是否越界
     * @param x 手指当前位置x轴
     * @param y 手指当前位置y轴
     * @return
     */
    private boolean isOutside(int x, int y) {
        // Edges count as inside: x equal to getWidth() is not outside.
        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
            return true;
        }
        return false;
    }
}
