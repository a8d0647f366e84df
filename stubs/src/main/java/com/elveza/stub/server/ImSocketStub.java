/*
 * Stand-in for the live rooms' IM socket server (which cannot be had): a loopback TCP server in
 * the same JVM that reads the IM client's frames and answers each from its own data
 * (stub-server/live/accounts.txt for the users' cToken/uToken, live/im_users.txt for their IM
 * user ids and tokens, live/im_room_messages.txt for the rooms' messages).
 */
package com.elveza.stub.server;

import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.android.im.bean.proto.LvbIM_IntegratedToken;
import com.elveza.android.im.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.bean.proto.LvbIM_Token;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

/**
 * Frames both ways: length (2, big-endian, header and body), protocol (1), body (protobuf; in the
 * answers zlib-deflated, as the client inflates each body it reads).
 * <ul>
 * <li>0 heartbeat: an empty protocol 0 frame back.</li>
 * <li>6 auth by tokens (LvbIM_IntegratedToken): the user id, cToken and uToken must match a row of
 * live/accounts.txt; then the user's row of live/im_users.txt answers (protocol 6, ResultCode 1,
 * ResultData {"token","imUserID","uid"}); an unknown user ResultCode 1001 "请重新登录".</li>
 * <li>2 auth by IM token (LvbIM_Token): ResultCode 0 when the IM user id and token match a row of
 * live/im_users.txt, else 1 and "token expired" (the client then authenticates by tokens).</li>
 * <li>31 entering a room (LvbIM_Channel; its Type tells a viewer, 1, from the anchor, 0): the room's
 * messages of live/im_room_messages.txt as protocol 100 (LvbIM_ChannelMessageList); leaving (32)
 * has no answer.</li>
 * </ul>
 */
public final class ImSocketStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ImSocketStub shared;

    private final ServerSocket server;
    private final Map<Integer, AtomicInteger> heard = new ConcurrentHashMap<Integer, AtomicInteger>();

    private ImSocketStub(ServerSocket server) {
        this.server = server;
    }

    public static synchronized ImSocketStub shared() throws IOException {
        if (shared == null) {
            ServerSocket socket = new ServerSocket();
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            final ImSocketStub stub = new ImSocketStub(socket);
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    stub.acceptLoop();
                }
            }, "im-socket-stub");
            accept.setDaemon(true);
            accept.start();
            shared = stub;
        }
        return shared;
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    public int heardCount(int protocol) {
        AtomicInteger n = heard.get(protocol);
        return n == null ? 0 : n.get();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "im-socket-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int length = in.readUnsignedShort();
                int protocol = in.readByte();
                byte[] body = new byte[Math.max(0, length - 3)];
                in.readFully(body);
                AtomicInteger n = heard.get(protocol);
                if (n == null) {
                    heard.put(protocol, n = new AtomicInteger());
                }
                n.incrementAndGet();
                byte[] reply = answer(protocol, body);
                if (reply != null) {
                    synchronized (out) {
                        out.write(frame(protocol == 31 ? 100 : protocol, reply));
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private byte[] answer(int protocol, byte[] body) throws IOException {
        switch (protocol) {
            case 0:
                return new byte[0];
            case 6: {
                LvbIM_IntegratedToken token = LvbIM_IntegratedToken.ADAPTER.decode(body);
                JsonObject account = row("live/accounts.txt", "uid", token.IntegratedSysUserID);
                JsonObject user = row("live/im_users.txt", "uid", token.IntegratedSysUserID);
                if (account == null || user == null || !same(account, "ctoken", token.CToken)
                        || !same(account, "utoken", token.UToken)) {
                    return feedback(1001, "请重新登录");
                }
                return feedback(1, user.toString());
            }
            case 2: {
                LvbIM_Token token = LvbIM_Token.ADAPTER.decode(body);
                JsonObject user = row("live/im_users.txt", "imUserID", token.IMUserID);
                if (user == null || !same(user, "token", token.IMToken)) {
                    return feedback(1, "token expired");
                }
                return feedback(0, "ok");
            }
            case 31: {
                LvbIM_Channel channel = LvbIM_Channel.ADAPTER.decode(body);
                java.util.List<LvbIM_ChannelMessage> list = new java.util.ArrayList<LvbIM_ChannelMessage>();
                try {
                    for (JsonObject row : LiveImStub.roomMessages(channel.ChannelID == null ? -1 : channel.ChannelID, -1)) {
                        list.add(channelMessage(row.getAsJsonObject("content")));
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                return LvbIM_ChannelMessageList.ADAPTER.encode(new LvbIM_ChannelMessageList.Builder().MessageList(list).build());
            }
            default:
                return null;
        }
    }

    private static LvbIM_ChannelMessage channelMessage(JsonObject m) {
        JsonObject s = m.getAsJsonObject("Sender");
        LvbIM_UserInfo sender = new LvbIM_UserInfo.Builder().IntegratedSysUserID(s.get("IntegratedSysUserID").getAsString())
                .Nickname(s.get("Nickname").getAsString()).Level(s.get("Level").getAsInt())
                .Authenticated(s.get("Authenticated").getAsInt())
                .Relation(s.has("Relation") ? s.get("Relation").getAsInt() : 0).build();
        return new LvbIM_ChannelMessage.Builder().MsgID(m.get("MsgID").getAsLong()).ChannelID(m.get("ChannelID").getAsInt())
                .Content(m.get("Content").getAsString()).Sender(sender).MsgIndexID(m.get("MsgIndexID").getAsLong()).build();
    }

    private static byte[] feedback(int code, String data) {
        return LvbIM_ServerFeedback.ADAPTER.encode(new LvbIM_ServerFeedback.Builder().ResultCode(code).ResultData(data).build());
    }

    private static boolean same(JsonObject row, String key, String value) {
        return row.has(key) && row.get(key).getAsString().equals(value);
    }

    private static JsonObject row(String file, String key, String value) throws IOException {
        byte[] data = StubServer.read(file);
        if (data == null || value == null) {
            return null;
        }
        for (String line : new String(data, UTF8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JsonObject o = new JsonParser().parse(line).getAsJsonObject();
            if (same(o, key, value)) {
                return o;
            }
        }
        return null;
    }

    private static byte[] frame(int protocol, byte[] plain) {
        byte[] body = plain.length == 0 ? plain : deflate(plain);
        int length = 3 + body.length;
        byte[] all = new byte[length];
        all[0] = (byte) (length >> 8);
        all[1] = (byte) length;
        all[2] = (byte) protocol;
        System.arraycopy(body, 0, all, 3, body.length);
        return all;
    }

    private static byte[] deflate(byte[] plain) {
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        byte[] buf = new byte[plain.length + 64];
        int n = 0;
        while (!deflater.finished()) {
            if (n == buf.length) {
                buf = java.util.Arrays.copyOf(buf, buf.length * 2);
            }
            n += deflater.deflate(buf, n, buf.length - n);
        }
        deflater.end();
        return java.util.Arrays.copyOf(buf, n);
    }
}
