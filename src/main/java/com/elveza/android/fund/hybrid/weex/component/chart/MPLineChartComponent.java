/*
 * Weex component that hosts an MPLineChart and drives it from a JSON string in the "options"
 * attribute or prop. initComponentHostView creates the chart, initConfigs applies fixed axis,
 * touch and gesture settings, and then setData runs with the attribute value; the prop binding
 * calls the same setData on later updates. setData parses the JSON into beans and applies the
 * description, x labels, x marker and left y axis. It then builds one LineDataSet per inner data
 * list of each series and gives them all to the chart. Gesture callbacks highlight or clear values
 * and send events to the script side. setData reads res, so it relies on initConfigs having set it
 * first.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.elveza.android.fund.hybrid.weex.component.chart.bean.SpecialPointBean;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.github.mikephil.charting.b.e;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.b.f;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.h.l;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.taobao.weex.i;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPLineChartComponent extends WXComponent<MPLineChart> {

	/**
	 * Used both as the attribute key read at creation and as the prop name bound to setData, so
	 * the two stay the same.
	 */
	private static final String PropName = "options";
	private Context mContext;
	private MPLineChart chart;
	private ChartGestureListener onChartGestureListener;
	private Resources res;
	private static final String styleDecimal = "decimal";
	private static final String styleInteger = "integer";
	private static final String stylePrecent = "precent";

	/**
	 * Kept from either constructor because initChart reads the attributes from it when the host
	 * view is built.
	 */
	private BasicComponentData basicComponentData;

	public MPLineChartComponent(i instance, WXVContainer parent, BasicComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
		this.basicComponentData = basicComponentData;
	}

	public MPLineChartComponent(i instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
		super(instance, parent, type, basicComponentData);
		this.basicComponentData = basicComponentData;
	}

	@Override
	protected MPLineChart initComponentHostView(@NonNull Context context) {
		// mContext must be set before initChart, because initConfigs reads res from it.
		mContext = context;
		initChart(mContext);
		return chart;
	}

	private void initChart(Context context) {
		chart = new MPLineChart(context);
		initConfigs();
		// The attribute value is cast to String, so the initial options are expected as a JSON
		// string.
		Map<String, Object> map = basicComponentData.getAttrs();
		String options = (String)map.get(PropName);
		setData(options);
	}

	private void initConfigs() {
		chart.setTouchEnabled(true);
		res = mContext.getResources();
		chart.getDescription().g(false);
		chart.setExtraOffsets(10f,10f,25f,10f);
		// not draw borders
		chart.setDrawBorders(false);
		chart.setDrawGridBackground(false);
		// Taps do not highlight; highlighting is driven only by the gesture listener below.
		chart.setHighlightPerTapEnabled(false);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setHardwareAccelerationEnabled(false);

		chart.getLegend().g(false);

		final XAxis xAxis = chart.getXAxis();
		xAxis.a(XAxis.XAxisPosition.BOTTOM);
		xAxis.a(false);
		xAxis.b(true);
		xAxis.a(2, true);
		xAxis.g(true);

		final YAxis leftAxis = chart.getAxisLeft();
		leftAxis.a(5, false);// five scales will be drawn
		leftAxis.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.o(25f);
		leftAxis.b(false);
		leftAxis.a(true);
		leftAxis.g(true);

		chart.getAxisRight().g(false);
		chart.setPinchZoom(true);

		// The two-argument a gives touch interception back to the parent, clears the highlight,
		// disables dragging and fires dragPointCancel and dragChartViewCloseOtherScroll. The
		// one-argument a blocks parent interception, re-enables dragging, highlights the value
		// under the finger and fires dragChartViewOpenOtherScroll.
		onChartGestureListener = new ChartGestureListener(mContext) {

			@Override
			public void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
				// Parent interception is updated before the data check, so it changes even while
				// the chart has no data.
				chart.getParent().requestDisallowInterceptTouchEvent(false);
				if(chart.getData() == null)
					return;
				clearHighlight();
				chart.setDragEnabled(false);
				Map<String,Object> map=new HashMap<String, Object>();
				fireEvent("dragPointCancel", map);
				fireEvent("dragChartViewCloseOtherScroll", map);
			}

			@Override
			public void a(MotionEvent me) {
				chart.getParent().requestDisallowInterceptTouchEvent(true);
				if(chart.getData() == null)
					return;
				chart.setDragEnabled(true);
				// Chart-local coordinates are passed here.
				d d=chart.getHighlightByTouchPoint(me.getX(), me.getY());
				highlight(d);
				Map<String,Object> map=new HashMap<String, Object>();
				fireEvent("dragChartViewOpenOtherScroll",map);
			}

			@Override
			public boolean onDoubleTap(MotionEvent me) {
				// Both tap events are sent with an empty map, so the script side receives no
				// position.
				Map<String,Object> map=new HashMap<String, Object>();
				fireEvent("doubleClickPointChartView",map);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent me) {
				Map<String,Object> map=new HashMap<String, Object>();
				fireEvent("clickPointChartView",map);
				return true;
			}
		};
		chart.setOnChartGestureListener(onChartGestureListener);
		chart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is passed to the gesture listener. Returning false lets Android
				// still deliver the event to the chart's own onTouchEvent.
				onChartGestureListener.onTouch(v, event);
				return false;
			}
		});
	}

	public void highlight(d dh) {
		chart.highlightValue(dh);
	}

	public void clearHighlight(){
		// Passing null to highlightValue removes any current highlight.
		chart.highlightValue(null);
	}

	@WXComponentProp(name = PropName)
	public void setData(String options) {
		ChartsOptionBean chartsOptionBean = JsonUtil.fromJson(options, ChartsOptionBean.class);
		// When parsing yields null, nothing on the chart changes.
		if (chartsOptionBean == null) {
			return;
		}
		ChartsDescriptionBean descriptionBean = chartsOptionBean.getDescription();
		// The description is updated only when it is enabled and has text; otherwise it keeps its
		// previous state, which is disabled after initConfigs.
		if (descriptionBean != null&&descriptionBean.isEnabled()&&descriptionBean.getText() != null ) {
			com.github.mikephil.charting.components.c description = chart.getDescription();
			description.a(descriptionBean.getText());
			description.e(res.getColor(R.color.grey_999999));
			description.l(10f);
			chart.setDescription(description);
			chart.getDescription().g(true);
		}
		List<ChartsSeriesBean> seriesBeanList =chartsOptionBean.getSeries();
		// Without a series list the method returns after the description step, leaving the
		// previous data in place.
		if (seriesBeanList == null) {
			return;
		}

		// xAxis
		List<ChartsXAxisesBean> xAxisesList = chartsOptionBean.getxAxises();
		// Only the first x-axis bean is used. The label formatter truncates the axis value to an
		// index, so 2.9 shows xCategories[2]; a null or empty list gives "".
		if (xAxisesList != null && xAxisesList.size() > 0) {
			final List<String> xCategories = xAxisesList.get(0).getxCategories();

			chart.getXAxis().a(new e() {
				@Override
				public String a(float v, com.github.mikephil.charting.components.a_2 axis) {
					if((xCategories==null) ||xCategories!=null&&xCategories.size() == 0){
						return "";
					}
					return xCategories.get((int) v);
				}

			});
			// When the highlighted x differs from highlightPosition, the marker fires
			// dragPointDetail with that x as "index" and stores it. Moving within the same point
			// therefore fires the event only once.
			chart.setMarkerX(new MPChartsMarkerView(mContext){
				@Override
				public void refreshContent(Entry e, d highlight) {
					float pos = e.getX();
					if((xCategories==null) ||xCategories!=null&&xCategories.size() == 0){
						return ;
					}
					String text = xCategories.get((int)pos);
					markerText.setText(text);
					if(highlightPosition != pos) {
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("index", pos);
						fireEvent("dragPointDetail", map);
						FundLogger.debug("fp", e.getX() + "");
						highlightPosition = pos;
					}
				}
			});
		}

		// yAxis
		List<ChartsYAxisesBean> yAxisesList = chartsOptionBean.getyAxises();
		// Only the first y-axis bean configures the left axis. The minimum and maximum are parsed
		// from strings and set only when present, while the label count is always applied.
		if (yAxisesList != null && yAxisesList.size() > 0) {
			ChartsYAxisesBean leftYAxis = yAxisesList.get(0);
			String minString = leftYAxis.getAxisMinimum();
			String maxString = leftYAxis.getAxisMaximum();
			if (minString != null) {
				float min = Float.parseFloat(minString);
				chart.getAxisLeft().d(min);
			}
			if (maxString != null) {
				float max = Float.parseFloat(maxString);
				chart.getAxisLeft().f(max);
			}
			int count = leftYAxis.getLabelCount();
			chart.getAxisLeft().a(count, false);

			ChartsFormatterBean formatterBean = leftYAxis.getFormatter();
			// A custom label formatter is installed only for the "decimal" style; other styles
			// keep the axis's current formatter.
			if (formatterBean != null
					&& formatterBean.getStyle() != null
					&& formatterBean.getStyle().equals(styleDecimal)) {
				chart.getAxisLeft().a(new AxisLabelFormatter(formatterBean));
			}
		}

		List<f> dataSetList = new ArrayList<>();

		// Each series is passed to setMaxOrMinIndex when limits are enabled and to
		// setSpecialPointIndex when it has points, using its position i in the list.
		for (int i = 0; i < seriesBeanList.size(); i++) {
			ChartsSeriesBean item = seriesBeanList.get(i);
			if (item == null)
				continue;
			ChartsFormatterBean formatterBean = item.getFormatter();
			float lineWidth = item.getLineWidth();
			boolean enableDashedLine = item.isDashLine();
			List<String> lineDashList = item.getLineDashLengths();
			List<String> highLineDashList = item.getHighlightLineDashLengths();
			boolean isLineFill = item.isLineFillEnabled();
			String fillColor = item.getLineFillColor();
			boolean highLigtEnable = item.isHighlightEnabled();
			if(item.isEnableLimit()) {
				chart.setMaxOrMinIndex(i);
			}
			List<SpecialPointBean> pointList = item.getPoints();
			if(pointList!=null&&pointList.size()>0&&item!=null) {
				chart.setSpecialPointIndex(i);
			}
			List<List<String>> entryLists = item.getData();
			if (entryLists == null)
				continue;
			// Each inner list becomes its own LineDataSet that shares the series' name, colour and
			// formatter, so one series with two lists adds two data sets.
			for (int in = 0; in < entryLists.size(); in++) {
				ArrayList<Entry> entrySet = new ArrayList<>();
				List<String> entryList =entryLists.get(in);
				// x is the position in the list, so blank or "--" values leave gaps: ["1.2", "--",
				// "1.5"] gives entries at x 0 and x 2.
				for (int difference = 0; difference < entryList.size(); difference++) {
					if (TextUtils.isEmpty(entryList.get(difference)) ||
							"--".equals(entryList.get(difference))) {
						continue;
					}
					double val = Double.parseDouble(entryList.get(difference));
					Entry e = new Entry(difference, (float) val);
					// When the series has special points, matching entries get a buy or sell flag
					// map as their data.
					if(pointList != null) {
						checkSpecialPoint(e, pointList);
					}

					entrySet.add(e);
				}
				String colorString = item.getColor();
				String title = item.getName();
				LineDataSet lineDataSet = new LineDataSet(entrySet,title);
				if(isLineFill) {
					// The fill fades from the series fill colour at the top to transparent at the
					// bottom.
					applyFill(lineDataSet, Color.parseColor(fillColor),Color.TRANSPARENT);
				}
				lineDataSet.c(false);
				// colorString must be in a form Color.parseColor accepts, such as "#RRGGBB".
				lineDataSet.g(Color.parseColor(colorString));
				lineDataSet.j(lineWidth);
				lineDataSet.a(highLigtEnable);
				if (highLigtEnable) {
					// The highlight dash uses the first two configured lengths when at least two
					// are given; otherwise it uses 10, 5 and 0.
					if (highLineDashList != null && highLineDashList.size() > 1){
						lineDataSet.b(Float.parseFloat(highLineDashList.get(0)), Float.parseFloat(highLineDashList.get(1)), 0f);
					}else {
						lineDataSet.b(10f, 5f, 0f);
					}
				}
				lineDataSet.f(false);
				if (enableDashedLine == true) {
					// The dash pattern reads the first two entries, so the list needs at least two
					// values.
					if (lineDashList != null) {
						lineDataSet.a(Float.parseFloat(lineDashList.get(0)), Float.parseFloat(lineDashList.get(1)), 0f);
					}
				}
				lineDataSet.b(9f);
				lineDataSet.b(false);
				lineDataSet.e(false);
				lineDataSet.f(true);
				lineDataSet.h(false);
				lineDataSet.f(7.5f);

				// Every data set is bound to the left axis, which is the only axis enabled in
				// initConfigs.
				lineDataSet.a(YAxis.AxisDependency.LEFT);

				if(formatterBean != null) {
					lineDataSet.a(new SeriesValueFormatter(formatterBean));
				}
				dataSetList.add(lineDataSet);
			}
		}
		// Series that were skipped add nothing, so the chart can receive data with no data sets.
		m lineData = new m(dataSetList);

		// add the data
		chart.setData(lineData);
		chart.invalidate();
	}

	/**
	 * A bean named "买入" sets the key to "buy", and one named "卖出" sets it to "sell"; any other
	 * name keeps the previous key, which starts as "". One map is shared across beans, so x 3
	 * listed under both gives {buy=true, sell=true}. The float x is compared exactly with each
	 * integer index.
	 */
	private void checkSpecialPoint( Entry entry,List<SpecialPointBean> pointList) {
		Map<String,Object> map = new HashMap<String, Object>();
		String key = "";
		for(SpecialPointBean specialPointBean: pointList){
			String name = specialPointBean.getName();
			if(name.equals("买入")){
				key = "buy";
			}
			else if(name.equals("卖出")){
				key = "sell";
			}
			List<Integer> index = specialPointBean.getIndex();
            for (int k:index){
                if(entry.getX() == k){
                    map.put(key,true);
					entry.setData(map);
                }
            }
		}
	}

	/**
	 * Fill formatter that returns the chart's minimum y, so the fill reaches down to the bottom of
	 * the plotted range.
	 */
	public class FillFromChartMin implements com.github.mikephil.charting.b.f {

		@Override
		public float a(f dataSet, com.github.mikephil.charting.d.a.g dataProvider) {
			return dataProvider.getYChartMin();
		}
	}

	/**
	 * Works like the chart's own applyFill, except that it attaches FillFromChartMin as the fill
	 * formatter.
	 */
	private void applyFill(LineDataSet lineDataSet, int... colors) {
		if (Build.VERSION.SDK_INT < 18 || colors == null || colors.length <= 0) {
			return;
		}
		// add the fill formatter,fill under the line-chart
		lineDataSet.a(new FillFromChartMin());

		if (colors.length == 1) {
			lineDataSet.l(colors[0]);// single color
		} else {// multi-color,that is gradient color
			lineDataSet.a(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));// from-top to bottom-gradient
		}
		lineDataSet.g(true);
	}

	/**
	 * Builds left-axis labels as prefix, number and suffix, taking the number of decimal places
	 * from the formatter bean. For example, scale 2, suffix "%" and 3.14159 give "3.14%".
	 */
	private class AxisLabelFormatter implements e
  {
    private static final int MIN_SCALE = 0;
    private static final int MAX_SCALE = 4;
    private DecimalFormat decimalFormat;
    private String[] decimalPatterns = new String[] { "0", "0.0", "0.00", "0.000", "0.0000" };
    private String prefix;
    private String suffix;
    private int decimalScale;

    public AxisLabelFormatter(ChartsFormatterBean formatterBean)
    {
      this.prefix = formatterBean.getPrefix();
      this.suffix = formatterBean.getSuffix();
      this.decimalScale = formatterBean.getDecimalScale();
      // Only scales 0 through 4 select a pattern from decimalPatterns.
      if ((this.decimalScale >= MIN_SCALE) && (this.decimalScale <= MAX_SCALE)) {
        this.decimalFormat = new DecimalFormat(this.decimalPatterns[this.decimalScale]);
      }
    }

    @Override
    public String a(float v, com.github.mikephil.charting.components.a_2 axis)
    {
      StringBuilder stringBuilder = new StringBuilder();
      // A null prefix or suffix is simply left out of the label.
      if (this.prefix!= null) {
        stringBuilder.append(this.prefix);
      }
      stringBuilder.append(this.decimalFormat.format(v));
      if (this.suffix != null) {
        stringBuilder.append(this.suffix);
      }
      return stringBuilder.toString();
    }
  }

  /**
   * Formats value labels in the same prefix, number and suffix form as AxisLabelFormatter, but for
   * one series; for example, scale 0 and prefix "+" turn 12.6 into "+13".
   */
  private class SeriesValueFormatter implements g
  {
    private String prefix;
    private String suffix;
    private int decimalScale;
    private static final int MIN_SCALE = 0;
    private static final int MAX_SCALE = 4;
    private DecimalFormat decimalFormat;
    private String[] decimalPatterns = new String[] { "0", "0.0", "0.00", "0.000", "0.0000" };

    public SeriesValueFormatter(ChartsFormatterBean formatterBean)
    {
      this.prefix = formatterBean.getPrefix();
      this.suffix = formatterBean.getSuffix();
      this.decimalScale = formatterBean.getDecimalScale();
      // The same scale range of 0 to 4 chooses the pattern here.
      if ((this.decimalScale >= MIN_SCALE) && (this.decimalScale <= MAX_SCALE)) {
        this.decimalFormat = new DecimalFormat(this.decimalPatterns[this.decimalScale]);
      }
    }

    @Override
    public String a(float value, Entry entry, int dataSetIndex, l viewPortHandler)
    {
      StringBuilder stringBuilder = new StringBuilder();
      if (this.prefix != null) {
        stringBuilder.append(this.prefix);
      }
      stringBuilder.append(this.decimalFormat.format(value));
      if (this.suffix != null) {
        stringBuilder.append(this.suffix);
      }
      return stringBuilder.toString();
    }
  }
}
