/*
 * Moves money between the account's bank and its securities funds in two steps. refreshBlocked
 * asks for the account's banks (405), and completed keeps the first one in bank and shows its name
 * and masked card number. Submit checks the form and swaps it for a confirm panel. Confirm sends a
 * BankTransferRequest (401) built from getDirection, the amount and the two passwords, then
 * returns to the form; the answer's message later fills the result line. bank is filled by the
 * query and read by both steps, so the query must answer before any transfer can be confirmed.
 */
package com.elveza.android.trade.fragment.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.protocol.BaseTradeResponse;
import com.elveza.service.trade.req.bank.BankTransferRequest;
import com.elveza.service.trade.req.query.QueryRequest;
import com.elveza.service.trade.response.query.BankQueryResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 银行转证券, tab 0 of BankFrameFragment: the account's bank (bank query 405), the amount and the
 * passwords; "转账" shows a confirm step (the frame's back key leaves it, see canGoBack), whose
 * confirm sends the transfer (401) and shows the answer's message.
 */
public class BankToStockFragment extends TradeBaseFragment {

    /**
     * completed compares these ids with the message id in the answer's header to tell the bank
     * list's answer from the transfer's.
     */
    private static final short MSG_BANK_QUERY = 405;
    private static final short MSG_TRANSFER = 401;

    private View rootView;
    private View formLayout;
    private View confirmLayout;
    private TextView bankNameView;
    private TextView bankCardView;
    private EditText amountEdit;
    private EditText fundPasswordEdit;
    private EditText bankPasswordEdit;
    private TextView confirmText;
    private TextView resultText;
    /**
     * Null until the bank query answers with at least one bank; a failed or empty answer sets it
     * back to null, which makes showConfirm stop with the no-bank message.
     */
    private Bank bank;

    /** The direction this page transfers in (BankTransferRequest.BANK_TO_STOCK). */
    protected String getDirection() {
        // StockToBankFragment overrides this; the value is the first argument of the transfer
        // request, so it alone decides which way the money goes.
        return BankTransferRequest.BANK_TO_STOCK;
    }

    /** The title of the confirm step, naming the direction. */
    protected int getConfirmTitle() {
        return R.string.trade_bank_to_stock_confirm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here; post checks rootView, so answers that arrive before
        // this runs are dropped rather than applied to missing views.
        rootView = inflater.inflate(R.layout.fragment_trade_bank_transfer, container, false);
        formLayout = rootView.findViewById(R.id.bank_transfer_form);
        confirmLayout = rootView.findViewById(R.id.bank_transfer_confirm);
        bankNameView = (TextView) rootView.findViewById(R.id.bank_transfer_bank_name);
        bankCardView = (TextView) rootView.findViewById(R.id.bank_transfer_bank_card);
        amountEdit = (EditText) rootView.findViewById(R.id.bank_transfer_amount);
        fundPasswordEdit = (EditText) rootView.findViewById(R.id.bank_transfer_fund_password);
        bankPasswordEdit = (EditText) rootView.findViewById(R.id.bank_transfer_bank_password);
        confirmText = (TextView) rootView.findViewById(R.id.bank_transfer_confirm_text);
        resultText = (TextView) rootView.findViewById(R.id.bank_transfer_result);
        ((Button) rootView.findViewById(R.id.bank_transfer_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });
        ((Button) rootView.findViewById(R.id.bank_transfer_confirm_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTransfer();
            }
        });
        ((Button) rootView.findViewById(R.id.bank_transfer_confirm_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return rootView;
    }

    @Override
    protected void refreshBlocked() {
        // Asks for the account's banks under the RMB entry of TradeRule.BZ; the answer comes back
        // through completed.
        sendRequest(new TradeRequest(new QueryRequest(MSG_BANK_QUERY, TradeRule.BZ.RMB.name()).build(), 0, null, false));
    }

    /**
     * The amount must be a number above 0 and both passwords given; else the result line says
     * what is missing and the form stays.
     */
    private void showConfirm() {
        String amount = amountEdit.getText().toString().trim();
        BigDecimal value = null;
        // An empty or non-numeric amount such as "" or "12a" makes the BigDecimal constructor
        // throw, which leaves value null and fails the amount check below.
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            value = null;
        }
        // The checks run in this order, so only the first problem is shown: no bank, then a bad
        // amount, then a missing password.
        if (bank == null) {
            resultText.setText(R.string.trade_bank_transfer_no_bank);
        } else if (value == null || value.signum() <= 0) {
            // signum rejects zero and negatives, so "0" and "-5" both fail here.
            resultText.setText(R.string.trade_bank_transfer_amount_invalid);
        } else if (TextUtils.isEmpty(fundPasswordEdit.getText()) || TextUtils.isEmpty(bankPasswordEdit.getText())) {
            resultText.setText(R.string.trade_bank_transfer_password_empty);
        } else {
            // The confirm line gets the bank's name and the amount cut, not rounded, to two
            // decimals; for example 12.345 becomes "12.34" and 7 becomes "7.00".
            confirmText.setText(getString(getConfirmTitle(), bank.getYhmc(), value.setScale(2, BigDecimal.ROUND_DOWN).toPlainString()));
            formLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.VISIBLE);
        }
    }

    private void sendTransfer() {
        // The amount is parsed again from the field and cut the same way as on the confirm line,
        // so 12.345 is sent as "12.34"; the passwords are sent as typed, without trimming.
        BankTransferRequest request = new BankTransferRequest(getDirection(), bank.getYhdm(), bank.getBz(),
                new BigDecimal(amountEdit.getText().toString().trim()).setScale(2, BigDecimal.ROUND_DOWN).toPlainString(),
                fundPasswordEdit.getText().toString(),
                bankPasswordEdit.getText().toString());
        sendRequest(new TradeRequest(request.build(), 0, null, false));
        // Goes back to the form as soon as the request is sent; the outcome appears later in the
        // result line when completed gets the answer.
        goBack();
    }

    @Override
    protected void completed(HttpResponseParser response) {
        // Only TradeResponse answers carry the header whose message id drives the dispatch below.
        if (!(response instanceof TradeResponse)) {
            return;
        }
        TradeResponse tradeResponse = (TradeResponse) response;
        int msgId = tradeResponse.getHeader().getmMsgId();
        Logger2.log(TAG, "completed " + msgId);
        if (msgId == MSG_BANK_QUERY) {
            BankQueryResponse bankResponse = new BankQueryResponse(tradeResponse);
            // A failed query is handled like an account with no banks.
            final List<Bank> banks = bankResponse.isSuccess() ? bankResponse.getBankList() : null;
            // The answer is parsed on the calling thread; only the view updates are handed to the
            // UI thread through post.
            post(new Runnable() {
                @Override
                public void run() {
                    // The first bank of the account is the one transferred with.
                    bank = banks == null || banks.isEmpty() ? null : banks.get(0);
                    bankNameView.setText(bank == null ? "" : bank.getYhmc());
                    bankCardView.setText(bank == null ? "" : TradeRule.getHiddenBankcode(bank.getYhzh()));
                }
            });
        } else if (msgId == MSG_TRANSFER) {
            // The transfer's answer is read through an anonymous BaseTradeResponse that parses
            // only the header, which is where the success flag and message used below come from.
            final BaseTradeResponse answer = new BaseTradeResponse() {
                @Override
                public void parse(BinaryReader reader) {
                    try {
                        parseHeader(reader);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            };
            answer.readFrom(tradeResponse);
            post(new Runnable() {
                @Override
                public void run() {
                    resultText.setText(answer.getMessage());
                    // Only a success clears the amount and both passwords; after a failure they
                    // stay, so the user can correct them and confirm again.
                    if (answer.isSuccess()) {
                        amountEdit.setText("");
                        fundPasswordEdit.setText("");
                        bankPasswordEdit.setText("");
                    }
                }
            });
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler httpHandler) {
        // Failed requests are only printed; the page shows no message for them.
        exception.printStackTrace();
    }

    private void post(Runnable runnable) {
        // Does nothing once the activity or the view is gone, so late answers do not touch the
        // page.
        if (mActivity != null && rootView != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /** True while the confirm step is shown: back returns to the form. */
    public boolean canGoBack() {
        return confirmLayout != null && confirmLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Also run by the cancel button and right after sending; the null check covers calls made
     * before the view exists. The result line and fields are left unchanged.
     */
    public void goBack() {
        if (confirmLayout != null) {
            confirmLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
    }
}
