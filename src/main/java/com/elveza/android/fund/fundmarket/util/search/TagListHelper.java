/*
 * Fills a horizontal LinearLayout with one small tag TextView per string in tags, reusing the
 * layout's existing TextView children before it creates new ones. It first removes every child
 * that is not a TextView and hides any surplus TextViews. It then sets the text on the reused
 * views in order and appends styled views for the rest. Example: with 5 existing TextViews and 3
 * tags, children 0–2 get the tags and 3–4 become GONE; with 2 existing and 4 tags, 2 new views are
 * added.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class TagListHelper {

	public static void fillTags(LinearLayout llTags, String... tags) {
		Resources res = llTags.getResources();
		int margin = res.getDimensionPixelSize(R.dimen.dip_5);
		llTags.setOrientation(LinearLayout.HORIZONTAL);

		//去掉多余的其他View
		int childCount = llTags.getChildCount();
		// Walks backwards so that removing index i does not shift the children still to be
		// checked.
		for (int i = childCount - 1; i >= 0; i--) {
			if (!(llTags.getChildAt(i) instanceof TextView)) {
				llTags.removeViewAt(i);
			}
		}
		int oldChildCount = llTags.getChildCount();
		// Surplus views are hidden rather than removed, so a later call with more tags can reuse
		// them.
		if (oldChildCount > tags.length) {
			for (int i = tags.length; i < oldChildCount; i++) {
				llTags.getChildAt(i).setVisibility(View.GONE);
			}
		}

		int totalCount = llTags.getChildCount();
		res = llTags.getResources();
		for (int i = 0; i < tags.length; i++) {
			TextView textView;
			if (i < totalCount) {
				textView = (TextView) llTags.getChildAt(i);
			} else {
				int paddingH = res.getDimensionPixelSize(R.dimen.dip_3);
				int paddingV = res.getDimensionPixelSize(R.dimen.dip_1);
				textView = new TextView(llTags.getContext());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				textView.setTextColor(DisplayFormatUtil.getColorRes(R.color.blue_52a2ff));
				textView.setBackgroundResource(R.drawable.f_bg_highend_rank_status);
				textView.setPadding(paddingH, 0, paddingH, paddingV);
				llTags.addView(textView);
				// The params are read only after addView, because addView gives the child default
				// LinearLayout params; before that getLayoutParams would return null.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
				lp.setMargins(0, 0, margin, 0);
				textView.setLayoutParams(lp);
			}
			textView.setText(tags[i]);
			textView.setVisibility(View.VISIBLE);
			// A null or empty tag still uses a slot but is hidden, so later tags keep their
			// positions.
			if(tags[i] == null || tags[i].equals("")) {
				textView.setVisibility(View.GONE);
			}
		}
	}

}
