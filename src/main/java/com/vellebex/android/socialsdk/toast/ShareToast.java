/*
 * Shows a short hint as a toast. In packages whose name contains "live" it first loads a class by
 * name and calls its show(String) through reflection. Any exception there falls back to a plain
 * Toast. The other overloads resolve string resources or take their context from
 * AppContext.getContext(), and a null context shows nothing.
 */
package com.vellebex.android.socialsdk.toast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.elveza.android.util.AppContext;

public class ShareToast {

	/**
	 * 弹出Toast
	 */
	public static void showToast(Context context, String hint) {
		if (context == null)
			return;

		String packageName = context.getPackageName();
		// For example, a package named "com.x.live.app" contains "live" and takes the reflective
		// path.
		if (packageName != null && packageName.contains("live")) {
			try {
				Class forName = Class.forName("com.elveza.live.ui.f");
				Object newInstance = forName.newInstance();
				java.lang.reflect.Method method = forName.getDeclaredMethod("show", String.class);
				method.invoke(newInstance, hint);
			} catch (Exception e) {
				Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
		}
	}


	public static void showToast(Context context, @StringRes int resid) {
		if (context == null)
			return;
		// Resolves the resource to text, then goes through the String overload.
		showToast(context, context.getResources().getString(resid));
	}

	public static void showToast(String hint) {
		// These overloads use the app-wide context, so they can be called without one.
		Context context = AppContext.getContext();
		if (context == null)
			return;
		showToast(context, hint);
	}

	public static void showToast(@StringRes int resid) {
		Context context = AppContext.getContext();
		if (context == null)
			return;
		showToast(context, resid);
	}

}
