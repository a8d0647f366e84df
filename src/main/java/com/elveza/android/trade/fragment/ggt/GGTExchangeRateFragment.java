/*
 * Shows exchange-rate figures for two markets across three date tabs, followed by a fixed list of
 * collapsible questions and answers. Views are bound in initViewLastChance, which also builds
 * placeholder tabs and the question list. Each onResume sends a rate query, and onEvent keeps the
 * "S" and "5" market entries in sgtRate and hgtRate. It then rebuilds the tabs, whose selection
 * picks which set of rate fields updateRates writes into the four text views.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.ggt.GGTExchangeRate;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.UserInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 港股通汇率查询
 */
public class GGTExchangeRateFragment extends TradeBaseFragment {

    /**
     * Latest entry with Market "S" from onEvent; null until a successful reply contains one, and
     * then it supplies its own rate cells and, if hgtRate is null, the tab dates.
     */
    private GGTExchangeRate sgtRate;
    /**
     * Latest entry with Market "5"; when present its Zrrq and Qrrq take precedence over sgtRate's
     * for the tab titles.
     */
    private GGTExchangeRate hgtRate;

    private TextView buySgtView;
    private TextView sellSgtView;
    private TextView buyHgtView;
    private TextView sellHgtView;

    /**
     * Shown in a rate cell when there is no rate object at all or the formatted value is empty.
     */
    private static final String EMPTY_VALUE = "--";

    private ListHeadView listHeadView;
    private TabLayoutView tabLayoutView;
    /**
     * Index of the visible tab; setupTabs resets it to 0 and the tab listener keeps it in step
     * with user clicks.
     */
    private int selectedTabIndex;

    /**
     * Container that setupQuestions appends question views and separators to.
     */
    private LinearLayout totalLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_rate;
    }

    @Override
    protected void initViewLastChance() {
        // Runs before any rate data exists, so setupTabs here falls back to placeholder dates and
        // clearRates fills the cells with dashes.
        super.initViewLastChance();
        TradeTitleBar titleBar = (TradeTitleBar) mRootView.findViewById(R.id.title_bar);
        // Title is the current user's getKhmc joined by a dash to the query title string.
        titleBar.updateTitle(UserInfo.getInstance().getUser().getKhmc() + "-" + getString(R.string.trade_ggt_exchange_rate_query), 16, 18);
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });
        titleBar.hideRightLayout();
        totalLayout = (LinearLayout) mRootView.findViewById(R.id.total_layout);
        tabLayoutView = (TabLayoutView) mRootView.findViewById(R.id.tab_layout_view);
        listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        buySgtView = (TextView) mRootView.findViewById(R.id.buy_sgt);
        sellSgtView = (TextView) mRootView.findViewById(R.id.sell_sgt);
        buyHgtView = (TextView) mRootView.findViewById(R.id.buy_hgt);
        sellHgtView = (TextView) mRootView.findViewById(R.id.sell_hgt);
        // Must follow the findViewById calls, since setupTabs and setupQuestions use
        // tabLayoutView, listHeadView, the rate views and totalLayout.
        setupTabs();
        setupQuestions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume, so returning to the screen refreshes the rates; no result is
        // used here, the reply is consumed in onEvent.
        requestRates();//请求汇率
    }

    /**
     * Rebuilds all three tabs from whatever rate data is held and selects the first; called both
     * on creation and after each successful reply.
     */
    private void setupTabs() {
        selectedTabIndex = 0;
        String[] titles;
        // Tab 0 is always today's date; tabs 1 and 2 use Zrrq and Qrrq, taken from hgtRate first,
        // else sgtRate, else shown as "-月-日".
        if (hgtRate != null) {
            titles = new String[]{formatDate(0), formatMonthDay(hgtRate.Zrrq), formatMonthDay(hgtRate.Qrrq)};
        } else if (sgtRate != null) {
            titles = new String[]{formatDate(0), formatMonthDay(sgtRate.Zrrq), formatMonthDay(sgtRate.Qrrq)};
        } else {
            titles = new String[]{formatDate(0), getEmptyDate(), getEmptyDate()};
        }

        // Cleared first so a rebuild after each reply replaces the tabs instead of appending three
        // more.
        tabLayoutView.clearAllTabView();
        for (int i = 0; i < titles.length; i++) {
            TabLayoutView.TabItem tabItem = TabLayoutView.TabItemFactory.create(R.layout.view_tab_bottom_line, titles[i],
                    R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg, 16);
            tabLayoutView.addTab(tabItem);
        }

        tabLayoutView.setTabListener(new TabLayoutView.TabSelectListener() {
            @Override
            public void onTabSelected(TabLayoutView.TabItem tabItem) {
                selectedTabIndex = tabItem.index;
                showRateType(selectedTabIndex);
            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem tabItem) {

            }
        });

        tabLayoutView.setCurrentIndex(selectedTabIndex);
        // Called explicitly so the header and cells are filled even if setCurrentIndex does not
        // trigger the listener.
        showRateType(selectedTabIndex);
    }

    /**
     * Tab 0 uses the reference-rate header and tabs 1 and 2 the settlement-rate header; any other
     * index changes nothing.
     */
    private void showRateType(int selectedIndex) {
        if (selectedIndex == 0) {
            listHeadView.setTitles(new String[]{getString(R.string.trade_refer_exchange_rate), getString(R.string.trade_sgt_title), getString(R.string.trade_hgt_title)});
            updateRates(0);
        } else if (selectedIndex == 1) {
            listHeadView.setTitles(new String[]{getString(R.string.trade_settlement_rate), getString(R.string.trade_sgt_title), getString(R.string.trade_hgt_title)});
            updateRates(1);
        } else if (selectedIndex == 2) {
            listHeadView.setTitles(new String[]{getString(R.string.trade_settlement_rate), getString(R.string.trade_sgt_title), getString(R.string.trade_hgt_title)});
            updateRates(2);
        }
    }

    /**
     * Index 0 reads the Dr fields, 1 the Zr fields and any other value the Qr fields, each market
     * written independently. If only one market is held, the other market's cells keep their
     * previous text; only when both are null are all four cells reset to dashes.
     */
    private void updateRates(int selectedIndex) {
        if (sgtRate != null) {
            if (selectedIndex == 0) {
                // The mchl value goes to the buy view and the mrhl value to the sell view,
                // following setSgtRates' argument order.
                setSgtRates(formatRate(sgtRate.Drmchl), formatRate(sgtRate.Drmrhl));
            } else if (selectedIndex == 1) {
                setSgtRates(formatRate(sgtRate.Zrmchl), formatRate(sgtRate.Zrmrhl));
            } else {
                setSgtRates(formatRate(sgtRate.Qrmchl), formatRate(sgtRate.Qrmrhl));
            }
        }

        if (hgtRate != null) {
            if (selectedIndex == 0) {
                setHgtRates(formatRate(hgtRate.Drmchl), formatRate(hgtRate.Drmrhl));
            } else if (selectedIndex == 1) {
                setHgtRates(formatRate(hgtRate.Zrmchl), formatRate(hgtRate.Zrmrhl));
            } else {
                setHgtRates(formatRate(hgtRate.Qrmchl), formatRate(hgtRate.Qrmrhl));
            }
        }

        if (sgtRate == null && hgtRate == null) {
            clearRates();
        }
    }

    private String formatRate(String rate) {
        // Passes the raw string with scale 5 to DecimalUtils.truncateScale; an empty result later
        // becomes EMPTY_VALUE in the setters.
        return DecimalUtils.truncateScale(rate, 5);
    }

    private void clearRates() {
        buySgtView.setText(EMPTY_VALUE);
        sellSgtView.setText(EMPTY_VALUE);
        buyHgtView.setText(EMPTY_VALUE);
        sellHgtView.setText(EMPTY_VALUE);
    }

    /**
     * First argument fills the buy cell and second the sell cell; each non-empty value is inserted
     * into the trade_ggt_exchange_rate_str format string, each empty one becomes a dash.
     */
    private void setSgtRates(String rate1, String rate2) {
        if (TextUtils.isEmpty(rate1)) {
            buySgtView.setText(EMPTY_VALUE);
        } else {
            buySgtView.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, rate1));
        }

        if (TextUtils.isEmpty(rate2)) {
            sellSgtView.setText(EMPTY_VALUE);
        } else {
            sellSgtView.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, rate2));
        }
    }

    /**
     * Same rules as setSgtRates, applied to the other market's two cells.
     */
    private void setHgtRates(String rate1, String rate2) {
        if (TextUtils.isEmpty(rate1)) {
            buyHgtView.setText(EMPTY_VALUE);
        } else {
            buyHgtView.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, rate1));
        }

        if (TextUtils.isEmpty(rate2)) {
            sellHgtView.setText(EMPTY_VALUE);
        } else {
            sellHgtView.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, rate2));
        }
    }

    /**
     * Appends views on each call, so it relies on being called once, from initViewLastChance.
     */
    private void setupQuestions() {
        String[] titles = new String[]{"1. 什么是买入/卖出港股参考汇率？",
                "2. 为什么买入的时候成本高于实际结算金额？",
                "3. 参考汇率和结算汇率产生的资金差额如何返还？",
                "4. 举例"};
        // Must stay the same length as titles and in the same order, since both are read by the
        // same index; only the last entry uses markup.
        String[] answers = new String[]{"港股通日间交易使用的为参考汇率，参考汇率又分为买入参考汇率与卖出参考汇率。客户在买入及卖出港股时分别使用的是买入及卖出港股参考汇率。",
                "交易时间买入港股时，是根据参考汇率计算需要冻结的资金。买入参考汇率往往会高于实际结算汇率，这样做是为了预留部分资金，以免产生账户负资产的情况。所以在当日收市结算之后，客户会发现实际扣除的交易资金少于日间冻结的资金。结算汇率与参考汇率之间的差异在±3%左右。",
                "由参考汇率和结算汇率产生的资金差额，会在交易当天结算后返还到客户账户中。",
                "a) 买入股票<br>7月18日买入港股参考汇率：<font color=\"#fc3438\">1HK$=0.88860￥</font>、买入结算汇率为<font color=\"#fc3438\">1HK$=0.86336￥</font>。"
                        + "<br>1. 买入100万港币的港股，在委托成交后按参考汇率需要扣除88.86万元人民币。"
                        + "<br>2. 当天结算时以结算汇率计算只需要扣除86.336万元。前后相差2.524万元，差异为2.92%。"
                        + "<br>3. 差异金额2.524万元会在7月18日当日结算后返还到客户账户。"
                        + "<br>b) 卖出股票<br>7月18日卖出港股参考汇率：<font color=\"#fc3438\">1HK$=0.83260￥</font>、卖出结算汇率为<font color=\"#fc3438\">1HK$=0.85754￥</font>。"
                        + "<br>1. 卖出100万港币的港股，在委托成交后按参考汇率可以得到83.26万元人民币。"
                        + "<br>2. 当天结算时以结算汇率计算实际获得85.754万元。前后相差2.494万元，差异为2.995%。"
                        + "<br>3. 差异金额2.494万元会在7月18日当日结算后返还到客户账户。"
                        + "<br>"};
        for (int i = 0; i < titles.length; i++) {
            QuestionAnswerView questionAnswerView = new QuestionAnswerView(getContext());
            // Only the final item is parsed as HTML, because it alone carries line-break and font
            // tags.
            if (i == titles.length - 1) {
                questionAnswerView.show(titles[i], answers[i], true);
            } else {
                questionAnswerView.show(titles[i], answers[i], false);
            }
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are given in dp and converted to pixels, so spacing scales with screen
            // density.
            questionParams.bottomMargin = DensityUtil.dp2px(20.0F);
            questionParams.leftMargin = DensityUtil.dp2px(15.0F);
            questionParams.rightMargin = DensityUtil.dp2px(5.0F);
            totalLayout.addView(questionAnswerView, questionParams);

            // A 10dp band in general_gray9 follows every question, including the last.
            View viewSeperate = new View(getContext());
            viewSeperate.setBackgroundColor(getResources().getColor(R.color.general_gray9));
            LinearLayout.LayoutParams seperateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(10.0F));
            totalLayout.addView(viewSeperate, seperateParams);
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to the fragment; it is built in
     * code with the single-argument constructor.
     */
    public class QuestionAnswerView extends RelativeLayout {

        public QuestionAnswerView(Context context) {
            this(context, null);
        }

        public QuestionAnswerView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public QuestionAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void show(String question, String answer, boolean isHtml) {
            // Existing children are removed first, so calling show again replaces the content
            // instead of stacking another copy.
            removeAllViews();
            inflate(getContext(), R.layout.view_question_answer, this);

            TextView title = (TextView) findViewById(R.id.title);
            final ImageView rightArrow = (ImageView) findViewById(R.id.right_arrow);
            final TextView content = (TextView) findViewById(R.id.content);

            title.setText(question);
            if (isHtml) {
                content.setText(Html.fromHtml(answer));
            } else {
                content.setText(answer);
            }
            // Only the arrow toggles the answer: a visible answer becomes GONE and the arrow
            // switches to login_icon_arrow, otherwise it becomes visible with login_icon_arrow_up;
            // the starting state comes from the layout.
            rightArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (content.getVisibility() == View.VISIBLE) {
                        content.setVisibility(GONE);
                        rightArrow.setImageResource(R.drawable.login_icon_arrow);
                    } else {
                        content.setVisibility(VISIBLE);
                        rightArrow.setImageResource(R.drawable.login_icon_arrow_up);
                    }
                }
            });
        }
    }

    /**
     * 请求汇率
     */
    private void requestRates() {
        // Parameter values come from the current user held by UserInfo, plus a device string made
        // of Build.MODEL, " Android" and the OS release.
        Map<String, Object> params = new HashMap<>();
        params.put("Sblx", "1");
        params.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        params.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        params.put("Version", 100207);
        params.put("User_id", UserInfo.getInstance().getUser().getUserId());
        params.put("Type", "259");
        params.put("Yybdm", UserInfo.getInstance().getUser().getYybdm());
        // Common parameters from TradeUrlUtil go in the query string, while the map is passed
        // separately to queryQuota.
        String url = TradeAppConfig.hostUrl + "/External/GetHKExchangeRate?" + TradeUrlUtil.getUrlParams();
        TradeRequestImpl.getInstance().queryQuota(url, params);
    }

    /**
     * 处理交易请求回复.
     *
     * @param tradeEvent 参数对象
     * @see TradeEvent
     */
    @Override
    public void onEvent(TradeEvent tradeEvent) {
        // Events of any other type, and failed ones, are ignored, so a failed query leaves the
        // previous rates and tabs on screen.
        if (tradeEvent.type == 128 && tradeEvent.isSuccess()) {
            List<GGTExchangeRate> exchangeRates = (List<GGTExchangeRate>) tradeEvent.data;
            if (exchangeRates != null) {
                for (int i = 0; i < exchangeRates.size(); i++) {
                    GGTExchangeRate exchangeRate = exchangeRates.get(i);
                    // Entries with another Market or null are skipped; if the list has several
                    // entries for one market, the last one wins.
                    if (exchangeRate != null && "S".equals(exchangeRate.Market)) {
                        sgtRate = exchangeRate;
                    } else if (exchangeRate != null && "5".equals(exchangeRate.Market)) {
                        hgtRate = exchangeRate;
                    }
                }
            }
            // Runs even when the data is null, rebuilding tabs from the rates already held.
            // setupTabs already shows tab 0, so the following call repeats that work.
            setupTabs();
            showRateType(0);
        }
    }

    private String formatDate(long dayDiff) {
        Calendar calendar = Calendar.getInstance();
        // dayDiff is added in milliseconds; with the only argument used here, 0, the result is the
        // current month and day, with no zero padding.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + dayDiff);
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    private String formatMonthDay(String yyyyMMdd) {
        // Expects eight characters with the month at positions 4 to 5 and the day at 6 to 7; null
        // or any other length yields an empty tab title.
        if (yyyyMMdd != null && yyyyMMdd.length() == 8) {
            String month = yyyyMMdd.substring(4, 6);
            String day = yyyyMMdd.substring(6);
            // A leading zero is dropped from each part, so the digit pair 09 becomes 9, matching
            // the unpadded style of formatDate.
            month = (month.startsWith("0")) ? month.substring(1) : month;
            day = (day.startsWith("0")) ? day.substring(1) : day;
            return month + "月" + day + "日";
        } else {
            return "";
        }
    }

    private String getEmptyDate() {
        // Placeholder tab title used before any rate object is held.
        return "-月-日";
    }
}
