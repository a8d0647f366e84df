/*
 * Models a content item and the data nested under it as plain serializable holders. The outer
 * object carries text, counts, flags, an author, a topic, an article and video data, and each of
 * those references may be null. Static nested classes give the shapes of those parts.
 * FundCaifuhaoDataBean wraps a list of outer items together with paging numbers, so data flows
 * from a page object to its items and from each item to its nested beans. No method computes or
 * validates anything: every accessor reads or writes one field, and lists and nested objects are
 * shared by reference, not copied.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an item writes its whole graph: author, topic, article, video data and every nested
 * list. Each non-null object reached, including whatever List implementation was passed to a
 * setter, must be Serializable. With no serialVersionUID declared, the computed one changes
 * whenever members change.
 */
public class FundCaifuhaoBean implements Serializable {
    /**
     * Defaults to false, and setHasVideo is its only writer. Nothing here checks it against
     * whether VideoData is set, so the two can disagree.
     */
    private boolean isHasVideo;

    public boolean isHasVideo() {
        return isHasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        isHasVideo = hasVideo;
    }

    /**
     * Null until setVideoData is called, so callers reading its fields must handle an item with no
     * video data.
     */
    private FundVideoDataBean VideoData;
    /**
     * IsFast has two accessor pairs bound to this one field: isFast/setFast here and
     * isIsFast/setIsFast further down. A write through either pair is seen by the other.
     */
    private boolean IsFast;

    public FundVideoDataBean getVideoData() {
        return VideoData;
    }

    public void setVideoData(FundVideoDataBean videoData) {
        VideoData = videoData;
    }

    public boolean isFast() {
        return IsFast;
    }

    public void setFast(boolean fast) {
        IsFast = fast;
    }

    /**
     * Separate from CaifuhaoArticleBean.MediaName; nothing here copies one into the other, so a
     * caller must choose which to read.
     */
    private String Art_Media_Name;

    public String getArt_Media_Name() {
        return Art_Media_Name;
    }

    public void setArt_Media_Name(String art_Media_Name) {
        Art_Media_Name = art_Media_Name;
    }

    private String Code;
    private String Title;
    /**
     * Stored as a raw int; nothing here interprets or range-checks it.
     */
    private int TitleColor;
    private String Image;
    private String Digest;
    /**
     * Kept alongside ReviewCountValue with no link between them. Setting one leaves the other
     * unchanged, so a caller updating the count must set both to keep them consistent.
     */
    private int ReviewCount;
    private String ReviewCountValue;
    /**
     * Same pairing as ReviewCount: ShareCount and ShareCountValue change only through their own
     * setters.
     */
    private int ShareCount;
    private String ShareCountValue;
    private String Url;
    /**
     * A plain int with no constants or checks here; any value the setter receives is kept as is.
     */
    private int Type;
    private boolean CanShare;
    private boolean CanReview;
    private String PublishTime;
    private String CreateTime;
    /**
     * Time, TimeValue, DatePart and TimePart are four independent strings. None is derived from
     * another here, so splitting or formatting a time is left to whoever fills them.
     */
    private String Time;
    private String TimeValue;
    private String DatePart;
    private String TimePart;
    private String GroupName;
    /**
     * OrderTime and OrderTimeValue are likewise unlinked. FundCaifuhaoDataBean.MaxOrderTime is a
     * separate string, and nothing here compares it with these.
     */
    private String OrderTime;
    private String OrderTimeValue;
    private AuthorBean Author;
    /**
     * Null unless set. A topic carries its own Articles list, which is independent of
     * caifuhaoArticle below.
     */
    private CaifuhaoTopicBean caifuhaoTopic;
    private int ImageType;
    /**
     * The list reference is kept as given. Null and empty are distinct states here, and nothing
     * substitutes one for the other.
     */
    private List<String> ArtImageList;
    private CaifuhaoArticleBean caifuhaoArticle;
    private String Art_LKSPData;
    /**
     * Plain strings, unlike CaifuhaoArticleBean.tags, which holds TagsBean objects with an Id and
     * a TagName.
     */
    private List<String> Tags;
    /**
     * Held as a String here, while AuthorBean.Id is a long and the nested beans use int ids, so
     * ids cannot be passed between them without conversion.
     */
    private String Id;
    private boolean IsSubscribe;

    /**
     * Starts false and, like the other flags, has no link to any other field.
     */
    private boolean showRefresh;


    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(int TitleColor) {
        this.TitleColor = TitleColor;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getDigest() {
        return Digest;
    }

    public void setDigest(String Digest) {
        this.Digest = Digest;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public void setReviewCount(int ReviewCount) {
        this.ReviewCount = ReviewCount;
    }

    public String getReviewCountValue() {
        return ReviewCountValue;
    }

    public void setReviewCountValue(String ReviewCountValue) {
        this.ReviewCountValue = ReviewCountValue;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int ShareCount) {
        this.ShareCount = ShareCount;
    }

    public String getShareCountValue() {
        return ShareCountValue;
    }

    public void setShareCountValue(String ShareCountValue) {
        this.ShareCountValue = ShareCountValue;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public boolean isCanShare() {
        return CanShare;
    }

    public void setCanShare(boolean CanShare) {
        this.CanShare = CanShare;
    }

    public boolean isCanReview() {
        return CanReview;
    }

    public void setCanReview(boolean CanReview) {
        this.CanReview = CanReview;
    }

    /**
     * Reads the same field as isFast(), so either getter returns the value set by setFast or
     * setIsFast, whichever ran last.
     */
    public boolean isIsFast() {
        return IsFast;
    }

    public void setIsFast(boolean IsFast) {
        this.IsFast = IsFast;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String TimeValue) {
        this.TimeValue = TimeValue;
    }

    public String getDatePart() {
        return DatePart;
    }

    public void setDatePart(String DatePart) {
        this.DatePart = DatePart;
    }

    public String getTimePart() {
        return TimePart;
    }

    public void setTimePart(String TimePart) {
        this.TimePart = TimePart;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
    }

    public String getOrderTimeValue() {
        return OrderTimeValue;
    }

    public void setOrderTimeValue(String OrderTimeValue) {
        this.OrderTimeValue = OrderTimeValue;
    }

    public AuthorBean getAuthor() {
        return Author;
    }

    /**
     * Stores the reference itself, so an AuthorBean shared by several items changes for all of
     * them when edited through any one.
     */
    public void setAuthor(AuthorBean Author) {
        this.Author = Author;
    }

    public CaifuhaoTopicBean getCaifuhaoTopic() {
        return caifuhaoTopic;
    }

    public void setCaifuhaoTopic(CaifuhaoTopicBean caifuhaoTopic) {
        this.caifuhaoTopic = caifuhaoTopic;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public List<String> getArtImageList() {
        return ArtImageList;
    }

    public void setArtImageList(List<String> artImageList) {
        ArtImageList = artImageList;
    }

    public CaifuhaoArticleBean getCaifuhaoArticle() {
        return caifuhaoArticle;
    }

    public void setCaifuhaoArticle(CaifuhaoArticleBean caifuhaoArticle) {
        this.caifuhaoArticle = caifuhaoArticle;
    }

    public String getArt_LKSPData() {
        return Art_LKSPData;
    }

    public void setArt_LKSPData(String art_LKSPData) {
        Art_LKSPData = art_LKSPData;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this bean's tags.
     */
    public List<String> getTags() {
        return Tags;
    }

    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setSubscribe(boolean subscribe) {
        IsSubscribe = subscribe;
    }

    public boolean isSubscribe() {
        return IsSubscribe;
    }

    public boolean isShowRefresh() {
        return showRefresh;
    }

    public void setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
    }

    /**
     * Author data attached directly to an item. Its fields are independent of the AuthorInfoBean
     * nested in CaifuhaoArticleBean, which carries a similar set with different types.
     */
    public static class AuthorBean implements Serializable {

        /**
         * setId takes an int that Java widens to this long on assignment; getId returns the long.
         */
        private long Id;
        private String NickName;
        private String Portrait;
        private String QualificationInfo;
        /**
         * An int, not a boolean, and nothing here limits its values.
         */
        private int BigVip;
        private int ArticleCount;
        private String Summary;
        /**
         * A boolean here but an int in AuthorInfoBean, so the value cannot be assigned from one
         * author shape to the other directly.
         */
        private boolean OrganizationTag;

        public long getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getPortrait() {
            return Portrait;
        }

        public void setPortrait(String Portrait) {
            this.Portrait = Portrait;
        }

        public String getQualificationInfo() {
            return QualificationInfo;
        }

        public void setQualificationInfo(String QualificationInfo) {
            this.QualificationInfo = QualificationInfo;
        }

        public int getBigVip() {
            return BigVip;
        }

        public void setBigVip(int BigVip) {
            this.BigVip = BigVip;
        }

        public int getArticleCount() {
            return ArticleCount;
        }

        public void setArticleCount(int ArticleCount) {
            this.ArticleCount = ArticleCount;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String Summary) {
            this.Summary = Summary;
        }

        public boolean isOrganizationTag() {
            return OrganizationTag;
        }

        public void setOrganizationTag(boolean OrganizationTag) {
            this.OrganizationTag = OrganizationTag;
        }
    }

    /**
     * Topic data with its own list of CaifuhaoArticleBean. Each element of that list has the same
     * shape as the outer item's caifuhaoArticle.
     */
    public static class CaifuhaoTopicBean implements Serializable {

        private int Id;
        private String Title;
        private String Category;
        private String TopicType;
        /**
         * SearchTerms, FilterWords and SearchRange are each kept as a single string; nothing here
         * splits them into parts.
         */
        private String SearchTerms;
        private String FilterWords;
        private String SearchRange;
        /**
         * StartDate and EndDate are raw strings, and nothing here checks their order or format.
         */
        private String StartDate;
        private String EndDate;
        private boolean Enable;
        /**
         * An int, not a boolean; its values are not interpreted anywhere in this class.
         */
        private int IsDeleted;
        private int ParentId;
        private String CreateTime;
        private String Image;
        private String SmallImage;
        private String Digest;
        private int ArticleCount;
        /**
         * Counts held as int. No setter rejects negative values, and nothing here sums them or
         * compares them with ArticleCount.
         */
        private int PLCount;
        private int PVCount;
        private int SubscriberCount;
        private boolean IsHot;
        /**
         * Updatetime and SortDate are independent strings, and getUpdatetime keeps the lower-case
         * t of the field name.
         */
        private String Updatetime;
        private String SortDate;
        /**
         * ArticleCount is stored separately and is never recomputed from this list's size, so a
         * list of 3 can sit beside a count of 0.
         */
        private List<CaifuhaoArticleBean> Articles;


        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getCategory() {
            return Category;
        }

        public void setCategory(String category) {
            Category = category;
        }

        public String getTopicType() {
            return TopicType;
        }

        public void setTopicType(String topicType) {
            TopicType = topicType;
        }

        public String getSearchTerms() {
            return SearchTerms;
        }

        public void setSearchTerms(String searchTerms) {
            SearchTerms = searchTerms;
        }

        public String getFilterWords() {
            return FilterWords;
        }

        public void setFilterWords(String filterWords) {
            FilterWords = filterWords;
        }

        public String getSearchRange() {
            return SearchRange;
        }

        public void setSearchRange(String searchRange) {
            SearchRange = searchRange;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        public int getIsDeleted() {
            return IsDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            IsDeleted = isDeleted;
        }

        public int getParentId() {
            return ParentId;
        }

        public void setParentId(int parentId) {
            ParentId = parentId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getSmallImage() {
            return SmallImage;
        }

        public void setSmallImage(String smallImage) {
            SmallImage = smallImage;
        }

        public String getDigest() {
            return Digest;
        }

        public void setDigest(String digest) {
            Digest = digest;
        }

        public int getArticleCount() {
            return ArticleCount;
        }

        public void setArticleCount(int articleCount) {
            ArticleCount = articleCount;
        }

        public int getPLCount() {
            return PLCount;
        }

        public void setPLCount(int PLCount) {
            this.PLCount = PLCount;
        }

        public int getPVCount() {
            return PVCount;
        }

        public void setPVCount(int PVCount) {
            this.PVCount = PVCount;
        }

        public int getSubscriberCount() {
            return SubscriberCount;
        }

        public void setSubscriberCount(int subscriberCount) {
            SubscriberCount = subscriberCount;
        }

        public boolean isIsHot() {
            return IsHot;
        }

        public void setIsHot(boolean isHot) {
            IsHot = isHot;
        }

        public String getUpdatetime() {
            return Updatetime;
        }

        public void setUpdatetime(String updatetime) {
            Updatetime = updatetime;
        }

        public String getSortDate() {
            return SortDate;
        }

        public void setSortDate(String sortDate) {
            SortDate = sortDate;
        }

        public List<CaifuhaoArticleBean> getArticles() {
            return Articles;
        }

        public void setArticles(List<CaifuhaoArticleBean> articles) {
            Articles = articles;
        }
    }

    /**
     * Used in two places, as the outer item's caifuhaoArticle and as each element of a topic's
     * Articles list, so any change to this class reshapes both.
     */
    public static class CaifuhaoArticleBean implements Serializable {

        private String ArtCode;
        private String Title;
        private String SubTitle;
        private int AuthorId;
        /**
         * A single string, separate from the columns list below; nothing here parses it or keeps
         * it in step with that list.
         */
        private String ColumnIds;
        private String ListImage;
        private String Content;
        /**
         * Digest and DigestAuto are two separate strings, and neither getter falls back to the
         * other when its own value is null.
         */
        private String Digest;
        private String MediaName;
        private String MediaType;
        /**
         * IsLink, IsComment, IsPush and IsDeleted are ints rather than booleans, and their getters
         * return the stored number unchanged.
         */
        private int IsLink;
        private int IsComment;
        /**
         * Each state is an int kept with its own reason string. Nothing here requires a reason
         * when a state is set, or clears the reason when the state changes.
         */
        private String MisdeedReason;
        private int MisdeedState;
        private int ApprovalState;
        private String ApprovalReason;
        private int IsPush;
        private int IsDeleted;
        /**
         * Raw strings. The casing differs from the outer item's OrderTime, so getOrdertime and
         * getOrderTime are distinct accessors on different classes.
         */
        private String Ordertime;
        private String Showtime;
        /**
         * Null until set. AuthorId above is a separate int, and nothing here checks it against
         * authorInfo's Account_Id.
         */
        private AuthorInfoBean authorInfo;
        private String DigestAuto;
        /**
         * A lone int with no link to the sizes of columns, categorys or tags.
         */
        private int Count;
        /**
         * The three lists are held by reference as passed to their setters, so a caller that
         * shares one list across articles shares its edits too.
         */
        private List<ColumnsBean> columns;
        private List<CategorysBean> categorys;
        private List<TagsBean> tags;

        public String getArtCode() {
            return ArtCode;
        }

        public void setArtCode(String artCode) {
            ArtCode = artCode;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String subTitle) {
            SubTitle = subTitle;
        }

        public int getAuthorId() {
            return AuthorId;
        }

        public void setAuthorId(int authorId) {
            AuthorId = authorId;
        }

        public String getColumnIds() {
            return ColumnIds;
        }

        public void setColumnIds(String columnIds) {
            ColumnIds = columnIds;
        }

        public String getListImage() {
            return ListImage;
        }

        public void setListImage(String listImage) {
            ListImage = listImage;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getDigest() {
            return Digest;
        }

        public void setDigest(String digest) {
            Digest = digest;
        }

        public String getMediaName() {
            return MediaName;
        }

        public void setMediaName(String mediaName) {
            MediaName = mediaName;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String mediaType) {
            MediaType = mediaType;
        }

        public int getIsLink() {
            return IsLink;
        }

        public void setIsLink(int isLink) {
            IsLink = isLink;
        }

        public int getIsComment() {
            return IsComment;
        }

        public void setIsComment(int isComment) {
            IsComment = isComment;
        }

        public String getMisdeedReason() {
            return MisdeedReason;
        }

        public void setMisdeedReason(String misdeedReason) {
            MisdeedReason = misdeedReason;
        }

        public int getMisdeedState() {
            return MisdeedState;
        }

        public void setMisdeedState(int misdeedState) {
            MisdeedState = misdeedState;
        }

        public int getApprovalState() {
            return ApprovalState;
        }

        public void setApprovalState(int approvalState) {
            ApprovalState = approvalState;
        }

        public String getApprovalReason() {
            return ApprovalReason;
        }

        public void setApprovalReason(String approvalReason) {
            ApprovalReason = approvalReason;
        }

        public int getIsPush() {
            return IsPush;
        }

        public void setIsPush(int isPush) {
            IsPush = isPush;
        }

        public int getIsDeleted() {
            return IsDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            IsDeleted = isDeleted;
        }

        public String getOrdertime() {
            return Ordertime;
        }

        public void setOrdertime(String ordertime) {
            Ordertime = ordertime;
        }

        public String getShowtime() {
            return Showtime;
        }

        public void setShowtime(String showtime) {
            Showtime = showtime;
        }

        public AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public void setAuthorInfo(AuthorInfoBean authorInfo) {
            this.authorInfo = authorInfo;
        }

        public String getDigestAuto() {
            return DigestAuto;
        }

        public void setDigestAuto(String digestAuto) {
            DigestAuto = digestAuto;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            Count = count;
        }

        public List<ColumnsBean> getColumns() {
            return columns;
        }

        public void setColumns(List<ColumnsBean> columns) {
            this.columns = columns;
        }

        public List<CategorysBean> getCategorys() {
            return categorys;
        }

        public void setCategorys(List<CategorysBean> categorys) {
            this.categorys = categorys;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        /**
         * An id and name pair for one tag. CategorysBean and ColumnsBean below have the same
         * two-field shape, each with its own name field.
         */
        public static class TagsBean implements Serializable {

            private int Id;
            private String TagName;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getTagName() {
                return TagName;
            }

            public void setTagName(String tagName) {
                TagName = tagName;
            }
        }

        public static class CategorysBean implements Serializable {

            private int Id;
            private String CategoryName;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getCategoryName() {
                return CategoryName;
            }

            public void setCategoryName(String categoryName) {
                CategoryName = categoryName;
            }
        }

        public static class ColumnsBean implements Serializable {

            private int Id;
            private String ColumnName;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getColumnName() {
                return ColumnName;
            }

            public void setColumnName(String columnName) {
                ColumnName = columnName;
            }
        }

        /**
         * Author details carried inside an article. It holds the author fields of AuthorBean plus
         * RelatedUid and the four Recent ints, with Account_Id as an int.
         */
        public static class AuthorInfoBean implements Serializable {

            /**
             * An int id, narrower than AuthorBean's long Id. Copying a long id into it needs an
             * explicit cast, which drops the high bits.
             */
            private int Account_Id;
            private String NickName;
            private int BigVip;
            private int OrganizationTag;
            private String Portrait;
            private String QualificationInfo;
            private String Summary;
            private String RelatedUid;
            /**
             * The Recent values are stored as given; nothing here resets or recomputes them.
             */
            private int RecentRank;
            private int RecentAddedPV;
            private int RecentAddedArticlesCount;
            private int RecentAddedSubscriptionsCount;

            public int getAccount_Id() {
                return Account_Id;
            }

            public void setAccount_Id(int account_Id) {
                Account_Id = account_Id;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String nickName) {
                NickName = nickName;
            }

            public int getBigVip() {
                return BigVip;
            }

            public void setBigVip(int bigVip) {
                BigVip = bigVip;
            }

            public String getPortrait() {
                return Portrait;
            }

            public void setPortrait(String portrait) {
                Portrait = portrait;
            }

            public String getSummary() {
                return Summary;
            }

            public void setSummary(String summary) {
                Summary = summary;
            }

            public String getQualificationInfo() {
                return QualificationInfo;
            }

            public void setQualificationInfo(String qualificationInfo) {
                QualificationInfo = qualificationInfo;
            }

            public String getRelatedUid() {
                return RelatedUid;
            }

            public void setRelatedUid(String relatedUid) {
                RelatedUid = relatedUid;
            }

            public int getOrganizationTag() {
                return OrganizationTag;
            }

            public void setOrganizationTag(int organizationTag) {
                OrganizationTag = organizationTag;
            }

            public int getRecentRank() {
                return RecentRank;
            }

            public void setRecentRank(int recentRank) {
                RecentRank = recentRank;
            }

            public int getRecentAddedPV() {
                return RecentAddedPV;
            }

            public void setRecentAddedPV(int recentAddedPV) {
                RecentAddedPV = recentAddedPV;
            }

            public int getRecentAddedArticlesCount() {
                return RecentAddedArticlesCount;
            }

            public void setRecentAddedArticlesCount(int recentAddedArticlesCount) {
                RecentAddedArticlesCount = recentAddedArticlesCount;
            }

            public int getRecentAddedSubscriptionsCount() {
                return RecentAddedSubscriptionsCount;
            }

            public void setRecentAddedSubscriptionsCount(int recentAddedSubscriptionsCount) {
                RecentAddedSubscriptionsCount = recentAddedSubscriptionsCount;
            }
        }
    }

    /**
     * One page of items: List holds the outer beans, and the ints around it describe the page. All
     * of them are set independently, so TotalPage is not derived from Total and PageSize; for
     * example, Total 45 with PageSize 20 leaves TotalPage at 0 unless a caller sets it to 3.
     */
    public static class FundCaifuhaoDataBean implements Serializable {

        private String MaxOrderTime;

        public String getMaxOrderTime() {
            return MaxOrderTime;
        }

        public void setMaxOrderTime(String maxOrderTime) {
            this.MaxOrderTime = maxOrderTime;
        }

        /**
         * No base is fixed here; PageIndex is stored as given, so whether the first page is 0 or 1
         * is decided by whoever sets it.
         */
        private int PageIndex;

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int pageIndex) {
            PageIndex = pageIndex;
        }

        private int TotalPage;
        private int Total;
        private int PageSize;
        /**
         * Inside this class, a bare List in an expression names this field rather than
         * java.util.List, because a variable obscures a type of the same name.
         */
        private List<FundCaifuhaoBean> List;
        /**
         * Independent of List.size(); nothing here updates it when the list changes.
         */
        private int UpdateCount;

        public int getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(int TotalPage) {
            this.TotalPage = TotalPage;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int PageSize) {
            this.PageSize = PageSize;
        }

        public List<FundCaifuhaoBean> getList() {
            return List;
        }

        /**
         * Keeps the caller's list itself, so later additions to that list appear through getList
         * without another call.
         */
        public void setList(List<FundCaifuhaoBean> list) {
            List = list;
        }

        public int getUpdateCount() {
            return UpdateCount;
        }

        public void setUpdateCount(int updateCount) {
            UpdateCount = updateCount;
        }
    }

    /**
     * Video details held entirely as strings, including time and size, so a caller that needs
     * numbers must parse them itself.
     */
    public static class FundVideoDataBean implements Serializable {

        private String videoPic;
        private String videoSrc;
        /**
         * videoTime and videoTimeStr are unlinked; setting one leaves the other as it was.
         */
        private String videoTime;
        private String videoTimeStr;
        private String videoSize;
        private String videoInfo;

        public String getVideoPic() {
            return videoPic;
        }

        public void setVideoPic(String videoPic) {
            this.videoPic = videoPic;
        }

        public String getVideoSrc() {
            return videoSrc;
        }

        public void setVideoSrc(String videoSrc) {
            this.videoSrc = videoSrc;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(String videoTime) {
            this.videoTime = videoTime;
        }

        public String getVideoTimeStr() {
            return videoTimeStr;
        }

        public void setVideoTimeStr(String videoTimeStr) {
            this.videoTimeStr = videoTimeStr;
        }

        public String getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(String videoSize) {
            this.videoSize = videoSize;
        }

        public String getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(String videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
