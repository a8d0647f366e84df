/*
 * Shows a bottom-anchored, screen-wide dialog that lists OrderInfo entries as bank-card rows and
 * reports the tapped one. The constructor builds the whole dialog at once through initView, and
 * show and isDialogShowing only act on that prebuilt dialog. Tapping a row calls the
 * ItemSelectListener with the position and entry, then dismisses. The cancel view and touches
 * outside also dismiss it. The context is cast to Activity both for the screen width and for
 * inflating rows.
 */
package com.elveza.android.fund.fixedpalm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.model.OrderInfo;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.TimeManager2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 卖出提示框
 *
 */
public class FundSellDialog {
    private Dialog dialog;
    private Context context;

    private ListView cardList;
    private TextView cancelButton;

    private ItemSelectListener itemSelectListener;
    private List<OrderInfo> bankCards;

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    };


    /**
     * Needs an Activity context, since initView and the adapter cast it. cards must be non-null
     * because initView reads its size.
     */
    public FundSellDialog(Context context, List<OrderInfo> cards) {

        this.context = context;
        bankCards = cards;
        initView();
    }

    /**
     * Does nothing if the dialog is already showing.
     */
    public void show() {

        if (dialog != null && !dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public boolean isDialogShowing() {

        if (dialog == null) {
            return false;
        }
        if (dialog.isShowing()) {
            return true;
        }

        return false;

    }

    private void initView() {

        View mview = LayoutInflater.from(context).inflate(R.layout.f_hold_fund_sell_view, null);
        cardList = mview.findViewById(R.id.sell_card_list);
        cancelButton = mview.findViewById(R.id.bottom_cannel);

        cancelButton.setOnClickListener(cancelClickListener);

        this.dialog = new Dialog(context, R.style.Theme_DialogDetail);
        this.dialog.setContentView(mview);
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Full display width from Display.getWidth. With bottom gravity and a y of 0, the dialog
        // sits flush with the bottom edge.
        params.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;

        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.getWindow().setAttributes(params);
        this.dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

        // Caps the list at five rows of 55dp so a long list scrolls inside the dialog. Example:
        // three cards give 3 * 55dp, while eight cards give 5 * 55dp.
        int listHeight = 0;

        if (bankCards.size() > 5) {

            listHeight = DisplayFormatUtil.dpToPx(context, 55.0F) * 5;

        } else {

            listHeight = DisplayFormatUtil.dpToPx(context, 55.0F) * bankCards.size();
        }

        cardList.getLayoutParams().height = listHeight;
        cardList.setAdapter(new BankCardAdapter(context));
        // The listener is called without a null check, so setItemSelectListener must come before a
        // row can be tapped. Dismissal follows the callback.
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                OrderInfo item = bankCards.get(position);
                itemSelectListener.onItemSelected(position, item);
                dialog.dismiss();
            }
        });

        onInitialized();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    private void onInitialized() {
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, OrderInfo item);
    }

    /**
     * Reads the outer bankCards directly, so it reflects that list as it stands. getCount treats
     * null as empty.
     */
    public class BankCardAdapter extends BaseAdapter {
        private Context context;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public BankCardAdapter(Context context) {
            super();
            this.context = context;

        }

        @Override
        public int getCount() {

            return bankCards == null ? 0 : bankCards.size();
        }

        @Override
        public Object getItem(int arg0) {

            return bankCards.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        /**
         * Builds each row from OrderInfo fields. The bank icon and name come from BankList using
         * getSuccessMsg, and the share amount comes from getButtonText.
         */
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

            BankCardViewHolder viewHolder;

            if (arg1 == null) {

                viewHolder = new BankCardViewHolder();

                arg1 = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_hold_fixed_fund_financial_share, null);

                viewHolder.bankLogo = (ImageView) arg1.findViewById(R.id.left_bank_img);
                viewHolder.arrowImage = (ImageView) arg1.findViewById(R.id.right_array_img);
                viewHolder.bankName = (TextView) arg1.findViewById(R.id.bank_name);
                viewHolder.bankCode = (TextView) arg1.findViewById(R.id.bank_code);
                viewHolder.availableShare = (TextView) arg1.findViewById(R.id.bank_available_share);
                viewHolder.availableName = (TextView) arg1.findViewById(R.id.bank_available_name);
                // Keeps the layout's label so a recycled row can restore it after showing the
                // alternate label.
                viewHolder.defaultAvailableName = viewHolder.availableName.getText();
                arg1.setTag(viewHolder);

            } else {

                viewHolder = (BankCardViewHolder) arg1.getTag();

            }

            OrderInfo card = bankCards.get(position);

            if (card != null) {
                if (card != null) {
                    viewHolder.bankLogo.setImageResource(BankList.getBankIcon(card.getSuccessMsg()));
                    viewHolder.bankName.setText(BankList.getBankName(card.getSuccessMsg()));
                    // Shows only the last four characters, and only when getFailMsg is longer than
                    // four. Otherwise the code text is cleared.
                    if (card.getFailMsg() != null && card.getFailMsg().length() > 4)
                        viewHolder.bankCode.setText(card.getFailMsg().substring(card.getFailMsg().length() - 4,
                                card.getFailMsg().length()));
                    else
                        viewHolder.bankCode.setText("");

                    // The arrow is visible only when getButtonText holds a value above zero. Empty
                    // or null text, or text that is not a plain number, hides it.
                    if (card.getButtonText() != null && card.getButtonText().length() > 0) {
                        try {
                            if (Float.valueOf(Float.parseFloat(card.getButtonText())) <= 0) {
                                viewHolder.arrowImage.setVisibility(View.INVISIBLE);
                            } else {
                                viewHolder.arrowImage.setVisibility(View.VISIBLE);

                            }
                        } catch (NumberFormatException e) {
                            viewHolder.arrowImage.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.arrowImage.setVisibility(View.INVISIBLE);

                    }

                    // If formatDoubleString throws for this text, the raw getButtonText value is
                    // shown instead.
                    try {

                        viewHolder.availableShare.setText(DisplayFormatUtil.formatDoubleString(card.getButtonText()));
                    } catch (Exception e) {

                        viewHolder.availableShare.setText(card.getButtonText());

                    }

                    // The label changes only when the card is not visible. Visible cards get the
                    // row's original label back.
                    if (!card.isVisible()) {

                        viewHolder.availableName.setText("最大可预约:");
                    } else {
                        viewHolder.availableName.setText(viewHolder.defaultAvailableName);
                    }

                }

            }
            return arg1;
        }

        /**
         * 判断当前时间是否已过指定日期的15点
         */
        private boolean isExpired(String str) {
            // Parses str as yyyy-MM-dd HH:mm:ss, then sets only the hour to 15, so minutes and
            // seconds stay: a time of 09:30:00 becomes 15:30:00 on that day. The comparison is
            // against the time from TimeManager2.getServerMillis, and a parse failure returns
            // false.
            try {
                Date date = formatter.parse(str);
                date.setHours(15);
                long now = TimeManager2.getServerMillis(context);
                Date nowDate = new Date(now);
                if (nowDate.after(date))
                    return true;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return false;

        }

        /**
         * Holds one row's views plus its original label text.
         */
        class BankCardViewHolder {

            ImageView bankLogo;
            TextView bankName;
            ImageView arrowImage;
            TextView bankCode;
            TextView availableShare;
            TextView availableName;
            CharSequence defaultAvailableName;
        }

    }
}
