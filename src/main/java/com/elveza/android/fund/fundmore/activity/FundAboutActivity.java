/*
 * Shows the About screen: the app version, contact entries, links to the agreement, app rating,
 * invitation and help center, and some hidden developer tools. Tapping the logo in a non-release
 * pack turns the static FundConst.demonMode flag on or off after a confirm dialog. While the flag
 * is set, the log row and the device-id text are visible. In debug mode or demonMode, the log row
 * reads the app's request.txt, DES-encrypts it through LoginCrypt into a file on external storage,
 * and shares that file by a chat share screen or by a mail chooser. The anmen entry leads to the
 * IP switch screen through IP_SWITCH_MSG: for server indexes 3 and 4 only after a whitelist POST
 * answers IsWhite true, and otherwise directly.
 */
package com.elveza.android.fund.fundmore.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.util.ndk.crypt.LoginCrypt;
import com.teldatro.weex.lib.api.FundPlayground;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The class is its own OnClickListener, so one onClick dispatches most row taps by view id; the
 * logo has a separate anonymous listener.
 */
public class FundAboutActivity extends BaseActivity implements OnClickListener {
    /** IP切换 */
    private static final int IP_SWITCH_MSG = 1000;
    private GTitleBar titleBar;
    private LinearLayout phoneLayout;
    private LinearLayout websiteLayout;
    private LinearLayout weixinLayout;
    private LinearLayout weiboLayout;

    private ImageView logoImage;
    private RelativeLayout logLayout;
    private TextView identifyText;
    private TextView versionView;

    /**
     * Shared dialog helper for the website and weibo confirm dialogs; shareLog builds its own
     * local instance instead.
     */
    private DialogManager dialogHelper;
    private View anmenView;
    /**
     * Created lazily on the first invite tap and reused for later taps.
     */
    private ShareManager inviteHelper;

    /**
     * Callback for the whitelist request. The success path hands the body to handleAccessResponse,
     * which closes the progress first; the error path closes it before the default handling, so
     * the spinner from startProgress ends either way.
     */
    private FundCallBack<String> requestCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            handleAccessResponse(response);
        }

        @Override
        public void onError(Response call, Throwable t) {
            closeProgress();
            super.onError(call, t);
        }
    };

    /**
     * The screen reads no extras from its Intent, so this hook and setIntentData stay empty.
     */
    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_acitivity_about);
        // Must run after setContentView, because initView looks up every view by id.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is re-applied on each resume because demonMode is a static flag that other
        // screens may change while this one is in the background.
        if (FundConst.demonMode) {
            logLayout.setVisibility(View.VISIBLE);
            identifyText.setVisibility(View.VISIBLE);
        } else {
            logLayout.setVisibility(View.GONE);
            identifyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        dialogHelper = new DialogManager(this);
        titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, titleBar, 10, "关于我们");
        logoImage = (ImageView) findViewById(R.id.jjlogo);
        identifyText = (TextView) findViewById(R.id.tv_identify);
        // The same device id is copied to the clipboard when this text is tapped.
        identifyText.setText("唯一码:" + DeviceIdUtil.getDeviceId(this));
        logoImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Release packs ignore logo taps entirely; only other packs can toggle demonMode.
                if (!FundConst.IS_RELEASE_PACK) {
                    if (!FundConst.demonMode) {
                        fundDialogUtil.createDialog(null, (CharSequence) "开启demon模式？", "打开", "取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {// 打开
                                        // The flag and the rows are updated here directly, because
                                        // onResume does not run again while the dialog sits over
                                        // the activity.
                                        FundConst.demonMode = true;
                                        logLayout.setVisibility(View.VISIBLE);
                                        identifyText.setVisibility(View.VISIBLE);
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {// 取消
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }).show();

                    } else if (FundConst.demonMode) {
                        fundDialogUtil.createDialog(null, (CharSequence) "关闭demon模式？", "关闭", "取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {// 关闭
                                        FundConst.demonMode = false;
                                        logLayout.setVisibility(View.GONE);
                                        identifyText.setVisibility(View.GONE);
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {// 取消
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }).show();
                    }
                }
            }
        });
        versionView = (TextView) findViewById(R.id.version);
        phoneLayout = (LinearLayout) findViewById(R.id.phone);
        phoneLayout.setOnClickListener(this);
        websiteLayout = (LinearLayout) findViewById(R.id.website);
        websiteLayout.setOnClickListener(this);
        weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        weixinLayout.setOnClickListener(this);
        weiboLayout = (LinearLayout) findViewById(R.id.weibo);
        weiboLayout.setOnClickListener(this);
        logLayout = (RelativeLayout) findViewById(R.id.log);
        logLayout.setOnClickListener(this);
        anmenView = findViewById(R.id.anmen);
        anmenView.setOnClickListener(this);
        identifyText.setOnClickListener(this);
        // Shows the installed versionName with a "V" prefix, or the fallback from getVersionName.
        versionView.setText(getVersionName());
        findViewById(R.id.f_settings_xieyi_container).setOnClickListener(this);
        findViewById(R.id.f_settings_like_container).setOnClickListener(this);
        findViewById(R.id.f_settings_invite_container).setOnClickListener(this);
        findViewById(R.id.openSecure).setOnClickListener(this);
    }

    /**
     * The two buttons share the log in different ways, but each one first rebuilds the encrypted
     * copy from request.txt, so the shared file holds the log's contents at the moment of the tap.
     */
    private void shareLog() {
        DialogManager dialogHelper = new DialogManager(this);

        dialogHelper.showDialogNotCancelable(
                dialogHelper.showTwoButtonDialog("分享到", "微信", "邮箱", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            // An explicit component targets one share screen of the chat app; if
                            // that app is missing, startActivity throws ActivityNotFoundException,
                            // the catch below logs a warning and the dialog stays open.
                            intent.setComponent(new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.tools.ShareImgUI"));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, "测f试微信");
                            // The source lives in the app's private data directory, and the
                            // encrypted copy goes to external storage, where the receiving app can
                            // reach it through the URI.
                            String path1 = Environment.getDataDirectory() + "/data/" + getPackageName()
                                    + "/request.txt";
                            String path2 = Environment.getExternalStorageDirectory() + "/examplejj/logjj/"
                                    + "zdbj.txt";
                            encryptFile(new File(path1), new File(path2));
                            File file = new File(path2);
                            // When no target file exists after encryptFile, for example because
                            // request.txt is missing or the write failed, the share stops with a
                            // toast.
                            if (!file.exists()) {
                                Toast.makeText(FundAboutActivity.this, "日志生成失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // getFileUri builds the URI for the file, and the grant flags let the
                            // receiving app open it.
                            intent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getFileUri(FundAboutActivity.this, file));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            FundLogger.warn("FundAboutActivity", "因为6.0以上系统权限问题，无法分享文字到微信，崩溃");
                        }
                    }

                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        // The generic binary type keeps the chooser open to any app that accepts
                        // attachments, with EXTRA_EMAIL given as an array of recipients.
                        intent.setType("application/octet-stream");

                        String[] tos = {"log-report@mail.example"};
                        intent.putExtra(Intent.EXTRA_EMAIL, tos); // 收件人
                        intent.putExtra(Intent.EXTRA_SUBJECT, "基金日志"); // 主题
                        intent.putExtra(Intent.EXTRA_TEXT, "基金日志"); // 正文

                        String path1 = Environment.getDataDirectory() + "/data/" + getPackageName() + "/request.txt";
                        String path2 = Environment.getExternalStorageDirectory() + "/examplejj/logjj/"
                                + "zdbj.txt";
                        encryptFile(new File(path1), new File(path2));
                        if (!new File(path2).exists()) {
                            Toast.makeText(FundAboutActivity.this, "日志生成失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getFileUri(FundAboutActivity.this, new File(path2))); // 附件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // The chooser lets the user pick the mail app; the dialog is dismissed
                        // only after the chooser starts.
                        startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
                        dialog.dismiss();
                    }

                }));
    }

    /**
     * 复制文件
     * 
     * @param file 源头
     * @param toPath 输出路径已经包含文件名
     * @param rewrite 目标文件已存在时是否先删除
     */
    public static void copyFile(File file, File toPath, Boolean rewrite) {
        // A missing, non-regular or unreadable source makes the copy a silent no-op that creates
        // nothing.
        if (!file.exists()) {
            return;
        }
        if (!file.isFile()) {
            return;
        }
        if (!file.canRead()) {
            return;
        }
        // toPath must have a parent path, since getParentFile() is dereferenced directly.
        if (!toPath.getParentFile().exists()) {
            toPath.getParentFile().mkdirs();
        }
        // rewrite is unboxed only when the target exists, so a null rewrite then throws; with
        // false, FileOutputStream still truncates the existing file.
        if (toPath.exists() && rewrite) {
            toPath.delete();
        }
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(file);
            fosto = new FileOutputStream(toPath);
            byte bt[] = new byte[1024];
            int c;
            // Copies in 1024-byte chunks until read returns -1 at end of file; any exception ends
            // the copy without a report and leaves what was already written.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            // Closing here and again in finally does no harm, since closing a closed file stream
            // does nothing.
            fosfrom.close();
            fosto.close();

        } catch (Exception ex) {

        } finally {
            closeQuietly(fosfrom);
            closeQuietly(fosto);
        }

    }

    /**
     * Ignores a null stream and any IOException from close, so the finally block cannot throw over
     * the outcome of the copy.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 对文件进行加密后写入指定路径
     * 
     * @param file 源头
     * @param toPath 输出路径已经包含文件名
     */
    public void encryptFile(File file, File toPath) {
        // The same guards as copyFile: a bad source returns before the target is touched, so an
        // older target file is left as it was.
        if (!file.exists()) {
            return;
        }
        if (!file.isFile()) {
            return;
        }
        if (!file.canRead()) {
            return;
        }
        if (!toPath.getParentFile().exists()) {
            toPath.getParentFile().mkdirs();
        }
        // Past the guards, the old target is always deleted, so a failed write below cannot leave
        // the previous contents behind.
        if (toPath.exists()) {
            toPath.delete();
        }
        try {
            InputStream instream = new FileInputStream(file);
            String inStr = "";
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                // 分行读取
                while ((line = buffreader.readLine()) != null) {
                    inStr += line + "\n";
                }
                instream.close();
            }
            // The whole text is encrypted in one call, so memory use grows with the size of the
            // log.
            String encry = com.elveza.android.util.ndk.crypt.LoginCrypt
                    .DESEncrypt("YOUR_LOG_ENCRYPTION_KEY", inStr);

            // 1.建立通道对象
            byte[] bt = null;

            // The encrypted string is written with the default charset, in one write.
            bt = encry.getBytes();
            FileOutputStream fos = new FileOutputStream(toPath);
            // 2.写数据
            fos.write(bt);
            // 3.释放资源
            fos.close();
        } catch (IOException e) {
            // Removes a partly written target, so shareLog's existence check stops the share.
            toPath.delete();
            FundLogger.warn("FundAboutActivity", "日志加密写入失败");
        }
    }

    public String getVersionName() {
        // Fallback used only when the package lookup fails, which gives "V3.8.6".
        String version = "3.8.6";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V" + version;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key is consumed so that no navigation starts
        // twice.
        if (isFinishing()) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityBackStack.goBack(this);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Contact and settings rows log a click event before acting, so analytics counts the tap
        // even when the user cancels the dialog that follows.
        int id = v.getId();
        if (id == R.id.phone) {// 客服电话
            EventLogger.logClick(this, "contact.kefu");
            dialKefu();
        } else if (id == R.id.website) {// 官方网站
            EventLogger.logClick(this, "contact.ttjj");
            CharSequence message = "访问示例理财官方网站？";
            // The first button, "取消", gets a null listener and simply closes the dialog; only the
            // second button opens the browser.
            dialogHelper.createDialog(null, message, "取消", "确定", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.fund.example"));
                    startActivity(viewIntent);

                }
            }).show();
        } else if (id == R.id.weixin) {// 官方微信
            EventLogger.logClick(this, "contact.weixin");
            copyWeixinNumber();
        } else if (id == R.id.weibo) {// 官方微博
            EventLogger.logClick(this, "contact.xinlang");
            CharSequence message = "访问示例理财微博？";
            dialogHelper.createDialog(null, message, "取消", "确定", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://weibo.com/fundapp"));
                    startActivity(viewIntent);
                }
            }).show();
        } else if (id == R.id.log) {
            // The row is hidden unless demonMode is set, but the click still checks again, since
            // debug server mode also allows sharing.
            if (ServerAddressManager.isDebugMode() || FundConst.demonMode) {
                shareLog();
            }
        } else if (id == R.id.anmen) {
            // Selected server indexes 3 and 4 must pass the whitelist query first, and any other
            // index goes straight to the IP switch prompt.
            if (3 == ServerAddressManager.getInstance(this).getSelectedIndex()
                    || ServerAddressManager.getInstance(this).getSelectedIndex() == 4) {
                queryAccessWhitelist();
            } else {
                mHandler.sendEmptyMessage(IP_SWITCH_MSG);
            }
        } else if (v.getId() == R.id.tv_identify) {
            // Copies with the older setText API and echoes the copied id in a centered toast.
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setText(DeviceIdUtil.getDeviceId(this));
            ToastUtil.showToastWithGravity(this, "唯一码:" + DeviceIdUtil.getDeviceId(this), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (id == R.id.f_settings_xieyi_container) {
            EventLogger.logClick(this, "more.xieyi");
            FundPlayground.startWxActivity(this, "weex/f371215af5d24896a43b8eaa60395d94");
        } else if (id == R.id.f_settings_like_container) {
            EventLogger.logClick(this, "more.comment");
            FundNavigator.openAppMarket(this);
        } else if (id == R.id.f_settings_invite_container) {
            EventLogger.logClick(this, "more.invite");
            // Reusing one ShareManager keeps repeated invite taps from building new instances.
            if (inviteHelper == null) {
                inviteHelper = new ShareManager(this);
            }
            inviteHelper.shareFundApp();
        } else if (id == R.id.openSecure) {
            // Records this screen before leaving, so ActivityBackStack can return here from the
            // help page.
            setBackPage();
            Intent intent = new Intent();
            // The target is named by its class string, so a renamed activity would fail only at
            // run time.
            intent.setClassName(FundAboutActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "帮助中心");
            intent.putExtra("url", FundApiUrls.helpMobUrl + "xy/lookpdf.html?pdfurl=Li95c2JoeHkucGRm&showNavbar=0");
            intent.putExtra("style", 17);
            startActivity(intent);
        }
    }

    /**
     * 查询是否允许访问
     */
    private void queryAccessWhitelist() {
        // The form describes the app and the device; PackType is "0" for a release pack and "1"
        // otherwise, and PackVer is sent as a fixed string.
        Hashtable<String, String> baseParam = new Hashtable<String, String>();
        baseParam.put("AppName", "ttjj");
        baseParam.put("PlatId", "2");
        baseParam.put("OSVersion", android.os.Build.VERSION.RELEASE);
        baseParam.put("AppVersion", CommonUtils.getAppVersionName(this));
        baseParam.put("MarketChannel", CommonUtils.getEastmoneyChannelId(this));
        baseParam.put("DeviceId", DeviceIdUtil.getDeviceId(this));
        baseParam.put("PackType", FundConst.IS_RELEASE_PACK ? "0" : "1");
        baseParam.put("PackVer", "201904171802");

        // The progress starts before the request is queued; requestCallback closes it on both
        // paths.
        startProgress();
        addRequest(FundRetrofit.getDefaultService().postForm(
                ServerAddressManager.getInstance(this).getCheckDeviceIdUrl(), baseParam), requestCallback);
    }

    /**
     * Sends IP_SWITCH_MSG only for a body like {"resultCode":0,"datas":{"IsWhite":true}}. A
     * nonzero code, IsWhite false or malformed JSON (the JSONException is caught) ends with only
     * the progress closed.
     */
    private void handleAccessResponse(String response) {
        closeProgress();
        FundLogger.debug("whetherAllowAccess", response);
        try {
            JSONObject ret = new JSONObject(response);
            int resultCode = ret.getInt("resultCode");
            if (resultCode == 0) {
                JSONObject jobj = ret.getJSONObject("datas");
                boolean ac = jobj.getBoolean("IsWhite");
                if (ac) {
                    mHandler.sendEmptyMessage(IP_SWITCH_MSG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles IP_SWITCH_MSG, which this class posts to mHandler from the anmen tap and the
     * whitelist reply; other message codes are ignored.
     */
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case IP_SWITCH_MSG:
                // "否" has a null listener and just closes the dialog; "是" records this page for
                // the back stack and then opens the IP select screen.
                new AlertDialog.Builder(this).setMessage("是否进入IP地址切换?").setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setBackPage();
                                Intent intent = new Intent();
                                intent.setClassName(FundAboutActivity.this,
                                        "com.elveza.android.fund.fundmore.activity.FundIPSelectActivity");
                                startActivity(intent);
                            }
                        }).create().show();
                break;

            default:
                break;
        }
    }

    /**
     * Pushes a Bundle whose "back2" entry holds this activity's full class name, and
     * ActivityBackStack uses that record to return here.
     */
    public void setBackPage() {
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    private void dialKefu() {
        // Hands the fixed service number to the shared call dialog helper.
        CommonUtils.showCallDialog(this, "555-0100", null);
    }

    // 复制微信号到剪贴板
    @SuppressWarnings("deprecation")
    private void copyWeixinNumber() {
        final String weixinNum = "demofinance01";
        // ClipData exists from API 11, so newer systems go through setWeixinClip and older ones
        // use the deprecated text ClipboardManager; the toast shows in both cases.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setWeixinClip();
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(weixinNum);
        }
        Toast.makeText(FundAboutActivity.this, "微信号“" + weixinNum + "”已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * setWeixinClip holds its own copy of the number string, so a change must be made there and in
     * copyWeixinNumber together, or the clipboard and the toast will disagree.
     */
    @TargetApi(11)
    public void setWeixinClip() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String weixinNum = "demofinance01";
        // Puts plain text on the primary clip with the label "weixin".
        ClipData mClipData = ClipData.newPlainText("weixin", weixinNum);
        clip.setPrimaryClip(mClipData);
    }
}
