/*
 * Stand-in for the share SDK's platform table: each platform key of the share picker with its
 * share type, icon and label.
 */
package com.vellebex.android.socialsdk;

import com.elveza.live.third.R;

import java.util.HashMap;
import java.util.Map;

public class ShareConfig {

    /** key -> {share type (1 WeChat, 2 WeChat moments, 3 Weibo, 4 QQ), icon drawable, label string}. */
    public static final Map<String, int[]> platforms = new HashMap<String, int[]>();

    static {
        platforms.put("weixin", new int[]{1, R.drawable.social_share_weixin, R.string.social_share_weixin});
        platforms.put("pengyouquan", new int[]{2, R.drawable.social_share_pengyouquan, R.string.social_share_pengyouquan});
        platforms.put("weibo", new int[]{3, R.drawable.social_share_weibo, R.string.social_share_weibo});
        platforms.put("qq", new int[]{4, R.drawable.social_share_qq, R.string.social_share_qq});
    }
}
