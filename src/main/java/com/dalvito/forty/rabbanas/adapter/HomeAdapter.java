/*
 * Shows dashboard entries in a RecyclerView as rows with an icon and a title. Unlike a
 * position-based listener, HomeClickListener receives the HomeItemObject itself, and only the icon
 * view takes taps, not the whole row. Rows are inflated in onCreateViewHolder and filled by the
 * holder's bind in onBindViewHolder.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.HomeItemObject;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private final List<HomeItemObject> items;
    private final HomeClickListener listener;

    public HomeAdapter(List<HomeItemObject> items, HomeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(HomeItemObject item, View view) {
        listener.onItemClick(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The item is fetched once per bind and shared by bind and the click handler, so the
        // handler reports exactly the object this row displays.
        HomeItemObject item = items.get(position);
        holder.bind(item);
        // Rebinding a recycled holder replaces this listener with one that captures the new item,
        // so a tap never reports an item from an earlier bind of the same holder.
        holder.icon.setOnClickListener(view -> onItemClicked(item, view));
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_dashboard, parent, false);
        return new HomeViewHolder(view);
    }

    public interface HomeClickListener {
        void onItemClick(HomeItemObject item);
    }

    static class HomeViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView title;

        HomeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivIcon);
            title = view.findViewById(R.id.tvTitle);
        }

        void bind(HomeItemObject item) {
            // getIcon is used as a drawable resource id.
            icon.setImageResource(item.getIcon());
            title.setText(item.getTitle());
        }
    }
}
