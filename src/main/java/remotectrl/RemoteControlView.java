/*
 * Callbacks a remote-control screen implements for refresh, start, stop and per-index state.
 */
package remotectrl;

public interface RemoteControlView {
    void onRefresh2();

    void onStart2();

    void onStop2();

    void setState(int index, boolean enabled);
}
