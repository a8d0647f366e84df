/*
 * Renders each tab of a tab bar as an inflated item with a name, a badge text view and two
 * underline views, and switches which underline shows when the selection changes. getView builds
 * each item and stores a ViewHoder in its tag. Every other method fetches the child at a position
 * in mChildViewList and casts that tag back, so they expect items made by this getView and an
 * index inside the list. The badge methods either toggle visibility alone or also fill in a count
 * and resize the badge.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class GubaTabBarLine extends GubaTabBarBase {

	private Context mContext;
	
	public GubaTabBarLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GubaTabBarLine(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setSingleName(int position, String name) {
		ViewHoder hoder = (ViewHoder)mChildViewList.get(position).getTag();
		hoder.txtName.setText(name);
	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden badge's space, so the tab's content does not
	 * shift when it toggles.
	 */
	public void setSingleCircelVisiable(int position, boolean visiable) {	
		ViewHoder hoder = (ViewHoder)mChildViewList.get(position).getTag();
		if(visiable){
			hoder.txtCircle.setVisibility(View.VISIBLE);
		}else{
			hoder.txtCircle.setVisibility(View.INVISIBLE);
		}		
	}
	
	public boolean getSingleCircelVisiable(int position) {	
		ViewHoder hoder = (ViewHoder)mChildViewList.get(position).getTag();
		return hoder.txtCircle.getVisibility() == View.VISIBLE;	
	}
	
	/**
	 * A count above 99 is shown as "99+" on the wider background at 23 by 18 dp, and any other
	 * count is shown as given on the 18 dp square background: "150" becomes "99+" while "7" stays
	 * "7". When visiable is true, a count that is not a whole number, or is null, makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void setSingleCircelCountVisiable(int position, boolean visiable, String count) {
		ViewHoder hoder = (ViewHoder)mChildViewList.get(position).getTag();
		if(visiable){
			hoder.txtCircle.setVisibility(View.VISIBLE);
			if(Integer.parseInt(count) > 99){
				hoder.txtCircle.setText("99+");
				hoder.txtCircle.setBackgroundResource(R.drawable.gubainfo_overal_big);
				hoder.txtCircle.getLayoutParams().width=DensityUtil2.dpToPx(23);
				hoder.txtCircle.getLayoutParams().height=DensityUtil2.dpToPx(18);
			}else{
				hoder.txtCircle.setText(count);
				hoder.txtCircle.setBackgroundResource(R.drawable.gubainfo_circle_big);
				hoder.txtCircle.getLayoutParams().width=DensityUtil2.dpToPx(18);
				hoder.txtCircle.getLayoutParams().height=DensityUtil2.dpToPx(18);
			}
		}else{
			hoder.txtCircle.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Only the tab at index 2 gets a numeric badge, with "99+" drawn 25 dp wide here. Every other
	 * index gets a plain 7 dp dot with its text left as it was, so count is parsed only for index
	 * 2.
	 */
	public void setSingleCircelVisiable(int position, boolean visiable, String count) {	
		ViewHoder hoder = (ViewHoder)mChildViewList.get(position).getTag();
		if(visiable){
			hoder.txtCircle.setVisibility(View.VISIBLE);
			if(position == 2){
				
				if(Integer.parseInt(count) > 99){
					hoder.txtCircle.setText("99+");
					hoder.txtCircle.setBackgroundResource(R.drawable.gubainfo_overal_big);
					hoder.txtCircle.getLayoutParams().width=DensityUtil2.dpToPx(25);
					hoder.txtCircle.getLayoutParams().height=DensityUtil2.dpToPx(18);
				}else{
					hoder.txtCircle.setText(count);
					hoder.txtCircle.setBackgroundResource(R.drawable.gubainfo_circle_big);
					hoder.txtCircle.getLayoutParams().width=DensityUtil2.dpToPx(18);
					hoder.txtCircle.getLayoutParams().height=DensityUtil2.dpToPx(18);
				}
			}else{
				hoder.txtCircle.setBackgroundResource(R.drawable.gubainfo_circle);
				hoder.txtCircle.getLayoutParams().width=DensityUtil2.dpToPx(7);
				hoder.txtCircle.getLayoutParams().height=DensityUtil2.dpToPx(7);
			}
		}else{
			hoder.txtCircle.setVisibility(View.INVISIBLE);
		}		
	}

	@Override
	public void stateChanged(View view, boolean state) {
		view.setSelected(state);
		ViewHoder hoder = (ViewHoder)view.getTag();
		if(state){
			hoder.line.setVisibility(View.VISIBLE);
			hoder.line_normal.setVisibility(View.INVISIBLE);
		}else{
			hoder.line.setVisibility(View.INVISIBLE);
			hoder.line_normal.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public View getView(Context context,String name, int position) {
		View view = View.inflate(context, R.layout.ui_gubainfo_item_tabview_line, null);
		ViewHoder hoder = new ViewHoder();
		hoder.txtName = (TextView)view.findViewById(R.id.txt_name);
		hoder.line = view.findViewById(R.id.view_line);
		// Skin colors are read once at inflation, so an item keeps the colors that were current
		// when it was built.
		hoder.line.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_3));
		hoder.txtCircle = (TextView)view.findViewById(R.id.txt_circle);
		hoder.txtName.setText(name);		
		hoder.line_normal = view.findViewById(R.id.view_normal_line);
		hoder.line_normal.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
		view.setTag(hoder);
		return view;
	}
	
	private class ViewHoder{
		TextView txtName;
		View line;
		TextView txtCircle;
		View line_normal;
	}
	


}
