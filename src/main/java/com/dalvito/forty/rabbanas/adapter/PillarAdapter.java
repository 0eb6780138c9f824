/*
 * Shows one flat RecyclerView list that mixes section headers with child rows. Whether a position
 * is a header is decided by whether it appears in headerPositions; each position, header or not,
 * still maps to the entry at that index in items. Headers show getHeaderTitle and children show
 * getChapterSubName. Only child rows take taps, reported to PillarClickListener as adapter
 * positions, so those positions count header rows too. Both lists must agree, since header
 * positions are indexes into items.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.PillarDataObject;

import java.util.List;

public class PillarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<PillarDataObject> items;
    /**
     * Indexes into items that are drawn as headers; contains scans the whole list on each lookup.
     */
    private final List<Integer> headerPositions;
    private final PillarClickListener listener;

    public PillarAdapter(List<PillarDataObject> items, List<Integer> headerPositions, PillarClickListener listener) {
        this.items = items;
        this.headerPositions = headerPositions;
        this.listener = listener;
    }

    private boolean isHeader(int position) {
        return headerPositions.contains(position);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View view) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for headers and 2 for children; for example with headerPositions [0, 5],
        // positions 0 and 5 get 1 and position 3 gets 2.
        return isHeader(position) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PillarDataObject item = items.get(position);
        // The holder's class matches the view type, because onCreateViewHolder builds a header
        // holder only for type 1.
        if (holder instanceof HeaderPillarViewHolder) {
            ((HeaderPillarViewHolder) holder).title.setText(item.getHeaderTitle());
        } else {
            ChildPillarViewHolder child = (ChildPillarViewHolder) holder;
            child.text.setText(item.getChapterSubName());
            // Header holders never get a listener, and RecyclerView reuses holders only within
            // their view type, so a header row never carries a child row's handler.
            child.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 1 builds a child holder, so type 2 and any other value share the
        // child layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pillars_header, parent, false);
            holder = new HeaderPillarViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pillars_child, parent, false);
            holder = new ChildPillarViewHolder(view);
        }
        return holder;
    }

    public interface PillarClickListener {
        void onItemClick(int position);
    }

    public static class HeaderPillarViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView title;

        HeaderPillarViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
        }
    }

    public static class ChildPillarViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView text;

        ChildPillarViewHolder(View view) {
            super(view);
            // The child layout also uses the tvTitle id, looked up inside that layout.
            text = view.findViewById(R.id.tvTitle);
        }
    }
}
