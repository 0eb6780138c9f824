/*
 * Shows each ayah of a surah as a RecyclerView row with the Arabic text, an optional
 * transliteration and at most one translation chosen by saved preferences, plus an ayah counter
 * and a background that marks one selected row. Preferences are read inside bind, so a changed
 * setting shows only on rows bound afterwards. The caller marks a row with setSelectedPosition and
 * must have the affected rows rebound for the highlight to move. A tap reaches SurahClickListener
 * as the holder's current adapter position.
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
import com.dalvito.forty.rabbanas.entity.QulDetailObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.util.List;

public class QulDetailAdapter extends RecyclerView.Adapter<QulDetailAdapter.QulDetailViewHolder> {
    /**
     * -1 means no row is highlighted, since adapter positions start at 0.
     */
    private int selectedPosition = -1;
    private final List<QulDetailObject> surahs;
    private final SurahClickListener listener;

    public QulDetailAdapter(List<QulDetailObject> surahs, SurahClickListener listener) {
        this.surahs = surahs;
        this.listener = listener;
    }

    private void onItemClicked(QulDetailViewHolder holder, View view) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return surahs.size();
    }

    @Override
    public void onBindViewHolder(QulDetailViewHolder holder, int position) {
        holder.bind(surahs.get(position));
        // The counter is hidden on the first row only; every later row shows it.
        holder.arabicCounter.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        // Both branches set a colour, so a recycled holder that was highlighted goes back to white
        // when bound to another position.
        holder.mainLayout.setBackgroundResource(position == selectedPosition ? R.color.selection_color : R.color.white);
    }

    @Override
    public QulDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qul_surah, parent, false);
        return new QulDetailViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the old and new rows must be rebound before the background change
        // appears.
        this.selectedPosition = selectedPosition;
    }

    public interface SurahClickListener {
        void onItemClick(int position);
    }

    static class QulDetailViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutCompat mainLayout;
        private final AppCompatTextView arabic;
        private final AppCompatTextView transliteration;
        private final AppCompatTextView translation;
        private final AppCompatTextView arabicCounter;

        QulDetailViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.llMainLayout);
            arabicCounter = view.findViewById(R.id.tvArabicCounter);
            arabic = view.findViewById(R.id.tvArabic);
            transliteration = view.findViewById(R.id.tvTransliteration);
            translation = view.findViewById(R.id.tvTranslation);
        }

        void bind(QulDetailObject object) {
            // The counter shows getSurahAyaIndex minus one, so an index of 4 displays "3".
            int value = object.getSurahAyaIndex() - 1;
            arabicCounter.setText(String.valueOf(value));

            // -----  Arabic Section -----
            arabic.setText(object.getAyaArabic());
            AppUtils.applyArabicStyle(arabic);

            // ----- Transliteration Section -----
            if (AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, Constants.DisplayDefaults.showTransliteration)) {
                transliteration.setVisibility(View.VISIBLE);
                transliteration.setText(AppUtils.parseHtml(object.getAyaTransliteration()));
                transliteration.setTypeface(AppUtils.getEnglishTypeface());
                transliteration.setTextSize(AppUtils.getEnglishTextSize());
            } else {
                transliteration.setVisibility(View.GONE);
            }

            // ----- Translation Section -----
            int selectedTranslation = AppUtils.getIntPref(Constants.PrefKeys.translationIndexQulKey, 1);

            // 0 hides the translation, 1 to 4 pick getAyaTransEnglish, getAyaTransHindi,
            // getAyaTransIndo and getAyaTransMalay, and any other value, including negatives or
            // numbers above 4, falls through to the Urdu text.
            if (selectedTranslation == 0) {
                translation.setVisibility(View.GONE);
            } else {
                translation.setVisibility(View.VISIBLE);
                // The typeface is set once before the branch; each branch then applies its own
                // style after the text.
                translation.setTypeface(AppUtils.getEnglishTypeface());
                if (selectedTranslation == 1) {
                    translation.setText(AppUtils.parseHtml(object.getAyaTransEnglish()));
                    AppUtils.applyEnglishStyle(translation);
                } else if (selectedTranslation == 2) {
                    translation.setText(AppUtils.parseHtml(object.getAyaTransHindi()));
                    AppUtils.applyEnglishStyle(translation);
                } else if (selectedTranslation == 3) {
                    translation.setText(AppUtils.parseHtml(object.getAyaTransIndo()));
                    AppUtils.applyEnglishStyle(translation);
                } else if (selectedTranslation == 4) {
                    translation.setText(AppUtils.parseHtml(object.getAyaTransMalay()));
                    AppUtils.applyEnglishStyle(translation);
                } else {
                    translation.setText(AppUtils.parseHtml(object.getAyaTransUrdu()));
                    // Only this branch uses applyUrduStyle; the other translations all use
                    // applyEnglishStyle.
                    AppUtils.applyUrduStyle(translation);
                }
            }
        }
    }
}
