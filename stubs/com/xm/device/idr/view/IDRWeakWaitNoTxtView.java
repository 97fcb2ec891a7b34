// Stands in for the maker's IDRWeakWaitNoTxtView, the wake-up animation of a sleeping doorbell in
// the device list: here a view whose solid colour shows the state.
package com.xm.device.idr.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class IDRWeakWaitNoTxtView extends View {
    public enum IdrState {
        IDR_AWAKEN, IDR_NO_WEAK, IDR_OFF_LINE, IDR_SLEEP, IDR_UN_WEAK_UP, IDR_WEAK_FAILURE, IDR_WEAK_SUCCESS
    }

    private IdrState state = IdrState.IDR_SLEEP;

    public IDRWeakWaitNoTxtView(Context context) {
        this(context, null);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(state);
    }

    public void setState(IdrState state) {
        this.state = state;
        switch (state) {
            case IDR_AWAKEN:
            case IDR_WEAK_SUCCESS:
                setBackgroundColor(Color.rgb(0x4C, 0xAF, 0x50));
                break;
            case IDR_WEAK_FAILURE:
            case IDR_OFF_LINE:
                setBackgroundColor(Color.RED);
                break;
            default:
                setBackgroundColor(Color.GRAY);
                break;
        }
    }

    public void stopAnimation() {
    }
}
