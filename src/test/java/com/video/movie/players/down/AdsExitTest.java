/*
 * Tests the ad and exit behaviour through the AppTest harness: native ads filling the grid's
 * slots, the player's ad panel, the interstitial shown on back, the exit dialog's neutral button,
 * and opening the store listing. Each test launches over generated clips and drives the activity
 * with calls such as onBackPressed and onOptionsItemSelected. It then reads views, the intents
 * Robolectric records and its latest AlertDialog.
 */
package com.video.movie.players.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ads, the exit dialog and rating. */
public class AdsExitTest extends AppTest {
    private static final String MARKET = "market://details?id=com.video.movie.players.down";

    @Test
    public void nativeAdsFillTheGridsAdRows() throws Exception {
        // 19 clips give 21 entries, with ad slots at 8 and 17.
        MainActivity activity = launch(19);
        UnifiedNativeAd ad = activity.list.get(8).getUnifiedNativeAd();
        assertNotNull(ad);
        assertNotNull(activity.list.get(17).getUnifiedNativeAd());
        // Position 8 is bound into a fresh holder, so the check does not depend on what is on
        // screen. The test ad carries no price, so the secondary view stays invisible.
        RecyclerView.ViewHolder row = activity.adapter.createViewHolder(activity.recyclerviewLocal, activity.adapter.getItemViewType(8));
        activity.adapter.bindViewHolder(row, 8);
        assertEquals(ad.getHeadline(), ((TextView) row.itemView.findViewById(R.id.primary)).getText().toString());
        assertEquals(ad.getCallToAction(), ((TextView) row.itemView.findViewById(R.id.cta)).getText().toString());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.secondary).getVisibility());

        // Nine entries or fewer hold no ad slot, so the arriving ads go nowhere.
        for (VideoModel model : launch(8).list) assertNull(model.getUnifiedNativeAd());
    }

    @Test
    public void playerAdPanelShowsWhilePausedOnly() throws Exception {
        // Paused before it starts, as the host plays audio much faster than real time.
        ActivityController<VideoPlayerActivity> controller = player(1, 0, false).create();
        VideoPlayerActivity player = controller.get();
        player.player.setPlayWhenReady(false);
        controller.start().resume().visible();
        View panel = player.findViewById(R.id.nativeAd);
        // Waits both for the ready state and for a headline, since the ad arrives separately from
        // playback. While the player is paused and ready, the panel shows.
        AppStart.waitUntil(() -> player.player.getPlaybackState() == Player.STATE_READY && ((TextView) player.findViewById(R.id.primary)).length() > 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((TextView) player.findViewById(R.id.body)).length() > 0);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.icon).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.secondary).getVisibility());
        // Resuming play hides the panel at once, with no looper time in between.
        player.player.setPlayWhenReady(true);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void interstitialShowsOnTheFirstBackAfterLoadingOnly() throws Exception {
        // launch idles 1000 ms, by which time the interstitial has loaded.
        MainActivity activity = launch(1);
        assertTrue(activity.mInterstitialAd.isLoaded());
        // The first back shows the loaded interstitial, which consumes it, so isLoaded turns
        // false.
        activity.onBackPressed();
        assertTrue(activity.adShown);
        assertFalse(activity.mInterstitialAd.isLoaded());

        // After the dialog is dismissed and the activity is paused and resumed, a new interstitial
        // has loaded within a second of looper time. This back leaves it loaded, because the ad
        // has already been shown once.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        controller.pause().resume();
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void exitDialogOffersRateAppUntilAnExitIsConfirmed() throws Exception {
        MainActivity first = launch(1);
        first.onBackPressed();
        // On the first run the neutral button offers rating. Negative cancels and the activity
        // stays; positive confirms the exit.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate App", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(first.isFinishing());
        first.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(first.isFinishing());

        // A second launch in the same test keeps the exit the first one confirmed, so its neutral
        // button reads More Apps instead.
        MainActivity later = launch(1);
        later.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More Apps", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(later.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() throws Exception {
        MainActivity activity = launch(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate_app));
        // Robolectric does not check whether anything handles a started intent by default, so the
        // market link is recorded as started.
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());

        // Where nothing handles market: the web store page opens.
        String web = "http://play.google.com/store/apps/details?id=com.video.movie.players.down";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address gets a handler, and with checkActivities on, starting the market
        // intent fails as unresolved, so the app falls back to the web page. Here the rate action
        // is reached through the exit dialog's neutral button.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertEquals(Uri.parse(web), shadowOf(activity).getNextStartedActivity().getData());

        // Up is handled here; the host does not carry out navigateUpTo.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }
}
