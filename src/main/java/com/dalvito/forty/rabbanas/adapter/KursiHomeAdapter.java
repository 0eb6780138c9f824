/*
 * Shows entries in a RecyclerView as rows with an image, a title and a detail line.
 * onCreateViewHolder inflates each row, onBindViewHolder fills it through the holder's bind and
 * puts a click handler on the whole row, and a tap reaches KursiHomeClickListener as the holder's
 * current adapter position. The list and listener are stored by reference as passed, so the caller
 * must notify the adapter after changing the list.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.KursiHomeObject;

import java.util.List;

public class KursiHomeAdapter extends RecyclerView.Adapter<KursiHomeAdapter.KursiHomeViewHolder> {
    private final List<KursiHomeObject> items;
    private final KursiHomeClickListener listener;


    public KursiHomeAdapter(List<KursiHomeObject> items, KursiHomeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(KursiHomeViewHolder holder, View view) {
        // Reads the position when tapped, not at bind, so it stays right when rows move.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KursiHomeViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Reattached on every bind because holders are recycled between positions.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public KursiHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kursi_home, parent, false);
        return new KursiHomeViewHolder(view);
    }

    public interface KursiHomeClickListener {
        void onItemClick(int position);
    }

    static class KursiHomeViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView name;
        private final AppCompatTextView detail;

        KursiHomeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivAvatar);
            name = view.findViewById(R.id.tvName);
            detail = view.findViewById(R.id.tvDetail);
        }

        void bind(KursiHomeObject object) {
            // getIcon is used as a drawable resource id for the image view.
            icon.setImageResource(object.getIcon());
            name.setText(object.getTitle());
            detail.setText(object.getDetail());
        }
    }
}
