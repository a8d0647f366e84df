/*
 * Shows a grid of seven promotional tiles filled from AdItem entries, one entry per position. The
 * three id arrays are parallel: index i names tile i's main title, subtitle and container, and
 * initViews resolves them into the matching view arrays. setItems fills the tiles and reveals the
 * view, and onClick maps a tapped container back to its index to open that item's ad screen.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.FundAnalytics;
import com.elveza.android.fund.centralis.Anims;
import com.elveza.android.fund.centralis.Ids;
import com.elveza.android.fund.centralis.Layouts;
import com.elveza.android.fund.fundmore.activity.FundAdActivity;
import com.elveza.android.fund.util.AdItem;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

public class FundHotInvestmentView extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	/**
	 * The array order fixes each tile's position. The same index selects the item in setItems and
	 * in onClick, so all three arrays must stay in step.
	 */
	private int[] titleIds = {
			Ids.up_left_main_title, Ids.up_middle_main_title,
			Ids.up_right_main_title, Ids.down_left_main_title,
			Ids.right_coner_main_title, Ids.down_middle_main_title,
			Ids.down_right_main_title };
	private int[] layoutIds = {
			Ids.up_left_layout, Ids.up_middle_layout,
			Ids.up_right_layout, Ids.down_left_layout,
			Ids.right_coner_layout, Ids.down_middle_layout,
			Ids.down_right_layout };
	private int[] subTitleIds = {
			Ids.up_left_sub_title, Ids.up_middle_sub_title,
			Ids.up_right_sub_title, Ids.down_left_main_sub_title,
			Ids.right_coner_sub_title, Ids.down_middle_sub_title,
			Ids.down_right_sub_title };
	private TextView[] mainTitles = new TextView[titleIds.length];
	private TextView[] subTitles = new TextView[titleIds.length];
	private LinearLayout[] layouts = new LinearLayout[titleIds.length];
	/**
	 * Empty until setItems replaces it with the caller's list.
	 */
	private ArrayList<AdItem> items = new ArrayList<AdItem>();

	public FundHotInvestmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Layouts.hot_investment_layout, this);
		for (int i = 0, len = titleIds.length; i < len; i++) {
			mainTitles[i] = (TextView) findViewById(titleIds[i]);

			subTitles[i] = (TextView) findViewById(subTitleIds[i]);

			layouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			// Every container shares this one listener, and onClick tells them apart by view id.
			layouts[i].setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Stays -1 when the tapped id matches none of the seven containers.
		int position = -1;
		if (id == layoutIds[0]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt1");
			position = 0;
		} else if (id == layoutIds[1]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt2");
			position = 1;
		} else if (id == layoutIds[2]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt3");
			position = 2;
		} else if (id == layoutIds[3]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt4");
			position = 3;
		} else if (id == layoutIds[4]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt5");
			position = 4;
		} else if (id == layoutIds[5]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt6");
			position = 5;
		} else if (id == layoutIds[6]) {
			FundAnalytics.trackEvent(context, "jjsy.hot2.zt7");
			position = 6;
		}

		int len = items.size() - 1;

		// The analytics event is logged before this check, so a tap on a tile with no matching
		// item is still counted, even though no screen opens.
		if (position > len) {
			return;
		} else {

			AdItem item = items.get(position);
			Intent intent = new Intent(this.context, FundAdActivity.class);

			intent.putExtra("adid", item.getAdId());
			intent.putExtra("commonNet", true);

			context.startActivity(intent);
			// After the ad screen is launched, a back-stack record naming the hosting context's
			// class is pushed.
			openLogin();
		}

	}

	public void openLogin() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/**
	 * The list is stored even when it is too short. With fewer than 7 items the grid is hidden;
	 * items beyond the seventh are never shown.
	 */
	public void setItems(ArrayList<AdItem> items) {
		this.items = items;
		if (this.items.size() < 7) {
			this.setVisibility(View.GONE);
		} else {
			for (int i = 0, len = titleIds.length; i < len; i++) {
				// Tile 4 gets only its title plus two trailing spaces. Its size, colour and
				// subtitle keep whatever the layout or an earlier call set.
				if (i == 4) {
					mainTitles[i].setText(this.items.get(i).getTitle() + "  ");
				}
				else {
					mainTitles[i].setText(this.items.get(i).getTitle());
					mainTitles[i].setTextSize(this.items.get(i).getTitleSize());
					// Color.parseColor throws IllegalArgumentException on a colour string it
					// cannot parse, which stops filling the remaining tiles.
					mainTitles[i].setTextColor(Color.parseColor(this.items
							.get(i).getTitleColor()));
					subTitles[i].setText(this.items.get(i).getSubTitle());
					subTitles[i].setTextSize(this.items.get(i).getSubTitleSize());
					subTitles[i].setTextColor(Color.parseColor(this.items
							.get(i).getSubTitleColor()));

				}
			}
			// The fade-in plays only when the grid was hidden, so refilling a grid that is already
			// visible does not animate again.
			if (getVisibility() == View.GONE) {
				this.startAnimation(
						AnimationUtils.loadAnimation(context,
								Anims.s_show_gradually));

			}
			this.setVisibility(View.VISIBLE);
		}

	}

}
