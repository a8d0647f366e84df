/*
 * Draws hot-message callouts on an intraday chart: each kline whose formatted time matches a
 * decision's time gets a dot at its data point, a connector line and a text box placed above or
 * below and to the left or right of it. The setters only mark the layout dirty; the next draw
 * rebuilds the boxes through buildMessages, positioning them with indexToX and valueToY against
 * the grid region's rect, and then paints them with the selected box filled. getHitRegions exposes
 * each box under a name built from its decision index, and onClick parses that name back to change
 * the selection and notify the listener.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.DecisionGroup;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint warning is suppressed because draw can call buildMessages, which allocates HotMsg and
 * RectF objects.
 */
@SuppressLint("DrawAllocation")
public class HotMsgLayer extends ChartView.ChartLayer {
    private Paint linePaint;//绘制圆点
    private GridLayer region;
    private Paint textPaint;
    private SelectListener selectListener;//消息框选中监听
    /**
     * Integer.MIN_VALUE means nothing is selected; any other value is a decision index used as a
     * key into messageMap.
     */
    private int selectedKey = Integer.MIN_VALUE;//当前选中key
    private int gap;//消息框与竖线的间距相对实际值
    private List<DecisionGroup> decisions;
    private OneDayData dayData;
    /**
     * messages keeps every box built, in build order, for overlap checks, while messageMap keys
     * boxes by decision index and drives both drawing and hit regions.
     */
    private List<HotMsg> messages = new ArrayList<>();//热点消息列表
    private SparseArray<HotMsg> messageMap = new SparseArray<>();//热点消息map
    /**
     * Set by setData and setDecisions and cleared by draw after rebuilding, so boxes and hit
     * regions stay as they were until the next draw runs.
     */
    private volatile boolean needsRebuild = true;//是否需要重新构建消息列表
    private long lastMax = 0, lastMin = 0;//缓存当天的最高最低
    private static final int cornerRadius = DensityUtil2.dpToPx(1);//圆角值，实际显示相对

    public HotMsgLayer(GridLayer region) {
        this.region = region;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));

        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil2.spToPx(12));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));

        gap = DensityUtil2.dpToPx(8);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn, and no rebuild happens, without day data, a positive totalAmount, at
        // least one kline and at least one decision.
        if (dayData == null || dayData.totalAmount <= 0 || dayData.klines.length <= 0 || decisions == null || decisions.size() <= 0) {
            return;
        }

        if (needsRebuild) {
            buildMessages();//重新生成消息列表
            needsRebuild = false;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float padding = DensityUtil2.dpToPx(1);
        // ascent is negative, so the baseline lands one padding plus the ascent height below the
        // box top, keeping the glyph tops just inside the box.
        float offset = padding - fontMetrics.ascent;//+padding：实际比view的上边缘小一个padding

        // SparseArray orders keys ascending, so walking backwards paints higher decision indexes
        // first and lets lower ones sit on top where boxes overlap.
        for (int i = messageMap.size() - 1; i >= 0; i--) {
            HotMsg hotMsg = messageMap.valueAt(i);
            float x = hotMsg.bounds.left + hotMsg.bounds.width() / 2;
            float top = hotMsg.bounds.top + offset;
            //绘制选中的item
            if (messageMap.keyAt(i) == selectedKey) {
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(hotMsg.x, hotMsg.y, 5, linePaint);
                canvas.drawRoundRect(hotMsg.bounds, cornerRadius, cornerRadius, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                // The connector runs from the data point up or down to the text baseline, so it
                // ends inside the box.
                canvas.drawLine(hotMsg.x, hotMsg.y, hotMsg.x, top, linePaint);
                textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12_1));
                canvas.drawText(hotMsg.text, x, top, textPaint);
            } else {//画除选中的item
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(hotMsg.x, hotMsg.y, 5, linePaint);
                // The unselected fill uses colour 5_1 at half alpha; alpha and colour 21_1 are
                // restored before the connector, outline and text, and the circle above was drawn
                // before the switch, so it keeps colour 21_1.
                linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_5_1));
                linePaint.setAlpha(0x7F);
                canvas.drawRoundRect(hotMsg.bounds, cornerRadius, cornerRadius, linePaint);
                linePaint.setAlpha(0xFF);
                linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
                linePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(hotMsg.x, hotMsg.y, hotMsg.x, top, linePaint);
                canvas.drawRoundRect(hotMsg.bounds, cornerRadius, cornerRadius, linePaint);
                textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
                canvas.drawText(hotMsg.text, x, top, textPaint);
            }
        }
    }

    /**
     * 构建消息列表
     */
    private void buildMessages() {
        float x, y;
        messages.clear();
        messageMap.clear();
        // Column 0 of a kline row is formatted with formatTimeHHmm and compared as a string with
        // each decision's getTime(); column 1 supplies the value.
        for (int i = 0; i < dayData.klines.length; i++) {
            int value = (int) dayData.klines[i][1];
            String timeStr = NumberFormatUtil.formatTimeHHmm((int) dayData.klines[i][0]);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The first decision with content whose time matches wins, and the break below means
            // each kline gets at most one box.
            for (int j = 0; j < decisions.size(); j++) {
                DecisionGroup decision = decisions.get(j);
                if (!TextUtils.isEmpty(decision.getContent()) && timeStr.equals(decision.getTime())) {
                    HotMsg msg = new HotMsg();
                    // x is spread over pointCount rather than klines.length, so a partly filled
                    // day occupies only the left part of the chart.
                    x = indexToX(i, dayData.pointCount);
                    y = valueToY(value);
                    msg.x = x;
                    msg.y = y;
                    msg.text = decision.getContent();
                    float width = textPaint.measureText(msg.text) + DensityUtil2.dpToPx(4);
                    float height = fontMetrics.descent - fontMetrics.ascent + DensityUtil2.dpToPx(2);
                    // Values below totalAmount get a box above the point, others below; points
                    // right of the rect's middle get boxes reaching left, others right, so boxes
                    // extend toward the centre.
                    if (value < dayData.totalAmount) {
                        if (x > region.initGestureDetector().width() / 2) {
                            msg.direction = HotMsg.DrawDirection.UP_LEFT;
                            msg.bounds = new RectF(x - width, y - gap - height, x, y - gap);
                        } else {
                            msg.direction = HotMsg.DrawDirection.UP_RIGHT;
                            msg.bounds = new RectF(x, y - gap - height, x + width, y - gap);
                        }
                    } else {
                        if (x > region.initGestureDetector().width() / 2) {
                            msg.direction = HotMsg.DrawDirection.DOWN_LEFT;
                            msg.bounds = new RectF(x - width, y + gap, x, y + gap + height);
                        } else {
                            msg.direction = HotMsg.DrawDirection.DOWN_RIGHT;
                            msg.bounds = new RectF(x, y + gap, x + width, y + gap + height);
                        }
                    }

                    // Each earlier box that overlaps shifts the new one vertically to clear it by
                    // 3dp, then it is clamped inside plotRect; for example, another box's top at
                    // 100 and a new box's bottom at 120 give an offset of -23, moving the new
                    // bottom to 97.
                    for (HotMsg hotMsg : messages) {
                        if (RectF.intersects(hotMsg.bounds, msg.bounds)) {
                            if (value < dayData.totalAmount) { //向上推
                                msg.bounds.offset(0, hotMsg.bounds.top - msg.bounds.bottom - DensityUtil2.dpToPx(3));
                                if (msg.bounds.top < region.plotRect.top) {
                                    msg.bounds.offset(0, region.plotRect.top - msg.bounds.top);
                                }
                            } else {//向下推
                                msg.bounds.offset(0, hotMsg.bounds.bottom - msg.bounds.top + DensityUtil2.dpToPx(3));
                                if (msg.bounds.bottom > region.plotRect.bottom) {
                                    msg.bounds.offset(0, region.plotRect.bottom - msg.bounds.bottom);
                                }
                            }
                        }
                    }

                    messages.add(msg);
                    // Keyed by decision index; a later kline matching the same decision replaces
                    // this map entry while messages keeps both boxes.
                    messageMap.put(j, msg);
                    break;
                }
            }
        }

        // When nothing is selected, the lowest decision index that got a box becomes the
        // selection.
        if (messageMap.size() > 0 && selectedKey == Integer.MIN_VALUE) {
            selectedKey = messageMap.keyAt(0);
        }
    }

    @Override
    public HitRegion[] getHitRegions() {
        HitRegion[] hitRegions = null;
        // Returns null rather than an empty array when there are no boxes; float bounds are
        // truncated to int for the hit rectangles.
        if (messageMap.size() == 0) return hitRegions;
        hitRegions = new HitRegion[messageMap.size()];
        for (int i = 0; i < hitRegions.length; i++) {
            RectF hotMsgRectF = messageMap.valueAt(i).bounds;
            Rect rect = new Rect((int) hotMsgRectF.left, (int) hotMsgRectF.top, (int) hotMsgRectF.right, (int) hotMsgRectF.bottom);
            // The name carries the decision index, which onClick strips the prefix from and parses
            // back.
            hitRegions[i] = new HitRegion("hot_msg_" + messageMap.keyAt(i), rect);
        }
        return hitRegions;
    }

    @Override
    public void onClick(HitRegion hitRegion) {
        if(hitRegion.bounds == null) return;
        try {
            // A suffix that is not an integer throws before the assignment, so the selection stays
            // unchanged and the listener is not called.
            selectedKey = Integer.valueOf(hitRegion.name.replace("hot_msg_", ""));
            if (selectListener != null) {
                selectListener.onSelected(selectedKey);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据值计算Y坐标
     */
    private float valueToY(long value) {
        final Rect plotRect = region.initGestureDetector();
        // This local gap is the price range, not the pixel gap field. A flat range centres the
        // point; otherwise minPrice maps to the bottom and maxPrice to the top, e.g. min 100, max
        // 200, value 150, height 400 and top 0 give 200.
        long gap = dayData.maxPrice - dayData.minPrice;
        float chartHeight = plotRect.height();
        if (gap == 0) {
            return plotRect.top + chartHeight / 2;
        }
        return plotRect.top + chartHeight * (1.0f - (value - dayData.minPrice) * 1.0f / gap);
    }

    /**
     * 根据Index计算X坐标
     */
    private float indexToX(final int index, final int count) {
        //根据index的个数平分一个点
        Rect rect = region.initGestureDetector();
        // Point i sits at (i+1)/count of the width, so index 0 with count 4 and width 400 lands at
        // left+100, and index count-1 lands on the right edge.
        return rect.left + rect.width() * ((index + 1) * 1.0f / count);
    }

    /**
     * 设置当天的全部数据
     */
    public void setData(OneDayData data) {
        dayData = data;
        // Every update triggers a rebuild, so new klines within the same range get their boxes too.
        needsRebuild = true;
        if (lastMax != data.maxPrice || lastMin != data.minPrice) {
            lastMax = data.maxPrice;
            lastMin = data.minPrice;
        }
    }

    /**
     * 设置热点数据
     */
    public void setDecisions(List<DecisionGroup> decisions) {
        needsRebuild = true;
        // Clearing the selection lets the next rebuild pick the lowest decision index again.
        selectedKey = Integer.MIN_VALUE;
        this.decisions = decisions;
    }

    public List<DecisionGroup> getDecisions() {
        return decisions;
    }

    /**
     * 设置消息框选中监听
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 消息框选中监听接口
     */
    public interface SelectListener {
        /**
         * key is the decision index of the clicked box, as parsed from its hit-region name.
         */
        void onSelected(int key);
    }

    static class HotMsg {
        /**
         * The data point's pixel position, where the dot is drawn and the connector starts.
         */
        float x, y;
        DrawDirection direction;//方向
        String text;//消息内容
        RectF bounds;//消息矩形区域

        enum DrawDirection {
            UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT
        }
    }
}
