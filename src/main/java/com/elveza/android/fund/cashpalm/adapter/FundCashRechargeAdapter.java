/*
 * Lists funds in a RecyclerView, with each row showing name, code, income per ten thousand units,
 * seven-day annualised yield, a tag and an action button. The mode field sets the button's label
 * and what a click does: start a recharge or transfer screen, run a risk-match query, or hand the
 * chosen fund back to the calling activity as a result. In modes 0, 3 and 4, the row whose code is
 * "first" gets a tag and a one-time tip, and dismissing that tip is saved in shared preferences.
 * The adapter is also FundRiskHelper's trace listener. A mode 1 click stores the bean before
 * querying, and onNewSearch later opens the transfer-out screen with it.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferMainActivity;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferOutActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.List;

public class FundCashRechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FundRiskHelper.TraceListener {
    private Context context;
    private List<FundCashRechargeBean> items;
    private OnFundCashRechargeItemClickListener listener;
    private int mode; // 0 充值 1 转入 2 转出选择转入 3 定投重选基金 4 选择基金
    /**
     * Set by a mode 1 click just before queryRiskMatch and read by onNewSearch, so it holds the
     * last fund clicked in mode 1.
     */
    private FundCashRechargeBean selectedBean;
    private FundRiskHelper fundManager;
    /**
     * The fund being transferred out of. Mode 2 passes it on under KEY_FUND_OUT and refuses a
     * target with the same code; when it is null, that check is skipped.
     */
    private FundInfo fundInfo;
    private SharedPreferences prefs;//用来获取新手引导的SP
    /**
     * The constructor overwrites this default with the stored flag, which reads false until the
     * tip is first dismissed.
     */
    private boolean smartTipShown = true;
    /**
     * Read only by the mode 0 click: 0 logs one event id and any other value logs the other, both
     * with the fund code.
     */
    private int fromType;

    public FundCashRechargeAdapter(Context context, List<FundCashRechargeBean> items) {
        this.items = items;
        this.context = context;
        prefs = SharedPrefsHelper.getPreferences(context);
        // Read once here. A dismissal updates both the field and the preference, so adapters
        // created later also skip the tip.
        smartTipShown = prefs.getBoolean("key_hqb_zhineng_first_show", false);
        fundManager = new FundRiskHelper(context);
        // Registers this adapter as the helper's trace listener; onNewSearch at the end of the
        // class is that listener's method.
        fundManager.setTraceListener(this);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setFundInfo(FundInfo fundInfo) {
        this.fundInfo = fundInfo;
    }

    /**
     * Read at bind time and again by each click, so setMode must come before binding or be
     * followed by notifyDataSetChanged. It defaults to 0.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * getItemCount reads items.size(), so the list passed in must not be null.
     */
    public void setData(List<FundCashRechargeBean> datas) {
        items = datas;
        notifyDataSetChanged();
    }

    public List<FundCashRechargeBean> getData() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_transfer_in, parent, false);
        vh = new FundCashRechargeViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        final FundCashRechargeViewHolder viewHolder = (FundCashRechargeViewHolder) holder;
        final FundCashRechargeBean bean = items.get(position);
        if (bean != null) {
            // 基金名称
            viewHolder.fundNameText.setText(DisplayFormatUtil.isEmptyValue(bean.getFundName()) ? "" : bean.getFundName());
            viewHolder.fundCodeText.setText(DisplayFormatUtil.isEmptyValue(bean.getFundCode()) ? "" : bean.getFundCode());
            // 万份收益
            viewHolder.navText.setText(DisplayFormatUtil.formatFourDecimalsString(bean.getUnitAccrual()));
            viewHolder.navDateText.setText("万份收益 " + bean.getNavDate());
            viewHolder.annual7DText.setText(bean.getAnnual7D());
            DisplayFormatUtil.setPercentText(context, viewHolder.annual7DText, bean.getAnnual7D());

            // In these modes only the "first" row is tagged. In the other modes the tag marks
            // funds whose isHolding is true, showing whatever text the tag view holds, and the tip
            // is always hidden.
            if (mode == 0 || mode == 3 || mode == 4) {
                //新手期交智能优选的标签，包括提示

                if (bean.getCode() != null && bean.getCode().equals("first")) {
                    viewHolder.tagText.setVisibility(View.VISIBLE);
                    viewHolder.tagText.setText("智能优选");
                    viewHolder.tipsLocation.setVisibility(View.VISIBLE);
                    //当tips显示按钮被点击的时候 隐藏箭头和 tips
                    if (smartTipShown) {
                        viewHolder.firstTagTips.setVisibility(View.GONE);
                    } else {
                        viewHolder.firstTagTips.setVisibility(View.VISIBLE);
                        int sWidth = (int) viewHolder.fundNameText.getPaint().measureText(bean.getFundName());
                        int sWidth1 = (int) viewHolder.fundCodeText.getPaint().measureText(bean.getFundCode());
                        int sWidth2 = DisplayFormatUtil.dpToPx(context, 8.0F);
                        int sWidth3 = (int) viewHolder.tagText.getPaint().measureText("智能优选");
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.tipsLocation.getLayoutParams();
                        // The arrow's left margin is name width + code width + 8dp + half the tag
                        // width, aiming it at the tag's horizontal middle. For example, 200px +
                        // 100px + 16px (8dp at density 2) + 80px / 2 gives 356px.
                        params.setMargins(sWidth + sWidth1 + sWidth2 + sWidth3 / 2, 0, 0, 0);
                        viewHolder.tipsLocation.setLayoutParams(params);
                        viewHolder.tipsLocation.setVisibility(View.VISIBLE);

                        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //将tips折叠起来，将smartTipShown设置为true
                                animateCollapse(viewHolder.firstTagTips, viewHolder.firstTagTips.getHeight());
                                smartTipShown = true;
                                prefs.edit().putBoolean("key_hqb_zhineng_first_show", true).apply();
                            }
                        });
                    }
                } else {
                    viewHolder.tagText.setVisibility(View.GONE);
                    viewHolder.firstTagTips.setVisibility(View.GONE);
                }
            } else {
                if (bean.isHolding()) {
                    viewHolder.tagText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tagText.setVisibility(View.GONE);
                }
                viewHolder.firstTagTips.setVisibility(View.GONE);
            }
        }

        // 底部总距离
        if (position == items.size() - 1) {
            viewHolder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastDivider.setVisibility(View.GONE);
        }
        // 操作按钮
        bindActionButton(viewHolder.transferInBtn, bean);
        // 条目点击
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateCollapse(final FrameLayout container, final int num) {
        ValueAnimator mAnim = ValueAnimator.ofInt(num, 0);
        mAnim.setDuration(300);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Update Height
                ViewGroup.LayoutParams layoutParams = container
                        .getLayoutParams();

                layoutParams.height = value;
                container.setLayoutParams(layoutParams);
                if (value == 0) {
                    container.setVisibility(View.GONE);
                }
            }
        });
        mAnim.start();
    }

    private void bindActionButton(TextView actionBtn, final FundCashRechargeBean bean) {
        // Each branch sets a label and a click listener, and every listener drops rapid repeat
        // clicks through CommonUtils.isRapidClick. Each acts only when isCanIn is true, though
        // modes 0 to 2 log their event first. Other mode values set neither label nor listener
        // here.
        if (mode == 0) {
            actionBtn.setText("充值");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (fromType == 0) {
                        EventLogger.logContextEvent(context, "hqb.buy.100buy", "5", bean.getFundCode());
                    } else {
                        EventLogger.logContextEvent(context, "hqb.buy.5wbuy", "5", bean.getFundCode());
                    }
                    if (bean.isCanIn()) {
                        Intent i;
                        i = new Intent(context,
                                FundCashRechargeActivity.class);
                        FundInfo info = new FundInfo();
                        info.setCode(bean.getFundCode());
                        info.setName(bean.getFundName());
                        i.putExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, info);
                        // setGoBack is called on the host only when it is a
                        // FundCashTransferInActivity, before the next screen starts; other hosts
                        // just start it.
                        if (context instanceof FundCashTransferInActivity) {
                            ((FundCashTransferInActivity) context).setGoBack();
                        }
                        context.startActivity(i);
                    }

                }
            });
        } else if (mode == 1) {
            actionBtn.setText("转入");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    EventLogger.logContextEvent(context, "hqb.conversion.ptzr", "5", bean.getFundCode());
                    if (bean.isCanIn()) {
                        selectedBean = bean;
                        // The fund is stored first because onNewSearch reads selectedBean rather
                        // than taking the fund as a parameter.
                        fundManager.queryRiskMatch(bean.getFundCode(), "1");
                    }
                }
            });
        } else if (mode == 2) {
            actionBtn.setText("转入");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    EventLogger.logContextEvent(context, "hqb.conversion.ptzr", "5", bean.getFundCode());
                    if (bean.isCanIn()) {
                        Intent i;
                        i = new Intent(context, FundCashTransferMainActivity.class);
                        FundInfo info = new FundInfo();
                        info.setCode(bean.getFundCode());
                        info.setName(bean.getFundName());
                        i.putExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, info);
                        // fundInfo may be null here, which puts a null extra and skips the
                        // same-fund check below.
                        i.putExtra(FundConst.SelectedTypeKeys.KEY_FUND_OUT, fundInfo);

                        // Checked after the intent is built but before it starts: a target with
                        // the out fund's code shows a toast, and the click stops there.
                        if (fundInfo != null) {
                            if (fundInfo.getCode().equals(info.getCode())) {
                                Toast.makeText(context, "转入转出基金不能相同", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (context instanceof FundCashTransferInActivity) {
                            ((FundCashTransferInActivity) context).setGoBack();
                        }
                        context.startActivity(i);
                    }
                }
            });
        } else if (mode == 3) {
            actionBtn.setText("定投");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    //定投重选基金
                    //获取被点击底下的对应的基金代码和基金名称
                    if (bean.isCanIn()) {
                        // Only code and name are copied into the Fund returned under
                        // KEY_SELECTED_FUND with result code 1001.
                        Fund fund = new Fund();
                        fund.setmFundCode(bean.getFundCode());
                        fund.setmFundName(bean.getFundName());
                        FundLogger.warn(" 定投重选基金", "bean.getFundName() = " + bean.getFundName());
                        // The cast throws ClassCastException when the context is not an Activity.
                        // The catch only prints it, so no result is set and the screen stays open.
                        try {
                            ((Activity) context).setResult(1001, new Intent().putExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, fund));
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (mode == 4) {
            actionBtn.setText("选择");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    //基金赎回回活期宝 重选基金
                    if (bean.isCanIn()) {
                        Fund fund = new Fund();
                        fund.setmFundCode(bean.getFundCode());
                        fund.setmFundName(bean.getFundName());
                        FundLogger.warn(" 基金赎回回活期宝 重选基金", "bean.getFundName() = " + bean.getFundName());
                        // Same pattern with result code 187 and the "FundHqb" extra key, so the
                        // caller must read that key rather than KEY_SELECTED_FUND.
                        try {
                            ((Activity) context).setResult(187, new Intent().putExtra("FundHqb", fund));
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Runs after the mode branch so that, for a fund that cannot be bought, "暂停" replaces the
        // mode's label and the button takes the curve_reg_bg background. The click listener stays
        // attached, but its isCanIn check stops it from doing more than the logging in modes 0 to
        // 2.
        if (bean.isCanIn()) {
            actionBtn.setBackgroundResource(com.elveza.android.fund.base.R.drawable.rowbtn_apply);
        } else {
            actionBtn.setBackgroundResource(com.elveza.android.fund.base.R.drawable.curve_reg_bg);
            actionBtn.setText("暂停");
        }
    }

    public void setOnItemClickListener(OnFundCashRechargeItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnFundCashRechargeItemClickListener {
        void onItemClick(int position);
    }

    // 自定义ViewHolder
    public class FundCashRechargeViewHolder extends
            RecyclerView.ViewHolder {
        public final View root;
        public final View item;
        public final TextView fundNameText; // 基金名称
        public final TextView fundCodeText; // 基金代码
        public final TextView navText; // 万份收益
        public final TextView navDateText;
        public final TextView annual7DText; // 七日年化
        public final TextView tagText; // 标签
        public final View lastDivider; // 到底部距离
        public final TextView transferInBtn; // 转入按钮
        public FrameLayout firstTagTips;
        public ImageView tipsLocation;
        public LinearLayout deleteLayout;

        public FundCashRechargeViewHolder(View view) {
            super(view);

            root = view;

            item = view.findViewById(R.id.item);
            fundNameText = (TextView) view.findViewById(R.id.fund_name);
            fundCodeText = (TextView) view.findViewById(R.id.fund_code);
            tagText = (TextView) view.findViewById(R.id.fund_tag);
            navText = (TextView) view.findViewById(R.id.f_nav);
            navDateText = (TextView) view.findViewById(R.id.f_nav_date);
            annual7DText = (TextView) view.findViewById(R.id.f_7day);
            lastDivider = view.findViewById(R.id.f_last_diver);
            transferInBtn = (TextView) view.findViewById(R.id.transfer_in_btn);
            // The tip box, its arrow and the close area whose click collapses the box.
            firstTagTips = (FrameLayout) view.findViewById(R.id.first_tag_tips);
            tipsLocation = (ImageView) view.findViewById(R.id.tips_location_weizhi);
            deleteLayout = (LinearLayout) view.findViewById(R.id.f_delete_layout);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public void onNewSearch(String query) {
        Intent intent = new Intent(context, FundCashTransferOutActivity.class);
        intent.putExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, selectedBean);
        if (context instanceof FundCashTransferInActivity) {
            ((FundCashTransferInActivity) context).setGoBack();
        }
        context.startActivity(intent);
    }
}
