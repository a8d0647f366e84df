/*
 * Models one post or article as a plain holder of values: top-level text, counters, flags and
 * author data, plus lists of the nested Pic, YuanDetail, ContentKeyWords and Extends types, with
 * each Extends holding one Infos. Nothing is computed or checked; each getter returns the stored
 * field and each setter replaces it, so a list handed out is the stored list itself. Unset fields
 * keep Java defaults: null for strings, lists and objects, 0 for int and long, false for boolean.
 * The nested types are non-static inner classes, so each instance keeps a reference to an
 * enclosing FundHoldBarArticleBean, and Java serialization of one also writes that enclosing bean;
 * every one of them implements Serializable.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundHoldBarArticleBean implements Serializable {

    /**
     * In List<Pic> the name Pic resolves to the inner class declared below, while the field is
     * also named Pic; Java keeps type names and field names apart, and the same pairing holds for
     * YuanDetail, ContentKeyWords, PostUserInfo and Extends.
     */
    private List<Pic> Pic;
    private String Content;
    /**
     * IsFund is an int code rather than a boolean; when never set it reads 0.
     */
    private int IsFund;
    private String NewsId;
    private String PostId;

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public List<Pic> getPic() {
        return Pic;
    }

    public void setPic(List<Pic> pic) {
        Pic = pic;
    }

    /**
     * AllPic holds plain strings, kept apart from the Pic list of Pic objects; setting either list
     * leaves the other unchanged, so the two can differ in size or content.
     */
    public List<String> getAllPic() {
        return AllPic;
    }

    public void setAllPic(List<String> allPic) {
        AllPic = allPic;
    }

    private List<String> AllPic;

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    /**
     * PostTitle and the fields after it are declared lower in the class; a method body may use a
     * field declared later, so this order has no effect on the accessors.
     */
    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String postTitle) {
        PostTitle = postTitle;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

    public int getIsFund() {
        return IsFund;
    }

    public void setIsFund(int isFund) {
        IsFund = isFund;
    }

    /**
     * With no value ever set, ZhiDing stays 0, the first of the two values its field comment
     * lists.
     */
    public int getZhiDing() {
        return ZhiDing;
    }

    public void setZhiDing(int zhiDing) {
        ZhiDing = zhiDing;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    /**
     * PublishTimeMillisecond and the PublishTime string are stored separately; no code here
     * derives one from the other, so setting only one leaves the other at 0 or null.
     */
    public long getPublishTimeMillisecond() {
        return PublishTimeMillisecond;
    }

    public void setPublishTimeMillisecond(long publishTimeMillisecond) {
        PublishTimeMillisecond = publishTimeMillisecond;
    }

    /**
     * The three post counters are long, so counts above 2147483647 still fit; an unset counter
     * reads 0, indistinguishable from a real count of zero.
     */
    public long getPostLikeCount() {
        return PostLikeCount;
    }

    public void setPostLikeCount(long postLikeCount) {
        PostLikeCount = postLikeCount;
    }

    public long getPostCommentCount() {
        return PostCommentCount;
    }

    public void setPostCommentCount(long postCommentCount) {
        PostCommentCount = postCommentCount;
    }

    public long getPostClickCount() {
        return PostClickCount;
    }

    public void setPostClickCount(long postClickCount) {
        PostClickCount = postClickCount;
    }

    /**
     * FundHoldState and FundProfitState are int codes whose values this class neither defines nor
     * checks; any int is accepted.
     */
    public int getFundHoldState() {
        return FundHoldState;
    }

    public void setFundHoldState(int fundHoldState) {
        FundHoldState = fundHoldState;
    }

    public int getFundProfitState() {
        return FundProfitState;
    }

    public void setFundProfitState(int fundProfitState) {
        FundProfitState = fundProfitState;
    }

    /**
     * 公告
     */
    private String PostTitle;
    /**
     * These Code and Type fields are separate from the Code and Type that ContentKeyWords and the
     * Type that YuanDetail declare; each class keeps its own value and nothing copies between
     * them.
     */
    private String Code;
    private int Type;

    /**
     * 正文
     */
    private String Summary;

    /**
     * 来源
     */
    private String PostFrom;


    /**
     * 置顶  0表示不置顶，1表示置顶
     */
    private int ZhiDing;
    /**
     * 发表时间
     */
    private String PublishTime;

    /**
     * 发表时间戳
     */
    private long PublishTimeMillisecond;
    /**
     * 点赞数
     */
    private long PostLikeCount;
    /**
     * 评论数
     */
    private long PostCommentCount;
    /**
     * 阅读量
     */
    private long PostClickCount;
    /**
     * 标签
     */
    private int FundHoldState;
    private int FundProfitState;
    private String ShareUrl;
    /**
     * 0表示标题不显示，1表示标题显示
     */
    private int TitleIsShow;
    /**
     * 转发文章标题
     */
    private  String ZFTitle;
    /**
     * 当转发其他帖子时
     */
    private List<YuanDetail> YuanDetail;

    /**
     * The YuanDetail list is null until set; as with every list field here, callers must test for
     * null before iterating.
     */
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
        ContentKeyWords = contentKeyWords;
    }

    /**
     * ContentKeyWords entries are objects of the inner class below, not the
     * FundHoldBarReplyKeyWordsBean type that YuanDetail uses for its own keyword list.
     */
    private List<ContentKeyWords> ContentKeyWords;

    private PostUserInfo PostUserInfo;

    public PostUserInfo getPostUserInfo() {
        return PostUserInfo;
    }

    /**
     * The parameter type written as FundHoldBarArticleBean.PostUserInfo is the same inner class as
     * the field, so a PostUserInfo created inside a different enclosing bean is accepted too.
     */
    public void setPostUserInfo(FundHoldBarArticleBean.PostUserInfo postUserInfo) {
        this.PostUserInfo = postUserInfo;
    }

    private List<Extends> Extends;



    public List<FundHoldBarArticleBean.Extends> getExtends() {
        return Extends;
    }

    /**
     * The parameter is called extendsList because extends is a reserved word in Java and cannot
     * serve as a name.
     */
    public void setExtends(List<FundHoldBarArticleBean.Extends> extendsList) {
        this.Extends = extendsList;
    }

    /**
     * Exposes its fields as public as well as through accessors, so code may go either way and
     * both reach the same value; being an inner class, a new instance needs an existing
     * FundHoldBarArticleBean, as in outer.new ContentKeyWords().
     */
    public class ContentKeyWords implements Serializable {

        public int Id;
        public String Label;
        public String Code;
        public String Text;
        public int Type;
        public String SubType;
        public String WebUrl;
        public String WapUrl;
        /**
         * AppUrl is a FundHomeMoreLinkItem object, while WebUrl and WapUrl are plain strings;
         * nothing here chooses among the three.
         */
        public FundHomeMoreLinkItem AppUrl;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String label) {
            Label = label;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getSubType() {
            return SubType;
        }

        public void setSubType(String subType) {
            SubType = subType;
        }

        public String getWebUrl() {
            return WebUrl;
        }

        public void setWebUrl(String webUrl) {
            WebUrl = webUrl;
        }

        public String getWapUrl() {
            return WapUrl;
        }

        public void setWapUrl(String wapUrl) {
            WapUrl = wapUrl;
        }

        public FundHomeMoreLinkItem getAppUrl() {
            return AppUrl;
        }

        public void setAppUrl(FundHomeMoreLinkItem appUrl) {
            AppUrl = appUrl;
        }
    }

    /**
     * Unlike the other inner classes, YuanDetail keeps its fields private, so only its accessors
     * reach them; it reuses outer field names such as Pic, Content, NewsId, TitleIsShow and
     * ZFTitle with values of its own, and its Pic is one String rather than a list of Pic objects.
     */
    public class YuanDetail implements Serializable{
        private int Id;
        private String NiCheng;
        private String PassportId;
        private String NewsId;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String pic) {
            Pic = pic;
        }

        public String getNiCheng() {
            return NiCheng;
        }

        public void setNiCheng(String niCheng) {
            NiCheng = niCheng;
        }

        public String getPassportId() {
            return PassportId;
        }

        public void setPassportId(String passportId) {
            PassportId = passportId;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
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
         * KeyWordList holds FundHoldBarReplyKeyWordsBean entries, not the ContentKeyWords type of
         * the outer bean, so keyword entries from the two places cannot be mixed in one list.
         */
        public void setKeyWordList(List<FundHoldBarReplyKeyWordsBean> keyWordList) {
            KeyWordList = keyWordList;
        }

        public List<FundHoldBarReplyKeyWordsBean> getKeyWordList() {
            return KeyWordList;
        }

        private int Type;
        private String Pic;
        private String Content;
        private String Title;
        private int TitleIsShow;
        private String ZFTitle;
        private List<FundHoldBarReplyKeyWordsBean> KeyWordList;
    }

    /**
     * PostUserInfo mixes int codes (Gender, IsV, UserV) with boolean flags; unset ints read 0 and
     * unset flags read false, and no particular code is given a meaning here.
     */
    public class PostUserInfo implements Serializable {
        public String getPassportId() {
            return PassportId;
        }

        public void setPassportId(String passportId) {
            PassportId = passportId;
        }

        public String getNiCheng() {
            return NiCheng;
        }

        public void setNiCheng(String niCheng) {
            NiCheng = niCheng;
        }

        public int getGender() {
            return Gender;
        }

        public void setGender(int gender) {
            Gender = gender;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String introduce) {
            Introduce = introduce;
        }

        public String getStype() {
            return Stype;
        }

        public void setStype(String stype) {
            Stype = stype;
        }

        public int getIsV() {
            return IsV;
        }

        public void setIsV(int isV) {
            IsV = isV;
        }

        public int getUserV() {
            return UserV;
        }

        public void setUserV(int userV) {
            UserV = userV;
        }

        public String getMgrId() {
            return MgrId;
        }

        public void setMgrId(String mgrId) {
            MgrId = mgrId;
        }

        public boolean isUserIsFollowing() {
            return UserIsFollowing;
        }

        public void setUserIsFollowing(boolean userIsFollowing) {
            UserIsFollowing = userIsFollowing;
        }

        /**
         * The accessors for IsBlack are named isBlack and setBlack, so JavaBeans-style lookup
         * derives the property name black, while the field itself is IsBlack.
         */
        public boolean isBlack() {
            return IsBlack;
        }

        public void setBlack(boolean black) {
            IsBlack = black;
        }

        public String PassportId;
        public String NiCheng;
        public int Gender;
        public String Introduce;
        public String Stype;
        public int IsV;
        public int UserV;
        public String MgrId;
        public boolean UserIsFollowing;
        public boolean IsBlack;
    }


    /**
     * Pic keeps filename, s100 and s500 as separate strings and PicRatio as a String too, so a
     * caller needing a number must parse PicRatio and deal with a null or malformed value itself.
     */
    public class Pic implements Serializable{
        public String filename;
        public String s100;
        public String s500;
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

        public void setPicRatio(String picRatio) {
            PicRatio = picRatio;
        }
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    /**
     * TitleIsShow reads 0 when never set, the first of the two values listed in its field comment.
     */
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
     * Extends keeps its int code in TYPE, which reads 0 when unset, while SubType beside it is a
     * String, and Infos nests a single object rather than a list.
     */
    public class Extends implements Serializable{

        public int getTYPE() {
            return TYPE;
        }

        public void setTYPE(int TYPE) {
            this.TYPE = TYPE;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public FundHomeMoreLinkItem getAppUrl() {
            return AppUrl;
        }

        public void setAppUrl(FundHomeMoreLinkItem AppUrl) {
            this.AppUrl = AppUrl;
        }

        public Infos getInfos() {
            return Infos;
        }

        /**
         * In this body the bare name Infos on the left resolves to the field, since in an
         * expression a variable name is chosen over the type of the same name; infos is the
         * parameter.
         */
        public void setInfos(Infos infos) {
            Infos = infos;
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

        public int TYPE;
        public String Name;
        public FundHomeMoreLinkItem AppUrl;
        public Infos Infos;
        public String SubType;
        public String WebUrl;
        public String WapUrl;

    }

    /**
     * Infos keeps every value as a String, including ParticipantCount and ClickCount, unlike the
     * long counters of the outer bean, and its Id is a String where ContentKeyWords and YuanDetail
     * use int; comparing or summing them needs parsing first.
     */
    public class Infos implements Serializable {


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

        public String FCode;
        public String ShortName;
        public String Title;
        public String ImgUrl;
        public String Id;
        public String Name;
        public String SquareImg;
        public String RectangleImg;
        public String ParticipantCount;
        public String ClickCount;
        public String MgrName;
        public String StockName;
    }


}
