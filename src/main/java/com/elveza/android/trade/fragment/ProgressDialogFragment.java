/*
 * Shows a centred progress dialog whose message comes from the arguments set by newInstance. Its
 * width is the screen width minus a density-scaled margin on each side. The back key is always
 * consumed; it finishes the host activity only when finishOnBack is false. horizontalMargin is
 * read once, when the dialog is created, while finishOnBack is read on every key press.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.trade.R;

public class ProgressDialogFragment extends DialogFragment {

	public static final String KEY_TYPE = "type";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_IMPULSE = "impulse";	
	public static final String KEY_DEFAULT = "default";
	public static final String KEY_LINE = "line";
	
	//传递type,message
	public static ProgressDialogFragment newInstance(String type, String message) {
		// The message is stored with putSerializable and read back with getString, which works
		// because a String is Serializable. The type goes under KEY_TYPE.
		ProgressDialogFragment frag = new ProgressDialogFragment();
		
		Bundle args = new Bundle();
		args.putString(KEY_TYPE, type); 
		args.putSerializable(KEY_MESSAGE, message);
		frag.setArguments(args);
		
		return frag;
	}
	
	/**
	 * Margin per side in dp. onCreateDialog multiplies it by the display density.
	 */
	public int horizontalMargin = 40;
	private boolean finishOnBack = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	Dialog dialog = new Dialog(getActivity(), R.style.PopDialogStyle);
    	dialog.setContentView(R.layout.dialog_progress_layout);
    	
    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (!finishOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
					return true;
				}
				return false;
			}
		});

        String message = getArguments().getString(KEY_MESSAGE);
		TextView textView = (TextView) dialog.findViewById(R.id.message);
		textView.setText(message);
		
		// With finishOnBack true, the back key is swallowed and the dialog stays open. With it
		// false, the host activity is finished.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	@Override
	    	public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
	    		if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!finishOnBack) {
						getActivity().finish();
					}
					return true;
				}
	    		return false;
	    	}
	    });
		
		final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		final float density = getActivity().getResources().getDisplayMetrics().density;
		// For example, a 1080 px wide screen at density 3 with the default margin of 40 gives 1080
		// - 2*3*40 = 840 px.
		attr.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels - 2 * density * horizontalMargin);
		attr.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(attr);
        return dialog;
    }
    
    /**
     * Takes effect on the next key press, even while the dialog is showing.
     */
    public void setFinishOnBack(boolean isFinishOnBack) {
    	this.finishOnBack = isFinishOnBack;
    }

    /**
     * Affects only dialogs created after this call, since the width is computed once in
     * onCreateDialog.
     */
    public void setHorizontalMargin(int margin) {
    	this.horizontalMargin = margin;
    }

}
