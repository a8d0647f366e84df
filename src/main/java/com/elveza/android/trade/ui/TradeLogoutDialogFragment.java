/*
 * Message dialog fragment that can end in a logout callback. newInstance keeps title, close flag
 * and message in the arguments bundle and the callback in a field, and onCreateDialog builds an
 * AlertDialog through DialogUtils.createMessageDialog with a single "确定" button. When close is "1"
 * the button also calls onLogout and the fragment cannot be cancelled; otherwise the button only
 * dismisses. The window is centred with margin dp free on each side, and subclasses can finish
 * setup in onDialogCreated.
 */
package com.elveza.android.trade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;

public  class TradeLogoutDialogFragment extends DialogFragment {
    public static final String CLOSE_KEY = "close";
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY  = "message";
    public int margin = 10;
    
    protected LogoutCallback listener;
    
    private boolean cancelable = true;
    
    public void setListener(LogoutCallback listener) {
        this.listener = listener;
    }

    public  interface LogoutCallback{
    	void onLogout();
    }
    
    public static TradeLogoutDialogFragment newInstance( String close,String title,String message,LogoutCallback listener) {
    	TradeLogoutDialogFragment fragment = new TradeLogoutDialogFragment();
    	fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putSerializable(TITLE_KEY, title);
        args.putSerializable(CLOSE_KEY,close);
        args.putSerializable(MESSAGE_KEY, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	String title = getArguments().getString(TITLE_KEY);
    	// A null or empty title falls back to the trade_dailog_title string resource.
    	if (TextUtils.isEmpty(title)) {
    		title = getContext().getResources().getString(R.string.trade_dailog_title);
    	}
    	String close = getArguments().getString(CLOSE_KEY);
    	String message = getArguments().getString(MESSAGE_KEY);
    	
    	AlertDialog dialog;
    	if ("1".equals(close)) {
			dialog = DialogUtils.createMessageDialog(getActivity(), title, message, "确定", new 
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dismisses before calling back, so onLogout runs while the dialog is
							// already closing.
							dialog.dismiss();
							if(listener!=null){
								listener.onLogout();
							}
						}
					});
			// Set on the fragment so the back key cannot close it; with outside touches off as
			// well, the button is the way out.
			setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}else{
			dialog = DialogUtils.createMessageDialog(getActivity(), title, message, "确定", new 
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
        
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Example: a 720px-wide screen at density 2 with margin 10 gives 720 - 2*2*10 = 680px.
        lp.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels 
                - 2*density*this.margin);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        this.onDialogCreated(dialog);
        
        return dialog;
    }
    
    /**
     * Called at the end of onCreateDialog with the sized dialog; empty by default.
     */
    protected void onDialogCreated(Dialog dialog) {
	}
}
