/*
 * Models one fund-bar post as the server sends it, with nested classes for the author, extension
 * tags, recognised keywords, comments, reply targets, topic and fund info, and pictures. Every
 * class implements Serializable, so a whole post with its lists can pass through Java
 * serialization. The transient placeholder flags and link items are left out of that stream and
 * must be set again by callers. A post's identity is its PostId alone: equals and hashCode both
 * use it, so sets and maps treat copies of one post as the same entry. ExtendBean replaces the
 * default serial form so that its raw JSON payload travels as text.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

/**
 * 基金吧帖子
 */

public class FundHoldBarListBean implements Serializable {
    /**
     * PostId is the only key for equals and hashCode, so changing it while the post sits in a
     * HashSet or is a HashMap key leaves the entry in the wrong bucket. No serialVersionUID is
     * declared, so the serial id is computed from the class shape. Adding, removing or retyping
     * fields or non-private methods makes copies written by the earlier class fail to load with
     * InvalidClassException.
     */
    private String PostId; // 帖子ID
    private String PostTitle; // 帖子标题
    private String Code; // 基金代码
    private int Type; // 帖子类型
    private int FundHoldState;   //持仓状态
    private int FundProfitState;  //持仓收益状态
    private String Content; // 帖子内容
    private String PostFrom;//帖子来源
    private int ZhiDing; // 置顶
    private String PublishTime; // 发帖时间
    private int PostLikeCount; // 点赞数
    private int PostCommentCount; // 评论数
    private int PostClickCount; // 点击数
    private PostUserInfoBean PostUserInfo; // 发帖用户信息
    /**
     * Each ExtendBean keeps its Infos JSON through Java serialization only through its own
     * writeObject/readObject pair.
     */
    private List<ExtendBean> Extends; // 扩展信息
    /**
     * Uses the same keyword type as CommentBean.ReplyKeyWords, so keyword handling written for one
     * list fits the other.
     */
    private List<FundHoldBarReplyKeyWordsBean> ContentKeyWords;    //帖子内容识别词
    private List<CommentBean> Comments;
    private String NewsId; // 帖子内容新闻ID
    private List<PicBean> Pic;  //帖子图片
    private String ShareUrl; // 分享地址
    private long TimePoint;
    private int TitleIsShow; // 如果是1，需要显示标题
    private List<FundHoldBarArticleBean.YuanDetail> YuanDetail;
    private int IsFund;
    /**
     * Kept alongside the PublishTime text; the two are set independently and nothing here keeps
     * them in step.
     */
    private long PublishTimeMillisecond;//发帖时间毫秒
    //标记是否是假数据
    private transient boolean isShamPost = false;

    //自定义属性
    private transient FundHomeMoreLinkItem homeLink;
    /**
     * Like isShamPost and homeLink above, these are transient. Java serialization skips them, and
     * so does Gson under its default settings, so a deserialized post has null links and a false
     * flag until setters fill them again.
     */
    private transient FundHomeMoreLinkItem userIdLink;//用户名链接
    private transient FundHomeMoreLinkItem postFromLink;//发帖来源链接


    /**
     * Compares PostId only, so two copies of the same post with different counts, comments or
     * flags are equal, and instanceof also lets a subclass instance match. A null argument or any
     * other type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof FundHoldBarListBean) {
            if (this.getPostId() == null) return false;
            return this.getPostId().equals(((FundHoldBarListBean) o).getPostId());
        }
        return false;
    }

    /**
     * Hashes the same PostId that equals compares, so equal posts land in the same bucket; a null
     * id hashes to 0.
     */
    @Override
    public int hashCode() {
        return PostId == null ? 0 : PostId.hashCode();
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public int getTitleIsShow() {
        return TitleIsShow;
    }

    public List<FundHoldBarArticleBean.YuanDetail> getYuanDetail() {
        return YuanDetail;
    }

    public long getTimePoint() {
        return TimePoint;
    }

    public void setTimePoint(long timePoint) {
        TimePoint = timePoint;
    }

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String PostId) {
        this.PostId = PostId;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String PostTitle) {
        this.PostTitle = PostTitle;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

    public int getZhiDing() {
        return ZhiDing;
    }

    public void setZhiDing(int ZhiDing) {
        this.ZhiDing = ZhiDing;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public int getPostLikeCount() {
        return PostLikeCount;
    }

    public void setPostLikeCount(int PostLikeCount) {
        this.PostLikeCount = PostLikeCount;
    }

    public int getPostCommentCount() {
        return PostCommentCount;
    }

    public void setPostCommentCount(int PostCommentCount) {
        this.PostCommentCount = PostCommentCount;
    }

    public int getPostClickCount() {
        return PostClickCount;
    }

    public void setPostClickCount(int PostClickCount) {
        this.PostClickCount = PostClickCount;
    }

    public PostUserInfoBean getPostUserInfo() {
        return PostUserInfo;
    }

    public void setPostUserInfo(PostUserInfoBean PostUserInfo) {
        this.PostUserInfo = PostUserInfo;
    }

    public List<ExtendBean> getExtends() {
        return Extends;
    }

    public void setExtends(List<ExtendBean> Extends) {
        this.Extends = Extends;
    }

    public List<FundHoldBarReplyKeyWordsBean> getContentKeyWords() {
        return ContentKeyWords;
    }

    public void setContentKeyWords(List<FundHoldBarReplyKeyWordsBean> ContentKeyWords) {
        this.ContentKeyWords = ContentKeyWords;
    }

    public List<CommentBean> getComments() {
        return Comments;
    }

    public void setComments(List<CommentBean> Comments) {
        this.Comments = Comments;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    public List<PicBean> getPic() {
        return Pic;
    }

    public void setPic(List<PicBean> pic) {
        Pic = pic;
    }

    public int getIsFund() {
        return IsFund;
    }

    public void setIsFund(int isFund) {
        IsFund = isFund;
    }

    public long getPublishTimeMillisecond() {
        return PublishTimeMillisecond;
    }

    public void setPublishTimeMillisecond(long publishTimeMillisecond) {
        PublishTimeMillisecond = publishTimeMillisecond;
    }

    /**
     * Reads the transient placeholder flag, which only setShamPost can turn on.
     */
    public boolean isShamPost() {
        return isShamPost;
    }

    public void setShamPost(boolean shamPost) {
        isShamPost = shamPost;
    }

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

    public FundHomeMoreLinkItem getHomeLink() {
        return homeLink;
    }

    public void setHomeLink(FundHomeMoreLinkItem homeLink) {
        this.homeLink = homeLink;
    }

    public FundHomeMoreLinkItem getUserIdLink() {
        return userIdLink;
    }

    public void setUserIdLink(FundHomeMoreLinkItem userIdLink) {
        this.userIdLink = userIdLink;
    }

    public FundHomeMoreLinkItem getPostFromLink() {
        return postFromLink;
    }

    public void setPostFromLink(FundHomeMoreLinkItem postFromLink) {
        this.postFromLink = postFromLink;
    }

    /**
     * Author block of a post, carried with default serialization. It has no toString, so the
     * post's toString prints it as the default class-and-hash text.
     */
    public static class PostUserInfoBean implements Serializable {
        private String PassportId; // 用户ID
        private String NiCheng;//昵称
        private int Gender; // 性别
        private String Introduce; // 简介
        private String Stype;
        private int IsV; // 是否认证
        private int UserV;
        private String MgrId;//经理人id

        public int getUserV() {
            return UserV;
        }

        public void setUserV(int userV) {
            UserV = userV;
        }

        public String getPassportId() {
            return PassportId;
        }

        public void setPassportId(String PassportId) {
            this.PassportId = PassportId;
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

        public String getMgrId() {
            return MgrId;
        }

        public void setMgrId(String mgrId) {
            MgrId = mgrId;
        }
    }

    /**
     * One extension tag attached to a post. Infos holds its payload as an unparsed JsonElement and
     * has no setter, so it is filled only when the object is built from external data or restored
     * by readObject.
     */
    public static class ExtendBean implements Serializable {
        private int TYPE; // 扩展类型
        private String Name; // 类型名字
        private String SubType; // 子类型
        private String WebUrl;//web链接
        private String WapUrl;//wap链接
        private FundHomeMoreLinkItem AppUrl;//app链接
        private JsonElement Infos; // 基金/基金经理/话题内容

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

        public String getSubType() {
            return SubType;
        }

        public void setSubType(String SubType) {
            this.SubType = SubType;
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

        public JsonElement getInfos() {
            return Infos;
        }

        /**
         * Writes the ordinary fields through putFields with the Infos slot left null, then appends
         * Infos as its JSON text (or null) as one extra object after the fields; readObject reads
         * in this same order. Example: an Infos of {"Name":"A"} travels as the String {"Name":"A"}
         * and is parsed back into an equal JsonObject.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            ObjectOutputStream.PutField fields = out.putFields();
            fields.put("TYPE", TYPE);
            fields.put("Name", Name);
            fields.put("SubType", SubType);
            fields.put("WebUrl", WebUrl);
            fields.put("WapUrl", WapUrl);
            fields.put("AppUrl", AppUrl);
            // Null keeps the JsonElement object itself out of the field data; its value travels in
            // the trailing text instead.
            fields.put("Infos", null);
            out.writeFields();
            // A null Infos is written as null, which readObject later skips because it is not a
            // String.
            out.writeObject(Infos == null ? null : Infos.toString());
        }

        /**
         * Restores the fields in their default layout, where Infos comes back null from its slot,
         * then reads the trailing object and rebuilds Infos from it. A stream with no trailing
         * object makes readObject throw OptionalDataException at the end of the custom data. That
         * exception is caught, so the bean still loads with Infos null.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            try {
                Object infos = in.readObject();
                // Anything other than a String, including null, leaves Infos null. Text that is
                // not valid JSON makes the parser throw out of readObject, and the whole read
                // fails.
                if (infos instanceof String) {
                    Infos = new JsonParser().parse((String) infos);
                }
            } catch (OptionalDataException e) {
                // older copies carry no Infos text
            }
        }

        /**
         * Infos is printed through JsonElement.toString, that is, as its JSON text.
         */
        @Override
        public String toString() {
            return "ExtendBean{" +
                    "TYPE=" + TYPE +
                    ", Name='" + Name + '\'' +
                    ", SubType='" + SubType + '\'' +
                    ", WebUrl='" + WebUrl + '\'' +
                    ", WapUrl='" + WapUrl + '\'' +
                    ", AppUrl=" + AppUrl +
                    ", Infos=" + Infos +
                    '}';
        }
    }

    /**
     * Public-field holder with no accessors or custom serial form; code reads and writes these
     * fields directly.
     */
    public static class ExtendFundBean implements Serializable {
        public String FCode; // 基金代码
        public String ShortName; // 基金简称
        public String StockName; // 股票名字
    }

    public static class ExtendManagerBean implements Serializable {
        public String FCode; // 基金代码
        public String MgrName; // 经理名字
        public String ShortName;
    }

    /**
     * ClickCount and ParticipantCount are Strings here, while PostInfoBean declares the same names
     * as int, so moving values between the two needs parsing.
     */
    public static class ExtendTopicBean implements Serializable {
        public String Id; // 话题id
        public String Name; // 话题名
        public String SquareImg; // 话题的方形图标
        public String RectangleImg;
        public String ClickCount;
        public String ParticipantCount;
    }

    public static class ExtendCompareBean implements Serializable {
        public String Title;
    }

    /**
     * Target of a reply, held in CommentBean.HuifuDetails; its Id is a long, while CommentBean
     * uses a String Id.
     */
    public static class HuifuDetailBean implements Serializable {
        private long Id;
        private String PassportId;
        private String NiCheng;

        public long getId() {
            return Id;
        }

        public void setId(long id) {
            Id = id;
        }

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
    }

    /**
     * One comment under a post, serialized with the default form; its keywords use the same bean
     * as the post's ContentKeyWords.
     */
    public static class CommentBean implements Serializable {
        private String Id; // 评论ID
        private String TopicId; // 帖子ID
        private String LouCeng; // 楼层
        private String Code;
        private String PassportId; // 用户账号ID
        private String NiCheng; // 昵称
        private String TextEnd; // 评论内容
        private List<FundHoldBarReplyKeyWordsBean> ReplyKeyWords;//智能标签
        private String IP; // IP归属地
        private HuifuDetailBean HuifuDetails; // 被回复的评论信息
        /**
         * Transient like the post's isShamPost, so Java serialization drops it and it reads back
         * false.
         */
        public transient boolean bFakeComment = false;//是否假数据


        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getTopicId() {
            return TopicId;
        }

        public void setTopicId(String topicId) {
            TopicId = topicId;
        }

        public String getLouCeng() {
            return LouCeng;
        }

        public void setLouCeng(String louCeng) {
            LouCeng = louCeng;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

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

        public String getTextEnd() {
            return TextEnd;
        }

        public void setTextEnd(String textEnd) {
            TextEnd = textEnd;
        }

        public List<FundHoldBarReplyKeyWordsBean> getReplyKeyWords() {
            return ReplyKeyWords;
        }

        public void setReplyKeyWords(List<FundHoldBarReplyKeyWordsBean> replyKeyWords) {
            ReplyKeyWords = replyKeyWords;
        }

        public String getIP() {
            return IP;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public HuifuDetailBean getHuifuDetails() {
            return HuifuDetails;
        }

        public void setHuifuDetails(HuifuDetailBean huifuDetails) {
            HuifuDetails = huifuDetails;
        }
    }

    /**
     * Combines topic fields (Id, Name, image URLs, int counts) and fund fields (FCode, ShortName,
     * MgrName) in one bean; any field a record lacks stays null or 0.
     */
    public static class PostInfoBean implements Serializable {
        private String Id; // 话题id
        private String Name; // 话题名字
        private String RectangleImg; // 矩形图URL
        private int ParticipantCount; // 话题参与数
        private int ClickCount; // 话题点击数
        private String ImgUrl; // 图片URL
        private String ShortName; // 基金简称
        private String MgrName; // 基金经理
        private String FCode; // 基金代码

        public String getFCode() {
            return FCode;
        }

        public void setFCode(String FCode) {
            this.FCode = FCode;
        }

        public String getShortName() {
            return ShortName;
        }

        public void setShortName(String shortName) {
            ShortName = shortName;
        }

        public String getMgrName() {
            return MgrName;
        }

        public void setMgrName(String mgrName) {
            MgrName = mgrName;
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

        public String getRectangleImg() {
            return RectangleImg;
        }

        public void setRectangleImg(String RectangleImg) {
            this.RectangleImg = RectangleImg;
        }

        public int getParticipantCount() {
            return ParticipantCount;
        }

        public void setParticipantCount(int ParticipantCount) {
            this.ParticipantCount = ParticipantCount;
        }

        public int getClickCount() {
            return ClickCount;
        }

        public void setClickCount(int ClickCount) {
            this.ClickCount = ClickCount;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }
    }

    /**
     * PicRatio stays 0 when absent, so any size computed from it collapses unless callers check
     * for 0 first.
     */
    public static class PicBean implements Serializable {
        private float PicRatio;//图片的比例,小数形式
        private String filename;//图片外链
        private String s100;//小图的图片外链
        private String s500;//大图的图片外链

        public float getPicRatio() {
            return PicRatio;
        }

        public void setPicRatio(float picRatio) {
            PicRatio = picRatio;
        }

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
    }

    /**
     * Covers identity, text, counts, author, extensions and comments only. Keywords, pictures,
     * links and the transient fields are left out, and author and comment entries print as default
     * class-and-hash text because those classes have no toString.
     */
    @Override
    public String toString() {
        return "FundBarListBean{" +
                "PostId='" + PostId + '\'' +
                ", PostTitle='" + PostTitle + '\'' +
                ", Code='" + Code + '\'' +
                ", Type=" + Type +
                ", Content='" + Content + '\'' +
                ", PostFrom='" + PostFrom + '\'' +
                ", ZhiDing=" + ZhiDing +
                ", PublishTime='" + PublishTime + '\'' +
                ", PostLikeCount=" + PostLikeCount +
                ", PostCommentCount=" + PostCommentCount +
                ", PostClickCount=" + PostClickCount +
                ", PostUserInfo=" + PostUserInfo +
                ", Extends=" + Extends +
                ", Comments=" + Comments +
                '}';
    }
}
