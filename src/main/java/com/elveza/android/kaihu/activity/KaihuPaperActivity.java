/*
 * Shows PaperContentFragment in the frame layout's container, tagged with its class name, and
 * passes it the launching intent's extras under kaihu_para_key. On finish it reports RESULT_OK to
 * the caller only if the fragment has set isResultOk; otherwise the result is left unchanged.
 */
package com.elveza.android.kaihu.activity;

import android.os.Bundle;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.fragment.PaperContentFragment;
import com.elveza.android.util.FragmentUtils;

/**
 * 承载PaperContentFragment的Activity, 使用kaihu_fragment_container作为容器View.
 * 
 */
public class KaihuPaperActivity extends KaihuBaseActivity {

    private PaperContentFragment paperFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        Bundle bundle = getIntent().getExtras();
        paperFragment = (PaperContentFragment) FragmentUtils.showFragmentAnimated(
                getSupportFragmentManager(), R.id.kaihu_fragment_container,
                PaperContentFragment.class, PaperContentFragment.class.getSimpleName(), -1, -1, true);  //以类名作为标签
        // The bundle is null when the intent carries no extras.
        paperFragment.setParameter("kaihu_para_key", bundle);  //传参
    }

    @Override
    public void finish() {
        // Needs onCreate to have run, since paperFragment is assigned there.
        if(paperFragment.isResultOk){
            this.setResult(RESULT_OK);
        }
        super.finish();
    }
}
