/*
 * Describes a hot-topic module: topic text and counts, an integer type, a list of argument cards
 * and one link, all stored as plain fields with get/set pairs and no logic. Counts are kept as
 * strings, so any formatting or parsing is left to whoever displays them.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

/**
 * 热门话题bean
 */
public class FundHotTopicBean extends FundHomeModule {
    private String HotTip;
    private String TopicName;
    private String ClickCount;
    private String ParticipantCount;
    /**
     * An int, so it reads 0 until set.
     */
    private int TopicType;
    /**
     * Argument cards for the topic; null until setItems is called, and the getter returns the same
     * list object, so a caller's changes show up here.
     */
    private List<TopicArgueBean> Items;
    private FundHomeMoreLinkItem Link;

    public String getHotTip() {
        return HotTip;
    }

    public void setHotTip(String hotTip) {
        HotTip = hotTip;
    }

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String topicName) {
        TopicName = topicName;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getParticipantCount() {
        return ParticipantCount;
    }

    public void setParticipantCount(String participantCount) {
        ParticipantCount = participantCount;
    }

    public int getTopicType() {
        return TopicType;
    }

    public void setTopicType(int topicType) {
        TopicType = topicType;
    }

    public List<TopicArgueBean> getItems() {
        return Items;
    }

    public void setItems(List<TopicArgueBean> items) {
        Items = items;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    /**
     * Not static, so every card is tied to an enclosing FundHotTopicBean instance and can only be
     * created through one; the card and tip colours are strings for the view to interpret.
     */
    public class TopicArgueBean implements Serializable {
        private String ArgueTip;
        private String TopicText;
        private String CardColor;
        private String TipColor;

        public String getArgueTip() {
            return ArgueTip;
        }

        public void setArgueTip(String argueTip) {
            ArgueTip = argueTip;
        }

        public String getTopicText() {
            return TopicText;
        }

        public void setTopicText(String topicText) {
            TopicText = topicText;
        }

        public String getCardColor() {
            return CardColor;
        }

        public void setCardColor(String cardColor) {
            CardColor = cardColor;
        }

        public String getTipColor() {
            return TipColor;
        }

        public void setTipColor(String tipColor) {
            TipColor = tipColor;
        }
    }

}
