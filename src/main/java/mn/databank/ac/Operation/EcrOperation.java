/*
 * Drives a payment terminal over a USB serial port with TLV-framed commands and passes the
 * terminal's intermediate requests on to a remote service. Each operation builds a TlvBuilder
 * frame and writes it through send, which can wait for a one-byte ACK or NAK via readAckNack. It
 * then collects the reply with receivedHandler, which gathers reads until one comes back empty,
 * writes an ACK and rebuilds the bytes. Sale, void, settlement and key/echo commands share
 * DynamicStepTlv, a loop that forwards server requests until a frame with the original command
 * code returns; QrSaleStepTlv handles QR sales in the same style. Terminal and merchant identity
 * come from static ACApplication fields, and UpdateOperation chains a ping, two HTTP calls, a
 * download and unzip, and a chunked transfer of the files to the terminal.
 */
package mn.databank.ac.Operation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mn.databank.ac.ACApplication;
import mn.databank.ac.Broadcasts.RequestReceiver;
import mn.databank.ac.Constants.DtbApiUrlConst;
import mn.databank.ac.Structs.JsonDataStructure;
import mn.databank.ac.Utils.Convert;
import mn.databank.ac.Utils.DtbBCDUtils;
import mn.databank.ac.Utils.DtbCryptoUtils;
import mn.databank.ac.Utils.DtbException;
import mn.databank.ac.Utils.DtbUtils;
import mn.databank.ac.Utils.TlvBuilder;
import mn.databank.ac.Utils.TlvTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no state of its own; the only shared mutable state it
 * uses is the static ACApplication fields. It reads TerminalID, MerchantID, PrgName and
 * TerminalSN, and writes _id.
 */
public class EcrOperation {
    private static final String TAG = "ECR";
    /**
     * One-byte handshake values, the ASCII ACK and NAK control codes. readAckNack accepts only a
     * reply that is exactly ACK_OK, and writeAck sends ACK_OK once receivedHandler has a complete
     * reply.
     */
    public static final byte ACK_OK = 0x06;
    public static final byte ACK_NG = 0x15;

    /**
     * Default wait for most reply reads and for readAckNack. WRITE_WAIT_MILLIS is the write
     * timeout used by every port.write here.
     */
    public static final int READ_WAIT_MILLIS = 4000;
    public static final int WRITE_WAIT_MILLIS = 2000;
    /**
     * Size of each read buffer (10240 bytes), so one read returns at most this many bytes.
     * UpdateOperation also takes 1000 off it to size its firmware chunks at 9240 bytes.
     */
    private static final int BUFFER_SIZE = 1024*10;

    /**
     * Collects one reply frame from repeated one-second reads until the deadline passes or, when
     * bAckResponse is set, until an empty read follows some data. Example with timeout 4000: a
     * read returns 120 bytes and the next read returns nothing, so an ACK is written and those 120
     * bytes are returned. If the terminal stays silent, roughly four empty reads pass before the
     * loop ends on the deadline. Returns null only when a read or write throws; readAck plays no
     * part in the result.
     */
    private static byte[] receivedHandler(UsbSerialPort port, int timeout, boolean bAckResponse, boolean readAck) {
        byte[] usbData = null;
        StringBuilder readData = new StringBuilder();
        try {
            long dtExpire = System.currentTimeMillis() + timeout;
            do {
                byte[] buffer = new byte[BUFFER_SIZE];
                // Each read blocks for at most 1000 ms, so the overall deadline is checked about
                // once a second rather than exactly at timeout.
                int size = port.read(buffer, 1000);

                byte[] _data = new byte[0];
                // A read of exactly one byte is treated like an empty read and left out of the
                // collected reply.
                if (size != 1) {
                    _data = Arrays.copyOf(buffer, size);
                }

                // The deadline is tested before the data from this read is appended, so bytes that
                // arrive on the read that crosses the deadline are dropped. No ACK is written on
                // that path.
                if (System.currentTimeMillis() > dtExpire) {
                    //Timed out
                    break;
                }

                // The reply is complete once a read after it brings nothing more.
                if (readData.length() > 0 && _data.length == 0 && bAckResponse) {
                    writeAck(port);
                    break;
                }

                // Chunks are kept as text through DtbBCDUtils.bcdToStr and joined. receivePrepare
                // turns the joined text back into bytes in a single step.
                readData.append(DtbBCDUtils.bcdToStr(_data));
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        usbData = receivePrepare(readData);
        return usbData;
    }

    /**
     * Turns the accumulated text back into bytes with DtbBCDUtils.strToBcdPaddingRight. A
     * conversion failure returns null instead of throwing.
     */
    private static byte[] receivePrepare(StringBuilder readData) {
        byte[] usbData = null;

        try {
            usbData = DtbBCDUtils.strToBcdPaddingRight(readData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return usbData;
    }

    /**
     * Callback set for flows that end with a yes/no result; CancelOperationTlv reports through it
     * by way of CancelStepListener.
     */
    public interface SemiStepOperationListener {
        void SetDialogMessage(String session);
        void GetFinalResult(boolean result);
        void ErrorResult(String error);
    }

    /**
     * Loads key material into the terminal: the three DtbCryptoUtils values go as raw tags 0xDBA1
     * to 0xDBA3 in one CMD_MASTER_SETKEY frame. Returns true once the reply parses as TLV; the
     * reply's fields are only logged, not checked. InitOperation runs this first and stops if it
     * returns false.
     */
    public static boolean MasterKey(UsbSerialPort port)
    {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_MASTER_SETKEY);
        dataSend.AddRawTag(0xDBA1, DtbCryptoUtils.glKeyCLR1);
        dataSend.AddRawTag(0xDBA2, DtbCryptoUtils.glKeyCLR2);
        dataSend.AddRawTag(0xDBA3, DtbCryptoUtils.glKeyCLR3);

        byte[] recv = null;
        boolean acked = false;
        try {
            // The three-argument send with bAckResponse false writes without reading an ACK, so
            // acked comes back true unless the write itself throws.
            acked = send(port, dataSend.toBytes(), false);
        } catch (DtbException.DBDeviceException e) {
            e.printStackTrace();
            return false;
        }
        try {
            recv = receivedHandler(port, READ_WAIT_MILLIS, true, acked);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        TlvBuilder builder;
        try {
            builder = new TlvBuilder(recv, recv.length);
            Log.e(TAG, builder.toJson());
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            return false;
        }

        Log.d(TAG, String.format("Recv Cemplete %s", builder.toJson()));
        return true;
    }

    /**
     * Sends a CMD_PING frame and returns the terminal's reply as JSON. A TLV parse failure becomes
     * a buildNG object with code S01 instead of an exception.
     */
    public static JSONObject PingOperation(UsbSerialPort port)
    {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_PING);
        // The current local time as yyyyMMddHHmmss (14 digits, e.g. 20240101093000) goes under
        // 0xDB81 in place of a caller-supplied reference.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dtTxn = sdf.format(new Date());

        dataSend.AddTag((short) 0xDB81, dtTxn);
        dataSend.AddTag((short) 0xDBA4, "PING");

        Log.d(TAG, String.format("To JSON Send %s", dataSend.toJson()));
        byte[] usbData = dataSend.toBytes();

        byte[] recvData = null;
        try {
            // A failed write is only printed; the method still waits the full read for a reply,
            // which then usually ends in the NG result.
            port.write(usbData, WRITE_WAIT_MILLIS);
        } catch (IOException e) {
            e.printStackTrace();
        }

        recvData = receivedHandler(port, READ_WAIT_MILLIS, true, true);

        TlvBuilder builder = null;
        try {
            builder = new TlvBuilder(recvData, recvData.length);
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            return RequestReceiver.buildNG("USB Serial error", "S01");
        }

        return builder.toJsonObject();
    }

    /**
     * Initializes the terminal with its terminal id, merchant id and merchant name, after
     * MasterKey has succeeded. Returns the parsed reply JSON, or null if the master key step, the
     * reply read or the TLV parse fails.
     */
    public static JSONObject InitOperation(UsbSerialPort port, String termId, String merchantId, String merchantName, String merchantNameHex) {
        if (!EcrOperation.MasterKey(port)) {
            Log.e(TAG, "MASTER KEY NULL");
            return null;
        }

        // The hex-encoded name is turned into text with DtbUtils.hexToAscii and sent under 0xD880.
        // The plain merchantName is also sent, under 0xDB2B.
        String merchantNameUnicode = DtbUtils.hexToAscii(merchantNameHex);
        Log.e(TAG, "UNICODE CONVERTED: " + merchantNameUnicode);

        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_INITIALIZE_BYTE);
        dataSend.AddTag((short) 0xDB29, termId);
        dataSend.AddTag((short) 0xDB2A, merchantId);
        dataSend.AddTag((short) 0xDB2B, merchantName);
        dataSend.AddTag((short) 0xD880, merchantNameUnicode);

        byte[] usbData = dataSend.toBytes();
        Log.i(TAG, String.format("Init Data %s", dataSend.toJson()));

        boolean acked = false;
        try {
            acked = send(port, usbData, false);
        } catch (DtbException.DBDeviceException e) {
            // Unlike the null returns elsewhere in this method, a send failure escapes as an
            // unchecked RuntimeException that wraps the DBDeviceException.
            throw new RuntimeException(e);
        }

        byte[] recvData = null;
        try {
            recvData = receivedHandler(port, READ_WAIT_MILLIS, true, acked);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        TlvBuilder builder;
        try {
            builder = new TlvBuilder(recvData, recvData.length);
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            return null;
        }

        Log.e(TAG, builder.toJson());
        return builder.toJsonObject();
    }

    /**
     * Starts a card sale for amount as an int and hands the frame to DynamicStepTlv. The call
     * returns the terminal's final CMD_SALE reply as JSON, or a buildNG object on failure.
     */
    public static JSONObject SaleOperation(Context context, UsbSerialPort port, String refNo, int amount) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_SALE);
        dataSend.AddTag((short) 0xDB81, refNo);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        dataSend.AddTag((short) 0xDB04, amount);

        // The program name tag 0xD862 is added only when ACApplication.PrgName is non-null and
        // non-empty; otherwise the frame has no such tag at all.
        if (ACApplication.PrgName != null && !ACApplication.PrgName.equals("")) {
            dataSend.AddTag((short) 0xD862, ACApplication.PrgName);
        }
        dataSend.AddTag((short) 0xD800, "1");

        return DynamicStepTlv(context, port, dataSend, 5000);
    }

    /**
     * Voids an earlier transaction: db_ref_no identifies this request under 0xDB81, and
     * orig_db_ref_no goes under 0xDB0B. Runs through the same DynamicStepTlv loop as a sale.
     */
    public static JSONObject VoidOperation(Context context, UsbSerialPort port, String db_ref_no, String orig_db_ref_no) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_VOID);
        dataSend.AddTag((short) 0xDB81, db_ref_no);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        dataSend.AddTag((short) 0xDB0B, orig_db_ref_no);

        return DynamicStepTlv(context, port, dataSend, 5000);
    }

    /**
     * Requests settlement with only the reference, terminal id and merchant id. The server
     * exchange and final reply come from DynamicStepTlv.
     */
    public static JSONObject SettlementOperation(Context context, UsbSerialPort port, String db_ref_no) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_SETTLEMENT);
        dataSend.AddTag((short) 0xDB81, db_ref_no);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);

        return DynamicStepTlv(context, port, dataSend, 5000);
    }

    /**
     * Asks the terminal for its last transaction. Like MasterKey, it reports true once the reply
     * parses as TLV and only logs the data, so the caller never receives the transaction details.
     */
    public static boolean LastTxnOperation(Context context, UsbSerialPort port) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_LASTTXN);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);

        boolean acked = false;
        try {
            acked = send(port, dataSend.toBytes(), false);
        } catch (DtbException.DBDeviceException e) {
            e.printStackTrace();
            return false;
        }

        byte[] recvData = null;
        try {
            recvData = receivedHandler(port, READ_WAIT_MILLIS, true, acked);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        TlvBuilder builder;
        try {
            builder = new TlvBuilder(recvData, recvData.length);
            Log.e(TAG, builder.toJson());
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            return false;
        }

        Log.d(TAG, String.format("Recv Cemplete %s", builder.toJson()));
        return true;
    }

    /**
     * Marker subtype of MultiStepOperationListener with no members of its own.
     */
    public interface DynamicStepListener extends MultiStepOperationListener {
    }

    /**
     * Builds the same four tags as SaleOperation but under CMD_DO_SALE, without PrgName or 0xD800.
     * It completes through DynamicStepTlv, and listener is not passed along.
     */
    public static JSONObject DoSaleOperation(Context context, UsbSerialPort port, String refNo, int amount, DynamicStepListener listener) {

        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_DO_SALE);
        dataSend.AddTag((short) 0xDB81, refNo);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        dataSend.AddTag((short) 0xDB04, amount);

        return DynamicStepTlv(context, port, dataSend, 15000);
    }

    /**
     * Builds a CMD_CANCEL frame for refNo and leaves the write, read and listener callbacks to
     * CancelOperationTlv.
     */
    public static boolean CancelOperation(UsbSerialPort port, String refNo, CancelStepListener listener) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_CANCEL);
        dataSend.AddTag((short) 0xDB81, refNo);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);

        return CancelOperationTlv(port, dataSend, listener);
    }

    /**
     * Chooses the QR flow from customerCode: null gives the MPM command (CMD_PASS_SALE), and any
     * non-null value gives the CPM command (CMD_PASS_CPM) that carries the code. Either frame then
     * runs through QrSaleStepTlv, which returns true only on a successful inquiry.
     */
    public static boolean QrSaleOperation(Context context, UsbSerialPort port, String refNo, int amount, String customerCode){
        TlvBuilder dataSend;

        if (customerCode == null) {
            Log.i(TAG, "MPM");
            dataSend = QrSaleMPMOperationCmd(refNo, amount);
        } else {
            Log.i(TAG, "CPM");
            dataSend = QrSaleCPMOperationCmd(refNo, amount, customerCode);
        }

        return QrSaleStepTlv(context, port, dataSend, refNo);
    }

    /**
     * CPM sale frame built with TlvTag.ECR_VERSION2; the customer's code goes under 0xDD02 next to
     * the amount.
     */
    private static TlvBuilder QrSaleCPMOperationCmd(String refNo, int amount, String customerCode) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_PASS_CPM, TlvTag.ECR_VERSION2);

        dataSend.AddTag((short) 0xDB81, refNo);

        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        dataSend.AddTag((short) 0xDD02, customerCode);
        dataSend.AddTag((short) 0xDB04, amount);

        return dataSend;
    }

    /**
     * MPM sale frame, also built with ECR_VERSION2. It has no customer code and carries the fixed
     * value "1" under 0xD854.
     */
    private static TlvBuilder QrSaleMPMOperationCmd(String refNo, int amount) {
        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_PASS_SALE, TlvTag.ECR_VERSION2);

        dataSend.AddTag((short) 0xDB81, refNo);

        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        dataSend.AddTag((short) 0xD854, "1");
        dataSend.AddTag((short) 0xDB04, amount);

        return dataSend;
    }

    /**
     * Builds the follow-up inquiry after a successful QR sale reply. The QR text is cut into
     * pieces of at most 99 UTF-8 bytes, so a 250-character ASCII string becomes three pieces of
     * 99, 99 and 52 characters, all sent under 0xDD02 as an array.
     */
    private static TlvBuilder QrInquiryOperationCmd(String refNo, String qr, String paymentRequestId) {
        String[] qrData = SplitStringByByteLength(qr, "UTF-8", 99);
        Log.e("TA", Arrays.toString(qrData));

        TlvBuilder dataSend = new TlvBuilder(TlvTag.CMD_QR_INQUIRY, TlvTag.ECR_VERSION2);

        dataSend.AddTag((short) 0xDB81, refNo);

        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        dataSend.AddTag((short) 0xDD06, paymentRequestId);
        dataSend.AddTag((short) 0xDD02, qrData);
        Log.e("TA", dataSend.toJson());

        return dataSend;
    }

    /**
     * Runs a QR sale as a loop that sends the current frame, reads the reply, and then chooses the
     * next frame or stops. A good sale reply turns the next frame into a QR inquiry. A data
     * request is sent on to the server, and its decrypted answer becomes the next frame. The loop
     * returns true only when an inquiry reply carries response_code 000; timeouts, other codes and
     * exceptions all end in false.
     */
    public static boolean QrSaleStepTlv(Context context, UsbSerialPort port, TlvBuilder dataSend, String refNo) {
        Log.d(TAG, "Qr Sale Step Tlv Operation started !!!");
        boolean recvResult = false;
        byte[] recvData = null;
        String recvErrMessage = "";
        boolean acked;
        do {
            Log.d(TAG, "INITIAL DATA USB Data " + dataSend.toJsonObject());
            acked = false;
            try {
                // With bAckResponse true and bRetry true, a NAK makes acked false. acked is not
                // checked afterwards, so the loop still goes on to read a reply.
                acked = send(port, dataSend.toBytes(), true);
            } catch (DtbException.DBDeviceException e) {
                e.printStackTrace();
                return false;
            }

            // bAckResponse is false here, so receivedHandler collects for the whole 10 seconds and
            // writes no ACK. Each turn of this loop therefore takes about 10 s.
            recvData = receivedHandler(port, 10000, false, acked);

            if (recvData == null) {
                break;
            }

            Log.d(TAG, "Receiving USB Data " + Convert.getInstance().bcdToStr(recvData) + " Size " + recvData.length);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            try {
                TlvBuilder builder = new TlvBuilder(recvData, recvData.length);
                Log.d(TAG, String.format("Receive Data from ECR %s ", builder.toJson()));

                JSONObject jsonObject = builder.toJsonObject();
                String operation = jsonObject.optString("operation", "");

                // A sale reply with response_code 000 replaces dataSend with an inquiry built from
                // its qr_data and payment_request_id, and the loop sends that next. Any other code
                // breaks out and the method returns false.
                if (builder.getCmd() == TlvTag.CMD_QR_SALE || builder.getCmd() == TlvTag.CMD_PASS_CPM) {
                    try {
                        Log.e(TAG, "QR SALE ORDER INITIAL COMMAND ACCEPTED !");
                        String saleResponseCode = jsonObject.optString("response_code");
                        Log.e(TAG, String.format("QR SALE ORDER STATUS %s !", saleResponseCode));
                        if (saleResponseCode.equals("000")) {
                            try {
                                dataSend = QrInquiryOperationCmd(refNo, jsonObject.optString("qr_data"), jsonObject.optString("payment_request_id"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (builder.getCmd() == TlvTag.CMD_QR_INQUIRY) {
                    try {
                        Log.e(TAG, "QR INQUIRY ORDER INITIAL COMMAND ACCEPTED !");
                        String inquiryResponseCode = jsonObject.optString("response_code");
                        Log.e(TAG, String.format("QR INQUIRY STATUS %s !", inquiryResponseCode));
                        if (inquiryResponseCode.equals("000")) {
                            recvResult = true;
                            break;
                        } else if (inquiryResponseCode.equals("366")) {
                            break;
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if (builder.getCmd() == TlvTag.DTB_ECR_DATA_REQ){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ecr_data", DtbUtils.bytesToHex(recvData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject ret = DtbUtils.sendEcrISOToDataBank(context, json, refNo);

                    String szStatusCode = ret.optString("status_code");

                    if (szStatusCode.equals("ok")) {
                        Log.e(TAG,"status ok !");
                        JsonDataStructure.JsonServiceISOResponse jsonResponse = gson.fromJson(ret.toString(), JsonDataStructure.JsonServiceISOResponse.class);
                        // The server's iso_data_1 is decrypted with the operation string taken
                        // from the terminal's request, then read by Gson as a JsonECR.
                        String decryptedData = DtbCryptoUtils.isoDataDecrypt(jsonResponse.ret.iso_data_1, operation);
                        JsonDataStructure.JsonECR jsonECR = gson.fromJson(decryptedData, JsonDataStructure.JsonECR.class);
                        String respCode = jsonECR.resp_code;
                        if (respCode.equals("000")) {
                            Log.d(TAG, String.format("Res Data iso_data_1 %d chars ", decryptedData.length()));
                            try {
                                Log.d(TAG, String.format("jsonECR.ecr_data %d chars ", jsonECR.ecr_data.length()));

                                byte[] sendBytes = Convert.getInstance().strToBcd(jsonECR.ecr_data, Convert.EPaddingPosition.PADDING_LEFT);
                                Log.d(TAG, String.format("sendBytes %d bytes ", sendBytes.length));

                                // The decrypted ecr_data, turned into left-padded bytes, becomes
                                // the frame sent on the next loop pass. The server's reply is
                                // passed straight to the terminal.
                                dataSend = new TlvBuilder(sendBytes, sendBytes.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                                recvErrMessage = String.format("Sending Sub Data Error 1 %s", e.getMessage());
                                break;
                            }
                        }
                        else {
                            // On a non-000 resp_code, or a server status other than ok, dataSend
                            // is left unchanged, so the next pass sends the previous frame again.
                            // A reply with any other command code leads to the same resend.
                            Log.e(TAG, "ECR data status fail !");
                        }
                    }
                }

            } catch (DtbException.DBTlvProtocolException e) {
                e.printStackTrace();
                recvErrMessage = String.format("Protocol Error %s", e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                recvErrMessage = String.format("Receive Error %s", e.getMessage());
                break;
            }
        } while (true);

        if (!recvResult) {
            return false;
        }

        return true;
    }

    public interface CancelStepListener extends SemiStepOperationListener {
    }

    /**
     * Sends a prepared cancel frame and reports through listener. It writes directly with no ACK
     * wait, waits up to 30 s for a reply, and counts response_code 000 as success. Every false
     * return is preceded by ErrorResult, and success calls GetFinalResult(true).
     */
    public static boolean CancelOperationTlv(UsbSerialPort port, TlvBuilder builder, CancelStepListener listener) {
        Log.d(TAG, "Cancel Tlv Operation started !!!");
        listener.SetDialogMessage("Sending Operation Cancel Data");

        try {
            port.write(builder.toBytes(), WRITE_WAIT_MILLIS);
        } catch (IOException e) {
            e.printStackTrace();
            listener.ErrorResult("ECR Operation Sending Error");
            return false;
        }
        listener.SetDialogMessage("Waiting Cancel Read Data");

        byte[] recvData = null;
        String recvErrMessage = "";

        try {
            // receivedHandler writes an ACK once the reply is complete. A null result, meaning a
            // read failure, is reported as a timeout.
            recvData = receivedHandler(port, 30000, true, true);

            if (null == recvData) {
                recvErrMessage = "operation Cancel Timed out";
                listener.ErrorResult(recvErrMessage);
                return false;

            } else {
                Log.d(TAG, "Recv USB Data Data " + DtbBCDUtils.bcdToStr(recvData) + " Size " + recvData.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recvErrMessage = String.format("Recv Error %s", e.getMessage());
        }

        TlvBuilder tlvRes = null;
        try {
            // If parsing fails, tlvRes stays null and recvErrMessage holds the protocol error. The
            // toJsonObject call below then throws, the catch sets cancelReply false, and
            // ErrorResult passes on that protocol message.
            tlvRes = new TlvBuilder(recvData, recvData.length);
            Log.d(TAG, String.format("Recv Data from ECR %s ", tlvRes.toJson()));
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            recvErrMessage = String.format("Protocol Error %s", e.getMessage());
        }

        boolean cancelReply = false;
        try {
            JSONObject json = tlvRes.toJsonObject();
            if (json.optString("response_code").equals("000")) {
                listener.GetFinalResult(true);
                cancelReply = true;
            } else {
                cancelReply = false;
                recvErrMessage = "Cancel operation failure !";
            }

        } catch (Exception e) {
            e.printStackTrace();
            cancelReply = false;
        }

        if (!cancelReply) {
            listener.ErrorResult(recvErrMessage);
            return false;
        }

        return true;
    }

    /**
     * Central step loop for the card operations. After the first frame is sent, each frame from
     * the terminal is either the final reply, when its command code matches dataSend, or a request
     * to pass to the server. Server answers are sent back to the terminal, and the loop continues
     * until the final reply, which is returned as JSON. Failures return buildNG with E006 for port
     * and protocol errors, or E005 after a server NG. The timeout argument is not read; every
     * reply wait here is 45 s.
     */
    private static JSONObject DynamicStepTlv(Context context, UsbSerialPort port, TlvBuilder dataSend, int timeout) {
        boolean recvResult = true;
        byte[] recvData = null;

        boolean acked = false;
        try {
            // Only this first send waits for an ACK through the three-argument overload. A NAK
            // still returns acked false and the loop goes on; only a write exception aborts with
            // E006.
            acked = send(port, dataSend.toBytes(), true);
        } catch (DtbException.DBDeviceException e) {
            e.printStackTrace();
            return RequestReceiver.buildNG("ECR error", "E006");
        }
        JSONObject ret = null;

        do {
            try {
                recvData = receivedHandler(port, 45000, true, acked);
                if (recvData == null) {
                    Log.e(TAG, "Timed out");
                    recvResult = false;
                    break;
                }
                Log.d(TAG, "Recv USB Data Data " + Convert.getInstance().bcdToStr(recvData) + " Size " + recvData.length);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, String.format("Recv Error %s", e.getMessage()));
                recvResult = false;
                break;
            }

            try {
                TlvBuilder builder = new TlvBuilder(recvData, recvData.length);
                Log.d(TAG, String.format("Recv Data from ECR %s ", builder.toJson()));

                // The loop ends when the terminal sends back the same command code it was given;
                // for example, a CMD_SALE request ends on a CMD_SALE frame.
                if (builder.getCmd() == dataSend.getCmd()) {
                    // Done
                    recvResult = true;
                    ret = builder.toJsonObject();
                    break;
                } else {
                    JSONObject jsonObject = builder.toJsonObject();

                    // The terminal's amount is divided by 100 with integer division before the
                    // frame goes to the server: "150000" becomes "1500", and "150099" also becomes
                    // "1500".
                    if (jsonObject.has("amount")) {

                        int it = Integer.parseInt(jsonObject.optString("amount", ""));

                        try {
                            jsonObject.put("amount", String.valueOf(it / 100));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recvResult = false;
                            break;
                        }
                    }

                    String operation = jsonObject.optString("operation", "");
                    String xmlData = jsonObject.optString("iso_99", "");
                    String dbRefNo = jsonObject.optString("db_ref_no", "");

                    // After these branches serType always equals the reply's operation string; for
                    // example, operation SALE is sent to the server as SALE, and KBLP selects the
                    // KBLP handling further down.
                    String serType = "SKEY";
                    if (operation.equals("SKEY") || operation.equals("ECHO")) {
                        serType = operation;
                    } else if (operation.equals("KBLP")) {
                        serType = "KBLP";
                    } else {
                        switch (operation) {
                            case "SALE":
                                operation = "SALE";
                                break;
                            case "VOID":
                                operation = "VOID";
                                break;
                            case "REVERSAL":
                                operation = "REVERSAL";
                                break;
                        }
                        serType = operation;

                        Log.d("DTBLINK", "Response ECR process : " + Convert.getInstance().bcdToStr(recvData));
                    }

                    // The server call depends on the frame type. DTB_ECR_DATA_REQ with KBLP sends
                    // the raw frame hex and db_ref_no. Other DTB_ECR_DATA_REQ frames and
                    // DTB_COMMAND_ISO_DATA send iso_99 with serType. Any other command code gets
                    // an empty result.
                    if (builder.getCmd() == TlvTag.DTB_ECR_DATA_REQ) {
                        //call ecr service
                        if (serType.equals("KBLP")) {
                            try {
                                jsonObject.put("ecr_data", DtbUtils.bytesToHex(recvData));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ret = DtbUtils.sendEcrISOToDataBank(context, jsonObject, dbRefNo);
                        } else
                            ret = DtbUtils.sendISOToDataBank(context, xmlData, jsonObject, serType);
                    } else if (builder.getCmd() == TlvTag.DTB_COMMAND_ISO_DATA) {
                        ret = DtbUtils.sendISOToDataBank(context, xmlData, jsonObject, serType);

                        String szStatusCode = ret.optString("status_code");

                        if (szStatusCode.equals("ok")) {
                            try {
                                // The server's record id from ret._id is kept in the shared
                                // ACApplication._id, where other code can read it after this call.
                                ACApplication._id = ret.getJSONObject("ret").optString("_id");
                                Log.d("DTBLINK", "Response ISO id is : " + ACApplication._id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // An empty object has no status_code, so an unrecognized intermediate
                        // frame always takes the server-NG branch below and ends the operation
                        // with E005.
                        ret = new JSONObject();
                    }
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();

                    String szStatusCode = ret.optString("status_code");
                    if (szStatusCode.equals("ok")) {
                        // For KBLP, the decrypted iso_data_1 is turned into bytes and written back
                        // unchanged as the next frame to the terminal.
                        if (serType.equals("KBLP")) {

                            JsonDataStructure.JsonServiceISOResponse jsonResponse = gson.fromJson(ret.toString(), JsonDataStructure.JsonServiceISOResponse.class);
                            String decryptedData = DtbCryptoUtils.isoDataDecrypt(jsonResponse.ret.iso_data_1, serType);
                            boolean subAcked;
                            try {
                                // The four-argument send with bAckResponse false reads no ACK and
                                // returns true unless the write throws. The reply is then
                                // collected with an ACK.
                                subAcked = send(port, DtbBCDUtils.strToBcd(decryptedData, DtbBCDUtils.EPaddingPosition.PADDING_LEFT), false, false);
                            } catch (DtbException.DBDeviceException e) {
                                e.printStackTrace();
                                Log.e(TAG, String.format("Sending Sub Data Error 2 %s", e.getMessage()));
                                recvResult = false;
                                break;
                            }
                            // The terminal's answer to this sub-frame is only parsed and logged,
                            // not compared with dataSend, so the final reply has to come in a
                            // later frame.
                            recvData = receivedHandler(port, READ_WAIT_MILLIS, true, subAcked);
                            try {
                                TlvBuilder replyBuilder = new TlvBuilder(recvData, recvData.length);
                                Log.d(TAG, String.format("Recv Data from ECR %s ", replyBuilder.toJson()));
                            } catch (DtbException.DBTlvProtocolException e) {
                                e.printStackTrace();
                                Log.e(TAG, String.format("Protocol Error %s", e.getMessage()));
                                recvResult = false;
                                break;
                            }
                        } else {
                            // For other operations, the decrypted iso_data_1 is parsed as a
                            // JsonISO, rebuilt into a frame with the same command code, and given
                            // a status tag 0xDB27 plus the reference and identity tags.
                            JsonDataStructure.JsonISOResponse jsonResponse = gson.fromJson(ret.toString(), JsonDataStructure.JsonISOResponse.class);
                            String decryptedData = DtbCryptoUtils.isoDataDecrypt(jsonResponse.ret.iso_data_1, serType);
                            String resultCode = jsonResponse.status_code;
                            Log.d(TAG, "Iso Response Data Decryption : " + decryptedData.length() + " chars");
                            JsonDataStructure.JsonISO jsonISO = gson.fromJson(decryptedData, JsonDataStructure.JsonISO.class);
                            builder = new TlvBuilder(builder.getCmd(), jsonISO.toJsonObject());
                            if ("ok".equals(resultCode)) {
                                builder.AddTag((short) 0xDB27, "000");
                            } else {
                                Log.e(TAG, "ENDBNAA");
                                builder.AddTag((short) 0xDB27, "3NG");
                            }

                            builder.AddTag((short) 0xDB81, dbRefNo);
                            builder.AddTag((short) 0xDB29, ACApplication.TerminalID);
                            builder.AddTag((short) 0xDB2A, ACApplication.MerchantID);

                            Log.d(TAG, "Send USB Data Data " + builder.toJson());
                            try {
                                // This send waits for an ACK but ignores the result. The continue
                                // then reads the terminal's next frame.
                                send(port, builder.toBytes(), true);
                            } catch (DtbException.DBDeviceException e) {
                                e.printStackTrace();
                                Log.e(TAG, String.format("Sending Sub Data Error 3 %s", e.getMessage()));
                                recvResult = false;
                                break;
                            }
                            continue;
                        }

                    } else {
                        // When the server status is not ok, the terminal gets a frame with the
                        // same command code and 0xDB27 set to 3NG. The operation then ends with
                        // buildNG E005 without waiting for any terminal reply.
                        Log.e(TAG, "Server NG stopping pos");
                        builder = new TlvBuilder(builder.getCmd());
                        Log.e(TAG, "ENDBNAA2");
                        builder.AddTag((short) 0xDB27, "3NG");
                        builder.AddTag((short) 0xDB81, dbRefNo);
                        builder.AddTag((short) 0xDB29, ACApplication.TerminalID);
                        builder.AddTag((short) 0xDB2A, ACApplication.MerchantID);
                        Log.d(TAG, "Send USB Data Data " + builder.toJson());
                        byte[] errorMessageSendByte = builder.toBytes();

                        try {
                            // Written directly with no ACK wait; a write failure is only printed
                            // and E005 is still returned.
                            port.write(errorMessageSendByte, WRITE_WAIT_MILLIS);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        JsonDataStructure.JsonResponse jsonResponse = gson.fromJson(ret.toString(), JsonDataStructure.JsonResponse.class);
                        Log.e(TAG, "unahiin umnu : " + jsonResponse.status_code);
                        Log.e(TAG, "unahiin umnu : " + jsonResponse.ret);
                        Log.e(TAG, "unahiin umnu : " + jsonResponse.msg);
                        Log.e(TAG, "unahiin umnu : " + jsonResponse);

                        return RequestReceiver.buildNG("Connection error", "E005");
                    }
                    continue;
                }

            } catch (DtbException.DBTlvProtocolException e) {
                e.printStackTrace();
                Log.e(TAG, String.format("Protocol Error %s", e.getMessage()));
                recvResult = false;
                break;
            }
        } while (true);

        // recvResult is false only after a timeout, a parse error or a failed sub-send; each of
        // these returns E006.
        if (!recvResult) {

            return RequestReceiver.buildNG("ECR error", "E006");
        }

        Log.d(TAG, "Returning JSON : " + ret);
        return ret;
    }

    public static JSONObject EchoOperation(UsbSerialPort port, String refNo, Context context) {
        return SkeyEchoOperation(port, refNo, context, TlvTag.CMD_ECHO);
    }

    public static JSONObject SkeyOperation(UsbSerialPort port, String refNo, Context context) {
        return SkeyEchoOperation(port, refNo, context, TlvTag.CMD_WORKING_KEY);
    }

    /**
     * Shared body of EchoOperation and SkeyOperation, which differ only in the command byte. The
     * frame carries just the reference and identity tags, and DynamicStepTlv completes the
     * exchange.
     */
    public static JSONObject SkeyEchoOperation(UsbSerialPort port, String refNo, Context context, byte cmd) {
        TlvBuilder dataSend = new TlvBuilder(cmd);

        dataSend.AddTag((short) 0xDB81, refNo);
        dataSend.AddTag((short) 0xDB29, ACApplication.TerminalID);
        dataSend.AddTag((short) 0xDB2A, ACApplication.MerchantID);

        Log.i(TAG, dataSend.toJson());

        return DynamicStepTlv(context, port, dataSend, 4000);
    }

    /**
     * Callbacks for GetSingleOperationCommand: progress text, the parsed reply as JSON, or an
     * error message.
     */
    public interface SingleCommandListener {
        void SetDialogMessage(String message);

        void GetFinalResult(JSONObject result);

        void ErrorResult(String message);
    }

    /**
     * Step-loop callback set whose GetFinalResult returns a JSONObject; DynamicStepListener
     * extends it.
     */
    public interface MultiStepOperationListener {
        void SetDialogMessage(String message);

        JSONObject GetFinalResult(JSONObject message);

        void ErrorResult(String message);
    }

    /**
     * One-shot command: sends bCmd with the reference and identity tags and reads the reply with
     * one port.read of up to 30 s. No ACK is read or written. Only bytes from that single read are
     * parsed, so a reply split over several USB transfers is cut short here.
     */
    public static boolean GetSingleOperationCommand(UsbSerialPort port, String refNo, SingleCommandListener listener, byte bCmd) {

        listener.SetDialogMessage("Connecting USB");

        TlvBuilder builder = new TlvBuilder(bCmd);

        builder.AddTag((short) 0xDB81, refNo);
        builder.AddTag((short) 0xDB29, ACApplication.TerminalID);
        builder.AddTag((short) 0xDB2A, ACApplication.MerchantID);

        Log.d(TAG, String.format("To JSON Send %s", builder.toJson()));

        try {
            listener.SetDialogMessage(String.format("Sending Data %d bytes", builder.toBytes().length));
            port.write(builder.toBytes(), WRITE_WAIT_MILLIS);
        } catch (IOException e) {
            e.printStackTrace();
            listener.ErrorResult("Sending Error");
            return false;
        }

        byte[] recvData = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int size = port.read(buffer, 30000);
            recvData = Arrays.copyOf(buffer, size);
            Log.d(TAG, "Recv Data " + Convert.getInstance().bcdToStr(recvData) + " Size " + recvData.length);
        } catch (IOException e) {
            e.printStackTrace();
            listener.ErrorResult("Recv Error");
            return false;
        }

        TlvBuilder tlvRes = null;
        try {
            tlvRes = new TlvBuilder(recvData, recvData.length);
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            listener.ErrorResult("Recv Error Protocol Error");
            return false;
        }

        listener.GetFinalResult(tlvRes.toJsonObject());
        return true;
    }

    /**
     * Asks the version service whether an update exists for appName and version. The "ret" string
     * of the JSON reply decides the result; through Boolean.valueOf, only "true" in any letter
     * case counts as true. The 401 and 403 errors, and any failure while connecting, reading or
     * parsing, disconnect and leave as a DtbException.DBTransactionException. It is the original
     * exception if it already is one, and a new one otherwise.
     */
    public static boolean CheckUpdateOperation(String appName, String version, Context context) throws DtbException.DBTransactionException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(DtbApiUrlConst.getApiUrl("dtb_check_version")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("appname", appName);
            conn.setRequestProperty("version", version);
            conn.setRequestProperty("DTBVersion", "1.0.3.27");
            conn.setRequestProperty("terminalID", ACApplication.TerminalID);

            int statusCode = conn.getResponseCode();

            Log.i("DtbUtils", "***status CODE : " + statusCode);

            if (statusCode == 401) {
                throw new DtbException.DBUnauthorizedException("Access token \u0430\u0432\u0447 \u0447\u0430\u0434\u0441\u0430\u043d\u0433\u04af\u0439. ePOS \u0441\u0438\u0441\u0442\u0435\u043c\u0438\u0439\u043d 0000-0000 \u0443\u0442\u0441\u0430\u043d\u0434 \u0445\u0430\u043d\u0434\u043d\u0430 \u0443\u0443 (E029).");
            } else if (statusCode == 403) {
                throw new DtbException.DBForbiddenException("\u0425\u0430\u043d\u0434\u0430\u0445 \u044d\u0440\u0445 \u0445\u044f\u0437\u0433\u0430\u0430\u0440\u043b\u0430\u0433\u0434\u0441\u0430\u043d \u0431\u0430\u0439\u043d\u0430. ePOS \u0441\u0438\u0441\u0442\u0435\u043c\u0438\u0439\u043d 0000-0000 \u0443\u0442\u0441\u0430\u043d\u0434 \u0445\u0430\u043d\u0434\u043d\u0430 \u0443\u0443  (E032).");
            } else {

                // The body is read as UTF-8 line by line, and each line is trimmed and joined
                // without separators before the JSON parse.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    Log.i("DtbUtils", "Real RESPONSE : " + response.toString());

                    JSONObject jsonObject = new JSONObject(response.toString());
                    String ret = jsonObject.getString("ret");

                    return Boolean.valueOf(ret);
                }
            }
        } catch (DtbException.DBTransactionException e) {
            if (conn != null)
                conn.disconnect();

            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            if (conn != null)
                conn.disconnect();

            e.printStackTrace();
            throw new DtbException.DBTransactionException("\u0421\u0435\u0440\u0432\u0435\u0440\u0442\u044d\u0439 \u0445\u043e\u043b\u0431\u043e\u0433\u0434\u043e\u0445\u043e\u0434 \u0430\u043b\u0434\u0430\u0430 \u0433\u0430\u0440\u043b\u0430\u0430 (E005).");
        }
    }

    /**
     * Fetches the download location for version from the download service and returns ret.path
     * from the JSON body. It has the same status-code and exception handling as
     * CheckUpdateOperation, with 10 s connect and read timeouts.
     */
    private static String GetUpdateUrl(Context context, String version) throws DtbException.DBTransactionException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(DtbApiUrlConst.getApiUrl("dtb_app_download")).openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("APPNAME", "DtbProlin");
            conn.setRequestProperty("VERSION", version);

            int statusCode = conn.getResponseCode();

            Log.i("DtbUtils", "***status CODE : " + statusCode);

            if (statusCode == 401) {
                throw new DtbException.DBUnauthorizedException("Access token \u0430\u0432\u0447 \u0447\u0430\u0434\u0441\u0430\u043d\u0433\u04af\u0439. ePOS \u0441\u0438\u0441\u0442\u0435\u043c\u0438\u0439\u043d 0000-0000 \u0443\u0442\u0441\u0430\u043d\u0434 \u0445\u0430\u043d\u0434\u043d\u0430 \u0443\u0443 (E029).");
            } else if (statusCode == 403) {
                throw new DtbException.DBForbiddenException("\u0425\u0430\u043d\u0434\u0430\u0445 \u044d\u0440\u0445 \u0445\u044f\u0437\u0433\u0430\u0430\u0440\u043b\u0430\u0433\u0434\u0441\u0430\u043d \u0431\u0430\u0439\u043d\u0430. ePOS \u0441\u0438\u0441\u0442\u0435\u043c\u0438\u0439\u043d 0000-0000 \u0443\u0442\u0441\u0430\u043d\u0434 \u0445\u0430\u043d\u0434\u043d\u0430 \u0443\u0443  (E032).");

            } else {

                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    Log.i("DtbUtils", "Real RESPONSE : " + response.toString());

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject ret = jsonObject.getJSONObject("ret");
                    String updateUrl = ret.getString("path");
                    Log.e(TAG, "GOT URL:" + updateUrl);

                    return updateUrl;
                }
            }
        } catch (DtbException.DBTransactionException e) {
            if (conn != null)
                conn.disconnect();

            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            if (conn != null)
                conn.disconnect();

            e.printStackTrace();
            throw new DtbException.DBTransactionException("\u0421\u0435\u0440\u0432\u0435\u0440\u0442\u044d\u0439 \u0445\u043e\u043b\u0431\u043e\u0433\u0434\u043e\u0445\u043e\u0434 \u0430\u043b\u0434\u0430\u0430 \u0433\u0430\u0440\u043b\u0430\u0430 (E005).");
        }
    }

    /**
     * Full terminal update. The terminal is pinged for its version and app name, the server is
     * asked whether an update exists, and if so the zip's URL is fetched, downloaded into the
     * cache and unpacked into TMP_PP_UPDATE. The terminal is then switched to update mode, each
     * unpacked file is streamed in numbered chunks, and a finish frame follows. Any failed step
     * returns false, and true is returned only after the finish frame has been written.
     */
    public static boolean UpdateOperation(Context context, UsbSerialPort port) {
        File updateFile;


        Log.d(TAG, "*** UpdateQ20Operation ");
        TlvBuilder builder = new TlvBuilder(TlvTag.CMD_PING);

        // The ping here uses a fixed reference instead of the timestamp PingOperation uses; its
        // reply must contain version and term_app_name, or the update stops.
        builder.AddTag((short) 0xDB81, "0000000000000002");
        builder.AddTag((short) 0xDBA4, "PING");

        Log.d(TAG, String.format("To JSON Send %s", builder.toJson()));
        byte[] usbData = builder.toBytes();

        byte[] pingRecvData = null;
        try {
            port.write(usbData, WRITE_WAIT_MILLIS);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        pingRecvData = receivedHandler(port, READ_WAIT_MILLIS, true, true);

        TlvBuilder pingBuilder;
        try {
            pingBuilder = new TlvBuilder(pingRecvData, pingRecvData.length);
        } catch (DtbException.DBTlvProtocolException e) {
            e.printStackTrace();
            return false;
        }
        Log.d(TAG, String.format("pingRecvData Cemplete %s", pingBuilder.toJson()));

        JSONObject pingBuildJsonObject = pingBuilder.toJsonObject();
        String version = "";
        String appName = "";
        try {
            version = pingBuildJsonObject.getString("version");
            appName = pingBuildJsonObject.getString("term_app_name");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        boolean checkUpdate = false;
        try {
            // A DBTransactionException from either server call aborts the update with false and no
            // user message.
            checkUpdate = CheckUpdateOperation(appName, version, context);
        } catch (DtbException.DBTransactionException e) {
            e.printStackTrace();
            return false;
        }

        if (!checkUpdate) {
            CharSequence msg = "Одоогоор програмын шинэ хувилбар гараагүй байна.";
            // Runs on the background worker, so the toast goes through the main thread.
            ACApplication.getApp().runOnUiThread(() -> Toast.makeText(context, msg , Toast.LENGTH_LONG).show());

            return false;
        }

        File cache = context.getCacheDir();
        updateFile = new File(cache, "prolinUpdate.zip");
        Log.i("ECR OPERATION", "*** updateFile : " + updateFile.getPath());
        // A zip left from an earlier run is deleted first, so the new download starts from an
        // empty file.
        if (updateFile.exists()) {
            System.out.println("*** file baina ustgana");
            updateFile.delete();
            System.out.println("*** file ustgasan");
        }

        String updateUrl = "";

        try {
            Log.d(TAG, "*** Connected USB");

            updateUrl = GetUpdateUrl(context, version);
        } catch (DtbException.DBTransactionException e) {
            e.printStackTrace();
            return false;
        }

        Log.d(TAG, "*** Connected USB");
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = new URL(updateUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Connection", "Keep-Alive");
            c.setRequestProperty("Charset", "UTF-8");
            c.setRequestProperty("Accept-Encoding", "gzip, deflate");
            c.setRequestProperty("TERMINALID", ACApplication.TerminalID);
            c.setRequestProperty("READERID", ACApplication.TerminalSN);
            c.setRequestProperty("APPNAME", appName);
            c.setRequestProperty("DTBVERSION", "1.0.3.20");
            c.connect();

            // The content length is used only to work out the progress percentage logged below.
            long byteTotal = c.getContentLength();
            Log.d(TAG, "*** bytetotal : " + byteTotal + " length : " + c.getContentLength());
            long byteDone = 0;

            is = c.getInputStream();

            if (updateFile.exists()) {
                System.out.println("*** Ustgasnii daraa baina");
            }
            updateFile = new File(cache, "prolinUpdate.zip");
            fos = new FileOutputStream(updateFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            int percentDone = 0;

            String appversion = c.getHeaderField("AppVersion");
            Log.e(TAG, "version: " + appversion);

            while ((len = is.read(buffer)) != -1) {
                byteDone += len;
                fos.write(buffer, 0, len);
                // For example, with byteTotal 2000000, the percent goes 0 after the first 10240
                // bytes and reaches 1 at 20000 bytes; it is logged only when it changes from the
                // previous chunk.
                int progress = (int) (byteDone * 100 / byteTotal);
                if (progress != percentDone) {
                    Log.e(TAG, "Progress: " + byteDone);
                }
                percentDone = progress;
            }


            // When unpacking fails, the else branch returns false and nothing is sent to the
            // terminal.
            if (DtbUtils.UnpackZip( cache.getPath() + "/", "prolinUpdate.zip", "TMP_PP_UPDATE" ))
            {
                // Each chunk carries at most 9240 data bytes (10240 - 1000), which leaves room in
                // the frame for the tags.
                long packetSize = BUFFER_SIZE - 1000;
                long totalSize = 0;

                File folder = new File(cache, "TMP_PP_UPDATE");
                File[] listOfFiles = folder.listFiles();
                Log.d("Files", "Size: "+listOfFiles.length);

                for (File file : listOfFiles)
                {
                    totalSize += file.length();
                    Log.d("Files", "*** FileName:" + file.getName());
                }

                // The version sent to the terminal is every digit in the URL's last path segment;
                // for example, ".../pkg_v2.5.zip" gives "25".
                String fileVersion = updateUrl.substring( updateUrl.lastIndexOf( "/" ) + 1 ).replaceAll( "[^0-9]", "" );

                Log.e(TAG, "Update version :" +  fileVersion);

                TlvBuilder updateBuilder = new TlvBuilder(TlvTag.CMD_UPDATE_MODE_BYTE);

                updateBuilder.AddTag((short) 0xD701, fileVersion);
                updateBuilder.AddTag((short) 0xDB29, ACApplication.TerminalID);
                updateBuilder.AddTag((short) 0xDB2A, ACApplication.MerchantID);


                byte[] updateModeData = updateBuilder.toBytes();
                Log.d(TAG, String.format("UpdateMode Data Size %d", updateModeData.length));

                boolean sendResult = false;
                try {
                    // The three-argument send waits for an ACK with bRetry true, so a NAK comes
                    // back as false and the update stops before any file data is sent.
                    sendResult = send(port, updateModeData, true);
                } catch (DtbException.DBDeviceException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Sending Error");
                    return false;
                }

                if (!sendResult) {
                    Log.e(TAG, "*** RESPONSE NACK");
                    return false;
                }

                byte[] recvData = null;
                try {
                    recvData = receivedHandler(port, READ_WAIT_MILLIS, true, true);

                    Log.e(TAG, "Changing mode received");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                Log.d(TAG, "Step 1 Recv Data Size " + recvData.length);
                TlvBuilder modeBuilder;

                try {
                    modeBuilder = new TlvBuilder(recvData, recvData.length);
                } catch (DtbException.DBTlvProtocolException e) {
                    e.printStackTrace();
                    return false;
                }

                Log.d(TAG, String.format("*** Recv Cemplete %s", modeBuilder.toJson()));
                // The file transfer starts only if the mode-change reply has response_code 000.
                // Any other code ends the try without a return and falls through to return false;
                // a missing code throws JSONException, which the outer catch handles.
                if (modeBuilder.toJsonObject().getString("response_code").equals("000")) {
                    Log.e(TAG, "Protocol mode changed");
                    long totalSent = 0;

                    for (File file : listOfFiles)
                    {
                        long fileSize = file.length();

                        InputStream fileReader = new FileInputStream(file);

                        String fileName = file.getName();
                        long bytesSent = 0;
                        int sequenceNumber = 0;
                        int split_status = 0;
                        long chunkSize = packetSize;
                        long startPointer = 0;
                        long endPointer;
                        // For a file of 20000 bytes: 20000 / 9240 = 2 full chunks with remainder
                        // 1520, so totalSequence becomes 3 and the chunks are 9240, 9240 and 1520.
                        // A 5000-byte file gives one 5000-byte chunk, and an empty file sends no
                        // chunks.
                        int totalSequence = (int) (fileSize / packetSize);
                        int remainder = (int) (fileSize % packetSize);

                        if (chunkSize > fileSize)
                            chunkSize = fileSize;

                        if (remainder != 0) {
                            split_status = remainder;
                            totalSequence++;
                        }

                        endPointer = chunkSize;

                        while(true)
                        {
                            if(sequenceNumber >= totalSequence)
                            {
                                break;
                            }

                            String fileType = "";
                            // the last packet carries the remainder when the size does not divide evenly
                            if (sequenceNumber == (totalSequence - 1) && remainder != 0) {
                                chunkSize = split_status;
                            }

                            byte[] data = new byte[(int) chunkSize];
                            // One read fills the chunk; readSize is only logged, and chunkSize,
                            // not readSize, is what the counters and size tag report.
                            int readSize = fileReader.read(data);

                            Log.d(TAG, String.format("UpdateQ20Operation: Read Size %d/%d", chunkSize, readSize));

                            totalSent += chunkSize;
                            bytesSent += chunkSize;

                            // Only dtbapp.bin and dtbfont.bin get a specific file type; every
                            // other unpacked file is sent as "other".
                            if ("dtbapp.bin".equals(fileName))
                                fileType = "app";
                            else if ("dtbfont.bin".equals(fileName))
                                fileType = "font";
                            else
                                fileType = "other";

                            // Sequence numbers sent to the terminal are 1-based, running from 1 to
                            // totalSequence.
                            sequenceNumber += 1;

                            TlvBuilder sendBuilder = new TlvBuilder(TlvTag.CMD_UPDATE_SEND_BYTE);
                            sendBuilder.AddTag((short) 0xD701, fileVersion);
                            sendBuilder.AddTag((short) 0xD702, fileName);
                            sendBuilder.AddTag((short) 0xD703, fileType);
                            sendBuilder.AddTag((short) 0xD704, chunkSize);
                            sendBuilder.AddTag((short) 0xD705, fileSize);
                            sendBuilder.AddTag((short) 0xD706, sequenceNumber);
                            sendBuilder.AddTag((short) 0xD707, totalSequence);
                            sendBuilder.AddRawTag((short) 0xD708, data);

                            byte[] result = sendBuilder.toBytes(true);

                            try {
                                Log.e(TAG, "updating... " + System.lineSeparator()
                                        + "appVersion : " + appversion + System.lineSeparator()
                                        + "file_name : " + fileName + " fileType : " + fileType + System.lineSeparator()
                                        + "fileSize : " + fileSize + "/" + bytesSent + System.lineSeparator()
                                        + "parts : " + Long.toString(totalSequence) + "/" + Long.toString(sequenceNumber) + System.lineSeparator()
                                        + "start end : " + Long.toString(startPointer) + "/" + Long.toString(endPointer) + System.lineSeparator()
                                        + "size : " + totalSize + "/" + totalSent + " Sending ... " + result.length
                                );

                                // Each chunk must be ACKed; a NAK or missing ACK stops the whole
                                // update with false, and already sent chunks are not rolled back.
                                boolean acked = send(port, result, true);
                                if (!acked) {
                                    Log.e(TAG, "*** Update Sending Error NACK");
                                    return false;
                                }

                                // startPointer and endPointer only feed the log lines; the file
                                // position comes from the reads on fileReader.
                                long newEndPointer = endPointer + chunkSize;

                                Log.d(TAG, String.format("UpdateQ20Operation: Start End Logic %d/%d = diff %d -- %d Send Data %d", endPointer, newEndPointer, newEndPointer - endPointer, chunkSize, result.length));

                                startPointer = endPointer;
                                endPointer = newEndPointer;
                            }
                            catch (DtbException.DBDeviceException e) {
                                e.printStackTrace();
                                Log.e(TAG, "Update Sending Error");
                                return false;
                            }
                        }
                        fileReader.close();
                    }

                    TlvBuilder finishBuilder = new TlvBuilder(TlvTag.CMD_UPDATE_FINISH_BYTE);
                    finishBuilder.AddTag((short) 0xD701, fileVersion);

                    byte[] finishData = finishBuilder.toBytes(true);
                    Log.d(TAG, String.format("UpdateFinish Data Size %d", finishData.length));

                    try {
                        // The finish frame is written without waiting for an ACK, so success is
                        // reported once the write goes through.
                        send(port, finishData, false);
                    } catch (DtbException.DBDeviceException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Sending Error");
                        return false;
                    }

                    CharSequence msg2 = "Програмын шинэчилэл амжилттай хийгдлээ";
                    ACApplication.getApp().runOnUiThread(() -> Toast.makeText(context, msg2 , Toast.LENGTH_SHORT).show());

                    return true;
                }
            } else {
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "*** download apk file error:" + e.getMessage());
        }
        finally {
            Log.e(TAG, "***finally ");
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
        }

        // Reached only when the download or the terminal's mode change failed.
        return false;
    }

    /**
     * Always reports healthy without any I/O on the port.
     */
    public static boolean HealthCheckOperation(UsbSerialPort port) {
        return true;
    }

    /**
     * Write followed, when bAckResponse is set, by an ACK read whose NAK is reported as false
     * (bRetry is true here).
     */
    public static boolean send(UsbSerialPort port, byte[] data, boolean bAckResponse) throws DtbException.DBDeviceException {
        return send(port, data, WRITE_WAIT_MILLIS, true, bAckResponse);
    }

    /**
     * Uses the default write timeout with caller-chosen bRetry and bAckResponse; bAckResponse
     * false skips the ACK read entirely.
     */
    public static boolean send(UsbSerialPort port, byte[] data, boolean bRetry, boolean bAckResponse) throws DtbException.DBDeviceException {
        return send(port, data, WRITE_WAIT_MILLIS, bRetry, bAckResponse);
    }

    /**
     * Writes data and throws DBDeviceException if the write fails. With bAckResponse false it
     * returns true straight after the write. With bAckResponse true it reads one handshake: an ACK
     * gives true, and a NAK gives false only when bRetry is true. So bRetry false turns a NAK into
     * true as well.
     */
    public static boolean send(UsbSerialPort port, byte[] data, int timeOut, boolean bRetry, boolean bAckResponse) throws DtbException.DBDeviceException {
        Log.d(TAG, String.format("Sending %d bytes start", data.length));

        try {
            port.write(data, timeOut);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "send error");
            throw new DtbException.DBDeviceException("Data Send Exception");
        }

        Log.d(TAG, String.format("Send success %d bytes", data.length));

        if (bAckResponse) {
            boolean ack = readAckNack(port);
            if (!ack) {
                if (bRetry) {
                    return false;
                }
            }
        }
        Log.d(TAG, "Read Ask Nack success ");
        return true;
    }


    /**
     * Reads one handshake with a single read of up to READ_WAIT_MILLIS. It returns true only when
     * that read returns exactly one byte equal to ACK_OK. An empty read, a NAK or any other single
     * byte, a read of more than one byte, or an IOException all give false, and bytes taken by
     * this read are not passed to later reads.
     */
    public static boolean readAckNack(UsbSerialPort port) {
        byte[] recvData = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int size = port.read(buffer, READ_WAIT_MILLIS);
            recvData = Arrays.copyOf(buffer, size);
        } catch (IOException e) {
            Log.e(TAG, "ACK NAK Read Fail", e);
            e.printStackTrace();
            return false;
        }

        if (recvData.length == 0) {
            Log.e(TAG, "Ask Read Zero ");
            return false;
        }

        Log.e(TAG, "Received byte : " + DtbUtils.bytesToHex(recvData));
        if (recvData.length == 1) {
            if (recvData[0] == ACK_OK) {
                Log.d(TAG, "readAckNack: OK");
                return true;
            }
            Log.d(TAG, "readAckNack: NG");
            return false;
        }
        // A multi-byte read counts as NAK even when its first byte is ACK_OK; only that first byte
        // and the length are logged.
        Log.d(TAG, String.format("readAckNack: Result %x Size ?? %d", recvData[0], recvData.length));


        return false;
    }

    /**
     * Writes a single ACK_OK byte with the default write timeout; returns false instead of
     * throwing if the write fails.
     */
    public static boolean writeAck(UsbSerialPort port) {
        byte[] buffer;
        Log.e(TAG, "WRITING ACK");
        buffer = new byte[1];
        buffer[0] = ACK_OK;
        try {
            Log.d(TAG, "write ack: OK");
            port.write(buffer, WRITE_WAIT_MILLIS);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits src into consecutive pieces whose encoding in the given charset fits in maxsize bytes
     * each. The encoder fills a fixed buffer until it overflows, and the characters consumed so
     * far form one piece. It never splits a character's bytes, so with UTF-8 and maxsize 99,
     * two-byte characters give pieces of 49 characters (98 bytes).
     */
    public static String[] SplitStringByByteLength(String src, String encoding, int maxsize) {
        Charset cs = Charset.forName(encoding);
        CharsetEncoder coder = cs.newEncoder();
        ByteBuffer out = ByteBuffer.allocate(maxsize);
        CharBuffer in = CharBuffer.wrap(src);
        List<String> result = new ArrayList<String>();
        int ps = 0;
        while (true) {
            CoderResult cr = coder.encode(in, out, true);
            // in.length() is the number of characters not yet consumed, so pe is the index just
            // past the last character that fitted in this piece.
            int pe = src.length() - in.length();
            result.add(src.substring(ps, pe));
            ((Buffer) out).rewind();
            // The buffer was rewound to position 0 with its limit unchanged, so each pass has all
            // maxsize bytes again. The loop ends on the first encode that finishes without
            // overflow, and that call gives the last, shorter piece.
            if (!cr.isOverflow()) {
                break;
            }
            ps = pe;
        }
        return result.toArray(new String[0]);
    }

    /**
     * Returns a copy without trailing zero bytes, keeping zeros inside the data; for example,
     * {0x31, 0x00, 0x05, 0x00, 0x00} becomes {0x31, 0x00, 0x05}.
     */
    static byte[] trim(byte[] bytes) {
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == 0) {
            --i;
        }
        return Arrays.copyOf(bytes, i + 1);
    }

    /**
     * Callback set for a QR payment: progress text, the final JSON result, an error message, and
     * QrDataResult for the QR string.
     */
    public interface QrPaymentOperationListener {
        void SetDialogMessage(String message);
        void GetFinalResult(JSONObject result);
        void ErrorResult(String message);
        void QrDataResult(String qr);
    }

    /**
     * Marker subtype of QrPaymentOperationListener with no members of its own.
     */
    public interface QrSaleStepListener extends QrPaymentOperationListener{

    }
}
