package com.elveza.android.fund.news.bean;

/**
 * The parts of a news detail that NewsHtmlUtils puts into the article's html: its links (the
 * mobile and the web address and the text shown), its images, and its related codes.
 */
public class NewsDetail {

    /** A link of the text; placeholder number i stands for the i-th link. */
    public static class LinkItem {
        public String text;
        public String urlM;
        public String urlW;
    }

    /** An image of the text; placeholder number i stands for the i-th image. */
    public static class ImageItem2 {
    }

    /** A related code; the item of type 999 holds the comma-separated stock codes. */
    public static class StockItem {
        public int type;
        public String code;
    }
}
