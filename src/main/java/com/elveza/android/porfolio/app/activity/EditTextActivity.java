/*
 * Lets the user edit one piece of text and hands it back to the caller. createIntent puts the
 * starting text under ARG_CONTENT, and onCreate fills the EditText with it. ContentLengthWatcher
 * keeps the hint showing how many of 140 characters remain. Both title bar buttons put the current
 * text in the result under the same key and finish. Back reports result code 0 (RESULT_CANCELED)
 * and save reports -1 (RESULT_OK), so the caller can tell them apart only by that code.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

public class EditTextActivity extends BaseActivity {
    public static Intent createIntent(String arg){
        return new Intent().setClass(AppContext.getContext(), EditTextActivity.class)
                            .putExtra(ARG_CONTENT, arg);
    }
    
    public static String getContent(Intent intent){
        // Works on any intent carrying this key, including the result intent, because both
        // listeners store the text under the same "ARG_CONTENT" string.
        return intent.getStringExtra(ARG_CONTENT);
    }

    private static final String ARG_CONTENT = "ARG_CONTENT";
    TextView hintView;
    EditText contentEdit;

    public EditTextActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_edit_text);
        PortfolioTitleBar titleBar = (PortfolioTitleBar)findViewById(R.id.title_bar);
        titleBar.getTitileView().setText(resolveString(R.string.pf_title_edit));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
        titleBar.getRightTvView().setVisibility(View.VISIBLE);
        titleBar.getRightTvView().setText(resolveString(R.string.portfolio_save));
        titleBar.getRightTvView().setOnClickListener(new DoneClickListener(this));
        
        hintView = (TextView)findViewById(R.id.hint);
        contentEdit = (EditText) findViewById(R.id.content);
        // The watcher is registered before setText below, so filling in the starting text fires
        // onTextChanged and the hint is right from the start. hintView must already be assigned by
        // then, because the watcher writes to it.
        contentEdit.addTextChangedListener(new ContentLengthWatcher(this));
        
        contentEdit.setText(getContent(getIntent()));
    }
    
    protected String resolveString(int resId){
        return getResources().getString(resId);
    }

    static class BackClickListener implements View.OnClickListener {
    	final EditTextActivity activity;

    	BackClickListener(EditTextActivity activity) {
    		this.activity = activity;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    	@Override
    	public void onClick(View v) {
    		// Even when leaving by back, the edited text is returned, but with result code 0
    		// (RESULT_CANCELED).
    		activity.setResult(0, new Intent().putExtra("ARG_CONTENT", activity.contentEdit.getText().toString()));
    		activity.finish();
    	}
    }

    static class DoneClickListener implements View.OnClickListener {
    	final EditTextActivity activity;

    	DoneClickListener(EditTextActivity activity) {
    		this.activity = activity;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    	@Override
    	public void onClick(View v) {
    		// -1 is Activity.RESULT_OK, the code that marks the edit as saved.
    		activity.setResult(-1, new Intent().putExtra("ARG_CONTENT", activity.contentEdit.getText().toString()));
    		activity.finish();
    	}
    }

    static class ContentLengthWatcher implements TextWatcher {
    	final EditTextActivity activity;

    	ContentLengthWatcher(EditTextActivity activity) {
    		this.activity = activity;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    		// Remaining count is 140 minus the current length, with null counted as empty. For
    		// example, 100 characters gives 40, formatted into pf_edit_hint. 150 characters gives
    		// -10, and the hint is set to null, which clears it instead of showing a negative
    		// count.
    		int size = 140 - (s == null ? 0 : s.length());
    		activity.hintView.setText(size >= 0 ? activity.getString(R.string.pf_edit_hint, size) : null);
    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    	}
    }
}
