/*
 * Converter registered under protocol id 2200 for Linux servers; its typed encode and decode both
 * return null, so neither direction produces data.
 */
package com.elveza.android.sdk.net.socket.protocol.demo;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2200)
public final class EmptyProtocol extends Converter {

    @Override
    public Object encode(SocketContext inSession, Object data) {
        // The cast selects the typed overload, because without it this call would resolve back to
        // this method and recurse. A non-DataRecord argument throws ClassCastException.
        return encode(inSession, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext outSession, Object data) {
        return decode(outSession, (byte[]) data);
    }

    public byte[] encode(SocketContext inSession, DataRecord data) {
        return null;
    }

    public DataRecord decode(SocketContext outSession, byte[] data) {
        return null;
    }

}
