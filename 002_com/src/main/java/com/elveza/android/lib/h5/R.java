package com.elveza.android.lib.h5;

public final class R {
    public static final class xml {
        public static final int file_path = 2131886090;
    }

    public static final class string {
        public static final int app_name = 2131689561;
        public static final int em_fileprovider_suffix = 2131689801;
        public static final int h5_cancel = 2131689949;
        public static final int h5_from_album = 2131689950;
        public static final int h5_from_camera = 2131689951;
        public static final int h5_go_set_permission = 2131689952;
        public static final int h5_network_error = 2131689953;
        public static final int h5_permission_camera_content = 2131689954;
        public static final int h5_permission_request = 2131689955;
    }

    public static final class layout {
        public static final int h5_framelayout = 2131428713;
    }

    public static final class id {
        public static final int current_progress = 2131297148;
        public static final int error = 2131297382;
        public static final int tv_error = 2131302084;
        public static final int webview = 2131302770;
    }

    public static final class drawable {
        public static final int h5_shape_web_refresh = 2131232551;
        public static final int h5_web_refresh = 2131232552;
        public static final int h5_web_refresh_select = 2131232553;
        public static final int h5_webview_progressbar = 2131232554;
    }
}
