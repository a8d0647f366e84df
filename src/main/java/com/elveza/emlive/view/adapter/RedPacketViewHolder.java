package com.elveza.emlive.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;

/** A red packet line of the room's chat: who sent it and its remark. */
class RedPacketViewHolder extends RecyclerView.ViewHolder {
    final TextView titleText;
    final TextView remarkText;

    RedPacketViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.red_packet_title);
        remarkText = (TextView) itemView.findViewById(R.id.red_packet_remark);
    }
}
