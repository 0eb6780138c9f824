/*
 * Page that shows one KursiListObject verse with its Arabic text, English translation and English
 * tafsir. The verse travels through the arguments from newInstance, setupData reads it back, and
 * bindVerse fills the three views that initViews found.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

public class TafsirDetailFragment extends LayoutFragment {

    private AppCompatTextView arabicView;
    private AppCompatTextView translationView;
    private AppCompatTextView tafsirView;

    private KursiListObject verse;

    public static TafsirDetailFragment newInstance(KursiListObject verse) {
        TafsirDetailFragment fragment = new TafsirDetailFragment();
        fragment.verse = verse;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        args.putSerializable("verse", verse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(View view) {
        arabicView = view.findViewById(R.id.tvArabic);
        translationView = view.findViewById(R.id.tvTranslation);
        tafsirView = view.findViewById(R.id.tvTafsir);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tafsir_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Reads the verse back from the arguments saved by newInstance, which stay available when
        // the system recreates the page.
        verse = (KursiListObject) getArguments().getSerializable("verse");
    }

    @Override
    protected void setupViewState() {
        bindVerse();
    }

    public void bindVerse() {
        if (verse != null) {

            arabicView.setText(verse.getArabic());
            AppUtils.applyArabicStyle(arabicView);

            // The translation gets its English size and typeface set directly, not through
            // applyEnglishStyle.
            translationView.setText(verse.getEnTranslation());
            translationView.setTextSize(AppUtils.getEnglishTextSize());
            translationView.setTypeface(AppUtils.getEnglishTypeface());

            // Unlike the other two texts, the tafsir goes through AppUtils.parseHtml, so the view
            // shows the value that call returns rather than the raw string.
            tafsirView.setText(AppUtils.parseHtml(verse.getEnTafsir()));
            tafsirView.setTextSize(AppUtils.getEnglishTextSize());
            tafsirView.setTypeface(AppUtils.getEnglishTypeface());
        }
    }
}
