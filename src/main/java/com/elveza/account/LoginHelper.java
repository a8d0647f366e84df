/*
 * Collects the constants that login callers and screens share: intent extra keys, a broadcast
 * action, request codes and result codes. It also carries LoginDisplayController, a serializable
 * holder for the login screen's hint text and for whether the WeChat, QQ and Weibo login buttons
 * are shown. None of its members hold logic beyond plain getters and setters.
 */
package com.elveza.account;

import java.io.Serializable;

/**
 * @desc: 登录模块的辅助类
 */

public class LoginHelper {

    /**
     * A public static flag with no synchronization; any class may set or read it.
     */
    public static boolean loginInProgress = false;

    /**
     * Action string for a broadcast; sender and receiver must use this exact value.
     */
    public static final String ACTION_GET_ACCOUNT = "com.elveza.live.to.get.dfcft.account";

    public static final String BACK_TO_FLAG = "BACK_TO_FLAG";

    /**
     * 注册行为码
     */
    public static final String REGISTER_ACTION = "register";

    public static final String DISPLAY_LOGIN_CONTROLLER_FLAG = "DISPLAY_LOGIN_CONTROLLER_FLAG";

    public final static String BIND_PHONE_STATE = "BIND_PHONE_STATE";

    public static final String CHANGE_ACCOUNT_FLAG = "CHANGE_ACCOUNT_FLAG";

    /**
     * uri的key
     */
    public static final String EXTRA_URI = "EXTRA_URI";

    /**
     * 消息体的key
     */
    public static final String EXTRA_MESSAGER = "EXTRA_MESSAGER";

    /**
     * Request codes run from 0 to 5.
     */
    public static final int REQUEST_LOGIN = 0;
    public static final int REQUEST_REGISTER = 1;
    public static final int REQUEST_BIND = 2;
    public static final int REQUEST_CHANGE = 3;
    public static final int REQUEST_VERIFY = 4;
    public static final int REQUEST_OTHER = 5;

    /**
     * Result codes run from 1 to 4 and overlap in value with the request codes (1 is both
     * REQUEST_REGISTER and RESULT_LOGGED_IN), so a handler must know which kind of code it is
     * comparing.
     */
    public static final int RESULT_LOGGED_IN = 1;
    public static final int RESULT_CANCELLED = 2;
    public static final int RESULT_BIND = 3;
    public static final int RESULT_FAILED = 4;

    /**
     * 登录界面各登录方式显示控制
     */
    public static class LoginDisplayController implements Serializable {

        /**
         * Kept fixed at 1 so serialized forms still read back after compatible field changes;
         * changing it makes older serialized instances fail to deserialize.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Has no default, so it stays null until set and readers must handle null.
         */
        private String displayHint; //登录界面引导语
        /**
         * These three flags default to true, so a controller that is never configured shows every
         * login button.
         */
        private boolean displayWechatFlag = true; //微信登录按钮是否存在，默认显示
        private boolean displayQQFlag = true; //QQ登录按钮是否存在，默认显示
        private boolean displaySinaFlag = true; //微博登录按钮是否存在，默认显示

        public void setDisplayHint(String displayHint) {
            this.displayHint = displayHint;
        }

        public void setDisplayWechatFlag(boolean displayWechatFlag) {
            this.displayWechatFlag = displayWechatFlag;
        }

        public void setDisplayQQFlag(boolean displayQQFlag) {
            this.displayQQFlag = displayQQFlag;
        }

        public void setDisplaySinaFlag(boolean displaySinaFlag) {
            this.displaySinaFlag = displaySinaFlag;
        }

        public String getDisplayHint() {
            return this.displayHint;
        }

        public boolean isDisplayWechatFlag() {
            return this.displayWechatFlag;
        }

        public boolean isDisplayQQFlag() {
            return this.displayQQFlag;
        }

        public boolean isDisplaySinaFlag() {
            return this.displaySinaFlag;
        }
    }
}
