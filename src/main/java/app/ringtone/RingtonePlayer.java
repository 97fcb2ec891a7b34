package app.ringtone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

/**
 * Class to handle ringtone playing functionality
 */
public class RingtonePlayer {
    
    public static RingtonePlayer instance;
    public Context context;
    public Ringtone ringtone;
    public Handler handler;
    
    public RingtonePlayer(Context context) {
        this.context = context;
        // Creating the player also creates the settings singleton if it does not exist yet.
        ringtone = this.createRingtone(RingtoneSettings.getInstance(context).getRingtoneUri(context));
        this.handler = new Handler();
    }
    
    public static synchronized RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context);
        }
        return instance;
    }
    
    /**
     * Updates the ringtone with a new URI
     * @param uri The URI of the new ringtone
     */
    public synchronized void updateRingtone(Uri uri) {
        this.ringtone = this.createRingtone(uri);
    }
    
    /**
     * Creates a Ringtone object from a URI
     * @param uri The URI of the ringtone
     * @return The created Ringtone object, or null if creation failed
     */
    public synchronized Ringtone createRingtone(Uri uri) {
        if (context == null) {
            return null;
        } else {
            try {
                if (uri == null) {
                    // A null URI falls back to the system notification sound, which can itself be
                    // null.
                    uri = this.getDefaultRingtoneUri();
                }
                
                Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                // Content type 1 is set on the attributes used for playback.
                builder.setContentType(1);
                ringtone.setAudioAttributes(builder.build());
                return ringtone;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    
    /**
     * Creates a Ringtone object from a URI string
     * @param uriString The URI string of the ringtone
     * @return The created Ringtone object, or null if creation failed
     */
    public synchronized Ringtone createRingtoneFromString(final String uriString) {
        Uri uri = this.getDefaultRingtoneUri();
        if (uriString != null) {
            try {
                uri = Uri.parse(uriString);
                if (uri == null) {
                    uri = this.getDefaultRingtoneUri();
                }
            } catch (Exception e) {
                // A parse failure falls back to the bundled alarm resource rather than the system
                // default.
                uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131689472");
            }
        }
        
        // getRingtone can return null, in which case null is returned; this method
        // has no catch.
        if (context != null && uri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
            if (ringtone == null) {
                return null;
            }
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(1);
            ringtone.setAudioAttributes(builder.build());
            return ringtone;
        } else {
            return null;
        }
    }
    
    /**
     * Gets the default notification sound URI
     * @return The default notification sound URI
     */
    public final Uri getDefaultRingtoneUri() {
        return context != null ? RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION) : null;
    }

    public static Ringtone getRingtone(RingtonePlayer player)
    {
        return player.ringtone;
    }
    
    /**
     * Plays the ringtone for a short duration
     * @return true if the ringtone started playing, false otherwise
     */
    public synchronized boolean play() {
        // Retries creation lazily, so a failed earlier build or a null ringtone is attempted again
        // on each play.
        if (ringtone == null) {
            ringtone = this.createRingtone(RingtoneSettings.getInstance(context).getRingtoneUri(context));
        }
        
        if (this.ringtone == null) {
            return false;
        } else if (this.ringtone.isPlaying()) {
            return false;
        } else {
            this.ringtone.play();
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        // Reads the current ringtone when the timer fires, so after updateRingtone
                        // this stops the new one, not the one started here.
                        Ringtone current = RingtonePlayer.getRingtone(RingtonePlayer.this);
                        if (current != null) {
                            current.stop();
                        }
                    }
                }, 5000L);
            }
            return true;
        }
    }
    
    /**
     * Stops the ringtone if it's playing
     */
    public synchronized void stop() {
        if (this.ringtone != null) {
            if (this.ringtone.isPlaying()) {
                this.ringtone.stop();
            }
        }
    }
}
