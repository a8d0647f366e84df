package com.elveza.android.kaihu.fragment;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.code.KaihuResult;

/**
 * The video witness step of the opening: the applicant waits here for the witness to join the video call.
 */
public class TakeVideoFragment extends KaihuBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_step;
    }

    @Override
    protected void initView() {
        setTitleBarText("视频见证");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) mParentView.findViewById(R.id.kaihu_step_tip)).setText(R.string.kaihu_take_video_tip);
    }

    @Override
    protected void complete(KaihuResult result) {
    }
}
