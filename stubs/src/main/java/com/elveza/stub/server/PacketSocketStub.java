/*
 * Stand-in for the app's packet quote servers on their sockets (which cannot be had): the linux,
 * windows and history servers that EmNetManager's connections write '{'-framed packets to. A
 * loopback TCP server in the same JVM that reads each frame and answers it as those servers do.
 */
package com.elveza.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.Inflater;

/**
 * A request frame is '{', then packets separated by ':', then '}'; a packet is its id (2 bytes),
 * a head byte (2 encoded, 4 compressed: the body then starts with its plain and compressed
 * lengths, 2 bytes each, before the deflated bytes), a zero byte, the body's length (2 bytes) and
 * the body, every number low byte first. A group of packets comes as one packet 5000 (or 5500)
 * whose body holds '{' and the packets. The answer is one frame with a packet for each packet
 * asked, in the same layout:
 * <ul>
 * <li>5023 date and time: the stand-in's clock, yyyyMMdd and HHmmss, two ints.</li>
 * <li>the packets that the quote servers also answer over HTTP: see {@link StubServer#answerPacket}.</li>
 * </ul>
 * Any other packet is answered with the same id and an empty body (no data).
 */
public class PacketSocketStub {

    static final int SERVER_TIME = 5023;

    private static PacketSocketStub shared;

    private final ServerSocket server;

    private PacketSocketStub(ServerSocket server) {
        this.server = server;
    }

    /**
     * Starts on the first free loopback port from 18801 on (the app's server lists keep ports
     * below 32768).
     */
    public static synchronized PacketSocketStub shared() throws IOException {
        if (shared == null) {
            ServerSocket socket = null;
            for (int port = 18801; socket == null; port++) {
                ServerSocket s = new ServerSocket();
                try {
                    s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                    socket = s;
                } catch (IOException busy) {
                    s.close();
                    if (port >= 18900) {
                        throw busy;
                    }
                }
            }
            final PacketSocketStub stub = new PacketSocketStub(socket);
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    stub.acceptLoop();
                }
            }, "packet-socket-stub");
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

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread serve = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "packet-socket-stub-client");
                serve.setDaemon(true);
                serve.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            OutputStream out = client.getOutputStream();
            for (int start = in.read(); start != -1; start = in.read()) {
                if (start != '{') {
                    continue;
                }
                List<byte[]> asked = new ArrayList<byte[]>();
                int end;
                do {
                    asked.add(readPacket(in));
                    end = in.read();
                } while (end == ':');
                if (asked.size() == 1 && (id(asked.get(0)) == 5000 || id(asked.get(0)) == 5500)) {
                    asked = unwrap(asked.get(0));
                }
                out.write(answer(asked));
                out.flush();
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException ignore) {
            }
        }
    }

    /** One packet as it came: id, head, zero, length and body. */
    private static byte[] readPacket(InputStream in) throws IOException {
        byte[] head = new byte[6];
        new DataInputStream(in).readFully(head);
        int length = (head[4] & 0xFF) | ((head[5] & 0xFF) << 8);
        byte[] packet = new byte[6 + length];
        System.arraycopy(head, 0, packet, 0, 6);
        new DataInputStream(in).readFully(packet, 6, length);
        return packet;
    }

    private static int id(byte[] packet) {
        return (packet[0] & 0xFF) | ((packet[1] & 0xFF) << 8);
    }

    private static byte[] body(byte[] packet) {
        byte[] body = new byte[packet.length - 6];
        System.arraycopy(packet, 6, body, 0, body.length);
        return body;
    }

    /** The packets of a group: its body (inflated when compressed) is '{' and the packets. */
    private static List<byte[]> unwrap(byte[] group) throws Exception {
        byte[] body = body(group);
        if ((group[2] & 4) != 0) {
            int plain = (body[0] & 0xFF) | ((body[1] & 0xFF) << 8);
            int packed = (body[2] & 0xFF) | ((body[3] & 0xFF) << 8);
            Inflater inflater = new Inflater();
            inflater.setInput(body, 4, packed);
            byte[] inflated = new byte[plain];
            inflater.inflate(inflated);
            inflater.end();
            body = inflated;
        }
        List<byte[]> packets = new ArrayList<byte[]>();
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(body, 1, body.length - 1);
        while (in.available() > 0) {
            packets.add(readPacket(in));
            if (in.read() != ':') {
                break;
            }
        }
        return packets;
    }

    private static byte[] answer(List<byte[]> asked) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        for (int i = 0; i < asked.size(); i++) {
            if (i > 0) {
                frame.write(':');
            }
            byte[] packet = asked.get(i);
            ByteArrayOutputStream one = new ByteArrayOutputStream();
            one.write('{');
            one.write(packet);
            one.write('}');
            byte[] served = StubServer.answerPacket(one.toByteArray());
            if (served != null) {
                frame.write(served, 1, served.length - 2);
            } else {
                writePacket(frame, id(packet), id(packet) == SERVER_TIME ? serverTime() : new byte[0]);
            }
        }
        frame.write('}');
        return frame.toByteArray();
    }

    private static byte[] serverTime() {
        Date now = new Date();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(now)));
        writeInt(out, Integer.parseInt(new SimpleDateFormat("HHmmss").format(now)));
        return out.toByteArray();
    }

    private static void writePacket(ByteArrayOutputStream out, int id, byte[] body) {
        out.write(id & 0xFF);
        out.write(id >> 8);
        out.write(0);
        out.write(0);
        out.write(body.length & 0xFF);
        out.write(body.length >> 8);
        out.write(body, 0, body.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int b = 0; b < 4; b++) {
            out.write((v >> (8 * b)) & 0xFF);
        }
    }
}
