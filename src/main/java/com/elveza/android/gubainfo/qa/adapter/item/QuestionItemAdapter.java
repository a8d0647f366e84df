/*
 * Binds one question from the latest-asked list: the summary text, the creation time, the answer
 * and read counts, and a row click that opens the question detail page. The question version
 * selects how the summary is drawn. Version 0 applies the same money-tag rules as the hot answer
 * row. Version 1 builds a sentence naming the answerer, with the name as a clickable span. That
 * span is driven by a touch listener that hit-tests the text layout itself, since a plain TextView
 * without a link movement method does not deliver taps to a ClickableSpan.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.NickNameClickableSpan;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.UrlUtil2;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;

/**
 * 最新被提问问题列表
 */
public class QuestionItemAdapter extends ItemViewBinder<QuestionListV2> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_question;
    }

    @Override
    public void bindData(ItemViewHolder holder, final QuestionListV2 data, int position) {

        final Context context = holder.getParams().get(QAHomeFragment.$CONTEXT);

        // These are the same param keys and tag colours that the hot answer row reads.
        int tagBgColor = holder.getParams().get(QAHomeFragment.$TAGBGCOLOR);
        int tagBgColorClosed = holder.getParams().get(QAHomeFragment.$TAGBGCOLORCLOSED);
        int tagTextColorClosed = holder.getParams().get(QAHomeFragment.$TAGTEXTCOLORCLOSED);

        final QuestionV2 question = data.getQuestionUser().getQuestion();

        RelativeLayout contentLayout = (RelativeLayout) holder.getView(R.id.rlQuestion);
        TextView questionView = (TextView) holder.getView(R.id.text_qa_question);
        TextView timeView = (TextView) holder.getView(R.id.text_qa_time);
        TextView answerCountView = (TextView) holder.getView(R.id.text_qa_answer_count);
        TextView readCountView = (TextView) holder.getView(R.id.text_qa_read_count);

        // 问题
        double money = data.getQuestionUser().getQuestion().getMoney();

        String moneyText = NumberFormatUtil.formatDecimalPattern(money, 2);
        String contentHint = context.getString(R.string.gubainfo_qa_symbols_content_hint);
        // Newlines and the literal texts "&nbsp;" and "&#160;" are stripped from whatever
        // QAShowTextUtil.getText returns.
        String questionSummary = QAShowTextUtil.getText(question.getSummary(),contentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        CharSequence questionSequence = SpannableUtil.handQAEmoji(questionSummary);
        String nameHint = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        // The answerer name gets an @ prefix, and the full length of this string sets the
        // clickable range below.
        String answererText = "@" + QAShowTextUtil.getText(question.getAnswererName(), nameHint);

        int qaVersion = question.getQAVersion();

        if (qaVersion == 0) {
            // A money of exactly 0 is plain. Positive money with status 9 uses white text on
            // tagBgColor, and status 10 uses the closed colours. Anything else, including negative
            // or NaN money, shows the plain summary.
            if (money == 0) {
                questionView.setText(questionSequence);
            } else if (money > 0 && question.getShowingStatus() == 9) {
                questionView.setText(QASpannableUtil.getQuestionTagNewText(context, "\uffe5" + moneyText,
                        Color.WHITE, tagBgColor, "  " + questionSummary));
            } else if (money > 0 && question.getShowingStatus() == 10) {
                questionView.setText(QASpannableUtil.getQuestionTagNewText(context, "\uffe5" + moneyText,
                        tagTextColorClosed, tagBgColorClosed, "  " + questionSummary));
            } else  {
                questionView.setText(questionSequence);
            }
        } else if (qaVersion == 1) {
            // The text before the name is two characters including the space, which is why the
            // span starts at offset 2.
            String spannedText = "向 " + answererText + " 提问:  " + questionSummary;
            SpannableString spannable = new SpannableString(spannedText);
            // The span covers exactly answererText. For a name "ab", answererText is "@ab" with
            // length 3, so the span is [2, 5). The exclusive flags keep text inserted at either
            // edge outside the span.
            spannable.setSpan(new NickNameClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answerer id is read from the captured question at click time.
                    StartActivityUtils.startUserHomePage(context, question.getAnswererID() + "", 4);
                }
            }), 2, answererText.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            questionView.setText(SpannableUtil.handQAEmoji(spannable));
            // The listener is installed only on this branch and is what makes the name span
            // respond to taps.
            questionView.setOnTouchListener(new View.OnTouchListener(){
                /* 手动分发文字中可点击昵称的点击事件 */
                @Override
                public boolean onTouch(View widget, MotionEvent event) {
                    CharSequence text = ((TextView) widget).getText();
                    // Wraps the displayed text as a Spannable so that its ClickableSpans can be
                    // queried.
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                    TextView tv = (TextView) widget;
                    int action = event.getAction();
                    // Only DOWN and UP are examined. Moves and cancels go straight to the false
                    // return below.
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Converts the touch point into text layout coordinates by subtracting the
                        // total padding and adding the current scroll.
                        x -= tv.getTotalPaddingLeft();
                        y -= tv.getTotalPaddingTop();
                        x += tv.getScrollX();
                        y += tv.getScrollY();
                        Layout layout = tv.getLayout();
                        // Finds the line under the touch, then the character offset nearest x on
                        // that line. getSpans with that single offset returns the spans covering
                        // it.
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                        if (link.length != 0) {
                            // The click fires only on UP. Returning true for DOWN as well keeps
                            // the gesture with this view, so the matching UP arrives here.
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(tv);
                            }
                            return true;
                        }

                    }
                    // Touches away from the name, or other actions, return false and are left to
                    // the TextView's default handling.
                    return false;
                }
            });


        }

        String timeHint = context.getString(R.string.gubainfo_qa_symbols_time_hint);

        // Keeps characters 5 to 15 of the create date. A missing date or one shorter than 16
        // characters shows the time hint instead.
        String createDate = question.getCreateDate();
        timeView.setText(QAShowTextUtil.getText(createDate != null && createDate.length() >= 16 ? createDate.substring(5, 16) : null,timeHint));

        answerCountView.setText("回答 " + UrlUtil2.formatCount(question.getAnswerTotal()));
        readCountView.setText("阅读 " + UrlUtil2.formatCount(question.getReadCount()));


        // The detail URL is built at click time from the captured question: the id goes directly
        // after the configured base, and the version is appended as answerType.
        contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.question", question.getQId() + "");
                    String url = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
                    StartActivityUtils.startWebUrl(context, url);
                }
            });


    }
}
