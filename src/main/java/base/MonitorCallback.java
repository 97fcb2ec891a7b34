package base;

/**
 * Marks the live screen as the owner the monitor's parts report to.
 */
public interface MonitorCallback {
}
