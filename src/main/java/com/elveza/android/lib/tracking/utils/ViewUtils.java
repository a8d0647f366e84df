/*
 * Returns a view's id entry name without package and type, so "com.x:id/login_btn" becomes
 * "login_btn"; views without a resource id give "".
 */
package com.elveza.android.lib.tracking.utils;

import android.view.View;

public class ViewUtils {

	/**
	 * 搜索视图对应的唯一名称
	 */
	public static String getViewResourceName(View view) {
		String resourceName = "";
		try {
			resourceName = view.getResources().getResourceName(view.getId());// 获取资源ID的名称
			resourceName = resourceName.substring(resourceName.indexOf("/") + 1);// 这里拿到的是包名，我们只需要view的名字
		} catch (Exception e) {
		}
		return resourceName;
	}

}
