/*
 * Wraps an inflated loading layout as a plain white view whose progress bar stays hidden, letting
 * the caller set only its text, text visibility and click listener, and hands the view out through
 * getView.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

/**
 * 描述：显示HeadView之类的
 */
public class HeadViewErrorManager {
	
	private final View mView ;
	
	private final ProgressBar mLoadProgressBar;

	private final TextView mloadTextView;
	
	public HeadViewErrorManager(Context context) {
		super();
		// Inflated with the application context; the progress bar and the text both start hidden,
		// so the view shows nothing until setVisibility shows the text.
		mView = View.inflate(AppContext.getContext(), R.layout.base_loading_layout, null);
		mLoadProgressBar = (ProgressBar) mView.findViewById(R.id.loading_progress);
		mLoadProgressBar.setVisibility(View.GONE);
		mloadTextView = (TextView) mView.findViewById(R.id.loading_text);
		mloadTextView.setVisibility(View.GONE);
		mView.setBackgroundColor(Color.WHITE);
	}
	
	public void setOnClickListener(View.OnClickListener clickListener){
		if(mView!=null){
			mView.setOnClickListener(clickListener);
		}
	}
	
	public void setText(CharSequence text){
		if(mloadTextView!=null){
			mloadTextView.setText(text);
		}
	}
	
	/**
	 * Changes only the text's visibility; the view returned by getView keeps its own.
	 */
	public void setVisibility(int visibility){
		if(mloadTextView!=null){
			mloadTextView.setVisibility(visibility);
		}
	}

	public View getView() {
		return mView;
	}
	
}
