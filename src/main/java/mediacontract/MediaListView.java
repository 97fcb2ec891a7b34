/*
 * Implemented by the photo and video list screen. Its presenter takes the context, activity and
 * current adapter from it and switches edit mode. It passes back refreshed photo and video lists,
 * or single newly added files by path, device and name.
 */
package mediacontract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ui.controls.ButtonCheck;

import java.util.List;

import app.thumb.AlarmThumbItem;
import app.thumb.BaseThumbAdapter;
import app.thumb.MediaThumbAdapter;

/**
 * The local photo and video list as its presenter sees it.
 */
public interface MediaListView {
    Context getHostContext();

    FragmentActivity getHostActivity();

    MediaThumbAdapter getCurrentAdapter();

    void setEditMode(BaseThumbAdapter adapter, boolean isEditing);

    boolean onButtonClick(ButtonCheck checkBox, boolean isChecked);

    void refreshViews();

    void onDataUpdated(List<AlarmThumbItem> photos, List<AlarmThumbItem> videos);

    void onPhotoAdded(String path, String devId, String fileName);

    void onVideoAdded(String path, String devId, String fileName);
}
