package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.QulHomeObject;

import java.util.List;

/**
 * Plain list of cards. The list is kept by reference, so changes made by the caller appear after a
 * notify call.
 */
public class QulHomeAdapter extends RecyclerView.Adapter<QulHomeAdapter.QulHomeViewHolder> {
    private final List<QulHomeObject> items;
    private final QulHomeClickListener listener;

    public QulHomeAdapter(List<QulHomeObject> items, QulHomeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The position is read at tap time rather than captured at bind, so it follows moves. It is -1
     * while the row is being removed.
     */
    private void onItemClicked(QulHomeViewHolder holder, View view) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(QulHomeViewHolder holder, int position) {
        holder.bind(items.get(position));
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public QulHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed so
        // layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qul_home, parent, false);
        return new QulHomeViewHolder(view);
    }

    public interface QulHomeClickListener {
        void onItemClick(int position);
    }

    static class QulHomeViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView name;
        private final AppCompatTextView detail;
        private final AppCompatTextView meaning;

        QulHomeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivAvatar);
            name = view.findViewById(R.id.tvName);
            detail = view.findViewById(R.id.tvDetail);
            meaning = view.findViewById(R.id.tvMeaning);
        }

        void bind(QulHomeObject item) {
            // getIcon must return a drawable resource id.
            icon.setImageResource(item.getIcon());
            name.setText(item.getTitle());
            detail.setText(item.getDetail());
            meaning.setText(item.getMeaning());
        }
    }
}
