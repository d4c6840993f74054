/*
 * Requests and gives up music-stream audio focus for the shared PDAudio player, and reacts when
 * focus moves elsewhere. A permanent loss pauses playback. A transient loss pauses it and
 * remembers doing so, so that a later gain resumes it. A duckable loss halves the music volume and
 * stores the old level, which a gain restores. Every gain clears both remembered values.
 */
package com.tk.view_library.floating.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager mAudioManager;
    private boolean isPausedByFocusLossTransient;
    private int mVolumeWhenFocusLossTransientCanDuck;

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

    }
    /**
     * Returns the music stream's volume index as a float, which PDAudio hands straight to the
     * player's setVolume.
     */
    public float getCurrentMusicVolume(){
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (willPlay()) {
                    Log.d("NormalDetailActivity", "AUDIOFOCUS_LOSS-> ");
                    PDAudio.getInstance().pause();
                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if(willPlay()){
                    Log.d("NormalDetailActivity", "AUDIOFOCUS_LOSS_TRANSIENT-> ");
                    PDAudio.getInstance().pause();
                    isPausedByFocusLossTransient = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only a pause caused by a transient loss, so a user pause or a permanent
                // loss stays paused after focus returns.
                if (!willPlay() && isPausedByFocusLossTransient) {
                    Log.d("NormalDetailActivity", "AUDIOFOCUS_GAIN-> ");
                    PDAudio.getInstance().restart();
                }

                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mVolumeWhenFocusLossTransientCanDuck > 0) {
                    // Restores only if the volume was not changed meanwhile. For example, 7 is
                    // ducked to 7/2 = 3 by integer division, so a gain restores 7 only while the
                    // stream still reads 3.
                    if (volume == mVolumeWhenFocusLossTransientCanDuck / 2) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeWhenFocusLossTransientCanDuck, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                }

                isPausedByFocusLossTransient = false;
                mVolumeWhenFocusLossTransientCanDuck = 0;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                int v = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // At volume 0 nothing is stored, so the next gain leaves the volume alone.
                if (willPlay()&&v>0) {
                    mVolumeWhenFocusLossTransientCanDuck = v;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
        }
    }


    private boolean willPlay() {
        return PDAudio.getInstance().isPlaying();

    }
}
