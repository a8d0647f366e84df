/*
 * Shows fund search results and decides what happens when one is tapped. bindViewHolder picks the
 * code and name text, preferring server-marked HIGHTLIGHT HTML and falling back to local
 * highlighting by the callback's keyword. Funds flagged unsupported are greyed and only show a
 * toast. For the others, the hosting Activity's bar_search_to and bar_search_is_to_send extras
 * choose one of three outcomes: return the fund as a result, forward to the post screen, or open
 * the quotation screen for a result. Every tap on a supported fund that reaches an Activity is
 * then logged.
 */
package com.elveza.android.fund.fundbar.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.post.FundBarQuotationActivity;
import com.elveza.android.fund.fundbar.adapter.SearchResultAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarSearchFundBean;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;

import java.util.List;

public class FundSearchAdapter extends BaseSearchAdapter {
    private Context context;

    private SearchResultAdapter searchCallback;

    private List<FundBarSearchFundBean> results;
    /**
     * Both fields are shared by all rows and reset at the start of each bind, so one row's
     * highlight never carries into the next.
     */
    private Spanned highlightedName;
    private Spanned highlightedCode;

    public FundSearchAdapter(Context context, SearchResultAdapter searchCallback) {
        this.context = context;
        this.searchCallback = searchCallback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.f_bar_search_fund_item, parent, false);
        return new FundViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            // Items must be FundBarSearchFundBean; nothing is bound while the list is unset or
            // empty.
            final FundBarSearchFundBean searchFund = (FundBarSearchFundBean) items.get(position);
            FundViewHolder fundHolder = (FundViewHolder) holder;

            final String keyword = searchCallback.getKeyword();
            highlightedName = null;
            highlightedCode = null;
            if (keyword != null && !keyword.equals("")) {
                String hightlight = searchFund.getHIGHTLIGHT();
                // The server value is used only when it splits into exactly two parts on "_". For
                // "A_B" the code shows A and the name shows B, each parsed as HTML. A value with
                // two underscores gives three parts and is ignored, which leaves both to the
                // fallbacks below.
                if (hightlight != null && hightlight.contains("_")) {
                    String[] ss = hightlight.split("_");
                    if (ss.length == 2) {
                        highlightedCode = new SpannableString(Html.fromHtml(ss[0]));
                        highlightedName = new SpannableString(Html.fromHtml(ss[1]));
                    }
                }

                if (highlightedCode == null) {
                    // Local code highlighting runs only when the keyword starts with an ASCII
                    // digit or letter. Example: keyword "11" highlights the code, while a keyword
                    // starting with a Chinese character leaves the code plain.
                    char first = keyword.charAt(0);
                    if ((first >= '0' && first <= '9') || (first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                        highlightedCode = DisplayFormatUtil.highlightDefault(searchFund.getFundCode(), keyword);
                    }
                }
                // When the server value supplied no name, the name gets local highlighting
                // whatever the keyword's first character is.
                if (highlightedName == null) {
                    highlightedName = DisplayFormatUtil.highlightDefault(searchFund.getFundName(), keyword);
                }
            }
            // Unsupported funds are greyed with f_c8, and a tap shows only a toast: no navigation,
            // result or logging happens.
            if (searchFund.isNotSupport()) {
                fundHolder.fundNameView.setTextColor(ContextCompat.getColor(context, R.color.f_c8));
                fundHolder.root.setClickable(false);
                fundHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(context, "暂不支持此类型基金");
                    }
                });
                fundHolder.notSupportView.setVisibility(View.VISIBLE);
            } else {
                fundHolder.fundNameView.setTextColor(ContextCompat.getColor(context, R.color.f_c6));
                fundHolder.root.setClickable(true);
                fundHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            // -1 means the host set no target; the result branch at the end
                            // handles that case.
                            int to = -1;
                            boolean isToSend = false;
                            if (activity.getIntent() != null) {
                                to = activity.getIntent().getIntExtra("bar_search_to", -1);
                                isToSend = activity.getIntent().getBooleanExtra("bar_search_is_to_send", false);
                            }
                            if (to != -1) {
                                // Target 20 reuses the host's own intent, so its existing extras
                                // travel along. The fund code is written under both the post-code
                                // and fund-code keys, the post screen is started by class name,
                                // and the host stays open.
                                if (to == 20) {
                                    Intent intent = activity.getIntent();
                                    intent.putExtra("fundbar_post_code", searchFund.getFundCode());
                                    intent.putExtra("bar_search_fund_code", searchFund.getFundCode());
                                    intent.putExtra("bar_search_fund_name", searchFund.getFundName());
                                    intent.putExtra("bar_search_is_to_send", isToSend);
                                    intent.setClassName(activity, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");

                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, FundBarQuotationActivity.class);
                                    intent.putExtra("bar_search_fund_code", searchFund.getFundCode());
                                    intent.putExtra("bar_search_fund_name", searchFund.getFundName());
                                    intent.putExtra("bar_search_is_to_send", isToSend);
                                    // When sending, a non-empty post code from the host is carried
                                    // forward to the quotation screen.
                                    if (isToSend && activity.getIntent() != null) {
                                        String postCode = activity.getIntent().getStringExtra("fundbar_post_code");
                                        if (!DisplayFormatUtil.isEmptyValue(postCode)) {
                                            intent.putExtra("fundbar_post_code", postCode);
                                        }
                                    }
                                    //判断跳转页面是否是高端用户
                                    Fund fund = new Fund();
                                    fund.setmFundCode(searchFund.getFundCode());
                                    fund.setmFundName(searchFund.getFundName());
                                    // Funds that FundTypeChecker classifies as high-end, or as
                                    // second-segment for F or C users, are refused with a toast
                                    // and no screen opens; the click is still logged below.
                                    if (FundTypeChecker.getInstance().isHighEndWealthFund(fund) || FundTypeChecker.getInstance().isSecondSegmentFUser(context,
                                        searchFund.getFundCode())
                                            || FundTypeChecker.getInstance().isSecondSegmentCUser(context, searchFund.getFundCode())) {
                                        ToastUtil.show(context, "暂不支持该类型基金");
                                    } else {
                                        // The code is re-read from the row's code view, whose
                                        // toString drops span styling. It replaces the bean's code
                                        // only when it is exactly 6 characters long. Example: a
                                        // view showing 000001 overrides it, while an empty view
                                        // keeps getFundCode().
                                        String code = fundHolder != null && fundHolder.fundCodeView != null && fundHolder.fundCodeView.getText() != null ?
                                                fundHolder.fundCodeView.getText()
                                                        .toString() : "";
                                        if (code != null && code.length() == 6) {
                                            intent.putExtra("bar_search_fund_code", code);
                                        }
                                        intent.putExtra("bar_search_to", to);
                                        // Started for a result with request code 100, which the
                                        // host must match when the result comes back; the target
                                        // is passed on as bar_search_to.
                                        activity.startActivityForResult(intent, 100);
                                        FundNavigator.notifyGoBack(context);
                                    }
                                }
                            } else {
                                // With no target, the fund code and name go back as the Activity
                                // result and the Activity finishes.
                                Intent intent = new Intent();
                                intent.putExtra("bar_search_fund_code", searchFund.getFundCode());
                                intent.putExtra("bar_search_fund_name", searchFund.getFundName());
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }

                            // Runs after whichever branch was taken, including the refused one: an
                            // empty keyword logs the favourites event, otherwise the search event.
                            if (DisplayFormatUtil.isEmptyValue(keyword)) {
                                EventLogger.logClick(context, "xzjj.favor.fund");
                            } else {
                                EventLogger.logClick(context, "xzjj.search.fund");
                            }
                        }

                    }
                });

                // INVISIBLE rather than GONE keeps the label's space in the layout, so supported
                // and unsupported rows line up.
                fundHolder.notSupportView.setVisibility(View.INVISIBLE);
            }
            // Set after the click branch so both supported and unsupported rows show highlighted
            // text when it is available.
            fundHolder.fundCodeView.setText(highlightedCode != null ? highlightedCode : searchFund.getFundCode());
            fundHolder.fundNameView.setText(highlightedName != null ? highlightedName : searchFund.getFundName());

            // The divider is shown only below the item marked last in its group.
            if (searchFund.isGroupLast()) {
                fundHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                fundHolder.bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing extra to load; results come only through setItems.
     */
    @Override
    public void refresh() {

    }


    @Override
    public void setItems(List items) {
        // The list is stored as given, without copying.
        this.items = items;
    }

    /**
     * Caches the row's views once, so each bind only sets text, colour, visibility and listeners.
     */
    public class FundViewHolder extends RecyclerView.ViewHolder {
        TextView fundNameView, fundCodeView;
        TextView notSupportView;
        View root, bottomDivider;

        public FundViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            fundNameView = (TextView) itemView.findViewById(R.id.f_fund_name);
            fundCodeView = (TextView) itemView.findViewById(R.id.f_fund_code);
            bottomDivider = itemView.findViewById(R.id.f_divider_bottom);
            notSupportView = (TextView) itemView.findViewById(R.id.tv_not_support);
        }
    }
}
