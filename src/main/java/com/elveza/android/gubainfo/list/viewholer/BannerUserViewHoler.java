package com.elveza.android.gubainfo.list.viewholer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The views of a banner row of recommended users: the "change group" button and one Holer per
 * user slot.
 */
public class BannerUserViewHoler {

    public TextView change_group;
    public ArrayList<Holer> holers;

    public static class Holer {
        public View layout;
        public ImageView head_image;
        public TextView user_name;
        public TextView content;
        public Button add_attention;
    }
}
