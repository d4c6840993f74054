/*
 * Exposes the shared PDAudio player to the system through a MediaSession, so media buttons and
 * transport controls can play, pause, stop and seek it. The constructor builds and activates the
 * session with PDAudio's context, so PDAudio.init must already have run. Callers push state by
 * calling updatePlaybackState and updateMetaData, since nothing here listens to the player itself.
 * release frees the session, and no method creates it again.
 */
package com.tk.view_library.floating.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tk.view_library.R;

public class MediaSessionManager {

    private static final String TAG = "MediaSessionManager";
    /**
     * Bitmask of transport actions advertised with every playback state this class publishes.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackState.ACTION_PLAY
            | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_STOP
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
            | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_PLAY_PAUSE
            | PlaybackState.ACTION_SEEK_TO;

    private MediaSession mMediaSession;

    public MediaSessionManager() {
        setupMediaSession();
    }

    private void setupMediaSession() {
        mMediaSession = new MediaSession(PDAudio.getInstance().getContext(),TAG);
        int flag = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
        mMediaSession.setFlags(flag);
        mMediaSession.setCallback(callback);
        mMediaSession.setActive(true);
    }


    public void updatePlaybackState() {
        // Any player state other than STARTED, including idle, stopped and completed, is reported
        // as paused.
        int state = PDAudio.getInstance().isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;

        PlaybackState playbackState = new PlaybackState.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, PDAudio.getInstance().getCurrent(), 1.0f).build();
        mMediaSession.setPlaybackState(playbackState);
    }


    private MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            // Play maps to restart, which requests focus and starts the existing player rather
            // than loading the track again.
            PDAudio.getInstance().restart();

        }

        @Override
        public void onPause() {
            PDAudio.getInstance().pause();
        }

        @Override
        public void onStop() {
            PDAudio.getInstance().stop();
        }

        @Override
        public void onSkipToNext() {
        }

        @Override
        public void onSkipToPrevious() {
        }

        @Override
        public void onSeekTo(long pos) {
            // The position is passed to PDAudio.seekTo unchanged.
            PDAudio.getInstance().seekTo(pos);
        }


    };


    public void updateMetaData() {
        // Without a context no image can be requested, so the session's metadata is cleared
        // instead.
        if (PDAudio.getInstance().getContext() == null) {
            mMediaSession.setMetadata(null);
            return;
        }

        MediaMetadata.Builder metaData = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, PDAudio.getInstance().getDuration());
        // The image request runs asynchronously. Both listener branches reuse the same builder,
        // add album art to it and publish the result again, so the session ends up with art either
        // way.
        Glide.with(PDAudio.getInstance().getContext().getApplicationContext())
                .asBitmap()
                .load("")
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        metaData.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART,
                                createColorBitmap(PDAudio.getInstance().getContext().getApplicationContext().getResources().getColor(R.color.white)));
                        mMediaSession.setMetadata(metaData.build());
                        // Returning false lets Glide carry on with its normal handling of the
                        // result.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            metaData.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, resource);
                        } else {
                            metaData.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART,
                                    createColorBitmap(PDAudio.getInstance().getContext().getApplicationContext().getResources().getColor(R.color.white)));

                        }
                        mMediaSession.setMetadata(metaData.build());
                        return false;
                    }
                })
                .preload();
        // Publishes the metadata without art right away, so the session does not wait on the image
        // request for its duration.
        mMediaSession.setMetadata(metaData.build());
    }

    /**
     * Builds a single-pixel bitmap filled with one colour, used as placeholder album art.
     */
    private static Bitmap createColorBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }


    public void release() {
        // The callback is detached first, so no transport command reaches PDAudio while the
        // session shuts down.
        mMediaSession.setCallback(null);
        mMediaSession.setActive(false);
        mMediaSession.release();
    }

}
