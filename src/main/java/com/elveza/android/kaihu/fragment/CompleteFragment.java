/*
 * Shows the account-opening result: the fund account number and holder name from an account-info
 * request, plus a top ad banner, a share action and an embedded web page. initView wires the
 * views, fills the top banner from AdConfig and requests account info. It then starts a background
 * thread that downloads the ad image into adBitmap and loads a fixed URL into the H5 view.
 * complete() routes responses by type: a StatusModel list fills the account views, saves the fund
 * number through TradeService and may show a dialog leading to a trade page or to sharing. shareAd
 * and the ShareResultEvent handler both read the ad item from AdConfigManager and use adBitmap
 * once the download has finished, falling back otherwise.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.kaihu.util.KaihuLogger;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.kaihu.util.KaihuToast;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.h5.base.H5HostAdapter;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareImageHelper;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.util.Logger2;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.AdConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.code.KaihuResult;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.model.AuthInfo;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.otto.ShareResultEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 开户完成界面
 */
public class CompleteFragment extends KaihuBaseFragment implements View.OnClickListener {

    /**
     * Compared with the index the title bar listener reports; a click reported with this value
     * starts shareAd.
     */
    private final int POS_SHARE_ICON = 0;       // 分享图标的位置
    private TextView accountNameView;           // 资金账号户名
    private TextView reporterButton;            // 报道
    private TextView accountNumView;            // 资金账号
    private TextView copyView;                  // 复制
    private TextView sendView;                  // 发送
    private TextView saveView;                  // 保存到通讯簿
    private Button tradeButton;                 // 交易按钮
    private View shareLayout;                   // 分享布局
    private TextView shareButton1;              // 分享按钮1
    private TextView shareButton2;              // 分享按钮2
    private View topAdLayout;                   // 顶部广告布局
    private TextView topAdText;                 // 顶部广告
    private ImageView topAdIcon;                // 顶部广告图片
    private ImageView topAdClose;               // 顶部广告关闭
    /**
     * Set only when a top ad exists. The ad text gets a click listener only when this link is
     * non-empty, so onClick's topAdText branch always has a link to open.
     */
    private String adLinkUrl;                   // 跳转链接
    /**
     * Written by the background thread in loadAdImage and read on the UI thread by shareAd and the
     * share-result handler, which use a default image or a share without a bitmap while it is
     * null. onDestroy recycles it.
     */
    private Bitmap adBitmap;                    // 广告图片
    private CFTH5View webView;

    // 分享链接时传入的标志，未赋值
    private boolean includeQrCode;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complete;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.title_complete));
        accountNameView = (TextView) mParentView.findViewById(R.id.text_account_user_name);
        reporterButton = (TextView) mParentView.findViewById(R.id.text_complete_get_reporter);
        accountNumView = (TextView) mParentView.findViewById(R.id.text_money_account_num);
        copyView = (TextView) mParentView.findViewById(R.id.text_complete_copy);
        sendView = (TextView) mParentView.findViewById(R.id.text_complete_send);
        saveView = (TextView) mParentView.findViewById(R.id.text_complete_save);
        tradeButton = (Button) mParentView.findViewById(R.id.btn_complete_trade);
        shareLayout = mParentView.findViewById(R.id.layout_kaihu_bottom_share);
        shareButton1 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share1);
        shareButton2 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share2);
        topAdText = (TextView) mParentView.findViewById(R.id.text_kaihu_complete_top_ad);
        topAdIcon = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad);
        topAdClose = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad_close);
        topAdLayout = mParentView.findViewById(R.id.layout_kaihu_complete_top_ad);
        webView = (CFTH5View)mParentView.findViewById(R.id.webview_kaihu_complete);
        // The top banner comes from AdConfig's single ad for this slot; when there is no result or
        // no single ad, the whole banner is hidden.
        AdConfig.TradeAdInfo adSlotResult = AdConfig.getInstance().getAdList(0, 6);
        TradeHomePageAdItem topAd = null;
        if(null != adSlotResult){
            topAd = adSlotResult.singleAd;
        }
        if (topAd != null) {
            topAdLayout.setBackgroundColor(KaihuUtils.parseColorOrDefault(topAd.mBgColor, ""));
            topAdText.setText(topAd.mText);
            KaihuUtils.loadImage(topAdIcon, topAd.mIconUrl, R.mipmap.ic_kaihu_process_bulb);
            adLinkUrl = topAd.mLinkUrl;
            if(!TextUtils.isEmpty(adLinkUrl)){
                topAdText.setOnClickListener(this);
            }

        } else {
            topAdLayout.setVisibility(View.GONE);
        }
        sendView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        reporterButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        topAdClose.setOnClickListener(this);

        // Adds a single right button to the title bar. Its clicks reach the listener below with an
        // index, and POS_SHARE_ICON triggers sharing.
        mTitleBarView.addRightButton(0, 0, "");
        mTitleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(View view, int which) {
                if (which == POS_SHARE_ICON) {            // 点击分享图标
                    shareAd();
                }
            }
        });
        // 请求开户信息
        mKaihuApi.requestAccountInfo(mBaseUrl, false);
        // The download runs off the UI thread because loadAdImage opens a blocking HTTP
        // connection.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                loadAdImage();
            }
        });

        webView.getWebView().getSettings().setSupportZoom(false);
        webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Returning true only for ACTION_MOVE consumes drag events so the embedded page does not
        // scroll, while taps still reach the WebView.
        webView.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 拦截滑动事件
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // The title bar, share button and permission callbacks do nothing, so the page cannot
        // change this fragment's chrome. Only the activity and the arguments are exposed, and
        // close is never intercepted.
        webView.init(new H5HostAdapter() {
            @Override
            public void setTitleBar(String s, String s1) {

            }

            @Override
            public Activity getRootActivity() {
                return getActivity();
            }

            @Override
            public Bundle getFragmentArguments() {
                return getArguments();
            }

            @Override
            public boolean isInterceptClose() {
                return false;
            }

            @Override
            public void showTitleBarShareButton(boolean b) {

            }

            @Override
            public void requestPermissions(@NonNull String[] permissions, int requestPermissionResponseCode) {

            }

            @Override
            public void setTitleBarBtn(int i, String s, String s1, int i1, int i2, View.OnClickListener onClickListener) {

            }
        }, null);
        webView.loadUrl("https://h5.broker.example/GSYH/Trade/Index");

    }

    /**
     * Fetches the AdConfigManager ad's icon URL. The response is read in 1024-byte chunks into a
     * ByteArrayOutputStream and decoded with BitmapFactory into adBitmap. A malformed URL or a
     * missing ad leaves adBitmap untouched.
     */
    private void loadAdImage(){
        AdConfigManager.AdListResult adListResult = AdConfigManager.getInstance().getAdList();
        TradeHomePageAdItem adItem = null;
        if(adListResult != null){
            adItem = adListResult.adItem;
        }
        if(null != adItem){
            String imgUrl = adItem.mIconUrl;
            URL url = null;
            try {
                url = new URL(imgUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if(null != url){
                byte[] bytes = new byte[1024];
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set, at 5000 ms; reads use the connection's
                    // default.
                    conn.setConnectTimeout(5000);
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while( (len=inputStream.read(buffer)) != -1){
                        outStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    outStream.flush();
                    bytes = outStream.toByteArray();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Becoming visible again refreshes only the account info; the ad image and web page are
        // not reloaded.
        if (!isHidden) {
            //请求开户信息
            mKaihuApi.requestAccountInfo(mBaseUrl, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSoftInput();

    }

    @Override
    public boolean onBackPressed() {
        // Back jumps to HomeFragment and consumes the event.
        backToFragment(HomeFragment.class);
        return true;
    }

    @Override
    protected void complete(KaihuResult response) {
        // In this response the data is a StatusModel list. At least two entries are needed, and
        // the account shown is the second one (index 1); with fewer, a toast is shown instead.
        if(response.type == 14002) {
            printEvent(response);
            if (response.data != null) {
                List<StatusModel> users = (List<StatusModel>) response.data;
                printEvent(response);
                if(users.size() < 2){
                    KaihuToast.show(mContext, "");
                }
                else{
                    StatusModel user = users.get(1);
                    final String name = user.getName();
                    final String fundNum = user.getFundNum();
                    // The number is shown with a space every four characters. The trade and
                    // reporter actions read this text back and strip the whitespace again.
                    accountNumView.setText(KaihuUtils.addSpaceEvery4(fundNum));
                    accountNameView.setText(name);
                    // Hands the raw, unspaced number to TradeService.launchUrl; saveFundNumber
                    // skips an empty value.
                    saveFundNumber(fundNum);
                    SpreadAd spreadAd = KaihuDataStore.getInstance().getSpreadAd();
                    // The dialog appears only for a SpreadAd with status 0. Its first button opens
                    // the trade module at the grid_transfer link for this fund number, and the
                    // second closes the dialog and shares.
                    if(spreadAd != null && spreadAd.getStatus() == 0){
                        String text1 = spreadAd.getCompleteText1();
                        String text2 = spreadAd.getCompleteText2();
                        String btnText1 = spreadAd.getCompleteBtn1();
                        String btnText2 = spreadAd.getCompleteBtn2();
                        KaihuToast.showDialog(mContext, text1, text2, btnText1, btnText2
                                , new KaihuToast.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer"));
                                        bundle.putString("islogin", "1");
                                        bundle.putString("funcid", fundNum);
                                        bundle.putString("trade_flag", "");
                                        ModuleFacade.openPage(mContext, ModuleNames.tradeModule, "", bundle);
                                        dialog.dismiss();
                                    }
                                }
                                , new KaihuToast.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        shareAd();
                                    }
                                });
                    }
                }
            }
            else{
                KaihuToast.show(mContext, "");
            }
        }
        else if(response.type == 10032){
            // Here data is read as a Boolean: true shows one toast, while false or no data shows
            // the response message.
            if(null != response.data) {
                if ((Boolean) response.data) {
                    KaihuToast.show(mContext, "");
                }
                else{
                    KaihuToast.show(mContext, "" + response.message);
                }
            }
            else {
                KaihuToast.show(mContext, "" + response.message);
            }
        }
    }

    @Override
    protected void error(KaihuResult response) {
        // Network errors are checked only for the two request types this fragment handles; other
        // types are ignored.
        if(response.type == 10032){
            checkNetError(response);
        }
        else if(response.type == 14002) {
            checkNetError(response);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids recycling a bitmap that was never loaded or was already recycled.
        if(adBitmap != null && !adBitmap.isRecycled()){
            adBitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendView) {
            mKaihuApi.sendAccountInfo(mBaseUrl);
        } else if (v == copyView) {
            // Copies the displayed text, which still contains the grouping spaces; saveView
            // likewise stores the spaced number in the contact entry.
            KaihuUtils.copyToClipboard(mContext, accountNumView.getText().toString());
        } else if (v == saveView) {
            KaihuUtils.insertContact(mContext, accountNameView.getText() + "", accountNumView.getText().toString());
        } else if (v == tradeButton) {
            // The display spaces are removed so the trade module gets the bare account number, and
            // the hosting activity is finished after the page opens.
            String tag = KaihuUtils.removeWhitespace(accountNumView.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", tag);
            bundle.putString("islogin", "1");
            ModuleFacade.openPage(mContext, ModuleNames.tradeModule, "", bundle);
            getActivity().finish();
        } else if (v == reporterButton) {
            Bundle bundle = new Bundle();
            // The reporter page receives the bare account number under fund_code.
            bundle.putString("fund_code", KaihuUtils.removeWhitespace(accountNumView.getText().toString()));
            openFragment(KaihuReporterFragment.class, bundle);
        } else if (v == topAdClose) {
            topAdLayout.setVisibility(View.GONE);
        } else if(v == topAdText){
            KaihuUtils.openWebPage(getActivity(), adLinkUrl);
        }
    }

    /**
     * 分享广告
     */
    private void shareAd() {
        // With no ad list the share returns without feedback; with a list but no ad item, a toast
        // is shown.
        AdConfigManager.AdListResult adListResult = AdConfigManager.getInstance().getAdList();
        if(adListResult == null){
            return;
        }
        TradeHomePageAdItem adItem = adListResult.adItem;
        if(null == adItem){
            KaihuToast.show(mContext, "分享操作失败，请重启APP后再次尝试");
        }
        else{
            String content = adItem.mText;
            String url = adItem.mLinkUrl;
            if(content == null){
                content = "";
            }
            if(url == null){
                url = "";
            }
            // When adBitmap has not been downloaded yet, the default image from the base module is
            // used for both sizes; otherwise the downloaded bitmap is used for both.
            Bitmap midBitmap = BitmapFactory.decodeResource(getResources(), com.elveza.android.base.R.drawable.wx_default_image);
            Bitmap largeBitmap = (adBitmap == null)?midBitmap:adBitmap;
            midBitmap = (adBitmap == null)?midBitmap:adBitmap;
            // An empty array is passed as the channels to exclude.
            int[] excludeChannels = {};
            ShareHelper.shareWithChannels(excludeChannels, getActivity(), url, adItem.mAdPrefix, content, midBitmap, largeBitmap, adItem.mIconUrl, new ShareHelper.ShareListener() {
                @Override
                public void onItemShared(int shareChannel) {

                }
            });
        }

    }

    /**
     * Handles Otto share-result events and acts only on type 2. Code 1 carries auth info whose
     * title and image go into the share URL, code 3 shows a toast, and other codes are ignored.
     */
    public void onEvent(ShareResultEvent event){
        if(event != null){
            if(event.getType() == 2){
                switch (event.getCode()){
                    case 1:
                        AuthInfo authInfo = event.getAuthInfo();
                        Log.d(mLogTag, "获取的授权信息：");
                        // buildShareUrl returns an empty string when there is no ad list, ad item
                        // or link, so the checks below catch only the content side.
                        String shareUrl = buildShareUrl(KaihuLogger.getInstance().getOpenAccount(), authInfo.getTitle(), authInfo.getImage());
                        String content = null;
                        AdConfigManager.AdListResult adListResult = AdConfigManager.getInstance().getAdList();
                        TradeHomePageAdItem adItem = null;
                        if(adListResult == null) {
                            KaihuToast.show(mContext, "分享操作失败，请重启APP后再次尝试");
                            return;
                        }
                        else{
                            adItem = adListResult.adItem;
                        }

                        if(adItem == null){
                            KaihuToast.show(mContext, "分享操作失败，请重启APP后再次尝试");
                            return;
                        }
                        else{
                            content = adItem.mText;
                        }
                        if(content == null){
                            content = "";
                        }
                        // Without a downloaded bitmap the link is shared through shareLink;
                        // otherwise the downloaded ad image is attached.
                        if(adBitmap == null) {
                            ShareImageHelper.shareLink(getActivity(), shareUrl, adItem.mAdPrefix, content, includeQrCode, true);
                        }
                        else{
                            ShareImageHelper.shareLinkWithBitmap(getActivity(), shareUrl, adItem.mAdPrefix, content, includeQrCode, adBitmap);
                        }
                        break;
                    case 3:
                        KaihuToast.show(mContext, "");
                        break;
                    default:
                        break;
                }

            }

        }

    }

    /**
     * Only type 1 bus events are handled, by showing a toast.
     */
    public void onEvent(ShareBusEvent event){
        if(event != null){
            if(event.getType() == 1){
                KaihuToast.show(mContext, "");
            }
        }

    }

    /**
     * 保存资金账号
     */
    private void saveFundNumber(String fundAccount) {
        if (!TextUtils.isEmpty(fundAccount)) {
            ModuleFacade.getService(TradeService.class).launchUrl(mContext, fundAccount, "", "");
            Logger2.info(mLogTag, "saveTradeFuncNumber success!!!" + fundAccount);
        }
    }

    // 32进制编码
    private String toRadix32(long number) {
        // Emits base-32 digits 0-9 and then a-v, least significant first, so the string is
        // reversed compared with usual notation. Example: for 45, 45 & 31 = 13 becomes 'd' (13 +
        // 87 = 100); then 45 >> 5 = 1 becomes '1', giving "d1".
        String result = "";
        long remain = number;
        long modulo = remain & 0x0000001F;
        if (modulo < 10) {
            result = "" + modulo;
        } else {
            // a对应的ascii码是97，所以加87
            result = (char) (modulo + 87) + "";
        }
        // The first digit is written before the loop so that 0 still yields "0". The loop stops
        // once remain is no longer positive.
        remain = remain >> 5;
        while (remain > 0) {
            modulo = remain & 0x0000001F;
            if (modulo < 10) {
                result += modulo;
            } else {
                // a对应的ascii码是97，所以加87
                result += (char) (modulo + 87);
            }
            remain = remain >> 5;
        }
        return result;
    }

    /**
     * Builds the share link from the ad's link URL: a trailing slash is added if missing, then
     * placeholders are replaced with the open-account value, the UID in toRadix32 form, and the
     * auth title and image. It returns an empty string when the ad list, ad item or link is
     * missing. A UID that is not a number leaves the customId value empty.
     */
    private String buildShareUrl(String openAccount, String title, String image) {
        String customIdD32 = "";
        try {
            customIdD32 = toRadix32(Long.valueOf(KaihuLogger.getInstance().getUser().getUID()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AdConfigManager.AdListResult adListResult = AdConfigManager.getInstance().getAdList();
        TradeHomePageAdItem adItem = null;
        if(adListResult == null) {
            return "";
        }
        adItem = adListResult.adItem;
        if(adItem == null){
            return "";
        }
        String url = adItem.mLinkUrl;
        if(url == null)
            return "";
        if(!url.endsWith("/")){
            url += "/";
        }
        url = url.replaceAll("", openAccount);
        // replaceAll treats its first argument as a regular expression, so the dollar signs around
        // the placeholder name are escaped.
        url = url.replaceAll("\\$customId\\$", customIdD32);
        url = url.replaceAll("", title);
        url = url.replaceAll("\\$image\\$", image);
        return url;
    }
}
