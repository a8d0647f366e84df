package com.elveza.android.sdk.net.socket.protocol.p5075.codec;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.p5075.QuoteTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRowData;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One row of a protocol 5075 table. A PRICE row is the price (int), the volume sold and the
 * volume bought at it (longs); an UP_DOWN row is the falling and the rising volume (ints). This
 * layout is this app's own; the quote socket
 * stand-in speaks the same.
 */
@SuppressWarnings("rawtypes")
public class TableRowCodec extends Codec<TableRowData> {

    private final RecordParser columns;

    public TableRowCodec(DataType type) {
        Packet2[] fields = type == DataType.PRICE
                ? new Packet2[]{QuoteTableProtocol.PRICE, QuoteTableProtocol.SELL_VOL, QuoteTableProtocol.BUY_VOL}
                : new Packet2[]{QuoteTableProtocol.DOWN_VOL, QuoteTableProtocol.UP_VOL};
        this.columns = RecordParser.of(fields);
    }

    @Override
    protected TableRowData read(InputStream in) {
        TableRowData row = new TableRowData();
        row.putAll(columns.read(in));
        return row;
    }

    @Override
    protected void write(TableRowData row, OutputStream out) {
        columns.write(row, out);
    }
}
