/*
 * Stand-in for the account-opening video queue server (the WebSocket server KaihuSDK.startServer
 * connects to, which cannot be had): a loopback WebSocket server in the same JVM that answers the
 * queue protocol's JSON messages ({"Id":N,"DATA":{...}}) from its own data:
 * stub-server/kaihu/queue_users.txt (one "uid|password" a line: who may sign in) and
 * stub-server/kaihu/queue_waiting.txt (the sessions already waiting, one a line, in their order),
 * stub-server/kaihu/queue_rooms.txt (the video rooms, "roomId|the agent's first notice" a line).
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * On opening: Id 0 with a new session id. Id 10 sign-in (DATA token, password): success when the
 * pair stands in queue_users.txt. Id 50 enqueue (DATA sessionId): the session joins the end of the queue and is answered with Id 50 and Id 70, its rank (the sessions
 * ahead of it) and the queue's size. Id 60 dequeue: the session leaves the queue, and every
 * session still waiting gets its new rank (Id 70). Id 110 entering a video room (DATA roomId): the
 * room's agent sends its notice as command 100 (Id 100, data cmd and text); an unknown room is
 * answered with code 1. Other ids are not answered.
 */
public final class KaihuQueueSocketStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static KaihuQueueSocketStub shared;

    private final ServerSocket server;
    private final List<String> queue = new ArrayList<String>();
    private final List<Connection> connections = new ArrayList<Connection>();
    private final Set<String> users = new HashSet<String>();
    private final java.util.Map<String, String> rooms = new java.util.HashMap<String, String>();
    private int sessions;

    public static synchronized KaihuQueueSocketStub shared() throws IOException {
        if (shared == null) {
            shared = new KaihuQueueSocketStub();
        }
        return shared;
    }

    private KaihuQueueSocketStub() throws IOException {
        for (String line : lines("kaihu/queue_users.txt")) {
            users.add(line);
        }
        queue.addAll(lines("kaihu/queue_waiting.txt"));
        for (String line : lines("kaihu/queue_rooms.txt")) {
            rooms.put(line.substring(0, line.indexOf('|')), line.substring(line.indexOf('|') + 1));
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "kaihu-queue-conn").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "kaihu-queue-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** ws://127.0.0.1:PORT/WS, the address the app's queue client connects to. */
    public String url() {
        return "ws://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/WS";
    }

    /** The sessions waiting now, in their order. */
    public synchronized List<String> waiting() {
        return new ArrayList<String>(queue);
    }

    private static List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : new String(StubServer.read(name), UTF8).split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private final class Connection {
        final OutputStream out;
        String queued;

        Connection(OutputStream out) {
            this.out = out;
        }

        synchronized void send(int id, JsonObject data) throws IOException {
            JsonObject message = new JsonObject();
            message.addProperty("Id", id);
            message.add("DATA", data);
            byte[] text = message.toString().getBytes(UTF8);
            out.write(0x81);
            if (text.length < 126) {
                out.write(text.length);
            } else {
                out.write(126);
                out.write(text.length >> 8);
                out.write(text.length & 0xff);
            }
            out.write(text);
            out.flush();
        }
    }

    private void serve(Socket socket) {
        Connection connection = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(UTF8)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(UTF8));
            connection = new Connection(out);
            synchronized (this) {
                connections.add(connection);
                sessions++;
            }
            JsonObject session = new JsonObject();
            session.addProperty("sessionId", "S-" + socket.getLocalPort() + "-" + sessions);
            connection.send(0, reply(0, "", session));
            while (true) {
                int head = in.readUnsignedByte();
                int length = in.readUnsignedByte() & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = (int) in.readLong();
                }
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (int i = 0; i < length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = head & 0x0f;
                if (opcode == 8) {
                    synchronized (connection) {
                        out.write(new byte[]{(byte) 0x88, 0});
                        out.flush();
                    }
                    break;
                }
                if (opcode == 1) {
                    answer(connection, new JsonParser().parse(new String(payload, UTF8)).getAsJsonObject());
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            if (connection != null) {
                leave(connection);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(Connection connection, JsonObject message) throws IOException {
        int id = message.get("Id").getAsInt();
        JsonObject data = message.getAsJsonObject("DATA");
        if (id == 10) {
            boolean known = users.contains(text(data, "token") + "|" + text(data, "password"));
            JsonObject result = new JsonObject();
            result.addProperty("success", known);
            connection.send(10, reply(0, known ? "" : "账号或密码错误", result));
        } else if (id == 50) {
            JsonObject rank;
            synchronized (this) {
                if (connection.queued == null) {
                    connection.queued = text(data, "sessionId");
                    queue.add(connection.queued);
                }
                rank = rank(connection.queued);
            }
            connection.send(50, reply(0, "", rank));
            connection.send(70, reply(0, "", rank));
        } else if (id == 60) {
            leave(connection);
        } else if (id == 110) {
            String notice = rooms.get(text(data, "roomId"));
            if (notice == null) {
                connection.send(100, reply(1, "房间不存在", null));
                return;
            }
            JsonObject command = new JsonObject();
            command.addProperty("cmd", 100);
            command.addProperty("text", notice);
            connection.send(100, reply(0, "", command));
        }
    }

    /** Takes the connection's session out of the queue and tells the others their new ranks. */
    private void leave(Connection connection) {
        List<Connection> others;
        synchronized (this) {
            connections.remove(connection);
            if (connection.queued == null) {
                return;
            }
            queue.remove(connection.queued);
            connection.queued = null;
            others = new ArrayList<Connection>(connections);
        }
        for (Connection other : others) {
            try {
                JsonObject rank;
                synchronized (this) {
                    if (other.queued == null) {
                        continue;
                    }
                    rank = rank(other.queued);
                }
                other.send(70, reply(0, "", rank));
            } catch (IOException ignored) {
                // that client went away too
            }
        }
    }

    private JsonObject rank(String session) {
        JsonObject rank = new JsonObject();
        rank.addProperty("rank", queue.indexOf(session));
        rank.addProperty("size", queue.size());
        return rank;
    }

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static String text(JsonObject data, String name) {
        return data != null && data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
