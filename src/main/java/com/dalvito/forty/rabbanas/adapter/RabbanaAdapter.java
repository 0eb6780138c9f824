/*
 * Lists rabbana duas in a RecyclerView, each row showing the dua title and its Arabic text.
 * onCreateViewHolder inflates a row, onBindViewHolder fills it through the holder's bind and
 * attaches a click handler to the whole row, and a tap reaches RabbanaClickListener as the
 * holder's current adapter position. The Arabic text is reshaped before display by dropping
 * semicolons and adding a closing mark.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

public class RabbanaAdapter extends RecyclerView.Adapter<RabbanaAdapter.RabbanaViewHolder> {
    private final List<RabbanaObject> items;
    private final RabbanaClickListener listener;

    public RabbanaAdapter(List<RabbanaObject> items, RabbanaClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(RabbanaViewHolder holder, View view) {
        // Reads the position at tap time, so it stays correct after rows move.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RabbanaViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Reattached on every bind since holders are recycled across positions.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public RabbanaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rabbana_home, parent, false);
        return new RabbanaViewHolder(view);
    }

    public interface RabbanaClickListener {
        void onItemClick(int position);
    }

    static class RabbanaViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView title;
        private final AppCompatTextView arabic;

        RabbanaViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            arabic = view.findViewById(R.id.tvArabic);
        }

        void bind(RabbanaObject object) {
            title.setText(object.getDuaTitle());
            // Every semicolon is removed and " ." is appended, so "ab;cd" becomes "abcd .";
            // getDuaArabic must not be null, since replace is called on it.
            String duaArabic = object.getDuaArabic().replace(";", "") + " .";
            arabic.setText(duaArabic);
            // Set on every bind so a recycled holder always has the Arabic typeface.
            arabic.setTypeface(AppUtils.getArabicTypeface());
        }
    }
}
