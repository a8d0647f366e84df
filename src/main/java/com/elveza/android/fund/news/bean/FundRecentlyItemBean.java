/*
 * Holds one entry of a recent news list: article code, title, list image, URL, read count and
 * several time strings, plus a CFHInfo block, a link item and video data. It has no parsing or
 * logic of its own. Values arrive through the setters and come back unchanged through the getters.
 * The two nested classes carry the video details and the CFHInfo details, and every type here is
 * Serializable so an entry can be passed whole, for example in a Bundle.
 */
package com.elveza.android.fund.news.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundRecentlyItemBean implements Serializable {

    private String ArtCode;
    private String Title;
    private String ListImage;private String Url;
    /**
     * Nothing in this class links this flag to VideoData; each is set on its own through its
     * setter.
     */
    private boolean isVideoNews;
    /**
     * ReadCount is kept as text, so its format is whatever the setter received.
     */
    private String ReadCount;
    private CFHInfoBean CFHInfo;
    /**
     * All six time fields are strings stored as given; the class neither parses them nor derives
     * one from another.
     */
    private String UpdateTime;
    private String CreateTime;
    private String Time;
    private String DatePart;
    private String TimePart;
    /**
     * This is the entry's own link item; CFHInfoBean carries a separate Link of the same type.
     */
    private FundHomeMoreLinkItem Link;
    private FundVideoDataBean VideoData;
    /**
     * TimeValue is handled like the other time fields, as an unconverted string.
     */
    private String TimeValue;

    public String getReadCount() {
        return ReadCount;
    }

    public void setReadCount(String readCount) {
        ReadCount = readCount;
    }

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

    public String getListImage() {
        return ListImage;
    }

    public void setListImage(String listImage) {
        ListImage = listImage;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public boolean isVideoNews() {
        return isVideoNews;
    }

    public void setVideoNews(boolean videoNews) {
        isVideoNews = videoNews;
    }

    public CFHInfoBean getCFHInfo() {
        return CFHInfo;
    }

    public void setCFHInfo(CFHInfoBean CFHInfo) {
        this.CFHInfo = CFHInfo;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String timeValue) {
        TimeValue = timeValue;
    }

    public String getDatePart() {
        return DatePart;
    }

    public void setDatePart(String datePart) {
        DatePart = datePart;
    }

    public String getTimePart() {
        return TimePart;
    }

    public void setTimePart(String timePart) {
        TimePart = timePart;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public FundVideoDataBean getVideoData() {
        return VideoData;
    }

    public void setVideoData(FundVideoDataBean videoData) {
        VideoData = videoData;
    }

    /**
     * FundVideoDataBean is a non-static inner class, so each instance holds a hidden reference to
     * an enclosing FundRecentlyItemBean and needs one to be constructed with new. Serializing it
     * also serializes that enclosing bean.
     */
    public class FundVideoDataBean implements Serializable {

        private String VideoPic;
        private String VideoSize;
        private String VideoInfo;
        /**
         * VideoTime and VideoTimeStr are both stored as strings; the class does not derive one
         * from the other.
         */
        private String VideoTime;
        private String VideoSrc;
        private String VideoTimeStr;

        public String getVideoPic() {
            return VideoPic;
        }

        public void setVideoPic(String VideoPic) {
            this.VideoPic = VideoPic;
        }

        public String getVideoSrc() {
            return VideoSrc;
        }

        public void setVideoSrc(String VideoSrc) {
            this.VideoSrc = VideoSrc;
        }

        public String getVideoTime() {
            return VideoTime;
        }

        public void setVideoTime(String VideoTime) {
            this.VideoTime = VideoTime;
        }

        public String getVideoTimeStr() {
            return VideoTimeStr;
        }

        public void setVideoTimeStr(String VideoTimeStr) {
            this.VideoTimeStr = VideoTimeStr;
        }

        public String getVideoSize() {
            return VideoSize;
        }

        public void setVideoSize(String VideoSize) {
            this.VideoSize = VideoSize;
        }

        public String getVideoInfo() {
            return VideoInfo;
        }

        public void setVideoInfo(String VideoInfo) {
            this.VideoInfo = VideoInfo;
        }
    }

    /**
     * Unlike FundVideoDataBean, this class is static, so it can be created and serialized without
     * an enclosing item.
     */
    public static class CFHInfoBean implements Serializable {

        private String CFHID;
        private String CFHName;
        /**
         * CommpanyCode and CommpanyName keep this spelling in both the fields and the accessor
         * names, so callers must use it as written.
         */
        private String CommpanyCode;
        private String CommpanyName;
        private String HeaderImgPath;
        private String Slogans;
        /**
         * Status is the only int field here, so an unset bean holds 0 for it.
         */
        private int Status;
        private FundHomeMoreLinkItem Link;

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

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }
    }
}
