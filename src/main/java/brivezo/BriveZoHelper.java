package brivezo;

/**
 * The monitor page's hold on the BriveZo flow checks (see app.brivezo.BriveZoManager).
 */
public class BriveZoHelper {
}
