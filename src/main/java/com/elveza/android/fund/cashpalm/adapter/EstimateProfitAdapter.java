/*
 * Lists each fund's estimated unpaid profit, followed by one footer with explanatory text and a
 * help link. getItemCount adds one slot for the footer, or returns 0 when the list is null.
 * getItemViewType marks index profits.size() as that footer. The footer's HTML is parsed, and each
 * link span is replaced by a LinkClickableSpan whose click calls openHelpPage. setProfits only
 * swaps the list, so the caller must notify the adapter for rows to change.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceDetailBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkClickableSpan;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.List;

public class EstimateProfitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two type codes are distinct, and onCreateViewHolder treats any other code as a data row.
     */
    public static final int VIEW_TYPE_ITEM = 100001;
    public static final int VIEW_TYPE_FOOTER = 100002;
    private Context context;
    private List<FundCashBalanceDetailBean> profits;
    private OnProfitItemListener listener;

    public interface OnProfitItemListener {
        void onItemClicked(int position);
    }

    public EstimateProfitAdapter(Context context, List<FundCashBalanceDetailBean> profits) {
        this.profits = profits;
        this.context = context;
    }

    public void setProfits(List<FundCashBalanceDetailBean> profits) {
        this.profits = profits;
    }

    /**
     * One holder class serves both kinds of row. The one-argument constructor fills container,
     * leftName and rightProfit and leaves footerText null. The footer constructor fills only
     * footerText.
     */
    public class ProfitViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView leftName;
        public TextView rightProfit;
        public TextView footerText;

        public ProfitViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.item);
            leftName = (TextView) view.findViewById(R.id.left_name);
            rightProfit = (TextView) view.findViewById(R.id.right_profit);
        }

        public ProfitViewHolder(View view, boolean isFooter) {
            super(view);
            footerText = (TextView) view.findViewById(R.id.footer_text_view);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfitViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:// 数据项
                View itemContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_estimate_profit, parent, false);
                holder = new ProfitViewHolder(itemContent);
                break;
            case VIEW_TYPE_FOOTER:// 底部说明
                View itemFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_estimate_profit_footer, parent, false);
                holder = new ProfitViewHolder(itemFooter, true);
                break;

        }

        // Fallback for any unmatched type, so onCreateViewHolder never returns null.
        if (holder == null) {
            View itemContents = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_estimate_profit, parent, false);
            holder = new ProfitViewHolder(itemContents);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type comes from getItemViewType for this position, so a data holder is
        // never bound as the footer.
        final int viewType = holder.getItemViewType();
        if (viewType == VIEW_TYPE_ITEM) {
            ProfitViewHolder profitViewHolder = (ProfitViewHolder) holder;
            FundCashBalanceDetailBean detailBean = profits.get(position);
            // A null entry skips binding, so the row keeps whatever text its holder showed before.
            if (detailBean != null) {

                profitViewHolder.leftName.setText(detailBean.getFundName());

                // The unpaid profit goes through DisplayFormatUtil.formatTwoDecimalsRounded, not
                // the ROUND_DOWN truncation used by the other adapters' formatAmount.
                profitViewHolder.rightProfit.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsRounded(detailBean.getUnPaid())));
            }
        } else if (viewType == VIEW_TYPE_FOOTER) {
            ProfitViewHolder profitViewHolder = (ProfitViewHolder) holder;

            String url = FundApiUrls.helpMobUrl + "m/q_540.html";

            // The text carries an HTML anchor to the help URL, which bindHtmlWithLinks turns into
            // a clickable span.
            String text = "估算未付收益根据基金公司公布的每日万份收益与用户持仓份额估算累计。数据可能存在舍入误差，仅供参考。\n" +
                                  "按月结转的基金的未付收益每月结转1次，结转后的估算未付收益会转增为活期宝账户余额。<a href='" + url + "'>查看详情></a>";
            bindHtmlWithLinks(profitViewHolder.footerText, text);
        }
    }

    /**
     * Despite its name, the second parameter is the whole HTML text, not just a link.
     */
    private void bindHtmlWithLinks(TextView textView, String url) {
        textView.setText(Html.fromHtml(url));
        // LinkMovementMethod is needed for spans to receive taps. The transparent highlight colour
        // hides the press highlight.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        CharSequence text = textView.getText();
        // The parsed text is copied into a builder and all its spans are cleared. Only
        // LinkClickableSpans are then re-added over each URLSpan's start and end. This drops the
        // default URLSpan behaviour and any other HTML styling.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();

            for (URLSpan url1 : urls) {
                LinkClickableSpan myURLSpan = new LinkClickableSpan(context, url1.getURL(), "#92B0D4");
                // 点击自定义处理
                myURLSpan.setClickListener(new LinkClickableSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        openHelpPage(url);
                    }
                });
                style.setSpan(myURLSpan, sp.getSpanStart(url1), sp.getSpanEnd(url1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(style);
        }
    }

    /**
     * If the host implements GoBackListener, it is told first through setGoBack(). The web
     * activity is then started by class name with extras html5type 6, a title, the link's url and
     * style 17.
     */
    private void openHelpPage(String url) {
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", url);
        intent.putExtra("style", 17);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows and no footer. Otherwise, for example, 3 profits give 4
        // items, with the footer at index 3.
        return profits == null ? 0 : profits.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // This does not check profits for null. It is safe because RecyclerView only asks for
        // positions below getItemCount, which is 0 when the list is null.
        if (position == profits.size()) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_ITEM;
    }

    public void setListener(OnProfitItemListener listener) {
        this.listener = listener;
    }
}
