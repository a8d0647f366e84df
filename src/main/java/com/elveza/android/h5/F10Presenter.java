/*
 * Turns JSON requests from page script into native actions: one opens a URL in the H5 module page,
 * resolving relative paths against the current page's URL, and the other builds a custom dialog
 * whose buttons call back into named page functions. Both bridge methods parse their argument as
 * JSON and, when parsing fails, log the error and show a data-format message instead of acting.
 * showF10Dialog does the view work and can also be called directly with native listeners.
 */
package com.elveza.android.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.display.DisplayUtil;
import com.elveza.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class F10Presenter extends BasePresenter implements F10JsBridge{

	public F10Presenter(H5View webView) {
		super(webView, F10JsBridge.class);
	}



	//打开F10模块展示在webview中
	@JavascriptInterface
	@Override
	public void openF10DetailInWebview(String para) {
		Logger.debug("MarketWebPresenter", "openF10DetailInWebview " + para);
		try {
			// Any exception in this block, including a JSON parse error, falls to the catch below,
			// so the page is never opened with partial data.
			JSONObject json = new JSONObject(para);
			String title = json.optString("title");
			String path = json.optString("url");
			String rightbtntype = json.optString("rightbtntype");
			path = resolveUrl(path, h5View.getUrl());
			title = extractFunctionCall(title);
			Bundle bundle = new Bundle();
			bundle.putString("url", path);
			bundle.putString("title", title);
			// Only the exact value "share" gets the share label; any other or missing type falls
			// back to the refresh label.
			if (!TextUtils.isEmpty(rightbtntype) && rightbtntype.equals("share")) {
				bundle.putString("rightbtn", "分享");
			}else{
				bundle.putString("rightbtn", "刷新");
			}
			bundle.putString("leftbtn", "null");
			bundle.putString("supportThemeType","b");
			ModuleFacade.openPage(AppContext.getContext(), ModuleNames.h5Module, bundle);
		} catch (Exception e) {
			Logger.error(F10Presenter.class.getSimpleName(), "bad json", e);
			DialogUtil2.showMessage("数据格式异常");
		}
	}

	//h5中打开的Dialog
	@JavascriptInterface
	@Override
	public void openF10Dialog(String dialog) {
		try {
			//dialog:{title:传入的弹框标题,content:传入的弹框内容,okbt：传入确定按钮的文案与点击事件{name:传入文案，即按钮文字,event:
			// 点击事件的处理函数},cnacelbt:传入取消按钮的文案与点击事件{name:传入文案，即按钮文字,event: 点击事件的处理函数}}
			DialogInterface.OnClickListener okbtn = null;
			DialogInterface.OnClickListener cnacelbt = null;
			// okbt and cnacelbt are read as strings and parsed again, so each may arrive as a
			// nested object or as JSON text; a JSON null reads as the string "null" and is skipped
			// like an absent key.
			JSONObject jsondata = new JSONObject(dialog);
			String title = jsondata.optString("title");
			String content = jsondata.optString("content");
			String okbtname = "";
			String cnacelbtname = "";
			if (!TextUtils.isEmpty(jsondata.optString("okbt")) && !jsondata.optString("okbt").equals("null")) {
				JSONObject okbtdata = new JSONObject(jsondata.optString("okbt"));
				okbtname = okbtdata.optString("name");
				final String okbtevent = okbtdata.optString("event");
				// The page function is called with no arguments, so event "onOk" runs onOk(), and
				// the dialog closes afterwards.
				okbtn = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						h5View.executeJs(okbtevent + "()");
						dialog.dismiss();
					}
				};
			}
			if (!TextUtils.isEmpty(jsondata.optString("cnacelbt")) && !jsondata.optString("cnacelbt").equals("null")) {
				JSONObject cnacelbtdata = new JSONObject(jsondata.optString("cnacelbt"));
				cnacelbtname = cnacelbtdata.optString("name");
				final String cnacelbtevent = cnacelbtdata.optString("event");
				cnacelbt = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						h5View.executeJs(cnacelbtevent + "()");
						dialog.dismiss();
					}
				};
			}
			// okbt goes to the left button and cnacelbt to the right; a side with no listener is
			// hidden by showF10Dialog.
			showF10Dialog(attachView.getRootActivity(),title, content, okbtname, cnacelbtname, okbtn, cnacelbt);
		} catch (JSONException e) {
			Logger.error(F10Presenter.class.getSimpleName(), "bad json", e);
			DialogUtil2.showMessage("数据格式异常");
		}
	}

	/**
	 * Each button appears only when it has both a listener and non-empty text; a click passes
	 * which 0 for left or 1 for right, then dismisses.
	 */
	public void showF10Dialog(Activity activity, String title, String content, final String leftText, final String rightText, final DialogInterface.OnClickListener leftListener, final DialogInterface.OnClickListener rightListener) {
		final View dialogView = View.inflate(activity, R.layout.dialog_f10, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView contentView = (TextView) dialogView.findViewById(R.id.tv_content);
		TextView leftButton = (TextView) dialogView.findViewById(R.id.btn_left);
		TextView rightButton = (TextView) dialogView.findViewById(R.id.btn_right);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

		// Runs on every layout pass; once the content is taller than two thirds of the screen, the
		// window height is pinned to that cap, e.g. a 1920 px screen gives 1920/3*2 = 1280, with
		// the division done first.
		dialogView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int height = dialogView.getMeasuredHeight();
				int maxHeight = DisplayUtil.getScreenHeight() / 3 * 2;
				if (height > maxHeight) {
					//dialog最大高度
					WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
					p.height = maxHeight;
					dialog.getWindow().setAttributes(p);
				}
			}
		});

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(content)) {
			// Content is parsed as HTML, so tags in the page's text are rendered rather than shown
			// literally.
			contentView.setText(Html.fromHtml(content));
		} else {
			contentView.setVisibility(View.GONE);
		}
		if (leftListener != null && !TextUtils.isEmpty(leftText)) {
			leftButton.setText(leftText);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftListener.onClick(dialog, 0);
					dialog.dismiss();
				}
			});
		} else {
			leftButton.setVisibility(View.GONE);
		}
		if (rightListener != null && !TextUtils.isEmpty(rightText)) {
			rightButton.setText(rightText);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightListener.onClick(dialog, 1);
					dialog.dismiss();
				}
			});
		} else {
			rightButton.setVisibility(View.GONE);
		}
		dialog.show();
	}


	private String resolveUrl(String path, String baseUrl) {
		if (!TextUtils.isEmpty(path) && !path.contains("http") && !path.contains(FallGroundManager.baseDir)) {
			if (!TextUtils.isEmpty(baseUrl)) {
				Uri uri = Uri.parse(baseUrl);
				String s = uri.getSchemeSpecificPart();
				path = uri.getScheme() + ":" + s.substring(0, s.lastIndexOf("/")) + "/" + path;
			}
		}
		return path;
	}


	/**
	 * Returns the text from the first '(' through the first ')' when '(' comes before it, e.g.
	 * "Name(600000)" gives "(600000)"; text without such a pair comes back unchanged, and null or
	 * empty gives "".
	 */
	private String extractFunctionCall(String input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		int start = input.indexOf('(');
		int end = input.indexOf(')');
		if (start < end && start >= 0 && end >= 0) {
			return input.substring(start, end + 1);
		}
		return input;
	}


}
