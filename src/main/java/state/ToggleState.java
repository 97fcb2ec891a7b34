/*
 * Holds a position together with an enabled flag, both public and mutable.
 */
package state;

public class ToggleState {

    public int position;
    public boolean enabled;

    public ToggleState(int position, boolean enabled) {
        this.position = position;
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
