/*
 * Hosts a NeeqColumnFragment in the shared fragment_container layout and hands it the launching
 * intent's extras as arguments, or null when there is no intent.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.NeeqColumnFragment;

import skin.lib.BaseSkinActivity;

public class NeeqColumnActivity extends BaseSkinActivity {
	public NeeqColumnActivity() {
		// 引用 Hack 类，供 Nuwa 热修复使用
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container_layout);

		Bundle args = getIntent() != null ? getIntent().getExtras() : null;

		NeeqColumnFragment fragment = NeeqColumnFragment.newInstance();
		fragment.setArguments(args);
		// The replace runs on every onCreate, so after recreation a fresh fragment takes the place
		// of any restored one. commitAllowingStateLoss lets the commit proceed even after state
		// was saved. The tag matches the one NeeqListActivity uses.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "NeeqListFragment").commitAllowingStateLoss();
	}


}
