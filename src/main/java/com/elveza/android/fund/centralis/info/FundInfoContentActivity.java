/*
 * Shows one fund notice or one news article in a WebView, choosing it by index from the
 * FundInfoListBean list passed in the intent extras. The bottom bar moves to the previous or next
 * entry and opens a share popup for the current one. initViews must run first: it reads the extras
 * and builds the title, web view, nav bar and popup. requestArticle then sends a request with code
 * 28 (a notice, returned as JSON) or code 23 (news, returned as text). httpCompleted turns the
 * answer into a NewsArticle and renders it on the UI thread through buildHtml. Only the response
 * equal to the current request field is accepted, and the static text-size flag carries over to
 * later instances.
 */
package com.elveza.android.fund.centralis.info;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.busi.titlebar.callback.TitleBarCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundmore.adapter.ShareGridAdapter;
import com.elveza.android.fund.news.bean.NewsArticle;
import com.elveza.android.fund.weibo.ShareSinaWeiboActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.buttommenu.BottomMenu;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.request.RequestParams;
import com.elveza.android.fund.util.share.QqShareListener;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.fund.util.url.ApiUrls;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * 基金公告详情和咨询详情均在此类实现。
 */
public class FundInfoContentActivity extends BaseActivity implements TitleBarCallback, GoBackListener, com.elveza.android.fund.util.common.OnHttpCallback {
	
	/** 文字大小开关，true正常字体，false为大字体 */
	private static boolean flag = true;
	private GTitleBar ti;

	/**
	 * The most recent request. acceptResponse compares incoming responses against it, so replacing
	 * or nulling it makes earlier responses be ignored.
	 */
	private RequestFailure request;
	ArrayList fundInfoListBeanArray;
	WebView mWebView;
	/**
	 * Index of the shown entry. NavMenuListener and requestArticle keep it within 0 to size-1.
	 */
	int articleNoInArr;
	/**
	 * The last parsed article. It is null until the first response arrives, and both WeChat share
	 * methods do nothing while it is null.
	 */
	NewsArticle article;
	BottomMenu bottomMenu;
	View half_transview;
	PopupWindow popupWindow;
	//记录来源和fundcode
	private boolean fromNews;
	private String fundCode;
	
	private IWXAPI api;
	
	private Tencent mTencent;
	
	private com.elveza.android.fund.busi.data.NewsDataHelper dataHelper;
	
	/**
	 * Position 0 is previous, 1 is share and 2 is next; NavMenuListener and updateNavButtons use
	 * the same indexes.
	 */
	private final String[] navBarTxt = { "上一篇", "分享", "下一篇" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.f_activity_fund_info_content);
		api = WXAPIFactory.createWXAPI(this, WeChatShareHelper.appId,true);
		// The WeChat API is created and registered before any share can use it.
		api.registerApp(WeChatShareHelper.appId);
		// The QQ client used by shareQq and shareQzone.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		dataHelper = new com.elveza.android.fund.busi.data.NewsDataHelper(this);
		initViews();
		// Must follow initViews, which sets the list and index this request reads.
		requestArticle();
		
	}

	protected void initViews() {
		Bundle bundle = this.getIntent().getExtras();
		// The starting entry. If it is out of range, requestArticle sends nothing.
		articleNoInArr = bundle.getInt("position");
		fundInfoListBeanArray=bundle.getParcelableArrayList("fundInfoListBeanArray");
		fromNews = bundle.getBoolean("gong_gao_from");
		ti = (GTitleBar) findViewById(R.id.info_main_head);
		ti.getTitleNameView().setTextSize(17);
		String titlevalue;
		if(fromNews){
			String fundName = bundle.getString("fundName");
			fundCode = bundle.getString("fundCode");
			// A name of 8 characters or fewer gives "name\ncode". A 12-character name gives its
			// first 8 characters, a newline, the last 4, three spaces and the code, left-aligned.
			if(fundName.length()<=8){
				titlevalue = fundName+"\n"+fundCode;
			}else{
				ti.getTitleNameView().setGravity(Gravity.LEFT);
				titlevalue = fundName.substring(0,8)+"\n"+fundName.substring(8)+"   "+fundCode;
			}
		} else {
			titlevalue = bundle.getString("channelName");
		}
		// The button offers "A+" while the text is normal and "A-" while it is large;
		// toggleTextSize flips it.
		TitleBarHelper.initTitleBar(this,ti, 21,titlevalue, flag?"A+":"A-");
		mWebView = ( WebView ) findViewById( R.id.WebView01 );
		// Same colour as the body background in buildHtml, so the view does not flash a different
		// colour before content loads.
		mWebView.setBackgroundColor(0xFFECEDED);
		
		mWebView.setWebChromeClient(new InfoWebChromeClient( this ));
		mWebView.setWebViewClient(new InfoWebViewClient( this ));
		mWebView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
		// Read from the static flag, so a size chosen on one article applies to the next one
		// opened.
		mWebView.getSettings().setTextSize(flag ? WebSettings.TextSize.NORMAL : WebSettings.TextSize.LARGER);
		
		bottomMenu = (BottomMenu) findViewById(R.id.mainbottommenu);
		// Sets the enabled and disabled buttons for the starting index before the listener can
		// respond to taps.
		updateNavButtons();
		bottomMenu.setBottomMenuListener(new NavMenuListener(this));
		
		//分享弹出框
		half_transview = findViewById(R.id.half_transview);
		View top = getLayoutInflater().inflate(R.layout.info_share_layout, null);
		GridView grid = (GridView)top.findViewById(R.id.share_grid);
		View clacel = top.findViewById(R.id.tvSharePopCancel);
		
		clacel.setOnClickListener(new ShareCancelListener(this));
		
		grid.setNumColumns(4);
		// names and icons are parallel arrays. Their order must match the positions handled in
		// ShareItemClickListener.
		String[] names = {"微信","朋友圈","新浪微博","QQ好友","QQ空间","邮件","短信","复制链接"};
		int[] icons = {
				R.drawable.icon_share_weixin,
				R.drawable.icon_share_weixinfriends,
				R.drawable.icon_share_sina,
				R.drawable.icon_share_qq,
				R.drawable.icon_share_qzone,
				R.drawable.icon_share_email,
				R.drawable.icon_share_sms,
				R.drawable.icon_share_copy
		};
		ShareGridAdapter shareAdapter = new ShareGridAdapter(this, names, icons, null);
		grid.setAdapter(shareAdapter);
		
		popupWindow = new PopupWindow(top, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
	  	// With a background set and outside touch enabled, touching outside the popup dismisses
	  	// it, which runs SharePopupDismissListener.
	  	popupWindow.setBackgroundDrawable(new PaintDrawable()); 
	  	popupWindow.setTouchable(true);
	  	popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.bottomDialog);
		// Dismissing the popup in any way hides the dim overlay that NavMenuListener showed.
		popupWindow.setOnDismissListener(new SharePopupDismissListener(this));
		popupWindow.update();
		
		grid.setOnKeyListener(new ShareGridKeyListener(this));
		
		grid.setOnItemClickListener(new ShareItemClickListener(this));
	}

	
	final void copyLink(String key, final String title, final String id){
		ClipboardManager cbm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		// Copies the news URL built from id to the clipboard, shows a toast, then closes the
		// popup.
		cbm.setText(buildNewsUrl(id));
		com.elveza.android.fund.util.ToastUtil.showToast(this, "链接已复制");
		if (popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	final void sendSms(String key, String title, final String id ) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// The message body is the fixed prefix, the title and the news URL.
		sendIntent.putExtra("sms_body", shareText(title, buildNewsUrl(id)));
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent); 
		if (popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	final void sendMail(String key, String title,final String id){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, title); 
		intent.putExtra(Intent.EXTRA_TEXT, shareText(title, buildNewsUrl(id)));
		startActivity(Intent.createChooser(intent, "mail sending"));
		if (popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private String shareText(String title, String url) {
		// The title and URL are appended with no separator between them.
		return "//我正在使用“示例理财”的android客户端，跟你分享一篇不错的新闻：" + title + url;
	}
	
	/**
	 * The title doubles as the summary, and an empty image list is sent.
	 */
	final void shareQzone(String key, final String title, final String id) {
		final Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", title);
		params.putString("targetUrl", buildNewsUrl(id));
		params.putStringArrayList("imageUrl", new ArrayList<String>());
		mTencent.shareToQzone(this, params, new QqShareListener());
		if (popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	/**
	 * As with Qzone, the title doubles as the summary, and the app name comes from resources.
	 */
	final void shareQq(String key,final String title, final String id ) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", title);
		params.putString("targetUrl", buildNewsUrl(id));
		params.putString("appName", getResources().getString(R.string.app_name));
		mTencent.shareToQQ(this, params, new QqShareListener());
		if (popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	/**
	 * Needs a loaded article because the summary is taken from its content. It differs from
	 * shareWeixinCircle only in the sixth argument, which is false here and true there.
	 */
	final void shareWeixinFriend( String key, String title, final String id ) {
		if(article!=null){
			String summary = summaryOf(article);
			if (fromNews) {
				WeChatShareHelper.shareWebpage( this, api, buildShareUrl(fundCode, id, title), title, summary, false, null, false);
			} else {
				WeChatShareHelper.shareWebpage( this, api, buildNewsUrl(id), title, summary, false, null, false );
			}
			if (popupWindow!=null && popupWindow.isShowing())
				popupWindow.dismiss();
		}
	}
	
	final void shareWeixinCircle( String key, String title,final String id ) {
		if(article!=null){
			String summary = summaryOf(article);
			if (fromNews) {
				WeChatShareHelper.shareWebpage( this, api, buildShareUrl(fundCode, id, title), title, summary, true, null, false);
			} else {
				WeChatShareHelper.shareWebpage( this, api, buildNewsUrl(id), title, summary, true, null, false );
			}
			if (popupWindow!=null && popupWindow.isShowing())
				popupWindow.dismiss();
		}
	}

	private String summaryOf(NewsArticle article2) {
		// Parses the raw content as HTML, joins the text of all <p> elements, removes ASCII spaces
		// and paired ideographic spaces, then keeps at most 150 characters. For example, a
		// 200-character text keeps its first 150. Raw content with no <p> elements yields an empty
		// summary.
		String summary = Jsoup.parse(article2.getRawContent()).getElementsByTag("p").text().replaceAll(" ", "").trim().replace("\u3000\u3000", "");
		if (summary.length() > 150) {
			summary = summary.substring(0, 150);
		}
		return summary;
	}

    final void shareSinaWeibo(String key, String title, final String id ) {
		final Bundle params = new Bundle();
		params.putString("title", title);
		// In notice mode the share URL is built from key, which ShareItemClickListener passes with
		// the same value as id.
		String shareUrl = fromNews ? buildShareUrl(fundCode, key, title) : buildNewsUrl(id);
		params.putString("url", shareUrl);
		Intent i = new Intent(this, ShareSinaWeiboActivity.class);
		i.putExtras(params);
		startActivity(i);
		if (popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
		// Pushed after the Weibo screen starts, so Back from it can return here.
		setGoBack();
	}

	private String buildNewsUrl(String newsId) {
		String url = "http://fund.fundapp.example/news/NewsAdapter.aspx?ArtID=" +newsId;
		return url;
	}

	final void reload() {
		// Scrolls to the top and blanks the view, so the previous article is not shown while the
		// new one loads.
		mWebView.scrollTo(0,0);
		mWebView.loadDataWithBaseURL( blankHtml(), blankHtml(), "text/html", "utf-8", blankHtml() );
		
		requestArticle();
		dataHelper.recordArticle(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoCode());
	}

	private void requestArticle() {
		// An out-of-range index returns without sending anything and leaves the request field
		// unchanged.
		if(articleNoInArr<0||articleNoInArr>=fundInfoListBeanArray.size())
			return;
		// Clears the old request first, so a late answer for the previous entry is rejected by
		// acceptResponse.
		cancelRequest();
		//基金公告
		if(fromNews){
			request = new RequestFailure(ApiUrls.FUND_NOTICE_CONTENT);
			Hashtable mHashtable = new Hashtable();
			mHashtable.put("FCODE", fundCode);
			mHashtable.put("ID", ((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoCode());
			request.params = RequestParams.encode(mHashtable);
			request.encoding = "utf-8";
			// Code 28 selects the JSON branch of httpCompleted; code 23 below selects the
			// plain-text branch.
			request.requestCode = 28;
			addRequest(request);
		}else {
			//资讯文章
			String mUrl = buildTxtUrl(Integer.parseInt(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoCode()));
			request = new RequestFailure(mUrl);
			request.requestCode = 23;	
			request.encoding = "utf-8";
			addRequest(request);
	
			Logger.debug("articleArr[articleNoInArr]>>>>>>>>>>>>", ((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoCode());
			Logger.debug("mUrl>>>>>>>>>>>>>>>>>>>",mUrl);
		}
		dataHelper.recordArticle(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoCode());
	}
	


	/** Forgets the request in flight, so its answer is no longer accepted (acceptResponse). */
	private void cancelRequest() {
		request = null;
	}

	private String blankHtml(){
		String str = "<html><body> </body></html>";
		return str;
	}
	
	/**
	 * Groups files into folders of 5000 ids each. For example, key 12345 gives
	 * ".../MainPageNews/2/12345.txt".
	 */
	private String buildTxtUrl(int key) {
		StringBuilder sb = new StringBuilder();
		sb.append( "mineapi.fundapp.example/TxtFiles/0/MainPageNews/" )
			.append( key / 5000 )
			.append( "/" )
			.append( key )
			.append( ".txt" );
		return sb.toString();
	}
	
	/**
	 * Only the previous (0) and next (2) slots are set; share (1) keeps resource 0 and stays
	 * enabled. With 3 entries, index 0 disables previous and index 2 disables next; with a single
	 * entry both are disabled.
	 */
	final void updateNavButtons() {
		int resId[] = new int[navBarTxt.length];
		int disables[] = new int[navBarTxt.length];
		if (articleNoInArr <= 0) {
			resId[0] = R.drawable.left_unclickable;
			disables[0] = 1;
		} else {
			resId[0] = R.drawable.controlbar_backward_enable;
			disables[0] = 0;
		}
		if (articleNoInArr >= fundInfoListBeanArray.size()-1) {
			resId[2] = R.drawable.right_unclickable;
			disables[2] = 1;
		}else {
			resId[2] = R.drawable.controlbar_forward_enable;
			disables[2] = 0;
		}
		bottomMenu.setBottomMenu( navBarTxt, resId, disables );
	}

	
	@Override
	public void setGoBack() {
		Bundle mBundle = new Bundle();
		mBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord( mBundle );
	}


	@Override
	public boolean acceptResponse(BaseRequest pResponse) {
		// After cancelRequest, request is null and equals(null) is false, so every response is
		// rejected until a new request is sent.
		return pResponse.equals( request );
	}

	@Override
	public void httpCompleted(NetworkResponse pHttpResponse) {
		// Null responses are skipped, and request codes other than 23 and 28 fall through the
		// switch.
		if ((pHttpResponse != null) & (pHttpResponse instanceof NetworkResponse)) {
			switch(pHttpResponse.requestCode) {
			case 23:
				String httpContent = pHttpResponse.content;
				try {
					
					article = new NewsArticle();
					article.setRawContent(httpContent);
					Logger.debug("httpContent->>>>>>>", httpContent);
					// Trims the text and turns each newline into <p/>, so the lines render as
					// separate paragraphs inside buildHtml.
					article.setContent(httpContent.trim().replace("\n", "<p/>"));
					article.setTitle(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoTitle());
					// The subtitle is the formatted date, two spaces, and the source.
					article.setSubTitle(formatDate(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoShowTime()) + "  " + ((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoSource());
					// Rendering is posted to the UI thread because WebView calls must run there.
					FundInfoContentActivity.this.runOnUiThread(new ShowNewsRunnable(this));
				
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
				//基金公告解析
			case 28:
				String httpContent_2 = pHttpResponse.content;
				try {
					
					// article is replaced before parsing, so a JSON error leaves it as an empty
					// NewsArticle.
					article = new NewsArticle();
					JSONObject json = new JSONObject(httpContent_2);
					// The article text is read from the "CONTEXT" key of the "Datas" object. Here
					// the date is shown as received, followed by a single space.
					JSONObject datasob = json.getJSONObject("Datas");
					String CONTENT = datasob.getString("CONTEXT");
					article.setRawContent(CONTENT);
					Logger.debug("httpContent->>>>>>>", httpContent_2);
					article.setContent(CONTENT.trim().replace("\n", "<p/>"));
					article.setTitle(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoTitle());
					article.setSubTitle(((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoShowTime() + " " + ((FundInfoListBean)fundInfoListBeanArray.get(articleNoInArr)).getInfoSource());
					FundInfoContentActivity.this.runOnUiThread(new ShowNoticeRunnable(this));
				
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			}
		}
	}
	
	/**
	 * Turns "YYYY-MM-DD hh:mm" into "YYYY年MM月DD日 hh:mm". A value without a space or without two
	 * dashes throws ArrayIndexOutOfBoundsException.
	 */
	public String formatDate(String date) {
		String Y99M99D99[] = date.split(" ")[0].split("-");
		return Y99M99D99[0]+"年"+Y99M99D99[1]+"月"+Y99M99D99[2]+"日 " + date.split(" ")[1];
	}

	public void showArticle(NewsArticle a) {
		Logger.debug(">>>>>>>样式>>>>>>>>", "样式内容>>>>>>>>" + buildHtml(a));
		mWebView.loadDataWithBaseURL( blankHtml(), buildHtml(a), "text/html", "utf-8", blankHtml() );
	}
	
	private String buildHtml(NewsArticle a) {
		String html = "<html><style>" +
				"body{background:#eceded;color:#000000;}" +
				".div{background:#eceded;color:#000000;}" +
				".mainTitle {text-align:center;font-size:20px;}" +
				".subTitle {text-align:center;font-size:12px;color:#4b79b8;" +
				"margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}" +
				".splitLine {color:#666; height:0.2px;}" +
				".mainContent {font-size:16px;text-indent:2em;}" +
				"</style><body><div>"
				+
				" <p class=\"mainTitle\">@1</p>" +
				" <p class=\"subTitle\">@2</p>" +
				" <hr class=\"splitLine\">" +
				"<p class=\"mainContent\">@3</p>" +
				"</div></body></html>";
		// The title, subtitle and content fill @1, @2 and @3 as raw HTML, which is why the <p/>
		// breaks take effect.
		String htmlReplaced = html.replace("@1", a.getTitle()).replace("@2", a.getSubTitle())
				.replace("@3", a.getContent());
		return htmlReplaced;
	}

	@Override
	public void toggleTextSize() {
		// The flag is static, so the new size also applies to every later instance of this screen.
		FundInfoContentActivity.flag = !FundInfoContentActivity.flag;
		mWebView.getSettings().setTextSize(flag?WebSettings.TextSize.NORMAL : WebSettings.TextSize.LARGER);
		ti.getRightButton().setText(flag?"A+":"A-");
	}
	
	private String buildShareUrl(String fcode, String id, String title){
		// Only the title is URL-encoded; fcode and id are appended as they are.
		return "http://fundact.fundapp.example/app_share_article/?fcode=" + fcode +"&id=" +id + "&title="+urlEncode(title);
	}
	
	public  String urlEncode(String source){
        String result=source;
        try {
               // UTF-8 is a charset every Java runtime must support, so the empty-string fallback
               // in the catch block is effectively never used.
               result=URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
               result="";
        }
		return result;
	}
	

	/** Chrome client of the article view (no page-level handling). */
	static class InfoWebChromeClient extends android.webkit.WebChromeClient {
		InfoWebChromeClient(FundInfoContentActivity activity) {
		}
	}

	/** Keeps links of the article inside its view. */
	static class InfoWebViewClient extends android.webkit.WebViewClient {
		InfoWebViewClient(FundInfoContentActivity activity) {
		}
	}

	/** The bottom bar: previous article, share, next article (disabled ends do nothing). */
	static class NavMenuListener implements android.widget.AdapterView.OnItemClickListener {
		private final FundInfoContentActivity a;

		NavMenuListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Each move checks its bound, updates the buttons, then reloads. A tap on a disabled
			// end does nothing.
			if (position == 0 && a.articleNoInArr > 0) {
				a.articleNoInArr--;
				a.updateNavButtons();
				a.reload();
			} else if (position == 1) {
				// Shows the dim overlay, then shows the popup at the bottom of the screen.
				a.half_transview.setVisibility(View.VISIBLE);
				a.popupWindow.showAtLocation(a.mWebView, Gravity.BOTTOM, 0, 0);
			} else if (position == 2 && a.articleNoInArr < a.fundInfoListBeanArray.size() - 1) {
				a.articleNoInArr++;
				a.updateNavButtons();
				a.reload();
			}
		}
	}

	static class ShareCancelListener implements View.OnClickListener {
		private final FundInfoContentActivity a;

		ShareCancelListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismissing the popup also runs SharePopupDismissListener, which hides the overlay.
			a.popupWindow.dismiss();
		}
	}

	static class SharePopupDismissListener implements PopupWindow.OnDismissListener {
		private final FundInfoContentActivity a;

		SharePopupDismissListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void onDismiss() {
			a.half_transview.setVisibility(View.GONE);
		}
	}

	/** Back or menu on the share grid closes the popup. */
	static class ShareGridKeyListener implements View.OnKeyListener {
		private final FundInfoContentActivity a;

		ShareGridKeyListener(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
			// The popup is closed only if it is showing; otherwise the key is passed on.
			if ((keyCode == android.view.KeyEvent.KEYCODE_BACK || keyCode == android.view.KeyEvent.KEYCODE_MENU)
					&& a.popupWindow.isShowing()) {
				a.popupWindow.dismiss();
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
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long rowId) {
			// Every share uses the entry shown at tap time, passing its code as both key and id.
			FundInfoListBean bean = (FundInfoListBean) a.fundInfoListBeanArray.get(a.articleNoInArr);
			String id = bean.getInfoCode();
			String title = bean.getInfoTitle();
			switch (position) {
			case 0: a.shareWeixinFriend(id, title, id); break;
			case 1: a.shareWeixinCircle(id, title, id); break;
			case 2: a.shareSinaWeibo(id, title, id); break;
			case 3: a.shareQq(id, title, id); break;
			case 4: a.shareQzone(id, title, id); break;
			case 5: a.sendMail(id, title, id); break;
			case 6: a.sendSms(id, title, id); break;
			case 7: a.copyLink(id, title, id); break;
			default: break;
			}
		}
	}

	static class ShowNewsRunnable implements Runnable {
		private final FundInfoContentActivity a;

		ShowNewsRunnable(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Reads article when the runnable runs, so if a newer response has replaced it by
			// then, the newer article is shown.
			a.showArticle(a.article);
		}
	}

	static class ShowNoticeRunnable implements Runnable {
		private final FundInfoContentActivity a;

		ShowNoticeRunnable(FundInfoContentActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Behaves the same as ShowNewsRunnable; it is used for notice responses.
			a.showArticle(a.article);
		}
	}
}
