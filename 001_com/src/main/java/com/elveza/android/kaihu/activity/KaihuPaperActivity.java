/*
 * Shows the agreement content by placing PaperContentFragment into the shared frame layout's
 * container through FragmentUtil, then passing it the launching extras.
 */
package com.elveza.android.kaihu.activity;

import android.os.Bundle;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.fragment.PaperContentFragment;
import com.elveza.android.util.FragmentUtil;
import com.elveza.kaihu.R;

/**
 * <p>
 * 开户协议
 * </p>
 */
public class KaihuPaperActivity extends KaihuBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        Bundle bundle = getIntent().getExtras();
        PaperContentFragment contentFragment = (PaperContentFragment) FragmentUtil
                .showFragmentAnimated(getSupportFragmentManager(), R.id.kaihu_fragment_container,
                        PaperContentFragment.class, PaperContentFragment.class.getSimpleName(), -1, -1, true);
        // The extras bundle is forwarded as is under kaihu_para_key; getExtras gives null when the
        // activity was started without extras.
        contentFragment.setParameter("kaihu_para_key", bundle);
    }

}
