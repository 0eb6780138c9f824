package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.OptionMenuObject;

import java.util.List;

/**
 * Class {@code OptionMenuAdapter} responsible for set data to Option Menu's list views
 */
public class OptionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values are indexes into options. A header still takes a slot in options, and its row shows
     * that entry's title.
     */
    private final List<Integer> headerPositions;
    private final List<OptionMenuObject> options;
    private final OptionClickListener clickListener;

    /**
     * click listener callback class for handling item's click action in view
     */
    public interface OptionClickListener {
        /**
         * callback for handling item's click action in view
         *
         * @param view    source for click
         * @param position of item currently
         */
        void onOptionClick(View view, int position);
    }

    /**
     * constructor to set source list of the view and callback click listener
     *
     * @param headerPositions for section of options available in menu
     * @param options to display in Option Menu
     * @param clickListener callback for Option menu item's click action
     */
    public OptionMenuAdapter(List<Integer> headerPositions, List<OptionMenuObject> options, OptionClickListener clickListener) {
        this.headerPositions = headerPositions;
        this.options = options;
        this.clickListener = clickListener;
    }

    /**
     * forward user click event to the listener
     *
     * @param holder that clicked
     * @param view   source for click
     */
    private void onOptionClicked(@NonNull RecyclerView.ViewHolder holder, View view) {
        clickListener.onOptionClick(view, holder.getAdapterPosition());
    }

    /**
     * return no. of options available in Option menu
     *
     * @return no. of options to display
     */
    @Override
    public int getItemCount() {
        // The count includes header rows, since headers occupy positions in options. For example,
        // 2 headers and 5 items make 7 entries.
        return options.size();
    }

    /**
     * check view of the item in option menu list.
     *
     * @param position of item in option list
     * @return 1 for header, 2 for item
     */
    @Override
    public int getItemViewType(int position) {
        // 1 and 2 must match the check in onCreateViewHolder. Any type other than 1 is inflated as
        // an item row.
        return isHeader(position) ? 1 : 2;
    }

    /**
     * check index of option is header/item
     *
     * @param position index of option in list
     * @return true if it is header else false
     */
    private boolean isHeader(int position) {
        // List.contains scans headerPositions for each position asked about. A position missing
        // from the list is treated as an item.
        return headerPositions.contains(position);
    }

    /**
     * notify adapter available data for the view holder
     *
     * @param holder   of the option header or item
     * @param position index of item
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionMenuObject item = options.get(position);
        // Headers get no click listener, so only item rows report clicks.
        if (holder instanceof HeaderViewHolder)
            ((HeaderViewHolder) holder).headerText.setText(item.getTitle());
        else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(item);
            // The reported position counts header rows too, so the listener receives an index into
            // options, not an index among items only.
            holder.itemView.setOnClickListener(view -> onOptionClicked(holder, view));
        }
    }

    /**
     * create view for source data
     *
     * @param parent of view group for adapting source data
     * @param viewType type of view for item in list
     * @return holder of view group
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only 1 builds a header. Every other view type falls through to an item row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.option_menu_head, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.option_menu_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * responsible for creating view required for list items
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final AppCompatTextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivOptionIcon);
            title = itemView.findViewById(R.id.tvOptionText);
        }

        /**
         * bind source data to view intended to use
         *
         * @param item source data object
         */
        void bind(OptionMenuObject item) {
            // getIcon must return a drawable resource id, because it is passed straight to
            // setImageResource.
            icon.setImageResource(item.getIcon());
            title.setText(item.getTitle());
        }
    }

    /**
     * responsible for creating view for header in list
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView headerText;

        /**
         * constructor to set header view of the list
         *
         * @param itemView view of header in list
         */
        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tvOptionHeader);
        }
    }
}
