/*
 * Shows one two-option quiz question and reacts to taps on either option. setData binds the
 * question, its position and the CouponDialog, and clears the answered flag. The two click
 * listeners check the tapped option against the question's answer index, then restyle both
 * options. A correct tap locks the view and posts the dialog's next-page message; on the last
 * question it also notifies the dialog. A wrong tap only marks that option and shows the
 * wrong-answer tip.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundLCSubject;
import com.elveza.android.fund.util.HandlerManager;

public class FundAnswerProblemGetMoneyView extends LinearLayout {


    private FundSplitTextView questionText;

    //选项A
    private TextView optionATextView;

    private View optionALogo;
    //Option b

    private TextView optionBTextView;

    private View optionBLogo;

    //错误提示
    private TextView wrongTipView;

    /**
     * Question being shown. Both click listeners ignore taps while it is null, so setData has to
     * run before any tap counts.
     */
    private FundLCSubject subject;

    /**
     * Set by a correct tap and blocks every later tap until setData clears it. A wrong tap leaves
     * it false, so the other option can still be chosen.
     */
    private boolean answered;

    /**
     * Set by setData. A correct tap uses it to get a handler and, on the last question, to call
     * onQuestionAnswered, so it must be set before then.
     */
    public CouponDialog fundCaifuhaoCouponDialog;

    //当前问题的序号
    private int questionIndex;
    /**
     * Total number of questions. It decides whether the question text is numbered and which
     * question counts as the last.
     */
    private int questionCount;

    public FundAnswerProblemGetMoneyView(Context context) {
        super(context);
        initViews(context);
    }

    public FundAnswerProblemGetMoneyView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout with this view as the parent, so the findViewById lookups below search
     * only this view's own children.
     */
    private void initViews(Context mContext) {
        inflate(mContext, R.layout.f_view_ansewer_problem_get_money,this);

        questionText = (FundSplitTextView) findViewById(R.id.timu);
        optionATextView = (TextView) findViewById(R.id.SelectA);

        optionALogo = findViewById(R.id.SelectAlogo);

        optionBTextView = (TextView) findViewById(R.id.SelectB);

        optionBLogo = findViewById(R.id.SelectBlogo);

        wrongTipView = (TextView) findViewById(R.id.wrongtip);

        optionATextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subject != null && !answered) {
                    // Answer index 0 means option A is correct.
                    if (subject.getOptionAnswer() == 0) {
                        // Lock first, so repeated taps during the 500 ms delay can't send the
                        // next-page message twice.
                        answered = true;
                        optionATextView.setTextColor(getContext().getResources().getColor(R.color.min_green));
                        optionATextView.setBackgroundResource(R.drawable.f_round_corner_green_stroke);
                        optionALogo.setVisibility(VISIBLE);
                        optionALogo.setBackgroundResource(R.drawable.f_bb_001);
                        // The untapped option gets the neutral red outline and loses its logo, so
                        // only the correct choice stays marked.
                        optionBTextView.setBackgroundResource(R.drawable.f_round_corner_red_stroke_normal);
                        optionBLogo.setVisibility(GONE);
                        //延迟显示正确的弹窗 并回调回去
                        HandlerManager.getInstance().getHandler(fundCaifuhaoCouponDialog).sendEmptyMessageDelayed(CouponDialog.MSG_NEXT_PAGE,500L);
                        // Only on the last question does this hold, for example index 2 of count
                        // 3, since 2 + 1 == 3. The dialog is told at once, before the delayed
                        // message arrives.
                        if (questionIndex+1 == questionCount) {
                            fundCaifuhaoCouponDialog.onQuestionAnswered();
                        }
                    } else {
                        // A wrong tap marks this option and shows the tip, but leaves answered
                        // false.
                        optionATextView.setBackgroundResource(R.drawable.f_round_corner_red_stroke_wrong);
                        optionALogo.setVisibility(VISIBLE);
                        optionALogo.setBackgroundResource(R.drawable.f_bb_002);
                        wrongTipView.setVisibility(VISIBLE);
                    }
                }
            }
        });
        optionBTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subject != null && !answered) {
                    // Answer index 1 means option B is correct. The branch mirrors option A's with
                    // the roles swapped.
                    if (subject.getOptionAnswer() == 1) {
                        answered = true;
                        optionBTextView.setTextColor(getContext().getResources().getColor(R.color.min_green));
                        optionBTextView.setBackgroundResource(R.drawable.f_round_corner_green_stroke);
                        optionBLogo.setVisibility(VISIBLE);
                        optionBLogo.setBackgroundResource(R.drawable.f_bb_001);
                        optionATextView.setBackgroundResource(R.drawable.f_round_corner_red_stroke_normal);
                        optionALogo.setVisibility(GONE);
                        HandlerManager.getInstance().getHandler(fundCaifuhaoCouponDialog).sendEmptyMessageDelayed(CouponDialog.MSG_NEXT_PAGE,500L);
                        if (questionIndex+1 == questionCount) {
                            fundCaifuhaoCouponDialog.onQuestionAnswered();
                        }
                    } else {
                        optionBTextView.setBackgroundResource(R.drawable.f_round_corner_red_stroke_wrong);
                        optionBLogo.setVisibility(VISIBLE);
                        optionBLogo.setBackgroundResource(R.drawable.f_bb_002);
                        wrongTipView.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Takes questionIndex as zero-based. Bind the question before the user can tap, because the
     * listeners read every field set here.
     */
    public void setData(FundLCSubject subject, int questionIndex,int questionCount, CouponDialog couponDialog) {
        //更改ui
        this.subject = subject;
        this.answered = false;
        this.questionIndex = questionIndex;
        this.fundCaifuhaoCouponDialog = couponDialog;
        this.questionCount = questionCount;
        if (subject != null) {
            // Numbers the question only when there are several, for example index 0 of 3 shows "1.
            // " in front of the text; a single question shows its text alone.
            if (questionCount > 1) {
                questionText.setText(questionIndex + 1 + ". " + subject.getLCSubject());
            } else {
                questionText.setText(subject.getLCSubject()+"");
            }
            // Reads positions 0 and 1, so the subject's option array needs at least two entries.
            optionATextView.setText(subject.getOption()[0]+"");
            optionBTextView.setText(subject.getOption()[1]+"");
        }
    }
}
