package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for LvbIM_UserInfo. Each parse creates a new message from the stream.
 */
final class NewProtoEntity$LvbIM_UserInfo$1 extends AbstractParser {
	NewProtoEntity$LvbIM_UserInfo$1() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Object b(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		// Entry point used by AbstractParser. It only delegates.
		return parseUserInfo(input, extensionRegistry);
	}

	public NewProtoEntity$LvbIM_UserInfo parseUserInfo(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new NewProtoEntity$LvbIM_UserInfo(input, extensionRegistry, null);
	}
}
