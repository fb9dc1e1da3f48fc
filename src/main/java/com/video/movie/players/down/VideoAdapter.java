/*
 * Drives the home grid's RecyclerView from a list of VideoModel entries, where each entry's isAd
 * flag chooses between a video row and a native ad row. Video rows show the file name and a
 * thumbnail decoded from the file at bind time. Taps on a video row or on its menu button go to
 * one listener, identified by adapter position. Ad rows fill a UnifiedNativeAdView from the
 * entry's ad, or stay invisible while the entry has none.
 */
package com.video.movie.players.down;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

/**
 * The home grid: a row per video (thumbnail and file name) and a native ad row for each ad slot.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;

    public interface OnItemClickListener {
        void onClick(int position);

        void onMenuClick(View v, int position);
    }

    private final Context context;
    /**
     * Kept without copying, so entries added, or ads set later on existing entries, show once the
     * owner notifies the adapter.
     */
    private final ArrayList<VideoModel> list;
    private OnItemClickListener listener;

    public VideoAdapter(Context context, ArrayList<VideoModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The flag alone picks the layout, so an ad slot whose ad has not arrived still gets the
        // ad layout, which AdHolder.bind then leaves invisible.
        return list.get(position).isAd() ? TYPE_AD : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.native_ad, parent, false));
        }
        return new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoModel model = list.get(position);
        // Dispatches on the holder's class rather than the view type. The two agree because
        // onCreateViewHolder builds an AdHolder only for TYPE_AD.
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).bind(model.getUnifiedNativeAd());
            return;
        }
        VideoHolder videoHolder = (VideoHolder) holder;
        videoHolder.name.setText(model.getName());
        // Without a frame from the file the view keeps its plain background.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(model.getStr_thumb(), MediaStore.Video.Thumbnails.MINI_KIND);
        // A null thumbnail clears the image left over from the holder's previous row, so a
        // recycled row never shows another file's frame.
        videoHolder.thumb.setImageBitmap(thumb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Its listeners resolve the adapter position when tapped, so they stay correct after the
     * holder is recycled onto another row.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            name = itemView.findViewById(R.id.name);
            // Taps before the scan has finished find no listener and do nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onClick(getAdapterPosition());
            });
            Button menu = itemView.findViewById(R.id.menu);
            menu.setOnClickListener(v -> {
                if (listener != null) listener.onMenuClick(v, getAdapterPosition());
            });
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }

        /** Shows the ad once one has been set; until then the row stays empty. */
        void bind(UnifiedNativeAd ad) {
            // Visibility is set on every bind because holders are recycled: a row that showed an
            // ad can be rebound to a slot that is still empty.
            itemView.setVisibility(ad == null ? View.INVISIBLE : View.VISIBLE);
            if (ad == null) return;
            ((TextView) itemView.findViewById(R.id.primary)).setText(ad.getHeadline());
            ((TextView) itemView.findViewById(R.id.body)).setText(ad.getBody());
            ((Button) itemView.findViewById(R.id.cta)).setText(ad.getCallToAction());
            ImageView icon = itemView.findViewById(R.id.icon);
            // Icon and price are optional parts of a native ad. Each is hidden when absent, and
            // INVISIBLE keeps its space in the layout. The secondary view holds the price.
            icon.setVisibility(ad.getIcon() == null ? View.INVISIBLE : View.VISIBLE);
            if (ad.getIcon() != null) icon.setImageDrawable(ad.getIcon().getDrawable());
            TextView price = itemView.findViewById(R.id.secondary);
            price.setVisibility(ad.getPrice() == null ? View.INVISIBLE : View.VISIBLE);
            price.setText(ad.getPrice());
            ((UnifiedNativeAdView) itemView).setNativeAd(ad);
        }
    }
}
