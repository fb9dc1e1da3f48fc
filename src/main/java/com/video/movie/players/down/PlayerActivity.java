/*
 * Shows a web page in a WebView built in code, taking the address and the screen title from the
 * starting intent's "link" and "title" extras. When the "pnp" extra is set, the device runs API 26
 * or later and it reports the picture-in-picture feature, the activity switches straight into
 * picture-in-picture once loading has begun.
 */
package com.video.movie.players.down;

import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a web search result by showing its link's page, titled with the result's title.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Pages and their links stay inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("link"));
        if (getIntent().getBooleanExtra("pnp", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }
}
