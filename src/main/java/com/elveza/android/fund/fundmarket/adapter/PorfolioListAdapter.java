/*
 * Backs a RecyclerView of portfolio fund rows, with one footer row at the end and, while edit mode
 * is on, one recommendation row just before the footer. getItemCount and getItemViewType both work
 * out positions from the size of portfolioList and from the static editMode flag, so a change to
 * either must be followed by a notify call for the rows to line up again. onCreateViewHolder
 * inflates one of three layouts by view type. onBindViewHolder fills fund rows from
 * FundPorfolioBean fields and compares their dates with the shared FundExpansion dates. Clicks are
 * passed to the single OnPorfolioActionListener set through setListener, and are dropped while
 * none is set.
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
import com.elveza.android.fund.fundmarket.bean.porfolio.FundExpansion;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundSelfHighQualityView;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

public class PorfolioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor and setPortfolioList keep the caller's list reference rather than a copy, so
     * appendData and the move and remove methods change the caller's list. getItemCount reads its
     * size, so it must be non-null whenever the list is shown.
     */
    private List<FundPorfolioBean> portfolioList = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private FundExpansion expansion;
    private OnPorfolioActionListener listener;
    private SharedPreferences preferences;
    /**
     * Stays null if loading the animation throws; onBindViewHolder checks for null before starting
     * it.
     */
    public Animation fadeInAnimation;
    /**
     * Static, so every adapter instance reads and writes this one value through setEditMode.
     */
    public static boolean editMode = false;
    public final static int TYPE_ITEM = 0;
    /**
     * Any view type other than TYPE_BOTTOM and TYPE_ITEM is built and bound as the recommendation
     * row.
     */
    public final static int TYPE_SPECIAL = 4;
    public final static int TYPE_BOTTOM = 8;
    private boolean showHoldingButton = true;
    /**
     * Per adapter, not per holder: only the first bind of the recommendation row fetches its data,
     * and later binds only resume its state.
     */
    private boolean dataLoaded = false;

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setPortfolioList(List<FundPorfolioBean> portfolioList) {
        this.portfolioList = portfolioList;
    }

    /**
     * Appends into the current list without notifying the RecyclerView.
     */
    public void appendData(List<FundPorfolioBean> dataList) {
        portfolioList.addAll(dataList);
    }

    /**
     * Only fund positions below the list size are handled, so the footer and recommendation
     * positions are ignored. Example: [A, B, C] with moveToTop(2) becomes [C, A, B], and all rows
     * are rebound.
     */
    public void moveToTop(int position) {
        if (portfolioList != null && portfolioList.size() > position) {
            FundPorfolioBean item = portfolioList.remove(position);
            if (item != null) {
                portfolioList.add(0, item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same bounds rule as moveToTop; a footer position does nothing.
     */
    public void removeItem(int position) {
        if (portfolioList != null && portfolioList.size() > position) {
            portfolioList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The refresher argument is stored as recyclerView. The holding-button flag is read from
     * preferences and can later be overridden by setShowHoldingButton.
     */
    public PorfolioListAdapter(RecyclerView refresher, Context context, List<FundPorfolioBean> portfolioList, FundExpansion expansion) {
        this.portfolioList = portfolioList;
        this.context = context;
        this.recyclerView = refresher;
        this.expansion = expansion;
        preferences = SharedPrefsHelper.getPreferences(context);
        try {
            fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
        } catch (Exception e) {
        }
        showHoldingButton = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_holding_button", true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // TYPE_BOTTOM gets the footer layout, TYPE_ITEM gets the fund row layout, and every other
        // type gets the recommendation layout.
        if (viewType == TYPE_BOTTOM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_porfolio_list_bottom_tip, parent, false);
            return new BottomViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_porfolio_open_list, parent, false);
            return new PorfolioItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_porfolio_list_high_quitly, parent, false);
            return new HighQualityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        // The type is worked out from the position, and fund rows only occur below
        // portfolioList.size(), so the get(position) call below stays in range.
        int tag = getItemViewType(position);
        if (tag == TYPE_ITEM) {
            PorfolioItemViewHolder holder = (PorfolioItemViewHolder) holders;
            final FundPorfolioBean bean = portfolioList.get(position);
            // name
            if (null != bean.getSHORTNAME()) {
                holder.nameView.setText(bean.getSHORTNAME());
            } else {
                holder.nameView.setText("");
            }

            // Font size steps down as the name's display width grows: up to 16 gives 18dip, 17 to
            // 20 gives 16dip, and above 20 gives 14dip. For example, a width of 18 falls in the
            // middle band and gets 16dip.
            if (DisplayFormatUtil.displayWidthOf(bean.getSHORTNAME()) <= 16) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (DisplayFormatUtil.displayWidthOf(bean.getSHORTNAME()) > 16 && DisplayFormatUtil.displayWidthOf(bean.getSHORTNAME()) <= 20) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            }

            // Red packet badge; it is hidden in the else branch so that a recycled holder does not
            // keep a previous fund's badge.
            if (bean.ISHAVEREDPACKET()) {
                holder.redPacketView.setVisibility(View.VISIBLE);
                DisplayFormatUtil.applyTextColorBackground(context, holder.redPacketView);
            } else {
                holder.redPacketView.setVisibility(View.GONE);
            }
            // code
            if (null != bean.getFCODE()) {
                holder.codeView.setText(bean.getFCODE());
            } else {
                holder.codeView.setText("");
            }

            // Gives every row the same name column width, whatever the name's length: ten copies
            // of one wide character are measured at the middle ranking text size, and 10dp is
            // added.
            Paint paint = new Paint();
            // 获取view的TextSize
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
            // 获取text的宽度
            String appendStr = "国国国国国国国国国国";
            int textWidth = (int) (paint.measureText(appendStr) + DeviceUtil.dpToPx(context, 10.0F));
            LinearLayout.LayoutParams appendLayout = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
            appendLayout.width = textWidth;
            holder.nameView.setLayoutParams(appendLayout);


            if (bean.getNAV() != null) {
                // NAV is shown to 4 decimals; a null value clears the text left over from a
                // recycled row.
                DisplayFormatUtil.formatAndSetText(context, holder.jzView, bean.getNAV(), 4, "");
            } else {
                holder.jzView.setText("");
            }

            if (bean.getNAVCHGRT() != null) {
                // The change rate is shown to 2 decimals with a "  --" fallback. The null branch
                // also sets the grey f_c6 colour, because a recycled view may still hold a
                // previous colour.
                DisplayFormatUtil.setChangeText(context, holder.jzRateView, bean.getNAVCHGRT(), 2,
                        "  --");
            } else {
                holder.jzRateView.setText("  --");
                holder.jzRateView.setTextColor(context.getResources().getColor(R.color.f_c6));
            }
            // The NAV date label shows only when this fund's date differs from the shared
            // expansion.fsrq date. Funds on the common date hide the label, so the label marks
            // only funds that are out of step.
            if (bean.getPDATE() != null && !bean.getDate(bean.getPDATE(), "").equals(DisplayFormatUtil.formatDateOrFallback(expansion.fsrq, ""))) {
                holder.jzTimeView.setText(bean.getDate(bean.getPDATE(), ""));
                holder.jzTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.jzTimeView.setText("");
                holder.jzTimeView.setVisibility(View.GONE);
            }

            if (bean.getGSZ() != null) {
                DisplayFormatUtil.formatAndSetText(context, holder.gzView, bean.getGSZ(), 4, "");
            } else {
                holder.gzView.setText("");
            }

            if (bean.getGSZZL() != null) {
                DisplayFormatUtil.setChangeText(context, holder.gzRateView, bean.getGSZZL(), 2,
                        "  --");
            } else {
                holder.gzRateView.setText("  --");
                holder.gzRateView.setTextColor(context.getResources().getColor(R.color.f_c6));
            }

            // Same rule as the NAV date, compared against expansion.gzTime for the estimate time.
            if (bean.getGZTIME() != null && !bean.getDate(bean.getGZTIME(), "").equals(DisplayFormatUtil.formatDateOrFallback(expansion.gzTime, ""))) {
                holder.gzTimeView.setText(bean.getDate(bean.getGZTIME(), ""));
                holder.gzTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.gzTimeView.setText("");
                holder.gzTimeView.setVisibility(View.GONE);
            }
            // Listeners capture the position from bind time. moveToTop and removeItem call
            // notifyDataSetChanged, which rebinds the rows so the captured positions match the
            // list again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // Returning true consumes the long press, so no normal click follows it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, position);
                    }
                    return true;
                }
            });
            // State 1 gives a red flash background and state 2 a green one, both faded in when the
            // animation loaded. Any other state resets the background to fully transparent, which
            // clears a flash left on a recycled row.
            if (bean.getValueChangeState() == 1) {
                holder.refreshBgView.setBackgroundResource(R.drawable.fund_auto_refresh_red_bg);
                if (fadeInAnimation != null)
                    holder.refreshBgView.startAnimation(fadeInAnimation);
            } else if (bean.getValueChangeState() == 2) {
                holder.refreshBgView.setBackgroundResource(R.drawable.fund_auto_refresh_green_bg);
                if (fadeInAnimation != null)
                    holder.refreshBgView.startAnimation(fadeInAnimation);

            } else {
                holder.refreshBgView.setBackgroundColor(Color.parseColor("#00ffffff"));
            }

            // The holding badge needs both the adapter-wide flag and the bean's holding state.
            if (showHoldingButton) {
                if (bean.isHolding()) {
                    holder.holdingView.setVisibility(View.VISIBLE);
                    DisplayFormatUtil.applyTextColorBackground(context, holder.holdingView);
                } else {
                    holder.holdingView.setVisibility(View.GONE);
                }
            } else {
                holder.holdingView.setVisibility(View.GONE);
            }


        } else if (tag == TYPE_BOTTOM) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holders;
            bottomViewHolder.getLoginView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoginClick();
                    }
                }
            });

            // Both branches hide the login view. Only the HTML hint text differs: a welcome hint
            // when loadPassFlag is true, otherwise the sync hint.
            if (FundUserManager.getInstance().loadPassFlag()) {
                bottomViewHolder.getLoginView().setVisibility(View.GONE);
                bottomViewHolder.tipsView.setText(Html.fromHtml(FundPorfolioFragment.buildWelcomeHint(context)));
            } else {
                bottomViewHolder.getLoginView().setVisibility(View.GONE);
                bottomViewHolder.tipsView.setText(Html.fromHtml(FundPorfolioFragment.getSyncHint()));
            }

            // The clear hint is shown only above 100 funds. Its click listener is attached in both
            // cases, but a hidden view receives no clicks.
            if (portfolioList != null && portfolioList.size() > 100) {
                bottomViewHolder.clearTipsView.setText(Html.fromHtml("自选数量较多 <font color='#83A6CF'>点击清理</font>"));
                bottomViewHolder.clearTipsView.setVisibility(View.VISIBLE);
            } else {
                bottomViewHolder.clearTipsView.setVisibility(View.GONE);
            }
            bottomViewHolder.clearTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClearClick();
                    }
                }
            });

            bottomViewHolder.helpTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onHelpClick();
                    }
                }
            });

        } else {
            HighQualityViewHolder qualityViewHolder = (HighQualityViewHolder) holders;
            if (!dataLoaded) {
                qualityViewHolder.highQualityView.getData(false);
                dataLoaded = true;
            } else {
                qualityViewHolder.highQualityView.resumeState();
            }
        }
    }

    public void setListener(OnPorfolioActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 funds: in edit mode the count is 5, so positions 0 to 2 are items, 3 is
        // TYPE_SPECIAL and 4 is TYPE_BOTTOM. Outside edit mode the count is 4, with 0 to 2 as
        // items and 3 as TYPE_BOTTOM.
        int lastPosition = getItemCount() - 1;
        if (editMode) {
            if (lastPosition == position) {
                return TYPE_BOTTOM;
            } else if (position == getItemCount() - 2) {
                return TYPE_SPECIAL;
            } else {
                return TYPE_ITEM;
            }
        } else {
            if (lastPosition == position) {
                return TYPE_BOTTOM;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Does not notify. Item count and view types change at once, so the caller must refresh the
     * list.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, plus one for the recommendation row in edit mode; this must
        // agree with getItemViewType.
        if (editMode) {
            return portfolioList.size() + 2;
        } else {
            return portfolioList.size() + 1;
        }
    }

    public class PorfolioItemViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameView;
        public final TextView codeView;
        public final TextView gzView;
        public final TextView gzRateView;
        public final TextView gzTimeView;
        public final TextView jzView;
        public final TextView jzRateView;
        public final TextView jzTimeView;
        public final View refreshBgView;
        public final View itemView;
        public final TextView holdingView;
        public final TextView redPacketView;

        public PorfolioItemViewHolder(View view) {
            super(view);
            rootView = view;
            // This field hides RecyclerView.ViewHolder.itemView and points to the inner R.id.item
            // view. The click and long-click listeners are attached to that inner view, not to the
            // root.
            itemView = view.findViewById(R.id.item);
            nameView = (TextView) view.findViewById(R.id.name);
            codeView = (TextView) view.findViewById(R.id.code);
            gzView = (TextView) view.findViewById(R.id.gz);
            gzRateView = (TextView) view.findViewById(R.id.gz_rate);
            gzTimeView = (TextView) view.findViewById(R.id.gz_time);
            jzView = (TextView) view.findViewById(R.id.jz);
            jzRateView = (TextView) view.findViewById(R.id.jz_rate);
            jzTimeView = (TextView) view.findViewById(R.id.jz_time);
            refreshBgView = view.findViewById(R.id.refresh_bg);
            holdingView = (TextView) view.findViewById(R.id.holding);
            redPacketView = (TextView) view.findViewById(R.id.f_red_packet);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public TextView loginView;

        public TextView getLoginView() {
            return loginView;
        }

        /**
         * Returns the clear hint view, the one shown only above 100 funds, not tipsView.
         */
        public TextView getTipsView() {
            return clearTipsView;
        }

        public TextView tipsView;
        public TextView clearTipsView;
        public TextView helpTipView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            loginView = (TextView) itemView.findViewById(R.id.f_bottom_login_passport);
            tipsView = (TextView) itemView.findViewById(R.id.f_bottom_tips);
            clearTipsView = (TextView) itemView.findViewById(R.id.f_bottom_clear_tips);
            helpTipView = (TextView) itemView.findViewById(R.id.f_bottom_help_tip);
        }
    }

    /**
     * onAddFundClick is fired from the recommendation view's add-fund callback; the other
     * callbacks come from fund rows and the footer.
     */
    public interface OnPorfolioActionListener {
        public void onItemClick(int position);

        public void onItemLongClick(View view, int position);

        public void onLoginClick();

        public void onAddFundClick();

        public void onClearClick();

        public void onHelpClick();
    }

    /**
     * Takes effect only on rows bound after this call, because nothing is notified here.
     */
    public void setShowHoldingButton(boolean isShow) {
        this.showHoldingButton = isShow;
    }

    public class HighQualityViewHolder extends RecyclerView.ViewHolder {
        public FundSelfHighQualityView highQualityView;

        public HighQualityViewHolder(View itemView) {
            super(itemView);
            highQualityView = (FundSelfHighQualityView) itemView.findViewById(R.id.f_high_quitly_item);
            // The callback reads the adapter's listener field when it fires, so a listener set
            // after this holder was created is still used.
            highQualityView.setOnAddFundListener(new FundSelfHighQualityView.OnAddFundListener() {
                @Override
                public void onFundAdded() {
                    if (listener != null) {
                        listener.onAddFundClick();
                    }
                }
            });
        }
    }
}
