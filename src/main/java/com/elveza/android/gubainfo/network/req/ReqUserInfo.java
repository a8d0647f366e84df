/*
 * Builds two user-profile requests through ReqPackage. The profile fetch adds an optional followed
 * user id and a refresh flag kept in the app's private shared preferences. The profile edit sends
 * op setuserinfo with sex, intro, nickname, province and city to a passport endpoint as type 1019.
 */
package com.elveza.android.gubainfo.network.req;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppContext;

import java.util.HashMap;
import java.util.Map;

public final class ReqUserInfo {

	public ReqUserInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(String followId) {
		Map<String, String> params = new HashMap<String, String>();
		// A followId that StringUtil.isNotEmpty rejects omits followuid, so the request then
		// carries only the refresh flag.
		if (StringUtil.isNotEmpty(followId)) {
			params.put("followuid", followId);
		}
		SharedPreferences shared = AppContext.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		Boolean isRefresh = shared.getBoolean("guba_isrefresh", false);
		// the refresh flag is consumed once it has been read
		if (isRefresh) {
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("guba_isrefresh", false);
			// commit writes synchronously, so the stored flag is already false before this request
			// is built, and the next call reads false unless something sets it again.
			editor.commit();
		}
		// The flag goes out as the text true or false under isreflesh.
		params.put("isreflesh", "" + isRefresh);
		return ReqPackage.createReqPackage(URLUtil.USER_INFO_URL + "",
				(short) 1007, params);
	}

	/**
	 * 修改个人信息
	 * 
	 * @param sex
	 * @param intro
	 * @param nickName
	 */
	public static RequestFailure createAlterPersonalInfoRequest(String sex,
			String intro, String nickName, String province, String city) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "setuserinfo");
		params.put("sex", sex);
		params.put("intro", intro);
		params.put("nickname", nickName);
		params.put("province", province);
		params.put("city", city);
		return ReqPackage.createReqPackage(
				"http://passport.example/MobileApp/mobile.aspx",
				(short) 1019, params);
	}

}
