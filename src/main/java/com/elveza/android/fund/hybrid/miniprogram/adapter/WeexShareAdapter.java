/*
 * Runs the share menu of a Weex page hosted in FundWeexActivity and performs each share target
 * from the data in a RegisterShareBean. share() stores the bean and listener and creates a
 * ShareManager that calls back into this object. It then maps provider names to type ids, reads
 * the bean's expansion config (custom WeChat/Weibo text, extra setting items, the repost entry)
 * and finally swaps image URLs for locally cached paths. ShareManager then invokes the
 * ThirdPartyShare methods, each of which builds its platform request from shareBean and reports
 * the outcome to the listener. The sharing flag decides whether showShareMenu builds a plain
 * default menu or re-shows the configured one.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundBarPostInfo;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.share.ThirdPartyShare;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.teldatro.weex.lib.bean.share.RegisterShareBean;
import com.teldatro.weex.lib.extend.share.IFundShareAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.taobao.weex.common.Destroyable;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeexShareAdapter implements ThirdPartyShare, Destroyable {

    private static final int TYPE_WECHAT = 0;

    private static final int TYPE_WECHAT_FRIENDS = 1;

    private static final int TYPE_SINA_WEIBO = 2;

    private static final int TYPE_QQ = 3;

    private static final int TYPE_QZONE = 4;

    private static final int TYPE_MAIL = 5;

    /**
     * Id of the repost entry looked for in the expansion's "sharetypes"; when it is found, type id
     * 8 is placed first in the menu.
     */
    private static final int REPOST_TYPE_ID = 101;

    private ShareManager shareDialog;

    private IFundShareAdapter.ShareListener listener;

    private RegisterShareBean shareBean;

    /**
     * Filled in the constructor with nine provider names mapped to ids 0 through 8; the names are
     * matched case-insensitively in applyShareTypes.
     */
    private HashMap<String, Integer> shareTypeIds = new HashMap<String, Integer>();

    /**
     * When set, WeChat shares use its content as the title and its pubDate as the description, in
     * place of the bean's title and summary.
     */
    private FundBarPostInfo wechatShare;

    private FundBarPostInfo weiboShare;

    /**
     * Set to true by share(); destroy() clears it only when a dialog exists.
     */
    private boolean sharing;

    private FundWeexActivity activity;

    /**
     * One map reused for every expansion click sent to the listener; it is cleared before each
     * use.
     */
    private HashMap<String, Object> expansionItem = new HashMap<>();

    /**
     * Copy of the current bean's expansion, read by applyExpansion, applySettingTypes and
     * hasRepostOption.
     */
    private Map<String, Object> expansion = new HashMap<>();

    public WeexShareAdapter(FundWeexActivity activity) {
        shareTypeIds.put("Wechat", TYPE_WECHAT);
        shareTypeIds.put("WechatFriends", TYPE_WECHAT_FRIENDS);
        shareTypeIds.put("SinaWeibo", TYPE_SINA_WEIBO);
        shareTypeIds.put("QQ", TYPE_QQ);
        shareTypeIds.put("QZone", TYPE_QZONE);
        shareTypeIds.put("Mail", TYPE_MAIL);
        shareTypeIds.put("SMS", 6);
        shareTypeIds.put("CopyLink", 7);
        shareTypeIds.put("FundBar", 8);
        this.activity = activity;
        // Hands this adapter to the activity both as its result dispatcher and as a Destroyable,
        // so the activity can pass back results and call destroy().
        this.activity.setResultDispatcher(this);
        this.activity.addDestroyable(this);
    }

    /**
     * The dialog must exist before applyShareTypes runs, because that method calls setDimmed on it
     * without a null check. Images are prepared last, so their paths may change after the menu is
     * already configured.
     */
    public void share(RegisterShareBean bean, IFundShareAdapter.ShareListener listener) {
        if (shareDialog == null) {
            shareDialog = new ShareManager(activity);
            shareDialog.setThirdPartyShare(this);
        }
        this.shareBean = bean;
        this.listener = listener;
        applyShareTypes(shareBean.getProvider());
        sharing = true;
        prepareImages();
    }

    public void refreshMenu() {
        updateMenu();
    }

    @Override
    public void destroy() {
        // Detaching the callback keeps the dialog from calling back into this adapter after
        // teardown.
        if (shareDialog != null) {
            shareDialog.setThirdPartyShare(null);
            sharing = false;
        }
    }

    /**
     * If share() has not configured this adapter, a default dialog is built once, with reset
     * settings and a refresh hook that reloads the page. An already configured share goes through
     * updateMenu instead.
     */
    public void showShareMenu() {
        if (!sharing) {
            if (shareDialog == null) {
                shareDialog = new ShareManager(activity);
                shareDialog.setThirdPartyShare(this);
                shareDialog.resetSettings();
                shareDialog.setRefreshListener(new ShareManager.RefreshListener() {
                    @Override
                    public void onRefresh2() {
                        activity.refreshPage();
                    }
                });
            }
            if (shareDialog != null) {
                shareDialog.show();
            }
        } else {
            refreshMenu();
        }
    }

    /**
     * Expects shareBean to be set whenever a dialog exists. The full item list is shown only when
     * the bean has an expansion and settingTypes is non-empty. settingTypes holds the list from
     * the current expansion's "settingtypes", or null when it has none.
     */
    public void updateMenu() {
        // Shows the full menu only when the expansion listed setting types; otherwise the dialog
        // chooses its default or single-item view.
        if (shareDialog != null) {
            if (shareBean.getExpansion() != null) {
                if (settingTypes != null && settingTypes.size() != 0) {
                    shareDialog.show();
                } else {
                    shareDialog.showDefaultOrSingle();
                }
            } else {
                shareDialog.showDefaultOrSingle();
            }
        }
    }

    /**
     * Swaps the bean without re-running applyShareTypes or prepareImages, so the type list,
     * expansion settings and image paths stay as they were left by the last share() call.
     */
    public void updateShareBean(RegisterShareBean bean) {
        this.shareBean = bean;
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    public void setWechatShare(FundBarPostInfo wechatShare) {
        this.wechatShare = wechatShare;
    }

    public void setWeiboShare(FundBarPostInfo weiboShare) {
        this.weiboShare = weiboShare;
    }

    /**
     * Maps QQ SDK results onto the listener: cancel is reported as a cancel, completion as a
     * success, and an error as a failure with an empty message.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            onFinish();
        }

        @Override
        public void onComplete(Object response) {
            onShareSuccess();
        }

        @Override
        public void onError(UiError error) {
            reset();
        }
    };

    /**
     * This callback and the two below forward to the listener, which share() must have set first.
     */
    @Override
    public void onShareSuccess() {
        listener.onShareSuccess();
    }

    @Override
    public void onFinish() {
        listener.onShareCancel("");
    }

    @Override
    public void reset() {
        listener.onShareFail("");
    }

    @Override
    public String getUserName2() {
        // The bean's href, or "" when there is no bean or no href; every share target uses this
        // value as its link.
        return shareBean != null ? (shareBean.getHref() != null ? shareBean.getHref() : "") : "";
    }

    /**
     * Opens the SMS composer with the title followed by the link, for example title "A" and href
     * "u" give the body "Au". A failure to start the activity is printed and ignored, and the
     * method returns true either way.
     */
    @Override
    public boolean isQqBound() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("sms_body", shareBean.getTitle() + getUserName2());
        intent.setType("vnd.android-dir/mms-sms");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isTencentBound() {
        // Opens a chooser for a plain-text send with the title as subject and the summary plus
        // link as body. Unlike the SMS path, this startActivity is not wrapped in a try block.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.getSummary() + getUserName2());
        activity.startActivity(Intent.createChooser(intent, "mail sending"));
        return true;
    }

    /**
     * Sends through the SDK's shareToQzone with a list holding one resolved image path; the title
     * falls back to "" and the summary is added only when present.
     */
    @Override
    public boolean shareToQq(Tencent tencent) {
        final Bundle params = new Bundle();
        params.putString("title", shareBean.getTitle() == null ? "" : shareBean.getTitle());
        if (shareBean.getSummary() != null) {
            params.putString("summary", shareBean.getSummary());
        }
        params.putString("targetUrl", getUserName2());
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(resolveImageUrl(activity));
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQzone(activity, params, qqListener);
        return true;
    }

    @Override
    public boolean authorizeQq(Tencent tencent) {
        // Sends through shareToQQ with req_type 1, a single image path and the app name taken from
        // resources.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle() == null ? "" : shareBean.getTitle());
        if (shareBean.getSummary() != null) {
            params.putString("summary", shareBean.getSummary());
        }
        params.putString("targetUrl", getUserName2());
        params.putString("imageUrl", resolveImageUrl(activity));
        params.putString("appName",
                activity.getResources().getString(R.string.fund_app_name));
        tencent.shareToQQ(activity, params, qqListener);
        return true;
    }

    @Override
    public boolean shareToWeChat(IWXAPI wxapi) {
        // Passes true as the final flag; authorizeWeChat passes false on its webpage paths and
        // also has a mini-program branch.
        if (wechatShare != null) {
            WeChatShareHelper.shareWebpageWithThumbFile(activity,
                    wxapi,
                    getUserName2(),
                    wechatShare.getContent() == null ? "" : wechatShare.getContent(),
                    wechatShare.getPubDate() == null ? "" : wechatShare.getPubDate(),
                    resolveImageUrl(activity),
                    true);
        } else {
            WeChatShareHelper.shareWebpageWithThumbFile(activity,
                    wxapi,
                    getUserName2(),
                    shareBean.getTitle() == null ? "" : shareBean.getTitle(),
                    shareBean.getSummary() == null ? "" : shareBean.getSummary(),
                    resolveImageUrl(activity),
                    true);
        }

        return true;
    }

    @Override
    public boolean authorizeWeChat(IWXAPI wxapi) {
        // Precedence is the wechatShare override first, then a mini program when it has an id, and
        // otherwise a plain webpage share.
        if (wechatShare != null) {
            WeChatShareHelper.shareWebpageWithThumbFile(activity,
                    wxapi,
                    getUserName2(),
                    wechatShare.getContent() == null ? "" : wechatShare.getContent(),
                    wechatShare.getPubDate() == null ? "" : wechatShare.getPubDate(),
                    resolveImageUrl(activity),
                    false);
        } else if (shareBean.getMiniProgram() != null && shareBean.getMiniProgram().getId() != null) {
            WeChatShareHelper.shareMiniProgramWithThumbFile(activity,
                    wxapi,
                    getUserName2(),
                    shareBean.getTitle() == null ? "" : shareBean.getTitle(),
                    shareBean.getSummary() == null ? "" : shareBean.getSummary(),
                    resolveMiniProgramImageUrl(activity),
                    shareBean.getMiniProgram().getId() != null ? shareBean.getMiniProgram().getId() : "",
                    shareBean.getMiniProgram().getPath() != null ? shareBean.getMiniProgram().getPath() : "");
        }
        else {
            WeChatShareHelper.shareWebpageWithThumbFile(activity,
                    wxapi,
                    getUserName2(),
                    shareBean.getTitle() == null ? "" : shareBean.getTitle(),
                    shareBean.getSummary() == null ? "" : shareBean.getSummary(),
                    resolveImageUrl(activity),
                    false);
        }

        return true;
    }

    @Override
    public boolean isWeiboBound() {
        String content;
        // Builds the Weibo text from the custom content or from the bracketed title, followed by
        // the link; for example title "A" and href "u" give "【A】u". The text is sent only when a
        // dialog exists, but the method returns true in every case.
        if (weiboShare != null) {
            content = (weiboShare.getContent() == null ? "" : weiboShare.getContent()) + getUserName2();
        } else {
            content = "【" + (shareBean.getTitle() == null ? "" : shareBean.getTitle()) + "】"
                    + getUserName2();
        }
        if (shareDialog != null) {
            shareDialog.getWeiboHelper().shareText(content);
        }
        return true;
    }

    /**
     * Shares nothing itself; it reports an expansion click carrying id 101 and a fixed name, and
     * leaves the listener to handle it.
     */
    @Override
    public boolean isWeChatBound() {
        expansionItem.clear();
        expansionItem.put("id", 101);
        expansionItem.put("name", "转发");
        listener.onExpansionClicked(expansionItem);
        return true;
    }

    /**
     * Replaces remote image URLs in the bean with local file paths. A cached image is swapped in
     * at once; otherwise it is downloaded and swapped in by the callback, so a share started
     * before the download finishes still uses the remote URL.
     */
    private void prepareImages() {
        final String imgUrl = shareBean.getImageUrl();
        if (!DisplayFormatUtil.isEmptyValue(imgUrl)) {
            // 图片已下载
            String path = ImageLoader2.getCachedPath(activity, imgUrl);
            if (path == null || path.length() == 0) {
                // 图片未下载，先下载
                ImageLoader2 loader = new ImageLoader2();
                loader.loadOrDownload(activity, "share", imgUrl,
                        new ImageLoader2.PathCallback() {
                            @Override
                            public void onLoaded(Drawable drawable, String folder,
                                                 String url, String path) {
                                if (shareBean != null) {
                                    shareBean.setImageUrl(path);
                                }
                            }

                        });
            } else {
                if (shareBean != null) {
                    shareBean.setImageUrl(path);
                }
            }
        }
        if (shareBean.getMiniProgram() != null) {
            final String imgUrl1 = shareBean.getMiniProgram().getImageUrl();
            // When the mini-program image URL equals the main one, it is skipped and keeps its
            // remote URL.
            if (!DisplayFormatUtil.isEmptyValue(imgUrl1) && !imgUrl1.equals(imgUrl)) {
                // 图片已下载
                String path = ImageLoader2.getCachedPath(activity, imgUrl1);
                if (path == null || path.length() == 0) {
                    // 图片未下载，先下载
                    ImageLoader2 loader = new ImageLoader2();
                    loader.loadOrDownload(activity, "share", imgUrl1,
                            new ImageLoader2.PathCallback() {
                                @Override
                                public void onLoaded(Drawable drawable, String folder,
                                                     String url, String path) {
                                    if (shareBean != null) {
                                        shareBean.getMiniProgram().setImageUrl(path);
                                    }
                                }

                            });
                } else {
                    if (shareBean != null) {
                        shareBean.getMiniProgram().setImageUrl(path);
                    }
                }
            }
        }
    }

    /**
     * Fallback chain: the bean's non-empty image, then the default resource saved to a file when
     * defaultImageRes is above 0, then the default icon if saving fails or there is no resource.
     * For example, an empty image with resource 0 gives saveDefaultIcon.
     */
    private String resolveImageUrl(Context context) {
        String imgUrl;
        if (shareBean != null && shareBean.getImageUrl() != null && shareBean.getImageUrl().length() > 0) {
            imgUrl = shareBean.getImageUrl();
        } else {
            // 没有指定分享图片链接：使用指定默认图片（资源），若无，使用默认图标
            if (shareBean != null && getDefaultImageRes() > 0) {
                imgUrl = ImageLoader2.saveResourceImage(context, getDefaultImageRes());
                if (imgUrl == null) {
                    imgUrl = ImageLoader2.saveDefaultIcon(context);
                }
            } else {
                imgUrl = ImageLoader2.saveDefaultIcon(context);
            }
        }
        return imgUrl;
    }

    /**
     * Same chain for the mini-program image, except that it checks only for null, so an empty
     * string is returned as it is.
     */
    private String resolveMiniProgramImageUrl(Context context) {
        String imgUrl;
        if (shareBean != null && shareBean.getMiniProgram() != null
                && shareBean.getMiniProgram().getImageUrl() != null) {
            imgUrl = shareBean.getMiniProgram().getImageUrl();
        } else {
            if (shareBean != null && getDefaultImageRes() > 0) {
                imgUrl = ImageLoader2.saveResourceImage(context, getDefaultImageRes());
                if (imgUrl == null) {
                    imgUrl = ImageLoader2.saveDefaultIcon(context);
                }
            } else {
                imgUrl = ImageLoader2.saveDefaultIcon(context);
            }
        }
        return imgUrl;
    }

    /**
     * Stays 0 until setDefaultImageRes is called; a value of 0 or below means no default resource
     * is used.
     */
    private int defaultImageRes;

    private int getDefaultImageRes() {
        return defaultImageRes;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    /**
     * Lets the dialog handle SDK activity results; the result is ignored when there is no dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports onShareFail when a field required by the type is empty; Mail and unknown types
     * always pass. Its returns only leave the switch, and nothing is returned to the caller.
     */
    private void checkShareParams(int type) {
        switch (type) {
            case TYPE_WECHAT:
                if (TextUtils.isEmpty(shareBean.getHref())
                        || TextUtils.isEmpty(shareBean.getTitle())) {
                    listener.onShareFail("");
                    return;
                }
                break;
            case TYPE_WECHAT_FRIENDS:
                if (TextUtils.isEmpty(shareBean.getSummary())) {
                    listener.onShareFail("");
                    return;
                }
                break;
            case TYPE_QQ:
                if (TextUtils.isEmpty(shareBean.getHref())
                        || TextUtils.isEmpty(shareBean.getImageUrl())) {
                    listener.onShareFail("");
                    return;
                }
                break;
            case TYPE_QZONE:
                if (TextUtils.isEmpty(shareBean.getHref())
                        || TextUtils.isEmpty(shareBean.getImageUrl())) {
                    listener.onShareFail("");
                    return;
                }
                break;
            case TYPE_MAIL:
                break;
            case TYPE_SINA_WEIBO:
                if (TextUtils.isEmpty(shareBean.getImageUrl())) {
                    listener.onShareFail("");
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void applyShareTypes(String[] shareTypes) {
        // A hideMaskView of 1 sets the dialog to dimmed; any other value clears it.
        if (shareBean.getHideMaskView() == 1) {
            shareDialog.setDimmed(true);
        } else {
            shareDialog.setDimmed(false);
        }
        // settingTypes is reset so that a list from an earlier bean cannot keep the full menu
        // enabled; applySettingTypes sets it again when the new expansion has one.
        if (shareBean.getExpansion() != null) {
            expansion.clear();
            expansion.putAll(shareBean.getExpansion());
            settingTypes = null;
            applyExpansion();
        }
        // A type of -1 leaves the dialog's type list unchanged.
        if (shareBean.getType() != -1) {
            int[] shares = new int[shareTypes.length];
            int count = 0;
            // Every provider name is compared against every key. For example, providers ["qq",
            // "Mail", "Foo"] give [3, 5], because "Foo" matches no key; the array is then trimmed
            // to that count.
            for (int i = 0; i < shareTypes.length; i++) {
                for (String key : shareTypeIds.keySet()) {
                    // A provider name with no match is left out.
                    if (shareTypes[i].equalsIgnoreCase(key)) {
                        shares[count++] = shareTypeIds.get(key);
                    }
                }
            }
            shares = Arrays.copyOf(shares, count);
            int[] newShares = new int[shares.length];
            // With a repost option present, id 8 goes first, so [3, 5] becomes [8, 3, 5].
            if (hasRepostOption()) {
                newShares = new int[shares.length + 1];
                newShares[0] = 8;
                System.arraycopy(shares, 0, newShares, 1, shares.length);
            } else {
                newShares = new int[shares.length];
                System.arraycopy(shares, 0, newShares, 0, shares.length);
            }
            if (shareDialog != null) {
                shareDialog.setShareTypes2(newShares);
            }
        }
        if (shareDialog != null) {
            applySettingTypes();
        }
    }

    /**
     * Expansion values are Gson LinkedTreeMaps. For WeChat, "title" goes into content and
     * "content" into pubDate, which shareToWeChat reads as the title and description. Weibo uses
     * only "title".
     */
    private void applyExpansion() {
        if (!expansion.isEmpty()) {
            if (expansion.containsKey("wechatshare")) {
                LinkedTreeMap ltm = (LinkedTreeMap) expansion.get("wechatshare");
                FundBarPostInfo postInfo = new FundBarPostInfo();
                postInfo.setContent((String) ltm.get("title"));
                postInfo.setPubDate((String) ltm.get("content"));
                setWechatShare(postInfo);
            }
            if (expansion.containsKey("weiboshare")) {
                LinkedTreeMap ltm = (LinkedTreeMap) expansion.get("weiboshare");
                FundBarPostInfo postInfo = new FundBarPostInfo();
                postInfo.setContent((String) ltm.get("title"));
                setWeiboShare(postInfo);
            }
        }
    }

    /**
     * Read by updateMenu to choose between the full menu and the default one.
     */
    private ArrayList settingTypes;

    /**
     * Converts the raw list to a JSONArray to build the dialog's items, and adds a refresh hook
     * that reloads the page.
     */
    private void applySettingTypes() {
        if (!expansion.isEmpty() && expansion.containsKey("settingtypes")) {
            settingTypes = (ArrayList) expansion.get("settingtypes");
            JSONArray sets = new JSONArray(settingTypes);
            shareDialog.setItemsFromJson(sets);
            shareDialog.setRefreshListener(new ShareManager.RefreshListener() {
                @Override
                public void onRefresh2() {
                    activity.refreshPage();
                }
            });
        }
    }

    /**
     * True when any entry in "sharetypes" has id 101, for example [{"id":101}]; it is false when
     * the key is absent or no entry matches.
     */
    private boolean hasRepostOption() {
        if (!expansion.isEmpty() && expansion.containsKey("sharetypes")) {
            ArrayList types = (ArrayList) expansion.get("sharetypes");
            JSONArray sets = new JSONArray(types);
            if (types != null)
                for (int i = 0; i < sets.length(); i++) {
                    JSONObject js = sets.optJSONObject(i);
                    if (js.optInt("id") == REPOST_TYPE_ID) {
                        return true;
                    }
                }
        }
        return false;
    }

}
