/*
 * Formats a like on one of the user's posts into the pieces of a notification row. The avatar URL
 * comes from the liker's id and the like source goes through GubaUtils.formatFrom. The message and
 * the post snippet are passed through SpannableUtil.handText. None of these methods checks the
 * LikePost argument for null.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.AvatarLoader;

public final class LikePostUtils {

    public static String getUserPicUrl(LikePost likePost) {
        return AvatarLoader.getAvatarUrl(likePost.getPost_like_user_id());
    }

    /**
     * The argument is never read, so every call returns the same fixed message.
     */
    public static CharSequence getReplyTextFormat(LikePost likePost) {
        return SpannableUtil.handText("赞了你的帖子[赞]");
    }

    public static CharSequence getSourceTextFormat(LikePost likePost) {
        String prefix = "我的帖子：";
        // A missing liked post yields null rather than a bare prefix.
        return likePost.getLike_post() == null ? null : SpannableUtil.handText(prefix + likePost.getLike_post().getPost_content());
    }

    public static String getPostLikeFromFormat(LikePost likePost) {
        return GubaUtils.formatFrom(likePost.getPost_like_from());
    }

}
