/*
 * Backs a RecyclerView of saved funds in which every row shows one bean's short name, code and an
 * optional holding badge, and one extra footer row always sits after the last fund. getItemCount
 * adds one to the list size, and getItemViewType marks the final index as TYPE_BOTTOM, so
 * onCreateViewHolder and onBindViewHolder both branch on that type to build and fill either
 * holder. For example, three funds give a count of four, with positions 0 to 2 as fund rows and
 * position 3 as the footer. Every tap on a row or footer widget goes to the one
 * OnPortfolioActionListener given to setActionListener, and nothing happens while it is null.
 * setData and appendData change the list without notifying, so callers must trigger a refresh
 * themselves.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选基金列表适配器
 */
public class PortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list of funds; its size plus one is the adapter count, so it must not be null when
     * the RecyclerView asks for items.
     */
    private List<FundPorfolioBean> portfolioList = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Whether holding badges may appear at all; starts from the stored preference and can be
     * overridden through setShowHolding.
     */
    private boolean showHolding = true;
    private OnPortfolioActionListener actionListener;
    private SharedPreferences preferences;
    public static final int TYPE_ITEM = 0;
    /**
     * View type of the single footer row at the last adapter position, kept apart from TYPE_ITEM
     * so the two layouts are never mixed when holders are recycled.
     */
    public static final int TYPE_BOTTOM = 8;

    public PortfolioAdapter(RecyclerView recyclerView, Context context, List<FundPorfolioBean> datas) {
        this.portfolioList = datas;
        this.context = context;
        this.recyclerView = recyclerView;
        this.preferences = SharedPrefsHelper.getPreferences(context);
        // The "porfolio_holding_button" preference defaults to true, so badges show unless the
        // user turned them off.
        showHolding = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_holding_button", true);
    }

    /**
     * Moves one fund to index 0 and rebinds everything; the full notify also refreshes the
     * positions captured by each row's click listeners. Positions at or past the list size are
     * ignored.
     */
    public void pinToTop(int position) {
        if (portfolioList != null && portfolioList.size() > position) {
            FundPorfolioBean tmp = portfolioList.remove(position);
            if (tmp != null) {
                portfolioList.add(0, tmp);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes the fund at the given index and rebinds all rows so the click handlers get their new
     * positions; out-of-range indexes at or past the size do nothing.
     */
    public void removeItem(int position) {
        if (portfolioList != null && portfolioList.size() > position) {
            portfolioList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference without notifying; the adapter keeps the caller's list itself
     * rather than a copy.
     */
    public void setData(List<FundPorfolioBean> datas) {
        portfolioList = datas;
    }

    /**
     * Adds to the current list in place; a notify call from the caller is still needed.
     */
    public void appendData(List<FundPorfolioBean> datas) {
        portfolioList.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer type gets the bottom-tip layout; any other type inflates the fund row layout.
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_item_porfolio_list_bottom_tip, parent, false);
            return new BottomTipViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_item_porfolio_highend, parent, false);
            return new PortfolioItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        if (viewType != TYPE_BOTTOM) {
            final PortfolioItemViewHolder itemViewHolder = (PortfolioItemViewHolder) holder;
            // Safe to index directly because the footer, the only position past the list, takes
            // the other branch.
            FundPorfolioBean portfolioBean = portfolioList.get(position);
            itemViewHolder.nameText.setText(portfolioBean.getSHORTNAME());
            itemViewHolder.codeText.setText(portfolioBean.getFCODE());
            // Size is set in dp on every bind, so recycled holders always end up with the same
            // name size.
            itemViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // The listener captures the bind-time position; it stays correct only because list
            // changes here call notifyDataSetChanged and rebind.
            itemViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemClick(position);
                    }
                }
            });

            itemViewHolder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemLongClick(v, position);
                    }
                    // Returning true consumes the long press so a normal click does not also fire.
                    return true;
                }
            });

            // The badge needs both the global switch and the fund's own holding flag; every path
            // sets visibility so a recycled row never keeps an old badge.
            if (showHolding) {
                if (portfolioBean.isHolding()) {
                    itemViewHolder.holdingText.setVisibility(View.VISIBLE);
                    DisplayFormatUtil.applyTextColorBackground(context, itemViewHolder.holdingText);
                } else {
                    itemViewHolder.holdingText.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.holdingText.setVisibility(View.GONE);
            }

        } else {
            // bottom view
            final BottomTipViewHolder bottomViewHolder = (BottomTipViewHolder) holder;
            bottomViewHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onLoginClick();
                    }
                }
            });

            // 已经登录了，就不用显示登录了
            if (FundUserManager.getInstance().loadPassFlag()) {
                bottomViewHolder.loginButton.setVisibility(View.GONE);
                bottomViewHolder.tipsText.setText(Html.fromHtml(FundPorfolioFragment.buildWelcomeHint(context)));
            } else {
                bottomViewHolder.loginButton.setVisibility(View.GONE);
                bottomViewHolder.tipsText.setText(Html.fromHtml(FundPorfolioFragment.getSyncHint()));
            }
            // 自选数量超过100时显示清理提示
            if (portfolioList != null && portfolioList.size() > 100) {
                bottomViewHolder.clearTipsText.setText(Html.fromHtml("自选数量较多 <font color='#83A6CF'>点击清理</font>"));
                bottomViewHolder.clearTipsText.setVisibility(View.VISIBLE);
            } else {
                bottomViewHolder.clearTipsText.setVisibility(View.GONE);
            }
            bottomViewHolder.clearTipsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClearTipsClick();
                    }
                }
            });

            bottomViewHolder.helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onHelpClick();
                    }
                }
            });
        }
    }

    public void setActionListener(OnPortfolioActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last index, which equals the list size, is the footer; an empty list yields a
        // single footer at position 0.
        if (getItemCount() - 1 == position) {
            return TYPE_BOTTOM;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One slot beyond the funds is reserved for the footer.
        return portfolioList.size() + 1;
    }

    public void setShowHolding(boolean showHolding) {
        this.showHolding = showHolding;
    }

    /**
     * Holds the views of one fund row; all lookups are done once at creation and reused across
     * binds.
     */
    public class PortfolioItemViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View itemContainer;
        public final TextView nameText;
        public final TextView codeText;
        public final TextView holdingText;

        public PortfolioItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            itemContainer = rootView.findViewById(R.id.item);
            nameText = (TextView) itemView.findViewById(R.id.name);
            codeText = (TextView) itemView.findViewById(R.id.code);
            holdingText = (TextView) itemView.findViewById(R.id.holding);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Holds the footer's login, hint, help and cleanup text views, all found once when the holder
     * is created.
     */
    public class BottomTipViewHolder extends RecyclerView.ViewHolder {
        public TextView loginButton;
        public TextView tipsText;
        public TextView helpText;
        public TextView clearTipsText;

        public BottomTipViewHolder(View itemView) {
            super(itemView);
            loginButton = (TextView) itemView.findViewById(R.id.f_bottom_login_passport);
            tipsText = (TextView) itemView.findViewById(R.id.f_bottom_tips);
            clearTipsText = (TextView) itemView.findViewById(R.id.f_bottom_clear_tips);
            helpText = (TextView) itemView.findViewById(R.id.f_bottom_help_tip);
        }
    }

    /**
     * Callbacks for row taps and long presses, which carry the adapter position, and for the three
     * footer actions.
     */
    public interface OnPortfolioActionListener {
        void onItemClick(int pos);

        void onItemLongClick(View view, int pos);

        void onHelpClick();

        void onLoginClick();

        void onClearTipsClick();

    }


}
