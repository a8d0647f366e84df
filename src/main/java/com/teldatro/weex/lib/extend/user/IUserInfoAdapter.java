package com.teldatro.weex.lib.extend.user;

import com.teldatro.weex.lib.bean.user.FundUserInfoBean;

/**
 * The host's user for the weex pages (FundPlaygroundConfig.setUserInfoAdapter).
 */
public interface IUserInfoAdapter {

    FundUserInfoBean getUserInfo();
}
