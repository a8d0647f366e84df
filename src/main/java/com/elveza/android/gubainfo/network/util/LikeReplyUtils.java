/*
 * Formats a like on a reply into notification text, in two wordings. The plain methods give a
 * fixed message and the user's own reply. The "2" methods name the reply's author instead. They
 * compare that author's id with AccountManager.user's UID to choose between the self word and the
 * name from ReplyArticleUtils.getUserNameFormat. A null LikeReply gives null everywhere. The "2"
 * methods need a logged-in AccountManager.user and a liked reply with a reply user.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.AvatarLoader;

public final class LikeReplyUtils {

    public static String getUserPicUrl(LikeReply likeReply) {
        return likeReply == null ? null : AvatarLoader.getAvatarUrl(likeReply.getReply_like_user_id());
    }

    /**
     * The argument is checked only for null; its content does not affect the fixed message.
     */
    public static CharSequence getReplyTextFormat(LikeReply likeReply) {
        return likeReply == null ? null : SpannableUtil.handText("赞了你的评论[赞]");
    }

    /**
     * When the author id equals the current UID, the fixed self word replaces the name. Otherwise
     * the author's nickname or IP, capped at 16 characters, sits between the prefix and the
     * suffix.
     */
    public static CharSequence getReplyTextFormat2(LikeReply likeReply) {
        String prefix = "我赞了";
        String suffix = "的评论[赞]";
        return likeReply == null ? null : SpannableUtil.handText(prefix
                + (AccountManager.user.getUID()
                .equals(likeReply.getLike_reply().getReply_user().getUser_id()) ? "我" : ReplyArticleUtils
                .getUserNameFormat(likeReply.getLike_reply())) + suffix);
    }

    public static CharSequence getSourceTextFormat(LikeReply likeReply) {
        String prefix = "我的评论:";
        return likeReply == null ? null : SpannableUtil.handText(prefix + likeReply.getLike_reply().getReply_text());
    }

    /**
     * Uses the same self-or-name choice as getReplyTextFormat2, followed by the suffix and then
     * the liked reply's full text.
     */
    public static CharSequence getSourceTextFormat2(LikeReply likeReply) {
        String suffix = "的评论:";
        return likeReply == null ? null : SpannableUtil.handText((AccountManager.user.getUID()
                .equals(likeReply.getLike_reply().getReply_user().getUser_id()) ? "我" : ReplyArticleUtils
                .getUserNameFormat(likeReply.getLike_reply())) + suffix + likeReply.getLike_reply().getReply_text());
    }

    public static String getLikeReplyFromFormat(LikeReply likeReply) {
        return likeReply == null ? null
                : GubaUtils.formatFrom(likeReply.getReply_like_from());
    }

}
