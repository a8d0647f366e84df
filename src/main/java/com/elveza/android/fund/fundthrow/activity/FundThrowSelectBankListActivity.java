/*
 * Lets the user pick a payment source from two lists inside a scroll view: bank cards and cashpalm
 * balances, both passed in as intent extras. Each list is rendered by its own adapter. A row tap
 * returns RESULT_BANK_SELECTED with the chosen BankInfo, its index, the pay way and an icon, then
 * finishes. Back paths return the same code with no data. The hint text arrives as HTML, and
 * clickable spans are laid over it to open a help page or the unavailable-balance dialog. When
 * launched from the throw-hqb flow, the payment sections are hidden.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.CashpalmUnavaliDialog;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;

public class FundThrowSelectBankListActivity extends HttpListenerActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseNavigationCallback, GoBackListener {

    public final static String ITEM_SELECT_KEY = "item_select";
    public final static String IS_THROW_HQB_KEY = "isthrowhqb";

    public final static String BANK_CARD_PAY_WAY = "bankcard";
    public final static String CASHPALM_PAY_WAY = "cashpalm";

    public final static String BANK_INFO_KEY = "key_bank_info";

    /**
     * 0xbb is 187. The same code is used for a selection and for leaving by back, so callers tell
     * them apart by whether result data is present.
     */
    public static final int RESULT_BANK_SELECTED = 0xbb;

    private MyListView bankCardListView;
    private MyListView cashpalmListView;
    private CashpalmAdapter cashpalmAdapter;
    private TextView payHintView;
    private GTitleBar titleBar;
    private ScrollView scrollView;
    private BankCardAdapter bankAdapter;
    private RelativeLayout advantageLayout;
    private TextView advantageView;
    /**
     * Compared with BANK_CARD_PAY_WAY or CASHPALM_PAY_WAY to decide which list draws the check
     * mark at selectedIndex.
     */
    private String payWay;
    private boolean isFromThrowHqb;
    private String hqbPayText;
    private ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
    /**
     * Index into whichever list payWay names, not into both lists.
     */
    private int selectedIndex = 0;
    /**
     * Trimmed in getIntentData, so positions seen by the cashpalm adapter and by onItemClick refer
     * to the filtered list.
     */
    private ArrayList<BankInfo> hqbBankList = new ArrayList<BankInfo>();
    private ArrayList<FundCashpalmBalanceUnavaliBean> popwindowData = new ArrayList<FundCashpalmBalanceUnavaliBean>();
    private String thirdAndZhVolTitle = "";

    /**
     * Refreshes the bank list whenever any message arrives; the message content is not read.
     */
    private Handler bankRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            bankAdapter.notifyDataSetChanged();
        }

    };

    private Handler cashpalmRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            cashpalmAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_select_banklist);
        // Intent data must be loaded before initView, because initView reads hqbPayText and
        // isFromThrowHqb, and the adapters read the lists.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromThrowHqb = intent.getBooleanExtra(IS_THROW_HQB_KEY, false);
            hqbPayText = intent.getStringExtra("key_hqb_pay_text");
            thirdAndZhVolTitle = intent.getStringExtra("THIRDANDZHVOLTITLE");
            // The list extras are cast unchecked to ArrayList and used without a null check.
            bankList = (ArrayList<BankInfo>) intent
                    .getSerializableExtra("key_bank_list");
            selectedIndex = intent.getIntExtra(ITEM_SELECT_KEY, 0);
            hqbBankList = (ArrayList<BankInfo>) intent
                    .getSerializableExtra("key_hqb_bank_list");
            popwindowData = (ArrayList<FundCashpalmBalanceUnavaliBean>) intent
                    .getSerializableExtra("popwindow_data");
            // drop entries whose available balance is zero or unparsable
            for (int i = hqbBankList.size() - 1; i >= 0; i--) {
                try {
                    if (Double.parseDouble(hqbBankList.get(i).getBankAvaVol()) == 0) {
                        hqbBankList.remove(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hqbBankList.remove(i);
                }

            }
            payWay = intent.getStringExtra("payWay");
        }

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login status is checked on every resume, including a return from the help page.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The static cache is cleared whenever this screen stops, so any later reader of
        // CashCache.cachedData sees null.
        CashCache.cachedData = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.fund_throw_select_banklist_titlebar);
        TitleBarHelper.setup(this, titleBar, 10,
                "选择支付/转入方式");
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);
        bankCardListView = (MyListView) findViewById(R.id.fund_throw_select_banklist_mbankcards);
        bankCardListView.setOnItemClickListener(this);

        advantageView = (TextView) findViewById(R.id.tv_cashpalm_pay_advantage);
        advantageView.setOnClickListener(this);

        bankAdapter = new BankCardAdapter();
        bankCardListView.setAdapter(bankAdapter);
        bankAdapter.notifyDataSetChanged();
        cashpalmAdapter = new CashpalmAdapter();
        cashpalmListView = (MyListView) findViewById(R.id.fund_throw_select_cashpalmlist);
        cashpalmListView.setAdapter(cashpalmAdapter);
        cashpalmListView.setOnItemClickListener(this);
        cashpalmAdapter.notifyDataSetChanged();
        advantageLayout = (RelativeLayout) findViewById(R.id.rl_cashpalm_advantage);
        payHintView = (TextView) findViewById(R.id.tv_cashpalm_pay_hint);
        // The hint is rendered from HTML, so the span offsets below are positions in the rendered
        // plain text, not in the raw markup.
        payHintView.setText(Html.fromHtml(hqbPayText));
        SpannableString spannableString = new SpannableString(
                payHintView.getText());
        // Makes the text from the first "保留0.01" up to the first "元" after it open the help page.
        if (hqbPayText.contains("保留0.01元")) {
            // The check uses the raw hqbPayText, but the offsets come from the rendered text. For
            // rendered text "需保留0.01元", start is 1 (保) and end is 7 (元). Because the end offset is
            // exclusive, the span covers "保留0.01".
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The current page is recorded on the back stack first, so the help page can
                    // return here.
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(FundThrowSelectBankListActivity.this,
                            "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("html5type", 6);
                    intent.putExtra("title", "帮助中心");
                    // The URL carries the app version and the current time in milliseconds, so
                    // each tap builds a different URL.
                    intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_489.html?version=" + CommonUtils.getAppVersionName(FundThrowSelectBankListActivity.this) + "&os=android&random=" + System.currentTimeMillis());
                    intent.putExtra("style", 17);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }

            }, payHintView.getText().toString()
                    .indexOf("保留0.01"),
                    payHintView.getText().toString()
                            .indexOf("元", payHintView.getText().toString()
                                    .indexOf("保留0.01")), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The end offset is the first ">" anywhere in the rendered text, so the span covers "查看详情"
        // only when that ">" follows it.
        if (hqbPayText.contains("查看详情>")) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The dialog shows the title and unavailable-balance entries taken from the
                    // intent.
                    new CashpalmUnavaliDialog(
                            FundThrowSelectBankListActivity.this,
                            thirdAndZhVolTitle, popwindowData).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }

            }, payHintView.getText().toString()
                    .indexOf("查看详情"),
                    payHintView.getText().toString()
                            .indexOf(">"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        payHintView.setFocusable(false);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans
        // draw but never fire.
        payHintView.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain rendered text with the copy that carries the spans.
        payHintView.setText(spannableString);
        if (isFromThrowHqb) {
            hidePaySections();
        }
    }

    /**
     * Hides the cashpalm advantage row, the cashpalm header, list and hint, and the bank list
     * container, leaving no payment choice visible.
     */
    private void hidePaySections() {
        findViewById(R.id.rl_cashpalm_advantage).setVisibility(View.GONE);
        findViewById(R.id.rl_fund_cashpalm_pay).setVisibility(View.GONE);
        findViewById(R.id.fund_throw_select_cashpalmlist).setVisibility(
                View.GONE);
        findViewById(R.id.ll_cashpalm_pay_hint).setVisibility(View.GONE);
        findViewById(R.id.rl_banklist).setVisibility(View.GONE);
        advantageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the advantage text is registered with this listener, so other view ids are ignored.
        if (v.getId() == R.id.tv_cashpalm_pay_advantage) {
            EventLogger.logClick(this, "jjdt.zffs.merit");
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(this,
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "帮助中心");
            intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_646.html?version=" + CommonUtils.getAppVersionName(this) + "&os=android&random=" + System.currentTimeMillis());
            startActivity(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returns the selection code with no data, records the return on
                // ActivityBackStack, and consumes the key so super is not called.
                setResult(RESULT_BANK_SELECTED);
                ActivityBackStack.goBack(this);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    public void httpCompleted(ResponseHandler response) {

    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void setGoBack() {
        // Pushes a bundle naming this class under "back2" before another page is started, so the
        // back stack can find its way back here.
        Bundle map2 = new Bundle();
        map2.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(map2);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A single listener serves both lists, and the parent view tells them apart.
        if (parent == bankCardListView) {
            EventLogger.logClick(this, "jjdt.zffs.card");
            Intent intent = new Intent();
            // The result carries the chosen card, its index, the pay way and its bank icon
            // resource; "isFromHQB" is false for cards.
            intent.putExtra(BANK_INFO_KEY, bankList.get(position));
            intent.putExtra("payWay", BANK_CARD_PAY_WAY);
            intent.putExtra(ITEM_SELECT_KEY, position);
            intent.putExtra("isFromHQB", false);
            intent.putExtra("bankIcon",
                    BankList.getBankIcon(bankList.get(position).getBankCode()));
            setResult(RESULT_BANK_SELECTED, intent);
            finish();
        } else if (parent == cashpalmListView) {
            EventLogger.logClick(this, "jjdt.zffs." + "hqb");
            // With no usable balance the adapter still shows one placeholder row; tapping it
            // returns without setting a result or finishing.
            if (hqbBankList.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(BANK_INFO_KEY, hqbBankList.get(position));
            intent.putExtra(ITEM_SELECT_KEY, position);
            intent.putExtra("payWay", CASHPALM_PAY_WAY);
            intent.putExtra("isFromHQB", true);
            // Cashpalm rows always return the fixed hqb icon rather than a bank icon.
            intent.putExtra("hqbIcon", R.drawable.ic_hqb);
            setResult(RESULT_BANK_SELECTED, intent);
            finish();
        }

    }

    /**
     * Binds bankList rows and marks selectedIndex only while payWay is the bank-card way.
     */
    class BankCardAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BankCardAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BankCardViewHolder h;

            // Rows are recycled: a new row is inflated and its holder stored as the tag only when
            // no view is offered for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_list_fund_throw_select_bank, null);
                h = new BankCardViewHolder(convertView);
                convertView.setTag(h);
            } else {
                h = (BankCardViewHolder) convertView.getTag();
            }

            BankInfo info = bankList.get(position);
            h.icon.setImageResource(BankList.getBankIcon(info.getBankCode()));
            h.nameText.setText(info.getShortBankName());
            h.cardNoText.setText(" | " + info.getBankCardNoLast4Digitals());
            // The check icon is set only when payWay is the bank-card way; otherwise it is left
            // untouched.
            if (BANK_CARD_PAY_WAY.equals(payWay)) {
                if (selectedIndex == position) {
                    h.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    h.checkIcon.setVisibility(View.GONE);
                }
            }

            // The last row hides its divider. INVISIBLE keeps the row height the same as other
            // rows.
            h.divider.setVisibility((position == getCount() - 1) ? View.INVISIBLE
                    : View.VISIBLE);

            return convertView;
        }

        private class BankCardViewHolder {
            public ImageView icon;
            public TextView nameText, cardNoText;
            public ImageView checkIcon;
            public View divider;

            public BankCardViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_bankicon);
                nameText = (TextView) view
                        .findViewById(R.id.tv_item_list_fund_throw_name);
                cardNoText = (TextView) view
                        .findViewById(R.id.tv_item_list_fund_throw_bankcardno);
                checkIcon = (ImageView) view
                        .findViewById(R.id.imageview_item_list_fund_throw);
                divider = view.findViewById(R.id.gray_line);
            }
        }

    }

    /**
     * Binds hqbBankList rows, or a single placeholder row when the filtered list is empty.
     */
    class CashpalmAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CashpalmAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // one placeholder row when there is no usable balance
            if (hqbBankList.size() > 0) {
                return hqbBankList.size();
            } else {
                return 1;
            }

        }

        @Override
        public Object getItem(int position) {
            return hqbBankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CashpalmViewHolder h;

            if (convertView == null) {
                convertView = inflater
                        .inflate(
                                R.layout.item_list_fund_throw_select_cashpalm,
                                null);
                h = new CashpalmViewHolder(convertView);
                convertView.setTag(h);
            } else {
                h = (CashpalmViewHolder) convertView.getTag();
            }
            // Every cashpalm row uses the same hqb icon.
            h.icon.setImageResource(R.drawable.ic_hqb);

            // Placeholder row: a grey zero-balance label, with the card number, balance, tag and 元
            // views hidden.
            if (hqbBankList.size() == 0) {
                h.nameText.setText("可用余额：0.00元");
                h.nameText.setTextColor(getResources().getColor(R.color.f_c6));
                h.cardNoText.setVisibility(View.GONE);
                h.balanceText.setVisibility(View.GONE);
                convertView.findViewById(R.id.tag).setVisibility(View.GONE);
                convertView.findViewById(R.id.yuan).setVisibility(View.GONE);
            } else {
                BankInfo info = hqbBankList.get(position);
                // Colour and visibility are set again because a recycled view may come from the
                // placeholder state.
                h.nameText.setTextColor(Color.BLACK);
                h.cardNoText.setVisibility(View.VISIBLE);
                h.balanceText.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.yuan).setVisibility(View.VISIBLE);
                h.nameText.setText(info.getShortBankName());
                h.cardNoText.setText(" | " + info.getBankCardNoLast4Digitals());
                // The available balance is shown in orange through an HTML font tag.
                h.balanceText.setText(Html.fromHtml("<font color=#FF4400>"
                        + info.getBankAvaVol() + "</font>"));
                if (CASHPALM_PAY_WAY.equals(payWay)) {
                    if (selectedIndex == position) {
                        h.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        h.checkIcon.setVisibility(View.GONE);
                    }
                }
            }

            // With only the placeholder row, getCount is 1, so its divider is invisible.
            h.divider.setVisibility((position == getCount() - 1) ? View.INVISIBLE
                    : View.VISIBLE);

            return convertView;
        }

        private class CashpalmViewHolder {
            public ImageView icon;
            public TextView nameText, cardNoText, balanceText;
            public ImageView checkIcon;
            public View divider;

            public CashpalmViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_bankicon);
                nameText = (TextView) view
                        .findViewById(R.id.tv_item_list_fund_throw_name);
                cardNoText = (TextView) view
                        .findViewById(R.id.tv_item_list_fund_throw_bankcardno);
                checkIcon = (ImageView) view
                        .findViewById(R.id.imageview_item_list_fund_throw);
                divider = view.findViewById(R.id.gray_line);
                balanceText = (TextView) view.findViewById(R.id.tv_available_balance);
            }
        }

    }

    @Override
    public void onLeftButtonClick() {
        // The title-bar back button follows the same path as the system back action.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        EventLogger.logClick(this, "jjdt.zffs.return");
        // The result is set before the back-stack pop and before super finishes the activity, so
        // the caller still receives the code with no data.
        setResult(RESULT_BANK_SELECTED);
        ActivityBackStack.goBack(this);
        super.onBackPressed();
    }
}
