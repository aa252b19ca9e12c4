/*
 * Carries JSON between the app and the bank's HTTP API. Every network call ends in the private
 * request method. It POSTs a body, or sends a GET with appname and version headers when the body
 * is null, and parses the whole reply as one JSONObject. getDatabankHttpResponse and the update
 * calls let DBTransactionException reach their caller. sendIso wraps the payload, encrypted by
 * DtbCryptoUtils.isoReqEncrypt, in an ISO header and turns that exception into its JSON form. The
 * hex helpers hand off to Convert, and UnpackZip extracts a zip file into a folder.
 */
package mn.databank.ac.Utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mn.databank.ac.ACApplication;
import mn.databank.ac.Constants.DtbApiUrlConst;
import mn.databank.ac.Constants.DtbErrorMessages;
import mn.databank.ac.Structs.JsonDataStructure;

import org.json.JSONObject;

/**
 * Talks to the bank's API server: the JSON POSTs, the ISO and ECR sends, the app's update check,
 * and the hex and zip helpers around them.
 */
public class DtbUtils {
    private static final String TAG = "DtbUtils";

    /**
     * POSTs the JSON to the URL and returns the reply as JSON. 401 and 403 raise their own
     * exceptions; anything else that fails raises the connection error (E005).
     */
    public static JSONObject getDatabankHttpResponse(JSONObject reqJson, String url) throws DtbException.DBTransactionException {
        // Passing the body makes this a POST, so the appname and version headers are not sent.
        return request(url, reqJson.toString(), null, null);
    }

    /**
     * Asks the bank whether a newer version of appName than version exists.
     */
    public static boolean CheckACUpdateOperation(String appName, String version) throws DtbException.DBTransactionException {
        // A null body makes this a GET, and appName and version travel as headers.
        JSONObject resp = request(DtbApiUrlConst.getApiUrl(DtbApiUrlConst.DTB_UPDATE_CHECK_VERSION), null, appName, version);
        // parseBoolean is true only for "true" in any letter case, so a missing "ret" gives "" and
        // therefore false.
        return Boolean.parseBoolean(resp.optString("ret"));
    }

    /**
     * The download URL of the app's newest version.
     */
    public static String GetUpdateUrl(String version) throws DtbException.DBTransactionException {
        // The app name header is fixed, whatever app asks.
        JSONObject resp = request(DtbApiUrlConst.getApiUrl(DtbApiUrlConst.DTB_UPDATE_APP_DOWNLOAD), null, "android_connection", version);
        // A missing "ret", or one that is not an object, is reported as the download error rather
        // than an empty URL.
        JSONObject ret = resp.optJSONObject("ret");
        if (ret == null) {
            throw new DtbException.DBTransactionException(DtbErrorMessages.ERROR_CODE_DOWNLOAD_UPDATE);
        }
        // A "ret" without "path" gives an empty string.
        return ret.optString("path");
    }

    /**
     * Sends the terminal's online step (SKEY, ECHO, SALE, VOID, REVERSAL) to its endpoint, the
     * step's JSON encrypted by isoReqEncrypt. A failure comes back as an "ng" JSON.
     */
    public static JSONObject sendISOToDataBank(Context context, String xmlData, JSONObject jsonObject, String serType) {
        String key;
        switch (serType) {
            case "ECHO":
                key = DtbApiUrlConst.ECHO_TEST_URL;
                break;
            case "SALE":
                key = DtbApiUrlConst.SALE_URL;
                break;
            case "VOID":
                key = DtbApiUrlConst.VOID_URL;
                break;
            case "REVERSAL":
                key = DtbApiUrlConst.REVERSAL_URL;
                break;
            // Any other serType, "SKEY" among them, goes to the key download endpoint.
            default:
                key = DtbApiUrlConst.DOWNLOAD_SKEY_URL;
                break;
        }
        Log.d(TAG, "sendISOToDataBank " + serType + " iso_99 length " + xmlData.length());
        // A step with no db_ref_no sends "" as the header's reference, and serType itself becomes
        // the header's service_data.
        return sendIso(DtbApiUrlConst.getApiUrl(key), jsonObject, jsonObject.optString("db_ref_no"), serType);
    }

    /**
     * Sends an ECR data request to the bank's ecr endpoint; a failure comes back as an "ng" JSON.
     */
    public static JSONObject sendEcrISOToDataBank(Context context, JSONObject json, String dbRefNo) {
        return sendIso(DtbApiUrlConst.getApiUrl(DtbApiUrlConst.ECR_URL), json, dbRefNo, "ECR");
    }

    /**
     * The whole step JSON is encrypted into iso_data. The header also carries the reference, the
     * terminal id read at call time and the service name, and Gson serializes the request as the
     * POST body.
     */
    private static JSONObject sendIso(String url, JSONObject json, String dbRefNo, String service) {
        JsonDataStructure.JsonIsoHdr hdr = new JsonDataStructure.JsonIsoHdr();
        hdr.setDb_ref_no(dbRefNo);
        hdr.setTerminal_id(ACApplication.TerminalID);
        hdr.setService_data(service);
        hdr.setIso_data(DtbCryptoUtils.isoReqEncrypt(json.toString()));
        JsonDataStructure.JsonISORequest req = new JsonDataStructure.JsonISORequest();
        req.setHdr(hdr);
        try {
            return request(url, new Gson().toJson(req), null, null);
        } catch (DtbException.DBTransactionException e) {
            e.printStackTrace();
            // Callers never see an exception from here: they receive the error's JSON form, which
            // the tests read as status_code "ng".
            return new DtbException.DBTransactionException(e.errorMsg).toJson();
        }
    }

    /**
     * A POST of body, or a GET with the appname and version headers when body is null.
     */
    private static JSONObject request(String url, String body, String appName, String version) throws DtbException.DBTransactionException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take 10 seconds and each read 60 seconds; a timeout ends in the catch
            // below as the connection error.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json");
            // Every request, GET or POST, carries the terminal id as it stands when the call is
            // made.
            conn.setRequestProperty("terminalID", ACApplication.TerminalID);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The stream is closed before getResponseCode, so the whole UTF-8 body is sent
                // before the status is read.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                conn.setRequestMethod("GET");
                conn.setRequestProperty("appname", appName);
                conn.setRequestProperty("version", version);
            }
            int status = conn.getResponseCode();
            Log.i(TAG, "***status CODE : " + status);
            // These two statuses are thrown before any body is read, so their reply text is lost.
            if (status == 401) {
                throw new DtbException.DBUnauthorizedException(DtbErrorMessages.ERROR_CODE_ACCESS_TOKEN);
            } else if (status == 403) {
                throw new DtbException.DBForbiddenException(DtbErrorMessages.ERROR_CODE_ACCESS_FORBIDDEN);
            }
            // Other statuses of 400 and above still return the server's body as JSON. If
            // getErrorStream gives null, the reader fails and the catch below turns that into the
            // connection error.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder response = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are trimmed and joined without a separator: "{" and "  \"a\": 1}"
                    // become {"a": 1}. A line break inside a string value is lost.
                    response.append(line.trim());
                }
            }
            // A reply that is not one JSON object throws here and becomes the connection error.
            return new JSONObject(response.toString());
        } catch (DtbException.DBTransactionException e) {
            // The bank's own transaction exceptions pass through unchanged, so only other failures
            // are recast as the connection error.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DtbException.DBTransactionException(DtbErrorMessages.ERROR_CODE_INTERNET);
        } finally {
            // The connection is released on every path, success and failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes the bytes as UTF-8. An odd digit count gets a leading '0', so "414" reads as the
     * bytes 04 14.
     */
    public static String hexToAscii(String hexStr) {
        return new String(hexToBytes(hexStr), StandardCharsets.UTF_8);
    }

    public static String bytesToHex(byte[] bytes) {
        return Convert.bcdToStr(bytes);
    }

    /**
     * Left padding makes "ABC" 0A BC rather than AB C0.
     */
    public static byte[] hexToBytes(String hex) {
        return Convert.strToBcd(hex, Convert.EPaddingPosition.PADDING_LEFT);
    }

    /**
     * Unpacks path + zipName into the folder path + folder, replacing what is there.
     */
    public static boolean UnpackZip(String path, String zipName, String folder) {
        // Only the folder's direct entries are deleted, and a subfolder that still holds files
        // stays.
        File target = new File(path, folder);
        File[] old = target.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        // The folder is created before extraction, in case it does not exist yet.
        target.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(path, zipName)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last part of each entry name is kept, so the zip's folders are
                // flattened into target, and two entries with the same file name leave the later
                // one.
                File out = new File(target, new File(entry.getName()).getName());
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int count;
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so each file gets only its own bytes.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }
            }
            // The result is false on any failure, such as a missing zip or a read or write error,
            // and files already written stay in place.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
