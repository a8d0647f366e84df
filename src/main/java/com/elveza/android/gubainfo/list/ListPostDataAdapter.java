/*
 * Builds list rows (GInfoData) from the objects a guba list holds. changeDataTypeList maps a whole
 * page through changeDataType, keeping order and size. changeDataType first sends liked replies to
 * likeReplyRow. It then unwraps a liked post to the post inside it and copies and formats every
 * field of the post. Null parts become empty strings, "0" or unset fields in the row, so a row is
 * always returned.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.UrlUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the posts a guba list holds into its rows (GInfoData): author, title, text, times, counts,
 * pictures, the forwarded post and the forwarded portfolio or order.
 */
public class ListPostDataAdapter {

    /** The row of one post; a liked-post entry gives the row of the post it likes. */
    public GInfoData changeDataType(Object item) {
        // The LikeReply check must come first. Anything that is neither a LikeReply nor a LikePost
        // is cast to PostArticle, and any other type throws ClassCastException there.
        if (item instanceof LikeReply) {
            return likeReplyRow((LikeReply) item);
        }
        PostArticle post = item instanceof LikePost ? ((LikePost) item).getLike_post() : (PostArticle) item;
        GInfoData data = new GInfoData();
        // A null item, or a LikePost with no post inside, gives a row with every field unset. Its
        // likeCount is then null, not "0", and its portfolioType is -1.
        if (post == null) {
            return data;
        }
        User user = post.getPost_user();
        data.userName = user == null ? "" : user.getUser_nickname();
        data.user_id = post.getUserId();
        data.user_is_majia = post.getUserIsMaJia();
        data.fackData = post.isFackeData();
        data.userAge = post.getUserAge();
        data.influLevel = post.getUserInfluLevel();
        data.profileImageUrl = AvatarLoader.getAvatarUrl(post.getUserId());
        data.vUser1 = post.getVUserFormat();
        data.title = post.getPostTitleFormat();
        data.isTop = post.getPostTopStatusFormat();
        data.articleType = post.getPostTypeFormat();
        data.status = post.getPostStatusFormat();
        data.text = post.getPost_content();
        data.publishTime = post.getPostPublishTimeFormat();
        data.from = GubaUtils.formatFrom(post.getStockBarNameFormat());
        // A blank last-reply time gives "" rather than a formatted empty date, so the view can
        // hide the field.
        data.lastReplyTime = UrlUtil2.isBlank(post.getPost_last_time()) ? "" : post.getLastTimeFormat();
        data.stockNameGray = post.getStockNameGray();
        data.clcikCount = UrlUtil2.formatCount(post.getPost_click_count());
        data.readCount = UrlUtil2.formatCount(post.getPost_comment_count());
        data.fowardCount = UrlUtil2.formatCount(post.getPost_forward_count());
        data.likeCount = post.getPost_like_count() == null ? "0" : post.getPost_like_count();
        data.liked = post.getIsLikedFormat();
        data.thumbnailPicList = post.getPost_pic_url();
        data.titleSource = post.getSource_post_title();
        data.textSource = post.getSource_post_content();
        data.thumbnailPicListSource = post.getSource_post_pic_url();

        data.portfolioType = post.getPortfolioType();
        data.portfolioId = post.getPortfolioId();
        data.portfolioFlag = post.getPortfolioFlag();
        data.portfolioName = post.getPortfolioName();
        data.portfolioLabel = post.getPortfolioLabel();
        data.portfolioUserNickname = post.getPortfolioUserNickname();
        data.portfolioFollowCount = post.getPortfolioFollowCount();
        // Rate and avatar exist only on the relay data. Without it both stay null while the other
        // portfolio fields are still copied from the post.
        if (post.getSource_relay_data() != null) {
            data.portfolioRate = post.getSource_relay_data().getPortfolioRate();
            data.portfolioUserImageUrl = AvatarLoader.getAvatarUrl(post.getSource_relay_data().getPortfolioUserId());
        }
        data.orderFlag = post.getOrderFlag();
        data.orderStockName = post.getOrderStockName();
        data.orderStockCode = post.getOrderStockCode();
        data.orderPrice = post.getOrderPrice();
        data.orderTime = post.getOrderTime();

        data.selectTopic = post.getSelectTopic();
        data.selectPost = post.getSelectPost();
        data.itemAd = post.getItemAd();
        data.banner = post.getBanner();
        return data;
    }

    /** The row of a liked reply: who liked it and when, over the reply's text and its post's title. */
    private GInfoData likeReplyRow(LikeReply like) {
        // Fields a liked reply has no value for keep their defaults. For example, liked and
        // fackData are false, and portfolioType is -1.
        GInfoData data = new GInfoData();
        ReplyArticle reply = like.getLike_reply();
        data.userName = like.getUserNameFormat();
        data.user_id = like.getUserId();
        data.user_is_majia = like.getUserIsMaJia();
        data.userAge = like.getUserAge();
        data.influLevel = like.getUserInfluLevel();
        data.profileImageUrl = AvatarLoader.getAvatarUrl(like.getUserId());
        data.publishTime = like.getLikePublishTimeFormat();
        // With no reply inside, the row has a user and time but null title, text and likeCount.
        if (reply != null) {
            data.title = reply.getSource_post_title();
            data.text = reply.getReply_text();
            data.likeCount = reply.getReply_like_count() == null ? "0" : reply.getReply_like_count();
        }
        return data;
    }

    /** The rows of the posts (or liked-post entries), in their order; null for a null list. */
    public ArrayList<GInfoData> changeDataTypeList(List<?> items) {
        // An empty list gives an empty list. A null element gives an empty row, so row i always
        // matches item i.
        if (items == null) {
            return null;
        }
        ArrayList<GInfoData> list = new ArrayList<GInfoData>();
        for (Object item : items) {
            list.add(changeDataType(item));
        }
        return list;
    }
}
