/*
 * Shows the given fund account on the report page, with a title and a back button. complete
 * ignores all results, so the page only displays its argument.
 */
package com.elveza.android.kaihu.fragment;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.code.KaihuResult;

/**
 * 开户报告：开户完成页打开，报告参数 fund_code 所给的资金账号。
 */
public class KaihuReporterFragment extends KaihuBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_reporter;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.title_kaihu_reporter));
        // A missing argument bundle and a missing key both give an empty string, so the format
        // string always gets a value; with no fund_code, the text shows an empty account.
        String fundCode = getArguments() == null ? "" : getArguments().getString("fund_code", "");
        ((TextView) mParentView.findViewById(R.id.text_kaihu_reporter_fund_code))
                .setText(getString(R.string.kaihu_reporter_fund_code, fundCode));
    }

    @Override
    protected void complete(KaihuResult result) {
    }
}
