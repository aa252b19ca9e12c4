/*
 * Holds the two connection type names, S300 and Q80, as a shared array.
 */
package mn.databank.ac.Constants;

public class BaseStruct {

    private static final String TAG = "BASE STRUCT";

    public static final String[] CONNECTION_TYPES = {"S300", "Q80"};
}
