/*
 * Parses the server's RSA public-key reply and stores the key in the RsaUtils singleton, where
 * DesKeyRequest reads it to encrypt the session key. The body is read in a fixed order: a 255-byte
 * GB2312 message, a status byte, a short length and a 255-byte key field. Parsing runs inside the
 * constructor, so the fields are set once it returns.
 */
package com.elveza.android.trade.network;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.util.helper.Logger2;

import java.io.UnsupportedEncodingException;

public class RsaPublicKeyResp {
	protected short type;
	protected byte status;
	protected String message;
	
	public RsaPublicKeyResp(TradeResponse response) {
		parse(response);

	}

	public void parse(TradeResponse response){
		type = response.getMsgId();
		byte[] data = response.getPacket(response.getMsgId());
		BinaryReader dr = new BinaryReader(data);
		parseBody(dr);
		dr.closeStreams();
	}

	public void parseBody(BinaryReader dr) {
		try {
			byte[] msgbyte = dr.readFixedBytes(255);
			message = decodeGb2312(msgbyte).trim();
			status = (byte)dr.readByte();
			// Read only for the log line below.
			int leng = dr.readShort();
			byte[] pwdbyte = dr.readFixedBytes(255);
			String rsakey = decodeGb2312(pwdbyte);
			// Spaces inside the key text are removed as well as padding at the ends.
			rsakey = rsakey.trim().replaceAll(" ", "");
			RsaUtils.getInstance().setRsaPubKey(rsakey);
			Logger2.log("RespRsaPublicKeyBody", rsakey +">>>>"+leng+"<>><>>>"+status+">>>>>>>"+message);
			logResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String decodeGb2312(byte[] buff) throws UnsupportedEncodingException{
		// trim also drops NUL padding, because it strips every char up to U+0020, so a field that
		// is all padding comes back as "-".
		String res = new String(buff, "GB2312").trim();
		if(res!=null&&res.isEmpty()){
			res = "-";
		}
		return res;
	}

	public void logResponse() {
		Logger2.log(getClass().getSimpleName(),describe());
	}
	
	public String describe() {
		return "mType= " + type+",mMessage= " + message+",mStatus= " + status;
	}
	
	public byte getStatus() {
		return status;
	}
}
