/*
 * Reads a little-endian-style response header and returns the buffer positioned at the body. The
 * header is 4 (sequence) + 2 (commandCode) + 4 (bodyLength) + 1 + 1 + 1 (version, status,
 * encoding) + 4 (checksum) = 17 bytes. Encoding 1 returns a new buffer holding the inflated body,
 * encoding 5 returns parseBody's null, and any other value returns the same buffer just past the
 * header.
 */
package com.elveza.android.fund.util.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ResponsePacket {
	// 应答序列号
	public int sequence;

	// returned command
	public short commandCode;

	public int bodyLength;

	public byte majorVersion;

	public byte status;

	public byte encoding;
	public int bodyChecksum;

	public ResponsePacket(){}

	/**
	 * Reads with whatever byte order the incoming buffer already has. A ByteBuffer is big-endian
	 * unless the caller sets it otherwise.
	 */
	public ByteBuffer parse(ByteBuffer buffer) {
		sequence = buffer.getInt();
		commandCode = buffer.getShort();
		bodyLength = buffer.getInt();
		majorVersion = buffer.get();
		status = buffer.get();
		encoding = buffer.get();
		bodyChecksum = buffer.getInt();
		if (encoding == 0x01) {
			return inflateBody(buffer);
		}else if (encoding == 0x05) {
			return parseBody(buffer);
		}
		return buffer;
	}
	
	
	/**
	 * After the header come a 4-byte length and a 4-byte crc, then zlib data through the end of
	 * the buffer. The output size is set by what inflates, not by the stored length.
	 */
	protected final ByteBuffer inflateBody(ByteBuffer buffer) {
		
		CompressedData compressedData = new CompressedData(); 
		compressedData.uncompressedLength = buffer.getInt();;  
        compressedData.crc = buffer.getInt();;  
        compressedData.compressedData = new byte[buffer.remaining()];  
        buffer.get(compressedData.compressedData, 0, buffer.remaining()); 
        
		Inflater inflater = new Inflater(); 
        inflater.setInput(compressedData.compressedData);  
        
        ByteArrayOutputStream  baos = new ByteArrayOutputStream();  
        byte[] buf = new byte[1024];  
        while (!inflater.finished()) {  
             try {
				int count = inflater.inflate(buf);
				 baos.write(buf, 0, count);  
				// 数据不完整时结束，避免死循环
				if (count == 0 && inflater.needsInput()) {
					break;
				}
			} catch (DataFormatException e) {
				e.printStackTrace();
				break;
			}  
        } 
        inflater.end();
        try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
        
    	// The returned buffer starts at position 0 in little-endian order, independent of the
    	// input buffer's order.
    	buffer = ByteBuffer.wrap(baos.toByteArray());
    	buffer.order(ByteOrder.LITTLE_ENDIAN);
    	
		return buffer;
	}	

	public static final short getType() {
		return 17;
	}

	protected final ByteBuffer parseBody(ByteBuffer buffer){
		return null;
	}



}
