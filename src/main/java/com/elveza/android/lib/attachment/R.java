package com.elveza.android.lib.attachment;

public final class R {
    public static final class drawable {
        public static final int logo=0x7f020751;
        public static final int ic_bar_back=0x7f02047f;
        public static final int selector_bg_white=0x7f0209d1;
        public static final int shape_bg_white_corner_5dp=0x7f020a40;
        public static final int shape_bg_translucent_radius_5dp=0x7f020a3c;
    }
    public static final class layout {
        public static final int attachment_activity_main=0x7f0400eb;
        public static final int attachment_layout_loading=0x7f0400ec;
        public static final int attachment_layout_webview=0x7f0400ee;
        public static final int attachment_layout_wifi_not_available_dialog=0x7f0400ef;
        public static final int attachment_layout_pdf=0x7f0400ed;
    }
    public static final class id {
        public static final int iv_cancel=0x7f1004cd;
        public static final int tv_never_show=0x7f1004d5;
        public static final int cb_never_show=0x7f1004d6;
        public static final int tv_cancel=0x7f1004d7;
        public static final int tv_confirm=0x7f1004d8;
        public static final int attachment_v_loading=0x7f1004d2;
        public static final int tv_progress=0x7f1004d4;
        public static final int tv_index=0x7f1004d0;
        public static final int tv_orientation=0x7f1004d1;
        public static final int v_progress=0x7f1004d3;
        public static final int vs_pdf=0x7f1004ce;
        public static final int vs_webview=0x7f1004cf;
    }
    public static final class color {
        public static final int white_ffffff=0x7f0e08ac;
        public static final int blue_2f5895=0x7f0e004f;
        public static final int black_333333=0x7f0e003b;
        public static final int black_202020=0x7f0e0039;
        public static final int orange_ea5504=0x7f0e05f6;
        public static final int translucent=0x7f0e087d;
        public static final int translucent_white=0x7f0e0880;
        public static final int translucent_black=0x7f0e087e;
        public static final int gray_8c8c8c=0x7f0e03d2;
        public static final int gray_cccccc=0x7f0e03d3;
    }
    public static final class style {
        public static final int common_alert_dialog=0x7f0b022b;
    }
}
