/*
 * Shows buy and sell reference rates for two markets on three tabs, with a fixed set of expandable
 * questions and answers below them. initViewLastChance binds the views, builds the tabs with
 * fallback labels and adds the question list. onResume posts a rate request each time the fragment
 * resumes. onEvent takes a successful type-128 event carrying a list of rates, files each one into
 * primaryRate or secondaryRate by its Market code, then rebuilds the tabs. The selected tab index
 * picks which pair of rate fields showRates writes into the four text views.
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
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.manager.TradeRequestManager;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.bean.ggt.GGTExchangeRate;
import com.elveza.service.trade.common.UserInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 描述: 沪/深港通汇率查询.
 */
public class GGTExchangeRateFragment extends TradeBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_rate;
    }

    /**
     * The two Sgt views show primaryRate; the two Hgt views below show secondaryRate.
     */
    private TextView buySgtText;
    private TextView sellSgtText;
    private TextView buyHgtText;
    private TextView sellHgtText;

    private TabLayoutView tabLayout;

    private ListHeadView listHead;

    /**
     * Both stay null until onEvent sees a matching market, so every reader checks for null first.
     */
    private GGTExchangeRate primaryRate;
    private GGTExchangeRate secondaryRate;
    /**
     * Set back to 0 on every setupTabs call, so a refresh always returns to the first tab.
     */
    private int selectedTab;

    /**
     * Container that buildQuestions appends question views and divider views to.
     */
    private LinearLayout totalLayout;

    /**
     * Views must be bound before setupTabs and buildQuestions run, because both write into them
     * straight away.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        TradeTitleBar titleBar = (TradeTitleBar) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleWithSize(UserInfo.getInstance().getUser().getKhmc() + "-" + getString(R.string.trade_ggt_exchange_rate_query), 16, 18);
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });
        titleBar.hideRefreshLayout();

        totalLayout = (LinearLayout) mRootView.findViewById(R.id.total_layout);

        tabLayout = (TabLayoutView) mRootView.findViewById(R.id.tab_layout_view);
        listHead = (ListHeadView) mRootView.findViewById(R.id.list_head_view);

        buySgtText = (TextView) mRootView.findViewById(R.id.buy_sgt);
        sellSgtText = (TextView) mRootView.findViewById(R.id.sell_sgt);
        buyHgtText = (TextView) mRootView.findViewById(R.id.buy_hgt);
        sellHgtText = (TextView) mRootView.findViewById(R.id.sell_hgt);

        setupTabs();

        buildQuestions();
    }

    @Override
    public void onResume() {
        super.onResume();

        requestExchangeRate();
    }

    /**
     * Rebuilds the tabs from scratch on each call. The first label is always the current date. The
     * other two come from the Zrrq and Qrrq fields, taken from secondaryRate when present and
     * otherwise from primaryRate, with the getEmptyRate fallback before any data arrives.
     */
    private void setupTabs() {
        selectedTab = 0;

        String[] contents;
        if (null != secondaryRate) {
            contents = new String[]{getDateString(0), formatDate(secondaryRate.Zrrq), formatDate(secondaryRate.Qrrq), };
        } else if (null != primaryRate) {
            contents = new String[]{getDateString(0), formatDate(primaryRate.Zrrq), formatDate(primaryRate.Qrrq), };
        } else {
            contents = new String[]{getDateString(0), getEmptyRate(), getEmptyRate(), };
        }

        // Clearing first keeps a repeated call from onEvent from adding a second set of three
        // tabs.
        tabLayout.clearTabs();
        for (int i = 0; i < contents.length; i++) {
            TabLayoutView.TabItem item = TabLayoutView.TabItemFactory.create(R.layout.view_tab_bottom_line, contents[i], R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg, (int) getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(item);
        }
        // The listener is attached before setCurrentIndex, and onTabChanged is then called
        // directly, so the rates are filled in even if setting the index fires no callback.
        tabLayout.setTabListener(new TabLayoutView.OnTabSelectListener() {

            @Override
            public void onTabSelected(TabLayoutView.TabItem tabItem) {
                selectedTab = tabItem.index;
                onTabChanged(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem tabItem) {

            }
        });
        tabLayout.setCurrentIndex(selectedTab);
        onTabChanged(selectedTab);
    }

    /**
     * Indexes outside 0 to 2 do nothing. Each valid tab clears the list header titles and shows
     * the matching rates.
     */
    private void onTabChanged(int index) {
        if (index == 0) {
            listHead.setTitles(new String[]{});
            showRates(0);
        } else if (index == 1) {
            listHead.setTitles(new String[]{});
            showRates(1);
        } else if (index == 2) {
            listHead.setTitles(new String[]{});
            showRates(2);
        }
    }

    /**
     * Tab 0 uses the Dr fields, tab 1 the Zr fields, and any other value the Qr fields, for each
     * market that has data. If only one market has data, the other market's views keep their
     * previous text. Dashes are forced only when both markets are missing.
     */
    private void showRates(int tab) {
        if (null != primaryRate) {
            if (tab == 0) {
                setSgtRates(formatRate(primaryRate.Drmchl), formatRate(primaryRate.Drmrhl));
            } else if (tab == 1) {
                setSgtRates(formatRate(primaryRate.Zrmchl), formatRate(primaryRate.Zrmrhl));
            } else {
                setSgtRates(formatRate(primaryRate.Qrmchl), formatRate(primaryRate.Qrmrhl));
            }
        }
        if (null != secondaryRate) {
            if (tab == 0) {
                setHgtRates(formatRate(secondaryRate.Drmchl), formatRate(secondaryRate.Drmrhl));
            } else if (tab == 1) {
                setHgtRates(formatRate(secondaryRate.Zrmchl), formatRate(secondaryRate.Zrmrhl));
            } else {
                setHgtRates(formatRate(secondaryRate.Qrmchl), formatRate(secondaryRate.Qrmrhl));
            }
        }

        if (null == primaryRate && null == secondaryRate) {
            showEmptyRates();
        }
    }

    /**
     * Delegates to DecimalCalc.truncate with the argument 5. An empty result is shown as a dash by
     * the setters.
     */
    private String formatRate(String s) {
        return DecimalCalc.truncate(s, 5);
    }

    private void showEmptyRates() {
        buySgtText.setText("--");
        sellSgtText.setText("--");
        buyHgtText.setText("--");
        sellHgtText.setText("--");
    }

    /**
     * Each side is handled on its own: an empty value becomes "--", and any other value is wrapped
     * in the shared rate format string.
     */
    private void setSgtRates(String buy, String sell) {
        if (TextUtils.isEmpty(buy)) {
            buySgtText.setText("--");
        } else {
            buySgtText.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, buy));
        }
        if (TextUtils.isEmpty(sell)) {
            sellSgtText.setText("--");
        } else {
            sellSgtText.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, sell));
        }
    }

    private void setHgtRates(String buy, String sell) {
        if (TextUtils.isEmpty(buy)) {
            buyHgtText.setText("--");
        } else {
            buyHgtText.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, buy));
        }
        if (TextUtils.isEmpty(sell)) {
            sellHgtText.setText("--");
        } else {
            sellHgtText.setText(getResources().getString(R.string.trade_ggt_exchange_rate_str, sell));
        }
    }

    /**
     * The two arrays are matched by index, so they must stay the same length. Each entry adds one
     * QuestionAnswerView with fixed margins, followed by a 10dp divider.
     */
    private void buildQuestions() {
        String[] questions = {
                "1. 什么是买入/卖出港股参考汇率？",
                "2. 为什么买入的时候成本高于实际结算金额？",
                "3. 参考汇率和结算汇率产生的资金差额如何返还？",
                "",
        };
        String[] answers = {
                "港股通日间交易使用的为参考汇率，参考汇率又分为买入参考汇率与卖出参考汇率。客户在买入及卖出港股时分别使用的是买入及卖出港股参考汇率。",
                "交易时间买入港股时，是根据参考汇率计算需要冻结的资金。买入参考汇率往往会高于实际结算汇率，这样做是为了预留部分资金，以免产生账户负资产的情况。所以在当日收市结算之后，客户会发现实际扣除的交易资金少于日间冻结的资金。结算汇率与参考汇率之间的差异在±3%左右。",
                "由参考汇率和结算汇率产生的资金差额，会在交易当天结算后返还到客户账户中。",
                "",
        };

        for (int i = 0; i < questions.length; i++) {
            QuestionAnswerView view = new QuestionAnswerView(getContext());
            // Only the last entry is parsed through Html.fromHtml; the others are set as plain
            // text.
            if (i == questions.length - 1) {
                view.setQuestion(questions[i], answers[i], true);
            } else {
                view.setQuestion(questions[i], answers[i], false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.bottomMargin = DensityUtil.dp(20.0F);
            lp.leftMargin = DensityUtil.dp(15.0F);
            lp.rightMargin = DensityUtil.dp(5.0F);
            totalLayout.addView(view, lp);

            View v = new View(getContext());
            // The divider colour comes from SkinManager, so it follows the active skin.
            v.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp(10.0F));
            totalLayout.addView(v, lp2);
        }
    }

    /**
     * Inner, non-static class: it holds a reference to the enclosing fragment and is built only
     * from that fragment's context.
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

        public void setQuestion(String question, String answer, boolean isHtmlText) {
            // Clearing and inflating again lets a second call replace the layout rather than stack
            // another copy inside this view.
            removeAllViews();
            inflate(getContext(), R.layout.view_question_answer, this);
            TextView tvTitle = (TextView) findViewById(R.id.title);
            final ImageView img = (ImageView) findViewById(R.id.right_arrow);
            final TextView tvContent = (TextView) findViewById(R.id.content);

            tvTitle.setText(question);
            if (isHtmlText) {
                tvContent.setText(Html.fromHtml(answer));
            } else {
                tvContent.setText(answer);
            }

            // Tapping the arrow toggles the answer's visibility and swaps the icon to match. The
            // starting state is whatever the inflated layout declares.
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvContent.getVisibility() == View.VISIBLE) {
                        tvContent.setVisibility(View.GONE);
                        img.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_login_assets_arrow));
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                        img.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_login_assets_arrow_up));
                    }
                }
            });
        }
    }

    /**
     * Sends the user's identity, device and branch fields as a POST body. Version and Type are
     * fixed values, and the user query string is appended to the URL.
     */
    private void requestExchangeRate() {
        Map<String, Object> params = new HashMap<>();
        params.put("", "1");
        params.put("", UserInfo.getInstance().getUser().getMobile());
        params.put("", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        params.put("Version", 100208);
        params.put("User_id", UserInfo.getInstance().getUser().getUserId());
        params.put("Type", "259");
        params.put("", UserInfo.getInstance().getUser().getYybdm());

        String url = TradeGlobalConfigManager.tradeDefaultHostUrl + "/External/GetHKExchangeRate?" + TradeUrlHelper.buildUserQuery();
        TradeRequestManager.getInstance().post(url, params);
    }

    /**
     * Ignores failed events and any type other than 128. The data is cast to a list without a
     * check, so a non-list payload would throw here.
     */
    @Override
    public void onEvent(TradeEvent event) {
        if (event.type == 128 && event.isSuccess()) {
            List<GGTExchangeRate> rateList = (List<GGTExchangeRate>) event.data;
            if (null != rateList) {
                // Entries are matched by Market code: the first code goes to primaryRate and "5"
                // to secondaryRate. Nulls and other codes are skipped, and a later entry for the
                // same market replaces an earlier one. A null list leaves the stored rates
                // unchanged, but the tabs are still rebuilt.
                for (int i = 0; i < rateList.size(); i++) {
                    GGTExchangeRate rate = rateList.get(i);
                    if (null != rate && "".equals(rate.Market)) {
                        primaryRate = rate;
                    } else if (null != rate && "5".equals(rate.Market)) {
                        secondaryRate = rate;
                    }
                }
            }

            // setupTabs already resets to tab 0 and calls onTabChanged(0), so this redraws the
            // first tab a second time.
            setupTabs();
            onTabChanged(0);
        }
    }

    /**
     * The offset is added to the current time in milliseconds. The only caller passes 0, so the
     * label reflects the current moment.
     */
    private String getDateString(long dayOffset) {
        Calendar calendar = Calendar.getInstance();
        long offset = calendar.getTimeInMillis() + dayOffset;
        calendar.setTimeInMillis(offset);

        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month number.
        return (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DAY_OF_MONTH) + "";
    }

    private String getEmptyRate() {
        return "";
    }

    /**
     * Accepts only an 8-character value. It reads characters 4 to 5 as the month and 6 to 7 as the
     * day; any other length or null returns the fallback string.
     */
    private String formatDate(String source) {
        if (null != source && source.length() == 8) {
            String month = source.substring(4, 6);
            String day = source.substring(6);

            // Strips one leading zero from each part: characters 4 to 7 of 1105 give month 11 and
            // day 5, while 0903 gives 9 and 3.
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            if (day.startsWith("0")) {
                day = day.substring(1);
            }
            return month + "" + day + "";
        } else {
            return "";
        }
    }
}
