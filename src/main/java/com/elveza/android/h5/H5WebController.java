/*
 * Forwards WebView and lifecycle events to an ordered list of presenters and makes sure the page's
 * JS bridge is injected. After a page finishes, a resource loads or progress changes, it asks the
 * page through a console log whether the bridge object exists. handleConsoleMessage reads that
 * answer and, when the bridge is missing, injects the bridge built from the registered model
 * classes plus a DOMContentLoaded hook. The hook reports back through prompt, which onJsPrompt
 * intercepts to tell the container view the DOM is ready.
 */
package com.elveza.android.h5;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.model.H5Model;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.presenter.H5Presenter;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.h5.util.WebJsUtil;
import com.elveza.android.h5.view.H5ContainerView;
import com.elveza.android.h5.view.H5ViewListener;

import java.util.ArrayList;

public class H5WebController implements H5ViewListener {
	private H5ContainerView attachedView;
	private CommonWebPresenter presenter;
	/**
	 * listeners and modelClasses grow in step; after attachView, index 0 holds the common
	 * presenter and H5Model.
	 */
	private ArrayList<H5ViewListener> listeners = new ArrayList<H5ViewListener>();
	private ArrayList<Class> modelClasses = new ArrayList<Class>();
	private final String loadSuccessFlag = "isloadJsSuccess";
	private String domCompleteEvent="DOM_COMPLETE";


	/**
	 * Must run before the other methods, since they use attachedView; it also clears the lists, so
	 * presenters added before it are dropped.
	 */
	public void attachView(H5ContainerView webView) {
		attachedView = webView;
		listeners.clear();
		modelClasses.clear();
		presenter = new CommonWebPresenter(webView);
		listeners.add(presenter);
		modelClasses.add(H5Model.class);
	}

	public void addPresenter(H5Presenter h5Presenter, Class h5Model) {
		// Null arguments are ignored so the two lists keep the same length.
		if (h5Presenter == null || h5Model == null) {
			return;
		}
		listeners.add(h5Presenter);
		modelClasses.add(h5Model);
	}

	@Override
	public void onNewIntent(Intent intent) {
		for (H5ViewListener l : listeners) {
			l.onNewIntent(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (H5ViewListener l : listeners) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart() {
		for (H5ViewListener l : listeners) {
			l.onStart();
		}
	}

	@Override
	public void onStop() {
		for (H5ViewListener l : listeners) {
			l.onStop();
		}
	}

	@Override
	public void onClose() {
		for (H5ViewListener l : listeners) {
			l.onClose();
		}
	}

	@Override
	public void onPageStarted(String url) {
		for (H5ViewListener l : listeners) {
			l.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(String url) {
		requestJsStatus();
		for (H5ViewListener l : listeners) {
			l.onPageFinished(url);
		}
	}

	@Override
	public void onLoadResource(String url) {
		requestJsStatus();
		for (H5ViewListener l : listeners) {
			l.onLoadResource(url);
		}
	}

	public void notifyProgress(int progress) {
		requestJsStatus();
		attachedView.setProgress(progress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// The DOM-ready prompt is consumed here before any listener sees it.
		if (!TextUtils.isEmpty(message) && message.equals(domCompleteEvent)) {
			result.confirm();
			attachedView.onDomContentLoaded();
			return true;
		}
		// The first listener that returns true owns the result; if none does, the prompt is still
		// confirmed and true returned, so the WebView shows no prompt dialog.
		for (H5ViewListener l : listeners) {
			if (l.onJsPrompt(view, url, message, defaultValue, result)) {
				return true;
			}
		}
		result.confirm();
		return true;
	}

	public boolean handleConsoleMessage(ConsoleMessage consoleMessage) {
		boolean handled = false;
		String message = consoleMessage.message();
		// Every message with this prefix is swallowed; injection happens only for the status
		// report whose value is not true, such as "value=false" or no value at all.
		if (!TextUtils.isEmpty(message) && message.startsWith("eastmoney")) {
			Uri uri = Uri.parse(message);
			if (loadSuccessFlag.equals(uri.getHost()) && !uri.getBooleanQueryParameter("value", false)) {
				injectDomCompleteScript();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		for (H5ViewListener l : listeners) {
			l.onReceivedTitle(view, title);
		}
	}



	@Override
	public boolean shouldOverrideUrl(String url){
		for (H5ViewListener l : listeners) {
			// Stops at the first listener that takes the URL; false leaves loading to the WebView.
			if (l.shouldOverrideUrl(url)) {
				return true;
			}
		}
		return false;
	}


	public CommonWebPresenter getPresenter(){
		return presenter;
	}

	public void injectDomCompleteScript() {
		H5Log.debug("load js");
		// Built from every registered model class, so presenters must be added before the page
		// reports a missing bridge.
		String javascript = WebJsUtil.buildJsBridgeScript(modelClasses);
		attachedView.loadJavaScript(javascript);
		String monitorKey = "DOMContentLoaded";
		String script = "window.addEventListener('" + monitorKey + "', function() {prompt('" + domCompleteEvent + "', new Date().getTime());});";
		attachedView.loadJavaScript(script);
	}

	// logs whether the js bridge is present; handled in handleConsoleMessage
	private void requestJsStatus(){
		// The expression is evaluated in the page, so the log reads the prefix,
		// "://isloadJsSuccess?value=", then true only when both the bridge object and its
		// emH5Title member are defined.
		attachedView.loadJavaScript("console.log( "+"\"eastmoney://"
				+ loadSuccessFlag + "?value=\" + "
				+ "(typeof(eastmoney) != \"undefined\" && typeof(eastmoney.emH5Title) != \"undefined\")" + ")");
	}
}
