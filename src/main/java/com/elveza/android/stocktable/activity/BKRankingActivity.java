/*
 * Hosts a BKRankingFragment under the tag BKRankingFragment and passes it the byte bkIndex from
 * the launching intent together with isActivity true. A fragment already found by that tag, as
 * after recreation, is kept rather than replaced; it only receives a new back-click listener that
 * finishes this activity. A back press first pops the ranking fragment's child back stack when it
 * holds a BKDetailFragment, and otherwise falls through to the default behaviour.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.BKRankingFragment;
import com.elveza.android.stocktable.utils.ProgressBarManager;

import skin.lib.BaseSkinActivity;

public class BKRankingActivity extends BaseSkinActivity {
	public static ProgressBarManager progressBarManager = null;

	public BKRankingActivity() {
		// 引用 Hack 类，供 Nuwa 热修复使用
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bk_ranking_layout);

		// The value stays 0 when the intent has no extras, and Bundle.getByte also returns 0 for a
		// missing key.
		byte bkIndex = 0;
		if(getIntent() != null && getIntent().getExtras() != null) {
			bkIndex = getIntent().getExtras().getByte("bkIndex");
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BKRankingFragment rankingFragment = (BKRankingFragment) fragmentManager.findFragmentByTag("BKRankingFragment");
		boolean isNewFragment = rankingFragment == null;
		if (isNewFragment) {
			rankingFragment = new BKRankingFragment();
		}
		// The listener is set on reused fragments too, because it calls finish() on this activity
		// instance.
		rankingFragment.setOnBackClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View view) { finish(); }
		});

		Bundle bundle = new Bundle();
		bundle.putByte("bkIndex", bkIndex);
		bundle.putBoolean("isActivity", true);
		// Only a new fragment receives arguments; a restored one keeps its saved arguments, and
		// calling setArguments on an already added fragment throws IllegalStateException.
		if (isNewFragment) {
			rankingFragment.setArguments(bundle);
		}

		if (isNewFragment) {
			transaction.add(R.id.bk_ranking_container, rankingFragment, "BKRankingFragment");
		}
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		Fragment bkRankingFragment = null;
		if(getSupportFragmentManager().getFragments().size() > 0) {
			bkRankingFragment = getSupportFragmentManager().findFragmentByTag("BKRankingFragment");
		}

		if(bkRankingFragment != null) {
			Fragment bkDetailFragment = bkRankingFragment.getChildFragmentManager().findFragmentByTag("BKDetailFragment");

			if(bkDetailFragment != null) {
				// The detail child is popped synchronously, so the user returns to the ranking
				// list without leaving the activity.
				bkRankingFragment.getChildFragmentManager().popBackStackImmediate();
			} else {
				super.onBackPressed();
			}

		} else {
			super.onBackPressed();
		}
	}
}
