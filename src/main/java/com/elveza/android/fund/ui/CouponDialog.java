/*
 * Shows a non-cancellable, full-width coupon dialog with a header image, name, face value and tip.
 * Below these it stacks an explain view, one question view per subject, and a second explain view.
 * Manual swiping of the pager is blocked, so pages change only through onGiftReceived or
 * MSG_NEXT_PAGE. When a question is answered, requestGetCoupon posts a form request. Its callback
 * turns the reply into handler messages, and obtainMsg then updates the second explain view's
 * button and progress, the state stamp, and the coupon bean. Only the four-argument constructor
 * fills the context, coupon and image loader that onCreate and bindCoupon read.
 */
package com.elveza.android.fund.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundCFCouponItemBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Call;

public class CouponDialog extends Dialog implements FundAnswerProblemGetMoneyExplainView.AnswerListener, MessageCallback {

    /**
     * Created in onCreate and routed back to obtainMsg. requestGetCoupon and the network callback
     * both send through it, so they rely on onCreate having run.
     */
    protected HandlerManager.MessageHandler handler;
    public static final int MSG_SUCCESS = 2344;
    public static final int MSG_ERROR = 2345;
    public static final int MSG_SHOW_PROGRESS = 2346;
    public static final int MSG_HIDE_PROGRESS = 2347;
    public static final int MSG_RESERVED = 2348;
    public static final int MSG_NEXT_PAGE = 2349;
    public int index;

    public interface OnCouponCloseListener {
        void onClose();
    }

    private Context context;
    private LinearLayout container;
    private FundAnswerProblemGetMoneyExplainView explainView;

    private FundCFCouponItemBean coupon;
    private ImageLoader2 mImageLoader;
    private OnCouponCloseListener closeListener;
    private FundHorizScrollPagerView pagerView;
    /**
     * Holds the error alert while it is open, so repeated errors do not stack alerts. It is reset
     * to null when its button is pressed.
     */
    private AlertDialog alertDialog;
    private ImageView stateImage;

    public CouponDialog(Context context) {
        super(context);
    }

    public CouponDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Applies dialog_theme and stores the fields that onCreate and bindCoupon read. The obj
     * argument is not stored.
     */
    public CouponDialog(Context context, Object obj, FundCFCouponItemBean coupon, ImageLoader2 mImageLoader) {
        this(context, R.style.dialog_theme);
        this.context = context;
        this.coupon = coupon;
        this.mImageLoader = mImageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.f_layout_cfh_coupon_dialog);

        // The handler is obtained before bindCoupon wires the answer listeners, so it exists
        // before any request can be sent.
        handler = HandlerManager.getInstance().getMessageHandler(this);
        initWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is made as wide as the screen and centred.
        lp.width = (int) DeviceInfoUtil.getScreenWidth(context);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation_Dialog);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close image logs the event, dismisses through onCouponUsed, and then
                // notifies the close listener if one is set.
                EventLogger.logClick(context, "cfh.bonus.popup.close");
                onCouponUsed();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        pagerView = (FundHorizScrollPagerView) findViewById(R.id.scroll);
        // 屏蔽手动滑动翻页
        pagerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        stateImage = (ImageView) findViewById(R.id.state_img);
        bindCoupon(coupon);
    }

    private void bindCoupon(FundCFCouponItemBean coupon) {
        final FundCircularImage logo = (FundCircularImage) findViewById(R.id.logo);

        // Spaces are stripped from the path before loading. A non-null return value is shown at
        // once, and the listener sets the image again when a load completes.
        Drawable back = mImageLoader.loadWithListener(getContext(), coupon.getHeaderImgPath().replaceAll(" ", ""), false, true,
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable loadedImage, String imagePath, String imageUrl) {
                        logo.setImageDrawable(loadedImage);
                    }

                });
        if (back != null) {
            logo.setImageDrawable(back);
        }

        ((TextView) findViewById(R.id.name)).setText(coupon.getCFHName());
        ((TextView) findViewById(R.id.value)).setText(coupon.getFaceValue());
        ((TextView) findViewById(R.id.tip)).setText(coupon.getUseMsg());
        container = (LinearLayout) findViewById(R.id.container);
        // This first explain view is added but not kept. Only the second one, explainView,
        // receives button and progress updates.
        FundAnswerProblemGetMoneyExplainView ansExaView = new FundAnswerProblemGetMoneyExplainView(context);
        ansExaView.setNotificationMessageInterface(this);
        ansExaView.setData(coupon);
        container.addView(ansExaView);

        FundAnswerProblemGetMoneyView quesView;
        // A null or empty subject list adds no question pages, leaving just the two explain views.
        if (coupon.getLCSubjectList() != null && coupon.getLCSubjectList().size() > 0) {
            for (int i = 0; i < coupon.getLCSubjectList().size(); i++) {
                quesView = new FundAnswerProblemGetMoneyView(context);
                // Each question view receives its subject, its index, the total count and this
                // dialog as its answer listener.
                quesView.setData(coupon.getLCSubjectList().get(i), i, coupon.getLCSubjectList().size(), this);
                container.addView(quesView);
            }
        }
        explainView = new FundAnswerProblemGetMoneyExplainView(context);
        explainView.setNotificationMessageInterface(this);
        explainView.setData(coupon);
        container.addView(explainView);
        // A coupon whose use status is false gets the got stamp. If use status is true but
        // receive-gift is false, it gets the finish stamp. If both are true, the stamp keeps its
        // layout state.
        if (!coupon.isUseStatus()) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setBackgroundResource(R.drawable.f_coupon_got);
        } else if (!coupon.isUseReceiveGift()) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setBackgroundResource(R.drawable.f_coupon_finish);
        }
    }

    private void initWindow() {
        // Back and outside touches are ignored, so the close image is the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onQuestionAnswered() {
        // Answering a question logs the open event and immediately requests the coupon.
        EventLogger.logClick(context, "cfh.bonus.popup.open");
        requestGetCoupon();
    }

    @Override
    public void onCouponUsed() {
        dismiss();
    }

    @Override
    public void onGiftReceived() {
        pagerView.nextPage();
    }

    /**
     * Parses the reply as JSON. Succeed=true sends MSG_SUCCESS. ErrCode 103 sends MSG_ERROR
     * without a message and opens a session-expired dialog. Any other failure sends MSG_ERROR
     * carrying ErrMsg. A parse exception or a transport error sends a fixed retry message.
     */
    private FundCallBack<String> callback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String string) {
            try {
                JSONObject json = new JSONObject(string);
                boolean succed = json.optBoolean("Succeed");
                if (succed) {
                    handler.sendEmptyMessage(MSG_SUCCESS);
                } else {
                    if (json.optInt("ErrCode") == 103) {// 登录过期，退出登录后重新打开当前页面
                        handler.sendEmptyMessage(MSG_ERROR);
                        new DialogManager(context).showSingleButtonTextDialog("温馨提示", "登录状态已过期，请重新登录", "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The bundle marks the relaunch as root and carries the login
                                // name, which is read before logoutAccount runs.
                                Bundle b = new Bundle();
                                b.putBoolean("root", true);
                                b.putString("accname", AccountManager.getInstance().getUser().getmLoginName(context));

                                AccountManager.logoutAccount(context, true, true);
                                // Restarts the activity class of the dialog's own context with
                                // that bundle.
                                NavigationHelper.startActivitySimple(CouponDialog.this.context, CouponDialog.this.context.getClass().getName(), b);
                            }
                        }).show();
                    } else {
                        Message msg = handler.obtainMessage(MSG_ERROR);
                        msg.obj = json.optString("ErrMsg");
                        handler.sendMessage(msg);
                    }
                    // Both failure branches reset the button text and set the coupon's question
                    // flag.
                    explainView.setGetBtn("立即领取");
                    coupon.setQuestion(true);
                }
            } catch (Exception e) {
                Message msg = handler.obtainMessage(MSG_ERROR);
                msg.obj = "领取卡券失败，请稍候重试";
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }

        @Override
        public void onError(retrofit2.Response call, Throwable t) {
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.obj = "领取卡券失败，请稍候重试";
            handler.sendMessage(msg);
        }
    };

    public void requestGetCoupon() {
        // Progress starts before the request. MSG_HIDE_PROGRESS is sent later from both the
        // success and the error handling.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("giftid", coupon.getGifID());
        params.put("cfhId", coupon.getCFHID());
        AccountManager.getInstance().getUser();
        // fillParamsMap adds the shared request parameters to giftid and cfhId. The cast relies on
        // it returning a Hashtable.
        Hashtable<String, String> allParams = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), params);
        Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhGiftUrl() + "CouponCard", allParams);
        // The call is asynchronous; its outcome arrives only through callback.
        new FundCall<String>(call, callback).enqueue();
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
        case MSG_SUCCESS:
            // Progress is hidden through another queued message, so it is handled after this case
            // finishes.
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
            explainView.setGetBtn("立即使用");
            explainView.setGetBtnTextColor(context.getResources().getColor(R.color.f_c1));
            explainView.setGetBtnBackgroundResource(R.drawable.f_round_corner_red_stroke);
            stateImage.setVisibility(View.VISIBLE);

            stateImage.setBackgroundResource(R.drawable.f_coupon_got);

            // Setting use status to false matches bindCoupon's rule, so the coupon shows the same
            // got stamp if it is bound again.
            coupon.setQuestion(true);
            coupon.setUseStatus(false);
            break;
        case MSG_ERROR:
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
            explainView.setGetBtn("点击领取");
            // The ErrCode 103 path sends no message object, so no alert is shown there; the
            // session-expired dialog appears instead.
            if (msg.obj != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(msg.obj.toString()).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertDialog = null;
                    }
                });
                // The builder is created on every error, but an alert is shown only if none is
                // currently open.
                if (alertDialog == null) {
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
            break;
        case MSG_SHOW_PROGRESS:
            explainView.startProgress();
            break;
        case MSG_HIDE_PROGRESS:
            explainView.closeProgress();
            break;
        case MSG_NEXT_PAGE:
            pagerView.nextPage();
            break;
        default:
            break;
        }
    }

    public void setCloseListener(OnCouponCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 添加界面跳转数据
     */
    public void navigateBack() {
        // Pushes a back-stack record whose back2 value is the class name of the dialog's context.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
