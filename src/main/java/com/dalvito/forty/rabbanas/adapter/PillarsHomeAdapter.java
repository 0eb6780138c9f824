package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.PillarsHomeObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

/**
 * Adapter class to convert data source object to required view for view group
 */
public class PillarsHomeAdapter extends RecyclerView.Adapter<PillarsHomeAdapter.PillarsHomeViewHolder> {

    /**
     * The list is stored as given. Its size is the row count, and click positions index into it.
     */
    private final List<PillarsHomeObject> items;
    private final PillarsClickListener listener;

    /**
     * callback class to handle view for the click action by user on view
     */
    public interface PillarsClickListener {
        /**
         * handle the callback on view click
         *
         * @param position of clicked item
         */
        void onItemClick(int position);
    }

    /**
     * constructor to set required data for adapting in the view
     *
     * @param items source data to be adapted in view
     * @param listener call back click listener for events notification
     */
    public PillarsHomeAdapter(List<PillarsHomeObject> items, PillarsClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * called when {@link PillarsHomeAdapter.PillarsHomeViewHolder} created
     * @param parent of view group
     * @param viewType of the view group
     * @return holder for view group
     */
    @NonNull
    @Override
    public PillarsHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pillars_main, parent, false);
        return new PillarsHomeViewHolder(view);
    }

    /**
     * No. of items for the view
     *
     * @return no. of items to be exposed at the view
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * called when data available for the views of view holder
     *
     * @param holder of the view intended to be populate with source data
     * @param position of the item currently
     */
    @Override
    public void onBindViewHolder(@NonNull PillarsHomeViewHolder holder, int position) {
        PillarsHomeObject item = items.get(position);
        holder.bind(item);
        // The listener is attached on each bind. The holder is looked up at click time, so
        // recycled rows report their current position.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    /**
     * call-back to notify user's click event occurred
     *
     * @param holder that clicked
     * @param view   source for click
     */
    private void onItemClicked(@NonNull PillarsHomeViewHolder holder, View view) {
        // getAdapterPosition reflects moves since binding. It can be NO_POSITION during removal,
        // and that value is passed through to the listener.
        listener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * responsible class for creating required view of view group
     */
    static class PillarsHomeViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final AppCompatTextView titleEn;
        private final AppCompatTextView titleAr;
        private final AppCompatTextView meaning;

        /**
         * constructor to set views of the items in view
         * @param itemView of populating view
         */
        PillarsHomeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            titleEn = itemView.findViewById(R.id.tvNameEn);
            titleAr = itemView.findViewById(R.id.tvNameAr);
            meaning = itemView.findViewById(R.id.tvMeaning);
        }

        /**
         * set data of source to view source
         *
         * @param item source data object
         */
        void bind(PillarsHomeObject item) {
            // getIcon must return a drawable resource id for setImageResource.
            icon.setImageResource(item.getIcon());
            titleEn.setText(item.getTitleEn());
            titleAr.setText(item.getTitleAr());
            // The Arabic typeface is set on every bind, since holders are reused between rows.
            titleAr.setTypeface(AppUtils.getArabicTypeface());
            meaning.setText(item.getMeaningEn());
        }
    }
}
