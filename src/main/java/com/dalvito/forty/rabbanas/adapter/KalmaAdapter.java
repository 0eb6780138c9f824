/*
 * Lists kalma entries in a RecyclerView, each row showing a counter, a title and a meaning. Rows
 * come from onCreateViewHolder and are filled by the holder's bind in onBindViewHolder. A tap on
 * the whole row reaches KalmaClickListener as the holder's current adapter position. The counter
 * comes from each object's id, not from its place in the list, so it can differ from the position
 * the listener reports.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.KalmaObject;

import java.util.List;

public class KalmaAdapter extends RecyclerView.Adapter<KalmaAdapter.KalmaViewHolder> {
    private final List<KalmaObject> items;
    private final KalmaClickListener listener;

    public KalmaAdapter(List<KalmaObject> items, KalmaClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(KalmaViewHolder holder, View view) {
        // Uses the position at tap time, so the index matches the row's current place in the
        // adapter.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KalmaViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Each bind replaces the handler, which captures the holder so the index is looked up when
        // tapped.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public KalmaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kalma_home, parent, false);
        return new KalmaViewHolder(view);
    }

    public interface KalmaClickListener {
        void onItemClick(int position);
    }

    static class KalmaViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView counter;
        private final AppCompatTextView name;
        private final AppCompatTextView detail;

        KalmaViewHolder(View view) {
            super(view);
            counter = view.findViewById(R.id.tvCounter);
            name = view.findViewById(R.id.tvName);
            detail = view.findViewById(R.id.tvDetail);
        }

        void bind(KalmaObject object) {
            // The id is turned into a String first because passing an int to setText is read as a
            // string resource id, not as text.
            counter.setText(String.valueOf(object.getId()));
            name.setText(object.getTitle());
            detail.setText(object.getMeaning());
        }
    }
}
