/*
 * Stand-in s300 POS terminal: a device that can't be had here. It listens on TCP (where the
 * usb-serial stand-in's port connects, in place of the USB cable) and speaks the ECR frame
 * protocol with its own codec: SOH, length (2 bytes, or 4 for the update frames), version, class,
 * command, tags (2-byte tag, 1- or 4-byte length, value), XOR LRC; ACK 0x06 / NAK 0x15.
 * It ACKs each frame it reads and waits for the app's ACK after each frame it sends (not after
 * the QR replies). SKEY, ECHO and SALE go online through the app in a 0x99 step. It keeps its
 * transactions, so LASTTXN, VOID and SETTLEMENT answer from them.
 *
 * Run: java -cp target/classes stub.terminal.PosTerminal [port]   (default 18300)
 */
package stub.terminal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * start binds a loopback server socket and runs a thread that accepts one connection at a time and
 * hands its streams to serve, which reads frames with readFrame until the stream ends and passes
 * each to handle while holding the instance lock. handle dispatches on the command byte, updates
 * public state such as lastCommand, terminalId, version and the transactions list, and replies
 * through send, which, when asked, reads one byte of any value with a 5-second timeout. SALE, ECHO
 * and SKEY go through online, which sends the 0x99 frame, reads the app's answer with readFrame
 * and only then sends the final reply. SETTLEMENT counts only the transactions added since the
 * previous settlement, tracked by settledUpTo.
 */
public class PosTerminal {
    static final byte SOH = 0x01, ACK = 0x06, NAK = 0x15;
    static final int DB_REF_NO = 0xDB81, TERMINAL_ID = 0xDB29, MERCHANT_ID = 0xDB2A, MERCHANT_NAME = 0xDB2B,
            AMOUNT = 0xDB04, OPERATION = 0xDBA4, RESPONSE_CODE = 0xDB27, ORIG_DB_REF_NO = 0xDB0B, ISO = 0xDB99,
            QR_DATA = 0xDD02, PAYMENT_REQUEST_ID = 0xDD06, MODEL = 0xDB31, READER_ID = 0xDB32, APP_NAME = 0xDB33,
            VERSION = 0xDB34, FIRMWARE = 0xDB35, COUNT = 0xDB36, MASTER_KEY_1 = 0xDBA1, FILE_VERSION = 0xD701,
            FILE_NAME = 0xD702, FILE_SIZE = 0xD705, FILE_DATA = 0xD708;

    /** One sale the terminal made; voided ones stay, marked. */
    public static class Txn {
        public final String dbRefNo, responseCode;
        public final long amount;
        public boolean voided;

        Txn(String dbRefNo, long amount, String responseCode) {
            this.dbRefNo = dbRefNo;
            this.amount = amount;
            this.responseCode = responseCode;
        }
    }

    public final List<Txn> transactions = new ArrayList<>();
    public volatile String version = "104", terminalId = "", merchantId = "", workingKey = "", lastCommand = "";
    public boolean masterKeyLoaded;
    private final String readerId = "S300" + (100000 + (int) (System.nanoTime() % 900000));
    private final Set<String> issuedQrRequests = new HashSet<>();
    private final Map<String, ByteArrayOutputStream> updateFiles = new LinkedHashMap<>();
    private final Map<String, Long> updateSizes = new HashMap<>();
    private int settledUpTo;
    private ServerSocket server;
    private Socket connection;

    public static void main(String[] args) throws IOException {
        int port = new PosTerminal().start(args.length > 0 ? Integer.parseInt(args[0]) : 18300);
        System.out.println("s300 terminal stand-in on 127.0.0.1:" + port);
    }

    /** Listens on 127.0.0.1 (0 picks a free port) and serves one connection at a time. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    s.setTcpNoDelay(true);
                    connection = s;
                    serve(new DataInputStream(s.getInputStream()), s.getOutputStream());
                } catch (IOException e) {
                    // the app closed the port; wait for the next connection
                }
            }
        }, "pos-terminal");
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** A frame read or to be sent: command and its tags, repeated tags joined. */
    static class Frame {
        final byte cmd;
        final Map<Integer, byte[]> tags = new LinkedHashMap<>();

        Frame(byte cmd) {
            this.cmd = cmd;
        }

        Frame put(int tag, String value) {
            return put(tag, value.getBytes(StandardCharsets.UTF_8));
        }

        Frame put(int tag, byte[] value) {
            byte[] old = tags.get(tag);
            if (old != null) {
                byte[] joined = new byte[old.length + value.length];
                System.arraycopy(old, 0, joined, 0, old.length);
                System.arraycopy(value, 0, joined, old.length, value.length);
                value = joined;
            }
            tags.put(tag, value);
            return this;
        }

        /** A number as 12 BCD digits, as the app packs it. */
        Frame putNumber(int tag, long value) {
            String digits = String.format("%012d", value);
            byte[] bcd = new byte[6];
            for (int i = 0; i < 6; i++) {
                bcd[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
            }
            return put(tag, bcd);
        }

        String str(int tag) {
            byte[] v = tags.get(tag);
            return v == null ? "" : new String(v, StandardCharsets.UTF_8);
        }

        long number(int tag) {
            byte[] v = tags.get(tag);
            if (v == null) {
                return 0;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : v) {
                sb.append(String.format("%02X", b));
            }
            return Long.parseLong(sb.toString());
        }

        byte[] toBytes() {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<Integer, byte[]> e : tags.entrySet()) {
                body.write(e.getKey() >> 8);
                body.write(e.getKey());
                body.write(e.getValue().length);
                body.write(e.getValue(), 0, e.getValue().length);
            }
            int len = body.size() + 3;
            ByteBuffer frame = ByteBuffer.allocate(len + 4);
            frame.put(SOH).putShort((short) len).put((byte) 0x02).put(SOH).put(cmd).put(body.toByteArray());
            byte lrc = 0;
            for (int i = 1; i < len + 3; i++) {
                lrc ^= frame.get(i);
            }
            return frame.put(lrc).array();
        }
    }

    /**
     * Reads the next frame, passing over stray ACK/NAK bytes. A length whose first two bytes are 0
     * is the 4-byte length of an update frame, whose tags carry 4-byte lengths too. A bad LRC is
     * answered with NAK and the frame dropped.
     */
    static Frame readFrame(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (b != SOH) {
                continue;
            }
            byte[] head = new byte[2];
            in.readFully(head);
            boolean extended = head[0] == 0 && head[1] == 0;
            byte[] lenBytes = head;
            int len = ((head[0] & 0xFF) << 8) | (head[1] & 0xFF);
            if (extended) {
                byte[] low = new byte[2];
                in.readFully(low);
                lenBytes = new byte[]{0, 0, low[0], low[1]};
                len = ((low[0] & 0xFF) << 8) | (low[1] & 0xFF);
            }
            byte[] data = new byte[len];
            in.readFully(data);
            int lrc = in.read();
            byte x = 0;
            for (byte v : lenBytes) x ^= v;
            for (byte v : data) x ^= v;
            if ((byte) lrc != x) {
                out.write(NAK);
                continue;
            }
            Frame f = new Frame(data[2]);
            ByteBuffer body = ByteBuffer.wrap(data, 3, len - 3);
            while (body.remaining() >= 3) {
                int tag = body.getShort() & 0xFFFF;
                int size = extended ? body.getInt() : body.get() & 0xFF;
                byte[] value = new byte[size];
                body.get(value);
                f.put(tag, value);
            }
            out.write(ACK);
            out.flush();
            return f;
        }
    }

    private void send(Frame f, DataInputStream in, OutputStream out, boolean waitAck) throws IOException {
        out.write(f.toBytes());
        out.flush();
        if (waitAck) {
            readAck(in);
        }
    }

    private void readAck(DataInputStream in) throws IOException {
        connection.setSoTimeout(5000);
        try {
            in.read();
        } catch (SocketTimeoutException ignored) {
            // no ACK in time: go on as a terminal would
        } finally {
            connection.setSoTimeout(0);
        }
    }

    private void serve(DataInputStream in, OutputStream out) throws IOException {
        Frame req;
        while ((req = readFrame(in, out)) != null) {
            synchronized (this) {
                handle(req, in, out);
            }
        }
    }

    private void handle(Frame req, DataInputStream in, OutputStream out) throws IOException {
        String ref = req.str(DB_REF_NO);
        switch (req.cmd) {
            case 0x70:
                lastCommand = "PING";
                send(identity(new Frame(req.cmd)), in, out, true);
                break;
            case (byte) 0x88:
                lastCommand = "MASTER_KEY";
                masterKeyLoaded = req.tags.containsKey(MASTER_KEY_1);
                send(new Frame(req.cmd).put(RESPONSE_CODE, masterKeyLoaded ? "000" : "096"), in, out, true);
                break;
            case (byte) 0x89:
                lastCommand = "INIT";
                Frame init = identity(new Frame(req.cmd));
                if (masterKeyLoaded) {
                    terminalId = req.str(TERMINAL_ID);
                    merchantId = req.str(MERCHANT_ID);
                    init.put(TERMINAL_ID, terminalId).put(MERCHANT_ID, merchantId).put(RESPONSE_CODE, "000");
                } else {
                    init.put(RESPONSE_CODE, "096");
                }
                send(init, in, out, true);
                break;
            case (byte) 0x80:
            case (byte) 0x81:
            case 0x01:
                online(req, in, out);
                break;
            case 0x06:
                lastCommand = "VOID";
                Frame voidReply = new Frame(req.cmd).put(DB_REF_NO, ref).put(RESPONSE_CODE, "025");
                for (Txn t : transactions) {
                    if (t.dbRefNo.equals(req.str(ORIG_DB_REF_NO)) && "000".equals(t.responseCode) && !t.voided) {
                        t.voided = true;
                        voidReply = new Frame(req.cmd).put(DB_REF_NO, ref).put(RESPONSE_CODE, "000").putNumber(AMOUNT, t.amount);
                    }
                }
                send(voidReply, in, out, true);
                break;
            case 0x10:
                lastCommand = "SETTLEMENT";
                long count = 0, total = 0;
                for (Txn t : transactions.subList(settledUpTo, transactions.size())) {
                    if ("000".equals(t.responseCode) && !t.voided) {
                        count++;
                        total += t.amount;
                    }
                }
                settledUpTo = transactions.size();
                send(new Frame(req.cmd).put(DB_REF_NO, ref).put(RESPONSE_CODE, "000").putNumber(COUNT, count).putNumber(AMOUNT, total), in, out, true);
                break;
            case 0x20:
                lastCommand = "LASTTXN";
                Frame last = new Frame(req.cmd).put(RESPONSE_CODE, "025");
                if (!transactions.isEmpty()) {
                    Txn t = transactions.get(transactions.size() - 1);
                    last = new Frame(req.cmd).put(DB_REF_NO, t.dbRefNo).put(RESPONSE_CODE, t.responseCode).putNumber(AMOUNT, t.amount);
                }
                send(last, in, out, true);
                break;
            case 0x52:
            case 0x56:
                lastCommand = req.cmd == 0x52 ? "MPM" : "CPM";
                String requestId = "PR" + System.nanoTime();
                issuedQrRequests.add(requestId);
                String qr = req.cmd == 0x52 ? "QR|" + terminalId + "|" + req.number(AMOUNT) + "|" + requestId : req.str(QR_DATA);
                send(new Frame(req.cmd == 0x52 ? (byte) 0x51 : (byte) 0x56).put(RESPONSE_CODE, "000")
                        .put(QR_DATA, qr).put(PAYMENT_REQUEST_ID, requestId), in, out, false);
                break;
            case 0x55:
                lastCommand = "QR_INQUIRY";
                String code = issuedQrRequests.remove(req.str(PAYMENT_REQUEST_ID)) ? "000" : "366";
                send(new Frame(req.cmd).put(RESPONSE_CODE, code).put(PAYMENT_REQUEST_ID, req.str(PAYMENT_REQUEST_ID)), in, out, false);
                break;
            case 0x71:
                lastCommand = "UPDATE";
                updateFiles.clear();
                updateSizes.clear();
                send(new Frame(req.cmd).put(RESPONSE_CODE, "000"), in, out, true);
                break;
            case 0x72:
                updateFiles.computeIfAbsent(req.str(FILE_NAME), k -> new ByteArrayOutputStream()).write(req.tags.get(FILE_DATA));
                updateSizes.put(req.str(FILE_NAME), req.number(FILE_SIZE));
                break;
            case 0x73:
                boolean complete = !updateFiles.isEmpty();
                for (Map.Entry<String, ByteArrayOutputStream> e : updateFiles.entrySet()) {
                    complete &= e.getValue().size() == updateSizes.get(e.getKey());
                }
                if (complete) {
                    version = req.str(FILE_VERSION);
                    lastCommand = "UPDATED";
                }
                break;
            default:
                lastCommand = String.format("UNKNOWN %02X", req.cmd);
                break;
        }
    }

    private Frame identity(Frame f) {
        return f.put(MODEL, "s300").put(READER_ID, readerId).put(APP_NAME, "DtbProlin").put(VERSION, version).put(FIRMWARE, "FW-2.4.1");
    }

    /**
     * The online step: a 0x99 frame with the operation, the ISO message (iso_99) and db_ref_no
     * (and amount for SALE), then the app's reply with the bank's answer, then the final frame.
     */
    private void online(Frame req, DataInputStream in, OutputStream out) throws IOException {
        String operation = req.cmd == (byte) 0x80 ? "ECHO" : req.cmd == (byte) 0x81 ? "SKEY" : "SALE";
        lastCommand = operation;
        String ref = req.str(DB_REF_NO);
        long amount = req.number(AMOUNT);
        String iso = "mti=" + (req.cmd == 0x01 ? "0200" : "0800") + ";proc=" + (req.cmd == (byte) 0x80 ? "990000" : req.cmd == (byte) 0x81 ? "920000" : "000000")
                + ";amount=" + String.format("%012d", amount) + ";ref=" + ref + ";tid=" + terminalId
                + ";time=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Frame step = new Frame((byte) 0x99).put(OPERATION, operation).put(ISO, iso.getBytes(StandardCharsets.US_ASCII)).put(DB_REF_NO, ref);
        if (req.cmd == 0x01) {
            step.putNumber(AMOUNT, amount);
        }
        send(step, in, out, true);

        Frame answer = readFrame(in, out);
        String code = answer == null ? "911" : answer.str(RESPONSE_CODE);
        if ("000".equals(code)) {
            Map<String, String> isoReply = new HashMap<>();
            for (String field : new String(answer.tags.get(ISO), StandardCharsets.US_ASCII).split(";")) {
                String[] kv = field.split("=", 2);
                isoReply.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            code = isoReply.getOrDefault("resp", "096");
            if (req.cmd == (byte) 0x81 && "000".equals(code)) {
                workingKey = isoReply.get("key");
            }
        }
        Frame fin = new Frame(req.cmd).put(RESPONSE_CODE, code).put(DB_REF_NO, ref);
        if (req.cmd == 0x01) {
            transactions.add(new Txn(ref, amount, code));
            fin.putNumber(AMOUNT, amount);
        }
        send(fin, in, out, true);
    }
}
