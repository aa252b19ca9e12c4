/*
 * Sets and checks a one-time number kept in GlobalVariables.ONETIME_PASSWORD. The generator picks
 * 0 to 49, and the matcher expects n*(n+1)+1 of the last value, so 7 expects 57.
 */
package mn.databank.ac.Utils;

import java.security.SecureRandom;

import mn.databank.ac.Variables.GlobalVariables;

public class subUtils {
    public static boolean passwordMatcher(int password){
        int compareValue = GlobalVariables.ONETIME_PASSWORD * (GlobalVariables.ONETIME_PASSWORD + 1) + 1;
        return compareValue == password;
    }

    public static void passwordGenerator(){
        GlobalVariables.ONETIME_PASSWORD = new SecureRandom().nextInt(50);
    }
}
