/*
 * Reads point-of-sale settings from a JSON string held in the "pos_info" system property; the
 * constants are the field names to pass to getPosInfoValue.
 */
package mn.databank.ac.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PosInfo {
    public static final String POS_INFO_ONE_TIME_MIN_LIMIT = "one_time_min_limit";
    public static final String POS_INFO_ONE_TIME_MAX_LIMIT = "one_time_max_limit";
    public static final String POS_INFO_VAT_RATE = "vat_rate";
    public static final String POS_INFO_CAPITAL_TAX_RATE = "capital_tax_rate";
    public static final String POS_INFO_VISA_CVM_LIMIT = "visa_cvm_limit";
    public static final String POS_INFO_MASTER_CVM_LIMIT = "master_cvm_limit";
    public static final String POS_INFO_US_CVM_LIMIT = "us_cvm_limit";
    public static final String POS_INFO_UPI_CVM_LIMIT = "upi_cvm_limit";
    public static final String POS_INFO_TERMINAL_IS_BLOCKED = "terminal_is_blocked";
    public static final String POS_INFO_TERMINAL_BLOCKED_NOTE = "terminal_blocked_note";
    public static final String POS_INFO_EB_IS_NOAT_PAYER = "eb_is_noat_payer";
    public static final String POS_INFO_EB_IS_CITYTAX_PAYER = "eb_is_citytax_payer";
    public static final String POS_INFO_EB_IS_DISABLED = "eb_is_disabled";
    public static final String POS_IS_BOM = "flags_is_bom";
    public static final String POS_INFO_BUY_NOW_PAY_LATER = "flags_is_bnpl";
    /**
     * Holds the last parsed settings and is kept across calls, so a later missing or unparseable
     * property leaves the previous object in place.
     */
    private static JSONObject posInfo;

    private static void loadPosInfo() {
        String posInfoProp = System.getProperty("pos_info");
        if (posInfoProp != null) {
            try {
                posInfo = new JSONObject(posInfoProp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads and re-parses the property on every call, then returns the field's value as a
     * string. It returns null when no settings were ever parsed or when the field is absent.
     * Example: with pos_info set to {"vat_rate":"10"}, getPosInfoValue(POS_INFO_VAT_RATE) returns
     * "10".
     */
    public static String getPosInfoValue(String field) {
        loadPosInfo();
        if (posInfo != null) {
            try {
                return posInfo.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
