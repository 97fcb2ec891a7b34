package brivezo;

import app.brivezo.PlayerHelper;

/**
 * Talk (intercom) of a monitor window.
 */
public class TalkHelper {

    /** Told when talk stops and how a talk request went: 17 talking, 18 failed. */
    public interface TalkListener extends PlayerHelper.Listener {
        void onStateChanged(int ch, int stateCode);
    }
}
