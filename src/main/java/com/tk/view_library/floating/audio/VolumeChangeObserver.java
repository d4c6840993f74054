/*
 * Listens for the system volume-changed broadcast and passes music-stream changes to a single
 * listener, reading the new index from AudioManager instead of from the intent. The registered
 * flag turns repeated registerReceiver or unregisterReceiver calls into no-ops, so registering
 * twice and then unregistering once leaves no receiver registered. The listener can be swapped or
 * cleared while the receiver stays registered; broadcasts that arrive with no listener set are
 * dropped.
 */
package com.tk.view_library.floating.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

/**
 * Reports changes of the music stream volume (the hardware volume keys) to one listener, with
 * the new volume index.
 */
public class VolumeChangeObserver {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context context;
    private final AudioManager audioManager;
    private VolumeChangeListener volumeChangeListener;
    private boolean registered;

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast comes for every stream. A missing stream-type extra reads as -1, which
            // never equals STREAM_MUSIC, so such intents are ignored.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
                    && volumeChangeListener != null) {
                volumeChangeListener.onVolumeChanged(getCurrentMusicVolume());
            }
        }
    };

    public VolumeChangeObserver(Context context) {
        this.context = context;
        // AudioManager is taken from the application context, while the receiver is registered and
        // unregistered on the context that was passed in.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCurrentMusicVolume() {
        // Gives -1 when the audio service is unavailable, and the listener receives that same -1.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    /**
     * Safe to call again while registered.
     */
    public void removeVolumeChangeListener() {
        setVolumeChangeListener(null);
    }

    public void registerReceiver() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        // The filter holds only the volume action, yet onReceive still checks the action and the
        // stream type.
        ContextCompat.registerReceiver(context, volumeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        registered = true;
    }

    /**
     * Safe to call when not registered.
     */
    public void unregisterReceiver() {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(volumeReceiver);
        registered = false;
    }
}
