/*
 * Binds one answer row on the QA home list: the question text, the answer text, the answerer's
 * avatar, nickname and time, the like count, and the click targets. The answer text is shown to
 * the question's asker or the answerer. Others see it only once the question's create date plus
 * closedPeriod minutes has passed; before that they see a countdown styled as a lock. If that date
 * is blank or does not parse to a positive value, the whole content block collapses to zero
 * height. Because row views are reused, the height, drawables, background, padding and answer
 * click listener are reset or reassigned on every bind before the conditional styling.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.CircleImageView;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QATimeUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

import skin.lib.SkinManager;

public class AnswerItemAdapter extends ItemViewBinder<AnswerListV2> {

    /**
     * Converted from dp to pixels once, when the class loads, and shared by all rows.
     */
    private static int drawablePadding  = DensityUtil2.dpToPx(8.0F);
    private static int contentPadding   = DensityUtil2.dpToPx(10.0F);

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_answer;
    }

    @Override
    public void bindData(ItemViewHolder holder, AnswerListV2 item, int position) {
        //UI相关
        final QuestionV2 question = item.getQuestionUser().getQuestion();
        // No null checks here; QAHomeAdapter assigns this row type only when the question, answer
        // and answerer's user are present.
        final AnswerV2 answer = item.getAnswerUser().getAnswer();
        // The asker's uid may be null; loginUid.equals(null) is then false, so only the answerer
        // check can unlock the text.
        final String questionUid = item.getQuestionUser().getUser() == null ? null : ""+ item.getQuestionUser().getUser().getUserId();
        final String answerUid = ""+ item.getAnswerUser().getUser().getUserId();
        String loginUid = AccountManager.AccountInfo2.getUID();
        final UserV2 answerUser = item.getAnswerUser().getUser();

        // The context is supplied by the hosting fragment through the holder params, under
        // QAHomeFragment.$CONTEXT.
        final Context context = holder.getParams().get(QAHomeFragment.$CONTEXT);
        RelativeLayout rlContent = (RelativeLayout) holder.getView(R.id.rlContent);
        TextView answerQuestion = (TextView) holder.getView(R.id.text_qa_question);
        TextView answerContent = (TextView) holder.getView(R.id.text_qa_answer);
        CircleImageView image = (CircleImageView) holder.getView(R.id.img_qa_head);
        TextView answerNickname = (TextView) holder.getView(R.id.text_qa_nickname);
        TextView answerTime = (TextView) holder.getView(R.id.text_qa_time);
        TextView text_qa_count = (TextView) holder.getView(R.id.text_qa_count);

        // Restores WRAP_CONTENT because an earlier bind of this reused view may have collapsed it
        // to height 0.
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlContent.setLayoutParams(layoutParams);

        String qaSymbolsContentHint = context.getString(R.string.gubainfo_qa_symbols_content_hint);
        String questionContent = QAShowTextUtil.getText(question.getSummary(),qaSymbolsContentHint);

        // Removes line breaks and the literal non-breaking-space entities, e.g. "a&nbsp;b\nc"
        // becomes "abc".
        questionContent = questionContent.replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
        String replyContent = QAShowTextUtil.getText(answer.getSummary(), qaSymbolsContentHint);
        replyContent = replyContent.replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        answerQuestion.setText(SpannableUtil.handQAEmoji(questionContent));

        AvatarLoader.loadAvatar(image, 10, R.drawable.guba_icon_default_head,
                "" + answerUser.getUserId(), 0, 0);
        String nickname = answerUser.getUserName();
        String answerName = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        String answerTimeHint = context.getString(R.string.gubainfo_qa_symbols_time_hint);
        nickname = QAShowTextUtil.getText(nickname,answerName);
        // Keeps characters 5 to 15 of the create date. For a "yyyy-MM-dd HH:mm:ss" value this
        // leaves "MM-dd HH:mm". A missing value or one shorter than 16 characters is passed on as it is.
        String answerCreateDate = answer.getCreateDate();
        String answerTimeStrJuhua = QAShowTextUtil.getText(answerCreateDate == null || answerCreateDate.length() < 16
                ? answerCreateDate : answerCreateDate.substring(5, 16), answerTimeHint);
        answerNickname.setText(nickname);
        answerTime.setText(answerTimeStrJuhua);
        //先重置相关UI
        //图标
        answerContent.setCompoundDrawables(null,null,null,null);
        // Clears any lock icon, tinted background and padding left by an earlier bind of this
        // reused view.
        text_qa_count.setCompoundDrawables(null,null,null,null);
        //锁定样式
        answerContent.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        answerContent.setPadding(0, 0, 0, 0);

        // Chooses the click target of the answer text further down: 0 opens the answer page, 1
        // opens the question page, and any other value sets no listener.
        final int version = question.getQAVersion();

        final String createDate = question.getCreateDate();
        final int closedPeriod = question.getClosedPeriod();

        // Question URL is base + qid + "&answerType=" + version; answer URL is base + aid +
        // "&qid=" + qid.
        final String questiondetail = QAConfig.getQaQuestionDetailUrl()+question.getQId()+"&answerType="+question.getQAVersion();
        final String answerdetail = QAConfig.getQaAnswerDetailUrl()+answer.getAId()+"&qid="+question.getQId();

        // The asker or the answerer always sees the answer text, whatever the lock period.
        if(StringUtil.isNotBlank(loginUid) && (loginUid.equals(questionUid) || loginUid.equals(answerUid))){
            answerContent.setText(SpannableUtil.handQAEmoji(replyContent));
        }else{
            if(StringUtil.isNotBlank(createDate)){
                long datelong = QATimeUtil.stringToLongDefault(createDate);
                // A parsed value of zero or less is treated like a missing date, and the content
                // block is collapsed.
                if(datelong>0){
                    // Converts closedPeriod minutes to milliseconds, then datelong becomes the
                    // time left until unlock; e.g. closedPeriod 30 with creation 10 minutes ago
                    // leaves 1,200,000 ms, which shows the countdown.
                    long mint = closedPeriod*60*1000;
                    datelong = datelong+mint;
                    datelong = datelong - System.currentTimeMillis();
                    // The lock period has passed, so the answer text is shown.
                    if(datelong<=0){
                        answerContent.setText(SpannableUtil.handQAEmoji(replyContent));
                    }else{
                        // Shows the remaining time in blue inside an HTML message, with the lock
                        // icon, a skin background and padding on all four sides.
                        String time = QATimeUtil.formatDuring(datelong);
                        String clocktimestringstart = "<font color='#3074c2'>"+time+"</font>";
                        answerContent.setText(Html.fromHtml("回答内容暂不公开,"+clocktimestringstart+"后可见"));
                        Drawable drawable = SkinManager.getSkinResources().getDrawable(R.drawable.guba_qa_lock);
                        // setCompoundDrawables draws nothing unless bounds are set, so the
                        // drawable's minimum size is used.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        answerContent.setCompoundDrawablePadding(drawablePadding);
                        answerContent.setCompoundDrawables(drawable,null,null,null);
                        answerContent.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
                        answerContent.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                    }
                }else{
                    // An unparseable date hides the whole content block for viewers who are
                    // neither the asker nor the answerer.
                    ViewGroup.LayoutParams layoutParams2 = rlContent.getLayoutParams();
                    layoutParams2.height = 0;
                    rlContent.setLayoutParams(layoutParams2);
                }
            }else{
                ViewGroup.LayoutParams layoutParams2 = rlContent.getLayoutParams();
                layoutParams2.height = 0;
                rlContent.setLayoutParams(layoutParams2);
            }
        }

        // The leading space separates the number from the like icon set just below.
        text_qa_count.setText(" "+ UrlUtil2.formatNumber(answer.getLikeCount()));
        Drawable likeDrawable = context.getResources().getDrawable(R.drawable.gubainfo_listitem_like);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                likeDrawable.getMinimumHeight());
        text_qa_count.setCompoundDrawables(likeDrawable, null, null, null);

        if(version == 0){
            answerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.answer-a",""+ answer.getAId());
                    StartActivityUtils.startWebUrl(context,answerdetail);
                }
            });
        }else if(version == 1){
            answerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.answer-a",""+ answer.getAId());
                    StartActivityUtils.startWebUrl(context,questiondetail);
                }
            });
        }else{
            // Clears a listener that a reused view may carry from an earlier row.
            answerContent.setOnClickListener(null);
        }

        // Clicking anywhere in the content block opens the question page, whatever the version.
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.index.answer-q",""+ question.getQId());
                StartActivityUtils.startWebUrl(context,questiondetail);
            }
        });

        // The avatar opens the answerer's home page, passing 4 as the last argument.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.index.answer-u",""+ answerUser.getUserId());
                StartActivityUtils.startUserHomePage(context, "" + answerUser.getUserId(), 4);
            }
        });
    }
}
