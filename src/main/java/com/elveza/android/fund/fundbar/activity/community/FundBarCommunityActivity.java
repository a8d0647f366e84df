/*
 * Runs the community settings screen for the logged-in user: avatar, nickname, introduction,
 * privacy, verification, passport rebinding and passport logout. onCreate builds the views,
 * creates the ImageUploader that handles avatar picking and asks the server whether the passport
 * may be rebound. onResume calls refreshIfUidChanged, which loads the profile info and avatar
 * again only when the current uid differs from the last one seen. Row taps go through onClick,
 * which logs an event and then opens an editor, a dialog or the picker. Permission and activity
 * results are forwarded to the ImageUploader.
 */
package com.elveza.android.fund.fundbar.activity.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarHisVerificationActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundbar.util.ImageUploader;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundUserCommunityStatus;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundBarCommunityActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {

    private GTitleBar titleBar;
    private RelativeLayout accountContainer;
    private RelativeLayout nicknameItem;
    private RelativeLayout signItem;
    private RelativeLayout privacyItem;
    private RelativeLayout authItem;
    private FundCircularImage portraitImage;
    private TextView nicknameText;
    private TextView signText;
    private TextView privacyText;
    private TextView authText;
    private TextView exitText;
    private TextView bindingText;

    /**
     * Created in onCreate after the views; the result forwarders check it for null before using
     * it.
     */
    public ImageUploader permissionHelper;

    private ImageLoader2 imageLoader;

    /**
     * Starts empty, so the first onResume with a non-empty uid always loads the profile. Later
     * resumes reload only after the logged-in user changes.
     */
    private String lastUid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_community);
        getIntentData();
        // Created before the first onResume, where loadPortraitImage and FundBarUtils.loadAvatar
        // need it.
        imageLoader = new ImageLoader2("accountsettings");
        initView();
        permissionHelper = new ImageUploader(this, fundDialogUtil);

        // Requested once per creation; the rebind entry becomes visible only if the answer allows
        // it.
        requestBindingStatus();
    }

    //查询用户绑定状态
    private FundCallBack<BaseTradeBean<FundUserCommunityStatus>> bindingStatusCallback = new FundCallBack<BaseTradeBean<FundUserCommunityStatus>>() {
        // A failed status request leaves the rebind entry as initView left it, with no click
        // listener attached.
        @Override
        public void onError(Response call, Throwable error) {
        }

        @Override
        public void onSuccess(BaseTradeBean<FundUserCommunityStatus> baseTradeBean) {
            FundLogger.debug("aaaaa", "-->" + baseTradeBean);
            if (baseTradeBean != null && baseTradeBean.isSuccess()) {
                if (baseTradeBean.getData() != null) {
                    // The rebind text is shown and made clickable only when all four hold: the
                    // response succeeded, data is present, the passport may be changed, and the
                    // account has a current key.
                    if (baseTradeBean.getData().isCanChangePassport()) {
                        if (AccountManager.getInstance().hasCurrentKey(FundBarCommunityActivity.this)) {
                            bindingText.setVisibility(View.VISIBLE);
                            bindingText.setOnClickListener(FundBarCommunityActivity.this);
                        }

                    }
                }
            }
        }
    };


    //请求查询用户绑定状态
    public void requestBindingStatus() {
        Hashtable<String, String> htRequestParam = new Hashtable<>();

        htRequestParam.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));

        // fillParams adds the common parameters; the user-info request uses fillTradeParams
        // instead.
        TradeParamUtil.fillParams(this, htRequestParam);

        addRequest(FundRetrofit.getDefaultService().getCommunityStatus(FundApiUrls.userCommunityStatusUrl, htRequestParam), bindingStatusCallback);

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        initTitleBar();
        accountContainer = (RelativeLayout) mFindViewById(R.id.rl_f_account_name_container);
        nicknameItem = (RelativeLayout) mFindViewById(R.id.rl_nickname_item);
        signItem = (RelativeLayout) mFindViewById(R.id.rl_sign_item);
        privacyItem = (RelativeLayout) mFindViewById(R.id.rl_privacy_item);
        authItem = (RelativeLayout) mFindViewById(R.id.rl_auth_item);

        portraitImage = (FundCircularImage) mFindViewById(R.id.iv_portrait);
        nicknameText = (TextView) mFindViewById(R.id.tv_nickname);
        signText = (TextView) mFindViewById(R.id.tv_sign);
        privacyText = (TextView) mFindViewById(R.id.tv_privacy);
        authText = (TextView) mFindViewById(R.id.tv_auth);
        exitText = (TextView) mFindViewById(R.id.tv_f_account_exit);

        // Shows the locally stored nickname at once; userInfoCallback overwrites it with the
        // server value.
        nicknameText.setText(FundUserManager.getInstance().getUser().getmEasNickName(this));
        bindingText = (TextView) mFindViewById(R.id.tv_changebinding);
        // Holding a current account key hides the passport exit; otherwise the exit entry is shown
        // and wired to onClick.
        if (AccountManager.getInstance().hasCurrentKey(this)) {
            exitText.setVisibility(View.GONE);
        } else {
            exitText.setVisibility(View.VISIBLE);
            exitText.setOnClickListener(this);
        }
        accountContainer.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        signItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        authItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshIfUidChanged();
    }

    /**
     * 当用户登录变化后刷新页面相关文案
     */
    private void refreshIfUidChanged() {
        String uid = FundUserManager.getInstance().getUser().getUid();
        // Returning from the nickname or intro editors with the same uid does not trigger a
        // reload; only a change of uid does.
        if (!uid.equals(lastUid)) {
            lastUid = uid;

            requestUserInfo();
            loadPortraitImage();
        }
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "社区设置");
    }

    /**
     * 加载头像
     */
    private void loadPortraitImage() {
        //判断本地存储的用户是否已有pass，无pass则不请求社区信息
        if (FundUserManager.getInstance().loadPassFlag()) {
            String uid = FundUserManager.getInstance().getUser().getUid();
            FundBarUtils.loadAvatar(this, imageLoader, portraitImage, uid);
        }
    }

    /**
     * 填充签名与昵称
     */
    private FundCallBack<FundBarBaseBean<FundMBUserBasicInfoBean>> userInfoCallback = new FundCallBack<FundBarBaseBean<FundMBUserBasicInfoBean>>() {
        @Override
        public void onError(Response call, Throwable error) {
            closeProgress();
        }

        @Override
        public void onSuccess(FundBarBaseBean<FundMBUserBasicInfoBean> fundMBUserBasicInfoBeanFundBarBaseBean) {
            closeProgress();
            if (fundMBUserBasicInfoBeanFundBarBaseBean.getErrorCode() == 0) {
                if (fundMBUserBasicInfoBeanFundBarBaseBean.getData() != null) {
                    userInfo = fundMBUserBasicInfoBeanFundBarBaseBean.getData();
                    nicknameText.setText(fundMBUserBasicInfoBeanFundBarBaseBean.getData().getUserNickname());
                    signText.setText(fundMBUserBasicInfoBeanFundBarBaseBean.getData().getUserIntroduce());
                    FundBarUtils.setAvatarBorderByType(FundBarCommunityActivity.this, portraitImage, fundMBUserBasicInfoBeanFundBarBaseBean.getData().getUserGender());
                }
            }
        }
    };

    /**
     * 请求用户基本信息
     */
    private void requestUserInfo() {
        // Without the pass flag, no request or progress indicator is started.
        if (FundUserManager.getInstance().loadPassFlag()) {
            startProgress();
            Hashtable<String, String> param = new Hashtable<>();
            // The user id parameter carries the customer number only when an account key is
            // present, and an empty string otherwise. The current uid is sent as both the passport
            // id and "followuid".
            String oldPassportid = AccountManager.getInstance().hasCurrentKey(FundBarCommunityActivity.this) ? AccountManager.getInstance().getUser().getCustomerNo(this) : "";
            param.put(TradeParamUtil.userIdKey, oldPassportid);
            param.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
            param.put("followuid", FundUserManager.getInstance().getUser().getUid());
            TradeParamUtil.fillTradeParams(this, param, true);
            addRequest(FundRetrofit.getService(FundBarApi.class).getUserBasicInfo(UrlConfig.getFundMcNewUrl() + "FundMBUserBasicInfo2", param), userInfoCallback);
        }
    }

    /**
     * Tags the view with customerId so that the asynchronous callback can find the view by that
     * key; an exception in the callback is caught and the image is left unchanged.
     */
    private void loadPortrait(final FundCircularImage image, final String customerId) {
        image.setTag(customerId);
        Drawable bmpavaterFromSettings = imageLoader.loadKeyedWithCache(this, "test_imge", customerId, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable bmp, String requestUrl, String key, String info) {
                try {
                    ImageView mImageView = (ImageView) image.findViewWithTag(key);
                    if (mImageView != null)
                        mImageView.setImageDrawable(bmp);
                } catch (Exception e) {
                }
            }

        });

        // A cached drawable is applied at once; otherwise the default portrait is shown until the
        // callback delivers the image.
        if (bmpavaterFromSettings != null) {
            image.setImageDrawable(bmpavaterFromSettings);
        } else
            image.setImageResource(R.drawable.f_qt_048);
    }

    /**
     * Null until userInfoCallback succeeds, so the verification page receives null if it is opened
     * before the info has loaded.
     */
    private FundMBUserBasicInfoBean userInfo;

    @Override
    public void onClick(View view) {
        // Each branch logs its own click event id before it acts; the editors receive the nickname
        // or intro text currently shown.
        if (view.getId() == R.id.rl_f_account_name_container) {
            EventLogger.logClick(this, "grzy.sqsz.touxiang");
            permissionHelper.showPickerDialog();
        } else if (view.getId() == R.id.rl_nickname_item) {
            EventLogger.logClick(this, "grzy.sqsz.nick");
            Intent intent = new Intent();
            intent.putExtra("nickname", nicknameText.getText().toString());
            FundNavigator.startActivityWithIntent(this, "com.elveza.android.fund.fundbar.activity.community.FundBarCommunitySetNickNameActivity", intent);
        } else if (view.getId() == R.id.rl_sign_item) {
            EventLogger.logClick(this, "grzy.sqsz.jianjie");
            Intent intent = new Intent();
            intent.putExtra("introduce", signText.getText().toString());
            FundNavigator.startActivityWithIntent(this, "com.elveza.android.fund.fundbar.activity.community.FundBarCommunitySetIntroActivity", intent);
        } else if (view.getId() == R.id.rl_privacy_item) {
            EventLogger.logClick(this, "grzy.sqsz.yssz");
            FundNavigator.startNamedActivity(this, FundBarCommunityPrivacySettingActivity.class.getName());
        } else if (view.getId() == R.id.rl_auth_item) {
            EventLogger.logClick(this, "grzy.sqsz.renzheng");
            Intent intent = new Intent(this, FundBarHisVerificationActivity.class).putExtra("userInfo", userInfo).putExtra("isApply", true);
            FundBarCommunityActivity.this.startActivity(intent);
        } else if (view.getId() == R.id.tv_changebinding) {
            EventLogger.logClick(this, "grzy.sqsz.ghtxz");
            // The confirmation dialog cannot be cancelled. Its positive button pushes this screen
            // onto the back stack and then opens the account change activity by class name.
            android.app.Dialog dialog = fundDialogUtil.buildDialog(null, "通行证仅支持换绑一次，请仔细确认后再进行操作。", "取消",
                    "继续换绑",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setGoBack();
                            Intent intent = new Intent();
                            intent.setClassName(FundBarCommunityActivity.this, "com.elveza.android.fund.funduser.activity.usermanager.unified.FundUnifiedAccountChangeActivity");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            fundDialogUtil.showDialogNotCancelable(dialog);
        } else if (view.getId() == R.id.tv_f_account_exit) {
            EventLogger.logClick(this, "grzy.sqsz.tuichu");
            showExitDialog();
        }
    }

    private void showExitDialog() {
        android.app.Dialog dialog = fundDialogUtil.buildDialog(
                "温馨提示",
                "退出登录通行证后，您的自选基金无法在PC、手机端同步查看，且无法进行基金吧互动和资讯评论。",
                "取消",
                "退出登录",
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitAccount();
                        dialog.dismiss();
                    }
                }

        );
        fundDialogUtil.showDialogNotCancelable(dialog);
    }

    private void exitAccount() {
        // A non-empty needUnify value selects the AccountManager logout; otherwise FundUserManager
        // logs out. Either way the back stack then goes back by 2.
        boolean needUnify = !DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(this));
        if (needUnify) {
            AccountManager.logoutAccount(this, true, true);
        } else {
            FundUserManager.getInstance().logout(this, true);
        }
        ActivityBackStack.goBackBy(this, 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        goBackAction();
    }

    /**
     * Shared by the back key and the title bar's left button, so both log the same return event.
     */
    private void goBackAction() {
        EventLogger.logClick(this, "grzy.sqsz.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first; the uploader then receives the result when it exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setGoBack() {
        Bundle extras = new Bundle();
        extras.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }
}
