/*
 * Lists liked replies by giving the base list fragment a page URL built without a user id and a
 * like type of 1; it returns null as the load-more URL for every input.
 */
package com.elveza.android.gubainfo.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

public class MyLikeReplyFragment extends LikeReplyBaseListFragment
{
    public MyLikeReplyFragment()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getOnRefreshUrl(int page, int stockNum)
    {
        String url = UrlBaseList.createPageUrl("" + URLUtil.USER_LIKE_REPLY_LIST_URL, page,  stockNum);
        return url;
    }

    @Override
    public String getOnGetDownUrl(int page, int stockNum, String dateStr, String timeStemp)
    {
        return null;
    }

    @Override
    public int getLikeType()
    {
        return 1;
    }
}
