/*
 * Binds one recommended answerer (DZInfo) into the home list: avatar, nickname, an optional
 * introduction, answer and like totals, and a QATagFlowLayout filled from getTagDataList. The
 * avatar and the whole row both log the same event and open that user's home page.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.CircleImageView;
import com.elveza.android.gubainfo.qa.ui.QATagFlowLayout;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.service.guba.bean.qa.V2.DZInfo;

/**
 * 热门问答手
 */
public class HotReplierItemAdapter extends ItemViewBinder<DZInfo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_hot_replier;
    }

    @Override
    public void bindData(ItemViewHolder holder, final DZInfo data, int position) {

        final Context context = holder.getParams().get(QAHomeFragment.$CONTEXT);

        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.rl_hot_replier);
        final CircleImageView avatarView = (CircleImageView) holder.getView(R.id.img_qa_head);
        TextView nicknameView = (TextView) holder.getView(R.id.text_qa_nickname);
        TextView answerCountView = (TextView) holder.getView(R.id.text_qa_answer_count);
        TextView likeCountView = (TextView) holder.getView(R.id.text_qa_like_count);
        TextView askView = (TextView) holder.getView(R.id.btn_ask);
        TextView introduceView = (TextView) holder.getView(R.id.text_qa_introduce);
        QATagFlowLayout tagLayout = (QATagFlowLayout) holder.getView(R.id.qa_tag_flowLayout);

        // The user id as a string, shared by the avatar load and both click listeners.
        final String userIdStr = data.getUserV2().getUserId() + "";
        AvatarLoader.loadAvatar(avatarView, 10, R.drawable.guba_icon_default_head, userIdStr, 0, 0);

        String nameHint = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        // A missing user name falls back to the name hint resource.
        String nickName = QAShowTextUtil.getText(data.getUserV2().getUserName(), nameHint);
        // The fallback here is an empty string, so a missing description ends up blank, and the
        // check below then hides the view.
        String introduce = QAShowTextUtil.getText(data.getUserV2().getUserDesc(), "");

        nicknameView.setText(nickName);
        // Visibility is set on both branches, so the visibility from an earlier bind of this view
        // never carries over to this item.
        if (StringUtil.isBlank(introduce)) {
            introduceView.setVisibility(View.GONE);
        } else {
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setText(introduce);
        }
        // Here the count comes first and the label follows it, unlike the prefixed counts in the
        // other row binders.
        answerCountView.setText(UrlUtil2.formatCount(data.getAnswerTotal()) + " 回答");
        likeCountView.setText(UrlUtil2.formatCount(data.getLikeTotal()) + " 赞");
        // The whole tag list is handed to the flow layout, which decides how the tags wrap.
        tagLayout.setTagData(data.getTagDataList());

        data.getMoney();
        // The avatar listener uses the same event name and target as the row listener below.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.index.master", userIdStr);
                StartActivityUtils.startUserHomePage(context, userIdStr, 4);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "info.wenda.index.master", userIdStr);
                StartActivityUtils.startUserHomePage(context, userIdStr, 4);
            }
        });
    }


}
