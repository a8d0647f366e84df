/*
 * Presents the return-visit questionnaire step on the shared step layout, with a fixed title, a
 * back button and a tip. complete does nothing, so results of requests that arrive while this page
 * is shown are dropped.
 */
package com.elveza.android.kaihu.fragment;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.code.KaihuResult;

/**
 * The return-visit questionnaire of the opening, the step before the depository bank.
 */
public class ReturnVisitQuestionnaireFragment extends KaihuBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_step;
    }

    @Override
    protected void initView() {
        setTitleBarText("回访问卷");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) mParentView.findViewById(R.id.kaihu_step_tip)).setText(R.string.kaihu_return_visit_tip);
    }

    @Override
    protected void complete(KaihuResult result) {
    }
}
