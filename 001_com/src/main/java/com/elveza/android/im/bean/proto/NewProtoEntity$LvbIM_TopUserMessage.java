package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message with two ints (channelID, field 1; onlineNum, field 2) and a repeated LvbIM_UserInfo
 * list (field 3). isInitialized requires both ints to be present.
 */
public final class NewProtoEntity$LvbIM_TopUserMessage extends
		GeneratedMessage implements
		NewProtoEntity$LvbIM_TopUserMessageOrBuilder {

	/**
	 * The third parameter is never read. It only gives package code a non-private route to the
	 * private constructor.
	 */
	NewProtoEntity$LvbIM_TopUserMessage(GeneratedMessage.Builder<?> builder,
			NewProtoEntity$1 unused) {
		this(builder);
		// Never runs: Boolean.FALSE unboxes to false, so the block only keeps a reference to
		// Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	NewProtoEntity$LvbIM_TopUserMessage(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry, NewProtoEntity$1 unused)
			throws InvalidProtocolBufferException {
		this(input, extensionRegistry);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	// Use LvbIM_TopUserMessage.newBuilder() to construct.
	private NewProtoEntity$LvbIM_TopUserMessage(
			GeneratedMessage.Builder<?> builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private NewProtoEntity$LvbIM_TopUserMessage(boolean noInit) {
		this.unknownFields = UnknownFieldSet.b();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	private static final NewProtoEntity$LvbIM_TopUserMessage defaultInstance;

	static {
		// The default instance is built without a builder or input. initFields gives it channelID
		// 0, onlineNum 0, an empty list and no presence bits, so its isInitialized is false.
		defaultInstance = new NewProtoEntity$LvbIM_TopUserMessage(true);
		defaultInstance.initFields();
	}

	public static NewProtoEntity$LvbIM_TopUserMessage getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public NewProtoEntity$LvbIM_TopUserMessage getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	private NewProtoEntity$LvbIM_TopUserMessage(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		// Defaults are set first so that fields missing from the input keep 0 and the empty list.
		initFields();
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.a();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.a();
				switch (tag) {
				// A tag of 0 ends the loop.
				case 0:
					done = true;
					break;
				default: {
					// Tags not handled below are kept in unknownFields. A false result from
					// parseUnknownField stops parsing.
					if (!parseUnknownField(input, unknownFields, extensionRegistry,
							tag)) {
						done = true;
					}
					break;
				}
				// Tag = field number << 3 | wire type. So 8 is field 1 as a varint, 16 is field 2
				// as a varint, and 26 = 3 << 3 | 2 is field 3, length-delimited.
				case 8: {
					bitField0_ |= 0x00000001;
					channelID_ = input.g();
					break;
				}
				case 16: {
					bitField0_ |= 0x00000002;
					onlineNum_ = input.g();
					break;
				}
				case 26: {
					// The list is allocated only at the first element, so input without field 3
					// keeps the empty list from initFields.
					if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
						list_ = new ArrayList<NewProtoEntity$LvbIM_UserInfo>();
						mutable_bitField0_ |= 0x00000004;
					}
					list_.add(input.readMessage(
							NewProtoEntity$LvbIM_UserInfo.PARSER,
							extensionRegistry));
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly read message travels with the exception.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage())
					.setUnfinishedMessage(this);
		} finally {
			// This runs on failure too. Only a list allocated during parsing is wrapped, because
			// the empty default already rejects changes.
			if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
				list_ = Collections.unmodifiableList(list_);
			}
			this.unknownFields = unknownFields.a();
			makeExtensionsImmutable();
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return NewProtoEntity.internal_static_LvbIM_TopUserMessage_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return NewProtoEntity.internal_static_LvbIM_TopUserMessage_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
						NewProtoEntity$LvbIM_TopUserMessage.class,
						NewProtoEntity$LvbIM_TopUserMessage$Builder.class);
	}

	public static Parser<NewProtoEntity$LvbIM_TopUserMessage> PARSER = new NewProtoEntity$LvbIM_TopUserMessage$1();

	@Override
	public Parser<NewProtoEntity$LvbIM_TopUserMessage> getParserForType() {
		return PARSER;
	}

	/**
	 * Presence bits: 0x1 is channelID and 0x2 is onlineNum. The list has no bit.
	 */
	int bitField0_;
	public static final int CHANNELID_FIELD_NUMBER = 1;
	int channelID_;

	public boolean hasChannelID() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	/**
	 * Returns 0 when unset. Use hasChannelID to tell unset from an explicit 0.
	 */
	public int getChannelID() {
		return channelID_;
	}

	public static final int ONLINENUM_FIELD_NUMBER = 2;
	int onlineNum_;

	public boolean hasOnlineNum() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	public int getOnlineNum() {
		return onlineNum_;
	}

	// repeated .LvbIM_UserInfo list = 3;
	public static final int LIST_FIELD_NUMBER = 3;
	List<NewProtoEntity$LvbIM_UserInfo> list_;

	public List<NewProtoEntity$LvbIM_UserInfo> getListList() {
		return list_;
	}

	public List<? extends NewProtoEntity$LvbIM_UserInfoOrBuilder> getListOrBuilderList() {
		return list_;
	}

	public int getListCount() {
		return list_.size();
	}

	public NewProtoEntity$LvbIM_UserInfo getList(int index) {
		return list_.get(index);
	}

	public NewProtoEntity$LvbIM_UserInfoOrBuilder getListOrBuilder(
			int index) {
		return list_.get(index);
	}

	private void initFields() {
		channelID_ = 0;
		onlineNum_ = 0;
		list_ = Collections
				.emptyList();
	}

	/**
	 * -1 means not yet computed, 0 means false, 1 means true.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		if (!hasChannelID()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasOnlineNum()) {
			memoizedIsInitialized = 0;
			return false;
		}
		// Every list element must itself be initialized.
		for (int i = 0; i < getListCount(); i++) {
			if (!getList(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output) throws java.io.IOException {
		// Called only so that memoizedSerializedSize is filled before any bytes are written.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.b(1, channelID_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.b(2, onlineNum_);
		}
		for (int i = 0; i < list_.size(); i++) {
			output.a(3, list_.get(i));
		}
		// Unknown fields are written last, so tags this class does not handle survive a
		// parse-and-write round trip.
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;

	/**
	 * -1 means not yet computed. The first result is reused on every later call.
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// Fields whose presence bit is clear add no bytes.
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream.f(1, channelID_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream.f(2, onlineNum_);
		}
		for (int i = 0; i < list_.size(); i++) {
			size += CodedOutputStream.c(3, list_.get(i));
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object writeReplace() {
		return super.writeReplace();
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(
			ByteString data) {
		return PARSER.b(data);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(
			ByteString data, ExtensionRegistryLite extensionRegistry) {
		return PARSER.c(data, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(
			byte[] data) {
		return PARSER.b(data);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(
			byte[] data, ExtensionRegistryLite extensionRegistry) {
		return PARSER.b(data, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(
			InputStream input) throws InvalidProtocolBufferException {
		return PARSER.d(input);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.f(input, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseDelimitedFrom(
			InputStream input) throws InvalidProtocolBufferException {
		return PARSER.c(input);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.e(input, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(CodedInputStream input) {
		return PARSER.b(input);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) {
		return PARSER.d(input, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_TopUserMessage$Builder newBuilder() {
		return NewProtoEntity$LvbIM_TopUserMessage$Builder.create();
	}

	public NewProtoEntity$LvbIM_TopUserMessage$Builder newBuilderForType() {
		return newBuilder();
	}

	public static NewProtoEntity$LvbIM_TopUserMessage$Builder newBuilder(
			NewProtoEntity$LvbIM_TopUserMessage prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public NewProtoEntity$LvbIM_TopUserMessage$Builder toBuilder() {
		return newBuilder(this);
	}

	@Override
	protected NewProtoEntity$LvbIM_TopUserMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		NewProtoEntity$LvbIM_TopUserMessage$Builder builder = new NewProtoEntity$LvbIM_TopUserMessage$Builder(parent, null);
		return builder;
	}

}
