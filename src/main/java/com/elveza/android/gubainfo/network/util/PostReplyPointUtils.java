/*
 * Formats a reply and the reply it answers for display. The two name methods use the same rule:
 * nickname, else IP when the nickname is blank, cut to 16 characters. The two text methods pass
 * the full texts through SpannableUtil.handText. Each method returns null for a null
 * PostReplyPoint.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.util.StringUtil;

public final class PostReplyPointUtils {

    public static String getNameFormat(PostReplyPoint postReplyPoint) {
        String name;
        if (postReplyPoint == null) {
            name = null;
        } else {
            // A non-null point must have a reply user, because its nickname is read directly.
            name = postReplyPoint.getReply_user().getUser_nickname();
            if (StringUtil.isBlank(name)) {
                name = postReplyPoint.getReply_ip();
            }
            // The isNotBlank check means a whitespace-only name longer than 16 characters is
            // returned uncut, while null and empty pass through unchanged.
            if (StringUtil.isNotBlank(name) && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

    public static String getSourceReplyNameFormat(PostReplyPoint postReplyPoint) {
        String name;
        if (postReplyPoint == null) {
            name = null;
        } else {
            // The source reply's nickname is a flat field here, so no user object is needed.
            name = postReplyPoint.getSource_reply_user_nickname();
            if (StringUtil.isBlank(name)) {
                name = postReplyPoint.getSource_reply_ip();
            }
            if (StringUtil.isNotBlank(name) && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

    public static CharSequence getCompleteReplyText(PostReplyPoint postReplyPoint) {
        return postReplyPoint == null ? null : SpannableUtil.handText(postReplyPoint.getReply_text());
    }

    public static CharSequence getCompleteSourceReplyText(PostReplyPoint postReplyPoint) {
        return postReplyPoint == null ? null : SpannableUtil.handText(postReplyPoint.getSource_reply_text());
    }
}
