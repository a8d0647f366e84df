/*
 * Shows the user's contact details in editable fields, loads them from the trade server when the
 * activity is created, and sends edits back when the submit button is pressed. Both requests go
 * through the base fragment's sendRequest after a progress dialog is shown. Replies arrive in
 * completed, which posts coded messages to a main-looper handler: 4 hides the dialog, 2 fills the
 * fields from a query reply (id 103), and 1 shows the result text of a modify reply (id 104).
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.Logger3;
import com.elveza.service.trade.request.personal.PersonalInfoModify;
import com.elveza.service.trade.request.personal.PersonalInfoQuery;
import com.elveza.service.trade.response.personal.PersonalInfoParser;
import com.elveza.service.trade.response.personal.PersonalInfoResult;

/***
 * 通信资料维护
 */
public class ModifyPersonalInfoFragment extends TradeBaseFragment {

    private View rootView;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText addressInput;
    private EditText codeInput;
    private Button submitButton;

    /**
     * Bound to the main looper, so field updates and dialogs triggered from completed run on the
     * UI thread whatever thread delivers the reply. Codes 1, 2 and 4 are handled and any other
     * code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogUtil.showMessage((String) msg.obj);
                    break;
                case 2:
                    fillFields((PersonalInfoResult) msg.obj);
                    break;
                //取消加载对话框
                case 4:
                    hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modify_personal_info, container, false);
        // initViews reads from rootView, so it must run after the inflate above.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated, so a recreated fragment reloads the data and overwrites
        // whatever the fields held.
        queryPersonalInfo();
    }

    private void initViews() {
        nameInput = (EditText) rootView.findViewById(R.id.name);
        phoneInput = (EditText) rootView.findViewById(R.id.phoneNumber);
        emailInput = (EditText) rootView.findViewById(R.id.emailAddress);
        addressInput = (EditText) rootView.findViewById(R.id.address);
        codeInput = (EditText) rootView.findViewById(R.id.code);
        submitButton = (Button) rootView.findViewById(R.id.trade_modify_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitModification();
            }
        });
    }

    private void queryPersonalInfo() {
        showProgressDialog(R.string.loading_progress_text);
        BinaryWriter baseRequest = new PersonalInfoQuery().buildPacket();
        sendRequest(new TradeRequest(baseRequest, 0, null, true));
    }

    /**
     * The name field is filled by fillFields but not read here. Only phone, email, address and
     * code are sent, each trimmed, followed by two empty strings.
     */
    final void submitModification() {
        showProgressDialog(R.string.loading_progress_text);
        String phone = phoneInput.getText().toString().trim();
        String emailAddress = emailInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        BinaryWriter baseRequest = new PersonalInfoModify(phone, emailAddress, address, code, "", "").buildPacket();
        sendRequest(new TradeRequest(baseRequest, 0, null, true));
    }

    @Override
    protected void completed(HttpResponseParser response) {
        if (response instanceof TradeResponse) {
            // Posted before the id check, so the dialog is hidden for every TradeResponse,
            // including ids other than 103 and 104. A response of any other type leaves the dialog
            // showing.
            postMessage(4, 0);

            TradeResponse resp = (TradeResponse) response;

            Logger3.log("ModifyPersonalInfoFragment", resp.getHeader().getmPkgSize() + ">>>>>>>" + (int) resp.getHeader().getmMsgId());

            // 104：修改结果，103：查询结果
            if (resp.getMsgId() == 104) {
                String msg = new PersonalInfoParser(resp).getResultMessage();
                postMessage(1, msg);
            } else if (resp.getMsgId() == 103) {
                // The parsed result is handed to the handler and read later on the main thread by
                // fillFields.
                PersonalInfoResult result = new PersonalInfoResult(resp);
                postMessage(2, result);
            }
        }
    }

    @Override
    protected void exception(Exception exp, HttpHandler stat) {
        // Only delegates to super. Nothing on this path posts code 4, so hiding the dialog after
        // an error depends on the base class.
        super.exception(exp, stat);
    }


    /**
     * Creates a fresh Message on each call, with the code in what and the payload in obj, and
     * queues it on the main-looper handler.
     */
    private void postMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }


    final void fillFields(PersonalInfoResult result) {
        // On an unsuccessful query the fields keep their current contents and no message is shown.
        if (result.isSuccess()) {
            nameInput.setText(result.getName());
            phoneInput.setText(result.getPhoneNumber());
            emailInput.setText(result.getEmailAddress());
            addressInput.setText(result.getAddress());
            codeInput.setText(result.getCode());
        }
    }


}
