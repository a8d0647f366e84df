/*
 * Shows the coupon row on a fund purchase form and keeps track of which coupon applies.
 * setTicketList loads the enabled coupons and restores an earlier or default choice. chooseACoupon
 * picks one automatically from the entered amount and the payment type. onClick opens the ticket
 * screen with request code 1, and onActivityResult reads its answer. The selection lives in
 * selectedGift, with hasChoosedCoupon and noCouponChosen marking a chosen coupon, an explicit
 * choice of none, or an undecided state. The linked FundInputMoneyView is refreshed after a choice
 * and has its enableCoupon flag set by chooseACoupon.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.ticket.FundTicketActivity;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FundCouponSelectView extends LinearLayout {
    private static final String LOG_TAG = "FundPurchase";
    private BaseBankInfo bankInfo;
    private Context context;
    private FundInputMoneyView inputView;
    /**
     * True once a coupon is chosen, whether restored, defaulted, picked automatically or returned
     * from the ticket screen. Cleared when the user picks none.
     */
    private boolean hasChoosedCoupon;

    private List<FundTradeGiftBean> giftList;


    private FundTradeGiftBean selectedGift;
    /**
     * True only after the ticket screen returns "no coupon". It makes onActivityResult refresh the
     * input view instead of picking a coupon automatically.
     */
    private boolean noCouponChosen;
    private LinearLayout contentLayout;

    private TextView tipText;//顶部提示
    private TextView couponText;//卡券文本

    private TextView countText;//卡券数量
    private TextView hintText;

    /**
     * Matched against getID of the enabled tickets, and only when setTicketList runs with no
     * current selection.
     */
    private String defaultCouponId = "";


    public FundCouponSelectView(Context context) {
        this(context, null);
    }

    public FundCouponSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundCouponSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    /**
     * The row is inflated without attaching and then added between two dividers, so the
     * findViewById calls that follow search this layout's children.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.f_item_coupon_select, this, false);
        addDivider();
        addView(contentLayout);
        addDivider();
        tipText = (TextView) findViewById(R.id.tvCouponTip);
        tipText.setVisibility(View.GONE);
        couponText = (TextView) findViewById(R.id.tvCouponTxt);
        countText = (TextView) findViewById(R.id.tvCouponCount);
        countText.setVisibility(GONE);
        hintText = (TextView) findViewById(R.id.tvCouponHint);

    }

    private void addDivider() {
        View view = new View(context);
        // Full width and one pixel high.
        LayoutParams params = new LayoutParams(-1, 1);
        view.setBackgroundResource(R.color.grey_dfdfdf);
        view.setLayoutParams(params);
        addView(view);
    }


    /**
     * Only acts on request code 1, the code onClick uses. Result 2 means the user chose no coupon,
     * and result 1 carries the chosen coupon under "ticket". Afterwards, if a decision exists, the
     * input view is refreshed; otherwise chooseACoupon runs with the current amount.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FundLogger.debug("FundPurchase", "requestCode:" + requestCode + " resultCode:" + resultCode + " Intent:" + data);
        if (requestCode == 1) {
            FundTradeGiftBean gift;
            if (resultCode == 2) {
                clearSelection();
                hasChoosedCoupon = false;
                noCouponChosen = true;

            } else if (resultCode == 1) {// 从卡券列表选中了某个卡券

                if (data != null) {
                    gift = (FundTradeGiftBean) data.getSerializableExtra("ticket");
                    selectedGift = gift;
                    FundLogger.debug(LOG_TAG, "mSelectedFundTradeGift:" + selectedGift);
                    if (selectedGift != null) {
                        hasChoosedCoupon = true;
                        noCouponChosen = false;
                        showSelectedGift();
                    }
                }
            }
        }
        if (inputView != null) {
            if (hasChoosedCoupon || noCouponChosen) {
                inputView.refreshAllInfos();
            } else if (!noCouponChosen) {
                chooseACoupon(inputView.getAmountMoney());
            } else {
                inputView.refreshBottomLayout();
            }
        }
    }


    //尝试匹配可用的卡券，返回值true匹配后结果有用的卡券；否则为不可用的卡券
    public boolean chooseACoupon(String moneyStr) {
        if (giftList == null || giftList.size() == 0)
            return false;
        if (DisplayFormatUtil.isEmptyValue(moneyStr)) {
            showNoneSelected();
            return false;
        }
        // A mixed list is left untouched: no auto-pick, no display change, and enableCoupon keeps
        // its previous value.
        if(hasMixedGiftTypes())
            return false;

        double money = 0.0d;
        try {
            money = Double.valueOf(moneyStr);
        } catch (NumberFormatException e) {
        }
        // Sorts giftList in place, so the list later passed to the ticket screen is in this order
        // too.
        Collections.sort(giftList);

        inputView.enableCoupon = false;
        selectedGift = null;
        for (int i = 0; i < giftList.size(); i++) {
            if (money >= giftList.get(i).getGiftAmtLimit()) {
                if (bankInfo == null) {
                    selectedGift = giftList.get(i);
                    inputView.enableCoupon = true;
                    Logger2.debug(LOG_TAG, "mBaseBankInfo---->");
                } else {
                    // With a balance payment only gifts that are not bank-card-only qualify; with
                    // a card payment, only gifts that are not balance-only.
                    if (bankInfo.isPaymentHqb() && !giftList.get(i).isBankCardPayType()) {
                        selectedGift = giftList.get(i);
                        inputView.enableCoupon = true;
                        Logger2.debug(LOG_TAG, "isPaymentHqb---->1");
                    } else if (!bankInfo.isPaymentHqb() && !giftList.get(i).isHqbPayType()) {
                        selectedGift = giftList.get(i);
                        inputView.enableCoupon = true;
                        Logger2.debug(LOG_TAG, "!isPaymentHqb---->2");
                    }
                }
                Logger2.debug(LOG_TAG, "mSelectedFundTradeGift---->" + selectedGift);
                if (selectedGift != null) {
                    showSelectedGift();
                    return true;
                }
            }
        }

        // Reached when no gift fits. selectedGift and enableCoupon stay cleared from above.
        showNoneSelected();
        return false;

    }


    /**
     * Compares each gift's type with the first one's. Callers must ensure the list is not empty.
     */
    private boolean hasMixedGiftTypes(){
        String type = giftList.get(0).getGiftType();
        for (int i = 0; i < giftList.size(); i++) {
            if (!type.equals(giftList.get(i).getGiftType()))
                return true;
        }
        return false;
    }

    public FundTradeGiftBean getSelectedFundTradeGift() {
        return selectedGift;
    }


    private void clearSelection() {
        selectedGift = null;
        showNoneSelected();
    }


    /**
     * Requires selectedGift to be non-null. It hides the count and shows the coupon's short
     * description in black.
     */
    private void showSelectedGift() {
        countText.setVisibility(View.GONE);
        hintText.setText(selectedGift.getShortDesc());
        hintText.setTextColor(0xFF000000);
    }

    public void setDefautCouponId(String defautCouponId) {
        this.defaultCouponId = defautCouponId;
    }

    public void setTicketList(List<FundTradeGiftBean> tickets) {
        setTicketList(tickets, false);
    }

    /**
     * Rebuilds giftList from the enabled tickets only. An existing selection is carried over by
     * matching getGiftID; otherwise defaultCouponId is matched by getID. If the old selection is
     * missing from the new list, selectedGift becomes null and hasChoosedCoupon false. The view
     * hides when no enabled tickets remain.
     */
    public void setTicketList(List<FundTradeGiftBean> tickets,boolean isLogin) {
        giftList = new ArrayList<FundTradeGiftBean>();
        Logger2.debug(LOG_TAG, "mDefaultCouponId:" + defaultCouponId);
        if (tickets != null) {
            if (selectedGift != null) {
                FundTradeGiftBean oldGift = selectedGift;
                selectedGift = null;
                hasChoosedCoupon = false;
                for (int i = 0; i < tickets.size(); i++) {
                    if (tickets.get(i).isEnable()) {
                        if (oldGift.getGiftID().equals(tickets.get(i).getGiftID())) {
                            selectedGift = tickets.get(i);
                            hasChoosedCoupon = true;
                            noCouponChosen = false;
                        }
                        giftList.add(tickets.get(i));
                    }
                }
            } else {
                for (int i = 0; i < tickets.size(); i++) {
                    if (tickets.get(i).isEnable()) {
                        if (!DisplayFormatUtil.isEmptyValue(defaultCouponId) && tickets.get(i).getID().equals(defaultCouponId)) {
                            selectedGift = tickets.get(i);
                            hasChoosedCoupon = true;
                            noCouponChosen = false;
                        }
                        giftList.add(tickets.get(i));
                    }
                }
            }
        }

        if (giftList.size() == 0) {
            setVisibility(View.GONE);
        } else {
            if (hasChoosedCoupon) {
                showSelectedGift();
                setVisibility(View.VISIBLE);
            } else if (getUsableTicketCount() > 0) {
                showNoneSelected();
            }else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the gift value only for gifts whose isMJQ is true; any other selection, or none,
     * counts as 0.0.
     */
    public double getCouponValue() {
        if (selectedGift != null && selectedGift.isMJQ()) {
            return selectedGift.getGiftValue();
        } else {
            return 0.0;
        }
    }


    //显示未选择卡券及可用数量
    private void showNoneSelected() {
        setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        countText.setText(getUsableTicketCount() + "张卡券");
        hintText.setText("请选择卡券");
        hintText.setTextColor(context.getResources().getColor(R.color.grey_999999));
    }

    /**
     * Counts every enabled ticket, not just the ones the current amount or payment type allows.
     */
    private int getUsableTicketCount() {
        return giftList.size();
    }

    /**
     * 设置即将返回哪个界面
     */
    public void setGoBack() {
        // Pushes the host's class name under "back2" before the ticket screen opens.
        FundLogger.debug("GoBackStack", "setGoBack:" + (context.getClass().getName()));
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Requires context to be an Activity and inputView to be set. The result returns to that
     * Activity with request code 1, and this view's onActivityResult only runs when the Activity
     * passes it on.
     */
    public void onClick(boolean isInputting) {
        setGoBack();
        Intent it = new Intent(context, FundTicketActivity.class);
        it.putExtra("giftList", (ArrayList<FundTradeGiftBean>) giftList);
        if (bankInfo != null)
            it.putExtra("bankinfo", bankInfo);
        it.putExtra("isRecharge", isInputting);
        it.putExtra("amount", inputView.getAmountMoneyDouble());
        if (selectedGift != null) {
            it.putExtra("selected", selectedGift.getID());
        }
        ((Activity) context).startActivityForResult(it, 1);

    }

    public void setFundInputMoneyView(FundInputMoneyView inputView) {
        this.inputView = inputView;
    }

    public void setBaseBankInfo(BaseBankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public void setHasChoosedCoupon(boolean hasChoosedCoupon) {
        this.hasChoosedCoupon = hasChoosedCoupon;
    }

    public boolean hasChoosedCoupon() {
        return hasChoosedCoupon;
    }

    public boolean canUseGift() {
        // True only when a coupon is selected and the last auto-pick, or whatever else set the
        // flag, left the input view's enableCoupon on.
        return selectedGift != null && inputView != null && inputView.enableCoupon;
    }

    public boolean doNotUseCoupon() {
        return noCouponChosen;
    }

    /**
     * Delegates to the input view and requires setFundInputMoneyView to have been called first.
     */
    public void recheckHintInfo(double money){
        inputView.recheckHintInfo(money);
    }


}
