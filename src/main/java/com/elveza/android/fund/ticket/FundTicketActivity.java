/*
 * Shows the coupons handed in by a subscribe or purchase screen, sorts them so usable ones come
 * first, and returns the one the user taps. onCreate reads the extras and splits the list into
 * buckets by payment mode and minimum amount, then joins them into gifts in a fixed order.
 * GiftAdapter draws each entry of gifts, and applyGiftStyle applies the same pay-type and amount
 * rules to grey out and disable rows. The order ends up as usable coupons, then those under their
 * amount limit, then those for the other pay type. Tapping a usable row returns it as
 * RESULT_TICKET_SELECTED, the bottom button returns RESULT_CONFIRM, and back or the title bar's
 * left button just leave.
 */
package com.elveza.android.fund.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金选择卡券页面
 */
public class FundTicketActivity extends BaseActivity implements BaseNavigationCallback {
    private static final String LOG_TAG = "FundPurchase";

    /** 来源于认购/申购页面的卡券数组list(FundTradeGiftBean类型) */
    public static final String EXTRA_GIFT_LIST = "giftList";
    /** 来源于认购/申购页面选中的卡券ID(String类型) */
    public static final String EXTRA_SELECTED = "selected";
    /** 选中卡券的详情信息(FundTradeGiftBean类型) */
    public static final String EXTRA_TICKET = "ticket";
    /** 支付方式(BaseBankInfo类型) */
    public static final String EXTRA_BANK_INFO = "bankinfo";
    /** 申购金额 */
    public static final String EXTRA_AMOUNT = "amount";
    /** 是否来源于充值(申购流程可不传递) */
    public static final String EXTRA_IS_RECHARGE = "isRecharge";

    /** 结果 - 卡券被选中 */
    public static final int RESULT_TICKET_SELECTED = 1;
    /** 结果 - 用户点了底部按钮 */
    public static final int RESULT_CONFIRM = 2;
    /**
     * Same value as RESULT_TICKET_SELECTED, which is 1.
     */
    public static final int RESULT_DEFAULT = FundTicketActivity.RESULT_TICKET_SELECTED;

    private ListView listView;
    private TextView bottomButton;
    private Dialog dialog;

    /**
     * Null when the caller passes no bank info. In that case onCreate sorts only by amount limit
     * or recharge rules, and applyGiftStyle skips the pay-type mismatch checks.
     */
    private BaseBankInfo bankInfo;
    /**
     * When true, the recharge rules are used even if bankInfo is present, both in sorting and in
     * applyGiftStyle.
     */
    private boolean isRecharge;
    /**
     * The adapter's only data source, filled once in onCreate. It stays empty when no gift list
     * extra is passed, which gives an empty list view.
     */
    private ArrayList<FundTradeGiftBean> gifts = new ArrayList<FundTradeGiftBean>();

    private GiftAdapter adapter;
    /**
     * Replaced from the intent only when a gift list is present. getStringExtra returns null if
     * the extra is missing, so then equals(null) marks no row as selected.
     */
    private String selectedId = "";
    /**
     * At 0, the default when the extra is missing, every minimum-amount check is skipped, because
     * each one first requires amount > 0.
     */
    private double amount = 0.0; // 申购金额
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_ticket);
        // Must run before the extras are handled, because it creates adapter, which the
        // notifyDataSetChanged call at the end of onCreate uses.
        initView();

        Intent intent = getIntent();
        bankInfo = (BaseBankInfo) intent.getSerializableExtra(EXTRA_BANK_INFO);
        // 申购金额
        amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0);
        isRecharge = intent.getBooleanExtra(EXTRA_IS_RECHARGE, false);
        // Unchecked cast of the serialized list. Any other type in this extra throws
        // ClassCastException here.
        List<FundTradeGiftBean> giftList = (List<FundTradeGiftBean>) intent.getSerializableExtra(EXTRA_GIFT_LIST);

        // Three buckets, joined into gifts in an order that depends on the branch below, so that
        // greyed-out coupons land after the usable ones.
        List<FundTradeGiftBean> hqbGifts = new ArrayList<FundTradeGiftBean>();
        List<FundTradeGiftBean> bankGifts = new ArrayList<FundTradeGiftBean>();
        List<FundTradeGiftBean> limitGifts = new ArrayList<FundTradeGiftBean>();

        if (giftList != null) {
            selectedId = intent.getStringExtra(EXTRA_SELECTED);
            FundLogger.debug(LOG_TAG, "giftList:" + giftList);
            FundLogger.debug(LOG_TAG, "selectedID:" + selectedId);
            FundLogger.debug(LOG_TAG, "mBaseBankInfo:" + bankInfo);

            // Pay-type split only for a purchase with known payment info. Recharge, or no
            // bankInfo, falls to the else branch.
            if (bankInfo != null && !isRecharge) {
                // With this payment mode, bank-card coupons are unusable and go last. The rest
                // split by limit: amount 100 with a limit of 500 goes to limitGifts, and with a
                // limit of 50 goes to hqbGifts.
                if (bankInfo.isPaymentHqb()) { // 活期宝支付
                    for (FundTradeGiftBean bean : giftList) {
                        if (bean.isBankCardPayType()) {
                            bankGifts.add(bean);
                        } else {// 非银行卡卡券
                            // 判断是否低于卡券限制金额
                            if (amount > 0 && amount < bean.getGiftAmtLimit()) {
                                limitGifts.add(bean);
                            } else {
                                hqbGifts.add(bean);
                            }
                        }

                    }

                    gifts.addAll(hqbGifts);
                    gifts.addAll(limitGifts);
                    gifts.addAll(bankGifts);

                } else { // 银行卡支付
                    // Bank-card payment: coupons of the Hqb pay type are unusable and go last.
                    // Every other coupon is checked against its limit, and usable ones lead.
                    for (FundTradeGiftBean bean : giftList) {
                        if (!bean.isHqbPayType()) {
                            // 判断是否低于卡券限制金额
                            if (amount > 0 && amount < bean.getGiftAmtLimit()) {
                                limitGifts.add(bean);
                            } else {
                                bankGifts.add(bean);
                            }
                        } else {
                            hqbGifts.add(bean);
                        }
                    }
                    gifts.addAll(bankGifts);
                    gifts.addAll(limitGifts);
                    gifts.addAll(hqbGifts);
                }
            } else { // 充值
                if (isRecharge) {
                    // Recharge ignores bankInfo. Hqb pay-type coupons are disabled, so they go
                    // last, after bank coupons that meet their limit and then those below it.
                    for (FundTradeGiftBean bean : giftList) {
                        if (bean.isHqbPayType()) { // 活期宝支付
                            hqbGifts.add(bean);
                        } else {
                            // 判断是否低于卡券限制金额
                            if (amount > 0 && amount < bean.getGiftAmtLimit()) {
                                limitGifts.add(bean);
                            } else {
                                bankGifts.add(bean);
                            }
                        }
                    }

                    gifts.addAll(bankGifts);
                    gifts.addAll(limitGifts);
                    gifts.addAll(hqbGifts);

                } else {
                    // No bankInfo and not a recharge: coupons are never filtered by pay type. They
                    // are only ordered with limit-met ones before limit-failed ones.
                    for (FundTradeGiftBean bean : giftList) {

                        // 判断是否低于卡券限制金额
                        if (amount > 0 && amount < bean.getGiftAmtLimit()) {
                            limitGifts.add(bean);
                        } else {
                            hqbGifts.add(bean);
                        }
                    }
                    gifts.addAll(hqbGifts);
                    gifts.addAll(limitGifts);
                }

            }
            // Only needed when coupons were loaded. Without a gift list, gifts stays empty and the
            // list is already correct.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        GTitleBar titlebar = findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titlebar, 10, "选择卡券");

        listView = ((ListView) findViewById(R.id.listview));
        adapter = new GiftAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        bottomButton = ((TextView) findViewById(R.id.textview_bottom));
        // The bottom button ends the page with RESULT_CONFIRM and no data intent, so the caller
        // gets no coupon with this result.
        bottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FundLogger.debug(LOG_TAG, "setResult:" + RESULT_CONFIRM);
                setResult(RESULT_CONFIRM);
                ActivityBackStack.goBack(FundTicketActivity.this);
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        closePage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the page is closed only through closePage and
        // never by the default handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closePage() {
        // No setResult happens on this path, so the caller receives the activity's default result,
        // RESULT_CANCELED, unless a result was set earlier.
        ActivityBackStack.goBack(this);
    }

    /**
     * Binds gifts to rows with the view-holder pattern. Every bind resets the text size, bottom
     * margin and colors, because recycled rows still carry the previous coupon's values.
     */
    class GiftAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GiftAdapter() {
            inflater = LayoutInflater.from(FundTicketActivity.this);
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        public FundTradeGiftBean getGift(int position) {
            return gifts.get(position);

        }

        @Override
        public long getItemId(int position) {
            // Items have no stable ID, so the position is used, which is valid only until gifts
            // changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflating against listView with attachToRoot false gives the row list-view
                // layout params without adding it to the list.
                convertView = inflater.inflate(R.layout.f_item_ticket, listView, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            final FundTradeGiftBean bean = getGift(position);

            // 卡券面值
            holder.titleView.setText("" + DisplayFormatUtil.formatFourDecimalsString(bean.getGiftValue() + ""));
            // Resets the title to 20sp on each bind. The width measurement below reads this same
            // paint, so it measures at 20sp.
            holder.titleView.setTextSize(20);

            holder.unitView.setText(bean.getGiftUnit());

            // 卡券名称
            holder.infoView.setText(bean.getGiftName());
            // Any exception during measurement is swallowed, and the name then keeps whatever size
            // the recycled row last had.
            try {


                // The name font is chosen from the width left after the value and the name, both
                // measured with the title paint at size 20, on the screen width minus four 15dp
                // paddings. At 1080px and density 3: 1080 - 180 = 900px; if the texts take 850px,
                // 50px is left, about 16.7dp, so the name drops to 18. Any overflow drops it to
                // 16. A gap of 30dp or more restores the layout's size.
                if (holder.titleView != null && holder.infoView != null) {
                    Paint paint = holder.titleView.getPaint();
                    float m_pointWidth = paint.measureText(bean.getGiftValue() + "");
                    float m_unitWidth = paint.measureText("" + bean.getGiftName());
                    int screenWidth = (int) DeviceInfoUtil.getScreenWidth(FundTicketActivity.this);
                    // 边距 15dp*4
                    int paddingLeft = DisplayFormatUtil.dpToPx(FundTicketActivity.this, 15) * 4;
                    int screenWithOut = screenWidth - paddingLeft;
                    float realScreenWidth = (float) (screenWithOut);
                    float x = realScreenWidth - (m_pointWidth + m_unitWidth);
                    float dp = DisplayFormatUtil.pxToDp(FundTicketActivity.this, x);
                    if (dp < 30 && dp >= 0) {
                        holder.infoView.setTextSize(18);
                    } else if (dp < 0) {
                        holder.infoView.setTextSize(16);
                    } else if (dp < -30) {
                        holder.infoView.setTextSize(12);
                    } else {
                        // infoTextSize was read with getTextSize(), which returns pixels, so it
                        // has to be restored with COMPLEX_UNIT_PX, not the default sp unit.
                        holder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.infoTextSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 卡券描述
            holder.detailView.setText(bean.getShortDesc());

            // 适用产品
            holder.usageView.setText("适用产品：" + bean.getAppLimit());

            // 有效期
            holder.deadlineView.setText("有效期至：" + bean.getExpireTime());

            // 是否已被选中
            holder.selectedView.setVisibility(bean.getID().equals(selectedId) ? View.VISIBLE : View.GONE);

            // Only the last row gets a 15dp bottom margin. Every other row is reset to 0 because a
            // recycled view may still hold the 15dp. The cast requires itemLayout's parent to be a
            // RelativeLayout.
            if (position == (gifts.size() - 1)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();

                layoutParams.bottomMargin = DisplayFormatUtil.dpToPx(FundTicketActivity.this, 15);
                holder.itemLayout.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();

                layoutParams.bottomMargin = DisplayFormatUtil.dpToPx(FundTicketActivity.this, 0);
                holder.itemLayout.setLayoutParams(layoutParams);
            }

            // The returned flag is captured by the click listener below, so a greyed row also
            // ignores taps.
            final boolean enabled = applyGiftStyle(holder.couponBgImage, holder.couponBgLayout, holder.couponBgBottomLayout, bean);

            // View.setElevation exists only from API level 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 21) {
                holder.deadlineView.setElevation(DisplayFormatUtil.dpToPx(FundTicketActivity.this, 13));
            }


            // 设置点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows greyed out by applyGiftStyle swallow the click and leave the page open.
                    if (!enabled) {
                        return;
                    }

                    adapter.notifyDataSetChanged();

                    FundLogger.debug(LOG_TAG, "setResult:" + RESULT_TICKET_SELECTED);
                    // The caller reads the chosen coupon from EXTRA_TICKET. The bean is looked up
                    // again by the captured position, which matches bean as long as gifts is
                    // unchanged.
                    setResult(RESULT_TICKET_SELECTED, new Intent().putExtra(EXTRA_TICKET, adapter.getGift(position)));
                    finish();
                }
            });

            return convertView;
        }

        /**
         * 设置卡券样式, 返回是否可用
         */
        private boolean applyGiftStyle(ImageView topImage, RelativeLayout rlCouponBg2,
                                       LinearLayout bottomLayout, FundTradeGiftBean bean) {
            // The first matching rule greys the row and returns false. Recharge disables only Hqb
            // pay-type coupons, then the shared limit check below runs.
            if (FundTicketActivity.this.isRecharge) {
                if (bean.isHqbPayType()) {
                    // 充值时活期宝卡券不可用
                    topImage.setImageResource(R.drawable.f_bg_gift_top_grey);
                    rlCouponBg2.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                    return false;
                }
            } else {
                // Without bankInfo the pay-type checks are skipped, so only the amount limit can
                // disable a coupon. The two branches disable exactly the buckets that onCreate
                // moves to the end.
                if (bankInfo != null) {
                    if (FundTicketActivity.this.bankInfo.isPaymentHqb() && bean.isBankCardPayType()) {
                        // 活期宝支付方式和银行卡卡券, 不可用
                        topImage.setImageResource(R.drawable.f_bg_gift_top_grey);
                        rlCouponBg2.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                        return false;
                    } else if (!FundTicketActivity.this.bankInfo.isPaymentHqb() && bean.isHqbPayType()) {
                        // 银行卡支付方式和活期宝卡券, 不可用
                        topImage.setImageResource(R.drawable.f_bg_gift_top_grey);
                        rlCouponBg2.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                        return false;
                    }
                }
            }

            // 是否低于限制金额
            if (amount > 0 && amount < bean.getGiftAmtLimit()) {
                topImage.setImageResource(R.drawable.f_bg_gift_top_grey);
                rlCouponBg2.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
                return false;
            }
            // The usable style. It has to be set explicitly because a recycled row may still show
            // the grey style.
            topImage.setImageResource(R.drawable.f_bg_gift_top);
            rlCouponBg2.setBackgroundColor(getResources().getColor(R.color.red_FF6434));
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.red_FF6434));
            return true;
        }

        /**
         * Caches the row's child views, stored in the row's tag, so getView does not repeat
         * findViewById on reuse.
         */
        class ViewHolder {

            TextView titleView;//卡券面值
            TextView infoView;//卡券名称
            float infoTextSize;
            TextView detailView;//卡券描述
            TextView usageView;//适用产品
            TextView deadlineView;//有效期
            ImageView selectedView;//是否选中
            TextView unitView;//卡券单位
            LinearLayout itemLayout;
            ImageView couponBgImage;
            RelativeLayout couponBgLayout;
            LinearLayout couponBgBottomLayout;


            /**
             * 将控件与holder对应
             */
            public ViewHolder(View view) {
                this.titleView = (TextView) view.findViewById(R.id.textview_title);
                this.infoView = (TextView) view.findViewById(R.id.textview_info);
                // Read once at inflation, before any bind changes the size, so it holds the
                // layout's own size in pixels. getView restores it when the name fits with room to
                // spare.
                this.infoTextSize = infoView.getTextSize();
                this.detailView = (TextView) view.findViewById(R.id.textview_detail);
                this.usageView = (TextView) view.findViewById(R.id.textview_usage);
                this.deadlineView = (TextView) view.findViewById(R.id.textview_deadline);
                this.selectedView = view.findViewById(R.id.imageview_selected);
                this.unitView = view.findViewById(R.id.textview_unit);
                this.itemLayout = view.findViewById(R.id.layout);
                this.couponBgImage = view.findViewById(R.id.ivCouponBg1);
                this.couponBgLayout = view.findViewById(R.id.rlCouponBg2);
                this.couponBgBottomLayout = view.findViewById(R.id.llCouponBg3);

            }
        }

    }
}
