/*
 * Collects the two passwords and keeps the next button enabled only while both fields hold valid
 * values. On click it sends them through mKaihuApi and shows a loading dialog. complete picks out
 * the password result by its type and shows a success or failure tip, and error passes the same
 * result to checkNetError.
 */
package com.elveza.android.kaihu.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.server.kaihu.code.KaihuResult;

/**
 * 设置密码：开户的交易密码与资金密码（各 6 位数字），提交后由服务器保存（任务 10010）。
 */
public class SetPwdFragment extends KaihuBaseFragment {

    private EditText tradePasswordView;
    private EditText fundPasswordView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_set_pwd;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.title_set_pwd));
        tradePasswordView = (EditText) mParentView.findViewById(R.id.edit_kaihu_trade_pwd);
        fundPasswordView = (EditText) mParentView.findViewById(R.id.edit_kaihu_fund_pwd);
        // One watcher serves both fields, so editing either field re-checks both. For example,
        // trade 123456 with fund 12345 keeps next disabled until the sixth fund digit is typed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNextButton.setEnabled(isPassword(tradePasswordView) && isPassword(fundPasswordView));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        tradePasswordView.addTextChangedListener(watcher);
        fundPasswordView.addTextChangedListener(watcher);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKaihuApi.setPassword(mBaseUrl, tradePasswordView.getText().toString(), fundPasswordView.getText().toString());
                showLoadingDialog();
            }
        });
        // Starts disabled, because both fields are empty until the watcher first runs.
        mNextButton.setEnabled(false);
    }

    private static boolean isPassword(EditText view) {
        // matches requires the whole text to be exactly six digits: 123456 passes, while 12345 and
        // 12345a fail.
        return view.getText().toString().matches("\\d{6}");
    }

    @Override
    protected void complete(KaihuResult result) {
        if (result.type == 10010) {
            hideLoadingDialog();
            // Only a data value of Boolean.TRUE counts as success; null or any other value shows
            // the failure tip.
            KaihuUtils.showTipDialog(mContext, Boolean.TRUE.equals(result.data) ? "密码设置成功" : "密码设置失败");
        }
    }

    @Override
    protected void error(KaihuResult result) {
        if (result.type == 10010) {
            checkNetError(result);
        }
    }
}
