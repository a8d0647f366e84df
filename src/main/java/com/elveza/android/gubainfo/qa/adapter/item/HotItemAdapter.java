/*
 * Binds one hot question-and-answer pair (HotList) into a home list row: the question summary with
 * an optional money tag, the answer summary with an optional best or like tag, the answering
 * user's avatar and name, the answer time, and the question's answer and read counts. The question
 * tag colours and the Context come from the holder's params under QAHomeFragment keys. The answer
 * tag colours and the nickname width are static values, resolved once from the application
 * context. Listeners on the content area, the answer text and the avatar log an event through
 * EMLogEvent and then open a web page or the user's home page.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.CircleImageView;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.UrlUtil2;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * 热门回答
 */
public class HotItemAdapter extends ItemViewBinder<HotList> {

    //答案的最佳/最赞状态的标签背景
    private static int tagBgColorBest;
    private static int tagBgColorLike;
    /**
     * Maximum nickname width in pixels, converted from 72 dp using the density in effect when the
     * class initialises.
     */
    private static int nickNameMaxWidth;

    static {
        // Runs once, when the class is first initialised. Every instance and every bound row then
        // shares these values, so a later change to the resources is not picked up.
        Context context = AppContext.getContext();
        tagBgColorBest = context.getResources().getColor(R.color.gb_qa_answer_tag_best);
        tagBgColorLike = context.getResources().getColor(R.color.gb_qa_answer_tag_like);
        nickNameMaxWidth = DensityUtil2.dpToPx(72.0F);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_hot;
    }

    @Override
    public void bindData(ItemViewHolder holder, final HotList data, int position) {

        // The question tag colours come from the holder's params, filled under QAHomeFragment
        // keys, rather than from resources here.
        int tagBgColor = holder.getParams().get(QAHomeFragment.$TAGBGCOLOR);
        int tagBgColorClosed = holder.getParams().get(QAHomeFragment.$TAGBGCOLORCLOSED);
        int tagTextColorClosed = holder.getParams().get(QAHomeFragment.$TAGTEXTCOLORCLOSED);

        // Precondition: the HotList must carry a question user and an answer user whose question,
        // answer and user are non-null, because each is dereferenced below without a check.
        final QuestionV2 question = data.getQuestionUser().getQuestion();
        final AnswerV2 answer = data.getAnswerUser().getAnswer();
        final UserV2 userV2 = data.getAnswerUser().getUser();
        final Context mContext = holder.getParams().get(QAHomeFragment.$CONTEXT);

        RelativeLayout contentLayout = (RelativeLayout) holder.getView(R.id.rlContent);
        TextView questionView = (TextView) holder.getView(R.id.text_qa_question);
        TextView answerView = (TextView) holder.getView(R.id.text_qa_answer);
        CircleImageView avatarView = (CircleImageView) holder.getView(R.id.img_qa_head);
        TextView nicknameView = (TextView) holder.getView(R.id.text_qa_nickname);
        TextView timeView = (TextView) holder.getView(R.id.text_qa_time);
        TextView answerCountView = (TextView) holder.getView(R.id.text_qa_answer_count);
        TextView readCountView = (TextView) holder.getView(R.id.text_qa_read_count);

        // 问题
        double money = question.getMoney();
        // The money is formatted with two decimal places by formatDecimalPattern and is used only
        // by the two tagged variants below.
        String moneyText = NumberFormatUtil.formatDecimalPattern(money, 2);
        // This hint is passed to QAShowTextUtil.getText as the fallback for each summary.
        String contentHint = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
        // Newlines and the literal texts "&nbsp;" and "&#160;" are stripped from whatever
        // QAShowTextUtil.getText returns.
        String questionSummary = QAShowTextUtil.getText(question.getSummary(), contentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        CharSequence questionSequence = SpannableUtil.handQAEmoji(questionSummary);
        // A money of exactly 0 shows the plain summary. Positive money with showing status 9 gets
        // a tag with white text on tagBgColor, and status 10 gets the closed colours. Any other
        // case, including negative or NaN money and other statuses, falls back to the plain
        // summary. The tagged variants pass the raw summary with two leading spaces, not the
        // emoji-processed sequence.
        if (money == 0) {
            questionView.setText(questionSequence);
        } else if (money > 0 && question.getShowingStatus() == 9) {
                questionView.setText(QASpannableUtil.getQuestionTagNewText(mContext, "\uffe5" + moneyText,
                        Color.WHITE, tagBgColor, "  " + questionSummary));
        } else if (money > 0 && question.getShowingStatus() == 10) {
            questionView.setText(QASpannableUtil.getQuestionTagNewText(mContext, "\uffe5" + moneyText,
                    tagTextColorClosed, tagBgColorClosed, "  " + questionSummary));
        } else {
            questionView.setText(questionSequence);
        }

        // 答案
        String answerSummary = QAShowTextUtil.getText(answer.getSummary(), contentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        // An isBest of 1 takes priority, so a best answer that also has likes still gets the best
        // tag. Both tagged variants use white tag text, prefix two spaces to set the summary apart
        // from the tag, and differ only in tag text and background colour.
        if (1 == answer.getIsBest()) {
            String tagText = "  " + answerSummary;
            answerView.setText(QASpannableUtil.getAnswerTagText(mContext, " 满意 ", Color.WHITE, tagBgColorBest, tagText));
        } else if (answer.getLikeCount() > 0) {
            String tagText = "  " + answerSummary;
            answerView.setText(QASpannableUtil.getAnswerTagText(mContext, " 最赞 ", Color.WHITE, tagBgColorLike, tagText));
        } else {
            answerView.setText(SpannableUtil.handQAEmoji(answerSummary));
        }
        // 头像
        AvatarLoader.loadAvatar(avatarView, 10, R.drawable.guba_icon_default_head, userV2.getUserId() + "", 0, 0);

        String nameHint = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
        String timeHint = mContext.getString(R.string.gubainfo_qa_symbols_time_hint);
        String nickName = QAShowTextUtil.getText(userV2.getUserName(), nameHint);
        // Keeps characters 5 to 15 of the create date. A missing date or one shorter than 16
        // characters shows the time hint instead.
        String createDate = answer.getCreateDate();
        String createTime = QAShowTextUtil.getText(createDate != null && createDate.length() >= 16 ? createDate.substring(5, 16) : null, timeHint);
        // The width is capped before the text is set, so long names stay within the static
        // nickNameMaxWidth.
        nicknameView.setMaxWidth(nickNameMaxWidth);
        nicknameView.setText(nickName);
        timeView.setText(createTime);

        // Both counts are formatted by UrlUtil2.formatCount and prefixed with a fixed escaped
        // label.
        answerCountView.setText("\u56DE\u7B54 " + UrlUtil2.formatCount(question.getAnswerTotal()));
        readCountView.setText("\u9605\u8BFB " + UrlUtil2.formatCount(question.getReadCount()));


            // The version and both detail URLs are computed once per bind and captured by the
            // listeners below, which are replaced on every bind.
            final int qaVersion = question.getQAVersion();
            // The question id is concatenated directly after the configured base URL, followed by
            // an answerType parameter holding the version. The answer URL likewise appends the
            // answer id and a qid parameter.
            final String questionDetailUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
            final String answerDetailUrl = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "&qid=" + question.getQId();
            // Tapping the row body opens the question detail page, whatever the version.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.content-q", question.getQId() + "");
                    String url;
                    url = questionDetailUrl;
                    StartActivityUtils.startWebUrl(mContext, url);
                }
            });
            // The answer text has its own listener, so taps on it are handled here rather than by
            // the row. Version 0 logs content-a and opens the answer detail page; version 1 logs
            // content-q and opens the question detail page.
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = null;
                    if (qaVersion == 0) {
                        EMLogEvent.w(v, "info.wenda.index.content-a", answer.getAId() + "");
                        url = answerDetailUrl;
                    } else if (qaVersion == 1) {
                        EMLogEvent.w(v, "info.wenda.index.content-q", question.getQId() + "");
                        url = questionDetailUrl;
                    }
                    StartActivityUtils.startWebUrl(mContext, url);
                }
            });

            // Opens the answering user's home page. The id is read from data again at click time
            // and names the same user as userV2.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.content-u", userV2.getUserId() + "");
                    StartActivityUtils.startUserHomePage(mContext, data.getAnswerUser().getUser().getUserId() + "", 4);
                }
            });

    }
}
