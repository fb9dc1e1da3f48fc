/*
 * Plays the media URIs from the launching intent back to back in one ExoPlayer, starting at the
 * item whose index the intent gives. It can move into picture-in-picture on request, on back press
 * or when the user leaves. A native ad card is loaded at creation and is shown whenever playback
 * is set not to play. Vertical swipes over the player change music-stream volume on the right half
 * and window brightness on the left, with a percentage overlay. The one player is built in
 * onCreate, reused for every new intent, paused at stop, resumed at restart and released at
 * destroy.
 */
package com.video.movie.players.down;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * Made once in onCreate and re-prepared by each handleIntent; released only in onDestroy.
     */
    SimpleExoPlayer player;
    /**
     * Index of the list item to start from, taken from the "position" extra, 0 when absent.
     */
    int postion;
    PlayerView playerView;
    /**
     * From the "pnp" extra; when true, handleIntent enters picture-in-picture right after starting
     * playback.
     */
    boolean pnp = false;
    ArrayList<String> list = new ArrayList<>();
    /**
     * View size in pixels, set by setTouchControl; swipe distances are divided by height.
     */
    int height = 0;
    int width = 0;
    /**
     * Where the current touch went down, set on ACTION_DOWN and read on move and up.
     */
    float x0 = 0;
    float y0 = 0;
    int currentVolume = 0;
    float currentBrighness = 0;
    TextView volume, brighness;
    AudioManager audioManager;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playerView = findViewById(R.id.video);
        volume = findViewById(R.id.volume);
        brighness = findViewById(R.id.brighness);
        // The player is attached before handleIntent so the first intent can prepare it at once.
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        handleIntent(getIntent());
        initNativeAd();
        findViewById(R.id.pnp).setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                enterPIPMode();
            } else {
                Toast.makeText(this, "Picture And Picture Mode not Supported", Toast.LENGTH_SHORT).show();
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Playing and ready hides the ad, and any state with play-when-ready off shows it;
                // buffering or ending while still set to play leaves it as it was.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    findViewById(R.id.nativeAd).setVisibility(View.GONE);

                } else if (!playWhenReady) {
                    findViewById(R.id.nativeAd).setVisibility(View.VISIBLE);

                }
            }

        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent; handleIntent then re-prepares the
        // same player with the new list.
        setIntent(intent);
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        // The intent must carry a "path" string list, since the loop below reads its size.
        list = intent.getStringArrayListExtra("path");
        postion = intent.getIntExtra("position", 0);
        pnp = intent.getBooleanExtra("pnp", false);
        // Posting runs setTouchControl later on the UI thread, so the view size it reads comes
        // after onCreate; each intent posts a fresh call.
        playerView.post(this::setTouchControl);
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        // Each URI becomes one window of the concatenated source in list order, so list index i is
        // window i and playback runs on from one to the next.
        for (int i = 0; i < list.size(); i++) {
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Video Player"));
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(list.get(i)));
            concatenatingMediaSource.addMediaSource(mediaSource);
        }

        player.prepare(concatenatingMediaSource);
        // Starts at window postion; with three paths and position 2, the third plays first.
        player.seekTo(postion, -1L);
        player.setPlayWhenReady(true);
        if (pnp) enterPIPMode();
    }

    void enterPIPMode() {
        // Below API 24 or without the system feature, nothing happens. The controller is switched
        // off before entering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            playerView.setUseController(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // API 26 and up take the params form, here with default params; API 24 and 25 use
                // the no-argument form.
                enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
            } else {
                enterPictureInPictureMode();
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses while the activity is stopped and goes on when it restarts; the player
        // is kept for that and for a new intent, and released at destroy.
        player.setPlayWhenReady(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached before release so it no longer drives a released player.
        playerView.setPlayer(null);
        player.release();
    }

    void initNativeAd() {

        // Asks for up to three native ads with the unit id from resources; each one that loads
        // goes to populateAd and overwrites the same view, and a failure is only logged.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad));
        builder.forUnifiedNativeAd(ad -> {
            Log.v("TAG", "ad loaded");

            populateAd(ad);
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("TAG", "ad error " + i);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAds(new AdRequest.Builder().build(), 3);


    }

    /**
     * Fills the single ad view in the layout. A missing icon or price is made INVISIBLE, not GONE,
     * so the layout keeps its space.
     */
    private void populateAd(UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView unifiedNativeAdView = findViewById(R.id.native_ad_view);
        TextView primary = findViewById(R.id.primary);
        TextView secondary = findViewById(R.id.secondary);
        TextView body = findViewById(R.id.body);
        Button button = findViewById(R.id.cta);
        ImageView icon = findViewById(R.id.icon);
        MediaView media_view = findViewById(R.id.media_view);
        ConstraintLayout background = findViewById(R.id.background);

        primary.setText(unifiedNativeAd.getHeadline());
        body.setText(unifiedNativeAd.getBody());
        button.setText(unifiedNativeAd.getCallToAction());
        NativeAd.Image icon_ = unifiedNativeAd.getIcon();
        unifiedNativeAdView.setMediaView(media_view);
        if (icon_ == null) {
            icon.setVisibility(View.INVISIBLE);
        } else {


            icon.setImageDrawable(icon_.getDrawable());
            icon.setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getPrice() == null) {
            secondary.setVisibility(View.INVISIBLE);
        } else {
            secondary.setVisibility(View.VISIBLE);
            secondary.setText(unifiedNativeAd.getPrice());
        }

        // The ad is bound after every asset view is filled.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    @Override
    public void onBackPressed() {
        // Where picture-in-picture exists, back shrinks playback into it instead of finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPIPMode();
        } else super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by home also enters picture-in-picture; enterPIPMode does its own support check.
        enterPIPMode();
    }

    void setTouchControl() {
        height = playerView.getHeight();
        width = playerView.getWidth();
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Every event but a down in the bottom zone returns true, so the handler consumes the
        // gesture.
        playerView.setOnTouchListener((view, motionEvent) -> {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                x0 = motionEvent.getX();
                y0 = motionEvent.getY();

                // touches near the bottom go to the player's controls
                if (height - y0 < dpToPx(200)) {
                    playerView.performClick();
                    // Returning false leaves this down unconsumed, so the player view's own touch
                    // handling gets it; with xdpi 320 the zone is 400 px tall.
                    return false;
                }

                // The side is fixed by where the finger went down.
                if (x0 > width / 2.0f)
                    volume.setVisibility(View.VISIBLE);
                else
                    brighness.setVisibility(View.VISIBLE);
                // The volume and brightness are snapshotted at gesture start so that moves are
                // measured from them, not from the live levels. A window that sets no brightness
                // has the system's.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentBrighness = getWindow().getAttributes().screenBrightness;
                // The setting runs 0 to 255 and is scaled to 0 to 1, so 128 gives about 0.50; 255
                // is used when it is unset.
                if (currentBrighness < 0)
                    currentBrighness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;

            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // right half swipes change volume, left half swipes change brightness
                if (x > width / 2.0f) {
                    // A swipe the full height moves two whole volume ranges, and upward is
                    // positive. With maxVolume 15, height 1000 and 100 px up, (int) 3000 / 1000
                    // gives 3 steps.
                    int change = ((int) (maxVolume * 2 * (y0 - y)) / height);
                    int ch = currentVolume + change;
                    int per = (ch * 100) / maxVolume;
                    // Out-of-range targets are skipped, so volume stops at its ends: from 14 with
                    // +3, ch is 17 and per is 113, so nothing is set.
                    if (per >= 0 && per <= 100) {
                        volume.setText(per + "%");
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ch, 0);
                    }
                } else {

                    WindowManager.LayoutParams lp = getWindow().getAttributes();

                    // A full-height swipe moves brightness by 1.0; from 0.5, 250 px up on a 1000
                    // px view gives 0.75, then it is clamped to 0 to 1.
                    float br = currentBrighness + (y0 - y) * 1.0f / height;
                    if (br < 0.0f) {
                        br = 0.0f;
                    }
                    if (br > 1.0f) {
                        br = 1.0f;
                    }
                    lp.screenBrightness = br;
                    getWindow().setAttributes(lp);
                    // Truncated, so 0.756 shows 75%.
                    int per = (int) (br * 100);
                    brighness.setText(per + "%");
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The overlay hidden is the one shown where the finger went down.
                if (x0 > width / 2.0f)
                    volume.setVisibility(View.GONE);
                else
                    brighness.setVisibility(View.GONE);
            }
            return true;
        });

    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // This scales by the physical horizontal dpi over 160, not by the density bucket; an xdpi
        // of 320 turns 200 dp into 400 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
