/*
 * Round-trips values through the socket codecs and asserts the exact bytes written. Fields are
 * declared as Packet2 keys that pair a name with a codec, and they are written and read through
 * RecordParser, ListParser, EnumParser, UInt32Codec and ByteArrayParser. The byte arrays spell out
 * the wire layout: little-endian integers, a two-byte length or count before strings and lists,
 * and fixed-size fields with no prefix. The failure cases check that a missing field or an
 * out-of-range value is refused on write with IllegalArgumentException. They also check that a
 * short stream fails on read with an EOFException as the cause.
 */
package com.elveza.android.lib.net.socket.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;
import java.util.List;

public class RecordListEnumParserTest {

    /**
     * Each Packet2 key serves both as the key in a DataRecord or DataMap and as that field's codec
     * inside a RecordParser.
     */
    private static final Packet2<String, StringParser> CODE = Packet2.of("$code", StringParser.UTF8);
    private static final Packet2<Integer, IntCodec2> DATE = Packet2.of("$date", IntCodec2.INSTANCE);
    private static final Packet2<Long, AmountTypeField> MONEY = Packet2.of("$money", AmountTypeField.INSTANCE);
    private static final Packet2<PushType, EnumParser<PushType, Short>> PUSH =
            Packet2.of("$pushType", EnumParser.of(PushType.class, EnumCodecs.INSTANCE));
    /**
     * A list of rows, each holding DATE then MONEY, with the row count written first by CountType.
     */
    private static final Packet2<List<DataMap>, ListParser<DataMap>> ROWS =
            Packet2.of("$rows", ListParser.of(RecordParser.of(DATE, MONEY)).withCountType(CountType.INSTANCE));

    /**
     * The raw cast lets one helper write a value with any codec; a value of the wrong type would
     * fail only at run time.
     */
    private static byte[] write(Codec<?> codec, Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Codec) codec).writeTo(value, out);
        return out.toByteArray();
    }

    @Test
    public void aRecordIsItsFieldsBackToBackLittleEndian() {
        DataRecord record = new DataRecord();
        record.put(CODE, "SH");
        record.put(DATE, 20261214);
        record.put(PUSH, PushType.PUSH_REQUEST);
        // The order of keys passed to of() is the wire order, and reading must use the same order.
        RecordParser parser = RecordParser.of(CODE, DATE, PUSH);
        byte[] bytes = write(parser, record);
        // 02 00 'S' 'H' | 20261214 = 0x0135295E little-endian | push type 1 as a short
        assertArrayEquals(new byte[]{2, 0, 'S', 'H', 0x5E, 0x29, 0x35, 0x01, 1, 0}, bytes);
        // read gives back a DataMap keyed by the same Packet2 constants that were written.
        DataMap back = parser.read(new ByteArrayInputStream(bytes));
        assertEquals("SH", back.get(CODE));
        assertEquals(Integer.valueOf(20261214), back.get(DATE));
        assertEquals(PushType.PUSH_REQUEST, back.get(PUSH));
    }

    @Test
    public void aListOfRecordsIsLedByItsCountAndReadsBack() {
        DataMap row1 = new DataMap();
        row1.put(DATE, 20260101);
        // -5 and 1L << 40 check that MONEY keeps its sign and its bits above 32 across its eight
        // bytes.
        row1.put(MONEY, -5L);
        DataMap row2 = new DataMap();
        row2.put(DATE, 20260102);
        row2.put(MONEY, 1L << 40);
        byte[] bytes = write(ROWS.getParser(), Arrays.asList(row1, row2));
        // Two count bytes, then four DATE bytes and eight MONEY bytes per row: 2 + 2 × 12 = 26.
        assertEquals(2 + 2 * (4 + 8), bytes.length);
        // The count is little-endian, so its low byte, 2, comes first.
        assertEquals(2, bytes[0]);
        List<DataMap> back = ROWS.getParser().readFrom(new ByteArrayInputStream(bytes));
        assertEquals(2, back.size());
        assertEquals(Long.valueOf(-5L), back.get(0).get(MONEY));
        assertEquals(Long.valueOf(1L << 40), back.get(1).get(MONEY));
        assertEquals(Integer.valueOf(20260102), back.get(1).get(DATE));
    }

    @Test
    public void aRecordMissingAFieldCannotBeWritten() {
        DataRecord record = new DataRecord();
        record.put(CODE, "SZ");
        try {
            // CODE is present and DATE is not, so the writer refuses the record and names the
            // missing key in its message.
            write(RecordParser.of(CODE, DATE), record);
            fail("a record without $date was written");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("$date"));
        }
    }

    @Test
    public void aShortBufferFailsWithTheEndOfStream() {
        try {
            // Five bytes cover DATE's four but only one of MONEY's eight.
            RecordParser.of(DATE, MONEY).read(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}));
            fail("read past the end");
        } catch (RuntimeException e) {
            // The EOFException arrives wrapped in a RuntimeException, so callers see an unchecked
            // error.
            assertTrue(e.getCause() instanceof EOFException);
        }
    }

    @Test
    public void anUnknownEnumValueReadsAsNullAndValuesMapBothWays() {
        // The bytes 09 00 read as the short 9, which no PushType maps to, so the parser returns
        // null instead of throwing.
        assertNull(PUSH.getParser().readFrom(new ByteArrayInputStream(new byte[]{9, 0})));
        assertEquals(PushType.PUSH_CANCEL, EnumParser.parse(PushType.class, (short) 2));
        assertEquals(PushType.REQUEST, EnumParser.fromValue(PushType.class, 0));
        // parse takes a Short and fromValue an int, and a null value parses to null.
        assertNull(EnumParser.parse(PushType.class, null));
    }

    @Test
    public void unsignedValuesKeepTheirRange() {
        // 0xFFFFFFFE is above Integer.MAX_VALUE, so it travels as a long and is written as four
        // bytes, low byte first.
        byte[] bytes = write(UInt32Codec.INSTANCE, 0xFFFFFFFEL);
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, bytes);
        assertEquals(Long.valueOf(0xFFFFFFFEL), UInt32Codec.INSTANCE.readFrom(new ByteArrayInputStream(bytes)));
        try {
            // A negative long is outside the unsigned 32-bit range and is refused on write.
            write(UInt32Codec.INSTANCE, -1L);
            fail("a negative unsigned value was written");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A count is two bytes and holds at most 65535, so 70000 is refused.
            write(CountType.INSTANCE, 70000);
            fail("a count above 65535 was written");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rawBytesAreFixedOrLedByTheirPrefixedLength() {
        // of(4) writes exactly four bytes with no length before them.
        assertArrayEquals(new byte[]{10, 0, 0, 1}, write(ByteArrayParser.of(4), new byte[]{10, 0, 0, 1}));
        try {
            // A fixed field rejects a shorter array instead of padding it.
            write(ByteArrayParser.of(4), new byte[]{1, 2});
            fail("two bytes written into a four-byte field");
        } catch (IllegalArgumentException expected) {
        }
        // The length is written by the codec passed in, here four bytes: 03 00 00 00.
        ByteArrayParser long32 = ByteArrayParser.withLengthPrefix(UInt32Codec.INSTANCE);
        byte[] bytes = write(long32, new byte[]{7, 8, 9});
        assertArrayEquals(new byte[]{3, 0, 0, 0, 7, 8, 9}, bytes);
        assertArrayEquals(new byte[]{7, 8, 9}, long32.readFrom(new ByteArrayInputStream(bytes)));
        // The default instance reads a two-byte little-endian length, so 03 00 asks for three
        // bytes.
        try {
            // the prefix promises 3 bytes, only 2 follow
            ByteArrayParser.instance.readFrom(new ByteArrayInputStream(new byte[]{3, 0, 1, 2}));
            fail("read past the end");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof EOFException);
        }
    }
}
