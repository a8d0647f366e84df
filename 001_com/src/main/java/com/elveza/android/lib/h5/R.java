package com.elveza.android.lib.h5;

public final class R {

    public static final class drawable {
        public static final int h5_shape_web_refresh = 2130838575;
        public static final int h5_web_refresh = 2130838576;
        public static final int h5_web_refresh_select = 2130838577;
        public static final int h5_webview_progressbar = 2130838578;
    }

    public static final class id {
        public static final int current_progress = 2131756993;
        public static final int error = 2131756994;
        public static final int tv_error = 2131756995;
        public static final int webview = 2131756412;
    }

    public static final class layout {
        public static final int h5_framelayout = 2130969262;
    }

    public static final class string {
        public static final int app_name = 2131361813;
        public static final int h5_cancel = 2131363184;
        public static final int h5_from_album = 2131363185;
        public static final int h5_from_camera = 2131363186;
        public static final int h5_go_set_permission = 2131363187;
        public static final int h5_network_error = 2131363188;
        public static final int h5_permission_camera_content = 2131363189;
        public static final int h5_permission_request = 2131363190;
    }
}
