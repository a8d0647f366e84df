package com.elveza.home.bean;

import java.io.Serializable;

/**
 * One entry of the "me" page's menu, parsed with gson from the "meconfig" content of the config;
 * its icons are IconChild entries.
 */
public class MeConfigData implements Serializable {

    public static class IconChild implements Serializable {
        private String title;
        private String iconurl;
        private String jumpappurl;
        private String jumpweburl;
        /** "1" or "true" when the entry needs a logged-in user. */
        private String needlogin;

        public String getTitle() {
            return title;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public boolean needLogin() {
            return "1".equals(needlogin) || "true".equalsIgnoreCase(needlogin);
        }
    }
}
