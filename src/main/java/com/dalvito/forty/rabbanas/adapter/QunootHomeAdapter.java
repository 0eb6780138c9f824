/*
 * Shows entries in a RecyclerView as rows with an image, a title and a detail line.
 * onCreateViewHolder inflates each row and onBindViewHolder fills it through the holder's bind.
 * The click handler sits on the inner llItemLayout view rather than the row's root view, and a tap
 * reaches QunootHomeClickListener as the holder's current adapter position. The list and listener
 * are kept as the references passed in.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.QunootHomeObject;

import java.util.List;

public class QunootHomeAdapter extends RecyclerView.Adapter<QunootHomeAdapter.QunootHomeViewHolder> {
    private final List<QunootHomeObject> items;
    private final QunootHomeClickListener listener;

    public QunootHomeAdapter(List<QunootHomeObject> items, QunootHomeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(QunootHomeViewHolder holder, View view) {
        // The position is looked up at tap time, so it matches the row's index after list changes.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(QunootHomeViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Taps are taken by the inner layout found in the holder, not by itemView, so only that
        // view's area reports a click.
        holder.itemLayout.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public QunootHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qunoot_home, parent, false);
        return new QunootHomeViewHolder(view);
    }

    public interface QunootHomeClickListener {
        void onItemClick(int position);
    }

    static class QunootHomeViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view that receives taps for this row.
         */
        private final LinearLayoutCompat itemLayout;
        private final AppCompatImageView icon;
        private final AppCompatTextView title;
        private final AppCompatTextView detail;

        QunootHomeViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.llItemLayout);
            icon = view.findViewById(R.id.ivAvatar);
            title = view.findViewById(R.id.tvName);
            detail = view.findViewById(R.id.tvDetail);
        }

        void bind(QunootHomeObject object) {
            // getIcon is used as a drawable resource id.
            icon.setImageResource(object.getIcon());
            title.setText(object.getTitle());
            detail.setText(object.getDetail());
        }
    }
}
