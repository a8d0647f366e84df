/*
 * Holds one recommended discussion topic and binds it into a recycler list row. getView builds the
 * row, TopicItemHolder finds its three text views once, and setView fills in the topic name,
 * participant count and click count. setView also wires a click handler that passes the topic's
 * AppUrl to LinkRouter.
 */
package com.elveza.android.fund.fundbar.bean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.util.FundBarCallbacks;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.LinkRouter;

import java.io.Serializable;

/**
 * 推荐话题
 */
public class FundBarRecommendTopicBean implements FundBarCallbacks, Serializable {

    private String Id;
    private String Name;
    private String RectangleImg;
    private String ParticipantCount;
    private String ClickCount;
    private String TopicType;
    private String Code;
    private FundHomeMoreLinkItem AppUrl;

    public FundHomeMoreLinkItem getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(FundHomeMoreLinkItem appUrl) {
        AppUrl = appUrl;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRectangleImg() {
        return RectangleImg;
    }

    public void setRectangleImg(String rectangleImg) {
        RectangleImg = rectangleImg;
    }

    public String getParticipantCount() {
        return ParticipantCount;
    }

    public void setParticipantCount(String participantCount) {
        ParticipantCount = participantCount;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getTopicType() {
        return TopicType;
    }

    public void setTopicType(String topicType) {
        TopicType = topicType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * Returns at once for a null holder or topic. Otherwise it rewrites all three texts and
     * replaces the click listener, so a recycled row shows nothing of its previous topic.
     */
    public static void setView(final TopicItemHolder holder, final FundBarRecommendTopicBean topic){
        if (holder == null || topic == null) {
            return;
        }
        final View itemView = holder.itemView;
        holder.nameView.setText(topic.getName());
        // The counts are strings with fixed suffixes appended, for example "128" becomes "128讨论"
        // and "3000" becomes "3000阅读". A null count shows as the text null followed by the suffix.
        holder.commentView.setText(topic.getParticipantCount() + "讨论");
        holder.readView.setText(topic.getClickCount() + "阅读");
        final Context context = itemView.getContext();
        // The click logs the event, calls CommonUtils.goBackIfPossible with the row view, then
        // hands the topic's AppUrl to LinkRouter.open.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, "sqsy.fxian.hotht.detail");
                CommonUtils.goBackIfPossible(itemView);
                LinkRouter.open(context, topic.getAppUrl());
            }
        });
    }


    /**
     * Inflates f_item_hot_topic into a new LinearLayout wrapper, which becomes the row view the
     * holder is built on.
     */
    public static View getView(Context context) {
        View itemView = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.f_item_hot_topic, (ViewGroup) itemView);
        return itemView;
    }

    /**
     * Its private fields are still reachable from setView, because the private members of a nested
     * class are visible to its enclosing class.
     */
    public static class TopicItemHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView commentView;
        private TextView readView;

        public TopicItemHolder(View itemView) {
            super(itemView);
            nameView = CommonUtils.findViewById(itemView, R.id.name);
            commentView = CommonUtils.findViewById(itemView, R.id.comment);
            readView = CommonUtils.findViewById(itemView, R.id.read);
        }
    }
}
