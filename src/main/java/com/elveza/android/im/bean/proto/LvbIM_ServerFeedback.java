package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * The IM server's feedback: a result code and its data (a JSON text), and the sequence of the
 * packet it answers. This is the later form of NewProtoEntity.LvbIM_ServerFeedback, which has no
 * Seq; ResultCode and ResultData keep its tags 1 and 2, Seq's tag is this project's own.
 */
public final class LvbIM_ServerFeedback extends Message<LvbIM_ServerFeedback, LvbIM_ServerFeedback.Builder> {

    public static final ProtoAdapter<LvbIM_ServerFeedback> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_ServerFeedback.class);

    public static final Integer DEFAULT_RESULTCODE = 0;
    public static final Integer DEFAULT_SEQ = 0;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ResultCode;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String ResultData;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Seq;

    public LvbIM_ServerFeedback(Integer ResultCode, String ResultData, Integer Seq, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ResultCode = ResultCode;
        this.ResultData = ResultData;
        this.Seq = Seq;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ResultCode = ResultCode;
        builder.ResultData = ResultData;
        builder.Seq = Seq;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_ServerFeedback, Builder> {
        public Integer ResultCode;
        public String ResultData;
        public Integer Seq;

        public Builder ResultCode(Integer ResultCode) {
            this.ResultCode = ResultCode;
            return this;
        }

        public Builder ResultData(String ResultData) {
            this.ResultData = ResultData;
            return this;
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        @Override
        public LvbIM_ServerFeedback build() {
            return new LvbIM_ServerFeedback(ResultCode, ResultData, Seq, buildUnknownFields());
        }
    }
}
