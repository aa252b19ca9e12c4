/*
 * Mutable static fields shared process-wide; both Boolean flags start as true.
 */
package mn.databank.ac.Variables;

public class GlobalVariables {

    public static String DEVICE;
    public static int ONETIME_PASSWORD;
    public static Boolean IS_VALID_TERMINAL = true;
    public static Boolean IS_NEED_INIT = true;



}
