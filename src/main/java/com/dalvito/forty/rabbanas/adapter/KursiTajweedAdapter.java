package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.KursiTajweedObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

/**
 * Adapter to handle list of Kursi
 */
public class KursiTajweedAdapter extends RecyclerView.Adapter<KursiTajweedAdapter.KursiTajweedViewHolder> {

    /**
     * The list is kept by reference, and its size drives getItemCount. Changes made by the caller
     * need a notify call before they show.
     */
    private final List<KursiTajweedObject> items;
    private final KursiTajweedClickListener listener;

    /**
     * No chunk is highlighted until setSelectedPosition sets a real index.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * callback to handle user click action on list
     */
    public interface KursiTajweedClickListener {
        /**
         * callback to user action on view of list
         *
         * @param position of clicked item in list
         */
        void onItemClick(int position);
    }

    /**
     * constructor to perform list's operation by adapter
     *
     * @param items    of kursi verse to display chunks
     * @param listener to handle user's action on list
     */
    public KursiTajweedAdapter(List<KursiTajweedObject> items, KursiTajweedClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * create view holder of the list on view group
     *
     * @param parent   viewGroup of the list
     * @param viewType of the view group
     * @return holder of view group as view
     */
    @NonNull
    @Override
    public KursiTajweedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kursi_chunks, parent, false);
        return new KursiTajweedViewHolder(view);
    }

    /**
     * return available objects of Kursi verse for list
     *
     * @return no. of items
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * callback to add data to views of list
     *
     * @param holder   view holder of list to bind data
     * @param position of the list
     */
    @Override
    public void onBindViewHolder(@NonNull KursiTajweedViewHolder holder, int position) {
        KursiTajweedObject item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        // The background is reset in both cases on every bind, so recycled rows never carry a
        // stale highlight.
        holder.layout.setBackgroundResource(position == selectedPosition
                ? R.color.selection_color
                : R.color.white);    }

    /**
     * notify listener on action click by user on item in list
     *
     * @param holder that clicked
     * @param view   source for click
     */
    private void onItemClicked(@NonNull KursiTajweedViewHolder holder, View view) {
        // The current adapter position is used rather than the bound one, so it stays right after
        // rows shift. It may be NO_POSITION during removal.
        listener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * View holder for the list of Kursi's Verse chunks
     */
    static class KursiTajweedViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat layout;
        private final AppCompatTextView arabicText;

        /**
         * constructor to set views of items in list
         *
         * @param itemView view of item in list to display data
         */
        KursiTajweedViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llMainLayout);
            arabicText = itemView.findViewById(R.id.tvArabic);
        }

        /**
         * bind views of list to sourced data
         *
         * @param item to get data to bind
         */
        void bind(KursiTajweedObject item) {
            // The Arabic style is applied on every bind because holders are reused across rows.
            arabicText.setText(item.getArabic());
            AppUtils.applyArabicStyle(arabicText);
        }
    }

    /**
     * Only the field changes. Rows are repainted after the caller notifies the adapter about the
     * previous and new selection.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
}
