/*
 * Shows a review-prompt dialog in three variants and decides from stored preferences whether it
 * should appear again. show() keeps one static dialog: it creates the dialog with the given
 * context and type, or re-applies the type to the existing one, and shows it unless it is already
 * visible. The dialog's two buttons store the user's choice in shared preferences, either "close"
 * with today's date or "praise", and then clear the static instance through dismiss().
 * shouldShow() reads those values. No record means show, "praise" means never show, and "feedback"
 * or "close" means show only once more than 30 days have passed.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 好评引导弹窗
 */

public class PraiseGuideHelper {

    /**
     * Variant codes for show() and applyGuideType(); any other value leaves the current image and
     * text unchanged.
     */
    public static final int TYPE_TRADE = 1001;
    public static final int TYPE_FINANCE = 1002;
    public static final int TYPE_EDITOR = 1003;
    public static final String logTag = "k";

    private Context context;

    /**
     * One shared dialog. It is created on the first show() and cleared by dismiss() or when its
     * window goes away, so the next show() builds a new one with the context it is given.
     */
    private static PraiseGuideDialog dialog;

    /**
     * @param type    TYPE_TRADE, TYPE_FINANCE 或 TYPE_EDITOR
     */
    public static void show(Context context, int type) {
        // A reused dialog keeps the context it was built with, even when a later call passes
        // another one, until it is dismissed or detached.
        if (dialog == null) {
            dialog = new PraiseGuideDialog(context, type);
        } else {
            dialog.applyGuideType(type);
        }
        // A call made while the dialog is visible only switches its variant through applyGuideType
        // and logs a warning.
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            FundLogger.warn(logTag, "Dialog is showing");
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field lets the next show() build a fresh dialog with the caller's
            // context.
            dialog = null;
        }
    }

    public static boolean shouldShow(Context context) {
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();
        String result = sharedPrefsHelper.getString(context, "FundGuidePraiseDialogSharedPreference");
        FundLogger.warn(logTag, "isOpen type :" + result);
        boolean shouldShow = false;
        if (TextUtils.isEmpty(result)) {
            shouldShow = true;// empty shared preference
        } else {
            // Stored values other than praise, feedback and close match no branch and keep
            // shouldShow false.
            if(result.equals("praise")){
                shouldShow = false; // already praised
            }else if(result.equals("feedback")|| result.equals("close")){
                String nowDate = TimeManager2.getNowDate();
                String storeDate = sharedPrefsHelper.getString(context, "FundGuidePraiseDialogSharedPreferenceTime");
                // Dates are compared only when both exist and have the same length; otherwise
                // shouldShow stays false. For example, a gap of 31 from daysBetween gives true,
                // and a gap of 30 gives false.
                if(!TextUtils.isEmpty(nowDate) && !TextUtils.isEmpty(storeDate) && nowDate.toString().length() == storeDate.toString().length()){
                    int gap = TimeManager2.daysBetween(nowDate, storeDate);
                    // 30天内不提示
                    shouldShow = gap > 30;
                }
            }
        }
        return shouldShow;
    }

    private static class PraiseGuideDialog extends Dialog {

        Context context;
        ImageView imageView;
        TextView titleView;
        TextView contentView;

        /**
         * The variant used when the one-argument constructor builds the dialog.
         */
        int type = TYPE_TRADE;

        public PraiseGuideDialog(Context context) {
            super(context, R.style.dialog_theme);
            this.context = context;
        }

        public PraiseGuideDialog(Context context, int type) {
            super(context, R.style.dialog_theme);
            this.context = context;
            this.type = type;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.f_layout_fund_ad_guide);
            // Not cancelable, so the back key does not close it; only the two buttons do, through
            // dismiss().
            setCancelable(false);

            imageView = (ImageView) findViewById(R.id.guide_img);
            titleView = (TextView) findViewById(R.id.text1);
            contentView = (TextView) findViewById(R.id.text2);

            findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(context, "hpyd.pop.crjj");
                    // The stored date is what lets shouldShow hold the prompt back for 30 days
                    // after a refusal.
                    SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();
                    sharedPrefsHelper.saveString(context, "FundGuidePraiseDialogSharedPreference", "close");
                    sharedPrefsHelper.saveString(context, "FundGuidePraiseDialogSharedPreferenceTime", TimeManager2.getNowDate());
                    PraiseGuideHelper.dismiss();
                    FundLogger.warn(logTag, " close dialog ");
                }
            });


            findViewById(R.id.tv_gotoPraise).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventLogger.logClick(context, "hpyd.pop.qwhp");
                    FundNavigator.openAppMarket(context);

                    SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();
                    // No date is stored here, because shouldShow never shows the dialog again once
                    // "praise" is recorded.
                    sharedPrefsHelper.saveString(context, "FundGuidePraiseDialogSharedPreference", "praise");
                    PraiseGuideHelper.dismiss();
                    FundLogger.warn(logTag, " praise dialog ");
                }
            });

            // Runs after the three view fields are bound; applyGuideType uses them directly, so it
            // relies on onCreate having run first.
            applyGuideType(type);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // The identity check stops an old instance that is detaching from clearing a newer
            // dialog already stored in the static field.
            if (dialog == this) {
                dialog = null;
            }
        }

        public void openBackPage() {
            Bundle backBundle = new Bundle();
            // Pushes a record naming this dialog class under the "back2" key onto
            // ActivityBackStack.
            backBundle.putString("back2", this.getClass().getName());
            ActivityBackStack.pushRecord(backBundle);
        }

        public void applyGuideType(int type) {

            // Each case sets the image background, the title and the body text together, so
            // switching variants replaces all three.
            switch (type) {

                case TYPE_EDITOR:// editor type
                    imageView.setBackgroundResource(R.drawable.guide_editor);
                    titleView.setText("赏个五星好评吧");
                    contentView.setText("文章还不错,赏小编一个五星好评吧！");
                    break;
                case TYPE_FINANCE:// finance type
                    imageView.setBackgroundResource(R.drawable.guide_finance);
                    titleView.setText("又赚钱啦~");
                    contentView.setText("必须给来个5星好评鼓励下！");
                    break;
                case TYPE_TRADE:// trade type
                    imageView.setBackgroundResource(R.drawable.guide_trade);
                    titleView.setText("好评有财运哦");
                    contentView.setText("听说经常给好评可以带来财运哦~");
                    break;
                default:
                    break;
            }

        }

    }

}
