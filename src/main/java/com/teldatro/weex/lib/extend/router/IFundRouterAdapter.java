/*
 * Contract an integrating app implements to open the link described by a FundLinkToBean, either by
 * navigating or by redirecting, and to report back through LinkToListener with a data map on
 * success or a message on failure.
 */
package com.teldatro.weex.lib.extend.router;

import android.content.Context;

import com.teldatro.weex.lib.bean.router.FundLinkToBean;
import com.teldatro.weex.lib.extend.IFundBaseAdapter;

import java.util.HashMap;

public interface IFundRouterAdapter extends IFundBaseAdapter {
    interface LinkToListener{
        void onLinkToSuccess(HashMap data);
        void onLinkToFail(String message);
    }

    /**
     *三方在这个方法中，根据 {@link FundLinkToBean} 中定义的链接信息，调用三方的linkTo方法
     */
    void navigateToApp(Context context, FundLinkToBean fundLinkToBean,LinkToListener linkToListener);
    /**
     *三方在这个方法中，根据 {@link FundLinkToBean} 中定义的链接信息，调用三方的redirectTo方法
     */
    void redirectToApp(Context context, FundLinkToBean fundLinkToBean, LinkToListener linkToListener);

}
