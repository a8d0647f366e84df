/*
 * Builds an about screen whose five rows all go through the activity's single onClick by view id,
 * and whose agreement line carries two clickable spans that open configured pages in the H5 module
 * through openUrl. The logo and version views each get their own TapTouchListener. A quick double
 * tap on the logo opens a dialog that shares device info and zipped logs. A quick double tap on
 * the version shows build details and turns on a search test-page flag. showLogDialog depends on
 * zipLogFiles, which rebuilds a single archive in the log directory each time it is called.
 */
package com.elveza.android.berlin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.listener.ItemClickListener;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.share.ShareImageHelper;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.ZipUtil2;
import com.elveza.config.AnnounceConfig;
import com.elveza.config.SearchConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Despite its name, this holds the logo view (R.id.logo_img); it only receives a
     * TapTouchListener and never acts as a title bar.
     */
    private TextView titleBar;
    private TextView versionText;
    private TextView publicNoText;
    private RelativeLayout eastmoneyLayout;
    private RelativeLayout hotlineLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout xinlangLayout;
    private RelativeLayout disclaimerLayout;
    private TextView agreementText;

    /**
     * The real title bar; its left button finishes the activity.
     */
    private EMTitleBar titleBar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about_me);
        initViews();
    }

    private void initViews() {
        titleBar2 = findViewById(R.id.TitleBar);
        titleBar2.setTitleText("关于我们");
        titleBar2.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar = findViewById(R.id.logo_img);
        // Each view gets a separate listener instance, so taps on the logo and on the version
        // never add to the same count.
        titleBar.setOnTouchListener(new TapTouchListener());
        versionText = findViewById(R.id.about_version);
        versionText.setText("V" + ThreadUtil.getVersionName());
        versionText.setOnTouchListener(new TapTouchListener());
        publicNoText = findViewById(R.id.public_no);
        eastmoneyLayout = findViewById(R.id.eastmoney);
        hotlineLayout = findViewById(R.id.hotline);
        weixinLayout = findViewById(R.id.weixin);
        xinlangLayout = findViewById(R.id.xinlang);
        disclaimerLayout = findViewById(R.id.disclaimer);
        agreementText = findViewById(R.id.eastmoney_agreement);

        eastmoneyLayout.setOnClickListener(this);
        hotlineLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        xinlangLayout.setOnClickListener(this);
        disclaimerLayout.setOnClickListener(this);

        // A transparent highlight stops the tapped span from flashing a background colour.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Span ranges come from the lengths of the literal pieces: the first title is 10 chars,
        // giving [0,10); "及" adds 1; the second title is 6 chars, giving [11,17). If this text
        // changes, the length expressions below must change with it.
        SpannableString spannableString = new SpannableString("《示例财经服务协议》及《隐私政策》");
        spannableString.setSpan(new LinkClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AnnounceConfig.getServiceAgreementUrl());
            }
        }), 0,
                "《示例财经服务协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AnnounceConfig.getPrivacyPolicyUrl());
            }
        }), "《示例财经服务协议》".length() + "及".length(),
                "《示例财经服务协议》".length() + "及".length() + "《隐私政策》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView never passes clicks to its ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.eastmoney) {
            // Asks for confirmation before starting an external ACTION_VIEW; the cancel button has
            // a null listener, so it only closes the dialog.
            com.elveza.android.util.DialogHelper.showDialog(this, null, null, "访问示例财经网官方网站？", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.finance-portal.example"));
                            startActivity(intent);
                        }
                    }, null, null, "取消", null);
        }else if (id == R.id.hotline){
            UrlOpener.open(this, CustomURL.OnlineService.getUrlPattern());
        }else if (id == R.id.weixin){
            // This uses the older android.text ClipboardManager, which only holds plain text; the
            // copied text is whatever the public-number view currently shows.
            ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            String s = publicNoText.getText().toString();
            cmb.setText(s);
            Toast.makeText(this, "微信号\""+s+"\"已复制", Toast.LENGTH_SHORT).show();
        }else if (id == R.id.xinlang){
            com.elveza.android.util.DialogHelper.showDialog(this, null, null, "访问示例财经网微博？", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.com/finance_portal_example"));
                            startActivity(intent);
                        }
                    }, null, null, "取消", null);
        }else if (id == R.id.disclaimer) {
            openUrl(AnnounceConfig.getDisclaimerUrl());
        }
    }

    /**
     * A null or empty URL is dropped silently. A valid one opens in the H5 module with the
     * application context and the "supportThemeType" extra set to "w".
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("supportThemeType", "w");
            ModuleFacade.openPage(AppContext.getAppContext(), ModuleNames.h5Module, bundle);
        }
    }

    // A second tap within one second opens hidden debug actions
    class TapTouchListener implements View.OnTouchListener {
        /**
         * Per-listener state. Times are millisecond timestamps cast to int; only the difference
         * between two of them is ever used.
         */
        int tapCount = 0;
        int firstTapTime = 0;
        int secondTapTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                // Only touch-downs count, so the move and up events of the same gesture do not add
                // taps.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tapCount++;
                    // The count is not reset after a lone tap, so the next touch-down is always
                    // treated as the second tap, however late. For example, taps at 0 ms and 5000
                    // ms give a gap of 5000, so nothing fires and both counters reset.
                    if (tapCount == 1) {
                        firstTapTime = ((int) System.currentTimeMillis());
                    } else if (tapCount == 2) {
                        secondTapTime = ((int) System.currentTimeMillis());
                        // For example, a first tap at 0 ms and a second at 700 ms give 700 < 1000,
                        // so the action for that view runs.
                        if (secondTapTime - firstTapTime < 1000) {
                            int id = view.getId();
                            if (id == R.id.logo_img) {
                                showLogDialog();
                            } else if (id == R.id.about_version) {
                                Toast.makeText(AboutMeActivity.this, new StringBuffer()
                                        .append("V:").append(ThreadUtil.getVersionName())
                                        .append("\nT:").append("2018-01-20 13:38")
                                        .append("\nG:").append("0b7b07dfe2")
                                        .toString(), Toast.LENGTH_SHORT).show();
                                // Besides showing build details, a version double tap switches the
                                // search test-page flag on.
                                SearchConfig.enableTestPage.update(true);
                            }
                        }
                        // Resetting after every second tap, whether or not it fired, makes the
                        // next touch-down start a new pair.
                        tapCount = 0;
                        firstTapTime = 0;
                        secondTapTime = 0;
                    }
                }
            } catch (Exception e) {
                //ignore
            }

            // Returning true consumes every touch event, so these views get none of their normal
            // click handling.
            return true;
        }
    }

    private void showLogDialog() {
        // The dialog offers channels 1, 11 and 8, which map to the switch cases below.
        DialogHelper.showShareDialog(this, new int[]{1, 11, 8}, new ItemClickListener() {
            @Override
            public void onClick(final int channel) {
                StringBuffer buffer = new StringBuffer();
                // Each device-info entry becomes a "key:value" line. Channels 1 and 8 send this
                // text, and channel 11 builds it without using it.
                Map<String, String> map = PhoneInfoHelper.getPhoneInfoMap(AboutMeActivity.this);
                for (Map.Entry<String, String> e: map.entrySet()){
                    buffer.append(e.getKey() + ":" + e.getValue() + "\n");
                }
                switch (channel) {
                    case 1: // share the device info as text
                        String content = buffer.toString();
                        ShareImageHelper.shareLink(AboutMeActivity.this, "", "日志", content, false, false);
                        break;
                    case 8: // send the logs by e-mail
                        try {
                            // ACTION_SEND_MULTIPLE carries attachments in the EXTRA_STREAM list.
                            // If zipping fails the list is empty and only the device text is sent.
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            String[] tos = {"logs@finance-portal.example"};
                            intent.putExtra(Intent.EXTRA_EMAIL, tos);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "log");
                            intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
                            ArrayList<Uri> uris = new ArrayList<>();
                            File zipFile = zipLogFiles();
                            if (zipFile != null && zipFile.exists()) {
                                Uri u = Uri.fromFile(zipFile);
                                uris.add(u);
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("text/plain");
                            startActivity(Intent.createChooser(intent, "Send logs Email"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 11: // share the zipped log files
                        // zipLogFiles returns null when the log path is not a directory or zipping
                        // throws; that value is passed on as is.
                        File zipFile = zipLogFiles();
                        ShareImageHelper.shareLinkWithFile(AboutMeActivity.this, "", "日志.zip", "", zipFile, false, false);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Wraps a plain click listener as a span and swallows any exception the listener throws.
     */
    class LinkClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public LinkClickSpan(View.OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            try {
                if (listener != null) {
                    listener.onClick(widget);
                }
            } catch (Exception e) {
                //ignore
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            try {
                if (ds != null) {
                    ds.setColor(getResources().getColor(R.color.agreement_blue));
                    ds.setUnderlineText(false);//去掉下划线
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }
    /**
     * Returns the archive file, or null when the log path is not a directory or any step throws.
     */
    private File zipLogFiles() {
        try {
            File logDir = new File(LogFactory.logDir);
            if (logDir.isDirectory()) {
                // The path is built by plain concatenation, so LogFactory.logDir must end with a
                // separator for the archive to sit inside the directory.
                File zipFile = new File(LogFactory.logDir + "eastmoney_log.zip");
                // The archive's own name starts with the same prefix the loop filters on. Deleting
                // it first keeps a stale archive from being zipped into the new one.
                if (zipFile.exists()) {
                    boolean success = zipFile.delete();
                    Logger.info(AboutMeActivity.class.getSimpleName(), "log zip file delete result: " + success);
                }
                List<File> files = new ArrayList<>();
                for (File file : logDir.listFiles()) {
                    if (file.getName().startsWith("eastmoney_log")) {
                        files.add(file);
                    }
                }
                ZipUtil2.zipFiles(files, zipFile);
                Logger.info(AboutMeActivity.class.getSimpleName(), "zip file success");
                return zipFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
