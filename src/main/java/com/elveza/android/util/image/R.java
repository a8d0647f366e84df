package com.elveza.android.util.image;

public final class R {

    public static final class attr {
        public static final int riv_border_color = 2130969163;
        public static final int riv_border_width = 2130969164;
        public static final int riv_corner_radius = 2130969165;
        public static final int riv_corner_radius_bottom_left = 2130969166;
        public static final int riv_corner_radius_bottom_right = 2130969167;
        public static final int riv_corner_radius_top_left = 2130969168;
        public static final int riv_corner_radius_top_right = 2130969169;
        public static final int riv_mutate_background = 2130969170;
        public static final int riv_oval = 2130969171;
        public static final int riv_tile_mode = 2130969172;
        public static final int riv_tile_mode_x = 2130969173;
        public static final int riv_tile_mode_y = 2130969174;
    }

    public static final class drawable {
        public static final int transparent = 2131234188;
    }

    public static final class id {
        public static final int em_glide_tag_id = 2131297351;
        public static final int clamp = 2131297027;
        public static final int mirror = 2131299975;
        public static final int repeat = 2131300569;
    }

    public static final class styleable {
        public static final int[] RoundedImageView = {16843037, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
    }
}
