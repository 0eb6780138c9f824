/*
 * Shows hadith entries in a RecyclerView, one row per entry with a numbered title and the Arabic
 * text. onCreateViewHolder inflates a row, onBindViewHolder fills it through the holder's bind and
 * attaches a click handler, and a tap reaches the caller's HadithClickListener as the row's
 * adapter position. The constructor keeps the given list and listener references as they are, so
 * later changes to that list show up only after the caller notifies the adapter.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

public class HadithAdapter extends RecyclerView.Adapter<HadithAdapter.HadithViewHolder> {
    private final List<HadithCombineObject> items;
    private final HadithClickListener listener;

    public HadithAdapter(List<HadithCombineObject> items, HadithClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(HadithViewHolder holder, View view) {
        // The position is read when the tap happens, not taken from the bind call, so a holder
        // reports the index it shows now even if rows shifted after it was bound.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HadithViewHolder holder, int position) {
        holder.bind(items.get(position));
        // The handler is set again on every bind because holders are recycled across positions. It
        // captures the holder rather than the position so the reported index stays current.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public HadithViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hadith_home, parent, false);
        return new HadithViewHolder(view);
    }

    public interface HadithClickListener {
        void onItemClick(int position);
    }

    static class HadithViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView title;
        private final AppCompatTextView arabic;

        HadithViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            arabic = view.findViewById(R.id.tvArabic);
        }

        void bind(HadithCombineObject object) {
            // The title is the id, a spaced dot, then the title text; for example id 3 and title
            // "Intentions" give "3 . Intentions".
            String bookTitle = object.getId() + " . " + object.getTitle();
            title.setText(bookTitle);
            arabic.setText(object.getHadithAr());
            // The Arabic typeface is set on every bind, so a recycled holder always gets it
            // regardless of how it was styled before.
            arabic.setTypeface(AppUtils.getArabicTypeface());
        }
    }
}
