package com.elveza.android.sdk.net.socket.protocol.p5503.request;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * One row of a protocol 5503 table: the columns the reply's field id list names, in that order.
 * Rows read by one instance get consecutive positions from the header's position on, put under
 * {@link QuoteDetailProtocol#position}.
 */
@SuppressWarnings("rawtypes")
public class TableRequestParam extends Codec<DataRecord> {

    private final RecordParser columns;
    private long nextPosition;

    public TableRequestParam(Long position, List<Packet2<?, ?>> fields) {
        this.columns = RecordParser.of(fields.toArray(new Packet2[0]));
        this.nextPosition = position == null ? 0 : position;
    }

    @Override
    protected DataRecord read(InputStream in) {
        DataRecord row = columns.read(in);
        row.put(QuoteDetailProtocol.position, nextPosition++);
        return row;
    }

    @Override
    protected void write(DataRecord row, OutputStream out) {
        columns.write(row, out);
    }
}
