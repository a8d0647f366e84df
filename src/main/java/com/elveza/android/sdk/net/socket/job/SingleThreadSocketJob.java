/*
 * Performs one request/response exchange over a socket taken from a SocketFactory that must be set
 * before the job runs. The request is encoded by a keyed variant of the protocol with the resolved
 * Nature in the context, then written. The job reads one ServerPacket and decodes its body with
 * the protocol itself into the result DataMap, adding the return code, message and raw body. A
 * non-empty body yields success; an empty or null body yields failure with only the code and
 * message. The socket goes back to the factory on both packet outcomes and after IO or parse
 * errors.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.factory.SocketFactory;
import com.elveza.android.sdk.net.socket.protocol.NatureResolver;
import com.elveza.android.sdk.net.socket.protocol.base.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerPacket;
import com.elveza.android.util.LogUtil.Logger2;

import java.io.IOException;
import java.net.Socket;

public class SingleThreadSocketJob extends Job {

    private final Converter<DataMap, byte[]> protocol;
    /**
     * Used only to encode the request; decoding uses protocol directly.
     */
    private final Converter<DataMap, byte[]> requestCodec;
    private final Nature nature;
    private final String tag;
    private final DataMap requestParam;
    private final String logTag;
    private SocketFactory socketFactory;

    public SingleThreadSocketJob(Converter<DataMap, byte[]> protocol, DataMap requestParam) {
        // The Nature is resolved from the protocol, and its description becomes the tag used in
        // names and logs.
        this(protocol, requestParam, NatureResolver.resolve(protocol));
    }

    private SingleThreadSocketJob(Converter<DataMap, byte[]> protocol, DataMap requestParam, Nature nature) {
        this(protocol, requestParam, nature, NatureResolver.describe(nature));
    }

    private SingleThreadSocketJob(Converter<DataMap, byte[]> protocol, DataMap requestParam, Nature nature, String tag) {
        super("EmSingleThreadSocketJob[" + tag + "]");
        this.nature = nature;
        this.tag = tag;
        this.protocol = protocol;
        this.requestCodec = protocol.withKeys(new ProtocolKeys());
        // The job keeps the result of clone() rather than the caller's map, so later caller edits
        // go to a different object.
        this.requestParam = (DataMap) requestParam.clone();
        // This replaces the name passed to super: the tag goes into it for the constructor call,
        // then it is renamed after nature.getName().
        setName("EmSingleThreadSocketJob[" + nature.getName() + "]");

        // Built after super so getId is available. For id 7 and tag T it reads "#7[T]".
        this.logTag = "#" + this.getId() + "[" + tag + "]";
    }

    @Override
    protected State execute() {
        Socket socket = null;
        try {
            final State st;

            // A missing factory is caught below as a plain RuntimeException, so execute returns a
            // failed State without any socket to release.
            if (this.socketFactory == null) {
                throw new RuntimeException("socketFactory can't be null!");
            }
            final SocketFactory socketFactory = this.socketFactory;

            // use the socket
            socket = socketFactory.acquire();

            // 根据设置的特性组装协议包, 并发送
            SocketContext keyedDataStore = new SocketContext();
            // The encoder reads the Nature from this context when it assembles the packet.
            keyedDataStore.put(ProtocolKeys.KEY_NATURE, nature);
            final byte[] rawRequest = requestCodec.encode(keyedDataStore, requestParam);

            socket.getOutputStream().write(rawRequest);

            Logger2.debug("EmSingleThreadSocketJob", "request sent! [" + logTag + "]" + getExecutor().getName() + "[" + socket + "] [len:" + rawRequest.length + "]" + requestParam);

            // This blocks until a whole packet is read. A read past the socket's soTimeout throws
            // an IOException, which lands in the catch and releases the socket.
            final ServerPacket packet = ProtocolKeys.DEFAULT.readPacket(socket.getInputStream());
            // A null or empty body counts as a server error. The result then holds only the return
            // code and message, and the socket is still released.
            if (packet.body != null && packet.body.length != 0) {
                final DataMap temp = protocol.decode(packet.type, packet.body);
                temp.put(ProtocolKeys.KEY_RETURN_CODE, packet.returnCode);
                temp.put(ProtocolKeys.KEY_MESSAGE, packet.message);
                temp.put(ProtocolKeys.KEY_BODY, packet.body);

                setResult(temp);
                Logger2.debug("EmSingleThreadSocketJob", "response received! [" + logTag + "]" + packet.message + "(#" + getId() + ")[len:" + packet.raw.length + "][" + socket + "]");

                // Release failures are swallowed so they cannot turn a received response into a
                // failure.
                try {
                    socketFactory.release(socket);
                } catch (Exception e) {
                }

                st = State.success();
            } else {
                final DataMap temp = new DataMap();
                temp.put(ProtocolKeys.KEY_RETURN_CODE, packet.returnCode);
                temp.put(ProtocolKeys.KEY_MESSAGE, packet.message);
                setResult(temp);

                try {
                    socketFactory.release(socket);
                } catch (Exception e) {
                }

                // The return code and message stay in the result, so callbacks can inspect why the
                // server rejected the request.
                st = State.fail("server return error! check if request is bad.");
            }
            return st;
        } catch (Exception e) {
            Logger2.error("EmSingleThreadSocketJob", logTag + "request error! " + e.getMessage(), e);

            // Only IO and parse errors hand the socket back; other exceptions leave it as
            // acquired.
            if (e instanceof IOException || e instanceof ParseException) {
                final SocketFactory socketFactory = this.socketFactory;
                if (socket != null && socketFactory != null) {
                    try {
                        socketFactory.release(socket);
                    } catch (Exception e0) {
                    }
                    Logger2.info("EmSingleThreadSocketJob", logTag + ", return socket [" + socket + "] -> " + e.getMessage());
                }
            }

            // The exception is attached through withError so listeners can read the cause, not
            // just the message.
            return State.fail("request error " + logTag + socket + e).withError(e);
        }
    }


    /**
     * Returns this so it can be chained after construction and before the job starts.
     */
    public SingleThreadSocketJob setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
        return this;
    }

}
