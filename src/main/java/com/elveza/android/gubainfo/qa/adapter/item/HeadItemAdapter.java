/*
 * Binds the header row of the QA home list, made of four entry buttons. Each click logs an event,
 * then opens a page: three open web URLs, and "ask" starts WenDaAddQuestionActivity. The URLs are
 * read from QAConfig when the button is clicked, not when the row is bound. The
 * recommended-answerer button is shown only while QAConfig.isRecommendIconOn is true, and that
 * flag is read on every bind.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.config.QAConfig;

public class HeadItemAdapter extends ItemViewBinder {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_head;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        final Context context = holder.getParams().get(QAHomeFragment.$CONTEXT);

        TextView questionHall = (TextView)holder.getView(R.id.tv_question_hall);
        final TextView recommandAnswerer = (TextView)holder.getView(R.id.tv_recommand_answerer);
        TextView postQuestion = (TextView)holder.getView(R.id.tv_post_question);

        // Both branches set the visibility, so a reused view never keeps a state left over from an
        // earlier bind.
        if(QAConfig.isRecommendIconOn.get()){
            recommandAnswerer.setVisibility(View.VISIBLE);
        }else{
            recommandAnswerer.setVisibility(View.GONE);
        }

        //问答大厅
        questionHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.func.dating");
                String url = QAConfig.getQaHomeQuestionCenterUrl();
                StartActivityUtils.startWebUrl(context,url);
            }
        });
        //推荐答主
        recommandAnswerer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.func.recommended");
                String url = QAConfig.getQaRecommendUrl();
                StartActivityUtils.startWebUrl(context,url);
            }
        });
        //提问
        postQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.func.ask");
                Intent postQAIntent = new Intent(context,
                        WenDaAddQuestionActivity.class);
                // The new-question screen receives QuestionType as the string "0", not as an int.
                postQAIntent.putExtra("QuestionType", "0");
                context.startActivity(postQAIntent);
            }
        });
        //我的回答
        final TextView myFaq = (TextView)holder.getView(R.id.tv_my_faq);
        myFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnswerClicked(context,v);
            }
        });
    }

    /**
     * Public, so code outside this row can trigger the same my-answers action; it logs the event
     * against the given view and then opens the URL.
     */
    public void myAnswerClicked(Context context,View view) {
        EMLogEvent.w(view, "info.wenda.func.myanswer");
        String url = QAConfig.getQaHomeMyAnswerUrl();
        StartActivityUtils.startWebUrl(context,url);
    }
}
