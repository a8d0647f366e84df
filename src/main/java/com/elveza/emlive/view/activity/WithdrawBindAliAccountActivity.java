/*
 * Collects the identity name, identity number, Ali account number and Ali account name and submits
 * them through CashHistoryPresenter.bindAliAccount. When the intent carries isModify true, it
 * shows progress and loads the existing pay account, which showPayAccount writes into the fields
 * before showing the form. A failed load shows the empty view, whose image retries the load.
 * Otherwise it sets result 1 at once. handleSessionExit sets result 0 and finishes, adding a
 * success toast only in modify mode.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.CashHistoryPresenter;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.view.component.ClearEditText;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.contract.CashHistoryView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

import java.util.List;

public class WithdrawBindAliAccountActivity extends BaseActivity implements CashHistoryView {

    private View contentView;
    private View emptyView;
    private MsgView nextStepButton;
    private ImageView emptyImage;
    private TextView emptyText;

    EditText idCardName;
    EditText idCardId;
    ClearEditText aliAccountNo;
    ClearEditText aliAccountName;

    CashHistoryPresenter presenter;
    /**
     * True only when started with isModify; it decides whether handleSessionExit shows the modify
     * success toast.
     */
    private boolean isModify = false;

    public WithdrawBindAliAccountActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawer_info);

        setTitleText("提现信息");
        presenter = new CashHistoryPresenter(this);
        // With the isModify extra absent or false, result 1 is set right away and stays unless
        // handleSessionExit later replaces it with 0.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isModify", false)) {
                showProgress();
                presenter.loadPayAccount();
                isModify = true;
            } else {
                setResult(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setTitleConfig() {

    }

    @Override
    public void initViews() {
        contentView = findViewById(R.id.content_layout);
        nextStepButton = (MsgView) findViewById(R.id.next_step_btn);
        initEmptyView();

        idCardId = (EditText) findViewById(R.id.et_idcardid);
        idCardName = (EditText) findViewById(R.id.et_idcardname);
        aliAccountNo = (ClearEditText) findViewById(R.id.et_aliaccountno);
        aliAccountName = (ClearEditText) findViewById(R.id.et_aliaccountname);
    }

    @Override
    public void initListeners() {
        // Needs initEmptyView to have run in initViews first, since it uses emptyImage and
        // emptyText.
        showEmptyRetry();

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are trimmed and then checked in form order. The first empty one gets
                // its own toast and nothing is sent, so all four must be non-blank; for example, a
                // name of only spaces stops at the first check.
                String strIdCardName = idCardName.getText().toString().trim();
                String strIdCardId = idCardId.getText().toString().trim();
                String strAliAccountNo = aliAccountNo.getText().toString().trim();
                String strAliAccountName = aliAccountName.getText().toString().trim();
                if (TextUtils.isEmpty(strIdCardName)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_idcardname));
                } else if (TextUtils.isEmpty(strIdCardId)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_idcardid));
                } else if (TextUtils.isEmpty(strAliAccountNo)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_aliaccount));
                } else if (TextUtils.isEmpty(strAliAccountName)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_aliaccountname));
                } else {
                    presenter.bindAliAccount(strIdCardName, strIdCardId, strAliAccountNo, strAliAccountName);
                }
            }
        });
    }

    @Override
    public void showCashInfo(CurrentCashInfo currentCashInfo) {

    }

    @Override
    public void onRequestFailed(int resultCode, String tip) {

    }

    @Override
    public void onBindFailed(int resultCode, String tipMsg) {
        // Only a default branch exists, so every result code gets the same handling: a toast of
        // tipMsg when it is non-empty.
        switch (resultCode) {

            default:
                if (!TextUtils.isEmpty(tipMsg)) {
                    ToastUtil.show(tipMsg);
                }
                break;
        }
    }

    @Override
    public void showLogoutDialog(String msg) {

    }

    @Override
    public void handleSessionExit() {
        // Result 0 is set before finish so the caller receives it.
        setResult(0);
        if (isModify) {
            ToastUtil.show(getResources().getString(R.string.withdraw_modify_succ));
        }
        finish();
    }

    @Override
    public void showExchangeItems(List<ExchangeItem> exchangeItems) {

    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse response) {

        // Progress is hidden half a second later, whether or not data arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 500);

        // With a null response or null data, the fields stay empty and the content view is not
        // switched in.
        if (response != null && response.getData() != null) {
            idCardName.setText(response.getData().getCertificateName());
            idCardId.setText(response.getData().getCertificateNo());
            aliAccountNo.setText(response.getData().getPayAccountNo());
            aliAccountName.setText(response.getData().getPayAccountName());
            aliAccountNo.setSelection(aliAccountNo.getText().length());
            JLog.i("@Rowan+pay account loaded");

            // The identity fields are locked in modify mode. The account number stays editable,
            // with the cursor placed at its end by the setSelection call above.
            idCardName.setEnabled(false);
            idCardId.setEnabled(false);
            aliAccountNo.setFocusableInTouchMode(true);
            showContent();
        }
    }

    @Override
    public void onGetAliAccountError(String msg) {
        // Hides progress, replaces the form with the empty view, then toasts msg.
        hideProgress();
        showError();
        JLog.i("@Rowan getAliAccountError");
        ToastUtil.show(msg);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> getCashHistoryItems, int totalLength) {

    }

    @Override
    public void onSetupComplete() {

    }

    @Override
    public void dismissNotifyDialog() {

    }

    @Override
    public void showNotifyDialog(String msg) {

    }

    @Override
    public void isSpecialPage() {
        // Handled like a load error: progress is hidden and the empty view replaces the form.
        hideProgress();
        showError();
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.view_empty);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
    }

    /**
     * Prepares the no-network image and text and the retry tap on the image, then keeps the empty
     * view hidden until showError.
     */
    private void showEmptyRetry() {
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyText.setText(R.string.release_no_network);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry reloads without showing progress again.
                presenter.loadPayAccount();
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    /**
     * showError and showContent mirror each other: each gives the empty view and the form opposite
     * visibility.
     */
    private void showError() {
        JLog.i("@Rowan");
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        JLog.i("@Rowan");
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }
}
