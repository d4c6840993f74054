package com.tk.global_times;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An AudioTrack that plays as a device's does: one second of the written sound per second of Robolectric's clock
 * while it plays. Robolectric's own counts sound as played the moment it is written, so ExoPlayer plays all it has
 * loaded in one step; when it had stopped loading on 50 s of buffer, ExoPlayer 2.14 then fails with "Playback stuck
 * buffering and not loading". (robolectric.properties also lets ExoPlayer's audio package read Robolectric's clock
 * for System.nanoTime, as it times the sound with both.)
 */
@Implements(AudioTrack.class)
public class ShadowPacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long played;
    private long at;

    @Implementation
    @Override
    protected void play() {
        super.play();
        at = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            played = Math.min(super.getPlaybackHeadPosition(), played + (now - at) * track.getSampleRate() / 1000);
        }
        at = now;
        return (int) played;
    }
}
