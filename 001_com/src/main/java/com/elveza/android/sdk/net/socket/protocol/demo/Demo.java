/*
 * Declares static field descriptors that show how the socket field parsers combine: single numeric
 * codecs, a record built from other fields, lists of strings, byte arrays and integers, strings
 * with a chosen charset, a parser-backed structure, enums decoded through their ValueProvider
 * values, and a field whose type is picked through a registry keyed by a byte. Each Packet2.field
 * call pairs a $-prefixed name with a parser. Composite fields reference other static constants,
 * so they only work when those constants are declared above them.
 */
package com.elveza.android.sdk.net.socket.protocol.demo;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.ValueProvider;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.DynamicFieldParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.number.ByteParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.Attribute;
import com.elveza.android.sdk.net.socket.protocol.attribute.parser.AttributeParser;

import java.util.List;

/**
 * Demo展示框架各个字段解析器使用方法
 */
public final class Demo {

    /**
     * Gives each operator a numeric value; operatorField pairs it with EnumParser over
     * CycleTypeCodec, whose Short type matches toValue.
     */
    public enum Operator implements ValueProvider<Short> {
        PLUS(0),
        MINUS(1),
        MUTIPLY(2),
        DIVIDE(3);

        private long value;

        Operator(long value) {
            this.value = value;
        }

        @Override
        public Short toValue() {
            // The value is held as a long and shortValue keeps only its low 16 bits, so anything
            // above 32767 would wrap; the constants 0 to 3 pass through unchanged.
            return new Long(value).shortValue();
        }
    }

    /**
     * Same pattern with String values; operatorStringField pairs it with EnumParser over
     * StringParser.instance, whose String type matches toValue.
     */
    public enum OperatorString implements ValueProvider<String> {
        PLUS("+"),
        MINUS("-"),
        MUTIPLY("x"),
        DIVIDE("/");

        private String value;

        OperatorString(String value) {
            this.value = value;
        }

        @Override
        public String toValue() {
            return value;
        }
    }

    /** 简易字段 **/
    public static final Packet2<Byte, ByteCodec> demoByteField
            = Packet2.field("$demoField1",
            ByteCodec.INSTANCE);

    /**
     * Declared before demoDataField because static fields initialize top to bottom. A field
     * declared later would still be null when RecordParser.of reads it.
     */
    public static final Packet2<Short, ShortCodec> demoShortField
            = Packet2.field("$demoField2",
            ShortCodec.INSTANCE);

    /** 嵌套字段 **/
    public static final Packet2<DataMap, RecordParser> demoDataField
            = Packet2.field("$demoField3",
            RecordParser.of(demoByteField, demoShortField));

    /** 复合字段 **/
    public static final Packet2<List<String>, ListParser<String>> demoStringListField
            = Packet2.field("$demoField33",
            ListParser.of(StringParser.listElement));

    /**
     * Shares the ByteArrayParser.instance singleton, while demoBytesField4 below builds its own
     * parser with ByteArrayParser.of(4).
     */
    public static final Packet2<byte[], ByteArrayParser> demoBytesField
            = Packet2.field("$demoField4",
            ByteArrayParser.instance);

    public static final Packet2<byte[], ByteArrayParser> demoBytesField4
            = Packet2.field("$demoField44",
            ByteArrayParser.of(4));

    /**
     * Each element is read by the shared ByteArrayParser and becomes a byte[], so the field holds
     * byte[][]; the next field does the same with the of(6) parser.
     */
    public static final Packet2<byte[][], ListParser<byte[]>> demoBytesArrayField
            = Packet2.field("$demoField5",
            ListParser.of(ByteArrayParser.instance));

    public static final Packet2<byte[][], ListParser<byte[]>> demoBytesArrayField6
            = Packet2.field("$demoField55",
            ListParser.of(ByteArrayParser.of(6)));

    public static final Packet2<Integer[], ListParser<Integer>> demoIntegerArrayField
            = Packet2.field("$demoField6",
            ListParser.of(IntCodec.INSTANCE));

    /**
     * Nesting ListParser.of adds one array level per call, so this field decodes to Integer[][].
     */
    public static final Packet2<Integer[][], ListParser<Integer[]>> demoIntegerMatrixField
            = Packet2.field("$demoField7",
            ListParser.of(ListParser.of(IntCodec.INSTANCE)));

    public static final Packet2<String, StringParser> demoStringField
            = Packet2.field("$demoField8",
            StringParser.instance);

    /**
     * ISO-8859-1 maps each character from U+0000 to U+00FF to exactly one byte.
     */
    public static final Packet2<String, StringParser> demoLatin1StringField
            = Packet2.field("$demoField9",
            StringParser.of("ISO-8859-1"));

    public static final Packet2<String, StringParser> demoFixedStringField
            = Packet2.field("$demoField10",
            StringParser.of(20, "ISO-8859-1"));

    /** 复杂结构字段 **/
    public static final Packet2<Attribute, AttributeParser> attributeField
            = Packet2.field("$attribute",
            AttributeParser.instance);

    /**
     * Each list element is read by a RecordParser over demoByteField and demoShortField, so every
     * row is a DataMap with the same two entries as demoDataField; both fields must still be
     * declared above this one.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableField
            = Packet2.field("$table",
            ListParser.of(RecordParser.of(demoByteField, demoShortField)));

    /** 枚举类型字段 **/
    public static final Packet2<Operator, EnumParser<Operator, Short>> operatorField
            = Packet2.field("$operator",
            EnumParser.of(Operator.class, CycleTypeCodec.instance));

    public static final Packet2<OperatorString, EnumParser<OperatorString, String>> operatorStringField
            = Packet2.field("$operatorString",
            EnumParser.of(OperatorString.class, StringParser.instance));

    /**
     * Keys with no parser attached, unlike the Packet2 fields above; DataKey.of only gives a name
     * and a value type.
     */
    public static final DataKey<byte[]> demoKeyBytes = DataKey.of("$demoKey1");

    public static final DataKey<String> demoKeyString = DataKey.of("$demoKey2");

    /** 寄存器 **/
    public static final DynamicFieldParser.Registry<Byte> demoRegistry = new DynamicFieldParser.Registry<Byte>();

    /** 注册到寄存器上的字段 **/
    public static final Packet2<String, StringParser> codeField = demoRegistry.register((byte)0,
            Packet2.field("$code", StringParser.instance));

    /**
     * register returns the field it was given, so the field can be kept as a constant; this one is
     * stored under byte 1 and codeField under byte 0. Both calls run during class initialization
     * before fieldOfNameOrPrice is built, and that field's ByteParser has the same Byte type as
     * the registry keys.
     */
    public static final Packet2<Integer, IntCodec> priceField = demoRegistry.register((byte)1,
            Packet2.field("$price", IntCodec.INSTANCE));

    /** 动态表单结构字段 **/
    public static final Packet2<Packet2<?, ?>, DynamicFieldParser<Byte>> fieldOfNameOrPrice
            = Packet2.field("$fieldOfNameOrPrice",
            DynamicFieldParser.of(demoRegistry, ByteParser.instance));
}
