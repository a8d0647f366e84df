package com.teldatro.weex.lib.extend.user;

import com.teldatro.weex.lib.bean.user.FundUserInfoBean;

/**
 * Used when the host sets no user adapter: nobody is logged in (login status 0, no fields).
 */
public class DefaultUserInfoAdapter implements IUserInfoAdapter {

    @Override
    public FundUserInfoBean getUserInfo() {
        FundUserInfoBean bean = new FundUserInfoBean();
        bean.setLoginStatus(0);
        return bean;
    }
}
