/*
 * Message dialog fragment with a title, scrollable left-aligned text and one OK button labelled
 * "我知道了" that dismisses it. newInstance puts the three strings in the arguments bundle, and
 * onCreateDialog reads them back to fill ui_warning_dialog_with_title_view. A close value of "0"
 * turns off cancelling by an outside touch. The window is centred, with margin dp left free on
 * each side.
 */
package com.elveza.android.trade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.trade.R;

public  class TradeDialogFragment extends DialogFragment {
    public static final String CLOSE_KEY = "close";
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY  = "message";
    public int margin = 10;
    
    /**
     * While true, the key listener returns false for every key so the dialog's default key
     * handling applies; when false, back dismisses the fragment and consumes the event.
     */
    private boolean backKeyBlocked = true;
    
    public static TradeDialogFragment newInstance( String close,String title,String message) {
    	TradeDialogFragment fragment = new TradeDialogFragment();
        Bundle args = new Bundle();
        // The strings go into the arguments bundle, which the framework keeps when it recreates
        // the fragment, rather than into fields.
        args.putSerializable(TITLE_KEY, title);
        args.putSerializable(CLOSE_KEY,close);
        args.putSerializable(MESSAGE_KEY, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with a layout, not an AlertDialog, so the views below are filled directly
        // by id.
        Dialog dialog = new Dialog(getActivity(), R.style.PopDialogStyle);
        dialog.setContentView(R.layout.ui_warning_dialog_with_title_view);
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, 
					KeyEvent event) {
				if (backKeyBlocked == false && keyCode == KeyEvent.KEYCODE_BACK) {
					// Dismisses through the fragment, so the fragment is removed along with its
					// dialog.
					dismiss();
					return true;
				}else{
					return false;
				}
			}
        	
        });

    	String title = getArguments().getString(TITLE_KEY);
    	String close = getArguments().getString(CLOSE_KEY);
    	String message = getArguments().getString(MESSAGE_KEY);
    	
        ((TextView)dialog.findViewById(R.id.CustomDlgTitle)).setText(title);
        ((TextView)dialog.findViewById(R.id.CustomDlgContentText)).setText(message);
        // A failure to attach scrolling is swallowed; the message still shows, only without
        // scrolling.
        try{
        	((TextView)dialog.findViewById(R.id.CustomDlgContentText)).setMovementMethod(ScrollingMovementMethod.getInstance());
        }catch(Exception ex){}
        ((TextView)dialog.findViewById(R.id.CustomDlgContentText)).setGravity(Gravity.LEFT);

        dialog.findViewById(R.id.CustomDlgButtonOK).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.CustomDlgButtonOK).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        // Only "0" changes the cancel settings; any other value, null included, keeps the
        // defaults. Both branches give the button the same label.
        if("0".equals(close)){
        	dialog.setCancelable(false);
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.findViewById(R.id.CustomDlgButtonOK).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				dismiss();
    			}
    		});
    		((Button)dialog.findViewById(R.id.CustomDlgButtonOK)).setText("我知道了");
    	}else{
    		
        	((Button)dialog.findViewById(R.id.CustomDlgButtonOK)).setText("我知道了");
    	}
        
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Example: a 720px-wide screen at density 2 with margin 10 gives 720 - 2*2*10 = 680px.
        lp.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels 
                - 2*density*this.margin);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        
        return dialog;
    }

}
