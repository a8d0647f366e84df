/*
 * Lets the user pick the fund to transfer into. On create, and only when the user is logged in, it
 * asks the delegate for the transfer rules of the current transferable. httpCompleted parses the
 * reply into pairs of type label and fund code and swaps them into the adapter on the UI thread.
 * DestinationAdapter groups rows under sticky headers by the first character of each type label
 * and looks up each fund by its code. Pressing a row's button records that fund and starts a risk
 * match query, and onNewSearch then goes on to the transfer confirm step with the recorded fund.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class FundTransferToActivity extends HttpListenerActivity implements GoBackListener,
        FundRiskHelper.TraceListener {

    private GTitleBar titleBar;
    /**
     * The fund being transferred out, taken from the delegate. It is used for the rule request and
     * again for the confirm step.
     */
    private FundTransferable transferable;
    private FundTransferDelegate transferHelper;
    private FundRiskHelper fundManager;
    private DestinationAdapter destinationAdapter;
    /**
     * Pairs of type label (first) and fund code (second), filled by updateDestinations. The
     * adapter reads this list directly.
     */
    private ArrayList<Pair<String, String>> destinations;

    private int selectedPosition = -1;
    /**
     * Set when a row's button is pressed and read later by onNewSearch, so it must be set before
     * the risk check answers.
     */
    private FundInfo selectedFund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferHelper = new FundTransferDelegate(this);
        transferable = transferHelper.getTransferable();
        fundManager = new FundRiskHelper(this);
        // The layout is set before initView looks up views. The request comes after initView so
        // that the adapter and destinations list exist when the response arrives.
        setContentView(R.layout.f_activity_fund_transfer_to);
        initView();
        requestTransferRules();
        fundManager = new FundRiskHelper(this);
        // Registers this activity for the risk helper's callbacks, which include onNewSearch.
        fundManager.setTraceListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected GTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_transfer_to);
        // The title bar's progress control runs the request again, so it also serves as a retry.
        titleBar.setProgressBarInTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTransferRules();
            }
        });
        TitleBarHelper.setup(this, titleBar, 10, "选择转入基金");
        // Lets the title name take only the width its text needs.
        titleBar.getTitleNameView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // List Header
        StickyListHeadersListView listview = (StickyListHeadersListView) findViewById(R.id.fund_transfer_to_list);
        TextView tipView = new TextView(this);
        tipView.setTextAppearance(this, R.style.SecondTitleText);
        tipView.setText("部分基金转换费率不优惠，实际转换费用以基金公司确认的结果为准。");

        Resources resources = getResources();
        int padding15 = resources.getDimensionPixelSize(R.dimen.dip_15);
        int padding10 = resources.getDimensionPixelSize(R.dimen.dip_10);
        tipView.setPadding(padding15, padding10, padding15, padding15);
        // The fee tip is added as a list header, so it scrolls with the list and sits above the
        // first group.
        listview.addHeaderView(tipView);

        destinations = new ArrayList<Pair<String, String>>();
        destinationAdapter = new DestinationAdapter();
        listview.setAdapter(destinationAdapter);
    }

    private void requestTransferRules() {
        AccountManager accountManager = AccountManager.getInstance();
        // When the user is not logged in, no request is made and no progress is shown.
        if (accountManager.hasLogined(this)) {
            startProgress();
            transferHelper.requestTransferRules(transferable);
        }
    }

    @Override
    public void httpCompleted(ResponseHandler res) throws Exception {
        // Only NetworkResponse replies are parsed. closeProgress runs after both the success path
        // and the JSON error path.
        if (res != null && res instanceof NetworkResponse) {
            NetworkResponse networkResponse = (NetworkResponse) res;
            try {
                ArrayList<Pair<String, String>> list = transferHelper.parseAvailableFundList(networkResponse);
                updateDestinations(list);
            } catch (JSONException exception) {
                showError(exception.getMessage());
            }
        }
        closeProgress();
    }

    protected void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty message is replaced with a generic load-failure text. Any other message
                // is shown as given.
                fundDialogUtil.showMessage(message != null && message.length() <= 0 ? "数据加载失败，请稍后重试" : message);
            }
        });
    }

    private void updateDestinations(final ArrayList<Pair<String, String>> list) {
        // A null list leaves the current rows unchanged.
        if (list == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear, add and notify run together on the UI thread, so the adapter is never
                // drawn from a half-filled list.
                destinations.clear();
                destinations.addAll(list);
                destinationAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds a group header's child views and is stored as that view's tag.
     */
    private static class GroupHeaderViewHolder {
        private View headDivider;
        private View footDivider;
        private TextView tagView;

        public GroupHeaderViewHolder(View v) {
            headDivider = v.findViewById(R.id.fund_transfer_group_head_divider);
            footDivider = v.findViewById(R.id.fund_transfer_group_foot_divider);
            tagView = (TextView) v.findViewById(R.id.fund_transfer_group_tag);
            v.setTag(this);
        }
    }

    private static class DestinationViewHolder {

        private TextView nameView;
        private TextView codeView;
        private TextView toButton;
        private View dividerView;

        public DestinationViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.fund_transfer_des_name);
            codeView = (TextView) v.findViewById(R.id.fund_transfer_des_code);
            toButton = (TextView) v.findViewById(R.id.fund_transfer_to);
            dividerView = v.findViewById(R.id.fund_transfer_item_divider);
            v.setTag(this);
        }
    }

    /**
     * Positions map directly to indices in destinations. Headers come from the same list, so rows
     * of one type must be next to each other to share one header.
     */
    private class DestinationAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public Object getItem(int position) {
            return getDestination(position);
        }

        @Override
        public int getCount() {
            return destinations.size();
        }

        public Pair<String, String> getDestination(int position) {
            return destinations.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DestinationViewHolder v;
            if (convertView == null) {
                convertView = LayoutInflater.from(FundTransferToActivity.this).inflate(
                        R.layout.f_item_transfer_destination, parent, false);
                v = new DestinationViewHolder(convertView);
            } else {
                v = (DestinationViewHolder) convertView.getTag();
            }
            // Each destination code is looked up in FundDatabase. The resulting fund supplies the
            // shown name and code and is used by both click handlers.
            final FundInfo fund = FundDatabase.getFundByCode(FundTransferToActivity.this, destinations.get(position).second);
            FundLogger.debug("Type:" + destinations.get(position).first + " Name:" + fund.getName() + " Code:" + destinations.get(position).second);
            // Tapping the row opens the fund's detail page, while the button below starts the
            // transfer instead.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundTransferToActivity.this, "trade.zh.zr.inf");
                    FundNavigator.FundDetailNavigator.startFundDetail(FundTransferToActivity.this, fund);
                }
            });

            v.nameView.setText(fund.getName());
            v.codeView.setText(fund.getCode());

            v.toButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundTransferToActivity.this, "trade.zh.zr.switch");
                    // Stores the pressed position and redraws the list.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    selectedFund = fund;

                    // The risk check answers through the registered listener, where onNewSearch
                    // continues with selectedFund.
                    fundManager.queryRiskMatch(fund.getCode(), "3");
                }
            });

            // The divider is hidden when the next row starts another group; for example, labels
            // beginning with different characters give different header ids. The last row is
            // skipped so that position + 1 stays in range, and its divider keeps whatever
            // visibility its recycled view had.
            if (position < getCount() - 1) {
                v.dividerView.setVisibility(getHeaderId(position) != getHeaderId(position + 1) ? View.GONE
                        : View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            GroupHeaderViewHolder v;
            if (convertView == null) {
                convertView = LayoutInflater.from(FundTransferToActivity.this).inflate(
                        R.layout.f_item_transfer_group_header, parent, false);
                v = new GroupHeaderViewHolder(convertView);
                convertView.setTag(v);
            } else {
                v = (GroupHeaderViewHolder) convertView.getTag();
            }

            // No divider is drawn above the first header.
            v.headDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            v.tagView.setText(destinations.get(position).first);

            return convertView;
        }

        // Items are grouped by the first character of their type
        @Override
        public long getHeaderId(int position) {
            // Type labels must be non-empty for charAt(0). Two labels with the same first
            // character get the same header id and so fall into one group.
            return destinations.get(position).first.charAt(0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void setGoBack() {
        // Pushes this class name under "back2" onto ActivityBackStack, so a later screen can
        // navigate back here.
        Bundle back2 = new Bundle();
        back2.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(back2);
    }

    @Override
    public void onNewSearch(String toCode) {
        // Uses the fund stored by the last button press, the delegate's bank info and the code
        // passed in by the callback.
        transferHelper.goToTransferConfirm(transferable, selectedFund, transferHelper.getBankInfo(), toCode);
    }

    @Override
    public void toNeedFake() {

    }

}
