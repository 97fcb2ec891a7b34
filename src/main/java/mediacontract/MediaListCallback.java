package mediacontract;

import android.view.View;

import com.ui.controls.ButtonCheck;

import java.util.HashMap;
import java.util.List;

import app.thumb.AlarmThumbItem;
import app.thumb.LocalMediaItem;

/**
 * What the local photo and video list asks of its presenter: loading and filtering the media,
 * and the clicks, selections and picture paths of its rows.
 */
public interface MediaListCallback extends ButtonCheck.OnButtonCheckListener {
    /**
     * The list's edit buttons take the presenter as their listener; a click is canCheck.
     */
    @Override
    default boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        return canCheck(button, isChecked);
    }

    void loadMedia();

    void applyFilter(HashMap<String, String> dateFileMap, long date, int mediaKind);

    LocalMediaItem filterItem(String path, String fileName, String datePrefix, int mediaKind);

    boolean canCheck(ButtonCheck buttonCheck, boolean checked);

    void onItemClick(View v, List<AlarmThumbItem> list, int position, boolean inCheckMode);

    void onItemSelect(View v, AlarmThumbItem item, int position, boolean inCheckMode);

    void onPhotoPath(int position, String path);

    void onVideoPath(int position, String path);
}
