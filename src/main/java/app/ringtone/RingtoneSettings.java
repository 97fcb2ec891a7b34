package app.ringtone;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lib.FunSDK;

import app.media.RingtoneUtils;
import common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle ringtone settings
 */
public class RingtoneSettings {
    
    /**
     * Built once from the first context passed; the list is not rebuilt if system settings change
     * later.
     */
    public static RingtoneSettings instance;
    public List<RingtoneUtils.RingtoneItem> ringtones = new ArrayList<>();
    
    /**
     * The saved preference stores a list position, not the item's own index. When there is no
     * system default the list starts at the buzz item, so position 0 is buzz and 1 is alarm.
     */
    public RingtoneSettings(Context context) {
        try {
            // Get default notification sound
            final Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (defaultRingtoneUri != null) {
                RingtoneUtils.RingtoneItem item = new RingtoneUtils.RingtoneItem();
                item.setIndex(0);
                item.setTitle(FunSDK.TS("follow_system")); // Follow phone
                item.setUri(defaultRingtoneUri.toString());
                ringtones.add(item);
            }
            
            // Add bundled ringtones
            RingtoneUtils.RingtoneItem buzzItem = new RingtoneUtils.RingtoneItem();
            buzzItem.setIndex(1);
            buzzItem.setTitle(FunSDK.TS("ring_buzz")); // Buzz
            // A raw resource ID is used as the path; the URI only resolves while that ID matches a
            // resource in this package.
            buzzItem.setUri("android.resource://" + context.getPackageName() + "/2131689473");
            ringtones.add(buzzItem);
            
            RingtoneUtils.RingtoneItem alarmItem = new RingtoneUtils.RingtoneItem();
            alarmItem.setIndex(2);
            alarmItem.setTitle(FunSDK.TS("ring_alarm")); // Alarm
            alarmItem.setUri("android.resource://" + context.getPackageName() + "/2131689472");
            ringtones.add(alarmItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 0 when no context is given or nothing has been saved.
     */
    public static int getSavedRingIndex(Context context) {
        if (context == null) {
            return 0;
        } else {
            return PreferenceStore.getInstance(context).getInt("XM_NOTIFY_RING", 0);
        }
    }
    
    /**
     * Gets the singleton instance of RingtoneSettings
     * @param context The application context
     * @return The RingtoneSettings instance
     */
    public static RingtoneSettings getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneSettings(context);
        }
        return instance;
    }
    
    /**
     * Gets the name of the currently selected ringtone
     * @param context The application context
     * @return The name of the selected ringtone, or null if not available
     */
    public String getRingtoneName(Context context) {
        if (context == null || ringtones == null) {
            return null;
        } else {
            int respItem = PreferenceStore.getInstance(context).getInt("XM_NOTIFY_RING", 0);
            // Only an upper-bound check: a negative saved value would make get throw.
            if (respItem < ringtones.size()) {
                RingtoneUtils.RingtoneItem item = ringtones.get(respItem);
                if (item != null) {
                    return item.getTitle();
                }
            }
            return null;
        }
    }
    
    /**
     * Gets the URI of the currently selected ringtone
     * @param context The application context
     * @return The URI of the selected ringtone, or null if not available
     */
    public Uri getRingtoneUri(Context context) {
        if (context == null || ringtones == null) {
            return null;
        } else {
            int respItem = PreferenceStore.getInstance(context).getInt("XM_NOTIFY_RING", 0);
            if (respItem < ringtones.size()) {
                RingtoneUtils.RingtoneItem item = ringtones.get(respItem);
                if (item != null) {
                    try {
                        return Uri.parse(item.getUri());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
    
    /**
     * Gets the list of available ringtones
     * @return The list of ringtones
     */
    public List<RingtoneUtils.RingtoneItem> getRingtones() {
        return ringtones;
    }
    
    /**
     * Sets the application ringtone
     * @param context The application context
     * @param index The index of the ringtone to set
     */
    public void setRingtone(Context context, int index) {
        // Saves first so getRingtoneUri reads the new index; the player then rebuilds its Ringtone
        // from that URI.
        PreferenceStore.getInstance(context).putInt("XM_NOTIFY_RING", index);
        Uri ringtoneUri = this.getRingtoneUri(context);
        RingtonePlayer.getInstance(context).updateRingtone(ringtoneUri);
    }
}
