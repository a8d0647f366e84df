/*
 * Renders one high-end fund promotion card from a FundHighendCoverFlowBean and runs a countdown to
 * its end time. initView inflates the layout and caches the child views once. setBean then fills
 * the texts, hides rows whose values are empty, sets the progress bar and restarts the countdown.
 * The deadline is kept on the elapsed-realtime clock, so the attach and detach callbacks can stop
 * the timer and later resume it with the time still left.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundHighendCoverFlowBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.DecimalFormat;

public class FundHighEndADItem extends LinearLayout {

    private TextView nameText;
    private TextView tagText;

    private TextView fundTagText;
    private TextView fundTagSubText;

    private TextView descriptionText;

    private TextView yieldRateText;
    private TextView periodText;

    private TextView fundBarText;

    private TextView endTimeText;

    private LinearLayout rightContent;
    private LinearLayout leftContent;

    private ProgressBar progressBar;
    private TextView percentText;

    /**
     * Timer for the current bean, or null after setBean or onDetachedFromWindow cancels and clears
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * End moment on the SystemClock.elapsedRealtime clock, or 0 when the bean has no positive end
     * time; onAttachedToWindow derives the remaining time from it.
     */
    private long countDownDeadline;

    public FundHighEndADItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FundHighEndADItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FundHighEndADItem(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_highend_ad, this);

        progressBar = findViewById(R.id.progressBar);

        nameText = findViewById(R.id.FundName);
        tagText = findViewById(R.id.Tag);
        fundTagText = findViewById(R.id.FundTag);
        fundTagSubText = findViewById(R.id.FundTagSub);

        descriptionText = findViewById(R.id.Description);

        yieldRateText = findViewById(R.id.YieldRate);
        periodText = findViewById(R.id.PeriodText);
        fundBarText = findViewById(R.id.FundBarText);

        endTimeText = findViewById(R.id.EndTime);
        rightContent = findViewById(R.id.rightContent);
        leftContent = findViewById(R.id.leftContent);

        percentText = findViewById(R.id.percent);
        DisplayFormatUtil.applyDinTypeface(getContext(), yieldRateText);
    }

    public void setBean(FundHighendCoverFlowBean bean) {
        nameText.setText(bean.getFundName());

        setText(tagText, bean.getTag());

        descriptionText.setText(bean.getDescription());

        setText(fundTagText, bean.getFundTag());
        setText(fundTagSubText, bean.getFundTagSub());

        // The left block disappears only when both tag texts are empty; a single non-empty tag
        // keeps it shown.
        leftContent.setVisibility((DisplayFormatUtil.isEmptyValue(bean.getFundTag()) && DisplayFormatUtil.isEmptyValue(bean.getFundTagSub())) ? GONE : VISIBLE);

        yieldRateText.setText(DisplayFormatUtil.isEmptyValue(bean.getYieldRate()) ? "--" : bean.getYieldRate());

        // The percent sign is hidden for an empty yield, which is displayed as "--", and also for
        // a yield string that already contains "--".
        if (DisplayFormatUtil.isEmptyValue(bean.getYieldRate()) || bean.getYieldRate().contains("--")) {
            percentText.setVisibility(GONE);
        } else {
            percentText.setVisibility(VISIBLE);
        }
        setText(periodText, bean.getPeriodText());

        // The right block stays visible if either the yield or the period text has a value.
        rightContent.setVisibility((!DisplayFormatUtil.isEmptyValue(bean.getYieldRate()) || !DisplayFormatUtil.isEmptyValue(bean.getPeriodText())) ? VISIBLE : GONE);

        fundBarText.setText(bean.getFundBarText());

        // Without a fund bar, the secondary progress fills the whole bar and the caption is
        // replaced by a fixed label in a dark colour.
        if (!bean.isIsShowFundBar()) {
            progressBar.setSecondaryProgress(100);
            progressBar.setProgress(0);
            fundBarText.setText("查看详情");
            fundBarText.setTextColor(DisplayFormatUtil.getColorRes(R.color.black_2f313f));
        } else {
            fundBarText.setTextColor(DisplayFormatUtil.getColorRes(R.color.yellow_fbd9a4));
            progressBar.setSecondaryProgress(0);

            try {
                // The bar value is read as a fraction of one, so "0.5" becomes 50. A value that
                // does not parse only prints the stack trace and leaves the progress from the
                // previous bean in place.
                int percent = (int) (Double.parseDouble(bean.getFundBar()) * 100);
                progressBar.setProgress(percent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any timer from a previous bean is stopped first, so two timers never write into the same
        // end-time text when the card is reused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownDeadline = 0;
        if (!DisplayFormatUtil.isEmptyValue(bean.getEndTime())) {
            try {
                // The end time is a count of seconds from now: "90" gives a 90000 ms countdown and
                // a deadline 90 s past the current elapsed realtime. Zero, negative or unparsable
                // values make the text INVISIBLE, so it still takes its layout space.
                int endTime = Integer.parseInt(bean.getEndTime());
                if (endTime > 0) {
                    long endTimeL = endTime * 1000L;
                    endTimeText.setVisibility(View.VISIBLE);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownDeadline = SystemClock.elapsedRealtime() + endTimeL;
                    startCountDown(endTimeL);
                } else {
                    endTimeText.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                endTimeText.setVisibility(View.INVISIBLE);
            }
        } else {
            endTimeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ticks once a second, and each tick rewrites the end-time text with a fixed prefix and the
     * time left. onFinish is empty, so the last tick's text stays on screen.
     */
    private void startCountDown(long millis) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                endTimeText.setText("抢购即将结束：" + formatCountdown(millisUntilFinished));
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a timer that detach cleared. With a deadline of 0, or one already passed,
        // remaining is not positive and nothing starts.
        long remaining = countDownDeadline - SystemClock.elapsedRealtime();
        if (countDownTimer == null && remaining > 0) {
            startCountDown(remaining);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Formats as hh:mm:ss with whole days dropped: 90061000 ms (one day, 1 h, 1 min, 1 s) gives
     * "01:01:01".
     */
    private String formatCountdown(long millis) {
        long hours = millis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = millis % (1000 * 60 * 60) / (1000 * 60);
        long seconds = millis % (1000 * 60) / 1000;

        DecimalFormat format = new DecimalFormat("00");
        return format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds);
    }

    /**
     * An empty value hides the view with GONE; any other value shows the view and sets the text.
     * This way a reused card never keeps an older bean's text visible.
     */
    public void setText(TextView view, String text) {
        if (DisplayFormatUtil.isEmptyValue(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }
}
