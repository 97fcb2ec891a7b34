package model;

/**
 * The channel model of the basic settings page, which keeps its own state and has none.
 */
public class ModelItem {
}
