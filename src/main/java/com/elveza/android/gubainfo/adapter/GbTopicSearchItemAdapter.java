/*
 * Binds one Topic into a row that shows its name wrapped in # marks and its post count followed by
 * a fixed suffix. Taps are forwarded to a topicClick callback taken from the holder's params under
 * GbTopicSearchActivity.$topicClick.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.activity.GbTopicSearchActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.Topic;

public class GbTopicSearchItemAdapter extends ItemViewBinder<Topic> {
    @Override
    public void bindData(ItemViewHolder holder, final Topic data, final int position) {
        RelativeLayout rlTopic = (RelativeLayout) holder.getView(R.id.rl_topic);
        TextView tvTopicName = (TextView) holder.getView(R.id.tv_topic_name);
        TextView tvTopicCount = (TextView) holder.getView(R.id.tv_topic_count);

        final GbTopicSearchActivity.topicClick topicClick = holder.getParams().get(GbTopicSearchActivity.$topicClick);

        // A blank nickname is shown as a run of dashes inside the # marks.
        tvTopicName.setText("#" + (StringUtil.isBlank(data.getNickname()) ? "--------" : data.getNickname()) + "#");
        tvTopicCount.setText(data.getPostNumber() + "\u5e16\u5b50");
        rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the data and position that were captured when the row was bound.
                topicClick.onTopicItemClicked(v, data, position);
            }
        });
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gubainfo_topic_item;
    }
}
