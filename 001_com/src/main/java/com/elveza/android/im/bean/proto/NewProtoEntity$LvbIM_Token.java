package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ca;
import com.google.protobuf.dm;
import com.google.protobuf.do_;
import com.google.protobuf.du;
import com.google.protobuf.fr;
import com.google.protobuf.hx;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with three string fields, IMUserID (1), IMToken (2) and Device (3); isInitialized
 * requires all three to be present.
 */
public final class NewProtoEntity$LvbIM_Token extends GeneratedMessage
		implements NewProtoEntity$LvbIM_TokenOrBuilder {
	private static final NewProtoEntity$LvbIM_Token defaultInstance;
	private static final long serialVersionUID = 0L;
	public static final int DEVICE_FIELD_NUMBER = 3;
	public static final int IMTOKEN_FIELD_NUMBER = 2;
	public static final int IMUSERID_FIELD_NUMBER = 1;
	public static Parser<NewProtoEntity$LvbIM_Token> PARSER;
	/**
	 * Presence bits: 0x1 marks IMUserID, 0x2 IMToken and 0x4 Device. Only fields whose bit is set
	 * are sized and written.
	 */
	int bitField0_;
	/**
	 * Holds either a String or a ByteString. The getters switch between the two forms and cache
	 * the result here.
	 */
	Object device_;
	/**
	 * -1 means not yet checked, 0 means a required field is missing, and 1 means all three are
	 * present.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * -1 until getSerializedSize first runs. After that the cached size is never recomputed, so
	 * fields must not change once it is set.
	 */
	private int memoizedSerializedSize = -1;
	Object iMToken_;
	Object iMUserID_;
	private final UnknownFieldSet unknownFields;

	/**
	 * Used only to build defaultInstance in the static block, where initFields supplies its
	 * values.
	 */
	private NewProtoEntity$LvbIM_Token(boolean noInit) {
		this.unknownFields = UnknownFieldSet.b();
		// Never executed; only keeps a reference to Hack.
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	NewProtoEntity$LvbIM_Token(
			CodedInputStream input, ExtensionRegistryLite extensionRegistry, NewProtoEntity$1 unused) {
		this(input, extensionRegistry);
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	NewProtoEntity$LvbIM_Token(dm builder, NewProtoEntity$1 unused) {
		this(builder);
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	private NewProtoEntity$LvbIM_Token(dm<?> builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	/**
	 * Reads until tag 0, or until parseUnknownField returns false. Each tag is the field number
	 * times 8 plus wire type 2, so 10, 18 and 26 stand for fields 1, 2 and 3. A repeated tag
	 * overwrites the earlier value, and unrecognised tags go into unknownFields.
	 */
	private NewProtoEntity$LvbIM_Token(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) {
		try {
			// Defaults are set first so that fields absent from the input read as empty strings
			// rather than null.
			initFields();
			hx unknownFieldsBuilder = UnknownFieldSet.a();
			int done = 0;
			while (done == 0) {
				try {
					try {
						if (false) {
							throw (InvalidProtocolBufferException) null;
						}
						int tag = input.a();
						switch (tag) {
						case 0:
							done = 1;
							continue;
						case 10: {
							// Kept as raw bytes. UTF-8 decoding waits until the getter runs, so
							// invalid UTF-8 does not fail the parse.
							ByteString bytes = input.m();
							this.bitField0_ |= 1;
							this.iMUserID_ = bytes;
							continue;
						}
						case 18: {
							ByteString bytes = input.m();
							this.bitField0_ |= 2;
							this.iMToken_ = bytes;
							continue;
						}
						case 26: {
							ByteString bytes = input.m();
							this.bitField0_ |= 4;
							this.device_ = bytes;
							continue;
						}
						default:
							if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
								done = 1;
							continue;
						}
					} catch (InvalidProtocolBufferException e) {
						// The partly read message is attached to the exception so callers can see
						// what was read before the failure.
						throw e.setUnfinishedMessage(this);
					} catch (IOException e) {
						throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
					}
				} catch (Throwable e) {
					// Unknown fields and extensions are sealed on failure too, so the attached
					// unfinished message is left consistent.
					this.unknownFields = unknownFieldsBuilder.a();
					makeExtensionsImmutable();
					throw e;
				}
			}
			this.unknownFields = unknownFieldsBuilder.a();
			makeExtensionsImmutable();
			if (Boolean.FALSE)
				System.out.println(Hack.class);
		} catch (Throwable undeclared) {
			// Lets checked exceptions escape this constructor unwrapped, although none is
			// declared.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Getters report these empty strings for absent fields, while the has-methods still return
	 * false.
	 */
	private void initFields() {
		this.iMUserID_ = "";
		this.iMToken_ = "";
		this.device_ = "";
	}

	public static NewProtoEntity$LvbIM_Token getDefaultInstance() {
		return defaultInstance;
	}

	public static final ca getDescriptor() {
		return NewProtoEntity.internal_static_LvbIM_Token_descriptor;
	}

	public static NewProtoEntity$LvbIM_Token parseDelimitedFrom(
			InputStream input)
			throws InvalidProtocolBufferException {
		return PARSER.c(input);
	}

	public static NewProtoEntity$LvbIM_Token parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.e(input,
				extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(ByteString data) {
		return PARSER.b(data);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry) {
		return PARSER.c(data, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(InputStream input)
			throws InvalidProtocolBufferException {
		return PARSER.d(input);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER
				.f(input, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(CodedInputStream input) {
		return PARSER.b(input);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return PARSER.d(input, extensionRegistry);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(byte[] data) {
		return PARSER.b(data);
	}

	public static NewProtoEntity$LvbIM_Token parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry) {
		return PARSER.b(data,
				extensionRegistry);
	}

	@Override
	public NewProtoEntity$LvbIM_Token getDefaultInstanceForType() {
		return defaultInstance;
	}

	@Override
	public String getDevice() {
		Object ref = this.device_;
		String str;
		if ((ref instanceof String)) {
			str = (String) ref;
		} else {
			ByteString bytes = (ByteString) ref;
			str = bytes.toStringUtf8();
			// The decoded string is cached only when the bytes are valid UTF-8. Otherwise it is
			// decoded again on every call, and getDeviceBytes keeps returning the original bytes.
			if (bytes.isValidUtf8())
				this.device_ = str;
		}
		return str;
	}

	@Override
	public ByteString getDeviceBytes() {
		Object ref = this.device_;
		// The encoded bytes replace the String, so later size and write calls don't encode it
		// again.
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
					.copyFromUtf8((String) ref);
			this.device_ = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	@Override
	public String getIMToken() {
		Object ref = this.iMToken_;
		String str;
		if ((ref instanceof String)) {
			str = (String) ref;
		} else {
			ByteString bytes = (ByteString) ref;
			str = bytes.toStringUtf8();
			// Follows the same caching rule as getDevice.
			if (bytes.isValidUtf8())
				this.iMToken_ = str;
		}
		return str;
	}

	@Override
	public ByteString getIMTokenBytes() {
		Object ref = this.iMToken_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
					.copyFromUtf8((String) ref);
			this.iMToken_ = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	@Override
	public String getIMUserID() {
		Object ref = this.iMUserID_;
		String str;
		if ((ref instanceof String)) {
			str = (String) ref;
		} else {
			ByteString bytes = (ByteString) ref;
			str = bytes.toStringUtf8();
			// Follows the same caching rule as getDevice.
			if (bytes.isValidUtf8())
				this.iMUserID_ = str;
		}
		return str;
	}

	@Override
	public ByteString getIMUserIDBytes() {
		Object ref = this.iMUserID_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
					.copyFromUtf8((String) ref);
			this.iMUserID_ = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	@Override
	public Parser<NewProtoEntity$LvbIM_Token> getParserForType() {
		return PARSER;
	}

	@Override
	public int getSerializedSize() {
		int i = this.memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if ((0x1 & this.bitField0_) == 1)
				i += CodedOutputStream.c(1, getIMUserIDBytes());
			if ((0x2 & this.bitField0_) == 2)
				i += CodedOutputStream.c(2, getIMTokenBytes());
			if ((0x4 & this.bitField0_) == 4)
				i += CodedOutputStream.c(3, getDeviceBytes());
			// Unknown fields count toward the cached total.
			int k = i + getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = k;
			return k;
		}
		return i;
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	@Override
	public boolean hasDevice() {
		return (0x4 & this.bitField0_) == 4;
	}

	@Override
	public boolean hasIMToken() {
		return (0x2 & this.bitField0_) == 2;
	}

	@Override
	public boolean hasIMUserID() {
		return (0x1 & this.bitField0_) == 1;
	}

	@Override
	public final boolean isInitialized() {
		int i = this.memoizedIsInitialized;
		if (i == 1)
			return true;
		if (i == 0)
			return false;
		// The first missing field fails the check, and that result is cached.
		if (!hasIMUserID()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasIMToken()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasDevice()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	@Override
	protected du internalGetFieldAccessorTable() {
		return NewProtoEntity.internal_static_LvbIM_Token_fieldAccessorTable.a(NewProtoEntity$LvbIM_Token.class,
				NewProtoEntity$LvbIM_Token$Builder.class);
	}

	public static NewProtoEntity$LvbIM_Token$Builder newBuilder() {
		return NewProtoEntity$LvbIM_Token$Builder.create();
	}

	public static NewProtoEntity$LvbIM_Token$Builder newBuilder(NewProtoEntity$LvbIM_Token token) {
		return newBuilder().mergeFrom(token);
	}

	@Override
	public NewProtoEntity$LvbIM_Token$Builder newBuilderForType() {
		return newBuilder();
	}

	@Override
	protected NewProtoEntity$LvbIM_Token$Builder newBuilderForType(
			do_ parent) {
		return new NewProtoEntity$LvbIM_Token$Builder(parent, null);
	}

	public fr toBuilder() {
		return toTokenBuilder();
	}

	public NewProtoEntity$LvbIM_Token$Builder toTokenBuilder() {
		return newBuilder(this);
	}

	@Override
	public void writeTo(CodedOutputStream output)
			throws IOException {
		// Fills memoizedSerializedSize before anything is written.
		getSerializedSize();
		// Fields are written in number order 1, 2, 3, followed by unknown fields.
		if ((0x1 & this.bitField0_) == 1)
			output.a(1, getIMUserIDBytes());
		if ((0x2 & this.bitField0_) == 2)
			output.a(2, getIMTokenBytes());
		if ((0x4 & this.bitField0_) == 4)
			output.a(3, getDeviceBytes());
		getUnknownFields().writeTo(output);
	}

	@Override
	protected Object writeReplace() {
		return super.writeReplace();
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		PARSER = new NewProtoEntity$LvbIM_Token$1();
		// defaultInstance has no presence bits set, so it fails isInitialized and writes no fields
		// of its own.
		defaultInstance = new NewProtoEntity$LvbIM_Token(true);
		defaultInstance.initFields();
	}
}
