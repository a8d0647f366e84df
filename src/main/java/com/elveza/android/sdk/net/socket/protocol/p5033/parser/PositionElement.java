package com.elveza.android.sdk.net.socket.protocol.p5033.parser;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.p5033.PositionDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One deal row of protocol 5033: time, deal price, a mixed word and the change of open positions,
 * four little-endian ints. The mixed word holds the volume in its low 28 bits, the side
 * ({@link MaiMaiType}) in bits 28-29 and the kind ({@link PropertyType}) in bits 30-31; reading
 * splits it into those three keys. This layout is this app's own; the quote socket stand-in
 * speaks the same.
 */
public class PositionElement extends Codec<DataRecord> {

    public static final PositionElement INSTANCE = new PositionElement();

    private static final int VOLUME_MASK = 0x0FFFFFFF;

    private PositionElement() {
    }

    /** Built on use: PositionDataProtocol makes its table field from INSTANCE while it starts up. */
    private static RecordParser columns() {
        return RecordParser.of(PositionDataProtocol.time, PositionDataProtocol.dealPrice,
                PositionDataProtocol.mixData, PositionDataProtocol.holdings);
    }

    @Override
    protected DataRecord read(InputStream in) {
        DataRecord row = columns().read(in);
        int mix = row.get(PositionDataProtocol.mixData);
        row.put(PositionDataProtocol.volume, mix & VOLUME_MASK);
        row.put(PositionDataProtocol.maiMaiType, EnumParser.parse(MaiMaiType.class, (short) ((mix >>> 28) & 3)));
        row.put(PositionDataProtocol.propertyType, EnumParser.parse(PropertyType.class, (short) ((mix >>> 30) & 3)));
        return row;
    }

    @Override
    protected void write(DataRecord row, OutputStream out) {
        columns().write(row, out);
    }
}
