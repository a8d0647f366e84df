/*
 * Drives a fund alert settings screen: a rise-to NAV input, a fall-to NAV input and a daily change
 * ratio input, each paired with a toggle, plus two on/off switches. The bind methods attach views
 * and listeners, and each edit is trimmed to a digit limit and checked by the input's applyRule
 * against currentNav. load stores the fund and sends operation "g", whose reply goes to the
 * callback; submit runs checkValue on all three inputs, then either leaves the screen or sends
 * operation "a" with only the fields that differ from the setOriginal values. requestCallback
 * reads the shared operation and allCleared fields to decide how to handle each reply, so all bind
 * methods and load must run before submit.
 */
package com.elveza.android.fund.fundmarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioAlertBean;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioAlertExpensionBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class RemindSettingManager {
    /**
     * Mode of the latest request, written by sendRemind and read by requestCallback when the reply
     * arrives to choose between forwarding data and the save-and-leave path.
     */
    private String operation;
    /**
     * Reference NAV passed to every applyRule and checkValue; while it is 0, any nonzero NAV entry
     * is accepted without updating its hint.
     */
    public double currentNav = 0;
    RemindInputBase upToInput, downToInput, ratioInput;
    private FundSelfOperBean fundOper;
    private SwitchButton dividendSwitch, openDaySwitch;
    private String fundCode;
    private Context context;
    private static final String logTag = "alert";
    DialogManager dialogHelper;
    /**
     * Set in each submit to whether every input and switch is empty. While true, saves send
     * every key blank and report remind flag "0".
     */
    private boolean allCleared = false;
    /**
     * Static, so one value is shared by every instance and every input; the constructor resets it
     * to true. When true, applyRule from typing never turns text red, and turning a toggle on does
     * not grab focus.
     */
    private static boolean autoRequestFocus = true;

    /**
     * Optional; every use is guarded by a null check, so the manager also works with no callback
     * set.
     */
    private RemindCallback callback;
    public interface RemindCallback {
        void onAlertResult(BaseSearchBean<ArrayList<FundPorfolioAlertBean>, FundPorfolioAlertExpensionBean> result);

        void onFinished();

        void onLoadStart();

        void onLoadEnd();
    }

    /**
     * Starts in mode "g" so a reply arriving before any sendRemind is handled as a load.
     */
    public RemindSettingManager(Context context, DialogManager dialogHelper) {
        this.operation = "g";
        this.context = context;
        this.dialogHelper = dialogHelper;
        autoRequestFocus = true;
    }

    public void bindUpToInput(EditText inputView, RelativeLayout errorLayout, SwitchButton toggle) {
        // An existing input object is reused on rebinding, so its text, cursor and valid state
        // carry over to the new views.
        if (upToInput == null) upToInput = new NavAboveInput(context);
        upToInput.errorHint = (TextView) errorLayout
                .findViewById(R.id.tv_upto_errorhint);
        upToInput.errorLayout = errorLayout;
        upToInput.bindInput(inputView);
        upToInput.bindToggle(toggle);
        upToInput.dialogHelper = dialogHelper;
        upToInput.inputEventId = "favor.tx.shuru.jzup";
        upToInput.clickEventId = "favor.tx.kgbtn.jzup";
        // Up and down NAV entries allow 3 integer and 4 decimal digits; the ratio entry uses 5 and
        // 2.
        bindInputListeners(inputView, upToInput, 3, 4);
    }

    public void bindDownToInput(EditText inputView, RelativeLayout errorLayout, SwitchButton toggle) {
        if (downToInput == null) downToInput = new NavBelowInput(context);
        downToInput.errorHint = (TextView) errorLayout
                .findViewById(R.id.tv_downto_errorhint);
        downToInput.errorLayout = errorLayout;
        downToInput.bindInput(inputView);
        downToInput.bindToggle(toggle);
        downToInput.dialogHelper = dialogHelper;
        downToInput.inputEventId = "favor.tx.shuru.jzdn";
        downToInput.clickEventId = "favor.tx.kgbtn.jzdn";
        bindInputListeners(inputView, downToInput, 3, 4);
    }

    /**
     * Must run after bindToggle, because it reads input.toggle to attach the logging click
     * listener.
     */
    private void bindInputListeners(final EditText inputView, final RemindInputBase input, final int maxIntDigits,
                                    final int maxDecimalDigits) {
        // logger 输入框输入
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        EventLogger.logClick(context, input.inputEventId);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
        // A view keeps one click listener, so this replaces the focus-requesting listener set in
        // bindToggle; focusing on toggle-on then comes only from its checked-change listener.
        input.toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, input.clickEventId);
            }
        });


        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        submit();
                        break;
                }
                // Returning false lets the default handling of the action run after submit.
                return false;
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the cursor before each change; afterTextChanged uses it to place the
                // cursor after rejecting an entry.
                input.cursorPos = inputView.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    // A leading point empties the field; the setText re-enters this watcher with
                    // empty text.
                    if (s.toString().startsWith(".")) {
                        inputView.setText("");
                        return;
                    }

                    boolean isOverMaxDigits = false;
                    if (s.toString().contains(".")) {
                        // split drops trailing empty parts, so "12." yields only ["12"]; the
                        // length check keeps nums[1] from being read then.
                        String[] nums = s.toString().split("\\.");
                        if (nums.length > 1 && nums[1].length() > maxDecimalDigits) {
                            // Rejected text is replaced by the last accepted value. Example with
                            // limits 3 and 4: typing "1.23456" splits to "1" and "23456", 5
                            // decimals exceed 4, so "1.2345" is restored. The restoring setText
                            // re-enters this watcher, whose beforeTextChanged records the cursor
                            // in the rejected text, hence cursorPos - 1 below.
                            inputView.setText(input.text);
                            isOverMaxDigits = true;
                        }
                        if (nums[0].length() > maxIntDigits) {
                            inputView.setText(input.text);
                            isOverMaxDigits = true;
                        }
                    } else if (s.toString().length() > maxIntDigits) {
                        inputView.setText(input.text);
                        isOverMaxDigits = true;
                    }
                    // Read back from the view, so this is the restored text when a limit was hit.
                    input.text = inputView.getText().toString();
                    input.applyRule(currentNav, autoRequestFocus);
                    if (isOverMaxDigits) {
                        inputView.setSelection(input.cursorPos - 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void bindRatioInput(EditText inputView, RelativeLayout errorLayout, SwitchButton toggle) {
        if (ratioInput == null) ratioInput = new RatioRangeInput(context);
        ratioInput.errorHint = (TextView) errorLayout.findViewById(R.id.tv_ratiorange_errorhint);
        ratioInput.errorLayout = errorLayout;
        ratioInput.bindInput(inputView);
        ratioInput.bindToggle(toggle);
        ratioInput.dialogHelper = dialogHelper;
        ratioInput.inputEventId = "favor.tx.shuru.zdf";
        ratioInput.clickEventId = "favor.tx.kgbtn.zdf";
        bindInputListeners(inputView, ratioInput, 5, 2);
    }

    /**
     * Precondition: all three inputs and the switches are bound, or this throws. The && chain
     * stops at the first invalid input, so only that input's dialog appears and later inputs are
     * not checked.
     */
    public void submit() {
        if (upToInput.checkValue(currentNav) && downToInput.checkValue(currentNav) && ratioInput.checkValue(currentNav)) {
            // getInputText gives "" for any input whose toggle is off, whatever its field holds.
            String up = upToInput.getInputText(), down = downToInput.getInputText(), change = ratioInput
                    .getInputText();
            String isNavDividend = dividendSwitch.isChecked() ? "true" : "";
            String isNavChanged = openDaySwitch.isChecked() ? "true" : "";
            // Kept in a field because buildRemindInfo and the success handler read it later; the
            // switches can only give "true" or "".
            allCleared = up.equals("") && down.equals("") && change.equals("") && isNavChanged.equals("") && isNavDividend.equals("");
            // With no reminder set on the server and nothing entered, the screen closes without a
            // request.
            if (!isRemindEnabled() && up.equals("") && down.equals("") && change.equals("") && isNavChanged.equals("")
                    && isNavDividend.equals("")) {
                ActivityBackStack.goBack((Activity) context);
            } else {
                // When a reminder exists and everything was cleared, this still sends, and
                // allCleared makes it send every key blank.
                sendRemind("a", up, down, change, isNavDividend, isNavChanged);
            }
        }
    }

    public void bindSwitches(SwitchButton dividend, SwitchButton openDaySwitch) {
        this.dividendSwitch = dividend;
        this.openDaySwitch = openDaySwitch;

        // These checked-change listeners do nothing; the switch states are read only in submit.
        dividendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            }
        });
        openDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            }
        });

        dividendSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, "favor.tx.kgbtn.fhps");
            }
        });
        openDaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, "favor.tx.kgbtn.kf");
            }
        });
    }

    /**
     * False until load supplies a fund; otherwise only the value "1" counts as enabled.
     */
    public boolean isRemindEnabled() {
        if (fundOper == null)
            return false;
        return fundOper.getIsRemind().equals("1");
    }

    /**
     * Supplies the fund code every later request needs, so it must precede submit; the "g" request
     * carries the all-blank info string.
     */
    public void load(FundSelfOperBean oper) {
        this.fundOper = oper;
        this.fundCode = oper.getFcode();
        sendRemind("g", "", "", "", "", "");
    }

    /**
     * One callback serves both modes and relies on the operation field set by the latest
     * sendRemind. context must be an Activity, because the save path casts it to set a result and
     * go back.
     */
    private FundCallBack<BaseSearchBean<ArrayList<FundPorfolioAlertBean>,FundPorfolioAlertExpensionBean>> requestCallback = new FundCallBack<BaseSearchBean<ArrayList<FundPorfolioAlertBean>,FundPorfolioAlertExpensionBean>>() {
        @Override
        public void onSuccess(BaseSearchBean<ArrayList<FundPorfolioAlertBean>,FundPorfolioAlertExpensionBean> response) {
            stopLoading();
            FundLogger.debug(logTag, "result:" + response);
            if (response.getErrCode() == 0) {
                // Only "g" replies reach onAlertResult; saves get no data forwarded.
                if (callback!=null && operation.equals("g"))
                    callback.onAlertResult(response);

                if (!operation.equals("g")) {
                    dialogHelper.sendToastMessage("设置成功");
                    // The stored local flag and the returned extra are "0" when the save cleared
                    // everything, otherwise "1".
                    String remindval = "1";
                    if (allCleared)
                        remindval = "0";

                    FundUserManager.getInstance().updateRemind(context, fundCode, remindval);

                    Intent intent = new Intent();
                    intent.putExtra("porfolio_remindflag", remindval);
                    intent.putExtra("fundcode", fundCode);
                    ((Activity)context).setResult(10012, intent);
                    ActivityBackStack.goBack(((Activity)context));
                }
            } else {
                if (operation.equals("g")) {
                    showRequestFailed();
                } else {
                    showSetFailed();
                }
            }
            // onFinished runs after every success reply, whatever its error code, and after every
            // error.
            if(callback!=null){
                callback.onFinished();
            }
        }

        @Override
        public void onError(retrofit2.Response call, Throwable t) {
            // Stops loading first so the UI leaves its loading state before any dialog or toast
            // appears.
            stopLoading();
            if (operation.equals("g")) {
                showRequestFailed();
            } else {
                showSetFailed();
            }
            if(callback!=null){
                callback.onFinished();
            }
        }
    };

    private void sendRemind(String operation, String up, String down, String ratio, String isNavDividend,
                            String isNavChanged) {
        startLoading();
        this.operation = operation;
        // Hashtable rejects null values, so a missing fund code (load not yet called) or user id
        // throws here.
        Hashtable<String, String> bundle = new Hashtable<String, String>();
        bundle.put("Operation", operation);
        bundle.put("Fcode", fundCode);
        bundle.put("Uid", FundUserManager.getInstance().getUser().getUid());

        String remindInfo = buildRemindInfo(operation, up, down, ratio,
                isNavDividend, isNavChanged);
        bundle.put("REMINDTYPEINFO", remindInfo);
        bundle.put("REMINDTYPE", "1");
        // Adds further user parameters to the same table before the request is built.
        TradeParamUtil.fillUserParams(context, bundle);
        retrofit2.Call call = FundRetrofit.getService(FundMarketApi.class).fetchPortfolioAlerts(UrlConfig.getFundMNewApiUrl()+"FundMNFavorRemind", bundle);
        // Inside a BaseActivity the call goes through its addRequest; any other context enqueues
        // it directly with the same callback.
        if(context instanceof BaseActivity){
            ((BaseActivity)context).addRequest(call,requestCallback);
        }else{
            FundCall<BaseSearchBean<ArrayList<FundPorfolioAlertBean>,FundPorfolioAlertExpensionBean>> fundCall = new FundCall<BaseSearchBean<ArrayList<FundPorfolioAlertBean>,FundPorfolioAlertExpensionBean>>(call,requestCallback);
            fundCall.enqueue();
        }
    }

    // Only the values that differ from the originally loaded ones are sent
    private String buildRemindInfo(String mode, String up, String down, String ratio,
                                   String isNavDividend, String isNavChanged) {
        // Loads, and saves that cleared everything, send a fixed string listing every key with an
        // empty value, joined by "|".
        if ("g".equals(mode) || allCleared)
            return "UNAV_|" + "DNAV_|" + "UNAVCHGRT_|" + "ISOPENDAY_|" + "ISDIVIDEND_";

        // Stays empty when nothing changed, and is then sent as an empty REMINDTYPEINFO. Example:
        // originals all "", up "1.2", dividend switch on gives "UNAV_" plus the trimmed up value,
        // then "|ISDIVIDEND_true".
        String remindInfo = "";
        // The originals default to "", so any nonempty value counts as changed unless its setter
        // was called with the value in the same form submit produces.
        if (!originalUpNav.equals(up)) {
            remindInfo = "UNAV_" + DisplayFormatUtil.formatTrimZeros(up);
        }
        if (!originalDownNav.equals(down)) {
            // A "|" goes before each key except the first one written.
            if (!remindInfo.equals("")) {
                remindInfo = remindInfo + "|";
            }
            remindInfo = remindInfo + "DNAV_" + DisplayFormatUtil.formatTrimZeros(down);
        }
        if (!originalRatio.equals(ratio)) {
            if (!remindInfo.equals("")) {
                remindInfo = remindInfo + "|";
            }
            remindInfo = remindInfo + "UNAVCHGRT_" + DisplayFormatUtil.formatTrimZeros(ratio);
        }
        if (!originalDividend.equals(isNavDividend)) {
            if (!remindInfo.equals("")) {
                remindInfo = remindInfo + "|";
            }
            // A "false" value is sent as empty; submit itself passes only "true" or "".
            remindInfo = remindInfo + "ISDIVIDEND_" + (("false".equals(isNavDividend))?"":isNavDividend);
        }
        if (!originalOpenDay.equals(isNavChanged)) {
            if (!remindInfo.equals("")) {
                remindInfo = remindInfo + "|";
            }
            remindInfo = remindInfo + "ISOPENDAY_" + isNavChanged;
        }
        return remindInfo;
    }

    private void showSetFailed() {
        dialogHelper.sendToastMessage("设置失败");
    }

    private void showRequestFailed() {
        // Not cancelable, so the user must pick a button; only the second button has a listener,
        // which repeats the load request.
        dialogHelper.showDialogNotCancelable(dialogHelper.showMessageDialog((String) null,
                "数据请求失败，您可重新刷新，或重新设置提醒。", "取消", "重试", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendRemind("g", "", "", "", "", "");
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * State for one input: its views, the last accepted text, the cursor, and the valid flag that
     * only applyRule sets and checkValue reads. valid starts false, so a nonempty value that no
     * rule has judged fails submit.
     */
    public static abstract class RemindInputBase {
        public EditText inputView;
        public SwitchButton toggle;
        public String confirmMessage;
        public String errorMessage;
        public boolean valid;
        public String text = "";
        public int cursorPos = 0;
        public TextView errorHint;
        public RelativeLayout errorLayout;
        public DialogManager dialogHelper;
        public String inputEventId;
        public String clickEventId;
        public Context context;

        public RemindInputBase(Context context) {
            this.context = context;
        }

        /**
         * Updates valid and the hint from text and the given NAV; when inputWithoutFocus is true
         * the red error color is skipped.
         */
        public abstract void applyRule(double bookmarkNav, boolean inputWithoutFocus);

        public void bindInput(EditText inputView) {
            this.inputView = inputView;
            // The listener reads toggle when focus changes, so bindToggle must have run by then.
            inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Gaining focus turns the toggle on, which fires the checked-change
                        // listener set in bindToggle.
                        toggle.setChecked(true);
                    } else {
                        // Leaving focus with an empty value turns the toggle off, and always hides
                        // the error layout.
                        if (DisplayFormatUtil.isEmptyValue(text))
                            toggle.setChecked(false);
                        errorLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        public String getInputText() {
            if (toggle.isChecked()) {
                // Returns the live field text, not the last accepted text.
                return inputView.getText().toString();
            } else {
                return "";
            }
        }

        public void bindToggle(SwitchButton toggle) {
            this.toggle = toggle;
            this.toggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    inputView.requestFocus();
                }
            });
            this.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only while autoRequestFocus is false does turning on, by click or by code,
                    // focus the field, show the keyboard and move the cursor to the end.
                    if (isChecked && !autoRequestFocus) {
                        inputView.requestFocus();
                        CommonUtils.showSoftKeyboard(inputView);
                        inputView.setSelection(inputView.getText().length());
                    }

                }
            });
        }

        /**
         * lastUpdate is the reference NAV. An empty value turns the toggle off and counts as
         * valid.
         */
        public boolean checkValue(final double lastUpdate) {
            if (getInputText().equals("")) {
                toggle.setChecked(false);
                return true;
            }
            // The dialog does not block: valid is returned at once, and the "re-enter" button
            // later refocuses the field and reruns applyRule with false so the red error color
            // shows.
            if (!valid)
                dialogHelper.showDialogNotCancelable(dialogHelper.showMessageDialogWithResIds(null, this.confirmMessage,
                        "重新输入", context.getResources().getColor(R.color.f_c10), null, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventLogger.logClick(context, "favor.tx.shuru.cxsr");
                                dialog.dismiss();
                                inputView.requestFocus();
                                inputView.setSelection(inputView.getText().length());
                                applyRule(lastUpdate, false);
                                CommonUtils.showKeyboardDelayed(inputView);
                            }
                        }, null));
            return valid;
        }
    }

    /**
     * Accepts any ratio up to and including 1000; "1000.5" is rejected and shows the 1000 percent
     * limit hint.
     */
    public static class RatioRangeInput extends RemindInputBase {

        public RatioRangeInput(Context context) {
            super(context);
            this.errorMessage = "最高1000%";
            this.confirmMessage = "日涨跌幅需低于1000%";
        }

        @Override
        public void applyRule(double bookmarkNav, boolean inputWithoutFocus) {
            try {
                // Empty text leaves valid and the error layout as they were, and a parse failure
                // leaves the previous state too.
                if (!DisplayFormatUtil.isEmptyValue(text)) {
                    double ratio = Double.parseDouble(text);
                    if (ratio > 1000) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorHint.setText(errorMessage);
                        if (!inputWithoutFocus) {
                            inputView.setTextColor(context.getResources().getColor(R.color.red));
                        }
                        valid = false;
                    } else {
                        inputView.setTextColor(context.getResources().getColor(R.color.black));
                        errorLayout.setVisibility(View.GONE);
                        valid = true;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only values strictly below the reference NAV.
     */
    public static class NavBelowInput extends RemindInputBase {
        public NavBelowInput(Context context) {
            super(context);
            this.errorMessage = "需低于最新净值";
            this.confirmMessage = "下跌目标净值需低于最新净值";
        }

        @Override
        public void applyRule(double bookmarkNav, boolean inputWithoutFocus) {
            try {
                if (!DisplayFormatUtil.isEmptyValue(text)) {
                    double nav = Double.parseDouble(text);
                    // With no reference NAV any nonzero value passes, and the hint is left
                    // untouched.
                    if (bookmarkNav == 0 && nav != 0) {
                        valid = true;
                        return;
                    }
                    // The hint shows only while this field has focus.
                    if (!this.inputView.isFocused()) {
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // Example: reference 2.0 and "1.8" give |(1.8 - 2.0) / 2.0| * 100 = 10, shown
                    // as the fall. Reference 0 with value 0 gives 0/0 = NaN; NaN < 0 is false, so
                    // that input is invalid.
                    double ratio = Math.abs((nav - bookmarkNav) / bookmarkNav) * 100;
                    // A value equal to the reference NAV is invalid.
                    if (nav < bookmarkNav) {
                        errorHint.setText("较最新净值跌"
                                + DisplayFormatUtil.formatTwoDecimalsDouble(ratio) + "%");
                        inputView.setTextColor(context.getResources().getColor(R.color.black));
                        valid = true;
                    } else {
                        errorHint.setText(errorMessage);
                        if (!inputWithoutFocus) {
                            inputView.setTextColor(context.getResources().getColor(R.color.red));
                        }
                        valid = false;
                    }
                } else {
                    errorLayout.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only values strictly above the reference NAV; the same zero-reference and focus
     * rules as NavBelowInput apply.
     */
    public static class NavAboveInput extends RemindInputBase {

        public NavAboveInput(Context context) {
            super(context);
            this.errorMessage = "需高于最新净值";
            this.confirmMessage = "上涨目标净值需高于最新净值";

        }

        @Override
        public void applyRule(double bookmarkNav, boolean inputWithoutFocus) {
            try {
                if (!DisplayFormatUtil.isEmptyValue(text)) {
                    double nav = Double.parseDouble(text);
                    if (bookmarkNav == 0 && nav != 0) {
                        valid = true;
                        return;
                    }
                    if (!this.inputView.isFocused()) {
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // No absolute value here, since a valid value is always above the reference.
                    // Example: reference 2.0 and "2.2" give (2.2 - 2.0) / 2.0 * 100 = 10.
                    double ratio = (nav - bookmarkNav) / bookmarkNav * 100;
                    // Equal values are rejected here too.
                    if (nav <= bookmarkNav) {
                        errorHint.setText(errorMessage);
                        if (!inputWithoutFocus) {
                            inputView.setTextColor(context.getResources().getColor(R.color.red));
                        }
                        valid = false;
                    } else {
                        errorHint.setText("较最新净值涨"
                                + DisplayFormatUtil.formatTwoDecimalsDouble(ratio) + "%");
                        inputView.setTextColor(context.getResources().getColor(R.color.black));
                        valid = true;
                    }
                } else {
                    errorLayout.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the static flag, so it changes behavior for every instance, not only this one.
     */
    public void setAutoRequestFocus(boolean auto) {
        autoRequestFocus = auto;
    }

    /**
     * These originals are what buildRemindInfo compares against; set them after loading and before
     * submit.
     */
    public void setOriginalUpNav(String up) {
        this.originalUpNav = up;
    }

    public void setOriginalDownNav(String down) {
        this.originalDownNav = down;
    }

    public void setOriginalRatio(String ratio) {
        this.originalRatio = ratio;
    }

    public void setOriginalDividend(String dividend) {
        this.originalDividend = dividend;
    }

    public void setOriginalOpenDay(String openDay) {
        this.originalOpenDay = openDay;
    }

    private String originalUpNav = "", originalDownNav = "", originalRatio = "", originalDividend = "",
            originalOpenDay = "";

    /**
     * Both loading hooks do nothing while no callback is set.
     */
    private void startLoading() {
        if (callback == null)
            return;
        callback.onLoadStart();
    }

    private void stopLoading() {
        if (callback == null)
            return;
        callback.onLoadEnd();
    }

    public void setCallback(RemindCallback callback) {
        this.callback = callback;
    }
}
