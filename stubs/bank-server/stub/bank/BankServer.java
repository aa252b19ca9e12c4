/*
 * Stand-in of the bank's API server, on this machine: init_trc_user from the terminals and users
 * of data/bank.json, check_version and app_download from its versions, the files it offers
 * (each folder under data/files served as a zip), and the online ISO endpoints (echo_test,
 * download_key, sale, ecr). Requests and replies of the ISO endpoints are encrypted the way the
 * app's DtbCryptoUtils does, with the app's key table and the network key this server gave the
 * terminal at init.
 *
 * Run: mvn -q exec:java -Dexec.mainClass=stub.bank.BankServer -Dexec.args="[port] [data dir]"
 * (default 18000 and stubs/bank-server/data); point the app at it with -Ddtb_api_url=http://127.0.0.1:18000
 */
package stub.bank;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mn.databank.ac.Constants.Constants;

public class BankServer {
    private final File dataDir;
    public final JsonObject data;
    /** network_encryption_key given at init, by terminal id */
    public final Map<String, String> networkKeys = new HashMap<>();
    private final byte[][] keyTable;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public BankServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "bank.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] table = des(Cipher.DECRYPT_MODE, Constants.encKeyIV, Constants.keyArray);
        keyTable = new byte[table.length / 16][];
        for (int i = 0; i < keyTable.length; i++) {
            keyTable[i] = Arrays.copyOfRange(table, i * 16, i * 16 + 16);
        }
    }

    public static void main(String[] args) throws Exception {
        BankServer bank = new BankServer(new File(args.length > 1 ? args[1] : "stubs/bank-server/data"));
        int port = bank.start(args.length > 0 ? Integer.parseInt(args[0]) : 18000);
        System.out.println("bank server stand-in on http://127.0.0.1:" + port);
    }

    /** Listens on 127.0.0.1 (0 picks a free port). */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/init_trc_user", ex -> reply(ex, initTrcUser(body(ex))));
        server.createContext("/v1/echo_test", ex -> reply(ex, iso(body(ex), "ECHO")));
        server.createContext("/v1/download_key", ex -> reply(ex, iso(body(ex), "SKEY")));
        server.createContext("/v1/sale", ex -> reply(ex, iso(body(ex), "SALE")));
        server.createContext("/v1/ecr", ex -> reply(ex, iso(body(ex), "ECR")));
        server.createContext("/v1/api/check_version", ex -> reply(ex, ok(String.valueOf(hasNewerVersion(ex)))));
        server.createContext("/v1/api/app_download", ex -> {
            String folder = newestFolder(ex.getRequestHeaders().getFirst("appname"));
            JsonObject ret = new JsonObject();
            ret.addProperty("path", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + folder + ".zip");
            reply(ex, folder == null ? ng("E020", "No such application") : ok(ret));
        });
        server.createContext("/files/", this::file);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject initTrcUser(JsonObject req) {
        for (var element : data.getAsJsonArray("terminals")) {
            JsonObject terminal = element.getAsJsonObject();
            if (!terminal.get("terminal_id").getAsString().equals(str(req, "terminal_id"))) {
                continue;
            }
            for (var u : terminal.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("email").getAsString().equals(str(req, "email"))
                        && user.get("password").getAsString().equals(str(req, "password"))
                        && (str(req, "trc").isEmpty() || user.get("trc").getAsString().equals(str(req, "trc")))) {
                    String key = hex(randomBytes(16));
                    networkKeys.put(str(req, "terminal_id"), key);
                    JsonObject ret = new JsonObject();
                    for (String field : new String[]{"terminal_id", "merchant_id", "merchant_name", "mode", "provider_type", "group", "bank_mb_code"}) {
                        ret.add(field, terminal.get(field));
                    }
                    ret.addProperty("merchant_name_hex", hex(terminal.get("merchant_name").getAsString().getBytes(StandardCharsets.UTF_8)));
                    ret.addProperty("network_encryption_key", key);
                    ret.addProperty("auth_user", str(req, "terminal_id").toLowerCase() + "_api");
                    ret.addProperty("auth_pass", hex(randomBytes(8)));
                    return ok(ret);
                }
            }
            return ng("E031", "Хэрэглэгчийн нэр эсвэл нууц үг буруу");
        }
        return ng("E009", "Терминал олдсонгүй");
    }

    /**
     * Opens the encrypted request of an online step, answers it from its ISO message and
     * encrypts the answer for isoDataDecrypt.
     */
    private JsonObject iso(JsonObject req, String service) {
        JsonObject hdr = req.getAsJsonObject("hdr");
        String key = hdr == null ? null : networkKeys.get(str(hdr, "terminal_id"));
        if (key == null) {
            return ng("E001", "Terminal is not initialized");
        }
        JsonObject step = JsonParser.parseString(decrypt(str(hdr, "iso_data"), key)).getAsJsonObject();
        Map<String, String> iso = new HashMap<>();
        String isoText = new String(unhex(str(step, "iso_99")), StandardCharsets.US_ASCII);
        for (String field : isoText.split(";")) {
            String[] kv = field.split("=", 2);
            iso.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String code = "000";
        StringBuilder answer = new StringBuilder("mti=" + ("0200".equals(iso.get("mti")) ? "0210" : "0810"));
        if ("SALE".equals(service) && Long.parseLong(iso.getOrDefault("amount", "0")) > data.get("sale_limit").getAsLong() * 100) {
            code = "061";
        }
        if ("SKEY".equals(service)) {
            answer.append(";key=").append(hex(randomBytes(16)));
        }
        answer.append(";resp=").append(code).append(";ref=").append(iso.get("ref"));

        JsonObject reply = new JsonObject();
        reply.addProperty("DB98", hex(answer.toString().getBytes(StandardCharsets.US_ASCII)));
        reply.addProperty("resp_code", code);
        reply.addProperty("resp_msg", "000".equals(code) ? "Approved" : "Declined");
        reply.addProperty("_id", UUID.randomUUID().toString());
        reply.addProperty("set_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        if ("ECR".equals(service)) {
            reply.addProperty("ecr_data", str(step, "ecr_data"));
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("iso_data_1", encrypt(reply.toString(), key));
        ret.addProperty("_id", reply.get("_id").getAsString());
        return ok(ret);
    }

    private String newestFolder(String appName) {
        JsonObject versions = data.getAsJsonObject("versions");
        return appName != null && versions.has(appName) ? versions.get(appName).getAsString() : null;
    }

    /** Whether the app's newest folder carries a version above the one asked about. */
    private boolean hasNewerVersion(HttpExchange ex) {
        String folder = newestFolder(ex.getRequestHeaders().getFirst("appname"));
        String asked = ex.getRequestHeaders().getFirst("version").replaceAll("[^0-9]", "");
        if (folder == null) {
            return false;
        }
        long newest = Long.parseLong(folder.substring(folder.lastIndexOf('_') + 1));
        return asked.isEmpty() || newest > Long.parseLong(asked);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length()).replace(".zip", "");
        File[] files = new File(dataDir, "files/" + name).listFiles();
        if (name.contains("..") || files == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            Arrays.sort(files);
            for (File f : files) {
                zos.putNextEntry(new ZipEntry(f.getName()));
                zos.write(Files.readAllBytes(f.toPath()));
                zos.closeEntry();
            }
        }
        ex.getResponseHeaders().add("AppVersion", name.substring(name.lastIndexOf('_') + 1));
        send(ex, zip.toByteArray());
    }

    // --- the app's scheme: 3 key-table indexes in hex, then base64 of 3DES-ECB under
    // SHA-256(network key XOR the three rows)[0..24], zero padded

    private String encrypt(String text, String networkKey) {
        int[] idx = {random.nextInt(keyTable.length - 1), random.nextInt(keyTable.length - 1), random.nextInt(keyTable.length - 1)};
        byte[] cipher = des(Cipher.ENCRYPT_MODE, sessionKey(networkKey, idx), text.getBytes(StandardCharsets.UTF_8));
        return String.format("%02X%02X%02X", idx[0], idx[1], idx[2]) + Base64.getEncoder().encodeToString(cipher);
    }

    private String decrypt(String text, String networkKey) {
        int[] idx = {Integer.parseInt(text.substring(0, 2), 16), Integer.parseInt(text.substring(2, 4), 16), Integer.parseInt(text.substring(4, 6), 16)};
        byte[] plain = des(Cipher.DECRYPT_MODE, sessionKey(networkKey, idx), Base64.getMimeDecoder().decode(text.substring(6)));
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    private byte[] sessionKey(String networkKey, int[] idx) {
        byte[] key = unhex(networkKey.substring(0, 32));
        for (int i = 0; i < 16; i++) {
            key[i] ^= keyTable[idx[0]][i] ^ keyTable[idx[1]][i] ^ keyTable[idx[2]][i];
        }
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Triple DES, ECB, zero padded; a 16-byte key is used as K1 K2 K1. */
    static byte[] des(int mode, byte[] key, byte[] data) {
        byte[] k = key.length == 16 ? Arrays.copyOf(key, 24) : key;
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 16, 8);
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // --- JSON and HTTP plumbing

    private static JsonObject ok(Object ret) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "ok");
        if (ret instanceof JsonObject) {
            o.add("ret", (JsonObject) ret);
        } else {
            o.addProperty("ret", (String) ret);
        }
        return o;
    }

    private static JsonObject ng(String code, String body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("code", code);
        msg.addProperty("body", body);
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "ng");
        o.add("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static void reply(HttpExchange ex, JsonObject json) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json");
        send(ex, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }
}
