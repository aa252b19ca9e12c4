/*
 * Groups the app's transaction exceptions: a base class keeps its message in a public field and
 * renders it as a JSON error reply. Four subclasses only pass a message along and inherit that
 * rendering.
 */
package mn.databank.ac.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DtbException {
    public static class DBTransactionException extends Exception {
        public String errorMsg;

        public DBTransactionException(String errorMsg) {
            super(errorMsg);
            this.errorMsg = errorMsg;
        }

        public DBTransactionException(String errorMsg, Throwable throwable) {
            super(errorMsg, throwable);
            this.errorMsg = errorMsg;
        }

        /**
         * Builds {"status_code":"ng","msg":{"body":errorMsg}}. A null or empty message is replaced
         * in the field itself by a fixed default, while getMessage() still returns the original. A
         * JSONException is swallowed and the partly filled object is returned.
         */
        public JSONObject toJson() {
            if (this.errorMsg == null || this.errorMsg.isEmpty()) {
                this.errorMsg = "\u0410\u043b\u0434\u0430\u0430";
            }
            JSONObject ret = new JSONObject();
            JSONObject body = new JSONObject();

            try {
                body.put("body", this.errorMsg);
                ret.put("status_code", "ng");
                ret.put("msg", body);
            } catch (JSONException e) {
            }
            return ret;
        }
    }

    public static class DBDeviceException extends DBTransactionException {
        public DBDeviceException(String msg) {
            super(msg);
        }
    }

    public static class DBUnauthorizedException extends DBTransactionException {
        public DBUnauthorizedException(String msg) {
            super(msg);
        }
    }
    public static class DBForbiddenException extends DBTransactionException {
        public DBForbiddenException(String msg) {
            super(msg);
        }
    }

    public static class DBTlvProtocolException extends DBTransactionException {
        public DBTlvProtocolException(String msg) {
            super(msg);
        }
    }
}
