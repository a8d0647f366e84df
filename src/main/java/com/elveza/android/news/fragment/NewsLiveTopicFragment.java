/*
 * Customises a web (H5) page for NewsLiveTopicActivity. handleUrl passes app-scheme URLs to
 * CustomURL and then closes the host activity. configure installs an app-info provider and a URL
 * interceptor on the page's CommonWebPresenter. The interceptor answers in-page commands: showing
 * comments scrolls the host activity to the reply area, and opening comments for a news id loads
 * them through NewsManager and mounts a comment list in the host. The activity reference is set
 * only when the host is a NewsLiveTopicActivity.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.account.util.ProductUtil;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.H5ShowFragment;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.ContextUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.Logger;
import com.elveza.phone.PhoneUtil;
import com.elveza.service.news.manager.NewsManager;

public class NewsLiveTopicFragment extends BaseWebH5Fragment {

	public static final String TAG=NewsLiveTopicFragment.class.getSimpleName();
	private NewsLiveTopicActivity activity;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof  NewsLiveTopicActivity) {
			activity = (NewsLiveTopicActivity)context;
		}
	}

	@Override
	protected void handleUrl(String url) {
		H5Log.log("url:" + url);
		if (CustomURL.canHandle(url)) {
			CustomURL.handle(url);
			// After CustomURL has handled the URL, a BaseActivity host is closed with
			// finishWithoutRedirect; any other host uses plain finish.
			if (getActivity() != null
					&& getActivity() instanceof BaseActivity) {
				((BaseActivity) getHostActivity()).finishWithoutRedirect();
			} else {
				getHostActivity().finish();
			}
		} else {
			super.handleUrl(url);
		}
	}

	@Override
	public void configure(final H5ShowFragment h5ShowFragment) {
		Bundle data = getArguments();

		Bundle bundle = new Bundle();

		// Only the nested "bundle" extras and the "trade_uesrinfo" string are carried over; null
		// arguments leave the new Bundle empty.
		if (data != null) {
			if (data.getBundle("bundle") != null) {
				bundle.putAll(data.getBundle("bundle"));
			}
			if (data.getString("trade_uesrinfo") != null) {
				bundle.putString("trade_uesrinfo", data.getString("trade_uesrinfo"));
			}
		}
		/**
		 * 设置获取信息的接口
		 */
		CommonWebPresenter presenter = h5ShowFragment.getPresenter();

		presenter.setOnGetAppInfoListener(new CommonWebPresenter.OnGetAppInfoListener() {

			@Override
			public CommonWebPresenter.OnGetAppInfoListener.AppInfo onGetAppInfo() {
				// Built fresh on every request from device and app helpers; network is always sent
				// as an empty string.
				CommonWebPresenter.OnGetAppInfoListener.AppInfo info = new CommonWebPresenter.OnGetAppInfoListener.AppInfo();
				info.appname = activity.getPackageName();
				info.appversion = AppUtil.getVersionName();
				info.mobileimei = PhoneInfoHelper.getImei(ContextUtil.getContext());
				info.mobilemac = PhoneInfoHelper.getMac(ContextUtil.getContext());
				info.mobile = PhoneUtil.getMobile(ContextUtil.getContext());
				info.ProductType = ProductUtil.getProductType();
				info.uniqueId = EuidUtil.getUniqueId();
				info.network = "";
				return info;
			}
		});

		/**
		 * 添加拦截器
		 */
		presenter.addUrlInterceptor(new CommonWebPresenter.UrlInterceptor() {
			@Override
			public boolean interceptUrl(final String url) {
				boolean result;

				// The checks run in order and the first match wins, so a URL that CustomURL can
				// handle never reaches the emh5 cases below.
				if (CustomURL.canHandle(url)) {
					result = CustomURL.handle(url,
							new CustomURL.HandleListener() {
								@Override
								public boolean onHandle(
										CustomURL customurl, String url, CustomURL.HandleState state) {
									// Each handled URL gets the app context under
									// CONTEXT_KEY_ACTIVITY_INSTANCE and is logged as an action.
									state.put("CONTEXT_KEY_ACTIVITY_INSTANCE", ContextUtil.getContext());
									ActionEvent.logUrlAction(customurl, url);
									return false;
								}
							}
					);
				} else if (url.equals("requestjsgetbaseinfo:")) {
					//获取app 的基本信息
					result = true;
				} else if(url.equals("emh5://emshowcomment")){
					activity.scrollToReply();
					result = true;
				}
				else if(url.startsWith("emh5://emh5tocomment?")){
					Uri uri = Uri.parse(url);
					String newsid=uri.getQueryParameter("newsid")==null?"":uri.getQueryParameter("newsid");
					if (StringUtil.isNotEmpty(newsid)) {
						NewsManager.getInstance().setCurrentNewsId(newsid);
						NewsManager.getInstance().loadComments(newsid);
						activity.setUIState(2);
						Bundle commentArgs = new Bundle();
						commentArgs.putString("mainpostid", newsid);
						commentArgs.putString("type", "1");
						commentArgs.putInt("sort", 1);
						commentArgs.putBoolean("isnewscontent", true);
						activity.commitCommentListFragment(commentArgs);
					}
					result = true;
				}  else {
					// Any other URL is reported as not taken.
					result = false;
				}
				return result;
			}

			@Override
			public void onReceiveNewsInfo(String newsId, String articleId,
										String infoUrl, String mainText, long uid) {

			}
		});
	}

	@Override
	public void refresh() {
		
		super.refresh();
	}

	public void scrollToBottom() {
		// Scrolls to the document's full height, which puts the view at the bottom of the page.
		String script = "var currentHeight = document.documentElement.offsetHeight;\n"
				+ "window.scrollTo(0, currentHeight);";
		executeJavaScript(script);
	}

	public void scrollToTop() {
		String script = "window.scrollTo(0, 0);";
		executeJavaScript(script);

	}
	@Override
	public void enableWebErrorLayout(boolean enabled) {
		super.enableWebErrorLayout(enabled);
		Logger.info(NewsDetailActivity.TAG, "enableWebErrorLayout enable=" + enabled);
		// Only turning the error layout on changes the host's state; turning it off just logs.
		if (enabled) {
			activity.setUIState(1);
		}
	}
}
