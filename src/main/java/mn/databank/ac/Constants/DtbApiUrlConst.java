/*
 * Maps short endpoint keys to REST paths and builds full request URLs from them. The static block
 * fills DATABANK_API_URLS once at class load, mapping each key constant to a path. getApiUrl looks
 * a key up there and joins the path either to the base given by the dtb_api_url system property or
 * to an https URL on RELEASE_DOMAIN. getIPAddress scans the device's network interfaces, and
 * getApiUrl calls it only to log the local IPv4 address. Callers should pass one of the key
 * constants, since getApiUrl does no check on the path it looks up.
 */
package mn.databank.ac.Constants;

import android.util.Log;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtbApiUrlConst {

    public static final String TAG = "DtbApiUrlConst";

    /**
     * getApiUrl reads neither IP constant nor DEBUG_DOMAIN; its host comes from the dtb_api_url
     * property or RELEASE_DOMAIN.
     */
    public static final String DEBUG_IP = "172.17.37.30";
    public static final String RELEASE_IP = "10.179.31.30";
    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";
    public static final String RELEASE_DOMAIN = "api.release.example";
    public static final String DEBUG_DOMAIN = "api.staging.example";
    /**
     * Key-to-path table shared by all callers, filled only in the static block, so it is complete
     * before any static method of this class runs; looking up a key that was never put returns
     * null.
     */
    public static final Map<String, String> DATABANK_API_URLS = new HashMap<>();
    /**
     * getApiUrl does not read this; a port reaches the URL only as part of the dtb_api_url base
     * string.
     */
    public static final int PORT_18000 = 18000;

    /**
     * Each of these constants is a map key, not a path; the path it resolves to is set in the
     * static block below.
     */
    public static final String PING_URL = "ping";

    public static final String INITIALIZE_URL = "initialize";

    public static final String INITIALIZE_TRC_URL = "initialize_trc";

    public static final String INITIALIZE_TRC_USER_URL = "initialize_trc_user";

    public static final String ACCESS_TOKEN_URL = "access_token";

    public static final String HEALTH_CHECK_URL = "health_check";

    public static final String ALIPAY_PAYMENT_CODE_URL = "payment_code";

    public static final String ALIPAY_ORDER_CODE_URL = "order_code";

    public static final String ALIPAY_NOTIFICATION_URL = "payment_notify";

    public static final String ALIPAY_REFUND_URL = "alipay_refund";

    public static final String ALIPAY_CANCEL_URL = "alipay_cancel";

    public static final String DTB_PAYMENT_CODE_URL = "dtb_payment_code";

    public static final String DTB_PAYMENT_NOTIFICATION_URL = "dtb_payment_notify";

    public static final String DTB_ORDER_CODE_URL = "dtb_order_code";

    public static final String DTB_ORDER_NOTIFICATION_URL = "dtb_order_notify";

    public static final String DTB_PAYMENT_CANCEL_URL = "dtb_payment_cancel";


    public static final String DTB_CHECK_VERSION_URL = "dtb_check_version";

    public static final String DTB_APP_DOWNLOAD_URL = "dtb_app_download";

    public static final String DOWNLOAD_SKEY_URL = "download_key";

    public static final String ECHO_TEST_URL = "echo_test";
    public static final String SALE_URL = "sale";
    public static final String VOID_URL = "void";
    public static final String REVERSAL_URL = "reversal";
    public static final String CARD_READ_URL = "card_read";
    public static final String SERVICES_URL = "services";
    public static final String ECR_URL = "ecr";
    public static final String REGISTER_URL = "register";
    public static final String COMPLETE_URL = "complete";

    public static final String DTB_UPDATE_CHECK_VERSION = "dtb_update_check_version";

    public static final String DTB_UPDATE_APP_DOWNLOAD = "dtb_update_app_download";

    public static final String DTB_UPDATE_DOWNLOAD_COMPLETE = "dtb_update_download_complete";


    public static final String DTB_PASS_ORDER_CREATE_URL = "dtb_order_create";

    public static final String DTB_PASS_ORDER_CHECK_URL = "dtb_order_check";

    public static final String DTB_PASS_ORDER_CANCEL_URL = "dtb_order_cancel";

    public static final String DTB_PASS_ORDER_CONFIRM_URL = "dtb_order_confirm";

    static {
        // Distinct keys may share a path: DTB_CHECK_VERSION_URL and DTB_UPDATE_CHECK_VERSION both
        // resolve to /v1/api/check_version, as do the two app_download keys, so either key of a
        // pair gives the same URL.
        DATABANK_API_URLS.put( PING_URL, "/ping" );
        DATABANK_API_URLS.put( INITIALIZE_URL, "/terminal/initial_sequence" );
        DATABANK_API_URLS.put( INITIALIZE_TRC_URL, "/v1/init_trc" );
        DATABANK_API_URLS.put( INITIALIZE_TRC_USER_URL, "/v1/init_trc_user" );
        DATABANK_API_URLS.put( ACCESS_TOKEN_URL, "/v1/access_token" );
        DATABANK_API_URLS.put( HEALTH_CHECK_URL, "/v1/health_check" );

        DATABANK_API_URLS.put( ALIPAY_PAYMENT_CODE_URL, "/alipay/v1/api/payment_code" );
        DATABANK_API_URLS.put( ALIPAY_ORDER_CODE_URL, "/alipay/v1/api/order_code" );

        DATABANK_API_URLS.put( ALIPAY_NOTIFICATION_URL, "/alipay/v1/api/payment_notify" );

        DATABANK_API_URLS.put( ALIPAY_REFUND_URL, "/alipay/v1/api/refund" );
        DATABANK_API_URLS.put( ALIPAY_CANCEL_URL, "/alipay/v1/api/cancel" );

        DATABANK_API_URLS.put( DTB_PAYMENT_CODE_URL, "/v1/api/payment_code" );
        DATABANK_API_URLS.put( DTB_PAYMENT_NOTIFICATION_URL, "/v1/api/payment_notify" );
        DATABANK_API_URLS.put( DTB_ORDER_CODE_URL, "/v1/api/order_code" );
        DATABANK_API_URLS.put( DTB_ORDER_NOTIFICATION_URL, "/v1/api/order_notify" );
        DATABANK_API_URLS.put( DTB_PAYMENT_CANCEL_URL, "/v1/api/payment_cancel" );
        DATABANK_API_URLS.put( DTB_CHECK_VERSION_URL, "/v1/api/check_version" );
        DATABANK_API_URLS.put( DTB_APP_DOWNLOAD_URL, "/v1/api/app_download" );
        DATABANK_API_URLS.put( DOWNLOAD_SKEY_URL, "/v1/download_key" );

        DATABANK_API_URLS.put( ECHO_TEST_URL, "/v1/echo_test" );
        DATABANK_API_URLS.put( SALE_URL, "/v1/sale" );
        DATABANK_API_URLS.put( VOID_URL, "/v1/void" );
        DATABANK_API_URLS.put( REVERSAL_URL, "/v1/reversal" );
        DATABANK_API_URLS.put( CARD_READ_URL, "/v3/card_read/send" );
        DATABANK_API_URLS.put( SERVICES_URL, "/v1/services" );
        DATABANK_API_URLS.put( ECR_URL, "/v1/ecr" );
        DATABANK_API_URLS.put( REGISTER_URL, "/v1/register" );
        DATABANK_API_URLS.put( COMPLETE_URL, "/v1/complete" );
        DATABANK_API_URLS.put( DTB_UPDATE_CHECK_VERSION, "/v1/api/check_version" );
        DATABANK_API_URLS.put( DTB_UPDATE_APP_DOWNLOAD, "/v1/api/app_download" );
        DATABANK_API_URLS.put( DTB_UPDATE_DOWNLOAD_COMPLETE, "/v1/api/download_complete" );

        // The order keys use /v1/api/cancel, which differs from /alipay/v1/api/cancel and
        // /v1/api/payment_cancel, so the key chosen picks which cancel endpoint is hit.
        DATABANK_API_URLS.put( DTB_PASS_ORDER_CREATE_URL, "/v1/api/create" );
        DATABANK_API_URLS.put( DTB_PASS_ORDER_CHECK_URL, "/v1/api/short_check" );
        DATABANK_API_URLS.put( DTB_PASS_ORDER_CANCEL_URL, "/v1/api/cancel" );
        DATABANK_API_URLS.put( DTB_PASS_ORDER_CONFIRM_URL, "/v1/api/pos_confirm" );

    }

    /**
     * Returns the first non-loopback address of the requested family, in the order the interfaces
     * and their addresses are enumerated, or an empty string when none matches or any exception is
     * thrown.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // The family is judged from the text alone: an IPv6 literal always holds a
                        // colon and an IPv4 dotted quad never does.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // Example: fe80::1%wlan0 has its zone cut at the percent sign and
                                // comes back as FE80::1; without a percent sign the whole address
                                // is only uppercased.
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
        return "";
    }

    public static String getApiUrl(String pKey) {

        Log.i(TAG, "getApiUrl key : " + pKey );

        // apiUrl is null when pKey is not a key in the table. url starts empty so that the empty
        // string is what gets returned if URL building fails.
        String apiUrl= DATABANK_API_URLS.get(pKey);
        String url = "";

        // Runs the full interface scan on every call, only to log its result.
        Log.i(TAG, "ip address : " + getIPAddress( true ) );

        // Fixed to true, so the URL-building branch below runs on every call.
        boolean isConnected = true;

        Log.i(TAG, "wifi connected : " + isConnected);

        if ( isConnected ) {
            try {
                // The dtb_api_url system property, e.g. "http://127.0.0.1:18000", replaces the
                // base. Without it no port is passed, so the https default (443) applies, and the
                // host is the domain name, not one of the IP constants.
                String base = System.getProperty("dtb_api_url");
                // The property value and the path are joined as plain text, so the base must not
                // end with a slash, or the URL holds a double slash.
                URL mUrl = base != null ? new URL(base + apiUrl) : new URL("https", RELEASE_DOMAIN, apiUrl);
                url = mUrl.toString();
                Log.i(TAG, "*** url : " + url);
            } catch (MalformedURLException e) {
                // The exception is printed but not rethrown, and the method then returns the empty
                // string.
                e.printStackTrace();
            }
        }

        Log.i(TAG, "*** url : " + url);
        return url;
    }

}
