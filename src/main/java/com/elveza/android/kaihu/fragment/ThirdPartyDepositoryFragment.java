/*
 * Collects a bank card number, the matching bank, an optional 6-digit password and an agreement
 * tick, then submits them to bind the bank account. In rebind mode it instead requests a dynamic
 * code and polls for the result. initView wires the views and starts the supported-bank-list and
 * fund-bank queries. Server replies come back through complete and error, switched on result type.
 * Bank matching sets bankCode, the tip, password visibility and the protocol links, and
 * updateNextButtonState gates the Next button through isInputValid. In rebind mode, handler runs a
 * countdown and a polling runnable, and these are removed on back and destroy; card scanning
 * through RecogManager is registered only while the fragment is shown.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.account.fragment.ResultFragment;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.CommonDialog;
import com.elveza.android.kaihu.ui.GeneralTextView;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.kaihu.util.KaihuSpStore;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.linkface.recog.b.RecogManager;
import com.elveza.linkface.recog.beans.BankCardResult;
import com.elveza.linkface.recog.beans.RecogResult;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.FundBank;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.code.KaihuResult;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 三方存管Fragment
 */
public class ThirdPartyDepositoryFragment extends KaihuBaseFragment implements RecogManager.ResultListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult starts the scan only
     * when the callback carries this code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0;

    private GeneralTextView bankNameView;

    private MyEditTextView accountEditText;

    private MyEditTextView passwordEditText;

    private GridView bankGridView;

    private View paperLayout;

    private LinearLayout extraPaperContainer;

    private TextView bankPaper1View;

    private TextView bankPaper2View;

    private KaihuAdView adView;

    private ArrayList<Bank> bankList;

    private BankListAdapter bankAdapter;

    private CheckBox agreeCheckBox;

    private Handler handler;

    /**
     * Read from the "rebind_bank" flag of the "kaihu_para_key" bundle. It selects between the
     * transfer submit and the dynamic-code rebind flow, and decides where back navigation goes.
     */
    private boolean isRebind;

    /**
     * Set once the rebind dynamic code is accepted. isInputValid keeps Next disabled while it and
     * isRebind are both true, so the code cannot be requested twice; reset each time the fragment
     * is shown.
     */
    private boolean rebindCodeSent;

    /**
     * Set before the card number is filled in from prefilled data, so the next afterTextChanged
     * skips grouping once and clears the flag. onTextChanged also skips the bank lookup while it
     * is set.
     */
    private boolean ignoreTextChange;

    /**
     * Bounds on the digit count of the card number after whitespace is removed; isInputValid
     * accepts 7 to 25 digits inclusive.
     */
    private final int minLength = 7;

    private final int maxLength = 25;

    /**
     * Starts at "-1", holds the matched bank's code after a match, and is set to "0" when the bank
     * is unsupported. showProtocols reads this field, so it must be set before that call.
     */
    private String bankCode = "-1";

    private boolean bankSupported;

    /**
     * Length of the rebind countdown in seconds; countdownSeconds is reset to it when a code is
     * sent and when the countdown ends.
     */
    private int countdownDuration = 60;

    private int countdownSeconds;

    private TextView bankTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_third_party_depository;
    }

    @Override
    protected void initView() {
        // The back arrow calls onBackPressed and then restores resize mode for the keyboard,
        // because onHiddenChanged switches to pan mode while the page is shown.
        setTitleBarText("三方存管");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        readRebindParameter();

        // 初始化延时任务
        handler = new Handler();
        // Paired with unregister in onDestroy and with the register/unregister calls in
        // onHiddenChanged, so scan results reach onResult only while the page is visible.
        RecogManager.getInstance().register();

        paperLayout = mParentView.findViewById(R.id.layout_bank_paper);
        extraPaperContainer = (LinearLayout) mParentView.findViewById(R.id.layout_extra_bank_paper_container);
        bankPaper1View = (TextView) mParentView.findViewById(R.id.text_bank_paper1);
        bankPaper2View = (TextView) mParentView.findViewById(R.id.text_bank_paper2);
        bankTipView = (TextView) mParentView.findViewById(R.id.text_bank_tip);
        agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.checkBox);
        accountEditText = (MyEditTextView) mParentView.findViewById(R.id.view_bank_account);
        bankNameView = (GeneralTextView) mParentView.findViewById(R.id.view_bank_name);
        passwordEditText = (MyEditTextView) mParentView.findViewById(R.id.view_set_pwd);
        adView = (KaihuAdView) mParentView.findViewById(R.id.view_bank_ad);

        // The password row stays hidden until a matched bank has isPwd == 1.
        passwordEditText.setVisibility(View.GONE);

        bankPaper2View.setEnabled(false);

        // The max length of 31 fits 25 digits plus the 6 spaces added after each full group of 4
        // digits.
        accountEditText
                .setLeftTextView(mContext, 80, getString(R.string.bank_account_tip))
                .setEditTextHint(getString(R.string.bank_account_hint))
                .setInputTypeAsPhone()
                .setMaxLength(31)
                .setmLeftTextSize(17)
                .setEditTextSize(17)
                .setRightTextView(R.drawable.camera, "", new MyEditTextView.OnRightIconClickListener() {
                    @Override
                    public void onRightIconClick() {
                        // From Android M onward the camera permission must be granted at runtime;
                        // if it is missing, the scan starts from onRequestPermissionsResult
                        // instead. Older versions scan directly.
                        if (isMarshmallowOrLater()) {
                            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                            } else {
                                startCardScan();
                            }
                        } else {
                            startCardScan();
                        }
                    }
                }).getmEditText().addTextChangedListener(new TextWatcher() {

                    private int spaceCount = 0;

                    private String mPreviousText = "";

                    private boolean mSkipSpace;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Once the input has 16 or more digits, every further change re-queries
                        // the card's bank unless ignoreTextChange is set.
                        String str = removeWhitespace(s.toString());
                        if (str.length() >= 16 && ! ignoreTextChange) { // 如果用户输入太少就不去取银行信息了
                            mKaihuApi.queryBankCardInfo(mBaseUrl, str);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A programmatic fill sets ignoreTextChange, so this pass leaves the text
                        // as written and consumes the flag.
                        if (ignoreTextChange) {
                            ignoreTextChange = false;
                            return;
                        }

                        int currentLen = s.length();
                        if (currentLen == 0) {
                            // 如果输入框中的内容为空,则把状态设置为初始状态
                            spaceCount = 0;
                            mPreviousText = "";
                            return;
                        }

                        int lastLen = 0;
                        if (mPreviousText == null) {
                            lastLen = 0;
                        } else {
                            lastLen = mPreviousText.length();
                        }

                        // Growth branch: a space is appended when the non-space length is a
                        // multiple of 4. For example, typing the fourth digit of "1234" with
                        // spaceCount 0 gives (4-0)%4 == 0, so the text becomes "1234 " and
                        // spaceCount becomes 1.
                        if (currentLen > 0 && currentLen >= lastLen) {
                            // 如果完成一组添加一个空格
                            if (mSkipSpace) {
                                mSkipSpace = false;
                                s.insert(s.length() - 1, " ");
                                spaceCount++;
                            } else if ((currentLen - spaceCount) % 4 == 0) {
                                s.append(" ");
                                spaceCount++;
                            }
                        } else if (currentLen > 0 && currentLen < lastLen) {
                            // 如果该组被删除清空,则需要自动把该组的空格删除
                            if (null != mPreviousText && mPreviousText.endsWith(" ")) {
                                spaceCount--;
                                mSkipSpace = true;
                            } else if ((currentLen - spaceCount) % 4 == 0) {
                                s.delete(lastLen - 2, lastLen - 1);
                                mSkipSpace = true;
                                spaceCount--;
                            } else {
                                mSkipSpace = false;
                            }
                        }

                        // The formatted text becomes the baseline that the next edit compares
                        // against to decide growth or shrink.
                        mPreviousText = s.toString();
                        updateNextButtonState();
                    }
                });

        passwordEditText
                .setMaxLength(6)
                .setInputTypeAsPassword(true)
                .setmLeftTextSize(17)
                .setLeftTextView(mContext, 80, getString(R.string.bank_pwd_tip))
                .setEditTextHint(getString(R.string.bank_pwd_hint))
                .setEditTextSize(17)
                .getmEditText()
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        updateNextButtonState();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

        bankNameView.setContentHint(getString(R.string.bank_name_hint));
        bankNameView.setFocusable(false);

        // The agreement starts ticked, so the Next button depends only on the field contents at
        // first.
        agreeCheckBox.setChecked(true);

        accountEditText.setOnClickListener(clickListener);
        bankNameView.setOnClickListener(clickListener);
        mNextButton.setOnClickListener(clickListener);
        bankPaper1View.setOnClickListener(clickListener);

        agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.checkBox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextButtonState();
            }
        });

        bankGridView = (GridView) mParentView.findViewById(R.id.list_bank);
        // A fully transparent selector removes the grid's press highlight.
        bankGridView.setSelector(new ColorDrawable(0));


        //加载支持的银行列表
        mKaihuApi.getSupportBankList(mBaseUrl, KaihuSpStore.getBankListVersion(mContext), false);
        //默认展示一个广告位接口
        AdConfig.AdInfo adInfo = AdConfig.getInstance().getDepositoryAd();
        adView.setData(adInfo);

        //查询银行信息
        queryDepositBankInfo();
    }

    /**
     * Runs only when a version is stored. The request key is the MD5 of that version with a fixed
     * suffix appended, and the reply is handled in the 30003 branch of complete.
     */
    private void queryDepositBankInfo(){

        String spVertion = KaihuDataStore.getInstance().getVersion();
        if(!TextUtils.isEmpty(spVertion)){

            spVertion += "SIGN_SALT_PLACEHOLDER";
            spVertion = HashUtil.md5(spVertion);
            mKaihuApi.getFundBankList(mBaseUrl, spVertion);
        }
    }

    /**
     * Removes every pending countdown and polling callback, so nothing touches views after the
     * fragment is gone, and releases the scan listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        RecogManager.getInstance().unregister();
        Logger2.e("ThirdParty", ">>>>>>>>onDestroy>>>>>>>>>>");
    }

    /**
     * Always returns true, so the caller treats back as handled. The normal flow returns to the
     * questionnaire. Rebind returns to ResultFragment and cancels both timers so no later poll or
     * countdown opens another page.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!isRebind) {
            backToFragment(ReturnVisitQuestionnaireFragment.class);
        } else {
            backToFragment(ResultFragment.class);
            handler.removeCallbacks(countdownRunnable);
            handler.removeCallbacks(requestDynamicCodeRunnable);
            bankTipView.setVisibility(View.GONE);
        }
        return true;
    }

    private void readRebindParameter() {
        // A missing bundle means the normal, non-rebind flow.
        Bundle bundleInfo = (Bundle) getParameter("kaihu_para_key");
        if (bundleInfo != null) {
            isRebind = bundleInfo.getBoolean("rebind_bank");
        } else {
            isRebind = false;
        }
        Log.d(mLogTag, "是否是重绑：" + isRebind);
    }

    /**
     * Each show re-reads the rebind flag, because the same instance is reused. The normal flow
     * requests stored bank fields for prefill, while rebind starts from empty fields;
     * rebindCodeSent is cleared either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            readRebindParameter();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            if (!isRebind) {
                requestBankInfoFields();
            } else {
                resetFields();
            }
            rebindCodeSent = false;
            RecogManager.getInstance().register();
        } else {
            if (isRebind) {
                resetFields();
            }
            RecogManager.getInstance().unregister();
        }
    }

    /**
     * Asks for the stored card number, bank code and bank name in group 4. The answer arrives as
     * type 11002 and prefills the form.
     */
    private void requestBankInfoFields() {
        List<String> fieldList = new ArrayList<>();
        fieldList.add("bank_card_no");
        fieldList.add("bank_code");
        fieldList.add("bank_name");
        mKaihuApi.queryQuickData(mBaseUrl, fieldList, 4);
    }

    /**
     * A successful result is cast to BankCardResult. The view update is posted to the UI thread,
     * and ignoreTextChange is cleared first so the text watchers handle the scanned number
     * normally.
     */
    @Override
    public void onResult(final RecogResult recogResult) {
        if (recogResult != null) {
            if (recogResult.isSuccess()) {
                final String cardNo = ((BankCardResult) recogResult).getCardInfo().getNumber();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ignoreTextChange) {
                            ignoreTextChange = false;
                        }
                        accountEditText.setEdittext(KaihuUtils.addSpaceEvery4(cardNo));
                    }
                });
            } else {
                KaihuUtils.showTipDialog(AppContext.getContext(), "扫描失败，请手动选择相册或者重试");
            }
        }
    }

    /**
     * Builds 12 identical placeholder Bank entries with fixed name and image URLs.
     */
    private static ArrayList<Bank> createSampleBanks() {
        ArrayList<Bank> banks = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Bank bank = new Bank();
            bank.setBankName("中国银行");
            bank.setImgUrl("https://webresource.example/Native/6.1/icons-assets-0528/icon_buy1.png");
            bank.setSignInfo("https://webresource.example/Native/6.1/icons-assets-0528/icon_weituo1.png");
            banks.add(bank);
        }
        return banks;
    }

    @Override
    protected void complete(KaihuResult result) {

        // Type 10017 carries a bank name as a String. The bank is matched by name, which sets
        // bankCode, the tip, the password row and the protocols, and then the name is shown.
        if (result.type == 10017) { // 我方银行卡
            printEvent(result);
            if (null != result.data) {
                String bankName = (String) result.data;
                if (bankName != null) {
                    selectBankByName(bankName);
                    bankNameView.setContentValue(bankName);
                }
                updateNextButtonState();
            }

        } else if (result.type == 13002) { // 银行卡列表
            // A fresh list is cached together with its "ver" from extra, so the next
            // getSupportBankList call can send that version. A null payload falls back to the
            // cached list.
            if (null != result.data) {
                bankList = (ArrayList<Bank>) result.data;
                Map<String, String> map = (Map<String, String>) result.extra;
                KaihuSpStore.saveBankListContent(mContext, bankList);
                KaihuSpStore.saveBankListVersion(mContext,map.get("ver"));
            } else { //对于这种情况需要从缓存中取
                bankList = (ArrayList<Bank>) KaihuSpStore.getBankListContent(mContext);
            }
            // A non-empty list triggers the prefill query; the 11002 branch needs this list to
            // match the stored bank code.
            if (! bankList.isEmpty()) {
                requestBankInfoFields();
            }
            Collections.sort(bankList);
            bankAdapter = new BankListAdapter(mContext, bankList);
            bankGridView.setAdapter(bankAdapter);
        } else if (10028 == result.type) { // 上传三方存管资料代码
            printEvent(result);
            hideLoadingDialog();

            if (result.data != null) {
                // A true payload means the submit succeeded. Channel "3" moves on to
                // KaihuLinkFaceFragment and any other channel to TakeVideoFragment; false or null
                // shows a retry tip.
                if ((Boolean) result.data) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    if ("3".equals(KaihuDataStore.getInstance().getChannel())) {
                        openFragment(KaihuLinkFaceFragment.class);
                    } else {
                        openFragment(TakeVideoFragment.class);
                    }
                } else {
                    KaihuUtils.showTipDialog(mContext, "上传失败,请稍后再试");
                }
            } else {
                KaihuUtils.showTipDialog(mContext, "上传失败,请稍后再试");
            }
        } else if (10029 == result.type) { // 重新绑定验证码
            printEvent(result);
            hideLoadingDialog();
            if (result.data != null) {
                // Code accepted: the 60-second countdown starts at once, Next is locked through
                // rebindCodeSent, and the first verifyThirdDepositor poll is sent.
                if ((Boolean) result.data) {
                    countdownSeconds = countdownDuration;
                    mNextButton.setEnabled(false);
                    bankTipView.setVisibility(View.VISIBLE);
                    bankTipView.setText(getString(R.string.kaihu_get_rebind_bank_again, countdownSeconds));
                    handler.post(countdownRunnable);
                    mKaihuApi.verifyThirdDepositor(mBaseUrl);
                    rebindCodeSent = true;
                } else {
                    KaihuUtils.showTipDialog(mContext, "上传失败,请稍后再试");
                }
            } else {
                KaihuUtils.showTipDialog(mContext, "上传失败,请稍后再试");
            }
        } else if (11002 == result.type) {
            printEvent(result);
            // The flag is set before any fill so the grouping watcher leaves the prefilled,
            // already spaced number as is.
            ignoreTextChange = true;
            if (result.data == null) {
                return;
            }
            Map<String, String> bankMap = (Map<String, String>) result.data;
            String bankCardNo = bankMap.get("bank_card_no");
            bankCardNo = KaihuUtils.addSpaceEvery4(bankCardNo);
            if (!TextUtils.isEmpty(bankCardNo)) {
                accountEditText.setEdittext(bankCardNo);
            }
            bankCode = bankMap.get("bank_code");

            // Matches the stored code against the supported list. On a match it shows the name,
            // the tip (normal flow only), the protocols and, when isPwd is 1, the password row.
            // With no match, the bank fields are cleared and the bank is looked up again from the
            // card digits.
            if (bankList != null && !bankList.isEmpty()) {
                bankSupported = false;
                for (Bank bank : bankList) {
                    String bankC = bank.getBankCode();
                    if (bankC != null && bankC.equals(bankCode)) {
                        bankNameView.setContentValue(bank.getBankName());
                        bankSupported = true;
                        if (!isRebind) {
                            if (!TextUtils.isEmpty(bank.getBref())) {
                                bankTipView.setVisibility(View.VISIBLE);
                                bankTipView.setText(bank.getBref());
                            } else {
                                bankTipView.setVisibility(View.GONE);
                            }
                        }
                        paperLayout.setVisibility(View.VISIBLE);
                        showProtocols(bank.getBankName());
                        if (bank.getIsPwd() == 1) {
                            passwordEditText.setVisibility(View.VISIBLE);
                        } else {
                            passwordEditText.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
                if (!bankSupported) {
                    clearBankFields();
                    mKaihuApi.queryBankCardInfo(mBaseUrl, removeWhitespace(bankCardNo));
                }
            } else {
                // Without a list nothing can be matched yet, so the cached list is loaded for
                // later lookups.
                bankList = (ArrayList<Bank>) KaihuSpStore.getBankListContent(mContext);
            }
            updateNextButtonState();
        } else if (10031 == result.type) { // 重绑结果
            printEvent(result);
            if (result.data != null) {
                // Status 2 means still pending, so verifyThirdDepositor is polled again in 5
                // seconds. Status 1 ends the countdown, handles the app dynamic code and goes
                // home. Any other status ends on ResultFragment.
                int status = (int) result.data;
                if (status == 2) {
                    handler.postDelayed(requestDynamicCodeRunnable, 5000);
                } else if (status == 1) {
                    handler.removeCallbacks(countdownRunnable);
                    bankTipView.setVisibility(View.GONE);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    DynamicInfo dynamicInfo = KaihuDataStore.getInstance().getDynamicInfo();
                    String vaildAppDynamicCode = dynamicInfo == null ? "" : dynamicInfo.getVaildAppDynamicCode();
                    KaihuUtils.handleDynamicCode(mContext, vaildAppDynamicCode);
                    openFragment(HomeFragment.class);
                } else {
                    handler.removeCallbacks(countdownRunnable);
                    bankTipView.setVisibility(View.GONE);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    openFragment(ResultFragment.class);
                }
            }
        } else if (30003 == result.type) {
            printEvent(result);
            if(result.data != null && result.status == 0){
                // Gson delivers each entry as a LinkedTreeMap, and missing keys leave the FundBank
                // field unset. An entry whose DisplayBankCard key is present but empty is skipped;
                // an entry without that key is kept.
                ArrayList<LinkedTreeMap> bankList = (ArrayList<LinkedTreeMap>) result.data;
                final ArrayList<FundBank> fundBankList = new ArrayList<>();
                for(int i=0 ; bankList != null && i < bankList.size() ; i++){
                    LinkedTreeMap bankInfo =  bankList.get(i);
                    if(bankInfo != null){
                        FundBank fundBank = new FundBank();
                        if(bankInfo.containsKey("BankCode")){
                            String bankCode = (String) bankInfo.get("BankCode");
                            fundBank.setBankCode(bankCode);
                        }
                        if(bankInfo.containsKey("BankName")){
                            String bankName = (String) bankInfo.get("BankName");
                            fundBank.setBankName(bankName);
                        }
                        if(bankInfo.containsKey("BankCardNo")){
                            String bankCardNo = (String) bankInfo.get("BankCardNo");
                            fundBank.setBankCardNo(bankCardNo);

                        }
                        if(bankInfo.containsKey("DisplayBankCard")){

                            String displayBankCard = (String) bankInfo.get("DisplayBankCard");
                            if(!TextUtils.isEmpty(displayBankCard)){
                                fundBank.setDisplayBankCard(displayBankCard);
                            }else{
                                continue;
                            }
                        }
                        fundBankList.add(fundBank);
                    }
                }

                if (!fundBankList.isEmpty()) {
                    CommonDialog.showFundBankDialog(getContext(), fundBankList, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Guards the tapped position. The chosen card number is filled in and
                            // its bank is resolved by code, which also validates that the bank is
                            // supported.
                            if(position > -1 && position < fundBankList.size() ){
                                FundBank fundBank = fundBankList.get(position);
                                if(fundBank != null){
                                    accountEditText.setEdittext(fundBank.getBankCardNo());
                                    selectBankByCode(fundBank.getBankCode());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Walks the whole list and applies every bank whose code matches. When none match, the bank
     * fields are cleared, a refill dialog is shown and bankCode becomes "0". getBankCode is called
     * on each entry, so entries need a non-null code.
     */
    private void selectBankByCode(String bankCode) {
        if (bankList == null || bankList.isEmpty()) {
            bankList = (ArrayList<Bank>) KaihuSpStore.getBankListContent(mContext);
        }
        bankSupported = false;
        for (Bank bank : bankList) {
            if (bank.getBankCode().equals(bankCode)) {
                this.bankCode = bank.getBankCode();
                bankSupported = true;
                if (!isRebind) {
                    if (!TextUtils.isEmpty(bank.getBref())) {
                        bankTipView.setVisibility(View.VISIBLE);
                        bankTipView.setText(bank.getBref());
                    } else {
                        bankTipView.setVisibility(View.GONE);
                    }
                }
                paperLayout.setVisibility(View.VISIBLE);
                showProtocols(bank.getBankName());

                if (bank.getIsPwd() == 1) {
                    passwordEditText.setVisibility(View.VISIBLE);
                } else {
                    passwordEditText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bank.getBankName())) {
                    bankNameView.setContentValue(bank.getBankName());
                    updateNextButtonState();
                }
            }
        }
        if (!bankSupported) { // 清空界面数据
            clearBankFields();
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("该银行不支持三方存管业务，点击重新填写，重填卡号")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("重新填写", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accountEditText.setEdittext("");
                            bankNameView.setContentValue("");
                            dialog.dismiss();
                            updateNextButtonState();
                        }
                    })
                    .show();
            this.bankCode = "0";
        }
    }

    @Override
    protected void error(KaihuResult result) {
        super.error(result);
        // For a failed rebind poll, the countdown is stopped first. If checkNetError(result,
        // false) returns true, a failure tip is shown and the flow ends on ResultFragment.
        if (result.type == 10031) { // 重绑
            printEvent(result);
            handler.removeCallbacks(countdownRunnable);
            bankTipView.setVisibility(View.GONE);
            boolean netOk = checkNetError(result, false);
            if (netOk) {
                KaihuUtils.showTipDialog(mContext, "重新绑定三方存款失败！");
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                openFragment(ResultFragment.class);
            }
        } else if (result.type == 10029) {
            printEvent(result);
            checkNetError(result);
        } else if (result.type == 10017) {
            printEvent(result);
            checkNetError(result, false);
        } else if (result.type == 10028) {
            printEvent(result);
            checkNetError(result);
        } else if (result.type == 11002) {
            printEvent(result);
            checkNetError(result);
        }
    }

    /**
     * Name-based counterpart of selectBankByCode. With no match and an empty list it offers to
     * reload the supported list, with the support number clickable. With a non-empty list it
     * offers to clear the card and bank. Either way bankCode becomes "0".
     */
    private void selectBankByName(String bankName) {
        if (bankList == null || bankList.isEmpty()) {
            bankList = (ArrayList<Bank>) KaihuSpStore.getBankListContent(mContext);
        }
        bankSupported = false;
        for (Bank bank : bankList) {
            if (bank.getBankName().equals(bankName)) {
                this.bankCode = bank.getBankCode();
                bankSupported = true;
                if (!isRebind) {
                    if (!TextUtils.isEmpty(bank.getBref())) {
                        bankTipView.setVisibility(View.VISIBLE);
                        bankTipView.setText(bank.getBref());
                    } else {
                        bankTipView.setVisibility(View.GONE);
                    }
                }
                paperLayout.setVisibility(View.VISIBLE);
                showProtocols(bank.getBankName());
                if (bank.getIsPwd() == 1) {
                    passwordEditText.setVisibility(View.VISIBLE);
                } else {
                    passwordEditText.setVisibility(View.GONE);
                }
            }
        }
        if (!bankSupported) {
            if (bankList.isEmpty()) {
                String content = "支持存管的银行列表加载失败，可尝试重新加载，如有疑问，请联系客服" + TradeAppConfig.getInstance().telNum;
                SpannableString msg = KaihuUtils.createNumberClickSpan(mContext, content, R.color.color_blue_kaihu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KaihuUtils.dialPhone(mContext, TradeAppConfig.getInstance().telNum);
                    }
                });
                KaihuUtils.showTwoButtonDialog(mContext, "", "", msg, "重新加载", false, new KaihuUtils.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        mKaihuApi.getSupportBankList(mBaseUrl, KaihuSpStore.getBankListVersion(mContext), false);
                        dialog.dismiss();
                    }
                });
            } else {
                KaihuUtils.showTwoButtonDialog(mContext, "", "该银行不支持三方存款业务，点击确认，重填卡号", null, "重新填写", false, new KaihuUtils.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        accountEditText.setEdittext("");
                        bankNameView.setContentValue("");
                        dialog.dismiss();
                        updateNextButtonState();
                    }
                });
            }
            bankCode = "0";
        }
    }

    /**
     * Hides only the bank-dependent parts (tip, password, protocols); the card number and bank
     * name are left in place.
     */
    private void clearBankFields() {
        bankTipView.setVisibility(View.GONE);
        passwordEditText.setEdittext("");
        passwordEditText.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
    }

    private void resetFields() {
        clearBankFields();
        accountEditText.setEdittext("");
        bankNameView.setContentValue("");
        updateNextButtonState();
    }

    /**
     * Matches cached protocols named "SFCGXY_" plus bankCode. For example, with matches at
     * positions 3 and 7, bankPaper2View opens position 3 and one added link opens 7. With no match
     * the protocol area is hidden.
     */
    private void showProtocols(final String bankName) {
        extraPaperContainer.removeAllViews();

        List<ProtocolInfo> allProtocols = KaihuSpStore.getProtocolContent(mContext);
        String targetProtocol = "SFCGXY_" + bankCode;
        final List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < allProtocols.size(); i++) {
            String protocolName = allProtocols.get(i).getProtocolName();
            if (targetProtocol.equals(protocolName)) {
                positions.add(i);
            }
        }
        if (positions.size() == 0) {
            paperLayout.setVisibility(View.GONE);
        } else {
            bankPaper2View.setText(getString(R.string.bank_paper2, bankName));
            bankPaper2View.setEnabled(true);
            bankPaper2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProtocolPage(positions.get(0));
                }
            });

            if (positions.size() >= 2) {
                for (int i = 1; i < positions.size(); i++) {
                    final int index = positions.get(i);
                    TextView view = new TextView(mContext);
                    view.setTextSize(14);
                    view.setTextColor(getResources().getColor(R.color.color_blue_kaihu));
                    view.setText(getString(R.string.bank_paper3, bankName));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProtocolPage(index);
                        }
                    });
                    extraPaperContainer.addView(view);
                }
            }
            paperLayout.invalidate();
        }
    }

    /**
     * KaihuPaperActivity receives the index into the cached protocol list, not the protocol name.
     */
    private void openProtocolPage(int protocolIndex) {
        Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
        intent.putExtra("protocol_position", protocolIndex);
        intent.putExtra("protocol_name", "三方存管协议");
        startActivity(intent);
    }

    /**
     * Renders the supported-bank grid: each cell shows an icon loaded by URL with a default, the
     * name, an optional condition icon and an optional recommended mark. Views are reused through
     * ViewHolder tags.
     */
    private static class BankListAdapter extends BaseAdapter {

        private ArrayList<Bank> banks;

        private Context context;

        public BankListAdapter(Context context, ArrayList<Bank> banks) {
            this.context = context;
            this.banks = banks;
        }

        public void updateBanks(ArrayList<Bank> banks) {
            if (banks != null) {
                if (this.banks != null) {
                    this.banks = new ArrayList<>();
                } else {
                    this.banks.clear();
                }
                this.banks.addAll(banks);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return banks.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_tips_bank_list, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                holder.extraIcon = (ImageView) convertView.findViewById(R.id.extra_icon);
                holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader2.loadUrl(banks.get(position).getImgUrl(), holder.icon, R.drawable.bank_gd);
            holder.bankName.setText(banks.get(position).getBankName());
            int resId = getBankFlagIcon(banks.get(position).getCONDITIONFLAG());
            if (resId != -1) {
                holder.extraIcon.setVisibility(View.VISIBLE);
                holder.extraIcon.setImageResource(resId);
            } else {
                holder.extraIcon.setVisibility(View.GONE);
            }
            if (banks.get(position).isRecommended()) {
                holder.recommendIcon.setVisibility(View.VISIBLE);
                holder.recommendIcon.setImageResource(R.mipmap.ic_kaihu_bank_recommend);
            } else {
                holder.recommendIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Flags 1, 2 and 3 each map to their own icon; any other value returns -1, which hides the
         * extra icon.
         */
        private int getBankFlagIcon(int conditionFlag) {
            int resId;
            switch (conditionFlag) {
                case 1 :
                    resId = R.mipmap.ic_kaihu_bank_need_transmit;
                    break;
                case 2 :
                    resId = R.mipmap.ic_kaihu_bank_need_pwd;
                    break;
                case 3 :
                    resId = R.mipmap.ic_kaihu_bank_need_activate;
                    break;
                default:
                    resId = -1;
            }
            return resId;
        }

        class ViewHolder {
            ImageView icon;
            TextView bankName;
            ImageView extraIcon;
            ImageView recommendIcon;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the bank name opens a wheel of the loaded or cached banks, preselecting the
            // current name. The chosen name then goes through selectBankByName.
            if (v == bankNameView) {
                // 选择银行界面
                if (null == bankList || bankList.size() == 0) {
                    bankList = (ArrayList<Bank>) KaihuSpStore.getBankListContent(mContext);
                }
                CommonDialog.showBankWheelDialog(mContext, bankList, bankNameView.getContentValue(), new CommonDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(String value) {
                        bankNameView.setContentValue(value);
                        selectBankByName(value);
                        updateNextButtonState();
                    }
                });
            } else if (v == mNextButton) {
                // 下一步
                hideSoftInput();
                // The fields are read 500 ms after the keyboard is hidden. The password is sent as
                // "" when its row is hidden. Rebind asks for a dynamic code; the normal flow
                // submits with channel "3" or otherwise "1".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String bankName = bankNameView.getContentValue();
                        String account = removeWhitespace(accountEditText.getText());
                        String password = passwordEditText.getVisibility() == View.GONE ? "" : passwordEditText.getText();
                        if (isRebind) {
                            mKaihuApi.sendThirdDepositorDynamicCode(mBaseUrl, bankCode, bankName, account, password);

                            showLoadingDialog();
                        } else {
                            String channel = "1";
                            if ("3".equals(KaihuDataStore.getInstance().getChannel())) {
                                channel = "3";
                            }
                            mKaihuApi.transferThirdDepositor(mBaseUrl, bankCode, bankName, account, password, channel);
                            showLoadingDialog();
                        }
                    }
                }, 500);

            } else if (v == bankPaper1View) {
                // The first agreement text acts as a second tap target for the checkbox.
                agreeCheckBox.setChecked(! agreeCheckBox.isChecked());
                updateNextButtonState();
            }
        }
    };

    /**
     * The pattern also matches empty runs, but replacing them with "" is harmless, so every
     * whitespace character is removed: "6222 0212" becomes "62220212".
     */
    private String removeWhitespace(String str) {
        // 去掉空白符号，包括空格、制表符、换页符等等, 等价于[\f\n\r\t\v]
        Pattern p = Pattern.compile("\\s*");
        Matcher m = p.matcher(str);
        String newStr = m.replaceAll("");
        return newStr;
    }

    private void updateNextButtonState() {
        mNextButton.setEnabled(isInputValid());
    }

    /**
     * For example, "6222 0212 3456 7890" gives 16 digits, within 7 to 25. Next also needs a bank
     * name, a 6-character password when that row is shown, the agreement ticked, and no rebind
     * code already sent.
     */
    private boolean isInputValid() {
        String account = removeWhitespace(accountEditText.getText());
        String bankName = bankNameView.getContentValue();
        String pwd = passwordEditText.getText();

        boolean valid = !TextUtils.isEmpty(account)
                && account.length() >= minLength
                && account.length() <= maxLength
                && !TextUtils.isEmpty(bankName)
                && (passwordEditText.getVisibility() == View.GONE || !TextUtils.isEmpty(pwd) && pwd.length() == 6)
                && agreeCheckBox.isChecked()
                && !(isRebind && rebindCodeSent);

        return valid;
    }

    // 返回当前剩余秒数后再减一
    private int countdownSeconds() {
        // Post-decrement: the displayed value is one more than the value left behind. Starting
        // from 60, the shown values run 60 down to 1.
        return countdownSeconds--;
    }

    /**
     * Ticks once per second while seconds remain. After 1 is shown the counter is 0, so one more
     * second passes before the tip is hidden, the counter reset, polling cancelled and
     * ResultFragment opened.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            bankTipView.setText(getResources().
                    getString(R.string.kaihu_get_rebind_bank_again, countdownSeconds()));
            if (countdownSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bankTipView.setVisibility(View.GONE);
                        countdownSeconds = countdownDuration;
                        handler.removeCallbacks(requestDynamicCodeRunnable);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        openFragment(ResultFragment.class);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Polls the rebind verification. It is scheduled after a status 2 result and removed when the
     * countdown ends or the user goes back.
     */
    private Runnable requestDynamicCodeRunnable = new Runnable() {
        @Override
        public void run() {
            mKaihuApi.verifyThirdDepositor(mBaseUrl);
        }
    };

    private void startCardScan() {
        RecogManager.getInstance().startBankCardScan(mContext, this);
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grant array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCardScan();
            } else {
                KaihuUtils.showTipDialog(mContext, "Camera 权限被拒绝, 不能启动银行卡扫描.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
