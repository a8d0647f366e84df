/*
 * Lets the user rename a portfolio. The old name from the arguments fills an input, and the title
 * bar's save button checks the trimmed entry. After a confirmation dialog, the new name is sent
 * through a PortfolioFollowTask built with the account id. newName is kept in a field because the
 * success callback returns it to the calling activity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.request.PortfolioFollowTask;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfRenameFragment extends PfModelFragment {

    private EditText nameInput;
    private PortfolioFollowTask renameRequest;
    private String accountId;
    private String oldName, newName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "pf_name" is the current name, and "zjzh" is the account id that bindViews hands to the
        // request.
        Bundle argument = getArguments();
        if (argument != null) {
            oldName = argument.getString("pf_name");
            accountId = argument.getString("zjzh");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pf_fragment_rename, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("修改名称");
        titleBar.setRightText("保存");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableTemporarily(v, 1000);
                confirmRename();
            }
        });
    }

    private void bindViews(View view) {
        nameInput = (EditText) view.findViewById(R.id.et_name);
        nameInput.setText(oldName);
        // Places the cursor after the existing name.
        nameInput.setSelection(oldName.length());

        renameRequest = new PortfolioFollowTask(accountId, renameCallback);
        // Registered with the model manager before any request can start.
        getModelManager().addHandler(renameRequest);
    }

    private void confirmRename() {
        // Checks run on the trimmed text. An empty entry only shows a toast, and an unchanged name
        // closes the screen without a request.
        newName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            LoadingHelper.showToast(activity, getString(R.string.pf_name_nonempty));
            return;
        }

        if (newName.equals(oldName)) {
            activity.finish();
        } else {
            // The new name is HTML-encoded before it goes into the red bold markup, so characters
            // such as < or & in it show as text rather than as tags.
            PfDialogHelper.showConfirmDialog(activity, null, Html.fromHtml("您的组合名称将修改为<br/>" +
                            "<b><font color=\"red\">" + TextUtils.htmlEncode(newName) + "</font></b><br/>" +
                            "名称一旦修改将无法再次更改"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doRename();
                        }
                    });
        }
    }

    //修改组合名称
    private DataCallback<PfDR> renameCallback = new DataCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR data) {
            showSuccess(data);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // The loading dialog from doRename is closed before the error message is shown.
            LoadingHelper.dismissLoading();
            PfDialogHelper.showMessageDialog(activity, errMsg);
        }

        public void showSuccess(PfDR r) {
            LoadingHelper.dismissLoading();
            PfDialogHelper.showAlertDialog(activity, Html.fromHtml(getString(R.string.pf_rename_success)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the new name under "pf_name" with RESULT_OK, but only after the user
                    // acknowledges the success dialog.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("pf_name", newName));
                    activity.finish();
                }
            });
        }
    };

    //执行请求
    private void doRename() {
        LoadingHelper.showLoading(activity, getString(R.string.pf_rename_loading), true, true);
        // The new name is passed through setCategory before the request starts.
        renameRequest.setCategory(newName);
        renameRequest.startRequest();
    }
}
