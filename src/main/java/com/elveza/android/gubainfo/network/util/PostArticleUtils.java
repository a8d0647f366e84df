/*
 * Turns a PostArticle into the strings and styled text a post list item shows. This covers author
 * name and avatar, colored counts, body, quoted source post, origin label and portfolio figures.
 * Nearly every method returns null for a null article. The count and read labels depend on the
 * current skin from SkinManager, through a skin color resource or a fixed color per theme. Body
 * and source text go through SpannableUtil.handText.
 */
package com.elveza.android.gubainfo.network.util;

import android.text.Html;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public final class PostArticleUtils {

    /**
     * Unlike getPostUserNameFormat, a missing post user gives null here instead of falling back to
     * the post's IP.
     */
    public static String getNameFormat(PostArticle postArticle) {
        String name = null;
        if (postArticle != null && postArticle.getPost_user() != null) {
            name = postArticle.getPost_user().getUser_nickname();
            if (StringUtil.isBlank(name)) {
                name = postArticle.getPost_ip();
            }
            // Truncation keeps the first 16 characters of either the nickname or the IP fallback.
            if (name != null && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

    public static String getUserPicUrl(PostArticle postArticle) {
        return postArticle == null || postArticle.getPost_user() == null ?
                null : AvatarLoader.getAvatarUrl(postArticle.getPost_user().getUser_id());
    }

    public static CharSequence getCommentCountFormat(PostArticle postArticle) {
        return postArticle == null ? null : GubaUtils.formatCount("评论", postArticle.getPost_comment_count());
    }

    public static CharSequence getLikeCountFormat(PostArticle postArticle) {
        return postArticle == null ? null : GubaUtils.formatCount("赞", postArticle.getPost_like_count());
    }

    /**
     * The mask drops the alpha byte before hex formatting. A skin color 0xFF1A2B3C becomes
     * "1a2b3c" inside the font tag. The click count is shown after it through
     * UrlUtil2.formatNumber.
     */
    public static CharSequence getReadCountFormat(PostArticle postArticle) {
        return postArticle == null ? null : Html
                .fromHtml("阅读 <font color=\"#"
                        + Integer.toHexString(SkinManager.getSkin().getColor(R.color.em_skin_color_21) & 0xffffff)
                        + "\">"
                        + UrlUtil2.formatNumber(postArticle.getPost_click_count()) + "</font>");
    }

    public static CharSequence getReadCountFormatBlack(PostArticle postArticle) {
        if (postArticle == null) {
            return null;
        }
        // Only the WHITE theme uses the first fixed color; every other theme gets the second one.
        if (SkinManager.getSkin() == SkinTheme.WHITE) {
            return Html
                    .fromHtml("阅读 <font color=\"#ea5504\">"
                            + UrlUtil2.formatNumber(postArticle.getPost_click_count()) + "</font>");
        } else {
            return Html
                    .fromHtml("阅读 <font color=\"#FF5C00\">"
                            + UrlUtil2.formatNumber(postArticle.getPost_click_count()) + "</font>");
        }
    }

    public static CharSequence getCommentCountFormatBlack(PostArticle postArticle) {
        return postArticle == null ? null : GubaUtils.formatCountBlack("评论", postArticle.getPost_comment_count());
    }

    public static CharSequence getLikeCountFormatBlack(PostArticle postArticle) {
        return postArticle == null ? null : GubaUtils.formatCountBlack("赞", postArticle.getPost_like_count());
    }

    public static CharSequence getPostContentFormat(PostArticle postArticle) {
        return postArticle == null ? null : SpannableUtil.handText(postArticle.getPost_content());
    }

    /**
     * A non-null article without a source title returns handText of an empty string, not null.
     */
    public static CharSequence getSourceTitleFormat(PostArticle postArticle) {
        if (postArticle == null) {
            return null;
        }
        String title = "";
        if (StringUtil.isNotBlank(postArticle.getSource_post_title())) {
            String sourcePostUserId = postArticle.getSource_post_user_id();
            // An alias poster is referenced by the stock bar's market and name instead of a user id
            String referId = postArticle.getSourcePostUserIsMajia() && postArticle.getSource_post_guba() != null
                    ? "_start_separate" + postArticle.getSource_post_guba().getStockbar_market() + "_mid_separate"
                    + postArticle.getSource_post_guba().getStockbar_name() : sourcePostUserId;
            title = GubaInfoUtil.getReferTitle(postArticle.getSource_post_user_nickname(), referId,
                    postArticle.getSource_post_title(), postArticle.getSource_post_ip());
        }
        return SpannableUtil.handText(title);
    }

    public static CharSequence getSourceContentFormat(PostArticle postArticle) {
        return postArticle == null ? null : SpannableUtil.handText(postArticle.getSource_post_content());
    }

    public static String getPostFromFormat(PostArticle postArticle) {
        return postArticle == null ? null : GubaUtils.formatFrom(postArticle
                .getPost_from());
    }

    public static String getPostUserNameFormat(PostArticle postArticle) {
        String name;
        if (postArticle == null) {
            name = null;
        } else {
            // A missing post user becomes the blank string, so the IP fallback below still
            // applies.
            name = postArticle.getPost_user() == null ? "" : postArticle.getPost_user().getUser_nickname();
            if (StringUtil.isBlank(name)) {
                name = postArticle.getPost_ip();
            }
            if (name != null && name.length() > 16) {
                name = name.substring(0, 16);
            }
        }
        return name;
    }

    public static CharSequence getPortfolioRate(PostArticle postArticle) {
        return postArticle == null || postArticle.getSource_relay_data() == null ? null : GubaInfoUtil
                .getZSYSpanned(postArticle.getSource_relay_data().getPortfolioRate());
    }

    /**
     * A null article gives null, while an article without relay data gives the empty string.
     */
    public static String getPortfolioUserImageUrl(PostArticle postArticle) {
        return postArticle == null ? null
                : postArticle.getSource_relay_data() != null ? AvatarLoader.getAvatarUrl(postArticle
                        .getSource_relay_data().getPortfolioUserId()) : "";
    }

    /**
     * Takes raw text rather than an article and only guards against null before handText.
     */
    public static CharSequence getAskDMContent(String text) {
        return text == null ? null : SpannableUtil.handText(text);
    }
}
