package scan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import barcode.QrResult;

/**
 * The state of the QR scan page and the code it read.
 */
public class ScanViewModel extends ViewModel {

    public enum ScanState {
        NOT_STARTED, DETECTING, DETECTED, CONFIRMING, SEARCHING, SEARCHED
    }

    public final MutableLiveData<ScanState> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<QrResult> resultLiveData = new MutableLiveData<>();
    public boolean active;

    public void setState(ScanState state) {
        stateLiveData.setValue(state);
    }

    /** A code was read: it is handed to the page once. */
    public void setResult(QrResult result) {
        setState(ScanState.DETECTED);
        resultLiveData.setValue(result);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
        setState(ScanState.DETECTING);
    }

    public void reset() {
        active = false;
        setState(ScanState.NOT_STARTED);
    }
}
