/*
 * Fills the header row of a user's Q&A page from a DZData: it either collapses the row or shows
 * the asking price, the asker count and the answer totals, and wires a tap that opens
 * WenDaAddQuestionActivity to ask this user. The context and the viewed user id come from the
 * holder params, and the nickname and introduction come from the activity's ActivityDataStore. The
 * fragment must therefore place $CONTEXT and $OTHERUSERID in the params before binding.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.ActivityDataStore;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.service.guba.bean.qa.DZData;

public class UserHomeQADZItemAdapter extends ItemViewBinder<DZData> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_head_dz;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final DZData data, int position) {
        final LinearLayout dzLayout = holder.getView(R.id.ll_dz);
        RelativeLayout rlIsDz = holder.getView(R.id.rl_isDz);
        final TextView tvPostQuestionCount = holder.getView(R.id.tv_post_question_count);
        final TextView tvPostQuestionRewardMoney = holder.getView(R.id.text_qa_question_reward_money);
        LinearLayout llTotalCount = holder.getView(R.id.ll_total_count);
        TextView tvQaAnswerToatal = holder.getView(R.id.tv_qa_answer_total);
        TextView tvQaBestTotal = holder.getView(R.id.tv_qa_best_total);
        TextView tvQaLikeTotal = holder.getView(R.id.tv_qa_like_total);
        // The context is cast to DsyActivity below, so the params must carry an activity of that
        // type.
        final Context context = holder.getParams().get(UserHomeQAFragment.$CONTEXT);

        // The row collapses when the viewer is on their own page or isDZ() is false. Both branches
        // set the height explicitly, 0 or WRAP_CONTENT, so the result does not depend on the
        // height the layout had before this bind.
        if (UserHomeHelper.isMe(holder.getParams().get(UserHomeQAFragment.$OTHERUSERID)) || !data.isDZ()) {
            ViewGroup.LayoutParams layoutParams = dzLayout.getLayoutParams();
            layoutParams.height = 0;
            dzLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = dzLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dzLayout.setLayoutParams(layoutParams);

            final int money = data.getMoney();
            // For money 10 the text is "￥10" followed by the ask phrase; money is an int, so no
            // decimal part appears.
            String moneySb = "￥" + money + "向他提问";

            //向他提问
            tvPostQuestionCount.setText(data.getAnswerTotal() + "人问过");
            tvPostQuestionRewardMoney.setText(moneySb);

            // Both strings are read once at bind time and captured by the listener, so a later
            // change in the store does not reach a row already bound.
            final String userNameStr = ActivityDataStore.of((DsyActivity) context).get(
                    UserHomeHelper.$nickName);
            final String userIntroduceStr = ActivityDataStore.of((DsyActivity) context).get(
                    UserHomeHelper.$introduce);
            rlIsDz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EMLogEvent.w(view, "wenda.profile.ask", "" + data.getUserId());
                    // The extras are keyed by plain string names; WenDaAddQuestionActivity must
                    // read the same keys with the same types: AnswererId and QuestionType as
                    // String, QuestionMoney as int.
                    Intent intent = new Intent(context, WenDaAddQuestionActivity.class);
                    intent.putExtra("QuestionType", "1");
                    intent.putExtra("AnswererName", userNameStr);
                    intent.putExtra("AnswererId", data.getUserId() + "");
                    intent.putExtra("QuestionMoney", money);
                    intent.putExtra("AnswererIntroduction", userIntroduceStr);
                    context.startActivity(intent);
                }
            });

            // Concatenating with an empty string turns each count into text before setText.
            tvQaAnswerToatal.setText(data.getAIdTotal() + "");
            //最佳回答数
            tvQaBestTotal.setText(data.getBestAIdTotal() + "");
            //赞数
            tvQaLikeTotal.setText(data.getLikeAIdTotal() + "");
        }
    }
}
