/*
 * Shows the face recognition step as a titled page on the shared step layout, with a back button
 * and a fixed tip text. complete ignores every result, so no request outcome changes this page.
 */
package com.elveza.android.kaihu.fragment;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.code.KaihuResult;

/**
 * The face recognition step of the opening, the way taken instead of the video witness for channel 3.
 */
public class KaihuLinkFaceFragment extends KaihuBaseFragment {

    /**
     * The return-visit and video witness pages use the same step layout; only the title and the
     * tip differ.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_step;
    }

    @Override
    protected void initView() {
        setTitleBarText("刷脸认证");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) mParentView.findViewById(R.id.kaihu_step_tip)).setText(R.string.kaihu_link_face_tip);
    }

    @Override
    protected void complete(KaihuResult result) {
    }
}
