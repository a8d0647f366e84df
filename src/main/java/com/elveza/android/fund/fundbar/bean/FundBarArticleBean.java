/*
 * Holds one post's data: top-level post fields plus nested lists of Pic, YuanDetail,
 * ContentKeyWords and Extends entries (each Extends carrying an Infos), the author's PostUserInfo
 * and an optional PostInfoAd. Under Gson's default naming each field name is its JSON key, except
 * where @SerializedName renames one. Infos.ImgUrl, for example, reads "imgurl". Getters and
 * setters only pass values and references through: nothing is derived, validated or copied, so
 * absent keys leave objects and lists null and numbers zero. Every type in the tree implements
 * Serializable, so a post can go through Java serialization as one object graph.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 文章基本信息
 */

public class FundBarArticleBean implements Serializable {

    /**
     * Kept as a string. It is stored apart from NewsId, and nothing here links or compares the two
     * ids.
     */
    private String PostId;
    private String PostTitle;
    private String Code;
    /**
     * Plain int with no values defined in this class, so any meaning for a given number is decided
     * by the code that reads it.
     */
    private int Type;
    private String Content;
    private String Summary;
    private String PostFrom;
    /**
     * IsFund and ZhiDing are ints, not booleans: a missing key leaves 0, and this class never
     * limits them to 0 or 1.
     */
    private int IsFund;
    private int ZhiDing;
    /**
     * PublishTime (text) and PublishTimeMillisecond are set independently and neither is derived
     * from the other, so after a single setter call the two can disagree.
     */
    private String PublishTime;
    private long PublishTimeMillisecond;
    /**
     * The three counters are long and default to 0 when absent. They are plain stored values, so
     * after a like or a new comment a caller has to update them through the setters.
     */
    private long PostLikeCount;
    private long PostCommentCount;
    private long PostClickCount;
    /**
     * The three hold-and-profit states are separate ints. FundHoldStateNew is not computed from
     * FundHoldState, so each must be read on its own.
     */
    private int FundHoldState;
    private int FundHoldStateNew;
    private int FundProfitState;
    /**
     * Pic holds structured picture entries with s100/s500 variants, while AllPic holds bare
     * strings. The two lists are filled and read independently and may differ in length.
     */
    private List<Pic> Pic;
    private List<String> AllPic;
    private String NewsId;//上游的帖子ID
    /**
     * One YuanDetail entry per nested item. Each entry repeats the post-level fields Type,
     * Content, ZFTitle, TitleIsShow and NewsId for that item.
     */
    private List<YuanDetail> YuanDetail;
    private List<ContentKeyWords> ContentKeyWords;
    private PostUserInfo PostUserInfo;
    private List<Extends> Extends;
    private String ShareUrl;
    /**
     * Values other than 0 and 1 are not rejected here.
     */
    private int TitleIsShow;//0 不显示 1显示
    private String ZFTitle;//转发文章的标题
    /**
     * Has a getter but no setter, so it can only be filled by reflective binding and stays null
     * otherwise.
     */
    private FundPostInfoAd PostInfoAd;//帖子广告



    /**
     * Static nested, so it carries no reference to an enclosing post. Its private fields have no
     * setters and are filled only by reflection.
     */
    public static class FundPostInfoAd implements Serializable{
        private String BackUrl;
        private FundHomeMoreLinkItem AppUrl;

        public FundHomeMoreLinkItem getAppUrl() {
            return AppUrl;
        }

        public String getBackUrl() {
            return BackUrl;
        }
    }

    /**
     * Returns null when the post carried no ad object, so callers must check before reading
     * BackUrl or AppUrl.
     */
    public FundPostInfoAd getPostInfoAd() {
        return PostInfoAd;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this bean. The same holds for every list getter in this class.
     */
    public List<Pic> getPic() {
        return Pic;
    }

    public void setPic(List<Pic> pic) {
        Pic = pic;
    }

    public List<String> getAllPic() {
        return AllPic;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list show up in
     * this bean.
     */
    public void setAllPic(List<String> allPic) {
        AllPic = allPic;
    }

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        this.PostId = postId;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String postTitle) {
        this.PostTitle = postTitle;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        this.Summary = summary;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        this.PostFrom = postFrom;
    }

    public int getIsFund() {
        return IsFund;
    }

    public void setIsFund(int isFund) {
        this.IsFund = isFund;
    }

    public int getZhiDing() {
        return ZhiDing;
    }

    public void setZhiDing(int zhiDing) {
        this.ZhiDing = zhiDing;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        this.PublishTime = publishTime;
    }

    public long getPublishTimeMillisecond() {
        return PublishTimeMillisecond;
    }

    public void setPublishTimeMillisecond(long publishTimeMillisecond) {
        this.PublishTimeMillisecond = publishTimeMillisecond;
    }

    public long getPostLikeCount() {
        return PostLikeCount;
    }

    public void setPostLikeCount(long postLikeCount) {
        this.PostLikeCount = postLikeCount;
    }

    public long getPostCommentCount() {
        return PostCommentCount;
    }

    public void setPostCommentCount(long postCommentCount) {
        this.PostCommentCount = postCommentCount;
    }

    public long getPostClickCount() {
        return PostClickCount;
    }

    public void setPostClickCount(long postClickCount) {
        this.PostClickCount = postClickCount;
    }

    public int getFundHoldState() {
        return FundHoldState;
    }

    public void setFundHoldState(int fundHoldState) {
        this.FundHoldState = fundHoldState;
    }

    public int getFundHoldStateNew() {
        return FundHoldStateNew;
    }

    public void setFundHoldStateNew(int fundHoldStateNew) {
        this.FundHoldStateNew = fundHoldStateNew;
    }

    public int getFundProfitState() {
        return FundProfitState;
    }

    public void setFundProfitState(int fundProfitState) {
        this.FundProfitState = fundProfitState;
    }

    public List<YuanDetail> getYuanDetail() {
        return YuanDetail;
    }

    public void setYuanDetail(List<YuanDetail> yuanDetail) {
        this.YuanDetail = yuanDetail;
    }

    public List<ContentKeyWords> getContentKeyWords() {
        return ContentKeyWords;
    }

    public void setContentKeyWords(List<ContentKeyWords> contentKeyWords) {
        this.ContentKeyWords = contentKeyWords;
    }

    public PostUserInfo getPostUserInfo() {
        return PostUserInfo;
    }

    public void setPostUserInfo(PostUserInfo postUserInfo) {
        this.PostUserInfo = postUserInfo;
    }

    public List<Extends> getExtends() {
        return Extends;
    }

    /**
     * Accepts null, which leaves the post with no Extends entries.
     */
    public void setExtends(List<Extends> extendsEntity) {
        this.Extends = extendsEntity;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getTitleIsShow() {
        return TitleIsShow;
    }

    public void setTitleIsShow(int titleIsShow) {
        TitleIsShow = titleIsShow;
    }

    public String getZFTitle() {
        return ZFTitle;
    }

    public void setZFTitle(String ZFTitle) {
        this.ZFTitle = ZFTitle;
    }

    /**
     * A non-static inner class, so it has a hidden field for the enclosing FundBarArticleBean, and
     * Java serialization writes that field along with its own. Its fields are public as well as
     * reachable through get/set.
     */
    public class Pic implements Serializable {

        public String filename;
        public String s100;
        public String s500;
        /**
         * Kept as a String: any numeric use needs parsing by the caller, and a missing key leaves
         * null rather than 0.
         */
        public String PicRatio;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getS100() {
            return s100;
        }

        public void setS100(String s100) {
            this.s100 = s100;
        }

        public String getS500() {
            return s500;
        }

        public void setS500(String s500) {
            this.s500 = s500;
        }

        public String getPicRatio() {
            return PicRatio;
        }

        public void setPicRatio(String PicRatio) {
            this.PicRatio = PicRatio;
        }
    }


    /**
     * Id is an int here, while the post's own PostId is a String, so the two cannot be compared
     * without conversion.
     */
    public class YuanDetail implements Serializable {

        private int Id;
        private int Type;
        private String Pic;
        private String NiCheng;
        private String PassportId;
        private String Content;
        /**
         * Stored independently of the post-level ZFTitle, so an entry and its post can hold
         * different values.
         */
        private String ZFTitle;//转发标题
        private int TitleIsShow;
        private String NewsId;
        private String Title;
        /**
         * Uses FundBarReplyKeyWordsBean, the same keyword type that comment beans use, so code
         * that handles keywords in comments can also handle this list.
         */
        private List<FundBarReplyKeyWordsBean> KeyWordList;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getNiCheng() {
            return NiCheng;
        }

        public void setNiCheng(String NiCheng) {
            this.NiCheng = NiCheng;
        }

        public String getPassportId() {
            return PassportId;
        }

        public void setPassportId(String PassportId) {
            this.PassportId = PassportId;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getTitleIsShow() {
            return TitleIsShow;
        }

        public void setTitleIsShow(int titleIsShow) {
            TitleIsShow = titleIsShow;
        }

        public String getNewsId() {
            return NewsId;
        }

        public void setNewsId(String newsId) {
            NewsId = newsId;
        }

        public String getZFTitle() {
            return ZFTitle;
        }

        public void setZFTitle(String ZFTitle) {
            this.ZFTitle = ZFTitle;
        }

        /**
         * Stores the caller's list reference as is. Passing null clears the keywords for this
         * entry.
         */
        public void setKeyWordList(List<FundBarReplyKeyWordsBean> keyWordList) {
            KeyWordList = keyWordList;
        }

        public List<FundBarReplyKeyWordsBean> getKeyWordList() {
            return KeyWordList;
        }
    }

    /**
     * A keyword entry carries link targets in three forms: WebUrl and WapUrl as strings and AppUrl
     * as a FundHomeMoreLinkItem. None is checked, and this class does not choose between them.
     */
    public class ContentKeyWords implements Serializable {

        public int Id;
        public String Label;
        public String Code;
        public String Text;
        /**
         * Type is an int while SubType is a String. Both are stored as given and never checked
         * against each other.
         */
        public int Type;
        public String SubType;
        public String WebUrl;
        public String WapUrl;
        public FundHomeMoreLinkItem AppUrl;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String Label) {
            this.Label = Label;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getSubType() {
            return SubType;
        }

        public void setSubType(String SubType) {
            this.SubType = SubType;
        }

        public String getWebUrl() {
            return WebUrl;
        }

        public void setWebUrl(String WebUrl) {
            this.WebUrl = WebUrl;
        }

        public String getWapUrl() {
            return WapUrl;
        }

        public void setWapUrl(String WapUrl) {
            this.WapUrl = WapUrl;
        }

        public FundHomeMoreLinkItem getAppUrl() {
            return AppUrl;
        }

        public void setAppUrl(FundHomeMoreLinkItem AppUrl) {
            this.AppUrl = AppUrl;
        }
    }


    /**
     * Author data for the post. Gson binds its fields directly, so the JSON keys are the field
     * names (for example "IsBlack"), whatever the accessors are called.
     */
    public class PostUserInfo implements Serializable {

        public String PassportId;
        public String NiCheng;
        /**
         * Gender is an int with no values defined here. A missing key reads as 0.
         */
        public int Gender;
        public String Introduce;
        public String Stype;
        /**
         * IsV and UserV are separate ints, and neither is derived from the other.
         */
        public int IsV;
        public int UserV;
        public String MgrId;
        /**
         * Both booleans default to false when their keys are absent.
         */
        public boolean UserIsFollowing;
        public boolean IsBlack;

        public String getPassportId() {
            return PassportId;
        }

        public void setPassportId(String PassportId) {
            this.PassportId = PassportId;
        }

        public String getNiCheng() {
            return NiCheng;
        }

        public void setNiCheng(String NiCheng) {
            this.NiCheng = NiCheng;
        }

        public int getGender() {
            return Gender;
        }

        public void setGender(int Gender) {
            this.Gender = Gender;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String Introduce) {
            this.Introduce = Introduce;
        }

        public String getStype() {
            return Stype;
        }

        public void setStype(String Stype) {
            this.Stype = Stype;
        }

        public int getIsV() {
            return IsV;
        }

        public void setIsV(int IsV) {
            this.IsV = IsV;
        }

        public int getUserV() {
            return UserV;
        }

        public void setUserV(int UserV) {
            this.UserV = UserV;
        }

        public String getMgrId() {
            return MgrId;
        }

        public void setMgrId(String MgrId) {
            this.MgrId = MgrId;
        }

        public boolean isUserIsFollowing() {
            return UserIsFollowing;
        }

        public void setUserIsFollowing(boolean UserIsFollowing) {
            this.UserIsFollowing = UserIsFollowing;
        }

        /**
         * Reads the IsBlack field. The accessor pair isBlack/setBlack drops the "Is" from the
         * field name.
         */
        public boolean isBlack() {
            return IsBlack;
        }

        public void setBlack(boolean Black) {
            IsBlack = Black;
        }
    }

    /**
     * An extension block: its Name, TYPE and SubType sit beside three link forms and an optional
     * Infos payload. All are stored as given, with no link between TYPE and which fields are
     * filled.
     */
    public class Extends implements Serializable {

        public String Name;
        /**
         * The all-caps field name is also its JSON key under default naming, so a key spelled
         * "Type" would not fill it.
         */
        public int TYPE;
        public String SubType;
        public String WebUrl;
        public String WapUrl;
        public FundHomeMoreLinkItem AppUrl;
        /**
         * The field shares its name with the Infos type. Java resolves each by context, so the
         * declaration compiles and the key is "Infos".
         */
        public Infos Infos;

        /**
         * Returns null when the block carried no Infos object.
         */
        public Infos getInfos() {
            return Infos;
        }

        public void setInfos(Infos infos) {
            this.Infos = infos;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getTYPE() {
            return TYPE;
        }

        public void setTYPE(int TYPE) {
            this.TYPE = TYPE;
        }

        public String getSubType() {
            return SubType;
        }

        public void setSubType(String SubType) {
            this.SubType = SubType;
        }

        public String getWebUrl() {
            return WebUrl;
        }

        public void setWebUrl(String WebUrl) {
            this.WebUrl = WebUrl;
        }

        public String getWapUrl() {
            return WapUrl;
        }

        public void setWapUrl(String WapUrl) {
            this.WapUrl = WapUrl;
        }

        public FundHomeMoreLinkItem getAppUrl() {
            return AppUrl;
        }

        public void setAppUrl(FundHomeMoreLinkItem AppUrl) {
            this.AppUrl = AppUrl;
        }
    }

    /**
     * A loose set of fields covering several kinds of payload. Which ones are filled depends on
     * the input, so any field may be null.
     */
    public class Infos implements Serializable {

        public String FCode;
        public String ShortName;
        public String Title;
        /**
         * Maps the lowercase key "imgurl" to ImgUrl, so input using "ImgUrl" would leave this
         * null.
         */
        @SerializedName(value = "imgurl")
        public String ImgUrl;
        public String Id;
        public String Name;
        public String SquareImg;
        public String RectangleImg;
        /**
         * ParticipantCount and ClickCount are Strings here, unlike the long counters on the post.
         * They pass through as text and need parsing before any arithmetic.
         */
        public String ParticipantCount;
        public String ClickCount;
        public String MgrName;
        public String StockName;

        public String getFCode() {
            return FCode;
        }

        public void setFCode(String FCode) {
            this.FCode = FCode;
        }

        public String getShortName() {
            return ShortName;
        }

        public void setShortName(String ShortName) {
            this.ShortName = ShortName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getSquareImg() {
            return SquareImg;
        }

        public void setSquareImg(String SquareImg) {
            this.SquareImg = SquareImg;
        }

        public String getRectangleImg() {
            return RectangleImg;
        }

        public void setRectangleImg(String RectangleImg) {
            this.RectangleImg = RectangleImg;
        }

        public String getParticipantCount() {
            return ParticipantCount;
        }

        public void setParticipantCount(String ParticipantCount) {
            this.ParticipantCount = ParticipantCount;
        }

        public String getClickCount() {
            return ClickCount;
        }

        public void setClickCount(String ClickCount) {
            this.ClickCount = ClickCount;
        }

        public String getMgrName() {
            return MgrName;
        }

        public void setMgrName(String MgrName) {
            this.MgrName = MgrName;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }
    }
}
