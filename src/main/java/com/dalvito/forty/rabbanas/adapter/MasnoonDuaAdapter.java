package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

/**
 * Adapter to populate data of Dua's objects to list
 */
public class MasnoonDuaAdapter extends RecyclerView.Adapter<MasnoonDuaAdapter.MasnoonDuaViewHolder> {

    /**
     * callback to perform action of user click on list
     */
    public interface MasnoonDuaClickListener {
        /**
         * callback to update user click action on list
         *
         * @param position of item in list
         */
        void onItemClick(int position);
    }

    /**
     * The list is stored without copying, and the listener receives indexes into this same list.
     */
    private final List<MasnoonDuaObject> items;
    private final MasnoonDuaClickListener listener;

    /**
     * constructor to set adapter of the list
     *
     * @param items    of available dua to display in list
     * @param listener to perform user action on list
     */
    public MasnoonDuaAdapter(List<MasnoonDuaObject> items, MasnoonDuaClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * callback to create view holder for the view group
     *
     * @param parent   of the list
     * @param viewType of the ViewGroup
     * @return holder of the view
     */
    @NonNull
    @Override
    public MasnoonDuaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_masnoon_dua, parent, false);
        return new MasnoonDuaViewHolder(view);
    }

    /**
     * return available item in list to display
     *
     * @return no. of item in list
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * callback to bind data to views of list
     *
     * @param holder   views of list
     * @param position of the item in list
     */
    @Override
    public void onBindViewHolder(@NonNull MasnoonDuaViewHolder holder, int position) {
        MasnoonDuaObject item = items.get(position);
        holder.bind(item);
        // The listener is set again on each bind. The lambda holds the holder, not the position,
        // so a recycled holder reports its current row.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    /**
     * notify listener on items of list click action
     *
     * @param holder that clicked
     * @param view   source for click
     */
    private void onItemClicked(@NonNull MasnoonDuaViewHolder holder, View view) {
        // The position is resolved at click time. It can be NO_POSITION if the row is leaving the
        // list, and that value reaches the listener unchanged.
        listener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * responsible to create view required for list
     */
    static class MasnoonDuaViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView titleArText;
        private final AppCompatTextView titleEnText;

        /**
         * constructor to set items's view of the list
         *
         * @param itemView of item in list
         */
        MasnoonDuaViewHolder(View itemView) {
            super(itemView);
            titleEnText = itemView.findViewById(R.id.tvTitleEn);
            titleArText = itemView.findViewById(R.id.tvTitleAr);
        }

        /**
         * bind views to data
         *
         * @param item to get data
         */
        void bind(MasnoonDuaObject item) {
            // The English title goes to tvTitleEn.
            titleEnText.setText(item.getTitleEn());
            // The view named titleArText receives the Urdu title, together with the Urdu typeface
            // on the next line.
            titleArText.setText(item.getTitleUr());
            titleArText.setTypeface(AppUtils.getUrduTypeface());
        }
    }
}
