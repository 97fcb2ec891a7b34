package base;

/**
 * Parent of the settings components (BaseComponent.setParentCallback): the screen that hosts them.
 */
public interface MonitorStateListener {
    void updateControlStates();

    void refreshBottomMenu();
}
