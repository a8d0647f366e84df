/*
 * Binds the watchlist in quote style. Each FundPorfolioBean gets a row with name, code, price,
 * change ratio, rate, quote date and badges. One footer row always follows the last bean:
 * getItemCount adds one for it, getItemViewType marks the last position as VIEW_TYPE_BOTTOM, and
 * onCreateViewHolder and onBindViewHolder branch on that type. Row and footer taps go out through
 * FloorListener, with positions captured at bind time. moveToTop and removeAt reorder the bean
 * list and rebind everything, so those positions stay current. Beans whose value changed flash a
 * red or green background with one shared fade-in animation.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioBaseFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选列表适配器--行情样式
 */
public class PorfolioFloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * The constructor replaces this initializer with the caller's list reference. moveToTop,
     * removeAt and appendBeans therefore change the caller's list as well.
     */
    private List<FundPorfolioBean> beans = new ArrayList<>();
    private Context context;
    private FloorListener listener;
    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    /**
     * Its first value, formatted through formatDateOrFallback, is compared with each bean's quote
     * date to decide whether the date text shows.
     */
    private FundPorfolioBaseFragment.StringPair fragmentParams;

    /**
     * The holding flag comes from the "porfolio_holding_button" preference, defaulting to true,
     * and wins over the field initializer because initializers run first. The animation is loaded
     * once and shared by every row.
     */
    public PorfolioFloorAdapter(RecyclerView recyclerView, Context context, List<FundPorfolioBean> beans, FundPorfolioBaseFragment.StringPair fragmentParams) {
        this.beans = beans;
        this.context = context;
        this.recyclerView = recyclerView;
        preferences = SharedPrefsHelper.getPreferences(context);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
        this.fragmentParams = fragmentParams;
        showHolding = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_holding_button", true);
    }

    /**
     * Only the upper bound is checked, so position must be 0 to size-1; a negative value makes
     * remove throw. For example, beans [A,B,C] with moveToTop(2) become [C,A,B]. The full rebind
     * refreshes the positions captured by every row's listeners.
     */
    public void moveToTop(int position) {
        if (beans != null && beans.size() > position) {
            FundPorfolioBean removed = beans.remove(position);
            if (removed != null) {
                beans.add(0, removed);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same bounds rule as moveToTop. The full rebind gives each remaining row's listeners its new
     * position.
     */
    public void removeAt(int position) {
        if (beans != null && beans.size() > position) {
            beans.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setBeans(List<FundPorfolioBean> beans) {
        this.beans = beans;
    }

    /**
     * Adds into whatever list is current, which may be the caller's, and does not notify. The
     * argument must be non-null.
     */
    public void appendBeans(List<FundPorfolioBean> beans) {
        this.beans.addAll(beans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 8 gets the footer layout; every other type gets a fund row.
        if (viewType == VIEW_TYPE_BOTTOM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_item_porfolio_list_bottom_tip, parent, false);
            return new BottomHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_item_porfolio_floor, parent, false);
        return new FloorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        int type = getItemViewType(position);


        if (type == VIEW_TYPE_BOTTOM) {
            final BottomHolder holder = (BottomHolder) viewHolder;

            holder.loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoginClick();
                    }
                }
            });
            // Both branches hide the login text. The signed-in flag only chooses which HTML hint
            // goes into tipsText.
            if (FundUserManager.getInstance().loadPassFlag()) {
                holder.loginText.setVisibility(View.GONE);
                holder.tipsText.setText(Html.fromHtml(FundPorfolioFragment.buildWelcomeHint(context)));
            } else {
                holder.loginText.setVisibility(View.GONE);
                holder.tipsText.setText(Html.fromHtml(FundPorfolioFragment.getSyncHint()));
            }
            // The cleanup link appears only above 100 beans: 101 shows it and 100 hides it. The
            // footer is not counted, because beans excludes it.
            if (beans != null && beans.size() > 100) {
                holder.clearText.setText(Html.fromHtml("自选数量较多 <font color='#83A6CF'>点击清理</font>"));
                holder.clearText.setVisibility(View.VISIBLE);
            } else {
                holder.clearText.setVisibility(View.GONE);
            }
            holder.clearText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearClick();
                    }
                }
            });
            holder.helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHelpClick();
                    }
                }
            });
            // Returning here is needed: the footer position equals beans.size(), so falling
            // through to beans.get would go out of range.
            return;
        }
        final FloorHolder holder = (FloorHolder) viewHolder;
        final FundPorfolioBean bean = beans.get(position);
        holder.nameText.setText(bean.getSHORTNAME());
        holder.codeText.setText(bean.getFCODE());
        // The font steps down as the name widens. A width up to 16 gives 18dp, over 16 up to 20
        // gives 16dp, and above 20 gives 14dp. For example, a width of 18 gives 16dp.
        if (DisplayFormatUtil.displayWidthOf(bean.getSHORTNAME()) <= 16) {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (DisplayFormatUtil.displayWidthOf(bean.getSHORTNAME()) > 16
                && DisplayFormatUtil.displayWidthOf(bean.getSHORTNAME()) <= 20) {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        //判断是否有红包
        if (bean.ISHAVEREDPACKET()) {
            holder.redPacketIcon.setVisibility(View.VISIBLE);
            DisplayFormatUtil.applyTextColorBackground(context,holder.redPacketIcon);
        } else {
            holder.redPacketIcon.setVisibility(View.GONE);
        }


        // Builds a fresh Paint on each bind, sized like the row's middle text, to measure the
        // glyph string.
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        int nameMaxWidth = (int) (paint.measureText("国国国国国国国国国国") + DeviceUtil.dpToPx(context, 10.0F));//按10个汉字估算名称宽度

        // Fixing the width gives every row the same name column whatever the name; the 10dp is
        // added on top of the glyph measurement.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
        params.width = nameMaxWidth;
        holder.nameText.setLayoutParams(params);

        //净值
        if (bean.getNEWPRICE() != null) {
            DisplayFormatUtil.formatAndSetText(context, holder.priceText, bean.getNEWPRICE(), 3, "");
        }


        //涨跌幅
        if (bean.getCHANGERATIO() != null) {
            DisplayFormatUtil.setChangeText(context, holder.changeRateText, bean.getCHANGERATIO(), 2, "  --");
        }

        //净值日期
        if (bean.getHQDATE() != null && !bean.getDate(bean.getHQDATE(), "").equals(DisplayFormatUtil.formatDateOrFallback(fragmentParams.first, ""))) {
            holder.dateText.setText(bean.getDate(bean.getHQDATE(), ""));
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

        if (bean.getZJL() != null) {
            DisplayFormatUtil.setChangeText(context, holder.rateText, bean.getZJL(), 2, "  --");
        }


        // Both listeners capture the position at bind time. It stays correct only while every list
        // change is followed by a rebind, as moveToTop and removeAt do. The long click returns
        // true and consumes the event even with no listener set.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position);
                }
                return true;
            }
        });

        // State 1 gives red and state 2 gives green, and both restart the shared animation. Any
        // other value sets a fully transparent color, clearing the flash from a recycled holder.
        if (bean.getValueChangeState() == 1) {
            holder.refreshBackground.setBackgroundResource(R.drawable.fund_auto_refresh_red_bg);
            holder.refreshBackground.startAnimation(enterAnimation);
        } else if (bean.getValueChangeState() == 2) {
            holder.refreshBackground.setBackgroundResource(R.drawable.fund_auto_refresh_green_bg);
            holder.refreshBackground.startAnimation(enterAnimation);
        } else {
            holder.refreshBackground.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        // The badge needs both the global flag and the bean's own holding mark.
        if (showHolding) {
            if (bean.isHolding()) {
                holder.holdingIcon.setVisibility(View.VISIBLE);
                DisplayFormatUtil.applyTextColorBackground(context,holder.holdingIcon);
            } else {
                holder.holdingIcon.setVisibility(View.GONE);
            }
        } else {
            holder.holdingIcon.setVisibility(View.GONE);
        }
    }

    public Animation enterAnimation;

    public void setListener(FloorListener listener) {
        this.listener = listener;
    }

    public static final int VIEW_TYPE_ITEM = 0;
    /**
     * Footer type, distinct from VIEW_TYPE_ITEM so the two layouts are never recycled into each
     * other.
     */
    public static final int VIEW_TYPE_BOTTOM = 8;

    @Override
    public int getItemViewType(int position) {
        // With an empty bean list the count is 1, so position 0 is the footer.
        if (getItemCount() - 1 == position) {
            return VIEW_TYPE_BOTTOM;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return beans.size() + 1;
    }

    /**
     * Triggers no rebind, so rows already on screen change only when next bound.
     */
    public void setShowHolding(boolean showHolding) {
        this.showHolding = showHolding;
    }

    private boolean showHolding = true;

    public class FloorHolder extends RecyclerView.ViewHolder
    {
        public final View itemView;
        public final View contentView;
        public final TextView nameText;
        public final TextView codeText;
        public final TextView priceText;
        public final TextView changeRateText;
        public final TextView dateText;
        public final TextView rateText;
        public final View refreshBackground;
        public final TextView holdingIcon;
        public final TextView redPacketIcon;

        public FloorHolder(View view) {
            super(view);
            itemView = view;
            this.contentView = view.findViewById(R.id.item);
            nameText = (TextView) view.findViewById(R.id.name);
            codeText = (TextView) view.findViewById(R.id.code);
            priceText = (TextView) view.findViewById(R.id.price);
            changeRateText = (TextView) view.findViewById(R.id.traderate);
            dateText = (TextView) view.findViewById(R.id.date);
            rateText = (TextView) view.findViewById(R.id.rate);
            refreshBackground = view.findViewById(R.id.refresh_bg);
            holdingIcon = (TextView) view.findViewById(R.id.holding);
            redPacketIcon = (TextView) view.findViewById(R.id.f_red_packet);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public interface FloorListener {

        void onLoginClick();

        void onItemClick(int position);

        void onItemLongClick(View v, int position);

        void onClearClick();

        void onHelpClick();
    }

    public class BottomHolder extends RecyclerView.ViewHolder {

        public TextView loginText;
        public TextView tipsText;
        public TextView clearText;
        public TextView helpText;

        public BottomHolder(View itemView) {
            super(itemView);
            loginText = (TextView) itemView.findViewById(R.id.f_bottom_login_passport);
            tipsText = (TextView) itemView.findViewById(R.id.f_bottom_tips);
            clearText = (TextView) itemView.findViewById(R.id.f_bottom_clear_tips);
            helpText = (TextView) itemView.findViewById(R.id.f_bottom_help_tip);
        }
    }
}
