/*
 * Builds a snapshot of the account, app and device for Weex pages through a lazily created
 * singleton. The login status is 0 when there is no current key, 1 when logged in, and 2 when a
 * key exists but the user is not logged in. It is stored both on the bean and as a string in the
 * map. All the other account fields are read whatever the status.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.content.Context;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.teldatro.weex.lib.bean.user.FundUserInfoBean;
import com.teldatro.weex.lib.extend.user.IUserInfoAdapter;

import java.util.HashMap;
import java.util.Map;

public class WeexUserInfoAdapter implements IUserInfoAdapter {
    private static WeexUserInfoAdapter instance;

    /**
     * Creates the instance on the first call; the private constructor leaves getInstance as the
     * only way to get one.
     */
    public static WeexUserInfoAdapter getInstance() {
        if (instance == null) instance = new WeexUserInfoAdapter();
        return instance;
    }

    private WeexUserInfoAdapter() {

    }

    @Override
    public FundUserInfoBean getUserInfo() {
        Context context = AppContextHolder.getContext();
        FundUserInfoBean userInfo = new FundUserInfoBean();
        Map<String,Object> map = new HashMap<>();
        int loginStatus = 0;
        // Without a current key the uid is "" and the status stays 0.
        if(! AccountManager.getInstance().hasCurrentKey(context)){
            map.put("uid","");
            loginStatus = 0;
        }else{
            map.put("uid",AccountManager.getInstance().getUser().getCustomerNo(context));
            loginStatus = AccountManager.getInstance().hasLogined(context)?1:2;
        }
        userInfo.setLoginStatus(loginStatus);
        map.put("loginstatus",String.valueOf(loginStatus));
        // Read even when the status is 0, so the fields come from whatever the user objects hold
        // at that moment.
        map.put("mobilephone",AccountManager.getInstance().getUser().getMobilePhone(context));
        map.put("customername",AccountManager.getInstance().getUser().getNickName(context));
        map.put("nickname",FundUserManager.getInstance().getUser().getmEasNickName(context));
        map.put("zone",AccountManager.getInstance().getUser().getZone(context));
        map.put("passportctoken",AccountManager.getInstance().getUser().getPassportCtoken(context));
        map.put("passportutoken",AccountManager.getInstance().getUser().getPassportUtoken(context));
        map.put("os","android");
        map.put("osv", CommonUtils.getOsRelease());
        map.put("app","ttjj");
        map.put("appv",CommonUtils.getAppVersionName(context));
        map.put("serverversion",CommonUtils.getLibraryVersion());
        map.put("isbindingpassportid",AccountManager.getInstance().getUser().getIsBindingPassportId(context));
        map.put("passportid",FundUserManager.getInstance().getUser().getUid());
        map.put("pi",FundUserManager.getInstance().getUser().getPI(context));
        map.put("uniqueid",DeviceUtil.buildEncodedToken());
        map.put("deviceid",DeviceUtil.getDeviceId(context));
        // The fixed prefix is joined to the OS release, so a release of "13" gives "Android13";
        // "osv" and "v" carry the same release value.
        map.put("devicetype", "Android"+CommonUtils.getOsRelease());
        map.put("devicemobile", DeviceUtil.getDeviceModel());
        map.put("marketchannel", CommonUtils.getEastmoneyChannelId(context));
        map.put("product", "EFund");
        map.put("ctoken", AccountManager.getInstance().getUser().getcToken(context));
        map.put("utoken", AccountManager.getInstance().getUser().getuToken(context));
        map.put("v", CommonUtils.getOsRelease());
        map.put("plat", "Android");
        userInfo.setUserInfo(map);
        return userInfo;
    }
}
