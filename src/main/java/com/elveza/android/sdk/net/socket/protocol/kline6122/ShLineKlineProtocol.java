/*
 * Encodes a history-server kline request and decodes the reply into a header map plus a list of
 * per-date rows whose value is read as an unsigned 32-bit integer under the shLine key. encode
 * fills fixed header fields into the caller's DataMap, may rewrite dueDate, and then writes ten
 * fields in a fixed order. decode reads four header fields and then returnCount rows of date and
 * value. The static mergeHistory is independent of the codec: it turns such rows into [time,
 * value] pairs and splices them onto an older array, capped at a padding multiple of the old
 * length.
 */
package com.elveza.android.sdk.net.socket.protocol.kline6122;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 0x17ea)
public class ShLineKlineProtocol extends Converter {
  /**
   * The Packet2 constants serve as DataMap keys and as field codecs; their order in the
   * RecordParser lists, not their order here, fixes the byte layout.
   */
  public static final Packet2<Short, ShortCodec> requestVersion = Packet2.of("$requestVersion", ShortCodec.INSTANCE);
  public static final Packet2<Byte, ByteCodec> clientCode = Packet2.of("$clientCode", ByteCodec.INSTANCE);
  public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$clientVesion", IntCodec2.INSTANCE);
  public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
  public static final Packet2<Long, LongCodec> magicId = Packet2.of("$magicId", LongCodec.INSTANCE);
  public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = Packet2
      .of("$cycle", EnumParser.of(KlineCycleType.class, CycleTypeCodec.INSTANCE));
  /**
   * Sent as given for cycles of a day or longer; for shorter cycles encode first passes it through
   * NumberFormatUtil.decodeYear.
   */
  public static final Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
  public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
  //请求
  public static final Packet2<Long, LongCodec> market = Packet2.of("$market", LongCodec.INSTANCE);
  public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.INSTANCE);

  //返回
  public static final Packet2<Short, ShortCodec> returnCount = Packet2.of("$returnCount", ShortCodec.INSTANCE);

  /**
   * Per-row fields of the reply table; mergeHistory reads the same keys back from each row.
   */
  public static final Packet2<Integer, IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
  public static final Packet2<Long, UInt32Codec> shLine = Packet2.of("$shLine", UInt32Codec.INSTANCE);

  public static final DataKey<List<DataMap>> tableData = DataKey.of("$tableData");

  @Override
  public Object encode(SocketContext dataStore, Object data) {
    // Throws ClassCastException unless data is a DataMap; the typed overload does the work.
    return encode(dataStore, (DataMap) data);
  }

  @Override
  public Object decode(SocketContext dataStore, Object packet) {
    return decode(dataStore, (byte[]) packet);
  }

  public byte[] encode(SocketContext dataStore, DataMap data) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    // These four header values are overwritten on every call, so the caller's map is changed and
    // anything it held under these keys is replaced.
    data.put(requestVersion, (short) 1);
    data.put(clientCode, (byte) 3);
    data.put(clientVersion, 1111);
    data.put(fee, (byte) 0);
    // magicId is only defaulted, so an id supplied by the caller is kept.
    if (data.get(magicId) == null) {
      data.put(magicId, 1111L);
    }
    // A null cycle makes this line throw before anything is written.
    if (data.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
      data.put(dueDate, NumberFormatUtil.decodeYear(data.get(dueDate)));
    }
    //构造请求内容
    RecordParser.of(
        requestVersion,
        clientCode,
        clientVersion,
        fee,
        magicId,
        cycle,
        dueDate,
        requestCount,
        market,
        code
    ).write(data, output);
    return output.toByteArray();
  }

  public DataMap decode(SocketContext dataStore, byte[] packet) {
    ByteArrayInputStream input = new ByteArrayInputStream(packet);
    //解析返回结果
    DataMap map = RecordParser.of(
        returnCount,
        magicId,
        market,
        code
    ).read(input);

    // The row count comes from the returnCount just read, so the rows must follow the header in
    // the packet; the cast is unchecked.
    List<DataMap> tableData = (List<DataMap>) ListParser.of(
        map.get(returnCount),
        RecordParser.of(
            date,
            shLine
        )
    ).read(input);

    map.put(ShLineKlineProtocol.tableData, tableData);

    return map;
  }

  /**
   * Merges the received rows into the existing [time, value] array; a merged result holds at most
   * the old length times {@code padding} rows.
   */
  public static int[][] mergeHistory(int[][] oldData, List<DataMap> htlsData, boolean isMin, int padding) {
    int[][] newData = null;
    int newCount = 0;
    // A null list counts as zero rows, which falls through to returning oldData unchanged.
    if (htlsData != null) {
      newCount = htlsData.size();
    }

    if (newCount > 0) {// 匹配新生成的和原有的k线数据,共享时间点
      newData = new int[newCount][2];
      for (int i = 0; i < newCount; i++) {
        // With isMin the raw date goes through NumberFormatUtil.encodeDateTime, otherwise it is
        // used as is; the comparisons below expect both arrays in the same time form and ascending
        // order.
        newData[i][0] = (isMin) ? NumberFormatUtil.encodeDateTime(htlsData.get(i).get(date))
          : htlsData.get(i).get(date);
        newData[i][1] = htlsData.get(i).get(shLine).intValue();
      }

      if (oldData != null) {
        // Tail case: the newest incoming time is at or after the last stored time, so new rows are
        // appended after the old ones.
        if (newData[newCount - 1][0] - oldData[oldData.length - 1][0] >= 0) {//补尾
          int oldLen = oldData.length;// 旧数据长度
          int nowPos = 0; // 指向新数组现索引位置
          for (; nowPos < newCount; nowPos++) {
            // nowPos becomes the first incoming row not earlier than the last stored row; earlier
            // incoming rows are dropped.
            if (newData[nowPos][0] >= oldData[oldLen - 1][0]) {
              break;
            }
          }
          if (nowPos < newCount) {
            // On equal times the incoming row replaces the last stored row, so currentFlag shifts
            // the copy back by one slot.
            boolean isEqualTime = (newData[nowPos][0] == oldData[oldLen - 1][0]);
            int currentFlag = (isEqualTime) ? 1 : 0;
            int validLen = newCount - nowPos - currentFlag;// 有效可添加的数据集长度(不算当前解析)
            int maxLen = oldLen * padding;
            // When the incoming set is at least as long as the old one and its first kept row
            // matches the last stored time, nothing is spliced and only the freshly built incoming
            // rows are returned.
            if (!(newCount >= oldLen && isEqualTime)) {
              int tmpLen = 0;
              if ((oldLen + validLen) > maxLen) {
                tmpLen = maxLen;                // 扩展时的最大缓冲
              } else {
                tmpLen = oldLen + validLen;        // 扩展时的非最大缓冲数量(略有扩展)
              }

              int[][] tmpData = new int[tmpLen][];
              int newPos = (tmpData.length - validLen);        // 新数据内有效数据的开始索引位置
              // newPos goes negative only when more rows arrive than fit; then just the last
              // tmpLen incoming rows are kept and no old row. E.g. oldLen 2, padding 2, ten later
              // rows: tmpLen 4, newPos -6, so nowPos 6 and rows 6..9 fill the result.
              if (newPos < 0) {
                nowPos = newCount - tmpLen;
                validLen = tmpLen;
                newPos = 0;
              }
              // Example: old times 1,2,3, incoming 3,4, padding 2: nowPos 0, currentFlag 1,
              // validLen 1, tmpLen 4, newPos 3; old rows fill slots 0..2, then incoming rows fill
              // slots 2..3, giving 1,2,3(new),4. Row arrays are copied by reference, so the result
              // shares them with oldData.
              System.arraycopy(oldData, oldLen - newPos, tmpData, 0, newPos);
              System.arraycopy(newData, nowPos, tmpData, (newPos - currentFlag), (validLen + currentFlag));
              newData = tmpData;
            }
          } else {
            newData = oldData;
          }
        } else {
          // Head case: the incoming rows end before the last stored row, so they go in front;
          // nowPos finds the first stored row at or after the newest incoming time.
          int oldLen = oldData.length;// 旧数据长度
          int currentFlag = 0;
          int nowPos = 0;
          for (; nowPos < oldLen; nowPos++) {
            if (oldData[nowPos][0] >= newData[newCount - 1][0]) {
              break;
            }
          }
          if (nowPos < oldLen) {
            // Here the stored rows are copied last, so on equal times the stored row overwrites
            // the incoming one.
            boolean isEqualTime = (newData[newCount - 1][0] == oldData[nowPos][0]);
            currentFlag = (isEqualTime) ? 1 : 0;
            int validLen = oldLen - nowPos - currentFlag;
            int maxLen = oldLen * padding;
            // Too long: the result is cut to oldLen * padding, keeping every stored row from
            // nowPos on and only the newest incoming rows that fit in front.
            if ((newCount + validLen) > maxLen) {
              int[][] tmpData = new int[maxLen][];
              int newPos = (tmpData.length - validLen);
              System.arraycopy(newData, newCount - newPos, tmpData, 0, newPos);
              System.arraycopy(oldData, nowPos, tmpData, newPos - currentFlag, validLen + currentFlag);
              newData = tmpData;
            } else {
              int[][] tmpData = new int[newCount + validLen][];
              int newPos = (tmpData.length - validLen);
              // Example: old times 5,6,7, incoming 3,4,5, padding 2: nowPos 0, currentFlag 1,
              // validLen 2, length 5, newPos 3; incoming fills slots 0..2, then stored 5,6,7 fill
              // slots 2..4, giving 3,4,5(old),6,7.
              System.arraycopy(newData, newCount - newPos, tmpData, 0, newPos);
              System.arraycopy(oldData, nowPos, tmpData, newPos - currentFlag, validLen + currentFlag);
              newData = tmpData;
            }
          } else {
            int[][] tmpData;
            if ((oldLen + newCount) > (oldLen * padding)) {
              tmpData = new int[oldLen * padding][];
            } else {
              tmpData = new int[newCount + oldLen][];
            }
            int nPos = (tmpData.length - oldLen);
            System.arraycopy(newData, newCount - nPos, tmpData, 0, nPos);
            System.arraycopy(oldData, 0, tmpData, nPos, oldLen);
            newData = tmpData;
          }
        }
      }
    } else {
      // With no incoming rows the old array is returned as is, which is null when oldData was
      // null.
      newData = oldData;
    }
    return newData;
  }
}
