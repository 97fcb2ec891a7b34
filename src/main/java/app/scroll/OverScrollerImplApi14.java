/*
 * Variant for ICE_CREAM_SANDWICH and later whose advance ignores pendingFinish, so each call steps
 * the scroller exactly once.
 */
package app.scroll;

import static android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(ICE_CREAM_SANDWICH)
public class OverScrollerImplApi14 extends OverScrollerImpl {
    public OverScrollerImplApi14(Context context) {
        super(context);
    }

    @Override
    public boolean advance() {
        return scroller.computeScrollOffset();
    }
}
