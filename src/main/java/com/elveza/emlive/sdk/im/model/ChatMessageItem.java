/*
 * Holds one chat-room entry as a serializable bean whose type string, one of the TYPE_ constants,
 * tells which of its fields are filled. Static factories build each kind of entry. User, gift and
 * light entries share fillMessage for sender name, level, id, avatar and text. Channel and system
 * entries carry only text, and red-packet entries carry sender, identify flag, remark, packet id
 * and a sent-by-me flag. Fields a factory does not set keep Java defaults: null, 0 or false.
 */
package com.elveza.emlive.sdk.im.model;

import com.elribex.android.util.haitunutil.AvatarUtil;

import java.io.Serializable;

/**
 * 聊天信息类
 */
public class ChatMessageItem implements Serializable {

    /**
     * Values the factories below store in type; TYPE_LIGHT entries also fill lightType, and
     * TYPE_RED_PACKET entries fill the red-packet fields instead of level, avatar and content.
     */
    public static final String TYPE_USER = "user";
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_LIGHT = "light";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_RED_PACKET = "redPacket";

    private String type;
    private String userId;
    private String nickName;
    private int level;
    private boolean isIdentify;
    private String avatarURL;
    private String content;
    private int lightType;
    /**
     * 红包备注
     */
    private String remark;
    /**
     * 红包ID
     */
    private long redPacketId;
    private boolean isRedPacketSendFromMe;
    /**
     * Set only through the seven-argument createUserMessage; the four-argument overload passes
     * false and null, so user entries built that way have no fatherName.
     */
    private String fatherName;
    private boolean isReply;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isIdentify() {
        return isIdentify;
    }

    public void setIdentify(boolean identify) {
        isIdentify = identify;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }

    public boolean isRedPacketSendFromMe() {
        return isRedPacketSendFromMe;
    }

    public void setRedPacketSendFromMe(boolean redPacketSendFromMe) {
        isRedPacketSendFromMe = redPacketSendFromMe;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    /**
     * The other two overloads end here. It sets type, the reply flag and fatherName itself, then
     * fillMessage fills the sender and text fields; avatarURL is stored exactly as given.
     */
    public static ChatMessageItem createUserMessage(String nickName, int level, String userId, String avatarURL, String content, boolean isReply, String fatherName) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_USER);
        item.setReply(isReply);
        item.setFatherName(fatherName);
        fillMessage(item, nickName, level, userId, avatarURL, content);
        return item;
    }

    /**
     * Shortest form: not a reply, no fatherName, and the avatar is derived from userId by way of
     * the six-argument overload.
     */
    public static ChatMessageItem createUserMessage(String nickName, int level, String userId, String content) {
        return createUserMessage(nickName, level, userId, content, false, null);
    }

    /**
     * Derives avatarURL with AvatarUtil.getAvatarUrl(userId, "180") before delegating, so callers
     * of this form cannot supply their own avatar.
     */
    public static ChatMessageItem createUserMessage(String nickName, int level, String userId, String content, boolean isReply, String fatherName) {
        return createUserMessage(nickName, level, userId, AvatarUtil.getAvatarUrl(userId, "180"), content, isReply, fatherName);
    }

    /**
     * Channel and system entries set only type and content; nickName, userId and avatarURL stay
     * null and level stays 0.
     */
    public static ChatMessageItem createChannelMessage(String msgContent) {
        ChatMessageItem messageItem = new ChatMessageItem();
        messageItem.setType(TYPE_CHANNEL);
        messageItem.setContent(msgContent);
        return messageItem;
    }

    public static ChatMessageItem createSystemMessage(String msgContent) {
        ChatMessageItem messageItem = new ChatMessageItem();
        messageItem.setType(TYPE_SYSTEM);
        messageItem.setContent(msgContent);
        return messageItem;
    }


    public static ChatMessageItem createGiftMessage(String nickName, int level, String userId, String avatarURL, String content) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_GIFT);
        fillMessage(item, nickName, level, userId, avatarURL, content);
        return item;
    }

    /**
     * Same fields as a gift entry plus lightType, which is set after fillMessage because
     * fillMessage does not touch it.
     */
    public static ChatMessageItem createLightMessage(String nickName, int level, String userId, String avatarURL, String content, int lightType) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_LIGHT);
        fillMessage(item, nickName, level, userId, avatarURL, content);
        item.setLightType(lightType);
        return item;
    }

    /**
     * Red-packet entries skip fillMessage, so level stays 0 and avatarURL and content stay null.
     * isIdentify arrives as an int and only the value 1 becomes true: 1 gives true, while 0 or 2
     * give false.
     */
    public static ChatMessageItem createRedPacketMessage(String nickName, String userId, int isIdentify, String remark, long redPacketId, boolean isRedPacketSendFromMe) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_RED_PACKET);
        item.setNickName(nickName);
        item.setUserId(userId);
        item.setIdentify(isIdentify == 1);
        item.setRemark(remark);
        item.setRedPacketId(redPacketId);
        item.setRedPacketSendFromMe(isRedPacketSendFromMe);
        return item;
    }

    /**
     * Copies the five sender and text fields shared by user, gift and light entries; it leaves
     * type alone, so each caller must set type itself.
     */
    private static void fillMessage(ChatMessageItem item, String nickName, int level, String userId, String avatarURL, String content) {
        item.setNickName(nickName);
        item.setLevel(level);
        item.setUserId(userId);
        item.setContent(content);
        item.setAvatarURL(avatarURL);
    }

}
