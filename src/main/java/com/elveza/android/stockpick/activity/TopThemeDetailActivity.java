/*
 * Shows an investment theme's detail screen, built from two H5 web views and a related-news module
 * inside one scroll view. onCreate reads the "theme_id" extra and loads the detail page first.
 * Only after that page finishes without an error page does it load related news and start the
 * ThemeLoader request. The loader's callback then either loads the hot-discussion page or hides
 * its section. Lifecycle and activity-result calls are forwarded to both web views, and the title
 * bar's right button opens a share dialog that works from a screenshot of the page.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.h5.base.H5HostAdapter;
import com.elveza.android.h5.base.H5WebEventListener;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.listener.ItemClickListener;
import com.elveza.android.share.ShareImageHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.segment.RelevantNewsModule;
import com.elveza.android.stockpick.e.TitleBarHelper;
import com.elveza.android.stockpick.lists.ThemeLoader;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.ThematicInvestmentConfig;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Description:投资详情
 */

public class TopThemeDetailActivity extends StockPickDsyActivity {
    /**
     * bindalert链接
     */
    private final String bindAlertUrl = "dfcft://thematicinvestment/bindalert";
    /**
     * Set only when the detail page calls setTitleBar, so it stays null until then; every share
     * text leaves the title out while it is null.
     */
    private String themeTitle;
    private EMTitleBar titleBar;
    /**
     * App热门讨论
     */
    private CFTH5View hotDiscussView;
    /**
     * 主题个股详情
     */
    private CFTH5View themeDetailView;
    /**
     * 热门讨论文章ID请求
     */
    private ThemeLoader themeModel;
    /**
     * 相关资讯
     */
    private RelevantNewsModule relevantNewsModule;
    /**
     * Passed to ThemeLoader; on success the string it receives is used as the article-list id for
     * the hot-discussion page.
     */
    private final DataCallback<String> hotDiscussCallback = new DataCallback<String>() {
        @Override
        public void onSuccess(String s) {
            updateHotDiscuss(s);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A failed request hides the whole screen_container section rather than showing an
            // error inside it.
            findViewById(R.id.screen_container).setVisibility(View.GONE);
        }

        public void updateHotDiscuss(String articleListId) {
            // A blank id is handled the same as an error, so the section is never shown empty.
            if (StringUtil.isBlank(articleListId)) {
                findViewById(R.id.screen_container).setVisibility(View.GONE);
            } else {
                boolean isLightSkin = SkinManager.getSkinTheme() == SkinTheme.WHITE;
                // The URL is the configured base, then the id, then the skin query. For example,
                // id "123" under the white skin gives base + "123?theme=white"; any other skin
                // gives "black".
                hotDiscussView.loadUrl(ThematicInvestmentConfig.hotDiscussH5Url.get() + articleListId + "?theme=" + (isLightSkin ? "white" : "black"));
                findViewById(R.id.screen_container).setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_top_theme);
        // The theme id is required; it is appended to the detail URL and passed to the news
        // module.
        final String themeId = getIntent().getStringExtra("theme_id");
        if (StringUtil.isBlank(themeId)) {
            Toast.makeText(this, "无效的themeId", Toast.LENGTH_SHORT).show();
            // The return stops the rest of setup, so the views and modules stay null; the
            // lifecycle methods null-check them for this reason.
            finish();
            return;
        }
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.initTitleBar(this, titleBar);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        final NestedScrollView scrollView = ((NestedScrollView) findViewById(R.id.scrollview));

        // The loader reports to hotDiscussCallback. Its request is not started here but in the
        // detail page's onPageFinished.
        themeModel = new ThemeLoader(hotDiscussCallback);
        themeModel.setThemeName(themeId);
        getReqModelManager().addHandler(themeModel);
        themeDetailView = (CFTH5View) findViewById(R.id.wv_theme_detail);

        ((SubtitleBar) findViewById(R.id.sb_hot_topic)).setTitle("热门讨论");
        themeDetailView = (CFTH5View) findViewById(R.id.wv_theme_detail);

        // Registered as a segment now, but it fetches news only when loadNews is called after the
        // detail page loads.
        relevantNewsModule = new RelevantNewsModule(this, findViewById(R.id.layout_relevant_news), getReqModelManager(), 1);
        getSegmentManager().addSegment(relevantNewsModule);

        hotDiscussView = (CFTH5View) findViewById(R.id.wv_hot_discuss);
        hotDiscussView.setTitleBarStyle(0, getResources().getColor(R.color.invest_loading_hint_text));
        themeDetailView.setTitleBarStyle(0, getResources().getColor(R.color.invest_loading_hint_text));
        themeDetailView.getWebView().getSettings().setSupportZoom(false);
        hotDiscussView.getWebView().getSettings().setSupportZoom(false);

        // The page can push its own title; it is kept in themeTitle for the share texts as well as
        // shown in the title bar.
        themeDetailView.init(new H5HostAdapter() {
            @Override
            public void setTitleBar(String title, String isCloseButtonShown) {
                themeTitle = title;
                titleBar.setTitleText(title);
            }

            @Override
            public Activity getRootActivity() {
                return TopThemeDetailActivity.this;
            }
        }, null);
        themeDetailView.setWebCallBack(new H5WebEventListener() {
            // 错误页显示时，跳过页面加载完成后的布局调整和数据请求
            boolean errorShown = false;

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                errorShown = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs only after a load with no error page. It switches the view to wrap-content
                // height so it grows inside the scroll view, then fires the news and
                // hot-discussion requests. A later successful reload fires them again.
                if (!errorShown) {
                    themeDetailView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The cast requires the inner WebView's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) themeDetailView.getWebView().getLayoutParams());
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    themeDetailView.getWebView().setLayoutParams(lp);
                    relevantNewsModule.loadNews(themeId);
                    themeModel.startRequest();
                }
                // Cleared so the next load's finish is not skipped.
                errorShown = false;
            }

            @Override
            public boolean isHandleShowErrorLayout(int errorCode) {
                // For error code 0, the view is given the scroll view's measured height so the
                // error layout fills the visible area. The return value still comes from the
                // superclass.
                if (errorCode == 0) {
                    errorShown = true;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.height = scrollView.getMeasuredHeight();
                    themeDetailView.setLayoutParams(lp);
                }
                return super.isHandleShowErrorLayout(errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only this exact URL is intercepted; returning true keeps the WebView from
                // navigating and shows the follow hint dialog instead.
                if (bindAlertUrl.equals(url)) {
                    FollowHintDialog.create(TopThemeDetailActivity.this).show();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Parameters are joined with "&", and the colour value is "w" for the white skin and "b"
        // for any other.
        themeDetailView.loadUrl(ThematicInvestmentConfig.detailH5Url.get() + themeId + "&color=" + (SkinManager.getSkinTheme() == SkinTheme.WHITE ? "w" : "b") + "&platform=andorid");
        hotDiscussView.init(new H5HostAdapter() {
            @Override
            public Activity getRootActivity() {
                return TopThemeDetailActivity.this;
            }
        }, null);
        // Kept invisible until its first page finishes, then shown by the onPageFinished below.
        hotDiscussView.getWebView().setVisibility(View.INVISIBLE);
        hotDiscussView.setWebCallBack(new H5WebEventListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hotDiscussView.getWebView().getVisibility() != View.VISIBLE) {
                    hotDiscussView.getWebView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotDiscussView != null)
            hotDiscussView.onDestroy();
        if (themeDetailView != null)
            themeDetailView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hotDiscussView != null)
            hotDiscussView.onResume();
        if (themeDetailView != null)
            themeDetailView.onResume();
        // The news module is only forwarded onResume here, not onPause or onDestroy.
        if (relevantNewsModule != null) {
            relevantNewsModule.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hotDiscussView != null)
            hotDiscussView.onPause();
        if (themeDetailView != null)
            themeDetailView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hotDiscussView != null)
            hotDiscussView.onActivityResult(requestCode, resultCode, data);
        if (themeDetailView != null)
            themeDetailView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享对话框
     */
    private void showShareDialog() {
        // The type codes offered in the dialog; each one is handled by the switch below.
        int[] array = new int[]{1, 2, 3, 0};
        DialogHelper.showShareDialog(this, array, new ItemClickListener() {
            @Override
            public void onClick(int type) {

                // The screenshot is taken before the type is checked. If it is null, nothing is
                // shared for any type, including the text-only case 0.
                Bitmap shareBitmap = captureScreen();

                if (shareBitmap == null) {
                    return;
                }
                switch (type) {
                    case 1:
                        // Cases 1 and 2 call shareStockImage with the same arguments except the
                        // last flag.
                        ShareImageHelper.shareStockImage(TopThemeDetailActivity.this, shareBitmap, "", null, false);
                        break;
                    case 2:
                        ShareImageHelper.shareStockImage(TopThemeDetailActivity.this, shareBitmap, "", null, true);
                        break;
                    case 3:
                        // For example, a title "AI" gives "#" + app name + "#主题投资-AI"; with no
                        // title the "-" part is dropped.
                        String shareText = "#" + getString(R.string.app_name) + "#" +"主题投资" + (themeTitle == null ? "" : "-" + themeTitle);
                        Toast.makeText(TopThemeDetailActivity.this, R.string.weibo_share_hint, Toast.LENGTH_SHORT).show();
                        // The activity's hashCode is passed as the scene's first argument.
                        SocialShareScene scene = new SocialShareScene(TopThemeDetailActivity.this.hashCode(), shareText, shareBitmap);
                        ShareHelper.shareWithBitmap(TopThemeDetailActivity.this, scene, false);
                        break;
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The text is the title line if known, then the current time, then the app
                        // name as source; it opens in a system chooser.
                        intent.putExtra(Intent.EXTRA_TEXT, (themeTitle == null ? "" : themeTitle + "\n") + "时间：" + DateUtil.nowDateTime() + "\n" + "来自：@" + getString(R.string.app_name));
                        startActivity(Intent.createChooser(intent, "分享到"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The capture combines the title bar, the main layout and the screen_container section.
     */
    private Bitmap captureScreen() {
        return ShareImageHelper.captureTopicPage(this,
                titleBar,
                (LinearLayout) findViewById(R.id.ll_main_layout),
                (LinearLayout) findViewById(R.id.screen_container));
    }
}
