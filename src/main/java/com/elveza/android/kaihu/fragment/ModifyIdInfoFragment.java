/*
 * Edits the identity-card details on an account-opening step: it shows the details read back from
 * the server, lets the user pick a profession and an education from server dictionaries, and
 * submits the result. initView asks for the education, profession and protocol lists; only when
 * both dictionary results have arrived does requestBackfillIfReady ask for the field values, which
 * fillFormFromMap writes into the views and records in infoSnapshot. Every text change and
 * checkbox toggle runs refreshNextButtonState, which enables both next buttons together. submit
 * checks expiry and age, sends the models, and the type 10024 result in complete moves on to
 * SetPwdFragment.
 */
package com.elveza.android.kaihu.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.account.fragment.AccountUploadCardFragment;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.CommonDialog;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.kaihu.util.KaihuSpStore;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.code.KaihuResult;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @DES 修改身份证信息
 */
public class ModifyIdInfoFragment extends KaihuBaseFragment implements View.OnClickListener {
    /**
     * The row views hold the form values; submit and refreshNextButtonState read them back through
     * getMiddleText, so the views are the only store of what the user entered.
     */
    private ListItemView nameView;//姓名
    private ListItemView nationView;//民族
    private ListItemView addressView;//地址
    private ListItemView postalAddressView;//通讯地址
    private ListItemView postalAddressEnterView;//通讯地址-输入
    private ListItemView idNumView;//证件号码
    private ListItemView departmentView;//签发机关
    private ListItemView startDateView;//生效日期
    private ListItemView endDateView;//失效日期
    private ListItemView professionView;//职业
    private ListItemView otherProfessionView;//其他---手动输入
    private ListItemView educationView;//学历
    /**
     * These checkboxes and texts come from mParentView; bottomView holds copies under the same
     * ids, and listeners keep each pair in step.
     */
    private TextView check1Text;
    private TextView check2Text;
    private CheckBox agreePaperCheck;
    private TextView openFundCheckText;
    private CheckBox agreeOpenFundCheck;
    private LinearLayout containerLayout;
    private KaihuScrollView scrollView;
    private View hintView;
    private CheckBox bottomAgreePaperCheck;
    private CheckBox bottomAgreeOpenFundCheck;
    private Button nextButton;


    /**
     * Filled by the type 10006 and 10007 results, from the server or from the KaihuSpStore cache,
     * and read by the picker and by the key-to-label lookup.
     */
    private List<Dict> educationDicts;  //学历列表数据
    private List<Dict> professionDicts; //职业列表数据
    /**
     * Dictionary keys sent on submit; "2" and "04" are used whenever a lookup finds no key, and
     * match the labels 本科 and 行政企事业单位工人 used as fallbacks elsewhere.
     */
    private String educationCode = "2";
    private String professionCode = "04"; //职业与学历的字典给的默认值
    private String nationValue;
    /**
     * Built by initFieldKeys; fillFormFromMap reads values by index into this list, so it must be
     * built before the backfill result is handled.
     */
    private List<String> fieldKeys;
    private List<ProtocolInfo> protocolList;
    private View bottomView;
    /**
     * Both flags are set by the dictionary results and cleared together once the backfill request
     * is sent.
     */
    private boolean professionsLoaded;
    private boolean educationsLoaded;
    /**
     * Time of the last date-picker opening, used to ignore taps within 500 ms.
     */
    private long lastClickTime;
    private int scrollY;
    /**
     * Set when the user asks for the protocols before the list is loaded, so the type 12001 result
     * opens the dialog; showProtocolsDialog clears it.
     */
    private boolean needProtocolFetch;
    private boolean pendingFlag;
    /**
     * Starts empty, so without a backfill result the comparison in submit reports a change
     * whenever the seven fields hold any text.
     */
    private String infoSnapshot = "";

    /**
     * One watcher is shared by all text rows, so any edit re-evaluates whether the next buttons
     * may be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_id_info;
    }

    @Override
    protected void initView() {
        // The title-bar back arrow takes the same route as the system back key.
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.title_modify_info));

        // mNextButton and the bottom view's nextButton both run submit; refreshNextButtonState
        // keeps their enabled states equal.
        mNextButton.setOnClickListener(this);//底部按钮
        nameView = (ListItemView) mParentView.findViewById(R.id.view_info_name);
        nationView = (ListItemView) mParentView.findViewById(R.id.view_info_nation);
        addressView = (ListItemView) mParentView.findViewById(R.id.view_info_address);
        postalAddressView = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address);
        postalAddressEnterView = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address_enter);
        idNumView = (ListItemView) mParentView.findViewById(R.id.view_info_id_num);
        departmentView = (ListItemView) mParentView.findViewById(R.id.view_info_department);
        startDateView = (ListItemView) mParentView.findViewById(R.id.view_info_start_date);
        endDateView = (ListItemView) mParentView.findViewById(R.id.view_info_end_date);
        professionView = (ListItemView) mParentView.findViewById(R.id.view_info_profession);
        otherProfessionView = (ListItemView) mParentView.findViewById(R.id.view_info_other_profession_enter);
        educationView = (ListItemView) mParentView.findViewById(R.id.view_info_education);
        check1Text = (TextView) mParentView.findViewById(R.id.text_modify_check1);
        check2Text = (TextView) mParentView.findViewById(R.id.text_modify_check2);
        agreePaperCheck = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_paper);
        openFundCheckText = (TextView) mParentView.findViewById(R.id.text_modify_open_fund_check1);
        agreeOpenFundCheck = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_open_fund);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_modify);
        hintView = mParentView.findViewById(R.id.layout_modify_hin_view);
        containerLayout = (LinearLayout) mParentView.findViewById(R.id.layout_info_container);
        // When KaihuDataStore reports the fund option as not visible, the fund agreement row is
        // hidden here and in bottomView, and submit never sends the fund flag as true.
        if (!KaihuDataStore.getInstance().isVisible()) {
            mParentView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
        }
        // The postal row starts on the first choice, so the manual postal address field stays
        // hidden until the second choice is picked or the backfill shows a different address.
        postalAddressView.setMiddleText(getString(R.string.info_postal_address_choose1));
        postalAddressEnterView.setMiddleHintText(getString(R.string.info_postal_address_enter_hint));
        otherProfessionView.setMiddleHintText(getString(R.string.info_other_profession_enter_hint));
        // Builds the clickable fund agreement text for the copy in mParentView, tied to its own
        // checkbox.
        setupOpenFundLink(openFundCheckText, agreeOpenFundCheck);

        // CompoundButton.setChecked calls the listener only when the state really changes, so
        // mirroring into the other copy stops after one round and does not loop.
        agreePaperCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bottomAgreePaperCheck != null) {
                    bottomAgreePaperCheck.setChecked(isChecked);
                }
                refreshNextButtonState();
            }
        });
        agreeOpenFundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bottomAgreeOpenFundCheck != null) {
                    bottomAgreeOpenFundCheck.setChecked(isChecked);
                }
                refreshNextButtonState();
            }
        });

        // Returning true takes every touch on the floating hint, so taps do not fall through to
        // the form behind it.
        hintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The bottom block is appended to the scroll container below the form; once it scrolls
        // into view the floating hint is hidden (see updateHintVisibility).
        bottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_modify_info_bottom, null);
        if (null != bottomView && null != hintView) {
            nextButton = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            bottomAgreePaperCheck = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_paper);
            bottomAgreeOpenFundCheck = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_open_fund);
            // These locals shadow the fields of the same names, so the bottom copies get their own
            // anonymous listeners here instead of the fragment's onClick.
            TextView check1Text = (TextView) bottomView.findViewById(R.id.text_modify_check1);
            TextView check2Text = (TextView) bottomView.findViewById(R.id.text_modify_check2);
            TextView openFundCheckText = (TextView) bottomView.findViewById(R.id.text_modify_open_fund_check1);
            if (!KaihuDataStore.getInstance().isVisible()) {
                bottomView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
            }
            if (nextButton != null) {
                // Enabled for now; the first call to refreshNextButtonState sets its real state.
                nextButton.setEnabled(true);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }
            if (bottomAgreePaperCheck != null) {
                bottomAgreePaperCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (agreePaperCheck != null) {
                            agreePaperCheck.setChecked(isChecked);
                        }
                        refreshNextButtonState();
                    }
                });
            }
            if (bottomAgreeOpenFundCheck != null) {
                bottomAgreeOpenFundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (agreeOpenFundCheck != null) {
                            agreeOpenFundCheck.setChecked(isChecked);
                        }
                        refreshNextButtonState();
                    }
                });
            }
            if (check2Text != null) {
                check2Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no protocol list yet, the list is requested and needProtocolFetch
                        // makes the type 12001 result open the dialog.
                        if (null == protocolList || protocolList.isEmpty()) {
                            mKaihuApi.requestProtocolList(mBaseUrl, KaihuSpStore.getProtocolVersion(mContext), true);
                            needProtocolFetch = true;
                        } else {
                            showProtocolsDialog();
                        }
                    }
                });
            }
            if (check1Text != null) {
                check1Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreePaperCheck.setChecked(!agreePaperCheck.isChecked());
                    }
                });
            }
            // Same clickable text for the bottom copy, but toggling bottomAgreeOpenFundCheck,
            // whose listener mirrors the change into agreeOpenFundCheck.
            setupOpenFundLink(openFundCheckText, bottomAgreeOpenFundCheck);

            containerLayout.addView(bottomView);
            // A help view is added after the bottom block, so it sits at the very end of the
            // scrolling content.
            KaihuCustomerHelpView helpView = new KaihuCustomerHelpView(mContext);
            helpView.setBackgroundColor(getResources().getColor(R.color.general_bg_color_gray_lighter));
            containerLayout.addView(helpView);
            // The scroll position is kept in scrollY because updateHintVisibility is also called
            // from layout changes, which give no scroll offset.
            scrollView.setOnScrollListener(new KaihuScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(int y) {
                    scrollY = y;
                    updateHintVisibility();
                }
            });
        }

        // Layout changes, such as content growing after the backfill, can move bottomView, so the
        // hint is checked again here as well.
        mParentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateHintVisibility();
            }
        });

        // The paper agreement starts checked; the first call already checks the bottom copy
        // through the mirroring listener, so the second finds no change.
        agreePaperCheck.setChecked(true);
        bottomAgreePaperCheck.setChecked(true);
        // The date rows and the postal choice row get no watcher; they change only through
        // pickers, and the button check does not read the dates.
        nameView.addTextChangedListener(textWatcher);
        nationView.addTextChangedListener(textWatcher);
        addressView.addTextChangedListener(textWatcher);
        postalAddressEnterView.addTextChangedListener(textWatcher);

        idNumView.addTextChangedListener(textWatcher);
        departmentView.addTextChangedListener(textWatcher);
        professionView.addTextChangedListener(textWatcher);
        otherProfessionView.addTextChangedListener(textWatcher);
        educationView.addTextChangedListener(textWatcher);
        // These rows are routed through onClick by identity comparison against the fields.
        professionView.setOnClickListener(this);
        educationView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        // These are the fields from mParentView; the bottom copies were given their own listeners
        // above.
        check1Text.setOnClickListener(this);
        check2Text.setOnClickListener(this);
        postalAddressView.setOnClickListener(this);

        // The backfill request is not sent here; it follows once both dictionary results arrive,
        // so codes from the server can be turned into labels.
        mKaihuApi.requestEducationList(mBaseUrl, KaihuSpStore.getEducationVersion(mContext));    // 请求学历列表，用于显示
        mKaihuApi.requestProfessionList(mBaseUrl, KaihuSpStore.getProfessionVersion(mContext));    // 请求职业列表，用于显示
        mKaihuApi.requestProtocolList(mBaseUrl, KaihuSpStore.getProtocolVersion(mContext), true);  // 请求协议列表，用于查看

        // The loading dialog stays up until the backfill result (type 11000) hides it.
        showLoadingDialog();
    }

    /**
     * Shows the floating hint while the bottom block is below the visible area and hides it once
     * the block is in view.
     */
    private void updateHintVisibility() {
        if (bottomView == null) {
            return;
        }
        // The bottom of the visible area plus half a checkbox height. Example: scrollY 800,
        // viewport 1000, checkbox 40 gives 1820. Against a bottomView bottom of 1800 the floating
        // hint is hidden, and it shows again once the value drops below 1800.
        float y = scrollY + scrollView.getHeight() + agreePaperCheck.getHeight() / 2;
        // Visibility is changed only when the state differs, so repeated scroll events do not set
        // it again and again.
        if (y >= bottomView.getBottom() && KaihuUtils.isVisible(hintView)) {
            hintView.setVisibility(View.GONE);
        } else if (y < bottomView.getBottom() && !KaihuUtils.isVisible(hintView)) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    // 请求基金协议
    private void requestFundProtocol() {
        // The cached version goes with the request; the type 10044 result opens the first
        // protocol, and the loading dialog is hidden once the opened page returns.
        String version = KaihuSpStore.getFundProtocolVersion(mContext);
        mKaihuApi.requestFundProtocolList(mBaseUrl, version);
        showLoadingDialog();
    }

    /**
     * Always goes back to AccountUploadCardFragment, whatever the previous step was, and returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        backToFragment(AccountUploadCardFragment.class);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus moves to the next button when the fragment resumes.
        if (null != mNextButton) {
            mNextButton.requestFocus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the backfill is requested again without waiting
        // for the dictionary lists, which are kept from the earlier results.
        if (!hidden) {
            initFieldKeys();
            mKaihuApi.requestData(mBaseUrl, fieldKeys, 2);    // 请求汇显
        }
    }

    /**
     * 组装富文本
     *
     * @param textView      组装富文本的目标TextView
     * @param agreeCheckBox 勾选框
     */
    private void setupOpenFundLink(TextView textView, final CheckBox agreeCheckBox) {
        // Characters 0 to 30 of the text toggle the checkbox and characters 31 to 36 open the fund
        // protocol, shown in blue.
        String openFundContent = getString(R.string.info_check_open_fund_text1);
        SpannableString spannableString = new SpannableString(openFundContent);
        // If the text is shorter than 37 characters it is shown as plain text with no links, since
        // the fixed ranges would fall outside it.
        if (!TextUtils.isEmpty(openFundContent) && openFundContent.length() >= 37) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)), 31, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan protocolSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    requestFundProtocol();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan checkSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(protocolSpan, 31, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //protocolSpan和checkSpan之间不要有交集
            spannableString.setSpan(checkSpan, 0, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what sends taps on the text to the ClickableSpan handlers; without
        // it neither span would react.
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour keeps the tapped span from flashing a highlight.
        textView.setHighlightColor(getResources().getColor(R.color.color_kaihu_transparent));
    }

    @Override
    protected void complete(final KaihuResult result) {
        // Results are told apart by numeric type: 10006 profession list, 10007 education list,
        // 11000 backfill fields, 12001 protocol list, 10024 submit answer, 10044 fund protocol
        // list.
        if (result.type == 10006) {//职业
            printEvent(result);
            // Null data, apparently meaning the cached version is still current, falls back to the
            // cache; fresh data is cached together with the "ver" value from extra.
            if (result.data == null) {
                professionDicts = KaihuSpStore.getProfessionContent(mContext);
            } else {
                professionDicts = (List<Dict>) result.data;
                KaihuSpStore.saveProfessionContent(mContext, professionDicts);
                if (result.extra != null) {
                    Map version = (Map) result.extra;
                    KaihuSpStore.saveProfessionVersion(mContext, (String) version.get("ver"));
                }
            }

            // Either dictionary may arrive first; the backfill is requested only after the second.
            professionsLoaded = true;
            requestBackfillIfReady();

        } else if (result.type == 10007) {//学历
            printEvent(result);
            if (result.data == null) {
                educationDicts = KaihuSpStore.getEducationContent(mContext);
            } else {
                educationDicts = (List<Dict>) result.data;
                KaihuSpStore.saveEducationContent(mContext, educationDicts);
                if (result.extra != null) {
                    Map version = (Map) result.extra;
                    KaihuSpStore.saveEducationVersion(mContext, (String) version.get("ver"));
                }
            }

            educationsLoaded = true;
            requestBackfillIfReady();

        } else if (result.type == 11000) {//获取汇显字段
            printEvent(result);
            hideLoadingDialog();
            // Null data leaves the form empty; the loading dialog is hidden either way.
            if (result.data != null) {
                Map<String, String> data = (Map<String, String>) result.data;
                fillFormFromMap(data);
            }
        } else if (result.type == 12001) {
            printEvent(result);
            if (result.data != null) {
                // Fresh protocols are cached with their version; null data falls back to the
                // cached list.
                protocolList = (List<ProtocolInfo>) result.data;
                KaihuSpStore.saveProtocolContent(mContext, protocolList);
                if (result.extra != null) {
                    Map version = (Map) result.extra;
                    KaihuSpStore.saveProtocolVersion(mContext, (String) version.get("ver"));
                }
            } else {
                protocolList = KaihuSpStore.getProtocolContent(mContext);
            }

            // Opens the dialog only when the user asked for it earlier; the initial request at
            // startup just fills the list.
            if (needProtocolFetch) {
                showProtocolsDialog();
            }
        } else if (result.type == 10024) {
            printEvent(result);
            hideLoadingDialog();
            // The Boolean data says whether the submit was accepted; null data leaves the screen
            // as is, with the loading dialog hidden.
            if (result.data != null) {
                if ((Boolean) result.data) {
                    LinkedTreeMap<String, String> linkedTreeMap = (LinkedTreeMap<String, String>) result.extra;
                    if (linkedTreeMap != null && linkedTreeMap.size() > -1) {
                        // An isttfunduser value of "0" asks the user to confirm before moving on;
                        // any other value, or a missing key or extra, goes straight to
                        // SetPwdFragment.
                        if (linkedTreeMap.containsKey("isttfunduser")) {
                            if (linkedTreeMap.get("isttfunduser").equalsIgnoreCase("0")) {
                                new AlertDialog.Builder(getContext()).setMessage("您的身份证信息与您在天天基金的信息不一致")
                                        .setNegativeButton("返回修改", null)
                                        .setPositiveButton("继续开户", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                openFragment(SetPwdFragment.class);
                                            }
                                        })
                                        .show();
                            } else {
                                openFragment(SetPwdFragment.class);
                            }
                        } else {
                            openFragment(SetPwdFragment.class);
                        }
                    } else {
                        openFragment(SetPwdFragment.class);
                    }
                } else {
                    // A false result keeps the user on this page with a tip, so the details can be
                    // corrected and sent again.
                    KaihuUtils.showTipDialog(mContext, "用户信息提交失败");
                }
            }
        } else if (result.type == 10044) {
            printEvent(result);
            if (result.data != null) {
                List<ProtocolInfo> infoList = (List<ProtocolInfo>) result.data;
                // Only the first protocol of the list is opened; an empty server list shows a tip
                // instead.
                if (!infoList.isEmpty()) {
                    KaihuSpStore.saveFundProtocolContent(mContext, infoList);
                    if (result.extra != null) {
                        Map version = (Map) result.extra;
                        KaihuSpStore.saveFundProtocolVersion(mContext, (String) version.get("ver"));
                    }
                    // The loading dialog stays up while the protocol page is open and is hidden in
                    // onActivityResult when it returns.
                    openProtocolPage(infoList.get(0));
                } else {
                    hideLoadingDialog();
                    KaihuUtils.showTipDialog(mContext, "协议内容为空");
                }
            } else {
                // With no server data, the cached fund protocol list is used. If that list is
                // empty nothing opens, and the loading dialog is hidden.
                List<ProtocolInfo> infoList = KaihuSpStore.getFundProtocolContent(mContext);
                if (!infoList.isEmpty()) {
                    openProtocolPage(infoList.get(0));
                } else {
                    hideLoadingDialog();
                }
            }
        }
    }

    @Override
    protected void error(KaihuResult result) {
        // A failed submit still goes on to SetPwdFragment when errorCode is -221; other errors
        // stay on this page after checkNetError.
        if (result.type == 10024) {
            checkNetError(result);
            if (result.errorCode == -221) {
                openFragment(SetPwdFragment.class);
            }
        } else if (result.type == 11000) {
            checkNetError(result);
            //有可能拿不到数据
            professionView.setMiddleText("行政企事业单位工人");
            educationView.setMiddleText("本科");
        } else if (result.type == 10044) {
            checkNetError(result);
        }
    }

    private void requestBackfillIfReady() {
        // Clearing both flags means a later dictionary result alone does not request the backfill
        // again; both must arrive once more.
        if (educationsLoaded && professionsLoaded) {
            initFieldKeys();
            mKaihuApi.requestData(mBaseUrl, fieldKeys, 2);    // 请求汇显
            educationsLoaded = false;
            professionsLoaded = false;
        } else {
            Log.e(mLogTag, ">>>>>>>>职业列表或者学历列表为空，无法请求回填");
        }
    }

    private void openProtocolPage(ProtocolInfo info) {
        // A null info opens nothing.
        if (null != info) {
            String title = info.getProtocolName();
            String content = info.getProtocolContent();
            Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
            intent.putExtra("protocol_content", content);
            intent.putExtra("protocol_name", title);
            intent.putExtra("is_fund_protocol", true);
            // Request code 0 is not checked on return; any result just hides the loading dialog.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loading dialog left up by the fund protocol request once the protocol page
        // returns.
        hideLoadingDialog();
    }

    /**
     * 滚轮对话框，展示学历列表和职业列表
     *
     * @param list        数据列表
     * @param isEducation true: 当前为学历列表; false: 当前为职业列表
     * @param itemName    当前选择的列表名字
     */
    private void showDictPicker(final List<Dict> list, final boolean isEducation, final String itemName) {
        // An empty or missing list opens no picker, for example when the dictionaries have not
        // arrived yet.
        if (null != list && !list.isEmpty()) {
            // Index 0 holds a prompt and dictionary entries follow shifted by one; three entries
            // give a four-item wheel.
            final String[] source = new String[list.size() + 1];
            source[0] = isEducation ? "请选择学历" : "请选择职业";
            for (int i = 0; i < list.size(); i++) {
                source[i + 1] = list.get(i).getDictValue();
            }

            CommonDialog.showWheelDialog(mContext, "", source, itemName, new CommonDialog.OnWheelSelectListener() {
                @Override
                public void onSelected(String value) {
                    if (isEducation) {
                        educationView.setMiddleText(value);
                        final String keyString = findDictKey(list, value);
                        // The prompt has no dictionary key, so choosing it resets the code to "2"
                        // while its label, which contains 请选择, disables the next buttons.
                        educationCode = keyString == null ? "2" : keyString;
                    } else {
                        professionView.setMiddleText(value);
                        final String keyString = findDictKey(list, value);
                        professionCode = keyString == null ? "04" : keyString;
                        final int size = list.size();
                        // The last profession in the dictionary is the one that reveals the
                        // free-text profession row; any other choice hides and clears it.
                        toggleVisibilityByValue(otherProfessionView, value, list.get(size - 1).getDictValue());
                    }
                }
            });
        } else {
            Log.e(mLogTag, ">>>>>>>>滚轴对话框中传入的数据为空");
        }
    }

    private String findDictKey(List<Dict> list, String value) {
        // Returns the key of the first entry whose value matches exactly, or null for a missing
        // list, an empty value or no match.
        if (list == null || TextUtils.isEmpty(value)) {
            return null;
        }

        for (Dict dict : list) {
            if (dict.getDictValue().equals(value)) {
                return dict.getDictKey();
            }
        }

        return null;
    }

    private String findDictValue(List<Dict> list, String key) {
        if (list == null || TextUtils.isEmpty(key)) {
            return null;
        }

        for (Dict dict : list) {
            // Matches keys by suffix and returns the first entry whose key ends with the given
            // text, so with keys "14" and "04" in that order a stored "4" would return the value
            // for "14".
            if (dict.getDictKey().endsWith(key)) {
                return dict.getDictValue();
            }
        }

        return null;
    }

    /**
     * 获取汇显接口返回的结果，并填充到编辑框
     *
     * @param data 结果集合
     */
    private void fillFormFromMap(Map<String, String> data) {
        // Field indexes follow initFieldKeys: 0 name, 1 nation, 2 address, 3 ID number, 4 issuing
        // office, 5 start date, 6 end date.
        nameView.setMiddleText(data.get(fieldKeys.get(0)));
        nationValue = data.get(fieldKeys.get(1));
        nationView.setMiddleText(nationValue);
        addressView.setMiddleText(data.get(fieldKeys.get(2)));
        idNumView.setMiddleText(data.get(fieldKeys.get(3)));
        departmentView.setMiddleText(data.get(fieldKeys.get(4)));
        startDateView.setMiddleText(data.get(fieldKeys.get(5)));
        endDateView.setMiddleText(data.get(fieldKeys.get(6)));

        // The manual postal row opens with the stored address only when one exists and differs,
        // ignoring case, from the ID address; otherwise the row keeps its first choice.
        String postalAddressString = data.get(fieldKeys.get(9));
        String addressString = data.get(fieldKeys.get(2));
        if (!TextUtils.isEmpty(postalAddressString) && !postalAddressString.equalsIgnoreCase(addressString)) {
            postalAddressView.setMiddleText(getString(R.string.info_postal_address_choose2));
            postalAddressEnterView.setVisibility(View.VISIBLE);
            postalAddressEnterView.setMiddleText(postalAddressString);
        }

        // A stored free-text profession makes that row visible even when the chosen profession is
        // not the last dictionary entry.
        String otherProfessionString = data.get(fieldKeys.get(10));
        if (!TextUtils.isEmpty(otherProfessionString)) {
            otherProfessionView.setVisibility(View.VISIBLE);
            otherProfessionView.setMiddleText(otherProfessionString);
        }

        String signFundString = data.get(fieldKeys.get(11));    // 天天基金协议判断
        // && binds before ||, so the box is checked for a stored "1", or when the value is empty
        // and KaihuDataStore.isLoading() is true; a stored "0" leaves it unchecked.
        boolean flag = TextUtils.isEmpty(signFundString) && KaihuDataStore.getInstance().isLoading() || "1".equals(signFundString);
        agreeOpenFundCheck.setChecked(flag);

        // A stored code with no label in the dictionary falls back to the default pair, so the
        // label shown and the code sent always belong together.
        professionCode = data.get(fieldKeys.get(7));    //记录之前选择的职业
        String professionString = findDictValue(professionDicts, professionCode);
        if (TextUtils.isEmpty(professionString)) {  //兼容处理
            professionString = "行政企事业单位工人";
            professionCode = "04";
        }

        educationCode = data.get(fieldKeys.get(8));    //记录之前选择的学历
        String educationString = findDictValue(educationDicts, educationCode);

        if (TextUtils.isEmpty(educationString)) {  //兼容处理
            educationString = "本科";
            educationCode = "2";
        }
        professionView.setMiddleText(professionString);
        educationView.setMiddleText(educationString);

        // Same seven fields in the same order as currentInfo in submit, so any edit to them makes
        // the strings differ; a null value is concatenated as the text "null".
        infoSnapshot = data.get(fieldKeys.get(0)) + data.get(fieldKeys.get(1)) +
                data.get(fieldKeys.get(2)) + data.get(fieldKeys.get(3)) +
                data.get(fieldKeys.get(4)) + data.get(fieldKeys.get(5)) +
                data.get(fieldKeys.get(6));
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the fields, so only views registered with this fragment as
        // listener are handled here.
        if (v == mNextButton) {        //底部按钮
            submit();
        } else if (v == educationView) {
            showDictPicker(educationDicts, true, educationView.getMiddleText());
        } else if (v == professionView) {
            showDictPicker(professionDicts, false, professionView.getMiddleText());
        } else if (v == check1Text) {
            // Tapping the text next to the paper checkbox toggles it; the mirroring listener
            // updates the bottom copy.
            agreePaperCheck.setChecked(!agreePaperCheck.isChecked());
        } else if (v == check2Text) {
            // Same protocol handling as the bottom copy's listener in initView.
            if (null == protocolList || protocolList.isEmpty()) {
                mKaihuApi.requestProtocolList(mBaseUrl, KaihuSpStore.getProtocolVersion(mContext), true);
                needProtocolFetch = true;
            } else {
                showProtocolsDialog();
            }
        } else if (v == endDateView) {
            showDatePicker(endDateView);
        } else if (v == startDateView) {
            showDatePicker(startDateView);
        } else if (v == openFundCheckText) {
            agreeOpenFundCheck.setChecked(!agreeOpenFundCheck.isChecked());
        } else if (v == postalAddressView) {
            final String[] postalAddressChoose = getResources().getStringArray(R.array.info_postal_address_choose);
            // The picker needs at least two choices, because the second one opens the manual
            // postal address row.
            if (postalAddressChoose == null || postalAddressChoose.length < 2) {
                return;
            }
            CommonDialog.showWheelDialog(mContext, "", postalAddressChoose, postalAddressView.getMiddleText(), new CommonDialog.OnWheelSelectListener() {
                @Override
                public void onSelected(String value) {
                    if (null == value) {
                        return;
                    }
                    postalAddressView.setMiddleText(value);
                    // The second array entry shows the manual row; any other choice hides it and
                    // clears its text.
                    toggleVisibilityByValue(postalAddressEnterView, value, postalAddressChoose[1]);
                }
            });
        }
    }

    /**
     * Shows item when value equals sourceValue, otherwise hides it and clears its text so a hidden
     * field sends nothing stale in submit, then re-checks the buttons.
     */
    private void toggleVisibilityByValue(ListItemView item, @NonNull String value, @NonNull String sourceValue) {
        if (item == null) {
            return;
        }
        if (value.equals(sourceValue)) {
            item.setVisibility(View.VISIBLE);
        } else {
            item.setVisibility(View.GONE);
            item.setMiddleText("");
        }
        refreshNextButtonState();
    }

    private void submit() {
        // 添加日期判断---当前日期判断
        String endDateString = endDateView.getMiddleText();
        // The long-term value 长期 skips the expiry check; any other text must parse as
        // year.month.day.
        if (!"长期".equals(endDateString)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            Date endDate;
            try {
                endDate = dateFormat.parse(endDateString);
            } catch (ParseException e) {
                e.printStackTrace();
                KaihuUtils.showTipDialog(mContext, "日期格式有误，请核对");
                return;
            }
            // An end time equal to or before now counts as expired, and nothing is sent.
            if (endDate.getTime() <= new Date().getTime()) {
                KaihuUtils.showTipDialog(mContext, "您的身份证已过有效期");
                return;
            }
        }
        // isAdult throws for a short or non-numeric number; substring throws
        // StringIndexOutOfBoundsException, which the IndexOutOfBoundsException branch catches.
        try {
            final String idNumVale = idNumView.getMiddleText();
            if (!isAdult(idNumVale)) {
                KaihuUtils.showTipDialog(mContext, "根据相关规定，开户需年满18周岁！");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            KaihuUtils.showTipDialog(mContext, "身份证号码包含非法字符，请核对后再尝试");
            return;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            KaihuUtils.showTipDialog(mContext, "身份证号码长度过短，请核对后再尝试");
            return;
        }
        String name = nameView.getMiddleText();
        String address = addressView.getMiddleText();
        String idNum = idNumView.getMiddleText();
        String department = departmentView.getMiddleText();
        String startDate = startDateView.getMiddleText();


        // Built in the same field order as infoSnapshot, so an unchanged form gives an equal
        // string.
        String currentInfo = name + nationView.getMiddleText() +
                address + idNum + department + startDate + endDateString;

        // The free-text postal address and profession are sent as they stand; their rows are
        // cleared when hidden, so a hidden row sends an empty string.
        IdentInfoModel identInfoModel = new IdentInfoModel(name,
                idNum,
                professionCode,
                educationCode,
                "",
                "",
                "",
                postalAddressEnterView.getMiddleText(),
                otherProfessionView.getMiddleText(),
                agreeOpenFundCheck.isChecked() && KaihuDataStore.getInstance().isVisible(),
                KaihuDataStore.getInstance().getExtraParams());
        // The last argument is true when any of the seven ID fields differs from what the backfill
        // showed.
        OCRInfoModel ocrInfoModel = new OCRInfoModel(0,
                name,
                idNum,
                department,
                address,
                nationView.getMiddleText(),
                startDate,
                endDateString,
                !currentInfo.equals(infoSnapshot));
        Log.d(mLogTag, "发送的参数：" + identInfoModel + ocrInfoModel);
        mKaihuApi.submitUserInfo(mBaseUrl, identInfoModel, ocrInfoModel);
        // The ID number is stored through KaihuDataStore.setVersion before the answer arrives, and
        // the loading dialog is hidden by the type 10024 result.
        KaihuDataStore.getInstance().setVersion(idNum);
        showLoadingDialog();
    }

    /**
     * Takes characters 6 to 13 of the ID number as year, month and day of birth and checks whether
     * 18 full years have passed; a null number counts as not adult.
     */
    private boolean isAdult(String identifyId) throws NumberFormatException {
        if (identifyId == null) return false;

        Calendar calendar = Calendar.getInstance();
        // The month is made zero-based to compare with Calendar.MONTH; a number of 18 digits with
        // "19990615" at those places gives year 1999, month index 5, day 15.
        int theYear = Integer.parseInt(identifyId.substring(6, 10));
        int theMonth = Integer.parseInt(identifyId.substring(10, 12)) - 1;
        int theDay = Integer.parseInt(identifyId.substring(12, 14));

        boolean eighteen = false;

        // A year gap over 18 is enough; at exactly 18 the month and then the day decide, so the
        // 18th birthday itself counts as adult.
        if (calendar.get(Calendar.YEAR) - theYear > 18) {
            eighteen = true;
        } else if (calendar.get(Calendar.YEAR) - theYear == 18) {
            if (calendar.get(Calendar.MONTH) > theMonth) {
                eighteen = true;
            } else if (calendar.get(Calendar.MONTH) == theMonth) {
                if (calendar.get(Calendar.DAY_OF_MONTH) >= theDay) {
                    eighteen = true;
                }
            }
        }

        return eighteen;
    }

    /**
     * Callers check that protocolList is loaded before calling.
     */
    private void showProtocolsDialog() {
        List<ProtocolInfo> list = new ArrayList<>();
        for (ProtocolInfo info : protocolList) {
            // Entries whose name contains SFCGXY are dropped from the shown list, while the full
            // list is passed as the second argument.
            if (!info.getProtocolName().contains("SFCGXY")) {
                list.add(info);
            }
        }
        KaihuUtils.showProtocolDialog(mContext, list, protocolList, null);
        // Clearing the flag stops later protocol results from opening the dialog again on their
        // own.
        needProtocolFetch = false;
    }

    private void showDatePicker(final ListItemView item) {
        long currentTime = System.currentTimeMillis();
        // Taps within 500 ms of the last opening are ignored, so a double tap does not open two
        // pickers.
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;
        String parseString = item.getMiddleText();
        // The row text is split on dots into at most three numbers, like the year.month.day text
        // the listener writes.
        String[] mArray = parseString.split("\\.");
        int year;
        int month;
        int day;
        boolean success = true;
        int[] dateArray = new int[3];
        // Parts missing from the text stay 0 in dateArray, and any non-number, such as 长期, makes
        // the picker start at today.
        for (int i = 0, j = Math.min(mArray.length, dateArray.length); i < j; i++) {
            try {
                dateArray[i] = Integer.parseInt(mArray[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                success = false;
            }
        }
        if (success) {
            year = dateArray[0];
            month = dateArray[1] - 1;//DatePickerDialog的month是从0开始的
            day = dateArray[2];
        } else {
            // Today's date is used when the text could not be read.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                // The picker's month is zero-based, so it is shifted and padded to two digits;
                // month index 2 and day 5 are written as year.03.5, with the day not padded.
                arg2++;
                String month = "";
                if (arg2 <= 9) {
                    month = "0" + arg2;
                } else {
                    month = arg2 + "";
                }
                item.setMiddleText(arg1 + "." + month + "." + arg3);
            }
        };

        // If the dialog cannot be built from the parsed values it is built again with today's
        // date.
        try {
            final DatePickerDialog builder = new DatePickerDialog(mContext, R.style.KaihuCommonDialog, listener, year, month, day);
            builder.show();
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog builder1 = new DatePickerDialog(mContext, R.style.KaihuCommonDialog, listener, year, month, day);
            builder1.show();
        }

    }

    /**
     * The order is fixed: fillFormFromMap reads values by these indexes, so adding or moving a key
     * means changing those reads too.
     */
    private void initFieldKeys() {
        fieldKeys = new ArrayList<>();
        fieldKeys.add("id_info_name");//0
        fieldKeys.add("id_info_people");//1
        fieldKeys.add("id_info_addr");//2
        fieldKeys.add("id_info_no");//3
        fieldKeys.add("id_info_org");//4
        fieldKeys.add("id_info_begin");//5
        fieldKeys.add("id_info_end");//6
        fieldKeys.add("vocation");//7
        fieldKeys.add("education");//8
        fieldKeys.add("contact_address");//9
        fieldKeys.add("cust_vocation");//10
        fieldKeys.add("sign_fundprotocol");//11
    }

    /**
     * Requires every text field filled, the postal and other-profession rows filled only when
     * visible, real choices for profession and education, and the paper agreement checked; the
     * fund agreement is not required.
     */
    private void refreshNextButtonState() {
        boolean enable = !TextUtils.isEmpty(nameView.getMiddleText()) &&
                !TextUtils.isEmpty(nationView.getMiddleText()) &&
                !TextUtils.isEmpty(addressView.getMiddleText()) &&
                !(postalAddressEnterView.getVisibility() != View.GONE && TextUtils.isEmpty(postalAddressEnterView.getMiddleText())) &&
                !TextUtils.isEmpty(idNumView.getMiddleText()) &&
                !TextUtils.isEmpty(departmentView.getMiddleText()) &&
                !professionView.getMiddleText().contains("请选择") &&
                !(otherProfessionView.getVisibility() != View.GONE && TextUtils.isEmpty(otherProfessionView.getMiddleText())) &&
                !educationView.getMiddleText().contains("请选择") &&
                agreePaperCheck.isChecked();
        // Both next buttons get the same state, so either can start submit only when the form is
        // complete.
        mNextButton.setEnabled(enable);
        if (nextButton != null) {
            nextButton.setEnabled(enable);
        }
    }
}
