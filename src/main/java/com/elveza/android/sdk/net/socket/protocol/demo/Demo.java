/*
 * Shows how protocol fields are declared as Packet2 constants, each pairing a string key with a
 * codec or parser: numbers, records, lists, byte arrays, strings in several charsets, a custom
 * codec, enums and a key-mapped field registry. Static fields are built in declaration order, so
 * fields used inside other declarations come first, such as byteField, shortField and
 * fieldRegistry. main runs two in-memory round trips: one encodes an enum constant and the other
 * writes a field declaration through the registry.
 */
package com.elveza.android.sdk.net.socket.protocol.demo;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.ValueProvider;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.MappedParser.FieldMap;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.attribute.codec.AttributeCodec;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.AttributeValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 协议字段定义示例。
 */
public final class Demo {

    private static final int DEFAULT_VALUE = 0;

    /**
     * 基本类型字段
     *
     * @see Packet2
     */
    public static final Packet2<Byte, ByteCodec> byteField = Packet2.of("$demoField1", ByteCodec.INSTANCE);
    /**
     * byteField and shortField precede compositeField and tableField because those record parsers
     * take both fields by reference, and Java rejects a forward reference by simple name in a
     * static initializer.
     */
    public static final Packet2<Short, ShortCodec> shortField = Packet2.of("$demoField2", ShortCodec.INSTANCE);
    //复合对象 DataRecord
    public static final Packet2<DataRecord, RecordParser> compositeField = Packet2.of("$demoField3", RecordParser.of(byteField, shortField));
    //列表对象 List<String>
    public static final Packet2<List<String>, ListParser<String>> codeList = Packet2.of("$demoField33", ListParser.of(StringParser.GBK));
    //字节数组 byte[]
    public static final Packet2<byte[], ByteArrayParser> rawBytes = Packet2.of("$demoField4", ByteArrayParser.DEFAULT);
    //固定长度的字节数组（长度为4）
    public static final Packet2<byte[], ByteArrayParser> fixedBytes4 = Packet2.of("$demoField44", ByteArrayParser
            .of(4));
    //字节数组列表 byte[][]
    public static final Packet2<byte[][], ListParser<byte[]>> bytesList = Packet2.of("$demoField5", ListParser.of(ByteArrayParser.DEFAULT));
    /**
     * Every element is exactly 6 bytes, unlike bytesList, whose elements use ByteArrayParser.DEFAULT.
     */
    public static final Packet2<byte[][], ListParser<byte[]>> fixedBytesList = Packet2.of("$demoField55", ListParser.of(ByteArrayParser
            .of(6)));
    //整数列表 Integer[]
    public static final Packet2<Integer[], ListParser<Integer>> intList = Packet2.of("$demoField6", ListParser.of(IntCodec.INSTANCE));
    //整数二维列表 Integer[][]
    public static final Packet2<Integer[][], ListParser<Integer[]>> intMatrix = Packet2.of("$demoField7", ListParser.of(ListParser.of(IntCodec.INSTANCE)));
    //字符串
    public static final Packet2<String, StringParser> codeString = Packet2.of("$demoField8", StringParser.UTF8);
    //字符串，声明使用"ISO-8859-1"
    public static final Packet2<String, StringParser> isoString = Packet2.of("$demoField9", StringParser.ofCharset("ISO-8859-1"));
    //固定长度的字符串（长度20）
    public static final Packet2<String, StringParser> fixedString = Packet2.of("$demoField10", StringParser.ofFixedLengthCharset(20, "ISO-8859-1"));
    //自定义编解码器
    public static final Packet2<AttributeValue, com.elveza.android.sdk.net.socket.protocol.attribute.codec.AttributeCodec> attributeField = Packet2.of("$attribute",
            AttributeCodec.INSTANCE);
    //表格
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> tableField = Packet2.of("$table", ListParser.of(RecordParser.of(byteField, shortField)));
    //枚举类型字段
    public static final Packet2<Operator, EnumParser<Operator, Short>> operatorField = Packet2.of("$operator", EnumParser.of(Operator.class, EnumCodecs
            .INSTANCE));

    /**
     * Each constant stores its code as a long, and toValue narrows it to the Short type that
     * operatorField's EnumParser is declared with.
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
            // Narrowing keeps the low 16 bits, and the codes 0 to 3 fit unchanged.
            return (short) this.value;
        }
    }

    /**
     * Each constant supplies a String value, and operatorStringField and roundTripOperatorString
     * pair the enum with StringParser.UTF8, a parser for that String type.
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
            return this.value;
        }
    }

    /**
     * Holds the same enum and parser pair that roundTripOperatorString builds locally.
     */
    public static final Packet2<OperatorString, EnumParser<OperatorString, String>> operatorStringField = Packet2.of("$operatorString", EnumParser.of(OperatorString
            .class, StringParser.UTF8));

    /**
     * 以下为数据键key
     *
     * @see DataKey
     */
    //用字节数组作为key
    public static final DataKey<byte[]> bytesKey = DataKey.of("$demoKey1");
    //用字符串作为key
    public static final DataKey<String> stringKey = DataKey.of("$demoKey2");

    /**
     * 以下为使用字段注册表对象
     *
     * @see FieldMap
     */
    //注册表
    public static final FieldMap<Byte> fieldRegistry = new FieldMap<Byte>();

    //code字段被注册为Key = 0
    public static final Packet2<String, StringParser> codeByKey = fieldRegistry.put((byte) 0, Packet2.of("$code", StringParser.UTF8));
    //price字段被注册为Key = 1
    public static final Packet2<Integer, IntCodec> priceByKey = fieldRegistry.put((byte) (0x1), Packet2.of("$price", IntCodec.INSTANCE));
    //这个字段的值是一个字段声明，传输时通过注册表在字段与Key值之间映射
    public static final Packet2<Packet2<?, ?>, MappedParser<Byte>> fieldByName = Packet2.of("$fieldOfNameOrPrice", MappedParser.of(fieldRegistry,
            ByteCodec.INSTANCE));

    /**
     * The two round trips share no state. The registry one relies only on static initialization,
     * which finishes before main starts and has already put codeByKey under key 0 and priceByKey
     * under key 1.
     */
    public static void main(String[] args) throws Exception {
        //编解码器
        roundTripOperatorString();
        //字段映射注册表
        roundTripFields();
    }

    /**
     * Writes OperatorString.PLUS into a byte buffer with a fresh EnumParser, then reads one
     * constant back from those bytes with the same parser.
     */
    private static void roundTripOperatorString() {
        EnumParser<OperatorString, String> codec =
                EnumParser.of(OperatorString.class, StringParser.UTF8);
        OperatorString operatorString = OperatorString.PLUS;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        codec.writeTo(operatorString, os);
        // toByteArray returns a copy of what has been written so far, so the read sees exactly the
        // bytes of the one encoded constant.
        ByteArrayInputStream out = new ByteArrayInputStream(os.toByteArray());
        OperatorString decoded = codec.readFrom(out);
    }

    private static void roundTripFields() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Writes the declaration codeByKey itself, not a string value, through a MappedParser
        // built on fieldRegistry and ByteCodec; codeByKey was put under byte key 0.
        fieldByName.getParser().writeTo(codeByKey, os);
        ByteArrayInputStream in = new ByteArrayInputStream(os.toByteArray());
        // Reads back through the same MappedParser and registry, so the result is typed only as
        // Packet2<?, ?>.
        Packet2<?, ?> decoded = fieldByName.getParser().readFrom(in);
    }

}
