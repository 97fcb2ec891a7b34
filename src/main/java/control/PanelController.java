package control;

/** The monitor screen's bottom panel. */
public class PanelController {
}
