/*
 * Bridges a Weex component to an MPDynamicLineChart. initComponentHostView builds the chart,
 * configures touch, axes and gestures, and then parses the "options" attribute through setData,
 * the same method Weex calls when that prop changes. setData turns the parsed option bean into a
 * description, category x labels, two y-axis ranges with optional decimal formatters, and one
 * LineDataSet per inner data list. Touch gestures become Weex events such as dragPointDetail and
 * clickPointChartView. When the last non-null series asks for animation, a self-reposting Runnable
 * blinks the last point once per second, and destroy cancels it.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsDescriptionBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsFormatterBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsOptionBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsSeriesBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsXAxisesBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsYAxisesBean;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.github.mikephil.charting.b.e;
import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.a.g;
import com.github.mikephil.charting.d.b.f;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义实现  Chart 的支持
 */
public class MPDynDamiclineChartComponent extends WXComponent<MPDynamicLineChart> {
    /**
     * Attribute key read once during host-view creation; it matches the prop name on setData, so
     * the first render and later prop updates take the same path.
     */
    private static final String PropName = "options";
    private MPDynamicLineChart chart;
    private ChartGestureListener onChartGestureListener;
    private Context mContext;
    private Resources res;


    /**
     * Left and right axis bounds parsed in setData and kept as fields so RightAxisFormatter can
     * map left-axis tick values onto the right range at draw time. They stay 0 until a y-axis pair
     * with both bounds arrives.
     */
    private float minLeft;
    private float maxLeft;
    private float minRight;
    private float maxRight;

    private static final String styleDecimal = "decimal";
    private static final String styleInteger = "integer";
    private static final String stylePrecent = "precent";
    /**
     * Kept from the constructor because the options attribute is only read later, when the host
     * view is built.
     */
    private BasicComponentData basicComponentData;

    public MPDynDamiclineChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.basicComponentData = basicComponentData;
    }

    public MPDynDamiclineChartComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.basicComponentData = basicComponentData;
    }

    @Override
    protected MPDynamicLineChart initComponentHostView(@NonNull Context context) {
        // Stored before initChart because initConfigs reads resources from it and the gesture
        // listener and marker views are built with it.
        mContext = context;
        initChart(context);
        return chart;
    }

    private void initChart(Context context) {
        chart  = new MPDynamicLineChart(context);
        // Configuration must come first: it sets res, which setData uses for the description
        // color, and it installs the listeners before data arrives.
        initConfigs();
        // The attribute value is cast to String, so a non-String value throws ClassCastException
        // here.
        setData((String)basicComponentData.getAttrs().get(PropName));
    }

    /**
     * 配置初始化
     */
    public void initConfigs() {
        // 使得图表可触摸
        chart.setTouchEnabled(true);

        // Cached for setData; calling setData before initConfigs would leave it null.
        res = mContext.getResources();

        // 不显示说明
        chart.getDescription().g(false);

        chart.setExtraOffsets(10f, 10f, 10f, 10f);

        // 是否显示边界
        chart.setDrawBorders(false);

        // 如果disable, 绘图区背景透明
        chart.setDrawGridBackground(false);

        //如果disable,clickPoint!=null的时候才显示marker
        chart.setHighlightPerTapEnabled(false);

        //设置是否可以拖拽
        chart.setDragEnabled(true);

        //设置是否可以通过手机双指进行缩放
        chart.setScaleEnabled(false);

        // 关闭硬件加速
        chart.setHardwareAccelerationEnabled(false);

        // 不显示Legend
        chart.getLegend().g(false);

        // 设置X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.a(false);
        xAxis.b(true);
        xAxis.a(2, true);
        xAxis.g(true);

        // 设置左边Y轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.a(5, false);
        leftAxis.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.o(25f);
        leftAxis.b(false);
        leftAxis.a(true);
        leftAxis.g(true);

        // 设置右边Y轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.a(5, false);
        rightAxis.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.o(25f);
        rightAxis.b(false);
        rightAxis.k(true);
        rightAxis.g(true);
        chart.setExtraRightOffset(10f);

        //启用终端触控响应
        chart.setPinchZoom(true);

        // Touch handling is split: the parent's touch interception is disabled while a touch is
        // active and re-enabled when the gesture ends, so the chart can drag without the
        // surrounding scroll taking over.
        onChartGestureListener = new ChartGestureListener(mContext) {
            // Runs when a gesture ends: it lets the parent intercept again, then, only if data
            // exists, clears the highlight, turns dragging off and tells the page that the point
            // drag was cancelled.
            @Override
            public void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                /* 通知父组件的处理方式 */
                chart.getParent().requestDisallowInterceptTouchEvent(false);
                // The parent request above happens even with no data, so scrolling is restored
                // regardless.
                if(chart.getData() == null) {
                    return;
                }
                clearHighlight();

                // Dragging is switched off between gestures and switched back on in the
                // gesture-start callback below.
                chart.setDragEnabled(false);

                HashMap<String , Object> map = new HashMap<String, Object>() ;
                fireEvent("dragPointCancel",map);
                fireEvent("dragChartViewCloseOtherScroll",map);

            }

            // Runs when a gesture starts: it stops the parent from intercepting, then, with data
            // present, re-enables dragging and highlights the entry nearest the touch.
            @Override
            public void a(MotionEvent me) {
                chart.getParent().requestDisallowInterceptTouchEvent(true);
                if(chart.getData() == null) {
                    return;
                }

                chart.setDragEnabled(true);

                // Uses chart-local coordinates from getX/getY.
                highlight(chart.getHighlightByTouchPoint(me.getX(), me.getY()));
                HashMap<String , Object> map = new HashMap<String, Object>() ;
                fireEvent("dragChartViewOpenOtherScroll",map);
            }

            /**
             * 双击事件的回调
             */
            @Override
            public boolean onDoubleTap(MotionEvent me) {
                HashMap<String , Object> map = new HashMap<String, Object>() ;
                fireEvent("doubleClickPointChartView",map);
                return true;
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent me) {
                HashMap<String , Object> map = new HashMap<String, Object>() ;
                fireEvent("clickPointChartView",map);
                return true;
            }
        };

        chart.setOnChartGestureListener(onChartGestureListener);

        // Every raw touch is also fed to the gesture listener. Returning false leaves the event
        // unconsumed here, so the chart's own onTouchEvent still receives it.
        chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onChartGestureListener.onTouch(view,motionEvent);
                return false;
            }
        });

    }

    /**
     * Passing null to highlightValue removes every highlight.
     */
    public void clearHighlight(){
        chart.highlightValue(null);
    }

    public void highlight(d highlight){
        chart.highlightValue(highlight);

    }


    /**
     * 设置数据
     */
    @WXComponentProp(name = "options")
    public void setData(final String options) {

        // 设置描述
        ChartsOptionBean optionBean = JsonUtil.fromJson(options, ChartsOptionBean.class);
        // Without a parsed option bean nothing changes, and the chart keeps its previous data.
        if(optionBean == null) {
            return;
        }
        ChartsDescriptionBean descriptionBean = optionBean.getDescription();
        if(descriptionBean != null) {
            if(descriptionBean.isEnabled()) {
                if(descriptionBean.getText() != null) {
                    Description description = chart.getDescription();
                    description.a(descriptionBean.getText());
                    description.e(res.getColor(R.color.grey_999999));
                    description.l(10f);
                    chart.setDescription(description);
                    chart.getDescription().g(description.K());
                }
            }
        }


        // No series means no new data: the description may already be applied, but the chart keeps
        // its old data set.
        List<ChartsSeriesBean> series = optionBean.getSeries();
        if(series == null) {
            return;
        }

        // Only the first x-axis entry is used. Its categories list is captured by the label
        // formatter and the marker, so later prop updates replace both with new closures.
        List<ChartsXAxisesBean> xAxises = optionBean.getxAxises();
        if(xAxises!=null && xAxises.size() > 0){
            ChartsXAxisesBean xAxisesBean = xAxises.get(0);

            chart.getXAxis().f(xAxisesBean.getAxisMaximum());
            chart.getXAxis().d(xAxisesBean.getAxisMinimum());

            final List<String> categories = xAxisesBean.getxCategories();


            chart.getXAxis().a(new e() {

                @Override
                public String a(float value, AxisBase axis) {
                    // A null or empty category list gives every tick an empty label.
                    if(categories == null || (categories!=null && categories.size()==0)){
                        return "";
                    }else{
                        // The label index is the value truncated toward zero, e.g. 2.7 gives
                        // categories[2]. Negative or out-of-range values get an empty label.
                        if(value >= 0 && (int) value < categories.size()) {
                            return categories.get((int) value);
                        }else{
                            return "";
                        }
                    }
                }
            });

            // The marker fires dragPointDetail only when the highlighted index differs from
            // highlightPosition, so moving within one column sends a single event. The index is
            // the entry's x, truncated, such as 3.0 giving categories[3].
            chart.setMarkerX(new MPChartsMarkerView(mContext) {
                @Override
                public void refreshContent(Entry e, d highlight) {
                    float index = e.getX();
                    if(categories == null || (categories!=null && categories.size()==0)){

                    }else if((int) index < categories.size()){
                        String text = categories.get((int)index);

                        markerText.setText(text);
                        //Hover 的改变就回调
                        if(highlightPosition != index) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("index", (index));
                            fireEvent("dragPointDetail", map);
                            FundLogger.debug("fp",""+e.getX());
                            highlightPosition = index;
                        }

                    }

                }
            });

        }



        List<ChartsYAxisesBean> yAxises = optionBean.getyAxises();
        // Needs at least two y-axis entries: index 0 feeds the left axis and index 1 the right.
        // With fewer, both axes keep their defaults and no formatter is set.
        if(yAxises != null && yAxises.size() > 1){
            ChartsYAxisesBean yAxisDown = yAxises.get(0);
            String axisDownMin = yAxisDown.getAxisMinimum();
            String axisDownMax = yAxisDown.getAxisMaximum();

            if(axisDownMin != null && axisDownMax != null) {
                // Float.parseFloat throws NumberFormatException on non-numeric bounds, which
                // aborts the rest of setData.
                minLeft = Float.parseFloat(axisDownMin);
                chart.getAxisLeft().d(minLeft);
                maxLeft = Float.parseFloat(axisDownMax);
                chart.getAxisLeft().f(maxLeft);
                // A quarter of the range is passed to the axis, such as min 0 and max 100 giving
                // 25.
                float space = (maxLeft - minLeft) / 4;
                chart.getAxisLeft().c(space);

            }

            ChartsYAxisesBean yAxisUp = yAxises.get(1);
            String axisUpMin = yAxisUp.getAxisMinimum();
            String axisUpMax = yAxisUp.getAxisMaximum();

            if(axisUpMin != null && axisUpMax != null) {
                minRight = Float.parseFloat(axisUpMin);
                chart.getAxisRight().f(maxLeft);
                maxRight = Float.parseFloat(axisUpMax);
                chart.getAxisRight().d(minLeft);
                float space = (maxLeft - minLeft) / 4;
                chart.getAxisRight().c(space);
            }

            // A formatter is only set for the "decimal" style. Other styles keep whatever
            // formatter the axis already has.
            ChartsFormatterBean fLeft = yAxisDown.getFormatter();
            if(fLeft != null) {
                if(fLeft.getStyle() != null && fLeft.getStyle().equals(styleDecimal)) {
                    chart.getAxisLeft().a(new LeftAxisFormatter(fLeft));
                }
            }
            ChartsFormatterBean fRight = yAxisUp.getFormatter();
            if(fRight != null) {
                if(fRight.getStyle() != null && fRight.getStyle().equals(styleDecimal)) {
                    chart.getAxisRight().a(new RightAxisFormatter(fRight));
                }
            }

        }

        // Collects every data set across all series; an empty list still yields a LineData, which
        // replaces the old data.
        ArrayList<f> dataSets = new ArrayList<f>();

        for (int i = 0; i < series.size(); i++) {
            ChartsSeriesBean seriesBean = series.get(i);
            if(seriesBean == null) {
                continue;
            }
            float lineWidth = seriesBean.getLineWidth();
            boolean lineFillEnabled = seriesBean.isLineFillEnabled();
            String lineFillColor = seriesBean.getLineFillColor();
            boolean isHighlightEnabled = seriesBean.isHighlightEnabled();

            // Overwritten for each non-null series, so the last non-null series decides whether
            // the last point blinks.
            enableAnimate = seriesBean.isEnableAnimate();

            List<List<String>> data1 = seriesBean.getData();
            if(data1==null) {
                continue;
            }
            // Each inner list becomes its own LineDataSet, all sharing the series name, color and
            // width.
            for (int j = 0; j < data1.size(); j++) {
                ArrayList<Entry> yValsLine = new ArrayList<Entry>();
                List<String> list = data1.get(j);
                for (int k = 0; k < list.size(); k++) {
                    // Empty or "--" values are skipped but k still advances, so gaps keep their
                    // column. For example, ["1.2","--","3"] gives entries at x=0 and x=2.
                    if(TextUtils.isEmpty(list.get(k)) || "--".equals(list.get(k))){
                        continue;
                    }else {
                        // A value that is not numeric makes Double.parseDouble throw
                        // NumberFormatException.
                        double v = Double.parseDouble(list.get(k));
                        yValsLine.add(new Entry(k, (float) v));
                    }
                }

                String color = seriesBean.getColor();
                String name = seriesBean.getName();
                LineDataSet lineDraw = new LineDataSet(yValsLine, name);
                if(lineFillEnabled) {
                    // Two colors select the gradient branch of applyFill: the fill fades top to
                    // bottom from the parsed color to the int 0. An unparseable color string makes
                    // Color.parseColor throw IllegalArgumentException.
                    applyFill(lineDraw, Color.parseColor(lineFillColor), 0);
                }
                lineDraw.c(false);
                lineDraw.g(Color.parseColor(color)); // 线颜色
                lineDraw.b(Color.parseColor(color));  // 实心点的颜色
                lineDraw.j(lineWidth); // 线宽度
                lineDraw.a(isHighlightEnabled);
                lineDraw.f(false);
                lineDraw.d(1f); // 实心点的大小
                lineDraw.a(new DashPathEffect(new float[]{10, 5}, 0));
                lineDraw.c(15f); // 突出显示十字架大小
                lineDraw.b(9f);
                lineDraw.b((float)(10),5f,0f);           //对加粗线应用虚线（破折号）线效八
                lineDraw.b(false);      //禁止绘制在突出显示指示器
                lineDraw.e(false);          //是否显示突出显示指示水平线
                lineDraw.f(true);

                lineDraw.h(false); // 禁止实心点
                lineDraw.f(7.5f); // 突出显示标签大小
                // Every data set is bound to the left axis; right-axis labels come only from
                // RightAxisFormatter's conversion.
                lineDraw.a(YAxis.AxisDependency.LEFT);
                dataSets.add(lineDraw);
            }
        }

        LineData lineData = new LineData(dataSets);
        // Animation state is settled before setData. A disabled series cancels the pending blink
        // task and hides the last point; if no task was ever created, nothing needs cancelling.
        if(enableAnimate) {
            drawLastPoint();
        } else if(lastPointAnimationTask != null) {
            chart.removeCallbacks(lastPointAnimationTask);
            chart.setDrawLastPoint(false);
        }

        chart.setData(lineData);

        chart.invalidate();
    }

    @Override
    public void destroy() {
        // Without this, the blink task would keep reposting itself on the chart after the
        // component is gone.
        if(chart != null && lastPointAnimationTask != null) {
            chart.removeCallbacks(lastPointAnimationTask);
        }
        super.destroy();
    }

    private boolean enableAnimate;
    /**
     * Created lazily by drawLastPoint and reused, so at most one instance exists per component.
     */
    protected Runnable lastPointAnimationTask;

    /**
     * Formats left-axis ticks as prefix + number + suffix. For example, scale 2 with suffix "%"
     * turns 3.14159 into "3.14%".
     */
    private class LeftAxisFormatter implements e {

        private String[] decimalPatterns = {"0", "0.0", "0.00", "0.000", "0.0000"};

        private static final int MIN_SCALE = 0;
        private static final int MAX_SCALE = 4;

        private String prefix;
        private String suffix;
        private int decimalScale;
        private DecimalFormat decimalFormat;

        public LeftAxisFormatter(ChartsFormatterBean formatterBean) {
            prefix = formatterBean.getPrefix();
            suffix = formatterBean.getSuffix();
            decimalScale = formatterBean.getDecimalScale();
            // Scales outside 0..4 leave decimalFormat null, and the raw float text such as
            // "3.14159" is used instead.
            if(decimalScale >= MIN_SCALE && decimalScale <= MAX_SCALE) {
                decimalFormat = new DecimalFormat(decimalPatterns[decimalScale]);
            }
        }

        @Override
        public String a(float value, AxisBase axis) {
            StringBuilder sb = new StringBuilder();
            if(prefix!=null)
                sb.append(prefix);
            sb.append(decimalFormat != null ? decimalFormat.format(value) : String.valueOf(value));
            if(suffix!=null)
                sb.append(suffix);

            return sb.toString();
        }
    }

    /**
     * Shares LeftAxisFormatter's pattern and prefix/suffix rules but first converts each tick from
     * the left range to the right range.
     */
    private class RightAxisFormatter implements e {
        private String[] decimalPatterns = {"0", "0.0", "0.00", "0.000", "0.0000"};
        private static final int MIN_SCALE = 0;
        private static final int MAX_SCALE = 4;

        private String prefix;
        private String suffix;
        private int decimalScale;
        private DecimalFormat decimalFormat;

        public RightAxisFormatter(ChartsFormatterBean formatterBean) {
            prefix = formatterBean.getPrefix();
            suffix = formatterBean.getSuffix();
            decimalScale = formatterBean.getDecimalScale();
            if(decimalScale >= MIN_SCALE && decimalScale <= MAX_SCALE) {
                decimalFormat = new DecimalFormat(decimalPatterns[decimalScale]);
            }
        }

        @Override
        public String a(float value, AxisBase axis) {
            // 将左轴刻度值按比例换算成右轴的值
            float percent = (maxRight-minRight) / (maxLeft-minLeft);
            // Linear map from the left range onto the right range. With left 0..100 and right
            // 1..2, percent is 0.01, so a tick of 50 becomes 0.01*50+1 = 1.5. Equal left bounds
            // make percent infinite or NaN.
            float rightValue = (float)(percent*(value-minLeft)+minRight);
            StringBuilder sb = new StringBuilder();
            if(prefix!=null)
                sb.append(prefix);
            sb.append(decimalFormat != null ? decimalFormat.format(rightValue) : String.valueOf(rightValue));
            if(suffix!=null)
                sb.append(suffix);

            return sb.toString();
        }
    }

    /**
     * Below API 18 (JELLY_BEAN_MR2), or with no colors, the set is left unchanged.
     */
    private void applyFill(LineDataSet set, int... colors) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (colors != null && colors.length > 0) {
                set.a(new YMinFillFormatter());
                // One color gives a solid fill; two or more build a top-to-bottom GradientDrawable
                // from the colors in order.
                if (colors.length == 1) {
                    set.l(colors[0]);
                } else {
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    set.a(drawable);
                }
                set.g(true);
            }
        }
    }

    /**
     * 转成最小值的渐变填充类
     */
    public class YMinFillFormatter implements com.github.mikephil.charting.b.f {
        /**
         * Fills down to the chart's current y minimum, so the area reaches the bottom of the
         * plotted range.
         */
        @Override
        public float a(f dataSetLine, g dataProvider) {
            return dataProvider.getYChartMin();
        }
    }

    /**
     * draw last point
     */
    private void drawLastPoint(){
        // Turning drawing on happens every call, even when the task already exists.
        chart.setDrawLastPoint(true);

        // Reusing one Runnable matters: removing pending callbacks before reposting keeps a single
        // blink chain, so repeated setData calls do not speed up the blinking.
        if(lastPointAnimationTask == null){
            lastPointAnimationTask = new Runnable(){
                @Override
                public void run(){
                    // Toggles between two states. Alpha 0 becomes 1, and any other value, such as
                    // 0.5, becomes 0.
                    float lastPointAlpha = chart.getLastPointAlpha();
                    if(lastPointAlpha == 0){
                        chart.setLastPointAlpha(1f);
                    }else{
                        chart.setLastPointAlpha(0f);
                    }
                    chart.postInvalidate();
                    // Reposts itself, giving a one-second period until removeCallbacks is called
                    // in setData or destroy.
                    chart.postDelayed(this,1000);
                }
            };
        }else{
            chart.removeCallbacks(lastPointAnimationTask);
        }

        chart.postDelayed(lastPointAnimationTask,1000);
    }

}
