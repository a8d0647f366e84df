/*
 * Formats a ReplyArticle for display: avatar, names of the replier and of the replied-to reply,
 * reply text and the title of the main post. LikeReplyUtils reuses getUserNameFormat for its
 * author names. Names use the nickname, else the IP, cut to 16 characters.
 * getSourceReplyTextFormat needs a logged-in AccountManager.user.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;

public final class ReplyArticleUtils {

    public static String getUserPicUrl(ReplyArticle reply) {
        // A non-null reply must carry a reply user whose id feeds the avatar URL.
        return reply == null ? null : AvatarLoader.getAvatarUrl(reply.getReply_user().getUser_id());
    }

    public static String getUserNameFormat(ReplyArticle reply) {
        String name;
        if (reply == null) {
            name = null;
        } else {
            name = reply.getReply_user().getUser_nickname();
            if (StringUtil.isBlank(name)) {
                name = reply.getReply_ip();
            }
            if (name != null && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

    public static String getSourceNameFormat(ReplyArticle reply) {
        String name;
        if (reply == null) {
            name = null;
        } else {
            name = reply.getSource_reply_user_nickname();
            if (StringUtil.isBlank(name)) {
                name = reply.getSource_reply_ip();
            }
            if (name != null && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

    public static CharSequence getReplyTextFormat(ReplyArticle reply) {
        String replyText = null;
        if (reply != null) {
            // 判断2级评论标志性sourceReplyId
            replyText = StringUtil.isNotBlank(reply.getSource_reply_id()) && !reply.getSource_reply_id().equals("0") ? GubaInfoUtil
                    .getReply2Reply(reply.getReply_text(), reply.getSource_reply_user_nickname(),
                            reply.getSource_reply_user_id(), reply.getSource_reply_text(), reply.getSource_reply_ip())
                    : reply
                            .getReply_text();
        }
        // A non-null reply always goes through handText, even when its reply text is null.
        return reply == null ? null : SpannableUtil.handText(replyText);
    }

    public static CharSequence getSourceReplyTextFormat(ReplyArticle reply) {
        String sourcePostTitle = null;
        if (reply != null) {
            // The current UID is passed so the title helper can tell whether the main post is the
            // user's own. Every occurrence of "回复" in the result is then replaced with "评论".
            sourcePostTitle = GubaInfoUtil.getMainPostTitle(reply.getSource_post_user_nickname(),
                    reply.getSource_post_user_id(), reply.getSource_post_title(),
                    AccountManager.user.getUID(), reply.getSource_post_ip()).replace("回复", "评论");
        }
        return reply == null ? null : SpannableUtil.handText(sourcePostTitle);
    }
}
