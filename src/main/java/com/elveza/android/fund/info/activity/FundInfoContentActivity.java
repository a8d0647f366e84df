/*
 * Shows one news item or fund announcement from a list passed in the launching intent, fetched
 * over HTTP and rendered as styled HTML in a WebView. onCreate sets up the WeChat and QQ share
 * APIs and a reading recorder, then initViews reads the position, the list and the announcement
 * flag from the extras and builds the title bar, WebView, bottom bar and share popup. loadArticle
 * queues a request typed 23 for plain-text news or 28 for announcement JSON; httpCompleted turns
 * the reply into newsArticle and posts a runnable that renders it on the UI thread. The bottom bar
 * moves position and reloads, and the share grid sends the current entry's code and title to one
 * of the share methods.
 */
package com.elveza.android.fund.info.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.weibo.ShareSinaWeiboActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.buttommenu.BottomMenu;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.BaseRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * 类名：FundInfoContentActivity 描述：基金资讯二级页面类
 */
public class FundInfoContentActivity extends BaseActivity
		implements
			com.elveza.android.fund.busi.titlebar.callback.TitleBarCallback,
			GoBackListener, com.elveza.android.fund.util.common.OnHttpCallback {
	/**
	 * Raw list of FundInfoListBean entries; every read casts the element, and position indexes it.
	 */
	ArrayList fundInfoList;
	/**
	 * The request for the current item; acceptResponse matches replies against it, so after
	 * reloadArticle replaces it, a reply to the earlier request no longer matches.
	 */
	private RequestFailure articleRequest;
	private IWXAPI weixinApi;

	WebView webView;
	private GTitleBar titleBar;
	com.elveza.android.fund.news.bean.NewsArticle newsArticle;
	/**
	 * Static, so the chosen size carries over to later instances of this screen in the same
	 * process; initViews reads it for both the WebView text size and the A+/A- label.
	 */
	private static boolean isNormalTextSize = true;

	/**
	 * Index of the shown entry in fundInfoList; loadArticle and updateNavButtons depend on it
	 * being within the list bounds.
	 */
	int position;
	private String fundCode;

	// 默认从基金资讯进入
	private boolean fromAnnouncement = false;

	BottomMenu bottomMenu;
	View halfTransparentView;

	/**
	 * Index 0 is previous, 1 is share, 2 is next; FundInfoBottomMenuListener and updateNavButtons
	 * use the same indexes.
	 */
	private final String[] navLabels = {"上一篇", "分享", "下一篇"};
	private com.elveza.android.fund.busi.data.NewsDataHelper fundInfoRecorder;
	private com.tencent.tauth.Tencent tencentShareApi;
	PopupWindow sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fund_info_content);

		weixinApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID", true); // 第二个参数是注册id
		weixinApi.registerApp("YOUR_WEIXIN_APP_ID");

		// qq分享初始化
		tencentShareApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());

		// Must exist before loadArticle runs, because loadArticle records every item it requests.
		fundInfoRecorder = new com.elveza.android.fund.busi.data.NewsDataHelper(this);

		// initViews must run before loadArticle, since loadArticle reads position, fundInfoList
		// and fromAnnouncement, which initViews sets from the extras.
		initViews();

		loadArticle();
	}

	protected void initViews() {
		Bundle bundle = getIntent().getExtras();
		position = bundle.getInt("position");
		// The list must be present: loadArticle and updateNavButtons call size() on it.
		fundInfoList = bundle.getParcelableArrayList("fundInfoListBeanArray");
		fromAnnouncement = bundle.getBoolean("gong_gao_from");

		titleBar = (GTitleBar) findViewById(R.id.info_main_head);
		titleBar.getTitleNameView().setTextSize(17);

		String titleName = "";
		if (fromAnnouncement) {
			titleName = bundle.getString("fundName");
			fundCode = bundle.getString("fundCode");

			// Names up to 8 chars keep the default alignment, e.g. a 6-char name with code 000001
			// gives "name\n000001"; a 10-char name splits after char 8, giving "first8\nlast2
			// 000001", left-aligned.
			if (titleName.length() <= 8)
				titleName += "\n" + fundCode;
			else {
				titleBar.getTitleNameView().setGravity(Gravity.LEFT);
				titleName = titleName.substring(0, 8) + "\n"
						+ titleName.substring(8) + "   " + fundCode;
			}
		} else {
			titleName = bundle.getString("channelName");
		}
		com.elveza.android.fund.busi.TitleBarHelper.initTitleBar(this, titleBar,
				21, titleName,
				isNormalTextSize ? "A+" : "A-");

		webView = (WebView) findViewById(R.id.WebView01);
		// rgb(236, 237, 237) equals #eceded, the body background in buildArticleHtml, so the view
		// and the page share one colour.
		webView.setBackgroundColor(Color.rgb(236, 237, 237));

		webView.setWebChromeClient(new FundInfoWebChromeClient(this));
		webView.setWebViewClient(new FundInfoWebViewClient(this));

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings
				.setTextSize(isNormalTextSize
						? WebSettings.TextSize.NORMAL
						: WebSettings.TextSize.LARGER);

		bottomMenu = (BottomMenu) this.findViewById(R.id.mainbottommenu);
		// Needs position and fundInfoList already set, which the extras above provide.
		updateNavButtons();
		bottomMenu.setBottomMenuListener(new FundInfoBottomMenuListener(this));

		halfTransparentView = findViewById(R.id.half_transview);

		LayoutInflater infator = getLayoutInflater();
		View shareMenuView = infator.inflate(R.layout.info_share_layout, null);
		GridView shareMenu = (GridView) shareMenuView
				.findViewById(R.id.share_grid);
		shareMenuView.findViewById(R.id.tvSharePopCancel)
				.setOnClickListener(new ShareCancelClickListener(this));
		shareMenu.setNumColumns(4);
		// Names and icons must stay in the same order as each other and as the case indexes in
		// ShareItemClickListener.
		String[] as = new String[]{"微信", "朋友圈", "新浪微博", "QQ好友", "QQ空间",
				"邮件", "短信", "复制链接"};
		int[] ai = new int[]{R.drawable.icon_share_weixin,
				R.drawable.icon_share_weixinfriends,
				R.drawable.icon_share_sina, R.drawable.icon_share_qq,
				R.drawable.icon_share_qzone, R.drawable.icon_share_email,
				R.drawable.icon_share_sms, R.drawable.icon_share_copy};
		com.elveza.android.fund.fundmore.adapter.ShareGridAdapter adapter = new com.elveza.android.fund.fundmore.adapter.ShareGridAdapter(
				this, as, ai, null);
		shareMenu.setAdapter(adapter);
		// Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT: full width, as tall as the
		// grid.
		sharePopup = new PopupWindow(shareMenuView, -1, -2);
		sharePopup.setFocusable(true);
		// With a background set, touches outside the popup close it, which then runs
		// SharePopupDismissListener.
		sharePopup.setBackgroundDrawable(new PaintDrawable());
		sharePopup.setTouchable(true);
		sharePopup.setOutsideTouchable(true);
		sharePopup.setAnimationStyle(R.style.bottomDialog);
		sharePopup.setOnDismissListener(new SharePopupDismissListener(this));
		sharePopup.update();
		shareMenu.setOnKeyListener(new ShareMenuKeyListener(this));
		shareMenu.setOnItemClickListener(new ShareItemClickListener(this));
	}

	/**
	 * Event handlers for Share dialog
	 */

	final void copyLink(final String weixinSnsFlag, final String title,
			final String articleId) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Always copies the news URL, even when fromAnnouncement is true, unlike the WeChat and
		// Weibo shares.
		cmb.setText(buildArticleUrl(articleId));
		ToastUtil.show(this, "链接已复制");
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	final void sendSms(final String weixinSnsFlag, final String title,
			final String articleId) {
		Intent sms = new Intent(Intent.ACTION_VIEW);
		sms.putExtra("sms_body",
				buildShareText(title, buildArticleUrl(articleId)));
		// The type makes the intent open the SMS app with the text already filled in.
		sms.setType("vnd.android-dir/mms-sms");
		startActivity(sms);
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	final void sendMail(final String weixinSnsFlag, final String title,
			final String articleId) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("text/plain");
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		email.putExtra(android.content.Intent.EXTRA_TEXT,
				buildShareText(title, buildArticleUrl(articleId)));
		startActivity(Intent.createChooser(email, "mail sending"));
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	private String buildShareText(String title, String url) {
		// Prefix, title and URL are joined directly, with no separator between title and URL.
		return "//我正在使用“示例基金”的android客户端，跟你分享一篇不错的新闻："
				+ title + url;
	}

	final void shareQZone(final String weixinSnsFlag, final String title,
			final String articleId) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", title);
		params.putString("targetUrl", buildArticleUrl(articleId));
		// An empty image list, so the Qzone share carries only title, summary and link.
		params.putStringArrayList("imageUrl", new ArrayList<String>());

		tencentShareApi.shareToQzone(this, params,
				new com.elveza.android.fund.util.share.QqShareListener());

		if (sharePopup != null && sharePopup.isShowing())
			sharePopup.dismiss();
	}

	final void shareQQ(final String weixinSnsFlag, final String title,
			final String articleId) {

		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", title);
		bundle.putString("targetUrl", buildArticleUrl(articleId));
		bundle.putString("appName", getResources().getString(R.string.app_name));

		tencentShareApi.shareToQQ(this, bundle,
				new com.elveza.android.fund.util.share.QqShareListener());

		if (sharePopup != null && sharePopup.isShowing())
			sharePopup.dismiss();

	}

	final void shareWeixin(final String weixinSnsFlag, final String title,
			final String articleId) {
		// If no reply has been parsed yet, nothing is shared and the popup stays open.
		if (newsArticle != null) {
			String content = extractSummary(newsArticle);

			GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 888);
			if (fromAnnouncement) {
				// Announcements share the share-site URL with fund code, id and encoded title;
				// news shares the plain article URL. The timeline method differs only in passing
				// true as the fifth argument.
				WeChatShareHelper.shareWebpage(this, weixinApi,
						buildShareUrl(fundCode, articleId, title), title,
						content, false, null, false);
			} else {
				WeChatShareHelper.shareWebpage(this, weixinApi,
						buildArticleUrl(articleId), title, content, false, null, false);
			}

			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
		}
	}

	final void shareWeixinTimeline(final String weixinSnsFlag,
			final String title, final String articleId) {
		if (newsArticle != null) {
			String content = extractSummary(newsArticle);

			GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 888);
			if (fromAnnouncement) {
				WeChatShareHelper.shareWebpage(this, weixinApi,
						buildShareUrl(fundCode, articleId, title), title,
						content, true, null, false);
			} else {
				WeChatShareHelper.shareWebpage(this, weixinApi,
						buildArticleUrl(articleId), title, content, true, null, false);
			}

			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
		}
	}

	private String extractSummary(com.elveza.android.fund.news.bean.NewsArticle article) {
		// Only text inside p elements counts, so raw content without p tags yields an empty
		// summary.
		String content = Jsoup.parse(article.getRawContent()).getElementsByTag("p")
				.text();
		content = content.replaceAll(" ", "").trim()
				.replace("\u3000\u3000", "");
		if (content.length() > 150) {
			content = content.substring(0, 150);
		}
		return content;
	}

	final void shareWeibo(final String weixinSnsFlag, final String title,
			final String articleId) {
		Bundle params = new Bundle();
		params.putString("title", title);

		// For announcements the id comes from weixinSnsFlag; ShareItemClickListener passes the
		// same info code for both.
		String url = fromAnnouncement
				? buildShareUrl(fundCode, weixinSnsFlag, title)
				: buildArticleUrl(articleId);
		params.putString("url", url);

		Intent intent = new Intent(this, ShareSinaWeiboActivity.class);
		intent.putExtras(params);
		startActivity(intent);
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}

		// Pushes this class's name under "back2" onto ActivityBackStack after starting the Weibo
		// screen.
		this.setGoBack();
	}

	// URL for share
	private String buildArticleUrl(String articleId) {
		return "http://news.example/news/NewsAdapter.aspx?ArtID="
				+ articleId;
	}

	final void reloadArticle() {
		// Scrolls to the top and shows a blank page so the previous item does not stay visible
		// while the next one loads.
		webView.scrollTo(0, 0);
		webView.loadDataWithBaseURL(blankHtml(), blankHtml(), "text/html",
				"utf-8", blankHtml());
		loadArticle();
	}

	private void loadArticle() {

		// Out-of-range positions, including any position in an empty list, send no request and
		// record nothing.
		if (position >= 0 && position < fundInfoList.size()) {
			articleRequest = null;

			if (fromAnnouncement) {
				articleRequest = new RequestFailure(
						((FundInfoListBean) fundInfoList.get(position)).getUrl());
				articleRequest.requestType = 28;
				addRequest(articleRequest);
			} else {
				// The info code must parse as an int; otherwise NumberFormatException leaves this
				// method before any request is queued.
				String articleTxtUrl = buildArticleTxtUrl(Integer
						.parseInt(((FundInfoListBean) fundInfoList
								.get(position)).getInfoCode()));
				articleRequest = new RequestFailure(articleTxtUrl);
				articleRequest.requestType = 23;
				articleRequest.encoding = "utf-8";
				addRequest(articleRequest);

				Logger
						.log("articleArr[articleNoInArr]>>>>>>>>>>>>",
								((FundInfoListBean) fundInfoList.get(position))
										.getInfoCode());
				Logger.log("mUrl>>>>>>>>>>>>>>>>>>>",
						articleTxtUrl);
			}

			// The info code is recorded when the request is queued, whether or not the reply later
			// arrives.
			fundInfoRecorder.recordArticle(((FundInfoListBean) fundInfoList
					.get(position)).getInfoCode());
		}
	}

	private String blankHtml() {
		return "<html><body> </body></html>";
	}

	private String buildArticleTxtUrl(int articleId) {
		// Integer division buckets ids by 5000, e.g. 123456 / 5000 = 24 gives
		// ".../MainPageNews/24/123456.txt".
		return "api.example/TxtFiles/0/MainPageNews/"
				+ articleId / 5000 + "/" + articleId + ".txt";
	}

	final void updateNavButtons() {
		int[] navIcons = new int[navLabels.length];
		// Only slots 0 and 2 are set; the share slot keeps icon 0 and flag 0. A flag of 1 goes
		// with the unclickable icon.
		int[] window = new int[navLabels.length];
		if (position <= 0) {
			navIcons[0] = R.drawable.left_unclickable;
			window[0] = 1;
		} else {
			navIcons[0] = R.drawable.controlbar_backward_enable;
			window[0] = 0;
		}

		// With a one-item list both ends are disabled; with an empty list size() - 1 is -1, so the
		// next end is disabled too.
		if (position >= fundInfoList.size() - 1) {
			navIcons[2] = R.drawable.right_unclickable;
			window[2] = 1;
		} else {
			navIcons[2] = R.drawable.controlbar_forward_enable;
			window[2] = 0;
		}

		bottomMenu.setBottomMenu(navLabels, navIcons, window);
	}

	@Override
	public void setGoBack() {
		Bundle data = new Bundle();
		data.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(data);
	}

	@Override
	public boolean acceptResponse(BaseRequest response) {
		return response.equals(articleRequest);
	}

	@Override
	public void httpCompleted(NetworkResponse response) {
		if (response != null & response instanceof NetworkResponse) {
			// requestCode carries the requestType set in loadArticle: 23 for news text, 28 for
			// announcement JSON.
			switch (response.requestCode) {
				case 23 :

					String content = response.content;

					try {
						// newsArticle is replaced here on the callback thread; the runnable reads
						// it later on the UI thread, because loadArticleHtml touches the WebView.
						newsArticle = new com.elveza.android.fund.news.bean.NewsArticle();
						newsArticle.setRawContent(content);

						Logger.log("httpContent->>>>>>>",
								content);
						// Newlines become <p/> so line breaks show in HTML; the raw content keeps
						// the original text for extractSummary.
						content = content.trim()
								.replace("\n", "<p/>");
						newsArticle.setContent(content);
						newsArticle
								.setTitle(((FundInfoListBean) fundInfoList
										.get(position)).getInfoTitle());
						// News shows a reformatted date and two spaces before the source;
						// announcements show the raw show time and one space.
						String date = formatPublishDate(((FundInfoListBean) fundInfoList
								.get(position)).getInfoShowTime());
						newsArticle
								.setSubTitle(date
										+ "  "
										+ ((FundInfoListBean) fundInfoList
												.get(position)).getInfoSource());

						runOnUiThread(new ArticleLoadedRunnable(this));

					} catch (Exception e) {
						// Any failure, such as a show time that formatPublishDate cannot split, is
						// only printed and the page stays blank.
						e.printStackTrace();
					}
					break;
				case 28 :
					String htmlStr = response.content;
					try {
						newsArticle = new com.elveza.android.fund.news.bean.NewsArticle();
						// The reply must be a JSON object with a string field "data"; that string
						// is the body.
						String jsretstrparse = new JSONObject(htmlStr)
								.getString("data");
						newsArticle.setRawContent(jsretstrparse);

						Logger.log("httpContent->>>>>>>",
								htmlStr);

						jsretstrparse = jsretstrparse.trim()
								.replace("\n", "<p/>");
						newsArticle.setContent(jsretstrparse);
						newsArticle
								.setTitle(((FundInfoListBean) fundInfoList
										.get(position)).getInfoTitle());
						String date = ((FundInfoListBean) fundInfoList
								.get(position)).getInfoShowTime();
						newsArticle
								.setSubTitle(date
										+ " "
										+ ((FundInfoListBean) fundInfoList
												.get(position)).getInfoSource());

						runOnUiThread(new AnnouncementLoadedRunnable(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default :
					break;
			}
		}
	}
	
	
	public String formatPublishDate(String datetime){
		// Expects "Y-M-D time" with one space, e.g. "a-b-c t" becomes "a年b月c日 t"; input without a
		// space or two dashes throws ArrayIndexOutOfBoundsException.
		String[] dd = datetime.split(" ")[0].split("-");
		String result = dd[0]+"年"+dd[1]+"月"+dd[2]+"日 "+datetime.split(" ")[1];
		return result;
	}

	// HTML
	public void loadArticleHtml(com.elveza.android.fund.news.bean.NewsArticle newsArticle) {
		Logger.log(">>>>>>>样式>>>>>>>>",
				"样式内容>>>>>>>>" + buildArticleHtml(newsArticle));
		// The same blank page string is passed as both base URL and history URL.
		webView.loadDataWithBaseURL(blankHtml(), buildArticleHtml(newsArticle),
				"text/html", "utf-8", blankHtml());
	}

	private String buildArticleHtml(com.elveza.android.fund.news.bean.NewsArticle newsArticle) {
		String html = "<html>" + "<style>"

		+ "body{background:#eceded;color:#000000;}"
				+ ".div{background:#eceded;color:#000000;}"
				+ ".mainTitle {text-align:center;font-size:20px;}"

				+ ".subTitle {text-align:center;font-size:12px;color:#4b79b8;margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}"

				+ ".splitLine {color:#666; height:0.2px;}"

				+ ".mainContent {font-size:16px;text-indent:2em;}"

				+ "</style>"

				+ "<body>" + "<div>"

				+ " <p class=\"mainTitle\">@1</p>"

				+ " <p class=\"subTitle\">@2</p>"

				+ " <hr class=\"splitLine\">"

				+ "<p class=\"mainContent\">@3</p>" + "</div>" + "</body>"
				+ "</html>";

		// Title and subtitle are HTML-escaped; String.valueOf turns a null into the text "null".
		String title = TextUtils.htmlEncode(String.valueOf(newsArticle.getTitle()));
		String subTitle = TextUtils.htmlEncode(String.valueOf(newsArticle.getSubTitle()));
		// The relaxed whitelist keeps common tags such as p, so the <p/> breaks survive while
		// other markup is stripped.
		String content = newsArticle.getContent() == null ? "" : Jsoup.clean(
				newsArticle.getContent(), Whitelist.relaxed());

		// Placeholders are replaced in order; text inserted for @1 is still scanned by the later
		// replaces.
		return html.replace("@1", title)
				.replace("@2", subTitle)
				.replace("@3", content);
	}

	@Override
	public void toggleTextSize() {
		// The new size applies at once to this WebView and to later screens through the static
		// flag, and the title button flips between A+ and A-.
		isNormalTextSize = !isNormalTextSize;
		WebSettings webSettings = webView.getSettings();
		webSettings.setTextSize(isNormalTextSize
				? WebSettings.TextSize.NORMAL
				: WebSettings.TextSize.LARGER);

		titleBar.getRightButton().setText(isNormalTextSize ? "A+" : "A-");
	}

	private String buildShareUrl(String fundCode, String sequeceId, String title) {
		// Only the title is URL-encoded; fund code and id are appended as they are.
		return "http://share.example/app_share_article/" +
				"?fcode=" + fundCode + "&id=" + sequeceId + "&title="
				+ urlEncode(title);
	}

	public String urlEncode(String value) {
		// Stays empty if the UTF-8 encoder is unavailable, so the title parameter would be empty.
		String encode = "";
		try {
			encode = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return encode;
	}

	/** Chrome client of the article view (no page-level handling). */
	static class FundInfoWebChromeClient extends android.webkit.WebChromeClient {
		FundInfoWebChromeClient(FundInfoContentActivity activity) {
		}
	}

	/** Keeps links of the article inside its view. */
	static class FundInfoWebViewClient extends android.webkit.WebViewClient {
		FundInfoWebViewClient(FundInfoContentActivity activity) {
		}
	}

	/** The bottom bar: previous article, share, next article (disabled ends do nothing). */
	static class FundInfoBottomMenuListener implements android.widget.AdapterView.OnItemClickListener {
		private final FundInfoContentActivity a;

		FundInfoBottomMenuListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int index, long id) {
			// Previous works only above index 0 and next only below the last index; the buttons
			// update before the reload so both ends show the new state.
			if (index == 0 && a.position > 0) {
				a.position--;
				a.updateNavButtons();
				a.reloadArticle();
			} else if (index == 1) {
				// The dimming overlay appears with the popup; SharePopupDismissListener hides it
				// on any dismissal.
				a.halfTransparentView.setVisibility(View.VISIBLE);
				a.sharePopup.showAtLocation(a.webView, Gravity.BOTTOM, 0, 0);
			} else if (index == 2 && a.position < a.fundInfoList.size() - 1) {
				a.position++;
				a.updateNavButtons();
				a.reloadArticle();
			}
		}
	}

	static class ShareCancelClickListener implements View.OnClickListener {
		private final FundInfoContentActivity a;

		ShareCancelClickListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismissing runs SharePopupDismissListener, which hides the overlay.
			a.sharePopup.dismiss();
		}
	}

	static class SharePopupDismissListener implements PopupWindow.OnDismissListener {
		private final FundInfoContentActivity a;

		SharePopupDismissListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onDismiss() {
			a.halfTransparentView.setVisibility(View.GONE);
		}
	}

	/** Back or menu on the share grid closes the popup. */
	static class ShareMenuKeyListener implements View.OnKeyListener {
		private final FundInfoContentActivity a;

		ShareMenuKeyListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
			if ((keyCode == android.view.KeyEvent.KEYCODE_BACK || keyCode == android.view.KeyEvent.KEYCODE_MENU)
					&& a.sharePopup.isShowing()) {
				a.sharePopup.dismiss();
				return true;
			}
			return false;
		}
	}

	/** The share grid, in the order of its names: WeChat, moments, weibo, QQ, Qzone, mail, SMS, copy link. */
	static class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final FundInfoContentActivity a;

		ShareItemClickListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int index, long rowId) {
			// Reads the entry at the current position on each click, so a share follows any
			// earlier navigation; the info code serves as both flag and id.
			FundInfoListBean bean = (FundInfoListBean) a.fundInfoList.get(a.position);
			String id = bean.getInfoCode();
			String title = bean.getInfoTitle();
			switch (index) {
			case 0: a.shareWeixin(id, title, id); break;
			case 1: a.shareWeixinTimeline(id, title, id); break;
			case 2: a.shareWeibo(id, title, id); break;
			case 3: a.shareQQ(id, title, id); break;
			case 4: a.shareQZone(id, title, id); break;
			case 5: a.sendMail(id, title, id); break;
			case 6: a.sendSms(id, title, id); break;
			case 7: a.copyLink(id, title, id); break;
			default: break;
			}
		}
	}

	static class ArticleLoadedRunnable implements Runnable {
		private final FundInfoContentActivity a;

		ArticleLoadedRunnable(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Reads newsArticle when it runs, not when it was posted, so a newer reply parsed in
			// between is the one rendered.
			a.loadArticleHtml(a.newsArticle);
		}
	}

	static class AnnouncementLoadedRunnable implements Runnable {
		private final FundInfoContentActivity a;

		AnnouncementLoadedRunnable(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Renders exactly as ArticleLoadedRunnable does; the two differ only in which reply
			// type posts them.
			a.loadArticleHtml(a.newsArticle);
		}
	}
}
