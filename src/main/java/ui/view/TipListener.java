package ui.view;

/**
 * The screen a group of voice tips belongs to.
 */
public interface TipListener {
}
