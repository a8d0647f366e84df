/*
 * Builds a bottom sheet, shown either in a dialog or inside a host container, with two
 * horizontally scrolling grid rows: share targets and page actions. Tapping a share tile takes the
 * content from the current AdBean and sends it to the WeChat, QQ or Weibo SDK, an email or SMS
 * intent, the clipboard, or an in-app repost. A ThirdPartyShare callback or a ShareTypeHandler can
 * take over that step first. Tapping an action tile runs navigation itself or calls the matching
 * RefreshListener sub-interface. The usual order is: construct, choose rows with a show* or
 * setShareTypes2 call, fill content with setShareInfo or setAdBean, then call show(). The host
 * must pass its onActivityResult to handleActivityResult so that QQ, Weibo and login results come
 * back here.
 */
package com.elveza.android.fund.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.retrofit.bean.FundShareAdBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ArticleNightMode;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.adapter.GridShareAdapter;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.image.PackageUtil;
import com.elveza.android.fund.util.imagetransform.ScaleTransformation;
import com.elveza.android.fund.util.lifecycle.ScreenshotManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.TextRequest;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.squareup.picasso.Callback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager implements AdBean.ShareTypesListener {

    /**
     * Lookup from ShareType code to the tile for the share row, filled once by initShareItems. The
     * same ShareItem objects are reused by every layout this instance builds.
     */
    private SparseArray<ShareItem> shareItems;

    /**
     * Lookup from SettingType code to the action tile. Because the objects are shared, edits made
     * by applySettingsJson and refreshImageItem (name, url, searchType) stay on them for later
     * layouts of this instance.
     */
    private SparseArray<ShareItem> settingItems;

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_AD = 1;

    public static final int MODE_PLAIN = 2;

    private Activity activity;

    private WebView webView;

    protected Dialog dialog;

    /**
     * Last share target tapped. It is recorded before dispatch so that handleActivityResult can
     * route the result to the QQ SDK or the Weibo helper.
     */
    private int currentShareType;

    /**
     * ShareType codes in share-row order. The grid click handler maps grid position n to
     * selectedTypes[n], and showShareGrid sizes the grid from its length.
     */
    private int[] selectedTypes;

    /**
     * Image for the TYPE_CAIFUHAO tile. setContentUrls pushes it onto that tile through
     * refreshImageItem.
     */
    private String imageUrl;

    /**
     * Page opened when the TYPE_CAIFUHAO tile is tapped and no adClickListener is set.
     * setContentUrls sets it, and applySettingsJson overwrites it from the "detailurl" key.
     */
    private String detailUrl;

    /**
     * WeChat API handle, created and registered in setupView. It is passed to the WeChat share
     * helpers and to the ThirdPartyShare hooks.
     */
    protected IWXAPI wxApi;

    /**
     * QQ SDK instance. Every QQ and Qzone share reports its outcome through qqListener.
     */
    protected Tencent tencent;

    private SinaWeiboShare weiboHelper;

    /**
     * Receives share outcomes (success, cancel, error) from qqListener and weiboCallback. It is
     * taken from the activity when the activity implements ShareLifecycle, or set with
     * setThirdPartyShare. When it is a ThirdPartyShare, shareTo first offers each target to its
     * hooks.
     */
    private ShareLifecycle callback;

    /**
     * Static, so it holds the callback assigned most recently by any instance. getSharedCallback
     * exposes it to code that has no reference to this manager.
     */
    private static ShareLifecycle sActiveCallback;

    private boolean fullScreen = false;

    /**
     * Copied to the clipboard by the TYPE_COPY action tile. trackEvent also passes it as the extra
     * value in context events.
     */
    private String copyLink;

    /**
     * Action tiles currently bound to the settings grid. The click handler indexes it by position,
     * and refreshSettingItems may remove the copy tile from it in place.
     */
    private ArrayList<ShareItem> currentItems;
    /**
     * Local toggle state of the night-mode tile. checkNightMode seeds it from ArticleNightMode and
     * each tap flips it.
     */
    private boolean nightMode = false;
    /**
     * True only while the current settings list contains a TYPE_NIGHT_MODE tile. It is recomputed
     * on every showSettingGrid.
     */
    private boolean hasNightModeItem = false;

    private View cancelView;
    private View.OnClickListener cancelClickListener;

    /**
     * Content to share: title, summary, URL, images, type and busitype. It starts as a new AdBean,
     * and the built-in share branches only run once isHasWx is true, which setShareInfo sets.
     */
    protected AdBean shareBean = new AdBean();
    /**
     * When true, getShareUrl passes the bean URL through TradeUrlUtil.appendParamsHideUid with the
     * base params. When false it returns the URL unchanged.
     */
    private boolean useShortUrl = true;

    /**
     * Gets every trackEvent postfix, even when eventPrefix is null.
     */
    private ShareEventListener eventListener;

    /**
     * Stays true until any show*, setItemsFromJson or showDefaultShare call. While true, show()
     * hides the share row unless the bean has hasWx, and shareDefault may fall back to
     * startSharePost.
     */
    private boolean useDefaultItems = true;

    /**
     * Passed to EventLogger.logContextEvent. Setting it to null makes trackEvent fall back to
     * plain click logging.
     */
    private String moduleId = MODULE_ID;
    private static final String MODULE_ID = "19";

    private String eventPrefix;

    /**
     * Tile width in pixels: screen width divided by 4.5, so four and a half tiles fit on screen
     * and any more scroll. getItemWidth uses it for both grids.
     */
    private int shareItemWidth;

    private int settingItemWidth;

    /**
     * Scroll containers around each grid. show() toggles their visibility and showDialog scrolls
     * both back to the start.
     */
    private HorizontalScrollView shareScroll;
    private HorizontalScrollView settingScroll;
    private GridView shareGrid;
    private GridView settingGrid;

    /**
     * Host layout used by the embedded constructor; null in dialog mode.
     */
    private LinearLayout container;

    /**
     * Its measured height is copied onto nightModeView so the overlay covers the sheet in night
     * mode.
     */
    protected LinearLayout contentLayout;

    private ImageView adImage;

    protected View contentView;

    /**
     * Overlay whose height showDialog sets to 0 normally and to the content height when night mode
     * applies.
     */
    protected View nightModeView;

    /**
     * Receives taps on action tiles. Which callbacks fire depends on the sub-interfaces the object
     * implements.
     */
    private RefreshListener settingListener;

    /**
     * showBasic sets this to BUSI_MODE_FORWARD. shareDefault then opens the repost editor,
     * provided the bean type is neither 1 nor 2.
     */
    private int busiMode;

    /**
     * Share type kept across the login step of the forward target. It is read by the deferred
     * runnable and by handleActivityResult for request code 1007.
     */
    private int pendingShareType;

    /**
     * When set, it replaces the built-in share for most targets. This happens after the install
     * and busitype checks, and the dialog is dismissed.
     */
    private ShareTypeHandler shareTypeHandler = null;

    /**
     * Adapter of the current settings grid, recreated by each showSettingGrid and notified after
     * tile data changes.
     */
    private GridShareAdapter settingAdapter;

    /**
     * Base listener; only the refresh tile calls onRefresh2. The sub-interfaces add callbacks for
     * other tiles.
     */
    public interface RefreshListener {
        void onRefresh2();
    }

    /**
     * Adds callbacks for the font-size tile and the night-mode tile; the latter receives the new
     * nightMode value after the toggle.
     */
    public interface SettingActionListener extends RefreshListener {
        void onWordSizeChanged();

        void onNightModeChanged(boolean nightMode);
    }

    /**
     * Adds callbacks for the delete and report tiles.
     */
    public interface ItemOperationListener extends RefreshListener {
        void onDelete();
        void onReport();
    }

    /**
     * Adds a callback for the blacklist tile and a second callback fired when the report tile is
     * tapped.
     */
    public interface BlacklistListener extends RefreshListener {
        void onBlacklist();
        void onBlacklistReport();
    }

    /**
     * Receives the raw event postfix, such as ".share.wx", without eventPrefix.
     */
    public interface ShareEventListener {
        void onTrack(String logName);
    }

    /**
     * Called with the ShareType code of the tapped target.
     */
    public interface ShareTypeHandler {
        void onShareType(int type);
    }

    /**
     * When set, it replaces the detailUrl navigation of the TYPE_CAIFUHAO tile.
     */
    public interface ShareAdListener {
        void onAdClick();
    }

    /**
     * Public field; setAdClickListener sets the same value.
     */
    public ShareAdListener adClickListener;

    /**
     * The AdBean calls this because setupView and setAdBean register the manager with it. A null
     * or empty array falls back to the default six targets in setShareTypes2.
     */
    @Override
    public void onShareTypesChanged(int[] types) {
        setShareTypes2(types);
    }

    /**
     * Dialog mode: inflates the sheet into a bottom dialog and loads the share ad.
     */
    public ShareManager(Activity context) {
        this.activity = context;
        initDialog();
    }

    /**
     * Embedded mode: the sheet is added to the container, and no dialog or share ad is created.
     * Methods that touch dialog directly, such as show and setDimmed, need dialog mode.
     */
    public ShareManager(Activity context, LinearLayout container) {
        this.activity = context;
        this.container = container;
        setupView(false);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Replaces both the instance callback and the static one, so getSharedCallback returns this
     * object from then on.
     */
    public void setThirdPartyShare(ThirdPartyShare thirdPartyShare) {
        this.callback = thirdPartyShare;
        sActiveCallback = thirdPartyShare;
    }

    public void setWebView(WebView web) {
        this.webView = web;
    }

    /**
     * Without a prefix, trackEvent logs nothing to EventLogger, and a share-ad click opens its
     * link without logging.
     */
    public void setEventPrefix(String prefix) {
        this.eventPrefix = prefix;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public static ShareLifecycle getSharedCallback() {
        return sActiveCallback;
    }

    private void initDialog() {
        setupView(true);
    }

    /**
     * Order matters. contentView must be inflated before loadShareAd and before the findViewById
     * calls that read it, and the tile tables are built last. A host activity that implements
     * ShareLifecycle becomes the callback before any share can run.
     */
    private void setupView(boolean needDialog) {
        if (activity instanceof ShareLifecycle) {
            callback = (ShareLifecycle) activity;
            sActiveCallback = callback;
        }
        // Registering lets the bean push new share types through onShareTypesChanged.
        shareBean.setShareTypesListener(this);

        contentView = LayoutInflater.from(activity).inflate(R.layout.info_share_layout, null);
        if (needDialog) {
            loadShareAd();
            dialog = new DialogManager(activity).showBottomViewDialog(contentView);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            if (container != null) {
                container.addView(contentView);
            }
        }

        this.contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        this.nightModeView = contentView.findViewById(R.id.night_mode);

        // Creates the WeChat API with signature checking on and registers the app id, so the SDK
        // accepts later share requests.
        wxApi = WXAPIFactory.createWXAPI(activity, WeChatShareHelper.appId, true);
        wxApi.registerApp(WeChatShareHelper.appId);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

        weiboHelper = new SinaWeiboShare(activity);

        this.shareScroll = (HorizontalScrollView) contentView.findViewById(R.id.scrollview_share);
        this.settingScroll = (HorizontalScrollView) contentView.findViewById(R.id.scrollview_setting);

        // Example: a 1080 px wide screen gives (int)(1080 / 4.5) = 240 px per tile.
        shareItemWidth = (int) (DeviceUtil.getScreenWidth(activity) * (1 / 4.5d));

        settingItemWidth = DeviceUtil.getScreenWidth(activity) / 4;

        this.shareGrid = (GridView) contentView.findViewById(R.id.share_grid);
        this.settingGrid = (GridView) contentView.findViewById(R.id.setting_grid);

        // Runs the host's cancel listener first, then dismisses a showing dialog and logs
        // ".cancel". The logging also happens in embedded mode, where dialog is null.
        cancelView = contentView.findViewById(R.id.tvSharePopCancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(cancelView);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                trackEvent(".cancel");
            }
        });

        // Consumes the back key only while the dialog is showing; otherwise it returns false so
        // the key keeps propagating.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });


        initShareItems();
        initSettingItems();
    }

    /**
     * Needs dialog mode, because dialog is null after the container constructor. Passing true
     * clears the dim to 0.0, and false restores 0.6.
     */
    public void setDimmed(boolean dimmed) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            if (dimmed) {
                dialogWindow.setDimAmount(0.0f);
            } else {
                dialogWindow.setDimAmount(0.6f);
            }
        }
    }

    /**
     * Reads the ad JSON from the global config. The image is hidden when the JSON is empty, does
     * not parse to a bean, has no image, or fails to load. The click listener is attached only in
     * onSuccess, so an image that failed to load never gets one.
     */
    private void loadShareAd() {
        adImage = (ImageView) contentView.findViewById(R.id.iv_shareAd);
        final String json = FundGlobalConfigManager.getInstance().getShareAd(activity);
        FundLogger.debug("nnn", "json:" + json);
        if (DisplayFormatUtil.isEmptyValue(json)) {
            adImage.setVisibility(View.GONE);
        } else {
            final FundShareAdBean shareAd = JsonUtil.fromJson(json, FundShareAdBean.class);
            if (shareAd == null || DisplayFormatUtil.isEmptyValue(shareAd.getImage())) {
                adImage.setVisibility(View.GONE);
            } else {
                ScaleTransformation transformation = new ScaleTransformation(activity);
                ImageUtils.loadPicassoRequest(activity, shareAd.getImage()).transform(transformation).into(adImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores repeated taps that CommonUtils reports as rapid.
                                if (CommonUtils.isRapidClick()) {
                                    return;
                                }
                                if (shareAd == null || shareAd.getLink() == null) {
                                    return;
                                }

                                // The logged event uses the fixed MODULE_ID rather than the
                                // moduleId field, with the link's target as the extra value.
                                if (eventPrefix != null) {
                                    LinkRouter.openWithLog(activity, shareAd.getLink(), eventPrefix + ".ad.eventbig", MODULE_ID, shareAd.getLink().getLinkTo());
                                } else {
                                    LinkRouter.open(activity, shareAd.getLink());
                                }

                                // Closes the sheet after navigating away.
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        adImage.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Shows the default six share targets and the three default action tiles (refresh, search,
     * home) through resetSettings.
     */
    public void showDefaultShare() {
        resetShareTypes();
        resetSettings();
        useDefaultItems = false;
    }

    /**
     * Shows the default share targets. isDB takes precedence over hasCollect. Without either flag,
     * both report and blacklist tiles lead the row.
     */
    public void showByLayout(boolean isDB, boolean hasCollect) {
        resetShareTypes();
        int[] types;
        if (isDB) {
            types = new int[]{SettingType.TYPE_REFRESH, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME};
        } else if (hasCollect) {
            types = new int[]{SettingType.TYPE_REPORT, SettingType.TYPE_REFRESH, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME};
        } else {
            types = new int[]{SettingType.TYPE_REPORT, SettingType.TYPE_BLACKLIST, SettingType.TYPE_REFRESH, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME};
        }
        showSettingByTypes(types);
        useDefaultItems = false;
    }

    /**
     * Shows seven share targets with forward first, and action tiles led by TYPE_CAIFUHAO.
     */
    public void showDefaultSetting() {
        setShareTypes2(ShareType.SHARE_FORWARD, ShareType.SHARE_WEIXIN, ShareType.SHARE_WEIXIN_MOMENTS, ShareType.SHARE_WEIBO, ShareType.SHARE_QQ, ShareType.SHARE_QZONE, ShareType.SHARE_COPY);
        showSettingByTypes(SettingType.TYPE_CAIFUHAO, SettingType.TYPE_REFRESH, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME);
        useDefaultItems = false;
    }

    public void showSimple(boolean hasNightMode) {
        showBasic(hasNightMode, true);
    }

    /**
     * Setting busiMode makes a later forward tap open the repost editor through shareDefault.
     * Neither settings list contains TYPE_NIGHT_MODE: hasNightMode only decides whether
     * TYPE_CAIFUHAO leads the row. With hasShare false, the share row keeps its previous
     * configuration.
     */
    public void showBasic(boolean hasNightMode, boolean hasShare) {
        busiMode = BUSI_MODE_FORWARD;

        if (hasShare) {
            setShareTypes2(ShareType.SHARE_FORWARD, ShareType.SHARE_WEIXIN, ShareType.SHARE_WEIXIN_MOMENTS, ShareType.SHARE_WEIBO, ShareType.SHARE_QQ, ShareType.SHARE_QZONE, ShareType.SHARE_COPY);
        }
        if (hasNightMode) {
            showSettingByTypes(SettingType.TYPE_CAIFUHAO, SettingType.TYPE_REFRESH, SettingType.TYPE_FONT_SIZE, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME, SettingType.TYPE_CORRECT);
        } else {
            showSettingByTypes(SettingType.TYPE_REFRESH, SettingType.TYPE_FONT_SIZE, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME, SettingType.TYPE_CORRECT);
        }

        useDefaultItems = false;
    }

    /**
     * canDelete swaps the report tile for the delete tile in the first slot.
     */
    public void showPostMenu(boolean hasShare, boolean canDelete) {
        if (hasShare) {
            setShareTypes2(ShareType.SHARE_FORWARD, ShareType.SHARE_WEIXIN, ShareType.SHARE_WEIXIN_MOMENTS, ShareType.SHARE_WEIBO, ShareType.SHARE_QQ, ShareType.SHARE_QZONE, ShareType.SHARE_COPY);
        }
        showSettingByTypes(canDelete ? SettingType.TYPE_DELETE : SettingType.TYPE_REPORT, SettingType.TYPE_REFRESH, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME);
        useDefaultItems = false;
    }

    public void showMinimal(boolean hasCopy) {
        showMinimalSetup(hasCopy, true);
    }

    /**
     * The share row has no forward target. hasCopy adds TYPE_CAIFUHAO in front of search and home.
     * With hasShare false, the share row keeps its previous configuration.
     */
    public void showMinimalSetup(boolean hasCopy, boolean hasShare) {
        if (hasShare) {
            setShareTypes2(ShareType.SHARE_WEIXIN, ShareType.SHARE_WEIXIN_MOMENTS, ShareType.SHARE_WEIBO, ShareType.SHARE_QQ, ShareType.SHARE_QZONE, ShareType.SHARE_COPY);
        }
        if (hasCopy) {
            showSettingByTypes(SettingType.TYPE_CAIFUHAO, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME);
        } else {
            showSettingByTypes(new int[]{SettingType.TYPE_SEARCH, SettingType.TYPE_HOME});
        }
        useDefaultItems = false;
    }

    /**
     * detailUrl is always stored. The image is pushed onto the tile only when it is non-empty.
     */
    public void setContentUrls(String imageUrl, String detailUrl) {
        this.imageUrl = imageUrl;
        this.detailUrl = detailUrl;
        if (!DisplayFormatUtil.isEmptyValue(imageUrl)) {
            refreshImageItem();
        }
    }

    /**
     * Updates only TYPE_CAIFUHAO tiles that are already in currentItems. The tile object is shared
     * with settingItems, so the url stays on it for later layouts too.
     */
    private void refreshImageItem() {
        if (currentItems != null) {
            for (ShareItem b : currentItems) {
                if (b.type == SettingType.TYPE_CAIFUHAO) {
                    b.url = imageUrl;
                }
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null array makes setShareTypes2 use its default six targets.
     */
    public void resetShareTypes() {
        setShareTypes2((int[]) null);
    }

    /**
     * Example: no arguments or null gives WeChat, Moments, Weibo, QQ, Qzone and copy, in that
     * order.
     */
    public void setShareTypes2(int... types) {
        this.selectedTypes = types;
        if (types != null && types.length != 0) {
            applyShareTypes(types);
        } else {
            applyShareTypes(new int[]{ShareType.SHARE_WEIXIN, ShareType.SHARE_WEIXIN_MOMENTS, ShareType.SHARE_WEIBO, ShareType.SHARE_QQ, ShareType.SHARE_QZONE, ShareType.SHARE_COPY});
        }
    }

    /**
     * Codes with no tile in shareItems are skipped in the list. selectedTypes still keeps them,
     * and the grid is sized from selectedTypes.
     */
    private void applyShareTypes(int[] shareTypes) {
        this.selectedTypes = shareTypes;

        ArrayList<ShareItem> beans = new ArrayList<>();
        for (int i = 0; i < selectedTypes.length; i++) {
            ShareItem bean = shareItems.get(selectedTypes[i]);
            if (bean != null) {
                beans.add(bean);
            }
        }
        showShareGrid(beans);
    }

    /**
     * Example: 6 types at 240 px give a 1440 px grid with 6 columns, so it scrolls horizontally on
     * a 1080 px screen.
     */
    private void showShareGrid(ArrayList<ShareItem> list) {
        shareGrid.setNumColumns(selectedTypes.length);
        ViewGroup.LayoutParams params = shareGrid.getLayoutParams();
        params.width = getItemWidth(selectedTypes.length);
        shareGrid.setLayoutParams(params);
        GridShareAdapter adapter = new GridShareAdapter(activity, list);
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard covers clearShareTypes, which nulls the array while the grid remains.
                if (selectedTypes != null) {
                    shareTo(selectedTypes[position]);
                }
            }
        });
    }

    public void setShareTypeHandler(ShareTypeHandler shareTypeHandler) {
        this.shareTypeHandler = shareTypeHandler;
    }

    public void setCallback(ShareEventListener callback) {
        this.eventListener = callback;
    }

    /**
     * First picks the URL: ThirdPartyShare.getUserName2 when available, falling back to
     * getShareUrl when that is empty and the bean has hasWx. Each app target then checks its app
     * and branches on busitype: 1 opens the image preview, 2 runs the page's JS callback.
     * Otherwise the shareTypeHandler, then a ThirdPartyShare hook, may take the share. A hook
     * returning false lets the built-in share run, gated on hasWx.
     */
    private void shareTo(int shareType) {
        String shareUrl;
        if (callback != null && callback instanceof ThirdPartyShare) {
            shareUrl = ((ThirdPartyShare) callback).getUserName2();
            if (DisplayFormatUtil.isEmptyValue(shareUrl) && shareBean.isHasWx()) {
                shareUrl = getShareUrl();
            }
        } else {
            shareUrl = getShareUrl();
        }
        FundLogger.debug("分享链接：" + shareUrl);
        // Recorded before dispatch so that handleActivityResult routes the SDK result correctly.
        currentShareType = shareType;
        switch (shareType) {
        // Case labels are literals because ShareType's fields are not final and so cannot be case
        // constants. Each literal must match the ShareType value noted beside it.
        case 0: // ShareType.SHARE_WEIXIN
            trackEvent(".share.wx");
            // When WeChat is missing, only a centered toast appears and the dialog stays open.
            if (wxApi.isWXAppInstalled()) {
                if (shareBean.getBusitype() == 1) {
                    shareWithPreview(shareType);
                } else if (shareBean.getBusitype() == 2) {
                    callJsShare();
                } else {
                    if (shareTypeHandler != null) {
                        shareTypeHandler.onShareType(shareType);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    // A hook returning true means it handled the share, so the built-in share is
                    // skipped.
                    if (callback != null && callback instanceof ThirdPartyShare) {
                        if (!((ThirdPartyShare) callback).authorizeWeChat(wxApi)) {
                            if (shareBean.isHasWx()) {
                                // Without a mini-program id the bean is shared as a web page; with
                                // one, as a mini program.
                                if (TextUtils.isEmpty(shareBean.getWxMpId())) {
                                    shareWxTimeline(wxApi);
                                } else {
                                    shareWxMiniProgram(wxApi);
                                }
                            }
                        }
                    } else {
                        if (shareBean.isHasWx()) {
                            if (TextUtils.isEmpty(shareBean.getWxMpId())) {
                                shareWxTimeline(wxApi);
                            } else {
                                shareWxMiniProgram(wxApi);
                            }
                        }
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                ToastUtil.showToastWithGravity(activity, "请先安装\"微信\"，再进行分享", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            break;
        // Same flow as case 0, but with the shareToWeChat hook and shareWxSession as the built-in
        // share.
        case 1: // ShareType.SHARE_WEIXIN_MOMENTS
            trackEvent(".share.pyq");
            if (wxApi.isWXAppInstalled()) {
                if (shareBean.getBusitype() == 1) {
                    shareWithPreview(shareType);
                } else if (shareBean.getBusitype() == 2) {
                    callJsShare();
                } else {
                    if (shareTypeHandler != null) {
                        shareTypeHandler.onShareType(shareType);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    if (callback != null && callback instanceof ThirdPartyShare) {
                        if (!((ThirdPartyShare) callback).shareToWeChat(wxApi)) {
                            if (shareBean.isHasWx()) {
                                shareWxSession(wxApi);
                            }
                        }
                    } else {
                        if (shareBean.isHasWx()) {
                            shareWxSession(wxApi);
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                ToastUtil.showToastWithGravity(activity, "请先安装\"微信\"，再进行分享", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            break;
        // Weibo has no install check before the busitype branches. Only the handler path checks
        // it, and it returns without dismissing when Weibo is missing.
        case 2: // ShareType.SHARE_WEIBO
            trackEvent(".share.wb");
            if (shareBean.getBusitype() == 1) {
                shareWithPreview(shareType);
            } else if (shareBean.getBusitype() == 2) {
                callJsShare();
            } else {
                if (shareTypeHandler != null) {
                    if (isWeiboInstalled()) {
                        shareTypeHandler.onShareType(shareType);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtil.showToastWithGravity(activity, "请先安装\"微博\"，再进行分享", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    return;
                }

                if (callback != null && callback instanceof ThirdPartyShare) {
                    if (!((ThirdPartyShare) callback).isWeiboBound()) {
                        if (shareBean.isHasWx()) {
                            shareWeiboLink();
                        }
                    }
                } else {
                    if (shareBean.isHasWx()) {
                        shareWeiboLink();
                    }
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            break;
        // QQ and Qzone both require the QQ package before any branch runs.
        case 3: // ShareType.SHARE_QQ
            trackEvent(".share.qq");
            if (PackageUtil.isInstalled(activity, "com.tencent.mobileqq")) {
                if (shareBean.getBusitype() == 1) {
                    shareWithPreview(shareType);
                } else if (shareBean.getBusitype() == 2) {
                    callJsShare();
                } else {
                    if (shareTypeHandler != null) {
                        shareTypeHandler.onShareType(shareType);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    if (callback != null && callback instanceof ThirdPartyShare) {
                        if (!((ThirdPartyShare) callback).authorizeQq(tencent)) {
                            if (shareBean.isHasWx()) {
                                shareToQQ(tencent);
                            }
                        }
                    } else {
                        if (shareBean.isHasWx()) {
                            shareToQQ(tencent);
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                ToastUtil.showToastWithGravity(activity, "请先安装\"QQ\"，再进行分享", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            break;
        case 4: // ShareType.SHARE_QZONE
            trackEvent(".share.qqkj");
            if (PackageUtil.isInstalled(activity, "com.tencent.mobileqq")) {
                if (shareBean.getBusitype() == 1) {
                    shareWithPreview(shareType);
                } else if (shareBean.getBusitype() == 2) {
                    callJsShare();
                } else {
                    if (shareTypeHandler != null) {
                        shareTypeHandler.onShareType(shareType);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    if (callback != null && callback instanceof ThirdPartyShare) {
                        if (!((ThirdPartyShare) callback).shareToQq(tencent)) {
                            if (shareBean.isHasWx()) {
                                shareToQzone(tencent);
                            }
                        }
                    } else {
                        if (shareBean.isHasWx()) {
                            shareToQzone(tencent);
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                ToastUtil.showToastWithGravity(activity, "请先安装\"QQ\"，再进行分享", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            break;
        // Email and SMS log no event and skip the install and busitype checks.
        case 5: // ShareType.SHARE_EMAIL
            if (shareTypeHandler != null) {
                shareTypeHandler.onShareType(shareType);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }

            if (callback != null && callback instanceof ThirdPartyShare) {
                if (!((ThirdPartyShare) callback).isTencentBound()) {
                    if (shareBean.isHasWx()) {
                        shareByMail();
                    }
                }
            } else {
                if (shareBean.isHasWx()) {
                    shareByMail();
                }
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            break;
        case 6: // ShareType.SHARE_SMS
            if (shareTypeHandler != null) {
                shareTypeHandler.onShareType(shareType);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }

            if (callback != null && callback instanceof ThirdPartyShare) {
                if (!((ThirdPartyShare) callback).isQqBound()) {
                    if (shareBean.isHasWx()) {
                        shareBySms();
                    }
                }
            } else {
                if (shareBean.isHasWx()) {
                    shareBySms();
                }
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            break;
        // Copies the URL chosen at the top of shareTo. The copy action tile copies copyLink
        // instead.
        case 7: // ShareType.SHARE_COPY
            trackEvent(".share.copy");

            if (shareTypeHandler != null) {
                shareTypeHandler.onShareType(shareType);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }

            copyToClipboard(shareUrl);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            break;
        // The runnable runs only when the user is already logged in. Otherwise the login screen
        // returns through handleActivityResult, and pendingShareType keeps the type for that path.
        case 8: // ShareType.SHARE_FORWARD
            trackEvent(".share.jjbar");
            pendingShareType = shareType;
            // 1007: login request code, also checked in handleActivityResult
            FundUserManager.getInstance().runIfLoggedInWithCode(contentView, true, null, 1007, new Runnable() {
                @Override
                public void run() {
                    shareByBusiType(pendingShareType);
                }
            });

            // The sheet closes at once, whether or not login is still pending.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            break;
        default:
            break;
        }
    }

    public int getCurrentShareType() {
        return currentShareType;
    }

    /**
     * Requires the activity to be a BaseActivity, because of the cast. Turns the bean's JS
     * callback into a javascript: URL: "doShare" becomes "javascript:doShare()", while
     * "doShare('x')" already ends with ")" and becomes "javascript:doShare('x')". Nothing loads
     * without a WebView or a callback name.
     */
    private void callJsShare() {
        ((BaseActivity) activity).startProgress();
        String callback = shareBean.getJsCallBalck();
        if (webView != null && !TextUtils.isEmpty(callback)) {
            if (callback.trim().endsWith(")")) {
                callback = "javascript:" + callback;
            } else {
                callback = "javascript:" + callback + "()";
            }
            webView.loadUrl(callback);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Requires a BaseActivity. The dialog is dismissed right away, before the download ends. When
     * the picture is ready, a new AdBean carrying only title, content, local image and image URL
     * goes to the preview activity with the share type. The current activity is then recorded as
     * the return target.
     */
    private void shareWithPreview(final int shareType) {
        ((BaseActivity) activity).startProgress();
        shareBean.downloadWxSharePic(activity, new AdBean.DownloadCallback() {
            
            @Override
            public void onFinished() {
                ((BaseActivity) activity).closeProgress();
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.activity.FundShareImagePreviewActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("sharetype", shareType);
                AdBean bean = new AdBean();
                bean.setHasWx(true);
                bean.setWxTitle(shareBean.getWxTitle(activity));
                bean.setWxContent(shareBean.getWxContent(activity));
                bean.setWxLocalImage(shareBean.getWxLocalImage(activity), shareBean.getImage());
                bundle.putSerializable("AdBean", bean);
                intent.putExtras(bundle);
                ((BaseActivity) activity).startActivity(intent);
                setReturnToCurrent();
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Used by the forward target, directly or after login. Busitype 2 has no branch here, so it
     * goes to the handler or the default path like any other value.
     */
    private void shareByBusiType(int shareType) {
        if (shareBean.getBusitype() == 1) {
            shareWithPreview(shareType);
        } else {
            if (shareTypeHandler != null) {
                shareTypeHandler.onShareType(shareType);
                return;
            }

            if (callback != null && callback instanceof ThirdPartyShare) {
                if (!((ThirdPartyShare) callback).isWeChatBound()) {
                    if (shareBean.isHasWx()) {
                        shareDefault();
                    }
                }
            } else {
                if (shareBean.isHasWx()) {
                    shareDefault();
                }
            }
        }
    }

    /**
     * Also sent as the "fundbar_post_type" extra when the repost editor opens.
     */
    private static final int BUSI_MODE_FORWARD = 21;


    /**
     * Chooses the in-app destination by bean type. Type 1 opens a fund search prefilled with the
     * bean's fund codes, and does nothing when there are none. Type 2 opens a post editor with the
     * bean's title and topic. Otherwise forward mode opens the repost editor, and, only while
     * useDefaultItems is still true, a share post opens.
     */
    private void shareDefault() {
        if (shareBean.getType() == 1) {
            ArrayList<String> codes = shareBean.getFundCodesForJJBCompare();
            if (codes.size() > 0) {
                List<Fund> fundList = new ArrayList<>();
                for (int i = 0; i < codes.size(); i++) {
                    Fund fund = new Fund();
                    fund.setmFundCode(codes.get(i));
                    fundList.add(fund);
                }
                FundNavigator.FundBarNavigator.startFundSearch(activity, fundList, shareBean.getWxContent(activity), null);
            }
        } else if (shareBean.getType() == 2) {
            FundNavigator.FundBarNavigator.startPostWithText(activity, shareBean.getTitle(), shareBean.getTopicId());
        } else if (busiMode == BUSI_MODE_FORWARD) {
            // Recorded before starting the editor so it can return to this activity.
            setReturnToCurrent();
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            intent.putExtra("fundbar_post_type", busiMode);
            intent.putExtra("fundbar_is_repost", true);
            intent.putExtra("fundbar_post_text", getShareBean().getWxTitle(activity));
            intent.putExtra("fundbar_post_url", getShareUrl());
            activity.startActivity(intent);
        } else if (useDefaultItems && shareBean != null) {
            FundNavigator.FundBarNavigator.startSharePost(activity, shareBean.getWxTitle(activity), shareBean.getImage(), getShareUrl());
        }
    }

    /**
     * Example: prefix "news" with postfix ".share.wx" logs "news.share.wx". The listener always
     * gets just ".share.wx".
     */
    private void trackEvent(String postfix) {
        if (eventPrefix != null) {
            if (moduleId != null) {
                EventLogger.logContextEvent(activity, eventPrefix + postfix, moduleId, copyLink);
            } else {
                EventLogger.logClick(activity, eventPrefix + postfix);
            }
        }
        if (eventListener != null) {
            eventListener.onTrack(postfix);
        }
    }

    /**
     * 分享Message
     */
    public void shareBySms() {
        // Title and URL are concatenated with no separator. Any exception from startActivity, such
        // as no matching SMS app, is caught and printed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", getShareBean().getWxTitle(activity) + getShareUrl());
        intent.setType("vnd.android-dir/mms-sms");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chooser with the title as subject and the summary followed by the URL as body.
     */
    public void shareByMail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getShareBean().getWxTitle(activity));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareBean().getWxContent(activity) + getShareUrl());
        activity.startActivity(Intent.createChooser(emailIntent, "mail sending"));
    }

    /**
     * Sends req_type 1 with title, summary and target URL. The "imageUrl" key carries the bean's
     * local image path. The outcome arrives in qqListener.
     */
    public void shareToQQ(Tencent tencent) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getShareBean().getWxTitle(activity));
        params.putString("summary", getShareBean().getWxContent(activity));
        params.putString("targetUrl", getShareUrl());
        params.putString("imageUrl", getShareBean().getWxLocalImage(activity));
        params.putString("appName", activity.getResources().getString(R.string.fund_app_name));
        tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Qzone takes a list under "imageUrl", so the single local image is wrapped in an ArrayList.
     */
    public void shareToQzone(Tencent tencent) {
        final Bundle params = new Bundle();
        params.putString("title", getShareBean().getWxTitle(activity));
        params.putString("summary", getShareBean().getWxContent(activity));
        params.putString("targetUrl", getShareUrl());
        ArrayList<String> iconArray = new ArrayList<String>();
        iconArray.add(getShareBean().getWxLocalImage(activity));
        params.putStringArrayList("imageUrl", iconArray);
        tencent.shareToQzone(activity, params, qqListener);
    }

    /**
     * Image-only share with req_type 5 and a local file path. The given activity launches the SDK,
     * while this.activity supplies the app name string.
     */
    public void shareImageToQQ(Activity activity, String picPath) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", picPath);
        params.putString("appName", this.activity.getResources().getString(R.string.fund_app_name));
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Same request as shareImageToQQ with cflag 1 and no appName, also sent through
     * tencent.shareToQQ.
     */
    public void shareImageToQzone(Activity activity, String picPath) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", picPath);
        params.putInt("cflag", 1);
        tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Maps QQ outcomes onto callback: error calls reset, complete calls onShareSuccess and cancel
     * calls onFinish. handleActivityResult passes the same listener to the SDK.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {
            if (callback != null) {
                callback.reset();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onFinish();
            }
        }
    };

    public void sharePicture(Activity activity, String picPath) {
        FundLogger.debug("ShareManager", "picPath:" + picPath);
        WeChatShareHelper.shareImageFileWithoutTitle(activity, picPath);
    }

    public void shareImage(Activity activity, String picPath) {
        WeChatShareHelper.shareImageFile(activity, picPath);
    }

    public void shareWeiboText(Activity activity, String wxTitle) {
        weiboHelper.shareImageFromFile(wxTitle);
    }

    public void shareWeiboImage(Activity activity, String picPath) {
        weiboHelper.shareImagePath(picPath);
    }

    public void shareWeiboBitmap(Bitmap bitmap) {
        weiboHelper.shareImage(bitmap);
    }

    /**
     * Checks for the Weibo package by its package name.
     */
    public boolean isWeiboInstalled() {
        return PackageUtil.isInstalled(activity, "com.sina.weibo");
    }

    /**
     * @param iwxapi WXAPIFactory.createWXAPI(this, appId);
     */
    public void shareWxSession(IWXAPI iwxapi) {
        // Identical to shareWxTimeline except that the last argument to the helper is true.
        WeChatShareHelper.shareWebpageWithThumbFile(activity, iwxapi, getShareUrl(), getShareBean().getWxTitle(activity), getShareBean().getWxContent(activity), getShareBean().getWxLocalImage(activity), true);
    }

    public void shareWxTimeline(IWXAPI iwxapi) {
        WeChatShareHelper.shareWebpageWithThumbFile(activity, iwxapi, getShareUrl(), getShareBean().getWxTitle(activity), getShareBean().getWxContent(activity), getShareBean().getWxLocalImage(activity), false);
    }

    /**
     * Uses the mini-program thumbnail, id and path from the bean, with the share URL.
     */
    public void shareWxMiniProgram(IWXAPI api) {
        WeChatShareHelper.shareMiniProgramWithThumbFile(activity, api, getShareUrl(), getShareBean().getWxTitle(activity), getShareBean().getWxContent(activity), getShareBean().getWxMpLocalImage(activity), getShareBean().getWxMpId(), getShareBean().getWxMpPath());
    }

    /**
     * Shares a single text of title followed directly by the URL.
     */
    public void shareWeiboLink() {
        weiboHelper.shareText(getShareBean().getWxTitle(activity) + getShareUrl());
    }

    /**
     * Recomputed on every call, so changes to the bean or to useShortUrl take effect on the next
     * share.
     */
    public String getShareUrl() {
        if (useShortUrl) {
            return TradeUrlUtil.appendParamsHideUid(getShareBean().getWxUrl(activity), TradeUrlUtil.UrlParamsBuilder.buildBaseParams(false));
        } else {
            return getShareBean().getWxUrl(activity);
        }
    }

    public SinaWeiboShare getWeiboHelper() {
        return weiboHelper;
    }

    /**
     * Registers as the bean's listener. setShareBean below does not, so share types pushed by a
     * bean set there are not received.
     */
    public void setAdBean(AdBean adBean) {
        shareBean = adBean;
        shareBean.setShareTypesListener(this);
    }

    public AdBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(AdBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * resetShareTypes leaves six targets, so showDefaultOrSingle opens the dialog with only the
     * share row. The content uses a default logo image and useShortUrl is off.
     */
    public void shareFundApp() {
        resetShareTypes();
        setShareInfo("我最近在使用示例理财App进行理财", "随时随地查看好基金，7x24小时投资不打烊；专业理财，安全理财就上示例理财，助您一手掌握财富梦想。", "http://www.fundapp.example/m/app/", null).setDefaultImageRes(R.drawable.f_share_default_logo).setShortUrl(false);
        showDefaultOrSingle();
    }

    /**
     * 设置分享信息
     *
     * @param title
     * @param summary
     */
    public ShareManager setShareInfo(String title, String summary, String url, String imageUrl) {
        getShareBean().setHasWx(true);
        getShareBean().setWxTitle(title);
        getShareBean().setWxContent(summary);
        getShareBean().setWxUrl(url);
        getShareBean().setImage(imageUrl);
        if (!DisplayFormatUtil.isEmptyValue(imageUrl)) {
            getShareBean().downloadWxSharePic(activity);
        }
        return this;
    }

    public ShareManager setDefaultImageRes(int imageRes) {
        getShareBean().setWxDefaultImageResource(imageRes);
        return this;
    }

    public ShareManager setShortUrl(boolean shortUrl) {
        this.useShortUrl = shortUrl;
        return this;
    }

    /**
     * Uses the legacy android.text.ClipboardManager and always shows the copied toast afterwards.
     */
    public void copyToClipboard(String shareUrl) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(shareUrl);
        ToastUtil.showDefaultToast(activity, "链接已复制");
    }

    public void setCopyLink(String copyLink) {
        this.copyLink = copyLink;
    }

    /**
     * The share row is hidden only while default items are still active and the bean lacks hasWx.
     * The settings row is always made visible. Needs dialog mode.
     */
    public void show() {
        if (useDefaultItems) {
            if (getShareBean() != null && getShareBean().isHasWx()) {
                shareScroll.setVisibility(View.VISIBLE);
            } else {
                shareScroll.setVisibility(View.GONE);
            }
        } else {
            shareScroll.setVisibility(View.VISIBLE);
        }
        settingScroll.setVisibility(View.VISIBLE);
        showDialog();
    }

    /**
     * Returns at once if already showing, so the scroll reset, night-mode sync and settings
     * refresh run only on a fresh show.
     */
    private void showDialog() {
        if (dialog.isShowing())
            return;

        dialog.show();
        shareScroll.scrollTo(0, 0);
        settingScroll.scrollTo(0, 0);

        if (hasNightModeItem && nightMode && ArticleNightMode.isNightMode()) {
            // Posting waits for layout, so contentLayout.getHeight returns the measured height
            // rather than 0.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    nightModeView.getLayoutParams().height = contentLayout.getHeight();
                }
            });
        } else {
            nightModeView.getLayoutParams().height = 0;
        }

        // Syncs the night-mode tile's selected flag with nightMode before the adapter refresh
        // below redraws it.
        if (hasNightModeItem && currentItems != null) {
            for (ShareItem b : currentItems) {
                if (b.type == SettingType.TYPE_NIGHT_MODE) {
                    b.selected = nightMode;
                }
            }
        }

        if (settingScroll.getVisibility() == View.VISIBLE) {
            refreshSettingItems();
        }

        // Hides the soft keyboard so it does not cover the sheet.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * Removes at most one copy tile, and only when the share row contains SHARE_COPY. The break
     * right after remove ends the loop before the iterator sees the modified list.
     */
    private void refreshSettingItems() {
        boolean hasCopy = false;
        if (selectedTypes != null) {
            for (Integer type : selectedTypes) {
                if (type == ShareType.SHARE_COPY) {
                    hasCopy = true;
                    break;
                }
            }
        }

        // the share row already offers copying, so drop it from the settings row
        if (hasCopy && currentItems != null) {
            for (ShareItem b : currentItems) {
                if (b.type == SettingType.TYPE_COPY) {
                    currentItems.remove(b);
                    break;
                }
            }
        }

        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only nulls the array: the share grid stays bound, but its taps are ignored afterwards.
     */
    public void clearShareTypes() {
        selectedTypes = null;
    }

    /**
     * Exactly one share type skips the sheet and shares at once. Any other count shows the dialog
     * with only the share row.
     */
    public void showDefaultOrSingle() {
        if (selectedTypes != null && selectedTypes.length == 1) {
            shareTo(selectedTypes[0]);
        } else {
            settingScroll.setVisibility(View.GONE);
            shareScroll.setVisibility(View.VISIBLE);
            showDialog();
        }
    }

    /**
     * Must be called from the host's onActivityResult. The SDK routing depends on
     * currentShareType, so only the last tapped target's SDK sees the result. Request code 1007
     * resumes the pending forward share when the login checks pass.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentShareType == ShareType.SHARE_QQ || currentShareType == ShareType.SHARE_QZONE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        } else if (currentShareType == ShareType.SHARE_WEIBO && weiboHelper != null) {
            weiboHelper.handleAuthResult(requestCode, resultCode, data);
            weiboHelper.getShareHandler().doResultIntent(data, weiboCallback);
        }

        if (requestCode == 1007) {
            if ( (FundUserManager.getInstance().loadPassFlag() && !AccountManager.getInstance().hasCurrentKey(activity)) ||
                    (FundUserManager.getInstance().loadPassFlag() && AccountManager.getInstance().hasLogined(activity) && !DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(activity))) ) {
                shareByBusiType(pendingShareType);
            }
        }
    }

    /**
     * Maps Weibo outcomes the same way as qqListener: success, cancel to onFinish, failure to
     * reset.
     */
    private WbShareCallback weiboCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onWbShareCancel() {
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onWbShareFail() {
            if (callback != null) {
                callback.reset();
            }
        }
    };

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a text request whose body is the query string of the current user's customer number
     * under "UserId". The retry count of 0 means it is not retried.
     */
    public static Request2 createShareRequest(Context context) {
        TextRequest request = new TextRequest(FundApiUrls.acceptShareUrl);

        request.requestId = 28569;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        String content = TradeUrlUtil.toQueryStringForContext(context, params);
        request.body = content;
        request.setRetryCount(0);

        return request;
    }

    /**
     * Throws when the JSON does not parse or lacks a boolean "Success". A dialog appears only when
     * Data.PointChange exists, showing its "PointsChange" text. It is posted to the UI thread, so
     * a background caller is fine. Clicking the dialog's action needs the activity to implement
     * GoBackListener, then opens FundAdActivity with html5type 3.
     */
    public static void handleShareResponse(final Activity activity, String json, final DialogManager dialogManager) throws Exception {
        FundLogger.debug("shareinfo---->" + json);
        JSONObject jsonObject = new JSONObject(json);
        boolean isSuccess = jsonObject.getBoolean("Success");
        if (isSuccess) {
            final JSONObject data = jsonObject.optJSONObject("Data");
            if (data != null) {
                JSONObject pointChange = data.optJSONObject("PointChange");
                if (pointChange != null) {
                    final String pointsChange = pointChange.optString("PointsChange");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = dialogManager.showListDialog(pointsChange, "我知道了", "去查看", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((GoBackListener) activity).setGoBack();
                                    Intent intent = new Intent();
                                    intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                                    intent.putExtra("html5type", 3);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            dialogManager.showDialogNotCancelable(dialog);
                        }
                    });
                }
            }
        }
    }

    /**
     * Like setReturnToCurrent, but records the given activity's class under "back2".
     */
    public void setReturnActivity(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("back2", activity.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Leaves useDefaultItems false, so show() always shows the share row.
     */
    public ShareManager setItemsFromJson(JSONArray arr) {
        useDefaultItems = false;
        applySettingsJson(arr);
        return this;
    }

    public ShareManager showSettingItems(int... types) {
        showSettingByTypes(types);
        return this;
    }

    public ShareManager resetSettings() {
        applySettingsJson(null);
        return this;
    }

    /**
     * A null or empty array gives refresh, search and home. Otherwise each object's "id" picks a
     * tile, unknown ids are skipped, and "name" overwrites the label (empty when missing).
     * Example: [{"id":2,"name":"Find","searchtype":"fund"}] gives one search tile labelled "Find"
     * with searchType "fund".
     */
    public ShareManager applySettingsJson(JSONArray setting) {
        if (setting == null || setting.length() == 0) {
            showSettingByTypes(SettingType.TYPE_REFRESH, SettingType.TYPE_SEARCH, SettingType.TYPE_HOME);
        } else {
            ShareItem item;
            ArrayList<ShareItem> list = new ArrayList<ShareItem>();
            for (int i = 0; i < setting.length(); i++) {
                JSONObject object = setting.optJSONObject(i);
                item = settingItems.get(object.optInt("id"));
                if (item != null) {
                    item.name = object.optString("name");
                    if (item.type == SettingType.TYPE_SEARCH) {
                        item.searchType = object.optString("searchtype");
                    } else if (item.type == SettingType.TYPE_CAIFUHAO) {
                        item.url = object.optString("imgurl");
                        detailUrl = object.optString("detailurl");
                    }
                    list.add(item);
                }
            }
            showSettingGrid(list);
        }

        return this;
    }

    private void showSettingByTypes(int... types) {
        showSettingGrid(getSettingItems(types));
    }

    private ArrayList<ShareItem> getSettingItems(int[] types) {
        ArrayList<ShareItem> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            ShareItem bean = settingItems.get(types[i]);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * checkNightMode runs first so the night-mode flags match the new list. The grid width uses
     * shareItemWidth, so 4 tiles at 240 px give 960 px.
     */
    private void showSettingGrid(ArrayList<ShareItem> list) {
        checkNightMode(list);
        this.currentItems = list;
        settingGrid.setNumColumns(currentItems.size());
        ViewGroup.LayoutParams params = settingGrid.getLayoutParams();
        params.width = getItemWidth(currentItems.size());
        settingGrid.setLayoutParams(params);
        settingAdapter = new GridShareAdapter(activity, currentItems);
        settingGrid.setAdapter(settingAdapter);
        settingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap dispatches on the tile type, then always dismisses a showing dialog,
                // even when no listener handled the tap.
                if (currentItems != null) {
                    if (currentItems.get(position).type == SettingType.TYPE_HOME) {
                        trackEvent(".home");
                        goHome();
                    } else if (currentItems.get(position).type == SettingType.TYPE_REFRESH) {
                        trackEvent(".refresh");
                        if (settingListener != null) {
                            settingListener.onRefresh2();
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_SEARCH) {
                        trackEvent(".search");
                        // If the search activity is already on the back stack it is reused through
                        // startActivityReplacing; otherwise a new one starts with the tile's
                        // optional search type.
                        if (ActivityBackStack.containsActivity("com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity")) {
                            ActivityBackStack.startActivityReplacing(activity, "com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity");
                        } else {
                            setReturnToCurrent();
                            String searchType = currentItems.get(position).searchType;
                            Intent intent = new Intent();
                            if (!DisplayFormatUtil.isEmptyValue(searchType)) {
                                intent.putExtra("searchTypeFromUrl", searchType);
                            }
                            intent.setClassName(activity, "com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity");
                            activity.startActivity(intent);
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_COPY) {
                        copyToClipboard(copyLink);
                    } else if (currentItems.get(position).type == SettingType.TYPE_FONT_SIZE) {
                        trackEvent(".zt");
                        if (settingListener != null && settingListener instanceof SettingActionListener) {
                            ((SettingActionListener) settingListener).onWordSizeChanged();
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_CAIFUHAO) {
                        trackEvent(".cfh");
                        if (adClickListener != null) {
                            adClickListener.onAdClick();
                        } else {
                            if (!DisplayFormatUtil.isEmptyValue(detailUrl)) {
                                FundNavigator.AdPageNavigator.openCommonUrl(activity, detailUrl);
                            }
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_NIGHT_MODE) {
                        // Flips the global night-mode setting as well as the local flag before
                        // notifying the listener.
                        nightMode = !nightMode;
                        ArticleNightMode.setNightMode(nightMode);
                        if (settingListener != null && settingListener instanceof SettingActionListener) {
                            ((SettingActionListener) settingListener).onNightModeChanged(nightMode);
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_CORRECT) {
                        // Logs a fixed click event and saves a screenshot of the current activity.
                        EventLogger.logClick(activity, "news.content.more.error");
                        ScreenshotManager.getInstance().saveScreenshot(activity);
                    } else if (currentItems.get(position).type == SettingType.TYPE_DELETE) {
                        if (settingListener != null && settingListener instanceof ItemOperationListener) {
                            ((ItemOperationListener) settingListener).onDelete();
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_REPORT) {
                        if (settingListener != null && settingListener instanceof ItemOperationListener) {
                            ((ItemOperationListener) settingListener).onReport();
                        }

                        // A listener implementing both ItemOperationListener and BlacklistListener
                        // gets onReport followed by onBlacklistReport.
                        if (settingListener instanceof BlacklistListener) {
                            ((BlacklistListener) settingListener).onBlacklistReport();
                        }
                    } else if (currentItems.get(position).type == SettingType.TYPE_BLACKLIST) {
                        if (settingListener instanceof BlacklistListener) {
                            ((BlacklistListener) settingListener).onBlacklist();
                        }
                    }
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * apply() updates the in-memory preferences at once, so root_tab_id is already 0 when
     * FundRootActivity starts and reads it.
     */
    public void goHome() {
        SharedPreferences pref = SharedPrefsHelper.getPreferences(activity);
        pref.edit().putInt("root_tab_id", 0).apply();
        FundNavigator.startNamedActivity(activity, "com.elveza.android.fund.centralis.activity.FundRootActivity");
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelClickListener = cancelListener;
    }

    /**
     * Sets hasNightModeItem when the list contains a night-mode tile, and seeds nightMode from the
     * global setting each time a layout is built.
     */
    private void checkNightMode(ArrayList<ShareItem> beans) {
        hasNightModeItem = false;
        if (beans != null) {
            for (ShareItem b : beans) {
                if (b.type == SettingType.TYPE_NIGHT_MODE) {
                    nightMode = ArticleNightMode.isNightMode();
                    hasNightModeItem = true;
                }
            }
        }
    }

    /**
     * Pushes this activity's class name under "back2" onto ActivityBackStack before navigating
     * away, so the next screen can return here.
     */
    private void setReturnToCurrent() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", activity.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Example: 5 tiles at 240 px give a 1200 px wide grid.
     */
    private int getItemWidth(int count) {
        return shareItemWidth * count;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.settingListener = listener;
    }

    /**
     * Codes 0 to 8 double as keys in shareItems. They must keep matching the literal case labels
     * in shareTo.
     */
    public static class ShareType {
        public static int SHARE_WEIXIN = 0;
        public static int SHARE_WEIXIN_MOMENTS = 1;
        public static int SHARE_WEIBO = 2;
        public static int SHARE_QQ = 3;
        public static int SHARE_QZONE = 4;
        public static int SHARE_EMAIL = 5;
        public static int SHARE_SMS = 6;
        public static int SHARE_COPY = 7;
        public static int SHARE_FORWARD = 8;
    }

    /**
     * One tile per ShareType code. applyShareTypes drops codes missing from this table.
     */
    private void initShareItems() {
        shareItems = new SparseArray<>();
        shareItems.put(ShareType.SHARE_WEIXIN, new ShareItem(ShareType.SHARE_WEIXIN, "微信好友", R.drawable.icon_share_weixin));
        shareItems.put(ShareType.SHARE_WEIXIN_MOMENTS, new ShareItem(ShareType.SHARE_WEIXIN_MOMENTS, "朋友圈", R.drawable.icon_share_weixinfriends));
        shareItems.put(ShareType.SHARE_WEIBO, new ShareItem(ShareType.SHARE_WEIBO, "新浪微博", R.drawable.icon_share_sina));
        shareItems.put(ShareType.SHARE_QQ, new ShareItem(ShareType.SHARE_QQ, "QQ好友", R.drawable.icon_share_qq));
        shareItems.put(ShareType.SHARE_QZONE, new ShareItem(ShareType.SHARE_QZONE, "QQ空间", R.drawable.icon_share_qzone));
        shareItems.put(ShareType.SHARE_EMAIL, new ShareItem(ShareType.SHARE_EMAIL, "邮件", R.drawable.icon_share_email));
        shareItems.put(ShareType.SHARE_SMS, new ShareItem(ShareType.SHARE_SMS, "短信", R.drawable.icon_share_sms));
        shareItems.put(ShareType.SHARE_COPY, new ShareItem(ShareType.SHARE_COPY, "复制链接", R.drawable.icon_share_copy));
        shareItems.put(ShareType.SHARE_FORWARD, new ShareItem(ShareType.SHARE_FORWARD, "转发", R.drawable.f_ol_018));
    }

    /**
     * A separate code space from ShareType. For example TYPE_COPY and SHARE_WEIXIN are both 0, but
     * they key different tables.
     */
    public static class SettingType {
        public static int TYPE_COPY = 0;
        public static int TYPE_REFRESH = 1;
        public static int TYPE_SEARCH = 2;
        public static int TYPE_HOME = 3;
        public static int TYPE_CAIFUHAO = 4;
        public static int TYPE_NIGHT_MODE = 5;
        public static int TYPE_FONT_SIZE = 6;
        public static int TYPE_CORRECT = 7;
        public static int TYPE_DELETE = 8;
        public static int TYPE_REPORT = 9;
        public static int TYPE_BLACKLIST = 10;
    }

    /**
     * One tile per SettingType code. getSettingItems and applySettingsJson skip codes missing from
     * this table.
     */
    private void initSettingItems() {
        settingItems = new SparseArray<>();
        settingItems.put(SettingType.TYPE_COPY, new ShareItem(SettingType.TYPE_COPY, "复制链接", R.drawable.icon_share_copy));
        settingItems.put(SettingType.TYPE_REFRESH, new ShareItem(SettingType.TYPE_REFRESH, "刷新", R.drawable.icon_setting_refresh));
        settingItems.put(SettingType.TYPE_SEARCH, new ShareItem(SettingType.TYPE_SEARCH, "搜索", R.drawable.icon_setting_search));
        settingItems.put(SettingType.TYPE_HOME, new ShareItem(SettingType.TYPE_HOME, "回首页", R.drawable.icon_setting_home));
        settingItems.put(SettingType.TYPE_CAIFUHAO, new ShareItem(SettingType.TYPE_CAIFUHAO, "财富号", R.drawable.icon_setting_caifuhao));
        settingItems.put(SettingType.TYPE_NIGHT_MODE, new ShareItem(SettingType.TYPE_NIGHT_MODE, "夜间模式", R.drawable.icon_setting_nightmode));
        settingItems.put(SettingType.TYPE_FONT_SIZE, new ShareItem(SettingType.TYPE_FONT_SIZE, "文字大小", R.drawable.icon_setting_wordsize));
        settingItems.put(SettingType.TYPE_CORRECT, new ShareItem(SettingType.TYPE_CORRECT, "纠错", R.drawable.f_ol_017));
        settingItems.put(SettingType.TYPE_DELETE, new ShareItem(SettingType.TYPE_DELETE, "删除", R.drawable.f_ol_019));
        settingItems.put(SettingType.TYPE_REPORT, new ShareItem(SettingType.TYPE_REPORT, "举报", R.drawable.f_ol_020));
        settingItems.put(SettingType.TYPE_BLACKLIST, new ShareItem(SettingType.TYPE_BLACKLIST, "黑名单", R.drawable.f_ol_021));
    }

    /**
     * Mutable tile model read by GridShareAdapter. selected is used by the night-mode tile, url
     * holds the TYPE_CAIFUHAO image and searchType is used by the search tile.
     */
    public static class ShareItem {
        public String name;
        public String url;
        public int drawableRes;
        public int type;
        public boolean selected;
        public String searchType;

        public ShareItem(int type, String name, int drawable) {
            this.type = type;
            this.name = name;
            this.drawableRes = drawable;
        }

        /**
         * Includes type, name, drawable and url, but not selected or searchType.
         */
        @Override
        public String toString() {
            return "ItemBean{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    ", drawableRes=" + drawableRes +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public GridView getSettingGrid() {
        return settingGrid;
    }

    public GridView getShareGrid() {
        return shareGrid;
    }

    public void setAdClickListener(ShareAdListener adClickListener) {
        this.adClickListener = adClickListener;
    }
}
