/*
 * Binds a list of sub-account ranking beans into RecyclerView rows. Each row shows a possibly
 * shortened account name, a nickname, an account style tag, a portrait image, a V badge and one
 * ranking value in the right-hand column. The mode string fixed at construction picks which bean
 * field fills that column, and each bind resets the column's bold and black styling before
 * applying it. Portraits come from ImageLoader2, and the bean is stored on the holder so a late
 * callback can tell whether the row still shows the same account. A tap on a row passes its bound
 * position to the listener set through setOnItemClickListener.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankItemBean;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;

import java.util.List;

/**
 * 子账户的排行
 * ClassName: SubAccRankAdapter <br/>
 */

public class SubAccRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems and addItems both work on this reference directly, and neither notifies the
     * RecyclerView, so the caller has to request the refresh. addItems appends into whichever list
     * was last supplied, and that list must be non-null.
     */
    private List<FundSubAccRankItemBean> items;
    private Context context;
    /**
     * onBindViewHolder compares this with equals against fixed upper-case keys; a mode that
     * matches none of them leaves the right-hand text as it was.
     */
    private String mode;
    private PositionClickListener listener;
    private boolean enabled = true;
    /**
     * One loader per adapter serves every portrait request made during binding.
     */
    private ImageLoader2 imageLoader;

    public void setItems(List<FundSubAccRankItemBean> items) {
        this.items = items;
    }

    public void addItems(List<FundSubAccRankItemBean> strings) {
        this.items.addAll(strings);
    }

    public SubAccRankAdapter(Context context, String mode, List<FundSubAccRankItemBean> items) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        imageLoader = new ImageLoader2();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout params of the row XML are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_fragment_sub_acc, parent, false);
        return new SubAccViewHolder(view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Callback for row taps; it receives the adapter position captured at bind time.
     */
    public interface PositionClickListener {
        public void onItemClick(int pos);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SubAccViewHolder viewHolder = (SubAccViewHolder) holder;
        // Kept on the holder so the asynchronous portrait callback below can compare it with the
        // bean it was started for.
        viewHolder.bean = items.get(position);

        // 名称过长时截断显示
        if (items.get(position).getSubAccountName() != null) {
            // Names longer than 28 characters keep their first 26 characters followed by "...". A
            // 30-character name shows as 29 characters, while a 28-character name is shown whole.
            if (items.get(position).getSubAccountName().length() > 28) {
                viewHolder.titleView.setText(items.get(position).getSubAccountName().substring(0, 26) + "...");
            } else {
                viewHolder.titleView.setText(items.get(position).getSubAccountName());
            }
        } else {
            viewHolder.titleView.setText("--");
        }

        if (items.get(position).getNicheng() != null) {
            viewHolder.nameView.setText(items.get(position).getNicheng());
        } else {
            viewHolder.nameView.setText("--");
        }
        if (items.get(position).getAccountStyleName() != null) {
            // The spaces pad the style name inside the coloured background set on the next line.
            // An absent style name writes an empty string, so a recycled row does not keep the
            // previous tag text.
            viewHolder.typeView.setText(" " + items.get(position).getAccountStyleName() + " ");
            DisplayFormatUtil.applyTextColorBackground(context, viewHolder.typeView);
        } else {
            viewHolder.typeView.setText("");
        }

        // With a null PassportID the portrait is cleared.
        if (items.get(position).getPassportID() != null) {
            String url = ImageUtils.buildImageUrl(items.get(position).getPassportID(), 50);
            final FundSubAccRankItemBean bean = viewHolder.bean;
            // A non-null return is applied at once below; otherwise the image arrives later
            // through onLoaded.
            Drawable drawable = imageLoader.loadKeyedWithCache(context, "", url, false, false,
                    new ImageLoader2.PathCallback() {
                        @Override
                        public void onLoaded(Drawable drawable, final String target, final String key, final String view) {
                            // A recycled holder may have been rebound to another bean before the
                            // load finishes; this identity check drops such stale images.
                            if (viewHolder.bean == bean) {
                                viewHolder.portraitView.setImageDrawable(drawable);
                            }
                        }
                    });
            if (drawable != null) {
                viewHolder.portraitView.setImageDrawable(drawable);
            }
        } else {
            viewHolder.portraitView.setImageDrawable(null);
        }

        // userV 1 gives the blue badge, 2 gives the red badge, and any other value clears the
        // background.
        if (items.get(position).getUserV() == 1) {
            viewHolder.vipView.setBackgroundResource(R.drawable.f_icon_blue_v);
        } else if (items.get(position).getUserV() == 2) {
            viewHolder.vipView.setBackgroundResource(R.drawable.f_icon_red_v);
        } else {
            viewHolder.vipView.setBackgroundDrawable(null);
        }
        // Styling is reset on every bind before the mode branches, so a colour applied for an
        // earlier row does not carry over when the mode only sets text.
        viewHolder.rightValueView.getPaint().setFakeBoldText(true);
        viewHolder.rightValueView.setTextColor(context.getResources().getColor(R.color.black));
        // Keys are matched exactly as spelled, including the lowercase l in PHAlFYEAR. PINGFEN
        // shows the score string as is, GUANZHU and GOUMAI append 人 to a count, and the other keys
        // pass a value with 2 to setChangeTextColor.
        if (mode.equals("PINGFEN")) {
            viewHolder.rightValueView.setText(items.get(position).getCompositeScore());
        } else if (mode.equals("XIAPU")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getqSharp(), 2);
        } else if (mode.equals("GUANZHU")) {
            viewHolder.rightValueView.setText(items.get(position).getFollowFans() + "人");
        } else if (mode.equals("GOUMAI")) {
            viewHolder.rightValueView.setText(items.get(position).getFollowBuyCount() + "人");
        } else if (mode.equals("PDAY")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getRate(), 2);
        } else if (mode.equals("PWEEK")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getWeekProfit(), 2);
        } else if (mode.equals("PMONTH")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getMonthProfit(), 2);
        } else if (mode.equals("P3MONTH")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getQuarterProfit(), 2);
        } else if (mode.equals("PHAlFYEAR")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getHalfProfit(), 2);
        } else if (mode.equals("PYEAR")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getYearProfit(), 2);
        } else if (mode.equals("DWEEK")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getwDrawDown(), 2);
        } else if (mode.equals("DMONTH")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getmDrawDown(), 2);
        } else if (mode.equals("D3MONTH")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getqDrawDown(), 2);
        } else if (mode.equals("DHALFYEAR")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).gethDrawDown(), 2);
        } else if (mode.equals("DYEAR")) {
            DisplayFormatUtil.setChangeTextColor(context, viewHolder.rightValueView, items.get(position).getyDrawDown(), 2);
        }

        // A fresh listener is set on each bind so the captured position matches the row's current
        // content.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }

    public void setOnItemClickListener(PositionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Requires items to be non-null.
        return items.size();
    }

    public class SubAccViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final TextView nameView;
        public final TextView typeView;
        public final TextView rightValueView;
        public final FundCircularImage portraitView;
        public final ImageView vipView;
        public final View itemLayout;
        /**
         * Not final, because it is reassigned on each bind.
         */
        public FundSubAccRankItemBean bean;

        public SubAccViewHolder(View view) {
            super(view);
            itemView = view;
            itemLayout = itemView.findViewById(R.id.item);
            titleView = (TextView) view.findViewById(R.id.title);
            nameView = (TextView) view.findViewById(R.id.name);
            typeView = (TextView) view.findViewById(R.id.type);
            rightValueView = (TextView) view.findViewById(R.id.rightvalue);
            portraitView = (FundCircularImage) view.findViewById(R.id.portrait);
            vipView = (ImageView) view.findViewById(R.id.vip);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
