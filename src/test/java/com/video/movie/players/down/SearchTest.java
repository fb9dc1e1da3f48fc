/*
 * Drives the main screen's search through Robolectric: typing a query fills the suggestion
 * adapter, submitting one fills searchList and the results list, and clicking a result starts
 * PlayerActivity with the result's link, title, image and pnp flag. Each test launches
 * MainActivity through the shared launch helper, sets a query on searchView, then waits for the
 * asynchronous answer before asserting, with AppStart.waitUntil when a count can be polled or a
 * fixed sleep plus idle when nothing should change. Two tests commit the suggest_url or search_url
 * preference to a wrong path first, so failed requests can be checked. The last test builds
 * PlayerActivity straight from an intent.
 */
package com.video.movie.players.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Suggestions, the web search and opening a result. */
public class SearchTest extends AppTest {

    /**
     * Reads column 1 of the cursor row at position, which the assertions compare with lower-cased
     * titles.
     */
    private static String suggestion(MainActivity activity, int position) {
        return ((Cursor) activity.suggestionListAdapter.getItem(position)).getString(1);
    }

    @Test
    public void typingListsSuggestionsAndPickingOneSearchesIt() throws Exception {
        MainActivity activity = launch(0);
        activity.searchView.setQuery("cats", false);
        // Suggestions arrive asynchronously, so the test polls until three are listed for "cats"
        // before reading one.
        AppStart.waitUntil(() -> activity.suggestionListAdapter.getCount() == 3);
        assertEquals("cats meet cucumbers", suggestion(activity, 1));

        // The item click listener sits on the search view's inner text field, found by its
        // AppCompat id; calling it directly picks position 1 without a real tap.
        AutoCompleteTextView text = activity.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Picking a suggestion runs a search for it, so exactly one result titled with that
        // suggestion is expected.
        AppStart.waitUntil(() -> activity.searchList.size() == 1);
        assertEquals("Cats Meet Cucumbers", activity.searchList.get(0).getTitle());
    }

    @Test
    public void malformedSuggestionsLeaveTheLastOnes() throws Exception {
        MainActivity activity = launch(0);
        activity.searchView.setQuery("dog", false);
        AppStart.waitUntil(() -> activity.suggestionListAdapter.getCount() == 2);
        // commit() writes synchronously, so the next suggestion request already goes to the
        // results path and gets a reply that is not a suggestion list.
        activity.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString("suggest_url", server.url() + "/results").commit();
        activity.searchView.setQuery("cats", false);
        // There is no count change to wait for, so a fixed sleep gives the request time to finish
        // before idle(100) and the checks.
        Thread.sleep(1000);
        idle(100);
        // The failed reply neither empties nor replaces the two "dog" suggestions.
        assertEquals(2, activity.suggestionListAdapter.getCount());
        assertEquals("dog training basics", suggestion(activity, 0));
    }

    @Test
    public void searchResultsReplaceTheGridAndOpenWithAnInterstitialOnEveryOtherClick() throws Exception {
        MainActivity activity = launch(1);
        // Passing true submits the query instead of only setting its text.
        activity.searchView.setQuery("cats", true);
        AppStart.waitUntil(() -> activity.searchList.size() == 3);
        idle(100);
        // Results take the place of the local grid, and the progress bar is hidden once loading
        // ends.
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.recyclerviewLocal.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Big Cats Of Africa", activity.searchList.get(2).getTitle());
        assertEquals(server.url() + "/thumb/0.jpg", activity.searchList.get(0).getImage());
        // A gif src gives way to data-thumb.
        assertEquals(server.url() + "/thumb/1.jpg", activity.searchList.get(1).getImage());

        // Position 1 is "Cats Meet Cucumbers"; clicking its row acts as a tap.
        View row = activity.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(activity.searchList.get(1).getUrl(), open.getStringExtra("link"));
        assertEquals("Cats Meet Cucumbers", open.getStringExtra("title"));
        assertEquals(activity.searchList.get(1).getImage(), open.getStringExtra("image"));
        // The default of true makes a missing pnp extra fail this check, so a plain click must
        // send false.
        assertFalse(open.getBooleanExtra("pnp", true));
        // The interstitial stays loaded after the first click and is gone after the second, so
        // only every other click shows it.
        assertTrue(activity.mInterstitialAd.isLoaded());
        row.performClick();
        assertFalse(activity.mInterstitialAd.isLoaded());
        // Showing the ad still starts the player with the same link.
        assertEquals(open.getStringExtra("link"), shadowOf(activity).getNextStartedActivity().getStringExtra("link"));

        row.findViewById(R.id.menu).performClick();
        clickPopupItem(R.id.pnp);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("pnp", false));
        // A second pnp pick sends true again, so the item does not toggle.
        clickPopupItem(R.id.pnp);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("pnp", false));
        clickPopupItem(R.id.share);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, with the
        // result's URL as its text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.searchList.get(1).getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFromResultsBringsTheGridBack() throws Exception {
        MainActivity activity = launch(1);
        // Expanding the search view first lets the back press be checked for collapsing it.
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("dog", true);
        AppStart.waitUntil(() -> activity.searchList.size() == 2);
        activity.onBackPressed();
        assertTrue(activity.searchList.isEmpty());
        assertEquals(View.VISIBLE, activity.recyclerviewLocal.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertTrue(activity.searchView.isIconified());
        // No alert dialog appears, so this back press was used to leave the results.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedSearchEndsTheLoadingAndBackBringsTheGridBack() throws Exception {
        MainActivity activity = launch(1);
        // Search requests now go to a /missing path, so the search fails.
        activity.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString("search_url", server.url() + "/missing").commit();
        activity.searchView.setQuery("cats", true);
        Thread.sleep(1000);
        idle(100);
        assertTrue(activity.searchList.isEmpty());
        // A failed search sets no adapter on the results list.
        assertNull(activity.recyclerView.getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // Back still restores the grid although no results were ever shown.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.recyclerviewLocal.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void playerActivityShowsTheLinkTitledWithItsTitle() {
        // Picture-in-picture support is reported before the activity starts, because the pnp extra
        // is expected to put the player into that mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("link", server.url() + "/watch?v=video0")
                .putExtra("title", "Funny Cats Compilation").putExtra("pnp", true);
        // setup() runs the activity through create, start and resume.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("Funny Cats Compilation", player.getTitle().toString());
        // The first child of the content view is taken as the player's WebView, whose shadow
        // records the last URL it loaded.
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/watch?v=video0", shadowOf(web).getLastLoadedUrl());
        assertTrue(player.isInPictureInPictureMode());
    }
}
