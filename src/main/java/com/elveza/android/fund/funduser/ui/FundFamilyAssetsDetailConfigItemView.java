/*
 * Renders the family-account statistics card from a FundFamilyAssetsDetailModule. It has a profit
 * section with one horizontal bar per member, and an asset-distribution section with a pie chart
 * and a legend row. setData inflates the content layout once and caches its child views in fields.
 * Each later call rebuilds the bar rows and legend cells and hides any section whose data is
 * missing. Bar lengths are scaled against the item with the largest absolute profit, through
 * findLargestProfitItem and ProfitItem.getBarWidth, and renderPie draws the chart. The title's
 * more area opens a CycleDatePickerDialog from setDatePicker, which should be set before setData
 * so the period text and profit label follow the picker.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyAssetsDetailModule;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.family.FundFamilyMain;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundFamilyAssetsDetailConfigItemView extends FundHomeBaseItemView {
    private View contentView;
    private PieChart pieChart;
    private FundFamilyMain.AssetBean assetBean;
    private List<FundFamilyMain.FamilyAssetBean> familyAssets;
    private LinearLayout profitBarLayout, assetsPortionLayout;
    private com.elveza.android.fund.funduser.ui.CycleDatePickerDialog dateDialog;
    private TextView monthProfitView, lastUpdateView;
    private View lastUpdateInfoLayout;
    private View profitLayout;
    private TextView profitLabelView;
    private TextView itemTitleView;
    private View dividerView, assetsDetailLabelView, assetsDetailHintView, pieChartLayout;
    private DialogManager fundDialogUtil;
    private ArrayList<View> contentViews;

    public FundFamilyAssetsDetailConfigItemView(Context context) {
        this(context, null);
    }

    public FundFamilyAssetsDetailConfigItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fills colorMap from the category constants before initLayout runs. contentViews starts empty
     * and receives the single inflated content view on the first setData.
     */
    public FundFamilyAssetsDetailConfigItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        colorMap.put(HUOBI, COLOR_GUPIAO);
        colorMap.put(ZHAIQUAN, COLOR_ZHAIQUAN);
        colorMap.put(GUPIAO, COLOR_GUPIAO);
        colorMap.put(OTHER, COLOR_OTHER);

        contentViews = new ArrayList<>();

        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The cast means the base view must already hold LinearLayout.LayoutParams at this point.
        // It adds a 15dip gap above the card.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getTitleColor() {
        return R.color.f_c6;
    }

    /**
     * Creates the DialogManager on first use and reuses it for later alerts.
     */
    private DialogManager getFundDialogUtil() {
        if (fundDialogUtil == null)
            fundDialogUtil = new DialogManager(this.context);
        return fundDialogUtil;
    }

    /**
     * A null module returns without any change. Otherwise asset and familyAsset may each still be
     * null, and each section is shown or hidden on its own.
     */
    public void setData(FundFamilyAssetsDetailModule assetsDetailModule) {
        if (assetsDetailModule == null) return;
        this.assetBean = assetsDetailModule.getAsset();
        this.familyAssets = assetsDetailModule.getFamilyAsset();

        getTitleMoreImgView().setImageResource(R.drawable.f_arrow_down_grey);
        getTitleMoreLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click event, then shows the picker only if setDatePicker supplied one.
                EventLogger.logClick(context, "famaccount.tjyf");

                if (dateDialog != null) dateDialog.show();
            }
        });

        // Inflation and view lookup run only on the first call. Later calls reuse the cached
        // views, which is why the bar and legend containers are cleared before they are refilled.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.f_family_mainconfig_assetsdetail, null);

            contentViews.add(contentView);
            setContentViews(contentViews);

            pieChart = (PieChart) contentView.findViewById(R.id.pieChart);
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.WHITE);
            pieChart.setHoleRadius(70f);
            pieChart.setDrawCenterText(false);
            pieChart.setRotationEnabled(false);
            // renderPie turns tap highlighting off again, so this setting holds only until data is
            // first drawn.
            pieChart.setHighlightPerTapEnabled(true);
            //隐藏标签
            pieChart.getLegend().setEnabled(false);

            profitBarLayout = (LinearLayout) contentView.findViewById(R.id.ll_bar_profit);
            assetsPortionLayout = (LinearLayout) contentView.findViewById(R.id.ll_assets_portion);

            monthProfitView = (TextView) contentView.findViewById(R.id.tv_month_profit);

            lastUpdateInfoLayout = contentView.findViewById(R.id.ll_info_last_update);
            lastUpdateView = (TextView) contentView.findViewById(R.id.tv_last_update);
            profitLabelView = (TextView) contentView.findViewById(R.id.lb_profit);
            itemTitleView = (TextView) getTitleView()
                    .findViewById(R.id.tv_fundhome_item_title);

            profitLayout = contentView.findViewById(R.id.ll_profit);
            dividerView = contentView.findViewById(R.id.divider);
            assetsDetailLabelView = contentView.findViewById(R.id.tv_label_assetsdetail);
            assetsDetailHintView = contentView.findViewById(R.id.tv_hint_assetsdetail);
            pieChartLayout = contentView.findViewById(R.id.rl_piechart);
        }
        // Screen width in pixels, used below to size the longest profit bar.
        int screenWidth = DeviceUtil.getScreenWidth(context);
        if (assetBean != null) {
            getTitleMoreLayout().setVisibility(View.VISIBLE);
            profitBarLayout.setVisibility(View.VISIBLE);
            profitLayout.setVisibility(View.VISIBLE);
            //收益数据
            if (dateDialog != null) {
                // Copies the picker's selected period into the title. A value containing the month
                // character switches the label to this month's profit; any other value shows
                // annual profit.
                getTitleMoreTextView().setText(dateDialog.getSelectedDate());
                if (dateDialog.getSelectedDate().contains("月"))
                    profitLabelView.setText("本月收益");
                else profitLabelView.setText("年度收益");
            }

            //收益更新时间
            if (DisplayFormatUtil.isEmptyValue(assetBean.getLastUpdateofProfit())) {
                // The update row is hidden when the timestamp is empty, but its text is still set
                // on the next line in both cases.
                lastUpdateInfoLayout.setVisibility(View.GONE);
            } else lastUpdateInfoLayout.setVisibility(View.VISIBLE);
            lastUpdateView.setText("收益最后更新于：" + assetBean.getLastUpdateofProfit());

            //本月收益
            if (DisplayFormatUtil.parseDoubleNoComma(assetBean.getTotalAmount()) > 0)
                monthProfitView.setText("+" + DisplayFormatUtil.formatNumberWithCommas(
                        DisplayFormatUtil.formatDoubleString(assetBean.getTotalAmount())) + "");
            else
                monthProfitView.setText(DisplayFormatUtil.formatNumberWithCommas(
                        DisplayFormatUtil.formatDoubleString(assetBean.getTotalAmount())) + "");
            // Only positive totals get an explicit plus sign. The colour is chosen from the raw
            // amount string, not the parsed number.
            monthProfitView.setTextColor(getResources().getColor(
                    DisplayFormatUtil.defaultColorForChange(assetBean.getTotalAmount())));

            // Tapping the update row explains that the family statistics refresh every day at
            // 15:30.
            lastUpdateInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFundDialogUtil().showAlert(
                            "家庭账户收益统计数据会在每天15:30更新。");
                }
            });

            List<FundFamilyMain.AssetBean.NameAndAmountBean> nameAndAmount =
                    assetBean.getNameAndAmount();
            // Rows are rebuilt only for a non-empty list. With a null or empty list,
            // removeAllViews is not reached and profitBarLayout keeps its previous rows.
            if (nameAndAmount != null && nameAndAmount.size() > 0) {

                List<ProfitItem> profitItems = new ArrayList<>();
                // Each amount is parsed with parseDoubleNoComma and paired with its member name,
                // keeping list order.
                for (int i = 0; i < nameAndAmount.size(); i++) {
                    profitItems.add(new ProfitItem(DisplayFormatUtil.parseDoubleNoComma(
                            nameAndAmount.get(i).getAmount()), nameAndAmount.get(i).getName()));
                }
                //收益情况
                profitBarLayout.removeAllViews();
                //最大条形值
                ProfitItem baseItem = findLargestProfitItem(profitItems);
                // The widest label is taken to be the largest-magnitude amount written with a plus
                // sign. It is measured at a 15dp text size to reserve room beside the bars.
                String maxBar = "+" + DisplayFormatUtil.formatNumberWithCommas(
                        DisplayFormatUtil.formatTwoDecimalsDouble(baseItem.amount));
                Paint mPaint = new Paint();
                mPaint.setTextSize(DisplayFormatUtil.dpToPx(context, 15));
                int maxBarWidth = (int) mPaint.measureText(maxBar);

                // Longest bar length is screen width minus 110dp minus the measured label. For
                // example, a 1080px screen at 3x density (110dp = 330px) with a 200px label gives
                // 550px.
                int maxWidth = screenWidth - DisplayFormatUtil.dpToPx(context, 110)
                        - maxBarWidth;
                for (int i = 0; i < profitItems.size(); i++) {
                    View item = LayoutInflater.from(context).inflate(
                            R.layout.f_item_family_config_profitdetail, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    // Every row after the first gets a 15dp top gap.
                    if (i > 0) {
                        params.topMargin = DisplayFormatUtil.dpToPx(context, 15);
                    }
                    item.setLayoutParams(params);

                    ((TextView) item.findViewById(R.id.tv_name))
                            .setText(FamilyUtils.maskName(profitItems.get(i).name));

                    // Row text follows the same sign rule as the monthly total, formatted by
                    // formatTwoDecimalsDouble and then formatNumberWithCommas.
                    TextView tvProfit = (TextView) item.findViewById(R.id.tv_porfit);
                    if (profitItems.get(i).amount > 0)
                        tvProfit.setText("+" + DisplayFormatUtil.formatNumberWithCommas(
                                DisplayFormatUtil.formatTwoDecimalsDouble(
                                        profitItems.get(i).amount)) + "");
                    else
                        tvProfit.setText(DisplayFormatUtil.formatNumberWithCommas(
                                DisplayFormatUtil.formatTwoDecimalsDouble(
                                        profitItems.get(i).amount)) + "");

                    tvProfit.setTextColor(getResources().getColor(
                            DisplayFormatUtil.defaultColorForDouble(profitItems.get(i).amount)));

                    View bar = item.findViewById(R.id.view_progress);
                    LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) bar
                            .getLayoutParams();
                    // Length scales with the absolute amount, so a loss is drawn as long as a gain
                    // of the same size.
                    barParams.width = profitItems.get(i).getBarWidth(
                            context, maxWidth, baseItem.amount);
                    bar.setLayoutParams(barParams);
                    // Positive amounts use the red drawable and negative ones the green. A zero
                    // amount keeps the layout's own background.
                    if (profitItems.get(i).amount > 0)
                        bar.setBackgroundResource(R.drawable.f_family_profit_progress_red);
                    else if (profitItems.get(i).amount < 0)
                        bar.setBackgroundResource(R.drawable.f_family_profit_progress_green);

                    profitBarLayout.addView(item);
                }
            }
        } else {
            // Without an asset bean, the period selector, bars, update row and profit total are
            // all hidden.
            getTitleMoreLayout().setVisibility(View.GONE);
            profitBarLayout.setVisibility(View.GONE);
            lastUpdateInfoLayout.setVisibility(View.GONE);
            profitLayout.setVisibility(View.GONE);
        }

        //资产分布情况
        ArrayList<PieEntry> dataPieEntries = new ArrayList<>();
        ArrayList<Integer> dataColors = new ArrayList<>();
        // The pie and legend are shown only for a non-empty familyAssets list.
        if (familyAssets != null && familyAssets.size() > 0) {
            dividerView.setVisibility(View.VISIBLE);
            assetsDetailLabelView.setVisibility(View.VISIBLE);
            assetsDetailHintView.setVisibility(View.VISIBLE);
            pieChartLayout.setVisibility(View.VISIBLE);
            List<AssetPortionItem> assetPortionItems = new ArrayList<>();
            // Only the names 货币, 债券, 股票 and 其他 produce a slice. Each matched entry is inserted at
            // index 0 of dataColors, assetPortionItems and dataPieEntries, so these lists end up
            // in reverse order of familyAssets.
            for (int i = 0; i < familyAssets.size(); i++) {
                if (familyAssets.get(i).getName().equals("货币")) {
                    dataColors.add(0, COLOR_HUOBI);

                    AssetPortionItem item = new AssetPortionItem(
                            DisplayFormatUtil.parseDoubleNoComma(familyAssets.get(i).getAmount()),
                            familyAssets.get(i).getName(), COLOR_HUOBI,
                            familyAssets.get(i).getSubTitle());
                    assetPortionItems.add(0, item);
                    dataPieEntries.add(0, new PieEntry((float) item.amount));
                } else if (familyAssets.get(i).getName().equals("债券")) {
                    dataColors.add(0, COLOR_ZHAIQUAN);

                    AssetPortionItem item = new AssetPortionItem(
                            DisplayFormatUtil.parseDoubleNoComma(familyAssets.get(i).getAmount()),
                            familyAssets.get(i).getName(), COLOR_ZHAIQUAN,
                            familyAssets.get(i).getSubTitle());
                    assetPortionItems.add(0, item);
                    dataPieEntries.add(0, new PieEntry((float) item.amount));
                } else if (familyAssets.get(i).getName().equals("股票")) {
                    dataColors.add(0, COLOR_GUPIAO);

                    AssetPortionItem item = new AssetPortionItem(
                            DisplayFormatUtil.parseDoubleNoComma(familyAssets.get(i).getAmount()),
                            familyAssets.get(i).getName(), COLOR_GUPIAO,
                            familyAssets.get(i).getSubTitle());
                    assetPortionItems.add(0, item);
                    dataPieEntries.add(0, new PieEntry((float) item.amount));
                } else if (familyAssets.get(i).getName().equals("其他")) {
                    dataColors.add(0, COLOR_OTHER);

                    AssetPortionItem item = new AssetPortionItem(
                            DisplayFormatUtil.parseDoubleNoComma(familyAssets.get(i).getAmount()),
                            familyAssets.get(i).getName(), COLOR_OTHER,
                            familyAssets.get(i).getSubTitle());
                    assetPortionItems.add(0, item);
                    dataPieEntries.add(0, new PieEntry((float) item.amount));
                }
            }

            renderPie(dataColors, dataPieEntries);

            // Legend cells are rebuilt from familyAssets in its original order.
            assetsPortionLayout.removeAllViews();

            for (int i = 0; i < familyAssets.size(); i++) {
                View item = LayoutInflater.from(context).inflate(
                        R.layout.f_item_family_config_assetsdetail, null);
                // Width 0 with weight 1 splits the row evenly among all entries, and each cell is
                // 106dp tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        DisplayFormatUtil.dpToPx(context, 106));
                layoutParams.weight = 1;
                item.setLayoutParams(layoutParams);

                // The amount is treated as a fraction and multiplied by 100 for the percent text;
                // for example, 0.35 becomes 35 before formatIntegerOrTwo and the percent sign.
                View color = item.findViewById(R.id.legend);
                // Because dataColors was filled in reverse, index size - i - 1 reads back entry
                // i's own slice colour. For example, with three matched entries, entry 0 reads
                // dataColors[2], which holds the colour added first.
                DisplayFormatUtil.setRoundedBackground(context, color,
                        dataColors.get(familyAssets.size() - i - 1),
                        3);
                ((TextView) item.findViewById(R.id.tv_portion)).setText(
                        DisplayFormatUtil.formatIntegerOrTwo(

                                DisplayFormatUtil.parseDoubleNoComma(familyAssets.get(i).getAmount()) * 100)
                                + "%");
                ((TextView) item.findViewById(R.id.tv_name)).setText(familyAssets.get(i).getName());

                TextView textTag = (TextView) item.findViewById(R.id.tv_tag);
                // The tag is shown and styled only when the subtitle is non-empty; otherwise it is
                // hidden.
                if (!DisplayFormatUtil.isEmptyValue(familyAssets.get(i).getSubTitle())) {
                    textTag.setVisibility(View.VISIBLE);
                    textTag.setText(familyAssets.get(i).getSubTitle());
                    DisplayFormatUtil.applyTextColorBackground(context, textTag);
                } else textTag.setVisibility(View.GONE);

                assetsPortionLayout.addView(item);
            }
        } else {
            dividerView.setVisibility(View.GONE);
            assetsDetailLabelView.setVisibility(View.GONE);
            assetsDetailHintView.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.GONE);

            // With the chart section hidden, the profit bars get a 30dp bottom margin instead.
            LinearLayout.LayoutParams profitParams =
                    (LinearLayout.LayoutParams) profitBarLayout.getLayoutParams();
            profitParams.bottomMargin = DisplayFormatUtil.dpToPx(context, 30);
            profitBarLayout.setLayoutParams(profitParams);
        }
    }

    /**
     * Returns the item with the largest absolute amount, and the earliest item wins ties. For
     * example, amounts 120, -300 and 300 give the -300 item. The list must be non-empty because
     * get(0) is read first.
     */
    private ProfitItem findLargestProfitItem(List<ProfitItem> profitItems) {
        ProfitItem largest = profitItems.get(0);
        for (ProfitItem item : profitItems) {
            if (Math.abs(item.amount) > Math.abs(largest.amount))
                largest = item;
        }

        return largest;
    }

    /**
     * The entry and colour lists are parallel, so position k of dataColors colours slice k.
     */
    private void renderPie(ArrayList<Integer> dataColors,
            ArrayList<PieEntry> dataPieEntries) {
        PieDataSet pieDataSet = new PieDataSet(dataPieEntries, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0f, 40));
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setColors(dataColors);

        PieData pieData = new PieData(pieDataSet);
        // Value text colour 0 is fully transparent, so slice labels are not visible.
        pieData.setValueTextColor(0);
        pieChart.setData(pieData);
        //去掉被点击的效果
        pieChart.highlightValues(null);
        pieChart.setHighlightPerTapEnabled(false);

        pieChart.invalidate();
    }

    /**
     * Category keys used by colorMap.
     */
    public static final int HUOBI = 1, ZHAIQUAN = 2, GUPIAO = 3, OTHER = 4;

    public static final int COLOR_HUOBI = Color.rgb(88, 119, 240);
    public static final int COLOR_ZHAIQUAN = Color.rgb(170, 159, 253);
    public static final int COLOR_GUPIAO = Color.rgb(249, 100, 129);
    public static final int COLOR_OTHER = Color.rgb(255, 199, 97);

    /**
     * Filled in the constructor with one colour per category key.
     */
    public Map<Integer, Integer> colorMap = new HashMap<>();

    /**
     * Holds a parsed asset amount with its name, slice colour and subtitle.
     */
    class AssetPortionItem {
        public double amount;
        public String name, subTitle;
        public int color;

        public AssetPortionItem(double amount, String name, int color, String subTitle) {
            this.amount = amount;
            this.name = name;
            this.color = color;
            this.subTitle = subTitle;
        }
    }

    /**
     * One member's parsed profit and name.
     */
    class ProfitItem {
        public double amount;
        public String name;

        public ProfitItem(double amount, String name) {
            this.name = name;
            this.amount = amount;
        }

        /**
         * Length is maxWidth * |amount| / |max|, truncated to an int. For example, 600px with
         * amount -50 and max 200 gives 150px. A zero result is raised to a 20dp minimum. This
         * includes every amount being 0, where 0/0 gives NaN and the int cast gives 0.
         */
        public int getBarWidth(Context context, int maxWidth, double max) {
            int self = (int) (maxWidth * Math.abs(amount)
                    / Math.abs(max));
            if (self == 0)
                self = DisplayFormatUtil.dpToPx(context, 20);
            return self;
        }
    }

    /**
     * Stores the picker that the title click opens and setData reads. Set it before setData so the
     * title text and label reflect the picker.
     */
    public void setDatePicker(CycleDatePickerDialog dateDialog) {
        this.dateDialog = dateDialog;
    }

    /**
     * Asks the base view to show the title's more area; setData hides it again when there is no
     * asset bean.
     */
    @Override
    protected boolean isTitleMoreVisible() {
        return true;
    }

    @Override
    protected String getFootName() {
        return null;
    }

    @Override
    protected String getTitleHint() {
        return null;
    }

    @Override
    protected String getTitleName() {
        return "家庭账户统计";
    }
}
