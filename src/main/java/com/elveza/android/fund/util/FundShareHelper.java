/*
 * Implements ThirdPartyShare to supply the content and channel actions behind a share dialog, a
 * ShareManager created in the constructor with this object registered on it. Callers set up to
 * three FundBarPostInfo objects: shareInfo is the main post and its source is the link every
 * channel appends, wxShareInfo, when set, replaces shareInfo's content and date for the two WeChat
 * calls, and copyShareInfo, when set, replaces the text sent through the Weibo helper. The *For
 * methods store shareInfo first and then run one channel. The Weibo, WeChat, SMS and email paths
 * call ShareCallback.onShareFinished right after launching, the QQ paths only on completion, and
 * isWeChatBound not at all.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundBarPostInfo;
import com.elveza.android.fund.share.ThirdPartyShare;
import com.elveza.android.fund.util.weixin.BaseUiListener;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class FundShareHelper implements ThirdPartyShare {
    /**
     * Page size handed to startRepostPost in isWeChatBound; setLoadMoreEnabled sets it to 20 or 1.
     */
    private int pageSize = 1;
    private Activity activity;
    private com.elveza.android.fund.share.ShareManager shareDialog;
    private FundBarPostInfo shareInfo;
    private FundBarPostInfo wxShareInfo;
    private FundBarPostInfo copyShareInfo;
    private ShareCallback callback;

    /**
     * shareDialog is assigned only here, before any other method can run, and receives this object
     * as its ThirdPartyShare.
     */
    public FundShareHelper(Activity activity) {
        this.activity = activity;
        if (shareDialog == null) {
            shareDialog = new com.elveza.android.fund.share.ShareManager(activity);
            shareDialog.setThirdPartyShare(this);
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void dismissDialog() {
        shareDialog.showDefaultSetting();
    }

    public void showDialog(boolean copy, boolean common) {
        shareDialog.showByLayout(copy, common);
    }

    public void showDialogWithMore(boolean reporyExist) {
        setLoadMoreEnabled(reporyExist, true);
    }

    /**
     * Both menu flags go to ShareManager, and the report flag also decides pageSize: true gives
     * 20, false gives 1.
     */
    public void setLoadMoreEnabled(boolean reporyExist, boolean isLoadMore) {
        shareDialog.showPostMenu(reporyExist, isLoadMore);
        if (reporyExist) {
            pageSize = 20;
        } else {
            pageSize = 1;
        }
    }

    public void setLoadMoreEnabledDefault(boolean isFoot) {
        setRefreshEnabled(isFoot, true);
    }

    public void setRefreshEnabled(boolean isFoot, boolean out) {
        shareDialog.showMinimalSetup(isFoot, out);
    }

    public void setFooterEnabled(boolean copy, boolean common) {
        shareDialog.showBasic(copy, common);
    }

    public void setTitle(String title) {
        shareDialog.setEventPrefix(title);
    }

    public FundBarPostInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(FundBarPostInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setWxShareInfo(FundBarPostInfo wxShareInfo) {
        this.wxShareInfo = wxShareInfo;
    }

    public void setCopyShareInfo(FundBarPostInfo copyShareInfo) {
        this.copyShareInfo = copyShareInfo;
    }

    /**
     * This and setShareInfoAndRefresh differ only in which dialog view they show afterwards; both
     * replace shareInfo first so the channel methods read the new post.
     */
    public void setShareInfoAndShowDefault(FundBarPostInfo info) {
        this.shareInfo = info;
        if (shareDialog != null) {
            shareDialog.showDefaultOrSingle();
        }
    }

    public void setShareInfoAndRefresh(FundBarPostInfo info) {
        this.shareInfo = info;
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    public void reloadList() {
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    /**
     * Stores info before calling, because the WeChat methods read shareInfo, and wxShareInfo if it
     * was set earlier, at call time.
     */
    public void authorizeWeChatFor(FundBarPostInfo info) {
        shareInfo = info;
        authorizeWeChat(shareDialog.getWxApi());
    }

    public void shareToWeChatFor(FundBarPostInfo info) {
        shareInfo = info;
        shareToWeChat(shareDialog.getWxApi());
    }

    public void weiboShareFor(FundBarPostInfo info) {
        shareInfo = info;
        isWeiboBound();
    }

    /**
     * 微博分享
     */
    @Override
    public boolean isWeiboBound() {
        String shareInfoToShow;

        // The link comes from shareInfo even when copyShareInfo supplies the text.
        String link = getUserName2();

        // 有复制用的分享信息时直接使用，否则用【标题】加链接
        if (copyShareInfo != null) {
            shareInfoToShow = copyShareInfo.getContent() + link;
        } else {
            // Without copyShareInfo, shareInfo must be non-null; content "Fund A" with link "L"
            // produces "【Fund A】L".
            shareInfoToShow = "【" + shareInfo.getContent() + "】" + link;
        }
        shareDialog.getWeiboHelper().shareText(shareInfoToShow);
        if (callback != null) {
            callback.onShareFinished();
        }
        return true;
    }

    @Override
    public boolean isWeChatBound() {

        // The reply count selects the action: 3 opens a post with keywords and request code 1000,
        // 4 opens a post for the bar name and code, any other value opens a repost with pageSize;
        // no branch calls the share callback.
        if (shareInfo.getReplyCount() == 3) {
            FundNavigator.FundBarNavigator.startPostWithKeywords(activity, shareInfo.getAuthor(), null,
                    shareInfo.getLinkUrl(), shareInfo.getImageUrl(), shareInfo.getTip(), shareInfo.getKeyWords(),
                    getUserName2(), 1000);
        } else if (shareInfo.getReplyCount() == 4) {
            FundNavigator.FundBarNavigator.startPostWithFund(activity, shareInfo.getBarName(), shareInfo.getBarCode());
        } else {
            FundNavigator.FundBarNavigator.startRepostPost(activity, shareInfo.getAuthor(), shareInfo.getContent(), pageSize, "", getUserName2());
        }
        return true;
    }

    public String getShareImageUrl(Context context) {
        String strLocalWxShareImage = "";
        // Thumbnail choice, in order: a non-empty summary is used as is; else a positive view
        // count goes to ImageLoader2.saveResourceImage, with the default icon when that returns
        // null; else the default icon. Example: summary "" and view count 5 lead to
        // saveResourceImage(context, 5).
        if (shareInfo != null && shareInfo.getSummary() != null && shareInfo.getSummary().length() > 0) {
            strLocalWxShareImage = shareInfo.getSummary();
        } else if (shareInfo != null && shareInfo.getViewCount() > 0) {
            strLocalWxShareImage = ImageLoader2.saveResourceImage(context, shareInfo.getViewCount());
            if (strLocalWxShareImage == null) {
                strLocalWxShareImage = ImageLoader2.saveDefaultIcon(context);
            }
        } else {
            strLocalWxShareImage = ImageLoader2.saveDefaultIcon(context);
        }
        return strLocalWxShareImage;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void setTextAndTitle(String url, String content) {
        if (shareDialog != null) {
            shareDialog.setContentUrls(url, content);
        }
    }

    public void setDataListener(com.elveza.android.fund.share.ShareManager.ShareAdListener listener) {
        if (shareDialog != null) {
            shareDialog.setAdClickListener(listener);
        }
    }

    public void setListener(com.elveza.android.fund.share.ShareManager.RefreshListener listener) {
        if (shareDialog != null) {
            shareDialog.setRefreshListener(listener);
        }
    }

    public void refreshList() {
        if (shareDialog != null) {
            shareDialog.showDefaultShare();
        }
    }

    public GridView getGridView() {
        return shareDialog.getSettingGrid();
    }

    public interface ShareCallback {
        void onShareFinished();
    }

    @Override
    public void onShareSuccess() {
        if (callback != null) {
            callback.onShareFinished();
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean shareToWeChat(IWXAPI wxApi) {
        // wxShareInfo, when set, supplies the title and date instead of shareInfo, while the link
        // and thumbnail still come from shareInfo; the final true is the only difference from
        // authorizeWeChat, which passes false.
        if (wxShareInfo != null) {
            WeChatShareHelper.shareWebpageWithThumbFile(activity, wxApi,
                    getUserName2(), wxShareInfo.getContent(), wxShareInfo.getPubDate(),
                    getShareImageUrl(activity), true);
        } else {
            WeChatShareHelper.shareWebpageWithThumbFile(activity, wxApi,
                    getUserName2(), shareInfo.getContent(), shareInfo.getPubDate(),
                    getShareImageUrl(activity), true);
        }

        if (callback != null) {
            callback.onShareFinished();
        }
        return true;
    }

    @Override
    public boolean authorizeWeChat(IWXAPI wxApi) {
        if (wxShareInfo != null) {
            WeChatShareHelper.shareWebpageWithThumbFile(activity, wxApi,
                    getUserName2(), wxShareInfo.getContent(), wxShareInfo.getPubDate(),
                    getShareImageUrl(activity), false);
        } else {
            WeChatShareHelper.shareWebpageWithThumbFile(activity, wxApi,
                    getUserName2(), shareInfo.getContent(), shareInfo.getPubDate(),
                    getShareImageUrl(activity), false);
        }

        // The callback fires right after the helper call, whether or not the WeChat share later
        // completes.
        if (callback != null) {
            callback.onShareFinished();
        }
        return true;
    }

    @Override
    public boolean shareToQq(Tencent tencent) {
        // Qzone takes the image as a string list under imageUrl, while authorizeQq passes a single
        // string; both need shareInfo non-null.
        Bundle params = new Bundle();
        params.putString("title", shareInfo.getContent());
        params.putString("summary", shareInfo.getPubDate());
        params.putString("targetUrl", getUserName2());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(getShareImageUrl(activity));
        params.putStringArrayList("imageUrl", imageUrls);
        // As in authorizeQq, the success toast and onShareSuccess happen only in onComplete.
        tencent.shareToQzone(activity, params, new BaseUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                onShareSuccess();
            }
        });
        return true;
    }

    @Override
    public boolean authorizeQq(Tencent tencent) {
        Bundle params = new Bundle();
        // Unlike shareToQq, this request carries req_type 1 and the app name from resources.
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getContent());
        params.putString("summary", shareInfo.getPubDate());
        params.putString("targetUrl", getUserName2());
        params.putString("imageUrl", getShareImageUrl(activity));
        params.putString("appName", activity.getResources().getString(R.string.fund_app_name));
        // onShareSuccess runs only from onComplete, unlike the WeChat and Weibo paths.
        tencent.shareToQQ(activity, params, new BaseUiListener() {
            @Override
            public void onComplete(Object o) {
                onShareSuccess();
            }
        });
        return true;
    }

    @Override
    public String getUserName2() {
        // Used as the link by every channel; a null shareInfo gives "".
        if (shareInfo != null) {
            return shareInfo.getSource();
        } else {
            return "";
        }
    }

    @Override
    public boolean isQqBound() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The SMS body is shareInfo's content followed directly by the link, with no separator.
        intent.putExtra("sms_body", shareInfo.getContent() + getUserName2());
        intent.setType("vnd.android-dir/mms-sms");

        //防止开启短信异常
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when starting the SMS activity threw, since that exception is caught above.
        if (callback != null) {
            callback.onShareFinished();
        }
        return true;
    }

    @Override
    public boolean isTencentBound() {
        // The subject is the content and the body is the date text followed by the link.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        // 设置邮件默认标题
        email.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getContent());
        // 设置要默认发送的内容
        email.putExtra(Intent.EXTRA_TEXT, shareInfo.getPubDate() + getUserName2());
        // 调用系统的邮件系统
        activity.startActivity(Intent.createChooser(email, "mail sending"));
        // Fires as soon as the chooser is launched, before the user picks an app or sends
        // anything.
        if (callback != null) {
            callback.onShareFinished();
        }
        return true;
    }
}
