package contract;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

/**
 * Reads and changes the PTZ tours of a device channel. Each request answers its ResultCallback
 * once.
 */
public interface TourRepository {
    interface ResultCallback<T> {
        void onSuccess(@Nullable T result);

        void onError(Message msg, MsgContent msgContent, String extraData);
    }

    /** Reads the channel's tours; the result is a list of PTZTourBean. */
    <T> void queryTour(String devId, int channel, ResultCallback<T> callback);

    /** Sends a tour command (StartTour, StopTour, ClearTour, DeleteTour ...). */
    <T> void controlTour(String devId, int channel, String command, int presetId, int tourId, ResultCallback<T> callback);

    /** Sets a tour point (AddTour). */
    <T> void setTour(String devId, int channel, String command, int tourId, int enable, int presetPoint, ResultCallback<T> callback);

    /** Told when a running tour stops. */
    <T> void setTourStopCallback(ResultCallback<T> callback);

    void release();
}
