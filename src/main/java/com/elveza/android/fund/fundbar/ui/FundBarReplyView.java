/*
 * Displays one reply as styled text: the nickname, an optional reply target, then the body, with
 * spans for keywords, emoticons and profile links. Setting the text is capped at MAX_LINES.
 * setContent binds a list comment and hands collapsing to FundBarUtils with a click that opens the
 * article's comment list. setReplyContent binds a reply bean and truncates the text itself in a
 * one-time pre-draw pass, ending it with a clickable "...全部". Both bind methods install the shared
 * span touch listener so that clickable spans respond.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarArticleDetailActivity;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundBarReplyView extends TextView {

    /**
     * Used both as the max-lines limit and as the line at which text is truncated or collapsed.
     */
    public static final int MAX_LINES = 3;

    private final String debugTag = "FundBarDebug_" + this.getClass().getSimpleName();

    private String nickName;
    private String replyNickName;
    private String replyText;

    public FundBarReplyView(Context context) {
        super(context);
        initView();
    }

    public FundBarReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FundBarReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Adds 4dip of extra spacing between lines, with the multiplier left at 1.
        setLineSpacing(getResources().getDimensionPixelSize(R.dimen.dip_4), 1f);
    }

    //列表回复
    public void setContent(final FundBarListBean.CommentBean commentBean, String keyWordsClickPreStatistic, String nickNamePreStatistic, int revertType) {
        // Style is applied on every bind, so a reused view always starts from the same look.
        setTextColor(Color.BLACK);
        setMaxLines(MAX_LINES);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        nickName = commentBean.getNiCheng();
        // Reset first so that a reused view does not keep the previous comment's reply target.
        replyNickName = null;
        if (commentBean.getHuifuDetails() != null) {
            replyNickName = commentBean.getHuifuDetails().getNiCheng();
        }
        // Newlines become spaces so that line breaks do not use up the three-line limit; an empty
        // body becomes "".
        replyText = DisplayFormatUtil.isEmptyValue(commentBean.getTextEnd()) ? "" : commentBean.getTextEnd().replaceAll("\\n", " ");
        // Nickname "A" replying to "B" with body "hi" gives "A回复B：hi"; with no reply target it
        // gives "A：hi". This form uses a full-width colon.
        final String tempStr = nickName + (replyNickName != null ? ("回复" + replyNickName) : "") + "：" + replyText;

        final SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
        // Every span is added to the same builder before setText, so the view receives the fully
        // styled text at once.
        FundBarUtils.highlightKeyWords(getContext(), builder, commentBean.getReplyKeyWords(), null, keyWordsClickPreStatistic + "by.keyword", null);
        FundBarUtils.addEmoticons(builder);
        FundBarUtils.highlightProfileLink(getContext(), builder, nickName, commentBean.getPassportId(), keyWordsClickPreStatistic + "by.yhnc");
        // The second profile link is added only when the reply target has a non-empty nickname.
        if (commentBean.getHuifuDetails() != null && !TextUtils.isEmpty(commentBean.getHuifuDetails().getNiCheng())) {
            FundBarUtils.highlightProfileLink(getContext(), builder, replyNickName, commentBean.getHuifuDetails().getPassportId(), keyWordsClickPreStatistic + "by.yhnc");
        }
        setText(builder);
        setOnTouchListener(SpanClickListener.getInstance());
        FundBarUtils.collapseTextWithDefault(this, MAX_LINES, builder, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored; otherwise, if the host context implements
                // GoBackListener, a back record is pushed before the article opens.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (getContext() instanceof GoBackListener) {
                    ((GoBackListener) getContext()).setGoBack();
                }
                Intent intent = new Intent(getContext(), FundBarArticleDetailActivity.class);
                intent.putExtra("f_key_bar_article_id", commentBean.getTopicId());
                // Passes the topic id and a flag that asks the detail screen for its comment list.
                intent.putExtra("f_key_comment_list", true);
                getContext().startActivity(intent);
            }
        });
    }

    public void setReplyContent(FundBarCommentBaseBean commentBean) {
        setTextColor(Color.BLACK);
        setMaxLines(MAX_LINES);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        nickName = commentBean.getNiCheng();
        replyText = DisplayFormatUtil.isEmptyValue(commentBean.getTextend()) ? "" : commentBean.getTextend();
        // Replaces HTML entities in the body before the text is built.
        replyText = FundBarUtils.unescapeHtml(replyText);
        // This form uses an ASCII colon, unlike the full-width one in setContent.
        final String tempStr = nickName + ":" + replyText;

        final SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
        FundBarUtils.highlightKeyWordsWithAt(getContext(), builder, commentBean.getReplykeywords(), false, "");
        FundBarUtils.addEmoticons(builder);
        FundBarUtils.highlightProfileLink(getContext(), builder, nickName, commentBean.getPassportId(), null);

        setText(builder);
        // The line count is only reliable once layout has run, so truncation waits for the next
        // pre-draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so that it runs once; the setText below would otherwise lead back
                // into this check on every draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (getLineCount() > MAX_LINES && getLayout() != null) {
                    // Character offset at the end of the third line. The five characters before it
                    // and everything after are replaced by "...全部", so the text still ends on line
                    // three; if the third line ends at offset 120, characters 0 to 114 are kept.
                    int index = getLayout().getLineEnd(MAX_LINES - 1);
                    try {
                        builder.replace(index - 5, builder.length(), "");

                        builder.append("...全部");
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                FundBarReplyView.this.performClick();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                ds.setColor(getResources().getColor(R.color.f_4c618f));
                            }
                        }, builder.length() - 2, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        setText(builder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        setOnTouchListener(SpanClickListener.getInstance());
    }
}
