/*
 * Binds one page of gifts to rows of name and diamond price, with each row drawn selected when its
 * gift is. Selection is a flag on each GiftItem rather than adapter state, so it survives
 * rebinding and recycled rows. onGiftTapped flips the tapped gift and reports it, and
 * setSelectedGift clears the flag on every other gift of the page. Red packets skip selection and
 * go to their own listener.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.component.OnGiftClickListener;
import com.elveza.emlive.view.component.gift.OnRedPacketClickListener;

import java.util.List;

/**
 * One page of a room's gift panel: each gift with its name and price in diamonds. Tapping a gift
 * chooses it (tapping the chosen one again lets it go) and tells the panel; the red packet (gift
 * type 1003) is not chosen but handed to the red-packet listener.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.Holder> {

    /**
     * Gift type that marks a red packet; onGiftTapped compares getGiftType against it.
     */
    static final int TYPE_RED_PACKET = 1003;

    protected final Context context;
    /**
     * The caller's list, kept as is; subclasses can read it.
     */
    protected final List<GiftItem> gifts;
    private OnGiftClickListener onGiftClickListener;
    private OnRedPacketClickListener onRedPacketClickListener;

    public GiftAdapter(Context context, List<GiftItem> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.onGiftClickListener = listener;
    }

    public void setOnRedPacketClickListener(OnRedPacketClickListener listener) {
        this.onRedPacketClickListener = listener;
    }

    /** The panel chose giftItem: every other gift of this page is let go. */
    public void setSelectedGift(GiftItem giftItem) {
        // Compared by identity, not equals, so only that very object keeps its flag; giftItem's
        // own flag is left unchanged, and passing null clears every gift.
        for (GiftItem gift : gifts) {
            if (gift != giftItem) {
                gift.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GiftItem gift = gifts.get(position);
        holder.name.setText(gift.getGiftName());
        holder.price.setText(context.getString(R.string.gift_price, gift.getDiamondNum()));
        // setSelected on the row view carries the gift's flag into the view's selected state,
        // which each notifyDataSetChanged refreshes.
        holder.itemView.setSelected(gift.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGiftTapped(gift);
            }
        });
    }

    /**
     * Package-private so other classes of this package can route a tap through the same rule.
     */
    void onGiftTapped(GiftItem gift) {
        if (gift.getGiftType() == TYPE_RED_PACKET) {
            if (onRedPacketClickListener != null) {
                onRedPacketClickListener.onRedPacketClick(gift);
            }
            return;
        }
        // Tapping the chosen gift clears it and tapping another sets it; other gifts on the page
        // stay selected until setSelectedGift clears them.
        gift.setSelected(!gift.isSelected());
        notifyDataSetChanged();
        // The listener gets the gift after its flag has changed, so isSelected tells it a choice
        // from a release.
        if (onGiftClickListener != null) {
            onGiftClickListener.onGiftClick(gift);
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.gift_name);
            price = (TextView) itemView.findViewById(R.id.gift_price);
        }
    }
}
