package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;
import com.elveza.android.lib.net.socket.parser.util.ParserUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of one parser. The item count comes first, through the count codec (by default
 * the same two-byte count StringParser puts before its bytes), unless the list was made with a
 * fixed count, which the reader must know from elsewhere in the packet.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListParser<T> extends Codec<List<T>> {

    private final Codec<?> item;
    private final int fixedCount;
    private Codec<?> counter = IntegerCodec.INSTANCE;

    private ListParser(int fixedCount, Codec<?> item) {
        this.fixedCount = fixedCount;
        this.item = item;
    }

    /** A list led by its item count. */
    public static <T> ListParser<T> of(Codec<?> item) {
        return new ListParser<T>(-1, item);
    }

    /** A list of count items with no count of its own in the stream. */
    public static <T> ListParser<T> of(int count, Codec<?> item) {
        if (count < 0) {
            throw new IllegalArgumentException("negative count: " + count);
        }
        return new ListParser<T>(count, item);
    }

    /** The same as {@link #of(int, Codec)}. */
    public static <T> ListParser<T> ofLength(int count, Codec<?> item) {
        return of(count, item);
    }

    /**
     * The codec of the leading item count. The list parser comes back typed as its caller takes
     * it (a list of records read as DataMap may be kept as a list of DataRecord).
     */
    public <R> ListParser<R> withCount(Codec<?> counter) {
        this.counter = counter;
        return (ListParser<R>) this;
    }

    /** The same as {@link #withCount}. */
    public <R> ListParser<R> withCountType(Codec<?> counter) {
        return withCount(counter);
    }

    /** The same as {@link #withCount}. */
    public <R> ListParser<R> withCountParser(Codec<?> counter) {
        return withCount(counter);
    }

    /** The same as {@link #withCount}. */
    public <R> ListParser<R> withCounter(Codec<?> counter) {
        return withCount(counter);
    }

    /** The same as {@link #withCount}. */
    public <R> ListParser<R> withLengthPrefix(Codec<?> counter) {
        return withCount(counter);
    }

    /** The same as {@link #withCount}. */
    public <R> ListParser<R> withLength(Codec<?> counter) {
        return withCount(counter);
    }

    /** The list comes back raw, so callers may take it as a list of the type they expect. */
    @Override
    public List read(InputStream in) {
        int count = fixedCount;
        if (count < 0) {
            count = ((Number) counter.readFrom(in)).intValue();
            if (count < 0) {
                throw new IllegalStateException("negative count: " + count);
            }
        }
        List<T> list = new ArrayList<T>(count);
        for (int i = 0; i < count; i++) {
            list.add((T) item.readFrom(in));
        }
        return list;
    }

    @Override
    public void write(List<T> list, OutputStream out) {
        if (fixedCount < 0) {
            try {
                ParserUtils.writeLength(counter, list.size(), out);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else if (list.size() != fixedCount) {
            throw new IllegalArgumentException("list of " + list.size() + " items, layout wants " + fixedCount);
        }
        for (T t : list) {
            ((Codec) item).writeTo(t, out);
        }
    }
}
