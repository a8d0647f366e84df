/*
 * Static helpers for the account-opening screens. They cover dialog builders, text and colour
 * formatting, device and package queries, link signing, camera launch with image upload, and web
 * page navigation. Most dialog helpers hand the open dialog to a DialogCallback instead of closing
 * it, so the caller decides when it goes away. The helpers keep no fields. The only shared state
 * they touch is the cookie that extractHashValue stores through TradeTipStore.setCachedValue and
 * that uploadImageAsync reads back with getCachedValue. An upload therefore sends whatever cookie
 * was last passed to extractHashValue, for example by handleDynamicCode, so that call has to
 * happen first.
 */
package com.elveza.android.kaihu.util;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.entity.DeviceInfo;
import com.elveza.android.kaihu.ui.MessageDialog;
import com.elveza.android.kaihu.ui.ScoreStarView;
import com.elveza.android.kaihu.ui.TransparentDialog;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.connect.RequestHandle;
import com.elveza.linkface.recog.ui.activitys.EastmoneyCameraActivity;
import com.elveza.linkface.recog.util.MemoryUtils;
import com.elveza.lkvideo.util.UploadClient;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.service.ApiPaths;
import com.elveza.server.kaihu.util.TradeTipStore;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elveza.trade.prefs.TradeUrlStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods, two callback interfaces and one list adapter.
 */
public class KaihuUtils {


    /**
     * Tries ACTION_DIAL first, which opens the dialer with the number filled in but does not place
     * the call. Only if starting it throws does it fall back to ACTION_CALL, which places the call
     * directly and needs the call permission. A failure of the fallback is swallowed, so the
     * caller gets no signal either way.
     */
    public static void dialPhone(Context c, String num) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            // The number is put into a tel: URI as given, e.g. 123456 becomes tel:123456.
            intent.setData(Uri.parse("tel:" + num));
            c.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + num));
                c.startActivity(intent);
            } catch (Exception e2) {
                // ignore
            }
        }
    }


    /**
     * Returns true when Wi-Fi or mobile data is connected. getNetworkInfo returns null for a
     * network type the device lacks, so each type is null-checked before its state is read. With
     * no mobile type at all, the result rests on Wi-Fi alone.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && NetworkInfo.State.CONNECTED == connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            boolean mobile = NetworkInfo.State.CONNECTED == connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            // !(!wifi && !mobile) is wifi || mobile; with Wi-Fi off and mobile connected it gives
            // !(true && false) = true.
            return !(!wifi && !mobile);
        }
        return wifi;
    }

    /**
     * 简单提示框
     *
     * @param context 上下文
     * @param tip     提示内容
     */
    public static void showTipDialog(Context context, String tip) {
        // Only the message is set; no callback or title is attached here.
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(tip);
        dialog.show();
    }

    /**
     * Receives the dialog whose confirm button was pressed. In the custom-layout dialogs below,
     * the dialog closes by itself only when no callback is given, so an implementation that wants
     * it closed must dismiss it.
     */
    public interface DialogCallback {
        void onConfirm(DialogInterface dialog);
    }


    /**
     * 是否可取消确认框
     *
     * @param context    上下文
     * @param msg        消息内容
     * @param cancelable 是否可取消
     * @param callback   回调
     */
    public static void showCancelableConfirmDialog(Context context, String msg, boolean cancelable, DialogCallback callback) {
        // Null title and button text make showMessageDialog fall back to its defaults.
        showMessageDialog(context, null, msg, null, null, cancelable, callback);
    }


    /**
     * 确认框
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    public static void showConfirmDialog(Context context, String msg, DialogCallback callback) {
        // Fixed to non-cancelable, so a back press does not close it.
        showCancelableConfirmDialog(context, msg, false, callback);
    }

    /**
     * 自定义按钮文本的确认框
     */
    public static void showConfirmDialog(Context context, String msg, String btnText, DialogCallback callback) {
        // btnText replaces the default confirm label; this variant cannot be cancelled.
        showMessageDialog(context, null, msg, btnText, null, false, callback);
    }


    /**
     * 的可自定义案例框
     *
     * @param context    上下文
     * @param msg        消息内容
     * @param cancelable 是否可取消
     * @param callback   回调
     */
    public static void showSpannableConfirmDialog(Context context, SpannableString msg, boolean cancelable, DialogCallback callback) {
        // Passing a null msg makes showMessageDialog display the SpannableString instead.
        showMessageDialog(context, null, null, null, msg, cancelable, callback);
    }

    /**
     * 确认框
     *
     * @param context       上下文
     * @param title         标题
     * @param msg           消息内容
     * @param btnText       按钮内容
     * @param spannableText 消息内容 SpannableString
     * @param cancelable    是否可取消
     * @param callback      回调
     */
    public static void showMessageDialog(Context context, String title, String msg, String btnText, SpannableString spannableText, boolean cancelable, final DialogCallback callback) {
        // Title defaults to 提示 and the button to 确定 when empty. msg wins whenever it is non-empty,
        // so msg and spannableText never show together. With a null callback the button dismisses;
        // otherwise the callback receives the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(title) ? "提示" : title)
                .setMessage(TextUtils.isEmpty(msg) ? spannableText : msg)
                .setPositiveButton(TextUtils.isEmpty(btnText) ? "确定" : btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            dialog.dismiss();
                        } else {
                            callback.onConfirm(dialog);
                        }
                    }
                })
                .setCancelable(cancelable);
        builder.create().show();
    }


    /**
     * 自定义标题确认框
     *
     * @param context       上下文
     * @param title         标题
     * @param msg           消息内容
     * @param btnText       按钮内容
     * @param spannableText 消息内容 SpannableString
     * @param cancelable    是否可取消
     * @param callback      回调
     */
    public static void showTextViewDialog(Context context, String title, String msg, String btnText,
                                          SpannableString spannableText, boolean cancelable, final DialogCallback callback) {
        // A custom TextView replaces the built-in message view so that a movement method can be
        // set on it, which ClickableSpans need in order to receive taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setText(TextUtils.isEmpty(msg) ? spannableText : msg);
        // The movement method is added only when spannable text is supplied.
        if (!TextUtils.isEmpty(spannableText)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setTextColor(context.getResources().getColor(R.color.color_333));
        // Padding is 20 dp left and right and 10 dp top and bottom, converted to pixels for the
        // screen density.
        textView.setPadding(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 10));
        textView.setTextSize(16);
        builder.setView(textView);

        builder.setTitle(TextUtils.isEmpty(title) ? "提示" : title)
                .setPositiveButton(TextUtils.isEmpty(btnText) ? "我知道了" : btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            dialog.dismiss();
                        } else {
                            callback.onConfirm(dialog);
                        }
                    }
                })
                .setCancelable(cancelable);
        builder.create().show();
    }


    /**
     * 自定义标题带二按确认框
     *
     * @param context       上下文
     * @param title         标题
     * @param msg           消息内容
     * @param spannableText 消息内容 SpannableString
     * @param btnText       按钮文本
     * @param cancelable    点击可取消
     * @param callback      回调
     */
    public static void showTwoButtonDialog(Context context,
                                           String title,
                                           String msg,
                                           SpannableString spannableText,
                                           String btnText,
                                           boolean cancelable,
                                           final DialogCallback callback) {
        // Builds a two-button dialog from the dialog_kaihu_two_btn layout. The left button always
        // just dismisses. The right one passes the dialog to the callback, or dismisses when the
        // callback is null. cancelable governs both the back press and a touch outside.
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_two_btn, null);
        TextView tvRight = (TextView) view.findViewById(R.id.text_dialog_right_btn);
        TextView tvLeft = (TextView) view.findViewById(R.id.text_dialog_left_btn);
        TextView tvContent = (TextView) view.findViewById(R.id.text_have_call);
        TextView tvTitle = (TextView) view.findViewById(R.id.text_kaihu_common_dialog_title);

        tvContent.setText(TextUtils.isEmpty(msg) ? spannableText : msg);
        // Only the right label can be customised; the left keeps the layout's text.
        if (!TextUtils.isEmpty(btnText))
            tvRight.setText(btnText);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    dialog.dismiss();
                } else {
                    callback.onConfirm(dialog);
                }
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("提示");
        } else {
            tvTitle.setText(title);
        }
        // Set unconditionally, so any ClickableSpan in spannableText responds to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 协议对话框
     *
     * @param context
     * @param protocols
     * @param selectProtocols
     * @param callback
     */
    public static void showProtocolDialog(final Context context, List<ProtocolInfo> protocols, List<ProtocolInfo> selectProtocols, DialogCallback callback) {
        // If either list is null, it returns silently and no dialog is shown.
        if (protocols == null || selectProtocols == null) {
            return;
        }

        // Non-cancelable: the dialog closes through the close icon, a tapped item, or the accept
        // button when it has no callback.
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_title, null);
        ListView list = (ListView) view.findViewById(R.id.list_kaihu_papers);
        // Every entry of protocols is listed; selectProtocols is only used to translate the tapped
        // position.
        list.setAdapter(new ProtocolAdapter(context, protocols));
        TextView btn = (TextView) view.findViewById(R.id.text_dialog_accept);
        ImageView close = (ImageView) view.findViewById(R.id.image_dialog_close);
        TextView title = (TextView) view.findViewById(R.id.text_dialog_title);

        title.setText("开户协议");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    dialog.dismiss();
                } else {
                    callback.onConfirm(dialog);
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's index in protocols is replaced by the index of the entry with
                // the same protocol ID in selectProtocols, and that index is what is sent as
                // protocol_position. Example: with protocols IDs [A,B,C] and selectProtocols
                // [C,A], tapping C sends 0, and tapping B finds no match and keeps 1. With
                // duplicate IDs the last match wins.
                String currentId = protocols.get(position).getProtocolID();
                for (int i = 0; i < selectProtocols.size(); i++) {
                    String selectId = selectProtocols.get(i).getProtocolID();
                    if (currentId.equals(selectId)) {
                        position = i;
                    }
                }

                Intent intent = new Intent(context, KaihuPaperActivity.class);
                intent.putExtra("protocol_position", position);
                context.startActivity(intent);
                // Dismissed after the paper screen is started, so coming back from it does not
                // show the dialog again.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Renders each ProtocolInfo name as a single 41 dp row. getItem and getItemId return fixed
     * values (null and 0) because the item click handler reads the protocols list directly.
     */
    static class ProtocolAdapter extends BaseAdapter {

        private List<ProtocolInfo> protocols;

        private Context context;

        public ProtocolAdapter(Context context, List<ProtocolInfo> protocols) {
            this.protocols = protocols;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return protocols == null ? 0 : protocols.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = new TextView(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 41)));
            item.setTextSize(14);
            item.setTextColor(context.getResources().getColor(R.color.color_blue_kaihu));
            // The name is wrapped in book-title brackets, so a name X shows as 《X》.
            item.setText("《" + protocols.get(position).getProtocolName() + "》");
            item.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            // Left inset of 20 dp, 10 dp top and bottom, and no right padding.
            item.setPadding(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10));
            return item;
        }
    }


    /**
     * 给指定评星呈现框进行评分
     *
     * @param context
     * @param listener
     */
    public static void showScoreDialog(Context context, final ScoreListener listener) {
        // Non-cancelable; the close icon dismisses without scoring. With a listener, the confirm
        // button passes the dialog and the ScoreStarView's current score, and the listener must
        // dismiss the dialog itself.
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_score, null);
        TextView btn = (TextView) view.findViewById(R.id.text_dialog_accept);
        ImageView close = (ImageView) view.findViewById(R.id.image_dialog_close);
        final ScoreStarView starView = (ScoreStarView) view.findViewById(R.id.view_kaihu_score);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onScore(dialog, starView.getScore());
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Receives the dialog and the chosen star count, so the receiver can submit the score and then
     * close the dialog.
     */
    public interface ScoreListener {
        void onScore(Dialog dialog, int star);
    }


    public static void showPointsDialog(Context context, String tipText,
                                        String pointText,
                                        String firstBtnText,
                                        String secondBtnText,
                                        final DialogCallback firstCallback,
                                        final DialogCallback secondCallback) {
        // Non-cancelable, so only the close icon dismisses it by itself.
        final TransparentDialog dialog = new TransparentDialog(context);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_points, null);
        ImageView close = (ImageView) view.findViewById(R.id.image_dialog_close);
        Button btnTrade = (Button) view.findViewById(R.id.btn_dialog_point_trade);
        Button btnInvite = (Button) view.findViewById(R.id.btn_dialog_point_invite);
        TextView tip = (TextView) view.findViewById(R.id.text_dialog_tip);
        TextView point = (TextView) view.findViewById(R.id.text_dialog_point);

        // Each of the four texts replaces the layout default only when it is non-empty.
        if (!TextUtils.isEmpty(tipText)) {
            tip.setText(tipText);
        }
        if (!TextUtils.isEmpty(pointText)) {
            point.setText(pointText);
        }

        if (!TextUtils.isEmpty(firstBtnText)) {
            btnTrade.setText(firstBtnText);
        }
        if (!TextUtils.isEmpty(secondBtnText)) {
            btnInvite.setText(secondBtnText);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses. A null callback leaves the button doing nothing, and a
                // given callback receives the dialog so it can close it.
                if (firstCallback != null) {
                    firstCallback.onConfirm(dialog);
                }
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondCallback != null) {
                    secondCallback.onConfirm(dialog);
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Despite the name, cancelable decides whether a back press and a touch outside close the
     * dialog. Title and content are set as given, without defaults.
     */
    public static void showNoCancelDialog(Context context, boolean cancelable, String title, String content, DialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.KaihuPopDialogStyle);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_no_cancle, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_kaihu_dialog_no_cancel_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_kaihu_dialog_no_cancel_content);
        Button btn = (Button) view.findViewById(R.id.tv_kaihu_dialog_no_cancel_btn);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Copied into a final local so the anonymous listener can capture it.
        final DialogCallback mCallback = callback;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCallback == null) {
                    dialog.dismiss();
                } else {
                    mCallback.onConfirm(dialog);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 构造规定格式的json数据，包含设备相关信息。
     *
     * @param context
     * @return
     */
    public static String buildDeviceInfoJson(Context context) {
        // Collects the OS name, package name, version name, OS release, model and device ID into a
        // DeviceInfo. It then wraps the Gson JSON of that object in a fixed envelope
        // {"code":"0","data":…,"msg":""}. getDeviceId requires the phone-state permission.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        String appName = AppUtil.getPackageName2();
        String appVersion = getVersionName(context);
        String osName = "Android";
        String osVersion = Build.VERSION.RELEASE;
        String phoneName = Build.MODEL;
        String deviceNo = tm.getDeviceId();

        DeviceInfo info = new DeviceInfo(osName, appName, appVersion, osVersion, phoneName, deviceNo);

        // disableHtmlEscaping keeps characters such as < > = & literal instead of unicode escapes.
        // Only the data part comes from Gson; the envelope is concatenated by hand.
        String json = "{\"code\":\"0\",\"data\":" + new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(info) + ",\"msg\":\"\"}";

        Log.i("KaihuRule", json);
        return json;


    }

    /**
     * Returns an empty string when the package lookup failed.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    /**
     * Returns -1 when the package lookup failed.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return -1;
    }

    /**
     * Looks up this app's own package. Any exception is printed and turned into null, which both
     * version getters map to their fallback values.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换为全角
     *
     * @param input
     * @return Full width string
     */
    public static String toFullWidth(final String input) {
        // Input must be non-null because toCharArray is called directly. A space becomes the
        // full-width space 12288, and characters 33 to 126 are shifted up by 65248 into 65281 to
        // 65374, e.g. 'A' 65 becomes 65313. Control characters and 127 are kept unchanged.
        char[] c = input.toCharArray();

        for (int i = 0; i < c.length; i++) {

            if (c[i] == ' ') // 半角空格 转换成 全角空格
                c[i] = (char) 12288;
            else if (c[i] < 127 && c[i] > ' ') // 英文字母 转换为 全角字符
                c[i] = (char) (c[i] + 65248);

        }
        return new String(c);
    }

    /**
     * 转换为半角
     *
     * @param input
     * @return Half width string
     */
    public static String toHalfWidth(final String input) {
        // The exact inverse of toFullWidth: 12288 goes back to a space and 65281 to 65374 shift
        // down by 65248, e.g. 65313 becomes 'A'. Everything else passes through unchanged.
        char[] c = input.toCharArray();

        for (int i = 0; i < c.length; i++) {

            if (c[i] == 12288) // 全角空格 转换成 半角空格
                c[i] = (char) 32;
            else if (c[i] > 65280 && c[i] < 65375) // 全角字符 减去65248 转换为半角
                c[i] = (char) (c[i] - 65248);

        }
        return new String(c);
    }


    /**
     * 转换成字节数据
     */
    public static byte[] bitmapToJpegBytes(Bitmap b) {
        // A null bitmap gives null. Closing a ByteArrayOutputStream does not discard its buffer,
        // so toByteArray after close still returns the compressed bytes.
        byte[] postImg = null;
        if (b != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 初始化一个流对象
            b.compress(Bitmap.CompressFormat.JPEG, 80, baos); // 把bitmap以80%质量压缩为JPEG 到 output对象里
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            postImg = baos.toByteArray(); // 转换成字节
        }
        return postImg;
    }

    /**
     * 创建 [字符串数字] 的样式
     * 将其中的数字区域设置成指定颜色
     *
     * @param context   上下文
     * @param text      文本
     * @param color     颜色
     * @param underline 是否需要下划线
     * @return SpannableString
     */
    public static SpannableString createNumberSpan(Context context, String text, @ColorRes int color, boolean underline, final View.OnClickListener listener) {
        // start is the index of the first digit and end is one past the last digit, so the styled
        // range spans everything between them, non-digits included. Example "Tel 12-34 now": the
        // first digit is at 4 and the last at 8, so end is 9 and "12-34" is styled. With no digits
        // both stay 0 and the range is empty.
        int start = 0;
        int end = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= '0' && ch <= '9') {
                start = i;
                break;
            }
        }
        for (int i = text.length() - 1; i >= 0; i--) {
            char ch = text.charAt(i);
            if (ch >= '0' && ch <= '9') {
                end = i + 1;
                break;
            }
        }
        SpannableString span = new SpannableString(text);
        // color is a resource ID, resolved here through the context; it is not a colour value.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (underline) {
            UnderlineSpan ulSpan = new UnderlineSpan();
            span.setSpan(ulSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (listener != null) {
            // Taps reach the listener only if the TextView has LinkMovementMethod, which
            // showTextViewDialog and showTwoButtonDialog set. updateDrawState is overridden
            // without calling super, so the ClickableSpan adds neither link colour nor underline
            // and the ForegroundColorSpan colour stays. An underline comes only from the
            // UnderlineSpan, when requested.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };


            span.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return span;
    }


    /**
     * 创建 [字符串数字] 的样式
     * 将其中的数字区域设置成指定颜色
     *
     * @param context 上下文
     * @param text    文本
     * @param color   颜色
     * @return SpannableString
     */
    public static SpannableString createNumberClickSpan(Context context, String text, @ColorRes int color, View.OnClickListener listener) {
        // Colour plus click handling, with no underline.
        return createNumberSpan(context, text, color, false, listener);
    }


    /**
     * 创建 [字符串数字] 的样式
     * 将其中的数字区域设置成指定颜色
     *
     * @param context 上下文
     * @param text    文本
     * @param color   颜色
     * @return SpannableString
     */
    public static SpannableString createNumberColorSpan(Context context, String text, @ColorRes int color) {
        // Colour only: no underline and no click handling.
        return createNumberSpan(context, text, color, false, null);
    }

    /**
     * 创建 [字符串数字] 的样式
     * 将其中的数字区域设置成指定颜色且添加下划线
     *
     * @param text 文本
     * @return SpannableString
     */
    public static SpannableString createNumberUnderlineSpan(Context context, String text, @ColorRes int color) {
        // Colour plus underline, not clickable.
        return createNumberSpan(context, text, color, true, null);
    }

    /**
     * Null gives an empty string. "\\s*" also matches empty runs, which are replaced with nothing,
     * so the net effect drops every whitespace character, e.g. "a b\tc" becomes "abc".
     */
    public static String removeWhitespace(String origin) {
        if (origin == null) {
            return "";
        }

        Pattern p = Pattern.compile("\\s*");
        Matcher m = p.matcher(origin);
        String dest = m.replaceAll("");
        return dest;
    }

    /**
     * 每4位字符插入一个空格
     *
     * @param origin
     * @return
     */
    public static String addSpaceEvery4(String origin) {
        // Null or empty input gives "". A space follows every fourth character, including the last
        // one when the length is a multiple of 4: "12345678" becomes "1234 5678 " and "123456"
        // becomes "1234 56".
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < origin.length(); ++i) {
            char ch = origin.charAt(i);
            if ((i + 1) % 4 == 0) {
                sb.append(ch).append(" ");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }


    /**
     * 添加通讯录
     *
     * @param context
     * @param name
     * @param number
     */
    public static void insertContact(Context context, String name, String number) {
        // Opens the system insert-contact screen prefilled with the name and with the number as a
        // work mobile; the user saves it there.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);

        context.startActivity(intent);
    }

    /**
     * 拷贝至剪贴板
     *
     * @param context
     * @param text
     */
    public static void copyToClipboard(Context context, String text) {
        // The clip carries the label "kaihu"; a 复制成功 tip dialog confirms the copy.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("kaihu", text);
        cm.setPrimaryClip(clip);
        showTipDialog(context, "复制成功");
    }


    /**
     * 为链接追加时间戳、用户ID及签名参数
     *
     * @param adItems
     * @param userId
     */
    public static ArrayList<TradeHomePageAdItem> appendSignedParams(ArrayList<TradeHomePageAdItem> adItems, String userId) {
        // One timestamp and one query text are built for the whole call, so every item gets the
        // same Timestamp and UID. The list is modified in place and returned; null or empty input
        // is returned as is.
        String stamp = System.currentTimeMillis() + "";
        String text = "Timestamp=" + stamp + "&UID=" + userId;

        Log.d("mLinkUrl", "timestamp=" + stamp);
        Log.d("mLinkUrl", "UID=" + userId);

        if (adItems == null || adItems.isEmpty()) {
            return adItems;
        }

        for (TradeHomePageAdItem adItem : adItems) {
            String mLinkUrl = adItem.mLinkUrl;

            try {
                // The signature is the UTF-8 query text encrypted by DesCipher with its key,
                // Base64-encoded, then URL-encoded because Base64 output can contain + / and =.
                byte[] dataBytes = DesCipher.encrypt(text.getBytes("UTF-8"), DesCipher.getKeyBytes());

                // A null encryption result leaves that item's link unchanged.
                if (dataBytes != null) {
                    String sign = URLEncoder.encode(EncodeUtil.Base64Codec.encode(dataBytes), "UTF-8");
                    Log.d("mLinkUrl", "Signature=" + sign);
                    // Uses & when the link already has a query and ? otherwise, e.g. /p?a=1
                    // becomes /p?a=1&Timestamp=…&UID=…&Signature=….
                    adItem.mLinkUrl = mLinkUrl + (mLinkUrl != null && mLinkUrl.contains("?") ? "&" : "?") + text + "&Signature=" + sign;
                    Log.d("mLinkUrl", adItem.mLinkUrl);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return adItems;
    }



    /**
     * 空实现
     */
    public static void startCaptureNoop(Context context, Fragment fragment, String fileName, String filePath, int requestCode) {
    }


    /**
     * 打开照相的界面
     *
     * @param context  上下文
     * @param fragment 哪个fragment的呼起来的
     * @param fullPath 保存的文件全路径名称
     */
    public static void openCamera(Context context, Fragment fragment, String fullPath, int requestCode) {

        // Needs mounted external storage; otherwise it shows 请检查存储设备 and starts nothing. The
        // system camera is used when free memory reaches the threshold and the system is not in a
        // low-memory state; otherwise the in-app camera activity receives the path. Either way the
        // result comes back to the fragment's onActivityResult with requestCode, and exceptions
        // are only printed.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                long availableMemory = MemoryUtils.getAvailableMemory(context);
                Log.d("Recognition sdk", "memory=" + availableMemory);
                SharedPreferences rulepreferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                // The threshold is read from the preference key lowMemory, defaulting to 150 *
                // 1000 * 1000 = 150,000,000, and is compared directly with
                // MemoryUtils.getAvailableMemory.
                long minCapturePi = rulepreferences.getLong("lowMemory", 150 * 1000 * 1000);

                if (availableMemory >= minCapturePi && !MemoryUtils.isLowMemory(context)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The Uri goes to the camera as EXTRA_OUTPUT, so the photo is written to
                    // fullPath rather than returned in the result Intent.
                    Uri photoUri = FileUriUtil.getUriForFile(context, new File(fullPath));

                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    Intent intent = new Intent(context, EastmoneyCameraActivity.class);
                    intent.putExtra("filepath", fullPath);

                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                showTipDialog(context, "请检查存储设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 异步上传图片，结果通过handler返回
     *
     * @param handler
     * @param bitmap
     * @param url
     */
    public static void uploadImageAsync(final Bitmap bitmap, final String url, final int type, final Handler handler) {
        // An empty map is sent as the upload's parameters.
        final HashMap params = new HashMap<>();

        // Runs on a new normal-priority thread from EMThreadFactory. The result comes back through
        // handler, so it is processed on the handler's thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    // Sends the JPEG bytes from bitmapToJpegBytes together with the cookie cached
                    // by the most recent extractHashValue call.
                    result = UploadClient.upload(url, params, bitmapToJpegBytes(bitmap), TradeTipStore.getCachedValue());
                } catch (IOException e) {
                    // On an IOException the result stays "" and is still delivered.
                    e.printStackTrace();
                }

                Log.d("Fragment", "返回结果:" + result);

                // Only a null result produces no message.
                if (result == null) return;

                // A message with what=100 carries content (the response), id (a fresh
                // RequestHandle's requestId) and type (the caller's value echoed back), so the
                // handler can tell uploads apart.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("content", result);
                data.putInt("id", new RequestHandle().requestId);
                data.putInt("type", type);
                msg.setData(data);
                msg.what = 100;
                handler.sendMessage(msg);
            }
        });
    }


    //控制收缩布局
    public static void collapseView(final View view, final int minHeight) {
        // Animates the height from minHeight down to 0 over 100 ms. The view must have
        // LinearLayout.LayoutParams, or the cast in the listener throws.
        ValueAnimator animator = ValueAnimator.ofInt(minHeight, 0);
        animator.setTarget(view);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        view.getLayoutParams();
                // At 0 the view is hidden with GONE and its height is restored to minHeight, so
                // showing it again later gives full height instead of zero.
                if (animatedValue == 0) {
                    view.setVisibility(View.GONE);
                    layoutParams.height = minHeight;
                } else {
                    layoutParams.height = animatedValue;
                }
                view.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }


    public static void loadImage(ImageView imageView, String url, int defaultRes) {
        // The argument order differs from ImageLoader2.loadUrl, which takes the url first, then
        // the view, then defaultRes.
        ImageLoader2.loadUrl(url, imageView, defaultRes);
    }


    /**
     * 打开一个普通的web界面
     *
     * @param context
     * @param url
     */
    public static void openWebPage(Context context, String url) {

        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //网页界面
        Intent intent = Modules.getService(H5ActivityHost.class).createIntent(context);
        // The intent comes from the H5ActivityHost service registered in Modules; isdisplayfuncid
        // is always false here.
        intent.putExtra("url", url);
        intent.putExtra("isdisplayfuncid", false);
        context.startActivity(intent);
    }


    /**
     * 解析颜色，失败时使用默认颜色
     *
     * @param color
     * @param defaultColor
     * @return
     */
    public static int parseColorOrDefault(String color, String defaultColor) {
        // defaultColor is parsed first, and if that fails the fixed #3382e2 is used. A non-empty
        // color is then normalised and overrides that value only when it parses.
        int defaultcolor = 0;
        try {
            defaultcolor = Color.parseColor(defaultColor);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
            defaultcolor = Color.parseColor("#3382e2");
        }
        if (!TextUtils.isEmpty(color)) {
            try {
                // Normalisation examples: "0x3382e2" becomes "#3382e2" and "3382e2" becomes
                // "#3382e2"; text already starting with # is kept.
                color = color.startsWith("0x") ? color.replaceAll("0x", "#") : color;
                color = color.startsWith("#") ? color : "#" + color;
                defaultcolor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return defaultcolor;
    }


    /**
     * 处理动态码的提交
     */
    public static void handleDynamicCode(Context mContext, String dynamicCode) {

        // extractHashValue also caches the cookie for later uploads. An empty cookie makes it
        // return null, which StringBuilder appends as the text null.
        String hash = KaihuUtils.extractHashValue(KaihuSpStore.getInterfaceCookie(mContext));
        //开户在线导航页
        String base_url = "";
        // isTestServer chooses between the test and production navigation URLs.
        if (KaihuUtils.isTestServer()) {
            base_url = ApiPaths.NAV_URL_TEST;
        } else {
            base_url = ApiPaths.NAV_URL;
        }

        //url携带参数
        StringBuilder sb = new StringBuilder();
        sb.append("hashcode");
        sb.append("=");
        sb.append(hash);
        sb.append("&");
        sb.append("dynamicCode");
        sb.append("=");
        sb.append(dynamicCode);
        String paramUrl = sb.toString();
        String webUrl = "";
        // A base ending in ? takes the parameters directly, a base with ? elsewhere gets &, and a
        // base without ? gets ?. E.g. nav?x=1 becomes nav?x=1&hashcode=…&dynamicCode=….
        if (base_url.contains("?")) {
            if (base_url.endsWith("?")) {
                webUrl = base_url + paramUrl;
            } else {
                webUrl = base_url + "&" + paramUrl;
            }
        } else {
            webUrl = base_url + "?" + paramUrl;
        }

        openWebPage(mContext, webUrl);

        //保存手机号码
        String phoneNum = KaihuSpStore.getHomePhoneNum(mContext);
        Log.d("Kaihu", "保存的手机号：" + phoneNum);
        // Copies the home phone number from KaihuSpStore into TradeUrlStore through
        // saveTradeMobileSecret, after the web page has been started.
        TradeUrlStore.saveTradeMobileSecret(mContext, phoneNum);
    }


    /**
     * 判断是否开发环境
     *
     * @return
     */
    public static boolean isTestServer() {
        // True only when the trimmed global config starts with a fixed development-server prefix.
        return TradeGlobalConfig.globalConfig.get().trim().startsWith("http://10.10.82.94/");
    }

    /**
     * @param interfaceCookie 提取cookie中的hash值
     * @return
     */
    public static String extractHashValue(String interfaceCookie) {

        // A null or empty cookie gives null and leaves the cache untouched. Otherwise the full
        // cookie is cached before it is parsed.
        if (TextUtils.isEmpty(interfaceCookie)) {
            return null;
        }


        //cookie字符串形如：key1=value1; key2=value2; hash=1; ...
        TradeTipStore.setCachedValue(interfaceCookie);

        //按分号拆分后查找以hash开头的项
        String[] subCookies = interfaceCookie.split(";");

        // Returns an empty string when no item starts with hash. Each trimmed item that does has
        // its first five characters, "hash=", cut off, and later matches overwrite earlier ones.
        // Example "a=1; hash=abc; b=2" gives "abc".
        String hash = "";
        for (String sub : subCookies) {
            sub = sub.trim();
            if (sub.startsWith("hash")) {
                hash = sub.substring(5, sub.length());
            }
        }
        return hash;
    }


    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible.
        return view.getVisibility() == View.VISIBLE;
    }

}
