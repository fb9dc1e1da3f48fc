/*
 * start() is a single Robolectric test that runs its stages in order, and each stage waits on the
 * main looper for the previous stage's result before reading views. The static helpers launch,
 * waitFor and waitUntil are shared with AppTest and its tests, which start the app the same way.
 */
package com.video.movie.players.down;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.FolderMediaStore;
import standin.WebSearchServer;

/**
 * Starts the app under Robolectric, its host, and prints what the screen shows:
 * {@code mvn -B -q test -Dtest=AppStart -Dvideos=FOLDER [-Dplay=ENTRY] [-Dquery=WORDS]}.
 * The media store stand-in lists FOLDER's videos, and the app's search settings point at the web
 * stand-in server. With play, that grid entry is tapped and the player opened; with a query, the
 * search view is typed into and then submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebSearchServer server = WebSearchServer.start();
        // Only create() runs here, so the loading indicator is read while the scan is still
        // pending.
        ActivityController<MainActivity> controller = launch(new File(System.getProperty("videos", ".")), server).create();
        MainActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressBar);
        System.out.println("Loading indicator: " + (progress.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        controller.start().resume().visible();
        // The scan's result is applied on the main looper, which waitUntil keeps running. It
        // throws if the indicator is not gone after ten seconds.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        // The paused looper runs delayed tasks only as its clock is advanced, so this lets work
        // due within twice AdRequest.ANSWER_DELAY_MS run before the banner and the ad rows are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2 * AdRequest.ANSWER_DELAY_MS));
        System.out.println("Loading indicator after the scan: " + (progress.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Banner: " + ((TextView) activity.findViewById(R.id.adView)).getText());
        System.out.println("Grid (" + activity.list.size() + " entries):");
        print(activity.recyclerviewLocal);
        String play = System.getProperty("play");
        if (play != null) {
            int position = Integer.parseInt(play);
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
            // row is scrolled to first and the 100 ms idle lets the layout pass run.
            activity.recyclerviewLocal.scrollToPosition(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric records the started intent instead of launching it, and building
            // VideoPlayerActivity from that intent runs the player as the tap would.
            activity.recyclerviewLocal.findViewHolderForAdapterPosition(position).itemView.performClick();
            ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                    shadowOf(activity).getNextStartedActivity()).create();
            // Read right after create, before the looper runs, since playback on the host runs
            // much faster than real time and can move on quickly.
            System.out.println("Player opened on item " + player.get().player.getCurrentWindowIndex() + " of "
                    + player.get().list.size() + ": " + player.get().list.get(position));
            player.start().resume().visible();
            // A file that the player can't read stays buffering.
            waitFor(() -> player.get().player.getPlaybackState() >= Player.STATE_READY);
            System.out.println("Player state " + player.get().player.getPlaybackState() + " (2 buffering, 3 ready, 4 ended), play when ready "
                    + player.get().player.getPlayWhenReady());
            player.pause().stop();
        }
        String query = System.getProperty("query");
        if (query != null) {
            activity.searchView.setIconified(false);
            activity.searchView.setQuery(query, false);
            // waitFor rather than waitUntil, so when no suggestions arrive within ten seconds an
            // empty list is printed instead of failing the run.
            waitFor(() -> activity.suggestionListAdapter.getCount() > 0);
            System.out.println("Suggestions for \"" + query + "\":");
            for (int i = 0; i < activity.suggestionListAdapter.getCount(); i++) {
                System.out.println("  " + ((Cursor) activity.suggestionListAdapter.getItem(i)).getString(1));
            }
            activity.searchView.setQuery(query, true);
            // The results list is checked for an adapter, which it has only once results have been
            // shown.
            waitUntil(() -> activity.recyclerView.getAdapter() != null);
            System.out.println("Search results:");
            print(activity.recyclerView);
        }
        server.stop();
    }

    /**
     * Registers the media store stand-in over folder, points the search settings at server and
     * builds the launcher activity.
     */
    static ActivityController<MainActivity> launch(File folder, WebSearchServer server) {
        Application app = RuntimeEnvironment.getApplication();
        FolderMediaStore.register(app, folder);
        // commit() writes synchronously, so both addresses are stored before the returned
        // controller creates the activity.
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putString("search_url", server.url() + "/results")
                .putString("suggest_url", server.url() + "/complete/search").commit();
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** Runs the main looper's work, its clock keeping pace, until condition holds, for up to ten seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Alternates real 20 ms sleeps, which let background threads progress, with 20 ms of
        // looper clock, so posted and delayed main-thread work runs. The deadline is wall time, so
        // a condition that never holds returns false after about ten seconds.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        if (!waitFor(condition)) throw new AssertionError("timed out");
    }

    /** Prints each row as the list's adapter shows it. */
    @SuppressWarnings("unchecked")
    private static void print(RecyclerView view) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
        GridLayoutManager layout = (GridLayoutManager) view.getLayoutManager();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are built and bound directly rather than read from the screen, so every
            // position prints, including rows scrolled out of view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The grid gives ad slots two spans, so a span size of 2 marks a full-width row.
            StringBuilder row = new StringBuilder("  " + i + (layout.getSpanSizeLookup().getSpanSize(i) == 2 ? " (full width):" : ":"));
            // AdHolder.bind leaves a row invisible while its ad has not arrived.
            if (holder.itemView.getVisibility() != View.VISIBLE) row.append(" (empty ad row)");
            texts(holder.itemView, row);
            System.out.println(row);
        }
    }

    /**
     * Collects visible, non-empty TextView texts depth-first in child order. Buttons are
     * TextViews, so a call-to-action prints too.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
