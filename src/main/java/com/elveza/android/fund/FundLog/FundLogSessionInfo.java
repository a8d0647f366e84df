package com.elveza.android.fund.FundLog;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;

/**
 * The usage-log session info of the fund screens: the user and trade account that BaseActivity
 * puts into the user info.
 */
public class FundLogSessionInfo extends AppLogSessionInfo {

    public FundLogSessionInfo(EMLogeventUserInfo userInfo) {
        super(userInfo);
    }
}
