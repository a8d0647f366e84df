package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.PacketWriter;

import com.elveza.android.data.PriceFormatter;

/**
 * The bar under a quote table with the main indices: name, last price and change rate of each,
 * red when up, green when down. Its packet ({@link #INDEX_SUMMARY}) goes out with the table's own:
 * request = codes (2-byte count, then texts; none: the server's default indices), answer = rows
 * (2), per row code, name, price decimals (1), price (4), change rate in hundredths of a percent
 * (4).
 */
public class BottomInfo extends LinearLayout {

    public static final int INDEX_SUMMARY = 5523;

    public BottomInfo(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The request for one index, or for the default ones when code is null. */
    public DataRequest createRequest(String code) {
        PacketWriter writer = new PacketWriter(INDEX_SUMMARY);
        writer.writeShort(code == null ? 0 : 1);
        if (code != null) {
            writer.writeString(code);
        }
        return new DataRequest(writer);
    }

    /** The page went away: the index rows shown are cleared until the next answer. */
    public void stop() {
        removeAllViews();
    }

    /** Shows the index rows of the response, if it holds them; callable from any thread. */
    public void handleResponse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(INDEX_SUMMARY);
        if (payload == null) {
            return;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int rows = reader.readUnsignedShort();
        final String[] texts = new String[rows];
        final int[] colors = new int[rows];
        for (int i = 0; i < rows; i++) {
            reader.readUtf8String();
            String name = reader.readUtf8String();
            int decimals = reader.readByte();
            int price = reader.readInt();
            int rate = reader.readInt();
            texts[i] = name + " " + PriceFormatter.format(price, decimals) + " "
                    + PriceFormatter.formatRate(rate, 2, 2) + "%";
            colors[i] = rate > 0 ? Color.rgb(0xE8, 0x30, 0x30) : rate < 0 ? Color.rgb(0x1E, 0xA0, 0x3C) : Color.GRAY;
        }
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                for (int i = 0; i < texts.length; i++) {
                    TextView view = new TextView(getContext());
                    view.setText(texts[i]);
                    view.setTextColor(colors[i]);
                    view.setTextSize(12);
                    view.setGravity(Gravity.CENTER);
                    addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            }
        });
    }
}
