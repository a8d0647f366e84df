package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

/**
 * 修改简介的activity
 *
 */
public class PortfolioAddIntroduce extends BaseActivity {

    EditText contentEdit;
    TextView hintView;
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
        // Content is read before the layout is set so initViews can fill the editor. Without an
        // "ARG_CONTENT" extra the editor starts empty.
        Bundle bundle = getIntent().getExtras();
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
        contentEdit.setText(content);
        titleBar.getTitileView().setText(getResources().getString(R.string.portfolio_modify_introduce));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new PortfolioAddIntroduce$1(this));
        titleBar.getRightTvView().setVisibility(View.VISIBLE);
        titleBar.getRightTvView().setText(getResources().getString(R.string.portfolio_save));
        titleBar.getRightTvView().setOnClickListener(new PortfolioAddIntroduce$2(this));
        
        // The watcher is added after setText, so it does not fire for the initial text. That is
        // why the hint below is set by hand.
        contentEdit.addTextChangedListener(new PortfolioAddIntroduce$3(this));
        
        // Hint is 140 minus the current length, computed with DecimalUtil, e.g. 30 characters
        // leave 110. Any exception is swallowed and the hint keeps its layout text.
        try {
            hintView.setText("还可输入"+DecimalUtil.subtract("140", contentEdit.getText().toString().length()+"")+"字");
        } catch (Exception e) {
        }
        
    }

}
