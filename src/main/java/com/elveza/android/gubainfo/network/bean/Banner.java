package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * The banner row of a guba list: c tells its kind ("1" a picture carousel, "2" featured users,
 * as BannerRe reads them) and banner_re holds the pictures or users.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    private String c;
    private BannerRe banner_re;

    public boolean isBannerPic() {
        return "1".equals(c);
    }

    public boolean isBannerUser() {
        return "2".equals(c);
    }

    public BannerRe getBanner_re() {
        return banner_re;
    }
}
