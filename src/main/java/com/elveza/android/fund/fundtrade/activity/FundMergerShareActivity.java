/*
 * Lets the user merge a fund's scattered shares: it reads the fund code from the intent, fills the
 * header tip, fund name, minimum-share hint and rule notices, then requests a merge preview. A
 * successful preview adds a transfer-out and a transfer-in item view, sums the transfer-in volumes
 * into mergeAmount and sets previewLoaded, which gates the merge button. On merge, the fingerprint
 * controller decides whether a fingerprint check applies; if not, the password activity opens with
 * code, amount and name. The callbacks onAuthenticated and onCleared continue that flow, and
 * submitting blocks repeated submission until onLoadingChanged clears it.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.fundbiz.FundCoalesceShareBiz;
import com.elveza.android.fund.fundtrade.activity.trade.FundMergerSharePwdActivity;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundCoalesceSharePreviewBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.SharesBean;
import com.elveza.android.fund.fundtrade.ui.FundShareMergeBankInfoItemView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundMergerShareActivity extends BaseActivity implements View.OnClickListener, PurchaseHelper.LoadingCallback, GoBackListener, FingerprintTradeController.VerifyResultCallback {

    /**
     * Tag passed to FundLogger.debug when a preview result is logged.
     */
    private static final String b = "mergeshare";
    /**
     * The text of c goes into the header tip in initView, and d_3 through h below become the five
     * rule notices at indices 0 to 4.
     */
    private static final String c = "为确保基金交易，份额合并将把无法满足基金最小赎回或最低保留份额的账户或银行卡可用份额合并至份额最多的关联账户或银行卡。";
    private static final String d_3 = "份额合并确认日T+1；";
    private static final String e_3 = "暂不支持三方份额合并；";
    private static final String f_3 = "为保障您的资金帐户安全，只有当前账户或银行卡份额无法满足基金的最小赎回和最低保留份额条件时，才可发起份额合并；";
    private static final String g = "份额合并时，将默认合并到份额最多的账户或银行卡上，资产组合账户中的份额将优先合并至同卡账户中；";
    private static final String h = "如您需要合并到其他银行卡，请拨打12345678联系客服。";

    private GTitleBar titleBar;

    private String fundCode;
    private FundInfo fundInfo;

    private ImageView rightTagIcon;
    private TextView headerTagContent;
    private View headerTipLayout;

    private TextView fundNameText;
    private TextView shareHintText;

    private View progressLayout;
    private View loadingLayout;
    private View noProductLayout;
    private TextView retryText;
    private LinearLayout bankInfoContainer;
    private FundShareMergeBankInfoItemView outBankView;
    private FundShareMergeBankInfoItemView inBankView;
    private FundTradeNoticeView ruleNoticeView;
    private TextView mergeButton;

    /**
     * Created with this activity, which implements PurchaseHelper.LoadingCallback; onAuthenticated
     * hands it the merge request.
     */
    private FundCoalesceShareBiz mergePresenter = new FundCoalesceShareBiz(this);
    /**
     * Set in onAuthenticated and cleared in onLoadingChanged, so a second authentication while a
     * request is in flight is ignored.
     */
    private boolean submitting;
    /**
     * Stays false until a preview succeeds, so merge-button clicks before then, or after a failed
     * load, do nothing.
     */
    private boolean previewLoaded;
    /**
     * Total of the transfer-in volumes from the last successful preview, passed to the fingerprint
     * check, the password page and the merge request; zero until a preview succeeds.
     */
    private double mergeAmount;
    private FingerprintTradeController mergeValidator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_mergershare);
        getIntentData();

        // Built before any click can reach validateMerge; this activity, which implements
        // VerifyResultCallback, is passed in together with fundDialogUtil.
        mergeValidator = new FingerprintTradeController(this, fundDialogUtil);

        initView();

        // Without a fundcode extra no preview is requested, so previewLoaded stays false and the
        // merge button does nothing.
        if (fundCode != null) {
            loadPreview(fundCode);
        }
    }

    @Override
    protected void getIntentData() {
        fundCode = getIntent().getStringExtra("fundcode");
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_sharemerge);
        TitleBarHelper.setup(this, titleBar, 10, "份额合并");

        rightTagIcon = (ImageView) mFindViewById(R.id.right_tag);
        headerTagContent = (TextView) mFindViewById(R.id.header_tag_content);
        rightTagIcon.setVisibility(View.VISIBLE);
        rightTagIcon.setOnClickListener(this);
        headerTagContent.setText(c);
        headerTipLayout = findViewById(R.id.fund_header_tip_layout);

        fundNameText = (TextView) mFindViewById(R.id.tv_fund_name);
        shareHintText = (TextView) mFindViewById(R.id.tv_share_hint);

        // The looked-up fundInfo supplies the name and both minimums here, and is reused later for
        // the password page and the merge request.
        fundInfo = FundDatabase.getFundByCode(this, fundCode);
        fundNameText.setText(fundInfo.getName());
        // Builds the hint from the fund's minimum redemption and minimum holding shares, each
        // formatted by DisplayFormatUtil.
        String hint = "最小赎回份额" + DisplayFormatUtil.formatTwoDecimalsDouble(fundInfo.getMinShuhui()) + "份，最低保留" + DisplayFormatUtil.formatTwoDecimalsDouble(fundInfo.getMinChicang()) + "份。";
        shareHintText.setText(hint);

        progressLayout = mFindViewById(R.id.rl_progress);
        loadingLayout = mFindViewById(R.id.ll_progress);
        noProductLayout = mFindViewById(R.id.ll_noproduct);
        retryText = (TextView) mFindViewById(R.id.tv_retry);
        retryText.setOnClickListener(this);
        bankInfoContainer = (LinearLayout) mFindViewById(R.id.ll_bankinfo);

        ruleNoticeView = (FundTradeNoticeView) findViewById(R.id.fundMergeRule);
        ruleNoticeView.setTitleName("合并规则");
        ruleNoticeView.addNotice(d_3, 0);
        ruleNoticeView.addNotice(e_3, 1);
        ruleNoticeView.addNotice(f_3, 2);
        ruleNoticeView.addNotice(g, 3);
        ruleNoticeView.addNotice(h, 4);

        mergeButton = (TextView) mFindViewById(R.id.tv_merge);
        mergeButton.setOnClickListener(this);
    }

    /**
     * Loading state: the progress area and its loading layout are shown while the error layout and
     * bank list are hidden. It is used at the start of every preview request, retries included.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        noProductLayout.setVisibility(View.GONE);
        bankInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the progress area and shows the bank list; the inner loading and error layouts are
     * left as they were.
     */
    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        bankInfoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: the progress area stays visible but shows the no-product layout, whose retry
     * text calls loadPreview again.
     */
    private void showError() {
        progressLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noProductLayout.setVisibility(View.VISIBLE);
        bankInfoContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_tag) {
            headerTipLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_retry) {
            loadPreview(fundCode);
        } else if (v.getId() == R.id.tv_merge) {
            // Ignored until a preview has succeeded, so the merge never starts before mergeAmount
            // has been set from preview data.
            if (previewLoaded) {
                validateMerge();
            }
        }
    }

    /**
     * When the controller reports that no fingerprint check is needed for mergeAmount, the
     * password page opens at once; otherwise this activity waits for the VerifyResultCallback
     * methods below.
     */
    private void validateMerge() {
        if (!mergeValidator.shouldVerifyFingerprint(mergeAmount)) {
            goToPasswordPage();
        }
    }

    /**
     * Records this activity on the back stack first, then passes fundcode, amountvalue and
     * fundname to the password activity; both validateMerge and onCleared use it.
     */
    private void goToPasswordPage() {
        setGoBack();

        Intent intent = new Intent(this, FundMergerSharePwdActivity.class);
        intent.putExtra("fundcode", fundCode);
        intent.putExtra("amountvalue", mergeAmount);
        intent.putExtra("fundname", fundInfo.getName());
        startActivity(intent);
    }

    /**
     * Puts the screen into the loading state and sends UserId, FundCode and the token-interceptor
     * stop flag. TradeParamUtil.fillParams adds the common trade fields before the request is
     * registered through addRequest with previewCallBack.
     */
    public void loadPreview(String fundCode) {
        showLoading();

        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("FundCode", fundCode);
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        TradeParamUtil.fillParams(this, params);

        FundTradeService fundTradeService = FundRetrofit.getService(FundTradeService.class);
        addRequest(fundTradeService.previewCoalesceShare(FundApiUrls.coalesceSharePreviewUrl, params), previewCallBack);
    }

    /**
     * Every failure ends in showError: a null result shows no dialog, while a result that is
     * unsuccessful or has no data also shows its first error message.
     */
    FundCallBack<BaseTradeBean<FundCoalesceSharePreviewBean>> previewCallBack = new FundCallBack<BaseTradeBean<FundCoalesceSharePreviewBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundCoalesceSharePreviewBean> result) {
            FundLogger.debug(b, "result:" + result);
            if (result == null || !result.isSuccess() || result.getData() == null) {
                showError();
                if (result != null) {
                    fundDialogUtil.showMessageDialog(result.getFirstError());
                }
                return;
            }

            showContent();

            // One item view lists the out shares and one the in shares; the out view is added
            // first, so it sits above the in view.
            outBankView = new FundShareMergeBankInfoItemView(FundMergerShareActivity.this);
            outBankView.setDatas(result.getData().getOutShares(), "转出");

            inBankView = new FundShareMergeBankInfoItemView(FundMergerShareActivity.this);
            inBankView.setDatas(result.getData().getInShares(), "转入");

            bankInfoContainer.addView(outBankView);
            bankInfoContainer.addView(inBankView);

            // Only the transfer-in side is summed, and previewLoaded is set last, so the merge
            // button works only once mergeAmount is ready.
            mergeAmount = sumInVolume(result.getData().getInShares());
            previewLoaded = true;
        }

        @Override
        public void onError(Response call, Throwable error) {
            showError();
        }
    };

    /**
     * Adds each entry's vol string as parsed by DisplayFormatUtil.parseDoubleNoComma; a null or
     * empty list yields 0. Example: vols "12.5" and "7.5" give 20.0.
     */
    private double sumInVolume(List<SharesBean> shares) {
        if (shares == null) {
            return 0;
        }

        double total = 0;
        for (int i = 0; i < shares.size(); i++) {
            total += DisplayFormatUtil.parseDoubleNoComma(shares.get(i).getVol());
        }
        return total;
    }

    /**
     * Whatever show is, this clears submitting and closes the progress dialog, so the next
     * onAuthenticated can submit again.
     */
    @Override
    public void onLoadingChanged(boolean show) {
        submitting = false;
        closeProgressDialog();
    }

    /**
     * Reached through VerifyResultCallback; falls back to the password page with the same extras
     * as the path without a fingerprint check.
     */
    @Override
    public void onCleared() {
        goToPasswordPage();
    }

    /**
     * Submits the merge without the password page: the fund name, code, a null third argument,
     * mergeAmount and the coalesceShareNpUrl endpoint go to mergePresenter while a progress dialog
     * shows.
     */
    @Override
    public void onAuthenticated() {
        if (submitting) {
            return;
        }
        submitting = true;
        showProgressDialog("加载中", true);
        mergePresenter.requestCoalesce(fundInfo.getName(), fundCode, null, mergeAmount, FundApiUrls.coalesceShareNpUrl);
    }

    /**
     * Pushes a Bundle whose back2 value is this class name onto ActivityBackStack, just before
     * leaving for the password page.
     */
    @Override
    public void setGoBack() {
        Bundle bd = new Bundle();
        bd.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bd);
    }

}
