/*
 * Edits a portfolio introduction of up to 140 characters. onCreate reads the starting text from
 * the ARG_CONTENT extra, and initViews puts it in the EditText and sets the remaining-count hint.
 * ContentLengthWatcher then updates that hint as the user types. Save packs the text under
 * ARG_CONTENT and passes it to ActivityNavigator.navigateForResult with code 2000 before
 * finishing. Back finishes without passing on any text.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.porfolio.util.ActivityNavigator;

/**
 * 修改简介的activity
 *
 */
public class PortfolioAddIntroduce extends BaseActivity {

    EditText contentEdit;
    TextView hintView;
    /**
     * Starting text for the editor; it stays null when the intent carries no ARG_CONTENT extra.
     */
    private String content;
    private String argContent;

    public PortfolioAddIntroduce() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The containsKey check keeps content null rather than reading from a missing bundle or
        // key.
        if(bundle != null && bundle.containsKey("ARG_CONTENT")){
            argContent = bundle.getString("ARG_CONTENT");
            content = argContent;
        }
        setContentView(R.layout.portfolio_protfolio_introduce_layout);
        initViews();
    }

    private void initViews() {
        PortfolioTitleBar titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
        contentEdit = (EditText) findViewById(R.id.portfolio_portfolio_introduce_content);
        hintView = (TextView) findViewById(R.id.portfolio_portfolio_introduce_tv);
        // The starting text is set before the watcher is registered below, so no change event
        // fires for it. That is why the hint for the starting text is set by hand at the end of
        // this method.
        contentEdit.setText(content);
        titleBar.getTitileView().setText(getResources().getString(R.string.portfolio_modify_introduce));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
        titleBar.getRightTvView().setVisibility(View.VISIBLE);
        titleBar.getRightTvView().setText(getResources().getString(R.string.portfolio_save));
        titleBar.getRightTvView().setOnClickListener(new DoneClickListener(this));
        
        // From here on, each edit updates hintView, which must already be assigned above.
        contentEdit.addTextChangedListener(new ContentLengthWatcher(this));
        
        try {
            // Computes 140 minus the starting length through DecimalUtil.subtract on decimal
            // strings; for example, a 30-character text subtracts "30" from "140". Any exception
            // is swallowed, leaving the hint as the layout set it.
            hintView.setText("还可输入"+DecimalUtil.subtract("140", contentEdit.getText().toString().length()+"")+"字");
        } catch (Exception e) {
        }
        
    }

    static class BackClickListener implements View.OnClickListener {
    	final PortfolioAddIntroduce activity;

    	BackClickListener(PortfolioAddIntroduce activity) {
    		this.activity = activity;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    	@Override
    	public void onClick(View v) {
    		activity.finish();
    	}
    }

    static class DoneClickListener implements View.OnClickListener {
    	final PortfolioAddIntroduce activity;

    	DoneClickListener(PortfolioAddIntroduce activity) {
    		this.activity = activity;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    	@Override
    	public void onClick(View v) {
    		// A fresh bundle holds only the edited text, under the same key this activity reads on
    		// start.
    		Bundle params = new Bundle();
                    params.putString("ARG_CONTENT", activity.contentEdit.getText().toString());
                    // Where the bundle goes is decided by ActivityNavigator. This activity
                    // finishes right after, so it never waits for the result of that request.
                    ActivityNavigator.navigateForResult(activity, params, 2000);
                    activity.finish();
    	}
    }

    static class ContentLengthWatcher implements TextWatcher {
    	final PortfolioAddIntroduce activity;

    	ContentLengthWatcher(PortfolioAddIntroduce activity) {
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
                    // A null sequence is treated as empty, so the hint shows the full 140.
                    if(s==null){
                        activity.hintView.setText("\u8FD8\u53EF\u8F93\u5165140\u5B57");
                    }else{
                        int size = 140 - s.length();
                        // Beyond 140 characters the hint is left as it was, so it keeps its last
                        // value instead of showing a negative count. For example, typing a 141st
                        // character leaves it at the count for 140.
                        if(size>=0){
                            activity.hintView.setText((new StringBuilder()).append("\u8FD8\u53EF\u8F93\u5165").append(size).append("\u5B57").toString());
                        }
                    }
    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    	}
    }
}
