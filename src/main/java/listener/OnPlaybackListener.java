package listener;

import com.sydevia.widget.ArrowView;

/**
 * Listener a preview hands to its PTZ direction control.
 */
public interface OnPlaybackListener {
    void showPtzArrow(int type);

    void OnArrowDirectionChanged(ArrowView.Direction direction);
}
