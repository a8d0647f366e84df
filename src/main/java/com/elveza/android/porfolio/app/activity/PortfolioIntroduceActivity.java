/*
 * Edits the introduction text of the portfolio account named in the launching extras, and finishes
 * at once when no account is given. On save it either sends the trimmed text through a
 * PortfolioSubmitter or, when IS_SUBMIT is false, returns the untrimmed text at once as result
 * code 2000 under ARG_CONTENT. While a request is in flight, the submitting flag turns further
 * saves into a toast, and both callbacks clear it. On success the text is broadcast and returned
 * the same way before finishing. A counter under the field shows how many of 140 characters
 * remain.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.request.PortfolioSubmitter;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.service.portfolio.bean.dto.BaseDto;

public class PortfolioIntroduceActivity extends PortfolioModelActivity {

    String account;
    EditText contentEdit;
    TextView countText;

    /**
     * Defaults to true, so the text is sent to the server unless the caller passes IS_SUBMIT as
     * false.
     */
    boolean isSubmit = true;

    private String originalContent;

    private PortfolioSubmitter editor;

    /**
     * Holds the text last passed to submit, which the success callback broadcasts and returns.
     */
    String submitContent;

    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_protfolio_introduce_layout);

        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("PORTFOLIO_ACCOUNT")) {
            account = args.getString("PORTFOLIO_ACCOUNT");
        }

        if (args != null && args.containsKey("IS_SUBMIT")) {
            isSubmit = args.getBoolean("IS_SUBMIT");
        }

        if (args != null && args.containsKey("ARG_CONTENT")) {
            submitContent = args.getString("ARG_CONTENT");
            originalContent = submitContent;
        }

        if (TextUtils.isEmpty(account)) {
            finish();
        } else {
            // The callback field is set by its initializer before onCreate runs, so it is already
            // non-null here.
            editor = new PortfolioSubmitter(callback);
            addWeakReference(editor);
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress shown by submit if the activity is destroyed before a callback
        // arrives.
        ToastUtil.dismissProgress();
    }

    private void initViews() {
        PortfolioTitleBar titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
        contentEdit = (EditText) findViewById(R.id.portfolio_portfolio_introduce_content);
        countText = (TextView) findViewById(R.id.portfolio_portfolio_introduce_tv);

        contentEdit.setText(originalContent);
        titleBar.getTitileView().setText(getResString(R.string.portfolio_modify_introduce));
        titleBar.getBackView().setVisibility(View.VISIBLE);
		
		titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        titleBar.getRightTvView().setVisibility(View.VISIBLE);
        titleBar.getRightTvView().setText(getResString(R.string.portfolio_save));
        titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (submitting) {
                    ToastUtil.show(PortfolioIntroduceActivity.this, getResString(R.string.portfolio_submiting));
                    return;
                }
                if (isSubmit) {
                    submit(account, contentEdit.getText().toString().trim());
                }else{
                    Bundle newBundle = new Bundle();
                    newBundle.putString("ARG_CONTENT", contentEdit.getText().toString());
                    ActivityNavigator.setResult(PortfolioIntroduceActivity.this, newBundle, 2000);
                    finish();
                }
            }
        });

        final int limit = 140;
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    countText.setText("还可输入" + limit + "字");
                } else {
                    // When the text is over the limit, for example 150 characters giving -10, the
                    // counter is left at its last value.
                    int left = limit - s.length();
                    if (left >= 0) {
                        countText.setText("还可输入" + left + "字");
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        try {
            // Sets the counter for the preset text before any typing: 20 preset characters give
            // 120 remaining. If this throws, the stack trace is printed and the counter is not set
            // here.
            String leftNum = DecimalUtil.subtract("140", "" + contentEdit.getText().toString().length());
            countText.setText("还可输入" + leftNum + "字");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress and sets the flag before the request, so a second tap on save only shows a
     * toast until a callback clears it.
     */
    final void submit(String account, String description) {
        ToastUtil.showProgress(this, getResString(R.string.portfolio_submiting), true);
        submitting = true;
        submitContent = description;
        editor.setIntroduce(description);
        editor.setAccount(account);
        editor.request();
    }

    private ResponseCallback<BaseDto> callback = new ResponseCallback<BaseDto>() {

        @Override
        public void onSuccess(BaseDto result) {
            ToastUtil.dismissProgress();
            submitting = false;
            PortfolioBroadcast.sendIntroduce(PortfolioIntroduceActivity.this, submitContent);
            ToastUtil.show(PortfolioIntroduceActivity.this,
                    TextUtils.isEmpty(result.getMessage())?getResString(R.string.portfolio_setting_success):result.getMessage());
            
            Bundle newBundle = new Bundle();
            newBundle.putString("ARG_CONTENT", submitContent);
            ActivityNavigator.setResult(PortfolioIntroduceActivity.this, newBundle, 2000);
            finish();
        }

        @Override
        public void onError(int errorCode, String message) {
            ToastUtil.dismissProgress();
            submitting = false;
            ToastUtil.show(PortfolioIntroduceActivity.this,
                    TextUtils.isEmpty(message) ? getResString(R.string.portfolio_setting_error) : message);
        }
    };

}
