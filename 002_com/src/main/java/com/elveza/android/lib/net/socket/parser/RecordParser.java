package com.elveza.android.lib.net.socket.parser;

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

    public static RecordParser of(Packet2... fields) {
        return new RecordParser(fields);
    }

    @Override
    public DataRecord read(InputStream in) {
        DataRecord record = new DataRecord();
        for (Packet2 field : fields) {
            record.put(field, field.getParser().readFrom(in));
        }
        return record;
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
}
