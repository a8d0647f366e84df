package com.elveza.android.lib.net.socket;

/**
 * 一次编解码的上下文，由调用{@link Converter#encode}/{@link Converter#decode}者传入。
 */
public class SocketContext {
}
