/*
 * Renders one high-end fund advertisement card from a FundHighendFMCoverFlowBean.ItemBean.
 * initViews inflates the layout into the view itself and caches its child views. setBean then
 * fills in the name, tags, yield figures, progress bar and an optional countdown, and installs a
 * click handler that follows the item's link. Yield data goes to a single-rate block, or to up to
 * three columns through setData when the item has more than one rate. The countdown deadline is
 * stored in countDownEndAt as an elapsed-realtime instant, so the attach and detach callbacks can
 * stop the timer and later resume it from the time that remains.
 */
package com.elveza.android.fund.centralis.bean;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundYieldRateBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHighendFMCoverFlowBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.text.DecimalFormat;
import java.util.List;

public class FundHighEndADItem extends LinearLayout {

    private ProgressBar fundBarProgress;
    private TextView fundNameView;
    private TextView tagView;
    private TextView fundTagView;
    private TextView fundTagSubView;
    private TextView descriptionView;
    private TextView yieldRateView;
    private TextView periodTextView;
    private TextView fundBarTextView;
    private TextView endTimeView;
    private LinearLayout rightContentLayout;
    private LinearLayout leftContentLayout;

    private LinearLayout oldTypeLayout;
    private LinearLayout yieldRateViewLayout;
    private TextView leftYieldRateView;
    private TextView leftPeriodTextView;
    private TextView centerYieldRateView;
    private TextView centerPeriodTextView;
    private TextView rightYieldRateView;
    private TextView rightPeriodTextView;
    private LinearLayout leftYieldRateLayout;
    private LinearLayout centerYieldRateLayout;
    private LinearLayout rightYieldRateLayout;


    /**
     * At most one timer is held here. setBean and onDetachedFromWindow cancel and clear it, and
     * null means no countdown is ticking.
     */
    private CountDownTimer countDownTimer;

    /**
     * Elapsed-realtime moment at which the current countdown ends, or 0 when there is none.
     */
    private long countDownEndAt;

    /**
     * Only the constructor that takes a tag sets this. With the XML constructors it stays null,
     * and the click log tag then contains the text "null".
     */
    private String cardTag;

    public FundHighEndADItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FundHighEndADItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundHighEndADItem(Context context, String cardTag) {
        super(context);
        this.cardTag = cardTag;
        initViews();
    }

    /**
     * Every constructor calls this before any setter, and later methods dereference these cached
     * views, so the layout must contain each id looked up here. The multi-column ids come from the
     * base module's R class, and only yieldRateView gets the special typeface.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_highend_ad, this);
        fundBarProgress = (ProgressBar) findViewById(R.id.progressBar);
        fundNameView = (TextView) findViewById(R.id.FundName);
        tagView = (TextView) findViewById(R.id.Tag);
        fundTagView = (TextView) findViewById(R.id.FundTag);
        fundTagSubView = (TextView) findViewById(R.id.FundTagSub);
        descriptionView = (TextView) findViewById(R.id.Description);
        yieldRateView = (TextView) findViewById(R.id.YieldRate);
        periodTextView = (TextView) findViewById(R.id.PeriodText);
        fundBarTextView = (TextView) findViewById(R.id.FundBarText);
        endTimeView = (TextView) findViewById(R.id.EndTime);
        rightContentLayout = (LinearLayout) findViewById(R.id.rightContent);
        leftContentLayout = (LinearLayout) findViewById(R.id.leftContent);

        oldTypeLayout = (LinearLayout) findViewById(R.id.f_type_old);

        yieldRateViewLayout = (LinearLayout) findViewById(R.id.f_yield_rate_view);
        leftYieldRateView = (TextView) findViewById(com.elveza.android.fund.base.R.id.f_yield_rate);
        leftPeriodTextView = (TextView) findViewById(com.elveza.android.fund.base.R.id.f_period_text);
        centerYieldRateView = (TextView) findViewById(com.elveza.android.fund.base.R.id.f_yield_rate_center);
        centerPeriodTextView = (TextView) findViewById(com.elveza.android.fund.base.R.id.f_period_text_center);
        rightYieldRateView = (TextView) findViewById(com.elveza.android.fund.base.R.id.f_yield_rate_right);
        rightPeriodTextView = (TextView) findViewById(com.elveza.android.fund.base.R.id.f_period_text_right);

        leftYieldRateLayout = (LinearLayout) findViewById(com.elveza.android.fund.base.R.id.f_yield_rate_layout_left);
        centerYieldRateLayout = (LinearLayout) findViewById(com.elveza.android.fund.base.R.id.f_yield_rate_layout_center);
        rightYieldRateLayout = (LinearLayout) findViewById(com.elveza.android.fund.base.R.id.f_yield_rate_layout_right);
        DisplayFormatUtil.applyDinTypeface(getContext(), yieldRateView);
    }

    public void setBean(final FundHighendFMCoverFlowBean.ItemBean bean, final int position) {
        // Without a current account key the name is masked: its first four characters become
        // "****" and the rest stays. "ABCDEFG" shows "****EFG", and a name of four or fewer
        // characters shows only "****". This branch needs a non-null name.
        if (!AccountManager.getInstance().hasCurrentKey(getContext())) {
            final String fundName = bean.getFundName();
            fundNameView.setText("****" + (fundName.length() > 4 ? bean.getFundName().substring(4) : ""));
        } else {
            fundNameView.setText(bean.getFundName());
        }
        setText(tagView, bean.getTag());
        descriptionView.setText(bean.getDescription());

        // More than one rate selects the multi-column block and hides the single-rate block. Zero
        // or one rate, or a null list, uses the single-rate block, whose tag and period sections
        // are each hidden when their texts are empty.
        if (bean.getYieldRateList() != null && bean.getYieldRateList().size() > 1) {
            oldTypeLayout.setVisibility(View.GONE);
            yieldRateViewLayout.setVisibility(View.VISIBLE);
            setData(bean.getYieldRateList());
        } else {
            oldTypeLayout.setVisibility(View.VISIBLE);
            yieldRateViewLayout.setVisibility(View.GONE);
            setText(fundTagView, bean.getFundTag());
            setText(fundTagSubView, bean.getFundTagSub());
            if (DisplayFormatUtil.isEmptyValue(bean.getFundTag()) && DisplayFormatUtil.isEmptyValue(bean.getFundTagSub())) {
                leftContentLayout.setVisibility(View.GONE);
            } else {
                leftContentLayout.setVisibility(View.VISIBLE);
            }
            // The raw rate string is passed here, while the multi-column path formats each rate
            // with formatDoubleString first.
            setYieldText(getContext(), yieldRateView, bean.getYieldRate(), 12);
            setText(periodTextView, bean.getPeriodText());
            if (DisplayFormatUtil.isEmptyValue(bean.getPeriodText())) {
                rightContentLayout.setVisibility(View.GONE);
            } else {
                rightContentLayout.setVisibility(View.VISIBLE);
            }
        }

        fundBarTextView.setText(bean.getFundBarText());

        // The listener captures bean and position and replaces any listener from an earlier bind.
        // With cardTag "hot" and position 2 the log tag is "gdlc.card.hot.2", and a null link
        // makes the click do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getLink() == null) return;
                LinkRouter.openWithLog(getContext(), bean.getLink(),
                        "gdlc.card." + cardTag + "." + position, "19", bean.getLink().getLinkTo());
            }
        });

        // With the bar hidden, a full secondary progress fills the track, and a fixed details
        // label in a dark color replaces the bar text. Otherwise the secondary layer is cleared
        // and FundBar is read as a fraction, so "0.95" gives progress 95. If parsing fails, the
        // stack trace is printed and the progress keeps its earlier value.
        if (!bean.isShowFundBar()) {
            fundBarProgress.setSecondaryProgress(100);
            fundBarProgress.setProgress(0);
            fundBarTextView.setText("查看详情");
            fundBarTextView.setTextColor(DisplayFormatUtil.getColorRes(R.color.black_2f313f));
        } else {
            fundBarTextView.setTextColor(DisplayFormatUtil.getColorRes(R.color.yellow_fbd9a4));
            fundBarProgress.setSecondaryProgress(0);
            try {
                int progress = (int) (Double.parseDouble(bean.getFundBar()) * 100);
                fundBarProgress.setProgress(progress);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A rebound view must not keep the previous item's timer, so the old one is cancelled and
        // the deadline reset before the new EndTime is read.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownEndAt = 0;
        if (!DisplayFormatUtil.isEmptyValue(bean.getEndTime())) {
            try {
                // EndTime is a count of seconds: "90" gives 90000 ms and a deadline 90000 ms from
                // now. Zero, negative, empty or unparsable values hide the label with INVISIBLE,
                // which keeps its space in the layout.
                int second = Integer.parseInt(bean.getEndTime());
                if (second > 0) {
                    long ms = second * 1000L;
                    endTimeView.setVisibility(View.VISIBLE);
                    countDownEndAt = SystemClock.elapsedRealtime() + ms;
                    startCountDown(ms);

                } else {
                    endTimeView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                endTimeView.setVisibility(View.INVISIBLE);
            }
        } else {
            endTimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the left column from entry 0, the center from entry 1 and the right from entry 2, and
     * hides the right column when there are fewer than three entries. Entries past the third are
     * ignored. A null or empty list hides the whole card instead.
     */
    public void setData(List<FundYieldRateBean> list) {
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (list.size() >= 1) {
            FundYieldRateBean bean = list.get(0);
            setYieldText(getContext(), leftYieldRateView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), 12);
            String periodText = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());
            leftPeriodTextView.setText(periodText);
            leftYieldRateLayout.setVisibility(VISIBLE);
        }

        if (list.size() >= 2) {
            FundYieldRateBean bean = list.get(1);
            setYieldText(getContext(), centerYieldRateView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), 12);
            String periodText = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());
            centerPeriodTextView.setText(periodText);
            centerYieldRateLayout.setVisibility(VISIBLE);
        }

        if (list.size() >= 3) {
            FundYieldRateBean bean = list.get(2);
            setYieldText(getContext(), rightYieldRateView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), 12);
            String periodText = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());
            rightPeriodTextView.setText(periodText);
            rightYieldRateLayout.setVisibility(VISIBLE);
        } else {
            rightYieldRateLayout.setVisibility(GONE);
        }
    }

    /**
     * Ticks once a second and rewrites the label with the remaining time. onFinish is empty, so
     * the last tick's text stays after the timer ends.
     */
    private void startCountDown(long ms) {
        countDownTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                endTimeView.setText("抢购即将结束：" + formatCountdown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * Recomputes the remaining time from the stored deadline on reattachment. Because
     * elapsedRealtime keeps counting while the view is detached, time spent detached is
     * subtracted. Nothing starts when a timer is already running or when the deadline has passed
     * or is 0.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        long left = countDownEndAt - SystemClock.elapsedRealtime();
        if (countDownTimer == null && left > 0) {
            startCountDown(left);
        }
    }

    /**
     * Stops the timer so it no longer updates a detached view, but keeps countDownEndAt so that
     * onAttachedToWindow can resume it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The three values are hours within the day, minutes and seconds, each padded to two digits:
     * 3725000 ms gives 1, 2 and 5 and shows as "01:02:05".
     */
    private String formatCountdown(long ms) {
        long d = ms % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long h = ms % (1000 * 60 * 60) / (1000 * 60);
        long m = ms % (1000 * 60) / 1000;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(d) + ":" + df.format(h) + ":" + df.format(m);
    }

    /**
     * Hides the view for empty values instead of showing blank text, and makes it visible again on
     * a later non-empty call.
     */
    public void setText(TextView textView, String text) {
        if (DisplayFormatUtil.isEmptyValue(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * 处理并显示收益率
     */
    private void setYieldText(Context context, TextView view, String yieldRate, int textSize) {
        // A null view is skipped. An empty rate shows "--". Otherwise "%" is appended and only
        // that sign is drawn at textSize dp, so "5.2" shows "5.2%" with a smaller percent sign.
        if (view == null) {
            return;
        }

        if (DisplayFormatUtil.isEmptyValue(yieldRate)) {
            view.setText("--");
        } else {
            Spannable sp = new SpannableString(yieldRate + "%");
            sp.setSpan(new AbsoluteSizeSpan(textSize, true), sp.length() - 1,
                    sp.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(sp);
        }
        // The color is picked from the text now shown, so "--" fails to parse and gets the default
        // color.
        int colorRes = getYieldColor(view.getText().toString());
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * Strips "%" and commas before parsing, so "-1,234.5%" becomes -1234.5 and picks
     * datecolor_green. Positive, zero and unparsable values all return f_ffd99e.
     */
    private int getYieldColor(String yieldRateT) {
        try {
            if (yieldRateT.contains("%")) {
                yieldRateT = yieldRateT.replace("%", "");
            }
            if (yieldRateT.contains(",")) {
                yieldRateT = yieldRateT.replace(",", "");
            }
            double yield = Double.valueOf(yieldRateT);
            if (yield > 0) {
                return com.elveza.android.fund.base.R.color.f_ffd99e;
            } else if (yield < 0) {
                return com.elveza.android.fund.base.R.color.datecolor_green;
            } else {
                return com.elveza.android.fund.base.R.color.f_ffd99e;
            }
        } catch (Exception e) {
            return com.elveza.android.fund.base.R.color.f_ffd99e;
        }
    }

}
