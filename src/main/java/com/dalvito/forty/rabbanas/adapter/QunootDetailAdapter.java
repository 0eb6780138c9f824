/*
 * Shows the lines of a qunoot dua as RecyclerView rows, each with Arabic text, an optional
 * bracketed transliteration and at most one translation chosen from saved preferences, and a
 * background that marks one selected row. The preferences are read inside bind, so changed
 * settings show on rows bound afterwards. setSelectedPosition only records the index, so the
 * caller must have rows rebound for the highlight to move. A tap on the row reaches
 * QunootClickListener as the holder's current adapter position.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.entity.QunootDetailObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

public class QunootDetailAdapter extends RecyclerView.Adapter<QunootDetailAdapter.QunootDetailViewHolder> {
    /**
     * -1 leaves every row unhighlighted, since adapter positions start at 0.
     */
    private int selectedPosition = -1;
    private final List<QunootDetailObject> items;
    private final QunootClickListener listener;

    public QunootDetailAdapter(List<QunootDetailObject> items, QunootClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(QunootDetailViewHolder holder, View view) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(QunootDetailViewHolder holder, int position) {
        holder.bind(items.get(position));
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        // Both colours are set on every bind so a reused holder does not keep an earlier
        // highlight.
        holder.mainLayout.setBackgroundResource(position == selectedPosition ? R.color.selection_color : R.color.white);
    }

    @Override
    public QunootDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qunoot_dua, parent, false);
        return new QunootDetailViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Stores the index only; the old and new rows need rebinding for the change to appear.
        this.selectedPosition = selectedPosition;
    }

    public interface QunootClickListener {
        void onItemClick(int position);
    }

    static class QunootDetailViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutCompat mainLayout;
        private final AppCompatTextView arabic;
        private final AppCompatTextView transliteration;
        private final AppCompatTextView translation;

        QunootDetailViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.llMainLayout);
            arabic = view.findViewById(R.id.tvArabic);
            transliteration = view.findViewById(R.id.tvTransliteration);
            translation = view.findViewById(R.id.tvTranslation);
        }

        void bind(QunootDetailObject object) {
            // -----  Arabic Section -----
            arabic.setText(object.getArabic());
            AppUtils.applyArabicStyle(arabic);

            // ----- Transliteration Section -----
            if (AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, Constants.DisplayDefaults.showTransliteration)) {
                transliteration.setVisibility(View.VISIBLE);
                // The brackets are added before HTML parsing, so "abc" is shown as "(abc)" with
                // any markup inside still parsed.
                String text = "(" + object.getTransliteration() + ")";
                transliteration.setText(AppUtils.parseHtml(text));
                transliteration.setTypeface(AppUtils.getEnglishTypeface());
                transliteration.setTextSize(AppUtils.getEnglishTextSize());
            } else {
                transliteration.setVisibility(View.GONE);
            }

            // ----- Translation Section -----
            int selectedTranslation = AppUtils.getIntPref(Constants.PrefKeys.translationIndexQunootKey, 1);

            // 0 hides the translation, 1 shows English, and any other value shows Urdu.
            if (selectedTranslation == 0) {
                translation.setVisibility(View.GONE);
            } else {
                translation.setVisibility(View.VISIBLE);
                if (selectedTranslation == 1) {
                    // The translations are set as plain text, without the parseHtml step the
                    // transliteration goes through.
                    translation.setText(object.getEngTranslations());
                    AppUtils.applyEnglishStyle(translation);
                } else {
                    translation.setText(object.getUrduTranslations());
                    AppUtils.applyUrduStyle(translation);
                }
            }
        }
    }
}
