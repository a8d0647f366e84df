/*
 * Read-only holders for one similar-news answer, nested as answer, data, item and item data. No
 * setters or constructors are declared, so the values reach the fields through some external
 * binding, and the getters only expose them.
 */
package com.elveza.service.news.bean;

/**
 * Reply of the similar-news list: its items, each with an info type (2201 a news article, 2401 a
 * wealth-account article) and the item's data that NewsItemAdapter shows.
 */
public class NewsSimilarResp {

    public static class DataBean {

        public static class ItemsBean {
            /**
             * Tells how to read itemData: 2201 is a news article and 2401 a wealth-account
             * article.
             */
            private int infoType;
            private ItemDataBean itemData;

            public int getInfoType() {
                return infoType;
            }

            public ItemDataBean getItemData() {
                return itemData;
            }

            public static class ItemDataBean {
                private String code;
                private String title;
                private String source;
                /**
                 * Counts that are missing from the data stay at Java's default of 0.
                 */
                private int commentCount;
                private String nickname;
                private int readCount;
                /**
                 * May be null when the item has no picture.
                 */
                private String imgUrl;

                public String getCode() {
                    return code;
                }

                public String getTitle() {
                    return title;
                }

                public String getSource() {
                    return source;
                }

                public int getCommentCount() {
                    return commentCount;
                }

                public String getNickname() {
                    return nickname;
                }

                public int getReadCount() {
                    return readCount;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
