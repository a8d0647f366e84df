/*
 * Shows a bank's authorization or signing page in a WebView while a fund account is opened or a
 * card is added. When the user presses the title bar confirm button, a five-second delayed message
 * either requests the bind result (add-card mode) or hands the context ID and token to
 * FundAccountHandleUtil.sendContextRequest. Replies reach httpCompleted and are routed by request
 * ID to handlers that show dialogs, move on to SMS verification, or run the login chain that
 * follows account opening. That chain queries scene info, may open the unified-account screen for
 * a result, then allocates a passport and ends on the gesture page. The context ID and token from
 * the intent are shared by every request, and firstError is overwritten by handlers and shown by
 * dialogs.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep2;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundSelectNewBankCardActivity;
import com.elveza.android.fund.funduser.activity.usermanager.sms.FundSMSLoginVerifyActivity;
import com.elveza.android.fund.funduser.activity.usermanager.unified.FundUnifiedAccountMainActivity;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements GoBackListener so setGoBack can record this screen before another one is started; the
 * View.OnClickListener method is empty because the confirm button has its own listener.
 */
public class FundOpenAccountBankCardAddJHWebActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
     private static final String CCB_MAIN_URL = "https://ibsbjstar.ccb.com.cn/app/ccbMain";
     private String B2C_MAIN_URL = "https://ibsbjstar.ccb.com.cn/app/B2CMainPlatV5";
     private GTitleBar titleBar;
     private WebView webView;
     private String cToken;
     private String contextId;
     private String content;
     private boolean succeed;
     private String firstError;
     private String phoneNumber;
     private String tipMessageTitle;
     private String tipMessage;
     private boolean isAddCardMode;
     private String bankCardNo;
     private String bankCode;
     /**
      * What code for messages sent to mHandler; obtainMsg shows msg.obj in an error dialog for
      * this code only.
      */
     private static final int MSG_SHOW_ERROR = 0x42;
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.f_activity_bankcard_addjh_web);
          // Must run before initView, which reads content, isAddCardMode and tipHtml as set here.
          getIntentData();
          initView();
     }

     @Override
     protected void getIntentData() {
          // With no intent every field stays null and the tips keep their empty initial values, so
          // loadContent loads nothing and the hint and dialog show empty text.
          if (getIntent() != null) {
               cToken = getIntent().getStringExtra("CTOKEN");
               contextId = getIntent().getStringExtra("contextID");
               content = getIntent().getStringExtra("Content");
               phoneNumber = getIntent().getStringExtra("phone_number");
               // Defaults to false, meaning account-opening mode: the title reads as account
               // opening and confirm sends the context request instead of the bind request.
               isAddCardMode = getIntent().getBooleanExtra(CashCache.KEY_ADD_BANK_CARD, false);
               bankCardNo = getIntent().getStringExtra("BankCardNo");
               bankCode = getIntent().getStringExtra("bankcode");
            // Default tip asks the user to finish the bank authorization and then press the
            // confirm button at the top right.
            tipText = "完成银行授权后，务必点击右上角确认按钮！";
            tipHtml = "<font color='red'>完成银行授权后，务必点击右上角确认按钮！</font>";
            // When BankList.isCmb holds for this bank code, the tips tell the user to press the link
            // inside the page instead of the confirm button.
            if (BankList.isCmb(bankCode)) {
                tipText = "完成银行签约后，必须点击页面中的“示例理财”链接，即可完成开户！";
                tipHtml = "<font color='red'>完成银行签约后，必须点击页面中的“<b>示例理财</b>”链接，即可完成开户！</font>";
            }
          }
     }

     @Override
     protected void setIntentData() {}

     @Override
     @SuppressLint("SetJavaScriptEnabled")
     protected void initView() {
          bankCardHintView = (TextView) findViewById(R.id.tv_openaccount_bankcardhint);
          // The red HTML tip goes into the hint view; the plain tipText is also shown as a dialog
          // at the end of initView.
          bankCardHintView.setText(Html.fromHtml(tipHtml));
          titleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
          TitleBarHelper.setup(this,titleBar, 10, isAddCardMode ? "添加银行卡" : "开户");

          // Confirm shows a progress dialog and posts message 0 to authHandler five seconds later;
          // pressing again before it fires queues a second message and so a second request.
          titleBar.setCustomRightButton(0, "确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		          showProgressDialog("指令处理中...");
                  authHandler.sendEmptyMessageDelayed(0, 5000);
			}
		});
		
          titleBar.setRightButtonVisibility(0);
          webView = (WebView) findViewById(R.id.webview_mbankcardsaddjh);
          // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
          // to an external browser, and JavaScript is enabled for the bank page.
          webView.setWebChromeClient(new WebChromeClient());
          webView.setWebViewClient(new WebViewClient());
          webView.getSettings().setJavaScriptEnabled(true);
          
          loadContent(content);
          // The tip dialog opens right after loading starts, on top of the page.
          fundDialogUtil.showErrorDialog(tipText);
     }
     
     private final String authTipText = "完成银行授权后，务必点击右上角确认按钮！";
     private final String signTipText = "完成银行签约后，必须点击页面中的“示例理财”链接，即可完成开户！";
     private final String authTipHtml = "<font color='red'>完成银行授权后，务必点击右上角确认按钮！</font>";
     private final String signTipHtml = "<font color='red'>完成银行签约后，必须点击页面中的“<b>示例理财</b>”链接，即可完成开户！</font>";

     private String tipText = "";
     private String tipHtml = "";
     /**
      * Created while the activity is constructed, so it runs on the main thread's looper; the
      * message contents are ignored and only the mode decides which request is sent.
      */
     Handler authHandler = new Handler() {

          @Override
          public void handleMessage(Message msg) {
               setProgressDialogText("授权中...");
               if (isAddCardMode) {
                    requestBindCard();
               } else {
            	   FundAccountHandleUtil.sendContextRequest(contextId, cToken, FundOpenAccountBankCardAddJHWebActivity.this);
               }
          }

     };
     

private TextView bankCardHintView;
     // 以 http 开头的按地址加载，否则按 HTML 内容加载
     private void loadContent(String unencryptedString) {
          // Null content loads nothing; any string starting with "http" (so "https" too) is loaded
          // as a URL, anything else as inline HTML with no base URL.
          if (unencryptedString != null) {
               if (unencryptedString.startsWith("http")) {
                    webView.loadUrl(unencryptedString);
               } else {
                  webView.loadDataWithBaseURL(null, unencryptedString, "text/html", "utf-8", null);
               }
          }
     }

     /**
      * Posts request 20088 carrying only the context ID; its reply goes to
      * handleVerificationCodeResult. It is sent after a successful 15011 reply.
      */
     protected void sendBindPhoneCode() {
          TextRequest textRequest = new TextRequest(
                    FundApiUrls.replaceParams(FundApiUrls.sendPhoneCodeBindBankUrl,
                              null));
          textRequest.requestId = 20088;
          Hashtable<String, String> param = new Hashtable<String, String>();
          param.put("ContextID", contextId);
          textRequest.body = TradeUrlUtil.toQueryStringForContext(this, param);
          addRequest(textRequest);
     }
     
     //验证用户手机号码接口
     private void requestVerifyPhone() {
        // Request 15011 carries the context ID; its reply is handled by handleVerifyPhoneResult.
        TextRequest textRequest = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.checkCertResultRegUrl, null));
        textRequest.requestId = 15011;
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("ContextID", contextId);
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, param);
        addRequest(textRequest);
    }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          // Back is consumed and sent to ActivityBackStack.goBack instead of the default finish.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
               ActivityBackStack.goBack(this);
               return true;
          } else {
               return super.onKeyDown(keyCode, event);
          }
     }

     @Override
     public void onClick(View view) {}

     @Override
     public void setGoBack() {
          // Pushes a record naming this class under "back2" before another screen starts, so
          // back-stack navigation can return here.
          Bundle record = new Bundle();
          record.putString("back2", this.getClass().getName());
          ActivityBackStack.pushRecord(record);
     }

     @Override
     public void httpCompleted(ResponseHandler result) throws Exception {
          // A null result shows an empty message and routes nothing.
          if (result == null) {
               showMessage("");
               return;
          }
          // Only NetworkResponse results are routed; the request ID ties each reply to its sender,
          // and unknown IDs are ignored.
          if (result instanceof NetworkResponse) {
               NetworkResponse rp = (NetworkResponse) result;
               FundLogger.debug(rp.content);
               switch (rp.requestId) {
               case 15011://验证手机号码
                    handleVerifyPhoneResult(rp.content);
                    break;
               case 20088:// 农商行验证码
                    handleVerificationCodeResult(rp.content);
                    break;
               case 20100:// 农商行开卡
                    handleBindResult(rp.content);
                    break;
            case 15010:// 开户
                handleLoginResult(rp.content);
                break;
               default:
                    break;
               }
          }
     }
     private void handleBindResult(String jsonStr) throws Exception {
          // The progress dialog opened by confirm is closed first, whatever the result.
          closeProgressDialog();
          FundLogger.debug("开卡卡结果>>>>>", jsonStr);
          
          JSONObject json = new JSONObject(jsonStr);
          // Success is compared as the string "true"; getString throws if the key is missing, and
          // that exception leaves httpCompleted. For {"Success":"false","FirstError":""} the retry
          // dialog (what 1) is shown; a non-empty FirstError goes to the plain error dialog
          // instead.
          if (json.getString("Success").equals("true")) {
               // what 0 makes dialogHandler show the non-cancelable success dialog whose OK routes
               // to the next screen.
               Message message = new Message();
               message.obj = "银行卡添加成功";
               message.what = 0;
               dialogHandler.sendMessage(message);
          } else {
               firstError = json.getString("FirstError");
          	if(firstError.equals("")){
          		Message message = new Message();
                    message.obj = "验证失败,请核对信息或重新确认";
                    message.what = 1;
                    dialogHandler.sendMessage(message);
          	}else{
		          Message msg = Message.obtain();
		          msg.what = MSG_SHOW_ERROR;
		          msg.obj = firstError;
		          mHandler.sendMessage(msg);
          	}
          }

     }
     
     @Override
    public void exception(Exception e, HttpHandler httpHandler)
    {
    	// Closes the progress dialog before the base handling so it does not stay on screen after
    	// a failed request.
    	closeProgressDialog();
    	
    	super.exception(e, httpHandler);
    }
  //接口 15010 
    private void handleLoginResult(String data) throws Exception {    	
        // The login name comes from the intent and the result type is decided by
        // FundAccountHandleUtil.handleLoginResult.
        FundAccountHandleUtil.LoginDataBean resultData = FundAccountHandleUtil.getInstance().handleLoginResult(this,getIntent().getStringExtra("login_name"), data, getPreference());

        switch (resultData.getResultType()) {
            case SUCCESS:
			case SUCCESS_BUT_ACC_NOT_VALID:
				// For both success types, after one second: if needUnify returns an empty string,
				// scene info is queried with loginResultCallBack; otherwise the user goes straight
				// to the gesture page.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (FundUserManager.getInstance().getUser().needUnify(FundOpenAccountBankCardAddJHWebActivity.this).equals("")) {
							addRequest(FundAccountHandleUtil.getInstance().querySceneInfo(FundOpenAccountBankCardAddJHWebActivity.this, 0),
									loginResultCallBack);
						} else {
							returnToGesturePage();
						}
					}
				}, 1000);
                break;
            case LOGINERROR:
            case CATCHERROR:
                firstError = resultData.getFirstError();
                // An empty error is replaced by a fixed message telling the user to log in from
                // the home page with an ID card or call customer service.
                if(firstError.equals(""))
                {
                	firstError = "开户信息返回异常，请回首页使用身份证登录。如登录成功则开户完成，如登录不成功，请致电客服：400-000-0000人工协助完成开户。";
                }
                
                Message msg = mHandler.obtainMessage(MSG_SHOW_ERROR);
                msg.obj = firstError;
                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    //接口 15011
    private void handleVerifyPhoneResult(String result) throws Exception {
        JSONObject dataObj = new JSONObject(result);
        // On success the progress dialog stays open with new text and request 20088 follows;
        // handleVerificationCodeResult closes it later. On failure FirstError is shown in the
        // error dialog.
        if (dataObj.getString("Success").equals("true")) {
            
            // 验证手机号码成功调接口
            setProgressDialogText("验证手机号...");
            sendBindPhoneCode();

        } else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = dataObj.getString("FirstError");
            
            mHandler.sendMessage(msg);
        }
    }

     private void handleVerificationCodeResult(String jsonStr) throws Exception {
    	 closeProgressDialog();
          JSONObject json = new JSONObject(jsonStr);
          FundLogger.debug(">>>>>>>>>>农行验证码>>>>>", json.toString());
          // Success is read as a boolean here. optInt returns 0 when RemainCount is missing, so
          // that case still proceeds; a negative count closes the dialog and does nothing else.
          // For {"Success":true,"Data":{"RemainCount":2,"MobilePhone":"…"}} this screen is
          // recorded and VerifySmsStep2 starts at step 2 with the context ID, the phone from Data
          // and the login name.
          if (json.getBoolean("Success")) {
               JSONObject data = json.optJSONObject("Data");
               int count = data.optInt("RemainCount");
               if (count >= 0) {
                    /*发送验证码成功*/
            	   setGoBack();
            	   startActivity(new Intent(this, VerifySmsStep2.class).putExtra("step", 2).putExtra("nonghang_comfirm", true).putExtra("contextID", contextId).putExtra("phone_number", data.getString("MobilePhone")).
                           putExtra("login_name", getIntent().getStringExtra("login_name")));
                   
               }

          } else {
		          Message msg = Message.obtain();
		          msg.what = MSG_SHOW_ERROR;
		          msg.obj = json.getString("FirstError");
		          mHandler.sendMessage(msg);
          }
     }
     
     /**
      * Opens the completion screen with the outcome fields and the bank info from this screen's
      * intent, recording this screen first.
      */
     private void openCompletePage() {
    	 closeProgressDialog();
    	 
         Intent intent = new Intent(this, FundOpenAccountCompleteActivity.class);
         intent.putExtra("succeed", succeed);
         intent.putExtra("desc", firstError);
         intent.putExtra("TipMessageTitle", tipMessageTitle);
         intent.putExtra("TipMessage", tipMessage);
         intent.putExtra("OpenAccountBankInfo", getIntent().getSerializableExtra("OpenAccountBankInfo"));
         setGoBack();
         startActivity(intent);
     } 

    // 绑定银行卡接口
    protected void requestBindCard() {
        // Request 20100 uses the URL as is, without replaceParams, and goes through sendRequest
        // rather than addRequest; its reply goes to handleBindResult.
        TextRequest textRequest = new TextRequest(FundApiUrls.addResultUrl);
        textRequest.requestId = 20100;
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("ContextID", contextId);
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, param);
        sendRequest(textRequest);
    }

     @Override
     public void obtainMsg(Message msg) {
          // Only MSG_SHOW_ERROR is handled; other codes are ignored.
          switch (msg.what) {
          // 显示错误信息字符串
          case MSG_SHOW_ERROR:
               fundDialogUtil.showErrorDialog((String) msg.obj);
               break;
          }
     }

     /**
      * what 0 builds a non-cancelable success dialog and what 1 a cancelable retry dialog, both
      * kept in errorDialog before it is shown.
      */
     private final Handler dialogHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               String s = (String) msg.obj;
               AlertDialog.Builder builder = new AlertDialog.Builder(FundOpenAccountBankCardAddJHWebActivity.this);
               builder.setMessage(s).setCancelable(false);
               if (msg.what == 0) {
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
                            // Stores the added card number in CashCache, then chooses the
                            // destination: if the preference fromSelectNewBankCard is true, it
                            // sets endAddBankCard and goes to FundSelectNewBankCardActivity; else
                            // if the global map holds a non-empty class name under
                            // "addnewcardfromactivity", that screen replaces this one; otherwise
                            // card management opens.
                            CashCache.addedBankCardNo = bankCardNo;
                            if(SharedPrefsHelper.getPreferences(
                                    FundOpenAccountBankCardAddJHWebActivity.this).getBoolean("fromSelectNewBankCard",false)){
                                SharedPrefsHelper.getPreferences(
                                        FundOpenAccountBankCardAddJHWebActivity.this)
                                        .edit().putBoolean("endAddBankCard", true)
                                        .apply();
                                ActivityBackStack.gotoActivity(FundOpenAccountBankCardAddJHWebActivity.this, FundSelectNewBankCardActivity.class);
                            }else if(GlobalDataHolder.getInstance().getDataMap().get("addnewcardfromactivity")!=null
                            		&&!DisplayFormatUtil.isEmptyValue((String) GlobalDataHolder.getInstance().getDataMap().get("addnewcardfromactivity")))
                            {
                            	String className = (String) GlobalDataHolder.getInstance().getDataMap().get("addnewcardfromactivity");
                            	
                            	ActivityBackStack.startActivityReplacing(FundOpenAccountBankCardAddJHWebActivity.this, className);
                            }
                            else
                            {
                            	ActivityBackStack.gotoActivity(FundOpenAccountBankCardAddJHWebActivity.this, FundBankCardManagementV2Activity.class);
                            }
                         }
					});
                    errorDialog = builder.create();
                    errorDialog.setCancelable(false);
               } else if (msg.what == 1) {
            	   builder.setNegativeButton("取消", null)
                   .setPositiveButton("重新确认", new DialogInterface.OnClickListener() {
							
	                    @Override
	                    public void onClick(
	                              DialogInterface dialog,
	                              int which) 
	                    {
	                    	
	                    	// With multiple pay channels the only retry is going back to bind
	                    	// again; otherwise confirm's flow repeats, with a progress dialog and
	                    	// authHandler five seconds later.
	                    	if(((OpenAccountBankInfo)getIntent().getSerializableExtra("OpenAccountBankInfo")).hasMultiplePayChannels())
	                    	{
	                    		//如果多渠道只能重新绑卡开户
	                    		ActivityBackStack.goBack(FundOpenAccountBankCardAddJHWebActivity.this);
	                    	}
	                        else
                            {
                                showProgressDialog("指令处理中...");
                                authHandler.sendEmptyMessageDelayed(0, 5000);
                            }

	                    }
               		});
                    errorDialog = builder.create();
                    errorDialog.setCancelable(true);
               }
               errorDialog.show();
               super.handleMessage(msg);
          }
     };
     
     private void returnToGesturePage(){
     	// An empty needUnify result logs the user out; otherwise the user's funds are synced.
     	if (DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(this))) {
               FundUserManager.getInstance().logout(this, true);
           } else {
               FundUserManager.getInstance().syncSelfFunds(this);
           }
     	closeProgress();
           // Finishes the SMS-login, SMS-step-one and login screens from the back stack, then
           // opens the gesture screen with action "emopenaccount" and shouldReturn false.
           ActivityBackStack.finishFromActivity(FundSMSLoginVerifyActivity.class.getName());
           ActivityBackStack.finishFromActivity(VerifySmsStep1.class.getName());
           ActivityBackStack.finishActivities(FundLoginActivity.class.getName());
           Intent intent = new Intent(this, FundGesturePatternActivity.class);
           intent.putExtra("action", "emopenaccount");
       	   intent.putExtra("shouldReturn", false);
           startActivity(intent);
     }
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, 
         Intent data) {
     	// 20481 matches the request started for FundUnifiedAccountMainActivity: result 20483 logs
     	// out and queries the allocated passport, 20482 returns to the gesture page, and any other
     	// result does nothing.
     	if(requestCode == 20481){
     		if(resultCode == 20483){
     			
     			FundUserManager.getInstance().logout(this, true); 
     			addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(this), bindResultCallBack);
     		}else if(resultCode == 20482){
     	          returnToGesturePage();
     		}
     	}
     	

    }

 /**
  * Parses the scene-info reply as an inference result. INFERENCE_NEED_TO_PASS opens the
  * unified-account screen for a result with the raw data; FAIL and LOGINERROR return to the
  * gesture page; SUCCESS queries the allocated passport. Null data or an exception leaves the user
  * on this screen.
  */
 private FundCallBack loginResultCallBack = new FundCallBack() {

		@Override
		public void onError(Response response, Throwable throwable) {
			returnToGesturePage();
			
		}
		
		@Override
		public void onSuccess(Object data) {
			if(data != null)
			{
				try {
					FundLogger.verbose("HHH", data.toString());
					FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil.getInstance().parseInferenceResult(FundOpenAccountBankCardAddJHWebActivity.this,
							data.toString(), true).getResultType();
					
					switch (resultType) {
					
					case INFERENCE_NEED_TO_PASS: //信息不匹配，超出次数
						//跳转至基金智慧统一
						setGoBack();
						Intent intent = new Intent(FundOpenAccountBankCardAddJHWebActivity.this, FundUnifiedAccountMainActivity.class);
				         intent.putExtra("inference_acc_data", data.toString());
				         startActivityForResult(intent, 20481);
						break;
					case FAIL://返回首页
						returnToGesturePage();
						break;
					case LOGINERROR:
						//登录失败，有记录，返回首页
						returnToGesturePage();
						break;
					case SUCCESS:
						addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(FundOpenAccountBankCardAddJHWebActivity.this), bindResultCallBack);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	 /**
	  * Both FAIL and SUCCESS, like a request error, end on the gesture page; other result types,
	  * null data and exceptions end with no navigation.
	  */
	 private FundCallBack bindResultCallBack = new FundCallBack() {

			@Override
			public void onError(Response response, Throwable throwable) {
				returnToGesturePage();
				
			}
			
			@Override
			public void onSuccess(Object data) {
				if(data != null)
				{
					try {
						FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil.getInstance().allocatePassport(FundOpenAccountBankCardAddJHWebActivity.this,
								data.toString()).getResultType();
						
						switch (resultType) {
						case FAIL:
							returnToGesturePage();
							break;
						case SUCCESS:
							returnToGesturePage();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
}
