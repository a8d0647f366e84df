/*
 * Defines two-way conversion between a higher type H and a lower type L. Converters chain so that
 * encoding runs through the parts left to right and decoding runs right to left. Each converter
 * starts with a chain list holding only itself. andThen builds an anonymous converter whose chain
 * is the two chains joined. head and tail return the first and last entries of that list.
 */
package com.elveza.android.lib.net.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据转换器，把类型H的数据编码为类型L，或把类型L的数据解码为类型H。
 * 多个转换器可以链接成编码链。
 */
public abstract class Converter<H, L> {

    protected final ArrayList<Converter<?, ?>> chain = new ArrayList<>();

    protected Converter() {
        chain.add(this);
    }

    public List<Converter<?, ?>> getChain() {
        // Returns a shallow copy, so callers cannot change this converter's own list.
        @SuppressWarnings("unchecked") ArrayList<Converter<?, ?>> clone = (ArrayList<Converter<?, ?>>) chain.clone();
        return clone;
    }

    public int chainLength() {
        return chain.size();
    }

    public Converter<H, ?> head() {
        return chain.size() == 0 ? null : (Converter<H, ?>) chain.get(0);
    }

    public Converter<?, L> tail() {
        return chain.size() == 0 ? null : (Converter<?, L>) chain.get(chain.size() - 1);
    }

    /**
     * 链接具有更低级类型的解编码器
     *
     * @param next 更低级的解编码器
     * @return 链接后的解编码器
     */
    public <NL> Converter<H, NL> andThen(Converter<L, NL> next) {
        return new Converter<H, NL>() {
            {
                // Drops the self entry added by the constructor, so the chain lists only the
                // joined parts: a.andThen(b) has chain [a, b], length 2.
                chain.clear();
                chain.addAll(Converter.this.chain);
                chain.addAll(next.chain);
            }

            @Override
            public NL encode(SocketContext spurt, H data) {
                // Encoding passes H through this converter to L, then through next to NL.
                L from = Converter.this.encode(spurt, data);
                return next.encode(spurt, from);
            }

            @Override
            public H decode(SocketContext spurt, NL data) {
                // Decoding goes the reverse way: next turns NL into L first, then this turns L
                // back into H.
                L from = next.decode(spurt, data);
                return Converter.this.decode(spurt, from);
            }
        };
    }

    /**
     * 终结符编码
     *
     * @param data   源数据
     * @return 下一级编码
     */
    public abstract L encode(SocketContext spurt, H data);

    /**
     * 终结符解码
     *
     * @param from 数据源
     * @return 解码数据
     */
    public abstract H decode(SocketContext spurt, L from);
}
