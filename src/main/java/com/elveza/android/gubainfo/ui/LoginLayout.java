/*
 * Shows a login prompt with a button drawn on a 5 dp rounded, skin-colored background. A click
 * runs a listener supplied by the host or, if none is set, opens the account module's login page
 * from the activity given through setActivity, which should be set before the button can be
 * clicked.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class LoginLayout extends LinearLayout{
    private Activity activity;
    private OnClickListener listener;
    
	public LoginLayout(Context context) {
		super(context);
		initUI(context, null);
	}

	public LoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}
    
	public void setActivity(Activity activity){
	    this.activity = activity;
	}
	
	/**
	 * Inflating with attachToRoot true returns this layout itself, so the button is looked up
	 * among this view's own children.
	 */
	private void initUI(Context context, AttributeSet attrs){	
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.gubainfo_login, this, true);	
		TextView tvLogin=(TextView) view.findViewById(R.id.gubainfo_login_btn);
		GradientDrawable gradientDraw = new GradientDrawable();
		gradientDraw.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
		gradientDraw.setCornerRadius(DensityUtil2.dpToPx(5));
		tvLogin.setBackgroundDrawable(gradientDraw);
		tvLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, the login page opens with BACK_TO_FLAG set to 2. The activity
                // passed is null unless setActivity was called first.
                if(listener == null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("BACK_TO_FLAG", 2);
                    ModuleFacade.openPage(activity, ModuleNames.accountModule, "login", bundle);
                }else{
                    listener.onClick(v);
                }
            }
        });
	}
	
	/**
	 * Overridden without calling super, so the listener is routed to the login button's click
	 * instead of this layout. Passing null brings back the default login-page behavior.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener){
	    this.listener = listener;
	}
	
}
