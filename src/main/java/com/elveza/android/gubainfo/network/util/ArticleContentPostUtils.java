/*
 * Builds a display name for the author of an article post: the nickname, or the post's IP when the
 * nickname is blank, cut to at most 16 characters.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.ArticleContentPost;
import com.elveza.android.util.StringUtil;

public final class ArticleContentPostUtils {

    /**
     * A null argument gives null, but a non-null post must carry a post user because its nickname
     * is read without a check.
     */
    public static String getPostUserNameFormat(ArticleContentPost articleContentPost) {
        String name;
        if (articleContentPost == null) {
            name = null;
        } else {
            name = articleContentPost.getPost_user().getUser_nickname();
            if (StringUtil.isBlank(name)) {
                name = articleContentPost.getPost_ip();
            }
            // Null passes through unchanged; a 20-character fallback keeps characters 0 to 15.
            if (name != null && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

}
