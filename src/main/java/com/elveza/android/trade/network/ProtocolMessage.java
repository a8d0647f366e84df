/*
 * Base for simple requests whose body is only the CODE_100207 int. createMessage also logs
 * describe(), so a subclass that overrides describe changes the log line. The short type is
 * widened to int when stored.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.util.helper.Logger2;

public class ProtocolMessage {

	protected int type;
	
	public ProtocolMessage(short _type) {
		this.type=_type;
	}
	
	public BinaryWriter createMessage(){
		BinaryWriter request = new BinaryWriter(type);
		request.writeInt(ProtocolCodes.CODE_100207);
		logSelf();
		return request;
	}
	
	public void logSelf(){
		Logger2.log(getClass().getSimpleName(),describe());
	}
	
	public String describe(){
		return "mType= " +type;
	}
}
