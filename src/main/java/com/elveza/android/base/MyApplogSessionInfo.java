/*
 * Session info for event logging that records the current skin theme and two permission flags from
 * SocketPermissionUtil, each as a 0/1 int.
 */
package com.elveza.android.base;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MyApplogSessionInfo extends AppLogSessionInfo {

	public MyApplogSessionInfo(EMLogeventUserInfo createInfo) {
		super(createInfo);
		// DEFAULT maps to 0, BLACK to 1 and WHITE to 2; any other theme leaves Skin at 0.
		if(SkinManager.getCurrentTheme() == SkinTheme.DEFAULT){
			Skin = 0;
		}else if(SkinManager.getCurrentTheme() == SkinTheme.WHITE){
			Skin = 2;
		}else if(SkinManager.getCurrentTheme() == SkinTheme.BLACK){
			Skin = 1;
		}
		HSL2 = SocketPermissionUtil.hasHsLevel2() ? 1 : 0;
		HKL2 = SocketPermissionUtil.hasHkLevel2() ? 1 : 0;
	}
	// 皮肤：
	// – 0： 默认
	// – 1： 深色
	// – 2： 浅色
	private int Skin;
	private int HSL2;
	private int HKL2;

}
