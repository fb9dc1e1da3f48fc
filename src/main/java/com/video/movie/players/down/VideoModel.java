/*
 * One home grid entry: either a video's path, display name and thumbnail source, or, when the ad
 * flag is set, a slot whose native ad is attached later through setUnifiedNativeAd. VideoAdapter
 * reads the flag to choose the row layout and leaves the slot blank while its ad is null.
 */
package com.video.movie.players.down;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One entry of the home grid: a device video, or a native ad slot when isAd() is true.
 */
public class VideoModel {
    private String str_path;
    private String name;
    private String str_thumb;
    private boolean ad;
    private UnifiedNativeAd unifiedNativeAd;

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
