package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

/**
 * Edits one text. Save returns it with RESULT_OK and back returns it with RESULT_CANCELED, both
 * under ARG_CONTENT.
 */
public class EditTextActivity extends BaseActivity {
    public static Intent createIntent(String arg){
        return new Intent().setClass(AppContext.getContext(), EditTextActivity.class)
                            .putExtra(ARG_CONTENT, arg);
    }
    
    /**
     * Expects a non-null intent. A missing extra gives null.
     */
    public static String getContent(Intent intent){
        return intent.getStringExtra(ARG_CONTENT);
    }

    /**
     * $1 and $2 write the result with the literal "ARG_CONTENT", so this value must stay equal to
     * it.
     */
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
        titleBar.getBackView().setOnClickListener(new EditTextActivity$1(this));
        titleBar.getRightTvView().setVisibility(View.VISIBLE);
        titleBar.getRightTvView().setText(resolveString(R.string.portfolio_save));
        titleBar.getRightTvView().setOnClickListener(new EditTextActivity$2(this));
        
        hintView = (TextView)findViewById(R.id.hint);
        contentEdit = (EditText) findViewById(R.id.content);
        // The watcher is attached before setText below, so the initial text already fills the
        // remaining-characters hint.
        contentEdit.addTextChangedListener(new EditTextActivity$3(this));
        
        contentEdit.setText(getContent(getIntent()));
    }
    
    protected String resolveString(int resId){
        return getResources().getString(resId);
    }

}
