/*
 * Callback told whether a flag is currently valid or not.
 */
package shape;

public interface FlagListener {
    void onFlagChanged(boolean isValid);
}
