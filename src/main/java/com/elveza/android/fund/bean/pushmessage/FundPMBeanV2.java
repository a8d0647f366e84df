/*
 * Represents a push message in the newer format. It is filled in one of three ways: by Gson from
 * JSON, where the field names are the JSON keys except Trade, which reads "TradeData"; by
 * parseMessage from the same "||" separated text that FundPMBean reads; or by convertOldMessage
 * from a FundPMBean. Both conversion paths set the default category and template codes and build a
 * FundPMLinkBean. That link puts the push URL into AdId with link type 0, unless the text supplies
 * its own link items. Sorting and category names depend on shared state outside the bean:
 * PushMessageHelper.messageIdMap breaks ties between equal push times, and PushCategoryManager
 * resolves the category code to a name.
 */
package com.elveza.android.fund.bean.pushmessage;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息推送新版
 */
public class FundPMBeanV2 implements Serializable, Comparable<FundPMBeanV2> {
    private String CategoryCode;
    private String TemplateType;
    private FundPMLinkBean Link;
    private String Alert;
    private String Content;
    private String PicUrl;
    private long MessageId;
    private String MessageIdString;
    private String PushTime;
    private String CustomerNo;
    /**
     * Used as the fallback for both comparisons in compareTo. Its decimal string replaces a null
     * push time, and the value itself replaces a missing entry in messageIdMap.
     */
    private final Long MIN_PUSHTIME = Long.MIN_VALUE;
    @SerializedName("TradeData")
    private String Trade;//交易数据，&分割key-value对，=分割key与value
    //以下字段为合并消息然后展开的消息子列表
    private List<FundPMBeanV2> ChildMessages;

    private static final String DEFAULT_CATEGORY_CODE = "C01";//默认消息分类

    private static final String DEFAULT_TEMPLATE_TYPE = "T03";//默认模板类型

    /**
     * Reads items 0, 1, 4, 6, 7, 10 and 15 to 19 of the text. Any item past the end of the array
     * becomes null instead of throwing, so only item 0 is required.
     */
    public static FundPMBeanV2 parseMessage(String pushMessage) {
        FundPMBeanV2 message = new FundPMBeanV2();
        String[] spArray = pushMessage.split(FundPMBean.DIVIDE2);
        // Long.parseLong throws NumberFormatException when item 0 is missing (null) or not
        // numeric, so bad text escapes as an exception rather than a null result.
        message.setMessageId(Long.parseLong(getStringInArray(spArray, 0)));

        message.setCustomerNo(getStringInArray(spArray, 1));
        message.setTemplateType(DEFAULT_TEMPLATE_TYPE);

        message.setAlert(getStringInArray(spArray, 6));
        message.setContent(getStringInArray(spArray, 7));

        message.setMessageIdString(String.valueOf(message.getMessageId()));
        message.setPushTime(getStringInArray(spArray, 10));

        message.setPicUrl(getStringInArray(spArray, 15));
        message.setCategoryCode(getStringInArray(spArray, 16));
        // Only null is replaced. Because split drops trailing empty items, an empty category at
        // the end of the text becomes null and gets the default, while an empty item 16 followed
        // by further items stays "".
        if (message.getCategoryCode() == null) {
            message.setCategoryCode(DEFAULT_CATEGORY_CODE);
        }
        FundPMLinkBean linkBean = new FundPMLinkBean();
        //优先使用LinkType、AdId、LinkTo参数，如果不存在，那么使用PushUrl参数
        String linktype = getStringInArray(spArray, 17);
        String adid = getStringInArray(spArray, 18);
        String linkto = getStringInArray(spArray, 19);

        // Falls back to the push URL in item 4 when the link type is empty, or when both the ad id
        // and the link target are empty. For example, items 17 to 19 of "1", "", "" take this
        // branch even though a link type is given.
        if (DisplayFormatUtil.isEmptyValue(linktype) || (DisplayFormatUtil.isEmptyValue(adid) && DisplayFormatUtil.isEmptyValue(linkto))) {
            String url = getStringInArray(spArray, 4);
            try {
                linkBean.setAdId(url);//linktype视为0，AdId传递PushUrl
                linkBean.setLinkType(0);
            } catch (Exception ex) {
                linkBean.setLinkTo(url);//linktype视为2，LinkTo传递PushUrl
                linkBean.setLinkType(2);
            }
        } else {
            // Parses the link type before setting AdId or LinkTo. A non-numeric type such as "x"
            // is therefore swallowed by the catch and leaves a link with type 0 and both strings
            // null.
            try {
                linkBean = new FundPMLinkBean();
                linkBean.setLinkType(Integer.parseInt(linktype));
                if (!DisplayFormatUtil.isEmptyValue(adid)) {
                    linkBean.setAdId(adid);
                }
                if (!DisplayFormatUtil.isEmptyValue(linkto)) {
                    linkBean.setLinkTo(linkto);
                }
            } catch (Exception ex) {
                //LinkType参数解析异常，linkBean不进行解析
            }
        }
        message.setLink(linkBean);

        return message;
    }

    /**
     * Returns false for null text and true when fewer than 15 items are present. Otherwise item 14
     * decides, ignoring case, so "TRUE" gives true and "1" gives false.
     */
    public static boolean isAlert(String pushMessage) {
        if (pushMessage == null) {
            return false;
        }
        String[] spArray = pushMessage.split(FundPMBean.DIVIDE2);
        if (spArray.length > 14 && spArray[14] != null) {
            return spArray[14].toLowerCase().equals("true");
        }
        return true;
    }

    /**
     * Item 5 is the slot FundPMBean parses as the message type. The message counts as personal
     * only when that item is exactly "1"; null text gives false, and text with fewer than 6 items
     * gives true.
     */
    public static boolean isPersonal(String pushMessage) {
        if (pushMessage == null) {
            return false;
        }
        String[] spArray = pushMessage.split(FundPMBean.DIVIDE2);
        if (spArray.length > 5 && spArray[5] != null) {
            return spArray[5].equals("1");
        }
        return true;
    }

    /**
     * Empty items inside the array come back as ""; only indexes past the end give null.
     */
    private static String getStringInArray(String[] array, int index) {
        if (array.length > index) {
            return array[index];
        } else {
            return null;
        }
    }

    /**
     * Returns null for null input. Fields the old bean lacks stay null: picture URL, trade data
     * and child messages. The old open type, message type, push type, remark and read or deleted
     * flags are not carried over.
     */
    public static FundPMBeanV2 convertOldMessage(FundPMBean oldMessageData) {
        if (oldMessageData == null) return null;

        FundPMBeanV2 newMessageData = new FundPMBeanV2();
        newMessageData.setMessageId(oldMessageData.getMessageID());
        newMessageData.setCategoryCode(DEFAULT_CATEGORY_CODE);
        newMessageData.setTemplateType(DEFAULT_TEMPLATE_TYPE);

        FundPMLinkBean linkBean = new FundPMLinkBean();
        try {
            String url = oldMessageData.getPushUrl();
            linkBean.setAdId(url);//linktype视为0，AdId传递PushUrl
            linkBean.setLinkType(0);
        } catch (Exception ex) {
            linkBean.setLinkTo(oldMessageData.getPushUrl());//linktype视为2，LinkTo传递PushUrl
            linkBean.setLinkType(2);
        }
        newMessageData.setLink(linkBean);

        newMessageData.setAlert(oldMessageData.getAlert());
        newMessageData.setContent(oldMessageData.getContent());
        newMessageData.setMessageIdString(oldMessageData.getMessageID() + "");
        newMessageData.setPushTime(oldMessageData.getPushTime());
        newMessageData.setCustomerNo(oldMessageData.getCustomerNo());

        return newMessageData;
    }

    /**
     * 返回CategoryCode对应的推送分类文案
     *
     * @return
     */
    public String getCategoryName() {
        if (this.CategoryCode == null) {
            return "";
        }
        // Looks the code up in the shared PushCategoryManager on each call, so the name follows
        // whatever categories the manager holds at that moment; an unknown code gives "".
        FundPMCategoryBean category = PushCategoryManager.getInstance().getCategoryByCode(this.CategoryCode);
        if (category == null) {
            return "";
        }
        return category.getCategoryName();
    }

    /**
     * 列表排序方法
     *
     * @param another 另一个消息
     * @return 负值代表消息比another靠前，正值代表不如another靠前
     * <p>
     * 列表主要按 PushTime 时间倒序排序，
     * 如果时间相同，再通过 messageIdMap 中的值来确定顺序
     */
    @Override
    public int compareTo(FundPMBeanV2 another) {
        // A null push time becomes "-9223372036854775808". Since '-' sorts before every digit,
        // such a message goes after any message whose push time starts with a digit.
        String myPushTime = PushTime;
        if (PushTime == null) {
            myPushTime = String.valueOf(MIN_PUSHTIME);
        }
        String anotherPushTime = another.getPushTime();
        if (anotherPushTime == null) {
            anotherPushTime = String.valueOf(MIN_PUSHTIME);
        }
        // The operands are swapped from the usual order so that the larger push time text comes
        // first.
        int compare = anotherPushTime.compareTo(myPushTime);
        if (compare != 0) {
            return compare;
        } else {
            // Breaks ties on the values PushMessageHelper.messageIdMap holds for each MessageId,
            // larger first. A missing map or entry counts as Long.MIN_VALUE, so mapped messages
            // come before unmapped ones, and two unmapped messages compare as 0.
            Long myMessageId = MIN_PUSHTIME, anotherMessageId = MIN_PUSHTIME;
            if (PushMessageHelper.messageIdMap != null) {
                Long myId = PushMessageHelper.messageIdMap.get(MessageId);
                if (myId != null) {
                    myMessageId = myId;
                }
                Long anotherId = PushMessageHelper.messageIdMap.get(another.MessageId);
                if (anotherId != null) {
                    anotherMessageId = anotherId;
                }
            }
            return anotherMessageId.compareTo(myMessageId);
        }
    }

    /**
     * Hashes the decimal text of MessageId, so equal ids give equal hashes as equals requires;
     * MessageIdString is not consulted.
     */
    @Override
    public int hashCode() {
        return String.valueOf(MessageId).hashCode();
    }

    /**
     * Compares only MessageId, so two messages with the same id are equal even if every other
     * field differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FundPMBeanV2) {
            FundPMBeanV2 bean = (FundPMBeanV2) o;
            return this.MessageId == bean.MessageId;
        }
        return false;
    }

    @Override
    public String toString() {
        return "FundPMBeanV2{" +
                "CategoryCode='" + CategoryCode + '\'' +
                ", TemplateType='" + TemplateType + '\'' +
                ", Link=" + Link +
                ", Alert='" + Alert + '\'' +
                ", Content='" + Content + '\'' +
                ", PicUrl='" + PicUrl + '\'' +
                ", MessageId=" + MessageId +
                ", MessageIdString='" + MessageIdString + '\'' +
                ", PushTime='" + PushTime + '\'' +
                ", CustomerNo='" + CustomerNo + '\'' +
                ", Trade='" + Trade + '\'' +
                ", ChildMessages=" + ChildMessages +
                '}';
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getTemplateType() {
        return TemplateType;
    }

    public void setTemplateType(String templateType) {
        TemplateType = templateType;
    }

    public FundPMLinkBean getLink() {
        return Link;
    }

    public void setLink(FundPMLinkBean link) {
        Link = link;
    }

    public String getAlert() {
        return Alert;
    }

    public void setAlert(String alert) {
        Alert = alert;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public long getMessageId() {
        return MessageId;
    }

    public void setMessageId(long messageId) {
        MessageId = messageId;
    }

    public String getMessageIdString() {
        return MessageIdString;
    }

    public void setMessageIdString(String messageIdString) {
        MessageIdString = messageIdString;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public String getCustomerNo() {
        return CustomerNo;
    }

    public void setCustomerNo(String customerNo) {
        CustomerNo = customerNo;
    }

    /**
     * Splits Trade on "&" and each pair at its first "=", keeping insertion order; a later
     * duplicate key overwrites the earlier value. For "a=1&b=&=c&d&k=v=w" the result is {a=1,
     * b="", k="v=w"}, because "=c" has no key and "d" has no "=". Returns null when Trade is empty
     * by DisplayFormatUtil.isEmptyValue or when no pair survives.
     */
    public Map<String, String> getTradeMap() {
        if (DisplayFormatUtil.isEmptyValue(Trade)) return null;
        String[] arr = Trade.split("&");
        Map<String, String> map = new LinkedHashMap<>();
        // Text made only of separators, such as "&", splits into an empty array and returns null
        // here.
        if (arr.length <= 0) return null;
        for (String item : arr) {
            int index = item.indexOf("=");
            if (index > 0) {
                String key = item.substring(0, index);
                String value = "";
                // When "=" is the last character of the item, the value stays "".
                if (index < item.length() - 1) {
                    value = item.substring(index + 1, item.length());
                }
                map.put(key, value);
            }
        }
        if (map.size() > 0) return map;
        return null;
    }

    public String getTrade() {
        return Trade;
    }

    public void setTrade(String trade) {
        Trade = trade;
    }

    public List<FundPMBeanV2> getChildMessages() {
        return ChildMessages;
    }

    public void setChildMessages(List<FundPMBeanV2> childMessages) {
        ChildMessages = childMessages;
    }
}
