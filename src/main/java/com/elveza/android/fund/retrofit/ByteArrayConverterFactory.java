/*
 * Lets Retrofit methods send and receive raw bytes. When a body or response type prints as
 * "byte[]", the factory returns a converter that reads the whole response into an array, or one
 * that wraps an outgoing array as an octet-stream body. For any other type it returns null, so
 * Retrofit moves on to the next registered factory, and the order of registration decides which
 * factory wins.
 */
package com.elveza.android.fund.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ByteArrayConverterFactory extends Converter.Factory {

    public static ByteArrayConverterFactory create() {
        return new ByteArrayConverterFactory();
    }

    // Response直接转byte[]类型
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Matching uses the type's string form, so only a type whose toString() is exactly
        // "byte[]" selects this converter.
        if ("byte[]".equals(type.toString())) {
            return new ByteArrayResponseConverter();
        }
        return null;
    }

    // 请求直接传byte[]类型
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if ("byte[]".equals(type.toString())) {
            return new ByteArrayRequestConverter();
        }
        return null;
    }

    private final class ByteArrayResponseConverter implements Converter<ResponseBody, byte[]> {
        @Override
        public byte[] convert(ResponseBody value) throws IOException {
            return readBytes(value);
        }

        public byte[] readBytes(ResponseBody body) throws IOException {
            // bytes() reads the whole body into memory, so a large download is held in memory all
            // at once.
            byte[] bytes = body.bytes();
            return bytes;
        }
    }

    private final class ByteArrayRequestConverter implements Converter<byte[], RequestBody> {
        @Override
        public RequestBody convert(byte[] value) throws IOException {
            return toRequestBody(value);
        }

        public RequestBody toRequestBody(byte[] bytes) throws IOException {
            MediaType mediaType = MediaType
                    .parse("application/octet-stream;charset=UTF-8");
            return RequestBody.create(mediaType, bytes);
        }
    }
}
