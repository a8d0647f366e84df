/*
 * Binds the watchlist in plain style. Each bean row shows name, code, NAV, date, accumulated value
 * and badges, followed by one footer row. getItemCount is beans plus one, the last position is the
 * footer type, and creation and binding branch on that type. Taps go out through GeneralListener,
 * with positions captured at bind time. moveToTop and removeAt mutate the bean list and rebind all
 * rows. Unlike the quote-style adapter, there is no change flash, and the date is set whenever
 * PDATE is present.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选列表适配器--普通样式
 */
public class PorfolioGeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * The constructor replaces this initializer with the caller's list reference, so the mutators
     * below also change the caller's list.
     */
    private List<FundPorfolioBean> beans = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private GeneralListener listener;
    private SharedPreferences preferences;

    /**
     * The holding flag comes from the "porfolio_holding_button" preference, default true, and
     * overrides the field initializer, which runs before this body.
     */
    public PorfolioGeneralAdapter(RecyclerView recyclerView, Context context, List<FundPorfolioBean> beans) {
        this.beans = beans;
        this.context = context;
        this.recyclerView = recyclerView;
        preferences = SharedPrefsHelper.getPreferences(context);
        showHolding = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_holding_button", true);
    }

    /**
     * Position must be 0 to size-1; only the upper bound is checked. For example, [A,B,C,D] with
     * moveToTop(3) becomes [D,A,B,C]. The full rebind refreshes the positions captured by the
     * click listeners.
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
     * Same bounds rule as moveToTop. The rebind hands each remaining row its shifted position.
     */
    public void removeAt(int position) {
        if (beans != null && beans.size() > position) {
            beans.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify, so the caller must refresh the adapter.
     */
    public void setBeans(List<FundPorfolioBean> beans) {
        this.beans = beans;
    }

    /**
     * Appends into the current list without notifying; the argument must be non-null.
     */
    public void appendBeans(List<FundPorfolioBean> beans) {
        this.beans.addAll(beans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BOTTOM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_item_porfolio_list_bottom_tip, parent, false);
            return new BottomHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_item_porfolio_general, parent, false);
        return new GeneralHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final int type = getItemViewType(position);

        // The footer sits at position beans.size(), so this branch must return before beans.get
        // runs.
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
            // Both branches hide the login text; only the hint HTML differs by sign-in flag.
            if (FundUserManager.getInstance().loadPassFlag()) {
                holder.loginText.setVisibility(View.GONE);
                holder.tipsText.setText(Html.fromHtml(FundPorfolioFragment.buildWelcomeHint(context)));
            } else {
                holder.loginText.setVisibility(View.GONE);
                holder.tipsText.setText(Html.fromHtml(FundPorfolioFragment.getSyncHint()));
            }
            // Shown only for more than 100 beans; the footer row is not counted.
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
            return;
        }

        final GeneralHolder holder = (GeneralHolder) viewHolder;
        final FundPorfolioBean bean = beans.get(position);
        holder.nameText.setText(bean.getSHORTNAME());
        holder.codeText.setText(bean.getFCODE());
        // Width up to 16 gives 18dp, over 16 up to 20 gives 16dp, and above that gives 14dp. For
        // example, 21 gives 14dp.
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


        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        int nameMaxWidth = (int) (paint.measureText("国国国国国国国国国国") + DeviceUtil.dpToPx(context, 10.0F));//按10个汉字估算名称宽度

        // Fixing the width keeps the name column equal in every row regardless of name length.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
        params.width = nameMaxWidth;
        holder.nameText.setLayoutParams(params);

        // A null NAV leaves the view as last bound, so a recycled holder can show an earlier
        // fund's value.
        if (bean.getNAV() != null) {
            DisplayFormatUtil.formatAndSetText(context, holder.profitText, bean.getNAV(), 4, "  --");
        }

        // Visibility is never changed here, and a null PDATE keeps the previous text.
        if (bean.getPDATE() != null) {
            holder.dateText.setText(bean.getDate(bean.getPDATE(), ""));
        }

        // ACCNAV goes through setChangeText, the helper the quote style uses for change ratios,
        // with 4 where that style passes 2.
        if (bean.getACCNAV() != null) {
            DisplayFormatUtil.setChangeText(context, holder.rateText, bean.getACCNAV(), 4, "  --");
        }

        // Both listeners capture the bind-time position. The long click returns true, so it is
        // consumed even with no listener set.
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

        // The badge needs both the global flag and bean.isHolding.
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

    public void setListener(GeneralListener listener) {
        this.listener = listener;
    }

    public static final int VIEW_TYPE_ITEM = 0;

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with no beans, position 0 is the footer.
        if (getItemCount() - 1 == position) {
            return VIEW_TYPE_BOTTOM;
        }
        return VIEW_TYPE_ITEM;
    }

    public static final int VIEW_TYPE_BOTTOM = 8;

    @Override
    public int getItemCount() {
        return beans.size() + 1;
    }

    /**
     * No rebind is triggered, so on-screen rows update on their next bind.
     */
    public void setShowHolding(boolean showHolding) {
        this.showHolding = showHolding;
    }

    private boolean showHolding = true;

    public class GeneralHolder extends RecyclerView.ViewHolder
    {

        public final View itemView;
        public final View contentView;
        public final TextView nameText;
        public final TextView codeText;
        public final TextView profitText;
        public final TextView dateText;
        public final TextView rateText;
        public final TextView holdingIcon;
        public final TextView redPacketIcon;

        public GeneralHolder(View view) {
            super(view);
            itemView = view;
            this.contentView = view.findViewById(R.id.item);
            nameText = (TextView) view.findViewById(R.id.name);
            codeText = (TextView) view.findViewById(R.id.code);
            profitText = (TextView) view.findViewById(R.id.profit);
            dateText = (TextView) view.findViewById(R.id.date);
            rateText = (TextView) view.findViewById(R.id.rate);
            holdingIcon = (TextView) view.findViewById(R.id.holding);
            redPacketIcon = (TextView) view.findViewById(R.id.f_red_packet);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public interface GeneralListener {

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
