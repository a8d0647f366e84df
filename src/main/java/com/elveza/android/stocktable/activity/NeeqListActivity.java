/*
 * Hosts a NeeqListFragment in the shared fragment_container layout and passes it the launching
 * intent's extras as arguments, or null without an intent.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.NeeqListFragment;

import skin.lib.BaseSkinActivity;

public class NeeqListActivity extends BaseSkinActivity {
	public NeeqListActivity() {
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

		NeeqListFragment hsListFragment = NeeqListFragment.newInstance();
		hsListFragment.setArguments(args);
		// Replacing in every onCreate swaps any restored fragment for a fresh one that carries the
		// current extras. commitAllowingStateLoss lets the commit go through after state saving
		// without throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, hsListFragment, "NeeqListFragment").commitAllowingStateLoss();
	}
}
