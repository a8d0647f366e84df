package com.elveza.home.bean;

import java.io.Serializable;

/**
 * Contents of the home page's modules. Each item of a module keeps the position it was given in
 * the config, which orders the items of one module.
 */
public class HomeModuleContent {

    public static class BaseContentData implements Serializable {
        protected int position;

        public int getPosition() {
            return position;
        }
    }

    /**
     * An entry of the help module: its title and icon, and where it leads (the app address when
     * there is one, else the web page); the label names it in the click log.
     */
    public static class HomeHelpData extends BaseContentData {
        private String title;
        private String icon;
        private String jumpappurl;
        private String jumpweburl;
        private String label;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * A tile of the activity area: background image, title and description, and where it leads
     * (the web page when there is one, else the app address).
     */
    public static class ActivityAreaData extends BaseContentData {
        private String title;
        private String desc;
        private String imgbg;
        private String jumpappurl;
        private String jumpweburl;
        private String label;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgbg() {
            return imgbg;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * An entry of the data centre: name, a line about it, its icon and the address it opens.
     */
    public static class DataCenterData extends BaseContentData {
        private String title;
        private String subtitle;
        private String iconUrl;
        private String jumpUrl;
        private String label;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * An opinion of the opinion module: who wrote it (title is the name shown), its text, and how
     * often the post was read.
     */
    public static class HomeOpinionData extends BaseContentData {
        private String user_id;
        private String user_v;
        private String title;
        private String content;
        private String post_click_count;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_v() {
            return user_v;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPost_click_count() {
            return post_click_count;
        }
    }

    /**
     * A post of the analysts module: its author (id, badge, name), the point made and the post's
     * title.
     */
    public static class HomeAnalyticData extends BaseContentData {
        private String user_id;
        private String user_v;
        private String name;
        private String content;
        private String title;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_v() {
            return user_v;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
