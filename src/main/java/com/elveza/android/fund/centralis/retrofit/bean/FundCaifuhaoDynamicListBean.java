/*
 * Holds one page of the getCaifuhaoDynamicList result, wrapped by BaseCFHBean. It carries paging
 * counters and a list of ListBean entries. Each entry holds article text, link and time strings, a
 * top flag, optional video data and a nested CFHInfoBean for the publisher. None of the classes
 * has logic beyond plain accessors, so the values are exactly what was set. All the classes are
 * Serializable so the page can be passed whole through Java serialization, as long as every
 * non-null field value is Serializable too.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoNewsBean;

import java.io.Serializable;
import java.util.List;

public class FundCaifuhaoDynamicListBean implements Serializable {
    /**
     * The paging values are plain ints with no cross-checks, so PageIndex may exceed TotalPage.
     * Each one reads 0 when never set, which callers can't tell apart from a real zero.
     */
    private int PageIndex;
    private int TotalPage;
    private int Total;
    private int PageSize;
    /**
     * The field shares the name of java.util.List. Java keeps type and variable names apart, so
     * the List<ListBean> declarations still resolve to the interface. getList returns null, not an
     * empty list, when nothing was set, so callers must check before iterating.
     */
    private List<ListBean> List;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    /**
     * One list entry. Its fields are declared in two groups, but field order has no effect in
     * Java. A Link, VideoData or CFHInfo left unset is null.
     */
    public static class ListBean implements Serializable {
        private String ArtCode;
        private String Title;
        private String ListImage;
        private String Url;//跳转文章Url
        private boolean IsSetTop;//是否置顶
        /**
         * Java serialization of a ListBean with a non-null Link needs FundHomeMoreLinkItem to be
         * Serializable, or writeObject throws NotSerializableException.
         */
        private FundHomeMoreLinkItem Link;//跳转链接

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            Link = link;
        }

        /**
         * Bean introspection sees this getter and setSetTop as a property named setTop, not
         * IsSetTop. The value reads false when never set.
         */
        public boolean isSetTop() {
            return IsSetTop;
        }

        public void setSetTop(boolean setTop) {
            IsSetTop = setTop;
        }


        /**
         * Unlike its neighbours, this field name starts in lower case. Its accessors isIsVideoNews
         * and setIsVideoNews form a property named isVideoNews.
         */
        private boolean isVideoNews;  //是否是视频新闻
        /**
         * The type is the VideoDataBean nested in FundCaifuhaoNewsBean.ItemsBean, a different
         * class from the VideoDataBean nested in this file. A value of one can't be assigned here
         * in place of the other.
         */
        private FundCaifuhaoNewsBean.ItemsBean.VideoDataBean VideoData;

        public boolean isIsVideoNews() {
            return isVideoNews;
        }

        public void setIsVideoNews(boolean isVideoNews) {
            this.isVideoNews = isVideoNews;
        }

        public FundCaifuhaoNewsBean.ItemsBean.VideoDataBean getVideoData() {
            return VideoData;
        }

        public void setVideoData(FundCaifuhaoNewsBean.ItemsBean.VideoDataBean videoData) {
            VideoData = videoData;
        }


        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        /**
         * TimeValue, DatePart, TimePart, Time, CreateTime and UpdateTime stay unparsed strings
         * with no link between them. Setting one never updates another, and any formatting or
         * comparison is left to callers.
         */
        private String TimeValue;
        private String DatePart;
        private String TimePart;
        private String Time;
        private String CreateTime;
        private String UpdateTime;
        private CFHInfoBean CFHInfo;

        public String getArtCode() {
            return ArtCode;
        }

        public void setArtCode(String ArtCode) {
            this.ArtCode = ArtCode;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getListImage() {
            return ListImage;
        }

        public void setListImage(String ListImage) {
            this.ListImage = ListImage;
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

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public CFHInfoBean getCFHInfo() {
            return CFHInfo;
        }

        public void setCFHInfo(CFHInfoBean CFHInfo) {
            this.CFHInfo = CFHInfo;
        }

        /**
         * Publisher details for an entry, stored as a separate object that getCFHInfo returns by
         * reference. Changes made through it show in the entry that holds it.
         */
        public static class CFHInfoBean implements Serializable {
            private String CFHID;        // 财富号号编码
            private String CFHName;      // 财富号号名称
            private String CommpanyCode; // 财富号号公司编号
            private String CommpanyName; // 财富号号公司名称
            private String HeaderImgPath;// 财富号号头像地址
            private String Slogans;      // 财富号号标语
            private String Summary;      // 财富号号简介
            /**
             * The raw int is kept with no mapping to named states, and it reads 0 when never set.
             */
            private int Status;        // 状态

            public String getCFHID() {
                return CFHID;
            }

            public void setCFHID(String CFHID) {
                this.CFHID = CFHID;
            }

            public String getCFHName() {
                return CFHName;
            }

            public void setCFHName(String CFHName) {
                this.CFHName = CFHName;
            }

            public String getCommpanyCode() {
                return CommpanyCode;
            }

            public void setCommpanyCode(String CommpanyCode) {
                this.CommpanyCode = CommpanyCode;
            }

            public String getCommpanyName() {
                return CommpanyName;
            }

            public void setCommpanyName(String CommpanyName) {
                this.CommpanyName = CommpanyName;
            }

            public String getHeaderImgPath() {
                return HeaderImgPath;
            }

            public void setHeaderImgPath(String HeaderImgPath) {
                this.HeaderImgPath = HeaderImgPath;
            }

            public String getSlogans() {
                return Slogans;
            }

            public void setSlogans(String Slogans) {
                this.Slogans = Slogans;
            }

            public String getSummary() {
                return Summary;
            }

            public void setSummary(String Summary) {
                this.Summary = Summary;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }
        }

        /**
         * 视频数据
         */
        public static class VideoDataBean implements Serializable {
            /**
             * Each video value is a separate field with no validation, so a value left unset is
             * null for the strings and 0 for the ints.
             */
            private String VideoPic;//视频封面
            private String VideoSrc;//视频地址
            /**
             * VideoTime and VideoTimeStr are stored independently; nothing here derives one from
             * the other, so both must be set to keep them consistent.
             */
            private int VideoTime;//视频时长
            private int VideoSize;//视频大小
            private String VideoInfo;//视频详情
            private String VideoTimeStr;//视频时长字符串

            public String getVideoPic() {
                return VideoPic;
            }

            public void setVideoPic(String videoPic) {
                VideoPic = videoPic;
            }

            public String getVideoSrc() {
                return VideoSrc;
            }

            public void setVideoSrc(String videoSrc) {
                VideoSrc = videoSrc;
            }

            public int getVideoTime() {
                return VideoTime;
            }

            public void setVideoTime(int videoTime) {
                VideoTime = videoTime;
            }

            public int getVideoSize() {
                return VideoSize;
            }

            public void setVideoSize(int videoSize) {
                VideoSize = videoSize;
            }

            public String getVideoInfo() {
                return VideoInfo;
            }

            public void setVideoInfo(String videoInfo) {
                VideoInfo = videoInfo;
            }

            public String getVideoTimeStr() {
                return VideoTimeStr;
            }

            public void setVideoTimeStr(String videoTimeStr) {
                VideoTimeStr = videoTimeStr;
            }
        }
    }
}
