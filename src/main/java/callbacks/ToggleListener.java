/*
 * Contract for callers that want to hear the new on or off value.
 */
package callbacks;

public interface ToggleListener {
    void onToggle(boolean newToggleValue);
}
