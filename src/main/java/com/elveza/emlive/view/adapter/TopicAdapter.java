/*
 * Shows each topic's name wrapped in '#' and passes the tapped TopicEntity to the
 * OnTopicClickListener, if one is set.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.component.OnTopicClickListener;

import java.util.List;

/** The rows of the topic list: a topic's name; a tap tells the topic listener. */
public class TopicAdapter extends BaseQuickAdapter<TopicEntity, BaseViewHolder> {
    private OnTopicClickListener listener;

    public TopicAdapter(Context context, int layoutResId, List<TopicEntity> data) {
        super(context, layoutResId, data);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TopicEntity item) {
        // Example: a topic named music shows as "#music#"; a null name shows as "#null#".
        helper.setText(R.id.tv_topic_name, "#" + item.getName() + "#");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the taps.
                if (listener != null) {
                    listener.onTopicClick(item);
                }
            }
        });
    }
}
