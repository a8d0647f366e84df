/*
 * Shows a dialog where the user sets a packet count, a diamond amount and an optional blessing,
 * then sends a red packet. Two text watchers parse the count and amount, show tips and keep the
 * send button's enabled flag in step with the parsed values. A click then either opens a recharge
 * prompt, when the amount exceeds the balance, or asks the presenter to send and shows a loading
 * state. The presenter reports back through the RedPacketView2 callbacks: success posts an event
 * and closes, failure shows a toast. onResume and onPause time a session that is recorded for
 * statistics.
 */
package com.elveza.emlive.view.component;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.PlayerPresenter;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.contract.RedPacketView2;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor takes its values directly and keeps them in fields rather than in an arguments
 * Bundle.
 */
@SuppressLint("ValidFragment")
public class RedPacketDialog extends SafeDialogFragment implements RedPacketView2 {
    private ImageButton mCloseBtn;

    private boolean mIsManager = false;
    private EditText mRedPacketNumEditText;
    private EditText mDiamondNumEditText;
    EditText mBlessWordEditText;
    TextView mRedPacketTip;
    TextView mDiamondOwnTip;
    private TextView mBlessWordTip;
    LoadingButton mRedPacketSend;

    /**
     * Last values parsed from the digit-only fields; input with other characters leaves them
     * unchanged.
     */
    int mRedPacketNum;
    int mDiamondNum;
    /**
     * Gate read by the send click; only setSendRedPacketEnable sets it true, and an empty count or
     * diamond field sets it false.
     */
    boolean mIsSendClickEnable;
    /**
     * Starts from the constructor argument and is replaced by the user's coin count on each
     * onResume.
     */
    int mDiamondOwnNum;

    private String mAnchorUid;
    private int mChannelId;
    private int mGiftNo;
    private int mRoomNum;
    String mBlessWord;
    private PlayerPresenter mRedPacketPresenter;
    private SessionDataObject mSessionDataObject;

    public RedPacketDialog(String anchorUid,int channel, int giftNo, int roomNum, int diamond,boolean isManager) {
        mChannelId = channel;
        mGiftNo = giftNo;
        mRoomNum = roomNum;
        mDiamondOwnNum = diamond;
        mAnchorUid = anchorUid;
        mIsManager = isManager;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionDataObject = new SessionDataObject();
        // The session order string depends on whether the dialog was opened in the manager role.
        if(mIsManager){
            mSessionDataObject.setSessionOrder("page.zbzbj");
        }else{
            mSessionDataObject.setSessionOrder("page.kzbj");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so cancel settings are
        // only applied when it exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        View view = inflater.inflate(R.layout.fragment_redpacket_group, container);
        // A new presenter is made for each created view and released in onDestroy.
        mRedPacketPresenter = new RedPacketPresenterImpl(this);
        findView(view);
        setView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = UserManager.getUser2();
        if (user != null) {
            mDiamondOwnNum = user.getCoin();
            if (mDiamondOwnTip != null) {
                // Green-grey balance text when the current amount is covered, otherwise the red
                // below-balance tip.
                if (mDiamondOwnNum >= mDiamondNum) {
                    mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_diamond_have), mDiamondOwnNum));
                    mDiamondOwnTip.setTextColor(getResources().getColor(R.color.home_gray_6));
                } else {
                    mDiamondOwnTip.setTextColor(Color.RED);
                    mDiamondOwnTip.setText(getString(R.string.redpacket_diamond_below));
                }
            }
        }
        // Paired with onPause, which turns the elapsed time into the recorded stay time.
        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JLog.i("@Alex onSaveInstanceState");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Integer division in milliseconds, so 5400 ms is stored as "5" seconds.
        mSessionDataObject.setSessionStayTime(""+(System.currentTimeMillis() - mSessionDataObject.getSessionSartTime())/1000);
        StatisticsManager.getInstance().recordSession(mSessionDataObject);
    }

    private void setView(View view) {
        mBlessWord = getString(R.string.redpacket_word);
        mRedPacketSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks until both fields hold acceptable values.
                if (!mIsSendClickEnable) {
                    return;
                }
                // The default blessing from resources is replaced only by non-empty text, so a
                // cleared field keeps the word last taken.
                if (!TextUtils.isEmpty(mBlessWordEditText.getText().toString())) {
                    mBlessWord = mBlessWordEditText.getText().toString();
                }
                // The balance is checked again here because the diamond watcher's balance test
                // only changes the tip.
                if(mDiamondNum > mDiamondOwnNum){
                    showChoosePayDialog();
                }else{
                    sendRedPacket();
                    // The loading state lasts until onSendRedPacketSucceed or
                    // onSendRedPacketFailed restores the button text.
                    mRedPacketSend.showLoading();
                }
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_diamond_have), mDiamondOwnNum));

        mRedPacketNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    String stringS = s.toString();

                    // Digits only; an empty string would also match but is handled by the else
                    // branch.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(stringS);
                    if (!matcher.matches()) {
                        mRedPacketTip.setText(getString(R.string.redpacket_num_only_tip));
                        mRedPacketTip.setTextColor(Color.RED);
                    } else {
                        int num;
                        try {
                            num = Integer.parseInt(stringS);
                        } catch (NumberFormatException e) {
                            // Too many digits for an int, e.g. "99999999999", become
                            // Integer.MAX_VALUE and so hit the above-100 tip.
                            num = Integer.MAX_VALUE;
                        }
                        if (num > 100) {
                            mRedPacketTip.setTextColor(Color.RED);
                            mRedPacketTip.setText(getString(R.string.redpacket_num_below_hundred));
                        } else if (num <= 0) {
                            mRedPacketTip.setTextColor(Color.RED);
                            mRedPacketTip.setText(getString(R.string.redpacket_num_above_zero));
                        } else {
                            mRedPacketTip.setText("");
                        }
                        // Out-of-range counts are stored too; setSendRedPacketEnable keeps the
                        // button disabled for them.
                        mRedPacketNum = num;
                    }
                    setSendRedPacketEnable();
                } else {
                    mRedPacketTip.setText("");
                    mIsSendClickEnable = false;
                    mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
                    mRedPacketSend.invalidate();
                }
            }
        });

        mDiamondNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    String stringS = s.toString();
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(stringS);
                    if (!matcher.matches()) {

                        mDiamondOwnTip.setText(getString(R.string.redpacket_diamond_only_tip));
                        mDiamondOwnTip.setTextColor(Color.RED);
                    } else {
                        int diamond;
                        try {
                            diamond = Integer.parseInt(stringS);
                        } catch (NumberFormatException e) {
                            diamond = Integer.MAX_VALUE;
                        }
                        JLog.i("@Alex 钻石数: " + diamond + " .." + mDiamondNum);
                        // The minimum of 100 and the balance limit only change the tip; the enable
                        // rule needs just a positive amount, e.g. 50 still enables sending.
                        if (diamond < 100) {
                            mDiamondOwnTip.setTextColor(Color.RED);
                            mDiamondOwnTip.setText(getString(R.string.redpacket_diamond_above));
                        } else if (diamond > mDiamondOwnNum) {
                            mDiamondOwnTip.setTextColor(Color.RED);
                            mDiamondOwnTip.setText(getString(R.string.redpacket_diamond_below));
                        } else {
                            mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_diamond_have), mDiamondOwnNum));
                            mDiamondOwnTip.setTextColor(getResources().getColor(R.color.home_gray_6));
                        }
                        mDiamondNum = diamond;
                    }
                    setSendRedPacketEnable();

                } else {
                    JLog.i("@Alex diamond text changed");
                    // An empty amount restores the normal balance text and disables sending, but
                    // mDiamondNum keeps its last value.
                    mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_diamond_have), mDiamondOwnNum));
                    mDiamondOwnTip.setTextColor(getResources().getColor(R.color.home_gray_6));
                    mDiamondOwnTip.invalidate();
                    mIsSendClickEnable = false;
                    mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
                    mRedPacketSend.invalidate();
                }
            }
        });

    }

    /**
     * Offers a recharge when the amount exceeds the balance; yes opens the recharge screen, no
     * only closes the prompt.
     */
    final void showChoosePayDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        IntentNavigator.openRecharge(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }
    final void sendRedPacket() {
        JLog.i("@Alex 发红包++++++++");
        // Sends the parsed values; the result arrives asynchronously through the view callbacks
        // below.
        mRedPacketPresenter.sendRedPacket(mAnchorUid,mBlessWord,mChannelId,mGiftNo,mRedPacketNum,mDiamondNum);
        // A different statistics event is logged for each role.
        if(mIsManager){
            StatisticsManager.getInstance().onEvent("zbzbj.fhb");
        }else{
            StatisticsManager.getInstance().onEvent("kzbj.fhb");
        }
    }

    final void setSendRedPacketEnable() {
        // Count must be 1 to 100 and diamonds positive: count 5 with 200 diamonds enables, count 0
        // or 101 disables.
        if (mRedPacketNum <= 100 && mRedPacketNum > 0 && mDiamondNum > 0) {
            mRedPacketSend.setBackgroundResource(R.drawable.background_red_allowed_corner);
            mIsSendClickEnable = true;
        } else {
            mIsSendClickEnable = false;
            mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
        }
    }

    private void findView(View view) {
        mRedPacketNumEditText = (EditText) view.findViewById(R.id.red_packet_num);
        mDiamondNumEditText = (EditText) view.findViewById(R.id.redpacket_diamond);
        mBlessWordEditText = (EditText) view.findViewById(R.id.redpacket_blessword);
        mDiamondOwnTip = (TextView) view.findViewById(R.id.redpacket_diamond_own);
        mRedPacketTip = (TextView) view.findViewById(R.id.redpacket_num_tip);
        mBlessWordTip = (TextView) view.findViewById(R.id.redpacket_blessword_tip);
        mRedPacketSend = (LoadingButton) view.findViewById(R.id.redpacket_send);
        mCloseBtn = (ImageButton) view.findViewById(R.id.redpacket_close);
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreateView.
        mRedPacketPresenter.release();
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData data, String remark) {
        // Other components learn of the send through the default EventBus, carrying the new packet
        // id, remark and the balance returned by the server.
        EventBus.getDefault().post(new SendRedPacketSucceedEvent(data.getRedPacketId(), remark, data.getMyCurrentDiamond()));
        mRedPacketSend.showButtonText();
        dismiss();
    }

    @Override
    public void onSendRedPacketFailed(String message) {
        ToastUtil.show(message);
        // The dialog stays open so the user can retry.
        mRedPacketSend.showButtonText();
    }

    /**
     * This dialog only sends packets, so the grab and list callbacks do nothing.
     */
    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData data) {
    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String msg) {

    }

    @Override
    public void onGrabRedPacketFailed(String message) {

    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData data) {

    }

    @Override
    public void onGetGrabRedPacketListFailed(String message) {

    }

    /**
     * Immutable result of a successful send, posted once by onSendRedPacketSucceed.
     */
    public static class SendRedPacketSucceedEvent {

        private long redPacketId;
        private String remark;
        private long myDiamond;
        public SendRedPacketSucceedEvent(long redPacketId,String remark,long myDiamond){
            this.redPacketId = redPacketId;
            this.remark = remark;
            this.myDiamond = myDiamond;
        }

        /**
         * 红包id
         */
        public long getRedPacketId(){
            return redPacketId;
        }

        /**
         * 红包评论
         */
        public String getRemark(){
            return remark;
        }

        /**
         * 现有钻石
         */
        public long getMyDiamond(){
            return myDiamond;
        }
    }
}
