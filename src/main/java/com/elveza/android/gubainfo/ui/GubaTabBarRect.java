/*
 * Renders each tab of a tab bar as an inflated box-style item with a name and a badge text view,
 * giving the first two positions their own left and right backgrounds. getView builds each item
 * and stores a ViewHoder in its tag. The setters fetch the child at a position in mChildViewList
 * and cast that tag back, so they expect items made by getView and an index inside the list.
 * Selection only flips the item's selected flag, while the badge methods toggle the badge or fill
 * it and resize it.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class GubaTabBarRect extends GubaTabBarBase {

	private Context mContext;
	
	public GubaTabBarRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GubaTabBarRect(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setSingleName(int position, String name) {
		ViewHoder hoder = (ViewHoder)mChildViewList.get(position).getTag();
		hoder.txtName.setText(name);
	}

	/**
	 * INVISIBLE keeps the badge's space, so hiding it does not move the tab's name.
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
	 * Counts above 99 collapse to "99+" on a 23 by 18 dp background, and smaller counts show as
	 * given in an 18 dp square. For example, "120" shows "99+". When visiable is true, a
	 * non-numeric or null count makes Integer.parseInt throw NumberFormatException.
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
	 * Only index 2 shows a number, with "99+" drawn 25 dp wide. Other indexes get a bare 7 dp dot
	 * and keep their earlier text, and count is parsed only for index 2.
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
	}


	@Override
	public View getView(Context context,String name, int position) {
		View view = View.inflate(context, R.layout.ui_gubainfo_item_tabview_rect, null);
		ViewHoder hoder = new ViewHoder();
		hoder.txtName = (TextView)view.findViewById(R.id.txt_name);
		hoder.txtCircle = (TextView)view.findViewById(R.id.txt_circle);
		hoder.txtName.setText(name);
		// Position 0 gets the left-edge background and position 1 the right-edge one. Any later
		// position keeps the background from the layout file.
		if(position ==0){
			view.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_tabbar_rect_item_left));
		}else if(position == 1){
			view.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_tabbar_rect_item_right));
		}		
		view.setTag(hoder);
		return view;
	}
	
	private class ViewHoder{
		TextView txtName;
		TextView txtCircle;
	}
	


}
