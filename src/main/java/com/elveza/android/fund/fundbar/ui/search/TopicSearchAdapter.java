/*
 * Shows topic search results, highlighting each name by the SearchResultAdapter's current keyword.
 * Tapping a topic returns it to the hosting Activity under f_bar_result with RESULT_OK, finishes
 * that Activity and logs whether the pick came from the hot list or a search.
 */
package com.elveza.android.fund.fundbar.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.adapter.SearchResultAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarSearchTopicBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class TopicSearchAdapter extends BaseSearchAdapter {
    private Context context;
    private SearchResultAdapter searchCallback;

    private Spanned highlightedTopic;

    public TopicSearchAdapter(Context context, SearchResultAdapter searchCallback) {
        this.context = context;
        this.searchCallback = searchCallback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_bar_search_topic_item, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items must be FundBarSearchTopicBean; nothing is bound while the list is unset or empty.
        if (items != null && items.size() > 0) {
            final FundBarSearchTopicBean topic = (FundBarSearchTopicBean) items.get(position);
            TopicViewHolder topicHolder = (TopicViewHolder) holder;

            final String keyword = searchCallback.getKeyword();
            // Reset on each bind because the field is shared by all rows. The highlighted text is
            // used only when the keyword is non-empty and highlighting returns non-null; otherwise
            // the plain name is shown.
            highlightedTopic = null;
            if (keyword != null && !keyword.equals("") && highlightedTopic == null) {
                highlightedTopic = DisplayFormatUtil.highlightDefault(topic.getName(), keyword);
            }
            topicHolder.topicNameView.setText(highlightedTopic != null ? highlightedTopic : topic.getName());

            // A new listener each bind captures this row's topic and the keyword at bind time.
            topicHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-Activity context a tap does nothing, not even logging.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        Intent intent = new Intent();
                        intent.putExtra("f_bar_result", topic);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        // An empty keyword means the list shown was the hot topics, so the hot
                        // event is logged; otherwise the search event is logged.
                        if (DisplayFormatUtil.isEmptyValue(keyword)) {
                            EventLogger.logClick(context, "xzht.hot.huati");
                        } else {
                            EventLogger.logClick(context, "xzht.search.huati");
                        }
                    }

                }
            });
        }
    }

    /**
     * Nothing extra to load; content comes only through setItems.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void setItems(List items) {
        // The list is stored as given, without copying.
        this.items = items;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView topicNameView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            topicNameView = (TextView) itemView.findViewById(R.id.f_topic_name);
        }
    }

}
