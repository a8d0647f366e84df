package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parser for LvbIM_TopUserMessage. Each call builds a new message straight from the stream, and b
 * returns the same result as parseMessage.
 */
final class NewProtoEntity$LvbIM_TopUserMessage$1 extends AbstractParser {
	NewProtoEntity$LvbIM_TopUserMessage$1() {
		// Never executed; only keeps a reference to Hack.
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	@Override
	public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return parseMessage(input, extensionRegistry);
	}

	public NewProtoEntity$LvbIM_TopUserMessage parseMessage(
			CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return new NewProtoEntity$LvbIM_TopUserMessage(input, extensionRegistry, null);
	}
}
