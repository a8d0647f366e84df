/*
 * Renders the header of a fund detail screen in one of several modes, chosen from the bound
 * FundDetail: ordinary fund, subscription-period new fund, exchange-traded (pit) fund, delisted
 * fund, no data, or empty. setDetail is the entry point; it stores the detail and dispatches to
 * one bind method, which shows its own group of views and hides the others. The new-fund and pit
 * view groups are inflated lazily into this same RelativeLayout, at most once each, guarded by
 * flags that every other method checks before touching those views. The header colour, and whether
 * text is drawn dark on white or light on colour, follows the sign of the day's change. onResume,
 * onPause and reset drive the subscription countdown, and onClick routes taps to analytics events
 * and detail pages.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.RiskLevel;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.teldatro.weex.lib.api.FundPlayground;

import java.text.SimpleDateFormat;

/**
 * Acts as its own click listener for the whole header, the tag chips, the info icon and the
 * diagnose button, so every tap lands in onClick.
 */
public class FundDetailHeader extends RelativeLayout implements View.OnClickListener, FundDetailContract {

    /**
     * Currently bound detail; null before the first setDetail and again after reset, which makes
     * onClick and the countdown methods do nothing.
     */
    private FundDetail detail;

    // fund
    private View priceContainer;
    private TextView priceValue1;
    private TextView priceValue2;
    private View priceValue1Info;
    private View arrow;
    private View diagnose;
    private View divider;
    private ViewGroup tagsContainer;

    // fund new
    private boolean newLayoutInflated;
    private TextView subscribeTitle;

    //pt
    private boolean ptLayoutInflated;
    private View pitPriceContainer;
    private View pitTransaction1Container;
    private View pitTransaction2Container;
    private TextView pitClose;
    private TextView pitInfo;
    private TextView pitLeftTag;
    private TextView pitOpen;
    private TextView pitOpenTag;
    private TextView pitPrevClose;
    private TextView pitPrevCloseTag;
    private TextView pitWorth;
    private TextView pitWorthTag;
    private TextView pitDiscount;
    private TextView pitDiscountTag;
    private TextView pitHigh;
    private TextView pitHighTag;
    private TextView pitLow;
    private TextView pitLowTag;
    private TextView pitVolume;
    private TextView pitVolumeTag;
    private TextView pitRaise;
    private TextView pitRaiseTag;
    private TextView pitFall;
    private TextView pitFallTag;
    private TextView pitAmount;
    private TextView pitAmountTag;
    /**
     * The pit text views that bindPitData may recolour for a white background, kept parallel to
     * pitDefaultColors index by index.
     */
    private TextView[] pitColoredViews;
    /**
     * Text colours each pit view had when inflated, so a later non-white bind can restore them
     * after an earlier white bind overrode them.
     */
    private ColorStateList[] pitDefaultColors;

    private FundDetailCountdown countdown;
    /**
     * Guards against starting a running countdown twice or stopping an idle one; set only by
     * startCountDown and cleared by stopCountDown and reset.
     */
    private boolean countingDown;

    public FundDetailHeader(Context context) {
        this(context, null);
    }

    public FundDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the base header and caches its views; the new-fund and pit layouts are not inflated
     * here. Click listeners go on every chip present in the tag container, then on the header
     * itself.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.f_view_fund_detail_header, this);
        priceContainer = findViewById(R.id.f_detail_price_container);
        arrow = findViewById(R.id.arrow);
        priceValue1 = (TextView) findViewById(R.id.f_detail_price_value1);
        priceValue1Info = findViewById(R.id.f_detail_price_value1_info);
        priceValue1Info.setOnClickListener(this);
        priceValue2 = (TextView) findViewById(R.id.f_detail_price_value2);
        diagnose = findViewById(R.id.f_detail_header_diagnose);
        diagnose.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        tagsContainer = (ViewGroup) findViewById(R.id.f_detail_tags_container);
        for (int i = 0, len = tagsContainer.getChildCount(); i < len; i++) {
            tagsContainer.getChildAt(i).setOnClickListener(this);
        }
        setOnClickListener(this);
    }

    /**
     * Appends the new-fund layout to this view the first time a new fund is bound; later calls
     * return at once, so the children are never added twice.
     */
    private void inflateNewLayout(Context context) {
        if (newLayoutInflated) {
            return;
        }
        inflate(context, R.layout.f_view_fund_detail_header_new, this);
        subscribeTitle = (TextView) findViewById(R.id.f_detail_subscribe_title);
        countdown = (FundDetailCountdown) findViewById(R.id.f_detail_subscribe_countdown);
        newLayoutInflated = true;
    }

    /**
     * Appends the pit layout on first use, then records each coloured view's starting text
     * colours. The colours must be captured here, before any bind changes them, or there would be
     * no defaults to restore.
     */
    private void inflatePtLayout(Context context){

        if(ptLayoutInflated){
            return;
        }

        inflate(context, R.layout.f_view_fund_detail_header_pt, this);
        pitPriceContainer = findViewById(R.id.f_detail_pit_trading_price_container);
        pitTransaction1Container = findViewById(R.id.f_detail_pit_trading_transaction1_container);
        pitTransaction2Container = findViewById(R.id.f_detail_pit_trading_transaction2_container);
        pitClose = (TextView) findViewById(R.id.f_detail_pit_trading_close);
        pitInfo = (TextView) findViewById(R.id.f_detail_pit_trading_info);

        pitLeftTag = (TextView) findViewById(R.id.f_max_tot_left_tag);
        pitOpen = (TextView) findViewById(R.id.f_detail_pit_trading_open);
        pitOpenTag = (TextView) findViewById(R.id.f_max_tot_jinkai_tag);

        pitPrevClose = (TextView) findViewById(R.id.f_detail_pit_trading_prev_close);
        pitPrevCloseTag = (TextView) findViewById(R.id.f_max_tot_zuoshou_tag);

        pitWorth = (TextView) findViewById(R.id.f_detail_pit_trading_worth);
        pitWorthTag = (TextView) findViewById(R.id.f_max_tot_jinzhi_tag);

        pitDiscount = (TextView) findViewById(R.id.f_detail_pit_trading_discount);
        pitDiscountTag = (TextView) findViewById(R.id.f_max_tot_zhejialv_tag);

        pitHigh = (TextView) findViewById(R.id.f_detail_pit_trading_high);
        pitHighTag = (TextView) findViewById(R.id.f_max_high_tag);

        pitLow = (TextView) findViewById(R.id.f_detail_pit_trading_low);
        pitLowTag = (TextView) findViewById(R.id.f_max_low_tag);

        pitVolume = (TextView) findViewById(R.id.f_detail_pit_trading_volume);
        pitVolumeTag = (TextView) findViewById(R.id.f_max_chengjiao_tag);

        pitRaise = (TextView) findViewById(R.id.f_detail_pit_trading_raise);
        pitRaiseTag = (TextView) findViewById(R.id.f_max_zhangting_tag);

        pitFall = (TextView) findViewById(R.id.f_detail_pit_trading_fall);
        pitFallTag = (TextView) findViewById(R.id.f_max_dieting_tag);

        pitAmount = (TextView) findViewById(R.id.f_detail_pit_trading_amount);
        pitAmountTag = (TextView) findViewById(R.id.f_max_chengjiaoe_tag);

        pitColoredViews = new TextView[]{pitClose, pitInfo, pitLeftTag, pitOpen, pitOpenTag, pitPrevClose,
                pitPrevCloseTag, pitWorth, pitWorthTag, pitDiscount, pitDiscountTag, pitHigh, pitHighTag,
                pitLow, pitLowTag, pitVolume, pitVolumeTag, pitRaise, pitRaiseTag, pitFall, pitFallTag,
                pitAmount, pitAmountTag};
        pitDefaultColors = new ColorStateList[pitColoredViews.length];
        for (int i = 0; i < pitColoredViews.length; i++) {
            pitDefaultColors[i] = pitColoredViews[i].getTextColors();
        }

        ptLayoutInflated = true;
    }

    /**
     * Shows or hides the ordinary-fund views together. The fixed-income info icon ignores the
     * argument: it is visible only for a graded bond A fund whose FIXINCOME is non-empty and not
     * "--". It reads detail, so it must be called only after setDetail.
     */
    private void setFundHeaderVisibility(int visibility) {
        priceContainer.setVisibility(visibility);
        priceValue1.setVisibility(visibility);
        priceValue1Info.setVisibility(detail.isGradeBondA() && !TextUtils.isEmpty(detail.getFIXINCOME()) && !detail.getFIXINCOME().equals("--") ? View.VISIBLE : View.GONE);
        priceValue2.setVisibility(visibility);
        arrow.setVisibility(visibility);
        diagnose.setVisibility(visibility);
        divider.setVisibility(visibility);
        tagsContainer.setVisibility(visibility);
    }

    /**
     * Does nothing until the new-fund layout exists, so bind methods may call it unconditionally.
     */
    private void setNewFundHeaderVisibility(int visibility) {
        if (newLayoutInflated) {
            subscribeTitle.setVisibility(visibility);
            countdown.setVisibility(visibility);
        }
    }

    /**
     * Same guard as above for the pit layout.
     */
    private void setPTFundHeaderVisibility(int visibility){

        if(ptLayoutInflated){
            pitPriceContainer.setVisibility(visibility);
            pitTransaction1Container.setVisibility(visibility);
            pitTransaction2Container.setVisibility(visibility);
        }
    }

    /**
     * Binds an ordinary fund. Gravity, text size and padding are reset first because the delisted
     * and no-data modes centre and enlarge priceValue1.
     */
    private void bindFundData() {
        boolean isWhite = false;
        setFundHeaderVisibility(VISIBLE);
        setNewFundHeaderVisibility(GONE);
        setPTFundHeaderVisibility(GONE);
        priceValue1.setGravity(Gravity.LEFT);
        priceValue1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        priceValue1.setPadding(0, 0, 0, 0);

        // Graded bond A funds use a fixed background colour and show the agreed yield with a "%"
        // suffix and the period value, with no date.
        if (detail.isGradeBondA()) {
            bindPriceSpans("", DisplayFormatUtil.formatStringSuffix(detail.getOPEYIELD(), 2, "%"), detail.getCYCLE(), false);
            setBackgroundColor(Color.parseColor("#3399ff"));
        } else {
            // For other funds a positive increase picks one colour, a negative one another, and
            // exactly zero a white background with dark text (isWhite). For example, an increase
            // of -0.35 takes the second colour and keeps light text.
            int headerBackgroundColor = Color.parseColor("#999999");
            double increase = detail.getIncrease();
            try {
                if (increase > 0.0) {
                    headerBackgroundColor = Color.parseColor("#f24957");
                } else if (increase < 0.0) {
                    headerBackgroundColor = Color.parseColor("#1bc07c");
                } else {
                    headerBackgroundColor = Color.parseColor("#ffffff");
                    isWhite = true;
                }

                ((TextView) diagnose).setTextColor(getResources().getColor(increase == 0 ? R.color.f_c1 : R.color.f_FFF24957));
                ((TextView) diagnose).setBackgroundDrawable(getResources().getDrawable(increase == 0 ? R.drawable.bg_half_corner_rect_red_left : R.drawable.bg_half_corner_rect_white_left));
                // On the white background the diagnose button and arrow take the darker variants;
                // otherwise the translucent white ones.
                Drawable arrowDrawable = TintUtils.tintDrawable(getResources().getDrawable(R.drawable.arrow_qt009),
                                                                increase == 0 ? R.color.f_b7b7b7 : R.color.f_a3ffffff);
                arrow.setBackgroundDrawable(arrowDrawable);
            } finally {
                // The finally block applies the background and hides the divider on white even if
                // a resource lookup above throws.
                setBackgroundColor(headerBackgroundColor);
                if (isWhite) {
                    divider.setVisibility(GONE);
                }
            }

            // The date is reformatted from yyyy-MM-dd to MM-dd. The value uses four decimals, and
            // the increase uses two decimals, or four for monetary funds, with a "%" suffix.
            bindPriceSpans(DisplayFormatUtil.reformatDate(detail.getDate(), "yyyy-MM-dd", "MM-dd"),
                    DisplayFormatUtil.formatStringSuffixless(detail.getValue(), 4),
                    DisplayFormatUtil.formatDoubleSuffix(detail.getIncrease(), !detail.isMonetary() ? 2 : 4, "%"),
                    isWhite);
        }
        setTags(isWhite);
    }

    /**
     * Builds the two two-line labels: a small caption (with the date in brackets when given) and a
     * large value below it. The caption is "最近约定年化收益率" for graded bond A, the fund's feature for
     * monetary funds, and "最新净值 " otherwise. Returns early when detail is null, which is why reset
     * calls it before clearing detail.
     */
    private void bindPriceSpans(String date, String value, String percentage, boolean isWhite) {
        if (detail == null) {
            return;
        }
        boolean isPrice = detail.isMonetary();
        CharSequence kind = detail.isGradeBondA() ? "最近约定年化收益率" : (isPrice ? detail.getFeature() : "最新净值 ");
        SpannableStringBuilder sb = new SpannableStringBuilder(kind);
        if (!TextUtils.isEmpty(date)) {
            sb.append("(").append(date).append(")");
        }
        sb.append("\n");
        // start marks where the large value begins, just after the newline.
        int start = sb.length();
        // Muted caption colour over the caption only. Because the span is INCLUSIVE_EXCLUSIVE,
        // text appended at its end stays outside it, so the value gets only its own colour span.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(isWhite ? "#999999" : "#cfffffff")), 0, sb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The value size is a little larger on the white background; the same size is reused for
        // the second label.
        int textSize1 = getResources().getDimensionPixelSize(isWhite ? R.dimen.dip_40 : R.dimen.dip_35);
        // An empty value is shown as "--" so the large line is never blank.
        if (TextUtils.isEmpty(value)) {
            value = "--";
        }
        sb.append(value);
        sb.setSpan(new AbsoluteSizeSpan(textSize1), start, sb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(isWhite ? Color.BLACK : Color.WHITE), start, sb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A trailing "%" is shrunk to 16dp; for "3.25%" only the "%" is small.
        if (value.endsWith("%")) {
            sb.setSpan(
                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dip_16)),
                    sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        priceValue1.setText(sb);

        // The second caption is "封闭期" for graded bond A, "7日年化" for monetary funds, and "日涨幅"
        // otherwise. The same span layout follows, but without the empty-value fallback.
        kind = detail.isGradeBondA() ? "封闭期" : (isPrice ? "7日年化" : "日涨幅");
        sb = new SpannableStringBuilder(kind);
        sb.append("\n");
        start = sb.length();
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(isWhite ? "#999999" : "#cfffffff")), 0, sb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(percentage);
        sb.setSpan(new AbsoluteSizeSpan(textSize1), start, sb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(isWhite ? Color.BLACK : Color.WHITE), start, sb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (percentage.endsWith("%")) {
            sb.setSpan(
                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dip_16)),
                    sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        priceValue2.setText(sb);
    }

    /**
     * Styles every chip for the current background, then fills the first four chips by position:
     * type, risk level, rating, theme. The layout must keep that child order and have at least
     * four TextView children.
     */
    private void setTags(boolean isWhite) {
        for (int i = 0, len = tagsContainer.getChildCount(); i < len; i++) {
            if (tagsContainer.getChildAt(i) != null) {
                TextView tv = (TextView) tagsContainer.getChildAt(i);
                // 设置文本颜色及背景
                tv.setTextColor(isWhite ? getResources().getColor(R.color.blue_52a2ff) : getResources().getColor(R.color.white));
                tv.setBackgroundDrawable(isWhite ?
                        getResources().getDrawable(R.drawable.bg_translucence_white_stroke_rect_rounded_blue) :
                        getResources().getDrawable(R.drawable.bg_translucence_white_stroke_rect_rounded));
            }
        }

        // 基金类型
        TextView tagTypeView = (TextView)tagsContainer.getChildAt(0);
        // A BAGTYPE of "1" replaces the fund type name with "活期宝".
        if(detail.getBAGTYPE() != null && detail.getBAGTYPE().equals("1")){
            tagTypeView.setText("活期宝");
        }else{
            tagTypeView.setText(detail.getFundTypeName());
        }

        // 风险等级
        String riskLevelString = RiskLevel.lookupRiskLevel(String.valueOf(detail.getRiskLevel()));
        TextView riskLevelView = (TextView) tagsContainer.getChildAt(1);
        if (!TextUtils.isEmpty(riskLevelString)) {
            riskLevelView.setText(riskLevelString);
            riskLevelView.setVisibility(VISIBLE);
        } else {
            riskLevelView.setVisibility(GONE);
        }

        // 基金评级
        int rankLevel = detail.getRankLevel();
        TextView rankLevelView = (TextView) tagsContainer.getChildAt(2);
        // Ratings 1 to 5 map to star labels; zero or negative hides the chip.
        if (rankLevel > 0) {
            switch (rankLevel) {
                case 1:
                    rankLevelView.setText("一星评级");
                    break;
                case 2:
                    rankLevelView.setText("二星评级");
                    break;
                case 3:
                    rankLevelView.setText("三星评级");
                    break;
                case 4:
                    rankLevelView.setText("四星评级");
                    break;
                case 5:
                    rankLevelView.setText("五星评级");
                    break;
            }
            rankLevelView.setVisibility(VISIBLE);
        } else {
            rankLevelView.setVisibility(GONE);
        }

        // 标签
        String subjectName = detail.getSubjectName();
        TextView subjectNameView = (TextView) tagsContainer.getChildAt(3);
        // A subject name of "--" is treated as missing and hides the theme chip.
        if (!TextUtils.isEmpty(subjectName) && !subjectName.equals("--")) {
            subjectNameView.setText(subjectName);
            subjectNameView.setVisibility(VISIBLE);
        } else {
            subjectNameView.setVisibility(GONE);
        }
    }

    /**
     * Binds a fund in its subscription period. The state comes from comparing server time with the
     * start and end times, not from device time. Only the title is forced visible here; the
     * countdown's visibility is set by each branch.
     */
    private void bindSubscribe() {
        subscribeTitle.setVisibility(VISIBLE);
        setFundHeaderVisibility(GONE);
        setPTFundHeaderVisibility(GONE);
        long now = TimeManager2.getServerMillis(getContext());
        long start = detail.getSubscribeStartDate();
        long end = detail.getSubscribeEndDate();
        // SimpleDateFormat.format takes the millisecond longs as Number and formats them in the
        // default time zone.
        String startTime = new SimpleDateFormat("yy-MM-dd").format(start);
        String endTime = new SimpleDateFormat("yy-MM-dd").format(end);
        subscribeTitle.setText("认购期：" + startTime + "~" + endTime);

        // Stops any running countdown first, so a rebind (from onResume, for example) can start a
        // fresh one. Otherwise startCountDown would see countingDown still set and ignore the new
        // duration.
        stopCountDown();

        // && binds tighter than ||, so this is canSubscribe() OR (start <= now <= end). With start
        // 1000, end 5000 and now 3000, the countdown runs for 2000 ms to the end.
        if (detail.canSubscribe() || now >= start && now <= end) {//认购中
            subscribeTitle.append("  距离认购期结束还剩");
            subscribeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dip_14));
            subscribeTitle.setPadding(0, 0, 0, 0);
            countdown.setVisibility(VISIBLE);
            setBackgroundColor(Color.parseColor("#ff3333"));
            startCountDown(end - now);
        } else {
            // Before the window, for example now 500 with start 1000, it counts down 500 ms to the
            // start.
            if (now < start) {//未开始
                subscribeTitle.append("  距离认购期开始还剩");
                subscribeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dip_14));
                subscribeTitle.setPadding(0, 0, 0, 0);
                countdown.setVisibility(VISIBLE);
                setBackgroundColor(Color.parseColor("#3399ff"));
                startCountDown(start - now);
            } else {//已结束
                subscribeTitle.append("  已结束");
                subscribeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dip_20));
                subscribeTitle.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip_15));
                countdown.setVisibility(GONE);
                setBackgroundColor(Color.parseColor("#999999"));
            }
        }

    }

    /**
     * Binds an exchange-traded fund. It hides the other groups and fills the pit grid of quote
     * fields, each shown as "--" when its value is empty.
     */
    private void bindPitData(){

        setFundHeaderVisibility(GONE);
        setNewFundHeaderVisibility(GONE);
        setPTFundHeaderVisibility(VISIBLE);

        // A negative trade state always gives the white background. Otherwise the sign of the
        // parsed change percent picks the colour, and zero or an unparseable value (null, "--")
        // falls back to white.
        boolean isWhite = detail.getTradeState() < 0;
        int headerBackgroundColor = Color.parseColor("#ffffff");
        if(detail.getTradeState() >= 0){
            try {
                double temp = Double.parseDouble(detail.getChangePercent());
                if (temp > 0.0) {
                    headerBackgroundColor = Color.parseColor("#f24957");
                } else if (temp < 0.0) {
                    headerBackgroundColor = Color.parseColor("#1bc07c");
                } else {
                    headerBackgroundColor = Color.parseColor("#ffffff");
                    isWhite = true;
                }
            }catch (Exception e){
                headerBackgroundColor = Color.parseColor("#ffffff");
                isWhite = true;
            }
        }

        setBackgroundColor(headerBackgroundColor);

        // Restores the captured default colours before any white-mode override, so switching from
        // a white bind to a coloured one does not leave dark text behind.
        for (int i = 0; i < pitColoredViews.length; i++) {
            pitColoredViews[i].setTextColor(pitDefaultColors[i]);
        }

        int colorBlack = Color.parseColor("#000000");
        int colorGrey = Color.parseColor("#999999");

        // The close price is formatted to three decimals.
        pitClose.setText(DisplayFormatUtil.formatStringSuffixless(detail.getClose(),3));
        if(isWhite){
            pitClose.setTextColor(colorBlack);
        }


        // Shows the absolute change followed by the percentage to two decimals with "%".
        String pitHeaderInfo = detail.getChange() + " " + DisplayFormatUtil.formatStringSuffix(detail.getChangePercent(),2,"%");
        pitInfo.setText(pitHeaderInfo);
        pitLeftTag.setText(detail.getStateSubscribe());

        if(isWhite){
            pitInfo.setTextColor(colorBlack);
            pitLeftTag.setTextColor(colorGrey);
        }

        // A trade state of exactly 0 also appends the update time to the info line.
        if(detail.getTradeState() == 0) {
            pitInfo.append(" " + detail.getUpdateTime());
            if(isWhite){
                pitInfo.setTextColor(colorBlack);
            }
        }

        pitOpen.setText(DisplayFormatUtil.isEmptyValue(detail.getOpen()) ? "--" : detail.getOpen());
        if(isWhite){
            pitOpen.setTextColor(colorBlack);
            pitOpenTag.setTextColor(colorGrey);
        }

        pitPrevClose.setText(DisplayFormatUtil.isEmptyValue(detail.getPreviousClose()) ? "--" : detail.getPreviousClose());
        if(isWhite){
            pitPrevClose.setTextColor(colorBlack);
            pitPrevCloseTag.setTextColor(colorGrey);
        }

        pitWorth.setText(DisplayFormatUtil.isEmptyValue(detail.getValue()) ? "--" : detail.getValue());
        if(isWhite){
            pitWorth.setTextColor(colorBlack);
            pitWorthTag.setTextColor(colorGrey);
        }

        pitDiscount.setText(DisplayFormatUtil.isEmptyValue(detail.getDiscount()) ? "--" : detail.getDiscount());
        if(isWhite){
            pitDiscount.setTextColor(colorBlack);
            pitDiscountTag.setTextColor(colorGrey);
        }

        pitHigh.setText(DisplayFormatUtil.isEmptyValue(detail.getHigh()) ? "--" : detail.getHigh());
        if(isWhite){
            pitHighTag.setTextColor(colorGrey);
            pitHigh.setTextColor(colorBlack);
        }

        pitLow.setText(DisplayFormatUtil.isEmptyValue(detail.getLow()) ? "--" : detail.getLow());
        if(isWhite){
            pitLowTag.setTextColor(colorGrey);
            pitLow.setTextColor(colorBlack);
        }

        pitVolume.setText(DisplayFormatUtil.isEmptyValue(detail.getVolume()) ? "--" : detail.getVolume());
        if(isWhite){
            pitVolumeTag.setTextColor(colorGrey);
            pitVolume.setTextColor(colorBlack);
        }

        pitRaise.setText(DisplayFormatUtil.isEmptyValue(detail.getRaise()) ? "--" : detail.getRaise());
        if(isWhite){
            pitRaiseTag.setTextColor(colorGrey);
            pitRaise.setTextColor(colorBlack);
        }

        pitFall.setText(DisplayFormatUtil.isEmptyValue(detail.getFall()) ? "--" : detail.getFall());
        if(isWhite){
            pitFallTag.setTextColor(colorGrey);
            pitFall.setTextColor(colorBlack);
        }

        pitAmount.setText(DisplayFormatUtil.isEmptyValue(detail.getAmount()) ? "--" : detail.getAmount());
        if(isWhite){
            pitAmountTag.setTextColor(colorGrey);
            pitAmount.setTextColor(colorBlack);
        }
    }

    /**
     * Shows the delisted notice in place of prices: a 30dip first line and the delist date below
     * it. The divider and tags stay hidden for pit funds. The tags are still restyled for a
     * coloured background.
     */
    private void bindDelistedFund() {
        priceContainer.setVisibility(VISIBLE);
        priceValue2.setVisibility(GONE);
        diagnose.setVisibility(GONE);
        arrow.setVisibility(GONE);
        divider.setVisibility(detail.isPit()? GONE:VISIBLE);
        tagsContainer.setVisibility(detail.isPit()? GONE:VISIBLE);
        setNewFundHeaderVisibility(GONE);
        setPTFundHeaderVisibility(GONE);
        priceValue1.setVisibility(VISIBLE);
        priceValue1.setGravity(Gravity.CENTER);
        priceValue1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        priceValue1.setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.parseColor("#999999"));
        CharSequence text = "本基金已终止\n";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new AbsoluteSizeSpan(30, true), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text = "终止日期：" + detail.getDelistDate();
        ssb.append(text);
        priceValue1.setText(ssb);
        setTags(false);
    }

    /**
     * Shows a centred "暂无基金信息" notice with all price, tag and extra-layout views hidden. Public,
     * so callers can use it without a detail, but the setTags call at its end reads detail.
     */
    public void showNoDataHeader() {

        priceContainer.setVisibility(VISIBLE);
        priceValue2.setVisibility(GONE);
        diagnose.setVisibility(GONE);
        arrow.setVisibility(GONE);
        divider.setVisibility(GONE);
        tagsContainer.setVisibility(GONE);
        setNewFundHeaderVisibility(GONE);
        setPTFundHeaderVisibility(GONE);
        priceValue1.setVisibility(VISIBLE);
        priceValue1.setGravity(Gravity.CENTER);
        priceValue1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        priceValue1.setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.parseColor("#999999"));
        CharSequence text = "暂无基金信息\n";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new AbsoluteSizeSpan(30, true), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceValue1.setText(ssb);
        setTags(false);
    }

    /**
     * Used when the fund name is empty. It shows the same notice as plain 30dip text with bottom
     * padding and does not touch the tags, which stay hidden.
     */
    private void bindEmptyFund() {
        priceContainer.setVisibility(VISIBLE);
        priceValue2.setVisibility(GONE);
        arrow.setVisibility(GONE);
        divider.setVisibility(GONE);
        diagnose.setVisibility(GONE);
        tagsContainer.setVisibility(GONE);
        setNewFundHeaderVisibility(GONE);
        setPTFundHeaderVisibility(GONE);
        priceValue1.setVisibility(VISIBLE);
        CharSequence text = "暂无基金信息";
        priceValue1.setText(text);
        priceValue1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        priceValue1.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip_15));
        setBackgroundColor(Color.parseColor("#999999"));
    }

    /**
     * Ignored while a countdown runs, before the new-fund layout exists, or when the bound fund is
     * not a new fund. So only the first call after a stop takes effect.
     */
    public void startCountDown(long millisInFuture) {
        if (countingDown || !newLayoutInflated || detail == null || !detail.isNewFund()) {
            return;
        }
        countingDown = true;
        countdown.setCount(millisInFuture);
    }

    /**
     * Mirrors startCountDown's guards. If the fund changes to a non-new fund while counting, this
     * returns without stopping; reset is the path that stops it.
     */
    public void stopCountDown() {
        if (!countingDown || !newLayoutInflated || detail == null || !detail.isNewFund()) {
            return;
        }
        countingDown = false;
        countdown.stop();
    }

    /**
     * Has no effect before the new-fund layout is inflated, since countdown is still null.
     */
    public void setOnTickListener(FundDetailCountdown.TickListener listener) {
        if (countdown != null) {
            countdown.setOnTickListener(listener);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState fundDetailState) {
    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState fundDetailState) {
    }

    /**
     * Precondition: detail is non-null, since its name is read at once. The checks run in priority
     * order, so an empty name wins over no-data, which wins over delisted, new fund and pit;
     * anything else is bound as an ordinary fund.
     */
    @Override
    public void setDetail(FundDetail detail) {
        this.detail = detail;
        if (TextUtils.isEmpty(detail.getFundName())) {
            bindEmptyFund();
        } else if(detail.isNoData()){
            showNoDataHeader();
        } else if (detail.isDelist()) {
            bindDelistedFund();
        } else if (detail.isNewFund()) {
            inflateNewLayout(getContext());
            bindSubscribe();
        } else if(detail.isPit()) {
            inflatePtLayout(getContext());
            bindPitData();
        }else {
            bindFundData();
        }
    }

    /**
     * Rebinds the subscription header so the remaining time is recomputed from server time and the
     * countdown stopped in onPause starts again.
     */
    @Override
    public void onResume() {
        if (detail != null && detail.isNewFund()) {
            if (newLayoutInflated) {
                bindSubscribe();
            }
        }
    }

    @Override
    public void onPause() {
        stopCountDown();
    }

    /**
     * Returns the header to a neutral state for reuse: it stops the countdown, hides the tags and
     * extra layouts, and fills both labels with the placeholder string. The spans are built while
     * detail is still set, because bindPriceSpans returns early on null; only then is detail
     * cleared.
     */
    @Override
    public void reset() {
        priceContainer.setVisibility(VISIBLE);
        arrow.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        tagsContainer.setVisibility(GONE);
        if (newLayoutInflated) {
            subscribeTitle.setVisibility(GONE);
            countdown.setVisibility(GONE);
            if (countingDown) {
                countdown.stop();
            }
            countingDown = false;
        }

        if(ptLayoutInflated){
            pitPriceContainer.setVisibility(GONE);
            pitTransaction1Container.setVisibility(GONE);
            pitTransaction2Container.setVisibility(GONE);
        }

        setBackgroundResource(R.color.grey_999999);
        String dash = getResources().getString(R.string.value_none);
        bindPriceSpans(null, dash, dash, false);
        detail = null;
    }

    /**
     * Routes taps by view id or identity. Nothing happens after reset or before the first
     * setDetail, because detail is null.
     */
    @Override
    public void onClick(View view) {
        if (detail == null) {
            return;
        }
        int id = view.getId();
        // The type and risk chips log different event tags but open the same info page for the
        // fund code.
        if (id == R.id.f_detail_tag_type || id == R.id.f_detail_tag_risk) {
            String tag = id == R.id.f_detail_tag_type ? "pz.top.type" : "pz.top.risk";
            EventLogger.logContextEvent(getContext(), tag, "5", detail.getFundCode());
            FundPlayground.startWxActivity(getContext(), "weex/a3a156395f6248eeb4f68974ca3bc372/pages/FundDetailInfo?FCODE=" + detail.getFundCode());
        } else if (id == R.id.f_detail_tag_rank) {
            FundDetailUtil.openDetailPage(getContext(), detail, "multiplechannel.html", 2);
        } else if (id == R.id.f_detail_tag_theme) {
            // The theme chip does nothing when no subject id is present, so no event is logged
            // either.
            if (TextUtils.isEmpty(detail.getSubjectID())) {
                return;
            }
            EventLogger.logContextEvent(getContext(), "pz.top.zt", "5", detail.getFundCode());
            FundDetailUtil.openUrlReplacingSeparator(getContext(), detail.getSubjectURL(), detail.getSubjectID());
        } else if (view == this) {
            if (detail.isNewFund() || detail.isDelist()) {
                return;
            }

            if(detail.isPit() || TextUtils.isEmpty(detail.getFundName())){
                return;
            }

            EventLogger.logContextEvent(getContext(), "pz.top.jz", "5", detail.getFundCode());
            String ts = detail.isMonetary() ? "FundHistoryIncome" : "FundHistoryNetWorth";
            String type = DisplayFormatUtil.isEmptyValue(detail.getFeature()) ? "" : "&featuretype=" + detail.getFeature();
            FundPlayground.startWxActivity(getContext(), "weex/a3a156395f6248eeb4f68974ca3bc372/pages/"+ts+"?fundCode=" + detail.getFundCode() +"&fundName="+detail.getFundName()+ type);
        } else if(view == priceValue1Info){
            DialogManager dialogManager = new DialogManager(getContext());
            Resources resources = getResources();
            dialogManager.showMessageDialogWithResIds(
                    "约定利率规则",
                    "约定年化收益率 = " + detail.getFIXINCOME(),
                    "知道了",
                    resources.getColor(R.color.f_c1),
                    null,
                    0,
                    null,
                    null).show();
        } else if(view == diagnose){
            EventLogger.logContextEvent(getContext(),"pz.more.zd","5",detail.getFundCode());
            FundNavigator.AdPageNavigator.openCommonUrl(getContext(), UrlConfig.fundZtJjzdUrl + "?showFund=" + detail.getFundCode());
        }
    }
}
