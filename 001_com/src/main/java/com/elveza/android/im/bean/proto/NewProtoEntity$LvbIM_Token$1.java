package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parser stored in LvbIM_Token.PARSER; every static parseFrom and parseDelimitedFrom overload on
 * that class goes through it.
 */
final class NewProtoEntity$LvbIM_Token$1 extends AbstractParser {
	NewProtoEntity$LvbIM_Token$1() {
		// Never executed; only keeps a reference to Hack.
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	@Override
	public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return parseMessage(input, extensionRegistry);
	}

	/**
	 * Each call builds a new message by reading the stream directly.
	 */
	public NewProtoEntity$LvbIM_Token parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return new NewProtoEntity$LvbIM_Token(input, extensionRegistry, null);
	}
}
