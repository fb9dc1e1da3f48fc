/*
 * Tests the home grid's scan and layout, opening the player from the grid, the row's popup menu,
 * the player's swipe gestures and picture-in-picture. Tests launch over AppTest's generated clips
 * and read MainActivity's list, pathList and grid, the intents Robolectric records, and the
 * player's ExoPlayer, window and views.
 */
package com.video.movie.players.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Browse, play, the row menu, gestures and picture-in-picture. */
public class LocalVideosTest extends AppTest {

    @Test
    public void browseListsVideosNewestFirstWithAdSlotsAt8And17() throws Exception {
        // Sends AsyncTask work to a single-thread executor the test controls, so the test can wait
        // for the scan to end before the main looper runs.
        ExecutorService scan = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(scan);
        controller = AppStart.launch(videos(19), server).create();
        MainActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // shutdown lets the queued scan finish, and awaitTermination waits up to ten seconds for
        // it.
        scan.shutdown();
        assertTrue(scan.awaitTermination(10, TimeUnit.SECONDS));
        // The finished scan leaves the grid's list to the main thread.
        assertTrue(activity.list.isEmpty());
        controller.start().resume().visible();
        AppStart.waitUntil(() -> progress.getVisibility() == View.GONE);

        // A slot follows every eighth video: 8 videos, a slot at 8, 8 more videos, a slot at 17,
        // then the last 3 videos, so 19 videos make 21 entries.
        assertEquals(21, activity.list.size());
        assertEquals(21, activity.pathList.size());
        GridLayoutManager grid = (GridLayoutManager) activity.recyclerviewLocal.getLayoutManager();
        // video counts only non-ad entries, so it follows the clip number while i counts grid
        // positions.
        for (int i = 0, video = 0; i < 21; i++) {
            boolean ad = i == 8 || i == 17;
            assertEquals(ad, activity.list.get(i).isAd());
            assertEquals(ad ? 2 : 1, grid.getSpanSizeLookup().getSpanSize(i));
            if (ad) {
                // The slot repeats the previous path, so a position indexes both lists alike.
                assertEquals(activity.pathList.get(i - 1), activity.pathList.get(i));
            } else {
                assertEquals("clip" + video + ".mp4", activity.list.get(i).getName());
                assertTrue(activity.pathList.get(i).endsWith("/clip" + video++ + ".mp4"));
            }
        }
    }

    @Test
    public void adSlotComesOnlyWithAVideoAfterIt() throws Exception {
        // With 8 clips no slot is added, since a slot at 8 needs a video after it. With 9 clips
        // the slot sits at 8 and clip8 moves to 9.
        MainActivity eight = launch(8);
        assertEquals(8, eight.list.size());
        for (VideoModel model : eight.list) assertFalse(model.isAd());

        MainActivity nine = launch(9);
        assertEquals(10, nine.list.size());
        assertTrue(nine.list.get(8).isAd());
        assertEquals("clip8.mp4", nine.list.get(9).getName());
    }

    @Test
    public void tapPlaysTheTappedVideo() throws Exception {
        MainActivity activity = launch(3);
        // Tapping position 1 sends the whole pathList, ad slots included, and the player opens on
        // window 1.
        activity.recyclerviewLocal.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.pathList, intent.getStringArrayListExtra("path"));

        ActivityController<VideoPlayerActivity> playerController = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
        VideoPlayerActivity player = playerController.get();
        // Read before the main looper runs: the host's audio plays much faster than real time.
        assertEquals(1, player.player.getCurrentWindowIndex());
        playerController.start().resume().visible();
        // A file that can't be played stays buffering.
        AppStart.waitUntil(() -> player.player.getPlaybackState() >= Player.STATE_READY);
        assertTrue(player.player.getPlayWhenReady());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // A new intent carrying a one-path list replaces the playlist, leaving one window.
        playerController.newIntent(new Intent(intent).putExtra("position", 0)
                .putExtra("path", new ArrayList<>(Collections.singletonList(activity.pathList.get(2)))));
        assertEquals(1, player.player.getCurrentTimeline().getWindowCount());

        // pause and stop clear playWhenReady, and restart sets it again.
        playerController.pause().stop();
        assertFalse(player.player.getPlayWhenReady());
        playerController.restart();
        assertTrue(player.player.getPlayWhenReady());
        // A new intent while the player is stopped loads the full list again, and destroy detaches
        // the player from its view.
        playerController.stop().newIntent(intent);
        AppStart.waitUntil(() -> player.player.getPlaybackState() >= Player.STATE_READY);
        playerController.destroy();
        assertNull(player.playerView.getPlayer());
    }

    @Test
    public void rowMenuSharesOrOpensPictureInPicture() throws Exception {
        MainActivity activity = launch(2);
        activity.recyclerviewLocal.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu).performClick();

        clickPopupItem(R.id.delete);
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickPopupItem(R.id.share);
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND. Reading the stream back
        // through the content resolver shows it yields the shared file's bytes.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(Paths.get(activity.pathList.get(1))),
                activity.getContentResolver().openInputStream(stream).readAllBytes());

        clickPopupItem(R.id.pnp);
        Intent pnp = shadowOf(activity).getNextStartedActivity();
        // Picture-in-picture from the menu opens the player at the row's position with pnp set.
        assertEquals(1, pnp.getIntExtra("position", -1));
        assertTrue(pnp.getBooleanExtra("pnp", false));
    }

    @Test
    public void swipesSetVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        VideoPlayerActivity player = play(1, 0, false);
        // Touch points are fractions of the player view's size: the right half drives volume and
        // the left half brightness. y = 10 starts near the top.
        int height = player.playerView.getHeight();
        float right = player.playerView.getWidth() * 0.75f;
        float left = player.playerView.getWidth() * 0.25f;
        AudioManager audio = player.audioManager;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // A swipe up of half the height spans the whole volume range.
        assertTrue(touch(player, MotionEvent.ACTION_DOWN, right, 10));
        assertEquals(View.VISIBLE, player.volume.getVisibility());
        touch(player, MotionEvent.ACTION_MOVE, right, 10 - height / 2f);
        // Volume starts at 0, so a rise of half the height lands exactly on the maximum.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", player.volume.getText().toString());
        // Past the top the target is ignored rather than clamped.
        touch(player, MotionEvent.ACTION_DOWN, right, 10);
        touch(player, MotionEvent.ACTION_MOVE, right, 10 - height / 4f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", player.volume.getText().toString());
        touch(player, MotionEvent.ACTION_UP, right, 10);
        assertEquals(View.GONE, player.volume.getVisibility());

        // Brightness starts from the system's and each move counts from the gesture's start.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        touch(player, MotionEvent.ACTION_DOWN, left, 10);
        touch(player, MotionEvent.ACTION_MOVE, left, 10 - height / 4f);
        touch(player, MotionEvent.ACTION_MOVE, left, 10 - height / 4f);
        // 51 of the system's 0 to 255 range is 0.2, and a quarter-height rise adds 0.25. Each move
        // counts from the gesture's start, so two such moves give 0.45, not 0.7.
        assertEquals(0.45f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("45%", player.brighness.getText().toString());
        // Brightness is clamped: a drop of two heights gives 0, and a rise of three heights gives
        // 1.
        touch(player, MotionEvent.ACTION_MOVE, left, 10 + 2 * height);
        assertEquals(0f, player.getWindow().getAttributes().screenBrightness, 0f);
        touch(player, MotionEvent.ACTION_MOVE, left, 10 - 3 * height);
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("100%", player.brighness.getText().toString());
        touch(player, MotionEvent.ACTION_UP, left, 10);
        assertEquals(View.GONE, player.brighness.getVisibility());

        // The bottom band is left to the player's controls.
        assertFalse(touch(player, MotionEvent.ACTION_DOWN, right, height - 1));
        assertEquals(View.GONE, player.volume.getVisibility());
    }

    private static boolean touch(VideoPlayerActivity player, int action, float x, float y) {
        // Calls the view's touch listener directly with a synthetic event at the given view
        // coordinates. The returned value says whether the gesture was taken.
        return shadowOf(player.playerView).getOnTouchListener().onTouch(player.playerView, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pictureInPictureWhereTheDeviceHasIt() throws Exception {
        VideoPlayerActivity button = play(1, 0, false);
        // Robolectric reports no picture-in-picture feature until it is set. Entering through the
        // button also turns off the player controls.
        shadowOf(button.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        button.findViewById(R.id.pnp).performClick();
        assertTrue(button.isInPictureInPictureMode());
        assertFalse(button.playerView.getUseController());

        // With the pnp extra, the player enters picture-in-picture as it opens.
        assertTrue(play(1, 0, true).isInPictureInPictureMode());

        VideoPlayerActivity home = play(1, 0, false);
        // Leaving through home, which calls onUserLeaveHint, also enters picture-in-picture.
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(home);
        assertTrue(home.isInPictureInPictureMode());

        VideoPlayerActivity back = play(1, 0, false);
        // When the feature is present, back enters picture-in-picture instead of finishing.
        back.onBackPressed();
        assertTrue(back.isInPictureInPictureMode());
        assertFalse(back.isFinishing());

        // The feature flag is held by the app's package manager, so clearing it here applies to
        // the next player, whose back then finishes.
        shadowOf(back.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        VideoPlayerActivity without = play(1, 0, false);
        without.onBackPressed();
        assertFalse(without.isInPictureInPictureMode());
        assertTrue(without.isFinishing());
    }
}
