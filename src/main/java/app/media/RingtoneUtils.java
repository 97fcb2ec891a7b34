/*
 * Looks up device ringtones through RingtoneManager and prepares them for playback. The
 * single-ringtone getters resolve a URI, either the default ringtone or one by position in the
 * manager's cursor. They then build a Ringtone with speech audio attributes and return null when
 * no URI is found or any step throws. getRingtoneItems turns the ringtone cursor into picker
 * entries, and setRingtoneLooping sets looping on a Ringtone's private player through reflection.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RingtoneUtils {
    public static final Ringtone getDefaultRingtone(Context context) {
        Ringtone result = null;
        try {
            // Reads the ringtone currently chosen in system settings.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                return null;
            }
            // getRingtone can return null; the following call then throws, and the catch turns
            // that into a null result.
            Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);

            AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder();
            // Every Ringtone built here gets speech as its content type.
            audioAttributeBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);

            ringtone.setAudioAttributes(audioAttributeBuilder.build());

            return ringtone;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static final Ringtone getRingtoneAt(Context context, int index) {
        Ringtone result = null;
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context.getApplicationContext());
            // The URI is read from the manager's cursor at the given position, so the cursor is
            // opened first.
            Cursor cursor = ringtoneManager.getCursor();
            Uri uri = ringtoneManager.getRingtoneUri(index);
            // A URI stays valid after the cursor is closed, so closing here is safe for the
            // lookups below.
            cursor.close();
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                return null;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);

            AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder();
            audioAttributeBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);

            ringtone.setAudioAttributes(audioAttributeBuilder.build());

            return ringtone;

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static final Uri getRingtoneUri(Context context, int index) {
        // Same lookup as getRingtoneAt but returns only the URI; null when the position has none
        // or the query throws.
        Uri result = null;
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context.getApplicationContext());
            Cursor cursor = ringtoneManager.getCursor();
            result = ringtoneManager.getRingtoneUri(index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final List<RingtoneItem> getRingtoneItems(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context.getApplicationContext());
        Cursor cursor = ringtoneManager.getCursor();
        // The list always holds the follow-system entry first. For example, three cursor rows with
        // an _id column give four items with indexes -1, 0, 1 and 2.
        List<RingtoneItem> list = new ArrayList<>();
        // First entry stands for the system's own ringtone
        RingtoneItem item = new RingtoneItem();
        // Id and index -1 mark the follow-system entry; its uri and titleKey stay null.
        item.setId(-1);
        item.setTitle(FunSDK.TS("follow_system"));
        item.setIndex(-1);
        item.setUri(null);
        item.setTitleKey(null);
        list.add(item);
        // Counts added rows in cursor order, the same order the index parameter of getRingtoneAt
        // and getRingtoneUri refers to.
        int position = 0;
        while (cursor != null && cursor.moveToNext()) {
            RingtoneItem ringtone = new RingtoneItem();
            // Column indexes are per cursor, not per row, so a missing _id column skips every row.
            int idIndex = cursor.getColumnIndex("_id");
            if (idIndex == -1) {
                // rows without an id are skipped
            } else {
                ringtone.setId(cursor.getInt(idIndex));
                int titleIndex = cursor.getColumnIndex("title");
                if (idIndex == -1) {
                    ringtone.setTitle(FunSDK.TS("ring") + position);
                } else {
                    ringtone.setTitle(cursor.getString(titleIndex));
                }
                ringtone.setIndex(position);
                position++;
                // title_key is optional; the item keeps a null titleKey when the column is absent.
                int titleKeyIndex = cursor.getColumnIndex("title_key");
                if (titleKeyIndex != -1) {
                    ringtone.setTitleKey(cursor.getString(titleKeyIndex));
                }
                list.add(ringtone);
            }
        }
        // Null checked here, as the loop above allows a null cursor.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // Toggles looping on the ringtone's internal player through reflection
    public static final void setRingtoneLooping(Ringtone ringtone, boolean loop) {
        try {
            // The private mLocalPlayer field is read from Ringtone; if it is missing or holds
            // null, the exception is printed and looping stays unchanged.
            Field mLocalPlayer = Ringtone.class.getDeclaredField("mLocalPlayer");
            mLocalPlayer.setAccessible(true);
            ((MediaPlayer) mLocalPlayer.get(ringtone)).setLooping(loop);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for one picker entry; getRingtoneItems fills id, title, index and titleKey.
     */
    public static final class RingtoneItem {
        public String uri;
        public int id;
        public String title;
        public String titleKey;
        public int index;

        public RingtoneItem() {
        }

        public String getUri() {
            return uri;
        }

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleKey(String titleKey) {
            this.titleKey = titleKey;
        }
    }

}
