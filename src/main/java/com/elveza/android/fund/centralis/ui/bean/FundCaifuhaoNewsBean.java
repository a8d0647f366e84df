/*
 * Holds a news module whose items each describe one article: codes and author details, a list
 * image, a time string, a title, a link, top and video flags, and an optional block of video data.
 * Video data carries picture and source strings, integer time and size, and text forms of info and
 * time.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundCaifuhaoNewsBean extends FundHomeModule implements Serializable{
    /**
     * Returned as the stored array itself, and null until setItems runs.
     */
    private ItemsBean[] Items;

    public ItemsBean[] getItems() {
        return Items;
    }

    public void setItems(ItemsBean[] Items) {
        this.Items = Items;
    }

    /**
     * Serializable like the outer bean; writing an item out needs Link and VideoData, when
     * non-null, to be serializable, which VideoDataBean is.
     */
    public static class ItemsBean implements Serializable{
        private String ArtCode;
        private String CFHID;
        private String ListImage;
        /**
         * TimeStr is kept as text; nothing here parses it into a time.
         */
        private String TimeStr;
        private String Title;
        private String CFHName;
        private String CommpanyCode;
        private String CommpanyName;
        private String HeaderImgPath;
        /**
         * The lower-case field name gives accessors isVideoNews and setVideoNews; the flag reads
         * false until set.
         */
        private boolean isVideoNews;
        /**
         * IsSetTop's accessors are isSetTop and setSetTop; it also reads false until set.
         */
        private boolean IsSetTop;
        private FundHomeMoreLinkItem Link;
        /**
         * Nothing ties isVideoNews to VideoData: a true flag does not guarantee VideoData is set,
         * so callers must check it for null themselves.
         */
        private VideoDataBean VideoData;

        public boolean isSetTop() {
            return IsSetTop;
        }

        public void setSetTop(boolean setTop) {
            IsSetTop = setTop;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            Link = link;
        }

        public boolean isVideoNews() {
            return isVideoNews;
        }

        public void setVideoNews(boolean videoNews) {
            isVideoNews = videoNews;
        }

        public String getArtCode() {
            return ArtCode;
        }

        public void setArtCode(String ArtCode) {
            this.ArtCode = ArtCode;
        }

        public String getCFHID() {
            return CFHID;
        }

        public void setCFHID(String CFHID) {
            this.CFHID = CFHID;
        }

        public String getListImage() {
            return ListImage;
        }

        public void setListImage(String ListImage) {
            this.ListImage = ListImage;
        }

        public String getTimeStr() {
            return TimeStr;
        }

        public void setTimeStr(String TimeStr) {
            this.TimeStr = TimeStr;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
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

        public VideoDataBean getVideoData() {
            return VideoData;
        }

        public void setVideoData(VideoDataBean VideoData) {
            this.VideoData = VideoData;
        }

        /**
         * Static, nested in ItemsBean and Serializable, so it is written out along with its item.
         */
        public static class VideoDataBean implements Serializable{
            private String VideoPic;
            private String VideoSrc;
            /**
             * VideoTime and VideoSize are primitive ints and read 0 when unset. VideoTimeStr is a
             * separate string that nothing here derives from VideoTime, so the two can disagree.
             */
            private int VideoTime;
            private int VideoSize;
            private String VideoInfo;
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

            public int getVideoTime() {
                return VideoTime;
            }

            public void setVideoTime(int VideoTime) {
                this.VideoTime = VideoTime;
            }

            public int getVideoSize() {
                return VideoSize;
            }

            public void setVideoSize(int VideoSize) {
                this.VideoSize = VideoSize;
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
