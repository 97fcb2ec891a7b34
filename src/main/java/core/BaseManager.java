package core;

/**
 * The base of the managers a presenter works through (device, config ...).
 */
public abstract class BaseManager {
}
