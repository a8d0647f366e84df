/*
 * Groups the literal keys, event names and numeric codes used across the Weex layer into static
 * nested holder classes. The file has no behavior of its own. Callers compare these values with
 * incoming data or send them out, so changing one changes what the other side has to match.
 */
package com.teldatro.weex.lib.constants;

public final class FundWXConstants {

    //设备环境版本
    public final static class ENV_VERSION{
        public final static String RELEASE = "release";
        public final static String TRIAL = "trial";
        public final static String DEVELOP = "develop";

        /**
         * The numeric codes map release to 0, develop to 1 and trial to 2, so the code order
         * differs from the order in which the strings are declared.
         */
        public final static int RELEASE_CODE = 0;
        public final static int DEVELOP_CODE = 1;
        public final static int TRIAL_CODE = 2;
    }

    public final static class SP_KEY{
        public final static String VERSION_CODE = "version_code";
    }

    /**
     * The URL pattern captures three groups per match: the ? or run of & before a pair, the key as
     * the shortest text up to the next =, and the value up to the next &. For example, ?a=1&b=2
     * yields (a, 1) and then (b, 2).
     */
    public static class REGEX_PATTER {
        //url匹配正则
        public static final String REGEX_URL_PATTERN = "(\\?|&+)(.+?)=([^&]*)";


    }

    public static final class DataType {
        public static final String JSONP = "jsonp";
        public static final String JSON = "json";
    }


    /**
     * RequestMethod
     */
    public static final class RequestMethod {
        /**
         * HTTP method tokens are case-sensitive, so these upper-case spellings are the standard
         * forms.
         */
        public static final String GET = "GET";
        public static final String POST = "POST";
        public static final String PUT = "PUT";
        public static final String DELETE = "DELETE";
        public static final String HEAD = "HEAD";
        public static final String OPTIONS = "OPTIONS";
        public static final String TRACE = "TRACE";
        public static final String CONNECT = "CONNECT";
    }

    /**
     * 状态码
     */
    public static final class StatusCode {
        /**
         * Only these two codes are defined: 0 for success and 9, not 1 or -1, for failure.
         */
        public static final int SUCCESS = 0;
        public static final int FAILURE = 9;
    }

    public static class CACHE {
        public static final String KEY_DATA = "data";
    }

    public static final class FIRE_EVENT {
        public static final String ON_SCROLL = "scroll";
        public static final String ON_CHANGE = "change";
    }

    public static final class FIRE_EVENT_PARAM {
        public static final String OFFSET_Y = "offsetY";
        public static final String INDEX = "index";
    }

    public static final class AUDIO {
        public static final String STATE = "state";
    }

    /**
     * Keys are matched by their literal values, so the JS side must use strings such as titles and
     * gravityMode, not the constant names.
     */
    public static final class TAB_LAYOUT{
        public static final String TAB_TITLES = "titles";

        public static final String TAB_INDICATOR_HEIGHT = "tabIndicatorHeight";
        public static final String TAB_MODE = "tabMode";
        public static final String TAB_GRAVITY = "gravityMode";


        public static final String TAB_INDICATOR_COLOR = "tabIndicatorColor";
        public static final String TAB_TEXT_COLOR = "tabTextColor";
        public static final String SELECTED_TEXT_COLOR = "selectedTextColor";
    }

    public static final class SIMPLE_LIST {
        public static final String TAB_HEIGHT = "tabHeight";
    }

    public static final class WEEX_ROUTER {
        public static final String APP_ID = "appId";
        public static final String ZIP_URL = "zip_url";
        public static final String MD5 = "md5";
        public static final String SHOW_REFRESH = "show_refresh";
        /**
         * The trailing slash lets this prefix join a following path segment directly; weex/ plus
         * page gives weex/page.
         */
        public static final String HEAD_WEEX = "weex/";
        /**
         * Same string as FundPublicConstants.LOAD_WX_PARAMS, so the two constants are
         * interchangeable.
         */
        public static final String LOAD_WX_PARAMS = "load_wx_params";
        public static final String NAVI_PARAMS = "navi_params";
    }

    /**
     * 设备信息
     */
    public static class SystemInfo{
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String PIXEL_RATIO = "pixelRatio";
        public static final String SCREEN_WIDTH = "screenWidth";
        public static final String SCREEN_HEIGHT = "screenHeight";
        public static final String WINDOW_WIDTH = "windowWidth";
        public static final String WINDOW_HEIGHT = "windowHeight";
        public static final String STATUS_BAR_HEIGHT = "statusBarHeight";
        public static final String LANGUAGE = "language";
        public static final String VERSION = "version";
        public static final String SYSTEM = "system";
        public static final String PLATFORM = "platform";
        public static final String SDK_VERSION = "sdkVersion";
        public static final String WINDOW_TOP = "windowTop";
        public static final String WINDOW_BOTTOM = "windowBottom";
        public static final String SCALE = "scale";
        public static final String SAFE_AREA_INSETS = "safeAreaInsets";
        public static final String ENV_VERSION = "envVersion";
    }


    /**
     * 图片相关常量
     */
    public final static class ImageConstants {

        /**
         * This field is not final, so any code can change it at run time; 828 is only its starting
         * value.
         */
        public static int BIGGESTWIDTH = 828; //上传图片尺寸最大的宽度
        public static final String UPLOAD_IMAGE_BEAN = "upload_image_bean";

        //回调的requestCode
        public static final int IMAGE_PICKER = 100;
        /**
         * The picker codes 100 and 101 and the camera and gallery codes 1000 and 1001 must stay
         * distinct. A result handler tells the requests apart only by requestCode.
         */
        public static final int IMAGE_NOT_UPLOADER_PICKER = 101;
        public static final int PICK_FROM_CAMERA = 1000; //从相机拍照
        public static final int PICK_FROM_GALLERY = 1001; //从相册选择图片

    }



    /**
     * EventBus操作
     */
    public static class WX_EVENT_BUS {
        public static final String OFF = "off";
        public static final String ON = "on";

        /**
         * 销毁weex实例
         */
        public static final String DESTROY_INSTANCE = "destroy_install";
        public static final String EMIT = "emit";
        public static final String OFF_ALL = "off_all";
    }

    /**
     * 页面的生命周期
     */
    public static final class WEEX_LIFECYCLE{
        public static final String ON_LOAD = "onLoad";
        public static final String ON_SHOW = "onShow";
        public static final String ON_READY = "onReady";
        public static final String ON_HIDE = "onHide";
        public static final String ON_UNLOAD = "onUnload";
        //页面返回操作
        public static final String ON_BACK_APPEAR = "onBackAppear";
        public static final String ON_BACK_PRESS = "onBackPress";

        //导航栏按钮点击
        public static final String ON_NAV_BAR_BUTTON_TAP = "onNavigationBarButtonTap";
    }

    /**
     * Other events in global events.
     */
    public static class OTHER_GLOBAL_EVENT {
        /**
         * Same string as WEEX_LIFECYCLE.ON_NAV_BAR_BUTTON_TAP, so a match against either constant
         * gives the same answer.
         */
        public static final String ON_NAVIGATION_BAR_BUTTON_TAP = "onNavigationBarButtonTap";
    }


    /**
     * 常用字符
     */
    public static final class CHARACTER {
        //?号,用来对url分割
        public static final String URL_SPLIT = "?";
    }

}
