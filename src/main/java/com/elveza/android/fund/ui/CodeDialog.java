/*
 * Shows a four-box verification code dialog: it downloads a code image on a background thread,
 * lets the user type one character per box, and hands the joined code to a CodeCallback once all
 * four boxes hold one character. needCookie chooses between two load paths. One is a fixed image
 * URL whose Set-Cookie value is kept in cookieValue. The other is a server URL with a query string
 * built from device fields and the phone number. The worker thread only stores codeBitmap and
 * posts MSG_IMAGE_LOADED or MSG_LOAD_FAILED through uiHandler, and obtainMsg then updates the
 * views. TextWatchers, key listeners and touch listeners share focusIndex and the four EditTexts
 * to steer focus and the soft keyboard.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements MessageCallback so the handler taken from HandlerManager delivers posted messages to
 * obtainMsg.
 */
public class CodeDialog extends Dialog implements MessageCallback {
    /**
     * Message codes posted to uiHandler and switched on in obtainMsg.
     */
    private static final int MSG_IMAGE_LOADED = 0;
    private static final int MSG_LOAD_FAILED = 1;
    private static final int MSG_SHOW_KEYBOARD = 2;

    private TextView tipView;
    private ImageView codeImageView;
    private TextView refreshView;
    private EditText codeEdit1;
    private EditText codeEdit2;
    private EditText codeEdit3;
    private EditText codeEdit4;
    private ProgressBar progressBar;

    /**
     * Set when a load fails, so the next refreshCode call downloads again even if fetchNewCode is
     * false and the image is hidden.
     */
    private boolean needReload = false;
    /**
     * -1 means no box is targeted; 0 to 3 name the box for which showKeyboardAtFocus and the touch
     * listener open the keyboard. It is reset to -1 on close and on submit.
     */
    private int focusIndex = -1;

    /**
     * Written by the worker thread just before it posts MSG_IMAGE_LOADED and read in obtainMsg; it
     * is null when BitmapFactory cannot decode the response body.
     */
    private Bitmap codeBitmap;

    private Context appContext;

    private CodeWatcher watcher1;
    private CodeWatcher watcher2;
    private CodeWatcher watcher3;
    private CodeWatcher watcher4;

    private CodeCallback callback;

    private InputMethodManager inputMethodManager;

    private boolean needCookie;//是否需要请求Cookie
    /**
     * Holds only the value part of the Set-Cookie header from the cookie load path. It stays null
     * if no such header arrives and is passed as the first onSubmit argument.
     */
    private String cookieValue;//验证码和coockie的cookie值
    /**
     * Filled only by loadCodeImageWithClient, from the client's cookie store after a 200 response.
     */
    private List<Cookie> cookies;
    /**
     * Used only when needCookie is false: it goes into the PhoneNo query field, and an empty value
     * means no request is started.
     */
    private String phone;
    protected HandlerManager.MessageHandler uiHandler;

    /**
     * The handler is obtained here, before onCreate, so messages reach this dialog's obtainMsg;
     * the views themselves exist only after onCreate runs.
     */
    public CodeDialog(Context context, boolean needCookie, CodeCallback callback) {
        super(context, R.style.dialog_theme);
        appContext = context;
        this.needCookie = needCookie;
        uiHandler = HandlerManager.getInstance().getHandler(this);
        this.callback = callback;
    }

    public CodeDialog(Context context, boolean needCookie, CodeCallback callback, String phone) {
        this(context, needCookie, callback);
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.f_icode_dialog);
        initViews();
    }

    private void initViews() {
        setCancelable(true);
        tipView = (TextView) findViewById(R.id.tv_wrong_tip);
        tipView.setVisibility(View.GONE);
        ImageView closeBtn = (ImageView) findViewById(R.id.iv_close);
        codeImageView = (ImageView) findViewById(R.id.iv_verification_code);
        progressBar = (ProgressBar) findViewById(R.id.icode_pb);
        refreshView = (TextView) findViewById(R.id.iv_refresh_code);
        codeEdit1 = (EditText) findViewById(R.id.et_code_one);
        codeEdit2 = (EditText) findViewById(R.id.et_code_two);
        codeEdit3 = (EditText) findViewById(R.id.et_code_three);
        codeEdit4 = (EditText) findViewById(R.id.et_code_four);
        // Hides the keyboard with the decor view's window token before dismissing, and clears
        // focusIndex so a later showKeyboardAtFocus call opens nothing.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getWindow() != null && getWindow().getDecorView() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                focusIndex = -1;
                dismiss();
            }
        });
        // Tapping the image or the refresh text forces a new download; the phone is passed only on
        // the non-cookie path.
        codeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCode(null, true, needCookie ? null : phone);
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCode(null, true, needCookie ? null : phone);
            }
        });

        // Each box gets its own watcher, kept in fields so showErrorAndClear can detach and
        // reattach the same objects.
        watcher1 = new CodeWatcher(codeEdit1);
        watcher2 = new CodeWatcher(codeEdit2);
        watcher3 = new CodeWatcher(codeEdit3);
        watcher4 = new CodeWatcher(codeEdit4);

        codeEdit1.addTextChangedListener(watcher1);
        codeEdit2.addTextChangedListener(watcher2);
        codeEdit3.addTextChangedListener(watcher3);
        codeEdit4.addTextChangedListener(watcher4);

        // Every box sends touches to the first box that does not yet hold one character, so input
        // fills the boxes left to right.
        codeEdit1.setOnTouchListener(new CodeTouchListener(codeEdit1));
        codeEdit2.setOnTouchListener(new CodeTouchListener(codeEdit2));
        codeEdit3.setOnTouchListener(new CodeTouchListener(codeEdit3));
        codeEdit4.setOnTouchListener(new CodeTouchListener(codeEdit4));


        // Delete on box 1 empties it. Returning true consumes the key so the EditText's own delete
        // handling does not also run. Only ACTION_DOWN is acted on, so one press clears once.
        codeEdit1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        codeEdit1.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Delete on box 2, and likewise on boxes 3 and 4 below, moves focus one box left and
        // empties that box. Example: box 1 holds "4" with focus on box 2; delete leaves box 1
        // empty and focused.
        codeEdit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        codeEdit1.requestFocus();
                        codeEdit1.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        codeEdit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        codeEdit2.requestFocus();
                        codeEdit2.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        codeEdit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        codeEdit3.requestFocus();
                        codeEdit3.setText("");
                        return true;
                    }
                }
                return false;
            }
        });


        // Must be assigned before the first download and before any click or posted message
        // reaches code that calls it.
        inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts the first download as soon as the views exist.
        refreshCode(null, true, needCookie ? null : phone);
    }

    /**
     * Clears all boxes and focuses box 1, then shows wrongTip or hides the tip. The boxes are
     * cleared before the tip is set because each clear fires CodeWatcher, which hides a visible
     * tip.
     */
    public void refreshCode(String wrongTip, boolean fetchNewCode, final String phoneStr) {
        codeEdit1.setText("");
        codeEdit2.setText("");
        codeEdit3.setText("");
        codeEdit4.setText("");
        codeEdit1.requestFocus();

        if (wrongTip != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(wrongTip);
        } else {
            tipView.setVisibility(View.GONE);
        }
        FundLogger.debug("httpResponse**", wrongTip);
        // A download starts if one is asked for, if an image is already showing, or if the last
        // load failed. The image is hidden and the spinner shown until obtainMsg receives the
        // result.
        if (fetchNewCode || codeImageView.getVisibility() == View.VISIBLE || needReload) {
            needReload = false;
            codeImageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Each call starts a new thread for the network work; it only writes codeBitmap or
            // cookieValue and posts to uiHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (needCookie) {
                        loadCodeImageWithCookie(FundApiUrls.verifyCodeImageUrl);
                    } else {
                        // With an empty phone value no request is made and no message is posted.
                        if (!DisplayFormatUtil.isEmptyValue(phoneStr))
                            requestCode(ServerAddressManager.getInstance(appContext).getApplyImgCodeUrl(), phoneStr);
                    }
                }
            }).start();
        }
    }

    /**
     * Builds a query string from fixed app fields, device data and the phone number, then loads
     * the image from url plus that string.
     */
    private void requestCode(String url, String phone) {
        final Hashtable mRequest = new Hashtable();
        mRequest.put("AppName", "ttjj");
        mRequest.put("PlatId", "2");
        mRequest.put("OSVersion", CommonUtils.getOsRelease());
        mRequest.put("AppVersion", CommonUtils.getAppVersionName(appContext));
        mRequest.put("MarketChannel", CommonUtils.getEastmoneyChannelId(appContext));
        mRequest.put("DeviceId", DeviceIdUtil.getDeviceId(appContext));
        // "0" for release builds, "1" otherwise.
        mRequest.put("PackType", FundConst.IS_RELEASE_PACK ? "0" : "1");

        mRequest.put("PackVer", "201904171802");
        mRequest.put("PhoneNo", phone);

        FundLogger.debug("PackType", FundConst.IS_RELEASE_PACK + "....icode");

        StringBuilder sb = new StringBuilder();
        // Hashtable enumeration order is not defined, so parameter order in the URL can vary.
        // Example: keys A=1 and B=2 give "&A=1&B=2", which the next step turns into "?A=1&B=2".
        for (Enumeration eKeys = mRequest.keys(); eKeys.hasMoreElements(); ) {
            String tempKey = (String) eKeys.nextElement();
            sb.append("&" + tempKey + "=" + mRequest.get(tempKey));
        }

        // 首个&替换为?作为查询串开头
        String requestStr = sb.toString().replaceFirst("&", "?");
        loadCodeImage(url + requestStr);
    }
//    加载验证码图片
    private void loadCodeImage(String url) {
        // A plain GET of the image: any status other than 200, or an IOException, posts
        // MSG_LOAD_FAILED at once, and once opened the connection is disconnected in finally on
        // every path.
        InputStream in;
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            //设置heraders的信息，可继续添加拼接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            // Only a 200 response is decoded; every other status counts as a failure.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                codeBitmap = BitmapFactory.decodeStream(in);
                in.close();
                uiHandler.sendEmptyMessage(MSG_IMAGE_LOADED);
            } else {
                uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Same flow as loadCodeImage but through DefaultHttpClient. After a 200 it also saves the
     * client's cookies into cookies. Any exception, not only IOException, posts MSG_LOAD_FAILED.
     */
    private void loadCodeImageWithClient(String path) {
        HttpGet httpGet = new HttpGet(path);
        DefaultHttpClient defaultClient = new DefaultHttpClient();
        try {
            HttpResponse mHttpResponse = defaultClient.execute(httpGet);
            if (mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = mHttpResponse.getEntity();
                cookies = defaultClient.getCookieStore().getCookies();
                InputStream in = entity.getContent();
                codeBitmap = BitmapFactory.decodeStream(in);
                in.close();
                uiHandler.sendEmptyMessage(MSG_IMAGE_LOADED);
            }else{
                uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }

    }

    /**
     * 加载验证码和cookie
     *
     * @param path
     */
    private void loadCodeImageWithCookie(String path) {
        // Failures on this path are posted with an 800 ms delay, unlike loadCodeImage, so the
        // failure tip appears later.
        InputStream in;
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(path);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            //设置heraders的信息，可继续添加拼接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                // Keeps the text between the first '=' and the first ';'. Example: "sid=abc;
                // Path=/" yields "abc".
                String cookie = conn.getHeaderField("Set-Cookie");
                if (cookie != null) {
                    cookieValue = DisplayFormatUtil.safeSubstring(cookie, cookie.indexOf("=") + 1, cookie.indexOf(";"));
                }
                codeBitmap = BitmapFactory.decodeStream(in);
                in.close();
                FundLogger.debug("httpResponse", "cookie " + (cookieValue != null ? "received" : "missing"));
                uiHandler.sendEmptyMessage(MSG_IMAGE_LOADED);
            } else {
                uiHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 800);
            }
        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 800);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }


    @Override
    public void obtainMsg(Message msg) {
        // On success it swaps the spinner for the image and forces the keyboard up for box 1. On
        // failure it shows the tip and sets needReload, leaving the spinner as it is.
        switch (msg.what) {
            case MSG_IMAGE_LOADED:
                progressBar.setVisibility(View.GONE);
                codeImageView.setVisibility(View.VISIBLE);
                codeImageView.setImageBitmap(codeBitmap);
                inputMethodManager.showSoftInput(codeEdit1, InputMethodManager.SHOW_FORCED);
                break;
            case MSG_LOAD_FAILED:
                tipView.setVisibility(View.VISIBLE);
                tipView.setText("加载失败");
                // Makes the next refreshCode call retry the download.
                needReload = true;
                break;
            case MSG_SHOW_KEYBOARD:
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                break;
            default:
                break;
        }
    }

    /**
     * The watchers are detached while the boxes are cleared; otherwise afterTextChanged would hide
     * the error tip just set and move focus. They are reattached afterwards so typing works again,
     * and focus and focusIndex then point at box 1.
     */
    public void showErrorAndClear(String error) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(error);
        codeEdit1.removeTextChangedListener(watcher1);
        codeEdit2.removeTextChangedListener(watcher2);
        codeEdit3.removeTextChangedListener(watcher3);
        codeEdit4.removeTextChangedListener(watcher4);
        codeEdit1.setText("");
        codeEdit2.setText("");
        codeEdit3.setText("");
        codeEdit4.setText("");
        codeEdit1.addTextChangedListener(watcher1);
        codeEdit2.addTextChangedListener(watcher2);
        codeEdit3.addTextChangedListener(watcher3);
        codeEdit4.addTextChangedListener(watcher4);
        codeEdit1.requestFocus();
        codeEdit2.clearFocus();
        codeEdit3.clearFocus();
        codeEdit4.clearFocus();
        focusIndex = 0;
        inputMethodManager.showSoftInput(codeEdit1, InputMethodManager.SHOW_FORCED);
    }


    /**
     * One class serves all four boxes; the EditText it holds is used only to refocus the box being
     * trimmed.
     */
    private class CodeWatcher implements TextWatcher {

        private EditText editText;

        private CodeWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A second character typed into a filled field replaces the older one. Example: "3"
            // then "7" gives "37", then "7". The delete fires this watcher again for the shortened
            // text, and that call does the rest.
            if (editable.length() > 1) {
                editText.requestFocus();
                editable.delete(0, 1);
                return;
            }
            if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
            }
            // Moves focus to the box after the filled left-to-right run. Example: box 1 holding
            // "5" with the others empty moves focus to box 2; boxes 1 and 2 filled move it to box
            // 3.
            if (codeEdit1.getText().length() == 1 && (codeEdit2.getText().length() != 1 && codeEdit3.getText().length() != 1 && codeEdit4.getText().length() != 1)){
                codeEdit2.requestFocus();
            }
            else if (codeEdit1.getText().length() == 1 && codeEdit2.getText().length() == 1 && (codeEdit3.getText().length() != 1 && codeEdit4.getText().length() != 1)){
                codeEdit3.requestFocus();
            }
            else if (codeEdit1.getText().length() == 1 && codeEdit2.getText().length() == 1 && codeEdit3.getText().length() == 1 && codeEdit4.getText().length() != 1){
                codeEdit4.requestFocus();
            }

            // When every box holds one character, the code is joined in box order, for example
            // "4","7","2","9" gives "4729", then URL-encoded and submitted. With needCookie the
            // cookie value comes first, so the callback receives two arguments instead of one.
            if (codeEdit1.getText().length() == 1 && codeEdit2.getText().length()==1 && codeEdit3.getText().length()==1 && codeEdit4.getText().length()== 1) {
                String s1 = codeEdit1.getText().toString();
                String s2 = codeEdit2.getText().toString();
                String s3 = codeEdit3.getText().toString();
                String s4 = codeEdit4.getText().toString();
                String codeStr = s1 + s2 + s3 +s4;
                focusIndex = -1;
                if (needCookie)
                    callback.onSubmit(cookieValue, urlEncode(codeStr));
                else
                    callback.onSubmit(urlEncode(codeStr));
            }

        }

    }


    /**
     * Uses the given dialog's window token; a null dialog, window or decor view makes this a
     * no-op.
     */
    public void hideKeyboard(CodeDialog dialog) {
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null)
            inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Forces the keyboard up for the box named by focusIndex; -1 or any value outside 0 to 3 shows
     * nothing.
     */
    public void showKeyboardAtFocus(CodeDialog dialog) {
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            if (focusIndex == 0)
                inputMethodManager.showSoftInput(codeEdit1, InputMethodManager.SHOW_FORCED);
            else if (focusIndex == 1)
                inputMethodManager.showSoftInput(codeEdit2, InputMethodManager.SHOW_FORCED);
            else if (focusIndex == 2)
                inputMethodManager.showSoftInput(codeEdit3, InputMethodManager.SHOW_FORCED);
            else if (focusIndex == 3)
                inputMethodManager.showSoftInput(codeEdit4, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * onSubmit receives the encoded code alone, or the cookie value followed by the encoded code
     * when needCookie is set.
     */
    public interface CodeCallback {
        public void onSubmit(String... codes);
    }

    private class CodeTouchListener implements View.OnTouchListener {
        private EditText editText;

        private CodeTouchListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Picks the first box that does not hold exactly one character, whichever box was
            // touched. If all four are filled no branch matches, so focus and focusIndex keep
            // their previous values.
            if (codeEdit1.length() != 1) {
                codeEdit1.requestFocus();
                codeEdit2.clearFocus();
                codeEdit3.clearFocus();
                codeEdit4.clearFocus();
                focusIndex = 0;
            } else if (codeEdit1.length() == 1 && codeEdit2.length() != 1) {
                codeEdit1.clearFocus();
                codeEdit2.requestFocus();
                codeEdit3.clearFocus();
                codeEdit4.clearFocus();
                focusIndex = 1;
            } else if (codeEdit1.length() == 1 && codeEdit2.length() == 1 && codeEdit3.length() != 1) {
                codeEdit1.clearFocus();
                codeEdit2.clearFocus();
                codeEdit3.requestFocus();
                codeEdit4.clearFocus();
                focusIndex = 2;
            } else if (codeEdit1.length() == 1 && codeEdit2.length() == 1 && codeEdit3.length() == 1 && codeEdit4.length() != 1) {
                codeEdit1.clearFocus();
                codeEdit2.clearFocus();
                codeEdit3.clearFocus();
                codeEdit4.requestFocus();
                focusIndex = 3;
            }

            if (focusIndex == 0)
                inputMethodManager.showSoftInput(codeEdit1, InputMethodManager.SHOW_FORCED);
            else if (focusIndex == 1)
                inputMethodManager.showSoftInput(codeEdit2, InputMethodManager.SHOW_FORCED);
            else if (focusIndex == 2)
                inputMethodManager.showSoftInput(codeEdit3, InputMethodManager.SHOW_FORCED);
            else if (focusIndex == 3)
                inputMethodManager.showSoftInput(codeEdit4, InputMethodManager.SHOW_FORCED);

            // Returning true consumes the touch, so the EditText does not move focus or the cursor
            // on its own.
            return true;

        }
    }

    /**
     * Encodes as UTF-8 form data, e.g. a space becomes "+"; an empty string is returned if the
     * encoding is refused.
     */
    public String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
