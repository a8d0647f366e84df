/*
 * Holds one formatted row of a guba list, filled field by field by ListPostDataAdapter in this
 * package, which is why the fields have no modifier and only getters are public. It is
 * Serializable, so rows can be written out whole, for example as a cached first page. The only
 * state that changes after building is the like pair, through setLiked. Views read the getters and
 * never reformat.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a guba list as the list's view holders show it: the texts already formatted from
 * the post (see ListPostDataAdapter), so binding a row formats nothing.
 */
public class GInfoData implements Serializable {

    /**
     * Rows serialized under another value of this id can't be read back; Java throws
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The author of the post, or for a liked reply the user who liked it. profileImageUrl is
     * always derived from user_id through AvatarLoader.
     */
    String userName;
    String user_id;
    boolean user_is_majia;
    boolean fackData;
    String userAge;
    float influLevel;
    String profileImageUrl;
    String vUser1;
    /**
     * The post's own content; text is the raw content, while title, times and counts come already
     * formatted.
     */
    String title;
    int isTop;
    int articleType;
    int status;
    String text;
    String publishTime;
    String from;
    String lastReplyTime;
    boolean stockNameGray;
    /**
     * The three counts here are already passed through UrlUtil2.formatCount. likeCount is kept raw
     * and becomes "0" when the post has none.
     */
    String clcikCount;
    String readCount;
    String fowardCount;
    String likeCount;
    boolean liked;
    ArrayList<String> thumbnailPicList;
    /**
     * The forwarded post's title, text and pictures. They stay null when the post forwards
     * nothing.
     */
    String titleSource;
    String textSource;
    ArrayList<String> thumbnailPicListSource;

    String portfolioId;
    /**
     * The -1 survives only in rows that don't come from a post: liked-reply rows and the empty row
     * made for a null post. Every other row gets the post's own value.
     */
    int portfolioType = -1;
    int portfolioFlag;
    String portfolioName;
    String portfolioRate;
    CharSequence portfolioLabel;
    String portfolioUserNickname;
    String portfolioUserImageUrl;
    CharSequence portfolioFollowCount;
    /**
     * The forwarded order. Its five fields are copied straight from the post, so they are null
     * whenever the post carries none.
     */
    String orderFlag;
    String orderStockName;
    String orderStockCode;
    String orderPrice;
    String orderTime;

    /**
     * Transient fields are skipped by Java serialization, so a row read back from a stream has
     * selectTopic and itemAd set to null. Views must handle that case. selectPost and banner are
     * written out with the row.
     */
    transient SelectTopic selectTopic;
    SelectPost selectPost;
    transient GubaComplexAd.ItemAd itemAd;
    Banner banner;

    public String getUserName() {
        return userName;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isUser_is_majia() {
        return user_is_majia;
    }

    public boolean isFackData() {
        return fackData;
    }

    public String getUserAge() {
        return userAge;
    }

    public float getInfluLevel() {
        return influLevel;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getvUser1() {
        return vUser1;
    }

    public String getTitle() {
        return title;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getFrom() {
        return from;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public boolean isStockNameGray() {
        return stockNameGray;
    }

    public String getClcikCount() {
        return clcikCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getFowardCount() {
        return fowardCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    /** Liking or unliking a row changes its count and its state in place. */
    public void setLiked(boolean liked, String likeCount) {
        this.liked = liked;
        this.likeCount = likeCount;
    }

    public ArrayList<String> getThumbnailPicList() {
        return thumbnailPicList;
    }

    public String getTitleSource() {
        return titleSource;
    }

    public String getTextSource() {
        return textSource;
    }

    public ArrayList<String> getThumbnailPicListSource() {
        return thumbnailPicListSource;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public int getPortfolioType() {
        return portfolioType;
    }

    public int getPortfolioFlag() {
        return portfolioFlag;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getPortfolioRate() {
        return portfolioRate;
    }

    public CharSequence getPortfolioLabel() {
        return portfolioLabel;
    }

    public String getPortfolioUserNickname() {
        return portfolioUserNickname;
    }

    public String getPortfolioUserImageUrl() {
        return portfolioUserImageUrl;
    }

    public CharSequence getPortfolioFollowCount() {
        return portfolioFollowCount;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getOrderStockName() {
        return orderStockName;
    }

    public String getOrderStockCode() {
        return orderStockCode;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public SelectTopic getSelectTopic() {
        return selectTopic;
    }

    public SelectPost getSelectPost() {
        return selectPost;
    }

    public GubaComplexAd.ItemAd getItemAd() {
        return itemAd;
    }

    public Banner getBanner() {
        return banner;
    }
}
