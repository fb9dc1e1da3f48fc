/*
 * Binds a list of SearchModel results to item_search rows, filling each row's title and time. Taps
 * on a row or on its menu button go to one listener, identified by adapter position. The list is
 * kept without copying, so the caller's later changes show once the adapter is notified.
 */
package com.video.movie.players.down;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Web search results: a row per result with its title and time.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(int position);

        void onMenuClick(View v, int position);
    }

    private final ArrayList<SearchModel> list;
    private OnItemClickListener listener;

    public SearchAdapter(ArrayList<SearchModel> list) {
        this.list = list;
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            // Listeners are attached once per holder and read the position at tap time, so a
            // recycled row reports the result it shows now. The position is
            // RecyclerView.NO_POSITION for a row that is being removed.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onClick(getAdapterPosition());
            });
            itemView.findViewById(R.id.menu).setOnClickListener(v -> {
                // The clicked menu view is passed along with the position, so the listener has a
                // view to place a popup against.
                if (listener != null) listener.onMenuClick(v, getAdapterPosition());
            });
        }
    }
}
