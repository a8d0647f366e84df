/*
 * Shows a portfolio passed in the arguments and lets the user change two settings: its public flag
 * through PermitRequest and its intro text through CommentRequest. The intro is edited in
 * EditTextActivity, started with request code 2002 and read back in onActivityResult. Each change
 * shows a progress dialog that the matching callback dismisses; on success the updated portfolio
 * is set as the activity result under arg_data_portfolio so the caller receives it.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.EditTextActivity;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.CommentRequest;
import com.elveza.android.porfolio.model.PermitRequest;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.UISwitch.SwitchDelegate;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;

public class EditRealPortfolioFragment extends PortfolioModelFragment {

    /**
     * Filled in onActivityCreated; missing arguments or parcel close the activity. Its permit uses
     * "0" for public, as read when setting the switch and written in permitCallback.
     */
    Portfolio portfolio;
    private TextView nameView;
    TextView introView;
    private TextView dateView;
    UISwitch publicSwitch;
    /**
     * Shared by both requests; each callback dismisses it and sets it to null.
     */
    Dialog progressDialog;

    CommentRequest commentRequest;
    PermitRequest permitRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_rpf_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameView = (TextView) view.findViewById(R.id.tv_name);
        introView = (TextView) view.findViewById(R.id.tv_intro);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        publicSwitch = (UISwitch) view.findViewById(R.id.sw_public);

        publicSwitch.setOnUISwitchDelegate(new SwitchDelegate() {

            @Override
            public void onUISwitchDelegate(boolean isOn) {
                // A request is sent only when the new switch state differs from the stored permit,
                // where "0" means on; e.g. stored "1" with isOn true gives true != false, so the
                // change is submitted.
                if (isOn != "0".equals(portfolio.getPermit())) {
                    permitRequest.setAccount(portfolio.getZjzh());
                    permitRequest.setPublic(isOn);
                    permitRequest.request();
                    progressDialog = ToastUtil.createProgressDialog(getActivity(), null, getResString(R.string.portfolio_submiting));
                    progressDialog.show();
                }
            }
        });

        view.findViewById(R.id.btn_intro).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current intro text is handed to the editor, and 2002 must match the code
                // checked in onActivityResult.
                new ActivityRequest(EditTextActivity.createIntent(introView.getText().toString())).setRequestCode(2002).start(
                        EditRealPortfolioFragment.this);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The requests are created here, after onViewCreated has set the switch listener that uses
        // permitRequest, and registered with the base fragment through addModel.
        commentRequest = new CommentRequest(commentCallback);
        addModel(commentRequest);

        permitRequest = new PermitRequest(permitCallback);
        addModel(permitRequest);

        if (getArguments() != null) {
            portfolio = (Portfolio) getArguments().getParcelable("arg_data_portfolio");
        }

        if (portfolio == null) {
            getActivity().finish();
        } else {
            nameView.setText(portfolio.getZhuheName());
            introView.setText(portfolio.getComment());
            String date = portfolio.getStartDate();
            // An 8-character start date is split 4-2-2 with hyphens, e.g. "12345678" shows as
            // "1234-56-78"; any other length shows "--".
            if (date.length() == 8) {
                dateView.setText(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8));
            } else {
                dateView.setText("--");
            }
            publicSwitch.setStateAndRedraw("0".equals(portfolio.getPermit()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply from the intro editor sends the new text; a cancel leaves the
        // intro unchanged and shows no dialog.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            String text = EditTextActivity.getContent(data);

            commentRequest.setAccount(portfolio.getZjzh());
            commentRequest.setComment(text);
            commentRequest.request();
            progressDialog = ToastUtil.createProgressDialog(getActivity(), null, "正在修改简介，请稍后...");
            progressDialog.show();
        }
    }

    private ResponseCallback<DataResponse> permitCallback = new ResponseCallback<DataResponse>() {

        @Override
        public void onSuccess(DataResponse data) {
            progressDialog.dismiss();
            progressDialog = null;

            // The reply can arrive after the activity is gone, so the stored permit, toast and
            // result are updated only while it is attached.
            if (getActivity() != null) {
                portfolio.setPermit(permitRequest.isPublic() ? "0" : "1");
                ToastUtil.show(getActivity(), getString(R.string.portfolio_setting_success));
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("arg_data_portfolio", portfolio));
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            progressDialog.dismiss();
            progressDialog = null;
            // On failure the switch is set back to the opposite of the state just requested,
            // undoing the user's toggle.
            publicSwitch.setStateAndRedraw(!permitRequest.isPublic());
            ToastUtil.show(getActivity(), message);
        }
    };

    private ResponseCallback<DataResponse> commentCallback = new ResponseCallback<DataResponse>() {

        @Override
        public void onSuccess(DataResponse data) {
            progressDialog.dismiss();
            progressDialog = null;

            if (getActivity() != null) {
                ToastUtil.show(getActivity(), getString(R.string.portfolio_setting_success));

                // The stored and shown intro is the text the request sent, not anything read from
                // the response.
                portfolio.setComment(commentRequest.getComment());
                introView.setText(commentRequest.getComment());
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("arg_data_portfolio", portfolio));
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            progressDialog.dismiss();
            progressDialog = null;
            ToastUtil.show(getActivity(), message);
        }
    };

}
