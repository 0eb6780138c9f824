package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

/**
 * Adapter to populate data of Kursi in a list
 */
public class KursiListAdapter extends RecyclerView.Adapter<KursiListAdapter.KursiViewHolder> {

    /**
     * The caller's list is stored as is, not copied, so later changes to it appear only after the
     * adapter is notified.
     */
    private final List<KursiListObject> items;
    private final KursiClickListener listener;

    /**
     * NO_POSITION means no row is highlighted until setSelectedPosition is given a real index.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * callback for click event on an item of list
     */
    public interface KursiClickListener {
        /**
         * callback to handle click event for item of list
         *
         * @param position of clicked item
         */
        void onItemClick(int position);
    }

    /**
     * constructor to initialize the adapter
     *
     * @param items    of Kursi Object to populate in list of UI
     * @param listener for callback click event on list
     */
    public KursiListAdapter(List<KursiListObject> items, KursiClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * called when {@link KursiListAdapter.KursiViewHolder} created
     *
     * @param parent   view group
     * @param viewType of the view group
     * @return view holder of created views
     */
    @NonNull
    @Override
    public KursiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kursi_list, parent, false);
        return new KursiViewHolder(view);
    }

    /**
     * available items to display in list
     *
     * @return no. of items
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * called when the data available to bind
     *
     * @param holder   view holder for items in list
     * @param position of item currently
     */
    @Override
    public void onBindViewHolder(@NonNull KursiViewHolder holder, int position) {
        KursiListObject item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        // Both colours are set on every bind, because a recycled holder would otherwise keep the
        // highlight of the row it showed before.
        holder.layout.setBackgroundResource(position == selectedPosition
                ? R.color.selection_color
                : R.color.white);    }

    /**
     * notify listener about the clicked item of list
     *
     * @param holder that clicked
     * @param view   source for click
     */
    private void onItemClicked(@NonNull KursiViewHolder holder, View view) {
        // The position is read at click time, not captured in onBindViewHolder, so it stays right
        // after rows move. It can be NO_POSITION while a row is being removed, and it is passed on
        // unchanged.
        listener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * This only stores the index. Rows change colour only after the caller notifies the adapter,
     * for example for the old and new positions.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * Responsible for creating view required for items in list of UI
     */
    static class KursiViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat layout;
        private final AppCompatTextView arabicText;
        private final AppCompatTextView transliterationText;
        private final AppCompatTextView translationText;

        /**
         * constructor of view holder
         *
         * @param itemView view of the item in list
         */
        KursiViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llMainLayout);
            arabicText = itemView.findViewById(R.id.tvArabic);
            transliterationText = itemView.findViewById(R.id.tvTransliteration);
            translationText = itemView.findViewById(R.id.tvTranslation);
        }

        /**
         * binding data to the view of list
         *
         * @param item to get data to bind
         */
        void bind(KursiListObject item) {
            arabicText.setText(item.getArabic());
            AppUtils.applyArabicStyle(arabicText);

            // Transliteration shows only when the preference is on, and
            // DisplayDefaults.showTransliteration is the default when it was never set. Both branches
            // set visibility so a recycled holder cannot keep the other state.
            if (AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, Constants.DisplayDefaults.showTransliteration)) {
                transliterationText.setVisibility(View.VISIBLE);
                // The parentheses are added before HTML parsing, so markup inside the text is
                // still rendered. For example, "abc" shows as "(abc)".
                String line = "(" + item.getTransliteration() + ")";
                transliterationText.setText(AppUtils.parseHtml(line));
                transliterationText.setTypeface(AppUtils.getEnglishTypeface());
                transliterationText.setTextSize(AppUtils.getEnglishTextSize());
            } else {
                transliterationText.setVisibility(View.GONE);
            }

            // A value of 0 hides the translation, 1 (also the default) shows English, and any
            // other value shows Urdu.
            int index = AppUtils.getIntPref(Constants.PrefKeys.translationIndexKursiKey, 1);
            if (index == 0) {
                translationText.setVisibility(View.GONE);
            } else {
                translationText.setVisibility(View.VISIBLE);
                if (index == 1) {
                    translationText.setText(item.getEnTranslation());
                    AppUtils.applyEnglishStyle(translationText);
                } else {
                    translationText.setText(item.getUrTranslation());
                    AppUtils.applyUrduStyle(translationText);
                }
            }
        }
    }
}
