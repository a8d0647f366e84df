/*
 * First step of password recovery: the user picks a certificate type, enters its number and a
 * name, and the server is asked whether the account can be reset by SMS. onCreate builds the
 * views, then fills the certificate list and selects its first entry; initCertTypes writes to
 * certTypeView, which initView sets, so that order matters. Text watchers reformat an ID card
 * number and enable the next button only when both fields are filled and a type is chosen. The
 * next button sends request 3661. Its reply either opens a hotline dialog or stores server
 * addresses and a token and moves on to the SMS step with the returned context id.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundSearchRarelyWordActivity;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundForgetPasswordStep1 extends HttpListenerActivity implements View.OnClickListener, ClearEditText.ClearEditTextWatcher,
        GoBackListener {

    /**
     * Intent extra keys; CONTEXT_ID carries the server's context id into the SMS verification
     * step.
     */
    public static final String MOBILE_PHONE = "mobile_phone";
    public static final String REMAIN_SECONDS = "ramain_seconds";
    public static final String CONTEXT_ID = "context_id";
    public static final String RESET_CODE = "reset_code";

    private GTitleBar titleBar;
    private TextView certTypeView;
    private ClearEditText codeEdit;
    private ClearEditText nameEdit;
    private TextView rareWordView;
    
    /**
     * Picker entries in display order, refilled by initCertTypes and by a 3660 reply.
     */
    private ArrayList<CertTypeItem> certTypes = new ArrayList<CertTypeItem>();
    /**
     * Must match the check in onActivityResult that picks up the rare-character result.
     */
    private final int rareWordRequestCode = 10086;
    private AlertDialog certTypeDialog;
    private AlertDialog hotlineDialog;

    /**
     * 默认身份证
     */
    private final String defaultCertType = "0";
    /**
     * Key of the chosen CertTypeItem. It stays null until initCertTypes runs, which keeps the
     * next button disabled.
     */
    private String selectedCertType;
    
    /**
     * key is the value sent as CertificateType; label is what the picker and certTypeView show.
     */
    private class CertTypeItem {
        private String key;
        private String label;
        
        private CertTypeItem(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_forget_password_step1);
        this.initView();
        initCertTypes();
    }

    /**
     * The first entry has key "0", equal to defaultCertType, so ID card formatting in
     * afterTextChanged is active from the start.
     */
    private void initCertTypes() {
    	certTypes.clear();
		certTypes.add(new CertTypeItem("0", "身份证（18位）"));
		certTypes.add(new CertTypeItem("1", "军官证"));
		certTypes.add(new CertTypeItem("3", "士兵证"));
		certTypes.add(new CertTypeItem("i", "警官证"));
		certTypes.add(new CertTypeItem("5", "中国护照"));
		certTypes.add(new CertTypeItem("6", "外国护照"));
		certTypes.add(new CertTypeItem("4", "港澳通行证（原回乡证）"));
        certTypes.add(new CertTypeItem("e", "其他"));
		selectedCertType= certTypes.get(0).key;
		certTypeView.setText(certTypes.get(0).label);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        TitleBarHelper.setup(this, titleBar, 10, "忘记密码");
        titleBar.setCustomRightButton(Gravity.NO_GRAVITY, "下一步", this);
        titleBar.setRightButtonVisibility(View.VISIBLE);
        certTypeView = (TextView) this.findViewById(R.id.textview_certType);
        certTypeView.setOnClickListener(this);
        codeEdit = (ClearEditText)this.findViewById(R.id.edittext_code);
        nameEdit = (ClearEditText)this.findViewById(R.id.edittext_name);
        codeEdit.addClearEditTextWatcher(this);
        nameEdit.addClearEditTextWatcher(new ClearEditText.ClearEditTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable editable) {
				updateNextButton();
			}
		});
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// The Go key on the name field acts like the next button, but only while that
            	// button is enabled; the event is consumed either way.
            	if (actionId == EditorInfo.IME_ACTION_GO) {
            		if (titleBar.getRightButton().isEnabled()) {
                		titleBar.getRightButton().performClick();
                	}
            		return true;
            	}
                return false;
            }
        });
        OpenAccountStepHint step = (OpenAccountStepHint) this.findViewById(R.id.oas_head);
        step.setType(OpenAccountStepHint.Type.forgetPassword);
        step.setCurrentStep(OpenAccountStepHint.Step.step1);
        // Runs before initCertTypes, while selectedCertType is still null, so the button starts
        // disabled.
        updateNextButton();
        rareWordView = (TextView)this.findViewById(R.id.textview_rareWord);
        rareWordView.setText(Html.fromHtml("<u>生僻字</u>"));
        rareWordView.setOnClickListener(this);
    }

    /**
     * The number is sent with spaces removed, since afterTextChanged inserts them only for
     * display. The name is URL-encoded. The requestId value is the same code httpCompleted switches on
     * for this reply.
     */
    private void requestVerify() {
        startProgress();
        TextRequest textRequest = new TextRequest(FundApiUrls.forgetPwdStep1Url);
        textRequest.requestId = 3661;
        // Hashtable rejects null values; because the next button stays disabled while
        // selectedCertType is null, CertificateType has a value whenever this runs from that
        // button.
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("CertificateNo", codeEdit.getText().toString().replaceAll(" ", ""));
        try {
			// If encoding throws, the UserName entry is left out and the request is still sent.
			hashtable.put("UserName", URLEncoder.encode(nameEdit.getText().toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        hashtable.put("CertificateType", selectedCertType);
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        this.addRequest(textRequest);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // Progress closes for any network reply before its code is checked, so error replies also
        // clear it.
        if (response instanceof NetworkResponse) {
            this.closeProgress();
            NetworkResponse networkResponse = (NetworkResponse) response;
            switch (networkResponse.requestCode) {
            // Replaces the picker list with the server's Key/Value pairs; selectedCertType and
            // certTypeView keep their earlier value until the user picks again.
            case 3660:
            	JSONObject jsonObject = new JSONObject(networkResponse.content);
                // When handleResponseError returns true, the reply counts as handled and nothing
                // further happens.
                if (TradeUrlUtil.handleResponseError(this.fundDialogUtil, jsonObject)) {
                    return;
                }
                JSONArray array = jsonObject.getJSONObject("Data").getJSONArray("PersonalCertTypeList");
                certTypes.clear();
                for (int i = 0; i < array.length(); i++) {
                	JSONObject item = array.getJSONObject(i);
                	certTypes.add(new CertTypeItem(item.getString("Key"), item.getString("Value")));
                }
                for (CertTypeItem item : certTypes) {
					FundLogger.debug(item.key+", "+item.label);
				}
            	break;
            case 3661:
            	jsonObject = new JSONObject(networkResponse.content);
                if (TradeUrlUtil.handleResponseError(this.fundDialogUtil, jsonObject)) {
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("Data");
                // An account without a bound mobile cannot go on to the SMS step, so the hotline
                // dialog is shown instead.
                if (!Boolean.valueOf(data.getBoolean("IsMobileBound"))) {
                	showNotBoundDialog();
                	return;
                }
                String contextId = data.getString("ContextId");
                //获取change token
                ServerAddressManager.getInstance(this).saveAddresses(
    					super.getPreference(), data.optString("TradeApiBaseAddress"), data.optString("TradeApiBaseAddressBackup"), ServerAddressManager.forgetPassAddressKeys);
                ServerAddressManager.getInstance(this).setCToken(data.optString("CToken"));
                // Records this screen on ActivityBackStack before the SMS step starts.
                setGoBack();
                this.startActivity(new Intent(this, FundForgetPasswordVerifySmsStep1.class).putExtra(CONTEXT_ID, contextId));
            	break;
            }
        }
    }

    private void showNotBoundDialog() {
    	// The dialog is built and shown on the UI thread whatever thread calls this. It is created
    	// once and reused, and the isShowing check keeps a second reply from showing it again
    	// while it is open.
    	FundForgetPasswordStep1.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (hotlineDialog==null) {
					hotlineDialog = new AlertDialog
    						.Builder(FundForgetPasswordStep1.this)
    						.setTitle("验证提示")
    						.setMessage("您尚未绑定手机，请拨打客服热线90000 重置密码")
    						.setPositiveButton("拨打客服热线", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CommonUtils.dialPhone(FundForgetPasswordStep1.this, "4000000000");
								}
    							})
    						.setNegativeButton("取消", null)
    						.create();
				}
				if (hotlineDialog!=null && !hotlineDialog.isShowing()) {
					hotlineDialog.show();
				}
			}
		});
	}
	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through ActivityBackStack.goBack instead of the default finish, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any reply with data and a "raretext" extra is used.
        if (requestCode == rareWordRequestCode && data != null) {
            final String rareWord = data.getStringExtra("raretext");
            if (rareWord != null) {
                // The character goes in at the cursor, then the cursor moves to the end of the
                // name.
                nameEdit.getEditableText().insert(nameEdit.getSelectionStart(), rareWord);
                nameEdit.requestFocusFromTouch();
                nameEdit.setSelection(nameEdit.getText().length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar.getRightButton().getId()) {
            requestVerify();
        } else if (id == R.id.textview_certType) {
            // An open picker is closed first, so at most one exists; its items are rebuilt from
            // certTypes on every open, so they reflect a 3660 reply.
            if (certTypeDialog != null && certTypeDialog.isShowing()) {
                certTypeDialog.cancel();
                certTypeDialog = null;
            }
            
            CharSequence[] dialogItems = new CharSequence[certTypes.size()];
            for (int i = 0; i<certTypes.size(); i++) {
            	dialogItems[i] = certTypes.get(i).label;
			}
            certTypeDialog = new AlertDialog.Builder(this).setItems(dialogItems, new DialogInterface.OnClickListener() {
            	 @Override
                public void onClick(DialogInterface dialog, int which) {
            		 CertTypeItem certType = certTypes.get(which);
                     selectedCertType = certType.key;
                     certTypeView.setText(certType.label);
                     updateNextButton();
                     //限制身份证的输入
                     if(selectedCertType.endsWith("0")){
                         // 20 allows 18 ID characters plus the two spaces afterTextChanged inserts
                         // at indexes 6 and 15. Text longer than 18 characters once spaces are
                         // removed is cut to its first 18; other types get a limit of 30 with no
                         // formatting.
                         codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                         String value = codeEdit.getText().toString().replaceAll(" ", "");
                         if(value.length() > 18){
                             codeEdit.setText(value.subSequence(0,18));
                         }
                     }else{
                         codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                     }
                     FundLogger.debug("mSelectedCertType:"+selectedCertType);
                 }
            }).create();
            certTypeDialog.show();
        } else if (id == R.id.textview_rareWord) {
        	// Pushes a back record before opening the rare-character search, whose result returns
        	// through onActivityResult under rareWordRequestCode.
        	setGoBack();
            startActivityForResult(new Intent(this, FundSearchRarelyWordActivity.class), rareWordRequestCode);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Formatting applies only while the ID card type is selected; text typed under other types
        // is left as entered.
        if (selectedCertType != null && selectedCertType.equals(defaultCertType)) {
            try {
                StringBuilder sb = new StringBuilder(editable.toString());
                boolean isChange = false;
                for (int i = 0; i < sb.length(); i++) {
                    char item = sb.charAt(i);
                    // Removes each character that is not an ASCII letter or digit, keeping a space
                    // only at index 6 or 15; i is stepped back so the shifted character is checked
                    // next. For example "110-101 x" loses the hyphen, the space lands on index 6
                    // and stays, and the trailing x later becomes X, giving "110101 X".
                    if ((item != ' ' || i != 6 && i != 15)
                            && ((item < '0') || (item > '9')) && ((item < 'a') || (item > 'z')) && ((item < 'A') || (item > 'Z'))) {
                        sb.deleteCharAt(i);
                        i--;
                        isChange = true;
                    }
                }
                // Separators go in at index 6 and then 15, splitting 18 characters 6-8-4:
                // "110101199001011234" becomes "110101 19900101 1234", 20 characters.
                if (sb.length() > 6 && !sb.subSequence(6, 7).equals(" ")) {
                    sb.insert(6, " ");
                    isChange = true;
                }
                if (sb.length() > 15 && !sb.subSequence(15, 16).equals(" ")) {
                    sb.insert(15, " ");
                    isChange = true;
                }
                // 身份证小写自动转大写
                if (sb.toString().endsWith("x")) {
                    sb.replace(sb.length() - 1, sb.length(), "X");
                    isChange = true;
                }
                if (isChange) {
                    // The watcher is removed around the replace and added back after it, so
                    // rewriting the text does not re-enter this method.
                    codeEdit.removeClearEditTextWatcher();
                    editable.replace(0, editable.length(), sb.toString());
                    codeEdit.addClearEditTextWatcher(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateNextButton();
    }

    /**
     * Checks only that both fields are non-empty and a type is set; number length and format are
     * not checked, and inserted spaces count toward length.
     */
    private void updateNextButton() {
        boolean isValid = true;
        isValid = isValid && (codeEdit.getText().length() > 0);
        isValid = isValid && (nameEdit.getText().length() > 0);
        isValid = isValid && (selectedCertType != null);
        titleBar.setRightButtonEnabled(isValid);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Stores this class name under "back2" on ActivityBackStack; called before opening the SMS
        // step and the rare-character search.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setIntentData() {
		
	}
}
