/*
 * Base for the Robolectric tests. Each test gets its own WebSearchServer and temporary folder,
 * writes playable clips into that folder, and starts MainActivity or VideoPlayerActivity over them
 * through AppStart.launch or a built intent. controller holds the last launched MainActivity so
 * tests can drive its lifecycle. idle advances the paused main looper, and clickPopupItem acts on
 * the last popup.
 */
package com.video.movie.players.down;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import standin.WebSearchServer;

/** Runs the app as the start does: over a folder of videos and the web stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    WebSearchServer server;
    ActivityController<MainActivity> controller;

    /**
     * A new server for each test, stopped after it, so no server state carries from one test to
     * the next.
     */
    @Before
    public void startServer() throws IOException {
        server = WebSearchServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes clip0.mp4 (newest) to clip{count-1}.mp4, each five seconds of silent WAV that ExoPlayer plays. */
    File videos(int count) throws IOException {
        File folder = temporaryFolder.newFolder();
        // A 44-byte WAV header is followed by 80000 sample bytes. The header declares 8000 samples
        // a second of 16-bit mono, which is 16000 bytes a second, so the samples last five
        // seconds. The RIFF size 36 + 80000 is the file length minus 8, and the buffer starts
        // zeroed, so the samples are silent.
        ByteBuffer wav = ByteBuffer.allocate(44 + 80000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 80000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(80000);
        for (int i = 0; i < count; i++) {
            File video = new File(folder, "clip" + i + ".mp4");
            Files.write(video.toPath(), wav.array());
            // Each file is a minute older than the one before, so clip0 is the newest and a
            // newest-first scan lists clip0, clip1 and so on.
            video.setLastModified(1_700_000_000_000L - i * 60_000L);
        }
        return folder;
    }

    /** Starts the app over count videos and lets the scan, the layout and the ads arrive. */
    MainActivity launch(int count) throws Exception {
        // setup() runs create, start, resume and visible. The wait covers the background scan, and
        // the 1000 ms idle gives the ads time to load.
        controller = AppStart.launch(videos(count), server).setup();
        View progress = controller.get().findViewById(R.id.progressBar);
        AppStart.waitUntil(() -> progress.getVisibility() == View.GONE);
        idle(1000);
        return controller.get();
    }

    /** The player on count videos at position, not yet created. */
    ActivityController<VideoPlayerActivity> player(int count, int position, boolean pnp) throws IOException {
        File folder = videos(count);
        ArrayList<String> paths = new ArrayList<>();
        // Paths are added in clip order, so a position names the clip with the same number.
        for (int i = 0; i < count; i++) paths.add(new File(folder, "clip" + i + ".mp4").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("path", paths).putExtra("position", position).putExtra("pnp", pnp);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent);
    }

    /** Opens the player on count videos at position. */
    VideoPlayerActivity play(int count, int position, boolean pnp) throws IOException {
        VideoPlayerActivity player = player(count, position, pnp).setup().get();
        idle(100);
        return player;
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the menu item of the popup menu shown last. */
    static void clickPopupItem(int id) {
        // Calls the popup's item listener directly instead of tapping a drawn menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }
}
