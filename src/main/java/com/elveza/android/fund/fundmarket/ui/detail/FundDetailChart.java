/*
 * Wraps a FundChart and a row of summary text views in one RelativeLayout, and draws one of
 * several fund chart kinds chosen by a FundNavigator.FundDetailNavigator tab constant. setData
 * stores the tab, period, fund and data, builds the line sets for that tab, then calls
 * updateValuesDisplay, which fills the text row from the last entry of each line. A long press
 * highlights a point, and the X marker then refills the same row for the touched entry through the
 * same show helpers; when the gesture ends, clearHighlight runs. Y values arrive multiplied by
 * 1000, so the formatters and summaries divide by 1000, except for tabGoldTrend. The landscape
 * flag, set through onChartOrientationChanged, switches label formats, name shortening and view
 * positions, and the highlighted flag switches the summaries between a grey-label style and a
 * rise/fall coloured style.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailChartData;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailOverseasChartData;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.chart.FundChart;
import com.elveza.android.fund.ui.chart.FundChartMarkerView;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.TimeManager2;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundDetailChart extends RelativeLayout {

	/**
	 * Tab constant that every formatter, marker and show helper branches on; setData and
	 * setChartType write it.
	 */
	private int chartType;
	/**
	 * Period scale constant, read only by showFullValues to pick the headline growth label in the
	 * unhighlighted yield view.
	 */
	private int periodType;
	/**
	 * Copied from FundDetail.isClosed in setData; when true, the NAV summaries label the rate as a
	 * weekly rise instead of a daily one.
	 */
	private boolean fundClosed;
	protected TextView costPriceText;
	protected TextView dateText;
	protected TextView value1Text;
	protected TextView value2Text;
	protected TextView value3Text;
	protected TextView landscapeValue3Text;
	private ViewGroup valueContainer;
	private ViewGroup valueContainerOuter;
	private FundDetailFragment.ChartActionListener actionListener;
	private FundDetailFragment.OrientationListener orientationListener;
	private FundChart chart;
	/**
	 * Created on the first tabNavEstimate setData while the market is open; it reposts itself
	 * every second, so it only stops through removeCallbacks or removeCallBacks.
	 */
	protected Runnable blinkRunnable;
	private ImageView fullScreenButton;
	/**
	 * Built on the first tap of the cost-price text and reused for later taps.
	 */
	private Dialog costPriceDialog;
	private DialogManager dialogHelper;
	/**
	 * Set at the end of initChart; updateFullScreen does nothing until it is true.
	 */
	private boolean initialized = false;
	/**
	 * Records whether the last setData produced entries; onChartOrientationChanged reads it to
	 * decide whether the full-screen button comes back in portrait. It starts true, before any
	 * data is set.
	 */
	private boolean hasChartData = true; 

	public FundDetailChart(Context context) {
		super(context);
		init(context);
	}

	public FundDetailChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors route here, so every instance inflates its layout and wires its chart and
	 * listeners before any other call.
	 */
	private void init(Context context) {
		// Kept in a field because updateValuesDisplay reads the screen size through it.
		this.context = context;
		inflate(context, R.layout.f_view_detail_chart, this);
		dialogHelper = new DialogManager(getContext());
		initChart(context);
		fullScreenButton = (ImageView) findViewById(R.id.f_detail_full_screen);
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button acts only in portrait. After the listener callback, visibility is
				// recomputed from the current landscape flag.
				if (orientationListener != null && !landscape) {
					orientationListener.onOrientationChanged(false, fullScreenButton);
					fullScreenButton.setVisibility(landscape ? View.GONE : View.VISIBLE);
				}
			}
		});
		dateText = (TextView) findViewById(R.id.f_detail_chart_date);
		value1Text = (TextView) findViewById(R.id.f_detail_chart_value1);

		value2Text = (TextView) findViewById(R.id.f_detail_chart_value2);
		value3Text = (TextView) findViewById(R.id.f_detail_chart_value3);
		landscapeValue3Text = (TextView) findViewById(R.id.f_detail_chart_landscape_value3);
		valueContainer = (ViewGroup) findViewById(R.id.f_detail_chart_value_container);
		valueContainerOuter = (ViewGroup) findViewById(R.id.f_detail_chart_value_container_outer);
		costPriceText = (TextView) findViewById(R.id.f_detail_chart_cost_price);
		costPriceText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first tap builds the dialog: no title, a fixed explanation of the
				// diluted unit cost, and a single acknowledge button with no listener.
				if (costPriceDialog == null) {
					costPriceDialog = dialogHelper.showSingleButtonTextDialog(null, "摊薄单价是您当前持有该基金的每份平均成本，如果赎回的净值高于当前摊薄单价，赎回确认后摊薄单价会下降。", "知道了", null);
				}

				costPriceDialog.show();
				// The extra styling is applied after each show call, and only when the manager
				// returned a CustomDialog.
				if (costPriceDialog instanceof CustomDialog) {
					CustomDialog dialog = (CustomDialog) costPriceDialog;
					dialog.setSecondTextColor(Color.parseColor("#ff4400"));
					dialog.hideLineMargins();
				}
			}
		});

	}

	/**
	 * Installs the axis formatters, the two markers and the gesture handling on the FundChart.
	 * Every formatter reads chartType and chartData when it is called, so the formatters follow
	 * whatever setData stored last, not the state at install time.
	 */
	private void initChart(Context context) {
		chart = (FundChart) findViewById(R.id.f_detail_chart);
		chart.setUseTrendYAxis(true);
		chart.initConfigs();
		chart.setExtraRightOffset(10);

		chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Axis positions are floats, so the value is truncated and clamped into the label
				// range: -0.4 maps to label 0, and 30.0 with 25 labels maps to label 24. At least
				// one label must exist, because an empty list clamps to index -1.
				int index = (int) value;
				if (index < 0) {
					index = 0;
				}
				if (index >= chart.getXVals().size()) {
					index = chart.getXVals().size() - 1;
				}
				return formatXLabel(index, chart.getXVals().get(index));
			}
		});
		chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Left-axis values are stored times 1000 and scaled back per tab. For tabYield,
				// 12345 becomes 12.345 with 2 digits and a percent sign; for the NAV tabs, 1234.5
				// becomes 1.2345 with 4 digits.
				if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
					return DisplayFormatUtil.formatDoubleSuffix(value / 1000, 2, "%");
				} else if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabAccumNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
					return DisplayFormatUtil.formatDoubleToString(value / 1000, 4);
				} else if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate && chartData instanceof FundDetailOverseasChartData) {
					// For the estimate, the axis value is a percentage change times 1000, turned
					// into a price with the ratio as the base. A value of 1500 is 1.5%, so a ratio
					// of 2.0 gives 2.0 × 1.015 = 2.0300. Without overseas data this branch is
					// skipped and the raw float is printed.
					return DisplayFormatUtil.formatDoubleToString(((FundDetailOverseasChartData) chartData).getRatio() * (value / 1000 / 100 + 1), 4);
				} else if (chartType == FundNavigator.FundDetailNavigator.tabTenThousandYield) {
					return DisplayFormatUtil.formatDoubleToString(value / 1000, 4);
				} else if (chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
					return DisplayFormatUtil.formatDoubleSuffix(value / 1000, 4, "%");
				} else if (chartType == FundNavigator.FundDetailNavigator.tabGoldTrend) {
					// Gold values are not scaled; they are printed as they are, with 2 digits.
					return DisplayFormatUtil.formatDoubleToString(value, 2);
				} else {
					return String.valueOf(value);
				}
			}
		});
		chart.getAxisRight().setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The right axis is always read as a percent times 1000, whatever the tab; setData
				// enables it only for tabNavEstimate.
				return DisplayFormatUtil.formatDoubleSuffix(value / 1000, 2, "%");
			}
		});
		// Forces exactly two X labels, and the clamping formatter above turns each one into a
		// date.
		chart.getXAxis().setLabelCount(2, true);

		// Besides labelling the date, refreshContent rewrites the summary row for the touched
		// entry; this is how highlighted values reach the text views.
		chart.setMarkerX(new FundChartMarkerView(getContext()) {
			@Override
			public void refreshContent(Entry e, Highlight highlight) {
				// 标记自身的文本，显示当前日期
				markerText.setText(DisplayFormatUtil.reformatDate(chart.getXValForEntry(e), "yyyy-MM-dd", "yyyy-MM-dd"));
				if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
					// For tabYield, the touched entry's Y is this fund's value, and the titled and
					// average lines are read at the same X. getEntryForIndex takes that X as an
					// index, so entries must sit at X equal to their position.
					ILineDataSet firstSet = chart.getData().getLineData().getDataSetByIndex(0);
					ILineDataSet secondSet = chart.getData().getLineData().getDataSetByIndex(1);
					showFullValues(chart.getXValForEntry(e), e.getY(), firstSet.getLabel(), firstSet.getEntryForIndex((int) e.getX()).getY(), secondSet.getEntryForIndex((int) e.getX()).getY());
				} else if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabAccumNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
					if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav) {
						// Unit NAV entries may carry either a map holding a Pair under the "pair"
						// key, or a Pair directly. The Pair's second value is the growth rate; any
						// other data shows as --.
						if (e.getData() != null && e.getData() instanceof java.util.Map && ((Map<String, Object>) e.getData()).containsKey("pair")) {
							Pair<String, Double> pair = (Pair<String, Double>) ((Map<String, Object>) e.getData()).get("pair");
							showNetValueSummary(chart.getXValForEntry(e), e.getY(), pair != null ? pair.second : Double.NaN);
						} else {
							showNetValueSummary(chart.getXValForEntry(e), e.getY(), e.getData() != null && e.getData() instanceof Pair ? ((Pair<String, Double>) e.getData()).second : Double.NaN);
						}
					} else if (chartType == FundNavigator.FundDetailNavigator.tabAccumNav) {
						// Accumulated NAV has no growth rate, so NaN hides it.
						showNetValueSummary(chart.getXValForEntry(e), e.getY(), Double.NaN);
					} else {
						showNetValueSummary(chart.getXValForEntry(e), e.getY(), e.getData() != null ? ((Pair<String, Double>) e.getData()).second : Double.NaN);
					}
				} else if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
					// The estimate summary names the point by date only while highlighted;
					// otherwise it shows the fund code and name. The ratio is passed as the third
					// argument and used as the base price.
					FundDetailOverseasChartData chartData = (FundDetailOverseasChartData) FundDetailChart.this.chartData;
					showEstimateSummary(highlighted ? chart.getXValForEntry(e) : chartData.getCode() + " " + chartData.getName(), e.getY(), chartData.getRatio());
				} else if (chartType == FundNavigator.FundDetailNavigator.tabTenThousandYield) {
					// Reads the first set's label and the second set's Y at the touched X; setData
					// makes only the first set highlightable, so the touched entry comes from it.
					ILineDataSet firstSet = chart.getData().getLineData().getDataSetByIndex(0);
					ILineDataSet secondSet = chart.getData().getLineData().getDataSetByIndex(1);
					showYieldWithLabel(chart.getXValForEntry(e), firstSet.getLabel(), e.getY(), secondSet.getEntryForIndex((int) e.getX()).getY());
				} else if (chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
					// Index 0 has highlight disabled in setData, so the touched entry belongs to
					// the 7-day line at index 1, and the titled line at index 0 is read at the
					// same X.
					ILineDataSet firstSet = chart.getData().getLineData().getDataSetByIndex(0);
					showSevenDayYield(e.getY(), firstSet.getLabel(), firstSet.getEntryForIndex((int) e.getX()).getY());
				} else if (chartType == FundNavigator.FundDetailNavigator.tabGoldTrend) {
					// Gold entry data holds the growth rate as a string; when data is missing, --
					// is shown.
					showGoldSummary(chart.getXValForEntry(e), e.getY(), e.getData() == null ? "--" : (String) e.getData());
				}

			}
		});
		// Prints the touched value in the tab's unit. tabGoldTrend has no branch here, so its
		// marker keeps whatever text it already held.
		chart.setMarkerYRight(new FundChartMarkerView(getContext()) {

			@Override
			public void refreshContent(Entry e, Highlight highlight) {
				if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
					markerText.setText(DisplayFormatUtil.formatDoubleSuffix(e.getY() / 1000, 2, "%"));
				} else if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabAccumNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
					markerText.setText(DisplayFormatUtil.formatDoubleToString(e.getY() / 1000, 4));
				} else if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
					markerText.setText(DisplayFormatUtil.formatDoubleSuffix(e.getY() / 1000, 2, "%"));
				} else if (chartType == FundNavigator.FundDetailNavigator.tabTenThousandYield) {
					markerText.setText(DisplayFormatUtil.formatDoubleToString(e.getY() / 1000, 4));
				} else if (chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
					markerText.setText(DisplayFormatUtil.formatDoubleSuffix(e.getY() / 1000, 4, "%"));
				}
			}

			@Override
			public MPPointF getOffset() {
				if (offset == null) {
					// Computed once from the marker height on first use and then cached; it lifts
					// the marker by half its height so it is centred on the value.
					offset = new MPPointF(0, -(getHeight() / 2));
				}
				return offset;
			}
		});

		// Drag is enabled only by a long press and disabled when the gesture ends, so a plain
		// swipe does not pan the chart. Both handlers return early while the chart has no data.
		gestureListener = new ChartGestureListener(context) {

			@Override
			public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
				if (chart.getData() == null)
					return;
				// Ending any gesture drops the highlight, and clearHighlight also tells the action
				// listener that the gesture ended.
				clearHighlight();
				chart.setDragEnabled(false);
			}

			@Override
			public void onChartLongPressed(MotionEvent me) {
				if (chart.getData() == null)
					return;
				if (actionListener != null) {
					// The listener hears the start first; then drag is enabled and the touched
					// point is highlighted.
					actionListener.onChartGestureStart(chart);
				}
				chart.setDragEnabled(true);
				// Chart-local coordinates are passed.
				highlight(chart.getHighlightByTouchPoint(me.getX(), me.getY()));
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap acts only in landscape and single tap only in portrait; each reports
				// the switch with the chart as the anchor view.
				if (orientationListener != null && landscape) {
					orientationListener.onOrientationChanged(true, chart);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (orientationListener != null && !landscape) {
					orientationListener.onOrientationChanged(false, chart);
				}
				return true;
			}
		};
		chart.setOnChartGestureListener(gestureListener);
		chart.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw touches are fed to the gesture listener by hand. Returning false leaves the
				// event to the chart's own handling, so both run.
				gestureListener.onTouch(v, event);
				return false;
			}
		});
		initialized = true;
	}

	/**
	 * Landscape shows the full yyyy-MM-dd date; when it is longer than 9 characters, every label
	 * after the first gets a run of spaces and a period appended. Portrait shortens the same input
	 * to MM-dd.
	 */
	private String formatXLabel(int index, String rawLabel) {
		if (landscape) {
			String date = DisplayFormatUtil.reformatDate(rawLabel, "yyyy-MM-dd", "yyyy-MM-dd");
			if(date != null && date.length() > 9 && index > 0){
				return date + "                 .";
			} else {
				return date;
			}
		}
		return DisplayFormatUtil.reformatDate(rawLabel, "yyyy-MM-dd", "MM-dd");
	}

	public void setOnChartActionListener(FundDetailFragment.ChartActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setOnOrientationChangedListener(FundDetailFragment.OrientationListener listener) {
		this.orientationListener = listener;
	}

	public FundDetailChartData getChartData() {
		return chartData;
	}

	/**
	 * Last data given to setData; the axis formatter and the estimate branches cast it to
	 * FundDetailOverseasChartData.
	 */
	private FundDetailChartData chartData;

	/**
	 * Kept from showCostPrice so that highlight and clearHighlight can rewrite the cost text in
	 * their own colours.
	 */
	private float costPrice;
	/**
	 * True between highlight and clearHighlight. When set, the show helpers use grey labels with
	 * uncoloured values; when clear, they use rise/fall colours.
	 */
	private boolean highlighted;

	/**
	 * 高亮
	 */

	public void highlight(Highlight h) {
		// The flag is set before the chart highlights the value, so the marker text that reads it
		// is built in the highlighted style.
		highlighted = true;
		chart.highlightValue(h);

		valueContainer.setBackgroundResource(R.drawable.f_detail_chart_top_tip_pink_bg);
		dateText.setTextColor(getResources().getColor(R.color.f_c7));
		value1Text.setTextColor(getResources().getColor(R.color.f_c7));
		// With a null highlight, the first value keeps its characters but loses its spans, which
		// drops any rise/fall colouring.
		if (h ==null){
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value1Text.getText());
			spannableStringBuilder.clearSpans();
			value1Text.setText(spannableStringBuilder);}
		value2Text.setTextColor(getResources().getColor(R.color.f_c7));
		value3Text.setTextColor(getResources().getColor(R.color.f_c7));
		landscapeValue3Text.setTextColor(getResources().getColor(R.color.f_c7));
		// Only tabYield and tab7DayYield put legend drawables on the value views, and they are
		// removed while highlighted.
		if (chartType == FundNavigator.FundDetailNavigator.tabYield 
				|| chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
			value1Text.setCompoundDrawables(null, null, null, null);
			value2Text.setCompoundDrawables(null, null, null, null);
			value3Text.setCompoundDrawables(null, null, null, null);
			landscapeValue3Text.setCompoundDrawables(null, null, null, null);
		}
		// The highlight is recorded in the fund's save state and marked dirty; clearHighlight
		// undoes both.
		if (fundDetail != null) {
			fundDetail.getSaveState().setDirty(true);
			fundDetail.getSaveState().setSavedMarker(h);
		}

		costPriceText.setTextColor(getResources().getColor(R.color.f_c7));
		costPriceText.setText(Html.fromHtml("<font color='#999999'>摊薄成本单价: </font><font color='#000000'>" + DisplayFormatUtil.formatDoubleToString(costPrice, 4) + "</font>"));
	}

	/**
	 * Restores the plain styles and the latest-point summary only when something was highlighted.
	 * It still notifies the action listener and resets the save state on every call, so repeated
	 * calls notify each time.
	 */
	public void clearHighlight() {
		if (highlighted) {
			highlighted = false;
			chart.highlightValue(null);

			final int grey666666 = getResources().getColor(R.color.grey_666666);
			dateText.setTextColor(grey666666);
			value1Text.setTextColor(grey666666);
			value2Text.setTextColor(grey666666);
			value3Text.setTextColor(grey666666);
			landscapeValue3Text.setTextColor(grey666666);

			valueContainer.setBackgroundDrawable(null);

			costPriceText.setText(Html.fromHtml("<font color='#666666'>摊薄成本单价: " + DisplayFormatUtil.formatDoubleToString(costPrice, 4) + "</font>"));

			// Runs after the flag is cleared, so the summary is rebuilt from the last entries in
			// the coloured style.
			updateValuesDisplay();
		}
		if (actionListener != null) {
			actionListener.onChartGestureEnd(chart);
		}
		if (fundDetail != null) {
			fundDetail.getSaveState().setDirty(false);
			fundDetail.getSaveState().setSavedMarker(null);
		}
	}

	private ChartGestureListener gestureListener;

	/**
	 * Set by setData; while it is present, highlight state is mirrored into its save state.
	 */
	private FundDetail fundDetail;

	/**
	 * For tabYield in portrait, hides the date and places the third value right of the second
	 * value, centred horizontally; passing 0 to addRule removes that rule. In landscape the date
	 * shows and value3Text hides, because the average goes to landscapeValue3Text there.
	 */
	private void updateDateRowLayout() {
		if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
			if (!landscape) {
				dateText.setVisibility(View.GONE);
				value3Text.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) value3Text.getLayoutParams();
				rlp.addRule(RelativeLayout.BELOW, 0);
				rlp.addRule(RelativeLayout.RIGHT_OF, R.id.f_detail_chart_value2);
				rlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
				if (landscape) {
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				} else {
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
			} else {
				dateText.setVisibility(View.VISIBLE);
				value3Text.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Applies the same layout as updateDateRowLayout; showFullValues calls this one on the
	 * highlighted path and the other on the plain path.
	 */
	private void updateDateRowLayoutSecond() {
		if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
			if (!landscape) {
				dateText.setVisibility(View.GONE);
				value3Text.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) value3Text.getLayoutParams();
				rlp.addRule(RelativeLayout.BELOW, 0);
				rlp.addRule(RelativeLayout.RIGHT_OF, R.id.f_detail_chart_value2);
				rlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
				if (landscape) {
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				} else {
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
			} else {
				dateText.setVisibility(View.VISIBLE);
				value3Text.setVisibility(View.GONE);
			}
		}
	}

	private void updateCostPriceLayout() {
		// Only tabUnitNav and tabNavEstimate move the cost text. Portrait puts it under the first
		// value and centres it; landscape puts it right of the first value with a 15dip gap. The
		// first value's centring rule follows the same orientation.
		if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {// tabUnitNav||tabNavEstimate
			// 更新摊薄价格
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) costPriceText.getLayoutParams();
			rlp.addRule(RelativeLayout.BELOW, landscape ? 0 : R.id.f_detail_chart_value1);
			rlp.addRule(RelativeLayout.RIGHT_OF, landscape ? R.id.f_detail_chart_value1 : 0);
			rlp.leftMargin = landscape ? getResources().getDimensionPixelSize(R.dimen.dip_15) : 0;
			if (landscape) {
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			} else {
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			// 更新第一个textview
			RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) value1Text.getLayoutParams();
			if (landscape) {
				rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			} else {
				rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
		}
	}

	/**
	 * 是否有高亮
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * @param isShow
	 *            是否显示内容
	 */
	public void setChartValueVisible(boolean isShow) {
		// Hides or shows the whole summary row; updateValuesDisplay makes it visible again.
		valueContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 清空图表
	 */
	public void clear() {
		// Writes the -- placeholders for the current tab before clearing the chart data.
		resetValues();
		chart.clear();
	}

	public void setInfo(String info) {
		chart.setInfo(info);
	}

	public LineData getData() {
		// Returns the line part of the chart's combined data, so data must have been set first.
		return chart.getData().getLineData();
	}
	
	/**
	 * 左轴的坐标轴
	 */
	public YAxis getAxisLeft(){
		return chart.getAxisLeft();
	}
	
	/**
	 * 右轴的坐标轴
	 */
	public YAxis getAxisRight(){
		return chart.getAxisRight();
	}
	
	public com.github.mikephil.charting.components.XAxis getXAxis(){
		return chart.getXAxis();
	}

	public void setDragEnabled(boolean isDrag) {
		chart.setDragEnabled(isDrag);
	}

	public void notifyDataSetChanged() {
		// Recomputes the chart's data bounds, then requests a redraw.
		chart.notifyDataSetChanged();
		chart.invalidate();
	}

	public void updateValuesDisplay() {
		// Fills the summary row from the last entry of each line, as if the newest point were
		// touched. Any exception, for example from a tab without data, falls back to resetValues,
		// so the row shows -- instead of failing.
		try {
			valueContainer.setVisibility(View.VISIBLE);
			value1Text.setVisibility(View.VISIBLE);
			// In landscape the second value may take the full screen width. In portrait it is held
			// to a third of the shorter screen side; 1080 by 1920 gives 360 px.
			if (landscape) {
				int maxWidth = (int) DeviceInfoUtil.getScreenWidth(context);
				value2Text.setMaxWidth(maxWidth);
			} else {
				int screenWidth = (int) DeviceInfoUtil.getScreenWidth(context);
				int screenHeigth = (int) DeviceInfoUtil.getScreenHeight(context);
				int appContentWidth = screenWidth > screenHeigth ? screenHeigth : screenWidth;
				int maxWidth = appContentWidth / 3;
				value2Text.setMaxWidth(maxWidth);
			}
			LineData data = chart.getData().getLineData();
			// The tabYield set order follows setData: index 0 is the titled line, 1 the
			// same-category average, 2 this fund. The date and headline come from index 2, then
			// the titled and average values follow, in the same argument order as the marker.
			if (chartType == FundNavigator.FundDetailNavigator.tabYield) {// 收益走势
				ILineDataSet dataSet3 = data.getDataSetByIndex(1);// 同类平均
				ILineDataSet dataSet2 = data.getDataSetByIndex(0);
				ILineDataSet dataSet1 = data.getDataSetByIndex(2);// 本基金

				Entry entry2 = dataSet1.getEntryForIndex(dataSet1.getEntryCount() - 1);
				showFullValues(chart.getXValForEntry(entry2), entry2.getY(), dataSet2.getLabel(), dataSet2.getEntryForIndex(dataSet2.getEntryCount() - 1).getY(), dataSet3.getEntryForIndex(dataSet3.getEntryCount() - 1).getY());
			} else if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabAccumNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
				ILineDataSet dataSet2 = data.getDataSetByIndex(0);
				Entry entry2 = dataSet2.getEntryForIndex(dataSet2.getEntryCount() - 1);
				// Same data shapes as in the X marker: a map with a "pair" key, or a Pair, whose
				// second value is the growth rate.
				if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav) {
					if (entry2.getData() != null && entry2.getData() instanceof java.util.Map && ((Map<String, Object>) entry2.getData()).containsKey("pair")) {
						Pair<String, Double> pair = (Pair<String, Double>) ((Map<String, Object>) entry2.getData()).get("pair");
						showNetValueSummary(chart.getXValForEntry(entry2), entry2.getY(), pair != null ? pair.second : Double.NaN);
					} else {
						showNetValueSummary(chart.getXValForEntry(entry2), entry2.getY(), entry2.getData() != null && entry2.getData() instanceof Pair ? ((Pair<String, Double>) entry2.getData()).second : Double.NaN);
					}
				} else if (chartType == FundNavigator.FundDetailNavigator.tabAccumNav) {
					showNetValueSummary(chart.getXValForEntry(entry2), entry2.getY(), Double.NaN);
				} else {
					showNetValueSummary(chart.getXValForEntry(entry2), entry2.getY(), entry2.getData() != null ? ((Pair<String, Double>) entry2.getData()).second : Double.NaN);
				}
			} else if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
				ILineDataSet dataSet1 = chart.getData().getLineData().getDataSetByIndex(0);
				Entry entry = dataSet1.getEntryForIndex(dataSet1.getEntryCount() - 1);
				FundDetailOverseasChartData chartData = (FundDetailOverseasChartData) FundDetailChart.this.chartData;
				// The date appears only while highlighted; otherwise the code and name from the
				// overseas data are shown.
				showEstimateSummary(highlighted ? chart.getXValForEntry(entry) : chartData.getCode() + " " + chartData.getName(), entry.getY(), chartData.getRatio());
			} else if (chartType == FundNavigator.FundDetailNavigator.tabTenThousandYield) {
				ILineDataSet dataSet2 = chart.getData().getLineData().getDataSetByIndex(0);
				ILineDataSet dataSet3 = chart.getData().getLineData().getDataSetByIndex(1);
				Entry entry2 = dataSet2.getEntryForIndex(dataSet2.getEntryCount() - 1);
				showYieldWithLabel(chart.getXValForEntry(entry2), dataSet2.getLabel(), entry2.getY(), dataSet3.getEntryForIndex(dataSet3.getEntryCount() - 1).getY());
			} else if (chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
				// For tab7DayYield, index 1 is the 7-day line and index 0 the titled line. The
				// headline shows the 7-day value, and the second view shows the titled line's
				// value.
				ILineDataSet dataSet3 = chart.getData().getLineData().getDataSetByIndex(1);
				ILineDataSet dataSet1 = chart.getData().getLineData().getDataSetByIndex(0);
				showSevenDayYield(dataSet3.getEntryForIndex(dataSet3.getEntryCount() - 1).getY(), dataSet1.getLabel(), dataSet1.getEntryForIndex(dataSet1.getEntryCount() - 1).getY());
			} else if (chartType == FundNavigator.FundDetailNavigator.tabGoldTrend) {
				ILineDataSet dataSet1 = chart.getData().getLineData().getDataSetByIndex(0);
				Entry entry = dataSet1.getEntryForIndex(dataSet1.getEntryCount() - 1);
				showGoldSummary(chart.getXValForEntry(entry), entry.getY(), entry.getData() == null ? "--" : (String) entry.getData());
			}
		} catch (Exception e) {
			// Covers missing data sets or entries on any tab by showing placeholders.
			resetValues();
		}
	}

	/**
	 * Greys the value texts and fills the current tab's views with --. A tab without a branch only
	 * gets the colour change.
	 */
	public void resetValues() {
		final int grey666666 = getResources().getColor(R.color.grey_666666);
		value1Text.setTextColor(grey666666);
		value2Text.setTextColor(grey666666);
		value3Text.setTextColor(grey666666);
		landscapeValue3Text.setTextColor(grey666666);

		if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
			showFullValues("--", Double.NaN, "", Double.NaN, Double.NaN);
		} else if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabAccumNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
			showNetValueSummary("--", Double.NaN, Double.NaN);
		} else if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
			showEstimateSummary("--", Double.NaN, Double.NaN);
		} else if (chartType == FundNavigator.FundDetailNavigator.tabTenThousandYield) {
			showYieldWithLabel("--", "", Double.NaN, Double.NaN);
		} else if (chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
			showSevenDayYield(Double.NaN, "", Double.NaN);
		}else if(chartType == FundNavigator.FundDetailNavigator.tabGoldTrend){
			showGoldSummary("--", Double.NaN, "--");
		}
	}

	/**
	 * Three-value yield summary. The second argument is the headline, the fourth is shown beside
	 * the provider name, and the fifth beside the same-category average label. NaN values show as
	 * --; other values are divided by 1000 and given 2 digits and a percent sign.
	 */
	private void showFullValues(String xVal, double yVal, String providerName, double similarYield, double fundYield) {
		dateText.setVisibility(View.VISIBLE);
		value1Text.setVisibility(View.VISIBLE);
		value2Text.setVisibility(View.VISIBLE);
		value3Text.setVisibility(View.VISIBLE);
		// The landscape-only third view is shown only in landscape.
		landscapeValue3Text.setVisibility(landscape ? View.VISIBLE : View.GONE);
		dateText.setText(xVal);
		String yRate = Double.isNaN(yVal) ? "--" : DisplayFormatUtil.formatDoubleSuffix(yVal / 1000, 2, "%");
		String hs300Rate = Double.isNaN(similarYield) ? "--" : DisplayFormatUtil.formatDoubleSuffix(similarYield / 1000, 2, "%");
		String similarYieldRate = Double.isNaN(fundYield) ? "--" : DisplayFormatUtil.formatDoubleSuffix(fundYield / 1000, 2, "%");
		// Highlighted text uses grey labels with uncoloured values. The average is written to both
		// third views because only one of them is visible in each orientation.
		if (highlighted) {
			value1Text.setText(Html.fromHtml("<font color='#999999'>本基金: </font>" + yRate));
			providerName = shortenName(providerName);
			value2Text.setText(Html.fromHtml("<font color='#999999'>" + (TextUtils.isEmpty(providerName) ? "--" : providerName) + ": </font>" + hs300Rate));
			value3Text.setText(Html.fromHtml("<font color='#999999'>同类平均: </font>" + similarYieldRate));
			landscapeValue3Text.setText(Html.fromHtml("<font color='#999999'>同类平均: </font>" + similarYieldRate));
			updateDateRowLayoutSecond();
		} else {
			// Unhighlighted text colours each value by its sign through FundDetailUtil, with grey
			// as the fallback.
			int color = FundDetailUtil.getRiseFallColor(yVal, getResources().getColor(R.color.grey_666666));
			
			// 按周期区分涨幅标题
			if(periodType == FundNavigator.FundDetailNavigator.scaleYear){
				value1Text.setText(landscape ? "近1月涨幅: " : "月涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleThreeYear){
				value1Text.setText(landscape ? "近3月涨幅: " : "季涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleSixYear){
				value1Text.setText(landscape ? "近6月涨幅: " : "半年涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleNYear){
				value1Text.setText(landscape ? "近1年涨幅: " : "1年涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleThreeNYear){
				value1Text.setText("近3年涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleFiveNYear){
				value1Text.setText("近5年涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleJNYear){
				value1Text.setText("今年来涨幅: ");
			}else if(periodType == FundNavigator.FundDetailNavigator.scaleLNYear){
				value1Text.setText("成立来涨幅: ");
			}
			
			value1Text.append(Html.fromHtml("<font color=\"" + color + "\">" + yRate + "</font>"));
			color = FundDetailUtil.getRiseFallColor(similarYield, getResources().getColor(R.color.grey_666666));

			providerName = shortenName(providerName);
			value2Text.setText((TextUtils.isEmpty(providerName) ? "--" : providerName) + ": ");
			value2Text.append(Html.fromHtml("<font color=\"" + color + "\">" + hs300Rate + "</font>"));

			color = FundDetailUtil.getRiseFallColor(fundYield, getResources().getColor(R.color.grey_666666));
			// The average goes to landscapeValue3Text in landscape and to value3Text in portrait.
			if (landscape) {
				landscapeValue3Text.setText("同类平均: ");
				landscapeValue3Text.append(Html.fromHtml("<font color=\"" + color + "\">" + similarYieldRate + "</font>"));
			} else {
				value3Text.setText("同类平均: ");
				value3Text.append(Html.fromHtml("<font color=\"" + color + "\">" + similarYieldRate + "</font>"));
			}

			// Each legend drawable appears only when its value is present. Bounds are set first
			// because setCompoundDrawables uses the drawable's own bounds.
			if (Double.isNaN(yVal)) {
				value1Text.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.chart_indicator_value);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				value1Text.setCompoundDrawables(drawable, null, null, null);
			}
			if (Double.isNaN(similarYield)) {
				value2Text.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.chart_indicator_hs300);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				value2Text.setCompoundDrawables(drawable, null, null, null);
			}
			if (Double.isNaN(fundYield)) {
				if (landscape) {
					landscapeValue3Text.setCompoundDrawables(null, null, null, null);
				} else {
					value3Text.setCompoundDrawables(null, null, null, null);
				}
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.chart_indicator_similar_avg);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				if (landscape) {
					landscapeValue3Text.setCompoundDrawables(drawable, null, null, null);
				} else {
					value3Text.setCompoundDrawables(drawable, null, null, null);
				}
			}

			updateDateRowLayout();
		}
	}

	/**
	 * Portrait only: a name longer than 5 characters keeps its first 5 followed by "... ", so a
	 * 7-character name becomes 5 characters plus the ellipsis. Null and short names pass through
	 * unchanged.
	 */
	private String shortenName(String name) {
		return (!landscape && name != null && name.length() > 5) ? name.substring(0, 5) + "... " : name;
	}

	/**
	 * Single-line NAV summary: the date leads value1Text, then the NAV divided by 1000 to 4
	 * digits. For tabUnitNav and tabNav a growth rate follows; it is already a percent and is not
	 * scaled. An empty date skips setText, so the rest is appended to the old text.
	 */
	private void showNetValueSummary(String xVal, double netValue, double growthRate) {
		dateText.setVisibility(View.GONE);
		value1Text.setVisibility(View.VISIBLE);
		value2Text.setVisibility(View.GONE);
		value3Text.setVisibility(View.GONE);
		landscapeValue3Text.setVisibility(View.GONE);
		String rate = Double.isNaN(growthRate) ? "--" : DisplayFormatUtil.formatDoubleSuffix(growthRate, 2, "%");
		String nValue = Double.isNaN(netValue) ? "--" : DisplayFormatUtil.formatDoubleToString(netValue / 1000, 4);
		if (!TextUtils.isEmpty(xVal)) {
			value1Text.setText(xVal + "     ");
		}
		if (highlighted) {
			value1Text.append(Html.fromHtml("<font color='#999999'>" + (chartType == FundNavigator.FundDetailNavigator.tabAccumNav ? "累计净值" : "单位净值") + ": </font><font color='#000000'>" + nValue + "</font>"));
			if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
				value1Text.append("     ");
				// Closed funds label the rate as weekly, others as daily.
				value1Text.append(Html.fromHtml("<font color='#999999'>" + (fundClosed ? "周涨幅: " : "日涨幅: ") + "</font><font color='#000000'>" + rate + "</font>"));
			}
		} else {
			value1Text.append((chartType == FundNavigator.FundDetailNavigator.tabAccumNav ? "累计净值" : "单位净值") + ": " + nValue);
			if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabNav) {
				value1Text.append((fundClosed ? "    周涨幅: " : "    日涨幅: "));
				value1Text.append(Html.fromHtml("<font color=\"" + FundDetailUtil.getRiseFallColor(growthRate, getResources().getColor(R.color.grey_666666)) + "\">" + rate + "</font>"));
			}
			value1Text.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * The third argument is the ratio used as the base price, and the estimate is base × (1 +
	 * change / 1000 / 100). A change of 1500 with base 2.0 gives a 1.5% rise and an estimate of
	 * 2.0300. If either input is NaN, the estimate shows --.
	 */
	private void showEstimateSummary(String xVal, double growthRate, double netValue) {
		dateText.setVisibility(View.GONE);
		value1Text.setVisibility(View.VISIBLE);
		value2Text.setVisibility(View.GONE);
		value3Text.setVisibility(View.GONE);
		landscapeValue3Text.setVisibility(View.GONE);
		String rate = Double.isNaN(growthRate) ? "--" : DisplayFormatUtil.formatDoubleSuffix(growthRate / 1000, 2, "%");
		double v = growthRate / 1000 / 100;
		String estimateValue = (Double.isNaN(growthRate) || Double.isNaN(netValue)) ? "--" : DisplayFormatUtil.formatDoubleToString(netValue * (1 + v), 4);
		if (!TextUtils.isEmpty(xVal)) {
			value1Text.setText(xVal + "     ");
		}
		if (highlighted) {
			value1Text.append(Html.fromHtml("<font color='#999999'>估值: </font>"));
			value1Text.append(Html.fromHtml("<font color='#000000'>" + estimateValue + "</font>"));
			value1Text.append("     ");
			value1Text.append(Html.fromHtml("<font color='#999999'>涨幅: </font>"));
			value1Text.append(Html.fromHtml("<font color='#000000'>" + rate + "</font>"));
		} else {
			value1Text.append("估值: ");
			// In the plain style, both the estimate and the rate are coloured by the sign of the
			// change.
			value1Text.append(Html.fromHtml("<font color=\"" + FundDetailUtil.getRiseFallColor(growthRate, getResources().getColor(R.color.grey_666666)) + "\">" + estimateValue + "</font>"));
			value1Text.append("     涨幅: ");
			value1Text.append(Html.fromHtml("<font color=\"" + FundDetailUtil.getRiseFallColor(growthRate, getResources().getColor(R.color.grey_666666)) + "\">" + rate + "</font>"));
			value1Text.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Summary for tabTenThousandYield. The first value is shown to 4 digits without a percent
	 * under the data set's label; the second is shown to 4 digits with a percent under the 7-day
	 * label. A missing first value replaces the label itself with --.
	 */
	private void showYieldWithLabel(String xVal, String dataSetName, double yVal, double averageVal) {
		dateText.setVisibility(View.GONE);
		value1Text.setVisibility(View.VISIBLE);
		value2Text.setVisibility(View.GONE);
		value3Text.setVisibility(View.GONE);
		landscapeValue3Text.setVisibility(View.GONE);
		String yRate = Double.isNaN(yVal) ? "--" : DisplayFormatUtil.formatDoubleToString(yVal / 1000, 4);
		String aYield = Double.isNaN(averageVal) ? "--" : DisplayFormatUtil.formatDoubleSuffix(averageVal / 1000, 4, "%");
		if (!TextUtils.isEmpty(xVal)) {
			value1Text.setText(xVal + "     ");
		}
		if (highlighted) {
			value1Text.append(Html.fromHtml("<font color='#999999'>" + (Double.isNaN(yVal) ? "--" : dataSetName) + ": </font>" + yRate));
			value1Text.append("    ");
			value1Text.append(Html.fromHtml("<font color='#999999'>7日年化: </font>" + aYield));
		} else {
			value1Text.append((Double.isNaN(yVal) ? "--" : dataSetName) + ": " + yRate);
			value1Text.append("    ");
			value1Text.append(Html.fromHtml("7日年化: <font color=" + FundDetailUtil.getRiseFallColor(averageVal, getResources().getColor(R.color.grey_666666)) + ">" + aYield + "</font>"));
			value1Text.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Two-view summary: value1Text gets the 7-day figure to 4 digits with a percent, and
	 * value2Text gets the named line to 2 digits with a percent, with the name shortened in
	 * portrait. Only the plain style colours the first value and adds legend drawables.
	 */
	private void showSevenDayYield(double yVal, String dataSetName, double aVal) {
		dateText.setVisibility(View.GONE);
		value1Text.setVisibility(View.VISIBLE);
		value2Text.setVisibility(View.VISIBLE);
		value3Text.setVisibility(View.GONE);
		landscapeValue3Text.setVisibility(View.GONE);
		String yRate = Double.isNaN(yVal) ? "--" : DisplayFormatUtil.formatDoubleSuffix(yVal / 1000, 4, "%");
		String aYield = Double.isNaN(aVal) ? "--" : DisplayFormatUtil.formatDoubleSuffix(aVal / 1000, 2, "%");
		if (highlighted) {
			value1Text.setText(Html.fromHtml("<font color='#999999'>7日年化: </font>" + yRate));
			dataSetName = shortenName(dataSetName);
			value2Text.setText(Html.fromHtml("<font color='#999999'>" + (TextUtils.isEmpty(dataSetName) ? "--" : dataSetName) + ": " + "</font>" + aYield));
		} else {
			value1Text.setText(Html.fromHtml("7日年化: <font color=" + FundDetailUtil.getRiseFallColor(yVal, getResources().getColor(R.color.grey_666666)) + ">" + yRate + "</font>"));
			dataSetName = shortenName(dataSetName);
			value2Text.setText((TextUtils.isEmpty(dataSetName) ? "--" : dataSetName) + ": " + aYield);
			Drawable d = getResources().getDrawable(R.drawable.chart_indicator_value);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			value1Text.setCompoundDrawables(d, null, null, null);

			Drawable d1 = getResources().getDrawable(R.drawable.chart_indicator_hs300);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			value2Text.setCompoundDrawables(d1, null, null, null);
		}
	}
	/**
	 * Gold prices are not scaled and carry a per-gram unit suffix. The growth rate is the entry's
	 * string with a percent sign appended.
	 */
	private void showGoldSummary(String xVal, double yVal,String growthRate) {
		dateText.setVisibility(View.GONE);
		value1Text.setVisibility(View.VISIBLE);
		value2Text.setVisibility(View.GONE);
		value3Text.setVisibility(View.GONE);
		landscapeValue3Text.setVisibility(View.GONE);
		String rate =  Double.isNaN(yVal) ?"--" : DisplayFormatUtil.formatDoubleSuffix(yVal, 2, "元/克");
		int color = getResources().getColor(R.color.grey_666666);
		try {
			// The colour comes from parsing the rate string; when parsing fails, as for --, it
			// stays grey.
			color = FundDetailUtil.getRiseFallColor(Float.parseFloat(growthRate),getResources().getColor(R.color.grey_666666)); 
		} catch (Exception e) {
		}
		if (highlighted) {
			value1Text.setText(xVal + "  ");
			value1Text.append(Html.fromHtml("<font color='#999999'>" + "国内AU99.99" + ": </font>" + rate));
			value1Text.append("  ");
			value1Text.append(Html.fromHtml("<font color='#999999'>日涨幅: </font>" + growthRate+"%"));
		} else {
			value1Text.setText((xVal));
			value1Text.append("  国内AU99.99: "   + rate);
			value1Text.append("  日涨幅: ");
			value1Text.append(Html.fromHtml("<font color=\"" + color + "\">" + growthRate+"%</font>"));
			value1Text.setCompoundDrawables(null, null, null, null);
		}
	}
	/**
	 * Changes only the tab used by the formatters and summaries; it does not rebuild the lines,
	 * which setData does.
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public void setCurrentTab(int type) {
		chart.setCurrentTab(type);
	}

	public void setResource() {
		chart.setResource();
	}

	/**
	 * Stores the tab, period, fund and data, sets the X labels from the data, builds the line sets
	 * for the tab and finishes with updateValuesDisplay. Any exception, such as a missing line,
	 * clears the chart and hides the full-screen button. fundDetail must be non-null, because its
	 * closed flag is read first.
	 */
	public void setData(int chartType, int periodType,FundDetail fundDetail, FundDetailChartData chartData) {
		try {
			this.chartType = chartType;
			this.periodType = periodType;
			fundClosed = fundDetail.isClosed();
			this.fundDetail = fundDetail;
			this.chartData = chartData;
			chart.setXVals(chartData.getLabels());
			Resources resources = getResources();
			if (chartType == FundNavigator.FundDetailNavigator.tabYield) {
				chart.setExtraRightOffset(10);
				chart.getAxisRight().setEnabled(false);
				chart.setDrawLastPoint(false);
				// The button shows only in portrait and only when at least one line exists.
				hasChartData = chartData.getLines() != null && chartData.getLines().size() > 0; 
				fullScreenButton.setVisibility(chartData.getLines() != null && chartData.getLines().size() > 0 && landscape == false ? View.VISIBLE : View.GONE);
				// Three lines share the left axis, named title, same-category average and this
				// fund, in that order; updateValuesDisplay and the marker depend on this order.
				chart.addLineData(chartData.getLines(), new String[] { chartData.getTitle(), "同类平均", "本基金" }, YAxis.AxisDependency.LEFT, new int[] {
						resources.getColor(R.color.blue_00a0e9), resources.getColor(R.color.f_c8), resources.getColor(R.color.red_f56800) },
						resources.getColor(R.color.red_1ef77f27), 0);
				chart.applyData();
				chart.animateY(250);
			} else if (chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabAccumNav || chartType == FundNavigator.FundDetailNavigator.tabNav || chartType==FundNavigator.FundDetailNavigator.tabGoldTrend) {
				chart.setExtraRightOffset(10);
				chart.getAxisRight().setEnabled(false);
				chart.setDrawLastPoint(false);
				List<Entry> entries = chartData.getLine(chartType == FundNavigator.FundDetailNavigator.tabUnitNav || chartType == FundNavigator.FundDetailNavigator.tabNav ? 0 : 1);

				// 手动修复图表的X轴数据
				List<String> xVals = new ArrayList<String>();
				xVals.addAll(chartData.getLabels());
				// Entries with a NaN Y are removed together with the label at the same position,
				// and each kept entry is renumbered so its X equals its index. For example, Y
				// values 1, NaN, 3 with labels a, b, c end as X 0 and 1 with labels a and c; the
				// i-- rechecks the slot the removal shifted into.
				for (int i = 0; i < entries.size(); i++) {
					Entry entry = entries.get(i);
					entry.setX(i);
					if (Float.isNaN(entry.getY())) {
						entries.remove(i);
						if (i < xVals.size()) {
							xVals.remove(i);
						}
						i--;
					}
				}

				// 手动复制数据后设置显示正确的labels
				chart.setXVals(xVals);
				XAxis x = chart.getXAxis();
				x.resetAxisMaximum();
				x.resetAxisMinimum();
				
				hasChartData = entries.size() > 0; 
				fullScreenButton.setVisibility(entries.size() > 0 && landscape == false ? View.VISIBLE : View.GONE);

				chart.notifyDataSetChanged();
				// The data set name is the gold trend name for tabGoldTrend, otherwise the
				// accumulated or unit NAV name.
				chart.addLineData(entries, chartType==FundNavigator.FundDetailNavigator.tabGoldTrend?"金价走势":( chartType == FundNavigator.FundDetailNavigator.tabAccumNav ? "累计净值" : "单位净值"), YAxis.AxisDependency.LEFT, resources.getColor(R.color.red_f56800), resources.getColor(R.color.red_1ef77f27), 0);
				chart.applyData();
				chart.animateY(250);
			} else if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
				// The estimate is the only tab that enables the right axis and drops the extra
				// right offset.
				chart.setExtraRightOffset(0);
				chart.getAxisRight().setEnabled(true);
				// Data that is not overseas data cannot be estimated, so the chart is cleared and
				// nothing else is set.
				if (!(chartData instanceof FundDetailOverseasChartData)) {
					clear();
					return;
				}
				FundDetailOverseasChartData overseasData = (FundDetailOverseasChartData) FundDetailChart.this.chartData;
				// While the overseas market is open, the last point blinks: the runnable flips its
				// alpha between 0 and 1 and reposts itself every 1000 ms. An existing runnable is
				// removed before being posted again, so repeated setData calls keep one chain; a
				// closed market stops the chain.
				if (TimeManager2.isMarketOpenNow(getContext(), overseasData.getMarket())) {
					chart.setDrawLastPoint(true);
					if (blinkRunnable == null) {
						blinkRunnable = new Runnable() {

							@Override
							public void run() {
								if (chart.getLastPointAlpha() == 0) {
									chart.setLastPointAlpha(1);
								} else {
									chart.setLastPointAlpha(0);
								}
								chart.postInvalidate();
								postDelayed(this, 1000);// 1秒
							}
						};
					} else {
						removeCallbacks(blinkRunnable);
					}
					postDelayed(blinkRunnable, 1000);// 1秒
				} else {
					if (blinkRunnable != null) {
						removeCallbacks(blinkRunnable);
					}
				}

				// A null or empty first line throws at the last-entry lookup and ends in the
				// catch, which clears the chart.
				List<Entry> entries = chartData.getLines().get(0);
				hasChartData = (entries != null && entries.size() > 0); 
				fullScreenButton.setVisibility(entries != null && entries.size() > 0 && landscape == false ? View.VISIBLE : View.GONE);
				float value = entries.get(entries.size() - 1).getY();

				// The line colour follows the sign of the last value: 0 or above uses the red
				// resources, below 0 the green ones, so a last value of -200 draws green.
				chart.addLineData(chartData.getLine(0), "净值估算", YAxis.AxisDependency.LEFT, resources.getColor(value >= 0 ? R.color.red_f56800 : R.color.green_3bc100), resources.getColor(value >= 0 ? R.color.red_1ef77f27 : R.color.green_1e3bc100), 0);
				chart.applyData();

				// The background flash is skipped while a point is highlighted or when there are
				// no labels.
				if (highlighted || chartData.getLabels().size() == 0) {
					return;
				}
				// Animates the outer container's background from white to a pale tint and back in
				// 300 ms. ArgbEvaluator blends the int values as colours rather than as plain
				// integers.
				ObjectAnimator animator = ObjectAnimator.ofInt(valueContainerOuter, "backgroundColor", new int[] { Color.WHITE, Color.parseColor("#FFF8E0"), Color.WHITE });
				animator.setEvaluator(new ArgbEvaluator());
				animator.setDuration(300);
				animator.start();
			} else if (chartType == FundNavigator.FundDetailNavigator.tabTenThousandYield) {
				chart.setXVals(chartData.getLabels());
				chart.setExtraRightOffset(10);
				chart.getAxisRight().setEnabled(false);
				chart.setDrawLastPoint(false);
				int color = resources.getColor(R.color.red_f56800);

				// The first set carries the fund's feature text as its name and is the only
				// highlightable one. The second, named 7-day, is bound to the right axis, which
				// stays disabled for this tab.
				LineDataSet incomeDataSet = chart.generateLineDataSet(chartData.getLine(0), fundDetail.getFeature(), YAxis.AxisDependency.LEFT, color,
						resources.getColor(R.color.red_1ef77f27), 0);
				LineDataSet yieldDataSet = chart.generateLineDataSet(chartData.getLine(1), "7日年化", YAxis.AxisDependency.LEFT, color,
						resources.getColor(R.color.red_1ef77f27), 0);
				incomeDataSet.setDrawHorizontalHighlightIndicator(true);
				incomeDataSet.setHighlightEnabled(true);
				incomeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

				yieldDataSet.setDrawHorizontalHighlightIndicator(false);
				yieldDataSet.setHighlightEnabled(false);
				yieldDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
				List<ILineDataSet> dataSetList = new ArrayList<>();
				dataSetList.add(incomeDataSet);
				dataSetList.add(yieldDataSet);
				chart.addLineData(new LineData(dataSetList));
				chart.applyData();
				chart.animateY(250);
			} else if (chartType == FundNavigator.FundDetailNavigator.tab7DayYield) {
				chart.setXVals(chartData.getLabels());
				chart.setExtraRightOffset(10);
				chart.getAxisRight().setEnabled(false);
				int color = resources.getColor(R.color.red_f56800);
				LineDataSet dataSet1 = chart.generateLineDataSet(chartData.getLines().get(1), "7日年化", YAxis.AxisDependency.LEFT, color,
						resources.getColor(R.color.red_1ef77f27), 0);
				// Index 0 holds the titled line from list 2, with highlight off and a thinner
				// width; index 1 holds the 7-day line from list 1. Both use the left axis, and the
				// marker and updateValuesDisplay read them in this order.
				LineDataSet dataSet3 = chart.generateLineDataSet(chartData.getLines().get(2), chartData.getTitle(), YAxis.AxisDependency.LEFT,
						resources.getColor(R.color.blue_00a0e9));
				dataSet3.setHighlightEnabled(false);
				dataSet3.setLineWidth(1.0F);
				dataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
				dataSet3.setAxisDependency(YAxis.AxisDependency.LEFT);// 2个曲线都显示到左边
				List<ILineDataSet> dataSetList = new ArrayList<>();
				dataSetList.add(dataSet3);
				dataSetList.add(dataSet1);
				chart.addLineData(new LineData(dataSetList));
				chart.applyData();
				chart.animateY(250);
			}
			// Runs for every tab that reached here, so the row always reflects the newly built
			// lines.
			updateValuesDisplay();
		} catch (Exception e) {
			clear();
			fullScreenButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Draws the cost as a dashed limit line on the left axis, in the same ×1000 scale as the data,
	 * and shows the cost text. For tabNavEstimate with overseas data, cost 2.03 with ratio 2.0
	 * gives (2.03 / 2.0 - 1) × 100 = 1.5, placed at 1500, which the axis formatter reads back as
	 * 2.0300. Other tabs use the cost directly, so 1.2345 lands at 1234.5.
	 */
	public void showCostPrice(float costPrice) {
		this.costPrice = costPrice;

		LimitLine ll = null;
		float value = 0f;
		if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate && chartData != null && chartData instanceof FundDetailOverseasChartData) {
			FundDetailOverseasChartData d = (FundDetailOverseasChartData) chartData;
			value = ((float) d.getRatio());
			// A zero ratio leaves the line at 0 instead of dividing by it.
			if (value == 0) {
				value = 0;
			} else {
				value = (costPrice / ((float) d.getRatio()) - 1) * 100;
			}
		} else {
			value = costPrice;
		}

		// Old limit lines are removed first, so only one cost line exists at a time.
		chart.getAxisLeft().removeAllLimitLines();
		costPriceText.setText("摊薄成本单价：" + DisplayFormatUtil.formatDoubleToString(costPrice, 4));
		costPriceText.setVisibility(View.VISIBLE);
		updateCostPriceLayout();
		ll = new LimitLine(value * 1000);
		ll.setLineColor(getResources().getColor(R.color.f_c1));
		ll.setLineWidth(2.0F);
		ll.enableDashedLine(20, 10, 0);
		chart.getAxisLeft().addLimitLine(ll);
	}

	/**
	 * Removes every left-axis limit line, hides the cost text and drops the centring rule from the
	 * first value.
	 */
	public void removeCostPriceLine() {
		chart.getAxisLeft().removeAllLimitLines();
		costPriceText.setVisibility(View.GONE);
		((RelativeLayout.LayoutParams) value1Text.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
	}

	/**
	 * Stops the blink chain, which otherwise keeps reposting itself every second.
	 */
	public void removeCallBacks() {
		if (blinkRunnable != null) {
			removeCallbacks(blinkRunnable);
		}
	}

	/**
	 * Orientation flag read by label formatting, name shortening and the layout helpers; only
	 * onChartOrientationChanged writes it.
	 */
	private boolean landscape;
	private Context context;

	public void onChartOrientationChanged(boolean value) {
		landscape = value;

		// The flag is stored even while the view is GONE, but the layout is then left unchanged
		// until a later call.
		int visibility = getVisibility();
		if (visibility == View.GONE) {
			return;
		}

		// Landscape hides the full-screen button and removes the right offset, and re-enables the
		// right axis for the estimate. Portrait brings the button back only when there is data,
		// and turns the right axis off for every tab except the estimate.
		if (value) {
			fullScreenButton.setVisibility(View.GONE);
			if (chartType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
				chart.getAxisRight().setEnabled(true);
			}
			chart.setExtraRightOffset(0);
			invalidate();
		} else {
			fullScreenButton.setVisibility(hasChartData ? View.VISIBLE : View.GONE);
			if (chartType != FundNavigator.FundDetailNavigator.tabNavEstimate) {
				chart.getAxisRight().setEnabled(false);
				chart.setExtraRightOffset(10);
				invalidate();
			}
		}
		// Both orientations end by repositioning the cost text and rebuilding the summary, since
		// both depend on landscape.
		updateCostPriceLayout();
		updateValuesDisplay();
	}

	/**
	 * Places the full-screen button at the chart's bottom-right for tabYield, tabUnitNav,
	 * tabAccumNav and tabNavEstimate; other types leave it where it is. Nothing happens before
	 * initChart finishes or while the chart is not visible.
	 */
	public void updateFullScreen(int type) {
		if (initialized && chart.getVisibility() == VISIBLE) {
			RelativeLayout.LayoutParams fullScreenButtonParams = (LayoutParams) fullScreenButton.getLayoutParams();
			if (type == FundNavigator.FundDetailNavigator.tabYield || type == FundNavigator.FundDetailNavigator.tabUnitNav || type == FundNavigator.FundDetailNavigator.tabAccumNav) {
				fullScreenButtonParams.bottomMargin = DisplayFormatUtil.dpToPx(getContext(), 20);
				fullScreenButtonParams.rightMargin = DisplayFormatUtil.dpToPx(getContext(), 15);
				fullScreenButtonParams.addRule(ALIGN_BOTTOM, R.id.f_detail_chart);
				fullScreenButtonParams.addRule(ALIGN_RIGHT, R.id.f_detail_chart);
				fullScreenButton.setLayoutParams(fullScreenButtonParams);
			} else if (type == FundNavigator.FundDetailNavigator.tabNavEstimate) {
				// The estimate tab shows right-axis labels, so the right margin is 31dp plus the
				// width of the longest label, measured with a default Paint.
				Paint paint = new Paint();
				String rightUnit = chart.getAxisRight().getLongestLabel();
				float unitWidth = paint.measureText(rightUnit == null ? "" : rightUnit);
				fullScreenButtonParams.bottomMargin = DisplayFormatUtil.dpToPx(getContext(), 20);
				fullScreenButtonParams.rightMargin = DisplayFormatUtil.dpToPx(getContext(), 31) + (int) unitWidth;
				fullScreenButtonParams.addRule(ALIGN_BOTTOM, R.id.f_detail_chart);
				fullScreenButtonParams.addRule(ALIGN_RIGHT, R.id.f_detail_chart);
				fullScreenButton.setLayoutParams(fullScreenButtonParams);
			}
		}
	}
}
