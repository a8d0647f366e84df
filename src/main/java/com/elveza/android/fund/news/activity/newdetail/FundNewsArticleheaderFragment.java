/*
 * Renders one news article as HTML in a WebView and acts as the two-way bridge between that page
 * and native screens. loadArticle builds the HTML from the article bean. When the page finishes
 * loading, image aspect ratios, image sources, collect/support state and the header offset query
 * are pushed into the page as javascript: URLs, and then the ready callback fires. Page scripts
 * call back through the methods exposed under JS_BRIDGE_NAME to open images, links, related
 * articles, author pages and ads, and most of them switch to the UI thread first. Taps on links
 * inside the page are intercepted in shouldOverrideUrl and sent either to UrlRouter or to a
 * generic web activity.
 */
package com.elveza.android.fund.news.activity.newdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.hybrid.bridge.UrlRouter;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundImagesShowActivity;
import com.elveza.android.fund.news.activity.FundNewsArticleActivity;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.news.bean.FundAuthorInfo;
import com.elveza.android.fund.news.bean.NewsImage;
import com.elveza.android.fund.news.ui.HtmlArticleBuilder;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FundNewsArticleheaderFragment extends FundBaseFragment {
    /**
     * Host activity, cast in onCreate. Its refresh view, subscribe state and isCfhArticle flag are
     * used throughout, so the fragment only works inside FundNewsArticleActivity.
     */
    private FundNewsArticleActivity activity;
    private FundWebView webView;
    private View rootView;
    private H5WebHelper hybridHelper; // hybrid 帮助类
    /**
     * Article last passed to loadArticle. It stays null until then, and every page-finished step
     * checks for that and skips.
     */
    private FundArticleBean article;

    /**
     * Invoked at the end of every page-finished callback, after all the image and state scripts
     * have been issued.
     */
    private ArticleReadyCallback readyCallback;
    private boolean imageLoading = false;
    /**
     * True between onStop and onResume. While it is set, posted image and tip scripts are dropped
     * instead of being run.
     */
    private boolean stopped = false;

    /**
     * Prefix for click event names, for example "news.content.kw". onNewSearch replaces it.
     */
    private String trackPrefix = "news";
    /**
     * Pixel bounds of the header block as reported by the page through jsReturnCaifuhaoHeade. Both
     * stay 0 until the page answers, which only happens for articles where isCfhArticle is true.
     */
    public int headerTop = 0;
    public int headerBottom = 0;
    /**
     * Name under which this fragment is exposed to page scripts as window.android.
     * queryHeaderOffset hardcodes window.android, so the two must match.
     */
    public static final String JS_BRIDGE_NAME = "android";

    public interface ArticleReadyCallback{
        void onReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FundNewsArticleActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused every time the fragment's view is recreated,
        // so the WebView and its loaded page survive view recreation.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.f_detail_base_webview,null);
            initViews(rootView);
        }

        //需要判断下,在界面切换的时候会出现parent view 有值的情况
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and adding a reused root that is still attached
        // elsewhere would throw. Detaching it first lets the container attach it again.
        if (parent != null){
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews(View rootView){
        webView = (FundWebView)rootView.findViewById(R.id.f_base_webview);
        setupWebView(webView);
    }

    public void onNewSearch(String prefix){
        this.trackPrefix = prefix;
    }

    /**
     * Registers this fragment as the JavaScript bridge and wires the WebView listener whose
     * page-finished and URL-override callbacks drive all page interaction.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView(final FundWebView targetWebView){
        webView.setShowTopProgress(false);
        webView.setFocusable(false);
        // Only methods annotated with @JavascriptInterface are callable from the page. The
        // platform calls them on a background bridge thread, which is why most of them post to the
        // UI thread.
        webView.addJavascriptInterface(this, JS_BRIDGE_NAME);

        hybridHelper = new H5WebHelper(webView)
                .setWebViewListener(new H5WebHelper.WebViewListener() {
                    @Override
                    public void onProgressChanged2(WebView view, int newProgress) {}

                    @Override
                    public void onPageFinished2(WebView view, String url) {
                        // 打开图片
                        if (targetWebView != null) {
                            // Re-enables network image loading before any image sources are set.
                            // The order below matters: setImageSizes runs its script immediately,
                            // while loadImages only posts Runnables, so the page has the aspect
                            // ratios before any setImage call reaches it.
                            targetWebView.getSettings().setBlockNetworkImage(false);

                            setImageSizes();
                            loadImages();
                            updateCaifuhaoState();
                            queryHeaderOffset();
                        }

                        // Fires on every page finish, including reloads, so the callback can run
                        // more than once.
                        if (readyCallback != null) {
                            readyCallback.onReady();
                        }
                    }

                    @Override
                    public void onPageStarted2(WebView view, String url, Bitmap favicon) {

                    }

                    // A load error shows the activity's refresh view in its error state so the
                    // user can retry.
                    @Override
                    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
                        // 出错
                        activity.refreshView.setVisibility(View.VISIBLE);
                        activity.refreshView.dismissProgressByError();
                    }

                    @Override
                    public void onReceivedTitle2(WebView view, String title) {

                    }

                    @Override
                    public void onResultCode(int resultCode) {

                    }

                    @Override
                    public void onTitleBarAttached(GTitleBar mTitleBar) {

                    }

                    // Returning true stops the WebView from loading the URL itself, and false lets
                    // it load normally. An empty or whitespace URL returns true and so is ignored.
                    @Override
                    public boolean shouldOverrideUrl(WebView view, String url) {
                        if (null != url && url.trim().length() > 0) {
                            DebugLog.log("article_detail", "***url" + url);
                            // A URL of the form "x$$$y" splits into two parts, and the second part
                            // is opened in the generic web activity. This branch does not return,
                            // so the same URL still goes through the document and routing checks
                            // below.
                            String[] params = url.split("\\$\\$\\$");
                            if (null != params && params.length == 2) {
                                // Rapid repeated taps are consumed with true so that no second
                                // screen opens.
                                if(CommonUtils.isRapidClick()){
                                    // 防止误点
                                    return true;
                                }
                                String realUrl = params[0];
                                String linkUrl = params[1];
                                Intent intentAD = new Intent();
                                intentAD.setClassName(activity,"com.elveza.android.fund.fundmore.activity.FundAdActivity");
                                // A '#' in the link sets the needparam extra for the target
                                // activity. The same rule appears in every place that starts
                                // FundAdActivity.
                                if (null != linkUrl && linkUrl.contains("#")) {
                                    intentAD.putExtra("needparam", true);
                                }
                                intentAD.putExtra("commonurl", linkUrl);
                                activity.startActivity(intentAD);
                                setGoBack();
                            }

                            // The match is a substring check anywhere in the URL, so "a.pdf?x=1"
                            // also matches. Such URLs are handed to the system viewer with
                            // ACTION_VIEW.
                            if(url.contains(".pdf") || url.contains(".doc") || url.contains(".docx") || url.contains(".xlsx") || url.contains(".xls") || url.contains(".txt")){
                                // pdf doc  等内联不能打开的  都直接扔给系统
                                if(CommonUtils.isRapidClick()){
                                    // 防止误点
                                    return true;
                                }
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                EventLogger.logClick(activity, trackPrefix + ".content.kw");
                            } else if (UrlRouter.routeWithPrefix(activity, url, hybridHelper.getWeexBridge())) {
                                setGoBack();
                                EventLogger.logClick(activity, trackPrefix + ".content.kw");
                                return true;
                            } else if(url.startsWith("http")){
                                if(CommonUtils.isRapidClick()){
                                    // 防止误点
                                    return true;
                                }

                                Intent i = new Intent();
                                i.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                                if (null != url && url.contains("#")) {
                                    i.putExtra("needparam", true);
                                }
                                i.putExtra("commonurl", url);
                                activity.startActivity(i);

                                setGoBack();
                                EventLogger.logClick(activity, trackPrefix + ".content.kw");
                                return true;
                            } else {
                                // A non-http URL that the router did not handle is left to the
                                // WebView.
                                return false;
                            }

                            // Reached after the document branch, which has no return of its own,
                            // so the WebView does not load the file itself.
                            return true;
                        }
                        return true;
                    }

                    @Override
                    public boolean handleBackPressed() {
                        return false;
                    }

                    @Override
                    public String getCurrentUrl() {
                        return null;
                    }
                })
                .setDataHelper(loadingHelper);
    }

    /**
     * 获取财富号块的偏移情况
     */
    private void queryHeaderOffset() {
        // Only articles where isCfhArticle is true have the header element. The script reads its
        // offsetTop and offsetHeight and returns them through jsReturnCaifuhaoHeade, posted so it
        // runs after the current UI work.
        if(activity.isCfhArticle()){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webView != null){
                        webView.loadUrl("javascript:window.android.jsReturnCaifuhaoHeade(document.getElementById(\"cfh-header-id\").offsetTop,document.getElementById(\"cfh-header-id\").offsetHeight)");
                    }
                }
            });
        }
    }

    /**
     * Stores the article and then loads the generated HTML. The steps that run when the page
     * finishes read this.article, so it must be set before the load completes.
     */
    public void loadArticle(FundArticleBean article){
        this.article = article;
        String content = new HtmlArticleBuilder()
                .setArticle(article)
                .buildHtml();
        // The empty base URL means relative resources in the generated HTML have no origin to
        // resolve against.
        webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
    }

    public void setReadyCallback(ArticleReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    /**
     * Pushes the collect style, the support style and the support count into the page. It does
     * nothing unless the article is a isCfhArticle article with extension data.
     */
    private void updateCaifuhaoState(){
        if(activity.isCfhArticle() && article != null && article.getCaifuhaoExtend() != null){
            activity.refreshSubscribeStyle();

            // 有没有点过收藏,点过有变色功能
            if(article.getCaifuhaoExtend().isCollect()){
                // Each state maps to one of two page functions, so exactly one collect script and
                // one support script are sent.
                webView.loadUrl("javascript:haveCollectStyle()");
            }else{
                webView.loadUrl("javascript:noCollectStyle()");
            }

            // 喜欢与否的标记
            if (article.getCaifuhaoExtend().isSupport()) {
                webView.loadUrl("javascript:haveSupportStyle()");
            }else {
                webView.loadUrl("javascript:noSupportStyle()");
            }

            //设置喜欢数量
            String supportCount = article.getCaifuhaoExtend().getSupportCount();
            // The count is inserted into the script unquoted as a number literal, so anything
            // other than digits with an optional decimal part becomes "0". For example " 12 "
            // becomes "12" and gives setSupportCount(12), while "1.2k" gives setSupportCount(0).
            if (supportCount == null || supportCount.equals("") || supportCount.equals("Nan") || supportCount.equals("Null")
                    || !supportCount.trim().matches("\\d+(\\.\\d+)?")){
                supportCount = "0";
            }
            supportCount = supportCount.trim();
            String supportStr = "javascript:setSupportCount(" + supportCount + ")";
            webView.loadUrl(supportStr);

        }
    }


    /**
     * 设置字体大小
     */
    public void setContentSize(final String size){
        // The script is posted to the WebView, so this can be called from any thread. The size is
        // escaped because it is placed inside a single-quoted JS string; "18px" passes through
        // unchanged.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String contentSize = "javascript:changeContentSize('"+escapeJsString(size)+"');";
                webView.loadUrl(contentSize);
            }
        });
    }


    /**
     * 滑动到底部
     */
    public void scrollToBottom2(){
        // Asks the page to scroll itself to the bottom by calling its own scrollToBottom function,
        // posted to the WebView thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String contentSize = "javascript:scrollToBottom()";
                webView.loadUrl(contentSize);
            }
        });
    }

    //设置图片尺寸
    private void setImageSizes() {
        // Sends one height/width ratio per image, joined by "&", so the page can reserve space
        // before the images load.
        if (article != null && article.getImages() != null && article.getImages().size() > 0) {
            final int count = article.getImages().size();
            String querySrr = "";
            for (int i = 0; i < count; i++) {
                NewsImage image = article.getImages().get(i);
                String width = image.getWidth();
                // A missing width or height, or the text "null", falls back to 640 wide by 200
                // high and is written back to the bean. That default gives a ratio of 200/640 =
                // 0.3125.
                if (StringUtil.isEmpty(width) || width == null || width.equals("null") || width.equals("")) {
                    width = "640";
                    image.setWidth(width);
                }
                String height = image.getHeight();
                if (StringUtil.isEmpty(height) || height == null || height.equals("null") || height.equals("")) {
                    height = "200";
                    image.setHeight(height);
                }
                // If either value is not numeric, the ratio stays 1.
                double s = 1;
                try { // 宽高无法解析时按 1 处理
                    double f = Double.parseDouble(height);
                    double g = Double.parseDouble(width);
                    s = f / g;
                } catch (Exception e) {
                }
                // Two images of 640x200 and 200x300 give the string "0.3125&1.5".
                if (i == 0) {
                    querySrr = querySrr + s;
                } else {
                    querySrr = querySrr + "&" + s;
                }
            }

            String setImgArraySize = "javascript:setImgArraySize('" + querySrr + "')";
            webView.loadUrl(setImgArraySize);
        }

    }

    /**
     * Starts loading every image of the article in list order. The index of each image is its
     * position in the list, which matches the img and tip ids in the page.
     */
    private void loadImages() {
        if(null == article){
            return;
        }

        List<NewsImage> images = article.getImages();
        if (images == null) {
            return;
        }

        int count = images.size();
        for (int i = 0; i < count; i++) {
            NewsImage image = images.get(i);
            loadImageWithTip(i, image);
        }
    }


    /**
     * The code and type arguments are ignored. Only the URL is opened, on the UI thread.
     */
    @JavascriptInterface
    public void clickRelatedCode(String code,String type,final String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openLink(url);
            }
        });
    }

    /**
     * 更新财富号头部偏移值
     */
    @JavascriptInterface
    public void jsReturnCaifuhaoHeade(final String top,final String height){
        // The page reports offsets, which are converted with dpToPx. For example, top "10" and
        // height "50" give headerTop = dpToPx(10) and headerBottom = headerTop + dpToPx(50).
        // Non-numeric input makes Float.valueOf throw inside the Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerTop = DisplayFormatUtil.dpToPx(getActivity(),Float.valueOf(top));
                headerBottom = headerTop + DisplayFormatUtil.dpToPx(getActivity(),Float.valueOf(height));
            }
        });

    }

    @JavascriptInterface
    public void jumpToStock(String code, String type, final String value,final String url) {
        // The digits of value are parsed as the image index. It runs on the bridge thread, and
        // loadImageAt posts the actual page update to the WebView.
        if (type.equals("unloadimg")) {
            // For example, "img12" becomes "12", which selects the thirteenth image.
            String tmp = value.replaceAll("\\D+", "");
            int imgIndex = Integer.parseInt(tmp);
            NewsImage ni = article.getImages().get(imgIndex);
            loadImageAt(imgIndex, ni);
        } else {
            // Any other type is routed the same way as a normal link. Unlike openLink, this path
            // has no empty-URL or rapid-click check.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (UrlRouter.routeWithPrefix(getActivity(), url, hybridHelper.getWeexBridge())) {
                        setGoBack();
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        if (null != url && url.contains("#")) {
                            intent.putExtra("needparam", true);
                        }
                        intent.putExtra("commonurl", url);
                        startActivity(intent);
                        setGoBack();
                    }
                }
            });
        }
    }

    /**
     * Opens the URL through openLink on the UI thread.
     */
    @JavascriptInterface
    public void jumpToUrlLink(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openLink(url);
            }
        });
    }

    /**
     * Opens another article screen for the related news code and logs the related-news click.
     */
    @JavascriptInterface
    public void onRelatedNewsClicked(String code){
        Intent intent = new Intent(getActivity(), FundNewsArticleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("newsCode", code);
        intent.putExtras(bundle);
        startActivity(intent);
        setGoBack();

        EventLogger.logClick(getActivity(), trackPrefix + ".content.xgzx");
    }

    /**
     * Opens the related topic link and logs the click under the current prefix.
     */
    @JavascriptInterface
    public void onRelatedKeyClicked(final String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openLink(url);
                EventLogger.logClick(getActivity(), trackPrefix + ".content.xgzt");
            }
        });
    }

    /**
     * Logs the subscribe click and lets the activity toggle the subscription on the UI thread.
     */
    @JavascriptInterface
    public void onCfuDingyuClicked(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关注订阅号的逻辑
                EventLogger.logClick(getActivity(), trackPrefix + ".content.dingyue");
                activity.toggleSubscribe();
            }
        });


    }

    /**
     * Opens the author page for the article. Type 2 with an account id opens the account web page,
     * and type 1 with a related uid opens the discussion profile screen. Any other combination
     * does nothing.
     */
    @JavascriptInterface
    public void toCFHDetail(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 点击头像需要跳转到账户界面
                if(article == null
                        || article.getCaifuhaoExtend() == null
                        || article.getCaifuhaoExtend().getAuthorInfo() == null) return;

                // setGoBack is called before each start, matching the other navigation paths in
                // this class.
                FundAuthorInfo info = article.getCaifuhaoExtend().getAuthorInfo();
                // 这里需要跳转资讯或者讨论区的账户界面
                if(info.getCFHType() == 2 && info.getAccount_Id() != null){
                    // 这里落地到资讯的财富号界面,使用fundmore打开
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", buildAccountUrl());
                    activity.startActivity(intent);
                } else if(info.getCFHType() == 1 && info.getRelatedUid() != null){
                    // 这里落地到讨论区的界面
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
                    intent.putExtra("uid", info.getRelatedUid());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 点击广告跳转
     */
    @JavascriptInterface
    public void onBottomADClicked(){
        // Only acts when the article has an advertisement with a link. The event name is fixed and
        // does not use trackPrefix.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(article != null
                        && article.getlArticleAdvertise() != null
                        && article.getlArticleAdvertise().getLink() != null){

                    EventLogger.logClick(activity, "news.ad.content.0");
                    LinkRouter.open(activity, article.getlArticleAdvertise().getLink());

                }
            }
        });
    }

    /**
     * 获取财富号界面
     */
    public String buildAccountUrl(){
        // Precondition: the article, its extension data and its author info must be non-null,
        // which toCFHDetail checks before calling this. The account id is appended after
        // "accountId=" in the page fragment.
        return UrlConfig.unitUrl + "/FortuneAccount/index.html#goPage=indexView&accountId=" + article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id();
    }

    /**
     * Shared link handler for the bridge callbacks that open URLs. It tries UrlRouter first and
     * falls back to the generic web activity.
     */
    private void openLink(String url){
        // Does nothing for an empty URL, or before the WebView and helper exist, which is before
        // onCreateView.
        if(DisplayFormatUtil.isEmptyValue(url) || webView == null || hybridHelper == null){
            return;
        }

        // 新的跳转系统
        if(UrlRouter.routeWithPrefix(getActivity(),url,hybridHelper.getWeexBridge())){

        } else {
            // The rapid-click guard applies only to the fallback path. A routed URL is opened even
            // on a quick second tap.
            if(CommonUtils.isRapidClick()){
                // 防止误点
                return;
            }
            Intent intentAD = new Intent();
            intentAD.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            if (null != url && url.contains("#")) {
                intentAD.putExtra("needparam", true);
            }
            intentAD.putExtra("commonurl", url);
            getActivity().startActivity(intentAD);
            setGoBack();
        }
    }

    /**
     * Pushes a single image source into the page. Unlike loadImageWithTip, it does not check the
     * stopped flag or change the tip elements.
     */
    private void loadImageAt(final int index, final NewsImage image) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (image == null || image.getSrc() == null) {
                    return;
                }
                String desSrc = image.getSrc().trim();

                // For index 3 this produces setImage('img3','<escaped src>','3'). Escaping keeps
                // quotes in the source from ending the JS string.
                final String hairexiData = "javascript:setImage('img" + index + "','"
                        + escapeJsString(desSrc)+"','"+index+"')";
                webView.loadUrl(hairexiData);

            }
        });
    }

    /**
     * An action that does not start with "loadedimg" means the image is not loaded yet, so only
     * that image is loaded. Otherwise the full-screen viewer opens at that index.
     */
    @JavascriptInterface
    public void showImage(int index, String action) {
        // The index comes from the page and is used directly as a list index.
        if (!action.startsWith("loadedimg")) {
            // 没有加载过图片的情况下，加载
            imageLoading = true;
            loadImageAt(index, article.getImages().get(index));
        } else {
            if(CommonUtils.isRapidClick()){
                // 防止误点
                return;
            }
            // The viewer receives the sources of all images in article order, with "pos" selecting
            // the tapped one.
            int count = article.getImages().size();
            ArrayList<String> urls = new ArrayList<String>();
            for(int i=0; i<count; i++) {
                NewsImage image = article.getImages().get(i);
                urls.add(image.getSrc());
            }

            Bundle bundle = new Bundle();
            bundle.putInt("pos", index);
            bundle.putStringArrayList("images", urls);
            Intent intent = new Intent(getActivity(),
                    FundImagesShowActivity.class);
            intent.putExtras(bundle);
            // The go-back notice is sent before the viewer starts. The scale-fade animation
            // replaces the default transition.
            FundNavigator.notifyGoBack(getActivity());
            startActivity(intent);

            getActivity().overridePendingTransition(R.anim.f_scale_fade_in, 0);
        }
    }

    /**
     * Hides the "tip<i>" element, shows "tipimg<i>" and then posts the setImage script. All three
     * scripts are queued, so they run in that order on the WebView thread.
     */
    private void loadImageWithTip(final int index, final NewsImage image) {
        if(webView == null ){
            return;
        }

        imageLoading = false;
        setTipState("tip", index, "hidden");
        setTipState("tipimg", index, "visible");

        webView.post(new Runnable() {
            @Override
            public void run() {
                String url = image.getSrc();
                String desSrc = url;
                // Images whose alt text contains the marker string get a day-of-month query
                // parameter, so the URL changes once a day. For example, on day 5 "a.png" becomes
                // "a.png?day=5" and "a.png?w=1" becomes "a.png?w=1&day=5".
                if (null != image.getAlt() && image.getAlt().contains("K图")) {
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (url.contains("?")) {
                        desSrc = url + "&day=" + day;
                    } else {
                        desSrc = url + "?day=" + day;
                    }
                }

                final String hairexiData = "javascript:setImage(" + "'img"
                        + index + "'" + "," + "'" + escapeJsString(desSrc) + "','" + index
                        + "'" + ")";
                // The check is repeated when the Runnable runs, because the fragment may have
                // stopped after the post was made.
                if(webView != null && !stopped){
                    webView.loadUrl(hairexiData);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stopped flag first so that posted image scripts run again, then resumes the
        // WebView and tells the hybrid helper that the page is visible.
        stopped = false;
        if(webView != null){
            webView.onResume();
        }
        if(hybridHelper != null){
            hybridHelper.notifyWebViewAppear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the WebView and sets the flag so that image and tip scripts still in the queue
        // are skipped.
        stopped = true;
        if(webView != null){
            webView.onPause();
        }
    }

    /**
     * Tells the hybrid helper that the page is no longer visible. The WebView itself is paused
     * later, in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        hybridHelper.notifyWebViewDisappear();
    }

    /**
     * Builds showTip('<prefix><index>','<state>'), for example showTip('tip2','hidden'), and posts
     * it. The script is skipped if the fragment is stopped when it runs.
     */
    private void setTipState(String hairexiData, int i, String tipState) {
        if(webView != null) {
            final String hairexi = "javascript:showTip(" + "'" + hairexiData
                    + i + "'" + "," + "'" + tipState + "'" + ")";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webView != null && !stopped){
                        webView.loadUrl(hairexi);
                    }
                }
            });
        }
    }

    /**
     * Exposes the article WebView to callers outside this fragment. It is null until onCreateView
     * has run.
     */
    public FundWebView getWebView() {
        return webView;
    }

    /**
     * Escapes text for use inside a single-quoted JS string literal. Null becomes an empty string.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Letters, digits and / : . - _ pass through unchanged, which keeps ordinary URLs
            // readable.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == ':' || c == '.' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
