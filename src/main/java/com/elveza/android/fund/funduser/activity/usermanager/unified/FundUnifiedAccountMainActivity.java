/*
 * Shows candidate accounts passed in by the caller, fetches a count for each one to display, and
 * lets the user either bind one of them to the current customer or skip binding. getIntentData
 * fills accountBeans, then initView wires the buttons and sends the count query, and countCallBack
 * hands the list to unifiedAccView. Binding takes one of two paths: for the bean marked current,
 * loadCurrentUserInfo snapshots the present user fields before the bind request; for any other
 * bean, a web page is opened with request 10001 and onActivityResult sends the bind with the
 * credentials and JSON it returns. loginCallBack then calls bindPassportIfNeeded, which reads
 * bindingCurrentPassport to choose which saved state to write back. Skipping logs out and requests
 * an allocated passport, then finishes with result 20482 or 20483.
 */
package com.elveza.android.fund.funduser.activity.usermanager.unified;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundUnifiedAccBean;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.ui.FundUnifiedAccView;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.hybrid.h5.LoginHelper2;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.ui.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements GoBackListener so that setGoBack can push a record naming this screen onto
 * ActivityBackStack before the web page is opened; exitToMain later hands control to
 * ActivityBackStack.goBack.
 */
public class FundUnifiedAccountMainActivity extends BaseActivity implements GoBackListener {
    /**
     * Owned by this activity: filled once in getIntentData, updated in place by countCallBack when
     * counts arrive, and indexed by the view's selected position when the bind button is pressed.
     */
    private List<FundUnifiedAccBean> accountBeans = new ArrayList<>();
    private FundUnifiedAccView unifiedAccView;
    private TextView titleView;
    private ImageLoader2 accountSettings;
    private TextView leftButton;
    private TextView rightButton;
    private LoadingDialog loadingDialog;
    private TextView bindButton;
    /**
     * Holds the JSON returned by the web page in onActivityResult, which the non-current branch of
     * bindPassportIfNeeded parses. While it is still empty, new JSONObject throws, so that branch
     * returns false.
     */
    private String accountJson = "";
    /**
     * Set just before either bind path starts, and read only by bindPassportIfNeeded after the
     * bind succeeds.
     */
    private boolean bindingCurrentPassport = false;//是否绑定当前通行证

    /**
     * Puts each returned count onto the bean with the same UID. Both onError and onSuccess pass
     * the list to the view, so the accounts are shown even when no counts arrive.
     */
    private FundCallBack countCallBack = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable throwable) {
            loadingDialog.dismiss();
            unifiedAccView.setData(accountBeans, accountSettings, "");
        }

        @Override
        public void onSuccess(Object bean) {
            if (bean != null) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    FundLogger.verbose("HHH", bean.toString());
                    JSONObject data = new JSONObject(bean.toString());
                    // Counts are applied only when ErrCode is "0". Any other code leaves the
                    // counts unset, but the list is still rendered below.
                    if (data.optString("ErrCode").equals("0")) {
                        if (data.opt("Datas") != null) {
                            JSONArray array = data.optJSONArray("Datas");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Each returned entry is checked against every bean, so duplicate
                                // UIDs all receive the count. For example, Datas
                                // [{UID:"a",COUNT:"3"}] with beans a and b sets a's count to "3"
                                // and leaves b unchanged.
                                for (int j = 0; j < accountBeans.size(); j++) {
                                    if (accountBeans.get(j).getUID().equals(object.optString("UID"))) {
                                        accountBeans.get(j).setPorfolioCount(object.optString("COUNT"));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This call sits outside both the null check and the try, so the view is refreshed
            // even when the body is null or parsing fails.
            unifiedAccView.setData(accountBeans, accountSettings, "");
        }
    };

    /**
     * Serves both bind paths: the bind button sends it for the current bean, and onActivityResult
     * sends it after the web page returns.
     */
    private FundCallBack loginCallBack = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable throwable) {
            fundDialogUtil.showSingleButtonDialog(null, "", "", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    fundDialogUtil.dismissCurrentDialog();
                }
            }).show();
        }

        @Override
        public void onSuccess(Object bean) {
            if (bean != null) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    FundLogger.verbose("HHH", bean.toString());
                    // parseBindResult turns the raw body into a LoginDataBean. Only the SUCCESS
                    // and FAIL result types are handled; any other type does nothing.
                    FundAccountHandleUtil.LoginDataBean dataBean = FundAccountHandleUtil.getInstance().parseBindResult(bean.toString());
                    switch (dataBean.getResultType()) {
                        case SUCCESS:
                            // The server bind has succeeded, but local user state must also be
                            // saved. If that fails (for example, an empty uid snapshot on the
                            // current path), the dialog logs out, resizes the back stack to 1 and
                            // opens FundLoginActivity.
                            if (bindPassportIfNeeded()) {
                                setResult(20482);
                                exitToMain();
                                Toast.makeText(FundUnifiedAccountMainActivity.this, "", Toast.LENGTH_SHORT).show();
                            } else {
                                fundDialogUtil.showSingleButtonDialog(null, "", "", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        fundDialogUtil.dismissCurrentDialog();
                                        AccountManager.getInstance().logoutAccount(FundUnifiedAccountMainActivity.this, true, true);
                                        ActivityBackStack.resizeStack(1);
                                        Intent intent = new Intent(FundUnifiedAccountMainActivity.this, FundLoginActivity.class);
                                        AccountManager.getInstance().logoutAccount(FundUnifiedAccountMainActivity.this, true, true);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();
                            }
                            break;
                        case FAIL:
                            // getFirstError supplies the dialog message for a failed bind.
                            fundDialogUtil.showSingleButtonDialog(null, dataBean.getFirstError(), "", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    fundDialogUtil.dismissCurrentDialog();
                                }
                            }).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_unified_account_main);
        // Created before initView because both count callbacks pass this loader to the view.
        accountSettings = new ImageLoader2("accountsettings");
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // The extra may be absent. Any exception here is swallowed and leaves accountBeans empty,
        // so initView then skips the count query.
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("inference_acc_data");
            try {
                // Clearing first means the list holds only the accounts built from this intent.
                accountBeans.clear();
                accountBeans.addAll(FundAccountHandleUtil.getInstance().buildUnifiedAccounts(this, data.toString()));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSkipDialog();
            }
        });
        leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundUnifiedAccountMainActivity.this, "");
                showSkipDialog();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        String userName = AccountManager.getInstance().getUser().getNickName(this);
        // Masks the first character, so "abcd" becomes "*bcd". This needs a nickname of at least
        // one character.
        userName = "*" + userName.substring(1);
        titleView.setText(userName + "\uff0c\u6211\u4eec\u627e\u5230\u4e86\u53ef\u80fd\u5c5e\u4e8e\u4f60\u7684\u901a\u884c\u8bc1");
        unifiedAccView = (FundUnifiedAccView) findViewById(R.id.accview);
        unifiedAccView.onClickMore(new FundUnifiedAccView.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                EventLogger.logClick(FundUnifiedAccountMainActivity.this, "");
                // Records this screen on the back stack before leaving for the web page, matching
                // the bind button's non-current path.
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(
                        FundUnifiedAccountMainActivity.this,
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("", 5);
                intent.putExtra("commonurl", FundApiUrls.loginUrl);
                intent.putExtra("unifieyacc", true);
                // Request code 10001 is the one onActivityResult checks before it reads the
                // returned credentials.
                startActivityForResult(intent, 10001);
            }
        });
        bindButton = (TextView) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unifiedAccView != null) {
                    EventLogger.logClick(FundUnifiedAccountMainActivity.this, "");
                    // The index is compared with the list size so that a selection past the end of
                    // the list does nothing.
                    int selectPosition = unifiedAccView.getSelected();
                    if (accountBeans.size() > selectPosition) {
                        final FundUnifiedAccBean accBean = accountBeans.get(selectPosition);
                        // The current bean is bound directly with the tokens already held. Any
                        // other bean needs a login on the web page first.
                        if (accBean.isCurrentPassport()) {
                            bindingCurrentPassport = true;
                            String cCustomerNo = AccountManager.getInstance().getUser().getCustomerNo(FundUnifiedAccountMainActivity.this);
                            String passportId = FundUserManager.getInstance().getUser().getUid();
                            String cCTOKEN = FundUserManager.getInstance().getUser().getPassportctoken(FundUnifiedAccountMainActivity.this);
                            String cUTOKEN = FundUserManager.getInstance().getUser().getPassportutoken(FundUnifiedAccountMainActivity.this);
                            String cPI = FundUserManager.getInstance().getUser().getPI(FundUnifiedAccountMainActivity.this);
                            String cJJCTOKEN = FundUserManager.getInstance().getUser().getJJctoken(FundUnifiedAccountMainActivity.this);
                            FundLogger.verbose("HHH", "userid::" + cCustomerNo);
                            FundLogger.verbose("HHH", "passporid::" + passportId);
                            FundLogger.verbose("HHH", "" + cPI);
                            if (loadingDialog != null) {
                                loadingDialog.show();
                            }
                            // The snapshot must be taken before the request, because after success
                            // bindPassportIfNeeded writes these saved values back onto the user.
                            loadCurrentUserInfo();
                            addRequest(FundAccountHandleUtil.getInstance().bindPassportRequest(FundUnifiedAccountMainActivity.this, cCustomerNo, passportId, cCTOKEN, cUTOKEN, cPI, cJJCTOKEN), loginCallBack);
                        } else {
                            bindingCurrentPassport = false;
                            setGoBack();
                            Intent intent = new Intent();
                            intent.setClassName(
                                    FundUnifiedAccountMainActivity.this,
                                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("", 5);
                            // The bean's alias is appended as a query parameter. For example,
                            // alias "x" gives loginUrl + "?alias=x".
                            intent.putExtra("commonurl", FundApiUrls.loginUrl + "?alias=" + accBean.getAlias());
                            intent.putExtra("unifieyacc", true);
                            startActivityForResult(intent, 10001);
                        }
                    }
                }
            }
        });
        //查询组合数量
        if (accountBeans != null && accountBeans.size() > 0) {
            // Builds a comma-joined list with a trailing comma. For example, beans u1 and u2 give
            // "u1,u2,".
            String uids = "";
            for (int i = 0; i < accountBeans.size(); i++) {
                uids += accountBeans.get(i).getUID() + ",";
            }
            requestPortfolioCounts(uids);
        }
    }

    /**
     * Shows the loading dialog, which countCallBack later dismisses, and wraps the count query in
     * a FundCall with countCallBack.
     */
    private void requestPortfolioCounts(String uids) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        addRequest(new FundCall(FundAccountHandleUtil.getInstance().queryFavorCount(this, uids), countCallBack));
    }

    /**
     * Returns true once local user state reflects the bind. The current path restores the snapshot
     * taken by loadCurrentUserInfo and returns false if the saved uid is empty. The other path
     * reads UID from accountJson, marks the binding and passes the whole object and the customer
     * number to LoginHelper2.saveUserInfo; any exception there returns false.
     */
    private boolean bindPassportIfNeeded() {
        if (bindingCurrentPassport) {
            // An empty uid means there is no usable snapshot, so nothing is written and the caller
            // shows its logout dialog.
            if (DisplayFormatUtil.isEmptyValue(uid)) {
                return false;
            }
            AccountManager.getInstance().getUser().setPassUnifiedId(this, uid);
            AccountManager.getInstance().getUser().setPassportId(this, uid);
            AccountManager.getInstance().getUser().setIsBindingPassportId(this, "1");
            FundUserManager.getInstance().setPassFlag(true);
            FundUserManager.getInstance().getUser().setCurrentKey(this,uid);
            FundUserManager.getInstance().getUser().setUid(uid);
            FundUserManager.getInstance().getUser().setCid(cid);
            FundUserManager.getInstance().getUser().setmEastUserName(this,eastUserName);
            FundUserManager.getInstance().getUser().setmEasNickName(this,eastNickName);
            FundUserManager.getInstance().getUser().setSSO(this,sso);
            FundUserManager.getInstance().getUser().setMobPhone(this,mobPhone);
            FundUserManager.getInstance().getUser().setRegisterTime(this,registerTime);
            FundUserManager.getInstance().getUser().setSex(this,sex);
            FundUserManager.getInstance().getUser().setValided(valided);
            return true;
        } else {
            try {
                // An empty or malformed accountJson throws here, and the method returns false.
                JSONObject userInfoObj = new JSONObject(accountJson);
                String passportUid = userInfoObj.optString("UID", "");
                AccountManager.getInstance().getUser().setPassUnifiedId(this, passportUid);
                AccountManager.getInstance().getUser().setPassportId(this, passportUid);
                AccountManager.getInstance().getUser().setIsBindingPassportId(this, "1");
                FundUserManager.getInstance().setPassFlag(true);
                String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
                LoginHelper2.saveUserInfo(userInfoObj, FundUserManager.getInstance().getUser(), customerNo);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * The snapshot of the current user: written only by loadCurrentUserInfo and read only by the
     * current-passport branch of bindPassportIfNeeded.
     */
    private String uid = "";
    private String cid = "";
    private String eastUserName = "";
    private String eastNickName = "";
    private String sso = "";
    private String mobPhone = "";
    private String registerTime = "";
    private String sex = "";
    private boolean valided = false;

    /**
     * Copies each field from the FundUserManager user so that the same values can be set back on
     * it after a successful bind.
     */
    private void loadCurrentUserInfo() {
        uid = FundUserManager.getInstance().getUser().getUid();
        cid = FundUserManager.getInstance().getUser().getCid();
        eastUserName = FundUserManager.getInstance().getUser().getmEastUserName(this);
        eastNickName = FundUserManager.getInstance().getUser().getmEasNickName(this);
        sso = FundUserManager.getInstance().getUser().getSSO(this);
        mobPhone = FundUserManager.getInstance().getUser().getMobPhone(this);
        registerTime = FundUserManager.getInstance().getUser().getRegisterTime(this);
        sex = FundUserManager.getInstance().getUser().getSex(this);
        valided = FundUserManager.getInstance().getUser().getValided();
    }

    /**
     * The back key and both title buttons all lead here. Confirming shows the loading dialog, logs
     * out and requests an allocated passport; the other button only cancels the dialog.
     */
    private void showSkipDialog() {
        fundDialogUtil.showMessageDialog(null, "\u7ee7\u7eed\u8df3\u8fc7\u5c06\u4f1a\u4e3a\u4f60\u81ea\u52a8\u751f\u6210\u5e76\u7ed1\u5b9a\u4e00\u4e2a\u65b0\u7684\u901a\u884c\u8bc1\u3002\u5982\u679c\u5df2\u6709\u6b63\u5728\u4f7f\u7528\u7684\u901a\u884c\u8bc1\uff0c\u5efa\u8bae\u4f7f\u7528\u4e00\u952e\u7ed1\u5b9a\u4ee5\u540c\u6b65\u4f60\u7684\u81ea\u9009\u548c\u793e\u533a\u4fe1\u606f",
                "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        dialog.dismiss();
                        // Logout comes before the allocation request is queued, and the request
                        // result is handled by skipCallBack.
                        FundUserManager.getInstance().logout(FundUnifiedAccountMainActivity.this, true);
                        addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(FundUnifiedAccountMainActivity.this), skipCallBack);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Finishes with 20482 on SUCCESS and 20483 on FAIL. onError only hides the loading dialog, so
     * the screen stays open and the user can try again.
     */
    private FundCallBack skipCallBack = new FundCallBack() {

        @Override
        public void onError(Response call, Throwable throwable) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(Object bean) {
            if (bean != null) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // allocatePassport receives the raw body, and its result type decides which
                    // result code is set.
                    FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil.getInstance().allocatePassport(FundUnifiedAccountMainActivity.this, bean.toString())
                            .getResultType();
                    switch (resultType) {
                        case SUCCESS:
                            setResult(20482);
                            finish();
                            break;
                        case FAIL:
                            setResult(20483);
                            finish();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bind starts only for request 10001, with a data intent that carries a non-null user
        // id.
        if (requestCode == 10001 && data != null) {
            if (data.getStringExtra("unifieyaccuserid") != null) {
                String cCustomerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
                String passportId = data.getStringExtra("unifieyaccuserid");
                String cCTOKEN = data.getStringExtra("unifieyaccctoken");
                String cUTOKEN = data.getStringExtra("unifieyaccutoken");
                String cPI = data.getStringExtra("unifieyacccmpi");
                // Stored before the request so that bindPassportIfNeeded can parse it once
                // loginCallBack reports success.
                accountJson = data.getStringExtra("unifieyacccjson");
                loadingDialog.showWithTips("");
                // On this path cJJCTOKEN is sent empty. The current-account path reads it from the
                // user instead.
                String cJJCTOKEN = "";
                FundLogger.verbose("HHH", "userid::" + cCustomerNo);
                FundLogger.verbose("HHH", "passporid::" + passportId);
                FundLogger.verbose("HHH", "" + cPI);
                addRequest(FundAccountHandleUtil.getInstance().bindPassportRequest(this, cCustomerNo, passportId, cCTOKEN, cUTOKEN, cPI, cJJCTOKEN), loginCallBack);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it logs the click and shows the same skip dialog as the
        // title buttons.
        EventLogger.logClick(this, "txzbd.nav.return");
        showSkipDialog();
    }

    @Override
    public void setGoBack() {
        // Stores this class's name under the key "back2" in the Bundle that is pushed onto
        // ActivityBackStack.
        Bundle b = new Bundle();
        b.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    /**
     * Called only after a successful bind, once result 20482 has been set.
     */
    private void exitToMain() {
        ActivityBackStack.goBack(this);
    }
}
