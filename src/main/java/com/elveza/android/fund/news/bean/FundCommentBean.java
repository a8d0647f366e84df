/*
 * Holds one comment from a comment list, together with the comment it quotes and the post it
 * belongs to, and turns those values into display text. parse is the entry point: it copies each
 * JSON field into a new bean and hands the nested user and stock bar objects to their own parse
 * methods. The formatting methods then read those fields to build names cut to 16 characters, a
 * like count label, rich reply text and styled spans for the quoted author. parse never sets the
 * fold, first and temporary-show flags. They are view state that callers toggle after parsing, and
 * a fresh bean starts with both the comment and its quoted comment folded.
 */
package com.elveza.android.fund.news.bean;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论bean类
 */
public class FundCommentBean implements Serializable {
    /**
     * Both fold flags start true, so a newly parsed comment and its quoted comment show folded
     * until setFold or setFoldSource clears them.
     */
    private boolean isFold = true;// 是否折叠
    private boolean isFoldSource = true;// 是否折叠原评论
    /**
     * parse never sets these two, so they stay false until setFirstHot or setFirst is called.
     */
    private boolean isFirstHot; // 是否是第一条热门评论
    private boolean isFirst; // 是否是第一条评论
    private boolean isTempShow = false;
    /**
     * 评论ID
     */
    private String replyId;
    /**
     * 评论用户实体
     */
    private FundReplyUser replyUser;
    /**
     * 评论吧实体
     */
    private FundReplyGuba replyGuba;

    /**
     * 评论IP
     */
    private String replyIp;
    /**
     * 评论时间
     */
    private String replyPublishTime;
    /**
     * 评论时间值
     */
    private String replyPublishTimeValue;
    /**
     * 评论状态
     */
    private int replyState;
    /**
     * 评论内容
     */
    private String replyText;
    /**
     * 评论点赞数
     */
    private int replyLikeCount;

    /**
     * 评论点赞数显示值
     */
    private String replyLikeCountValue;
    /**
     * 当前用户是否点过赞
     */
    private boolean replyIsLiked;
    /**
     * 评论对话ID
     */
    private String replyDialogId;
    /**
     * 引用评论ID
     */
    private int sourceReplyId;
    /**
     * 引用评论状态
     */
    private int sourceReplyState;
    /**
     * 引用评论内容
     */
    private String sourceReplyText;
    /**
     * 引用评论IP
     */
    private String sourceReplyIP;
    /**
     * 引用评论用户昵称
     */
    private String sourceReplyUserNickname;
    /**
     * 引用评论用户ID
     */
    private String SourceReplyIserId;
    /**
     * 引用评论用户类型
     */
    private int sourceReplyUserType;
    /**
     * 关联信息ID
     */
    private int sourcePostId;
    /**
     * 关联信息状态
     */
    private int sourcePostState;
    /**
     * 关联信息用户ID
     */
    private String sourcePostUserId;
    /**
     * 关联信息用户昵称
     */
    private String sourcePostuserNickname;
    /**
     * 关联信息用户类型
     */
    private int sourcePostUserType;
    /**
     * 关联信息用户是否马甲
     */
    private boolean sourcePostUserIsMajia;
    /**
     * 关联信息标题
     */
    private String sourcePostTitle;
    /**
     * 关联信息类型
     */
    private int sourcePostType;
    /**
     * 关联信息IP
     */
    private String sourcePostIP;

    /**
     * 解析该对象
     *
     * @param jobj
     *            json
     * @return 评论bean类
     */
    public static FundCommentBean parse(JSONObject jobj) {
        // A null object yields a null bean rather than an empty one, so callers must check the
        // result.
        if (jobj == null) {
            return null;
        }
        FundCommentBean bean = new FundCommentBean();
        // Every key is read with the opt methods, so a missing key does not throw: string fields
        // get "", int fields get 0 and boolean fields get false.
        bean.setReplyId(jobj.optString("ReplyId"));
        // optJSONObject gives null when the key is absent or not an object. FundReplyGuba.parse
        // then returns null, so replyGuba can be null after parsing.
        bean.setReplyUser(FundReplyUser.parse(jobj.optJSONObject("ReplyUser")));
        bean.setReplyGuba(FundReplyGuba.parse(jobj.optJSONObject("ReplyGuba")));
        bean.setReplyIp(jobj.optString("ReplyIP"));
        bean.setReplyPublishTime(jobj.optString("ReplyPublishTime"));
        bean.setReplyPublishTimeValue(jobj.optString("ReplyPublishTimeValue"));
        bean.setReplyState(jobj.optInt("ReplyState"));
        bean.setReplyText(jobj.optString("ReplyText"));
        bean.setReplyLikeCount(jobj.optInt("ReplyLikeCount"));
        bean.setReplyLikeCountValue(jobj.optString("ReplyLikeCountValue"));
        bean.setReplyIsLiked(jobj.optBoolean("ReplyIsLiked"));
        bean.setReplyDialogId(jobj.optString("ReplyDialogId"));
        bean.setSourceReplyId(jobj.optInt("SourceReplyId"));
        bean.setSourceReplyState(jobj.optInt("SourceReplyState"));
        bean.setSourceReplyText(jobj.optString("SourceReplyText"));
        bean.setSourceReplyIP(jobj.optString("SourceReplyIP"));
        // The key string must match the incoming JSON exactly, so it keeps the spelling
        // SourceReplyIserId, as do the field and its accessors.
        bean.setSourceReplyIserId(jobj.optString("SourceReplyIserId"));
        bean.setSourceReplyUserNickname(jobj.optString("SourceReplyUserNickname"));
        bean.setSourceReplyUserType(jobj.optInt("SourceReplyUserType"));
        bean.setSourcePostId(jobj.optInt("SourcePostId"));
        bean.setSourcePostState(jobj.optInt("SourcePostState"));
        bean.setSourcePostUserId(jobj.optString("SourcePostUserId"));
        bean.setSourcePostuserNickname(jobj.optString("SourcePostuserNickname"));
        bean.setSourcePostUserType(jobj.optInt("SourcePostUserType"));
        bean.setSourcePostUserIsMajia(jobj.optBoolean("SourcePostUserIsMajia"));
        bean.setSourcePostTitle(jobj.optString("SourcePostTitle"));
        bean.setSourcePostType(jobj.optInt("SourcePostType"));
        bean.setSourcePostIP(jobj.optString("SourcePostIP"));
        return bean;
    }

    /**
     * Starts false and changes only through setTempShow; parse leaves it untouched.
     */
    public boolean isTempShow() {
        return isTempShow;
    }

    public void setTempShow(boolean tempShow) {
        isTempShow = tempShow;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        // Returns "" rather than null when no user object was parsed, for example when ReplyUser
        // was missing from the JSON.
        if (replyUser == null) {
            return "";
        }
        return replyUser.getUserId();
    }

    /**
     * Builds the display name from the author's nickname, or from replyIp when the nickname is
     * empty, keeping at most the first 16 characters. A 20-character nickname comes back as its
     * first 16 characters; a 5-character one comes back unchanged.
     */
    public String getNameFormat() {
        String userName = replyUser == null ? null : replyUser.getUserNickname();
        if (StringUtil.isEmpty(userName)) {
            userName = replyIp;
        }
        // Only names longer than 16 characters are cut; shorter or empty values pass through as
        // they are.
        if(StringUtil.isNotEmpty(userName) && userName.length() > 16){
            userName = userName.substring(0,16);
        }
        return userName;
    }

    /**
     * Turns the like count into its display label: empty text for 0 or -1, the server-formatted
     * replyLikeCountValue from 10000 upward, and the plain number otherwise. For example, 0 gives
     * "", 250 gives "250", and 12345 gives whatever replyLikeCountValue holds.
     */
    public String getReplyLikeCountFormat() {
        if (StringUtil.isEmpty("" + replyLikeCount) || "0".equals("" + replyLikeCount) || "-1".equals("" + replyLikeCount)) {
            return "";
        }
        // Counts of 10000 and above depend on replyLikeCountValue. If the JSON lacked
        // ReplyLikeCountValue, optString left it "", and that is what is returned.
        if (replyLikeCount >= 10000) {
            return replyLikeCountValue;
        }
        return replyLikeCount + "";
    }

    /**
     * 特殊处理过的完整评论内容
     */
    public CharSequence getCompleteReplyText() {

        CharSequence replyTextRich;
        String text = replyText;
        boolean isSimpleDialog = false;

        // Uses the application-wide context from AppContextHolder, so this needs no Activity. The
        // reply text is passed with a null second argument and the flag false.
        replyTextRich = RichTextHelper.applyAllLinks(AppContextHolder.getContext(), null, text, isSimpleDialog);

        return replyTextRich;
    }

    /**
     * 对话中显示的评论内容前缀
     */
    public CharSequence getDialogCompleteReplyText() {

        CharSequence replyTextRich;
        String text = replyText;
        SpannableString startText;

        startText = new SpannableString("回复");

        // The grey rgb(153,153,153) span covers exactly the two characters of "回复".
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text appended after the label from taking the grey
        // colour.
        startText.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 0, "回复".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(startText);
        replyTextRich = ssb;
        return replyTextRich;
    }



    public String getReplyPublishTimeValue() {
        return replyPublishTimeValue;
    }

    public void setReplyPublishTimeValue(String replyPublishTimeValue) {
        this.replyPublishTimeValue = replyPublishTimeValue;
    }

    /**
     * Applies the same rule as getNameFormat to the quoted comment: its author's nickname, falling
     * back to sourceReplyIP, cut to 16 characters.
     */
    public String getSourceReplyNameFormat() {
        String userName = sourceReplyUserNickname;
        if (StringUtil.isEmpty(userName)) {
            userName = sourceReplyIP;
        }
        if(StringUtil.isNotEmpty(userName) && userName.length() > 16){
            userName = userName.substring(0,16);
        }
        return userName;
    }

    public String getReplyLikeCountValue() {
        return replyLikeCountValue;
    }

    /**
     * 特殊处理过的完整原评论内容
     */
    public CharSequence getCompleteSourceReplyText() {

        CharSequence replyTextRich;
        String text = sourceReplyText;
        boolean isSimpleDialog = false;

        // Same rendering as getCompleteReplyText, applied to the quoted comment's text.
        replyTextRich = RichTextHelper.applyAllLinks(AppContextHolder.getContext(), null, text, isSimpleDialog);
        return replyTextRich;
    }

    /**
     * 原评论用户名点击事件，打开该用户的个人页
     */
    private class SourceReplyUserSpan extends ClickableSpan {
        /**
         * The activity given at construction is kept for the click and passed to openProfile.
         * Because this is an inner class, the span reads the quoted author's ID from the enclosing
         * bean at click time, not when the span was built.
         */
        private BaseActivity activity;

        public SourceReplyUserSpan(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Sets only the colour and does not call super, so the ClickableSpan default link colour
         * and underline are not applied. The name draws in this fixed colour with no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF4C618F"));
        }

        @Override
        public void onClick(View widget) {
            FundNavigator.AdPageNavigator.openProfile(activity, getSourceReplyIserId());
        }
    }

    public CharSequence getSourceReplyUserName(BaseActivity activity, boolean isAtUser) {

        String prefix;
        if (isAtUser) {
            prefix = "@" + getSourceReplyNameFormat() + "：";
        } else {
            prefix = getSourceReplyNameFormat() + "：";
        }
        SpannableString text = new SpannableString(prefix);
        // A non-empty quoted author ID makes the whole label clickable through
        // SourceReplyUserSpan; otherwise the label is only coloured black and does not respond to
        // taps. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the very start would join the
        // span, but text appended at the end would not.
        if (getSourceReplyIserId() != null && getSourceReplyIserId().length() > 0) {
            text.setSpan(new SourceReplyUserSpan(activity), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else
            text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return text;
    }

    public boolean isFoldSource() {
        return isFoldSource;
    }

    public boolean isFirstHot() {
        return isFirstHot;
    }

    public void setFirstHot(boolean firstHot) {
        isFirstHot = firstHot;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setFoldSource(boolean foldSource) {
        isFoldSource = foldSource;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    /**
     * The getter keeps the field's odd spelling. getSourceReplyUserName and the click span both
     * read the ID through it.
     */
    public String getSourceReplyIserId() {
        return SourceReplyIserId;
    }

    public void setSourceReplyIserId(String sourceReplyIserId) {
        SourceReplyIserId = sourceReplyIserId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyIp() {
        return replyIp;
    }

    public void setReplyIp(String replyIp) {
        this.replyIp = replyIp;
    }

    public String getReplyPublishTime() {
        // Also turns the literal text "null", which optString returns for a JSON null value, into
        // "", so the view never shows that word.
        if (replyPublishTime == null || replyPublishTime.equals("null"))
            return "";
        return replyPublishTime;
    }

    public void setReplyPublishTime(String replyPublishTime) {
        this.replyPublishTime = replyPublishTime;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public int getReplyLikeCount() {
        return replyLikeCount;
    }

    public void setReplyLikeCount(int replyLikeCount) {
        this.replyLikeCount = replyLikeCount;
    }

    public void setReplyLikeCountValue(String replyLikeCountValue) {
        this.replyLikeCountValue = replyLikeCountValue;
    }

    public boolean isReplyIsLiked() {
        return replyIsLiked;
    }

    public void setReplyIsLiked(boolean replyIsLiked) {
        this.replyIsLiked = replyIsLiked;
    }

    public String getReplyDialogId() {
        return replyDialogId;
    }

    public void setReplyDialogId(String replyDialogId) {
        this.replyDialogId = replyDialogId;
    }

    public int getSourceReplyId() {
        return sourceReplyId;
    }

    public void setSourceReplyId(int sourceReplyId) {
        this.sourceReplyId = sourceReplyId;
    }

    public int getSourceReplyState() {
        return sourceReplyState;
    }

    public void setSourceReplyState(int sourceReplyState) {
        this.sourceReplyState = sourceReplyState;
    }

    public String getSourceReplyText() {
        return sourceReplyText;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }

    public String getSourceReplyIP() {
        return sourceReplyIP;
    }

    public void setSourceReplyIP(String sourceReplyIP) {
        this.sourceReplyIP = sourceReplyIP;
    }

    public String getSourceReplyUserNickname() {
        return sourceReplyUserNickname;
    }

    public void setSourceReplyUserNickname(String sourceReplyUserNickname) {
        this.sourceReplyUserNickname = sourceReplyUserNickname;
    }

    public int getSourceReplyUserType() {
        return sourceReplyUserType;
    }

    public void setSourceReplyUserType(int sourceReplyUserType) {
        this.sourceReplyUserType = sourceReplyUserType;
    }

    public int getSourcePostId() {
        return sourcePostId;
    }

    public void setSourcePostId(int sourcePostId) {
        this.sourcePostId = sourcePostId;
    }

    public int getSourcePostState() {
        return sourcePostState;
    }

    public void setSourcePostState(int sourcePostState) {
        this.sourcePostState = sourcePostState;
    }

    public String getSourcePostUserId() {
        return sourcePostUserId;
    }

    public void setSourcePostUserId(String sourcePostUserId) {
        this.sourcePostUserId = sourcePostUserId;
    }

    public String getSourcePostuserNickname() {
        return sourcePostuserNickname;
    }

    public void setSourcePostuserNickname(String sourcePostuserNickname) {
        this.sourcePostuserNickname = sourcePostuserNickname;
    }

    public int getSourcePostUserType() {
        return sourcePostUserType;
    }

    public void setSourcePostUserType(int sourcePostUserType) {
        this.sourcePostUserType = sourcePostUserType;
    }

    public boolean isSourcePostUserIsMajia() {
        return sourcePostUserIsMajia;
    }

    public void setSourcePostUserIsMajia(boolean sourcePostUserIsMajia) {
        this.sourcePostUserIsMajia = sourcePostUserIsMajia;
    }

    public String getSourcePostTitle() {
        return sourcePostTitle;
    }

    public void setSourcePostTitle(String sourcePostTitle) {
        this.sourcePostTitle = sourcePostTitle;
    }

    public int getSourcePostType() {
        return sourcePostType;
    }

    public void setSourcePostType(int sourcePostType) {
        this.sourcePostType = sourcePostType;
    }

    public String getSourcePostIP() {
        return sourcePostIP;
    }

    public void setSourcePostIP(String sourcePostIP) {
        this.sourcePostIP = sourcePostIP;
    }

    public FundReplyUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(FundReplyUser replyUser) {
        this.replyUser = replyUser;
    }

    public FundReplyGuba getReplyGuba() {
        return replyGuba;
    }

    public void setReplyGuba(FundReplyGuba replyGuba) {
        this.replyGuba = replyGuba;
    }

}
