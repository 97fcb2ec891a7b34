package autohide;

/** Hides the monitor screen's bars after a while. */
public class HideHelper {
}
