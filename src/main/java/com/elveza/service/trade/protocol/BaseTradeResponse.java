package com.elveza.service.trade.protocol;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * Base of the A-share trade answers: the packet of the answer's message id starts with the
 * header, a 255-byte GBK message and one status byte (0 is success, as the login answer reads
 * them), then the body that parse reads.
 */
public abstract class BaseTradeResponse {
    protected String message;
    protected byte status = -1;

    public void readFrom(TradeResponse response) {
        byte[] packet = response.getPacket(response.getMsgId());
        if (packet == null) {
            return;
        }
        BinaryReader reader = new BinaryReader(packet);
        parse(reader);
        reader.closeStreams();
    }

    public abstract void parse(BinaryReader binaryReader);

    public void parseHeader(BinaryReader binaryReader) throws UnsupportedEncodingException {
        message = TradeRule.toGbkString(binaryReader.readFixedBytes(255)).trim();
        status = (byte) binaryReader.readByte();
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public String getMessage() {
        return message;
    }

    /** A refused answer because the session is no longer valid (its message tells of the timeout, 超时). */
    public boolean isLoginTimeout() {
        return !isSuccess() && message != null && message.contains("超时");
    }

    public void onParsed() {
        Logger2.log(getClass().getSimpleName(), describe());
    }

    public String describe() {
        return "mStatus=" + status + ",mMessage=" + message;
    }
}
