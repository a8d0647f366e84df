package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.packet.Packet2;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a record as its fields back to back, in the order given, each through the
 * field's own parser.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecordParser extends Codec<DataRecord> {

    private final Packet2[] fields;

    private RecordParser(Packet2[] fields) {
        this.fields = fields;
    }

    /** The record read comes as a {@link DataMap}, so callers may take it as either type. */
    public static RecordParser of(Packet2... fields) {
        return new RecordParser(fields);
    }

    @Override
    public DataMap read(InputStream in) {
        DataMap record = new DataMap();
        for (Packet2 field : fields) {
            record.put(field, field.getParser().readFrom(in));
        }
        return record;
    }

    /** The same as {@link #read}. */
    public DataMap decode(InputStream in) {
        return read(in);
    }

    /**
     * A field the record lacks makes the write fail: the layout has no way to leave it out.
     */
    @Override
    public void write(DataRecord record, OutputStream out) {
        for (Packet2 field : fields) {
            Object value = record.get(field);
            if (value == null) {
                throw new IllegalArgumentException("no value for field " + field);
            }
            field.getParser().writeTo(value, out);
        }
    }

    /** The same as {@link #write}. */
    public void encode(DataRecord record, OutputStream out) {
        write(record, out);
    }
}
