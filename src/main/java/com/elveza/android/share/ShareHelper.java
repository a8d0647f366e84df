/*
 * Routes share requests to one of three targets: an Android send intent, an SMS compose screen, or
 * the social-sharing SDK. A lazily created singleton holds one optional ShareHandler. shareLink
 * asks that handler first and falls back to a plain-text ACTION_SEND chooser only when there is no
 * handler or it returns false. The static shareWithChannels and showShareDialog methods open
 * DialogHelper's channel dialog. On a click they map the reported position to one share path, then
 * pass that position to an optional ShareListener. Image and web-page paths either delegate to
 * ShareImageHelper or build a SocialShareScene whose id is the activity's hashCode.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.listener.ItemClickListener;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.helper.Logger2;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;

public class ShareHelper {

    private final String logTag = "EMShareHelper";

    /**
     * There is a single handler slot, so each setListener call replaces the previous handler, and
     * null sends shareLink to the default chooser.
     */
    private ShareHandler listener;

    /**
     * The constructor is private, so the holder below creates the only instance.
     */
    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, which creates exactly
     * one instance without explicit locking.
     */
    private static class InstanceHolder {
        private static final ShareHelper instance = new ShareHelper();
    }

    /**
     * 设置监听
     *
     * @param listener 此shareHandler
     */
    public void setListener(ShareHandler listener) {
        this.listener = listener;
    }

    /**
     * 分享链接内容
     *
     * @param activity      发起分享的页面
     * @param linkUrl       链接
     * @param title         标题
     * @param description   描述
     * @param shareIcon     小图标
     * @param thumbnailIcon 缩略图
     * @param linkParams    附加参数
     */
    public void shareLink(@NonNull Activity activity, @NonNull String linkUrl, @NonNull String title,
                          @NonNull String description, Bitmap shareIcon,
                          Bitmap thumbnailIcon, String linkParams) {
        // Only the text fields are logged; the bitmaps and linkParams are not.
        Logger2.info(logTag, "content share invoked , link url: " + linkUrl + ",title: " + title + ",description: " + description);

        boolean result = false;
        // onContentShare runs only when a handler is set, and a true return claims the share so
        // that no default intent is sent.
        if (listener != null && listener.onContentShare(activity, linkUrl, title, description, shareIcon, thumbnailIcon, linkParams)) {
            result = true;
        }

//        默认分享动作
        if (!result) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // For title "A", description "B" and url "u", the text is "【A】\nB\nu\n来自：@" followed
            // by the app name. The bitmaps and linkParams are ignored on this path.
            intent.putExtra(Intent.EXTRA_TEXT, "【" + title + "】\n" + description + "\n" + linkUrl + "\n来自：@" + ResStringUtil.getString(R.string.app_name));
            // Wrapping the intent in createChooser shows the app picker on every share instead of
            // reusing a remembered default.
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    /**
     * Each callback returns true when the handler has done the share itself, which suppresses the
     * built-in fallback.
     */
    public interface ShareHandler {
        /**
         * 内容分享
         *
         * @return 是否已处理过了分享内容， true 监听到处理， false 没有处理
         */
        boolean onContentShare(@NonNull Activity activity, @NonNull String linkUrl, @NonNull String title, @NonNull String description, Bitmap shareIcon, Bitmap thumbnailIcon, String mobileConf);

        /**
         * 图片分享
         *
         * @return 是否已处理过了分享内容， true 监听到处理， false 没有处理
         */
        boolean onBitmapShare(@NonNull Activity activity, Bitmap shareBitmap, String mobileConf);
    }

    /**
     * Unboxes the list into an int array, and a null element throws NullPointerException. The
     * provider and defaultBmp pass through, so a click on position 3 falls back to defaultBmp when
     * the provider yields no bitmap.
     */
    public static void shareWithChannels(ArrayList<Integer> channels, @NonNull Activity activity, @NonNull String wapUrl,
                                         @NonNull String title, @NonNull String content, @NonNull Bitmap bmp, Bitmap defaultBmp,
                                         String imagePath, ShareListener listener, final BitmapProvider provider) {
        int[] array = new int[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            array[i] = channels.get(i);
        }
        showShareDialog(array, activity, wapUrl, title, content, bmp, defaultBmp, imagePath, listener, provider);
    }

    /**
     * Passes no provider, so positions 1 and 2 always use bmp, and position 3 uses defaultBmp.
     */
    public static void shareWithChannels(int[] channels, @NonNull Activity activity, @NonNull String wapUrl,
                                         @NonNull String title, @NonNull String content, @NonNull Bitmap bmp, Bitmap defaultBmp,
                                         String imagePath, ShareListener listener) {
        showShareDialog(channels, activity, wapUrl, title, content, bmp, defaultBmp, imagePath, listener, null);
    }

    /**
     * This variant takes ready-made texts: positions 0 and 7 send imageTxt, and position 3 sends
     * txt with bmp_image.
     */
    public static void showShareDialog(int[] channels, @NonNull final Activity activity, @NonNull final String wapUrl,
                                       @NonNull final String title, @NonNull final String content,
                                       @NonNull final Bitmap bmp, @NonNull final String txt,
                                       @NonNull final String imageTxt, @NonNull final boolean titleDescSwap,
                                       final Bitmap bmp_image, final String imagePath,
                                       final ShareListener listener) {
        DialogHelper.showShareDialog(activity, channels, new ItemClickListener() {

            @Override
            public void onClick(int position) {
                // Dispatches on the position DialogHelper reports: 0 opens the chooser, 7 opens
                // SMS, 1 shares a link with bmp, 2 does the same with merged title and
                // description, 3 shares text plus image, and 5 shares a web page. 9 and 10 do
                // nothing, and any other value shows an error toast.
                switch (position) {
                    case 0:
                        shareTextViaChooser(activity, imageTxt);
                        break;
                    case 7:
                        shareText(activity, imageTxt);
                        break;
                    case 1:
                        shareImage(activity, title, content, wapUrl, bmp, false);
                        break;
                    case 2:
                        // When titleDescSwap is set, content is passed as the title and title as
                        // the description.
                        if (titleDescSwap) {
                            shareImage(activity, content, title, wapUrl, bmp, true);
                        } else {
                            shareImage(activity, title, content, wapUrl, bmp, true);
                        }
                        break;
                    case 3:
                        shareImage(activity, txt, bmp_image);
                        break;
                    case 5:
                        shareWebPage(activity, title, content, wapUrl, imagePath);
                        break;
                    case 9:
                        break;
                    case 10:
                        break;
                    default:
                        Toast.makeText(activity, "An Error has happened",Toast.LENGTH_SHORT).show();
                        break;
                }

                // The listener hears about every click, including the no-op and error cases.
                if (listener != null) {
                    listener.onItemShared(position);
                }
            }
        });
    }

    /**
     * bimap 可能为空 在分享的时候有对海报图做生成
     */
    public static void showShareDialog(int[] channels, @NonNull final Activity activity, @NonNull final String wapUrl,
                                       @NonNull final String title, @NonNull final String content,
                                       @NonNull final Bitmap bmp, final Bitmap bitmap,
                                       final String imagePath, final ShareListener listener, final BitmapProvider bimapProvider) {
        DialogHelper.showShareDialog(activity, channels, new ItemClickListener() {

            @Override
            public void onClick(int position) {
                // The provider is asked on each click, so a poster bitmap can be produced only
                // when needed. A null result makes each case fall back to its own bitmap.
                Bitmap bmp_image = null;
                if (bimapProvider != null) {
                    bmp_image = bimapProvider.getBitmap();
                }

                switch (position) {
                    case 0:
                        // The text combines the app name, the title in 《》 and wapUrl. Position 7
                        // builds the same string for SMS.
                        shareTextViaChooser(activity, "我在" + activity.getResources().getString(R.string.app_name)
                                + "app看到了这个—《" + title + "》，分享给你瞧瞧，链接是" + wapUrl);
                        break;
                    case 7:
                        shareText(activity, "我在" + activity.getResources().getString(R.string.app_name)
                                + "app看到了这个—《" + title + "》，分享给你瞧瞧，链接是" + wapUrl);
                        break;
                    case 1:
                        // Positions 1 and 2 fall back to bmp.
                        if (bmp_image == null) {
                            bmp_image = bmp;
                        }
                        shareImage(activity, title, content, wapUrl, bmp_image, false);
                        break;
                    case 2:
                        if (bmp_image == null) {
                            bmp_image = bmp;
                        }
                        shareImage(activity, title, content, wapUrl, bmp_image, true);
                        break;
                    case 3:
                        // Position 3 falls back to bitmap instead, which may itself be null.
                        if (bmp_image == null) {
                            bmp_image = bitmap;
                        }
                        // Here the text goes through ShareTextBuilder, which shortens the title
                        // once the text passes 140 weight units.
                        shareImageWithText(wapUrl, title, bmp_image, activity);
                        break;
                    case 5:
                        shareWebPage(activity, title, content, wapUrl, imagePath);
                        break;
                    // Only 9 is a no-op in this variant, so position 10 reaches the default toast.
                    case 9:
                        break;
                    default:
                        Toast.makeText(activity, "An Error has happened",Toast.LENGTH_SHORT).show();
                        break;
                }

                if (listener != null) {
                    listener.onItemShared(position);
                }
            }
        });
    }

    /**
     * @param context       Context的子类
     * @param content       短信内容
     */
    public static void shareText(@NonNull final Activity context, @NonNull String content) {
        // An empty recipient and requestCode -1 open an empty-addressed compose screen with a
        // plain startActivity.
        sendSms(context, content, "", -1);
    }

    /**
     * @param context       Context的子类
     * @param smsContent    短信内容
     * @param recipient     短信接收者电话号码，这里为空字符串将会启动发送短信页面
     * @param requestCode   为-1时直接启动，否则作为startActivityForResult的请求码
     */
    public static void sendSms(@NonNull final Activity context, @NonNull String smsContent,
                               @NonNull String recipient, int requestCode) {
        // An empty recipient yields the bare "smsto:" URI, so the user picks the contact.
        String uri = "smsto:" + recipient;// 联系人地址
        Uri smsToUri = Uri.parse(uri);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        // "sms_body" is the extra that messaging apps read to prefill the message text.
        intent.putExtra("sms_body", smsContent);
        // -1 is the sentinel for a plain launch, and every other value is passed as the request
        // code to startActivityForResult.
        if (requestCode == -1) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 文章分享
     *
     * @param mergeTitleDesc 分享到朋友圈的时候是否把标题和描述放到一起
     */
    public static void shareImage(Activity activity, String title, String content, String url, Bitmap bmp,
                                  boolean mergeTitleDesc) {
        // The url moves ahead of the title here, and mergeTitleDesc becomes the isSendToFriend
        // flag.
        ShareImageHelper.shareLinkWithBitmap(activity, url, title, content, mergeTitleDesc, bmp);

    }

    /**
     * 文章分享
     */
    public static void shareWebPage(Activity activity, String title, String content, String url, String image_url) {
        SocialShareScene shreScene;
        // The scene carries the app name, title, content, an image URL rather than a bitmap, and
        // the link.
        shreScene = new SocialShareScene(activity.hashCode(), activity.getResources().getString(R.string.app_name),
                title, content, image_url, url);
        com.vellebex.android.socialsdk.ShareHelper.share(activity, shreScene);
    }

    public static void shareImageWithText(@NonNull String url, @NonNull String txt, Bitmap bmp, @NonNull Activity activity) {
        // The text is "#app name#" + txt + url + app name, with txt trimmed when the whole exceeds
        // 140 weight units.
        String content = ShareTextBuilder.buildShareText(txt, url, activity.getString(R.string.app_name));
        SocialShareScene shreScene = new SocialShareScene(activity.hashCode(), content, bmp/*can be null*/);
        com.vellebex.android.socialsdk.ShareHelper.shareWithBitmap(activity, shreScene, false);
    }

    public static void shareImage(@NonNull Activity activity, @NonNull String txt, Bitmap bmp) {
        // txt is sent as is, with no length limit or app-name tag.
        SocialShareScene shreScene = new SocialShareScene(activity.hashCode(), txt, bmp/*can be null*/);
        com.vellebex.android.socialsdk.ShareHelper.shareWithBitmap(activity, shreScene, false);
    }

    /**
     * Supplies a bitmap at click time; returning null selects the caller's fallback bitmap.
     */
    public interface BitmapProvider {
        Bitmap getBitmap();
    }

    public interface ShareListener {
        void onItemShared(int position);
    }


    /**
     * 构建分享的文本内容
     */
    public static String buildShareText(String title, String url, String source) {
        String shareText;
        // For title "T", url "u" and source "s", the result is "#T#us来自@示例网". Nothing separates
        // the parts, and unlike ShareTextBuilder.buildShareText the length is not limited.
        shareText = "#" + title + "#" + url + source + "来自@示例网";
        return shareText;
    }

    private static void shareTextViaChooser(@NonNull final Activity context, @NonNull String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The same chooser pattern as shareLink's fallback, carrying caller-supplied text only.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
