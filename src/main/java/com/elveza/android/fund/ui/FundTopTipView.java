/*
 * Fetches page-specific tips from the tips endpoint, parses the JSON reply and shows the messages
 * as a pale-yellow banner that slides down under the title bar and, unless told to stay, slides
 * back up. A request goes out through an HttpListenerActivity, whose reply the host passes to
 * onGetResponse, or as a Retrofit call queued on a BaseActivity; both paths end in
 * handleTipsResponse. Ordinary tips go to showTopTips, which builds one row per tip and waits for
 * the next pre-draw to learn the measured height. It then animates this view's top margin and that
 * of an optional sibling set with setViewBelow. "Punitive" tips instead wire a button supplied by
 * a ButtonProvider activity to open a dialog. When nothing is shown, the Refreshable callback is
 * told.
 */
package com.elveza.android.fund.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.Refreshable;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 顶部提示视图
 */
public class FundTopTipView extends LinearLayout {
    // 是否隐藏提示用语
    private boolean hideTips;
    /**
     * Sibling in the same RelativeLayout that is pushed down while a tip shows. Its top margin
     * animates between 0 and the tip height; on the non-animated path its BELOW rule is pointed at
     * this view for a while instead.
     */
    private View belowView;
    /** 提示的dialog */
    private DialogManager dialogHelper;
    /** 无提示时的回调 */
    private Refreshable noticeInfoCallBack;
    /** 提示的容器 */
    private LinearLayout tipsContainer;

    /**
     * Times in milliseconds: animDuration for each slide, defaultDuration as the starting value in
     * handleTipsResponse, and longDuration, which showTopTips forces whenever more than one tip
     * row is shown.
     */
    private final int animDuration = 500;
    private final long defaultDuration = 8000;
    private final long longDuration = 15000;

    /** fundcode */
    private String fundCode;
    /**
     * Host saved by sendTopTipRequest; handleTipsResponse checks it for ButtonProvider and runs
     * the button setup on its UI thread.
     */
    private Activity activity;
    /**
     * Local tips from addTip. They are appended after each server tip, so two server tips with one
     * extra tip give four rows.
     */
    private ArrayList<String> extraTips;
    /**
     * Resting top margin of the expanded banner; the hidden position is titleBarHeight minus the
     * tip height.
     */
    private final int titleBarHeight;

    /**
     * hideTips starts true, so timed tips collapse unless setHideTips(false) is called.
     */
    public FundTopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideTips = true;
        dialogHelper = new DialogManager(getContext());
        extraTips = new ArrayList<>();
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height );
        initViews();
    }

    public FundTopTipView(Context context) {
        super(context);
        hideTips = true;
        dialogHelper = new DialogManager(getContext());
        extraTips = new ArrayList<>();
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height );
        initViews();
    }

    /**
     * Only the animated path reads this flag; the fallback path in applyTipsHeight hides timed
     * tips regardless.
     */
    public void setHideTips(boolean hideTips) {
        this.hideTips = hideTips;
    }

    /**
     * refresh() is called when the reply lacks Success or yields no tip rows.
     */
    public void setNoticeInfoCallBack(Refreshable noticeInfoCallBack) {
        this.noticeInfoCallBack = noticeInfoCallBack;
    }

    /**
     * Builds the fixed children: the tips container and a 1px divider. setTipsTextView replaces
     * only the container's children. INVISIBLE rather than GONE keeps the view measured, so the
     * pre-draw listener gets a real height.
     */
    private void initViews() {
        setBackgroundColor(0xFFFFF7BC);
        setOrientation(VERTICAL);
        // 提示的容器，提示可以是多条  支持html
        tipsContainer = new LinearLayout(getContext());
        tipsContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_10);
        int tb = getResources().getDimensionPixelSize(R.dimen.dip_5);
        tipsContainer.setPadding(padding, tb, padding, tb);// 左右各10dp，上下各5dp
        addView(tipsContainer);
        // 分割线
        View line = new View(getContext());
        ViewGroup.LayoutParams lineParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setBackgroundColor(getResources().getColor(R.color.grey_c8c7cc));
        addView(line, lineParam);
        setVisibility(View.INVISIBLE);// 初始化时隐藏
    }

    /**
     * @param belowView 此tip相对定位的view放在RelativeLayout
     */
    public void setViewBelow(View belowView) {
        // Must be set before a tip shows for the sibling to move. Margins are applied only when
        // the sibling has RelativeLayout.LayoutParams.
        this.belowView = belowView;
    }

    /**
     * 显示需要展现的提示
     *
     * @param tips 提示的列表
     * @param duration 时常 <br/>
     *            大于0：  显示一段时间后自动隐藏<br/>
     *            等于-1: 一直显示，不隐藏<br/>
     */
    public void showTopTips(final ArrayList<String> tips, final long duration) {
        // Posting defers the row building to the UI thread. The pre-draw listener is added after
        // the rows, so the measured height includes them.
        post(new Runnable() {

            @Override
            public void run() {
                setTipsTextView(tips);// 显示提示
                // For example, two tips passed with a duration of 3000 are shown for 15000 ms,
                // while a single tip keeps 3000.
                long tempDuration = tips.size() > 1 ? longDuration : duration;// 有多个提示时，时长设置为15s
                getViewTreeObserver().addOnPreDrawListener(createPreDrawListener(tempDuration));// view加载完毕->计算高度
            }
        });
    }

    /**
     * 创建预加载事件
     */
    private ViewTreeObserver.OnPreDrawListener createPreDrawListener(final long duration) {
        // One-shot listener: it removes itself first, so each showTopTips measures once. It passes
        // the height of the whole view (rows plus divider) and returns true so the frame still
        // draws.
        return new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                int height = getMeasuredHeight();
                FundLogger.debug("FundTopTipView", "height = "+height);
                applyTipsHeight(height, duration);
                return true;

            }
        };
    }

    /**
     * 设置提示的文字
     *
     * @param tips 提示列表
     */
    private void setTipsTextView(final ArrayList<String> tips) {
        // A null or empty list leaves the previous rows in place.
        if (tips != null && tips.size() > 0) {
            tipsContainer.removeAllViews();

            int padding = getResources().getDimensionPixelSize(R.dimen.dip_3);
            for (int i = 0; i < tips.size(); i++) {
                LinearLayout tipItem = new LinearLayout(getContext());
                tipItem.setOrientation(LinearLayout.HORIZONTAL);
                tipItem.setGravity(Gravity.TOP);
                tipItem.setPadding(0, padding, 0, padding);// 上下各3dp

                TextView tipTV = new TextView(getContext());
                tipTV.setTextColor(0xFFFF4400); // 橘红色 14号 常规
                tipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Html.fromHtml turns the tip's markup into spans; anchor tags become URLSpans.
                tipTV.setText(Html.fromHtml(tips.get(i)));

                // LinkMovementMethod makes the spans react to taps, and the transparent highlight
                // keeps a pressed link from showing a coloured block.
                tipTV.setHighlightColor(getResources().getColor(R.color.transparent));
                tipTV.setMovementMethod(LinkMovementMethod.getInstance());
                tipTV.setLinkTextColor(0xFF008AFF);
                CharSequence text = tipTV.getText();
                // Each URLSpan is swapped for a UrlClickableSpan over the same range, so a tap
                // opens the in-app page with the link instead of the default URL handling. The
                // start and end are read from the original spannable because style is a separate
                // copy.
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) tipTV.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    for (URLSpan url : urls) {
                        style.removeSpan(url);
                        style.setSpan(new UrlClickableSpan(url.getURL()), sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tipTV.setText(style);
                }

                // Red info icon before each row, padded at the top and right to sit beside the
                // first text line.
                ImageView redDot = new ImageView(getContext());
                redDot.setImageResource(R.drawable.ic_info_red);
                redDot.setPadding(0, padding, padding, 0);

                tipItem.addView(redDot);
                tipItem.addView(tipTV);
                tipsContainer.addView(tipItem);
            }
        }
    }

    /**
     * Opens FundAdActivity by class name with the tapped link in the "commonurl" extra. If the
     * context is a GoBackListener, setGoBack is called before starting it.
     */
    private class UrlClickableSpan extends ClickableSpan {

        private String url;

        UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Context context = getContext();
            if (context instanceof GoBackListener) {
                ((GoBackListener) context).setGoBack();
            }
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("commonurl", url);
            FundLogger.debug("FundTopTipView", url);
            context.startActivity(intent);
        }

    }

    /**
     * 应用提示的高度
     */
    private void applyTipsHeight(final int height, final long duration) {
        // Runs on a later UI pass. The banner is first parked 3000 px above so it does not flash
        // at its layout position. A positive measured height uses the slide animations; otherwise
        // the sibling is re-anchored under the banner without animation.
        post(new Runnable() {
            @Override
            public void run() {
                setTopMargin(FundTopTipView.this, -3000);// 初始化top到顶上
                if (height > 0 && Build.VERSION.SDK_INT >= 11) {
                    setVisibility(View.VISIBLE);
                    expandTips(height);
                    // A duration of -1, or hideTips set to false, leaves the banner expanded.
                    if (duration != -1 && hideTips) {
                        collapseTips(height, duration);
                    }
                } else {
                    if (belowView != null) {
                        ViewGroup.LayoutParams lp = belowView.getLayoutParams();
                        if (lp instanceof RelativeLayout.LayoutParams) {
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                            // getRules()[BELOW] holds the id the sibling was anchored below; it is
                            // saved in i so the delayed runnable can restore it.
                            final int i = params.getRules()[RelativeLayout.BELOW];// 原来的规则
                            // The sibling now lays out directly under this view, and the banner is
                            // moved down to titleBarHeight so both clear the title bar.
                            params.addRule(RelativeLayout.BELOW, getId());// 将below applied to self
                            belowView.setLayoutParams(params);
                            setTopMargin(FundTopTipView.this, titleBarHeight);// 往下移动titlebar的高度
                            setVisibility(View.VISIBLE);
                            if (duration != -1) { // 不是一直显示
                                // After the duration the banner is hidden and the original BELOW
                                // rule restored, with no animation.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setVisibility(View.INVISIBLE);// 先隐藏
                                        params.addRule(RelativeLayout.BELOW, i);// 恢复原来的below的规则
                                        belowView.setLayoutParams(params);
                                    }
                                }, duration);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置view的top的margin
     */
    private void setTopMargin(View view, int height) {
        // Has no effect for other parent layouts, so neither the banner nor the sibling moves
        // there. Left, right and bottom margins are set to 0 too, replacing any existing values.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).setMargins(0, height, 0, 0);// top = height
            view.setLayoutParams(lp);
        }
    }

    /**
     * 展开提示
     */
    @TargetApi(11)
    private void expandTips(final int height) {
        // v goes from 0 to height over animDuration. With height 60 and titleBarHeight 48, the
        // banner's top goes from -12 to 48 while the sibling's margin goes from 0 to 60, so the
        // content slides down with it.
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();// 从0->最大高度
                setTopMargin(FundTopTipView.this, titleBarHeight + v - height);// 放置顶上 top = titleBarHeight + v - height
                if (belowView != null) {
                    setTopMargin(belowView, v);// 往下移动元素
                }
            }
        });
        va.setDuration(animDuration);
        va.start();
    }

    /**
     * 折叠
     */
    @TargetApi(11)
    private void collapseTips(final int height, long delay) {
        // Mirror of expandTips, started after delay (the visible time). With height 60 and
        // titleBarHeight 48, the banner's top goes from 48 to -12 and the sibling's margin from 60
        // to 0. A delay of Long.MAX_VALUE/2 puts the collapse beyond any practical time.
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();// 从0->最大高度
                setTopMargin(FundTopTipView.this, titleBarHeight - v);// 放置顶上 top = titleBarHeight - v
                if (belowView != null) {
                    setTopMargin(belowView, height - v);// 往上移动元素
                }
            }
        });
        va.setDuration(animDuration);
        va.setStartDelay(delay);
        va.start();
    }

    /**
     * @param pageName 用于区分请求接口的页面
     * @param isTrigWorkDayDebit 是否延时自动扣款
     */
    public void sendTopTipRequest(HttpListenerActivity activity, String pageName, String fundCode, boolean isTrigWorkDayDebit) {
        this.activity = activity;
        this.fundCode = fundCode;
        TextRequest request = new TextRequest(FundApiUrls.bussTipsUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        try {
            params.put("PageName", URLEncoder.encode(pageName, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        params.put("FundCode", fundCode==null?"":fundCode);
        params.put("TrigWorkDayDebit", isTrigWorkDayDebit+"");
        request.body = TradeUrlUtil.toQueryStringForContext(getContext(), params);
        request.requestId = 30013;
        try {
            // The body is decoded only to make the debug log readable.
            FundLogger.debug("FundTopTips", URLDecoder.decode(request.body, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                activity.sendRequest(request);
            }
        }, 1000);
    }

    /**
     * @param pageName 用于区分请求接口的页面
     */
    public void sendTopTipRequest(BaseActivity activity, String pageName, String fundCode) {
        this.activity = activity;
        this.fundCode = fundCode;
        TextRequest request = new TextRequest(FundApiUrls.bussTipsUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("PageName", pageName);
        params.put("FundCode", fundCode == null ? "" : fundCode);
        params.put("TrigWorkDayDebit", false + "");
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        request.body = TradeUrlUtil.toQueryStringForContext(getContext(), params);
        request.requestId = 30013;
        try {
            FundLogger.debug("FundTopTips", URLDecoder.decode(request.body, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.bussTipsUrl, TradeUrlUtil.fillParamsMap(activity, params));
        FundCallBack<String> callBack = new FundCallBack<String>() {
            @Override
            public void onSuccess(String tips) {
                try {
                    handleTipsResponse(tips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.addRequest(call, callBack);
            }
        }, 1000);
    }

    /**
     * @param pageName 用于区分请求接口的页面
     */
    public void sendTopTipRequest(HttpListenerActivity activity, String pageName, String fundCode) {
        // Same as the four-argument form with TrigWorkDayDebit false.
        sendTopTipRequest(activity, pageName, fundCode, false);
    }

    /**
     * @param pageName 用于区分请求接口的页面
     */
    public void sendTopTipRequest(HttpListenerActivity activity, String pageName) {
        // Sends no fund code (an empty FundCode field) and TrigWorkDayDebit false.
        sendTopTipRequest(activity, pageName, null, false);
    }

    /**
     * The host passes each response here. It returns true only for code 30013, which it consumes,
     * and JSON errors propagate to the caller.
     */
    public boolean onGetResponse(NetworkResponse response) throws Exception {
        if (response.code == 30013) {
            handleTipsResponse(response.content);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理提示接口返回结果
     */
    private void handleTipsResponse(String json) throws Exception{
        FundLogger.debug("FundTopTips", json);
        JSONObject jobj = new JSONObject(json);
        if (jobj.optBoolean("Success", false)) {
            JSONObject jdata = jobj.getJSONObject("Data");
            JSONArray arr = jdata.getJSONArray("Tips");
            final ArrayList<String> tips = new ArrayList<String>();
            long duration = defaultDuration;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                final String message = item.getString("Message");
                if (item.getString("TipType").equals("Punitive")) {
                    // A punitive tip adds no row. If the host is a ButtonProvider, its button is
                    // shown on the UI thread and a tap opens the dialog with this message;
                    // otherwise the message is dropped.
                    if (activity != null && activity instanceof ButtonProvider) {// 页面提供按钮时，点击按钮弹出惩罚提示
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View button = ((ButtonProvider) activity).getButtonView();
                                if (button != null) {
                                    button.setVisibility(View.VISIBLE);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showPunitiveDialog(message);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    int seconds = item.getInt("Seconds");
                    if( seconds <= 0 ) {
                        duration = Long.MAX_VALUE/2;
                    }else{
                        duration = seconds * 1000;
                    }
                    tips.add(message);
                    // Order example: server tips A and B with extra tip X give A, X, B, X.
                    tips.addAll(extraTips);
                }
            }
            // If every tip was punitive or the array was empty, the callback runs instead of the
            // banner.
            if (tips.size() > 0) {
                showTopTips(tips, duration);
            } else {
                if (noticeInfoCallBack != null) {
                    noticeInfoCallBack.refresh();
                }
            }
        } else {
            if (noticeInfoCallBack != null) {
                noticeInfoCallBack.refresh();
            }
        }
    }

    /**
     * Only tips added before a reply is handled are included. The list is never cleared, so they
     * repeat for every later reply.
     */
    public void addTip(String tip) {
        this.extraTips.add(tip);
    }

    /**
     * 处理提示中的惩罚提示dialog
     */
    public void showPunitiveDialog(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = dialogHelper.showMessageDialog(null, Html.fromHtml(message), "知道了", "费率详情", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FundTypeChecker.getInstance().isFirstSegmentHUser(getContext(), fundCode)) {
                            Intent intent = new Intent();
                            intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 6);
                            intent.putExtra("title", "详情");
                            intent.putExtra("url", UrlConfig.getBuyInfoUrl() + "?id=" + fundCode);
                            intent.putExtra("style", 17);
                            getContext().startActivity(intent);
                        } else {
                            FundNavigator.AdPageNavigator.openCommonUrl(getContext(), UrlConfig.getFundFilesUrl() + "buyinfo.html?id=" + fundCode);
                        }
                        dialogHelper.dismissCurrentDialog();
                    }
                });
                dialogHelper.showDialogNotCancelable(dialog);
                if (dialog instanceof CustomDialog) {
                    CustomDialog cd = (CustomDialog) dialog;
                    cd.setFirstTextColor(0xff4284e2);
                    cd.hideLineMargins();
                }
            }
        });
    }

    /** 处理带按钮的tip view的build者 */
    public interface ButtonProvider {
        /** get button */
        View getButtonView();
    }

}
