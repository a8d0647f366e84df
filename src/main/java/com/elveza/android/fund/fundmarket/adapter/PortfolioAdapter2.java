/*
 * Shows a list of portfolio beans followed by exactly one extra row at the last position, which is
 * used as an ad slot. getItemCount adds one to the bean count, getItemViewType marks the final
 * position as TYPE_AD, and onCreateViewHolder inflates the ad layout or the item layout to match.
 * Binding an item fills in its name, closed tag, nickname, score, nav and rate, sizes the name
 * area from measured text, and forwards clicks to the ItemClickListener. moveToTop and removeItem
 * edit the list and refresh the whole adapter themselves. setBeans and addBeans do not refresh, so
 * the caller must call a notify method afterwards.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;

import java.util.ArrayList;
import java.util.List;

public class PortfolioAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType only ever returns TYPE_ITEM or TYPE_AD, and onCreateViewHolder treats every
     * value other than TYPE_AD as an item row.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_AD = 8;
    public Animation fadeInAnimation;

    /**
     * The ad row can become visible only when this equals "ALL". Any other value, including null,
     * keeps the ad row hidden.
     */
    private String fundType;
    private SharedPreferences preferences;
    private Context context;
    /**
     * getItemCount calls size() on this list without a null check, so the list given to the
     * constructor or to setBeans must not be null.
     */
    private List<FundZHBPorfolioBean> beans = new ArrayList<>();
    private RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private boolean showHolding = true;
    private boolean hideAd = false;

    public static interface ItemClickListener {
        public void onItemClick(int position);

        public void onExtraAction();

        public void onItemLongClick(View view, final int position);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setBeans(List<FundZHBPorfolioBean> beans) {
        this.beans = beans;
    }

    /**
     * Appends to whatever list is currently held, which may be a list the caller also holds.
     */
    public void addBeans(List<FundZHBPorfolioBean> beans) {
        this.beans.addAll(beans);
    }

    /**
     * Moves one bean to index 0. For example, with [A, B, C], moveToTop(2) gives [C, A, B]. A
     * position at or past the end is ignored. A negative position is not guarded and would throw
     * from remove. A null bean at that position is removed but not reinserted.
     */
    public void moveToTop(int position) {
        if (beans != null && beans.size() > position) {
            FundZHBPorfolioBean bean = beans.remove(position);
            if (bean != null) {
                beans.add(0, bean);
            }
            PortfolioAdapter2.this.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same bounds guard as moveToTop. Out-of-range positions are silently ignored.
     */
    public void removeItem(int position) {
        if (beans != null && beans.size() > position) {
            beans.remove(position);
            PortfolioAdapter2.this.notifyDataSetChanged();
        }
    }

    public PortfolioAdapter2(RecyclerView recyclerView, Context mContext, List<FundZHBPorfolioBean> beans, String fundType) {
        this.beans = beans;
        this.context = mContext;
        this.recyclerView = recyclerView;
        preferences = SharedPrefsHelper.getPreferences(mContext);
        fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
        // Reads the stored holding preference, which defaults to true when the key is absent.
        showHolding = SharedPrefsHelper.getPreferences(mContext).getBoolean("porfolio_holding_button", true);
        this.fundType = fundType;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v;
        if (i == TYPE_AD) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.f_item_zhbporfolio_list_ad, viewGroup, false);
            return new AdViewHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.f_item_zhbporfolio_sub_list, viewGroup, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The type is worked out again from the position. Because the ad row is last, any
        // TYPE_ITEM position is below beans.size(), so the get call below is in range.
        int viewType = getItemViewType(i);
        if (viewType == TYPE_ITEM) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            final FundZHBPorfolioBean bean = beans.get(i);

            // The listeners created below keep this bind-time index. They report the position the
            // row had when it was last bound.
            final int position = i;
            if (bean.getSubName() != null) {
                holder.nameView.setText(bean.getSubName());
            } else {
                holder.nameView.setText("--");
            }

            if (bean.isCloseDown()) {
                holder.openFlagView.setVisibility(View.VISIBLE);
                DisplayFormatUtil.applyTextColorBackground(context, holder.openFlagView);
                holder.openFlagView.setText(bean.getCloseTag());
            } else {
                holder.openFlagView.setVisibility(View.GONE);
            }

            // Falls back to a fixed anonymous label when the nickname is empty according to
            // DisplayFormatUtil.isEmptyValue.
            if (!DisplayFormatUtil.isEmptyValue(bean.getNicheng())) {
                holder.fromView.setText("来自  " + bean.getNicheng());
            } else {
                holder.fromView.setText("来自 匿名用户");
            }

            // 名称区域宽度按12个汉字计算

            Paint paint = new Paint();
            // Measures with the same text size as the row text, so the widths computed below
            // follow the font and screen density.
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
            int singleTextWidth = (int) paint
                    .measureText("国国国国国国国国国国国国") + DeviceUtil.dpToPx(context, 10.0F);

            int nameTextWidth = bean.getSubName() != null ? (int) paint.measureText(bean.getSubName()) : 0;

            // Reference width of eight wide characters plus 10dp. A name wider than this must give
            // up room when the closed tag is shown.
            int deftextWidth = (int) paint.measureText("国国国国国国国国") + DeviceUtil.dpToPx(context, 10.0F);

            LinearLayout.LayoutParams parentLinearLayout = (LinearLayout.LayoutParams) holder.nameLayout.getLayoutParams();
            parentLinearLayout.width = singleTextWidth;
            holder.nameLayout.setLayoutParams(parentLinearLayout);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();

            // The name view is capped only when both conditions hold. For example, a closed fund
            // whose name measures ten wide characters is capped at the eight-character width,
            // leaving room for the tag inside the twelve-character area. An open fund keeps
            // wrap_content.
            if (nameTextWidth > deftextWidth && bean.isCloseDown()) {
                layoutParams.width = deftextWidth;
                holder.nameView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.nameView.setLayoutParams(layoutParams);
            }

            // An empty score shows a placeholder in a fixed colour. Otherwise DisplayFormatUtil
            // picks the colour from the score value itself.
            if (DisplayFormatUtil.isEmptyValue(bean.getAccountScore())) {
                holder.pointView.setText("--");
                holder.pointView.setTextColor(context.getResources().getColor(R.color.f_c6));
            } else {
                holder.pointView.setText(bean.getAccountScore());
                holder.pointView.setTextColor(context.getResources().getColor(
                        DisplayFormatUtil.defaultColorForChange(bean.getAccountScore())));
            }

            DisplayFormatUtil
                    .formatAndSetText(context, holder.navView, bean.getNav(), 4, "");
            //设置比例

            DisplayFormatUtil
                    .setChangeText(context, holder.rateView, bean.getRate(), 2, "  --");

            // Listeners are replaced on every bind because holders are recycled. A null listener
            // makes the click do nothing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(view, position);
                    }
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    return true;
                }
            });

            // The holding tag is hidden in every item row of this adapter, whatever showHolding
            // holds.
            holder.holdingView.setVisibility(View.GONE);
        } else if (viewType == TYPE_AD) {

            AdViewHolder holder = (AdViewHolder) viewHolder;

            // 是否有广告数据，是否应该显示广告
            if ("ALL".equals(fundType)) {
                // The ad row shows only when the channel manager returns a non-empty guide string
                // and ZhbUtil allows the ad. clearZhbNew runs each time the row is bound visible.
                String adImg = ZhbChannelManager.getInstance(context).getGuide();
                if (!TextUtils.isEmpty(adImg) && ZhbUtil.shouldShowZhbAd(context)) {
                    ZhbUtil.clearZhbNew(context);
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.adView.setData(adImg, null);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {//单独分类下目前不显示广告
                holder.itemView.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public int getItemViewType(int position) {
        // With an empty bean list the count is 1, so position 0 is the ad row.
        if (getItemCount() - 1 == position) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return beans.size() + 1;
    }

    public void setShowHolding(boolean showHolding) {
        this.showHolding = showHolding;
    }

    /**
     * Looks up every child view once per holder so binding does not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View itemLayout;
        public final TextView nameView;
        public final TextView fromView;
        public final TextView navView;
        public final TextView rateView;
        public final TextView pointView;
        public final TextView redPacketView;
        public final TextView openFlagView;
        public final TextView holdingView;
        public final LinearLayout nameLayout;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            itemLayout = view.findViewById(R.id.item);
            nameView = (TextView) view.findViewById(R.id.name);
            fromView = (TextView) view.findViewById(R.id.from);
            navView = (TextView) view.findViewById(R.id.jz);
            rateView = (TextView) view.findViewById(R.id.jz_rate);
            pointView = (TextView) view.findViewById(R.id.point);
            holdingView = (TextView) view.findViewById(R.id.holding);
            redPacketView = (TextView) view.findViewById(R.id.f_red_packet);
            openFlagView = (TextView) view.findViewById(R.id.f_openflag);
            nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public final FundHomeTitleAdView adView;

        /**
         * Configures the ad view once per holder, before any data is set on it.
         */
        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (FundHomeTitleAdView) itemView.findViewById(R.id.zhbporoflio_item_ad);
            adView.setShowFirstPic();
            adView.setShowAnim(false);
        }
    }


}
