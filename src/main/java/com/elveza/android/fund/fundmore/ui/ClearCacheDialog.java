/*
 * Shows a full-width dialog anchored at the bottom, with a confirm area and a cancel label, and
 * reports the choice through ClearCacheListener. The dialog is built once in the constructor. show
 * and dismiss act only when its visibility would change, and a button click notifies the listener
 * before closing it.
 */
package com.elveza.android.fund.fundmore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;

public class ClearCacheDialog {

	private Context context;
	private Dialog dialog;
	
	private TextView cancelView;
	private RelativeLayout yesLayout;

	
    private ClearCacheListener listener;   
    
    public void setListener(ClearCacheListener listener){
    	this.listener = listener;
    }
	
	
	public ClearCacheDialog(Context context){
		this.context = context;
			
		initView();
	}
	
	public void show(){
		if(dialog!=null && !dialog.isShowing())
			dialog.show();
	}
	
	public void dismiss(){
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int rId = v.getId();
			// Any clicked view other than the confirm layout counts as cancel; with no listener
			// set, the dialog still closes.
			if(yesLayout.getId()==rId){
				if(listener!=null){
					listener.onConfirm();
				}
			}else{
				if(listener!=null)
					listener.onCancel();
			}
			
			if(dialog.isShowing())
				dialog.dismiss();
			
		}
	};
	
	
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.f_more_clear_cache_dialog, null);
	
        yesLayout = (RelativeLayout) view.findViewById(R.id.bottom_yes_layout);
        cancelView = (TextView) view.findViewById(R.id.bottom_cannel);
        yesLayout.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);

		
		
		dialog = new Dialog(context, R.style.Theme_DialogDetail);
		dialog.setContentView(view);
		// The width below comes from casting the context to Activity, so this dialog must be
		// constructed with an Activity context or the cast throws ClassCastException.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// 显示在底部居中
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		//设置宽度铺满
		params.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
		params.y = 0;
		// Touching outside closes the dialog without calling either listener method, since no
		// cancel callback is attached to the Dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);
	}
	
	public interface ClearCacheListener{
		public void onConfirm();
		public void onCancel();
	}
	
}
