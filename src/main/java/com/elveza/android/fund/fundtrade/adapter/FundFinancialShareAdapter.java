/*
 * Fills a list with one row per FundFinancialShare. getView inflates the row layout only when no
 * recycled view is passed in, and keeps the child views in a FinancialShareHolder stored as the
 * view's tag. It then binds the share's data: an HTML-colored available/total amount, a bank icon
 * and name looked up by bank code, the card number's last four characters, and an expiration block
 * chosen by the share's expiration type. The context must be an Activity, because inflation goes
 * through its layout inflater. isPastCutoff moves a parsed expiration time to hour 15 and compares
 * it with the server clock from TimeManager2.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundFinancialShare;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FundFinancialShareAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and getView index
     * the list directly, so a null list only works while the count stays zero.
     */
    private List<FundFinancialShare> shares;
    /**
     * Parser shared by every isPastCutoff call. Input must match year-month-day
     * hour:minute:second, or the check falls back to false.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FundFinancialShareAdapter(Context context, List<FundFinancialShare> shares) {
        this.context = context;
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return (shares == null) ? 0 : shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FinancialShareHolder holder;
        // First use of a row view: inflate with a null parent so no parent layout params are
        // applied here, look up each child once, and store them on the tag so later calls can
        // rebind without searching again.
        if (convertView == null) {
            holder = new FinancialShareHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_hold_fund_financial_share, null);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.f_content_layout);
            holder.availableShareText = (TextView) convertView.findViewById(R.id.bank_available_share);
            holder.bankImage = (ImageView) convertView.findViewById(R.id.left_bank_img);
            holder.bankNameText = (TextView) convertView.findViewById(R.id.bank_name);
            holder.bankCodeText = (TextView) convertView.findViewById(R.id.bank_code);
            holder.expirationStateText = (TextView) convertView.findViewById(R.id.fund_shares_date);
            holder.expirationTypeText = (TextView) convertView.findViewById(R.id.fund_date_type);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.right_img);
            convertView.setTag(holder);
        } else {
            holder = (FinancialShareHolder) convertView.getTag();
        }
        // A null entry skips all binding, so the returned view keeps whatever a recycled row last
        // showed.
        FundFinancialShare share = shares.get(position);
        if (share != null) {
            // The available amount is wrapped in an orange font tag and followed by a slash, the
            // total and the share-unit suffix. An empty value on either side becomes '--', so with
            // both empty the result is an orange '--' followed by '/--份'.
            String availableShare = "<font color='#ff4400'>" + (DisplayFormatUtil.isEmpty(share.getAvailableShare()) ? "--" : DisplayFormatUtil.formatMoneyGrouped(DisplayFormatUtil.parseNumber(share.getAvailableShare()))) + "</font>" + "/" + (DisplayFormatUtil.isEmpty(share.getTotalShare()) ? "--" : DisplayFormatUtil.formatMoneyGrouped(DisplayFormatUtil.parseNumber(share.getTotalShare()))) + "份";
            holder.availableShareText.setText(Html.fromHtml(availableShare));
            
            // Icon and name both come from BankList keyed by the same bank code.
            holder.bankImage.setImageResource(BankList.getBankIcon(share.getBankCode()));
            holder.bankNameText.setText(BankList.getBankName(share.getBankCode()));
            // Only card numbers longer than four characters show their last four; a null number,
            // or one of four characters or fewer, leaves the field blank.
            if (share.getBankCardNo() != null && share.getBankCardNo().length() > 4) {
                holder.bankCodeText.setText(share.getBankCardNo().substring(share.getBankCardNo().length() - 4, share.getBankCardNo().length()));
            } else {
                holder.bankCodeText.setText("");
            }
            // 到期日
            isPastCutoff(share.getExpirationDate());
            // Each case sets text, color, visibility and alpha on the same views, because the row
            // may be recycled from a share of another type. Types 2, 3 and 5 show the formatted
            // expiration date at full opacity. Types 0, 1 and 4 show the expiration state text and
            // dim the row to half opacity.
            switch (share.getExpirationType()) {
            // Type 2 is the only case where the label changes color: orange when an expiration
            // state is present, black '--' when it is not.
            case 2:
                holder.expirationStateText.setText(DisplayFormatUtil.isEmpty(share.getExpirationDateFormat()) ? "--" : share.getExpirationDateFormat());
                holder.expirationStateText.setTextColor(Color.parseColor("#000000"));

                holder.expirationTypeText.setText(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "--" : "已到期，可卖出");
                holder.expirationTypeText.setTextColor(Color.parseColor(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "#000000" : "#FF4400"));
                holder.expirationTypeText.setVisibility(View.VISIBLE);

                holder.rightImage.setVisibility(View.GONE);
                holder.contentLayout.setAlpha(1);
                break;
            // Types 3 and 5 bind the same fields as type 2 but keep the label black; only the
            // label wording differs.
            case 3:
                holder.expirationStateText.setText(DisplayFormatUtil.isEmpty(share.getExpirationDateFormat()) ? "--" : share.getExpirationDateFormat());
                holder.expirationStateText.setTextColor(Color.parseColor("#000000"));

                holder.expirationTypeText.setVisibility(View.VISIBLE);
                holder.expirationTypeText.setText(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "--" : "即将到期，可预约卖出");
                holder.expirationTypeText.setTextColor(Color.parseColor("#000000"));

                holder.rightImage.setVisibility(View.GONE);
                holder.contentLayout.setAlpha(1);
                break;
            // Types 0, 1 and 4 print fixed labels whatever the state holds, and types 0 and 4
            // produce identical rows.
            case 0:
                holder.expirationStateText.setText(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "--" : share.getExpirationState());
                holder.expirationStateText.setTextColor(Color.parseColor("#000000"));

                holder.expirationTypeText.setVisibility(View.VISIBLE);
                holder.expirationTypeText.setText("未到期");
                holder.expirationTypeText.setTextColor(Color.parseColor("#000000"));

                holder.rightImage.setVisibility(View.GONE);
                holder.contentLayout.setAlpha((float) 0.5);
                break;
            case 1:
                holder.expirationStateText.setText(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "--" : share.getExpirationState());
                holder.expirationStateText.setTextColor(Color.parseColor("#000000"));

                holder.expirationTypeText.setVisibility(View.VISIBLE);
                holder.expirationTypeText.setText("自动赎回中");
                holder.expirationTypeText.setTextColor(Color.parseColor("#000000"));

                holder.rightImage.setVisibility(View.GONE);
                holder.contentLayout.setAlpha((float) 0.5);
                break;
            case 4:
                holder.expirationStateText.setText(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "--" : share.getExpirationState());
                holder.expirationStateText.setTextColor(Color.parseColor("#000000"));

                holder.expirationTypeText.setVisibility(View.VISIBLE);
                holder.expirationTypeText.setText("未到期");
                holder.expirationTypeText.setTextColor(Color.parseColor("#000000"));

                holder.rightImage.setVisibility(View.GONE);
                holder.contentLayout.setAlpha((float) 0.5);
                break;
            case 5:
                holder.expirationStateText.setText(DisplayFormatUtil.isEmpty(share.getExpirationDateFormat()) ? "--" : share.getExpirationDateFormat());
                holder.expirationStateText.setTextColor(Color.parseColor("#000000"));

                holder.expirationTypeText.setText(DisplayFormatUtil.isEmpty(share.getExpirationState()) ? "--" : "未到期，可预约卖出");
                holder.expirationTypeText.setTextColor(Color.parseColor("#000000"));
                holder.expirationTypeText.setVisibility(View.VISIBLE);

                holder.rightImage.setVisibility(View.GONE);
                holder.contentLayout.setAlpha(1);
                break;
            // An unlisted type changes no expiration view and no alpha, so these keep the values
            // from the recycled row.
            default:
                break;
            }
        }

        return convertView;
    }

    /**
     * 判断过没过期，是否大于15小时的时间戳
     */
    private boolean isPastCutoff(String dateStr) {
        // Returns true only when parsing succeeds and the server time is later. Any exception,
        // including one from a null or malformed string, is printed and yields false.
        try {
            final Date date = dateFormat.parse(dateStr);
            // Only the hour is replaced; minutes and seconds from the string stay. For example,
            // 09:30:00 becomes 15:30:00 on the same day, in the default time zone.
            date.setHours(15);
            long timeStamp = date.getTime();
            // The reference is server time from TimeManager2, not the device clock.
            if (TimeManager2.getServerMillis(context) > timeStamp) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * One instance per inflated row, kept as that row's tag so getView can rebind it without
     * calling findViewById again.
     */
    class FinancialShareHolder {
        RelativeLayout contentLayout;
        TextView availableShareText;
        ImageView bankImage;
        TextView bankNameText;
        TextView bankCodeText;
        TextView expirationStateText;
        TextView expirationTypeText;// 到期
        ImageView rightImage;

    }
}
