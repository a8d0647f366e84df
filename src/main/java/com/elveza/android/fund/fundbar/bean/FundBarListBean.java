/*
 * Models one post record and the nested types its fields point to: author info, extension entries,
 * comments with reply targets, pictures, and public-field payload classes for extension data.
 * Every class here implements Serializable, so instances can pass through Java object streams.
 * Only ExtendBean customizes that: it turns its Gson JsonElement into JSON text on write and
 * parses it back on read. Post identity rests on PostId alone through equals and hashCode.
 * Transient fields (the sham flag, the three link items and a comment's fake flag) hold in-memory
 * state that a serialized copy never carries.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

public class FundBarListBean implements Serializable {

    private long TimePoint;

    /**
     * 收益状态
     * 0:不显示
     * 1:持有收益
     * 2:累计收益
     */
    private int FundProfitState;

    /**
     * 持有状态
     * 0:不显示
     * 1:持有
     * 2:备选
     * 3:关注
     */
    private int FundHoldState;

    /**
     * Kept apart from FundHoldState: nothing in this class maps one to the other, so setting
     * either leaves the other unchanged.
     */
    private int FundHoldStateNew;

    /**
     * 5:晒操作   4:轻理财  9:每日一记
     */
    private int Type;
    private String Code;
    private String PublishTime;
    private String Content;
    private String PostFrom;

    private PostUserInfoBean PostUserInfo;
    /**
     * The setters store the passed list itself and the getters return that same list, so a caller
     * that edits a returned Extends, Comments or Pic list changes this bean.
     */
    private List<ExtendBean> Extends;
    private List<CommentBean> Comments;

    private int PostCommentCount;
    private int PostClickCount;
    private int PostLikeCount;
    private int IsFund;  //是否为基金   0:非基金   1:基金

    private List<PicBean> Pic;

    private String PostId;
    private String NewsId;

    private int ZhiDing;

    /**
     * Stored independently of the PublishTime string; no code here derives one from the other or
     * keeps them in step.
     */
    private long PublishTimeMillisecond;

    /**
     * ShareUrl, ShowPostType, BarType, TitleIsShow and YuanDetail have getters but no setters, so
     * no code in this class assigns them after construction.
     */
    private String ShareUrl;
    private int ShowPostType;//晒操作标题样式

    private String PostTitle;
    private int BarType;

    private List<FundBarArticleBean.YuanDetail> YuanDetail;

    /**
     * Java serialization skips transient fields, so a deserialized bean has isShamPost false and
     * all three link items null, whatever the writer held; Gson's default settings skip them as
     * well.
     */
    private transient boolean isShamPost = false;
    private transient FundHomeMoreLinkItem homeLink;
    private transient FundHomeMoreLinkItem userIdLink;
    private transient FundHomeMoreLinkItem postFromLink;
    private int TitleIsShow;

    /**
     * Identity is the PostId alone: two beans with the same non-null PostId are equal even if
     * every other field differs. A null PostId makes the result false for every argument,
     * including this same instance. The instanceof test lets subclass instances compare equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof FundBarListBean) {
            FundBarListBean otherBean = (FundBarListBean) o;
            if (getPostId() != null && getPostId().equals(otherBean.getPostId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consistent with equals because both read only PostId; a null PostId hashes to 0.
     */
    @Override
    public int hashCode() {
        return getPostId() != null ? getPostId().hashCode() : 0;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public int getTitleIsShow() {
        return TitleIsShow;
    }

    public int getFundHoldStateNew() {
        return FundHoldStateNew;
    }

    public void setFundHoldStateNew(int fundHoldStateNew) {
        FundHoldStateNew = fundHoldStateNew;
    }

    public List<FundBarArticleBean.YuanDetail> getYuanDetail() {
        return YuanDetail;
    }

    public long getTimePoint() {
        return TimePoint;
    }

    public int getShowPostType() {
        return ShowPostType;
    }

    public void setTimePoint(long timePoint) {
        TimePoint = timePoint;
    }

    public String getPostId() {
        return PostId;
    }

    /**
     * PostId drives equals and hashCode, so changing it while the bean sits in a HashSet or is a
     * HashMap key leaves it under the old hash, and lookups then miss it.
     */
    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String postTitle) {
        PostTitle = postTitle;
    }

    public int getBarType() {
        return BarType;
    }   // 1:基金吧   2:热门基金吧   3:持有基金   9:养基宝典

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

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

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

    public int getPostLikeCount() {
        return PostLikeCount;
    }

    public void setPostLikeCount(int postLikeCount) {
        PostLikeCount = postLikeCount;
    }

    public int getPostCommentCount() {
        return PostCommentCount;
    }

    public void setPostCommentCount(int postCommentCount) {
        PostCommentCount = postCommentCount;
    }

    public int getPostClickCount() {
        return PostClickCount;
    }

    public void setPostClickCount(int postClickCount) {
        PostClickCount = postClickCount;
    }

    public PostUserInfoBean getPostUserInfo() {
        return PostUserInfo;
    }

    public void setPostUserInfo(PostUserInfoBean postUserInfo) {
        PostUserInfo = postUserInfo;
    }

    public List<ExtendBean> getExtends() {
        return Extends;
    }

    public void setExtends(List<ExtendBean> extendList) {
        Extends = extendList;
    }

    public List<FundBarReplyKeyWordsBean> getContentKeyWords() {
        return ContentKeyWords;
    }

    public void setContentKeyWords(List<FundBarReplyKeyWordsBean> contentKeyWords) {
        ContentKeyWords = contentKeyWords;
    }

    /**
     * Declared after its accessors; Java serialization matches fields by name, so this position
     * changes nothing.
     */
    private List<FundBarReplyKeyWordsBean> ContentKeyWords;

    public List<CommentBean> getComments() {
        return Comments;
    }

    public void setComments(List<CommentBean> comments) {
        Comments = comments;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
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
     * Prints a fixed subset of fields; pictures, hold and profit states and the link items are
     * left out. PostUserInfoBean and CommentBean do not override toString, so they print in
     * Object's default class-name@hash form, while ExtendBean entries list their own fields.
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

    /**
     * One holder for several kinds of extension info: fund fields, generic Id/Name/RectangleImg,
     * and the topic counters. Nothing checks which group is filled, so unfilled fields stay null
     * or 0.
     */
    public static class PostInfoBean implements Serializable {
        private String FCode;
        private String ShortName;//基金名简称（Extends属性PostInfo包含这一项）
        private String MgrName;//经理名称（Extends属性PostInfo包含这一项）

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

        private String Id;
        private String Name;
        private String RectangleImg;

        //话题，相当于活动
        private int ParticipantCount;
        private int ClickCount;

        //基金
        private String ImgUrl;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getRectangleImg() {
            return RectangleImg;
        }

        public void setRectangleImg(String rectangleImg) {
            RectangleImg = rectangleImg;
        }

        public int getParticipantCount() {
            return ParticipantCount;
        }

        public void setParticipantCount(int participantCount) {
            ParticipantCount = participantCount;
        }

        public int getClickCount() {
            return ClickCount;
        }

        public void setClickCount(int clickCount) {
            ClickCount = clickCount;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }
    }

    /**
     * Infos holds arbitrary JSON whose shape depends on the entry. Gson's JsonElement does not
     * implement Serializable, so this class supplies writeObject and readObject to carry it as
     * text.
     */
    public static class ExtendBean implements Serializable {
        private int TYPE;           //新版贴子改变格式
        private String Name;        //报价，基金详细信息等等 name
        private String SubType;     //报价，基金详细信息等等 subtype
        private String WebUrl;
        private String WapUrl;
        /**
         * Written by defaultWriteObject, so serializing an ExtendBean needs the
         * FundHomeMoreLinkItem held here to be Serializable.
         */
        private FundHomeMoreLinkItem AppUrl;
        /**
         * No setter exists; in this class only readObject assigns it.
         */
        private JsonElement Infos;

        public int getTYPE() {
            return TYPE;
        }

        public void setTYPE(int TYPE) {
            this.TYPE = TYPE;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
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

        public JsonElement getInfos() {
            return Infos;
        }

        /**
         * Clears Infos before defaultWriteObject so the default pass writes null instead of trying
         * to serialize the JsonElement. It then appends the JSON text as one extra String after
         * the default fields. The finally block restores the field even if writing throws, so the
         * live bean never keeps the cleared value. Example: Infos {"k":1} goes out as the String
         * {"k":1}; a null Infos goes out as a null object.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            JsonElement infos = Infos;
            Infos = null;
            try {
                out.defaultWriteObject();
            } finally {
                Infos = infos;
            }
            // This extra object must follow the default fields, in the order readObject reads them
            // back.
            out.writeObject(infos == null ? null : infos.toString());
        }

        /**
         * Reads the default fields first, which leaves Infos null as written, then reads the
         * trailing String; this order must mirror writeObject.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            try {
                String infos = (String) in.readObject();
                // Text that is not valid JSON makes Gson's parser throw an unchecked exception,
                // which is not caught here.
                Infos = infos == null ? null : new JsonParser().parse(infos);
            } catch (OptionalDataException e) {
                if (!e.eof) {
                    throw e;
                }
            }
        }

        /**
         * Infos prints as its JSON text through JsonElement.toString.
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
     * IsV and UserV are separate ints, and nothing here keeps them consistent.
     */
    public static class PostUserInfoBean implements Serializable {
        private String PassportId;
        private String NiCheng;
        private int Gender;
        private String Introduce;
        private String Stype;
        private int IsV;
        private String MgrId;
        /**
         * UserV: 0   0V不是任何V用户     1  基金V     2  行业V   3  基金明星
         */
        private int UserV;

        public int getUserV() {
            return UserV;
        }

        public void setUserV(int userV) {
            UserV = userV;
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

        public String getMgrId() {
            return MgrId;
        }

        public void setMgrId(String mgrId) {
            MgrId = mgrId;
        }
    }

    /**
     * Code and PassportId belong to the comment itself; nothing ties them to the parent post's
     * values.
     */
    public static class CommentBean implements Serializable {
        private String Id;
        private String LouCeng;
        private String Code;
        private String PassportId;
        private String NiCheng;
        private String TextEnd;
        private String IP;//评论IP

        private String TopicId;

        private List<FundBarReplyKeyWordsBean> ReplyKeyWords;

        private HuifuDetailBean HuifuDetails;
        /**
         * Transient, so Java serialization drops the flag and every deserialized comment reads
         * false; a placeholder must be marked again on each in-memory instance.
         */
        public transient boolean bFakeComment = false;// 是否虚拟构造的CommentBean的标记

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

        public List<FundBarReplyKeyWordsBean> getReplyKeyWords() {
            return ReplyKeyWords;
        }

        public void setReplyKeyWords(List<FundBarReplyKeyWordsBean> replyKeyWords) {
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
     * Id is a long here while CommentBean.Id is a String, so matching a reply target to a comment
     * needs a conversion.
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
     * PicRatio reads 0.0f when never set.
     */
    public static class PicBean implements Serializable {
        private float PicRatio;
        private String filename;
        private String s100;
        private String s500;

        public float getPicRatio() {
            return PicRatio;
        }

        public void setPicRatio(float PicRatio) {
            this.PicRatio = PicRatio;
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
     * 0：跳转H5，H5Url，若H5不存在但以后可以传递参数填充页面
     * 1：取Fcode，跳转基金详情页
     * 2：取Fcode，跳转比较详情页
     * 3：取MgrId，跳转基金经理页
     * 4：跳转话题详情页，Id和SquareImg
     * 44：Id一样，跳转基金吧详情
     * 5：跳转搜索页面，SearchWord
     */
    public static class ExtendH5Bean implements Serializable {//TYPE0
        /**
         * These payload classes have no accessors or logic; callers read and write the public
         * fields directly, and unset fields stay null.
         */
        public String imgurl;
        public String Title;
    }

    /**
     * FCode and ShortName share names with PostInfoBean's fields; StockName has no counterpart
     * there.
     */
    public static class ExtendFundBean implements Serializable {//TYPE1
        public String FCode;
        public String ShortName;
        public String StockName;
    }

    public static class ExtendCompareBean implements Serializable {//TYPE2
        public String Title;
    }

    /**
     * Same three values PostInfoBean carries, but as public fields without accessors.
     */
    public static class ExtendManagerBean implements Serializable {//TYPE3
        public String MgrName;
        public String FCode;
        public String ShortName;
    }

    public static class ExtendTopicBean implements Serializable {//TYPE4
        public String Id;
        public String SquareImg;
        public String RectangleImg;
        public String Name;
        /**
         * ParticipantCount and ClickCount are Strings here but ints in PostInfoBean, so copying
         * between the two needs parsing.
         */
        public String ParticipantCount;
        public String ClickCount;
    }
}
