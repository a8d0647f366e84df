/*
 * Holds one advertisement or activity entry together with the WeChat share data built from it. The
 * share text getters run stored templates through replaceNameAndMobile, which swaps placeholders
 * for details of the current AccountManager user. Images are handled in two steps.
 * downloadWxSharePic fetches the remote images through ImageLoader2 and records their local file
 * paths. Later, getWxLocalImage and getWxMpLocalImage resolve a path, falling back to the loader's
 * cache and then to a bundled icon. setImage clears the recorded local path, so changing the image
 * forces a fresh lookup, and handleExpansion fills the extension fields from a JSON object chosen
 * by type.
 */
package com.elveza.android.fund.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String KEY = "AdBean";

    /**
     * Tells the caller of downloadWxSharePic(Context, DownloadCallback) that the main image step
     * has ended; onFinished is called whether or not there was an image to fetch.
     */
    public interface DownloadCallback {
        void onFinished();
    }

    /**
     * Receives the new array each time setShareTypes replaces the share types.
     */
    public interface ShareTypesListener {
        public void onShareTypesChanged(int[] types);
    }

    private String id = "";
    private String name = "";
    private String title = "";
    private String url = "";
    private String image = "";
    private int busitype;
    private boolean HasWx = false;
    private String WxTitle = "";
    private String WxContent = "";
    private String WxUrl = "";
    private String WxBackUrl = "";
    /**
     * Local file path of the downloaded main image. It is set by the download listener or
     * setWxLocalImage, cleared to null by setImage, and resolved again in getWxLocalImage.
     */
    private String WxLocalImage = "";

    /**
     * Mini-program id, path and image URL; unlike the other share strings, these three start null
     * rather than empty.
     */
    private String WxMpId;
    private String WxMpPath;
    private String WxMpImage;
    /**
     * Local path of the mini-program image. It is filled by downloadWxMpSharePic, by the main
     * download when both URLs match, or on demand by getWxMpLocalImage.
     */
    private String WxMpLocalImage = "";

    private boolean isInfoContent = false;
    private boolean isNeedLogin = false;
    /**
     * Drawable resource id used as the fallback share icon; it stays -1 until
     * setWxDefaultImageResource is called and is passed unchanged to
     * ImageLoader2.saveResourceIcon.
     */
    private int wxDefaultImageResource = -1;
    private String jsCallBack;

    /**
     * Share targets, null until setShareTypes is called; the array is stored and returned by
     * reference.
     */
    private int[] shareTypes;

    // 监听shareTypes的变化
    private ShareTypesListener mShareTypesListener;

    /** 活动页的分享地址 (url2) */
    private String webShareUrl;
    /** 活动页的抽奖地址 (url3) */
    private String lotteryUrl;
    /** 分享图片的地址 (shareData.pic) */
    private String shareJpgUrl;
    /** 活动接口地址: the address the special page's request is sent to, the user id appended */
    private String jieKouURL;

    public String getWebShareUrl() {
        return webShareUrl;
    }

    public void setWebShareUrl(String webShareUrl) {
        this.webShareUrl = webShareUrl;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    public void setLotteryUrl(String lotteryUrl) {
        this.lotteryUrl = lotteryUrl;
    }

    public String getShareJpgUrl() {
        return shareJpgUrl;
    }

    public void setShareJpgUrl(String shareJpgUrl) {
        this.shareJpgUrl = shareJpgUrl;
    }

    public String getJieKouURL() {
        return jieKouURL;
    }

    public int getBusitype() {
        return busitype;
    }

    public void setBusitype(int busitype) {
        this.busitype = busitype;
    }

    public void setJsCallBack(String jsCallBack) {
        this.jsCallBack = jsCallBack;
    }

    public String getJsCallBalck() {
        return jsCallBack;
    }

    public int[] getShareTypes() {
        return shareTypes;
    }

    /**
     * Stores the array before notifying, so a listener that calls getShareTypes inside its
     * callback already sees the new array.
     */
    public void setShareTypes(int[] shareTypes) {
        this.shareTypes = shareTypes;
        if (mShareTypesListener != null) {
            mShareTypesListener.onShareTypesChanged(shareTypes);
        }
    }

    public ShareTypesListener getShareTypesListener() {
        return mShareTypesListener;
    }

    public void setShareTypesListener(ShareTypesListener listener) {
        this.mShareTypesListener = listener;
    }

    public void setNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public boolean isInfoContent() {
        return isInfoContent;
    }

    public void setIsInfoContent(boolean isInfoContent) {
        this.isInfoContent = isInfoContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    /**
     * Clearing WxLocalImage makes getWxLocalImage look up the file for the new URL instead of
     * returning the old image's file.
     */
    public void setImage(String image) {
        this.image = image;
        WxLocalImage = null;
    }

    public boolean isHasWx() {
        return HasWx;
    }

    public void setHasWx(boolean hasWx) {
        HasWx = hasWx;
    }

    /**
     * Returns the filled-in WeChat title, or the plain title when the filled-in text is empty.
     * Example: WxTitle "" and title "Spring sale" give "Spring sale".
     */
    public String getWxTitle(Context context) {
        String wxTitle = replaceNameAndMobile(context, WxTitle);
        if (DisplayFormatUtil.isEmptyValue(wxTitle)) {
            wxTitle = title;
        }
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        WxTitle = wxTitle;
    }

    /**
     * The content, URL and back URL getters all return text after placeholder replacement, so each
     * call reflects whichever user AccountManager holds at that moment.
     */
    public String getWxContent(Context context) {
        return replaceNameAndMobile(context, WxContent);
    }

    public void setWxContent(String wxContent) {
        WxContent = wxContent;
    }

    public String getWxUrl(Context context) {
        return replaceNameAndMobile(context, WxUrl);
    }

    public void setWxUrl(String wxUrl) {
        WxUrl = wxUrl;
    }

    public String getWxBackUrl(Context context) {
        return replaceNameAndMobile(context, WxBackUrl);
    }

    public void setWxBackUrl(String wxBackUrl) {
        WxBackUrl = wxBackUrl;
    }

    public String getWxMpId() {
        return WxMpId;
    }

    public void setWxMpId(String wxMpId) {
        WxMpId = wxMpId;
    }

    public String getWxMpPath() {
        return WxMpPath;
    }

    public void setWxMpPath(String wxMpPath) {
        WxMpPath = wxMpPath;
    }

    public String getWxMpImage() {
        return WxMpImage;
    }

    public void setWxMpImage(String wxMpImage) {
        WxMpImage = wxMpImage;
    }

    /**
     * 下载微信图标/图片
     *
     * @param context 上下文
     */
    public void downloadWxSharePic(Context context) {
        // Fetches the main image first. The mini-program image is fetched separately only when it
        // is set and either differs from the main image or there is no main image, because a
        // shared URL is already handled by the main download's listener.
        downloadWxSharePic(context, null);
        if (!DisplayFormatUtil.isEmptyValue(getWxMpImage())) {
            if (!DisplayFormatUtil.isEmptyValue(getImage())) {
                // 图标不同
                if (!getWxMpImage().equals(getImage())) {
                    downloadWxMpSharePic(context);
                }
            } else {
                // 无普通图片
                downloadWxMpSharePic(context);
            }
        }
    }

    /**
     * 下载微信图标/图片
     *
     * @param context 上下文
     */
    private void downloadWxMpSharePic(Context context) {
        // The listener only records the reported file path; this method gives no completion
        // signal.
        if (!DisplayFormatUtil.isEmptyValue(getWxMpImage())) {
            ImageLoader2 imageLoader = new ImageLoader2();
            imageLoader.loadWithListener(context, getWxMpImage(), true, true, new ImageLoader2.ImageLoadListener() {

                @Override
                public void imageLoaded(Drawable d, String url, String filePath) {
                    WxMpLocalImage = filePath;
                }
            });
        }
    }

    /**
     * 下载微信图标/图片
     *
     * @param context 上下文
     */
    public void downloadWxSharePic(Context context, final DownloadCallback callback) {

        // With an image, onFinished runs from the load listener after the path is stored.
        if (!DisplayFormatUtil.isEmptyValue(getImage())) {
            ImageLoader2 imageLoader = new ImageLoader2();
            imageLoader.loadWithListener(context, getImage(), true, true, new ImageLoader2.ImageLoadListener() {

                @Override
                public void imageLoaded(Drawable d, String url, String filePath) {
                    WxLocalImage = filePath;
                    // When both URLs are equal, the same file is reused for the mini-program image
                    // so it is not downloaded twice.
                    if (!DisplayFormatUtil.isEmptyValue(getWxMpImage()) && getWxMpImage().equals(getImage())) {
                        WxMpLocalImage = filePath;
                    }
                    FundLogger.debug("AAA", "localimage-->" + WxLocalImage);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        } else {
            // There is no image to load, so the callback finishes at once.
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /*
     * 若图标为空，使用默认图标
     */
    public String getWxLocalImage(Context context) {
        // Resolves in this order: with no image URL, the default resource icon; otherwise the
        // recorded path, then the loader's cached file for the URL, then the default icon. The
        // result is kept in WxLocalImage so later calls reuse it.
        if (DisplayFormatUtil.isEmptyValue(getImage())) {
            WxLocalImage = ImageLoader2.saveResourceIcon(context, getWxDefaultImageResource());
        } else {
            if (DisplayFormatUtil.isEmptyValue(WxLocalImage)) {
                WxLocalImage = ImageLoader2.getCachedPath(context, getImage());
            }
            if (DisplayFormatUtil.isEmptyValue(WxLocalImage)) {
                WxLocalImage = ImageLoader2.saveResourceIcon(context, getWxDefaultImageResource());
            }
        }
        return WxLocalImage;
    }

    /*
     * 若图标为空，使用默认图标
     */
    public String getWxMpLocalImage(Context context) {
        // Follows the same order as getWxLocalImage, but the fallback is the fixed
        // weixin_share_tt_mp_logo drawable instead of wxDefaultImageResource.
        if (DisplayFormatUtil.isEmptyValue(getWxMpImage())) {
            WxMpLocalImage = ImageLoader2.saveResourceIcon(context, R.drawable.weixin_share_tt_mp_logo);
        } else {
            if (DisplayFormatUtil.isEmptyValue(WxMpLocalImage)) {
                WxMpLocalImage = ImageLoader2.getCachedPath(context, getWxMpImage());
            }
            if (DisplayFormatUtil.isEmptyValue(WxMpLocalImage)) {
                WxMpLocalImage = ImageLoader2.saveResourceIcon(context, R.drawable.weixin_share_tt_mp_logo);
            }
        }
        return WxMpLocalImage;
    }

    /**
     * Sets the path and the URL together and, unlike setImage, does not clear the path, so the
     * given pair is kept as is.
     */
    public void setWxLocalImage(String picPath, String imageUrl) {
        WxLocalImage = picPath;
        image = imageUrl;
    }

    /**
     * Replaces #name# with the user's nick name. #realName# becomes the nick name only when
     * hasCurrentKey is true, and "我" otherwise. #mobile# becomes the mobile phone and #uid# the
     * customer number. quoteReplacement keeps any $ or \ in those values literal. Example: "Hi
     * #name#" with nick name "Li" becomes "Hi Li"; empty input returns "".
     */
    private String replaceNameAndMobile(Context context, String str) {
        if (DisplayFormatUtil.isEmptyValue(str)) {
            str = "";
        } else {
            str = str.replaceAll("\\#name\\#", Matcher.quoteReplacement(AccountManager.getInstance().getUser().getNickName(context)))
                    .replaceAll("\\#realName\\#", Matcher.quoteReplacement(
                            AccountManager.getInstance().hasCurrentKey(context)
                                    ? AccountManager.getInstance().getUser().getNickName(context) : "我"))
                    .replaceAll("\\#mobile\\#", Matcher.quoteReplacement(AccountManager.getInstance().getUser().getMobilePhone(context)))
                    .replaceAll("\\#uid\\#", Matcher.quoteReplacement(AccountManager.getInstance().getUser().getCustomerNo(context)));
        }
        return str;
    }

    @Override
    public String toString() {
        return "AdBean{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", title='" + title + '\'' + ", url='" + url
                + '\'' + ", image='" + image + '\'' + ", HasWx=" + HasWx + ", WxTitle='" + WxTitle + '\''
                + ", WxContent='" + WxContent + '\'' + ", WxUrl='" + WxUrl + '\'' + ", WxBackUrl='" + WxBackUrl + '\''
                + ", WxLocalImage='" + WxLocalImage + '\'' + ", isInfoContent=" + isInfoContent + '}';
    }

    public int getWxDefaultImageResource() {
        return wxDefaultImageResource;
    }

    public void setWxDefaultImageResource(int wxDefaultImageResource) {
        this.wxDefaultImageResource = wxDefaultImageResource;
    }

    /* 扩展字段 */
    private int type;
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<String> fundCodesForJJBCompare = new ArrayList<String>();
    private String topicId;

    /**
     * The type is stored before parsing, so it is kept even if parsing throws. For type 1,
     * getJSONArray throws when "fundcodes" is missing or is not an array, and an empty array
     * leaves the previous list in place. For type 2, optString gives "" when "topicid" is absent.
     * Any other type only sets the type.
     */
    public void handleExpansion(int type, JSONObject expansionJsonObject) throws Exception {
        setType(type);
        if (type == 1) {
            JSONArray fundcodeArray = expansionJsonObject.getJSONArray("fundcodes");
            ArrayList<String> temp = new ArrayList<String>();
            if (fundcodeArray != null && fundcodeArray.length() > 0) {
                for (int j = 0; j < fundcodeArray.length(); j++) {
                    temp.add(fundcodeArray.getString(j));
                }
                setFundCodesForJJBCompare(temp);
            }

        } else if (type == 2) {
            String topicId = expansionJsonObject.optString("topicid");
            setTopicId(topicId);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getFundCodesForJJBCompare() {
        return fundCodesForJJBCompare;
    }

    public void setFundCodesForJJBCompare(ArrayList<String> fundCodesForJJBCompare) {
        this.fundCodesForJJBCompare = fundCodesForJJBCompare;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
