/*
 * Stand-in for the app's quote socket servers (which cannot be had): a loopback TCP server in the
 * same JVM that reads the frames the app's socket jobs send and answers each from what it knows
 * itself (its clock, the connection's addresses, the devices that told it their id).
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Frames both ways (FrameProtocol): protocol id (2 bytes), attribute word (2 bytes; 0x8000 =
 * refused), body length (4 bytes), all big-endian, then the body. Bodies use the app's field
 * layouts: int little-endian 4 bytes, strings a 2-byte little-endian length then UTF-8.
 * <ul>
 * <li>5023 date and time: the stand-in's clock, yyyyMMdd and HHmmss.</li>
 * <li>5043 Linux server ip: the client's and the server's IPv4 address of this connection.</li>
 * <li>5526 Windows server ip: the server's address of this connection as text.</li>
 * <li>6999 device info: stores the device id, answers the client's address as text.</li>
 * <li>5524 code-table versions: the highest increment id of the code table (see {@link #codeTable})
 * and of quote/usednames.txt.</li>
 * <li>5506 / 5520 code-table rows: the rows of those tables after the client's increment id, a
 * page of {@link #PAGE} at a time (result flag 1 when the client claims an id the table never
 * reached).</li>
 * <li>5512 / 5515 Hong Kong flags and broker queue: see {@link HkQuoteStub}.</li>
 * <li>5501 / 5056 trade flags of a stock: see {@link StockFlagsStub}.</li>
 * <li>5028 stock list quotes: see {@link StockQuoteStub}.</li>
 * <li>5059 quotes of named codes: see {@link SelfListStub}.</li>
 * <li>6004 K-line history: see {@link KlineStub}.</li>
 * <li>5066 minute rows (and 5056's day-base fields): see {@link MinuteStub}.</li>
 * <li>5521 the main money's net inflow by minute or day: see {@link MinuteFundsStub}.</li>
 * <li>5017, 5101, 5102, 6124 the money-flow tab's daily flow, today's flow, boards and stock
 * connect holdings: see {@link MoneyFlowStub}.</li>
 * <li>5525, 6100, 6125, 6126 the Hong Kong money-flow tab's today flow, daily flow, broker holdings
 * and short selling: see {@link HkMoneyFlowStub}.</li>
 * <li>5074 a stock's deals by order size: see {@link TradeInfoStub}.</li>
 * <li>5069, 5081, 5086 to 5090 the minute indicators' series: see {@link MinuteSeriesStub}.</li>
 * <li>5058 and 5514 a stock's latest deals (the buy/sell and deal panels), 5076 its deals one by
 * one (逐笔): see {@link DealDetailStub}.</li>
 * <li>5201 order restoration (deals with their buy and sell orders): see {@link OrderRestoreStub}.</li>
 * <li>5513 / 5504 deals and trading sessions, and the price-board fields of 5056 (16-42) and 5512
 * (7-54) for the trade pages: see {@link TradeBoardStub}.</li>
 * <li>5502 sorted list: see {@link SortedListStub}.</li>
 * <li>5078 stock fluctuation messages: see {@link PkydStub}.</li>
 * <li>5068 / 5528 ranking lists and Hong Kong money flow: see {@link RankingStub}.</li>
 * <li>5530 / 5532 Hong Kong warrant filter and warrant issuers: see {@link WarrantStub}.</li>
 * <li>5033 futures and options deals: see {@link PositionDealsStub}.</li>
 * <li>5064 level-2 order queue, 5063 the orders one by one at the best bid and ask, 5200 the
 * full order queue: see
 * {@link Level2QueueStub}.</li>
 * <li>351 the account's quote rights: see {@link QuotePowerStub}.</li>
 * <li>5061 / 5204 / 5517 heartbeats (the request id, an int): the line's row of
 * quote/heartbeat.txt, its server state (5061 and 5204 an int, 5517 a short) and, for 5061 and
 * 5517, its flag byte (5061: low bit set = no push).</li>
 * </ul>
 * A table can be replaced while the stand-in runs ({@link #store}), as a server's data changes.
 * Any other protocol gets an empty, refused frame.
 */
public class QuoteSocketStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    public static final int ATTR_ERROR = 0x8000;
    public static final int PAGE = 2;

    private static QuoteSocketStub shared;

    private final ServerSocket server;
    private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    private final AtomicInteger answered = new AtomicInteger();
    private final Map<String, String> stored = new ConcurrentHashMap<String, String>();
    private final Map<Short, AtomicInteger> heard = new ConcurrentHashMap<Short, AtomicInteger>();

    private QuoteSocketStub(ServerSocket server) {
        this.server = server;
    }

    /**
     * Starts a server on loopback port 18601, where the served server list (nsm/serverlist6.ini)
     * puts every quote server group, or on the next free port when that one is taken; the app
     * keeps quote server ports as a short, so the port must stay below 32768.
     */
    public static QuoteSocketStub start() throws IOException {
        ServerSocket socket = null;
        for (int port = 18601; socket == null; port++) {
            ServerSocket s = new ServerSocket();
            try {
                s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                socket = s;
            } catch (IOException busy) {
                s.close();
                if (port >= 18700) {
                    throw busy;
                }
            }
        }
        final QuoteSocketStub stub = new QuoteSocketStub(socket);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                stub.acceptLoop();
            }
        }, "quote-socket-stub");
        accept.setDaemon(true);
        accept.start();
        return stub;
    }

    public static synchronized QuoteSocketStub shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The device ids that 6999 requests have told the stand-in, with the address they came from. */
    public Map<String, String> devices() {
        return devices;
    }

    public int answeredCount() {
        return answered.get();
    }

    /** How many requests of this protocol the stand-in has read. */
    public int heardCount(int protocolId) {
        AtomicInteger n = heard.get((short) protocolId);
        return n == null ? 0 : n.get();
    }

    /** Replaces the table quote/NAME with these lines (null: back to the shipped file). */
    public void store(String name, String lines) {
        if (lines == null) {
            stored.remove(name);
        } else {
            stored.put(name, lines);
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "quote-socket-stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                short protocolId;
                try {
                    protocolId = in.readShort();
                } catch (EOFException end) {
                    break;
                }
                in.readUnsignedShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                AtomicInteger count = heard.get(protocolId);
                if (count == null) {
                    heard.put(protocolId, count = new AtomicInteger());
                }
                count.incrementAndGet();
                byte[] answer;
                try {
                    answer = answer(protocolId, body, client);
                } catch (RuntimeException e) {
                    // a body the stand-in cannot read is refused like an unknown protocol
                    System.err.println("quote stand-in: protocol " + protocolId + " refused: " + e);
                    answer = null;
                }
                synchronized (out) {
                    out.write(frame(protocolId, answer == null ? ATTR_ERROR : 0, answer == null ? new byte[0] : answer));
                    out.flush();
                }
                answered.incrementAndGet();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException ignore) {
            }
        }
    }

    byte[] answer(short protocolId, byte[] body, Socket client) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (protocolId) {
            case 5023: {
                Date now = new Date();
                writeIntLE(out, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(now)));
                writeIntLE(out, Integer.parseInt(new SimpleDateFormat("HHmmss").format(now)));
                return out.toByteArray();
            }
            case 5043:
                out.write(ipv4(client.getInetAddress()));
                out.write(ipv4(client.getLocalAddress()));
                return out.toByteArray();
            case 5526:
                writeString(out, client.getLocalAddress().getHostAddress());
                return out.toByteArray();
            case 6999: {
                String deviceId = readString(body, 0);
                String from = client.getInetAddress().getHostAddress();
                devices.put(deviceId, from);
                writeString(out, from);
                return out.toByteArray();
            }
            case 5524: {
                int asked = readIntLE(body, 0);
                writeIntLE(out, asked);
                out.write(1);
                out.write(0);
                writeLongLE(out, maxIncrementId(codeTable()));
                writeLongLE(out, maxIncrementId(table("usednames.txt")));
                return out.toByteArray();
            }
            case 5506:
                return rows(codeTable(), readLongLE(body, 0), false);
            case 5520:
                return rows(table("usednames.txt"), readLongLE(body, 0), true);
            case 5061:
            case 5204:
            case 5517: {
                readIntLE(body, 0); // the request id; a body without one is refused
                String[] line = null;
                for (String[] row : table("heartbeat.txt")) {
                    if (Integer.parseInt(row[0]) == protocolId) {
                        line = row;
                    }
                }
                if (line == null) {
                    return null;
                }
                if (protocolId == 5517) {
                    writeShortLE(out, Integer.parseInt(line[1]));
                } else {
                    writeIntLE(out, Integer.parseInt(line[1]));
                }
                if (protocolId != 5204) {
                    out.write(Integer.parseInt(line[2]));
                }
                return out.toByteArray();
            }
            case 5512:
            case 5515:
                return HkQuoteStub.answer(protocolId, body, this);
            case 5501:
            case 5056:
                return StockFlagsStub.answer(protocolId, body, this);
            case 5028:
                return StockQuoteStub.answer(body, this);
            case 5044:
                return GoldStockStub.answer(body, this);
            case 5059:
                return SelfListStub.answer(body, this);
            case 5502:
                return SortedListStub.answer(body, this);
            case 5068:
            case 5528:
                return RankingStub.answer(protocolId, body, this);
            case 5033:
                return PositionDealsStub.answer(body, this);
            case 5064:
                return Level2QueueStub.answer(body, this);
            case 6004:
                return KlineStub.answer(body, this);
            case 6025:
                return MinuteHistoryStub.answer(body, this);
            case 5066:
                return MinuteStub.answer(body, this);
            case 5521:
                return MinuteFundsStub.answer(body, this);
            case 5069:
            case 5081:
            case 5086:
            case 5087:
            case 5088:
            case 5089:
            case 5090:
                return MinuteSeriesStub.answer(protocolId, body, this);
            case 5058:
                return DealDetailStub.answer(body, this);
            case 5514:
                return DealDetailStub.answer5514(body, this);
            case 5076:
                return DealDetailStub.answer5076(body, this);
            case 5201:
                return OrderRestoreStub.answer(body, this);
            case 5063:
                return Level2QueueStub.answer5063(body, this);
            case 5200:
                return Level2QueueStub.answer5200(body, this);
            case 5513:
                return TradeBoardStub.answer5513(body, this);
            case 5504:
                return TradeBoardStub.answer5504(body, this);
            case 5078:
                return PkydStub.answer(body, this);
            case 5074:
                return TradeInfoStub.answer(body, this);
            case 5017:
            case 5101:
            case 5102:
            case 6124:
                return MoneyFlowStub.answer(protocolId, body, this);
            case 5525:
            case 6100:
            case 6125:
            case 6126:
                return HkMoneyFlowStub.answer(protocolId, body, this);
            case 5530:
            case 5532:
                return WarrantStub.answer(protocolId, body, this);
            case 351:
                return QuotePowerStub.answer(body);
            default:
                return null;
        }
    }

    /** The data lines of quote/NAME (or of what was stored under NAME), split at commas. */
    java.util.List<String[]> table(String name) throws IOException {
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        byte[] data = stored.containsKey(name) ? stored.get(name).getBytes(UTF8) : StubServer.read("quote/" + name);
        if (data == null) {
            return rows;
        }
        for (String line : new String(data, UTF8).split("\r?\n")) {
            if (line.length() > 0 && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    /** The quote files whose stocks the code table holds: file, code column, name column. */
    private static final String[][] SERVED = {{"quotes.txt", "0", "2"}, {"ranklist.txt", "1", "2"},
            {"goldstocks.txt", "0", "1"}, {"moneyflowfields.txt", "0", "1"}};

    /**
     * The code table (5506): the rows of quote/stocktable.txt (changes no quote file shows), then
     * numbered on from them an update row for each Shanghai or Shenzhen stock of the SERVED files,
     * first seen first: market 1 for SH, 0 for SZ; type 1 (SH) or 5 (SZ) for an index (SH000, SZ399),
     * else 2 for SH, and for SZ 80 (300), 13 (002, 003) or 6; the pinyin the initials of the name
     * (a character's as quote/pinyin.txt gives it, else as its pinyin begins).
     */
    java.util.List<String[]> codeTable() throws IOException {
        java.util.List<String[]> rows = table("stocktable.txt");
        long id = maxIncrementId(rows);
        java.util.Set<String> seen = new java.util.HashSet<String>();
        java.util.Map<String, String> given = new java.util.HashMap<String, String>();
        for (String[] row : table("pinyin.txt")) {
            given.put(row[0], row[1]);
        }
        for (String[] file : SERVED) {
            for (String[] row : table(file[0])) {
                String code = row[Integer.parseInt(file[1])];
                if (code.matches("S[HZ]\\d{6}") && seen.add(code)) {
                    boolean sh = code.startsWith("SH");
                    String type = code.matches("SH000.*|SZ399.*") ? (sh ? "1" : "5")
                            : sh ? "2" : code.startsWith("SZ300") ? "80" : code.matches("SZ00[23].*") ? "13" : "6";
                    String name = row[Integer.parseInt(file[2])];
                    rows.add(new String[]{String.valueOf(++id), "0", code.substring(2), sh ? "1" : "0", type, name, initials(name, given)});
                }
            }
        }
        return rows;
    }

    private static android.icu.text.Transliterator pinyin;

    /** The initial of each Chinese character (given, or its pinyin's first letter), letters and digits as they are, in upper case. */
    private static synchronized String initials(String name, java.util.Map<String, String> given) {
        if (pinyin == null) {
            pinyin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        StringBuilder out = new StringBuilder();
        for (char c : name.toCharArray()) {
            String latin = given.containsKey(String.valueOf(c)) ? given.get(String.valueOf(c)) : pinyin.transliterate(String.valueOf(c)).trim();
            if (latin.length() > 0 && Character.isLetterOrDigit(latin.charAt(0))) {
                out.append(latin.charAt(0));
            }
        }
        return out.toString();
    }

    private static long maxIncrementId(java.util.List<String[]> rows) {
        long max = 0;
        for (String[] row : rows) {
            max = Math.max(max, Long.parseLong(row[0]));
        }
        return max;
    }

    /** Result flag, the table's increment id, then the next page of rows after {@code after}. */
    private static byte[] rows(java.util.List<String[]> rows, long after, boolean usedNames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long max = maxIncrementId(rows);
        java.util.List<String[]> page = new java.util.ArrayList<String[]>();
        for (String[] row : rows) {
            if (Long.parseLong(row[0]) > after && page.size() < PAGE) {
                page.add(row);
            }
        }
        writeShortLE(out, after > max ? 1 : 0);
        writeLongLE(out, max);
        writeShortLE(out, page.size());
        for (String[] r : page) {
            writeLongLE(out, Long.parseLong(r[0]));
            out.write(Integer.parseInt(r[1]));
            if (usedNames) {
                // primaryId, code, market, pinyin, name, nameType
                writeLongLE(out, Long.parseLong(r[2]));
                writeString(out, r[3]);
                writeIntLE(out, Integer.parseInt(r[4]));
                writeString(out, r[5]);
                writeString(out, r[6]);
                writeIntLE(out, Integer.parseInt(r[7]));
            } else {
                // code, market, type, name, pinyin
                writeString(out, r[2]);
                writeIntLE(out, Integer.parseInt(r[3]));
                writeIntLE(out, Integer.parseInt(r[4]));
                writeString(out, r[5]);
                writeString(out, r[6]);
            }
        }
        return out.toByteArray();
    }

    private static void writeShortLE(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void writeLongLE(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    private static int readIntLE(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
    }

    private static long readLongLE(byte[] b, int off) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return v;
    }

    static byte[] frame(short protocolId, int attribute, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(protocolId);
        out.writeShort(attribute);
        out.writeInt(body.length);
        out.write(body);
        return bytes.toByteArray();
    }

    private static byte[] ipv4(InetAddress address) {
        byte[] a = address.getAddress();
        return a.length == 4 ? a : new byte[]{127, 0, 0, 1};
    }

    private static void writeIntLE(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(UTF8);
        out.write(b.length & 0xFF);
        out.write((b.length >> 8) & 0xFF);
        out.write(b);
    }

    private static String readString(byte[] body, int offset) {
        int len = (body[offset] & 0xFF) | ((body[offset + 1] & 0xFF) << 8);
        return new String(body, offset + 2, len, UTF8);
    }
}
