/*
 * Shows the account switching screen: a family block listing family members, an other-accounts
 * block listing the locally logged-in account keys, and a banner when no family list loads. Each
 * resume calls requestFamilyInfo; a non-empty family response goes through buildFamilyList, which
 * also strips family members out of the other-accounts rows, and every other outcome hides the
 * family block and requests a banner, with both paths ending in showAccountList. Tapping a row
 * goes to switchAccount, which uses the stored account state to switch in place, open a
 * verification screen or open the login activity. Edit mode is toggled from the title bar's right
 * button, and clickEnabled stays false from each toggle until a delayed handler message restores
 * it. Family removal and disbanding arrive from adapter callbacks as server requests, or from an
 * EventBus SettingItem event as local updates.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.extra.SettingItem;
import com.elveza.android.fund.bean.user.FundFamilyBean;
import com.elveza.android.fund.bean.user.FundFamilyMemberBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.adapter.AccountListAdapter;
import com.elveza.android.fund.fundmore.adapter.FamilyAccountAdapter;
import com.elveza.android.fund.fundmore.ui.FundAccAdImageView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.AdConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.pm.util.PushRequests;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class FundAccountSwitchActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    /**
     * Posted by enterEditMode and exitEditMode after the adapter animation plus 100 ms; obtainMsg
     * sets clickEnabled back to true when it arrives.
     */
    private static final int editResetMessageWhat = 2001;// 复原是否可以编辑状态
    private GTitleBar titleBar;
    private TextView editButton;

    private View familyBlock;
    private MyListView familyAccountList;
    /**
     * Created with "portrait" and its image directory cleared in onCreate, then handed to both
     * list adapters.
     */
    private ImageLoader2 orientationHelper;
    /**
     * Cleared by toggleEditMode and set again only by the delayed editResetMessageWhat message;
     * while false, toggleEditMode and switchAccount ignore taps.
     */
    private boolean clickEnabled = true;
    private FundFamilyBean familyBean;// 家庭账户信息
    /**
     * Set by buildFamilyList to the first member with permission level 1; the add-member button
     * reads its role type, so it is null until a family containing such a member has loaded.
     */
    private FundFamilyMemberBean selectedMember;// 家庭管理员账户
    private TextView familyAddButton;

    private View otherBlock;
    private MyListView accountList;
    private TextView addAccountButton;

    private FundAccAdImageView adImage;
    /**
     * 0 for normal display and 1 for editing; the value is also written into each row as the
     * string "0" or "1" when rows are built.
     */
    private int editMode = 0;
    /**
     * Read from the "acc_list_editable" extra; when true the add buttons are hidden, the title
     * changes, and each list refresh puts the lists back into edit mode.
     */
    private boolean accListEditable = false;
    /**
     * onResume refreshes only when this is true at its start and sets it back to true afterward.
     */
    private boolean resumeRefresh = true;
    /**
     * Current key saved before handing off to the verification screen; showAccountList compares it
     * with the key current at refresh time to tell whether a switch happened there.
     */
    private String lastKey;

    private AccountListAdapter accountAdapter = null;
    private FamilyAccountAdapter familyAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        orientationHelper = new ImageLoader2("portrait");
        orientationHelper.clearImageDir(this);

        setContentView(R.layout.f_activity_account_switch);
        initView();
        // getIntentData runs after initView because it changes the title bar and add buttons that
        // initView looks up.
        getIntentData();
    }

    @Override
    protected void getIntentData() {
        try {
            // Any failure reading the intent is swallowed, leaving the normal non-editable screen.
            accListEditable = getIntent().getBooleanExtra("acc_list_editable", false);
            if (accListEditable) {
                titleBar.setTitleName("账户切换管理");
                familyAddButton.setVisibility(View.GONE);
                addAccountButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void registerEventBus() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        // The right button starts out labelled "编辑"; toggleEditMode reads this label to decide
        // whether to enter or leave edit mode.
        com.elveza.android.fund.busi.TitleBarHelper.setup(this, titleBar, 77,
                "账户切换", "编辑");
        editButton = titleBar.getRightButton();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In management mode a tap both navigates back and toggles the edit state.
                if (accListEditable) {
                    exitToPrevious();
                }
                toggleEditMode();
            }
        });

        // 其他账户信息
        otherBlock = findViewById(R.id.other_block);
        accountList = (MyListView) findViewById(R.id.account_list);
        addAccountButton = (TextView) findViewById(R.id.account_add);
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this screen as the back target before opening the login activity in
                // multi-account mode.
                setGoBack();
                Bundle bundle = new Bundle();
                bundle.putBoolean("multiacc", true);
                Intent intent = new Intent();
                intent.setClassName(FundAccountSwitchActivity.this,
                        "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                intent.putExtras(bundle);
                startActivity(intent);
                EventLogger.logClick(FundAccountSwitchActivity.this, "trade.zhanghu.add");
            }
        });

        // 家庭信息
        familyBlock = findViewById(R.id.family_block);
        familyAccountList = (MyListView) findViewById(R.id.family_account_list);
        familyAddButton = (TextView) findViewById(R.id.family_account_add);
        familyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoBack();
                // Relies on familyBean and selectedMember having been set by a successful
                // buildFamilyList.
                FamilyUtils.startAddMemberActivity(FundAccountSwitchActivity.this, familyBean.getFamilyId(),
                        selectedMember.getRoleType());
                EventLogger.logClick(FundAccountSwitchActivity.this, "trade.zhanghu.add");
            }
        });

        // 广告条
        adImage = (FundAccAdImageView) findViewById(R.id.myadimg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs only when the login check passes, and it always goes to the server
        // rather than using cached family data.
        if (AppStatusHelper.checkLoginAndRedirect(this) && resumeRefresh) {
            refreshAccounts(true);
        }
        resumeRefresh = true;
    }

    /**
     * true fetches family info from the server; false rebuilds both lists from the cached
     * familyBean and the local logged-in keys.
     */
    private void refreshAccounts(boolean needRequest) {
        if (needRequest) {
            requestFamilyInfo();
        } else {
            showAccountList(buildFamilyList());
        }
    }

    private void requestFamilyInfo() {
        setProgressDialogText("加载中...");
        Hashtable<String, String> paramas = new Hashtable<String, String>();
        // The request sends the current customer number, "verifyTocken" set to "false", and the
        // common trade parameters merged in by TradeParamUtil.
        paramas.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        paramas.put("verifyTocken", "false");
        paramas = TradeParamUtil.fillCommonParams(this, paramas, false);

        retrofit2.Call<String> call = FundRetrofit.getDefaultService().postForm(
                FundApiUrls.familyInfoUrl, paramas);
        addRequest(new FundCall<String>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject mJsonObj = new JSONObject(result.toString());
                    // Only a true Success flag with a non-empty family list shows the family block
                    // and hides the banner; a false flag, an empty list or a parse failure all
                    // fall through to the account-only path below.
                    if (mJsonObj.optBoolean("Success")) {
                        closeProgressDialog();
                        familyBean = JsonUtil.fromJson(mJsonObj.optString("Data"), FundFamilyBean.class);
                        if (familyBean.getListFamilyInfo() != null && familyBean.getListFamilyInfo().size() != 0) {
                            List<HashMap<String, String>> data = buildFamilyList();
                            showAccountList(data);
                            adImage.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        closeProgressDialog();
                    }
                } catch (Exception e) {
                    closeProgressDialog();
                }
                // 没有家庭信息或出错时，不显示家庭区域，只显示账户列表
                familyBlock.setVisibility(View.GONE);
                // Passing null makes showAccountList build the plain list from the logged-in keys.
                showAccountList(null);
                requestBanners();// 取广告条
            }

            @Override
            public void onError(Response error, Throwable t) {
                closeProgressDialog();
                familyBlock.setVisibility(View.GONE);
                showAccountList(null);
                requestBanners();// 取广告条
            }
        }));
    }

    /**
     * Starts from one row per logged-in key, then reorders and filters familyBean's member list in
     * place, so the changes stay in the cached bean for later rebuilds. Example: members [A(level
     * 2), B(level 1), C(level 2)], current key C, and B in state 2: B moves to the front giving
     * [B, A, C], adminUsed is false so A is dropped giving [B, C], and logged-in keys [B, C, D]
     * leave only D for the other-accounts block.
     */
    private List<HashMap<String, String>> buildFamilyList() {
        List<HashMap<String, String>> data = buildAccountList();
        if (familyBean != null && familyBean.getListFamilyInfo() != null
                && familyBean.getListFamilyInfo().size() != 0) {
            familyBlock.setVisibility(View.VISIBLE);

            // 分组，管理员压到第1位
            boolean adminUsed = false;
            FundUser user = new FundUser();
            List<FundFamilyMemberBean> list = familyBean.getListFamilyInfo();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPermIssionLevel() == 1) {
                    selectedMember = list.get(i);
                    // The administrator counts as used when its account state is anything other
                    // than 2.
                    adminUsed = user.getAccState(this, selectedMember.getCustomerNo()) != 2;
                    // Only the first level-1 member is moved to index 0, because the loop breaks
                    // after it.
                    list.remove(i);
                    list.add(0, selectedMember);
                    break;
                }
            }
            String currentKey = AccountManager.getInstance().getUser().getCurrentKey(this);

            // 管理员账户未使用，普通成员账户只显示当前账户。
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getPermIssionLevel() != 1) {
                    // When the administrator is unused, every non-administrator member except the
                    // current account is dropped; level-1 members are always kept.
                    if (!adminUsed && !list.get(i).getCustomerNo().equals(currentKey)) {
                        list.remove(i);
                    }
                }
            }
            // 从其他账户列表中剔除，同家庭成员
            for (int i = 0; i < list.size(); i++) {
                String member = list.get(i).getCustomerNo();
                for (int j = 0; j < data.size(); j++) {
                    // A member that matches a logged-in key is taken out of the other-accounts
                    // rows and flagged as history with the current edit mode; members with no
                    // matching key keep their flags.
                    if (member.equals(data.get(j).get("key"))) {
                        data.remove(data.get(j));
                        list.get(i).setAccListEditMode(editMode + "");
                        list.get(i).setHistroy(true);
                    }
                }
            }

            // A new adapter is built on each rebuild; item taps pass the member bean to
            // switchAccount, disband passes a null member id and remove passes the target id,
            // which selects the request in removeFamilyMember.
            familyAdapter = new FamilyAccountAdapter(this, familyBean, orientationHelper);
            familyAccountList.setAdapter(familyAdapter);
            familyAdapter.setMoveListener(new FamilyAccountAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, String userId, FundFamilyMemberBean bean, boolean editMode) {
                    switchAccount(userId, bean, editMode);
                }
            });
            familyAdapter.setActionListener(new FamilyAccountAdapter.OnMemberActionListener() {
                @Override
                public void onDisband(int pos, String userId, String familyId) {
                    removeFamilyMember(userId, familyId, null);
                }

                @Override
                public void onRemove(int pos, String userId, String familyId, String targetUnityId) {
                    removeFamilyMember(userId, familyId, targetUnityId);
                }
            });
        }
        return data;
    }

    /**
     * Returns null when AccountManager reports no keys, otherwise one row per key holding "key"
     * and the current edit mode under "edit".
     */
    private List<HashMap<String, String>> buildAccountList() {
        List<HashMap<String, String>> data = null;
        String[] keys = AccountManager.getLoggedInKeys(this);
        if (keys != null) {
            data = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < keys.length; i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("key", keys[i]);
                item.put("edit", editMode + "");
                data.add(item);
            }
        }
        return data;
    }

    private void showAccountList(List<HashMap<String, String>> data) {
        String cKey = AccountManager.getInstance().getCurrentKey2(this);
        FundLogger.debug("lastKey:" + lastKey + ", currentKey:" + cKey);
        // A changed current key since lastKey was saved means a switch finished outside this
        // screen, so push registration is renewed.
        if (lastKey != null && !lastKey.equals(cKey)) {
            PushRequests.setLogin();
        }
        // Leaves edit mode before the new adapter is created, so the refreshed list starts from
        // the normal state.
        if (editMode == 1) { // 列表刷新后，去编辑状态。
            exitEditMode();
        }
        if (data == null) {
            data = buildAccountList();
        }
        // With no rows, the other-accounts block's visibility and its previous adapter are left
        // unchanged.
        if (data != null && data.size() > 0) {
            otherBlock.setVisibility(View.VISIBLE);
            accountAdapter = new AccountListAdapter(this, data, orientationHelper);
            accountList.setAdapter(accountAdapter);
            accountAdapter.setActionListener(new AccountListAdapter.OnAccountActionListener() {
                @Override
                public void onItemClicked(int pos, String userId, boolean editMode) {
                    switchAccount(userId, null, editMode);
                }

                @Override
                public void onAllRemoved() {
                }
            });
        }

        if (accListEditable) {
            // toggleEditMode acts only while clickEnabled is true, so this re-entry into edit mode
            // happens only in that case.
            toggleEditMode(); // 账户列表必须是编辑状态，此处刷新时，使得它处于编辑状态
        }
    }

    /**
     * Taps made in edit mode or while clickEnabled is false do nothing. A family member whose
     * customer number is not a logged-in key goes to the login activity; any other account is
     * handled by its stored account state: 0 switches here, 1 opens verification, 2 opens login.
     */
    private void switchAccount(final String userId, FundFamilyMemberBean bean, boolean editMode) {
        if (editMode) {
            return;
        }
        if (!clickEnabled) {
            return;
        }

        if (bean != null && !AccountManager.isLoggedInKey(this, bean.getCustomerNo())) {
            FundLogger.debug("AAAFF", "新账户登录");
            setGoBack();
            Bundle bundle = new Bundle();
            bundle.putBoolean("multiacc", true);
            bundle.putString("validacc", userId);
            // The login name is prefilled from the decrypted mobile number only when the member
            // has an encrypted one.
            if (bean.getEncMobileNo() != null) {
                bundle.putString("accname",
                        LoginCrypt.DESDecrypt("YOUR_DES_KEY", bean.getEncMobileNo()));
            }
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }

        final FundUser user = AccountManager.getInstance().getUser();
        int accState = user.getAccState(this, userId);
        FundLogger.debug("AAAFF", userId + "&&&" + accState);
        if (accState == 0) {
            // With both fingerprint and fingerprint lock enabled for that user, even state 0 goes
            // through the verification screen, and lastKey lets the next refresh notice the
            // switch.
            if (AccountManager.isFingerprintEnabled(this, userId)
                    && AccountManager.isFingerprintLockEnabled(this, userId)) {
                lastKey = AccountManager.getInstance().getCurrentKey2(this);
                setGoBack();
                AppStatusHelper.startReturnActivity(this, userId);
                return;
            }

            FundLogger.debug("AAAFF", "完全通过");
            // Completes the switch locally: set the current key, keep any trade server addresses,
            // restore the login, redraw both lists, show a tip, renew push login and refresh
            // tokens.
            user.setCurrentKey(this, userId);

            // 账户有交易服务器地址时，保存该地址
            if (!user.getTradeApiBaseAddress(this).equals("")) {
                ServerAddressManager.getInstance(this).saveAddresses(
                        getPreference(),
                        user.getTradeApiBaseAddress(this),
                        user.getTradeApiBaseAddressBackup(this),
                        ServerAddressManager.loginAddressKeys);
            }

            FundUserManager.getInstance().restoreLogin(this);
            notifyAdapters();
            fundDialogUtil.showTip("账户切换成功");
            PushRequests.setLogin();
            AccountManager.getInstance().refreshTokens(this);
        } else if (accState == 1) {
            FundLogger.debug("AAAFF", "需要验证");
            setGoBack();
            lastKey = AccountManager.getInstance().getCurrentKey2(this);
            AppStatusHelper.startReturnActivity(this, userId);
        } else if (accState == 2) {
            FundLogger.debug("AAAFF", "重新登录");
            setGoBack();
            Bundle bundle = new Bundle();
            bundle.putBoolean("multiacc", true);
            bundle.putString("validacc", userId);
            bundle.putString("accname", user.getmLoginName(this, userId));
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        EventLogger.logClick(this, "trade.zhanghu.zh");
    }

    private void notifyAdapters() {
        if (familyAdapter != null) {
            familyAdapter.notifyDataSetChanged();
        }
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the first item of the first module under "datas" as the banner image URL; any missing
     * level throws inside the try, leaving the banner as it was.
     */
    private FundCallBack bannerCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object result) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String imgUrl = json.optJSONObject("datas").optJSONArray("Modules")
                            .getJSONObject(0).optJSONArray("Items").getString(0);
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setData(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void requestBanners() {
        // The banner config is requested under the "AccountBanners" key and answered through
        // bannerCallback.
        addRequest(
                AdConfigManager.getInstance().requestLoginConfig(this, "AccountBanners"),
                bannerCallback);
    }

    /**
     * Each accepted toggle clears clickEnabled; the delayed message queued by enterEditMode or
     * exitEditMode restores it after the row animation.
     */
    private void toggleEditMode() {
        if (clickEnabled) {
            clickEnabled = false;
            // A label containing "编辑" means the lists are in normal mode, so this enters edit
            // mode; any other label leaves it.
            if (editButton.getText().toString().contains("编辑")) {
                enterEditMode();
                if (!accListEditable) {
                    EventLogger.logClick(this, "trade.zhanghu.edit");
                }
            } else {
                exitEditMode();
                EventLogger.logClick(this, "trade.zhanghu.done");
            }
        }
    }

    /**
     * Hides both add buttons, switches both adapters to edit mode with animation, and queues the
     * message that restores clickEnabled.
     */
    private void enterEditMode() {
        addAccountButton.setVisibility(View.GONE);
        familyAddButton.setVisibility(View.GONE);
        editMode = 1;
        editButton.setText("完成");
        editButton.setTextColor(getResources().getColor(R.color.red));
        if (accountAdapter != null) {
            accountAdapter.setEditState(editMode, true);
        }
        if (familyAdapter != null) {
            familyAdapter.setAllEditMode(editMode, true);
        }
        mHandler.sendEmptyMessageDelayed(
                editResetMessageWhat,
                AccountListAdapter.ANIMATION_DURATION + 100);
    }

    /**
     * Mirrors enterEditMode: shows both add buttons, restores the button label and colour, and
     * returns both adapters to normal mode with animation.
     */
    private void exitEditMode() {
        addAccountButton.setVisibility(View.VISIBLE);
        familyAddButton.setVisibility(View.VISIBLE);
        editMode = 0;
        editButton.setText("编辑");
        editButton.setTextColor(getResources().getColor(R.color.f_c6));
        if (accountAdapter != null) {
            accountAdapter.setEditState(editMode, true);
        }
        if (familyAdapter != null) {
            familyAdapter.setAllEditMode(editMode, true);
        }
        mHandler.sendEmptyMessageDelayed(
                editResetMessageWhat,
                AccountListAdapter.ANIMATION_DURATION + 100);
    }

    /**
     * A null memberId disbands the family through disbandFamilyUrl; a non-null one deletes that
     * member through deleteFamilyMemberUrl. UserId and AdministratorId both carry userId, MemberId
     * is sent only when non-empty, and token parameters are added before posting.
     */
    public void removeFamilyMember(final String userId, final String familyId, final String memberId) {
        final String url;
        if (memberId != null) {
            url = FundApiUrls.deleteFamilyMemberUrl;
            setProgressDialogText("删除中...");
        } else {
            url = FundApiUrls.disbandFamilyUrl;
            setProgressDialogText("解散中...");
        }

        Hashtable<String, String> paramas = new Hashtable<String, String>();
        paramas.put("UserId", userId);
        paramas.put("AdministratorId", userId);
        paramas.put("FamilyId", familyId);
        if (!DisplayFormatUtil.isEmptyValue(memberId)) {
            paramas.put("MemberId", memberId);
        }
        paramas = TradeParamUtil.fillParamsWithToken(this, paramas);

        retrofit2.Call<String> call = FundRetrofit.getDefaultService().postForm(
                url, paramas);
        addRequest(new FundCall<String>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    closeProgressDialog();
                    JSONObject mJsonObj = new JSONObject(result.toString());
                    // Success is read from the boolean "Data" field of the response.
                    boolean success = mJsonObj.optBoolean("Data");
                    if (success) {
                        if (url == FundApiUrls.deleteFamilyMemberUrl) {
                            // After a deletion the member is marked state 2, its logged-in key
                            // removed, and its row taken out of the family adapter.
                            AccountManager.getInstance().getUser().setAccState(FundAccountSwitchActivity.this,
                                    memberId, 2);
                            AccountManager.removeLoggedInKey(FundAccountSwitchActivity.this,
                                    memberId);
                            if (familyAdapter != null) {
                                familyAdapter.removeMember(editMode, true, memberId);
                            }
                        } else {
                            // After disbanding, every family member is marked state 2 and loses
                            // its logged-in key, the current account is logged out, and login
                            // opens with request code 1315.
                            List<FundFamilyMemberBean> list = familyBean.getListFamilyInfo();
                            for (int i = 0; i < list.size(); i++) {
                                AccountManager.getInstance().getUser().setAccState(FundAccountSwitchActivity.this,
                                        list.get(i).getCustomerNo(), 2);
                                AccountManager.removeLoggedInKey(FundAccountSwitchActivity.this,
                                        list.get(i).getCustomerNo());
                            }
                            AccountManager.logoutAccountWithState(FundAccountSwitchActivity.this, true, 2);

                            setGoBack();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("multiacc", true);
                            Intent intent = new Intent();
                            intent.setClassName(FundAccountSwitchActivity.this,
                                    "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                            intent.putExtras(bundle);
                            FundAccountSwitchActivity.this.startActivityForResult(intent, 1315);
                        }
                    } else {
                        // The server's "FirstError" text is shown when Data is false.
                        String firstError = mJsonObj.optString("FirstError");
                        fundDialogUtil.showErrorDialog(firstError);
                    }
                } catch (Exception e) {
                    closeProgressDialog();
                    fundDialogUtil.showErrorDialog("操作失败，请稍候重试");
                }
            }

            @Override
            public void onError(Response error, Throwable t) {
                closeProgressDialog();
                fundDialogUtil.showErrorDialog("操作失败，请稍候重试");
            }
        }));
    }

    @Override
    public void obtainMsg(Message msg) {
        // The only message handled here ends the edit-toggle lockout.
        if (msg.what == editResetMessageWhat) {
            clickEnabled = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On returning from the login opened after disbanding, a missing current key trims the
        // back stack to one record and goes back.
        if (requestCode == 1315) {
            if (!AccountManager.getInstance().hasCurrentKey(FundAccountSwitchActivity.this)) {
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(FundAccountSwitchActivity.this);
            }
        }
        if (requestCode == 20480) {
            // A successful result with "multiacc" set and "addacc" unset is reported as a
            // completed account switch.
            if (data != null && data.getBooleanExtra("success", false)) {
                if (data.getBooleanExtra("multiacc", false)
                        && !data.getBooleanExtra("addacc", false)) {
                    FundLogger.debug("AAAFF", "账户切换成功");
                    fundDialogUtil.showTip("账户切换成功");
                }
            }
        }
    }

    /**
     * A SettingItem at the idle flow position removes one member, using its label as the customer
     * number and its name as the adapter member id; any other position runs the same full logout
     * and login flow as disbanding.
     */
    public void onEvent(SettingItem item) {
        if (item.getPosition() == FamilyUtils.FamilyFlowState.stateIdle) {
            AccountManager.getInstance().getUser().setAccState(FundAccountSwitchActivity.this,
                    item.getLabel(), 2);
            AccountManager.removeLoggedInKey(FundAccountSwitchActivity.this,
                    item.getLabel());
            if (familyAdapter != null) {
                familyAdapter.removeMember(editMode, true, item.getName());
            }
        } else {
            List<FundFamilyMemberBean> list = familyBean.getListFamilyInfo();
            for (int i = 0; i < list.size(); i++) {
                AccountManager.getInstance().getUser().setAccState(FundAccountSwitchActivity.this,
                        list.get(i).getCustomerNo(), 2);
                AccountManager.removeLoggedInKey(FundAccountSwitchActivity.this,
                        list.get(i).getCustomerNo());
            }
            AccountManager.logoutAccountWithState(this, true, 2);

            setGoBack();
            Bundle bundle = new Bundle();
            bundle.putBoolean("multiacc", true);
            Intent intent = new Intent();
            intent.setClassName(FundAccountSwitchActivity.this,
                    "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
            intent.putExtras(bundle);
            FundAccountSwitchActivity.this.startActivityForResult(intent, 1315);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    private void exitToPrevious() {
        EventLogger.logClick(this, "trade.zhanghu.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is also passed on to super after exitToPrevious runs.
            exitToPrevious();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void onLeftButtonClick() {
        exitToPrevious();
    }

}
