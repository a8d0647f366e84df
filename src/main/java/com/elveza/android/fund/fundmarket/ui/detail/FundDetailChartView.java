/*
 * Builds the fund-detail chart card: a strip of chart-kind tabs, a segment group of time scales, a
 * native line chart, a web chart inflated only when needed, plus a tip line, a landscape title
 * bar, a guide overlay and a refresh spinner. setDetail restores the saved tab and scale, and the
 * tab and scale listeners then route every change through updateChartDisplay, updateScaleTabs and
 * updateTip, which choose the visible chart, the scale buttons and the tip. Fetched series are
 * cached per tab and scale in a nested SparseArray and drawn through setChartData, while
 * updateChartData marks buy and sell dates on the active line. onChartOrientationChanged flips the
 * shared landscape flag and rewrites layout rules, and many public methods return early until a
 * detail has been set.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundBuyAndSellPointBean;
import com.elveza.android.fund.busi.titlebar.guide.GuideListener;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailChartData;
import com.elveza.android.fund.ui.FundSegmentGroup;
import com.elveza.android.fund.ui.FundTextView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.FundNavigator.FundDetailNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the chart part of the fund-detail screen; setDetail, reset, onPause and the state hooks
 * come from FundDetailContract, and everything else is driven by the owning fragment through the
 * public setters.
 */
public class FundDetailChartView extends RelativeLayout implements FundDetailContract {
    private LinearLayout tabContainer;
    private FundDetailChartTabs chartTabs;
    private FundSegmentGroup scaleGroup;
    /**
     * Scale buttons, looked up by resource id in initView; portrait shows only the month, quarter,
     * half-year, one-year and all buttons, and landscape swaps all for the time, three-year,
     * five-year, year-to-date and last-year buttons.
     */
    private RadioButton scaleTime, scale1Month, scale3Month, scale6Month, scale1Year, scale3Year, scale5Year, //
            scaleYtd, scaleLastYear, scaleAll;
    private View scaleBottomLine;
    private FundDetailChart chart;
    private FundDetailPTChart ptChart;
    private FundTextView tipView;

    private View titleBar;
    private TextView fundNameView, fundCodeView;

    private ViewStub guideStub;
    private View guideView;

    /**
     * Hold checked ids from FundDetailNavigator; they are read by updateChartDisplay,
     * updateScaleTabs, updateTip, updateChartData and the analytics branches, so they must be set
     * before those run.
     */
    private int currentTab, currentScale;
    private FundDetail detail;
    /**
     * Changed only by onChartOrientationChanged; it picks landscape or portrait event names, scale
     * labels, tip visibility and the right axis on the estimate tab.
     */
    private boolean landscape;

    private FundRefreshView refreshView;

    /**
     * Kept in fields so that ptChart, which is inflated later, can be given the same listeners in
     * initPtChart.
     */
    private FundDetailFragment.ChartActionListener chartActionListener;
    private FundDetailFragment.OrientationListener orientationListener;

    /**
     * Outer key is a tab id and inner key a scale id; getChartData folds paired tabs onto one
     * outer key before looking up.
     */
    private SparseArray<SparseArray<FundDetailChartData>> chartDataCache = new SparseArray<>();

    /**
     * userTriggered gates only the event logging in the tab and scale wrappers, and setTab lowers
     * it around a programmatic check; ignoreNextDetail makes setDetail skip exactly one call and
     * then clears itself.
     */
    private boolean userTriggered = true, ignoreNextDetail;
    private boolean landscapeChart = false;

    public FundDetailChartView(Context c) {
        super(c);
        initView(c);
    }

    public FundDetailChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from both constructors and assigns every view field, so all other methods assume it has
     * completed; the layout is inflated directly into this RelativeLayout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.f_view_detail_chart_container, this);

        setBackgroundResource(R.drawable.bg_cell);

        tabContainer = (LinearLayout) findViewById(R.id.f_top_tab_container);

        chartTabs = (FundDetailChartTabs) findViewById(R.id.f_detail_chart_tabs_container);
        scaleGroup = (FundSegmentGroup) findViewById(R.id.f_detail_chart_time_scale);
        // The scale listener is installed only later through setOnScaleChangedListener, so this
        // default selection of scaleYear fires no wrapper and logs no event.
        scaleGroup.check(FundDetailNavigator.scaleYear);
        scaleTime = (RadioButton) findViewById(R.id.scale_m);
        scale1Month = (RadioButton) findViewById(R.id.scale_y);
        scale3Month = (RadioButton) findViewById(R.id.scale_3y);
        scale6Month = (RadioButton) findViewById(R.id.scale_6y);
        scale1Year = (RadioButton) findViewById(R.id.scale_n);
        scaleAll = (RadioButton) findViewById(R.id.scale_all);
        scale3Year = (RadioButton) findViewById(R.id.scale_3n);
        scale5Year = (RadioButton) findViewById(R.id.scale_5n);
        scaleYtd = (RadioButton) findViewById(R.id.scale_jn);
        scaleLastYear = (RadioButton) findViewById(R.id.scale_ln);

        chart = (FundDetailChart) findViewById(R.id.f_detail_chart_trend);
        // At construction both listener fields are still null, so null is passed here; the real
        // listeners reach the chart when setOnOrientationChangedListener and
        // setOnChartActionListener are called.
        chart.setOnOrientationChangedListener(orientationListener);
        chart.setOnChartActionListener(chartActionListener);

        scaleBottomLine = findViewById(R.id.view_scale_bottom_line);

        tipView = (FundTextView) findViewById(R.id.f_detail_chart_tip);

        titleBar = findViewById(R.id.f_detail_chart_title_bar);
        fundNameView = (TextView) findViewById(R.id.f_detail_chart_fundname);
        fundCodeView = (TextView) findViewById(R.id.f_detail_chart_fundcode);

        // The close button in the landscape title bar hands the current landscape value to the
        // orientation listener and changes nothing in this view itself.
        findViewById(R.id.f_detail_chart_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orientationListener != null) {
                    orientationListener.onOrientationChanged(landscape, FundDetailChartView.this);
                }
            }
        });

        refreshView = (FundRefreshView) findViewById(R.id.f_detail_chart_refresh);
    }

    /**
     * Stores the flag and forwards it to the tab strip; nothing else in this view reads
     * landscapeChart.
     */
    public void setLandscapeChart(boolean isLandscapeChart) {
        landscapeChart = isLandscapeChart;
        if (null != chartTabs) {
            chartTabs.setLandscapeChart(landscapeChart);
        }
    }

    public LinearLayout getTabContainer() {
        return tabContainer;
    }

    /**
     * Inflates the web chart stub once; the null guard matters because a ViewStub leaves the
     * hierarchy after inflate, so a second findViewById for the stub would return null. The
     * listeners held at this moment are copied onto the new chart.
     */
    private void initPtChart() {
        if (ptChart != null) return;
        ViewStub stub = (ViewStub) findViewById(R.id.f_view_fund_detail_pt_chart_stub);
        stub.inflate();
        ptChart = (FundDetailPTChart) findViewById(R.id.f_detail_pt_chart);

        ptChart.setOnOrientationChangedListener(orientationListener);
        ptChart.setOnChartActionListener(chartActionListener);
    }

    /**
     * Shows or hides the scale group and relabels its buttons from detail, currentTab and
     * landscape; it does nothing before setDetail. New funds, and pit funds on any tab except
     * tabNav, get no scale group at all, and the estimate tab hides it in both orientations.
     */
    public void updateScaleTabs() {
        if (detail == null) return;
        if (landscape) {
            if (detail.isNewFund() || (detail.isPit() && currentTab != FundDetailNavigator.tabNav)) {
                scaleGroup.setVisibility(GONE);
            } else {
                scaleGroup.setVisibility(currentTab == FundDetailNavigator.tabNavEstimate ? GONE : VISIBLE);
                // In landscape the time button appears only on the gold trend tab, with a longer
                // label there than on other tabs, and the all button is hidden while the four
                // longer-range buttons are shown.
                scaleTime.setVisibility(currentTab == FundDetailNavigator.tabGoldTrend ? VISIBLE : GONE);
                scaleAll.setVisibility(GONE);

                scaleTime.setText(currentTab == FundDetailNavigator.tabGoldTrend ? "分时图" : "分时");
                scale1Month.setText("近1月");
                scale3Month.setText("近3月");
                scale6Month.setText("近6月");
                scale1Year.setText("近1年");
                scale3Year.setVisibility(VISIBLE);
                scale5Year.setVisibility(VISIBLE);
                scaleYtd.setVisibility(VISIBLE);
                scaleLastYear.setVisibility(VISIBLE);

                // Called after all visibility and label changes above, so the group works from its
                // final set of visible buttons.
                scaleGroup.updateBackground();
            }
        } else {
            if (detail.isNewFund() || (detail.isPit() && currentTab != FundDetailNavigator.tabNav)) {
                scaleGroup.setVisibility(GONE);
            } else {
                scaleGroup.setVisibility(currentTab == FundDetailNavigator.tabNavEstimate ? GONE : VISIBLE);
                // Portrait hides the time button and the four longer-range buttons and shows the
                // all button with short labels instead.
                scaleTime.setVisibility(GONE);
                scaleYtd.setVisibility(GONE);
                scaleLastYear.setVisibility(GONE);

                scale3Year.setVisibility(GONE);
                scale5Year.setVisibility(GONE);

                scale1Month.setText("月");
                scale3Month.setText("季");
                scale6Month.setText("半年");
                scale1Year.setText("1年");

                scaleAll.setVisibility(VISIBLE);

                //竖屏下三年，五年，到今年，到上一年等按钮全部去掉后，检查选中
                if (currentScale == FundDetailNavigator.scaleThreeNYear || currentScale == FundDetailNavigator.scaleFiveNYear || currentScale == FundDetailNavigator.scaleJNYear || currentScale == FundDetailNavigator.scaleLNYear || currentScale == FundDetailNavigator.scaleMonth) {
                    // If the remembered scale is one of the buttons just hidden in portrait, a
                    // visible one is forced instead: the three-month scale for monetary funds, the
                    // one-month scale for all others. For example, rotating to portrait with the
                    // three-year scale checked on a bond fund moves the check to scaleYear.
                    if (detail.isMonetary()) {
                        scaleGroup.forceCheck(FundDetailNavigator.scaleThreeYear);
                    } else {
                        scaleGroup.forceCheck(FundDetailNavigator.scaleYear);
                    }
                }

                scaleGroup.updateBackground();
            }
        }
    }

    /**
     * Wraps the caller's listener on the tab strip; the wrapper logs an event chosen from
     * checkedId and landscape, then updates state and views, and calls the caller's listener last
     * so it sees the updated currentTab.
     */
    public void setOnTabChangedListener(final RadioGroup.OnCheckedChangeListener listener) {
        chartTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (userTriggered) {
                    if (checkedId == FundDetailNavigator.tabYield) {//数据分析====累计收益====
                        // Every logging branch dereferences detail, so a user tap before setDetail
                        // has run would fail here; when userTriggered is false, logging is skipped
                        // but the updates below still run.
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljsy" : "pz.zs.ljsy",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabUnitNav) {//数据分析====单位净值====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.dwjz" : "pz.zs.dwjz",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabAccumNav) {//数据分析====累计净值====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljjz" : "pz.zs.ljjz",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabNavEstimate) {//数据分析====净值估算====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.jzgs" : "pz.zs.jzgs",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabTenThousandYield) {//货币基金）数据分析====万份收益====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.wfsy" : "pz.zsh.wfsy",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tab7DayYield) {//货币基金）数据分析====7日年化====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.qrnh" : "pz.zsh.qrnh",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabMinute) {//数据分析====分时图====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.fs" : "pz.cnsh.fs",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabDaily) {//数据分析====日K====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.dk" : "pz.cnsh.dk",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabWeekly) {//数据分析====周K====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.wk" : "pz.cnsh.wk",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabMonthly) {//数据分析====月K====
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.mk" : "pz.cnsh.mk",
                                "5", detail.getFundCode());
                    } else if (checkedId == FundDetailNavigator.tabNav) {
                        EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.cnjz" : "pz.cnsh.cnjz",
                                "5", detail.getFundCode());
                    }
                }
                // currentTab is assigned first because updateChartDisplay, updateScaleTabs and
                // updateTip all read it rather than taking checkedId.
                currentTab = checkedId;

                // The highlight is cleared before the chart type changes, so a marker picked on
                // the old series is not carried over to the new one.
                chart.clearHighlight();
                chart.setChartType(checkedId);

                // The scale is left as it is; updateScaleTabs may then move it if the new tab
                // hides the current button.
                updateChartDisplay(currentTab, currentScale);
                updateScaleTabs();
                updateTip();

                if (listener != null) {
                    listener.onCheckedChanged(group, checkedId);
                }
            }
        });
    }

    /**
     * Wraps the caller's listener on the scale group; logging picks an event from currentTab and
     * checkedId, and the landscape-only scales use a single fixed name because those buttons are
     * hidden in portrait.
     */
    public void setOnScaleChangedListener(final RadioGroup.OnCheckedChangeListener listener) {
        scaleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (userTriggered) {
                    // Tabs not listed here, such as the estimate and the market tabs, log nothing
                    // for a scale change.
                    if (currentTab == FundDetailNavigator.tabYield) {//数据分析====累计收益====
                        if (checkedId == FundDetailNavigator.scaleYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljsy1m" : "pz.zs.ljsym",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljsy3m" : "pz.zs.ljsyq",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleSixYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljsy6m" : "pz.zs.ljsyhy",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleNYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljsy1y" : "pz.zs.ljsy1y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.ljsy3y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleJNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.ljsyjn",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleLNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.ljsyzd",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleAll) {
                            EventLogger.logContextEvent(getContext(), "pz.zs.ljsyall",
                                    "5", detail.getFundCode());
                        }
                    } else if (currentTab == FundDetailNavigator.tabUnitNav) {//数据分析====单位净值====
                        if (checkedId == FundDetailNavigator.scaleYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.dwjz1m" : "pz.zs.dwjzm",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.dwjz3m" : "pz.zs.dwjzq",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleSixYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.dwjz6m" : "pz.zs.dwjzhy",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleNYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.dwjz1y" : "pz.zs.dwjz1y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.dwjz3y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleJNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.dwjzjn",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleLNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.dwjzzd",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleAll) {
                            EventLogger.logContextEvent(getContext(), "pz.zs.dwjzall",
                                    "5", detail.getFundCode());
                        }
                    } else if (currentTab == FundDetailNavigator.tabAccumNav) {//数据分析====累计净值====
                        if (checkedId == FundDetailNavigator.scaleYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljjz1m" : "pz.zs.ljjzm",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljjz3m" : "pz.zs.ljjzq",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleSixYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljjz6m" : "pz.zs.ljjzhy",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleNYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hpzst.ljjz1y" : "pz.zs.ljjz1y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.ljjz3y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleJNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.ljjzjn",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleLNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hpzst.ljjzzd",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleAll) {
                            EventLogger.logContextEvent(getContext(), "pz.zs.ljjzall",
                                    "5", detail.getFundCode());
                        }
                    } else if (currentTab == FundDetailNavigator.tabTenThousandYield) {//货币基金）数据分析====万份收益====
                        if (checkedId == FundDetailNavigator.scaleYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.wfsy1m" : "pz.zsh.wfsym",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.wfsy3m" : "pz.zsh.wfsyq",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleSixYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.wfsy6m" : "pz.zsh.wfsyhy",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleNYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.wfsy1y" : "pz.zsh.wfsy1y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hhpzst.wfsy3y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleJNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hhpzst.wfsyjn",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleLNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hhpzst.wfsyzd",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleAll) {
                            EventLogger.logContextEvent(getContext(), "pz.zsh.wfsyall",
                                    "5", detail.getFundCode());
                        }
                    } else if (currentTab == FundDetailNavigator.tab7DayYield) {//货币基金）数据分析====7日年化====
                        if (checkedId == FundDetailNavigator.scaleYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.qrnh1m" : "pz.zsh.qrnhm",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.qrnh3m" : "pz.zsh.qrnhq",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleSixYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.qrnh6m" : "pz.zsh.qrnhhy",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleNYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.hhpzst.qrnh1y" : "pz.zsh.qrnh1y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hhpzst.qrnh3y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleJNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hhpzst.qrnhjn",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleLNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.hhpzst.qrnhzd",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleAll) {
                            EventLogger.logContextEvent(getContext(), "pz.zsh.qrnhall",
                                    "5", detail.getFundCode());
                        }
                    } else if (currentTab == FundDetailNavigator.tabNav) {
                        if (checkedId == FundDetailNavigator.scaleYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.cnjz1m" : "pz.cnsh.cnjzm",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.cnjz3m" : "pz.cnsh.cnjzq",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleSixYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.cnjz6m" : "pz.cnsh.cnjzhy",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleNYear) {
                            EventLogger.logContextEvent(getContext(), landscape ? "pz.cnhpzst.cnjz1y" : "pz.cnsh.cnjz1y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleThreeNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.cnhpzst.cnjz3y",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleJNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.cnhpzst.cnjzjn",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleLNYear) {
                            EventLogger.logContextEvent(getContext(), "pz.cnhpzst.cnjzzd",
                                    "5", detail.getFundCode());
                        } else if (checkedId == FundDetailNavigator.scaleAll) {
                            EventLogger.logContextEvent(getContext(), "pz.cnsh.cnjzall",
                                    "5", detail.getFundCode());
                        }
                    }
                }

                // The all button is never adopted as currentScale: the group is re-checked on the
                // previous scale with false passed along, and the chart is left unchanged. For
                // example, with currentScale at scaleYear, tapping all re-checks scaleYear, and
                // the caller's listener below still receives the scaleAll id.
                if (checkedId != FundDetailNavigator.scaleAll) {
                    currentScale = checkedId;
                    chart.clearHighlight();

                    // Scale tabs are refreshed before the display here, the reverse of the tab
                    // wrapper's order.
                    updateScaleTabs();
                    updateChartDisplay(currentTab, currentScale);
                } else {
                    scaleGroup.forceCheck(currentScale, false);
                }
                if (listener != null) {
                    listener.onCheckedChanged(group, checkedId);
                }
            }
        });
    }

    /**
     * Stores the listener for a later initPtChart and forwards it to whichever charts already
     * exist.
     */
    public void setOnChartActionListener(FundDetailFragment.ChartActionListener listener) {
        chartActionListener = listener;
        if (chart != null) {
            chart.setOnChartActionListener(listener);
        }
        if (ptChart != null) {
            ptChart.setOnChartActionListener(listener);
        }
    }

    /**
     * Same pattern as setOnChartActionListener: stored for the web chart inflated later and passed
     * at once to existing charts.
     */
    public void setOnOrientationChangedListener(FundDetailFragment.OrientationListener listener) {
        orientationListener = listener;
        if (chart != null) {
            chart.setOnOrientationChangedListener(listener);
        }
        if (ptChart != null) {
            ptChart.setOnOrientationChangedListener(listener);
        }
    }

    /**
     * Needs a detail. currentTab and the chart type are set before the strip is checked, and
     * userTriggered takes triggerListener only for the duration of that check, so the wrapper's
     * logging is suppressed when false while its view updates still run.
     */
    public void setTab(int tab, boolean fling, boolean triggerListener) {
        if (detail == null) return;
        currentTab = tab;
        chart.setChartType(currentTab);
        userTriggered = triggerListener;
        chartTabs.check(tab, fling, false);
        userTriggered = true;
    }

    /**
     * Programmatic switch that still logs, because triggerListener is true.
     */
    public void setTab(int tab, boolean fling) {
        setTab(tab, fling, true);
    }

    /**
     * Does not check detail or set currentScale itself; the new scale reaches currentScale only
     * through the wrapper that forceCheck with true is passed for.
     */
    public void setScale(int scale) {
        scaleGroup.forceCheck(scale, true);
    }

    /**
     * currentScale is set before the check, so the state holds even when triggerListener is false
     * and the wrapper does not update it.
     */
    public void setScale(int scale, boolean triggerListener) {
        if (detail == null) return;
        currentScale = scale;
        scaleGroup.forceCheck(scale, triggerListener);
    }

    public FundDetailChartData getChartData(int tab, int scaleType) {
        if (tab == FundDetailNavigator.tabUnitNav || tab == FundDetailNavigator.tabAccumNav) {
            tab = FundDetailNavigator.tabUnitNav;
        } else if (tab == FundDetailNavigator.tabTenThousandYield || tab == FundDetailNavigator.tab7DayYield) {
            tab = FundDetailNavigator.tabTenThousandYield;
        }

        SparseArray<FundDetailChartData> scaleChache = chartDataCache.get(tab);
        if (scaleChache == null) {
            scaleChache = new SparseArray<>();
            chartDataCache.put(tab, scaleChache);
        }
        return scaleChache.get(scaleType);
    }

    /**
     * Null data is ignored. The tab is used exactly as passed, with no folding, so a caller that
     * wants the entry getChartData reads for paired tabs must pass the folded id.
     */
    public void saveChartData(int tab, int scale, FundDetailChartData chartData) {
        if (chartData == null) return;
        SparseArray<FundDetailChartData> scaleChache = chartDataCache.get(tab);
        if (scaleChache == null) {
            scaleChache = new SparseArray<>();
            chartDataCache.put(tab, scaleChache);
        }
        scaleChache.put(scale, chartData);
    }

    /**
     * Needs both a detail and data, and it always dismisses the spinner first. Tabs other than the
     * estimate reset the left axis bounds, so that limits fixed for an earlier series no longer
     * clamp the new one, and they turn off the right axis. The estimate tab turns the right axis
     * on only in landscape.
     */
    public void setChartData(FundDetailChartData chartData, int tab, int scale) {
        if (detail == null || chartData == null) return;

        stopProgress();

        if (tab != FundDetailNavigator.tabNavEstimate) {
            chart.clearHighlight();

            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.resetAxisMaximum();
            axisLeft.resetAxisMinimum();

            chart.notifyDataSetChanged();

            chart.getAxisRight().setEnabled(false);
        } else if (landscape) {
            chart.getAxisRight().setEnabled(true);
        }

        // The tab indicator is moved without animation before the data is handed over with the
        // detail.
        chartTabs.slideTo(tab, false);
        chart.setData(tab, scale, detail, chartData);
    }

    /**
     * 更新买卖点
     */
    public void updateChartData(FundBuyAndSellPointBean bean) {
        // Works only when the chart already has data and a bean is given, and only on the yield,
        // unit NAV and accumulated NAV tabs; other tabs return without change.
        if (chart.getChartData() == null || bean == null) {
            return;
        }
        if (currentTab != FundDetailNavigator.tabYield && currentTab != FundDetailNavigator.tabUnitNav && currentTab != FundDetailNavigator.tabAccumNav) {
            return;
        }

        chart.setResource();
        chart.getChartData().setBuySellPoint(bean);
        chart.setCurrentTab(currentTab);
        // Labels and entries are paired by index, so the walk below runs only when both lists are
        // non-empty and of equal length; null labels or entries are skipped.
        List<String> xValueList = chart.getChartData().getLabels();
        List<Entry> dataList = new ArrayList<>();
        // The line index follows the tab: 2 for yield, 0 for unit NAV and 1 for accumulated NAV.
        if (currentTab == FundDetailNavigator.tabYield) {
            dataList = chart.getChartData().getLine(2);
        } else if (currentTab == FundDetailNavigator.tabUnitNav) {
            dataList = chart.getChartData().getLine(0);
        } else if (currentTab == FundDetailNavigator.tabAccumNav) {
            dataList = chart.getChartData().getLine(1);
        }

        if (xValueList != null && xValueList.size() > 0 && //
                dataList != null && dataList.size() > 0
                && xValueList.size() == dataList.size()) {

            for (int i = 0; i < xValueList.size(); i++) {
                if (xValueList.get(i) == null || dataList.get(i) == null) {
                    continue;
                }

                // 买点
                Map<String, Object> flagMap;
                // Labels and buy dates are compared after trimming, and the first match ends the
                // inner loop. The entry's data becomes a map holding buy=true; earlier data is
                // kept under pair only when it is an android.util.Pair, and any other earlier data
                // is replaced.
                if (bean.getBuyPoints() != null && bean.getBuyPoints().length > 0) {
                    for (int j = 0; j < bean.getBuyPoints().length; j++) {
                        if (bean.getBuyPoints()[j] == null) {
                            continue;
                        }

                        if (xValueList.get(i).trim().equals(bean.getBuyPoints()[j].trim())) {
                            flagMap = new HashMap<>();
                            flagMap.put("buy", true);
                            if (dataList.get(i).getData() == null) { //只有买点的情况
                                dataList.get(i).setData(flagMap);
                            } else {
                                if (dataList.get(i).getData() instanceof Pair) {
                                    flagMap.put("pair", dataList.get(i).getData());
                                }
                                dataList.get(i).setData(flagMap);
                            }

                            break;
                        }
                    }
                }

                // 卖点
                if (bean.getSellPoints() != null && bean.getSellPoints().length > 0) {
                    // The sell pass applies the same matching and replacement rules as the buy
                    // pass, using the sell key.
                    for (int j = 0; j < bean.getSellPoints().length; j++) {
                        if (bean.getSellPoints()[j] == null) {
                            continue;
                        }

                        if (xValueList.get(i).trim().equals(bean.getSellPoints()[j].trim())) {
                            flagMap = new HashMap<>();
                            flagMap.put("sell", true);
                            if (dataList.get(i).getData() == null) { //只有卖点的情况
                                dataList.get(i).setData(flagMap);
                            } else {
                                if (dataList.get(i).getData() instanceof Pair) {
                                    flagMap.put("pair", dataList.get(i).getData());
                                }
                                dataList.get(i).setData(flagMap);
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards to the native chart only; currentTab in this view is left unchanged.
     */
    public void setCurrentTab(int tab) {
        chart.setCurrentTab(tab);
    }

    public void updateFullScreen(int activeScaleType) {
        chart.updateFullScreen(activeScaleType);
    }

    /**
     * Runs later on this view's message queue, so ptChart must exist by then; updateChartDisplay
     * creates it before calling. The chart id is the fund code plus 1 when the market is SH and 2
     * otherwise, so code 000001 on SH gives id=0000011. The gold trend tab loads a fixed id, and
     * other tabs load nothing.
     */
    public void updatePitData(final int tabType) {
        if (detail == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                stopProgress();
                if (tabType == FundDetailNavigator.tabGoldTrend) {
                    ptChart.loadUrl(UrlConfig.getFundTypeListUrl() + "chart/?id=AU99990");
                } else if (tabType == FundDetailNavigator.tabMinute) {
                    ptChart.loadUrl(UrlConfig.getFundTypeListUrl() + "chart/?id=" + detail.getFundCode() + (detail.getMarket().equals("SH") ? "1" : "2") + "&chartType=T&preventdefault=0&delaytouch=1");
                } else if (tabType == FundDetailNavigator.tabDaily) {
                    ptChart.loadUrl(UrlConfig.getFundTypeListUrl() + "chart/?id=" + detail.getFundCode() + (detail.getMarket().equals("SH") ? "1" : "2") + "&type=DK&chartType=K&preventdefault=0&delaytouch=1");
                } else if (tabType == FundDetailNavigator.tabWeekly) {
                    ptChart.loadUrl(UrlConfig.getFundTypeListUrl() + "chart/?id=" + detail.getFundCode() + (detail.getMarket().equals("SH") ? "1" : "2") + "&type=WK&chartType=K&preventdefault=0&delaytouch=1");
                } else if (tabType == FundDetailNavigator.tabMonthly) {
                    ptChart.loadUrl(UrlConfig.getFundTypeListUrl() + "chart/?id=" + detail.getFundCode() + (detail.getMarket().equals("SH") ? "1" : "2") + "&type=MK&chartType=K&preventdefault=0&delaytouch=1");
                }
            }
        });
    }

    /**
     * The web chart is chosen for a pit fund on any tab except tabNav, or for the gold trend tab
     * at scaleMonth, the time button. In that case it is created if needed, anchored between the
     * scale group and the tip, and loaded through updatePitData; otherwise the native chart is
     * shown and the web chart hidden.
     */
    public void updateChartDisplay(int tab, int scale) {
        if (detail == null) return;
        if ((detail.isPit() && tab != FundDetailNavigator.tabNav) || (tab == FundDetailNavigator.tabGoldTrend && scale == FundDetailNavigator.scaleMonth)) {
            if (ptChart == null) {
                initPtChart();
            }
            chart.setVisibility(GONE);
            ptChart.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = (LayoutParams) ptChart.getLayoutParams();
            params.addRule(BELOW, R.id.f_detail_chart_time_scale);
            params.addRule(ABOVE, R.id.f_detail_chart_tip);
            updatePitData(tab);
        } else {
            chart.setVisibility(VISIBLE);
            if (ptChart != null) {
                ptChart.setVisibility(GONE);
            }
        }
    }

    /**
     * Passes straight through to the native chart; the web chart gets no cost line.
     */
    public void showCostPrice(float price) {
        chart.showCostPrice(price);
    }

    public void removeCostPriceLine() {
        chart.removeCostPriceLine();
    }

    /**
     * The tip is shown only on the estimate tab in landscape, and QDII funds get an extra sentence
     * appended. It reads detail, so it relies on setDetail having run. The icon bounds are set to
     * its intrinsic size before the drawable is handed to the text view.
     */
    private void updateTip() {
        if (currentTab == FundDetailNavigator.tabNavEstimate) {
            if (landscape) {
                tipView.setVisibility(VISIBLE);
                tipView.setQDII(detail.isQDII());
                tipView.setText("数据按照基金持仓和指数走势估算，并不代表真实净值，仅供参考。" + (detail.isQDII() ? "QDII基金净值估算期间，如有新净值公布，估值将于9点后开始修正。" : ""));
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_info_red);
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                tipView.setDrawableLeft(drawableLeft);
                tipView.setGravity(Gravity.CENTER);
            } else {
                tipView.setVisibility(GONE);
            }
        } else {
            tipView.setVisibility(GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Called with a new fund detail. detail and its save state must be non-null, since both are
     * dereferenced before any check. reset runs only when no chart data was saved, but the cache
     * is cleared in every case. detail is assigned before updateScaleTabs because that method
     * returns early on null.
     */
    @Override
    public void setDetail(FundDetail detail) {
        if (ignoreNextDetail) {
            ignoreNextDetail = false;
            return;
        }

        if (detail.getSaveState().getChartData() == null) {
            reset();
        }

        this.detail = detail;
        chartDataCache.clear();
        chartTabs.setDetail(detail);
        // Restores the tab and scale that were saved, and sets the chart type from them before the
        // scale tabs are refreshed.
        currentTab = detail.getSaveState().getSavedTab();
        currentScale = detail.getSaveState().getSavedScale();
        chart.setChartType(currentTab);
        updateScaleTabs();
        // New, monetary and ordinary funds all show only the native chart. Pit funds show the
        // native chart on tabNav and the web chart otherwise, and for pit funds the web chart is
        // inflated here even when it is hidden.
        if (detail.isNewFund()) {//新发基金
            chart.setVisibility(VISIBLE);
            chart.setChartValueVisible(true);
            if (ptChart != null) {
                ptChart.setVisibility(GONE);
            }
        } else if (detail.isPit()) {//贵金属
            chart.setVisibility(currentTab == FundDetailNavigator.tabNav ? VISIBLE : GONE);
            chart.setChartValueVisible(currentTab == FundDetailNavigator.tabNav);
            if (ptChart == null) {
                initPtChart();
            }
            ptChart.setVisibility(currentTab == FundDetailNavigator.tabNav ? GONE : VISIBLE);

        } else if (detail.isMonetary()) {//货币基金
            chart.setVisibility(VISIBLE);
            chart.setChartValueVisible(true);
            if (ptChart != null) {
                ptChart.setVisibility(GONE);
            }

        } else {//普通基金
            chart.setVisibility(VISIBLE);
            chart.setChartValueVisible(true);
            if (ptChart != null) {
                ptChart.setVisibility(GONE);
            }
        }

        // These fill the title bar, which is visible only in landscape.
        fundNameView.setText(detail.getFundName());
        fundCodeView.setText(detail.getFundCode());

        updateTip();
    }

    /**
     * If the spinner is still marked visible when the view is attached again, its progress
     * animation is restarted.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshView.getVisibility() == VISIBLE) {
            startProgress();
        }
    }

    /**
     * Stops pending chart callbacks; onResume does not restart anything.
     */
    @Override
    public void onPause() {
        chart.removeCallBacks();
    }

    @Override
    public void onResume() {

    }

    /**
     * Clears cached series and any highlight, hides the tab strip while keeping its space, and
     * shows the spinner until setChartData stops it.
     */
    @Override
    public void reset() {
        chartDataCache.clear();
        chartTabs.setVisibility(INVISIBLE);
        chart.clearHighlight();
        startProgress();
    }

    /**
     * Exposes the tab strip itself, so callers can act on it without going through this view.
     */
    public FundDetailChartTabs getView_chartTabs() {
        return chartTabs;
    }

    /**
     * Acts only on the first call, when guideView is still null: the stub is inflated, the button
     * is wired to the listener, and the overlay is aligned to the web chart for the four market
     * tabs and to the native chart otherwise. Later calls change nothing, so an overlay hidden by
     * hideGuide stays hidden.
     */
    public void showGuide(@NonNull final GuideListener listener, int tab) {
        if (guideView == null) {
            guideStub = (ViewStub) findViewById(R.id.f_view_fund_detail_guide_stub);
            guideView = guideStub.inflate();
            guideView.findViewById(R.id.f_detail_guide2_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGuideHide(v);
                }
            });

            RelativeLayout.LayoutParams params = (LayoutParams) guideView.getLayoutParams();

            boolean uiPTChart = tab == FundDetailNavigator.tabMinute || tab == FundDetailNavigator.tabDaily || tab == FundDetailNavigator.tabWeekly || tab == FundDetailNavigator.tabMonthly;
            params.addRule(ALIGN_TOP, uiPTChart ? R.id.f_detail_pt_chart : R.id.f_detail_chart_trend);
            params.addRule(ALIGN_BOTTOM, uiPTChart ? R.id.f_detail_pt_chart : R.id.f_detail_chart_trend);
        }
    }

    /**
     * Hides the overlay but keeps it inflated for reuse by onChartOrientationChanged.
     */
    public void hideGuide() {
        if (guideView != null) {
            guideView.setVisibility(GONE);
        }
    }

    /**
     * Re-sends the current landscape value to the native chart without touching the web chart, the
     * tabs or the layout.
     */
    public void setChartLandspace() {
        this.landscape = this.landscape;
        chart.onChartOrientationChanged(landscape);
    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    /**
     * Needs a detail. landscape is stored first because updateScaleTabs and updateTip read it,
     * then the native chart, web chart and tab strip are told of the new orientation. The guide
     * and margin work below depends on the new value, and the tab indicator is moved again at the
     * end, after the layout changes.
     */
    public void onChartOrientationChanged(boolean isLandscape) {
        if (detail == null) return;
        landscape = isLandscape;

        chart.onChartOrientationChanged(isLandscape);
        if (ptChart != null) {
            ptChart.onChartOrientationChanged(landscape);
        }
        chartTabs.onChartOrientationChanged(isLandscape);

        if (isLandscape) {
            // The landscape guide is shown until its button is tapped once; the
            // chart_guide_landscape flag in shared preferences then stays true and suppresses it
            // from then on.
            final SharedPreferences preferences = SharedPrefsHelper.getPreferences(getContext());
            // 图表指引
            if (!preferences.getBoolean("chart_guide_landscape", false)) {
                if (guideView == null) {
                    guideStub = (ViewStub) findViewById(R.id.f_view_fund_detail_guide_stub);
                    guideView = guideStub.inflate();
                    ((ImageView) guideView.findViewById(R.id.f_detail_guide2)).setImageResource(R.drawable.f_detail_chart_guide_step2);
                } else {
                    ((ImageView) guideView.findViewById(R.id.f_detail_guide2)).setImageResource(R.drawable.f_detail_chart_guide_step2);
                    guideView.setVisibility(VISIBLE);
                }

                // Making the overlay non-clickable leaves the dismiss button as the only control
                // on it.
                guideView.setClickable(false);
                guideView.findViewById(R.id.f_detail_guide2_button).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.setVisibility(GONE);
                        // apply writes the flag in the background, and the overlay is hidden at
                        // once either way.
                        preferences.edit().putBoolean("chart_guide_landscape", true).apply();
                    }
                });
            }

            updateScaleTabs();
            titleBar.setVisibility(VISIBLE);
            updateTip();

            //横屏，底部控制Margin
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chartTabs.getLayoutParams();
            // In landscape the tab strip loses its bottom margin and the divider under the scales
            // is hidden.
            lp.bottomMargin = 0;
            chartTabs.setLayoutParams(lp);
            scaleBottomLine.setVisibility(GONE);

        } else {
            // Rotating to portrait hides an open guide without setting the preference, so it can
            // show again on the next rotation to landscape.
            if (guideView != null && guideView.getVisibility() == VISIBLE) {
                guideView.setVisibility(GONE);
            }

            updateScaleTabs();
            titleBar.setVisibility(GONE);
            updateTip();

            {
                RelativeLayout.LayoutParams lp = (LayoutParams) chart.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.f_top_tab_container);
                // In RelativeLayout an anchor of 0 removes the rule, so this clears any ABOVE rule
                // while anchoring the chart under the top tab container.
                lp.addRule(RelativeLayout.ABOVE, 0);
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dip_8);
                chart.setLayoutParams(lp);
            }

            {
                RelativeLayout.LayoutParams lp = (LayoutParams) tipView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.f_detail_chart_trend);
                lp.addRule(RelativeLayout.ABOVE, 0);
                tipView.setLayoutParams(lp);
            }

            {
                // Together these blocks stack the views in portrait as chart, tip, scale group,
                // then divider line.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scaleGroup.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.f_detail_chart_tip);
                scaleGroup.setLayoutParams(lp);
            }

            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scaleBottomLine.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.f_detail_chart_time_scale);
                scaleBottomLine.setLayoutParams(lp);
                scaleBottomLine.setVisibility(VISIBLE);
            }

            // The web chart is re-anchored under the tab strip, with its ABOVE rule cleared, only
            // when it has already been inflated.
            if (ptChart != null) {
                RelativeLayout.LayoutParams lp = (LayoutParams) ptChart.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.f_detail_chart_tabs_container);
                lp.addRule(RelativeLayout.ABOVE, 0);
            }
        }
        chartTabs.slideTo(currentTab, false);
    }

    /**
     * Clears the native chart along with any stored info message.
     */
    public void clear() {
        chart.setInfo(null);
        chart.clear();
    }

    /**
     * Same as clear but stores the message first, so the cleared chart can display it.
     */
    public void showErrorMessage(String info) {
        chart.setInfo(info);
        chart.clear();
    }

    public void startProgress() {
        refreshView.startProgress();
    }

    public void stopProgress() {
        refreshView.dismissProgress();
    }

    /**
     * Reports loading when the spinner is still visible even if its own flag says it has finished.
     */
    public boolean isLoading() {
        return refreshView.getVisibility() == VISIBLE || refreshView.isLoading();
    }

    public void removeCallbacks() {
        chart.removeCallBacks();
    }

    /**
     * The flag also goes to the web chart, when it exists, before the normal call passes it on to
     * the parents.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (ptChart != null) {
            ptChart.requestDisallowTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Both axis getters expose the native chart's axes, so callers can change axis settings
     * directly.
     */
    public YAxis getAxisLeft() {
        return chart.getAxisLeft();
    }

    public YAxis getAxisRight() {
        return chart.getAxisRight();
    }

    /**
     * Refreshes the native chart only; the web chart is unaffected.
     */
    public void notifyDataSetChanged() {
        chart.notifyDataSetChanged();
    }
}
