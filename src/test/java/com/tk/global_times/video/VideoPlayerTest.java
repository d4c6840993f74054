/*
 * Tests the Video tab's inline player through Robolectric, on the main screen that openVideoTab
 * starts. The first test plays the first row, pauses it while it loads, seeks with the seek bar,
 * lets it run to its end and taps two share targets. The second test enters full screen, seeks,
 * sets volume and sets brightness with touch slides, and then leaves full screen with Back. Both
 * tests use runClockUntil to advance the clock while the player loads and plays. Both read the
 * player from playing(), which is the one VideoPlayerManager holds after the play click.
 */
package com.tk.global_times.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.widget.VideoPlayerView;
import com.tk.global_times.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class VideoPlayerTest extends VideoTestBase {

    @Test
    public void playPauseSeekAndTheSharePanelAtTheEnd() {
        openVideoTab();
        View player = row(0);
        ImageView cover = player.findViewById(R.id.video_player_preview);
        // The cover must have a bitmap loaded, not only a placeholder, before the test checks that
        // it is shown and starts playback.
        waitFor("the cover picture", () -> cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(cover.isShown());
        player.findViewById(R.id.video_player_play).performClick();
        // This is read right after the click, so the click must already have created the manager's
        // player; until the media is ready, the loading view stays visible.
        ExoUserPlayer video = playing();
        assertTrue(player.findViewById(R.id.video_player_loading).isShown());
        // paused before it gets going: it stays at the start
        player.findViewById(R.id.video_player_toggle).performClick();
        // A duration label of 01:35 (95 s) means the media has been prepared. The pause before it
        // keeps the player at position 0 while the clock runs.
        runClockUntil("the video to be ready", () -> "01:35".contentEquals(text(player, R.id.video_player_duration)));
        assertFalse(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());

        SeekBar seekBar = player.findViewById(R.id.video_player_seek);
        // With a 95 s video, progress 500 must stand for half the bar: 95000 ms × 0.5 = 47500 ms,
        // which is the position checked below.
        seekBar.setProgress(500);
        // setProgress from code is not a finished drag, so the test calls the stop-tracking
        // callback itself; the seek happens in that callback.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(47500, video.getCurrentPosition());
        // The position label is updated by a posted main-thread task, so the looper has to run
        // before the label reads 00:48 for 47.5 s.
        ShadowLooper.idleMainLooper();
        assertEquals("00:48", text(player, R.id.video_player_position));

        // Resumes playback. The loop below then lets the remaining 47.5 s of the video play on the
        // clock until the end screen shows its share panel.
        player.findViewById(R.id.video_player_toggle).performClick();
        runClockUntil("the end", () -> player.findViewById(R.id.video_player_share).isShown());
        assertTrue(cover.isShown());
        // the panel's targets: 0 Facebook, 1 Twitter, 2 WeChat, 3 Moments, 4 Weibo
        View targets = player.findViewById(R.id.video_player_share_targets);
        ((android.view.ViewGroup) targets).getChildAt(0).performClick();
        // Facebook is shared through the last dialog recorded; its link is the backend's share
        // page for content 3001, the first row.
        assertEquals(server.baseUrl() + "share/3001",
                ShareDialog.getShown().get(ShareDialog.getShown().size() - 1).getContentUrl().toString());
        ((android.view.ViewGroup) targets).getChildAt(2).performClick();
        // The WeChat share is the last ShareAction recorded; its media text must carry the same
        // share link.
        ShareAction wechat = ShareAction.getShared().get(ShareAction.getShared().size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, wechat.getPlatform());
        assertTrue(wechat.getMedia().toString().contains(server.baseUrl() + "share/3001"));
    }

    @Test
    public void fullScreenWithGesturesForProgressVolumeAndBrightness() {
        openVideoTab();
        VideoPlayerView view = row(0).findViewById(R.id.vVideo);
        // The row's own parent is kept so the test can check that leaving full screen puts the
        // view back into it.
        View rowParent = (View) view.getParent();
        view.findViewById(R.id.video_player_play).performClick();
        view.findViewById(R.id.video_player_toggle).performClick();
        runClockUntil("the video to be ready", () -> "01:35".contentEquals(text(view, R.id.video_player_duration)));

        // Full screen moves the player view into the activity's content frame and asks for sensor
        // landscape; the idle lets the posted layout changes run.
        view.findViewById(R.id.video_player_full).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(view.isFullView());
        assertSame(main.findViewById(android.R.id.content), view.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        // a slide to the right over half the width seeks on by half the video
        float w = view.getWidth(), h = view.getHeight();
        slide(view, w * 0.2f, h / 2, w * 0.7f, h / 2);
        // Starting from position 0, the slide covers 0.5 of the width, so the target is 0.5 ×
        // 95000 = 47500 ms. The seek is applied through the player, so the clock has to run before
        // the new position is seen.
        runClockUntil("the seek", () -> playing().getCurrentPosition() == 47500);

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flag 0 changes the volume without any system UI, as a volume key press would leave it at
        // 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // the volume keys: the player starts its next volume slide from the new volume
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        // Delivers the volume broadcast so the player's receiver reads the new level before the
        // next slide.
        ShadowLooper.idleMainLooper();
        // On the right side, a slide up over half the height adds half the maximum volume to 3;
        // with a maximum of 15, for example, the expected value is 3 + round(7.5) = 11.
        slide(view, w * 0.8f, h * 0.8f, w * 0.8f, h * 0.3f);
        assertEquals(3 + Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A slide on the left side changes the window's brightness instead of the volume; the
        // expected result is 0.8, within 0.01.
        slide(view, w * 0.2f, h * 0.8f, w * 0.2f, h * 0.5f);
        assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 0.01f);

        // Back must leave full screen and return the view to its row without finishing
        // MainActivity.
        main.onBackPressed();
        assertFalse(view.isFullView());
        assertSame(rowParent, view.getParent());
        assertFalse(main.isFinishing());
    }

    /**
     * The id must name a TextView; any other view type fails here with a ClassCastException.
     */
    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    /** One finger from (x1, y1) to (x2, y2) in a few moves. */
    private static void slide(View view, float x1, float y1, float x2, float y2) {
        // Every event shares this down time, so the view sees one gesture; the moves come 20 ms
        // apart and the up comes at 100 ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            // Each move lies i/4 of the way along the path; for 0.2w to 0.7w the x values are
            // 0.325w, 0.45w, 0.575w and 0.7w.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
