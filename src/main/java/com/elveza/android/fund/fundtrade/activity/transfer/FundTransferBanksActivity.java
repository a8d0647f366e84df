/*
 * Shows the linked accounts passed in the launching intent as a list and returns the one the user
 * taps. getIntentData fills bankList and selectedBankIndex before initView attaches BankAdapter,
 * which reads both for every row. Each row shows a bank icon, a name and an available share
 * amount, with a tick on the row whose position equals selectedBankIndex. Tapping a row finishes
 * the activity and puts the tapped position in the result intent.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

public class FundTransferBanksActivity extends BaseActivity {

    /**
     * Accounts from the "assets" extra. getIntentData never leaves this null, so a missing extra
     * gives an empty list.
     */
    private ArrayList<BankInfo> bankList;
    /**
     * Row position that gets the tick; getView compares it with each adapter position.
     */
    private int selectedBankIndex;
    private ListView bankListView;
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views. The intent data must be read
        // before the adapter is attached, because getCount reads bankList.
        setContentView(R.layout.f_activity_fund_transfer_banks);
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen after the session ends goes through
        // the login redirect.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_transfer_banks);
        TitleBarHelper.setup(this, titleBar, 10, "选择关联账户");
        bankListView = (ListView) findViewById(R.id.fund_transfer_bank_list);
        bankListView.setAdapter(new BankAdapter());
    }

    @Override
    protected void getIntentData() {
        bankList = (ArrayList<BankInfo>) getIntent().getSerializableExtra(
                "assets");
        // The caller must supply this extra, because casting a missing value to Integer and
        // unboxing it throws a NullPointerException.
        selectedBankIndex = (Integer) getIntent().getSerializableExtra(
                "mSelectedBankIndex");
        // This guard keeps getCount from failing when the caller passes no list.
        if (bankList == null) {
            bankList = new ArrayList<BankInfo>();
        }
    }

    @Override
    protected void setIntentData() {

    }

    /**
     * Caches a row's child views and stores itself as the row's tag, so recycled rows skip the
     * lookups. The tick starts hidden and getView then sets it for each row.
     */
    private static class BankViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView balanceView;
        private View confirmTickView;
        private View dividerView;

        public BankViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.fund_transfer_bank_name);
            iconView = (ImageView) v.findViewById(R.id.fund_transfer_bank_icon);
            balanceView = (TextView) v.findViewById(R.id.fund_transfer_balance);
            confirmTickView = v.findViewById(R.id.fund_transfer_confirm_tick);
            confirmTickView.setVisibility(View.GONE);
            dividerView = v.findViewById(R.id.item_transfer_bank_divider);
            v.setTag(this);
        }
    }

    @Override
    public void toNeedFake() {

    }

    /**
     * Serves bankList directly, so each list position is also an index into bankList, and that
     * index is what the click handler returns.
     */
    private class BankAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getBank(position);
        }

        @Override
        public int getCount() {
            return bankList.size();
        }

        public BankInfo getBank(int position) {
            return bankList.get(position);
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            BankViewHolder v;
            // A row is inflated only when the list has none to recycle. A recycled row already
            // carries its holder as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        FundTransferBanksActivity.this).inflate(
                        R.layout.f_item_transfer_bank, parent, false);
                v = new BankViewHolder(convertView);
            } else {
                v = (BankViewHolder) convertView.getTag();
            }
            final BankViewHolder capturedHolder = v;
            // A new listener is set on each bind because a recycled row may now show a different
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tick is shown on the tapped row just before the activity closes.
                    capturedHolder.confirmTickView.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(FundTransferBanksActivity.this,
                            FundTransferConfirmActivity.class);
                    // The caller gets the tapped position under "select", together with
                    // RESULT_CANCELED as the result code.
                    intent.putExtra("select", position);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            });

            BankInfo bankInfo = bankList.get(position);
            v.iconView.setImageResource(BankList.getBankIcon(bankInfo
                    .getBankCode()));
            v.nameView.setText(bankInfo.getBankName());
            // The available share is passed through formatDoubleString, grouped with commas, and
            // wrapped in an orange font tag that Html.fromHtml renders.
            v.balanceView.setText(Html.fromHtml("可用份额 <font color=#ff4400>"
                    + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil
                            .formatDoubleString(bankInfo.getBankAvaVol()))
                    + "</font> 份"));
            // Both branches are needed, because a recycled row may still show the tick from the
            // position it held before.
            if (selectedBankIndex == position) {
                v.confirmTickView.setVisibility(View.VISIBLE);
            } else {
                v.confirmTickView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, which matches the index into bankList.
            return position;
        }
    }
}
