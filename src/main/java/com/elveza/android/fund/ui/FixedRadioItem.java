/*
 * Radio-style rows, each showing an icon, a name and a code, that behave as one group through a
 * static list shared by every instance. Each constructor adds the new item to that list. Clicking
 * an item checks it, unchecks all others in the list and reports its list index and bank name to
 * its listener. Items stay in the list until destroy or destroyAll removes them, so rows from an
 * earlier screen remain part of the group until then.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.FixedFundBankInfo;
import com.elveza.android.fund.util.BankList;

import java.util.ArrayList;

/**
 * 单选项，点击后其余所有实例取消选中
 */
public class FixedRadioItem extends LinearLayout implements View.OnClickListener {
    private RadioButton radioButton;
    private ImageView imageView;
    private TextView codeTextView, nameTextView;
    /**
     * Shared by all instances in the process; it holds a reference to every item created, and its
     * order defines the index passed to the listener.
     */
    private static ArrayList<FixedRadioItem> instances = new ArrayList<FixedRadioItem>();
    private RelativeLayout container;
    private OnItemSelectedListener itemSelectedListener;
    private FixedFundBankInfo bankInfo;

    /**
     * The attribute constructors ignore attrs and defStyle and build the same default row.
     */
    public FixedRadioItem(Context context, AttributeSet attrs, int defStyle) {
        this(context);
    }

    public FixedRadioItem(Context context, AttributeSet attrs) {
        this(context);
    }

    public FixedRadioItem(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fixed_radio_button_item, this);
        radioButton = (RadioButton) findViewById(R.id.radiobutton);
        imageView = (ImageView) findViewById(R.id.imageview);
        codeTextView = (TextView) findViewById(R.id.textview_code);
        nameTextView = (TextView) findViewById(R.id.textview_name);
        container = (RelativeLayout) findViewById(R.id.linearlayout);
        setOnClickListener(this);
        instances.add(this);
    }

    /**
     * Fills the row from bankInfo: the bank mode shows the bank icon, the bank name and the last
     * four card digits, while the other mode shows a fixed icon and the bank code in red.
     */
    public FixedRadioItem(Context context, FixedFundBankInfo bankInfo, boolean isHuoqibao, boolean isSelected) {
        this(context);
        this.bankInfo = bankInfo;
        String card = bankInfo.getBankCardNo();
        if (isSelected) {
            radioButton.setChecked(isSelected);
        }

        if (!isHuoqibao) {
            imageView.setVisibility(View.VISIBLE);
            setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
            nameTextView.setText("回银行卡");
            // The card number needs at least four characters or substring throws; for example, a
            // number ending in 1234 shows as the bank name, a bar, then 1234.
            codeTextView.setText(bankInfo.getBankName() + "|" + card.substring(card.length() - 4, card.length()));
        }

        else {
            imageView.setVisibility(View.VISIBLE);
            setImageResource(R.drawable.huoqibao_icon);
            nameTextView.setText("回活期宝");
            codeTextView.setText(bankInfo.getBankCode());
            codeTextView.setTextColor(getResources().getColor(R.color.red_fund));
        }

    }

    public FixedFundBankInfo getBankInfo() {
        return bankInfo;
    }
    /**
     * 设置icon的图片
     */
    public void setImageResource(int resid) {
        imageView.setImageResource(resid);
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);

    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public void destroy() {
        instances.remove(this);
    }

    public static void destroyAll() {
        instances.clear();
    }

    @Override
    public void onClick(View v) {
        setChecked(true);
        // The loop visits every registered item, not only siblings in the same parent, so all live
        // items act as one group.
        for (int i = 0; i < instances.size(); i++) {
            FixedRadioItem item = instances.get(i);
            if (!item.equals(this)) {
                item.setChecked(false);
            }

            else {
                FixedFundBankInfo info = item.getBankInfo();
                // The index is the position in the static list and need not match the layout
                // order; the listener must be set before any click because it is called directly.
                itemSelectedListener.onItemSelected(i, info == null ? null : info.getBankName());
            }
        }
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(int index, String bankname);
    }

    /**
     * @param listener
     *            the itemSelectedListener to set
     */
    public void setRadionItemListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
}
