/*
 * Binds question-and-answer cards through BaseQuickAdapter, one HomeQAItem per row. convert builds
 * the question and answer texts as SpannableStrings with a small leading icon and passes them
 * through the SearchFactory emoji handler. It also fills the name, time and answer count. Tapping
 * the card logs an event and opens the question's jump URL, while tapping the avatar or name opens
 * the answerer's page in the guba module. The nested CenteredImageSpan keeps the leading icons
 * vertically centred on the text line.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeViewUtil;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.UrlOpener;
import com.elveza.search.SearchFactory;
import com.elveza.sdk.home.bean.old.HomeQAItem;

import java.util.List;

public class QaAdapter extends BaseQuickAdapter<HomeQAItem, BaseViewHolder> {

    /**
     * Pixel size of both leading icons, computed once per adapter from 20 dp, e.g. 60 px at
     * density 3.
     */
    private int imageSize = DensityUtil2.dpToPx(20f);
    private final SearchFactory qaService;

    public QaAdapter(int layoutResId, List<HomeQAItem> data) {
        super(layoutResId, data);
        qaService = ModuleFacade.getService(SearchFactory.class);
    }

    @Override
    protected void convert(BaseViewHolder holder, final HomeQAItem item) {
        // The avatar is loaded by the answerer's id, with head_img_icon passed as the drawable
        // resource.
        AvatarLoader.loadAvatar((ImageView) holder.getView(R.id.icon), 0,
                R.drawable.head_img_icon, item.getAnswerUserId(), 0, 0);
        SpannableString stringSummary = buildQuestionText(item.getQuestionSummary(),
                item.getMoney());
        SpannableString stringAnswer = buildAnswerText(item.getAnswerSummary());
        holder.setText(R.id.ask_text, qaService.handQAEmoji(stringSummary)).
                setText(R.id.answer_text, qaService.handQAEmoji(stringAnswer)).
                setText(R.id.user_name, item.getAnswerUserName()).
                setText(R.id.time, DateUtil.formatMonthDayTime(item.getModifyDate()));
        // The formatted total is followed by " 回答" (answers).
        holder.setText(R.id.answer_count, HomeViewUtil.formatCount(item.getAnswerTotal()) + " 回答");
        holder.getView(R.id.ql_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event with the question id before opening the URL with the clicked
                // view's context.
                EMLogEvent.w(v, "jgg.wdgc.question", "13", item.getqId());
                UrlOpener.open(v.getContext(), item.getJumpUrl());
            }
        });

        // One listener serves both the avatar and the name, passing the answerer id under the key
        // uid to the userhome page.
        View.OnClickListener jumpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", item.getAnswerUserId());
                ModuleFacade.openPage(v.getContext(), ModuleNames.gubaModule,
                        "userhome", bundle);
            }
        };
        holder.getView(R.id.icon).setOnClickListener(jumpListener);
        holder.getView(R.id.user_name).setOnClickListener(jumpListener);
    }

    private SpannableString buildQuestionText(String questionSummary, float
            money) {
        SpannableString spannableString;
        if (questionSummary == null) {
            spannableString = null;
        } else {
            // A positive reward adds a prefix. For example, money 5 gives "[悬赏¥5.0] " before the
            // summary, because a float prints with a decimal.
            String source = money > 0 ? "[悬赏¥" + money + "] " + questionSummary
                    : questionSummary;
            // Three leading spaces reserve room for the image span, which replaces only the first
            // character; the other two act as a gap before the text.
            source = "   " + source;
            spannableString = new SpannableString(source);
            // The colour span runs from the first '[' through the first ']' inclusive, which is
            // the prefix since it sits at the start. With money at or below zero, nothing is
            // coloured.
            if (money > 0 && source.contains("[") && source.contains("]")) {
                int start = source.indexOf("[");
                int end = source.indexOf("]") + 1;
                spannableString.setSpan(new ForegroundColorSpan(AppContext.get()
                        .getResources().getColor(R.color.color_ff8e15)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable drawable = AppContext.get().getResources().getDrawable(R
                    .drawable.home_ask);
            // Bounds must be set before the span measures the drawable; getSize returns the right
            // edge as the width.
            drawable.setBounds(0, 0, imageSize, imageSize);
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            spannableString.setSpan(span, 0, 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Same layout as the question text, without the reward prefix; a null summary yields null.
     */
    private SpannableString buildAnswerText(String answerSummary) {
        SpannableString spannableString;
        if (answerSummary == null) {
            spannableString = null;
        } else {
            answerSummary = "   " + answerSummary;
            spannableString = new SpannableString(answerSummary);
            Drawable drawable = AppContext.get().getResources().getDrawable(R
                    .drawable.home_answer);
            drawable.setBounds(0, 0, imageSize, imageSize);
            CenteredImageSpan span2 = new CenteredImageSpan(drawable);
            spannableString.setSpan(span2, 0, 1, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * An image span that sizes the line around its drawable and draws it centred on the text
     * rather than sitting on the baseline.
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int
                end, Paint.FontMetricsInt fm) {

            Drawable d = getDrawable();
            // A missing drawable falls back to ImageSpan's own sizing.
            if(d == null ){
                return super.getSize(paint, text, start, end, fm);
            }

            Rect rect = d.getBounds();

            // fm is null when only the width is requested, so line metrics are changed only when
            // they are supplied.
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                // line metrics sized around the drawable's vertical centre
                int h = pfm.bottom - pfm.top;
                int dh = rect.bottom - rect.top;

                // The line height is made equal to the drawable height, shifted up by a quarter of
                // the text height. For example, text height 40 and drawable height 60 give ascent
                // -40 and descent 20.
                fm.ascent = -(dh / 2 + h / 4);
                fm.descent = dh / 2 - h / 4;

                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }

            // The span's width is the drawable's right bound, which equals its width because the
            // bounds start at 0.
            return rect.right;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            // A missing drawable falls back to ImageSpan's own drawing.
            if(drawable == null){
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                return;
            }

            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // centre the drawable between the text's ascent and descent
            int transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - drawable.getBounds().bottom / 2;

            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
