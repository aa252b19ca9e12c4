/*
 * Callback with four lifecycle hooks, each receiving a boolean state flag.
 */
package mn.databank.ac.Interfaces;

public interface ProcessListener {
    void onSuccess(boolean state);
    void onLoad(boolean state);
    void onError(boolean state);
    void onStart(boolean state);
}
