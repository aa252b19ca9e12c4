/*
 * Holds one process-wide static flag, true at start, that callers set and read.
 */
package mn.databank.ac.Utils;

public class TransactionCls{
    static boolean isTranFree = true;

    public static void setIsTranFree(boolean tranFree) {
        isTranFree = tranFree;
    }

    public static boolean getIsTranFree() {
        return isTranFree;
    }
}
