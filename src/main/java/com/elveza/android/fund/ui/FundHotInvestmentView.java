/*
 * Fills a fixed grid of seven tappable tiles from a list of AdItem entries and opens
 * FundAdActivity for the tapped tile. Three parallel id arrays give each tile's main title,
 * subtitle and container, and initViews looks them up once. The tile index links a tap to the item
 * at the same position in the list. setData needs at least seven items before it shows anything,
 * and onClick reports an analytics event per tile before launching the ad screen and saving
 * back-navigation info.
 */
package com.elveza.android.fund.ui;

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

import com.elveza.android.analytics.StatisticsUtil;
import com.elveza.android.fund.R;
import com.elveza.android.fund.fundmore.activity.FundAdActivity;
import com.elveza.android.fund.util.AdItem;
import com.elveza.android.fund.util.navigation.NavigationUtil;

import java.util.ArrayList;

public class FundHotInvestmentView extends LinearLayout implements View.OnClickListener {

	private Context context;

    /**
     * The three id arrays are parallel and must keep the same length and order: index i in each
     * names a part of the same tile, and the right-corner tile sits at index 4.
     */
    private int[] titleIds={
    		R.id.up_left_main_title,R.id.up_middle_main_title,R.id.up_right_main_title,
    		R.id.down_left_main_title,
    		R.id.right_coner_main_title,
    		R.id.down_middle_main_title,
    		R.id.down_right_main_title};
    
    
    
    private int[] layoutIds={
    		R.id.up_left_layout,R.id.up_middle_layout,R.id.up_right_layout,
    		R.id.down_left_layout,
    		R.id.right_coner_layout,
    		R.id.down_middle_layout,
    		R.id.down_right_layout};
    
    
    
    private int[] subTitleIds={
    		R.id.up_left_sub_title,R.id.up_middle_sub_title,R.id.up_right_sub_title,
    		R.id.down_left_main_sub_title,
    		R.id.right_coner_sub_title,
    		R.id.down_middle_sub_title,
    		R.id.down_right_sub_title};

    
    
    
    
    /**
     * Sized from titleIds so every view array matches the id arrays.
     */
    private TextView[] mainTitles=new TextView[titleIds.length];
    
    private TextView[] subTitles=new TextView[titleIds.length];

    private LinearLayout[] layouts=new LinearLayout[titleIds.length];
    
    
    
    
    
    
    /**
     * Replaced by the list given to setData; tile i shows and opens item i.
     */
    private ArrayList items=new ArrayList();

	
	

	public FundHotInvestmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.hot_investment_layout, this);
		
		for(int i=0;i<titleIds.length;i++){
			mainTitles[i]=(TextView) findViewById(titleIds[i]);
			subTitles[i]=(TextView) findViewById(subTitleIds[i]);
			layouts[i]=(LinearLayout) findViewById(layoutIds[i]);
			// Every container shares this view as its click handler, and onClick tells them apart
			// by view id.
			layouts[i].setOnClickListener(this);
		}
		
		
		

		
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		
		int index=-1;
		
		int viewId=v.getId();
		
		// Each tile reports its own analytics event name, and the index set here picks the item to
		// open.
		if(viewId==layoutIds[0]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt1");
			index=0;
		}else if(viewId==layoutIds[1]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt2");
			index=1;
		}else if(viewId==layoutIds[2]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt3");
			index=2;
		}else if(viewId==layoutIds[3]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt4");
			index=3;
		}else if(viewId==layoutIds[4]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt5");
			index=4;
		}else if(viewId==layoutIds[5]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt6");
			index=5;
		}else if(viewId==layoutIds[6]){
			StatisticsUtil.onEvent(context, "jjsy.hot2.zt7");
			index=6;
		}
		
		
		
		// Opens the ad screen only when the list has an item at this index, and records the back
		// page after the launch.
		if(index<=items.size()-1){
			Intent intent = new Intent(context, FundAdActivity.class);
			intent.putExtra("adid", ((AdItem) items.get(index)).getAdId());
			intent.putExtra("commonNet", true);
			context.startActivity(intent);
			recordBackPage();
		}

	}
	

	public void recordBackPage() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		NavigationUtil.saveBackInfo(bundle);
	}
	
	
	
	
	
	/**
	 * Keeps a reference to the given list rather than its contents. With seven or more items only
	 * the first seven are shown. With fewer than seven the whole view is hidden and the labels
	 * keep their old text.
	 */
	public void setData(ArrayList data) {
		
		
		
		
		items = data;
		if (items.size() >= 7) {
			
			for(int i=0;i<titleIds.length;i++){
				
				
				// The right-corner tile gets only its main title text, padded with two trailing
				// spaces; its size, its colour and its subtitle are not set from the item.
				if(i==4){
					mainTitles[i].setText(((AdItem) items.get(i)).getMainTitle()+"  ");
				}else{
				mainTitles[i].setText(((AdItem) items.get(i)).getMainTitle());
				mainTitles[i].setTextSize(((AdItem) items.get(i)).getMainTitleSize());
				// Color.parseColor throws IllegalArgumentException on an unrecognised colour
				// string, and this method does not catch it.
				mainTitles[i].setTextColor(Color.parseColor(((AdItem) items.get(i)).getMainTitleColor()));
				subTitles[i].setText(((AdItem) items.get(i)).getSubTitle());
				subTitles[i].setTextSize(((AdItem) items.get(i)).getSubTitleSize());
				subTitles[i].setTextColor(Color.parseColor(((AdItem) items.get(i)).getSubTitleColor()));
				}
				
			}
			
			
			// The fade-in plays only when the view goes from hidden to shown, not on every data
			// update.
			if(this.getVisibility()==View.GONE){
				this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.s_show_gradually));
			}
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
}
