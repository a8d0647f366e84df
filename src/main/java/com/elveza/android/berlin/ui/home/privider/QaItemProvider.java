/*
 * Binds a question-and-answer card. The question shows with an optional reward prefix, the answer
 * summary is hidden when empty, and a count label shows either answers or likes, plus tags. The
 * item's info type picks a question or answer detail URL and an id. The same id is used for the
 * title's tag colour and for dislikeTag when the card is clicked. The search service and colour
 * are fetched when a holder is created and shared by every later bind.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.NewsItemBinder;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.UrlOpener;
import com.elveza.config.QAConfig;
import com.elveza.search.SearchFactory;
import com.elveza.sdk.home.bean.QaItem;

import java.text.DecimalFormat;

public class QaItemProvider extends BaseItemProvider<QaItem> {
    /**
     * Looked up through ModuleFacade when a holder is created. Every bind uses it to process emoji
     * and build the reward-tag text.
     */
    private SearchFactory mGubaApiService;
    /**
     * Set to the transparent colour resource each time a holder is created.
     */
    int moneyBgColor;

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        super.onViewHolderCreated(parent, holder);
        moneyBgColor = AppContext.getContext().getResources().getColor(R.color.transparent);
        mGubaApiService = ModuleFacade.getService(SearchFactory.class);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_recommend_qa;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final QaItem item) {
        float money = item.getMoney();
        //提问
        String question = NewsItemBinder.cleanText(item.getQuestionSummary());

        TextView questionView = holder.getView(R.id.question);
        questionView.getPaint().setFakeBoldText(item.isBold());
        // Questions with no reward, or a negative one, only get emoji processing. Otherwise the
        // reward is formatted to two decimals, so 5 becomes "[￥5.00]" and 0.5 becomes "[￥0.50]".
        // It is passed with the question, which gets a leading space, to build the tagged text.
        if (money <= 0) {
            questionView.setText(mGubaApiService.handQAEmoji(question));
        } else {
            String moneyStr = "[￥" + new DecimalFormat("0.00").format(money) + "]";
            String mData = " " + question;
            questionView.setText(mGubaApiService.getRecommendTagText(moneyStr, mData));
        }

        String answerStr = NewsItemBinder.cleanText(item.getAnswerSummary());
        //回答
        boolean hasAnswer = !TextUtils.isEmpty(answerStr);
        // The count label is always shown. The answer view is hidden when the cleaned answer is
        // empty, though its text is still set.
        holder
                .setVisible(R.id.answer, hasAnswer)
                .setVisible(R.id.label, true);
        holder.setText(R.id.answer, mGubaApiService.handQAEmoji(answerStr));
        //点赞
        if (!TextUtils.isEmpty(item.getAnswerTotal())) {
            holder.setText(R.id.label, item.getAnswerTotal() + "回答");
        } else {
            holder.setText(R.id.label, item.getLikeCount() + "点赞");
        }

        NewsItemBinder.bindTag(holder, item.getMarks(), null);

        final String url;
        final String id;
        // Info type 2603 links to an answer detail page built from the aId and a qid parameter,
        // and uses the id "qId_aId", for example "q1_a9". Any other type links to the question
        // page and uses the qId alone.
        if (item.getInfoType() == 2603) {
            url = QAConfig.getQaAnswerDetailUrl() + item.getaId() + "&qid=" + item.getqId();
            id = item.getqId() + "_" + item.getaId();
        } else {
            url = QAConfig.getQaQuestionDetailUrl() + item.getqId();
            id = item.getqId();
        }
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.question), id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click log always passes the qId, even for answer items, whose id used for
                // tags differs.
                HomeConfigManager.logClick(v, item.getInfoType(), item.getqId(), holder.getAdapterPosition());
                UrlOpener.open(v.getContext(), url);
                HomeTagHelper.dislikeTag(id);
            }
        });
    }
}
