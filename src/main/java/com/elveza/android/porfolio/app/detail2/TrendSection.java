/*
 * Drives the trend panel of a portfolio detail page: a five-tab period selector, an index name
 * label, a touch chart with a loading view, start and end dates, interval profit, a win rate line,
 * contest prize info, a mid-page ad and a "my contest" entry. The constructor looks up every view
 * once and sends tab, identifier and reload events to two host-supplied listener interfaces. The
 * host picks a mode with showIndexMode or showContestMode, which toggle which views are shown.
 * showTrendInfo then fills the chart and dates, and it writes the interval profit only while that
 * view is visible, so the mode call should come first.
 */
package com.elveza.android.porfolio.app.detail2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.section.BaseSection;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.PfImageLoader;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.ui.PfDetailTrendTouchView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfTrendSelectTabView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.util.List;

import skin.lib.SkinManager;

public class TrendSection extends BaseSection implements PfTrendSelectTabView.OnTabChangeListener {

    private TextView indexIdentifier;
    private PfTrendSelectTabView tabView;
    private RelativeLayout indexLayout;
    private PfDetailTrendTouchView trendTouchView;
    private PfLoadingView loadingView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView sectionProfitView;
    private TextView trendWinLabel;
    private View contestCapitalDivider;
    private View contestCapitalInfo;
    private TextView contestCapitalView;
    private TextView contestDrawBonusView;

    private ImageView midAdView;
    /**
     * Both listeners stay null until their setters are called; until then tab changes, identifier
     * clicks and reloads are ignored.
     */
    private IndexSelectListener indexSelectListener;
    private TrendActionListener trendActionListener;
    private View contestHistoryProfitView;
    /** 赛事中时，显示的我的大赛*/
    private View myContestDivider;
    private View myContestLayout;
    private TextView myContestText;

    public TrendSection(Fragment fragment, @NonNull View root) {
        super(fragment, root);
        tabView = (PfTrendSelectTabView) findView(com.elveza.android.porfolio.R.id.cv_detail_trend_tab);
        // The label order sets the tab positions: 0 current month, 1 three months, 2 half year, 3
        // one year, 4 total. logTabClick and showIndexMode rely on these positions.
        tabView.set("当月", "近三月", "近半年", "近一年", "总收益");
        tabView.setOnTabChangeListener(this);
        indexLayout = (RelativeLayout) findView(com.elveza.android.porfolio.R.id.rl_index_layout);
        indexIdentifier = (TextView) findView(com.elveza.android.porfolio.R.id.tv_index_identifier);
        // The click only reaches the host while the identifier is clickable; showContestMode turns
        // clickability off and showIndexMode turns it back on.
        indexIdentifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trendActionListener != null) {
                    trendActionListener.onIdentifierClick(v);
                }
            }
        });
        trendTouchView = (PfDetailTrendTouchView) findView(com.elveza.android.porfolio.R.id.cv_detail_trend_touch);
        loadingView = (PfLoadingView) findView(com.elveza.android.porfolio.R.id.cv_trend_loading);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                if (trendActionListener != null) {
                    trendActionListener.onReload();
                }
            }
        });

        startDateView = (TextView) findView(com.elveza.android.porfolio.R.id.tv_start_date);
        endDateView = (TextView) findView(com.elveza.android.porfolio.R.id.tv_end_date);
        sectionProfitView = (TextView) findView(com.elveza.android.porfolio.R.id.tv_section_profit);
        trendWinLabel = (TextView) findView(com.elveza.android.porfolio.R.id.tv_detail_trend_win_label);

        contestCapitalDivider = findView(com.elveza.android.porfolio.R.id.v_contest_capital_info_divider);
        contestCapitalInfo = findView(com.elveza.android.porfolio.R.id.ll_contest_capital_info);
        contestCapitalView = (TextView) findView(com.elveza.android.porfolio.R.id.tv_contest_capital);
        contestDrawBonusView = (TextView) findView(com.elveza.android.porfolio.R.id.tv_contest_draw_bonus);
        contestHistoryProfitView = findView(com.elveza.android.porfolio.R.id.tv_contest_history_profit);

        midAdView = (ImageView) findView(com.elveza.android.porfolio.R.id.iv_mid_ad);

        myContestDivider = findView(com.elveza.android.porfolio.R.id.v_divider_my_contest);
        myContestLayout = findView(com.elveza.android.porfolio.R.id.ll_my_contest);
        myContestText = (TextView) findView(com.elveza.android.porfolio.R.id.tv_my_contest);
    }

    /**
     * Logging is inside the null check, so tab clicks are logged only when a listener is attached.
     * For example, position 3 sends onIndexSelected(3) and then logs "syzs.250".
     */
    @Override
    public void onTabChanged(View view, int position) {
        if (indexSelectListener != null) {
            indexSelectListener.onIndexSelected(position);
            logTabClick(view, position);
        }
    }

    /**
     * Undoes everything showContestMode changes: top margin 0, tabs shown with tab 2 (近半年)
     * selected, the down arrow on the identifier, the history profit link hidden with its listener
     * cleared, interval profit shown, and the capital info and my-contest views hidden.
     */
    public void showIndexMode(boolean isSimulation) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexLayout.getLayoutParams();
        if (lp != null) {
            lp.topMargin = 0;
            indexLayout.setLayoutParams(lp);
        }
        tabView.setVisibility(View.VISIBLE);
        tabView.selectTab(2, false);
        // Index 0 of getCompoundDrawables() is the left drawable. It is kept, and only the right
        // drawable is swapped, so both modes share the same leading icon.
        Drawable left = indexIdentifier.getCompoundDrawables()[0];
        indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(
                left,
                null,
                SkinManager.getSkinTheme().getDrawable(com.elveza.android.porfolio.R.drawable.pf_ic_detail_trend_down_arrow),
                null);
        indexIdentifier.setClickable(true);

        contestHistoryProfitView.setVisibility(View.GONE);
        contestHistoryProfitView.setOnClickListener(null);
        setVisibleState(sectionProfitView, true);

        contestCapitalDivider.setVisibility(View.GONE);
        contestCapitalInfo.setVisibility(View.GONE);
        // true maps to source 0 (the simulation ad list via the default branch), and false maps to
        // 1 (the real ad list).
        loadMidAd(isSimulation ? 0 : 1);

        setVisibleState(myContestDivider, false);
        setVisibleState(myContestLayout, false);
    }

    /**
     * zuheCode and uid are final because the history-profit click listener captures them.
     */
    public void showContestMode(final String zuheCode, final String uid) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexLayout.getLayoutParams();
        if (lp != null) {
            // A 10dp top margin makes up for the hidden tab bar above the index layout.
            lp.topMargin = DensityUtil2.dpToPx(10f);
            indexLayout.setLayoutParams(lp);
        }
        tabView.setVisibility(View.GONE);
        Drawable left = indexIdentifier.getCompoundDrawables()[0];
        indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(
                left,
                null,
                null,
                null);
        indexIdentifier.setClickable(false);

        contestHistoryProfitView.setVisibility(View.VISIBLE);
        contestHistoryProfitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openContestHistoryProfit(getContext(), zuheCode, uid);
            }
        });
        setVisibleState(sectionProfitView, false);
        contestCapitalDivider.setVisibility(View.VISIBLE);
        contestCapitalInfo.setVisibility(View.VISIBLE);
        loadMidAd(2);

        setVisibleState(myContestDivider, true);
        setVisibleState(myContestLayout, true);
        // If uid is empty or differs from the logged-in user's UID, the entry reads "一键报名";
        // otherwise it reads "我的大赛". Both labels open the same screen.
        if (TextUtils.isEmpty(uid) || !uid.equals(AccountManager.currentUser.getUID())) {
            myContestText.setText("一键报名");
        } else {
            myContestText.setText("我的大赛");
        }
        myContestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openMyContest(v.getContext());
            }
        });
    }

    /**
     * A null array or one with fewer than two points is replaced by two zero points with date "0".
     * The chart and both date lookups then always have at least two entries. Thanks to the
     * short-circuit, len is assigned inside the condition only when the array is non-null.
     */
    @SuppressLint("SetTextI18n")
    public void showTrendInfo(PfTrendInfo[] trendInfos) {
        int len;
        if (trendInfos == null || (len = trendInfos.length) < 2) {
            trendInfos = new PfTrendInfo[] {
                    new PfTrendInfo("0", 0f, 0f),
                    new PfTrendInfo("0", 0f, 0f)
            };
            len = 2;
        }
        trendTouchView.reset();
        trendTouchView.set(trendInfos);
        // Element 0 supplies the end date and the interval rate, and the last element supplies the
        // start date, so the array is read as newest-first.
        PfTrendInfo trendInfo = trendInfos[0];
        String ykdate = trendInfo.getYk_date();
        endDateView.setText(formatDate(ykdate));
        ykdate = trendInfos[len - 1].getYk_date();
        startDateView.setText(formatDate(ykdate));
        // Interval profit is written only while sectionProfitView is visible, which holds in index
        // mode and not in contest mode.
        if (sectionProfitView.getVisibility() == View.VISIBLE) {
            sectionProfitView.setText("区间收益：" + String.valueOf(trendInfo.getTotalRate()) + "%");
        }
    }

    /**
     * An 8-character string is split 4-2-2 and joined with hyphens. Any other length, including
     * the fallback "0" (length 1), gives NumberFormatUtil.EMPTY_VALUE. A null argument is not
     * handled here.
     */
    private static String formatDate(String ykdate) {
        if (ykdate.length() == 8) {
            ykdate = ykdate.substring(0, 4)
                    + "-" + ykdate.substring(4, 6) + "-" + ykdate.substring(6, 8);
        } else {
            ykdate = NumberFormatUtil.EMPTY_VALUE;
        }
        return ykdate;
    }

    public void setIndexName(String indexName) {
        indexIdentifier.setText(indexName);
    }

    /**
     * An empty or null rate becomes "0.00". For "12.5" the label reads "总收益战胜12.5%的组合", and only
     * "12.5%" takes the profit color.
     */
    public void setWinRate(String rate) {
        rate = TextUtils.isEmpty(rate) ? "0.00" : rate;
        final String rateStr = rate + "%";
        SpannableString ss = new SpannableString(rateStr);
        ss.setSpan(new ForegroundColorSpan(ColorHelper.getProfitColor()), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("总收益战胜");
        ssb.append(ss);
        ssb.append("的组合");
        trendWinLabel.setText(ssb);
    }

    public void setContestPrizes(String finalCapital, String drawBonus) {
        contestCapitalView.setText(buildPrizeText("获决赛资产", finalCapital));
        contestDrawBonusView.setText(buildPrizeText("抽取决赛奖金", drawBonus));
    }

    /**
     * Empty or null values show NumberFormatUtil.EMPTY_VALUE. For label "获决赛资产" (5 chars) and
     * value "100", the text is "获决赛资产\n100元", and the colored span runs from index 5 to the end.
     */
    private static CharSequence buildPrizeText(String label, String value) {
        value = TextUtils.isEmpty(value) ? NumberFormatUtil.EMPTY_VALUE : value;
        SpannableString ss = new SpannableString(label + "\n" + value + "元");
        ss.setSpan(new ForegroundColorSpan(ColorHelper.getProfitColor()),
                label.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * source 1 picks the real ad list, 2 the contest list, and anything else the simulation list.
     * A list needs at least two entries, because the item at index 1 is the one shown; with fewer,
     * the ad view is hidden.
     */
    private void loadMidAd(int source) {
        List<HomePageData> data;
        switch (source) {
            case 1:
                data = AppConfigManager.getInstance().getRealAdList();
                break;
            case 2:
                data = AppConfigManager.getInstance().getContestAdList();
                break;
            default:
                data = AppConfigManager.getInstance().getSimulationAdList();
                break;
        }
        if (data == null || data.size() <= 1) {
            midAdView.setVisibility(View.GONE);
        } else {
            final HomePageData adData = data.get(1);
            PfImageLoader.loadAd(midAdView, adData);
        }
    }

    /**
     * Exposes the loading view so the host can drive its loading and error states; reload taps
     * come back through TrendActionListener.onReload.
     */
    public PfLoadingView getLoadingView() {
        return loadingView;
    }

    public void setIndexSelectListener(IndexSelectListener indexSelectListener) {
        this.indexSelectListener = indexSelectListener;
    }

    public void setTrendActionListener(TrendActionListener trendActionListener) {
        this.trendActionListener = trendActionListener;
    }

    /**
     * Tab positions 0, 1, 3 and 4 have their own event ids. Position 2 and any unexpected position
     * share the default "syzs.120".
     */
    private static void logTabClick(View v, int position) {
        switch (position) {
            case 0:
                EMLogEvent.w(v, "syzs.20");
                break;
            case 1:
                EMLogEvent.w(v, "syzs.60");
                break;
            case 3:
                EMLogEvent.w(v, "syzs.250");
                break;
            case 4:
                EMLogEvent.w(v, "syzs.zsy");
                break;
            default:
                EMLogEvent.w(v, "syzs.120");
                break;
        }
    }

    /**
     * 判断控件是否需要显示，如果状态和需要设置的状态一致，则不再重设该参数
     * @param v 需要状态修改的控件
     * @param isShow 是否需要显示该控件
     */
    private static void setVisibleState(View v, boolean isShow) {
        // Hiding uses GONE and only acts on a view that is currently VISIBLE, so an INVISIBLE view
        // is left as it is.
        if (isShow) {
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tab position 0–4 in the order set in the constructor.
     */
    public interface IndexSelectListener {

        void onIndexSelected(int position);

    }

    /**
     * onReload comes from the loading view's reload action. onIdentifierClick receives the clicked
     * index label view.
     */
    public interface TrendActionListener {

        void onReload();

        void onIdentifierClick(View v);

    }

}
