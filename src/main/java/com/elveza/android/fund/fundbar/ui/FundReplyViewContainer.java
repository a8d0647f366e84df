/*
 * Builds a tappable comment row. The constructor inflates the container layout, passes the comment
 * and its page tags to the embedded FundBarReplyView for display, and turns the whole container
 * into a reply trigger. A tap logs a click and rejects comments flagged bFakeComment with a toast.
 * Otherwise, once the user is logged in, it opens the reply composer for the comment's topic and
 * id, prefilled with "回复 <nickname>:".
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundReplyViewContainer extends RelativeLayout {
    public FundReplyViewContainer(final Context context, final FundBarListBean.CommentBean comment,
                                  final String pageKey, final String sourceTag, final int position) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.f_layout_fundbar_reply_container, this);

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging happens before the bFakeComment check, so taps on comments still under
                // review are counted too.
                EventLogger.logClick(getContext(), pageKey + "by.plun");

                //回复该评论
                if (comment.bFakeComment) {
                    Toast.makeText(context, "此评论正在审核暂不支持回复", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ids and nickname are read from the captured comment at tap time, not at
                // construction time.
                final String topicId = comment.getTopicId();
                final String commentId = comment.getId();
                final String replyPrefix = "回复 " + comment.getNiCheng() + ":";
                FundUserManager.getInstance().runIfLoggedIn(FundReplyViewContainer.this, true, null, new Runnable() {
                    @Override
                    public void run() {
                        FundBarUtils.startCommentReply(getContext(), topicId,
                                commentId, replyPrefix, sourceTag, position);
                    }
                });

            }
        });
        // The inflated layout must contain replyView as a FundBarReplyView, otherwise this cast
        // fails.
        FundBarReplyView replyContainer = (FundBarReplyView) CommonUtils.findViewById(this, R.id.replyView);
        replyContainer.setContent(comment, pageKey, sourceTag, position);

    }
}
