/*
 * Two-tab bar: its tabs are inflated from one layout and take left and right backgrounds from the
 * active skin theme. getView builds each tab with its title held by a ViewHoder tag, and
 * stateChanged marks a tab selected. On attach the bar registers with the hosting BaseSkinActivity
 * and calls reSkin with the current theme. reSkin loads both drawables and repaints the first two
 * entries of mChildViewList. The bar unregisters on detach.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 
 *  左右两个标签的分页栏
 */
public class Guba4EastmoneyTabBarLine extends GubaTabBarBase implements SkinListener{

	private Context mContext ;
	public Guba4EastmoneyTabBarLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public Guba4EastmoneyTabBarLine(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void stateChanged(View v, boolean selected) {
		v.setSelected(selected);
	}

	@Override
	public View getView(Context context, String title, int index) {
		View view = View.inflate(context, R.layout.ui_guba4_eastmoney_tabview,null);
		ViewHoder hoder = new ViewHoder();
		hoder.txtName = (TextView)view.findViewById(R.id.txt_name);
		hoder.txtName.setText(title);
		
        // Only indexes 0 and 1 get a background, and only once reSkin has loaded the drawables;
        // tabs built before that are repainted by setColor.
        if (index == 0 && leftDrawable != null) {
            view.setBackgroundDrawable(leftDrawable);
        } else if (index == 1 && rightDrawable != null) {
            view.setBackgroundDrawable(rightDrawable);
        }
		
		
		view.setTag(hoder);
		return view;
	}
	
	
	private class  ViewHoder{
		TextView txtName;
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((BaseSkinActivity)getContext()).addCustomView(this);
		reSkin(SkinManager.getSkinTheme());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Any exception while unregistering is swallowed, so detaching never fails here.
		try {
			((BaseSkinActivity)getContext()).removeCustomView(this);
		} catch (Exception e) {
		}
	}

    Drawable leftDrawable ;
    Drawable rightDrawable;
    @Override
    public void reSkin(SkinTheme skinTheme) {
        // A null theme leaves the current drawables and backgrounds unchanged.
        if(skinTheme != null){
            leftDrawable = skinTheme.getDrawable(R.drawable.gubainfo_4em_tabbar_left);
            rightDrawable =  skinTheme.getDrawable(R.drawable.gubainfo_4em_tabbar_right);
            setColor();
        }
    }

    private void setColor(){
        // Repaints nothing until both drawables are loaded.
        if(mChildViewList != null && leftDrawable != null && rightDrawable != null){
           if(mChildViewList.get(0)!=null){
               mChildViewList.get(0).setBackgroundDrawable(leftDrawable);
           }

           if(mChildViewList.get(1)!=null){
               mChildViewList.get(1).setBackgroundDrawable(rightDrawable);
           }
        }

    }
	
	 
}
