/*
 * A vertical LinearLayout that shows a title row followed by trade notice rows, each row inflated
 * from the same item layout. Every row is stored in noticeViews under a slot index, and
 * addNoticeView or insertNoticeView detaches all slot rows and adds them back in slot order, so
 * the slot decides where a row sits below the title, not the order of calls. Rows come from direct
 * calls, from RedemptionFundRate data placed at fixed slots, or from a product explain request
 * whose first module's items fill slots 0, 1, 2 and so on. Link text inside a row becomes a
 * clickable span that goes through onLinkClick to LinkRouter or to the fast cash listener. The
 * style is read each time a row is numbered, while onlyFirst only affects rows created after it is
 * set.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundProductExplainBean;
import com.elveza.android.fund.retrofit.bean.FundProductExplainBean.DatasBean.ModulesBean.ItemsBean;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

/**添加交易说明自View
 */

public class FundTradeNoticeView extends LinearLayout{
    /**
     * Values accepted by setStyle; only STYLE_NUMBERED changes a row, replacing its dot with a
     * badge that shows slot + 1.
     */
    public static class NoticeStyle {
        public static final int STYLE_PLAIN = 0;
        public static final int STYLE_NUMBERED = 1;
    }

    /**
     * Number of slots scanned when rows are added back; a row stored at slot 15 or above stays in
     * noticeViews but is never added to the layout.
     */
    private static final int MAX_NOTICE_COUNT = 15;
    /**
     * Product type codes sent as ProductType by getNoticeByConfig; getTitleByType maps the
     * recharge code to its own title and both withdraw codes to one shared title.
     */
    public static String TYPE_RECHARGE = "TopUpExplain";
    public static String TYPE_WITHDRAW_SINGLE = "Enchashment";
    public static String TYPE_WITHDRAW_MULT = "EnchashmentMore";
    private static final String FUND_PURCHASE_TYPE = "FundPurchase";    // 购买类型说明编码

    /**
     * The title row inflated in init; it is the first child and is never put into noticeViews, so
     * slot rows always follow it.
     */
    private View titleLayout;
    private TextView titleText;

    /**
     *  按序号存储的说明View
     */
    private SparseArray<View> noticeViews = new SparseArray<>();
    /**
     * Cached rows for the show/hide pairs below; each is inflated once, and its text is fixed by
     * the first show call.
     */
    LinearLayout tipLayout;
    TextView tipText;
    TextView tipTextView;
    /**
     * Set from the slot 2 entry after addRedemptionRateNotice, so hideRedemptionNotice hides
     * whichever fee row is currently stored there.
     */
    LinearLayout redemptionLayout;
    TextView buyDateText;
    LinearLayout buyDateLayout;
    TextView restrictedText;
    LinearLayout restrictedLayout;

    TextView openTipText;
    LinearLayout openTipLayout;

    TextView fundTipText;
    LinearLayout fundTipLayout;

    private TextView rgNoticeText;
    private LinearLayout rgNoticeLayout;


    /**
     * Told when the product explain request ends, whether it succeeded or failed.
     */
    private NoticeLoadListener loadListener;
    /**
     * Last type passed to getNoticeByConfig; stays empty until a non-empty type is requested.
     */
    public String mType="";
    /**
     * When true the title is hidden and rows built by addNotice and insertNotice lose their dot
     * icon.
     */
    private boolean onlyFirst;
    private int style = NoticeStyle.STYLE_PLAIN;
    /** 快速取现监听 */
    CashWithdrawListener cashWithdrawListener;


    public FundTradeNoticeView(Context context) {
        this(context, null);
    }

    public FundTradeNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here; context and inflater must be assigned before init,
     * because init inflates the title row with them.
     */
    public FundTradeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        init();
    }


    /**
     * Setting false does not show the title again, and rows added earlier keep their dot, because
     * the flag is read only when a row is created.
     */
    public void setOnlyFirst(boolean onlyFirst) {
        this.onlyFirst = onlyFirst;
        if (this.onlyFirst) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public boolean isOnleyFirst() {
        return onlyFirst;
    }

    /**
     * Assigned in the three-argument constructor before init and used for every row inflation.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * Adds the title row as the first child and pads the view by 15 dp on both sides; the lookup
     * of tvTradeNoticeName runs after addView so it finds the view inside the title row.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        titleLayout = inflater.inflate(R.layout.f_item_trade_notice, this, false);
        addView(titleLayout);
        this.setPadding(DisplayFormatUtil.dpToPx(context, 15.0f), 0, DisplayFormatUtil.dpToPx(context, 15.0f), 0);
        titleText = (TextView) this.findViewById(R.id.tvTradeNoticeName);
    }


    /**
     * 设置标题
     */
    public void setTitleName(String titleName) {
        // A null or empty title hides the title row; a non-empty title does not make an already
        // hidden row visible again.
        titleText.setText(titleName);
        if (TextUtils.isEmpty(titleName)) {
            hideTitle();
        }
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        if (titleLayout != null)
            titleLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the subscription interest row at the given slot. On later calls the index is ignored
     * and the existing row is only made visible, so its slot cannot be moved this way.
     */
    public void showRgNotice(int index) {
        if (rgNoticeLayout == null) {
            rgNoticeLayout = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
            rgNoticeText = (TextView) rgNoticeLayout
                    .findViewById(R.id.tvNoticeText);
            rgNoticeText.setText("认购资金在认购期间享银行活期利息");
            addNoticeView(rgNoticeLayout, index);
        } else {
            rgNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide methods only change visibility; the row keeps its slot and reappears in place on the
     * next show call.
     */
    public void hideRgNotice() {
        if (rgNoticeLayout != null) {
            rgNoticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same create-once pattern: the tip text and slot are taken only on the first call; afterwards
     * a different tip is ignored and the cached row is just made visible.
     */
    public void showFixedOpenTip(String tip, int index){
        if(openTipLayout == null){
            openTipLayout = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
            openTipText = (TextView) openTipLayout.findViewById(R.id.tvNoticeText);
            openTipText.setText(tip);
            addNoticeView(openTipLayout, index);
        }else{
            openTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideFixedOpenTip() {
        if (openTipLayout != null) {
            openTipLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Works like showFixedOpenTip but with its own cached row, so both tips can be shown at once
     * in different slots.
     */
    public void showFixedFundTip(String tip, int index){
        if(fundTipLayout == null){
            fundTipLayout = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
            fundTipText = (TextView) fundTipLayout.findViewById(R.id.tvNoticeText);
            fundTipText.setText(tip);
            addNoticeView(fundTipLayout, index);
        }else{
            fundTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideFixedFundTip() {
        if (fundTipLayout != null) {
            fundTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used by setRedemptionFundRate for the other-message row at slot 1; a different text passed
     * after the first call is not shown.
     */
    private void showTipText(String text, int index) {
        if (tipLayout == null) {
            tipLayout = (LinearLayout) inflater.inflate(
                    R.layout.f_item_trade_notice_item,this, false);
            tipText = (TextView) tipLayout
                    .findViewById(R.id.tvNoticeText);
            tipText.setText(text);
            addNoticeView(tipLayout, index);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideTipLayout() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row whose trailing link title is coloured by the HTML font tag and made
     * clickable. The span runs from the first occurrence of linkTitle in the rendered text to its
     * end, so if the notice itself contains linkTitle the click area starts there. linkTitle has
     * to appear in the rendered text, because setSpan rejects a start of -1. The row replaces any
     * row already stored at the same slot.
     */
    public void addNoticeWithLinkAtEnd(String notice, String linkTitle,int index,final LinkClickListener listener) {
        LinearLayout lay = (LinearLayout) inflater.inflate(
                R.layout.f_item_trade_notice_item,this, false);
        final TextView text = (TextView) lay.findViewById(R.id.tvNoticeText);
        text.setText(Html.fromHtml(notice+" <font color='#83A6CF'>"+linkTitle+"</font>"));
        SpannableString spannableString = new SpannableString(text.getText());
        // Forwards the click to the caller's listener and turns off the underline; the colour
        // comes from the HTML font tag.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick2();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan,text.getText().toString().indexOf(linkTitle),text.getText().toString().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text.setText(spannableString);
        // LinkMovementMethod is what lets a TextView pass taps to a ClickableSpan; without it the
        // link would not react.
        text.setFocusable(false);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(spannableString);
        addNoticeView(lay, index);
    }

    /**
     * Convenience form that routes the click through onLinkClick, so the fast cash and protocol
     * code rules apply.
     */
    public void addNoticeWithLinkAtEnd(String notice, String linkTitle,int index,final FundHomeMoreLinkItem data) {
        addNoticeWithLinkAtEnd(notice,linkTitle,index, new LinkClickListener() {
            @Override
            public void onClick2() {
                onLinkClick(data);
            }
        });
    }

    /**
     * Prefixes the rate text with the redemption fee label and adds a detail link at the slot,
     * then reads the row back so it can be hidden later. Each call builds a new row that replaces
     * the one in that slot.
     */
    private void addRedemptionRateNotice(String text,LinkClickListener listener ,int index){
        addNoticeWithLinkAtEnd("赎回费率"+text, "查看详情",index, listener);
        redemptionLayout = (LinearLayout) noticeViews.get(index);
    }

    private void hideRedemptionNotice(){
        if (redemptionLayout != null){
            redemptionLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Create-once row for the restricted opening period, with a fixed detail link that opens the
     * help centre page through openHelpCenter.
     */
    private void showRestrictedNotice(int index) {
        if (restrictedLayout == null) {
            restrictedLayout = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
            restrictedText = (TextView) restrictedLayout
                    .findViewById(R.id.tvNoticeText);
            restrictedText.setText(Html.fromHtml("该基金当前处于受限开放期 <font color='#83A6CF'>查看详情</font>"));
            SpannableString spannableString = new SpannableString(restrictedText.getText());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openHelpCenter();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan,restrictedText.getText().toString().indexOf("查看详情"),restrictedText.getText().toString().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            restrictedText.setText(spannableString);
            restrictedText.setFocusable(false);
            restrictedText.setMovementMethod(LinkMovementMethod.getInstance());
            restrictedText.setText(spannableString);

            addNoticeView(restrictedLayout, index);
        } else {
            restrictedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 【添加“遇到错误时，您也可以点此发送记录日志，便于我们快速定位和解决问题。(该日志不会泄露您的任何隐私，建议在wifi环境下发送)”】
     */
    public void addFeedBackHint(ClickableSpan clickableSpan) {
        // Row without a dot icon whose log-sending phrase is coloured red and given the caller's
        // span. It always goes to slot 0, replacing whatever row is stored there.
        LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
        final TextView textView = (TextView) lay.findViewById(R.id.tvNoticeText);
        textView.setLineSpacing(1, 1.2f);
        View imageLinearLayout = lay.findViewById(R.id.iv_dotnotice);
        imageLinearLayout.setVisibility(View.GONE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // builder and content hold the same text, so the index found in content is valid for the
        // spans set on builder; the start check skips both spans if the phrase is not found.
        SpannableStringBuilder builder = new SpannableStringBuilder("遇到错误时，您也可以点此发送记录日志，便于我们快速定位和解决问题。(该日志不会泄露您的任何隐私，建议在wifi环境下发送)");
        String content="遇到错误时，您也可以点此发送记录日志，便于我们快速定位和解决问题。(该日志不会泄露您的任何隐私，建议在wifi环境下发送)";
        String txtShow="发送记录日志";
        int start=content.indexOf(txtShow);
        if(start>=0){
            int end=start+txtShow.length();
            builder.setSpan(new ForegroundColorSpan(Color.RED),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        addNoticeView(lay, 0);
    }

    /**
     * Calls FundNavigator.notifyGoBack before starting the help page activity by class name,
     * passing the page title, a URL built from FundApiUrls.helpMobUrl and Gravity.CENTER as the
     * style extra.
     */
    private void openHelpCenter() {
        FundNavigator.notifyGoBack(context);
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_965.html");
        intent.putExtra("style", Gravity.CENTER);
        context.startActivity(intent);
    }

    private void hideRestrictedNotice() {
        if (restrictedLayout != null) {
            restrictedLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Create-once row prefixed with the buy confirmation label; a date passed on later calls is
     * ignored.
     */
    private void showBuyConfirmDate(String buy_cfmday,int index) {
        if (buyDateLayout == null) {
            buyDateLayout = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
            buyDateText = (TextView) buyDateLayout.findViewById(R.id.tvNoticeText);
            buyDateText.setText("购买确认日：" + buy_cfmday);
            addNoticeView(buyDateLayout, index);
        } else {
            buyDateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideBuyConfirmDate() {
        if (buyDateLayout != null) {
            buyDateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Read by setNoticeIndex, so it should be set before rows are added; insertNoticeView
     * renumbers all rows with the current style, while addNoticeView numbers only the new row.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Same as the three-argument form, with the buy confirmation date handled.
     */
    public void setRedemptionFundRate(RedemptionFundRate redemptionFundRate, LinkClickListener listener) {
        setRedemptionFundRate(redemptionFundRate, false, listener);
    }

    /**
     * Places redemption details in fixed slots: buy confirmation date at 0, other message at 1,
     * fee rate at 2, restricted notice at 3 and the server notice at 9. When no rate text comes
     * back, a fee row with a blank rate and a detail link is still added if isChageTypeFront is
     * false, and the fee row is hidden if it is true.
     */
    public void setRedemptionFundRate(RedemptionFundRate redemptionFundRate, boolean isHideBougDate, LinkClickListener listener) {
        if(!DisplayFormatUtil.isEmptyValue(redemptionFundRate.getOtherMessage())){
            showTipText(redemptionFundRate.getOtherMessage(),1);
        }else{
            hideTipLayout();
        }
        if(!DisplayFormatUtil.isEmptyValue(redemptionFundRate.getRedemptionRates())){
            addRedemptionRateNotice(redemptionFundRate.getRedemptionRates(),listener,2);
        }else{
            if(!redemptionFundRate.isChageTypeFront())
                addRedemptionRateNotice(" ",listener,2);
            else
                hideRedemptionNotice();
        }

        // When isHideBougDate is true the date row is neither shown nor hidden, so a row shown
        // earlier stays as it was.
        if(!isHideBougDate)
            if(!DisplayFormatUtil.isEmptyValue(redemptionFundRate.getBuyCfmday())){
                showBuyConfirmDate(redemptionFundRate.getBuyCfmday(),0);
            }else{
                hideBuyConfirmDate();
            }
        // Only an open status of exactly "0" shows the restricted notice; any other value, or an
        // empty one, hides it.
        if(!DisplayFormatUtil.isEmptyValue(redemptionFundRate.getOpenStatus())){
            if (redemptionFundRate.getOpenStatus().equals("0")){
                showRestrictedNotice(3);
            }else{
                hideRestrictedNotice();
            }
        }else{
            hideRestrictedNotice();
        }


        // The server notice goes through doInsertNotice, which skips it when its title is empty
        // and turns the subtitle into a link when one is given.
        if (redemptionFundRate.getNotice() != null) {
            doInsertNotice(redemptionFundRate.getNotice().getTitle(), redemptionFundRate.getNotice().getSubTitle(), redemptionFundRate.getNotice().getLink(), 9);
        }
    }

    /**
     * Detaches and forgets the row at this slot without shifting the others; the cached show/hide
     * fields still point to the removed row.
     */
    public void removeNotice(int index) {
        View view = noticeViews.get(index);
        if (view != null) {
            removeView(view);
            noticeViews.remove(index);
        }
    }

    /**
     * Detaches every slot row, stores the new one (dropping any row held in the same slot), then
     * adds slots 0 to 14 back in order. Example: rows at 0 and 3 plus a new row at 1 end up in the
     * order 0, 1, 3 below the title. Only the new row is numbered here.
     */
    private void addNoticeView(View view, int index) {
        for(int i=0;i<MAX_NOTICE_COUNT;i++) {
            View addedView = noticeViews.get(i);
            if (addedView != null) {
                removeView(addedView);
            }
        }
        setNoticeIndex(view, index);
        noticeViews.put(index, view);

        for (int i = 0; i < MAX_NOTICE_COUNT; i++) {
            View nv = noticeViews.get(i);
            if (nv != null) {
                addView(nv);
            }
        }
    }

    /**
     * In numbered style, hides the dot, shows the badge with index + 1 and gives badge and text a
     * 5 dp top margin; a row at slot 2 shows 3 even when slots 0 and 1 are empty. Plain style
     * leaves the row untouched, so switching back does not bring dots back.
     */
    private void setNoticeIndex(View view, int index){
        if(style == NoticeStyle.STYLE_NUMBERED) {
            View imageIconImage = view.findViewById(R.id.iv_dotnotice);
            imageIconImage.setVisibility(View.GONE);
            View imageLayout = view.findViewById(R.id.rl_image_li);
            imageLayout.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
            layoutParams.topMargin = DisplayFormatUtil.dpToPx(context, 5.0f);
            imageLayout.setLayoutParams(layoutParams);
            TextView imageTextView = (TextView) view.findViewById(R.id.tv_imagetext);
            imageTextView.setText(String.valueOf(index + 1));
            TextView textView = (TextView) view.findViewById(R.id.tvNoticeText);
            LayoutParams layoutparams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutparams.topMargin = DisplayFormatUtil.dpToPx(context, 5.0f);
            textView.setLayoutParams(layoutparams);
        }
    }

    /**
     * Inserts a row at index and moves every row at index or above up one slot, then renumbers and
     * adds all rows back. Example: A at 0 and B at 1, inserting C at 1 gives A 0, C 1, B 2 with
     * badges 1, 2, 3. A row moved up to slot 15 stays in the map but is not added back.
     */
    private void insertNoticeView(View view, int index) {
        SparseArray<View> newViews = new SparseArray<>();
        for (int i=0;i<MAX_NOTICE_COUNT;i++) {
            // The new row is placed at index before the old row at that slot is moved, so the old
            // one lands at index + 1.
            if(i == index) {
                newViews.put(index, view);
            }
            View addedView = noticeViews.get(i);
            if (addedView != null) {
                removeView(addedView);
                if(i < index) {
                    newViews.put(i, addedView);
                }else if(i >= index) {
                    newViews.put(i+1, addedView);
                }
            }
        }
        noticeViews = newViews;
        for (int i = 0; i < MAX_NOTICE_COUNT; i++) {
            View nv = noticeViews.get(i);
            if (nv != null) {
                setNoticeIndex(nv, i);
                addView(nv);
            }
        }
    }

    /**
     * The notice is parsed as HTML, and LinkMovementMethod is set so that link spans from the
     * markup respond to taps.
     */
    public void addNotice(String notice,int index) {
        LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
        if(onlyFirst){
            View imageLinearLayout = lay.findViewById(R.id.iv_dotnotice);
            imageLinearLayout.setVisibility(View.GONE);
        }
        TextView textView = (TextView) lay.findViewById(R.id.tvNoticeText);

        textView.setText(Html.fromHtml(notice));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addNoticeView(lay, index);
    }

    /**
     * Plain text followed by a styled part; the long click listener consumes long presses on the
     * text so they go no further.
     */
    public void addNotice(String notice,SpannableString notice2, int index) {
        LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
        TextView textView = (TextView) lay.findViewById(R.id.tvNoticeText);
        textView.setText(notice);
        textView.append(notice2);

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        addNoticeView(lay, index);
    }
    /**
     * Appends the pieces in order, keeping spans such as LinkSpan from doInsertNotice; an empty
     * list gives an empty row.
     */
    public void addNotice(ArrayList<CharSequence> charSequences, int index) {
        LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
        TextView textView = (TextView) lay.findViewById(R.id.tvNoticeText);

        for (int i =0; i<charSequences.size(); i++){
            textView.append(charSequences.get(i));
        }
        if(onlyFirst){
            View imageLinearLayout = lay.findViewById(R.id.iv_dotnotice);
            imageLinearLayout.setVisibility(View.GONE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        addNoticeView(lay, index);
    }

    /**
     * Unlike addNotice, the text is set as plain text rather than HTML, and existing rows shift up
     * instead of being replaced.
     */
    public void insertNotice(String notice,int index) {
        LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.f_item_trade_notice_item,this, false);
        if(onlyFirst){
            View imageLinearLayout = lay.findViewById(R.id.iv_dotnotice);
            imageLinearLayout.setVisibility(View.GONE);
        }
        TextView textView = (TextView) lay.findViewById(R.id.tvNoticeText);
        textView.setText(notice);
        insertNoticeView(lay, index);
    }

    /**
     * Does nothing for a null or empty type. Otherwise sets the title from the type, which also
     * makes this view visible, then requests the product explain for that type with the common app
     * parameters plus ProductType. Inside a BaseActivity the call is handed to addRequest with the
     * shared callback; in any other context it is queued directly.
     */
    public void getNoticeByConfig(String type) {
        if(TextUtils.isEmpty(type))
            return;
        this.setTitleName(getTitleByType(type));
        this.mType = type;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params = TradeParamUtil.fillAppParams(context, params);
        params.put("ProductType", type);
        String addr = ServerAddressManager.getInstance(context).getProductExplainBaseUrl();
        FundApi api = FundRetrofit.getService(FundApi.class);
        Call<FundProductExplainBean> call = api.getProductExplain(addr, params);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, noticeCallback);
        } else {

            FundCall<FundProductExplainBean> fundCall = new FundCall<>(call, noticeCallback);
            fundCall.enqueue();
        }
    }

    /**
     * Shared by every getNoticeByConfig call; it reads loadListener when the response arrives
     * rather than when the request was made.
     */
    private FundCallBack<FundProductExplainBean> noticeCallback = new FundCallBack<FundProductExplainBean>() {
        @Override
        public void onError(retrofit2.Response call, Throwable t) {
            if (loadListener != null){
                loadListener.onLoadFinished();
            }
        }

        @Override
        public void onSuccess(FundProductExplainBean response) {
            // Only the first module is used, and item i goes to slot i, replacing rows already in
            // slots 0, 1, 2 and so on; items with empty text are skipped by doInsertNotice and
            // leave their slot as it was.
            if (response != null && response.getResultCode() == 0 && response.getDatas() != null
                    && response.getDatas().getModules() != null && response.getDatas().getModules().size() > 0) {
                List<FundProductExplainBean.DatasBean.ModulesBean> modules = response.getDatas().getModules();
                List<ItemsBean> items = modules.get(0).getItems();
                if (items != null && items.size() > 0){
                    for(int i=0; i<items.size(); i++){
                        doInsertNotice(items.get(i), i);
                    }
                }
            }
            // Reached for every successful response, including one with no usable modules, so the
            // listener learns that the load ended.
            if(loadListener!=null)
                loadListener.onLoadFinished();
        }
    };

    /**
     * Besides choosing the title, makes this view visible; an unknown type gives null, which
     * setTitleName turns into a hidden title.
     */
    private String getTitleByType(String type){
        this.setVisibility(View.VISIBLE);
        if (type.equals(TYPE_RECHARGE)) {
            return "充值说明";
        }else if (type.equals(TYPE_WITHDRAW_SINGLE) || type.equals(TYPE_WITHDRAW_MULT)){
            return "取现说明";
        }else{
            return null;
        }
    }

    /**
     * 交易说明子项按照协议区分肯定样式
     */
    public void doInsertNotice(ItemsBean itemsBean, int index) {
        // A null item is ignored; otherwise its explain text, link text and link item go to the
        // string form.
        if (itemsBean != null) {
            doInsertNotice(itemsBean.getExplain(), itemsBean.getLinkText(), itemsBean.getLink(), index);
        }
    }

    /**
     * 交易说明子项按照协议区分肯定样式
     */
    public void doInsertNotice(String explainContent, String linkText, FundHomeMoreLinkItem linkBean, int index) {
        // Without text nothing is added. With a link text, its first occurrence in the explanation
        // becomes a clickable span: explanation "Read the Terms now" with link "Terms" gives "Read
        // the ", "Terms" as a span and " now". If the explanation does not contain the link text,
        // the link is appended after the whole explanation. Without a link text the explanation is
        // added as HTML.
        if (TextUtils.isEmpty(explainContent)) {
            return;
        }
        if (!TextUtils.isEmpty(linkText)) { //当前传入协议
            SpannableString data = new SpannableString(linkText);
            int startIndex = 0;
            int endIndex = linkText.length();
            LinkSpan span = new LinkSpan(linkText, context, linkBean);
            data.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            data.setSpan(new ForegroundColorSpan(Color.parseColor("#83A6CF")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ArrayList<CharSequence> charSequences = new ArrayList<>();
            if (explainContent.contains(linkText)) {    //返回参数内容中含有协议且需要添加点击事件
                int indexOf = explainContent.indexOf(linkText);
                int toIndexOf = indexOf + linkText.length();
                String header = DisplayFormatUtil.safeSubstring(explainContent,0,indexOf);
                charSequences.add(header); //拼接协议前面的参数内容
                charSequences.add(data);    //添加协议链接
                // The trailing piece is added only when some text remains after the link.
                if (toIndexOf < explainContent.length()) {
                    String footer = DisplayFormatUtil.safeSubstring(explainContent,toIndexOf,explainContent.length());
                    charSequences.add(footer);  //拼接协议后面的参数内容
                }
            }else {
                charSequences.add(explainContent);
                charSequences.add(data);
            }
            addNotice(charSequences, index);
        }else {
            addNotice(explainContent, index);
        }
    }

    /**
     * 多协议添加
     * @param ItemExplain 说明模板
     * @param LinkTexts 协议标题
     * @param linkList 协议链接
     */
    public void doInsertNotice(String ItemExplain, String[] LinkTexts, List<FundHomeMoreLinkItem> linkList, int index) {
        // Link pieces are used only when every link text has a matching link item; a count
        // mismatch falls back to the template as HTML text with no spans.
        if (TextUtils.isEmpty(ItemExplain)) {
            return;
        }

        if (LinkTexts.length == linkList.size()){  //添加协议并且添加说明
            ArrayList<CharSequence> charSequences = setMultipleProtocols(ItemExplain, LinkTexts, linkList);
            addNotice(charSequences, index);
        }else {
            addNotice(ItemExplain, index);
        }

    }

    /**
     * Splits the template into text and link spans by searching each link text in what remains
     * after the previous link. Example: "A [p1] B [p2] C" with links "[p1]" and "[p2]" gives "A ",
     * [p1], " B ", [p2], " C". A link text that is empty or not found adds no span, and the
     * remaining text is added only at the last link text, so text before a missing link is kept
     * for later searches.
     */
    @NonNull
    public ArrayList<CharSequence> setMultipleProtocols(String ItemExplain, String[] LinkTexts, List<FundHomeMoreLinkItem> linkList) {
        ArrayList<CharSequence> result = new ArrayList<>();
        if (LinkTexts.length != linkList.size()){   //协议和链接不匹配
            result.add(ItemExplain);
            return result;
        }

        String content = ItemExplain;
        for (int i = 0; i < LinkTexts.length; i++) {
            String linkText = LinkTexts[i];
            if(!TextUtils.isEmpty(linkText)) {
                SpannableString data = new SpannableString(linkText);
                int startIndex = 0;
                int endIndex = linkText.length();
                LinkSpan span = new LinkSpan(linkText, context, linkList.get(i));
                data.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                data.setSpan(new ForegroundColorSpan(Color.parseColor("#83A6CF")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                if (content.contains(linkText)) {  //返回参数内容中含有协议且需要添加点击事件
                    int indexOf = content.indexOf(linkText);
                    int toIndexOf = indexOf + linkText.length();
                    String header = DisplayFormatUtil.safeSubstring(content, 0, indexOf);
                    result.add(header); //拼接协议前面的参数内容
                    result.add(data);    //添加协议链接
                    if (toIndexOf < content.length()) {
                        String footer = DisplayFormatUtil.safeSubstring(content, toIndexOf, content.length());
                        content = footer;
                        // The remainder is emitted only after the last link; earlier remainders
                        // become the text searched for the next link.
                        if (i == LinkTexts.length - 1) {
                            result.add(content);  //拼接协议后面的参数内容
                        }
                    } else {
                        // A link that ends the remainder leaves nothing to search, so later link
                        // texts find no match.
                        content = "";
                    }
                }else {
                    if (i == LinkTexts.length - 1) {
                        result.add(content);
                    }
                }
            }else {
                if (i == LinkTexts.length - 1) {
                    result.add(content);
                }
            }
        }
        return result;
    }

    /**
     * Description:协议链接弹框展示，点击事件和协议统一添加处理，逻辑在调用时单独处理<br>
     *
     * @param titleText     标题
     * @param ItemExplain   交易说明
     * @param splitTexts    需要显示的协议文件
     * @param linkList      后台返回的协议参数
     * @param dialogListener 自定义回调方法
     */
    public void showProtocolDialog(String titleText,String ItemExplain, String[] splitTexts,
                                   List<FundHomeMoreLinkItem> linkList,final ProtocolDialogListener dialogListener){
        // Builds a 13 sp text view with 15 dp side margins holding the template and link spans,
        // and shows it in a dialog with disagree and agree buttons. Each button dismisses the
        // dialog before calling the matching listener method; onCancel is not called from here.
        TextView protocolText = new TextView(context);
        protocolText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        protocolText.setTextColor(getResources().getColor(R.color.grey_111111));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DisplayFormatUtil.dpToPx(context, 15.0f);
        layoutParams.rightMargin = DisplayFormatUtil.dpToPx(context, 15.0f);
        protocolText.setLayoutParams(layoutParams);

        ArrayList<CharSequence> charSequences = setMultipleProtocols(ItemExplain,splitTexts,linkList);

        for (int i=0;i<charSequences.size();i++){
            protocolText.append(charSequences.get(i));
        }
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // Consuming the long press stops it from being handled further, while taps still reach the
        // link spans.
        protocolText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        DialogManager dialogManager = new DialogManager(context);
        final CustomDialog oiConfirm = (CustomDialog) dialogManager.showViewDialog(titleText, protocolText, "不同意",
                getResources().getColor(R.color.f_c6), "同意", getResources().getColor(R.color.f_c1),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogListener!=null)
                            dialogListener.onDisagree();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogListener!=null)
                            dialogListener.onAgree();
                    }
                });
        dialogManager.showDialog(oiConfirm, false);
    }


    /**
     * onCancel is part of the interface, but nothing in this view calls it.
     */
    public interface ProtocolDialogListener {
        void onDisagree();
        void onAgree();
        void onCancel();
    }

    /**
     * 单链接点击跳转，代码里单独处理协议跳转
     */
    private void onLinkClick(FundHomeMoreLinkItem data) {
        // A null item does nothing. Link type 1 whose target contains fastcashprotocol goes to the
        // cash withdraw listener and is dropped if none is set; any other link opens through
        // LinkRouter, with a protocol code when getProtocolCode finds one for the hosting
        // activity. A null target is treated as an empty string.
        if (data == null) {
            return;
        }
        int linkType = data.getLinkType();
        String link = data.getLinkTo();
        link = link == null ? "" : link;
        if (linkType == 1 && link.contains("fastcashprotocol")) {
            if (cashWithdrawListener != null) {
                cashWithdrawListener.onFastCashProtocol();
            }
        }else {
            String protocolCode = getProtocolCode(context);
            if (protocolCode != null) {
                LinkRouter.openWithLog(context, data, protocolCode, null, null);
            }else {
                LinkRouter.open(context, data);
            }
        }
    }

    /**
     *  获取协议类型
     */
    private String getProtocolCode(Context context) {
        // Compares the exact runtime class name of the context, so subclasses or wrapped contexts
        // get null and take the plain LinkRouter.open path.
        if (context.getClass().getName().equals("com.elveza.android.fund.cashpalm.activity.recharge.FundCashMultRechargeNextActivity")) {
            return "hqb.zncz.yhxy";
        }else if (context.getClass().getName().equals("com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferNextActivity")) {
            return "hqb.znhz.yhxy";
        }
        return null;
    }


    /**
     * 按类型加载说明，并设置加载完成回调
     * @param type 说明类型
     * @param noticeLoadListener 加载完成回调
     */
    public void setFundTradeNoticeCallBack(String type, NoticeLoadListener noticeLoadListener){
        // The request is started before the listener is stored; the callback reads the field at
        // the moment it runs.
        getNoticeByConfig(type);
        loadListener = noticeLoadListener;
    }

    /**
     *  说明加载完成回调
     */
    public interface NoticeLoadListener {
        void onLoadFinished();
    }


    public interface LinkClickListener {
        void onClick2();
    }


    /**
     * Span for link texts built by doInsertNotice and setMultipleProtocols; a click goes to the
     * outer onLinkClick with the stored item.
     */
    private class LinkSpan extends ClickableSpan {
        String text;
        Context context;
        // 后台返回的协议参数
        FundHomeMoreLinkItem linkItem;

        public LinkSpan(String temText, Context context, FundHomeMoreLinkItem linkItem) {
            this.text = temText;
            this.context = context;
            this.linkItem = linkItem;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour and skips the ClickableSpan default, so the underline from that
            // default is not applied.
            ds.setColor(Color.parseColor("#FF007aff"));
        }

        @Override
        public void onClick(View widget) {
            onLinkClick(linkItem);
        }
    }

    public interface CashWithdrawListener{
        void onFastCashProtocol();
    }

    /**
     * Needed for fast cash protocol links; without it those clicks do nothing.
     */
    public void setFundTradeNotickCashWithdraw(CashWithdrawListener cashWithdrawListener) {
        this.cashWithdrawListener = cashWithdrawListener;
    }
}
