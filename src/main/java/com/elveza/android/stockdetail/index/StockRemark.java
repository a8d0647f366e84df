/*
 * Saves a free-text remark for each stock code in a private preferences file, under the key
 * "remark_" plus the code, and reads it back through the same key scheme. It can also show a guide
 * popup once, below a given view, and records in app preferences that the guide has been shown.
 */
package com.elveza.android.stockdetail.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StringUtil;

public class StockRemark {

	public static String getRemark(String info) {
		// The parameter is used as the code, and an absent remark returns an empty string.
		return remarkPrefs().getString(remarkKey(info), "");
	}

	public static void setRemark(String code, String info) {
		if (StringUtil.isBlank(code)) {
			return;
		}

		SharedPreferences preferences = remarkPrefs();
		// A blank remark removes the key rather than storing it, so hasRemark then returns false.
		if (StringUtil.isBlank(info)) {
			preferences.edit().remove(remarkKey(code)).apply();
		} else {
			preferences.edit().putString(remarkKey(code), info).apply();
		}
	}

	public static boolean hasRemark(String code) {
		return remarkPrefs().contains(remarkKey(code));
	}

	private static SharedPreferences remarkPrefs() {
		return AppContext.getContext().getSharedPreferences("remark_file", Context.MODE_PRIVATE);
	}

	private static String remarkKey(String code) {
		return "remark_" + code;
	}

	public static void showRemarkGuide(View view) {
		if (PrefUtil.getBoolean("have_shown_remark_guide", false)) {
			return;
		}

		final int[] viewLoc = new int[2]; // location[0]-x location[1]-y
		view.getLocationOnScreen(viewLoc);

		Context context = view.getContext();
		View pop_content = LayoutInflater.from(context).inflate(R.layout.layout_stock_remark_guide, null);
		// Measuring with unspecified specs gives the popup's natural width, which is used to
		// centre it horizontally under the view.
		pop_content.measure(0,0);
		int measuredWidth = pop_content.getMeasuredWidth();

		final PopupWindow remarkGuide = new PopupWindow(pop_content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The transparent background, outside touch and focus settings let a touch outside the
		// popup close it.
		remarkGuide.setBackgroundDrawable(new ColorDrawable(0x00000000));
		remarkGuide.setOutsideTouchable(true);
		remarkGuide.setFocusable(true);
		// The flag is set before the window-token check, so if the view is not attached the guide
		// is skipped and never shown later.
		PrefUtil.putBoolean("have_shown_remark_guide", true);
		if (view.getWindowToken() != null) {
			// With the view at x 100 and width 60 and a popup 80 wide, offsetX is 100 + 30 - 40 =
			// 90. The y offset places the popup just below the view.
			int offsetX = viewLoc[0] + view.getMeasuredWidth()/2 - measuredWidth/2;
			int offsetY = viewLoc[1] + view.getMeasuredHeight();
			remarkGuide.showAtLocation(view, Gravity.NO_GRAVITY, offsetX, offsetY);
		}
	}
}
