/*
 * Stand-in for the app's A-share trade socket server (which cannot be had): a loopback TCP server
 * in the same JVM that reads the packets TradeNetManager sends and answers each from its own data
 * (stub-server/trade/accounts.txt, trade/holders.txt) and the keys it makes itself.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Packets in (TradeRequest): length (4, body + 10), message id (2), two ints, plain length (4),
 * compressed flag (2), compressed length (4), then the body, DES-encrypted with the connection's
 * key once one was agreed (Deflate before that when the flag is 1). Packets out (TradeResponse):
 * message id (2), length (4, body + 10), plain length (4), compressed flag (2, always 0), 0 (4),
 * the body, DES-encrypted when the request was. All ints low byte first, text GBK, zero-padded.
 * <ul>
 * <li>96 key status: message 255, status 1, key length (short), this server's RSA public key
 * (Base64 X.509, made at start) in 255.</li>
 * <li>97 key exchange: the request's key (short length, 255 bytes) is the client's DES key under
 * that public key; kept for the connection; answer 255 zero bytes and key type 0.</li>
 * <li>98 heartbeat: an empty answer.</li>
 * <li>2002 login: account (32 at 260) and password (64 at 292) are checked against the market "A"
 * rows of trade/accounts.txt; a match gets a new session id and random code and the account's
 * shareholder rows of trade/holders.txt (rtnCode 0; the session also in extraA, which the login
 * takes as its session, the customer name in extra); a wrong
 * password rtnCode -1 / status -1, an unknown account rtnCode -2, each with a message.</li>
 * <li>303 holdings and 2000 holdings with assets: the request's header (session 20, account 32)
 * must carry the session the account's last login got (else status -1, log in again); the rows of
 * trade/positions.txt of that account, of the asked money type when one is given and (303) of the
 * asked code when one is given, from the asked position on; market value, floating profit and its
 * ratio worked out from quantity, cost and latest price. 2000 puts the account's assets first: the
 * RMB row of trade/funds.txt (its available and withdrawable funds moved by the bank transfers
 * made here) with market value and floating profit summed over its RMB holdings and total assets
 * = available funds + market value.</li>
 * <li>304 today's entrusts (same session rule): the orders the account placed here (see order),
 * in order, a page of the asked count (at 140) after the asked position (dwc at 108, a row's
 * 1-based place); the name from the account's holdings when it holds the code; status "已报"
 * (nothing is dealt here).</li>
 * <li>305 revocable entrusts (same session rule): the orders the account placed here and has not
 * revoked, in the rows of 304 (all of them, no paging).</li>
 * <li>202 revoke (same session rule): for each asked entrust number (count at 62, then number and
 * date, 32 each) a result: status 0 and "撤单已提交" for an order of the account placed here and
 * not yet revoked (it is then revoked: 304 shows it "已撤", 305 leaves it out), else status -1 and
 * a message.</li>
 * <li>306 today's deals, 307 past entrusts, 308 past deals (same session rule): the account's rows
 * of trade/deals.txt (306, 308) or trade/entrusts.txt (307), dated daysAgo days before the
 * stand-in's today: 306 those of today (and of the asked code when one is given), 307/308 those
 * between the asked start and end dates (yyyyMMdd); a page of the asked count after the asked
 * position (dwc, a row's 1-based place in that list, blank for the first page); amounts worked
 * out from price and quantity.</li>
 * <li>311 bills: the rows of trade/deals.txt between the asked dates, paged as 308, each with
 * its fees and the amount booked worked out (see bill); 5015 the same over trade/ggt_deals.txt
 * (see ggtBill).</li>
 * <li>1217 credit bills (same session rule): for an account with a row of
 * trade/credit_accounts.txt, its rows of trade/credit_deals.txt paged as 311, each as a bill of
 * 311 with the deal's holder code and contract number (entrust date, settlement date, time, code,
 * name, holder, contract, direction, business, price, quantity, amount, amount booked, the four
 * fees, money type, position; 32 each); else status -1 and a message.</li>
 * <li>5017 HK Connect deals not yet settled (see unsettled).</li>
 * <li>5002 HK Connect deals of today (see ggtDailyDeals).</li>
 * <li>5001 HK Connect past entrusts and 5003 past deals (same session rule): the account's rows
 * of trade/ggt_past_entrusts.txt (5001) or trade/ggt_deals.txt (5003) between the asked start and
 * end dates (at 62 and 94), paged as 308 (dwc at 126, count at 158, 0 all); market, name,
 * direction, date, prices, quantities and status (5001), or market, code, name, direction, date,
 * time, price, quantity and the amount worked out (5003), widths as GGTHistoryEntrustResponse and
 * GGTHistoryDealResponse read them.</li>
 * <li>103 personal info and 104 its change (see personalInfo).</li>
 * <li>101 password change (see modifyPassword); a changed trade password is the one the login
 * (2002) then checks, a changed fund password the one the bank transfer (401) checks.</li>
 * <li>5000 HK Connect entrusts of today and 5010 their revoke (see ggtEntrusts, ggtRevoke).</li>
 * <li>5033 HK Connect assets (same session rule): available funds (the RMB row of trade/funds.txt,
 * with the bank transfers made here), HK Connect available funds (the account's "GGT" row), the
 * market value and floating profits of its rows of trade/ggt_positions.txt in RMB at the
 * market's reference buy rate of trade/ggt_rates.txt (Shanghai link market "5", Shenzhen "S"),
 * total assets = available funds + HK Connect funds + market value.</li>
 * <li>2014 holder list: the account's rows of trade/holders.txt and of trade/ggt_holders.txt (its
 * HK Connect holder accounts, opened after the login: Shanghai link market "5", Shenzhen "S"),
 * code, market and rights each.</li>
 * <li>405 banks: the account's rows of trade/banks.txt of the asked money type.</li>
 * <li>401 bank transfer: direction "1" bank to securities, "2" back; the fund password must be the
 * account's trade password and the bank password the bank row's, the amount above 0 and (to the
 * bank) at most the withdrawable funds; a done transfer moves the account's funds and joins its
 * journal.</li>
 * <li>2011 bank journal: the account's rows of trade/bank_journal.txt and the transfers made here
 * between the asked dates, a page of the asked count after the asked position (the dwc of the
 * last row received; a row's dwc is its 1-based place).</li>
 * <li>2003 buyable/sellable check, 2001 funds of a money type, 201 order (same session rule; see
 * order): worked out from the account's RMB funds (with the bank transfers and the orders made
 * here) and its rows of trade/positions.txt.</li>
 * <li>2113 stock debts of a credit account (same session rule): the account's row of
 * trade/credit_debts.txt for the asked code (32 at 62; all its rows when the code is blank), each
 * with its code, name and the shares still owed less those bought back by the buy orders of that
 * code placed here; no row for a debt none are owed of.</li>
 * <li>1204 credit assets and 1205 credit holdings (same session rule; see creditHoldings), from
 * trade/credit_assets.txt and trade/credit_positions.txt; the layouts are this project's own.</li>
 * <li>1219 credit accounts (same session rule): the account's rows of trade/credit_accounts.txt, a
 * count, then each credit fund account (32) and its type (32, "0" the main one).</li>
 * <li>1221 credit revocable entrusts and 1202 credit revoke (same session rule): for an account with
 * a row of trade/credit_accounts.txt, as 305 (a page of the asked count, at 94, after the asked
 * position, dwc at 62) and 202 over the same orders; else status -1 and a message. 1206 credit
 * entrusts of today: the same page over all those orders, the revoked ones "已撤".</li>
 * <li>112 session status: the request's header (session 20, account 32); one record whose flag
 * (2) is "Y" when that is the session the account's last login got, else "N", then the check
 * time and the stand-in's time (32 each).</li>
 * </ul>
 * Any other message gets message "unsupported" with status -1.
 */
public class TradeSocketStub {

    private static final Charset GBK = Charset.forName("GBK");
    public static final short KEY_STATUS = 96;
    public static final short KEY_EXCHANGE = 97;
    public static final short HEARTBEAT = 98;
    public static final short LOGIN = 2002;
    public static final short HOLDINGS = 303;
    public static final short HOLDINGS_WITH_ASSETS = 2000;
    public static final short TODAY_ENTRUSTS = 304;
    public static final short REVOCABLE = 305;
    public static final short REVOKE = 202;
    public static final short TODAY_DEALS = 306;
    public static final short PAST_ENTRUSTS = 307;
    public static final short PAST_DEALS = 308;
    public static final short BILLS = 311;
    public static final short GGT_BILLS = 5015;
    public static final short GGT_UNSETTLED = 5017;
    public static final short GGT_DAILY_DEALS = 5002;
    public static final short GGT_PAST_ENTRUSTS = 5001;
    public static final short GGT_PAST_DEALS = 5003;
    public static final short MODIFY_PASSWORD = 101;
    public static final short PERSONAL_INFO = 103;
    public static final short MODIFY_PERSONAL_INFO = 104;
    public static final short GGT_ENTRUSTS = 5000;
    public static final short GGT_REVOKE = 5010;
    public static final short SESSION_STATUS = 112;
    public static final short GGT_ASSETS = 5033;
    public static final short HOLDER_LIST = 2014;
    public static final short BANKS = 405;
    public static final short BANK_TRANSFER = 401;
    public static final short BANK_JOURNAL = 2011;
    public static final short CHECK = 2003;
    public static final short FUNDS = 2001;
    public static final short ORDER = 201;
    public static final short CREDIT_DEBTS = 2113;
    public static final short CREDIT_ACCOUNTS = 1219;
    public static final short CREDIT_REVOCABLE = 1221;
    public static final short CREDIT_REVOKE = 1202;
    public static final short CREDIT_ENTRUSTS = 1206;
    public static final short CREDIT_BILLS = 1217;
    public static final short CREDIT_ASSETS = 1204;
    public static final short CREDIT_HOLDINGS = 1205;

    private static TradeSocketStub shared;

    private final ServerSocket server;
    private final KeyPair rsa;
    /** Sessions given out, by account. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<Short, AtomicInteger> heard = new ConcurrentHashMap<Short, AtomicInteger>();
    /** The clear body of the last request heard, by message id. */
    private final Map<Short, byte[]> lastBodies = new ConcurrentHashMap<Short, byte[]>();
    /** Bank transfers made here, by account (journal rows; fsje signed, + into securities). */
    private final Map<String, List<JsonObject>> transfers = new ConcurrentHashMap<String, List<JsonObject>>();
    /** Orders placed here (201), by account. */
    private final Map<String, List<JsonObject>> orders = new ConcurrentHashMap<String, List<JsonObject>>();
    private final AtomicInteger orderNumbers = new AtomicInteger(1000);
    /** Trade (key "T" + account) and fund ("F" + account) passwords changed here (101). */
    private final Map<String, String> changedPasswords = new ConcurrentHashMap<String, String>();
    /** HK Connect entrusts of trade/ggt_entrusts.txt revoked here (5010), by account. */
    private final Map<String, List<String>> ggtRevoked = new ConcurrentHashMap<String, List<String>>();
    /** Personal-info fields changed here (104), by account and field. */
    private final Map<String, String> changedInfo = new ConcurrentHashMap<String, String>();

    private TradeSocketStub(ServerSocket server, KeyPair rsa) {
        this.server = server;
        this.rsa = rsa;
    }

    public static TradeSocketStub start() throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        KeyPair pair;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024, new SecureRandom());
            pair = gen.generateKeyPair();
        } catch (Exception e) {
            socket.close();
            throw new IOException(e);
        }
        final TradeSocketStub stub = new TradeSocketStub(socket, pair);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                stub.acceptLoop();
            }
        }, "trade-socket-stub");
        accept.setDaemon(true);
        accept.start();
        return stub;
    }

    public static synchronized TradeSocketStub shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    /** "host:port", the form of the app's trade server setting (TradeNetConfig.defaultUrl). */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** The session the last good login of this account got (null: none). */
    public String sessionOf(String account) {
        return sessions.get(account);
    }

    public int heardCount(int messageId) {
        AtomicInteger n = heard.get((short) messageId);
        return n == null ? 0 : n.get();
    }

    public byte[] lastBody(int messageId) {
        return lastBodies.get((short) messageId);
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
                }, "trade-socket-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        byte[] desKey = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[24];
                try {
                    in.readFully(head);
                } catch (IOException eof) {
                    break;
                }
                int len = intAt(head, 0);
                short id = (short) ((head[4] & 0xFF) | (head[5] & 0xFF) << 8);
                int compressed = (head[18] & 0xFF) | (head[19] & 0xFF) << 8;
                int plainLength = intAt(head, 14);
                byte[] body = new byte[Math.max(0, len - 10)];
                in.readFully(body);
                count(id);
                boolean encrypted = false;
                if (id != KEY_EXCHANGE && desKey != null && body.length > 0 && body.length % 8 == 0) {
                    byte[] clear = des(Cipher.DECRYPT_MODE, body, desKey);
                    if (clear != null) {
                        body = clear;
                        encrypted = true;
                    }
                }
                if (compressed == 1) {
                    body = inflate(body, plainLength);
                }
                lastBodies.put(id, body);
                byte[] answer;
                if (id == KEY_STATUS) {
                    answer = keyStatus();
                } else if (id == KEY_EXCHANGE) {
                    int keyLength = (body[0] & 0xFF) | (body[1] & 0xFF) << 8;
                    byte[] wrapped = Arrays.copyOfRange(body, 2, 2 + keyLength);
                    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsaCipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                    desKey = rsaCipher.doFinal(wrapped);
                    ByteArrayOutputStream a = new ByteArrayOutputStream();
                    a.write(new byte[255]);
                    a.write(0);
                    answer = a.toByteArray();
                } else if (id == HEARTBEAT) {
                    answer = new byte[0];
                } else if (id == LOGIN) {
                    answer = login(body);
                } else if (id == HOLDINGS || id == HOLDINGS_WITH_ASSETS) {
                    answer = holdings(id, body);
                } else if (id == TODAY_DEALS || id == PAST_ENTRUSTS || id == PAST_DEALS || id == BILLS || id == GGT_BILLS
                        || id == GGT_PAST_ENTRUSTS || id == GGT_PAST_DEALS) {
                    answer = journal(id, body);
                } else if (id == GGT_UNSETTLED) {
                    answer = unsettled(body);
                } else if (id == PERSONAL_INFO || id == MODIFY_PERSONAL_INFO) {
                    answer = personalInfo(id, body);
                } else if (id == MODIFY_PASSWORD) {
                    answer = modifyPassword(body);
                } else if (id == GGT_DAILY_DEALS) {
                    answer = ggtDailyDeals(body);
                } else if (id == GGT_ENTRUSTS) {
                    answer = ggtEntrusts(body);
                } else if (id == GGT_REVOKE) {
                    answer = ggtRevoke(body);
                } else if (id == SESSION_STATUS) {
                    answer = sessionStatus(body);
                } else if (id == GGT_ASSETS || id == HOLDER_LIST || id == BANKS || id == BANK_TRANSFER || id == BANK_JOURNAL) {
                    answer = bank(id, body);
                } else if (id == TODAY_ENTRUSTS || id == REVOCABLE) {
                    answer = todayEntrusts(id, body);
                } else if (id == REVOKE) {
                    answer = revoke(body);
                } else if (id == CHECK || id == FUNDS || id == ORDER) {
                    answer = order(id, body);
                } else if (id == CREDIT_DEBTS) {
                    answer = creditDebts(body);
                } else if (id == CREDIT_ACCOUNTS) {
                    answer = creditAccounts(body);
                } else if (id == CREDIT_ASSETS || id == CREDIT_HOLDINGS) {
                    answer = creditHoldings(id, body);
                } else if (id == CREDIT_BILLS) {
                    answer = creditAccountsOf(text(body, 20, 32)).isEmpty() ? status(-1, "该账户未开通融资融券")
                            : journal(id, body);
                } else if (id == CREDIT_REVOCABLE || id == CREDIT_REVOKE || id == CREDIT_ENTRUSTS) {
                    answer = creditAccountsOf(text(body, 20, 32)).isEmpty() ? status(-1, "该账户未开通融资融券")
                            : id == CREDIT_REVOKE ? revoke(body) : todayEntrusts(id, body);
                } else {
                    answer = status(-1, "unsupported " + id);
                }
                // the app reads the key answers (96, 97) in the clear
                byte[] sent = encrypted && id != KEY_STATUS ? des(Cipher.ENCRYPT_MODE, answer, desKey) : answer;
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(id & 0xFF);
                frame.write((id >> 8) & 0xFF);
                writeInt(frame, sent.length + 10);
                writeInt(frame, answer.length);
                frame.write(0);
                frame.write(0);
                writeInt(frame, 0);
                frame.write(sent);
                out.write(frame.toByteArray());
                out.flush();
            }
        } catch (Exception e) {
            // a broken connection ends only this connection
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void count(short id) {
        AtomicInteger n = heard.get(id);
        if (n == null) {
            heard.put(id, n = new AtomicInteger());
        }
        n.incrementAndGet();
    }

    private byte[] keyStatus() throws IOException {
        String key = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(field(255, ""));
        a.write(1);
        a.write(key.length() & 0xFF);
        a.write((key.length() >> 8) & 0xFF);
        a.write(field(255, key));
        return a.toByteArray();
    }

    private byte[] login(byte[] body) throws IOException {
        String account = text(body, 260, 32);
        String password = text(body, 292, 64);
        JsonObject found = null;
        for (JsonObject row : rows("trade/accounts.txt")) {
            if ("A".equals(str(row, "market")) && account.equals(str(row, "User_id"))) {
                found = row;
                break;
            }
        }
        if (found == null) {
            return loginAnswer(-2, -2, "账号不存在", account, "", "", "", null);
        }
        if (!password.equals(passwordOf("T", account, str(found, "Jymm")))) {
            return loginAnswer(-1, -1, "密码错误", account, "", "", "", null);
        }
        String session = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String random = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        sessions.put(account, session);
        List<JsonObject> holders = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/holders.txt")) {
            if (account.equals(str(row, "User_id"))) {
                holders.add(row);
            }
        }
        return loginAnswer(0, 0, "登录成功", account, session, str(found, "Khmc"), random, holders);
    }

    private byte[] holdings(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        String code = id == HOLDINGS ? text(body, 62, 32) : "";
        int from = intAt(body, id == HOLDINGS ? 130 : 98);
        String moneyType = id == HOLDINGS ? text(body, 134, 4) : text(body, 102, 4);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/positions.txt")) {
            if (account.equals(str(row, "User_id")) && (moneyType.isEmpty() || moneyType.equals(str(row, "moneyType")))
                    && (code.isEmpty() || code.equals(str(row, "zqdm")))) {
                rows.add(row);
            }
        }
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        if (id == HOLDINGS_WITH_ASSETS) {
            BigDecimal value = BigDecimal.ZERO;
            BigDecimal profit = BigDecimal.ZERO;
            for (JsonObject row : rows("trade/positions.txt")) {
                if (account.equals(str(row, "User_id")) && "RMB".equals(str(row, "moneyType"))) {
                    value = value.add(value(row));
                    profit = profit.add(profit(row));
                }
            }
            JsonObject funds = new JsonObject();
            for (JsonObject row : rows("trade/funds.txt")) {
                if (account.equals(str(row, "User_id")) && "RMB".equals(str(row, "moneyType"))) {
                    funds = row;
                }
            }
            BigDecimal cash = new BigDecimal(str(funds, "kyzj").isEmpty() ? "0" : str(funds, "kyzj")).add(transferred(account));
            a.write(field(32, cash.add(value).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, cash.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, decimal(str(funds, "kqzj")).add(transferred(account)).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, value.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, profit.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, str(funds, "drckyk")));
        }
        List<JsonObject> page = rows.subList(Math.min(Math.max(from, 0), rows.size()), rows.size());
        writeInt(a, page.size());
        for (JsonObject row : page) {
            BigDecimal cost = new BigDecimal(str(row, "cbjg")).multiply(new BigDecimal(str(row, "zqsl")));
            BigDecimal profit = profit(row);
            a.write(field(32, str(row, "zqdm")));
            a.write(field(32, str(row, "zqmc")));
            a.write(field(32, str(row, "gddm")));
            a.write(field(4, str(row, "market")));
            a.write(field(4, str(row, "moneyType")));
            a.write(field(32, str(row, "zqsl")));
            a.write(field(32, str(row, "kysl")));
            a.write(field(32, str(row, "cbjg")));
            a.write(field(32, str(row, "zxjg")));
            a.write(field(32, value(row).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, profit.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, cost.signum() == 0 ? "0.00" : profit.multiply(new BigDecimal(100))
                    .divide(cost, 2, RoundingMode.HALF_UP).toPlainString() + "%"));
        }
        return a.toByteArray();
    }

    private byte[] journal(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        String today = day.format(new java.util.Date());
        String code = id == TODAY_DEALS ? text(body, 62, 32) : "";
        String start = id == TODAY_DEALS ? today : text(body, 62, 32);
        String end = id == TODAY_DEALS ? today : text(body, 94, 32);
        String dwc = id == TODAY_DEALS ? text(body, 226, 32) : text(body, 126, 32);
        int count = intAt(body, id == TODAY_DEALS ? 258 : 158);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<String> dates = new ArrayList<String>();
        for (JsonObject row : rows(id == PAST_ENTRUSTS ? "trade/entrusts.txt" : id == GGT_PAST_ENTRUSTS ? "trade/ggt_past_entrusts.txt"
                : id == GGT_BILLS || id == GGT_PAST_DEALS ? "trade/ggt_deals.txt"
                : id == CREDIT_BILLS ? "trade/credit_deals.txt" : "trade/deals.txt")) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.DAY_OF_MONTH, -row.get("daysAgo").getAsInt());
            String date = day.format(c.getTime());
            if (account.equals(str(row, "User_id")) && date.compareTo(start) >= 0 && date.compareTo(end) <= 0
                    && (code.isEmpty() || code.equals(str(row, "zqdm")))) {
                rows.add(row);
                dates.add(date);
            }
        }
        int from = 0;
        try {
            from = dwc.isEmpty() ? 0 : Integer.parseInt(dwc);
        } catch (NumberFormatException e) {
            from = rows.size();
        }
        int to = Math.min(rows.size(), from + (count > 0 ? count : rows.size()));
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            JsonObject row = rows.get(i);
            String amount = new BigDecimal(str(row, "cjjg")).multiply(new BigDecimal(str(row, "cjsl")))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString();
            if (id == GGT_BILLS) {
                a.write(ggtBill(row, dates.get(i), amount, i + 1));
            } else if (id == BILLS) {
                for (String v : bill(row, dates.get(i), amount, i + 1)) {
                    a.write(field(32, v));
                }
            } else if (id == CREDIT_BILLS) {
                String[] b = bill(row, dates.get(i), amount, i + 1);
                for (String v : new String[]{b[0], b[0], b[1], b[3], b[4], str(row, "gddm"), str(row, "htbh"), b[5],
                        str(row, "mmsm"), b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]}) {
                    a.write(field(32, v));
                }
            } else if (id == GGT_PAST_ENTRUSTS) {
                a.write(field(4, str(row, "market")));
                a.write(field(9, str(row, "zqmc")));
                a.write(field(16, str(row, "mmlb")));
                for (String v : new String[]{dates.get(i), str(row, "wtjg"), str(row, "wtsl"), str(row, "cjjg"),
                        str(row, "cjsl")}) {
                    a.write(field(32, v));
                }
                a.write(field(10, str(row, "wtzt")));
            } else if (id == GGT_PAST_DEALS) {
                a.write(field(4, str(row, "market")));
                a.write(field(9, str(row, "zqdm")));
                a.write(field(9, str(row, "zqmc")));
                a.write(field(16, str(row, "mmlb")));
                for (String v : new String[]{dates.get(i), str(row, "time"), str(row, "cjjg"), str(row, "cjsl"), amount}) {
                    a.write(field(32, v));
                }
            } else if (id == PAST_ENTRUSTS) {
                for (String v : new String[]{str(row, "zqmc"), dates.get(i), str(row, "time"), str(row, "wtjg"),
                        str(row, "wtsl"), str(row, "cjjg"), str(row, "cjsl"), str(row, "mmlb"), str(row, "mmsm"),
                        str(row, "wtzt"), String.valueOf(i + 1)}) {
                    a.write(field(32, v));
                }
            } else {
                for (String v : new String[]{str(row, "zqdm"), str(row, "zqmc"), dates.get(i), str(row, "time"),
                        str(row, "cjjg"), str(row, "cjsl"), amount, str(row, "mmlb"), str(row, "mmsm"),
                        String.valueOf(i + 1)}) {
                    a.write(field(32, v));
                }
            }
        }
        return a.toByteArray();
    }

    /**
     * A deal as the bill query (311) gives it: commission 0.025% of the amount (at least 5),
     * stamp tax 0.1% on sells, transfer fee 0.002%, clearing fee 0.00487%, and the amount booked
     * (sells: amount less fees, buys: minus amount and fees), all to 2 places, in RMB.
     */
    private static String[] bill(JsonObject row, String date, String amount, int position) {
        BigDecimal sum = new BigDecimal(amount);
        boolean sell = "S".equals(str(row, "mmlb"));
        BigDecimal sxf = sum.multiply(new BigDecimal("0.00025")).max(new BigDecimal("5")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal yhs = sell ? sum.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO.setScale(2);
        BigDecimal ghf = sum.multiply(new BigDecimal("0.00002")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal jsxf = sum.multiply(new BigDecimal("0.0000487")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal fees = sxf.add(yhs).add(ghf);
        BigDecimal fsje = sell ? sum.subtract(fees) : sum.add(fees).negate();
        return new String[]{date, str(row, "time"), "证券" + str(row, "mmsm"), str(row, "zqdm"), str(row, "zqmc"),
                str(row, "mmlb"), str(row, "cjjg"), str(row, "cjsl"), amount, fsje.toPlainString(), sxf.toPlainString(),
                yhs.toPlainString(), ghf.toPlainString(), jsxf.toPlainString(), "RMB", String.valueOf(position)};
    }

    /**
     * A HK Connect deal as the 5015 bill gives it (widths as GGTBillResponse reads them): fees in
     * HKD of stamp tax 0.13%, trading fee 0.00565%, settlement 0.002%, levy 0.0027% and commission
     * 0.03% (at least 5), other fees 0, the settlement rate of the row.
     */
    private static byte[] ggtBill(JsonObject row, String date, String amount, int position) throws IOException {
        BigDecimal sum = new BigDecimal(amount);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(field(17, str(row, "mmsm")));
        a.write(field(17, str(row, "zqdm")));
        a.write(field(17, str(row, "zqmc")));
        a.write(field(33, str(row, "gddm")));
        String[] rest = {date, str(row, "time"), str(row, "wtjg"), str(row, "wtsl"), str(row, "cjjg"), str(row, "cjsl"),
                amount, str(row, "jshl"),
                sum.multiply(new BigDecimal("0.0013")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                sum.multiply(new BigDecimal("0.0000565")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                sum.multiply(new BigDecimal("0.00002")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "0.00",
                sum.multiply(new BigDecimal("0.000027")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                sum.multiply(new BigDecimal("0.0003")).max(new BigDecimal("5")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "0.00"};
        for (String v : rest) {
            a.write(field(32, v));
        }
        a.write(field(33, String.valueOf(position)));
        return a.toByteArray();
    }

    /**
     * 5017: the account's HK Connect deals of trade/ggt_deals.txt not yet settled (settlement is
     * two days after the deal, so those of today and yesterday), filtered by the asked code when
     * one is given (at 94), a page of the asked count (at 190) after the asked position (dwc, at
     * 158), widths as GGTUnsettledDetailResponse reads them.
     */
    private byte[] unsettled(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        String code = text(body, 94, 32);
        String dwc = text(body, 158, 32);
        int count = intAt(body, 190);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<String> dates = new ArrayList<String>();
        for (JsonObject row : rows("trade/ggt_deals.txt")) {
            int daysAgo = row.get("daysAgo").getAsInt();
            if (account.equals(str(row, "User_id")) && daysAgo < 2 && (code.isEmpty() || code.equals(str(row, "zqdm")))) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
                rows.add(row);
                dates.add(day.format(c.getTime()));
            }
        }
        int from;
        try {
            from = dwc.isEmpty() ? 0 : Integer.parseInt(dwc);
        } catch (NumberFormatException e) {
            from = rows.size();
        }
        int to = Math.min(rows.size(), from + (count > 0 ? count : rows.size()));
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            JsonObject row = rows.get(i);
            BigDecimal sum = new BigDecimal(str(row, "cjjg")).multiply(new BigDecimal(str(row, "cjsl")))
                    .setScale(2, RoundingMode.HALF_UP);
            a.write(field(9, str(row, "zqdm")));
            a.write(field(9, str(row, "zqmc")));
            for (String v : new String[]{dates.get(i), str(row, "time"), str(row, "wtjg"), str(row, "wtsl"),
                    str(row, "cjjg"), str(row, "cjsl"), sum.toPlainString(), str(row, "jshl"),
                    sum.multiply(new BigDecimal("0.0013")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    sum.multiply(new BigDecimal("0.0000565")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    sum.multiply(new BigDecimal("0.00002")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    sum.multiply(new BigDecimal("0.0003")).max(new BigDecimal("5")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    sum.multiply(new BigDecimal("0.000027")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "0.00"}) {
                a.write(field(32, v));
            }
            a.write(field(129, str(row, "mmsm") + "，待交收"));
            a.write(field(33, String.valueOf(i + 1)));
        }
        return a.toByteArray();
    }

    /**
     * 5002 (same session rule): the account's HK Connect deals of today in trade/ggt_deals.txt,
     * filtered by the asked code when one is given (at 126), a page of the asked count (at 222)
     * after the asked position (dwc at 190, a row's 1-based place); market, code, name, direction,
     * date, time, price, quantity, the amount worked out and the position, widths as
     * GGTDailyDealResponse reads them.
     */
    private byte[] ggtDailyDeals(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        String code = text(body, 126, 32);
        String dwc = text(body, 190, 32);
        int count = intAt(body, 222);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/ggt_deals.txt")) {
            if (account.equals(str(row, "User_id")) && row.get("daysAgo").getAsInt() == 0
                    && (code.isEmpty() || code.equals(str(row, "zqdm")))) {
                rows.add(row);
            }
        }
        int from;
        try {
            from = dwc.isEmpty() ? 0 : Integer.parseInt(dwc);
        } catch (NumberFormatException e) {
            from = rows.size();
        }
        int to = Math.min(rows.size(), from + (count > 0 ? count : rows.size()));
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            JsonObject row = rows.get(i);
            a.write(field(4, str(row, "market")));
            a.write(field(9, str(row, "zqdm")));
            a.write(field(9, str(row, "zqmc")));
            a.write(field(16, str(row, "mmlb")));
            for (String v : new String[]{today, str(row, "time"), str(row, "cjjg"), str(row, "cjsl"),
                    new BigDecimal(str(row, "cjjg")).multiply(new BigDecimal(str(row, "cjsl")))
                            .setScale(2, RoundingMode.HALF_UP).toPlainString()}) {
                a.write(field(32, v));
            }
            a.write(field(33, String.valueOf(i + 1)));
        }
        return a.toByteArray();
    }

    /**
     * 5000 (same session rule): the account's HK Connect entrusts of today in
     * trade/ggt_entrusts.txt, filtered by the asked code when one is given (at 126), a page of the
     * asked count (at 254, 0 all) after the asked position (dwc at 222); one revoked here shows
     * status "已撤" and flag "6"; widths as GGTDailyEntrustResponse reads them.
     */
    private byte[] ggtEntrusts(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        String code = text(body, 126, 32);
        String dwc = text(body, 222, 32);
        int count = intAt(body, 254);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/ggt_entrusts.txt")) {
            if (account.equals(str(row, "User_id")) && (code.isEmpty() || code.equals(str(row, "zqdm")))) {
                rows.add(row);
            }
        }
        int from;
        try {
            from = dwc.isEmpty() ? 0 : Integer.parseInt(dwc);
        } catch (NumberFormatException e) {
            from = rows.size();
        }
        int to = Math.min(rows.size(), from + (count > 0 ? count : rows.size()));
        List<String> revoked = ggtRevokedOf(account);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            JsonObject row = rows.get(i);
            boolean gone = revoked.contains(str(row, "wtxh"));
            a.write(field(4, str(row, "market")));
            a.write(field(9, str(row, "zqdm")));
            a.write(field(9, str(row, "zqmc")));
            a.write(field(16, str(row, "mmlb")));
            for (String v : new String[]{str(row, "wtxh"), str(row, "time"), str(row, "wtjg"), str(row, "wtsl"),
                    str(row, "cjjg"), str(row, "cjsl")}) {
                a.write(field(32, v));
            }
            a.write(field(10, gone ? "已撤" : str(row, "wtzt")));
            a.write(field(4, gone ? "6" : str(row, "wtztbz")));
        }
        return a.toByteArray();
    }

    /**
     * 5010 (same session rule): for each asked entrust (count at 62, then number and market, 32
     * each) a result as 202's: status 0 and "撤单已提交" for an entrust of the account in
     * trade/ggt_entrusts.txt whose flag is "0", "1", "2" or "7" (not dealt, revoked or refused) and
     * not yet revoked here (it is then revoked), else status -1 and a message.
     */
    private byte[] ggtRevoke(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        int count = intAt(body, 62);
        List<String> revoked = ggtRevokedOf(account);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, count);
        for (int i = 0; i < count; i++) {
            String number = text(body, 66 + i * 64, 32);
            boolean done = false;
            for (JsonObject row : rows("trade/ggt_entrusts.txt")) {
                if (account.equals(str(row, "User_id")) && number.equals(str(row, "wtxh"))
                        && Arrays.asList("0", "1", "2", "7").contains(str(row, "wtztbz")) && !revoked.contains(number)) {
                    revoked.add(number);
                    done = true;
                }
            }
            writeInt(a, done ? 0 : -1);
            a.write(field(32, "-"));
            a.write(field(32, done ? "撤单已提交" : "无此可撤委托：" + number));
        }
        return a.toByteArray();
    }

    private List<String> ggtRevokedOf(String account) {
        List<String> list = ggtRevoked.get(account);
        if (list == null) {
            ggtRevoked.putIfAbsent(account, new java.util.concurrent.CopyOnWriteArrayList<String>());
            list = ggtRevoked.get(account);
        }
        return list;
    }

    /** Undoes the HK Connect revokes made here (puts the entrusts back as a test found them). */
    public void clearGgtRevokes(String account) {
        ggtRevoked.remove(account);
    }

    /**
     * 101 (same session rule): the type (int at 62, 1 the trade password, 2 the fund password), the
     * current password (64 at 66) and the new one (64 at 130). The current one must be the
     * account's password of that type (trade/accounts.txt's, which is also the fund password, or
     * the one last set here), and the new one not blank; then the new one is kept (status 0, "密码修改
     * 成功"), else status -1 and a message.
     */
    private byte[] modifyPassword(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        int type = intAt(body, 62);
        String current = text(body, 66, 64);
        String wanted = text(body, 130, 64);
        String kind = type == 1 ? "T" : type == 2 ? "F" : null;
        String password = null;
        for (JsonObject row : rows("trade/accounts.txt")) {
            if ("A".equals(str(row, "market")) && account.equals(str(row, "User_id"))) {
                password = str(row, "Jymm");
            }
        }
        if (kind == null || password == null) {
            return status(-1, "不支持的密码类型");
        }
        if (!current.equals(passwordOf(kind, account, password))) {
            return status(-1, "原密码错误");
        }
        if (wanted.isEmpty()) {
            return status(-1, "新密码不能为空");
        }
        changedPasswords.put(kind + account, wanted);
        return status(0, "密码修改成功");
    }

    private String passwordOf(String kind, String account, String fromFile) {
        String changed = changedPasswords.get(kind + account);
        return changed != null ? changed : fromFile;
    }

    /**
     * 103 and 104 (same session rule). 103: the account's row of trade/personal.txt with the
     * changes made here (name, phone, e-mail, address, postcode; 64 each), status -1 for an
     * account without a row. 104: the phone, e-mail, address and postcode asked (64 each from 62)
     * kept as the account's; a phone that is not 11 digits or an e-mail without "@" is refused.
     */
    private byte[] personalInfo(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        JsonObject info = null;
        for (JsonObject row : rows("trade/personal.txt")) {
            if (account.equals(str(row, "User_id"))) {
                info = row;
            }
        }
        if (info == null) {
            return status(-1, "未查询到通信资料");
        }
        String[] keys = {"phone", "email", "address", "postcode"};
        if (id == MODIFY_PERSONAL_INFO) {
            String[] asked = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                asked[i] = text(body, 62 + i * 64, 64);
            }
            if (!asked[0].matches("\\d{11}")) {
                return status(-1, "手机号码格式不正确");
            }
            if (!asked[1].isEmpty() && !asked[1].contains("@")) {
                return status(-1, "电子邮箱格式不正确");
            }
            for (int i = 0; i < keys.length; i++) {
                changedInfo.put(account + "/" + keys[i], asked[i]);
            }
            return status(0, "通信资料修改成功");
        }
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        a.write(field(64, str(info, "name")));
        for (String key : keys) {
            String changed = changedInfo.get(account + "/" + key);
            a.write(field(64, changed != null ? changed : str(info, key)));
        }
        return a.toByteArray();
    }

    /** Drops the personal-info changes made here (104). */
    public void resetPersonalInfo() {
        changedInfo.clear();
    }

    /** Drops the passwords changed here (puts the accounts' passwords back as a test found them). */
    public void resetPasswords() {
        changedPasswords.clear();
    }

    /** 5033, 2014, 405, 401 and 2011 (see the class comment); all need the account's session. */
    private byte[] bank(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        if (id == HOLDER_LIST) {
            List<JsonObject> holders = new ArrayList<JsonObject>();
            List<JsonObject> all = rows("trade/holders.txt");
            all.addAll(rows("trade/ggt_holders.txt"));
            for (JsonObject row : all) {
                if (account.equals(str(row, "User_id"))) {
                    holders.add(row);
                }
            }
            a.write(status(0, ""));
            writeInt(a, holders.size());
            for (JsonObject h : holders) {
                a.write(field(32, str(h, "gddm")));
                a.write(field(4, str(h, "market")));
                a.write(field(32, str(h, "khqx")));
            }
            return a.toByteArray();
        }
        if (id == BANKS) {
            String moneyType = text(body, 62, 4);
            List<JsonObject> banks = banksOf(account, moneyType);
            a.write(status(0, ""));
            writeInt(a, banks.size());
            for (JsonObject b : banks) {
                a.write(field(32, str(b, "yhdm")));
                a.write(field(64, str(b, "yhmc")));
                a.write(field(32, str(b, "yhzh")));
                a.write(field(4, str(b, "bz")));
            }
            return a.toByteArray();
        }
        JsonObject funds = new JsonObject();
        JsonObject ggtFunds = new JsonObject();
        for (JsonObject row : rows("trade/funds.txt")) {
            if (account.equals(str(row, "User_id")) && "RMB".equals(str(row, "moneyType"))) {
                funds = row;
            } else if (account.equals(str(row, "User_id")) && "GGT".equals(str(row, "moneyType"))) {
                ggtFunds = row;
            }
        }
        BigDecimal cash = decimal(str(funds, "kyzj")).add(transferred(account));
        if (id == GGT_ASSETS) {
            BigDecimal value = BigDecimal.ZERO;
            BigDecimal hgt = BigDecimal.ZERO;
            BigDecimal sgt = BigDecimal.ZERO;
            for (JsonObject row : rows("trade/ggt_positions.txt")) {
                if (!account.equals(str(row, "User_id"))) {
                    continue;
                }
                BigDecimal rate = BigDecimal.ONE;
                for (JsonObject r : rows("trade/ggt_rates.txt")) {
                    if (str(row, "market").equals(str(r, "Market"))) {
                        rate = decimal(str(r, "Drmrhl"));
                    }
                }
                value = value.add(value(row).multiply(rate));
                if ("5".equals(str(row, "market"))) {
                    hgt = hgt.add(profit(row).multiply(rate));
                } else {
                    sgt = sgt.add(profit(row).multiply(rate));
                }
            }
            BigDecimal ggtCash = decimal(str(ggtFunds, "kyzj"));
            a.write(status(0, ""));
            for (BigDecimal v : new BigDecimal[]{cash.add(ggtCash).add(value), cash, value, ggtCash, hgt, sgt}) {
                a.write(field(32, v.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            }
            return a.toByteArray();
        }
        if (id == BANK_TRANSFER) {
            String direction = text(body, 62, 4);
            String bankCode = text(body, 66, 32);
            String moneyType = text(body, 98, 4);
            String amountText = text(body, 102, 32);
            String fundPassword = text(body, 134, 64);
            String bankPassword = text(body, 198, 64);
            JsonObject bank = null;
            for (JsonObject b : banksOf(account, moneyType)) {
                if (bankCode.equals(str(b, "yhdm"))) {
                    bank = b;
                }
            }
            String password = "";
            for (JsonObject row : rows("trade/accounts.txt")) {
                if ("A".equals(str(row, "market")) && account.equals(str(row, "User_id"))) {
                    password = passwordOf("F", account, str(row, "Jymm"));
                }
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(amountText);
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            boolean out = "2".equals(direction);
            BigDecimal withdrawable = decimal(str(funds, "kqzj")).add(transferred(account));
            if (bank == null) {
                return status(-1, "未找到存管银行");
            } else if (!fundPassword.equals(password)) {
                return status(-1, "资金密码错误");
            } else if (!bankPassword.equals(str(bank, "yhmm"))) {
                return status(-1, "银行密码错误");
            } else if (amount.signum() <= 0) {
                return status(-1, "转账金额必须大于0");
            } else if (out && amount.compareTo(withdrawable) > 0) {
                return status(-1, "可取资金不足");
            }
            BigDecimal signed = out ? amount.negate() : amount;
            JsonObject row = new JsonObject();
            row.addProperty("User_id", account);
            row.addProperty("date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            row.addProperty("time", new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date()));
            row.addProperty("fsje", signed.setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.addProperty("zjye", cash.add(signed).setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.addProperty("ywmc", out ? "证券转银行" : "银行转证券");
            row.addProperty("qsrq", "转账成功，" + str(bank, "yhmc"));
            List<JsonObject> list = transfers.get(account);
            if (list == null) {
                transfers.put(account, list = new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());
            }
            list.add(row);
            return status(0, "转账成功");
        }
        // BANK_JOURNAL
        String start = text(body, 62, 32);
        String end = text(body, 94, 32);
        int from = intAt(body, 126);
        int count = intAt(body, 130);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        List<JsonObject> journal = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/bank_journal.txt")) {
            if (account.equals(str(row, "User_id"))) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.DAY_OF_MONTH, -row.get("daysAgo").getAsInt());
                JsonObject dated = row.deepCopy();
                dated.addProperty("date", day.format(c.getTime()));
                journal.add(dated);
            }
        }
        if (transfers.get(account) != null) {
            journal.addAll(transfers.get(account));
        }
        List<JsonObject> inRange = new ArrayList<JsonObject>();
        for (JsonObject row : journal) {
            String date = str(row, "date");
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                inRange.add(row);
            }
        }
        int first = Math.min(Math.max(from, 0), inRange.size());
        int to = Math.min(inRange.size(), first + (count > 0 ? count : inRange.size()));
        a.write(status(0, ""));
        writeInt(a, to - first);
        for (int i = first; i < to; i++) {
            JsonObject row = inRange.get(i);
            for (String v : new String[]{str(row, "date"), str(row, "time"), str(row, "fsje"), str(row, "zjye"),
                    str(row, "ywmc"), str(row, "qsrq")}) {
                a.write(field(32, v));
            }
            writeInt(a, i + 1);
        }
        return a.toByteArray();
    }

    private static List<JsonObject> banksOf(String account, String moneyType) throws IOException {
        List<JsonObject> banks = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/banks.txt")) {
            if (account.equals(str(row, "User_id")) && (moneyType.isEmpty() || moneyType.equals(str(row, "bz")))) {
                banks.add(row);
            }
        }
        return banks;
    }

    /** The sum of the bank transfers made here for the account (+ into securities). */
    /**
     * 2003: the market of the code (6, 5, 9 Shanghai "SH", else "SZ"), then for a buy ("B") the
     * whole lots of 100 the available RMB funds pay at the asked price, for a sell ("S") the
     * position's available quantity less what sell orders here hold; no risk flag, no interest,
     * step "0". 2001: one row, the money type, total assets, available and withdrawable funds
     * (RMB funds with the transfers, less what buy orders here hold), the market value of the RMB
     * positions, the funds those orders hold (frozen) and the balance (available + frozen). 201: a price and a quantity
     * above 0, a buy in lots of 100 within the funds, a sell within the sellable; a placed order
     * gets the next entrust number and holds its funds or shares.
     */
    private byte[] order(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        JsonObject funds = new JsonObject();
        for (JsonObject row : rows("trade/funds.txt")) {
            if (account.equals(str(row, "User_id")) && "RMB".equals(str(row, "moneyType"))) {
                funds = row;
            }
        }
        List<JsonObject> placed = orders.get(account);
        if (placed == null) {
            orders.put(account, placed = new ArrayList<JsonObject>());
        }
        BigDecimal held = BigDecimal.ZERO;
        for (JsonObject o : placed) {
            if ("B".equals(str(o, "mmlb"))) {
                held = held.add(new BigDecimal(str(o, "wtjg")).multiply(new BigDecimal(str(o, "wtsl"))));
            }
        }
        BigDecimal cash = decimal(str(funds, "kyzj")).add(transferred(account)).subtract(held);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        if (id == FUNDS) {
            String moneyType = text(body, 62, 4);
            a.write(status(0, ""));
            BigDecimal marketValue = BigDecimal.ZERO;
            for (JsonObject row : rows("trade/positions.txt")) {
                if (account.equals(str(row, "User_id")) && "RMB".equals(str(row, "moneyType"))) {
                    marketValue = marketValue.add(value(row));
                }
            }
            writeInt(a, 1);
            a.write(field(4, moneyType));
            a.write(field(32, cash.add(held).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, cash.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, decimal(str(funds, "kqzj")).add(transferred(account)).subtract(held)
                    .max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, marketValue.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, held.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            a.write(field(32, cash.add(held).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            return a.toByteArray();
        }
        String code = text(body, id == CHECK ? 62 : 102, 32);
        String mode = text(body, id == CHECK ? 158 : 62, 4);
        String price = text(body, id == CHECK ? 126 : 134, 32);
        String market = code.startsWith("6") || code.startsWith("5") || code.startsWith("9") ? "SH" : "SZ";
        BigDecimal sellable = BigDecimal.ZERO;
        for (JsonObject row : rows("trade/positions.txt")) {
            if (account.equals(str(row, "User_id")) && code.equals(str(row, "zqdm")) && "RMB".equals(str(row, "moneyType"))) {
                sellable = sellable.add(decimal(str(row, "kysl")));
            }
        }
        for (JsonObject o : placed) {
            if ("S".equals(str(o, "mmlb")) && code.equals(str(o, "zqdm"))) {
                sellable = sellable.subtract(new BigDecimal(str(o, "wtsl")));
            }
        }
        BigDecimal p;
        try {
            p = new BigDecimal(price);
        } catch (NumberFormatException e) {
            p = BigDecimal.ZERO;
        }
        BigDecimal max = "S".equals(mode) ? sellable : p.signum() <= 0 ? BigDecimal.ZERO
                : cash.divide(p.multiply(new BigDecimal(100)), 0, RoundingMode.DOWN).multiply(new BigDecimal(100));
        if (id == CHECK) {
            a.write(status(0, ""));
            a.write(field(4, market));
            a.write(field(32, max.max(BigDecimal.ZERO).toPlainString()));
            a.write(field(4, ""));
            a.write(field(255, ""));
            a.write(field(32, ""));
            a.write(field(32, "0"));
            a.write(field(4, ""));
            return a.toByteArray();
        }
        BigDecimal quantity;
        try {
            quantity = new BigDecimal(text(body, 166, 32));
        } catch (NumberFormatException e) {
            quantity = BigDecimal.ZERO;
        }
        if (p.signum() <= 0 || quantity.signum() <= 0) {
            return status(-1, "委托价格或数量有误");
        }
        if ("B".equals(mode) && quantity.remainder(new BigDecimal(100)).signum() != 0) {
            return status(-1, "买入数量须为100股的整数倍");
        }
        if (quantity.compareTo(max) > 0) {
            return status(-1, "S".equals(mode) ? "可卖数量不足" : "可用资金不足");
        }
        JsonObject o = new JsonObject();
        o.addProperty("zqdm", code);
        o.addProperty("market", market);
        o.addProperty("mmlb", mode);
        o.addProperty("wtjg", p.toPlainString());
        o.addProperty("wtsl", quantity.toPlainString());
        java.util.Date now = new java.util.Date();
        o.addProperty("date", new java.text.SimpleDateFormat("yyyyMMdd").format(now));
        o.addProperty("time", new java.text.SimpleDateFormat("HHmmss").format(now));
        String number = String.valueOf(orderNumbers.incrementAndGet());
        o.addProperty("wtbh", number);
        placed.add(o);
        a.write(status(0, "委托已提交，合同号：" + number));
        a.write(field(32, number));
        return a.toByteArray();
    }

    private byte[] todayEntrusts(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        List<JsonObject> placed = ordersOf(account);
        if (id == REVOCABLE || id == CREDIT_REVOCABLE) {
            for (java.util.Iterator<JsonObject> it = placed.iterator(); it.hasNext(); ) {
                if (it.next().has("revoked")) {
                    it.remove();
                }
            }
        }
        String dwc = id == REVOCABLE ? "" : text(body, id == CREDIT_REVOCABLE || id == CREDIT_ENTRUSTS ? 62 : 108, 32);
        int count = id == REVOCABLE ? 0 : intAt(body, id == CREDIT_REVOCABLE || id == CREDIT_ENTRUSTS ? 94 : 140);
        int from;
        try {
            from = dwc.isEmpty() ? 0 : Integer.parseInt(dwc);
        } catch (NumberFormatException e) {
            from = placed.size();
        }
        int to = Math.min(placed.size(), from + (count > 0 ? count : placed.size()));
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            JsonObject o = placed.get(i);
            String name = "";
            for (JsonObject row : rows("trade/positions.txt")) {
                if (account.equals(str(row, "User_id")) && str(o, "zqdm").equals(str(row, "zqdm"))) {
                    name = str(row, "zqmc");
                }
            }
            String buy = "B".equals(str(o, "mmlb")) ? "买入" : "卖出";
            for (String v : new String[]{str(o, "wtbh"), str(o, "zqdm"), name, str(o, "date"), str(o, "time"),
                    str(o, "wtjg"), str(o, "wtsl"), "0", "0", str(o, "mmlb"), buy, o.has("revoked") ? "已撤" : "已报", String.valueOf(i + 1)}) {
                a.write(field(32, v));
            }
        }
        return a.toByteArray();
    }

    private byte[] revoke(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        int count = intAt(body, 62);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, count);
        for (int i = 0; i < count; i++) {
            String number = text(body, 66 + i * 64, 32);
            JsonObject found = null;
            for (JsonObject o : ordersOf(account)) {
                if (number.equals(str(o, "wtbh")) && !o.has("revoked")) {
                    found = o;
                }
            }
            if (found != null) {
                found.addProperty("revoked", "1");
            }
            writeInt(a, found != null ? 0 : -1);
            a.write(field(32, "-"));
            a.write(field(32, found != null ? "撤单已提交" : "无此可撤委托：" + number));
        }
        return a.toByteArray();
    }

    /** The orders placed here by an account (see order). */
    public List<JsonObject> ordersOf(String account) {
        List<JsonObject> placed = orders.get(account);
        return placed == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(placed);
    }

    /** Drops the orders an account placed here after its first count (puts the orders back as a test found them). */
    public void keepOrders(String account, int count) {
        List<JsonObject> placed = orders.get(account);
        if (placed != null) {
            synchronized (placed) {
                while (placed.size() > count) {
                    placed.remove(placed.size() - 1);
                }
            }
        }
    }

    private BigDecimal transferred(String account) {
        BigDecimal sum = BigDecimal.ZERO;
        List<JsonObject> list = transfers.get(account);
        if (list != null) {
            for (JsonObject row : list) {
                sum = sum.add(new BigDecimal(str(row, "fsje")));
            }
        }
        return sum;
    }

    private static BigDecimal decimal(String text) {
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static BigDecimal value(JsonObject row) {
        return new BigDecimal(str(row, "zxjg")).multiply(new BigDecimal(str(row, "zqsl")));
    }

    private static BigDecimal profit(JsonObject row) {
        return new BigDecimal(str(row, "zxjg")).subtract(new BigDecimal(str(row, "cbjg")))
                .multiply(new BigDecimal(str(row, "zqsl")));
    }

    /** The layout MessageResponse reads. */
    private static byte[] loginAnswer(int status, int rtnCode, String message, String account, String session,
                                      String name, String random, List<JsonObject> holders) throws IOException {
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(field(255, message));
        a.write(status);
        a.write(field(20, session));
        a.write(field(32, account));
        for (int i = 0; i < 4; i++) {
            a.write(field(64, ""));
        }
        a.write(rtnCode);
        a.write(field(64, session));
        a.write(field(64, ""));
        a.write(field(10, random));
        a.write(field(32, name));
        writeInt(a, holders == null ? 0 : holders.size());
        if (holders != null) {
            for (JsonObject h : holders) {
                a.write(field(32, str(h, "gddm")));
                a.write(field(4, str(h, "market")));
                a.write(field(32, ""));
                a.write(field(32, str(h, "gdxh")));
                a.write(field(4, str(h, "moneyType")));
                a.write(field(32, ""));
            }
        }
        return a.toByteArray();
    }

    private byte[] creditDebts(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        String code = text(body, 62, 32);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        ByteArrayOutputStream found = new ByteArrayOutputStream();
        int count = 0;
        for (JsonObject row : rows("trade/credit_debts.txt")) {
            String debtCode = str(row, "zqdm");
            if (account.equals(str(row, "User_id")) && (code.isEmpty() || code.equals(debtCode))) {
                BigDecimal owed = decimal(str(row, "fzsl"));
                List<JsonObject> placed = orders.get(account);
                if (placed != null) {
                    for (JsonObject o : placed) {
                        if ("B".equals(str(o, "mmlb")) && debtCode.equals(str(o, "zqdm"))) {
                            owed = owed.subtract(new BigDecimal(str(o, "wtsl")));
                        }
                    }
                }
                if (owed.signum() > 0) {
                    count++;
                    found.write(field(32, debtCode));
                    found.write(field(32, str(row, "zqmc")));
                    found.write(field(32, owed.toPlainString()));
                }
            }
        }
        writeInt(a, count);
        a.write(found.toByteArray());
        return a.toByteArray();
    }

    /**
     * 1205: the credit account's rows of trade/credit_positions.txt (of the code at 98 when it is
     * not blank), each with its available quantity less the sells placed here, its market value
     * and floating profit at the latest price. 1204: one row of trade/credit_assets.txt worked
     * out with those holdings: collateral value and profit summed, total assets the cash plus the
     * collateral, total debt the financing plus the lending debt, the maintenance ratio (percent)
     * total assets over total debt. Both refuse an account without a credit account.
     */
    private byte[] creditHoldings(short id, byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        if (creditAccountsOf(account).isEmpty()) {
            return status(-1, "该账户未开通融资融券");
        }
        String code = id == CREDIT_HOLDINGS ? text(body, 98, 32) : "";
        ByteArrayOutputStream rowsOut = new ByteArrayOutputStream();
        int count = 0;
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        List<JsonObject> placed = orders.get(account);
        for (JsonObject row : rows("trade/credit_positions.txt")) {
            String zqdm = str(row, "zqdm");
            if (!account.equals(str(row, "User_id")) || (!code.isEmpty() && !code.equals(zqdm))) {
                continue;
            }
            BigDecimal quantity = decimal(str(row, "zqsl"));
            BigDecimal available = decimal(str(row, "kysl"));
            if (placed != null) {
                for (JsonObject o : placed) {
                    if ("S".equals(str(o, "mmlb")) && zqdm.equals(str(o, "zqdm"))) {
                        available = available.subtract(new BigDecimal(str(o, "wtsl")));
                    }
                }
            }
            BigDecimal rowValue = quantity.multiply(decimal(str(row, "zxjg"))).setScale(2, RoundingMode.HALF_UP);
            BigDecimal rowProfit = decimal(str(row, "zxjg")).subtract(decimal(str(row, "cbjg"))).multiply(quantity)
                    .setScale(2, RoundingMode.HALF_UP);
            value = value.add(rowValue);
            profit = profit.add(rowProfit);
            count++;
            rowsOut.write(field(32, zqdm));
            rowsOut.write(field(32, str(row, "zqmc")));
            rowsOut.write(field(32, quantity.toPlainString()));
            rowsOut.write(field(32, available.max(BigDecimal.ZERO).toPlainString()));
            rowsOut.write(field(32, str(row, "cbjg")));
            rowsOut.write(field(32, str(row, "zxjg")));
            rowsOut.write(field(32, rowValue.toPlainString()));
            rowsOut.write(field(32, rowProfit.toPlainString()));
            rowsOut.write(field(4, str(row, "market")));
        }
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        if (id == CREDIT_HOLDINGS) {
            writeInt(a, count);
            a.write(rowsOut.toByteArray());
            return a.toByteArray();
        }
        JsonObject assets = null;
        for (JsonObject row : rows("trade/credit_assets.txt")) {
            if (account.equals(str(row, "User_id"))) {
                assets = row;
            }
        }
        if (assets == null) {
            writeInt(a, 0);
            return a.toByteArray();
        }
        BigDecimal cash = decimal(str(assets, "zjye"));
        BigDecimal total = cash.add(value);
        BigDecimal debt = decimal(str(assets, "rzfzhj")).add(decimal(str(assets, "rqfzhj")));
        writeInt(a, 1);
        a.write(field(32, total.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        a.write(field(32, value.toPlainString()));
        a.write(field(32, profit.toPlainString()));
        a.write(field(32, debt.signum() > 0
                ? total.multiply(new BigDecimal(100)).divide(debt, 4, RoundingMode.HALF_UP).toPlainString() : ""));
        a.write(field(32, debt.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        a.write(field(32, str(assets, "rzfzhj")));
        a.write(field(32, str(assets, "rqfzhj")));
        a.write(field(32, str(assets, "zkyed")));
        a.write(field(32, str(assets, "bzjkys")));
        a.write(field(32, cash.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        a.write(field(32, str(assets, "kqzj")));
        return a.toByteArray();
    }

    private byte[] creditAccounts(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        if (session.isEmpty() || !session.equals(sessions.get(account))) {
            return status(-1, "登录已超时，请重新登录");
        }
        List<JsonObject> accounts = creditAccountsOf(account);
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, accounts.size());
        for (JsonObject row : accounts) {
            a.write(field(32, str(row, "funcid")));
            a.write(field(32, str(row, "type")));
        }
        return a.toByteArray();
    }

    /** The account's rows of trade/credit_accounts.txt (none: no credit account). */
    private static List<JsonObject> creditAccountsOf(String account) throws IOException {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : rows("trade/credit_accounts.txt")) {
            if (account.equals(str(row, "User_id"))) {
                list.add(row);
            }
        }
        return list;
    }

    private byte[] sessionStatus(byte[] body) throws IOException {
        String session = text(body, 0, 20);
        String account = text(body, 20, 32);
        boolean valid = !session.isEmpty() && session.equals(sessions.get(account));
        String now = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(status(0, ""));
        writeInt(a, 1);
        a.write(field(2, valid ? "Y" : "N"));
        a.write(field(32, now));
        a.write(field(32, now));
        return a.toByteArray();
    }

    private static byte[] status(int status, String message) throws IOException {
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        a.write(field(255, message));
        a.write(status);
        return a.toByteArray();
    }

    private static List<JsonObject> rows(String name) throws IOException {
        List<JsonObject> list = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(name);
        if (data == null) {
            return list;
        }
        for (String line : new String(data, Charset.forName("UTF-8")).split("\n")) {
            line = line.trim();
            if (line.startsWith("{")) {
                list.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static byte[] field(int width, String value) {
        byte[] f = new byte[width];
        if (value != null) {
            byte[] v = value.getBytes(GBK);
            System.arraycopy(v, 0, f, 0, Math.min(width, v.length));
        }
        return f;
    }

    private static String text(byte[] body, int from, int width) {
        if (body.length < from + width) {
            return "";
        }
        return new String(body, from, width, GBK).trim();
    }

    private static int intAt(byte[] p, int i) {
        return (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8 | (p[i + 2] & 0xFF) << 16 | (p[i + 3] & 0xFF) << 24;
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    private static byte[] des(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] inflate(byte[] data, int plainLength) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] out = new byte[plainLength];
        int n = inflater.inflate(out);
        inflater.end();
        return n == plainLength ? out : Arrays.copyOf(out, n);
    }
}
